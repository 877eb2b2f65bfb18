package com.priterel.edu.two;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Android parses Xml.parse's SAX input with its native Expat, which Robolectric lacks: this shadow
 * hands it to the JDK's namespace-aware SAX parser instead, as Android's does.
 */
@Implements(Xml.class)
public class ShadowXmlSax {

    /**
     * Same signature as Xml.parse, so calls made through Xml come here.
     */
    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
            throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness, handlers would get different local names and URIs than
            // on Android.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            // Wrapped, because Xml.parse declares only IOException and SAXException.
            throw new SAXException(e);
        }
    }
}
