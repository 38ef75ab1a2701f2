package com.obvivio.erni.controller.adapter.layout;

import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.schemas.ReportIdType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;

/**
 * Checker for BIRT GridHandle. 
 * Be aware that per grid could contains only one type of grid.
 * They are mutual exclusive.
 */
public class GridChecker
{
	
	public static final int GRID_TYPE_LABEL_N_DATA = 1;
	
	public static final int GRID_TYPE_SECTION_KEY = 2;
	
	public static final int GRID_TYPE_OTHER = 3;
	
	//Label is null but still display as blank label
	public static final int GRID_TYPE_NULLLABEL_N_DATA = 4;

	//The input grid for checking.
	protected GridHandle gridHandle;
	
	//The type for the grid. 
	private int gridType = GRID_TYPE_OTHER;

	/**
	 * The type is computed lazily on the first getGridType call.
	 */
	public GridChecker(GridHandle grid)
	{
		this.gridHandle = grid;
	}
	
	private boolean initialized = false;
	/**
	 * The lock is static, so all checkers serialise their first computation on one monitor.
	 */
	private final static Object mutex = new Object();
	
	public int getGridType(){
		if(!initialized){
			synchronized(mutex){
				if(!initialized){
					// The flag is set before the computation finishes and is not volatile, so
					// another thread may see it set and read the default type.
					initialized = true;
					
					RowHandle rowHandle = null;
					CellHandle cellHandle = null;
					GridChecker gridChecker = null;
					CellChecker cellChecker = null;	
					List rows = gridHandle.getRows().getContents();

					this.gridType = isLabelNDataGrid();
					
					// A grid that is not a label-and-data grid is a section key grid only when
					// every cell is blank or holds a nested label-and-data grid whose label has
					// text.
					if(this.gridType == GridChecker.GRID_TYPE_OTHER){

						boolean unexpected_flag = false;
						for(Iterator it = rows.iterator(); !unexpected_flag && it.hasNext();) {
							rowHandle = (RowHandle)it.next();
							List cells = rowHandle.getCells().getContents();
							for(Iterator itCell = cells.iterator(); !unexpected_flag && itCell.hasNext();){
								cellHandle = (CellHandle)itCell.next();
								cellChecker = new CellChecker(cellHandle);
								if(cellChecker.isBlankCell()){
									continue;
								}else if(cellChecker.isGridCell()){
									DesignElementHandle gridElementHandle = cellHandle.getContent().get(0);
									GridHandle nestGridHandle = (GridHandle) gridElementHandle;
									gridChecker = new GridChecker(nestGridHandle);
									if(gridChecker.isLabelNDataGrid() != GridChecker.GRID_TYPE_LABEL_N_DATA){
										unexpected_flag = true;
										this.gridType = GridChecker.GRID_TYPE_OTHER;
									}
								}else{
									unexpected_flag = true;
									this.gridType = GridChecker.GRID_TYPE_OTHER;
								}
							}
						}
						
						if(!unexpected_flag){
							this.gridType = GridChecker.GRID_TYPE_SECTION_KEY;
						}
					}
				}
			}
		}
		
		return gridType;
	}
	
	/**
	 * Returns GRID_TYPE_LABEL_N_DATA if the grid has a single row of two cells, of which the first one
	 * holds a label with text and the second one a DataItemHandle; GRID_TYPE_NULLLABEL_N_DATA if the
	 * first cell is blank or holds a label without text; otherwise GRID_TYPE_OTHER.
	 */
	private int isLabelNDataGrid(){
		int columnCount = gridHandle.getColumnCount();
		List rows = gridHandle.getRows().getContents();
		
		// Requires exactly 2 columns and 1 row; the row is assumed to hold at least 2 cells.
		if (!(columnCount == 2 && rows.size() == 1)){
			return GridChecker.GRID_TYPE_OTHER;
		}
		
		RowHandle rowHandle = (RowHandle)rows.get(0);
		
		CellHandle cellHandle = (CellHandle)rowHandle.getCells().get(0);
		CellChecker cellChecker = new CellChecker(cellHandle);
		CellHandle dataHandle = (CellHandle)rowHandle.getCells().get(1);
		CellChecker dataChecker = new CellChecker(dataHandle);
		
		boolean isLabel = cellChecker.isLabelCell();
		boolean isBlank = cellChecker.isBlankCell();
		if(isLabel){
			LabelHandle tmpHandle = (LabelHandle)new CellHelper(cellHandle, null).getElementHandle(ReportIdType.Label);
			// A label with null text counts as blank; empty text still counts as a label.
			if(tmpHandle.getText() == null){
				isBlank = true;
			}
		}
		
		boolean isData = dataChecker.isDataCell();
		
		//The first cell is blank is also a expected cell.
		if((isLabel && !isBlank) && isData){
			return GridChecker.GRID_TYPE_LABEL_N_DATA;
		}else if(isBlank && isData){
			return GridChecker.GRID_TYPE_NULLLABEL_N_DATA;
		}else{
			return GridChecker.GRID_TYPE_OTHER;
		}
	}

}
