/*
 * Keeps a grouped summary table in a report design in step with a chosen set of dimensions,
 * attributes and measures. Dimensions become table groups, attributes sit in group headers, and
 * measures are aggregate data items in the innermost group header, with subtotals in outer group
 * footers and a grand total in the column footer. updateTableBindings is the main entry: it
 * snapshots caption widths, formats and fonts, removes bindings, columns and groups the new
 * definition drops, rebuilds dimensions, attributes, measures and computed columns, then reapplies
 * the snapshots. Most edits switch the handle's summary-table flag off around column insertion or
 * detail removal and back on afterwards.
 */
package com.obvivio.iv.model.impl.summarytable;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVSummaryTableMetadata;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.IVUnit;
import com.obvivio.iv.model.impl.table.IVAggregation;
import com.obvivio.iv.model.impl.table.IVCell;
import com.obvivio.iv.model.impl.table.IVGroup;
import com.obvivio.iv.model.impl.table.IVGroupFooter;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnFooter;
import com.obvivio.iv.model.table.IIVColumnHeader;
import com.obvivio.iv.model.table.IIVColumnMargin;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupHeader;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.SortDefinition;
import com.obvivio.schemas.SortingDirection;
import com.obvivio.schemas.TableColumnDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

/**
 * Columns and measures handed out by this table are views built from a column index, so a column
 * that has been shifted or deleted must be looked up again before further use.
 */
public final class IVSummaryTable extends IVTable {

	/**
	 * Handle of the table being edited, used directly for slot, group and binding operations and
	 * for toggling the summary-table flag.
	 */
	private final TableHandle tableHandle;

	public IVSummaryTable(ReportDesignHandle reportDesign,
			TableHandle tableHandle) {
		super(reportDesign, tableHandle);

		this.tableHandle = tableHandle;
	}

	/**
	 * Replaces whatever sits in slot 0 of the cell with one new data item bound by name to the
	 * given binding, tagged with the IV_AGGREGATION_POSITION user property set to 0. A null cell
	 * leaves the table unchanged, and design-model errors surface as IVExecutionException.
	 */
	private void addBindingToCell(IIVColumnBinding binding, CellHandle cell)
			throws IVExecutionException {
		if (cell == null)
			return;
		try {

			DataItemHandle dih = cell.getElementFactory()
					.newDataItem(null);

			// The user property has to be defined on the item before it can be set; the check
			// keeps a second definition from being added.
			if (dih.getUserPropertyDefnHandle("IV_AGGREGATION_POSITION") == null) {
				UserPropertyDefn userDefn = new UserPropertyDefn();
				userDefn.setName("IV_AGGREGATION_POSITION");
				dih.addUserPropertyDefn(userDefn);
			}

			dih.setProperty("IV_AGGREGATION_POSITION", 0);
			dih.setResultSetColumn(binding.getName());

			// Clearing slot 0 first leaves the new data item as the cell's only content.
			cell.clearContents(0);
			cell.addElement(dih, 0);

		} catch (SemanticException ex) {
			throw new IVExecutionException(ex);
		}
	}

	/**
	 * Walks the definitions from last to first and inserts each at the same index, the column
	 * count at entry, so every insert lands before the ones already added and the final order
	 * matches the array. For measures [A, B] on a 3-column table, B goes in at 3, then A goes in
	 * at 3 and pushes B to 4.
	 */
	private void addMeasures(TableColumnDefinition[] measures,
			double uniformWidth, Locale uiLocale, IIVDataSet dataSet)
			throws IVExecutionException {
		int columnIndex = getColumnCount();

		for (int i = measures.length - 1; i >= 0; i--) {
			TableColumnDefinition col = measures[i];

			// Definitions without an aggregate list are skipped entirely; only the first aggregate
			// of each definition is read.
			if (col.getAggregate() != null && col.getAggregate().length > 0) {
				BoundDataColumn bc = col.getBoundDataColumn();

				String name = bc == null ? null : bc.getName();
				String aggr = col.getAggregate(0).getFunc();

				// An empty function name marks a computed column, which createComputedColumns
				// creates later; only named functions become measures here.
				if (aggr.equalsIgnoreCase("") == false) {
					// step 1: create the measure column
					insertMeasure(columnIndex, name,
							aggr.equalsIgnoreCase("") ? "SUM" : aggr,
							uniformWidth, uiLocale);

					// step 2: set alignment (and format)

					if (!aggr.equalsIgnoreCase("count")
							&& !aggr.equalsIgnoreCase("countdistinct")) {
						// need to set format and alignment for the newly
						// created column so they match with the original (base)
						// column in DataSet.
						IIVColumn addedColumn = new IVMeasure(this, columnIndex);

						// For non-count functions the measure takes the format and alignment of
						// the dataset column it aggregates; count results are row counts, not
						// values of that column, so they keep the defaults.
						IIVDataSetColumn dsc = dataSet.getBinding(name);

						Format format = dsc == null ? null : dsc.getFormat();
						IIVColumnBinding binding = ((IVMeasure) addedColumn)
								.getBinding();
						if (format != null && binding != null) {
							// The format is pointed at the measure's own result-set name before it
							// is applied to the new column.
							format.setResultSetName(binding.getName());
						}
						addedColumn.setFormat(format);
						if (dsc != null)
							addedColumn.setAlignment(dsc.getAlignment());
					}
				}
			}
		}
	}

	/**
	 * Restores formats captured by getOldColumnFormats onto the rebuilt data items. Plain bindings
	 * are matched by name; aggregate bindings by the key "source-function-aggregateOn" built
	 * exactly as in getOldColumnFormats. An empty or null map leaves the table unchanged.
	 */
	private void applyOldColumnFormats(HashMap<String, Format> columnFormats,
			List<IIVGroup> oldGroup) throws IVExecutionException {
		if (columnFormats == null || columnFormats.isEmpty())
			return;

		// Otherwise, assign them.
		List<IIVDataItem> dataItems = getAllDataItems();

		for (IIVDataItem dataItem : dataItems) {
			IIVColumnBinding binding = dataItem.getColumnBinding();

			if (binding != null) {
				Format bindingFormat = columnFormats.get(binding.getName());

				if (bindingFormat != null) {

					// A date, time or date-time value shown inside a group can be grouped by a
					// different interval than before, so its old format is reused only when the
					// interval still matches. For example, an old month group regrouped by year
					// keeps the new default, while an old week group always takes its saved format
					// back.
					if (binding.getDataType().equals("date-time")
							|| binding.getDataType().equals("date")
							|| binding.getDataType().equals("time")) {
						IIVGroup group = dataItem.getGroup();
						if (group == null) {
							dataItem.setFormat(bindingFormat);
						} else {
							// With no old groups to compare against, as when called from
							// recreateMeasures, the saved format is applied without any interval
							// check.
							if (oldGroup != null) {
								for (IIVGroup g : oldGroup) {
									// An old group matches on its result-set column name or on the
									// week-group binding name derived from it.
									String columnName = g.getResultSetColumnName();
									if (columnName != null && binding.getName() != null
											&& (binding.getName().equals(columnName) || binding.getName()
													.equals(Utility.getWeekGroupBindName(columnName)))) {
										String originalType = g.getIntervalType() == null ? "" : g
												.getIntervalType();
										String currentType = group.getIntervalType() == null ? "" : group
												.getIntervalType();
										if ("week".equalsIgnoreCase(originalType)
												|| originalType.equals(currentType)) {
											dataItem.setFormat(bindingFormat);
										}
										// The first old group whose column name matches decides
										// the outcome, whether or not the format was applied.
										break;
									}
								}
							} else {
								dataItem.setFormat(bindingFormat);
							}
						}
					} else {
						dataItem.setFormat(bindingFormat);
					}
				} else if (binding.isAggregation()
						&& binding.getExpression() != null) {
					// For an aggregate over another aggregate binding, the key uses the inner
					// binding's expression; otherwise the binding's own expression, falling back
					// to its name when the expression is null.
					String aggrOn = "";

					IIVColumnBinding expressionBinding = binding
							.getExpressionBinding();

					if (expressionBinding != null
							&& expressionBinding.isAggregation()) {
						aggrOn = expressionBinding.getExpression() == null ? binding
								.getName() : expressionBinding.getExpression();
					} else {
						aggrOn = binding.getExpression() == null ? binding
								.getName() : binding.getExpression();
					}

					// With source expression E, function SUM and aggregateOn G the lookup key is
					// "E-SUM-G"; any change here must match the key written by getOldColumnFormats
					// or the format is not found.
					bindingFormat = columnFormats.get(aggrOn + "-"
							+ binding.getAggregationFunction() + "-"
							+ binding.getAggregateOn());

					if (bindingFormat != null) {
						dataItem.setFormat(bindingFormat);
					}
				}
			}
		}
	}

	/**
	 * Restores saved fonts and alignments column by column, keyed by column binding name. A column
	 * with no saved entry reuses the last entry found for an earlier column, and when no earlier
	 * column had one, the first entry the map yields. With columns A (saved) and B (not saved), B
	 * receives A's settings. withFooter also copies the header font to footer cell 0.
	 */
	private void applyOldColumnFont(
			HashMap<String, OldColumnfont> oldColumnFonts, boolean withFooter)
			throws IVExecutionException {
		if (oldColumnFonts == null || oldColumnFonts.isEmpty())
			return;

		// Otherwise, assign them.
		OldColumnfont defaultFont = null;

		for (int i = 0; i < getColumnCount(); i++) {
			IIVColumn column = getColumn(i);
			if (column == null)
				continue;

			OldColumnfont fontValue = null;
			fontValue = oldColumnFonts.get(column.getColumnBindingName());

			if (fontValue != null)
				defaultFont = fontValue;

			if (defaultFont == null) {
				Iterator<?> iter = oldColumnFonts.entrySet().iterator();
				if (iter.hasNext()) {
					// HashMap iteration order is unspecified, so which saved entry serves as this
					// fallback cannot be predicted.
					defaultFont = ((Map.Entry<String, OldColumnfont>) iter.next())
							.getValue();
				}
			}

			IIVColumnHeader header = column.getHeader();

			if (defaultFont != null) {

				if (defaultFont.getAlignment() != null) {
					column.setAlignment(defaultFont.getAlignment());
				}
				if (defaultFont.getFont() != null) {
					column.setFont(defaultFont.getFont(), -1L);
				}
				if (defaultFont.getHeaderFont() != null && header != null) {
					header.setFont(defaultFont.getHeaderFont());
				}
				if (defaultFont.getHeaderAlignment() != null && header != null) {
					header.setAlignment(defaultFont.getHeaderAlignment());
				}
				if (withFooter) {
					IIVColumnFooter footer = column.getFooter();
					if (footer != null && footer.getCell(0) != null
							&& defaultFont.getHeaderFont() != null) {
						footer.getCell(0).setFont(defaultFont.getHeaderFont());
					}
				}
			}
		}

	}

	/**
	 * Inserts each definition whose first aggregate function is empty as a calculated column,
	 * using the bound column name both as header dimension and as binding name. Definitions
	 * without a bound column are skipped.
	 */
	private void createComputedColumns(TableColumnDefinition[] computedCols,
			double uniformWidth, Locale uiLocale, IIVDataSet dataSet,
			int columnIndex) throws IVExecutionException {
		for (TableColumnDefinition col : computedCols) {
			if (col.getAggregate() != null && col.getAggregate().length > 0) {
				String exprs = null;
				BoundDataColumn bc = col.getBoundDataColumn();
				String name = bc == null ? null : bc.getName();
				String aggr = col.getAggregate(0).getFunc();
				if (aggr.equalsIgnoreCase("") && bc != null) {
					exprs = bc.getExpression();
					// The value passed on as newColumnBinding is whether the dataset already has a
					// column with this name.
					boolean existingWithSameName = dataSet.getColumn(name) != null;
					insertCalculatedColumn(columnIndex, name, name, exprs,
							existingWithSameName, uiLocale);
				}
			}
			// The index advances for every definition, measures included, so each computed column
			// keeps its position in the array relative to the starting index: starting at 2 with
			// [measure, computed], the computed column is inserted at 3.
			columnIndex++;
		}
	}

	/**
	 * Copies the current view-time advanced filter into a detached FilterCondition so it can be
	 * put back after the table is rebuilt; a null filter gives null.
	 */
	private FilterCondition createFilterCondition(IIVFilter advancedFilter) {
		FilterCondition condition = null;

		if (advancedFilter != null) {
			condition = new FilterCondition();
			condition.setExpr(advancedFilter.getExpression());
			condition.setValue1(advancedFilter.getValue1());
			condition.setValue2(advancedFilter.getValue2());
			condition.setOperator(advancedFilter.getOperator());
			condition.setFilterTarget(advancedFilter.getFilterConditionHandle()
					.getFilterTarget());
		}

		return condition;
	}

	/**
	 * Rewrites the first aggregate definition in place to turn off the subtotal and show a grand
	 * total in the footer, then sets it as the column's only aggregation. The definition must
	 * carry a bound data column, as its name keys the aggregation.
	 */
	private void createGrandTotal(TableColumnDefinition col, IIVColumn newColumn)
			throws IVExecutionException {
		if (col.getAggregate() != null && col.getAggregate().length > 0) {
			BoundDataColumn bc = col.getBoundDataColumn();

			AggregateDefinition ad = col.getAggregate(0);

			List<AggregateDefinition> selected = new ArrayList<AggregateDefinition>();

			AggregateSetting setting;
			setting = new AggregateSetting();
			setting.setEnable(Boolean.FALSE);
			ad.setSubTotal(setting);

			setting = new AggregateSetting();
			setting.setEnable(Boolean.TRUE);
			setting.setShowInFooter(Boolean.TRUE);

			ad.setGrandTotal(setting);

			selected.add(ad);

			newColumn.setAggregations(selected, bc.getName());
		}

	}

	/**
	 * Sets up the measure's own value: a subtotal on the innermost group shown in its header
	 * rather than a footer, or no subtotal when the table has no groups, and no grand total. The
	 * first aggregate definition is changed in place.
	 */
	private void createMeasure(TableColumnDefinition col, IIVColumn newColumn)
			throws IVExecutionException {

		if (col.getAggregate() != null && col.getAggregate().length > 0) {
			BoundDataColumn bc = col.getBoundDataColumn();

			AggregateDefinition ad = col.getAggregate(0);

			AggregateSetting setting = null;
			List<AggregateDefinition> selected = new ArrayList<AggregateDefinition>();

			// subTotal
			IIVGroup lastGroup = getLastGroup();
			if (lastGroup != null) {
				// Aggregations of this binding name already held by the innermost group's column
				// are cleared before the new one is set.
				if (lastGroup.getColumn() != null)
					lastGroup.getColumn().clearAggregations(bc.getName());
				setting = new AggregateSetting();
				setting.setEnable(Boolean.TRUE);
				setting.setShowInFooter(Boolean.FALSE);
				setting.setGroupName(lastGroup.getName());
				ad.setSubTotal(setting);
			} else {
				setting = new AggregateSetting();
				setting.setEnable(Boolean.FALSE);
				ad.setSubTotal(setting);
			}

			// grand total
			setting = new AggregateSetting();
			setting.setEnable(Boolean.FALSE);
			ad.setGrandTotal(setting);

			selected.add(ad);

			newColumn.setAggregations(selected, bc.getName());
		}

	}

	/**
	 * Adds a footer subtotal for every group except the innermost, whose value createMeasure puts
	 * in the header. With groups [Region, Country, City], subtotals go to the Region and Country
	 * footers; with fewer than two groups nothing is added.
	 */
	private void createMeasureSubTotal(TableColumnDefinition col,
			IIVColumn newColumn) throws IVExecutionException {
		// subTotal
		List<IIVGroup> groups = getAllGroups();
		if (groups.size() < 2)
			return;

		for (int i = 0; i < groups.size() - 1; i++) {
			IIVGroup targetGroup = groups.get(i);
			createMeasureSubTotal(col, newColumn, targetGroup);
		}
	}

	/**
	 * Places one subtotal for the measure in the target group's footer, with the grand total
	 * turned off, after clearing aggregations of the same binding name from the group's column.
	 */
	private void createMeasureSubTotal(TableColumnDefinition col,
			IIVColumn newColumn, IIVGroup targetGroup)
			throws IVExecutionException {
		if (col.getAggregate() != null && col.getAggregate().length > 0) {
			BoundDataColumn bc = col.getBoundDataColumn();

			AggregateDefinition ad = col.getAggregate(0);

			if (targetGroup.getColumn() != null)
				targetGroup.getColumn().clearAggregations(bc.getName());

			List<AggregateDefinition> selected = new ArrayList<AggregateDefinition>();
			AggregateSetting setting;
			setting = new AggregateSetting();
			setting.setEnable(Boolean.TRUE);
			setting.setShowInFooter(Boolean.TRUE);
			setting.setGroupName(targetGroup.getName());
			ad.setSubTotal(setting);

			setting = new AggregateSetting();
			setting.setEnable(Boolean.FALSE);
			ad.setGrandTotal(setting);

			selected.add(ad);

			// A group with an empty footer slot first gets a footer row, so the subtotal has a
			// cell to go into.
			if (!targetGroup.getFooter().getSlot().iterator().hasNext()) {
				new IVGroupFooter(targetGroup, targetGroup.getHeader()
						.getGroupHandle()).create();
			}

			newColumn.setAggregations(selected, bc.getName());
		}
	}

	/**
	 * Removes the aggregation bindings a measure contributes outside the innermost group: the
	 * subtotal in the second-to-last group's footer, whose cell content is also cleared, and the
	 * grand total in the column footer. Shared bindings are left in place because other items
	 * still use them. Only the second-to-last group footer is examined.
	 */
	private void deleteAggregationBindings(IIVColumn column)
			throws IVExecutionException {

		List<IIVGroup> allGroups = getAllGroups();
		if (allGroups.size() > 1) {
			IIVGroup secondLastGroup = allGroups.get(allGroups.size() - 2);
			IIVCell subTotalCell = secondLastGroup.getFooter().getCell(0,
					column.getIndex());

			if (subTotalCell != null) {
				IIVDataItem dataItem = subTotalCell.getDataItem();
				if (dataItem != null) {
					IIVColumnBinding binding = dataItem.getColumnBinding();
					if (binding != null && !binding.isSharedBinding())
						binding.delete();
					subTotalCell.deleteContent();
				}
			}
		}
		IIVCell grandTotalCell = column.getFooter().getCell(0);
		if (grandTotalCell != null) {
			IIVDataItem dataItem = grandTotalCell.getDataItem();
			if (dataItem != null) {
				IIVColumnBinding binding = dataItem.getColumnBinding();
				if (binding != null && !binding.isSharedBinding())
					binding.delete();
			}
		}
	}

	/**
	 * Empties every group footer slot and clears the first column footer cell, removing the total
	 * labels left behind once no measure or computed column remains.
	 */
	private void deleteAggregationLabels() throws IVExecutionException {
		for (IIVGroup ig : getAllGroups()) {
			SlotHandle footerSlot = ig.getGroupHandle().getSlot(1);
			if (footerSlot != null) {
				// dropping an element removes it from the slot
				for (int i = 0; i < footerSlot.getCount();) {
					DesignElementHandle e = (DesignElementHandle) footerSlot
							.getContents().get(i);
					try {
						e.drop();
					} catch (SemanticException ex) {
						throw new IVExecutionException(ex);
					}
				}
			}
		}

		// Only the first column's footer cell is cleared, as that is the cell that holds the
		// grand-total label.
		if (getColumnCount() > 0) {
			IIVColumnMargin margin = getColumn(0).getFooter();
			if (margin != null) {
				IIVCell cell = margin.getCell(0);
				if (cell != null)
					cell.deleteContent();
			}

		}

	}

	/**
	 * Attributes are ordinary columns, so removal goes through deleteColumn.
	 */
	public void deleteAttribute(String attrID, Locale uiLocale)
			throws IVExecutionException {
		deleteColumn(attrID, uiLocale);
	}

	/**
	 * Deletes the column with the given IId; an unknown IId changes nothing and returns true.
	 * After the base deletion, a table that still has groups but no measures or computed columns
	 * loses its footer labels, and bindings no longer used by any item are pruned.
	 */
	@Override
	public boolean deleteColumn(String columnID, Locale uiLocale)
			throws IVExecutionException {
		IIVColumn col = getColumnByIId(columnID);
		boolean status = true;
		if (col != null) {
			status = super.deleteColumn(columnID, uiLocale);
			List<IIVColumn> measureColumns = getMeasureColumns();
			List<IIVColumn> computedColumns = getComputedColumns();
			int groupCount = getGroupCount();
			if (measureColumns.size() == 0 && computedColumns.size() == 0
					&& groupCount > 0) {
				deleteAggregationLabels();
			}
			try {
				tableHandle.removedUnusedColumnBindings();
				tableHandle.removedUnusedColumnBindings();
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
		}
		return status;
	}

	/**
	 * Removes a dimension given the IId of its column. When the column holds an attribute, the
	 * column object removes both. Otherwise, if it is the innermost group's column, its measures
	 * and computed columns move up to the group that becomes innermost before the column is
	 * deleted; any other group column is deleted directly. An unknown IId changes nothing.
	 */
	public void deleteDimension(String groupID, Locale uiLocale)
			throws IVExecutionException {
		try {
			// delete column if one exist
			IIVColumn column = getColumnByIId(groupID);
			if (column == null)
				return;

			IIVDataItem associatedAttribute = ((IVSummaryTableColumn) column)
					.getAttribute();
			if (associatedAttribute == null) {
				// move aggregations to sub total, if any
				IIVColumn lastGroupedColumn = getLastGroup().getColumn();

				if (lastGroupedColumn != null
						&& lastGroupedColumn.getIId().equals(groupID)) {
					List<IIVColumn> measureColumns = getMeasureColumns();
					for (IIVColumn column2 : measureColumns) {
						// getGroupCount still includes the group being removed, so 1 means it is
						// the only group and size−2 indexes the group that will become innermost.
						if (getGroupCount() == 1) {
							IIVColumnBinding bd = ((IVMeasure) column2)
									.getBinding();
							if (bd != null) {
								IIVColumnMargin grandTotal = column2
										.getFooter();
								if (grandTotal != null) {
									IIVCell cell = grandTotal.getCell(0);
									if (cell != null
											&& cell.getDataItem() != null) {
										cell.deleteContent();
										// With no group left, the grand-total cell is refilled
										// with the measure binding itself and its display name
										// loses the group suffix: "Sum(Sales)On Region" becomes
										// "Sum(Sales)".
										addBindingToCell(bd,
												cell.getCellHandle());
										String displayName = bd
												.getDisplayName();
										if (displayName != null
												&& displayName
														.indexOf(")On ") > 0) {
											String newDisplayName = displayName
													.substring(
															0,
															displayName
																	.indexOf(")On "));
											bd.setDisplayName(newDisplayName
													+ ")");
										}
									}
								}
							}
						} else if (getGroupCount() > 1) {
							IIVGroup newLastGroup = getAllGroups().get(
									getGroupCount() - 2);

							if (newLastGroup != null) {

								IIVColumnBinding bd = ((IVMeasure) column2)
										.getBinding();
								if (bd != null) {
									// The measure now aggregates on the parent group and is placed
									// in that group's header; its display name suffix is replaced,
									// so "Sum(Sales)On City" becomes "Sum(Sales)On Country".
									bd.setAggregateOn(newLastGroup
											.getResultSetColumnName());
									IIVCell cell = newLastGroup.getHeader()
											.getCell(0, column2.getIndex());
									if (cell != null) {

										addBindingToCell(bd,
												cell.getCellHandle());
										String displayName = bd
												.getDisplayName();
										if (displayName != null
												&& displayName.indexOf(")On ") > 0) {
											String newDisplayName = displayName
													.substring(
															0,
															displayName
																	.indexOf(")On "));
											bd.setDisplayName(newDisplayName
													+ ")On "
													+ newLastGroup
															.getResultSetColumnName());
										}

									}

								}
							}
						}
					}

					// Computed columns that have a data item cell get their binding and expression
					// copied into the header of the group that will become innermost.
					List<IIVColumn> columns = getComputedColumns();
					IIVGroup newLastGroup = null;
					IIVColumnBinding cBinding = null;
					for (IIVColumn c : columns) {
						if (((IVSummaryTableColumn) c).getDataItemCell() != null) {
							if (getGroupCount() > 1) {
								newLastGroup = getAllGroups().get(
										getGroupCount() - 2);
								if (newLastGroup != null) {
									cBinding = ((IVSummaryTableColumn) c)
											.getDataItemCell().getDataItem()
											.getColumnBinding();
									if (cBinding != null) {
										IIVCell cell = newLastGroup.getHeader()
												.getCell(0, c.getIndex());

										if (cell != null) {
											addBindingToCell(cBinding,
													cell.getCellHandle());
											cell.setBrdExpression(cBinding
													.getExpression());
										}

									}
								}

							}
						}
					}
					super.deleteColumn(groupID, uiLocale);

					// The new innermost group shows its values in its header, so the subtotals
					// left in its footer are dropped.
					IIVGroup lastGroup = getLastGroup();
					if (lastGroup != null) {
						SlotHandle footSlot = lastGroup.getGroupHandle()
								.getSlot(1);
						if (footSlot != null) {
							// dropping an element removes it from the slot
							for (int i = 0; i < footSlot.getCount();) {
								DesignElementHandle e = (DesignElementHandle) footSlot
										.getContents().get(i);
								e.drop();
							}
						}
					}

					// Detail rows are cleared again after the group column is removed, as in the
					// other edit paths.
					deleteTableDetail();

				} else {
					// For a group that is not innermost the column is deleted through
					// deleteColumn, which also prunes unused bindings.
					IIVGroup parentGroup = column.getGroup();
					List<IIVColumn> measureColumns = getMeasureColumns();
					List<String> l = new ArrayList<String>();
					if (measureColumns.size() > 0) {
						for (IIVColumn column2 : measureColumns) {
							IIVCell cell = parentGroup.getFooter().getCell(0,
									column2.getIndex());
							if (cell == null)
								continue;

							IIVAggregation agg = cell.getAggregation();
							if (agg == null)
								continue;
							l.add(agg.getColumBinding().getName());

						}
					}
					deleteColumn(groupID, uiLocale);

				}
				tableHandle.removedUnusedColumnBindings();
				tableHandle.removedUnusedColumnBindings();
			} else {
				((IVSummaryTableColumn) column).deleteWithAttribute(
						associatedAttribute, uiLocale);
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Measures are ordinary columns, so removal goes through deleteColumn.
	 */
	public void deleteMeasure(String columnID, Locale uiLocale)
			throws IVExecutionException {
		deleteColumn(columnID, uiLocale);
	}

	// deleteMeasures is used by insertDimension.
	private void deleteMeasures(Locale uiLocale) throws IVExecutionException {
		// Aggregation bindings are removed in a first pass, while every measure is still at the
		// index its view was built with, and the columns are deleted in a second pass.
		List<IIVColumn> measureColumns = getMeasureColumns();
		if (measureColumns.size() > 0) {
			for (IIVColumn column : measureColumns) {
				deleteAggregationBindings(column);
			}
			for (IIVColumn column : measureColumns) {
				super.deleteColumn(column.getIId(), uiLocale);
			}
		}
	}

	/**
	 * Drops every row of the table detail with the summary-table flag switched off, then switches
	 * it back on. A drop failure is rethrown and the flag stays off.
	 */
	private void deleteTableDetail() throws IVExecutionException {
		try {
			tableHandle.setIsSummaryTable(false);
			// dropping an element removes it from the detail slot
			for (int i = 0; i < tableHandle.getDetail().getCount();) {
				DesignElementHandle e = (DesignElementHandle) tableHandle
						.getDetail().getContents().get(i);
				try {
					e.drop();
				} catch (SemanticException ex) {
					throw new IVExecutionException(ex);
				}
			}
			tableHandle.setIsSummaryTable(true);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Returns a new column view for the index on every call, with no range check.
	 */
	@Override
	public IIVColumn getColumn(int index) {
		return new IVSummaryTableColumn(this, index);
	}

	/**
	 * Finds a column by IId: the first character is dropped and the rest is parsed as the design
	 * element ID, so "x42" selects the column whose ID is 42. Null or empty input, or no matching
	 * ID, gives null; a one-character IId or a non-numeric remainder makes parseInt throw
	 * NumberFormatException.
	 */
	@Override
	public IIVColumn getColumnByIId(String columnID) {
		if (columnID != null && columnID.length() >= 1) {
			String id = columnID.substring(1);
			int iid = Integer.parseInt(id);
			for (int i = 0; i < tableHandle.getColumnCount(); i++) {
				if (((ColumnHandle) tableHandle.getColumns().get(i)).getID() == iid) {
					return new IVSummaryTableColumn(this, i);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Computed columns are the columns whose expression can be edited.
	 */
	public List<IIVColumn> getComputedColumns() {
		List<IIVColumn> columns = getColumns();
		List<IIVColumn> computedColumns = new ArrayList<IIVColumn>();
		for (IIVColumn column : columns) {
			if (column.isEditableExpression())
				computedColumns.add(column);
		}
		return computedColumns;
	}

	@Override
	public IIVElementMetadata getElementMetadata(IIVContext context) {
		return new IVSummaryTableMetadata(this, context);
	}

	@Override
	public String getElementTypeString() {
		return "SUMMARYTABLE";
	}

	/**
	 * Uses the last group in the groups slot, the innermost; null when the table has no groups.
	 */
	@Override
	public IIVColumn getInnerMostGroupedColumn() {
		IIVColumn ivColumn = null;

		if (tableHandle.getGroups().getCount() > 0) {
			GroupHandle groupHandle = (GroupHandle) tableHandle.getGroups().get(
					tableHandle.getGroups().getCount() - 1);
			IIVGroup group = new IVGroup(this, groupHandle);
			ivColumn = group.getColumn();
		}

		return ivColumn;
	}

	/**
	 * Finds measures by scanning every cell of the innermost group header for a data item whose
	 * binding, or for an IVDataItem its measure binding from the dataset, has an aggregation
	 * function. Each measure view is built from the cell's position in its row. A table without
	 * groups has no measures.
	 */
	public List<IIVColumn> getMeasureColumns() throws IVExecutionException {
		List<IIVColumn> ivColumns = new ArrayList<IIVColumn>();

		IIVGroup lastGroup = getLastGroup();

		if (lastGroup != null) {
			IIVGroupHeader groupHeader = lastGroup.getHeader();

			for (int i = 0; i < groupHeader.getNumberOfRows(); i++) {
				RowHandle row = groupHeader.getRow(i);

				for (int j = 0; j < row.getCells().getCount(); j++) {
					IIVDataItem iivDataItem = new IVCell((CellHandle) row
							.getCells().get(j)).getDataItem();
					if (iivDataItem != null) {
						IIVColumnBinding binding = iivDataItem
								.getColumnBinding();
						if (binding == null && iivDataItem instanceof IVDataItem)
							binding = ((IVDataItem) iivDataItem).getMeasureBinding(getDataSet());
						
						String aggrFunc = binding == null ? null : binding
								.getAggregationFunction();

						if (aggrFunc != null) {
							ivColumns.add(new IVMeasure(this, j));
						}
					}
				}
			}
		}
		return ivColumns;
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, OldColumnfont> getOldColumnFonts() {
		HashMap<String, OldColumnfont> columnFonts = new HashMap<String, OldColumnfont>();
		IIVColumn column;
		OldColumnfont columnFont;
		try {
			for (int i = 0; i < getColumnCount(); i++) {
				column = getColumn(i);
				if (column == null)
					continue;

				columnFont = new OldColumnfont();

				columnFonts.put(column.getColumnBindingName(), columnFont);
				IIVColumnHeader header = column.getHeader();
				String align = null;
				if (header != null && columnFont != null) {
					IIVLabel label = header.getLabel(0);
					if (label != null) {
						align = label.getAlignment();
						if (align != null)
							columnFont.setHeaderAlignment(align);
						columnFont.setHeaderFont(label.getIVFont().getFont());
					}
				}

				if (column.isGrouped()) {
					IIVGroupHeader groupHeader = column
							.getGroup().getHeader();
					if (groupHeader != null) {
						// When the group has no header, align still holds the header label's
						// alignment, which then becomes the column alignment.
						align = groupHeader.getAlignment(column.getIndex());

					}
					if (align != null)
						columnFont.setAlignment(align);

				} else {
					if (getLastGroup() != null) {
						IIVCell tcell = getLastGroup().getHeader().getCell(0,
								column.getIndex());
						if (tcell != null)
							columnFont.setFont(tcell.getIVFont().getFont());
					}
				}

				Iterator<IIVDataItem> iter = ((IVSummaryTableColumn) column)
						.getDataItems().iterator();
				// The font of the column's first data item replaces any font taken from the group
				// header cell above.
				if (iter.hasNext()) {
					columnFont
							.setFont(iter.next().getIVFont()
									.getFont());
				}

			}
		} catch (IVExecutionException e) {
			e.printStackTrace();
		}

		return columnFonts;
	}

	/**
	 * Snapshots the format of every data item for applyOldColumnFormats. Aggregate bindings are
	 * keyed "source-function-aggregateOn" and a later item with the same key replaces an earlier
	 * one; plain bindings are keyed by name and the first item seen wins.
	 */
	private HashMap<String, Format> getOldColumnFormats() {
		HashMap<String, Format> bindingFormats = new HashMap<String, Format>();
		List<IIVDataItem> dataItems = getAllDataItems();

		for (IIVDataItem dataItem : dataItems) {
			IIVColumnBinding binding = dataItem.getColumnBinding();

			if (binding != null) {
				if (binding.isAggregation() && binding.getExpression() != null) {
					String aggrOn = "";

					IIVColumnBinding expressionBinding = binding
							.getExpressionBinding();
					if (expressionBinding != null
							&& expressionBinding.isAggregation()) {
						aggrOn = expressionBinding.getExpression() == null ? binding
								.getName() : expressionBinding.getExpression();
					} else {
						aggrOn = binding.getExpression() == null ? binding
								.getName() : binding.getExpression();
					}

					bindingFormats.put(aggrOn + "-"
							+ binding.getAggregationFunction() + "-"
							+ binding.getAggregateOn(), dataItem.getFormat());

				} else if (bindingFormats.get(binding.getName()) == null)
					bindingFormats.put(binding.getName(), dataItem.getFormat());
			}
		}

		return bindingFormats;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SortDefinition> getSortDefinitions() {
		List<SortDefinition> sorts = new ArrayList<SortDefinition>();
		List<IIVGroup> groups = getAllGroups();

		for (IIVGroup group : groups) {
			if (group.getSortDirection() != null) {
				sorts.add(new SortDefinition(-1, group.getResultSetColumnName(),
						group.getSortDirection().equals("asc") ? SortingDirection.asc
								: SortingDirection.desc));
			}

			// get the sort keys defined on the group
			PropertyHandle ph = group.getGroupHandle().getPropertyHandle(
					"sort");
			if (ph != null) {
				Iterator<?> iter = ph.iterator();
				while (iter.hasNext()) {
					SortKeyHandle keyHandle = (SortKeyHandle) iter.next();

					boolean isAsc = "asc".equals(keyHandle
							.getDirection());
					String key = keyHandle.getKey();

					String name = JSExpressionUtil.expression2BindingName(key);
					if (name != null) {
						sorts.add(new SortDefinition(-1, name,
								isAsc ? SortingDirection.asc
										: SortingDirection.desc));
						continue;
					}

					String columnName = JSExpressionUtil
							.expression2DataField(key);
					sorts.add(new SortDefinition(-1, columnName,
							isAsc ? SortingDirection.asc
									: SortingDirection.desc));
				}
			}

		}
		return sorts;
	}

	/**
	 * Builds a minimal definition carrying only a bound column name and one aggregate function,
	 * for the total-creation helpers.
	 */
	private TableColumnDefinition getTableColumnDefinition(String column,
			String aggregateFuction) {
		TableColumnDefinition tcd = new TableColumnDefinition();
		BoundDataColumn bdc = new BoundDataColumn();
		bdc.setName(column);
		tcd.setBoundDataColumn(bdc);

		AggregateDefinition ad = new AggregateDefinition();
		ad.setFunc(aggregateFuction);

		tcd.setAggregate(new AggregateDefinition[1]);
		tcd.setAggregate(0, ad);

		return tcd;
	}

	/**
	 * Adds an attribute unless a column for the binding already exists, in which case that column
	 * is returned unchanged. The new column is appended with the summary flag off; without an
	 * analysis column it moves into the first group's header at columnIndex, otherwise into the
	 * group of its analysis column. CommonExecutionException from moving is ignored and leaves the
	 * column where it was appended.
	 */
	public IIVColumn insertAttribute(int columnIndex, String column,
			double uniformWidth, boolean isDisabled, Locale uiLocale)
			throws IVExecutionException {
		try {
			IIVColumn newAttribute = getColumnByResultSetColumn(column);
			IIVDataSet dataSet = getDataSet();

			if (newAttribute == null) {
				tableHandle.setIsSummaryTable(false);
				addColumnBinding(getColumnCount(), column, dataSet,
						uniformWidth, uiLocale);
				tableHandle.setIsSummaryTable(true);
				newAttribute = getColumnByResultSetColumn(column);
				String analysisColumn = dataSet.getAnalysisColumn(newAttribute
						.getResultSetColumnName());

				if (analysisColumn == null) {
					// put it at the top.
					try {
						newAttribute.moveToHeader(0, uiLocale, -1L);
						newAttribute.shift(columnIndex);
					} catch (CommonExecutionException e) {

					}

				} else {
					// the analysis column should be shown as a group
					IIVGroup group = getGroupByBinding(analysisColumn);
					if (group != null) {
						try {
							IIVCell keyCell = group.getHeader().getKeyCell();
							// A disabled attribute replaces the group's key instead of adding a
							// column: the key cell, group name and header text switch to the
							// attribute, its cells are removed from every group header, and its
							// own column is deleted.
							if (keyCell != null && isDisabled) {
								keyCell.deleteContent();
								keyCell.insertDataItem(newAttribute
										.getResultSetColumnName());
								group.getGroupHandle().setName(
										newAttribute.getResultSetColumnName());
								group.getColumn()
										.getHeader()
										.setText(
												newAttribute
														.getResultSetColumnName());
								List<IIVGroup> allGroups = getAllGroups();
								for (IIVGroup g : allGroups) {
									if (g.getHeader().getCell(0,
											newAttribute.getIndex()) != null)
										g.getHeader()
												.getCell(0,
														newAttribute.getIndex())
												.delete();
								}
								newAttribute.delete(uiLocale);
							} else {
								newAttribute.moveToGroup(group.getName(), 0,
										uiLocale, -1L);
								newAttribute.shift(columnIndex);
							}

						} catch (CommonExecutionException e) {

						}
					}
				}
			}
			return newAttribute;
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Calculated columns inserted through this overload always get a new column binding.
	 */
	@Override
	public void insertCalculatedColumn(int insertionPoint, String dimension,
			String columnBinding, String expr, Locale uiLocale)
			throws IVExecutionException {
		insertCalculatedColumn(insertionPoint, dimension, columnBinding, expr,
				true, uiLocale);
	}

	/**
	 * Inserts a calculated column into the innermost group header with its expression, then adds
	 * outer subtotals and a grand total. Numeric or unknown types total with SUM, others with
	 * COUNT: a "string" column counts, an "integer" or untyped one sums. Detail rows are removed
	 * at the end, and CommonExecutionException is ignored.
	 */
	public void insertCalculatedColumn(int insertionPoint, String dimension,
			String columnBinding, String expr, boolean newColumnBinding,
			Locale uiLocale) throws IVExecutionException {
		try {
			tableHandle.setIsSummaryTable(false);
			// first insert the new binding column
			if (newColumnBinding)
				insertColumnBinding(columnBinding, expr);

			// insert this column to the current table
			// it is problematic at this stage to set the document properties
			// set the expression as soon as the column itself is created
			IIVColumn newColumn = insertColumn(insertionPoint, dimension,
					columnBinding, uiLocale);
			tableHandle.setIsSummaryTable(true);
			newColumn.setBrdExpression(expr);

			if (getLastGroup() != null) {
				newColumn.moveToGroup(getLastGroup().getName(), 0, uiLocale,
						-1L);
			}

			// The shift targets insertionPoint + 1.
			newColumn.shift(insertionPoint + 1);

			// A fresh view is built from the index the column has after the move and shift, since
			// later steps look its cells up by index.
			IIVColumn threeEIIVColumn = new IVSummaryTableColumn(this,
					newColumn.getIndex());

			IIVCell cell = ((IVSummaryTableColumn) threeEIIVColumn)
					.getDataItemCell();
			if (cell != null) {
				cell.setBrdExpression(expr);
			}

			String aggregateFunction = "COUNT";

			String type = threeEIIVColumn.getDataType();
			if (type == null || "float".equalsIgnoreCase(type)
					|| "decimal".equalsIgnoreCase(type)
					|| "integer".equalsIgnoreCase(type)) {
				aggregateFunction = "SUM";
			}

			TableColumnDefinition tcd = getTableColumnDefinition(columnBinding,
					aggregateFunction);

			createMeasureSubTotal(tcd, threeEIIVColumn);
			createGrandTotal(tcd, threeEIIVColumn);

			deleteTableDetail();
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		} catch (CommonExecutionException e2) {

		}

	}

	/**
	 * Inserts a dimension as a group whose column is shifted to insertionPoint. Inserting at the
	 * innermost position, where insertionPoint equals the group count, deletes all measures first
	 * and rebuilds them so they aggregate on the new innermost group, restoring their widths,
	 * formats and fonts. Any other position, including the -1 used by updateTableBindings, leaves
	 * measures in place and adds a subtotal in the new group's footer.
	 */
	public IIVGroup insertDimension(int insertionPoint, String columnBinding,
			double uniformWidth, String dateTimePattern, Locale uiLocale)
			throws IVExecutionException {
		try {
			boolean svtChanged = false;

			List<IIVColumnBinding> bindings = new ArrayList<IIVColumnBinding>();
			HashMap<String, Format> oldColumnFormats = getOldColumnFormats();
			HashMap<String, String> captionWidths = new HashMap<String, String>();
			HashMap<String, String> captionUnits = new HashMap<String, String>();
			HashMap<String, OldColumnfont> oldColumnFonts = getOldColumnFonts();

			if (insertionPoint == getGroupCount()) {
				List<IIVColumn> measures = getMeasureColumns();

				for (IIVColumn measure : measures) {
					IIVColumnBinding binding = ((IVMeasure) measure)
							.getBinding();
					if (binding != null) {
						bindings.add(binding);
					}

					// Adding the widths of the deleted columns.
					IIVColumnHeader header = measure
							.getHeader();

					if (header != null) {
						String caption = header.getCaption(0, uiLocale);
						// Only captions with a positive width are saved, keyed by caption text;
						// two measures with the same caption share one entry.
						if (caption != null && measure.getWidth() > 0) {

							captionWidths.put(caption, Double.toString(measure
									.getWidth()));
							captionUnits.put(caption, measure.getUnit());
						}
					}

				}
				svtChanged = true;
				deleteMeasures(uiLocale);
			}

			IIVColumn targetColumn = getColumnByResultSetColumn(columnBinding);
			IIVGroup targetGroup = getGroupByBinding(columnBinding);
			IIVDataSet dataSet = getDataSet();
			
			// A binding with neither column nor group gets a new column at the group-count index
			// and a group built on that column.
			if (targetColumn == null && targetGroup == null) {
				tableHandle.setIsSummaryTable(false);
				targetColumn = addColumnBinding(getGroupCount(), columnBinding,
						dataSet, uniformWidth, uiLocale);
				tableHandle.setIsSummaryTable(true);
				if (targetColumn != null) {
					insertGroup(targetColumn.getIid(), columnBinding,
							dateTimePattern, null, 1f, uiLocale, -1);
				}
			}
			targetGroup = getGroupByBinding(columnBinding);

			if (targetGroup != null && targetGroup.getColumn() != null) {
				targetGroup.getColumn().shift(insertionPoint);
				// The group is looked up again after the shift, as its column has moved.
				targetGroup = getGroupByBinding(columnBinding);
			}

			if (svtChanged == false) {
				List<IIVColumn> measures = getMeasureColumns();

				for (IIVColumn measure : measures) {
					IIVColumnBinding binding = ((IVMeasure) measure)
							.getBinding();
					// The data field comes from the measure expression where it resolves to one;
					// when it does not, the raw expression is used.
					String dataFieldName = binding.getExpression();
					if (dataFieldName != null)
						dataFieldName = JSExpressionUtil
								.expression2DataField(dataFieldName);

					if (dataFieldName == null)
						dataFieldName = binding.getExpression();

					TableColumnDefinition def = getTableColumnDefinition(
							dataFieldName, binding.getAggregationFunction());
					createMeasureSubTotal(def, measure, targetGroup);
				}
			} else {
				recreateMeasures(uiLocale, bindings, captionWidths,
						captionUnits, oldColumnFormats, oldColumnFonts);
			}
			return targetGroup;
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Inserts a measure column with header "Function(Name)", using the localized function name and
	 * the dataset column's display name when they exist; SUM over a column displayed as Sales with
	 * no resource entry gives "SUM(Sales)". createMeasure puts the value in the innermost group
	 * header, then subtotals and grand total are built over the measure's own binding, and the
	 * detail cell is removed.
	 */
	public IIVColumn insertMeasure(int columnIndex, String column,
			String functionName, double uniformWidth, Locale uiLocale)
			throws IVExecutionException {

		IIVDataSetColumn bd = getDataSet().getBinding(column);
		String newHeaderText = column;
		if (bd != null) {
			String displayName = bd.getDisplayName();
			newHeaderText = displayName == null ? column : displayName;
		}

		// The resource key is "tableBuilder.functionItem." plus the function name, for example
		// "tableBuilder.functionItem.SUM".
		String key = "tableBuilder.functionItem." + functionName;
		String localeFunctionName = IVResources.getString(
				"com.obvivio.iv.resource.dialog.feature", key, uiLocale);
		localeFunctionName = localeFunctionName == null ? functionName
				: localeFunctionName;
		newHeaderText = localeFunctionName + "(" + newHeaderText + ")";

		try {
			tableHandle.setIsSummaryTable(false);
			IIVColumn newColumn = insertColumnAt(columnIndex, newHeaderText,
					column, uniformWidth, uiLocale);
			tableHandle.setIsSummaryTable(true);
			TableColumnDefinition tcd = new TableColumnDefinition();
			BoundDataColumn bdc = new BoundDataColumn();
			bdc.setName(column);
			tcd.setBoundDataColumn(bdc);

			AggregateDefinition ad = new AggregateDefinition();
			ad.setFunc(functionName);

			tcd.setAggregate(new AggregateDefinition[1]);
			tcd.setAggregate(0, ad);

			createMeasure(tcd, newColumn);

			// A measure view at the new column's index exposes the binding createMeasure created,
			// which the totals then aggregate.
			IVMeasure m = new IVMeasure(this, (newColumn.getIndex()));

			TableColumnDefinition def = modifyDefForTotals(m.getBinding(), tcd);

			createMeasureSubTotal(def, newColumn);

			createGrandTotal(def, newColumn);

			// remove detail cell
			newColumn.getDetail().delete();

			return newColumn;
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Reports whether the first bound column whose group carries the given name has the pattern
	 * "disabled". The pattern is reset to null in the caller's array when it matches, so a second
	 * call for the same group returns false. Columns without a group are skipped.
	 */
	private boolean isDisabled(String binding, BoundDataColumn[] columns) {
		for (BoundDataColumn bdc : columns) {
			IIVGroup group = getGroupByBinding(bdc.getName());
			if (group != null && group.getName().equals(binding)) {
				if (bdc.getPattern() != null
						&& bdc.getPattern().equals("disabled")) {
					bdc.setPattern(null);
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Retargets the definition at the measure's own binding name and data type so totals aggregate
	 * the per-group values; the definition is modified in place and returned, and a null binding
	 * leaves it unchanged.
	 */
	private TableColumnDefinition modifyDefForTotals(IIVColumnBinding binding,
			TableColumnDefinition def) {
		// If this is a count, then we will be using the sum function
		// for the aggregation functions of the measure.
		if (binding != null) {
			BoundDataColumn bdc = new BoundDataColumn();
			bdc.setName(binding.getName());
			bdc.setDataType(binding.getDataTypeCode());
			def.setBoundDataColumn(bdc);

			AggregateDefinition adefn = def.getAggregate(0);
			String aggFunction = adefn.getFunc();
			// Counts of counts would only count group rows, so the subtotals and grand total add
			// up the per-group counts instead. The check matches "countdistinct", as addMeasures
			// does.
			if (aggFunction.equalsIgnoreCase("count")
					|| aggFunction.equalsIgnoreCase("countdistinct")) {
				aggFunction = "sum";
				adefn.setFunc(aggFunction);
				def.setAggregate(0, adefn);
			}
		}

		return def;
	}

	/**
	 * Recreates saved measures at the end of the table in list order, each from its data field and
	 * aggregation function. Saved widths return when a recreated caption matches a saved one;
	 * formats are reapplied after each insert without an interval check, and fonts once at the end
	 * with footers included.
	 */
	@SuppressWarnings("unchecked")
	private void recreateMeasures(Locale userLocale,
			List<IIVColumnBinding> bindings,
			HashMap<String, String> captionWidths,
			HashMap<String, String> captionUnits,
			HashMap<String, Format> oldColumnFormats,
			HashMap<String, OldColumnfont> oldColumnFonts)
			throws IVExecutionException {
		try {
			int insertionIndex = getColumnCount();

			for (IIVColumnBinding measure : bindings) {
				String dataFieldName = measure.getExpression();
				if (dataFieldName != null)
					dataFieldName = JSExpressionUtil
							.expression2DataField(dataFieldName);

				if (dataFieldName == null)
					dataFieldName = measure.getExpression();

				String function = measure.getAggregationFunction();
				String bindingName = measure.getName();
				// The old binding is removed before the measure is inserted again from its data
				// field.
				tableHandle.removedColumnBinding(bindingName);

				IIVColumn addedColumn = insertMeasure(insertionIndex,
						dataFieldName, function, 1, userLocale);

				if (captionWidths.isEmpty() == false
						&& captionUnits.isEmpty() == false
						&& addedColumn.getHeader() != null) {
					String caption = addedColumn.getHeader().getCaption(0,
							userLocale);
					// A recreated measure whose caption has no saved width keeps its default
					// width.
					if (caption != null
							&& captionWidths.containsKey(caption)
							&& captionUnits.containsKey(caption)) {
						addedColumn.setWidth(Double.parseDouble(captionWidths.get(caption)), captionUnits.get(caption), userLocale);
					}
				}

				applyOldColumnFormats(oldColumnFormats, null);
				insertionIndex++;
			}

			applyOldColumnFont(oldColumnFonts, true);

		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
		return;
	}

	/**
	 * Clears every view-time filter of a group or of this table whose expression no longer names
	 * an existing binding, then does the same for top/bottom filters. Elements of other types are
	 * left unchanged.
	 */
	private void removeUnusedFilters(IIVElement table)
			throws IVExecutionException {

		List<IIVFilter> filters = null;

		if (table instanceof IVGroup) {
			filters = ((IVGroup) table).getViewTimeFilters();
		} else if (table instanceof IVTable || table instanceof IVSummaryTable) {
			// For the table case the filters read are this table's own, whichever table was
			// passed.
			filters = getViewTimeFilters();
		}

		if (filters == null)
			return;

		for (int i = 0; i < filters.size(); i++) {
			// Test whether the expr field of each filter does not contain
			// the expression of an existing data item.
			IIVFilter filter = filters.get(i);

			String expr = filter.getExpression();
			String dataField = JSExpressionUtil.expression2BindingName(expr);

			IIVColumnBinding binding = getColumnBinding(dataField);
			// If so, clear the filter.
			if (binding == null) {
				filter.clear();
			}
		}

		removeUnusedTopBottomFilters(table);
	}

	/**
	 * Same check as removeUnusedFilters, applied to the view-time top/bottom filters.
	 */
	private void removeUnusedTopBottomFilters(IIVElement table)
			throws IVExecutionException {

		List<IIVFilter> filters = null;

		if (table instanceof IVGroup) {
			filters = ((IVGroup) table).getViewTimeTopBottomFilters();
		} else if (table instanceof IVTable || table instanceof IVSummaryTable) {
			filters = getViewTimeTopBottomFilters();
		}

		if (filters == null)
			return;

		for (int i = 0; i < filters.size(); i++) {
			// Test whether the expr field of each filter does not contain
			// the expression of an existing data item.
			IIVFilter filter = filters.get(i);

			String expr = filter.getExpression();
			String dataField = JSExpressionUtil.expression2BindingName(expr);

			IIVColumnBinding binding = getColumnBinding(dataField);
			// If so, clear the filter.
			if (binding == null) {
				filter.clear();
			}
		}
	}

	/**
	 * Rebuilds the whole table from new bound columns and computed or measure definitions. Steps
	 * run in a fixed order: snapshot widths, formats, fonts and the advanced filter; remove
	 * bindings, columns and groups; insert dimensions, then attributes, then measures; drop detail
	 * rows; restore group filters and sorts; insert computed columns; and reapply the snapshots.
	 * Attributes come after dimensions because they are placed into existing groups.
	 */
	public void updateTableBindings(BoundDataColumn[] columns,
			TableColumnDefinition[] computedColumns, IIVDataSet dataSet,
			String elementWidth, double pixelPerInch, Locale uiLocale)
			throws IVExecutionException {
		try {

			tableHandle.setIsSummaryTable(false);
			double uniformWidth;
			if (elementWidth == null)
				uniformWidth = getAverageColumnWidth();
			else { // assume px
				// The width is read as px: 70 px for borders is taken off, the rest is scaled by
				// pixelPerInch and split evenly. For example, (770 − 70) / 1 / 7 columns gives 100 each.
				double autoBorderWidth = 70d; // px
				double columnWidth = IVUnit.getNumberFromValue(elementWidth)
						- autoBorderWidth;
				columnWidth = columnWidth / pixelPerInch;

				int columnCount = columns.length + computedColumns.length;

				uniformWidth = columnWidth / columnCount;
			}
			// A zero width becomes 1, as when the element is exactly 70 px wide.
			if (uniformWidth == 0)
				uniformWidth = 1d;

			// Datasets are compared by name; a different dataset clears all view-time and
			// design-time filters and skips format restoring, since saved formats belong to the
			// old dataset's columns.
			boolean dataSetChanged = false;

			// if a different dataset is used, remove all view and design time
			// filters
			if (getDataSet() != null
					&& dataSet.getName().equals(getDataSet().getName()) == false) {
				clearAllViewTimeFilters();
				clearAllDesignTimeFilters();
				dataSetChanged = true;
			}

			// The advanced filter is captured before any column is removed and set again at the
			// end.
			FilterCondition condition = createFilterCondition(getViewTimeAdvancedFilter());

			HashMap<String, Format> oldColumnFormats = null;
			if (dataSetChanged == false)
				oldColumnFormats = getOldColumnFormats();

			IIVColumnHeader header;
			String caption;
			HashMap<String, String> captionWidths = new HashMap<String, String>();
			HashMap<String, String> captionUnits = new HashMap<String, String>();
			HashMap<String, OldColumnfont> oldColumnFonts = getOldColumnFonts();

			// Widths are keyed by caption text, so a rebuilt column with the same caption gets the
			// old width back; of two columns with one caption, the later one wins.
			for (int i = 0; i < getColumnCount(); i++) {
				if (getColumn(i) != null) {
					header = getColumn(i).getHeader();
					if (header != null) {
						caption = header.getCaption(0, uiLocale);
						if (caption != null && getColumn(i).getWidth() > 0) {

							captionWidths.put(caption,
									Double.toString(getColumn(i).getWidth()));
							captionUnits.put(caption, getColumn(i).getUnit());

						}
					}
				}
			}
			// remove all existing columns & groups in the table
			List<IIVGroup> oldGroup = getAllGroups();
			IIVGroup oldInnerGroup = null;
			removeColumnBindings(columns, computedColumns, dataSet);

			// The index advances only when a column is kept, because deleting a column moves the
			// next one into the same index. Columns without a handle lose their header and footer
			// and are kept.
			for (int i = 0; i < getColumnCount();) {

				if (getColumn(i).getColumnHandle() == null) {
					getColumn(i).getHeader().delete();
					getColumn(i).getFooter().delete();
					i++;
					continue;
				}

				String refBindingName = getColumn(i).getColumnHandle().getName();
				if (refBindingName == null
						|| needToRemove(refBindingName, columns,
								computedColumns, dataSet))
					getColumn(i).delete(uiLocale);
				else
					i++;
			}

			// Every group is deleted; insertDimension recreates them from the new definition.
			for (IIVGroup group : getAllGroups()) {
				group.delete();
			}

			setDataModel(tableHandle, dataSet);

			// Counts attribute columns and dimensions not marked "disabled", which gives the
			// position where computed columns start.
			int columnCounter = 0;
			for (int i = 0; i < columns.length; i++) {
				String binding = columns[i].getName();
				String analysisType = dataSet.getAnalysisType(binding);

				// A column with an analysis column and an empty, null or "attribute" analysis type
				// is an attribute; any other becomes a dimension, its pattern passed as the
				// date-time pattern unless it is "none" or "disabled".
				if (dataSet.getAnalysisColumn(binding) != null
						&& (analysisType == null || ""
								.equals(analysisType) || "attribute"
								.equals(analysisType))) {
					columnCounter++;
				} else {
					if ("disabled".equalsIgnoreCase(columns[i].getPattern()) == false)
						columnCounter++; // the column is being inserted.
					if (columns[i].getPattern() != null
							&& !columns[i].getPattern().equals("none")
							&& !columns[i].getPattern().equals("disabled")) {
						insertDimension(-1, binding, uniformWidth,
								columns[i].getPattern(), uiLocale);
					} else {
						insertDimension(-1, binding, uniformWidth, "none",
								uiLocale);
					}
				}
			}

			// Attributes are inserted once every group exists; attributecolumn advances for every
			// bound column, so each attribute's target index is its position in the array. Here an
			// "attribute" type qualifies even without an analysis column, while the counting pass
			// above also requires one.
			for (int i = 0, attributecolumn = 0; i < columns.length; i++) {
				String binding = columns[i].getName();
				String analysisType = dataSet.getAnalysisType(binding);

				if ((dataSet.getAnalysisColumn(binding) != null && (analysisType == null || ""
						.equals(analysisType)))
						|| "attribute"
								.equals(analysisType)) {
					boolean isdisabled = isDisabled(dataSet
							.getAnalysisColumn(columns[i].getName()), columns);
					insertAttribute(attributecolumn, columns[i].getName(),
							uniformWidth, isdisabled, uiLocale);
				}
				attributecolumn++;
			}
			addMeasures(computedColumns, uniformWidth, uiLocale, dataSet);

			deleteTableDetail();

			// Cells reported by getFirstEmptyCell for the total column count are deleted from each
			// group header and footer until none is left.
			int columnCount = columns.length + computedColumns.length;
			for (IIVGroup group : getAllGroups()) {
				for (IIVGroup osv : oldGroup) {
					if (group.getResultSetColumnName().equals(
							osv.getResultSetColumnName())) {
						osv.getGroupHandle().copyPropertyTo("filter",
								group.getGroupHandle());
						osv.getGroupHandle().copyPropertyTo("sortDirection",
								group.getGroupHandle());
						removeUnusedFilters(group);
					}
				}
				// remove extended cells
				IIVCell cell = group.getHeader()
						.getFirstEmptyCell(columnCount);

				while (cell != null) {
					cell.delete();
					cell = group.getHeader().getFirstEmptyCell(columnCount);
				}

				cell = group.getFooter().getFirstEmptyCell(columnCount);
				while (cell != null) {
					cell.delete();
					cell = group.getFooter().getFirstEmptyCell(columnCount);
				}

			}

			// Computed columns start one before the counted column total.
			createComputedColumns(computedColumns, uniformWidth, uiLocale,
					dataSet, columnCounter - 1);

			removeUnusedFilters(this);
			if (condition != null)
				setViewTimeAdvancedFilter(condition);

			if (captionWidths.isEmpty() == false
					&& captionUnits.isEmpty() == false) {
				for (int i = 0; i < getColumnCount(); i++) {

					if (getColumn(i) != null && getColumn(i).getHeader() != null) {
						caption = getColumn(i).getHeader().getCaption(0,
								uiLocale);
						if (caption != null) {

							if (captionWidths.containsKey(caption)
									&& captionUnits.containsKey(caption)) {

								getColumn(i).setWidth(
										Double.parseDouble(captionWidths.get(caption)),
										captionUnits.get(caption),
										uiLocale);

							}
						}
					}
				}
			}

			// Formats are restored only for the same dataset; fonts are always restored.
			if (dataSetChanged == false)
				applyOldColumnFormats(oldColumnFormats, oldGroup);

			applyOldColumnFont(oldColumnFonts, true);

		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Removes every table binding that needToRemove rejects; a null iterator removes nothing.
	 */
	@SuppressWarnings("unchecked")
	private void removeColumnBindings(BoundDataColumn[] columns,
			TableColumnDefinition[] computedColumns, IIVDataSet dataSet)
			throws SemanticException {
		for (Iterator<ComputedColumnHandle> i = getAvailableBindings(tableHandle); i != null
				&& i.hasNext();) {
			ComputedColumnHandle bindingColumn = i
					.next();
			String bindingName = bindingColumn.getName();

			// If the current binding exist in the new bindings list, then keep
			// it.
			if (bindingName != null
					&& needToRemove(bindingName, columns, computedColumns,
							dataSet)) {
				tableHandle.removedColumnBinding(bindingColumn.getName());
			}
		}
	}

	/**
	 * Decides whether a binding may be removed. It is kept when a new bound column has its name
	 * and the dataset has no column of that name, or when its week-group binding name equals a
	 * bound column. It is also kept when it matches a computed definition's generated aggregate
	 * name, or contains both the column and function names ignoring case, and that column is not
	 * in the dataset. Any other binding is removed.
	 */
	@SuppressWarnings("deprecation")
	private boolean needToRemove(String bindingName, BoundDataColumn[] columns,
			TableColumnDefinition[] computedColumns, IIVDataSet dataSet) {
		if (bindingName == null)
			return false;

		boolean needToRemove = true;
		if (columns != null) {
			for (BoundDataColumn column : columns) {
				if (bindingName.equals(column.getName())
						&& dataSet.getColumn(bindingName) == null
						|| (Utility.getWeekGroupBindName(bindingName).equals(
								column.getName()))) {
					return false;
				}
			}
		}

		if (needToRemove) {
			for (TableColumnDefinition column : computedColumns) {
				String columnName = null;
				if (column.getBoundDataColumn() != null)
					columnName = column.getBoundDataColumn().getName();

				String aggregationFunction = null;
				String aggregateBinding = null;
				if (column.getAggregate() != null && column.getAggregate().length > 0) {
					aggregationFunction = column.getAggregate()[0].getFunc();
					// The generated aggregate binding name is built from the first aggregate
					// definition and this table.
					aggregateBinding = IVAggregation.createAggregationBindingName(columnName, column.getAggregate()[0], this, null);
				}

				// Return false if the binding exists in the new computed columns
				// with same name i.e. binding & aggregation expressions
				// and it involves a column that does not exist in the new data
				// set
				if ((bindingName.equals(aggregateBinding)
						|| (columnName != null
								&& aggregationFunction != null
								&& bindingName.toLowerCase().indexOf(
										columnName.toLowerCase()) >= 0
								&& bindingName.toLowerCase().indexOf(
										aggregationFunction.toLowerCase()) >= 0))
						&& dataSet.getColumn(columnName) == null) {
					return false;
				}
			}
		}

		return needToRemove;
	}

	/**
	 * When the base class returns no column for the binding, one is inserted at the same index
	 * with a header from getHeaderText.
	 */
	@Override
	protected IIVColumn addColumnBinding(int index, String bindingName,
			IIVDataSet dataSet, double uniformWidth, Locale uiLocale)
			throws IVExecutionException {
		IIVColumn column = super.addColumnBinding(index, bindingName, dataSet,
				uniformWidth, uiLocale);
		if (column == null) {
			column = insertColumnAt(index, getHeaderText(bindingName),
					bindingName, uniformWidth, uiLocale);
		}

		return column;
	}

	/**
	 * Strips the first-day-of-week suffix from a binding name to form header text:
	 * "OrderDate__binding_for_firstDayOfWeek" gives "OrderDate". Other names, and null, are
	 * returned unchanged.
	 */
	private String getHeaderText(String columnbdName) {
		final String FIRSTDAYOFWEEK = "__binding_for_firstDayOfWeek";
		if (columnbdName != null && columnbdName.endsWith(FIRSTDAYOFWEEK)) {
			return columnbdName.substring(0, columnbdName
					.indexOf(FIRSTDAYOFWEEK));
		}

		return columnbdName;
	}

	/**
	 * Falls back to the innermost group's filter property when the base class returns no handle or
	 * an empty one, since a summary table can hold its filters on that group. hasNext does not
	 * consume an element, so a returned base iterator is still whole.
	 */
	@Override
	public Iterator<Object> getFilterPropertyHandle(String level) {

		Iterator<Object> handle = super.getFilterPropertyHandle(level);

		if (handle == null || !handle.hasNext()) {
			SlotHandle groups = this.tableHandle.getGroups();

			if (groups != null && groups.getCount() > 0) {
				GroupHandle innerGroupHandle = (GroupHandle) groups
						.get(groups.getCount() - 1);
				PropertyHandle ph = innerGroupHandle
						.getPropertyHandle("filter");

				if (ph != null) {
					handle = ph.iterator();
				}
			}
		}

		return handle;
	}

}
