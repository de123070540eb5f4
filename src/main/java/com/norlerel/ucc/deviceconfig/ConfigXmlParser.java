/*
 * Walks an XML string with a pull parser and reports each element's start, text and end to a
 * listener, recursing once per nesting level. Every event carries the parent element's path, built
 * by joining ancestor tags with '/', so top-level elements get an empty path. The parser and the
 * listener sit in fields that each parse call sets, so overlapping parses on one instance would
 * share them.
 */
package com.norlerel.ucc.deviceconfig;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigXmlParser {

    private XmlPullParser mParser = null;
    private ParsingListener mListener = null;

    public interface ParsingListener {
        void onElementStart(String path, String tag, XmlPullParser xpp);
        void onElementEnd(String path, String tag);
        void onElementValue(String path, String tag, String value);
    }

    public void parse(String strXML, ParsingListener listener) throws RuntimeException {
        Reader characters = new StringReader(strXML);
        parse(characters, listener);
    }

    private void parse(Reader characters, ParsingListener listener) {
        try {
            this.mListener = listener;
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            mParser = parserFactory.newPullParser();
            mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            mParser.setInput(characters);
            while(mParser.next() != XmlPullParser.END_DOCUMENT) {
                if (mParser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                // Only start tags reach here, so text outside the root element is never reported.
                parseTag("");
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void parseTag(String path) throws XmlPullParserException, IOException {
        // we will be at the start of a tag when this is called so parse the tag.
        String strTag = mParser.getName();
        mListener.onElementStart(path, strTag, mParser);
        while(mParser.next() != XmlPullParser.END_TAG) {
            int nType = mParser.getEventType();
            if (nType == XmlPullParser.END_DOCUMENT) {
                mListener.onElementEnd(path, strTag);
                return;
            }
            // Text is reported with the enclosing element's tag and its parent's path, and
            // whitespace between child tags comes through as text too.
            if (nType == XmlPullParser.TEXT) {
               mListener.onElementValue(path, strTag, mParser.getText());
            }
            else if (nType == XmlPullParser.START_TAG) {
                // For example, GlobalTimer inside DeviceConfiguration gets the path
                // '/DeviceConfiguration'.
                parseTag(path+"/"+strTag);
            }
        }
        mListener.onElementEnd(path, strTag);
    }
}
