/*
 * Describes the Argument element to Castor. The constructor registers one field descriptor per
 * child element, and each pairs the XML name with a handler that reads the value through an
 * Argument getter and stores it through the matching setter. When an Argument element is read,
 * each child it contains goes to its field's handler; DataTypes and Values children first get an
 * empty object from newInstance. Writing goes the other way through getValue, and the overridden
 * getters report the class, element name and namespace.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of Argument: element "Argument" with its children in the order listed here.
 */
public class ArgumentDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public ArgumentDescriptor() {
		super();
		xmlName = "Argument";
		// Sequence compositor: the children are expected in the order their descriptors are added
		// below, ArgumentName first and Values last, so moving an addFieldDescriptor call changes
		// the expected XML order.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _argumentName
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_argumentName", "ArgumentName", org.exolab.castor.xml.NodeType.Element);
		// Marks the String field immutable, so its value is replaced as a whole through setValue
		// and never changed in place.
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Argument target = (Argument) object;
				return target.getArgumentName();
			}
			// Casts the parsed value to String and stores it. A wrong type, or anything the setter
			// throws, comes out as an IllegalStateException that carries only the original
			// exception's text.
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Argument target = (Argument) object;
					target.setArgumentName( (java.lang.String) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			// Returns null, because a string field has no child object to build beforehand.
			public Object newInstance( Object parent ) {
				return null;
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Optional and single: minOccurs 0 lets ArgumentName be left out, and maxOccurs 1 allows
		// it at most once. Every child of Argument gets these same bounds.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _label
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_label", "Label", org.exolab.castor.xml.NodeType.Element);
		// Label, AggregationType and DefaultValue repeat the ArgumentName pattern under their own
		// element names.
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Argument target = (Argument) object;
				return target.getLabel();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Argument target = (Argument) object;
					target.setLabel( (java.lang.String) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				return null;
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _aggregationType
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_aggregationType", "AggregationType", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Argument target = (Argument) object;
				return target.getAggregationType();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Argument target = (Argument) object;
					target.setAggregationType( (java.lang.String) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				return null;
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _defaultValue
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_defaultValue", "DefaultValue", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Argument target = (Argument) object;
				return target.getDefaultValue();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Argument target = (Argument) object;
					// DefaultValue is kept as text; nothing here converts it to the argument's
					// data type.
					target.setDefaultValue( (java.lang.String) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				return null;
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _dataTypes
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(DataTypes.class, "_dataTypes", "DataTypes", org.exolab.castor.xml.NodeType.Element);
		// DataTypes gets no setImmutable call because it is an object with children of its own, so
		// Castor fills an instance rather than replacing a string.
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Argument target = (Argument) object;
				return target.getDataTypes();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Argument target = (Argument) object;
					target.setDataTypes( (DataTypes) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// Creates a fresh, empty DataTypes for each DataTypes element, which Castor fills
				// from that element's children and passes to setValue.
				return new DataTypes();
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _values
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Values.class, "_values", "Values", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Argument target = (Argument) object;
				return target.getValues();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Argument target = (Argument) object;
					target.setValues( (Values) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// Values follows the same route: a new Values per element is filled and then
				// stored through setValues.
				return new Values();
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

	}

	/**
	 * Null access mode and null superclass descriptor: Argument is described on its own, not as an
	 * extension of another type.
	 */
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	/**
	 * identity is never assigned in this class, so this returns null and Argument carries no
	 * identity field.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return com.obvivio.iv.config.schema.Argument.class;
	}

	/**
	 * nsPrefix and nsURI are never assigned either, so both namespace getters return null.
	 */
	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * The descriptor is its own TypeValidator; validation checks the occurrence bounds set on each
	 * field in the constructor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}
}
