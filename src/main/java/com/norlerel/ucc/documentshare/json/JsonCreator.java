/*
 * Builds the string bodies for the document-share REST calls from a DocumentShareRequestData. Each
 * public builder reads getDSBaseRequestData(), casts it to the subtype its operation expects,
 * nests org.json objects and arrays, and serializes the root. A null request yields "", missing
 * base data yields "{}", and a JSONException is logged under TAG before the root is serialized as
 * it stands. The multipart builder joins a private JSON attribute body and a DOM-built XML
 * file-info body between boundary lines. The only shared state is the TAG constant, so the
 * builders are independent and need no call order.
 */
package com.norlerel.ucc.documentshare.json;

import com.norlerel.ucc.documentshare.model.DSRequestInput;
import com.norlerel.ucc.documentshare.model.DSRequestInput.Attribute;
import com.norlerel.ucc.documentshare.model.DSRequestInput.GrantPermissionTuple;
import com.norlerel.ucc.domain.dataaccess.httpft.FileInfo;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCDocumentShareInteractor.DocumentShareRequestData;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.XmlUtils;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class returns JSON request bodys for REST calls
 */
public class JsonCreator {
    /**
     * Log tag passed to FileLogUtils.i by every catch block in this class.
     */
    private final static String TAG = "JsonCreator";

    /**
     * Produces
     * {"selectionCriteria":{"maxEntries":N,"searchCriteria":{"criterion":{"type":"Attribute","name":"root","value":"Yes"}}}},
     * where N comes from the base data and the criterion is fixed. Here the criterion is a single
     * object, not an array as in the sort criteria below.
     */
    public String getRootFoldersReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        // A null request gives the empty string, while a request whose base data is null falls
        // through to an empty root and gives "{}".
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    JSONObject selectionCriteria = new JSONObject();
                    selectionCriteria.put("maxEntries", requestData.getDSBaseRequestData().getMaxEntries());

                    JSONObject criterion = new JSONObject();
                    criterion.put("type", "Attribute");
                    criterion.put("name", "root");
                    criterion.put("value", "Yes");

                    JSONObject searchCriteria = new JSONObject();
                    searchCriteria.put("criterion", criterion);
                    selectionCriteria.put("searchCriteria", searchCriteria);
                    // The root is filled last, so a JSONException on any earlier put leaves it
                    // empty and the method returns "{}".
                    obj.put("selectionCriteria", selectionCriteria);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getRootFoldersReqJsonBody :" + je.toString());
            }
            // Serializing after the try block means a caught JSONException still produces a body
            // rather than "".
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Builds a selectionCriteria with maxEntries and, when a URL list is present, a searchScope
     * pointing at the folder to search.
     */
    public String getSearchFoldersReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    JSONObject selectionCriteria = new JSONObject();
                    selectionCriteria.put("maxEntries", requestData.getDSBaseRequestData().getMaxEntries());

                    // A null list omits searchScope, leaving only maxEntries. A non-null but empty
                    // list makes get(0) throw IndexOutOfBoundsException, which the JSONException
                    // catch does not handle. Only the first URL is used, so extra entries are
                    // ignored.
                    if (null != requestData.getDSBaseRequestData().getObjectUrlList()) {
                        JSONObject searchScope = new JSONObject();
                        searchScope.put("resourceURL", requestData.getDSBaseRequestData().getObjectUrlList().get(0));
                        selectionCriteria.put("searchScope", searchScope);
                    }
                    obj.put("selectionCriteria", selectionCriteria);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getSearchFoldersReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Same selection criteria as the folder search, plus a fixed sort on Date, ascending.
     */
    public String getSearchFilesInFoldersReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    JSONObject selectionCriteria = new JSONObject();
                    selectionCriteria.put("maxEntries", requestData.getDSBaseRequestData().getMaxEntries());

                    if (null != requestData.getDSBaseRequestData().getObjectUrlList()) {
                        JSONObject searchScope = new JSONObject();
                        searchScope.put("resourceURL", requestData.getDSBaseRequestData().getObjectUrlList().get(0));
                        selectionCriteria.put("searchScope", searchScope);
                    }
                    // The sort criterion is wrapped in a one-element array under
                    // sortCriteria.criterion, e.g.
                    // "sortCriteria":{"criterion":[{"type":"Date","order":"Ascending"}]}.
                    JSONObject criterion = new JSONObject();
                    criterion.put("type", "Date");
                    criterion.put("order", "Ascending");
                    JSONArray criterionArray = new JSONArray();
                    criterionArray.put(criterion);

                    JSONObject sortCriteria = new JSONObject();
                    sortCriteria.put("criterion", criterionArray);
                    selectionCriteria.put("sortCriteria", sortCriteria);

                    obj.put("selectionCriteria", selectionCriteria);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getSearchFilesInFoldersReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Builds {"folder":{"parentFolder":P,"attributes":{"attribute":[]},"name":NAME}}. The base
     * data must be a DSFolderCreationRequestData, otherwise the cast throws ClassCastException,
     * which is not caught here.
     */
    public String getCreateFoldersReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSFolderCreationRequestData requestInput =
                            (DSRequestInput.DSFolderCreationRequestData) requestData.getDSBaseRequestData();

                    JSONObject folder = new JSONObject();
                    folder.put("parentFolder", requestInput.getParentFolder());

                    JSONObject attributes = new JSONObject();
                    // The attribute array is never filled in this method, so attributes.attribute
                    // is always emitted as [].
                    JSONArray attributeJSONArr = new JSONArray();
                    attributes.put("attribute", attributeJSONArr);
                    folder.put("attributes", attributes);
                    folder.put("name", requestInput.getNewFolderName());

                    obj.put("folder", folder);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getCreateFoldersReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Emits only {"name":NEW_NAME}, so the body carries no reference to the folder being renamed.
     * The base data must be a DSFolderRenameRequestData for the cast to succeed.
     */
    public String getRenameFoldersReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSFolderRenameRequestData requestInput =
                            (DSRequestInput.DSFolderRenameRequestData) requestData.getDSBaseRequestData();
                    obj.put("name", requestInput.getNewFolderName());
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getRenameFoldersReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Turns every URL in the base data's list into its own {"resourceURL":url} entry, in list
     * order, under bulkDelete.objects.objectReference. Two URLs give an objectReference array of
     * two objects.
     */
    public String getBulkDeleteReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    JSONArray objectReferenceJSONArr = new JSONArray();
                    ArrayList<String> objectUrlList = requestData.getDSBaseRequestData().getObjectUrlList();
                    // A null or empty list skips the loop but still emits "objectReference":[],
                    // unlike the move/copy builder, which drops the key.
                    if (null != objectUrlList && objectUrlList.size() > 0) {
                        JSONObject objectReference = null;
                        for (String objectUrl : objectUrlList) {
                            objectReference = new JSONObject();
                            objectReference.put("resourceURL", objectUrl);
                            objectReferenceJSONArr.put(objectReference);
                        }
                    }
                    JSONObject objects = new JSONObject();
                    objects.put("objectReference", objectReferenceJSONArr);

                    JSONObject bulkDelete = new JSONObject();
                    bulkDelete.put("objects", objects);

                    obj.put("bulkDelete", bulkDelete);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getBulkDeleteReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Builds
     * {"object":{"parentFolder":P,"attributes":{"attribute":[{"name":"FileName","value":NEW_NAME}]}}}.
     * The new file name travels as a single FileName attribute with a plain string value.
     */
    public String getRenameFileReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSRenameFileRequestData requestInput =
                            (DSRequestInput.DSRenameFileRequestData) requestData.getDSBaseRequestData();
                    JSONObject object = new JSONObject();
                    object.put("parentFolder", requestInput.getParentFolder());

                    JSONObject attribute = new JSONObject();
                    attribute.put("name", "FileName");
                    attribute.put("value", requestInput.getNewFileName());
                    JSONArray attributeJSONArr = new JSONArray();
                    attributeJSONArr.put(attribute);
                    JSONObject attributes = new JSONObject();
                    attributes.put("attribute", attributeJSONArr);

                    object.put("attributes", attributes);

                    obj.put("object", object);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getRenameFileReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * The base data must be a DSFilePermissionRequestData. The permission targets the first URL of
     * its object list and carries expirationTime plus one Grant entry per tuple. Key names such as
     * Grantee, Grant and PermissionDetails are emitted exactly as capitalised here.
     */
    public String getCreatePermissionReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSFilePermissionRequestData requestInput =
                            (DSRequestInput.DSFilePermissionRequestData) requestData.getDSBaseRequestData();

                    JSONObject permission = new JSONObject();
                    // Requires a non-null, non-empty URL list. Otherwise get(0) throws
                    // NullPointerException or IndexOutOfBoundsException, and neither is caught by
                    // the JSONException handler.
                    permission.put("resourceURL", requestInput.getObjectUrlList().get(0));
                    permission.put("expirationTime", requestInput.getExpirationTime());

                    JSONArray grantJSONArr = new JSONArray();
                    ArrayList<GrantPermissionTuple> grantPermissionTuples = requestInput.getGrantPermissionTupleList();
                    // With no tuples, the body still contains "PermissionDetails":{"Grant":[]}.
                    if (null != grantPermissionTuples && grantPermissionTuples.size() > 0) {
                        for (GrantPermissionTuple tuple : grantPermissionTuples) {
                            JSONObject grantPermission = new JSONObject();
                            grantPermission.put("Grantee", tuple.getGrantee());
                            grantPermission.put("type", tuple.getType());
                            grantPermission.put("role", tuple.getRole());
                            grantJSONArr.put(grantPermission);
                        }
                    }
                    JSONObject permissionDetails = new JSONObject();
                    permissionDetails.put("Grant", grantJSONArr);
                    permission.put("PermissionDetails", permissionDetails);

                    obj.put("permission", permission);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getCreatePermissionReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Unlike create and update, each Grant entry here carries only Grantee, and the permission has
     * no resourceURL or expirationTime. Example: tuples for two grantees give
     * "Grant":[{"Grantee":A},{"Grantee":B}].
     */
    public String getDeletePermissionReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSFilePermissionRequestData requestInput =
                            (DSRequestInput.DSFilePermissionRequestData) requestData.getDSBaseRequestData();

                    JSONObject permission = new JSONObject();

                    JSONArray grantJSONArr = new JSONArray();
                    ArrayList<GrantPermissionTuple> grantPermissionTuples = requestInput.getGrantPermissionTupleList();
                    if (null != grantPermissionTuples && grantPermissionTuples.size() > 0) {
                        for (GrantPermissionTuple tuple : grantPermissionTuples) {
                            JSONObject grantPermission = new JSONObject();
                            grantPermission.put("Grantee", tuple.getGrantee());
                            grantJSONArr.put(grantPermission);
                        }
                    }
                    JSONObject permissionDetails = new JSONObject();
                    permissionDetails.put("Grant", grantJSONArr);
                    permission.put("PermissionDetails", permissionDetails);

                    obj.put("permission", permission);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getDeletePermissionReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Same shape as the create body except that resourceURL is omitted, so this builder does not
     * touch the object URL list. Each Grant entry keeps Grantee, type and role.
     */
    public String getUpdatePermissionReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSFilePermissionRequestData requestInput =
                            (DSRequestInput.DSFilePermissionRequestData) requestData.getDSBaseRequestData();

                    JSONObject permission = new JSONObject();
                    permission.put("expirationTime", requestInput.getExpirationTime());

                    JSONArray grantJSONArr = new JSONArray();
                    ArrayList<GrantPermissionTuple> grantPermissionTuples = requestInput.getGrantPermissionTupleList();
                    if (null != grantPermissionTuples && grantPermissionTuples.size() > 0) {
                        for (GrantPermissionTuple tuple : grantPermissionTuples) {
                            JSONObject grantPermission = new JSONObject();
                            grantPermission.put("Grantee", tuple.getGrantee());
                            grantPermission.put("type", tuple.getType());
                            grantPermission.put("role", tuple.getRole());
                            grantJSONArr.put(grantPermission);
                        }
                    }
                    JSONObject permissionDetails = new JSONObject();
                    permissionDetails.put("Grant", grantJSONArr);
                    permission.put("PermissionDetails", permissionDetails);

                    obj.put("permission", permission);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getCreatePermissionReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Builds
     * {"targetSourceRef":{"targetRef":{"resourceURL":T},"sourceRefs":{"folders":{...},"objects":{...}}}}
     * from a DSMoveCopyRequestData. The folders and objects lists are handled independently, so
     * one request can move or copy folders and files together.
     */
    public String getFolderFileMoveCopyReqJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";

        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSMoveCopyRequestData requestInput =
                            (DSRequestInput.DSMoveCopyRequestData) requestData.getDSBaseRequestData();

                    JSONObject request = new JSONObject();
                    JSONObject targetRef = new JSONObject();
                    targetRef.put("resourceURL", requestInput.getTargetReference());
                    request.put("targetRef", targetRef);

                    JSONObject sourceRefs = new JSONObject();

                    JSONObject folders = new JSONObject();
                    JSONObject folderReference = null;
                    JSONArray folderJSONArr = null;
                    ArrayList<String> folderReferenceUrlList = requestInput.getFolderReferenceUrlList();
                    // The array is only created and attached when the list has entries. A null or
                    // empty list leaves "folders":{} without a folderReference key. Example: two
                    // folder URLs give
                    // "folders":{"folderReference":[{"resourceURL":F1},{"resourceURL":F2}]}.
                    if (null != folderReferenceUrlList && folderReferenceUrlList.size() > 0) {
                        folderJSONArr = new JSONArray();
                        for (String folderUrl : folderReferenceUrlList) {
                            folderReference = new JSONObject();
                            folderReference.put("resourceURL", folderUrl);
                            folderJSONArr.put(folderReference);
                        }
                        folders.put("folderReference", folderJSONArr);
                    }
                    sourceRefs.put("folders", folders);

                    JSONObject objects = new JSONObject();
                    JSONObject objectReference = null;
                    JSONArray objectReferenceJSONArr = null;
                    ArrayList<String> objectUrlList = requestInput.getObjectUrlList();
                    // Same rule as for folders: with no object URLs the result is "objects":{}
                    // rather than an empty objectReference array.
                    if (null != objectUrlList && objectUrlList.size() > 0) {
                        objectReferenceJSONArr = new JSONArray();
                        for (String objectUrl : objectUrlList) {
                            objectReference = new JSONObject();
                            objectReference.put("resourceURL", objectUrl);
                            objectReferenceJSONArr.put(objectReference);
                        }
                        objects.put("objectReference", objectReferenceJSONArr);
                    }
                    sourceRefs.put("objects", objects);

                    request.put("sourceRefs", sourceRefs);
                    obj.put("targetSourceRef", request);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getFolderFileMoveCopyReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Assembles a two-part multipart body: first the JSON attribute body, then the XML file-info
     * body, then the closing delimiter. Every line ends in CRLF. The boundary is inserted
     * verbatim, so it must not occur in either body.
     */
    public String getCreateFileObjectMetaDataMultipartBody(DocumentShareRequestData requestData, String boundary) {
        String multiPartJsonBody = "";
        String jsonBody = null, xmlBody = null;
        // Both parts are built from the same request and base data. With a null request both are
        // "", and the two parts are still written with empty bodies.
        jsonBody = getCreateFileAttribureJsonBody(requestData);
        xmlBody = getCreateFileInfoXMLBody(requestData);

        StringBuilder builder = new StringBuilder();
        // The JSON part opens with the "--boundary" delimiter and a Content-Type header. An empty
        // line then ends the headers, and the JSON text follows.
        builder.append("--").append(boundary).append("\r\n");
        builder.append("Content-Type: application/json").append("\r\n");
        builder.append("").append("\r\n");
        builder.append(jsonBody).append("\r\n");
        // The XML part's delimiter also closes the JSON part. It carries no Content-Type header,
        // only the computed Content-length.
        builder.append("--").append(boundary).append("\r\n");
        // Content-length is the UTF-8 byte length of the part body, the leading CRLF plus
        // xmlBody: a 120-byte XML string gives "Content-length: 122". xmlBody is never null here because
        // getCreateFileInfoXMLBody returns "" on every failure path.
        builder.append("Content-length: ").append("").append(("\r\n" + xmlBody).getBytes(StandardCharsets.UTF_8).length).append("\r\n");
        // The first CRLF ends the header block. The second becomes the first two bytes of the part
        // body, which is why the length counts "\r\n" ahead of xmlBody.
        builder.append("").append("\r\n");
        builder.append("\r\n");
        builder.append(xmlBody).append("\r\n");
        // The closing delimiter adds a trailing "--" to the boundary to mark the end of the
        // multipart body.
        builder.append("--").append(boundary).append("--").append("\r\n");
        multiPartJsonBody = builder.toString();

        return multiPartJsonBody;
    }

    /**
     * Builds {"object":{"parentFolder":P,"attributes":{"attribute":[...]}}} from a
     * DSFileMetaDataObjectRequestData. Each Attribute becomes {"name":N,"value":[V]}, so its
     * single value is always wrapped in a one-element array.
     */
    private String getCreateFileAttribureJsonBody(DocumentShareRequestData requestData) {
        String reqJsonBody = "";
        if (null != requestData) {
            JSONObject obj = new JSONObject();
            try {
                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSFileMetaDataObjectRequestData requestInput =
                            (DSRequestInput.DSFileMetaDataObjectRequestData) requestData.getDSBaseRequestData();
                    JSONObject object = new JSONObject();
                    object.put("parentFolder", requestInput.getParentFolder());

                    JSONObject attributes = new JSONObject();
                    JSONObject attrItem = null;
                    JSONArray attrItemArr = new JSONArray();
                    // getAttributesList() must not return null: the enhanced for loop would throw
                    // NullPointerException, which is not caught here. An empty list yields
                    // "attribute":[].
                    for (Attribute attribute : requestInput.getAttributesList()) {
                        attrItem = new JSONObject();
                        attrItem.put("name", attribute.getStrName());
                        JSONArray value = new JSONArray();
                        value.put(attribute.getStrValue());
                        attrItem.put("value", value);
                        attrItemArr.put(attrItem);
                    }
                    attributes.put("attribute", attrItemArr);
                    object.put("attributes", attributes);

                    obj.put("object", object);
                }
            } catch (JSONException je) {
                FileLogUtils.i(TAG, " getFolderFileMoveCopyReqJsonBody :" + je.toString());
            }
            reqJsonBody = obj.toString();
        }
        return reqJsonBody;
    }

    /**
     * Builds a DOM document with a root file element, holding the thumbnail's file-info first and
     * the actual file's second, and serializes it. Missing base data gives just the empty root. A
     * ParserConfigurationException leaves the result as "".
     */
    private String getCreateFileInfoXMLBody(DocumentShareRequestData requestData) {
        String requestBody = "";
        if (null != requestData) {
            DocumentBuilderFactory dbf = XmlUtils.getDocumentBuilderFactory();

            Document document = null;
            try {
                DocumentBuilder docBuilder = dbf.newDocumentBuilder();
                document = docBuilder.newDocument();
                Element fileEle = document.createElement("file");

                if (null != requestData.getDSBaseRequestData()) {
                    DSRequestInput.DSFileMetaDataObjectRequestData requestInput =
                            (DSRequestInput.DSFileMetaDataObjectRequestData) requestData.getDSBaseRequestData();

                    FileInfo thumbFileInfo = requestInput.getThumbFileInfo();
                    FileInfo actualFileInfo = requestInput.getActualFileInfo();

                    // getFileInfoElement never returns null, so a null FileInfo still appends an
                    // empty file-info element and the file element keeps two children.
                    fileEle.appendChild(getFileInfoElement(thumbFileInfo, document));
                    fileEle.appendChild(getFileInfoElement(actualFileInfo, document));
                }
                document.appendChild(fileEle);

                // On a transformer failure convertDocumentToString returns "", so every failure
                // path of this method yields "" rather than null.
                requestBody = convertDocumentToString(document);
            } catch (ParserConfigurationException e) {
                FileLogUtils.i(TAG, "getCreateFileInfoXMLBody()" + " UsersXML: Error trying to instantiate DocumentBuilder " + e);
            }
        }
        return requestBody;
    }

    /**
     * Serializes the DOM with an identity Transformer (newTransformer with no stylesheet), writing
     * into a StringWriter. Secure processing is enabled on the factory, and an XmlErrorListener is
     * set on both the factory and the transformer. A TransformerConfigurationException from
     * setFeature or newTransformer is a TransformerException, so it is caught and the method
     * returns "".
     */
    private static String convertDocumentToString(Document doc) {
        String output = "";
        try {
            Source source = new DOMSource(doc);
            StringWriter stringWriter = new StringWriter();
            Result result = new StreamResult(stringWriter);
            TransformerFactory factory = TransformerFactory.newInstance();
            factory.setErrorListener(new XmlUtils.XmlErrorListener());
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = factory.newTransformer();
            transformer.setErrorListener(new XmlUtils.XmlErrorListener());
            transformer.transform(source, result);
            output = stringWriter.toString();
        } catch (TransformerException e) {
            FileLogUtils.i(TAG, "UsersXML: Error trying to use TransformerFactory " + e);
        }
        return output;
    }

    private static Element getFileInfoElement(FileInfo info, Document doc) {
        Element fileInfoEle = doc.createElement("file-info");

        if (null != info) {
            if (null != info.getFileType() && !info.getFileType().isEmpty()) {
                fileInfoEle.setAttribute("type", info.getFileType());
            }

            if (null != info.getFileSize() && !info.getFileSize().isEmpty()) {
                Element fileSize = doc.createElement("file-size");
                // Values are stored as DOM text nodes and attributes, so the serializer escapes
                // characters such as & and < in them.
                fileSize.appendChild(doc.createTextNode(info.getFileSize()));
                fileInfoEle.appendChild(fileSize);
            }

            if (null != info.getFileContentType() && !info.getFileContentType().isEmpty()) {
                Element fileContentType = doc.createElement("content-type");
                fileContentType.appendChild(doc.createTextNode(info.getFileContentType()));
                fileInfoEle.appendChild(fileContentType);
            }

            if (null != info.getFileName() && !info.getFileName().isEmpty()) {
                Element fileName = doc.createElement("file-name");
                fileName.appendChild(doc.createTextNode(info.getFileName()));
                fileInfoEle.appendChild(fileName);
            }

            if (null != info.getFileURI() && !info.getFileURI().isEmpty()) {
                Element dataUrl = doc.createElement("data");
                dataUrl.setAttribute("url", info.getFileURI());
                fileInfoEle.appendChild(dataUrl);
            }
        }
        return fileInfoEle;
    }
}
