/*
 * Wraps a BIRT crosstab extended item so callers can read its cells, levels, measures, bindings,
 * cube and views, and edit the filter list stored in its "filter" property. Cell, level and
 * measure lookups go through the CrosstabReportItemHandle resolved in the constructor and
 * refreshed by updateCrosstab. Filter methods wrap each entry of that list in an IVFilter and pick
 * entries by design-time, view-time, slicer, advanced or data-field tests. Layout changes and
 * filter-target changes go through a DACrosstabFacade, which is built from the thread-local
 * context on first use and then cached, unless one was supplied earlier through setDACrosstab.
 * Values of filters on time dimensions are turned into calendar interval numbers before they are
 * stored.
 */
package com.obvivio.iv.model.impl.crosstab;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.facade.DACrosstabFacade;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.service.DAReportServiceFactory;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.context.IVThreadLocal;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVCrosstabMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.model.crosstab.IIVLevel;
import com.obvivio.iv.model.crosstab.IIVMeasure;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFilter;
import com.obvivio.iv.model.impl.binding.IVCubeBinding;
import com.obvivio.iv.model.impl.chart.IVChart;
import com.obvivio.iv.model.impl.data.IVCube;
import com.obvivio.iv.model.impl.data.IVLinkedCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.data.DateTimeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.item.crosstab.core.ICrosstabConstants;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.metadata.IElementDefn;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

/**
 * IIVCrosstab implementation, providing crosstab specific behavior.
 */
public final class IVCrosstab extends IVElement implements IIVCrosstab {

	/**
	 * The wrapped crosstab item. updateCrosstab replaces it whenever the facade returns a modified
	 * handle.
	 */
	private ExtendedItemHandle crosstabHandle;

	/**
	 * Report-item view of crosstabHandle, used by the cell, level, measure and grand-total
	 * lookups. It is null when the handle was null or its report item could not be resolved.
	 */
	private CrosstabReportItemHandle crosstabReportItemHandle;

	/**
	 * Cached facade. It stays null until getDaCrosstab builds one or setDACrosstab supplies one.
	 */
	private DACrosstabFacade daCrosstab;

	/**
	 * Maps a date-time level type name to the Calendar field that getDateTimeIntervalValue reads.
	 * "quarter" has no entry because that method handles it separately.
	 */
	private static final Map<String, Integer> DateTimeLevelType_CalendarField_MAP = new HashMap<String, Integer>( );

	static
	{
		DateTimeLevelType_CalendarField_MAP.put( "year", Calendar.YEAR );
		DateTimeLevelType_CalendarField_MAP.put( "month",
				Calendar.MONTH );
		DateTimeLevelType_CalendarField_MAP.put( "day",
				Calendar.DATE );
		// Calendar.HOUR_OF_DAY is the 24-hour field, so 15:00 gives 15.
		DateTimeLevelType_CalendarField_MAP.put( "hour",
				Calendar.HOUR_OF_DAY );
		DateTimeLevelType_CalendarField_MAP.put( "minute",
				Calendar.MINUTE );
		DateTimeLevelType_CalendarField_MAP.put( "second",
				Calendar.SECOND );
		// "day-of-month" and "day" both read Calendar.DATE, so both give the day number within the
		// month.
		DateTimeLevelType_CalendarField_MAP.put( "day-of-month",
				Calendar.DATE );
		DateTimeLevelType_CalendarField_MAP.put( "day-of-week",
				Calendar.DAY_OF_WEEK );
		DateTimeLevelType_CalendarField_MAP.put( "day-of-year",
				Calendar.DAY_OF_YEAR );
		DateTimeLevelType_CalendarField_MAP.put( "week-of-month",
				Calendar.WEEK_OF_MONTH );
		DateTimeLevelType_CalendarField_MAP.put( "week-of-year",
				Calendar.WEEK_OF_YEAR );
		// "week" is an alias of "week-of-year" and reads the same field.
		DateTimeLevelType_CalendarField_MAP.put( "week", Calendar.WEEK_OF_YEAR );
	};

	/**
	 * Constructs an IVCrosstab for the given crosstab extended item handle.
	 * 
	 * @param designHandle
	 *            the report design handle
	 * @param crosstabHandle
	 *            the crosstab extended item handle
	 */
	public IVCrosstab( ReportDesignHandle designHandle,
			ExtendedItemHandle crosstabHandle )
	{
		super( designHandle );
		this.crosstabHandle = crosstabHandle;
		daCrosstab = null;
		try
		{
			// The report item is resolved once here. An ExtendedElementException leaves the field
			// null instead of making construction fail.
			crosstabReportItemHandle = crosstabHandle == null
					? null
					: (CrosstabReportItemHandle) crosstabHandle.getReportItem( );
		}
		catch ( ExtendedElementException e )
		{
			crosstabReportItemHandle = null;
		}
	}

	/**
	 * Builds one new filter condition element from the given condition and appends it to the
	 * filter property. A null condition is ignored. For "in" and "not-in" the value1 expression
	 * list is always used, even when it is null. Other operators use the list when present and
	 * otherwise fall back to the single value1. Value2 is stored as a constant expression only
	 * when it is non-null. Semantic errors are rethrown as IVExecutionException.
	 */
	private void addFilter( FilterCondition aFilterCondition )
			throws IVExecutionException
	{
		if ( aFilterCondition == null )
		{
			return;
		}
		PropertyHandle filterHandle = getFilterHandle( );
		FilterConditionElementHandle filterConditionElement = crosstabHandle.getElementFactory( )
				.newFilterConditionElement( );

		try
		{
			filterConditionElement.setExpr( aFilterCondition.getExpr( ) );
			List value1List = aFilterCondition.getValue1ExpressionList( );
			String operator = aFilterCondition.getOperator( );
			// The operator is compared ignoring case, so "IN" and "Not-In" also take the list
			// branch.
			if ( "in".equalsIgnoreCase( operator )
					|| "not-in".equalsIgnoreCase( operator ) )
			{
				filterConditionElement.setValue1( value1List );
			}
			else
			{
				if ( value1List != null )
				{
					filterConditionElement.setValue1( value1List );
				}
				else
				{
					filterConditionElement.setValue1( aFilterCondition.getValue1( ) );
				}
			}
			if ( aFilterCondition.getValue2( ) != null )
			{
				filterConditionElement.setExpressionProperty( FilterCondition.VALUE2_MEMBER, new Expression( aFilterCondition.getValue2( ),
						"constant" ) );
			}
			filterConditionElement.setOperator( operator );
			filterConditionElement.setFilterTarget( aFilterCondition.getFilterTarget( ) );
			if ( aFilterCondition.getType( ) != null )
			{
				filterConditionElement.setType( aFilterCondition.getType( ) );
			}
			// The element is appended only after every setter has succeeded, so a failing setter
			// leaves the filter property unchanged.
			filterHandle.add( filterConditionElement );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	@Override
	public void clearAllDesignTimeFilters( ) throws IVExecutionException
	{
		clearAllDesignTimeFilters( getFilterHandle( ) );
	}

	/**
	 * Clears each design-time filter. Clearing changes the underlying list, so after each clear
	 * the iterator is fetched again from the start. The loop ends only when a full pass finds no
	 * design-time filter. Example: for [D1, V1, D2], D1 is cleared and the pass restarts, V1 is
	 * skipped, D2 is cleared and the pass restarts, V1 is skipped, and the loop ends.
	 */
	private void clearAllDesignTimeFilters( PropertyHandle filterHandle )
			throws IVExecutionException
	{
		Iterator filterListIterator = getFilterIterator( filterHandle );
		while ( filterListIterator != null && filterListIterator.hasNext( ) )
		{
			IIVFilter anIVFilter = new IVFilter( designHandle,
					filterListIterator.next( ) );
			if ( anIVFilter.isDesignTimeFilter( ) )
			{
				anIVFilter.clear( );
				// Restart over a fresh list so the next step does not walk the list that was just
				// changed.
				filterListIterator = getFilterIterator( filterHandle );
			}
		}
	}

	@Override
	public void clearAllViewTimeFilters( ) throws IVExecutionException
	{
		Iterator filterListIterator = getFilterIterator( getFilterHandle( ) );
		while ( filterListIterator != null && filterListIterator.hasNext( ) )
		{
			IIVFilter anIVFilter = new IVFilter( designHandle,
					filterListIterator.next( ) );
			if ( anIVFilter.isViewTimeFilter( ) )
			{
				anIVFilter.clear( );
				filterListIterator = getFilterIterator( getFilterHandle( ) );
			}
		}
	}

	@Override
	public void clearAllViewTimeTopBottomFilters( )
			throws IVExecutionException
	{
	}

	@Override
	public void clearDesignTimeFilter( String dataField )
			throws IVExecutionException
	{
		IIVFilter anIVFilter = getDesignTimeSimpleFilter( dataField );
		if ( anIVFilter != null )
		{
			anIVFilter.clear( );
		}
	}

	@Override
	public void clearSlicer( ) throws IVExecutionException
	{
		Iterator filterListIterator = getFilterIterator( getFilterHandle( ) );
		while ( filterListIterator != null && filterListIterator.hasNext( ) )
		{
			IIVFilter anIVFilter = new IVFilter( designHandle,
					filterListIterator.next( ) );
			if ( anIVFilter.isDesignTimeFilter( ) && anIVFilter.isSlicer( ) )
			{
				anIVFilter.clear( );
				filterListIterator = getFilterIterator( getFilterHandle( ) );
			}
		}
	}

	@Override
	public void clearViewTimeFilter( String dataField )
			throws IVExecutionException
	{
		IIVFilter anIVFilter = getViewTimeSimpleFilter( dataField );
		if ( anIVFilter != null )
		{
			anIVFilter.clear( );
		}
	}

	@Override
	public void clearViewTimeTopBottomFilter( String dataField )
			throws IVExecutionException
	{
	}

	@Override
	public List<IIVCrosstabCell> getAggregationCellsFromHeader( int axisType,
			long cellId )
	{
		List measures = crosstabReportItemHandle.getAggregationMeasures( axisType );

		LevelViewHandle selectedLevelViewHandle = null;

		int levelIndex = -1;
		List levels = getLevels( axisType );
		for ( int i = 0; i < levels.size( ); i++ )
		{
			// The aggregation header's iid string is parsed into an InstanceID, and its component
			// ID is compared with the design element id passed in.
			if ( InstanceID.parse( ( (IIVLevel) levels.get( i ) ).getAggregationHeaderCell( )
					.getIid( ) )
					.getComponentID( ) == cellId )
			{
				levelIndex = i;
				break;
			}
		}

		// levelIndex is a position in the flattened level list of getLevels, which is the index
		// space getLevelViewHandle expects. It stays -1 when no header matches.
		selectedLevelViewHandle = getLevelViewHandle( axisType, levelIndex );

		if ( measures != null && measures.size( ) > 0 )
		{
			List list = new ArrayList( );
			for ( int i = 0; i < measures.size( ); i++ )
			{
				list.add( getSubAggregationCell( (MeasureViewHandle) measures.get( i ),
						crosstabReportItemHandle,
						selectedLevelViewHandle ) );
			}
			return list;
		}
		return null;
	}

	@Override
	public List<IIVCrosstabCell> getAllCells( )
	{
		List list = new ArrayList( );

		List measureHandles = crosstabReportItemHandle.getAllMeasures( );
		for ( Object element : measureHandles )
		{
			IIVMeasure measure = new IVMeasure( getDesignHandle( ),
					(MeasureViewHandle) element );
			list.add( measure.getCell( ) );
			IIVCrosstabCell measureHeaderCell = measure.getHeaderCell( );
			if ( measureHeaderCell != null )
			{
				list.add( measureHeaderCell );
			}
			List aggregationCells = measure.getAggregationCells( );
			list.addAll( aggregationCells );
		}

		// Visits axis types 0 and 1 by number instead of through the ICrosstabConstants names.
		for ( int axisType = 0; axisType < 2; axisType++ )
		{
			List levels = getLevels( axisType );
			for ( Object element : levels )
			{
				list.add( ( (IIVLevel) element ).getCell( ) );
				IIVCrosstabCell aggregationHeaderCell = ( (IIVLevel) element ).getAggregationHeaderCell( );
				if ( aggregationHeaderCell != null )
				{
					list.add( aggregationHeaderCell );
				}
			}
			IIVCrosstabCell grandTotalHeaderCell = getGrandTotalHeaderCell( axisType );
			if ( grandTotalHeaderCell != null )
			{
				list.add( grandTotalHeaderCell );
			}
		}

		List headerCells = getHeaderCells( );
		for ( Object headerCell : headerCells )
		{
			list.add( headerCell );
		}

		return list;
	}

	@Override
	public IIVCrosstabCell getCellByIid( long cellId )
	{
		DesignElementHandle cellHandle = getDesignHandle( ).getElementByID( cellId );
		while ( cellHandle != null )
		{
			if ( cellHandle instanceof ExtendedItemHandle )
			{
				String extensionName = ( (ExtendedItemHandle) cellHandle ).getExtensionName( );
				if ( "CrosstabCell".equals( extensionName )
						|| "AggregationCell".equals( extensionName ) )
				{
					try
					{
						CrosstabCellHandle crosstabCellHandle = (CrosstabCellHandle) ( (ExtendedItemHandle) cellHandle ).getReportItem( );
						return new IVCrosstabCell( getDesignHandle( ),
								crosstabCellHandle );
					}
					catch ( ExtendedElementException e )
					{
						return null;
					}
				}
			}
			cellHandle = cellHandle.getContainer( );
		}
		return null;
	}

	@Override
	public IIVChart getChartView( )
	{
		IVChart chartView = null;
		DesignElementHandle currentView = crosstabHandle.getCurrentView( );
		if ( currentView != null
				&& currentView instanceof ExtendedItemHandle
				&& "Chart".equalsIgnoreCase( ( (ExtendedItemHandle) currentView ).getExtensionName( ) ) )
		{
			chartView = new IVChart( designHandle,
					(ExtendedItemHandle) currentView );
		}
		return chartView;
	}

	@Override
	public List getChildren( )
	{
		final IElementDefn defn = crosstabHandle.getDefn( );

		List elementHandlelist = new ArrayList( );
		for ( int slotCount = 0; slotCount < defn.getSlotCount( ); slotCount++ )
		{
			SlotHandle slot = crosstabHandle.getSlot( slotCount );
			if ( slot != null )
			{
				for ( int count = 0; count < slot.getCount( ); count++ )
				{
					elementHandlelist = traverseChildren( (DesignElementHandle) slot.getContents( )
							.get( count ), elementHandlelist );
				}
			}
		}
		return elementHandlelist;
	}

	@Override
	public IIVColumnBinding getColumnBinding( String name )
	{
		// crosstab is cube based, not column based
		return null;
	}

	@Override
	public List<IIVColumnBinding> getColumnBindings( )
	{
		List columns = new ArrayList( );
		Iterator bindings = crosstabHandle.getAvailableBindings( );
		while ( bindings.hasNext( ) )
		{
			columns.add( new IVCubeBinding( designHandle,
					(ComputedColumnHandle) bindings.next( ) ) );
		}
		return columns;
	}

	@Override
	public IIVCrosstabCell getCrosstabCell( String cellRowIndex,
			String cellColumnIndex ) throws IVExecutionException
	{
		if ( cellRowIndex != null && cellColumnIndex != null )
		{
			int measureIndex = getMeasureIndex( Integer.valueOf( cellRowIndex ),
					Integer.valueOf( cellColumnIndex ) );
			IIVMeasure anIVMeasure = getMeasure( measureIndex );
			if ( anIVMeasure != null )
			{
				return anIVMeasure.getCell( );
			}
		}
		else if ( cellRowIndex != null || cellColumnIndex != null )
		{
			int axisType = ( cellRowIndex != null )
					? ICrosstabConstants.ROW_AXIS_TYPE
					: ICrosstabConstants.COLUMN_AXIS_TYPE;
			int index = ( cellRowIndex != null )
					? Integer.valueOf( cellRowIndex ).intValue( )
					: Integer.valueOf( cellColumnIndex ).intValue( );
			IIVLevel anIVLevel = getLevel( axisType, index );
			if ( anIVLevel != null )
			{
				return anIVLevel.getCell( );
			}
		}
		return null;
	}

	@Override
	public ExtendedItemHandle getCrosstabHandle( )
	{
		return crosstabHandle;
	}

	@Override
	public IIVCube getCube( ) throws IVExecutionException
	{
		IVCube cube = getLinkedCube( );
		if ( cube == null && crosstabHandle.getCube( ) != null )
		{
			cube = new IVCube( designHandle, crosstabHandle.getCube( ) );
		}
		return cube;
	}

	private IVLinkedCube getLinkedCube( ) throws IVExecutionException
	{
		LinkedDataModelHandle linkedModel = ReportItemHandleEx.getLinkedDataModel( crosstabHandle );
		if ( linkedModel != null )
		{
			LinkedDataModelCubeHandle linkCubeHandle = null;
			try
			{
				linkCubeHandle = ElementFactoryEx
						.newLinkedDataModelCubeHandle( crosstabHandle.getElementFactory( ), linkedModel );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
			return new IVLinkedCube( designHandle, linkCubeHandle );
		}
		return null;
	}

	private DACrosstabFacade getDaCrosstab( ) throws IVExecutionException
	{
		if ( daCrosstab != null )
		{
			return daCrosstab;
		}

		// Needs an IV context bound to the current thread, since its values are read below without
		// a null check.
		IIVContext context = IVThreadLocal.getContext( );
		GetUpdatedObjects getObjParam = new GetUpdatedObjects( );
		getObjParam.setViewerId( context.getViewerId( ) );

		IDAContext dacontext = null;
		if ( context instanceof IVServerContext )
		{
			dacontext = new DAServerContext( context.getRequest( ),
					context.getResponse( ) );
			Context daContext = new Context( );
			daContext.setWebAppPath( context.getWebAppPath( ) );
			daContext.setAppBaseUrl( context.getAppBaseUrl( ) );
			daContext.setIPortalID( context.getIPortalID( ) );
			daContext.setNumberOfFilterValues( context.getNumberOfFilterValues( ) );
			daContext.setPage( context.getPageNumber( ) );
			daContext.setBookmark( context.getBookmark( ) );
			daContext.setObjectId( context.getObjectId( ) );
			daContext.setProgressive( context.isProgressive( ) );
			daContext.setReportDesignName( context.getReportDesignName( ) );
			daContext.setAllowSVG( context.isAllowSVG( ) );
			daContext.setMaxRowsPerQuery( context.getMaxRowsPerQuery( ) );
			daContext.setHttpSessionId( context.getHttpSessionId( ) );
			daContext.setIVMode( Boolean.TRUE );
			daContext.setVolumeResourceFolder( context.getResourceFolder( ) );

			ObjectIdentifier oi = new ObjectIdentifier( );
			oi.setName( context.getReportDocumentName( ) );
			getObjParam.setObject( oi );
			getObjParam.setDAContext( daContext );
		}
		else
		{
			dacontext = new DAContext( context.getRequest( ),
					context.getResponse( ) );
		}
		// The report service factory is initialized before the DA context, so that initialize runs
		// against this request's report service.
		DAReportServiceFactory.init( context.getReportService( ) );

		try
		{
			dacontext.initialize( getObjParam );
			// The facade is cached only after initialize has succeeded.
			daCrosstab = new DACrosstabFacade( designHandle,
					crosstabHandle );
		}
		catch ( DAExecutionException e )
		{
			throw new IVExecutionException( e );
		}
		return daCrosstab;
	}

	@Override
	public Object getDACrosstabMetadata( ) throws IVExecutionException
	{
		DACrosstabFacade daCrosstabFacade = getDaCrosstab( );
		try
		{
			return daCrosstabFacade.getCrosstabMetadata( );
		}
		catch ( DAExecutionException e )
		{
			throw new IVExecutionException( e );
		}
	}

	@Override
	public String getDataSourceName( ) throws IVExecutionException
	{
		IVLinkedCube linkedCube = getLinkedCube( );
		CubeHandle cubeHandle = crosstabHandle.getCube( );
		if ( linkedCube != null )
		{
			return linkedCube.getDataSource( );
		}
		else if ( cubeHandle instanceof DataMartCubeHandle )
		{
			return ( (DataMartCubeHandle) cubeHandle ).getDataSourceName( );
		}
		return null;
	}

	private String getDateTimeIntervalValue( String value,
			String dateTimeLevelType )
	{
		if ( value == null || value.equals( "" ) )
		{
			return value;
		}
		try
		{
			// The parse result is thrown away. It only tests whether the value is already a plain
			// interval number such as "12", which then skips conversion.
			Integer.parseInt( value );
		}
		catch ( NumberFormatException e )
		{
			Date date;
			try
			{
				date = DataTypeUtil.toDate( value );
			}
			catch ( BirtException e1 )
			{
				return value;
			}
			if ( "quarter".equals( dateTimeLevelType ) )
			{
				// Quarters come from BIRT's DateTimeUtil instead of a Calendar field, which is why
				// the map has no "quarter" entry.
				DateTimeUtil dateTimeUtil = new DateTimeUtil( null, null );
				int quarter = dateTimeUtil.quarter( date );
				value = String.valueOf( quarter );
			}
			else
			{
				// Calendar.getInstance uses the default time zone and locale, so the hour, day and
				// week-based fields depend on them. For example, "day-of-week" gives
				// Calendar.SUNDAY = 1 for a Sunday.
				Calendar c = Calendar.getInstance( );
				c.setTime( date );
				Integer calendarField = DateTimeLevelType_CalendarField_MAP.get( dateTimeLevelType );
				int intervalValue = c.get( calendarField );
				// Calendar months are zero-based
				if ( calendarField.intValue( ) == Calendar.MONTH )
				{
					intervalValue = intervalValue + 1;
				}
				value = String.valueOf( intervalValue );
			}
		}
		return value;
	}

	@Override
	public List<IIVFilter> getDesignTimeFilters( )
	{
		List filters = new ArrayList( );
		Iterator filterIterator = getFilterIterator( getFilterHandle( ) );
		while ( filterIterator != null && filterIterator.hasNext( ) )
		{
			IIVFilter iivFilter = new IVFilter( designHandle,
					filterIterator.next( ) );
			if ( iivFilter.isDesignTimeFilter( ) )
			{
				filters.add( iivFilter );
			}
		}
		return ( filters.size( ) > 0 ) ? filters : null;
	}

	@Override
	public IIVFilter getDesignTimeSimpleFilter( String dataField )
			throws IVExecutionException
	{
		String filterName = JSExpressionUtil.dataField2Expression( dataField,
				isCubeBased( ) );
		if ( filterName != null )
		{
			Iterator filterListIterator = getFilterIterator( getFilterHandle( ) );
			while ( filterListIterator != null
					&& filterListIterator.hasNext( ) )
			{
				IIVFilter anIVFilter = new IVFilter( designHandle,
						filterListIterator.next( ) );
				if ( anIVFilter.isMatched( filterName )
						&& anIVFilter.isDesignTimeFilter( )
						&& !anIVFilter.isSlicer( ) )
				{
					return anIVFilter;
				}
			}
		}
		return null;
	}

	@Override
	public ReportItemHandle getElementHandle( )
	{
		return crosstabHandle;
	}

	@Override
	public IIVElementMetadata getElementMetadata( IIVContext context )
	{
		return new IVCrosstabMetadata( this, context );
	}

	@Override
	public String getElementTypeString( )
	{
		return "CROSSTAB";
	}

	private PropertyHandle getFilterHandle( )
	{
		// Every filter on the crosstab, whatever its kind, lives in the single list property
		// "filter".
		return crosstabHandle.getPropertyHandle( "filter" );
	}

	private Iterator getFilterIterator( PropertyHandle filterHandle )
	{
		Iterator filterIterator = null;
		if ( filterHandle != null )
		{
			ArrayList filtersList = filterHandle.getListValue( );
			if ( filtersList != null )
			{
				filterIterator = filtersList.iterator( );
			}
		}
		return filterIterator;
	}

	private IIVCrosstabCell getGrandAggregationCell(
			MeasureViewHandle measureViewHandle,
			CrosstabReportItemHandle crosstabReportItemHandle, int axisType )
	{
		int filterAxisType = getOppositeAxisType( axisType );

		// Find the bottom level on opposite axis
		int level = crosstabReportItemHandle.getDimensionCount( filterAxisType ) - 1;
		DimensionViewHandle dimensionViewHandle = crosstabReportItemHandle.getDimension( filterAxisType,
				level );

		String filterDimension = null;
		String filterLevel = null;
		if ( dimensionViewHandle != null )
		{
			filterDimension = dimensionViewHandle.getCubeDimensionName( );
			LevelViewHandle filterLevelViewHandle = dimensionViewHandle.getLevel( dimensionViewHandle.getLevelCount( ) - 1 );
			filterLevel = filterLevelViewHandle.getCubeLevelName( );
		}
		String rowLevel = null;
		String rowDimension = null;
		String columnLevel = null;
		String columnDimension = null;

		// Only the opposite axis gets names. An axisType that is neither row nor column leaves all
		// four names null.
		if ( axisType == ICrosstabConstants.COLUMN_AXIS_TYPE )
		{
			rowLevel = filterLevel;
			rowDimension = filterDimension;
		}
		else if ( axisType == ICrosstabConstants.ROW_AXIS_TYPE )
		{
			columnLevel = filterLevel;
			columnDimension = filterDimension;
		}
		AggregationCellHandle aggregationCellHandle = measureViewHandle.getAggregationCell( rowDimension,
				rowLevel,
				columnDimension,
				columnLevel );
		return new IVCrosstabCell( designHandle, aggregationCellHandle );
	}

	@Override
	public List<IIVCrosstabCell> getGrandTotalCells( int axisType )
	{
		List measures = crosstabReportItemHandle.getAggregationMeasures( axisType );
		if ( measures != null && measures.size( ) > 0 )
		{
			List list = new ArrayList( );
			for ( int i = 0; i < measures.size( ); i++ )
			{
				list.add( getGrandAggregationCell( (MeasureViewHandle) measures.get( i ),
						crosstabReportItemHandle,
						axisType ) );
			}
			return list;
		}

		return null;
	}

	@Override
	public IIVCrosstabCell getGrandTotalHeaderCell( int axisType )
	{
		CrosstabCellHandle cellHandle = crosstabReportItemHandle.getGrandTotal( axisType );
		if ( cellHandle != null )
		{
			return new IVCrosstabCell( designHandle, cellHandle );
		}
		return null;
	}

	@Override
	public IIVCrosstabCell getHeader( )
	{
		CrosstabCellHandle header = crosstabReportItemHandle.getHeader( );
		if ( header != null )
		{
			return new IVCrosstabCell( designHandle, header );
		}
		return null;
	}

	@Override
	public List<IIVCrosstabCell> getHeaderCells( )
	{
		List crosstabCells = new ArrayList( );
		int count = crosstabReportItemHandle.getHeaderCount( );
		CrosstabCellHandle cellHandle = null;
		for ( int i = 0; i < count; i++ )
		{
			cellHandle = crosstabReportItemHandle.getHeader( i );
			if ( cellHandle != null )
			{
				crosstabCells.add( new IVCrosstabCell( designHandle, cellHandle ) );
			}
		}
		return crosstabCells;
	}

	@Override
	public long getId( )
	{
		return crosstabHandle.getID( );
	}

	@Override
	public IIVLevel getLevel( int axisType, int index )
	{
		LevelViewHandle levelViewHandle = getLevelViewHandle( axisType, index );
		if ( levelViewHandle != null )
		{
			return new IVLevel( designHandle, levelViewHandle );
		}
		return null;
	}

	@Override
	public List<IIVLevel> getLevels( int axisType )
	{
		List levels = new ArrayList( );
		int dimensionCount = crosstabReportItemHandle.getDimensionCount( axisType );
		DimensionViewHandle dimensionViewhandle = null;
		LevelViewHandle levelViewHandle = null;
		for ( int i = 0; i < dimensionCount; i++ )
		{
			dimensionViewhandle = crosstabReportItemHandle.getDimension( axisType,
					i );
			if ( dimensionViewhandle != null )
			{
				for ( int j = 0; j < dimensionViewhandle.getLevelCount( ); j++ )
				{
					levelViewHandle = dimensionViewhandle.getLevel( j );
					levels.add( new IVLevel( getDesignHandle( ),
							levelViewHandle ) );
				}
			}
		}
		return levels;
	}

	private LevelViewHandle getLevelViewHandle( int axisType, int index )
	{
		int dimensionCount = crosstabReportItemHandle.getDimensionCount( axisType );
		int total = 0;
		DimensionViewHandle dimensionViewhandle = null;
		LevelViewHandle levelViewHandle = null;
		for ( int i = 0; i < dimensionCount; i++ )
		{
			dimensionViewhandle = crosstabReportItemHandle.getDimension( axisType,
					i );
			if ( dimensionViewhandle != null )
			{
				int levelNum = dimensionViewhandle.getLevelCount( );
				// Dimensions that come back null add nothing to the running total.
				if ( total + levelNum > index )
				{
					levelViewHandle = dimensionViewhandle.getLevel( index
							- total );
					break;
				}
				total = total + levelNum;
			}
		}
		return levelViewHandle;
	}

	@Override
	public IIVMeasure getMeasure( int index ) throws IVExecutionException
	{
		MeasureViewHandle measureViewHandle = crosstabReportItemHandle.getMeasure( index );
		if ( measureViewHandle == null )
		{
			throw new IVExecutionException( 32,
					new Object[]{
						Integer.toString( index )
					} );
		}
		return new IVMeasure( designHandle, measureViewHandle );
	}

	@Override
	public int getMeasureCount( )
	{
		return crosstabReportItemHandle.getMeasureCount( );
	}

	@Override
	public String getMeasureDirection( )
	{
		return crosstabReportItemHandle.getMeasureDirection( );
	}

	@Override
	public int getMeasureIndex( int currentRow, int currentColumn )
	{
		int measureCount = getMeasureCount( );
		int index = -1;
		if ( measureCount > 0 )
		{
			String direction = getMeasureDirection( );
			if ( "vertical".equals( direction ) )
			{
				index = currentRow;
			}
			else if ( "horizontal".equals( direction ) )
			{
				index = currentColumn;
			}
			index %= measureCount;
		}
		return index;
	}

	@Override
	public List<IIVElement> getMultiViews( )
	{
		List views = new ArrayList( );
		List viewHandles = crosstabHandle.getViews( );
		for ( Object view : viewHandles )
		{
			if ( view instanceof DesignElementHandle )
			{
				IIVElement ve = createElement( (DesignElementHandle) view );
				if ( ve != null )
				{
					views.add( ve );
				}
			}
		}
		return views;
	}

	@Override
	public String getName( )
	{
		String displayName = crosstabHandle.getName( );
		if ( displayName == null )
		{
			displayName = IVResources.getString( "com.obvivio.iv.resource.Control",
					"element.crosstab" );
		}
		return displayName;
	}

	public int getOppositeAxisType( int axisType )
	{
		switch ( axisType )
		{
			case ICrosstabConstants.ROW_AXIS_TYPE :
				return ICrosstabConstants.COLUMN_AXIS_TYPE;
			case ICrosstabConstants.COLUMN_AXIS_TYPE :
				return ICrosstabConstants.ROW_AXIS_TYPE;
		}
		return ICrosstabConstants.NO_AXIS_TYPE;
	}

	private CubeHandle getRealCubeHandle( )
	{
		CubeHandle cubeHandle = crosstabHandle.getCube( );
		while ( cubeHandle instanceof DataMartCubeHandle )
		{
			cubeHandle = ( (DataMartCubeHandle) cubeHandle ).getDataObjectInstance( );
		}
		return cubeHandle;
	}

	@Override
	public List<IIVFilter> getSlicer( )
	{
		List slicers = new ArrayList( );
		Iterator filterListIterator = getFilterIterator( getFilterHandle( ) );
		while ( filterListIterator != null && filterListIterator.hasNext( ) )
		{
			IIVFilter iivFilter = new IVFilter( designHandle,
					filterListIterator.next( ) );
			if ( iivFilter.isDesignTimeFilter( ) && iivFilter.isSlicer( ) )
			{
				slicers.add( iivFilter );
			}
		}
		return ( slicers.size( ) > 0 ) ? slicers : null;
	}

	private IIVCrosstabCell getSubAggregationCell(
			MeasureViewHandle measureViewHandle,
			CrosstabReportItemHandle crosstabReportItemHandle,
			LevelViewHandle handle )
	{
		String rowLevel = null;
		String rowDimension = null;
		String columnLevel = null;
		String columnDimension = null;

		int axisType = handle.getAxisType( );

		int filterAxisType = getOppositeAxisType( handle.getAxisType( ) );

		// Find the bottom level on opposite axis
		int level = crosstabReportItemHandle.getDimensionCount( filterAxisType ) - 1;
		DimensionViewHandle dimensionViewHandle = crosstabReportItemHandle.getDimension( filterAxisType,
				level );

		// Set filter level
		String filterDimension = null;
		String filterLevel = null;
		if ( dimensionViewHandle != null )
		{
			filterDimension = dimensionViewHandle.getCubeDimensionName( );
			LevelViewHandle filterLevelViewHandle = dimensionViewHandle.getLevel( dimensionViewHandle.getLevelCount( ) - 1 );
			filterLevel = filterLevelViewHandle.getCubeLevelName( );
		}

		// The cast assumes a level view is always contained in a dimension view.
		DimensionViewHandle levelContainer = (DimensionViewHandle) handle.getContainer( );
		String cubeDimensionName = levelContainer.getCubeDimensionName( );
		String cubeLevelName = handle.getCubeLevelName( );

		if ( cubeLevelName != null && cubeDimensionName != null )
		{
			if ( axisType == ICrosstabConstants.ROW_AXIS_TYPE )
			{
				rowDimension = cubeDimensionName;
				rowLevel = cubeLevelName;
				columnDimension = filterDimension;
				columnLevel = filterLevel;
			}
			else if ( axisType == ICrosstabConstants.COLUMN_AXIS_TYPE )
			{
				columnDimension = cubeDimensionName;
				columnLevel = cubeLevelName;
				rowDimension = filterDimension;
				rowLevel = filterLevel;
			}
			AggregationCellHandle aggregationCellHandle = measureViewHandle.getAggregationCell( rowDimension,
					rowLevel,
					columnDimension,
					columnLevel );
			return new IVCrosstabCell( designHandle, aggregationCellHandle );
		}
		return null;
	}

	@Override
	public List<IIVCrosstabCell> getSubTotalCells( int axisType, int level )
	{
		List measures = crosstabReportItemHandle.getAggregationMeasures( axisType );

		LevelViewHandle selectedLevelViewHandle = getLevelViewHandle( axisType,
				level );

		if ( measures != null && measures.size( ) > 0 )
		{
			List list = new ArrayList( );
			for ( int i = 0; i < measures.size( ); i++ )
			{
				list.add( getSubAggregationCell( (MeasureViewHandle) measures.get( i ),
						crosstabReportItemHandle,
						selectedLevelViewHandle ) );
			}
			return list;
		}
		return null;
	}

	@Override
	public IIVFilter getViewTimeAdvancedFilter( )
	{
		Iterator filterListIterator = getFilterIterator( getFilterHandle( ) );
		while ( filterListIterator != null && filterListIterator.hasNext( ) )
		{
			IIVFilter anIVFilter = new IVFilter( designHandle,
					filterListIterator.next( ) );
			if ( anIVFilter.isViewTimeFilter( )
					&& anIVFilter.isViewTimeAdvancedFilter( ) )
			{
				return anIVFilter;
			}
		}
		return null;
	}

	@Override
	public IIVFilter getViewTimeSimpleFilter( String dataField )
			throws IVExecutionException
	{
		String filterName = JSExpressionUtil.dataField2Expression( dataField,
				isCubeBased( ) );
		if ( filterName != null )
		{
			Iterator filterListIterator = getFilterIterator( getFilterHandle( ) );
			while ( filterListIterator != null
					&& filterListIterator.hasNext( ) )
			{
				IIVFilter anIVFilter = new IVFilter( designHandle,
						filterListIterator.next( ) );
				if ( anIVFilter.isMatched( filterName )
						&& anIVFilter.isViewTimeFilter( ) )
				{
					if ( anIVFilter.isViewTimeAdvancedFilter( ) )
					{
						return null;
					}
					return anIVFilter;
				}
			}
		}
		return null;
	}

	@Override
	public IIVFilter getViewTimeTopBottomFilter( String dataField )
	{
		return null;
	}

	@Override
	public boolean getVisibility( )
	{
		return isVisible( crosstabHandle );
	}

	@Override
	public boolean isCubeBased( ) throws IVExecutionException
	{
		return !( getCube( ) instanceof IVLinkedCube );
	}

	/**
	 * Sets the daCrosstab for this element to be the given DACrosstabFacade.
	 * 
	 * @param daCrosstab
	 *            the DACrosstabFacade that will be used for metadata and data
	 *            calls of this element
	 */
	@Override
	public void setDACrosstab( DACrosstabFacade daCrosstab )
	{
		this.daCrosstab = daCrosstab;
	}

	@Override
	public void setDesignTimeAdvancedFilter( FilterCondition aFilterCondition )
			throws IVExecutionException
	{
		PropertyHandle filterHandle = getFilterHandle( );
		clearAllDesignTimeFilters( filterHandle );
		addFilter( aFilterCondition );
	}

	@Override
	public void setDesignTimeAdvancedFilter( List<FilterCondition> filters )
			throws IVExecutionException
	{
		PropertyHandle filterHandle = getFilterHandle( );
		clearAllDesignTimeFilters( filterHandle );
		for ( int i = 0; i < filters.size( ); i++ )
		{
			FilterConditionElementHandle filterConditionElement = crosstabHandle.getElementFactory( )
					.newFilterConditionElement( );
			try
			{
				FilterCondition filter = filters.get( i );
				filterConditionElement.setExpr( filter.getExpr( ) );
				if ( filter.getValue1ExpressionList( ) != null )
				{
					filterConditionElement.setValue1( filter.getValue1ExpressionList( ) );
				}
				else
				{
					filterConditionElement.setValue1( Collections.singletonList( new Expression( filter.getValue1( ),
							"constant" ) ) );
				}
				filterConditionElement.setExpressionProperty( FilterCondition.VALUE2_MEMBER, new Expression( filter.getValue2( ),
						"constant" ) );
				filterConditionElement.setOperator( filter.getOperator( ) );
				filterConditionElement.setFilterTarget( filter.getFilterTarget( ) );
				if ( filter.getType( ) != null )
				{
					filterConditionElement.setType( filter.getType( ) );
				}
				filterHandle.add( filterConditionElement );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	@Override
	public void setDesignTimeFilter( FilterCondition aFilterCondition,
			String dataField ) throws IVExecutionException
	{
		if ( dataField == null )
		{
			return;
		}
		if ( isCubeBased( ) )
		{
			// The data field is split into dimension and level names, which are used as [0] and
			// [1] below.
			String[] dimAndLevelName = CubeUtil.splitLevelName( dataField );
			// The unwrapped cube is used so that dimensions of a data-mart-wrapped cube are found.
			CubeHandle cubeHandle = getRealCubeHandle( );
			DimensionHandle dimHandle = cubeHandle.getDimension( dimAndLevelName[0] );
			if ( dimHandle != null && dimHandle.isTimeType( ) )
			{
				String dateTimeLevelType = dimHandle.getDefaultHierarchy( )
						.getLevel( dimAndLevelName[1] )
						.getDateTimeLevelType( );
				if ( dateTimeLevelType != null )
				{
					List<Expression> value1ExpressionList = aFilterCondition.getValue1ExpressionList( );
					if ( value1ExpressionList != null )
					{
						Iterator<Expression> it = value1ExpressionList.iterator( );
						List<String> newList = new ArrayList<String>( value1ExpressionList.size( ) );
						while ( it.hasNext( ) )
						{
							Expression expression = it.next( );
							newList.add( getDateTimeIntervalValue( expression.getStringExpression( ),
									dateTimeLevelType ) );
						}
						// This changes the caller's condition in place, replacing its value1
						// expressions with converted strings.
						aFilterCondition.setValue1( newList );
					}
					aFilterCondition.setValue2( getDateTimeIntervalValue( aFilterCondition.getValue2( ),
							dateTimeLevelType ) );
				}
			}
		}

		IIVFilter anIVFilter = getDesignTimeSimpleFilter( dataField );
		if ( anIVFilter == null )
		{
			addFilter( aFilterCondition );
		}
		else
		{
			anIVFilter.setFilterConditionHandle( aFilterCondition );
		}
	}

	@Override
	public void setFilterTarget( String target )
			throws IVExecutionException
	{
		DACrosstabFacade daCrosstabFacade = getDaCrosstab( );
		try
		{
			daCrosstabFacade.modifyFiltersTarget( target );
		}
		catch ( DAExecutionException e )
		{
			throw new IVExecutionException( e );
		}
	}

	@Override
	public void setSlicer( List<FilterCondition> slicers )
			throws IVExecutionException
	{
		clearSlicer( );
		for ( int i = 0; i < slicers.size( ); i++ )
		{
			FilterCondition aFilterCondition = slicers.get( i );
			addFilter( aFilterCondition );
		}
	}

	@Override
	public void setViewTimeAdvancedFilter( FilterCondition aFilterCondition )
			throws IVExecutionException
	{
		if ( !getViewTimeFilters( ).isEmpty( ) )
		{
			clearAllViewTimeFilters( );
		}
		addFilter( aFilterCondition );
	}

	@Override
	public void setViewTimeFilter( CrosstabFilter aFilterCondition )
			throws IVExecutionException
	{
	}

	@Override
	public void setViewTimeFilter( FilterCondition aFilterCondition,
			String dataField ) throws IVExecutionException
	{
		if ( dataField == null )
		{
			return;
		}
		IIVFilter anIVFilter = getViewTimeSimpleFilter( dataField );
		if ( anIVFilter == null )
		{
			addFilter( aFilterCondition );
		}
		else
		{
			anIVFilter.setFilterConditionHandle( aFilterCondition );
		}
	}

	@Override
	public void switchView( ) throws IVExecutionException
	{
		DesignElementHandle currentView = crosstabHandle.getCurrentView( );
		try
		{
			if ( currentView == null )
			{
				List views = crosstabHandle.getViews( );
				if ( views != null && views.size( ) > 0 )
				{
					crosstabHandle.setCurrentView( (DesignElementHandle) views.get( 0 ) );
				}
			}
			else
			{
				crosstabHandle.setCurrentView( null );
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	@Override
	public void updateCrosstab( Crosstab crosstab, IIVCube newCube,
			boolean hasDuplicateEdge ) throws IVExecutionException
	{
		DACrosstabFacade daCrosstabFacade = getDaCrosstab( );
		try
		{
			if ( newCube != null )
			{
				// Set data model (cube)
				setDataModel( crosstabHandle, newCube );
			}
			ExtendedItemHandle modifiedCrosstabHandle = daCrosstabFacade.modifyCrosstab( crosstab,
					hasDuplicateEdge );
			if ( modifiedCrosstabHandle != null )
			{
				// The facade may return a different handle. Both fields are rebound together so
				// later lookups use the modified crosstab.
				crosstabHandle = modifiedCrosstabHandle;
				crosstabReportItemHandle = (CrosstabReportItemHandle) crosstabHandle.getReportItem( );
			}
		}
		catch ( DAExecutionException e )
		{
			throw new IVExecutionException( e );
		}
		catch ( ExtendedElementException e )
		{
			// The report item is nulled because it no longer belongs to the handle now held, and
			// then the error is rethrown.
			crosstabReportItemHandle = null;
			throw new IVExecutionException( e );
		}
	}
}
