/*
 * Applies chart properties to a header chart identified by the operation's target instance id.
 * prepare stores the chart properties and, when the JSON data has a "UseHyperlink" object, its
 * "value" flag. doExecute reads an optional chartCategory operand and passes these values to the
 * chart facade.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * ApplyHeaderChartProperties
 * 
 */
public class ApplyHeaderChartPropertiesActionHandler extends
		ChartActionHandler {

	/**
	 * Stays null unless prepare finds a "UseHyperlink" object, and is passed to the facade as is.
	 */
	private Boolean useCategoryHyperLink = null;

	public ApplyHeaderChartPropertiesActionHandler(IERNIContext context,
			Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "ApplyHeaderChartProperties";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {

		// Used when the operand array is null or has no operand named chartCategory.
		String chartCategory = "chart";
		Oprand[] oprands = operation.getOprand();
		if (oprands != null) {
			for (Oprand op : oprands) {
				if (op.getName().equals("chartCategory")) {
					chartCategory = op.getValue();
					// Only the first matching operand counts.
					break;
				}

			}
		}

		// The target id is a serialized instance id, and only its component part is sent to the
		// facade.
		long id = InstanceID.parse(operation.getTarget().getId())
				.getComponentID();
		chartFacade.applyHeaderChartProperties(this.chartProperties, id,
				chartCategory, useCategoryHyperLink);

	}

	@Override
	public boolean prepare() throws ExecutionException {

		boolean isprepare = super.prepare();

		if (isprepare) {
			this.chartProperties = operation.getData().getChart();
			String json = operation.getData().getJson();
			// Without JSON data, useCategoryHyperLink keeps its current value.
			if (json != null) {
				JSONObject jsonObj = JSONObject.fromObject(json);
				JSONObject hyperLinkJson = jsonObj.optJSONObject("UseHyperlink");
				if (hyperLinkJson != null) {
					this.useCategoryHyperLink = CommonUtil.getBoolean(
							hyperLinkJson, "value");
				}
			}
		}

		return isprepare;
	}
}
