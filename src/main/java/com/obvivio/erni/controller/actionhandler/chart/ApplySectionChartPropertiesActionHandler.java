/*
 * Applies chart properties to a chart at a table section level. prepare runs the base lookup, then
 * reads chart properties and an optional hyperlink flag from the operation's JSON. doExecute hands
 * both, with the whole operation, to the facade.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * ApplySectionChartProperties
 * 
 */
public class ApplySectionChartPropertiesActionHandler extends
		ChartActionHandler {

	/**
	 * Null unless the JSON carries a "UseHyperlink" object, so the facade can tell an unset flag
	 * apart from an explicit true or false.
	 */
	private Boolean useCategoryHyperLink;

	public ApplySectionChartPropertiesActionHandler(IERNIContext context,
			Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "ApplySectionChartProperties";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {

		chartFacade.applySectionChartProperties(this.chartProperties,
				operation, useCategoryHyperLink);

	}

	@Override
	public boolean prepare() throws ExecutionException {

		boolean isprepare = super.prepare();

		if (isprepare) {
			this.chartProperties = operation.getData().getChart();
			String json = operation.getData().getJson();
			// A null JSON string skips the flag. A missing or non-object "UseHyperlink" entry also
			// leaves it unset, because optJSONObject then returns null.
			if (json != null) {
				JSONObject jsonObj = JSONObject.fromObject(json);
				JSONObject hyperLinkJson = jsonObj
						.optJSONObject("UseHyperlink");
				if (hyperLinkJson != null) {
					this.useCategoryHyperLink = CommonUtil.getBoolean(
							hyperLinkJson, "value");
				}
			}
		}

		return isprepare;
	}
}
