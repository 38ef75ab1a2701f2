/*
 * Maps IVConfig to the unqualified root element "IVConfig", which has seven optional children in a
 * fixed sequence: a running-mode enum, three strings and three nested sections. The running mode
 * goes through an EnumFieldHandler wrapped around a plain handler, and the strings are immutable
 * values set whole. For each nested section, newInstance returns an empty object that Castor fills
 * before setValue stores it. Every child allows zero or one occurrence, so an empty IVConfig
 * element is valid and yields an IVConfig whose getters all return null.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of IVConfig: element "IVConfig" with its children in the order listed here.
 */
public class IVConfigDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public IVConfigDescriptor() {
		super();
		xmlName = "IVConfig";
		// Under a sequence compositor, the children must follow the order in which the blocks
		// below call addFieldDescriptor, from RunningMode first to CalculationDialog last.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _runningMode
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvivio.iv.config.schema.types.RunningModeType.class, "_runningMode", "RunningMode", org.exolab.castor.xml.NodeType.Element);
		{
		// This inner handler only moves already-converted RunningModeType values in and out of
		// IVConfig; it is not installed directly but wrapped below.
		org.exolab.castor.xml.XMLFieldHandler handler = new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				// On writing, the wrapping EnumFieldHandler receives this constant and turns it
				// into element text.
				return ((IVConfig) object).getRunningMode();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					((IVConfig) object).setRunningMode( (com.obvivio.iv.config.schema.types.RunningModeType) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// No instance is created for the enum, because its value comes from converting
				// text rather than from being filled in place.
				return null;
			}
		};
		// The text of the element is turned into the constant through RunningModeType.valueOf.
		desc.setHandler( new org.exolab.castor.xml.handlers.EnumFieldHandler(com.obvivio.iv.config.schema.types.RunningModeType.class, handler) );
		// The descriptor is marked immutable after the wrapping handler is installed, so the enum
		// value is assigned whole.
		desc.setImmutable(true);
		}
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _exportNameConfig
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_exportNameConfig", "ExportNameConfig", org.exolab.castor.xml.NodeType.Element);
		// Strings are immutable: Castor sets each one whole through setValue, so newInstance
		// returns null.
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				IVConfig target = (IVConfig) object;
				return target.getExportNameConfig();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					IVConfig target = (IVConfig) object;
					target.setExportNameConfig( (java.lang.String) value);
				} catch (Exception ex) {
					// A failing cast or setter is rethrown as IllegalStateException, which keeps
					// only the original exception's text.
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

		//-- _floatingFooter
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_floatingFooter", "FloatingFooter", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				IVConfig target = (IVConfig) object;
				return target.getFloatingFooter();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					IVConfig target = (IVConfig) object;
					target.setFloatingFooter( (java.lang.String) value);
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

		//-- _viewPort
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_viewPort", "ViewPort", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				IVConfig target = (IVConfig) object;
				return target.getViewPort();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					IVConfig target = (IVConfig) object;
					target.setViewPort( (java.lang.String) value);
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

		//-- _uIConfig
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(UIConfig.class, "_uIConfig", "UIConfig", org.exolab.castor.xml.NodeType.Element);
		// UIConfig is a nested section, so unlike the strings it is not immutable, and newInstance
		// supplies the object to fill.
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				IVConfig target = (IVConfig) object;
				return target.getUIConfig();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					IVConfig target = (IVConfig) object;
					target.setUIConfig( (UIConfig) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// Each UIConfig element gets a fresh UIConfig; Castor fills it from the UIConfig
				// child and then calls setValue, which stores it as the single instance.
				return new UIConfig();
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _features
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Features.class, "_features", "Features", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				IVConfig target = (IVConfig) object;
				return target.getFeatures();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					IVConfig target = (IVConfig) object;
					target.setFeatures( (Features) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// Features follows the same pattern; its Role children are filled in under
				// FeaturesDescriptor.
				return new Features();
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _calculationDialog
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(CalculationDialog.class, "_calculationDialog", "CalculationDialog", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				IVConfig target = (IVConfig) object;
				return target.getCalculationDialog();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					IVConfig target = (IVConfig) object;
					target.setCalculationDialog( (CalculationDialog) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// CalculationDialog follows the same pattern; a second CalculationDialog element
				// would exceed the maxOccurs of one set just below.
				return new CalculationDialog();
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
	 * Returns null, so IVConfig's descriptor takes no fields from another descriptor.
	 */
	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	/**
	 * Nothing in this class assigns identity, so this returns null and IVConfig has no identity
	 * field.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return com.obvivio.iv.config.schema.IVConfig.class;
	}

	/**
	 * nsPrefix and nsURI are left null, so the root element is expected without a namespace.
	 */
	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * The descriptor is its own type validator, so validating IVConfig applies the per-child
	 * occurrence limits set in the constructor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}
}
