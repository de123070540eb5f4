/*
 * Builds XML parser factories that refuse DOCTYPE declarations and external or expanded entities,
 * and supplies an error listener and an entity resolver for the same purpose. Each setting is
 * tried on its own and only logged on failure, so a factory is always returned even when the
 * platform parser rejects a feature. Callers get a factory with every supported restriction
 * applied.
 */
package com.norlerel.ucc.util;

import androidx.annotation.NonNull;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class XmlUtils
{
	private static final String TAG = "XmlUtils";

	/**
	 * Private constructor, because the class only holds static helpers and nested types.
	 */
	private XmlUtils(){
	}

	@NonNull
	public static DocumentBuilderFactory getDocumentBuilderFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Turns on the JAXP secure-processing limits; if the implementation rejects this, the
			// exception is logged and the next setting is still attempted.
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		}
		catch (ParserConfigurationException e) {
			FileLogUtils.e(TAG, "getDocumentBuilderFactory(): "+e);
		}
		try {
			// Keeps entity references unexpanded. The catch is broad because the failure type
			// depends on the implementation.
			dbf.setExpandEntityReferences(false);
		}
		catch (Exception e) {
			FileLogUtils.e(TAG, "getDocumentBuilderFactory(): "+e);
		}
		return dbf;
	}

	public static SAXParserFactory getSaxParserFactory(){
	    final SAXParserFactory mSaxParserFactory = SAXParserFactory.newInstance();
        // Each feature is set in its own try, so one unsupported feature does not stop the next.
        try {
            mSaxParserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException | SAXNotSupportedException | SAXNotRecognizedException | UnsupportedOperationException e) {
            FileLogUtils.e(TAG, "getSaxParserFactory(): SAXParserFactory feature not supported", e);
        }
        try {
            mSaxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (ParserConfigurationException | SAXNotSupportedException | SAXNotRecognizedException | UnsupportedOperationException e) {
            FileLogUtils.e(TAG, "getSaxParserFactory(): SAXParserFactory feature not supported", e);
        }
        try {
            mSaxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException | SAXNotSupportedException | SAXNotRecognizedException | UnsupportedOperationException e) {
            FileLogUtils.e(TAG, "getSaxParserFactory(): SAXParserFactory feature not supported", e);
        }

        return mSaxParserFactory;
    }

	/**
	 * Logs warnings, errors and fatal errors and never rethrows them, so whether processing stops
	 * after an error is up to the transformer.
	 */
	public static final class XmlErrorListener implements ErrorListener
	{
		@Override
		public void warning(TransformerException exception) throws TransformerException {
			FileLogUtils.e(TAG, "XmlErrorListener.warning() exception="+exception.getMessage());
		}

		@Override
		public void error(TransformerException exception) throws TransformerException {
			FileLogUtils.e(TAG, "XmlErrorListener.error() exception="+exception.getMessage());
		}

		@Override
		public void fatalError(TransformerException exception) throws TransformerException {
			FileLogUtils.e(TAG, "XmlErrorListener.fatalError() exception="+exception.getMessage());
		}
	}

	/**
	* XML input processor which wants to avoid XXE vulnerability.
	*/
	public static final class NoOpEntityResolver implements EntityResolver
	{
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Answers every entity lookup with empty content, so an external entity resolves to
			// nothing instead of being fetched.
			return new InputSource(new StringReader(""));
		}
	}
}
