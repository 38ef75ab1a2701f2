/*
 * Creates or updates a chart from the chart properties in a builder request. getData resolves the
 * chart's data as a data set or a cube, using a proxy when a data source or data mart name is
 * known. createElement creates a new chart from that data. updateElement rewrites an existing
 * chart: it resets filters when the chart must be rebuilt, applies the new properties, adds or
 * removes hyperlinks, reapplies the slicer and updates fonts. isNeedsDependencyUpdate decides
 * whether the data binding changed. Both isNeedsDependencyUpdate and the filter reset in
 * updateElement depend on that decision.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.impl.chart.IVChartFont;
import com.obvivio.iv.model.impl.chart.util.ChartUtils;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVApplyChartBuilderHandler extends IVBaseApplyBuilderActionHandler
{

    protected Set<String> requestedMetadata;

	/**
	 * Constructor.
	 * 
	 * @param iivContext
	 * @param operation
	 * @param request
	 * @param response
	 * @throws IVExecutionException
	 */
	public IVApplyChartBuilderHandler(IIVContext iivContext, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		super(iivContext, operation, request, response);
	}

    /**
     * createDataMart is called on every call, even when the request names a data source. A
     * non-blank data source name from the request wins. For example, a name of "  " trims to
     * length 0, so the new data mart's name is returned instead.
     */
    private String getDataSourceName(ChartProperties chartProperties) throws IVExecutionException
    {
        String newDataMartName =
            createDataMart(chartProperties.getDataBinding().getDataSourceName(),
            	chartProperties.getDataMartName(),
            	chartProperties.getDataMartAccessType(),jsonData);
        String dataSourceName = chartProperties.getDataBinding().getDataSourceName();
        if(null == dataSourceName || dataSourceName.trim().length() < 1)
            dataSourceName = newDataMartName;
        return dataSourceName;
    }

    /**
     * A data set name takes precedence over a cube name when both are given. With a non-blank data
     * source name the proxy variant is looked up, otherwise the element is looked up by name
     * alone. The result is null when neither name is non-empty.
     */
    private IIVElement getData(ChartProperties chartProperties)
            throws IVExecutionException
    {
        String dataSourceName = getDataSourceName(chartProperties);
        String dataSetName = chartProperties.getDataBinding().getDataSetName();
        String cubeName = chartProperties.getDataBinding().getCubeName();

        IIVElement element = null;
        if (dataSetName != null
              && !("".equalsIgnoreCase(dataSetName)))
        {
            if (dataSourceName != null && dataSourceName.trim().length() > 0)
            {
                element = ivDesign.getProxyDataSet(dataSourceName,
                        dataSetName);
            }
            else
            {
                element =  ivDesign.getDataSet(dataSetName);
            }
        }
        else if (cubeName != null
                    && !("".equalsIgnoreCase(cubeName)))
        {
            if (dataSourceName != null && dataSourceName.trim().length() > 0)
            {
                element = ivDesign.getProxyCube(dataSourceName,
                        cubeName);
            }
            else
            {
                element = ivDesign.getCube(cubeName);
            }
        }

        return element;
    }

	@Override
	protected IIVElement createElement() throws IVExecutionException
	{
        ChartProperties chartProperties = operation.getData().getChart();
        IIVElement data = getData(chartProperties);
        // The resolved data element, the request JSON and the current gadget all go to the new
        // chart, and the result is kept in ivFlashChart.
        ivFlashChart = ivDesign.createFlashChart(null, chartProperties, jsonData, ivGadget,
                context.getLocale(), data);
        return ivFlashChart;
	}
	
	@Override
	protected String getActionName()
	{
		return "GetChartBuilder";
	}
	
	@Override
	protected IIVElement getCurrentElement()
	{
	    // When the chart is not yet known, it is taken from the gadget's data view reportlet; the
	    // casts assume the gadget content is a data view holding a flash chart.
	    if(null == ivFlashChart && null != ivGadget)
            ivFlashChart = (IIVFlashChart)((IIVDataView)ivGadget.getGadgetContent()).getReportlet();
	    return ivFlashChart;
	}
	
	@Override
	protected List<FilterCondition> getSlicerConditions(ConditionLine[] conditions, IIVBoundElement model) throws IVExecutionException
	{
	    // Whether the model is cube-based is taken from the model itself, and the final flag is
	    // true; the crosstab handler passes false.
	    return getSlicerConditions(conditions, model, model.isCubeBased(), true );
	}

	@Override
	protected boolean isNeedsDependencyUpdate(IIVElement element) throws IVExecutionException
	{
		IIVFlashChart chart = (IIVFlashChart)element;
		ChartProperties chartProperties = operation.getData().getChart();
        String dataSetName = chartProperties.getDataBinding().getDataSetName();
        String cubeName = chartProperties.getDataBinding().getCubeName();
        String dataSourceName = chartProperties.getDataBinding().getDataSourceName();

        // Any "dataMarts" key in the request JSON forces a dependency update, whatever the names
        // say.
        if ((jsonData != null) && (jsonData.containsKey("dataMarts")))
        {
        	return true;
        }
    	// Otherwise an update is needed when either the data set or the cube differs from the
    	// chart's current binding.
    	return !isSameDataSet( chart, dataSourceName, dataSetName) || !isSameCube( chart,dataSourceName, cubeName);
	}
	
	@Override
    protected IIVElement updateElement(IIVElement element) throws IVExecutionException
    {
        super.updateElement(element);

        IIVFlashChart chart = (IIVFlashChart)element;
        ChartProperties chartProperties = operation.getData().getChart();
        IIVElement data = getData(chartProperties);
        
        // When a new chart is needed, a changed binding clears all design-time filters, while an
        // unchanged binding clears only the slicer. View-time filters and top/bottom filters are
        // cleared in both cases.
        if(needCreateNewChart(chart))
        {
        	if(isNeedsDependencyUpdate(element))
        		chart.clearAllDesignTimeFilters();
        	else
        		chart.clearSlicer();
        	
        	chart.clearAllViewTimeFilters();
        	chart.clearAllViewTimeTopBottomFilters();
    	}
    	// The chart is updated only after any filter reset, using the data resolved above.
    	chart.updateChart(chartProperties, chart.getChartHandle(), data, jsonData, context.getLocale());
		
		JSONObject useLinksJson = null;
		// Hyperlink settings are read only when request JSON is
		// present.
		Object useLinksObj = (jsonData != null) ? jsonData.get(USEHPERLINK) : null;
		
		// UseHyperlink is expected as a JSON object with a "value" entry. "true" copies hyperlinks
		// and "false" removes them, both compared ignoring case. Any other value, or no entry at
		// all, leaves hyperlinks as they are.
		if(useLinksObj != null)
		{
			useLinksJson = (JSONObject)useLinksObj;
			if (useLinksJson.get("value") != null && (useLinksJson.getString("value").equalsIgnoreCase("true")))
			{
				chart.copyHyperlink();
			}
			else if (useLinksJson.get("value") != null && (useLinksJson.getString("value").equalsIgnoreCase("false")))
			{
				chart.removeHyperlink();						
			}			
		}
		
		// The slicer is reapplied after the chart update so that it matches the updated chart.
		setSlicer(chart);
        
		if (chartProperties.getLabels() != null)
		{
			// For flash charts the request's base font is applied to both the base font and the
			// outside font.
			if (chartProperties.getIsFlashChart() != null && chartProperties.getIsFlashChart())
			{
				chart.getBaseFont().updateFont(chartProperties.getLabels().getBaseFont());
				chart.getOutsideFont().updateFont(chartProperties.getLabels().getBaseFont());
			}
			else
			{
				chart.getFont().updateFont(chartProperties.getLabels().getTitleFont());
				// The type is trimmed and compared ignoring case. Pie and doughnut charts have no
				// axes, so their Y-axis label font goes instead to the design-time label of every
				// orthogonal series.
				if (!"Pie Chart".equalsIgnoreCase(chart.getType().trim())
						&& !"Doughnut Chart".equalsIgnoreCase(chart.getType().trim())){
					
					IIVAxisX axisx = chart.getAxisX();
					axisx.getFont().updateFont(chartProperties.getLabels().getXAxisFont());
					axisx.getLabelFont().updateFont(chartProperties.getLabels().getXAxisLabelFont());
					
					IIVAxisY[] axisy = chart.getAxisY();
					
					// Every Y axis receives the same axis font and label font.
					for(int i=0; i<axisy.length; i++) {
						axisy[i].getFont().updateFont(chartProperties.getLabels().getYAxisFont());
						axisy[i].getLabelFont().updateFont(chartProperties.getLabels().getYAxisLabelFont());
					}
				
				}else {

					for(SeriesDefinition seriesDefn : ChartUtil.getAllOrthogonalSeriesDefinitions(chart.getChart()))
					{
						Label label = seriesDefn.getDesignTimeSeries().getLabel();
						IVChartFont font = new IVChartFont(chart.getDesignHandle(), label);
						font.updateFont(chartProperties.getLabels().getYAxisLabelFont());
					}															
					 					
				}
			}
		}
		return chart;
    }
	
	private boolean needCreateNewChart(IIVFlashChart chart)
	{
        ChartProperties chartProperties = operation.getData().getChart();
        return ChartUtils.needToCreateNewChart(chart, chartProperties);
	}

    /**
     * Key in the request JSON that holds the hyperlink setting read by updateElement.
     */
    private static final String USEHPERLINK = "UseHyperlink";	
}
