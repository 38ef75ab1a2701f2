package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;

/**
 * Action Handler for InteractiveViewer SOAP API <code>InsertComputedColumn</code>.
 * 
 */
public class IVInsertComputedColumnActionHandler extends AbstractUpdateModelActionHandler {

	/**
	 * Constructs the <code>IVInsertComputedColumnActionHandler</code> object
	 * specified interactive viewer context, <code>Operation</code> object,
	 * <code>GetUpdatedObjects</code> object and result of update report design
	 * state <code>GetUpdatedObjectsResponse</code> object.
	 * 
	 * @param context
	 *            Interactive viewer context
	 * @param operation
	 *            <code>Operation</code> object need to execute
	 * @param updatedObjects
	 *            <code>GetUpdatedObjects</code> object of updated report design
	 *            state
	 * @param updateResponse
	 *            Result of update report design state
	 *            <code>GetUpdatedObjectsResponse</code> object
	 * @throws IVExecutionException
	 *             if specified operation is invalid or action handler cannot
	 *             relate to it
	 */
	public IVInsertComputedColumnActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects updatedObjects, GetUpdatedObjectsResponse updateResponse) throws IVExecutionException {
		super(context, operation, updatedObjects, updateResponse);
	}

	/**
	 * Performs the action in IV and sets the updated state of report design to
	 * <code>GetUpdatedObjectsResponse</code>.
	 * 
	 * @return <code>null</code>
	 */
	protected IActionHandler doExecute() throws IVExecutionException {
		String data = operation.getData().getJson();
		// With no JSON data this returns without any update and without a rerun.
		if (data == null)
			return null;

		JSONObject calculationProperties = JSONObject.fromObject(data);
		// Get the operand
		String function = null;
		List functionArguments = null;
		String expression = null;
		String name = null;
		String columnIID = IVParameterAccessor.getSoapOperand(operation.getOprand(), "columniid");

		if (calculationProperties.containsKey("expression"))
			expression = calculationProperties.getString("expression"); // it may
		// be replaced
		// in the
		// following
		// code
		if (calculationProperties.containsKey("label")) {
			name = calculationProperties.getString("label");
		}

		if (calculationProperties.containsKey("function")) {
			function = calculationProperties.getString("function");
		}

		if (calculationProperties.containsKey("arguments")) {
			functionArguments = getFunctionArguments(calculationProperties.getJSONArray("arguments"));
		}

		// A function takes precedence over a plain expression: createExpression either fills the
		// expression template or builds "function(args)". It returns null when any argument is an
		// aggregation, which sends control to the aggregation branch below.
		if (function != null) {
			expression = createExpression(function, functionArguments, expression);
		}

		if (expression != null) {
			// if use expression
			Data dataHolder = new Data();

			BRDExpression brdExpression = new BRDExpression();
			brdExpression.setExpression(expression);
			brdExpression.setBindingName(name);
			BRDExpression result = tableFacade.validateBRDExpression(brdExpression);

			// A valid expression is written back into the properties, so the stored JSON holds the
			// final expression. The new column goes at the index of the column named by
			// "columniid", with the label used as both name and display name.
			if (result.getIsValid()) {
				calculationProperties.put("expression", expression);
				ivTable.insertCalculatedColumn(ivTable.getColumnByIId(columnIID).getIndex(), name, name,
						calculationProperties.toString(), context.getLocale());
			} else {
				// When the expression is invalid the parser error is reported, no render happens,
				// and the dialog is left open.
				handleError(dataHolder, result.getParserError());
				needRender = false;
				return null;
			}
		} else {
			// Arguments carrying an "aggregationType" become named aggregation arguments evaluated
			// as "bre" expressions. The value of the last argument without one becomes the plain
			// argument, and a blank value counts as none.
			if (function != null && functionArguments != null) {
				// if use aggregation functions
				List functionArgumentList = new ArrayList();
				String arg = null;
				AggregationArgument functionArgument = null;
				if (functionArguments.size() > 0) {
					Iterator it = functionArguments.iterator();
					while (it.hasNext()) {
						functionArgument = new AggregationArgument();
						Map argument = (Map) it.next();
						String value = (String) argument.get("value");
						String aggregationName = (String) argument.get("aggregationType");
						if (aggregationName != null) {

							functionArgument.setName(aggregationName);
							Expression aggregationExpr = new Expression(value, "bre");
							functionArgument.setProperty("value", aggregationExpr);
							functionArgumentList.add(functionArgument);
						} else {
							arg = value;
						}
					}

					if (arg != null && arg.trim().length() <= 0) {
						arg = null;
					}
				}

				ivTable.insertCalculatedColumn(ivTable.getColumnByIId(columnIID).getIndex(), name, name, data, function,
						functionArgumentList, arg, context.getLocale());
			}
		}

		// Closing the dialog and requesting a rerun also happen when neither branch inserted a
		// column.
		appendUpdate(response,
				createUpdateData("actuate.dialog.CalculationDialog", UpdateDataAction.Close, (Data) null));
		needRerun = true;

		return null;
	}

	/**
	 * Gets the function arguments from given JSON array.
	 * 
	 * @param functionArgumentsJSONArray
	 *            JSON array of function arguments
	 * @return List object contains function arguments
	 */
	private List getFunctionArguments(JSONArray functionArgumentsJSONArray) {
		List ret = new ArrayList();
		for (int a = 0; a < functionArgumentsJSONArray.size(); a++) {
			Map argument = new HashMap();
			JSONObject argumentJSONObj = functionArgumentsJSONArray.getJSONObject(a);
			Set keys = argumentJSONObj.keySet();
			Iterator keysIter = keys.iterator();
			while (keysIter.hasNext()) {
				String key = (String) keysIter.next();
				// Every value is read as a string, so argument maps hold only String values.
				String value = argumentJSONObj.getString(key);
				argument.put(key, value);
			}
			ret.add(argument);
		}
		return ret;
	}

	/**
	 * Creates expression by using given JSON array arguments, function and
	 * expression.
	 * 
	 * @param function
	 *            function used in expression
	 * @param arguments
	 *            list object contains arguments
	 * @param expression
	 *            expression need be created
	 * @return Created expression
	 */
	private String createExpression(String function, List arguments, String expression) {
		String ret = null;
		if (expression != null && arguments != null) {
			// if expression template is included
			// note that expession template is supported only for the
			// non-aggregated function
			ret = expression;
			for (int a = 0; a < arguments.size(); a++) {
				Map argument = (Map) arguments.get(a);
				if ((String) argument.get("aggregationType") != null) {
					return null;
				}
				// Placeholder {a} is replaced by argument a. A "$" in the value is escaped so
				// replaceAll does not treat it as a group reference; for example with "{0}+1" and
				// value "x", the result is "x+1". A missing "value" would throw.
				ret = ret.replaceAll("\\{" + a + "\\}", ((String) argument.get("value")).replaceAll("\\$", "\\\\\\$"));
			}
		} else {
			// build-in function
			StringBuffer sb = new StringBuffer();
			String argSeperator = "";

			sb.append(function);
			sb.append("(");
			if (arguments != null) {
				Iterator it = arguments.iterator();
				while (it.hasNext()) {
					Map argument = (Map) it.next();
					if ((String) argument.get("aggregationType") != null) {
						return null;
					}
					String value = (String) argument.get("value");
					// Empty or missing values are skipped without leaving a separator, so values
					// "a", "" and "b" with function f give "f(a,b)".
					if (value != null && value.length() > 0) {
						sb.append(argSeperator);
						sb.append(value);
						argSeperator = ",";
					}
				}
			}
			sb.append(")");
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * Returns the name of InsertComputedColumn action.
	 * 
	 * @return Name of InsertComputedColumn action
	 */
	protected String getActionName() {
		return "InsertComputedColumn";
	}
}
