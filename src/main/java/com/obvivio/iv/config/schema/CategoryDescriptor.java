/*
 * Maps a Category element to Category: first an optional CategoryName string, then any number of
 * Function children, in that order as the sequence compositor requires. The name is set as a whole
 * through setCategoryName. Each function is created empty by newInstance and appended through
 * addFunction, so getFunction later lists them in file order.
 */
package com.obvivio.iv.config.schema;

/**
 * Castor descriptor of Category: element "Category" with its children in the order listed here.
 */
public class CategoryDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public CategoryDescriptor() {
		super();
		xmlName = "Category";
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc;
		org.exolab.castor.xml.FieldValidator fieldValidator;

		//-- _categoryName
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_categoryName", "CategoryName", org.exolab.castor.xml.NodeType.Element);
		// Immutable String field, replaced through setValue and never filled in place, which is
		// why newInstance returns null.
		desc.setImmutable(true);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Category target = (Category) object;
				return target.getCategoryName();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Category target = (Category) object;
					// Any failure in the cast or the setter is rethrown as IllegalStateException
					// with only the original message text.
					target.setCategoryName( (java.lang.String) value);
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
		// The name is optional, so a Category without CategoryName keeps getCategoryName null.
		fieldValidator.setMinOccurs(0);
		fieldValidator.setMaxOccurs(1);
		desc.setValidator(fieldValidator);

		//-- _function
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Function.class, "_functionList", "Function", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Category target = (Category) object;
				return target.getFunction();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Category target = (Category) object;
					// Appends only, so the list keeps the order in which functions appear under
					// this category.
					target.addFunction( (Function) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// Creates a fresh, empty Function for each Function element read.
				return new Function();
			}
		} );
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// No maximum is set, so a category may list zero or more functions.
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
		return com.obvivio.iv.config.schema.Category.class;
	}

	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * Validation of the two field validators above runs through this descriptor itself.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}
}
