/*
 * Declares the contract for a document-share service: a listener registers a Callback, then calls
 * folder, file, permission, move and copy operations, and results come back as Callback
 * indications carrying only a success flag. DocumentShareRequest names each kind of operation, and
 * DocumentShareRequestData bundles one kind with its DSRequestInput payload and an optional
 * request key. Five operations take that key: renameFolder, bulkDelete, bulkUpdate, downloadFile
 * and renameFile.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.documentshare.model.DSRequestInput;
import com.norlerel.ucc.domain.interactor.base.Interactor;
import com.norlerel.ucc.messages.data.source.FileType;

import java.util.ArrayList;

public interface UCCDocumentShareInteractor extends Interactor {

    /**
     * Add callbacks for events related to document share..
     * @param callback User interface implementing the callback
     */
    void addCallback(Callback callback);

    /**
     * Remove the callback subscribed to events related to document share.
     * @param callback User interface implementing the callback
     */
    void removeCallback(Callback callback);

    /**
     * Get Root folder
     */
    void getRootFolderRequest();

    /**
     * create a folder.
     */
    void createFolder(String folderPath, String folderName);

    /**
     * rename the folder with given folder name.
     */
    void renameFolder(String folderPath, String newFolderName, String requestKey);

    /**
     * delete the folder given.
     */
    void deleteFolder(String delFolderPath);

    /**
     * search folder for sub folder.
     */
    void searchFolderForSubFolder(String folderPath);

    /**
     * search files in folder.
     */
    void searchFilesInFolder(String folderPath);

    /**
     * delete the selected items(folder and files)
     */
    void bulkDelete(String folderPath, ArrayList<String> selectedItemList, String requestKey);

    /**
     * update the selected items(folder and files)
     */
    void bulkUpdate(String folderPath, ArrayList<String> selectedItemList, String requestKey);

    /**
     * delete the file given.
     */
    void deleteFile(String path);

    /**
     * upload the file.
     */
    void uploadFile(String fileName, String folderPath, String mimeType, FileType fileType);

    /**
     * download the file.
     */
    void downloadFile(String fileName, String folderPath, String requestKey);

    /**
     * rename the file given.
     */
    void renameFile(String oldFileName, String fileNewName, String requestKey);

    /**
     * add permission for  folder.
     */
    void createPermission(String folderPath, String userId, ArrayList<DSRequestInput.GrantPermissionTuple> grantPermissionTupleList);

    /**
     * retrieve permission for  folder.
     */
    void retrievePermission(String folderPath);

    /**
     * delete permission for  folder.
     */
    void deletePermission(String folderPath, ArrayList<String> selectedItemList);

    /**
     * update permission for  folder.
     */
    void updatePermission(String folderPath, String userId, ArrayList<DSRequestInput.GrantPermissionTuple> grantPermissionTupleList);

    /**
     * move file or folder to target path
     */
    void moveFolderAndFile(String targetFolderPath, ArrayList<String> folderFileList, ArrayList<String> sourceFolderPath);
    /**
     * Unlike moveFolderAndFile, these two take only the target and one item list, with no separate
     * source-path list.
     */
    void moveFolder(String targetFolderPath, ArrayList<String> folderFileList);
    void moveFile(String targetFolderPath, ArrayList<String> folderFileList);

    /**
     * copyFolder takes only source folder paths, copyFile only a file list, and copyFolderAndFile
     * takes both lists.
     */
    void copyFolder(String targetFolderPath, ArrayList<String> sourceFolderPath);
    void copyFolderAndFile(String targetFolderPath, ArrayList<String> folderFileList, ArrayList<String> sourceFolderPath);

    void copyFile(String targetFolderPath, ArrayList<String> folderFileList);

    /**
     * Document share Response Callback
     */
    public interface Callback {
        /**
         * No indication receives a path or request key, so a listener cannot tell from the
         * arguments alone which of several outstanding requests of the same kind a call answers.
         */
        void OnDownloadFile(boolean bStatus);
        void OnUploadFileInd(boolean bStatus);

        void OnSearchFilesInFolderInd(boolean bStatus);

        void OnCreateFolderInd(boolean bStatus);

        void OnRootFolderResponseInd(boolean bStatus);


        void OnSearchFolderForSubFolderInd(boolean bStatus);

        void OnRenameFolderInd(boolean bStatus);

        void OnRenameFileInd(boolean bStatus);

        void OnDeleteFolderInd(boolean bStatus);

        void OnDeleteFileInd(boolean bStatus);

        void OnCreatePermissionInd(boolean bStatus);
        void OnDeletePermissionInd(boolean bStatus);

        void OnRetrievePermissionInd(boolean bStatus);

        void OnUpdatePermissionInd(boolean bStatus);

        void OnBulkdeleteInd(boolean bStatus);

        /**
         * OnMoveInd and OnCopyInd are the only move and copy indications, while the request enum
         * has three move kinds and three copy kinds.
         */
        void OnMoveInd(boolean bStatus);

        void OnCopyInd(boolean bStatus);


    }


    /**
     * The trailing numbers match each constant's ordinal; DS_COPY_FILE_FOLDER has no comment but
     * is ordinal 21 by the same count. Inserting or reordering constants shifts every later
     * ordinal, so the comments would then no longer match.
     */
    enum DocumentShareRequest {
        DS_NONE,                        // 0
        DS_SEARCH_ROOT_FOLDERS,         // 1
        DS_SEARCH_FOLDERS,              // 2
        DS_SEARCH_FILES_IN_FOLDERS,     // 3
        DS_CREATE_FOLDER,               // 4
        DS_RENAME_FOLDER,               // 5
        DS_DELETE_FOLDER,               // 6

        DS_BULK_DELETE,                 // 7
        DS_BULK_UPDATE,                 // 8

        DS_CREATE_METADATA_OF_FILE,     //9
        DS_RENAME_FILE,                 //10
        DS_DELETE_FILE,                 //11
        DS_CREATE_PERMISSION,           //12
        DS_RETRIEVE_PERMISSION,         //13
        DS_DELETE_PERMISSION,           // 14
        DS_UPDATE_PERMISSION,           // 15

        DS_MOVE_FILE,                   // 16
        DS_MOVE_FOLDER,                 // 17
        DS_MOVE_FILE_FOLDER,            // 18

        DS_COPY_FILE,                   // 19
        DS_COPY_FOLDER,                 // 20
        DS_COPY_FILE_FOLDER,
    }


    /**
     * The request kind can only be set through the constructor, while the payload and request key
     * each have setters, so one object keeps its kind but may have its input or key replaced
     * later.
     */
    class DocumentShareRequestData {

        /**
         * These initial values never survive construction, because the only constructor assigns
         * all three fields from its arguments, which may themselves be null.
         */
        private DocumentShareRequest eDocumentShareRequest = DocumentShareRequest.DS_NONE;
        private DSRequestInput.DSBaseRequestData mDSBaseRequestData = null;
        /**
         * Holds the key passed to the operations that take one; for the others it may stay null.
         */
        private String requestKey = null;
        public DocumentShareRequestData(DocumentShareRequest eDocumentShareRequest ,DSRequestInput.DSBaseRequestData mDSBaseRequestData,String requestKey){
            this.eDocumentShareRequest = eDocumentShareRequest;
            this.mDSBaseRequestData = mDSBaseRequestData;
            this.requestKey = requestKey;
        }
        public  DocumentShareRequest getDocumentShareRequest(){
            return this.eDocumentShareRequest;
        }
        public DSRequestInput.DSBaseRequestData getDSBaseRequestData(){
            return this.mDSBaseRequestData;
        }
        public void setDSBaseRequestData(DSRequestInput.DSBaseRequestData mDSBaseRequestData){
            this.mDSBaseRequestData = mDSBaseRequestData;
        }

        /**
         * Only the request kind is printed, since the enum keeps the default name-based toString,
         * for example "eDocumentShareRequest : DS_RENAME_FILE"; the payload and request key are
         * left out of the log text.
         */
        @Override
        public String toString() {
            String strLog="";
            strLog+="eDocumentShareRequest : " + eDocumentShareRequest;
            return strLog;
        }

        public String getRequestKey() {
            return requestKey;
        }

        public void setRequestKey(String requestKey) {
            this.requestKey = requestKey;
        }
    }

}
