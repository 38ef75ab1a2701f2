/*
 * Assembles a query string in four steps: filter and parameter declarations, the SELECT list, the
 * FROM clause with INNER JOINs, and a final pass that wraps long lines. The FROM clause is built
 * by walking the join definitions outward from a starting reference. References that cannot be
 * reached through joins start further "islands", separated by commas. Joins that are never emitted
 * are listed in a trailing block comment. `generateFilterCondition` and `getASQLLiteral` are
 * standalone public helpers for building condition text and literals.
 */
package com.obvivio.erni.controller.data.iooptimization;

import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.FilterAdhoc;
import com.obvivio.erni.controller.datatype.FilterPrompt;
import com.obvivio.erni.controller.datatype.io.IOColumn;
import com.obvivio.erni.controller.datatype.io.IOJoinCondition;
import com.obvivio.erni.controller.datatype.io.IOJoinDefinition;
import com.obvivio.erni.controller.datatype.io.IOParameter;
import com.obvivio.erni.controller.datatype.io.IOReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class QueryGenerator
{
	/**
	 * Line width limit for `wrapSQLString`; a line is cut at its last space outside quotes once it
	 * reaches this many characters.
	 */
	static final int MAX_LINE_CHARS = 100;
	
	/**
	 * Pieces are concatenated in the order declarations, SELECT, FROM, and then the whole text is
	 * wrapped. The asserts check for non-empty lists only when assertions are enabled.
	 */
	public static String generateQueryText( 
			List referencedIOs,
			List columns,
			List joinDefinitions,
			List qbeDefinitions,
			List filterPrompts,
			List filterAdhocs,
			List parameterAdhocs,
			List parameters,
			List converterColumnsForFilterColumns,
			boolean needDisinct )
	{
		String text = "";
		
		assert( columns.size( ) > 0 );
		assert( referencedIOs.size( ) > 0 );
		
		text = text + generateQueryTextForParameter( converterColumnsForFilterColumns, parameters, filterPrompts, filterAdhocs );
		text = text + generateQueryTextForColumn( columns, needDisinct );
		text = text + generateQueryTextForFromAndJoin( referencedIOs, joinDefinitions, parameters );
		text = wrapSQLString( text );
		
		return text;
	}

	/**
	 * Returns filterText followed by paramText, so the FILTERS block comes before the WITH block
	 * even though it is built second. Null lists are replaced by empty ones so that the loops can
	 * run. The isFirstParam flag places a comma before every entry except the first.
	 */
	private static String generateQueryTextForParameter( List columnsForFiltering, List parameters, List filterPrompts, List parameterAdhocs )
	{
		String paramText = "", filterText = "";
		
		// The WITH block is opened when either list has entries. Parameters contribute a quoted
		// native name followed by the AIS type. Prompts contribute their name and native type
		// without added quotes.
		if( ( null != parameters && !parameters.isEmpty( ) ) || ( filterPrompts != null && !filterPrompts.isEmpty( ) ) )
		{
			boolean isFirstParam = true;
			paramText = paramText + "WITH (";
	
			if( null == parameters )
				parameters = new ArrayList( );
			
			for( Iterator iter = parameters.iterator( ); iter.hasNext( ); )
			{
				IOParameter param = (IOParameter)iter.next( );
				if( !isFirstParam )
				{
					paramText = paramText + ", ";
				}
				else
				{
					isFirstParam = false;
				}
				paramText = paramText + IdentifierUtil.addQuotes( param.getParameterNativeName( ) ) + " " + param.getAISDataType( );
			}
	
			if( null == filterPrompts )
				filterPrompts = new ArrayList( );
				
			for( Iterator iter = filterPrompts.iterator( ); iter.hasNext( ); )
			{
				FilterPrompt param = (FilterPrompt)iter.next( );
				if( !isFirstParam )
				{
					paramText = paramText + ", ";
				}
				else
				{
					isFirstParam = false;
				}
				paramText = paramText + param.getName( ) + " " + param.getNativeDataType( );
			}
			
			// paramText already starts with "WITH (" at this point, so the closing parenthesis is
			// always appended here.
			if( paramText.trim( ).length( ) > 0 )
				paramText = paramText + ") \n\n";
		}
		
		if( ( null != columnsForFiltering && !columnsForFiltering.isEmpty( ) ) || ( parameterAdhocs != null && !parameterAdhocs.isEmpty( ) ) )
		{
			boolean isFirstParam = true;
			filterText = filterText + "FILTERS (";

			if( null == columnsForFiltering )
				columnsForFiltering = new ArrayList( );
			for( Iterator iter = columnsForFiltering.iterator( ); iter.hasNext( ); )
			{
				IOColumn col = (IOColumn)iter.next( );
				if( !isFirstParam )
				{
					filterText = filterText + ", ";
				}
				else
				{
					isFirstParam = false;
				}
				// Each filter column contributes its quoted parameter native name, its AIS type,
				// and its unique name in single quotes.
				filterText = filterText + IdentifierUtil.addQuotes( col.getParameterNativeName( ) )
					+ " " + col.getAISDataType( )
					+ " " + "'" + col.getUniqueName( ) + "'";
			}
	
			if( null == parameterAdhocs )
				parameterAdhocs = new ArrayList( );
				
			for( Iterator iter = parameterAdhocs.iterator( ); iter.hasNext( ); )
			{
				FilterAdhoc adhoc = (FilterAdhoc)iter.next( );
				if( !isFirstParam )
				{
					filterText = filterText + ", ";
				}
				else
				{
					isFirstParam = false;
				}
				filterText = filterText + adhoc.getName( ) + " " + adhoc.getAISDataType( ) + " " + adhoc.getAdhocExpression( );
			}
			
			if (!isFirstParam) filterText += " )\n\n";
			else filterText = "";
		}
		
		return filterText + paramText;
	}
	
	/**
	 * DISTINCT is added when the caller requests it or when `needDistictInSelectClause` returns
	 * true. Each column is emitted as "uniqueName AS uniqueAlias", separated by commas.
	 */
	private static String generateQueryTextForColumn( List columns, boolean needDisinct )
	{
		String text = "";

		if( null != columns && !columns.isEmpty( ) )
		{
			text = text + "SELECT ";
			if( needDisinct || (true == needDistictInSelectClause(columns)) )
				text += "DISTINCT ";
			boolean isFirstColumn = true;
			
			for( Iterator iter = columns.iterator( ); iter.hasNext( ); )
			{
				IOColumn col = (IOColumn)iter.next( );
				if( !isFirstColumn )
				{
					text = text + ", ";
				}
				else
				{
					isFirstColumn = false;
				}
				text = text + col.getUniqueName( ) + " AS " + col.getUniqueAlias( );
			}
		}
		
		return text;
	}
	
	
	/**
	 * Returns false as soon as a column has a null analysis type or a type equal to "Measure",
	 * ignoring case. It returns true only if every column has some other type; an empty list also
	 * yields true. Example: [Dimension, Attribute] gives true, while [Dimension, Measure] gives
	 * false.
	 */
	public static boolean needDistictInSelectClause(List columns)
	{
		for( Iterator iter = columns.iterator( ); iter.hasNext( ); )
		{
			IOColumn col = (IOColumn)iter.next( );
			if(null != col.getAnalysisType() 
			   && !col.getAnalysisType().equalsIgnoreCase("Measure"))
			{continue;}
				
			return false;
		}
		
		return true;
	}
	

	/**
	 * Each referenced IO is tried as a starting point and builds a candidate FROM clause. The
	 * candidate with the lowest recorded skipped-join count is kept. The outer loop stops trying
	 * further starts once that count reaches zero.
	 */
	private static String generateQueryTextForFromAndJoin (
		List referencedIOs,
		List joinDefinitions,
		List parameters
	)
	{
		String joinText = "";
		String bestFrom = "";
		long fewestSkippedJoins = Long.MAX_VALUE;
		
		// Initially all defined joins are omitted before generating 'FROM' 
		// and all not joins in the final from clause are the skipped joins.
		Set skippedJoins = new HashSet( );
		// skippedJoins is shared by all start attempts; a join is removed from it only when it is
		// emitted.
		if( ( null != joinDefinitions ) && ( joinDefinitions.size( ) > 0 ) )
		{
			skippedJoins.addAll( joinDefinitions );
		}
		
		if( referencedIOs != null )
		{
			for( Iterator iRefIO = referencedIOs.iterator( ); iRefIO.hasNext( ) && (fewestSkippedJoins > 0); )
			{
				boolean first = true;
				String from = "";
				long totalSkippedJoins = 0;

				IOReference startingRefIO = (IOReference)iRefIO.next( );	// We may find fewer skipped joins from another starting I/O reference.

				// Each attempt works on a fresh set of every reference, so the attempts do not
				// affect one another's bookkeeping.
				Set unUsed_ReferencedIOs = new HashSet( );
				unUsed_ReferencedIOs.addAll( referencedIOs );

				from = from + "\n\nFROM ";
				
				// For each start...
				// Generate a sequence of joins.  Repeat as necessary to capture all "islands" that do not otherwise join.
				while( 0 < unUsed_ReferencedIOs.size( ) )
				{
					// Reset the join queue for this island.
					List separateJoins = null;
					separateJoins = new LinkedList( );
					// Seeds this island's queue with every join that touches the starting
					// reference.
					queueJoins( startingRefIO, joinDefinitions, separateJoins );
	
					if( !first )
					{
						from = from + ", ";
					}
					first = false;
					
					from = from + generateQueryTextForReferencedIO( startingRefIO, parameters, false );
					// The reference is marked used before its joins are processed, so a join back
					// to it is not treated as a new table.
					unUsed_ReferencedIOs.remove( startingRefIO );
					
					// Joins are taken from the head of the queue. A join whose two sides are both
					// already used is dropped by `continue`, which is how circular joins stay in
					// skippedJoins. Example: with joins A-B, B-C and C-A starting at A, the join
					// C-A is reached after A, B and C are all used, so it is reported as skipped.
					while( 0 < separateJoins.size( ) )
					{
						// get join definition in the proper order
						IOJoinDefinition tmpJoinDef = (IOJoinDefinition)separateJoins.remove( 0 );
						
						// pick the side of the definition that is not used yet
						IOReference newRefIO = null;
						// The left side is preferred when both sides are still unused.
						if( unUsed_ReferencedIOs.contains( tmpJoinDef.getLeftIO( ) ) )
							newRefIO = tmpJoinDef.getLeftIO( );
						else if( unUsed_ReferencedIOs.contains( tmpJoinDef.getRightIO( ) ) )
							newRefIO = tmpJoinDef.getRightIO( );
						else
							continue;
	
						// new reference is "joined" to existing from clause
						from = from + " INNER JOIN ";
						from = from + generateQueryTextForReferencedIO( newRefIO, parameters, ! unUsed_ReferencedIOs.contains( newRefIO ) );
						
						from = from + generateQueryTextForJoinCondition( tmpJoinDef ) + " ";
			
						// this join is valid.  remove from skippedJoins
						skippedJoins.remove( tmpJoinDef );
						 
						// Marking the reference used after emitting it keeps it from being added a
						// second time through another join.
						unUsed_ReferencedIOs.remove( newRefIO );
	
						// queue the joins of the new I/O to be processed
						queueJoins( newRefIO, joinDefinitions, separateJoins );
					}
					
					// There may be disconnected "islands" of joins
					// any unused radiating out shall do
					startingRefIO = findStartingRef( unUsed_ReferencedIOs, joinDefinitions );
				}

				// A strictly lower count is required, so on a tie the earlier starting reference
				// keeps its FROM text.
				if( totalSkippedJoins < fewestSkippedJoins )
				{
					fewestSkippedJoins = totalSkippedJoins;
					bestFrom = from;
				}
			}
		}

		joinText = bestFrom;
		
		// Joins that never became an INNER JOIN are appended as an SQL block comment after the
		// FROM clause.
		if( 0 < skippedJoins.size( ) )
		{
			joinText += GenerateCodeForSkippedJoins( skippedJoins );
		}

		return joinText;
	}
	
	
	/**
	 * For BETWEEN, both bound orders are tested so that reversed bounds still match. Example: x
	 * with 10 and 1 gives "( x BETWEEN 10 AND 1 OR x BETWEEN 1 AND 10 )". NOT BETWEEN requires the
	 * value to fall outside both orders. For any other operator, empty terms are omitted, so "IS
	 * NULL" with no terms gives "x IS NULL".
	 */
	public static String generateFilterCondition( 
		String whereLHS, 
		boolean needLeftLower,
		String operator, 
		String firstTerm, 
		String secondTerm )
	{
		String condition;
		
		if ( needLeftLower )
		{
			// Lowering the left side pairs with `getASQLLiteral`'s needLowerCase option for
			// case-insensitive comparison.
			whereLHS = "Lower(" + whereLHS + ")";
		}
		if( "IN".equalsIgnoreCase( operator ) )
		{
			condition = whereLHS + " IN ( " + firstTerm + " )";
		}
		else if( "BETWEEN".equalsIgnoreCase( operator ) )
		{
			condition = 
				"( " + whereLHS + " BETWEEN " + firstTerm + " AND " + secondTerm + 
				" OR " + whereLHS + " BETWEEN " + secondTerm + " AND " + firstTerm + " )";
		}
		else if( "NOT BETWEEN".equalsIgnoreCase( operator ) )
		{
			condition = 
				"( " + whereLHS + " NOT BETWEEN " + firstTerm + " AND " + secondTerm + 
				" AND " + whereLHS + " NOT BETWEEN " + secondTerm + " AND " + firstTerm + " )";
		}
		else
		{
			condition = whereLHS + " " + operator;
			if( ( null != firstTerm ) && ( firstTerm.length( ) > 0 ) )
			{
				condition = condition + " " + firstTerm;
			}
			if( ( null != secondTerm ) && ( secondTerm.length( ) > 0 ) )
			{
				condition = condition + " AND " + secondTerm;
			}
		}
		
		return condition;
	}
	
	
	/**
	 * For VARCHAR, the value is optionally lowercased, its single quotes are doubled, and it is
	 * wrapped in single quotes; O'Neil becomes 'O''Neil'. For TIMESTAMP, an empty value yields
	 * null. Values of other types are returned unchanged.
	 */
	public static String getASQLLiteral( int sqlDataType, String value, boolean needLowerCase )
	{
		if( null == value )
			return null;
		
		switch( sqlDataType )
		{
		case java.sql.Types.VARCHAR:
			if( needLowerCase )
				value = value.toLowerCase( );
			value = value.replaceAll( "'", "''" );
			value = "'" + value + "'";
			break;
		case java.sql.Types.TIMESTAMP:
			if( value.length( ) > 0 )
			{
				// Value format is example "2005-12-04T12:10:22",
				// We need to replace the 'T' to blank
				value = value.replace( 'T', ' ' );
				value = "TIMESTAMP '" + value + "'";
			}
			else
				value = null;
			break;
		}
		
		return value;
	}

	
	/**
	 * Joins where refIO is the left side are pushed to the front of the queue, and joins where it
	 * is the right side go to the back. Matching uses reference identity (==), not equals. A join
	 * with refIO on both sides is queued twice. Null definitions leave the queue unchanged.
	 */
	private static void queueJoins(
		IOReference refIO,
		List joinDefinitions,
		List separateJoins )
	{
		if( null == joinDefinitions )
			return;
		for( Iterator iJoinDef = joinDefinitions.iterator( ); iJoinDef.hasNext( ); )
		{
			IOJoinDefinition tmpJoinDef = (IOJoinDefinition)iJoinDef.next( );
			if( tmpJoinDef.getLeftIO( ) == refIO )
				separateJoins.add( 0, tmpJoinDef );
			if( tmpJoinDef.getRightIO( ) == refIO )
				separateJoins.add( tmpJoinDef );
		}
	}
	
	
	/**
	 * Returns the first unused reference, in set iteration order, that has fewer than two joins.
	 * If there is none, it returns any unused reference. It returns null when the set is empty,
	 * which ends the island loop in the caller.
	 */
	private static IOReference findStartingRef ( Set unUsed_ReferencedIOs, List joinDefinitions )
	{
		// Find an unused table or view to start the next island,
		// start with the most "isolated"
		for( Iterator iRefIO = unUsed_ReferencedIOs.iterator( ); iRefIO.hasNext( ); )
		{
			int numberOfJoins = 0;

			// get an IO
			IOReference thisIO = (IOReference) iRefIO.next( );

			// iterate to see if it is the least "connected"
			for( Iterator iJoinDef = joinDefinitions.iterator( ); iJoinDef.hasNext( ); )
			{
				IOJoinDefinition tmpJoinDef = (IOJoinDefinition) iJoinDef.next( );
				if( (tmpJoinDef.getLeftIO( ) == thisIO) || (tmpJoinDef.getRightIO( ) == thisIO ) )
					numberOfJoins++;
			}
			
			// we have found a "starting point".  "break" and return with value.
			if( numberOfJoins < 2 )
				return thisIO;
		}

		// no isolated reference found, so any unused one starts the island
		return unUsed_ReferencedIOs.isEmpty( ) ? null : (IOReference) unUsed_ReferencedIOs.iterator( ).next( );
	}
	
	
	/**
	 * Each skipped join is listed by the corrected IDs of its two sides, in the set's iteration
	 * order.
	 */
	private static String GenerateCodeForSkippedJoins ( Set skippedJoins )
	{
		String joinText = "";
		
		if( null != skippedJoins && 0 < skippedJoins.size( ) )
		{
			joinText = joinText + "\n/*\n";
			joinText = joinText + "Some invalid joins, for example circular joins, are removed when generating the SQL statement. ";
			joinText = joinText + "\nThe removed joins are:";
			for (Iterator ite = skippedJoins.iterator(); ite.hasNext();)
			{
				IOJoinDefinition join = (IOJoinDefinition)ite.next();
				joinText = joinText + "\n the join from Table " + join.getLeftIO().getCorrectedID() + " to Table " + join.getRightIO().getCorrectedID();
			}
			
			joinText = joinText + "\n*/";
		}
		
		return joinText;
	}

	
	/**
	 * Each condition is written as leftPrefix+leftExpr+operator+rightPrefix+rightExpr with no
	 * spaces added, for example "T1.ID=T2.ID", and conditions are joined with AND. When there are
	 * no conditions, an empty string is returned, so the INNER JOIN has no ON clause.
	 */
	private static String generateQueryTextForJoinCondition( IOJoinDefinition joinDef )
	{
		String text = "";
		
		List joinConditions = joinDef.getJoinConditions( );
		String leftTablePrefix = joinDef.getLeftIO( ).getCorrectedID( ) + ".";
		String rightTablePrefix = joinDef.getRightIO( ).getCorrectedID( ) + ".";
		
		if( (null != joinConditions) && (0 != joinConditions.size( )) )
		{
			boolean isFirstCondition = true;
			text = text + " ON (";
			for( Iterator iter2 = joinConditions.iterator( ); iter2.hasNext( ); )
			{
				IOJoinCondition joinCondition = (IOJoinCondition)iter2.next( );
				
				if( !isFirstCondition )
				{
					text = text + " AND ";
				}
				isFirstCondition = false;
				
				text = text + leftTablePrefix + joinCondition.getLeftExpr( ) + joinCondition.getOperator( ) + rightTablePrefix + joinCondition.getRightExpr( );
			}
			
			text = text + " )";
		}
		
		return text;
	}

	
	/**
	 * With needAlias set, only the corrected ID is returned. Otherwise, the normalized full path
	 * is followed by a bracketed list of the parameters whose corrected IO ID matches this
	 * reference, each written as ":" plus the quoted native name. The text ends with "AS" and the
	 * corrected ID.
	 */
	private static String generateQueryTextForReferencedIO( IOReference refAcRef, List parameters, boolean needAlias )
	{
		String text = "";
		String refName = refAcRef.getFullPath( );

		if( needAlias )
		{	// return only the alias
			text = text + refAcRef.getCorrectedID( );
		}
		else
		{
			refName = IdentifierUtil.getNormalizedIdentifier( refName );
			
			List paramRelatedToRefIO = new ArrayList( );
			if( null != parameters && ! parameters.isEmpty( ) )
			{	// collect the parameters that belong to this IO
				for( Iterator iter = parameters.iterator( ); iter.hasNext( ); )
				{
					IOParameter param = (IOParameter)iter.next( );
					if( (param != null) && param.getCorrectedIOID( ).equals( refAcRef.getCorrectedID( ) ) )
					{
						paramRelatedToRefIO.add( param );
					}
				}
			}
			
			if( ! paramRelatedToRefIO.isEmpty( ) )
			{
				refName = refName + "[";
				boolean firstElement = true;
				for( Iterator iter = paramRelatedToRefIO.iterator( ); iter.hasNext( ); )
				{
					if( !firstElement )
					{
						refName = refName + ", ";
					}
					else
					{
						firstElement = false;
					}
					IOParameter param = (IOParameter)iter.next( );	
					refName = refName + ":" + IdentifierUtil.addQuotes( param.getParameterNativeName( ) );
				}
				refName = refName + "]";
			}
			
			text = text + refName + " AS " + refAcRef.getCorrectedID( );
		}
		
		return text;
	}
	
	
	/**
	 * Characters are copied into the current line while the position of the last space outside
	 * quotes is tracked. Existing newlines flush the line and reset the quote and escape state. If
	 * a line reaches the limit without any such space, it keeps growing until one appears.
	 */
	private static String wrapSQLString (String sqlString)
	{
		if (sqlString == null)
		{return null;}
		if (sqlString.length() == 0)
		{return "";}

		String result = "";
		int i = 0;
		int spacePos = 0;
		boolean inQuotes = false;
		char quoteChar = '"';
		boolean escaped = false;
		int lineLength = 0;
		String line = "";
		
		while(i < sqlString.length())
		{
			char currChar = sqlString.charAt(i);
			i++;
			line = line + currChar;
			lineLength++;

			switch (currChar)
			{
				case '\n':
					lineLength = 0;
					result = result + line;
					line = "";
					spacePos = 0;
					inQuotes = escaped = false;
					break;

				// A quote opens a literal when outside one. Only an unescaped quote of the same
				// kind closes it, and an escaped quote of that kind just clears the escape flag.
				case '"':
				case '\'':
					if (inQuotes)
					{
						// only an unescaped quote of the opening kind closes the literal
						if (quoteChar == currChar)
						{
							if (!escaped)
							{
								inQuotes = false;
								break;
							}
							escaped = false;
						}
						break;
					}
					inQuotes = true;
					quoteChar = currChar;
					break;

				case '\\':
					if (inQuotes)
						escaped = !escaped;
					break;

				default:
					// maintain knowledge of escaped chars
					if (escaped)
						escaped = false;
					break;
			}
			
			// spacePos counts the space itself, so the space stays at the end of the emitted
			// piece.
			if (!inQuotes && canLineFeed(currChar))
				spacePos = lineLength;
			
			if (lineLength >= MAX_LINE_CHARS)
			{
				if (i < sqlString.length())
				{
					char nextChar = sqlString.charAt(i);
					// A newline right at the limit is consumed, and the whole line is cut, so the
					// inserted '\n' takes the place of the original one.
					if (nextChar == '\n')
					{
						i++;
						spacePos = lineLength;
					}
				}
				
				if (spacePos > 0)
				{
					result = result + line.substring(0, spacePos);
					result = result + '\n';
					// Example: a 100-character line whose last space ends at 80 emits 80
					// characters and carries 20, leaving lineLength at 20.
					lineLength -= spacePos; 
					line = line.substring(spacePos);
					spacePos = 0;
				}
			}
		}
		result = result + line;
		return result;
	}
	
	/**
	 * Only the space character is a break point; tabs and other whitespace are never used for
	 * wrapping.
	 */
	private static boolean canLineFeed(char para)
	{
		switch( para )
		{
		
		case 32:	//space
			return true;
			
		default:
			return false;
		}
		
	}
}
