/*
 * Edits the aggregation rows and cells in the header and footer slots of a BIRT table or one of
 * its groups, chosen once in the constructor by group level (-1 selects the table). It writes
 * aggregation definitions for a column's binding, reads existing aggregations back as
 * definition/format pairs, clears ones no longer wanted and drops rows that end up empty, and
 * hides, shows or relabels aggregation rows when columns are expanded. Two layouts are handled,
 * switched per call by the session's isNewAggregationStyle flag. The old layout tags whole rows
 * per function and tracks written rows by design ID; the new layout tags individual cells and
 * tracks binding names. Every method reads the shared containElement, so replacing it through
 * setContainElement redirects all later slot lookups.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.AggrFormatPair;
import com.obvivio.erni.controller.datatype.AggregationDefinition;
import com.obvivio.erni.controller.datatype.AggregationSetting;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.DataDetail;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ReportIdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class AggregationManager {
    /**
     * Either the table handle or a group handle; slot lookups cast it to GroupHandle or
     * TableHandle, so it must be one of the two.
     */
    private ReportElementHandle containElement = null;
    private TableInformationRetriever tableReader = null;
    private ReportDesignHandle rptDesignHandle = null;
    /**
     * -1 means table level (grand totals); any other value is a group level and is passed on to
     * every row and cell helper built here.
     */
    private int birtGroupLevel = -1;

    public AggregationManager(TableInformationRetriever tableReader,
        int birtGroupLevel, ReportDesignHandle rptDesignHandle) {
        this.tableReader = tableReader;
        this.rptDesignHandle = rptDesignHandle;
        this.birtGroupLevel = birtGroupLevel;

        // The same -1 sentinel decides both the container and, in the new-style path, whether
        // grand-total or subtotal settings apply.
        if (birtGroupLevel == -1) {
            containElement = tableReader.getTableHandle();
        } else {
            containElement = tableReader.getBirtGroup(birtGroupLevel);
        }
    }

    public ReportElementHandle getContainElement() {
        return containElement;
    }

    public void setContainElement(ReportElementHandle containElement) {
        this.containElement = containElement;
    }

    /**
     * Picks the slot that receives an old-style aggregation row: a group container uses the
     * subtotal setting, a table container the grand-total setting, and showInFooter chooses footer
     * over header. For example, a definition with subtotal enabled and showInFooter false on a
     * group container gives the group header. Returns null when the matching setting is disabled;
     * addAggrDefn is only reached for definitions that passed isDefnForThisContainer, which tests
     * the same conditions.
     */
    private SlotHandle getAggrRowContainer(AggregationDefinition defn) {
        if (defn.getSubTotal().isEnable() &&
            (getContainElement() instanceof GroupHandle)) {
            GroupHandle group = (GroupHandle) getContainElement();

            if (defn.getSubTotal().isShowInFooter()) {
                return group.getFooter();
            } else {
                return group.getHeader();
            }
        } else if (defn.getGrandTotal().isEnable() &&
                   (getContainElement() instanceof TableHandle)) {
            TableHandle table = (TableHandle) getContainElement();

            if (defn.getGrandTotal().isShowInFooter()) {
                return table.getFooter();
            } else {
                return table.getHeader();
            }
        } else {
            return null;
        }
    }

    /**
     * Both branches return the list that cleanAggrValue calls fill while existing aggregations for
     * this column are cleared; a null binding is replaced by the column's result-set column inside
     * each branch.
     */
    public List addAggrDefns(List aggrDefns, int columnIndex, String binding)
        throws SemanticException, ExecutionException {
        if(isNewAggregationStyle()) {
            return addAggrDefnsNew(aggrDefns, columnIndex, binding);
        } else {
            return addAggrDefnsOld(aggrDefns, columnIndex, binding);
        }
    }

    /**
     * Old-style path: first writes every applicable definition into a tagged aggregation row, then
     * runs cleanup over both slots while protecting the rows just written.
     */
    private List addAggrDefnsOld(List aggrDefns, int columnIndex, String bindingName)
        throws SemanticException, ExecutionException {
        if (bindingName == null) {
            bindingName = this.tableReader.getResultSetColumn(columnIndex);
        }

        List result = null;

        // With a null list, result stays null; cleanAggrDefn still runs, and because canNotDelete
        // protects nothing, every aggregation row in the column is open to cleanup.
        if (aggrDefns != null) {
            result = new ArrayList();

            for (ListIterator iter = aggrDefns.listIterator();
                iter.hasNext();) {
                Object next = iter.next();

                // Null entries are skipped silently.
                if (next == null) {
                    continue;
                }

                AggregationDefinition aggr;
                ColumnFormat format = null;

                // Entries are either an AggrFormatPair or a bare AggregationDefinition; a bare
                // definition carries no format.
                if (next instanceof AggrFormatPair) {
                    AggrFormatPair pair = (AggrFormatPair) next;
                    aggr = pair.getAggr();
                    format = pair.getFormat();
                } else {
                    aggr = (AggregationDefinition) next;
                }

                // Definitions whose setting for this container kind is disabled are skipped and
                // therefore do not protect any row.
                if (isDefnForThisContainer(aggr)) {
                    // The row ID is boxed to Long because canNotDelete looks it up with
                    // Long.valueOf; rows listed here survive the cleanup below.
                    result.add(Long.valueOf(
                            addAggrDefn(aggr, columnIndex, bindingName, format)));
                }
            }
        }

        return cleanAggrDefn(result, columnIndex, bindingName);
    }

    /**
     * New-style path: sorts the enabled definitions into header and footer queues, then lets each
     * slot consume its queue by reusing existing cells before creating rows.
     */
    private List addAggrDefnsNew(List aggrDefns, int columnIndex, String bindingName)
        throws SemanticException, ExecutionException {

        if (bindingName == null) {
            bindingName = this.tableReader.getResultSetColumn(columnIndex);
        }

        List headerAggrDefns = new LinkedList();
        List footerAggrDefns = new LinkedList();

        if (aggrDefns != null) {

            for (Iterator iter = aggrDefns.iterator();
                iter.hasNext();) {
                Object next = iter.next();

                if (next == null) {
                    continue;
                }

                AggregationDefinition aggr;

                if (next instanceof AggrFormatPair) {
                    AggrFormatPair pair = (AggrFormatPair) next;
                    aggr = pair.getAggr();
                } else {
                    aggr = (AggregationDefinition) next;
                }

                AggregationSetting as;

                // Grand-total or subtotal setting is chosen by birtGroupLevel alone, matching the
                // container picked in the constructor.
                if (birtGroupLevel == -1) {
                    as = aggr.getGrandTotal();
                } else {
                    as = aggr.getSubTotal();
                }

                // Disabled settings drop the definition; enabled ones keep their input order
                // within their queue, and the queue order decides which existing cell each
                // definition lands in.
                if (as.isEnable()) {
                    if (as.isShowInFooter()) {
                        footerAggrDefns.add(next);
                    } else {
                        headerAggrDefns.add(next);
                    }
                }
            }
        }

        SlotHandle header;
        SlotHandle footer;

        // A container that is not a group is cast to TableHandle.
        if (containElement instanceof GroupHandle) {
            header = ((GroupHandle) containElement).getHeader();
            footer = ((GroupHandle) containElement).getFooter();
        } else {
            header = ((TableHandle) containElement).getHeader();
            footer = ((TableHandle) containElement).getFooter();
        }

        ArrayList list = new ArrayList();

        // Header is processed before footer; both calls add to the same list.
        addAggrDefnsNew(columnIndex, bindingName, headerAggrDefns, header, list);
        addAggrDefnsNew(columnIndex, bindingName, footerAggrDefns, footer, list);

        return list;
    }

    /**
     * Walks the slot's rows once. While definitions remain, each usable cell in this column takes
     * the next one from the front of aggrDefns; once the queue is empty, later rows have their
     * aggregation cell for this binding cleared instead. Any definitions still queued after the
     * walk get new rows. The slot parameter is named header but receives the footer slot on the
     * second call.
     */
    private void addAggrDefnsNew(
        int columnIndex, String bindingName, List aggrDefns, SlotHandle header, List list)
        throws SemanticException, ExecutionException {
        for (Iterator iter = header.getContents().iterator();
            iter.hasNext();) {
            RowHandle row = (RowHandle) iter.next();
            RowHelper rowHelper = new RowHelper(row, rptDesignHandle);
            boolean isAggrRowNew = rowHelper.getRowChecker().isAggregationRowNew();

            // Rows the RowHelper reports as footer rows are left alone unless they are new-style
            // aggregation rows.
            if (rowHelper.isFooter()) {
                if(!isAggrRowNew) {
                    continue;
                }
            }

            // Checked per row, so it turns true partway through the walk once earlier rows have
            // used up the queue.
            if (aggrDefns.isEmpty()) {
                CellHelper cellHelper = rowHelper.getCellHelper(columnIndex);

                if (cellHelper.getCellChecker().isAggregationCell()) {
                    boolean needDropRow = false;

                    // A new-style aggregation row is a drop candidate; any other cell that has
                    // content and carries either a tag other than agLabel or a style other than
                    // group_aggr_cell_label keeps it. So a row holding only this aggregation plus
                    // its label cell is dropped.
                    if(isAggrRowNew) {
                        needDropRow = true;
                        int cellCount = rowHelper.getCellsCount();

                        for(int c=0; c<cellCount; c++) {
                            if(c != columnIndex) {
                                String tag = rowHelper.getCellHelper(c).getCellTag();
                                String cellStyleName = null;
                                CellHandle ch = rowHelper.getCellHelper(c).getCellHandle();
                                if(ch != null) {
                                    SharedStyleHandle cellStyle = ch.getStyle();
                                    if(cellStyle != null) {
                                        cellStyleName = cellStyle.getName();
                                    }
                                }

                                if(!rowHelper.getCellHelper(c).isEmptyContent() &&
                                    ((tag != null && !tag.equals("agLabel")) || (cellStyleName != null && !cellStyleName.equals("group_aggr_cell_label")))
                                ) {
                                    needDropRow = false;
                                    break;
                                }
                            }
                        }
                    }

                    AggregationCellHelper aggrHelper = new AggregationCellHelper(
                            cellHelper.getCellHandle(), getGroupLevel(),
                            tableReader, rptDesignHandle, cellHelper.getCellTag());

                    // Clearing and dropping only happen when the cell actually holds a value for
                    // this binding; the row is dropped after its value is cleared.
                    if (aggrHelper.getAggrValue(bindingName) != null) {
                        aggrHelper.cleanAggrValue(list);
                        if(needDropRow) {
                            row.drop();
                        }
                    }
                }
            } else {
                CellHelper cellHelper = rowHelper.getCellHelper(columnIndex);

                // A cell is reused when it is empty or already an aggregation cell, and
                // checkDataItem confirms that any data item in it aggregates this binding.
                if (cellHelper.isEmptyContent() || cellHelper.getCellChecker().isAggregationCell()) {
                    if (checkDataItem(cellHelper, bindingName)) {
                        // remove(0) shrinks the caller's queue, which is what makes the leftover
                        // loop below handle only unplaced definitions.
                        addAggrDefnNew(aggrDefns.remove(0), columnIndex, cellHelper, bindingName, rowHelper, list);
                    }
                }
            }
        }

        // Each new row gets one cell per table column, so the column index used below is always
        // present.
        int columnCount = tableReader.getColumnCount();

        for (Iterator iter = aggrDefns.iterator();
            iter.hasNext();) {
            Object next = iter.next();
            RowHandle newRow = containElement.getElementFactory().
                newTableRow(columnCount);

            RowHelper rowHelper = new RowHelper(newRow, rptDesignHandle);

            int index = 0;

            // For a section group, the index starts at 0 and moves past each header row whose
            // RowChecker type is 7 or 5, so it ends one after the last such row, or at 0 when none
            // exists. The index comes from the group's header rows but is applied to the slot
            // being filled.
            if ((getContainElement() instanceof TableGroupHandle) &&
                "section".equalsIgnoreCase(((TableGroupHandle) getContainElement())
                .getStringProperty("__erni_groupType"))) {
                // insert after the last grouping/detail header row of the section group
                for (Iterator iter1 = ((TableGroupHandle) getContainElement()).getHeader()
                .getContents().iterator();
                    iter1.hasNext();) {
                    RowHandle headerRow = (RowHandle) iter1.next();
                    int rowType = new RowChecker(headerRow).getRowType();

                    if ((7 == rowType)
                        || (5 == rowType)) {
                        index = headerRow.getIndex() + 1;
                    }
                }
                header.add(newRow, index);
            } else {
                header.add(newRow);
            }

            // The new row is tagged agNew before the label and style are applied.
            AggregationRowHelper aggrRowHelper = 
                new AggregationRowHelper(newRow, "agNew", getGroupLevel(),
                    tableReader, rptDesignHandle);

            // Non-summary tables always get a label. In a summary table, a group-level row gets
            // one only when the group footer holds exactly one row (count 1 gives 0; count 2 gives
            // 1, no label), while a table-level row always gets one.
            if(!tableReader.isSummaryTable()) {
                aggrRowHelper.addAggrLabel(null);
            } else {
            	DesignElementHandle dh = header.getElementHandle();
	            if (dh instanceof TableGroupHandle) {
	                int count1 = ((TableGroupHandle) dh)
	                    .getFooter().getCount()-1;
	                if(count1 == 0) {
	                	aggrRowHelper.addAggrLabel(null);
	                }
	            } else {
	                aggrRowHelper.addAggrLabel(null);
	            }
            }

            // Style variant depends on whether the container is a table group or the table itself.
            if (getContainElement() instanceof TableGroupHandle) {
                aggrRowHelper.setAggrStyle(true);
            } else {
                aggrRowHelper.setAggrStyle(false);
            }

            // The fresh row is filled through the same routine as a reused cell, so both follow
            // the same clear, add and list-update sequence.
            addAggrDefnNew(next, columnIndex, rowHelper.getCellHelper(columnIndex), bindingName, rowHelper, list);
        }
    }

    /**
     * Decides whether a cell can take an aggregation for bindingName. A cell without a data item
     * is usable. With a data item, its result-set column is looked up as a binding; the cell is
     * usable only when one of that binding's aggregation arguments contains the expression form of
     * bindingName. A data item whose binding is not found, or whose arguments never mention
     * bindingName, makes the cell unusable.
     */
    public boolean checkDataItem (CellHelper cellHelper, String bindingName)
        throws SemanticException {
        DesignElementHandle dataHandle = cellHelper.getElementHandle(ReportIdType.Data);

        if(dataHandle != null) {
            String resultColStr = ((DataItemHandle) dataHandle).getResultSetColumn();
            ComputedColumnHandle computedColumn = tableReader.getDataBindingHelper().getBindingColumnHandle(resultColStr);
            if(computedColumn != null) {
                Iterator iter = computedColumn.argumentsIterator();
                while (iter.hasNext()) {
                    AggregationArgumentHandle arg = (AggregationArgumentHandle)iter.next();
                    if(arg.getValue().contains(JSExpressionUtil.bindingName2Expression(bindingName))) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes one definition into the given cell. The value tag is ag. plus the function, plus .
     * and the parameter when one is set: function sum without a parameter gives ag.sum, with
     * parameter 2 gives ag.sum.2.
     */
    private void addAggrDefnNew(Object next, int columnIndex, CellHelper cellHelper,
        String bindingName, RowHelper rowHelper, List list)
        throws SemanticException, ExecutionException {
        AggregationDefinition aggr;
        ColumnFormat format = null;

        if (next instanceof AggrFormatPair) {
            AggrFormatPair pair = (AggrFormatPair) next;
            aggr = pair.getAggr();
            format = pair.getFormat();
        } else {
            aggr = (AggregationDefinition) next;
        }

        String aggrFunc = aggr.getAggregationFunction();
        String aggrLabel = aggr.getLabel();
        String aggrParam = aggr.getFunctionParam();

        if(aggrParam != null) {
            aggrFunc += "." + aggrParam;
        }

        String aggrValueTag = "ag." + aggrFunc;

        AggregationCellHelper aggrCellHelper = new AggregationCellHelper(cellHelper.getCellHandle(),
                getGroupLevel(), tableReader, rptDesignHandle, aggrValueTag);
        CellHelper cell = null;

        // The position i of the data item bound to bindingName among the column's data items is
        // used as the detail row index; if no item matches, cell stays null and is passed as such.
        List dataItems = tableReader.getDataItemInColumn(columnIndex);

        int i=0;

        for (Iterator iter = dataItems.iterator();
            iter.hasNext();) {
            DataDetail dataDetail = (DataDetail) iter.next();

            String binding = dataDetail.getBindingName();

            if ((binding != null) && (binding.equals(bindingName))) {
                cell = tableReader.getDetailCell(i, columnIndex);

                break;
            }

            i++;
        }

        // Existing aggregation content is cleared first (recording into list), then the new one is
        // added, and finally the new binding name is removed from list so it no longer appears
        // among the cleared bindings.
        aggrCellHelper.cleanAggrValue(list);

        aggrCellHelper.addAggregation(columnIndex, bindingName, aggrLabel,
            aggrParam, format, cell);

        list.remove(aggrCellHelper.getBindingName());
    }

    /**
     * Keys of aggrDefns are binding names. Only bindings of data items currently in the column are
     * processed, in column order; map entries for other bindings are ignored, and bindings with a
     * null or empty list are skipped, so their existing aggregations are not cleared by this call.
     */
    public void addAggrDefns(Map aggrDefns, int columnIndex)
        throws SemanticException, ExecutionException {
        if(aggrDefns == null) {
            return;
        }

        List bindingNames = this.tableReader.getDataBindingNamesInColumn(columnIndex);

        for (int i = 0; i < bindingNames.size(); i++) {
            String binding = (String) bindingNames.get(i);
            List defns = (List) aggrDefns.get(binding);

            if ((defns != null) && !defns.isEmpty()) {
                addAggrDefns(defns, columnIndex, binding);
            }
        }
    }

    /**
     * True for subtotal-enabled definitions on a group container or grand-total-enabled
     * definitions on a table container; every other combination is false.
     */
    private boolean isDefnForThisContainer(AggregationDefinition defn) {
        if ((defn.getSubTotal().isEnable() &&
                (getContainElement() instanceof GroupHandle)) ||
                (defn.getGrandTotal().isEnable() &&
                    (getContainElement() instanceof TableHandle))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Old-style write: rows are tagged per function (ag.<function>[.<param>]), so all columns
     * aggregated with the same function share a row. An existing row with that tag is reused when
     * it can hold the value for this column and binding; otherwise a new row sized to the table's
     * columns is appended to the slot. The returned row ID lets cleanup spare this row.
     */
    private long addAggrDefn(AggregationDefinition defn, int columnIndex,
        String binding, ColumnFormat format)
        throws SemanticException, ExecutionException {
        SlotHandle recipient = getAggrRowContainer(defn);
        String aggrFunc = defn.getAggregationFunction();
        String label = defn.getLabel();
        String tempAggrFunc = aggrFunc;
        String aggrParam = defn.getFunctionParam();

        if(aggrParam != null) {
            tempAggrFunc += "." + aggrParam;
        }

        String aggrRowTag = "ag." + tempAggrFunc;
        AggregationRowHelper aggrRowHelper = null;
        aggrRowHelper = getAggrRowHelper(recipient, aggrRowTag, columnIndex,
                binding);

        if (aggrRowHelper == null) {
            RowHandle tempRow = containElement.getElementFactory()
                                                   .newTableRow(tableReader.getColumnCount());
            recipient.add(tempRow);
            aggrRowHelper = new AggregationRowHelper(tempRow, aggrRowTag,
                    getGroupLevel(), tableReader, rptDesignHandle);
        }

        aggrRowHelper.addAggregation(columnIndex, binding, label, aggrParam,
            format);

        return aggrRowHelper.getId();
    }

    private int getGroupLevel() {
        return this.birtGroupLevel;
    }

    /**
     * Scans the slot in order and returns the first row whose tag matches ignoring case and that
     * can hold a value at this column and binding; null for an empty slot or no fit. The RowHelper
     * is built without a design handle because only the row tag is read from it.
     */
    private AggregationRowHelper getAggrRowHelper(SlotHandle recipient,
        String expectedTag, int columnIndex, String binding) {
        int size = recipient.getCount();

        if (size == 0) {
            return null;
        }

        for (int i = 0; i < size; i++) {
            RowHandle row = (RowHandle) recipient.get(i);
            RowHelper helper = new RowHelper(row, null);

            String aggrRowTag = helper.getRowTag();

            if (expectedTag.equalsIgnoreCase(aggrRowTag)) {
                AggregationRowHelper aggrHelper = new AggregationRowHelper(row,
                        getGroupLevel(), tableReader, rptDesignHandle);

                if (aggrHelper.canHoldAggrValue(columnIndex, binding)) {
                    return aggrHelper;
                }
            }
        }

        return null;
    }

    /**
     * Scans rows in slot order and each row's cells left to right, returning the first cell whose
     * tag matches ignoring case, or null when the slot is empty or nothing matches.
     */
    private CellHelper getAggrCellHelper(SlotHandle recipient,
            String expectedTag, int columnIndex, String binding) {
            int size = recipient.getCount();

            if (size == 0) {
                return null;
            }

            for (int i = 0; i < size; i++) {
                RowHandle row = (RowHandle) recipient.get(i);
                RowHelper helper = new RowHelper(row, null);
                int cellsCount = helper.getCellsCount();

                for(int j = 0; j < cellsCount; j++) {
                	CellHelper cellHelper = helper.getCellHelper(j);
                	String aggrRowTag = cellHelper.getCellTag();

                	if (expectedTag.equalsIgnoreCase(aggrRowTag)) {
                		return cellHelper;
                	}
                }
            }

            return null;
        }

    /**
     * A group contributes only the slots it has (hasFooter, hasHeader); a table always contributes
     * both. The flags passed on tell the reader whether to build grand-total or subtotal settings
     * and whether showInFooter is set.
     */
    public List getAggregation(int columnIndex, String binding) {
        List result = new ArrayList();

        if (getContainElement() instanceof GroupHandle) {
            GroupHandle group = (GroupHandle) getContainElement();

            if (group.hasFooter()) {
                List list = getAggregationDefnForSlot(group.getFooter(), 
                		columnIndex, binding, false, false);
                result.addAll(list);
            }

            if (group.hasHeader()) {
                List list = getAggregationDefnForSlot(group.getHeader(), 
                		columnIndex, binding, false, true);
                
                result.addAll(list);
            }
        } else {
            TableHandle table = (TableHandle) getContainElement();
            List footerList = getAggregationDefnForSlot(table.getFooter(),
                    columnIndex, binding, true, false);
            result.addAll(footerList);
            
            List headerList = getAggregationDefnForSlot(table.getHeader(),
                    columnIndex, binding, true, true);
            result.addAll(headerList);
        }

        return result;
    }

    /**
     * Builds a map from binding name to its definitions. Header definitions are appended after the
     * footer definitions of the same binding.
     */
    public HashMap getAggregation(int columnIndex) {
        // Keys are the bindings of the column's data items; a binding without aggregations maps to
        // an empty list rather than being left out.
        List usedBindings = this.tableReader.getDataBindingNamesInColumn(columnIndex);
        HashMap result = new HashMap();

        for (int i = 0; i < usedBindings.size(); i++) {
            String binding = (String) usedBindings.get(i);
            result.put(binding, getAggregation(columnIndex, binding));
        }

        return result;
    }

    /**
     * Both variants substitute the column's result-set column for a null binding and return
     * AggrFormatPair entries.
     */
    public List getAggregationDefnForSlot(SlotHandle recipient,
        int columnIndex, String binding, boolean isTableContainer, boolean isHeaderSlot) {
        if(isNewAggregationStyle()) {
            return getAggregationDefnForSlotNew(recipient, columnIndex, binding, isTableContainer, isHeaderSlot);
        }  else {
            return getAggregationDefnForSlotOld(recipient, columnIndex, binding, isTableContainer, isHeaderSlot);
        }
    }

    /**
     * Old-style read: each row RowChecker marks as an aggregation row contributes at most one
     * definition for this column and binding, taken from the row-level function, parameter and
     * label.
     */
    private List getAggregationDefnForSlotOld(SlotHandle recipient,
            int columnIndex, String binding, boolean isTableContainer, boolean isHeaderSlot) {
            String bindingName = binding;

            if (bindingName == null) {
                bindingName = tableReader.getResultSetColumn(columnIndex);
            }

            Iterator iter = recipient.iterator();
            List result = new ArrayList();

            while (iter.hasNext()) {
                RowHandle row = (RowHandle) iter.next();
                RowChecker checker = new RowChecker(row);

                if (checker.isAggregationRow()) {
                    AggregationRowHelper helper = new AggregationRowHelper(row,
                            getGroupLevel(), tableReader, rptDesignHandle);
                    DataItemHandle valueItem = helper.getAggrValue(columnIndex,
                            bindingName);

                    // Rows holding nothing for this column and binding are skipped.
                    if (valueItem == null) {
                        continue;
                    }

                    String aggregationFunction = helper.getFunctionName();
                    String aggregationParam = helper.getAggrParam();
                    DataItemHandle handle = helper.getAggrValue(columnIndex,
                            bindingName);
                    String label = helper.getLabel();

                    // The data type comes from the table's result-set column behind the value item
                    // and selects how the format is read.
                    String dataType = AdapterUtil.getResultsetColumnDataType((ReportItemHandle)tableReader
                                                                                              .getTableHandle(),
                            handle.getResultSetColumn());

                    Format fmt = null;

                    // A format that cannot be read leaves fmt null, and the pair is stored with a
                    // null ColumnFormat instead of failing.
                    try {
                        fmt = AdapterUtil.getFormat(handle, dataType);
                    } catch (ExecutionException e) {
                        fmt = null;
                    }

                    // Settings are rebuilt from slot position: grand total is enabled only for a
                    // table container and subtotal only for a group, and both show in footer
                    // exactly when the slot is not a header. A group footer gives grand total
                    // (false, true) and subtotal (true, true).
                    if (aggregationFunction != null) {
                        AggregationSetting grandTotal = new AggregationSetting(isTableContainer, !isHeaderSlot);
                        AggregationSetting subTotal = new AggregationSetting(!isTableContainer, !isHeaderSlot);
                        String param = null;

                        if (aggregationParam != null) {
                            param = aggregationParam;
                        }

                        AggregationDefinition defn = new AggregationDefinition(aggregationFunction, param,
                                label, grandTotal, subTotal);
                        result.add(new AggrFormatPair(defn,
                                (fmt == null) ? null : new ColumnFormat(fmt)));
                    }
                }
            }

            return result;
        }

    /**
     * New-style read: every aggregation cell in every row is checked, not only the cell at
     * columnIndex, so a binding aggregated in several cells yields several definitions.
     */
    private List getAggregationDefnForSlotNew(SlotHandle recipient,
        int columnIndex, String binding, boolean isTableContainer, boolean isHeaderSlot) {
        String bindingName = binding;

        if (bindingName == null) {
            bindingName = this.tableReader.getResultSetColumn(columnIndex);
        }

        Iterator iter = recipient.iterator();
        List result = new ArrayList();

        while (iter.hasNext()) {
            RowHandle row = (RowHandle) iter.next();
            RowHelper rowHelper = new RowHelper(row, null);

            for(int i=0; i<rowHelper.getCellsCount(); i++) {
                CellHelper cellHelper = rowHelper.getCellHelper(i);

                if(cellHelper.getCellChecker().isAggregationCell()) {
                    // This constructor order (design handle before group level, no tag) differs
                    // from the tagged one used when writing.
                    AggregationCellHelper aggrHelper = new AggregationCellHelper(cellHelper.getCellHandle(),
                        rptDesignHandle, getGroupLevel(), tableReader);

                    if (aggrHelper.getAggrValue(bindingName) != null) {
                        String aggregationFunction = aggrHelper.getFunctionName();
                        String aggregationParam = aggrHelper.getAggrParam();
                        DataItemHandle handle = aggrHelper.getAggrValue(bindingName);
                        String label = aggrHelper.getLabel();

                        String dataType = AdapterUtil.getResultsetColumnDataType((ReportItemHandle)tableReader
                        .getTableHandle(),
                            handle.getResultSetColumn());

                        Format fmt = null;

                        try {
                            fmt = AdapterUtil.getFormat(handle, dataType);
                        } catch (ExecutionException e) {
                            fmt = null;
                        }

                        if (aggregationFunction != null) {
                            AggregationSetting grandTotal = new AggregationSetting(isTableContainer, !isHeaderSlot);
                            AggregationSetting subTotal = new AggregationSetting(!isTableContainer, !isHeaderSlot);
                            String param = null;

                            if (aggregationParam != null) {
                                param = aggregationParam;
                            }

                            AggregationDefinition defn = new AggregationDefinition(aggregationFunction, param,
                                        label, grandTotal, subTotal);
                            result.add(new AggrFormatPair(defn,
                                    (fmt == null) ? null : new ColumnFormat(fmt)));
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Keys are boxed column indexes after currIndex, values their aggregations for the column's
     * default binding. With currIndex 1 and four columns the keys are 2 and 3; the map is empty
     * when currIndex is the last column.
     */
    public Map getAggregationDefnForColumnsToTheRight(int currIndex) {
        Map result = new HashMap();

        for (int i = currIndex + 1; i < tableReader.getColumnCount(); i++) {
            List list = getAggregation(i, null);
            result.put(i, list);
        }

        return result;
    }

    /**
     * newDefns holds row IDs to keep. Header is cleaned before footer, and the two lists of
     * cleared bindings are concatenated in that order.
     */
    public List cleanAggrDefn(List newDefns, int columnIndex, String bindingName)
        throws SemanticException, ExecutionException {
        List result = new ArrayList();

        List list = cleanUpContainer(getContainer(true), newDefns,
                columnIndex, bindingName);
        result.addAll(list);
        list = cleanUpContainer(getContainer(false), newDefns, columnIndex,
                bindingName);
        result.addAll(list);

        return result;
    }

    /**
     * A null newBindings returns the input list itself, not a copy. Otherwise a new list keeps, in
     * order and with duplicates, the bindings absent from newBindings: [a, b, c] minus [b] gives
     * [a, c].
     */
    public List<String> getRemoveBindings(List<String> allRemoveBindings, List<String> newBindings) throws SemanticException,ExecutionException {
        if (newBindings == null) {
            return allRemoveBindings;
        }

        List<String> list = new ArrayList<String>();

        for (String binding : allRemoveBindings) {
            if (!newBindings.contains(binding)) {
                list.add(binding);
            }
        }

        return list;
    }

    /*
     * @return names of the aggregation bindings whose cells were cleared.
     */
    public List<String> prepareAggrCellNew(int columnIndex, String allRemoveBindings) throws SemanticException {
        // allRemoveBindings is a single name: null clears every aggregation cell in the column,
        // otherwise only a cell whose binding matches the name built from its function and that
        // string.
        List<String> removeBindings = new ArrayList<String>();

        SlotHandle slotHandle = getContainer(true);

        if (slotHandle != null) {
            removeBindings.addAll(cleanAggrCells(slotHandle, columnIndex, allRemoveBindings));
        }

        slotHandle = getContainer(false);

        if (slotHandle != null) {
            removeBindings.addAll(cleanAggrCells(slotHandle, columnIndex, allRemoveBindings));
        }

        return removeBindings;
    }
    
    /**
     * Non-group containers are cast to TableHandle, so the container must be a table or a group.
     */
    private SlotHandle getContainer(boolean header) {
        if (getContainElement() instanceof GroupHandle) {
            if (header) {
                return ((GroupHandle) getContainElement()).getHeader();
            } else {
                return ((GroupHandle) getContainElement()).getFooter();
            }
        } else {
            if (header) {
                return ((TableHandle) getContainElement()).getHeader();
            } else {
                return ((TableHandle) getContainElement()).getFooter();
            }
        }
    }

    /**
     * Old-style cleanup of one slot. Aggregation rows not protected by newDefns lose this column's
     * value when bindingName is null or the row holds a value for it; rows left empty are
     * collected and dropped after the loop so the slot is not changed while it is being iterated.
     */
    private List cleanUpContainer(SlotHandle recipient, List newDefns,
        int columnIndex, String bindingName)
        throws SemanticException, ExecutionException {
        List emptyRows = new ArrayList();
        List beUsedBind = new ArrayList();

        if (recipient == null) {
            return beUsedBind;
        }

        for (Iterator iter = recipient.iterator(); iter.hasNext();) {
            RowHandle row = (RowHandle) iter.next();
            RowChecker checker = new RowChecker(row);

            // newDefns holds the Long row IDs written by addAggrDefnsOld; those rows are skipped
            // entirely.
            if (checker.isAggregationRow() && !canNotDelete(newDefns, row.getID())) {
                AggregationRowHelper helper = new AggregationRowHelper(row,
                        getGroupLevel(), tableReader, rptDesignHandle);

                if((bindingName == null) || helper.getAggrValue(columnIndex, bindingName) != null) {
                    helper.cleanAggrValue(columnIndex, beUsedBind);
                }

                if (helper.isEmptyRow()) {
                    emptyRows.add(row);
                }
            }
        }

        for (int i = 0; i < emptyRows.size(); i++) {
            recipient.drop((DesignElementHandle) emptyRows.get(i));
        }

        return beUsedBind;
    }

    /*
     * @return names of the aggregation bindings whose cells were cleared.
     */
    private List<String> cleanAggrCells(SlotHandle recipient,
        int columnIndex, String allRemoveBindings)
        throws SemanticException {
        List<String> beUsedBind = new ArrayList<String>();

        if (recipient == null) {
            return beUsedBind;
        }

        List<CellHelper> cellHelpers = new ArrayList<CellHelper>();

        Iterator iter = recipient.iterator();
        String groupName = null;

        // A group name is needed only when matching a specific binding inside a group slot; the
        // slot owner is then cast to TableGroupHandle.
        if ((allRemoveBindings != null) && !(recipient.getElementHandle() instanceof TableHandle)) {
            groupName = ((TableGroupHandle)recipient.getElementHandle()).getName();
        }

        while (iter.hasNext()) {
            RowHandle row = (RowHandle) iter.next();
            RowHelper rowHelper = new RowHelper(row, rptDesignHandle);
            CellHelper cellHelper = rowHelper.getCellHelper(columnIndex);

            if (cellHelper.getCellChecker().isAggregationCell()) {
                AggregationCellHelper aggrHelper = new AggregationCellHelper(
                        cellHelper.getCellHandle(), rptDesignHandle,
                        getGroupLevel(), tableReader);

                // With no binding requested, every aggregation cell in the column is collected.
                if(allRemoveBindings == null) {
                    cellHelpers.add(cellHelper);
                    beUsedBind.add(aggrHelper.getBindingName());
                } else {
                    String tag = cellHelper.getCellTag();
                    // The function part is the tag after its first dot: ag.sum gives sum, ag.sum.2
                    // gives sum.2; a tag without a dot is used whole since indexOf returns -1.
                    String functionName = tag.substring(tag.indexOf(".") + 1);
                    String bindName = AggregationUtil.constructAggregationBindingName(functionName, allRemoveBindings, groupName);

                    if((aggrHelper.getBindingName() != null) && (aggrHelper.getBindingName().equals(bindName))) {
                        cellHelpers.add(cellHelper);
                        beUsedBind.add(aggrHelper.getBindingName());
                        // Only the first matching cell in the slot is cleared.
                        break;
                    }
                }
            }
        }

        // Cells are cleared only after the scan, so the iteration sees the slot unchanged.
        for(CellHelper cellHelper : cellHelpers) {
            cellHelper.clearContents();
        }

        // A second pass drops new-style aggregation rows that clearing left empty, again
        // collecting first and dropping afterwards.
        List emptyRows = new ArrayList();
        iter =  recipient.iterator();

        while (iter.hasNext()) {
            RowHandle row = (RowHandle) iter.next();
            RowHelper rowHelper = new RowHelper(row, rptDesignHandle);

            if (rowHelper.getRowChecker().isAggregationRowNew()) {
                if(rowHelper.isEmptyRow()) {
                    emptyRows.add(rowHelper.getRowHandle());
                }
            }
        }

        for (DesignElementHandle emptyRow : (List<DesignElementHandle>)emptyRows) {
            recipient.drop(emptyRow);
        }

        return beUsedBind;
    }

    /**
     * True only when newDefns is non-null and contains this ID boxed as Long, matching how
     * addAggrDefnsOld stores IDs.
     */
    private boolean canNotDelete(List newDefns, long targetID) {
        if ((newDefns != null) && newDefns.contains(Long.valueOf(targetID))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Old-style only: each aggregation row in header then footer rebuilds itself through
     * updateAggrRow.
     */
    public void relocateAggrLabel() throws SemanticException, ExecutionException {
        if(isNewAggregationStyle()) {
            return;
        }

        relocateAggrLabel(getContainer(true));
        relocateAggrLabel(getContainer(false));
    }

    private void relocateAggrLabel(SlotHandle recipient)
        throws SemanticException, ExecutionException {
        if (recipient == null) {
            return;
        }

        for (Iterator iter = recipient.iterator(); iter.hasNext();) {
            RowHandle row = (RowHandle) iter.next();
            RowChecker checker = new RowChecker(row);

            if (checker.isAggregationRow()) {
                AggregationRowHelper helper = new AggregationRowHelper(row,
                        getGroupLevel(), tableReader, rptDesignHandle);
                helper.updateAggrRow();
            }
        }
    }

    /**
     * Runs in both styles, though only rows RowChecker reports as old-style aggregation rows are
     * touched.
     */
    public void updateAggrLabel() throws SemanticException, ExecutionException {
        updateAggrLabel(getContainer(true));
        updateAggrLabel(getContainer(false));
    }

    private void updateAggrLabel(SlotHandle recipient)
        throws SemanticException, ExecutionException {
        if (recipient == null) {
            return;
        }

        for (Iterator iter = recipient.iterator(); iter.hasNext();) {
            RowHandle row = (RowHandle) iter.next();
            RowChecker checker = new RowChecker(row);

            if (checker.isAggregationRow()) {
                AggregationRowHelper helper = new AggregationRowHelper(row,
                        getGroupLevel(), tableReader, rptDesignHandle);
                helper.updateAggrLabel();
            }
        }
    }

    /**
     * Old-style only; footer rows are processed before header rows.
     */
    public void hideAggregations(int[] expandedColumns)
        throws SemanticException, ExecutionException {
        if(isNewAggregationStyle()) {
            return;
        }

        if (getContainElement() instanceof GroupHandle) {
            hideAggregationDefnForSlot(((GroupHandle) getContainElement()).getFooter(), expandedColumns);
            hideAggregationDefnForSlot(((GroupHandle) getContainElement()).getHeader(), expandedColumns);
        } else {
            hideAggregationDefnForSlot(((TableHandle) getContainElement()).getFooter(), expandedColumns);
            hideAggregationDefnForSlot(((TableHandle) getContainElement()).getHeader(), expandedColumns);
        }
    }

    public void showAggregations(int[] expandedColumns)
    	throws SemanticException, ExecutionException {
        if(isNewAggregationStyle()) {
            return;
        }

        if (getContainElement() instanceof GroupHandle) {
            showAggregationDefnForSlot(((GroupHandle) getContainElement()).getFooter(), expandedColumns);
            showAggregationDefnForSlot(((GroupHandle) getContainElement()).getHeader(), expandedColumns);
        } else {
            showAggregationDefnForSlot(((TableHandle) getContainElement()).getFooter(), expandedColumns);
            showAggregationDefnForSlot(((TableHandle) getContainElement()).getHeader(), expandedColumns);
        }
    }

    /**
     * Hides a visible aggregation row when each of its cells is empty, holds a label, or sits at
     * an expanded column index. With expandedColumns {2} and a row holding a label at 0 and a
     * value at 2, the row is hidden; with a value at 3 it stays visible.
     */
    private void hideAggregationDefnForSlot(SlotHandle recipient, int[] expandedColumns)
    	throws SemanticException, ExecutionException {
        if (recipient == null) {
            return;
        }

        for (Iterator iter = recipient.iterator(); iter.hasNext();) {
            RowHandle row = (RowHandle) iter.next();
            RowChecker checker = new RowChecker(row);

            if (checker.isAggregationRow()) {
                AggregationRowHelper helper = new AggregationRowHelper(row,
                        getGroupLevel(), tableReader, rptDesignHandle);

                if(helper.isVisible()) {
                    boolean needHide = true;
                    int cellCount = helper.getCellsCount();

                    label:
                    for (int i=0; i<cellCount; i++) {
                        CellHelper cellHelper = helper.getCellHelperByUsingRowCellIndex(i);

                        if(cellHelper.isEmpty()) {
                            continue label;
                        }

                        if(cellHelper.getElementHandle(ReportIdType.Label) != null) {
                            continue label;
                        }

                        boolean isTurn = false;

                        // The loop keeps running after a match; only whether any match occurred
                        // matters.
                        for(int j=0; j<expandedColumns.length; j++) {
                            if(i == expandedColumns[j]) {
                                isTurn = true;
                            }
                        }

                        if(isTurn) {
                            continue label;
                        }

                        needHide = false;
                        break label;
                    }

                    if(needHide) {
                        helper.setVisible(false);
                    }
                    else {
                        // For a row that stays visible, the label is rebuilt when its cell lies in
                        // an expanded column, falling back to the function name when the stored
                        // label is empty.
                        int aggrPosition = helper.getLabelCellIndex();

                        for(int j=0; j<expandedColumns.length; j++) {
                            if(aggrPosition == expandedColumns[j]) {
                                String label = helper.getLabel();
                                String newLabel;

                                if(label.equals("")) {
                                    newLabel = helper.getFunctionName();
                                }
                                else {
                                    newLabel = label;
                                }

                                helper.addAggrLabel(newLabel, null, expandedColumns);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A hidden row is shown when any expanded column holds a non-empty, non-label cell; otherwise
     * it stays hidden and is skipped. Every visible or newly shown row then has its label cells
     * cleared and its label rebuilt with the expanded columns.
     */
    private void showAggregationDefnForSlot(SlotHandle recipient, int[] expandedColumns)
    	throws SemanticException, ExecutionException {
        if (recipient == null) {
            return;
        }
        
        for (Iterator iter = recipient.iterator(); iter.hasNext();) {
            RowHandle row = (RowHandle) iter.next();
            RowChecker checker = new RowChecker(row);

            if (checker.isAggregationRow()) {
                AggregationRowHelper rowHelper = new AggregationRowHelper(row,
                        getGroupLevel(), tableReader, rptDesignHandle);

                if(!rowHelper.isVisible()) {
                    boolean needShow = false;

                    for(int i=0; i<expandedColumns.length; i++) {
                        CellHelper cellHelper = rowHelper.getCellHelperByUsingRowCellIndex(expandedColumns[i]);

                        if(cellHelper.isEmpty()) {
                            continue;
                        }
                        else {
                            if(cellHelper.getElementHandle(ReportIdType.Label) != null) {
                                continue;
                            }
                            else {
                                needShow = true;
                                rowHelper.setVisible(true);
                                break;
                            }
                        }
                    }

                    if(!needShow) {
                        continue;
                    }
                }

                // The label is read before the loop below clears the label cells; reading it
                // afterwards would lose it.
                String label = rowHelper.getLabel();
                int cellCount = rowHelper.getCellsCount();

                for (int i=0; i<cellCount; i++) {
                    CellHelper cellHelper = rowHelper.getCellHelperByUsingRowCellIndex(i);

                    if(cellHelper.isEmpty()) {
                        continue;
                    }
                    else {
                        if(cellHelper.getElementHandle(ReportIdType.Label) == null) {
                            continue;
                        }
                        else {
                            cellHelper.clearContents();
                        }
                    }
                }

                String newLabel;

                // An empty label is replaced by the function name, as in the hide path.
                if(label.equals("")) {
                    newLabel = rowHelper.getFunctionName();
                }
                else {
                    newLabel = label;
                }

                rowHelper.addAggrLabel(newLabel, expandedColumns, null);
            }
        }
    }
    
    /**
     * Read from the session context on every call, so each dispatch follows the session's current
     * setting rather than a value fixed at construction.
     */
    private boolean isNewAggregationStyle() {
    	return ERNISessionInfo.getContext().isNewAggregationStyle();
    }
}
