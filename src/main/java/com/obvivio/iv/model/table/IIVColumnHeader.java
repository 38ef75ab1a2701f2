package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.schemas.Font;

import java.util.Locale;

import net.sf.json.JSONObject;

/**
 * <code>IIVColumnHeader</code> is an interface defining the basic operations of
 * Column Header. Refers to Column Header UI elements which own one collections: Cells(0,*).
 */
public interface IIVColumnHeader extends IIVColumnMargin
{

	/**
	 * Gets the captions text in a particular from one cell.
	 * 
	 * @param cellNum
	 *            the cell index in case of row spanning.
	 * @param locale
	 *            ClientLocale
	 * @return the captions text in this column header cell at index. Or null if
	 *         Index is out of bound.
	 */
	public String getCaption( int cellNum, Locale locale );
	
	/**
	 * Gets the label in the specified cell on this column header. Returns null
	 * if either of index exceeds the range of available cell handles, or the
	 * cell is empty. This cell of the index may contain more than on labels.
	 * 
	 * @param index
	 *            the specified cellHandle's index.
	 * @return the label in a cell. Null if index is out of array bounds, or
	 *         there contains no label
	 */
	public IIVLabel getLabel( int index );
	
	/**
	 * Inserts or replaces the new label into this header.
	 * 
	 * @param bindingName
	 *            the new binding name. NullPointerException is thrown if this
	 *            parameter is null.
	 */
	void insert( String bindingName ) throws IVExecutionException;
	
	/**
	 * Sets the font of this column header.
	 * 
	 * @param font
	 *            the inputed font.
	 */
	void setFont( Font font ) throws IVExecutionException;

	
	/**
	 * The new font is applied to this header, with the old font passed in for comparison.
	 */
	public void setFont( JSONObject newFont, JSONObject oldFont )
			throws IVExecutionException;
	
	
	/**
	 * @param text
	 *            The target text that you want to set
	 * @see IIVLabel
	 */
	public void setText( String text ) throws IVExecutionException;
}
