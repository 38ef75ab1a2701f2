package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.datatype.VerticallyAdjacentCellInUI;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.elements.Cell;
import org.eclipse.birt.report.model.elements.TableItem;

/**
 * Table-level editing over one table design element: header-row delete, cell merge and split,
 * column merge, moving data items between group headers, and per-cell user properties.
 */
public class TableHelper extends HelperBase {
	
	private TableHandleAdapter tableHandleAdapter = null;
	private TableInformationRetriever tableReader = null;
	private SortHelper sortHelper = null;
	private FilterHelper filterHelper = null;
    
    public void deleteHeaderRow(RowHelper rowToDel, int rowIndex) throws SemanticException {
        int numColumns = tableHandleAdapter.getColumnCount();
        
        List<CellHelper> beReducedCellHelpers = new ArrayList<CellHelper>();

        // The loop walks table columns, not row cells; when a spanning cell is handled, i skips
        // the rest of its span so the same cell is not visited again.
        for( int i = 0; i < numColumns; i++ ) {
            CellHelper cell = rowToDel.getCellHelper( i );

            // A cell that spans down into the next row cannot vanish with this row; a cell with
            // one less row span takes its place at the same columns in the next header row.
            if( cell != null && cell.getRowSpan() > 1 ) {
                RowHandle newRow = (RowHandle)tableHandleAdapter.getHeaderRows().get( rowIndex + 1 );
                CellHandle newCell = newRow.getElementFactory().newCell();
                newCell.setRowSpan( cell.getRowSpan() - 1 );
                newCell.setColumnSpan( cell.getColumnSpan() );

                newRow.addElement( newCell, 0, 
                		getCellIndexToInsertTheNewCell(new RowHelper(newRow, rptDesignHandle), i));
                // add a label
                LabelHandle label = newCell.getElementFactory().newLabel( null );
	            newCell.addElement( label, 0 );
	            
                cell.setRowSpan( cell.getRowSpan() - 1 );
                if (newCell.getColumnSpan() > 1) {
                	i = i + newCell.getColumnSpan() - 1;
                }
            }else {
            	// No cell starts here, so the column is covered by a cell from a row above; it is
            	// reduced only if its span reaches into this row, meaning its row span exceeds its
            	// distance.
            	VerticallyAdjacentCellInUI verticallyAdjacentCellInUI = 
            			getCellHelperForVerticallyAdjacentCellInUI(rowIndex, i, true);
                if (verticallyAdjacentCellInUI != null) {
                	if (verticallyAdjacentCellInUI.getCellHelper().getRowSpan() > 
                			verticallyAdjacentCellInUI.getDistance()) {
                		beReducedCellHelpers.add(verticallyAdjacentCellInUI.getCellHelper());
                        if (verticallyAdjacentCellInUI.getCellHelper().getColumnSpan() > 1) {
                        	i = i + verticallyAdjacentCellInUI.getCellHelper().getColumnSpan() - 1;
                        }
                	}
                }
            }
        }
        
        // Spans of cells from rows above are cut only after the scan, so later look-ups in the
        // loop still see the spans as they were.
        for (int k = 0; k < beReducedCellHelpers.size(); k ++) {
        	CellHelper cellHelper = beReducedCellHelpers.get(k);
        	cellHelper.setRowSpan(cellHelper.getRowSpan() - 1);
        }
        
        // The row goes last; the next header row is read above while the indexes still match the
        // layout before the delete.
        tableHandleAdapter.deleteHeaderRow( rowIndex );
    }
    
    /**
     * Returns the row cell index just after the nearest real cell at or left of columnIndex, so a
     * new cell lands in the right table column; 0 when no cell sits at or left of it.
     */
    private int getCellIndexToInsertTheNewCell(RowHelper fRowHelper, int columnIndex) {
    	int returnValue = 0;
    	for (int i = columnIndex; i >= 0; i --) {
    		CellHelper cellHelper = fRowHelper.getCellHelper(i);
    		if (cellHelper != null) {
    			returnValue = fRowHelper.getCellIndex(
    					(CellHandle)cellHelper.elementHandle) + 1;
    			break;
    		}
    	}
    	
    	return returnValue;
    }

    /**
     * Returns the table column where the cell starts, or -1 when either argument is null.
     */
    public static int getStartingColumnPosition4Cell( TableHandle tableHandle, CellHelper fCell ) {
        if (tableHandle == null || 
        		fCell == null) {
            return -1;
        }

        return ( (TableItem) tableHandle.getElement() ).getColumnPosition4Cell( tableHandle.getModule(), (Cell) ( (CellHandle) fCell.getElementHandle() ).getElement() );
    }
    
    /**
     * Merges the cell with its previous or next neighbour in the same row.
     * 
     * @return true if the cells were merged
     * @throws SemanticException
     */
    public boolean mergeCellHorizontally( RowHelper rowHelper, int cellIndex, boolean mergeWithPrevious ) throws SemanticException {
        TableHandle tableHandle = getTableElementHandle();
        CellHelper fCell1 = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex);
        if (fCell1 == null) {
        	return false;
        }
        int startingColumn1 = getStartingColumnPosition4Cell( tableHandle, fCell1 );
        
        CellHelper fCell2 = null;
        if (mergeWithPrevious) {
        	if (cellIndex <= 0) {
        		return false;
        	}
        	
        	fCell2 = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex - 1);
        	if (fCell2 == null) {
        		return false;
        	}
        	// The cells must touch: the previous cell has to end exactly where this one starts, so
        	// a gap from a cell spanning in from above is rejected.
        	if(getStartingColumnPosition4Cell( tableHandle, fCell2 ) + 
        			fCell2.getColumnSpan() != startingColumn1) {
        		return false;
        	}
        }else {
        	if (cellIndex >= rowHelper.getCellsCount() - 1) {
        	    return false;
        	}
        	
        	fCell2 = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex + 1);
        	if (fCell2 == null) {
        		return false;
        	}
        	int startingColumn2 = getStartingColumnPosition4Cell( tableHandle, fCell2 );
            if (startingColumn1 + fCell1.getColumnSpan() != 
            	startingColumn2) {
               return false;
            }
        }
        
        // A merge that changes only the column span needs both cells to cover the same rows.
        if (fCell1.getRowSpan() != fCell2.getRowSpan()) {
        	return false;
        }
        
        int columnSpan = fCell1.getColumnSpan() + fCell2.getColumnSpan();

        // remove the second cell
        fCell2.dropSelfFromContainer();
        
        //set the current cell's column span
        fCell1.setColumnSpan(columnSpan);

        return true;
    }
    
    /**
     * Merges the cell with the header cell above or below it.
     * 
     * @return true if the cells were merged
     * @throws SemanticException 
     */
    public boolean mergeCellVertically( RowHelper rowHelper, int rowIndex,int cellIndex, boolean mergeWithAbove  ) throws SemanticException {
        TableHandle tableHandle = getTableElementHandle();
        CellHelper fCell1 = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex);
        if (fCell1 == null) {
        	return false;
        }
        int startingColumn1 = getStartingColumnPosition4Cell( tableHandle, fCell1 );
        
        RowHelper fRowHelper = null;
        if (mergeWithAbove) {
        	if (rowIndex <= 0) {
        		return false;
        	}
        	
        	fRowHelper = this.getHeaderRowHelper(rowIndex - 1);
            if (fRowHelper == null) {
        		return false;
        	}
        }else {
        	if (rowIndex >= tableReader.getHeaderRowCount() - 1) {
        	    return false;
        	}
        	
        	fRowHelper = this.getHeaderRowHelper(rowIndex + 1);
            if (fRowHelper == null) {
        		return false;
        	}
        }
        
        CellHelper fCell2 = null;
        // Moves from the 1-based start position to the 0-based column that getCellHelper expects.
        int columnIndex2 = startingColumn1 - 1;
        fCell2 = fRowHelper.getCellHelper( columnIndex2 );
        if (fCell2 == null) {
        	// No cell starts at this column in the adjacent row because a spanning cell covers it;
        	// the search goes further to find that cell.
        	VerticallyAdjacentCellInUI verticallyAdjacentCellInUI = 
        		getCellHelperForVerticallyAdjacentCellInUI(rowIndex, columnIndex2, mergeWithAbove);
        	if (verticallyAdjacentCellInUI == null) {
        	    return false;
        	}else {
        		fCell2 = verticallyAdjacentCellInUI.getCellHelper();
        		if (fCell2 != null) {
        			if (mergeWithAbove) {
            			// Going up, the cell found must end right above this row, so its row span
            			// has to equal its distance.
            			if (fCell2.getRowSpan() == verticallyAdjacentCellInUI.getDistance()) {
            				//the vertical adjacent cell is the first one from top
            			}else {
            				return false;
            			}
            		}else {
            			// Going down, this cell must end right above the row where the cell found
            			// starts.
            			if (fCell1.getRowSpan() == verticallyAdjacentCellInUI.getDistance()) {
            				//the vertical adjacent cell is the last one from bottom
            			}else {
            				return false;
            			}
            		}
        		}
        	}
        }
        
        
        if (startingColumn1 != getStartingColumnPosition4Cell( tableHandle, fCell2 )) {
        	return false;
        }
        
        if (fCell1.getColumnSpan() != fCell2.getColumnSpan()) {
        	return false;
        }
        
        int rowSpan = fCell1.getRowSpan() + fCell2.getRowSpan();

        // When merging upward, the upper cell survives and takes the lower cell's contents, so the
        // merged cell keeps its top row.
        if (mergeWithAbove) {
            // move the contents from first cell to second cell
            
            // delete the original content of second cell.
            fCell2.clearContents();
                        
            // move the content of first cell to second cell
            fCell2.copyContents( fCell1 );
        
            // drop current cell
            fCell1.dropSelfFromContainer();
            
            //set row span
            fCell2.setRowSpan(rowSpan);
        }else {
        	// remove the second cell
            fCell2.dropSelfFromContainer();
            
            //set row span
            fCell1.setRowSpan(rowSpan);
        }
        
        return true;
    }
    
    /**
     * Looks upwards or downwards from the given header row for the first row
     * that has a cell at the given column.
     * 
     * @return the found cell with its distance, or null if there is none
     */
    public VerticallyAdjacentCellInUI getCellHelperForVerticallyAdjacentCellInUI(int rowIndex,int referenceColumnIndex, boolean mergeWithAbove  ) {
        CellHelper fCell = null;
        int distance = 0;
        // Each pass moves one header row further; it ends with the first row that has a cell at
        // the column, or null once a row index has no header row.
        while (fCell == null) {
        	distance ++;
            RowHelper fRowHelper = null;
	        if (mergeWithAbove) {
	        	fRowHelper = this.getHeaderRowHelper(rowIndex - distance);
	        }else {
	        	fRowHelper = this.getHeaderRowHelper(rowIndex + distance);
	        }
	        if (fRowHelper == null) {
	    		return null;
	    	}
	        
	        fCell = fRowHelper.getCellHelper( referenceColumnIndex );
	        if (fCell != null) {
	        	return new VerticallyAdjacentCellInUI(fCell, distance, mergeWithAbove);
	        }
        }
        
        return null;
    }
    
    /**
     * @param rowIndex
     * @param cellIndex
     * @throws SemanticException 
     */
    public void splitCell(  RowHelper rowHelper, int rowIndex, int cellIndex ) throws SemanticException {
        TableHandle tableHandle = getTableElementHandle();
        CellHelper ph = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex);
        int colSpace = ph.getColumnSpan();
        int rowSpace = ph.getRowSpan();
 
        if ( colSpace <= 1 && rowSpace <= 1  ) {
            return;
        }

        ph.setColumnSpan(1);
        ph.setRowSpan(1);
        // The span is broken up first, so the colSpace - 1 blank cells go right after the cell in
        // its own row; the rows below get colSpace cells each, since they held none in that column
        // range.
        addBlankCellsToSpecifiedPositionInRow(rowHelper.getRowHandle(), cellIndex + 1, colSpace - 1 );
        int colIndex = getStartingColumnPosition4Cell( tableHandle, ph );
        // Makes the column 0-based; getCellHelper and convertTableColumnIndexToRowCellIndex take
        // it in that form, as in mergeCellVertically, where the lookup uses startingColumn1 - 1.
        colIndex -= 1;

        for ( int i = 1; i < rowSpace; i++ ) {
        	RowHelper fRowHelper = this.getHeaderRowHelper(rowIndex + i);
        	if (fRowHelper == null) {
        		continue;
        	}

        	int fCellIndex = fRowHelper.convertTableColumnIndexToRowCellIndex(colIndex);
        	// A negative index means no cell in this row starts at or after the column, so the
        	// blank cells are appended at the end of the row.
        	if (fCellIndex < 0 ) {
        		fCellIndex = fRowHelper.getCellsCount();
        	}
            addBlankCellsToSpecifiedPositionInRow(fRowHelper.getRowHandle(), fCellIndex, colSpace );
        }
    }
    
    private void addBlankCellsToSpecifiedPositionInRow(RowHandle rowHandle, int startCellPosition, int cellNumber) throws SemanticException{
    	if (rowHandle == null) {
    		return;
    	}
    	
        // Inserts cellNumber cells at startCellPosition, startCellPosition + 1 and so on, each
        // holding an empty label; for example start 2 and count 3 fill positions 2, 3 and 4.
        for (int i = startCellPosition; i <= startCellPosition + cellNumber - 1; i ++) {
            CellHandle newCell = rowHandle.getElementFactory().newCell();
            rowHandle.addElement( newCell, 0, i);
	        // add a label
	        LabelHandle label = newCell.getElementFactory().newLabel( null );
	        newCell.addElement( label, 0 );
        }
    }
    
    /**
     * Merges the column with the given id into the column at the given index,
     * then deletes the column with the given id.
     * 
     * @throws ExecutionException
     * @throws SemanticException 
     */
    public void mergeColumns( int fromColumnIndex, long destinationColumnId ) throws SemanticException, ExecutionException  {
        int destinationColumnIndex = getColumnIndex( destinationColumnId);
        if ( fromColumnIndex == destinationColumnIndex ) {
            return;
        }

        mergeUIColumn( fromColumnIndex, destinationColumnIndex );
    }
    
    private void mergeUIColumn(int fromColumnIndex, int destinationColumnIndex) 
    	throws SemanticException, ExecutionException {
        // Contents move into fromColumnIndex first; only then is the destination column deleted,
        // so nothing is lost.
        mergeTableColumn( fromColumnIndex, destinationColumnIndex );
        mergeGroupColumns( fromColumnIndex, destinationColumnIndex );
        deleteColumn( destinationColumnIndex, null, true);
    }
    
    private void setAggregation(int referenceColumnIndex, HashMap aggregations) 
    	throws SemanticException, ExecutionException  {
    	List bindings = getDataBindingNames(referenceColumnIndex);
    	for (int k = 0; k < bindings.size(); k ++) {
    		String binding = (String)bindings.get(k);
    		List aggregationList = (List)aggregations.get(binding);
    		if (aggregationList == null || aggregationList.size() <= 0) {
    			//nothing to do
    			continue;
    		}
    		setAggregation(referenceColumnIndex, binding, aggregationList);
    	}
    }
    
    private HashMap getAggregations(int referenceColumnIndex){
    	HashMap aggregations = new HashMap();
    	
    	List bindings = getDataBindingNames(referenceColumnIndex);
    	for (int k = 0; k < bindings.size(); k ++) {
    		String binding = (String)bindings.get(k);
    		List aggregationList = getAggregations(referenceColumnIndex, binding);
    		if (aggregationList == null || aggregationList.size() <= 0) {
    			//nothing to do
    			continue;
    		}
    		
    		aggregations.put(binding, aggregationList);
    	}

    	return aggregations;
    }
    
	private void mergeTableColumn( int fromColumnIndex, int destinationColumnIndex )
			throws SemanticException {
        if ( fromColumnIndex == destinationColumnIndex ) {
            return;
        }
        
        if (!tableReader.validateColumnIndex(destinationColumnIndex) || 
				!tableReader.validateColumnIndex(destinationColumnIndex)) {
        	return;
        }


        SlotHelper headerSH = new SlotHelper( getTableElementHandle().getHeader() );
        headerSH.mergeColumn( fromColumnIndex, destinationColumnIndex, "LabelHandle" );

        if ( !getTableElementHandle().isSummaryTable() ) {
           mergeDetailColumn( fromColumnIndex, destinationColumnIndex );
        }

        SlotHelper footerSH = new SlotHelper( getTableElementHandle().getFooter() );
        footerSH.mergeColumn( fromColumnIndex, destinationColumnIndex, "DataItemHandle" );
    }
    
    /**
     * Copies the non-empty detail cells of the destination column into the
     * empty detail cells of the from column, adding detail rows if needed.<p>
     * 
     * Does not delete any column.
     * 
     * @param fromColumnIndex index of the column that receives the contents
     * @param destinationColumnIndex index of the column whose contents are copied
     * @throws SemanticException
     */
    private void mergeDetailColumn( int fromColumnIndex, int destinationColumnIndex ) throws SemanticException {
        // first need to align the detail row count.
        int difference = tableReader.getDetailRowCount() - getDataBindingNames(fromColumnIndex).size();
        int detailNumberOfDestinationUIColumn = getDataBindingNames(destinationColumnIndex).size();
        
        if (detailNumberOfDestinationUIColumn == 0) {
        	//nothing to do
        	return;
        }

        difference = detailNumberOfDestinationUIColumn - difference;
        
        for ( int i = 0; i < difference; i++ ) {
           // Each added row is a copy of an existing detail row with all its cells cleared, so the
           // row layout and column count stay the same.
           RowHandle row = getTableReader().getRowHelper(-2, false, 0).makeCopy();
           getTableElementHandle().getDetail().add( row );
           
           RowHelper rowHelper = new RowHelper(row, rptDesignHandle);
           
           for ( int j = 0; j < rowHelper.getCellsCount(); j++ ) {
              rowHelper.getCellHelper( j ).clearContents();
           }
        }

        for ( int i = 0; i < tableReader.getDetailRowCount(); i++ ) {
            CellHelper fromCell = tableReader.getDetailCell( i, destinationColumnIndex );

            if ( fromCell.isEmpty() ) {
                continue;
            }
            
            // Filled cells go in order into the next empty cell of the from column; the rows added
            // above ensure one is free for each.
            CellHelper destinationCell = tableReader.getFirstEmptyDetailCell( fromColumnIndex );
            destinationCell.copyContents( fromCell );
            destinationCell.copyFontInfo( fromCell );
            destinationCell.setTextAlignment( fromCell.getCellAlignment() );
         }
    }
    
	public Integer[] getMergedColumnIndexes() {
		int rowCount = tableReader.getDetailRowCount();
		List<Integer> columnList = new ArrayList<Integer>();
		// A merged column has data items in at least two detail rows, so a table with one detail
		// row or none has none.
		if (rowCount <= 1) {
			//'merged' column must have 2 rows definitely
			return (Integer[]) columnList.toArray(new Integer[0]);
		}
		int columns = tableReader.getColumnCount();
		for (int i = 0; i < columns; i ++) {
			boolean firstCell = false;
			for (int j = 0; j < rowCount; j++) {
				// Any column that has data items in two or more detail rows is reported.
				if (tableReader.getDetailDataItem(i, j) != null) {
					if (firstCell) {
						// This is second or more modifiable data item.
						// This one is 'merged' column.
						columnList.add(i);
						break;
					}

					firstCell = true;
				}
			}
		}
		
		return (Integer[]) columnList.toArray(new Integer[0]);
	}
    
    private void mergeGroupColumns( int fromColumnIndex, int destinationColumnIndex ) throws SemanticException {
        if ( fromColumnIndex == destinationColumnIndex ) {
            return;
        }

        if (!tableReader.validateColumnIndex(destinationColumnIndex) || 
				!tableReader.validateColumnIndex(destinationColumnIndex)) {
        	return;
        }
        
        boolean isSummaryTable = getTableElementHandle().isSummaryTable();
        for ( int i = 0; i < tableReader.getBirtGroupCount(); i++ ) {
           TableGroupHandle table = (TableGroupHandle) getTableElementHandle().getGroups().get( i );

           GroupHelper group = new GroupHelper( table, i, tableReader, rptDesignHandle );
           group.mergeColumn( fromColumnIndex, destinationColumnIndex, isSummaryTable );   
        }
    }

    public void showColumnHeaderRows(boolean b) throws SemanticException {
    	List rows = tableReader.getColumnHeaderRows();
    	if (rows == null) {
    		return;
    	}
    	
    	Iterator it = rows.iterator();
    	while (it.hasNext()) {
    		RowHandle row = (RowHandle)it.next();
    		new RowHelper(row, null).setVisibility(b);
    	}
    }
    
    public void addSectionAttrWithSelectFields(int columnIndex, 
    		BoundDataColumn[] aggregationColumnSchema) throws SemanticException, ExecutionException {
    	new GroupHelper(columnIndex, tableReader, rptDesignHandle).addSectionAttrWithSelectFields(aggregationColumnSchema);
    }
    
    public void clearSectionAttr(int columnIndex) throws SemanticException {
    	new GroupHelper(columnIndex, tableReader, rptDesignHandle).clearSectionAttr();
    }
    
	/**
	 * Seeks the data item bound to the given name.
	 * 
	 * @param dataName
	 * @return the bound data item
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public DataItemHandle getBoundDataItem(String dataName) throws SemanticException, ExecutionException {
		return tableReader.getBoundDataItem(dataName);
	}
	
	protected FilterHelper getFilterHelper() {
		if (filterHelper == null) {
			// Made once, then reused; a property handle is built when the table gives none for
			// "filter".
			PropertyHandle ph = getTableElementHandle().getPropertyHandle("filter");
			if (ph == null) {
				ph = new PropertyHandle(getTableElementHandle(), "filter");
			}
			filterHelper = new FilterHelper(ph, this.elementHandle);
		}
		return filterHelper;
	}
	
	public boolean hasSortingDefinition() {
		return sortHelper.hasSortingDefinition();
	}
	
	public void getAllDependedBindingInSorting(Collection<String> dependancies) {
		sortHelper.getAllDependedBindingInSorting(dependancies);
	}
    
    public void removeSorting(Set<String> bindingNamesToRemove) {
    	sortHelper.removeSorts(bindingNamesToRemove);
    }

	/**************************************************************
	 * save original BRD binding expression as user property of the
	 * detail cell.
	 * 
	 * @param rowIndex it starts from 0.
	 * @param columnName
	 * @param expression
	 ***************************************************************/
	public void saveBrdExpression(int rowIndex, String columnName, String expression) throws SemanticException {
		if (rowIndex < 0 || columnName == null || expression == null) {
			return;
		}
		
		CellHelper fCellHelper = this.getTableReader().getDetailCell(rowIndex, columnName);
		if (fCellHelper != null) {
			fCellHelper.setUserProperty("brdExpression", expression);
		}
	}
	
	public String getBrdExpression(int rowIndex, String columnName) {
		if (rowIndex < 0 || columnName == null) {
			return null;
		}
		
		CellHelper fCellHelper = this.getTableReader().getDetailCell(rowIndex, columnName);
		if (fCellHelper != null) {
			return (String)fCellHelper.getProperty("brdExpression");
		}
		
		return null;
	}
	
	public void moveToGroup(int columnIndex, GroupHandle groupHandle, long dataItemID) throws SemanticException, ExecutionException {
		// Regular columns live in the detail rows; other columns are grouped and their item sits
		// in a group header.
		if (isRegularColumn(columnIndex)) {
			moveRegularColumnToGroup(columnIndex, groupHandle, dataItemID);
		}else {
			moveGroupedColumnToGroup(columnIndex, groupHandle);
		}
	}
	
	private void moveRegularColumnToGroup(int columnIndex, GroupHandle groupHandle, long dataItemID) throws SemanticException, ExecutionException {
		int rowCount = tableReader.getDetailRowCount();
		for (int k = 0; k < rowCount; k ++) {
			CellHelper fCellHelper = tableReader.getDetailCell(k, columnIndex);
			DesignElementHandle dataItem = fCellHelper.getElementHandle(ReportIdType.Data);
			if (dataItem instanceof DataItemHandle) {
				// A negative dataItemID takes the first data item in the column; otherwise only
				// the item with that ID is moved.
				if (dataItemID >= 0 && 
					dataItem.getID() != dataItemID) {
					continue;
				}
				DataItemHandle dataItemHandle = (DataItemHandle)dataItem;
				String newGroupId = groupHandle.getID() + "";
				// "__erni_move_to_group_id" records which group header holds the moved item;
				// moving it again first removes it from that earlier header.
				String oldGroupId = (String)fCellHelper.getProperty("__erni_move_to_group_id");
				if (newGroupId.equals(oldGroupId)) {
					//nothing to do
					return;
				}
				
				if (oldGroupId != null) {
					//it may still in old group header
					removeMovedDataItemOnGroup(oldGroupId, columnIndex);
				}
				fCellHelper.setUserProperty("__erni_move_to_group_id", newGroupId);
				
				dataItemHandle.clearProperty("visibility");
				dataItemHandle.clearProperty("display");
				GroupHelper groupHelper = new GroupHelper(groupHandle, tableReader, rptDesignHandle);
				// The last argument is true when dataItemID is 0 or below.
				groupHelper.moveDataItemToHeader(columnIndex, dataItemHandle, dataItemID <= 0);
				// The detail cell is hidden once its item moves to the group header.
				makeDetailVisible(columnIndex, false, k);
				break;
			}
		}
	}
	
	private void moveGroupedColumnToGroup(int columnIndex, GroupHandle groupHandle) throws SemanticException, ExecutionException {
		//look for the handle in group header
    	int groupIndex = columnIndex + getERNISectionCount();
    	GroupHelper oldGroupHelper = new GroupHelper(groupIndex, tableReader, rptDesignHandle);
    	
    	DataItemHandle dataItemHandle = oldGroupHelper.getGroupHeaderKeyItem();
    	if (dataItemHandle == null) {
    		return;
    	}
		DesignElementHandle cellHandle = dataItemHandle.getContainer();
		if (!(cellHandle instanceof CellHandle)) {
			return;
		}
		CellHelper fCellHelper = new CellHelper((CellHandle)cellHandle, rptDesignHandle);
		String newGroupId = groupHandle.getID() + "";
		String oldGroupId = (String)fCellHelper.getProperty("__erni_move_to_group_id");
		boolean moveToOldGroup = oldGroupHelper.getId() == groupHandle.getID();
		// An item with no record and a target equal to its own group is already in place.
		if (newGroupId.equals(oldGroupId) || (oldGroupId == null && moveToOldGroup)) {
			//nothing to do
			return;
		}
		
		if (oldGroupId != null) {
			//it was moved from some other group header
			removeMovedDataItemOnGroup(oldGroupId, columnIndex);
		}
		GroupHelper groupHelper = new GroupHelper(groupHandle, tableReader, rptDesignHandle);
		
		DesignElementHandle rowHandle = cellHandle.getContainer();
		RowHelper rowHelper = new RowHelper((RowHandle)rowHandle, rptDesignHandle);
		// Moving back to its own group makes the cell and its row visible again and drops the
		// record.
		if (moveToOldGroup) {
			//show it again in its own group header
			fCellHelper.clearUserProperty("__erni_move_to_group_id");
			fCellHelper.makeCellVisible(true);
			rowHelper.clearProperty("visibility");
			rowHelper.clearProperty("display");
		}else {
			fCellHelper.setUserProperty("__erni_move_to_group_id", newGroupId);
			
			dataItemHandle.clearProperty("visibility");
			dataItemHandle.clearProperty("display");
			groupHelper.moveDataItemToHeader(columnIndex, dataItemHandle, true);
			
			fCellHelper.makeCellVisible(false);
			// The header row is hidden once its only data item moves away.
			if (rowHelper.getCellsCount(ReportIdType.Data, false) == 1) {
				//no other data items in the row
				rowHelper.setVisibility(false);
			}
		}
	}
}
