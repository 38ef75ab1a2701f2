/*
 * Maps _JoinCond to the element "_JoinCond" for Castor. It has three optional, single-valued
 * string children, leftExpr, operator and rightExpr, each bound to its matching getter and setter.
 */
package com.obvivio.common.config.schema;

/**
 * Castor descriptor of _JoinCond: the element "_JoinCond".
 */
public class _JoinCondDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

  private java.lang.String xmlName;

  public _JoinCondDescriptor() {
    super();

    xmlName = "_JoinCond";
    // With a sequence compositor, the children are expected in the order the fields are added:
    // leftExpr, then operator, then rightExpr.
    this.setCompositorAsSequence();
    // Setting required to false and multivalued to false gives minOccurs 0 and maxOccurs 1, so a
    // missing element leaves the field null.
    addFieldDescriptor(_CastorFields.element(java.lang.String.class, "_leftExpr", "leftExpr",
        o -> ((_JoinCond) o).getLeftExpr(), (o, v) -> ((_JoinCond) o).setLeftExpr((java.lang.String) v),
        false, false));
    addFieldDescriptor(_CastorFields.element(java.lang.String.class, "_operator", "operator",
        o -> ((_JoinCond) o).getOperator(), (o, v) -> ((_JoinCond) o).setOperator((java.lang.String) v),
        false, false));
    addFieldDescriptor(_CastorFields.element(java.lang.String.class, "_rightExpr", "rightExpr",
        o -> ((_JoinCond) o).getRightExpr(),
        (o, v) -> ((_JoinCond) o).setRightExpr((java.lang.String) v), false, false));
  }

  public org.exolab.castor.mapping.AccessMode getAccessMode() {
    return null;
  }

  public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
    return super.getIdentity();
  }

  public java.lang.Class getJavaClass() {
    return com.obvivio.common.config.schema._JoinCond.class;
  }

  public java.lang.String getNameSpacePrefix() {
    return null;
  }

  public java.lang.String getNameSpaceURI() {
    return null;
  }

  public org.exolab.castor.xml.TypeValidator getValidator() {
    // Returning this makes the descriptor the type validator of _JoinCond instances.
    return this;
  }

  public java.lang.String getXMLName() {
    return xmlName;
  }
}
