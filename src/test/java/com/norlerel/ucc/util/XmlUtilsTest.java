/*
 * Checks that XmlUtils.getSaxParserFactory turns off external general and parameter entities even
 * on a factory that rejects feature names outside the SAX features prefix. The JAXP system
 * property points factory lookup at the nested class, which records each feature it accepts so the
 * test can read back what XmlUtils set.
 */
package com.norlerel.ucc.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.SAXNotRecognizedException;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlUtilsTest {

    /** A SAX factory that, like Android's, knows only the http://xml.org/sax/features/ names. */
    public static class SaxFeaturesOnlyFactory extends SAXParserFactory {
        /**
         * Holds each accepted name with its value; a name never set reads back as null, which the
         * FALSE checks tell apart from an explicit false.
         */
        final Map<String, Boolean> features = new HashMap<>();

        @Override
        public SAXParser newSAXParser() {
            // No parser is ever built, since only the feature calls on the factory are checked.
            throw new UnsupportedOperationException();
        }

        @Override
        public void setFeature(String name, boolean value) throws SAXNotRecognizedException {
            // Any name outside this prefix, such as the doctype feature, is refused as the
            // platform factory refuses it.
            if (!name.startsWith("http://xml.org/sax/features/")) {
                throw new SAXNotRecognizedException(name);
            }
            features.put(name, value);
        }

        @Override
        public boolean getFeature(String name) {
            // A feature never set reads as false.
            return Boolean.TRUE.equals(features.get(name));
        }
    }

    /** The doctype feature is unknown to the platform factory; external entities are still turned off. */
    @Test
    public void externalEntitiesAreOffWhenTheDoctypeFeatureIsUnknown() {
        // The property must be set before the factory is requested and cleared afterwards so that
        // later tests get the default factory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", SaxFeaturesOnlyFactory.class.getName());
        try {
            // The cast succeeds only if XmlUtils got its factory through the standard lookup that
            // honours this property.
            SaxFeaturesOnlyFactory factory = (SaxFeaturesOnlyFactory) XmlUtils.getSaxParserFactory();
            assertEquals(Boolean.FALSE, factory.features.get("http://xml.org/sax/features/external-general-entities"));
            assertEquals(Boolean.FALSE, factory.features.get("http://xml.org/sax/features/external-parameter-entities"));
        } finally {
            System.clearProperty("javax.xml.parsers.SAXParserFactory");
        }
    }
}
