/*
 * Tells Castor how a UIConfig maps to a "UIConfig" element with five optional child elements, each
 * allowed at most once and in the order their descriptors are added below. The three boolean
 * children go through handlers that use UIConfig's has-flags: reading an element sets the value
 * and raises the flag, and writing skips any flag that is down. The two string children pass
 * straight through their getters and setters, with null meaning absent.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of UIConfig: element "UIConfig" with its children in the order listed here.
 */
public class UIConfigDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public UIConfigDescriptor() {
		super();
		xmlName = "UIConfig";
		// Sequence compositor: the children must appear in the order of the descriptors added
		// below.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _showToc
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_showToc", "ShowToc", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				UIConfig target = (UIConfig) object;
				// Returning null for an unset flag makes the marshaller write no ShowToc element,
				// so an absent element stays absent on a round trip. Example: a file without
				// ShowToc leaves hasShowToc false and is written back without it, while a file
				// with ShowToc set to false raises the flag and is written back with false.
				if (!target.hasShowToc()) return null;
				return (target.getShowToc() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					UIConfig target = (UIConfig) object;
					// A null value clears the flag instead of unboxing, which would throw.
					if (value == null) {
						target.deleteShowToc();
						return;
					}
					target.setShowToc( ((java.lang.Boolean) value).booleanValue());
				} catch (Exception ex) {
					// Any failure, such as a value that is not a Boolean, is rethrown as
					// IllegalStateException carrying only the original exception's text.
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// Null, because the value is a simple type and not an object that Castor must
				// create and fill.
				return null;
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		// Zero or one ShowToc; the other four children use the same bounds.
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _defaultSavingFolder
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_defaultSavingFolder", "DefaultSavingFolder", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				UIConfig target = (UIConfig) object;
				// A null folder is returned as it is, which leaves the element out on writing.
				return target.getDefaultSavingFolder();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					UIConfig target = (UIConfig) object;
					target.setDefaultSavingFolder( (java.lang.String) value);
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

		//-- _showParameterPanel
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_showParameterPanel", "ShowParameterPanel", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				UIConfig target = (UIConfig) object;
				// Same absent-versus-false handling as ShowToc, using the ShowParameterPanel flag.
				if (!target.hasShowParameterPanel()) return null;
				return (target.getShowParameterPanel() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					UIConfig target = (UIConfig) object;
					if (value == null) {
						target.deleteShowParameterPanel();
						return;
					}
					target.setShowParameterPanel( ((java.lang.Boolean) value).booleanValue());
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

		//-- _showFacebookCommentPanel
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_showFacebookCommentPanel", "ShowFacebookCommentPanel", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				UIConfig target = (UIConfig) object;
				// Same handling again, using this element's own has-flag.
				if (!target.hasShowFacebookCommentPanel()) return null;
				return (target.getShowFacebookCommentPanel() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					UIConfig target = (UIConfig) object;
					if (value == null) {
						target.deleteShowFacebookCommentPanel();
						return;
					}
					target.setShowFacebookCommentPanel( ((java.lang.Boolean) value).booleanValue());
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

		//-- _defaultPrintFormat
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_defaultPrintFormat", "DefaultPrintFormat", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				UIConfig target = (UIConfig) object;
				// Null when DefaultPrintFormat was never given, so the element is left out.
				return target.getDefaultPrintFormat();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					UIConfig target = (UIConfig) object;
					target.setDefaultPrintFormat( (java.lang.String) value);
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

	}

	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	/**
	 * UIConfig extends no described class, so no parent descriptor is returned.
	 */
	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	/**
	 * identity is never assigned in this class, so this returns null and UIConfig has no identity
	 * field.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return com.obvivio.iv.config.schema.UIConfig.class;
	}

	/**
	 * nsPrefix and nsURI are never assigned, so the element has no namespace.
	 */
	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * The descriptor itself validates UIConfig, applying the field validators set in the
	 * constructor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}
}
