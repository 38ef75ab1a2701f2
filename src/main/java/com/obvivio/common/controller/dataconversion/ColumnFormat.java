/*
 * Builds a report format value for a column, either from a data type name and user pattern string
 * or from a schema Format, and exposes it with a type label through the two getters. For numbers,
 * the schema's decimal places, symbol, position, negative style and separator flag are passed to
 * pattern helper classes that produce the pattern.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.controller.dataconversion.util.FormatCurrencyNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatDateTimePattern;
import com.obvivio.common.controller.dataconversion.util.FormatFixedNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatNumberPattern;
import com.obvivio.common.controller.dataconversion.util.FormatPercentNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatScientificNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatStringPattern;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.NumberCategoryChoice;

import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

/**
 * Utility class that creates FORMAT that conforms to iv report.
 * 
 * 
 */
public class ColumnFormat {

	/**
	 * Category and pattern of the first choice, filled only by the Format constructor's date-time
	 * and string branches.
	 */
	String category = null;
	String pattern = null;

	private FormatValue formatValue = null;
	/**
	 * Two decimal places are used when the schema gives none.
	 */
	private int decPlaces = 2;
	private boolean useSep = false;
	private String negativeNumberFormat = null;
	private String symbol = null;
	private String symPos = null;
	private String formatType = null;

	/**
	 * Schema values compared by the Format constructor; before and after become the helpers'
	 * Before and After, and only bracket turns on bracketed negatives.
	 */
	public static final String SYMBOL_POSITION_BEFORE = "before";
	public static final String SYMBOL_POSITION_AFTER = "after";

	public static final String NEGATIVE_NUMBER_FORMAT_HYPHEN = "hyphen";
	public static final String NEGATIVE_NUMBER_FORMAT_BRACKET = "bracket";

	public ColumnFormat(String dataTypeStr, String userFormat) {

		// Type names match ignoring case; an unlisted type leaves both formatValue and formatType
		// null, and a null type name throws NullPointerException.
		if (dataTypeStr.equalsIgnoreCase("date-time")
				|| dataTypeStr.equalsIgnoreCase("date")) {
			formatType = "dateTimeFormat";
			formatValue = new DateTimeFormatValue();
			formatValue
					.setCategory("Custom");

			// Custom is replaced by Unformatted when no user pattern is given, e.g. ("date", "")
			// yields an Unformatted date-time value with no pattern set.
			if (userFormat != null && userFormat.length() > 0) {
				formatValue.setPattern(userFormat);
			} else {
				formatValue
						.setCategory("Unformatted");
			}
		} else if (dataTypeStr.equalsIgnoreCase("decimal")
				|| dataTypeStr.equalsIgnoreCase("float")
				|| dataTypeStr.equalsIgnoreCase("integer")) {
			formatType = "numberFormat";
			formatValue = new NumberFormatValue();
			formatValue
					.setCategory("Custom");

			if (userFormat != null && userFormat.length() > 0)
				formatValue.setPattern(userFormat);
			else
				formatValue
						.setCategory("Unformatted");
		} else if (dataTypeStr.equalsIgnoreCase("string")) {
			formatType = "stringFormat";
			formatValue = new StringFormatValue();
			formatValue
					.setCategory("Custom");

			if (userFormat != null && userFormat.length() > 0)
				formatValue.setPattern(userFormat);
			else
				formatValue
						.setCategory("Unformatted");
		}
	}

	public ColumnFormat(Format format) {
		formatValue = null;

		// date-time format
		if (format.getDateTimeFormat() != null) {
			formatType = "dateTimeFormat";
			// Only the first choice is read; for Unformatted, formatValue stays null though
			// formatType and the category fields are set.
			category = format.getDateTimeFormat().getCategoryChoice(0)
					.getCategory();
			pattern = format.getDateTimeFormat().getCategoryChoice(0)
					.getPattern();

			if (!category
					.equals("Unformatted")) {
				formatValue = new DateTimeFormatValue();
				formatValue.setCategory(category);

				// A Custom empty pattern is stored as null; other categories, and Custom with no
				// pattern, take the pattern FormatDateTimePattern gives for the category.
				if (category.equals("Custom") && pattern != null) {
					if (pattern.equals("")) {
						formatValue.setPattern(null);
					} else {
						formatValue.setPattern(pattern);
					}
				} else {
					formatValue.setPattern(FormatDateTimePattern.getPatternForCategory(category));

				}
			}
		}

		// string format
		else if (format.getStringFormat() != null) {
			formatType = "stringFormat";
			category = format.getStringFormat().getCategoryChoice(0)
					.getCategory();
			pattern = format.getStringFormat().getCategoryChoice(0).getPattern();

			if (!category
					.equals("Unformatted")) {

				formatValue = new StringFormatValue();
				formatValue.setCategory(category);

				// Unlike dates, a Custom string pattern is copied as given, even when empty.
				if (category.equals("Custom") && pattern != null) {
					formatValue.setPattern(pattern);
				} else 
				{
					formatValue.setPattern(FormatStringPattern.getPatternForCategory(category));

				}
			}
		}

		// number format
		else if (format.getNumberFormat() != null) {
			formatType = "numberFormat";
			NumberCategoryChoice ncc = format.getNumberFormat()
					.getNumberCategoryChoice(0);
			// These locals share the fields' names, so the category and pattern fields stay null
			// for number formats.
			String category = ncc.getCategoryChoice().getCategory();
			String pattern = ncc.getCategoryChoice().getPattern();

			if (category
					.equals("Unformatted")) {
				// Unformatted returns with formatValue still null, before any number settings are
				// read.
				return;
			}

			formatValue = new NumberFormatValue();

			if (ncc.getDecimalPlaces() != null)
				decPlaces = Integer.parseInt(ncc.getDecimalPlaces().getValue(0));

			if (ncc.getSymbol() != null) {
				symbol = new String(ncc.getSymbol().getValue(0));
			}

			if (ncc.getSymbolPosition() != null) {
				symPos = new String(ncc.getSymbolPosition().getValue(0));
			}

			if (ncc.getNegativeNumberFormat() != null) {
				negativeNumberFormat = new String(ncc.getNegativeNumberFormat()
						.getValue(0));
			}

			if (ncc.getUseSeparator() == null)
				useSep = false;
			else
				useSep = ncc.getUseSeparator();

			formatValue.setCategory(category);

			// currency format
			if (category
					.equals("Currency")) {
				FormatCurrencyNumPattern fcp = new FormatCurrencyNumPattern(
						"Currency");
				fcp.setDecPlaces(decPlaces);

				if (symbol != null)
					fcp.setSymbol(symbol);

				// A position other than before or after leaves the helper's own default.
				if (symPos != null) {
					if (symPos.equals(SYMBOL_POSITION_BEFORE))
						fcp.setSymPos("Before");
					else if (symPos.equals(SYMBOL_POSITION_AFTER))
						fcp.setSymPos("After");
				}

				// Brackets are used only for the bracket value; hyphen, other values or none mean
				// no brackets.
				if (negativeNumberFormat != null
						&& negativeNumberFormat
								.equals(NEGATIVE_NUMBER_FORMAT_BRACKET)) {
					fcp.setUseBracket(true);
				} else {
					fcp.setUseBracket(false);
				}

				fcp.setUseSep(useSep);
				formatValue.setPattern(fcp.getPattern());
			}

			// fixed format
			else if (category
					.equals("Fixed")) {
				// Fixed takes decimal places, bracket use and separator, but no symbol or
				// position.
				FormatFixedNumPattern ffnp = new FormatFixedNumPattern(
						"Fixed");

				ffnp.setDecPlaces(decPlaces);

				if (negativeNumberFormat != null
						&& negativeNumberFormat
								.equals(NEGATIVE_NUMBER_FORMAT_BRACKET))
					ffnp.setUseBracket(true);
				else
					ffnp.setUseBracket(false);

				ffnp.setUseSep(useSep);
				formatValue.setPattern(ffnp.getPattern());
			}

			// percent format
			else if (category
					.equals("Percent")) {
				// Percent ignores any symbol but applies position like Currency.
				FormatPercentNumPattern fpnp = new FormatPercentNumPattern(
						"Percent");
				fpnp.setDecPlaces(decPlaces);

				if (symPos != null) {
					if (symPos.equals(SYMBOL_POSITION_BEFORE))
						fpnp.setSymPos("Before");
					else if (symPos.equals(SYMBOL_POSITION_AFTER))
						fpnp.setSymPos("After");
				}

				if (negativeNumberFormat != null
						&& negativeNumberFormat
								.equals(NEGATIVE_NUMBER_FORMAT_BRACKET))
					fpnp.setUseBracket(true);
				else
					fpnp.setUseBracket(false);

				fpnp.setUseSep(useSep);
				formatValue.setPattern(fpnp.getPattern());
			}

			// scientific format
			else if (category
					.equals("Scientific")) {
				FormatScientificNumPattern fsnp = new FormatScientificNumPattern(
						"Scientific");
				// Scientific uses only the decimal places.
				fsnp.setDecPlaces(decPlaces);
				formatValue.setPattern(fsnp.getPattern());
			}

			// custom format - user defined pattern
			else if (category.equals("Custom") && pattern != null) {
				formatValue.setPattern(pattern);
			} else {
				FormatNumberPattern fnp = new FormatNumberPattern();
				formatValue.setPattern(fnp.getPattern());
			}
		}
	}

	public String getFormatType() {
		return formatType;
	}

	/**
	 * Null for an Unformatted schema format, an unrecognised type name, or a Format with none of
	 * the three formats set.
	 */
	public FormatValue getFormatValue() {
		return formatValue;
	}

}
