/*
 * Checks whether a BIRT table has the layout this adapter expects, and returns its detail rows and
 * chart rows. isWellFormed runs the detail-row check and then the group check, and keeps the
 * result in instance fields until a forced refresh. The header check is a separate public call
 * that isWellFormed does not run. Rows, groups and slots are inspected through RowChecker,
 * GroupChecker and SlotChecker, built fresh for each element, and getChart reads the chart out of
 * the row that getChartRow finds.
 */
package com.obvivio.erni.controller.adapter.layout;

import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;

/**
 * Adaptor class for whole Table element
 *
 */
public class TableChecker {
    protected TableHandle tableHandle;
    private boolean initialized = false;

    /**
     * Creates a new TableChecker on the given table.
     * 
     * @param tableHandle
     *            TableHandle
     */
    public TableChecker(TableHandle tableHandle)
    {
        this.tableHandle = tableHandle;
    }    
    
    private boolean isWellformed = true;
    /**
     * Static, so every TableChecker instance serializes its check on this one lock.
     */
    private static final Object mutex = new Object();
    public boolean isWellFormed(boolean forceRefresh)
    {
        if(!initialized || forceRefresh)
        {
            synchronized(mutex)
            {
                // Tested again under the lock so a thread that waited does not redo the check
                // unless a refresh was forced.
                if(!initialized || forceRefresh)
                {
                    initialized = true;
                    // Each run starts from true; a failing check sets isWellformed to false.
                    isWellformed = true;
                    // The group check runs only when every detail row passes.
                    if( !isDetailWellFormed())
                    {
                        isWellformed = false;
                    }
                    else if(!isTableGroupWellFormed()) {
                        isWellformed = false;
                    }
                }
            }
        }
        return isWellformed;
    }
    
    /**
     * Type-1 groups must all come before any type-2 group, and the nth type-2 group must report
     * index n-1 from groupIdxIfIsGroup. Example: types 1,2,2 with indexes 0,1 pass; types 2,1 fail
     * at the second group because groupCounter is already 1. No groups returns true.
     */
    private boolean isTableGroupWellFormed() {
        int bodyGroupCounter = 0;
        int groupCounter = 0;
        
        for (Iterator it = tableHandle.getGroups().getContents().iterator(); it.hasNext();) {
			GroupHandle group = (GroupHandle)it.next();
            GroupChecker gc = new GroupChecker(group);
            switch(gc.getGroupType()) {
            case 1: // body group
                bodyGroupCounter++;
                if(groupCounter > 0)
                    return false;
                break;
            case 2: // group
                groupCounter++;
                if(groupCounter-1 != gc.groupIdxIfIsGroup())
                    return false;
                break;
            default:
                return false; // abnormal group type
            }
        }
        
        return true;
    }
    
    /**
     * Label rows and other rows fail if they contain a merged cell, while chart rows may hold
     * merged cells. When both kinds exist, the first chart row must come before the first label
     * row. Example: chart at 0 and label at 1 pass; label at 0 and chart at 2 fail. An empty
     * header returns true.
     */
    public boolean isTableHeaderWellformed() {
        int rowIdx = -1;
        int labelRowIdx =-1;
        int chartRowIdx =-1;
        for (Iterator it = tableHandle.getHeader().getContents().iterator(); it.hasNext();) {
            rowIdx ++;
        	RowHandle row = (RowHandle)it.next();
            RowChecker rc = new RowChecker(row);
            if(rc.isLabelRow()) {
                if(labelRowIdx<0) {
                    labelRowIdx = rowIdx;
                }
                if(rc.containMergedCell()) {
                    return false;
                }
            }
            else if(rc.isChartRow()) {
                if(chartRowIdx <0) {
                    chartRowIdx = rowIdx;
                }
            }
            else {
                if(rc.containMergedCell()) {
                    return false;
                }
            }
        }
        
        if(chartRowIdx >= 0 && labelRowIdx >= 0) {
            if(chartRowIdx > labelRowIdx) {
                return false;
            }
        }
        
        return true;
    }

    private boolean isDetailWellFormed(){
        for (Iterator it = tableHandle.getDetail().getContents().iterator(); it.hasNext(); ) {
        	RowHandle row = (RowHandle)it.next();
            RowChecker rc = new RowChecker(row);
            
            // Each detail row must be a data row or a blank row; an empty detail slot passes.
            if( !rc.isDataRow() && !rc.isBlankRow()) {
                return false;
            }
        }
        return true;
        
    }

    public RowHandle[] getDetailRows() {
        SlotHandle detailSlot = tableHandle.getDetail();
        // Sized from the slot count and filled in slot order.
        RowHandle[] result = new RowHandle[detailSlot.getCount()];
        int counter = 0;
        for (Iterator it = detailSlot.getContents().iterator(); it.hasNext();) {
			RowHandle element = (RowHandle)it.next();
			result[counter++]=element;  
        }
        return result;
    }
    
    public RowHandle getChartRow(int nGroup) {
        // A negative nGroup selects the header's chart row, 0 to count-1 selects that group, and
        // any larger value returns null.
        if(nGroup<0)
            return new SlotChecker(tableHandle.getHeader()).getChartRow();
        else if(nGroup<tableHandle.getGroups().getCount()) {
            GroupHandle gHandle = (GroupHandle)tableHandle.getGroups().get(nGroup);
            GroupChecker gc = new GroupChecker(gHandle);
            // getGroupType is called before getChartRow and its return value is discarded.
            gc.getGroupType();
            return gc.getChartRow();
        }
        return null;
    }
    
    public ExtendedItemHandle getChart(int nGroup) {
        RowHandle row = getChartRow(nGroup);
        if(row != null){
            // Takes the first content item of the row's first cell as the chart and casts it to
            // ExtendedItemHandle.
            return (ExtendedItemHandle)((CellHandle)row.getCells().get(0)).getContent().get(0);
        }
        else
            return null;
    }
}
