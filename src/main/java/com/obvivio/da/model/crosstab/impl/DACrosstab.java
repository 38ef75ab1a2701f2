package com.obvivio.da.model.crosstab.impl;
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

final public class DACrosstab extends DACrosstabItem implements IDACrosstab,
		IDAConstants {

	@Deprecated
	private CrosstabReportItemHandle crosstabHandle = null;

	private DACube cube = null;

	private BirtExpressionParserFactory birtExpressionParserFactory = null;

	private List<ExtendedItemHandle> charts = null;

	private boolean needCheckLevelView = true;

	private boolean useDefaultHyperlink = true;

	public DACrosstab(ReportDesignHandle designHandle,
			CrosstabReportItemHandle crosstabHandle) {
		super(designHandle, crosstabHandle);

		this.crosstabHandle = crosstabHandle;

		// The update listener is static and shared through CrosstabUtil, so only the first
		// crosstab built while none is set installs one; later instances keep that earlier
		// listener and its bound crosstab and hyperlink flag.
		if (CrosstabUtil.getCrosstabUpdateListener( ) == null ) {
			// 设置 Crosstab 更新监听器
			CrosstabUtil.setCrosstabUpdateListener( new DACrosstabUpdateListener( designHandle, this, useDefaultHyperlink ) );
		}
		
		// Charts must be collected before the delete listener is created, since that listener is
		// handed the charts list.
		checkCharts( );

		DACrosstabUtil.createDeleteChartListener( charts, crosstabHandle );
	}

	/**
	 * Creates the user property only when its definition is absent and writes the current flag
	 * once at creation; failures are swallowed, so callers cannot tell whether the property exists
	 * afterwards.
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

	@Override
	public DACube getCube() throws DAExecutionException {
		// The cube is resolved once and cached; a null result is not cached, so lookup repeats on
		// every call until a cube handle is found.
		if ( cube == null ) {
			CubeHandle cubeHandle = crosstabHandle.getCube( );
			// With no bound cube, a cube handle is built from the linked data model; if neither
			// exists the method returns null.
			if ( cubeHandle == null ) {
				// check if in model driven mode
				LinkedDataModelHandle linkedDataModel = ((ReportItemHandle) designElementHandle)
						.getLinkedDataModel( );
				if ( linkedDataModel != null ) {
					try {
						cubeHandle = designElementHandle.getElementFactory( )
								.newLinkedDataModelCubeHandle(
										linkedDataModel );
					} catch (SemanticException e) {
						throw new DAExecutionException( e );
					}
				}
			}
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
	 * Builds the transport object for this crosstab; deep also embeds the full cube info, which is
	 * skipped silently when no cube resolves.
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
		int pbri = this.getPageBreakRowInterval( );
		int pbci = this.getPageBreakColumnInterval( );
		// Page break is reported enabled when either interval is positive, and only positive
		// intervals are copied, so a row interval of 5 with column 0 gives enabled with only the
		// row interval set.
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

		// Grand total location is taken from the row view, then the column view, then the stored
		// user property, and left unset if all three are null.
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
		
		// Subtotal location uses the first level with a non-null aggregation header location, rows
		// before columns, then the stored user property.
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
		// Extra layout facts travel as a JSON string in the metadata field; the level header iid
		// arrays are added only when non-empty, so readers must treat those keys as optional.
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

		crosstab.setMetadata( metadata.toString( ) );

		return crosstab;
	}

	@Override
	public int getMaxDrillSize() {
		Object cussizeo = getCrosstabHandle( ).getCrosstabHandle( )
				.getProperty( "__DA_MAX_DRILL_SIZE" );
		int maxDrillElementSize;
		// A missing or empty __DA_MAX_DRILL_SIZE falls back to the thread context's limit, so
		// DAThreadLocal must hold a context here; a non-numeric value throws
		// NumberFormatException.
		if ( cussizeo == null || cussizeo.toString( ).isEmpty( ) ) {
			maxDrillElementSize = DAThreadLocal.getContext( )
					.getMaxDrillSize( );
		} else {
			maxDrillElementSize = Integer.parseInt( cussizeo.toString( ) );
		}
		return maxDrillElementSize;
	}
	
	/**
	 * Falls back to 120 when the __DA_CELL_SIZE property is unset or an empty string; a
	 * non-numeric value throws NumberFormatException to the caller.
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
	 * Returns null when the axis has no crosstab view or no mirrored starting level is set.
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

	@Override
	public void setEmptyCellValue(String emptyCellValue,
			List<IDADataItem> dataItems, boolean reQuery)
			throws DAExecutionException {
		try {
			boolean valueChanged = false;
			// Blank or whitespace-only text is treated as null so clearing the value and passing
			// spaces behave the same.
			if ( emptyCellValue != null
					&& emptyCellValue.trim( ).length( ) <= 0 ) {
				emptyCellValue = null;
			}
			String oldEmptyCellValue = getEmptyCellValue( );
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

			// Map rules are rebuilt when the value changed or a requery is forced; an empty or
			// null item list means all measure data items.
			if ( valueChanged || reQuery ) {
				if ( dataItems == null || dataItems.size( ) <= 0 ) {
					dataItems = getAllMeasureDataItems( );
				}
				// The old rule is removed before adding the new one so repeated calls do not stack
				// rules on an item.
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

	@Override
	public void setMirrorStartingLevel(int axis, String levelFullName)
			throws DAExecutionException {
		// An unknown level name or a null name clears the mirrored starting level rather than
		// keeping the old one; a missing axis view makes this a no-op.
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
	 * Axis 0 is the header axis when measures run vertically, otherwise axis 1; a null measure
	 * direction throws NullPointerException here.
	 */
	public boolean isHeaderAxisType(int axisType) {
		return axisType == ( getMeasureDirection( )
				.equals( "vertical" ) ? 0
				: 1 );
	}

	/**
	 * The stored user property, when defined and Boolean, overrides and refreshes the cached
	 * field; otherwise the cached field is returned.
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
	 * The shared listener is updated too, cast to DACrosstabUpdateListener, so any other listener
	 * type set elsewhere causes a ClassCastException.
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
		// Note the listener is static, so this flag change affects every crosstab it serves.
		DACrosstabUpdateListener listener = (DACrosstabUpdateListener) CrosstabUtil
				.getCrosstabUpdateListener( );
		if ( listener != null ) {
			listener.setUseDefaultHyperlink( useDefaultHyperlink );
		}
	}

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

	private MeasureViewList getMeasureViewList() throws DAExecutionException {
		int measureViewCount = crosstabHandle.getMeasureCount( );
		// Innermost level views and available bindings are computed once and reused for every
		// measure view.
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
	 * Requires at least one measure. A null or horizontal direction becomes vertical and vertical
	 * becomes horizontal; any other value is left unchanged.
	 */
	@Override
	public void switchMeasureDirection() throws DAExecutionException {
		if ( getMeasureCount( ) <= 0 ) {
			throw new DAExecutionException( 43, null );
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
	 * Does nothing without measures or with a null direction; unrecognised direction text leaves
	 * the direction but still resynchronises level headers.
	 */
	@Override
	public void setMeasureDirection(String direction) throws DAExecutionException {
		if ( getMeasureCount( ) > 0 && direction != null ) {
			try {

				// Level header cells are captured before the direction change because changing it
				// moves header cells, and synchronizeLevelHeader restores them from this snapshot.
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
	 * Existing intervals are always cleared first, so a non-positive interval removes page breaks
	 * on that axis instead of keeping the old value.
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
	 * The enable-pagebreak flag is best effort; failures to define or set it are swallowed and do
	 * not affect the interval properties.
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
	 * Only before or after, in any case, are applied; other text or null leaves that option
	 * untouched. The option is stored lowercased.
	 */
	@Override
	public void setTotalsDisplayOptions(String grandTotalsDisplayOption,
			String subtotalsDisplayOption) throws DAExecutionException {
		// Grand total location is written to both axis views, skipping an axis that has no view.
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
				// Row and column level views are merged into one list so every level gets the same
				// aggregation header location.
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

	@Override
	public String getGrandTotalsDisplayOption() {
		return this
				.getStrUserPropertyValue( "__DA_GRANDTOTALS_DISPLAY_OPTION" );
	}

	/**
	 * A failure looking up the view yields null rather than an exception.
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
}
