/*
 * Adapts a BIRT ChartWithoutAxes, whose root series definition list holds the single category
 * definition, with the value definitions nested beneath it. The category definition is cached
 * after the base lookup. setCategorySeriesDefinition replaces it in both the cache and the chart's
 * root list, keeping the two in step.
 */
package com.obvivio.da.model.chart.impl;

import java.util.Set;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.emf.common.util.EList;

/**
 * Model helper for charts without axes, such as pie charts.
 */
public class DAChartWithoutAxesModelHelper extends DAChartModelHelper {
	private ChartWithoutAxes chart;
	private SeriesDefinition categorySeriesDefinition;
	
	DAChartWithoutAxesModelHelper( ChartWithoutAxes chart ) {
		this.chart = chart;
	}
	
	@Override
	public SeriesDefinition getCategorySeriesDefinition(){
		// A null result from the base lookup is not cached, so the next call looks again.
		if( categorySeriesDefinition == null ) {
			categorySeriesDefinition = super.getCategorySeriesDefinition();
		}
		return categorySeriesDefinition;
	}
	
	/**
	 * Value definitions are the children of the category definition, not a separate list on the
	 * chart.
	 */
	public EList<SeriesDefinition> getValueSeriesDefinitions(){
		return getCategorySeriesDefinition().getSeriesDefinitions();
	}

	@Override
	public void loadColumnBindingNames( Set<String> columnBindingNames ) {
		// Starts from the chart's root definitions, which hold the category definition and its
		// nested value definitions.
		loadColumnBindingNamesFromSeriesDefinitions( chart.getSeriesDefinitions(), columnBindingNames );
	}
		
	/**
	 * Updates the cache first and then clears the root list, so the chart ends with exactly this
	 * one category definition.
	 */
	public void setCategorySeriesDefinition( SeriesDefinition categorySeriesDefinition ) {
		this.categorySeriesDefinition = categorySeriesDefinition;
		EList<SeriesDefinition> rootCategorySeriesDefinition = chart.getSeriesDefinitions();
		rootCategorySeriesDefinition.clear();
		rootCategorySeriesDefinition.add( categorySeriesDefinition );
	}

	@Override
	protected EList<SeriesDefinition> getCategorySeriesDefinitionList() {
		return chart.getSeriesDefinitions();
	}

	@Override
	protected Chart getChart() {
		return chart;
	}
}
