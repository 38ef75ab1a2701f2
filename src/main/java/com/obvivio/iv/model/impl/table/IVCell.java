/*
 * Wraps a BIRT CellHandle and works on the elements inside the cell's content slot: data items,
 * labels, text items and aggregation elements. Most lookups scan that slot in order and take the
 * first element of the wanted type, so "the data item" or "the label" always means the first one
 * found. Setters pass the change on to the first aggregation, data item or label when present, and
 * some also write the cell handle itself. No wrapper is cached: each getter builds a fresh
 * IVDataItem, IVLabel or IVAggregation, so the only state is the handle. BIRT SemanticException
 * and ContentException are rethrown as IVExecutionException.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVFont;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.impl.IVLabel;
import com.obvivio.iv.model.impl.IVStyle;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.util.IVModelUtil;
import com.obvivio.iv.model.util.IVModelUtilJson;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.FormatRule;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

public final class IVCell extends IVElement implements IIVCell
{
	/**
	 * The only state, and the basis of equals and hashCode. Several methods read it without a null
	 * check, so those calls need a non-null handle.
	 */
	private final CellHandle cellHandle;

	public IVCell(CellHandle cellHandle)
	{
		super(null);

		this.cellHandle = cellHandle;
	}

	public void addAggregation(IIVAggregation aggregation, IIVColumn column, IIVGroup group)
		throws IVExecutionException
	{
		// The aggregation builds itself into this cell's handle; the cell supplies only its handle
		// as the target.
		aggregation.create(column, group, this.cellHandle);
	}

	/**
	 * Does nothing when the cell has no data item; only the first data item's rules are cleared.
	 */
	public void clearFormatRules() throws IVExecutionException
	{
		IIVDataItem dataItem = getDataItem();

		if (dataItem != null)
		{
			dataItem.clearFormatRules();
		}
	}

	/**
	 * The cell-level style is copied whenever dest has a handle, but data item and label styles
	 * are copied only when both cells hold one, and only between the first of each.
	 */
	public void copyStyleTo(IIVCell dest) throws IVExecutionException
	{
		if (dest == null || dest.getCellHandle() == null)
		{
			return;
		}

		// Copy CellHandle style
		IVStyle.copyStyle(this.cellHandle, dest.getCellHandle());

		// Copy DataItem style
		if (getDataItem() != null && dest.getDataItem() != null)
		{
			getDataItem().copyStyleTo(dest.getDataItem());
		}

		// Copy Label style
		if (getLabel() != null && dest.getLabel() != null)
		{
			getLabel().copyStyleTo(dest.getLabel());
		}
	}

	public void delete() throws IVExecutionException
	{
		try
		{
			this.cellHandle.drop();
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void deleteContent() throws IVExecutionException
	{
		try
		{
			// Slot 0 is the cell's content slot in BIRT, so this removes every element in the cell
			// but keeps the cell itself.
			this.cellHandle.clearContents(0);
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Two cells are equal when their handles are equal; a cell whose handle is null equals
	 * nothing, not even itself.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof IIVCell)
		{
			CellHandle handle = ((IIVCell) obj).getCellHandle();

			if (handle != null)
			{
				return handle.equals(getCellHandle());
			}
		}

		return false;
	}

	/**
	 * Get the first aggregation element.
	 */
	public IIVAggregation getAggregation()
	{
		// Builds the full list on each call and returns its first entry in content order, or null
		// when the cell holds no aggregation.
		Collection<IIVAggregation> aggregations = getAggregations();

		return aggregations.isEmpty() ? null : aggregations.iterator()
			.next();
	}

	/**
	 * Get the collection of Aggregation elements.
	 */
	public Collection<IIVAggregation> getAggregations()
	{
		// Keeps each content element that hasAggregation accepts, in slot order; the list is
		// empty, never null, when the handle or slot is missing.
		Collection<IIVAggregation> aggregations = new ArrayList<IIVAggregation>();

		if (this.cellHandle != null)
		{
			SlotHandle slotHandle = this.cellHandle.getContent();

			if (slotHandle != null)
			{
				for (int i = 0; i < slotHandle.getCount(); i++)
				{
					DesignElementHandle structHandle = slotHandle.get(i);

					if (structHandle != null && hasAggregation(structHandle))
					{
						aggregations.add(new IVAggregation(structHandle));
					}
				}
			}
		}

		return aggregations;
	}

	public String getAlignment()
	{
		// The cast means the textAlign value must be a String or null.
		return (String) this.cellHandle.getProperty("textAlign");
	}

	public String getBrdExpression()
	{
		// BRD-EXPRESSION is read first and brdExpression only as a fallback when it is null or
		// empty; for example, "" and "x" give "x".
		String expression = (String) this.cellHandle.getProperty("BRD-EXPRESSION");

		if (expression == null || expression.length() <= 0)
		{
			expression = (String) this.cellHandle.getProperty("brdExpression");
		}

		return expression;
	}

	public CellHandle getCellHandle()
	{
		return cellHandle;
	}

	public int getCellIndex()
	{
		// The container must be a RowHandle, or the cast fails. The result is the slot position,
		// not the grid column: after a cell spanning two columns, the next cell still gets index
		// 1.
		RowHandle rowHandle = (RowHandle) this.cellHandle.getContainer();
		SlotHandle slotHandle = rowHandle.getCells();

		for (int i = 0; i < slotHandle.getCount(); i++)
		{
			CellHandle cellTemp = (CellHandle) slotHandle.get(i);

			// Cells are matched by element ID, so a different handle object for the same cell
			// still matches; -1 means no match.
			if (cellTemp.getID() == this.cellHandle.getID())
			{
				return i;
			}
		}

		return -1;
	}

	public String getColumnBindingName()
	{
		return getColumnBindingName(false);
	}

	/**
	 * With isName false this gives the data item's result-set column. With true it gives the
	 * binding name, or aggregateOn for an aggregating binding. Both read the first data item, and
	 * the result is null when there is none or it has no binding.
	 */
	private String getColumnBindingName(boolean isName)
	{
		DataItemHandle dataHandle = getDataItemHandle(null);

		if (dataHandle != null)
		{
			if (isName)
			{
				IIVColumnBinding binding = getDataItem().getColumnBinding();

				if (binding != null)
				{
					return binding.isAggregation() ? binding.getAggregateOn() : binding.getName();
				}
			}
			else
			{
				return dataHandle.getResultSetColumn();
			}
		}

		return null;
	}

	public int getColumnSpan()
	{
		return this.cellHandle.getColumnSpan();
	}

	public IIVDataItem getDataItem()
	{
		DataItemHandle handle = getDataItemHandle(null);
		// A new wrapper is built on each call around the first data item handle.
		return handle == null ? null : new IVDataItem(designHandle, handle);
	}

	public IIVDataItem getDataItem(String resultSetColumn)
	{
		DataItemHandle handle = getDataItemHandle(resultSetColumn);
		return handle == null ? null : new IVDataItem(designHandle, handle);
	}

	/**
	 * gets the data item handle that is associated with a cell.
	 * @param resultSetColumn if this is null then it actually gets a handle to a data item,
	 * otherwise it checks to see if the resultSetColumn of data item handle matches the passed in name.
	 */
	private DataItemHandle getDataItemHandle(String resultSetColumn)
	{
		if (this.cellHandle == null)
		{
			return null;
		}

		SlotHandle slotHandle = this.cellHandle.getContent();

		for (Object object : slotHandle.getContents())
		{
			if (object instanceof DataItemHandle)
			{
				// Return first DataItemHandle that is found
				if (resultSetColumn == null)
				{
					return ((DataItemHandle) object);
				}

				// Matching uses exact, case-sensitive equals, so a data item with a null
				// result-set column never matches a non-null name.
				if (resultSetColumn.equals(((DataItemHandle) object).getResultSetColumn()))
				{
					return ((DataItemHandle) object);
				}
			}
		}

		return null;
	}

	/**
	 * Gets a list of the design data item IIVDataItem associated with a Cell.
	 */
	public List<IIVDataItem> getDataItems()
	{
		// Unlike getDataItem, this wraps every data item in the cell, in content order, and the
		// list can't be changed by callers.
		List<IIVDataItem> list = new ArrayList<IIVDataItem>();

		if (this.cellHandle != null)
		{
			for (Object object : this.cellHandle.getContent().getContents())
			{
				if (object instanceof DataItemHandle)
				{
					list.add(new IVDataItem(designHandle, (DataItemHandle) object));
				}
			}
		}

		return Collections.unmodifiableList(list);
	}

	public String getElementTypeString()
	{
		return "CELL";
	}

	/**
	 * Null when the cell has no data item; otherwise the first data item's format as it stands.
	 */
	public Format getFormat()
	{
		IIVDataItem dataItem = getDataItem();

		if (dataItem == null)
		{
			return null;
		}

		Format format = dataItem.getFormat();

		return (format == null) ? null : format;
	}

	public List getFormatRules(List columnBindings, Locale locale) throws IVExecutionException
	{
		IIVDataItem dataItem = getDataItem();

		if (dataItem == null)
		{
			// An empty, unmodifiable raw list, so callers must not add to the result.
			return Collections.EMPTY_LIST;
		}

		return dataItem.getFormatRules(columnBindings, locale);
	}

	public IIVFont getIVFont()
	{
		// Init border color from DataItem Style.
		IIVFont borderIVFont = new IVFont();

		IIVDataItem iivDataItem = getDataItem();

		if (iivDataItem != null)
		{
			borderIVFont = iivDataItem.getIVFont();
		}

		IIVFont cellFont = new IVFont(this.cellHandle);

		// When the data item font still equals IVFont.DEFAULT (for example, no data item), the
		// cell's own font is returned whole. Otherwise the data item font is kept and the cell
		// font becomes its border.
		if (this.cellHandle != null && borderIVFont.equals(IVFont.DEFAULT))
		{
			borderIVFont = cellFont;
		}
		else
		{
			borderIVFont.setBorder(cellFont.getFont());
		}

		return borderIVFont;
	}

	public IIVLabel getLabel()
	{
		LabelHandle handle = getLabelHandle();
		return handle == null ? null : new IVLabel(designHandle, handle);
	}

	private LabelHandle getLabelHandle()
	{
		// Gives the first label in content order, or null when there is no handle or no label.
		if (this.cellHandle == null)
		{
			return null;
		}

		SlotHandle slotHandle = this.cellHandle.getContent();

		for (Object object : slotHandle.getContents())
		{
			if (object instanceof LabelHandle)
			{
				return (LabelHandle) object;
			}
		}

		return null;
	}

	/**
	 * Gets the ResultSet Column Name associated with the visible DataItem.
	 */
	public String getResultSetColumnName()
	{
		return getResultSetColumnName(true);
	}

	public String getResultSetColumnName(boolean isVisible)
	{
		return getResultSetColumnName(isVisible, false);
	}

	public String getResultSetColumnName(boolean isVisible, boolean isName)
	{
		// A name comes back only when the cell has a data item whose visibility equals isVisible;
		// so the no-argument form returns null for a hidden data item.
		if (getDataItemHandle(null) != null && getVisibility() == isVisible)
		{
			return getColumnBindingName(isName);
		}

		return null;
	}

	public int getRowSpan()
	{
		return this.cellHandle.getRowSpan();
	}

	public String getTextContent(Locale locale)
	{
		// The first text item, label or data item in the slot decides the result, and other
		// element types are skipped. A label gives its externalized text for the locale, keyed by
		// textID with text as fallback. A data item gives its column name, not a value.
		SlotHandle slotHandle = this.cellHandle.getContent();

		for (Object object : slotHandle.getContents())
		{
			if (object instanceof TextItemHandle)
			{
				return ((TextItemHandle) object).getContent();
			}

			if (object instanceof LabelHandle)
			{
				return ((LabelHandle) object).getExternalizedValue("textID", "text", ULocale.forLocale(locale));
			}

			if (object instanceof DataItemHandle)
			{
				return ((DataItemHandle) object).getResultSetColumn();
			}
		}

		return null;
	}

	public TextDataHandle getTextDataHandle()
	{
		// Returns the first TextDataHandle in the cell, or null.
		if (this.cellHandle == null)
		{
			return null;
		}

		SlotHandle slotHandle = this.cellHandle.getContent();

		for (Object object : slotHandle.getContents())
		{
			if (object instanceof TextDataHandle)
			{
				return (TextDataHandle) object;
			}
		}

		return null;
	}

	public boolean getVisibility()
	{
		// Visibility is read from the first data item only; labels don't count here.
		return getVisibilityProperty(getDataItemHandle(null));
	}

	/**
	 * Determines if the element holds an aggregation, either through an
	 * IV_AGGREGATION_POSITION property or an aggregating column binding.
	 */
	private boolean hasAggregation(DesignElementHandle structHandle)
	{
		if (structHandle instanceof GridHandle)
		{
			DataItemHandle dataHandle = null;

			GridHandle gridHandle = (GridHandle) structHandle;
			CellHandle cellHandle = null;

			// Get the cell handle at column 1 and row 2, but if that's null
			// get the cell handle at column 1 and row 1.
			if (gridHandle.getCell(1, 2) != null)
			{
				// Only this one grid cell is checked, and only its first element counts.
				cellHandle = gridHandle.getCell(1, 2);
			}
			else
			{
				cellHandle = gridHandle.getCell(1, 1);
			}

			if (cellHandle != null)
			{
				SlotHandle slotHandle = cellHandle.getContent();
				// An empty grid cell yields no item and so no aggregation.
				Object object = slotHandle.getCount() > 0 ? slotHandle.get(0) : null;

				if (object instanceof DataItemHandle)
				{
					dataHandle = (DataItemHandle) object;

					// When the data item declares IV_AGGREGATION_POSITION, a non-null value
					// decides, and the column binding is not consulted even if it aggregates.
					if (dataHandle.getUserPropertyDefnHandle("IV_AGGREGATION_POSITION") != null)
					{
						return ((String) dataHandle.getProperty("IV_AGGREGATION_POSITION")) != null;
					}
					else
					{
						IIVDataItem itemTemp = new IVDataItem(designHandle, dataHandle);

						IIVColumnBinding binding = itemTemp.getColumnBinding();

						if (binding != null && binding.getAggregationFunction() != null)
						{
							return true;
						}
					}
				}
			}
		}
		else if (structHandle instanceof DataItemHandle)
		{
			// A data item placed directly in the cell counts as an aggregation when its binding
			// names an aggregation function. Labels, text and other types always give false.
			DataItemHandle handle = (DataItemHandle) structHandle;
			IIVDataItem itemTemp = new IVDataItem(designHandle, handle);

			IIVColumnBinding binding = itemTemp.getColumnBinding();

			if (binding != null)
			{
				if (binding.getAggregationFunction() != null)
				{
					return true;
				}
			}
		}

		return false;
	}

	public int hashCode()
	{
		// Agrees with equals: equal handles give equal hash codes.
		if (getCellHandle() != null)
		{
			return getCellHandle().hashCode();
		}

		return super.hashCode();
	}

	public void insertDataItem(String resultSetColumnName) throws IVExecutionException
	{
		// A null name does nothing and no element is created.
		if (resultSetColumnName != null)
		{
			ElementFactory factory = this.cellHandle.getElementFactory();
			DataItemHandle handle = factory.newDataItem(null);
			try
			{
				handle.setResultSetColumn(resultSetColumnName);
				// Inserting at position 0 makes the new item the cell's first data item, so
				// getDataItem and the other first-match lookups return it afterwards.
				this.cellHandle.addElement(handle, 0);
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}
	}

	public void setAlignment(String value) throws IVExecutionException
	{
		IIVAggregation aggregation = getAggregation();
		IIVDataItem dataItem = getDataItem();
		IIVLabel label = getLabel();

		// The first aggregation, data item and label each receive the value when present.
		if (aggregation != null)
		{
			aggregation.setAlignment(value);
		}

		if (dataItem != null)
		{
			dataItem.setAlignment(value);
		}

		if (label != null)
		{
			label.setAlignment(value);
		}

		// The cell's own textAlign is rewritten only when it already holds a value; a cell without
		// one keeps none.
		if (getAlignment() != null)
		{
			try
			{
				this.cellHandle.setProperty("textAlign", value);
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}
	}

	public void setBrdExpression(String value) throws IVExecutionException
	{
		try
		{
			// An existing property is cleared; otherwise the user property is defined first so it
			// can be set. A null value thus leaves it empty, but getBrdExpression may still return
			// the brdExpression fallback.
			if (this.cellHandle.getPropertyHandle("BRD-EXPRESSION") != null)
			{
				this.cellHandle.clearProperty("BRD-EXPRESSION");
			}
			else
			{
				UserPropertyDefn propertyDefn = new UserPropertyDefn();
				propertyDefn.setName("BRD-EXPRESSION");
				this.cellHandle.addUserPropertyDefn(propertyDefn);
			}

			if (value != null)
			{
				this.cellHandle.setProperty("BRD-EXPRESSION", value);
			}
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void setColumnSpan(int columnSpan) throws IVExecutionException
	{
		try
		{
			this.cellHandle.setColumnSpan(columnSpan);
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void setFont(com.obvivio.schemas.Font font) throws IVExecutionException
	{
		// The cell is styled first; getDataItem serves only as a presence check before the first
		// data item handle gets the same font.
		IVModelUtil.setSimpleFont(this.cellHandle, font);
		if (getDataItem() != null)
		{
			IVModelUtil.setSimpleFont(getDataItemHandle(null), font);
		}
	}

	public void setFont(JSONObject iv_localFont, JSONObject iv_local_marker_font) throws IVExecutionException
	{
		// Same order as the Font overload: the cell first, then the first data item, if present.
		IVModelUtilJson.setSimpleLocalFont(this.cellHandle, iv_localFont, iv_local_marker_font);
		if (getDataItem() != null)
		{
			IVModelUtilJson.setSimpleLocalFont(getDataItemHandle(null), iv_localFont, iv_local_marker_font, true);
		}
	}

	public void setFormat(Format format) throws IVExecutionException
	{
		IIVDataItem dataItem = getDataItem();
		IIVAggregation aggregation = null;

		// The data item takes precedence; the aggregation's format is set only when there is no
		// data item, and with neither this does nothing.
		if (dataItem != null)
		{
			dataItem.setFormat(format);
		}
		else if ((aggregation = getAggregation()) != null)
		{
			aggregation.setFormat(format);
		}
	}

	public void setFormatRule(FormatRule formatRule, List formatRules, Locale locale) throws IVExecutionException
	{
		IIVDataItem dataItem = getDataItem();

		// Without a data item the rule is silently dropped.
		if (dataItem != null)
		{
			dataItem.setFormatRule(formatRule, formatRules, locale);
		}
	}

	public void setVisibility(boolean value) throws IVExecutionException
	{
		// The first data item and first label are updated independently, so a cell holding only
		// one of them still changes.
		DataItemHandle dataHandle = getDataItemHandle(null);

		if (dataHandle != null)
		{
			setVisibilityProperty(dataHandle, value);
		}

		LabelHandle labelHandle = getLabelHandle();

		if (labelHandle != null)
		{
			setVisibilityProperty(labelHandle, value);
		}
	}

	public void shift(int value) throws IVExecutionException
	{
		try
		{
			// The value is passed to the container slot as the cell's new position within it.
			this.cellHandle.getContainerSlotHandle().shift(this.cellHandle, value);
		}
		catch (ContentException e)
		{
			throw new IVExecutionException(e);
		}
	}
}
