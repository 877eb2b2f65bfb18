/*
 * SAX handler that pulls a license string out of an XML reply. Character data is collected per
 * element and examined at each closing tag. A successful element whose text is "yes", in any case,
 * enables capture; later license elements are then stored only when level is 1.
 */
package localserver;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @desc license response parse
 */
public class LicenseXmlHandler extends DefaultHandler {
  public boolean successful;
  public String license;
  public StringBuffer textBuffer;
  public int level;
  public LicenseXmlHandler (int level) {
    this.level = level;
    textBuffer = new StringBuffer();
    successful = false;
    license = null;
  }
  
  public String getLicense(){
    return license;
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    // SAX may deliver one element's text in several chunks, so the chunks are appended until the
    // closing tag.
    textBuffer.append(ch, start, length);
  }
  
  @Override
  public void endElement(String uri, String localName, String qName) {
    String value = textBuffer.toString();
    // The buffer is cleared at every closing tag so that text is not carried into the next
    // element.
    textBuffer.delete(0, textBuffer.length());
    if (localName.equals("successful")) {
      if (value.equalsIgnoreCase("yes"))
        successful = true;
      return;
    }
    // A license element that closes before successful has been seen as "yes" is ignored, so
    // element order matters.
    if (!successful)
      return;
    if (level == 1 && localName.equals("license")) {
      license = value;
    }
  }

  @Override
  public void endDocument() {
  }
    
  @Override
  public void startDocument() {
    // Resetting here lets one handler be reused across several parses without keeping the previous
    // result.
    successful = false;
    license = null;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
  }
}
