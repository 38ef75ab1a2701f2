/*
 * Maps _JoinDef to the element "_JoinDef": a required _LeftIO, a required _RightIO and any number
 * of _JoinCond children, in that order. Castor creates each child object with its no-argument
 * constructor before filling it.
 */
package com.obvivio.common.config.schema;

/**
 * Castor descriptor of _JoinDef: the element "_JoinDef".
 */
public class _JoinDefDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

  private java.lang.String xmlName;

  public _JoinDefDescriptor() {
    super();

    xmlName = "_JoinDef";
    this.setCompositorAsSequence();
    // Marked required, which sets minOccurs to 1, so validation fails when the left information
    // object is null. The right one below follows the same rule.
    addFieldDescriptor(_CastorFields.element(_LeftIO.class, "_leftIO", "_LeftIO",
        o -> ((_JoinDef) o).getLeftIO(), (o, v) -> ((_JoinDef) o).setLeftIO((_LeftIO) v), true, false));
    addFieldDescriptor(_CastorFields.element(_RightIO.class, "_rightIO", "_RightIO",
        o -> ((_JoinDef) o).getRightIO(), (o, v) -> ((_JoinDef) o).setRightIO((_RightIO) v), true, false));
    // Multivalued: marshalling reads the whole array from getJoinCond(), while unmarshalling calls
    // addJoinCond once per element, which keeps document order.
    addFieldDescriptor(_CastorFields.element(_JoinCond.class, "_joinCondList", "_JoinCond",
        o -> ((_JoinDef) o).getJoinCond(), (o, v) -> ((_JoinDef) o).addJoinCond((_JoinCond) v), false, true));
  }

  public org.exolab.castor.mapping.AccessMode getAccessMode() {
    return null;
  }

  public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
    return super.getIdentity();
  }

  public java.lang.Class getJavaClass() {
    return com.obvivio.common.config.schema._JoinDef.class;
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
