/*
 * Sets system-domain configuration attributes and resets any attribute given a blank value to its
 * default. doStartTag builds a SetConfigurationAttributes request whose Domain type is System, and
 * the buffered body is evaluated before doEndTag runs. In doEndTag, updateDOMTree scans the
 * request tree for Attributes elements, removes each item whose Value is blank and collects that
 * item's Name. The trimmed request is sent unless nothing is left in it. A
 * RemoveConfigurationAttributes request then lists the collected names, and faults from either
 * request are stored under errorSetSystemProperties.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This class implements functionality for <font face="courier">setSystemProperties</font>.<br>
*	It simply creates the DOM tree representing the appropriate request XML, and
*	inherits functionality for sending requests and processing responses.<br>
*/

public class SetSystemPropertiesTag extends OutermostTag
{

	// incoming parameters

	private transient String sObjectType = null;
	/**
	 * Set by updateDOMTree. It is true when the request has no Attributes element, or when every
	 * child of those elements was removed as blank; doEndTag then skips the set request.
	 */
	private transient boolean bEmptyList = false;

	

	public final void setObjectType( String sObjectType ) {

		// When this is null, both requests use System as the Object type.
		this.sObjectType = sObjectType;

	}


	// *!*  LIFE CYCLE
	// --------------------------------------------------------------------------------
	/**
	* lifecycle
	*/
	public int doStartTag()
		throws JspException
	{

		// The request tree must exist before the body is evaluated, because updateDOMTree later
		// reads it through getDocument.
		this.constructElements();
		return EVAL_BODY_BUFFERED;

	}

	/**
	* lifecycle
	*/
	public int doEndTag()
		throws JspException
	{
				
		HttpResponse	hr = null;
		Vector vResult = updateDOMTree();    
		
		if( !bEmptyList ) 
		{
			hr = submitRequest();
			if (hr == null) 
			{
				return EVAL_PAGE;
			
			}

			processResponse( hr );
			if( didFaultOccur() ) 
			{

				pageContext.setAttribute( "errorSetSystemProperties", eo );

			}
		}

		// This step runs even if the set request faulted. A null vResult, returned when there is
		// no Attributes element, skips it.
		if (vResult != null && vResult.size() > 0 ) 
		{
				// set value to default for all attributes whose value was blank (passed as empty string) 

				constructDOMForSettingDefaultValue( vResult );
				hr = submitRequest();

				if (hr == null) 
				{
					return EVAL_PAGE;			
				}

				processResponse( hr );
				// Here the fault check reads eo directly. When eo is set, it is stored under the
				// same attribute, which can replace the set request's error.
				if( eo != null ) 
				{
					pageContext.setAttribute( "errorSetSystemProperties", eo );
					return EVAL_PAGE;
			
				}	

		}

		return EVAL_PAGE;

	}


	/**
	* constructElements
	*	Creates all the elements to submit to the server.
	*/
	public void constructElements()
		throws JspException
	{

			Element elem1 = null;

			Element elem1_1 = null;

			Element elem2 = null;
			Element elem2_1 = null;


			this.createRootElementForTag( "SetConfigurationAttributes" );
			
			elem1 = createChildElement( elem, "Domain" );
			elem1_1 = createChildElement( elem1, "Type" );
			this.setElementBody( elem1_1, "System" );

			
			elem2 = createChildElement( elem, "Object" );
			elem2_1 = createChildElement( elem2, "Type" );
			
			if (sObjectType != null) {

				this.setElementBody( elem2_1, sObjectType );
				
			} else {

				// The Object element carries only a Type, with System as the default.
				this.setElementBody( elem2_1, "System" );
			}

	}


	public void constructDOMForSettingDefaultValue(Vector vResult) 
		throws JspException 
	{
			Element elem1 = null;

			Element elem1_1 = null;

			Element elem2 = null;
			Element elem2_1 = null;


			// Starts the second request, which lists only the attribute names collected from blank
			// values.
			this.createRootElementForTag( "RemoveConfigurationAttributes" );			
			elem1 = createChildElement( elem, "Domain" );
			elem1_1 = createChildElement( elem1, "Type" );
			this.setElementBody( elem1_1, "System" );

			elem2 = createChildElement( elem, "Object" );
			elem2_1 = createChildElement( elem2, "Type" );			
			if (sObjectType != null) {

				this.setElementBody( elem2_1, sObjectType );			
			} else {
			
				this.setElementBody( elem2_1, "System" );
			}

			// now add all the AttributeNames to set default value
            Element elemList = createChildElement( elem, "Attributes" );
               
            Element elemListItem = null;
            
            int nCount = vResult.size();

            // One AttributeName element per collected name, in the order the names were found.
            // Duplicates are kept.
            for (int i = 0; i < nCount; i++) 
			{                 
                    elemListItem = createChildElement(elemList,"AttributeName");
                    setElementBody(elemListItem, (String)vResult.elementAt(i));
            }
	}

	// disregard those values passed as blank and prepare for setting them with default value
	private Vector updateDOMTree()	{

        Vector vResult = new Vector();
        bEmptyList = false;
        String  strTmpStr = null;
        String sName = null;
		// getElementsByTagName searches the whole document, so Attributes elements at any depth
		// are processed.
		NodeList nlPropNameNodes = getDocument().getElementsByTagName("Attributes");
			
        int nLen = 0;
		
		if(nlPropNameNodes.getLength() == 0) {

            bEmptyList = true;
            return null;
        }

		Node nPropertyNode = null;
		NodeList nlPropertyNameNodeElements = null;

		int nCount = nlPropNameNodes.getLength();
		
		for (int i = 0; i < nCount; i++) {			
			
            nPropertyNode = nlPropNameNodes.item(i);
            nlPropertyNameNodeElements = nPropertyNode.getChildNodes();
			// nLen counts every child node, text nodes included, and feeds the all-blank check
			// below.
			nLen += nlPropertyNameNodeElements.getLength();            

			Vector vToRemove = new Vector();            
			int nLen2 = nlPropertyNameNodeElements.getLength();           
						
            for (int j = 0; j < nLen2; j++) {

                Node nPropertyItemNode = nlPropertyNameNodeElements.item(j);

                // Only items whose first child itself has children are examined. For example,
                // Attribute > Name "A", Value " " qualifies. An empty Value element has no child,
                // so it is never seen as blank.
                if (nPropertyItemNode.hasChildNodes() &&
                    nPropertyItemNode.getChildNodes().item(0).hasChildNodes()) {

                    NodeList nlPropertyItemNodes = nPropertyItemNode.getChildNodes();
                    Node nNode;
                    String strValue = null;
                    int nLen3 = nlPropertyItemNodes.getLength();
					for (int k = 0; k < nLen3; k++) {                    
                        nNode = nlPropertyItemNodes.item(k);
                        strTmpStr = nNode.getNodeName();
                        if (nNode.hasChildNodes()) {
                            strValue =  nNode.getFirstChild().getNodeValue();
                            if (strTmpStr.equalsIgnoreCase("Name")) {                               
                                // sName carries over between items, so a Value read before any
                                // Name in an item pairs with the previous item's name.
                                sName = strValue;
                            } else if (strTmpStr.equalsIgnoreCase("Value")) {                                         
                                if (strValue.trim().equalsIgnoreCase(""))  {
                                    // Example: an item with Name "Color" and Value "  " records
                                    // its index j and adds "Color" to vResult. The item is removed
                                    // below, and "Color" goes into the remove request.
                                    vToRemove.addElement(new Integer(j));
                                    vResult.addElement(sName);
                                }                                                
                            }
                        }
                    }
				}
            }            
            
			// remove from the end so the remaining indices stay valid
			for (int k = (vToRemove.size() - 1) ; k >= 0 ; k--) {

                Object oIntObj = vToRemove.elementAt(k);
                int nIndxToRemove = ((Integer)oIntObj).intValue();

                nPropertyNode.removeChild(nlPropertyNameNodeElements.item(nIndxToRemove));
            }
        }
			
        // Uses the child count of all Attributes nodes; when every child was blank, the set
        // request is skipped.
        if(nLen - vResult.size() == 0 ) {	
            bEmptyList = true;
		}
        return vResult;
    }


	public static void main( String[] args ) throws Exception {

		// Runs the start and end steps on a new instance that has no attributes set.
		SetSystemPropertiesTag	tSSP = new SetSystemPropertiesTag();
		tSSP.doStartTag();
		tSSP.doEndTag();

	}

	public void release()
	{

		// The parent state is released first. Then the object type and the flag are reset so a
		// reused handler starts fresh.
		super.release();

		sObjectType = null;
		bEmptyList = false;

	}

}
