package com.obvivio.common.birtExpressionParse;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to refer to the BRD to JS mapping file, which basically is used to find out the Java Script equivalent of the given
 * functions, operators or aggregate functions.
 * Also used to return the number of argument needed for the given function.
 */
class BrdJSMapping
{

	String entity;
	Document brdFile;
	Locale locale;
	InfixToPostfix in;

	BrdJSMapping( String entity, Locale locale )
	{
		try
		{
			// entity holds the operator, function or aggregate function for which mapping has to be found.
			this.entity = entity;
			this.locale = locale;
			this.in = new InfixToPostfix(locale);
			brdFile = in.brdFile;
		}
		catch( Exception e )
		{
			System.out.println( e.getMessage( ) );
		}
	}

	/**
	 * Methods are searched before operators, then aggregates; the first group with a match wins,
	 * so a name in several groups resolves as a method.
	 */
	public Hashtable getJSEntity( )
	{

		Hashtable jsentityMap;
		NodeList methods = brdFile.getElementsByTagName( "BRDMethod" );
		jsentityMap = processBRDTags( methods );
		if( jsentityMap.size( ) > 0 )
			return jsentityMap;
		else
		{
			NodeList operators = brdFile.getElementsByTagName( "BRDOperator" );
			jsentityMap = processBRDTags( operators );
			if( jsentityMap.size( ) > 0 )
				return jsentityMap;
			else
			{
				NodeList aggregates = brdFile.getElementsByTagName( "BRDAggregate" );
				jsentityMap = processBRDTags( aggregates );
				return jsentityMap;
			}
		}

	}

	public String processBRDOperand( String anoperand )
	{
		String original = anoperand.trim( );

		anoperand = original.trim( );

		// Date and time constants become quoted UTC strings. Short time is tested before short
		// date, and both before full date-time, so the most specific form is tried first.
		if( in.isConstantString( anoperand ) && in.isValidShortTime( anoperand, locale ) == true )
		{
			anoperand = "\"" + in.convertTimeToUTCFormat( anoperand, locale ) + "\"";
		}

		else if( in.isConstantString( anoperand ) && in.isValidShortDate( anoperand, locale ) == true )
		{
			anoperand = "\"" + in.convertDateToUTCFormat( anoperand, locale ) + "\"";
		}

		else if( in.isConstantString( anoperand ) && in.isValidDateTime( anoperand, locale ) )
		{
			anoperand = "\"" + in.convertToUTCFormat( anoperand, locale ) + "\"";
		}

		else if( in.isValidNumber( anoperand.replaceAll( "\"", "" ), locale ) )
		{
		}

		// Column references are recognized on the trimmed operand as given.
		// Column Name: [employeeid]
		// Expression: ([employeeid]+111)
		// In JS: (row["employeeid"]+111)

		if( original.matches( "^[\\[][\\[]*[\\p{L}a-z\\sA-Z\\[][\\p{L}a-z\\s\\[_'A-Z.\\-:\"0-9]*[\\]']*[\\]]+" ) )
		{
			// Remove the leading brace, [[classic-bookstore]]
			String column = original.replaceFirst( "[\\[]", "" );
			// escape quotes for later processing
			column = column.replaceAll( "\"", "\\\\\"" );
			// covert [employee id] to "employee id" in order to convert it to JS
			anoperand = "row" + "[\"" + column.substring( 0, column.length( ) - 1 ) + "\"]";

		}
		// Column Name: [>paramname]
		// Expression: ([>paramname]+111)
		// In JS: (outputParams["paramname"]+111)
		else if( original.matches( "^[\\[][>][\\[]*[\\p{L}a-z\\sA-Z\\[][\\p{L}a-z\\s\\[_'A-Z.\\-:\"0-9]*[\\]']*[\\]]+" ) )
		{
			// Remove [>
			String column = original.replaceFirst( "\\[>", "" );
			// Undoes the getBRDEscapedColumnName escaping: "'['" back to "[" and "']'" back to
			// "]".
			column = column.replaceAll( "\\'\\[\\'", "\\[" );
			column = column.replaceAll( "\\'\\]\\'", "\\]" );
			column = column.replaceAll( "\\'\\[\\'", "\\'" );
			column = column.replaceAll( "\"", "\\\\\"" );
			// covert [employee id] to "employee id" in order to convert it to JS
			anoperand = "outputParams" + "[\"" + column.substring( 0, column.length( ) - 1 ) + "\"]";
		}
		else if( in.isComplexColumnName( in.removeEscapedCharacters( original ) ) )
		{

			// Remove the leading brace, [[classic-bookstore]]
			String column = original.replaceFirst( "[\\[]", "" );
			// escape quotes for later processing
			column = column.replaceAll( "\"", "\\\\\"" );
			// covert [employee id] to "employee id" in order to convert it to JS
			anoperand = "row" + "[\"" + column.substring( 0, column.length( ) - 1 ) + "\"]";
		}
		// Column Name: [?param5]
		// Expression: ([?param5]+111)
		// In JS: (params["param5"]+111)
		else if( original.matches( "^[\\[][?][\\[]*[\\p{L}a-z\\sA-Z\\[][\\p{L}a-z\\s\\[_'A-Z.\\-:\"0-9]*[\\]']*[\\]]+" ) )
		{
			// Remove [?
			String column = original.replaceFirst( "\\[\\?", "" );
			column = column.replaceAll( "\\'\\[\\'", "\\[" );
			column = column.replaceAll( "\\'\\]\\'", "\\]" );
			column = column.replaceAll( "\\'\\[\\'", "\\'" );
			column = column.replaceAll( "\"", "\\\\\"" );
			// covert [employee id] to "employee id" in order to convert it to JS
			anoperand = "params" + "[\"" + column.substring( 0, column.length( ) - 1 ) + "\"]";

		}
		else if( anoperand.equalsIgnoreCase( "true" ) == true )
		{
			anoperand = "true";
		}
		else if( anoperand.equalsIgnoreCase( "false" ) )
		{
			anoperand = "false";
		}

		// Undoes bracket escaping, then halves doubled quotes, then escapes each remaining single
		// quote for JavaScript.
		anoperand = anoperand.replaceAll( "\\'\\[\\'", "\\[" );
		anoperand = anoperand.replaceAll( "\\'\\]\\'", "\\]" );
		// replaceAll removes one ' so we have to change any two to one
		anoperand = anoperand.replaceAll( "\\'\\'", "\\'" );
		anoperand = anoperand.replaceAll( "\\'", "\\\\'" );
		// A fully quoted literal such as "\'abc\'" has its first backslash and last
		// backslash-quote dropped, giving "'abc'".
		if( anoperand.startsWith( "\\'" ) && anoperand.endsWith( "\\'" ) )
		{
			anoperand = anoperand.substring( 1, anoperand.length( ) - 2 ) + "'";
		}

		return anoperand;
	}

	/**
	 * Returns at most one entry: the first JS mapping child's displayNameID mapped to its kind.
	 * The map is empty when nothing matches.
	 */
	private Hashtable processBRDTags( NodeList methods )
	{
		Hashtable retMap = new Hashtable( );
		String types = "";
		for( int i = 0; i < methods.getLength( ); i++ )
		{
			if( getDisplayNameID( methods.item( i ) ).equalsIgnoreCase( entity ) )
			{
				NodeList childNodes = methods.item( i ).getChildNodes( );
				for( int j = 0; j < childNodes.getLength( ); j++ )
				{
					if( childNodes.item( j ).getNodeName( ).equalsIgnoreCase( "mapping" ) )
					{
						NodeList mappingChildNodes = childNodes.item( j ).getChildNodes( );

						for( int k = 0; k < mappingChildNodes.getLength( ); k++ )
						{
							if( mappingChildNodes.item( k ).getNodeName( ).equalsIgnoreCase( "JSOperator" ) )
							{
								types = "operator";
							}
							else if( mappingChildNodes.item( k ).getNodeName( ).equalsIgnoreCase( "JSMethod" ) )
							{
								types = "function";
							}
							else if( mappingChildNodes.item( k ).getNodeName( ).equalsIgnoreCase( "JSAggregate" ) )
							{
								types = "aggregate";
							}
							else if( mappingChildNodes.item( k ).getNodeName( ).equalsIgnoreCase( "JSAggregateFilter" ) )
							{
								types = "aggregatefilter";
							}
							// Once types is set it stays set, so any later child node, even an
							// unrelated one, would also be recorded; the early return prevents
							// that.
							if( !types.equals( "" ) )
							{
								retMap.put( getDisplayNameID( mappingChildNodes.item( k ) ), types );
								return retMap;
							}
						}

					}
				}
			}
		}
		return retMap;
	}

	/**
	 * Given a node, this method gets the Attribute 'displayNameID' value and returns it
	 */
	private String getDisplayNameID( Node thisNode )
	{
		NamedNodeMap nnm = thisNode.getAttributes( );
		for( int w = 0; w < nnm.getLength( ); w++ )
		{
			if( nnm.item( w ).getNodeName( ).equalsIgnoreCase( "displayNameID" ) )
			{
				return nnm.item( w ).getNodeValue( ).toString( );
			}
		}
		return "";
	}

	/**
	 * function getArgumentCount() takes the function name as input and returns the number of arguments needed for the given function.
	 */
	public int getArgumentCount( String function )
	{
		int argCount = 0;
		NodeList methods = brdFile.getElementsByTagName( "BRDMethod" );
		for( int i = 0; i < methods.getLength( ); i++ )
		{
			NamedNodeMap attributes = methods.item( i ).getAttributes( );
			if( getDisplayNameID( methods.item( i ) ).equalsIgnoreCase( function ) )
			{
				NodeList childNodes = methods.item( i ).getChildNodes( );
				for( int j = 0; j < childNodes.getLength( ); j++ )
				{
					if( childNodes.item( j ).getNodeName( ).equalsIgnoreCase( "Argument" ) )
					{
						argCount++;
					}
				}
			}
		}
		return argCount;
	}

	/**
	 * True when any matching method maps to a JSAggregate or JSAggregateFilter; operators and
	 * BRDAggregate entries are not checked.
	 */
	public boolean isAggregateTypeMethod( String function )
	{
		NodeList methods = brdFile.getElementsByTagName( "BRDMethod" );
		for( int i = 0; i < methods.getLength( ); i++ )
		{
			if( getDisplayNameID( methods.item( i ) ).equalsIgnoreCase( function ) )
			{
				NodeList childNodes = methods.item( i ).getChildNodes( );
				for( int j = 0; j < childNodes.getLength( ); j++ )
				{
					if( childNodes.item( j ).getNodeName( ).equalsIgnoreCase( "mapping" ) )
					{
						NodeList mappingChildNodes = childNodes.item( j ).getChildNodes( );

						for( int k = 0; k < mappingChildNodes.getLength( ); k++ )
						{
							if( mappingChildNodes.item( k ).getNodeName( ).equalsIgnoreCase( "JSAggregateFilter" )
									|| mappingChildNodes.item( k ).getNodeName( ).equalsIgnoreCase( "JSAggregate" ) )
							{
								return true;
							}
						}

					}

				}
			}
		}
		return false;
	}

}
