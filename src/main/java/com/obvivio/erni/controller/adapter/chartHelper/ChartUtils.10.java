package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.adapter.util.ControlTypeDetector;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.TableColumnDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import net.sf.json.JSONObject;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.ActionValue;
import org.eclipse.birt.chart.model.attribute.DataPointComponent;
import org.eclipse.birt.chart.model.attribute.DataPointComponentType;
import org.eclipse.birt.chart.model.attribute.JavaNumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.StringFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.URLValue;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.MultiURLValuesImpl;
import org.eclipse.birt.chart.model.attribute.impl.StringFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.URLValueImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.Trigger;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.emf.common.util.EList;

public class ChartUtils {

	// copy a hyperlink or drill-through action onto the series as a click trigger
	private static void copyAction(Series series, ActionHandle actionHandle)
			throws ExecutionException {
		// Only hyperlink and drill-through links become a trigger. Any other link type leaves the
		// series unchanged.
		String linkType = actionHandle.getLinkType();
		if ("hyperlink".equals(linkType) || "drill-through".equals(linkType)) {
			String actionString;
			try {
				// The whole action is serialized into the URL value's base URL. getChartHyperlink
				// reads it back from the same field with deserializeAction, so both sides must
				// keep using this field.
				actionString = ModuleUtil.serializeAction(actionHandle);
			} catch (IOException e) {
				// The IOException is wrapped so callers only have to handle ExecutionException.
				throw new ExecutionException(e);
			}
			URLValue urlValue = URLValueImpl.create(actionString, "", "", "", "");
			Trigger trigger = TriggerImpl.create(
					TriggerCondition.ONCLICK_LITERAL,
					ActionImpl.create(ActionType.URL_REDIRECT_LITERAL, urlValue));
			series.getTriggers().add(trigger);
		}
	}

	public static void setChartHyperlink(ExtendedItemHandle extendedItemHandle,
			JSONObject frontEndHyperlink, ActionHandle ah)
			throws SemanticException, IOException {

		// A handle with no report item has no chart model, so nothing is changed.
		if (extendedItemHandle.getReportItem() == null) {
			return;
		}

		JSONObject hyperlinkDefinition = frontEndHyperlink
				.getJSONObject("hyperlinkDefinition");

		// get Hyperlink Type
		int hyperlinkType = frontEndHyperlink.getInt("hyperlinkType");
		// The action handle is updated first, and the chart trigger is built from its serialized
		// form. This keeps the report action and the chart trigger describing the same link.
		ActionHandle actionHandle = AdapterUtil.setHyperlinkToActionHandle(ah,
				hyperlinkType, hyperlinkDefinition);
		String actionString = ModuleUtil.serializeAction(actionHandle);

		/*
		 * Work on a full copy of the chart instance, then commit the copy.
		 */
		Object oInstance = extendedItemHandle.getReportItem().getProperty(
				"chart.instance");
		// All edits go to a copy of the instance, and only commitChartChanges writes it back. A
		// flash chart wraps a Chart, so its inner chart is edited and then set back on the
		// wrapper.
		Chart runtimeChart = null;
		Object copy = null;
		// get the new copyed chart
		if (oInstance instanceof FlashChart) {
			FlashChart fc = (FlashChart) oInstance;
			copy = ((FlashChart) fc.copyInstance());
			runtimeChart = ((FlashChart) copy).getChart();
		} else {
			copy = ((Chart) oInstance).copyInstance();
			runtimeChart = (Chart) copy;
		}
		EList chartTriggers;
		if (runtimeChart != null) {
			// get the chart model
			chartTriggers = runtimeChart.getBlock().getTriggers();
			// Every block trigger is removed, not only hyperlink triggers. The block therefore
			// never holds more than the one click trigger added below.
			if (chartTriggers.size() > 0) { // remove existing hyperlink
				runtimeChart.getBlock().getTriggers()
						.removeAll(chartTriggers);
			}
			// Type 0 means "no hyperlink". The copy is committed with its triggers cleared, so the
			// existing link is removed.
			if (hyperlinkType == 0) { // remove hyperlink
				commitChartChanges(extendedItemHandle, copy);
				return;
			}

			URLValue urlValue = URLValueImpl.create(
					actionString, "", "", "", "");
			Trigger trigger = (Trigger) TriggerImpl.create(
					TriggerCondition.ONCLICK_LITERAL,
					ActionImpl.create(ActionType.URL_REDIRECT_LITERAL, urlValue));
			runtimeChart.getBlock().getTriggers().add(trigger);

			// The edited inner chart must be put back on the flash wrapper before the wrapper is
			// committed.
			if (copy instanceof FlashChart) {
				((FlashChart) copy).setChart(runtimeChart);
			}
			commitChartChanges(extendedItemHandle, copy);
		}

	}

	public static JSONObject getChartHyperlink(
			ExtendedItemHandle extendedItemHandle, TableAdapter adapter)
			throws SemanticException, DesignFileException {
		// On any early exit an empty object is returned, not null.
		JSONObject hyperlink = new JSONObject();
		Chart runtimeChart = null;
		try {
			if (extendedItemHandle.getReportItem() == null) {
				return hyperlink;
			}
		} catch (ExtendedElementException e) {
			// A failure to read the item is logged and treated as "no hyperlink" instead of being
			// thrown.
			ChartUtils.getLogger().log(Level.SEVERE, 
					"Failed to get chart instance -- " + e.getMessage());
			e.printStackTrace();
			return hyperlink;
		}
		// get hyperlink value
		Object oInstance = extendedItemHandle.getReportItem().getProperty(
				"chart.instance");
		// Only a copy is read, and it is never committed, so this method leaves the model
		// unchanged.
		Object copy = null;

		// get the new copyed chart
		if (oInstance instanceof FlashChart) {
			FlashChart fc = (FlashChart) oInstance;
			copy = (FlashChart) fc.copyInstance();
			runtimeChart = ((FlashChart) copy).getChart();
		} else {
			copy = (Chart) ((Chart) oInstance).copyInstance();
			runtimeChart = (Chart) copy;
		}

		if (runtimeChart != null) {
			// find the hyperlink item
			Iterator<?> iter = runtimeChart.getBlock().getTriggers().iterator();
			// Each trigger overwrites the result, so with several triggers the last one wins.
			while (iter.hasNext()) {
				Trigger trigger = (Trigger) iter.next();
				ActionImpl action = (ActionImpl) trigger.getAction();
				// A trigger with no action is skipped.
				if (action == null)
					continue;
				URLValueImpl newValue = null;
				// Any value that is not a single URL value is cast to multi-URL values, and only
				// the first URL is used.
				if (action.getValue() instanceof URLValueImpl) {
					newValue = (URLValueImpl) action.getValue();
				} else {
					// try MultiURLValues
					MultiURLValuesImpl mulURL = (MultiURLValuesImpl) action
							.getValue();
					newValue = (URLValueImpl) mulURL.getURLValues().get(0);
				}
				String actionString = newValue.getBaseUrl();
				ActionHandle ah = ModuleUtil.deserializeAction(actionString);
				hyperlink = AdapterUtil.getHyperlinkFromActionHandle(ah, adapter);
			}
		}
		// filePath is always added, even when no trigger was found. The result is therefore never
		// empty once a chart instance exists.
		String reportPath = ERNISessionInfo.getContext().getReportPath();
		hyperlink.put("filePath", reportPath);

		return hyperlink;
	}

	/**
	 * Test whether it is a HTML5 chart handle
	 */
	public static boolean isHtml5Chart(ExtendedItemHandle eih) {
		return ControlTypeDetector.isHTML5ChartHandle(eih);
	}

	/**
	 * Test whether it is a flash chart handle
	 */
	public static boolean isFlashChart(ExtendedItemHandle eih) {
		return ControlTypeDetector.isFlashChartHandle(eih);
	}

	/**
	 * Test whether it is a PNG chart handle
	 */
	public static boolean isPNGChart(ExtendedItemHandle eih) {
		return ControlTypeDetector.isPNGChartHandle(eih);
	}

	// return the chart category of the extendedItemHandle
	public static String getChartCategory(ExtendedItemHandle eih) {
		// The checks run in a fixed order: PNG, then flash, then HTML5. The first match wins. If
		// none matches, the result is null.
		String chartCategory = null;
		if (isPNGChart(eih)) {
			chartCategory = "chart";
		} else if (isFlashChart(eih)) {
			chartCategory = "flashChart";
		} else if (isHtml5Chart(eih)) {
			chartCategory = "html5Chart";
		}
		return chartCategory;
	}

	/**
	 * Applies the format of columns updated in the result set to the chart
	 * axis that is bound to them.
	 * 
	 * @param plotDefinition the chart item
	 * @param colDesp the affected column definitions
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public static void updateAffectedColumnFormats(
			ExtendedItemHandle plotDefinition, TableColumnDefinition[] colDesp,
			Format format, String dataType, String chartFormat,
			TableAdapter adapter) throws SemanticException, ExecutionException {

		// A null item or null column array is a no-op. An empty array still copies the chart and
		// commits it unchanged.
		if (plotDefinition == null || colDesp == null) {
			return;
		}

		Object oInstance = plotDefinition.getReportItem().getProperty(
				"chart.instance");
		Chart runtimeChart = null;
		Object copy = null;
		// get the new copyed chart
		boolean isFlash = isFlashChart(plotDefinition);
		// A flash chart is detected from the handle here, not from the instance type as in the
		// other methods.
		if (isFlash) {
			FlashChart oldChart = (FlashChart) oInstance;
			copy = ((FlashChart) oldChart.copyInstance());
			runtimeChart = ((FlashChart) copy).getChart();
		} else {
			copy = ((Chart) oInstance).copyInstance();
			runtimeChart = (Chart) copy;
		}
		Axis xAxis, yAxis, axis = null;
		QueryImpl query = null;

		// Only charts with axes get axis formats. For any other chart the copy is discarded and
		// nothing is committed.
		if (runtimeChart instanceof ChartWithAxes) {
			xAxis = ((ChartWithAxes) runtimeChart).getPrimaryBaseAxes()[0];
			yAxis = ((ChartWithAxes) runtimeChart).getPrimaryOrthogonalAxis(xAxis);
			// the x axis query comes from its first series definition
			query = (QueryImpl) xAxis.getSeriesDefinitions().get(0).getDesignTimeSeries().getDataDefinition().get(0);
			for (int i = 0; i < colDesp.length; i++) {
				String bindingName = colDesp[i].getHeader();
				boolean isInYAxis = false;
				// match the column against the x axis, then the y axis
				if (query.getDefinition().equals(JSExpressionUtil.bindingName2Expression(bindingName))) {
					axis = xAxis;
				} else if(yAxis.getSeriesDefinitions() != null 
						 && yAxis.getSeriesDefinitions().size() > 0
						 && yAxis.getSeriesDefinitions().get(0).getSeries() != null
						 && yAxis.getSeriesDefinitions().get(0).getSeries().size() > 0
						 && yAxis.getSeriesDefinitions().get(0).getSeries().get(0).getDataDefinition() != null
						 && yAxis.getSeriesDefinitions().get(0).getSeries().get(0).getDataDefinition().size() > 0) {
					axis = yAxis;
					isInYAxis = true;
					Query q = (Query) axis.getSeriesDefinitions().get(0).getSeries().get(0).getDataDefinition().get(0);
					String y1 = q.getDefinition();
					// In a summary table the y query refers to a binding. It is mapped to that
					// binding's own expression before being compared with the column header.
					if(adapter.isSummaryTable()){
						y1 = adapter.getBindingByName(
								JSExpressionUtil.expression2BindingName(y1))
								.getExpression();	
					}
					
					if(y1 != null && bindingName != null && bindingName.equalsIgnoreCase(JSExpressionUtil.expression2BindingName(y1))){
						axis = yAxis;	
					}else{
						// If the column matches neither axis, the method returns without
						// committing. Format changes made for earlier columns in this call are
						// then dropped as well.
						return;
					}
				}
				// A flash chart takes the report-item format and never an axis format specifier.
				if (isFlash) {
					if (format != null) {
						AdapterUtil.setFormat(plotDefinition, format);
					}			
				} 
				// percent charts get no format on the y axis
				else {
					// A subtype containing "percent" leaves the y axis unformatted but still
					// formats the x axis. A null subtype formats neither axis.
					if (runtimeChart.getSubType() != null
							&& (runtimeChart.getSubType().toLowerCase()
									.indexOf("percent") == -1 || (runtimeChart
									.getSubType().toLowerCase()
									.indexOf("percent") != -1 && isInYAxis == false))) {

						setAxisFormat(axis, chartFormat, dataType);
					}
				}

			}
			// save changes
			commitChartChanges(plotDefinition, copy);
		}
	}

	// set the Axis format
	public static void setAxisFormat(Axis axis, String chartFormat,
			String dataType) throws SemanticException, ExecutionException {
		if (axis == null) {
			return;
		} else if (chartFormat == null
				|| "General Number".equalsIgnoreCase(chartFormat)) {
			// A null format or "General Number" clears the axis format, so the chart default
			// applies.
			axis.setFormatSpecifier(null);
			return;
		}

		// Data types other than string or the four numeric types leave the axis format as it was.
		if ("string".equalsIgnoreCase(dataType)) {
			// set the format String
			StringFormatSpecifier stringSpecifier = (StringFormatSpecifier) StringFormatSpecifierImpl
					.create("");
			stringSpecifier.setPattern(chartFormat);
			axis.setFormatSpecifier(stringSpecifier);
		} else if ("integer".equalsIgnoreCase(dataType)
				|| "float".equalsIgnoreCase(dataType)
				|| "decimal".equalsIgnoreCase(dataType)
				|| "double".equalsIgnoreCase(dataType)) {
			JavaNumberFormatSpecifier specifier = (JavaNumberFormatSpecifier) JavaNumberFormatSpecifierImpl
					.create("");
			
			// The regex removes everything from the first "{RoundingMode" to the last "}". For
			// example, "#,##0.00{RoundingMode=HALF_UP}" becomes "#,##0.00".
			String newChartFormat = chartFormat;
			
			// strip the rounding mode part of the pattern
			if ( newChartFormat != null )
				newChartFormat = newChartFormat.replaceAll( "\\{RoundingMode.+\\}", "" );
			
			specifier.setPattern(newChartFormat);
			axis.setFormatSpecifier(specifier);
		}
	}

	// Set the tooltip for Series
	public static void setAxisTooltipFormat(Series series, String chartFormat,
			String dataType, boolean isCategory) {

		Iterator<?> components = series.getDataPoint().getComponents()
				.iterator();
		DataPointComponent cat = null;
		while (components.hasNext()) {
			cat = (DataPointComponent) components.next();
			// A null or "General Number" format resets only the first component to the orthogonal
			// value, then stops the loop. Later components keep their formats.
			if (chartFormat == null
					|| "General Number".equalsIgnoreCase(chartFormat)) {
				cat.setFormatSpecifier(null);
				cat.setType(DataPointComponentType.ORTHOGONAL_VALUE_LITERAL);
				break;
			}
			if ("string".equalsIgnoreCase(dataType)) {
				StringFormatSpecifier stringSpecifier = (StringFormatSpecifier) StringFormatSpecifierImpl
						.create("");
				stringSpecifier.setPattern(chartFormat);
				cat.setFormatSpecifier(stringSpecifier);
			} else if ("integer".equalsIgnoreCase(dataType)
					|| "float".equalsIgnoreCase(dataType)
					|| "decimal".equalsIgnoreCase(dataType)
					|| "double".equalsIgnoreCase(dataType)) {
				JavaNumberFormatSpecifier specifier = (JavaNumberFormatSpecifier) JavaNumberFormatSpecifierImpl
						.create("");

				// strip the rounding mode part of the pattern
				if ( chartFormat != null )
					chartFormat = chartFormat.replaceAll( "\\{RoundingMode.+\\}", "" );
				
				specifier.setPattern(chartFormat);
				cat.setFormatSpecifier(specifier);

			}
			// The component shows the category (base) value for category tooltips and the
			// orthogonal value otherwise.
			if (isCategory) {
				cat.setType(DataPointComponentType.BASE_VALUE_LITERAL);
			} else {
				cat.setType(DataPointComponentType.ORTHOGONAL_VALUE_LITERAL);
			}

		}
	}

	public static void updateAffectedColumnTooltlip(
			ExtendedItemHandle extendedItemHandle,
			TableColumnDefinition[] colDesp, String dataType, String chartFormat, Locale locale, TableAdapter adapter)
			throws SemanticException {
		// A null item or null column array is a no-op. Only the first column definition's
		// expression is matched against series.
		if (extendedItemHandle == null || colDesp == null) {
			return;
		}
		Object oInstance = extendedItemHandle.getReportItem().getProperty(
				"chart.instance");
		Chart runtimeChart = null;
		Object copy = null;
		// get the new copyed chart
		if (oInstance instanceof FlashChart) {
			FlashChart oldChart = (FlashChart) oInstance;
			copy = ((FlashChart) oldChart.copyInstance());
			runtimeChart = ((FlashChart) copy).getChart();
		} else {
			copy = ((Chart) oInstance).copyInstance();
			runtimeChart = (Chart) copy;
		}
		// see if the updated column is within tooltip fields

		Iterator<?> sdIter = null;
		if (runtimeChart instanceof ChartWithAxes) {
			Axis xAxis = ((ChartWithAxes) runtimeChart).getPrimaryBaseAxes()[0];
			Axis yAxis = ((ChartWithAxes) runtimeChart)
					.getPrimaryOrthogonalAxis(xAxis);
			sdIter = yAxis.getSeriesDefinitions().iterator();
		} else {
			// A chart without axes takes its series from the definitions nested under its first
			// category definition.
			sdIter = ((ChartWithoutAxes) runtimeChart).getSeriesDefinitions()
					.get(0).getSeriesDefinitions().iterator();
		}
		while (sdIter.hasNext()) {
			SeriesDefinition sd = (SeriesDefinition) sdIter.next();
			Iterator<?> iter = sd.getSeries().iterator();
			while (iter.hasNext()) {
				String affectedExpr = null;
				Series series = (Series) iter.next();
				affectedExpr = ((Query) series.getDataDefinition().get(0))
						.getDefinition();

				String definition = (String) colDesp[0].getExpr();

				int dataDefinitionSize = 0;
				int dataDefinitionIndex = 0;

				// A stock chart has several data definitions per series. The index of the one
				// matching the column selects the data point component to format. If none matches,
				// the index stays 0.
				if ("Stock Chart".equalsIgnoreCase(runtimeChart.getType())) {
					dataDefinitionSize = series.getDataDefinition().size();
					for (int i = 0; i < dataDefinitionSize; i++) {
						affectedExpr = (String) ((Query) series
								.getDataDefinition().get(i))
								.getDefinition();
						// In a summary table the series expression is resolved through its binding
						// so it can be compared with the column expression.
						if(adapter.isSummaryTable()){
							affectedExpr = adapter.getBindingByName(JSExpressionUtil.expression2BindingName(affectedExpr)).getExpression();
						}
						if (affectedExpr != null && affectedExpr.equals(definition)){
							dataDefinitionIndex = i;
							break;
						}
					}
				} else {
					if(adapter.isSummaryTable()){
						affectedExpr = adapter.getBindingByName(JSExpressionUtil.expression2BindingName(affectedExpr)).getExpression();
					}					
				}
				
				EList triggers = series.getTriggers();
				String text = null;
				TooltipValue tooltip = null;
				if (triggers != null && triggers.size() > 0){
					for(int i=0; i<triggers.size(); i++){
						ActionValue value = ((TriggerImpl) triggers.get(i)).getAction().getValue();
						tooltip = null;
						if (value != null && value instanceof TooltipValue) {
							tooltip = (TooltipValue) value;
						}		
						// Only tooltip triggers with non-empty text are handled here. The else
						// branch formats data point components instead.
						if (tooltip != null && tooltip.getText() != null && tooltip.getText().length() > 0) {
								text = tooltip.getText();
								// if tooltip fields are arbitrary user expressions
								if (text.indexOf("row[") != -1 
										|| text.indexOf("TooltipColumn: ") != -1) {
									if ("integer".equalsIgnoreCase(dataType)
											|| "float".equalsIgnoreCase(dataType)
											|| "decimal".equalsIgnoreCase(dataType)
											|| "double".equalsIgnoreCase(dataType)) {
										// The row reference runs from the first "row" to the first
										// "]". For example, text "row[\"Sales\"]" gives
										// "row[\"Sales\"]".
										String referenceRow = text.substring(
												text.indexOf("row"),
												text.indexOf("]") + 1);
										
										// resolve the row reference to its expression
										String referenceExpr = null;
										if(adapter.isSummaryTable()){
											referenceExpr = adapter.getBindingByName(JSExpressionUtil.expression2BindingName(referenceRow)).getExpression();
										}else{
											referenceExpr = referenceRow;
										}

										for (int j = 0; j < colDesp.length; j++) {
											// update the number format in the JS expression
											if(referenceExpr.equals(colDesp[j].getExpr())){
												String formattedText = referenceExpr;
												
												// The format is stripped of its rounding mode and
												// wrapped into the tooltip's JS expression. With
												// "General Number", or no format, the plain
												// reference is written back.
												if (chartFormat != null
														&& !"General Number".equalsIgnoreCase(chartFormat)) {
													// strip the rounding mode part of the pattern
													chartFormat = chartFormat
															.replaceAll( "\\{RoundingMode.+\\}", "" );
													
													formattedText = ChartUtils
															.getNumberFormatInJSExpression(
																	referenceExpr,
																	chartFormat,
																	"TooltipColumn: ",
																	locale);
												}
												tooltip.setText(formattedText);
											}
										}
									}
								} else if ("categoryData".equals(text)) {
									// category tooltip format
									setAxisTooltipFormat(series, chartFormat,
											dataType, true);
								} else if ("valueData".equals(text)) {
									// Y tooltip format
									setAxisTooltipFormat(series, chartFormat,
											"float", false);
								}						
						} else if (!isFlashChart(extendedItemHandle)) {
							// A stock chart formats only the component that matches the column,
							// since each component corresponds to one data definition.
							if("Stock Chart".equalsIgnoreCase(runtimeChart.getType())){
								DataPointComponent highComp = (DataPointComponent) series.getDataPoint().getComponents().get(dataDefinitionIndex);

								if (chartFormat != null
										&& !"General Number".equalsIgnoreCase(chartFormat)) {
									
									JavaNumberFormatSpecifier specifier = (JavaNumberFormatSpecifier) JavaNumberFormatSpecifierImpl
											.create("");
									
									// strip the rounding mode part of the pattern
									chartFormat = chartFormat.replaceAll( "\\{RoundingMode.+\\}", "" );
									
									specifier.setPattern(chartFormat);
									highComp.setFormatSpecifier(specifier);
								}else{
									highComp.setFormatSpecifier(null);
								}
							}else{
								if(affectedExpr != null && affectedExpr.equals(definition)){
									setAxisTooltipFormat(series, chartFormat,
													"float", false);
								}								
							}
						}
					}
				}
			}
		}
		// save changes
		commitChartChanges(extendedItemHandle, copy);

	}

	private static void cleanFormat(ExtendedItemHandle eih)
			throws SemanticException {
		if (eih == null) {
			return;
		}
		// Only the string, date-time and number format properties are cleared. Properties that are
		// not set are left untouched.
		List<String> propNames = new ArrayList<String>();
		propNames.add("stringFormat");
		propNames.add("dateTimeFormat");
		propNames.add("numberFormat");
		Iterator<?> iter = propNames.iterator();
		String propName = null;
		while (iter.hasNext()) {
			propName = (String) iter.next();
			if (eih.getProperty(propName) != null) {
				eih.clearProperty(propName);
			}
		}
	}

	public static void copyRemoveHyperlink(ExtendedItemHandle eih,
			Chart runtimeChart, boolean isCopyHyperlink) throws ExecutionException{
		try{
			// create the copyHyperlink user property if it is missing
			if (eih.getUserPropertyDefnHandle("copyHyperlink") == null){
				UserPropertyDefn userPropertyDefn = new UserPropertyDefn();
				userPropertyDefn.setName("copyHyperlink");
				eih.addUserPropertyDefn(userPropertyDefn);
			}
			eih.setProperty("copyHyperlink", isCopyHyperlink);
			// Chart interactivity is switched on or off together with the flag, so the chart
			// follows the copyHyperlink setting.
			if(runtimeChart!=null && runtimeChart.getInteractivity()!=null){
				runtimeChart.getInteractivity().setEnable(isCopyHyperlink);
			}
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}
}
