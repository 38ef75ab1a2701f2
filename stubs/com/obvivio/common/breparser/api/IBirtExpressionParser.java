// Stand-in for the expression parser library's parser interface; the portal's own parser (common.birtExpressionParse.BirtExpressionParser) implements it.
package com.obvivio.common.breparser.api;

import com.obvivio.common.breparser.impl.AggregationMethodNode;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

import java.util.List;

public interface IBirtExpressionParser
{

	/**
	 * Kind of the bindings that the column names of an expression refer to.
	 */
	enum BindingType
	{
		TABLE, CUBE
	}

	String convertBrdToJS( String bre, BindingType bindingType )
			throws BirtExpressionParseException;

	String getDataType( String bre ) throws BirtExpressionParseException;

	boolean isValidBrd( String bre ) throws BirtExpressionParseException;

	boolean isValidBreWithSecurity( String bre ) throws BirtExpressionParseException;

	boolean isValidBreWithSecurityOnCrossTab( String bre )
			throws BirtExpressionParseException;

	List<AggregationMethodNode> getAggregationMethodsList( String bre );

	List<String> getAllColumnNames( String bre );
}
