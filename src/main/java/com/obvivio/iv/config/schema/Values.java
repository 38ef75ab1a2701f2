package com.obvivio.iv.config.schema;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * A Castor-bound holder for an ordered list of ValueDef entries. It maps to the XML element
 * described by ValuesDescriptor.
 */
public class Values implements java.io.Serializable {
	private java.util.ArrayList _valueDefList = new java.util.ArrayList();
	
	/**
	 * add ValueDef instance into this class
	 * @param vValueDef ValueDef object instance
	 */
	public void addValueDef( ValueDef vValueDef ) 
		throws java.lang.IndexOutOfBoundsException
    {
        // Appends to the end of the list. Null and duplicate entries are accepted as given.
        _valueDefList.add(vValueDef);
    }

	/**
	 * insert ValueDef objects into list
	 * @param index List Index
	 * @param vValueDef ValueDef object instance
	 */
	public void addValueDef( int index, ValueDef vValueDef )
		throws java.lang.IndexOutOfBoundsException
    {
        // Shifts the element at index, and every later one, up by one. Index may range from 0 to
        // the current size.
        _valueDefList.add(index, vValueDef);
    }

    public void clearValueDef(  )
    {
        _valueDefList.clear();
    }

    public java.util.Enumeration enumerateValueDef(  )
    {
        // Wraps a live iterator over the list, so changing the list while enumerating can fail on
        // the next call.
        return new org.exolab.castor.util.IteratorEnumeration(_valueDefList.iterator());
    }

    public ValueDef getValueDef( int index )
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index > _valueDefList.size())) {
            throw new IndexOutOfBoundsException();
        }

        return (ValueDef) _valueDefList.get(index);
    }

    /**
     * Builds a new array on each call. Writing into it does not change the list, but the ValueDef
     * objects are shared.
     */
    public ValueDef[] getValueDef(  )
    {
        int size = _valueDefList.size();
        ValueDef[] mArray = new ValueDef[size];
        
        for (int index = 0; index < size; index++) {
            mArray[index] = (ValueDef) _valueDefList.get(index);
        }

        return mArray;
    }

    public int getValueDefCount(  )
    {
        return _valueDefList.size();
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(  )
    {
        // Any validation failure becomes false, and the reason is dropped. Call validate() to get
        // the exception.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     *
     * @param out
     */
    public void marshal( java.io.Writer out )
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler
     */
    public void marshal( org.xml.sax.ContentHandler handler )
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method removeValueDef.
     *
     * @param vValueDef
     * @return true if the object was removed from the collection.
     */
    public boolean removeValueDef( ValueDef vValueDef )
    {
        // Matches by equals and removes only the first matching entry.
        return _valueDefList.remove(vValueDef);
    }

    public void setValueDef( int index, ValueDef vValueDef )
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index > _valueDefList.size())) {
            throw new IndexOutOfBoundsException();
        }
        _valueDefList.set(index, vValueDef);
    }

    /**
     * Replaces the whole list. The old entries are cleared before the array is read, so a null
     * array leaves the list empty.
     */
    public void setValueDef( ValueDef[] vValueDefArray )
    {
        //-- copy array
        _valueDefList.clear();

        for (int i = 0; i < vValueDefArray.length; i++) {
                _valueDefList.add(vValueDefArray[i]);
        }
    }

    /**
     * Method unmarshal.
     *
     * @param reader
     * @return the unmarshaled com.obvivio.iv.config.schema.Values
     */
    public static com.obvivio.iv.config.schema.Values unmarshal( java.io.Reader reader )
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The result holds a new list built from the reader. No existing instance is changed.
        return (com.obvivio.iv.config.schema.Values) Unmarshaller.unmarshal(com.obvivio.iv.config.schema.Values.class, reader);
    }

    /**
     * Method validate.
     */
    public void validate(  )
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
