package com.norlerel.ucc.backgroundtasks.parser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers shared by the XML parsers.
 */
public class XmlParser {

    /**
     * First descendant element of parent with the given tag name, in document order, or null.
     */
    protected Element getFirstElement(Element parent, String tagName) {
        NodeList nodeList = parent.getElementsByTagName(tagName);
        return nodeList.getLength() > 0 ? (Element) nodeList.item(0) : null;
    }

    /**
     * Value of the first direct text child of the node; "" for a null node or one without text.
     */
    protected String getTextNodeValue(Node item) {
        if (item != null) {
            for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue();
                }
            }
        }
        return "";
    }
}
