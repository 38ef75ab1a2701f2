/*
 * Applies the values a client picked on one selector, then chains a dashboard re-run when the
 * select event affects other gadgets. Dropdown values are first turned back into locale-neutral
 * form, and calendar and slider selections are echoed to the client. prepareExecution must run
 * first: it takes the selector from the gadget prepared by the superclass and parses the "values"
 * operand into a string array. doExecute then stores the values on the selector and flags a data
 * refresh for data-mart parameter or version based selectors. Finally it fires the select event
 * with the selector's locale-neutral values.
 */
package com.obvivio.iv.controller.actionhandler.selector;

import com.obvivio.da.datatype.FormatConverter;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateDashboardActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.impl.IVSelectorMetaData;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.dashboard.IVCalendarDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVDropdownDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVSliderDataSelector;
import com.obvivio.iv.service.actionhandler.IVReRunDashboardActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;
import com.ibm.icu.util.ULocale;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

public class IVUpdateValueActionHandler extends AbstractUpdateDashboardActionHandler
{

	/**
	 * JSON keys looked up in each dropdown value; when both are present, "value" wins and the
	 * display text is ignored.
	 */
	public final static String VALUE_FIELD = "value";
	public final static String DISPLAY_FIELD = "text";
	
	private IIVSelector ivSelector;
	/**
	 * Filled only by prepareExecution; doExecute reads this field and ivSelector without checking
	 * them.
	 */
	private String[] selectorValues;

	public IVUpdateValueActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		// Only rendering is switched off; the re-run flag keeps whatever the superclass set.
		needRender = false;
	}

	@Override
	public boolean allowRemoteExecution( ){
		return true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{ 
		String[] actualValues = selectorValues;
		if ( ivSelector instanceof IVDropdownDataSelector )
		{
			Format format = ivSelector.getDisplayFormat( );
			// Dropdown values may arrive as display text formatted with the selector's display
			// format, so they are converted back before being stored.
			actualValues = unformatValues( actualValues,
					ivSelector.getDisplayDataType(), FormatConverter.to( format ) );
		}
		
		// For calendar and slider selectors, send the selected values back to the client.
		else if ( ivSelector instanceof IVCalendarDataSelector 
				|| ivSelector instanceof IVSliderDataSelector )
		{
			JSONObject selectedValues = new JSONObject( );
			Object selectedValuesObject = null;
			// The echo is sent only when the first value is present; an empty or null-led array
			// sends no update.
			if ( actualValues != null && actualValues.length > 0 && actualValues[0] != null )
			{
				IVSelectorMetaData metaData = new IVSelectorMetaData(  ivSelector, context );
				JSONArray selectedValuesArray = metaData.makeJSONValues( actualValues );
				// If no JSON values come back, "selectorData" is still sent, but as an empty
				// object.
				if( selectedValuesArray != null && !selectedValuesArray.isEmpty( ) )
				{
					selectedValues.put( "selectedValues", selectedValuesArray );
				}
				
				Data data = new Data( );
				JSONObject json = new JSONObject( );
				json.put( "selectorData", selectedValues);
				data.setJson( json.toString( ) );
				appendUpdate( response, createUpdateData( "Selector", UpdateDataAction.None, data ) );
			}
		}
		
		// Dropdowns get the unformatted array, while calendar, slider and other selectors get the
		// raw client values.
		ivSelector.setValues( actualValues );

		// The flag is set on every call, so a selector that is neither parameter nor version based
		// resets it to false.
		context.setRefreshDashboardData( ivSelector.isDataMartParameterBased( )
				|| ivSelector.isDataMartVersionBased( ) );

		// The event value is read after setValues, so it reflects the values just stored.
		List<com.obvivio.iv.model.dashboard.IIVGadget> gadgetsToUpdate = ivDashboard.processEvent( ivSelector,
				"SELECT_EVENT", ivSelector.getLocaleNeutralValues( ) );
		if ( !gadgetsToUpdate.isEmpty( ) )
		{

			java.util.Set<String> dashboardExecutionList = prepareExecutionList( gadgetsToUpdate );
			context.setDashboardExecutionList( dashboardExecutionList );

			// If any selection is changed, re-run the dashboard.
			return new IVReRunDashboardActionHandler( context,
					operation, request, response );
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "UpdateSelectorValue";//$NON-NLS-1$
	}

	@Override
	public void prepareExecution( ) throws IVExecutionException
	{
		super.prepareExecution( );

		ivSelector = (IIVSelector) ivGadget.getGadgetContent( );

		selectorValues = null;
		String values = IVParameterAccessor.getSoapOperand( operation.getOprand( ), "values" );
		selectorValues = JsonUtil.stringToArray( values );
	}

	
	
	/**
	 * Converts the formatted values based on display format of Dropdown to locale Neutral values
	 * @param values
	 * 			the selected values
	 * @param dataType
	 * 			the display data type
	 * @param format
	 * 			the display format
	 * @return the locale neutral values
	 * @throws IVExecutionException
	 */
	private String[] unformatValues( String[] values, String dataType,
			FormatValue format ) throws IVExecutionException
	{

		// Null or empty input is returned as is, without a new array.
		if ( values == null || values.length <= 0 )
		{
			return values;
		}

		String[] unformattedValue = new String[values.length];
		for ( int i = 0; i < values.length; i++ )
		{
			String value = values[i];
			// The raw string is kept when it is not JSON or has neither key; for example,
			// {"value":"42","text":"42.00"} yields "42".
			String unformattedStr = value;
			if ( value != null )
			{
				JSONObject jsonObject = null;
				try
				{
					jsonObject = JSONObject.fromObject( value );
				}
				catch ( JSONException e )
				{
					// A value that is not a JSON object is simply left unconverted, not treated as
					// an error.
					jsonObject = null;
				}

				if ( jsonObject != null )
				{
					if ( jsonObject.containsKey( VALUE_FIELD ) )
					{
						Object valueObject = JsonUtil.getValue( jsonObject, VALUE_FIELD );
						unformattedStr = ( valueObject == null ) ? null
								: valueObject.toString( );
					}
					else if ( jsonObject.containsKey( DISPLAY_FIELD ) )
					{
						Object displayObject = JsonUtil.getValue( jsonObject, DISPLAY_FIELD );
						unformattedStr = ( displayObject == null ) ? null
								: displayObject.toString( );
						String pattern = null;
						ULocale uLocale = null;
						Locale locale = null;
						// Pattern and locale come from the display format; the locale falls back
						// to the context locale when the format or its locale is missing.
						if ( format != null )
						{
							pattern = format.getPattern( );
							uLocale = format.getLocale( );
						}

						if ( uLocale != null )
						{
							locale = uLocale.toLocale( );
						}

						if ( locale == null )
						{
							locale = context.getLocale( );
						}

						try
						{
							if ( IVDataTypeUtil.isDateType( dataType ) )//$NON-NLS-1$
							{
								// The default pattern is used for any date type other than "date"
								// itself, compared without case.
								boolean usingDefaultPattern = !"date".equalsIgnoreCase( dataType );//$NON-NLS-1$
								unformattedStr = IVDataTypeUtil.getLocaleNeutralDate( unformattedStr, pattern, locale, usingDefaultPattern );
							}
							else if ( pattern != null && pattern.length( ) > 0 )
							{
								if ( IVDataTypeUtil.isNumberType( dataType ) )
								{
									unformattedStr = IVDataTypeUtil.getUnformattedNumber( unformattedStr, pattern, locale );
								}
								else if ( IVDataTypeUtil.isTextType( dataType ) )
								{
									unformattedStr = IVDataTypeUtil.getUnformattedText( unformattedStr, pattern, locale );
								}
							}
						}
						catch ( ParseException e )
						{
							// A display string that cannot be parsed aborts the whole update.
							throw new IVExecutionException( e );
						}
					}
				}
			}
			else
			{
				// Null entries become empty strings, so the result array never holds null for a
				// null input element.
				unformattedStr = "";
			}

			unformattedValue[i] = unformattedStr;
		}

		return unformattedValue;
	}

}
