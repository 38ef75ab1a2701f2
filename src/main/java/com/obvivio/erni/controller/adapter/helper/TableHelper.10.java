package com.obvivio.erni.controller.adapter.helper;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.BaseAdapterUtil;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.layout.TableChecker;
import com.obvivio.erni.controller.datatype.GroupSetting;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.chart.examples.radar.model.type.RadarSeries;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.FormatSpecifier;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.metadata.IElementPropertyDefn;

public class TableHelper extends HelperBase {
	private TableInformationRetriever tableReader = null;

	private DataBindingHelper databindingHelper = null;

	private TableChecker tableChecker = null;

	/**
	 * collapse the group, move the header up, hide the collapsed group's
	 * header and footer
	 * 
	 * @param positionIndex
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void collapseDimensionGroup(int positionIndex)
			throws SemanticException, ExecutionException {
		// Dimension and attribute columns move from the collapsed group's first header row into
		// the header row of the group found by findGroupHeaderLevelMoveTo; the collapsed group is
		// then marked "Dimension" so later lookups skip it.
		int erniGroupIndex = tableReader
				.getSummaryTableGroupLevel(positionIndex);
		int moveToGroupLevel = findGroupHeaderLevelMoveTo(erniGroupIndex);
		// When no later group can take the fields, the move-to level equals the collapsed level,
		// and only the hide and mark steps run.
		if (erniGroupIndex != moveToGroupLevel) {
			// need move some fields
			RowHelper detailRowHelper = tableReader.getRowHelper(
					erniGroupIndex, true, 0);
			RowHelper headerRowHelper = tableReader.getRowHelper(
					moveToGroupLevel, true, 0);
			// Every dimension or attribute column is visited, including created fields, but only
			// cells that hold a data item are moved; other cells are left as they are.
			int summaryFieldsCount = getSummaryTableDimensionAndAttributesCount();
			// we need consider the "created field" also
			for (int colIndex = 0; colIndex < summaryFieldsCount; colIndex++) {
				// check cell first
				DesignElementHandle dataItem = detailRowHelper
						.getCellHelper(colIndex)
						.getElementHandle(ReportIdType.Data);
				if (dataItem instanceof DataItemHandle) {
					CellHandle headerCell = (CellHandle) headerRowHelper
							.getCellHelper(colIndex).getElementHandle();
					// A fresh data item bound to the same result set column is built rather than
					// moving the old one, so the old item can be dropped after its hyperlink and
					// format have been copied across.
					DataItemHandle newDataItem = rptDesignHandle
							.getElementFactory().newDataItem(null);
					newDataItem.setProperty("resultSetColumn",
							((DataItemHandle) dataItem).getResultSetColumn());
					headerCell.addElement(newDataItem, headerCell
							.getContainerSlotHandle().getSlotID());
					setOrCopyHyperlink((DataItemHandle) dataItem, newDataItem); 
					copyGroupFormatStyle(erniGroupIndex, moveToGroupLevel,
							colIndex, (DataItemHandle) dataItem, newDataItem);
					// The original is dropped only after the copy has taken its action and style,
					// since both are read from it.
					dataItem.dropAndClear();
				}
			}
			// hide the collapsed group's rows
			hideGroupHeaderFooter(erniGroupIndex, true);
		}
		// This runs on both paths, so after the move above the collapsed group's header and footer
		// are hidden a second time; the repeat leaves the same result.
		hideGroupHeaderFooter(erniGroupIndex, true);
		// The status marker is what findGroupHeaderLevelMoveTo reads to pass over groups that are
		// already collapsed.
		setGroupStatus((TableGroupHandle) getTableElementHandle().getGroups()
				.get(erniGroupIndex), "Dimension");
	}

	/**
	 * @param collapseGroupIndex
	 * @return
	 */
	private int findGroupHeaderLevelMoveTo(int collapseGroupIndex) {
		// Returns collapseGroupIndex + 1 when that index is at or beyond the last group, without
		// checking whether that group is collapsed. For example, with 4 groups and
		// collapseGroupIndex 2, moveTo is 3, the loop is skipped and 3 is returned.
		int groupCount = tableReader.getBirtGroupCount();
		int moveTo = collapseGroupIndex + 1;
		if (moveTo < groupCount - 1) {
			for (int i = moveTo; i < groupCount; i++) {
				// The status is read from the group at moveTo, which holds the previous value of
				// i; on the first pass that is the same group as i.
				String type = (String) ((TableGroupHandle) getTableElementHandle()
						.getGroups().get(moveTo))
						.getProperty("collapsedGroupType");
				if (type == null) {
					return i;
				}

				moveTo = i;
			}
		}
		return moveTo;
	}

	/**
	 * @param collapseGroupIndex
	 * @param moveToGroupIndex
	 * @param colIndex
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private void moveGroupHeader(int collapseGroupIndex, int moveToGroupIndex,
			int colIndex) throws SemanticException, ExecutionException {
		// This does the same move as the body of collapseDimensionGroup for a single column, and
		// it also makes the target header row visible.
		RowHelper detailRowHelper = tableReader.getRowHelper(
				collapseGroupIndex, true, 0);
		RowHelper headerRowHelper = tableReader.getRowHelper(
				moveToGroupIndex, true, 0);
		// check cell first
		DesignElementHandle dataItem = detailRowHelper
				.getCellHelper(colIndex).getElementHandle(ReportIdType.Data);
		if (dataItem instanceof DataItemHandle) {
			CellHandle headerCell = (CellHandle) headerRowHelper
					.getCellHelper(colIndex).getElementHandle();
			DataItemHandle newDataItem = rptDesignHandle
					.getElementFactory().newDataItem(null);
			newDataItem.setProperty("resultSetColumn",
					((DataItemHandle) dataItem).getResultSetColumn());
			headerCell.addElement(newDataItem, headerCell
					.getContainerSlotHandle().getSlotID());
			setOrCopyHyperlink((DataItemHandle) dataItem, newDataItem); 
			copyGroupFormatStyle(collapseGroupIndex, moveToGroupIndex, colIndex,
					(DataItemHandle) dataItem, newDataItem);
			dataItem.dropAndClear();
		}
		headerRowHelper.setVisibility(true);
	}

	/**
	 * @param orginalItem
	 * @param newItem
	 * @throws ExecutionException
	 */
	private void setOrCopyHyperlink(DataItemHandle orginalItem,
			DataItemHandle newItem) throws ExecutionException {
		// A hyperlink that already exists on the moved item is kept. Only when there is none is
		// the default hyperlink applied, and that happens only if the element allows hyperlinks.
		ActionHandle ah = orginalItem.getActionHandle();
		if (ah != null) {
			copyActionHandleToDataItem(ah, newItem);
		} else {
			setHyperLink(newItem);
		}
	}

	/**
	 * @param collapseGroupIndex
	 * @param hidden
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private void hideGroupHeaderFooter(int collapseGroupIndex, boolean hidden)
			throws SemanticException, ExecutionException {
		TableGroupHandle groupHandle = (TableGroupHandle) getTableElementHandle()
				.getGroups().get(collapseGroupIndex);
		// Only a group with a footer is touched. Header rows are hidden only inside this branch,
		// so the header of a group without a footer stays visible.
		if (groupHandle.hasFooter()) {
			SlotHandle footerSlot = groupHandle.getFooter();
			Iterator rowIt = footerSlot.iterator();
			GroupSetting old = getGroupDetail(collapseGroupIndex, null);
			GroupHelper groupHelper = new GroupHelper(groupHandle,
					collapseGroupIndex, this.getTableReader(), rptDesignHandle);
			while (rowIt.hasNext()) {
				RowHandle cur = (RowHandle) rowIt.next();
				RowHelper rowHelper = new RowHelper(cur, rptDesignHandle);
				rowHelper.setVisibility(!hidden);
				// The cell at the group's own index is used as the column of the group key. This
				// assumes group i's key sits in column i, and the cast fails if that cell holds
				// something other than a data item.
				DataItemHandle rowDataItem = (DataItemHandle) rowHelper
						.getCellHelper(collapseGroupIndex).getElementHandle(
								ReportIdType.Data);
				// After hiding, the footer item is formatted with the group's interval type, so a
				// date group's footer shows values that match its interval.
				if (old != null) {
					groupHelper.copyFormatStyle(old.getIntervalType(),
							rowDataItem, null);
				}
			}
			rowIt = groupHandle.getHeader().iterator();
			while (rowIt.hasNext()) {
				RowHandle cur = (RowHandle) rowIt.next();
				RowHelper rowHelper = new RowHelper(cur, rptDesignHandle);
				rowHelper.setVisibility(!hidden);
			}
		}
	}

	/**
	 * Mark status
	 * 
	 * @param groupHandle
	 * @param status
	 * @throws SemanticException
	 */
	public void setGroupStatus(TableGroupHandle groupHandle, String status)
			throws SemanticException {
		if (status != null) {
			// The user property must be defined before it can be set. It is defined once and
			// reused on later calls.
			if (groupHandle.getProperty("collapsedGroupType") == null) {
				UserPropertyDefn userPropDefn = new UserPropertyDefn();
				userPropDefn.setName("collapsedGroupType");
				groupHandle.addUserPropertyDefn(userPropDefn);
			}
			groupHandle.setProperty("collapsedGroupType", status);
		} else {
			// A null status removes the property definition rather than storing null, so a null
			// read in findGroupHeaderLevelMoveTo means "not collapsed".
			if (groupHandle.getProperty("collapsedGroupType") != null) {
				groupHandle
						.dropUserPropertyDefn("collapsedGroupType");
			}
		}
	}

	/**
	 * 
	 * @param groupHandle
	 * @param groupSetting
	 * @param positionIndex
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void changeDeteTimeInterval(GroupHandle groupHandle,
			GroupSetting groupSetting, int positionIndex)
			throws SemanticException, ExecutionException {
		// The interval is always set on the group whose header shows the column. When the column
		// belongs to a different, dimension group, that group gets the interval too, and its group
		// name is cleared.
		int groupHeaderIndex = findGroupHeaderInGroupLevelByColumnIndex(positionIndex);

		TableGroupHandle headerHandle = (TableGroupHandle) getTableElementHandle()
				.getGroups().get(groupHeaderIndex);
		SlotHandle headerSlot = headerHandle.getHeader();
		RowHelper dataRow = new RowHelper((RowHandle) headerSlot.get(0),
				rptDesignHandle);

		// set interval property to header data item
		boolean clearGroupName = positionIndex == groupHeaderIndex;
		GroupHelper headerGroupHelper = new GroupHelper(headerHandle,
				groupHeaderIndex, tableReader, rptDesignHandle);
		headerGroupHelper.setIntervalProperties(
				groupSetting.getIntervalType(),
				groupSetting.getIntervalBase(),
				groupSetting.getIntervalRange(),
				dataRow,
				positionIndex, clearGroupName);
		if (!clearGroupName) {
			GroupHelper dimensionGroupHelper = new GroupHelper(groupHandle,
					positionIndex, tableReader, rptDesignHandle);
			dimensionGroupHelper.setIntervalProperties(
					groupSetting.getIntervalType(),
					groupSetting.getIntervalBase(),
					groupSetting.getIntervalRange(), null, positionIndex, true);
		}

		// update the core chart
		updateChartFormatByGroupChanged(groupHeaderIndex, headerHandle);

	}

	public void updateChartFormatByGroupChanged(int groupHeaderIndex,
			GroupHandle headerHandle) throws SemanticException,
			ExecutionException {
		// A null handle is looked up by index. The second check covers a lookup that also returns
		// null.
		if (headerHandle == null) {
			headerHandle = (TableGroupHandle) getTableElementHandle()
					.getGroups().get(groupHeaderIndex);
		}
		if (headerHandle == null) {
			return;
		}
		GroupHelper headerGroupHelper = new GroupHelper(headerHandle,
				groupHeaderIndex, tableReader, rptDesignHandle);

		// found the core chart
		ExtendedItemHandle chartItem = tableChecker.getChart(-1);

		// Don't consider the table without chart:
		if (chartItem == null) {
			return;
		}

		// Handle the chart type
		Chart chart = (Chart) chartItem.getReportItem().getProperty(
				"chart.instance");
		// Get group by
		String groupByKey = headerHandle.getKeyExpr();
		Series seCategory = null;
		// In a chart with axes the category is the first series of the first base axis. The format
		// is updated only when that series' query is exactly the group key expression, so charts
		// grouped by some other expression are left unchanged.
		if (chart instanceof ChartWithAxes) {
			// Get ground base series
			seCategory = ((SeriesDefinition) ((ChartWithAxes) chart)
					.getPrimaryBaseAxes()[0].getSeriesDefinitions().get(0))
					.getSeries().get(0);
			Axis xAxis = ((ChartWithAxes) chart).getPrimaryBaseAxes()[0];
			Query cateGoryQuery = (Query) seCategory.getDataDefinition()
					.get(0);
			// Set the format
			if (cateGoryQuery.getDefinition().equals(groupByKey)) {
				String groupByColumn = headerGroupHelper
						.getGroupByResultSetName();
				String dataType = (String) databindingHelper
						.getBindingDataType(groupByColumn);
				TableHandle table = getTableElementHandle();
				// Date and time columns get a date-time format on the x axis; every other type
				// takes the bound column's format pattern.
				if (ChartUtils.isDateOrTimeDataType(dataType)) {
					ChartUtils.setDateTimeFormatSpecifier(table, chartItem,
							chart, groupByColumn, xAxis, null,
							DataTypeMappingUtil.colDataType2SQLTypeCode(dataType),
							null, true);
				} else {
					// Set the number format
					TableAdapter tableAdapter = new TableAdapter(table,
							(ReportDesignHandle) table.getRoot());
					ChartUtils
							.setAxisFormat(
									xAxis,
									tableAdapter
											.getBoundDataColumnFormatPattern(
													groupByColumn,
													DataTypeMappingUtil.colDataType2SQLTypeCode(dataType)),
									dataType);
				}
			}
		} else {
			// Charts without axes are expected to have at least one series definition. Their
			// category format goes to the radar category labels or to the legend.
			SeriesDefinition sdCategory = (SeriesDefinition) ((ChartWithoutAxes) chart)
					.getSeriesDefinitions().get(0);
			// Get ground base series
			seCategory = ((Series) sdCategory.getSeries().get(0));
			Query cateGoryQuery = (Query) seCategory.getDataDefinition()
					.get(0);
			// Set the format
			if (cateGoryQuery.getDefinition().equals(groupByKey)) {
				String groupByColumn = headerGroupHelper
						.getGroupByResultSetName();
				String dataType = (String) databindingHelper
						.getBindingDataType(groupByColumn);

				TableHandle table = getTableElementHandle();

				FormatSpecifier fs = ChartUtils.getColumnFormatSpecifier(
						table, groupByColumn,
						DataTypeMappingUtil.colDataType2SQLTypeCode(dataType));
				Series cateSeries = ((SeriesDefinition) sdCategory
						.getSeriesDefinitions().get(0)).getDesignTimeSeries();
				// radar charts take the category label format, others the legend format
				if (cateSeries instanceof RadarSeries) {
					((RadarSeries) cateSeries).setCatLabelFormatSpecifier(fs);
				} else {
					chart.getLegend().setFormatSpecifier(fs);
				}
			}
		}
	}

	/**
	 * @param from
	 * @param to
	 * @throws ExecutionException
	 */
	public void copyStyle(DesignElementHandle from, DesignElementHandle to)
			throws ExecutionException {
		// The same or a missing element means nothing is copied.
		if (to == from) {
			return;
		}
		if (from == null || to == null) {
			return;
		}
		try {
			// just set the shared style
			SharedStyleHandle sStyle = from.getStyle();
			if (sStyle != null) {
				to.setStyle(sStyle);
			}

			// also set local style
			List<?> properties = from.getDefn().getProperties();
			for (int i = 0; i < properties.size(); i++) {
				IElementPropertyDefn eDefn = (IElementPropertyDefn) properties
						.get(i);
				if (!eDefn.isStyleProperty()) {
					continue;
				}
				String styleName = eDefn.getName();

				// Rules and format properties are never copied. Only the font, color, alignment,
				// background and border properties listed below are copied.
				if ("highlightRules".equalsIgnoreCase(styleName)
						|| "mapRules".equalsIgnoreCase(styleName)
						|| "stringFormat".equalsIgnoreCase(styleName)
						|| "dateTimeFormat".equalsIgnoreCase(styleName)
						|| "dateTimeFormat".equalsIgnoreCase(styleName)
						|| "dateTimeFormat".equalsIgnoreCase(styleName)
						|| "numberFormat".equalsIgnoreCase(styleName)) {
					continue;
				}
				if ("fontFamily".equalsIgnoreCase(styleName)
						|| "fontSize".equalsIgnoreCase(styleName)
						|| "fontWeight".equalsIgnoreCase(styleName)
						|| "fontStyle".equalsIgnoreCase(styleName)
						|| "fontVariant".equalsIgnoreCase(styleName)
						|| "color".equalsIgnoreCase(styleName)
						|| "textAlign".equalsIgnoreCase(styleName)
						|| "backgroundColor".equalsIgnoreCase(styleName)
						|| "borderBottomColor".equalsIgnoreCase(styleName)
						|| "borderBottomStyle".equalsIgnoreCase(styleName)
						|| "borderBottomWidth".equalsIgnoreCase(styleName)
						|| "borderLeftColor".equalsIgnoreCase(styleName)
						|| "borderLeftStyle".equalsIgnoreCase(styleName)
						|| "borderLeftWidth".equalsIgnoreCase(styleName)
						|| "borderRightColor".equalsIgnoreCase(styleName)
						|| "borderRightStyle".equalsIgnoreCase(styleName)
						|| "borderRightWidth".equalsIgnoreCase(styleName)
						|| "borderTopColor".equalsIgnoreCase(styleName)
						|| "borderTopStyle".equalsIgnoreCase(styleName)
						|| "borderTopWidth".equalsIgnoreCase(styleName)) {
					Object localStyle = from.getElement().getLocalProperty(
							from.getModule(), styleName);
					if (localStyle != null) {
						if (localStyle instanceof String) {
							// A string value of "none" or a blank string is not copied, so it
							// cannot overwrite the target's own value.
							if (!"none".equalsIgnoreCase((String) localStyle)
									&& ((String) localStyle).trim().length() > 0) {
								to.setProperty(styleName, localStyle);
							}
						} else {
							to.setProperty(styleName, localStyle);
						}
					}
				}
			}
		} catch (SemanticException e) {
			// Model errors are passed on wrapped as ExecutionException.
			throw new ExecutionException(e);
		}
	}

	/**
	 * @param colIndex
	 * @return
	 */
	public boolean isMergedColumnInSummaryTable(int colIndex) {
		// A column counts as merged when two or more non-null data items appear in its cells
		// across the rows of the innermost group header, or of the table footer when there are no
		// groups. A single row can never count as merged.
		boolean merged = false;
		if (this.getTableElementHandle().isSummaryTable()) {
			int groupIndex = tableReader.getErniGroupCount();
			int rowCount = -1;
			if (groupIndex > 0) {
				SlotHandle slot = ((GroupHandle) getTableElementHandle()
						.getGroups().get(groupIndex - 1)).getHeader();
				rowCount = slot.getCount();
			} else {
				rowCount = getTableElementHandle().getFooter().getCount();
			}
			if (rowCount > 1) {
				boolean hasMet = false;
				for (int i = 0; i < rowCount; i++) {
					RowHelper rowHelper = null;
					if (groupIndex > 0) {
						rowHelper = tableReader.getRowHelper(
								groupIndex - 1, true, i);
					} else {
						rowHelper = tableReader.getRowHelper(-1, false, i);
					}
					CellHelper curCell = rowHelper.getCellHelper(colIndex);
					if (curCell == null) {
						continue;
					}
					if (curCell == null) {
						continue;
					}
					List<DataItemHandle> dataItems = new ArrayList<DataItemHandle>();
					curCell.getAllDataItem(dataItems);
					for (DataItemHandle dih : dataItems) {
						if (dih != null) {
							if (hasMet) {
								return true;
							} else {
								hasMet = true;
							}
						}
					}
				}
			}
		}
		return merged;
	}

	public DataItemHandle setInnerMostGroupDataItem(String dataColumnName,
			int groupIndex, int positionIndex) throws SemanticException {
		int innerMostIndex = tableReader.getErniGroupCount();
		// With groups, the item is added to the innermost group header row at positionIndex, and
		// any existing content is kept. Without groups, the table footer row is used and its
		// existing data item is dropped first.
		if (innerMostIndex > 0) {
			RowHelper innerMostRow = tableReader.getRowHelper(
					innerMostIndex - 1, true, positionIndex);
			CellHelper cell = innerMostRow.getCellHelper(groupIndex);
			DataItemHandle newMeasure = rptDesignHandle.getElementFactory()
					.newDataItem(null);
			newMeasure.setProperty("resultSetColumn", dataColumnName);

			CellHandle ch = (CellHandle) cell.getElementHandle();

			ch.addElement(newMeasure, CellHandle.CONTENT_SLOT);
			return newMeasure;
		} else {
			RowHelper innerMostRow = tableReader.getRowHelper(-1, false,
					positionIndex);
			CellHelper cell = innerMostRow.getCellHelper(groupIndex);
			DataItemHandle newMeasure = rptDesignHandle.getElementFactory()
					.newDataItem(null);
			newMeasure.setProperty("resultSetColumn", dataColumnName);

			CellHandle ch = (CellHandle) cell.getElementHandle();

			DesignElementHandle dih = cell
					.getElementHandle(ReportIdType.Data);
			// The no-group path assumes the footer cell already holds a data item; if it does not,
			// dih is null.
			dih.drop();

			ch.addElement(newMeasure, CellHandle.CONTENT_SLOT);

			return newMeasure;
		}
	}

	/**
	 * Change the "Grand Total" label to specific one
	 * 
	 * @throws SemanticException
	 */
	public void handleGrandTotalLabel() throws SemanticException {
		// This only applies to summary tables under the new aggregation style.
		if (!tableReader.isSummaryTable()
				|| !ERNISessionInfo.getContext().isNewAggregationStyle()) {
			return;
		}
		int dimensionAttrCount = tableReader
				.getSummaryTableDimensionAndAttributesCount();
		int columnCount = tableReader.getColumnCount();
		// Skip tables without dimensions and attributes, or with only them
		if (dimensionAttrCount == 0 || dimensionAttrCount == columnCount) {
			return;
		}
		// first row of the table footer
		RowHelper footerRowHelper = tableReader.getRowHelper(-1, false, 0);
		if (footerRowHelper != null) {
			CellHelper firstCellHelper = footerRowHelper.getCellHelper(0);
			if (firstCellHelper != null) {
				DesignElementHandle existLabel = firstCellHelper
						.getElementHandle(ReportIdType.Label);
				if (existLabel != null) {
					existLabel.dropAndClear();
				}
				LabelHandle totalLabel = getTableElementHandle()
						.getElementFactory().newLabel(null);
				totalLabel.setText("Grand Total");
				totalLabel.setTextKey("Label.GrandTotal.Text");
				// The label is inserted at position 0 so it comes before any other content in the
				// cell.
				firstCellHelper.getCellHandle().addElement(totalLabel, 0);
			}
			for (int i = 1; i < dimensionAttrCount; i++) {
				CellHelper cellHelper = footerRowHelper.getCellHelper(i);
				if (cellHelper != null) {
					DesignElementHandle existLabel = cellHelper
							.getElementHandle(ReportIdType.Label);
					if (existLabel != null) {
						existLabel.dropAndClear();
					}
				}
			}
		}
	}

	/**
	 * add hyperlink to data item
	 * 
	 * @param columnName
	 * @param repeatedIndex
	 *            only for detail
	 * @throws ExecutionException
	 */
	private void setHyperLink(String columnName, int repeatedIndex)
			throws ExecutionException {
		boolean isAdded = false;
		String templateParam = (String) getTableElementHandle().getProperty(
				"refTemplateParameter");
		// The template binding action for the column takes priority. It is applied only when it
		// has a link type; otherwise the dataset hyperlink is used, if the element allows
		// hyperlinks.
		HashMap columnActionMap = (HashMap) ERNISessionInfo.getContext()
				.getDesignInfo().getTemplateBindingActionMapList().get(
						templateParam);
		DataSetHandle dsh = getTableElementHandle().getDataSet();
		if (columnActionMap != null) {
			ActionHandle ah = (ActionHandle) columnActionMap.get(columnName);
			// only deal with the detail one -- for pivot table repeat will happen
			if (ah != null) {
				DataItemHandle dih = null;
				// In a summary table the analysis type is taken from the column hint, or from the
				// binding's data type when the hint gives none. Measure columns get no hyperlink.
				if (tableReader.isSummaryTable()) {
					// measure columns get no hyperlink
					String hintStatus = getColumnHintHandle(dsh, columnName)
							.getAnalysis();
					if (hintStatus == null) {
						ComputedColumnHandle cch = getDataBindingHelper()
								.getBindingColumnHandle(columnName);
						if (cch != null) {
							hintStatus = DatasetAdapter
									.getDefaultAnalysisType(cch.getDataType());
						}
					}
					if (!"measure".equalsIgnoreCase(hintStatus)) {
						dih = getHeaderDataItem(repeatedIndex, null);
					}
				} else {
					dih = tableReader.getDetailDataItem(repeatedIndex,
							columnName);
				}
				if (dih != null) {
					if (ah.getLinkType() != null) {
						copyActionHandleToDataItem(ah, dih);
						isAdded = true;
					}
				}
			}
		}
		if (!isAdded && BaseAdapterUtil.isUseHyperlink(elementHandle)) {
			copyHyperlink(dsh, columnName, repeatedIndex);
		}
	}

	/**
	 * add hyperlink to data item
	 * 
	 * @param dih
	 * @throws ExecutionException
	 */
	private void setHyperLink(DataItemHandle dih) throws ExecutionException {
		DataSetHandle dsh = getTableElementHandle().getDataSet();

		if (BaseAdapterUtil.isUseHyperlink(elementHandle)) {
			copyHyperlink(dsh, dih);
		}
	}

	/**
	 * Get the dependent FAC for a dimension column
	 * 
	 * @param dimensionIndex
	 * @param hierachical
	 * @return
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public ArrayList<Integer> getDependentAttributeColumns(int dimensionIndex,
			boolean hierachical) throws SemanticException, ExecutionException {
		return tableReader.getDependentAttributeColumns(dimensionIndex,
				hierachical);
	}

	/**
	 * check whether the attrColName is a attribute of dimension
	 * 
	 * @param dimensionColIndex
	 * @param attrColName
	 * @return
	 */
	public boolean isDependentAttributeColumn(int dimensionColIndex,
			String attrColName) throws ExecutionException, SemanticException {
		return tableReader.isDependentAttributeColumn(dimensionColIndex,
				attrColName);
	}

	public TableBoundDataColumn getBindingByName(String name)
			throws SemanticException {
		return getDataBindingHelper().getBindingByName(null, false, false,
				name);
	}

	/**
	 * @throws ExecutionException
	 */
	private DatasetAdapter getDatasetAdapter() throws ExecutionException {
		return DatasetAdapter.getDatasetAdapter(getTableElementHandle()
				.getDataSet(), rptDesignHandle);
	}

	/**
	 * Find if it's dimension
	 * 
	 * @param columnIndex
	 * @return
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public boolean isDimensionColumn(int columnIndex)
			throws ExecutionException, SemanticException {
		return tableReader.isDimensionColumn(columnIndex);
	}

	public String getColumnBindingName(int columnIndex)
			throws SemanticException {
		return tableReader.getColumnBindingName(columnIndex);
	}

	public String getColumnFieldName(int columnIndex) throws SemanticException {
		return tableReader.getColumnFieldName(columnIndex);
	}

}
