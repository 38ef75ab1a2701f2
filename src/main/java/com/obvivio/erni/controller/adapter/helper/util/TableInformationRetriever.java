package com.obvivio.erni.controller.adapter.helper.util;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.adapter.layout.SlotChecker;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.DataDetail;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DimensionValueUtil;
import com.obvivio.schemas.ReportIdType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

/** A class to analyze and retrieve information for a certain table handle.
 */
public class TableInformationRetriever {
    private TableHandle tableHandle = null;        // the table handle for this retriever
    private ReportDesignHandle rptDesignHandle = null;
    private DataBindingHelper dataBindingHelper = null;

    public TableInformationRetriever(TableHandle tableHandle, ReportDesignHandle rptDesignHandle, DataBindingHelper helper) {
        this.tableHandle = tableHandle;
        this.rptDesignHandle = rptDesignHandle;
        this.dataBindingHelper = helper;
    }

    /** get the ERNI section levels in the table. This function currently
     * is implemented to have all levels above the innermost section
     * level as the possible section levels. In other words, if
     * there are groups below the innermost section level, they
     * will be considered invalid ("merge groups" not supported).
     * @return
     */
    public int getSectionCount() {
        // Levels are zero-based, so the innermost section level 2 gives 3 sections and -1 (none
        // found) gives 0.
        return getMostInnerSectionLevel() + 1;
    }

    /** get the Birt group count
     * @return
     */
    public int getBirtGroupCount() {
        return tableHandle.getGroups().getCount();
    }

    /** check whether the input columnIndex is a valid column index
     * @param columnIndex
     * @return
     */
    public boolean validateColumnIndex(int columnIndex) {
        // Valid range is 0 to getColumnCount()-1 inclusive; an empty table accepts no index.
        return (columnIndex >= 0 && columnIndex <= tableHandle.getColumnCount()-1);
    }

    /** get the level of the innermost section group. If no lower-level
     * groups defined or no valid section detail group defined, returns -1.
     * @return
     */
    public int getMostInnerSectionLevel() {
        // Scans from the innermost group outward so the first section group found is the deepest
        // one.
        for (int i = tableHandle.getGroups().getCount() - 1; i >=0 ; i--) {
            GroupHandle gh = (GroupHandle) tableHandle.getGroups().get(i);

            GroupHelper gHelper = new GroupHelper(gh, i, this, rptDesignHandle);
            if (gHelper.isSectionGroup()) {
                return i;
            }
        }
        return -1; // not found
    }


    /** get the Birt group handle at specified level. If level < 0, returns null.
     * @param level
     * @return
     */
    public TableGroupHandle getBirtGroup(int level) {
        if (level < 0)
            return null;

        return (TableGroupHandle) tableHandle.getGroups().get(level);
    }


    /** get the level (i.e. index #.) of the group whose key expression equals
     * (ignoring case) the key expression of the given group. If not found,
     * returns -1.
     * @param groupHandle
     * @return
     */
    public int getBirtGroupLevel(GroupHandle groupHandle) {
        if (groupHandle == null)
            return -1;

        for (int i = 0; i < tableHandle.getGroups().getCount(); i++) {
            GroupHandle gh = (GroupHandle) tableHandle.getGroups().get(i); 
            // Comparison ignores case and uses key expressions, so two groups with the same key
            // expression match the first one in slot order. A group with a null key expression
            // throws here.
            if (gh.getKeyExpr().equalsIgnoreCase(groupHandle.getKeyExpr())) {        	
                return i;
            }
        }
        return -1;
    }


    /** get the detail row at the given index. For summary tables the rows of
     * the innermost group header are used, or the table footer rows when
     * there is no group. Returns null if there are not enough rows.
     * @return
     */
    protected RowHandle getDetailRow(int rowIndex) {
        List rows = null;
        // Summary tables have no detail slot in use: rows come from the innermost ERNI group
        // header, or from the table footer when there is no ERNI group.
        if (isSummaryTable()) {
            int groupCount = getErniGroupCount();
            if (groupCount == 0)
                rows = tableHandle.getFooter().getContents();
            else
                rows = ((TableGroupHandle) tableHandle.getGroups().getContents().get(groupCount - 1)).getHeader().getContents();
        } else {
            rows = tableHandle.getDetail().getContents();
        }

        // rowIndex beyond the row count yields null; a negative rowIndex is passed to List.get and
        // throws.
        if (rows != null && rows.size() > rowIndex)
            return (RowHandle) rows.get(rowIndex);

        return null;
    }

    /**
     * Gets whe detail cell in specified index, null will be return if the index
     * does not exist.
     * 
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    public CellHelper getDetailCell(int rowIndex, int columnIndex) {
    	if (isSummaryTable()) {
    		// Columns below this count are dimensions and attributes; columns from this index on
    		// are measures and are read from the detail row like a plain table.
    		int dimensionAndAttributesCount = getSummaryTableDimensionAndAttributesCount();
    		if (columnIndex < dimensionAndAttributesCount) {
        		//for attribute, including dependent attribute and independent attribute
                //for independent attribute, treat it as special attribute
    			RowHelper rowHelper;
    			CellHelper cell;
    	        int groupLevel;
    	    	
    			if (isIndependentAttributeColumn(columnIndex)) {
    	    		// Independent attributes live in the last table header row, not in any group
    	    		// header.
    	    		rowHelper = getRowHelper(-1, true, tableHandle.getHeader().getCount() - 1);
    	    		cell = rowHelper.getCellHelper(columnIndex);
    	    		return cell;
    			} else {
    				int groupCount = getErniGroupCount();
    	    		groupLevel = -1;
    	    		
    	    		// Walks columns left to right, bumping groupLevel at each group column, and
    	    		// stops at the first non-collapsed group at or after columnIndex, or once the
    	    		// last ERNI group is reached. Example: columns 0 and 2 are group columns,
    	    		// columnIndex 1 and group 1 is not collapsed; the loop stops at i=2 with
    	    		// groupLevel 1.
    	    		for (int i = 0; i <= dimensionAndAttributesCount && groupLevel < groupCount - 1; i++) {
    	    			groupLevel = isGroupColumn(i) ? (groupLevel + 1) : groupLevel;
    	    			if (groupLevel >= 0 && !isCollapsedGroup(groupLevel) && i >= columnIndex)
    	    				break;
    	    		}
    	    		
    	    		if (groupLevel >= 0 && groupLevel < groupCount) { // independent dimension or attribute
        				// The computed ordinal counts group columns, not BIRT groups, so it is
        				// mapped to the group whose header row 0 actually holds a data item in
        				// that column.
        				groupLevel = findGroupHeaderInGroupLevelByGroupLevel(groupLevel);
    	    			// Several header rows can exist per group; each is searched and the first
    	    			// non-null cell wins.
    	    			int cntGroupHeader = ((TableGroupHandle) tableHandle.getGroups().get(groupLevel)).getHeader().getCount();
    	    			for (int i = 0; i < cntGroupHeader; i++) {//search each row
    	    				cell = getRowHelper(groupLevel, true, i).getCellHelper(columnIndex);
    	    				if (cell != null)
    	    		    		return cell;
    	    			}
    	    		}
        			else {// last simple dimension
    		    		// Reached when no group column precedes the column; the table footer's
    		    		// last row holds it instead. The header branch above dereferences
    		    		// rowHelper without a null check, so a header with no rows fails there.
    		    		rowHelper = getRowHelper(-1, false, tableHandle.getFooter().getCount() - 1);
    		    		if (rowHelper != null)
    		    			return rowHelper.getCellHelper(columnIndex);
    		    		else
    		    			return null;
    		    	}
    			}
    			return null;
        	} else {
            	RowHandle rowHandle = getDetailRow(rowIndex);
            	if (rowHandle != null) {
            		RowHelper helper = new RowHelper(rowHandle, rptDesignHandle);
            		return helper.getCellHelper(columnIndex);
            	} else
                    return null;
        	}
        }
    	RowHandle rowHandle = getDetailRow(rowIndex);
        if (rowHandle != null) {
            RowHelper helper = new RowHelper(rowHandle, rptDesignHandle);
            return helper.getCellHelper(columnIndex);
        } else
            return null;
    }
    
    public CellHelper getSummaryTableDetailCell(int rowIndex, int columnIndex, int erniGroupCount, int dimensionAndAttributesCount) {
    	if (columnIndex < dimensionAndAttributesCount) {
    		//for attribute, including dependent attribute and independent attribute
            //for independent attribute, treat it as special attribute
			RowHelper rowHelper;
			CellHelper cell;
	        int groupLevel;
	    	
			if (isIndependentAttributeColumn(columnIndex)) {
	    		rowHelper = getRowHelper(-1, true, tableHandle.getHeader().getCount() - 1);
	    		cell = rowHelper.getCellHelper(columnIndex);
	    		return cell;
			} else {
	    		groupLevel = -1;
	    		
	    		// Unlike getDetailCell, this stops as soon as columnIndex is passed or the last
	    		// group is reached, without regard to collapsed groups.
	    		for (int i = 0; i <= columnIndex && groupLevel < erniGroupCount - 1; i++) {
	    			groupLevel = isGroupColumn(i) ? (groupLevel + 1) : groupLevel;
	    		}
	    		
	    		if (groupLevel >= 0 && groupLevel < erniGroupCount) { // independent dimension or attribute
    				groupLevel = findGroupHeaderInGroupLevelByGroupLevel(groupLevel);
	    			int cntGroupHeader = ((TableGroupHandle) tableHandle.getGroups().get(groupLevel)).getHeader().getCount();
	    			for (int i = 0; i < cntGroupHeader; i++) {//search each row
	    				cell = getRowHelper(groupLevel, true, i).getCellHelper(columnIndex);
	    				if (cell != null)
	    		    		return cell;
	    			}
	    		}
    			else {// last simple dimension
		    		rowHelper = getRowHelper(-1, false, tableHandle.getFooter().getCount() - 1);
		    		if (rowHelper != null)
		    			return rowHelper.getCellHelper(columnIndex);
		    		else
		    			return null;
		    	}
			}
			return null;
    	} else {
        	RowHandle rowHandle = getDetailRow(rowIndex);
        	if (rowHandle != null) {
        		RowHelper helper = new RowHelper(rowHandle, rptDesignHandle);
        		return helper.getCellHelper(columnIndex);
        	} else
                return null;
    	}
    
    }
    
    protected CellHelper getDimensionOrAttributeCell(int columnIndex, TableGroupHandle group) {
    	GroupHelper gHelper = new GroupHelper(group, this, rptDesignHandle);
    	return gHelper.getGroupHeaderRow().getCellHelper(columnIndex);
    }

    /** get the cell in the detail section that has a data item holding the
     * similar resultSetColumn value as the input resultSetColumn. If not found,
     * returns null.
     * @param columnIndex
     * @param resultSetColumn
     * @return
     */
    public CellHelper getDetailCell(int columnIndex, String resultSetColumn) {
        DataItemHandle dataHandle = getDetailDataItem(columnIndex, resultSetColumn);

        if (dataHandle != null && dataHandle.getContainer() instanceof CellHandle)
            return new CellHelper((CellHandle) dataHandle.getContainer(), rptDesignHandle);

        return null;
    }

    /** get the table group handle with specified groupKeyExpr (the ERNI name,
     * not display name). If any input is invalid, returns null. (The method
     * return null when the groupKeyExpr is not found.)
     * @param groupKeyExpr
     * @return
     */
    public TableGroupHandle getGroupHandleByExpr(String groupKeyExpr) {
        if (groupKeyExpr == null || groupKeyExpr.length() <= 0 || getBirtGroupCount() == 0)
            return null;

        for (Iterator it = tableHandle.getGroups().iterator(); it.hasNext(); ) {
            TableGroupHandle groupHandle = (TableGroupHandle) it.next();
            if (groupKeyExpr.equals(groupHandle.getKeyExpr())) {
                return groupHandle;
            }
        }
        return null;

    }

    /** get the table group (ERNI group) by name in IO data source. The name is normalized.
     * input name should also be normalized. If any input is invalid, returns null. (The method
     * return null when the group is not found.)
     * @param bindingName
     * @return
     */
    public TableGroupHandle getGroupHandleByName(String bindingName) {
    	if (bindingName == null || bindingName.length() <= 0 || getBirtGroupCount() == 0)
        	return null;
    	String name = getColumnNameFromNormalizedIOColumnName(getDatasetAdapter(), bindingName);
        for (Iterator it = tableHandle.getGroups().iterator(); it.hasNext(); ) {
            TableGroupHandle groupHandle = (TableGroupHandle) it.next();
            if (name.equals(groupHandle.getName())) {
                return groupHandle;
            }
        }
        return null;
    }

    /**
     * Get table group (ERNI group) by id.
     * <br>
     * If any input is invalid, returns null. (The method return null when the
     * table group is not found.)
     * 
     * @param groupId
     * @return
     */
    public TableGroupHandle getGroupHandleById(String groupId) {
        if (groupId == null)
            return null;
        
        // groupId must be a decimal number; Long.valueOf throws NumberFormatException otherwise.
        DesignElementHandle designHandle = rptDesignHandle.getElementByID(Long.valueOf(groupId));
        if (designHandle == null || !(designHandle instanceof TableGroupHandle))
            return null;

        return (TableGroupHandle) designHandle;
    }


    /**
     * Get the number of rows in detail section.
     * 
     * @return
     */
    public int getDetailRowCount() {
        // Row count depends on layout: with dimension columns it is the table header (no groups)
        // or the innermost group header; a measure-only summary table uses the footer.
        if (isSummaryTable()) {
            int groupCount = getErniGroupCount();
            int dimensionAndAttributesCount = getSummaryTableDimensionAndAttributesCount();
            if (dimensionAndAttributesCount > 0) {
                if (groupCount == 0)
                    return tableHandle.getHeader().getCount();
                else
                    return getGroupHeaderRowCount(groupCount - 1);
            } else
                return tableHandle.getFooter().getCount();//without dimension and attribute
        } else
            return tableHandle.getDetail().getCount();
    }
    
    /**
     * Get the number of rows in table header.
     * 
     * @return
     */
    public int getHeaderRowCount() {
    	return tableHandle.getHeader().getCount();
    }

    /**
     * Get the first data item in the table's detail section that refers to
     * the specified resultSetColumn (binding name). Return null if not found.
     * @param columnIndex
     * @param resultSetColumn
     * @return first data item found.
     */
    public DataItemHandle getDetailDataItem(int columnIndex, String resultSetColumn) {
        // getDetailCell is dereferenced directly, so a column index with no cell in some detail
        // row throws here.
        for (int i = 0; i < getDetailRowCount(); i++) {
            DesignElementHandle element = getDetailCell(i, columnIndex).getElementHandle(ReportIdType.Data);
            if (element instanceof DataItemHandle) {
                String field = ((DataItemHandle) element).getResultSetColumn();

                if (!isSummaryTable()) {
		            if (resultSetColumn == null || field.equalsIgnoreCase(resultSetColumn)) {
		                return (DataItemHandle) element;
		            }
                } else {
                	// Summary tables compare against the denormalized name; resultSetColumn is
                	// rewritten in place, so later iterations compare against the already
                	// denormalized value.
                	resultSetColumn = getColumnNameFromNormalizedIOColumnName(getDatasetAdapter(), resultSetColumn);
                    // With ERNI groups the binding name itself may match; otherwise, or on
                    // mismatch, the bound expression is resolved below.
                    if (getErniGroupCount() > 0) {
                    	if (resultSetColumn == null || field.equalsIgnoreCase(resultSetColumn)) {
                            return (DataItemHandle) element;
                        }
                    }
                	
                    TableBoundDataColumn bcdc = null;
                    try {
                    	bcdc = getDataBindingHelper().getBindingByName(null, false, false, field);
					} catch (SemanticException e) {
						e.printStackTrace();
						return null;
					}
					// When the table's own bindings lack the field, the session design info is
					// consulted; if that also lacks it the whole search stops with null rather
					// than trying later rows.
					if (bcdc == null) {//fall back to the binding of the session's design info
					    bcdc = ERNISessionInfo.getContext()
					    		.getDesignInfo()
					    		.getTableBoundDataColumn(field);
					    if (bcdc == null)
					    	return null;
					}
					
                    String reportFieldName = bcdc.getExpression();
                    String tableFieldName;
					// Aggregation bindings refer to another binding rather than to a data set
					// field, so they are resolved to a binding name instead.
					if (AggregationUtil.isiPortalAggregationColumn(field)) {
						tableFieldName = JSExpressionUtil.expression2BindingName(reportFieldName);
	                } else
	                	tableFieldName = JSExpressionUtil.expression2DataField(reportFieldName);
                    tableFieldName = getColumnNameFromNormalizedIOColumnName(getDatasetAdapter(), tableFieldName);
                    
                    if (tableFieldName != null && (resultSetColumn == null || tableFieldName.equals(resultSetColumn))) {
	                	return (DataItemHandle) element;
	                }
                }
            }
        }
        return null;
    }

    /**
     * returns the count of rows inside the specified group header slot
     * @param groupLevel
     * @return
     */
    public int getGroupHeaderRowCount(int groupLevel) {
        if (groupLevel < 0)
            return 0;

        return ((TableGroupHandle) tableHandle.getGroups().get(groupLevel)).getHeader().getCount();
    }

    /** if any error occurs, returns null. Otherwise, the cell of the first
     * row at the specified group level/column index will be returned.
     * @param groupLevel
     * @param columnIndex
     * @return
     */
    public CellHelper getGroupHeaderCellHelper(int groupLevel, int columnIndex) {
        // rowCount is computed but unused; getGroupHeaderCellHelper reads the header (isHeader
        // true) row 0. An out-of-range groupLevel throws from the slot lookup
        // before any null check.
        int rowCount = ((TableGroupHandle) tableHandle.getGroups().get(groupLevel)).getHeader().getCount();
    	RowHelper rowHelper; 

    	int rowIndex = 0;//using row 0
        rowHelper = getRowHelper(groupLevel, true, rowIndex);

        if (rowHelper == null)
            return null;

        return rowHelper.getCellHelper(columnIndex);
    }

    /** get the data item in the specified column, row. null is returned if fails or no data
     * item is found. This is different from getDetailCell().getContent().
     * @param columnIndex
     * @param rowIndex
     * @return
     */
    public DataItemHandle getDetailDataItem(int columnIndex, int rowIndex) {
        CellHelper helper = getDetailCell(rowIndex, columnIndex);
        if (helper == null)
            return null;

        DesignElementHandle element = helper.getElementHandle(ReportIdType.Data);
        if (element instanceof DataItemHandle) {
            return (DataItemHandle) element;
        }
        return null;
    }

    /** check whether the detail column has merged cells inside
     * @param columnIndex
     * @return
     */
    public boolean isMergedColumn(int columnIndex) {
        int rowCounts = getDetailRowCount();
        boolean found = false;

        // A single-row detail section can never be merged; two or more rows holding data items in
        // the same column count as merged.
        if (rowCounts > 1) {
            for (int i = 0; i < rowCounts; i++) {
                DataItemHandle handle = getDetailDataItem(columnIndex, i);
                if (handle != null) {
                    if (found)
                        return true;
                    found = true;
                }
            }
        }
        return false;

    }


    /** get the RowHelper at certain group level and given rowIndex.
     * If groupLevel == -2, returns the detail row; if groupLevel == -1,
     * returns header or footer of the table, otherwise the header/footer of group.
     * Note, the row IS NOT necessarily the first row of group/section header.
     * @param groupLevel
     * @param isHeader
     * @param rowIndex 0-based index of row handle, if out of range returns null
     * @return
     */
    public RowHelper getRowHelper(int groupLevel, boolean isHeader, int rowIndex) {
        RowHandle rowHandle = null;
        
        // -2 selects the detail slot, -1 the table header/footer, any other value a group at that
        // BIRT level.
        switch (groupLevel) {
        case -2:
        	rowHandle = getRow(tableHandle.getDetail(), rowIndex);
        	break;
        case -1:
            rowHandle = isHeader ? getRow(tableHandle.getHeader(), rowIndex) : getRow(tableHandle.getFooter(), rowIndex);
            break;
        default:
            // Only enforced with assertions enabled; otherwise an out-of-range level throws from
            // the slot lookup.
            assert getBirtGroupCount() > groupLevel;
            TableGroupHandle groupHandle = (TableGroupHandle) tableHandle.getGroups().get(groupLevel);
            rowHandle = isHeader ? getRow(groupHandle.getHeader(), rowIndex) : getRow(groupHandle.getFooter(), rowIndex);
        }
        if (rowHandle != null)
        	return new RowHelper(rowHandle, rptDesignHandle);
        else
        	return null;
    }
    
    private RowHandle getRow(SlotHandle contentHandle, int rowIndex) {
    	if (contentHandle == null)
    		return null;
    	
    	if (rowIndex >= 0 && rowIndex < contentHandle.getCount()) {
    		return (RowHandle) contentHandle.get(rowIndex);
    	} else
    		return null;
    }

    /** returns the count of columns in the table
     * @return
     */
    public int getColumnCount() {
        return this.tableHandle.getColumnCount();
    }


    /** get the positive id of the specified column number. The id
     * can be used as the reference for the column number (which also
     * includes hidden columns.). This method can be used to check
     * the column's order change (if they have different ids.). If
     * the columnNumber is invalid, returns -1.
     * @param columnIndex
     * @return
     */
    public long getColumnId(int columnIndex) {
        // findColumn is 1-based while columnIndex is 0-based.
        ColumnHandle column = tableHandle.findColumn(columnIndex+1);
        if (column == null)
            return -1;
        return column.getID();
    }

    /** find the current index of the column referenced by columnId. If
     * columnId is invalid, assert error will be caused.
     * @param columnId
     * @return
     */
    public int getColIndex(long columnId) {
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnId(i) == columnId)
                return i;
        }
        // An unknown id falls through to index 0 when assertions are disabled, which is
        // indistinguishable from a real match on column 0.
        assert false;
        return 0;
    }

    /** get the handle of the table group that uses the same resultset field
     * value. If name is null, null is returned.
     * @param bindingName
     * @return the group handle in Birt table
     */
    public GroupHandle getGroupHandleByDataBindingName(String bindingName) {
        String groupKeyExpr = JSExpressionUtil.bindingName2Expression(bindingName);
        return getGroupHandleByExpr(groupKeyExpr);
    }

    /**
     * Get column width in inches.
     * 
     * @param columnIndex
     * @return
     */
    public double getColumnWidthInInch(int columnIndex) {
    	return getColumnWidthInInch(tableHandle.getColumns().get(columnIndex));
    }
    
    /**
     * Get column width in inches.
     * 
     * @param handle
     * @return
     */
    public double getColumnWidthInInch(DesignElementHandle handle) {
    	DimensionValue tempWidth = getColumnWidth(handle);
    	// Widths already in inches are returned as is; other supported units are converted.
    	// Missing or unsupported widths come back as -1 inches.
    	if ("in".equals(tempWidth.getUnits()))
    		return tempWidth.getMeasure();
    	else
    		return DimensionValueUtil.convertToInch(tempWidth);
    }

    /** get the column width property.
     * @param columnIndex
     * @return
     */
    public DimensionValue getColumnWidth(int columnIndex) {
    	return getColumnWidth(tableHandle.getColumns().get(columnIndex));
    }
    
    /**
     * Get column width.
     * 
     * @param handle
     * @return
     */
    public DimensionValue getColumnWidth(DesignElementHandle handle) {    	
        DimensionValue width = (DimensionValue) handle.getProperty("width");
        if (width == null) {
            width = new DimensionValue(-1, "in");
        } else if (!DimensionValueUtil.isSupported(width.getUnits())) {
        	width = new DimensionValue(-1, "in");
        }
        return width;
    }

    /** get the column header string. Returns the label text of the
     * header cell, or the display name of the field if there is no label text.
     * @param columnIndex
     * @return
     */
    public String getColumnHeader(int columnIndex, String resultSetColumn) {
        List headerRows = getColumnHeaderRows();
        if (resultSetColumn == null) {
        	resultSetColumn = getResultSetColumn(columnIndex);
        }

        // With several header rows and a known field, the field's display name is used rather than
        // guessing which row labels the column.
        if (headerRows == null || headerRows.size() == 0 || (headerRows.size() > 1 && resultSetColumn != null)) {
            return dataBindingHelper.getFieldDisplayName(resultSetColumn);
        }

        RowHelper helper = new RowHelper((RowHandle) headerRows.get(0), rptDesignHandle);
        CellHelper cellHelper = helper.getCellHelper(columnIndex);
        String header = "";

        LabelHandle label = (LabelHandle) cellHelper.getElementHandle(ReportIdType.Label);
        if (label != null) {
            header = label.getText();
        }

        // An empty label falls back to the display name only when a field is known; otherwise the
        // empty string is returned.
        if (header == null || (header.length() == 0 && resultSetColumn != null)) {
            header = dataBindingHelper.getFieldDisplayName(resultSetColumn);
        }

        return header;
    }

    /**
     * get the list of column headers. The list should follow the
     * order of column index.
     * @return
     */
    public List getColumnHeaderRows() {
    	List rows = null; 
        if (getSectionCount() > 0) {
        	// Headers of the innermost section group take priority over the table header when they
        	// contain column header rows.
        	rows = new SlotChecker(getBirtGroup(getMostInnerSectionLevel()).getHeader()).getColumnHeaderRows();
            if (rows != null && rows.size() > 0)
            	return rows;
        }
        return new SlotChecker(tableHandle.getHeader()).getColumnHeaderRows();
    }
    
    public List getAllLabelRows() {
    	List rows = null; 
        if (getSectionCount() > 0) {
        	rows = new SlotChecker(getBirtGroup(getMostInnerSectionLevel()).getHeader()).getAllLabelRows();
            if (rows != null && rows.size() > 0)
            	return rows;
        }
        return new SlotChecker(tableHandle.getHeader()).getAllLabelRows();
    }

    /**
     * get label rows
     * @param labelRowIndex the Nth label row, from 0~
     * @return
     */
	public RowHelper getTableColumnHeaderRow(int labelRowIndex) {
		int rowCount = 0;
		RowHandle rowHandle = null;

		Iterator iterator = tableHandle.getHeader().iterator();
		while (iterator.hasNext()) {
			rowHandle = (RowHandle) iterator.next();

			RowChecker rowChecker = new RowChecker(rowHandle);
			if (rowChecker.isLabelRow()) {
				// A negative labelRowIndex returns the first label row; otherwise rowCount counts
				// only label rows, so non-label rows are skipped in the numbering.
				if (labelRowIndex < 0 || labelRowIndex == rowCount)
					return new RowHelper(rowHandle, rptDesignHandle);
				else
					rowCount++;
			}
		}
		return null;
	}

    /** get the count of ERNI groups in the table.
     * @return
     */
    public int getErniGroupCount() {
        if (isSummaryTable()) {
            return getBirtGroupCount();
        }
        // In plain tables, section groups are not ERNI groups; every group up to and including the
        // innermost section level is subtracted.
        return getBirtGroupCount() - getSectionCount();
    }

    /** get the ComputedColumnHandle from report design by bindingName.
     * Returns null if not found.
     * @param bindingName
     * @return
     */
    public ComputedColumnHandle getBindingColumnHandle(String bindingName) {
        return getDataBindingHelper().getBindingColumnHandle(bindingName);
    }

    /** get the fieldname of the specified column. If any error occurs, null
     * is returned. For summary table, without measure column, there will be no 
     * fieldname for the column.
     * Currently, the first DataItem in the detail cell will be referred
     * as the source of binding.
     * @param columnIndex
     * @return
     */
    public String getResultSetColumn(int columnIndex) {
    	return getResultSetColumn(columnIndex, false);
    }
    
    /** get the fieldname of the specified column. If any error occurs, null
    * is returned. For summary table, without measure column, there will be no 
    * fieldname for the column.
    * Currently, the first DataItem in the detail cell will be referred
    * as the source of binding.
    * @param columnIndex
    * @param keepAggregation
    *        The flag specified whether return the aggregation column binding name
    * @return
    */
    public String getResultSetColumn(int columnIndex, boolean keepAggregation) {
    	if (isSummaryTable()) {
    		int cntDimensionAndAttributes = getSummaryTableDimensionAndAttributesCount();
    		int groupCount;
    		if (cntDimensionAndAttributes > 0) {
        		if (columnIndex < cntDimensionAndAttributes) {
    	    		if (isIndependentAttributeColumn(columnIndex)) {
    	    			int cntHeaderRows = tableHandle.getHeader().getCount();
    	        		for (int i = 0; i < cntHeaderRows; i++) {
    		    	    	DataItemHandle dataItemHandle = (DataItemHandle) getRowHelper(-1, true, i).getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
    		        		if (dataItemHandle != null)
    		        			return dataItemHandle.getResultSetColumn();
    		    		}
    	    		} else {
    	    			for (int i = columnIndex; i < cntDimensionAndAttributes; i++) {
    	        	    	int groupLevel = getSummaryTableGroupLevel(i);
    	        	    	if (groupLevel < 0)
    	        	    		continue;
    	    	    		SlotHandle slotHandle = ((GroupHandle) tableHandle.getGroups().get(groupLevel)).getHeader();
    	        	    	for (int j = 0; j < slotHandle.getCount(); j++) {
    	        	    		RowHandle rowHandle = (RowHandle) slotHandle.get(j);
    	        	    		RowChecker checker = new RowChecker(rowHandle);
    	        	            if (!checker.isChartRow()) {
    	        	            	RowHelper rowHelper = getRowHelper(groupLevel, true, j);
    	        	            	if (rowHelper != null) {
    	        	            		DataItemHandle dataItemHandle = (DataItemHandle) rowHelper.getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
    	        	            		if (dataItemHandle != null)
    	        	            			return dataItemHandle.getResultSetColumn();
    	        	            	}
    	        	            }
    	        	    	}
    	    			}
    	    		}
        		} else {
        			groupCount = getErniGroupCount();
                	LabelHandle labelHandle;
                    // For measure columns the value is read from the innermost group header row 0,
                    // or from table header row 0 when groupCount is 0 (level -1).
                    RowHelper rowHelper = getRowHelper(groupCount - 1, true, 0);
                    CellHelper cellHelper = rowHelper.getCellHelper(columnIndex);
                    
                    if (groupCount <= 0) {
                        labelHandle = (LabelHandle) cellHelper.getElementHandle(ReportIdType.Label);
                        // Without groups the measure column is identified by a label property
                        // rather than a data item.
                        return labelHandle == null ? null : (String) labelHandle.getProperty("__erni_summary_table_binding_name");
                    }
                    DataItemHandle dataItemHandle = (DataItemHandle) cellHelper.getElementHandle(ReportIdType.Data);
                    if (dataItemHandle != null)
                        return dataItemHandle.getResultSetColumn();
        		}
    		} else {//measure table
	    		int cntFooterRows = tableHandle.getFooter().getCount();
	    		for (int i = 0; i < cntFooterRows; i++) {
	    	    	DataItemHandle dataItemHandle = (DataItemHandle) getRowHelper(-1, false, i).getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
	        		if (dataItemHandle != null) {
	        			String bindingName = dataItemHandle.getResultSetColumn();
	    	    		// Unless keepAggregation is set, the aggregation prefix is stripped to
	    	    		// give the underlying column name.
	    	    		return keepAggregation ? bindingName 
	    	    				: AggregationUtil.getColumnNameFromAggregationColumn(bindingName, AggregationUtil.getAggregationFunctionFromAggregationColumn(bindingName), null);
	        		}
	    		}
    		}
    	}

        // Plain tables, and summary lookups that found nothing, fall back to the first data item
        // in the detail rows.
        DataItemHandle dataItemHandle = getDetailDataItem(columnIndex, null);
        if (dataItemHandle != null)
            return dataItemHandle.getResultSetColumn();

        return null;
    }
    
    public int getSummaryTableDimensionAndAttributesCountInGroupLevel(int groupLevel) {
    	if (groupLevel < 0) {
    		groupLevel = getErniGroupCount() - 1;
    	}
		// A negative groupLevel means the innermost ERNI group.
		return getColumnCount() - getSummaryTableMeasureColumnCount(groupLevel);
    }
    
    /**
     * Returns count of dimension and attribute columns in the summary table.
     * 
     * @return
     */
    public int getSummaryTableDimensionAndAttributesCount() {
    	return getColumnCount() - getSummaryTableMeasureColumnCount(getErniGroupCount() - 1);
    }

    /**
     * Returns the number of the measures.
     * 
     * @return
     */
    public int getSummaryTableMeasureColumnCount(int groupLevel) {
    	//special, for measure table
    	if (getErniGroupCount() == 0) {
    		// With no ERNI groups every column except independent attributes counts as a measure.
    		int cntDimension = getColumnCount();
    	    for (int i = 0; i < getColumnCount(); i++) {
		    	if (isIndependentAttributeColumn(i)) 
		    		cntDimension--;
		    }
	    	return cntDimension;
    	}
    	
    	TableHandle tableHandle = (TableHandle) getTableHandle();
    	DatasetAdapter adapter;
    	try {
			adapter = DatasetAdapter.getDatasetAdapter(tableHandle.getDataSet(), rptDesignHandle);
		} catch (ExecutionException e) {
    		e.printStackTrace();
    		// -1 signals that no adapter could be obtained; callers subtracting it from the column
    		// count get one more than the column count.
    		return -1;
		}
    	int count = 0;
    	
    	int groupCount = getErniGroupCount();
    	
    	String bindingName = null;
		String expression = null;
		TableBoundDataColumn column = null;
        DataItemHandle dataItemHandle = null;
    	
        RowHelper rowHelper = getRowHelper(groupLevel, true, 0);
        // Walks from the rightmost cell leftward and stops at the first data-set field that is not
        // a measure; columns below groupCount are never examined. Empty cells count as measures
        // unless they are independent attribute columns.
        for (int i = rowHelper.getCellsCount() - 1; i >= groupCount; i--) {
        	dataItemHandle = (DataItemHandle) rowHelper.getCellHelper(i).getElementHandle(ReportIdType.Data);
        	if (dataItemHandle == null) {
        		if (!isIndependentAttributeColumn(i))
    			count++;
        		continue;
        	} else {
        		bindingName = (String) dataItemHandle.getProperty("resultSetColumn");
        		column = null;
				try {
					column = getDataBindingHelper().getBindingByName(null, false, false, bindingName);
				} catch (SemanticException e) {
					e.printStackTrace();
				}
        	}
        	if (column != null) {
				expression = column.getExpression(); 
	    		if (JSExpressionUtil.isDataSetRowField(expression)) {
	    			String name = JSExpressionUtil.expression2DataField(expression);
	    	    	// A non-measure field ends the trailing measure block, so measures to its left
	    	    	// are not counted.
	    	    	if (!"measure".equalsIgnoreCase(adapter.getColumnAnalysisType(name)))
	    	    		return count;
	    			count++;
	    		} else
	    			count++;
        	}
        }
        return count;
    }

    /** get the count of independent attribute columns
     * @return
     */
    public int getIndependentAttributeCount() {
    	int cnt = 0;
    	int cntColumns = getColumnCount();
        for (int i = 0; i < cntColumns; i++) {
            if (isIndependentAttributeColumn(i)) {
            	cnt++;
            }
        }
        return cnt;
    }
    
    /** 
     * 
     * @return
     */
    public ReportElementHandle getTableHandle() {
        return this.tableHandle;
    }

    public DataBindingHelper getDataBindingHelper() {
      if (dataBindingHelper == null) {
        dataBindingHelper = new DataBindingHelper(tableHandle);
      }
      return dataBindingHelper;
    }

    /**
     * Get the first row in detail slot.
     * 
     * @return
     */
    public RowHandle getFirstDetailRow() {
        SlotHandle detail = tableHandle.getDetail();
        if (detail.getCount() > 0) {
        	return (RowHandle) detail.get(0);
        } else
        	return null;
    }

    /**
     * Get all detail rows in the detail slot.
     * 
     * @return
     */
    public RowHandle[] getDetailRows() {
        SlotHandle detail = tableHandle.getDetail();
        RowHandle[] rows = new RowHandle[detail.getCount()];
        
        int i = 0;
        // Rows are copied in slot order into an array sized to the slot count.
        for (Iterator iterator = detail.getContents().iterator(); iterator.hasNext(); i++) {
        	rows[i] = (RowHandle) iterator.next();
        }
        return rows;
    }

    private List<DataDetail> getDataItemInIndependentAttributeColumn(int columnIndex) {
        List<DataDetail> list = new ArrayList<DataDetail>();
    	int cntHeaderRows = tableHandle.getHeader().getCount();
		for (int i = 0; i < cntHeaderRows; i++) {
	    	DataItemHandle dataItemHandle = (DataItemHandle) getRowHelper(-1, true, i).getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
    		if (dataItemHandle != null) {
    			String cmpColumnName = dataItemHandle.getResultSetColumn();
    			
    			String columnAlias = cmpColumnName;
    			
    			ComputedColumnHandle cp = getDataBindingHelper().getBindingColumnHandle(cmpColumnName);
    			if (cp != null && cp.getDisplayName() != null)
    				columnAlias = cp.getDisplayName();

    			list.add(new DataDetail(cmpColumnName, columnAlias, dataItemHandle.getID()));
    		}
		}
		return list;
    }
    
    /**
     * Get report item ids and column names in column.
     * <br>
     * <b>Note: it is different from getResultSetColumn(int)</b>
     * 
     * @param columnIndex
     * @return
     */
    public List<DataDetail> getDataItemInColumn(int columnIndex) {
        if (tableHandle.isSummaryTable()) {
        	List<DataDetail> list = new ArrayList<DataDetail>();

        	int groupCount = getErniGroupCount();

        	int dimensionAndAttributesCount = getSummaryTableDimensionAndAttributesCount();
        	if (columnIndex < dimensionAndAttributesCount) {
        		list = getDataItemInIndependentAttributeColumn(columnIndex);
        		if (!list.isEmpty())
        			return list;
        	}    
        	
        	RowHelper rowHelper;
        	if (groupCount == 0) {
        		SlotHandle footerHandle = tableHandle.getFooter();
        		for (int i = 0; i < footerHandle.getCount(); i++) {
        			rowHelper = getRowHelper(-1, false, i);
        			if (rowHelper == null)
        				continue;
        			DesignElementHandle eleHandle = rowHelper.getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
					if (eleHandle instanceof DataItemHandle) {//Data
						String cmpColumnName = ((DataItemHandle) eleHandle).getResultSetColumn();
						String columnAlias = cmpColumnName; 
				    	String functionType = AggregationUtil.getAggregationFunctionFromAggregationColumn(cmpColumnName);
				    	// The underlying column name is the text after the aggregation function
				    	// name plus one separator character; this assumes the function name occurs
				    	// in the binding name, otherwise indexOf returns -1 and the substring is
				    	// misaligned.
				    	String columnName = cmpColumnName.substring(cmpColumnName.indexOf(functionType) + functionType.length() + 1);
				        ComputedColumnHandle cp = getDataBindingHelper().getBindingColumnHandle(columnName);
				        if (cp != null && cp.getDisplayName() != null)
				        	columnAlias = cp.getDisplayName();
				        list.add(new DataDetail(columnName, columnAlias, eleHandle.getID()));
					}
					continue;
        		}
        		return list;
        	} else if (columnIndex < dimensionAndAttributesCount) {
        		for (int i = 0; i < groupCount; i++) {
        			int cntHeaderRows = ((TableGroupHandle) tableHandle.getGroups().get(i)).getHeader().getCount();
            		for (int j = 0; j < cntHeaderRows; j++) {
            			DesignElementHandle eleHandle = getRowHelper(i, true, j).getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
	    				if (eleHandle instanceof DataItemHandle) {//Data
	    					String cmpColumnName = ((DataItemHandle) eleHandle).getResultSetColumn();
				    		list.add(new DataDetail(cmpColumnName, cmpColumnName, eleHandle.getID()));
	    				}
            		}
            		// The first group level whose headers hold data items in this column supplies
            		// the whole result.
            		if (list.size() > 0)
            			return list;
        		}
        	} else {
        		int cntHeaderRows = ((TableGroupHandle) tableHandle.getGroups().get(groupCount - 1)).getHeader().getCount();
	    		for (int j = 0; j < cntHeaderRows; j++) {
	    			rowHelper = getRowHelper(groupCount - 1, true, j);
    				CellHelper cellHelper = rowHelper.getCellHelper(columnIndex);
        			List list1 = new ArrayList();
        			cellHelper.getAllDataItem(list1);
    	        	for (Object tempObj : list1) {
    	        		if (tempObj instanceof DataItemHandle) {//Data
    	        			String cmpColumnName = ((DataItemHandle) tempObj).getResultSetColumn();
    	    				String columnAlias = cmpColumnName;
    	            		
    	    	    		ComputedColumnHandle cp = getDataBindingHelper().getBindingColumnHandle(cmpColumnName);
    	    				if (cp != null && cp.getDisplayName() != null)
    	    					columnAlias = cp.getDisplayName();

    	    				list.add(new DataDetail(cmpColumnName, columnAlias, ((DataItemHandle) tempObj).getID()));
    	        		}
    	        	}
	    		}
	    		return list;
        	}
    		return list;
        }
 
    	List<DataDetail> list = new ArrayList<DataDetail>();
    	int cntRows = getDetailRowCount();
        DataItemHandle dataItemHandle;
        String fieldName;
        String columnAlias;
    	for (int i = 0; i < cntRows; i++) {
    		dataItemHandle = getDetailDataItem(columnIndex, i);
    		if (dataItemHandle != null) {
    			fieldName = dataItemHandle.getResultSetColumn();
    			// Uses the field, not the constructor-supplied helper lazily created elsewhere; a
    			// null dataBindingHelper throws here.
    			columnAlias = dataBindingHelper.getFieldDisplayName(fieldName);
    			if (columnAlias == null) {
    				columnAlias = fieldName;
    			}
    			list.add(new DataDetail(fieldName, columnAlias, dataItemHandle.getID()));
    		}
    	}
		return list;
    }
    
    /**
     * Get the list items which are the bindingName in column corresponding to dataItem binding and aggregation column binding name in summary table.
     * 
     * @param columnIndex
     * @return
     */
    public List<String> getDataBindingNamesInColumn(int columnIndex) {
    	return getDataBindingNamesInColumn(columnIndex, false);
    }
    /**
     * @param useResultSet true to return the result set column names of the footer data items
     *        instead of the binding names of their expressions
     * @return
     */
    public List<String> getDataBindingNamesInColumn(int columnIndex, boolean useResultSet) {
    	List<String> list = new ArrayList<String>();
        
    	if (tableHandle.isSummaryTable()) {
    		int groupCount = getErniGroupCount();
    		DataItemHandle dataItemHandle;
    		
        	// An independent attribute column yields only the binding from the last table header
        	// row.
        	String cmpColumnName = getDatabindingIfIndependedntColumn(columnIndex);
        	if (cmpColumnName != null) {
    			list.add(cmpColumnName);
    			return list;
        	}
        	
        	int cntDimensionAndAttributes = getSummaryTableDimensionAndAttributesCount();
        	if (columnIndex < cntDimensionAndAttributes) {
        		int cntHeaderRows;
        		for (int i = 0; i < groupCount; i++) {
        			cntHeaderRows = ((TableGroupHandle) tableHandle.getGroups().get(i)).getHeader().getCount();
            		for (int j = 0; j < cntHeaderRows; j++) {
                    	dataItemHandle = (DataItemHandle) getRowHelper(i, true, j).getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
                		if (dataItemHandle != null) {
                			list.add(dataItemHandle.getResultSetColumn());
                			return list;
                		}
            		}
        		}
        	} else if (groupCount > 0) {
        		int cntHeaderRows = ((TableGroupHandle) tableHandle.getGroups().get(groupCount - 1)).getHeader().getCount();
        		for (int j = 0; j < cntHeaderRows; j++) {
            		dataItemHandle = (DataItemHandle) getRowHelper(groupCount - 1, true, j).getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
            		if (dataItemHandle != null) {
            			list.add(dataItemHandle.getResultSetColumn());
            		}
        		}
        	} else {
	    		int cntFooterRows = tableHandle.getFooter().getCount();
        		for (int i = 0; i < cntFooterRows; i++) {
		    		dataItemHandle = (DataItemHandle) getRowHelper(-1, false, i).getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
	        		if (dataItemHandle != null) {
	        			cmpColumnName = dataItemHandle.getResultSetColumn();
	        			
	        			TableBoundDataColumn column = null;
	    				try {
							column = getDataBindingHelper().getBindingByName(null, false, false, cmpColumnName);
						} catch (SemanticException e) {
							e.printStackTrace();
						}
						
		        		if (column != null) {
		        			if (useResultSet)
		        				list.add(cmpColumnName);
		        			else
		        				list.add(JSExpressionUtil.expression2BindingName(column.getExpression()));
		        		}
	        		}
        		}
        	}
    		return list;
    	}

    	ColumnHandle cHandle = (ColumnHandle) tableHandle.getColumns().get(columnIndex);
    	
    	DataItemHandle dataHandle;
    	int cntRows;
    	
    	cntRows = getDetailRowCount();
    	for (int i = 0; i < cntRows; i++) {
    		dataHandle = getDetailDataItem(columnIndex, i);
    		if (dataHandle != null) {
                list.add(dataHandle.getResultSetColumn());
            } else {    
    			// These getter calls discard their results and have no effect on the list.
    			cHandle.getName();
    			cHandle.getDisplayLabel();
    			cHandle.getDisplayName();
    			cHandle.getComments();
    		}
    	}
    			
		// In the non-summary branch only detail rows holding a data item contribute names; rows
		// without one add nothing, so the list can be shorter than the detail row count or empty.
		return list;
    }

    /** find a group header in BIRT group level. (ERNI Dimension)
     * @param columnIndex
     * @return
     */
    public int findGroupHeaderInGroupLevelByColumnIndex(int columnIndex) {
    	// Outside summary tables the column index is treated directly as a group level.
    	int groupLevel = columnIndex;
    	if (isSummaryTable()) {
    		int groupCount = getErniGroupCount();
	    	for (int i = 0; i < groupCount; i++) {
	    		int cntHeaderRows = ((TableGroupHandle) tableHandle.getGroups().get(i)).getHeader().getCount();
        		for (int j = 0; j < cntHeaderRows; j++) {
	    			CellHelper cellHelper = getRowHelper(i, true, j).getCellHelper(columnIndex);
		        	DataItemHandle dataItemHandle = (DataItemHandle) cellHelper.getElementHandle(ReportIdType.Data);
		    		if (cellHelper != null && dataItemHandle != null)
		    			return i;
	        	}
	    	}
    	}
    	return findGroupHeaderInGroupLevelByGroupLevel(groupLevel);
    }
    
    /** find a group header in BIRT group level. (ERNI Dimension)
     * @param groupLevel The group level should be the group level of the attribute
     * @return
     */
    public int findGroupHeaderInGroupLevelByGroupLevel(int groupLevel) {
        int birtGroupCount = getBirtGroupCount();
        int colCount = groupLevel;
        
        // With a single BIRT group that group always holds the header.
        if (birtGroupCount == 1) {
            return 0;
        }

        CellHelper cell;
        // Searches from the given level inward for the first group whose header row 0 has a data
        // item in the column with the same number as the level.
        for (int i = colCount; i < birtGroupCount; i++) {
            cell = getRowHelper(i, true, 0).getCellHelper(colCount);
            if (cell != null && cell.getElementHandle(ReportIdType.Data) instanceof DataItemHandle)
                return i;
        }

        // Levels past the last group clamp to the innermost group.
        if (colCount >= birtGroupCount)
            return birtGroupCount - 1;

        return colCount;
    }

    /** find the first detail cell with empty slot. If not found, return null. This usually
     * is used as the insertion place for new item.
     * @param columnIndex
     * @return
     */
    public CellHelper getFirstEmptyDetailCell(int columnIndex) {
        int detailRowCount = getDetailRowCount();
        CellHelper cell;
        int i;

        for (i = 0; i < detailRowCount; i++) {
            cell = getDetailCell(i, columnIndex);
            // getDetailCell can return null for a column the row lacks, which throws here.
            if (cell.isEmpty())
                return cell;
        }

        return null;
    }

    /** find a data item in report by the bindingName, which is the normalized name for IO dataset in reporting dataset.
     * <p>
     * It first searches the columns of the table for a column holding the binding. If not found,
     * then it searches the groups by the binding name.
     * If not found, it returns null, or the data item is returned.
     *
     * @param bindingName
     * @return the first DataItemHandle as the binding item.
     * @throws ExecutionException if the bindingName input is invalid.
	 * @throws SemanticException 
     */
    public DataItemHandle getBoundDataItem(String bindingName) throws ExecutionException, SemanticException {
        if (bindingName == null || bindingName.length() == 0)
            throw new ExecutionException("Invalid binding encountered.", null);

        // Passing null searches every column regardless of type.
        int column = getColumnIndexByResultSetColumn(bindingName, null);

        // a column holding the binding was found
        if (column >= 0 && column < tableHandle.getColumnCount()) {
            return getDetailDataItem(column, bindingName);
        }

        // or find group by bindingName
        GroupHandle group = getGroupHandleByDataBindingName(bindingName);
        if (group != null) {
            // column is -1 or out of range here, so the group helper gets that value as its level.
            return new GroupHelper(group, column, this, rptDesignHandle).getGroupHeaderKeyItem();
        }

        return null;
    }

    /** Get the column index by bindingName
     * curently all normalized resultset column is used, whatever the column is dimension/attribute/measure. 
     * -1 will be returned if nothing found.
     * @param bindingName binding name
     * @param measuresOnly true for measures only; false for all non-measures
     * @return
     * @throws ExecutionException if the bindingName is invalid
     */
    private int getColumnIndexByResultSetColumn(String bindingName, Boolean measuresOnly)
        throws ExecutionException {
        String column;
        if (bindingName == null || bindingName.trim().length() == 0) {
            throw new ExecutionException("Name of ResultSetColumn is not specified.", null);
        }
        int startColumn = 0;
        int endColumn = getColumnCount() - 1;
        int foundColumn = -1;

        if (measuresOnly != null) {
            // TRUE restricts the search to columns from the ERNI group count on, FALSE to columns
            // before it.
            if (Boolean.TRUE.equals(measuresOnly))
                startColumn = getErniGroupCount();
            else
                endColumn = getErniGroupCount() - 1;
        }

        for (int i = startColumn; i <= endColumn; i++) {
            column = getResultSetColumn(i);
            if (bindingName.equals(column)) {
                foundColumn = i;
                break;
            }
        }

        return foundColumn;
    }
    
    public boolean isSummaryTable() {
    	return this.tableHandle.isSummaryTable();
    }
    
    /**
     * Gets the group level of the information of the specified field.
     * <br>
     * This method only checks field for group binding to report, and can not be used for 
     * measure table.
     * 
     * @param fieldName
     * @return -1 if no group matches
     */
    public int getSummaryTableRealGroupLevel(String fieldName) {
        SlotHandle groups = tableHandle.getGroups();
        String groupColumnName = null;
        TableBoundDataColumn column = null;
        DatasetAdapter adapter = getDatasetAdapter();

        for (int groupLevel = 0; groupLevel < groups.getCount(); groupLevel++) {
            groupColumnName = ((TableGroupHandle) groups.get(groupLevel)).getName();
            
	        // For IO-optimized data sets the field name is normalized and each group name is
	        // resolved through its binding to the underlying data field; other adapters compare
	        // group names directly.
	        if(adapter instanceof OptimizedIODatasetAdapter) {
                //normalize the fieldName and resolve the field of the group
	        	fieldName = getNormalizedFieldNameIfIODataset(adapter, fieldName);
                column = null;
            	try {
            		column = getDataBindingHelper().getSummaryTableBindingByGroupName(null, false, false, groupColumnName);
				} catch (SemanticException e) {
					e.printStackTrace();
				}
                
                if (column != null)
                	groupColumnName = JSExpressionUtil.expression2DataField(column.getExpression());
            	else {
            		column = ERNISessionInfo.getContext()
            			.getDesignInfo()
            			.getTableBoundDataColumn(groupColumnName);
            		if (column != null)
            			groupColumnName = JSExpressionUtil.expression2DataField(column.getExpression());
            	}
            }
	        if (groupColumnName != null && groupColumnName.equals(fieldName))
	        	return groupLevel;
        }
        return -1;
    }
    
    /**
     * Returns the corresponding column index of info specified by group level.
     * 
     * @param groupLevel
     * @return
     */
    public int getColumnIndexByGroupLevel(int groupLevel) {
    	int groupIndex = -1;
        int dimensionAndAttributesCount = getSummaryTableDimensionAndAttributesCount();
        for (int i = 0; i < dimensionAndAttributesCount; i++) {
        	if (!isGroupColumn(i))
        		continue;
            if (++groupIndex == groupLevel) {
            	return i;
            }
        }
        assert false;
        return groupLevel;
    }
    
    /**
     * Get the spec fields of dependent attribute columns corresponding to
     * a dimension column
     * 
     * @param columnIndex: column index
     * @param ignoreNormalAttribute: Whether normal attribute column is ignored? TRUE for ignored
     * @return indexes of dependent attribute columns
     * @throws SemanticException 
     * @throws ExecutionException 
     */
    public ArrayList<Integer> getDependentAttributeColumns (int columnIndex, boolean ignoreNormalAttribute)
    		throws SemanticException, ExecutionException {
    	boolean isDimensionColumn = isDimensionColumn(columnIndex);
    	ArrayList<Integer> attributeColumnIndexes = new ArrayList<Integer>();
    	
    	if (isDimensionColumn) {
    		String dimension = getColumnFieldName(columnIndex);
    		int cnt = getSummaryTableDimensionAndAttributesCountInGroupLevel(getSummaryTableRealGroupLevel(dimension));
    		// Dependent attributes must immediately follow their dimension; the first non-matching
    		// column ends the run.
    		for (int i = columnIndex + 1; i < cnt; i++) {
    			if (isDependentAttributeColumn(i, dimension)) {
        			attributeColumnIndexes.add(i);
        		} else
        			break;
    		}
    	} else if (ignoreNormalAttribute) {
    		String attribute = getColumnFieldName(columnIndex);
    		String dimension = getDatasetAdapter().getAssociatedDimension(attribute);
    		int cnt = getSummaryTableDimensionAndAttributesCountInGroupLevel(getSummaryTableRealGroupLevel(dimension));
    		for (int i = columnIndex + 1; i < cnt; i++) {
    			if (isDependentAttributeColumn(i, dimension)) {
        			attributeColumnIndexes.add(i);
        		} else
        			break;
    		}
    	}
		return attributeColumnIndexes;
	}
    
    /**
     * Check if a column is an attribute column associated with the given dimension
     * 
     * @param columnIndex
     * @param dimension
     * @return
     */
    public boolean isDependentAttributeColumn(int columnIndex, String dimension) throws ExecutionException, SemanticException {
    	List bindingNames = getDataBindingNamesInColumn(columnIndex);
        assert (bindingNames != null && bindingNames.size() > 0);
        if (bindingNames == null || bindingNames.size() <= 0)
        	return false;

    	String bindingName = (String) bindingNames.get(0);
    	// A missing binding makes getBindingByName return null and this line throw.
    	String expression = getDataBindingHelper().getBindingByName(null, false, false, bindingName).getExpression();
    	String attribute = JSExpressionUtil.expression2DataField(expression);
        DatasetAdapter adapter = getDatasetAdapter();
    	String attributeType = adapter.getColumnAnalysisType(attribute);
    	if (!"attribute".equalsIgnoreCase(attributeType))
    		return false;

    	dimension = getNormalizedFieldNameIfIODataset(adapter, dimension);

    	//check the association
    	String associatedDimension = adapter.getAssociatedDimension(attribute);
    	// With a known association, it decides alone; otherwise the method returns false whether
    	// or not the dimension is found in a group header.
    	if (associatedDimension != null)
    		return dimension.equals(associatedDimension);
    	else {
    		//check the dimension of attribute is the same as attribute
    		dimension = IOUtil.getColumnNameFromNormalizedIOColumnName(dimension);

            for (int i = 0; i < getBirtGroupCount(); i++) {
            	int cntGroupHeader = ((TableGroupHandle) tableHandle.getGroups().get(i)).getHeader().getCount();
        		for (int j = 0; j < cntGroupHeader; j++) {
	        		DataItemHandle handle = (DataItemHandle) getRowHelper(i, true, j).getCellHelper(0).getElementHandle(ReportIdType.Data);
	        		if (handle != null) {
	        			String cmpColumnName = handle.getResultSetColumn();
	        	    	if (dimension != null && dimension.equals(cmpColumnName)) {
	        	    		return false;
	        	    	}
	        		} 
        		}
            }
    	}
    	return false;
    }
    
    /**
     * Validate whether a column is group column.
     * <br>
     * Every group column should be in group level. And attribute column should not, including
     * dependent attribute column and independent attribute column. 
     * <br>
     * For attribute column, other dependent attribute column before will treat it as group column, if it is
     * independent attribute column. And dependent attribute column is not group column.
     * 
     * @param columnIndex
     * @return
     */
    public boolean isGroupColumn(int columnIndex) {
        int groupCount = getErniGroupCount();
         
    	//Filter other column, include measure column
        if (columnIndex >= getSummaryTableDimensionAndAttributesCount() || isIndependentAttributeColumn(columnIndex))
            return false;
    	
        DataItemHandle dataItemHandle = null;
        TableGroupHandle tableGroup = null;
        
        RowHelper rowHelper;
        String fieldName = null;
        TableBoundDataColumn column = null;
		for (int j = 0; j < groupCount; j++) {
			tableGroup = (TableGroupHandle) tableHandle.getGroups().get(j);
            
			int cntHeaderRows = tableGroup.getHeader().getCount();
			for (int i = 0; i < cntHeaderRows; i++) {
	            rowHelper = getRowHelper(j, true, i);
	        	dataItemHandle = (DataItemHandle) rowHelper.getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
	        	if (dataItemHandle == null)
	        		continue;
	        	
                fieldName = dataItemHandle.getResultSetColumn();
	    		assert (fieldName != null);
	        	if (fieldName == null)
	        		continue;
	        	column = null;
	        	try {
	        		column = getDataBindingHelper().getBindingByName(null, false, false, fieldName);
                    // column may be null when the binding is unknown, which throws here.
                    fieldName = JSExpressionUtil.expression2DataField(column.getExpression());
	        		if (fieldName == null)
	        			return false;
				} catch (SemanticException e) {
					e.printStackTrace();
				}
	        	String type = getDatasetAdapter().getColumnAnalysisType(fieldName);
	            if (type == null) {
	            	String gFiledName = ExpressionUtil.expression2BindingName(tableGroup.getExpressionProperty("keyExpr"));
	            	if (gFiledName != null && gFiledName.equals(fieldName))
	            		return true;
	            }
	        	if ("dimension".equalsIgnoreCase(type)) {
	                return true;
	            } else if ("attribute".equalsIgnoreCase(type)) {
	                // An attribute in the first column has no preceding dimension and starts its
	                // own group.
	                if (columnIndex == 0) {
	                    return true;
	                }
                    // no data item in the previous column, then return true
                    String associatedDim = getDatasetAdapter().getAssociatedDimension(fieldName);
                    DataItemHandle dataItemHandlePre = (DataItemHandle) rowHelper.getCellHelper(columnIndex - 1).getElementHandle(ReportIdType.Data);
                    if ( dataItemHandlePre == null ) {
                        return true;
                    }
                    String preBindingName = dataItemHandlePre.getResultSetColumn();
                    String preField = preBindingName;
                    try {
                        column = getDataBindingHelper().getBindingByName(null, false, false, preBindingName);
                        preField = JSExpressionUtil.expression2DataField(column.getExpression());
                        if (preField == null)
                            return false;
                    } catch (SemanticException e) {
                        e.printStackTrace();
                    }
                    // the bindingName has no corresponding field in dataset
                    if (column == null && associatedDim == null) {
                        return false;
                    } else {
                        // the previous column is the associated dimension
                        if (preField.equals(associatedDim)) {
                            return false;
                        } else {
                            //if previous column is independant attribute, return true
                            if (isIndependentAttributeColumn(columnIndex - 1)) {
                                return true;
                            }
                            String preAssociatedDim = getDatasetAdapter().getAssociatedDimension(preField);
                            // Two consecutive attributes of the same dimension share a group.
                            if ( preAssociatedDim != null && preAssociatedDim.equals(associatedDim) ) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
	            }
	    	}
		}
    	return false;
    }
    
    /**
     * Gets whether a column is dimension column.
     * 
     * @param columnIndex
     * @return
     */
    public boolean isDimensionColumn(int columnIndex) {
        //Filter other column, include measure column
        if (columnIndex >= getSummaryTableDimensionAndAttributesCount() || isIndependentAttributeColumn(columnIndex))
            return false;
    	
    	//Filter not dimension column
    	String fieldName = getColumnFieldName(columnIndex);
    	String type = getDatasetAdapter().getColumnAnalysisType(fieldName);
    	return "dimension".equalsIgnoreCase(type);
    }
    
    /**
     * Get binding name of report
     * 
     * @param column
     * @return
     */
    public String getColumnBindingName(int column) {
    	List bindingNames = getDataBindingNamesInColumn(column);
    	if (bindingNames.size() > 0) {
    		return (String) bindingNames.get(0);
	    }
	    return null;
    }
    
    /**
     * Get corresponding field name for input column.
     * <br>
     * The field is taken from the expression of the first binding in the column.
     * 
     * @param column
     * @return
     */
    public String getColumnFieldName(int column) {
    	String bindingName = null;
        
    	List bindingNames = getDataBindingNamesInColumn(column);
    	if (bindingNames.size() > 0) {
    		bindingName = (String) bindingNames.get(0);
	    }

    	if (bindingName == null)
    		return null;
    	
    	TableBoundDataColumn bindingColumn = null;
		try {
			bindingColumn = getDataBindingHelper().getBindingByName(null, false, false, bindingName);
		} catch (SemanticException e) {}
		if (bindingColumn == null) {
			bindingColumn = ERNISessionInfo.getContext()
					.getDesignInfo()
					.getTableBoundDataColumn(bindingName);
		    if (bindingColumn != null) {
		    	return JSExpressionUtil.expression2DataField(bindingColumn.getExpression());
		    }
		    return null;
		}
    	return JSExpressionUtil.expression2DataField(bindingColumn.getExpression());
    }
    
    /**
     * Gets the group level of the dimension the specified column belongs to.
     * 
     * @param columnIndex
     * @return -1 --Not dimension
     */
    public int getDimensionOrAttributeColumnInGroupLevel(int columnIndex) {
    	int columnGrouplevel = 0;
    	String fieldName = getColumnFieldName(columnIndex);
    	
    	try {
			//attribute column
			if (!isDimensionColumn(columnIndex)) {
				fieldName = getBelongingDimensionColumnName(fieldName);
				if (fieldName == null) {//normal attribute column
					// Normal attributes inherit the level of the nearest column to the left;
					// column 0 falls through to a direct field lookup.
					if (columnIndex - 1 >= 0 )
						return getDimensionOrAttributeColumnInGroupLevel(columnIndex - 1);
				} else {//dependent attribute column
					for (int i = 0; i < getBirtGroupCount(); i++) {
						String name = tableHandle.getGroups().get(i).getName();
						if (name.equals(fieldName)) {
							return i;
					    }
				    }
				}
    		}
    	} catch (ExecutionException e) {
    		e.printStackTrace();
    	}
    	return getSummaryTableRealGroupLevel(fieldName);
    }

    private String getBelongingDimensionColumnName(String columnName) throws ExecutionException {
        return getDatasetAdapter().getAssociatedDimension(columnName);
    }
    
    private DatasetAdapter getDatasetAdapter() {
        try {
			return DatasetAdapter.getDatasetAdapter(tableHandle.getDataSet(), rptDesignHandle);
        } catch (ExecutionException e) {
        	e.printStackTrace();
		}
        // Failure to build the adapter returns null, and most callers dereference it.
        return null;
    }
    
    /**
     * Check whether the column is an independent attribute column which
     * belongs to no any dimension.
     * 
     * @param columnIndex
     * @return
     */
    public boolean isIndependentAttributeColumn(int columnIndex) {
    	if (!isSummaryTable())
    		return false;
    	
		int cntHeaderRows = tableHandle.getHeader().getCount();
		for (int i = 0; i < cntHeaderRows; i++) {
			// A data item in any table header row in this column marks it as independent; plain
			// tables never have one.
			CellHelper cellHelper = getRowHelper(-1, true, i).getCellHelper(columnIndex); 
			if (cellHelper != null) {
				DataItemHandle dataItemHandle = (DataItemHandle) cellHelper.getElementHandle(ReportIdType.Data);
		        if (dataItemHandle != null)
		            return true;
			}
	    }
	    return false;
    }
    
    /**
     * Returns the binding name of the column if it is an independent attribute
     * column, otherwise null.
     * 
     * @param columnIndex
     * @return
     */
    public String getDatabindingIfIndependedntColumn(int columnIndex) {
        // Only the last header row is checked; an empty header gives index -1 and a null row
        // helper, which throws.
        DataItemHandle dataItemHandle = (DataItemHandle) getRowHelper(-1, true, tableHandle.getHeader().getCount() - 1).getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
        if (dataItemHandle != null)
            return dataItemHandle.getResultSetColumn();
        return null;
    }
    
    /**
     * Gets the real group level and can be used to check if the column is a
     * group column.
     * <br>
     * The group level can be used direct for get information of dimension and
     * attribute, not measure.
     * 
     * @param columnIndex
     * @return
     */
    public int getSummaryTableGroupLevel(int columnIndex) {
    	int groupLevel = -1;

		for (int i = columnIndex; i >= 0; i--) {
			if (isIndependentAttributeColumn(i))
				continue;
			
			String fieldName = getColumnFieldName(i);
			if (fieldName == null)
				continue;
			DatasetAdapter datasetAdapter = getDatasetAdapter();
			if ("attribute".equalsIgnoreCase(datasetAdapter.getColumnAnalysisType(fieldName)))
		    	fieldName = datasetAdapter.getAssociatedDimension(fieldName);
		    // Returns on the first column found at or left of columnIndex with a field;
		    // independent attributes and columns without a field are skipped.
		    return getSummaryTableGroupLevel(fieldName);
		}
	    return groupLevel;
    }
    
    /**
     * Get the group level by field name, which is normalized for IO dataset.
     * For attribute fields the level of the associated dimension is returned.
     * 
     * @param fieldName
     * @return -1 --Not group key
     */
    public int getSummaryTableGroupLevel(String fieldName) {
    	if ("attribute".equalsIgnoreCase(getDatasetAdapter().getColumnAnalysisType(fieldName))) {
    		DatasetAdapter datasetAdapter = getDatasetAdapter();
    		fieldName = getNormalizedFieldNameIfIODataset(datasetAdapter, fieldName);
    		fieldName = datasetAdapter.getAssociatedDimension(fieldName);
    		if (fieldName == null)
    			return -1;
    	}
    	return getSummaryTableRealGroupLevel(fieldName);
    }
    
    public String getColumnNameFromNormalizedIOColumnName(DatasetAdapter datasetAdapter, String columnName) {
    	// Only valid normalized names of IO-optimized data sets are denormalized and unquoted; all
    	// others pass through unchanged.
    	if (datasetAdapter instanceof OptimizedIODatasetAdapter && IOUtil.isValidNormalizedIOColumnName(columnName))
    		return IdentifierUtil.removeQuotes(IOUtil.getColumnNameFromNormalizedIOColumnName(columnName));
        return columnName;
    }
    
    /**
     * @param datasetAdapter
     * @param columnName
     * @return
     */
    public String getNormalizedFieldNameIfIODataset(DatasetAdapter datasetAdapter, String columnName) {
    	// Names already in normalized form are kept to avoid normalizing twice.
    	if (datasetAdapter instanceof OptimizedIODatasetAdapter && !IOUtil.isValidNormalizedIOColumnName(columnName))
    		return ((OptimizedIODatasetAdapter) datasetAdapter).getNormalizedFieldName(columnName);
    	return columnName;
    }
    
    public boolean isCollapsedGroup(int groupLevel) {
    	TableGroupHandle tableGroup = (TableGroupHandle) tableHandle.getGroups().get(groupLevel);
    	String collapsedGroupType = (String) tableGroup.getProperty("collapsedGroupType");
    	// A group counts as collapsed only for these two exact case-sensitive values.
    	if ("Attribute".equals(collapsedGroupType)
    			|| "Dimension".equals(collapsedGroupType))
    		return true;
    	return false;
    }
}
