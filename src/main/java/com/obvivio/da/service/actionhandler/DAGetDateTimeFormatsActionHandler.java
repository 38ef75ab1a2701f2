/*
 * Answers a request for the date-time format data of a locale. doExecute reads the language and
 * country operands and builds the locale from them, or falls back to the context's locale. It asks
 * LocaleUtil for the format categories and help values and puts them, with the raw language and
 * country, into a JSON string. getUpdateData wraps that JSON in an update, aimed at the "target"
 * operand when present, and appends it to the response.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.LocaleUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class DAGetDateTimeFormatsActionHandler extends
		AbstractViewingActionHandler
{

	public DAGetDateTimeFormatsActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler origin )
	{
		super( context, operation, response, origin );
	}

	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		Data data = new Data( );

		Oprand[] oprands = operation.getOprand( );
		String language = getOprand( oprands, "language" );
		String country = getOprand( oprands, "country" );

		Locale locale = null;
		// Both parts must be nonempty; language "de" without a country uses the context locale
		// instead.
		if ( language != null && language.length( ) > 0 && country != null
				&& country.length( ) > 0 )
			locale = new Locale( language, country );
		else
		{
			locale = context.getLocale( );// Get the default locale from the
											// viewer settings
		}
		ULocale ulocale = ULocale.forLocale( locale );
		JSONObject jData = new JSONObject( );

		try
		{
			// The operand values are written as received, not the locale actually used.
			jData.put( "language", language );
			jData.put( "country", country );
			jData.put( "categorys",
					LocaleUtil.getCategorys( ulocale ) );
			jData.put( "helpValues",
					LocaleUtil.getHelpValues( ulocale ) );
		}
		catch ( JSONException je )
		{

		}

		data.setJson( jData.toString( ) );

		getUpdateData( data, operation.getOprand( ), response );
		return null;
	}

	protected void getUpdateData( Data data, Oprand[] oprands,
			GetUpdatedObjectsResponse response )
	{
		UpdateData updateData = new UpdateData( );
		String target = getOprand( oprands, "target" );
		if ( target != null )
		{
			updateData.setTarget( target );
		}
		updateData.setData( data );
		Update update = new Update( );
		update.setUpdateData( updateData );
		appendUpdate( response, update );
	}

	/**
	 * Returns the value of the first operand whose name matches exactly, or null when none matches
	 * or name is null.
	 */
	private String getOprand( Oprand[] oprands, String name )
	{
		String returnOprand = null;
		if ( name != null )
		{
			for ( int i = 0; i < oprands.length; i++ )
			{
				Oprand oprand = oprands[i];
				if ( name.equals( oprand.getName( ) ) )
				{
					returnOprand = oprand.getValue( );
					break;
				}
			}
		}
		return returnOprand;
	}
}
