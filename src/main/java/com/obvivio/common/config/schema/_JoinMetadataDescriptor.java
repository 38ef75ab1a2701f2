/*
 * Maps _JoinMetadata to the root element "_JoinMetadata", which has two optional, repeating
 * children: _IO elements, then _JoinDef elements. When reading, each element is passed to addIO or
 * addJoinDef. When writing, the arrays are taken from getIO and getJoinDef.
 */
package com.obvivio.common.config.schema;

/**
 * Castor descriptor of _JoinMetadata: the element "_JoinMetadata".
 */
public class _JoinMetadataDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

  private java.lang.String xmlName;

  public _JoinMetadataDescriptor() {
    super();

    xmlName = "_JoinMetadata";
    // In sequence order, all _IO children come before the _JoinDef children, matching the order in
    // which the fields are added below.
    this.setCompositorAsSequence();
    addFieldDescriptor(_CastorFields.element(_IO.class, "_IOList", "_IO",
        o -> ((_JoinMetadata) o).getIO(), (o, v) -> ((_JoinMetadata) o).addIO((_IO) v), false, true));
    addFieldDescriptor(_CastorFields.element(_JoinDef.class, "_joinDefList", "_JoinDef",
        o -> ((_JoinMetadata) o).getJoinDef(), (o, v) -> ((_JoinMetadata) o).addJoinDef((_JoinDef) v),
        false, true));
  }

  public org.exolab.castor.mapping.AccessMode getAccessMode() {
    return null;
  }

  public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
    return super.getIdentity();
  }

  public java.lang.Class getJavaClass() {
    return com.obvivio.common.config.schema._JoinMetadata.class;
  }

  public java.lang.String getNameSpacePrefix() {
    return null;
  }

  public java.lang.String getNameSpaceURI() {
    // There is no namespace, so the element names are unqualified.
    return null;
  }

  public org.exolab.castor.xml.TypeValidator getValidator() {
    return this;
  }

  public java.lang.String getXMLName() {
    return xmlName;
  }
}
