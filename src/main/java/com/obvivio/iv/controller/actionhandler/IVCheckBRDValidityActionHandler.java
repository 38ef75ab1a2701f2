package com.obvivio.iv.controller.actionhandler;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * Asks the server to validate a computed-column expression and returns isValid and parserError as
 * JSON to the target dialog.
 */
public class IVCheckBRDValidityActionHandler extends
		AbstractQueryModelActionHandler {

	public IVCheckBRDValidityActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
		needRender = false;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {

		// Send the expression to validate on the server side
		BRDExpression brdExpressionInput = new BRDExpression();
		String label = getJsonData("label");
		brdExpressionInput.setBindingName(label);
		String expression = getJsonData("expression");
		brdExpressionInput.setExpression(expression);

		// Make the call to the server to parse the expression
		BRDExpression brdExpressionOutput = tableFacade
				.validateBRDExpression(brdExpressionInput);

		// Check the result
		Boolean isValid = brdExpressionOutput.getIsValid();
		// A null verdict from the server skips the data type check and is passed into the JSON
		// unchanged.
		if (isValid != null) {
			if (isValid) {
				// Since the BRDExpressionObject went OK, also make sure
				// that the expression matches the datatype of the
				// computed column that we are trying to update.
				isDataTypeMatch(brdExpressionOutput);
			}
		}

		Data data = new Data();

		try {
			JSONObject jsonData = new JSONObject();
			JSONObject jsonBrdExpressionObject = makeJsonBrdExpression(brdExpressionOutput);
			jsonData.put("BRDExpression", jsonBrdExpressionObject);
			data.setJson(jsonData.toString());
		} catch (JSONException e) {
			throw new IVExecutionException(e);
		}

		// No dialog update when no target is given
		String target = getJsonData("target");
		if (target != null)
			appendUpdate(response,
					createUpdateData(target, UpdateDataAction.None, data));

		return null;
	}

	@Override
	protected String getActionName() {
		return "CheckBRDValidity";
	}

	/**
	 * A mismatch does not throw. It marks the output invalid and sets a localized parser error
	 * naming both types. This method throws only when the expression's type cannot be derived.
	 */
	protected void isDataTypeMatch(BRDExpression brdExpressionOutput)
			throws IVExecutionException {

		// Check that the BRD expression input result type matches our original
		// computed column type.

		String exp = brdExpressionOutput.getExpression();
		String datatype;
		try {
			datatype = tableFacade.getBirtExpressionParser().getDataType(exp);
		} catch (BirtExpressionParseException e) {
			throw new IVExecutionException(e);
		}
		// "number" and "decimal" (in any case) are normalized to "float" so they fall into the
		// numeric group in matchingDataTypes.
		if ("number".equals(datatype))
			datatype = "float";
		if ("decimal".equalsIgnoreCase(datatype))
			datatype = "float";

		String columnId = IVParameterAccessor.getSoapOperand(
				operation.getOprand(), "columniid");
		// only an existing computed column has a data type to compare against
		boolean isComputedColumn = tableFacade.isComputedColumn(columnId);
		if (isComputedColumn) {
			String expectedDatatype = tableFacade.getColumnDataType(columnId);
			if (matchingDataTypes(expectedDatatype, datatype)) {
				// The data types are matching
			} else {
				brdExpressionOutput.setIsValid(false);
				String errorMsg = IVResources.getFormattedString(
						"com.obvivio.iv.resource.Dialog",
						"calculationDialog.notMatchingDataTypes",
						new String[] { expectedDatatype, datatype });
				brdExpressionOutput.setParserError(errorMsg);
			}
		}
	}

	private JSONObject makeJsonBrdExpression(
			BRDExpression brdExpressionOutput) throws JSONException {

		JSONObject jsonBrdExpressionObject = new JSONObject();
		jsonBrdExpressionObject.put("isValid",
				brdExpressionOutput.getIsValid());
		jsonBrdExpressionObject.put("parserError",
				brdExpressionOutput.getParserError());
		return jsonBrdExpressionObject;
	}

	/**
	 * Any of float, decimal and integer on both sides count as a match, so an integer column
	 * accepts a float expression. All other types are compared case-insensitively.
	 */
	private boolean matchingDataTypes(String expectedDatatype, String datatype) {
		if ((expectedDatatype.equals("float")
				|| expectedDatatype.equals("decimal") || expectedDatatype
					.equals("integer"))
				&& (datatype.equals("float") || datatype.equals("decimal")
						|| datatype.equals("integer")))
			return true;
		else
			return expectedDatatype.equalsIgnoreCase(datatype);
	}

}
