/*
 * Wraps a schema Font; its equals takes IVFont, so it overloads Object.equals rather than
 * overriding it.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.schemas.Font;

public interface IIVFont
{
	public int compareTo( IVFont font );

	public boolean equals( IVFont font );

	public void setBorder( Font newFont );

	public Font getFont( );

}
