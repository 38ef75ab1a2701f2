/*
 * Rebuilds a dashboard gadget that draws a flash or HTML5 chart from a builder operation.
 * createElement picks the gadget kind from the BuilderGadgetOptions JSON. updateElement first
 * clears filters when the bound data or the queried fields changed, then, between StartUpdate and
 * EndUpdate, sets type, defaults and format, rebinds data through bindingDataSet and applies the
 * slicer. bindingDataSet applies the hyperlink option, resolves a data set or cube, binds the
 * queried fields, sets value definitions and finally drops data left unused by the previous
 * source. Request state (jsonData, ivDesign, ivGadget, operation) and the ivFlashGadget field are
 * shared across these steps.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.birt.flash.gadgets.ValueDefinition;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.DataMartData;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.data.adapter.api.DataAdapterUtil;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

public class IVApplyFlashGadgetBuilderHandler extends
		IVBaseApplyBuilderActionHandler {

	/**
	 * Key in jsonData whose "value" entry holds the group-by expression; it is read only in the
	 * cube branch of bindingDataSet.
	 */
	private static final String FLASHGADGET_GROUPBY = "GroupBy";

	/**
	 * Key in jsonData whose "value" entry, "true" or "false", decides whether hyperlink actions
	 * are copied onto the gadget.
	 */
	private static final String FLASHGADGET_USEHPERLINK = "UseHyperlink";

	private static final String string = null;

	public IVApplyFlashGadgetBuilderHandler(IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse updatedResponse)
			throws IVExecutionException {
		super(context, operation, getUpdatedObjects, updatedResponse);
	}

	/**
	 * Resolves the data model from the gadget definition's data set, or from its cube when no data
	 * set is given, and binds each queried field. Report-model SemanticExceptions are wrapped in
	 * IVExecutionException.
	 */
	private void bindingDataSet(IIVFlashGadget gadget, FlashGadget reportGadget)
			throws IVExecutionException {
		try {
			JSONObject useHyperLink = null;
			JSONObject groupBy = null;
			Object useHyperLinkParm = jsonData.get(FLASHGADGET_USEHPERLINK);
			// A value of "true" copies hyperlinks and "false" removes them, ignoring case. A
			// missing key also removes them, while any other value leaves them as they are.
			if (useHyperLinkParm != null) {
				useHyperLink = (JSONObject) useHyperLinkParm;
				if (useHyperLink.get("value") != null
						&& useHyperLink.getString("value").equalsIgnoreCase(
								"true")) {
					ivFlashGadget.copyHyperlink();
				} else if (useHyperLink.get("value") != null
						&& useHyperLink.getString("value").equalsIgnoreCase(
								"false")) {
					ivFlashGadget.removeHyperlink();
				}
			} else {
				ivFlashGadget.removeHyperlink();
			}

			Object groupByParm = jsonData.get(FLASHGADGET_GROUPBY);
			if (groupByParm != null) {
				groupBy = (JSONObject) groupByParm;
			}

			// Unused bindings are cleared before the new query's bindings are added below.
			gadget.getFlashGadgetHandle().removedUnusedColumnBindings();
			DataSet dataSetDef = reportGadget.getDataSetDef();
			Cube cubeDef = reportGadget.getCubeDef();
			Object levelParm = null;
			// Read before setDataModel rebinds the gadget, so removeUnusedData at the end gets the
			// source that was in use before this update.
			String oldDataSource = gadget.getDataSourceName();
			if (dataSetDef != null) {
				DataSource iDataSource = dataSetDef.getDataSource();
				String dataMartParm = createDataMart(iDataSource, jsonData);
				String dataSource = iDataSource.getDisplayName();
				// A blank display name falls back to the data mart name from createDataMart. If
				// that is also null or empty, the design's own data set is looked up by name;
				// otherwise a proxy data set under that source is used.
				if (dataSource == null || dataSource.trim().length() < 1) {
					dataSource = dataMartParm;
				}

				Object useFlashPrefsParam = null;
				IIVDataSet ivDataSet;
				if (dataSource == null || "".equalsIgnoreCase(dataSource))
					ivDataSet = ivDesign.getDataSet(dataSetDef.getName());
				else
					ivDataSet = ivDesign.getProxyDataSet(dataSource,
							dataSetDef.getName());
				gadget.setDataModel(gadget.getFlashGadgetHandle(), ivDataSet);
				ArrayList<String> dataFieldBinding = getBindingNames(reportGadget
						.getQuery());
				// Each binding takes its data type from the data set column of the same name.
				for (String binding : dataFieldBinding) {
					gadget.addColumnBinding(binding, ivDataSet.getColumn(
							binding).getDataType());
					// Actions are copied only when the hyperlink option has a value; parseBoolean
					// yields false for anything other than "true", ignoring case.
					if (useHyperLink != null
							&& useHyperLink.get("value") != null) {
						ActionHandle actionHandle = gadget.getActionHandle(
								ivDataSet, binding);
						if (actionHandle != null) {
							gadget.copyAction(
									actionHandle,
									Boolean.parseBoolean(useHyperLink
											.getString("value")));
						}
					}
				}
				// set value definition
				boolean needCopyAction1 = Boolean.parseBoolean(DashboardUtil
						.getJSONAttrVal(useHyperLink, "value"));
				gadget.setValueDefinition(reportGadget.getQuery(), ivDataSet,
						needCopyAction1, null);
			} else {
				DataSource iDataSource = cubeDef.getDataSource();
				String dataMartParm = createDataMart(iDataSource, jsonData);
				String dataSource = iDataSource.getDisplayName();
				if (dataSource == null || dataSource.trim().length() < 1) {
					dataSource = dataMartParm;
				}

				Object useFlashPrefsParam = null;
				IIVCube ivCube;
				if (dataSource == null || dataSource.trim().length() <= 0)
					ivCube = ivDesign.getCube(cubeDef.getName());
				else
					ivCube = ivDesign.getProxyCube(dataSource, cubeDef.getName());

				gadget.setDataModel(gadget.getFlashGadgetHandle(), ivCube);

				ArrayList<String> dataFieldBinding = getBindingNames(reportGadget
						.getQuery());
				// A non-empty group-by expression is turned into its binding name, so the matching
				// level column is bound along with the queried fields.
				if (groupBy != null && groupBy.get("value") != null
						&& !"".equalsIgnoreCase(groupBy.getString("value"))) {
					dataFieldBinding.add(JSExpressionUtil
							.expression2BindingName(groupBy.getString("value")));
				}
				// Every measure and level of the cube becomes a candidate column, but only those
				// whose names appear in dataFieldBinding are added. For example, a query on one
				// measure grouped by one level binds just those two columns.
				List<ComputedColumn> list = generateComputedColumns(ivCube
						.getCubeHandle());
				for (int i = 0; i < list.size(); i++) {
					if (dataFieldBinding.contains(list.get(i)
							.getName())) {
						gadget.getFlashGadgetHandle().addColumnBinding(
								list.get(i), true);
						if (useHyperLink != null
								&& useHyperLink.get("value") != null) {
							ActionHandle actionHandle = gadget.getActionHandle(
									ivCube, list.get(i)
											.getName());
							if (actionHandle != null) {
								gadget.copyAction(
										actionHandle,
										Boolean.parseBoolean(useHyperLink
												.getString("value")));
							}
						}
					}
				}
				// set value definition
				boolean needCopyAction1 = Boolean.parseBoolean(DashboardUtil
						.getJSONAttrVal(useHyperLink, "value"));
				String groupByExpression = DashboardUtil.getJSONAttrVal(
						groupBy, "value");
				gadget.setValueDefinition(reportGadget.getQuery(), ivCube,
						needCopyAction1, groupByExpression);
			}
			gadget.setProperty();

			// Runs last, once the new data model and value definitions are in place.
			ivDesign.removeUnusedData(oldDataSource);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * The gadget is a flash gadget when _isFlashGadget is "true", or when the options parse to
	 * null or a JSON null object; && binds tighter than ||. For example,
	 * {"_isFlashGadget":"false"} or options without that key give an HTML5 gadget.
	 */
	@Override
	protected IIVElement createElement() throws IVExecutionException {
		String isFlashGadgets = null;
		String builderGadgetOptions = DashboardUtil.findParameterValue(
				getOperationData().getGeneralProps(), "BuilderGadgetOptions");
		JSONObject builderObject = JSONObject
				.fromObject(builderGadgetOptions);
		if (builderObject != null && !builderObject.isNullObject()
				&& builderObject.containsKey("_isFlashGadget")) {
			isFlashGadgets = JsonUtil.getString(builderObject, "_isFlashGadget");
		}

		if (isFlashGadgets != null && isFlashGadgets.equals("true")
				|| builderObject == null || builderObject.isNullObject()) {
			ivFlashGadget = ivDesign.createFlashGadget(
					null,
					operation.getData().getFlashGadget().getType().getValue(),
					ivGadget);
		} else {
			ivFlashGadget = ivDesign.createHTML5Gadget(
					null,
					operation.getData().getFlashGadget().getType().getValue(),
					ivGadget);
		}
		return ivFlashGadget;
	}

	/**
	 * Measure columns come first, each with the rollup aggregation of its measure function. Level
	 * columns follow, each with a dimension expression and no aggregate. A null cube handle gives
	 * an empty, immutable list.
	 */
	private List<ComputedColumn> generateComputedColumns(CubeHandle cubeHandle) {
		if (cubeHandle != null) {
			List<ComputedColumn> columns = new ArrayList<ComputedColumn>();
			for (MeasureHandle measureHandle : ChartCubeUtil
					.getAllMeasures(cubeHandle)) {
				ComputedColumn column = StructureFactory.newComputedColumn(
						ivFlashGadget.getFlashGadgetHandle(),
						ChartCubeUtil.createMeasureBindingName(measureHandle));
				column.setDataType(measureHandle.getDataType());
				column.setExpression(ExpressionUtil
						.createJSMeasureExpression(measureHandle.getName()));
				column.setAggregateFunction(DataAdapterUtil
						.getRollUpAggregationName(measureHandle.getFunction()));
				columns.add(column);
			}

			for (LevelHandle level : ChartCubeUtil
					.getAllLevels(cubeHandle)) {
				ComputedColumn column = StructureFactory.newComputedColumn(
						ivFlashGadget.getFlashGadgetHandle(),
						ChartCubeUtil.createLevelBindingName(level));
				column.setDataType(level.getDataType());
				column.setExpression(ChartCubeUtil
						.createDimensionExpression(level));
				columns.add(column);
			}
			return columns;
		}
		return Collections.emptyList();
	}

	@Override
	protected String getActionName() {
		return "CreateFlashGadget";
	}

	/**
	 * One binding name per query entry, in query order, with duplicates kept.
	 */
	private ArrayList<String> getBindingNames(DataMartData[] query) {
		ArrayList<String> bindingNames = new ArrayList<String>();
		for (int i = 0; i < query.length; i++) {
			String bindingName = JSExpressionUtil
					.expression2BindingName(query[i].getDataField());
			bindingNames.add(bindingName);
		}
		return bindingNames;
	}

	/**
	 * When this action did not create the gadget, it is read from the existing gadget's content;
	 * the casts require an IIVDataView whose reportlet is an IIVFlashGadget.
	 */
	@Override
	protected IIVElement getCurrentElement() {
		if (ivFlashGadget == null && ivGadget != null) {
			ivFlashGadget = (IIVFlashGadget) ((IIVDataView) ivGadget
					.getGadgetContent()).getReportlet();
		}
		return ivFlashGadget;
	}

	@Override
	protected List<FilterCondition> getSlicerConditions(ConditionLine[] lines,
			IIVBoundElement element) throws IVExecutionException {
		return getSlicerConditions(lines, element, element.isCubeBased(), false);
	}

	/**
	 * True when jsonData carries dataMarts, or when the gadget switches between data set and cube.
	 * It is also true when the data source display name or the data set or cube name differs, and
	 * false when neither definition is present.
	 */
	@Override
	protected boolean isNeedsDependencyUpdate(IIVElement element)
			throws IVExecutionException {
		IIVFlashGadget iivFlashGadget = (IIVFlashGadget) element;
		if (jsonData != null && jsonData.containsKey("dataMarts")) {
			return true;
		}
		FlashGadget flashGadget = operation.getData().getFlashGadget();
		DataSet dataSetDef = flashGadget.getDataSetDef();
		Cube cubeDef = flashGadget.getCubeDef();
		if (dataSetDef != null) {
			if (iivFlashGadget.getCube() != null) {
				return true;
			}
			return !isSameDataSet(iivFlashGadget, dataSetDef.getDataSource()
					.getDisplayName(), dataSetDef.getName());
		}
		if (cubeDef != null) {
			if (iivFlashGadget.getDataSet() != null) {
				return true;
			}
			return !isSameCube(iivFlashGadget, cubeDef.getDataSource()
					.getDisplayName(), cubeDef.getName());
		}

		return false;
	}

	@Override
	protected IIVElement updateElement(IIVElement element)
			throws IVExecutionException {
		// Filters are cleared before rebinding because needClearFilter compares the gadget's
		// current value definitions with the new query. setValueDefinition in bindingDataSet
		// replaces those definitions, so after it the comparison would find no change.
		super.updateElement(element);
		// clear Filters
		IIVFlashGadget iFlashGadget = (IIVFlashGadget) element;
		if (element instanceof IIVFlashGadget
				&& needClearFilter(iFlashGadget, element)) {
			// A changed data dependency drops every design-time filter; otherwise only the slicer
			// is cleared, keeping other design-time filters.
			if (isNeedsDependencyUpdate(element))
				iFlashGadget.clearAllDesignTimeFilters();
			else
				iFlashGadget.clearSlicer();
			iFlashGadget.clearAllViewTimeFilters();
			iFlashGadget.clearAllViewTimeTopBottomFilters();
		}

		IIVFlashGadget ivFlashGadget = (IIVFlashGadget) element;
		// update gadget and flashGadget
		FlashGadget flashGadget = operation.getData().getFlashGadget();
		// The type is set before initializeDefaults and setFormat, which may rely on it, and the
		// slicer is set after binding, so it applies to the new data model.
		ivFlashGadget.StartUpdate();
		ivFlashGadget.setType(flashGadget.getType().getValue());
		ivFlashGadget.initializeDefaults(flashGadget.getType().getValue());
		// setFormat
		ivFlashGadget.setFormat(flashGadget);
		// binding dataset
		bindingDataSet(ivFlashGadget, flashGadget);
		setSlicer(ivFlashGadget);

		ivFlashGadget.EndUpdate();
		return ivFlashGadget;
	}

	/**
	 * Reports whether the new query differs from the gadget's current value definitions. It
	 * compares fields pairwise by index: presence of an aggregate, the first aggregate's function
	 * and the data field, each ignoring case. For example, old [SUM of A] against new [AVG of A]
	 * returns true.
	 */
	private boolean needClearFilter(IIVFlashGadget gadget, IIVElement element)
			throws IVExecutionException {
		FlashGadget flashGadget = operation.getData().getFlashGadget();
		ArrayList<ValueDefinition> valueDefinitions = gadget
				.getValueDefinition();
		DataMartData[] dataMartData = flashGadget.getQuery();
		// A differing field count short-circuits before the index-by-index loop, so the loop never
		// reads past the end of dataMartData.
		if (isNeedsDependencyUpdate(element)
				|| valueDefinitions.size() != dataMartData.length) {
			return true;
		}
		// Comparison is positional, so the same fields in a new order count as a change.
		for (int i = 0; i < valueDefinitions.size(); i++) {
			// compare binding name
			ValueDefinition valueDefinition = valueDefinitions.get(i);
			String oldBindingName = null;
			String oldDataField = valueDefinition.getQuery();
			String newBindingName = dataMartData[i].getDataField();
			String newDataField = null;
			if (valueDefinition.getAggregateDefinition() != null
					&& dataMartData[i].getAggregate() != null) {
				String oldAggregateFunction = valueDefinition
						.getAggregateDefinition().getAggregateFunction();
				String newAggregateFunction = dataMartData[i].getAggregate(0)
						.getFunc();
				if (!newAggregateFunction
						.equalsIgnoreCase(oldAggregateFunction)
						|| !newBindingName.equalsIgnoreCase(oldDataField)) {
					return true;
				}
			} else if ((valueDefinition.getAggregateDefinition() == null && dataMartData[i]
					.getAggregate() != null)
					|| (valueDefinition.getAggregateDefinition() != null && dataMartData[i]
							.getAggregate() == null)) {
				return true;
			}
			if (valueDefinition.getAggregateDefinition() == null
					&& dataMartData[i].getAggregate() == null) {
				if (!newBindingName.equalsIgnoreCase(oldDataField)) {
					return true;
				}
			}
		}
		return false;
	}

}
