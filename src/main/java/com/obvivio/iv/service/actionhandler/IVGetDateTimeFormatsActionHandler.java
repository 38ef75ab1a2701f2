/*
 * Answers a request for a locale's date and time format data. It builds a JSON object from
 * LocaleUtil's category and help values and appends it to the SOAP response as one update,
 * targeted by the "target" operand when one is given.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.LocaleUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class IVGetDateTimeFormatsActionHandler extends AbstractViewingActionHandler
{
	public IVGetDateTimeFormatsActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects requestType, GetUpdatedObjectsResponse responseType )
	{
		super( context, operation, requestType, responseType );
	}


	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		Data data = new Data( );
		Oprand[] oprands = this.operation.getOprand( );
		String language = getOprand(oprands , "language");
		String country = getOprand(oprands , "country");
		ULocale locale = null;
		// Both language and country must be non-empty to build the locale from them; otherwise,
		// for example with language "fr" and no country, the context locale is used.
		if ( language != null && language.length() > 0 && country != null && country.length() > 0 )
		{
			locale = ULocale.forLocale( new Locale( language, country ) );
		}
		else
		{
			locale = ULocale.forLocale( context.getLocale() );
		}
		JSONObject JSONObj = new JSONObject( );
		// A JSONException is swallowed, so whatever keys were already put are still sent. Language
		// and country may be written as null.
		try
		{
			JSONObj.put( "language", language );
			JSONObj.put( "country", country );
			JSONObj.put( "categorys", LocaleUtil.getCategorys( locale ) );
			JSONObj.put( "helpValues", LocaleUtil.getHelpValues( locale ) );
		}
		catch ( JSONException e )
		{
		}
		data.setJson( JSONObj.toString( ) );
		getUpdateData( data, this.operation.getOprand( ), this.response );
		
		return null;
	}

	
	/**
	 * Linear search that returns the value of the first operand whose name equals name, or null
	 * when name is null or nothing matches.
	 */
	private String getOprand(Oprand[] oprands , String name)
	{
		String result = null;
		
		if(name != null)
		{
			for(int i=0;i<oprands.length;i++)
			{
				Oprand op = oprands[i];
				if(name.equals(op.getName( )))
				{
					return op.getValue();
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * Wraps data in an UpdateData, sets its target when a "target" operand exists, and appends it
	 * to response inside an Update.
	 */
	protected void getUpdateData(Data data, Oprand[] oprands, GetUpdatedObjectsResponse response)
	{
			UpdateData updateData = new UpdateData( );
			String target = getOprand(oprands , "target");
			if(target!= null )
				updateData.setTarget( target );
			
			updateData.setData(data);
			Update update = new Update( );
			update.setUpdateData( updateData );
			appendUpdate( response, update );
			
	}
}
