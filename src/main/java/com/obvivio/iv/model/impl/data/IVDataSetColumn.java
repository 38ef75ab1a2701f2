/*
 * Represents one data set column, backed by a result-set column or a computed column, and reads
 * its display properties from the matching column hint. getColumnHint finds that hint by comparing
 * the underlying column name with the hint column names in the owning data set's hint map, under
 * the category key, and caches it. getName, getHeading, getDisplayName, getAlignment, getFormat,
 * getFormatValueHandle and getPattern all go through that hint and return null when none matches.
 * The name is the hint's alias when it is non-empty, otherwise the underlying column name.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.model.data.IIVColumnAttribute;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.schemas.Format;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.FormatValueHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

public class IVDataSetColumn extends IVElement implements IIVDataSetColumn
{
    /**
     * When both handles are set, the result-set column is used in every lookup that checks both.
     */
    protected ComputedColumnHandle computedColumnHandle;
    protected ResultSetColumnHandle resultSetColumnHandle;
    protected IIVDataSet ivDataSet;
    
    /**
     * The cached hint. It stays null when no hint matches, so the search runs again on every call
     * in that case.
     */
    protected ColumnHintHandle columnHintHandle = null;
    
    public IVDataSetColumn(IIVDataSet ivDataSet, ResultSetColumnHandle resultSetColumnHandle, ComputedColumnHandle computedColumnHandle)
    {
        super(ivDataSet.getDesignHandle());
        this.ivDataSet = ivDataSet;
        this.resultSetColumnHandle = resultSetColumnHandle;
        this.computedColumnHandle = computedColumnHandle;
    }
    
	public String getAlignment() {
		final ColumnHintHandle columnHintHandle = getColumnHint();
		return columnHintHandle!=null?columnHintHandle.getHorizontalAlign():null;
	}
	
    /**
     * A null category selects the single entry under which IVDataSet stores all hints.
     */
    public String getCategoryName()
    {
    	return null;
    }
    
    public ColumnHintHandle getColumnHint()
    {
        if(columnHintHandle == null)
        {
        	Collection<ColumnHintHandle> aCollectionOfColumnHint = ivDataSet.getAllColumnHints().get(getCategoryName());
        	if(getResultSetColumn() != null)
        	{
        		for(ColumnHintHandle o : aCollectionOfColumnHint)
        		{
        			// Matches on the raw column name rather than getName, because getName itself
        			// depends on this hint.
        			if(getResultSetColumn().getColumnName().equals(o.getColumnName()))
        			{
        				columnHintHandle = o;
        				break;
        			}
        		}
        	}
        	else if(getComputedColumn() != null)
        	{
        		for(ColumnHintHandle o : aCollectionOfColumnHint)
        		{
        			if(getComputedColumn().getName().equals(o.getColumnName()))
        			{
        				columnHintHandle = o;
        				break;
        			}
        		}
        	}
        }
        
        return columnHintHandle;
    }

    public String getDataType()
    {
        if(getResultSetColumn() != null)
        {
            return getResultSetColumn().getDataType();
        }
        else if(getComputedColumn() != null)
        {
            return getComputedColumn().getDataType();
        }
        else
        {
            return null;
        }
    }
    
    public String getHeading()
    {
        ColumnHintHandle columnHintHandle = getColumnHint();
        String heading = null;
        if(columnHintHandle != null)
        {
            heading = columnHintHandle.getHeading();
        }
        return heading;
    }

    public String getDisplayName()
    {
        ColumnHintHandle columnHintHandle = getColumnHint();
        String displayName = null;
        if(columnHintHandle != null)
        {
            displayName = columnHintHandle.getDisplayName();
        }
        return displayName;
    }

	public Format getFormat()
    {
        ColumnHintHandle columnHintHandle = getColumnHint();
        Format format = null;
        if(columnHintHandle != null)
        {
        	// Passes the hint's column name, this column's data type and the hint's value format
        	// to FormatConverter.
        	format = FormatConverter.from(columnHintHandle.getColumnName(), getDataType(), columnHintHandle.getValueFormat());
        }
        return format;
    }

	public FormatValueHandle getFormatValueHandle()
    {
        ColumnHintHandle columnHintHandle = getColumnHint();
        if(columnHintHandle != null)
        {
        	// The format value's handle is taken relative to the owning data set's "columnHints"
        	// property.
        	PropertyHandle HintPropertyHandle = ivDataSet.getDataSetHandle().getPropertyHandle("columnHints");
        	FormatValue fv = columnHintHandle.getValueFormat();
        	if(fv != null)
        	{
        		return (FormatValueHandle)(Object)fv.getHandle(HintPropertyHandle);
        	}
        }
        return null;
    }

    public String getName()
    {
        String name = null;
        ColumnHintHandle columnHintHandle = getColumnHint();
        if(columnHintHandle != null)
        {
            name = columnHintHandle.getAlias();
            // An empty alias counts as no alias, so alias "" on column "CUST_ID" yields "CUST_ID".
            if(name == null || name.isEmpty())
            {
                name = null;
            }
        }
        
        if(name == null)
        {
            if(getResultSetColumn() != null)
            {
                name = getResultSetColumn().getColumnName();
            } else if(getComputedColumn() != null)
            {
               name = getComputedColumn().getName();
            }
        }
        
        return name;
    }

	public String getPattern()
	{
		ColumnHintHandle columnHintHandle = getColumnHint();

		String pattern = null;
		if(columnHintHandle != null)
		{
			FormatValue fv = columnHintHandle.getValueFormat();
			if(fv != null)
			{
				String category = fv.getCategory();

				pattern = fv.getPattern();
				// Only currency patterns that contain a period followed by a quote, after the
				// first character, have all single quotes removed. For example, "$#,##0.'00'" has
				// ".'" at index 6, so the result is "$#,##0.00". All other patterns are returned
				// unchanged.
				if("Currency".equals(category) && pattern != null)
				{
					if(pattern.indexOf(".'") > 0)
					{
						pattern = pattern.replaceAll("'", "");
					}
				}
			}
		}
		return pattern;
	}
    
    public ResultSetColumnHandle getResultSetColumn()
    {
        return resultSetColumnHandle;
    }
    
    public ComputedColumnHandle getComputedColumn()
    {
        return computedColumnHandle;
    }
    
    @Override
    public String getElementTypeString() {
        return "DATASET_COLUMN";
    }

    public Collection<IIVColumnAttribute> getAttributes()
    {
    	// Attributes are not supported
    	return Collections.emptyList();
    }

    public IIVDataSet getDataSet()
    {
    	return ivDataSet;
    }
    
    /**
     * Returns the first attribute with an equal name. Because getAttributes is empty here, this
     * returns null unless getAttributes is overridden.
     */
    public IIVColumnAttribute getAttribute(String name)
    {
    	Collection<IIVColumnAttribute> collection = getAttributes();
    	if(collection!=null)
    	{
    		for(IIVColumnAttribute attribute : collection)
    		{
    			if(attribute.getName().equals(name))
    			{
    				return attribute;
    			}
    		}
    	}
    	return null;
    }
}
