package com.obvivio.da.model.crosstab.impl;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.IDAAggregationCell;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.helper.DACalculationHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.CalculationTypeInfo;
import com.obvivio.schemas.CalculationTypeList;
import com.obvivio.schemas.DimensionView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

public final class DACrosstab extends DACrosstabItem implements IDACrosstab, IDAConstants {

	@Deprecated
	private CrosstabReportItemHandle crosstabHandle = null;

	private boolean needCheckLevelView = true;

	/**
	 * Collects the dimension names and level names of the given dimension view
	 * handles into dNames and dLevelNames. For the view of the specified
	 * dimension, its levels and the new level names are merged in the order of
	 * the default hierarchy. If no view has the specified dimension, it is
	 * added with the new level names at dvIdx, or at the end if dvIdx is
	 * negative.
	 */
	private void buildDimensionStructure(String dimensionName,
			List<String> newLevelNames, int dvIdx,
			List<DimensionViewHandle> dvHandles, List<String> dNames,
			List<List<String>> dLevelNames) {
		// Cleared once any view in dvHandles belongs to dimensionName; if it stays true, the
		// dimension is inserted after the loop with newLevelNames as given.
		boolean bCreatedNewDimension = true;
		for (DimensionViewHandle dvHandle : dvHandles) {
			DimensionHandle dimHandle = dvHandle.getCubeDimension();
			String name = dimHandle.getName();
			List<String> dLevels = new ArrayList<String>();
			// The match is exact and case-sensitive. At most one view per dimension is expected,
			// and every view, matching or not, adds one entry to dNames and dLevelNames, so both
			// lists stay parallel.
			if (name.equals(dimensionName)) {
				List<String> allLevelsInDV = new ArrayList<String>();
				int levelCount = dvHandle.getLevelCount();
				for (int n = 0; n < levelCount; n++) {
					String dvLevel = DAExpressionUtil.getLevelName(dvHandle
							.getLevel(n).getCubeLevelName());
					if (dvLevel != null) {
						allLevelsInDV.add(dvLevel);
					}
				}
				// Duplicates are harmless here, because only the hierarchy walk below picks which
				// names are kept.
				allLevelsInDV.addAll(newLevelNames);
				HierarchyHandle hierHandle = dimHandle.getDefaultHierarchy();
				int hierLevelCount = hierHandle.getLevelCount();
				// Keeps only names that are levels of the default hierarchy, in hierarchy order.
				// With hierarchy Year, Quarter, Month, existing view levels {Month} and new names
				// {Year}, the result is [Year, Month]. A new name that is not in that hierarchy is
				// silently dropped.
				for (int i = 0; i < hierLevelCount; i++) {
					LevelHandle levelHandle = hierHandle.getLevel(i);
					String levelName = levelHandle.getName();
					if (allLevelsInDV.contains(levelName))
						dLevels.add(levelName);
				}
				bCreatedNewDimension = false;
			} else {
				int levelCount = dvHandle.getLevelCount();
				for (int n = 0; n < levelCount; n++) {
					String dvLevel = DAExpressionUtil.getLevelName(dvHandle
							.getLevel(n).getCubeLevelName());
					if (dvLevel != null) {
						dLevels.add(dvLevel);
					}
				}
			}
			dNames.add(name);
			dLevelNames.add(dLevels);
		}
		// Without this branch, a dimension that has no view yet would be missing from the
		// structure.
		if (bCreatedNewDimension) { // no view of the specified dimension
			if (dvIdx < 0) {
				dNames.add(dimensionName);
				dLevelNames.add(newLevelNames);
			} else {
				// dvIdx must be within 0..dNames.size(), or List.add throws
				// IndexOutOfBoundsException. The new names list is stored by reference, not copied
				// or reordered.
				dNames.add(dvIdx, dimensionName);
				dLevelNames.add(dvIdx, newLevelNames);
			}

		}
	}

	/**
	 * Get the structure of the dimension from the specified dimension view.
	 *	
	 * @return 2 d-list: {{dimension_names}, {level_names}}. Null if the level
	 *         names cannot be prepared.
	 * @throws DAExecutionException
	 */
	public List<List<?>> getDimensionStructure(DimensionView dv)
			throws DAExecutionException {
		List<String> dNames = null;
		List<List<String>> dLevelNames = null;

		// A null return from prepareLevelNames makes the whole structure null, never an empty
		// structure.
		List<String> dLevels = prepareLevelNames(dv);
		if (dLevels != null) {
			dNames = new ArrayList<String>();
			dLevelNames = new ArrayList<List<String>>();
			List<List<?>> structure = new ArrayList<List<?>>();
			// The structure holds only this one dimension, so both inner lists have exactly one
			// element at index 0.
			dNames.add(dv.getDimension());
			dLevelNames.add(dLevels);

			structure.add(dNames);
			structure.add(dLevelNames);

			return structure;
		}

		return null;
	}

	/**
	 * Get the dimension view handle list from the specified dimension name.
	 *
	 * @throws DAExecutionException
	 */
	private List<DimensionViewHandle> getDimensionViewHandleList(
			String dimensionName) throws DAExecutionException {
		List<DimensionViewHandle> dvHandles = new ArrayList<DimensionViewHandle>();
		DimensionViewHandle dvHandle = crosstabHandle.getDimension(dimensionName);
		if (dvHandle != null) {
			dvHandles.add(dvHandle);
		}
		return dvHandles;
	}

	/**
	 * Get the dimension view handle list from the specified axis.
	 *
	 * @param axisType - The axis type.
	 * @throws DAExecutionException
	 */
	private List<DimensionViewHandle> getDimensionViewHandleList(int axisType)
			throws DAExecutionException {
		int dvCount = crosstabHandle.getDimensionCount(axisType);
		List<DimensionViewHandle> dvHandles = new ArrayList<DimensionViewHandle>();
		for (int n = 0; n < dvCount; n++) {
			DimensionViewHandle dvHandle = crosstabHandle.getDimension(axisType,
					n);
			dvHandles.add(dvHandle);
		}
		return dvHandles;
	}

	// ---implementation of the IDACrosstab interface.
	public String getFilterPropName() {
		return "filter";
	}

	/*
	 * @see com.obvivio.da.model.crosstab.IDACrosstab#getAxisType(java.lang.String)
	 */
	public int getAxisType(String dimensionName) {
		DimensionViewHandle dViewhandle = crosstabHandle
				.getDimension(dimensionName);
		if (dViewhandle != null) {
			return dViewhandle.getAxisType();
		}
		// -1 means no view of this dimension exists in the crosstab.
		return -1;
	}

	public void switchToChartView(DimensionValue firstDim,
			DimensionValue secondDim) throws DAExecutionException {
		DesignElementHandle element = null;
		DesignElementHandle cHandle = getElementHandle().getCurrentView();
		// If the current view is already a chart, it is reused, so switching again does not create
		// a second chart view.
		if (cHandle != null && DACrosstabChartView.isCrosstabChartView(cHandle)) {
			element = cHandle;
		} else {
			element = findChartViewElementHandle();
			// A default chart view is created only when no chart view is attached at all and one
			// can be built. Otherwise element stays null, and setCurrentView(null) falls back to
			// the grid.
			if (element == null
					&& DACrosstabChartView.canCreateDefaultChartView(this)) {
				DACrosstabChartView viewView = DACrosstabChartView
						.createDafault(this, firstDim, secondDim);
				element = viewView.getElementHandle();
			}
		}
		setCurrentView(element);
	}

	public void switchToGridView() throws DAExecutionException {
		// A null current view selects the grid.
		setCurrentView(null);

	}

	private DesignElementHandle findChartViewElementHandle() {
		// Returns the first chart view found in view order; any later ones are ignored.
		for (Iterator<DesignElementHandle> iter = getElementHandle().getViews()
				.iterator(); iter.hasNext();) {
			DesignElementHandle cHandle = iter.next();
			if (DACrosstabChartView.isCrosstabChartView(cHandle)) {
				return cHandle;
			}
		}
		return null;
	}

	public DACrosstabChartView getChartView(boolean onlyAttached)
			throws DAExecutionException {
		DesignElementHandle element = null;
		// When onlyAttached is true, only the current view counts, even if a detached chart view
		// exists.
		if (onlyAttached) {
			DesignElementHandle cHandle = getElementHandle().getCurrentView();
			if (DACrosstabChartView.isCrosstabChartView(cHandle)) {
				element = cHandle;
			}
		} else {
			element = findChartViewElementHandle();
		}
		// A new wrapper is built on every call, so callers must not rely on getting the same
		// instance back.
		return element != null ? new DACrosstabChartView(designHandle,
				(ExtendedItemHandle) element, this) : null;
	}

	public void dropView(DesignElementHandle view) throws DAExecutionException {
		try {
			getElementHandle().dropView(view);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
	}

	public List<DALevelView> getBadLevelViewList() {
		List<DALevelView> result = new ArrayList<DALevelView>();
		// Axes 0 and 1 are combined here. addAll mutates the list returned for axis 0, so this
		// assumes getLevelViews returns a fresh list.
		List<DALevelView> lvList = getLevelViews(0);
		lvList.addAll(getLevelViews(1));
		for (DALevelView lv : lvList) {
			if (lv.isBadLevelView()) {
				result.add(lv);
			}
		}
		return result;
	}

	public void addHiddenTextItems() throws DAExecutionException {
		List<DALevelView> lvList = getBadLevelViewList();
		for (DALevelView lv : lvList) {
			lv.addHiddenTextItem();
		}
	}

	public Map<String, TextItemHandle> getHiddenTextItems() {
		Map<String, TextItemHandle> result = new HashMap<String, TextItemHandle>();
		List<DALevelView> lvList = getLevelViews(0);
		lvList.addAll(getLevelViews(1));
		for (DALevelView lv : lvList) {
			IDACrosstabCell headerCell = lv.getCell();
			if (headerCell != null) {
				TextItemHandle ti = headerCell.getHiddenTextItemHandle();
				if (ti != null) {
					String name = DACrosstabUtil.getHiddenTextColumnBinding(ti);
					if (name != null) {
						// Keyed by binding name: if two level views share a binding name, the
						// later level view replaces the earlier one.
						result.put(name, ti);
					}
				}
			}
		}
		return result;
	}

	public void setNeedCheckLevelView(boolean needCheckLevelView) {
		this.needCheckLevelView = needCheckLevelView;
	}

	public boolean isNeedCheckLevelView() {
		return needCheckLevelView;
	}

	public List<IDADataItem> getAllMeasureDataItems() {
		List<IDADataItem> result = new ArrayList<IDADataItem>();

		List<DAMeasureView> mvList = getMeasureViews();
		for (DAMeasureView measureView : mvList) {
			IDACrosstabCell cell = measureView.getCell();
			if (cell != null) {
				result.addAll(cell.getAllDataItems());
			}

			// Gathers items from aggregation cells as well as the detail cell, so totals are
			// included in the result.
			List<DAAggregationCell> aggrCellList = measureView
					.getAggregationCells();
			for (DAAggregationCell cell2 : aggrCellList) {
				result.addAll(cell2.getAllDataItems());
			}
		}
		return result;
	}

	// ---end----

	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public int hashCode() {
		return super.hashCode();
	}

	public void verify() throws DAExecutionException {
		super.verify();
		List<DAMeasureView> mvList = getMeasureViews();
		for (DAMeasureView measureView : mvList) {
			measureView.verify();
		}
	}

	/**
	 * @return True if the current view of an extended item handle is a chart crosstab; false else. 
	 * @see org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle
	 */
	public boolean isChartView() {
		return DACrosstabChartView.isCrosstabChartView(getElementHandle()
				.getCurrentView());
	}

	public boolean canSwitchToChartView() {
		// A linked crosstab never switches to chart view, even if it already has one.
		if (DACrosstabUtil.isLinkedElement(crosstabHandle.getCrosstabHandle())) {
			return false;
		}
		if (findChartViewElementHandle() != null) {
			return true;
		}
		return DACrosstabChartView.canCreateDefaultChartView(this);
	}
	

	@Override
	protected CrosstabReportItemHandle getReportItem() {
		return (CrosstabReportItemHandle) super.getReportItem();
	}

	public DADimensionView getRequiredDimensionView(String dimensionName)
			throws DAExecutionException {
		DADimensionView view = getDimensionView(dimensionName);
		if (null == view) {
			// 32 is the error code for a required dimension view that does not exist.
			throw new DAExecutionException(32,
					new String[] { dimensionName });
		}
		return view;
	}

	public DimensionViewHandle getDimensionViewHandle(String dimensionName) {
		return (DimensionViewHandle) getReportItem().getDimension(
				dimensionName);
	}

	public MeasureViewHandle getMeasureViewHandle(String measureName) {
		return (MeasureViewHandle) getReportItem().getMeasure(measureName);
	}

	/**
	 * @param dimensionName
	 * @return if no dimension view exists then return null
	 * @throws DAExecutionException
	 */
	public DADimensionView getDimensionView(String dimensionName)
			throws DAExecutionException {
		if (null == dimensionName) {
			// A null name is an error (code 31), while an unknown name just returns null.
			throw new DAExecutionException(31, null);
		}
		DimensionViewHandle handle = getReportItem().getDimension(
				dimensionName);
		if (handle == null)
			return null;
		return new DADimensionView(designHandle, handle);
	}

	/**
	 * An iterator to go through all measure views.
	 */
	public Iterator<DAMeasureView> measureViewIterator() {
		// Walks the live "measures" property contents. remove() deletes from that list, and each
		// next() builds a new wrapper.
		final Iterator<?> it = getElementHandle().getPropertyHandle(
				"measures").getContents().iterator();
		return new Iterator<DAMeasureView>() {

			public boolean hasNext() {
				return it.hasNext();
			}

			public DAMeasureView next() {

				return new DAMeasureView(designHandle,
						(ExtendedItemHandle) it.next());
			}

			public void remove() {
				it.remove();

			}
		};
	}

	/**
	 * Builds the calculation types of the time dimensions of the cube.
	 */
	private CalculationTypeList getCalculationTypes()
			throws DAExecutionException {
		CalculationTypeList typesList = new CalculationTypeList();

		CalculationTypeInfo calTypeInfo;
		List<DimensionHandle> dimHandles = getCube().getDimensionHandles();
		if (dimHandles != null) {
			List<CalculationTypeInfo> calTypeInfoList = new ArrayList<CalculationTypeInfo>();
			String dimensionName;

			for (DimensionHandle dimHandle : dimHandles) {
				// Only time dimensions get calculation types. If the cube has no dimensions, an
				// empty list is returned with no info array set.
				if (dimHandle.isTimeType()) {
					dimensionName = dimHandle.getName();
					calTypeInfo = DACalculationHelper.getCalculationTypeInfo(
							dimHandle, getLevelNames(dimensionName));

					calTypeInfoList.add(calTypeInfo);
				}
			}

			typesList.setCalculationTypeInfo(calTypeInfoList
					.toArray(new CalculationTypeInfo[calTypeInfoList.size()]));
		}

		return typesList;
	}

	/**
	 * Update total expression from the measure binding expression.
	 * 
	 * @param totalBinding
	 * @param newTotal
	 * @throws DAExecutionException
	 */
	public void updateTotalBindingExpr(DAColumnBinding totalBinding,
			boolean newTotal) throws DAExecutionException {
		if (null == totalBinding) {
			return;
		}

		// A new total copies the expression of its single referenced measure binding. An existing
		// total is instead re-pointed at the current measure cell's binding.
		if (newTotal) {
			// take the expression of the single referenced measure binding
			Set<String> bindingNames = DAExpressionUtil
					.getColumnBindingNames(totalBinding.getExpression());
			// With zero or several referenced bindings, the expression is left unchanged.
			if (bindingNames.size() == 1) {
				DAColumnBinding refBinding = null;
				for (String bindingName : bindingNames) { // only one
					refBinding = getColumnBinding(bindingName);
				}

				if (refBinding != null
						&& refBinding.getRefMeasureName(isLinkedDataModel()) != null) { 
					String oldExpression = refBinding.getExpression()
							.getStringExpression();
					if (DAExpressionUtil.isJSMeasureExpr(refBinding,
							isLinkedDataModel())) {
						totalBinding.setExpression(oldExpression, null, null);
					}
				}
			}

			// update data type for linked data model
			if (isLinkedDataModel()) {
				// The type derived from the aggregate function takes precedence over the cube's
				// type; if neither can be found, the existing type is kept.
				String dataType = getDataTypeFromAggFunction(totalBinding
						.getAggregateFunction());

				if (dataType == null)
					dataType = totalBinding.getDataTypeFromCube(getCube());

				if (dataType != null)
					totalBinding.setDataType(dataType);
			}

		} else if (DAExpressionUtil.isJSMeasureExpr(totalBinding,
				isLinkedDataModel())) {
			// update measure name changes
			String mName = totalBinding.getRefMeasureName(isLinkedDataModel());
			if (mName != null) {
				DAMeasureView mView = getMeasureView(mName);
				if (mView != null && mView.getCell() != null
						&& mView.getCell().getColumnBinding() != null) {
					String bindingName = mView.getCell().getColumnBinding()
							.getName();
					// Skips the update when the measure cell binding has the same name, ignoring
					// case, so a total is never made to refer to itself.
					if (bindingName != null
							&& !bindingName.equalsIgnoreCase(totalBinding
									.getName())) {
						String expr = ExpressionUtil
								.createJSDataExpression(bindingName);
						totalBinding.setExpression(expr, null, null);
					}
				}
			}
		}
	}

	/**
	 * Cache grand total information directly on detail level
	 * @throws DAExecutionException
	 */
	private Map<Integer, List[]> cacheGrandTotalOnDetail() throws DAExecutionException {
		Map<Integer, List[]> cachedGT = new HashMap<Integer, List[]>();

		// The map is keyed by axis: 1 for columns, 0 for rows. A value may be null when that axis
		// has no aggregation measures.
		List[] colStructs = cacheGrandTotalOnDetail(1);
		List[] rowStructs = cacheGrandTotalOnDetail(0);

		cachedGT.put(1, colStructs);
		cachedGT.put(0, rowStructs);

		return cachedGT;
	}

	/**
	 * Cache grand total for columns or rows
	 * 
	 * @throws DAExecutionException
	 */
	private List[] cacheGrandTotalOnDetail(int axisType)
			throws DAExecutionException {
		List<MeasureViewHandle> measures = new ArrayList<MeasureViewHandle>();
		// true for JSMeasureExpr
		List<Boolean> lasts = new ArrayList<Boolean>();
		List<?> beans = getReportItem().getAggregationMeasures(axisType);

		if (beans.isEmpty())
			return null;

		DAAggregationCell aggrCell;
		for (Iterator<?> it = beans.iterator(); it.hasNext();) {
			MeasureViewHandle mvHandle = (MeasureViewHandle) it.next();
			aggrCell = getGrandTotalCell(axisType, mvHandle);
			if (aggrCell != null) {
				DAColumnBinding cb = aggrCell.getColumnBinding();
				if (cb != null) {
					// measures and lasts are filled together, so index i in one always matches
					// index i in the other. Measures without a grand-total binding are skipped in
					// both.
					measures.add(mvHandle);
					if (DAExpressionUtil.isJSMeasureExpr(cb, isLinkedDataModel())) { // set last flag
						lasts.add(true);
					} else {
						lasts.add(false);
					}
				}
			}
		}

		return new List[] { measures, lasts };
	}

	public List<DAColumnBinding> getTotalBindings()
			throws DAExecutionException {
		List<DAColumnBinding> result = new ArrayList<DAColumnBinding>();
		// aggregation cells of all measure views
		List<IDAAggregationCell> cellList = new ArrayList<IDAAggregationCell>();
		int measureCount = getMeasureCount();
		for (int i = 0; i < measureCount; i++) {
			DAMeasureView mView = getMeasureView(i);
			cellList.addAll(mView.getAggregationCells());
		}
		
		for (IDAAggregationCell cell : cellList) {
			if (cell.getColumnBinding() != null) {
				result.add(cell.getColumnBinding());		
			}
		}
		return result;
	}

	/**	
	 * Points the expressions of totals that reach a measure only through
	 * another binding at the binding of that measure's cell.
	 * 
	 * @throws DAExecutionException
	 */
	private void synchronizeTotalBindings()
			throws DAExecutionException {
		List<DAColumnBinding> totals = getTotalBindings();
		for (DAColumnBinding total : totals) {
			DAMeasureView mView = null;
			String mName = total.getRefMeasureName(isLinkedDataModel());

			// Only totals that lack a direct measure reference are re-pointed. A total that names
			// its measure directly keeps mView null and is left unchanged.
			if (mName == null) {
				// resolve the measure through the single referenced binding
				Set<String> bindingNames = DAExpressionUtil
						.getColumnBindingNames(total.getExpression());
				if (bindingNames.size() == 1) {
					DAColumnBinding refBinding = null;
					for (String bindingName : bindingNames) { // only one
						refBinding = getColumnBinding(bindingName);
					}
					if (refBinding != null) {
						mName = refBinding.getRefMeasureName(isLinkedDataModel());
						if (mName != null) {
							mView = getMeasureView(mName);
						}
					}
				}
			}

			if (mView != null && mView.getCell() != null
					&& mView.getCell().getColumnBinding() != null) {
				String bindingName = mView.getCell().getColumnBinding()
						.getName();
				if (bindingName != null) {
					String expr = ExpressionUtil.createJSDataExpression(bindingName);
					total.setExpression(expr, null, null);
				}
			}
		}
	}

	public boolean isLinkedDataModel() {
		try {
			// Lookup failures are treated as not linked, so callers always get an answer without
			// an exception.
			return getCube() != null && getCube().isLinkedDataModel();
		} catch (DAExecutionException e) {
			return false;
		}
	}
	
	public void setCellsWidth() throws DAExecutionException {
		List<DACrosstabCell> cellList = new ArrayList<DACrosstabCell>();
		boolean bNeedHeader = false;
		boolean bGrandTotal = false;
		getLevelViewCells(cellList, 0);
		int size = cellList.size();
		// With no row level views, the crosstab headers are widened instead.
		if (size == 0) {
			bNeedHeader = true;
		}
		
		getMeasureViewCells(cellList, true);
		// If there are no measures, the list size does not change, and the last column level cell
		// is widened in their place.
		if (cellList.size() == size) {
			bGrandTotal = true;
		}
		if (bNeedHeader) {
			getHeaderCells(cellList);
		}
		if (bGrandTotal) {
			// last level view of axis 1
			List<DALevelView> lvList = getLevelViews(1);
			if (lvList.size() > 0) {
				DALevelView lv = lvList.get(lvList.size() - 1);
				// The cell may be null here; setWidth below would then throw.
				cellList.add(lv.getCell());
			}

		}
		
		// grand totals and sub-totals
		cellList.addAll(getGrandTotalCells(1));
		// Only column-axis (1) grand-total and sub-total cells are sized; row-axis totals keep
		// their width.
		getSubTotalCells(cellList, 1);

		
		for (DACrosstabCell cell : cellList) {
			// Every collected cell receives the same size and unit.
			cell.setWidth(getCellSize(), getCellSizeUnit());
		}
	}
	
	protected List<DACrosstabCell> getHeaderCells(List<DACrosstabCell> cellList) {
		if (cellList == null) {
			// Each getter appends to the list it is given and returns it, so calls can chain onto
			// one list. A null argument starts a new list.
			cellList = new ArrayList<DACrosstabCell>();
		}
		int nHeaderCount = crosstabHandle.getHeaderCount();
		for (int i = 0; i < nHeaderCount; i++) {
			DACrosstabCell cell = new DACrosstabCell(designHandle,
					crosstabHandle.getHeader(i));
			cellList.add(cell);
		}
		
		return cellList;
	}
	
	protected List<DACrosstabCell> getLevelViewCells(
			List<DACrosstabCell> cellList, int axisType) {
		if (cellList == null) {
			cellList = new ArrayList<DACrosstabCell>();
		}
		List<DALevelView> levelViewList = getLevelViews(axisType);

		for (DALevelView lv : levelViewList) {
			cellList.add(lv.getCell());
		}
		
		return cellList;
	}
	
	protected List<DACrosstabCell> getMeasureViewCells(
			List<DACrosstabCell> cellList, boolean isNeedHeader) {
		if (cellList == null) {
			cellList = new ArrayList<DACrosstabCell>();
		}
		List<DAMeasureView> mvList = getMeasureViews();
		for (DAMeasureView mv : mvList) {
			cellList.add(mv.getCell());
			if (isNeedHeader) {
				cellList.add(mv.getHeader());
			}	
		}
		
		return cellList;
	}
	
	protected List<DACrosstabCell> getSubTotalCells(
			List<DACrosstabCell> cellList, int axisType)
			throws DAExecutionException {
		if (cellList == null) {
			cellList = new ArrayList<DACrosstabCell>();
		}
		List<DALevelView> lvList = getLevelViews(axisType);

		// sub-totals
		Collection<? extends DACrosstabCell> stCellList;
		for (DALevelView lv : lvList) {
			// This unchecked cast relies on every sub-total cell being a DACrosstabCell.
			stCellList = (Collection<? extends DACrosstabCell>) (Collection) lv.getSubTotalAggreagtionCells();

			cellList.addAll(stCellList);
		}
		return cellList;
	}
	/**
	 * Get crosstab cell list which including header cell, level cell, sub-total
	 * cell and measure aggregation cell 
	 * @throws DAExecutionException
	 */
	protected List<DACrosstabCell> getCrosstabCells() throws DAExecutionException {
		// Collects the cells of both axes so that clearing widths reaches every cell that
		// setCellsWidth could have sized.
		List<DACrosstabCell> cellList = new ArrayList<DACrosstabCell>();
		
		// layout: 1) header.
		getHeaderCells(cellList);
		
		// 2) levels
		getLevelViewCells(cellList, 0);
		getLevelViewCells(cellList, 1);

		// 3) measures and their headers
		getMeasureViewCells(cellList, true);

		// Get grand-total cells
		cellList.addAll(getGrandTotalCells(0));
		cellList.addAll(getGrandTotalCells(1));

		// sub-totals
		getSubTotalCells(cellList, 0);
		getSubTotalCells(cellList, 1);

		return cellList;
	}
	
	public void clearCellsWidth() throws DAExecutionException {
		List<DACrosstabCell> cellList = getCrosstabCells();	
		for (DACrosstabCell cell : cellList) {
			cell.cleanWidth();
		}
	}
}
