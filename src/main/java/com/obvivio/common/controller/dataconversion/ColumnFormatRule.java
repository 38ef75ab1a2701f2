/*
 * Converts one conditional formatting rule between the schema FormatRule (a condition plus a Font
 * effect) and a BIRT highlight rule. An instance holds a ConditionClause and a Font. It is built
 * by getColumnFormatRule from the schema form or by fromBirt from a BIRT handle. It is written
 * back with toERNI or toBirt. The condition side is handled by ConditionClause, and the font side
 * is mapped one property at a time in getERNIFont and toBirt.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FormatRule;

import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.FontHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.StyleHandle;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;

/**
 * Basically this is a wrapper around ERNI FormatRule.
 */
public class ColumnFormatRule
{

	/**
	 * Both toERNI and toBirt dereference this without a null check.
	 */
	private ConditionClause condition;

	/**
	 * toBirt reads this without a null check. getERNIFont always returns a new Font, but
	 * getColumnFormatRule stores rule.getEffect() exactly as it is returned.
	 */
	private Font effect;

	/**
	 * This method will convert schema object FormatRule to ColumnFormatRule.
	 * 
	 * @param availableBindings
	 * @param rule
	 * @param locale
	 * @return
	 * @throws CommonExecutionException
	 */
	public static ColumnFormatRule getColumnFormatRule(Map availableBindings, FormatRule rule, Locale locale)
			throws CommonExecutionException
	{
		// Throws when the filter type is not Simple or the expression is null. It also throws when
		// the named binding is missing from availableBindings or the operand count does not fit
		// the operator.
		ConditionClause cond = ConditionClause.getConditionClause(availableBindings, rule.getCondition(), locale);
		Font effect = rule.getEffect();

		return new ColumnFormatRule(cond, effect);
	}

	public static ColumnFormatRule fromBirt(Map availableBindings, HighlightRuleHandle rule, Locale locale)
			throws CommonExecutionException
	{
		ConditionClause cond = JSSimpleExpressionUtil.highlightRule2Conditionlause(availableBindings, rule, locale);
		return new ColumnFormatRule(cond, getERNIFont(rule));
	}

	/**
	 * Builds a Font from the handle's style properties. Only the first font family is kept, so
	 * families {"Arial", "serif"} give "Arial". Colors are copied only when their CSS string is
	 * non-empty.
	 */
	private static Font getERNIFont(HighlightRuleHandle rule)
	{
		Font ret = new Font();
		if (rule.getFontFamilyHandle() != null)
		{
			FontHandle fh = rule.getFontFamilyHandle();
			String[] families = fh.getFontFamilies();
			if (families != null && families.length > 0)
			{
				ret.setFamily(families[0]);
			}
		}
		if (rule.getFontSize() != null && rule.getFontSize().isSet())
		{
			ret.setSize(rule.getFontSize().getStringValue());
		}
		if (rule.getColor() != null)
		{
			String str = rule.getColor().getCssValue();
			if (str != null && str.length() > 0)
			{
				ret.setColor(str);
			}
		}
		if (rule.getBackgroundColor() != null)
		{
			String str = rule.getBackgroundColor().getCssValue();
			if (str != null && str.length() > 0)
			{
				ret.setBackgroundColor(str);
			}
		}
		// Italic, bold and underline are always set. Any value other than the matching keyword,
		// including null, becomes FALSE, so the returned Font never leaves these three null.
		if (rule.getFontStyle() != null && rule.getFontStyle().equalsIgnoreCase("italic"))
		{
			ret.setItalic(Boolean.TRUE);
		}
		else
		{
			ret.setItalic(Boolean.FALSE);
		}
		if (rule.getFontWeight() != null && rule.getFontWeight().equalsIgnoreCase("bold"))
		{
			ret.setBold(Boolean.TRUE);
		}
		else
		{
			ret.setBold(Boolean.FALSE);
		}
		if (rule.getTextUnderline() != null && rule.getTextUnderline().equalsIgnoreCase("underline"))
		{
			ret.setUnderline(Boolean.TRUE);
		}
		else
		{
			ret.setUnderline(Boolean.FALSE);
		}

		return ret;
	}

	/**
	 * Create a ColumnFormatRule from the specific condition and effect.
	 * 
	 * @param condition
	 *            the condition part of the format rule.
	 * @param effect
	 *            the effect part of the format rule.
	 */
	private ColumnFormatRule(ConditionClause condition, Font effect)
	{
		this.condition = condition;
		this.effect = effect;
	}

	public FormatRule toERNI() throws CommonExecutionException
	{
		FormatRule rule = new FormatRule();
		rule.setCondition(this.condition.toFilterClause());
		rule.setEffect(this.effect);
		return rule;
	}

	public HighlightRule toBirt() throws CommonExecutionException
	{
		HighlightRule rule = new HighlightRule();
		// For a type 0 function, the test expression becomes BirtComp.anyOf(field, value1) with
		// operator is-true. Otherwise the field expression, operator and values are copied. If the
		// clause has no operator, nothing is set on the rule.
		this.condition.updateHightlightRule(rule);

		// Null family, size and colors are left unset on the rule. Weight, style and underline are
		// always written, falling back to normal or none when the Boolean is null or FALSE, which
		// matches the defaults chosen in getERNIFont.
		if (this.effect.getFamily() != null)
		{
			rule.setProperty(StyleHandle.FONT_FAMILY_PROP, this.effect.getFamily());
		}
		if (this.effect.getSize() != null)
		{
			rule.setProperty(StyleHandle.FONT_SIZE_PROP, this.effect.getSize().toString());
		}
		if (this.effect.getColor() != null)
		{
			rule.setProperty(StyleHandle.COLOR_PROP, this.effect.getColor());
		}
		if (this.effect.getBackgroundColor() != null)
		{
			rule.setProperty(StyleHandle.BACKGROUND_COLOR_PROP, this.effect.getBackgroundColor());
		}
		if (this.effect.getBold() != null && this.effect.getBold().equals(Boolean.TRUE))
		{
			rule.setProperty(StyleHandle.FONT_WEIGHT_PROP, DesignChoiceConstants.FONT_WEIGHT_BOLD);
		}
		else
		{
			rule.setProperty(StyleHandle.FONT_WEIGHT_PROP, DesignChoiceConstants.FONT_WEIGHT_NORMAL);
		}
		if (this.effect.getItalic() != null && this.effect.getItalic().equals(Boolean.TRUE))
		{
			rule.setProperty(StyleHandle.FONT_STYLE_PROP, DesignChoiceConstants.FONT_STYLE_ITALIC);
		}
		else
		{
			rule.setProperty(StyleHandle.FONT_STYLE_PROP, DesignChoiceConstants.FONT_STYLE_NORMAL);
		}
		if (this.effect.getUnderline() != null && this.effect.getUnderline().equals(Boolean.TRUE))
		{
			rule.setProperty(StyleHandle.TEXT_UNDERLINE_PROP, DesignChoiceConstants.TEXT_UNDERLINE_UNDERLINE);
		}
		else
		{
			rule.setProperty(StyleHandle.TEXT_UNDERLINE_PROP, DesignChoiceConstants.TEXT_UNDERLINE_NONE);
		}

		return rule;
	}
}
