package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This class implements functionality for <font face="courier">setServerProperties</font>.<br>
*	It simply creates the DOM tree representing the appropriate request XML, and
*	inherits functionality for sending requests and processing responses.<br>
*/

public class SetServerPropertiesTag extends OutermostTag
{

	// incoming parameters
	private transient String sName = null;
	private transient String sObjectType = null;
	/**
	 * Set by updateDOMTree when no attribute is left to send, so doEndTag skips the
	 * SetConfigurationAttributes request.
	 */
	private transient boolean bEmptyList = false;


	public final void setName( String sName ) {

		this.sName = sName;

	}

	public final void setObjectType( String sObjectType ) {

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

		// The request tree is built before the body runs, so body tags can add Attributes under
		// it; doEndTag then prunes blank values from that tree.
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
		// Must run before the first submit: it strips blank-valued attributes from the tree and
		// returns their names for the removal request.
		Vector vResult = updateDOMTree();    
		
		// The set request goes out only when at least one non-blank attribute remains; a fault
		// here is recorded but does not stop the removal request below.
		if( !bEmptyList ) {
			hr = submitRequest();
			if (hr == null) {

				return EVAL_PAGE;
			
			}

			processResponse( hr );
			if( didFaultOccur() ) {

				pageContext.setAttribute( "errorSetServerProperties", eo );

			}
		}

		if (vResult != null && vResult.size() > 0 ) {
			// set value to default for all attributes whose value was blank (passed as empty string) 

			constructDOMForSettingDefaultValue( vResult );
			hr = submitRequest();

			if (hr == null) {

				return EVAL_PAGE;			
			}

			processResponse( hr );
			if( didFaultOccur() ) {

				pageContext.setAttribute( "errorSetServerProperties", eo );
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
			Element elem1_2 = null;

			Element elem2 = null;
			Element elem2_1 = null;
			Element elem2_2 = null;


			this.createRootElementForTag( "SetConfigurationAttributes" );
			
			elem1 = createChildElement( elem, "Domain" );
			elem1_1 = createChildElement( elem1, "Type" );
			this.setElementBody( elem1_1, "Server" );

			if (sName != null) {

				elem1_2 = createChildElement( elem1, "Name" );
				this.setElementBody( elem1_2, sName );

			}
			
			elem2 = createChildElement( elem, "Object" );
			elem2_1 = createChildElement( elem2, "Type" );
			
			if (sObjectType != null) {

				this.setElementBody( elem2_1, sObjectType );
				
				// for server property the Name should be that of the server to which
				// we are connected
				if (sObjectType.equalsIgnoreCase("Server")) {

					elem2_2 = createChildElement( elem2, "Name" );
					this.setElementBody( elem2_2, sName );

				}
				
				
			} else {

				//no object type specified, assume Server
				this.setElementBody( elem2_1, "Server" );
				// With no object type given, Name is always added, even when sName is null.
				elem2_2 = createChildElement( elem2, "Name" );
					this.setElementBody( elem2_2, sName );

			}

	}
			   
	public void constructDOMForSettingDefaultValue(Vector vResult) 
		throws JspException {
	
			Element elem1 = null;

			Element elem1_1 = null;
			Element elem1_2 = null;

			Element elem2 = null;
			Element elem2_1 = null;
			Element elem2_2 = null;


			this.createRootElementForTag( "RemoveConfigurationAttributes" );
			
			elem1 = createChildElement( elem, "Domain" );
			elem1_1 = createChildElement( elem1, "Type" );
			this.setElementBody( elem1_1, "Server" );

			if (sName != null) {

				elem1_2 = createChildElement( elem1, "Name" );
				this.setElementBody( elem1_2, sName );

			}

			elem2 = createChildElement( elem, "Object" );
			elem2_1 = createChildElement( elem2, "Type" );			
			if (sObjectType != null) {

				this.setElementBody( elem2_1, sObjectType );			
			} else {
			
				this.setElementBody( elem2_1, "Server" );
			
			}

			// for server property the Name should be that of the server to which
			// we are connected
			if ( (sObjectType  == null || sObjectType.equalsIgnoreCase("Server") ) &&
				sName != null ) {

				elem2_2 = createChildElement( elem2, "Name" );
				this.setElementBody( elem2_2, sName );

			}

			
			// now add all the AttributeNames to set default value
            Element elemList = createChildElement( elem, "Attributes" );
               
            Element elemListItem = null;
            
            int nCount = vResult.size();

            // One AttributeName per blank value, in the order updateDOMTree found them; a
            // duplicate name is sent twice.
            for (int i = 0; i < nCount; i++) {                 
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
			nLen += nlPropertyNameNodeElements.getLength();            

			Vector vToRemove = new Vector();            
			int nLen2 = nlPropertyNameNodeElements.getLength();           
						
            for (int j = 0; j < nLen2; j++) {

                Node nPropertyItemNode = nlPropertyNameNodeElements.item(j);

                // Only items whose first child itself has children count as Name/Value pairs;
                // text-only or empty items are skipped.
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
                                // The Name is kept across the loop, so it must come before Value
                                // in the item; otherwise the previous item's name, or null, is
                                // recorded.
                                sName = strValue;
                            } else if (strTmpStr.equalsIgnoreCase("Value")) {                                         
                                // A Value of only whitespace counts as blank; its item index is
                                // kept for removal and its name is kept for the removal request.
                                if (strValue.trim().equalsIgnoreCase(""))  {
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
			
        // nLen holds the child count of all Attributes nodes. For example, 3 items with 3 blank
        // values gives 0, and the set request is skipped.
        if(nLen - vResult.size() == 0 ) {	
            bEmptyList = true;
		}
        return vResult;
    }


	public static void main( String[] args ) throws Exception {

		SetServerPropertiesTag	tSSP = new SetServerPropertiesTag();
		tSSP.doStartTag();
		tSSP.doEndTag();

	}

	public void release()
	{

		super.release();

		sName = null;
		sObjectType = null;
		bEmptyList = false;

	}

}
