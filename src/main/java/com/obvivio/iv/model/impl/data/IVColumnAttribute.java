/*
 * Presents one named attribute of an existing data set column as a column in its own right,
 * passing the wrapped column's data set, result set column and computed column to the superclass.
 * Its own name and data type come from the constructor, and its display name comes from a resource
 * lookup keyed by the attribute name. Its full names join the owning column's name with the
 * attribute's through CubeUtil. Format, pattern and format handle are all null, and asking it for
 * nested attributes throws.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.iv.model.data.IIVColumnAttribute;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Format;

import java.util.Collection;

import org.eclipse.birt.report.model.api.FormatValueHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public class IVColumnAttribute extends IVDataSetColumn implements IIVColumnAttribute
{

	private final IIVDataSetColumn ivColumn;
	private final String attributeName;
	private final String dataType;

	/**
	 * @param ivColumn
	 * @param attributeName
	 * @param dataType
	 */
	public IVColumnAttribute(IIVDataSetColumn ivColumn, String attributeName,
			String dataType)
	{
		// The attribute is backed by the same result set column and computed column as its owner,
		// so it reads the same underlying data.
		super(ivColumn.getDataSet(), ivColumn.getResultSetColumn(), ivColumn
				.getComputedColumn());
		this.ivColumn = ivColumn;
		this.attributeName = attributeName;
		this.dataType = dataType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVColumnAttribute#getDataType()
	 */
	public String getDataType()
	{
		return dataType;
	}

	public String getDisplayName()
	{
		// The key is "dateTime.attribute." plus the attribute name, so an attribute named "year"
		// is looked up as "dateTime.attribute.year".
		return IVResources.getString("com.obvivio.iv.resource.Control",
				"dateTime.attribute." + attributeName);
	}

	public Format getFormat()
	{
		return null;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.obvivio.iv.model.impl.data.IVDataSetColumn#getFormatValueHandle()
	 */
	public FormatValueHandle getFormatValueHandle()
	{
		return null;
	}

	public String getName()
	{
		// This is the attribute name, not the owning column's name; getColumnName gives the
		// latter.
		return this.attributeName;
	}

	public String getPattern()
	{
		return null;
	}

	/**
	 * @see com.obvivio.iv.model.impl.IVElement#getElementTypeString()
	 */
	public String getElementTypeString()
	{
		return "COLUMN_ATTRIBUTE";
	}

	/**
	 * @see com.obvivio.iv.model.data.IIVColumnAttribute#getAttributes()
	 */
	public Collection<IIVColumnAttribute> getAttributes()
	{
		// An attribute has no attributes of its own, so this always throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.obvivio.iv.model.data.IIVColumnAttribute#getColumn()
	 */
	public IIVDataSetColumn getColumn()
	{
		return ivColumn;
	}

	/**
	 * @see com.obvivio.iv.model.data.IIVColumnAttribute#getColumnName()
	 */
	public String getColumnName()
	{
		return getColumn().getName();
	}

	/**
	 * @see com.obvivio.iv.model.data.IIVColumnAttribute#getFullName()
	 */
	public String getFullName()
	{
		// Combines the owning column's plain name with the attribute name into one level-style
		// name.
		return CubeUtil.getFullLevelName(getColumnName(), getName());
	}

	/**
	 * @see com.obvivio.iv.model.data.IIVColumnAttribute#getFullDisplayName()
	 */
	public String getFullDisplayName()
	{
		String columnName = getColumn().getDisplayName();
		// An owning column with a null or empty display name falls back to its plain name, so the
		// joined display name keeps a column part.
		if (columnName == null || columnName.length() <= 0)
			columnName = getColumnName();
		return CubeUtil.getFullLevelName(columnName, getDisplayName());
	}
}
