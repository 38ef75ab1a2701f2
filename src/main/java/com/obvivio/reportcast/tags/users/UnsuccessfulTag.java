/*
 * Adds a failure-notification flag to an enclosing job request. Placed directly inside a JobsTag,
 * it appends a SendEmailForFailure element holding "1" or "0" under the element findElement
 * returns for SetAttributes, or for User when there is none. The sendEmail setter validates and
 * converts the value before doStartTag builds the element; when it is unset, nothing is added.
 */
package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class UnsuccessfulTag extends TagBase {
/**********************************************************************************************************************
 *	This tag is used to send notifications to users when a job fails
 **********************************************************************************************************************/

//----------------------------------------------------------------------------------------------------------------------
// Properties standing for attributes
//----------------------------------------------------------------------------------------------------------------------

	private transient String sSendEmail = null;

	public void setSendEmail ( String s ) throws JspException {
		if ( s != null ) {
			// Spaces and case are ignored, e.g. " False " becomes "0"; other words raise a
			// ValidateException carrying the value.
			s = s.trim ().toLowerCase ();

			if ( !existsInList ( s, new String[] { "true", "false" } ) ) {
				ValidateException ve = new ValidateException ();
				ve.setTagClass ( "CreateUserTag" );
				ve.setDescription ( MessageFormat.format ( StaticFuncs.getResources ( getClass (), getLocale () ).getString ( 7 ), s ) );
				throw ve;
			}

			sSendEmail = ( s.equalsIgnoreCase ( "true" ) ? "1" : "0" );
		}
		else
			sSendEmail = null;
	}

	//----------------------------------------------------------------------------------------------------------------------
// Methods from TagSupport Class
//----------------------------------------------------------------------------------------------------------------------
	public int doStartTag () throws JspException {
		// Only a direct JobsTag parent passes this check.
		if ( !( getParent () instanceof JobsTag ) ) {
			ValidateException ve = new ValidateException ();
			ve.setTagClass ( "SuccessfulTag" );
			ve.setDescription ( StaticFuncs.getResources ( getClass (), getLocale () ).getString ( 3 ) );
			throw ve;
		}

		// The element is built at the start tag; doEndTag adds nothing.
		constructElements ();
		return ( 2 );
	}

	public int doEndTag () throws JspException {
		return ( EVAL_PAGE );
	}

	protected final void constructElements () throws JspException {
		Element esAttr;

		esAttr = findElement ( "SetAttributes" );
		// Falls back to User; with neither element present, the tag fails.
		if ( esAttr == null )
			esAttr = findElement ( "User" );

		if ( esAttr == null ) {
			ValidateException ve = new ValidateException ();
			ve.setTagClass ( "JobsTag" );
			ve.setDescription ( StaticFuncs.getResources ( getClass (), getLocale () ).getString ( 0 ) );
			throw ve;
		}

		if ( sSendEmail != null ) {
			// This reassigns the inherited elem field to the new child.
			elem = createChildElement ( esAttr, "SendEmailForFailure" );
			setElementBody ( elem, sSendEmail );
		}
	}

	/** cleans up */
	public void release () {
		super.release ();
		sSendEmail = null;
	}
}
// end UnsuccessfulTag.java
