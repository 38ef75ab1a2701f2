/*
 * Converts filter conditions between three forms: a BIRT filter expression split into
 * ConditionLine objects, ConditionLine lists built from FilterConditionLine arrays or IIVFilter
 * lists, and BIRT FilterCondition structures. The output is either one combined "is-true"
 * expression or one slicer filter per line. Parsing splits the expression at unquoted "&&" and
 * "||", and each operator stays at the start of the clause that follows it, for
 * ConditionLineConverter to read. Output joins ConditionLineConverter results in line order, and
 * the was62 flag picks the filter target. Every method is static, and no state is shared.
 */
package com.obvivio.iv.datatype;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.ConditionLineList;
import com.obvivio.schemas.FilterOperand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

/**
 * internal use only model-specific; handles an individual condition line with
 * or without logicOp.
 */
public class ConditionLineListConvertor
{
	/**
	 * Adds the trimmed, non-empty part of jsExpr between start and end.
	 * 
	 * @param clauses
	 * @param jsExpr
	 * @param start
	 * @param end
	 */
	private static void extractClause( List<String> clauses, String jsExpr,
			int start, int end )
	{
		// An empty or out-of-range span is dropped, which happens when the expression begins with
		// an operator or two operators are adjacent.
		if ( start < 0 || end > jsExpr.length( ) || start >= end )
			return;

		String clause = jsExpr.substring( start, end ).trim( );
		// Whitespace-only spans are discarded, so they never become empty clauses.
		if ( clause.length( ) > 0 )
			clauses.add( clause );
	}

	/**
	 * Splits the expression at each "&&" or "||" outside quotes; every clause
	 * after the first keeps its leading logical operator.
	 * 
	 * @param jsExpr
	 * @return the clauses
	 */
	private static String[] extractClauses( String jsExpr )
	{
		// Worked example: for `a == "x||y" && b > 1`, the quoted "||" is ignored, the "&&" ends
		// the clause `a == "x||y"`, and the second clause is `&& b > 1`.
		char ch;
		int start = 0;
		int len = jsExpr.length( );
		boolean inQuote = false;

		List<String> clauses = new ArrayList<String>( );

		// step 1. split outside quotes
		for ( int i = 0; i < len; i++ )
		{
			ch = jsExpr.charAt( i );

			switch ( ch )
			{
				case '\"' :
					// Only double quotes are tracked, so "&&" inside single quotes still splits
					// the expression.
					inQuote = !inQuote;
					break;
				case '&' :
				case '|' :
					// Only a doubled character counts as an operator, so a lone & or | stays
					// inside the clause.
					if ( !inQuote
							&& ( ( i + 1 < len ) && ( jsExpr.charAt( i + 1 ) == ch ) ) )
					{
						extractClause( clauses, jsExpr, start, i );
						// The new clause starts at the operator itself rather than after it, so
						// the logical operator travels with the clause it joins.
						start = i;
						// Skips the second operator character so it is not examined again.
						i++;
					}
					break;
				case '\\' :
					// skip next char
					i++;
					break;
			}
		}

		// step 2. add last part
		extractClause( clauses, jsExpr, start, len );
		String[] clauseArray = new String[clauses.size( )];
		clauses.toArray( clauseArray );
		return clauseArray;
	}

	/**
	 * Builds one ConditionLine per input, in order. The literals of value1 and value2 are copied
	 * (null when absent), and when getOperandCount is positive a FilterOperand array of that size
	 * is filled from value1 into slot 0 and value2 into slot 1. Unfilled slots stay null.
	 */
	public static ConditionLineList from( FilterConditionLine[] conditionList )
	{
		ConditionLineList cl = new ConditionLineList( );
		// The array is sized up front and then filled slot by slot through the indexed setter
		// below.
		cl.setConditionLine( new ConditionLine[conditionList.length] );
		for ( int i = 0; i < conditionList.length; i++ )
		{
			ConditionLine rv = conditionList[i].toConditionLine( );
			rv.setValue1( conditionList[i].getValue1( ) == null ? null: conditionList[i].getValue1( ).getLiteral( ) );
			rv.setValue2( conditionList[i].getValue2( ) == null ? null: conditionList[i].getValue2( ).getLiteral( ) );
			
			int operandCount = conditionList[i].getOperandCount( );
			
			if ( operandCount > 0 )
			{
				FilterOperand[] operands = new FilterOperand[ operandCount ];
				if ( conditionList[i].getValue1( ) != null )
				{
					operands[ 0 ] = conditionList[i].getValue1( ).from( );
				}
				if ( conditionList[i].getValue2( ) != null )
				{
					operands[ 1 ] = conditionList[i].getValue2( ).from( );
				}
				rv.setFilterOperand( operands );
			}
			cl.setConditionLine( i, rv );
		}
		return cl;
	}

	public static ConditionLineList from( IIVFilter filter, Map<String, TableBoundDataColumn> dataFields,
			Locale contextLocale, boolean isAnchorColumn )
			throws IVExecutionException
	{
		ConditionLineList conditionLineList = new ConditionLineList( );

		String jsExpr = filter.getExpression( );
		// A null or empty expression returns null rather than an empty list, so callers must check
		// for null. A whitespace-only expression passes this check, trims to "", and yields an
		// empty line array.
		if ( jsExpr == null || jsExpr.length( ) == 0 )
		{
			return null;
		}

		jsExpr = jsExpr.trim( );
		String[] clauses = extractClauses( jsExpr );
		ConditionLine[] lines = new ConditionLine[clauses.length];

		for ( int i = 0; i < clauses.length; i++ )
		{
			lines[i] = ConditionLineConverter.from( clauses[i],
					dataFields,
					contextLocale,
					isAnchorColumn );
		}
		conditionLineList.setConditionLine( lines );

		return conditionLineList;
	}

	/**
	 * Produces one ConditionLine per filter, in list order; an empty list gives an empty array.
	 */
	public static ConditionLineList from( List<IIVFilter> filterList,
			Map<String, TableBoundDataColumn> dataFields, Locale contextLocale, boolean isAnchorColumn )
			throws IVExecutionException
	{
		ConditionLineList conditionLineList = new ConditionLineList( );
		ConditionLine[] lines = new ConditionLine[filterList.size( )];

		for ( int i = 0; i < filterList.size( ) ; i++ )
		{
			lines[i] = ConditionLineConverter.from( filterList.get( i ),
					dataFields,
					contextLocale,
					isAnchorColumn );
		}

		conditionLineList.setConditionLine( lines );

		return conditionLineList;
	}
	
	private static FilterOperandConvertor[] getOperands( FilterOperand[] operands, ConditionFunction func, int dataType, Locale contextLocale ) throws IVExecutionException
	{
		// Always returns two slots. A missing operand leaves its slot null, and operands beyond
		// the second are ignored.
		FilterOperandConvertor[] operandTypes = new FilterOperandConvertor[]{ null, null };
		
		if ( operands != null && operands.length > 0 )
		{
			operandTypes[0] = new FilterOperandConvertor( operands[0], func, dataType, contextLocale );
		}
		if ( operands != null && operands.length > 1 )
		{
			operandTypes[1] = new FilterOperandConvertor( operands[1], func, dataType, contextLocale );
		}
		
		return operandTypes;
	}

	/**
	 * 
	 * @param lines
	 * @param dataFields
	 * @return FilterCondition
	 * @throws IVExecutionException
	 */
	public static FilterCondition to( ConditionLine[] lines, Map<String, TableBoundDataColumn> dataFields,
			Locale contextLocale, boolean isAnchorColumn, boolean was62 ) throws IVExecutionException
	{
		// The lines are joined with nothing between them, so any operator or spacing between
		// conditions comes from ConditionLineConverter.to.
		String jsExpr = ""; //$NON-NLS-1$
		FilterCondition filterCondition = StructureFactory.createFilterCond( );

		for ( ConditionLine cl : lines )
		{
			jsExpr = jsExpr.concat( ConditionLineConverter.to( cl,
					dataFields,
					contextLocale,
					isAnchorColumn, was62 ) );
		}

		filterCondition.setExpr( jsExpr );
		// The combined expression is a single boolean test, so the operator is "is-true" and no
		// values are set.
		filterCondition.setOperator( "is-true" ); //$NON-NLS-1$
		if ( was62 )
		{
			filterCondition.setFilterTarget( "DataSet" ); //$NON-NLS-1$
		}
		else
		{
			filterCondition.setFilterTarget( "ResultSet" ); //$NON-NLS-1$
		}

		return filterCondition;
	}

	/**
	 * 
	 * @param lines
	 * @param dataFields
	 * @return one slicer FilterCondition per line
	 * @throws IVExecutionException
	 */
	public static List<FilterCondition> toSlicedFilters( ConditionLine[] lines, Map<String, TableBoundDataColumn> dataFields,
			Locale contextLocale, boolean isAnchorColumn, boolean was62 ) throws IVExecutionException
	{
		List<FilterCondition> list = new ArrayList<FilterCondition>( );

		for ( ConditionLine cl : lines )
		{
			// Each line becomes its own slicer filter, whose expression is built from the line's
			// row, with the operator copied first and remapped below for anyOf.
			FilterCondition filterCondition = StructureFactory.createFilterCond( );
			
			// expr
			String jsExpr = JSExpressionUtil.dataField2Expression( cl.getRow( ), isAnchorColumn );
			
			filterCondition.setExpr( jsExpr );
			
			// operator
			filterCondition.setOperator( cl.getOperator( ) );
			
			// value1/value2
			FilterOperand[] operands = cl.getFilterOperand( );
			TableBoundDataColumn tbdc = dataFields.get( cl.getRow( ) );
			// A row missing from dataFields has no type code to convert operands with, so error 49
			// is raised with the row name.
			if ( tbdc == null )
			{
				// broken filter, throw exception
				throw new IVExecutionException( 49, new Object[] { cl.getRow( ) } );
			}
			int dataType = tbdc.getTypeCode( );
			FilterOperandConvertor[] foc = getOperands( operands, ConditionFunction.getCondFuncByOp( cl.getOperator( ) ), dataType, contextLocale );
			
			if ( operands != null && operands.length > 0 )
			{
				List<Expression> values = new ArrayList<Expression>( );
				// Each of the multiple literals becomes a constant value, with "-- No Value --"
				// mapped to null and surrounding double quotes stripped. The operator is then
				// rewritten to "in", or to "not-in" in the negated branch.
				if ( "BirtComp.anyOf".equalsIgnoreCase( cl.getOperator( ) ) ) //$NON-NLS-1$
				{
					for ( String item : foc[0].getMultipleLiterals( ) )
					{
						values.add( new Expression( "-- No Value --".equalsIgnoreCase( item ) ? null : clearQuotes( item ), "constant" ) ); //$NON-NLS-1$ //$NON-NLS-2$
					}
					filterCondition.setOperator( "in" ); //$NON-NLS-1$
				}
				else if ( "!BirtComp.anyOf".equalsIgnoreCase( cl.getOperator( ) ) ) //$NON-NLS-1$
				{
					for ( String item : foc[0].getMultipleLiterals( ) )
					{
						values.add( new Expression( "-- No Value --".equalsIgnoreCase( item ) ? null : clearQuotes( item ), "constant" ) ); //$NON-NLS-1$ //$NON-NLS-2$
					}
					filterCondition.setOperator( "not-in" ); //$NON-NLS-1$
				}
				else
				{
					// The single-literal case keeps any quotes, unlike the anyOf branches.
					values.add( new Expression( "-- No Value --".equalsIgnoreCase( foc[0].getLiteral( ) ) ? null : foc[0].getLiteral( ), "constant" ) ); //$NON-NLS-1$ //$NON-NLS-2$
				}
				filterCondition.setValue1( values );
			
				// The second value is set only when a second operand exists, for example for range
				// operators.
				if ( operands.length > 1 )
				{
					filterCondition.setValue2( new Expression( "-- No Value --".equalsIgnoreCase( foc[1].getLiteral( ) ) ? null : foc[1].getLiteral( ), "constant" ) ); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
			// target
			if ( was62 )
			{
				filterCondition.setFilterTarget( "DataSet" ); //$NON-NLS-1$
			}
			else
			{
				filterCondition.setFilterTarget( "ResultSet" ); //$NON-NLS-1$
			}
			// type = slicer
			filterCondition.setType( "slicer" ); //$NON-NLS-1$

			list.add( filterCondition );
		}

		return list;
	}
	
	/**
	 * Strips one pair of enclosing double quotes: `"NY"` becomes NY, while NY and null are
	 * returned unchanged.
	 */
	private static String clearQuotes( String value )
	{
		String buf = value;
		
		if ( buf != null && buf.length( ) > 0 && buf.charAt( 0 ) == '\"' && buf.charAt( buf.length( ) - 1 ) == '\"')
		{
			buf = value.substring( 1, value.length( ) - 1 );
		}
		
		return buf;
	}
}
