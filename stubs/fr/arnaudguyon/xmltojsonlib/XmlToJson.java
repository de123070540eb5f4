// Stand-in for fr.arnaudguyon.xmltojsonlib.XmlToJson (not served): XML to JSON, root tag as the top key, attributes and children as properties, repeats as arrays, mixed text as "content".
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJson {
    private final JSONObject mJson;

    private XmlToJson(JSONObject json) {
        mJson = json;
    }

    /** The converted document, or null if the XML could not be parsed. */
    public JSONObject toJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return mJson != null ? mJson.toString() : null;
    }

    /**
     * The library's builder also has options to force lists or numbers at a path and to rename the
     * content and attribute keys; this one takes only the XML, so every value stays a string and a
     * single child is never an array.
     */
    public static class Builder {
        private final String mXml;

        public Builder(String xml) {
            mXml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(mXml));
                JSONObject json = new JSONObject();
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        add(json, parser.getName(), readElement(parser));
                    }
                }
                return new XmlToJson(json);
            } catch (XmlPullParserException | IOException | JSONException | RuntimeException e) {
                return new XmlToJson(null);
            }
        }

        private static Object readElement(XmlPullParser parser)
                throws XmlPullParserException, IOException, JSONException {
            JSONObject element = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    add(element, parser.getName(), readElement(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("unexpected end of document");
                }
            }
            String content = text.toString().trim();
            if (element.length() == 0) return content;
            if (!content.isEmpty()) element.put("content", content);
            return element;
        }

        private static void add(JSONObject parent, String name, Object value) throws JSONException {
            Object existing = parent.opt(name);
            if (existing == null) {
                parent.put(name, value);
            } else if (existing instanceof JSONArray) {
                ((JSONArray) existing).put(value);
            } else {
                parent.put(name, new JSONArray().put(existing).put(value));
            }
        }
    }
}
