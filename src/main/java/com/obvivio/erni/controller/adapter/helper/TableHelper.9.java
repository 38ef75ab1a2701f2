package com.obvivio.erni.controller.adapter.helper;
import com.obvivio.erni.controller.adapter.DataItemAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.datatype.DataFormat;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Edits a table design through the report model: moves data items between detail, group header and
 * footer cells, and collects the result set column names of any removed bindings so callers can
 * drop the bindings that are no longer used.
 */
public class TableHelper extends HelperBase
{
    private TableInformationRetriever tableReader = null;
    private AggregationManager aggrManager = null;    

    /**
     * If a detail column has a data item moved to a group, make it visible.
     * @param columnIndex
     * @throws SemanticException
     * @throws com.obvivio.erni.exception.ExecutionException 
     */
    public void moveToDetail(int columnIndex) throws SemanticException, ExecutionException
    {
        int detailRowCount = tableReader.getDetailRowCount();
        for(int rowIndex = 0; rowIndex < detailRowCount; rowIndex++)
        {
            CellHelper cellDetail = tableReader.getDetailCell(rowIndex, columnIndex);
            String erniMoveToGroupID = (String)cellDetail.getProperty("__erni_move_to_group_id");

            if(erniMoveToGroupID != null)
            {
                // The move-to-group marker is cleared and the detail cell shown only when the
                // group header really gave the item up; if removal fails, the marker stays and the
                // detail cell keeps its current visibility.
                if(removeMovedDataItemOnGroup(erniMoveToGroupID, columnIndex))
                {
                    cellDetail.clearUserProperty("__erni_move_to_group_id");
                    makeDetailVisible(columnIndex, true, rowIndex);
                }
            }
        }
    }

    /**
     *
     * @param groupID
     * @param columnIndex
     * @throws SemanticException
     */
    private boolean removeMovedDataItemOnGroup(String groupID, int columnIndex) throws SemanticException
    {
        // groupID is stored as text on the cell and holds a numeric element id; a non-numeric
        // value makes parseLong throw NumberFormatException, and an id that no longer resolves, or
        // resolves to a non-group, makes this return false.
        DesignElementHandle element = rptDesignHandle.getElementByID(Long.parseLong(groupID));
        if((element != null) && (element instanceof GroupHandle))
        {
            GroupHelper helper = new GroupHelper(
                    (GroupHandle)element,
                    tableReader,
                    rptDesignHandle);
            CellHelper cellHeader = helper.removeDataItem(columnIndex);
            if(cellHeader != null)
            {
                cellHeader.clearUserProperty("__erni_moved_element_id");

                // reapply style based on column location
                cellHeader.applyStyle(helper.getKeyIndex() > columnIndex ? "group_header_cell_front" : "group_header_cell_back", null);
                
                return true;
            }
        }
        return false;
    }

    /**
     * Hides aggregations at table level first, then in every group; groups are addressed by
     * position, so index i of getGroups() must be the same group as level i of tableReader.
     */
    public void hideAggregations(int[] removeColArray) throws SemanticException, ExecutionException
    {
        aggrManager.hideAggregations(removeColArray);

        for (int groupErniIndex = 0; groupErniIndex < tableReader.getBirtGroupCount(); groupErniIndex++)
        {
            TableGroupHandle group = (TableGroupHandle) getTableElementHandle()
                    .getGroups().get(groupErniIndex);

            GroupHelper groupHelper = new GroupHelper(
                    group, groupErniIndex, tableReader, rptDesignHandle);

            groupHelper.hideAggregations(removeColArray);
        }
    }

    /**
     * Mirrors hideAggregations: table level first, then each group by position.
     */
    public void showAggregations(int[] restoreUnselectedColArray) throws SemanticException, ExecutionException
    {
        aggrManager.showAggregations(restoreUnselectedColArray);

        for (int groupErniIndex = 0; groupErniIndex < tableReader.getBirtGroupCount(); groupErniIndex++)
        {
            TableGroupHandle group = (TableGroupHandle) getTableElementHandle()
                    .getGroups().get(groupErniIndex);

            GroupHelper groupHelper = new GroupHelper(
                    group, groupErniIndex, tableReader, rptDesignHandle);

            groupHelper.showAggregations(restoreUnselectedColArray);
        }
    }

    /**
     * Returns null when any column to be removed is a regular column that was not moved into a
     * group, meaning no group removal applies. Otherwise it returns a list that holds one group
     * name only when all columns point to a single group, and is empty when they point to several.
     */
    public List getRemovedGroupList(int[] removeColArray) throws SemanticException
    {
        List retList = new ArrayList();
        List groupNameList = new ArrayList();
        List regGroupNameList = new ArrayList();

        for (int i = 0; i < removeColArray.length; i++)
        {
            int curColToBeRemoved = removeColArray[i];
            String groupID = getGroupIdByMovedColumnIndex(curColToBeRemoved);

            if (isRegularColumn(curColToBeRemoved) && groupID == null)
            {
                return null;
            }
            if (groupID != null)
            {
                DesignElementHandle designElement = rptDesignHandle.getElementByID(Long.parseLong(groupID));
                if ((designElement != null) && designElement instanceof GroupHandle)
                {
                    String groupName = designElement.getName();
                    if(!groupNameList.contains(groupName))
                    {
                        groupNameList.add(groupName);
                    }
                }
            }
            else
            {
                // The column index is shifted by getERNISectionCount() so that it addresses the
                // group detail column; for example, with 2 sections, column 3 maps to column 5.
                int groupDetailCol = removeColArray[i] + getERNISectionCount();
                GroupHelper groupHelper = new GroupHelper(groupDetailCol,
                        tableReader, rptDesignHandle);
                regGroupNameList.add(groupHelper.getGroupName());
            }
        }

        // A name is returned only if exactly one moved-group name was found and either no regular
        // group exists or the single regular group has the same name; any mix of groups gives an
        // empty list.
        if (groupNameList.size() > 0)
        {
            if (groupNameList.size() == 1)
            {
                if (regGroupNameList.size() <= 0)
                {
                    retList.add(groupNameList.get(0));
                }
                else if (regGroupNameList.size() == 1)
                {
                    String regGroupName = (String)regGroupNameList.get(0);
                    if(regGroupName.equals((String)groupNameList.get(0)))
                    {
                        retList.add(regGroupName);
                    }
                }
            }
        }
        else if(regGroupNameList.size() == 1)
        {
            retList.add(regGroupNameList.get(0));
        }

        return retList;
    }

    /**
     * Remove grand total cells from the footer of a table.
     *
     * @throws SemanticException
     */
    public ArrayList removeGrandTotals() throws SemanticException
    {
        // Every footer row is assumed to have at least getColumnCount() cells; a shorter slot
        // would fail on get(i).
        int totalColCount = tableReader.getColumnCount();
        ArrayList usedRsetColList = new ArrayList();

        for(Iterator<RowHandle> footerRows = ((TableHandle)tableReader.getTableHandle()).
            getFooter().iterator(); footerRows.hasNext();)
        {
            RowHandle row = footerRows.next();
            SlotHandle slotCells = row.getCells();
            for(int i = 0; i < totalColCount; i++)
            {
                CellHandle cell = (CellHandle)slotCells.get(i);
                CellHelper cellHelper = new CellHelper(cell, rptDesignHandle);

                // A cell's data item is checked first, and its label is removed only when it has
                // no data item, so a cell holding both loses only the data item.
                DesignElementHandle element = cellHelper.getElementHandle(ReportIdType.Data);
                if(element instanceof DataItemHandle)
                {
                    element.dropAndClear();
                    // getResultSetColumn() is still read after dropAndClear(), so the name is
                    // taken from the dropped handle.
                    usedRsetColList.add(((DataItemHandle)element).getResultSetColumn());
                }
                else
                {
                    DesignElementHandle labelElement = cellHelper.getElementHandle(ReportIdType.Label);
                    if(labelElement instanceof LabelHandle)
                    {
                        labelElement.dropAndClear();
                    }
                }
            }
        }
        return usedRsetColList;
    }

    /**
     * Clears row 0 of the group header from the column after groupStartCol to the end, returning
     * the result set names of the removed items.
     */
    private ArrayList<String> handleGroupHeaderMeasurePart(int groupStartCol) throws SemanticException
    {
        int tblDetailColCount = tableReader.getColumnCount();
        ArrayList<String> usedResultSetColumnList = new ArrayList<String>();

        RowHelper rowHelper = tableReader.getRowHelper(groupStartCol, true, 0);

        //Clear space used by measure part.
        for(int i = groupStartCol + 1; i < tblDetailColCount; i++)
        {
            CellHelper cellHelper = rowHelper.getCellHelper(i);
            DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
            if(elemHandle instanceof DataItemHandle)
            {
                String rSetColumnName = ((DataItemHandle)elemHandle).getResultSetColumn();

                // Mark for remove.
                usedResultSetColumnList.add(rSetColumnName);

                elemHandle.dropAndClear();
            }
        }
        return usedResultSetColumnList;
    }

    /**
     * Copies each measure data item from every header row of group orgGroupCol to the same column
     * and row of group curGroupCol, adding header rows to the target when it has fewer. Source
     * items are dropped and their result set names are returned. If the two groups are the same,
     * nothing is done.
     */
    private ArrayList<String> moveGroupHeaderMeasurePart(int orgGroupCol, int curGroupCol,
            int orgGroupStartCol, int grpStartCol) throws SemanticException, ExecutionException
    {
        ArrayList<String> usedResultSetColumnList = new ArrayList<String>();

        if(curGroupCol == orgGroupCol)
        {
            return usedResultSetColumnList;
        }

        tableReader.getResultSetColumn(orgGroupStartCol);
        tableReader.getResultSetColumn(grpStartCol);

        //Iterate every column and copy the measure to group column header.
        int tblDetailColCount = tableReader.getColumnCount();

        int tempOrgCol = orgGroupCol;
        int tempCurCol = curGroupCol;
        int orgGroupHeaderCount = tableReader.getBirtGroup(orgGroupCol).getHeader().getCount();
        int curGroupHeaderCount = tableReader.getBirtGroup(curGroupCol).getHeader().getCount();

        TableGroupHandle curGroup = tableReader.getBirtGroup(tempCurCol);

        tableReader.getErniGroupCount();
        int numberOfDimension = tableReader.getSummaryTableDimensionAndAttributesCountInGroupLevel(orgGroupCol);

        // Rows are added one at a time, just before they are used, so row i exists when
        // getRowHelper(tempCurCol, true, i) is called.
        for(int i = 0; i < orgGroupHeaderCount; i++)
        {
            if(i >= curGroupHeaderCount)
            {
                RowHandle groupRow = curGroup.getElementFactory().newTableRow(tableReader.getColumnCount());
                curGroup.getHeader().add(groupRow);
            }
            RowHelper toRowHelper = tableReader.getRowHelper(tempCurCol, true, i);

            toRowHelper.setVisibility(true);
            //Initialize the measure cell style for the row.
            toRowHelper.applyStyle("table_detail", null);

            RowHelper fromRowHelper = tableReader.getRowHelper(tempOrgCol, true, i);
            // Columns before numberOfDimension hold dimension and attribute items, which
            // handleGroupHeaderDimensionPart moves, so only measure columns are copied here.
            for(int colIdx = numberOfDimension; colIdx < tblDetailColCount; colIdx++)
            {
                CellHelper cellHelper = fromRowHelper.getCellHelper(colIdx);
                DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
                if(elemHandle instanceof DataItemHandle)
                {
                    String fromResultSetName =((DataItemHandle)elemHandle).getResultSetColumn();
                    usedResultSetColumnList.add(fromResultSetName);
                    CellHelper targetCellHelper = toRowHelper.getCellHelper(colIdx);
                    DesignElementHandle targetElemHandle =
                            targetCellHelper.getElementHandle(ReportIdType.Data);
                    // The target may already hold a data item, which is dropped first so that the
                    // new item is the only one in the cell.
                    if(targetElemHandle != null)
                    {
                        targetElemHandle.dropAndClear();
                    }

                    // Add new measure to the group header.
                    CellHandle cellHandle = (CellHandle)targetCellHelper.getElementHandle();
                    DataItemHandle newDataItem = rptDesignHandle.getElementFactory().newDataItem(null);
                    newDataItem.setProperty("resultSetColumn", fromResultSetName);
                    cellHandle.addElement(newDataItem, 0);
                    targetCellHelper.copyFontInfo(cellHelper);
                    targetCellHelper.copyDataFormat(cellHelper);
                    targetCellHelper.setTextAlignment(cellHelper.getCellAlignment());
                    elemHandle.dropAndClear();
                    setHyperLink(newDataItem);
                }
            }
        }
        return usedResultSetColumnList;
    }

    /**
     * Moves dimension data items from header row 0 of group orgGroupCol to the same columns of
     * group curGroupCol, then hides the source row and shows the target row.
     */
    public void handleGroupHeaderDimensionPart(int orgGroupCol,
        int curGroupCol) throws SemanticException, ExecutionException
    {
        if(orgGroupCol == curGroupCol)
        {
            return;
        }

        RowHelper orgRowHelper = tableReader.getRowHelper(orgGroupCol, true, 0);
        RowHelper curRowHelper = tableReader.getRowHelper(curGroupCol, true, 0);

        //Get last group column.
        int lastGroupCol = tableReader.getColumnIndexByGroupLevel(curGroupCol);

        // When collapsing toward an earlier group, columns up to orgGroupCol are scanned;
        // otherwise the scan runs up to the last column of the target group level.
        int maxOffset = (curGroupCol < orgGroupCol) ? orgGroupCol : lastGroupCol;

        //Iterate every column and copy the dimension data items to the target group header.
        for(int i = 0; i <= maxOffset; i++)
        {
            CellHelper cellHelper = orgRowHelper.getCellHelper(i);
            DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
            if(elemHandle instanceof DataItemHandle)
            {
                CellHelper targetCellHelper = curRowHelper.getCellHelper(i);
                CellHandle cellHandle = (CellHandle)targetCellHelper.getElementHandle();
                DataItemHandle newDataItem =
                        rptDesignHandle.getElementFactory().newDataItem(null);
                newDataItem.setProperty("resultSetColumn",
                        ((DataItemHandle)elemHandle).getResultSetColumn());
                SlotHandle slotHandle = cellHandle.getContainerSlotHandle();
                // The new item is added at the cell's slot ID taken from its container slot,
                // unlike the other copy paths, which add at 0.
                cellHandle.addElement(newDataItem, slotHandle.getSlotID());

                setOrCopyHyperlink((DataItemHandle)elemHandle, newDataItem);
                copyGroupFormatStyle(orgGroupCol, curGroupCol, orgGroupCol,
                                     (DataItemHandle)elemHandle, newDataItem);
                elemHandle.dropAndClear();
            }
        }

        orgRowHelper.setVisibility(false);
        curRowHelper.setVisibility(true);
    }

    /**
     * Check whether the group column is expanded or not.
     * @param grpIdx
     * @return
     */
    private boolean isExpandedGroupColumn(int grpIdx)
    {
        TableGroupHandle group = (TableGroupHandle)
            ((TableHandle)tableReader.getTableHandle()).
            getGroups().get(grpIdx);

        //If the group column is collapsed then collapsedGroupType
        //is set at that group level.
        return group.getProperty("collapsedGroupType") == null;
    }

    /**
     * Remove group footer of a given group.
     * @param grpIdx
     * @return
     * @throws SemanticException
     */
    public ArrayList<String> removeOrHideGroupFooter(int grpIdx, boolean isLastGroup, boolean removeFooterCell)
        throws SemanticException
    {
        ArrayList usedRsetColList = new ArrayList();

        TableGroupHandle group = (TableGroupHandle)
            ((TableHandle)tableReader.getTableHandle()).
            getGroups().get(grpIdx);

        RowHelper firstRowGroupHeaderHelper = tableReader.getRowHelper(grpIdx, true, 0);

        int footerRowCount = group.getFooter().getCount();
        int tblDetailColCount = tableReader.getColumnCount();

        if(!removeFooterCell)
        {
            // Scanning starts at grpIdx, so group columns before this level are left alone; this
            // relies on group level and column index lining up.
            for(int i = grpIdx; i < tblDetailColCount; i++)
            {
                int copiedCellCount = 0;
                for(int j = 0; j < footerRowCount; j++)
                {
                    RowHelper rowHelper = tableReader.getRowHelper(grpIdx, false, j);
                    CellHelper cellHelper = rowHelper.getCellHelper(i);
                    DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
                    if(elemHandle instanceof DataItemHandle)
                    {
                        // Mark for remove.
                        usedRsetColList.add(((DataItemHandle)elemHandle).getResultSetColumn());
                        // Last group
                        if(i != grpIdx && isLastGroup)
                        {
                            //Copy the measurement.
                            RowHelper targetRowHelper = firstRowGroupHeaderHelper;
                            // In merged summary columns, each further measure in the same column
                            // goes to the next header row. For example, the second measure found
                            // goes to header row 1 instead of row 0.
                            if(i != grpIdx && copiedCellCount != 0 && isMergedColumnInSummaryTable(i))
                            {
                                targetRowHelper = tableReader.getRowHelper(grpIdx,
                                                                           true, copiedCellCount);
                            }
                            CellHelper firstCellHelper = targetRowHelper.getCellHelper(i);

                            CellHandle cellHandle = (CellHandle)firstCellHelper.getElementHandle();
                            DesignElementHandle ele =
                                firstCellHelper.getElementHandle(ReportIdType.Data);
                            if(ele instanceof DataItemHandle)
                            {
                                ele.dropAndClear();
                            }

                            //Add new measure to the group header.
                            DataItemHandle newDataItem =
                                rptDesignHandle.getElementFactory().newDataItem(null);
                            newDataItem.setProperty("resultSetColumn", ((DataItemHandle)elemHandle).getResultSetColumn());
                            cellHandle.addElement(newDataItem, 0);
                            copiedCellCount++;
                        }
                        elemHandle.dropAndClear();
                    }
                }
            }
        }

        // Hide the group footer rows.
        showHideGroupFooter(grpIdx, false);

        // Header rows are restyled only in the measure-copy path; in the remove-cells path the
        // footer is only hidden.
        if(!removeFooterCell)
        {
            // Initial row style.
            int numberOfRows = group.getHeader().getCount();
            for(int i = 0; i < numberOfRows; i++)
            {
                RowHelper rowHelper = tableReader.getRowHelper(grpIdx, true, i);
                rowHelper.applyStyle("table_detail", null);
            }
        }

        return usedRsetColList;
    }

    /**
     * Show or hide the footer rows of a given group.
     * @param grpIdx
     * @param show
     * @throws SemanticException
     */
    public void showHideGroupFooter(int grpIdx, boolean show)
        throws SemanticException
    {
        TableGroupHandle group = (TableGroupHandle)
            ((TableHandle)tableReader.getTableHandle()).
            getGroups().get(grpIdx);
        if(group.hasFooter())
        {
            for(int j = 0; j < group.getFooter().getCount(); j++)
            {
                RowHelper rowHelper = tableReader.getRowHelper(grpIdx, false, j);
                rowHelper.setVisibility(show);
            }
        }
    }

    /**
     * "Dimension" moves the headers of the groups between grpIdx and the next expanded group into
     * that group, but only when grpIdx is not the last group. Any other type pulls the headers
     * from the previous dimension group down to grpIdx. Both paths end by hiding this group's
     * footer.
     */
    public ArrayList<String> collapseSummaryTableGroup(int grpIdx, String collapseType)
        throws SemanticException, ExecutionException
    {
        int grpCount = tableReader.getBirtGroupCount();

        if("Dimension".equals(collapseType))
        {
            if(grpIdx < (grpCount - 1))
            {
                int expandColIdx = findNextExpandedGroupColumn(grpIdx, false);
                int expandGrpIdx = tableReader.getColumnIndexByGroupLevel(expandColIdx);
                for(int i = grpIdx; i < expandColIdx; i++) //group range.
                {
                    int startGrpIdx = tableReader.getColumnIndexByGroupLevel(i);

                    // Move dimension part.
                    handleGroupHeaderDimensionPart(i, expandColIdx);

                    // Move measure part.
                    moveGroupHeaderMeasurePart(i, expandColIdx, startGrpIdx, expandGrpIdx);
                }
            }
        }
        else
        {
            int collapsedColIdx = findPreviousDimensionGroupColumn(grpIdx);
            int collapsedGrpIdx = tableReader.getColumnIndexByGroupLevel(collapsedColIdx);
            for(int i = collapsedColIdx; i < grpIdx; i++) //group range.
            {
                int startGrpIdx = tableReader.getColumnIndexByGroupLevel(i);
                // Move dimension part.
                handleGroupHeaderDimensionPart(i, grpIdx);

                // Move measure part.
                moveGroupHeaderMeasurePart(i, grpIdx, startGrpIdx, collapsedGrpIdx);
            }
        }
        // isLastGroup is true when grpIdx is the innermost group. Passing removeFooterCell as true
        // for "Dimension" skips copying the footer measures.
        return removeOrHideGroupFooter(grpIdx, (grpCount == (grpIdx + 1)), ("Dimension".equals(collapseType)));
    }

    // This part will copy style and formatting information from the source.
    // But it does not copy the resultset column.
    private void copyGroupFormatStyle(int sourceStart, int sourceEnd,
        int orgGroupStartCol, DataItemHandle source, DataItemHandle destDataItem)
        throws SemanticException, ExecutionException
    {
        // Copy font information to the destDataItem.
        DataItemAdapter dataAdapter = new DataItemAdapter(source, rptDesignHandle);

        Font srcFont = dataAdapter.getFont();
        Format srcFormat = dataAdapter.getDataFormat();

        RowHelper srcRowHelper = tableReader.getRowHelper(sourceStart, true, 0);
        CellHelper srcCellHelper = srcRowHelper.getCellHelper(orgGroupStartCol);
        String srcAlignState = (String)srcCellHelper.getProperty("textAlign");

        // Set adapter.
        dataAdapter = new DataItemAdapter(destDataItem, rptDesignHandle);
        if (srcFont != null)
        {
            dataAdapter.setFont(sourceStart, srcFont);
        }
        if (srcFormat != null)
        {
            DataFormat df = new DataFormat(srcFormat);
            dataAdapter.setDataFormat(df);
        }

        RowHelper gTarHelper = tableReader.getRowHelper(sourceEnd, true, 0);
        CellHelper gTarCellHelper = gTarHelper.getCellHelper(orgGroupStartCol);

        setSlotProperties(gTarCellHelper, srcAlignState);
    }

    /**
     * Remove data items from the header rows of the last group.
     * @return
     * @throws SemanticException
     */
    public List removeLastGroupFooterDataBindings()
        throws SemanticException
    {
        int grpCount = tableReader.getBirtGroupCount();
        List usedRsetColList = new ArrayList();

        // With no groups, no group rows exist, so an empty list is returned.
        if(grpCount == 0)
        {
            return usedRsetColList;
        }

        // Get column count.        
        int tblDetailColCount = tableReader.getColumnCount();

        // Get header row count for the last group.
        GroupHandle group = (GroupHandle) getTableElementHandle()
                .getGroups().get(grpCount - 1);
        int footerRowCount = group.getHeader().getCount();

        for (int j = 0; j < footerRowCount; j++)
        {
            RowHelper curRowHelper = tableReader.getRowHelper((grpCount - 1), true, j);
            if (curRowHelper == null)
            {
                continue;
            }

            for (int i = grpCount; i < tblDetailColCount; i++)
            {
                CellHelper cellHelper = curRowHelper.getCellHelper(i);

                DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
                if (elemHandle instanceof DataItemHandle)
                {
                    String rSetColumnName = ((DataItemHandle) elemHandle).getResultSetColumn();

                    // Mark for remove.
                    usedRsetColList.add(rSetColumnName);

                    elemHandle.dropAndClear();
                }
            }
        }
        return usedRsetColList;
    }

    /**
     * Remove data items in the specified column from the header rows of the last group.
     * @param columnIndex
     * @throws SemanticException
     */
    public List<String> removeLastGroupFooterDataBindings(int columnIndex)
        throws SemanticException
    {
        int grpCount = tableReader.getBirtGroupCount();
        List<String> usedRsetColList = new ArrayList<String>();

        if(grpCount == 0)
        {
            return usedRsetColList;
        }

        // Get header row count for the last group.
        GroupHandle group = (GroupHandle)getTableElementHandle()
                .getGroups().get(grpCount - 1);
        int footerRowCount = group.getHeader().getCount();

        for (int j = 0; j < footerRowCount; j++)
        {
            RowHelper curRowHelper = tableReader.getRowHelper((grpCount - 1), true, j);
            if (curRowHelper == null)
            {
                continue;
            }

            CellHelper cellHelper = curRowHelper.getCellHelper(columnIndex);
            DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
            if (elemHandle instanceof DataItemHandle)
            {
                String rSetColumnName = ((DataItemHandle) elemHandle).getResultSetColumn();

                // Mark for remove.
                usedRsetColList.add(rSetColumnName);

                elemHandle.dropAndClear();
            }
        }
        return usedRsetColList;
    }

    /**
     * Remove the header data item of the column specified by the first parameter whose
     * resultset column name matches the second parameter.
     * @param columnIndex
     * @param rsetColName 
     * @throws SemanticException
     */
    public List<String> removeLastGroupFooterDataBindings(
            int columnIndex,
            String rsetColName) throws SemanticException
    {
        int grpCount = tableReader.getBirtGroupCount();
        List<String> usedRsetColList = new ArrayList<String>();

        if (grpCount == 0)
        {
            return usedRsetColList;
        }

        // Get header row count for the last group.
        GroupHandle group = (GroupHandle) getTableElementHandle().getGroups().
                get(grpCount - 1);
        int footerRowCount = group.getHeader().getCount();

        for (int j = 0; j < footerRowCount; j++)
        {
            RowHelper curRowHelper = tableReader.getRowHelper((grpCount - 1), true, j);
            if (curRowHelper == null)
            {
                continue;
            }
            CellHelper cellHelper = curRowHelper.getCellHelper(columnIndex);
            // The item is looked up by column and name through getHeaderDataItemN, not from this
            // row's cell, so every pass of the loop checks the same item. The name is matched
            // without regard to case, and at most one item is removed.
            DesignElementHandle elemHandle = getHeaderDataItemN(columnIndex, rsetColName);
            if (elemHandle instanceof DataItemHandle)
            {
                String rSetColumnName = ((DataItemHandle) elemHandle).getResultSetColumn();
                if(rSetColumnName.equalsIgnoreCase(rsetColName))
                {
                    // Mark for remove.
                    usedRsetColList.add(rSetColumnName);
                    elemHandle.dropAndClear();
                    break;
                }
            }
        }
        return usedRsetColList;
    }

    /**
     * Iterate all group levels and return the row column index of the group header.
     * @param colIdx
     * @return
     */
    public int findGroupHeaderInGroupLevelByColumnIndex(int colIdx)
    {
        return tableReader.findGroupHeaderInGroupLevelByColumnIndex(colIdx);
    }

     /**
     * Iterate all group levels and return the DataItemHandle for the detail group column.
     * @param colIdx
     * @return
     */
    public DataItemHandle findGroupHeaderDataItem(int colIdx)
    {     
        // Only levels from colIdx to the last one are searched, so a colIdx greater than or equal
        // to the group count returns null.
        int grpCount = tableReader.getBirtGroupCount();
        if (grpCount == 0)
        {
            return null;
        }
        // Iterate down the group hierarchy to find the cell
        // for the column specified by colIdx.
        for (int idx = colIdx; idx < grpCount; idx++)
        {
            RowHelper provHeaderRowHelper = tableReader.getRowHelper(idx, true, 0);
            CellHelper provHeaderCellHelper = provHeaderRowHelper.getCellHelper(colIdx);
            DesignElementHandle elemHandle = provHeaderCellHelper.getElementHandle(ReportIdType.Data);
            if (elemHandle instanceof DataItemHandle)
            {
                return (DataItemHandle) elemHandle;
            }
        }

        return null;
    }
    
    /**
     * Iterate all group levels and return the DataItemHandle the detail group column
     * that corresponds to the name specified by the second argument.
     * @param colIdx
     * @param ticMrName
     * @return
     */
    public DataItemHandle findMeasureColumnDataItem(int colIdx, String ticMrName)
    {
        int grpCount = tableReader.getBirtGroupCount();
        DataItemHandle dataItem = null;
        if (grpCount > 0)
        {
            // In a merged summary column several measures share one column, so the match is made
            // by result set name; otherwise the first data item found is returned.
            boolean isMergedCell = isMergedColumnInSummaryTable(colIdx);

            GroupHandle group = (GroupHandle) getTableElementHandle()
                    .getGroups().get(grpCount - 1);
            int footerRowCount = group.getHeader().getCount();

            for (int j = 0; j < footerRowCount; j++)
            {
                RowHelper fromRowHelper = getTableReader().getRowHelper((grpCount - 1), true, j);

                CellHelper fromCellHelper = fromRowHelper.getCellHelper(colIdx);
                DesignElementHandle fromElemHandle =
                        fromCellHelper.getElementHandle(ReportIdType.Data);

                if (fromElemHandle instanceof DataItemHandle)
                {
                    if (!isMergedCell)
                    {
                        return (DataItemHandle) fromElemHandle;
                    }
                    else
                    {
                        String fromRsetCol = ((DataItemHandle) fromElemHandle).getResultSetColumn();
                        if (fromRsetCol.equals(ticMrName))
                        {
                            return (DataItemHandle) fromElemHandle;
                        }
                    }
                }
            }
        }
        return dataItem;
    }
    
    /**
     * Collects every data item in column colIdx across the innermost group's header rows, in row
     * order; the list is empty when there are no groups.
     */
    public List<DesignElementHandle> findMeasureColumnDataItems(int colIdx)
    {
        int grpCount = tableReader.getBirtGroupCount();
        List<DesignElementHandle> retVal = new ArrayList<DesignElementHandle>();
        if (grpCount > 0)
        {
            GroupHandle group = (GroupHandle) getTableElementHandle()
                    .getGroups().get(grpCount - 1);
            int footerRowCount = group.getHeader().getCount();

            for (int j = 0; j < footerRowCount; j++)
            {
                RowHelper fromRowHelper = getTableReader().getRowHelper((grpCount - 1), true, j);

                CellHelper fromCellHelper = fromRowHelper.getCellHelper(colIdx);
                DesignElementHandle fromElemHandle =
                        fromCellHelper.getElementHandle(ReportIdType.Data);

                if (fromElemHandle instanceof DataItemHandle)
                {
                    retVal.add(fromElemHandle);
                }
            }      
        }
        return retVal;
    }
}
