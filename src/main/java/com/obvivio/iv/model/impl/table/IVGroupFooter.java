/*
 * Wraps the footer slot of a report group as one group margin, letting callers build, style and
 * reorder footer rows. create appends a row of empty cells, one per table column, to the footer
 * slot. setRowFont and getRowFont read and write the font on the first footer row. shift moves the
 * cell at one column to another column in every footer row. Errors from the report model are
 * rethrown as IVExecutionException.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupFooter;
import com.obvivio.iv.model.util.IVModelUtilJson;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Font;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;

public final class IVGroupFooter extends IVGroupMargin implements
		IIVGroupFooter
{

	public IVGroupFooter(IIVGroup group, GroupHandle handle)
	{
		super(group, handle);
	}

	@Override
	protected AggregateSetting getAggregationSetting() {
		// The aggregation setting has both flags true and carries the group's name.
		return new AggregateSetting(true, true, groupHandle.getName());
	}


	@Override
	public void create() throws IVExecutionException {

		TableHandle table = this.ivGroup.getTable().getTableHandle();
		RowHandle row = table.getElementFactory().newTableRow();
		try {
			// A table with 3 columns gets 3 new cells; each is inserted at position 0, which is
			// harmless because they are all empty.
			for(int i = 0; i < table.getColumnCount(); i++){
				row.addElement(row.getElementFactory().newCell(), 0);
			}

			// slot 1 is the group footer
			groupHandle.getSlot(1).add(row);
		} catch (SemanticException e) {
			// Both the cell insertions and the add to the footer slot report failure as
			// SemanticException, so any of them surfaces here.
			throw new IVExecutionException(e);
		}

	}

	@Override
	public boolean addAggregationInFirstRow() {
		return false;
	}

	@Override
	public SlotHandle getSlot() {
		return groupHandle.getFooter();
	}

	@Override
	public String getElementTypeString() {

		return "GROUP_FOOTER";
	}

	@Override
	protected void setRowFont(JSONObject rowFont, JSONObject lastRowFont) throws IVExecutionException
	{
		// With no footer rows there is no row 0 to style, so the call does nothing instead of
		// failing.
		if (getNumberOfRows() == 0)
		{
			return;
		}
		
		RowHandle row = (RowHandle) this.groupHandle.getFooter().get( 0 );
		IVModelUtilJson.setSimpleLocalFont( row, rowFont, lastRowFont);
	}

	@Override
	public void shift(int from, int to) throws IVExecutionException {

		// A negative index or an unchanged position leaves every row as it is.
		if(from < 0 || to < 0 || from == to) return;
		
		for(int i = 0; i < groupHandle.getFooter().getCount(); i++){
			RowHandle row = (RowHandle) groupHandle.getFooter().get(i);
			// Cell positions come from the inherited getCellIndex; a negative result means the row
			// has no cell for that column, and the row is skipped.
			int fromCell = this.getCellIndex(row, from);
			int toCell = this.getCellIndex(row, to);
			if(fromCell > -1 && toCell > -1){
				CellHandle cell = (CellHandle) row.getCells().get(fromCell);
				try {
					row.getCells().shift(cell, toCell);
				} catch (ContentException e) {
					throw new IVExecutionException(e);
				}
			}
		}
		
	}

	@Override
	public Font getRowFont()
	    {
	        // Callers get null rather than an error when the footer has no rows.
	        if ( getNumberOfRows() == 0 )
	        {
	            return null;
	        }
			RowHandle row = (RowHandle) groupHandle.getFooter().get(0);
	        IVFont ivFont = new IVFont( row );
			return ivFont.getFont();
	    }

}
