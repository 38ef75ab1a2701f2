/*
 * Converts one filter operand between three forms: a BIRT value expression string, the schema
 * FilterOperand, and this bean. The bean holds a literal, a literal list, a bound column name or a
 * parameter name, as chosen by valueType. One constructor parses an expression, recognizing row
 * bindings, plain and lower-cased parameter references, comma lists for any-of and single
 * literals. The other reads a FilterOperand, validating literals and converting them from display
 * form for the locale. getBirtValue writes expressions in the forms the first constructor
 * recognizes; from and toFilterOperand rebuild a FilterOperand.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.common.util.ValueValidator;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.ReportParameter;
import com.obvivio.schemas.Value;

import java.sql.Types;
import java.util.Locale;
import java.util.Map;

public class FilterOperandConvertor
{
	/**
	 * These wrappers are what getBirtValue writes and the expression constructor strips; the
	 * lengths slice out the name, e.g. params["abc"] has length 13, so substring(8, 11) gives abc.
	 */
	static final String Value_Param_Prefix = "params[\"";
	static final int Prefix_Length = Value_Param_Prefix.length( );
	static final String Value_Param_Suffix = "\"]";
	static final int Suffix_Length = Value_Param_Suffix.length( );
	/**
	 * The string form coerces the parameter to text and lower-cases it; its prefix is 15
	 * characters and its suffix 18.
	 */
	static final String String_Param_Prefix = "( \"\" + params[\"";
	static final int String_Param_Prefix_Length = String_Param_Prefix.length( );
	static final String String_Param_Suffix = "\"] ).toLowerCase()";
	static final int String_Param_Suffix_Length = String_Param_Suffix.length( );
	static final String ColumnBinding_Prefix = "row[\"";
	static final String Value_ColumnBinding_Suffix = "\"]";
	static final String String_ColumnBinding_Suffix = "\"].toLowerCase()";
	static final String String_Literal_Suffix= ".toLowerCase()";

	
	
	/**
	 * Selects which property holds the operand: literal, multipleLiterals, dataField or parameter.
	 */
	public static final int VALUE_TYPE_LITERAL = 0;
	public static final int VALUE_TYPE_MULTI = 1;
	public static final int VALUE_TYPE_COLUMN = 2;
	public static final int VALUE_TYPE_PARAMETER = 3;

	// bean properties
	int valueType = VALUE_TYPE_LITERAL;
	String literal = null;
	String[] multipleLiterals = null;
	String parameter = null;
	String dataField = null;
	int dataType;

	/**
	 * Bound columns keyed by name; only the FilterOperand constructor sets it, and getBirtValue
	 * reads the column pattern from it.
	 */
	Map bindings;
	String operator;
	Locale locale;

	public FilterOperandConvertor( String birtValExpr, ConditionFunction func,
			int dataType, Locale locale ) throws CommonExecutionException
	{
		int exprLen = birtValExpr.length( );
		// Quoting is decided from the column type as passed, before top/bottom operators remap it.
		boolean isQuotedLiteral = ( dataType == Types.VARCHAR )
				|| isDateTime( dataType );

		this.locale = locale;

		// This must run before the checks below, which test the remapped type.
		this.dataType = getValueDataTypeCode( dataType,  func );

		// The first matching form wins, in this order: column binding, plain parameter, string
		// parameter, any-of list, single literal.
		if ( birtValExpr.startsWith( ColumnBinding_Prefix ) )
		{
			valueType = VALUE_TYPE_COLUMN;
			dataField = JSExpressionUtil.complexExpr2BindingName( birtValExpr );					
		}
		else if ( birtValExpr.startsWith( Value_Param_Prefix )
				&& birtValExpr.endsWith( Value_Param_Suffix ) )
		{
			valueType = VALUE_TYPE_PARAMETER;
			parameter = birtValExpr
					.substring( Prefix_Length, exprLen - Suffix_Length );
		}
		else if ( this.dataType == Types.VARCHAR
				&& birtValExpr.startsWith( String_Param_Prefix )
				&& birtValExpr.endsWith( String_Param_Suffix ) )
		{
			// The string form is recognized only when the effective type is VARCHAR, the same
			// condition under which getBirtValue writes it.
			valueType = VALUE_TYPE_PARAMETER;
			parameter = birtValExpr
					.substring( String_Param_Prefix_Length, exprLen
							- String_Param_Suffix_Length );
		}
		else if ( func.getType( ) == ConditionFunction.OP_TYPE_ANYOF ) // multiple selection
		{
			// Any-of values arrive as one comma-separated expression, as getBirtValue's list case
			// writes them, and each token is turned back into a literal.
			valueType = VALUE_TYPE_MULTI;
			multipleLiterals = breakdownMultiValue( birtValExpr, true );
			for ( int i = 0; i < multipleLiterals.length; i++ )
			{
				multipleLiterals[i] = singleBirtValue2Literal( isQuotedLiteral,
						multipleLiterals[i] );
			}
		}
		else
		{
			valueType = VALUE_TYPE_LITERAL;
			literal = singleBirtValue2Literal( isQuotedLiteral, birtValExpr );
		}
	}

	public FilterOperandConvertor( Map bindings, FilterOperand filterOperand,
			ConditionFunction func, int dataType, Locale locale )
			throws CommonExecutionException
	{
		this.bindings = bindings;
		this.locale = locale;

		this.dataType = getValueDataTypeCode( dataType, func );

		// With several defaults, or a default operator of in, the defaults become a list; a single
		// one becomes the literal; with none, both stay null.
		if ( filterOperand.getParameter( ) != null ) // parameter value
		{
			valueType = VALUE_TYPE_PARAMETER;
			this.parameter = filterOperand.getParameter( ).getName( );

			String[] values = filterOperand.getParameter( )
					.getDefaultValue( );
			if ( values.length > 0 ) //default value exists
			{
				if ( values.length > 1
						|| filterOperand.getParameter( )
								.getDefaultOp( )
								.equalsIgnoreCase( "in" ) ) //multiple values
				{
					multipleLiterals = new String[values.length];
					for ( int i = 0; i < values.length; i++ )
					{
						String defaultValue = values[i];
						// Each value is validated before conversion, so an out-of-range top/bottom
						// value throws here.
						validate( defaultValue, func, this.dataType, locale );
						multipleLiterals[i] = displayValue2Literal( defaultValue , locale );
					}
				}
				else
				{
					String defaultValue = values[0];
					validate( defaultValue, func, this.dataType, locale );
					this.literal = displayValue2Literal( defaultValue, locale );
				}
			}
		}
		else if ( filterOperand.getDataField( ) != null ) // column value
		{
			valueType = VALUE_TYPE_COLUMN;

			this.dataField = filterOperand.getDataField( ).getName( );
		}
		else if ( func.getType( ) == ConditionFunction.OP_TYPE_ANYOF ) // multiple selection
		{
			valueType = VALUE_TYPE_MULTI;
			// Display-form any-of values are separated by '|', the same separator that from and
			// toFilterOperand join with.
			multipleLiterals = breakdownMultiValue( filterOperand.getLiteral( ), false );
			for ( int i = 0; i < multipleLiterals.length; i++ )
			{
				String literalValue = multipleLiterals[i];
				validate( literalValue, func, this.dataType, locale );
				multipleLiterals[i] = displayValue2Literal( literalValue,
						locale );
			}
		}
		else
		{
			valueType = VALUE_TYPE_LITERAL;
			String literalValue = filterOperand.getLiteral( );
			validate( literalValue, func, this.dataType, locale );
			this.literal = displayValue2Literal( literalValue, locale );
		}
	}

	private String[] breakdownMultiValue( String value,
			boolean isCommaSeperated )
	{
		if ( isCommaSeperated )
			return ValueValidator.extractTokens( value, ',', true );

		return ValueValidator.extractTokens( value, '|', false );
	}

	private String displayValue2Literal( String literalValue, Locale locale )
			throws CommonExecutionException
	{
		return ValueValidator.displayValue2Literal( literalValue,
				dataType,
				locale );
	}

	/**
	 * Converts to a filter operand
	 * @return
	 */
	public FilterOperand from( )
	{
		// Stored literals are used as they are, without conversion to display form; a parameter
		// carries only its name and an empty default list, and an unknown valueType yields an
		// empty operand.
		FilterOperand operand = new FilterOperand( );
		switch ( valueType )
		{
			case VALUE_TYPE_LITERAL :
				operand.setLiteral( literal );
				break;

			case VALUE_TYPE_MULTI :
				String str = "";
				for ( int i = 0; i < multipleLiterals.length; i++ )
				{
					String multipleLiteralsValue = multipleLiterals[i];
					if ( str.length( ) > 0 )
					{
						str += "|";
					}
					str += multipleLiteralsValue;
				}
				operand.setLiteral( str );
				break;

			case VALUE_TYPE_COLUMN :
				BoundDataColumn column = new BoundDataColumn( );
				column.setName( dataField );
				operand.setDataField( column );
				break;

			case VALUE_TYPE_PARAMETER :
				ReportParameter reportParameter = new ReportParameter( );
				reportParameter.setName( parameter );
				reportParameter.setDefaultValue( new String[0] );
				operand.setParameter( reportParameter );
				break;
		}
		return operand;
	}

	private String getBirtLiteral( String literal )
	{
		// DATETIME_TYPE DATE_TYPE TIME_TYPE
		if ( isDateTime( dataType ) )
		{
			// Date values are escaped and quoted, strings also get .toLowerCase(), and other types
			// such as numbers pass through unchanged.
			return "\"" + ValueValidator.escape( literal ) + "\"";
		}
		else if ( dataType == Types.VARCHAR )
		{// STRING_TYPE			
			String strValue = "\"" + ValueValidator.escape( literal ) + "\"";
			return strValue +String_Literal_Suffix; 
		}
		return literal;
	}

	/**
	 * Gets expression of Birt's value
	 * 
	 * For example: literal: 25 getBirtValue() = 25
	 * literal: Hello getBirtValue() = "Hello".toLowerCase()
	 * parameter: abc getBirtValue() = ( "" + params["abc"] ).toLowerCase()
	 * data field: num getBirtValue() = row["num"] getBirtValue() = row["num"].toLowerCase()
	 * 
	 * @return
	 * @throws CommonExecutionException
	 */
	public String getBirtValue( ) throws CommonExecutionException
	{
		switch ( valueType )
		{
			case VALUE_TYPE_LITERAL :
				return getBirtLiteral( literal );

			case VALUE_TYPE_MULTI :
				// List items are joined with comma-space, which the expression constructor splits
				// on commas again.
				String str = "";
				for ( int i = 0; i < multipleLiterals.length; i++ )
				{
					String multipleLiteralsValue = getBirtLiteral( multipleLiterals[i] );
					if ( str.length( ) > 0 )
					{
						str += ", ";
					}
					str += multipleLiteralsValue;
				}
				return str;

			case VALUE_TYPE_COLUMN :
				// The column's pattern comes from the bindings map when an entry exists and is
				// null otherwise.
				String pattern = null;
				TableBoundDataColumn tbc = bindings != null
						? (TableBoundDataColumn) bindings.get( dataField ) : null;
				if ( tbc != null )
					pattern = tbc.getPattern( );
				return JSExpressionUtil.bindingName2Expression( dataField, pattern, dataType, 1 );

			case VALUE_TYPE_PARAMETER :
				if ( dataType == Types.VARCHAR )
					return String_Param_Prefix + parameter + String_Param_Suffix;
				return Value_Param_Prefix + parameter + Value_Param_Suffix;

			default :
				throw new CommonExecutionException( "Invalid value type.", null );//$NON-NLS-1$
		}
	}
	
	public String getDataField( )
	{
		return dataField;
	}

	public int getDataType( )
	{
		return dataType;
	}

	public String getLiteral( )
	{
		return literal;
	}

	public String[] getMultipleLiterals( )
	{
		return multipleLiterals;
	}

	public String getParameterName( )
	{
		return parameter;
	}

	/**
	 * Top/bottom-percent operands become FLOAT and top/bottom-n operands INTEGER whatever the
	 * column type; other operators keep the given type.
	 */
	private int getValueDataTypeCode( int dataType, ConditionFunction func )
	{
		switch ( func.getType( ) )
		{
			// top/bottom percent
			case ConditionFunction.OP_TYPE_TOPPERCENT :
			case ConditionFunction.OP_TYPE_BOTTOMPERCENT :
				return Types.FLOAT;
			// top/bottom n
			case ConditionFunction.OP_TYPE_TOPN :
			case ConditionFunction.OP_TYPE_BOTTOMN :
				return Types.INTEGER;
		}
		return dataType;
	}

	private boolean isDateTime( int typeCode )
	{
		return typeCode == Types.TIME
				|| typeCode == Types.TIMESTAMP
				|| typeCode == Types.DATE;
	}

	public boolean isParameter( )
	{
		return valueType == VALUE_TYPE_PARAMETER;
	}

	private String literal2DisplayValue( String literal, Locale locale )
			throws CommonExecutionException
	{
		return ValueValidator.literal2DisplayValue( literal,
				dataType,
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

	private String singleBirtValue2Literal( boolean isQuotedLiteral,
			String birtValExpr )
	{
		return ValueValidator.getLiteralFromBirtValue( isQuotedLiteral,
				dataType,
				birtValExpr );
	}

	/**
	 * Converts to a filter operand
	 * @return
	 * @throws CommonExecutionException
	 */
	public FilterOperand toFilterOperand( )
			throws CommonExecutionException
	{
		// Unlike from, literals are converted back to display form for the locale, and an unknown
		// valueType throws.
		FilterOperand operand = new FilterOperand( );
		switch ( valueType )
		{
			case VALUE_TYPE_LITERAL :
				operand.setLiteral( literal2DisplayValue( literal, locale ) );
				break;
			case VALUE_TYPE_MULTI :
				String str = "";
				for ( int i = 0; i < multipleLiterals.length; i++ )
				{
					String literalValue = multipleLiterals[i];
					String multipleLiteralsValue = literal2DisplayValue( literalValue, locale );
					if ( str.length( ) > 0 )
					{
						str += "|";
					}
					str += multipleLiteralsValue;
				}
				operand.setLiteral( str );
				break;

			case VALUE_TYPE_COLUMN :
				BoundDataColumn column = new BoundDataColumn( );
				column.setName( dataField );
				operand.setDataField( column );
				break;

			case VALUE_TYPE_PARAMETER :
				ReportParameter reportParameter = new ReportParameter( );
				reportParameter.setName( parameter );
				reportParameter.setDefaultValue( new String[0] );
				operand.setParameter( reportParameter );
				break;
			default :
				throw new CommonExecutionException( "Invalid value type.", null );//$NON-NLS-1$
		}
		return operand;
	}

	private void validate( String value, ConditionFunction func, int dataType,
			Locale locale ) throws CommonExecutionException
	{
		// Empty or doubled-quote values pass unchecked, and only operands resolving to FLOAT,
		// DECIMAL or INTEGER are validated.
		if ( value == null || value.length( ) == 0 || value.equalsIgnoreCase( "\"\"") )
		{
			return;
		}

		int typeCode = func.getOperandTypeCode( dataType );
		if ( typeCode == Types.FLOAT || typeCode == Types.DECIMAL
				|| typeCode == Types.INTEGER )
		{
			
			value = value.replaceAll( "\"", "" );
			
			Value val = new Value( );
			val.setInternalValue( value );
			val.setInput( value );
			// FLOAT values and top/bottom-n counts are validated as DECIMAL; other numeric types
			// keep their own code.
			if ( typeCode == Types.FLOAT )
			{
				val.setDataType( Types.DECIMAL );
			}
			else
			{
				if(func.getType() == ConditionFunction.OP_TYPE_TOPN || func.getType() == ConditionFunction.OP_TYPE_BOTTOMN)
				{
					val.setDataType( Types.DECIMAL );
				}
				else
				{
					val.setDataType( typeCode );
				}
			}
			Value value2 = ValueValidator.validate( val, locale );
			switch ( func.getType( ) )
			{
				// top/bottom n
				case ConditionFunction.OP_TYPE_TOPN :
				case ConditionFunction.OP_TYPE_BOTTOMN :
					try
					{
						// A count must parse as a non-negative int: an internal value of 2.5 fails
						// parseInt and -1 fails the sign test, both raising the top/bottom-n
						// error.
						Integer.parseInt(value2.getInternalValue( ));
						float v2 = Float.parseFloat( value2.getInternalValue( ) );
						if ( v2 < 0 )
							throw new CommonExecutionException( "ValueValidator.Error.InvalidValueForTopBottomNOp", null );//$NON-NLS-1$
					}
					catch(NumberFormatException ne)
					{
						throw new CommonExecutionException ( "ValueValidator.Error.InvalidValueForTopBottomNOp", null );//$NON-NLS-1$
					}
					break;
				// top/bottom percent
				case ConditionFunction.OP_TYPE_TOPPERCENT :
				case ConditionFunction.OP_TYPE_BOTTOMPERCENT :
					// Percentages must lie between 0 and 100 inclusive, so 150 is rejected.
					float v3 = Float.parseFloat( value2.getInternalValue( ) );
					if ( v3 < 0 || v3 > 100 )
						throw new CommonExecutionException( "ValueValidator.Error.InvalidValueForTopBottomPercentOp", null );//$NON-NLS-1$
					break;
			}
		}
	}
}
