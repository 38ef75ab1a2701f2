/*
 * Describes to Castor how a Values object maps to an XML element named "Values" that holds a
 * sequence of zero or more "ValueDef" child elements. The constructor builds one multivalued field
 * descriptor whose handler reads the whole list through Values.getValueDef() and writes one
 * element at a time through Values.addValueDef, so the order of elements in the XML becomes the
 * order of the list. Namespace prefix, namespace URI and identity are never assigned, so their
 * getters return null.
 */
package com.obvivio.iv.config.schema;

public class ValuesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;
	
	public ValuesDescriptor() {
		super();
		xmlName = "Values";
		
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl ddesc;
		org.exolab.castor.xml.FieldValidator fieldValidator;
		// With a sequence compositor, child elements are expected in the order their field
		// descriptors are added; here only one is added.
		setCompositorAsSequence();
		
		// _valueDefList
		ddesc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(ValueDef.class, "_valueDefList", "ValueDef", org.exolab.castor.xml.NodeType.Element);
		// On marshalling, getValue hands back the array built by Values.getValueDef(). On
		// unmarshalling, setValue is called once per ValueDef element, so it appends with
		// addValueDef rather than replacing the list.
		ddesc.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				Values tempObj = (Values) object;
				return tempObj.getValueDef();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Values target = (Values) object;
					target.addValueDef( (ValueDef) value);
				} catch (Exception ex) { 
					throw new IllegalStateException(ex.toString()); 
				}
			}
			// Supplies the empty ValueDef that Castor fills from a child element before passing it
			// to setValue.
			public Object newInstance( Object parent ) {
				return new ValueDef();
			}
		} );
		ddesc.setMultivalued(true);
		addFieldDescriptor(ddesc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ //-- local scope
			// A minimum of 0 lets a Values element with no ValueDef children pass validation; no
			// maximum is set.
			fieldValidator.setMinOccurs(0);
		}
		ddesc.setValidator(fieldValidator);
	}
	
	public org.exolab.castor.mapping.AccessMode getAccessMode()
	{
		return null;
	}
	
	public org.exolab.castor.mapping.ClassDescriptor getExtends()
	{
		return null;
	}
	
	public org.exolab.castor.mapping.FieldDescriptor getIdentity()
	{
		return identity;
	}
	
	public Class getJavaClass()
	{
		return com.obvivio.iv.config.schema.Values.class;
	}
	
	public java.lang.String getNameSpacePrefix()
	{
		return nsPrefix;
	}
	
	public java.lang.String getNameSpaceURI()
	{
		return nsURI;
	}
	
	public org.exolab.castor.xml.TypeValidator getValidator()
	{
		return this;
	}
	
	public java.lang.String getXMLName()
	{
		return xmlName;
	}
	
}
