/*
 * Holds one filter operand in one of four forms: a single literal, several literals, a column
 * binding or a parameter. It converts the operand both ways between the FilterOperand schema
 * object and BIRT JavaScript expression text. One constructor reads a FilterOperand, XML-decodes
 * and validates numeric input and turns locale display values into literals. The other recognises
 * an existing BIRT expression by its prefix. getBirtValue then writes expression text for the
 * stored form, while from and toFilterOperand rebuild FilterOperand objects, the latter turning
 * literals back into display values. The data type is normalised once by getValueDataTypeCode and
 * decides quoting, lower-casing and BigDecimal wrapping.
 */
package com.obvivio.iv.datatype;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iv.dataservice.impl.IVStreamPaser;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.Value;

import java.sql.Types;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts filter operands between the IV object model and BIRT
 * expressions.
 * 
 */
public class FilterOperandConvertor
{

	// internal constants
	static final String BRE_Prefix = "[";
	/**
	 * Prefixes "row[", "data[" and "[" all mark a column reference when parsing expressions.
	 */
	static final String CUBEDATA_Prefix = "data[\"";
	static final String Value_ColumnBinding_Suffix = "\"]";
	static final String String_ColumnBinding_Suffix = "\"].toLowerCase()";
	static final String Value_Param_Prefix = "params[\"";
	static final String Value_Param_Suffix = "\"]";
	/**
	 * String parameters are concatenated with "" and lower-cased so the comparison ignores case.
	 */
	static final String String_Param_Prefix = "( \"\" + params[\"";
	static final String String_Param_Suffix = "\"] ).toLowerCase()";

	public static final String String_Literal_Suffix = ".toLowerCase()";
	public static final String Oprand_decimal_Prefix = "new java.math.BigDecimal(";
	public static final String Oprand_decimal_Suffix = ")";
	public static final String ColumnBinding_Prefix = "row[\"";
	public static final String NULL_VALUE = "-- No Value --";
	public static final String DOUBLE_QUOTE = "\"";
	public static final String DOUBLE_DOUBLE_QUOTE = "\"\"";
	/**
	 * Matches a whole value wrapped in double quotes and captures the text inside.
	 */
	public static final String STRING_WITH_DOUBLEQOUTE = "\\\"(.*)\\\"";
	public static final String DataSetRow_Prefix = "dataSetRow[\"";
	public static final String DataSetRow_Suffix = "\"]";
	// type of filter value object
	public static final int VALUE_TYPE_LITERAL = 0;
	/**
	 * Multi-value literals come from the any-of and not-any-of functions.
	 */
	public static final int VALUE_TYPE_MULTI = 1;
	public static final int VALUE_TYPE_COLUMN = 2;
	public static final int VALUE_TYPE_PARAMETER = 3;

	// value properties
	int valueType = VALUE_TYPE_LITERAL;
	private String dataField = null; // Data Field name, if valueType is COLUMN
	private int dataType; // related data type
	private String literal = null; // Literal value, if valueType is LITERAL
	/**
	 * Filled for multi-value literals and for parameters with several default values.
	 */
	private String[] multipleLiterals = null;
	private String parameter = null; // Parameter name, if valueType is
										// PARAMETER

	private final Locale locale;

	/**
	 * Parameters take precedence over data fields, which take precedence over literals. The
	 * literal of the passed operand is overwritten with its XML-decoded form before anything else.
	 */
	public FilterOperandConvertor(FilterOperand operand,
			ConditionFunction function, int dataType, Locale locale )
			throws IVExecutionException
	{
		// firstly decode the xml escaped literal
		operand.setLiteral( IVStreamPaser.xmlDecode( operand.getLiteral( ) ) );

		this.locale = locale;

		// Normalising first lets validation treat top/bottom operands as numbers.
		this.dataType = getValueDataTypeCode( dataType, function );

		if ( operand.getParameter( ) != null )
		{
			// Parameter
			this.valueType = FilterOperandConvertor.VALUE_TYPE_PARAMETER;
			this.parameter = operand.getParameter( ).getName( );
			String[] paramsDefaultValue = operand.getParameter( )
					.getDefaultValue( );
			// The default value array must be non-null; an empty one leaves both literal and
			// multipleLiterals null.
			if ( paramsDefaultValue.length > 0 )
			{
				// More than one default, or an in/not-in default operator, keeps every default as
				// a separate literal; valueType stays PARAMETER either way.
				if ( paramsDefaultValue.length > 1 || operand.getParameter( ).getDefaultOp( ).equalsIgnoreCase( "in" )
						|| operand.getParameter( ).getDefaultOp( ).equalsIgnoreCase( "not-in" ) )
				{
					this.multipleLiterals = new String[paramsDefaultValue.length];
					for ( int i = 0; i < paramsDefaultValue.length; i++ )
					{
						String paramsDefaultVal = validate( paramsDefaultValue[i],
								function,
								this.dataType,
								locale );
						this.multipleLiterals[i] = ValueValidator.displayValue2Literal( paramsDefaultVal,
								this.dataType,
								locale );
					}
				}
				else
				{
					String defaultVal = validate( paramsDefaultValue[0],
							function,
							this.dataType,
							locale );
					this.literal = ValueValidator.displayValue2Literal( defaultVal,
							this.dataType,
							locale );
				}
			}

		}
		else if ( operand.getDataField( ) != null )
		{
			// DataField
			this.valueType = FilterOperandConvertor.VALUE_TYPE_COLUMN;
			this.dataField = operand.getDataField( ).getName( );
		}
		else
		{
			// Literal, functions 0 and 19 take a list of values
			if ( function.getType( ) == ConditionFunction.OP_TYPE_ANYOF
					|| function.getType( ) == ConditionFunction.OP_TYPE_NOTANYOF )
			{
				// Literal lists from the schema are separated by '|', each entry then validated
				// and converted to a literal.
				this.valueType = FilterOperandConvertor.VALUE_TYPE_MULTI;
				this.multipleLiterals = breakdownMultiValue( operand.getLiteral( ),
						false );
				for ( int i = 0; i < this.multipleLiterals.length; i++ )
				{
					this.multipleLiterals[i] = validate( this.multipleLiterals[i],
							function,
							this.dataType,
							locale );

					this.multipleLiterals[i] = ValueValidator.displayValue2Literal( this.multipleLiterals[i],
							this.dataType,
							locale );
				}

			}
			else
			{
				this.valueType = FilterOperandConvertor.VALUE_TYPE_LITERAL;
				String valueForChecking = validate( operand.getLiteral( ),
						function,
						this.dataType,
						locale );

				// This patter matching is for the special case, that the
				// string value contains escaped double quote.
				Pattern birtInValuePattern = Pattern.compile( FilterOperandConvertor.STRING_WITH_DOUBLEQOUTE );

				// If the converted literal is wholly quoted, e.g. "\"abc\"", the quotes are
				// removed below, leaving abc.
				this.literal = ValueValidator.displayValue2Literal( valueForChecking,
						this.dataType,
						locale );
				if ( this.literal != null )
				{
					Matcher hasInValueMatch = birtInValuePattern.matcher( this.literal );
					if ( hasInValueMatch.matches( ) )
					{
						this.literal = hasInValueMatch.group( 1 );
					}
				}
			}
		}
	}

	/**
	 * @param argumentString
	 *            the BIRT expression of the operand
	 * @param function
	 * @param dataType
	 * @param currentLocale
	 * @param oldStyle
	 * @throws IVExecutionException
	 */
	public FilterOperandConvertor( String argumentString,
			ConditionFunction function, int dataType, Locale currentLocale,
			boolean oldStyle ) throws IVExecutionException
	{
		int l = argumentString.length( );
		// Set for VARCHAR as well as date/time types, and read from the raw type before
		// normalisation.
		boolean isDateTime = (dataType == Types.VARCHAR || isDateTime( dataType ));

		this.locale = currentLocale;

		this.dataType = getValueDataTypeCode( dataType, function );

		if ( argumentString.startsWith( ColumnBinding_Prefix )
				|| argumentString.startsWith( CUBEDATA_Prefix )
				|| argumentString.startsWith( BRE_Prefix ) )

		{
			// Data Column
			this.valueType = FilterOperandConvertor.VALUE_TYPE_COLUMN;
			this.dataField = JSExpressionUtil.complexExpr2BindingName( argumentString,
					oldStyle );
		}
		else if ( argumentString.startsWith( Value_Param_Prefix )
				&& argumentString.endsWith( Value_Param_Suffix ) )
		{
			// Parameter
			this.valueType = FilterOperandConvertor.VALUE_TYPE_PARAMETER;
			// For params["Region"] the name between prefix and suffix, Region, is kept.
			this.parameter = argumentString.substring( Value_Param_Prefix.length( ),
					l - Value_Param_Suffix.length( ) );
		}
		else if ( this.dataType == Types.VARCHAR
				&& argumentString.startsWith( String_Param_Prefix )
				&& argumentString.endsWith( String_Param_Suffix ) )
		{
			// Parameter
			this.valueType = FilterOperandConvertor.VALUE_TYPE_PARAMETER;
			this.parameter = argumentString.substring( String_Param_Prefix.length( ),
					l - String_Param_Suffix.length( ) );
		}
		else
		{
			// Literal, functions 0 and 19 take a list of values
			if ( function.getType( ) == ConditionFunction.OP_TYPE_ANYOF
					|| function.getType( ) == ConditionFunction.OP_TYPE_NOTANYOF )
			{

				this.valueType = FilterOperandConvertor.VALUE_TYPE_MULTI;
				// Expression text separates list entries with commas.
				this.multipleLiterals = breakdownMultiValue( argumentString,
						true );
				for ( int i = 0; i < this.multipleLiterals.length; i++ )
					this.multipleLiterals[i] = ValueValidator.getLiteralFromBirtValue( isDateTime,
							this.dataType,
							this.multipleLiterals[i] );
			}
			else
			{
				this.valueType = FilterOperandConvertor.VALUE_TYPE_LITERAL;
				this.literal = ValueValidator.getLiteralFromBirtValue( isDateTime,
						this.dataType,
						argumentString );
			}
		}

	}

	/**
	 * Comma mode splits on ',' and pipe mode on '|', each passing its own flag to extractTokens.
	 */
	private String[] breakdownMultiValue( String value, boolean comma )
	{
		if ( comma )
		{
			return ValueValidator.extractTokens( value, ',', true );
		}
		else
		{
			return ValueValidator.extractTokens( value, '|', false );
		}
	}

	/**
	 * Literals are stored unchanged and lists joined with '|', so {"a","b"} gives "a|b"; a
	 * parameter operand returns an empty FilterOperand.
	 */
	public FilterOperand from( )
	{
		FilterOperand bo = new FilterOperand( );

		switch ( this.valueType )
		{
			case FilterOperandConvertor.VALUE_TYPE_LITERAL :
				bo.setLiteral( this.literal );
				break;
			case FilterOperandConvertor.VALUE_TYPE_MULTI :
				String v = "";
				for ( String value : this.multipleLiterals )
				{
					if ( v.length( ) > 0 )
						v = v + "|";
					v = v + value;
				}
				bo.setLiteral( v );
				break;
			case FilterOperandConvertor.VALUE_TYPE_COLUMN :
				BoundDataColumn dc = new BoundDataColumn( );
				dc.setName( this.dataField );
				bo.setDataField( dc );
				break;
		}
		return bo;
	}

	/**
	 * Returns null for null input or the localised null-value text. CR, LF and tab become
	 * backslash escapes. Date/time and VARCHAR values are quoted after ValueValidator.escape, and
	 * DECIMAL values are wrapped as new java.math.BigDecimal("…"). Other types, such as INTEGER,
	 * come back bare.
	 */
	private String getBirtLiteral( String value, boolean insensitive,
			boolean escaped )
	{
		String value_scaped = value;
		if ( value_scaped != null
				&& !IVResources.getString( "com.obvivio.iv.resource.Control", "data.nullValue" )
						.equalsIgnoreCase( value_scaped ) )
		{
			// escape CR, LF and tab
			value_scaped = value_scaped.replaceAll( "\r", "\\\\r" );
			// Each replacement string is a backslash followed by a letter, so a newline becomes
			// the two characters \n.
			value_scaped = value_scaped.replaceAll( "\n", "\\\\n" );
			value_scaped = value_scaped.replaceAll( "\t", "\\\\t" );

			if ( isDateTime( this.dataType ) )
			{
				return FilterOperandConvertor.DOUBLE_QUOTE
						+ ValueValidator.escape( value_scaped )
						+ FilterOperandConvertor.DOUBLE_QUOTE;
			}

			// Append functional code for string literal
			if ( this.dataType == Types.VARCHAR )
			{
				value_scaped = FilterOperandConvertor.DOUBLE_QUOTE
						+ ValueValidator.escape( value_scaped )
						+ FilterOperandConvertor.DOUBLE_QUOTE;
				// A VARCHAR literal gets .toLowerCase() appended only when both insensitive and
				// escaped are false.
				if ( !insensitive && !escaped )
					value_scaped = value_scaped
							+ FilterOperandConvertor.String_Literal_Suffix;
			}

			else if ( this.dataType == Types.DECIMAL )
			{
				value_scaped = FilterOperandConvertor.Oprand_decimal_Prefix
						+ FilterOperandConvertor.DOUBLE_QUOTE
						+ ValueValidator.escape( value_scaped )
						+ FilterOperandConvertor.DOUBLE_QUOTE
						+ FilterOperandConvertor.Oprand_decimal_Suffix;
			}

			return value_scaped;
		}
		else
		{
			return null;
		}

	}

	public String getBirtValue( boolean insensitive ) throws IVExecutionException
	{
		return getBirtValue( insensitive, false );
	}

	/**
	 * Lists strip one enclosing pair of quotes from each entry, convert it as a literal and join
	 * with ", ". Columns delegate to JSExpressionUtil, and parameters become params references
	 * that are lower-cased for VARCHAR. An unknown value type throws.
	 */
	public String getBirtValue( boolean insensitive, boolean escaped ) throws IVExecutionException
	{

		switch ( this.valueType )
		{
			case FilterOperandConvertor.VALUE_TYPE_LITERAL :
				return getBirtLiteral( this.literal, insensitive, escaped );
			case FilterOperandConvertor.VALUE_TYPE_MULTI :
				String v = "";
				for ( String value : this.multipleLiterals )
				{
					String valueForStrChk = value;
					if ( valueForStrChk != null )
					{
						// verify if this value is in quotes for string
						if ( valueForStrChk.length( ) >= 2
								&& valueForStrChk.charAt( 0 ) == '"'
								&& valueForStrChk.charAt( valueForStrChk.length( ) - 1 ) == '"' )
						{
							valueForStrChk = valueForStrChk.substring( 1,
									valueForStrChk.length( ) - 1 );
						}
					}

					value = this.getBirtLiteral( valueForStrChk,
							insensitive,
							escaped );

					if ( v.length( ) > 0 )
						v = v + ", ";
					v = v + value;
				}

				return v;
			case FilterOperandConvertor.VALUE_TYPE_COLUMN :
				return JSExpressionUtil.bindingName2Expression( this.dataField,
						this.dataType,
						1,
						insensitive,
						escaped );
			case FilterOperandConvertor.VALUE_TYPE_PARAMETER :
				return this.dataType == Types.VARCHAR
						? FilterOperandConvertor.String_Param_Prefix
								+ ValueValidator.escape( this.parameter )
								+ FilterOperandConvertor.String_Param_Suffix
						: FilterOperandConvertor.Value_Param_Prefix
								+ ValueValidator.escape( this.parameter )
								+ FilterOperandConvertor.Value_Param_Suffix;
		}

		throw new IVExecutionException( new CommonExecutionException( "Invalid value type.", null ) );
	}

	public String getDataField( )
	{
		return this.dataField;
	}

	public int getDataType( )
	{
		return this.dataType;
	}

	public String getLiteral( )
	{
		return this.literal;
	}

	public String[] getMultipleLiterals( )
	{
		return this.multipleLiterals;
	}

	public String getParameterName( )
	{
		return this.parameter;
	}

	/**
	 * Top/bottom percent operands become DECIMAL and top/bottom N operands INTEGER; FLOAT is
	 * always folded into DECIMAL afterwards.
	 */
	private int getValueDataTypeCode( int dataType, ConditionFunction function )
	{
		int retDataType = dataType;
		switch ( function.getType( ) )
		{
			case ConditionFunction.OP_TYPE_TOPPERCENT :
			case ConditionFunction.OP_TYPE_BOTTOMPERCENT :
				retDataType = Types.DECIMAL;
				break;
			case ConditionFunction.OP_TYPE_TOPN :
			case ConditionFunction.OP_TYPE_BOTTOMN :
				retDataType = Types.INTEGER;
		}
		return retDataType == Types.FLOAT ? Types.DECIMAL : retDataType;
	}

	private boolean isDateTime( int jdbcType )
	{
		return jdbcType == Types.TIMESTAMP || jdbcType == Types.TIME
				|| jdbcType == Types.DATE;
	}

	public boolean isParameter( )
	{
		return this.valueType == FilterOperandConvertor.VALUE_TYPE_PARAMETER;
	}

	private String literal2DisplayValue( String literal, Locale locale )
			throws IVExecutionException
	{
		return ValueValidator.literal2DisplayValue( literal,
				this.dataType,
				locale );
	}

	public void setDataField( String dataField )
	{
		this.dataField = dataField;
	}

	public void setDataType( int dataType )
	{
		this.dataType = dataType;
	}

	public void setLiteral( String literal )
	{
		this.literal = literal;
	}

	public void setMultipleLiterals( String[] multipleLiterals )
	{
		this.multipleLiterals = multipleLiterals;
	}

	public void setParameterName( String parameter )
	{
		this.parameter = parameter;
	}

	/**
	 * Unlike from, literals are turned back into locale display values and a parameter operand
	 * throws.
	 */
	public FilterOperand toFilterOperand( ) throws IVExecutionException
	{
		FilterOperand bo = new FilterOperand( );
		switch ( this.valueType )
		{
			case FilterOperandConvertor.VALUE_TYPE_LITERAL :
				bo.setLiteral( this.literal2DisplayValue( this.literal,
						locale ) );
				break;
			case FilterOperandConvertor.VALUE_TYPE_MULTI :
				String v = "";
				for ( String value : this.multipleLiterals )
				{
					value = this.literal2DisplayValue( value, locale );
					if ( v.length( ) > 0 )
						v = v + "|";
					v = v + value;
				}
				bo.setLiteral( v );
				break;
			case FilterOperandConvertor.VALUE_TYPE_COLUMN :
				BoundDataColumn dc = new BoundDataColumn( );
				dc.setName( this.dataField );
				bo.setDataField( dc );
				break;
			case FilterOperandConvertor.VALUE_TYPE_PARAMETER :
			default :
				throw new IVExecutionException( new CommonExecutionException( "Invalid value type.", null ) );
		}

		return bo;
	}

	/**
	 * Only integer, decimal and float values are checked; other types and null pass through.
	 * Quotes are stripped and the result is validated by ValueValidator, with top/bottom N checked
	 * as DECIMAL first. Percent values must lie from 0 to 100. N values must parse as an int and
	 * be non-negative, so "5" passes and "5.5" or "-1" throw. The quote-stripped input is
	 * returned, not the validated internal value.
	 */
	private String validate( String value, ConditionFunction function,
			int dataType, Locale locale ) throws IVExecutionException
	{

		if ( dataType == Types.INTEGER || dataType == Types.DECIMAL
				|| dataType == Types.FLOAT )
		{

			String valueForChecking = value;
			if ( valueForChecking == null )
			{
				return valueForChecking;
			}
			valueForChecking = value.replaceAll( "\"", "" );
			Value value2Validate = new Value( );
			value2Validate.setInternalValue( valueForChecking );
			value2Validate.setInput( valueForChecking );
			if ( ( function.getType( ) == ConditionFunction.OP_TYPE_TOPN )
					|| ( function.getType( ) == ConditionFunction.OP_TYPE_BOTTOMN ) )
			{
				value2Validate.setDataType( Types.DECIMAL );
			}
			else
			{
				value2Validate.setDataType( dataType );
			}
			value2Validate = ValueValidator.validate( value2Validate, locale );

			switch ( function.getType( ) )
			{
				case ConditionFunction.OP_TYPE_TOPPERCENT :
				case ConditionFunction.OP_TYPE_BOTTOMPERCENT :
					if ( ( Float.parseFloat( value2Validate.getInternalValue( ) ) < 0.0 )
							|| ( Float.parseFloat( value2Validate.getInternalValue( ) ) > 100.00 ) )
					{
						throw new IVExecutionException( new CommonExecutionException( "ValueValidator.Error.InvalidValueForTopBottomPercentOp", null ) );
					}
					break;

				case ConditionFunction.OP_TYPE_TOPN :
				case ConditionFunction.OP_TYPE_BOTTOMN :
					try
					{
						Integer.parseInt( value2Validate.getInternalValue( ) );
						if ( Float.parseFloat( value2Validate.getInternalValue( ) ) < 0.0 )
						{
							throw new IVExecutionException( new CommonExecutionException( "ValueValidator.Error.InvalidValueForTopBottomNOp", null ) );
						}
					}
					catch ( NumberFormatException e )
					{
						throw new IVExecutionException( new CommonExecutionException( "ValueValidator.Error.InvalidValueForTopBottomNOp", null ) );
					}
					break;
			}

			value = valueForChecking;
		}
		return value;
	}

}
