/*
 * Sends the export-report dialog its settings as one JSON update. These are a default format
 * chosen from the target's report type, an optional bookmark, the page limit from
 * ALLOW_EXPORT_PAGE_LIMIT, and a list of export formats. getRenderOptionList builds that list from
 * IVExportOption's conversion options and turns each option's parameter definitions into JSON
 * objects.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.dataservice.actionhandler.IVExportOption;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.UpdateDataAction;

import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class IVGetExportRenderOptionsActionHandler extends
		AbstractViewingActionHandler
{
	public IVGetExportRenderOptionsActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects requestType,
			GetUpdatedObjectsResponse responseType )
	{
		super( context, operation, requestType, responseType );
	}

	@Override
    public boolean allowRemoteExecution()
    {
       return false;
    }

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		Data data = new Data( );
		try
		{
			JSONObject jsonObj = new JSONObject( );
			// PDF is kept for Document, FlashCharts, FlashGadgets and GeneralFlash targets; every
			// other report id type defaults to XLS.
			String defaultFormat = "PDF";
			ReportIdType rIdType = this.operation.getTarget( ).getType( );
			if ( ( ReportIdType.Document != rIdType ) &&
					( ReportIdType.FlashCharts != rIdType ) &&
					( ReportIdType.FlashGadgets != rIdType ) &&
					( ReportIdType.GeneralFlash != rIdType ) )
			{
				defaultFormat = "XLS";
			}

			jsonObj.put( "defaultFormat", defaultFormat );
			
			String bookmark = IVParameterAccessor.getSoapOperand( this.operation.getOprand( ), "bookmark" );
			// The bookmark key is added only when the operand is non-blank.
			if ( bookmark != null && bookmark.trim( ).length( ) > 0 )
				jsonObj.put( "bookmark", bookmark );
			
			// Uses the same web.xml key and default of 200 as the limit
			// IVExportReportActionHandler applies when clamping page ranges.
			int pageLimit = IVParameterAccessor.getParameterFromWebXMLAsInt( this.context.getRequest( ), "ALLOW_EXPORT_PAGE_LIMIT", 200 );
			jsonObj.put( "pageLimit", pageLimit );
						
			jsonObj.put( "exportReportOptions", getRenderOptionList( ) );
			data.setJson( jsonObj.toString( ) );
		}
		catch ( JSONException e )
		{
			// JSON errors abort the request as IVExecutionException, unlike the date-time formats
			// handler, which swallows them.
			throw new IVExecutionException( e );
		}
		// The update is addressed by the export dialog's client class name, with no update action.
		appendUpdate( this.response, createUpdateData( "actuate.iv.ui.dialog.exportReport.IVExportReportDialog", UpdateDataAction.None, data ) );
		
		return null;
	}

	/**
	 * Returns an empty array when IVExportOption supplies no list, and skips null entries. Each
	 * remaining option becomes an object holding its converted parameter definitions together with
	 * fileType, mimeType and outputFormat.
	 */
	public JSONArray getRenderOptionList( 
			)throws IVExecutionException, JSONException
	{
		JSONArray renderoptionArr = new JSONArray( );
		List renderoptionList = IVExportOption.getInstance( ).getExportConvOptions( this.context );
		
		if ( renderoptionList != null )
		{
			Iterator itr = renderoptionList.iterator( );
			while ( itr.hasNext( ) )
			{
				DocumentConversionOption option = (DocumentConversionOption) itr.next( );

				if ( option == null )
					continue;
				
				// Converts the option's conversion parameters into ParameterDefinition objects,
				// whose fields are copied one by one into JSON below.
				ParameterDefinition[] params = ConversionUtil.convertJREMParamsToParameterDefinitionArray( option.getConversionOptions( ));
				
				JSONArray paramArr = new JSONArray( );;
	            for ( int i = 0; i < params.length; i++ )
	            {
	                 ParameterDefinition parameterDefinition = params[i];
      				 JSONObject jsonObj = new JSONObject( );
                     // controlType and dataType are written as their getValue() strings and left
                     // out when null. isHidden appears only when true, so for false or null there
                     // is no key at all.
                     if ( parameterDefinition.getControlType( ) != null)
                    	 jsonObj.put( "controlType", parameterDefinition.getControlType( ).getValue( ) );
                     jsonObj.put( "name", parameterDefinition.getName( ) );
                     jsonObj.put( "displayName", parameterDefinition.getDisplayName( ) );
                     jsonObj.put( "helpText", parameterDefinition.getHelpText( ) );
                     if ( parameterDefinition.getDataType( ) != null )
                    	 jsonObj.put( "dataType", parameterDefinition.getDataType( ).getValue( ) );
                     jsonObj.put( "defaultValue", parameterDefinition.getDefaultValue( ) );
                     if ( parameterDefinition.getIsHidden( ) != null && parameterDefinition.getIsHidden( ))
                    	 jsonObj.put( "isHidden", Boolean.TRUE );
                     jsonObj.put( "cascadingParentName", parameterDefinition.getCascadingParentName( ) );
                     // The select list becomes an array of name/value objects only when both the
                     // list and its pair array are non-null.
                     if ( parameterDefinition.getSelectNameValueList( ) != null )
                     {
                    	 NameValuePair[] NVPairs = parameterDefinition.getSelectNameValueList( ).getNameValuePair( );
                    	 if ( NVPairs != null )
                    	 {
                    		 JSONArray selectListArr = new JSONArray( );
                    		 for ( int j = 0; j < NVPairs.length; j++ )
        		             {
                    			 NameValuePair nvPair = NVPairs[j];
                    			 JSONObject obj = new JSONObject( );
                    			 obj.put( "name", nvPair.getName( ) );
								 obj.put( "value", nvPair.getValue( ) );
                    			 
                    			 selectListArr.add(obj);
        		             }
                    		 jsonObj.put( "selectNameValueList", selectListArr );
                    	 }
                     }
                     
                     paramArr.add(jsonObj);
                }
	            
	            JSONObject optionObj = new JSONObject( );
	            optionObj.put( "parameterDefinition", paramArr );
	            optionObj.put( "fileType", option.getFileType( ) );
	            optionObj.put( "mimeType", option.getMimeType( ) );
	            optionObj.put( "outputFormat", option.getOutPutformat( ) );
				
				renderoptionArr.add(optionObj);
			}
		}
		
		return renderoptionArr;
	}

}
