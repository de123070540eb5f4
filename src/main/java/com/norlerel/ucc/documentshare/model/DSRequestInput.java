/*
 * Groups the parameters that document-share requests take into plain mutable holders, filled
 * through setters and adders before a request is made. DSBaseRequestData carries the page size,
 * the parent folder and a list of object URLs, which every holder that extends it inherits; each
 * subclass adds fields for one kind of operation. Permission requests nest GrantPermissionTuple
 * entries, and metadata requests nest Attribute name and value pairs. Nothing is validated: unset
 * strings stay null and maxEntries stays 0.
 */
package com.norlerel.ucc.documentshare.model;

import com.norlerel.ucc.domain.dataaccess.httpft.FileInfo;

import java.util.ArrayList;

public class DSRequestInput {

    /**
     * Holds a name and value pair; the two constants are the attribute names this class defines
     * for file name and date, but setStrName accepts any other string too.
     */
    public static class Attribute {
        public static final String ATTR_NAME_FILENAME = "FileName";
        public static final String ATTR_NAME_DATE = "Date";

        private String strName;

        private String strValue;

        public void setStrName(String strName) {
            this.strName = strName;
        }

        public void setStrValue(String strValue) {
            this.strValue = strValue;
        }

        public String getStrName() {
            return strName;
        }

        public String getStrValue() {
            return strValue;
        }
    }

    public static class DSBaseRequestData {
        /**
         * Stays 0 until setMaxEntries is called; no range is checked.
         */
        private int maxEntries;

        private String parentFolder;

        /**
         * Final and only appended to, so URLs accumulate in call order and duplicates are kept;
         * getObjectUrlList returns this same list, so changes made through it affect the request.
         */
        private final ArrayList<String> objectUrlList = new ArrayList<String>();

        public void setMaxEntries(int maxEntries) {
            this.maxEntries = maxEntries;
        }

        public void setParentFolder(String parentFolder) {
            this.parentFolder = parentFolder;
        }

        public void addObjectUrl(String objectUrl) {
            objectUrlList.add(objectUrl);
        }

        public int getMaxEntries() {
            return maxEntries;
        }

        public String getParentFolder() {
            return parentFolder;
        }

        public ArrayList<String> getObjectUrlList() {
            return objectUrlList;
        }
    }

    public static class DSFileMetaDataObjectRequestData extends DSBaseRequestData {

        private FileInfo thumbFileInfo;

        private FileInfo actualFileInfo;

        /**
         * Unlike the base URL list, this list is not final: setAttributesList replaces it with the
         * caller's list and drops any earlier one, and a null argument leaves getAttributesList
         * returning null.
         */
        private ArrayList<Attribute> AttributesList = new ArrayList<Attribute>();

        public void setAttributesList(ArrayList<Attribute> AttributesList) {
            this.AttributesList = AttributesList;
        }

        public void setThumbFileInfo(FileInfo thumbFileInfo) {
            this.thumbFileInfo = thumbFileInfo;
        }

        public void setActualFileInfo(FileInfo actualFileInfo) {
            this.actualFileInfo = actualFileInfo;
        }

        public ArrayList<Attribute> getAttributesList() {
            return AttributesList;
        }

        public FileInfo getThumbFileInfo() {
            return thumbFileInfo;
        }

        public FileInfo getActualFileInfo() {
            return actualFileInfo;
        }

    }

    public static class DSFolderCreationRequestData extends DSBaseRequestData {
        private String newFolderName;

        public void setNewFolderName(String newFolderName) {
            this.newFolderName = newFolderName;
        }

        public String getNewFolderName() {
            return newFolderName;
        }
    }

    /**
     * Inherits newFolderName from the folder-creation holder, so a rename keeps the new name there
     * and the current name in oldFolderName.
     */
    public static class DSFolderRenameRequestData extends DSFolderCreationRequestData {

        private String folderId;

        private String oldFolderName;

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getFolderId() {
            return folderId;
        }

        public void setOldFolderName(String oldFolderName) {
            this.oldFolderName = oldFolderName;
        }

        public String getOldFolderName() {
            return oldFolderName;
        }

    }

    public static class DSRenameFileRequestData extends DSBaseRequestData {

        private String objectId;

        private String newFileName;

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setNewFileName(String newFileName) {
            this.newFileName = newFileName;
        }

        public String getNewFileName() {
            return newFileName;
        }

    }

    /**
     * Holds one grantee, type and role triple; ROLE_EDIT and ROLE_VIEW are the role values this
     * class defines, but setRole stores any string without checking.
     */
    public static class GrantPermissionTuple {

        public static final String ROLE_EDIT = "Edit";

        public static final String ROLE_VIEW = "View";

        private String grantee;

        private String type;

        private String role; // EDIT , VIEW

        public String getGrantee() {
            return grantee;
        }

        public String getType() {
            return type;
        }

        public String getRole() {
            return role;
        }

        public void setGrantee(String grantee) {
            this.grantee = grantee;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRole(String role) {
            this.role = role;
        }

    }

    public static class DSFilePermissionRequestData extends DSBaseRequestData {

        /**
         * addGrantPermission appends tuples in call order, and the getter returns this live list.
         */
        private final ArrayList<GrantPermissionTuple> GrantPermissionTupleList = new ArrayList<GrantPermissionTuple>();

        private String expirationTime;

        public void setExpirationTime(String expirationTime) {
            this.expirationTime = expirationTime;
        }

        public String getExpirationTime() {
            return expirationTime;
        }

        public void addGrantPermission(GrantPermissionTuple tuple) {
            GrantPermissionTupleList.add(tuple);
        }

        public ArrayList<GrantPermissionTuple> getGrantPermissionTupleList() {
            return GrantPermissionTupleList;
        }
    }

    /**
     * Extends the permission request rather than the base class, so it carries the grant list and
     * expiration time alongside permissionId.
     */
    public static class DSRetrievePermissionRequestData extends DSFilePermissionRequestData {

        private String permissionId;

        public void setPermissionId(String permissionId) {
            this.permissionId = permissionId;
        }

        public String getPermissionId() {
            return permissionId;
        }

    }

    public static class DSMoveCopyRequestData extends DSBaseRequestData {

        private String targetReference;

        /**
         * Kept apart from the inherited objectUrlList, so folder URLs and object URLs stay in
         * separate lists; both append in call order.
         */
        private final ArrayList<String> folderReferenceUrlList = new ArrayList<String>();

        public void addFolderReferenceUrl(String folderReferenceUrl) {
            folderReferenceUrlList.add(folderReferenceUrl);
        }

        public void setTargetReference(String targetReference) {
            this.targetReference = targetReference;
        }

        public ArrayList<String> getFolderReferenceUrlList() {
            return folderReferenceUrlList;
        }

        public String getTargetReference() {
            return targetReference;
        }

    }
}
