// Stand-in for the report engine's utility for business rule expressions: only the members that the portal calls.
package com.obvivio.birt.script.bre.api;

import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IBirtExpressionParser.BindingType;

import java.util.List;

import org.eclipse.birt.core.exception.BirtException;

public class BreScriptUtil
{

	/**
	 * @return the names of the bindings (columns in [ ]) that the expression
	 *         uses
	 */
	public static String[] extractBindingNames( String expression, BindingType bindingType )
			throws BirtException
	{
		if ( expression == null )
		{
			return new String[0];
		}
		List<String> names = BirtExpressionParserFactory.getFactoryInstance( )
				.getParserInstance( null )
				.getAllColumnNames( expression );
		return names.toArray( new String[names.size( )] );
	}
}
