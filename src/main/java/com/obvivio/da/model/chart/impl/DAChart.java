/*
 * Wraps a BIRT chart report item and edits its Chart model, which is read lazily from the item's
 * "chart.instance" property and cached. Before a change the model is either copied once by
 * prepareEdit or replaced by createChart; resetChart then writes the new model back to that
 * property and drops the helpers built from the old one so they are rebuilt on demand. setSize
 * converts sizes to absolute units before storing them on the handle and in the chart bounds, and
 * the theme list is narrowed for charts that are not JS type.
 */
package com.obvivio.da.model.chart.impl;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.ActuateChartItemUtil;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.impl.DAExtendedItem;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.impl.ChartModelHelper;
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.reportitem.api.IChartReportItem;
import org.eclipse.birt.chart.util.ChartExpressionUtil;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.util.DimensionUtil;

public class DAChart extends DAExtendedItem {

	/**
	 * Fallback resolution, used when neither the design's image DPI nor the screen resolution
	 * gives an accepted value.
	 */
	private static final int DEFAULT_DPI = 96;

	/**
	 * Cached model; stays null until getChart reads it from the report item, and is replaced
	 * whenever resetChart runs.
	 */
	private Chart chart;

	private ChartExpressionUtil.ExpressionCodec expressionCodec;

	private DAChartModelHelper chartModelHelper;

	// For new chart, the inEdit will be false. After createChart is called, it
	// will be true.
	private boolean inEdit;

	private IChartGeneralHelper<Chart> chartGeneralHelper;

	public DAChart(ReportDesignHandle designHandle, ExtendedItemHandle eih,
			IChartReportItem reportItem) {
		super(designHandle, eih, reportItem);
	}

	public DAChart(ReportDesignHandle designHandle, ExtendedItemHandle eih)
			throws DAExecutionException {
		super(designHandle, eih);
	}

	/**
	 * Only a different type rebuilds the model; asking for the current type keeps the existing
	 * chart untouched.
	 */
	protected void changeChartType(DAChartType type)
			throws DAExecutionException {
		if (!type.equals(getChartModelHelper().getChartType())) {
			createChart(type);
		}
	}

	protected void createChart(DAChartType type) throws DAExecutionException {
		// Set first so a later prepareEdit does not copy over the freshly created model.
		inEdit = true;
		resetChart(DAChartModelHelper.createChartModel(type));
	}

	/**
	 * Returns null for null input, gives empty units the design's default units, converts pixels
	 * to points, passes other absolute units through, and throws for any unit DimensionUtil does
	 * not report as absolute.
	 */
	private DimensionValue ensureAbsoluteUnitDimensionValue(DimensionValue width)
			throws DAExecutionException {
		DimensionValue value = width;
		if (value == null) {
			return null;
		}
		String unit = value.getUnits();
		if ("".equals(unit)) {
			unit = designHandle.getDefaultUnits();
			value = new DimensionValue(value.getMeasure(), unit);
		}
		if ("px".equals(unit)) {
			int dpi = designHandle.getImageDPI();
			// A design image DPI of 0 falls back to the screen resolution, and a screen value
			// outside 96 to 120 is discarded as well.
			if (dpi == 0) {
				// Get DPI value from the default toolkit; only a value
				// between 96 and 120 is accepted.
				dpi = Toolkit.getDefaultToolkit().getScreenResolution();
				if ((dpi < DEFAULT_DPI) || (dpi > 120)) {
					dpi = 0;
				}
			}
			if (dpi == 0) {
				dpi = DEFAULT_DPI;
			}
			// Points are 1/72 inch, so 192px at 96 DPI becomes 192 / 96 * 72 = 144pt.
			return new DimensionValue(value.getMeasure() / dpi * 72.0, "pt");
		}
		if (DimensionUtil.isAbsoluteUnit(unit)) {
			return value;
		}
		throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_CHART_SIZE_UNIT, new Object[] { value });
	}

	/**
	 * Equality and hashing both defer to the superclass, keeping the pair consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * After resetChart the field already holds the new model, so the property is read only while
	 * the field is still null.
	 */
	protected Chart getChart() throws DAExecutionException {
		if (chart == null) {
			chart = (Chart) getReportItem().getProperty("chart.instance");
		}
		return chart;
	}

	protected DAChartModelHelper getChartModelHelper()
			throws DAExecutionException {
		if (chartModelHelper == null) {
			// Built from whatever getChart returns now; resetChart nulls it so the next call
			// rebuilds it from the replacement chart.
			chartModelHelper = DAChartModelHelper.getInstance(getChart());
		}
		return chartModelHelper;
	}

	protected ChartExpressionUtil.ExpressionCodec getExpressionCodec() {
		if (expressionCodec == null) {
			expressionCodec = ChartModelHelper.instance()
					.createExpressionCodec();
		}
		return expressionCodec;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public void loadColumnBindingNames(Set<String> hs)
			throws DAExecutionException {
		super.loadColumnBindingNames(hs);
		// Chart model bindings are added only for charts that ChartCubeUtil does not treat as axis
		// charts.
		if (!ChartCubeUtil.isAxisChart((ExtendedItemHandle) designElementHandle)) {
			getChartModelHelper().loadColumnBindingNames(hs);
		}
	}

	/**
	 * Copy on first edit: the first call swaps in a copy of the current chart and stores it on the
	 * report item; later calls do nothing because inEdit stays true.
	 */
	protected void prepareEdit() throws DAExecutionException {
		if (!inEdit) {
			inEdit = true;
			resetChart(getChart().copyInstance());
		}
	}

	/**
	 * Helpers are cleared because they were built from the previous chart; the property write
	 * makes the report item hold the new instance.
	 */
	private void resetChart(Chart newChart) throws DAExecutionException {
		chart = newChart;
		chartModelHelper = null;
		chartGeneralHelper = null;
		getReportItem().setProperty("chart.instance", chart);
	}

	private void resetChart(DAChartModelHelper chartModelHelper)
			throws DAExecutionException {
		resetChart(chartModelHelper.getChart());
		// Assigned after the reset, which nulls the cached helper; swapping the two lines would
		// lose the helper that built the chart.
		this.chartModelHelper = chartModelHelper;
	}

	protected void setSize(DimensionValue width, DimensionValue height)
			throws DAExecutionException {
		ExtendedItemHandle eih = (ExtendedItemHandle) designElementHandle;
		DimensionValue absoluteWidth = width;
		DimensionValue absoluteHeight = height;
		// A null width leaves the handle's width property unchanged but is still passed as null to
		// setBoundSize.
		if (absoluteWidth != null) {
			absoluteWidth = ensureAbsoluteUnitDimensionValue(width);
			try {
				eih.setProperty("width", absoluteWidth);
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}
		}
		if (absoluteHeight != null) {
			absoluteHeight = ensureAbsoluteUnitDimensionValue(height);
			try {
				eih.setProperty("height", absoluteHeight);
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}
		}

		// Bounds receive the converted absolute values, along with the design's default units.
		getChartModelHelper().setBoundSize(absoluteWidth, absoluteHeight,
				designHandle.getDefaultUnits());
	}

	protected IChartGeneralHelper<Chart> getChartGeneralHelper()
	{
		if(chartGeneralHelper==null)
			chartGeneralHelper =(IChartGeneralHelper)new ActuateChartGeneralHelper(getElementHandle());
		return chartGeneralHelper;
	}
	
	@Override
	public List<ReportItemThemeHandle> getAvailableThemes()
			throws DAExecutionException {
		List<ReportItemThemeHandle> themes = super.getAvailableThemes();
		// The JS-type flag decides whether filtering is needed; JS charts get the full list from
		// the superclass.
		boolean isJsChart = (Boolean) getChartGeneralHelper().pJSType().get();
		if (!isJsChart) {
			// Non-JS charts only keep themes of type 0 or 1
			List<ReportItemThemeHandle> fileThemes = new ArrayList<ReportItemThemeHandle>();
			for (ReportItemThemeHandle theme : themes) {
				int nTheme = ActuateChartItemUtil
						.getChartThemeTypeID(theme.getCustomValues());
				if (nTheme == 0 || nTheme == 1) {
					fileThemes.add(theme);
				}
			}

			return fileThemes;
		}
		return themes;
	}
}
