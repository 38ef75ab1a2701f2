/*
 * Maps the Arguments element to Arguments through one multivalued field for its Argument children.
 * The remaining getters report the class and element name, and return null for namespace, identity
 * and superclass, as in the Argument descriptor.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of Arguments: element "Arguments" with its children in the order listed here.
 */
public class ArgumentsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public ArgumentsDescriptor() {
		super();
		xmlName = "Arguments";
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _argument
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Argument.class, "_argumentList", "Argument", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Arguments target = (Arguments) object;
				// When writing, the whole list is read as a fresh array from getArgument.
				return target.getArgument();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Arguments target = (Arguments) object;
					// Each Argument element read is appended, so getArgument returns them in
					// document order; nothing here removes or replaces an earlier one.
					target.addArgument( (Argument) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// Creates a new, empty Argument for each child element, which the Argument
				// descriptor's fields then fill.
				return new Argument();
			}
		} );
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// Only a minimum of zero is set, so the list may be empty or hold any number of Argument
		// elements.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);

	}

	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return com.obvivio.iv.config.schema.Arguments.class;
	}

	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}
}
