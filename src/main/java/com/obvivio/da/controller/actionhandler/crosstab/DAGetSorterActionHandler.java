/*
 * Sends the sorters of the selected crosstab cell to the selected-sorter dialog. Only the first
 * cell counts. An aggregation cell needs row and column member values, which are taken from any
 * sorters in the request; other cells return their sorter list directly.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDAAggregationCell;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.CrosstabSorterList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.List;

public class DAGetSorterActionHandler extends DAAbstractCrosstabCellActionHandler
{
	public DAGetSorterActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response) throws DAExecutionException
	{
		super(context, operation, response);

		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
	}

	@Override
	protected void handleCells(List<IDACrosstabCell> cells)
			throws DAExecutionException
	{
		List<CrosstabSorter> sorters = null;
		// Only the first selected cell decides which sorters are returned; the list must not be
		// empty.
		IDACrosstabCell cell = cells.get(0);
		
		if (cell instanceof IDAAggregationCell)
		{		
			CrosstabMemberValue rowMemberValue = null;
			CrosstabMemberValue columnMemberValue = null;
			
			Data data = operation.getData();
			if (data != null)
			{
				CrosstabSorterList sl = data.getCrosstabSorterList();
				if (sl != null)
				{
					CrosstabSorter[] sl2 = sl.getCrosstabSorter();
					if (sl2 != null)
					{
						for (CrosstabSorter s : sl2)
						{
							// Axis 0 supplies the row member and axis 1 the column member. Other
							// values and null axes are ignored, and a later sorter on the same
							// axis overwrites an earlier one.
							Integer axis = s.getAxisType();
							if (axis != null)
							{
								if (axis.intValue() == 0)
								{
									rowMemberValue = s.getMember();
								}
								else if (axis.intValue() == 1)
								{
									columnMemberValue = s.getMember();
								}
							}
						}
					}
				}
			}

			IDAAggregationCell aggrCell = (IDAAggregationCell) cell;
			// Either member value may still be null when the request did not supply a sorter for
			// that axis.
			sorters = aggrCell.getSorterList(rowMemberValue, columnMemberValue);
		}
		else
		{
			sorters = cell.getSorterList();
		}

		Data data = new Data();
		CrosstabSorterList sorterList = new CrosstabSorterList();
		// The sorter list must be non-null, because it is converted to an array for the payload.
		sorterList.setCrosstabSorter(sorters
				.toArray(new CrosstabSorter[sorters.size()]));
		data.setCrosstabSorterList(sorterList);

		appendUpdate(response, createUpdateData(
				"actuate.da.ui.dialog.DASelectedSorterDialog",
				UpdateDataAction.None, data));
	}

	@Override
	protected String getActionName()
	{
		return "GetSorter";
	}

}
