/*
 * Turns the XML body returned after an upload into a FileDetail. parseUploadedFileContent parses
 * the string with a DOM builder, walks every file-info element and fills the thumbnail or file
 * entry according to its type attribute. The private helpers read the text or an attribute of the
 * first matching descendant and return null when there is none.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

class HTTPFTXmlParser {

    private static final String TAG = "HTTPFTXmlParser";
    /**
     * Matched with case-sensitive equals against the type attribute; file-info elements with any
     * other type, or with no type, are skipped.
     */
    private static final String FT_FILE_INFO_TYPE_TH = "thumbnail";
    private static final String FT_FILE_INFO_TYPE_FL = "file";


    /**
     * The class holds static helpers only, so no instances are made.
     */
    private HTTPFTXmlParser() {
    }

    static FileDetail parseUploadedFileContent(@NonNull final String content) {
        ByteArrayInputStream hFtPayloadBody = null;
        FileDetail fileDetail = null;
        try {
            // DocumentBuilder.parse reads a stream, so the string is first turned back into UTF-8
            // bytes.
            hFtPayloadBody = new ByteArrayInputStream(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            FileLogUtils.e(TAG, "parseUploadedFileContent()", e);
        }

        try {
            DocumentBuilderFactory dbFactory = XmlUtils.getDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Entity references are handed to XmlUtils.NoOpEntityResolver rather than to the
            // builder's default resolver.
            dBuilder.setEntityResolver(new XmlUtils.NoOpEntityResolver());
            Document doc = dBuilder.parse(hFtPayloadBody);
            // Merges adjacent text nodes, so the first child that getValue reads holds the
            // element's whole text.
            doc.getDocumentElement().normalize();
            // Finds file-info elements at any depth, in document order.
            NodeList nList = doc.getElementsByTagName("file-info");
            FileLogUtils.i(TAG, "ucc list element" + nList.getLength());
            // Created only after parsing succeeds: a parse failure returns null, while a body with
            // no file-info yields a FileDetail whose two entries are both null.
            fileDetail = new FileDetail();
            // When two elements share a type, the later one overwrites the earlier: with two file
            // entries, only the second is kept.
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    // getAttribute gives an empty string, not null, when type is missing, so the
                    // equals calls below cannot throw.
                    String fileType = eElement.getAttribute("type");

                    if (fileType.equals(FT_FILE_INFO_TYPE_TH)) {
                        FileInfo thumbFileInfo = new FileInfo();
                        // Thumbnails get no file name; only the file branch sets one.
                        thumbFileInfo.setFileURI(getAttribute("data", "url", eElement));
                        thumbFileInfo.setValidity(getAttribute("data", "until", eElement));
                        thumbFileInfo.setFileContentType(getValue("content-type", eElement));
                        thumbFileInfo.setFileSize(getValue("file-size", eElement));
                        thumbFileInfo.setFileType(eElement.getAttribute("type"));

                        FileLogUtils.i(TAG, "ucc Type: " + eElement.getAttribute("type"));
                        FileLogUtils.i(TAG, "ucc fileSize: " + getValue("file-size", eElement));
                        FileLogUtils.i(TAG, "ucc contentType: " + getValue("content-type", eElement));
                        FileLogUtils.i(TAG, "ucc Data url: " + getAttribute("data", "url", eElement));
                        FileLogUtils.i(TAG, "ucc Data until: " + getAttribute("data", "until", eElement));
                        fileDetail.setmThumbFileInfo(thumbFileInfo);

                    } else if (fileType.equals(FT_FILE_INFO_TYPE_FL)) {
                        FileInfo actualFileInfo = new FileInfo();
                        actualFileInfo.setFileName(getValue("file-name", eElement));
                        actualFileInfo.setFileSize(getValue("file-size", eElement));
                        actualFileInfo.setFileContentType(getValue("content-type", eElement));
                        actualFileInfo.setFileURI(getAttribute("data", "url", eElement));
                        actualFileInfo.setValidity(getAttribute("data", "until", eElement));
                        actualFileInfo.setFileType(eElement.getAttribute("type"));

                        FileLogUtils.i(TAG, "ucc Type: " + eElement.getAttribute("type"));
                        FileLogUtils.i(TAG, "ucc fileSize: " + getValue("file-size", eElement));
                        FileLogUtils.i(TAG, "ucc contentType: " + getValue("content-type", eElement));
                        FileLogUtils.i(TAG, "ucc filename: " + getValue("file-name", eElement));
                        FileLogUtils.i(TAG, "ucc Data url: " + getAttribute("data", "url", eElement));
                        FileLogUtils.i(TAG, "ucc Data until: " + getAttribute("data", "until", eElement));
                        fileDetail.setmActualFileInfo(actualFileInfo);
                    }
                }
            }
        } catch (SAXException | ParserConfigurationException | IOException e) {
            FileLogUtils.e(TAG, "parseUploadedFileContent()", e);
        }
        return fileDetail;
    }


    private static @Nullable
    String getValue(@NonNull String tag, @NonNull Element element) {
        final Node node = getFirstItem(tag, element);

        return node == null ? null : node.getChildNodes().item(0).getNodeValue();
    }

    /**
     * The named attribute of the first descendant named tag, e.g. the url of <data url="..."
     * until="..."/>; null when that element is absent.
     */
    private static @Nullable
    String getAttribute(@NonNull String tag, @NonNull String attributeTag, @NonNull Element element) {
        final Node node = getFirstItem(tag, element);

        return node == null ? null : node.getAttributes().getNamedItem(attributeTag).getNodeValue();
    }

    private static @Nullable
    Node getFirstItem(@NonNull String tag, @NonNull Element element) {
        // Searches all descendants, not only direct children, so nested tags are found as well.
        final NodeList nodeList = element.getElementsByTagName(tag);

        return nodeList.getLength() <= 0 ? null : nodeList.item(0);
    }
}
