/*
 * Castor-bound bean with two string properties. marshal writes it as XML to a Writer or a SAX
 * handler, and unmarshal reads one from a Reader. validate and isValid check it with a Castor
 * Validator. BirtViewerExtensionDescriptor in this package maps the two fields to the elements
 * InteractiveViewer and BirtStudio.
 */
package com.obvivio.birtviewer.extension.schema;

public class BirtViewerExtension implements java.io.Serializable
{

    private java.lang.String _interactiveViewer;
    private java.lang.String _birtStudio;


	public java.lang.String getBirtStudio()
	{
		return this._birtStudio;
	}



	public java.lang.String getInteractiveViewer()
	{
		return this._interactiveViewer;
	}


	/**
	 * Only a ValidationException is turned into false; any other exception still propagates.
	 */
	public boolean isValid()
	{
		try
		{
			this.validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex)
		{
			return false;
		}
		return true;
	}


	public void marshal(java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException
			{
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}


	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException
			{
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}


	public void setBirtStudio(java.lang.String birtStudio)
	{
		this._birtStudio = birtStudio;
	}


	public void setInteractiveViewer(java.lang.String interactiveViewer)
	{
		this._interactiveViewer = interactiveViewer;
	}


	/**
	 * The Castor call returns Object, hence the cast to this class.
	 */
	public static com.obvivio.birtviewer.extension.schema.BirtViewerExtension unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException
	{
		return (com.obvivio.birtviewer.extension.schema.BirtViewerExtension)
				org.exolab.castor.xml.Unmarshaller.unmarshal(com.obvivio.birtviewer.extension.schema.BirtViewerExtension.class, reader);
	}

	public void validate()
		throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
