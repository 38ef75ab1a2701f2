/*
 * Tells Castor how a ValueDef maps to a "ValueDef" element with an optional Value child followed
 * by an optional Display child, each allowed at most once. Both are strings passed straight to and
 * from ValueDef's setters and getters. An absent child leaves its field null, and a null field is
 * not written.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of ValueDef: element "ValueDef" with its children in the order listed here.
 */
public class ValueDefDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public ValueDefDescriptor() {
		super();
		xmlName = "ValueDef";
		// Sequence compositor: Value must come before Display when both are present.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _value
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_value", "Value", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				ValueDef target = (ValueDef) object;
				return target.getValue();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					ValueDef target = (ValueDef) object;
					target.setValue( (java.lang.String) value);
				} catch (Exception ex) {
					// Any failure, such as a value that is not a String, becomes an
					// IllegalStateException carrying only the original exception's text.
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
		// Zero occurrences are allowed: a ValueDef with no Value element is accepted, and its
		// value stays null.
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _display
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_display", "Display", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				ValueDef target = (ValueDef) object;
				return target.getDisplay();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					ValueDef target = (ValueDef) object;
					target.setDisplay( (java.lang.String) value);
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
		// Display is optional too, so getDisplay may return null.
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

	}

	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	/**
	 * identity is never assigned here, so this returns null and ValueDef has no identity field.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return com.obvivio.iv.config.schema.ValueDef.class;
	}

	/**
	 * Both namespace fields stay null, which places ValueDef in no namespace.
	 */
	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * Validation uses the field validators set in the constructor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}
}
