// Stand-in for the expression parser library's parse exception; the portal's own parser (common.birtExpressionParse) throws its subclass.
package com.obvivio.common.breparser.impl;

public class BirtExpressionParseException extends Exception
{

	private static final long serialVersionUID = 1L;

	private String invalidRegion;

	public BirtExpressionParseException( String message )
	{
		super( message );
	}

	public BirtExpressionParseException( String message, String invalidRegion )
	{
		super( message );
		this.invalidRegion = invalidRegion;
	}

	/**
	 * @return the invalid region of the expression, or null when not known
	 */
	public String getInvalidRegion( )
	{
		return invalidRegion;
	}
}
