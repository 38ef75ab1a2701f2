/*
 * Builds the data for the export-report dialog: the bookmark and type SOAP operands plus the list
 * of export formats with their conversion options. doExecute sends these as JSON in an update
 * aimed at the dialog class it names. getRenderOptionList reads the conversion options from the
 * DAExportOption singleton for the current context. It converts each format's options into
 * ParameterDefinition objects through ConversionUtil and maps every definition to a JSON object,
 * writing optional fields only when they are present.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.UpdateDataAction;

import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class DAGetExportRenderOptionsActionHandler extends
		AbstractViewingActionHandler
{

	public DAGetExportRenderOptionsActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
	{
		super( context, operation, response, null );
	}

	/**
	 * Could not be executed remotely.
	 * 
	 * @see com.obvivio.da.actionhandler.AbstractActionHandler#allowRemoteExecution()
	 */
	public boolean allowRemoteExecution( )
	{
		return false;
	}

	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		Oprand[] oprand = operation.getOprand( );
		JSONObject json = new JSONObject( );
		json.put( "bookmark",
				DAParameterAccessor.getSoapOperand( oprand, "bookmark" ) );
		json.put( "type",
				DAParameterAccessor.getSoapOperand( oprand, "type" ) );
		json.put( "exportReportOptions", getRenderOptionList( ) );
		Data data = new Data( );
		data.setJson( json.toString( ) );
		// The update carries UpdateDataAction.None and targets the client dialog class by name.
		appendUpdate( response, createUpdateData( "actuate.da.ui.dialog.exportReport.DAExportReportDialog", UpdateDataAction.None, data ) );
		return null;
	}
	public JSONArray getRenderOptionList( )
			throws DAExecutionException, JSONException
	{
		JSONArray renderOptionList = new JSONArray( );
		// A null option list yields an empty JSON array, so the dialog then receives no formats.
		if ( DAExportOption.getInstance( )
				.getExportConvOptions( context ) != null )
		{

			// The options are fetched a second time here and cast to a list of
			// DocumentConversionOption without a check.
			List<DocumentConversionOption> convOpts = ( List<DocumentConversionOption> ) DAExportOption.getInstance( )
					.getExportConvOptions( context );
			for ( Iterator iter = convOpts.iterator( ); iter.hasNext( ); )
			{
				DocumentConversionOption renderOption = ( DocumentConversionOption ) iter.next( );
				ParameterDefinition[] paraDefs = ConversionUtil.convertJREMParamsToParameterDefinitionArray( renderOption.getConversionOptions( ) );
				JSONArray parameterDefinition = new JSONArray( );
				for(int k = 0 ; k < paraDefs.length; k++)
				{
					ParameterDefinition paraDef = paraDefs[k];
					JSONObject parameterDefinitionObject = new JSONObject( );
					// controlType and dataType are written as their getValue text only when set,
					// so a definition without them simply lacks those keys.
					if ( paraDef.getControlType( ) != null )
					{
						parameterDefinitionObject.put( "controlType",
								paraDef.getControlType( ).getValue( ) );
					}
					parameterDefinitionObject.put( "name", paraDef.getName( ) );
					parameterDefinitionObject.put( "displayName",
							paraDef.getDisplayName( ) );
					parameterDefinitionObject.put( "helpText",
							paraDef.getHelpText( ) );
					if ( paraDef.getDataType( ) != null )
					{
						parameterDefinitionObject.put( "dataType",
								paraDef.getDataType( ).getValue( ) );
					}
					parameterDefinitionObject.put( "defaultValue",
							paraDef.getDefaultValue( ) );
					// isHidden is written only when true; a missing key means the option is shown.
					if ( paraDef.getIsHidden( ) != null
							&& paraDef.getIsHidden( ).booleanValue( ) )
					{
						parameterDefinitionObject.put( "isHidden",
								Boolean.TRUE );
					}
					parameterDefinitionObject.put( "cascadingParentName",
							paraDef.getCascadingParentName( ) );
					// Each selectable choice becomes a {name, value} object; the list is omitted
					// when either the wrapper or its array is null.
					if ( paraDef.getSelectNameValueList( ) != null )
					{
						NameValuePair[] selectNameValueList = paraDef.getSelectNameValueList( )
								.getNameValuePair( );
						if ( selectNameValueList != null )
						{
							JSONArray selectNameValueJSONList = new JSONArray( );
							for ( int j = 0; j < selectNameValueList.length; j++ )
							{
								NameValuePair selectNameValue = selectNameValueList[j];
								JSONObject selectNameValueObject = new JSONObject( );
								selectNameValueObject.put( "name",
										selectNameValue.getName( ) );
								selectNameValueObject.put( "value",
										selectNameValue.getValue( ) );
								selectNameValueJSONList.add( selectNameValueObject );
							}
							parameterDefinitionObject.put( "selectNameValueList",
									selectNameValueJSONList );
						}
					}
					parameterDefinition.add(parameterDefinitionObject);
				}

				// One entry per format, e.g. {parameterDefinition: [...], fileType, mimeType,
				// outputFormat}, in the order the options were returned.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put( "parameterDefinition", parameterDefinition );
				jsonObject.put( "fileType", renderOption.getFileType( ));
				jsonObject.put( "mimeType", renderOption.getMimeType( ) );
				jsonObject.put( "outputFormat", renderOption.getOutPutformat( ) );

				renderOptionList.add( jsonObject );
			}
		}
		return renderOptionList;
	}
}
