package com.obvivio.erni.controller.adapter;
import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.helper.util.StyleUtil;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.adapter.layout.SlotChecker;
import com.obvivio.erni.controller.adapter.layout.TableChecker;
import com.obvivio.erni.controller.datatype.TableInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

public class TableAdapter extends BaseTableAdapter implements IBindingConsumer {

	private TableHelper tableHelper = null;

	private DataBindingHelper databindingHelper = null;

	/**
	 * Traverse the header rows of the given group to get below info: number of header and footer rows,
	 * BRS group header row, section header row, column header row, chart row and section footer row, and adds
	 * the collected info as a section or as an ERNI group to the table info.
	 * 
	 * @param info
	 * @param handle
	 * @param isSectionGroup
	 * @param id
	 * 
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
    @SuppressWarnings({ "unchecked" })
    private void processGroupForTableLayout(TableInfo info, GroupHandle handle,
            boolean isSectionGroup, int id) throws ExecutionException, SemanticException {

        // Non-section groups are numbered after the sections, so subtracting the section count
        // gives the detail-group index used for the hidden-column check; a hidden group is not
        // added to the table info at all.
        if (!isSectionGroup && isColumnHidden(id - tableHelper.getERNISectionCount())) {
            return;
        }

        // retrieve the group header/footers
        int headerSize = handle.getHeader().getCount();
		int footerSize = handle.getFooter().getCount();

        Iterator<RowHandle> rowIter = handle.getHeader().getContents().iterator();

        // Starts at -1 because it is incremented before each row is read, so the first header row
        // gets index 0; all markers stay -1 when the group has no matching row.
        int headerIntersectStartRow  = -1; // index of the current header row
        int headerTableColumnHeader  = -1; // table header
        int footerChartStartrow = -1;
        int chartRow = -1;
        Boolean isFlashChart = null;
        // parse the header for the section level
        while (rowIter.hasNext()) {
            // get the row
            headerIntersectStartRow++;
            RowHandle trow = rowIter.next();
            RowChecker rc = new RowChecker(trow);
            int type = rc.getRowType();

            // For a non-section group only the BRS group header row is recorded, and the type
            // codes below are not checked; for a section group row types 5, 1, 3 and 7 are read.
            if (!isSectionGroup
                    && rc.isBRSGroupHeaderRow(id - tableHelper.getERNISectionCount())) {
                headerTableColumnHeader = headerIntersectStartRow;
            } else if (isSectionGroup && type == 5) {
                // section header row.
                headerTableColumnHeader = headerIntersectStartRow;
            }
            else if (isSectionGroup && type == 1) {
                // column header row.
                info.setColumnHeaderInfo(id, headerIntersectStartRow);
            }
            else if ((isSectionGroup || isSummaryTable()) && type == 3) {
                // chart row of a section or of a summary table.
                isFlashChart = rc.getIsFlashChart();
                chartRow = headerIntersectStartRow;
            }
            else if (isSectionGroup && type == 7) {
                footerChartStartrow = headerIntersectStartRow;
            }
        }

        // Sections get their chart hyperlink and chart metadata here; ERNI groups only carry the
        // chart row index and flash flag.
        if (isSectionGroup) {
            // dimension group table
            ChartAdapter adapter = new ChartAdapter(getTableID(), rptDesignHandle);

            ExtendedItemHandle chart = getTableLevelChartHandle(id);
            String hyperlink = null;
            if (chart != null) {
                // Starts as an empty object so that, if reading the hyperlink fails, the section
                // still gets the text of an empty JSON object rather than null.
                JSONObject hyperlinkJSON = new JSONObject();
                try {
                    hyperlinkJSON = adapter.getChartHyperlink(chart, this);
                } catch (DesignFileException e) {
                    e.printStackTrace();
                }
                hyperlink = hyperlinkJSON.toString();

                // update tablemetadatainfo
                final String CHART_ID = "id";
                final String CHART_CATEGORY = "chartCategory";

                JSONObject obj = new JSONObject();
                obj.put(CHART_ID, chart.getID());
                obj.put(CHART_CATEGORY, ChartUtils.getChartCategory(chart));

                addChartMeta(info, obj);
            }

            // A section without a chart passes a null hyperlink and adds no chart metadata.
            info.addSection(id, handle.getName(), headerSize, footerSize, chartRow, isFlashChart, headerTableColumnHeader,
                    footerChartStartrow, hyperlink);
        }
        else { // Detail group or erni group in summary report.
            int type = getGroupStatus(handle);

            int dataType = getResultsetColumnDataTypeCode(handle.getName());

			// Only the last ERNI group, the one with index count minus one, is flagged as the ERNI
			// group; the groups before it are passed with false.
			boolean isErniGroup = getERNIGroupCount() - 1 == id;
			info.addErniGroup(id, handle.getName(), headerSize, footerSize,
					headerTableColumnHeader, type, dataType, isErniGroup, chartRow, isFlashChart,
                    handle.getInterval());
        }
    }

    /**
     * Appends the chart entry to the "tableCharts" array in the table metadata, creating the
     * metadata object and the array when either is missing, so entries from earlier sections are
     * kept.
     */
    private void addChartMeta(TableInfo info, JSONObject item) {
        final String TABLE_METADATA = "tableCharts";

        JSONObject obj = info.getTableMetadataJson();
        JSONArray tocArray = null;
        if (obj == null) {
            obj = new JSONObject();
        } else {
            if (obj.containsKey(TABLE_METADATA)) {
                tocArray = obj.getJSONArray(TABLE_METADATA);
            }
        }

        if (tocArray == null) {
            tocArray = new JSONArray();
        }

        tocArray.add(item);
        obj.put(TABLE_METADATA, tocArray);

        info.setTableMetadataJson(obj);
    }

    /**
     * Maps the collapsed group type to a code: 0 when the property is not set, 1 for "Dimension"
     * in any case, and 2 for any other value.
     */
    private int getGroupStatus(GroupHandle handle) {
        Object status = handle.getProperty("collapsedGroupType");
        if (status == null) {
            return 0;
        }

        if (((String) status).equalsIgnoreCase("Dimension")) {
            return 1;
        } else {
            return 2;
        }
    }

    public void insertTableLevelChart(ExtendedItemHandle ehandle) throws ExecutionException,
            SemanticException {
        // A table placed directly in the report design gets the chart wrapped in a new one-cell
        // grid; a nested table gets the chart inserted straight into its container above it.
        if (tableHandle.getContainer() == rptDesignHandle) {
            insertChartInGrid(tableHandle, ehandle);
        } else {
            insertChartOnTop(tableHandle, ehandle);
        }
    }

    public void insertHeaderLevelChart(ExtendedItemHandle ehandle) throws ExecutionException,
            SemanticException {
        StyleUtil styleUtil = new StyleUtil(rptDesignHandle);
        String styleName = styleUtil.getStyleName("table_header_cell_chart", null);

        insertChartInTable(tableHandle.getHeader(), ehandle, styleName);
    }

    protected void insertChartOnTop(TableHandle table, ExtendedItemHandle ehandle)
            throws ExecutionException, SemanticException {
        markChartCreatedInERNI(ehandle);

        ehandle.setDataBindingReference(table);
        insertElementOnTableTop(table, ehandle);
    }

    /**
     * The chart is marked and bound to the table before it is placed in the grid, and the grid
     * then goes just above the table in the same container slot.
     */
    protected void insertChartInGrid(TableHandle table, ExtendedItemHandle ehandle)
            throws ExecutionException, SemanticException {
        markChartCreatedInERNI(ehandle);

        ehandle.setDataBindingReference(table);

        String chartName = BaseAdapterUtil.getUniqueReportElementName(rptDesignHandle, "NewGrid");

        GridHandle grid = rptDesignHandle.getElementFactory().newGridItem(chartName, 1, 1);
        markGridCreatedForChart(grid);
        grid.setDisplayName("Grid");
        grid.setDisplayNameKey("Chart.Grid.DisplayName");

        // The grid row takes the table's text alignment so the chart lines up with the table; when
        // the table has none it falls back to "center".
        RowHandle rh = (RowHandle) grid.getRows().get(0);
        Object textalign = table.getProperty("textAlign");
        if (textalign != null) {
            rh.setProperty("textAlign", textalign);
        } else {
            rh.setProperty("textAlign", "center");
        }

        CellHandle ch = (CellHandle) rh.getCells().get(0);

        ch.addElement(ehandle, 0);

        insertElementOnTableTop(table, grid);
    }

    /**
     * Marks the grid as created for a chart. The user property is defined once and reused on later
     * calls; failures are only printed, so grid insertion continues.
     */
    protected void markGridCreatedForChart(GridHandle grid) {
        try {
            if (grid.getUserPropertyDefnHandle("__erni_grid_created_for_chart") == null) {
                UserPropertyDefn def = new UserPropertyDefn();
                def.setName("__erni_grid_created_for_chart");
                grid.addUserPropertyDefn(def);
            }

            grid.setProperty("__erni_grid_created_for_chart", "1");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Inserts the element into the table's own container slot at the table's index, which pushes
     * the table down one place so the element sits directly above it.
     */
    protected void insertElementOnTableTop(TableHandle table, DesignElementHandle ehandle)
            throws SemanticException {
        DesignElementHandle parent = table.getContainer();
        int idx = table.getIndex();
        int pos = parent.findContentSlot(table);

        parent.addElement(ehandle, pos, idx);
    }

    /**
     * Get report identifier section count.
     * 
     * @return section count.
     */
    public int getSectionCount() {
        return tableHelper.getERNISectionCount();
    }

    public void insertSectionLevelChart(ExtendedItemHandle ehandle, int sectionIndex)
            throws ExecutionException, SemanticException {

        // Negative indexes are not rejected here; only indexes at or past the section count throw.
        if (sectionIndex >= getSectionCount()) {
            throw new ExecutionException("TableAdapter.Error.InvalidSectionIndex", null);
        }

        TableGroupHandle group = util.getGroup(sectionIndex);
        StyleUtil styleUtil = new StyleUtil(rptDesignHandle);
        String styleName = styleUtil.getStyleName("section_header_cell_chart",
                Integer.valueOf(sectionIndex));

        insertChartInTable(group.getHeader(), ehandle, styleName);

        String pb = group.getPageBreakBefore();
        String pa = group.getPageBreakAfter();

        // When both page-break settings are "auto" or "avoid", the break-before is changed to
        // "always-excluding-first", so each section after the first starts on a new page; any
        // explicit setting is left unchanged.
        if (("auto".equalsIgnoreCase(pb) || "avoid".equalsIgnoreCase(pb))
                && ("auto".equalsIgnoreCase(pa) || "avoid".equalsIgnoreCase(pa))) {
            // if before and after are auto or avoid, break before every group but the first
            group.setPageBreakBefore("always-excluding-first");
        }

    }

    public void insertGroupLevelChart(ExtendedItemHandle ehandle, int groupIndex)
            throws ExecutionException, SemanticException {
        // Group indexes are checked against the group count, but the error key is the same one
        // used for sections.
        if (groupIndex >= getGroupCount()) {
            throw new ExecutionException("TableAdapter.Error.InvalidSectionIndex", null);
        }

        TableGroupHandle group = util.getGroup(groupIndex);

        insertChartInTable(group.getHeader(), ehandle, null);

        String pb = group.getPageBreakBefore();
        String pa = group.getPageBreakAfter();

        if (("auto".equalsIgnoreCase(pb) || "avoid".equalsIgnoreCase(pb))
                && ("auto".equalsIgnoreCase(pa) || "avoid".equalsIgnoreCase(pa))) {
            // if before and after are auto or avoid, break before every group but the first
            group.setPageBreakBefore("always-excluding-first");
        }
    }

    /**
     * Only the first header row is checked, because charts are always inserted at index 0; a
     * second chart in the same slot is rejected.
     */
    protected void insertChartInTable(SlotHandle headerSlot, ExtendedItemHandle ehandle,
            String style) throws ExecutionException, SemanticException {
        // we can't insert the chart if it is already inserted
        if (headerSlot.getCount() > 0) {
            RowHandle row = (RowHandle) headerSlot.get(0);
            RowChecker rc = new RowChecker(row);

            if (rc.isChartRow()) {
                throw new ExecutionException("TableAdapter.Error.ChartAlreadyInserted", null);
            }
        }

        markChartCreatedInERNI(ehandle);

        // new row
        RowHandle trow = tableHandle.getElementFactory().newTableRow(tableHandle.getColumnCount());

        // Non-repeatable so the chart row is not repeated on each page like an ordinary header
        // row.
        trow.setRepeatable(false);

        headerSlot.add(trow, 0);

        RowHelper helper = new RowHelper(trow, rptDesignHandle);
        helper.mergeCells();

        CellHandle cell = (CellHandle) trow.getCells().get(0);

        if (style != null && !style.isEmpty()) {
            cell.setStyleName(style);
        }
        cell.addElement(ehandle, 0);
    }

    /**
     * Tags the chart with the createdInErni user property, defining it first if it is missing; any
     * failure is reported as a cannot-insert-chart error, so the caller stops before the chart is
     * added.
     */
    protected void markChartCreatedInERNI(ExtendedItemHandle ehandle) throws ExecutionException {
        // define the user property if it is missing.
        try {
            if (ehandle.getUserPropertyDefnHandle("__erni_dataset_createdInErni") == null) {
                UserPropertyDefn def = new UserPropertyDefn();
                def.setName("__erni_dataset_createdInErni");

                ehandle.addUserPropertyDefn(def);
            }

            ehandle.setProperty("__erni_dataset_createdInErni", "1");
        } catch (Exception e) {
            throw new ExecutionException("TableAdapter.Error.CannotInsertChart", e);
        }

    }

    public void deleteChartInTable(int sectionIndex) throws ExecutionException, SemanticException {
        SlotHandle slot = null;

        // -1 selects the table header. Any other index is checked against the group count for a
        // summary table and against the section count otherwise.
        if (sectionIndex == -1) {
            slot = tableHandle.getHeader();
        } else {
            boolean check = isSummaryTable() ? (sectionIndex < getGroupCount()) : (sectionIndex < getSectionCount());
            if (check) {
                TableGroupHandle g = util.getGroup(sectionIndex);
                slot = g.getHeader();
            } else {
                throw new ExecutionException("TableAdapter.Error.InvalidSectionIndex", null);
            }
        }

        SlotChecker sc = new SlotChecker(slot);

        RowHandle row = sc.getChartRow();
        if (row != null) {
            slot.drop(row);
            // After a chart row is dropped the table width is recalculated; a slot without a chart
            // row is an error rather than a no-op.
            tableHelper.adjustTableWidth(0.0);
        } else {
            throw new ExecutionException("TableAdapter.Error.NoChartToDelete", null);
        }
    }

    public boolean containChartRow(int groupIndex) {
        // groupIndex is passed straight to the group list and is not range-checked here.
        GroupHandle g = (GroupHandle) tableHandle.getGroups().get(groupIndex);
        SlotHandle header = g.getHeader();
        SlotChecker sc = new SlotChecker(header);

        return sc.getChartRow() != null ? true : false;
    }

    public boolean containChartRow() {
        return new SlotChecker(tableHandle.getHeader()).getChartRow() != null ? true : false;
    }

    @SuppressWarnings("unchecked")
    public boolean containBindingChart() {
        boolean flag = false;

        // Returns true when any extended item among the table's clients uses it as a data binding
        // reference, such as a chart inserted above the table.
        Iterator<DesignElementHandle> it = tableHandle.clientsIterator();
        while (it != null && it.hasNext()) {
            DesignElementHandle dh = it.next();
            if (dh instanceof ExtendedItemHandle) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Traverse the table level chart and the chart rows of all groups of current TableItem and gets a List of
     * the charts found.
     * 
     * @return a list of ExtendedItemHandle, empty if there is no chart
     */
    public List getErniCharts() {
        List result = new ArrayList();

        TableChecker tc = new TableChecker(tableHandle);

        // Summary tables look for charts in every group; other tables only in the sections.
        int sizeOfGroups = isSummaryTable() ? getGroupCount() : getSectionCount();

        // Starting at -1 includes the table-level chart before the per-group charts.
        for (int i = -1; i < sizeOfGroups; i++) {
            ExtendedItemHandle eh = tc.getChart(i);
            if (eh != null) {
                result.add(eh);
            }
        }

        return result;
    }

    /**
     * Gets the chart of the table level or of a group.
     * 
     * @param sectionId
     *            table level: -1; section id: 0, 1, 2, 3, ...
     * @return ExtendedItemHandle
     */
    public ExtendedItemHandle getTableLevelChartHandle(int sectionId) {
        TableChecker tc = new TableChecker(tableHandle);
        ExtendedItemHandle eh = tc.getChart(sectionId);
        return eh;
    }
	
	/**
	 * Returns null when the chart adapter cannot be created.
	 */
	private ChartProperties getChartDataBindings(ExtendedItemHandle ehandle, long tableId) {
		ChartAdapter adapter = null;
		try {
			adapter = new ChartAdapter(tableId, rptDesignHandle);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return null;
		}

		return adapter != null ? adapter.getChartDataBindings(ehandle, tableId)
				: null;
	}

    public void setFont(int column, String binding, Font b) throws SemanticException, ExecutionException {
        DesignElementHandle eh = this.element;

        // -1 means the table element itself; any other column resolves to the detail cell for that
        // binding.
        if (column != -1) {
            assert column < tableHandle.getColumnCount();
            eh = tableHelper.getTableReader().getDetailCell(column, binding).getElementHandle();
        }

        setFont(eh, b);

        GroupHandle group = null;
        // Moved columns are found through their group id; other columns through the group bound to
        // the same data binding. The matching group's header and footer data items then get the
        // same font.
        if (isMovedColumn(column)) {
            String groupId = tableHelper.getGroupIdByMovedColumnIndex(column);
            group = tableHelper.getTableReader().getGroupHandleById(groupId);
        } else {
            group = tableHelper.getTableReader().getGroupHandleByDataBindingName(binding);
        }
        if (group != null) {
            if (group.getHeader() != null) {
                setFontForGroupHeaderOrFooter(group.getHeader(), b, column);
            }

            if (group.getFooter() != null) {
                setFontForGroupHeaderOrFooter(group.getFooter(), b, column);
            }
        }
    }

    /**
     * Sets the font of the data item in the given column of every row of the slot.
     * 
     * @param slot
     * @param b
     * @param column
     * @throws SemanticException
     * @throws ExecutionException
     */
    @SuppressWarnings("unchecked")
    private void setFontForGroupHeaderOrFooter(SlotHandle slot, Font b, int column)
            throws SemanticException, ExecutionException {
        Iterator<RowHandle> rowIt = slot.getContents().iterator();
        while (rowIt.hasNext()) {
            RowHandle row = rowIt.next();

            RowHelper helper = new RowHelper(row, rptDesignHandle);

            // Rows whose cell in this column has no data item are skipped.
            DataItemHandle eh = (DataItemHandle) helper.getCellHelper(column).getElementHandle(ReportIdType.Data);

            if (eh != null) {
                setFont(eh, b);
            }
        }
    }

    public void setFont(int sectionId, boolean isForSectionTable, int id, int column, Font b)
            throws ExecutionException, SemanticException {
        // -2 is the table level, -1 the table header or footer, and any other value a group index.
        // A section-header change is also applied to the first table header row when sections
        // exist, keeping the hidden header in step.
        if (sectionId == -2) {
			// table level
			setFont(column, b);
			return;
		}

		CellHandle cell = null;
		CellHandle hiddenCell = null;
		if (sectionId == -1) {
			// detail level. update header/footer
			if (isForSectionTable) {
				// header
				cell = getCell(tableHandle.getHeader(), id, column);
			} else {
				// footer
				cell = getCell(tableHandle.getFooter(), id, column);
			}
		} else {
			TableGroupHandle group = (TableGroupHandle) tableHandle.getGroups().get(sectionId);
			if (isForSectionTable) {
				cell = getCell(group.getHeader(), id, column);
				hiddenCell = getHiddenTableHeaderCell(column);
			} else {
				cell = getCell(group.getFooter(), id, column);
			}
		}

        if (cell != null) {
            setFont(cell, b);
        }

		if (hiddenCell != null) {
			setFont(hiddenCell, b);
        }

    }

    public Font getFont(int column, long tableId) throws ExecutionException {
        DesignElementHandle eh = this.element;

        if (column != -1) {
            assert column < tableHandle.getColumnCount();
            String binding = tableHelper.getDataBinding(tableId);
            if (binding == null) {
                binding = tableHelper.getTableReader().getResultSetColumn(column);
            }
            eh = tableHelper.getTableReader().getDetailCell(column, binding)
                    .getElementHandle();
        }

        Font b = getFont(eh);
        // A font cannot be set locally when the column has a format rule or the detail has more
        // than one row, since one detail cell would not cover every row.
        if (hasColumnFormatRule(column) || tableHelper.getTableReader().getDetailRowCount() > 1) {
            b.setCanSetLocally(Boolean.FALSE);
        }

        return b;
    }

    /**
     * Gets the font of the table, or of the given column's group header cell (summary table) or detail cell.
     * @param column column index, -1 for the table itself
     * @return the font
     * @throws ExecutionException 
     */
    @Override
    public Font getFont(int column) throws ExecutionException {
        DesignElementHandle eh = this.element;

        if (column != -1) {
            assert column < tableHandle.getColumnCount();
			if (isSummaryTable()) {
				eh = getGroupHeaderCell(column);
			} else {
				eh = getDetailCell(column);
			}
        }

        Font b = getFont(eh);
        if (hasColumnFormatRule(column)) {
            b.setCanSetLocally(Boolean.FALSE);
        }

        return b;
    }

	/**
	 * Reads the given column from the first header row of the last ERNI group; that group must
	 * have at least one header row.
	 */
	private CellHandle getGroupHeaderCell(int column) {
		int groupCount = getERNIGroupCount();
		TableGroupHandle group = (TableGroupHandle) tableHandle.getGroups().get(groupCount - 1);
		RowHandle row = (RowHandle) group.getHeader().get(0);

		return (CellHandle) row.getCells().get(column);
	}

    /**
     * 
     * @param sectionId
     * @param isForSectionTable true if it's a header, false if it's a footer
     * @param id header/footer's row id
     * @param column
     * @return
     * @throws ExecutionException
     */
    public Font getFont(int sectionId, boolean isForSectionTable, int id, int column)
            throws ExecutionException {
        if (sectionId == -2) {
            // table level
            return getFont(column);
        }

        CellHandle cell = getCell(sectionId, isForSectionTable, id, column);
        if (cell != null) {
            return getFont(cell);
        }
        return null;
    }

    private CellHandle getCell(int sectionId, boolean isForSectionTable, int id, int column) {
        CellHandle cell = null;
        if (sectionId == -1) {
            // detail level.
            if (isForSectionTable) {
                // header
                cell = getCell(tableHandle.getHeader(), id, column);
            } else {
                // footer
                cell = getCell(tableHandle.getFooter(), id, column);
            }
        } else {
            TableGroupHandle group = (TableGroupHandle) tableHandle.getGroups().get(sectionId);
            if (isForSectionTable) {
                cell = getCell(group.getHeader(), id, column);
            } else {
                cell = getCell(group.getFooter(), id, column);
            }
        }
        return cell;
    }

	private CellHandle getHiddenTableHeaderCell(int column) {
		if (getSectionCount() > 0) {
			// there is section.
			return getCell(tableHandle.getHeader(), 0, column);
		}
		return null;
	}

	/**
	 * An out-of-range row gives null instead of an error; the column is not range-checked.
	 */
	private CellHandle getCell(SlotHandle slot, int row, int column) {
		if (slot == null) {
			return null;
		}

		if (row < slot.getCount()) {
			RowHandle rhandle = (RowHandle) slot.get(row);
			return (CellHandle) rhandle.getCells().get(column);
		}
		return null;
	}

	public String convertJSToBRD(String expr)
			throws BirtExpressionParseException, SemanticException {
		Map bindDataTypeMap = getBoundDataColumnDataTypePairs();

        BirtExpressionParser bparser = BirtExpressionParserFactory.getFactoryInstance()
                .getParserInstance(bindDataTypeMap);

        String exprBrd = null;
        try {
            exprBrd = bparser.convertJSToBrd(expr);
        } catch (BirtExpressionParseException e) {
            throw new BirtExpressionParseException(e.getMessage());
        }

        // Aggregate arguments are rewritten with the group names after the JavaScript-to-BRD
        // conversion, so the parser output is never returned unconverted.
        return databindingHelper.convertAggregateArgumentExpression(exprBrd, getGroupNameList());
    }

    /**
     * A column counts as editable when it has a calculated data binding name.
     */
    private boolean isEditableColumn(int column) throws SemanticException {
        String brdExpr = getCalculatedDataBindingName(column);

        return brdExpr != null ? true : false;
    }

    public boolean hasEditableColumn() throws SemanticException {
        Integer[] columns = getAllEditableColumnIndex();

        return columns != null && columns.length > 0 ? true : false;
    }

    private Integer[] getAllEditableColumnIndex() throws SemanticException {
        List<Integer> l = new ArrayList<Integer>();

        int size = tableHelper.getTableReader().getColumnCount();
        for (int i = 0; i < size; i++) {
            if (isEditableColumn(i)) {
                l.add(i);
            }
        }

        // Gives an empty array, never null, when no column is editable.
        return l.toArray(new Integer[0]);
    }
}
