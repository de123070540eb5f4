/*
 * Parses an XML upload response into a FaxFileDetail. It builds a DOM with an entity resolver that
 * does no lookups and finds every file-info element whose type attribute is "file". From each
 * match it fills a FaxFileInfo with the file-name, file-size and content-type text and the url
 * attribute of the data element.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class HTTPFaxXmlParser {

    private static final String TAG = "HTTPFaxXmlParser";
    private static final String FT_FILE_INFO_TYPE_FL = "file";

    private HTTPFaxXmlParser() {
    }

    /**
     * Returns null if the XML fails to parse. If no file-info has type "file", it returns a
     * FaxFileDetail with no file info; otherwise it returns one holding the last match, because
     * each match replaces the one before. Exceptions other than the three caught here, such as one
     * from a missing child element, reach the caller.
     */
    static FaxFileDetail parseUploadedFileContent(String content) {
        FaxFileDetail mFaxFileData = null;
        InputStream s = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        try {
            DocumentBuilderFactory documentBuilderFactory = XmlUtils.getDocumentBuilderFactory();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            //Using Custom Entity Resolver[No Operation] will avoid downloading the external resource[according to w3 schema/dtd] for parsing.
            documentBuilder.setEntityResolver(new XmlUtils.NoOpEntityResolver());
            Document doc = documentBuilder.parse(s);
            // Merges adjacent text nodes, so the first child that getValue reads holds the
            // element's whole text.
            doc.getDocumentElement().normalize();

            Node resultNode;
            Element elem;

            NodeList fileList = doc.getElementsByTagName("file-info");
            FileLogUtils.i("", "ucc list element" + fileList.getLength());
            mFaxFileData = new FaxFileDetail();
            // iterate the file-info elements and pick the one detail

            for (int i = 0; i < fileList.getLength(); i++) {
                resultNode = fileList.item(i);
                if (resultNode.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                elem = (Element) resultNode; // <file-info> node

                if (elem.getAttribute("type").equals(FT_FILE_INFO_TYPE_FL)) {
                    FaxFileInfo mFaxFileInfo = new FaxFileInfo();
                    mFaxFileInfo.setFileName(getValue("file-name", elem));
                    mFaxFileInfo.setFileSize(getValue("file-size", elem));
                    mFaxFileInfo.setFileContentType(getValue("content-type", elem));

                    mFaxFileInfo.setFileURI(getAttribute("data", "url", elem));
                    mFaxFileInfo.setFileType(elem.getAttribute("type"));

                    FileLogUtils.i(TAG, "ucc Type: " + elem.getAttribute("type"));
                    FileLogUtils.i(TAG, "ucc fileSize: " + getValue("file-size", elem));
                    FileLogUtils.i(TAG, "ucc contentType: " + getValue("content-type", elem));
                    FileLogUtils.i(TAG, "ucc filename: " + getValue("file-name", elem));
                    FileLogUtils.i(TAG, "ucc Data url: " + getAttribute("data", "url", elem));

                    mFaxFileData.setmActualFileInfo(mFaxFileInfo);
                }
            }

        } catch (SAXException | ParserConfigurationException | IOException exc) {
            FileLogUtils.e(TAG, "parseUploadedFileContent(): " + exc);
        }
        return mFaxFileData;
    }

    private static String getValue(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getChildNodes().item(0).getNodeValue();
    }

    /**
     * Returns the named attribute of the first descendant with this tag, for example "url" of a
     * data element. A missing element or attribute throws NullPointerException.
     */
    private static String getAttribute(String tag, String node, Element element) {
        return element.getElementsByTagName(tag).item(0).getAttributes().getNamedItem(node).getNodeValue();
    }
}
