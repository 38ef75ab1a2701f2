package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.controller.adapter.helper.CellHelper;

/**
 * Contains a CellHelper and it's vertical distance to an original cell, 
 * and it's located above or below the original cell.
 * 
 *
 */
public class VerticallyAdjacentCellInUI
{
	/**The cellhelper */
	private CellHelper cellHelper;
	
	/**
	 * The vertical distance between the original cellHelper and this cellHelper.<br>
	 * 1 means that this cellHelper is located immediately above/below the original cellHelper.
	 * */
	private int distance;

	/**
	 * Contains a CellHelper and it's location relative to an 
	 * original cell:
	 * <p>if aboveOrigianalCell then this cellHelper is above the original cell </p>
	 * <p>else this cellHelper is below the original cell</p>
	 * 
	 * @param cellHelper the cellhelper
	 * @param distance The vertical distance between the original cellHelper and this cellHelper.<br>
	 * 1 means that this cellHelper is located immediately above/below the original cellHelper.
	 * @param aboveOrigianalCell The location of this cellHelper relative to the original cellHelper.
	 */
	public VerticallyAdjacentCellInUI(CellHelper cellHelper, int distance, boolean aboveOrigianalCell)
	{
		this.cellHelper = cellHelper;
		this.distance = distance;
		this.aboveOrigianalCell = aboveOrigianalCell;
	}

	/**
	 * Gets the cellhelper
	 * @return The cellhelper
	 */
	public CellHelper getCellHelper()
	{
		return cellHelper;
	}

	/**
	 * Gets the vertical distance between the original cellHelper and this cellHelper.<br>
	 * 1 means that this cellHelper is located immediately above/below the original cellHelper.
	 * @return the vertical distance between the original cellHelper and this cellHelper.
	 */
	public int getDistance()
	{
		return distance;
	}

	/**
	 * Gets the location of this cellHelper <b>relative to an original cellhelper</b> <br>
	 * Where <br>return false means this cellHelper is placed <b>below</b> the original cellHelper <br>
	 * return true means this cellHelper is placed <b>above</b> the original cellHelper
	 * 
	 * @return true = above, false = below
	 */
	public boolean isAboveOrigianalCell()
	{
		return aboveOrigianalCell;
	}

	/**The location of this cellHelper <b>relative to an original cellhelper</b> <br>
	 * Where <br>false means this cellHelper is placed <b>below</b> the original cellHelper <br>
	 * true means this cellHelper is placed <b>above</b> the original cellHelper*/
	private boolean aboveOrigianalCell;
}
