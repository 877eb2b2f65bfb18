/*
 * Acts as a SAX handler that copies the attributes of a UaInfo element into the AuthInfo it is
 * given, which is the same object AuthInfoLoader returns. Every callback other than startElement
 * only passes through to DefaultHandler.
 */
package client.auth;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UaInfoHandler extends DefaultHandler {
    public AuthInfo info;

    public UaInfoHandler(AuthInfo info) {
        this.info = null;
        if (this.info == null) {
            this.info = info;
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
    }

    public void endDocument() throws SAXException {
        super.endDocument();
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
    }

    public void startDocument() throws SAXException {
        super.startDocument();
    }

    /**
     * The element name is matched ignoring case. An absent attribute comes back null from getValue
     * and overwrites its field with null. If the document has several UaInfo elements, the last
     * one wins. Device model and source are fixed values, not read from the file.
     */
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("UaInfo")) {
            info.setActiveKey(attributes.getValue("ActiveKey"));
            info.setDeviceModel("huan_1");
            info.setDeviceNum(attributes.getValue("DeviceNum"));
            info.setDeviceToken(attributes.getValue("Didtoken"));
            info.setHuanId(attributes.getValue("HuanId"));
            info.setUserToken(attributes.getValue("HuanToken"));
            info.setSource("simulator");
        }
    }

}
