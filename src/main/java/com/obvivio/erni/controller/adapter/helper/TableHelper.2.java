package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DataItemAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

public class TableHelper extends HelperBase {

    private TableInformationRetriever tableReader = null;
    private SortHelper sortHelper = null;

    public String getGroupIdByMovedColumnIndex(int IdColumn) throws SemanticException {
        CellHelper cell = null;
        String groupId = null;
        if (isRegularColumn(IdColumn)) {
            int count = 0;
            if (tableReader.isSummaryTable()) {
                int counter = tableReader.getErniGroupCount();
                if (counter > 0) {
                    // An index at or past the ERNI group count belongs to the innermost group
                    // header, so that header's row count is used.
                    if (IdColumn >= counter) {
                        count = tableReader.getGroupHeaderRowCount(counter - 1);
                    } else {
                        count = tableReader.getGroupHeaderRowCount(IdColumn);
                    }
                }
            } else {
                count = tableReader.getDetailRowCount();
            }
            // The first detail cell that carries a move marker decides the answer; null means the
            // column was not moved into any group.
            for (int i = 0; i < count; i++) {  
                cell = tableReader.getDetailCell(i, IdColumn);
                if (cell.getProperty("__erni_move_to_group_id") != null) {
                	groupId = (String) cell.getProperty("__erni_move_to_group_id");
                    return groupId;
                }
            }
        } else {
            // A group column index becomes a BIRT group level by adding the ERNI section count.
            int nLevel = IdColumn + getERNISectionCount();
            GroupHelper gHelper = new GroupHelper(nLevel, tableReader, rptDesignHandle);
            cell = gHelper.getGroupHeaderKeyCell();
            if (cell.getProperty("__erni_move_to_group_id") != null) {
            	groupId = (String) cell.getProperty("__erni_move_to_group_id");
                return groupId;
            }
        }
        return groupId;
    }

    public List<String> getDataBindingNames(int column) {
        return tableReader.getDataBindingNamesInColumn(column);
    }

    public List<String> getDataBindingNames(int column, boolean oldColDefn) {
        return tableReader.getDataBindingNamesInColumn(column, oldColDefn);
    }

    public long getColumnId(int column) {
        return tableReader.getColumnId(column);
    }

    public void addGroup (int index) throws SemanticException, ExecutionException {

        // Only regular columns can become a group; group columns return with nothing changed.
        if (!isRegularColumn(index)) {
            return;
        }

        // The new group goes at the current BIRT group count, which makes it the innermost level.
        int level = tableReader.getBirtGroupCount();
        String sName = tableReader.getResultSetColumn(index);

        addGroup(index, sName, level, null);
    }

    public int getColumnIndex (long id) {
        return tableReader.getColIndex(id);

    }
    
    public GroupHelper convertGroupToSection(int column, String name) throws SemanticException, ExecutionException {
        Map aggrMap = null;
        // With only one group, deleting it removes the detail section's aggregations as well, so
        // they are saved first and added back to the new section.
        if (this.getBirtGroupCount() == 1) { // save aggrs for detail section
            GroupHelper gHelper = new GroupHelper(0, tableReader, rptDesignHandle);
            aggrMap = gHelper.getAggrDefnMapForColumns();
        }

        List<Object> labelList = new ArrayList<Object>();
        // The column index that deleteGroup returns is where the innermost section is rebuilt.
        int i = deleteGroup(column, null, false, labelList, false, null);

        GroupHelper gHelper = addMostInnerSection(i, labelList, name);
        if (aggrMap != null) {
            gHelper.addAggregationsToGroup(aggrMap);
        }
        gHelper.setUserProperty("__erni_groupType", "section"); // section type flag
        return gHelper;
    }


    /**
     * Delete a particular group on screen.
     * @param column
     *            the particular column index
     * @param labelList
     *            list handed on to the removal of the group
     * @param clearFormats
     * 				clear Format rules
     * @return the column index the group column ends up at, or -1 if there is no such group
     */
    public int deleteGroup(int column, Integer index, boolean keepAggrLabel, List labelList, boolean clearFormats,
            HashMap<String, Set<String>> aggrLookupTable ) throws SemanticException, ExecutionException {

        int erniOffset = this.getERNISectionCount();
        int groupCount = tableReader.getBirtGroupCount();
        int top = groupCount - 1;
        // With no index given, the column goes to the last regular position: groupCount - 1 -
        // erniOffset. For example, 4 BIRT groups and 1 ERNI section give 2.
        int IdxAdjust = top - erniOffset; // default is reset to the top level

        if (index != null) {
            IdxAdjust = this.validateColIndex(index);
        }

        boolean keepAsSection = false;
        int groupLevel;
        DataItemHandle issueModuleDFOWItem = null;

        if (tableReader.isSummaryTable()) {
            // In a summary table the column index maps to a group level through the attribute
            // layout; in a plain table it is the column index plus the ERNI section count.
            groupLevel = getSummaryTableGroupLevel(column);
        } else {
            groupLevel = column + erniOffset;
        }
        // This runs before the group is removed, because a group column with no result set column
        // needs the group's own binding name, and a data item is placed in the first empty detail
        // cell.
        String dataBinding = getDataBindingNAddDataItemIfNeeded(column, true);

        GroupHandle theGroup = tableReader.getBirtGroup(groupLevel);
        if (theGroup == null) 
            return -1;
        
        // This must run before removeBirtGroupFromTable, while the group header row that holds the
        // moved-item markers still exists.
        keepAsSection = handleMovedDataItem(column, theGroup, dataBinding);
        String sortDir = theGroup.getSortDirection();
        List allLabels = this.removeBirtGroupFromTable(theGroup, labelList, aggrLookupTable);

        if (dataBinding != null && dataBinding.contains("__binding_for_firstDayOfWeek")) {

            issueModuleDFOWItem = tableReader.getDetailDataItem(column, dataBinding);
            if (null != issueModuleDFOWItem) {
                issueModuleDFOWItem.setResultSetColumn(AdapterUtil.getBindingNameForWeek(dataBinding));
            }
        }

        if (clearFormats) {
            clearFormatRule(allLabels);
    
            if (!tableReader.isSummaryTable()) {
                // The detail cell is found at the column's destination index, so the format is
                // reset on the cell the grouped column returns to.
                CellHelper cellhelper = tableReader.getDetailCell(IdxAdjust, dataBinding);
                if (cellhelper != null) {
                    DesignElementHandle de = cellhelper.getElementHandle(ReportIdType.Data, false);
                    DatasetAdapter dsadapter = this.getDatasetAdapter();
                    String bindingForFormat = dataBinding;
                    // Optimized IO datasets key column formats by normalized field name, not by
                    // binding name.
                    if (dsadapter instanceof OptimizedIODatasetAdapter) {
                        bindingForFormat = ((OptimizedIODatasetAdapter)dsadapter).getNormalizedFieldName(bindingForFormat);
                    }
                    ColumnFormat cf = this.getDatasetAdapter().getColumnFormat(bindingForFormat);
                    if (cf != null && cf.getFormatType() != null && cf.getFormatValue() != null) {
                        PropertyHandle ph = de.getPropertyHandle(cf.getFormatType());
                        if (ph != null)
                            ph.setValue(cf.getFormatValue());
                    } else {
                        // With no stored column format, the default format property for the
                        // binding's data type is cleared instead of set.
                        String bindingType = this.getDataBindingHelper().getBindingDataType(dataBinding);
                        if (issueModuleDFOWItem == null) {
                            issueModuleDFOWItem = tableReader.getDetailDataItem(column, dataBinding);
                        }
                        Format fmt = AdapterUtil.getFormat(issueModuleDFOWItem, bindingType);
    
                        if (fmt != null) {
                            cf = new ColumnFormat(fmt);
                            PropertyHandle ph = de.getPropertyHandle(cf.getFormatType());
                            if (ph != null)
                                ph.setValue(null);
                        }
                    }
                }
            }
        }

        // Unlike the check at 164, this one calls contains on dataBinding without a null guard, so
        // a null binding fails here.
        if (dataBinding.contains("__binding_for_firstDayOfWeek")) {
            // The group binding for the first day of week is replaced by its plain week binding,
            // which keeps the sort direction; the old binding is then removed from the table.
            String newBinding = AdapterUtil.getBindingNameForWeek(dataBinding);
            this.sortHelper.resetSortDirection(newBinding, sortDir);
            this.getTableElementHandle().removedColumnBinding(dataBinding);
        } else {
            this.sortHelper.resetSortDirection(dataBinding, sortDir);
        }

        if (keepAsSection && !tableReader.isSummaryTable()) {
            makeDetailVisible(column, true);
        }

        // The column moves only after the group is gone and the binding is settled, so the shift
        // sees the final layout.
        reorderRegularColumns(column, IdxAdjust, keepAggrLabel);

        // Group levels from the deleted one up to the old top level are restyled because each one
        // below it moved up one level.
        this.updateGroupStyles(groupLevel, groupCount - 1);

        recoverColumnFormatWhenDeleteGroup(dataBinding, clearFormats);

        return IdxAdjust;
    }

    private void recoverColumnFormatWhenDeleteGroup(String dataBindName , boolean hasTableFormat) throws ExecutionException, SemanticException {
        
        DataItemHandle dhOw = tableReader.getBoundDataItem(dataBindName) ;
         if (null == dhOw) {
             return ;
         }
         
         //recover dateTime style 
         String dataType = getDataBindingHelper().getBindingDataType(dataBindName);
         // Only date or time bindings get their format back; any other type leaves the bound data
         // item untouched.
         if (ChartUtils.isDateOrTimeDataType(dataType)) {
             // The style name is keyed by binding name, so a binding with no such shared style is
             // skipped and nothing is recovered.
             SharedStyleHandle styleHandle  = rptDesignHandle.findStyle("DateTimeFormat_DataBinding_"+dataBindName);
             if (null == styleHandle) {
                 return ;
             }
             PropertyHandle pro  = styleHandle.getPropertyHandle("dateTimeFormat");
             if (null == pro) {
                 return ;
             }
             PropertyHandle proChange  = dhOw.getPropertyHandle("dateTimeFormat");
             if (null != proChange) {
                 proChange.setValue(pro.getValue());
             }
             // The shared style is dropped only when table formats are being cleared; otherwise it
             // stays so the format can be recovered again later.
             if (hasTableFormat) {
                 styleHandle.drop() ;
             }
         }
        
        
    }
    /*
     * Restores the group header cells whose data items were moved to another
     * group header and links the moved detail data item to that group.
     *
     * return flag indicating that keep the group header col as a detail section
     */
    private boolean handleMovedDataItem(int column, GroupHandle theGroup, String resultSetColumn)
            throws SemanticException, ExecutionException {

        // The default is true: with no group header row, or no moved item in the deleted column,
        // the column stays as a detail section.
        boolean keepAsSection = true;

        GroupHelper gHelper = null;
        gHelper = new GroupHelper(theGroup, getSummaryTableGroupLevel(column), tableReader, rptDesignHandle);
        RowHelper row = gHelper.getGroupHeaderRow();
        if (row == null) {
            return keepAsSection;
        }

        int len = tableReader.getColumnCount();
        CellHelper cell = null;
        for (int i = 0; i < len; i++) {
            cell = row.getCellHelper(i);
            if (cell.getProperty("__erni_move_to_group_id") != null) {
                String groupDefnId = (String) cell.getProperty("__erni_move_to_group_id");

                cell.clearUserProperty("__erni_move_to_group_id");
                cell.makeCellVisible(true);
                
                GroupHandle movedGroupHandle = null;

                // The stored group id is a numeric element id kept as a string; a non-numeric
                // value makes Long.parseLong throw NumberFormatException.
                long groupId = Long.parseLong(groupDefnId);
                movedGroupHandle = (GroupHandle) rptDesignHandle.getElementByID(groupId);
                // The target group may already have been removed from the design, in which case
                // the link is dropped silently.
                if (movedGroupHandle == null) {
                	continue;
                }

                gHelper = new GroupHelper(movedGroupHandle, tableReader, rptDesignHandle);
                RowHelper row2 = gHelper.getGroupHeaderRow();
                if (row2 == null) {
                	continue;
                }
                CellHelper cellAtId = row2.getCellHelper(i);
                CellHelper cellOld  = tableReader.getDetailCell(i, resultSetColumn);
                if (cellAtId == null || cellOld == null) {
                	continue;
                }
                DesignElementHandle deh = cellOld.getElementHandle(ReportIdType.Data, false);
                if (deh == null) {
                	continue;
                }
                else
                {
                	String deId = "" + deh.getID();
                	String groupElementId = "" + gHelper.getId();
                	cellAtId.setProperty("__erni_moved_element_id", deId);
                	cellOld.setProperty("__erni_move_to_group_id", groupElementId);
                	// When the group being deleted is itself the column that was moved into
                	// another header, the column must not come back as a detail section.
                	if (column == i) {
	                	keepAsSection = false;  // in this case, remove the already moved outter group column
                	}
                }
            }

            // GroupHeaderElement
            String elmID = (String) cell.getProperty("__erni_moved_element_id");
            if (elmID != null) {

                cell.clearContents();
                cell.clearUserProperty("__erni_moved_element_id");
               
                long elementId = Long.parseLong(elmID);
                DataItemHandle dih = (DataItemHandle) rptDesignHandle.getElementByID(elementId);

                if (null != dih) {
                    DesignElementHandle dhOw = dih.getContainer();
                    if (dhOw instanceof CellHandle) {
                    	CellHelper ch = new CellHelper((CellHandle)dhOw, rptDesignHandle);
                    	ch.clearUserProperty("__erni_move_to_group_id");
                    	ch.makeCellVisible(true);
                    	ch.applyStyle("table_detail_cell_visible", null);
                    	// The cell's container is cast to RowHandle, so a data item whose cell is
                    	// not inside a row fails here with a ClassCastException.
                    	RowHelper rh = new RowHelper((RowHandle)dhOw.getContainer(), rptDesignHandle);
                    	rh.clearProperty("visibility");
                    	rh.clearProperty("display");
                    }
                }
            }
        }
        return keepAsSection;

    }

    /*
     * Returns the resultSetColumn of the column; for a group column without one
     * it takes the group's result set name and, if asked, adds a data item for it
     * to the first empty detail cell.
     */
    private String getDataBindingNAddDataItemIfNeeded (int index, boolean addItem)
            throws SemanticException, ExecutionException {

        String sName = tableReader.getResultSetColumn(index);
        if (sName != null) {
            return sName;
        }


        if (!isRegularColumn(index)) {
            GroupHelper gHelper = new GroupHelper(index + getERNISectionCount(), tableReader, rptDesignHandle);
            sName = gHelper.getGroupByResultSetName();

            if (addItem) {
                CellHelper cellHelper = tableReader.getFirstEmptyDetailCell(index);
                cellHelper.addData(sName);
            }
        }
        return sName;
    }

    public void reorderRegularColumns(int oldIndex, int newIndex, boolean keepAggrLabel)
            throws SemanticException, ExecutionException {

        shiftUIColumn(oldIndex, newIndex);

        // The aggregation label is moved whenever the first column takes part in the move, unless
        // the caller asked to keep it.
        if (!keepAggrLabel && (oldIndex == 0 || newIndex == 0)) {
            relocateAggrLabel();
        }
    }

    public void reorderGroupColumns(int oldIndex, int newIndex) throws SemanticException, ExecutionException {

        int erniOffset = this.getERNISectionCount();
        GroupHelper groupToBeMoved = new GroupHelper(oldIndex + erniOffset, tableReader, rptDesignHandle);
        int dataType = groupToBeMoved.getGroupByResultSetDataType();
        DataItemAdapter dia;
        GroupHelper groupCreated;
        // The font is read from the first data item before the group is deleted, because the
        // deleted group's items are gone afterwards.
        Font font = new DataItemAdapter((DataItemHandle) groupToBeMoved.getAllDataItem().get(0),
                rptDesignHandle).getFont();
        Font savedFont = font;

        int i;
        ArrayList<Object> labelList = new ArrayList<Object>();
        // For data types 91 to 93 the interval, its base and its range are saved so the rebuilt
        // group keeps the same grouping interval.
        if (dataType == 91 ||
                dataType == 92 ||
                dataType == 93) {

            TableGroupHandle theGroup = (TableGroupHandle) tableReader.getBirtGroup(oldIndex + erniOffset);
            String intervalBase = theGroup.getIntervalBase();
            String interval = theGroup.getInterval();
            double dInter = theGroup.getIntervalRange();

            i = deleteGroup(oldIndex, null, false, labelList, true, null);
            // The bindings that deleteGroup left obsolete are cleared before the group is added
            // again at its new level.
            ERNISessionInfo.clearObsoleteBindings();

            groupCreated = addGroup(i, null, newIndex + erniOffset, interval, intervalBase, dInter, labelList);
            dia = new DataItemAdapter((DataItemHandle) groupCreated.getAllDataItem().get(0), rptDesignHandle);
            dia.setFont(i, savedFont);
        }
        else {

            i  = deleteGroup(oldIndex, null, false, labelList, true, null);
            ERNISessionInfo.clearObsoleteBindings();

            groupCreated = addGroup(i, null, newIndex + erniOffset, labelList);
            dia = new DataItemAdapter((DataItemHandle) groupCreated.getAllDataItem().get(0), rptDesignHandle);
            dia.setFont(i, savedFont);
        }
    }

    public void reorderGroupColumnsForSummaryTable(
            int oldIndex, int newIndex, int oldAttrCount, int newAttrCount, boolean keepFilter, Map filterAttrMap)
            throws SemanticException, ExecutionException {

        List hmAlignment = this.getSingleCellRows(tableReader.getErniGroupCount());
        int oldGroupLevel = getSummaryTableGroupLevel(oldIndex);
        int newGroupLevel = getSummaryTableGroupLevel(newIndex);
        // When the column stays in the same group header, or stays among the original attributes
        // while the new layout has one attribute, only the column position changes.
        if (oldGroupLevel == newGroupLevel
                || (oldIndex < oldAttrCount && newIndex < oldAttrCount && newAttrCount == 1)) { // new group header == old
            reorderRegularColumns(oldIndex, newIndex, true);
            return;
        }

        TableGroupHandle theGroup;
        GroupHelper gHelper = new GroupHelper(oldGroupLevel, getTableReader(), this.rptDesignHandle);
        int dataType = gHelper.getGroupByResultSetDataType();

        String sTextAlign = null;
        Format df = null; //-- keep format when moving the group
        int prvLevel = findGroupHeaderInGroupLevelByColumnIndex(oldIndex);

        // Format and text alignment are read from the old header cell before deleteColumn destroys
        // it, and are applied to the new column at the end.
        if (new GroupHelper(prvLevel, tableReader, this.rptDesignHandle).getAllDataItem().size() > 0) {
            GroupHelper gHelp = new GroupHelper(prvLevel, tableReader, this.rptDesignHandle);
            CellHelper ch = gHelp.getGroupHeaderRow().getCellHelper(oldIndex);
                DataItemHandle dih = (DataItemHandle) ch.getElementHandle(ReportIdType.Data);
                DataItemAdapter dia = new DataItemAdapter(dih, this.rptDesignHandle);
                dia.getFont();
                df = dia.getDataFormat();
                // get old column alignment to be migrated to new column
                CellHelper columnGroup = tableReader.getRowHelper(prvLevel, true, 0).getCellHelper(oldIndex);
                sTextAlign = (String) columnGroup.getProperty("textAlign");
        }

        theGroup = tableReader.getBirtGroup(oldGroupLevel);
        // The collapsed-group setting is saved here and put back on the group at its new level.
        Object pValue = theGroup.getProperty("collapsedGroupType");
        handleExpandedGroupHeader();
        String fieldExpr = tableReader.getColumnFieldName(oldIndex);
        //merge or feed back the lower group's header measure if array level has been reduced 
        if (oldGroupLevel == newAttrCount - 1 && newAttrCount > 1) {
            moveGroupHeaderMeasurePart(oldGroupLevel, oldGroupLevel - 1,
                    tableReader.getColumnIndexByGroupLevel(newAttrCount - 1), newIndex);
            TableGroupHandle theGroup2 = tableReader.getBirtGroup(oldGroupLevel - 1); // the above one
            getDataBindingHelper().updateDataBindingAggregateOn(theGroup.getName(), theGroup2.getName());
        }

        DatasetAdapter dsAdapter = this.getDatasetAdapter();
        boolean bIsDimColumn = isDimensionColumn(oldIndex);

        String sFieldName = getColumnFieldName(oldIndex);
        String cNameNew = dsAdapter.getFieldDisplayName(bIsDimColumn ? fieldExpr : sFieldName);

        FilterInfo oldFilter = null;
        if (keepFilter) {
            oldFilter = getGroupLevelFilterInfo(theGroup, filterAttrMap, oldIndex);
        }
        //-- Phase II: remove the old, add a new one with proper attribute
        deleteColumn(oldIndex, true, false, false, null, false);
        
        String exprName = getDataBindingHelper().getBindingNameByFieldName(fieldExpr);
        
        // The old bound column is removed by its unquoted name, so adding the column again does
        // not clash with a leftover binding.
        this.getDataBindingHelper().removeBoundDataColumn(IdentifierUtil.removeQuotes(exprName));

        GroupHandle theNew = null;
        if (dataType == 91 ||   // keep interval option
                dataType == 92 ||
                dataType == 93) {

            String intervalBase = theGroup.getIntervalBase();
            String interval = theGroup.getInterval();
            double dInter = theGroup.getIntervalRange();

            if (bIsDimColumn) {
                theNew = addSummaryTableGroupColumn(newIndex, cNameNew, fieldExpr, fieldExpr, true, interval, intervalBase , dInter, false);
            } else {
                addSummaryTableAttributeColumn(newIndex, cNameNew, fieldExpr, interval, intervalBase, dInter, false);
            }
        } else {
            if (bIsDimColumn) {
                theNew = addSummaryTableGroupColumn(newIndex, cNameNew, fieldExpr, fieldExpr, true, null, null, -1, false);
                if (!bIsDimColumn) {
                    addOrChangeGroupHeaderDataItem(theNew, sFieldName, newIndex);
                }
            } else {
                this.addSummaryTableAttributeColumn(newIndex, cNameNew, fieldExpr, null, null, -1, false);
            }
        }

        int attrCountLater = this.tableReader.getErniGroupCount();
        theGroup = tableReader.getBirtGroup(newGroupLevel);
        GroupHelper gHp = new GroupHelper(newGroupLevel, tableReader, this.rptDesignHandle);


        // cell move at the last level
        if (newGroupLevel != -1 && newGroupLevel == attrCountLater - 1) {
            int innerAttrLevel = attrCountLater - 1;
            int outterAttrLevel = attrCountLater - 2;
            int colIndex = tableReader.getColumnIndexByGroupLevel(innerAttrLevel);
            moveGroupHeaderMeasurePart(outterAttrLevel, innerAttrLevel,
                    tableReader.getColumnIndexByGroupLevel(outterAttrLevel), colIndex);
            TableGroupHandle theGroup1 = tableReader.getBirtGroup(outterAttrLevel);
            TableGroupHandle theGroup2 = tableReader.getBirtGroup(innerAttrLevel);
            getDataBindingHelper().updateDataBindingAggregateOn(theGroup1.getName(), theGroup2.getName());
        }

        // move the parallel cells for overlapped columns
        if (newGroupLevel == -1) {
            // A level of -1 means no group existed at that position before, so the level is read
            // again now that the group has been created.
            newGroupLevel = this.getSummaryTableGroupLevel(newIndex); // group level value has been changed for a new group
        }
        if (newIndex < oldAttrCount - 1) {
            if (newGroupLevel < attrCountLater - 1) {

                RowHelper rHelper = this.tableReader.getRowHelper(newGroupLevel + 1, true, 0);
                CellHelper cellAt = rHelper.getCellHelper(newIndex);
                CellHelper next = rHelper.getCellHelper(newIndex + 1);

                DesignElementHandle deh1 = cellAt.getElementHandle(ReportIdType.Data);
                DesignElementHandle deh2 = next.getElementHandle(ReportIdType.Data);
                // A data item followed by an empty neighbour cell is moved one cell to the right,
                // so overlapping columns stay lined up.
                if (deh1 instanceof DataItemHandle && deh2 == null) {
                    DataItemHandle dhTmp = rptDesignHandle.getElementFactory().newDataItem(null);
                    dhTmp.setProperty("resultSetColumn", ((DataItemHandle) deh1).getResultSetColumn());
                    ((CellHandle) next.getElementHandle()).addElement(dhTmp, 0);
                    deh1.dropAndClear();
                }
            }
        }
        
        // The collapsed-group property is added only when the target group lacks it; a value
        // already there is kept.
        if (newGroupLevel != -1 && pValue != null) { // check if group level is not -1; 
            if (theGroup.getProperty("collapsedGroupType") == null) {
                UserPropertyDefn prop = new UserPropertyDefn();
                prop.setName("collapsedGroupType");
                theGroup.addUserPropertyDefn(prop);
                theGroup.setProperty("collapsedGroupType", pValue);
            }
        }

        if (keepFilter && theGroup != null) {
            reapplyGroupFilter(gHp, theGroup, oldFilter, exprName);
        }

        if (df != null) {
        	ColumnFormat cf = new ColumnFormat(df);
        	applyColumnFormat(newIndex, theGroup.getName(), cf);
        }

        RowHelper rHelper = tableReader.getRowHelper(newGroupLevel, true, 0);
        CellHelper oldCell = rHelper.getCellHelper(newIndex);
        setSlotProperties(oldCell, sTextAlign);

        // Single-cell row alignment captured at the start is restored after all the structural
        // changes.
        postInertColumn(hmAlignment);
    }

}
