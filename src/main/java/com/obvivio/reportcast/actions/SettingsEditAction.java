package com.obvivio.reportcast.actions;

import com.obvivio.reportcast.dstruct.AccessConfigAttr;
import com.obvivio.reportcast.dstruct.AccessConfigList;
import com.obvivio.reportcast.dstruct.EditSection;
import com.obvivio.reportcast.forms.SettingsEditActionForm;
import com.obvivio.reportcast.idapiadapter.AddConfigurationObjectAdapter;
import com.obvivio.reportcast.idapiadapter.GetConfigurationObjectAdapter;
import com.obvivio.reportcast.idapiadapter.RemoveConfigurationAttributesAdapter;
import com.obvivio.reportcast.idapiadapter.SetConfigurationAttributesAdapter;
import com.obvivio.reportcast.idapiadapter.SetConfigurationListAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.ConfigDefs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.internal.ArrayOfString;
import com.obvivio.schemas.internal.AttributeNameValuePair;
import com.obvivio.schemas.internal.ConfigAttribute;
import com.obvivio.schemas.internal.ConfigCategory;
import com.obvivio.schemas.internal.ConfigFilterParams;
import com.obvivio.schemas.internal.ConfigList;
import com.obvivio.schemas.internal.ConfigObject;
import com.obvivio.schemas.internal.ConfigObjectType;
import com.obvivio.schemas.internal.ObjectReference;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 * This class adds or modifies a configuration objects settings
 * and associated inheritance settings. 
 *
 */
public class SettingsEditAction extends BaseSystemAction
{
	/**
	 * Order matters here: submit runs before refresh, so a refresh shows what the server holds
	 * after the changes; temporary parameters are cleared on every path out.
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response )
		throws IOException, ServletException
	{
		MessageItem errorObj = null;
		
		//
		// create a new parameter handler instance and associate it with the
		// request.
		//
		AcRequestHandlerBean acRequest = new AcRequestHandlerBean();
		acRequest.setRequest ( request );

		//
		// Validate input parameters.
		//
		errorObj = this.validateRequest ( acRequest );

		//
		// if any error, skip everything else, go to error!
		//
		if ( errorObj != null )
		{
			// A validation error returns before any common system operations or server calls.
			return mapping.findForward ( handleError ( request, errorObj ) );
		}


		//	Any operations common to all systems actions must be
		//	instantiated before anything else, and used by all system
		//	actions by adding them to the session.
		
		String commonActionOutcome = this.commonActionOperations ( acRequest, response );	
		if ( commonActionOutcome != null )
		{
			return mapping.findForward ( commonActionOutcome );
		}
		
		SettingsEditActionForm myForm = ( SettingsEditActionForm ) form;

		// Action types 1 and 2 both submit the form; only type 2 then goes to "okSuccess", and
		// every other type goes to "applySuccess".
		if( ( myForm.getActionType() == 2 ) ||
		    ( myForm.getActionType() == 1 ) )
		{
			// need to submit the data to server.
			errorObj = submitSettingsForm( myForm, acRequest );
			
			if( errorObj != null )
			{
				myForm.clearTempParameters();
				return mapping.findForward ( handleError ( request, errorObj ) );
			}
			
		}
		
		if( myForm.getRefresh() )
		{
			errorObj = populateSettingsForm( myForm, acRequest );
			
			if( errorObj != null )
			{
				myForm.clearTempParameters();
				return mapping.findForward ( handleError ( request, errorObj ) );
			}
		}
		
		int actionType = myForm.getActionType();
		myForm.clearTempParameters();
		// action type 2 is the OK button
		if( actionType == 2 )
		{
		  return mapping.findForward("okSuccess");
		}
		
		return mapping.findForward ( "applySuccess" );
	}


	private MessageItem validateRequest ( AcRequestHandlerBean acRequest )
	{
		return null;
	}
	

	/**
	 * This method populates the form with content from the current settings object.
	 */
	protected MessageItem populateSettingsForm( 
							  SettingsEditActionForm form,
							  AcRequestHandlerBean acRequest )
	{
		MessageItem errorObj = null;
		
		ObjectReference domain = new ObjectReference();
		domain.setType( form.getDomainType() );
		domain.setName( form.getDomainName() );
		
		ObjectReference object = new ObjectReference();
		object.setType( form.getObjectType() );
		object.setName( form.getObjectName() );
		
		ConfigFilterParams filterParams = new ConfigFilterParams();
		// Public settings are always requested; private ones only when the form asks for them.
		filterParams.setShowPublicSettings( true );
		filterParams.setShowPrivateSettings( form.getShowPrivateSettings() );
		ArrayOfString catnames = new ArrayOfString();
		catnames.setString( form.getCategoryNames() );
		filterParams.setCategoriesToShow( catnames );
		
		GetConfigurationObjectAdapter adapter = new GetConfigurationObjectAdapter();
		
		initSystemAdapter( adapter, acRequest );

		adapter.setDomain( domain );
		adapter.setObject( object );
		adapter.setIsNewObject( form.getIsNewObject() );
		adapter.setFilterParams( filterParams );
		
		adapter.execute();
				
		errorObj = adapter.getErrorObj();
		
		if ( errorObj != null )
		{
			return errorObj;
		}
		
		ConfigObject configObj = adapter.getResponseObject();
		
		// Existing server content is cleared only after a successful fetch, so a failed call
		// leaves the previous sections in place.
		form.clearServerContent();
		
		populateForm( configObj, form, domain );
		
		return errorObj;
	}
	
	
	/**
	 *  Populates the form from the server side config/setting object.
	 */
	private void populateForm( ConfigObject configObj, 
							   SettingsEditActionForm form,
							   ObjectReference domainRef )
	{
		ConfigObjectType type = configObj.getObjectType();
		
		ConfigCategory[] arrCat = ( configObj.getCategories() == null ) ? null :
														 configObj.getCategories().getConfigCategory();
		
		if ( arrCat != null )
		{
			for ( int i = 0; i < arrCat.length; i ++ )
			{
				insertCategory ( arrCat[ i ], form, domainRef, type.getTypeId(), configObj.getName() );
			}
		}
		
	}
	
	
	// ----------------------------------------------------------------
	//   method to apply user changes through the UI contents to the server
	// -----------------------------------------------------------------
	/**
	 * This method is to apply the changes in the form to the current server side
	 * objct. Called due to 'Apply or OK button presses entry into this class.
	 */
	protected MessageItem submitSettingsForm( SettingsEditActionForm form,
										AcRequestHandlerBean acRequest )
	{
		MessageItem  errorObj = null;
		
		ObjectReference domainRef = new ObjectReference();
		domainRef.setType( form.getDomainType() );
		domainRef.setName( form.getDomainName() );

		ObjectReference objectRef = new ObjectReference();
		objectRef.setType( form.getObjectType() );
		objectRef.setName( form.getObjectName() );
		
		// for create mode, need to add the object first, hence need the parent obj ref.
		ObjectReference parentRef = new ObjectReference();
		parentRef.setType( form.getParentType() );
		// The parent is identified by type alone with an empty name.
		parentRef.setName( "" );
		
		
		
		AttributeNameValuePair[] attributes = form.getChangedAttributes();
		String[] changedDefaultAttribs = form.getChangedDefaultAttributes();
		
		String[] changedListNames = form.getChangedListNames();
		ArrayOfString[] changedListValues = form.getChangedListItems();
		
		// A new object is created with all changed attributes in one call; for an existing object,
		// sets run before resets to inherited values, and the reset is skipped if the set failed.
		if( form.getIsNewObject() )
		{
			// add the object with its changed attributes.
			errorObj = addObject( domainRef, objectRef, parentRef, attributes, acRequest );
		}
		else
		{
			if( attributes.length >  0 )
			{
				errorObj = setAttributes( domainRef, objectRef, attributes, acRequest );
			}
			
			if( errorObj == null && changedDefaultAttribs.length > 0 )
			{
				errorObj = removeAttributes( domainRef, objectRef, changedDefaultAttribs, acRequest );
			}
		}
		
		if( errorObj != null )
		{
			return errorObj;
		}
		
		// Lists are written only when the attribute step succeeded, and the add or update above
		// has already gone through by then.
		if( changedListNames.length > 0 )
		{
			errorObj = setLists( domainRef, objectRef, changedListNames, changedListValues, acRequest );
		}
		
		return errorObj;
	} 
	
	
	/**
	 * Implements the adding a new object on server side.
	 */
	protected MessageItem addObject( ObjectReference domainRef,
									 ObjectReference objectRef,
									 ObjectReference parentRef,
									 AttributeNameValuePair[] attributes,
									 AcRequestHandlerBean acRequest )
	{
		MessageItem errorObj = null;
				
		AddConfigurationObjectAdapter	adapter = new AddConfigurationObjectAdapter();
		initSystemAdapter( adapter, acRequest );

		adapter.setDomain( domainRef );
		adapter.setParentObject( parentRef );
		adapter.setNewObject( objectRef );
		adapter.setAttributes( attributes );
		
		adapter.execute();					
		errorObj = adapter.getErrorObj();
		
		return errorObj;
	}
	
	
	/**
	 * Implements the step to set the attribute settings on a server side object.
	 */
	protected MessageItem setAttributes( ObjectReference domainRef,
										ObjectReference objectRef,
										AttributeNameValuePair[] attributes,
										AcRequestHandlerBean acRequest )
	{
		MessageItem errorObj = null;
		
		SetConfigurationAttributesAdapter	adapter = new SetConfigurationAttributesAdapter();
		initSystemAdapter( adapter, acRequest );		
		adapter.setDomain( domainRef );
		adapter.setObject( objectRef );
		adapter.setAttributes( attributes );
			
		adapter.execute();					
		errorObj = adapter.getErrorObj();
		
		return errorObj;
	}
	
	/**
	 * Reset all attributes in the array back ot inherited values.
	 */
	protected MessageItem removeAttributes( ObjectReference domainRef,
											ObjectReference objectRef,
											String[] attribNames,
											AcRequestHandlerBean acRequest )
	{
		MessageItem errorObj = null;
		
		RemoveConfigurationAttributesAdapter adapter = new RemoveConfigurationAttributesAdapter();
		initSystemAdapter( adapter, acRequest );		
		adapter.setDomain( domainRef );
		adapter.setObject( objectRef );
		adapter.setAttributes( attribNames );
			
		adapter.execute();					
		errorObj = adapter.getErrorObj();

		return errorObj;
	}
	
	
	/**
	 * listnames and listItems are matched by index, so listItems needs at least as many entries as
	 * listnames.
	 */
	protected MessageItem setLists( ObjectReference domainRef,
									ObjectReference objectRef,
									String[] listnames,
									ArrayOfString[] listItems,
									AcRequestHandlerBean acRequest )
	{
		MessageItem errorObj = null;
		
		SetConfigurationListAdapter adapter = new SetConfigurationListAdapter();
		initSystemAdapter( adapter, acRequest );		
		adapter.setDomain( domainRef );
		adapter.setObject( objectRef );
		
		// One adapter is reused for every list; the first failure stops the loop, and lists
		// already written stay written.
		for ( int i = 0; i < listnames.length; i ++ ) 
		{
			adapter.setListName( listnames[i] );
			adapter.setListItems( listItems[i].getString() );
			
			adapter.execute();
			errorObj = adapter.getErrorObj();
			
			if( errorObj != null )
				break;
		}
		
		return errorObj;
		
	}
	
    // 
	// This method inserts the leaf categories, with their displayable attributes
	// and lists, as sections into the form.
	// used in populateForm() only.
	//
	private void insertCategory( ConfigCategory category,
								 SettingsEditActionForm form, 
								 ObjectReference domainRef,
								 String parentObjType,
								 String parentObjName )
	{
		// Nested categories keep the owning object's type and name, so only leaf categories turn
		// into sections, each tagged with that object.
		String objType = parentObjType;
		String objName = parentObjName;
		
		ConfigCategory[] catArray = ( category.getSubCategories() == null )
				 	? null : category.getSubCategories().getConfigCategory();
		
		if ( catArray != null ) // has sub categories, descend
		{
			for ( int i = 0; i < catArray.length; i ++ )
			{
				insertCategory ( catArray[ i ], form, domainRef, objType, objName );
			}
		}
		else
		{
			// create a new section, add all attributes and lists directly under
			// the category node into the section.
			String sectionName = category.getDisplayName();
			EditSection newSection = new EditSection( objType, objName, sectionName );

			// add all attributes
						
			ConfigAttribute[] attributes = 
				( category.getAttributes() == null ) ? null : category.getAttributes().getConfigAttribute();
			
			if( attributes != null )
			{
				Vector attributeVect = new Vector();
				
				for ( int i = 0; i < attributes.length; i ++ )
				{
					// Settings that ConfigDefs does not allow for this object type in the advanced
					// view are left out.
					if ( ConfigDefs.canDisplaySettingInAdvanced ( objType, attributes[i].getName() ) )
					{
						attributeVect.addElement ( new AccessConfigAttr ( attributes[i] ) );
					}
				}
				
				newSection.setAttributes ( attributeVect );
			}
			
			ConfigList[] lists = 
				( category.getLists() == null ) ? null : category.getLists().getConfigList();
		
			if( lists != null )
			{
				Vector listVect = new Vector();
				
				for ( int i = 0; i < lists.length; i ++ )
				{
					if ( ConfigDefs.canDisplaySettingInAdvanced ( objType, lists[i].getName() ) )
					{
					listVect.addElement( new AccessConfigList( lists[i] ) );
					}
				}
				
				newSection.setLists( listVect );
			}
			
			// A leaf whose attributes and lists were all filtered out adds no empty section.
			if ( !newSection.getListList().isEmpty() || !newSection.getAttributeList().isEmpty() )
			{
				form.addSection( newSection );
			}
		}
	}
}
