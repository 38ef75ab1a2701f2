/*
 * Maps Features to an unqualified "Features" element that holds any number of "Role" child
 * elements. On reading, Castor asks newInstance for a fresh Role, fills it from the child element,
 * and then passes it to setValue, which appends it with addRole. On writing, getValue supplies the
 * array from getRole. Unlike the string fields elsewhere, this field is not marked immutable,
 * because each Role is built up in place.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of Features: element "Features" with its children in the order listed here.
 */
public class FeaturesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public FeaturesDescriptor() {
		super();
		xmlName = "Features";
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _role
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Role.class, "_roleList", "Role", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Features target = (Features) object;
				return target.getRole();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Features target = (Features) object;
					target.addRole( (Role) value);
				} catch (Exception ex) {
					// A wrong value type or a failing addRole surfaces as IllegalStateException,
					// which holds only the original exception's text.
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				return new Role();
			}
		} );
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// minOccurs 0 with no maximum lets Features be empty or hold any number of roles.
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
		return com.obvivio.iv.config.schema.Features.class;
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
