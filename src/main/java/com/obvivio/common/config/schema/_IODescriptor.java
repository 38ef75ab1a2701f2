/*
 * Tells Castor how to map _IO to the element "_IO". It reuses the id and fullPath fields set up by
 * its parent descriptor and changes only the element name and the Java class.
 */
package com.obvivio.common.config.schema;

/**
 * Castor descriptor of _IO: the element "_IO".
 */
public class _IODescriptor extends com.obvivio.common.config.schema._IOReferenceDescriptor {

  private java.lang.String xmlName;

  public _IODescriptor() {
    super();
    // Records the parent descriptor without flattening, so _IO is treated as extending
    // _IOReference.
    super.setExtendsWithoutFlatten(new com.obvivio.common.config.schema._IOReferenceDescriptor());
    // Set after super(), so it replaces the "_IOReference" name that the parent constructor
    // stored.
    xmlName = "_IO";
    this.setCompositorAsSequence();

  }

  public org.exolab.castor.mapping.AccessMode getAccessMode() {
    return null;
  }

  public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
    return super.getIdentity();
  }

  public java.lang.Class getJavaClass() {
    return com.obvivio.common.config.schema._IO.class;
  }

  public java.lang.String getNameSpacePrefix() {
    return null;
  }

  public java.lang.String getNameSpaceURI() {
    return null;
  }

  public org.exolab.castor.xml.TypeValidator getValidator() {
    return this;
  }

  public java.lang.String getXMLName() {
    return xmlName;
  }
}
