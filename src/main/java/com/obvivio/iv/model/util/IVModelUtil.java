/*
 * Applies a Font value to a BIRT design element handle by setting or clearing its font and color
 * style properties. A null Font clears all eight properties. The text "auto" (any case) clears one
 * property. A missing value leaves a property as it is. The italic, bold, underline and
 * line-through booleans become keyword strings, and italic and bold override the free-form style
 * and weight strings. setFont also moves formatting between a cell and its contents, while
 * setSimpleFont always formats the given handle. Model failures surface as IVExecutionException.
 */
package com.obvivio.iv.model.util;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.Font;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Utility class to provide common model manipulation functionality.
 */
public class IVModelUtil
{

	private static final String NULL_FORMAT_LITERAL = "null";

	/**
	 * Literal used for auto format. When the property is not explicitly set and
	 * Birt's default for the property will be used.
	 */
	private static final String AUTO_FORMAT_LITERAL = "auto";

	/**
	 * Set formats on the specified model element handle.
	 * 
	 * @param handle
	 *            Design element handle to set the format on
	 * @param format
	 *            The format to use
	 * @throws IVExecutionException
	 *             if a model property cannot be changed
	 */
	public static void setFont(DesignElementHandle handle, Font format)
			throws IVExecutionException
	{
		if (handle == null)
			return;
		try
		{
			// A null format clears the handle's own properties and returns before any cell
			// handling, so the contents of a cell are left untouched.
			if (format == null)
			{
				handle.clearProperty("fontFamily");
				handle.clearProperty("fontSize");
				handle.clearProperty("color");
				handle.clearProperty("backgroundColor");
				handle.clearProperty("fontStyle");
				handle.clearProperty("fontWeight");
				handle.clearProperty("textLineThrough");
				handle.clearProperty("textUnderline");
				return;
			}

			// For a cell, each child element's own font properties are cleared first, so the
			// format set on the cell below is not overridden by values left on its contents.
			if (handle instanceof CellHandle)
			{
				CellHandle cell = (CellHandle) handle;
				SlotHandle contents = cell.getContent();
				// Contents that are not DesignElementHandle instances are skipped.
				for (Object content : contents.getContents()) {
					if (content instanceof DesignElementHandle)
						setFont((DesignElementHandle) content, null);
				}
			} else if ((handle.getContainer() instanceof CellHandle)) {
				CellHandle container = (CellHandle) handle.getContainer();
				SlotHandle contents = container.getContent();
				// The element is redirected to its cell only when it is the cell's single content.
				// With two or more siblings it is formatted in place, so the siblings keep their
				// look.
				if (contents.getContents().size() == 1)
				{
					// Trace for a label alone in a cell: the recursive call sees a CellHandle,
					// clears the label's own font, then applies the format to the cell. The return
					// stops the label from being formatted a second time.
					setFont(container, format);
					return;
				}
			}

			// A null or empty family leaves fontFamily unchanged; "Auto" in any case clears it.
			String family = format.getFamily();
			if ((family != null) && (family.length() > 0))
				if (family.equalsIgnoreCase(AUTO_FORMAT_LITERAL)) {
					handle.clearProperty("fontFamily");
				} else
					handle.setProperty("fontFamily", family);
			// Unlike family, an empty size clears fontSize, the same as "auto". Only a null size
			// leaves it untouched.
			if (format.getSize() != null) {
				if ((format.getSize().equalsIgnoreCase(AUTO_FORMAT_LITERAL))
						|| (format.getSize().length() <= 0)) {
					handle.clearProperty("fontSize");
				} else {
					handle.setProperty("fontSize",
							format.getSize());
				}
			}

			// The current value is read so setProperty runs only on a real change, compared
			// without case. A current value that is not a String, such as an unset property,
			// always gets written.
			Object value = handle.getProperty("fontStyle");
			// The italic flag wins over getStyle(). For example, italic false writes "normal" even
			// if the style string is "oblique". The style string is used only when the flag is
			// null.
			if (format.getItalic() != null) {
				String sValue = format.getItalic().booleanValue() ? "italic"
						: "normal";
				if ((!(value instanceof String))
						|| (!sValue.equalsIgnoreCase((String) value)))
					handle.setProperty("fontStyle", sValue);
			} else {
				String sValue = format.getStyle();
				if ((sValue != null)
						&& (sValue.length() > 0)
						&& (((!(value instanceof String)))
								|| (!(sValue.equalsIgnoreCase((String) value))))) {
					handle.setProperty("fontStyle", format.getStyle().toString());
				}

			}

			// Same rule for weight: bold true or false writes "bold" or "normal", and getWeight()
			// is used only when bold is null.
			value = handle.getProperty("fontWeight");
			if (format.getBold() != null) {
				String sValue = format.getBold().booleanValue() ? "bold"
						: "normal";
				if ((!(value instanceof String))
						|| (!sValue.equalsIgnoreCase((String) value)))
					handle.setProperty("fontWeight", sValue);
			} else {
				String sValue = format.getWeight();
				if ((sValue != null)
						&& (sValue.length() > 0)
						&& (((!(value instanceof String)))
								|| (!(sValue.equalsIgnoreCase((String) value)))))
					handle.setProperty(
							"fontWeight",
							sValue);
			}

			// Underline and line-through have no string fallback. A null flag leaves the property
			// as it is, and false writes "none".
			value = handle.getProperty("textUnderline");
			if (format.getUnderline() != null) {
				String sValue = format.getUnderline().booleanValue() ? "underline"
						: "none";
				if ((!(value instanceof String))
						|| (!sValue.equalsIgnoreCase((String) value)))
					handle.setProperty("textUnderline", sValue);
			}

			value = handle.getProperty("textLineThrough");
			if (format.getLineThrough() != null) {
				String sValue = format.getLineThrough().booleanValue() ? "line-through"
						: "none";
				if ((!(value instanceof String))
						|| (!sValue.equalsIgnoreCase((String) value)))
					handle.setProperty(
							"textLineThrough",
							sValue);
			}

			// A null, empty or "null" (any case) color leaves the property unchanged; "auto"
			// clears it so the default applies.
			if ((format.getColor() != null)
					&& (format.getColor().length() > 0)
					&& (!("null".equalsIgnoreCase(format.getColor()))))
			{
				if (format.getColor().equalsIgnoreCase(
						AUTO_FORMAT_LITERAL))
					handle.clearProperty("color");
				else {
					handle.setProperty("color",
							format.getColor());
				}

			}

			if ((format.getBackgroundColor() != null)
					&& (format.getBackgroundColor().length() > 0)
					&& (!("null".equalsIgnoreCase(format.getBackgroundColor()))))
			{
				if (AUTO_FORMAT_LITERAL
						.equalsIgnoreCase(format.getBackgroundColor()))
					handle.clearProperty("backgroundColor");
				else
					handle.setProperty("backgroundColor",
							format.getBackgroundColor());
			}
		} catch (SemanticException e) {
			// Any SemanticException from a clear or set is wrapped. Properties already changed
			// before the failure stay changed.
			throw new IVExecutionException(e);
		}
	}

	


	/**
	 * Set formats on the specified model element handle. (Simple font formats
	 * only)
	 * 
	 * @param handle
	 *            Design element handle to set the format on
	 * @param format
	 *            The format to use
	 * @throws IVExecutionException
	 *             if a model property cannot be changed
	 */
	public static void setSimpleFont(DesignElementHandle handle, Font format)
			throws IVExecutionException
	{
		// Same rules as setFont without the cell redirection: the given handle is formatted where
		// it is, and cell contents are never cleared.
		if (handle == null)
			return;
		
		if (format == null)
		{
			try
			{
				handle.clearProperty("fontFamily");
				handle.clearProperty("fontSize");
				handle.clearProperty("color");
				handle.clearProperty("backgroundColor");
				handle.clearProperty("fontStyle");
				handle.clearProperty("fontWeight");
				handle.clearProperty("textLineThrough");
				handle.clearProperty("textUnderline");
			} catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
			return;
		}

		try
		{
			String family = format.getFamily();
			if ((family != null) && (family.length() > 0))
				if (family.equalsIgnoreCase(AUTO_FORMAT_LITERAL)) {
					handle.clearProperty("fontFamily");
				} else
					handle.setProperty("fontFamily", family);
			// As in setFont, an empty size clears fontSize rather than leaving it alone.
			if (format.getSize() != null) {
				if ((format.getSize().equalsIgnoreCase(AUTO_FORMAT_LITERAL))
						|| (format.getSize().length() <= 0)) {
					handle.clearProperty("fontSize");
				} else {
					handle.setProperty("fontSize",
							format.getSize());
				}

			}

			// Each comparison against the current value avoids rewriting a style that already
			// matches, for example "ITALIC" against "italic".
			Object value = handle.getProperty("fontStyle");
			if (format.getItalic() != null) {
				String sValue = format.getItalic().booleanValue() ? "italic"
						: "normal";
				if ((!(value instanceof String))
						|| (!sValue.equalsIgnoreCase((String) value)))
					handle.setProperty("fontStyle", sValue);
			} else {
				String sValue = format.getStyle();
				if ((sValue != null)
						&& (sValue.length() > 0)
						&& (((!(value instanceof String)))
								|| (!(sValue.equalsIgnoreCase((String) value)))))
					handle.setProperty("fontStyle",
							format.getStyle().toString());
			}

			value = handle.getProperty("fontWeight");
			if (format.getBold() != null) {
				String sValue = format.getBold().booleanValue() ? "bold"
						: "normal";
				if ((!(value instanceof String))
						|| (!sValue.equalsIgnoreCase((String) value)))
					handle.setProperty("fontWeight", sValue);
			} else {
				String sValue = format.getWeight();
				if ((sValue != null)
						&& (sValue.length() > 0)
						&& (((!(value instanceof String)))
								|| (!(sValue.equalsIgnoreCase((String) value)))))
					handle.setProperty(
							"fontWeight",
							sValue);
			}

			value = handle.getProperty("textUnderline");
			if (format.getUnderline() != null) {
				String sValue = format.getUnderline().booleanValue() ? "underline"
						: "none";
				if ((!(value instanceof String))
						|| (!sValue.equalsIgnoreCase((String) value)))
					handle.setProperty("textUnderline", sValue);
			}

			value = handle.getProperty("textLineThrough");
			if (format.getLineThrough() != null) {
				String sValue = format.getLineThrough().booleanValue() ? "line-through"
						: "none";
				if ((!(value instanceof String))
						|| (!sValue.equalsIgnoreCase((String) value)))
					handle.setProperty(
							"textLineThrough",
							sValue);
			}

			// The color checks match setFont: "null" text means no change, and "auto" means clear.
			if ((format.getColor() != null)
					&& (format.getColor().length() > 0)
					&& (!("null".equalsIgnoreCase(format.getColor()))))
			{
				if (format.getColor().equalsIgnoreCase(
						AUTO_FORMAT_LITERAL))
					handle.clearProperty("color");
				else {
					handle.setProperty("color",
							format.getColor());
				}

			}

			if ((format.getBackgroundColor() != null)
					&& (format.getBackgroundColor().length() > 0)
					&& (!("null".equalsIgnoreCase(format.getBackgroundColor()))))
			{
				if (format.getBackgroundColor().equalsIgnoreCase(
						AUTO_FORMAT_LITERAL))
					handle.clearProperty("backgroundColor");
				else
					handle.setProperty("backgroundColor",
							format.getBackgroundColor());
			}
		} catch (SemanticException e) {
			// The wrapped exception leaves earlier property changes in place, as in setFont.
			throw new IVExecutionException(e);
		}
	}

	
}
