/*
 * Parses an XML stream with SAX and replays it to a SoapParsingListener as body and fault events.
 * parse wraps the stream in a SinglePartFixer, builds a reader with external entities turned off
 * and registers this object as content handler. Text from characters() is gathered in sCharacters
 * and forwarded at the next start or end element, while tagType picks the body or fault channel.
 * bSoapFaultPending tracks a FAULT element: FAULTCODE, FAULTSTRING and FAULTACTOR text fills a
 * fresh SoapFault, which is handed to startFault when DETAIL begins or FAULT ends. A listener must
 * be set before parse, because events call it without a null check.
 */
package com.obvivio.reportcast.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class AttachmentParser extends DefaultHandler
{
     private static final int      TAG_BODY_TYPE   = 0;
     private static final int      TAG_FAULT_TYPE  = 1;
     /**
      * Picks the channel for text and plain elements; it stays TAG_FAULT_TYPE after a FAULT ends
      * until the body element starts or ends again.
      */
     private int                   tagType         = TAG_BODY_TYPE;
     private SoapParsingListener   listener        = null;
     private XMLReader             reader          = null;
     /**
      * Fault capture state: None outside a fault, Init inside FAULT, Code, Str or Actor while a
      * field is open, and Detail between the start and end of DETAIL. The values are distinct
      * bits, but only one of them is ever assigned at a time.
      */
     private int                   bSoapFaultPending = 0;
     private final static int      bSoapNone       = 0;
     private final static int      bSoapFaultInit  = 1;
     private final static int      bSoapFaultCode  = 2;
     private final static int      bSoapFaultStr   = 4;
     private final static int      bSoapFaultActor = 8;
     private final static int      bSoapFaultDetail = 16;
     private SoapFault             soapfault       = null;
     private boolean               bHiddenElement  = false;
     /**
      * Cleared after a plain element ends, so text between that end and the next start is dropped;
      * every start sets it again.
      */
     private boolean               bFireCharacters = true;
     private transient StringBuffer sCharacters = new StringBuffer("");
     /**
      * Element names are upper-cased before they are compared with this, so a body name given in
      * mixed case never matches.
      */
     private transient String      sBody           = "";

     public void parse(InputStream is) throws SAXException, IOException
     {
       SinglePartFixer spf = new SinglePartFixer(is);

       try  {
         // Asks for the Xerces parser by class name and falls back to the platform default reader
         // if that class cannot be created.
         reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
       } catch (SAXException ex) {
         reader = XMLReaderFactory.createXMLReader();
       }
       // keep external entities from being resolved
       disableFeature("http://xml.org/sax/features/external-general-entities");
       disableFeature("http://xml.org/sax/features/external-parameter-entities");
       reader.setContentHandler(this);
       // The reader field is replaced on each call, so one instance parses one stream at a time.
       reader.parse(new InputSource(spf));
     }

     private void disableFeature(String feature)
     {
       // A reader that rejects the feature keeps its own default; the exception is swallowed so
       // that parsing still runs.
       try {
         reader.setFeature(feature, false);
       } catch (SAXException ex) {
         // parser does not support this feature
       }
     }

     public final void setListener(SoapParsingListener l) { listener = l;}

     public AttachmentParser() {}

     public AttachmentParser(SoapParsingListener l)
     {
     // A null listener leaves the field null, so setListener must be called before parse.
     if (l!= null)
       listener = l;
     }

     public AttachmentParser(SoapParsingListener l, String sBd)
     {
     if (l != null)
       listener = l;

     if (sBd != null)
       sBody = sBd;
     }

     public void setBody(String sBd) { if (sBd != null) sBody = sBd; }

     public void characters(char ch[], int start, int length) throws SAXException
     {
     // While a fault field is pending, its text is buffered and stored in the SoapFault when the
     // field element ends, so a field split across calls is kept whole.
     if (bSoapFaultPending!= bSoapNone) {
       switch(bSoapFaultPending)
       {
	 case bSoapFaultCode:
	 case bSoapFaultStr:
	 case bSoapFaultActor:
	   sCharacters.append(new String(ch, start, length));
	   break;
	 case bSoapFaultDetail:
	   // Inside DETAIL a chunk that is a single line break is skipped; any other text is kept.
	   if (length==1 && (ch[start]=='\n' || ch[start]=='\r')) break;

	   if (length>0) sCharacters.append(new String(ch, start, length));
	   break;
       }
     }
     else
       if (length==1 && (ch[start]=='\n' || ch[start]=='\r')) {
       } else {
         if (length>0) {
           switch(tagType)
           {
             case TAG_BODY_TYPE:
               sCharacters.append(new String(ch, start, length));
               break;
             case TAG_FAULT_TYPE:
               sCharacters.append(new String(ch, start, length));
               break;
           }
         }
       }
     }

     public void endElement(String namespaceURI, String localName, String qName) throws SAXException
     {
     bHiddenElement = true;
     localName = localName.toUpperCase(Locale.US).trim();

     if (localName.equals(sBody))
     {
       tagType = TAG_BODY_TYPE;
       // Text is forwarded unless the buffer is empty or holds exactly one newline: a lone newline
       // is dropped, while a newline followed by two spaces is passed on. The body end fires
       // endBody but no endBodyElement.
       if (sCharacters.length()>0 && (sCharacters.length()>1 || sCharacters.charAt(0)!='\n'))
         listener.bodyCharacters(sCharacters.toString().toCharArray(),0, sCharacters.length());

       listener.endBody();
     }
     else if (localName.equals("FAULT")) {
       tagType = TAG_FAULT_TYPE;
       // If FAULT closes with no DETAIL seen (state Init or a field), startFault fires here with
       // the collected SoapFault. In Detail state it has already fired, and in None state, after
       // DETAIL ended, it is not fired again.
       if (bSoapFaultPending != bSoapNone && bSoapFaultPending != bSoapFaultDetail) {
         listener.startFault(soapfault);
         bSoapFaultPending = bSoapNone;
       }

       if (sCharacters.length()>0 && (sCharacters.length()>1 || sCharacters.charAt(0)!='\n'))
         listener.faultCharacters(sCharacters.toString().toCharArray(),0, sCharacters.length());

       listener.endFault();
     } else if (localName.equals("FAULTCODE") ||
	        localName.equals("FAULTSTRING") ||
	        localName.equals("FAULTACTOR")) {
	     // fault field text is buffered in characters() and stored here
	     switch(bSoapFaultPending)
	     {
	       case bSoapFaultCode:
		 if (sCharacters.length()>0) soapfault.setFaultCode(sCharacters.toString());
		 bSoapFaultPending = bSoapFaultInit;
		 break;
	       case bSoapFaultStr:
		 if (sCharacters.length()>0) soapfault.setFaultString(sCharacters.toString());
		 bSoapFaultPending = bSoapFaultInit;
		 break;
	       case bSoapFaultActor:
		 if (sCharacters.length()>0) soapfault.setFaultActor(sCharacters.toString());
		 bSoapFaultPending = bSoapFaultInit;
		 break;
	     }
     } else if (localName.equals("DETAIL") && bSoapFaultPending == bSoapFaultDetail) {
       // Ending DETAIL closes the fault capture. Later FAULTCODE-style elements are ignored until
       // a new FAULT start resets the state to Init. Text directly in DETAIL is passed on; text
       // after a child element's end is not.
       if (bFireCharacters && sCharacters.length()>0 && (sCharacters.length()>1 || sCharacters.charAt(0)!='\n'))
         listener.faultCharacters(sCharacters.toString().toCharArray(),0, sCharacters.length());
       bSoapFaultPending = bSoapNone; 
     }
     else
     {
       bHiddenElement = false;
       // Any other element has its pending text flushed and is then forwarded on the channel held
       // in tagType.
       switch(tagType)
       {
         case TAG_BODY_TYPE:
               if (sCharacters.length()>0 && (sCharacters.length()>1 || sCharacters.charAt(0)!='\n'))
                 listener.bodyCharacters(sCharacters.toString().toCharArray(),0, sCharacters.length());

           listener.endBodyElement(namespaceURI, localName, qName);
           // Drops text between this end and the next start, such as whitespace between sibling
           // elements.
           bFireCharacters = false;
           break;
         case TAG_FAULT_TYPE:
               if (sCharacters.length()>0 && (sCharacters.length()>1 ||sCharacters.charAt(0)!='\n'))
                 listener.faultCharacters(sCharacters.toString().toCharArray(),0, sCharacters.length());

           listener.endFaultElement(namespaceURI, localName, qName);
           bFireCharacters = false;
           break;
       }
     }

     // The buffer is emptied after every end element, so text never carries over an element
     // boundary.
     sCharacters = new StringBuffer("");
     }

     public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
     {
     // Flushes text gathered before this child element, on the current channel, unless it is a
     // lone newline or follows the end of a plain element.
     if (sCharacters.length()>0) {
       if (sCharacters.length()==1 && sCharacters.charAt(0)=='\n')
         bFireCharacters = false;

       if (bFireCharacters) {
         switch(tagType) {
           case TAG_BODY_TYPE:
             listener.bodyCharacters(sCharacters.toString().toCharArray(),0, sCharacters.length());
             break;
           case TAG_FAULT_TYPE:
             listener.faultCharacters(sCharacters.toString().toCharArray(),0, sCharacters.length());
             break;
         }
       }
       sCharacters = new StringBuffer("");
     }

     bHiddenElement = true;
     localName = localName.toUpperCase(Locale.US).trim();

     // The body element fires both startBody and startBodyElement, while its end fires only
     // endBody.
     if (localName.equals(sBody)) {
       tagType = TAG_BODY_TYPE;
       listener.startBody();
       listener.startBodyElement(namespaceURI, localName, qName, atts);
     }
     else if (localName.equals("FAULT")) {
       tagType = TAG_FAULT_TYPE;

       // Each FAULT start creates a new SoapFault, discarding any earlier one. listener.startFault
       // is called when DETAIL begins, or when FAULT ends if no DETAIL was seen.
       soapfault = new SoapFault();
       bSoapFaultPending = bSoapFaultInit;
     }
     else if (localName.equals("FAULTCODE")) {
       // Field starts count only in Init state, that is inside FAULT before DETAIL. Elements with
       // these three names are never forwarded to the listener, whatever the state.
       if (bSoapFaultPending == bSoapFaultInit) {
	 bSoapFaultPending = bSoapFaultCode;
       }
     }
     else if (localName.equals("FAULTSTRING")) {
	   if (bSoapFaultPending == bSoapFaultInit) {
	     bSoapFaultPending = bSoapFaultStr;
	   }
     }
     else if (localName.equals("FAULTACTOR")) {
	   if (bSoapFaultPending == bSoapFaultInit) {
	     bSoapFaultPending = bSoapFaultActor;
	   }
     }
     else if (localName.equals("DETAIL") && bSoapFaultPending == bSoapFaultInit)
     {
       bSoapFaultPending = bSoapFaultDetail;
       listener.startFault(soapfault);
     }
     else {
       bHiddenElement = false;
       switch(tagType) {
         case TAG_BODY_TYPE:
           listener.startBodyElement(namespaceURI, localName, qName, atts);
           break;
         case TAG_FAULT_TYPE:
           listener.startFaultElement(namespaceURI, localName, qName, atts);
           break;
       }
     }
     bFireCharacters = true;
     }
}
