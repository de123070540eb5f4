/*
 * Parses XML strings into a DOM and flattens one level of child elements into a key-value map.
 * getDocument builds the DOM with doctype declarations refused and entity references left
 * unexpanded, and on any failure it logs and returns null. parse walks the element children of the
 * root, or of the root's first element child, and reads each one's text through
 * getFirstChildValue. A failed parse yields an empty map rather than an exception.
 */
package com.pelvino.webrtcsdk;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class WebRtcUnrollXml {

    protected static final String TAG = WebRtcUnrollXml.class.getSimpleName();

    protected static Document getDocument(String xmlString) {
        Document doc = null;
        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try {
                // Where the parser supports this feature, any input containing a DOCTYPE fails to
                // parse, which turns into a null return below.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // not every parser supports this feature
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource isrc = new InputSource(new StringReader(xmlString));
            doc = dBuilder.parse(isrc);
            // normalize merges adjacent text nodes, so the first child carries an element's full
            // text.
            doc.getDocumentElement().normalize();
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return doc;
    }

    /**
     * Returns the first child's node value or an empty string, never null. An element child has no
     * node value, so a node that wraps other elements yields an empty string.
     */
    protected static String getFirstChildValue(Node node) {
        String val = "";
        if (node != null &&
                node.getFirstChild() != null &&
                node.getFirstChild().getNodeValue() != null) {
            val = node.getFirstChild().getNodeValue();
        }
        if (val == null) val = "";
        return val;
    }

    protected static HashMap<String, String> parse(WebRTCCommon.WEBRTC_CALLBACK_TYPE callbackType, boolean skipFirstChild, String xmlString) {
        HashMap<String, String> map = new HashMap<>();
        try {
            Document doc = getDocument(xmlString);
            if (doc != null) {
                Element element = doc.getDocumentElement();
                if (element != null) {
                    NodeList parentNodes = element.getChildNodes();

                    // Descends into the first non-text child of the root. Example:
                    // <r><d><a>1</a><b>2</b></d></r> gives {a=1, b=2} with skipping and {d=}
                    // without.
                    if (skipFirstChild && parentNodes.getLength() != 0) {
                        for (int a = 0; a < parentNodes.getLength(); a++) {
                            Node pn = parentNodes.item(a);
                            if (!pn.getNodeName().equals("#text")) {
                                parentNodes = pn.getChildNodes();
                                break;
                            }
                        }
                    }

                    for (int a = 0; a < parentNodes.getLength(); a++) {
                        Node pn = parentNodes.item(a);
                        String key = pn.getNodeName();
                        // Whitespace between elements shows up as #text nodes and is skipped; for
                        // repeated element names the last value wins.
                        if (key.equals("#text")) continue;

                        String value = getFirstChildValue(pn);
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return map;
    }
}
