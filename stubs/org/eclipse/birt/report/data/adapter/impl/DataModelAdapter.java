// Stand-in for the extended report engine's data model adapter: it adapts a "bre" expression as the JavaScript that the expression parser converts it to.
package org.eclipse.birt.report.data.adapter.impl;

import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IBirtExpressionParser.BindingType;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

import org.eclipse.birt.data.engine.api.querydefn.ScriptExpression;
import org.eclipse.birt.report.data.adapter.api.DataSessionContext;
import org.eclipse.birt.report.model.api.Expression;

public class DataModelAdapter extends ModelAdapter
{

	public DataModelAdapter( DataSessionContext context )
	{
		super( context );
	}

	public ScriptExpression adaptExpression( Expression expr, ExpressionLocation el )
	{
		return super.adaptExpression( toJavaScript( expr, el == ExpressionLocation.CUBE ? BindingType.CUBE : BindingType.TABLE ), el );
	}

	public ScriptExpression adaptExpression( Expression expr, String dataType )
	{
		return super.adaptExpression( toJavaScript( expr, BindingType.TABLE ), dataType );
	}

	/** Other expressions as they are; a "bre" one that does not parse is null, as BIRT adapts it. */
	private static Expression toJavaScript( Expression expr, BindingType bindingType )
	{
		if ( expr == null || !"bre".equals( expr.getType( ) ) )
			return expr;
		try
		{
			return new Expression( BirtExpressionParserFactory.getFactoryInstance( )
					.getParserInstance( null )
					.convertBrdToJS( expr.getStringExpression( ), bindingType ), "javascript" );
		}
		catch ( BirtExpressionParseException e )
		{
			return null;
		}
	}
}
