package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tag that sets volume attributes collected from its body. Attributes whose value is blank are
 * removed from the set request and sent in a second request, which removes them so they go back to
 * their defaults.
 */
public class SetVolumePropertiesTag extends OutermostTag
{
	//attributes		
	private transient String 	sName   = null;	//optional
	/**
	 * bEmptyList is true when there is nothing left to set, so the set request is skipped.
	 */
	private transient boolean	bEmptyList = false;		
	
	public SetVolumePropertiesTag()
	{
	}
	
	
	public final void setName(String sName)
	{
		this.sName = sName;
	}
	
	
	public int doStartTag()throws JspException
	{
		bEmptyList = false;
		constructElements();
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	
	/**
	 * updateDOMTree must run before submitRequest, because it strips the blank attributes out of
	 * the set request.
	 */
	public int doEndTag()throws JspException
	{
		// Check the existing set of attributes for blank values...
		Vector vBlankAttributes = updateDOMTree();	
		if (!bEmptyList)
		{
			//Set the values in the configuration now!
			HttpResponse response = submitRequest();
			if (response == null)
				return EVAL_PAGE;
			
			processResponse(response);
			//if some error occurred then simply store the error object and continue with rest of the functionality
			if (didFaultOccur())
			{
				pageContext.setAttribute("errorSetVolumeProperties", eo);
			}
		}

		// call the method to set default value
		if (vBlankAttributes != null && vBlankAttributes.size() > 0)
		{
			constructDOMForSettingDefaultValue(vBlankAttributes);
			//Set the values in the configuration now!
			HttpResponse response = submitRequest();
			if (response == null)
				return EVAL_PAGE;
			processResponse(response);
			
			// This checks eo directly rather than calling didFaultOccur, unlike the set request
			// above.
			if (eo != null)
			{
				pageContext.setAttribute("errorSetVolumeProperties", eo);
				return EVAL_PAGE;
			}
		}
		return EVAL_PAGE;
	}
	
	
	/**
	 * sName is optional; without it, Domain and Object carry only the Type.
	 */
	public void constructElements()throws JspException
	{
		createRootElementForTag("SetConfigurationAttributes");
		//Domain
		Element elemDomain = createChildElement(elem, "Domain");
		//Types
		setElementBody(createChildElement(elemDomain, "Type"), "Volume");
		if (sName != null)
			setElementBody(createChildElement(elemDomain, "Name"), sName);

		//Object
		Element elemObject = createChildElement(elem, "Object");
		//Types
		setElementBody(createChildElement(elemObject, "Type"), "Volume");
		if (sName != null)
			setElementBody(createChildElement(elemObject, "Name"), sName);
	}
	

	public void constructDOMForSettingDefaultValue(Vector vPropertyName)throws JspException
	{
		createRootElementForTag("RemoveConfigurationAttributes");
		//Domain
		Element elemDomain = createChildElement(elem, "Domain");
		//Types
		setElementBody(createChildElement(elemDomain, "Type"), "Volume");
		if (sName != null)
			setElementBody(createChildElement(elemDomain, "Name"), sName);

		//Object
		Element elemObject = createChildElement(elem, "Object");
		//Types
		setElementBody(createChildElement(elemObject, "Type"), "Volume");
		if (sName != null)
			setElementBody(createChildElement(elemObject, "Name"), sName);

		Element elemRemoveChangedAttr = createChildElement(elem, "Attributes");
		
		String sAttr = null;
		int iAttrLen = vPropertyName.size();
						
		//AttributeName's
		Element elemAttributeName = null;
		
		for(int i = 0; i < iAttrLen; i++)
		{
			sAttr = (String) vPropertyName.elementAt(i);
			
			elemAttributeName = createChildElement(elemRemoveChangedAttr, "AttributeName");
			setElementBody(elemAttributeName, sAttr);
		}
	}
	
	
	//this method checks the "Attributes" elements of the document;
	//every attribute whose value is blank is removed from the tree.
	//Returns: Vector containing the Name of Attribute for which Value is Blank,
	//or null if the document has no "Attributes" element
	private Vector updateDOMTree()
	{
		Vector vBlankAttributes = new Vector();
		String sName=null;
		int HaveChildNodes=0;
		//Get elements with name "Attributes"
		NodeList nlAttributes = this.getDocument().getElementsByTagName("Attributes");
		if (nlAttributes.getLength() == 0)
		{
			bEmptyList = true;
			return null;
		}

		//dynamically collect blank attributes
		Vector vIndexesToRemove = null;

	
		Node node = null;
		NodeList nlChildNodes = null;
		Node childNode = null;
		Node grandChildNode = null;
		NodeList nlGrandChildNode = null;
		String sGrandChildNodeName = null;
		String textnodes;
		
		int len = nlAttributes.getLength();
		for (int i = 0; i < len; i++)
		{
			node  = nlAttributes.item(i);
			nlChildNodes  = node.getChildNodes();
			                         
			HaveChildNodes=nlChildNodes.getLength();             
			vIndexesToRemove = new Vector();
			int chLen = nlChildNodes.getLength();
					
			for (int j = 0; j < chLen; j++)
			{
				childNode = nlChildNodes.item(j);
				
				if (childNode.hasChildNodes() && childNode.getChildNodes().item(0).hasChildNodes())
				{
					nlGrandChildNode = childNode.getChildNodes();
					
					int chLen1 = nlGrandChildNode.getLength();
					
					for (int k = 0; k < chLen1; k++)
					{
						grandChildNode = nlGrandChildNode.item(k);
						sGrandChildNodeName = grandChildNode.getNodeName();
						
						if (grandChildNode.hasChildNodes())
						{
							textnodes = grandChildNode.getFirstChild().getNodeValue();
							
							if (sGrandChildNodeName.equalsIgnoreCase("Name"))
							{
								sName  = textnodes;
							}
							else if (!sName.equalsIgnoreCase("TransLogPartition"))
							{
								if ((sGrandChildNodeName.equalsIgnoreCase("Value")) && (textnodes.trim().equalsIgnoreCase("")) )							
								{
									vIndexesToRemove.addElement(new Integer(j));
									vBlankAttributes.addElement(sName);
									
								}
							}
						}
					}
				}					
			}

			//now remove the elements that are empty from this node
			int vLen = vIndexesToRemove.size();

			for (int k = vLen - 1; k >= 0; k--)
			{
				node.removeChild(nlChildNodes.item(((Integer)vIndexesToRemove.elementAt(k)).intValue()));
			}
		}
	
		if((HaveChildNodes-vBlankAttributes.size())==0)
			{
				bEmptyList = true;
			}	
		return vBlankAttributes;
	}
	
	
	/**
	 * Creates a tag and runs it with no page context.
	 */
	public static void main(String asArgs[])throws Exception
	{
		SetVolumePropertiesTag tag = new SetVolumePropertiesTag();
		tag.doStartTag();
		tag.doEndTag();
	}
	
	
	public void release()
	{
		//Always call the super
		super.release();
		
		//reset all the instance variables
		sName = null;
		bEmptyList = false;
	}
}
