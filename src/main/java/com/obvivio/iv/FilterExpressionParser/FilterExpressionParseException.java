/*
 * Checked exception holding the message of a failed filter-value check.
 */
package com.obvivio.iv.FilterExpressionParser;

public class FilterExpressionParseException extends Exception
{
	public FilterExpressionParseException(String s) {
        super(s);
    }

}
