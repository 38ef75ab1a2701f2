/*
 * Forms the root of the join metadata XML, holding the information objects and the joins between
 * them. It converts to and from XML through Castor: marshal writes this object to a writer, and
 * unmarshal reads a new one from a reader. Both use the descriptor classes of this package.
 * validate checks the occurrence rules those descriptors set, and isValid turns the outcome into a
 * boolean.
 */
package com.obvivio.common.config.schema;

/**
 * Class _JoinMetadata: the information objects of a linked data model and the
 * joins between them, stored as XML (element "_JoinMetadata").
 */
public class _JoinMetadata implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.util.List<_IO> _IOList = new java.util.ArrayList<_IO>();

  private java.util.List<_JoinDef> _joinDefList = new java.util.ArrayList<_JoinDef>();

  public _JoinMetadata() {
    super();
  }

  public void addIO(final _IO vIO) {
    this._IOList.add(vIO);
  }

  /**
   * Each call builds a new array, but the _IO objects in it are shared with the list.
   */
  public _IO[] getIO() {
    return this._IOList.toArray(new _IO[this._IOList.size()]);
  }

  public int getIOCount() {
    return this._IOList.size();
  }

  public void addJoinDef(final _JoinDef vJoinDef) {
    this._joinDefList.add(vJoinDef);
  }

  public _JoinDef[] getJoinDef() {
    return this._joinDefList.toArray(new _JoinDef[this._joinDefList.size()]);
  }

  public int getJoinDefCount() {
    return this._joinDefList.size();
  }

  /**
   * @return true when validate() finds nothing wrong
   */
  public boolean isValid() {
    try {
      this.validate();
    } catch (org.exolab.castor.xml.ValidationException vex) {
      // A validation failure is reported only as false, and the exception and its message are
      // discarded.
      return false;
    }
    return true;
  }

  public void marshal(final java.io.Writer out)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Marshaller.marshal(this, out);
  }

  public static _JoinMetadata unmarshal(final java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    return (_JoinMetadata) org.exolab.castor.xml.Unmarshaller.unmarshal(_JoinMetadata.class, reader);
  }

  public void validate() throws org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    validator.validate(this);
  }
}
