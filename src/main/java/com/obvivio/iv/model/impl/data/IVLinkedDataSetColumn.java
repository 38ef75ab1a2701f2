/*
 * Presents one column of a linked data model category as a data set column. Name, display name and
 * data type come from the category column, and category name and help text come from its category.
 * When the category column has no data type, the type falls back to the result set column passed
 * to the parent. The computed column is looked up lazily in the alias's origin data set and
 * cached, and date and time types expose a fixed set of integer-valued part attributes.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.birt.report.model.api.AliasDataSetHandle;
import com.obvivio.birt.report.model.api.CategoryColumnHandle;
import com.obvivio.birt.report.model.api.CategoryHandle;
import com.obvivio.iv.model.data.IIVColumnAttribute;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.utility.IVDataTypeUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.birt.report.model.api.ComputedColumnHandle;

public class IVLinkedDataSetColumn extends IVDataSetColumn {
    private CategoryColumnHandle categoryColumnHandle;
    private CategoryHandle categoryHandle;

    public IVLinkedDataSetColumn(IVLinkedDataSet dataSet, CategoryColumnHandle categoryColumnHandle,
            CategoryHandle categoryHandle) {
        // The parent is built from the category column's result set column, which the inherited
        // type lookup uses when the category column declares none; null is passed as the third
        // argument.
        super(dataSet, categoryColumnHandle.getResultSetColumn(), null);
        this.categoryColumnHandle = categoryColumnHandle;
        this.categoryHandle = categoryHandle;
    }

    @Override
    public String getName() {
        return categoryColumnHandle.getName();
    }

    @Override
    public String getDisplayName() {
        return categoryColumnHandle.getDisplayName();
    }

    @Override
    public String getCategoryName() {
        return categoryHandle.getName();
    }

    public String getCategoryHelpText() {
        return categoryHandle.getHelpText();
    }

    @Override
    public String getDataType() {
        // A type set on the category column wins; the parent's type applies only when it is null.
        String dataType = categoryColumnHandle.getDataType();
        if (dataType == null) {
            dataType = super.getDataType();
        }
        return dataType;
    }

    @Override
    public ComputedColumnHandle getComputedColumn() {
        // The inherited field caches the result. When no origin column is found it stays null, and
        // the lookup runs again on the next call.
        if (computedColumnHandle == null) {
            AliasDataSetHandle aliasDataSet = categoryColumnHandle.getAliasDataSet();
            if (aliasDataSet != null) {
                if (aliasDataSet.getOriginDataSet() != null) {
                    // Take the computed column from the same-named column of the origin data set
                    IVDataSet originDataSet = new IVDataSet(getDesignHandle(), aliasDataSet.getOriginDataSet());
                    // Matching uses this column's category column name, not the result set column
                    // name.
                    IIVDataSetColumn column = originDataSet.getColumn(getName());
                    if (column != null) {
                        computedColumnHandle = column.getComputedColumn();
                    }
                }
            }
        }
        return computedColumnHandle;
    }

    @Override
    public Collection<IIVColumnAttribute> getAttributes() {
        // A new list is built on each call, so callers can change it without affecting later
        // results.
        Collection collection = new ArrayList<IIVColumnAttribute>();
        String dataType = getDataType();
        // An empty list is returned for all non-date types, and also for types that pass the date
        // check but are not date, time, datetime or date-time.
        if (IVDataTypeUtil.isDateType(dataType)) {
            if ("date".equalsIgnoreCase(dataType)) {
                collection.add(createAttribute("Year", "integer"));
                collection.add(createAttribute("Quarter", "integer"));
                collection.add(createAttribute("Month", "integer"));
                collection.add(createAttribute("WeekOfMonth", "integer"));
                collection.add(createAttribute("WeekOfYear", "integer"));
                collection.add(createAttribute("DayOfWeek", "integer"));
                collection.add(createAttribute("DayOfMonth", "integer"));
                collection.add(createAttribute("DayOfYear", "integer"));
            } else if ("time".equalsIgnoreCase(dataType)) {
                collection.add(createAttribute("Hour", "integer"));
                collection.add(createAttribute("Minute", "integer"));
                collection.add(createAttribute("Second", "integer"));
            } else if ("datetime".equalsIgnoreCase(dataType)
                    || "date-time".equalsIgnoreCase(dataType)) {
                collection.add(createAttribute("Year", "integer"));
                collection.add(createAttribute("Quarter", "integer"));
                collection.add(createAttribute("Month", "integer"));
                collection.add(createAttribute("WeekOfMonth", "integer"));
                collection.add(createAttribute("WeekOfYear", "integer"));
                collection.add(createAttribute("DayOfWeek", "integer"));
                collection.add(createAttribute("DayOfMonth", "integer"));
                collection.add(createAttribute("DayOfYear", "integer"));
                collection.add(createAttribute("Hour", "integer"));
                collection.add(createAttribute("Minute", "integer"));
                collection.add(createAttribute("Second", "integer"));
            }
        }
        return collection;
    }

    private IVColumnAttribute createAttribute(String name, String type) {
        // Each attribute is tied to this column as its owner.
        return new IVColumnAttribute(this, name, type);
    }

}
