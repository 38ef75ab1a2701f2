package com.obvivio.iv.model.crosstab;

import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;

import java.util.List;

/**
 * A cell of the crosstab; it holds items, and it can carry formatting because it is also a
 * crosstab element.
 */
public interface IIVCrosstabCell extends IIVElement, IIVCrosstabElement {

	/**
	 * Data items placed in this cell.
	 */
	List<IIVDataItem> getDataItems();
	
	/**
	 * Get the first child of the cell
	 * @return an instance of IIVElement if exist otherwise null
	 */
	IIVElement getFirstChild();
		
	/**
	 * The binding behind the value shown in this cell.
	 */
	IIVColumnBinding getColumnBinding();
}
