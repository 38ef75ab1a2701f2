/*
 * Castor class descriptor for BirtViewerExtension. The constructor sets the XML name and a
 * sequence compositor. It then registers one field descriptor per string property, each with a
 * handler that reads and writes through the bean's getters and setters and a string validator that
 * preserves whitespace. The remaining overrides report no access mode and no parent descriptor.
 * They return the unassigned namespace and identity fields, and the descriptor serves as its own
 * validator.
 */
package com.obvivio.birtviewer.extension.schema;

public class BirtViewerExtensionDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
{

	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;


	public BirtViewerExtensionDescriptor()
	{
		super();
		// Only the element name is set; nsPrefix and nsURI stay null, so getNameSpacePrefix and
		// getNameSpaceURI return null.
		xmlName = "BirtViewerExtension";
		// Sequence order follows registration order: InteractiveViewer is added first, then
		// BirtStudio.
		setCompositorAsSequence();


		
				org.exolab.castor.xml.XMLFieldDescriptorImpl  desc           = null;
				org.exolab.castor.xml.FieldValidator          fieldValidator = null;
				
		// Maps the Java field _interactiveViewer to the child element InteractiveViewer.
		desc = new org.exolab.castor.xml.XMLFieldDescriptorImpl(java.lang.String.class, "_interactiveViewer", "InteractiveViewer", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
			public java.lang.Object getValue( java.lang.Object object ) 
				throws IllegalStateException
			{
				BirtViewerExtension target = (BirtViewerExtension) object;
				return target.getInteractiveViewer();
			}
			public void setValue( java.lang.Object object, java.lang.Object value) 
				throws IllegalStateException, IllegalArgumentException
			{
				try {
					BirtViewerExtension target = (BirtViewerExtension) object;
					target.setInteractiveViewer( (java.lang.String) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			// The handler supplies no new instance; it only gets and sets the string value.
			public java.lang.Object newInstance( java.lang.Object parent ) {
				return null;
			}
		} );
		// Single-valued: the bean holds one InteractiveViewer string, not a collection.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
				fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ //-- local scope
		  org.exolab.castor.xml.validators.StringValidator typeValidator;
		  typeValidator = new org.exolab.castor.xml.validators.StringValidator();
		  // "preserve" keeps the text's whitespace as given when the value is validated.
		  typeValidator.setWhiteSpace("preserve");
		  fieldValidator.setValidator(typeValidator);
		}
	desc.setValidator(fieldValidator);
		// Same pattern for the second field: _birtStudio maps to element BirtStudio, registered
		// after InteractiveViewer.
		desc = new org.exolab.castor.xml.XMLFieldDescriptorImpl(java.lang.String.class, "_birtStudio", "BirtStudio", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
			public java.lang.Object getValue( java.lang.Object object ) 
				throws IllegalStateException
			{
				BirtViewerExtension target = (BirtViewerExtension) object;
				return target.getBirtStudio();
			}
			public void setValue( java.lang.Object object, java.lang.Object value) 
				throws IllegalStateException, IllegalArgumentException
			{
				try {
					BirtViewerExtension target = (BirtViewerExtension) object;
					target.setBirtStudio( (java.lang.String) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance( java.lang.Object parent ) {
				return null;
			}
		} );
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
				fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ //-- local scope
		  org.exolab.castor.xml.validators.StringValidator typeValidator;
		  typeValidator = new org.exolab.castor.xml.validators.StringValidator();
		  typeValidator.setWhiteSpace("preserve");
		  fieldValidator.setValidator(typeValidator);
		}
	desc.setValidator(fieldValidator);
	}


	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	/**
	 * identity is never assigned in this class, so this returns null.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public java.lang.Class getJavaClass() {
		return com.obvivio.birtviewer.extension.schema.BirtViewerExtension.class;
	}

	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * Returning this makes the descriptor the type validator, so checks go through the field
	 * validators set up in the constructor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public java.lang.String getXMLName() {
		return xmlName;
	}

}
