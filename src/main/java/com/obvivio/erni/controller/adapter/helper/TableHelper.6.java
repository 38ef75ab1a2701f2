package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.layout.TableChecker;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DimensionValueUtil;
import com.obvivio.schemas.ReportIdType;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DimensionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.util.DimensionUtil;

/**
 * This class provides APIs to help read and modify Table elements.
 */

public class TableHelper extends HelperBase
{
	// table element that is being helped
	private TableHandleAdapter tableHandleAdapter = null;
	private TableInformationRetriever tableReader = null;
	private boolean tableWidthComputed = false;
	private double tableWidth = 0;
	private SortHelper sortHelper = null;
	
	/**
	 * This adds a real column to the table.
	 * @param isAfter If true, the new column is inserted to the right of column c,
	 * if false, the new column is inserted to the left of column c.
	 * @param column Logic column c
	 * @param detailCell Data binding name.
	 * @param width Required. If width is <= 0 then no width will be added.
	 * @param wrap Optional. whether wrap is needed.
	 * @param textAlignment Optional. If null, a default alignment derived from style
	 *                      will be applied.
	 * @param forConverter If true, no column is inserted into the table model.
	 * 
	 * @return index of the column that holds the new data item
	 * @throws SemanticException 
	 * @throws ExecutionException 
	 */
    public int insertColumn(boolean isAfter, int column, String detailCell, String style, double width, boolean wrap, String textAlignment,
            ColumnFormat format, boolean forConverter, boolean applyStyleRow, boolean forSumTabAttrCol) throws SemanticException, ExecutionException {
        // The model index is one more than the logical column, so logical column 0 is model column
        // 1.
        int newCol = column + 1;// new column index in model
        int oldColCnt = getSummaryTableDimensionAndAttributesCount();
        if(!forConverter)
        {
    		if(!isAfter){
    			getTableElementHandle().insertColumn(newCol, 1);
    		}else{
                // Which slot gets the new column depends on the table kind and on how column
                // relates to the leading columns. Summary tables compare with the
                // dimension/attribute count, other tables with the negated section count.
                if ((tableReader.isSummaryTable()) ? (column > oldColCnt)
                        : (column > (-tableReader.getSectionCount()))) {
                    // Past that boundary the insert goes at column, one position left of newCol.
                    // At or below it the insert goes at newCol with -1 as the second argument.
                    getTableElementHandle().insertColumn(newCol - 1, 1);
    			}else{			
    				getTableElementHandle().insertColumn(newCol, -1);
    			}
    		}
        }
		
		// now add the new data item for every detail cells in this column
		DataItemHandle bdHndl = getTableElementHandle().getElementFactory().newDataItem(null);
		bdHndl.setResultSetColumn(detailCell);
        if (!wrap) {
            bdHndl.setProperty("whiteSpace", "nowrap"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (format != null && format.getFormatType() != null
                && format.getFormatValue() != null) {
            PropertyHandle format_ph = bdHndl.getPropertyHandle(format
                    .getFormatType());
            if (format_ph != null) {
                format_ph.setValue(format.getFormatValue());
            }
		}
		
        int modifiedCol = 0;
        // When isAfter is true the new column is taken at model index column, otherwise at column
        // + 1. The same offset is used for every cell lookup below and for the returned index.
        modifiedCol = isAfter ? column : (column + 1);
		DesignElementHandle newColHdl = getTableElementHandle().getColumns().get(modifiedCol);	
        // left padding of the column, formatted for the session locale
        DecimalFormat column_padding_formatter;
        String column_padding=null; 
        // The padding is formatted with the session locale, so its decimal separator follows that
        // locale and may be a comma, for example "0,1in".
        NumberFormat column_padding_formatter_nf =  NumberFormat.getInstance(ERNISessionInfo.getLocale());
        
        if(column_padding_formatter_nf instanceof DecimalFormat)
        {
        	column_padding_formatter = (DecimalFormat) column_padding_formatter_nf;
        	// A DecimalFormat formats 0.1 directly, which gives the localized "0.1" before "in" is
        	// added.
        	column_padding = column_padding_formatter.format(Double.parseDouble("0.1")); //$NON-NLS-1$
        }
        else
        {
        	try 
	    	{
        		// Any other NumberFormat goes through parse and toString instead. On a
        		// ParseException the padding falls back to the plain literal "0.1".
        		column_padding =  column_padding_formatter_nf.parse("0.1").toString(); //$NON-NLS-1$
			} 
	    	catch (ParseException e) 
			{
	    		column_padding = "0.1"; //$NON-NLS-1$
			}
        	
        }
        
        newColHdl.setProperty("paddingLeft", column_padding+"in"); //$NON-NLS-1$ //$NON-NLS-2$
        // A width of zero or less only clears the width property of the new column.
        setColumnSlotProperties(newColHdl, width, "in");	 //$NON-NLS-1$
        
        if (textAlignment == null) {
            textAlignment = DatasetAdapter.getDefaultAlignment(style);
        }
        if (applyStyleRow) {
            if (tableReader.isSummaryTable()) {
                // In a summary table the data item goes into the last header row, replacing any
                // label in that cell. It is placed there only when the header row count is above
                // zero.
                if (forSumTabAttrCol) {
                    int hhc = tableReader.getHeaderRowCount();
                    if (hhc > 0) {
                        RowHelper rh = tableReader.getRowHelper(-1, true, hhc - 1);
                        CellHelper ch = rh.getCellHelper(column + ((isAfter) ? 0 : 1));
                        LabelHandle lh = (LabelHandle) ch.getElementHandle(ReportIdType.Label);
                        if (lh != null) {
                            lh.dropAndClear();
                        }
                        ch.addElementHandle(bdHndl);
                        setSlotProperties(ch, textAlignment);
                    }
                }
            }
        }
        // Detail cells get the data item in every regular table. In a summary table they get it
        // only when a style row is applied, there is at least one group, and this is not an
        // attribute column.
        if ((applyStyleRow && tableReader.getErniGroupCount() > 0 && !forSumTabAttrCol)
                || !tableReader.isSummaryTable()) {
            for (int i = 0; i < tableReader.getDetailRowCount(); i++)
            {
                CellHelper detailCellHandle = tableReader.getDetailCell(i, column
                        + ((isAfter) ? 0 : 1));

                // Rows with no cell at this column are skipped.
                if (detailCellHandle == null) {
                    continue;
                }
                // The single data item is added only to the first detail row. Later rows only get
                // the style and alignment.
                if (i == 0)
                {
                    detailCellHandle.addElementHandle(bdHndl);
                }
				
                detailCellHandle.applyStyle("table_detail_cell_visible", null); //$NON-NLS-1$
				
                setSlotProperties(detailCellHandle, textAlignment);
            }
        }
        int dataColumnId = column + ((isAfter) ? 0 : 1);
        // The hyperlink is set with the same index that is returned, so the two always match.
        setHyperLink(detailCell, dataColumnId);
        return dataColumnId;
	}
	
    private void validateHeaderRows(String headerText, String styleName,
            String fieldName, int column, List headerRows, boolean overwrite)
            throws SemanticException {
        LabelHandle labelHndl;
        // Only the first empty cell found in headerRows gets the header text. Later empty cells
        // get a blank label.
        boolean shouldSet = true;
        UserPropertyDefn summaryTableInfo = null;
        for (Iterator it = headerRows.iterator(); it.hasNext();) {
            RowHelper rh = new RowHelper((RowHandle) it.next(), null);
            CellHelper ch = rh.getCellHelper(column);
            // A row with no cell at this column is skipped.
            if (ch == null) {
                continue;
            }
            if (headerText != null && ch != null) {
                if (ch.isEmpty()) {
                    labelHndl = getTableElementHandle().getElementFactory()
                            .newLabel(null);
                    // In a summary table the label also records which field it belongs to, in a
                    // user property. The definition is added first if the label does not have it
                    // yet.
                    if (shouldSet) {
                        shouldSet = false;
                        labelHndl.setText(headerText);
                        if (tableReader.isSummaryTable()) {
                            if (labelHndl.getUserPropertyDefnHandle("__erni_summary_table_binding_name") == null) { //$NON-NLS-1$
                                summaryTableInfo = new UserPropertyDefn();
                                summaryTableInfo.setName("__erni_summary_table_binding_name"); //$NON-NLS-1$
                                labelHndl.addUserPropertyDefn(summaryTableInfo);
                            }
                            labelHndl.setProperty("__erni_summary_table_binding_name", fieldName); //$NON-NLS-1$
                        }
                    }
                    ch.addElementHandle(labelHndl);
                    setSlotProperties(ch, styleName);
                } else {
                    // When overwrite is set, the existing cell is expected to hold a label. Its
                    // text and binding name are replaced.
                    if (overwrite) {
                        labelHndl = (LabelHandle) ch.getElementHandle(ReportIdType.Label);
                        labelHndl.setText(headerText);
                        if (tableReader.isSummaryTable()) {
                            if (labelHndl.getUserPropertyDefnHandle("__erni_summary_table_binding_name") == null) { //$NON-NLS-1$
                                summaryTableInfo = new UserPropertyDefn();
                                summaryTableInfo.setName("__erni_summary_table_binding_name"); //$NON-NLS-1$
                                labelHndl.addUserPropertyDefn(summaryTableInfo);
                            }
                            labelHndl.setProperty("__erni_summary_table_binding_name", fieldName); //$NON-NLS-1$
                        }
                        setSlotProperties(ch, styleName);
                    } else {
                        // a label already bound to this field: the header text is not set again
                        if (tableReader.isSummaryTable()) {
                            labelHndl = (LabelHandle) ch.getElementHandle(ReportIdType.Label);
                            if (labelHndl != null && labelHndl.getUserPropertyDefnHandle("__erni_summary_table_binding_name") != null) { //$NON-NLS-1$
                                String bindingName = (String) labelHndl.getProperty("__erni_summary_table_binding_name"); //$NON-NLS-1$
                                if (fieldName != null && fieldName.equals(bindingName)) {
                                    // A label already bound to fieldName counts as the header.
                                    // Empty cells after it therefore get a blank label.
                                    shouldSet = false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Sets the text alignment of the cell; a null alignment is passed on as null.
	 * @param cellHelper
	 * @param textAlignment
	 * @throws SemanticException
	 */
	private void setSlotProperties(CellHelper cellHelper, String textAlignment) throws SemanticException
	{
		if (textAlignment != null) {
            cellHelper.setTextAlignment(textAlignment);
        } else {
            cellHelper.setTextAlignment(null);
        }
	}
	 
	/**
	 * Set the width of the column
	 * @param column column to set width
	 * @param width width value(if width is <=0 then the column width is cleared)
	 * @param unit Width unit
	 * @return width after conversion
	 * @throws SemanticException 
	 */
	public double setColumnSlotProperties(DesignElementHandle column, double width, String unit) throws SemanticException 
	{
        // The returned value is always in inches. When width is zero or less, it returns the raw
        // width unchanged.
        double widthInches = width;
        if(width <= 0)
		{
			column.clearProperty("width"); //$NON-NLS-1$
		}
		else
		{
			widthInches = DimensionValueUtil.convertToInch(width, unit);
			// The width is clamped to between 0.01 and 999 inches. After clamping, the unit is
			// forced to inches. For example, 2000 mm is about 78.74 in and stays as it is, while
			// 30 m becomes 999 in.
			if (widthInches > 999.0) {
                width = 999.0;
                unit = "in"; //$NON-NLS-1$
                widthInches = width;
            } else if (widthInches < 0.01) {
                width = 0.01;
                unit = "in"; //$NON-NLS-1$
                widthInches = width;
            }
			// A null unit means: keep the unit the column already had. The inch value is converted
			// back into that unit.
			if(unit == null)
			{
				DimensionValue prevVal = (DimensionValue)column.getProperty("width"); //$NON-NLS-1$
				if(prevVal != null)
				{
					unit = prevVal.getUnits();
					if(unit != null && !"in".equals(unit) && !"".equals(unit)) { //$NON-NLS-1$ //$NON-NLS-2$
                        // convert inches to previous width
                        DimensionValue val = DimensionUtil.convertTo(widthInches, "in", unit); //$NON-NLS-1$
                        width = val.getMeasure();
                    } else {
                        unit = "in"; //$NON-NLS-1$
                    }
				}
			}
			// If no unit can be found, inches are used.
			if(null==unit || unit.length()<=0) 
			{
                unit = "in"; //$NON-NLS-1$
            }
			
			// round to two decimal places
			width = 1.0*Math.round(width*100)/100;			
			column.setProperty("width", new DimensionValue(width, unit)); //$NON-NLS-1$
		}
        return widthInches;
	}

	public boolean isVisibleColumn(ColumnHandle colHdl)
    {
        boolean ret = true;

        if (colHdl != null)
        {
            //If the style display is set to "none", we treat it as invisible column
            PropertyHandle dpHdl = colHdl.getPropertyHandle("display"); //$NON-NLS-1$

            // A column counts as hidden when display is "none" or when any visibility rule has
            // format "all" or "viewer". Rules for other formats leave it visible.
            if ((dpHdl != null) && ("none".equalsIgnoreCase((String) dpHdl.getValue()))) //$NON-NLS-1$
            {
                ret = false;
            }

            if (ret)
            {
                PropertyHandle propHdl = colHdl.getPropertyHandle("visibility"); //$NON-NLS-1$
                if (propHdl != null)
                {
                    HideRuleHandle rule = null;
                    for (Iterator rit = propHdl.iterator(); rit.hasNext();)
                    {
                        rule = (HideRuleHandle) rit.next();
                        String format = rule.getFormat();
                        if ("all".equalsIgnoreCase(format) //$NON-NLS-1$
                                || "viewer".equalsIgnoreCase(format)) //$NON-NLS-1$
                        {
                            ret = false;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }
	
	/**
	 * Sets the table width to the larger of the total visible column width
	 * and the widest chart, unless the table has no width.
	 * 
	 * @param minWidth
	 *            not used
	 * @throws SemanticException
	 */
	public void adjustTableWidth(double minWidth) throws SemanticException {
		
		// The table width is read from the model only once per helper and cached after that.
		if (!tableWidthComputed) {
			tableWidth = getTableWidth();
		}
		
		double columnsWidth, fixedWidth;
		columnsWidth = 0;
		
		TableHandle tableHandle = getTableElementHandle();
		
		// compute the total column widths
		SlotHandle columns = tableHandle.getColumns();
		int colCnt = columns.getCount();
		for (int i = 0; i < colCnt; ++i) {
			ColumnHandle col = (ColumnHandle) columns.get(i);
			
			if (!isVisibleColumn(col)) {
				continue;
			}
			
			fixedWidth = 0;

			DimensionHandle dh = col.getWidth(); 
			double w = dh.getMeasure();
			String unit = dh.getUnits();	
			// Columns with a width of zero or less, or no width, add nothing to the total.
			if (w > 0) {
				fixedWidth = DimensionValueUtil.convertToInch(w, unit);
			}
			columnsWidth += fixedWidth;
		}		
		
		// check if the width of the chart is over-width
		double maxChartWidth = 0;
		TableChecker tChecker = new TableChecker(tableHandle);
		// Summary tables check only the chart at index -1. Other tables also check one chart per
		// section, from 0 to sectionCount - 1.
		int sectionCnt = tableHandle.isSummaryTable() ? 0 : tableReader.getSectionCount();
		for (int i = -1; i < sectionCnt; i++) {
			ExtendedItemHandle chart = tChecker.getChart(i);

			if (chart != null) {
				DimensionHandle width = chart.getWidth();

				fixedWidth = 0;
				double w = width.getMeasure();
				String unit = width.getUnits();

				if (w > 0) {
					fixedWidth = DimensionValueUtil.convertToInch(w, unit);
				}

				maxChartWidth = maxChartWidth > fixedWidth ? maxChartWidth
						: fixedWidth;
			}
		}
			
			// A table whose width is -1 (unset) is left without a width. Otherwise it gets the
			// larger of the column total and the widest chart. For example, columns of 3.5 in and
			// a 5 in chart give 5 in.
			if (tableWidth >= 0) {
				tableWidth = columnsWidth < maxChartWidth ? maxChartWidth
				: columnsWidth;
				if (tableWidth >= 0) {
					DimensionValue dv = new DimensionValue(tableWidth,
							"in"); //$NON-NLS-1$
					getTableElementHandle().setProperty(
							"width", dv); //$NON-NLS-1$
				} else {
					getTableElementHandle().clearProperty(
							"width"); //$NON-NLS-1$
					// no width is set, so the table width is marked as unknown
					tableWidth = -1;
				}
			}
	}
	
	
	private double getTableWidth() {
		if (!tableWidthComputed) {
			DimensionValue dv = (DimensionValue) getTableElementHandle()
					.getProperty("width"); //$NON-NLS-1$
			if (dv == null) {
				// -1 marks that the table has no width property.
				tableWidth = -1;
			} else {
				tableWidth = DimensionValueUtil.convertToInch(dv);
			}
			tableWidthComputed = true;
		}
		
		return tableWidth;
	}
	

	public List<String> deleteColumn(int i, String field, boolean forcedRemove) throws SemanticException,
			ExecutionException {
		// A column holding more than one binding loses only that field's data item. A column with
		// a single binding is deleted entirely.
		if (field != null && getDataBindingNames(i).size() > 1) {
			return deleteColumnData(i, field, true);
		} else {
			return deleteColumn(i, true, forcedRemove, false, null);
		}
	}

	private List deleteColumnData(int i, String field,
			boolean simpleRemoval) throws SemanticException, ExecutionException {
		List removedDataBindings = new ArrayList();
		if (simpleRemoval) {
			removedDataBindings.addAll(setAggregation(i, field, null));
		}

		if (isTableWellFormed(false)) {
			// In a well-formed table, the leading columns that belong to groups cannot hold
			// several detail items. Deleting one data item from them is rejected.
			boolean isGroupColumn = i < tableReader.getBirtGroupCount() - tableReader.getSectionCount();
			if (isGroupColumn) {
				// multiple data items in a group column are not supported
				throw new ExecutionException("Error: group column has multiple detail data items.", null); //$NON-NLS-1$
			}
			sortHelper.removeSort(field);
		}
		removedDataBindings.add(field);
		// Only the data item in the detail cell is removed. The column itself stays.
		CellHelper detailCell = tableReader.getDetailCell(i, field);
		detailCell.clearContents();
		return removedDataBindings;
	}

	private List deleteColumn(int i, boolean removeAggregation, boolean forcedRemove, boolean removeSortsOnly, HashMap<String, Set<String>> dueToGroups)
			throws SemanticException, ExecutionException {
		return deleteColumn(i, removeAggregation, forcedRemove, removeSortsOnly,
				dueToGroups, true);
	}

	private List<String> deleteColumn(int i, boolean removeAggregation,
			boolean forcedRemove, boolean removeSortsOnly,
			HashMap<String, Set<String>> dueToGroups, boolean removeFilter)
			throws SemanticException, ExecutionException {
		List removedDataBindings = new ArrayList();
		List<String> dataBindings = getDataBindingNames(i);

		if (removeAggregation) {
			for (Iterator it = dataBindings.iterator(); it.hasNext();) {
				String dataBinding = (String) it.next();
				removedDataBindings.addAll(setAggregation(i, dataBinding, null));
			}
		}

		tableReader.getColumnWidthInInch(i);

		// Deleting a group column removes its group first, and the group deletion decides which
		// model column to drop.
		boolean isGroupColumn = tableReader.isSummaryTable() ? tableReader.isGroupColumn(i) : !isRegularColumn(i);
		int trueColIndex = i;
		if (isGroupColumn) {
			// remove column corresponding to group in table
			trueColIndex = deleteGroup(i, null, true, new ArrayList<String>(), true, dueToGroups);
		}

		// Sorts and filters are cleared only when the removal is not forced. A forced removal may
		// still drop sorts if removeSortsOnly is set.
		if (!forcedRemove) {
			sortHelper.removeSorts(dataBindings);			
			HashMap<String, TableBoundDataColumn> info = new HashMap();
			getDataBindingHelper().getAllBindings(null, info, null, false, false, false, true, false);
			Map inputParameters = getDatasetAdapter().getBoundDataColumnMap(false);
			// When any removed binding depends on missing bindings or input parameters, the filter
			// is cleared with isClearFilter set to false.
			boolean isClearFilter = true;
			for (String dataBinding : dataBindings) {
				if (isValidBinding(dataBinding, info, inputParameters) == false) {
					isClearFilter = false;
					break;
				}
			}
			if (removeFilter) {
				getFilterHelper().clearFilter(dataBindings, isClearFilter, info);
			}
			removedDataBindings.addAll(dataBindings);
		} else {
			if (removeSortsOnly) {
				sortHelper.removeSorts(dataBindings);				
			}
		}

		// The adapter uses model indexes, so the logical index is shifted by one.
		tableHandleAdapter.deleteColumn(trueColIndex+1);

		adjustTableWidth(0);
		
		return removedDataBindings;
	}
	
	/**
	 * A binding is valid only when it is present in bindingInfo and every input parameter it
	 * refers to is in inputParams. Every binding it refers to must be valid in turn. A null
	 * argument gives false. A binding that refers to itself, directly or through others, recurses
	 * without end.
	 */
	public boolean isValidBinding(String bindingName, Map<String, TableBoundDataColumn> bindingInfo, Map inputParams) {
		boolean ret = false;
		if (bindingName != null && bindingInfo != null && inputParams != null) {
			TableBoundDataColumn boundColumn = bindingInfo.get(bindingName);
			if (boundColumn == null) {
				ret = false;
			} else {
				String expression = boundColumn.getExpression();
				String expressionType = boundColumn.getExpressionType();
				Set<String> bindingNames = new HashSet<String>();
				Set<String> inputParamNames = new HashSet<String>();
				ExpressionUtil.getBindingNamesInExpression(expression, expressionType, bindingNames, inputParamNames, null);
				ret = true;
				for (String inputParam : inputParamNames) {
					if (inputParams.containsKey(inputParam) == false) {
						return false;
					}
				}
				for (String binding : bindingNames) {
					if (isValidBinding(binding, bindingInfo, inputParams) == false) {
						return false;
					}
				}
			}
		}
		return ret;
	}
	
	private List deleteDimensionButNotAttribute(int i, String detailCell,
			ArrayList attributeColumns) throws SemanticException,
			ExecutionException {
		ArrayList list = new ArrayList();
		List boundInfo = getDataBindingNames(i);
		
        // The column is dropped along with its sorts and filters. The attribute columns passed in
        // are not touched, and the returned list is always empty.
        sortHelper.removeSorts(boundInfo);
        
    	HashMap<String, TableBoundDataColumn> info = new HashMap<String, TableBoundDataColumn>();
    	getDataBindingHelper().getAllBindings(null, info, null, false, false, false, true, false);
        getFilterHelper().clearFilter(boundInfo, true, info);
		tableHandleAdapter.deleteColumn(i+1);
		getDataBindingHelper().getAllBindings(null, info, null, false, false, false, true, false);
		adjustTableWidth(0);
		
		return list;
	}

	public List deleteColumns(long[] ids, HashMap<String, Set<String>> dueToGroups) throws SemanticException, ExecutionException {
		List removedDataBindings = new ArrayList();
		for (int j = 0; j < ids.length; j++) {
			// Each id is resolved just before its own deletion, because earlier deletions shift
			// later column indexes.
			int idx = getColumnIndex(ids[j]);
			removedDataBindings.addAll(deleteColumn(idx, true, false, false, dueToGroups));
		}
		
		return removedDataBindings;
	}
	
	public List<String> deleteSummaryTableColumns(long[] ids) throws SemanticException, ExecutionException {
		List<String> removedDataBindings = new ArrayList();
		int groupCnt, regionColumnCnt;
		// Ids are processed from last to first. The group count and region count are read again on
		// each pass, since every deletion changes them.
		for (int j = ids.length - 1; j >= 0; j--) {
			groupCnt = tableReader.getErniGroupCount();
			regionColumnCnt = getSummaryTableDimensionAndAttributesCount();
			int idx = getColumnIndex(ids[j]);

			// check currently deleted column
			boolean isLastDependentAttribute = false;
			int deletedGroupIdx = -1;
			String dummyDim = null;
			ArrayList attributeColumns = new ArrayList();

			if (idx < regionColumnCnt) {
				boolean isIndependentAttr = tableReader.isIndependentAttributeColumn(idx);
				if (!isIndependentAttr) {
					deletedGroupIdx = getSummaryTableGroupLevel(idx);
				}
				boolean isDimColumn = tableReader.isDimensionColumn(idx);

				// it is an attribute column
				if (!isDimColumn) {
					// check if it is the last attribute
					String binding = getColumnFieldName(idx);

					DatasetAdapter da = getDatasetAdapter();
					dummyDim = da.getAssociatedDimension(binding);
					// Every attribute column is expected to have an associated dimension.
					assert (dummyDim != null);

					// When the dimension has no group of its own, the method looks for the group
					// whose key data item shows this attribute. If no peer attributes follow it,
					// it is the last one and its dimension binding is removed.
					if (dummyDim != null && !dependentDimensionExistInTable(dummyDim)) {
						TableGroupHandle tgh = null;
						String name = null;
						for (Iterator it = getTableElementHandle().getGroups().iterator(); it.hasNext();) {
							tgh = (TableGroupHandle) it.next();
							name = tgh.getName();

							GroupHelper gh = new GroupHelper(tgh, tableReader, rptDesignHandle);
							CellHelper groupCell = gh.getGroupHeaderKeyCell();
							DataItemHandle dataHandle = (DataItemHandle) groupCell.getElementHandle(ReportIdType.Data);

							if (dataHandle != null) {
								String rsCol = dataHandle.getResultSetColumn();

								binding = getColumnNameFromNormalizedIOColumnName(da, binding);
								dummyDim = getColumnNameFromNormalizedIOColumnName(da, dummyDim);
								if (binding.equals(rsCol)) {
									attributeColumns = getPeerAttributeColumns(idx, dummyDim, regionColumnCnt);
									// Peers are the dependent attribute columns that directly
									// follow idx, up to the region bound.
									if (attributeColumns.size() == 0) {
										removedDataBindings.add(dummyDim);
										isLastDependentAttribute = true;
									} else {
										removedDataBindings.add(rsCol);
									}
									break;
								}
							}
						}
					}
				} else {
					attributeColumns = getDependentAttributeColumns(idx, false);
					if (attributeColumns.size() == 0) {
						isLastDependentAttribute = true;
					}
				}
			}

			// Removing the last attribute of the innermost group, when more than one group exists,
			// moves its measure header to the previous group. Aggregates are then re-pointed from
			// the deleted group to that group.
			if (groupCnt > 1 && deletedGroupIdx == groupCnt - 1 && isLastDependentAttribute) {
				// move the measure part of the last group header to the previous group
				moveGroupHeaderMeasurePart(groupCnt - 1, groupCnt - 2, tableReader.getColumnIndexByGroupLevel(groupCnt - 1), tableReader.getColumnIndexByGroupLevel(groupCnt - 2));

				// adjust the aggregateOn property in measure
				String deletedGroupName = getTableElementHandle().getGroups().get(groupCnt - 1).getName();
				String oldAggrOnName = ((GroupHandle) getTableElementHandle().getGroups().get(groupCnt - 2)).getName();
				this.getDataBindingHelper().updateDataBindingAggregateOn(deletedGroupName, oldAggrOnName);
			}

			// no attribute columns left: delete the whole column
			if (attributeColumns.size() == 0) {
				removedDataBindings.addAll(deleteColumn(idx, true, false, false, null));
			} else {
				removedDataBindings.addAll(deleteDimensionButNotAttribute(idx, dummyDim, attributeColumns));
			}
		}
		return removedDataBindings;
	}
	
	private boolean dependentDimensionExistInTable(String dummyDim) throws SemanticException, ExecutionException {
		TableGroupHandle tgh = null;
		DataItemHandle dataHandle = null;
		GroupHelper gh = null;
		String name = null;

		// if dimension has been add, then no need do special work

		Iterator it = getTableElementHandle().getGroups().iterator();

		DatasetAdapter da = getDatasetAdapter();
		dummyDim = getColumnNameFromNormalizedIOColumnName(da, dummyDim);
		while (it.hasNext()) {
			tgh = (TableGroupHandle) it.next();
			name = tgh.getName();

			// A dimension counts as present only when a group has its name and the group's key
			// data item is bound to that same name.
			if (dummyDim.equals(name)) {
				gh = new GroupHelper(tgh, tableReader, rptDesignHandle);
				CellHelper groupCell = gh.getGroupHeaderKeyCell();
				dataHandle = (DataItemHandle) groupCell.getElementHandle(ReportIdType.Data);

				if (dataHandle != null) {
					String rsCol = dataHandle.getResultSetColumn();

					if (name.equals(rsCol)) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}
	
	private ArrayList getPeerAttributeColumns(int i, String dimensionBinding, int columnIndexBound) throws ExecutionException, SemanticException{
		ArrayList list = new ArrayList();

		// The scan stops at the first column that is not a dependent attribute of
		// dimensionBinding.
		for (int k = i + 1; k < columnIndexBound && isDependentAttributeColumn(k, dimensionBinding); k++) {
			list.add(Integer.valueOf(k));
		}

		return list;
	}
	
	public int convertVisibleToReal(int index) {
        return new TableAdapterUtil(getTableElementHandle(), tableHandleAdapter, rptDesignHandle).convertVisibleToReal(index);
    }
    
    public int convertRealToVisible(int index) {
        return new TableAdapterUtil(getTableElementHandle(), tableHandleAdapter, rptDesignHandle).convertRealToVisible(index);
    }
	
}
