// Stand-in for the expression parser library's expression tree node, as built by the portal's own parser (common.birtExpressionParse).
package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.engine.expr.BreExpression;
import com.obvivio.common.breparser.engine.expr.ConstantNumberExpr;
import com.obvivio.common.breparser.engine.expr.ConstantStringExpr;
import com.obvivio.common.breparser.engine.expr.FunctionExpr;
import com.obvivio.common.breparser.engine.expr.IBreExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One node of an expression: a function (children are its arguments), an
 * operator (two children) or a leaf (a column as [name], a constant).
 */
public class ExpressionTreeNode
{

	private String nodeValue;
	private int nodeID;
	private String nodeType;
	private final Vector children = new Vector( );

	public void setNode( String value, int id, String type )
	{
		this.nodeValue = value;
		this.nodeID = id;
		this.nodeType = type;
	}

	public void setChild( ExpressionTreeNode child )
	{
		children.add( child );
	}

	public List getChildren( )
	{
		return children;
	}

	public String getNodeValue( )
	{
		return nodeValue;
	}

	public String getNodeType( )
	{
		return nodeType;
	}

	public int getNodeID( )
	{
		return nodeID;
	}

	private boolean isFunction( )
	{
		return "function".equalsIgnoreCase( nodeType );
	}

	private boolean isLeaf( )
	{
		return "leaf".equalsIgnoreCase( nodeType );
	}

	/**
	 * @return the expression text of this subtree: NAME(a, b) for functions,
	 *         (a op b) for operators, the value for leaves
	 */
	public String inOrderTraversal( )
	{
		if ( isFunction( ) )
		{
			StringBuffer text = new StringBuffer( nodeValue ).append( '(' );
			for ( int i = 0; i < children.size( ); i++ )
			{
				if ( i > 0 )
				{
					text.append( ", " );
				}
				text.append( ( (ExpressionTreeNode) children.get( i ) ).inOrderTraversal( ) );
			}
			return text.append( ')' ).toString( );
		}
		if ( isLeaf( ) || children.isEmpty( ) )
		{
			return nodeValue;
		}
		StringBuffer text = new StringBuffer( "(" );
		for ( int i = 0; i < children.size( ); i++ )
		{
			if ( i > 0 )
			{
				text.append( ' ' ).append( nodeValue ).append( ' ' );
			}
			text.append( ( (ExpressionTreeNode) children.get( i ) ).inOrderTraversal( ) );
		}
		return text.append( ')' ).toString( );
	}

	/**
	 * Sets the value of the node with the given id in this subtree.
	 * 
	 * @return this node
	 */
	public ExpressionTreeNode nodeModifiedAtIndex( String value, int id )
	{
		if ( nodeID == id )
		{
			nodeValue = value;
		}
		for ( int i = 0; i < children.size( ); i++ )
		{
			( (ExpressionTreeNode) children.get( i ) ).nodeModifiedAtIndex( value, id );
		}
		return this;
	}

	/**
	 * @return the names of the columns used in this subtree, without brackets
	 *         and escapes, in order of appearance
	 */
	public List getAllColumnNames( )
	{
		List names = new ArrayList( );
		collectColumnNames( names );
		return names;
	}

	private void collectColumnNames( List names )
	{
		if ( isLeaf( ) && nodeValue != null )
		{
			String value = nodeValue.trim( );
			if ( value.startsWith( "!" ) )
			{
				value = value.substring( 1 ).trim( );
			}
			// [?name] is a parameter, not a column
			if ( value.length( ) > 2 && value.startsWith( "[" ) && value.endsWith( "]" )
					&& !value.startsWith( "[?" ) )
			{
				names.add( unescapeColumnName( value.substring( 1, value.length( ) - 1 ) ) );
			}
		}
		for ( int i = 0; i < children.size( ); i++ )
		{
			( (ExpressionTreeNode) children.get( i ) ).collectColumnNames( names );
		}
	}

	private static String unescapeColumnName( String name )
	{
		return name.replace( "'['", "[" ).replace( "']'", "]" ).replace( "'?'", "?" )
				.replace( "''", "'" );
	}

	/**
	 * @return the text with its backslash escapes resolved
	 */
	private static String unescape( String text )
	{
		StringBuffer result = new StringBuffer( );
		for ( int i = 0; i < text.length( ); i++ )
		{
			char c = text.charAt( i );
			if ( c == '\\' && i + 1 < text.length( ) )
			{
				c = text.charAt( ++i );
			}
			result.append( c );
		}
		return result.toString( );
	}

	/**
	 * @return the expression object of this subtree
	 */
	public IBreExpression getBreExpression( )
	{
		IBreExpression[] subExpressions = new IBreExpression[children.size( )];
		for ( int i = 0; i < subExpressions.length; i++ )
		{
			subExpressions[i] = ( (ExpressionTreeNode) children.get( i ) ).getBreExpression( );
		}
		String text = inOrderTraversal( );
		if ( isFunction( ) )
		{
			return new FunctionExpr( text, nodeValue, subExpressions );
		}
		if ( isLeaf( ) && nodeValue != null )
		{
			String value = nodeValue.trim( );
			if ( value.length( ) >= 2
					&& ( value.startsWith( "\"" ) && value.endsWith( "\"" ) || value.startsWith( "'" )
							&& value.endsWith( "'" ) ) )
			{
				return new ConstantStringExpr( text, unescape( value.substring( 1, value.length( ) - 1 ) ) );
			}
			String number = value.startsWith( "!" ) ? value.substring( 1 ) : value;
			number = number.endsWith( "%" ) ? number.substring( 0, number.length( ) - 1 ) : number;
			try
			{
				return new ConstantNumberExpr( text, Double.valueOf( number.trim( ) ) );
			}
			catch ( NumberFormatException e )
			{
				// not a number: a column or another operand
			}
		}
		return new BreExpression( text, subExpressions );
	}
}
