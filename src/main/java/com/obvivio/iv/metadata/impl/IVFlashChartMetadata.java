/*
 * Builds JSON metadata for a flash chart element on top of the shared chart metadata support,
 * reading every value from the chart passed to the constructor. getMetadata matches a requested
 * type name to one of the getters here, or passes it to the superclass. getChartFormat extends the
 * superclass's format object with fonts, pie and doughnut settings and the glass style.
 * getDataSetBindings turns the chart's column bindings into an object keyed by binding name.
 * Category and series lookups return empty sets.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.IVFont;
import com.ibm.icu.util.ULocale;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class IVFlashChartMetadata extends IVBaseChartMetadata
{
    /**
     * Runs once when the class loads and fills the inherited BASIC_METADATA_TYPES field. The
     * LinkedHashSet keeps the insertion order shown, and the unmodifiable wrapper rejects later
     * changes.
     */
    static
    {
        Set set = new LinkedHashSet();

        set.add("Base");
        set.add("Binding");
        set.add("Filter");
        set.add("Format");
        set.add("CanDrill");
        set.add("Categories");
        set.add("Series");
        set.add("DataSet");
        set.add("Cube");
        set.add("tooltip");
        set.add("xAxisSeries");
        set.add("yAxisSeries");

        BASIC_METADATA_TYPES = Collections.unmodifiableSet( set );
    }

    private IIVFlashChart ivFlashChart;

    public IVFlashChartMetadata( IIVFlashChart ivFlashChart, IIVContext context )
    {
        super(context);
        this.ivFlashChart = ivFlashChart;
    }

    protected IIVBaseChart getBaseChart()
    {
        return this.ivFlashChart;
    }

    /**
     * Returns null when the chart has no base font, so callers must test the result. Otherwise the
     * chart font is wrapped in IVFont to get its schema font, which makeJsonFont converts and
     * which is cast to JSONObject.
     */
    protected JSONObject getBaseFontDef( IIVFlashChart chart ) throws JSONException
    {

        JSONObject baseFontObj = null;
        IIVChartFont baseIvFont = chart.getBaseFont();
        if (baseIvFont != null)
        {
            IVFont baseFont = new IVFont(baseIvFont);
            com.obvivio.schemas.Font awtFont = baseFont.getFont();
            baseFontObj = (JSONObject)makeJsonFont(awtFont);
        }
        return baseFontObj;
    }

    /* (non-Javadoc)
	 * @see com.obvivio.iv.metadata.impl.IVBaseChartMetadata#getChartFormat()
	 */
	@Override
	public JSONObject getChartFormat() throws JSONException
	{
		IIVFlashChart chart = (IIVFlashChart)getBaseChart();

		// Starts from the superclass's format object and adds keys to it, so the flash chart keys
		// sit beside the common chart keys. The chart local and the ivFlashChart field refer to
		// the same object.
		JSONObject fmtDef = super.getChartFormat();
        JSONObject baseFontDef = getBaseFontDef(chart);
        JSONObject outsideFontDef = getOutsideFontDef(chart);

        // Font keys are written only when a font is defined, so a missing baseFont or outsideFont
        // key means "not set". The radius, rotation and glass-style keys below are always written.
        if( baseFontDef != null )
        	fmtDef.put( "baseFont", baseFontDef );

        if( outsideFontDef != null )
        	fmtDef.put( "outsideFont", outsideFontDef );

        fmtDef.put("doughnutRadius", ivFlashChart.getDoughnutRadius());
        fmtDef.put("pieRadius", ivFlashChart.getPieRadius());
        fmtDef.put("pieRotation", ivFlashChart.getPieRotation());

        fmtDef.put("useglassstyle", ivFlashChart.getUseGlassStyle());

        return fmtDef;
	}


	public JSONObject getDataSetBindings() throws JSONException, IVExecutionException
	{
		List<IIVColumnBinding> colBindings = this.ivFlashChart.getDataSetBindings();

        JSONObject getDataSetBindings = new JSONObject();

        // index counts bindings in list order from 0 and is passed to makeJsonBinding. The result
        // is keyed by binding name, so a later binding with the same name replaces the earlier
        // entry, while index still advances.
        int index = 0;
        for (IIVColumnBinding binding : colBindings)
        {
            JSONObject getDataSetBindingDef = makeJsonBinding(binding, index);

            String name = binding.getName();
            getDataSetBindings.put(name, getDataSetBindingDef);
            ++index;
        }
        return getDataSetBindings;
	}

    public IIVElement getElement()
    {
        return this.ivFlashChart;
    }

    public IIVCube getIVCube() throws JSONException, IVExecutionException
    {
        return ivFlashChart.getCube();
    }

	@Override
	public IIVDataSet getIVDataSet() throws JSONException, IVExecutionException
	{
		return ivFlashChart.getDataSet();
	}

    /**
     * Tests the name against each special case in turn, with exact, case-sensitive matches.
     * DataSetBinding and useDefaultHyperLink are answered here although they are not in
     * BASIC_METADATA_TYPES. Every other name, such as Base, Format or Cube, goes to the
     * superclass. A null metadataType throws NullPointerException at the first equals.
     */
    public Object getMetadata(final String metadataType) throws JSONException, IVExecutionException
    {
    	 if (metadataType.equals("DataSetBinding"))
    	        return getDataSetBindings();
    	 if (metadataType.equals("DataSet"))
    		 	return getDataSet();
    	 if (metadataType.equals("xAxisSeries"))
    		 	return getXAxisSeries();
    	 if (metadataType.equals("tooltip"))
    		 	return getTooltip();
    	 if (metadataType.equals("useDefaultHyperLink"))
    		 	return getUseDefaultHyperLink();
    	 if (metadataType.equals("yAxisSeries"))
    		 	return getYAxisSeries();


       return super.getMetadata(metadataType);
    }

    /**
     * Follows the same pattern as getBaseFontDef, for the outside font: the result is null when no
     * outside font is set.
     */
    protected JSONObject getOutsideFontDef( IIVFlashChart chart ) throws JSONException
    {

    	JSONObject fontObj = null;

        IIVChartFont font = chart.getOutsideFont();

        if( font != null )
        	fontObj = (JSONObject)makeJsonFont( new IVFont(font).getFont() );

        return fontObj;
    }

     public JSONObject getTooltip() throws JSONException
     {
        return this.ivFlashChart.getTooltip();
     }

     public JSONObject getUseDefaultHyperLink() throws JSONException
     {
         return this.ivFlashChart.getUseDefaultHyperLink();

     }

     public JSONObject getXAxisSeries() throws JSONException
     {
        return this.ivFlashChart.getXAxis();

     }
     public JSONArray getYAxisSeries() throws JSONException
     {
         return this.ivFlashChart.getYAxis();
     }

     /**
      * The locale is ignored, and the result is the shared immutable empty set, so callers cannot
      * add to it.
      */
     protected Set<String> getCategorySet( ULocale locale ) throws IVExecutionException
     {
         // FlashChart doesn't support categories yet
         return Collections.EMPTY_SET;
     }

     protected Set<String> getSeriesSet( ULocale locale ) throws IVExecutionException
     {
         // FlashChart doesn't support series yet
    	 return Collections.EMPTY_SET;
     }

}
