/*
 * Pairs a condition with a font effect to represent one conditional formatting rule, and converts
 * it between the schema FormatRule and a BIRT highlight rule. getColumnFormatRule and fromBirt
 * build instances from either side, resolving the condition against the caller's
 * label-to-column-index map. toERNI and getHighlightRule write each side back out.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FormatRule;

import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.FontHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;

public class ColumnFormatRule
{
	private ConditionClause condition;
	private Font effect;

	public static ColumnFormatRule getColumnFormatRule(Map resultSetLabelToColumnIndexMap, DesignElementHandle rootHandle, FormatRule formatRule, Locale locale)
			throws ExecutionException
	{
		// ConditionClause resolves the schema condition against the label-to-index map and
		// rootHandle; any ExecutionException it throws passes straight to the caller.
		ConditionClause condition = ConditionClause.filterClause2ConditionClause(resultSetLabelToColumnIndexMap, rootHandle, formatRule.getCondition(), locale);
		Font effect = formatRule.getEffect();
		return new ColumnFormatRule(condition, effect);
	}

	public static ColumnFormatRule fromBirt(Map resultSetLabelToColumnIndexMap, HighlightRuleHandle rule, Locale locale) throws ExecutionException
	{
		ConditionClause condition = BirtFilterCondition.highlightRule2Conditionlause(resultSetLabelToColumnIndexMap, rule, locale);
		return new ColumnFormatRule(condition, getERNIFont(rule));
	}

	/**
	 * Copies only the first font family, the size only when it is explicitly set, and each colour
	 * only when its CSS value is non-empty. Italic, bold and underline always get an explicit true
	 * or false, so a Font read from BIRT never leaves them null.
	 */
	private static Font getERNIFont(HighlightRuleHandle in)
	{
		Font ret = new Font();

		if (in.getFontFamilyHandle() != null)
		{
			FontHandle font = in.getFontFamilyHandle();
			if ((font.getFontFamilies() != null) && (font.getFontFamilies().length > 0))
			{
				ret.setFamily(font.getFontFamilies()[0]);
			}
		}
		if ((in.getFontSize() != null) && (in.getFontSize().isSet()))
		{
			ret.setSize(in.getFontSize().getStringValue());
		}
		if (in.getColor() != null)
		{
			String str = in.getColor().getCssValue();
			if ((str != null) && (str.length() > 0))
			{
				ret.setColor(str);
			}
		}
		if (in.getBackgroundColor() != null)
		{
			String str = in.getBackgroundColor().getCssValue();
			if ((str != null) && (str.length() > 0))
			{
				ret.setBackgroundColor(str);
			}
		}
		if ((in.getFontStyle() != null) && (in.getFontStyle().equalsIgnoreCase("italic")))
		{
			ret.setItalic(Boolean.valueOf(true));
		}
		else
		{
			ret.setItalic(Boolean.valueOf(false));
		}
		if ((in.getFontWeight() != null) && (in.getFontWeight().equalsIgnoreCase("bold")))
		{
			ret.setBold(Boolean.valueOf(true));
		}
		else
		{
			ret.setBold(Boolean.valueOf(false));
		}
		if ((in.getTextUnderline() != null) && (in.getTextUnderline().equalsIgnoreCase("underline")))
		{
			ret.setUnderline(Boolean.valueOf(true));
		}
		else
		{
			ret.setUnderline(Boolean.valueOf(false));
		}
		return ret;
	}

	private ColumnFormatRule(ConditionClause condition, Font effect)
	{
		this.condition = condition;
		this.effect = effect;
	}

	/**
	 * Only the condition is converted; the effect is handed to the new FormatRule as it is held.
	 */
	public FormatRule toERNI() throws ExecutionException
	{
		FormatRule ret = new FormatRule();
		ret.setCondition(this.condition.toFilterClause());
		ret.setEffect(this.effect);

		return ret;
	}

	/**
	 * The condition fills in the rule's test first, and the style properties follow. Family, size
	 * and colours are written only when present. Weight, style and underline are always written,
	 * falling back to "normal" or "none" when the flag is null or false, so the highlight always
	 * sets those three.
	 */
	public HighlightRule getHighlightRule() throws ExecutionException
	{
		HighlightRule ret = new HighlightRule();
		this.condition.updateHightlightRule(ret);
		if (this.effect.getFamily() != null) {
			ret.setProperty("fontFamily", this.effect.getFamily());
		}
		if (this.effect.getSize() != null) {
			ret.setProperty("fontSize", this.effect.getSize().toString());
		}
		if (this.effect.getColor() != null) {
			ret.setProperty("color", this.effect.getColor());
		}
		if (this.effect.getBackgroundColor() != null)
		{
			ret.setProperty("backgroundColor", this.effect.getBackgroundColor());
		}
		if ((this.effect.getBold() != null) && (this.effect.getBold().equals(Boolean.valueOf(true))))
		{
			ret.setProperty("fontWeight", "bold");
		}
		else
		{
			ret.setProperty("fontWeight", "normal");
		}
		if ((this.effect.getItalic() != null) && (this.effect.getItalic().equals(Boolean.valueOf(true))))
		{
			ret.setProperty("fontStyle", "italic");
		}
		else
		{
			ret.setProperty("fontStyle", "normal");
		}
		if ((this.effect.getUnderline() != null) && (this.effect.getUnderline().equals(Boolean.valueOf(true))))
		{
			ret.setProperty("textUnderline", "underline");
		}
		else
		{
			ret.setProperty("textUnderline", "none");
		}

		return ret;
	}
}
