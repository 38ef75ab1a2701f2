/*
 * Turns a column's format description into a BIRT format value plus a type tag that callers read
 * through getFormatType and getFormatValue. The description comes either as a raw type, pattern
 * and category triple or as a schema Format object. For boolean formats no format value is built;
 * instead the true and false display texts are kept, and getBooleanMapRule turns them into map
 * rules. The format value stays null for an unrecognised raw type, for string or number formats
 * whose category is Unformatted, for boolean formats, and when the Format object holds none of the
 * four kinds.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.common.controller.dataconversion.util.FormatCurrencyNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatDateTimePattern;
import com.obvivio.common.controller.dataconversion.util.FormatFixedNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatNumberPattern;
import com.obvivio.common.controller.dataconversion.util.FormatPercentNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatScientificNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatStringPattern;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.NumberCategoryChoice;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

public class ColumnFormat
{
	/**
	 * Filled only by the second constructor's date-time and string branches; the number branch
	 * reads into locals of the same names, so these stay null for numbers.
	 */
	String category = null;
	String pattern = null;
	/**
	 * Default of two decimal places, kept when the number format gives no decimal-places value.
	 */
	private int decPlaces = 2;
	private boolean useSep = false;
	private String negativeNumberFormat = null;
	private String symbol = null;
	private String symPos = null;
	private String formatType = null;
	private FormatValue formatValue = null;
	private String ifTrue = null;
	private String ifFalse = null;
	public static final String SYMBOL_POSITION_BEFORE = "before";
	public static final String SYMBOL_POSITION_AFTER = "after";
	public static final String NEGATIVE_NUMBER_FORMAT_HYPHEN = "hyphen";
	public static final String NEGATIVE_NUMBER_FORMAT_BRACKET = "bracket";

	/**
	 * The type is compared case-insensitively and must not be null, since equalsIgnoreCase is
	 * called on it; a type outside the listed ones leaves formatType and formatValue null. A null
	 * or empty category becomes Custom, and the three branches differ only in the value class and
	 * type tag.
	 */
	public ColumnFormat(String type, String pattern, String category)
	{
		if (type.equalsIgnoreCase("date-time"))
		{
			this.formatType = "dateTimeFormat";
			this.formatValue = new DateTimeFormatValue();
			if ((category != null) && (category.length() > 0)) {
				this.formatValue.setCategory(category);
			}
			else {
				this.formatValue.setCategory("Custom");
			}
			if ((pattern != null) && (pattern.length() > 0)) {
				this.formatValue.setPattern(pattern);
			}
			else {
				// This runs after the category was set, so an empty pattern overrides any given
				// category; for example ("integer", "", "Fixed") ends with category Unformatted
				// and no pattern.
				this.formatValue.setCategory("Unformatted");
			}
		}
		else if ((type.equalsIgnoreCase("decimal")) || (type.equalsIgnoreCase("float")) || (type.equalsIgnoreCase("integer")))
		{
			this.formatType = "numberFormat";
			this.formatValue = new NumberFormatValue();
			if ((category != null) && (category.length() > 0)) {
				this.formatValue.setCategory(category);
			}
			else {
				this.formatValue.setCategory("Custom");
			}
			if ((pattern != null) && (pattern.length() > 0)) {
				this.formatValue.setPattern(pattern);
			}
			else {
				this.formatValue.setCategory("Unformatted");
			}
		}
		else if (type.equalsIgnoreCase("string"))
		{
			this.formatType = "stringFormat";
			this.formatValue = new StringFormatValue();
			if ((category != null) && (category.length() > 0)) {
				this.formatValue.setCategory(category);
			}
			else {
				this.formatValue.setCategory("Custom");
			}
			if ((pattern != null) && (pattern.length() > 0)) {
				this.formatValue.setPattern(pattern);
			}
			else {
				this.formatValue.setCategory("Unformatted");
			}
		}
	}

	/**
	 * The Format's sub-formats are checked in the order date-time, string, number, boolean, and
	 * only the first non-null one is used. Within it only the choice at index 0 is read, and its
	 * category must be non-null because equals is called on it.
	 */
	public ColumnFormat(Format aFormat)
	{
		this.formatValue = null;
		Object numPattern = null;
		if (aFormat.getDateTimeFormat() != null)
		{
			this.formatType = "dateTimeFormat";
			this.category = aFormat.getDateTimeFormat().getCategoryChoice(0).getCategory();
			this.pattern = aFormat.getDateTimeFormat().getCategoryChoice(0).getPattern();

			this.formatValue = new DateTimeFormatValue();
			// Unlike the string and number branches, an Unformatted date-time still gets a format
			// value, carrying only the category.
			if (!this.category.equals("Unformatted"))
			{
				this.formatValue.setCategory(this.category);
				// Custom with an empty pattern stores a null pattern, while Custom with a null
				// pattern falls to the else branch and takes the pattern FormatDateTimePattern
				// gives for Custom.
				if ((this.category.equals("Custom")) && (this.pattern != null))
				{
					if (this.pattern.equals("")) {
						this.formatValue.setPattern(null);
					}
					else {
						this.formatValue.setPattern(this.pattern);
					}
				}
				else {
					this.formatValue.setPattern(FormatDateTimePattern.getPatternForCategory(this.category));
				}
			}
			else {
				this.formatValue.setCategory(this.category);
			}
		}
		else if (aFormat.getStringFormat() != null)
		{
			this.formatType = "stringFormat";
			this.category = aFormat.getStringFormat().getCategoryChoice(0).getCategory();
			this.pattern = aFormat.getStringFormat().getCategoryChoice(0).getPattern();

			// Returning here leaves formatType set but formatValue null.
			if (this.category.equals("Unformatted")) {
				return;
			}
			this.formatValue = new StringFormatValue();
			this.formatValue.setCategory(this.category);
			if ((this.category.equals("Custom")) && (this.pattern != null))
				this.formatValue.setPattern(this.pattern);
			else {
				this.formatValue.setPattern(FormatStringPattern.getPatternForCategory(this.category));
			}
		}
		else if (aFormat.getNumberFormat() != null)
		{
			this.formatType = "numberFormat";

			NumberCategoryChoice ncc = aFormat.getNumberFormat().getNumberCategoryChoice(0);
			String category = ncc.getCategoryChoice().getCategory();
			String pattern = ncc.getCategoryChoice().getPattern();

			if (category.equals("Unformatted")) {
				return;
			}
			this.formatValue = new NumberFormatValue();
			if (ncc.getDecimalPlaces() != null) {
				// The first decimal-places value is parsed as an int; a non-numeric string throws
				// NumberFormatException out of the constructor.
				this.decPlaces = Integer.parseInt(ncc.getDecimalPlaces().getValue(0));
			}
			if (ncc.getSymbol() != null) {
				this.symbol = ncc.getSymbol().getValue(0);
			}
			if (ncc.getSymbolPosition() != null) {
				this.symPos = ncc.getSymbolPosition().getValue(0);
			}
			if (ncc.getNegativeNumberFormat() != null) {
				this.negativeNumberFormat = ncc.getNegativeNumberFormat().getValue(0);
			}
			if (ncc.getUseSeparator() == null)
				this.useSep = false;
			else {
				this.useSep = ncc.getUseSeparator().booleanValue();
			}
			this.formatValue.setCategory(category);

			// Each named category feeds the collected settings into its own pattern builder and
			// stores the builder's pattern. The schema's lowercase values are translated into the
			// builder's capitalised ones.
			if (category.equals("Currency"))
			{
				numPattern = new FormatCurrencyNumPattern("Currency");
				((FormatCurrencyNumPattern)numPattern).setDecPlaces(this.decPlaces);
				if (this.symbol != null) {
					((FormatCurrencyNumPattern)numPattern).setSymbol(this.symbol);
				}
				// A symbol position other than before or after, or none at all, leaves the
				// builder's own default position.
				if (this.symPos != null)
				{
					if (this.symPos.equals("before")) {
						((FormatCurrencyNumPattern)numPattern).setSymPos("Before");
					}
					else if (this.symPos.equals("after")) {
						((FormatCurrencyNumPattern)numPattern).setSymPos("After");
					}
				}
				// Only the value bracket turns brackets on; hyphen, any other value or a missing
				// value turns them off.
				if ((this.negativeNumberFormat != null) && (this.negativeNumberFormat.equals("bracket")))
					((FormatCurrencyNumPattern)numPattern).setUseBracket(true);
				else {
					((FormatCurrencyNumPattern)numPattern).setUseBracket(false);
				}

				((FormatCurrencyNumPattern)numPattern).setUseSep(this.useSep);

				this.formatValue.setPattern(((FormatCurrencyNumPattern)numPattern).getPattern());
			}
			else if (category.equals("Fixed"))
			{
				numPattern = new FormatFixedNumPattern("Fixed");
				((FormatFixedNumPattern)numPattern).setDecPlaces(this.decPlaces);
				if ((this.negativeNumberFormat != null) && (this.negativeNumberFormat.equals("bracket")))
					((FormatFixedNumPattern)numPattern).setUseBracket(true);
				else {
					((FormatFixedNumPattern)numPattern).setUseBracket(false);
				}

				((FormatFixedNumPattern)numPattern).setUseSep(this.useSep);

				this.formatValue.setPattern(((FormatFixedNumPattern)numPattern).getPattern());
			}
			else if (category.equals("Percent"))
			{
				numPattern = new FormatPercentNumPattern("Percent");
				((FormatPercentNumPattern)numPattern).setDecPlaces(this.decPlaces);
				if (this.symPos != null)
				{
					if (this.symPos.equals("before")) {
						((FormatPercentNumPattern)numPattern).setSymPos("Before");
					}
					else if (this.symPos.equals("after")) {
						((FormatPercentNumPattern)numPattern).setSymPos("After");
					}
				}
				if ((this.negativeNumberFormat != null) && (this.negativeNumberFormat.equals("bracket")))
					((FormatPercentNumPattern)numPattern).setUseBracket(true);
				else {
					((FormatPercentNumPattern)numPattern).setUseBracket(false);
				}
				((FormatPercentNumPattern)numPattern).setUseSep(this.useSep);

				this.formatValue.setPattern(((FormatPercentNumPattern)numPattern).getPattern());
			}
			else if (category.equals("Scientific"))
			{
				// Scientific uses only the decimal places; the symbol, separator and
				// negative-number settings are ignored.
				numPattern = new FormatScientificNumPattern("Scientific");
				((FormatScientificNumPattern)numPattern).setDecPlaces(this.decPlaces);
				this.formatValue.setPattern(((FormatScientificNumPattern)numPattern).getPattern());
			}
			else if ((category.equals("Custom")) && (pattern != null))
			{
				this.formatValue.setPattern(pattern);
			}
			else
			{
				// Any other category string, including Custom without a pattern, gets the plain
				// FormatNumberPattern pattern, and the decimal places and separator read above are
				// not applied.
				numPattern = new FormatNumberPattern();
				this.formatValue.setPattern(((FormatNumberPattern)numPattern).getPattern());
			}
		}
		else if (aFormat.getBooleanFormat() != null)
		{
			// For booleans formatValue remains null, so callers use getBooleanMapRule instead of
			// getFormatValue.
			this.formatType = "boolean";
			CategoryChoiceList cclBoolean = aFormat.getBooleanFormat();
			// Only the first two choices are examined, each matched on a true or false category
			// regardless of case; other categories are ignored. If both choices say true, the
			// second one's pattern wins.
			if (cclBoolean.getCategoryChoice().length > 0)
			{
				CategoryChoice cc = cclBoolean.getCategoryChoice()[0];
				if (cc.getCategory().equalsIgnoreCase("true"))
					this.ifTrue = cc.getPattern();
				else if (cc.getCategory().equalsIgnoreCase("false")) {
					this.ifFalse = cc.getPattern();
				}
				if (cclBoolean.getCategoryChoice().length > 1)
				{
					cc = cclBoolean.getCategoryChoice()[1];
					if (cc.getCategory().equalsIgnoreCase("true"))
						this.ifTrue = cc.getPattern();
					else if (cc.getCategory().equalsIgnoreCase("false"))
						this.ifFalse = cc.getPattern();
				}
			}
		}
	}

	/**
	 * Builds at most two equality rules that test the given expression against the strings true
	 * and false and show the stored text, with the true rule first. The result is an empty array
	 * when neither text is set, as for every non-boolean format.
	 */
	public MapRule[] getBooleanMapRule(String expression)
	{
		MapRule mr = null;
		List mapRuleList = new ArrayList();
		if (this.ifTrue != null)
		{
			mr = StructureFactory.createMapRule();
			mr.setOperator("eq");
			mr.setTestExpression(expression);
			mr.setValue1("true");
			mr.setDisplay(this.ifTrue);
			mapRuleList.add(mr);
		}
		if (this.ifFalse != null)
		{
			mr = StructureFactory.createMapRule();
			mr.setOperator("eq");
			mr.setTestExpression(expression);
			mr.setValue1("false");
			mr.setDisplay(this.ifFalse);
			mapRuleList.add(mr);
		}

		// Passing a typed zero-length array makes toArray return a MapRule array, so the cast
		// holds.
		return (MapRule[])mapRuleList.toArray(new MapRule[0]);
	}

	public String getFormatType()
	{
		return this.formatType;
	}

	/**
	 * May return null in the cases listed for the constructors, so callers must check before use.
	 */
	public FormatValue getFormatValue() {
		return this.formatValue;
	}
}
