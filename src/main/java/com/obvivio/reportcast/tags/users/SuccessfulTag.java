/*
 * Adds success-notification flags to an enclosing job request. Placed directly inside a JobsTag,
 * it appends SendEmailForSuccess and AttachReportInEmail elements holding "1" or "0" under the
 * element findElement returns for SetAttributes, or for User when there is none. Each setter
 * validates and converts its attribute before doStartTag builds the elements. An unset attribute
 * adds nothing.
 */
package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class SuccessfulTag extends TagBase {
/**********************************************************************************************************************
 *	This tag is used to send notifications to users when a job runs successfully
 **********************************************************************************************************************/

//----------------------------------------------------------------------------------------------------------------------
// Properties standing for attributes
//----------------------------------------------------------------------------------------------------------------------

	private transient String sSendEmail = null;
	/**
	 * Null means not set; otherwise holds "1" or "0".
	 */
	private transient String sAttachDoc = null;

	public void setSendEmail ( String s ) throws JspException {
		// Spaces and case are ignored, e.g. " TRUE " becomes "1"; any other word raises a
		// ValidateException carrying the value.
		if ( s != null ) {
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

	public void setAttachDoc ( String s ) throws JspException {
		if ( s != null ) {
			s = s.trim ().toLowerCase ();

			if ( !existsInList ( s, new String[] { "true", "false" } ) ) {
				ValidateException ve = new ValidateException ();
				ve.setTagClass ( "CreateUserTag" );
				ve.setDescription ( MessageFormat.format ( StaticFuncs.getResources ( getClass (), getLocale () ).getString ( 5 ), s ) );
				throw ve;
			}

			sAttachDoc = ( s.equalsIgnoreCase ( "true" ) ? "1" : "0" );
		}
		else
			sAttachDoc = null;
	}

	//----------------------------------------------------------------------------------------------------------------------
// Methods from TagSupport Class
//----------------------------------------------------------------------------------------------------------------------
	public int doStartTag () throws JspException {
		// Only a direct parent counts; a JobsTag further up does not satisfy this check.
		if ( !( getParent () instanceof JobsTag ) ) {
			ValidateException ve = new ValidateException ();
			ve.setTagClass ( "SuccessfulTag" );
			ve.setDescription ( StaticFuncs.getResources ( getClass (), getLocale () ).getString ( 3 ) );
			throw ve;
		}

		// Elements are built at the start tag, so attributes must already be set; doEndTag adds
		// nothing.
		constructElements ();
		return ( 2 );
	}

	public int doEndTag () throws JspException {
		return ( EVAL_PAGE );
	}

	protected final void constructElements () throws JspException {
		Element esAttr;

		esAttr = findElement ( "SetAttributes" );
		// Falls back to User when no SetAttributes element is found; with neither, the tag fails.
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
			elem = createChildElement ( esAttr, "SendEmailForSuccess" );
			setElementBody ( elem, sSendEmail );
		}

		if ( sAttachDoc != null ) {
			elem = createChildElement ( esAttr, "AttachReportInEmail" );
			setElementBody ( elem, sAttachDoc );

		}
	}

	/** cleans up */
	public void release () {
		super.release ();
		sSendEmail = null;
		sAttachDoc = null;
	}
}
// end SuccessfulTag.java
