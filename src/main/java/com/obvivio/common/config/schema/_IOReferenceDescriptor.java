/*
 * Tells Castor how _IOReference maps to XML: as two optional, single string child elements, id and
 * fullPath. Both are read and written through the class's getters and setters by way of
 * _CastorFields.element.
 */
package com.obvivio.common.config.schema;

/**
 * Castor descriptor of _IOReference: the element "_IOReference".
 */
public class _IOReferenceDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

  private java.lang.String xmlName;

  public _IOReferenceDescriptor() {
    super();

    xmlName = "_IOReference";
    // The children form a sequence, so the order of the addFieldDescriptor calls below is the
    // element order: id comes before fullPath.
    this.setCompositorAsSequence();
    addFieldDescriptor(_CastorFields.element(java.lang.String.class, "_id", "id",
        o -> ((_IOReference) o).getId(), (o, v) -> ((_IOReference) o).setId((java.lang.String) v),
        false, false));
    addFieldDescriptor(_CastorFields.element(java.lang.String.class, "_fullPath", "fullPath",
        o -> ((_IOReference) o).getFullPath(),
        (o, v) -> ((_IOReference) o).setFullPath((java.lang.String) v), false, false));
  }

  public org.exolab.castor.mapping.AccessMode getAccessMode() {
    return null;
  }

  public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
    return super.getIdentity();
  }

  public java.lang.Class getJavaClass() {
    return com.obvivio.common.config.schema._IOReference.class;
  }

  public java.lang.String getNameSpacePrefix() {
    return null;
  }

  public java.lang.String getNameSpaceURI() {
    return null;
  }

  public org.exolab.castor.xml.TypeValidator getValidator() {
    // Returning this makes the descriptor validate instances itself, using the field validators
    // built for each field.
    return this;
  }

  public java.lang.String getXMLName() {
    return xmlName;
  }
}
