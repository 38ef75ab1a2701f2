package com.obvivio.da.datatype;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.CrosstabFilterCondition;
import com.obvivio.schemas.CrosstabFormatRule;
import com.obvivio.schemas.Font;

import org.eclipse.birt.report.model.api.Expression;

/**
 * FormatRule class represents the CrosstabFormatRule class and can be converted
 * from or into CrosstabFormatRule class.
 * 
 */
public class DAFormatRule
{
	private DAFilterCondition condition;
	private Font effect;

	/**
	 * constructor
	 * 
	 * @param condition
	 *            an input DAFilterCondition object.
	 * @param effect
	 *            an input Font object.
	 */
	public DAFormatRule( DAFilterCondition condition, Font effect )
	{

		this.condition = condition;
		this.effect = effect;
	}

	/**
	 * constructor
	 * 
	 * @param rule
	 *            an input CrosstabFormatRule object.
	 * 
	 * @exception DAExecutionException
	 *                DAExecutionException will be throw when get error.
	 */
	public DAFormatRule( CrosstabFormatRule rule ) throws DAExecutionException
	{
		CrosstabFilterCondition crossCondition = rule.getCondition( );
		Expression[] value = null;
		// Condition values become constant expressions while the key is treated as a JavaScript
		// expression; a null key object throws NullPointerException.
		String[] crossExp = crossCondition.getValue( );
		if ( crossExp != null )
		{
			value = new Expression[crossExp.length];
			int i = 0;
			for ( String exp : crossExp )
			{
				value[i++] = new Expression( exp, "constant" );
			}
		}
		Expression key = null;
		String exp = crossCondition.getKey( ).getExpression( );
		if ( exp != null )
		{
			key = new Expression( exp, "javascript" );
		}

		// The format rule's condition carries only key, operator and values; the two trailing
		// arguments are always null here.
		this.condition = new DAFilterCondition( key,
				crossCondition.getOperator( ),
				value,
				null,
				null );
		this.effect = rule.getEffect( );
	}

	/**
	 * convert this class into com.obvivio.schemas.CrosstabFormatRule class.
	 * 
	 * @return result com.obvivio.schemas.CrosstabFormatRule.
	 * @exception DAExecutionException
	 *                DAExecutionException will be throw when get error.
	 */
	public CrosstabFormatRule toCrosstabFormatRule( )
			throws DAExecutionException
	{
		// The effect font is passed through as given; it is not converted or copied here.
		return new CrosstabFormatRule( condition.toCrosstabFilterCondition( ),
				effect );
	}

	/**
	 * @return the condition
	 */
	public DAFilterCondition getCondition( )
	{
		return condition;
	}

	/**
	 * @return the effect
	 */
	public Font getEffect( )
	{
		return effect;
	}
}
