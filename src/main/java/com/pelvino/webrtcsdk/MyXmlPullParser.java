/*
 * Parses two XML lists with the XmlPullParser API: entries named cwl become
 * WebRtcHttpCommon.CwlInfo objects and entries named did become DidInfo objects. Both methods run
 * the same loop. The entry's start tag creates a new object, text is held in one variable, end
 * tags of line, name and permissions copy that text into the current object, and the entry's end
 * tag adds the object to the result. Tag names are matched ignoring case, and namespaces are on,
 * so only local names count. A parse error is logged and the entries finished so far are returned.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class  MyXmlPullParser {

    public static final String TAG = "MyXmlPullParser";
    /**
     * Example: <list><cwl><line>1</line><name>A</name><permissions>x, y</permissions></cwl></list>
     * gives one entry with line "1", name "A", and permissions x and y added.
     */
    protected static List<WebRtcHttpCommon.CwlInfo> parserCwlInfoList(String xml){
        List<WebRtcHttpCommon.CwlInfo> cwlList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(xml)) {
                return cwlList;
            }

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));

            WebRtcHttpCommon.CwlInfo cwl = null;
            // Holds the text read since the most recent start tag. Each child's end tag copies
            // whatever it holds at that moment.
            String cText = "";

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // getName is null for text events, but it is only used in the two tag cases.
                String curName = xmlPullParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Clearing on every start tag means an element with no text, such as
                        // <name/>, stores "" instead of the previous sibling's text.
                        cText = "";
                        if (curName.equalsIgnoreCase("cwl")) {
                            cwl = new WebRtcHttpCommon.CwlInfo();
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        // Whitespace between tags is also reported as text and replaces cText, but
                        // the next start tag clears it before any field reads it.
                        cText = xmlPullParser.getText();
                        break;
                    }

                    case XmlPullParser.END_TAG: {
                        if (curName.equalsIgnoreCase("cwl")) {
                            // A fresh object is created at each entry start tag, so entries added
                            // here never share fields.
                            cwlList.add(cwl);
                        } else if ((curName.equalsIgnoreCase("line"))) {
                            cwl.line = cText;
                        } else if ((curName.equalsIgnoreCase("name"))) {
                            cwl.name = cText;
                        } else if ((curName.equalsIgnoreCase("permissions"))) {
                            // Example: "read, write" gives "read" and "write". An empty part from
                            // ",," is skipped because isEmpty is checked before trimming, but a
                            // part of only spaces passes that check and is added as "".
                            String[] permissionArray = cText.split(",");
                            if (permissionArray != null && permissionArray.length != 0) {
                                for (String permission : permissionArray) {
                                    if (!TextUtils.isEmpty(permission)) {
                                        permission = permission.trim();
                                        cwl.permissions.add(permission);
                                    }
                                }
                            }
                        }

                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e){
            Dlog.error(TAG, e );
        }
        return cwlList;
    }

    /**
     * Same algorithm as parserCwlInfoList, with did as the entry element. A change to one loop
     * usually needs the same change in the other.
     */
    protected static List<WebRtcHttpCommon.DidInfo> parserDidInfoList(String xml){
        List<WebRtcHttpCommon.DidInfo> didList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(xml)) {
                return didList;
            }

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));

            WebRtcHttpCommon.DidInfo did = null;
            String cText = "";

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String curName = xmlPullParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Resets the held text for each element, as in the cwl loop, so empty
                        // elements store "".
                        cText = "";
                        if (curName.equalsIgnoreCase("did")) {
                            did = new WebRtcHttpCommon.DidInfo();
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        cText = xmlPullParser.getText();
                        break;
                    }

                    case XmlPullParser.END_TAG: {
                        if (curName.equalsIgnoreCase("did")) {
                            didList.add(did);
                        } else if ((curName.equalsIgnoreCase("line"))) {
                            did.line = cText;
                        } else if ((curName.equalsIgnoreCase("name"))) {
                            did.name = cText;
                        } else if ((curName.equalsIgnoreCase("permissions"))) {
                            // Splits on commas and trims each non-empty part, as in the cwl loop,
                            // so "a,b" adds "a" and "b".
                            String[] permissionArray = cText.split(",");
                            if (permissionArray != null && permissionArray.length != 0) {
                                for (String permission : permissionArray) {
                                    if (!TextUtils.isEmpty(permission)) {
                                        permission = permission.trim();
                                        did.permissions.add(permission);
                                    }
                                }
                            }
                        }

                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e){
            Dlog.error(TAG, e );
        }
        return didList;
    }

}
