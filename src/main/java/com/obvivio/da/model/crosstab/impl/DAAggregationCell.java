package com.obvivio.da.model.crosstab.impl;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDAAggregationCell;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DADataItem;
import com.obvivio.da.model.impl.DAReportItem;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.CrosstabAggregation;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabSorter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IColumnBinding;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

/**
 * 
 * 		Represents Aggregation Cell
 *
 */

public class DAAggregationCell extends DACrosstabCell implements
		IDAAggregationCell {

	public DAAggregationCell( ReportDesignHandle designHandle, AggregationCellHandle cellHandle) { super( designHandle, cellHandle); }

	protected DAAggregationCell( ReportDesignHandle designHandle, ExtendedItemHandle handle) { super( designHandle, handle); }

	@Override
	protected AggregationCellHandle getReportItem() { return (AggregationCellHandle) super.getReportItem(); }

	protected AggregationCellHandle cellHandle() { return (AggregationCellHandle) itemHandle; }

	/**
	 * This method returns the level view of the given axis, or null if there is none.
	 * 
	 * @param axisType
	 */

	@Override
	public DALevelView getLevelView(int axisType)
	{
		DALevelView levelView = null;
		LevelViewHandle levelViewHandle = cellHandle().getLevelView(axisType);
		if(levelViewHandle != null)
			levelView = new DALevelView( designHandle, levelViewHandle);
		return levelView;
	}

	/**
	 * This method returns the level name of the given axis.
	 * 
	 * @param axisType
	 */

	@Override
	public String getLevelName(int axisType)
	{
		return cellHandle().getLevelName(axisType );
	}


	/**
	 * This method sets the level the cell aggregates on for the given axis, taken from the given
	 * level view. A null level view clears it.
	 * 
	 * @param levelView LevelView to set
	 * @param axisType  axisType to set
	 * @throws DAExecutionException 
	 */

	public void setLevelView(DALevelView levelView, int axisType) throws DAExecutionException {
		LevelHandle levelHandle = null;
		if(levelView !=null){
			levelHandle = levelView.getCubeLevel();
		}

		try{
		// Axis 0 is the row axis and 1 the column axis; any other value is silently ignored. A
		// null levelHandle clears the aggregation on that axis.
		if(axisType==0)
		cellHandle().setAggregationOnRow(levelHandle);
		if(axisType==1)
		cellHandle().setAggregationOnColumn(levelHandle);
		} catch(SemanticException se) {
			throw new DAExecutionException( se);
		}
	}
	
	@Override
	public boolean isMeasureDetailCell(){
		PropertyHandle propHandle = itemHandle.getModelHandle().getContainerPropertyHandle();

		if(propHandle != null){
			// True only when this cell is held in the container property named "detail"; cells in
			// other properties, such as totals, return false.
			return propHandle.getDefn().getName().equals("detail");
		}
		return false;
	}

	/**
	 * Gets definition of this aggregation. If the cell has a data item, its column binding is used;
	 * otherwise the column binding is taken from the first chart in the cell, or null if there is none.
	 * @return The aggregation definition.
	 */

	public CrosstabAggregation getAggregation() throws DAExecutionException {
		DADataItem dataItem = this.getDataItem();
		DAColumnBinding columnBinding = this.getColumnBinding( dataItem);
		return getAggregation( dataItem, columnBinding);
	}

	/**
	 * Gets definition of this aggregation.
	 *
	 * @param dataItem
	 * @param columnBinding
	 * @return The aggregation definition.
	 * @throws DAExecutionException 
	 */

	public CrosstabAggregation getAggregation(DADataItem dataItem, DAColumnBinding columnBinding)
	throws DAExecutionException {

		CrosstabAggregation aggregation = new CrosstabAggregation();

		aggregation.setCellIid( this.getIid());

		aggregation.setRowLevelName( cellHandle().getLevelName( 0));
		aggregation.setColumnLevelName( cellHandle().getLevelName( 1));
		// Chart view and data item are mutually exclusive here: a present data item always yields
		// false.
		aggregation.setIsChartView( isChartView( dataItem));
		aggregation.setHasAxisChart( hasAxisChart());

		aggregation.setHasDataItem( dataItem != null);

		// Without a binding (no data item and no usable chart column), only the cell id, level
		// names and flags are filled in.
		if ( columnBinding != null) {

			// The cube is needed because the binding's data type may be derived from the cube's
			// measures.
			DACube cube = this.getCrosstab().getCube();

			aggregation.setResultSetColumnName( columnBinding.getName());
			aggregation.setDataType( columnBinding.getDataType( cube));
			aggregation.setFunction( columnBinding.getAggregateFunction());
			aggregation.setExpression( columnBinding.getExpression().getStringExpression());

			aggregation.setAggregationOn( columnBinding.getAggregateOn());
		}

		return aggregation;
	}

	@Override
	public DAColumnBinding getColumnBinding() throws DAExecutionException {
		return getColumnBinding( this.getDataItem());
	}

	/**
	 * 
	 * Returns a column binding of an aggregation cell.
	 */

	public DAColumnBinding getColumnBinding(DADataItem dataItem) throws DAExecutionException {
		DAColumnBinding binding = null;
		// A data item's binding takes precedence; the chart binding is consulted only when the
		// cell has no data item.
		if ( dataItem != null) {
			binding = dataItem.getColumnBinding( );
		}
		else {
			binding = getChartColumnBinding( );
		}
		return binding;
	}

	/**
	 * Returns the column binding used by the value series of the first chart in this cell,
	 * or null if there is no such chart or its value expression does not refer to exactly one column.
	 */
	private DAColumnBinding getChartColumnBinding() throws DAExecutionException {
		DAColumnBinding binding = null;

		ExtendedItemHandle firstChartHandle = getFirstChartExtendedItemHandle( );
		if ( firstChartHandle != null ) {
			String colName = null;

			try {

				// Only charts placed inside a crosstab cell are inspected; otherwise colName stays
				// null and the method returns null.
				if ( ChartCubeUtil.getXtabContainerCell( firstChartHandle ) != null )
				{
					// Works on a copy of the chart model.
					ChartWithAxes chart = ( (ChartWithAxes) firstChartHandle.getReportItem( )
							.getProperty( "chart.instance" ) ).copyInstance( );
					// Follows a fixed path: first base axis, its first associated (value) axis,
					// first series definition, first data definition. Any of these missing throws
					// an index or cast exception that is not wrapped.
					Query query = chart.getAxes( ).get( 0 ).getAssociatedAxes( )
							.get( 0 ).getSeriesDefinitions( ).get( 0 ).getDesignTimeSeries( ).getDataDefinition( )
							.get( 0 );

					// Get valid column binding information from charting model
					// directly.
					List colList;
					try {
						colList = ExpressionUtil.extractColumnExpressions( query.getDefinition( ),
								"data" );
					} catch (BirtException e) {
						throw new DAExecutionException(e);
					}

					// Zero columns or several columns (for example a computed value over two
					// bindings) give no single binding, so null is returned.
					if ( colList.size( ) != 1 )
					{
						return null;
					}

					IColumnBinding colBinding = (IColumnBinding) colList.get( 0 );
					colName = colBinding.getResultSetColumnName( );
				}
			} catch (BirtException e) {
				throw new DAExecutionException(e);
			}

			if ( colName != null ) {
				// The binding name is resolved against the chart item's own bindings, not this
				// cell's.
				DAReportItem reportItem = new DAReportItem( super.designHandle, firstChartHandle );
				binding = reportItem.getColumnBinding( colName );
			}
		}
		return binding;
	}

	private ExtendedItemHandle getFirstChartExtendedItemHandle() {
		List charts = DACrosstabUtil.findChartsInCell( cellHandle() );
		// Only the first chart found in the cell is used; any further charts are ignored.
		return charts.isEmpty() ? null : (ExtendedItemHandle) charts.get( 0 );
	}

	/**
	 * Gets the sorter list.
	 * 
	 * @param rowAxisMember
	 * @param columnAxisMember
	 * @return list of CrosstabSorter objects
	 * @throws DAExecutionException 
	 */

	@Override
	public List<CrosstabSorter> getSorterList( CrosstabMemberValue rowAxisMember, CrosstabMemberValue columnAxisMember)
	throws DAExecutionException {
		final List<CrosstabSorter> sorters = new ArrayList();

		final CrosstabSorter rowSorter = getSorter( 0, rowAxisMember );
		final CrosstabSorter columnSorter = getSorter( 1, columnAxisMember );

		// When both sorters exist, a sorter is kept only if the member for its axis was passed in,
		// so null members drop their sorter. When only one exists, it is kept regardless of its
		// member.
		if ( rowSorter != null && columnSorter != null )
		{
			// When sorters are set on both level views, the column sorter
			// comes first; each is added only if its member is given.

			if ( columnAxisMember != null )
			{
				sorters.add( columnSorter );
			}

			if ( rowAxisMember != null )
			{
				sorters.add( rowSorter );
			}
		}
		else
		{
			// Otherwise add whichever sorter exists, column sorter first.

			if ( columnSorter != null )
				sorters.add( columnSorter );

			if ( rowSorter != null )
				sorters.add( rowSorter );

		}

		return sorters;
	}


	/**
	 * Gets the sorter defined on current group.
	 * 
	 * @param axisType
	 * @param axisMember
	 * @return a sorter or null if no sorter on that axis
	 * @throws DAExecutionException 
	 */

	private CrosstabSorter getSorter( int axisType, CrosstabMemberValue axisMember)
	throws DAExecutionException {
		CrosstabSorter sorter = null;
		// A row sorter (axisType 0) comes from the column level view, and a column sorter from the
		// row level view.
		final DALevelView levelView = getLevelView( CrosstabModelUtil.getOppositeAxisType( axisType ) );
		final DADataItem dataItem = getDataItem();

		if ( levelView != null && dataItem != null ) {

			// Only reached when the opposite axis has a level view and the cell has a data item;
			// a cell without a data item yields no sorter. The
			// sorter is looked up on the opposite axis's level view and then tagged with the
			// requested axis.
			sorter = levelView.getSorter( new Expression( dataItem.getJSDataExpression(), "javascript" ), axisMember );
			sorter.setAxisType( axisType );
		}
		return sorter;
	}

	public String getRowAggregationOnName() {
		return (String) cellHandle().getProperty( "aggregationOnRow" );
	}

	public String getColumnAggregationOnName() {
		return (String) cellHandle().getProperty( "aggregationOnColumn" );
	}

	public boolean isAggregateOn( String rowLevelName, String columnLevelName)
	{
		String rowAgg = getRowAggregationOnName();

		// Row and column checks follow the same rule: a null level name matches only a null
		// aggregation-on property, and a non-null name must equal it exactly.
		if ( rowLevelName == null && rowAgg != null
				|| ( rowLevelName != null && !rowLevelName.equals( rowAgg ) ) )
			return false;

		String columnAgg = getColumnAggregationOnName();

		if ( columnLevelName == null && columnAgg != null )
			return false;

		if ( columnLevelName != null && !columnLevelName.equals( columnAgg ) )
			return false;

		return true;
	}

	@Override
	public void verify() throws DAExecutionException {
		super.verify();

		DADataItem dataItem = this.getDataItem();
		String expression = null;
		if ( dataItem != null ) {
			expression = dataItem.getJSDataExpression();
		}

		if ( expression == null ) {
			// Without a bound data item expression, the highlight rules are cleared.

			try
			{
				// With no data item, or an item without an expression, every local highlight rule
				// is removed.
				designElementHandle.clearProperty( "highlightRules" );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
		else {
			// When cell data binding changes which column is bound to, remove highlights
			// that contains old data item expression reference.
			PropertyHandle highLightHandle = designElementHandle.getPropertyHandle( "highlightRules" );
			// Only highlight rules set locally on this cell are pruned; inherited rules are left
			// alone.
			if ( highLightHandle != null && highLightHandle.isLocal( ) ) {

				// Rules are gathered first and dropped afterwards so the property list is not
				// modified while it is being iterated.
				List<HighlightRuleHandle> highlights = new ArrayList();
				for ( Iterator iterator = highLightHandle.iterator(); iterator.hasNext(); ) {
					HighlightRuleHandle rule = (HighlightRuleHandle) iterator.next();
					ExpressionHandle useExpr = rule.getExpressionProperty( "testExpr" );
					// Rules whose test expression, converted to a cube JavaScript expression,
					// differs from the current data expression are collected for removal; matching
					// rules are kept.
					if ( !expression.equals( DAExpressionUtil.getJsExpression( useExpr, IBirtExpressionParser.BindingType.CUBE ) ) ) {
						highlights.add( rule );
					}
				}

				for ( Iterator iterator = highlights.iterator( ); iterator.hasNext( ); ) {
					HighlightRuleHandle rule = (HighlightRuleHandle) iterator.next( );
					try {
						rule.drop( );
					} catch (PropertyValueException e) {
						throw new DAExecutionException(e);
					}
				}
			}
		}
	}


	/**
	 * Returns true if this cell shows a chart. Otherwise, returns false. This is
	 * called in two situations: 1. cell content may be a data item 2. cell content
	 * may be a chart.
	 * 
	 * @param dataItem
	 * @return true or false
	 */

	public boolean isChartView(DADataItem dataItem) {
		if ( dataItem != null ) {
			return false;
		}

		// Without a data item, the cell counts as a chart view only if it contains a "Chart"
		// element.
		if ( getFirstElementHandle( "Chart" ) != null )
		{
			return true;
		}

		return false;
	}

}
