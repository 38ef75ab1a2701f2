package com.obvivio.iv.controller.facade;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.SortDefinition;

import java.util.List;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Facade over one data item of a report design; each call delegates to the IIVDataItem built in
 * the constructor.
 */
public class IVDataItemFacade {

	protected IIVDataItem ivDataItem;

	public IVDataItemFacade(ReportDesignHandle designHandle,
	        DataItemHandle dataItemHandle) {
		ivDataItem = new IVDataItem(designHandle, dataItemHandle);
	}

	/**
	 * Return type of the column.
	 * 
	 * @return Type of the column.
	 */
	public String getDataType() {
		// A data item with no column binding has no known type, so null is returned instead of
		// failing.
		IIVColumnBinding colBinding = ivDataItem.getColumnBinding();
		if(colBinding == null)
			return null;
		return colBinding.getDataType();
	}

	/**
	 * Return Font of the data item
	 * 
	 * @return DataItemHandle font
	 */
	public Font getFont() {
		return ivDataItem.getIVFont().getFont();
	}

	/**
	 * Return the format of data item.
	 * 
	 * @return data item format.
	 */
	public Format getFormat() {
		return ivDataItem.getFormat();
	}

	/**
	 * Get group icon visiblity state.
	 * 
	 * @return false if any group of the item's table hides its detail.
	 */
	public boolean getGroupIconVisiblity() {
		// An item outside any table, or in a table without groups, always shows the group icon.
		if(ivDataItem.getTable() == null)
			return true;
		List<IIVGroup> groups = ivDataItem.getTable().getAllGroups();
		if(groups.isEmpty())
			return true;
		// One group that hides its detail is enough to hide the icon for the whole table.
		for(int i = 0; i < groups.size(); i++) {
			IIVGroup group = groups.get(i);
			if(group.isHiddenDetail())
				return false;
		}
		return true;
	}

	/**
	 * Mark the detail of the item's group be visible or not.
	 * 
	 * @param visible
	 *            detail visibility state
	 * 
	 * @throws IVExecutionException
	 */
	public void setDetailVisibility(boolean visible) throws IVExecutionException {
		// Assumes the item belongs to a group; an ungrouped item has no group to change here.
		IIVGroup group = ivDataItem.getGroup();
		// The model stores "hide detail", so the requested visibility is inverted.
		group.setHideDetail(!visible);
	}

	/**
	 * Change the data item font in a single transaction.
	 * 
	 * @param data
	 *            IV Data object.
	 */
	public void setFont(Data data) throws IVExecutionException {
		// Only the font part of the Data object is used; its other fields are ignored.
		ivDataItem.setFont(data.getFont());
	}

	/**
	 * Change the data item format in a single transaction.
	 * 
	 * @param format
	 *            Format information of IV data item.
	 */
	public void setFormat(Format format) throws IVExecutionException {
		ivDataItem.setFormat(format);
	}

	/**
	 * Sort the detail sort key in a single transaction.
	 * 
	 * @param sorting
	 *            Sorting definition of the item.
	 */
	public void setSort(SortDefinition sorting) throws IVExecutionException {
		ivDataItem.sort(sorting);
	}
}
