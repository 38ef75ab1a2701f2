package com.obvivio.iv.model.crosstab;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

/**
 * Common styling and sizing contract shared by crosstab cells, levels and measures.
 */
public interface IIVCrosstabElement extends IIVElement {

	/**
	 * Get the element format
	 * @return the element format
	 */
	Format getFormat();

	/**
	 * Set the element format
	 * @param format the new format to assign
	 */
	@Override
	void setFormat(Format format) throws IVExecutionException;
	
	/**
	 * Sets the element alignment
	 * @param alignment
	 * @throws IVExecutionException 
	 */
	void setAlignment(String alignment) throws IVExecutionException;

	/**
	 * Get the element font
	 * @return the element font
	 */
	Font getFont();

	/**
	 * Set the element font
	 * @param font the new font to assign
	 */
	void setFont(Font font) throws IVExecutionException;
	
	/**
	 * Cell that holds this element; for a cell, this may be the cell itself.
	 */
	IIVCrosstabCell getCell();
	
	/**
	 * Width is given together with its units, so the same number can mean different sizes
	 * depending on the unit string.
	 */
	void setWidth(double width, String units) throws IVExecutionException;
	
	/**
	 * Height works the same way as width: the value only has meaning together with its units.
	 */
	void setHeight(double height, String units) throws IVExecutionException;
	
    /**
     * Sets the text of the item.
     * 
     * @param text
     *            the value of the text
     * @throws IVExecutionException 
     */

    void setText( String text ) throws IVExecutionException;
}
