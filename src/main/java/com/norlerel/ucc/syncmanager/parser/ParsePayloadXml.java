/*
 * Turns a file-transfer description XML string into a PayloadDetail. The string is encoded as
 * UTF-8 and parsed into a DOM tree with the builder factory from XmlUtils. Each file-info element
 * is then read: type "thumbnail" fills the thumbnail PayloadPartInfo, and type "file" fills the
 * actual-file one. getValue reads child element text and getAttribute reads the url attribute of
 * the data element. A parse failure returns null, while a document with no matching file-info
 * returns an empty PayloadDetail.
 */
package com.norlerel.ucc.syncmanager.parser;

import com.norlerel.ucc.syncmanager.model.PayloadDetail;
import com.norlerel.ucc.syncmanager.model.PayloadPartInfo;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class to parse the Payload XML
 */

public class ParsePayloadXml {
    private static final String TAG="ParsePayloadXml";
    /**
     * Values of the file-info type attribute, matched case-sensitively with equals, so "Thumbnail"
     * or any other type is ignored.
     */
    private static final String FT_FILE_INFO_TYPE_TH = "thumbnail";
    private static final String FT_FILE_INFO_TYPE_FL = "file";
    /**
     * We get PayloadDetail Object from this method
     * This parses the mUploadedFileContent
     * @param mUploadedFileContent uploaded file content XML
     * @return parsed PayloadDetail, or null if parsing failed
     */
    public static PayloadDetail parseUploadedFileContent(String mUploadedFileContent){
        ByteArrayInputStream inputStream = null;
        // Stays null unless parsing succeeds, so a null return tells the caller the XML could not
        // be read.
        PayloadDetail mPayloadDetail = null;
        try {
            // UTF-8 is a charset every JVM must support, so this catch is not reached in practice.
            inputStream= new ByteArrayInputStream(mUploadedFileContent.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            DocumentBuilderFactory factory=XmlUtils.getDocumentBuilderFactory();
            DocumentBuilder docBuilder=factory.newDocumentBuilder();
            Document doc;
            doc = docBuilder.parse(inputStream);
            // Merges adjacent text nodes, so getValue, which reads only the first child node, gets
            // the whole text of an element.
            doc.getDocumentElement().normalize();
            // Matches file-info elements at any depth, in document order.
            NodeList FileInfoList = doc.getElementsByTagName("file-info");
            FileLogUtils.i(TAG,"ucc list element"+FileInfoList.getLength());
            mPayloadDetail= new PayloadDetail();
            for(int i=0;i<FileInfoList.getLength();i++){
                Node fileInfoNode = FileInfoList.item(i);
                // Skips any non-element nodes in the list before casting to Element.
                if(fileInfoNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element fileInfo = (Element) fileInfoNode;
                    // DOM returns an empty string for a missing attribute, so a file-info without
                    // type matches neither branch rather than failing.
                    String type =  fileInfo.getAttribute("type");
                    if(type.equals(FT_FILE_INFO_TYPE_TH)) {
                        //If type thumbnail we will set data to mThumbFileInfo of PayloadDetail
                        PayloadPartInfo mThumbnailPartInfo = new PayloadPartInfo();
                        //Since it is thumbnail, file-name will not come
                        mThumbnailPartInfo.setFileURI(getAttribute("data","url",fileInfo));
                        mThumbnailPartInfo.setFileContentType(getValue("content-type", fileInfo));
                        mThumbnailPartInfo.setFileSize(getValue("file-size",fileInfo));
                        mThumbnailPartInfo.setFileType(fileInfo.getAttribute("type"));
                        FileLogUtils.i(TAG,"ucc Type: "+fileInfo.getAttribute("type"));
                        FileLogUtils.i(TAG,"ucc fileSize: "+getValue("file-size",fileInfo));
                        FileLogUtils.i(TAG,"ucc contentType: "+getValue("content-type", fileInfo));
                        FileLogUtils.i(TAG,"ucc Data url: "+getAttribute("data","url",fileInfo));
                        // If several thumbnail entries appear, each one replaces the previous, so
                        // the last one in document order is kept.
                        mPayloadDetail.setmThumbFileInfo(mThumbnailPartInfo);
                    }
                    else if(type.equals(FT_FILE_INFO_TYPE_FL)) {
                        //If type file we will get the PayloadPartInfo object and set it mActualFileInfo of PayloadDetail
                        PayloadPartInfo mFileInfo = new PayloadPartInfo();
                        //Since it is File Type file-name will come set that also
                        mFileInfo.setFileName(getValue("file-name", fileInfo));
                        mFileInfo.setFileSize(getValue("file-size",fileInfo));
                        mFileInfo.setFileContentType(getValue("content-type", fileInfo));
                        mFileInfo.setFileURI(getAttribute("data","url",fileInfo));
                        mFileInfo.setFileType(fileInfo.getAttribute("type"));
                        FileLogUtils.i(TAG,"ucc Type: "+fileInfo.getAttribute("type"));
                        FileLogUtils.i(TAG,"ucc fileSize: "+getValue("file-size",fileInfo));
                        FileLogUtils.i(TAG,"ucc contentType: "+getValue("content-type", fileInfo));
                        FileLogUtils.i(TAG,"ucc filename: "+getValue("file-name", fileInfo));
                        FileLogUtils.i(TAG,"ucc Data url: "+getAttribute("data","url",fileInfo));
                        mPayloadDetail.setmActualFileInfo(mFileInfo);
                    }
                }
            }
        }  catch (SAXException | ParserConfigurationException | IOException e) {
            // mPayloadDetail is assigned only after parse returns, so any caught failure here
            // leaves it null.
            e.printStackTrace();
        }
        return mPayloadDetail;
    }
    //Returns the text of the first element with the given tag name, or null
    private static String getValue(String mTagName, Element mElementNode) {
        NodeList fileNameElementNodeList = (mElementNode.getElementsByTagName(mTagName).item(0)!=null)?mElementNode.getElementsByTagName(mTagName).item(0).getChildNodes():null;
        Node fileNameNode = (fileNameElementNodeList != null)?fileNameElementNodeList.item(0):null;
        return (fileNameNode != null)? fileNameNode.getNodeValue():null;
    }
    private static  String getAttribute(String mTagName,String mAttribute,Element mElementNode){
        // Requires a data descendant that has a url attribute. If either is absent, a
        // NullPointerException propagates out of parseUploadedFileContent, because its catch
        // covers only XML and IO exceptions.
        return mElementNode.getElementsByTagName(mTagName).item(0).getAttributes().getNamedItem(mAttribute).getNodeValue();
    }

}
