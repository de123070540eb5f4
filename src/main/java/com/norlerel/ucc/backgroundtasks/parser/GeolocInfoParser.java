/*
 * Parses an XML location share into a GeolocInfoDocument. parse() walks every element once, keeps
 * the first label and the first position it meets, and stores the result that getGeoLocInfo()
 * returns afterwards.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import com.norlerel.ucc.backgroundtasks.parser.model.GeolocInfoDocument;
import com.norlerel.ucc.util.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a shared location (rcspushlocation): the label attribute and the "latitude longitude"
 * text of the first pos element.
 */
public class GeolocInfoParser extends XmlParser {
    private final InputSource mInputSource;
    /**
     * Stays null until parse() completes, and getGeoLocInfo() hands it back as is.
     */
    private GeolocInfoDocument mGeoLocInfo;

    public GeolocInfoParser(InputSource inputSource) {
        mInputSource = inputSource;
    }

    /**
     * Throws when the document is not XML or carries no pos element.
     */
    public void parse() throws Exception {
        Document doc = XmlUtils.getDocumentBuilderFactory().newDocumentBuilder().parse(mInputSource);
        // The "*" wildcard lists every element in document order, so prefixed names are matched by
        // tag suffix below rather than by namespace.
        NodeList all = doc.getElementsByTagName("*");
        String label = null;
        String pos = null;
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            String name = element.getTagName();
            // The null checks keep only the first match, so later duplicate elements are ignored;
            // label stays null when no rcspushlocation element exists.
            if (label == null && name.endsWith("rcspushlocation")) {
                label = element.getAttribute("label");
            } else if (pos == null && (name.equals("pos") || name.endsWith(":pos"))) {
                pos = element.getTextContent().trim();
            }
        }
        // For pos text "  48.85   2.35 ", trim gives "48.85   2.35", the split on whitespace runs
        // gives ["48.85","2.35"], and these become latitude 48.85 and longitude 2.35.
        String[] latLon = pos.split("\\s+");
        mGeoLocInfo = new GeolocInfoDocument(label, Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
    }

    public GeolocInfoDocument getGeoLocInfo() {
        return mGeoLocInfo;
    }
}
