/*
 * Lists and edits the connection properties of one file, optionally scoped to a pass-through role
 * or user. populateForm fills unset form fields from request parameters and normalises them.
 * validate checks the fields each operation needs and marks the form empty when no role or user is
 * given, and processAction then dispatches on the operation. Listing goes through
 * retrieveConnectionProperties; writes build the complete new list in getFinalPropertyList from
 * the properties already on the form and send it through setConnectionProperties, which stores the
 * sent list back on the form on success.
 */
package com.obvivio.reportcast.actions;

import com.obvivio.activeportal.actions.ActionResponse;
import com.obvivio.activeportal.actions.BaseAction;
import com.obvivio.activeportal.idapiadapter.GetConnectionPropertiesAdapter;
import com.obvivio.activeportal.idapiadapter.SetConnectionPropertiesAdapter;
import com.obvivio.reportcast.forms.EditConnectionPropertiesActionForm;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfPropertyValue;
import com.obvivio.schemas.GetConnectionProperties;
import com.obvivio.schemas.GetConnectionPropertiesResponse;
import com.obvivio.schemas.PropertyValue;
import com.obvivio.schemas.SetConnectionProperties;
import com.obvivio.schemas.SetConnectionPropertiesResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditConnectionPropertiesAction extends BaseAction
{

	/**
	 * @param bean
	 * @param form
	 */
	protected void populateForm(AcRequestHandlerBean bean, ActionForm form)
	{
		EditConnectionPropertiesActionForm editPropertiesForm = (EditConnectionPropertiesActionForm) form;

		// Each field is filled from its request parameter only when the form does not already hold
		// a value, so values already bound to the form take precedence.
		if ( editPropertiesForm.getFileId( ) == null )
			editPropertiesForm.setFileId( bean.getParameter( "fileId" ) );
		if ( editPropertiesForm.getFileName( ) == null )
			editPropertiesForm.setFileName( bean.getParameter( "fileName" ) );

		if ( editPropertiesForm.getOperation( ) == null )
			editPropertiesForm.setOperation( bean.getParameter( "operation" ) );
		// The operation is trimmed and lower-cased with Locale.US so the exact-string comparisons
		// in validate and processAction treat input such as " Update " as "update".
		if ( editPropertiesForm.getOperation( ) != null )
			editPropertiesForm.setOperation( editPropertiesForm.getOperation( )
					.trim( )
					.toLowerCase( Locale.US ) );

		if ( editPropertiesForm.getPropertyName( ) == null )
			editPropertiesForm.setPropertyName( bean.getParameter( "propertyName" ) );

		if ( editPropertiesForm.getPropertyValue( ) == null )
			editPropertiesForm.setPropertyValue( bean.getParameter( "propertyValue" ) );
		if ( editPropertiesForm.getPassThroughRoleId( ) == null )
			editPropertiesForm.setPassThroughRoleId( bean.getParameter( "roleId" ) );
		if ( editPropertiesForm.getPassThroughRoleName( ) == null )
			editPropertiesForm.setPassThroughRoleName( bean.getParameter( "roleName" ) );

		if ( editPropertiesForm.getSerializedProperties( ) == null )
			editPropertiesForm.setSerializedProperties( bean.getParameter( "serializedProperties" ) );

		if ( editPropertiesForm.getPassThroughUserId( ) == null )
			editPropertiesForm.setPassThroughUserId( bean.getParameter( "userId" ) );
		if ( editPropertiesForm.getPassThroughUserName( ) == null )
			editPropertiesForm.setPassThroughUserName( bean.getParameter( "userName" ) );

		// Properties
		if ( editPropertiesForm.getPropertyName( ) != null )
			editPropertiesForm.setPropertyName( editPropertiesForm.getPropertyName( )
					.trim( ) );
		// Property name and value are trimmed here, so the name matched in getFinalPropertyList
		// and the value sent carry no surrounding blanks.
		if ( editPropertiesForm.getPropertyValue( ) != null )
			editPropertiesForm.setPropertyValue( editPropertiesForm.getPropertyValue( )
					.trim( ) );
	}

	/**
	 * find out missing parameter.
	 */
	@Override
	public MessageItem validate(AcRequestHandlerBean bean, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
	{

		MessageItem mi = null;

		EditConnectionPropertiesActionForm editPropertiesForm = (EditConnectionPropertiesActionForm) form;

		// Show the error/warning message block on the page.
		request.setAttribute( "showerroronpage", "true" );

		// A file is identified by fileId or fileName, and at least one must be non-blank; when
		// this check fails the later checks are skipped.
		if ( ( editPropertiesForm.getFileId( ) == null || editPropertiesForm.getFileId( )
				.trim( )
				.length( ) == 0 )
				&& ( editPropertiesForm.getFileName( ) == null || editPropertiesForm.getFileName( )
						.trim( )
						.length( ) == 0 ) )
		{
			mi = new MessageItem( );
			mi.setKey( "ERRMSG_MISSING_REQUIRED_PARA" );
			mi.addArgument( "fileName/fileId" );
		}

		// Pass through user/role info is optional
		if ( mi == null ) {
			// With all four pass-through identifiers blank the form is flagged empty, which makes
			// processAction forward to "empty" without calling any adapter; this is decided
			// before, and independently of, the operation checks below.
			if ( ( editPropertiesForm.getPassThroughRoleId( ) == null || editPropertiesForm.getPassThroughRoleId( )
					.trim( )
					.length( ) == 0 )
					&& ( editPropertiesForm.getPassThroughRoleName( ) == null || editPropertiesForm.getPassThroughRoleName( )
							.trim( )
							.length( ) == 0 )
					&& ( editPropertiesForm.getPassThroughUserId( ) == null || editPropertiesForm.getPassThroughUserId( )
							.trim( )
							.length( ) == 0 )
					&& ( editPropertiesForm.getPassThroughUserName( ) == null || editPropertiesForm.getPassThroughUserName( )
							.trim( )
							.length( ) == 0 ) ) {
				editPropertiesForm.setEmpty( true );
			}
		}
		if ( mi == null ) {
			if ( editPropertiesForm.getOperation( ) != null ) {
				// Operations not listed in these two branches, such as createpage,
				// createusernamepwd or an unknown value, pass validation with no further checks.
				if ( editPropertiesForm.getOperation( )
						.equals( "create" )
						|| editPropertiesForm.getOperation( )
								.equals( "update" )
						|| editPropertiesForm.getOperation( )
								.equals( "delete" )
						|| editPropertiesForm.getOperation( )
								.equals( "editpage" ) ) {
					// These four operations need a property name; a missing value is turned into
					// an empty string so later code passes a non-null value.
					if ( editPropertiesForm.getPropertyName( ) == null || editPropertiesForm.getPropertyName( )
							.trim( )
							.length( ) == 0 ) {
						mi = new MessageItem( );
						mi.setKey( "ERRMSG_MISSING_REQUIRED_PARA" );
						mi.addArgument( "propertyName" );
					}
					if ( editPropertiesForm.getPropertyValue( ) == null ) {
						editPropertiesForm.setPropertyValue( "" );
					}
				} else if ( editPropertiesForm.getOperation( )
						.equals( "deleteall" ) ) { // delete all
					// deleteall needs at least one pass-through identifier; when all four are
					// blank the error is returned, even though the empty flag above has also been
					// set.
					if ( ( editPropertiesForm.getPassThroughRoleId( ) == null || editPropertiesForm.getPassThroughRoleId( )
							.trim( )
							.length( ) == 0 )
							&& ( editPropertiesForm.getPassThroughRoleName( ) == null || editPropertiesForm.getPassThroughRoleName( )
									.trim( )
									.length( ) == 0 )
							&& ( editPropertiesForm.getPassThroughUserId( ) == null || editPropertiesForm.getPassThroughUserId( )
									.trim( )
									.length( ) == 0 )
							&& ( editPropertiesForm.getPassThroughUserName( ) == null || editPropertiesForm.getPassThroughUserName( )
									.trim( )
									.length( ) == 0 ) ) {
						mi = new MessageItem( );
						mi.setKey( "ERRMSG_MISSING_REQUIRED_PARA" );
						mi.addArgument( "roleId/roleName/userId/userName" );
					}
				}
			}
		}
		return mi;

	}

	@Override
	public ActionResponse processAction(AcRequestHandlerBean bean, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
	{
		ActionResponse ar = new ActionResponse( );
		// The mapping's input path is the default forward, kept by the write and list branches;
		// failures there are reported only through the error.
		ar.setActionForward( new ActionForward( mapping.getInput( ) ) );
		EditConnectionPropertiesActionForm aPropF = (EditConnectionPropertiesActionForm) form;
		// The empty check comes first, so a form without any pass-through identifier never reaches
		// the operation branches.
		if ( aPropF.isEmpty( ) ) {
			ar.setActionForward( mapping.findForward( "empty" ) );
		} else if ( "create".equals( aPropF.getOperation( ) )
				|| "update".equals( aPropF.getOperation( ) )
				|| "delete".equals( aPropF.getOperation( ) ) || "createusernamepwd".equals( aPropF.getOperation( ) ) ) {
			setConnectionProperties( ar, aPropF, bean );
			
		} else if ( "createpage".equals( aPropF.getOperation( ) )
				|| "editpage".equals( aPropF.getOperation( ) )
				|| "createusernamepwdpage".equals( aPropF.getOperation( ) ) ) {
			ar.setActionForward( mapping.findForward( "addeditpage" ) );
		} else if ( "deleteall".equals( aPropF.getOperation( ) ) ) {
			// deleteall forwards to "empty" whether or not the write succeeds.
			ar.setActionForward( mapping.findForward( "empty" ) );
			setConnectionProperties( ar, aPropF, bean );
			
		} else {
			// Any other operation, including none, lists the current properties.
			retrieveConnectionProperties( ar, aPropF, bean );
		}

		return ar;
	}

	/**
	 * Retrieves Connection Properties.
	 */
	private void retrieveConnectionProperties(ActionResponse ar, EditConnectionPropertiesActionForm aPropF,
			AcRequestHandlerBean bean)
	{
		GetConnectionPropertiesAdapter adp = new GetConnectionPropertiesAdapter( );
		adp.setParameterHandler( bean );
		GetConnectionProperties request = adp.getRequest( );
		// fileId is used when non-blank and fileName only otherwise, so a request never carries
		// both.
		if ( aPropF.getFileId( ) != null && aPropF.getFileId( )
				.trim( )
				.length( ) > 0 ) {
			request.setFileId( aPropF.getFileId( ) );
		} else if ( aPropF.getFileName( ) != null && aPropF.getFileName( )
				.trim( )
				.length( ) > 0 )
			request.setFileName( aPropF.getFileName( ) );

		// init parameters
		if ( aPropF.getPassThroughRoleId( ) != null && aPropF.getPassThroughRoleId( )
				.trim( )
				.length( ) > 0 )
			request.setUserGroupId( aPropF.getPassThroughRoleId( ) );
		else if ( aPropF.getPassThroughRoleName( ) != null && aPropF.getPassThroughRoleName( )
				.trim( )
				.length( ) > 0 )
			request.setUserGroupName( aPropF.getPassThroughRoleName( ) );
		else if ( aPropF.getPassThroughUserId( ) != null && aPropF.getPassThroughUserId( )
				.trim( )
				.length( ) > 0 )
			request.setUserId( aPropF.getPassThroughUserId( ) );
		else if ( aPropF.getPassThroughUserName( ) != null && aPropF.getPassThroughUserName( )
				.trim( )
				.length( ) > 0 )
			request.setUserName( aPropF.getPassThroughUserName( ) );

		// Only the first non-blank identifier, in the order role id, role name, user id, user
		// name, is put on the request; for example a role name "Sales" together with user id "42"
		// sends just the role name.
		GetConnectionPropertiesResponse aResp = (GetConnectionPropertiesResponse) adp.execute( );

		if ( aResp == null )
		{
			ar.setError( adp.getErrorObj( ) );

		}
		else
		{
			// A response without a property array leaves the form with an empty array rather than
			// null.
			if ( aResp.getConnectionProperties( ) != null ) {
				aPropF.setProperties( aResp.getConnectionProperties( ).getPropertyValue( ) );
			} else {
				aPropF.setProperties( new PropertyValue[0] );
			}
		}

	}

	/**
	 * Sets Connection Properties.
	 */
	private final void setConnectionProperties(ActionResponse ar, EditConnectionPropertiesActionForm aPropF,
			AcRequestHandlerBean bean)
	{
		// The list combines the properties already on the form with the requested change, and is
		// complete before the request is built.
		ArrayList list = getFinalPropertyList( aPropF );
		SetConnectionPropertiesAdapter adp = new SetConnectionPropertiesAdapter( );
		adp.setParameterHandler( bean );
		SetConnectionProperties request = adp.getRequest( );

		if ( aPropF.getFileId( ) != null && aPropF.getFileId( )
				.trim( )
				.length( ) > 0 ) {
			request.setFileId( aPropF.getFileId( ) );
		} else if ( aPropF.getFileName( ) != null && aPropF.getFileName( )
				.trim( )
				.length( ) > 0 )
			request.setFileName( aPropF.getFileName( ) );

		// init parameters
		if ( aPropF.getPassThroughRoleId( ) != null && aPropF.getPassThroughRoleId( )
				.trim( )
				.length( ) > 0 )
			request.setUserGroupId( aPropF.getPassThroughRoleId( ) );
		else if ( aPropF.getPassThroughRoleName( ) != null && aPropF.getPassThroughRoleName( )
				.trim( )
				.length( ) > 0 )
			request.setUserGroupName( aPropF.getPassThroughRoleName( ) );
		else if ( aPropF.getPassThroughUserId( ) != null && aPropF.getPassThroughUserId( )
				.trim( )
				.length( ) > 0 )
			request.setUserId( aPropF.getPassThroughUserId( ) );
		else if ( aPropF.getPassThroughUserName( ) != null && aPropF.getPassThroughUserName( )
				.trim( )
				.length( ) > 0 )
			request.setUserName( aPropF.getPassThroughUserName( ) );

		// The whole list, not just the changed entry, is sent in one request.
		ArrayOfPropertyValue propertyValues = new ArrayOfPropertyValue( );
		propertyValues.setPropertyValue( (PropertyValue[]) list.toArray( new PropertyValue[0] ) );
		request.setConnectionProperties( propertyValues );
		SetConnectionPropertiesResponse aResp = (SetConnectionPropertiesResponse) adp.execute( );

		if ( aResp == null )
		{
			ar.setError( adp.getErrorObj( ) );

		}
		else
		{
			// On success the form holds exactly what was sent, so the page can show the new list
			// without another retrieve call.
			aPropF.setProperties( propertyValues.getPropertyValue( ) );

		}

	}

	/**
	 * Gets final list of properties from the <code>EditConnectionPropertiesActionForm</code>.
	 * 
	 * @param aPropF
	 * @return
	 */
	private final ArrayList getFinalPropertyList(EditConnectionPropertiesActionForm aPropF)
	{
		ArrayList list = new ArrayList( 10 );
		// Existing entries are added by reference, so an update below changes the PropertyValue
		// objects already held in the form's array.
		PropertyValue[] existProps = aPropF.getProperties( );
		if ( existProps != null ) {
			for ( int i = 0; i < existProps.length; i++ ) {
				list.add( existProps[i] );
			}
		}
		// create appends without checking for an existing name, so a repeated name ends up twice
		// in the list.
		if ( aPropF.getOperation( ).equals( "create" ) ) {
			PropertyValue cproperty = new PropertyValue( );
			cproperty.setName( aPropF.getPropertyName( ) );
			cproperty.setValue( aPropF.getPropertyValue( ) );
			list.add( cproperty );
		}
		
		if (aPropF.getOperation( ).equals("createusernamepwd") ) {

			
			// createusernamepwd appends two entries, taking the password from propertyValue and
			// the username from propertyName.
			PropertyValue cproperty = new PropertyValue( );
			cproperty.setName( "password" );
			cproperty.setValue( aPropF.getPropertyValue( ) );
			list.add( cproperty );
			cproperty = new PropertyValue( );
			cproperty.setName( "username" );
			cproperty.setValue( aPropF.getPropertyName( ) );
			list.add( cproperty );
			
		} else if ( aPropF.getOperation( ).equals( "update" ) ) {
			Iterator it = list.iterator( );
			while ( it.hasNext( ) ) {
				PropertyValue uproperty = (PropertyValue) it.next( );
				// Names match case-insensitively with Locale.US and every match is updated, not
				// just the first; a name with no match leaves the list unchanged.
				if ( uproperty.getName( )
						.toLowerCase( Locale.US )
						.equals( aPropF.getPropertyName( )
								.toLowerCase( Locale.US ) ) ) {
					uproperty.setValue( aPropF.getPropertyValue( ) );
				}
			}
		} else if ( aPropF.getOperation( ).equals( "delete" ) ) {
			// Walking backwards keeps the remaining indexes valid after each removal; for example
			// [Host, port, HOST] with name "host" removes index 2, then index 0, leaving [port].
			for ( int i = list.size( ) - 1; i >= 0; i-- ) {
				if ( ( (PropertyValue) list.get( i ) ).getName( )
						.toLowerCase( Locale.US )
						.equals( aPropF.getPropertyName( )
								.toLowerCase( Locale.US ) ) ) {
					list.remove( i );
				}
			}
		} else if ( aPropF.getOperation( ).equals( "deleteall" ) ) {
			// deleteall empties the list, so an empty property array is sent.
			list.clear( );
		}
		return list;
	}
}
