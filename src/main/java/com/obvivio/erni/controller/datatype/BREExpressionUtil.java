package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class BREExpressionUtil {
	static final String Value_ColumnBinding_Prefix = "[";
	static final int Value_ColumnBinding_Prefix_Length = "[".length();
	static final String Value_ColumnBinding_Suffix = "]";

	static final String DataSetRow_Prefix = "[DATASET].[";
	static final int DataSetRow_Prefix_Length = "[DATASET].[".length();
	static final String DataSetRow_Suffix = "]";

	static final String Measure_Prefix = "[MEASURE].[";
	static final String Measure_Suffix = "]";

	static final String Value_Parameter_Prefix = "[?";
	static final String Value_Parameter_Suffix = "]";
	static final String Value_Parameter_ValueSuffix = ".value";

	public static final String BRE_Type = "bre";

	static final String BRE_Value_NULL = "javascript{null}";

	/**
	 * Collects the distinct bracketed names in order of first appearance, brackets included.
	 * "[DATASET].[a]" yields the whole "[DATASET].[a]" because its first ']' is skipped once. A
	 * backslash skips two positions.
	 */
	public static List /* <binding> */ getAllBindingNameinExpression(
			String expression) {
		List list = new ArrayList();
		for (int i = 0; i < expression.length(); i++) {
			if (expression.charAt(i) == '\\') {
				// Lets skip the next character.
				i += 2;
			}
			if (expression.substring(i).startsWith(DataSetRow_Prefix)
					|| expression.substring(i).startsWith(
							Value_ColumnBinding_Prefix)) {
				int start = i;
				int end = 0;
				boolean isDatasetRow = false;
				{
					int parseLevel = 0;
					if (expression.substring(i).startsWith(DataSetRow_Prefix))
						isDatasetRow = true;

					for (; i < expression.length(); i++) {
						if (expression.charAt(i) == '\\') {
							// Lets skip the next character.
							i += 2;
						}
						if (isDatasetRow
								&& expression.substring(i).startsWith(
										DataSetRow_Suffix)) {
							i += DataSetRow_Suffix.length();
							if (parseLevel > 0) {
								end = i;
								break;
							} else
								parseLevel++;
						} else if (expression.substring(i).startsWith(
								Value_ColumnBinding_Suffix)) {
							i += Value_ColumnBinding_Suffix.length();
							end = i;
							break;
						}
					}
				}
				String name = expression.substring(start, end);
				if (list.contains(name) == false)
					list.add(name);
			}
		}
		return list;
	}

	public static String expression2BindingName(String expression) {
		expression = expression.trim();
		int start = 0;
		// If there is no '[' at all, indexOf returns -1 and the name is taken from index 0. The
		// last character is always dropped as the closing ']'.
		if (expression.startsWith(Value_ColumnBinding_Prefix)) {
		} else {
			start = expression.indexOf(Value_ColumnBinding_Prefix);
		}
		return unescape(expression.substring(start
				+ Value_ColumnBinding_Prefix.length(), expression.length()
				- Value_ColumnBinding_Suffix.length()));
	}

	public static String bindingName2Expression(String name) {
		return Value_ColumnBinding_Prefix + escape(name)
				+ Value_ColumnBinding_Suffix;
	}

	/**
	 * Quotes are doubled first, so the quotes added around '[', ']' and '?' are not doubled again.
	 * Example: "a[b" becomes "a'['b".
	 */
	private static String escape(String input) {
		return input.replaceAll("\\'", "''").replaceAll("\\[", "'['")
				.replaceAll("\\]", "']'").replaceAll("\\?", "'?'");
	}

	/**
	 * Reverses escape in the opposite order, undoing the bracketed forms before turning '' back
	 * into a single quote.
	 */
	private static String unescape(String input) {
		return input.replaceAll("'\\['", "[").replaceAll("'\\]'", "]")
				.replaceAll("\\'\\?\\'", "?").replaceAll("\\'\\'", "'");
	}

	public static boolean isParameterField(String expression) {
		if (expression == null)
			return false;
		String parameter = expression2Parameter(expression);
		return parameter != null;
	}

	/**
	 * Every ".value" is removed, not only a trailing one. The text is matched literally, so
	 * its '.' matches only a '.'.
	 */
	public static String expression2Parameter(String expression) {
		expression = expression.trim();
		if (expression.startsWith(Value_Parameter_Prefix)) {
			expression = expression.replace(Value_Parameter_ValueSuffix, "");
			if (!expression.endsWith(Value_Parameter_Suffix))
				return null;

			return unescape(expression.substring(
					Value_Parameter_Prefix.length(), expression.length()
							- Value_Parameter_Suffix.length()));
		} else {
			return null;
		}
	}

	public static String parameter2Expression(String name) {
		return Value_Parameter_Prefix + escape(name) + Value_Parameter_Suffix;
	}

	public static String dataField2Expression(String name) {
		return DataSetRow_Prefix + escape(name) + DataSetRow_Suffix;
	}

	public static String createBREMeasureExpr(String aggrExpr) {
		return Measure_Prefix + escape(aggrExpr) + Measure_Suffix;
	}

	// [DATASET].[abc] or dataSetRow["abc"]
	public static String expression2DataField(String expression) {
		// Only the text before the first comma is examined.
		expression = expression.split(",")[0].trim();
		if (expression.indexOf(DataSetRow_Prefix) > -1) {
			return unescape(expression.substring(DataSetRow_Prefix.length(),
					expression.length() - DataSetRow_Suffix.length()));
		} else if (expression.startsWith("dataSetRow[\"")) {
			String str = expression.substring("dataSetRow[\"".length(),
					expression.length() - "\"]".length());
			str = str.replaceAll("\\\\\"", "\"");
			return str;
		}
		return null;
	}

	public static boolean isDataSetRowField(String expression) {
		if (expression == null)
			return false;
		String field = expression2DataField(expression);
		return field != null;
	}

	/**
	 * Never returns false for a non-null expression, because expression2BindingName never returns
	 * null.
	 */
	public static boolean isColumnBindingField(String expression) {
		if (expression == null)
			return false;
		String field = expression2BindingName(expression);
		return field != null;
	}

	/**
	 * Builds the expression of a field used in a filter. For string fields
	 * (field type 12) the operators 20 and 21 become empty / not empty
	 * checks, and unless string filters are case sensitive the field is
	 * wrapped in LOWER(), except for the operators 15 and 16.
	 * 
	 * @param name
	 *            Name of the field.
	 * @param dataType
	 *            Data type of the field.
	 * @param fieldType
	 *            Type of the field.
	 * @param operator
	 *            Filter operator.
	 * @param isDataSetField
	 *            Whether the field is a data set field or a column binding.
	 * @return the field expression
	 */
	public static String bindingName2Expression(String name, String dataType,
			int fieldType, int operator, boolean isDataSetField)
			throws ExecutionException {
		String expr = null;
		if (isDataSetField) {
			expr = BREExpressionUtil.dataField2Expression(name);
		} else {
			expr = BREExpressionUtil.bindingName2Expression(name);
		}
		if (fieldType == 12) {
			if (operator == 20) {
				expr = "IF(ISNULL(" + expr + "), FALSE , LEN(TRIM(" + expr
						+ ")) = 0)";
			} else if (operator == 21) {
				expr = "IF(ISNULL(" + expr + "), FALSE , LEN(TRIM(" + expr
						+ ")) <> 0)";
			} else if (!ERNISessionInfo.getContext()
					.isEnableCaseSensitiveStringFilter()
					&& operator != 15 && operator != 16) {
				expr = "LOWER(" + expr + ")";
			}
		}
		return expr;
	}

	/**
	 * Only the part up to the first ']' is kept. For an IF or LOWER wrapper,
	 * expression2BindingName then finds the first '['.
	 */
	public static String complexExpr2BindingName(String expr)
			throws ExecutionException {
		if (expr.startsWith("[") || expr.startsWith("IF") || expr.startsWith("LOWER(")) {
			expr = expr.split("]")[0].concat("]");
			return BREExpressionUtil.expression2BindingName(expr);
		}

		throw new ExecutionException("Invalid binding expression: " + expr, null);
	}

	public static void getBindingNamesInExpression(String bre,
			Set<String> bindingNames, Set<String> dataSetFields) {
		getBindingNamesInExpression(bre, bindingNames, dataSetFields, null);
	}

	/**
	 * Return binding names in expression. If indexString is not null, the
	 * content that is not binding names will be put into indexString,
	 * interleaved with the binding names in the order they appear.
	 */
	public static void getBindingNamesInExpression(String bre,
			Set<String> bindingNames, Set<String> dataSetFields,
			List<String> indexString) {
		if (bindingNames == null)
			bindingNames = new HashSet<String>();
		if (dataSetFields == null)
			dataSetFields = new HashSet<String>();

		int i = 0;
		// end of the last binding name already put into indexString
		int lastEnd = 0;
		while (i < bre.length()) {
			String field = null;
			boolean isDataSetField = false;
			int start = i;
			int end = i;
			if (bre.substring(i).startsWith(DataSetRow_Prefix)) {
				// Moves i onto the '[' that opens the field name, because extratQuotedString
				// expects the text to start with '['. For a plain binding this moves by zero.
				i += DataSetRow_Prefix_Length - 1;
				isDataSetField = true;
				field = extratQuotedString(bre.substring(i));
				// Adds 2 for the opening and closing brackets. An unclosed bracket makes field
				// null here and raises a NullPointerException.
				end = i + field.length() + 2;
			} else if (bre.substring(i).startsWith(Value_ColumnBinding_Prefix)) {
				i += Value_ColumnBinding_Prefix_Length - 1;
				isDataSetField = false;
				field = extratQuotedString(bre.substring(i));
				end = i + field.length() + 2;
			}
			if (field != null) {
				i += field.length() + 2;
				// The unescaping of \" to " happens after the end position has been computed, so
				// the offsets still refer to the raw text.
				field = field.replaceAll("\\\\\"", "\"");

				if (isDataSetField) {
					dataSetFields.add(field);
				} else {
					bindingNames.add(field);
				}

				if (indexString != null) {
					if (lastEnd < start) {
						indexString.add(bre.substring(lastEnd, start));
					}
					indexString.add(field);
					lastEnd = end;
				}
				continue;
			}
			i++;
		}

		if (indexString != null && lastEnd < bre.length()) {
			indexString.add(bre.substring(lastEnd, bre.length()));
		}

	}

	/**
	 * Returns whatever is inside the brackets, or null if the bracket is not
	 * closed. This function is careful to match a ] with the opening bracket
	 * and skip quoted characters.
	 */
	private static String extratQuotedString(String exprBuff) {
		if (exprBuff.charAt(0) != '[')
			return null;
		for (int i = 1; i < exprBuff.length(); i++) {
			char c = exprBuff.charAt(i); // Skip the starting [
			// A doubled quote is an escaped quote. A quote followed two places later by another
			// quote wraps one character, such as '[' or ']', which is then skipped.
			if (c == '\'') {
				if ((i + 1 < exprBuff.length())
						&& exprBuff.charAt(i + 1) == '\'') {
					i++;
				} else if ((i + 2 < exprBuff.length())
						&& exprBuff.charAt(i + 2) == '\'') {
					i += 2;
				}
			} else if (c == ']') {
				return exprBuff.substring(1, i);
			}
		}
		return null;
	}

	public static boolean isBRENullValue(String bre) {
		if (bre != null)
			return Pattern.compile("javascript\\{\\s*null\\s*\\}").matcher(bre)
					.matches();

		return false;
	}

}
