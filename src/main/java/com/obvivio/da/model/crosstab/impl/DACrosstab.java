/*
 * Wraps one BIRT crosstab report item so the analysis layer can read it as schema objects and edit
 * its dimensions, levels, measures, totals, drills, filters and views. Read paths such as
 * getCrosstabInfo build Crosstab, DimensionView and MeasureView schema objects from the design
 * handles. Most structural edits follow one order: capture the level header cells and the cached
 * old measure binding map (plus grand-total flags for most of them), change the design through
 * CrosstabReportItemHandle, then re-synchronize computed-measure, subtotal and grand-total
 * bindings and the level header cells. The old and new measure binding maps are cached in the
 * thread-local context's DACachedMeasureData, so the first value computed in a context is reused.
 * The cube is resolved lazily and kept in a field, falling back to a cube built from the item's
 * linked data model.
 */
package com.obvivio.da.model.crosstab.impl;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.listener.DACrosstabUpdateListener;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.DimensionViewList;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.MeasureViewList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabUtil;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.UserPropertyDefnHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.metadata.BooleanPropertyType;
import org.eclipse.birt.report.model.metadata.StringPropertyType;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.model.crosstab.helper.DADrillHelper;
import com.obvivio.schemas.CrosstabDriller;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.LevelAttribute;
import com.obvivio.schemas.LevelAttributeList;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.LevelViewList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.MemberValueHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import com.obvivio.da.datatype.DACachedMeasureData;
import com.obvivio.da.model.IDAColumnBinding;
import com.obvivio.da.model.chart.impl.util.DAChartUtil;
import com.obvivio.da.model.crosstab.IDADimensionView;
import com.obvivio.da.model.crosstab.IDAMeasureView;
import com.obvivio.da.model.crosstab.helper.DACalculationHelper;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.schemas.MeasureGroup;
import java.util.Arrays;
import java.util.HashMap;
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.ComputedMeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.model.api.olap.MeasureGroupHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.datatype.DABoundDataColumn;
import com.obvivio.da.datatype.DACalculationInfo;
import com.obvivio.da.datatype.FormatConverter;
import com.obvivio.da.model.impl.DADataItem;
import com.obvivio.da.model.impl.DADesignElement;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.CrosstabAggregation;
import com.obvivio.schemas.Format;
import java.util.HashSet;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import com.obvivio.da.resource.DAMessages;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.engine.BreParser;
import com.obvivio.common.breparser.impl.AggregationMethodNode;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import java.util.LinkedList;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.da.datatype.DAFilter;
import com.obvivio.da.helper.DADataExtractionHelper;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;
import java.util.Collections;
import java.util.Comparator;
import com.obvivio.da.model.crosstab.IDAAggregationCell;
import com.obvivio.schemas.CalculationTypeInfo;
import com.obvivio.schemas.CalculationTypeList;
import java.util.Collection;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

/**
 * Represents a crosstab.
 */
final public class DACrosstab extends DACrosstabItem implements IDACrosstab,
		IDAConstants {

    /**
     * crosstab core handle
     */
	@Deprecated
	private CrosstabReportItemHandle crosstabHandle = null;

	/**
	 * Filled lazily by getCube and then reused; it stays null when the crosstab has neither a cube
	 * nor a linked data model, in which case getCube looks again on its next call.
	 */
	private DACube cube = null;

	/**
	 * Created on first use in getBirtExpressionParser with the context locale and then reused;
	 * each call still asks it for a new parser over the current binding types.
	 */
	private BirtExpressionParserFactory birtExpressionParserFactory = null;

	/**
	 * Charts found inside the crosstab by DACrosstabUtil.findCharts; checkCharts fills it only
	 * while null, and removeUnusedColumnBindings resets it to null so the list is searched again
	 * before bindings are checked.
	 */
	private List<ExtendedItemHandle> charts = null;

	/**
	 * Only stored and returned by setNeedCheckLevelView and isNeedCheckLevelView in this class; it
	 * starts as true.
	 */
	private boolean needCheckLevelView = true;

	/**
	 * Starts as true and acts as the fallback value; isUseDefaultHyperlink overwrites it with the
	 * "__DA_USE_DEFAULT_HYPERLINK" user property whenever that property is defined and holds a
	 * Boolean.
	 */
	private boolean useDefaultHyperlink = true;

	/**
	 * The deprecated crosstabHandle field is kept as well as the handle passed to the superclass,
	 * and most methods in this class work through it directly.
	 */
	public DACrosstab(ReportDesignHandle designHandle,
			CrosstabReportItemHandle crosstabHandle) {
		super(designHandle, crosstabHandle);

		this.crosstabHandle = crosstabHandle;

		// The update listener is held by CrosstabUtil through static calls, not by this object, so
		// it is installed only when none is registered yet; a later DACrosstab leaves the existing
		// listener, built with an earlier design handle and crosstab, in place.
		if (CrosstabUtil.getCrosstabUpdateListener( ) == null ) {
			// 设置 Crosstab 更新监听器
			CrosstabUtil.setCrosstabUpdateListener( new DACrosstabUpdateListener( designHandle, this, useDefaultHyperlink ) );
		}
		
		// checkCharts must run first so that the charts list is filled before the delete-chart
		// listener is attached to those charts.
		checkCharts( );

		DACrosstabUtil.createDeleteChartListener( charts, crosstabHandle );
	}

	/**
	 * Defines the boolean user property and writes the current field value only when the
	 * definition is missing; an existing property keeps its stored value. Both checked exceptions
	 * are swallowed, so a failed definition simply leaves the property absent.
	 */
	private void createUseDefaultHyperlinkProperty() {
		try {
			UserPropertyDefnHandle handle = this.designElementHandle
					.getUserPropertyDefnHandle( "__DA_USE_DEFAULT_HYPERLINK" );
			if ( handle == null ) {
				this.createUserPropertyDefn(
						"__DA_USE_DEFAULT_HYPERLINK",
						new BooleanPropertyType( ) );
				this.designElementHandle.setBooleanProperty(
						"__DA_USE_DEFAULT_HYPERLINK",
						useDefaultHyperlink );
			}
		} catch (DAExecutionException e) {
			// do nothing
		} catch (SemanticException e) {
			// do nothing
		}
	}

	/**
	 * Resolves the cube once and caches it; a linked-data-model cube handle is created through
	 * ElementFactoryEx when the crosstab has no cube of its own, and a SemanticException from that
	 * step is wrapped.
	 */
	@Override
	public DACube getCube() throws DAExecutionException {
		if ( cube == null ) {
			CubeHandle cubeHandle = crosstabHandle.getCube( );
			if ( cubeHandle == null ) {
				// check if in model driven mode
				LinkedDataModelHandle linkedDataModel = ReportItemHandleEx
						.getLinkedDataModel( (ReportItemHandle) designElementHandle );
				if ( linkedDataModel != null ) {
					try {
						cubeHandle = ElementFactoryEx
								.newLinkedDataModelCubeHandle(designElementHandle.getElementFactory( ), linkedDataModel );
					} catch (SemanticException e) {
						throw new DAExecutionException( e );
					}
				}
			}
			// A null handle here means neither source produced a cube, so the method returns null
			// and leaves the field empty for a later attempt.
			if ( cubeHandle != null ) {
				cube = new DACube( designHandle, cubeHandle );
			}
		}
		return cube;
	}

	@Override
	public CrosstabReportItemHandle getCrosstabHandle() {
		return crosstabHandle;
	}

	/**
	 * Builds a fresh Crosstab schema object from the current design; deep only adds the cube
	 * description, every other field is collected in both modes.
	 */
	@Override
	public Crosstab getCrosstabInfo(boolean deep)
			throws DAExecutionException {
		Crosstab crosstab = new Crosstab( );
		crosstab.setId( crosstabHandle.getCrosstabHandle( ).getID( ) );
		crosstab.setMeasureDirection( getMeasureDirection( ) );
		crosstab.setEmptyCellValue( getEmptyCellValue( ) );
		crosstab.setCubeName( crosstabHandle.getCubeName( ) );
		crosstab.setShowMeasureHeader( !crosstabHandle.isHideMeasureHeader( ) );
		crosstab.setUseDefaultHyperlink( this.isUseDefaultHyperlink( ) );
		// Page breaks are reported as enabled when either interval is positive, and each interval
		// is set only when positive. For example row 20 and column 0 give enablePageBreak TRUE,
		// rowInterval 20 and no column interval.
		int pbri = this.getPageBreakRowInterval( );
		int pbci = this.getPageBreakColumnInterval( );
		if ( pbri > 0 || pbci > 0 ) {
			crosstab.setEnablePageBreak( Boolean.TRUE );
			if ( pbri > 0 ) {
				crosstab.setRowInterval( pbri );
			}
			if ( pbci > 0 ) {
				crosstab.setColumnInterval( pbci );
			}
		} else {
			crosstab.setEnablePageBreak( Boolean.FALSE );
		}

		if ( deep ) {
			IDACube cube = getCube( );
			if ( cube != null ) {
				crosstab.setCube( cube.getCubeInfo( ) );
			}
		}

		// Axis 0 is the row axis and axis 1 the column axis throughout this class, so rows and
		// mirror levels are read with 0 and columns with 1.
		crosstab.setCalculationTypes( getCalculationTypes( ) );
		crosstab.setRows( getDimensionViewList( 0 ) );
		String rowMirroredStartingLevel = getMirrorStartingLevel( 0 );
		if ( rowMirroredStartingLevel != null ) {
			crosstab.setRowMirrorStartingLevel( rowMirroredStartingLevel );
		}
		crosstab.setColumns( getDimensionViewList( 1 ) );
		String columnMirroredStartingLevel = getMirrorStartingLevel( 1 );
		if ( columnMirroredStartingLevel != null ) {
			crosstab.setColumnMirrorStartingLevel( columnMirroredStartingLevel );
		}
		crosstab.setMeasures( getMeasureViewList( ) );
		
		// Collect crosstab grand total cell
		DACrosstabCell rowGrandTotalCell = getGrandTotalHeaderCell( 0 );
		if ( rowGrandTotalCell != null ) {
			crosstab.setRowGrandTotalCellIid( rowGrandTotalCell.getIid( )  );
		}
		DACrosstabCell colGrandTotalCell = getGrandTotalHeaderCell( 1 );
		if ( colGrandTotalCell != null ) {
			crosstab.setColumnGrandTotalCellIid( colGrandTotalCell.getIid( ) );
		}

		// The grand totals location falls back in order: the row view's location, then the column
		// view's, then the stored "__DA_GRANDTOTALS_DISPLAY_OPTION" user property. A crosstab
		// without a row view yields null on axis 0 and uses the column view.
		String location = getGrandTotalsLocation( 0 );
		if ( location == null ) {
			location = getGrandTotalsLocation( 1 );
		}
		if ( location == null ) {
			location = getGrandTotalsDisplayOption( );
		}
		if ( location != null ) {
			crosstab.setGrandTotalsDisplay( location );
		}
		
		// Subtotals follow the same fallback: the first level view on the row axis with a non-null
		// aggregation header location, then the column axis, then the stored subtotal display
		// option.
		location = getFirstSubTotalsLocation( 0 );
		if ( location == null ) {
			location = getFirstSubTotalsLocation( 1 );
		}
		if ( location == null ) {
			location = getSubtotalsDisplayOption( );
		}
		if ( location != null ) {
			crosstab.setSubtotalsDisplay( location );
		}
		// Extra layout facts travel as one JSON string in the metadata field rather than as typed
		// schema fields.
		JSONObject metadata = new JSONObject( );
		// Collect whether crosstab row axis has level header
		metadata.put( "hasRowLevelHeader", DACrosstabUtil
				.hasLevelHeader( getReportItem( ), 0 ) );
		// Collect whether crosstab column axis has level header
		metadata.put( "hasColumnLevelHeader", DACrosstabUtil
				.hasLevelHeader( getReportItem( ), 1 ) );
		metadata.put( "hasOneLevelHeader",
				DACrosstabUtil.hasOneLevelHeader( getReportItem( ) ) );
		// Collect crosstab row-axis level header cells iid
		List<?> rowHeaderCellIids = DACrosstabUtil.getLevelHeaderCellIids( getReportItem( ), 0 );
		// The iid arrays are added only when non-empty, so a reader must treat a missing key the
		// same as an empty list.
		if ( rowHeaderCellIids.size( ) > 0 ) {
			JSONArray rowHCIArr = new JSONArray( );
			for ( Object iid : rowHeaderCellIids ) {
				rowHCIArr.add( iid );
			}
			metadata.put( "rowLevelHeaderCellIids", rowHCIArr );
		}
		// Collect crosstab column-axis level header cells iid
		List<?> columnHeaderCellIids = DACrosstabUtil.getLevelHeaderCellIids( getReportItem( ), 1 );
		if ( columnHeaderCellIids.size( ) > 0 ) {
			JSONArray colHCIArr = new JSONArray( );
			for ( Object iid : columnHeaderCellIids ) {
				colHCIArr.add( iid );
			}
			metadata.put( "columnLevelHeaderCellIids", colHCIArr );
		}
		// Collect max Drill Size
		metadata.put( "maxDrillSize", getMaxDrillSize( ) );
		// Collect Cell Size
		metadata.put( "cellSize", getCellSize( ) );
		metadata.put( "cellSizeUnit", getCellSizeUnit( ) );

		// The metadata holds level header flags, level header cell iids, the maximum drill size
		// and the cell size with its unit.
		crosstab.setMetadata( metadata.toString( ) );

		return crosstab;
	}

	/**
	 * Uses the crosstab's "__DA_MAX_DRILL_SIZE" property when it is set and non-empty, otherwise
	 * the context default; a non-numeric property value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	@Override
	public int getMaxDrillSize() {
		Object cussizeo = getCrosstabHandle( ).getCrosstabHandle( )
				.getProperty( "__DA_MAX_DRILL_SIZE" );
		int maxDrillElementSize;
		if ( cussizeo == null || cussizeo.toString( ).isEmpty( ) ) {
			maxDrillElementSize = DAThreadLocal.getContext( )
					.getMaxDrillSize( );
		} else {
			maxDrillElementSize = Integer.parseInt( cussizeo.toString( ) );
		}
		return maxDrillElementSize;
	}
	
	/**
	 * Falls back to 120 when "__DA_CELL_SIZE" is unset or empty; a set value is parsed as a
	 * double, so "80" gives 80.0 and a non-numeric text throws NumberFormatException.
	 */
	public double getCellSize() {
		Object cussizeo = getCrosstabHandle( ).getCrosstabHandle( )
				.getProperty( "__DA_CELL_SIZE" );
		double cellSize = 120;
		if ( cussizeo != null && !cussizeo.toString( ).isEmpty( ) ) {
			cellSize = Double.parseDouble( cussizeo.toString( ) );
		}
		return cellSize;
	}
	
	/**
	 * Falls back to "px" when "__DA_CELL_SIZE_UNIT" is unset or empty; any other text is returned
	 * unchanged, without checking it is a known unit.
	 */
	public String getCellSizeUnit() {
		Object cussizeo = getCrosstabHandle( ).getCrosstabHandle( )
				.getProperty( "__DA_CELL_SIZE_UNIT" );
		String cellSizeUnit = "px";
		if ( cussizeo != null && !cussizeo.toString( ).isEmpty( ) ) {
			cellSizeUnit = cussizeo.toString( );
		}
		return cellSizeUnit;
	}

	@Override
	public String getMeasureDirection() {
		return crosstabHandle.getMeasureDirection( );
	}

	@Override
	public String getEmptyCellValue() {
		return crosstabHandle.getEmptyCellValue( );
	}

	/**
	 * Reads the raw "mirrorStartingLevel" property from the axis view's model handle; null is
	 * returned both when the axis has no view and when the property is unset.
	 */
	@Override
	public String getMirrorStartingLevel(int axis)
			throws DAExecutionException {
		CrosstabViewHandle crosstabViewHandle = getCrosstabView( axis );
		if ( crosstabViewHandle != null ) {
			return (String) crosstabViewHandle.getModelHandle( )
					.getProperty( "mirrorStartingLevel" );
		}
		return null;
	}

	/**
	 * Blank input counts as clearing: "   " becomes null. The design is written only when the
	 * value really changes, but the map rules are rebuilt when it changed or when reQuery is true.
	 */
	@Override
	public void setEmptyCellValue(String emptyCellValue,
			List<IDADataItem> dataItems, boolean reQuery)
			throws DAExecutionException {
		try {
			boolean valueChanged = false;
			if ( emptyCellValue != null
					&& emptyCellValue.trim( ).length( ) <= 0 ) {
				emptyCellValue = null;
			}
			String oldEmptyCellValue = getEmptyCellValue( );
			// Setting null when the old value is already null, or the same text again, leaves
			// valueChanged false so no rules are rebuilt unless reQuery asks for it.
			if ( emptyCellValue == null ) {
				if ( oldEmptyCellValue != null ) {
					crosstabHandle.setEmptyCellValue( null );
					valueChanged = true;
				}
			} else {
				if ( !emptyCellValue.equals( oldEmptyCellValue ) ) {
					crosstabHandle.setEmptyCellValue( emptyCellValue );
					valueChanged = true;
				}
			}

			if ( valueChanged || reQuery ) {
				// A null or empty list means every data item in every measure cell and aggregation
				// cell of this crosstab gets the rule.
				if ( dataItems == null || dataItems.size( ) <= 0 ) {
					dataItems = getAllMeasureDataItems( );
				}
				// Each item's old rule is removed before the new one is applied, so repeated calls
				// do not stack rules; with a null value the new rule is applied with null.
				for ( IDADataItem dataItem : dataItems ) {
					dataItem.removeEmptyCellValueMapRule( );
					// add rule
					dataItem.applyEmptyCellValueMapRule(emptyCellValue );
				}
			}

		} catch (SemanticException e) {
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Does nothing when the axis has no view. A null name clears the mirrored starting level; a
	 * name that does not resolve makes getRequiredLevelView throw instead of clearing.
	 */
	@Override
	public void setMirrorStartingLevel(int axis, String levelFullName)
			throws DAExecutionException {
		CrosstabViewHandle crosstabViewHandle = getCrosstabView( axis );
		if ( crosstabViewHandle != null ) {
			try {
				if ( levelFullName != null ) {
					IDALevelView levelView = getRequiredLevelView(
							levelFullName );
					if ( levelView != null ) {
						crosstabViewHandle.setMirroredStartingLevel( levelView.getCubeLevel( ) );
						return;
					}
				}
				crosstabViewHandle.setMirroredStartingLevel( null );
			} catch (SemanticException e) {
				throw new DAExecutionException( e );
			}
		}
	}

	/**
	 * The header axis is the axis the measures run along: with direction "vertical" axis 0 returns
	 * true, otherwise axis 1 does. For example "horizontal" and axisType 1 gives true.
	 */
	public boolean isHeaderAxisType(int axisType) {
		return axisType == ( getMeasureDirection( )
				.equals( "vertical" ) ? 0
				: 1 );
	}

	/**
	 * The user property wins when it is defined and holds a Boolean, and its value is also copied
	 * into the field; otherwise the last value stored in the field is returned.
	 */
	@Override
	public boolean isUseDefaultHyperlink() {
		UserPropertyDefnHandle handle = this.designElementHandle
				.getUserPropertyDefnHandle(
						"__DA_USE_DEFAULT_HYPERLINK" );
		if ( handle != null ) {
			Object tempHyperLink = this.designElementHandle
					.getProperty( "__DA_USE_DEFAULT_HYPERLINK" );
			if ( tempHyperLink != null && tempHyperLink instanceof Boolean ) {
				this.useDefaultHyperlink = (Boolean) tempHyperLink;
			}
		}
		return this.useDefaultHyperlink;
	}

	/**
	 * The field is set first so that createUseDefaultHyperlinkProperty writes the new value when
	 * it has to define the property; the explicit set afterwards covers a property that already
	 * existed.
	 */
	@Override
	public void setUseDefaultHyperlink(boolean useDefaultHyperlink) {
		this.useDefaultHyperlink = useDefaultHyperlink;
		this.createUseDefaultHyperlinkProperty( );
		try {
			this.designElementHandle.setBooleanProperty(
					"__DA_USE_DEFAULT_HYPERLINK",
					useDefaultHyperlink );
		} catch (SemanticException e) {
			// do nothing
		}
		// The registered listener is cast to DACrosstabUpdateListener, which is the type this
		// class installs, and receives the new flag so later crosstab updates use it.
		DACrosstabUpdateListener listener = (DACrosstabUpdateListener) CrosstabUtil
				.getCrosstabUpdateListener( );
		if ( listener != null ) {
			listener.setUseDefaultHyperlink( useDefaultHyperlink );
		}
	}

	/**
	 * The schema array is sized by the dimension count of the axis and filled by position, so
	 * index i in the list is dimension i of that axis.
	 */
	private DimensionViewList getDimensionViewList(int axisType)
			throws DAExecutionException {
		int dimensionViewCount = crosstabHandle.getDimensionCount( axisType );
		DimensionViewList dimensionViewList = new DimensionViewList(
				new DimensionView[dimensionViewCount] );
		for ( int i = 0; i < dimensionViewCount; i++ ) {
			DimensionViewHandle dimensionViewHandle = crosstabHandle
					.getDimension( axisType, i );
			DADimensionView dimensionView = new DADimensionView(
					designHandle, dimensionViewHandle );
			dimensionViewList.setDimensionView( i, dimensionView.getView( ) );
		}
		return dimensionViewList;
	}

	/**
	 * The inner-most level views of both axes and the available bindings are looked up once and
	 * shared by every measure's view, instead of being recomputed per measure.
	 */
	private MeasureViewList getMeasureViewList() throws DAExecutionException {
		int measureViewCount = crosstabHandle.getMeasureCount( );
		DALevelView rowAxisInnerMostLevelView = getInnerMostLevelView( 0 );
		DALevelView colAxisInnerMostLevelView = getInnerMostLevelView( 1 );
		List availableBindings = getAvailableBindings( );
		MeasureViewList measureViewList = new MeasureViewList(
				new MeasureView[measureViewCount] );
		for ( int i = 0; i < measureViewCount; i++ ) {
			MeasureViewHandle measureViewHandle = crosstabHandle.getMeasure( i );
			DAMeasureView measureView = new DAMeasureView(
					designHandle, measureViewHandle );
			measureViewList.setMeasureView( i,
					measureView.getView( rowAxisInnerMostLevelView,
							colAxisInnerMostLevelView, availableBindings ) );
		}
		return measureViewList;
	}

	/**
	 * Throws when there are no measures. A null or "horizontal" direction becomes "vertical",
	 * "vertical" becomes "horizontal", and any other stored text is left as it is.
	 */
	@Override
	public void switchMeasureDirection() throws DAExecutionException {
		if ( getMeasureCount( ) <= 0 ) {
			throw new DAExecutionException( IDAConstants.EXCEPTION_NO_CROSSTAB_MEASURE_VIEWS, null );
		}

		try {
			String measureDirection = getMeasureDirection( );
			if ( measureDirection == null || "horizontal"
					.equalsIgnoreCase( measureDirection ) ) {
				crosstabHandle
						.setMeasureDirection( "vertical" );
			} else if ( "vertical"
					.equalsIgnoreCase( measureDirection ) ) {
				crosstabHandle
						.setMeasureDirection( "horizontal" );
			}
		} catch (SemanticException e) {
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Does nothing when there are no measures or the direction is null. Level header cells are
	 * captured before the change and synchronized after it, even when an unknown direction leaves
	 * the property untouched.
	 */
	@Override
	public void setMeasureDirection(String direction) throws DAExecutionException {
		if ( getMeasureCount( ) > 0 && direction != null ) {
			try {

				Map oldLevelHeaderCells = DACrosstabUtil
						.getLevelHeaderCells( crosstabHandle, true );

				if ( "horizontal"
						.equalsIgnoreCase( direction ) ) {
					crosstabHandle
							.setMeasureDirection( "horizontal" );
				} else if ( "vertical"
						.equalsIgnoreCase( direction ) ) {
					crosstabHandle
							.setMeasureDirection( "vertical" );
				}

				DACrosstabUtil.synchronizeLevelHeader( crosstabHandle,
						oldLevelHeaderCells );

			} catch (SemanticException e) {
				throw new DAExecutionException( e );
			}
		}
	}

	/**
	 * Clearing first means an interval of zero or less leaves that axis without page breaks
	 * instead of keeping an old interval; the enable flag becomes true when either interval is
	 * positive.
	 */
	@Override
	public void setPageBreakOptions(int rowPageInterval,
			int columnPageInterval) throws DAExecutionException {

		// clear
		clearPageBreakOptions( );

		if ( rowPageInterval > 0 ) {
			try {
				this.crosstabHandle.setRowPageBreakInterval( rowPageInterval );
				this.setPageBreakUserProperty( true );
			} catch (SemanticException e) {
				throw new DAExecutionException( e );
			}
		}
		if ( columnPageInterval > 0 ) {
			try {
				this.crosstabHandle.setColumnPageBreakInterval(
						columnPageInterval );
				this.setPageBreakUserProperty( true );
			} catch (SemanticException e) {
				throw new DAExecutionException( e );
			}
		}
	}

	/**
	 * Clears both intervals from the design element and sets the enable user property to false; a
	 * SemanticException from clearing is wrapped.
	 */
	@Override
	public void clearPageBreakOptions() throws DAExecutionException {
		try {
			this.designElementHandle.clearProperty(
					"rowPageBreakInterval" );
			this.designElementHandle.clearProperty(
					"columnPageBreakInterval" );
			this.setPageBreakUserProperty( false );
		} catch (SemanticException e) {
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Defines the "__DA_ENABLE_PAGEBREAK" boolean user property on demand and writes the value;
	 * failures are swallowed so page break setup never fails on this flag.
	 */
	private void setPageBreakUserProperty(boolean value) {
		try {
			UserPropertyDefnHandle handle = this.designElementHandle
					.getUserPropertyDefnHandle(
							"__DA_ENABLE_PAGEBREAK" );
			if ( handle == null ) {
				this.createUserPropertyDefn(
						"__DA_ENABLE_PAGEBREAK",
						new BooleanPropertyType( ) );
			}
			this.designElementHandle.setBooleanProperty(
					"__DA_ENABLE_PAGEBREAK", value );
		} catch (DAExecutionException e) {
			// do nothing
		} catch (SemanticException e) {
			// do nothing
		}
	}

	@Override
	public int getPageBreakRowInterval() {
		return this.crosstabHandle.getRowPageBreakInterval( );
	}

	@Override
	public int getPageBreakColumnInterval() {
		return this.crosstabHandle.getColumnPageBreakInterval( );
	}

	/**
	 * Only "before" and "after" are accepted, case-insensitively; any other text is ignored
	 * without an error. The lowercase input is stored as a user property so it can be read back by
	 * the display option getters.
	 */
	@Override
	public void setTotalsDisplayOptions(String grandTotalsDisplayOption,
			String subtotalsDisplayOption) throws DAExecutionException {
		if ( grandTotalsDisplayOption != null ) {
			String value = null;
			boolean setProperty = false;
			if ( grandTotalsDisplayOption
					.equalsIgnoreCase( "before" ) ) {
				value = "before";
				setProperty = true;
			} else if ( grandTotalsDisplayOption
					.equalsIgnoreCase( "after" ) ) {
				value = "after";
				setProperty = true;
			}
			// The grand total location is written to both axis views that exist, so one option
			// governs row and column grand totals alike.
			if ( setProperty ) {
				try {
					CrosstabViewHandle crosstabViewHandle = getCrosstabView( 0 );
					if ( crosstabViewHandle != null ) {
						crosstabViewHandle.setGrandTotalLocation( value );
					}
					crosstabViewHandle = getCrosstabView( 1 );
					if ( crosstabViewHandle != null ) {
						crosstabViewHandle.setGrandTotalLocation( value );
					}
				} catch (SemanticException e) {
					throw new DAExecutionException( e );
				}
				// add user property
				this.setStrUserProperty(
						"__DA_GRANDTOTALS_DISPLAY_OPTION",
						grandTotalsDisplayOption.toLowerCase( ) );
			}
		}
		if ( subtotalsDisplayOption != null ) {
			String value = null;
			boolean setProperty = false;
			if ( subtotalsDisplayOption
					.equalsIgnoreCase( "before" ) ) {
				value = "before";
				setProperty = true;
			} else if ( subtotalsDisplayOption
					.equalsIgnoreCase( "after" ) ) {
				value = "after";
				setProperty = true;
			}
			if ( setProperty ) {
				// getLevelViewHandles builds a new list each call, so adding the column handles to
				// it does not touch any design list; every level view on both axes gets the
				// subtotal location.
				List<LevelViewHandle> levelViewHandleList = getLevelViewHandles( 0 );
				levelViewHandleList
						.addAll( getLevelViewHandles( 1 ) );
				for ( LevelViewHandle levelViewHandle : levelViewHandleList ) {
					try {
						levelViewHandle.setAggregationHeaderLocation( value );
					} catch (SemanticException e) {
						throw new DAExecutionException( e );
					}
				}
				this.setStrUserProperty(
						"__DA_SUBTOTALS_DISPLAY_OPTION",
						subtotalsDisplayOption.toLowerCase( ) );
			}
		}
	}

	/**
	 * Defines the string user property when missing and then writes it; a SemanticException from
	 * the write is wrapped, while a definition failure propagates from createUserPropertyDefn.
	 */
	private void setStrUserProperty(String propertyName, String value)
			throws DAExecutionException {
		UserPropertyDefnHandle handle = this.designElementHandle
				.getUserPropertyDefnHandle( propertyName );
		if ( handle == null ) {
			this.createUserPropertyDefn( propertyName,
					new StringPropertyType( ) );
		}
		try {
			this.designElementHandle.setStringProperty( propertyName, value );
		} catch (SemanticException e) {
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Boolean counterpart of setStrUserProperty: defines the property on demand and wraps a failed
	 * write.
	 */
	@Override
	public void setBooleanUserProperty(String propertyName, boolean value)
			throws DAExecutionException {
		UserPropertyDefnHandle handle = this.designElementHandle
				.getUserPropertyDefnHandle( propertyName );
		if ( handle == null ) {
			this.createUserPropertyDefn( propertyName,
					new BooleanPropertyType( ) );
		}
		try {
			this.designElementHandle.setBooleanProperty( propertyName, value );
		} catch (SemanticException e) {
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Returns the stored option only when it is a defined String user property, otherwise null.
	 */
	@Override
	public String getGrandTotalsDisplayOption() {
		return this
				.getStrUserPropertyValue( "__DA_GRANDTOTALS_DISPLAY_OPTION" );
	}

	/**
	 * Returns null when the axis has no view or the view lookup fails; lookup errors are swallowed
	 * rather than rethrown.
	 */
	@Override
	public String getGrandTotalsLocation(
			int axis) {
		String result = null;
		try {
			CrosstabViewHandle crosstabViewHandle = this
					.getCrosstabView( axis );
			if ( crosstabViewHandle != null ) {
				result = crosstabViewHandle.getGrandTotalLocation( );
			}
		} catch (DAExecutionException e) {
			// do nothing
		}
		return result;
	}

	/**
	 * Scans level views in axis order, outer dimension and outer level first, and returns the
	 * first non-null aggregation header location, or null if none has one.
	 */
	private String getFirstSubTotalsLocation(
			int axisType) {
		String result = null;
		List<LevelViewHandle> levelViewHandleList = getLevelViewHandles(
				axisType );
		for ( LevelViewHandle levelViewHandle : levelViewHandleList ) {
			result = levelViewHandle.getAggregationHeaderLocation( );
			if ( result != null ) {
				break;
			}
		}
		return result;
	}

    /**
     * Returns the stored subtotal option under the same rules as getGrandTotalsDisplayOption.
     */
    @Override
    public String getSubtotalsDisplayOption()
    {
        return getStrUserPropertyValue("__DA_SUBTOTALS_DISPLAY_OPTION");
    }
    
    /**
     * Returns null for a null name, an undefined user property, or a value that is not a String.
     */
    private String getStrUserPropertyValue(String propName){
    	if(propName != null){
    		 if(designElementHandle.getUserPropertyDefnHandle(propName)!= null){
             	Object obj = designElementHandle.getProperty(propName);
             	if(obj != null && obj instanceof String){
             		return (String)obj;
             	}
             }            
    	}
    	return null;
    }
    
    /**
     * Boolean counterpart of getStrUserPropertyValue: null unless the property is defined and
     * holds a Boolean.
     */
    private Boolean getBooleanUserPropertyValue(String propName){
    	if(propName != null){
    		 if(designElementHandle.getUserPropertyDefnHandle(propName)!= null){
             	Object obj = designElementHandle.getProperty(propName);
             	if(obj != null && obj instanceof Boolean){
             		return (Boolean)obj;
             	}
             }            
    	}
    	return null;
    }

    /**
     * Level header cells are captured before the pivot and synchronized afterwards, because
     * swapping the axes moves the cells they sit in.
     */
    @Override
    public void pivot() throws DAExecutionException
    {
        Map<String, DesignElementHandle> levelHeaderCells = DACrosstabUtil.getLevelHeaderCells(crosstabHandle, true);
        DACrosstabUtil.pivotCrosstab(this.designHandle, crosstabHandle);
        DACrosstabUtil.synchronizeLevelHeader(crosstabHandle, levelHeaderCells);
    }

    /**
     * Drills one dimension up or down for each given member; nothing happens when there are no
     * members.
     */
    @Override
    public void drillN(CrosstabDriller drillerN) throws DAExecutionException
    {
        String dimName = drillerN.getDimension();
        // The dimension must currently be on an axis, otherwise getRequiredCrosstabView throws
        // before anything changes.
        CrosstabViewHandle cvHandle = getRequiredCrosstabView(dimName);

        CrosstabMemberValue[] crosstabMems = null;
        if (drillerN.getMembers() != null)
        {
            crosstabMems = drillerN.getMembers().getMember();
        }

        if (crosstabMems == null || crosstabMems.length <= 0)
        {
            return;
        }
        
        // In a linked data model the drillers of the whole axis view are collected (null dimension
        // name); otherwise only those of the named dimension.
        boolean isLinkedModel = isLinkedDataModel();

        //get driller
        List<MemberValueHandle> drillers = DADrillHelper.getDrillerHandles(
        			cvHandle, isLinkedModel ? null : dimName);

        // drill up
        if ("DrillUp".equalsIgnoreCase(drillerN.getType().getValue()))
        {
            for (CrosstabMemberValue mb : crosstabMems)
            {
                List<CrosstabMemberValue> allMems = new ArrayList<CrosstabMemberValue>();
                // Only members without a condition are expanded into individual members; a member
                // with a condition keeps the empty list and is skipped.
                if (mb.getCondition() == null)
                {
                    allMems = DADrillHelper.parseCrosstabMember(mb);
                }
                for (CrosstabMemberValue crosstabMem : allMems)
                {
                    DADrillHelper.updateDrillUp(getCube(), cvHandle, drillers,crosstabMem);
                }
            }
            return;
        }

        // drill down n level
        for (CrosstabMemberValue crosstabMem : crosstabMems)
        {
            List<CrosstabMemberValue> crossElems = new ArrayList<CrosstabMemberValue>();

            // Same rule as for drill up: conditional members produce no drill elements and are
            // skipped.
            if (crosstabMem.getCondition() == null)
            {
                crossElems = DADrillHelper.parseCrosstabMember(crosstabMem);
            }
            
            for (CrosstabMemberValue drillElem : crossElems)
            {
            	// Linked data models drill across the whole axis and may add a new dimension;
            	// otherwise the drill stays within the named dimension.
            	if (isLinkedModel) {
            		drillDownNForLinkedDataModel(cvHandle, drillers, drillElem);
            	} else {
            		drillDownN(cvHandle, dimName, drillers, drillElem);
            	}
               
            }
            

        }

    }
    
	private void drillDownNForLinkedDataModel(CrosstabViewHandle cvHandle,
			List<MemberValueHandle> drillers,
			CrosstabMemberValue drillElem) throws DAExecutionException  {
		
		// Drill-down for a linked data model, working on all level views of the axis rather than
		// on one dimension.
		String lastDrilledLevelName = drillElem.getLevelName();
        String parentLevel = DADrillHelper.findLastLevel(drillElem);
 
        //check if parentLevel is the last level in view
        List<DALevelView> levelViews = getLevelViews(cvHandle.getAxisType());
        
        
        // Nothing happens without a level name, a parent level, or any level view on the axis.
        if (lastDrilledLevelName == null || parentLevel == null || levelViews.size() <= 0)
            return;

        DACube cube = getCube();
        //remove previous drill-up memberValue
        List<MemberValueHandle> existDrillers = DADrillHelper.removeDrillUp(drillers, drillElem);
        
        DALevelView lastExistingLevelView = levelViews.get(levelViews.size() - 1);
        
        //if drill level existing in defined level, do not add new level
        if (!parentLevel.equals(lastExistingLevelView.getFullLevelName())) {
        	boolean canDrillDown = false;
        	
        	List<DALevelView> parentLevels = new ArrayList<DALevelView>();
        	for (int i=0; i<levelViews.size(); i++) {
        		DALevelView levelView = levelViews.get(i);
        		//need to go deep level, move all the parent level to parent levels
        		if (!parentLevel.equals(levelView.getFullLevelName())) {
        			parentLevels.add(levelView);
        		} else {
        			if (i + 2 < levelViews.size()) {
        				parentLevels.add(levelView);
        				parentLevels.add(levelViews.get(i + 1));
        				canDrillDown = true;
        			}

        			break;
        		}
        	}

            //add drill-up
            if (canDrillDown) {
            	// The drill element becomes member filters over the axis levels, the level data of
            	// parentLevels is extracted with them, and the result is stored as a drill-up on
            	// the axis view.
            	Set mbvFilters = DADrillHelper.createFilters(drillElem, null, levelViews);
            	DADrillHelper.addDrillUp(cube, cvHandle, parentLevels, extractCrosstabLevelsData(DAThreadLocal.getContext(), parentLevels, mbvFilters, null));
            }
            return;
        } 
        
        //if drill level existing in defined level, need to go to next level
        int depth = lastExistingLevelView.getCubeLevel().getIndex();
        String[] levelDims = CubeUtil.splitLevelName(lastExistingLevelView.getFullLevelName());
        String targetDimName = levelDims[0];
        String targetLevelName = levelDims[1];
        DimensionView toAddedDim = null;
        
        DADimensionView dimView = getDimensionView(targetDimName);
         // Time dimensions may expose a different level list, so the flag of the dimension view is
         // passed when one exists.
         List<LevelHandle> levelHandles = cube.getLevels(targetDimName, dimView!=null?dimView.isTimeType():false);
         // If the dimension has a deeper level, it is added to the same dimension view. For
         // example levels Year, Quarter, Month with Quarter at index 1 gives depth 1, and Month at
         // index 2 is added.
         if (levelHandles.size() > depth + 1) {
	         LevelHandle nextDepthLevel = levelHandles.get(depth + 1); 
	         toAddedDim = new DimensionView();
	         toAddedDim.setAxisType(cvHandle.getAxisType());
	         toAddedDim.setDimension(targetDimName);
	         toAddedDim.setIndex(cvHandle.getDimension(targetDimName).getIndex());
	         
	         LevelViewList levelViews2 = new LevelViewList();
	         LevelView toAddedLevelView = new LevelView();
	         toAddedLevelView.setLevelName(nextDepthLevel.getName());
	         levelViews2.setLevelView(new LevelView[]{toAddedLevelView});
	         toAddedDim.setLevels(levelViews2);
         } else  {
        	// At the last level of its dimension, the cube's drill-down path for that level
        	// decides; its first entry names the dimension to add, which is used as its level name
        	// too, placed just after the current dimension. It is added only if the crosstab does
        	// not show it yet.
        	List<String> drillDownPath = cube.getDrillDownPath(targetLevelName);
        	if (drillDownPath.size() > 0) {
        		 String toAddDimension = drillDownPath.get(0);
        		 if(getDimensionView(toAddDimension) == null) {
	        		 toAddedDim = new DimensionView();
	        		 toAddedDim.setAxisType(cvHandle.getAxisType());
	        		 toAddedDim.setDimension(toAddDimension);
	        		 toAddedDim.setIndex(cvHandle.getDimension(targetDimName).getIndex()+1);
	        		 
	        		 LevelViewList levelViews2 = new LevelViewList();
	        		 LevelView toAddedLevelView = new LevelView();
	        		 toAddedLevelView.setLevelName(toAddDimension);
	        		 levelViews2.setLevelView(new LevelView[]{toAddedLevelView});
	        		 toAddedDim.setLevels(levelViews2);
        		}
        	}
        }
         
         
         // After adding, aggregation cells, sorts and hidden text items are refreshed, and the
         // cached data map is reset so extraction sees the new layout. The level views passed on
         // were gathered before the dimension was added.
         if (toAddedDim != null) {
        	 addDimension(toAddedDim, false);
        	 updateAllAggregationCells();
        	 verifySorts();
        	 addHiddenTextItems();
	         //reset cached data before extracting level data again
	         IDAContext context = DAThreadLocal.getContext();
	         context.resetCachedMap();
	         DADrillHelper.addDrillDownToNewLevel(cube, cvHandle, existDrillers, extractCrosstabLevelsData(context, levelViews, null, null), drillElem);
         }
	}

	/**
     * drill down n levels for specified dimension
     * 
     * @param cvHandle
     * @param dimName
     * @param drillers
     * @param drillElem
     * @throws DAExecutionException
     */
    private void drillDownN(CrosstabViewHandle cvHandle, String dimName,
            List<MemberValueHandle> drillers, CrosstabMemberValue drillElem)
            throws DAExecutionException
    {
        // Drill-down within one dimension: if the parent is not the dimension's last level a
        // drill-up is recorded over existing levels, otherwise the next cube level of the same
        // dimension is added. The rules for canDrillDown are the same as in
        // drillDownNForLinkedDataModel.
        String currentLevel = drillElem.getLevelName();
        String parentLevel = DADrillHelper.findLastLevel(drillElem);
 
        //check if parentLevel is the last level in view
        List<DALevelView> levelViews = getLevelViews(dimName);
        
        // Nothing happens without a level name, a parent level, or any level view in the
        // dimension.
        if (currentLevel == null || parentLevel == null || levelViews.size() <= 0)
            return;

        DACube cube = getCube();
        //remove previous drill-up memberValue
        List<MemberValueHandle> existDrillers = DADrillHelper.removeDrillUp(drillers, drillElem);
        
        DALevelView lastExistingLevelView = levelViews.get(levelViews.size() - 1);
        
        //if drill level existing in defined level, do not add new level
        if (!parentLevel.equals(lastExistingLevelView.getFullLevelName())) {
        	boolean canDrillDown = false;
        	
        	List<DALevelView> parentLevels = new ArrayList<DALevelView>();
        	for (int i=0; i<levelViews.size(); i++) {
        		DALevelView levelView = levelViews.get(i);
        		//need to go deep level, move all the parent level to parent levels
        		if (!parentLevel.equals(levelView.getFullLevelName())) {
        			parentLevels.add(levelView);
        		} else {
        			if (i + 2 < levelViews.size()) {
        				parentLevels.add(levelView);
        				parentLevels.add(levelViews.get(i + 1));
        				canDrillDown = true;
        			}

        			break;
        		}
        	}

            //add drill-up
            if (canDrillDown) {
            	Set mbvFilters = DADrillHelper.createFilters(drillElem, null, levelViews);
            	DADrillHelper.addDrillUp(cube, cvHandle, parentLevels, extractCrosstabLevelsData(DAThreadLocal.getContext(), parentLevels, mbvFilters, null));
            }
            return;
        } 
        
        //if drill level existing in defined level, need to go to next level
        int lastLevelIndex = lastExistingLevelView.getCubeLevel().getIndex();
        List<LevelHandle> levels = cube.getLevels(dimName);
        if (levels.size() > lastLevelIndex + 1) {
        	//get next level, create a level view and add it
	         LevelHandle nextLevelHandle = levels.get(lastLevelIndex + 1);
	 
	         DimensionView dimView = new DimensionView();
			 dimView.setAxisType(cvHandle.getAxisType());
			 dimView.setDimension(dimName);
			 dimView.setIndex(cvHandle.getDimension(dimName).getIndex());
	         
	         LevelViewList levelViews2 = new LevelViewList();
	         LevelView toAddedLevelView = new LevelView();
	         toAddedLevelView.setLevelName(nextLevelHandle.getName());
	         levelViews2.setLevelView(new LevelView[]{toAddedLevelView});
	         dimView.setLevels(levelViews2);
	         
	         // verify is false so existing levels and attributes of the dimension are kept and
	         // only the new level is inserted.
	         this.addDimension(dimView, false);
	         updateAllAggregationCells();
        	 verifySorts();
        	 addHiddenTextItems();
	         //reset cached data before extracting level data again
	         IDAContext context = DAThreadLocal.getContext();
	         context.resetCachedMap();
	         DADrillHelper.addDrillDownToNewLevel(cube, cvHandle, existDrillers, extractCrosstabLevelsData(context, levelViews, null, null), drillElem);
        }
    }
    
    
    /**
     * reset crosstab member values
     */
    @Override
    public void setCrosstabViewMemberValues(String dimName,
            CrosstabMemberValue[] mbvs, boolean isDriller)
            throws DAExecutionException
    {
        // Replaces the member values of the axis view holding the dimension: the old handles are
        // dropped first, then each new member is created from the cube and added. A null array
        // only clears.
        CrosstabViewHandle cvHandle = getRequiredCrosstabView(dimName);
        DesignElementHandle deHandle = cvHandle.getModelHandle();
        DACube daCube = getCube();
        try
        {
            List<MemberValueHandle> filters;
            // With isDriller only drill handles are replaced; otherwise member filter handles of
            // the dimension are dropped as well.
            if (isDriller)
            {
                filters = DADrillHelper.getDrillerHandles(cvHandle, dimName);
            }
            else
            {
                filters = DADrillHelper.getDrillerAndMemberFilterHandles(
                        cvHandle, dimName);
            }

            // remove old filters
            for (MemberValueHandle filter : filters)
            {
                filter.drop();
            }
            if (mbvs != null)
            {
                for (CrosstabMemberValue mbv : mbvs)
                {
                    // Entries with neither a condition nor a level name are ignored; conditional
                    // entries are added as they are, and the others are expanded by
                    // parseCrosstabMember into single members.
                    if (mbv.getCondition() == null && mbv.getLevelName() == null)
                    {
                        continue;
                    }
                    List<CrosstabMemberValue> allMembers = new ArrayList<CrosstabMemberValue>();
                    if (mbv.getCondition() != null)
                    {
                        allMembers.add(mbv);
                    }
                    else
                    {
                        allMembers = DADrillHelper.parseCrosstabMember(mbv);
                    }
                    
                    for(CrosstabMemberValue mb : allMembers)
                    {
                        DAMemberValue memberValue = new DAMemberValue(mb, daCube);
                        MemberValueHandle memberValueHandle = memberValue
                            .createMemberValueHandle(deHandle.getElementFactory());
                        cvHandle.addMember(memberValueHandle);
                    }
                }
            }

        }
        catch (SemanticException e)
        {
            throw new DAExecutionException(e);
        }
    }

    /**
     * Returns the existing axis view or creates it; a creation failure is wrapped in
     * DAExecutionException.
     */
    @Override
    public CrosstabViewHandle getOrAddCrosstabView(int axisType)
            throws DAExecutionException
    {
        CrosstabViewHandle cvHandle = getCrosstabView(axisType);
        if (cvHandle == null)
        {
            try
            {
                cvHandle = this.crosstabHandle.addCrosstabView(axisType);
            }
            catch (SemanticException e)
            {
                throw new DAExecutionException(e);
            }
        }
        return cvHandle;
    }

    /**
     * Like getCrosstabView(int) but throws EXCEPTION_NO_CROSSTAB_VIEW instead of returning null.
     */
    private CrosstabViewHandle getRequiredCrosstabView(int axisType)
            throws DAExecutionException
    {
        CrosstabViewHandle handle = getCrosstabView(axisType);
        if (handle == null)
        {
            throw new DAExecutionException(IDAConstants.EXCEPTION_NO_CROSSTAB_VIEW, null);
        }
        return handle;
    }

    private CrosstabViewHandle getCrosstabView(int axisType)
            throws DAExecutionException
    {
        return this.crosstabHandle.getCrosstabView(axisType);
    }

    /**
     * Like getCrosstabView(String) but throws when the dimension is on neither axis.
     */
    private CrosstabViewHandle getRequiredCrosstabView(String dimName)
            throws DAExecutionException
    {
        CrosstabViewHandle handle = getCrosstabView(dimName);
        if (handle == null)
        {
            throw new DAExecutionException(IDAConstants.EXCEPTION_NO_CROSSTAB_VIEW, null);
        }
        return handle;
    }

    /**
     * The row view is checked before the column view; null means the dimension is not shown on
     * either axis or the axis has no view.
     */
    private CrosstabViewHandle getCrosstabView(String dimName)
            throws DAExecutionException
    {
        // row view
        CrosstabViewHandle cvHandle = this.crosstabHandle
                .getCrosstabView(0);
        if (cvHandle != null)
        {
            DimensionViewHandle dvHandle = cvHandle.getDimension(dimName);
            if (dvHandle != null)
            {
                return cvHandle;
            }
        }
        // column view
        cvHandle = this.crosstabHandle
                .getCrosstabView(1);
        if (cvHandle != null)
        {
            DimensionViewHandle dvHandle = cvHandle.getDimension(dimName);
            if (dvHandle != null)
            {
                return cvHandle;
            }
        }
        return null;
    }

    /**
     * Returns every member value of the axis view regardless of dimension, or an empty list when
     * the axis has no view.
     */
    @Override
    public List<DAMemberValue> getCrosstabViewMemberValues(int axisType)
            throws DAExecutionException
    {
        List<DAMemberValue> rList = new ArrayList<DAMemberValue>();
        CrosstabViewHandle cvHandle = getCrosstabView(axisType);
        if (cvHandle != null)
        {
            Iterator<?> iterator = cvHandle.getMembers().iterator();
            while (iterator.hasNext())
            {
                MemberValueHandle memHandle = (MemberValueHandle) iterator
                        .next();
                DAMemberValue memValue = new DAMemberValue(memHandle, getCube());
                rList.add(memValue);
            }
        }
        return rList;
    }

    /**
     * get drill member values for a dimension
     */
    @Override
    public List<DAMemberValue> getDrillMemberValues(String dimName)
            throws DAExecutionException
    {
        // Members whose level is not set on the handle are resolved through the cube by cube level
        // name; members whose level cannot be resolved at all are skipped, and only those whose
        // dimension part equals dimName are returned.
        List<DAMemberValue> rList = new ArrayList<DAMemberValue>();
        CrosstabViewHandle cvHandle = getCrosstabView(dimName);
        if (cvHandle == null)
        {
            return rList;
        }

        Iterator<?> iterator = cvHandle.getMembers().iterator();
        while (iterator.hasNext())
        {
            MemberValueHandle memHandle = (MemberValueHandle) iterator.next();
            LevelHandle levelHandle = memHandle.getLevel();
            if (levelHandle == null)
            {
                levelHandle = getCube().findLevel(memHandle.getCubeLevelName());
            }
            if (levelHandle != null)
            {
                String dName = CubeUtil.splitLevelName(levelHandle
                        .getFullName())[0];
                if (dName.equals(dimName))
                {
                    DAMemberValue memValue = new DAMemberValue(memHandle, getCube());
                    rList.add(memValue);
                }
            }

        }

        return rList;
    }

    /**
     * Returns the first member of the dimension's axis view whose first filter condition refers to
     * that dimension; only the first condition of each member is looked at, and null is returned
     * when none matches.
     */
    @Override
    public DAMemberValue getFilterMemberValue(String dimName)
            throws DAExecutionException
    {
        CrosstabViewHandle cvHandle = getCrosstabView(dimName);
        if (cvHandle == null)
        {
            return null;
        }

        Iterator<?> iterator = cvHandle.getMembers().iterator();
        while (iterator.hasNext())
        {
            MemberValueHandle memHandle = (MemberValueHandle) iterator.next();

            Iterator<?> iterator2 = memHandle.filtersIterator();
            if (iterator2.hasNext())
            {
                FilterConditionHandle fch = (FilterConditionHandle) iterator2.next();
                String dName =  DACrosstabUtil.getRefDimensionName(fch.getExpr(), isLinkedDataModel());
                if (dName.equals(dimName))
                {
                    return new DAMemberValue(memHandle, getCube());
                }
            }
        }
        return null;
    }
    
    /**
     * A member matches when the dimension named by its first filter expression currently sits on
     * the requested axis; getAxisType returns -1 for a dimension not shown, so such members never
     * match.
     */
    @Override
    public DAMemberValue getFilterMemberValue(int axisType)
            throws DAExecutionException
    {
        CrosstabViewHandle cvHandle = getCrosstabView(axisType);
        if (cvHandle == null)
        {
            return null;
        }
        Iterator<?> iterator = cvHandle.getMembers().iterator();
        while (iterator.hasNext())
        {
            MemberValueHandle memHandle = (MemberValueHandle) iterator.next();

            Iterator<?> iterator2 = memHandle.filtersIterator();
            if (iterator2.hasNext())
            {
                FilterConditionHandle filterCondition = (FilterConditionHandle) iterator2.next();
                String dName = DACrosstabUtil.getRefDimensionName(filterCondition.getExpr(), isLinkedDataModel());
                if(getAxisType(dName)==axisType){
                	return new DAMemberValue(memHandle, getCube());
                }
            }
           
        }
        return null;
    }
    
   
    /**
     * Adds a dimension view, or updates one already shown, to match the schema: missing levels are
     * inserted, attributes set, excluded levels removed when verify is true, then the view may be
     * moved and dependent bindings resynchronized.
     */
    @Override
    public DimensionViewHandle addDimension(DimensionView dimensionView, boolean verify)
            throws DAExecutionException{
    	// Any axis value other than 1, including negative ones, is treated as the row axis 0.
    	int axisType = getAxisType(dimensionView.getAxisType());
    	
        String dimName = dimensionView.getDimension();
        if (dimName == null) {
            throw new DAExecutionException(IDAConstants.EXCEPTION_DIMENSION_NAME_ISNULL,
                    null);
        }
        // The dimension must exist in the crosstab's own cube; an unknown name throws before the
        // design changes.
        DimensionHandle dimensionHandle = this.crosstabHandle.getCube().getDimension(dimName);
        if (dimensionHandle == null) {
            throw new DAExecutionException(IDAConstants.EXCEPTION_DIMENSION_NAME_INVALID,
                    new Object[] {dimName});
        }
        DimensionViewHandle dimensionViewHandle = null;
        try {
            CrosstabViewHandle cvHandle = getOrAddCrosstabView(axisType);

            // Old measure bindings and grand total flags are captured before any level is
            // inserted, so the synchronization at the end can compare before and after.
            Map<String, String> measureBindings = getOldMeasureBindingMap();
            Map<Integer, List[]> grandtotals = cacheGrandTotalOnDetail();
            
        	boolean newCreated = false;
            boolean isLinkedModel = isLinkedDataModel();
            
            // A negative index means "append" for a new dimension; for an existing dimension it
            // also disables the reposition check below.
            int moveTo = dimensionView.getIndex();
            
            dimensionViewHandle = this.crosstabHandle.getDimension(dimName);
            if (dimensionViewHandle == null)
            {
            	// For example with two dimensions already on the axis an index of -1 inserts the
            	// new one at position 2.
            	if (moveTo < 0)
                {
                	moveTo = cvHandle.getDimensionCount();
                }
                dimensionViewHandle = cvHandle.insertDimension(dimensionHandle,moveTo);
                newCreated = true;
            }
            DADimensionView da = new DADimensionView(designHandle, dimensionViewHandle);
            da.setCrosstab(this);
            HierarchyHandle defaultHierarchy = dimensionHandle
                    .getDefaultHierarchy();
            if (defaultHierarchy != null)
            {
                List<DAMeasureView> mList = null;
                // With explicit levels only those are handled; with none, every level of the
                // default hierarchy is inserted.
                LevelViewList levels = dimensionView.getLevels();
                if (levels != null && levels.getLevelView() != null
                        && levels.getLevelView().length > 0)
                {
                    List<String> levelNames = new ArrayList<String>();
                    LevelView[] levelViews = levels.getLevelView();

                    //implicity added level handles
                    List<LevelView> addedImpliciltLevelViews = new ArrayList<LevelView>();
                    
                    for (int i = 0; i < levelViews.length; i++)
                    {
                        LevelView lView = levelViews[i];
                        String levelName = lView.getLevelName();
                        if (levelName == null)
                        {
                            throw new DAExecutionException(
                                    IDAConstants.EXCEPTION_CUBE_LEVEL_NAME_ISNULL, null);
                        }
                        String levelFullName = CubeUtil.getFullLevelName(dimName,levelName);
                        // An existing level view is reused; a missing one is inserted, looked up
                        // first in the default hierarchy and then in any hierarchy of the
                        // dimension through the cube, and an unknown level throws.
                        LevelViewHandle levelViewHandle = dimensionViewHandle.getLevel(levelFullName); 
                        
                        if (levelViewHandle == null)
                        {
                            LevelHandle levelHandle = defaultHierarchy
                                    .getLevel(levelName);
                           if (levelHandle == null)
                           {
                               //try search in other hierarchy
                        	   levelHandle = getCube().findLevel(dimName, levelName);
                        	   if (levelHandle == null)
                            {
                        		   throw new DAExecutionException(
                                     IDAConstants.EXCEPTION_CUBE_LEVEL_NAME_INVALID,
                                     new Object[] { levelName });
                            }
                               
                           }
                           // Measure views are collected only once, on the first inserted level,
                           // and shared by later inserts.
                           if (mList == null)
                           {
                               mList = getMeasureViews();
                           }

                           insertLevel(da, levelHandle, mList);

                            levelViewHandle = dimensionViewHandle
                                    .getLevel(levelFullName);
                            
                            // Only levels inserted by this call are recorded, so member
                            // verification below looks at added levels and not at ones already
                            // shown.
                            addedImpliciltLevelViews.add(lView);
                        }

                        levelNames.add(levelFullName);

                        LevelAttribute[] levelAttributes = null;
                        LevelAttributeList attributeList = lView
                                .getLevelAttributes();
                        if (attributeList != null)
                        {
                            levelAttributes = attributeList.getAttribute();
                        }

                        // With verify the given attributes replace the level's attributes, even
                        // when null; without it attributes are only added, and only when some are
                        // given.
                        if (verify)
                        {
                            DALevelView dView = new DALevelView(designHandle,
                                    levelViewHandle);
                            dView.setLevelAttributes(levelAttributes);
                        }
                        else
                        {
                            if (levelAttributes != null)
                            {
                                int length = levelAttributes.length;
                                if (length > 0)
                                {
                                    String[] attrs = new String[length];
                                    for (int k = 0; k < length; k++)
                                    {
                                        attrs[k] = levelAttributes[k].getName();
                                    }
                                    DALevelView dView = new DALevelView(
                                            designHandle, levelViewHandle);
                                    dView.addLevelAttribute(attrs);
                                }
                            }
                        }
                    }

                    // With verify, level views not listed are removed from the dimension; for an
                    // existing dimension outside a linked data model, members of removed levels
                    // are checked.
                    if (verify)
                    {
                        List existingExcludedLevels = new ArrayList();
                        da.removeExcludedLevels(levelNames,
                                existingExcludedLevels);
                        if (!isLinkedModel && !newCreated)
                        {
                            if (existingExcludedLevels.size() > 0)
                            {
                                verifyMembersForDelete(cvHandle, dimName,
                                        existingExcludedLevels);
                            }
                        }
                        
                    }
                    // Members are checked for newly inserted levels only when the dimension
                    // already existed and the model is not a linked data model.
                    if (!isLinkedModel && !newCreated) 
                        {
                            //New levels were added to the existing dimension                
                            //Need to verify if there are members for new levels added
                            verifyMembersForAdd(cvHandle, dimensionViewHandle, addedImpliciltLevelViews);
                        }
                    
                    if (!isLinkedModel)
                        da.applyDefaultSort();
                }
                else
                {
                	// No level list: every level of the default hierarchy is passed to insertLevel
                	// in hierarchy order.
                	int levelCount = defaultHierarchy.getLevelCount();
                    for (int i = 0; i < levelCount; i++)
                    {
                        LevelHandle levelHandle = defaultHierarchy.getLevel(i);
                        if (mList == null)
                        {
                            mList = getMeasureViews();
                        }

                        insertLevel(da, levelHandle, mList);

                    }
                }

            }
            
            boolean reordered = false;
            //axis type or position has changed
            if ((axisType > -1 && dimensionViewHandle.getAxisType() != axisType)
                    || (moveTo > -1 && dimensionViewHandle.getIndex() != moveTo))
            {
            	reordered = reorderDimension(dimName, axisType, moveTo);
            }
            // Linked data models recheck all members of the axis after the change instead of the
            // per-level checks above.
            if (isLinkedModel)
            {
                verifyMembers(cvHandle);
            }
            if (!reordered)
            {
                synchronizeLevelChanges(measureBindings, axisType, grandtotals);
            }
            
           return dimensionViewHandle;
       
       } catch (SemanticException e) {
            throw new DAExecutionException(e);
       }
  }

	/**
	 * Insert level to the given dimension view
	 * @param DimensionView
	 * @param Level
	 * @throws DAExecutionException
	 */
	private void insertLevel(DADimensionView DimensionView, LevelHandle Level,List<DAMeasureView> measureViews) throws DAExecutionException{
		
		// The level is inserted with cached level header cells so header cells can be
		// resynchronized; the measure views supplied by the caller provide the aggregation cells
		// for the new level.
		int axisType = DimensionView.getAxisType( );
		
		//1. prepare cached data for level header cells
		Map levelHTotalInfoMap = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
		//2. insert level in level view
		DimensionView.insertLevel( Level, levelHTotalInfoMap );
		//3. synchronize level header cells because of inserting level 
		DACrosstabUtil.synchronizeLevelHeader( crosstabHandle, levelHTotalInfoMap );
		//4. update aggregation cells
		for ( DAMeasureView measureView : measureViews )
		{
			List<DAAggregationCell> aggregationCells = measureView.getAggregationCells( axisType, Level.getFullName( ));
			applyStyle( aggregationCells,	null);
		}
	}

	public void deleteDimension( int axisType, int dimensionIndex, List<LevelView> selectedLevels )
			throws DAExecutionException {
		
		// Deletes chosen levels of a dimension view, or the whole view when none are chosen, after
		// checking that the levels are not in use and updating bindings around the change.
		CrosstabViewHandle crosstabViewH = getRequiredCrosstabView(getAxisType(axisType));

		try {
			// The dimension is addressed by its position on the axis; an out-of-range index throws
			// EXCEPTION_DIMENSION_INDEX_INVALID.
			DimensionViewHandle dimensionViewH = crosstabViewH.getDimension( dimensionIndex );
			if ( dimensionViewH == null )
			{
				throw new DAExecutionException( IDAConstants.EXCEPTION_DIMENSION_INDEX_INVALID, new Object[] {
						Integer.valueOf( dimensionIndex )
				} );
			}
			
			//1. prepare cached data for level header cells
			Map levelHTotalInfoMap = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
			DADimensionView DimensionView = new DADimensionView(designHandle,dimensionViewH);

			List lvList = selectedLevels;
			// An empty or null selection stands for all levels of the view, and this list drives
			// the usage checks and member verification below.
			if ( selectedLevels == null || selectedLevels.size( ) <= 0 )
			{

				List<LevelView> allLevels = Arrays.asList( DimensionView.getView( )
						.getLevels( )
						.getLevelView( ) );
				lvList = allLevels;
			}
			
			// Cache grand total bindings for updateGrandTotalBindingExpr().
			Map oldTotalBindingExpr = cacheGrandTotalOnDetail( );
			//2. synchronize levels' change before deleting levels
			synchronizeLevelChangesForDeleteDimension( DimensionView, lvList );
			
			//3. Check level used or not
			if ( checkLevelUsed( DimensionView, lvList ) )
			{
				// Any use of the levels by charts, filters or computed measures cancels the
				// deletion with this error before any level view is removed.
				throw new DAExecutionException( IDAConstants.EXCEPTION_LEVEL_DELETION_CANCELED, null );
			}
			
			// Outside a linked data model members are verified for the deleted levels before
			// removal; in a linked data model all members of the axis are verified afterwards.
			boolean isJSBased = isLinkedDataModel( );
			if ( !isJSBased )
			{
				verifyMembersForDelete( crosstabViewH, dimensionViewH.getCubeDimensionName( ), lvList );
			}
			
			// Measure bindings before the deletion, compared afterwards by
			// updateComputedMeasureBinding.
			Map columnBindingMap  = getOldMeasureBindingMap( );
			
			//4.delete levels or dimensions
			if ( selectedLevels != null && selectedLevels.size( ) > 0 )
			{
				DimensionView.removeLevels( selectedLevels );
				// Removing every level of a view removes the dimension view itself; otherwise
				// default sorting is reapplied outside linked data models.
				if ( dimensionViewH.getLevelCount( ) <= 0 )
				{
					crosstabViewH.removeDimension( dimensionIndex );
				}
				else
				{
					if ( !isLinkedDataModel( ) )
					{
						DimensionView.applyDefaultSort( );
					}
				}

			}
			else
			{
				crosstabViewH.removeDimension( dimensionIndex );
			}
			
			if ( isJSBased )
			{
				verifyMembers( crosstabViewH );
			}
			
			updateComputedMeasureBinding( columnBindingMap );
			
			//5. Synchronize binding expressions for subtotal, grand total cells
			synchronizeTotalBindings( );

			//6. Synchronize binding expressions for grand total cells
			updateGrandTotalBindingExpr( oldTotalBindingExpr );

			// Synchronize level header cells
			DACrosstabUtil.synchronizeLevelHeader( crosstabHandle, levelHTotalInfoMap );
		}
		catch ( SemanticException e ) {
			throw new DAExecutionException( e );
		}
	}
	
	private void synchronizeLevelChangesForDeleteDimension( DADimensionView DimensionView, List<LevelView> lvList )
			throws DAExecutionException, SemanticException {
		
		// Works out which levels of the axis survive the deletion and retargets
		// percent-of-row/column functions and internal measure bindings to them before levels are
		// removed.
		int axisType = DimensionView.getAxisType();
		List<String> levelFullNamesBeforeDelete = getAllFullLevelNames( axisType );
		
		List<String> usedLevelNames = new ArrayList<String>( );
		List<String> unUsedLevelNames = new ArrayList<String>( );
		
		// Names being deleted are built as full names from the dimension and each level name.
		for( LevelView levelView : lvList )
		{
			String levelFullName = CubeUtil.getFullLevelName( DimensionView.getReportItem( ).getCubeDimensionName( ),
					levelView.getLevelName( ) );
			usedLevelNames.add( levelFullName );
		}
		
		// unUsedLevelNames holds the axis levels that are not being deleted. For example with axis
		// levels Geo/Country, Geo/City, Time/Year and Year deleted it is Geo/Country, Geo/City,
		// and Geo/City is the last one.
		for( String levelFullName : levelFullNamesBeforeDelete )
		{
			if ( !usedLevelNames.contains( levelFullName ) )
				unUsedLevelNames.add(  levelFullName );
		}
		
		String unUsedLastLevelName = null;
		if ( !unUsedLevelNames.isEmpty( ) )
		{
			unUsedLastLevelName = unUsedLevelNames.get( unUsedLevelNames.size( ) - 1 );
		}
		List<String> eliminateNolevelMeasure = new ArrayList<String>();
		if ( unUsedLastLevelName != null )
		{
			eliminateNolevelMeasure.add( unUsedLastLevelName );
		}
		
		// The inner-most level of the opposite axis is added as well, so bindings aggregated on
		// both axes keep a level on each.
		int oppAxisType = CrosstabModelUtil
				.getOppositeAxisType( axisType );
		LevelViewHandle innerMostLevelViewOfOppAxis = CrosstabModelUtil.getInnerMostLevel( this.getReportItem( ), oppAxisType );
		if ( innerMostLevelViewOfOppAxis != null )
		{
			String levelName = innerMostLevelViewOfOppAxis.getCubeLevelName( );
			if ( levelName != null )
			{
				eliminateNolevelMeasure.add( levelName );
			}
		}
		List<DAColumnBinding> bindings = getAvailableBindings( );
		
		//Update for percenting row/column
		if ( !unUsedLevelNames.isEmpty( ) )
		{
			DACalculationHelper.updatePctRowAndPctColumnFunction( bindings,
					axisType,
					unUsedLastLevelName );
		}
		DACalculationHelper.updateCubeMeasureInternalBindings( bindings, eliminateNolevelMeasure );
		DACalculationHelper.updateRTPComputedMeasureBindings( bindings, eliminateNolevelMeasure );
	}
	
	/**
	 * Returns the measure binding map taken before the change, caching it on
	 * first use.
	 * 
	 * @return
	 * @throws DAExecutionException
	 */
    private Map<String, String> getOldMeasureBindingMap( ) throws DAExecutionException
	{
    	// Returns the map cached in the thread-local context when present; otherwise the current
    	// measure-to-binding map is computed and cached, so later calls in the same context get
    	// the map from the first call.
    	DACachedMeasureData cachedMeasureData = DAThreadLocal.getContext( ).getCachedMeasureData( );
    	if ( cachedMeasureData.getOldMeasureBindingMap( ) != null )
			return cachedMeasureData.getOldMeasureBindingMap( );
    	
    	Map<String, String> columnBindingMap = getMeasureBindingMap( );
    	
    	cachedMeasureData.setOldMeasureBindingMap(columnBindingMap);
		
		return columnBindingMap;
	}
    
    /**
     * Same caching as getOldMeasureBindingMap in its own slot: the map computed on the first call
     * in a context is returned for the rest of it.
     */
    private Map<String, String> getNewMeasureBindingMap( ) throws DAExecutionException
	{
    	DACachedMeasureData cachedMeasureData = DAThreadLocal.getContext( ).getCachedMeasureData( );
    	if ( cachedMeasureData.getNewMeasureBindingMap( ) != null )
			return cachedMeasureData.getNewMeasureBindingMap( );
    	
    	Map<String, String> columnBindingMap = getMeasureBindingMap( );
    	cachedMeasureData.setNewMeasureBindingMap(columnBindingMap);
		
		return columnBindingMap;
	}

    private Map<String, String> getMeasureBindingMap( ) throws DAExecutionException
    {
    	// Maps measure name to the binding name of the measure's main cell, for plain cube
    	// measures and linked-data-model measures; other computed measures are left out.
    	Map<String, String> columnBindingMap = new HashMap<String, String>( );
    	
    	for( int i = 0; i < getMeasureCount( ); i++ )
    	{
    		DAMeasureView measureView = getMeasureView( i );
    		if( !measureView.isComputedMeasure( ) ||  measureView.isLinkedDataModelMeasureView( ))
    		{
    			columnBindingMap.put( measureView.getMeasureName( ), measureView.getCell( ).getColumnBinding( ).getName( ) );
    		}
    	}
    	
    	return columnBindingMap;
	}
    
	
	private void synchronizeLevelChanges( Map<String, String> oldBindings, int axisType, Map<Integer, List[]> oldTotalBindingExpr )
			throws DAExecutionException,SemanticException {
		// Order matters: computed measure bindings are renamed first, then percent and internal
		// bindings follow the new inner-most levels, then total binding expressions are rebuilt
		// and grand totals restored from the cached flags.
		updateComputedMeasureBinding( oldBindings );

		//Update the percenting function for percenting column/row
		DACalculationHelper.updatePctRowAndPctColumnFunction( getAvailableBindings( ),
				axisType,
				getInnerMostLevelName( axisType ) );

		DACalculationHelper.updateCubeMeasureInternalBindings( getAvailableBindings( ), getReportItem( ) );
		DACalculationHelper.updateRTPComputedMeasureBindings( getAvailableBindings( ), getReportItem( ) );

		//5. Synchronize binding expressions for subtotal, grand total cells
		synchronizeTotalBindings( );

		//6. Synchronize binding expressions for grand total cells
		updateGrandTotalBindingExpr( oldTotalBindingExpr );
	}
	
	private void updateComputedMeasureBinding( Map<String, String> oldBindings ) throws DAExecutionException{
		// A null map means nothing was captured, so no computed measure is touched.
		if ( oldBindings == null  )
		{
			return;
		}
		List computedMeasures = crosstabHandle.getComputedMeasures( );
		Map<String, String> newBindings = getNewMeasureBindingMap( );
		DACube cube = getCube( );
		// Only measures present in both maps whose binding name changed are handled; for example
		// old "b1" and new "b2" rewrites every computed measure property and binding that refers
		// to "b1" to "b2".
		for( Map.Entry<String, String> entry : oldBindings.entrySet( ) )
		{
			String measureName = entry.getKey( );
			String oldCubeColumnBinding = oldBindings.get( measureName );
			String newCubeColumnBinding = newBindings.get( measureName );
			if( oldCubeColumnBinding != null && newCubeColumnBinding != null && !oldCubeColumnBinding.equals( newCubeColumnBinding ) )
			{	
				DACalculationHelper.updateUserProps( computedMeasures,
						oldCubeColumnBinding,
						newCubeColumnBinding );
				
				DACalculationHelper.updateComputedMeasureBinding( getComputedMeasureBindings( getAvailableBindings( ) ),oldCubeColumnBinding,newCubeColumnBinding,cube );
				// Format rules keyed by the old binding name are removed from the measure's cell,
				// since that name no longer exists.
				DAMeasureView measureView = getMeasureView( measureName );
				if ( measureView != null )
				{
					DAAggregationCell cell = measureView.getCell( );
					if ( cell != null )
						cell.removeFormatRules( oldCubeColumnBinding );
				}
				
			}
		}
	}
	
    private void verifyMembersForAdd( CrosstabViewHandle crosstabViewH, DimensionViewHandle dimensionViewH, List<LevelView> lvList )
			throws DAExecutionException
	{
		// The last added level view decides: its index in the default hierarchy is found, and
		// members are checked at the first shown level deeper than it. Nothing happens for an
		// empty list or a level outside the default hierarchy.
		if ( lvList == null || lvList.size() <= 0 )
		{
			return;
		}

		LevelView levelView = lvList.get( lvList.size() - 1 );
		LevelHandle designLevelView = dimensionViewH.getCubeDimension( )
				.getDefaultHierarchy( )
				.getLevel( levelView.getLevelName( ) );
		if ( designLevelView == null )
		{
			return;
		}

		int index = designLevelView.getIndex( );

		int count = dimensionViewH.getLevelCount( );
		for ( int i = 0; i < count; i++ )
		{
			// Only the first deeper level is checked; the loop stops there.
			LevelHandle cubeLevelH = dimensionViewH.getLevel( i ).getCubeLevel( );
			if ( cubeLevelH != null && cubeLevelH.getIndex( ) > index )
			{
				String levelName = cubeLevelH.getName( );
				DADrillHelper.verifyMembers( crosstabViewH,
						dimensionViewH.getCubeDimensionName( ),
						levelName );
				break;
			}

		}

	}

	private void verifyMembersForDelete( CrosstabViewHandle crosstabViewH, String dimensionName, List lvList )
			throws DAExecutionException
	{
		// Only the first entry is used, and it may be a LevelView or a plain name String; an empty
		// or null list passes a null level name to verifyMembers.
		String levelName = null;
		if ( lvList != null && lvList.size( ) > 0 )
		{
			Object level = lvList.get( 0 );
			if ( level instanceof LevelView )
			{
				levelName = ( (LevelView) level ).getLevelName( );
			}
			else
			{
				levelName = (String) level;
			}

		}

		DADrillHelper.verifyMembers( crosstabViewH, dimensionName, levelName );

	}

	
	private void verifyMembers( CrosstabViewHandle crosstabViewH ) throws DAExecutionException
	{
		// A null view is ignored; otherwise every full level name of the view's axis is passed so
		// members on missing levels can be handled.
		if ( crosstabViewH == null )
			return;
		List<String> levelNames = getAllFullLevelNames( crosstabViewH.getAxisType( ) );
		
		DADrillHelper.verifyMembers( crosstabViewH, levelNames );
	}
	
	public void updateAllAggregationCells() throws DAExecutionException {
		// The no-argument form always requests a chart refresh.
		updateAllAggregationCells(true);
	}

	public void updateAllAggregationCells(boolean isRefresh) throws DAExecutionException {
		// Update the aggregation cells of all measure views
		int cnt = crosstabHandle.getMeasureCount();
		for (int i = 0; i < cnt; i++) {
			DAMeasureView measureView = getMeasureView(i);

			if (measureView == null) {
				continue;
			}
			MeasureViewHandle measureViewHandle = measureView
					.getMeasureViewHandle();
			// Skip computed measures that are not from a linked data model
			if (measureViewHandle instanceof ComputedMeasureViewHandle
					&& !measureView.isLinkedDataModelMeasureView( )) {
				continue;
			}

			AggregationCellHandle cell = measureViewHandle.getCell();
			updateAggregationCell(cell,isRefresh);
			for (int j = 0; j < measureViewHandle.getAggregationCount(); j++) {
				cell = measureViewHandle.getAggregationCell(j);
				updateAggregationCell(cell,isRefresh);
			}
			
			try {
				DACrosstabUtil.removeEmptyGrandTotalCell( crosstabHandle, measureViewHandle );
			}
			catch ( SemanticException e ) {
				throw new DAExecutionException( e );
			}
		}
		
		// With no measures left, grand totals on both axes are removed, since there is nothing to
		// aggregate.
		if( cnt <= 0 )
		{
			//If measure view is empty, remove all grand total
			removeAllGrandTotals( 0 );
			removeAllGrandTotals( 1 );
		}
	}
	
	public void updateAggregationCell( AggregationCellHandle cell, boolean needRefreshChart  ) throws DAExecutionException
	{
		//Cell can be null after deleting all dimension.
		if( cell == null )
		{
			return;
		}
		List contents;
		contents = cell.getContents( );
		if ( contents == null || contents.size( ) < 1 )
			return;
		for(Iterator<Object> itr = contents.iterator( ) ; itr.hasNext( ) ;)
		{
			Object obj = itr.next( );
			if( obj != null && obj instanceof ExtendedItemHandle )
			{
				ExtendedItemHandle eih = (ExtendedItemHandle) obj;
				if ( ChartCubeUtil.isChartHandle( obj ) )
				{					
					if(ChartCubeUtil.isPlotChart( eih ))
						DAChartUtil.updateNormalChart( cell, eih, needRefreshChart, isLinkedDataModel( ) );												
				}else if(DAChartUtil.isFlashGadget( eih ))
				{
					DAChartUtil.updateFlashGadget( (ReportItemHandle) designElementHandle, eih, needRefreshChart );
				}
			}
		}
	}
	
	private boolean checkLevelUsed( IDADimensionView DimensionView, List<LevelView> selectedLevels ) throws DAExecutionException{
		
		// Returns true when a chart, a filter or a computed measure uses one of the selected
		// levels; throws when a computed measure binding refers to a binding of those levels;
		// otherwise false. Null arguments return false.
		if ( DimensionView == null || selectedLevels == null )
			return false;
		//Get all levels within current crosstab
		List levelViews = getLevelViews( 0 );
		// getLevelViews returns a fresh list, so appending the column axis levels is safe.
		levelViews.addAll( getLevelViews( 1 ) );
		
		//Get all DataItems within current crosstab and cube
		List<DAColumnBinding> availableBindings = getAvailableBindings( );		
		
		//Get specified level bindings
		List<String> levelLinkName = new ArrayList<String>();
		String dimName = ((DADimensionView) DimensionView).getReportItem( ).getCubeDimensionName( );
		for( LevelView level : selectedLevels )
		{
			levelLinkName.add(  CubeUtil.getFullLevelName( dimName,
					level.getLevelName( ) ) );
		}

		//Check chart's binding
		if ( DAChartUtil.checkLevelUsed( getReportItem( ),
				availableBindings,
				levelLinkName ) )
		{
			return true;
		}

		//Check filters
		if ( DAFilterHelper.checkLevelUsed( levelLinkName, levelViews, availableBindings ))
			return true;

		//Check computed measure
		if ( DACalculationHelper.checkLevelUsed( levelLinkName,
				getComputedMeasureBindings( availableBindings ),
				getCube( ),
				DimensionView ) )
		{
			return true;
		}
		
		// check user specified bindings
		Set<String> bindingNames = DimensionView.getLevelBindings( selectedLevels );

		List<String> refBindingNames = new ArrayList<String>( );
		refBindingNames.addAll( bindingNames );

		String rResult = checkBindingsRefByOtherMeasureBindings( refBindingNames );
		if ( rResult != null )
		{
			throw new DAExecutionException( IDAConstants.EXCEPTION_DATA_COLUMN_BINDING_INVALID,
					new String[]{

					rResult
					} );
		}
		return false;
	}
		
	private List<DAColumnBinding> getComputedMeasureBindings( List<DAColumnBinding> availableBindings ) throws DAExecutionException
	{
		// Collects the main cell bindings of computed measures not from a linked data model, then
		// every available binding that DACalculationHelper recognizes as a computed measure
		// parameter binding.
		List<DAColumnBinding> bindings = new ArrayList<DAColumnBinding>();

		for( int i = 0 ; i < getMeasureCount( ); i++ )
		{	
			DAMeasureView measureView = getMeasureView( i );
			// Only computed measures that are not from a linked data model
			if ( measureView.isComputedMeasure( )
					&& !measureView.isLinkedDataModelMeasureView( ) )
			{
				bindings.add( measureView.getCell( ).getColumnBinding( ) );
			}
		}

		for ( DAColumnBinding binding : availableBindings )
		{
			if ( DACalculationHelper.isComputedMeasureParamBinding( binding.getName( ) ) )
				bindings.add( binding );

		}

		return bindings;
	}
    
    private String checkBindingsRefByOtherMeasureBindings( List<String> refBindingNames )	throws DAExecutionException
	{
	    // Only computed measures not from a linked data model and having a cell, data item and
	    // binding are checked; a measure whose own binding is among the names is skipped, and the
	    // first name referenced by another is returned, or null.
	    List<IDAColumnBinding> measureDIIs = new ArrayList<IDAColumnBinding>( );
	    for( int i = 0 ; i < crosstabHandle.getMeasureCount( ) ; i++ )
	    {
	    	IDAMeasureView measureView = getMeasureView( i );
	    	if ( measureView.isComputedMeasure( )
					&& !measureView.isLinkedDataModelMeasureView( )
					&& measureView.getCell( ) != null )
			{
				IDADataItem dataItem = measureView.getCell( ).getDataItem( );
				if ( dataItem != null )
				{
					IDAColumnBinding binding = dataItem.getColumnBinding( );
					if ( binding != null )
						measureDIIs.add( binding );
				}
			}
	    }
		for( IDAColumnBinding diii : measureDIIs)
		{
		    if( refBindingNames.contains( diii.getName( ) ) )
		    	continue;
		    	
		    Set<String> refs = diii.getRefDataBindingNames( this, true );
		    for( String n : refBindingNames )
		    {
		    	if( refs.contains( n ) )
		    	{
		    		return n;
		    	}
		    }
		}
		
		return null;
	}
    
    private String checkBindingRefByOtherBindings( List<DAColumnBinding> availableBindings, String name ) throws DAExecutionException
	{	
		// Returns the name of the first other binding whose references include name, or null; a
		// null list means the current available bindings.
		if ( availableBindings == null )
			availableBindings = getAvailableBindings( );

		
		for( DAColumnBinding binding : availableBindings )
		{
		    if( binding.getName( ).equals( name ) )
		    	continue;
		    Set<String> refs = binding.getRefDataBindingNames( this, false );
			    if( refs.contains( name ) )
			    {
			    	return binding.getName( );
			    }		    
		}
		return null;
	}
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.da.model.crosstab.IDACrosstab#deleteDimension(java.lang.String
	 * , java.util.List)
	 */
	public void deleteDimension(String dimName, List<LevelView> levels)
			throws DAExecutionException {

		// Resolves the dimension by name and delegates with its axis and index; null and unknown
		// names throw before anything changes.
		if (dimName == null) {
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_DIMENSION_NAME_ISNULL, null);
		}

		DimensionViewHandle dimensionH = crosstabHandle.getDimension(dimName);
		if (dimensionH == null) {
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_DIMENSION_NAME_INVALID,
					new Object[] { dimName });
		}

		deleteDimension(dimensionH.getAxisType(), dimensionH.getIndex(), levels);
	}

	public void removeExcludedDimensions( List dimNames )
			throws DAExecutionException
	{
		// Keeps only the listed dimension names and deletes every other shown dimension whole; a
		// null list does nothing, while an empty list deletes all dimensions.
		if ( dimNames == null )
		{
			return;
		}

		List<String> allDimNames = DACrosstabUtil.getAllDimensionNames( crosstabHandle );

		for ( String aDimName : allDimNames )
		{
			if ( !dimNames.contains( aDimName ) )
			{
				deleteDimension( aDimName, null );
			}
		}

	}

	public int getDimensionCount()
	{
		// Sum of the dimension counts of the row and column axes.
		return crosstabHandle.getDimensionCount(0)
				+ crosstabHandle.getDimensionCount(1);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.da.model.crosstab.IDACrosstab#addMeasure(com.obvivio.schemas
	 * .MeasureView)
	 */
	public MeasureViewHandle addMeasure(MeasureView measure)
			throws DAExecutionException {

		// A negative index becomes 0. A measure name not found in the cube returns null, and a
		// measure already shown returns its existing view without changes.
		int insertPosition = measure.getIndex( );
		
		if ( insertPosition < 0)
			insertPosition = 0;
	
		String measureName = measure.getMeasureName( );
		if (measureName == null) {
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_MEASURE_NAME_ISNULL, null);
		}

		MeasureViewHandle measureViewH = null;

		MeasureHandle measureH = crosstabHandle.getCube().getMeasure(
				measureName);

		if (measureH != null) {
			measureViewH = crosstabHandle.getMeasure(measureName);
			if (measureViewH == null) {
				String aggName = null;
				if ( measure.getAggregation( ) != null )
				{
					// The aggregation function is taken from the schema when given, otherwise null
					// lets updateMeasureBinding keep the binding's own function.
					aggName = measure.getAggregation( ).getFunction( );
				}
				measureViewH = addMeasure(measureH, insertPosition, aggName );
			}

		}
		return measureViewH;
	}

	public void addMeasureGroup(int aggregationType, MeasureGroup mgView)
			throws DAExecutionException {

		// aggregationType is used as the insert position of the first measure and increases after
		// each added one, so group order is kept. Starting at 2 with visible m1, hidden m2 and
		// visible m3, m1 goes to 2 and m3 to 3.
		if (aggregationType < 0)
			aggregationType = 0;

		String groupName = mgView.getName();
		if (groupName == null) {
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_MEASURE_GROUP_NAME_ISNULL,
					null);
		}

		// A cube without a "measureGroups" list returns silently, but a group name not found among
		// existing groups throws.
		List<MeasureGroupHandle> groups = crosstabHandle.getCube().getListProperty("measureGroups");
		if (groups == null) {
			return;
		}
		boolean blnValidGroup = false;
		for (Iterator<MeasureGroupHandle> itr = groups.iterator(); itr.hasNext();) {
			MeasureGroupHandle mg = itr.next();
			if (mg.getName().equals(groupName)) {
				blnValidGroup = true;
				List<MeasureHandle> measures = mg.getListProperty("measures");
				if (measures != null) {
					for (Iterator<MeasureHandle> itr2 = measures.iterator(); itr2
							.hasNext();) {

						MeasureHandle measure = itr2.next();
						// skip hidden measure
						if (!measure.isVisible())
							continue;

						if (crosstabHandle.getMeasure(measure.getName()) == null) {
							addMeasure(
									measure, aggregationType,
									null);
							aggregationType++;
						}
					}
				}
				break;
			}
		}
		if (!blnValidGroup) {
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_MEASURE_GROUP_NAME_INVALID, null);
		}
	
	}

	/**
	 * True when the crosstab's cube defines the measure; a null name throws rather than returning
	 * false.
	 */
	public boolean isCubeMeasure(String measureName)
			throws DAExecutionException {
		if (measureName == null) {
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_MEASURE_NAME_ISNULL, null);
		}
		MeasureHandle measureH = crosstabHandle.getCube().getMeasure(
				measureName);
		if (measureH != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the cube's measure handle or null; a null name throws.
	 */
	public MeasureHandle getMeasureHandle(String measureName)
			throws DAExecutionException {
		if (measureName == null) {
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_MEASURE_NAME_ISNULL, null);
		}
		return crosstabHandle.getCube().getMeasure(measureName);
	}

	@Override
	public MeasureViewHandle addMeasure( MeasureHandle handle, int index, String aggregateFunc )
			throws DAExecutionException
	{
		// When the first measure is added the header layout changes, so the level header cells are
		// captured; if the header has one row and the row axis has a level header, the column
		// level header is shown again after insertion.
		boolean showLevelHeader = false;
		
		Map levelHeaderCells = null;
		
		if ( getMeasureCount( ) <= 0 )
		{
			int[] count = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( crosstabHandle );
			
			// We will remove level header then add appropriate back.
			if ( count[0] == 1 && DACrosstabUtil.hasLevelHeader( crosstabHandle, 0 ) )
				showLevelHeader = true;
			
			levelHeaderCells = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
		}

		MeasureViewHandle handleAdded = null;

		try
		{
			handleAdded = crosstabHandle.insertMeasure( handle, index );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		DAMeasureView view = new DAMeasureView( designHandle, handleAdded );
		view.setCrosstab( this );
		
		// The new cell copies styles from the adjacent measure's cell when one exists, so a new
		// column looks like its neighbor.
		DAAggregationCell cell = view.getCell( );
		DAMeasureView adjacentView = view.getAdjacentMeasureView( null );
		if ( adjacentView != null )
		{
			DAAggregationCell neighbor = adjacentView.getCell( );
			if ( neighbor != null )
			{
				cell.copyStylesFrom( neighbor );
			}
		}
		
		DADataItem dataItem = cell.getDataItem( );		
		if ( dataItem != null )
		{
			// set format by default measure data type 
			FormatValue formatValue = (FormatValue) handle.getPropertyHandle( "format" ).getValue( );
			String dataType = handle.getDataType( );
			if ( formatValue != null )
				dataItem.setFormat( FormatConverter.toFormatType( dataType ), formatValue );
			
			updateMeasureBinding( dataItem, aggregateFunc, view.getMeasureName( ) );
			
			String alignment = handle.getAlignment( );
			if ( alignment != null )
				dataItem.setAlignment( alignment );
		}
		
		applyStyle( view.getAggregationCells( ), adjacentView );

		// levelHeaderCells is null unless this was the first measure, in which case the captured
		// header cells are restored.
		DACrosstabUtil.synchronizeLevelHeader( crosstabHandle, levelHeaderCells );
		
		if ( showLevelHeader )
		{
			try 
			{
				DACrosstabUtil.showLevelHeader( crosstabHandle, 1 );
			}
			catch( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
		
		return handleAdded;
	}
	
	private void updateMeasureBinding(DADataItem dataItem, String aggregateFunc, String displayName 
			) throws DAExecutionException
	{
		// A null data item does nothing. The binding gets the display name and the built-in
		// function of aggregateFunc, falling back to its current function; COUNT and COUNTDISTINCT
		// force the type "integer", other functions keep the type.
		if ( dataItem == null ) return;
		
		String dataType = null;
		
		// function and data type may be blank when create measure and so get it from report design
		String buildInFunc = DAExpressionUtil.getBuildInAggregateFunction( aggregateFunc );
		
		DAColumnBinding cb = dataItem.getColumnBinding( );
		if ( cb != null )
		{
			cb.setDisplayName( displayName );
			if ( buildInFunc == null ) buildInFunc = cb.getAggregateFunction( ); 
			cb.setAggregateFunction( buildInFunc );
			if ( "COUNT".equalsIgnoreCase( buildInFunc ) || "COUNTDISTINCT".equalsIgnoreCase( buildInFunc ) )
				dataType = "integer";
			if ( dataType != null )
				cb.setDataType( dataType );
		}
	}

	private void applyStyle( List<DAAggregationCell> cells, DAMeasureView adjacentView )
		throws DAExecutionException
	{
		// Each cell copies styles from the cell of adjacentView at the same row and column levels;
		// a null adjacentView or a missing matching cell leaves the cell unchanged.
		for ( DAAggregationCell cell : cells )
		{
			DAMeasureView view = adjacentView;
			if ( view != null )
			{
				// level names of the row (0) and column (1) dimension
				DAAggregationCell neighbor = view.getAggregationCell( 
					cell.getLevelName( 0 ),				
					cell.getLevelName( 1 ) );
				if ( neighbor != null ) 
				{
					cell.copyStylesFrom( neighbor );
				}
			}
		}
	}
	
	@Override
	public MeasureViewHandle addComputedMeasureN( MeasureView mv, boolean skipCheckBinding ) 
			throws DAExecutionException, BirtExpressionParseException
	{
		// When a referenced measure is named it must exist in the cube, or this throws; a missing
		// data type is taken from the linked data model when the cached cube field is one,
		// otherwise from the cube measure.
		String refName = mv.getDataField( );
		if ( refName != null )
		{
			MeasureHandle refMeasureHandle = getMeasureHandle( refName );
			if ( refMeasureHandle != null )
			{
				if ( mv.getDataType( ) == null )
				{
					if ( cube != null && cube.isLinkedDataModel( ) )
						mv.setDataType( cube.getLinkedDataModel( ).getDataType( refName ) );
					else
						mv.setDataType( refMeasureHandle.getDataType( ) );
				}
			}
			else
			{
				throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_NAME_INVALID, new Object[]{refName} );
			}
		}
		
		int index = mv.getIndex( );
		// A negative index places the measure first.
		if ( index < 0 ) index = 0; // default is the first location.
		
		String measureName = mv.getMeasureName( );
		if ( measureName == null )
			throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_NAME_ISNULL, null );
		
		// An aggregation function is required, and the measure name must not already be used by a
		// measure view in the crosstab.
		String measureFunction = mv.getAggregation( ) == null ? null : mv.getAggregation( ).getFunction( );
		if ( measureFunction == null )
		{
			Object[] params = { null };
			 throw new DAExecutionException( IDAConstants.EXCEPTION_INVALID_AGGREGATE_FUNCTION, params );
		}
		
		if ( getReportItem( ).getMeasure( measureName ) != null )
		{
			 throw new DAExecutionException( IDAConstants.EXCEPTION_DUPLICATE_MEASURE_NAME, null );
		}

		DACalculationInfo calculationInfo = null;
		// Unless skipped, calculation info is prepared and validated, which also adds referenced
		// cube measure and parameter bindings before the measure view exists.
		if ( !skipCheckBinding )
		{
			calculationInfo = DACalculationHelper.prepareCalculationInfo( mv, getReportItem( ) );
			
			validateComputedMeasure( calculationInfo, true );
		}
		
		ComputedMeasureViewHandle handleAdded = null;

		try
		{
			handleAdded = getReportItem( ).insertComputedMeasure( measureName, index, true );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		DAMeasureView addedMv = new DAMeasureView( designHandle, handleAdded );

		ComputedColumnHandle ccHandle = null;
		// With calculation info the direct binding and user properties come from it; without, the
		// measure is treated as a linked-data-model measure and gets its own aggregated binding.
		if ( calculationInfo != null )
		{
			ccHandle = addCalculationInfo( mv, true, handleAdded.getModelHandle( ), calculationInfo );
		}
		else
		{
			addedMv.validateLinkedDataModelMeasureView( );
			ccHandle = addLinkedDataModelMeasureBinding( mv );
		}

		// update data item for add measure view
		DAAggregationCell cell = addedMv.getCell( );
		// The new cell gets a data item bound to the created binding; the default format and
		// neighbor styles are then applied.
		cell.addNewDataItem( ccHandle.getName( ) );

		updateComputedMeasureFormat( addedMv, ccHandle.getDataType( ), mv.getAggregation()
				.getFunction( ) );

		return handleAdded;
	}
	
	

	private ComputedColumnHandle addLinkedDataModelMeasureBinding(MeasureView mv) throws DAExecutionException 
	{
		// The binding aggregates on the inner-most level of each axis that has one, and its name
		// is generated from the measure and those two level names.
		DALevelView rowInner = getInnerMostLevelView(0);
		DALevelView columnInner = getInnerMostLevelView(1);
		List<String> refLevelNames = new ArrayList<String>();
		String rowInnerLevelName = rowInner == null ? null : rowInner.getFullLevelName( );
		String columnInnerLevelName = columnInner == null ? null : columnInner.getFullLevelName( );
		if( rowInnerLevelName != null )
			refLevelNames.add( rowInnerLevelName);
		if( columnInnerLevelName != null )
			refLevelNames.add( columnInnerLevelName );
		String bindingName = 
			DACrosstabUtil.generateMeasureBindingName( mv.getMeasureName( ), rowInnerLevelName, columnInnerLevelName );
		// COUNT and COUNTDISTINCT give "integer", otherwise the schema type is used, and "string"
		// when none is given.
		String dataType = "string";
		String aggregateFunc = mv.getAggregation( ).getFunction( );
		if( "COUNT".equalsIgnoreCase( aggregateFunc ) || "COUNTDISTINCT".equalsIgnoreCase( aggregateFunc ) )
			dataType = "integer";
		else if( mv.getDataType( ) != null )
			dataType = mv.getDataType( );
		String expression = mv.getAggregation( ).getExpression( );
		String exprType = null;
		// An empty expression is replaced by a dataSetRow expression over the measure's data
		// field, with type "javascript"; a given expression keeps a null type.
		if( expression == null || expression.isEmpty( ) )
		{
			expression = ExpressionUtil.createJSDataSetRowExpression( mv.getDataField( ) );
			exprType = "javascript";
		}
		return addColumnBinding( bindingName, 
				mv.getMeasureName( ), 
				dataType, 
				expression, exprType,
				mv.getAggregation( ).getFunction( ), 
				refLevelNames.toArray( new String[refLevelNames.size( )]),
				null,
				true );
	}

	private void updateComputedMeasureFormat( DAMeasureView mv, String dataType, String aggregateFunc )
			throws DAExecutionException
	{
		// Sets the default format for the function and data type when DACalculationHelper has one,
		// then copies styles from the adjacent measure to the main cell and to matching
		// aggregation cells.
		DAAggregationCell cell = mv.getCell( );
		DAMeasureView adjacentView = mv.getAdjacentMeasureView( null );
		
		Format defaultFormat = DACalculationHelper.getDefaultFormat( aggregateFunc, dataType );
		if ( defaultFormat != null )
			cell.setFormat( defaultFormat );
		
		if ( adjacentView != null )
		{
			// copy style from neighbor measure view cell. 
			DAAggregationCell neighbor = adjacentView.getCell( );
			if ( neighbor != null )
			{
				cell.copyStylesFrom( neighbor );
			}
		}
		
		applyStyle( mv.getAggregationCells( ), adjacentView );
	}

	@Override
	public MeasureViewHandle editComputedMeasureN( MeasureView mv ) 
			throws DAExecutionException, BirtExpressionParseException
	{
		// getComputedMeasure throws for a missing or non-computed measure; validation runs with
		// checkTypeChange false, so an expression whose type cannot replace the old one is
		// rejected.
		DAMeasureView measureView = getComputedMeasure( mv );
		if ( measureView != null )
		{
			MeasureViewHandle handle = measureView.getMeasureViewHandle( );

			// edit calculation info
			DesignElementHandle mvHandle = handle.getModelHandle( );
			DACalculationInfo calculationInfo = DACalculationHelper.prepareCalculationInfo( mv, 
					getReportItem( ) );
			
			validateComputedMeasure( calculationInfo, false );
			
			// validated false makes addCalculationInfo remove old user properties and referenced
			// bindings and re-add the parameter bindings before the direct binding.
			ComputedColumnHandle directHandle = addCalculationInfo( mv, false, 
					mvHandle, calculationInfo );

			updateComputedMeasureFormat( measureView, directHandle.getDataType( ), mv.getAggregation()
					.getFunction( ) );

			return handle;
		}
		return null;
	}
	
	private void addCubeMeasureBinding( List<DABoundDataColumn> cubeMeasureBindings ) throws DAExecutionException
	{
		// Bindings already present are left alone; missing ones are collected first and then added
		// with expression type "bre". A null list does nothing.
		if( cubeMeasureBindings == null ) return;
		List<DABoundDataColumn> waitedReferences = new ArrayList<DABoundDataColumn>();
		for( DABoundDataColumn cmb : cubeMeasureBindings )
		{
			String bindingName = cmb.getName( );
			if( bindingName != null )
			{
				boolean found = false;
				for(DAColumnBinding cb : this.getAvailableBindings( ))
				{
					if( bindingName.equals( cb.getName( ) ) )
					{
						found = true;
						break;
					}
				}
				if( !found ) waitedReferences.add( cmb );
			}
		}
		for( DABoundDataColumn cmb : waitedReferences )
		{
			addCalculationBinding( cmb, "bre" );
		}
	}

	private ComputedColumnHandle addCalculationInfo( MeasureView mv, 
			boolean validated, DesignElementHandle storeHandle, 
			DACalculationInfo calculationInfo )
			throws DAExecutionException, BirtExpressionParseException
	{
		// On edit, user properties on the stored handle and bindings referenced by the measure's
		// name are removed first, then parameter bindings are added again.
		if( !validated )
		{
			// remove registered user properties and existing BRDs
			DACalculationHelper.cleanUserProperties( storeHandle );
			for( String bindingName : DACalculationHelper.getRefBindingNames( mv.getMeasureName( ) ) )
			{
				DAColumnBinding cb = getColumnBinding( bindingName );
				if( cb != null )
					cb.delete( );
			}
			// add calculation argument BRDS
			for( DABoundDataColumn cb : calculationInfo.getParamBindings( ) )
			{
				addCalculationBinding( cb, null );
			}
		}
		// add direct binding and store the user properties on the handle
		return addCalculationBindingAndProps( 
				calculationInfo, storeHandle );
	}

	private void validateComputedMeasure( DACalculationInfo calculationInfo, boolean validated )
			throws BirtExpressionParseException, DAExecutionException
	{
		// Referenced cube measure and parameter bindings are added before parsing so the existence
		// check in validateBRDExpression finds them.
		addCubeMeasureBinding( calculationInfo.getRefCubeMeasureBindings( ) );
		DABoundDataColumn directBinding = calculationInfo.getDirectRefBinding( );
		for( DABoundDataColumn cb : calculationInfo.getParamBindings( ) )
		{
			this.addCalculationBinding( cb, null );
		}
		
		// A direct binding with a non-empty time dimension allows measure references in the
		// expression; the flag is passed as supportMeasureRef.
		boolean needMatchedDateParam = false;
		if( calculationInfo.getDirectRefBinding( ) != null 
				&& calculationInfo.getDirectRefBinding( ).getTimeDimension( ) != null
				&& calculationInfo.getDirectRefBinding( ).getTimeDimension( ).length( ) > 0 )
			needMatchedDateParam = true;
		validateBRDExpression( directBinding.getName( ), 
				directBinding.getExpression( ), 
				directBinding.getAggregateFunction( ),
				validated,
				needMatchedDateParam );
	}

	private ComputedColumnHandle addCalculationBindingAndProps( DACalculationInfo calculationInfo,
			DesignElementHandle mvHandle ) throws DAExecutionException
	{
		// Adds the direct binding, or reuses one with the same name, and stores the calculation's
		// user properties on the given handle.
		ComputedColumnHandle directBindingHandle = null;

		directBindingHandle = addCalculationBinding( calculationInfo.getDirectRefBinding( ),
				null );

		DACalculationHelper.addUserProperties( mvHandle, calculationInfo.getUserProperties( ) );

		return directBindingHandle;
	}

	private ComputedColumnHandle addCalculationBinding( DABoundDataColumn calculationBinding,
			String expressionType ) throws DAExecutionException
	{
		// Expression type defaults to "bre". COUNT and RANK give "integer"; otherwise an explicit
		// type wins, then a type computed from a non-blank expression, and "string" when the
		// expression is blank.
		if ( expressionType == null ) expressionType = "bre";
		String dataType = null;

		dataType = "string";
		if ( "COUNT".equalsIgnoreCase( calculationBinding.getAggregateFunction( ) )
				|| "RANK".equalsIgnoreCase( calculationBinding.getAggregateFunction( ) ) )
		{
			dataType = "integer";
		}
		else
		{
			if ( calculationBinding.getDataType( ) != null )
				dataType = calculationBinding.getDataType( );
			else
			{
				String expr = calculationBinding.getExpression( );
				if ( expr != null && expr.trim( ).length( ) > 0 )
				{
					try
					{
						dataType = computeExpressionType( getBirtExpressionParser( this.getAvailableBindings( ) ), expr );
					}
					catch ( BirtExpressionParseException e )
					{
						throw new DAExecutionException( e );
					}
				}
			}
		}
		
		ComputedColumnHandle existBinding = null;
		// A binding with the same name is reused unchanged, so a second call never replaces an
		// existing definition.
		DAColumnBinding cb = getColumnBinding( calculationBinding.getName( ) );
		if ( cb == null )
			existBinding = addColumnBinding( 
					calculationBinding.getName( ),
					null,
					dataType, 
					calculationBinding.getExpression( ), 
					expressionType,
					calculationBinding.getAggregateFunction( ), 
					calculationBinding.getAggregationOns( ), 
					calculationBinding.getArgments( ), 
					null,
					calculationBinding.getCalculationType( ),
					calculationBinding.getCalculationArgments( ),
					calculationBinding.getTimeDimension( ),
					calculationBinding.getRefDateType( ),
					calculationBinding.getRefDateValue(),
					true );
		else
			existBinding = cb.getColumnBindingHandle( );
		return existBinding;
	}

	@Override
	public DAMeasureView getComputedMeasure( MeasureView mv ) throws DAExecutionException
	{
		// Throws for a null name and for a name that does not belong to a computed measure view,
		// so callers get a non-null view.
		String measureName = mv.getMeasureName( );
		if ( measureName == null )
			throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_NAME_ISNULL, null );

		DAMeasureView measureView = findComputedMeasureViewByName( measureName );
		
		if ( measureView == null )
		{
			Object[] params = { measureName };
			throw new DAExecutionException( IDAConstants.EXCEPTION_COMPUTED_MEASURE_NAME_INVALID,
					params );
		}

		return measureView;
	}
	
	private MeasureViewHandle addComputedMeasure( String measureName,
			CrosstabAggregation aggregation, int index ) throws DAExecutionException
	{
		// Requires an aggregation with an expression; its type is computed by the parser before
		// the computed measure is inserted with a "bre" binding named after the measure.
		if ( aggregation == null )
			throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_EXPRESSION_ISNULL,
					null );

		String expr = aggregation.getExpression( );
		if ( expr == null )
			throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_EXPRESSION_ISNULL,
					null );

		String exprType = null;
		try
		{
			exprType = computeExpressionType( getBirtExpressionParser( this.getAvailableBindings( ) ), expr );
		}
		catch ( BirtExpressionParseException e )
		{
			throw new DAExecutionException( e );
		}
		ComputedMeasureViewHandle handleAdded = null;

		try
		{
			handleAdded = crosstabHandle.insertComputedMeasure( measureName, index );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		ComputedColumnHandle directBnding = addColumnBinding( measureName, null, exprType,
				expr, "bre", null, null, null, true );

		DAMeasureView addedMv = new DAMeasureView( designHandle, handleAdded );

		// update data item for add measure view
		DAAggregationCell cell = addedMv.getCell( );
		cell.addNewDataItem( directBnding.getName( ) );

		// Styles come from the adjacent measure, first for the main cell and then for aggregation
		// cells at matching levels.
		DAMeasureView adjacentView = addedMv.getAdjacentMeasureView( null );
		if ( adjacentView != null )
		{
			DAAggregationCell neighbor = adjacentView.getCell( );
			if ( neighbor != null )
			{
				cell.copyStylesFrom( neighbor );
			}
		}
		applyStyle( addedMv.getAggregationCells( ), adjacentView );

		return handleAdded;
	}

	@Override
	public MeasureViewHandle editComputedMeasure( MeasureView mv ) throws DAExecutionException
	{
		// Only the binding named like the measure is updated, with the aggregation's expression
		// and type as "bre"; a missing binding leaves the design unchanged.
		String measureName = mv.getMeasureName( );
		if ( measureName == null )
			throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_NAME_ISNULL, null );

		DAMeasureView measureView = findComputedMeasureViewByName( measureName );
		if ( measureView == null )
		{
			Object[] params = { measureName };
			throw new DAExecutionException( IDAConstants.EXCEPTION_COMPUTED_MEASURE_NAME_INVALID,
					params );
		}

		CrosstabAggregation aggr = mv.getAggregation( );

		String expr = aggr.getExpression( );
		String dataType = aggr.getDataType( );

		DAColumnBinding bnding = getColumnBinding( measureName );
		if ( bnding != null )
		{
			bnding.setExpression( expr, "bre", dataType );
		}

		return measureView.getMeasureViewHandle( );
	}

	/**
	 * Finds a computed measure view by name.
	 * 
	 * @param measureName
	 *            the measure name
	 * @return the computed measure view with the given name. Returns
	 *         <code>null</code> if it does not exist.
	 */
	private DAMeasureView findComputedMeasureViewByName( String measureName )
	{
		// Returns a view only for a ComputedMeasureViewHandle; plain measures and unknown names
		// give null.
		MeasureViewHandle measureHandle = crosstabHandle.getMeasure( measureName );

		if ( measureHandle != null && measureHandle instanceof ComputedMeasureViewHandle )
			return new DAMeasureView( designHandle, measureHandle );

		return null;
	}

	@Override
	public void deleteMeasure( int index ) throws DAExecutionException
	{
		// A missing index throws EXCEPTION_MEASURE_INDEX_INVALID instead of doing nothing.
		DAMeasureView view = getMeasureView( index );
		if ( view != null )
		{
			deleteMeasureView( view );
		}
		else
		{
			Object[] params = { Integer.valueOf( index ) };
			throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_INDEX_INVALID, params );
		}
	}

	@Override
	public void deleteMeasure( String name ) throws DAExecutionException
	{
		// A name not matched by getMeasureView, including its linked-data-model fallback, throws.
		DAMeasureView view = getMeasureView( name );
		if ( view != null )
		{
			deleteMeasureView( view );
		}
		else
		{
			throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_NAME_INVALID,
					new Object[]{name} );
		}
	}
	
	private Set<String> getOtherMeasureViewBindings(String removedMeasureViewName) throws DAExecutionException {
		// Collects bindings used by every measure view except the one being removed, so shared
		// bindings survive the deletion.
		Set<String> bindingNames = new HashSet<String>();
		for (DAMeasureView mv : getMeasureViews()) {
			if (removedMeasureViewName != null && removedMeasureViewName.equals(mv.getMeasureName())) {
				continue;
			}
			mv.loadColumnBindingNames(bindingNames);
		}
		return bindingNames;
	}
	
	private void deleteMeasureView(DAMeasureView view) throws DAExecutionException {
		// Level header cells are captured only when the last measure is removed, since that is
		// when the header layout changes.
		Map cellMap = null;
		if (getMeasureCount() == 1)
			cellMap = DACrosstabUtil.getLevelHeaderCells(crosstabHandle, true);
		
		// collect the cells whose bindings may be dropped with the measure view
		boolean isComputedMeasure = view.isComputedMeasure( );
		List<DACrosstabCell> cells = new ArrayList<DACrosstabCell>( );
		cells.add( view.getCell() );
		// Plain and linked-data-model measures contribute their aggregation cells as well; other
		// computed measures only their main cell.
		if ( !isComputedMeasure || view.isLinkedDataModelMeasureView() )
			cells.addAll( view.getAggregationCells( ) );
			
		// bindings that no other measure view uses; they are dropped together with the measure view
		Set<String> cleanupMvRefBindings = new HashSet<String>();
		String removedMeasureViewName = view.getMeasureName();
		Set<String> otherMeasureViewBindings = getOtherMeasureViewBindings(removedMeasureViewName);
		for( DACrosstabCell cell : cells )
		{
			for( DADesignElement de : cell.getAllDesignElements( ) )
			{
				if( de instanceof DADataItem )
				{
					DADataItem di = (DADataItem)de;
					// For a computed measure every data item binding is a candidate; otherwise
					// only bindings that refer to this measure. A candidate still used by another
					// measure is kept.
					if ( isComputedMeasure
							|| removedMeasureViewName.equals( di.getColumnBinding( ).getRefMeasureName( isLinkedDataModel( ) ) ) )
					{
						String binding = di.getResultSetColumn( );
						if (!otherMeasureViewBindings.contains(binding))
							cleanupMvRefBindings.add(binding);
					}
				}
			}
		}
		
		DesignElementHandle eleHandle = view.getElementHandle( );
		try
		{
			eleHandle.drop( );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
		
		// remove filters and sorts that refer to the dropped bindings
		DAFilterHelper.deleteFilterByRefKeyBindings( this, cleanupMvRefBindings );
		// After the drop, filters referring to the removed bindings are deleted on the crosstab,
		// the remaining measures and every level view, along with sorts keyed on them.
		int count = crosstabHandle.getMeasureCount( );
		for( int i = 0; i < count; i++ )
			DAFilterHelper.deleteFilterByRefKeyBindings( this.getMeasureView( i ), cleanupMvRefBindings );
		List<DALevelView> levelViews = this.getLevelViews( 0 );
		levelViews.addAll( this.getLevelViews( 1 ) );
		for( DALevelView lv : levelViews )
		{
			DAFilterHelper.deleteFilterByRefKeyBindings( lv, cleanupMvRefBindings );
			lv.clearSortByKeyBindings( cleanupMvRefBindings );
			// With no measures left, aggregation headers of all level views are cleared.
			if( count <= 0 )
				lv.clearAggregationHeader( );
		}
		
		for ( String dataBinding : cleanupMvRefBindings )
		{
			ComputedColumnHandle cch = getComputedColumnHandle( dataBinding );
			try
			{
				cch.drop( );
			}
			catch ( PropertyValueException e )
			{
				throw new DAExecutionException( e );
			}
		}

		if (cellMap != null)
			DACrosstabUtil.synchronizeLevelHeader(crosstabHandle, cellMap);
	}

	@Override
	public void removeExcludedMeasures( List excludedMeasures,
			boolean excludeHidden ) throws DAExecutionException
	{
		// Deletes every measure not listed; a null list does nothing and an empty one deletes all.
		// excludeHidden is handed to getAllMeasureNames to choose which measures are visited.
		if ( excludedMeasures == null )
		{
			return;
		}

		for ( String measureName : DACrosstabUtil.getAllMeasureNames( crosstabHandle,
				excludeHidden ) )
		{
			if ( !excludedMeasures.contains( measureName ) )
			{
				deleteMeasure( measureName );
			}
		}
	}

	@Override
	public void hideMeasureHeader( boolean isHidden ) throws DAExecutionException
	{
		try
		{
			Map levelHeaderMap = null;
			boolean needRestoreLevelHeader = false;

			// When showing the header: if it has one row and the row axis has a level header, the
			// column level header is shown again afterwards; without a row level header only
			// column-axis header cells are captured.
			if ( !isHidden )
			{
				boolean hasLevelHeader = DACrosstabUtil.hasLevelHeader( crosstabHandle,
						0 );
				int[] columnRowCount = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( crosstabHandle );
				if ( columnRowCount[0] == 1
						&& hasLevelHeader )
				{
					needRestoreLevelHeader = true;
				}

				if ( !hasLevelHeader )
				{
					levelHeaderMap = DACrosstabUtil.getLevelHeaderCells( crosstabHandle,
							1,
							true );
				}
			}

			// In every other case all level header cells are captured before the change.
			if ( levelHeaderMap == null )
			{
				levelHeaderMap = DACrosstabUtil.getLevelHeaderCells( crosstabHandle,
						true );
			}

			crosstabHandle.setHideMeasureHeader( isHidden );

			DACrosstabUtil.synchronizeLevelHeader( crosstabHandle, levelHeaderMap );

			if ( needRestoreLevelHeader )
			{
				try
				{
					DACrosstabUtil.showLevelHeader( crosstabHandle,
							1 );
				}
				catch ( SemanticException e )
				{
					throw new DAExecutionException( e );
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public void hideLevelHeader( boolean isHidden, int axisType ) throws DAExecutionException
	{
		// Hides or shows the level header on one axis; failures are wrapped.
		try
		{
			if ( isHidden )
			{
				DACrosstabUtil.hideLevelHeader( getReportItem( ), axisType );
			}
			else
			{
				DACrosstabUtil.showLevelHeader( getReportItem( ), axisType );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public DAMeasureView getRequiredMeasureView( String strMeasureName )
			throws DAExecutionException
	{
		// Unlike getMeasureView, no linked-data-model fallback is tried; an unknown name throws.
		MeasureViewHandle handle = crosstabHandle.getMeasure( strMeasureName );
		if ( handle == null )
		{
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_MEASURE_NAME_INVALID,
					new Object[]{
						strMeasureName
					} );
		}

		return new DAMeasureView( designHandle, handle );
	}

	@Override
	public DAMeasureView getMeasureView( String strMeasureName )
	{
		// A null name gives null. When no measure view has the name and the model is a linked data
		// model, a computed measure view whose referenced measure name matches is returned.
		if ( strMeasureName == null )
		{
			return null;
		}

		MeasureViewHandle handle = crosstabHandle.getMeasure( strMeasureName );
		if ( handle == null )
		{
			if ( isLinkedDataModel( ))
			{
				for ( DAMeasureView measureView : getMeasureViews( ))
				{
					if ( measureView.isComputedMeasure( ) )
					{
						String refName = measureView.getRefMeasureName( );
						if ( strMeasureName.equals( refName ))
						{
							return measureView;
						}
					}
				}
			}
			return null;
		}
		return new DAMeasureView( designHandle, handle );
	}
	
	@Override
	public IDAMeasureView getLinkedDataModelMeasureView( String refName, String aggregateFunctionName)
		throws DAExecutionException
	{
		// The referenced measure name must match exactly and the aggregate function
		// case-insensitively; only linked-data-model measure views are considered.
		for ( DAMeasureView measureView : getMeasureViews( ))
		{
			if ( measureView.isLinkedDataModelMeasureView( ))
			{
				String mName = measureView.getRefMeasureName( );
				String mAggrName = measureView.getAggregateFunction( );
				
				if ( mName != null && mAggrName != null
						&& mName.equals( refName ) 
						&& mAggrName.equalsIgnoreCase( aggregateFunctionName ) )
				{
					return measureView;
				}
			}
		}
		return null;
	}

	@Override
	public DALevelView getRequiredLevelView( String strFullLevelName )
			throws DAExecutionException
	{
		// Throws EXCEPTION_LEVEL_NAME_INVALID when the level is not shown.
		DALevelView levelView = getLevelView( strFullLevelName );
		if ( levelView == null )
		{
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_LEVEL_NAME_INVALID,
					new Object[]{
						strFullLevelName
					} );
		}
		return levelView;
	}

	@Override
	public DALevelView getLevelView( String strFullLevelName )
			throws DAExecutionException
	{
		// A full name such as "Time/Year" is split into dimension and level; a dimension not shown
		// returns null, while a null name throws.
		String[] aryName = splitLevelName( strFullLevelName );
		DADimensionView dimView = getDimensionView( aryName[0] );
		if ( dimView == null )
		{
			return null;
		}
		return dimView.getLevelView( aryName[1] );
	}

	@Override
	public DALevelView getLevelView( int axisType, int axisIndex )
			throws DAExecutionException
	{
		// The index runs across all levels of the axis, as counted by getLevelViewHandle.
		return new DALevelView( designHandle, getLevelViewHandle( axisType,
				axisIndex ) );
	}
	
	@Override
	public List<DALevelView> getLevelViews( int axisType )
	{
		// Level views are listed in axis order: outer dimension first, and its levels outer first.
		List<DALevelView> result = new ArrayList<DALevelView>( );
		for ( LevelViewHandle handle : getLevelViewHandles( axisType ) )
		{
			result.add( new DALevelView( designHandle, handle ) );
		}
		return result;
	}

	private List<LevelViewHandle> getLevelViewHandles( int axisType )
	{
		// Flattens every level of every dimension on the axis in display order.
		List<LevelViewHandle> result = new ArrayList<LevelViewHandle>( );
		int dimCount = crosstabHandle.getDimensionCount( axisType );
		for ( int nIndex = 0; nIndex < dimCount; nIndex++ )
		{
			DimensionViewHandle dimHandle = crosstabHandle.getDimension( axisType,
					nIndex );
			int levelCount = dimHandle.getLevelCount( );
			for ( int j = 0; j < levelCount; j++ )
			{
				result.add( dimHandle.getLevel( j ) );
			}
		}
		return result;
	}
	
	@Override
	public List<DALevelView> getLevelViews( String dimName )
	{
		// Levels of one dimension in order; the dimension must be shown, as getLevelViewHandles
		// reads its level count without a null check.
		List<DALevelView> result = new ArrayList<DALevelView>( );
		for ( LevelViewHandle handle : getLevelViewHandles( dimName ) )
		{
			result.add( new DALevelView( designHandle, handle ) );
		}
		return result;
	}

	private List<LevelViewHandle> getLevelViewHandles( String dimName )
	{
		List<LevelViewHandle> result = new ArrayList<LevelViewHandle>( );
		// Used only when the dimension is known to be shown.
		DimensionViewHandle dimHandle = crosstabHandle.getDimension( dimName );
		int levelCount = dimHandle.getLevelCount( );
		for ( int i = 0; i < levelCount; i++ )
		{
			result.add( dimHandle.getLevel( i ) );
		}
		return result;
	}
	
	@Override
	public List<String> getLevelNames( String dimName )
	{
		// Short level names of the dimension in order, skipping any cube level name from which no
		// level name is extracted; a dimension not shown gives an empty list.
		List<String> result = new ArrayList<String>( );
		DimensionViewHandle dimHandle = crosstabHandle.getDimension( dimName );
		if ( dimHandle == null )
			return result;
		int levelCount = dimHandle.getLevelCount( );
		for ( int i = 0; i < levelCount; i++ )
		{
			LevelViewHandle handle = dimHandle.getLevel( i );
			String levelName = DAExpressionUtil.getLevelName( handle.getCubeLevelName( ) );
			if ( levelName != null )
			{
				result.add( levelName );
			}
		}
		return result;
	}

	private DADimensionView getRequiredDimensionViewByFullLevelName(
			String levelName ) throws DAExecutionException
	{
		// Resolves the dimension of a full level name and requires it to be shown; a null name
		// throws.
		if ( levelName == null )
		{
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_LEVEL_NAME_ISNULL,
					null );
		}
		String[] aryName = splitLevelName( levelName );
		return getRequiredDimensionView( aryName[0] );
	}

	private String[] splitLevelName( String levelName ) throws DAExecutionException
	{
		// Throws on null instead of letting CubeUtil fail; otherwise returns the dimension and
		// level parts.
		if ( levelName == null )
		{
			throw new DAExecutionException( IDAConstants.EXCEPTION_LEVEL_NAME_ISNULL,
					null );
		}
		return CubeUtil.splitLevelName( levelName );
	}

	private int getAxisType( int axisType )
	{
		// Normalizes an axis: 1 stays 1 and every other value, including -1, becomes 0.
		return axisType == 1 ? 1 : 0;
	}

	@Override
	public void showDetail( String levelName ) throws DAExecutionException
	{
		// Adds every default hierarchy level after the given one to its dimension. With Year,
		// Quarter, Month, Day and "Time/Quarter", Month and Day are added; the level must be
		// shown, and drillers of the dimension are cleared afterwards.
		DADimensionView dimeView = getRequiredDimensionViewByFullLevelName( levelName );
		getRequiredLevelView( levelName );

		List<LevelView> detailLevelViews = new ArrayList<LevelView>( );
		boolean detail = false;
		HierarchyHandle hierarchy = dimeView.getCubeDimension( )
				.getDefaultHierarchy( );
		// detail is set after the current level is checked, so the given level itself is not
		// included.
		for ( int index = 0, count = hierarchy.getLevelCount( ); index < count; index++ )
		{
			LevelHandle levelHandle = hierarchy.getLevel( index );
			if ( detail )
			{
				LevelView levelView = new LevelView( );
				levelView.setLevelName( levelHandle.getName( ) );
				detailLevelViews.add( levelView );
			}

			if ( levelHandle.getFullName( ).equals( levelName ) )
			{
				detail = true;
			}
		}

		// At the hierarchy's last level nothing is added and drillers stay as they are.
		if ( !detailLevelViews.isEmpty( ) )
		{
			DimensionView dimeViewSchema = dimeView.getView( );
			LevelViewList levelViewList = new LevelViewList( );
			levelViewList.setLevelView( detailLevelViews.toArray( new LevelView[detailLevelViews.size( )] ) );
			dimeViewSchema.setLevels( levelViewList );
			addDimension( dimeViewSchema, false );
			
			// clear drillers
			CrosstabViewHandle handle = getCrosstabView( dimeViewSchema.getDimension() );
			DADrillHelper.clearDrillers( handle, dimeViewSchema.getDimension() );
		}

	}

	@Override
	public void hideDetail( String levelName ) throws DAExecutionException
	{
		// Removes every shown level of the dimension after the given one; at the last shown level
		// nothing is deleted.
		DADimensionView dimeView = getRequiredDimensionViewByFullLevelName( levelName );
		getRequiredLevelView( levelName );

		List<LevelView> detailLevelViews = new ArrayList<LevelView>( );
		boolean detail = false;
		for ( int index = 0, count = dimeView.getLevelCount( ); index < count; index++ )
		{
			DALevelView levelView = dimeView.getLevelView( index );
			if ( detail )
			{
				detailLevelViews.add( levelView.getView( ) );
			}
			else if ( levelView.getFullLevelName( ).equals( levelName ) )
			{
				detail = true;
			}
		}

		if ( !detailLevelViews.isEmpty( ) )
		{
			deleteDimension( dimeView.getReportItem( ).getCubeDimensionName( ),
					detailLevelViews );
		}
	}

	@Override
	public boolean reorderDimension( int fromAxis, int fromIndex, int toAxis,
			int toIndex ) throws DAExecutionException
	{
		// Moves a dimension by axis and index. A negative toAxis keeps the axis; a negative
		// toIndex or the same position does nothing and returns false.
		boolean isOk = false;
		
		CrosstabViewHandle crosstabView = getRequiredCrosstabView( getAxisType( fromAxis ) );
		DimensionViewHandle dimHandle = crosstabView.getDimension( fromIndex );
		if ( dimHandle == null )
		{
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_DIMENSION_INDEX_INVALID,
					new Object[]{
						fromIndex
					} );
		}
		try
		{
			String dimName = dimHandle.getCubeDimensionName( );
			if ( toAxis < 0 )
			{
				toAxis = fromAxis;
			}
			if ( toIndex >= 0 && !( toAxis == fromAxis && toIndex == fromIndex ))
			{
				// cache old binding for 'old' measure names
				Map<String, String> oldBindingMap = getOldMeasureBindingMap( );
				Map<Integer, List[]> cachedFunctions = cacheGrandTotalOnDetail( );
			
				Map levelHeaderCells = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
			
				
				crosstabHandle.pivotDimension( fromAxis,
						fromIndex,
						toAxis,
						toIndex );
				// Across axes, linked data models recheck members on both axes; otherwise the
				// dimension's drillers and member filters are moved to the target axis view.
				if ( toAxis != fromAxis )
				{
					if ( isLinkedDataModel( ) )
					{
						verifyMembers( getCrosstabView( 0 ) );
						verifyMembers( getCrosstabView( 1 ) );
					}
					else
					{
						reorderDimensionDrill( crosstabView, dimName, toAxis );
					}
				}
				else
				{
					verifyMembers( crosstabView );
				}
				
				// Percent functions are synchronized against the source axis, whose inner-most
				// level may have changed.
				synchronizeLevelChanges( oldBindingMap,
						fromAxis,
						cachedFunctions );
	
				DACrosstabUtil.synchronizeLevelHeader( crosstabHandle,
						levelHeaderCells );
				
				isOk = true;
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		return isOk;
	}

	@Override
	public boolean reorderDimension( String dimName, int toAxis, int toIndex )
			throws DAExecutionException
	{
		// Same as the index form but finds the dimension by name; an unknown name throws and the
		// same no-op rules apply.
		boolean isOk = false;
		DimensionViewHandle dimHandle = crosstabHandle.getDimension( dimName );
		if ( dimHandle == null )
		{
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_DIMENSION_NAME_INVALID,
					new Object[]{
						dimName
					} );
		}
		try
		{
			int fromIndex = dimHandle.getIndex( );
			int fromAxis = dimHandle.getAxisType( );
			if ( toAxis < 0 )
			{
				toAxis = fromAxis;
			}
			CrosstabViewHandle crosstabView = getRequiredCrosstabView( getAxisType( fromAxis ) );
			if ( toIndex >= 0 && !( toAxis == fromAxis && toIndex == fromIndex ) )
			{
				// cache old binding for 'old' measure names
				Map<String, String> oldBindingMap = getOldMeasureBindingMap( );
				Map<Integer, List[]> cachedFunctions = cacheGrandTotalOnDetail( );
				Map levelHeaderCells = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
				
				crosstabHandle.pivotDimension( dimName,
						toAxis,
						toIndex );
				
				if ( toAxis != fromAxis )
				{
					if ( isLinkedDataModel( ) )
					{
						verifyMembers( getCrosstabView( 0 ) );
						verifyMembers( getCrosstabView( 1 ) );
					}
					else
					{
						reorderDimensionDrill( crosstabView, dimName, toAxis );
					}
				}
				else
				{				
					verifyMembers( crosstabView );	
				}	
				
				synchronizeLevelChanges( oldBindingMap,
						fromAxis,
						cachedFunctions );
				
				DACrosstabUtil.synchronizeLevelHeader( crosstabHandle,
						levelHeaderCells );
				isOk = true;
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
		return isOk;
	}

	/*
	 * Process drillers and member filters for pivot
	 */
	@SuppressWarnings ( "unchecked")
	private void reorderDimensionDrill( CrosstabViewHandle crosstabView,
			String dimName, int toAxis ) throws DAExecutionException
	{
		// Each driller and member filter of the dimension is copied into the target axis view,
		// created when needed, and only then dropped from the source view.
		List<MemberValueHandle> drillers = DADrillHelper.getDrillerAndMemberFilterHandles( crosstabView, dimName );

		if ( drillers != null && drillers.size( ) > 0 )
		{
			CrosstabViewHandle toCrosstabView = getOrAddCrosstabView( toAxis );
			MemberValueHandle mvHandle;
			for ( MemberValueHandle source : drillers )
			{
				mvHandle = (MemberValueHandle) source.copy( ).getHandle( designHandle.getModule( ) );

				try
				{
					toCrosstabView.addMember( mvHandle );
					source.drop( );
				}
				catch ( SemanticException e )
				{
					throw new DAExecutionException( e );
				}

			}
		}
	}
	
	@Override
	public void reorderMeasure( int fromIndex, int toIndex ) throws DAExecutionException
	{
		// A negative target or equal indices do nothing; a missing source index throws, and the
		// item is moved in the "measures" list property.
		if ( toIndex < 0 || fromIndex == toIndex )
		{
			return;
		}
		if ( crosstabHandle.getMeasure( fromIndex ) == null )
		{
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_MEASURE_INDEX_INVALID,
					new Object[]{
						fromIndex
					} );
		}
		try
		{
			crosstabHandle.getModelHandle( )
					.getPropertyHandle( "measures" )
					.moveItem( fromIndex, toIndex );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public void reorderMeasure( String measureName, int toIndex )
			throws DAExecutionException
	{
		// A negative target returns before the name is looked up; an unknown name throws, and
		// moving to the current index does nothing.
		if ( toIndex < 0 )
		{
			return;
		}
		MeasureViewHandle measureHandle = crosstabHandle.getMeasure( measureName );
		if ( measureHandle == null )
		{
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_MEASURE_NAME_INVALID,
					new Object[]{
						measureName
					} );
		}
		int fromIndex = measureHandle.getIndex( );
		if ( fromIndex == toIndex )
		{
			return;
		}
		try
		{
			crosstabHandle.getModelHandle( )
					.getPropertyHandle( "measures" )
					.moveItem( fromIndex, toIndex );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public DALevelView getInnerMostLevelView( int axisType )
	{
		// Null when the axis has no levels.
		LevelViewHandle levelHandle = CrosstabModelUtil.getInnerMostLevel( crosstabHandle,
				axisType );

		if ( levelHandle != null )
		{
			return new DALevelView( designHandle, levelHandle );
		}

		return null;
	}

	@Override
	public String getInnerMostLevelName( int axisType )
	{
		// Full cube level name of the axis's inner-most level, or null without levels.
		LevelViewHandle levelHandle = CrosstabModelUtil.getInnerMostLevel( crosstabHandle,
				axisType );

		if ( levelHandle != null )
		{
			return levelHandle.getCubeLevelName( );
		}

		return null;
	}

	@Override
	public void addGrandTotal( int axisType, List<Integer> measureIndexs,
			List<String> functionNames ) throws DAExecutionException
	{
		// Adds grand totals without changing binding expressions.
		addGrandTotal( axisType, measureIndexs, functionNames, null );
	}

	/*
	 * add grand total functions with data binding function option
	 */
	@Override
	public void addGrandTotal( int axisType, List<Integer> measureIndexs,
			List<String> functionNames, List<Boolean> isDataBindingFunctions )
			throws DAExecutionException
	{
		// Measures without an aggregation on the axis are recorded before adding, so only those
		// newly aggregated get neighbor styles below.
		List<MeasureViewHandle> measures = getMeasureViewHandleList( measureIndexs );
		
		List<MeasureViewHandle> measuresWithoutAgg = new ArrayList<MeasureViewHandle>( );
		for ( MeasureViewHandle handle : measures )
		{
			if ( !CrosstabModelUtil.isAggregationOn( handle, null, axisType ) )
			{
				measuresWithoutAgg.add( handle );
			}
		}
		
		try
		{
			CrosstabCellHandle cell = getReportItem( ).addGrandTotal( axisType,
					measures,
					functionNames );
			
			// With flags, the new grand total bindings are rewritten per measure; the measure list
			// is fetched again from the same indices.
			if ( isDataBindingFunctions != null )
			{
				updateGrandTotalBindingExpr( axisType, 
					getMeasureViewHandleList( measureIndexs ),
					isDataBindingFunctions );
			}

			// A new grand total header cell gets the localized default label.
			if ( cell != null )
			{
				// add label
				new DACrosstabCell( designHandle, cell ).addNewLabel( DAMessages.getString( "messages.defaultGrandTotalLabel",
						DAThreadLocal.getContext( ).getLocale( ) ) );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		// Update PlotChat binding expression for aggregate function
		updatePlotChatAggregateFunction( null, axisType, measures, functionNames );
		
		
		// Styles are copied from an adjacent measure view; lefts is the list of new measures not
		// styled yet, and each is removed after use.
		List<MeasureViewHandle> lefts = new ArrayList<MeasureViewHandle>( measuresWithoutAgg );
		
		for ( MeasureViewHandle rawMeasure : measuresWithoutAgg )
		{
			DAMeasureView rawMeasureView = new DAMeasureView( designHandle,
					rawMeasure );
			DAMeasureView left = rawMeasureView.getAdjacentMeasureView( lefts );
			
			applyStyle( rawMeasureView.getAggregationCells( axisType, null ),
					left );
			
			lefts.remove( rawMeasure );
		}
		
		// A stored "before" or "after" option is reapplied to this axis so the new total follows
		// it; other values leave the location alone.
		String grandTotalDisplayOption = getGrandTotalsDisplayOption( );
		
		if ( grandTotalDisplayOption != null )
		{
			String newDisplayOption = null;
			
			if ( grandTotalDisplayOption.equalsIgnoreCase( "before" ) )
			{
				newDisplayOption = "before";
			}
			else if ( grandTotalDisplayOption.equalsIgnoreCase( "after" ) )
			{
				newDisplayOption = "after";
			}
			
			if ( newDisplayOption != null )
			{
				CrosstabViewHandle crosstabView = getCrosstabView( axisType );
				
				if ( crosstabView != null )
				{
					try
					{
						crosstabView.setGrandTotalLocation( newDisplayOption );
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
	 * Column entries are applied before row entries; an axis without aggregation measures has a
	 * null entry and is skipped. Each entry holds the measure list and the matching flag list.
	 */
	@SuppressWarnings("unchecked")
	private void updateGrandTotalBindingExpr( Map<Integer, List[]> cachedFunctions ) throws DAExecutionException
	{
		// each cached entry holds the measure handles and the data binding flags
		List[] columnFunctions = cachedFunctions.get( 1 );
		
		if ( columnFunctions != null )
		{
			updateGrandTotalBindingExpr( 1,
					columnFunctions[0],
					columnFunctions[1] );
		}
		
		List[] rowFunctions = cachedFunctions.get( 0 );
		
		if ( rowFunctions != null )
		{
			updateGrandTotalBindingExpr( 0,
					rowFunctions[0],
					rowFunctions[1] );
		}
	}
	
	private void updateGrandTotalBindingExpr( int axisType, List<MeasureViewHandle> measureHandles, List<Boolean> isDataBindingFunctions ) throws DAExecutionException
	{
		// Lists of different length are ignored entirely rather than matched partly.
		if ( measureHandles == null || isDataBindingFunctions == null )
		{
			return;
		}
		
		if ( measureHandles.size( ) != isDataBindingFunctions.size( ) )
		{
			return;
		}

		int index = 0;

		for ( MeasureViewHandle measureHandle : measureHandles )
		{
			DAAggregationCell cell = getGrandTotalCell( axisType, measureHandle );

			if ( cell != null )
			{
				DAColumnBinding columnBinding = cell.getColumnBinding( );

				updateTotalBindingExpr( columnBinding, isDataBindingFunctions.get( index ) );

				// On the column axis the corner cell takes the same flag; on the row axis it takes
				// a flag computed from the column grand total binding of the same measure.
				DAAggregationCell cornerCell = getCornerGrandTotalCell( measureHandle );

				if ( 1 == axisType )
				{
					if ( cornerCell != null )
					{
						updateTotalBindingExpr( cornerCell.getColumnBinding( ),
								isDataBindingFunctions.get( index ) );
					}
				}
				else
				{
					DAAggregationCell oppositeAxisCell = getGrandTotalCell( CrosstabModelUtil.getOppositeAxisType( axisType ),
							measureHandle );

					if ( oppositeAxisCell != null )
					{
						DAColumnBinding oppositeAxisColumnBinding = oppositeAxisCell.getColumnBinding( );

						if ( oppositeAxisColumnBinding != null )
						{
							boolean isJSMeasureExpr = DAExpressionUtil.isJSMeasureExpr( oppositeAxisColumnBinding, isLinkedDataModel( ) );

							updateTotalBindingExpr( cornerCell.getColumnBinding( ), isJSMeasureExpr );
						}
					}
				}
			}

			index++;
		}
	}

    private void updateSubTotalBinding( IDALevelView levelView,
            List<MeasureViewHandle> measureViews, List<Boolean> flags ) throws DAExecutionException
    {
        // Nothing happens for a null level, null measures, or a flag list of a different size.
        if ( levelView == null || measureViews == null
                || measureViews.size( ) != flags.size( ) )
        {
            return;
        }

        int i = 0;
        for ( MeasureViewHandle measureView : measureViews )
        {
            DAAggregationCell daCell = levelView.getSubTotalAggreagtionCell( measureView );
            if ( daCell != null )
            {
                DAColumnBinding binding = daCell.getColumnBinding( );
                if ( binding != null )
                {
                    updateTotalBindingExpr( binding, flags.get( i ) );
                    // An empty display name falls back to the measure's default display name.
                    String displayName = binding.getDisplayName( );
                    if ( displayName == null || displayName.isEmpty( ) )
                    {
                        String defaultDisplayName = DACrosstabUtil.getDefaultDisplayName( new DAMeasureView( this.designHandle, measureView ) );
                        if ( defaultDisplayName != null
                                && !defaultDisplayName.isEmpty( ) )
                        {
                            binding.setDisplayName( defaultDisplayName );
                        }
                    }
                }
            }

            // axis type 1: the level view syncs its own corner sub-total
            if ( levelView.getAxisType( ) == 1 )
            {
                // A column-axis level syncs its own corner subtotal; for a row-axis level every
                // aggregation level of the opposite axis syncs its corner cell for the measure.
                levelView.syncCornerSubTotalAggrCellBindingExpr( measureView );
            }
            else
            {
                // the corner sub-total should update for each level of the
                // opposite axis
                List<LevelViewHandle> allAggregationLevels = CrosstabModelUtil.getAllAggregationLevels( this.getReportItem( ),
                        CrosstabModelUtil.getOppositeAxisType( levelView.getAxisType( ) ) );
                for ( LevelViewHandle lv : allAggregationLevels )
                {
                    DALevelView dl = new DALevelView( this.getDesignHandle( ),
                            lv );
                    dl.syncCornerSubTotalAggrCellBindingExpr( measureView );
                }
            }
            i++;
        }
    }

    @Override
    public void removeGrandTotal( int axisType, List<Integer> indices, boolean removeAll)
            throws DAExecutionException
    {
        // On the header axis, or when removeAll is false, totals are removed per measure index;
        // otherwise the whole axis total is removed at once.
        if ( this.isHeaderAxisType( axisType ) || !removeAll )
        {
            for ( Integer index : indices )
            {
                try
                {
                    this.crosstabHandle.removeGrandTotal( axisType, index );
                }
                catch ( SemanticException e )
                {
                    throw new DAExecutionException( e );
                }
            }
        }
        else
        {
            try
            {
                this.crosstabHandle.removeGrandTotal( axisType );
            }
            catch ( SemanticException e )
            {
                throw new DAExecutionException( e );
            }
        }

    }

    @Override
    public void removeAllGrandTotals( int axisType ) throws DAExecutionException
    {
        // Off the header axis one call removes the axis grand total; on it one call per measure
        // index, from 0 to the measure count.
        if ( !this.isHeaderAxisType( axisType ) )
        {
            try
            {
                this.crosstabHandle.removeGrandTotal( axisType );
            }
            catch ( SemanticException e )
            {
                throw new DAExecutionException( e );
            }
        }
        else
        {
            int measureCount = this.getMeasureCount( );
            for ( int index = 0; index < measureCount; index++ )
            {
                try
                {
                    this.crosstabHandle.removeGrandTotal( axisType, index );
                }
                catch ( SemanticException e )
                {
                    throw new DAExecutionException( e );
                }
            }
        }

    }

    @Override
    public void removeAllSubTotals( int axisType ) throws DAExecutionException
    {
        // Every non-innermost level of the axis loses its subtotal; the inner-most level is
        // skipped.
        List<DALevelView> levelViews = this.getLevelViews( axisType );
        for ( DALevelView level : levelViews )
        {
            if ( level.isInnerMost( ) )
            {
                continue;
            }
            level.removeSubTotal( );
        }
    }

    @Override
    public void addAllSubTotals( int axisType ) throws DAExecutionException
    {
        // Every measure gets "sum", and every non-innermost level of the axis gets a subtotal over
        // all measures.
        List<MeasureViewHandle> measureViewHandleList = getMeasureViewHandleList( );

        int size = measureViewHandleList.size( );
        List<String> functions = new ArrayList<String>( measureViewHandleList.size( ) );
        for ( int i = 0; i < size; i++ )
        {
            functions.add( "sum" );
        }

        List<DALevelView> levelViews = this.getLevelViews( axisType );
        for ( DALevelView level : levelViews )
        {
            if ( level.isInnerMost( ) )
            {
                continue;
            }
            level.addSubTotal( measureViewHandleList, functions );
        }
    }

    @Override
    public void addSubTotal( IDALevelView levelView, List<Integer> indices,
            List<String> functions, List<Boolean> flags ) throws DAExecutionException
    {
        // The inner-most level cannot have a subtotal; asking for one throws.
        if ( levelView.isInnerMost( ) )
        {
            throw new DAExecutionException( IDAConstants.EXCEPTION_ADD_SUBTOTAL_IN_INNERMOST_LEVEL, null );
        }
        List<MeasureViewHandle> measureViews = this.getMeasureViewHandleList( indices );

        // get all un-aggregated measures
        List<MeasureViewHandle> unaggregatedMeasures = new ArrayList<MeasureViewHandle>( );
        String fullLevelName = levelView.getFullLevelName( );
        int axisType = levelView.getAxisType( );
        // Measures not yet aggregated on this level are recorded first so only they get neighbor
        // styles after the subtotal is added.
        for ( MeasureViewHandle measureView : measureViews )
        {
            if ( !CrosstabModelUtil.isAggregationOn( measureView,
                    fullLevelName,
                    axisType ) )
            {
                unaggregatedMeasures.add( measureView );
            }
        }

        // add the sub-total
        levelView.addSubTotal( measureViews, functions );
        // Binding expressions are updated with the given flags, then plot charts in the new cells
        // use the chosen functions.
        updateSubTotalBinding( levelView,
                this.getMeasureViewHandleList( indices ),
                flags );
        // update the plot chart's aggregate function
        updatePlotChatAggregateFunction( fullLevelName,
                axisType,
                measureViews,
                functions );

        // iterate to find the adjacent measures and apply their style
        List<MeasureViewHandle> referenceMeasures = new ArrayList<MeasureViewHandle>( unaggregatedMeasures );
        for ( MeasureViewHandle unaggregatedMeasure : unaggregatedMeasures )
        {
            DAMeasureView daMeasureView = new DAMeasureView( this.designHandle, unaggregatedMeasure );
            DAMeasureView adjacentMeasureView = daMeasureView.getAdjacentMeasureView( referenceMeasures );
            applyStyle( daMeasureView.getAggregationCells( axisType,
                    fullLevelName ),
                    adjacentMeasureView );
            referenceMeasures.remove( unaggregatedMeasure );
        }
    }

    private void updatePlotChatAggregateFunction( String fullLevelName,
            int axisType, List<MeasureViewHandle> measureHandles,
            List<String> functions ) throws DAExecutionException
    {
        // Functions pair with measures by position and a null function skips its measure. A null
        // level matches cells whose level on the axis is null, which are the grand total cells;
        // otherwise the level names must be equal.
        int i = 0;
        for ( MeasureViewHandle measureView : measureHandles )
        {
            String aggrFunc = functions.get( i );
            if ( aggrFunc != null )
            {
                for ( int j = 0; j < measureView.getAggregationCount( ); j++ )
                {
                    AggregationCellHandle cell = measureView.getAggregationCell( j );
                    String levelName = cell.getLevelName( axisType );
                    if ( ( fullLevelName == null && levelName == null )
                            || ( fullLevelName != null && fullLevelName.equals( levelName ) ) )
                    {
                        DACrosstabPlotChart plot = DACrosstabPlotChart.getCrosstabPlotChart( cell );
                        if ( plot != null )
                        {
                            plot.updateAggregateFunction( aggrFunc );
                        }
                    }
                }
            }
            i++;
        }
    }

    @Override
    public void removeSubTotal( IDALevelView levelView, List<Integer> indices )
            throws DAExecutionException
    {
        // Off the header axis all subtotals of the level are removed; on it only those of the
        // given measure indices.
        if ( !this.isHeaderAxisType( levelView.getAxisType( ) ) )
        {
            levelView.removeSubTotal( );
        }
        else
        {
            levelView.removeSubTotal( indices );
        }

    }

    private List<MeasureViewHandle> getMeasureViewHandleList(
            List<Integer> indices ) throws DAExecutionException
    {
        // Translates measure indices to handles in order; any missing index throws.
        List<MeasureViewHandle> measureHandleList = new ArrayList<MeasureViewHandle>( indices.size( ) );
        for ( Integer index : indices )
        {
            MeasureViewHandle measure = this.crosstabHandle.getMeasure( index );
            if ( measure == null )
            {
                throw new DAExecutionException( IDAConstants.EXCEPTION_MEASURE_INDEX_INVALID,
                        new Integer[]{
                            index
                        } );
            }
            measureHandleList.add( measure );
        }
        return measureHandleList;
    }

    protected List<MeasureViewHandle> getMeasureViewHandleList( )
    {
        // Delegates to the crosstab handle for all measures.
        return this.crosstabHandle.getAllMeasures( );
    }

    @Override
    public int getMeasureCount( )
    {
        return this.crosstabHandle.getMeasureCount( );
    }

    @Override
    public DAMeasureView getMeasureView( int index )
    {
        // Null when no measure has the index.
        MeasureViewHandle measure = this.crosstabHandle.getMeasure( index );
        if ( measure != null )
        {
            return new DAMeasureView( this.designHandle, measure );
        }
        return null;
    }

    private List<DAMeasureView> getMeasureViews( )
    {
        // One view per measure in measure order.
        int measureCount = this.getMeasureCount( );
        List<DAMeasureView> views = new ArrayList<DAMeasureView>( measureCount );
        for ( int i = 0; i < measureCount; i++ )
        {
            views.add( this.getMeasureView( i ) );
        }
        return views;
    }

    @Override
    public DACrosstabCell getGrandTotalHeaderCell( int axisType )
    {
        // Null when the axis has no grand total.
        CrosstabCellHandle grandTotal = this.crosstabHandle.getGrandTotal( axisType );
        if ( grandTotal != null )
        {
            return new DACrosstabCell( this.designHandle, grandTotal );
        }
        return null;
    }

    @Override
    public List<DAAggregationCell> getGrandTotalCells( int axisType )
            throws DAExecutionException
    {
        // Only measures aggregated on the axis are visited, and those whose grand total cell is
        // missing are skipped.
        List<DAAggregationCell> cells = new LinkedList<DAAggregationCell>( );
        List<MeasureViewHandle> measureViews = this.getReportItem( )
                .getAggregationMeasures( axisType );
        if ( !measureViews.isEmpty( ) )
        {
            for ( MeasureViewHandle measureHandle : measureViews )
            {
                DAAggregationCell cell = getGrandTotalCell( axisType,
                        measureHandle );
                if ( cell != null )
                {
                    cells.add( cell );
                }
            }
        }
        return cells;
    }

    private DAAggregationCell getGrandTotalCell( int axisType,
            MeasureViewHandle measureHandle ) throws DAExecutionException
    {
        // A grand total of an axis has no level on that axis and the inner-most level of the
        // opposite axis on the other. For axisType 0 the row level is null and the column level is
        // the inner-most column level.
        if ( measureHandle != null )
        {
            String levelFullName = null;
            LevelViewHandle oppositeLevelViewHandle = CrosstabModelUtil.getInnerMostLevel( this.getReportItem( ),
                    CrosstabModelUtil.getOppositeAxisType( axisType ) );
            if ( oppositeLevelViewHandle != null )
            {
                levelFullName = oppositeLevelViewHandle.getCubeLevelName( );
            }
            String columnLevel = null;
            String rowLevel = null;
            if ( axisType == 0 )
            {
                columnLevel = levelFullName;
            }
            else
            {
                rowLevel = levelFullName;
            }
            AggregationCellHandle cell = measureHandle.getAggregationCell( null,
                    rowLevel,
                    null,
                    columnLevel );
            if ( cell != null )
            {
                return new DAAggregationCell( this.designHandle, cell );
            }
        }
        return null;
    }

    @SuppressWarnings( "unused" )
    private DAAggregationCell getCornerGrandTotalCell(
            MeasureViewHandle measureHandle )
    {
        if ( measureHandle != null )
        {
            // The corner cell has no level on either axis.
            AggregationCellHandle cell = measureHandle.getAggregationCell( null,
                    null,
                    null,
                    null );
            if ( cell != null )
            {
                return new DAAggregationCell( this.designHandle, cell );
            }
        }
        return null;
    }

    private LevelViewHandle getLevelViewHandle( int axisType, int index )
            throws DAExecutionException
    {
        // Walks the axis dimensions adding their level counts until the flat index falls inside
        // one. With dimensions of 2 and 3 levels, index 3 gives the second dimension's level 1;
        // index 5 or more throws.
        int count = 0;
        int dimensionCount = this.crosstabHandle.getDimensionCount( axisType );
        for ( int i = 0; i < dimensionCount; i++ )
        {
            DimensionViewHandle dimensionView = this.crosstabHandle.getDimension( axisType,
                    i );
            int levelCount = dimensionView.getLevelCount( );
            if ( count + levelCount > index )
            {
                return dimensionView.getLevel( index - count );
            }
            count += levelCount;
        }
        throw new DAExecutionException( IDAConstants.EXCEPTION_LEVEL_INDEX_INVALID,
                new Object[]{
                    index
                } );
    }

    @Override
    public BoundDataColumnList getBoundDataColumns( ) throws DAExecutionException
    {
        // One BoundDataColumn per available binding, with name, string expression and type code
        // resolved against the cube.
        List<DAColumnBinding> columnBindings = this.getAvailableBindings( );

        int size = columnBindings.size( );
        List<BoundDataColumn> columnList = new ArrayList<BoundDataColumn>( size );
        for ( DAColumnBinding columnBinding : columnBindings )
        {

            BoundDataColumn column = new BoundDataColumn( );
            column.setName( columnBinding.getName( ) );
            column.setExpression( columnBinding.getExpression( )
                    .getStringExpression( ) );
            column.setDataType( columnBinding.getDataTypeCode( this.getCube( ) ) );
            columnList.add( column );
        }
        BoundDataColumnList result = new BoundDataColumnList( );
        result.setBoundDataColumn( columnList.toArray( new BoundDataColumn[size] ) );
        return result;
    }

    @Override
    public BRDExpression validateBRD( MeasureView measureView,
            boolean checkTypeChange ) throws DAExecutionException
    {
        // Parse and validation errors are reported in the result with isValid false instead of
        // being thrown; a null measure view or aggregation is reported as valid.
        BRDExpression result = new BRDExpression( );

        String measureName = null;
        if ( measureView != null )
        {
            measureName = measureView.getMeasureName( );
            result.setBindingName( measureName );
        }
        try
        {
            CrosstabAggregation aggr = null;
            if ( measureView != null )
                aggr = measureView.getAggregation( );

            if ( aggr != null )
            {
                String expr = aggr.getExpression( );
                result.setExpression( expr );
                // handle cube measure binding expr
                this.addCubeBindings( expr );

                validateBRDExpression( measureName,
                        expr,
                        aggr.getFunction( ),
                        checkTypeChange,
                        false );
            }
            result.setIsValid( Boolean.TRUE );
        }
        catch ( BirtExpressionParseException ex )
        {
            result.setIsValid( Boolean.FALSE );
            result.setParserError( ex.getLocalizedMessage( ) );
        }
        return result;
    }
    
    private void addCubeBindings( String expr ) throws DAExecutionException
    {
        // A null expression adds nothing.
        if ( expr != null )
        {
            List<DABoundDataColumn> cubeMeasureBindings = DACalculationHelper.createCubeMeasureBindings( DACalculationHelper.getCubeMeasureBindingNames( expr ),
                    this.getReportItem( ) );

            addCubeMeasureBinding( cubeMeasureBindings );
        }
    }
    
    /**
     * @param measureName
     * @param expr
     * @param function
     * @param checkTypeChange
     *            : true - don't check if the data type has changed false -
     *            check if the data type has changed
     * @param supportMeasureRef
     *            : true - support the measure reference false - don't support
     *            measure reference
     * @throws DAExecutionException
     * @throws BirtExpressionParseException
     */
    private void validateBRDExpression( String measureName, String expr,
            String function, boolean checkTypeChange, boolean supportMeasureRef )
            throws DAExecutionException, BirtExpressionParseException
    {
        // Checks run in order: non-empty, no "[MEASURE]." reference unless allowed, parser and
        // security check, no aggregation calls, type compatibility, existing bindings, no cycle.
        // The first failure throws with a localized message.
        if ( expr == null || expr.trim( ).length( ) <= 0 )
        {
            String message = DAMessages.getString( "ParserException.ExpressionEmpty" );
            throw new BirtExpressionParseException( message );
        }

        String strExpr = DAExpressionUtil.cleanBlank( expr );

        // The test runs on the blank-cleaned text and is case-insensitive, so "[measure].x" is
        // rejected as well.
        if ( !supportMeasureRef
                && strExpr.toUpperCase( )
                        .indexOf( "[MEASURE]." )
                        >= 0 )
        {
            String message = DAMessages.getString( "ParserException.ExpressionUseCubeMeasure" );
            throw new BirtExpressionParseException( message );
        }

        List<DAColumnBinding> bindings = this.getAvailableBindings( );
        IBirtExpressionParser ep = this.getBirtExpressionParser( bindings );

        // 1st. check parser correctness; a linked data model uses the
        // general security check instead of the crosstab one
        boolean bCheckSuccess = true;
        // Linked data models use the general security check and other crosstabs the
        // crosstab-specific one.
        if ( !isLinkedDataModel( )
                && !ep.isValidBreWithSecurityOnCrossTab( strExpr ) )
        {
            bCheckSuccess = false;
        }
        else if ( isLinkedDataModel( )
                && !ep.isValidBreWithSecurity( strExpr ) )
        {
            bCheckSuccess = false;
        }

        if ( !bCheckSuccess )
        {
            String message = DAMessages.getString( "ParserException.invalidExpression" );
            throw new BirtExpressionParseException( message );
        }

        // 2nd check AggregationMethodsList
        List<AggregationMethodNode> aggrFunctionList = ep.getAggregationMethodsList( strExpr );
        // Any aggregation call fails validation; the message lists all of them, such as "SUM,
        // AVG".
        if ( !aggrFunctionList.isEmpty( ) )
        {
            StringBuffer buff = new StringBuffer( );
            for ( AggregationMethodNode aggrFunction : aggrFunctionList )
            {
                if ( buff.length( ) > 0 )
                    buff.append( ", " );
                buff.append( aggrFunction.getNodeValue( ) );
            }
            String message = DAMessages.getString( "ParserException.invalidAggregationFunctions",
                    new Object[]{
                        buff.toString( )
                    } );
            throw new BirtExpressionParseException( message );
        }

        // 3rd, check data type if the datatype of the BRD can change
        if ( !checkTypeChange )
        {
            // COUNT-style functions give "integer" without parsing; otherwise the expression type
            // is computed and compared with the current data type of the measure's binding.
            String strDataTypeFromAggrFunction = this.getDataTypeFromAggFunction( function );

            String strComputedColType = strDataTypeFromAggrFunction;
            if ( strComputedColType == null )
            {
                strComputedColType = computeExpressionType( ep, strExpr );
            }

            String strOriginalColType = this.getRequiredMeasureView( measureName ).getCell( )
                    .getDataItem( )
                    .getColumnBinding( )
                    .getDataType( this.getCube( ) );

            if ( !isChangeExpressionTypeOK( strOriginalColType,
                    strComputedColType ) )
            {
                String message = DAMessages.getString( "ComputedMeasureDialog.CannotEditExpressionType",
                        new Object[]{
                                strOriginalColType, strComputedColType
                        } );
                throw new BirtExpressionParseException( message );
            }
        }

        // 4th, check all column bindings exist
        List<String> allBindingNames = ep.getAllColumnNames( strExpr );
        Set<String> circularFreeNodes = new HashSet<String>( );
        // Every referenced binding must exist. A name equal to the measure or one from which the
        // measure can be reached is a cycle; names proven free of cycles are remembered so later
        // checks skip them.
        for ( String bindingName : allBindingNames )
        {
            boolean bExist = isBindingExist( bindings, bindingName );
            if ( !bExist )
            {
                String message = DAMessages.getString( "ParserException.ExpressionBindingNameNotExist",
                        new Object[]{
                            bindingName
                        } );
                throw new BirtExpressionParseException( message );
            }
            // 5th, check circular dependencies
            if ( bindingName.equals( measureName )
                    || isReachable( bindings,
                            ep,
                            measureName,
                            bindingName,
                            circularFreeNodes ) )
            {
                String message = DAMessages.getString( "ParserException.ExpressionCircularDependecy",
                        new Object[]{
                                bindingName, measureName
                        } );
                throw new BirtExpressionParseException( message );
            }
            else
            {
                // bindingName is not circular dependency
                circularFreeNodes.add( bindingName );
            }
        }
    }

    /**
     * Check if the binding which is named bindingName exist
     * 
     * @param bindings
     * @param bindingName
     * @return true - exist false - not exist
     */
    private boolean isBindingExist( List<DAColumnBinding> bindings,
            String bindingName )
    {
        // Linear search by exact name; a null name is never found.
        boolean found = false;
        if ( bindingName != null )
        {
            for ( DAColumnBinding binding : bindings )
            {
                if ( bindingName.equals( binding.getName( ) ) )
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * @param bindings
     * @param topParent
     * @param node
     * @param circularFreeNodes
     *            constains circular-free nodes
     * @return true if topParent is reachable from node
     * @throws DAExecutionException
     */
    private boolean isReachable( List<DAColumnBinding> bindings,
            IBirtExpressionParser ep, String topParent, String node,
            Set<String> circularFreeNodes ) throws DAExecutionException
    {
        // get all columns of node
        boolean bReachable = false;
        // Depth-first search over references: true if topParent is reached from node. With measure
        // M, node A, A referring to B and B to M, the call for B finds M and A is reported. Nodes
        // proven not to reach it are added to circularFreeNodes and not searched again.
        DAColumnBinding binding = this.getColumnBinding( bindings, node );
        Set<String> refColumns = binding.getRefDataBindingNames( this, false );
        for ( String refColumn : refColumns )
        {
            if ( circularFreeNodes.contains( refColumn ) )
                continue;

            if ( refColumn.equals( topParent )
                    || isReachable( bindings,
                            ep,
                            topParent,
                            refColumn,
                            circularFreeNodes ) )
            {
                bReachable = true;
                break;
            }
            else
            {
                circularFreeNodes.add( refColumn );
            }
        }

        return bReachable;
    }

    /**
     * Get DAColumnBinding with name
     * 
     * @param bindings
     * @param name
     * @return the binding with the given name, or null
     */
    private DAColumnBinding getColumnBinding( List<DAColumnBinding> bindings,
            String name )
    {
        // Exact name match; null when no binding has the name.
        for ( DAColumnBinding binding : bindings )
        {
            if ( binding.getName( ).equals( name ) )
                return binding;
        }
        return null;
    }

    /**
     * Checks whether the data type of the computed column can be changed to the
     * type of the new expression
     * 
     * @param curType
     *            data type of the computed column
     * @param newType
     *            data type of the new expression
     * @return true yes, the type of the expression can be changed
     */
    private boolean isChangeExpressionTypeOK( String curType, String newType )
    {
        // data type of computed column can be null
        if ( curType == null )
        {
            // A column without a type accepts any new type.
            return true;
        }
        if ( newType == null || newType.trim( ).length( ) == 0 ) // if compute
                                                                    // expr
                                                                    // type
                                                                    // can't
                                                                    // be get,
                                                                    // just
                                                                    // think it
                                                                    // can be
                                                                    // changed
        {
            return true;
        }

        // Types may change only to the same type, case-insensitively, or between integer and
        // float. "integer" to "float" is accepted; "string" to "date" is rejected; a blank new
        // type is accepted above.
        if ( !curType.equalsIgnoreCase( newType )
                && !( curType.equalsIgnoreCase( "integer" ) && newType.equalsIgnoreCase( "float" ) )
                && !( curType.equalsIgnoreCase( "float" ) && newType.equalsIgnoreCase( "integer" ) ) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /*
     * COUNT and COUNTDISTINCT always yield an integer; other functions return
     * null.
     */
    private String getDataTypeFromAggFunction( String aggrFunction )
    {
        // Case-insensitive; any other function, including null, gives null so the caller computes
        // the type from the expression.
        String result = null;
        if ( "COUNT".equalsIgnoreCase( aggrFunction )
                || "COUNTDISTINCT".equalsIgnoreCase( aggrFunction ) )
        {
            result = "integer";
        }
        return result;
    }

    /**
     * @param ep
     * @param strExpr
     * @return the data type of the expression
     * @throws DAExecutionException
     * @throws BirtExpressionParseException
     */
    private String computeExpressionType( IBirtExpressionParser ep,
            String strExpr ) throws DAExecutionException,
            BirtExpressionParseException
    {
        // If the parsed expression contains an IF function, a failure to infer the type gives
        // "string"; other expressions let the exception propagate.
        String dataType = null;
        if ( DACalculationHelper.isContainsIFFunction( BreParser.parse( strExpr ) ) )
        {
            try
            {
                dataType = DAExpressionUtil.getDataTypeFromBRE( ep, strExpr );
            }
            catch ( Exception e )
            {
                // if expression type can't be get, deal it as string.
                dataType = "string";
            }
        }
        else
        {
            dataType = DAExpressionUtil.getDataTypeFromBRE( ep, strExpr );
        }
        return dataType;
    }

    @Override
    public List<IDADimensionView> getDimensionViews(
            int axisType )
    {
        // One view per dimension on the axis, in order, skipping positions that return no handle.
        List<IDADimensionView> dimensionViews = new ArrayList<IDADimensionView>( );
        int count = this.crosstabHandle.getDimensionCount( axisType );

        for ( int i = 0; i < count; i++ )
        {
            DADimensionView dimView = getDimensionView( axisType, i );
            if ( dimView != null )
            {
                dimensionViews.add( dimView );
            }
        }
        return dimensionViews;
    }

    public DADimensionView getDimensionView( int axisType,
            int index )
    {
        // Null when the axis has no dimension at that index.
        DimensionViewHandle dimView = this.crosstabHandle.getDimension( axisType,
                index );
        return dimView != null ? new DADimensionView( this.designHandle,
                dimView ) : null;
    }

	/**
	 * check the reference relationship with certain column binding.
	 * 
	 * @param colBindingName
	 *            column binding name
	 * @param levelFullNames
	 *            level full names
	 * @param processedlist
	 *            processed list
	 * @return true if referenced relationship correct
	 */
	private boolean verifyRefColumnBinding( String colBindingName,
			List<String> levelFullNames, Set<String> processedlist )
			throws DAExecutionException
	{
		// Checks that every level a binding refers to is shown and recurses into bindings it
		// refers to; an unknown binding returns false, which makes the calling level throw
		// EXCEPTION_DELETE_COLUMN_USED_BY_OTHER. The binding's own name is added to processedlist.
		getAvailableBindings( );
		// check dimension level refered by this binding
		DAColumnBinding binding = getColumnBinding( colBindingName );
		if ( binding != null )
		{

			Set<String> axisLevels = binding.getRefLevelViewNames( isLinkedDataModel( ) );

			if ( axisLevels.size( ) > 0 )
			{
				if ( levelFullNames == null )
				{
					// cache all level names.
					levelFullNames = DACrosstabUtil.getAllLevelNames( crosstabHandle );
				}

				boolean findLevelName = false;

				// Only when some referenced level is missing is the search done per level, so the
				// error can name the level and binding.
				if ( ! levelFullNames.containsAll( axisLevels ) )
				{
					for ( String ref : axisLevels )
					{
						for ( String levelViewFullName : levelFullNames )
						{

							if ( ref != null && !ref.equals( levelViewFullName ) )
							{
								findLevelName = false;
							}
							else
							{
								findLevelName = true;
								break;
							}
						}

						if ( !findLevelName )
						{
							throw new DAExecutionException( IDAConstants.EXCEPTION_DELETE_LEVEL_USED_BY_OTHER_BINDING,
									new Object[] {
											ref, colBindingName
									} );
						}
					}
				}
			}

			// check other column binding referred by this binding
			Set<String> axisBindings = binding.getRefDataBindingNames( this,
					false );

			for ( String ref : axisBindings )
			{
				// Bindings already processed are skipped, which also stops repeated work on shared
				// references.
				if ( !processedlist.contains( ref ) )
				{
					if ( !verifyRefColumnBinding( ref,
							levelFullNames,
							processedlist ) )
					{
						throw new DAExecutionException( IDAConstants.EXCEPTION_DELETE_COLUMN_USED_BY_OTHER,
								new Object[] {
										ref, colBindingName
								} );
					}
				}
			}

			processedlist.add( colBindingName );
			return true;
		}

		return false;
	}

	private IBirtExpressionParser getBirtExpressionParser(
			List<DAColumnBinding> list ) throws DAExecutionException
	{
		// The factory is created once, but each call builds a parser over a new map of binding
		// name to data type resolved against the cube.
		if ( birtExpressionParserFactory == null )
		{
			birtExpressionParserFactory = BirtExpressionParserFactory.getFactoryInstance( DAThreadLocal.getContext( )
					.getLocale( ) );
		}

		Map<String, String> bindings = new HashMap<String, String>( );
		for ( DAColumnBinding binding : list )
		{
			bindings.put( binding.getName( ),
					binding.getDataType( getCube( ) ) );
		}

		return birtExpressionParserFactory.getParserInstance( bindings );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.da.model.crosstab.IDACrosstab#verifyColumnBindings()
	 */
	public void verifyColumnBindings( ) throws DAExecutionException
	{
		// Verifies every binding used in the crosstab, then drops bindings not reached and not
		// otherwise needed, then resets the cached map so later reads see the new bindings.
		Set<String> allBindings = new HashSet<String>( );
		loadColumnBindingNames( allBindings );
		Set<String> processedlist = new HashSet<String>( );

		if ( !allBindings.isEmpty( ) )
		{
			List<String> levelFullNames = null;

			Iterator<String> iter = allBindings.iterator( );

			while ( iter.hasNext( ) )
			{
				// The level name list starts as null on each call, so it is loaded per top-level
				// binding inside verifyRefColumnBinding.
				String ref = iter.next( );
				verifyRefColumnBinding( ref, levelFullNames, processedlist );
			}
		}

		removeUnusedColumnBindings( processedlist );

		// should refresh the cached map
		DAThreadLocal.getContext( ).resetCachedMap( );

	}

	/**
	 * Each level view checks its sorts against the full names of all shown levels.
	 */
	public void verifySorts( ) throws DAExecutionException
	{
		List<DALevelView> levelViews;
		levelViews = getLevelViews( 0 );
		levelViews.addAll( getLevelViews( 1 ) );
		Set<String> levelFullNames = new HashSet<String>( );
		for ( DALevelView levelView : levelViews )
		{
			levelFullNames.add( levelView.getFullLevelName( ) );
		}
		for ( DALevelView levelView : levelViews )
		{
			levelView.setCrosstab( this );
			levelView.verifySorts( levelFullNames );
		}
	}

	private void checkCharts( )
	{
		// Searches for charts only while the list is null, so a reset forces a new search.
		if ( charts == null )
		{
			charts = DACrosstabUtil.findCharts( crosstabHandle );
		}
	}

	private Set<String> getHiddenTextUsedColumnBindings( )
	{
		// Hidden text binding names of all level header cells, so they survive unused-binding
		// removal.
		Set<String> columnBindings = new HashSet<String>( );
		List<DALevelView> levelViews;
		levelViews = getLevelViews( 0 );
		levelViews.addAll( getLevelViews( 1 ) );
		for ( DALevelView levelView : levelViews )
		{
			IDACrosstabCell cell = levelView.getCell( );
			if ( cell != null )
			{
				String hiddenTextColumnBinding = cell.getHiddenTextColumnBinding( );
				if ( hiddenTextColumnBinding != null )
				{
					columnBindings.add( hiddenTextColumnBinding );
				}
			}
		}
		return columnBindings;
	}

	/**
	 * Removes columns from elements.
	 * 
	 * @param processedlist
	 *            An instance of Set
	 * @throws DAExecutionException
	 *             DAExecutionException
	 */
	@SuppressWarnings( "unchecked" )
	private void removeUnusedColumnBindings( Set<String> processedlist )
			throws DAExecutionException
	{
		// Charts are looked up again because the crosstab may have changed since construction.
		charts = null;
		checkCharts( );

		Set<String> nonRequiredBindings = new HashSet<String>( );
		loadNonRequiredColumnBindingNames( nonRequiredBindings );
		// don't remove the hiddent text used column bindings
		Set<String> hiddenTextBindings = getHiddenTextUsedColumnBindings( );

		List<ComputedColumnHandle> removeCols = new ArrayList<ComputedColumnHandle>( );

		Iterator<ComputedColumnHandle> iter = getElementHandle( ).columnBindingsIterator( );

		// A binding not reached by verification is dropped unless the crosstab or its charts still
		// use it or a hidden text item does; the continue statements skip to the next binding.
		now: while ( iter.hasNext( ) )
		{
			ComputedColumnHandle computedColumnHandle = iter.next( );

			if ( !processedlist.contains( computedColumnHandle.getName( ) ) )
			{
				String name = computedColumnHandle.getName( );
				List<String> checkBindings = new ArrayList<String>( );
				checkBindings.add( name );
				// keep column bindings still used in the crosstab or its charts
				if ( DACrosstabUtil.checkBindingsUsed( crosstabHandle,
						charts,
						checkBindings ) || hiddenTextBindings.contains( name ) )
				{
					continue now;
				}

				removeCols.add( computedColumnHandle );
				continue now;
			}
		}

		// remove unused column binding from crosstab
		boolean isLinkedDataModel = isLinkedDataModel( );
		for ( ComputedColumnHandle removeCol : removeCols )
		{
			// Of the candidates, non-required bindings survive unless they are dimension
			// expressions.
			if ( nonRequiredBindings.contains( removeCol.getName( ) )
					&& !DAExpressionUtil.isDimensionExpr( removeCol,
							isLinkedDataModel ) )
			{
				continue;
			}

			try
			{
				removeCol.drop( );
			}
			catch ( PropertyValueException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}

	public void loadNonRequiredColumnBindingNames( Set<String> bindingNames )
			throws DAExecutionException
	{
		// Collects non-required binding names from the item, header, dimension views, grand total
		// headers and measure views, in that order.
		super.loadNonRequiredColumnBindingNames( bindingNames );
		loadHeaderColumnBindingNames( bindingNames, true );
		loadDimensionViewColumnBindingNames( 0, bindingNames, true );
		loadDimensionViewColumnBindingNames( 1, bindingNames, true );
		loadGrandTotalColumnBindingNames( 0, bindingNames, true );
		loadGrandTotalColumnBindingNames( 1, bindingNames, true );
		// get measure
		int measureCount = crosstabHandle.getMeasureCount( );
		for ( int index = 0; index < measureCount; index++ )
		{
			getMeasureView( index ).loadNonRequiredColumnBindingNames( bindingNames );
		}
	}

	public void loadColumnBindingNames( Set<String> bindingNames )
			throws DAExecutionException
	{
		// Collects used binding names from the item, header, dimension views, grand totals,
		// measures and the chart view if present.
		super.loadColumnBindingNames( bindingNames );
		// get header
		loadHeaderColumnBindingNames( bindingNames, false );
		loadDimensionViewColumnBindingNames( 0, bindingNames, false );
		loadDimensionViewColumnBindingNames( 1,
				bindingNames,
				false );
		// get grand Total
		loadGrandTotalColumnBindingNames( 0, bindingNames, false );
		loadGrandTotalColumnBindingNames( 1, bindingNames, false );
		// get measure and chart
		int measureCount = crosstabHandle.getMeasureCount( );
		for ( int index = 0; index < measureCount; index++ )
		{
			getMeasureView( index ).loadColumnBindingNames( bindingNames );
		}
		DACrosstabChartView chartView = getChartView( false );
		if ( chartView != null )
		{
			chartView.loadColumnBindingNames( bindingNames );
		}
	}

	private void loadGrandTotalColumnBindingNames(final int axisType,
			Set<String> bindingNames, boolean nonReuqired )
			throws DAExecutionException
	{
		// A missing grand total header adds nothing.
		DACrosstabCell cell = getGrandTotalHeaderCell( axisType );
		if ( cell != null )
		{
			if ( nonReuqired )
			{
				cell.loadNonRequiredColumnBindingNames( bindingNames );
			}
			else
			{
				cell.loadColumnBindingNames( bindingNames );
			}

		}
	}

	private void loadHeaderColumnBindingNames( Set<String> bindingNames,
			boolean nonReuqired ) throws DAExecutionException
	{
		// The header cell is wrapped through DACrosstabItem.createItem and cast to DACrosstabCell.
		CrosstabCellHandle header = crosstabHandle.getHeader( );
		DACrosstabCell cell = (DACrosstabCell) DACrosstabItem.createItem( designHandle,
				header );
		if ( nonReuqired )
		{
			cell.loadNonRequiredColumnBindingNames( bindingNames );
		}
		else
		{
			cell.loadColumnBindingNames( bindingNames );
		}

	}

	private void loadDimensionViewColumnBindingNames( int axisType,
			Set<String> bindingNames, boolean nonRequired )
			throws DAExecutionException
	{
		// Walks every dimension view of the axis and adds its required or non-required names as
		// asked.
		int dimensionCount = crosstabHandle.getDimensionCount( axisType );
		for ( int index = 0; index < dimensionCount; index++ )
		{
			if ( nonRequired )
			{
				getDimensionView( axisType, index ).loadNonRequiredColumnBindingNames( bindingNames );
			}
			else
			{
				getDimensionView( axisType, index ).loadColumnBindingNames( bindingNames );
			}

		}
	}

	public List<DAFilter> getCrosstabFilterList( ) throws DAExecutionException
	{
		// Collects measure filters, crosstab filters, then row and column level filters, and sorts
		// the result by filter id.
		List<DAFilter> filterList = new ArrayList<DAFilter>( );
		// with measure target
		int measureCount = crosstabHandle.getMeasureCount( );

		for ( int i = 0; i < measureCount; i++ )
		{
			filterList.addAll( DAFilterHelper.getFilters( getMeasureView( i ) ) );
		}

		// with crosstab target
		filterList.addAll( DAFilterHelper.getFilters( this ) );

		List<DAColumnBinding> availableBindings = getAvailableBindings( );

		// with dimension view target
		List<DALevelView> levels = getLevelViews( 0 );
		Iterator<DALevelView> iterator = levels.iterator( );
		while ( iterator.hasNext( ) )
		{
			DALevelView levelView = iterator.next( );
			filterList.addAll( DAFilterHelper.getFilters( levelView,
					availableBindings ) );
		}
		levels = getLevelViews( 1 );
		iterator = levels.iterator( );
		while ( iterator.hasNext( ) )
		{
			DALevelView levelView = iterator.next( );
			filterList.addAll( DAFilterHelper.getFilters( levelView,
					availableBindings ) );
		}

		Collections.sort( filterList, new Comparator<Object>( ) {

			public int compare( Object o1, Object o2 )
			{
				DAFilter f1 = (DAFilter) o1;
				DAFilter f2 = (DAFilter) o2;
				return f1.getId( ).compareTo( f2.getId( ) );
			}
		} );

		return filterList;
	}

	public List<DAFilter> getCrosstabFiltersForCubeExtract( int axis )
			throws DAExecutionException
	{
		// Only measure filters and filters of the requested axis's levels are returned;
		// crosstab-level filters are not included, and other axis values give only measure
		// filters.
		List<DAFilter> filterList = new ArrayList<DAFilter>( );
		List<DALevelView> levels;

		// get the ref DCB for the crosstab filters condiction usage
		List<DAColumnBinding> availableBindings = getAvailableBindings( );

		// with measure target
		int measureCount = crosstabHandle.getMeasureCount( );

		for ( int i = 0; i < measureCount; i++ )
		{
			filterList.addAll( DAFilterHelper.getFilters( getMeasureView( i ),
					null,
					false ) );
		}

		if ( 0 == axis )
		{
			levels = getLevelViews( 0 );
			for ( DALevelView level : levels )
			{
				filterList.addAll( DAFilterHelper.getFilters( level,
						availableBindings,
						false ) );
			}
		}
		else if ( 1 == axis )
		{
			levels = getLevelViews( 1 );
			for ( DALevelView level : levels )
			{
				filterList.addAll( DAFilterHelper.getFilters( level,
						availableBindings,
						false ) );
			}
		}

		return filterList;
	}

	public void modifyFiltersTarget( String levelName, boolean resetFiltes )
			throws DAExecutionException
	{
		// with crosstab target
		DAFilterHelper.modifyFiltersTarget( this, levelName, resetFiltes );

		// with measure target
		int measureCount = crosstabHandle.getMeasureCount( );

		for ( int i = 0; i < measureCount; i++ )
		{
			DAFilterHelper.modifyFiltersTarget( getMeasureView( i ),
					levelName,
					resetFiltes );
		}
		// with dimension view target
		List<DALevelView> levels = getLevelViews( 0 );
		Iterator<DALevelView> iterator = levels.iterator( );
		while ( iterator.hasNext( ) )
		{
			DALevelView levelView = iterator.next( );
			DAFilterHelper.modifyFiltersTarget( levelView,
					levelName,
					resetFiltes );
		}
		levels = getLevelViews( 1 );
		iterator = levels.iterator( );
		while ( iterator.hasNext( ) )
		{
			DALevelView levelView = iterator.next( );
			DAFilterHelper.modifyFiltersTarget( levelView,
					levelName,
					resetFiltes );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @com.obvivio.da.model.crosstab.IDACrosstab#setCube(org.eclipse.birt.
	 * report.model.api.olap.CubeHandle)
	 */
	public void setCube( CubeHandle csHandle ) throws DAExecutionException
	{
		// A linked-data-model cube is stored as the item's linked data model reference instead of
		// being set as the crosstab cube; any other handle is set directly.
		try
		{
			// Linked Data Model in Crosstab and DataItem Chart.
			if ( csHandle instanceof LinkedDataModelCubeHandle )
			{
				// the reference value of LinkedDataModelCubeHandle must
				// propertyHandle
				ReportItemHandleEx
						.setLinkedDataModel( (ReportItemHandle) this.crosstabHandle.getCrosstabHandle( ), ((LinkedDataModelCubeHandle) csHandle).getLinkedDataModel( ) );
				return;
			}
			this.crosstabHandle.setCube( csHandle );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Whether the aggregation function is a count function.
	 */
	private boolean isCountFunction( String aggrFunction )
	{
		// Matches only the lowercase "count" and "count-distinct" spellings, unlike the uppercase
		// checks elsewhere in this class.
		return aggrFunction != null
				&& ( aggrFunction.equals( "count" ) || aggrFunction.equals( "count-distinct" ) );
	}

	public List<String[]> extractCubeData( IDAContext context,
			List<List<?>> fullAxisLevelNames, Set<SortCriteria> sorts,
			int maxRows, Map<Object, String> formatterList,
			boolean sortOnCategoryAxis )
			throws DAExecutionException
	{
		// The first list holds dimension names, despite the variable name, and the second holds
		// level name lists per dimension; both go to the extraction helper with the cube handle.
		List<String> measureNames = (List<String>) fullAxisLevelNames.get( 0 );
		List<List<String>> dimensionLevelNames = (List<List<String>>) fullAxisLevelNames.get( 1 );

		return DADataExtractionHelper.extractCubeData( context,
				getCube( ).getCubeHandle( ),
				measureNames,
				dimensionLevelNames,
				sorts,
				maxRows,
				formatterList,
				sortOnCategoryAxis );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.da.model.crosstab.IDACrosstab#prepareFormatter(java.util.
	 * List, java.util.List)
	 */
	public Map<Object, String> prepareFormatter( List<String> measureNames,
			List<List<String>> dimensionLevelNames )
			throws DAExecutionException
	{
		// Keys are 1-based column positions counted across all levels. Dimensions D1 with levels
		// a, b and D2 with level c give positions 1, 2, 3; a position gets a pattern only when its
		// level's data type has one.
		if ( measureNames == null || dimensionLevelNames == null )
			return null;

		Map<Object, String> result = new HashMap<Object, String>( );

		Iterator<String> i = measureNames.iterator( );
		int index = 0;
		int j = 0;
		DACube cube = getCube( );
		while ( i.hasNext( ) )
		{
			String measureName = i.next( );

			if ( dimensionLevelNames.size( ) > index )
			{
				List<String> levelNames = dimensionLevelNames.get( index );
				for ( String levelName : levelNames )
				{
					j++;
					LevelHandle levelHandle = cube.findLevel( measureName,
							levelName );
					String pattern = DADataExtractionHelper.getDataExtractionPattern( null == levelHandle ? null
							: levelHandle.getDataType( ) );
					if ( pattern != null )
					{
						result.put( new Integer( j ), pattern );
					}
				}

			}

			index++;
		}
		return result;
	}

	public List<String[]> extractCubeDataWithFilters( IDAContext context,
			List<List<?>> fullAxisLevelNames ) throws DAExecutionException
	{
		// Extraction runs against the crosstab handle itself rather than the cube handle, so
		// crosstab filters apply; -1 is passed as the row limit.
		List<String> measureNames = (List<String>) fullAxisLevelNames.get( 0 );
		List<List<String>> dimensionLevelNames = (List<List<String>>) fullAxisLevelNames.get( 1 );

		return DADataExtractionHelper.extractCubeData( context,
				this.crosstabHandle,
				measureNames,
				dimensionLevelNames,
				-1 );
	}

	public List<String[]> extractCubeData( IDAContext context, String dimensionName )
			throws DAExecutionException
	{
		// Extracts the data of one dimension's view, or of none when the dimension is not shown.
		return DADataExtractionHelper.extractCubeData( context,
				getCube( ).getCubeHandle( ),
				getDimensionViewHandleList( dimensionName ),
				-1 );
	}

	public List<String[]> extractCrosstabLevelsData( IDAContext context,
			List<? extends IDALevelView> levelViews,
			Set<FilterCondition> filters, Set<SortCriteria> sorts )
			throws DAExecutionException
	{
		// Every level view must supply a column: its level data item's result set column,
		// otherwise its hidden text binding; a level with neither, or without a cell, makes the
		// whole call return null.
		if ( levelViews != null && levelViews.size( ) > 0 )
		{
			// now only support all levels belong to same axis, so we just get
			// from the first level.
			List<String> resultSetColumns = new ArrayList<String>( );
			for ( IDALevelView view : levelViews )
			{
				IDACrosstabCell cell = view.getCell( );
				if ( cell == null )
				{
					return null;
				}

				IDADataItem dataItem = cell.getDataItem( );

				if ( cell.getKeyItemType( ) == DACrosstabUtil.DATAITM_TYPE_LEVEL
						&& dataItem != null
						&& dataItem.getResultSetColumn( ) != null )
				{
					resultSetColumns.add( dataItem.getResultSetColumn( ) );
					continue;
				}
				String hiddenTextColumnBinding = cell.getHiddenTextColumnBinding( );
				if ( hiddenTextColumnBinding != null )
				{
					resultSetColumns.add( hiddenTextColumnBinding );
					continue;
				}
				return null;
			}

			Map<Object, String> formatterList = prepareFormatter( resultSetColumns );
			// The mirror starting level is read from the first level's axis, so all levels are
			// expected on one axis.
			String mirrorStartingLevelFullName = getMirrorStartingLevel( levelViews.get( 0 )
					.getAxisType( ) );

			return DADataExtractionHelper.extractResultSet( context,
					getIid( ),
					resultSetColumns,
					filters,
					sorts,
					mirrorStartingLevelFullName,
					formatterList );
		}
		else
		{
			return null;
		}
	}

	private Map<Object, String> prepareFormatter( List<String> measureNames )
			throws DAExecutionException
	{
		// Keys are 1-based positions of the given binding names; a pattern is added only when the
		// binding exists and its data type has one.
		if ( measureNames == null )
			return null;

		Map<Object, String> result = new HashMap<Object, String>( );

		Iterator<String> i = measureNames.iterator( );
		int j = 0;
		DACube cube = getCube( );
		while ( i.hasNext( ) )
		{
			String measureName = i.next( );
			j++;

			// Do not convert non data types
			DAColumnBinding binding = getColumnBinding( measureName );
			if ( binding != null )
			{

				String pattern = DADataExtractionHelper.getDataExtractionPattern( binding.getDataType( cube ) );
				if ( pattern != null )
				{
					result.put( new Integer( j ), pattern );
				}
			}
		}
		return result;
	}

	public List<String> getAllFullLevelNames( List<List<?>> fullAxisLevelNames )
			throws DAExecutionException
	{
		// Combines each dimension name with its level names into full names; lookup by indexOf
		// means a repeated dimension name reuses the first one's levels.
		List<String> measureNames = (List<String>) fullAxisLevelNames.get( 0 );
		List<List<String>> dimensionLevelNames = (List<List<String>>) fullAxisLevelNames.get( 1 );

		List<String> fullLayerLevelNames = new ArrayList<String>( );
		for ( String measureName : measureNames )
		{
			List<String> levelNames = dimensionLevelNames.get( measureNames.indexOf( measureName ) );
			for ( String levelName : levelNames )
			{
				fullLayerLevelNames.add( CubeUtil.getFullLevelName( measureName,
						levelName ) );
			}
		}
		return fullLayerLevelNames;

	}

	public List<String> getAllFullLevelNames( ) throws DAExecutionException
	{
		// Full names of every shown level on both axes.
		return DACrosstabUtil.getAllLevelNames( crosstabHandle );
	}

	public List<String> getAllFullLevelNames( int axisType )
			throws DAExecutionException
	{

		// Full names of the shown levels on one axis.
		return DACrosstabUtil.getLevelNames( this.crosstabHandle, axisType );
	}

	private List<String> prepareLevelNames( DimensionView dimensionView )
			throws DAExecutionException
	{
		// Null when the dimension is not in the cube or has no default hierarchy.
		String dimensionName = dimensionView.getDimension( );
		DimensionHandle dimHandle = this.crosstabHandle
				.getCube( )
				.getDimension( dimensionName );

		if ( dimHandle == null )
		{
			return null;
		}

		HierarchyHandle hierHandle = dimHandle.getDefaultHierarchy( );

		if ( hierHandle != null )
		{
			List<String> toiLevelNames = new ArrayList<String>( );
			int levelCount = hierHandle.getLevelCount( );
			LevelViewList levelViewHandleList = dimensionView.getLevels( );
			// No requested levels means all levels of the default hierarchy; otherwise requested
			// and shown levels are merged in hierarchy order.
			if ( levelViewHandleList == null
					|| levelViewHandleList.getLevelView( ) == null
					|| levelViewHandleList.getLevelView( ).length <= 0 )
			{
				// in fact when levels has not been set, we should "all" levels
				// as the default
				for ( int i = 0; i < levelCount; i++ )
				{
					toiLevelNames.add( hierHandle.getLevel( i ).getName( ) );
				}
			}
			else
			{
				// toi+aoi levels will have impact, only " toi" by default.
				List<String> aoiLevels = this.getLevelNames( dimensionName );
				List<String> toiLevels = new ArrayList<String>( );

				LevelView[] levelViews = levelViewHandleList.getLevelView( );

				for ( int i = 0; i < levelViews.length; i++ )
				{
					String levelName = levelViews[i].getLevelName( );
					// A null or unknown requested level throws before any merge.
					if ( levelName == null )
					{
						throw new DAExecutionException( IDAConstants.EXCEPTION_CUBE_LEVEL_NAME_ISNULL,
								null );
					}
					else
					{
						if ( hierHandle.getLevel( levelName ) == null )
						{
							throw new DAExecutionException( IDAConstants.EXCEPTION_CUBE_LEVEL_NAME_INVALID,
									new Object[] {
										levelName
									} );
						}
					}
					toiLevels.add( levelName );
				}

				// With hierarchy Year, Quarter, Month, Year shown and Month requested, the result
				// is Year, Month.
				for ( int i = 0; i < levelCount; i++ )
				{
					String levelName = hierHandle.getLevel( i ).getName( );
					if ( aoiLevels.contains( levelName )
							|| toiLevels.contains( levelName ) )
					{
						toiLevelNames.add( levelName );
					}
				}
			}

			return toiLevelNames;
		}
		else
		{
			return null;
		}
	}

	public List<List<?>> getAddingDimensionStructures( DimensionView dimensionView )
			throws DAExecutionException
	{
		// Returns two lists, dimension names and level name lists, for the axis as it would look
		// after adding the dimension; null when level names cannot be prepared.
		String dimensionName = dimensionView.getDimension( );
		int index = dimensionView.getIndex( );
		int axisType = dimensionView.getAxisType( );

		List<String> levelNames = prepareLevelNames( dimensionView );
		if ( levelNames != null )
		{
			List<String> dimensionStructureArchitecture = new ArrayList<String>( );
			List<List<String>> dimensionStructureContent = new ArrayList<List<String>>( );
			buildDimensionStructure( dimensionName,
					levelNames,
					index,
					getDimensionViewHandleList( axisType ),
					dimensionStructureArchitecture,
					dimensionStructureContent );

			List<List<?>> structures = new ArrayList<List<?>>( );
			structures.add( dimensionStructureArchitecture );
			structures.add( dimensionStructureContent );
			return structures;

		}
		else
		{
			return null;
		}
	}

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
		// dNames and dLevelNames receive one entry per existing view in order, plus the new
		// dimension when it is not shown yet.
		boolean bCreatedNewDimension = true;
		for (DimensionViewHandle dvHandle : dvHandles) {
			DimensionHandle dimHandle = dvHandle.getCubeDimension();
			String name = dimHandle.getName();
			List<String> dLevels = new ArrayList<String>();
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
				// Shown and new levels are filtered through the default hierarchy, which gives
				// hierarchy order and drops duplicates.
				allLevelsInDV.addAll(newLevelNames);
				HierarchyHandle hierHandle = dimHandle.getDefaultHierarchy();
				int hierLevelCount = hierHandle.getLevelCount();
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
		// For example dNames A, B with dvIdx 1 gives A, new, B; a negative dvIdx appends.
		if (bCreatedNewDimension) { // no view of the specified dimension
			if (dvIdx < 0) {
				dNames.add(dimensionName);
				dLevelNames.add(newLevelNames);
			} else {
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

		// Wraps the prepared levels of the one dimension as {{name}, {levels}}.
		List<String> dLevels = prepareLevelNames(dv);
		if (dLevels != null) {
			dNames = new ArrayList<String>();
			dLevelNames = new ArrayList<List<String>>();
			List<List<?>> structure = new ArrayList<List<?>>();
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
		// Zero or one handle, depending on whether the dimension is shown.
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
		// All dimension view handles of the axis in order.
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
		// Name of the property filters are stored under for this crosstab.
		return "filter";
	}

	/*
	 * @see com.obvivio.da.model.crosstab.IDACrosstab#getAxisType(java.lang.String)
	 */
	public int getAxisType(String dimensionName) {
		// -1 when the dimension is not shown.
		DimensionViewHandle dViewhandle = crosstabHandle
				.getDimension(dimensionName);
		if (dViewhandle != null) {
			return dViewhandle.getAxisType();
		}
		return -1;
	}

	public void switchToChartView(DimensionValue firstDim,
			DimensionValue secondDim) throws DAExecutionException {
		DesignElementHandle element = null;
		// Uses the current chart view if any, else an existing chart view, else a new default one
		// when allowed; a null result sets the current view to null, which shows the grid.
		DesignElementHandle cHandle = getElementHandle().getCurrentView();
		if (cHandle != null && DACrosstabChartView.isCrosstabChartView(cHandle)) {
			element = cHandle;
		} else {
			element = findChartViewElementHandle();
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
		// A null current view means the grid.
		setCurrentView(null);

	}

	private DesignElementHandle findChartViewElementHandle() {
		// First view that is a crosstab chart view, or null.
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
		// With onlyAttached only the current view counts; otherwise any chart view among the
		// item's views.
		if (onlyAttached) {
			DesignElementHandle cHandle = getElementHandle().getCurrentView();
			if (DACrosstabChartView.isCrosstabChartView(cHandle)) {
				element = cHandle;
			}
		} else {
			element = findChartViewElementHandle();
		}
		return element != null ? new DACrosstabChartView(designHandle,
				(ExtendedItemHandle) element, this) : null;
	}

	public void dropView(DesignElementHandle view) throws DAExecutionException {
		// Drop failures are wrapped.
		try {
			getElementHandle().dropView(view);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
	}

	public List<DALevelView> getBadLevelViewList() {
		// Level views on both axes that report themselves as bad.
		List<DALevelView> result = new ArrayList<DALevelView>();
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
		// Each bad level view gets a hidden text item.
		List<DALevelView> lvList = getBadLevelViewList();
		for (DALevelView lv : lvList) {
			lv.addHiddenTextItem();
		}
	}

	public Map<String, TextItemHandle> getHiddenTextItems() {
		// Keyed by hidden text binding name; a later level with the same name replaces the earlier
		// entry.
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
		// Data items of every measure's main cell and of all its aggregation cells.
		List<IDADataItem> result = new ArrayList<IDADataItem>();

		List<DAMeasureView> mvList = getMeasureViews();
		for (DAMeasureView measureView : mvList) {
			IDACrosstabCell cell = measureView.getCell();
			if (cell != null) {
				result.addAll(cell.getAllDataItems());
			}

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
		// Equality and hash code are those of the superclass.
		return super.equals(obj);
	}

	public int hashCode() {
		return super.hashCode();
	}

	public void verify() throws DAExecutionException {
		// The superclass check runs before each measure view checks itself.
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
		// True when the item's current view is a crosstab chart view.
		return DACrosstabChartView.isCrosstabChartView(getElementHandle()
				.getCurrentView());
	}

	public boolean canSwitchToChartView() {
		// Linked elements never switch; otherwise an existing chart view or permission to create a
		// default one allows it.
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
		// Like getDimensionView but throws when the dimension is not shown.
		DADimensionView view = getDimensionView(dimensionName);
		if (null == view) {
			throw new DAExecutionException(IDAConstants.EXCEPTION_DIMENSION_NAME_INVALID,
					new String[] { dimensionName });
		}
		return view;
	}

	public DimensionViewHandle getDimensionViewHandle(String dimensionName) {
		// Direct handle lookups by name; null when absent.
		return getReportItem().getDimension(
				dimensionName);
	}

	public MeasureViewHandle getMeasureViewHandle(String measureName) {
		return getReportItem().getMeasure(measureName);
	}

	/**
	 * @param dimensionName
	 * @return if no dimension view exists then return null
	 * @throws DAExecutionException
	 */
	public DADimensionView getDimensionView(String dimensionName)
			throws DAExecutionException {
		// Null name throws; a dimension not shown returns null.
		if (null == dimensionName) {
			throw new DAExecutionException(IDAConstants.EXCEPTION_DIMENSION_NAME_ISNULL, null);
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
		// Wraps each content of the "measures" property as a DAMeasureView; remove is delegated to
		// the underlying iterator.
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
		// One calculation type entry per time-type dimension of the cube, built with the levels
		// shown for it.
		CalculationTypeList typesList = new CalculationTypeList();

		CalculationTypeInfo calTypeInfo;
		List<DimensionHandle> dimHandles = getCube().getDimensionHandles();
		if (dimHandles != null) {
			List<CalculationTypeInfo> calTypeInfoList = new ArrayList<CalculationTypeInfo>();
			String dimensionName;

			for (DimensionHandle dimHandle : dimHandles) {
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
		// A null binding is ignored. With newTotal, a total referring to exactly one binding that
		// has a measure and is a JS measure expression copies that expression; for linked data
		// models its type is then reset from the function or the cube.
		if (null == totalBinding) {
			return;
		}

		if (newTotal) {
			// take the expression of the single referenced measure binding
			Set<String> bindingNames = DAExpressionUtil
					.getColumnBindingNames(totalBinding.getExpression());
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
		// Key 1 holds the column axis and key 0 the row axis; an axis without aggregation measures
		// maps to null.
		Map<Integer, List[]> cachedGT = new HashMap<Integer, List[]>();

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
		// Returns {measures, flags} aligned by position; a measure without a grand total cell or
		// binding is left out of both lists so they stay the same length.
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
		// Bindings of every aggregation cell of every measure, in measure order; cells without a
		// binding are skipped.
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
		// Only totals that do not name a measure themselves are changed: when their expression
		// refers to exactly one binding that names a measure, the total is pointed at that
		// measure's main cell binding.
		List<DAColumnBinding> totals = getTotalBindings();
		for (DAColumnBinding total : totals) {
			DAMeasureView mView = null;
			String mName = total.getRefMeasureName(isLinkedDataModel());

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
			// Any failure resolving the cube counts as not linked.
			return getCube() != null && getCube().isLinkedDataModel();
		} catch (DAExecutionException e) {
			return false;
		}
	}
	
	public void setCellsWidth() throws DAExecutionException {
		// Sets one width on row level cells, measure cells and headers, column grand totals and
		// column subtotals. Without row levels header cells are added; when measures add no cells,
		// the last column level cell is added.
		List<DACrosstabCell> cellList = new ArrayList<DACrosstabCell>();
		boolean bNeedHeader = false;
		boolean bGrandTotal = false;
		getLevelViewCells(cellList, 0);
		int size = cellList.size();
		if (size == 0) {
			bNeedHeader = true;
		}
		
		getMeasureViewCells(cellList, true);
		// cellList.size() equal to size means getMeasureViewCells added nothing, so there are no
		// measures.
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
				cellList.add(lv.getCell());
			}

		}
		
		// grand totals and sub-totals
		cellList.addAll(getGrandTotalCells(1));
		getSubTotalCells(cellList, 1);

		
		for (DACrosstabCell cell : cellList) {
			// Every listed cell gets the same configured size and unit.
			cell.setWidth(getCellSize(), getCellSizeUnit());
		}
	}
	
	protected List<DACrosstabCell> getHeaderCells(List<DACrosstabCell> cellList) {
		// A null list is replaced by a new one; each header cell is wrapped and appended.
		if (cellList == null) {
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
		// Appends the header cell of each level on the axis, in display order.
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
		// Each measure's main cell is appended, followed by its header when isNeedHeader is true.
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
		// Appends every subtotal cell of every level on the axis.
		if (cellList == null) {
			cellList = new ArrayList<DACrosstabCell>();
		}
		List<DALevelView> lvList = getLevelViews(axisType);

		// sub-totals
		Collection<? extends DACrosstabCell> stCellList;
		for (DALevelView lv : lvList) {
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
		// Order is header, row and column levels, measures with headers, grand totals of both
		// axes, then subtotals of both axes.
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
		// Clears the width on every cell returned by getCrosstabCells.
		List<DACrosstabCell> cellList = getCrosstabCells();	
		for (DACrosstabCell cell : cellList) {
			cell.cleanWidth();
		}
	}
}
