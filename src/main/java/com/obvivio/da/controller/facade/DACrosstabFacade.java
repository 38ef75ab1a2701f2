/*
 * Drives edits to one BIRT crosstab report item through its DA crosstab model. The constructor
 * resolves the model for the given element. Each public operation delegates to that model and then
 * runs follow-up steps in a set order: clearing the context's cached map first, then updating
 * aggregation cells, verifying sorts and cells, recording the outer level view names before and
 * after the change on the thread context, syncing any chart view, and verifying column bindings.
 * Filter operations turn client CrosstabFilter objects into DAFilterCondition values, localize
 * their values and pick the owning level view, measure view or crosstab; fillFilter and
 * getCrosstabFilterList work in the reverse direction. modifyCrosstab reconciles the whole
 * crosstab with a client description and, when the cube changes, replaces the design element and
 * reruns init so the handle and model fields are rebound together.
 */
package com.obvivio.da.controller.facade;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAFilter;
import com.obvivio.da.datatype.DAFilterCondition;
import com.obvivio.da.datatype.DAFilterConditionMemberValue;
import com.obvivio.da.datatype.DAFilterConditionValue;
import com.obvivio.da.datatype.DAFilterOperatorAndValue;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.exception.DAWarning;
import com.obvivio.da.helper.DAReportHelper;
import com.obvivio.da.helper.DAThemeHelper;
import com.obvivio.da.metadata.DAMetaDataHelper;
import com.obvivio.da.model.IDAColumnBinding;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.IDAReportItem;
import com.obvivio.da.model.crosstab.DACrosstabModelFactory;
import com.obvivio.da.model.crosstab.IDAAggregationCell;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.IDACrosstabChartView;
import com.obvivio.da.model.crosstab.IDACrosstabItem;
import com.obvivio.da.model.crosstab.IDAFilterOwner;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.IDAMeasureView;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.crosstab.impl.DALevelView;
import com.obvivio.da.model.crosstab.impl.DAMeasureView;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DADesign;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.CrosstabAggregation;
import com.obvivio.schemas.CrosstabDriller;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.CrosstabFilterCondition;
import com.obvivio.schemas.CrosstabFilterConditionValue;
import com.obvivio.schemas.CrosstabFilterList;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabMemberValueList;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.CrosstabSubTotalsState;
import com.obvivio.schemas.CrosstabTotal;
import com.obvivio.schemas.CrosstabTotalList;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.DimensionViewList;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GrandTotal;
import com.obvivio.schemas.LevelAttribute;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.LevelViewList;
import com.obvivio.schemas.MeasureGroup;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.MeasureViewList;
import com.obvivio.schemas.SubTotal;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.script.JavascriptEvalUtil;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.item.crosstab.core.ICrosstabConstants;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabExtendedItemFactory;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabUtil;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ExpressionType;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TemplateElementHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.eclipse.birt.report.model.command.ContentCommand;
import org.eclipse.birt.report.model.core.ContainerContext;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.elements.Library;
import org.eclipse.birt.report.model.elements.TemplateParameterDefinition;
import org.eclipse.birt.report.model.metadata.BooleanPropertyType;
import org.eclipse.birt.report.model.metadata.IntegerPropertyType;
import org.eclipse.birt.report.model.metadata.StringPropertyType;
import org.eclipse.birt.report.model.util.ModelUtil;

/**
 * Each instance is bound to one report design and one crosstab element. The model in daCrosstab is
 * built from that element in init, so every delegate below acts on the element passed to the
 * constructor, or on its replacement after modifyCrosstab switches cubes.
 */
public class DACrosstabFacade
{
	/**
	 * Design that owns the crosstab. It is passed to the model factory in init and used for cell
	 * lookups by element ID, so it must be set before init runs.
	 */
	private ReportDesignHandle design = null;
	/**
	 * Model wrapper that does the actual crosstab work. It is reassigned only by init, together
	 * with crosstabElementHandle.
	 */
	private IDACrosstab daCrosstab = null;
	/**
	 * Design element currently wrapped. modifyCrosstab drops it and creates a replacement when the
	 * cube name changes.
	 */
	private ExtendedItemHandle crosstabElementHandle = null;
	
	/**
	 * Theme applied by modifyCrosstab when the crosstab has no theme of its own.
	 */
	private static final String DEFAULT_CROSSTAB_THEME = "modern-crosstab";
	/**
	 * Filter ID that private applyFilter reads as "apply to the owner's filters as a whole": it
	 * calls DAFilterHelper.applyFilter instead of updating or creating one filter.
	 */
	private static final String NOT_AVAILABLE_FILTER_ID = "-1";
	/**
	 * Matches a whole expression of the form data["name"], with "data" case-insensitive, and
	 * captures the name. For example, DATA["Sales"] gives group 1 = Sales. Because
	 * matcher(...).matches() is used, an expression with anything around the reference does not
	 * match.
	 */
	private static final Pattern DATA_EXPRESSION_PATTERN = Pattern.compile( "(?i)data(?-i)\\[\"(.+)\"]" );
	
	/**
	 * The design field is assigned before init because init hands it to DACrosstabModelFactory to
	 * build the model.
	 */
	public DACrosstabFacade( ReportDesignHandle design, ExtendedItemHandle crosstabHandle ) throws DAExecutionException
	{
		this.design = design;
		init( crosstabHandle );
	}
	
	/**
	 * Unwraps the crosstab report item from the extended item using the crosstab extension name
	 * and builds the DA model from it. modifyCrosstab calls this again after swapping the element,
	 * which keeps the handle and the model in step.
	 */
	private void init( ExtendedItemHandle crosstabHandle ) throws DAExecutionException
	{
		this.crosstabElementHandle = crosstabHandle;
		CrosstabReportItemHandle reportItem = (CrosstabReportItemHandle) CrosstabUtil.getReportItem( crosstabHandle,
				ICrosstabConstants.CROSSTAB_EXTENSION_NAME );
		daCrosstab = DACrosstabModelFactory.getCrosstab( design, reportItem );
	}
	
	public ReportDesignHandle getReportDesignHandle( )
	{
		return design;
	}
	
	public ExtendedItemHandle getCrosstabHandle( )
	{
		return crosstabElementHandle;
	}
	
	public Crosstab getCrosstabInfo( boolean needIid ) throws DAExecutionException
	{
		return daCrosstab.getCrosstabInfo( needIid );
	}
	
	/**
	 * Builds crosstab info without instance IDs (needIid false) and converts it to JSON through
	 * DAMetaDataHelper.
	 */
	public Object getCrosstabMetadata( ) throws DAExecutionException
	{
		return DAMetaDataHelper.makeJsonCrosstab( getCrosstabInfo( false ),
				false );
	}
	
	public void switchMeasureDirection( ) throws DAExecutionException
	{
		daCrosstab.switchMeasureDirection( );
	}
	
	/**
	 * Pivoting moves dimensions between axes, so any chart view is re-synced afterwards.
	 */
	public void pivot( ) throws DAExecutionException
	{
		daCrosstab.pivot( );
		// Sync chart
		syncChartView( );
	}
	
	/**
	 * The model is verified after drilling and before the chart sync, so the chart syncs against
	 * checked cells.
	 */
	public void drillN( CrosstabDriller drillerInfo ) throws DAExecutionException
	{
		daCrosstab.drillN( drillerInfo );
		daCrosstab.verify( );
		// Sync chart
		syncChartView( );
	}
	
	public void setCrosstabViewMemberValues( String levelName,
			CrosstabMemberValue[] filterMemberValues )
					throws DAExecutionException
	{
		daCrosstab.setCrosstabViewMemberValues( levelName,
				filterMemberValues,
				false );
	}
	
	/**
	 * Widths are cleared first, so setCellsWidth starts from an empty state instead of layering
	 * over earlier widths.
	 */
	public void setCellsWidth( ) throws DAExecutionException
	{
		daCrosstab.clearCellsWidth( );
		daCrosstab.setCellsWidth( );
	}
	
	public void clearCellsWidth( ) throws DAExecutionException
	{
		daCrosstab.clearCellsWidth( );
	}
	
	public List<DAMemberValue> getCrosstabViewMemberValues( int axisType ) throws DAExecutionException
	{
		return daCrosstab.getCrosstabViewMemberValues( axisType );
		
	}
	
	/**
	 * Adds a dimension and runs the full follow-up chain. Note the order: aggregation cells and
	 * sorts are updated before the empty cell value is reapplied and the cells are verified, and
	 * the chart is synced only after the before/after level view names are stored on the thread
	 * context.
	 */
	public void addDimension( DimensionView dimensionView )
			throws DAExecutionException
	{
		// Get old level view names.
		List oldLevelViewNames = new ArrayList( );
		// First entry of a two-element list: the outer level view names before the change. The
		// second entry is added after verify, and both are published together just before the
		// chart sync.
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		// Clears the context's cached map before the structure changes, so lookups during the add
		// start from an empty cache.
		DAThreadLocal.getContext( ).resetCachedMap( );
		// The false flag marks a new dimension; editDimension calls the same method with true.
		daCrosstab.addDimension( dimensionView, false );
		// Update all the related aggregation cells.
		daCrosstab.updateAllAggregationCells( );
		// Sorts are verified right after the aggregation cells are rebuilt, before the cells
		// themselves are verified.
		daCrosstab.verifySorts( );
		// Reapply the empty cell value to all measure data items.
		daCrosstab.setEmptyCellValue( daCrosstab.getEmptyCellValue( ),
				daCrosstab.getAllMeasureDataItems( ),
				true );
		// Verify crosstab all the cells.
		daCrosstab.verify( );
		// Get Outer LevelViewNames again for chart.
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		// Publishes [names before, names after] on the thread context just before syncChartView,
		// so the chart sync can read both lists.
		DAThreadLocal.setOuterLevelViewNames( oldLevelViewNames );
		// Sync chart
		syncChartView( );
		// Verify column binding for any invalid column binding.
		daCrosstab.verifyColumnBindings( );
		// Add all hidden texts again.
		addHiddenTextItems( );
	}
	
	/**
	 * Same sequence as addDimension, except the model's addDimension receives true to mark an edit
	 * of an existing dimension.
	 */
	public void editDimension( DimensionView dimensionViewParam )
			throws DAExecutionException
	{
		// Get old level view names.
		List oldLevelViewNames = new ArrayList( );
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		// As in addDimension, the cached map is reset before the edit is applied.
		DAThreadLocal.getContext( ).resetCachedMap( );
		// Edit dimension, we use the addDimension( DimensionView,
		// boolean ) again.
		daCrosstab.addDimension( dimensionViewParam, true );
		// Update all the related aggregation cells.
		daCrosstab.updateAllAggregationCells( );
		daCrosstab.verifySorts( );
		// Reapply the empty cell value to all measure data items.
		daCrosstab.setEmptyCellValue( daCrosstab.getEmptyCellValue( ),
				daCrosstab.getAllMeasureDataItems( ),
				true );
		// Verify crosstab all the cells.
		daCrosstab.verify( );
		// Get Outer LevelViewNames again for chart.
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		// Publishes the before/after outer level view names for the chart sync that follows.
		DAThreadLocal.setOuterLevelViewNames( oldLevelViewNames );
		// Sync chart
		syncChartView( );
		// Verify column binding for any invalid column binding.
		daCrosstab.verifyColumnBindings( );
		// Add all hidden texts again.
		addHiddenTextItems( );
	}
	
	/**
	 * Unlike add and edit, this path does not reset the cached map and does not re-add hidden text
	 * items. It verifies sorts only after the chart sync.
	 */
	public void deleteDimension( DimensionView dimensionView )
			throws DAExecutionException
	{
		// Get old level view names.
		List oldLevelViewNames = new ArrayList( );
		// Captures the outer level view names before the deletion, so the chart sync can compare
		// them with the names afterwards.
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		// The level views sent with the request are flattened into a list; a missing level list
		// gives an empty list.
		List<LevelView> levelViewList = this.getLevelList( dimensionView.getLevels( ) );
		// If there is index of dimension, delete by index, or delete by
		// name.
		if ( dimensionView.getIndex( ) >= 0 )
		{
			int deleteIndex = dimensionView.getIndex( );
			int axisType = dimensionView.getAxisType( );
			daCrosstab.deleteDimension( axisType, deleteIndex, levelViewList );
		}
		else
		{
			daCrosstab.deleteDimension( dimensionView.getDimension( ),
					levelViewList );
		}
		// Update all the related aggregation cells.
		daCrosstab.updateAllAggregationCells( );
		// Reapply the empty cell value to all measure data items.
		daCrosstab.setEmptyCellValue( daCrosstab.getEmptyCellValue( ),
				daCrosstab.getAllMeasureDataItems( ),
				true );
		// Verify crosstab all the cells.
		daCrosstab.verify( );
		// Get Outer LevelViewNames again for chart.
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		// Before/after level view names go to the thread context before the chart sync.
		DAThreadLocal.setOuterLevelViewNames( oldLevelViewNames );
		// Sync chart
		syncChartView( );
		// verify sort
		daCrosstab.verifySorts( );
		// Verify column binding for any invalid column binding.
		daCrosstab.verifyColumnBindings( );
		
	}
	
	/**
	 * True only when there are no dimensions and no measures. A crosstab with measures but no
	 * dimensions counts as not empty.
	 */
	public boolean isEmpty( )
	{
		return this.getCrosstab( ).getDimensionCount( ) <= 0
				&& this.getCrosstab( ).getMeasureCount( ) <= 0;
	}
	
	/**
	 * Returns null, and changes nothing, when the element is not a template parameter value.
	 * Otherwise it reverts the element to a template named after it, falling back to "Crosstab"
	 * when the name is null or empty. The display name and its key are read before the revert and
	 * copied onto the returned template element. A SemanticException from the revert is rethrown
	 * as DAExecutionException.
	 */
	public TemplateElementHandle revertCrosstab(
			) throws DAExecutionException
	{
		// $ the crosstab is not from template, ignore it
		if ( !crosstabElementHandle.isTemplateParameterValue( ) )
			return null;

		// $ obtain the crosstab name
		String crosstabName = crosstabElementHandle.getName( );

		if ( crosstabName == null || crosstabName.length( ) == 0 )
		{
			crosstabName = "Crosstab";
		}

		// $ save off the metadata information before revert
		String savedDisplayName = crosstabElementHandle.getDisplayName( );
		// Both display values are read here, before revertToTemplate runs, and applied to the new
		// handle afterwards.
		String savedDisplayNameKey = crosstabElementHandle.getDisplayNameKey( );

		// $ Do revert to create the new crosstab
		TemplateElementHandle newHandle = null;

		try
		{
			newHandle = crosstabElementHandle.revertToTemplate( crosstabName );
			newHandle.setDisplayName( savedDisplayName );
			newHandle.setDisplayNameKey( savedDisplayNameKey );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException(e);
		}
		
		return newHandle;
	}
	
	// Helper method
	private List<LevelView> getLevelList(LevelViewList levelViewListParam)
	{
		List<LevelView> levelViewList = new ArrayList<LevelView>();
		if (levelViewListParam != null
				&& levelViewListParam.getLevelView() != null) {
			LevelView[] levelViewArray = levelViewListParam.getLevelView();
			for (LevelView levelViewParam : levelViewArray) {
				levelViewList.add(levelViewParam);
			}
		}
		return levelViewList;
	}
	
	/**
	 * Delegates validation of a computed measure's expression to the model; jsExpr is passed
	 * through unchanged.
	 */
	public BRDExpression validateComputedMeasure( MeasureView measureViewParam, boolean jsExpr ) throws DAExecutionException
	{
		return daCrosstab.validateBRD(measureViewParam, jsExpr);
	}
	
	/**
	 * Resets the cached map, adds the cube measure at the given index and position type, reapplies
	 * the crosstab's empty cell value to every measure data item (the new one included), then
	 * verifies and syncs the chart.
	 */
	public void addMeasure( MeasureHandle measureHandle, int appendIndex, String positionType ) throws DAExecutionException
	{
		DAThreadLocal.getContext( ).resetCachedMap( );
		daCrosstab.addMeasure( measureHandle, appendIndex, positionType );
		// Reapply the empty cell value to all measure data items.
		daCrosstab.setEmptyCellValue( daCrosstab.getEmptyCellValue( ),
				daCrosstab.getAllMeasureDataItems( ),
				true );
		daCrosstab.verify( );
		syncChartView( );
	}
	
	/**
	 * Adds a measure for a linked data model through addComputedMeasureN with true. Expression
	 * parse errors are wrapped in DAExecutionException. The empty cell value, verify and chart
	 * sync steps then run as in addMeasure.
	 */
	public void addLinkedDataModelMeasure(MeasureView measureView) throws DAExecutionException {
		DAThreadLocal.getContext().resetCachedMap();
		try {
			daCrosstab.addComputedMeasureN(measureView, true);
		} catch (BirtExpressionParseException e) {
			throw new DAExecutionException(e);
		}
		// Reapply the empty cell value to all measure data items.
		daCrosstab.setEmptyCellValue(daCrosstab.getEmptyCellValue(),
				daCrosstab.getAllMeasureDataItems(), true);
		daCrosstab.verify();
		syncChartView();
	}
	
	/**
	 * Replaces a linked data model measure by deleting it at its index and adding it again from
	 * the request. Font and, when the data type is unchanged, format are carried over. It only
	 * acts when the measure view at the given index exists and is both computed and linked to a
	 * data model; otherwise it returns without changes.
	 */
	public void editLinkedDataModelMeasure(MeasureView measureView) throws DAExecutionException {
		DAThreadLocal.getContext().resetCachedMap();
		// Check exists.
		IDAMeasureView daMeasureView = daCrosstab.getMeasureView(measureView
				.getIndex());
		if (daMeasureView != null && daMeasureView.isComputedMeasure()
				&& daMeasureView.isLinkedDataModelMeasureView()) {
			IDAAggregationCell aggregCell = daMeasureView.getCell();
			DAColumnBinding oldColumnBinding = aggregCell.getColumnBinding();
			// Data type of the old binding against the current cube. It is captured before the
			// delete, because it is needed afterwards to decide whether the old format still fits.
			String oldDataType = oldColumnBinding == null ? null
					: oldColumnBinding.getDataType(getCube());
			String oldRefMeasureName = daMeasureView.getMeasureName();
			String oldMeasureName = (oldColumnBinding == null) ? null
					: oldColumnBinding.getName();
			// When the referenced measure name is the same, the thread-local flag is switched off,
			// so the syncChartView calls inside deleteMeasure and addLinkedDataModelMeasure return
			// at once and the chart is not synced for the intermediate state.
			if (oldRefMeasureName != null
					&& oldRefMeasureName.equals(measureView.getMeasureName())) {
				// The measure name is unchanged, so don't sync the chart view
				// while replacing the measure.
				DAThreadLocal.setSyncChartView(false);
			}
			// Font and format are read from the old cell before the delete drops it.
			Font oldFont = (aggregCell == null) ? null : aggregCell.getFont();
			Format oldFormat = aggregCell == null ? null : aggregCell.getFormat();
			// First delete old measure.
			deleteMeasure(measureView.getIndex());
			// Add computed measure with new measure information.
			addLinkedDataModelMeasure(measureView);
			// Update measure font related properties.
			boolean hasNameChanged = false;
			// The new measure view is found by name, because after delete and add its index may
			// differ from the requested one.
			IDAMeasureView newDAMeasureView = daCrosstab
					.getMeasureView(measureView.getMeasureName());
			if (newDAMeasureView != null
					&& newDAMeasureView.isLinkedDataModelMeasureView()) {
				IDAAggregationCell newAggregCell = newDAMeasureView.getCell();
				if (newAggregCell != null) {
					DAColumnBinding newColumnBinding = newAggregCell.getColumnBinding();
					String newMeasureName = newColumnBinding == null ? null
							: newColumnBinding.getName();
					// A name check is needed only when syncing was suppressed: if the binding name
					// changed anyway, the chart is synced once at the end. When syncing was on,
					// the inner calls have already synced the chart.
					if (DAThreadLocal.isSyncChartView() == false) {
						if (oldMeasureName != null && newMeasureName != null
								&& !oldMeasureName.equals(newMeasureName)) {
							hasNameChanged = true;
						}
					}
					if (oldFont != null) {
						newAggregCell.setFont(oldFont, null);
					}
					if (oldFormat != null) {
						// Only keep the old format if the data type is
						// unchanged.
						String newDataType = newColumnBinding == null ? null
								: newColumnBinding.getDataType(getCube());
						// Case-insensitive match, so an old type "decimal" and a new "DECIMAL"
						// keep the format. When oldDataType is null, equalsIgnoreCase returns
						// false and the old format is not applied.
						if (newDataType != null
								&& newDataType.equalsIgnoreCase(oldDataType)) {
							newAggregCell.setFormat(oldFormat);
						}
					}
				}
			}
			if (hasNameChanged) {
				syncChartView();
			}
			// Turns chart syncing back on for later operations in the same thread.
			DAThreadLocal.setSyncChartView(true);
		}
	}
	
	/**
	 * Unlike addLinkedDataModelMeasure, this adds a computed measure with false and performs no
	 * empty cell reapply, verify or chart sync. Parse errors reach the caller as
	 * BirtExpressionParseException.
	 */
	public void addComputedMeasure( MeasureView measureViewParam ) throws DAExecutionException, BirtExpressionParseException
	{
		DAThreadLocal.getContext( ).resetCachedMap( );
		daCrosstab.addComputedMeasureN( measureViewParam, false );
	}
	
	/**
	 * Resets the cached map and lets the model edit the computed measure in place. No follow-up
	 * verify or chart sync runs here.
	 */
	public void editComputedMeasure( MeasureView measureViewParam ) throws DAExecutionException, BirtExpressionParseException
	{
		DAThreadLocal.getContext( ).resetCachedMap( );
		daCrosstab.editComputedMeasureN( measureViewParam );
	}
	
	public boolean isCubeMeasure( String measureName ) throws DAExecutionException
	{
		return daCrosstab.isCubeMeasure( measureName );
	}
	
	public MeasureHandle getMeasureHandle(String measureName) throws DAExecutionException{
		return daCrosstab.getMeasureHandle(measureName);
	}
	
	public DimensionViewHandle getDimensionViewHandle( String dimensionName )
	{
		return daCrosstab.getDimensionViewHandle( dimensionName );
	}

	/**
	 * Resets the cached map before adding the measure group at the given index, then syncs the
	 * chart.
	 */
	public void addMeasureGroup( int appendIndex, MeasureGroup measureGroup ) throws DAExecutionException
	{
		DAThreadLocal.getContext( ).resetCachedMap( );
		daCrosstab.addMeasureGroup( appendIndex, measureGroup );
		// Sync chart
		syncChartView( );
	}
	
	public DAMeasureView getComputedMeasure( MeasureView measureViewParam ) throws DAExecutionException
	{
		return daCrosstab.getComputedMeasure( measureViewParam );
	}
	
	/**
	 * Aggregation cells are rebuilt before the chart sync, and sorts and column bindings are
	 * verified afterwards, so both checks see the layout without the deleted measure.
	 */
	public void deleteMeasure( int measureIndex ) throws DAExecutionException
	{
		daCrosstab.deleteMeasure( measureIndex );
		daCrosstab.updateAllAggregationCells( );
		// Sync chart
		syncChartView( );
		// verify sort
		daCrosstab.verifySorts( );
		// Verify column binding for any invalid column binding.
		daCrosstab.verifyColumnBindings( );
	}
	
	/**
	 * Same follow-up steps as the index overload; the measure is located by its full name instead.
	 */
	public void deleteMeasure( String measureFullName )
			throws DAExecutionException
	{
		daCrosstab.deleteMeasure( measureFullName );
		daCrosstab.updateAllAggregationCells( );
		// Sync chart
		syncChartView( );
		// verify sort
		daCrosstab.verifySorts( );
		// Verify column binding for any invalid column binding.
		daCrosstab.verifyColumnBindings( );
	}
	
	/**
	 * Returns without doing anything when the thread-local sync flag is off
	 * (editLinkedDataModelMeasure sets it). With the flag on, it syncs the chart view the model
	 * returns for false, if there is one.
	 */
	private void syncChartView( ) throws DAExecutionException
	{
		if ( DAThreadLocal.isSyncChartView( ) == false )
			return;
		IDACrosstabChartView chartView = daCrosstab.getChartView( false );
		if ( chartView != null )
			chartView.syncWithCrosstab( );
	}
	
	/**
	 * Delegates to the model, which shows or hides the measure header row.
	 */
	public void hideMeasureHeader( boolean isHide ) throws DAExecutionException
	{
		daCrosstab.hideMeasureHeader( isHide );
	}
	
	public void hideLevelHeader( boolean isHide, int axisType )
			throws DAExecutionException
	{
		daCrosstab.hideLevelHeader( isHide, axisType );
	}
	
	/**
	 * Looks up the level named in the sorter through getRequiredLevelView and lets that level view
	 * apply the sorter. No verify or chart sync follows.
	 */
	public void applySort( CrosstabSorter sorterInfo )
			throws DAExecutionException
	{
		String levelName = sorterInfo.getLevelName( );
		IDALevelView levelView = daCrosstab.getRequiredLevelView( levelName );
		levelView.applySorter( sorterInfo );
	}
	
	/**
	 * Resets the cached map, shows the next level's detail, and then updates aggregation cells,
	 * sorts and cells before re-adding hidden text items. No chart sync runs on this path.
	 */
	public void showDetail( LevelView levelViewParam )
			throws DAExecutionException
	{
		DAThreadLocal.getContext( ).resetCachedMap( );
		daCrosstab.showDetail( levelViewParam.getLevelName( ) );
		daCrosstab.updateAllAggregationCells( );
		daCrosstab.verifySorts( );
		daCrosstab.verify( );
		addHiddenTextItems( );
	}
	
	/**
	 * Mirrors showDetail but with no cached map reset and no hidden text re-add. It syncs the
	 * chart and then verifies sorts and column bindings.
	 */
	public void hideDetail( LevelView levelViewParam )
			throws DAExecutionException
	{
		String levelName = levelViewParam.getLevelName( );
		daCrosstab.hideDetail( levelName );
		daCrosstab.updateAllAggregationCells( );
		daCrosstab.verify( );
		// Sync chart
		syncChartView( );
		// verify sort
		daCrosstab.verifySorts( );
		// Verify column binding for any invalid column binding.
		daCrosstab.verifyColumnBindings( );
	}
	
	/**
	 * Moves a dimension to a new axis and/or position. A missing new index or new axis type is
	 * passed as -1, and the model decides what that means. The old position is given by axis and
	 * index when the index is non-negative, otherwise by dimension name.
	 */
	public void reorderDimension( DimensionView dimensionViewParam )
			throws DAExecutionException
	{
		// Get old level view names.
		List oldLevelViewNames = new ArrayList( );
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		int index = -1;
		if ( dimensionViewParam.getNewIndex( ) != null )
		{
			index = dimensionViewParam.getNewIndex( );
		}
		int axisType = -1;
		if ( dimensionViewParam.getNewAxisType( ) != null )
		{
			axisType = dimensionViewParam.getNewAxisType( );
		}
		// If there is index of dimension, reorder by index, or reorder by name.
		if ( dimensionViewParam.getIndex( ) >= 0 )
		{
			int oldIndex = dimensionViewParam.getIndex( );
			int oldAxisType = dimensionViewParam.getAxisType( );
			daCrosstab.reorderDimension( oldAxisType,
					oldIndex,
					axisType,
					index );
		}
		else
		{
			String dimension = dimensionViewParam.getDimension( );
			daCrosstab.reorderDimension( dimension, axisType, index );
		}
		// Verify all sorter now.
		daCrosstab.verifySorts( );
		// Verify crosstab all the cells.
		daCrosstab.verify( );
		// Get Outer LevelViewNames again for chart.
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		DAThreadLocal.setOuterLevelViewNames( oldLevelViewNames );
		// Sync chart
		syncChartView( );
		// Verify column binding for any invalid column binding.
		daCrosstab.verifyColumnBindings( );
	}
	
	/**
	 * Moves a measure by old index when that index is non-negative, otherwise by full name. When
	 * neither is given, nothing moves but the chart is still synced. A missing new index is passed
	 * as -1.
	 */
	public void reorderMeasure( MeasureView measureViewParam )
			throws DAExecutionException
	{
		int oldIndex = measureViewParam.getIndex( );
		int newIndex = -1;
		if ( measureViewParam.getNewIndex( ) != null )
		{
			newIndex = measureViewParam.getNewIndex( );
		}
		String measureFullName = measureViewParam.getMeasureName( );
		if ( oldIndex >= 0 )
		{
			daCrosstab.reorderMeasure( oldIndex, newIndex );
		}
		else if ( measureFullName != null )
		{
			daCrosstab.reorderMeasure( measureFullName, newIndex );
		}
		// Sync chart
		syncChartView( );
	}
	
	/**
	 * Applies grand totals first, then subtotals. Enabled grand totals are added right away;
	 * disabled ones are collected per grand total and removed only after every grand total has
	 * been added. Subtotals are added and removed per level in a single pass. Cells are always
	 * verified, but column bindings and aggregation cells are refreshed only when something was
	 * removed.
	 */
	public void setTotals(CrosstabTotalList totalList)
			throws DAExecutionException {
		boolean changed = false;
		GrandTotal[] grandTotals = totalList.getGrandTotal();
		if (grandTotals != null) {
			// Three parallel lists, one slot per grand total, so the removal loop can pair each
			// axis type with its disabled indexes and hidden-row flag.
			List<Integer> grandTotalAxisTypes = new ArrayList<Integer>();
			List<Boolean> hiddenRows = new ArrayList<Boolean>();
			List<List> disabledMeasureIndexes = new ArrayList<List>();
			for (GrandTotal grandTotal : grandTotals) {
				CrosstabTotal[] totals = grandTotal.getTotal();
				List[] resolvedTotals = resolveTotals(totals);
				int axisType = grandTotal.getAxisType();
				List enabledMeasureIndexes = resolvedTotals[0];
				List functions = resolvedTotals[1];
				disabledMeasureIndexes.add(resolvedTotals[2]);
				List enableMeasureRows = resolvedTotals[3];
				if (!enabledMeasureIndexes.isEmpty()) {
					daCrosstab.addGrandTotal(axisType, enabledMeasureIndexes,
							functions, enableMeasureRows);
				}
				grandTotalAxisTypes.add(axisType);
				// The row is flagged hidden when every total for this axis is disabled. For
				// example, with 3 totals all disabled, the disabled list has size 3 and equals
				// totals.length, so the flag is true.
				hiddenRows.add(resolvedTotals[2].size() == totals.length);
			}
			// Remove the disabled grand total cells after all grand totals
			// have been added.
			int size = grandTotalAxisTypes.size();
			for (int i = 0; i < size; i++) {
				List indexes = disabledMeasureIndexes.get(i);
				if (!indexes.isEmpty()) {
					daCrosstab.removeGrandTotal(grandTotalAxisTypes.get(i),
							indexes, hiddenRows.get(i));
					changed = true;
				}
			}
		}
		SubTotal[] subTotals = totalList.getSubTotal();
		if (subTotals != null) {
			for (SubTotal subTotal : subTotals) {
				String levelName = subTotal.getLevelName();
				IDALevelView dimViewFacade = daCrosstab
						.getRequiredLevelView(levelName);
				String location = subTotal.getLocation();
				// Where the aggregation header sits is set before totals are added for the level;
				// null leaves it unchanged.
				if (location != null)
					dimViewFacade.setAggregationHeaderLocation(location);
				CrosstabTotal[] totals = subTotal.getTotal();
				List[] resolvedTotals = resolveTotals(totals);
				List enabledMeasureIndexes = resolvedTotals[0];
				List functions = resolvedTotals[1];
				List enableMeasureRows = resolvedTotals[3];
				if (!enabledMeasureIndexes.isEmpty()) {
					daCrosstab.addSubTotal(dimViewFacade,
							enabledMeasureIndexes, functions, enableMeasureRows);
				}
				List disabledMeasureIndexes = resolvedTotals[2];
				if (!disabledMeasureIndexes.isEmpty()) {
					daCrosstab.removeSubTotal(dimViewFacade,
							disabledMeasureIndexes);
					changed = true;
				}
			}
		}
		daCrosstab.verify();
		// The changed flag is set only by removals, so additions alone trigger neither the binding
		// verification nor the aggregation cell refresh.
		if (changed) {
			daCrosstab.verifyColumnBindings();
			daCrosstab.updateAllAggregationCells(false);
		}
	}
	
	/**
	 * Splits totals into four lists: [0] enabled measure indexes, [1] their functions, [2]
	 * disabled indexes, [3] their detail-row flags. Lists 0, 1 and 3 are filled together, so their
	 * positions line up. For example, totals {index 0 enabled, no function, no detail flag} and
	 * {index 1 disabled} give [0], [function of cube measure 0], [1], [TRUE]. A negative index
	 * throws.
	 */
	private List[] resolveTotals( CrosstabTotal[] totals )
			throws DAExecutionException
	{
		List enabledMeasureIndexes = new ArrayList( );
		List disabledMeasureIndexes = new ArrayList( );
		List functions = new ArrayList( );
		List enableMeasureRows = new ArrayList( );
		for ( CrosstabTotal total : totals )
		{
			int measureIndex = total.getMeasureIndex( );
			if ( measureIndex < 0 )
			{
				throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_INDEX_INVALID,
						new Object[]{
							Integer.valueOf( measureIndex )
						} );
			}
			if ( total.isEnabled( ) )
			{
				enabledMeasureIndexes.add( Integer.valueOf( measureIndex ) );
				String function = total.getAggregationFunction( );
				if ( function != null )
				{
					// Need to convert the function names defined the in
					// crosstab bookmark.
					String resolvedFunction = DAExpressionUtil.getBuildInAggregateFunction( function );
					if ( resolvedFunction == null )
					{
						throw new DAExecutionException( IDAConstants.EXCEPTION_INVALID_AGGREGATE_FUNCTION,
								new Object[]{
									function
								} );
					}
					functions.add( resolvedFunction );
				}
				else
				{
					// Fall back to the function of the cube measure.
					functions.add( daCrosstab.getCrosstabHandle( )
							.getMeasure( measureIndex )
							.getCubeMeasure( )
							.getFunction( ) );
				}
				// A missing detail-row flag defaults to TRUE.
				if ( total.getOnDetailRow( ) != null )
				{
					enableMeasureRows.add( total.getOnDetailRow( ) );
				}
				else
				{
					enableMeasureRows.add( Boolean.TRUE );
				}
			}
			else
			{
				disabledMeasureIndexes.add( Integer.valueOf( measureIndex ) );
			}
		}
		return new List[]{
				enabledMeasureIndexes,
				functions,
				disabledMeasureIndexes,
				enableMeasureRows
		};
	}
	
	/**
	 * Fills a client filter from the filter already stored for the cell named in the key. When the
	 * cell ID is missing or cannot be parsed, or no cell has that ID, it returns before any
	 * display conversion. With a member value in the key it first looks for a complex-value filter
	 * on the cell's measure view. Failing that, it reads a scalar or member filter from the cell's
	 * owner, then converts the values to display form.
	 */
	public void fillFilter( CrosstabFilter filter, Boolean overwrite)
			throws DAExecutionException
	{		
		CrosstabFilterCondition filterCondition = filter.getCondition( );
		CrosstabFilterConditionValue key = filterCondition.getKey( );
		
		String cellId = key.getCellId( );
		if( cellId == null )
			return;
		
		InstanceID iid = InstanceID.parse( cellId );
		if( iid == null )
			return;
		
		// The cell is looked up by the component ID of the parsed instance ID, through the
		// design-wide model factory.
		IDACrosstabCell crosstabCell = this.getCrosstabCell( iid.getComponentID( ) );
		if( crosstabCell == null )
			return;
		
		IDACrosstabItem container = crosstabCell.getContainer( );
			
		boolean complexFilterFound = false;
		Integer axisType = null;
		
		CrosstabMemberValue levelValue = key.getLevelValue( );
		
		//if complex filter is found and it's value includes member value
		if( levelValue != null )
		{
			// These casts assume that a key with a member value points at an aggregation cell
			// inside a measure view.
			IDAAggregationCell cell = (IDAAggregationCell) crosstabCell;
			IDAMeasureView measureView = (IDAMeasureView) container;
			String measureName = measureView.getMeasureName( );
			
			axisType = key.getAxisType( );
			// The selector matches only filters flagged as complex-value filters whose own
			// condition value equals the one built here from the measure name, the cell's level on
			// the opposite axis, the axis type and the member value.
			FilterConditionElementHandle filterHandle = DAFilterHelper.getFilterConditionElementHandle( measureView,
					new AdvancedWithComplexValueFilterSelector( new DAFilterConditionValue( measureName,
							cell.getLevelName( CrosstabModelUtil.getOppositeAxisType( axisType ) ),
							axisType,
							new DAFilterConditionMemberValue( levelValue ) ) ) );
			
			if( filterHandle != null )
			{	
				complexFilterFound = true;
				filterCondition.setOperator( filterHandle.getOperator( ) );
				
				List<CrosstabFilterConditionValue> complexValue = new ArrayList<CrosstabFilterConditionValue>( );
				List<Expression> filterValues = filterHandle.getValue1ExpressionList( )
						.getListValue( );
				// Each value1 expression of the stored filter is decoded back into a condition
				// value; value2, when set, is appended after them.
				for ( Expression filterValueEx : filterValues )
				{
					DAFilterConditionValue daFilterConditionValue = DAFilterHelper.getFilterConditionValue( filterValueEx.getStringExpression( ),
							filterHandle );
					complexValue.add(daFilterConditionValue.toCrosstabFilterConditionValue( ) );
				}
				
				String value2 = filterHandle.getValue2( );
				if(value2 != null)
				{
					DAFilterConditionValue daFilterConditionValue = DAFilterHelper.getFilterConditionValue( value2,
							filterHandle );
					complexValue.add(daFilterConditionValue.toCrosstabFilterConditionValue( ));
				}
				
				filterCondition.setComplexValue( complexValue.toArray( new CrosstabFilterConditionValue[ complexValue.size( ) ] ) );
				filterCondition.setUpdateAggregation( filterHandle.updateAggregation( ) );
				
				filter.setId( DAFilterHelper.getFilterId( filterHandle ) );
				filter.setMeasureName( measureName );
			}
		}
		
		if( !complexFilterFound )
		{			
			IDAFilterOwner filterContainer = null;
			
			// With a member value but no matching complex filter, the owner is the level view on
			// the axis opposite the key's axis.
			if( levelValue != null )
			{
				//for complex filter, filter container should be set to opposite axis type of level view where
				//exist axis type member values
				axisType = key.getAxisType( );
				filterContainer = ((IDAAggregationCell) crosstabCell).getLevelView( CrosstabModelUtil.getOppositeAxisType( axisType ) );
			}
			else
			{				
				//no axis type member value, this is a scalar filter
				filterContainer = (IDAFilterOwner) container;
			}
			
			DAFilter daFilter = null;
			
			// Scalar filters on a level view are searched with a custom selector instead of
			// DAFilterHelper.getFilter, because the stored expression may refer to the level
			// through data bindings rather than through the cell's data expression.
			if ( filterContainer instanceof IDALevelView && levelValue == null )
			{
				final IDALevelView innerLevelView = (IDALevelView) filterContainer;
				final String outerLevelName = innerLevelView.getFullLevelName( );
				FilterConditionElementHandle filterHandle = DAFilterHelper.getFilterConditionElementHandle( filterContainer,
						new DAFilterHelper.FilterSelector( ) {
	
							// Matches a filter whose to-date operator and reference date are both
							// set, or a non-member filter whose expression resolves to the same
							// dimension and hierarchy as this level. A match on the second test
							// also writes the third resolved name onto the key as the level
							// attribute name.
							public boolean match(
									FilterConditionElementHandle filterHandle )
									throws DAExecutionException
							{
								if ( DAFilterHelper.getFilterToDateOper( filterHandle ) != null
										&& DAFilterHelper.getFilterRefDateValue( filterHandle ) != null )
								{
									return true;
								}
								if ( filterHandle.getMember( ) != null )
									return false;
								String jsExpr = DAExpressionUtil.getJsExpression( filterHandle.getExpressionProperty( "expr" ),
										IBirtExpressionParser.BindingType.CUBE );
								String[] names = CubeUtil.splitLevelName( outerLevelName );
								
								// Resolve data["..."] references to the
								// underlying binding expressions.
								Matcher m;
								// Follows chains of binding references until the expression is no
								// longer a bare data["..."] reference. For example, data["Region"]
								// is replaced by the Region binding's cube expression and the loop
								// stops once that no longer matches. A reference to a binding the
								// level view lacks rejects the filter.
								while (( m = DATA_EXPRESSION_PATTERN.matcher( jsExpr ) ).matches( ) )
								{
									String bindingName = m.group( 1 );
									IDAColumnBinding columnBinding = innerLevelView.getColumnBinding( bindingName );
									if ( columnBinding == null )
										return false;
									jsExpr = columnBinding.getJsExpression( IBirtExpressionParser.BindingType.CUBE );
								}
								
								// The resolved expression needs more than two parts. The first two
								// are compared with the two halves of the level's full name; for
								// example, ["Geo","Region","Code"] against level Geo/Region
								// matches and sets the attribute name to Code.
								String[] jsDimExtNames = DAExpressionUtil.resolveDimensionExpression( jsExpr );
								if ( jsDimExtNames == null
										|| jsDimExtNames.length <= 2 )
									return false;
								else if( names[ 0 ] != null 
										&& names[ 0 ].equals( jsDimExtNames[0] )
										&& names[ 1 ] != null
										&& names[ 1 ].equals( jsDimExtNames[1] ) )
								{
									if ( jsDimExtNames[ 2 ] != null )
										key.setLevelAttributeName( jsDimExtNames[ 2 ] );
									return true;
								}
								return false;
							}
	
				});
				if ( filterHandle != null )
					daFilter = DAFilterHelper.toDAFilter( filterContainer,
							filterHandle,
							DAExpressionUtil.getJsExpression( filterHandle.getExpressionProperty( "expr" ),
									IBirtExpressionParser.BindingType.CUBE ),
							null );
				// The key is rewritten to address the level by full name instead of by cell,
				// whether or not a filter was found.
				key.setCellId( null );
				key.setLevelName( outerLevelName );
			}
			else
			{
				// For cell-based or member filters, the helper locates the filter by the cell's
				// data expression and optional member value; overwrite is passed through.
				daFilter = DAFilterHelper.getFilter( filterContainer,
						crosstabCell.getDataItem( ).getJSDataExpression( ), 
						levelValue == null ? null : new DAMemberValue( levelValue, daCrosstab.getCube( ) ),
						axisType,
						overwrite );
			}
			
			if( daFilter != null )
			{
				DAFilterOperatorAndValue operatorValue = daFilter.getCondition( ).getOperatorAndValue( );
				
				filterCondition.setOperator( operatorValue.getOperator( ) );
					
				List<Expression> value1ExList = operatorValue.getValue1( );
				
				// The value1 expressions and the optional value2 are flattened into one string
				// array, in that order. For example, value1 [a] and value2 b give [a, b].
				List<String> filterValues = new ArrayList<String>( );
				
				if( value1ExList != null )
				{
					for ( Expression value1Ex : value1ExList )
					{
						filterValues.add( value1Ex.getStringExpression( ) );
					}
				}
							
				Expression value2Ex = operatorValue.getValue2( );
				if( value2Ex != null )
					filterValues.add( value2Ex.getStringExpression( ) );
				
				filterCondition.setValue( filterValues.toArray( new String[filterValues.size( )] ) );
				filterCondition.setUpdateAggregation( daFilter.getCondition( ).getUpdateAggregation( ) );
				
				filter.setLevelName( daFilter.getLevelName( ) );
				filter.setMeasureName( daFilter.getMeasureName( ) );
				filter.setId( daFilter.getId( ));
			}
		}
		
		// Convert filter condition value to client mode
		DAFilterHelper.convertDisplayValues( filter, daCrosstab );
	}
	
	/**
	 * Applies a time filter whose level name may be only the short name. If it is not a full level
	 * name of the crosstab, the first full name whose second part equals it is used, and the key
	 * is updated too when it held the same short name. For example, Year resolves to Time/Year. A
	 * name that still cannot be found, or a level missing from the cube, makes it return without
	 * applying anything.
	 */
	public void applyIVViewTimeFilter( CrosstabFilter filter )
			throws DAExecutionException
	{
		String levelName = filter.getLevelName( );
		if ( levelName == null )
			return;

		boolean found = false;
		List allFullLevelNames = daCrosstab.getAllFullLevelNames( );
		if ( !allFullLevelNames.contains( levelName ) )
		{
			for ( Iterator it = allFullLevelNames.iterator( ); it.hasNext( ); )
			{
				String fullLevelName = (String) it.next( );
				String[] names = CubeUtil.splitLevelName( fullLevelName );
				if ( names.length > 1 && levelName.equals( names[ 1 ] ) )
				{
					found = true;
					filter.setLevelName( fullLevelName );
					CrosstabFilterCondition filterCondition = filter.getCondition( );
					if ( filterCondition != null
							&& filterCondition.getKey( ) != null
							&& levelName.equals( filterCondition.getKey( )
									.getLevelName( ) ) )
					{
						filterCondition.getKey( )
								.setLevelName( fullLevelName );
					}
					break;
				}
			}
		}
		else
		{
			found = true;
		}

		// still can't find level, we should ignore such filter
		if ( !found )
			return;

		String[] hierLevelNames = CubeUtil.splitLevelName( filter.getLevelName( ) );
		LevelHandle levelHandle = getCube( ).findLevel( hierLevelNames[ 0 ],
				hierLevelNames[ 1 ] );
		if ( levelHandle == null )
			return;
		
		String dateTimeLevelType = levelHandle.getDateTimeLevelType();
		// Only levels with a non-blank date-time level type have their filter values passed
		// through parseDateTimeLevelTypeValues.
		if( dateTimeLevelType != null && dateTimeLevelType.trim( ).length( ) > 0 )
		{
			if( filter.getCondition( ) != null )
			{
				String[] filterValues = filter.getCondition( ).getValue( );
				DAFilterHelper.parseDateTimeLevelTypeValues( filterValues, dateTimeLevelType );
			}
		}

		// Goes through the public three-argument overload with no filter name and isDAFiltr false.
		applyFilter( filter, null, false );
	}
	
	public void applyFilter( CrosstabFilter filter ) throws DAExecutionException
	{
		applyFilter( filter, false );
	}
	
	/**
	 * When the key names a level that is not on the crosstab, the filter's type is changed to
	 * "slicer" on the caller's object. Slicers go to applySlicerFilter; everything else goes to
	 * the private overload with isDAFilter true.
	 */
	public void applyFilter( CrosstabFilter filter, boolean isChangeFilterToSlicer ) throws DAExecutionException
	{
		if ( filter.getCondition( ) != null
				&& filter.getCondition( ).getKey( ) != null )
		{
			String levelName = filter.getCondition( )
					.getKey( )
					.getLevelName( );
			if ( levelName != null )
			{
				// If the level is not member of crosstab, the filter for that
				// level should be treated as slicer.
				IDALevelView dimViewFacade = getLevelView( levelName );
				if ( dimViewFacade == null )
				{
					filter.setType( "slicer" );
				}
			}
		}
		if ( "slicer".equalsIgnoreCase( filter.getType( ) ) )
		{
			applySlicerFilter( filter, null );
		}
		else
		{
			applyFilter( filter, null, true, isChangeFilterToSlicer );
		}
	}
	
	/**
	 * Builds a slicer condition on the crosstab itself. Measure keys must name a cube measure and
	 * use a measure["name"] expression. Level keys must name a cube level and use
	 * dataSetRow["first name part"] for linked data models, or a dimension expression, with the
	 * attribute when one is given, otherwise. The data type picked here drives how the values are
	 * parsed from the locale. A filter ID that resolves to an existing filter updates that filter;
	 * otherwise a new one is created.
	 */
	public void applySlicerFilter(CrosstabFilter filterParam,
			String filterNameParam) throws DAExecutionException {
		// The JVM default locale is used only when the thread has no DA context.
		Locale locale = ULocale.getDefault().toLocale();
		String dataType = "string";
		IDAContext context = DAThreadLocal.getContext();
		if (context != null) {
			locale = context.getLocale();
		}
		CrosstabFilterCondition filterConditionParam = filterParam.getCondition();
		CrosstabFilterConditionValue keyParam = filterConditionParam.getKey();
		DAFilterHelper.convertDefaultLocaleValues(keyParam.getLevelValue(),
				daCrosstab, locale);
		Expression levelExp = null;
		String measureName = keyParam.getMeasureName();
		String levelName;
		if (measureName != null) {
			if (daCrosstab.getCube().findMeasure(measureName) == null) {
				throw new DAExecutionException(
						IDAConstants.EXCEPTION_MEASURE_NAME_INVALID,
						new Object[] { measureName });
			}
			levelName = ExpressionUtil.createJSMeasureExpression(measureName);
			dataType = DAFilterHelper.getMeasureDataType(daCrosstab,
					measureName);
			levelExp = new Expression(levelName,
					ExpressionType.JAVASCRIPT);
		} else {
			levelName = keyParam.getLevelName();
			String[] names = CubeUtil.splitLevelName(levelName);
			String levelAttributeNameParam = keyParam.getLevelAttributeName();
			LevelHandle levelHandle = daCrosstab.getCube().findLevel(names[0],
					names[1]);

			if (levelHandle == null)
				throw new DAExecutionException(
						IDAConstants.EXCEPTION_CUBE_LEVEL_NAME_INVALID,
						new Object[] { levelName });
			
			String fullLevelName = null;
			if (daCrosstab.isLinkedDataModel()) {
				fullLevelName = ExpressionUtil.createDataSetRowExpression(names[0]);
				dataType = levelHandle.getDataType();
			} else {
				if (levelAttributeNameParam != null) {
					// The DisplayName attribute is not looked up among the level's attributes, so
					// its data type stays "string"; any other attribute must exist on the level or
					// the call throws.
					if (!"DisplayName".equals(levelAttributeNameParam)) {
						boolean foundLevelAttribute = false;
						for (Iterator attrIt = levelHandle.attributesIterator(); attrIt
								.hasNext();) {
							LevelAttributeHandle levelAttributeHandle = (LevelAttributeHandle) attrIt
									.next();
							if (levelAttributeNameParam.equals(levelAttributeHandle.getName())) {
								foundLevelAttribute = true;
								dataType = levelAttributeHandle.getDataType();
								break;
							}
						}
						if (!foundLevelAttribute) {
							throw new DAExecutionException(
									IDAConstants.EXCEPTION_LEVEL_ATTRIBUTE_NAME_INVALID,
									new Object[] { levelAttributeNameParam });
						}
					}
					fullLevelName = ExpressionUtil.createJSDimensionExpression(names[0], names[1],
							levelAttributeNameParam);
				} else{
					fullLevelName = ExpressionUtil.createJSDimensionExpression(names[0], names[1]);
					dataType = levelHandle.getDataType();
				}
			}
			levelExp = new Expression(fullLevelName,
					ExpressionType.JAVASCRIPT);
		}

		// A to-date operator forces "date" parsing whatever type the level or measure has.
		if (DAFilterHelper.isDateTimeToDateOperator(filterConditionParam
				.getOperator()))
			dataType = "date";

		String[] localeValues = DAFilterHelper.getDefaultLocaleValues(
				filterConditionParam.getValue(), dataType, null, locale);
		// Wrap the locale values as constant expressions.
		Expression[] expressions = null;
		// Each localized value becomes a constant expression. Null entries stay null in the array,
		// so positions match the client's value list.
		if (localeValues != null) {
			expressions = new Expression[localeValues.length];
			int i = 0;
			for (String localeValue : localeValues) {
				Expression expression = null;
				if (localeValue != null)
					expression = new Expression(localeValue,
							ExpressionType.CONSTANT);
				expressions[i++] = expression;
			}
		}

		DAFilterCondition daFilterCondition = new DAFilterCondition(levelExp,
				filterConditionParam.getOperator(), expressions, null,
				filterConditionParam.getUpdateAggregation());
		daFilterCondition.setFilterTarget(filterNameParam);
		daFilterCondition.setDAFilter(true);
		// Marked as a DA filter of type "slicer"; deleteFilters and clearSlicerFilters select
		// filters by this type.
		daFilterCondition.setType("slicer");
		String filterId = filterParam.getId();

		FilterConditionElementHandle filterHandleParam = null;
		if (filterId != null)
			filterHandleParam = DAFilterHelper.getFilterConditionElementHandle(
					daCrosstab, filterId);

		if (filterHandleParam != null)
			DAFilterHelper.applyFilterOperatorAndValue(filterHandleParam,
					daFilterCondition, daCrosstab);
		else
			DAFilterHelper.createFilter(daCrosstab, daFilterCondition);
	}
	
	public void applyFilter( CrosstabFilter filter,
			String filterName, boolean isDAFiltr ) throws DAExecutionException
	{
		applyFilter( filter, filterName, isDAFiltr, false );
	}
	
	/**
	 * Main filter path. The ID first selects an existing filter on a level or measure view, or,
	 * for "-1", the whole-owner apply mode. With isToSlicerParam and a member value, matching
	 * complex-value filters for the clicked measure are dropped first. A key without a member
	 * value builds a scalar condition over a cell or level binding. A key with a member value
	 * builds either a member condition on the opposite-axis level view or a complex-value
	 * condition on the measure view, whose value bindings are recorded as user properties.
	 */
	private void applyFilter( CrosstabFilter filterParam,
			String filterNameParam, boolean isDAFilter, boolean isToSlicerParam )
			throws DAExecutionException
	{
		String id = filterParam.getId( );
		FilterConditionElementHandle filterHandleParam = null;
		boolean isAllFilter = false;

		IDACube cube = daCrosstab.getCube( );

		Locale locale = ULocale.getDefault( ).toLocale( );
		String dataType = "string";
		IDAContext context = DAThreadLocal.getContext( );
		if ( context != null )
		{
			locale = context.getLocale( );
		}

		// Invalid id means the filter should be applied to all.
		if ( id != null )
		{
			if ( id.equals( NOT_AVAILABLE_FILTER_ID ) )
			{
				isAllFilter = true;
			}
			else
			{
				// Try to get filter handle first
				IDAFilterOwner dimensionView = null;
				// The owner for ID lookup is the level view when a level name is given, otherwise
				// the measure view; with neither, no existing filter is looked up.
				String dimension = filterParam.getLevelName( );
				if ( dimension != null )
				{
					dimensionView = daCrosstab.getRequiredLevelView( dimension );
				}
				else
				{
					String measureFullName = filterParam.getMeasureName( );
					if ( measureFullName != null )
					{
						dimensionView = daCrosstab.getRequiredMeasureView( measureFullName );
					}
				}
				if ( dimensionView != null )
				{
					filterHandleParam = DAFilterHelper.getFilterConditionElementHandle( dimensionView,
							id );
				}
			}
		}

		CrosstabFilterCondition filterCondition = filterParam.getCondition( );
		CrosstabFilterConditionValue keyParam = filterCondition.getKey( );
		CrosstabMemberValue levelValue = keyParam.getLevelValue( );

		if( levelValue != null && isToSlicerParam )
		{
			String cellIdParam = keyParam.getCellId( );
			if( cellIdParam == null )
				return;
			
			InstanceID iid = InstanceID.parse( cellIdParam );
			if( iid == null )
				return;
			
			IDACrosstabCell crosstabCell = this.getCrosstabCell( iid.getComponentID( ) );
			if( crosstabCell == null )
				return;
			
			IDACrosstabItem container = crosstabCell.getContainer( );
			IDAMeasureView measureView = (IDAMeasureView) container;
			String measureName = null;
			if( measureView.getCell( ) != null && measureView.getCell( ).getDataItem( ) != null )
			{
				// Quoted result column of the clicked measure's data item; only filters whose
				// binding name equals it are dropped below.
				measureName = DAExpressionUtil.quoteString( measureView.getCell( ).getDataItem( ).getResultSetColumn( ) );
			}
			
			// Complex filters are matched by the innermost level of their member chain, which must
			// be the innermost level on the axis opposite the key's axis.
			String filterTargetName = daCrosstab.getInnerMostLevelName( CrosstabUtil.getOppositeAxisType( keyParam.getAxisType( ) ) );
			
			List<FilterConditionElementHandle> complexFilterList = DAFilterHelper.getFilterConditionElementHandleList( measureView, new GetComplexValueFilterSelector( filterTargetName ) );
			
			if( complexFilterList.size( ) > 0 )
			{			
				for ( FilterConditionElementHandle filterHandle : complexFilterList )
				{
					String bindingName = DAExpressionUtil.expression2BindingName( filterHandle.getExpr( ) );				
					try
					{					
						if( measureName != null && measureName.equals( bindingName ) )
						{
							filterHandle.drop( );
						}
					}
					catch ( SemanticException e )
					{
						throw new DAExecutionException( e );
					}
				}
			}
			else
			{
				IDALevelView filterContainer = ((IDAAggregationCell) crosstabCell).getLevelView( CrosstabModelUtil.getOppositeAxisType( keyParam.getAxisType( ) ) );
				
				// This anonymous subclass replaces match entirely, so the complex-value flag check
				// of GetComplexValueFilterSelector does not apply here. A filter on the level view
				// matches when any binding its expression uses aggregates on the target level.
				complexFilterList = DAFilterHelper.getFilterConditionElementHandleList( filterContainer, new GetComplexValueFilterSelector( filterTargetName ){
					public boolean match(
							FilterConditionElementHandle filterHandle )
							throws DAExecutionException
					{
						for ( String bindingName : DAExpressionUtil.getColumnBindingNames( filterHandle.getExpressionProperty( "expr" ) ) )
						{
							IDAColumnBinding columnBinding = filterContainer.getColumnBinding( bindingName );
							if ( columnBinding != null )
							{
								String aggregateOn = columnBinding.getAggregateOn( );
								if ( filterTargetName.equals( aggregateOn ) )
								{
									return true;
								}
							}
						}
						return false;
					}}
				);
			
				for ( FilterConditionElementHandle filterHandle : complexFilterList )
				{
					String bindingName = DAExpressionUtil.expression2BindingName( filterHandle.getExpr( ) );				
					try
					{					
						if( measureName != null && measureName.equals( bindingName ) )
						{
							filterHandle.drop( );
						}
					}
					catch ( SemanticException e )
					{
						throw new DAExecutionException( e );
					}
				}
			}
		}

		// The member value is converted from the client locale before it is used in any condition
		// below.
		DAFilterHelper.convertDefaultLocaleValues( levelValue, daCrosstab, locale );
		
		Expression levelExp = null;		
		if(levelValue == null)
		{
			String cellIdParam = keyParam.getCellId( );
			IDAFilterOwner filterContainer = null;
			// A cell-based scalar filter is owned by the cell's container and filters on the
			// cell's data expression, typed by the cell binding's data type.
			if ( cellIdParam != null )
			{
				InstanceID iid = InstanceID.parse( cellIdParam );				
				IDACrosstabCell crosstabCell = this.getCrosstabCell( iid.getComponentID( ) );
				filterContainer = (IDAFilterOwner) crosstabCell.getContainer( );
						
				IDADataItem dataItem = crosstabCell.getDataItem( );
				dataType = dataItem.getColumnBinding( ).getDataType( cube );
				levelExp = new Expression( dataItem.getJSDataExpression( ),
						ExpressionType.JAVASCRIPT );
			}
			else
			{			
				String levelName = keyParam.getLevelName( );
				IDALevelView dimViewFacade = daCrosstab.getLevelView( levelName );
				ComputedColumnHandle columnHandle = null;
				// A level absent from the crosstab is filtered through the first measure view. A
				// binding named after the level is added with the cube level expression, so the
				// filter can refer to it as data["..."].
				if ( dimViewFacade == null )
				{
					String levelFullName = levelName;
					IDAMeasureView measureViewFacade = daCrosstab.getMeasureView( 0 );
					filterContainer = measureViewFacade;
					String[] names = CubeUtil.splitLevelName( levelFullName );
					String expression = DAFilterHelper.createCubeLevelExpression( daCrosstab.getCube( ),
							names[0],
							names[1] );
					dataType = DAFilterHelper.getLevelDataType( daCrosstab,
							names[0],
							names[1] );
					
					ComputedColumn computedColumn = StructureFactory.createComputedColumn( );
					computedColumn.setName( levelName );
					computedColumn.setExpression( expression );
					computedColumn.setDataType( dataType );
					columnHandle = daCrosstab.addColumnBinding( computedColumn, false );
				}
				else
				{
					String levelFullName = levelName;
					filterContainer = dimViewFacade;
					String[] names = CubeUtil.splitLevelName( levelFullName );
					String levelAttrName = keyParam.getLevelAttributeName( );
					String expression;
					LevelHandle levelHandle = daCrosstab.getCube( ).findLevel( names[0],
							names[1] );
					if ( levelAttrName != null )
					{
						expression = ExpressionUtil.createJSDimensionExpression( names[0],
								names[1],
								levelAttrName );
						for ( Iterator attrIt = levelHandle.attributesIterator( ); attrIt.hasNext( ); )
						{
							LevelAttributeHandle levelAttributeHandle = (LevelAttributeHandle) attrIt.next( );
							if ( levelAttrName.equals( levelAttributeHandle.getName( ) ) )
							{
								dataType = levelAttributeHandle.getDataType( );
								break;
							}
						}
						// Bindings for attributes are named level/attribute, for example
						// Geo/Region plus Code gives Geo/Region/Code, with expression
						// dimension["Geo"]["Region"]["Code"].
						levelFullName = levelFullName + "/" + levelAttrName;
					}
					else
					{
						expression = DAFilterHelper.createCubeLevelExpression( daCrosstab.getCube( ),
								names[0],
								names[1] );
						dataType = levelHandle.getDataType( );
					}
					
					ComputedColumn computedColumn = StructureFactory.createComputedColumn( );
					computedColumn.setName( levelFullName );
					computedColumn.setExpression( expression );
					computedColumn.setDataType( dataType );
					columnHandle = daCrosstab.addColumnBinding( computedColumn,
							false );
				}
				// The filter refers to the name of the binding actually added, which is read from
				// the returned handle.
				levelExp = new Expression(
						ExpressionUtil.createJSDataExpression( columnHandle.getName( ) ),
						ExpressionType.JAVASCRIPT );
			}
	
			if( DAFilterHelper.isDateTimeToDateOperator( filterCondition.getOperator( ) ) )
			{
				dataType = "date";	
			}
			
			// The top/bottom check comes after the to-date check, so "integer" wins if both tests
			// pass.
			if( DAFilterHelper.isTopBottomOperator( filterCondition.getOperator( ) ) )
			{
				dataType = "integer";	
			}
	
			String[] localeValues = DAFilterHelper.getDefaultLocaleValues( filterCondition.getValue( ),
					dataType,
					null,
					locale );
	
			// Wrap the locale values as constant expressions.
			Expression[] expressions = null;
			if ( localeValues != null )
			{
				expressions = new Expression[localeValues.length];
				int i = 0;
				for ( String localeValue : localeValues )
				{
					Expression expression = null;
					if ( localeValue != null )
						expression = new Expression( localeValue,
								ExpressionType.CONSTANT );
					expressions[i++] = expression;
				}
			}
	
			DAFilterCondition daFilterCondition = new DAFilterCondition( levelExp,
					filterCondition.getOperator( ),
					expressions,
					null,
					filterCondition.getUpdateAggregation( ) );
			daFilterCondition.setFilterTarget( filterNameParam );
			daFilterCondition.setDAFilter( isDAFilter );
			
			// An existing filter is updated; in "-1" mode the owner's filters are updated through
			// DAFilterHelper.applyFilter; otherwise a new filter is created on the chosen owner.
			if ( filterHandleParam != null )
				DAFilterHelper.applyFilterOperatorAndValue( filterHandleParam,
						daFilterCondition,
						filterContainer );
			else if ( isAllFilter )
				DAFilterHelper.applyFilter( filterContainer, daFilterCondition );
			else
				DAFilterHelper.createFilter( filterContainer,
						daFilterCondition );
		}
		else
		{
			CrosstabFilterConditionValue[] complexValue = filterCondition.getComplexValue( );
			
			boolean isFilterWithComplexValue = complexValue != null && complexValue.length > 0;
			
			// An existing filter whose complex-value flag differs from the request's shape is
			// dropped and set to null, so a new filter of the right kind is created below.
			if( filterHandleParam != null && isFilterWithComplexValue != filterHandleParam.getBooleanProperty( "__DA_IS_FILTER_WITH_COMPLEX_VALUE" ) )
			{
				try
				{
					filterHandleParam.drop( );
					filterHandleParam = null;
				}
				catch ( SemanticException e )
				{
					throw new DAExecutionException( e );
				}
			}
			
			if( !isFilterWithComplexValue )
			{
				// A member filter needs a cell ID that parses to an aggregation cell; the filter
				// lives on the level view opposite the key's axis.
				IDAAggregationCell aggregationCell = this.getCrosstabAggregationCell( InstanceID.parse( keyParam.getCellId( ) )
						.getComponentID( ) );
				
				IDALevelView filterOwner = aggregationCell.getLevelView( CrosstabModelUtil.getOppositeAxisType( keyParam.getAxisType( ) ) );
				IDADataItem dataItem = aggregationCell.getDataItem( );
				
				dataType = dataItem.getColumnBinding( ).getDataType( cube );
				if( DAFilterHelper.isDateTimeToDateOperator( filterCondition.getOperator( ) ) )
				{
					dataType = "date";	
				}
				else if( DAFilterHelper.isTopBottomOperator( filterCondition.getOperator( ) ) )
				{
					dataType = "integer";	
				}
				
				String dataExpression = dataItem.getJSDataExpression( );
				
				String[] localeValues = DAFilterHelper.getDefaultLocaleValues( filterCondition.getValue( ),
						dataType,
						null,
						locale );
		
				// Wrap the locale values as constant expressions.
				Expression[] expressions = null;
				if ( localeValues != null )
				{
					expressions = new Expression[localeValues.length];
					int i = 0;
					for ( String localeValue : localeValues )
					{
						Expression expression = null;
						if ( localeValue != null )
							expression = new Expression( localeValue,
									ExpressionType.CONSTANT );
						expressions[i++] = expression;
					}
				}
				
				DAFilterCondition daFilterCondition = new DAFilterCondition( new Expression( dataExpression, ExpressionType.JAVASCRIPT),
						filterCondition.getOperator( ),
						expressions,
						new DAMemberValue( levelValue, daCrosstab.getCube( ) ),
						filterCondition.getUpdateAggregation( ) );
				daFilterCondition.setFilterTarget( filterNameParam );
				daFilterCondition.setDAFilter( isDAFilter );
				
				// When updating an existing filter, null is passed as the owner.
				if ( filterHandleParam != null )
					DAFilterHelper.applyFilterOperatorAndValue( filterHandleParam,
							daFilterCondition,
							null );
				else
					DAFilterHelper.createFilter( filterOwner,
							daFilterCondition );
			}
			else
			{
				IDAAggregationCell aggregationCell = this.getCrosstabAggregationCell( InstanceID.parse( keyParam.getCellId( ) )
						.getComponentID( ) );
				IDAMeasureView container = (IDAMeasureView) aggregationCell.getContainer( );
				String measureName = container.getMeasureName( );
				
				// Maps each binding created for a complex value to its condition value; after the
				// filter is stored, each entry is written to the filter as a user property.
				Map<String, DAFilterConditionValue> filterConditionValueMap = new HashMap<String, DAFilterConditionValue>( );
				
				Expression[] filterValues = new Expression[complexValue.length];
				
				// Caches one aggregation cell per measure name, seeded with the clicked cell, so
				// each value measure is resolved only once.
				Map<String, IDAAggregationCell> aggregationCellMap = new HashMap<String, IDAAggregationCell>( );
				aggregationCellMap.put( measureName, aggregationCell );		
				
				String rowLevel = aggregationCell.getLevelName( 0 );
				String columnLevel = aggregationCell.getLevelName( 1 );
				
				for ( int i = 0; i < complexValue.length; i++ )
				{					
					CrosstabFilterConditionValue filterConditionValue = complexValue[i];
					
					DAFilterHelper.convertDefaultLocaleValues( filterConditionValue.getLevelValue( ),
							daCrosstab,
							locale );
					
					String valueMeasureName = filterConditionValue.getMeasureName( );
					
					IDAAggregationCell valueAggregationCell = aggregationCellMap.get( valueMeasureName );
					
					if( valueAggregationCell == null )
					{
						IDAMeasureView measureViewFacade = daCrosstab.getRequiredMeasureView( valueMeasureName );
						valueAggregationCell = measureViewFacade.getCell( );
						String parsedRowLevel = valueAggregationCell.getLevelName( 0 ); 
						String parsedColumnLevel = valueAggregationCell.getLevelName( 1 );
						
						// The value measure's default cell is replaced when its row or column
						// level differs from the clicked cell's, with null-safe comparisons. For
						// example, clicked levels Geo/Region and Time/Year against a default cell
						// with Geo/Region and null take getAggregationCell(Geo/Region, Time/Year).
						if( ( rowLevel == null && parsedRowLevel != null ) || rowLevel != null && !rowLevel.equals( parsedRowLevel ) ||												
								( columnLevel == null && parsedColumnLevel != null ) || columnLevel != null && !columnLevel.equals( parsedColumnLevel ) ) 
						{
							valueAggregationCell = measureViewFacade.getAggregationCell( rowLevel, columnLevel );
						}
						
						aggregationCellMap.put( valueMeasureName, valueAggregationCell );
					}
			
					CrosstabMemberValue levelFilterValue = filterConditionValue.getLevelValue( );
					
					// Each complex value becomes a data["binding"] expression for a new binding
					// that aggregates the value's measure filtered to its member chain.
					filterValues[i] = getFilterColumnBindingExpression( valueMeasureName, valueAggregationCell, filterConditionValue.getAxisType( ), levelFilterValue, filterConditionValueMap, cube );
				}
					
				// An existing complex filter keeps its own expression; the binding-info properties
				// of its old values are removed before the new values are applied.
				if( filterHandleParam != null )
				{
					List<Expression> filterContainerValues = filterHandleParam.getValue1ExpressionList( )
							.getListValue( );
					
					for ( Expression filterValueEx : filterContainerValues )
					{
						clearFilterComplexValueBindingInfo( filterHandleParam, filterValueEx.getStringExpression( ) );
					}
					
					String value2 = filterHandleParam.getValue2( );
					if(value2 != null)
					{
						clearFilterComplexValueBindingInfo( filterHandleParam, value2 );
					}
					
					ExpressionHandle expressionProperty = filterHandleParam.getExpressionProperty( "expr" );
					
					DAFilterCondition daFilterCondition = new DAFilterCondition( new Expression( expressionProperty.getStringExpression( ), expressionProperty.getType( ) ),
							filterCondition.getOperator( ),
							filterValues,
							null,
							filterCondition.getUpdateAggregation( ) );
					daFilterCondition.setFilterTarget( filterNameParam );
					daFilterCondition.setDAFilter( isDAFilter );
					
					DAFilterHelper.applyFilterOperatorAndValue( filterHandleParam,
							daFilterCondition,
							null );
				}
				else
				{
					// For a new filter, the left-hand expression is itself a filtered binding
					// built from the key's measure cell and member value, and its binding info
					// lands in the same map.
					Expression expression0 = getFilterColumnBindingExpression( measureName, aggregationCell, keyParam.getAxisType( ), keyParam.getLevelValue( ), filterConditionValueMap, cube );	
					
					DAFilterCondition daFilterCondition = new DAFilterCondition( expression0,
							filterCondition.getOperator( ),
							filterValues,
							null,
							filterCondition.getUpdateAggregation( ) );
					daFilterCondition.setFilterTarget( filterNameParam );
					daFilterCondition.setDAFilter( isDAFilter );
					filterHandleParam = DAFilterHelper.createFilter( container, daFilterCondition );
					
					// The boolean user property marks this filter as complex-valued; both
					// selectors and the shape check above read it.
					UserPropertyDefn prop = new UserPropertyDefn();
					prop.setName( "__DA_IS_FILTER_WITH_COMPLEX_VALUE" );
					prop.setType( new BooleanPropertyType() );
					try
					{
						filterHandleParam.addUserPropertyDefn( prop );
						filterHandleParam.setProperty( "__DA_IS_FILTER_WITH_COMPLEX_VALUE", true );
					}
					catch ( SemanticException e )
					{
						throw new DAExecutionException( e );
					}
				} 
				
				// One string property per created binding, holding the JSON form of its condition
				// value, under a name derived from the binding name.
				for( Map.Entry<String, DAFilterConditionValue> entry : filterConditionValueMap.entrySet( ) )
				{
					UserPropertyDefn prop = new UserPropertyDefn();
					String propName = DAFilterHelper.getBindingInfoPropName(entry.getKey());
					prop.setName( propName );	
					try
					{
						filterHandleParam.addUserPropertyDefn( prop );
						filterHandleParam.setProperty( propName, JSONObject.fromObject( entry.getValue( ) )
								.toString( ) );
					}
					catch ( SemanticException e )
					{
						throw new DAExecutionException( e );
					}
				}
			}
		}
	}
	
	/**
	 * Removes the binding-info user property tied to one filter value expression, if the helper
	 * can derive a property name from it: the value is cleared first, then its definition is
	 * dropped.
	 */
	private void clearFilterComplexValueBindingInfo( FilterConditionElementHandle filterHandleParam, String expression ) throws DAExecutionException
	{
		String propName = DAFilterHelper.getFilterConditionValuePropName( expression );
		if( propName != null)
		{
			try
			{
				filterHandleParam.clearProperty( propName );
				filterHandleParam.dropUserPropertyDefn( propName );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException(e);
			}
		}
	}
	
	/**
	 * Matches complex value filters whose condition value equals the given key.
	 */
	private static class AdvancedWithComplexValueFilterSelector implements DAFilterHelper.FilterSelector
	{
		private DAFilterConditionValue keyConditionValue;
		
		public AdvancedWithComplexValueFilterSelector( DAFilterConditionValue keyConditionValue )
		{
			this.keyConditionValue = keyConditionValue;
		}
		
		public boolean match( FilterConditionElementHandle filterHandle )
				throws DAExecutionException
		{
			if ( !filterHandle.getBooleanProperty( "__DA_IS_FILTER_WITH_COMPLEX_VALUE" ) )
				return false;
			return DAFilterHelper.getFilterConditionValue( filterHandle.getExpr( ), filterHandle )
					.equals( keyConditionValue );
		}
	}
	
	/**
	 * Matches complex value filters whose innermost member level is the given
	 * level.
	 */
	private static class GetComplexValueFilterSelector implements DAFilterHelper.FilterSelector
	{
		private String innerLevelName;
		
		public GetComplexValueFilterSelector( String innerLevelName )
		{
			this.innerLevelName = innerLevelName;
		}
		
		public boolean match( FilterConditionElementHandle filterHandle )
				throws DAExecutionException
		{
			if ( !filterHandle.getBooleanProperty( "__DA_IS_FILTER_WITH_COMPLEX_VALUE" ) )
				return false;
			DAFilterConditionMemberValue memberValue = DAFilterHelper.getFilterConditionValue( filterHandle.getExpr( ), filterHandle )
					.getLevelValue( );
			String levelName = null;
			while ( memberValue != null )
			{
				levelName = memberValue.getLevelName( );
				memberValue = memberValue.getMember( );
			}
			if ( innerLevelName.equals( levelName ) )
				return true;
			return false;
		}
	}
	
	/**
	 * Builds a condition from the member chain, following only the first child at each step, for
	 * example "<expr Geo/Region> == <value> && <expr Time/Year> == <value>". The trailing " && "
	 * is cut with substring(0, length - 4). A copy of the cell's binding, aggregated on the cell's
	 * level opposite axisTypeParam and filtered by that condition, is then added. The condition
	 * value is recorded under the added binding's name, and data["that name"] is returned.
	 */
	private Expression getFilterColumnBindingExpression( String measureName, IDAAggregationCell aggregationCell, int axisTypeParam, CrosstabMemberValue levelFilterValue, 
			Map<String, DAFilterConditionValue> filterConditionValueMap, IDACube cube ) throws DAExecutionException
	{	
		StringBuilder sb = new StringBuilder( );
		CrosstabMemberValue memberValue = levelFilterValue;
		CrosstabMemberValueList memberValueList = null;
		while( memberValue != null )
		{
			String[] names = CubeUtil.splitLevelName( memberValue.getLevelName( ) );
			sb.append( DAFilterHelper.createCubeLevelExpression( cube, names[0], names[1] ) )
				.append( " == " )
				.append( JavascriptEvalUtil.transformToJsExpression( memberValue.getValue( ) ) )
				.append( " && " );
			memberValueList = memberValue.getMembers( );
			memberValue= null;
			if( memberValueList != null )
			{
				CrosstabMemberValue[] memberValues = memberValueList.getMember( );
				if( memberValues.length > 0 )
					memberValue = memberValues[0];
			}
		}
		IDAColumnBinding columnBinding = aggregationCell.getColumnBinding( );
		// A cell without a column binding cannot supply the measure expression, so a DAWarning is
		// thrown instead of building a binding.
		if( columnBinding == null )
			throw new DAWarning( IDAConstants.EXCEPTION_INVALID_FILTER_DATA_BINDING, null );
		
		ExpressionHandle expressionHandle = columnBinding.getExpression( );
		String aggregateOnLevel = aggregationCell.getLevelName( CrosstabModelUtil.getOppositeAxisType( axisTypeParam ) );
		
		String bindingName = daCrosstab.addColumnBinding( columnBinding.getName( ), 
				columnBinding.getDisplayName( ),
				columnBinding.getDataType( cube ), 
				expressionHandle.getStringExpression( ), 
				expressionHandle.getType( ), 
				columnBinding.getAggregateFunction( ), 
				new String[]{aggregateOnLevel} , 
				sb.substring( 0, sb.length( ) - 4 ), 
				false ).getName( );
				
		filterConditionValueMap.put( bindingName,  new DAFilterConditionValue( measureName, aggregateOnLevel, axisTypeParam, new DAFilterConditionMemberValue( levelFilterValue ) ) );
		
		return new Expression( ExpressionUtil.createJSDataExpression( bindingName ) , ExpressionType.JAVASCRIPT );
	}
	
	public BoundDataColumnList getBoundDataColumns( ) throws DAExecutionException
	{
		return daCrosstab.getBoundDataColumns( );
	}
	
	public List<? extends IDAAggregationCell> getGrandTotalAggregationCells( int axisType )
			throws DAExecutionException
	{
		return daCrosstab.getGrandTotalCells( axisType );
	}

	public IDALevelView getLevelView( int axisType, int levelIndex )
			throws DAExecutionException
	{
		return daCrosstab.getLevelView( axisType, levelIndex );
	}
	
	public IDALevelView getLevelView( String levelName )
			throws DAExecutionException
	{
		return daCrosstab.getLevelView( levelName );
	}
	
	public int getAxisType( String levelName )
	{
		return daCrosstab.getAxisType( levelName );
	}
	
	/**
	 * Looks up the cell by element ID across the whole design through the model factory, not only
	 * within this crosstab's model.
	 */
	public IDACrosstabCell getCrosstabCell( long referenceId )
			throws DAExecutionException
	{
		return DACrosstabModelFactory.getCrosstabCell(design, referenceId );
	}

	public IDACrosstabCell getGrandTotalHeaderCell( int axisType )
	{
		return daCrosstab.getGrandTotalHeaderCell( axisType );
	}

	/**
	 * If the cube name is changed, recreate the crosstab; otherwise modify the
	 * existing one.
	 * 
	 * @param crosstab
	 * @param needDefaultHyperlink
	 * @throws DAExecutionException
	 */
	public ExtendedItemHandle modifyCrosstab(
			Crosstab crosstab, boolean needDefaultHyperlink )
					throws DAExecutionException
	{
		if ( crosstab == null || crosstab.getCubeName( ) == null )
		{
			return null;
		}
		
		ExtendedItemHandle targetCrosstabHandle = null;

		String newCubeName = crosstab.getCubeName( );
		IDACube idaCube = daCrosstab.getCube( );
		String oldCubeName = idaCube != null ? idaCube.getName( ) : null;
		if ( !newCubeName.equals( oldCubeName ) )
		{
			// Replace existing crosstab based on new cube binding
			DesignElementHandle containerHandle = crosstabElementHandle.getContainer( );
			int slotId = containerHandle.findContentSlot( crosstabElementHandle );
			int slotIndex = crosstabElementHandle.getIndex( );

			try
			{
				Module module = design.getModule( );
				long savedId = crosstabElementHandle.getID( );
				String savedName = crosstabElementHandle.getName( );
				DesignElement savedTemplateParam = null;
				String refTemplateParam = crosstabElementHandle.getStringProperty( "refTemplateParameter" );
				if( refTemplateParam != null )
				{
					TemplateParameterDefinition templateParameter = module.findTemplateParameterDefinition( refTemplateParam );
					// A copy of the referenced template parameter definition is kept, so it can be
					// re-added to the module after the old element is dropped.
					if( templateParameter != null )
						savedTemplateParam = ModelUtil.getCopy( templateParameter );
				}
					
				crosstabElementHandle.dropAndClear( );
				
				CubeHandle cubeHandle = design.findCube( newCubeName );
				if( cubeHandle == null )
				{
					// When no cube has that name, a linked data model with that name is looked for
					// and wrapped in a new linked data model cube handle.
					LinkedDataModelHandle ldmHandle = ReportDesignHandleEx.findLinkedDataModel( design, newCubeName );
					if ( ldmHandle != null )
					{
						// Create Linked Data Model Cube.						
						try
						{
							cubeHandle = ElementFactoryEx.newLinkedDataModelCubeHandle(design.getElementFactory(), ldmHandle);
						}
						catch ( SemanticException e )
						{
							throw new DAExecutionException( e );
						}
					}
				}
				// If neither lookup succeeds, the method returns null after the old element has
				// already been dropped.
				if( cubeHandle == null )
					return null;
				
				if ( cubeHandle instanceof LinkedDataModelCubeHandle )
				{
					// Crosstabs on a linked data model are created without a cube and then pointed
					// at the data model; ordinary cubes are passed to the factory directly.
					targetCrosstabHandle = CrosstabExtendedItemFactory.createCrosstabReportItem( design.getModuleHandle(), null, "" );
					ReportItemHandleEx.setLinkedDataModel( (ReportItemHandle) targetCrosstabHandle, ((LinkedDataModelCubeHandle) cubeHandle).getLinkedDataModel( ) );
				}
				else
				{
					targetCrosstabHandle = CrosstabExtendedItemFactory.createCrosstabReportItem( design.getModuleHandle(), cubeHandle, "" );
				}
				// The replacement takes over the dropped element's ID and name before it is added
				// to the container.
				targetCrosstabHandle.getElement( ).setID( savedId );
				targetCrosstabHandle.getElement( ).setName( savedName );
				containerHandle.addElement( targetCrosstabHandle, slotId,
						slotIndex );
				
				if( savedTemplateParam != null )
				{
					new ContentCommand( module,
							new ContainerContext( module, 8 ) ).add( savedTemplateParam );
					targetCrosstabHandle.setStringProperty( "refTemplateParameter", refTemplateParam );
				}

				// Rebinds crosstabElementHandle and daCrosstab to the new element, so the steps
				// below act on the replacement.
				init( targetCrosstabHandle );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
		else
		{
			// Only the existing element has hidden text items to remove; default hyperlinks are
			// rewritten only when the requested setting differs from the stored one.
			DAReportHelper.removeCrosstabHiddenTexts( this );
			if ( daCrosstab.isUseDefaultHyperlink( ) != needDefaultHyperlink )
			{
				verifyDefaultHyperlink( needDefaultHyperlink );
			}
		}
		// Set the default theme when the crosstab has no theme.
		if ( !daCrosstab.hasTheme( ) )
		{
			daCrosstab.applyDefaultTheme( DEFAULT_CROSSTAB_THEME );
		}
		// Stored after verifyDefaultHyperlink, because the comparison above needs the previous
		// value.
		daCrosstab.setUseDefaultHyperlink( needDefaultHyperlink );
		
		// remove the grand totals if necessary
		if ( "none".equals( crosstab.getRowGrandTotalCellIid( ) ) )
		{
			daCrosstab.removeAllGrandTotals( ICrosstabConstants.ROW_AXIS_TYPE );
		}
		if ( "none".equals( crosstab.getColumnGrandTotalCellIid( ) ) )
		{
			daCrosstab.removeAllGrandTotals( ICrosstabConstants.COLUMN_AXIS_TYPE );
		}
		
		// Add or modify each dimension, then remove the dimensions that are
		// no longer included.
		List<String> modifiedDimensionNames = new ArrayList<String>( );
		
		CrosstabViewHandle rowCrosstabView = daCrosstab.getOrAddCrosstabView( ICrosstabConstants.ROW_AXIS_TYPE );
		CrosstabViewHandle columnCrosstabView = daCrosstab.getOrAddCrosstabView( ICrosstabConstants.COLUMN_AXIS_TYPE );
		
		// Disable checking for bad level views while modifying the crosstab.
		daCrosstab.setNeedCheckLevelView( false );
		
		// Get old level view names.
		List oldLevelViewNames = new ArrayList( );
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		
		this.modifyDimensions( rowCrosstabView, crosstab.getRows( ), modifiedDimensionNames );
		this.modifyDimensions( columnCrosstabView, crosstab.getColumns( ), modifiedDimensionNames );
		// Dimensions not recorded by modifyDimensions on either axis are removed; the same pattern
		// follows for measures.
		daCrosstab.removeExcludedDimensions( modifiedDimensionNames );
		
		// Add or modify each measure, then remove the measures that are no
		// longer included.
		List<String> modifiedMeasureFullNames = new ArrayList<String>( );

		MeasureViewList measureList = crosstab.getMeasures( );
		modifyMeasures( measureList, modifiedMeasureFullNames );
		daCrosstab.removeExcludedMeasures( modifiedMeasureFullNames, false );
		
		int measureCount = daCrosstab.getMeasureCount();
		if (measureCount > 0) {
			List<Integer> measureIndexes = new ArrayList<Integer>();
			List<String> functions = new ArrayList<String>();
			// Every measure gets a grand total using its own binding's aggregate function. For
			// example, two measures give indexes [0, 1] and their two functions.
			for (int index = 0; index < measureCount; index++) {
				measureIndexes.add(Integer.valueOf(index));
				functions.add(daCrosstab.getMeasureView(index).getCell()
						.getColumnBinding().getAggregateFunction());
			}
			if ("all".equals(crosstab.getRowGrandTotalCellIid())) {
				daCrosstab.addGrandTotal(
						ICrosstabConstants.ROW_AXIS_TYPE, measureIndexes,
						functions);
			}
			if ("all".equals(crosstab.getColumnGrandTotalCellIid())) {
				daCrosstab.addGrandTotal(
						ICrosstabConstants.COLUMN_AXIS_TYPE, measureIndexes,
						functions);
			}
		}

		// Only the "all" and "none" states change subtotals; any other state leaves them as they
		// are.
		CrosstabSubTotalsState rowSubTotalState = crosstab.getRowSubTotals( );
		if ( rowSubTotalState != null) {
			if ( rowSubTotalState.equals( CrosstabSubTotalsState.all ) )
				daCrosstab.addAllSubTotals( ICrosstabConstants.ROW_AXIS_TYPE );
			else if ( rowSubTotalState.equals( CrosstabSubTotalsState.none ) )
				daCrosstab.removeAllSubTotals( ICrosstabConstants.ROW_AXIS_TYPE );
		}
		CrosstabSubTotalsState columnSubTotalState = crosstab.getColumnSubTotals( );
		if ( columnSubTotalState != null) {
			if ( columnSubTotalState.equals( CrosstabSubTotalsState.all ) )
				daCrosstab.addAllSubTotals( ICrosstabConstants.COLUMN_AXIS_TYPE );
			else if ( columnSubTotalState.equals( CrosstabSubTotalsState.none ) )
				daCrosstab.removeAllSubTotals( ICrosstabConstants.COLUMN_AXIS_TYPE );
		}
		// Apply output options
		applyPageBreak( crosstab );

		// Verify crosstab all the cells.
		daCrosstab.verify( );
		// Get Outer LevelViewNames again for chart.
		oldLevelViewNames.add( DACrosstabUtil.getOuterLevelViewNames( daCrosstab ) );
		DAThreadLocal.setOuterLevelViewNames( oldLevelViewNames );
		// Sync chart
		syncChartView( );
		// Verify sorts after modifying crosstab
		daCrosstab.verifySorts( );
		// Verify column binding for any invalid column binding.
		daCrosstab.verifyColumnBindings( );
		// Can verify the level view now.
		daCrosstab.setNeedCheckLevelView( true );
		
		return targetCrosstabHandle;
	}
	
	/**
	 * Apply or clear the default hyperlinks of the level and measure data
	 * items whose cube level or measure has an action.
	 * @param useDefaultHyperlink
	 * @throws DAExecutionException
	 */
	private void verifyDefaultHyperlink( boolean useDefaultHyperlink ) throws DAExecutionException
	{
		IDACube cubeHandle = daCrosstab.getCube( );
		Iterator levels = cubeHandle.getLevelHandles( ).iterator( );
		while ( levels.hasNext( ) )
		{
			LevelHandle level = (LevelHandle) levels.next( );
			
			if( level.getActionHandle( ) == null )
				continue;
			
			IDALevelView levelViewFacde = daCrosstab.getLevelView( level.getFullName( ) );
			if ( levelViewFacde == null )
			{
				continue;
			}
			
			IDADataItem dataItemFacade = levelViewFacde.getCell( ).getDataItem( );
			if( dataItemFacade == null )
			{
				continue;
			}
			
			if( useDefaultHyperlink )
				dataItemFacade.copyAction( level.getActionHandle( ) );
			else
				dataItemFacade.clearDefaultAction( );
		}
		
		Iterator measures = cubeHandle.getMeasureHandles( ).iterator( );
		while ( measures.hasNext( ) )
		{
			MeasureHandle measure = (MeasureHandle) measures.next( );
			
			if(measure.getActionHandle( ) == null)
				continue;
			
			IDAMeasureView measureViewFacde = daCrosstab.getMeasureView( measure.getName( ) );
			if ( measureViewFacde == null )
			{
				continue;
			}
			
			IDADataItem dataItemFacade = measureViewFacde.getCell( ).getDataItem( );
			if( dataItemFacade == null )
			{
				continue;
			}
			
			if( useDefaultHyperlink)
				dataItemFacade.copyAction( measure.getActionHandle( ) );
			else
				dataItemFacade.clearDefaultAction( );
		}
		
	}

	/**
	 * @param crosstabViewHandle
	 * @param dimensionViewList
	 * @param modifiedDimensionNames
	 * @throws DAExecutionException
	 */
	private void modifyDimensions( CrosstabViewHandle crosstabViewHandle,
			DimensionViewList dimensionViewList,
			List<String> modifiedDimensionNames ) throws DAExecutionException
	{
		if ( dimensionViewList == null
				|| dimensionViewList.getDimensionView( ) == null )
		{
			return;
		}
			
		DimensionView[] dimensionViews = dimensionViewList.getDimensionView( );
		for ( int i = 0; i < dimensionViews.length; i++ )
		{
			dimensionViews[i].getIndex( );
			if ( daCrosstab.addDimension( dimensionViews[i], true ) != null )
			{
				modifiedDimensionNames.add( dimensionViews[i].getDimension( ) );
			}
		}
	}

	/**
	 * @param measureViewList
	 * @param modifiedMeasureFullNames
	 * @throws DAExecutionException
	 */
	private void modifyMeasures( MeasureViewList measureViewList,
			List<String> modifiedMeasureFullNames )
					throws DAExecutionException
	{
		if ( measureViewList == null || measureViewList.getMeasureView( ) == null )
		{
			return;
		}
		if ( isLinkedDataModel( ) )
		{
			modifyLinkedDatasetMeasures( measureViewList,
					modifiedMeasureFullNames );
		}
		else
		{
			modifyCubeMeasures( measureViewList, modifiedMeasureFullNames );
		}
	}

	/**
	 * After each measure is added, it is moved back to its requested index when the model placed
	 * it elsewhere. For example, requested index 0 and actual index 2 call reorderMeasure(2, 0).
	 * Negative indexes on either side skip the move.
	 */
	private void modifyCubeMeasures( MeasureViewList measureViewList,
			List<String> modifiedMeasureFullNames )
					throws DAExecutionException
	{
		MeasureView[] measureViews = measureViewList.getMeasureView( );
		for ( int i = 0; i < measureViews.length; i++ )
		{
			int index = measureViews[i].getIndex( );
			MeasureViewHandle newMeasureViewCO = daCrosstab.addMeasure( measureViews[i] );

			if ( newMeasureViewCO != null )
			{
				modifiedMeasureFullNames.add( measureViews[i].getMeasureName( ) );
				int newIndex = newMeasureViewCO.getIndex( );
				if ( index != newIndex && index >= 0 && newIndex >= 0 )
				{
					daCrosstab.reorderMeasure( newIndex, index );
				}
			}
		}
	}

	/**
	 * Finds each measure by name and adds it as a computed measure when it is missing. An existing
	 * measure has its aggregation function replaced, its data type reset from the linked data
	 * model's referenced column, and then, for COUNT or COUNTDISTINCT, forced to "integer".
	 * Placement is corrected the same way as for cube measures.
	 */
	private void modifyLinkedDatasetMeasures( MeasureViewList measureViewList,
			List<String> modifiedMeasureFullNames )
					throws DAExecutionException
	{
		MeasureView[] measureViews = measureViewList.getMeasureView( );

		for ( int i = 0; i < measureViews.length; i++ )
		{
			int index = measureViews[i].getIndex( );
			MeasureViewHandle newMeasureViewCO = daCrosstab.getMeasureViewHandle( measureViews[i].getMeasureName( ) );
			
			if ( newMeasureViewCO == null )
			{
				// Cannot find this measure, add it.
				try
				{
					newMeasureViewCO = daCrosstab.addComputedMeasureN( measureViews[i],
							true );
				}
				catch ( BirtExpressionParseException e )
				{
					throw new DAExecutionException(e);
				}
			}
			else
			{	
				// Sync the aggregation function of the existing measure.
				CrosstabAggregation aggregation = measureViews[i].getAggregation( );
				if( aggregation != null )
				{
					String newFunction = aggregation.getFunction( );		
					if( newFunction != null )
					{
						DAMeasureView newMeasureView = new DAMeasureView(this.getReportDesignHandle(), newMeasureViewCO );
						DAColumnBinding colBinding = newMeasureView.getCell( )
								.getColumnBinding( );
						colBinding.setAggregateFunction( newFunction );
						String refMeasure = newMeasureView.getRefMeasureName( );
						if ( refMeasure != null )
						{
							IDACube cube = this.daCrosstab.getCube( );
							if ( cube != null && cube.isLinkedDataModel( ) )

							{
								colBinding.setDataType( cube.getLinkedDataModel( )
										.getDataType( refMeasure ) );
							}
						}
						// This check runs after the data type is read from the data model, so
						// counting functions end up "integer" even over a string column.
						if( "COUNT".equalsIgnoreCase( newFunction )
								|| "COUNTDISTINCT".equalsIgnoreCase( newFunction ) )
						{
							colBinding.setDataType( "integer" );								
						}								
					}
				}
			}
			if ( newMeasureViewCO != null )
			{
				modifiedMeasureFullNames.add( measureViews[i].getMeasureName( ) );
				int newIndex = newMeasureViewCO.getIndex( );
				if ( index != newIndex && index >= 0 && newIndex >= 0 )
				{
					daCrosstab.reorderMeasure( newIndex, index );
				}
			}
		}
	}

	public List<? extends IDALevelView> getLevelViews( String dimension )
			throws DAExecutionException
	{
		return daCrosstab.getLevelViews( dimension );
	}
	
	public List<? extends IDALevelView> getLevelViews(int axisType)
			throws DAExecutionException {
		return daCrosstab.getLevelViews(axisType);
	}

	/**
	 * @param crosstabUI
	 * @throws DAExecutionException
	 */
	public void applyOptions( Crosstab crosstabUI ) throws DAExecutionException
	{
		if ( crosstabUI == null )
			return;

		String newMeasureDirectionParam = crosstabUI.getMeasureDirection( );
		Map oldHiddenLevelHeaders = null;
		if ( newMeasureDirectionParam != null )
		{
			// Remember hide level header information.
			if( !newMeasureDirectionParam.equalsIgnoreCase( daCrosstab.getMeasureDirection( ) ) )
				oldHiddenLevelHeaders = DACrosstabUtil.getLevelHeaderCells( daCrosstab.getCrosstabHandle( ), true );
			daCrosstab.setMeasureDirection( newMeasureDirectionParam );
		}
		// Apply empty cell values
		daCrosstab.setEmptyCellValue( crosstabUI.getEmptyCellValue( ), null, false );
		// Apply mirrored start layer options.
		daCrosstab.setMirrorStartingLevel( ICrosstabConstants.ROW_AXIS_TYPE, crosstabUI.getRowMirrorStartingLevel( ) );
		daCrosstab.setMirrorStartingLevel( ICrosstabConstants.COLUMN_AXIS_TYPE,
				crosstabUI.getColumnMirrorStartingLevel( ) );
		// Apply page break options
		applyPageBreak( crosstabUI );
		// Apply grand total and subtotals display options
		daCrosstab.setTotalsDisplayOptions( crosstabUI.getGrandTotalsDisplay( ), crosstabUI.getSubtotalsDisplay( ) );

		String metadata = crosstabUI.getMetadata( );
		if ( metadata != null )
		{
			JSONObject metaObj = JSONObject.fromObject( metadata );
			if ( metaObj != null )
			{
				// Each metadata key present is written as a user property, defining the property
				// first if the crosstab lacks it; maxDrillSize and cellSize are integers,
				// cellSizeUnit is a string.
				if ( metaObj.has( "maxDrillSize" ) )
				{
					int maxDrillSize = metaObj.getInt( "maxDrillSize" );
					try
					{
						if ( this.getCrosstabHandle( )
								.getUserPropertyDefnHandle( "__DA_MAX_DRILL_SIZE" ) == null )
						{
							DACrosstabUtil.createUserPropertyDefn( this.getCrosstabHandle( ),
									"__DA_MAX_DRILL_SIZE",
									new IntegerPropertyType( ) );
						}

						this.getCrosstabHandle( )
								.setProperty( "__DA_MAX_DRILL_SIZE",
										maxDrillSize );
					}
					catch ( SemanticException e )
					{
						throw new DAExecutionException( e );
					}
				}

				if ( metaObj.has( "cellSize" ) )
				{
					int cellSize = metaObj.getInt( "cellSize" );
					try
					{
						if ( this.getCrosstabHandle( )
								.getUserPropertyDefnHandle( "__DA_CELL_SIZE" ) == null )
						{
							DACrosstabUtil.createUserPropertyDefn( this.getCrosstabHandle( ),
									"__DA_CELL_SIZE",
									new IntegerPropertyType( ) );
						}

						this.getCrosstabHandle( )
								.setProperty( "__DA_CELL_SIZE", cellSize );
					}
					catch ( SemanticException e )
					{
						throw new DAExecutionException( e );
					}
				}

				if ( metaObj.has( "cellSizeUnit" ) )
				{
					String cellSizeUnit = metaObj.getString( "cellSizeUnit" );
					try
					{
						if ( this.getCrosstabHandle( )
								.getUserPropertyDefnHandle( "__DA_CELL_SIZE_UNIT" ) == null )
						{
							DACrosstabUtil.createUserPropertyDefn( this.getCrosstabHandle( ),
									"__DA_CELL_SIZE_UNIT",
									new StringPropertyType( ) );
						}

						this.getCrosstabHandle( )
								.setProperty( "__DA_CELL_SIZE_UNIT",
										cellSizeUnit );
					}
					catch ( SemanticException e )
					{
						throw new DAExecutionException( e );
					}
				}
			}
		}
		
		DACrosstabUtil.synchronizeLevelHeader( daCrosstab.getCrosstabHandle( ),
				oldHiddenLevelHeaders );
	}

	/**
	 * @param crosstabUI
	 * @throws DAExecutionException
	 */
	public void applyPageBreak( Crosstab crosstabUI ) throws DAExecutionException
	{
		if ( crosstabUI == null )
			return;
		
		Boolean enablePageBreak = crosstabUI.getEnablePageBreak( );
		if(enablePageBreak == null || enablePageBreak == false){
			daCrosstab.clearPageBreakOptions();
			return;
		}
		Integer rowIntervalInt = crosstabUI.getRowInterval( );
		Integer columnIntervalInt =crosstabUI.getColumnInterval( );
		int rowInterval = -1;
		int columnInterval = -1;
		if(rowIntervalInt != null)
			rowInterval = rowIntervalInt.intValue();
		if(columnIntervalInt != null)
			columnInterval = columnIntervalInt.intValue();
		daCrosstab.setPageBreakOptions(rowInterval, columnInterval);	
	}
	
	public CrosstabFilterList getCrosstabFilterList( ) throws DAExecutionException
	{
		List<DAFilter> filterList = daCrosstab.getCrosstabFilterList( );
		return createCrosstabFilterList( filterList );
	} 
	
	/**
	 * Turns each model filter into a client filter carrying level name, measure name, ID,
	 * condition and type, with values converted to display form. For to-date operators the key's
	 * level name is set from the filter's level name. A null input list gives an object whose
	 * filter array is never set.
	 */
	private CrosstabFilterList createCrosstabFilterList( List<DAFilter> filterList ) throws DAExecutionException
	{
		CrosstabFilterList filterListCO = new CrosstabFilterList();
		
		CrosstabFilter filter = null;
		if ( filterList != null )
		{
			int filterListCOSize = filterList.size( );
			List<CrosstabFilter> filterArrayList = new ArrayList<CrosstabFilter>( filterListCOSize );
			
			for( DAFilter daFilter : filterList )
			{
				filter = new CrosstabFilter( );
				filter.setLevelName( daFilter.getLevelName( ) );
				filter.setMeasureName(daFilter.getMeasureName());
				filter.setId( daFilter.getId( ) );
				CrosstabFilterCondition filterCondition = daFilter.getCondition( ).toCrosstabFilterCondition( );
				filter.setCondition( filterCondition );
				
				if( DAFilterHelper.isDateTimeToDateOperator( filterCondition.getOperator( ) ) )
				{
					filterCondition.getKey( ).setLevelName( filter.getLevelName( ) );
				}
				
				filter.setType( daFilter.getCondition( ).getType( ) );
				
				// Convert filter condition value to client mode
				DAFilterHelper.convertDisplayValues( filter, daCrosstab );
				filterArrayList.add( filter );
			}
			
			CrosstabFilter[] filters = filterArrayList.toArray( new CrosstabFilter[filterListCOSize] );
			filterListCO.setCrosstabFilter( filters );
		}
		return filterListCO;
	}
	
	/**
	 * Groups filter IDs by owner, using sets so duplicate IDs are deleted once. All slicers share
	 * the single key "crosstab"; other filters go under their level name, or under their measure
	 * name when there is no level. A filter with neither is ignored. Column bindings are verified
	 * once, after all deletions.
	 */
	public void deleteFilters( CrosstabFilter[] filters ) throws DAExecutionException
	{
		Map<String, Set<String>> dimensionMap = new HashMap<String, Set<String>>( );
		Map<String, Set<String>> measureMap = new HashMap<String, Set<String>>( );
		Map<String, Set<String>> slicerMap = new HashMap<String, Set<String>>( );
		for ( CrosstabFilter filter : filters )
		{
			String name = filter.getLevelName( );
			Set<String> filteredList = null;
			if ( "slicer".equalsIgnoreCase( filter.getType( ) ) )
			{
				filteredList = slicerMap.get( "crosstab" );
				if ( filteredList == null )
				{
					filteredList = new HashSet<String>( );
					slicerMap.put( "crosstab", filteredList );
				}
			}
			else if ( name != null )
			{
				filteredList = dimensionMap.get( name );
				if ( filteredList == null )
				{
					filteredList = new HashSet<String>( );
					dimensionMap.put( name, filteredList );
				}
			}
			else
			{
				name = filter.getMeasureName( );
				if ( name != null )
				{
					filteredList = measureMap.get( name );
					if ( filteredList == null )
					{
						filteredList = new HashSet<String>( );
						measureMap.put( name, filteredList );
					}
				}
			}
			if ( filteredList != null )
			{
				filteredList.add( filter.getId( ) );
			}
		}

		for ( Map.Entry<String, Set<String>> entry : dimensionMap.entrySet( ) )
		{
			IDALevelView dimensionView = daCrosstab.getRequiredLevelView( entry.getKey( ) );
			for ( String filterId : entry.getValue( ) )
			{
				DAFilterHelper.deleteFilter( dimensionView, filterId );
			}
		}
		for ( Map.Entry<String, Set<String>> entry : measureMap.entrySet( ) )
		{
			IDAMeasureView measure = daCrosstab.getRequiredMeasureView( entry.getKey( ) );
			for ( String filterId : entry.getValue( ) )
			{
				DAFilterHelper.deleteFilter( measure, filterId );
			}
		}
		for ( Map.Entry<String, Set<String>> entry : slicerMap.entrySet( ) )
		{
			for ( String filterId : entry.getValue( ) )
				DAFilterHelper.deleteFilter( daCrosstab, filterId );
		}
		daCrosstab.verifyColumnBindings( );
	}
	
	/**
	 * Validates a non-blank level name against the cube and throws when the cube lacks it. Slicer
	 * clears then go to clearSlicerFilters; any other type, or a null filter, clears non-slicer
	 * filters. A null or level-less filter clears across the whole crosstab.
	 */
	public void clearFilters( CrosstabFilter filterParam )
			throws DAExecutionException {
		String filterType = filterParam != null ? filterParam.getType() : null;
		String levelName = null;
		if (filterParam != null) {
			CrosstabFilterCondition filterCondition = filterParam.getCondition();
			if (filterCondition != null) {
				CrosstabFilterConditionValue key = filterCondition.getKey();
				if (key != null) {
					levelName = key.getLevelName();
					if (levelName != null && levelName.trim().length() > 0) {
						String[] names = CubeUtil.splitLevelName(levelName);
						if (daCrosstab.getCube().findLevel(names[0],
								names[1]) == null) {
							throw new DAExecutionException(
									IDAConstants.EXCEPTION_LEVEL_NAME_INVALID,
									new Object[] { levelName });
						}
					}
				}
			}
		}

		if ("slicer".equalsIgnoreCase(filterType)) {
			clearSlicerFilters(levelName);
		} else {
			clearSimpleFilters(levelName);
		}
	}
	
	/**
	 * A blank level name targets the crosstab, every measure view and every row and column level
	 * view; otherwise only that level view. An owner that resolves to null is skipped. Every
	 * filter whose type is not "slicer" is deleted; the two boolean flags are passed through to
	 * the helper.
	 */
	private void clearSimpleFilters(String levelName) throws DAExecutionException {
		List<IDAFilterOwner> analyzerList = new ArrayList<IDAFilterOwner>();
		if (levelName != null && levelName.trim().length() > 0) {
			analyzerList.add(daCrosstab.getLevelView(levelName));
		} else {
			analyzerList.add(daCrosstab);
			int measureViewCount = daCrosstab.getMeasureCount();
			for (int i = 0; i < measureViewCount; ++i)
				analyzerList.add(daCrosstab.getMeasureView(i));
			analyzerList.addAll(daCrosstab.getLevelViews(
					ICrosstabConstants.ROW_AXIS_TYPE));
			analyzerList.addAll(daCrosstab.getLevelViews(
					ICrosstabConstants.COLUMN_AXIS_TYPE));
		}

		for (IDAFilterOwner analyzer : analyzerList) {
			if (analyzer == null)
				continue;
			DAFilterHelper.deleteFiltersBySelector(analyzer,
					new DAFilterHelper.FilterSelector() {
						public boolean match(
								FilterConditionElementHandle filterHandle) {
							return !"slicer"
									.equalsIgnoreCase(filterHandle.getType());
						}
					}, false, true);
		}
	}
	
	/**
	 * Deletes slicer filters on the crosstab: all of them when the level name is blank, otherwise
	 * those whose resolved expression text equals the level's slicer expression, such as
	 * dimension["Geo"]["Region"] for Geo/Region, or dataSetRow["Geo"] for a linked data model. A
	 * filter whose expression cannot be resolved is kept.
	 */
	private void clearSlicerFilters(final String levelName) throws DAExecutionException {
		DAFilterHelper.deleteFiltersBySelector(daCrosstab,
				new DAFilterHelper.FilterSelector() {
					public boolean match(
							FilterConditionElementHandle filterParam) {
						if (!"slicer"
								.equalsIgnoreCase(filterParam.getType()))
							return false;
						else if (levelName == null
								|| levelName.trim().length() <= 0)
							return true;

						boolean match = false;
						ExpressionHandle exprHandle = filterParam
								.getExpressionProperty("expr");
						try {
							String expr = DAExpressionUtil.getJsExpression(
									exprHandle, IBirtExpressionParser.BindingType.CUBE);
							String[] names = CubeUtil.splitLevelName(levelName);
							String fullLevelName = null;
							if (daCrosstab.isLinkedDataModel()) {
								fullLevelName = ExpressionUtil.createDataSetRowExpression(names[0]);
							} else {
								fullLevelName= ExpressionUtil.createJSDimensionExpression(
										names[0], names[1]);
							}
							if (expr != null && expr.equals(fullLevelName))
								match = true;
						} catch (DAExecutionException e) {
							// ignore
						}

						return match;
					}
				}, false, true);
	}
	
	/**
	 * Retargets the crosstab's filters to "DataSet" without updating all measure values.
	 */
	public void modifyFiltersOnSave() throws DAExecutionException {
		daCrosstab.modifyFiltersTarget("DataSet",
				false);
	}
	
	public void modifyFiltersOnSave(boolean updateAllMeasureValues)
			throws DAExecutionException {
		daCrosstab.modifyFiltersTarget("DataSet",
				updateAllMeasureValues);
	}
	
	public void modifyFiltersTarget(String targetName)
			throws DAExecutionException {
		daCrosstab.modifyFiltersTarget(targetName, false);
	}
	
	/**
	 * A null name leaves the cube unchanged; a name the design cannot resolve to a cube handle
	 * throws EXCEPTION_INVALID_CUBENAME.
	 */
	public void setCube(String cubeName) throws DAExecutionException {
		if (cubeName == null) {
			// if the cubeName is null, there is no need to call this function;
			// if cubeName is not null and DADesign can't find corresponding
			// CubeHandle, throw an exception.
			return;
		}

		DADesign da = new DADesign(design);
		CubeHandle cube = da.findCubeHandle(cubeName);

		if (cube == null)
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_INVALID_CUBENAME, null);

		daCrosstab.setCube(cube);
	}
	
	/**
	 * @param cube
	 * @throws DAExecutionException
	 */
	public void setCube(CubeHandle cube) throws DAExecutionException {
		if (cube != null) {
			daCrosstab.setCube(cube);
		}
	}
	
	public IDAAggregationCell getCrosstabAggregationCell( long referenceId ) throws DAExecutionException
	{
		return DACrosstabModelFactory.getAggregationCell(design, referenceId );
	}

	public List<List<?>> getAddingDimensionStructures( DimensionView dimensionViewParam ) throws DAExecutionException
	{
		return daCrosstab.getAddingDimensionStructures( dimensionViewParam );
	}

	public List<List<?>> getDimensionStructure( DimensionView dimensionViewParam ) throws DAExecutionException
	{
		return daCrosstab.getDimensionStructure( dimensionViewParam );
	}

	public List<String> getAllFullLevelNames( List<List<?>> structures ) throws DAExecutionException
	{
		return daCrosstab.getAllFullLevelNames( structures );
	}

	public List<String[]> extractCubeDataWithFilters( IDAContext context, List<List<?>> structures ) throws DAExecutionException
	{
		return daCrosstab.extractCubeDataWithFilters( context, structures );
	}

	public List<String[]> extractCubeData( IDAContext context, List<List<?>> structures,
			Set<SortCriteria> sortCriterias, int columns,Map<Object, String> formatsMap, boolean hasMember ) throws DAExecutionException
	{
		return daCrosstab.extractCubeData( context, structures, sortCriterias, columns,formatsMap,hasMember);
	}

	public Map<Object, String> prepareFormatter( List<String> layeredLevels, List<List<String>> extractCubeDataParam )
			throws DAExecutionException
	{
		return daCrosstab.prepareFormatter( layeredLevels, extractCubeDataParam );
	}

	public List<String[]> extractCubeData( IDAContext context, String query ) throws DAExecutionException
	{
		return daCrosstab.extractCubeData( context, query );
	}

	/**
	 * Returns null instead of failing when no model is bound.
	 */
	public IDACube getCube( ) throws DAExecutionException
	{
		if ( daCrosstab != null )
			return daCrosstab.getCube( );

		return null;
	}

	public IDACrosstab getCrosstab( )
	{
		return daCrosstab;
	}

	/**
	 * The theme goes to the chart view when the model returns one for true, otherwise to the
	 * crosstab.
	 */
	public void applyTheme( String themeName ) throws DAExecutionException
	{
		IDACrosstabChartView chartView = daCrosstab.getChartView( true );
		IDAReportItem item = chartView == null ? daCrosstab : chartView;
		item.applyTheme( themeName );
	}

	/**
	 * Lists the themes available to the chart view, or to the crosstab when there is none, as
	 * JSON. A "none" entry with a null name comes first; the result also holds the current theme's
	 * qualified name (or null) and whether a chart view is active. Library themes display a short
	 * name, except where it collides with another entry's display name.
	 */
	public JSONObject loadThemes( ) throws DAExecutionException
	{
		IDACrosstabChartView chartView = daCrosstab.getChartView( true );
		IDAReportItem currentReportItem = chartView == null ? daCrosstab
				: chartView;
		boolean isChartView = chartView != null;
		JSONArray themeArray = new JSONArray( );
		for ( ReportItemThemeHandle themeHandle : currentReportItem.getAvailableThemes( ) )
		{
			JSONObject theme = new JSONObject( );
			theme.put( "name", themeHandle.getQualifiedName( ) );
			String displayName = themeHandle.getDisplayLabel( );
			if ( themeHandle.getModule( ) instanceof Library )
			{
				theme.put( "fullDisplayName", displayName );
				// Library themes show their name without the library prefix, and the full label is
				// kept so it can be restored on a collision.
				displayName = StringUtil.extractName( displayName );
			}
			theme.put( "displayName", displayName );
			themeArray.add( theme );
		}
		
		// Use the full display name where short display names collide.
		for(Iterator themeIt = themeArray.iterator( ); themeIt.hasNext( ); )
		{
			JSONObject theme = (JSONObject) themeIt.next( );
			if( theme.containsKey( "fullDisplayName" ) )
			{
				String displayName = theme.getString( "displayName" );
				for(Iterator otherThemeIt = themeArray.iterator( ); otherThemeIt.hasNext( ); )
				{
					JSONObject otherTheme = (JSONObject) otherThemeIt.next( );
					if(otherTheme != theme && displayName.equals( otherTheme.getString( "displayName" ) ))
					{
						theme.put( "displayName", theme.getString( "fullDisplayName" ) );
						break;
					}
				}
			}
		}
		
		JSONObject nonTheme = new JSONObject( );
		nonTheme.put( "displayName", DAThemeHelper.getNoneThemeText( ) );
		nonTheme.put( "name", JSONNull.getInstance( ) );
		themeArray.add( 0, nonTheme );
		JSONObject result = new JSONObject( );
		result.put( "themes", themeArray );
		ReportItemThemeHandle crosstabTheme = currentReportItem.getElementHandle( )
				.getTheme( );
		result.put( "themeName", crosstabTheme == null
				? JSONNull.getInstance( )
				: crosstabTheme.getQualifiedName( ) );
		result.put( "isChartView", isChartView );
		return result;
	}

	public List<DAMemberValue> getDrillMemberValues( String levelName )
			throws DAExecutionException
	{
		return daCrosstab.getDrillMemberValues( levelName );
	}

	public List<DAMemberValue> getDrillMemberValues( int axisType )
			throws DAExecutionException
	{
		// The axis overload returns the crosstab view member values for that axis.
		return daCrosstab.getCrosstabViewMemberValues( axisType );
	}

	public DAMemberValue getFilterMemberValue( String levelName )
			throws DAExecutionException
	{
		return daCrosstab.getFilterMemberValue( levelName );
	}

	public DAMemberValue getFilterMemberValue( int axisType )
			throws DAExecutionException
	{
		return daCrosstab.getFilterMemberValue( axisType );
	}

	public void switchToChartView( DimensionValue rowDimension,
			DimensionValue columnDimension ) throws DAExecutionException
	{
		daCrosstab.switchToChartView( rowDimension, columnDimension );
	}

	public void switchToGridView( ) throws DAExecutionException
	{
		daCrosstab.switchToGridView( );
	}

	/**
	 * Throws EXCEPTION_NO_CHART_VIEW when there is no chart view to drop.
	 */
	public void dropChartView( ) throws DAExecutionException
	{
		IDACrosstabChartView chartView = daCrosstab.getChartView( true );
		if ( chartView != null )
			chartView.drop( );
		else
			throw new DAExecutionException( IDAConstants.EXCEPTION_NO_CHART_VIEW,
					null );
	}

	public Object getChartViewMetaData( ) throws JSONException,
			DAExecutionException
	{
		IDACrosstabChartView chartView = daCrosstab.getChartView( true );
		if ( chartView != null )
			return chartView.getBasicMetadata( );
		else
			throw new DAExecutionException( IDAConstants.EXCEPTION_NO_CHART_VIEW,
					null );
	}

	public boolean canSwitchToChartView( )
	{
		return daCrosstab.canSwitchToChartView( );
	}

	/**
	 * Updates the current chart view, which must exist, and then verifies column bindings, since
	 * the chart update can change which bindings are used.
	 */
	public void updateChartView( ChartProperties chartProperties,
			JSONObject jsonObject ) throws DAExecutionException
	{
		getRequiredCurrentChartView( ).update( chartProperties, jsonObject );
		// Verify column bindings.
		daCrosstab.verifyColumnBindings( );
	}

	public void fillChartViewMenuData( JSONObject jsonObject )
			throws DAExecutionException
	{
		getRequiredCurrentChartView( ).fillChartViewMenuData( jsonObject );
	}

	/**
	 * Shared guard for chart operations: returns the chart view the model gives for true, or
	 * throws EXCEPTION_NO_CHART_VIEW.
	 */
	private IDACrosstabChartView getRequiredCurrentChartView( )
			throws DAExecutionException
	{
		IDACrosstabChartView chartView = daCrosstab.getChartView( true );
		if ( chartView == null )
		{
			throw new DAExecutionException( IDAConstants.EXCEPTION_NO_CHART_VIEW,
					null );
		}
		return chartView;
	}

	public void changeChartViewMeasure( int seriesIndex, String measureName )
			throws DAExecutionException
	{
		getRequiredCurrentChartView( ).addOrUpdateValueSeries( seriesIndex,
				measureName );
	}

	/**
	 * Column bindings are verified after a value series is removed.
	 */
	public void removeChartViewValueSeries( int seriesIndex )
			throws DAExecutionException
	{
		getRequiredCurrentChartView( ).removeValueSeries( seriesIndex );
		// Verify column bindings.
		daCrosstab.verifyColumnBindings( );
	}

	/**
	 * The follow-up chain (aggregation cells, verify, chart sync, sorts, bindings) runs only when
	 * setLevelAttributes reports that the attribute list changed.
	 */
	public void setLevelViewAttributes( String levelName,
			LevelAttribute[] levelAttributes ) throws DAExecutionException
	{
		IDALevelView levelView = daCrosstab.getRequiredLevelView( levelName );
		boolean attributeListChanged = levelView.setLevelAttributes( levelAttributes );
		if ( attributeListChanged )
		{
			// Update aggregation cells.
			daCrosstab.updateAllAggregationCells( );
			// Verify crosstab all the cells.
			daCrosstab.verify( );
			// Sync chart
			syncChartView( );
			// Verify sorts after modifying crosstab
			daCrosstab.verifySorts( );
			// Verify column binding for any invalid column binding.
			daCrosstab.verifyColumnBindings( );
		}
	}

	public List<DALevelView> getBadLevelViewList( )
	{
		return daCrosstab.getBadLevelViewList( );
	}

	public Map<String, TextItemHandle> getHiddenTextItems( )
	{
		return daCrosstab.getHiddenTextItems( );
	}

	public void addHiddenTextItems( ) throws DAExecutionException
	{
		daCrosstab.addHiddenTextItems( );
	}

	/**
	 * With a null map, the crosstab's current hidden text items are used. For each entry the text
	 * item is dropped, its former container's hidden-text property cleared, and the binding stored
	 * under the same key in the available binding map dropped when present. A SemanticException
	 * stops the loop and is rethrown wrapped.
	 */
	public void removeHiddenTextItems( Map<String, TextItemHandle> hiddenTextItemHandles )
			throws DAExecutionException
	{
		if ( hiddenTextItemHandles == null )
			hiddenTextItemHandles = getHiddenTextItems( );
		Map availableBindingMap = daCrosstab.getAvailableBindingMap( );
		for ( Map.Entry<String, TextItemHandle> entry : hiddenTextItemHandles.entrySet( ) )
		{
			TextItemHandle textItemHandle = entry.getValue( );
			DAColumnBinding daColumnBinding = (DAColumnBinding) availableBindingMap.get( entry.getKey( ) );
			try
			{
				// The container is read before drop, because the dropped text item is no longer
				// attached to it.
				DesignElementHandle containerHandle = textItemHandle.getContainer( );
				textItemHandle.drop( );
				DACrosstabUtil.clearHiddenTextPropety( containerHandle );
				// Drop the column binding of the hidden text as well.
				if ( daColumnBinding != null )
				{
					daColumnBinding.getColumnBindingHandle( ).drop( );
				}
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}
	
	public List<IDADataItem> getAllMeasureDataItems( )
	{
		return daCrosstab.getAllMeasureDataItems( );
	}
	
	public String getEmptyCellValue( )
	{
		return daCrosstab.getEmptyCellValue( );
	}

	/**
	 * Passes the value, the item list and the sync flag straight to the model.
	 */
	public void setEmptyCellValue( String emptyCellValue, List<IDADataItem> allDataItems, boolean isSync )
			throws DAExecutionException
	{
		daCrosstab.setEmptyCellValue( emptyCellValue, allDataItems, isSync );

	}

	public boolean isChartView( )
	{
		return daCrosstab.isChartView( );
	}

	public boolean isLinkedDataModel( )
	{
		return daCrosstab.isLinkedDataModel();
	}
}
