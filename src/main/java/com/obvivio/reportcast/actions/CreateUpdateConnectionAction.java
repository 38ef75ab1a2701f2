/*
 * Builds a database connection definition for the cache connection from request parameters. It
 * then deletes, creates or updates that definition through a server adapter. processAction reads
 * the fixed "cc"-prefixed fields and parses the packed parameter list with getParameters. It then
 * picks one operation from the type and the "ccoperation" field. Failures from the adapter are
 * copied into the ActionResponse, and the response keeps the "success" forward.
 */
package com.obvivio.reportcast.actions;

import com.obvivio.activeportal.actions.ActionResponse;
import com.obvivio.activeportal.actions.BaseAction;
import com.obvivio.activeportal.idapiadapter.AcCreateConnectionDefinitionAdapter;
import com.obvivio.activeportal.idapiadapter.AcDeleteConnectionDefinitionAdapter;
import com.obvivio.activeportal.idapiadapter.AcUpdateConnectionDefinitionAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.CreateDatabaseConnectionResponse;
import com.obvivio.schemas.DatabaseConnectionDefinition;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.UpdateDatabaseConnectionResponse;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class CreateUpdateConnectionAction extends BaseAction {
	/* (non-Javadoc)
	 * @see com.obvivio.activeportal.actions.BaseAction#populateForm(com.obvivio.reportcast.utils.AcRequestHandlerBean, org.apache.struts.action.ActionForm)
	 */
	protected void populateForm(AcRequestHandlerBean bean, ActionForm form) {
	}

	/**
	 * No validation is done here; the operations are performed only if corresponding data is found.
	 */
	@Override
	public MessageItem validate(AcRequestHandlerBean bean, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		// Returning null reports no validation message, so missing fields are left for
		// processAction to handle.
		return null;
	}

	/**
	 * Creates, updates or deletes the cache connection definition.
	 */
	@Override
	public ActionResponse processAction(AcRequestHandlerBean bean, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		ActionResponse ar = new ActionResponse();
		// The forward is set before any operation, so a failed create or update still returns
		// "success" with an error attached.
		ar.setActionForward(mapping.findForward("success"));

		// cache connection creation/deletion

		if ( bean.getBooleanParameter( "IsCacheConnectionShown" ) ) {
			ArrayOfParameterValue parameters = getParameters( "cc", bean );
			DatabaseConnectionDefinition cacheDef = new DatabaseConnectionDefinition( );
			cacheDef.setConnectionParameters( parameters );
			cacheDef.setDBAdminPassword( bean.getParameter( "ccdbadminpassword" ) );
			cacheDef.setDBAdminUsername( bean.getParameter( "ccdbadminusername" ) );
			cacheDef.setDBPassword( bean.getParameter( "ccpassword" ) );
			cacheDef.setDBUsername( bean.getParameter( "ccusername" ) );
			cacheDef.setDBLoadPath( bean.getParameter( "ccloadpath" ) );
			// The name is fixed, so delete, create and update all act on the same single cache
			// connection definition.
			cacheDef.setName( "/$$$Connections/cacheconnection.dcd" );
			cacheDef.setType( bean.getParameter( "cctype" ) );

			// A missing or blank type selects deletion; for example, a cctype of "  " trims to
			// length 0 and deletes the definition.
			if (cacheDef.getType( ) == null || cacheDef.getType( ).trim().length() == 0 ) {
				// delete the connection.
				AcDeleteConnectionDefinitionAdapter adapter = new AcDeleteConnectionDefinitionAdapter( );
				adapter.setParameterHandler( bean );
				// Deletion needs only the file name; the other fields set above are not sent.
				adapter.getRequest( ).setFileName( cacheDef.getName( ) );

				adapter.execute( );
			} else if ( "create".equals( bean.getParameter( "ccoperation" ) ) ) {
				// create the connection
				AcCreateConnectionDefinitionAdapter adapter = new AcCreateConnectionDefinitionAdapter( );
				adapter.setParameterHandler( bean );
				// For create, the definition goes on the adapter's request object, while update
				// sets it on the adapter itself.
				adapter.getRequest( ).setDatabaseConnection( cacheDef );
				CreateDatabaseConnectionResponse aConResp = (CreateDatabaseConnectionResponse) adapter.execute( );
				// get error
				if ( aConResp == null ) {
					// A null response is taken as failure, and the adapter's error object is
					// passed on to the caller.
					ar.setError( adapter.getErrorObj( ) );
				}
			} else {
				// update connection
				AcUpdateConnectionDefinitionAdapter adapter = new AcUpdateConnectionDefinitionAdapter( );
				adapter.setParameterHandler( bean );
				adapter.setDatabaseConnection( cacheDef );
				UpdateDatabaseConnectionResponse aConResp = (UpdateDatabaseConnectionResponse) adapter.execute( );
				// get error
				if ( aConResp == null ) {
					ar.setError( adapter.getErrorObj( ) );
				}
			}
		}

		return ar;
	}

	/**
	 * Parses the name/value pairs of the "parameters" request parameter with the given prefix.
	 * 
	 * @param key
	 * @param bean
	 */
	private final ArrayOfParameterValue getParameters(String key, AcRequestHandlerBean bean)	{
		ArrayOfParameterValue parameters = new ArrayOfParameterValue( );
		ArrayList parasList = new ArrayList( );
		String name = null;
		String value = null;
		String searchedStr = bean.getParameter( key + "parameters" );
		if ( searchedStr != null ) {
			// Records are split on the control character written as \7, and each record is split
			// into a name and a value on \6.
			StringTokenizer tokens = new StringTokenizer( searchedStr, "\7" );
			while ( tokens.hasMoreTokens( ) ) {
				String temp = tokens.nextToken( );
				// Records made only of blanks are skipped rather than turned into parameters with
				// blank names.
				if ( temp.trim( ).length( ) > 0 ) {
					StringTokenizer pairTokens = new StringTokenizer( temp, "\6" );
					if ( pairTokens.hasMoreTokens( ) ) {
						ParameterValue para = new ParameterValue( );
						name = pairTokens.nextToken( );
						para.setName( name );
						// A name without a value leaves the value unset, and any fields after the
						// second are ignored; for example, a record of "host", a \6 separator and
						// "db1" gives name host and value db1.
						if ( pairTokens.hasMoreTokens( ) ) {
							value = pairTokens.nextToken( );
							para.setValue( value );
						}
						parasList.add( para );
					}
				}
			}
		}
		// When no pairs are found, the array is left unset rather than set to an empty array.
		if ( parasList.size( ) > 0 ) {
			ParameterValue[] paras = new ParameterValue[parasList.size( )];
			paras = (ParameterValue[]) parasList.toArray( paras );
			parameters.setParameterValue( paras );
		}

		return parameters;
	}
}
