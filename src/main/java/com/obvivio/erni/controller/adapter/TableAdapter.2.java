package com.obvivio.erni.controller.adapter;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.FilterHelper;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.ConditionClause;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.utility.DimensionValueUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

/**
 *
 * TableAdapter controls the modifications of table object.
 */

@SuppressWarnings("unchecked")
public class TableAdapter extends BaseTableAdapter implements IBindingConsumer
{
    
    private FilterHelper tableFilterHelper = null;
    private TableHelper tableHelper = null;

    public void addColumn(String aggregationExpr, String groupName,

            int index) throws SemanticException, ExecutionException{

        tableHelper.addColumn(index, aggregationExpr, groupName, null, true, getBindingUsedInReportItem());

    }

    /**
     * Column IDs are turned into indices first so dependent computed columns and group subtotals
     * can be collected before anything is removed.
     */
    public void deleteColumns(long[] colIDs) throws SemanticException,

            ExecutionException

    {

        HashSet subTotalColumns = new HashSet();

        HashMap groupSubTotalMap = new HashMap();

        HashSet columnSet = new HashSet();

        for (int i = 0; i < colIDs.length; i++)

        {

            columnSet.add(tableHelper.getColumnIndex(colIDs[i]));

        }

        getComputedColumnsAndDependOns(subTotalColumns, groupSubTotalMap,
                                       columnSet);

        List removed = tableHelper.deleteColumns(colIDs, groupSubTotalMap);

        // Each removed binding name is also cleared from the session design info for this table,
        // so no stale reference stays there.
        if (!removed.isEmpty())
        {
            removeDataBindings(removed, true);
            Long tableID = this.getTableID();
            Iterator removedIt = removed.iterator();
            while (removedIt.hasNext())
            {
                String removeName = (String) removedIt.next();
                ERNISessionInfo.getContext().getDesignInfo().removeNonExistBinding(tableID, removeName);
            }

        }
        // Filter and parameter cleanup runs after the bindings are removed, so it sees the reduced
        // binding set.
        removeUnusedFilterAndParameter(true);
        removeObsoleteBindings();

    }

    /**
     * Deletes summary table columns after checking chart and computed-column dependencies, then
     * rebuilds groups, aggregations, hyperlinks and bindings to match.
     */
    public void deleteSummaryTableColumns(long[] colIDs) throws SemanticException, ExecutionException

    {
    	
        checkChartDependentBindings(colIDs);
        checkComputedColumnsDependOns(colIDs);

        boolean hasGroupRemoved = false;
        boolean hasDetailRemoved = false;
        boolean hasGrandTotalRemoved = false;
        
        // Group count and the first and last group names are captured here because the column
        // deletion below changes the groups; the later steps compare against these old values.
        int oldGroupCount = getERNIGroupCount();
        
        String firstGroupName = "";
        if (oldGroupCount > 0)
        {
            firstGroupName = util.getGroup(0).getName();
        }
        
        int totalColumnCount = getSummaryTableDimensionAndAttributesCount();
        int removedDimensionCount = 0;
        int removedAtLastGroupLevel = 0;

        for (int i = 0; i < colIDs.length; i++)
        {
        	int colIndex = tableHelper.getColumnIndex(colIDs[i]);
        	// Only dimension and attribute columns are counted here; measure columns sit at or
        	// past totalColumnCount.
        	if (colIndex < totalColumnCount)
        	{
        		if (tableHelper.getTableReader().isGroupColumn(colIndex))
        		{
        			hasGroupRemoved = true;
        			removedDimensionCount++;
        		}
        		else if (colIndex==0)
        			hasGrandTotalRemoved = true;
        		
        		if (tableHelper.getSummaryTableGroupLevel(colIndex)==oldGroupCount-1)  
        			removedAtLastGroupLevel++;
        	}
        }
        
        int oldAtLastGroupLevel = 0;
        // Counts the columns at the deepest group level before deletion, starting at the last
        // group's column and stopping at the first independent attribute column. If every one of
        // them is deleted, the detail is gone and bindings must move to the new last group.
        for (int i=oldGroupCount-1; i<totalColumnCount; i++)
        {
            if (tableHelper.getTableReader().isIndependentAttributeColumn(i))
                break;            	
            
            if (tableHelper.getSummaryTableGroupLevel(i)==oldGroupCount-1)
            	oldAtLastGroupLevel++;
        }
        
        boolean isAllDetailRemoved = false;
        if (oldAtLastGroupLevel == removedAtLastGroupLevel)
        	isAllDetailRemoved = true;        	
        
        String lastGroupName = null;
        if (oldGroupCount > 0)
        {
            lastGroupName = util.getGroup(oldGroupCount-1).getName();
        }

        // True only when every old group column is in colIDs. In that case no aggregations are
        // saved or reapplied, because there is no remaining group to reapply them to.
        boolean allDimensionsRemoved = (oldGroupCount == removedDimensionCount);
        
        Map newAggrMap = null;
        Map oldActionHandles = null;
        ArrayList filtersMovedToNewGroup = new ArrayList();

        // Aggregations and measure hyperlinks must be read before deleteSummaryTableColumns runs.
        // Reading them afterwards would find the groups they referred to already gone.
        if (hasGroupRemoved)
        {
            
            if (!allDimensionsRemoved)
            {
                newAggrMap = removeAggregationsForSummaryTable(filtersMovedToNewGroup);
            }

            oldActionHandles = getActionHandlsFromSummaryTableMeasures();

            handleExpandedGroupHeader();
        }

        List removed = new ArrayList();

        removed.addAll(tableHelper.deleteSummaryTableColumns(colIDs));

        int newGroupCount = getERNIGroupCount();

        // Runs when the table drops to one group that is still the original first group. Chart
        // bindings are then refreshed, and filters moved by removeAggregationsForSummaryTable are
        // dropped.
        if (newGroupCount == 1 && oldGroupCount > newGroupCount
                && util.getGroup(0).getName().equals(firstGroupName))
        {
            updateChartDataBindings();
            removeDataBindings(filtersMovedToNewGroup, true);
        }

        if (!removed.isEmpty())
        {
            removeDataBindings(removed, true);
            Long tableID = this.getTableID();
            Iterator removedIt = removed.iterator();
            while (removedIt.hasNext())
            {
                String removeName = (String) removedIt.next();
                ERNISessionInfo.getContext().getDesignInfo().removeNonExistBinding(tableID, removeName);
            }
        }

        // lastGroupName is the name from before the deletion. Bindings that aggregated on it are
        // moved to the current last group.
        if (isAllDetailRemoved)
        {
            updateDataBindings(lastGroupName);
        }

        // The saved aggregations and hyperlinks are put back only after the columns are deleted
        // and the bindings are moved.
        if (hasGroupRemoved)
        {
            
            if (!allDimensionsRemoved)
            {
                reApplyAggregationForSummaryTable(newAggrMap);
            }

            reApplyHyperlinkToSummaryTableMeasures(oldActionHandles);

            handleSummaryTableGroupsAndDetails();
        }
        else if (hasGrandTotalRemoved)
        {
            tableHelper.handleGrandTotalLabel();
        }
        
        // When every remaining column is a group column, no measure is left to total, so the grand
        // totals are removed.
        if (tableHelper.getBirtGroupCount() == getColumnCount())
        {
        	tableHelper.removeGrandTotals();
        }

        removeObsoleteBindings();
    }

    /**
     * Moves the bindings aggregated on the given group to the current last group.
     */
    private void updateDataBindings(String groupName)
    {
        // Does nothing when the table has no groups left.
        int groupCount = tableHelper.getBirtGroupCount();

        if (groupCount > 0)
        {
            GroupHandle groupHandle = util.getGroup(groupCount - 1);
            String lastGroupName = groupHandle.getName();
            DataBindingHelper helper = getDataBindingHelper();
            helper.updateDataBindingAggregateOn(groupName, lastGroupName);
        }
    }

    /**
     * The long binding argument is an ID. It is resolved to a binding name before the column is
     * deleted.
     */
    public void deleteColumn(int colIndex, long binding)

            throws SemanticException, ExecutionException
    {

        String binding1 = tableHelper.getDataBinding(binding);

        List removed = tableHelper.deleteColumn(colIndex, binding1, false);
        if (!removed.isEmpty())
        {
            removeDataBindings(removed, true);
            Long tableID = this.getTableID();
            Iterator removedIt = removed.iterator();
            while (removedIt.hasNext())
            {
                String removeName = (String) removedIt.next();
                ERNISessionInfo.getContext().getDesignInfo().removeNonExistBinding(tableID, removeName);
            }
        }
        removeUnusedFilterAndParameter(true);
        removeObsoleteBindings();

    }
    
    public String getColumnHeader(int col, String curHeader)

    {

        return tableHelper.getTableReader().getColumnHeader(col, curHeader);

    }

    public void setColumnHeader(int col, String header)

            throws SemanticException

    {

        SlotHandle header1 =

                ((TableHandle) rptDesignHandle.getElementByID(getTableID()))

                        .getHeader();

        Iterator it = header1.iterator();

        while (it.hasNext())

        {

            RowHandle rowHandle = (RowHandle) it.next();

            RowChecker checker = new RowChecker(rowHandle);

            // Only label rows in the header get the new text. Each such cell's first content item
            // is cast to LabelHandle, so a different first item would throw ClassCastException.
            if (checker.isLabelRow())

            {

                CellHandle cellHandle = (CellHandle) rowHandle.getCells().get(col);

                if (cellHandle != null)

                {

                    ((LabelHandle) cellHandle.getContent().get(0)).setText(header);

                }

            }

        }

    }

    public DataSetHandle getDataSet()

    {

        return tableHandle.getDataSet();

    }
    
    /**
     * Returns -1 when the table has no data set.
     */
    public long getAssociatedDatasetId()
    {
        if (tableHandle.getDataSet()!=null)
        {
            return tableHandle.getDataSet().getID();
        }
        
        return -1;
    }

    public FilterInfo getFilter(int cellCol, long lastColumnID,

            List availableParameters, boolean exceptMeasure)

            throws ExecutionException, SemanticException

    {

        String lastBinding = tableHelper.getDataBinding(lastColumnID);

        GroupHandle lastGroup = null;

        DataItemHandle targetItem =

                tableHelper.getTableReader().getDetailDataItem(cellCol, lastBinding);

        if (targetItem == null)
        {

            throw new ExecutionException("TableAdapter.Error.DataItemNotFound",

                    null);

        }

        String resultSetName = targetItem.getResultSetColumn();

        lastGroup = tableHelper.getGroupHandleByName(resultSetName);

        // A group-level filter is used only when the column's result set column names a group and
        // exceptMeasure is true. Otherwise the filter comes from the table or data item.
        if (lastGroup == null || !exceptMeasure)

        {

            return getFilterOnTable(cellCol, lastColumnID, availableParameters,

                    false, false, null, exceptMeasure);

        }

        else

        {

            return getFilterOnGroup(cellCol, lastColumnID, availableParameters);

        }

    }
    
    public FilterInfo getSummaryTableFilter(int cellCol, long lastColumnID,
            List availableParameters, boolean exceptMeasure)
            throws ExecutionException, SemanticException
    {
        int dimensionCount = getERNIGroupCount();
        TableGroupHandle lastGroup = null;
        String lastBinding;
        
        int totalColumnCount = tableHelper.getSummaryTableDimensionAndAttributesCount();
        
        // An ID of -1 means no column ID was given, so the binding name comes from the cell's
        // column index. hasFilterInColumn relies on this.
        if (lastColumnID==-1)
        {
            lastBinding = tableHelper.getColumnBindingName(cellCol);
        }
        else
        {
            lastBinding = tableHelper.getDataBinding(lastColumnID);
        }

        if ((dimensionCount) > 0)
        {
            if (cellCol < totalColumnCount)
            {
                lastGroup = (TableGroupHandle) getGroupHandleByName(lastBinding);
            }
            else
            {
                SlotHandle groups = tableHandle.getGroups();
                List groupList = groups.getContents();
                lastGroup = (TableGroupHandle) groupList.get(groupList
                        .size() - 1);
            }

        }

        if (lastGroup != null)
        {
            return getFilterOnSummaryTableGroup(lastGroup, lastBinding,
                    availableParameters, exceptMeasure);
        }

        // Returns null when the table has no groups or no group matches the binding.
        return null;
    }
    

    public FilterInfo getFilter(int colIndex, long columnID,

            List availableParams, boolean isAllColumnsIgnored,

            boolean isAllColumnsAvailable, HashSet validColumns)

            throws ExecutionException, SemanticException
    {

        DataItemHandle handle = null;

        String fieldName = null;
        String bindingName = null;

        GroupHandle lastGroup = null;

        RowHandle lastFooterRow = null;
        DataItemHandle targetItem;
        
        if ( isSummaryTable() )
        {
            
            // Independent attribute columns cannot be filtered, so null is returned for them.
            if (tableHelper.getTableReader().isIndependentAttributeColumn(
                    colIndex))
            {
                return null;
            }
            
            String dimensionOrMeasure = getColumnFieldName (colIndex);
            String dimensionName = getDatasetAdapter().getAssociatedDimension(dimensionOrMeasure);
            bindingName = dimensionOrMeasure;
            // A field with no associated dimension is looked up as a group by its own name; an
            // attribute uses its dimension's group.
            if (dimensionName == null)
            {
                lastGroup = getGroupHandleByName(dimensionOrMeasure);
            }
            else
            {
                lastGroup = getGroupHandleByName(dimensionName);
            }
            
            targetItem = tableHelper.getTableReader()
                    .getDetailDataItem(colIndex, dimensionOrMeasure);
            if (targetItem == null)
                return null;
            
            fieldName = targetItem.getResultSetColumn();
        }
        else 
        {
            bindingName = tableHelper.getDataBinding(columnID);
            
            lastGroup = tableHelper.getGroupHandleByName(fieldName);
            
            targetItem =
                    tableHelper.getTableReader().getDetailDataItem(colIndex,
                            bindingName);
            fieldName = targetItem.getResultSetColumn();
        }
        if (lastGroup != null)
        {
            GroupHandle group = lastGroup;
            PropertyHandle filters =
                    lastGroup.getPropertyHandle(GroupHandle.FILTER_PROP);

            // The group's filter is used only when the group already has at least one filter.
            // Otherwise the data item's filter applies.
            if (Boolean.valueOf(filters.iterator().hasNext()))

            {

                GroupHelper groupAdapter =

                        new GroupHelper(lastGroup, tableHelper.getTableReader(),

                                rptDesignHandle);

                return groupAdapter.getFilter(filters, fieldName,

                        getBoundDataColumnMap(), availableParams);

            }

        }

        if (targetItem != null)

        {

            DataItemAdapter itemAdapter =

                    new DataItemAdapter(targetItem, rptDesignHandle, this,

                            tableHandle, getDataBindingHelper());

            return itemAdapter

                    .getFilter(availableParams, isAllColumnsIgnored,

                            isAllColumnsAvailable, validColumns);

        }
        FilterHelper filterHelper = getFilterHelper();

        // Reached only when no data item matched. Then only an advanced table filter can describe
        // the column, and anything else is an error.
        if (!filterHelper.isAdvancedFilter())

        {

            throw new ExecutionException(

                    Messages.getString("TableAdapter.Error.CannotFilter"),

                            null);

        }

        HashMap bindings = new HashMap();

        DataBindingHelper dataBindingHelper =

                getDataBindingHelper();

        dataBindingHelper.getAllBindings(this, bindings, null,

                false, false, true, true, false);

        FilterInfo info =

                filterHelper.getFilter(bindingName, bindings,

                        availableParams, false, isAllColumnsIgnored,

                        isAllColumnsAvailable, validColumns);

        return info;

    }    public FilterInfo getFilterOnGroup(int cellCol, long lastColumnID,

            List availableParametersList) throws ExecutionException,

            SemanticException

    {

        String lastBinding = tableHelper.getDataBinding(lastColumnID);

        GroupHandle lastGroup = null;

        DataItemHandle targetItem =

                tableHelper.getTableReader().getDetailDataItem(cellCol, lastBinding);

        if (targetItem == null)
        {

            throw new ExecutionException("TableAdapter.Error.DataItemNotFound",

                    null);

        }

        Map bindingCols = getBoundDataColumnMap();

        String resultSetName = targetItem.getResultSetColumn();

        lastGroup = tableHelper.getGroupHandleByName(resultSetName);

        if (lastGroup != null)
        {

            PropertyHandle propHandle =

                    lastGroup.getPropertyHandle(GroupHandle.FILTER_PROP);

            GroupHelper groupAdapter =

                    new GroupHelper(lastGroup, tableHelper.getTableReader(),

                            rptDesignHandle);

            return groupAdapter.getFilter(propHandle, resultSetName, bindingCols,

                    availableParametersList);

        }
        else
        {

            // With no group for the column, a single blank condition line is returned so a new
            // filter can be built on resultSetName.
            ArrayList list = new ArrayList();

            FilterConditionLine[] rawConditions1 =
                    new FilterConditionLine[] {new FilterConditionLine()};

            ConditionClause clause =

                    ConditionClause.constructBlankConditionClause(bindingCols, resultSetName);

            rawConditions1[0].setCondition(clause);

            list.add(rawConditions1);

            return new FilterInfo(list, availableParametersList, resultSetName,

                    false, new ArrayList());

        }

    }    public FilterInfo getFilterOnSummaryTableGroup(TableGroupHandle lastGroup,

            String bindingName, List availableParametersList, boolean exceptMeasure) throws ExecutionException,

            SemanticException

    {

        Map bindingCols = getBoundDataColumnMap();

        
        if (lastGroup != null)
        {
            String resultSetName = JSExpressionUtil.expression2BindingName(lastGroup.getKeyExpr());
            PropertyHandle propHandle =

                    lastGroup.getPropertyHandle(GroupHandle.FILTER_PROP);

            GroupHelper groupAdapter =

                    new GroupHelper(lastGroup, tableHelper.getTableReader(),

                            rptDesignHandle);

            return groupAdapter.getSummaryTableFilter(propHandle, resultSetName, bindingName, bindingCols,

                    availableParametersList, exceptMeasure);

        }
        else
        {

            ArrayList list = new ArrayList();

            FilterConditionLine[] rawConditions1 =
                    new FilterConditionLine[] {new FilterConditionLine()};

            ConditionClause clause =

                    ConditionClause.constructBlankConditionClause(bindingCols, bindingName);

            rawConditions1[0].setCondition(clause);

            list.add(rawConditions1);

            return new FilterInfo(list, availableParametersList, bindingName,

                    false, new ArrayList());

        }

    }    public FilterInfo getFilterOnTable(int colIndex, long columnID,

            List availableParams, boolean isAllColumnsIgnored,

            boolean isAllColumnsAvailable, HashSet validColumns, boolean exceptMeasure)

            throws ExecutionException, SemanticException

    {

        String bindingName = tableHelper.getDataBinding(columnID);

        DataItemHandle handle = null;

        DataItemHandle targetItem =

                tableHelper.getTableReader().getDetailDataItem(colIndex, bindingName);

        if (targetItem == null)
        {

            throw new ExecutionException("TableAdapter.Error.DataItemNotFound",

                    null);

        }

        // The check above has already thrown when targetItem is null, so this branch is always
        // taken.
        if (targetItem != null)

        {

            DataItemAdapter itemAdapter =

                    new DataItemAdapter(targetItem, rptDesignHandle, this,

                            tableHandle, getDataBindingHelper());

            return itemAdapter

                    .getFilter(availableParams, isAllColumnsIgnored,

                            isAllColumnsAvailable, validColumns, exceptMeasure);

        }

        FilterHelper filterHelper = getFilterHelper();

        if (!filterHelper.isAdvancedFilter())

        {

            throw new ExecutionException(

                    Messages.getString("TableAdapter.Error.CannotFilter"),

                            null);

        }

        HashMap bindings = new HashMap();

        DataBindingHelper dataBindingHelper =

                getDataBindingHelper();

        dataBindingHelper.getAllBindings(this, bindings, null,

                false, false, true, true, false);

        FilterInfo info =

                filterHelper.getFilter(bindingName, bindings,

                        availableParams, false, isAllColumnsIgnored,

                        isAllColumnsAvailable, validColumns);

        return info;

    }

    

    /**
     * Created once and reused. If the table has no filter property handle, one is built so the
     * helper always has a target.
     */
    public FilterHelper getFilterHelper()

    {

        if (tableFilterHelper == null)

        {

            PropertyHandle filter =

                    tableHandle.getPropertyHandle(GroupHandle.FILTER_PROP);

            if (filter == null)

                filter = new PropertyHandle(tableHandle, GroupHandle.FILTER_PROP);

            tableFilterHelper = new FilterHelper(filter, element);

        }

        return tableFilterHelper;

    }

    public FilterInfo getTableLevelFilters(List<String> availableParametersList,

            boolean isAggregation) throws ExecutionException, SemanticException

    {

        HashMap bindings = new HashMap();

        DataBindingHelper dataBindingHelper = getDataBindingHelper();

        dataBindingHelper.getAllBindings(this, bindings, null,

                false, true, true, true, false);

        return getFilterHelper().getFilter(null, bindings, availableParametersList,

                true, isAggregation);

    }
    
    public FilterInfo getSummaryTableAdvancedFilters(List<String> availableParametersList) throws ExecutionException, SemanticException
    {
        // An advanced filter covers the whole table, so it is returned as is instead of being
        // merged from the group filters.
        if (getFilterHelper().isAdvancedFilter ())
            return getTableLevelFilters(availableParametersList, false);
        
        HashMap bindings = new HashMap();

        DataBindingHelper dataBindingHelper = getDataBindingHelper();

        dataBindingHelper.getAllBindings(this, bindings, null,

                false, true, true, true, false);
        
        TableGroupHandle group = null;
        GroupHelper groupHelper = null;
        PropertyHandle groupFilterProp = null;
        
        SlotHandle groups = tableHandle.getGroups();
        int groupCount = getERNIGroupCount();

        ArrayList mergedFilters = new ArrayList();
        // Merges each dimension group's non-empty filter conditions, in group order, into one
        // list.
        for (int i=0; i<groupCount; i++)
        {
            group = (TableGroupHandle) groups.get(i);
            groupHelper = new GroupHelper(group, tableHelper
                    .getTableReader(), rptDesignHandle);
            groupFilterProp = groupHelper.getFilterProperty (group);
            int colIndex = tableHelper.getColumnIndexByGroupLevel(i);
            String dimension = tableHelper.getColumnBindingName(colIndex);

            FilterInfo groupFilterInfo = groupHelper.getSummaryTableFilter(groupFilterProp, dimension, dimension, bindings, 
                    availableParametersList, false);

            ArrayList conditions = groupFilterInfo.getConditions();
            
            if (!isEmptyFilterCondition(conditions))
                mergedFilters.addAll (conditions);
        }
        
        // Measure filters are stored on the last group
        if (groupHelper != null && groupFilterProp != null)
        {        
            String resultSetName = JSExpressionUtil.expression2BindingName(group.getKeyExpr());
            int dimensionAndAttributeCount = tableHelper.getSummaryTableDimensionAndAttributesCount();
            // Columns from the dimension and attribute count onward are measures; each of their
            // bindings is checked for conditions on the last group.
            for (int i = dimensionAndAttributeCount; i<getColumnCount (); i++)
            {
                List bindingCols = tableHelper.getDataBindingNames(i);                
                for (int k=0; k<bindingCols.size(); k++)
                {
                    String lastBinding = (String) bindingCols.get(k);
                    FilterInfo filterInfo = groupHelper.getSummaryTableFilter(groupFilterProp, resultSetName, lastBinding, bindings, 
                            availableParametersList, false);
                    ArrayList conditions = filterInfo.getConditions();
                    
                    if (!isEmptyFilterCondition(conditions))
                        mergedFilters.addAll (conditions);            
                }
            }
        }
      
        FilterInfo returnedFilterInfo =
                new FilterInfo(mergedFilters, availableParametersList, null,
                        true, new ArrayList());
        return returnedFilterInfo;
    }

    public void setFilter(BirtFilterCondition[] conditions, Map availableFilters)

            throws SemanticException, ExecutionException

    {
    	// For a summary table on a linked data model, the group filters keyed by the group-by
    	// result set names are cleared first, so the new table-level conditions replace them.
    	if ( isSummaryTable() && isLinkedDataModel() )
        {
            int groupCount = getERNIGroupCount();
            SlotHandle groups = tableHandle.getGroups();  
            List groupHelpers = new ArrayList();
            int summaryTableGroupCount = groupCount;
            
            for (int i=0; i<summaryTableGroupCount; i++)
            {
                TableGroupHandle group = (TableGroupHandle) groups.get(i);
                GroupHelper groupHelper = new GroupHelper(group, tableHelper.getTableReader(), rptDesignHandle);
                groupHelpers.add (groupHelper);
            }
            
            List groupByExpressions = new ArrayList();
            
            // All group-by names are gathered before any filter is cleared, so each clearFilter
            // call gets the full list.
            for (Iterator iter=groupHelpers.iterator(); iter.hasNext(); )
            {
                GroupHelper helper = (GroupHelper) iter.next();
                String groupBy = helper.getGroupByResultSetName();
                groupByExpressions.add(groupBy);
            }

            for (Iterator iter=groupHelpers.iterator(); iter.hasNext(); )
            {
                GroupHelper helper = (GroupHelper) iter.next();
                GroupHelper.clearFilter((GroupHandle) helper.getElementHandle(), groupByExpressions); 
            }
        }
        
        FilterHelper filterHelper = getFilterHelper ();
        filterHelper.setFilter(conditions, availableFilters);

    }
    
    public void setSlicerFilter(BirtFilterCondition[] conditions, Map availableFilters)

        throws SemanticException, ExecutionException

    {
        FilterHelper filterHelper = getFilterHelper ();
        // Slicer filters go through the same helper but are tagged with "DataSet".
        filterHelper.setFilter(conditions, availableFilters, "DataSet");
    }


    public void setFilter(BirtFilterCondition condition)

            throws SemanticException, ExecutionException

    {

        FilterHelper filterHelper = getFilterHelper ();

        filterHelper.setFilter(condition);

    }

    /**
     * Does nothing for tables, so the pushed-down flag is ignored.
     */
    public void setFilterPushedDown(boolean pushedDown)

            throws ExecutionException

    {

        // Not supported for tables.

    }

    public boolean hasAdvancedFilter()

    {

        return getFilterHelper().isAdvancedFilter();

    }
    
    public boolean hasFilter () throws ExecutionException, SemanticException
    {
        if (getFilterHelper().hasFilter())
            return true;
        
        // Linked-model summary tables may keep filters on their groups instead of the table, so
        // every column is checked as well.
        if ( isSummaryTable() && isLinkedDataModel() )
        {
            for (int i=0; i<getColumnCount (); i++)
            {
                boolean hasFilterInCol = hasFilterInColumn (i);
                if (hasFilterInCol)
                    return true;
            }
        }
        
        return false;
    }
    
    public boolean hasFilterInColumn (int col) throws ExecutionException, SemanticException
    {
        // -1 makes getSummaryTableFilter take the binding from the column index. A null result
        // means no group applies, so the column has no filter.
        FilterInfo filterInfo = getSummaryTableFilter(col, -1, new ArrayList(), false);
        
        if (filterInfo == null)
            return false;
        
        ArrayList conditions = filterInfo.getConditions();

        if (!isEmptyFilterCondition(conditions))
            return true;
        else
            return false;
    }
    
    public boolean isLinkedDataModel()
    {
        // False when the table has no data set, because instanceof is false for null.
        return getDataSet() instanceof LinkedDataModelDataSetHandle;
    }

    public double getColumnWidthInInch(int col)
    {
    	SlotHandle columnsSlot = tableHandle.getColumns();
    	return getColumnWidthInInch(columnsSlot.get(col));
    }
    
    /**
     * Returns the width of the given column converted to inches.
     */
    public double getColumnWidthInInch(DesignElementHandle handle)
    {
        DimensionValue dimension = getColumnWidth(handle);

        // Widths already in inches are returned unchanged; any other unit is converted, for
        // example 2.54 cm becomes 1.0.
        if ("in".equals(dimension.getUnits()))
        {
            return dimension.getMeasure();
        }
        else
        {
            return DimensionValueUtil.convertToInch(dimension);
        }
    }

    public DimensionValue getColumnWidth(int col)
    {
        SlotHandle columnsSlot = tableHandle.getColumns();

        DesignElementHandle column = columnsSlot.get(col);

        return getColumnWidth(column);
    }
}
