/*
 * Edits a BIRT table slot column by column. The slot is a list of rows given at construction. Each
 * method walks those rows, wraps each in a RowHelper and works on one column's cell through a
 * CellHelper. The edits set alignment, put a column format on aggregate data items, shift cells,
 * move a column's cells into another column, remove a header cell and pull the cells below it up,
 * and insert copied header rows. The slot handle is the only state the methods share.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DataItemAdapter;
import com.obvivio.erni.controller.adapter.LabelAdapter;
import com.obvivio.erni.controller.adapter.ReportItemAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.layout.CellChecker;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ReportIdType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SlotHelper
{

    /**
     * The rows every method reads and edits; set once by the constructor.
     */
    protected SlotHandle slotHandle;

    public SlotHelper( SlotHandle handle )
    {
        slotHandle = handle;
    }
    
    public void alignColumn(int columnIndex,String alignment)throws SemanticException
    {
        Iterator rowIterator =slotHandle.iterator();
        RowHandle rowHandle = null;
        while(rowIterator.hasNext())
        {
           rowHandle =(RowHandle) rowIterator.next();
           RowHelper rowHelper = new RowHelper(rowHandle,null);
           // Only rows whose RowChecker type is 1, 2 or 4 get the alignment; rows of any other
           // type keep theirs.
           int rowType = rowHelper.getRowChecker().getRowType();
           if(rowType==4||rowType ==2 
               || rowType == 1)
           {
               rowHelper.setCellAlignment(columnIndex,alignment);
           }
        }
    }

    /**
     * Applies specific formatting for each aggregate row cell (including the
     * group header aggregate).
     * 
     * @param columnNo
     *            column number
     * @param columnBinding
     *            column binding
     * @param format
     *            column format
     * @param retriever
     *            table information retriever
     * @throws SemanticException
     *             semantic exception
     */
    public void applyColumnFormatOnAggr( int columnNo, String columnBinding,
            ColumnFormat format, TableInformationRetriever retriever )
            throws SemanticException
    {
    	// The session flag picks how aggregates are found: the new style checks each cell, the old
    	// style checks the whole row.
    	if(ERNISessionInfo.getContext().isNewAggregationStyle() )
    	{
    		applyColumnFormatOnAggrNew( columnNo, columnBinding,
					format,retriever);
    	}else
    	{
    		applyColumnFormatOnAggrOld( columnNo, columnBinding,
					format,retriever);
    	}
    }
    /**
     * Old style: a row counts as an aggregate only if RowChecker marks the whole row as one, and
     * the AggregationRowHelper is built from that row with index -1.
     */
    public void applyColumnFormatOnAggrOld( int columnNo, String columnBinding,
            ColumnFormat format, TableInformationRetriever retriever )
            throws SemanticException
    {
        // Iterator body rows and group header aggr to search for data items.
        Iterator rowIt = slotHandle.iterator( );
        while ( rowIt.hasNext( ) )
        {
            RowHandle rowHandle = (RowHandle) rowIt.next( );
            RowChecker rowChecker = new RowChecker( rowHandle );
            RowHelper rowHelper = new RowHelper( rowHandle, null );
            CellHelper cellHelper = rowHelper.getCellHelper( columnNo );
            
            // Rows that have no cell at this column are skipped.
            if ( cellHelper == null )
                continue;

            DataItemHandle dataHandle = (DataItemHandle) cellHelper
                    .getElementHandle( ReportIdType.Data );
			if (dataHandle != null && rowChecker.isAggregationRow()) {
				AggregationRowHelper aggrHelper = new AggregationRowHelper(
						rowHandle, -1, retriever, null);
				String aggrFunc = aggrHelper.getFunctionName();
				// COUNT and COUNTDISTINCT aggregates, and cells whose function name is null, keep
				// their own format; the column's format goes only on other functions that
				// aggregate the given column binding.
				if (aggrFunc != null && !"COUNTDISTINCT".equals(aggrFunc)
						&& !"COUNT".equals(aggrFunc)) {
					if (aggrHelper.isAggregateOnData(dataHandle, columnBinding)) {
						// For a boolean format the whole format goes through
						// DataItemHelper.setDataFormat, not one property.
						if (format.getFormatType() == "boolean") {
							// If the format type is boolean, directly apply the localized
							// value.
							new DataItemHelper(dataHandle, cellHelper.getRptDesignHandle())
									.setDataFormat(format);
						} else {
							// Any other format type is used as the name of a property on the data
							// item; if the item has no such property, nothing is set.
							PropertyHandle propertyHandle = dataHandle.getPropertyHandle(format.getFormatType());
							if (propertyHandle != null)
								propertyHandle.setValue(format.getFormatValue());
						}
					}
				}
			}
        }
        
    }
    
    /**
     * Applies the column format on the aggregation cells of the column.
     * @param columnNo
     * @param columnBinding
     * @param format
     * @param retriever
     * @throws SemanticException
     */
    public void applyColumnFormatOnAggrNew( int columnNo, String columnBinding, 
    		ColumnFormat format, TableInformationRetriever retriever)
    	throws SemanticException
    {
        // Iterator body rows and group header aggr to search for data items.
        Iterator rowIt = slotHandle.iterator( );
        while ( rowIt.hasNext( ) )
        {
            RowHandle rowHandle = (RowHandle) rowIt.next( );
            
            RowHelper rowHelper = new RowHelper( rowHandle, null );

            CellHelper cellChecker = rowHelper.getCellHelper( columnNo );
            
            if ( cellChecker == null )
                continue;
            
            // New style: the cell itself must be an aggregation cell, so one row can hold both
            // aggregate and plain cells.
            CellChecker ck = cellChecker.getCellChecker(); 

            DataItemHandle dataHandle = (DataItemHandle) cellChecker
                    .getElementHandle( ReportIdType.Data );
            if (dataHandle != null
                    && ck.isAggregationCell()) {
					// The helper is built from this single cell, with index -1, not from the row.
					AggregationCellHelper helper = new AggregationCellHelper(
							cellChecker.getCellHandle(), null, -1, retriever);
					String aggrFunc = helper.getFunctionName();
					if (aggrFunc != null
							&& !"COUNTDISTINCT"
									.equals(aggrFunc)
							&& !"COUNT"
									.equals(aggrFunc)) {
						if (helper.isAggregateOnData(dataHandle, columnBinding)) {
							if (format.getFormatType() == "boolean") {
								// If the format type is boolean, directly apply the localized
								// value.
								new DataItemHelper(dataHandle, cellChecker.getRptDesignHandle())
										.setDataFormat(format);
							} else {
								PropertyHandle propertyHandle = dataHandle.getPropertyHandle(format.getFormatType());
								if (propertyHandle != null)
									propertyHandle.setValue(format.getFormatValue());
							}
						}
					}
				}

        }
    }
    
    /**
     * Method shiftColumn
     * 
     * @param column
     * @param shiftCount
     * @throws SemanticException
     *             Exception Handling
     */
    public void shiftColumn( int column, int shiftCount )
            throws SemanticException
    {
        int rowCount = slotHandle.getCount( );
        RowHandle rowHandle = null;
        for ( int i = 0; i < rowCount; i++ )
        {
            // Every row is shifted, whatever its type, by index from 0 to getCount() - 1.
            rowHandle = (RowHandle) slotHandle.get( i );
            RowHelper rowHelper = new RowHelper( rowHandle, null );
            rowHelper.shiftSimpleRowCell( shiftCount, column );
        }
    }

    /**
     * Move some cells to appointed position
     * 
     * @param targetPosition
     * @param sourceColumn
     * @param cellType
     * @throws SemanticException
     */
    public void mergeColumn( int targetPosition, int sourceColumn,
            String cellType ) throws SemanticException
    {
        // Rows created here go into newRowHandles and are added to the slot only after every row
        // in this list has been handled.
        List rowList = slotHandle.getContents( );
        List newRowHandles = new ArrayList( );
        for ( int rowCounter = 0; rowCounter < rowList.size( ); rowCounter++ )
        {
            RowHandle rowHandle = (RowHandle) rowList.get( rowCounter );
            RowHelper rowHelper = new RowHelper( rowHandle, null );
            CellHelper cellHelper = rowHelper.getCellHelper( sourceColumn );
            // A source cell is moved only if it exists, spans one column and has content.
            if ( cellHelper == null
                    || cellHelper.getColumnSpan( ) != 1
                    || cellHelper.isEmptyContent( ) )
            {
                continue;
            }
            CellHelper newCellHelper = null;

            // search upwards from the last row for empty target cells
            for ( int lowerRow = rowList.size( ) - 1; lowerRow >= rowCounter + 1; lowerRow-- )
            {
                // rowHandle and rowHelper are overwritten here. If no empty target is found,
                // either this loop never ran (the current row is last) or it stopped at once on
                // the bottom row. Either way both then refer to the last row in the list.
                rowHandle = (RowHandle) rowList.get( lowerRow );
                rowHelper = new RowHelper( rowHandle, null );
                CellHelper nextCellHelper = rowHelper
                        .getCellHelper( targetPosition );
                if ( nextCellHelper == null
                        || nextCellHelper.getColumnSpan( ) != 1
                        || !nextCellHelper.isEmptyContent( ) )
                {
                    break;
                }
                newCellHelper = nextCellHelper;
            }
            if ( newCellHelper != null )
            {
                // Existing contents are cleared first, so the copied contents do not mix with old
                // items.
                newCellHelper.clearContents( );
                newCellHelper.copyContents( cellHelper );
                newCellHelper.copyStyle( cellHelper.getCellHandle( ).getStyle( ) );

                // Font is copied after the cell style, so the font from the source element is
                // applied after that style.
                copyElementFont(cellHelper,newCellHelper,cellType,sourceColumn);

                newCellHelper.setTextAlignment( cellHelper.getCellAlignment( ) );
                newCellHelper.setCellTag( cellHelper.getCellTag( ) );
            }
            else
            {
                // No empty target cell reaches the bottom, so a new row is built with as many
                // columns as the last row.
                rowHandle = rowHandle.getElementFactory( ).newTableRow( rowHelper.getColumnCount( ) );
                String rTag = cellHelper.getCellTag( );
                String cellTag = rowHelper.getRowTag( );
                // If the last row has no tag but the source cell does, the new row is tagged
                // "agNew" or "ag", following the session's aggregation style.
                if ( cellTag == null && rTag != null )
                {

                	cellTag =ERNISessionInfo.getContext().isNewAggregationStyle() ? "agNew" : "ag";
                }
                RowHelper newRowElementHelper = new RowHelper( rowHandle,
                        cellTag, null );
                newRowElementHelper.copyStyle( rowHelper );
                // The target cell in the new row is looked up by row cell index, together with the
                // source cell's tag.
                newCellHelper = newRowElementHelper.getCellHelperByUsingRowCellIndex( targetPosition, rTag );
               
                newCellHelper.copyContents( cellHelper );
                copyElementFont(cellHelper,newCellHelper,cellType,sourceColumn);
                newCellHelper.setTextAlignment( cellHelper.getCellAlignment( ) );

                newCellHelper.copyStyle( cellHelper.getCellHandle( ).getStyle( ) );
                newRowHandles.add( rowHandle );
            }
        }
        for ( int i = 0; i < newRowHandles.size( ); i++ )
        {
            // New rows go to the end of the slot, in the order they were made.
            slotHandle.add( (DesignElementHandle) newRowHandles.get( i ) );
        }
    }
    /**
	 * Copies font info from the source cell's element to the target cell.
	 * @param cellHelper_source
	 * @param cellHelper_target
	 * @param elementType
	 * @param columnNo
	 */
	private void copyElementFont(CellHelper cellHelper_source,CellHelper cellHelper_target,
			String elementType, int columnNo)
	{
		ReportItemAdapter itemAdapter = null;
		// The report design is taken from the element that owns this slot; every adapter below
		// uses it.
		ReportDesignHandle designHandle = slotHandle.getElementHandle()
				.getDesignHandle();
		try
		{
			//for cell in header, get font info from label
			if (elementType.equals("LabelHandle"))
			{
				LabelHandle labelHandle = (LabelHandle) cellHelper_source.getElementHandle(ReportIdType.Label);
				itemAdapter = new LabelAdapter(labelHandle,designHandle);
			} else if (elementType.equals("CellHandle"))//for cell in group
			{
				// For "CellHandle" the font comes from the table's column font at columnNo, and
				// only when this slot belongs to a table group. The method then returns without
				// using itemAdapter.
				if(slotHandle.getElementHandle() instanceof TableGroupHandle)
				{
					// The group's container is cast to TableHandle to read the column fonts.
					TableHandle tableHandle = (TableHandle) slotHandle.getElementHandle().getContainer();
					TableAdapter tableadapter =new TableAdapter(tableHandle,designHandle);
					cellHelper_target.copyFontInfo(tableadapter.getFont(columnNo));
				}
				return;
			}
			else if (elementType.equals("DataItemHandle")) //for cell in group footer
			{
				DataItemHandle dataHandle = (DataItemHandle) cellHelper_source.getElementHandle(ReportIdType.Data);
				itemAdapter = new DataItemAdapter(dataHandle,designHandle);
			}
			if (itemAdapter != null) {
				cellHelper_target.copyFontInfo(itemAdapter.getFont());
			}
		}
		catch (SemanticException e)
		{
			// Font errors are printed and dropped, so a failed font copy does not stop the merge
			// that called it.
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
	}

    public void removeHeader( int currentRow, int currentColumn, int groupCellIndex )
            throws SemanticException
    {

        // Clears the header cell at currentRow and currentColumn, then moves each cell below it up
        // one row. Example: if rows 1, 2 and 3 hold A, B and C, calling this with currentRow 1
        // leaves B in row 1, C in row 2 and row 3 empty.
        RowHandle rowHandle = (RowHandle) slotHandle.get( currentRow );
        if ( rowHandle == null )
            return;
        RowHelper rowHelper = new RowHelper( rowHandle, null );
        CellHelper cellHelper = rowHelper.getCellHelper( currentColumn );
        // Nothing changes if the cell is missing, spans more than one column or is already empty.
        if ( cellHelper == null
                || cellHelper.getColumnSpan( ) != 1
                || cellHelper.isEmpty( ) )
        {
            return;
        }
        cellHelper.clearContents( );

        int rowCount = slotHandle.getCount( );
        RowHandle lowerRowHandle = rowHandle;
        CellHelper lowerCellHelper = cellHelper;
        CellHelper upperCellHelper = null;
        for ( int i = currentRow + 1; i < rowCount; i++ )
        {
            RowHandle upperRowHandle = (RowHandle) slotHandle.get( i );
            if ( upperRowHandle == null )
                continue;

            upperCellHelper = new RowHelper( upperRowHandle, null )
                    .getCellHelper( currentColumn );

            // The upward shift stops at the first row whose cell is missing or spans several
            // columns, so cells from that row down stay where they are.
            if ( upperCellHelper == null || upperCellHelper.getColumnSpan( ) != 1 )
            {
                break;
            }
            // Each lower cell takes the contents of the cell below it, then that cell is cleared
            // and becomes the next one to fill.
            lowerCellHelper.copyContents( upperCellHelper );
            upperCellHelper.clearContents( );
            lowerCellHelper = upperCellHelper;
        }

        // Check the rows in the last blank. If all the cells expect group cell
        // are blank remove the complete row.
        rowHandle = (RowHandle) slotHandle.get( rowCount - 1 );
        rowHelper = new RowHelper( rowHandle, null );
        // Rows are checked from the bottom up to row 1; row 0 is never dropped. Because each next
        // row is read after the drop, dropping row i does not change the index of row i - 1.
        for ( int i = rowCount - 1; i > 0; i-- )
        {
            if (rowHelper.isBlankExceptGroupCell(groupCellIndex))
            {
                rowHandle.drop( );
            }
            rowHandle = (RowHandle) slotHandle.get( i - 1 );
            rowHelper = new RowHelper( rowHandle, null );
        }

    }

    public void addColumnHeaderRows( List rowHandles, int currentRow ) throws SemanticException
    {
        // A null or empty list does nothing.
        if ( rowHandles == null || rowHandles.size( ) == 0 )
        {
            return;
        }
        RowHandle rowHandleTemp = null;
        int tempCurrentRow = currentRow;
        RowHandle rowHandle = null;
        Iterator rowIte = rowHandles.iterator( );

        while ( rowIte.hasNext( ) )
        {
            rowHandle = (RowHandle) rowIte.next( );
            
            RowHelper rowhelper = new RowHelper( rowHandle, null );
            rowHandleTemp = rowhelper.makeCopy( );
            // Copies go in at currentRow, currentRow + 1 and so on, in the list's order.
            slotHandle.add( rowHandleTemp, tempCurrentRow++ );
            // Each inserted copy is made visible through a helper tagged "th".
            new RowHelper( rowHandleTemp, "th", null ).setVisibility( true );
        }

        // The original rows are dropped from their containers only after every copy has been
        // inserted.
        rowIte = rowHandles.iterator( );
        while ( rowIte.hasNext( ) )
        {
            rowHandle = (RowHandle) rowIte.next( );
            new RowHelper( rowHandle, null ).dropSelfFromContainer( );
        }

    }

}
