/*
 * Walks the rows of one layout slot and picks out rows by the type RowChecker assigns, building a
 * fresh RowChecker for each row on every call.
 */
package com.obvivio.erni.controller.adapter.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;

public class SlotChecker {
	protected SlotHandle slotHandle;
	/**
	 * Creates a new SlotChecker on the given slot.
	 * 
	 * @param slotHandle
	 *            SlotHandle
	 */
	public SlotChecker(SlotHandle slotHandle) {
		this.slotHandle = slotHandle;
	}
	
	public RowHandle getLabelRow( int labelRowIndex )
	{
		// The bounds are checked against all rows in the slot, not only label rows, so an in-range
		// index can still yield null.
		if(labelRowIndex<0 || labelRowIndex>=slotHandle.getCount())
			return null;
		
		// Blank rows count as label rows here; for rows label, data, blank, index 1 returns the
		// blank row.
		int currentlabelRowIdx=0;
		for (RowHandle rowHandle : (List< RowHandle >)slotHandle.getContents()) {
			RowChecker rc = new RowChecker(rowHandle);
			if(rc.isLabelRow() || rc.isBlankRow() ) {
				if(currentlabelRowIdx == labelRowIndex) {
				 	return rowHandle;
				}
				currentlabelRowIdx++;
			}
		}
		
		return null;
	}

	public RowHandle getChartRow() {
		for (RowHandle rowHandle : (List< RowHandle >)slotHandle.getContents()) {
			RowChecker rc = new RowChecker(rowHandle);
			if(rc.isChartRow()) {
			 	return rowHandle;
			}
        }
		return null;
	}
	
	public List getColumnHeaderRows()
	{
		List resultList = new ArrayList();
		for(Iterator it = slotHandle.iterator(); it.hasNext(); )
		{
			RowHandle rowHandle = (RowHandle)it.next();
			RowChecker rc = new RowChecker(rowHandle);
			boolean isSummaryTable = false;
			// In a summary table, data, blank and other rows also count as column header rows.
			if(slotHandle.getElementHandle() instanceof TableHandle)
			{
				isSummaryTable = ((TableHandle)slotHandle.getElementHandle()).isSummaryTable();
			}
			if(rc.isLabelRow() || (isSummaryTable && (rc.isDataRow() || rc.isBlankRow() || rc.getRowType()==RowChecker.Row_Type_Other)))
			{
				// One merged qualifying row makes the whole result null, unlike the empty list
				// returned when no row qualifies.
				if(rc.containMergedCell())
				{
					return null;
				}
				resultList.add(rowHandle);
			}
		}
		return resultList;
	}
	
	public List getSingleCellRows()
	{
		List resultList = new ArrayList();
		for(Iterator it = slotHandle.iterator(); it.hasNext(); )
		{
			RowHandle rowHandle = (RowHandle)it.next();
			RowChecker rc = new RowChecker(rowHandle);
			if(rc.isSingleCellRow())
				resultList.add(rowHandle);
		}
		return resultList;
	}
	
	public List getAllLabelRows() 
	{
		List resultList = new ArrayList();
		for(Iterator it = slotHandle.iterator(); it.hasNext(); )
		{
			RowHandle rowHandle = (RowHandle)it.next();
			RowChecker rc = new RowChecker(rowHandle);
			if(rc.isLabelRow())
				resultList.add(rowHandle);
		}
		return resultList;
	}
}
