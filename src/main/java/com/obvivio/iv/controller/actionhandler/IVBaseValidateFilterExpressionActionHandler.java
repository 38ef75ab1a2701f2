/*
 * Checks the condition lines of a filter dialog request and sends the result back to the client as
 * a JSON message update. doExecute checks the main filter first. It checks the filter list only if
 * the main filter passed and a list is present. The first failure's text is kept in
 * validityMessage, where an empty string means valid. getResponse then branches on applyFlag: in
 * apply mode an error raises a warning dialog, while success closes the target dialog and hands
 * off to the subclass's getActionHandler; in check mode the message and a "valid"/"invalid" flag
 * go back to the target dialog.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.FilterExpressionParser.FilterExpressionParser;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.ConditionLineListConvertor;
import com.obvivio.iv.datatype.TableBoundDataColumn;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterList;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.olap.TabularDimensionHandle;
import org.eclipse.birt.report.model.api.olap.TabularMeasureHandle;

public abstract class IVBaseValidateFilterExpressionActionHandler extends
		AbstractQueryModelActionHandler {
	/**
	 * Set from the constructor's fApply; getResponse uses it to choose between apply mode and
	 * check-only mode.
	 */
	protected boolean applyFlag;
	/**
	 * Empty means every checked line passed; otherwise it holds the localized error text of the
	 * first failing line.
	 */
	protected String validityMessage = "";

	@Override
	protected String getActionName() {
		return "ValidateFilterExpression";
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		validityMessage = this.validateFilterExpression(operation.getData()
				.getFilter(), this.getElement());

		// The list is checked only when the main filter passed, so at most one error message is
		// ever reported.
		if (("".equalsIgnoreCase(validityMessage))
				&& (operation.getData().getFilterList() != null))
			validityMessage = this.validateFilterListExpression(operation.getData()
					.getFilterList(), this.getElement());
		try {
			return this.getResponse();
		} catch (JSONException e) {
			throw new IVExecutionException(e);
		}
	}

	protected abstract IIVBoundElement getElement();

	/** constructor **/
	public IVBaseValidateFilterExpressionActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response, boolean fApply)
			throws IVExecutionException {
		super(context, operation, request, response);
		needRender = false;
		this.applyFlag = fApply;
	}
	
	protected abstract IActionHandler getActionHandler() throws IVExecutionException;

	protected IActionHandler getResponse() throws IVExecutionException,
			JSONException {
		// The dialog to update comes from the "target" operand, with the advanced filter dialog id
		// passed as the fallback value.
		String target = IVParameterAccessor.getSoapOperand(
				operation.getOprand(), "target",
				"actuate.dialog.AdvancedFilterDialog");
		Data data = new Data();
		if (applyFlag) {
			// In apply mode an error leaves the dialog open and shows a warning dialog with the
			// pair [message, "invalid"]; returning null means no follow-up handler runs.
			if (!validityMessage.equals("")) {
				JSONObject o = new JSONObject();
				JSONArray ja = new JSONArray();
				ja.add(validityMessage);
				ja.add("invalid");
				o.put("messageList", ja);
				data.setJson(o.toString());
				appendUpdate(response, createUpdateData(
						"actuate.iv.ui.dialog.IVWarningDialog",
						UpdateDataAction.None, data));
				return null;
			}
			// On success the target dialog is closed first, then the subclass handler does the
			// actual apply.
			appendUpdate(response, createUpdateData(target,
					UpdateDataAction.Close, null));
			return getActionHandler();
		} else {
			// Check mode always answers the target dialog; an empty message is replaced by the
			// localized "valid" text and the flag becomes "valid".
			String flag = "invalid";
			if (validityMessage.equals("")) {
				validityMessage = IVResources.getString(
						"com.obvivio.iv.resource.Dialog",
						"advancedFilterDialog.text.messageValid");
				flag = "valid";
			}
			JSONObject o = new JSONObject();
			JSONArray ja = new JSONArray();
			ja.add(validityMessage);
			ja.add(flag);
			o.put("messageList", ja);
			data.setJson(o.toString());
			appendUpdate(response, createUpdateData(target,
					UpdateDataAction.None, data));
			return null;
		}
	}

	private String validateFilterExpression(Filter filter,
			IIVBoundElement element) {
		// Precondition: the filter has at least one condition line list; only the first list's
		// lines are validated.
		assert (filter.getConditionLineList().length > 0);

		ConditionLine cl[] = filter.getConditionLineList()[0].getConditionLine();

		// A filter without condition lines counts as valid.
		if (cl == null)
			return "";

		// use custom binding information bound to the dialog
		BoundDataColumn[] bdcs = null;
		if (operation.getData().getBoundDataColumnList() != null)
			bdcs = operation.getData().getBoundDataColumnList()
					.getBoundDataColumn();

		// Each line is first parsed against its column's data type, then its columns are
		// type-checked; the first failure ends the loop and is returned.
		for (int i = 0; i < cl.length; i++) {
			try {
				// lines whose column has no binding are skipped
				String columnDataType = null;
				// With an element, a line whose row has no column binding is skipped; without one,
				// the type comes from the dialog's bound column at the same index as the line,
				// else the type stays null.
				if (element != null) {
					IIVColumnBinding columnBinding = element
							.getColumnBinding(cl[i].getRow());
					if (columnBinding == null)
						continue;
					columnDataType = columnBinding.getDataType();
				} else if (bdcs != null) {
					columnDataType = bdcs[i].getType();
				}
				FilterExpressionParser parser = new FilterExpressionParser(context.getLocale());
				parser.isValid(cl[i], context.getLocale(), columnDataType);
			} catch (IVExecutionException e) {
				String error = IVResources.getString(
						"com.obvivio.iv.resource.Dialog",
						"ValueValidator.Error.LineNumber") + " " + e.getMessage();
				// Example: a parse error on the third line (i = 2) puts "3" wherever
				// "LineNumberVariable" appears in the localized prefix.
				return error.replaceAll("LineNumberVariable", Integer
						.toString(i + 1));
			}

			try {
				// Both the line's own column and every column used as an operand must pass this
				// check; its message is returned without a line number.
				ValueValidator.validateColumnTypeForFilter(getElement(),
						cl[i].getRow());

				FilterOperand[] fos = cl[i].getFilterOperand();
				if (fos != null) {
					for (FilterOperand filterOperand : fos) {
						BoundDataColumn bdc = filterOperand.getDataField();
						if (bdc != null)
							ValueValidator.validateColumnTypeForFilter(
									getElement(), bdc.getName());
					}
				}
			} catch (IVExecutionException e) {
				return e.getMessage();
			}
		}

		return "";
	}

	private String validateFilterListExpression(FilterList filterList,
			IIVBoundElement element) {
		if (filterList == null)
			return "";

		Filter filters[] = filterList.getFilter();
		if (filters == null)
			return "";

		// use custom binding information bound to the dialog
		BoundDataColumn[] bdcs = null;
		if (operation.getData().getBoundDataColumnList() != null)
			bdcs = operation.getData().getBoundDataColumnList()
					.getBoundDataColumn();

		for (int i = 0; i < filters.length; i++) {
			Filter filter = filters[i];
			ConditionLine cl[] = null;
			// Filters with no condition list, or whose first list has no lines, are skipped.
			if (filter.getConditionLineList() != null
					&& filter.getConditionLineList().length > 0)
				cl = filter.getConditionLineList()[0].getConditionLine();

			if (cl == null || cl.length <= 0)
				continue;

			// Uses the same type lookup and parse as validateFilterExpression, but without the
			// column-type checks.
			for (int j = 0; j < cl.length; j++) {
				try {
					String columnDataType = null;
					if (element != null) {
						IIVColumnBinding columnBinding = element
								.getColumnBinding(cl[j].getRow());
						if (columnBinding == null)
							continue;
						columnDataType = columnBinding.getDataType();
					} else if (bdcs != null) {
						columnDataType = bdcs[j].getType();
					}
					FilterExpressionParser parser = new FilterExpressionParser(context.getLocale());
					parser.isValid(cl[j], context.getLocale(), columnDataType);
				} catch (IVExecutionException e) {
					String error = IVResources.getString(
							"com.obvivio.iv.resource.Dialog",
							"ValueValidator.Error.LineNumber")
							+ " " + e.getMessage();
					// The number substituted here is the filter's position (i + 1), not the
					// line's; e.g. any failing line in the second filter reports 2.
					return error.replaceAll("LineNumberVariable",
							Integer.toString(i + 1));
				}
			}
		}
		return "";
	}

	/**
	 * return the data type corresponding to a cube column.
	 */
	public String getCubeDataType(IIVCube cube, String key) {
		// A key with exactly one slash is read as dimension/level, so "Time/Year" looks up level
		// Year in dimension Time's default hierarchy; any other key is looked up as a measure
		// name. An empty string means no tabular match.
		String tokens[] = key.split("/");
		if (tokens.length == 2) {
			DimensionHandle dimHandle = cube.getCubeHandle().getDimension(
					tokens[0]);
			if (dimHandle != null
					&& dimHandle instanceof TabularDimensionHandle) {
				LevelHandle paramLevel = ((TabularDimensionHandle) dimHandle)
						.getDefaultHierarchy().getLevel(tokens[1]);
				if (paramLevel != null)
					return paramLevel.getDataType();
			}
		} else {
			MeasureHandle measure = cube.getCubeHandle().getMeasure(key);
			if ((measure != null) && (measure instanceof TabularMeasureHandle)) {
				return measure.getDataType();
			}
		}
		return "";
	}

	protected FilterCondition getFilterCondition(ConditionLine[] cds,
			BoundDataColumnList bdcl, boolean isDisabled)
			throws IVExecutionException {

		// Each SOAP bound column is copied into a TableBoundDataColumn keyed by name; if two share
		// a name, the later one wins.
		BoundDataColumn[] soapBDCs = bdcl.getBoundDataColumn();
		Map<String, TableBoundDataColumn> bindings = new HashMap<String, TableBoundDataColumn>();
		for (BoundDataColumn b : soapBDCs) {
			TableBoundDataColumn tb = new TableBoundDataColumn();
			tb.setDisplayName(b.getDisplayName());
			tb.setExpression(b.getExpression());
			tb.setName(b.getName());
			tb.setPattern(b.getPattern());
			tb.setType(b.getType());
			bindings.put(b.getName(), tb);
		}
		return ConditionLineListConvertor.to(cds, bindings, context.getLocale(),
				isDisabled, false);
	}
}
