package com.obvivio.erni.controller.data.iooptimization.utility;

/**
 * Identifiers of the information object query language. A plain identifier starts with a letter or
 * an underscore and goes on with letters, digits and underscores; any other name is written as a
 * delimited identifier in double quotes, with each inner double quote doubled.
 */
public class IdentifierUtil
{

	private static final char QUOTE = '"';

	/**
	 * @return true for a plain identifier, one that needs no quotes
	 */
	public static boolean isPlainIdentifier( String name )
	{
		if ( name == null || name.length( ) == 0 )
		{
			return false;
		}
		if ( !isIdentifierStart( name.charAt( 0 ) ) )
		{
			return false;
		}
		for ( int i = 1; i < name.length( ); i++ )
		{
			if ( !isIdentifierPart( name.charAt( i ) ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true when the name is already a well-formed delimited identifier: it starts and ends
	 *         with a double quote and every inner double quote is doubled
	 */
	public static boolean isQuotedIdentifier( String name )
	{
		if ( name == null || name.length( ) < 2 || name.charAt( 0 ) != QUOTE
				|| name.charAt( name.length( ) - 1 ) != QUOTE )
		{
			return false;
		}
		String inner = name.substring( 1, name.length( ) - 1 );
		for ( int i = 0; i < inner.length( ); i++ )
		{
			if ( inner.charAt( i ) == QUOTE )
			{
				if ( i + 1 < inner.length( ) && inner.charAt( i + 1 ) == QUOTE )
				{
					i++;
				}
				else
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Encloses the name in double quotes and doubles the quotes inside it. For example
	 * io7_par1 gives "io7_par1" and a"b gives "a""b". Null stays null.
	 */
	public static String addQuotes( String name )
	{
		if ( name == null )
		{
			return null;
		}
		StringBuffer buf = new StringBuffer( name.length( ) + 2 );
		buf.append( QUOTE );
		for ( int i = 0; i < name.length( ); i++ )
		{
			char c = name.charAt( i );
			if ( c == QUOTE )
			{
				buf.append( QUOTE );
			}
			buf.append( c );
		}
		buf.append( QUOTE );
		return buf.toString( );
	}

	/**
	 * Reverse of addQuotes: a delimited identifier loses its enclosing quotes and its doubled inner
	 * quotes become single ones. Any other text, and null, comes back unchanged.
	 */
	public static String removeQuotes( String name )
	{
		if ( !isQuotedIdentifier( name ) )
		{
			return name;
		}
		String inner = name.substring( 1, name.length( ) - 1 );
		return inner.replace( "\"\"", "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A plain or already delimited identifier is kept as it is; any other name is quoted. For
	 * example CUSTOMER stays CUSTOMER, while Order Date becomes "Order Date" and /Folder/a.iob
	 * becomes "/Folder/a.iob".
	 */
	public static String getNormalizedIdentifier( String name )
	{
		if ( name == null || isPlainIdentifier( name ) || isQuotedIdentifier( name ) )
		{
			return name;
		}
		return addQuotes( name );
	}

	/**
	 * Keeps only the letters, digits and underscores of the name, so that the result is a plain
	 * identifier. When the rest is empty, or starts with a digit, the prefix is put in front of it:
	 * with prefix "IO", "Sales 2009.iob" gives "Sales2009iob" and "2009.iob" gives "IO2009iob".
	 */
	public static String removeInvalidChars( String name, String prefix )
	{
		if ( prefix == null )
		{
			prefix = ""; //$NON-NLS-1$
		}
		StringBuffer buf = new StringBuffer( );
		if ( name != null )
		{
			for ( int i = 0; i < name.length( ); i++ )
			{
				char c = name.charAt( i );
				if ( isIdentifierPart( c ) )
				{
					buf.append( c );
				}
			}
		}
		if ( buf.length( ) == 0 || !isIdentifierStart( buf.charAt( 0 ) ) )
		{
			buf.insert( 0, prefix );
		}
		return buf.toString( );
	}

	/**
	 * Returns base followed by the smallest number from 1 up that makes a name not in existing,
	 * compared without case: "col1", "col2" and so on. Null entries of existing are skipped.
	 */
	public static String getUniqueIdentifier( String base, String[] existing )
	{
		for ( int n = 1;; n++ )
		{
			String candidate = base + n;
			boolean used = false;
			if ( existing != null )
			{
				for ( int i = 0; i < existing.length; i++ )
				{
					if ( existing[i] != null && existing[i].equalsIgnoreCase( candidate ) )
					{
						used = true;
						break;
					}
				}
			}
			if ( !used )
			{
				return candidate;
			}
		}
	}

	private static boolean isIdentifierStart( char c )
	{
		return c == '_' || Character.isLetter( c );
	}

	private static boolean isIdentifierPart( char c )
	{
		return c == '_' || Character.isLetterOrDigit( c );
	}
}
