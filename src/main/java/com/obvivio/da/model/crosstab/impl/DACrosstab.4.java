package com.obvivio.da.model.crosstab.impl;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.datatype.DABoundDataColumn;
import com.obvivio.da.datatype.DACalculationInfo;
import com.obvivio.da.datatype.FormatConverter;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.helper.DACalculationHelper;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DADataItem;
import com.obvivio.da.model.impl.DADesignElement;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.CrosstabAggregation;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.MeasureView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.item.crosstab.core.de.ComputedMeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabUtil;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

/**
 * Represents a crosstab.
 */
final public class DACrosstab extends DACrosstabItem implements IDAConstants,
		IDACrosstab {
	
	@Deprecated
	private CrosstabReportItemHandle crosstabHandle = null;
	private DACube cube = null;

	@Override
	public MeasureViewHandle addMeasure( MeasureHandle handle, int index, String aggregateFunc )
			throws DAExecutionException
	{
		boolean showLevelHeader = false;
		
		Map levelHeaderCells = null;
		
		// Adding the first measure changes the header layout. With a single header row that shows
		// level headers, those headers are removed and shown again once the measure is in place.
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
		
		DAAggregationCell cell = view.getCell( );
		// The new cell takes its styles from the adjacent measure view, so an inserted measure
		// looks like its neighbours.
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
			
			// Runs after the format is set. COUNT and COUNTDISTINCT force the binding type to
			// integer, whatever the measure's own type.
			updateMeasureBinding( dataItem, aggregateFunc, view.getMeasureName( ) );
			
			String alignment = handle.getAlignment( );
			if ( alignment != null )
				dataItem.setAlignment( alignment );
		}
		
		applyStyle( view.getAggregationCells( ), adjacentView );

		// The level header cells captured before the insert are restored here. For crosstabs that
		// already had measures, the captured map stays null.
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

	/**
	 * Copies styles to each aggregation cell from the matching cell of the adjacent view, found by
	 * row and column level name. Cells with no match keep their own style, and nothing changes
	 * when there is no adjacent view.
	 */
	private void applyStyle( List<DAAggregationCell> cells, DAMeasureView adjacentView )
		throws DAExecutionException
	{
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
		// The data field is optional. When it is given, it must name an existing measure, and a
		// missing data type is taken from the linked data model or from that measure.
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
				throw new DAExecutionException( 38, new Object[]{refName} );
			}
		}
		
		int index = mv.getIndex( );
		// A negative index places the measure first.
		if ( index < 0 ) index = 0; // default is the first location.
		
		String measureName = mv.getMeasureName( );
		if ( measureName == null )
			throw new DAExecutionException( 37, null );
		
		String measureFunction = mv.getAggregation( ) == null ? null : mv.getAggregation( ).getFunction( );
		if ( measureFunction == null )
		{
			Object[] params = { null };
			 throw new DAExecutionException( 75, params );
		}
		
		// Measure names must be unique in the crosstab.
		if ( getReportItem( ).getMeasure( measureName ) != null )
		{
			 throw new DAExecutionException( 78, null );
		}

		DACalculationInfo calculationInfo = null;
		// When binding checks are skipped, calculation info stays null and the measure is bound
		// through the linked data model instead.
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
		// The new cell's data item shows the direct binding created above. The default format and
		// neighbour styles are applied after it exists.
		cell.addNewDataItem( ccHandle.getName( ) );

		updateComputedMeasureFormat( addedMv, ccHandle.getDataType( ), mv.getAggregation()
				.getFunction( ) );

		return handleAdded;
	}
	
	

	/**
	 * Builds the measure binding against the innermost row and column levels, and leaves out an
	 * axis that has no levels. Counts are typed integer and other types default to string. An
	 * empty aggregation expression falls back to the data set row of the data field, in
	 * JavaScript.
	 */
	private ComputedColumnHandle addLinkedDataModelMeasureBinding(MeasureView mv) throws DAExecutionException 
	{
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
		String dataType = "string";
		String aggregateFunc = mv.getAggregation( ).getFunction( );
		if( "COUNT".equalsIgnoreCase( aggregateFunc ) || "COUNTDISTINCT".equalsIgnoreCase( aggregateFunc ) )
			dataType = "integer";
		else if( mv.getDataType( ) != null )
			dataType = mv.getDataType( );
		String expression = mv.getAggregation( ).getExpression( );
		String exprType = null;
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
		DAAggregationCell cell = mv.getCell( );
		DAMeasureView adjacentView = mv.getAdjacentMeasureView( null );
		
		// The default format depends on the function and type and is applied before the neighbour
		// styles, so copied styles go on top of it.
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
		DAMeasureView measureView = getComputedMeasure( mv );
		if ( measureView != null )
		{
			MeasureViewHandle handle = measureView.getMeasureViewHandle( );

			// edit calculation info
			DesignElementHandle mvHandle = handle.getModelHandle( );
			DACalculationInfo calculationInfo = DACalculationHelper.prepareCalculationInfo( mv, 
					getReportItem( ) );
			
			validateComputedMeasure( calculationInfo, false );
			
			ComputedColumnHandle directHandle = addCalculationInfo( mv, false, 
					mvHandle, calculationInfo );

			updateComputedMeasureFormat( measureView, directHandle.getDataType( ), mv.getAggregation()
					.getFunction( ) );

			return handle;
		}
		return null;
	}
	
	/**
	 * Adds only those referenced cube measure bindings whose names are not yet bound, as "bre"
	 * expressions. Entries without a name are ignored.
	 */
	private void addCubeMeasureBinding( List<DABoundDataColumn> cubeMeasureBindings ) throws DAExecutionException
	{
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
		// On an edit, old user properties and the parameter bindings tied to this measure name are
		// removed before the new ones are added, so stale bindings don't build up.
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
		ComputedColumnHandle directBnding = addCalculationBindingAndProps( 
				calculationInfo, storeHandle );
		return directBnding;
	}

	/**
	 * Referenced cube bindings and parameter bindings have to exist before the direct expression
	 * is checked, because the expression may refer to them. A non-empty time dimension on the
	 * direct binding requires a matched date parameter.
	 */
	private void validateComputedMeasure( DACalculationInfo calculationInfo, boolean validated )
			throws BirtExpressionParseException, DAExecutionException
	{
		addCubeMeasureBinding( calculationInfo.getRefCubeMeasureBindings( ) );
		DABoundDataColumn directBinding = calculationInfo.getDirectRefBinding( );
		for( DABoundDataColumn cb : calculationInfo.getParamBindings( ) )
		{
			this.addCalculationBinding( cb, null );
		}
		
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
		ComputedColumnHandle directBindingHandle = null;

		directBindingHandle = addCalculationBinding( calculationInfo.getDirectRefBinding( ),
				null );

		DACalculationHelper.addUserProperties( mvHandle, calculationInfo.getUserProperties( ) );

		return directBindingHandle;
	}

	/**
	 * The expression type defaults to "bre". COUNT and RANK are integer. Otherwise the declared
	 * type is used, or the type is inferred from a non-blank expression, or it stays string. An
	 * existing binding with the same name is returned unchanged, so adding a binding twice has no
	 * effect.
	 */
	private ComputedColumnHandle addCalculationBinding( DABoundDataColumn calculationBinding,
			String expressionType ) throws DAExecutionException
	{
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
		String measureName = mv.getMeasureName( );
		if ( measureName == null )
			throw new DAExecutionException( 37, null );

		DAMeasureView measureView = findComputedMeasureViewByName( measureName );
		
		if ( measureView == null )
		{
			Object[] params = { measureName };
			throw new DAExecutionException( 41,
					params );
		}

		return measureView;
	}
	
	/**
	 * The expression type is computed before the measure is inserted. A parse error therefore
	 * leaves the crosstab unchanged.
	 */
	private MeasureViewHandle addComputedMeasure( String measureName,
			CrosstabAggregation aggregation, int index ) throws DAExecutionException
	{
		if ( aggregation == null )
			throw new DAExecutionException( 39,
					null );

		String expr = aggregation.getExpression( );
		if ( expr == null )
			throw new DAExecutionException( 39,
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
		String measureName = mv.getMeasureName( );
		if ( measureName == null )
			throw new DAExecutionException( 37, null );

		DAMeasureView measureView = findComputedMeasureViewByName( measureName );
		if ( measureView == null )
		{
			Object[] params = { measureName };
			throw new DAExecutionException( 41,
					params );
		}

		CrosstabAggregation aggr = mv.getAggregation( );

		String expr = aggr.getExpression( );
		String dataType = aggr.getDataType( );

		// Only the binding that has the measure's own name is updated. When there is no such
		// binding, the measure view is returned unchanged.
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
		MeasureViewHandle measureHandle = crosstabHandle.getMeasure( measureName );

		// Only computed measure views match. A plain measure with the same name gives null.
		if ( measureHandle != null && measureHandle instanceof ComputedMeasureViewHandle )
			return new DAMeasureView( designHandle, measureHandle );

		return null;
	}

	@Override
	public void deleteMeasure( int index ) throws DAExecutionException
	{
		DAMeasureView view = getMeasureView( index );
		if ( view != null )
		{
			deleteMeasureView( view );
		}
		else
		{
			Object[] params = { Integer.valueOf( index ) };
			throw new DAExecutionException( 51, params );
		}
	}

	@Override
	public void deleteMeasure( String name ) throws DAExecutionException
	{
		DAMeasureView view = getMeasureView( name );
		if ( view != null )
		{
			deleteMeasureView( view );
		}
		else
		{
			throw new DAExecutionException( 38,
					new Object[]{name} );
		}
	}
	
	private Set<String> getOtherMeasureViewBindings(String removedMeasureViewName) throws DAExecutionException {
		Set<String> bindingNames = new HashSet<String>();
		for (DAMeasureView mv : getMeasureViews()) {
			if (removedMeasureViewName != null && removedMeasureViewName.equals(mv.getMeasureName())) {
				continue;
			}
			mv.loadColumnBindingNames(bindingNames);
		}
		return bindingNames;
	}
	
	/**
	 * Drops a measure view together with the column bindings that only it uses, then removes
	 * filters and sorts keyed on those bindings. When this is the last measure, the level header
	 * cells are captured first so the header layout can be restored after the drop.
	 */
	private void deleteMeasureView(DAMeasureView view) throws DAExecutionException {
		Map cellMap = null;
		if (getMeasureCount() == 1)
			cellMap = DACrosstabUtil.getLevelHeaderCells(crosstabHandle, true);
		
		// collect the cells whose bindings may be dropped with the measure view
		boolean isComputedMeasure = view.isComputedMeasure( );
		List<DACrosstabCell> cells = new ArrayList<DACrosstabCell>( );
		cells.add( view.getCell() );
		// A plain measure or a linked data model measure also owns bindings in its aggregation
		// cells. A computed measure contributes only its own cell.
		if ( !isComputedMeasure || view.isLinkedDataModelMeasureView() )
			cells.addAll( view.getAggregationCells( ) );
			
		// bindings that no other measure view uses; they are dropped together with the measure view
		Set<String> cleanupMvRefBindings = new HashSet<String>();
		String removedMeasureViewName = view.getMeasureName();
		// Bindings still used by any other measure view are kept, so dropping one measure never
		// breaks a data item in another. The removed view itself is skipped by name.
		Set<String> otherMeasureViewBindings = getOtherMeasureViewBindings(removedMeasureViewName);
		for( DACrosstabCell cell : cells )
		{
			for( DADesignElement de : cell.getAllDesignElements( ) )
			{
				if( de instanceof DADataItem )
				{
					DADataItem di = (DADataItem)de;
					// Every data item of a computed measure is a cleanup candidate. For other
					// measures, only items whose binding refers back to the removed measure name
					// are collected.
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
			// The element is dropped before the filter cleanup, so the measure count read next no
			// longer includes the removed view.
			eleHandle.drop( );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
		
		// remove filters and sorts that refer to the dropped bindings
		DAFilterHelper.deleteFilterByRefKeyBindings( this, cleanupMvRefBindings );
		int count = crosstabHandle.getMeasureCount( );
		for( int i = 0; i < count; i++ )
			DAFilterHelper.deleteFilterByRefKeyBindings( this.getMeasureView( i ), cleanupMvRefBindings );
		List<DALevelView> levelViews = this.getLevelViews( 0 );
		levelViews.addAll( this.getLevelViews( 1 ) );
		for( DALevelView lv : levelViews )
		{
			DAFilterHelper.deleteFilterByRefKeyBindings( lv, cleanupMvRefBindings );
			lv.clearSortByKeyBindings( cleanupMvRefBindings );
			// With no measures left, the aggregation headers on every level view are cleared as
			// well.
			if( count <= 0 )
				lv.clearAggregationHeader( );
		}
		
		for ( String dataBinding : cleanupMvRefBindings )
		{
			ComputedColumnHandle cch = getComputedColumnHandle( dataBinding );
			try
			{
				// Bindings are dropped only after all filters and sorts that use them are gone.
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

}
