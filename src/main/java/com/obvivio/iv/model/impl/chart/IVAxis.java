/*
 * Base for chart axis wrappers: subclasses set the protected axis and ivChart fields, and the
 * accessors here read or edit that chart axis, returning a default or doing nothing when axis is
 * null. Numeric scale bounds, the step and rotations travel as locale-formatted strings. Getters
 * normalise a Double through a US-locale NumberFormat and then swap separators with
 * defaultToLocaleDoubleString. Setters parse the caller's string with parseLocaleNumberFomat for
 * the same locale. Date-time scale bounds go through DataTypeUtil as locale-neutral strings.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.chart.IIVAxis;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.impl.IVElement;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.JavaNumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.data.DataElement;
import org.eclipse.birt.chart.model.data.DateTimeDataElement;
import org.eclipse.birt.chart.model.data.impl.DateTimeDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.emf.ecore.impl.BasicEObjectImpl;

public abstract class IVAxis extends IVElement
	implements IIVAxis
{

	/**
	 * Underlying chart axis, assigned by the subclass constructor; it may be null, which each
	 * method that uses it checks first.
	 */
	protected Axis axis;
	protected IIVChart ivChart;

	public IVAxis(ReportDesignHandle handle)
	{
		super(handle);
	}

	public String getAxisType()
	{
		return axis == null ? "" : axis.getType().getLiteral();
	}

	public IIVChart getChart()
	{
		return ivChart;
	}

	public IIVChartFont getFont()
	{
		// With no axis a font wrapper over null is returned instead of null, so callers get an
		// object in both cases.
		return axis != null ? new IVChartFont(designHandle, axis.getTitle()) : new IVChartFont(null);
	}

	public IIVChartFont getLabelFont()
	{
		return axis != null ? new IVChartFont(designHandle, axis.getLabel()) : new IVChartFont(null);
	}

	public int getLabelInterval()
	{
		return axis == null ? 1 : axis.getInterval();
	}

	public String getLabelRotation(Locale locale)
	{
		// The rotation is read as a double, for example 45.0, and turned into the locale's decimal
		// form, 45,0 for a German locale; without an axis it is 0.0.
		String labelRotation = String.valueOf(axis == null ? 0.0D : axis.getLabel().getCaption().getFont().getRotation());
		labelRotation = defaultToLocaleDoubleString(labelRotation, locale);
		return labelRotation;
	}

	/**
	 * Returns the scale maximum as text; with no axis, scale or maximum the result is null.
	 */
	public String getMaxScale(Locale locale, int type)
	{
		String value = null;
		if(axis != null)
		{
			Scale scale = axis.getScale();
			if(scale != null && scale.getMax() != null)
			{
				DataElement maxValue = scale.getMax();
				if(maxValue != null)
				{
					if(maxValue instanceof DateTimeDataElementImpl)
					{
						DateTimeDataElement item = (DateTimeDataElementImpl)maxValue;
						Date date = new Date(item.getValue());
						String sDate = "";
						try
						{
							// If conversion fails, sDate stays empty and that empty string is what
							// the three type branches return.
							sDate = DataTypeUtil.toLocaleNeutralString(date);
						}
						catch(BirtException birtexception) { }
						// type is a java.sql.Types code: timestamp, date or time
						if(type == Types.TIMESTAMP)
							return sDate;
						else
						if(type == Types.DATE)
						{
							// The locale-neutral text is split at spaces: DATE keeps the part
							// before the first space, TIME the second part, and text without a
							// space is returned whole.
							if(sDate != null && sDate.indexOf(" ") > 0)
								sDate = sDate.split(" ")[0];
							return sDate;
						} else
						if(type == Types.TIME)
						{
							if(sDate != null && sDate.indexOf(" ") > 0)
								sDate = sDate.split(" ")[1];
							return sDate;
						}
					}
					// Reads the first structural feature of the data element reflectively; only a
					// Double value produces a result, anything else leaves value null.
					Object maxValueNumber = ((BasicEObjectImpl)maxValue).eGet(0, true, true);
					if(maxValueNumber instanceof Double)
						try
						{
							// The US-locale format with up to 100 fraction digits turns 1.0E7
							// into 10000000 instead of keeping scientific notation.
							NumberFormat format = NumberFormat.getInstance(Locale.US);
							format.setMaximumFractionDigits(100);
							Number number = format.parse(maxValueNumber.toString());
							// Example: 2.5 parses back to 2.5 and becomes 2,5 for a German locale.
							value = defaultToLocaleDoubleString(number.toString(), locale);
						}
						catch(ParseException parseexception) { }
				}
			}
		}
		return value;
	}

	/**
	 * Mirror of getMaxScale for the scale minimum, with the same date splitting, numeric
	 * normalisation and null results.
	 */
	public String getMinScale(Locale locale, int type)
	{
		String value = null;
		if(axis != null)
		{
			Scale scale = axis.getScale();
			if(scale != null && scale.getMin() != null)
			{
				DataElement leastValue = scale.getMin();
				if(leastValue != null)
				{
					if(leastValue instanceof DateTimeDataElementImpl)
					{
						DateTimeDataElement item = (DateTimeDataElementImpl)leastValue;
						Date date = new Date(item.getValue());
						String sDate = "";
						try
						{
							sDate = DataTypeUtil.toLocaleNeutralString(date);
						}
						catch(BirtException birtexception) { }
						// type is a java.sql.Types code: timestamp, date or time
						if(type == Types.TIMESTAMP)
							return sDate;
						else
						if(type == Types.DATE)
						{
							if(sDate != null && sDate.indexOf(" ") > 0)
								sDate = sDate.split(" ")[0];
							return sDate;
						} else
						if(type == Types.TIME)
						{
							if(sDate != null && sDate.indexOf(" ") > 0)
								sDate = sDate.split(" ")[1];
							return sDate;
						}
					}
					Object leastValueNumber = ((BasicEObjectImpl)leastValue).eGet(0, true, true);
					if(leastValueNumber instanceof Double)
						try
						{
							// NumberFormat.parse returns a Long for whole values, so a minimum of
							// 3.0 comes back as 3.
							NumberFormat format = NumberFormat.getInstance(Locale.US);
							format.setMaximumFractionDigits(100);
							Number number = format.parse(leastValueNumber.toString());
							value = defaultToLocaleDoubleString(number.toString(), locale);
						}
						catch(ParseException parseexception) { }
				}
			}
		}
		return value;
	}

	public String getScaleStep(Locale locale)
	{
		String value = null;
		if(axis != null)
		{
			Scale scale = axis.getScale();
			// A zero step is treated as unset and yields null.
			if(scale != null && !BigDecimal.ZERO.equals(new BigDecimal(scale.getStep())))
				try
				{
					NumberFormat format = NumberFormat.getInstance(Locale.US);
					format.setMaximumFractionDigits(100);
					value = defaultToLocaleDoubleString(format.parse(Double.toString(scale.getStep())).toString(), locale);
				}
				catch(ParseException parseexception) { }
		}
		return value;
	}

	public String getScaleStepNumber()
	{
		String value = null;
		if(axis != null)
		{
			Scale scale = axis.getScale();
			// A step number of zero means none is set, so null is returned; otherwise the count is
			// returned as plain decimal text.
			if(scale != null && scale.getStepNumber() != 0)
				value = String.valueOf(scale.getStepNumber());
		}
		return value;
	}

	public String getTitle()
	{
		String title = "";
		if(axis != null)
		{
			Label titleLabel = axis.getTitle();
			// A hidden title reads as an empty string even if its caption holds text.
			if(titleLabel != null && titleLabel.isVisible())
				title = axis.getTitle().getCaption().getValue();
		}
		return title;
	}

	public Boolean getTitleVisible()
	{
		// Null signals that there is no axis, distinct from a hidden title, which gives false.
		return axis == null ? null : Boolean.valueOf(axis.getTitle().isVisible());
	}

	public boolean isLabelStaggered()
	{
		return axis == null ? false : axis.isStaggered();
	}

	public boolean isLabelVisible()
	{
		// Without an axis, labels count as visible.
		return axis == null ? true : axis.getLabel().isVisible();
	}

	public void setAxisFormat(String format)
	{
		// Only float and integer, compared ignoring case, change the axis: both make it linear,
		// float with pattern ###.### and integer with ###; other names leave it as it is. A null
		// format throws NullPointerException when an axis exists.
		if(axis != null)
			if(format.equalsIgnoreCase("float"))
			{
				axis.setType(AxisType.LINEAR_LITERAL);
				JavaNumberFormatSpecifier fs = JavaNumberFormatSpecifierImpl.create("###.###");
				axis.setFormatSpecifier(fs);
			} else
			if(format.equalsIgnoreCase("integer"))
			{
				axis.setType(AxisType.LINEAR_LITERAL);
				JavaNumberFormatSpecifier fs = JavaNumberFormatSpecifierImpl.create("###");
				axis.setFormatSpecifier(fs);
			}
	}

	public void setLabelInterval(int interval)
	{
		// The interval is written only when it differs, so an unchanged value causes no model
		// change.
		if(axis != null && axis.getInterval() != interval)
			axis.setInterval(interval);
	}

	public void setLabelRotation(String rotation, Locale locale)
		throws IVExecutionException
	{
		if(axis != null)
		{
			Double rotValue = new Double(0.0D);
			try
			{
				// A null rotation means 0; otherwise the text is parsed in the given locale, so
				// 30,5 under a German locale gives 30.5, and unparseable text is wrapped in
				// IVExecutionException.
				rotValue = rotation == null ? Double.valueOf(rotValue.doubleValue()) : Double.valueOf(parseLocaleNumberFomat(rotation, locale).doubleValue());
			}
			catch(ParseException e)
			{
				throw new IVExecutionException(e);
			}
			axis.getLabel().getCaption().getFont().setRotation(rotValue.doubleValue());
		}
	}

	public void setLabelStaggered(boolean staggered)
	{
		if(axis != null)
			axis.setStaggered(staggered);
	}

	public void setLabelVisible(boolean visible)
	{
		if(axis != null)
			axis.getLabel().setVisible(visible);
	}

	public void setMaxScale(String maxScaleValue, Locale locale)
		throws IVExecutionException
	{
		// Empty or null text clears the maximum. Date-time axes keep the old maximum when the text
		// cannot be read as a date. Linear and logarithmic axes report parse failures as
		// IVExecutionException. Other axis types are left unchanged.
		if(axis != null)
			if(maxScaleValue != null && maxScaleValue.length() > 0)
			{
				if(AxisType.DATE_TIME_LITERAL.equals(axis.getType()))
					try
					{
						Date date = DataTypeUtil.toDate(maxScaleValue);
						axis.getScale().setMax(DateTimeDataElementImpl.create(date.getTime()));
					}
					catch(IllegalArgumentException illegalargumentexception) { }
					catch(BirtException birtexception) { }
				else
				if(AxisType.LINEAR_LITERAL.equals(axis.getType()) || AxisType.LOGARITHMIC_LITERAL.equals(axis.getType()))
					try
					{
						axis.getScale().setMax(NumberDataElementImpl.create(parseLocaleNumberFomat(maxScaleValue, locale).doubleValue()));
					}
					catch(ParseException e)
					{
						throw new IVExecutionException(e);
					}
					catch(NumberFormatException e)
					{
						throw new IVExecutionException(e);
					}
			} else
			{
				axis.getScale().setMax(null);
			}
	}

	public void setMinScale(String minScaleValue, Locale locale)
		throws IVExecutionException
	{
		// Same rules as setMaxScale, applied to the scale minimum.
		if(axis != null)
			if(minScaleValue != null && minScaleValue.length() > 0)
			{
				if(AxisType.DATE_TIME_LITERAL.equals(axis.getType()))
					try
					{
						Date date = DataTypeUtil.toDate(minScaleValue);
						axis.getScale().setMin(DateTimeDataElementImpl.create(date.getTime()));
					}
					catch(IllegalArgumentException illegalargumentexception) { }
					catch(BirtException birtexception) { }
				else
				if(AxisType.LINEAR_LITERAL.equals(axis.getType()) || AxisType.LOGARITHMIC_LITERAL.equals(axis.getType()))
					try
					{
						axis.getScale().setMin(NumberDataElementImpl.create(parseLocaleNumberFomat(minScaleValue, locale).doubleValue()));
					}
					catch(ParseException e)
					{
						throw new IVExecutionException(e);
					}
					catch(NumberFormatException e)
					{
						throw new IVExecutionException(e);
					}
			} else
			{
				axis.getScale().setMin(null);
			}
	}

	public void setScaleStep(String stepValue, Locale locale)
		throws IVExecutionException
	{
		if(axis != null)
			if(stepValue != null && stepValue.length() > 0)
			{
				double stepInUse = 0.0D;
				try
				{
					stepInUse = parseLocaleNumberFomat(stepValue, locale).doubleValue();
				}
				catch(ParseException e)
				{
					throw new IVExecutionException(e);
				}
				// Only a positive step is stored; text such as 0 or -2 unsets the step, just as
				// empty text does.
				if(stepInUse > 0.0D)
					axis.getScale().setStep(stepInUse);
				else
					axis.getScale().unsetStep();
			} else
			{
				axis.getScale().unsetStep();
			}
	}

	/**
	 * NumberFormat.parse reads the longest valid prefix, so 12abc gives 12 while text that starts
	 * with a non-number throws ParseException.
	 */
	public Number parseLocaleNumberFomat(String number, Locale locale)
		throws ParseException
	{
		NumberFormat format = NumberFormat.getInstance(locale);
		return format.parse(number);
	}

	/**
	 * Example for a German locale: 1,234.5 splits into 1,234 and .5, which become 1.234 and ,5,
	 * giving 1.234,5; a string with no point only has its commas replaced; null returns null.
	 */
	public String defaultToLocaleDoubleString(String s, Locale locale)
	{
		if(s == null)
			return null;
		NumberFormat dc = NumberFormat.getInstance(locale);
		// The cast needs a DecimalFormat; any other NumberFormat subclass would raise
		// ClassCastException.
		DecimalFormat df = (DecimalFormat)dc;
		DecimalFormatSymbols ds = df.getDecimalFormatSymbols();
		String result = null;
		// swap the default ',' grouping and '.' decimal separators for the locale's
		if(s.indexOf('.') < 0)
		{
			result = s.replaceAll(",", ds.getGroupingSeparator() + "");
		} else
		{
			String integerDigits = s.substring(0, s.indexOf('.'));
			String decimalDigits = s.substring(s.indexOf('.'), s.length());
			if(integerDigits != null && integerDigits.indexOf(',') >= 0)
				integerDigits = integerDigits.replaceAll(",", ds.getGroupingSeparator() + "");
			else
			if(integerDigits == null)
				integerDigits = "";
			result = integerDigits + decimalDigits.replace('.', ds.getDecimalSeparator());
		}
		return result;
	}

	public void setTitle(String title)
	{
		if(axis != null)
		{
			Label titleLabel = axis.getTitle();
			if(titleLabel != null)
				if(title != null)
				{
					String originalTitle = titleLabel.getCaption().getValue();
					if(originalTitle == null)
						originalTitle = "";
					else
						originalTitle = originalTitle.trim();
					// The caption is rewritten only when the trimmed texts differ, so Sales with a
					// trailing space does not replace Sales; a changed title is stored untrimmed.
					if(!title.trim().equals(originalTitle))
						titleLabel.getCaption().setValue(title);
				} else
				{
					titleLabel.setVisible(false);
				}
		}
	}

	public void setTitleRotation(String rotation, Locale locale)
		throws IVExecutionException
	{
		// Nothing happens without an axis or title label; otherwise the rotation is parsed as in
		// setLabelRotation, with null meaning 0.
		if(axis == null || axis.getTitle() == null)
		{
			return;
		} else
		{
			Double rotValue = new Double(0.0D);
			try
			{
				rotValue = rotation == null ? Double.valueOf(rotValue.doubleValue()) : Double.valueOf(parseLocaleNumberFomat(rotation, locale).doubleValue());
			}
			catch(ParseException e)
			{
				throw new IVExecutionException(e);
			}
			axis.getTitle().getCaption().getFont().setRotation(rotValue.doubleValue());
			return;
		}
	}

	public void setTitleVisible(Boolean visible)
	{
		// A null argument leaves visibility unchanged, unlike setTitle(null), which hides the
		// title.
		if(axis != null && visible != null)
			axis.getTitle().setVisible(visible.booleanValue());
	}
}
