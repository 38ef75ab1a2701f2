/*
 * Wraps a BIRT crosstab measure view handle so it can be turned into a MeasureView value and kept
 * consistent with the crosstab's column bindings. getView gathers the index, names, data type,
 * aggregation function, header cell iids, the other aggregations, a function description and a
 * JSON metadata string. verify runs the parent check and the linked-data-model validation, then
 * verifies every aggregation cell and the main cell. It also fills in a missing binding display
 * name and copies the main data item's format onto aggregation items. validateMeasureView fills in
 * the cell's missing level views from the crosstab's innermost row and column levels and can add a
 * column binding for them. Cell and header wrappers are created anew on each call, so all lasting
 * state lives in the design handles.
 */
package com.obvivio.da.model.crosstab.impl;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDAMeasureView;
import com.obvivio.da.model.crosstab.helper.DACalculationHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DADataItem;
import com.obvivio.da.model.impl.DADesignElement;
import com.obvivio.da.resource.DAMessages;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.CrosstabAggregation;
import com.obvivio.schemas.CrosstabAggregationList;
import com.obvivio.schemas.MeasureView;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.data.adapter.api.timeFunction.TimeFunctionManager;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.ComputedMeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

/**
 * Both constructors hand the element to the parent; getReportItem casts it back to
 * MeasureViewHandle, so an element passed to the protected constructor must be a MeasureViewHandle
 * for the other methods to work.
 */
public final class DAMeasureView extends DACrosstabItem implements
		IDAMeasureView {
	/**
	 * JSON key under which getView records whether this view is backed by a linked data model.
	 */
	private static final String DAMeasureView_txt_has_LinkedDataModel = "isLinkedDataModelMeasureView";

	public DAMeasureView(ReportDesignHandle designHandle,
			MeasureViewHandle reportItem) {
		super(designHandle, reportItem);
	}

	protected DAMeasureView(ReportDesignHandle designHandle,
			ExtendedItemHandle reportItem) {
		super(designHandle, reportItem);
	}

	/**
	 * Builds the value object by reading the handle, the main aggregation cell and its column
	 * binding; allColumnBindings is read only to decide whether the aggregation is a computed one.
	 */
	public MeasureView getView(DALevelView rowLevelView,
			DALevelView colLevelView, List<DAColumnBinding> allColumnBindings)
			throws DAExecutionException {
		MeasureView view = new MeasureView();
		MeasureViewHandle reportItem = getReportItem();
		boolean computed = reportItem instanceof ComputedMeasureViewHandle;

		view.setIndex(getIndex());
		view.setIsComputed(computed);

		String measureName = getMeasureName();
		view.setMeasureName(measureName);

		// The display name falls back to the cube measure name when there is no cube measure or it
		// has no display name.
		String displayName = null;
		MeasureHandle cubeMeasure = reportItem
				.getCubeMeasure();
		if (cubeMeasure != null) {
			displayName = cubeMeasure.getDisplayName();
		}
		if (displayName == null) {
			displayName = measureName;
		}
		view.setDisplayName(displayName);

		DAAggregationCell aggregationCell = getCell();
		DADataItem dataItem = aggregationCell.getDataItem();
		view.setIsChartView(aggregationCell.isChartView(dataItem));

		// A data type set on the handle wins; otherwise it is resolved from the cell's binding
		// against the crosstab cube, and it stays null when neither exists.
		String dataType = reportItem.getDataType();
		DAColumnBinding columnBinding = aggregationCell
				.getColumnBinding(dataItem);
		if (dataType == null && columnBinding != null) {
			dataType = columnBinding.getDataType(getCrosstab().getCube());
		}
		view.setDataType(dataType);

		view.setIsAggregationComputed(DACalculationHelper
				.isAggregationComputedMeasure(columnBinding,
						allColumnBindings));

		// The aggregation must be non-null, because the parameter list and function are written
		// onto it below.
		CrosstabAggregation aggregation = aggregationCell.getAggregation(
				dataItem, columnBinding);

		String function = null;
		view.setIsDAComputed(DACalculationHelper.isDAComputedMeasure(
				reportItem, columnBinding));
		// Only computed measure views get a parameter list and a function from the model property;
		// the linked flag is false when the crosstab is absent.
		if (computed) {
			aggregation
					.setParameterList(DACalculationHelper
							.getParamMap(reportItem.getModelHandle(),
									columnBinding, getCrosstab() != null ? getCrosstab()
											.isLinkedDataModel() : false));
			function = reportItem.getModelHandle().getStringProperty(
					"__DA_CALCULATION_FUNCTION");
		}

		// Fallback order is the computed property, then the binding's calculation type, then the
		// aggregation's own function, then the cube measure's function; the first non-null wins.
		// For a plain measure whose binding has no calculation type and whose aggregation says
		// "SUM", the result is "SUM". All four may be null, leaving the function null.
		if (function == null) {
			function = columnBinding != null ? columnBinding
					.getCalculationType() : null;
			if (function == null) {
				function = aggregation.getFunction();
				if (function == null && cubeMeasure != null) {
					function = cubeMeasure.getFunction();
				}
			}
		}
		aggregation.setFunction(function);

		view.setAggregation(aggregation);

		// One iid per header, kept in header index order.
		int cellCount = reportItem.getHeaderCount();
		String[] cellIids = new String[cellCount];

		for (int i = 0; i < cellCount; i++) {
			cellIids[i] = DADesignElement.toIid(reportItem.getHeader(i)
					.getModelHandle().getID());
		}
		view.setHeaderCellIids(new ArrayOfString(cellIids));

		// Aggregation cells whose aggregation has no function are skipped, so the list holds only
		// entries with a function.
		int cellCount2 = reportItem.getAggregationCount();
		List otherAggregationList = new ArrayList();
		for (int i = 0; i < cellCount2; i++) {
			DAAggregationCell tmpHandle = getAggregationCell(i);
			CrosstabAggregation tmpAggregation = tmpHandle.getAggregation();
			if (tmpAggregation.getFunction() == null) {
				continue;
			}
			otherAggregationList.add(tmpAggregation);

		}
		// The empty array only gives toArray its element type; a new array of the right size is
		// returned.
		CrosstabAggregation[] a = new CrosstabAggregation[0];
		CrosstabAggregation[] aggregations = (CrosstabAggregation[]) otherAggregationList
				.toArray(a);
		view.setOtherAggregations(new CrosstabAggregationList(aggregations));

		view.setFunctionDescription(getFunctionDescription());

		// hasLinkedDataModel add to metadata
		boolean hasLinkedDataModel = isLinkedDataModelMeasureView();

		JSONObject metaObj = new JSONObject();
		metaObj.put(DAMeasureView_txt_has_LinkedDataModel, hasLinkedDataModel);
		if (hasLinkedDataModel) {
			// set dataField and dataFieldDataType in metadata
			String dataField = getRefMeasureName();
			view.setDataField(dataField);

			DACube cube = this.getCrosstab().getCube();
			if (cube != null) {
				IDALinkedDataModel model = cube.getLinkedDataModel();
				if (model != null) {
					String dataFieldDataType = model.getDataType(dataField);
					if (dataFieldDataType != null) {
						metaObj.put(
								"dataFieldDataType",
								dataFieldDataType);
					}
				}
			}
		}

		view.setMetadata(metaObj.toString());

		return view;
	}

	/**
	 * Finds the crosstab binding named by the main cell's result-set column and asks it for the
	 * referenced measure; returns null when the cell, the data item, the column or the binding is
	 * missing, or when the lookup throws.
	 */
	public String getRefMeasureName() {
		DACrosstab crosstab = getCrosstab();
		DAAggregationCell cell = getCell();
		DADataItem dataItem = cell != null ? cell.getDataItem() : null;
		DAColumnBinding columnBinding = null;
		if (dataItem != null && dataItem.getResultSetColumn() != null) {
			columnBinding = crosstab.getColumnBinding(dataItem
					.getResultSetColumn());
		}
		if (columnBinding != null) {
			try {
				return columnBinding.getRefMeasureName(crosstab
						.isLinkedDataModel());
			} catch (DAExecutionException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Uses the same lookup as getRefMeasureName but returns the binding's aggregate function, or
	 * null when no binding is found.
	 */
	public String getAggregateFunction() {
		DACrosstab crosstab = getCrosstab();
		DAAggregationCell cell = getCell();
		DADataItem dataItem = cell != null ? cell.getDataItem() : null;
		DAColumnBinding columnBinding = null;
		if (dataItem != null && dataItem.getResultSetColumn() != null) {
			columnBinding = crosstab.getColumnBinding(dataItem
					.getResultSetColumn());
		}
		if (columnBinding != null) {
			return columnBinding.getAggregateFunction();
		}
		return null;
	}

	public String getMeasureName() {
		MeasureViewHandle reportItem = getReportItem();
		return reportItem.getCubeMeasureName();
	}

	public String getFilterPropName() {
		return "filter";
	}

	/**
	 * Wraps the handle's main aggregation cell, or returns null when the handle has none.
	 */
	public DAAggregationCell getCell() {
		return getAggregationCell(getReportItem().getCell());
	}

	/**
	 * Looks up the cell by position and passes it to the overload, which handles a null cell.
	 */
	private DAAggregationCell getAggregationCell(int index) {
		return getAggregationCell(getReportItem().getAggregationCell(index));
	}

	private DAAggregationCell getAggregationCell(AggregationCellHandle cell) {
		if (cell == null) {
			return null;
		}
		return new DAAggregationCell(designHandle, cell);
	}

	public DACrosstabCell getHeader() {
		return new DACrosstabCell(designHandle, getReportItem().getHeader());
	}

	/**
	 * False whenever the crosstab is not linked. A plain measure in a linked crosstab is always
	 * linked, but a computed one is linked only if its binding names a non-empty referenced
	 * measure.
	 */
	public boolean isLinkedDataModelMeasureView() {
		if (!this.getCrosstab().isLinkedDataModel()) {
			return false;
		}
		if (this.isComputedMeasure()) {
			String refMeasureName = this.getRefMeasureName();
			return refMeasureName != null && !refMeasureName.isEmpty();
		} else {
			return true;
		}
	}

	/**
	 * Acts only on computed measures in a linked crosstab: it sets the main cell's level views,
	 * and if the binding does not already aggregate on exactly those levels, it adds a copy
	 * binding that does and points the data item at it.
	 */
	public void validateLinkedDataModelMeasureView()
			throws DAExecutionException {
		/*
		 * For common Cube,there will not be levels in MeasureViewHandle but not
		 * for Linked Data Model
		 */
		if (this.isComputedMeasure() && this.isLinkedDataModelMeasureView()) {
			/* Create an computed column in result set */
			/*
			 * Though we do aggregation here , it,s not view data now ,as it is
			 * just a binding to aggregation. We can see the original result if
			 * user delete all the row groups and column groups
			 */
			DACrosstab crosstab = getCrosstab();
			DALevelView levelView0 = crosstab
					.getInnerMostLevelView(0);
			DALevelView levelView1 = crosstab
					.getInnerMostLevelView(1);

			// The main cell is used without a null check here, so this path needs the handle to
			// have a cell.
			DAAggregationCell cell = this.getCell();

			if (levelView0 != null) {
				cell.setLevelView(levelView0,
						0);
			}
			if (levelView1 != null) {
				cell.setLevelView(levelView1,
						1);
			}
			DADataItem dataItem = cell.getDataItem();
			if (dataItem != null && dataItem.getResultSetColumn() != null) {
				DAColumnBinding scb = crosstab.getColumnBinding(dataItem
						.getResultSetColumn());
				if (scb == null) {
					return;
				}

				List aggregateOn = scb.getAggregateOnList();

				List targetLevelList = new ArrayList();
				String dimRowLevelName = levelView0 == null ? null : levelView0
						.getFullLevelName();
				String dimColLevelName = levelView1 == null ? null : levelView1
						.getFullLevelName();

				if (dimRowLevelName != null) {
					targetLevelList.add(dimRowLevelName);
				}
				if (dimColLevelName != null) {
					targetLevelList.add(dimColLevelName);
				}

				// Example: aggregate-on [A, B] and targets [B, A] have the same size and
				// containment, so the existing binding is kept and nothing is added.
				if (aggregateOn.size() == targetLevelList.size()
						&& aggregateOn.containsAll(targetLevelList)) {
					return;
				}

				// A binding with no aggregate function is left as it is and no new binding is
				// made.
				String targetAggr = scb.getAggregateFunction();
				// just provide a copy in result set, needn't validate
				if (targetAggr == null || targetAggr.isEmpty()) {
					return;
				}
				String dataType = scb.getDataType(crosstab.getCube());
				String scExpr = scb.getJsExpression(IBirtExpressionParser.BindingType.CUBE);

				// The new binding's name is derived from this view's name and the two level names,
				// and it reuses the old binding's cube expression and data type.
				String computedMeasureName = this.getName();
				String computedColumnName = DACrosstabUtil
						.generateMeasureBindingName(computedMeasureName,
								dimRowLevelName, dimColLevelName);
				ComputedColumnHandle cc = crosstab.addColumnBinding(computedColumnName,
						computedMeasureName, dataType, scExpr,
						"javascript", targetAggr,
						(String[]) targetLevelList
								.toArray(new String[targetLevelList.size()]),
						null, false);

				// Repointing the data item makes later reads of this cell use the new binding
				// instead of the old one.
				dataItem.setResultSetColumn(cc.getName());
			}

		}
	}

	/**
	 * This method is called whenever there is any change that might affect the
	 * state of this measure view, such as changing aggregation on dimensions.
	 * 
	 * @throws DAExecutionException
	 */
	public void validateMeasureView() throws DAExecutionException {
		// Axis 0 supplies the row level view and axis 1 the column level view; either may be null.
		DACrosstab crosstab = getCrosstab();
		DALevelView rowLevelView = crosstab
				.getInnerMostLevelView(0);
		DALevelView colLevelView = crosstab
				.getInnerMostLevelView(1);

		this.validateMeasureView(rowLevelView, colLevelView);
	}

	/**
	 * Sets the missing level views of the cell from the given ones and, for a
	 * non-computed measure, binds the cell to a new aggregation column.
	 * 
	 * @param rowLevelView
	 * @param colLevelView
	 * @throws DAExecutionException
	 */
	private void validateMeasureView(DALevelView rowLevelView,
			DALevelView colLevelView) throws DAExecutionException {

		DAAggregationCell cell = this.getCell();

		DALevelView aggregationLevelView0 = cell
				.getLevelView(0);
		DALevelView aggregationLevelView1 = cell
				.getLevelView(1);

		// This flag stays true only when neither level view had to be filled in; it is set to
		// false as soon as one of them is taken from the arguments.
		boolean modified = true;

		if (aggregationLevelView0 == null && rowLevelView != null) {
			// set from default aggregation cell when level view is not set on
			// this cell.
			aggregationLevelView0 = rowLevelView;
			cell.setLevelView(aggregationLevelView0,
					0);
			modified = false;
		}
		if (aggregationLevelView1 == null && colLevelView != null) {
			aggregationLevelView1 = colLevelView;
			cell.setLevelView(aggregationLevelView1,
					1);
			modified = false;
		}

		if (modified == false) {

			MeasureViewHandle reportItem = getReportItem();
			// A computed measure view only gets its level views set; no binding is added for it.
			if (reportItem instanceof ComputedMeasureViewHandle) {

				return;
			}

			String dimRowLevelName = aggregationLevelView0 == null ? null
					: aggregationLevelView0.getFullLevelName();
			String dimColLevelName = aggregationLevelView1 == null ? null
					: aggregationLevelView1.getFullLevelName();

			// Note the argument order: the column level name comes before the row level name here,
			// while the target list below is built row first.
			String computedColumnName = CrosstabModelUtil
					.generateComputedColumnName(reportItem, dimColLevelName,
							dimRowLevelName);

			List targetLevelList = new ArrayList();
			if (dimRowLevelName != null) {
				targetLevelList.add(dimRowLevelName);
			}
			if (dimColLevelName != null) {
				targetLevelList.add(dimColLevelName);
			}
			// The new binding evaluates the cube measure as a JavaScript measure expression, uses
			// the handle's default aggregation function, and aggregates on the row and column
			// levels that are present.
			ComputedColumnHandle cc = getCrosstab().addColumnBinding(
					computedColumnName,
					reportItem.getCubeMeasureName(),
					reportItem.getDataType(),
					ExpressionUtil.createJSMeasureExpression(reportItem
							.getCubeMeasureName()),
					null,
					CrosstabModelUtil
							.getDefaultMeasureAggregationFunction(reportItem),
					(String[]) targetLevelList
							.toArray(new String[targetLevelList.size()]),
					null, false);

			// Assumes the main cell has a data item; the cell's value is redirected to the new
			// binding.
			cell.getDataItem().setResultSetColumn(cc.getName());

		}

	}

	private int getIndex() {
		return getReportItem().getIndex();
	}

	/**
	 * Collects names from the parent, the main cell, every aggregation cell and the header into
	 * the caller's set, where repeated names collapse.
	 */
	public void loadNonRequiredColumnBindingNames(Set<String> names)
			throws DAExecutionException {
		super.loadNonRequiredColumnBindingNames(names);

		DAAggregationCell aggregationCell = getCell();
		if (aggregationCell != null) {
			aggregationCell.loadNonRequiredColumnBindingNames(names);
		}
		int cellCount = getReportItem().getAggregationCount();
		for (int i = 0; i < cellCount; i++) {
			getAggregationCell(i).loadNonRequiredColumnBindingNames(names);
		}

		DACrosstabCell cell = getHeader();
		if (cell != null) {
			cell.loadNonRequiredColumnBindingNames(names);
		}
	}

	/**
	 * Same walk as loadNonRequiredColumnBindingNames, but for the full set of binding names.
	 */
	public void loadColumnBindingNames(Set<String> names)
			throws DAExecutionException {
		super.loadColumnBindingNames(names);

		DAAggregationCell aggregationCell = getCell();
		if (aggregationCell != null) {
			aggregationCell.loadColumnBindingNames(names);
		}
		int cellCount = getReportItem().getAggregationCount();
		for (int i = 0; i < cellCount; i++) {
			getAggregationCell(i).loadColumnBindingNames(names);
		}
		DACrosstabCell cell = getHeader();
		if (cell != null) {
			cell.loadColumnBindingNames(names);
		}
	}

	public MeasureViewHandle getMeasureViewHandle() {
		return getReportItem();
	}

	/**
	 * Passes null as the first and third lookup arguments, with dimName second and levelName
	 * fourth; returns null when no cell matches.
	 */
	public DAAggregationCell getAggregationCell(String dimName,
			String levelName) {
		AggregationCellHandle cellHandle = getReportItem()
				.getAggregationCell(null, dimName, null, levelName);
		if (cellHandle != null) {
			return new DAAggregationCell(designHandle, cellHandle);
		}

		return null;
	}

	/**
	 * Gets all the aggregation cells based on the aggregation definition. The
	 * second aggregation is null to match the aggregation of that dimension.
	 * 
	 * @param dimensionAxisType
	 * @param dimensionName
	 * @return aggregation cells based on the aggregation definition. The
	 *         aggregation cell will be null if the aggregation definition
	 *         doesn't exist.
	 */
	public List<DAAggregationCell> getAggregationCells(int dimensionAxisType,
			String dimensionName) {
		// The property to compare is chosen by axis type. A null dimensionName matches only cells
		// where that property is unset. For example, with cells on "Time", "Region" and one unset,
		// asking for "Time" returns one cell and asking for null returns the unset one.
		String aggregationOnProp = CrosstabModelUtil
				.getAggregationOnPropName(dimensionAxisType);

		MeasureViewHandle measureViewHandle = getReportItem();
		int cellCount = measureViewHandle.getAggregationCount();
		List list = new ArrayList();

		for (int i = 0; i < cellCount; i++) {
			AggregationCellHandle cellHandle = measureViewHandle
					.getAggregationCell(i);
			String dimensionOn = cellHandle.getModelHandle()
					.getStringProperty(aggregationOnProp);
			if ((dimensionName == null && dimensionOn == null)
					|| (dimensionName != null && dimensionName
							.equals(dimensionOn))) {
				DAAggregationCell cell = new DAAggregationCell(designHandle,
						cellHandle);
				list.add(cell);
			}
		}
		return list;
	}

	/**
	 * Wraps every aggregation cell in handle order; the main cell is not included.
	 */
	public List<DAAggregationCell> getAggregationCells() {
		List list = new ArrayList();

		MeasureViewHandle measureViewHandle = getReportItem();
		int cellCount = measureViewHandle.getAggregationCount();
		for (int i = 0; i < cellCount; i++) {
			AggregationCellHandle cellHandle = measureViewHandle
					.getAggregationCell(i);
			DAAggregationCell cell = new DAAggregationCell(designHandle,
					cellHandle);
			list.add(cell);
		}

		return list;
	}

	public boolean isComputedMeasure() {
		MeasureViewHandle measureViewHandle = this.getMeasureViewHandle();
		if (measureViewHandle != null) {
			if (measureViewHandle instanceof ComputedMeasureViewHandle) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the adjacent measure view that has the least distance (1) to this
	 * role. It will lookup the upper one first.
	 * 
	 * @param invisibleHandles
	 *            handles that are invisible in UI
	 * @return the target measure view handles expect all the given excluded
	 *         measure view handles. Return null if no other handles.
	 */
	public DAMeasureView getAdjacentMeasureView(
			Collection<MeasureViewHandle> invisibleHandles) {
		// Search state: distance grows outward from this view's index, toLookup picks the upper
		// (lower index) side, and each find flag drops once that side's lookup returns null.
		int index = getIndex();

		int distance = 1;
		boolean toLookup = true;
		boolean findUpper = true;
		boolean findLower = true;

		// Example with index 3 and views 0 to 4 where 2 and 4 are hidden: it tries 2 (hidden,
		// switch), then 4 (hidden, switch, distance becomes 2), then 1, which is returned. The
		// loop ends only once getMeasureView returns null on both sides.
		while (findUpper || findLower) {
			int nextIndex = (toLookup ? (index - distance)
					: (index + distance));

			DAMeasureView mv = getCrosstab().getMeasureView(nextIndex);
			if (mv != null) {
				if (invisibleHandles == null
						|| !invisibleHandles.contains(mv.getMeasureViewHandle())) {
					return mv;
				} else if (findUpper && findLower) {
					toLookup = !toLookup;
				}
			} else {
				if (toLookup) {
					findUpper = false;
				} else {
					findLower = false;
				}

				toLookup = !toLookup;
			}

			// Distance grows after each lower-side probe, or after every probe once the lower side
			// is exhausted, so both sides are tried at each distance.
			if (nextIndex > index || !findLower) {
				distance++;
			}
		}

		return null;
	}

	/**
	 * The linked-data-model validation runs before the cells are verified, so the cells are
	 * checked after any rebinding it does.
	 */
	public void verify() throws DAExecutionException {
		super.verify();
		this.validateLinkedDataModelMeasureView();

		List<DAAggregationCell> cellList = this.getAggregationCells();
		for (DAAggregationCell cell : cellList) {
			cell.verify();
		}

		DAAggregationCell mainCell = this.getCell();
		if (mainCell == null) {
			return;
		}
		mainCell.verify();

		DADataItem di = mainCell.getDataItem();
		if (di == null) {
			return;
		}

		DAColumnBinding binding = di.getColumnBinding();
		if (binding != null) {
			String displayname = binding.getDisplayName();
			// An empty display name is replaced only when the default derived from this view is
			// non-empty.
			if (displayname == null || displayname.isEmpty()) {
				// fall back to the default display name
				String displayName02 = DACrosstabUtil
						.getDefaultDisplayName(this);
				if (displayName02 != null && !displayName02.isEmpty()) {
					binding.setDisplayName(displayName02);
				}
			}
		}

		// Formats are shared only from a main data item that has its own format, and only onto
		// items that lack one.
		if (!di.hasFormatDefinition()) {
			return;
		}
		// Example: if the main binding is "sum", an "avg" aggregation item gets the format but a
		// "count" item does not, because the two differ in being count functions.
		boolean isDataCountType = isCountFunction(binding != null ? binding
				.getAggregateFunction() : null);
		for (DAAggregationCell cell : cellList) {
			DADataItem item = cell.getDataItem();
			if (item == null || item.hasFormatDefinition()) {
				continue;
			}

			boolean isAggrCount = false;

			DAColumnBinding aggrColumnBinding = item.getColumnBinding();
			if (aggrColumnBinding != null) {
				isAggrCount = isCountFunction(aggrColumnBinding
						.getAggregateFunction());
			}

			// Only share the same definition for aggregation measure with same
			// function, like 'count'.
			if (isAggrCount == isDataCountType) {
				item.copyDataFormat(di);
			}
		}
	}

	/**
	 * Exact, case-sensitive match on "count" or "count-distinct"; null is not a count.
	 */
	private boolean isCountFunction(String aggregateFunction) {
		return aggregateFunction != null
				&& (aggregateFunction.equals("count") || aggregateFunction
						.equals("count-distinct"));
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Narrows the parent's element to the type both constructors accept.
	 */
	protected MeasureViewHandle getReportItem() {
		return (MeasureViewHandle) super.getReportItem();
	}

	/**
	 * Prefers the main cell when it already aggregates on the given pair; otherwise falls back to
	 * a lookup among the other aggregation cells.
	 */
	public DAAggregationCell getCell(String dimName, String levelName) {
		DAAggregationCell aggrCell = this.getCell();
		if (aggrCell != null && aggrCell.isAggregateOn(dimName, levelName)) {
			return aggrCell;
		}
		return getAggregationCell(dimName, levelName);
	}

	public DAAggregationCell getCell(LevelViewHandle rowlevelView,
			LevelViewHandle colLevelView) {
		// Two level views on the same axis cannot name one cell, so null is returned.
		Integer rowAxisType = rowlevelView == null ? null : rowlevelView.getAxisType();
		Integer colAxisType = colLevelView == null ? null : colLevelView.getAxisType();
		if (rowAxisType != null && colAxisType != null && rowAxisType.equals(colAxisType)) {
			return null;
		}
		String dimensionName = rowlevelView == null ? null : rowlevelView.getCubeLevelName();
		String levelName = colLevelView == null ? null : colLevelView.getCubeLevelName();

		// Swaps the names when the row view is on axis 1 or the column view on axis 0, so they are
		// always passed row level first. For example, a row view on axis 1 with level "X" and a
		// column view on axis 0 with "Y" become ("Y", "X").
		if (rowAxisType != null && rowAxisType == 1 || colAxisType != null
				&& colAxisType == 0) {
			String temp = dimensionName;
			dimensionName = levelName;
			levelName = temp;
		}

		return this.getCell(dimensionName, levelName);
	}

	/**
	 * Describes the main binding's calculation when it has a calculation type. Otherwise it falls
	 * back to the computed-function property, the aggregation function and the cube measure
	 * function, and finally returns an empty string, never null.
	 */
	private String getFunctionDescription() throws DAExecutionException {
		DAAggregationCell cell = this.getCell();
		DAColumnBinding cb = cell.getColumnBinding();
		String result = null;
		String calcType = null;
		if (cb != null) {
			calcType = cb.getCalculationType();
		}
		MeasureViewHandle mvHandle = this.getReportItem();
		if (calcType != null) {
			// Prefers the locale from the thread's context, and uses the JVM default only when
			// there is no context.
			ULocale locale = ULocale.getDefault();
			IDAContext da = DAThreadLocal.getContext();
			if (da != null) {
				locale = ULocale.forLocale(da.getLocale());
			}

			String dimName = cb.getTimeDimension();
			// When the binding's time dimension names a crosstab dimension, the text is built as
			// "<calculation name>( <localized reference-date text> )". A reference date type other
			// than the three handled here leaves the result null, so the fallbacks apply.
			if (mvHandle.getCrosstab().getDimension(dimName) != null) {
				// function indicate time function
				String functionDesc = null;

				String calcDisplayName = TimeFunctionManager.getCalculationType(
						cb.getCalculationType(), locale).getDisplayName();
				String refDataType = cb.getRefDateType();
				if ("fixedDate".equals(refDataType)) {
					String dateTime = cb.getRefDateValue();
					// For computed measures, the stored fixed date is first converted by
					// getDateTimeValue before it goes into the message.
					if (DACalculationHelper.isDAComputedMeasure(mvHandle, cb)) {
						dateTime = DACalculationHelper.getDateTimeValue(dateTime);
					}

					// as we the function is generated for TimeDimension with
					// date-time level hierarchy, needn't format the date time by
					// dim
					functionDesc = calcDisplayName
							+ "( "
							+ DAMessages
									.getString(
											"MeasureView.text.FunctionDescription.fixDate",
											new Object[] { dateTime },
											locale.toLocale()) + " )"; //$NON-NLS-1$
				} else if ("today".equals(refDataType)) {
					functionDesc = calcDisplayName
							+ "( "
							+ DAMessages.getString(
									"MeasureView.text.FunctionDescription.today",
									locale.toLocale()) + " )"; //$NON-NLS-1$
				} else if ("endingDateInDimension".equals(refDataType)) {
					functionDesc = calcDisplayName
							+ "( "
							+ DAMessages
									.getString(
											"MeasureView.text.FunctionDescription.lastDayInPeriod",
											locale.toLocale()) + " )";
				}
				result = functionDesc;
			} else {
				// Any other calculation type takes BIRT's time-function tooltip, and a
				// BirtException is rethrown wrapped in DAExecutionException.
				try {
					result = TimeFunctionManager.getTooltipForTimeFunction(
							cb.getColumnBindingHandle(), locale);
				} catch (BirtException e) {
					throw new DAExecutionException(e);
				}
			}
		}
		// defensive check for no failure
		if (result == null
				&& DACalculationHelper.isDAComputedMeasure(mvHandle, cb)) {
			result = mvHandle.getModelHandle().getStringProperty(
					"__DA_CALCULATION_FUNCTION");
		}
		if (result == null) {
			CrosstabAggregation aggregation = cell.getAggregation();
			if (aggregation != null) {
				result = aggregation.getFunction();
			}
		}
		if (result == null && mvHandle.getCubeMeasure() != null) {
			result = mvHandle.getCubeMeasure().getFunction();
		}
		if (result == null) {
			result = "";
		}
		return result;
	}

}
