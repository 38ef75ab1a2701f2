package com.obvivio.common.config.schema;

/**
 * Castor-bound bean for an action set: a name, an optional visible flag, a description and an
 * ordered list of Action.
 */
public class ActionSet implements java.io.Serializable
{
  private java.lang.String _name;

  /**
   * Defaults to false; _has_visible records whether a value was set explicitly.
   */
  private boolean _visible;

  /** keeps track of state for field: _visible */
  private boolean _has_visible;

  private java.lang.String _description;

  private java.util.ArrayList _actionList;

  public ActionSet ( ) 
  {
    super();
    // The list is created here and only cleared or refilled later, so it is never null.
    _actionList = new java.util.ArrayList();
  }

  /**
    *
    * @param vAction
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
  public void addAction(com.obvivio.common.config.schema.Action vAction)
      throws java.lang.IndexOutOfBoundsException
  {
      _actionList.add(vAction);
  }

  /**
    *
    * @param index
    * @param vAction
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
  public void addAction(int index, com.obvivio.common.config.schema.Action vAction)
      throws java.lang.IndexOutOfBoundsException
  {
      // The index may equal the current size, which appends.
      _actionList.add(index, vAction);
  }

  public void clearAction()
  {
      _actionList.clear();
  }

  public void deleteVisible()
  {
      // Clears only the flag; _visible keeps its last value.
      this._has_visible= false;
  }

  public java.util.Enumeration enumerateAction()
  {
      return new org.exolab.castor.util.IteratorEnumeration(_actionList.iterator());
  }

  /**
    *
    * @param index
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    * @return the value of the Action at the given index
    */
  public com.obvivio.common.config.schema.Action getAction(int index)
      throws java.lang.IndexOutOfBoundsException
  {
      // check bounds for index
      if (index < 0 || index > _actionList.size())
      {
          // Indexes 0 to size - 1 succeed; any other index ends in IndexOutOfBoundsException, from
          // this check or from the list itself.
          throw new IndexOutOfBoundsException();
      }

      return (com.obvivio.common.config.schema.Action) _actionList.get(index);
  }

  /**
    *
    * @return the value of the Action in this collection
    */
  public com.obvivio.common.config.schema.Action[] getAction()
  {
      int size = _actionList.size();
      // Returns a new array, so changing it leaves the list unchanged, but the Action objects are
      // shared.
      com.obvivio.common.config.schema.Action[] mArray = new com.obvivio.common.config.schema.Action[size];
      for (int index = 0; index < size; index++) {
          mArray[index] = (com.obvivio.common.config.schema.Action) _actionList.get(index);
      }
      return mArray;
  }

  /**
    *
    * @return the number of Action in this collection
    */
  public int getActionCount()
  {
      return _actionList.size();
  }

  /**
    *
    * @return the value of field 'Description'.
    */
  public java.lang.String getDescription()
  {
      return this._description;
  }

  /**
    *
    * @return the value of field 'Name'.
    */
  public java.lang.String getName()
  {
      return this._name;
  }

  /**
    *
    * @return the value of field 'Visible'.
    */
  public boolean getVisible()
  {
      return this._visible;
  }

  /**
    *
    * @return boolean
    */
  public boolean hasVisible()
  {
      return this._has_visible;
  }

  /**
    *
    * @return boolean
    */
  public boolean isValid()
  {
      try {
          validate();
      }
      catch (org.exolab.castor.xml.ValidationException vex) {
          return false;
      }
      return true;
  }

  /**
    *
    * @param out
    * @throws org.exolab.castor.xml.MarshalException
    * @throws org.exolab.castor.xml.ValidationException
    */
  public void marshal(java.io.Writer out)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      org.exolab.castor.xml.Marshaller.marshal(this, out);
  }

  /**
    *
    * @param handler
    * @throws java.io.IOException if an IOException occurs during
    * marshaling
    * @throws org.exolab.castor.xml.ValidationException if this
    * object is an invalid instance according to the schema
    * @throws org.exolab.castor.xml.MarshalException if object is
    * null or if any SAXException is thrown during marshaling
    */
  public void marshal(org.xml.sax.ContentHandler handler)
      throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      org.exolab.castor.xml.Marshaller.marshal(this, handler);
  }

  /**
    *
    * @param vAction
    */
  public boolean removeAction(com.obvivio.common.config.schema.Action vAction)
  {
      // Action does not override equals, so only that same instance is removed; returns false when
      // it is not in the list.
      return _actionList.remove(vAction);
  }

  /**
    *
    * @param index
    * @param vAction
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
  public void setAction(int index, com.obvivio.common.config.schema.Action vAction)
      throws java.lang.IndexOutOfBoundsException
  {
      // check bounds for index
      if (index < 0 || index > _actionList.size())
      {
          // Same index rule as getAction: 0 to size - 1 replace an entry, anything else throws.
          throw new IndexOutOfBoundsException();
      }
      _actionList.set(index, vAction);
  }

  /**
    *
    * @param vAction
    */
  public void setAction(com.obvivio.common.config.schema.Action[] vAction)
  {
      //-- copy array
      _actionList.clear();
      // Replaces the whole list in array order; null elements are stored as given, and a null
      // array throws NullPointerException after the list has been cleared.
      for (int i = 0; i < vAction.length; i++) {
              _actionList.add(vAction[i]);
      }
  }

  /**
    *
    * @param Description the value of field 'Description'.
    */
  public void setDescription(java.lang.String Description)
  {
      this._description = Description;
  }

  /**
    *  set the name of the action set
    * 
    * @param name the name of the action set
    */
  public void setName(java.lang.String name)
  {
      this._name = name;
  }

  /**
    *
    * @param Visible the value of field 'Visible'.
    */
  public void setVisible(boolean Visible)
  {
      this._visible = Visible;
      this._has_visible = true;
  }

  /**
    *
    * @param reader
    * @throws org.exolab.castor.xml.MarshalException if object is
    * null or if any SAXException is thrown during marshaling
    * @throws org.exolab.castor.xml.ValidationException if this
    * object is an invalid instance according to the schema
    * @return the unmarshaled ActionSet
    */
  public static com.obvivio.common.config.schema.ActionSet unmarshal(java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      return (com.obvivio.common.config.schema.ActionSet) org.exolab.castor.xml.Unmarshaller.unmarshal(com.obvivio.common.config.schema.ActionSet.class, reader);
  }

  /**
    *
    * @throws org.exolab.castor.xml.ValidationException if this
    * object is an invalid instance according to the schema
    */
  public void validate()
      throws org.exolab.castor.xml.ValidationException
  {
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
  }

}
