/*
 * Maps Feature to an unqualified "Feature" element whose four values are all XML attributes: a
 * required Name string and three optional booleans. The three boolean handlers share one pattern
 * built on Feature's has and delete methods. A missing attribute leaves the presence flag false,
 * and getValue then returns null, so the attribute is left out again on writing. An attribute
 * given as either true or false is stored and written back.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of Feature: element "Feature" with its children in the order listed here.
 */
public class FeatureDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public FeatureDescriptor() {
		super();
		xmlName = "Feature";
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _name
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_name", "Name", org.exolab.castor.xml.NodeType.Attribute);
		// Strings can't be filled in place, so they are marked immutable; Castor passes the
		// complete value to setValue, and newInstance returns null.
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Feature target = (Feature) object;
				return target.getName();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Feature target = (Feature) object;
					target.setName( (java.lang.String) value);
				} catch (Exception ex) {
					// Any exception in the cast or the setter is rethrown as IllegalStateException
					// with only its text kept.
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				return null;
			}
		} );
		desc.setMultivalued(false);
		// Required, together with the count of exactly one set below, means a Feature element
		// without a Name attribute breaks the descriptor's rules.
		desc.setRequired(true);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _nonDashboard
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_nonDashboard", "NonDashboard", org.exolab.castor.xml.NodeType.Attribute);
		// The field type is primitive boolean, but the handler passes Boolean objects so that null
		// can stand for an absent attribute.
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Feature target = (Feature) object;
				// Example: with no NonDashboard attribute in the file, hasNonDashboard is false
				// and null is returned, so nothing is written, even though getNonDashboard would
				// report the default false.
				if (!target.hasNonDashboard()) return null;
				return (target.getNonDashboard() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Feature target = (Feature) object;
					// A null value only clears the presence flag through deleteNonDashboard and
					// leaves the stored boolean untouched, so callers must check hasNonDashboard
					// before trusting getNonDashboard.
					if (value == null) {
						target.deleteNonDashboard();
						return;
					}
					// Example: NonDashboard="false" arrives as Boolean.FALSE;
					// setNonDashboard(false) stores it and sets the flag, and getValue later
					// returns Boolean.FALSE, so the attribute survives a round trip.
					target.setNonDashboard( ((java.lang.Boolean) value).booleanValue());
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

		//-- _dashboardNormal
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_dashboardNormal", "DashboardNormal", org.exolab.castor.xml.NodeType.Attribute);
		// This is the same presence-aware pattern as NonDashboard, applied to DashboardNormal
		// through its own has, set and delete methods.
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Feature target = (Feature) object;
				if (!target.hasDashboardNormal()) return null;
				return (target.getDashboardNormal() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Feature target = (Feature) object;
					if (value == null) {
						target.deleteDashboardNormal();
						return;
					}
					target.setDashboardNormal( ((java.lang.Boolean) value).booleanValue());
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

		//-- _dashboardMax
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_dashboardMax", "DashboardMax", org.exolab.castor.xml.NodeType.Attribute);
		// The same pattern again for DashboardMax; any change to how absent booleans are handled
		// has to be made in all three handlers to keep them alike.
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Feature target = (Feature) object;
				if (!target.hasDashboardMax()) return null;
				return (target.getDashboardMax() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Feature target = (Feature) object;
					if (value == null) {
						target.deleteDashboardMax();
						return;
					}
					target.setDashboardMax( ((java.lang.Boolean) value).booleanValue());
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

	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	/**
	 * Nothing in this class assigns identity, so this returns null and Feature has no identity
	 * field.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return com.obvivio.iv.config.schema.Feature.class;
	}

	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * The descriptor is its own type validator, so validating a Feature checks the field
	 * validators built in the constructor, such as the single required Name.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}
}
