/*
 * Replaces a named configuration list of a server, or of another object type, with a single
 * SetConfigurationList request. doStartTag rejects a missing or empty Name or ListName with a
 * ValidateException, then builds the request before the body runs. doEndTag sends it once and
 * publishes any fault as the errorSetServerPropertyList page attribute.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
* This class implements functionality for <font face="courier">setServerPropertyList</font>.<br>
*	It simply creates the DOM tree representing the appropriate request XML, and
*	inherits functionality for sending requests and processing responses.<br>
*/

public class SetServerPropertyListTag extends OutermostTag
{

	// incoming parameters
	private transient String sName = null;
	private transient String sListName = null;
	private transient String sObjectType = null;


	public final void setName( String sName ) {

		this.sName = sName;

	}

	public final void setListName( String sListName ) {

		this.sListName = sListName;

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

		// Both checks use the same localized message, filled in with the offending attribute name,
		// so the page author learns which attribute is missing.
		if( sName == null || sName.length() == 0 ) {

			ValidateException ex = new ValidateException();
			ex.setTagClass( "SetServerPropertyListTag" );
			ex.setDescription(
					MessageFormat.format(
						StaticFuncs.getResources( this.getClass(), getLocale() ).getString( 13 ),
						new String[]{ "Name" }
					)
				);
			throw ex;

		}

		if( sListName == null || sListName.length() == 0 ) {

			ValidateException ex = new ValidateException();
			ex.setTagClass( "SetServerPropertyListTag" );
			ex.setDescription(
					MessageFormat.format(
						StaticFuncs.getResources( this.getClass(), getLocale() ).getString( 13 ),
						new String[]{ "ListName" }
					)
				);
			throw ex;

		}

		this.constructElements();
		return EVAL_BODY_BUFFERED;

	}

	/**
	* lifecycle
	*/
	public int doEndTag()
		throws JspException
	{

		HttpResponse hr = submitRequest();
		// A null response ends the tag without setting the error attribute.
		if( hr == null ) {

			return EVAL_PAGE;

		}

		processResponse( hr );
		if( didFaultOccur() ) {

			pageContext.setAttribute( "errorSetServerPropertyList", eo );

		}
		return EVAL_PAGE;

	}


	/**
	* constructElements
	*	Creates all the elements to submit to the server.
	*/
	protected void constructElements()
		throws JspException
	{

			Element elem1 = null;

			Element elem1_1 = null;
			Element elem1_2 = null;
			Element elem1_3 = null;

			Element elem2 = null;
			Element elem2_1 = null;
			Element elem2_2 = null;

			// Unlike setServerProperties, Domain always carries a Name, since doStartTag has
			// already guaranteed that sName is non-empty.
			createRootElementForTag( "SetConfigurationList" );

			elem1 = createChildElement( elem, "Domain" );
			elem1_1 = createChildElement( elem1, "Type" );
			this.setElementBody( elem1_1, "Server" );

			elem1_2 = createChildElement( elem1, "Name" );
			this.setElementBody( elem1_2, sName );

			
			elem2 = createChildElement( elem, "Object" );
			elem2_1 = createChildElement( elem2, "Type" );
			// The Object Name, which is the server name again, is added only for a Server type,
			// compared case-insensitively, or when no type is given and Server is assumed.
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
				elem2_2 = createChildElement( elem2, "Name" );
				this.setElementBody( elem2_2, sName );

			}

			// ListName is a direct child of the root placed after Object; no list items are built
			// here.
			elem1_3 = createChildElement( elem, "ListName" );
			this.setElementBody( elem1_3, sListName );

	}


	/**
	 * Resets all three attributes so a reused instance does not keep an earlier list name.
	 */
	public void release()
	{

		super.release();

		sName = null;
		sListName = null;
		sObjectType = null;

	}

}
