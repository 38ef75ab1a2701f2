/*
 * A SAX handler that collects the parameter definitions in a SOAP response into a list of
 * Parameter objects. processResponse walks the multipart response and feeds its first part to
 * SoapParser, which calls back into the body-element methods here. Each ParameterDefinition
 * element starts a new Parameter, character data fills its properties or its select-value list,
 * and the closing tag stores it. Callers read getParameters and getError once processResponse
 * returns.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.dstruct.Parameter;
import com.obvivio.reportcast.exceptions.HttpException;
import com.obvivio.reportcast.utils.DefaultSoapHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SinglePart;
import com.obvivio.reportcast.utils.SoapParser;

import java.util.LinkedList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ExtractParametersParser extends DefaultSoapHandler {
  
  private LinkedList parameters;
  private Parameter tag;
  /**
   * Buffers the String values of the current definition; it is cleared when each definition starts
   * and copied onto the Parameter when that definition ends.
   */
  private transient Vector selectValueList;
  
  ExtractParametersParser () {
    parameters = new LinkedList();
    tag = null;
    selectValueList = new Vector();
  }
  
  void processResponse (HttpResponse hr) 
  throws SAXException, HttpException, java.io.IOException {
    
    int nPartNumber = 0;
    SinglePart sp = null;    
    // Every part is pulled from the response, but only the first is parsed; later parts are read
    // past and ignored.
    while (true) {
      sp = null;
      sp = hr.getNextPart();
      if (sp == null) {
        break;
      }
      // check to see which part to process
      nPartNumber++;
      switch (nPartNumber) {
        case 1:
          parseSoapBlock(sp);
          break;
      }
    }    
  }
  
  private void parseSoapBlock (java.io.InputStream isContent) 
  throws SAXException, HttpException, java.io.IOException {
    
    SoapParser sp = new SoapParser(this);
    sp.parse(isContent);
  }
  
  final LinkedList getParameters () { return this.parameters; }
  final ErrorObject getError () { return this.eo; }
  
  @Override
  public void startBodyElement (String sNsURI, String sLocalname, String sQualifiedName, 
      Attributes aAttributes) throws SAXException {
    super.startBodyElement(sNsURI, sLocalname, sQualifiedName, aAttributes);
    if (sLocalname.toLowerCase().equals("parameterdefinition")) {
      this.tag = new Parameter();
      this.selectValueList.clear();
    }
  }
  
  @Override
  public void bodyCharacters (char data[], int nStart, int nLength) 
  throws SAXException {
    super.bodyCharacters(data, nStart, nLength);
    // check to see if tag is currently set
    if (this.tag != null) {
      String sCharValue = new String(data, nStart, nLength);
      // sLocalName is kept by the superclass as the current element; text inside a String element
      // joins the select list, and any other element's text becomes a property named after that
      // element.
      if ("string".equalsIgnoreCase(this.sLocalName)) {
        selectValueList.add(sCharValue);
      }
      else {
        this.tag.setProperty(this.sLocalName, sCharValue);
      }
    }
  }
  
  @Override
  public void endBodyElement (String sNsURI, String sLocalname, String sQualifiedName) 
  throws SAXException {
    super.endBodyElement(sNsURI, sLocalname, sQualifiedName);
    // check to see if we need to close off a tag
    if (sLocalname.toLowerCase().equals("parameterdefinition")) {
      // A definition that gathered no properties is dropped; tag is reset either way, so text
      // outside a definition is ignored.
      if ((this.tag != null) && (this.tag.size() > 0)) {
        if (selectValueList.size() > 0) {
          tag.setSelectValueList((String[])selectValueList.toArray(new String[selectValueList.size()]));
        }
        this.parameters.add(this.tag);
      }
      this.tag = null;
    }  
  }
}
