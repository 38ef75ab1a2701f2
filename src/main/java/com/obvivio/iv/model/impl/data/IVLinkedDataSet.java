/*
 * Adapts a data set backed by a linked data model to the IV data set interface, so callers get a
 * data mart, data source name, data object, columns and column hints taken from the model rather
 * than from the plain data set. The constructor resolves the data mart once, and the getters
 * prefer it and otherwise fall back to IVDataSet. Columns and hints are built on the first call
 * into the inherited dataSetcolumns and hintColumns collections, and later calls return those same
 * filled collections. drop removes the linked data model itself and wraps model errors in
 * IVExecutionException.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.birt.report.model.api.AliasDataSetHandle;
import com.obvivio.birt.report.model.api.CategoryColumnHandle;
import com.obvivio.birt.report.model.api.CategoryHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.data.IIVLinkedDataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVLinkedDataSet extends IVDataSet implements IIVLinkedDataModel {
    /**
     * Either passed in or derived in the constructor. It stays null when the linked model is not a
     * data mart model with a data mart source, and then the getters defer to IVDataSet.
     */
    private IIVDataMart ivDataMart;

    /**
     * Passes a null data mart, so the other constructor tries to derive one from the linked model.
     */
    public IVLinkedDataSet(ReportDesignHandle designHandle, LinkedDataModelDataSetHandle dataSetHandle) {
        this(designHandle, dataSetHandle, null);
    }

    public IVLinkedDataSet(ReportDesignHandle designHandle, LinkedDataModelDataSetHandle dataSetHandle,
            IIVDataMart dataMart) {
        // Must run before the check below, which reads the inherited dataSetHandle field rather
        // than the parameter.
        super(designHandle, dataSetHandle);
        this.ivDataMart = dataMart;
        // Without an explicit data mart, derive it from the linked data model's data source
        if (ivDataMart == null && this.dataSetHandle instanceof LinkedDataModelDataSetHandle) {
            LinkedDataModelHandle linkedDataModel = dataSetHandle.getLinkedDataModel();
            if (linkedDataModel instanceof DataMartLinkedDataModelHandle) {
                DataSourceHandle dataSource = ((DataMartLinkedDataModelHandle) linkedDataModel).getDataSource();
                if (dataSource instanceof DataMartDataSourceHandle) {
                    // Each instance built this way wraps the source in its own new IVDataMart.
                    ivDataMart = new IVDataMart(designHandle, (DataMartDataSourceHandle) dataSource);
                }
            }
        }
    }

    @Override
    public LinkedDataModelHandle getLinkedDataModelHandle() {
        // The cast relies on the handle being a LinkedDataModelDataSetHandle, which both
        // constructors require through their parameter type.
        return ((LinkedDataModelDataSetHandle) dataSetHandle).getLinkedDataModel();
    }

    @Override
    public String getDataSource() {
        // When a data mart is known, its source name is used instead of the data set's own source.
        if (ivDataMart != null) {
            return ivDataMart.getDataSourceName();
        }
        return super.getDataSource();
    }

    @Override
    public IIVDataMart getDataMart() {
        return ivDataMart != null ? ivDataMart : super.getDataMart();
    }

    @Override
    public String getDataObject() {
        // Only data mart linked models supply a data object name. Any other model kind falls
        // through to the superclass value.
        if (dataSetHandle instanceof LinkedDataModelDataSetHandle) {
            LinkedDataModelHandle linkedDataModel = ((LinkedDataModelDataSetHandle) dataSetHandle).getLinkedDataModel();
            if (linkedDataModel instanceof DataMartLinkedDataModelHandle) {
                return ((DataMartLinkedDataModelHandle) linkedDataModel).getDataObject();
            }
        }
        return super.getDataObject();
    }

    @Override
    public void drop() throws IVExecutionException {
        try {
            // Drops the linked data model, not the data set handle.
            getLinkedDataModelHandle().drop();
        } catch (SemanticException e) {
            throw new IVExecutionException(e);
        }
    }

    @Override
    public Collection<IIVDataSetColumn> getAllColumns() {
        // The cache is filled only while it is empty, so a model with no category columns is
        // walked again on every call. For example, two categories with three and two columns give
        // five entries, ordered by category and then by column.
        if (dataSetcolumns.isEmpty()) {
            LinkedDataModelHandle linkedDataModelHandle = getLinkedDataModelHandle();
            if (linkedDataModelHandle != null) {
                List categories = linkedDataModelHandle.getCategories();
                if (categories != null) {
                    for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
                        CategoryHandle categoryHandle = (CategoryHandle) iterator.next();
                        List categoryColumns = categoryHandle.getCategoryColumns();
                        if (categoryColumns != null) {
                            for (Iterator iterator2 = categoryColumns.iterator(); iterator2.hasNext();) {
                                CategoryColumnHandle categoryColumnHandle = (CategoryColumnHandle) iterator2.next();
                                // Each column is given its owning category.
                                dataSetcolumns
                                        .add(new IVLinkedDataSetColumn(this, categoryColumnHandle, categoryHandle));
                            }
                        }
                    }
                }
            }
        }
        return dataSetcolumns;
    }

    @Override
    public Map<String, Collection<ColumnHintHandle>> getAllColumnHints() {
        // Maps each category name to the hints matched for its columns. A category whose column
        // list is null gets no entry, while one whose columns match nothing gets an empty
        // collection.
        if (hintColumns.isEmpty()) {
            LinkedDataModelHandle linkedDataModelHandle = getLinkedDataModelHandle();
            if (linkedDataModelHandle != null) {
                List categories = linkedDataModelHandle.getCategories();
                if (categories != null) {
                    for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
                        CategoryHandle categoryHandle = (CategoryHandle) iterator.next();
                        List categoryColumns = categoryHandle.getCategoryColumns();
                        if (categoryColumns != null) {
                            Collection collection = new ArrayList<ColumnHintHandle>();
                            for (Iterator iterator2 = categoryColumns.iterator(); iterator2.hasNext();) {
                                CategoryColumnHandle categoryColumnHandle = (CategoryColumnHandle) iterator2.next();
                                AliasDataSetHandle aliasDataSet = categoryColumnHandle.getAliasDataSet();
                                if (aliasDataSet != null) {
                                    DataSetHandle originDataSet = aliasDataSet.getOriginDataSet();
                                    // Wraps the alias's origin data set to reuse its hint lookup
                                    // and reads the hints stored under the null key of that map.
                                    IVDataSet ivDataSet = new IVDataSet(getDesignHandle(), originDataSet);
                                    Collection ivcolumns = (Collection) ivDataSet.getAllColumnHints().get(null);
                                    if (ivcolumns != null) {
                                        for (Iterator iterator3 = ivcolumns.iterator(); iterator3.hasNext();) {
                                            ColumnHintHandle columnHint = (ColumnHintHandle) iterator3.next();
                                            if (columnHint != null) {
                                                // Compares the hint's column name with the result
                                                // set column's name. With no result set column the
                                                // argument is null, so the match fails. The break
                                                // keeps at most one hint per category column, namely
                                                // the first match.
                                                if (columnHint
                                                        .getColumnName()
                                                        .equals(
                                                                categoryColumnHandle.getResultSetColumn() == null ? null
                                                                        : categoryColumnHandle.getResultSetColumn()
                                                                                .getColumnName())) {
                                                    collection.add(columnHint);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Categories that share a name overwrite earlier entries, so the last
                            // one wins.
                            hintColumns.put(categoryHandle.getName(), collection);
                        }
                    }
                }
            }

        }
        return hintColumns;
    }

}
