/*
 * Adapts a BIRT table design element so its columns, fonts, groups and cells can be queried and
 * changed by index. Each constructor wraps the TableHandle in a TableHandleAdapter and a
 * TableAdapterUtil, to which later calls delegate for column names, result set columns, hidden
 * state and section counts. Columns are hidden by adding a hide rule and shown again by dropping
 * rules, so visibility lives in the design itself.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Font;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.HideRule;

public abstract class BaseTableAdapter extends ReportItemAdapter {

    protected final static int EMPY_GROUP_LEVEL = -1;
    /**
     * Hide rule expression that is always true, so a rule built with it hides the column
     * unconditionally for its format.
     */
    private final static String HIDE_COLUMN_EXPR = "true";

    protected TableHandle tableHandle = null;
    protected TableHandleAdapter tableHandleAdapter = null;
    protected TableAdapterUtil util;
    
    public BaseTableAdapter(TableHandle table, ReportDesignHandle report)
            throws ExecutionException {
        super(table, report);
        this.tableHandle = table;
        tableHandleAdapter = new TableHandleAdapter(table);
        util = new TableAdapterUtil(table, tableHandleAdapter, report);
    }

    public BaseTableAdapter(long elementId, ReportDesignHandle report) 
            throws ExecutionException {
        super(elementId, report);
        // The handle is read from the inherited element field after super(...) has run for this
        // id, and the cast fails if that element is not a table.
        tableHandle = (TableHandle) element;
        tableHandleAdapter = new TableHandleAdapter(tableHandle);
        util = new TableAdapterUtil(tableHandle, tableHandleAdapter, report);
    }

    protected Class getAdaptedElementType() {
        return TableHandle.class;
    }
    
    /**
     * Valid indexes run from 0 to the column count minus one; others throw before the lookup is
     * delegated to util.
     */
    public String getResultSetColumn(int columnIdx) {
        if (columnIdx < 0 || columnIdx >= tableHandle.getColumnCount()) {
            throw new ArrayIndexOutOfBoundsException("Column index " + columnIdx
                    + " is out of bound.");
        }
        return util.getResultSetColumn(columnIdx);
    }

    /**
     * Only rules for the all and viewer formats are dropped, so rules for other formats stay in
     * place.
     */
    public void showAllColumns() 
            throws SemanticException, ExecutionException {
        
        SlotHandle slot = tableHandle.getColumns();
        for (int i = 0; i < slot.getCount(); i++) {
            ColumnHandle column = (ColumnHandle) slot.get(i);
            dropAllAndViewerHideRules(column);
        }
    }

    /**
     * Drops the column's hide rules for the "all" and "viewer" formats. Dropping a rule shifts the
     * rules after it, so the iteration restarts after each drop.
     */
    protected static void dropAllAndViewerHideRules(ColumnHandle column) throws SemanticException {
        Iterator rules = column.visibilityRulesIterator();
        
        while (rules.hasNext()) {
            HideRuleHandle rule = (HideRuleHandle) rules.next();
            // remove the hide rules for all/viewer
            String str = rule.getFormat();
            if ("all".equalsIgnoreCase(str) || "viewer".equalsIgnoreCase(str)) {
                rule.drop();
                rules = column.visibilityRulesIterator();
            }
        }
    }

    /**
     * An index outside the column slot is ignored without error. The new rule, with format all,
     * goes to position 0 of the column's visibility list ahead of any existing rules, and
     * showAllColumns removes it again.
     */
    public void hideColumn(int idx) 
            throws SemanticException, ExecutionException {
        
        SlotHandle columns = tableHandle.getColumns();
        if (idx < 0 || idx > columns.getCount() - 1) {
            return;
        }
        
        ColumnHandle column = (ColumnHandle) columns.get(idx);
        PropertyHandle propertyHandle = column.getPropertyHandle("visibility");
        HideRule hideRule = StructureFactory.createHideRule();
        hideRule.setExpression(HIDE_COLUMN_EXPR);
        hideRule.setFormat("all");
        propertyHandle.insertItem(hideRule, 0);
    }

    public boolean isColumnHidden(int idx) {
        return tableHandleAdapter.isColumnHidden(idx);
    }
    
    /**
     * Index -1 addresses the table element itself; any other accepted index picks that column from
     * the column slot before the shared setFont(handle, font) applies the font.
     */
    public void setFont(int columnIdx, Font font)
            throws SemanticException, ExecutionException {
        if (columnIdx != -1 
                && (columnIdx < 0 || columnIdx > tableHandle.getColumnCount())) {
            throw new ArrayIndexOutOfBoundsException("Column index " + columnIdx
                    + " is out of bound.");
        }
        
        DesignElementHandle handle = element;
        if (columnIdx != -1) {
            handle = tableHandle.getColumns().get(columnIdx);
        }
        setFont(handle, font);
    }

    /**
     * Uses the same -1 convention as setFont: -1 reads the table's own font, other indexes read
     * the column's.
     */
    public Font getFont(int columnIdx) 
            throws ExecutionException {
        if (columnIdx != -1 
                && (columnIdx < 0 || columnIdx > tableHandle.getColumnCount())) {
            throw new ArrayIndexOutOfBoundsException("Column index " + columnIdx
                    + " is out of bound.");
        }
        
        DesignElementHandle handle = element;
        if (columnIdx != -1) {
            handle = tableHandle.getColumns().get(columnIdx);
        }
        
        return getFont(handle);
    }
    
    public int getColumnCount() {
        return tableHandleAdapter.getColumnCount();
    }
    
    /**
     * Groups are the group slot's count minus the sections util reports; for example 5 entries
     * with 2 sections give 3.
     */
    protected int getGroupCount() {
        return getGroupNSectionCount() - util.getSectionCount();
    }
    
    protected int getGroupNSectionCount() {
        return tableHandle.getGroups().getCount();
    }
    
    /**
     * The bound is inclusive: with 3 entries in the group slot, level 3 passes and level 4 fails.
     */
    public boolean isValidGroupLevel(int groupLevel) {
        return groupLevel <= getGroupNSectionCount();
    }
    
    /**
     * The name is the content of the idx-th cell in the first header row; null comes back when
     * there is no header row or the row has too few cells.
     */
    public String findColumnNameByIndex(int idx) {
        SlotHandle slot = tableHandle.getHeader();
        if (slot == null || slot.getCount() == 0) {
            return null;
        }
        
        RowHandle row = (RowHandle) slot.get(0);
        
        SlotHandle slot2 = row.getCells();
        if (slot2.getCount() <= idx) {
            return null;
        }
        
        CellHandle cell = (CellHandle) slot2.get(idx);
        return util.getCellContent(cell);
    }

    /**
     * Reads from the first detail row only.
     */
    protected CellHandle getDetailCell(int idx) {
        RowHandle row = (RowHandle) tableHandle.getDetail().get(0);
        return (CellHandle) row.getCells().get(idx);
    }
    
    public String getDetailCellAlignment(int idx) {
        RowHandle row = (RowHandle) tableHandle.getDetail().get(0);
        CellHandle cell = (CellHandle) row.getCells().get(idx);
        return getCellAlignment(cell);
    }

    /**
     * An unset textAlign property falls back to "left"; a set value is returned as stored.
     */
    private String getCellAlignment(CellHandle cell) {
        Object obj = cell.getProperty("textAlign");
        String alignment;
        if (obj == null) {
            alignment = "left";
        } else {
            alignment = (String) obj;
        }
        
        return alignment;
    }
}
