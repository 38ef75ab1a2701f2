package com.obvivio.erni.controller.adapter.helper;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.layout.GroupChecker;
import com.obvivio.erni.controller.adapter.layout.SlotChecker;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

public class TableHelper extends HelperBase
{

   private TableInformationRetriever tableReader = null;

   private AggregationManager aggrManager = null;

   public GroupHelper deleteSection(int sectionLevel) throws SemanticException, ExecutionException
   {
      TableGroupHandle birtGroup = tableReader.getBirtGroup(sectionLevel);

      String sortDirection = birtGroup.getSortDirection();
      String groupIntervalBase = birtGroup.getIntervalBase();
      String groupInterval = birtGroup.getInterval();
      double groupIntervalRange = birtGroup.getIntervalRange();

      // save the section property for the header in group which will become
      // section
      GroupHelper gh = new GroupHelper(sectionLevel, tableReader, rptDesignHandle);

      // Save the alignment of force key which will be in the key row

      String force_haoriecohalign = gh.getGroupHeaderRow().getCellHelper(0).getCellAlignment();

      DataItemHandle originalbinding = gh.getGroupHeaderKeyItem();

      // Save the aggregations on the groups which will be moved into detail
      Map map = null;
      // Aggregations are kept only when this is the table's single BIRT group, because group 0
      // then holds all of them and they must move onto the new detail-level group.
      if (getBirtGroupCount() == 1)
         map = new GroupHelper(0, tableReader, rptDesignHandle).getAggrDefnMapForColumns();

      String bindingName = gh.getGroupByResultSetName();

      String detailFieldName = gh.getColumnDisplayName();

      int numberOfColumn = tableReader.getColumnCount();
      DataBindingHelper dbHelper = this.getDataBindingHelper();
      String dataType = dbHelper.getBindingDataType(bindingName);
      
       // A header cell with no alignment of its own falls back to the default alignment for the
       // binding's data type.
       if( force_haoriecohalign == null )
         force_haoriecohalign = DatasetAdapter.getDefaultAlignment(dataType);
       
      

      // Before add the new detail binding, we need to get the format
      // object of original force key, then apply it to original binding
      Format format = AdapterUtil.getFormat(gh.getGroupHeaderKeyItem(), dataType);

      ColumnFormat cf = null;
      if (format != null)
         cf = new ColumnFormat(format);      
      
     
      // The alignment was filled from the data type's default just above, so this branch runs only
      // when that default is null too; the new column then gets no explicit alignment.
      if ( force_haoriecohalign == null)
         addColumn(numberOfColumn, detailFieldName, sortDirection, bindingName, 1, true, null, cf);
      else  
         
         addColumn(numberOfColumn, detailFieldName, sortDirection, bindingName, 1, true, force_haoriecohalign, cf);
         
      // after add the new detail column, we need to copy the action hyperlink

      DataItemHandle detail = this.tableReader.getDetailDataItem(numberOfColumn, bindingName);
      
      ActionHandle handleDetail = detail.getActionHandle();
      ActionHandle handleGroupHeader = originalbinding.getActionHandle();

   
      // The group header's hyperlink is copied only when the new detail item has none, so an
      // action already on the detail column is kept.
      if( handleDetail == null && handleGroupHeader != null)
         copyActionHandleToDataItem(handleGroupHeader, detail);
     

      // Add the column header row again
      int sectionCount = getERNISectionCount();
      // Column header rows are re-added only when the innermost section is removed. With one
      // section they go into the table header after the chart row, or at position 0 without one;
      // otherwise they go into the previous group's header after its section attribute row,
      // falling back to its BIRT group header row.
      if (sectionLevel == tableReader.getMostInnerSectionLevel())
      {
         List headers = tableReader.getColumnHeaderRows();
         SlotHelper sh = null;
         int position = 0;
         if (sectionCount == 1)
         {
            sh = new SlotHelper(getTableElementHandle().getHeader());
            RowHandle endRow = new SlotChecker(getTableElementHandle().getHeader()).getChartRow();
            position = (endRow != null) ? getTableElementHandle().getHeader().findPosn(endRow) + 1 : 0;
         }
         else
         {
            GroupHandle previousGroup = tableReader.getBirtGroup(sectionLevel - 1);
            GroupChecker gc = new GroupChecker(previousGroup);
            RowHandle endRow = gc.getSectionAttrRow();

            if (endRow == null)
               endRow = gc.getBirtGroupHeaderRow();

            position = (endRow != null) ? previousGroup.getHeader().findPosn(endRow) + 1 : 0;
            sh = new SlotHelper(previousGroup.getHeader());
         }

         sh.addColumnHeaderRows(headers, position);

      }

      // Delete Birt group of this section. We need to also delete the computed
      // columns based on this group
      List deletedComputedColumns = removeBirtGroupFromTable((GroupHandle) gh.getElementHandle(), null, null);

      // All later section groups need to reset the style of their
      // group header row
      for (int i = sectionLevel; i < sectionCount - 1; i++)
      {
         GroupHelper tempGroupHelper = new GroupHelper(i, tableReader, rptDesignHandle);
         tempGroupHelper.setSectionStyle();
      }

      // The new group is appended at the current section count, which is read after the drop, so
      // it becomes the innermost group and keeps the removed group's interval settings below.
      GroupHelper newGroup = this.addGroup(numberOfColumn, bindingName, this.tableReader.getSectionCount(), deletedComputedColumns);

      if (map != null)
         newGroup.addAggregationsToGroup(map);

       
        newGroup.setIntervalProperties( groupInterval, groupIntervalBase, groupIntervalRange );

        // The ERNI group type marker is cleared, so the new group is not treated as the section
        // that was just removed.
        newGroup.clearUserProperty("__erni_groupType");
      

      return newGroup;
   }

   
   public GroupHelper addGroup(int column, String bindingName, int insertIndex, List appendedComputedColumn) throws SemanticException,
         ExecutionException
   {

      GroupHelper gh = this.addGroup(column, bindingName, insertIndex, null, null, -1, appendedComputedColumn);

      return gh;
   }

   private void reapplyGroupFilter(GroupHelper gHelper, TableGroupHandle targetGroupHandle, FilterInfo fi, String columnBindingName)
         throws SemanticException, ExecutionException
   {
      TableGroupHandle lastBirtGroupHandle = null;
      GroupHelper gh = null;
      // Conditions on the given binding go to the target group. All others go to the last BIRT
      // group, which is looked up once. They are skipped when the table has no groups, and a null
      // binding name sends every condition to the target.
      for (FilterConditionLine[] fc : fi.getConditions())
      {
         for (int i = 0; i < fc.length; i++)
         {
            FilterConditionLine condition = fc[i];
            if (columnBindingName != null && !columnBindingName.equals(condition.getBindingName()))
            {
               // conditions on other bindings go to the last BIRT group
               if (lastBirtGroupHandle == null)
               {
                  List all = ((TableHandle) elementHandle).getGroups().getContents();
                  int lastIndex = (all != null) ? all.size() : 0;
                  if (lastIndex > 0)
                  {
                     lastBirtGroupHandle = (TableGroupHandle) all.get(lastIndex - 1);
                     gh = new GroupHelper(lastIndex - 1, tableReader, rptDesignHandle);
                  }
               }

               if (lastBirtGroupHandle != null)
                  gh.addFilterToSummaryTableGroup(condition.getCondition(), lastBirtGroupHandle, columnBindingName, false);
            }
            else
            {
               gHelper.addFilterToSummaryTableGroup(condition.getCondition(), targetGroupHandle, columnBindingName, false);
            }
         }
      }
   }

   private FilterInfo getGroupLevelFilterInfo(TableGroupHandle handle, Map bindingNameToFieldName, int columnIndex) throws ExecutionException
   {
      PropertyHandle ph = handle.getPropertyHandle("filter");
      GroupHelper gh = new GroupHelper(handle, getTableReader(), rptDesignHandle);
      ArrayList invalidBinding = new ArrayList();
      // Binding names that fail to resolve are collected in a list here that is never read after
      // the call.
      FilterInfo fi = gh.getFilter(ph, getTableReader().getResultSetColumn(columnIndex, false), bindingNameToFieldName,
            invalidBinding);
      return fi;
   }

   /**
    * Returns the adjusted target index for a non-measure column move. It throws when an attribute
    * would end up outside its dimension's column range or between a dimension and its dependent
    * attributes.
    */
   public int valuateNoneMeasureColumnReorderLocation(int from, int to, boolean fromDialog) throws SemanticException, ExecutionException
   {
      String fromFieldName = getColumnFieldName(from);
      String toFieldName = getColumnFieldName(to);
      DatasetAdapter datasetAdapter = getDatasetAdapter();

      String analysisType = datasetAdapter.getColumnAnalysisType(fromFieldName);
      String toAnalysisType = datasetAdapter.getColumnAnalysisType(toFieldName);

      // Independent attribute columns can be moved among each other freely
      boolean fromIsIndependentAttributeColumn = tableReader.isIndependentAttributeColumn(from);
      boolean toIsIndependentAttributeColumn = tableReader.isIndependentAttributeColumn(to);
      if (fromIsIndependentAttributeColumn && toIsIndependentAttributeColumn)
         return to;

      // from > to is treated as a move to the right side; in that case a dimension takes the
      // target index as is. Otherwise it lands after the target dimension's dependent attributes,
      // for example to=2 with 3 attributes gives 5.
      boolean moveToRightSide = (from > to) ? true : false;
      String associatedDimension = datasetAdapter.getAssociatedDimension(fromFieldName);

      if ("dimension".equalsIgnoreCase(analysisType))
      {
         // dimension and another dimension can be movable.
         if ("dimension".equalsIgnoreCase(toAnalysisType))
         {
            if (moveToRightSide)
               return to;
            else
            {
               List attrChild = getDependentAttributeColumns(to, false);
               return to + attrChild.size();
            }

         }
         else if (toIsIndependentAttributeColumn)
            return to;
         else
         // this is an attribute columns or dimension at groups.
         {
            to = getDimensionAndAttributeColumnMovePosition(fromFieldName, analysisType, associatedDimension, from, to, true);
            // An unchanged position means no legal place was found between the dimension and its
            // attributes, so the move is rejected.
            if (to == from)
               if (fromDialog)
                  throw new ExecutionException(
                        Messages.getString("TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMoveFromDialog"), null);
               else
                  throw new ExecutionException(
                        Messages.getString("TableAdapter.Error.SummaryTable.MoveInBetweenDimensionAndDependentAttributes"), null);
         }

      }
      else if (fromIsIndependentAttributeColumn)
      {
         if (toIsIndependentAttributeColumn || "dimension".equalsIgnoreCase(toAnalysisType))
            return to;

         to = getDimensionAndAttributeColumnMovePosition(fromFieldName, analysisType, null, from, to, false);
      }
      else if (associatedDimension != null) // when 'from' column is
                                            // attribute.
      {
         int sectionLevel = tableReader.getSummaryTableRealGroupLevel(associatedDimension);
         int sectionScopeColumnIndex = tableReader.getColumnIndexByGroupLevel(sectionLevel);

         boolean representByGoup = false;
         boolean isBetweenGroups = false;

         String dimentionFieldName = getColumnFieldName(sectionScopeColumnIndex);
         if (dimentionFieldName.equals(associatedDimension))
         {
            representByGoup = true;
         }
         else
         {
            if (!dimentionFieldName.equals(fromFieldName))
               isBetweenGroups = true;
         }

         // Get the range of columns decided by this group
         int sectionEnd = getGroupEndColumnIndex(datasetAdapter, sectionScopeColumnIndex, sectionLevel, tableReader.getColumnCount(),
               tableReader.getBirtGroupCount());

         // An attribute whose dimension is the group key, or one that sits between groups, must
         // stay between the group column + 1 and the group's last column.
         if (representByGoup || isBetweenGroups)
         {
            if (to < sectionScopeColumnIndex + 1 || to > sectionEnd)
            {
               if (fromDialog)
                  throw new ExecutionException(
                        Messages.getString("TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMoveFromDialog"), null);
               else
                  throw new ExecutionException(Messages.getString("TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMove"),
                        null);
            }
         }
         else
         {
            to = getDimensionAndAttributeColumnMovePosition(fromFieldName, analysisType, associatedDimension, from, to, representByGoup);

            if (to == from)
               throw new ExecutionException(
                     Messages.getString("TableAdapter.Error.SummaryTable.MoveInBetweenDimensionAndDependentAttributes"), null);

         }

      }

      return to;

   }

   public void handleExpandedGroupHeader() throws SemanticException, ExecutionException
   {
      int groupCount = tableReader.getBirtGroupCount();
      // The last group is skipped. For every other level, the header is moved back to its own
      // level for the group column and each of its dependent attribute columns.
      for (int groupLevel = 0; groupLevel < groupCount - 1; groupLevel++)
      {
         int idx = getColumnIndexByGroupLevel(groupLevel);
         int groupHeaderIndex = findGroupHeaderInGroupLevelByColumnIndex(idx);

         if (groupHeaderIndex != groupLevel)
         {
            ArrayList dependentColumns = getDependentAttributeColumns(idx, true);
            for (int k = idx; k <= idx + dependentColumns.size(); k++)
               moveGroupHeader(groupHeaderIndex, groupLevel, k);
         }
      }
      return;
   }

   private int validateColIndex(int index)
   {
      // An out-of-range index falls back to column 0 instead of failing.
      if (index < 0 || index >= tableReader.getColumnCount())
         return 0;

      return index;
   }

   private List<ComputedColumnHandle> removeBirtGroupFromTable(GroupHandle groupHandle, List<String> selectedDimensionNames,
         HashMap<String, Set<String>> allDimAttrs) throws SemanticException
   {
      // When a group is deleted, we need first to delete the depending
      // computed columns of the group
      List eventuallyDeletedComputedColumns = getDataBindingHelper().getDependingComputedColumns(groupHandle.getName(),
            selectedDimensionNames);

      // Obsolete bindings are recorded unless this is a summary table with exactly one ERNI group.
      // Bindings that belong to any dimension attribute set are kept.
      if( ! tableReader.isSummaryTable() || tableReader.getErniGroupCount() != 1 )
      {
         ArrayList columnToBeDeleted = new ArrayList();
         
         for (ComputedColumnHandle bindingHandle : ( List< ComputedColumnHandle > ) eventuallyDeletedComputedColumns)
         {
            String deleteName = bindingHandle.getName();

            if (allDimAttrs == null)
               columnToBeDeleted.add(deleteName);
            else
            {
               boolean found = false;
               for (String key : allDimAttrs.keySet())
                  if (allDimAttrs.get(key).contains(deleteName))
                  {
                     found = true;
                     break;
                  }
               if (found == false)
                  columnToBeDeleted.add(deleteName);
            }

         }
         // record the bindings to be deleted
         ERNISessionInfo.setObsoleteBindings(columnToBeDeleted);
      }

      // Delete Birt group of this section.
      getTableElementHandle().getGroups().drop(groupHandle);
      // Every depending computed column is returned, including ones kept out of the obsolete list,
      // so callers can attach them again.
      return eventuallyDeletedComputedColumns;
   }

   private void setAggregateOn(String aggregationOnBindingName, List<ComputedColumnHandle> list)
   {
      // Null or empty input makes this a no-op.
      if( aggregationOnBindingName == null || list == null || list.size() == 0 )
         return;
      
      for (ComputedColumnHandle bindingHandle : list)
         bindingHandle.setAggregateOn(aggregationOnBindingName);
   
      return;
   }

   private void clearFormatRule(List computedColumns) throws ExecutionException, SemanticException
   {
      // Delete all format rules related to the to-be-deleted computed columns
      List itemHandleList = new ArrayList();
      List obsoleteBindingName = new ArrayList();

      // Only iPortal aggregation bindings count; when there are none, the detail rows are not
      // scanned.
      for (ComputedColumnHandle aggrBinding : (List<ComputedColumnHandle>) computedColumns)
         if (TableAdapterUtil.isiPortalAggregationColumn(aggrBinding.getName()))
            obsoleteBindingName.add(aggrBinding.getName());

      if( obsoleteBindingName.isEmpty() )
         return;

      RowHandle[] detailRows = tableReader.getDetailRows();
      for (int k = 0; k < detailRows.length; k++)
      {
         List cells = detailRows[k].getCells().getContents();
         Iterator cellListItr = cells.iterator();
         while (cellListItr.hasNext())
         {
            CellHandle cellHandle = (CellHandle) cellListItr.next();
            CellHelper cellHelper = new CellHelper(cellHandle, rptDesignHandle);
            itemHandleList.clear();
            cellHelper.getAllDataItem(itemHandleList);
            Iterator dataItr = itemHandleList.iterator();
            while (dataItr.hasNext())
            {
               DataItemHelper dataItem = new DataItemHelper((DataItemHandle) dataItr.next(), rptDesignHandle);
               HighlightRuleHandle[] ruleHandleList = dataItem.getAllHighlightRule();
               
               for(int idx=0; idx < ruleHandleList.length; idx++ )
               {
                  HighlightRuleHandle ruleHandle = ruleHandleList[idx];
                  ExpressionHandle expr = ruleHandle.getExpressionProperty("testExpr");
                  // The test expression is reduced to a binding name by the rule that matches its
                  // type. The highlight rule is dropped when that name is one of the obsolete
                  // aggregations.
                  String mixExpr = expr.getStringExpression().trim();
                  String bindingNameExpr = null;
                  if ("bre".equalsIgnoreCase(expr.getType()))
                     bindingNameExpr = BREExpressionUtil.complexExpr2BindingName(mixExpr);
                  else
                     bindingNameExpr = JSExpressionUtil.complexExpr2BindingName(mixExpr);

                  Iterator itr = obsoleteBindingName.iterator();
                  while (itr.hasNext())
                     if (bindingNameExpr.equals(itr.next()))
                     {
                        ruleHandle.drop();
                     }
               }
            }
         }
      }
   }

   public ArrayList<String> expendGroupInSummaryTable(int groupLevel, String bindingName) throws SemanticException, ExecutionException
   {
      handleGroupHeaderDimensionPart(groupLevel + 1, groupLevel);
      return handleGroupHeaderMeasurePart(groupLevel + 1);
   }

   private int findNextExpandedGroupColumn(int groupLevel, boolean includeCurrent)
   {
      int groupCount = getBirtGroupCount();
      if (groupCount == 1)
         return 0;

      // stops at the first expanded group, or at the last group
      int level;
      // The scan starts at this level, or the next one, and stops at the first expanded group or
      // at the last group. A single group always gives 0.
      for (level = groupLevel + (includeCurrent ? 0 : 1); level < groupCount && !isExpandedGroupColumn(level) && level + 1 != groupCount; level++)
      {
      }
      return level;
   }

   private int findPreviousDimensionGroupColumn(int groupLevel)
   {
      for (int level = groupLevel - 1; level >= 0; level--)
      {
         String groupType = (String) ((TableGroupHandle) ((TableHandle) tableReader.getTableHandle()).getGroups().get(level))
               .getProperty("collapsedGroupType");
         // A missing group type counts as a dimension group. If no earlier dimension group exists,
         // 0 is returned.
         if (groupType == null || "Dimension".equals(groupType))
            return level;
      }
      return 0;
   }

   public List getAggregations(int column, String bindingName)
   {
      List aggregations = new ArrayList();
      // Group-level aggregations come from group 0 only and are merged with the table's own
      // aggregations.
      if (tableReader.getBirtGroupCount() > 0)
         aggregations.addAll(new GroupHelper(0, tableReader, rptDesignHandle).getSelfAggregation(column, bindingName));

      return TableAdapterUtil.mergeAggrFuncDefns(aggregations, getSelfAggregation(column, bindingName));
   }

   private List getSelfAggregation(int column, String bindingName)
   {
      return aggrManager.getAggregation(column, bindingName);
   }

   public List<String> setAggregation(int column, String bindingName, List aggregations) throws SemanticException, ExecutionException
   {
      List addedBindings = new ArrayList();
      // Added binding names from table-level aggregations come first, then those from group-level
      // aggregations.
      addedBindings.addAll(addSelfAggregation(column, bindingName, aggregations));
      addedBindings.addAll(addGroupAggregation(column, bindingName, aggregations));
      return addedBindings;
   }

   public String addColumn(int addedColumnIndex, String headerDisplayName, String ioColumnName, String sortDirection,
                        boolean useAggregatton, HashSet<String> aggrColumnNames ) throws ExecutionException, SemanticException
   {
      DatasetAdapter datasetAdapter = getDatasetAdapter();

      String bindingName = getColumnNameFromNormalizedIOColumnName(datasetAdapter, ioColumnName);

      String dataFieldName = datasetAdapter.getFieldDisplayName(ioColumnName);
      String dataType = datasetAdapter.getFieldDataType(ioColumnName);
      
      DataBindingHelper dbh = getDataBindingHelper();  
           
      ComputedColumnHandle bch = null;

      // reuse an existing binding with the same structure
      if( getBindingByName(bindingName) != null )
      {
         // An existing binding of the same name is reused only when it is not an aggregation
         // column and its structure matches; otherwise a new binding is added. A null
         // aggrColumnNames fails here whenever the name is already bound.
         if (!aggrColumnNames.contains(bindingName))
         {
            ComputedColumn column = dbh.createBoundDataColumn(bindingName, dataFieldName,
                  JSExpressionUtil.dataField2Expression(ioColumnName), dataType, useAggregatton, false, null);
            column.setName(bindingName);
            bch = dbh.getBindingByStructure(column);
         }
      }

      if (bch == null)
         bch = dbh.addBoundDataColumn(bindingName, dataFieldName, JSExpressionUtil.dataField2Expression(ioColumnName), dataType,
               useAggregatton, false, null);

      double suggestedColumnWidth = datasetAdapter.getSuggestedColumnWidth(ioColumnName);
      boolean wrap = datasetAdapter.getWordWrap(ioColumnName);
      String alignment = datasetAdapter.getAlignment(ioColumnName);
      ColumnFormat columnFormat = datasetAdapter.getColumnFormat(ioColumnName);

      addColumn(addedColumnIndex, headerDisplayName, sortDirection, bch.getName(), suggestedColumnWidth, wrap, alignment,
            columnFormat);

      return bch.getName();
   }

   private void copyHyperlink(DataSetHandle dataSetHandle, String resultSetColumn, int indexForColumn) throws ExecutionException
   {
      ColumnHintHandle columnHintHandle = getColumnHintHandle(dataSetHandle, resultSetColumn);
      if (columnHintHandle != null) {
         // handle hyperlink
         ActionHandle actionHandle = columnHintHandle.getActionHandle();
         if (actionHandle == null)
            return;

         DataItemHandle detail = null;

         if (tableReader.isSummaryTable()) {
            String analysisType = columnHintHandle.getAnalysis();
            if (analysisType == null) {
               ComputedColumnHandle computedColumnHandle = getDataBindingHelper().getBindingColumnHandle(resultSetColumn);
               if (computedColumnHandle != null)
                  analysisType = DatasetAdapter.getDefaultAnalysisType(computedColumnHandle.getDataType());
            }

            // In a summary table the hyperlink goes on the header item for non-measure columns,
            // and measures get none. A missing analysis type is derived from the binding's data
            // type.
            if ("measure".equalsIgnoreCase(analysisType) == false)
               detail = getHeaderDataItem(indexForColumn, null);
         }
         else
            detail = tableReader.getDetailDataItem(indexForColumn, resultSetColumn);

         if (detail != null)
            copyActionHandleToDataItem(actionHandle, detail);
      }
   }

   private void copyHyperlink(DataSetHandle dataSetHandle, DataItemHandle fromDataItem) throws ExecutionException
   {
      if (fromDataItem != null) {
         String resultSetColumn = fromDataItem.getResultSetColumn();
         ColumnHintHandle columnHintHandle = getColumnHintHandle(dataSetHandle, resultSetColumn);
         if (columnHintHandle != null) {
            // handle hyperlink
            ActionHandle actionHandle = columnHintHandle.getActionHandle();
            if (actionHandle == null)
               return;

            boolean shouldCopy = true;

            if (tableReader.isSummaryTable()) {
               String analysisType = columnHintHandle.getAnalysis();
               if (analysisType == null) {
                  ComputedColumnHandle computedColumnHandle = getDataBindingHelper().getBindingColumnHandle(resultSetColumn);
                  if (computedColumnHandle != null)
                     analysisType = DatasetAdapter.getDefaultAnalysisType(computedColumnHandle.getDataType());
               }

               // In summary tables, measure columns never receive the column hint hyperlink.
               if ("measure".equalsIgnoreCase(analysisType))
                  shouldCopy = false;
            }

            if (shouldCopy)
               copyActionHandleToDataItem(actionHandle, fromDataItem);
         }
      }
   }   
}
