/*
 * Maps Function to an unqualified "Function" element whose children are all elements: six optional
 * strings and one optional nested Arguments. Each string handler passes the element text straight
 * to the matching setter. The Arguments handler instead creates an empty Arguments through
 * newInstance, which Castor fills before setValue stores it. Every child has minOccurs 0 and
 * maxOccurs 1, so a Function with none of them still validates, and its getters then return null.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of Function: element "Function" with its children in the order listed here.
 */
public class FunctionDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public FunctionDescriptor() {
		super();
		xmlName = "Function";
		// Under a sequence compositor, the order in which the blocks below call addFieldDescriptor
		// is the order the children take inside the element, so moving a block changes the
		// expected layout.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _functionName
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_functionName", "FunctionName", org.exolab.castor.xml.NodeType.Element);
		// A String is set whole, so it is immutable: Castor collects the element text and calls
		// setValue once, which is why newInstance returns null.
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Function target = (Function) object;
				return target.getFunctionName();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Function target = (Function) object;
					target.setFunctionName( (java.lang.String) value);
				} catch (Exception ex) {
					// Failures from the cast or the setter are rethrown as IllegalStateException
					// carrying just the text of the original.
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				return null;
			}
		} );
		// Single-valued: setValue stores the one text, and getValue hands back the current string
		// for writing.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		// At most one FunctionName is allowed, and minOccurs 0 leaves it optional; when it is
		// absent, getFunctionName returns null.
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _functionID
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_functionID", "FunctionID", org.exolab.castor.xml.NodeType.Element);
		// FunctionID follows the same string pattern; the element name "FunctionID" has to match
		// the file exactly, since XML names are case-sensitive.
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Function target = (Function) object;
				return target.getFunctionID();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Function target = (Function) object;
					target.setFunctionID( (java.lang.String) value);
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

		//-- _syntax
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_syntax", "Syntax", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Function target = (Function) object;
				return target.getSyntax();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Function target = (Function) object;
					target.setSyntax( (java.lang.String) value);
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

		//-- _description
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_description", "Description", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Function target = (Function) object;
				return target.getDescription();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Function target = (Function) object;
					target.setDescription( (java.lang.String) value);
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

		//-- _hint
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_hint", "Hint", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Function target = (Function) object;
				return target.getHint();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Function target = (Function) object;
					target.setHint( (java.lang.String) value);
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

		//-- _expression
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_expression", "Expression", org.exolab.castor.xml.NodeType.Element);
		// Expression is kept as raw text; nothing in this descriptor parses or checks it.
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Function target = (Function) object;
				return target.getExpression();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Function target = (Function) object;
					target.setExpression( (java.lang.String) value);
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

		//-- _arguments
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Arguments.class, "_arguments", "Arguments", org.exolab.castor.xml.NodeType.Element);
		// Arguments is the only child that isn't a string, so it alone is not marked immutable and
		// has a newInstance that builds the object to fill.
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Function target = (Function) object;
				return target.getArguments();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Function target = (Function) object;
					target.setArguments( (Arguments) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			// Castor fills this empty Arguments from the nested element's children and then passes
			// it to setValue, which stores the reference as given.
			public Object newInstance( Object parent ) {
				return new Arguments();
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Like the strings, Arguments is optional; a Function without it keeps getArguments
		// returning null, so readers must handle that case.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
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
	 * Nothing in this class assigns identity, so null is returned and Function has no identity
	 * field.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return com.obvivio.iv.config.schema.Function.class;
	}

	/**
	 * nsPrefix and nsURI stay null, so the element is matched without a namespace.
	 */
	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * Returning this makes the descriptor its own type validator, so the minimum and maximum
	 * counts attached above are what validation checks for each Function.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}
}
