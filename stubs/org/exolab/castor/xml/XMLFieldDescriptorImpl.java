// Stand-in for the XML field descriptor of the Castor XML binding under the package name
// org.exolab.castor.xml, which no served Castor version has (they keep it in
// org.exolab.castor.xml.util): only the constructor that the portal's generated descriptors call,
// handing on to the served class.
package org.exolab.castor.xml;

/**
 * Describes how one field of a class is written to and read from XML: its Java type, the field
 * name, the XML name and whether it is an element, an attribute or text.
 */
public class XMLFieldDescriptorImpl extends org.exolab.castor.xml.util.XMLFieldDescriptorImpl
{
	public XMLFieldDescriptorImpl( Class fieldType, String fieldName, String xmlName,
			NodeType nodeType )
	{
		super( fieldType, fieldName, xmlName, nodeType );
	}
}
