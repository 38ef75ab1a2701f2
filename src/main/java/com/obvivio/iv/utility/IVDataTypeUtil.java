/*
 * Converts values between locale-neutral strings and localized display strings according to a data
 * type name. For display, getFormattedValue picks a BIRT formatter using isNumberType, isDateType
 * and isTextType, and the two getFormattedValues overloads pass each locale-neutral value of a
 * selector, or of each column setting of a group selector, through it. The reverse path runs
 * through getLocaleNeutralDate, getLocaleNeutralParamValue, getUnformattedNumber and
 * getUnformattedText, which parse localized input back to neutral text. All members are static and
 * share no state. Several methods swallow parse failures and return their input unchanged.
 */
package com.obvivio.iv.utility;

import com.obvivio.birt.report.model.api.dashboard.IColumnSettingHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.common.paramvalueparser.paramvalues.LSLNConversionUtil;
import com.obvivio.common.paramvalueparser.parsers.ParserManager;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.dashboard.IVGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ResultSetDataType;
import com.ibm.icu.util.ULocale;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.format.DateFormatter;
import org.eclipse.birt.core.format.NumberFormatter;
import org.eclipse.birt.core.format.StringFormatter;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

/**
 * Utility class to format and parse values according to their data type.
 * 
 */
public class IVDataTypeUtil
{
	/**
	 * Parses the neutral text with DataTypeUtil.toDate and formats the result with the pattern and
	 * locale. If the parse fails, the exception is swallowed, date stays null and the original
	 * text is returned; a null value returns null.
	 */
	public static String getFormattedDate( String value, String pattern, Locale locale )
	{
		String retVal = value;

		if ( value != null )
		{
			Date date = null;
			try
			{
				date = DataTypeUtil.toDate( value );
			}
			catch ( BirtException e )
			{
			}

			if ( date != null )
			{
				retVal = new DateFormatter( pattern, ULocale.forLocale( locale ) ).format( date );
			}
		}

		return retVal;
	}

	/**
	 * Accepts only text that Double.valueOf can read. For example "1234.5" is formatted by the
	 * pattern, while "abc" is returned unchanged because the NumberFormatException is ignored.
	 */
	public static String getFormattedNumber( String value, String pattern, Locale locale )
	{
		String retVal = value;

		if ( value != null )
		{
			Double number = null;
			try
			{
				number = Double.valueOf( value );
			}
			catch ( NumberFormatException e )
			{
			}
			if ( number != null )
			{
				retVal = new NumberFormatter( pattern, ULocale.forLocale( locale ) ).format( number );
			}
		}

		return retVal;
	}

	public static String getFormattedText( String value, String pattern, Locale locale )
	{
		String retVal = value;

		if ( value != null )
		{
			retVal = new StringFormatter( pattern, ULocale.forLocale( locale ) ).format( value );
		}

		return retVal;
	}

	/**
	 * Type names outside the three recognised groups, such as "boolean", pass through unformatted
	 * but still get the null and empty substitution below.
	 */
	public static String getFormattedValue( String value, String dataType, String format, Locale locale )
	{
		String retVal = value;

		if ( isNumberType( dataType )
				|| isDateType( dataType )
				|| isTextType( dataType ) )
		{
			if ( isNumberType( dataType ) )
			{
				retVal = getFormattedNumber( value, format, locale );
			}
			else if ( isDateType( dataType ) )
			{
				retVal = getFormattedDate( value, format, locale );
			}
			else if ( isTextType( dataType ) )
			{
				retVal = getFormattedText( value, format, locale );
			}

		}

		// The substitution runs after formatting, so a formatter that yields an empty string also
		// gets the empty-value resource text.
		if ( retVal == null )
		{
			retVal = IVResources.getString("com.obvivio.iv.resource.Control", "data.nullValue");
		}
		else if ( retVal.length( ) <= 0 )
		{
			retVal = IVResources.getString("com.obvivio.iv.resource.Control", "data.emptyValue");
		}

		return retVal;
	}
	
	/**
	 * Returns an empty array, never null, when the selector cannot be resolved or has no
	 * locale-neutral values.
	 */
	public static String[] getFormattedValues(final IDataSelectorHandle dataSelectorHandle,final Locale locale) throws IVExecutionException 
	{
		final Collection<String> retList = new ArrayList<String>();

		final IIVSelector ivSelector = IVSelector.getInstance((ReportDesignHandle)dataSelectorHandle.getRoot(), dataSelectorHandle);
		final String[] values = ivSelector==null?null:ivSelector.getLocaleNeutralValues();

		if (values != null && values.length > 0) 
		{
			// A locale on the selector's display format overrides the caller's locale; the
			// caller's locale is used only when the format or its locale is null.
			final FormatValue displayFormat = FormatConverter.to(ivSelector.getDisplayFormat());
			final String pattern = displayFormat==null?null:displayFormat.getPattern();
			final ULocale uLocale = displayFormat==null?null:displayFormat.getLocale();
			Locale lcl = (uLocale==null?null:uLocale.toLocale());
			lcl = (lcl==null?locale:uLocale.toLocale());
			
			for (String value : values) {
				retList.add(IVDataTypeUtil.getFormattedValue(value, ivSelector.getDisplayDataType(), pattern, lcl));
			}
		}

		return retList.toArray(new String[0]);
	}
	
	/**
	 * Builds a JSON object keyed by each column setting's value column, holding that column's
	 * formatted values; columns without values are left out.
	 */
	@SuppressWarnings( "unchecked" )
	public static JSONObject getFormattedValues(final IVGroupDataSelector dataSelector, final Locale locale ) throws IVExecutionException
	{
		JSONObject json = new JSONObject();
		final List<IColumnSettingHandle> allColumnSettings = (dataSelector.getAllColumnSettings());
		if(allColumnSettings!=null && allColumnSettings.size()>0)
		{
			for(int index=0;index<allColumnSettings.size();index++)
			{
				IColumnSettingHandle columnSetting=allColumnSettings.get(index);
				String[] values = dataSelector.getLocaleNeutralValues(columnSetting);
				
				if (values != null && values.length > 0) 
				{
					String dataType = dataSelector.getDisplayDataType(columnSetting);
					String format = null;
					final Collection<String> retStringList = new ArrayList<String>();
					// The format string is chosen to match the display type so that
					// getFormattedValue receives a pattern of the right kind. Types matching none
					// of these branches are formatted with a null pattern.
					if (ResultSetDataType.String.getValue().equalsIgnoreCase(dataType))
					{
						format = columnSetting.getStringFormat();
					}
					else if(ResultSetDataType.Decimal.getValue().equalsIgnoreCase(dataType)||ResultSetDataType.Float.getValue().equalsIgnoreCase(dataType)
							||ResultSetDataType.Integer.getValue().equalsIgnoreCase(dataType))
					{
						format = columnSetting.getNumberFormat();
					}
					else if(ResultSetDataType.Datetime.getValue().equalsIgnoreCase(dataType)||ResultSetDataType.Date.getValue().equalsIgnoreCase(dataType)
							||ResultSetDataType.Time.getValue().equalsIgnoreCase(dataType)||"date-time".equalsIgnoreCase(dataType))
					{
						format = columnSetting.getDateTimeFormat();
					}
					
					for (String value : values) {
						retStringList.add(IVDataTypeUtil.getFormattedValue(value, dataType, format, locale));
					}
					
					json.put(columnSetting.getValueColumn(), retStringList.toArray(new String[0]));
				}
			}
		}
		return json;
	}

	/**
	 * Returns null when the level is null, or when displayColumnName is not set on the level and
	 * its resolved value is not a String.
	 */
	public static String getLevelDisplayColumn( final LevelHandle levelHandle)
	{
		PropertyHandle PHandle = null;
		String qualifiedName = null;
		String displayColumnName = null;

		if ( levelHandle != null )
		{
			displayColumnName = null;
			qualifiedName = levelHandle.getQualifiedName( );
			//first look for the property handle in the current level
			PHandle = levelHandle.getPropertyHandle( "displayColumnName" );
			// When the property is set on this level, a name is built from the qualified name
			// instead of using the property value, e.g. "Dim/Level" becomes
			// "Dim.Level.DisplayName".
			if ( PHandle != null && PHandle.isSet( ) )
			{
				displayColumnName = qualifiedName.replace( '/', '.' )
						+ ".DisplayName";
			}
			else
			{
				//otherwise use the resolved property value
				final Object value = levelHandle.getProperty( "displayColumnName" );
				if ( value instanceof String )
				{
					displayColumnName = (String) value;
				}
			}
		}

		return displayColumnName;
	}
	
	/**
	 * Delegates with the fixed pattern shown and keeps the time part.
	 */
	public static String getLocaleNeutralDate( String value, Locale locale ) throws ParseException
	{
		return getLocaleNeutralDate( value, "a", locale, true );
	}

	/**
	 * Null or empty input is returned as is, and a ParseException from the formatter reaches the
	 * caller. A BirtException during neutral conversion is swallowed, leaving the original text.
	 */
	public static String getLocaleNeutralDate( String value, String pattern, Locale locale, boolean includeTime  ) throws ParseException
	{
		String retVal = value;
		
		if ( value != null && value.length( ) > 0 )
		{
			final DateFormatter formatter = new DateFormatter( pattern, ULocale.forLocale( locale ));
			Date date =  formatter.parse( value );
			if ( date != null )
			{
				try
				{
					retVal = DataTypeUtil.toLocaleNeutralString( date );
					// Without time, only the text before the first space of the neutral string is
					// kept, which drops its time part.
					if(retVal!=null&&!includeTime)
					{
						retVal = retVal.split(" ")[0];
					}
				}
				catch ( BirtException e )
				{
				}
			}
		}

		return retVal;
	}

	/**
	 * The value is parsed by ParserManager using the LocaleManager locale whose name matches
	 * locale.toString(), then rendered as neutral text. Any of the caught failures leaves the
	 * input returned unchanged.
	 */
	public static String getLocaleNeutralParamValue( Locale locale, String value )
	{
		String retVal = value;
		if ( value != null && value.length( ) > 0 )
		{
			try
			{
				Object nValue = ParserManager.instance().getValue( value, 2, false, LocaleManager.instance().getLocale( locale.toString() ) ).getValueAsObject();
				retVal = DataTypeUtil.toLocaleNeutralString( nValue );
			}
			catch ( ParseException e )
			{
			}
			catch ( com.obvivio.common.paramvalueparser.parsers.ParseException e )
			{
			}
			catch ( ClassNotFoundException | InstantiationException | IllegalAccessException | IOException e )
			{
			}
			catch ( BirtException e )
			{
			}
		}
		
		return retVal;
	}

	/**
	 * Parses neutral text to a date and renders it in the locale's format for the given type. Only
	 * "date-time", "dateTime", "date" and "time" (any case) produce a localized string; any other
	 * type, including "datetime", or a parse failure returns the input unchanged.
	 */
	public static String getLocalizedDate(String value, Locale locale, String type) {
		AcLocale acLocale = StaticFuncs.getAcLocale(locale);

		String retValue = value;
		try {
			Object obj = DataTypeUtil.toDate(value);
			if (obj != null) {
				if ("date".equalsIgnoreCase(type)) {
					// Narrowing to java.sql.Date or Time is required because the conversion calls
					// below cast obj to those types.
					obj = new java.sql.Date(((Date) obj).getTime());
				} else if ("time".equalsIgnoreCase(type)) {
					obj = new Time(((Date) obj).getTime());
				}
				if("date-time".equalsIgnoreCase(type) || "dateTime".equalsIgnoreCase(type)) {
					retValue = LSLNConversionUtil.convertDateTimeToLSString((Date) obj, acLocale);
				} else if ("date".equalsIgnoreCase(type)) {
					retValue = LSLNConversionUtil.convertDateToLSString((java.sql.Date)obj, acLocale);
				} else if ("time".equalsIgnoreCase(type)) {
					retValue = LSLNConversionUtil.convertTimeToLSString((Time)obj,acLocale);
				}
			}
		} catch (BirtException e) {
		}
		return retValue;
	}

	/**
	 * The value must be numeric text; Double.valueOf throws NumberFormatException to the caller
	 * otherwise.
	 */
	public static String getLocalizedParamValue(Locale locale, String value) {
		AcLocale acLocale = StaticFuncs.getAcLocale(locale);

		Double paramValue = Double.valueOf(value);

		return LSLNConversionUtil.convertDoubleToLSString(paramValue, acLocale);
	}

	/**
	 * Parses localized text with the pattern and returns the Number's toString form. Null, empty
	 * or unparseable input is returned unchanged.
	 */
	public static String getUnformattedNumber( String value, String pattern, Locale locale )
	{
		String retVal = value;
		if ( value != null && value.length( ) > 0 )
		{
			final NumberFormatter formatter = new NumberFormatter( pattern, ULocale.forLocale( locale ) );
			Number number = null;
			try
			{
				number = formatter.parse( value );
				if ( number != null )
				{
					retVal = number.toString();
				}
			}
			catch ( ParseException e )
			{
			}
		}
		return retVal;
	}
	
	/**
	 * Null or empty input is returned unchanged; other input goes through StringFormatter.parser
	 * with the pattern and locale.
	 */
	public static String getUnformattedText( String value, String pattern, Locale locale ) throws ParseException
	{
		String retVal = value;

		if ( value != null && value.length( ) > 0 )
		{
			retVal = new StringFormatter( pattern, ULocale.forLocale( locale ) ).parser( value );
		}

		return retVal;
	}

	/**
	 * Matches case-insensitively; a null type matches none, so it returns false, as do
	 * isNumberType and isTextType.
	 */
	public static boolean isDateType( String type )
	{
		return "date".equalsIgnoreCase(type)
				|| "time".equalsIgnoreCase(type)
				|| "datetime".equalsIgnoreCase(type)
				|| "date-time".equalsIgnoreCase(type);
	}

	public static boolean isNumberType( String type )
	{
		return "integer".equalsIgnoreCase(type)
				|| "decimal".equalsIgnoreCase(type)
				|| "float".equalsIgnoreCase(type);
	}

	public static boolean isTextType( String type )
	{
		return "string".equalsIgnoreCase(type);
	}
}
