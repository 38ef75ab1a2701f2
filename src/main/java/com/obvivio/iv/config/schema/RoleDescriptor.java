/*
 * Tells Castor how a Role maps to a "Role" element: Name is a required XML attribute and Feature a
 * repeated child element. On reading, Castor sets Name through setName and adds each Feature
 * through addFeature; on writing, it reads them back through getName and getFeature. The element
 * has no namespace, because nsPrefix and nsURI are never assigned here.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of Role: element "Role" with its children in the order listed here.
 */
public class RoleDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public RoleDescriptor() {
		super();
		xmlName = "Role";
		// Sequence compositor: child elements must come in the order their descriptors are added
		// below.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _name
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_name", "Name", org.exolab.castor.xml.NodeType.Attribute);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Role target = (Role) object;
				return target.getName();
			}
			// Any failure, such as a value that is not a String, is rethrown as
			// IllegalStateException carrying only the original exception's text.
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Role target = (Role) object;
					target.setName( (java.lang.String) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				return null;
			}
		} );
		desc.setMultivalued(false);
		desc.setRequired(true);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		fieldValidator.setMaxOccurs(1);
		// The validator is set after addFieldDescriptor, which works because the added descriptor
		// is this same object. Exactly one Name must be present.
		desc.setValidator(fieldValidator);

		//-- _feature
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Feature.class, "_featureList", "Feature", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Role target = (Role) object;
				return target.getFeature();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Role target = (Role) object;
					target.addFeature( (Feature) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			// Castor fills this new Feature from the child element and then passes it to setValue,
			// which appends it, so Features keep their document order.
			public Object newInstance( Object parent ) {
				return new Feature();
			}
		} );
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// Zero Features are allowed; for such a Role, getFeature gives an empty array and no
		// Feature element is written.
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
		// identity is never assigned in this class, so this returns null.
		return identity;
	}

	public Class getJavaClass() {
		return com.obvivio.iv.config.schema.Role.class;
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
