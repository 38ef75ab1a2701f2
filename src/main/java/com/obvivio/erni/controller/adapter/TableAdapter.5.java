package com.obvivio.erni.controller.adapter;
import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.breparser.impl.AggregationMethodNode;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.AggregateDefinition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class TableAdapter extends BaseTableAdapter implements IBindingConsumer
{
	private TableHelper tableHelper = null;
	
	/**
	 * get filters index.
	 */
	private Integer[] getAllFilterColumnIndex() throws SemanticException,
			ExecutionException
	{
		ArrayList<String> filterColumnIndex = new ArrayList<String>();
		int num;
		int j;
		Map bindingMap = new HashMap();
		getDataBindingHelper().getAllBindings(this, bindingMap, null, false, true, true, true, false);
		
		num = tableHelper.getTableReader().getColumnCount();
		List<Integer> list = new ArrayList<Integer>();
		
		// filter condition
		if (isSummaryTable() && isLinkedDataModel())
		{
			// In a linked summary table, filters are looked up column by column instead.
			for (j = 0; j < num; j++)
			{
				if (hasFilterInColumn(j))
				{
					list.add(j);
				}
			}
		}
		else
		{
			// Table-level filters are matched to columns by binding name, and only the first
			// matching column is added for each condition line. A binding with no matching column
			// is skipped, and columns can appear more than once.
			ArrayList cond = getTableLevelFilters(filterColumnIndex, false).getConditions();
			for (int i = 0; i < cond.size(); i++)
			{
				FilterConditionLine lines[] = (FilterConditionLine[]) cond.get(i);
				for (int k = 0; k < lines.length; k++)
				{
					String bindingName = lines[k].getBindingName();
					for (j = 0; j < num; j++)
					{
						if (bindingName.equals(getDataBindingName(j, -1L)))
						{
							list.add(j);
							break;
						}
					}
				}
			}
		}
		
		return (Integer[]) list.toArray(new Integer[0]);
	}
	
	public List getAllEditableColumnName() throws SemanticException
	{
		List names = new ArrayList();
		int num = tableHelper.getTableReader().getColumnCount();
		for (int i = 0; i < num; i++)
		{
			if (isEditableColumn(i))
			{
				String bindingName = tableHelper.getTableReader().getResultSetColumn(i);
				if (bindingName != null)
					names.add(bindingName);
			}
		}
		return names;
	}
	
	private Integer[] getAllMovedColumnIndex() throws SemanticException
	{
		List list = new ArrayList();
		int num = tableHelper.getTableReader().getColumnCount();
		for (int i = 0; i < num; i++)
		{
			if (isMovedColumn(i))
			{
				list.add(i);
			}
		}
		return (Integer[]) list.toArray(new Integer[0]);
	}
	
	/**
	 * is moved column.
	 */
	public boolean isMovedColumn(int index) throws SemanticException
	{
		return tableHelper.isMovedColumn(index);
	}
	
	private Integer[] getAllMergedColumnIndex()
	{
		Integer[] mergedColumnIndexes = tableHelper.getMergedColumnIndexes();
		for (int i = 0; i < mergedColumnIndexes.length; i++)
		{
			// The merged indexes come back as real positions and are turned into visible positions
			// in the same array.
			mergedColumnIndexes[i] = convertRealToVisible(mergedColumnIndexes[i]);
		}
		return mergedColumnIndexes;
	}
	
	public void insertComputedColumn(String refColumnName, int index, String newcolumnId, String brdExpression) throws SemanticException, ExecutionException, BirtExpressionParseException
	{
		insertComputedColumn(refColumnName, index, newcolumnId, brdExpression, true);
	}
	
	public void insertComputedColumn(String refColumnName, int index, String newcolumnId, String brdExpression, boolean insert) throws SemanticException, ExecutionException, BirtExpressionParseException
	{		
		int columnIndex = index;
		String expressionType = computeExpressionType(brdExpression);
		List groupNameList = getGroupNameList();
		if (insert)
		{			
			if (isSummaryTable())
			{				
				// add a new column in summary table.
				List singleCellRows = tableHelper.getSingleCellRows(0);
				
				int firstMeasureColumnIndex = tableHelper.getSummaryTableDimensionAndAttributesCount();
				// New summary columns cannot sit among dimensions and attributes. For example,
				// with 3 dimension and attribute columns, index 1 becomes 3.
				columnIndex = index < firstMeasureColumnIndex ? firstMeasureColumnIndex : index;
				ComputedColumnHandle column = getDataBindingHelper().addBoundDataColumn(newcolumnId, "", brdExpression, expressionType, true, true, groupNameList);
				tableHelper.insertColumn(true, columnIndex, newcolumnId, column.getDataType(),
						1.0, true, DatasetAdapter.getDefaultAlignment(column.getDataType()), null, false,
						true, false);
				
				// apply aggregation function.
				AggregateDefinition[] newAggregations = new AggregateDefinition[]{ AggregationUtil.createSingleAggregateDefs(
						AggregationUtil.getDefaultSubtotalFunc(column.getDataType()), true,
						true, true, true, false)};
				setAggregations(columnIndex, newcolumnId, newAggregations);
				
				tableHelper.postInertColumn(singleCellRows);
				
				tableHelper.setColumnHeader(newcolumnId, DatasetAdapter.getDefaultAlignment(column.getDataType()), newcolumnId, columnIndex, true);
			}
			else
			{				
				ComputedColumnHandle column = getDataBindingHelper().addBoundDataColumn(newcolumnId, "", brdExpression, expressionType, true, true, groupNameList);
				tableHelper.addColumn(columnIndex, refColumnName, null, column.getName(),
						1.0, true, DatasetAdapter.getDefaultAlignment(column.getDataType()), null);
			}
			
			tableHelper.adjustTableWidth(0.0D);
		}
		else
		{
			getDataBindingHelper().editBoundDataColumn(newcolumnId, brdExpression, expressionType, true, groupNameList);
		}
		// The BRD expression is stored for both insert and edit. In a summary table the column
		// index may have been moved past the dimension columns.
		tableHelper.saveBrdExpression(columnIndex, newcolumnId, brdExpression);
	}
	
	private List getGroupNameList()
	{
		List groupNameList = new LinkedList();
		TableGroupHandle tableGroupHandle;
		for (Iterator groups = tableHandle.getGroups().getContents().iterator(); groups.hasNext();)
		{
			tableGroupHandle = (TableGroupHandle) groups.next();
			groupNameList.add(tableGroupHandle.getName());
		}
		return groupNameList;
	}
	
	public void validateBRDExpression(BirtExpressionParser parser, Map bindingMap, String newExpressionName, String brdExpression, boolean expressionTypeChange)
			throws SemanticException, ExecutionException, BirtExpressionParseException, BirtExpressionParseException
	{
		parser.isValidBrd(brdExpression);
		String newExpressionType = computeExpressionType(brdExpression);
		String oldExpressionType = getBindingDataType(newExpressionName);
		// A type change is allowed only when the flag permits it or the types are compatible. A
		// null old type allows anything, and a null new type is refused.
		if (!expressionTypeChange && !isChangeExpressionTypeOK(oldExpressionType, newExpressionType))
		{
			String errorMessage = Messages.getString("CalculationDialog.CannotEditExpressionType", new Object[] {
					oldExpressionType, newExpressionType });
			throw new BirtExpressionParseException(errorMessage);
		}
		try
		{
			isCircularDependent(newExpressionName, brdExpression, parser);
		}
		catch (BirtExpressionParseException e)
		{
			// A circular dependency is reported as an ExecutionException rather than a parse
			// error.
			throw new ExecutionException(e.getMessage(), null);
		}
		
		// Any aggregation function found here makes the expression invalid, and every such
		// function is listed in the error.
		List tableInvalidAggrsList = parser.getAggregationMethodsList(brdExpression);
		if (!tableInvalidAggrsList.isEmpty())
		{
			StringBuffer strBuf = new StringBuffer();
			for (Iterator iter = tableInvalidAggrsList.iterator(); iter.hasNext();)
			{
				AggregationMethodNode aggMethodNode = (AggregationMethodNode) iter.next();
				if (strBuf.length() > 0)
				{
					strBuf.append(", ");
				}
				strBuf = strBuf.append(aggMethodNode.getNodeValue());
			}
			
			String errorMessage = ERNIDialogResources.getString("calculationDialog.message.invalidAggregationFunctions", new String[] { strBuf.toString() });
			throw new ExecutionException(errorMessage, null);
		}
	}
	
	/**
	 * get brd expression.
	 */
	public String getBrdExpression(int index, String bindingName)
	{
		int columnIndex = index;
		return tableHelper.getBrdExpression(columnIndex, bindingName);
	}
	
	public boolean isChangeExpressionTypeOK(String oldType, String newType)
	{
		
		if (oldType == null)
			return true;
		else if (newType == null)
			return false;
		else if (oldType.equalsIgnoreCase(newType))
			return true;
		else if (oldType.equalsIgnoreCase("decimal") && newType.equalsIgnoreCase("float"))
			return true;
		else if (oldType.equalsIgnoreCase("integer") && newType.equalsIgnoreCase("float"))
			return true;
		else if (oldType.equalsIgnoreCase("float") && newType.equalsIgnoreCase("integer"))
			return true;
		else
			return false;
	}
	
	/** Compute the result type of the specific brd expression. */
	public String computeExpressionType(String brdExpression) throws SemanticException, BirtExpressionParseException
	{
		Map bindingMap = getBoundDataColumnDataTypePairs();
		String expressionType = BirtExpressionParserFactory.getFactoryInstance().getParserInstance(bindingMap).getDataType(brdExpression);
		// Both number and decimal results are reported as float, so that type checks compare
		// consistently.
		if ("number".equals(expressionType))
			expressionType = "float";
		if ("decimal".equalsIgnoreCase(expressionType))
			expressionType = "float";
		
		return expressionType;
	}
	
	public String getBindingDataType(String columnName)
	{
		return getDataBindingHelper().getBindingDataType(columnName);
	}
	
	public List getAggregations(int index, String bindingName)
	{
		int columnIndex = index;
		return tableHelper.getAggregations(columnIndex, bindingName);
	}
	
	// There are 2 entries, one for new column index, the other for move
	// flag(true or false).
	public boolean reorderColumns(int[] newIndex, boolean[] moveFlags) throws SemanticException, ExecutionException
	{
		// The caller must give exactly one target entry per current column.
		assert (newIndex.length == getColumnCount());
		
		int[] moveStatus = null;
		int[] originalPos = null;
		if (moveFlags != null)
		{
			moveStatus = new int[moveFlags.length];
			originalPos = new int[newIndex.length];
			updateStatus(moveStatus, originalPos, newIndex, moveFlags);
		}
		
		// Each destPos is handled once from left to right; a value of -1 in newIndex means that
		// position is left as it is. The mappings are refreshed after every step, because each
		// reorder shifts the columns that follow it.
		for (int destPos = 0; destPos < newIndex.length; destPos++)
		{
			int srcPos = destPos;
			if (newIndex[destPos] == -1)
				continue;
			
			/*
			 * If it's a group column, we try to search for the group column
			 * which has the same name, because ernie does not treat a column
			 * reorder as a group switchover, so check if group number change or
			 * not when reorder group columns must be handled.
			 */
			final int groupNo = moveStatus == null ? groupChangeStatus(newIndex[destPos], destPos) : moveStatus[destPos];
			
			switch (groupNo)
			{
			case 1:
				// group level +1, add new group
				tableHelper.addGroup((newIndex[destPos]), null, destPos + tableHelper.getERNISectionCount(), null);
				break;
			case -1:
				// group level -1, remove group
				srcPos = originalPos == null ? newIndex[destPos] : originalPos[destPos];
				ArrayList removeAggrs = new ArrayList();
				tableHelper.deleteGroup(srcPos, destPos, true, removeAggrs, true, null);
				break;
			case 2:
				tableHelper.reorderGroupColumns(newIndex[destPos], destPos);
				break;
			case 3:
				tableHelper.reorderRegularColumns(newIndex[destPos], destPos, true);
				break;
			}
			
			// Group levels and index mappings are updated after every column so that later entries
			// still point to the right columns.
			updateGroupLevel(newIndex, originalPos, destPos, groupNo);
			updateIndexMapping(newIndex, originalPos, destPos);
		}
		// This cleanup runs only after all moves, once column positions are final.
		removeUnusedFilterAndParameter(true);// filter condition
		removeObsoleteBindings();
		tableHelper.relocateAggrLabel();
		return true;
	}
	
	public boolean reorderSummaryTableColumns(int[] newIndex, boolean[] moveFlags) throws SemanticException, ExecutionException
	{
		int iTotalColumnCount = getColumnCount();
		assert (newIndex.length == iTotalColumnCount);
		
		int[] moveStatus = null;
		int[] originalPos = null;
		final boolean isMove = moveFlags != null;
		if (isMove)
		{
			moveStatus = new int[moveFlags.length];
			originalPos = new int[newIndex.length];
			updateStatus(moveStatus, originalPos, newIndex, moveFlags);
		}
		
		boolean tempFlag = false;
		boolean needUpdateChart = false;
		int iGroupColumnCount = getERNIGroupCount();
		/*
		 * The following properties need to be re-applied. For the sort
		 * properties, they should be set to their new positions.
		 */
		List sortingInfo = collectSummaryTableSortingInfo();
		TableGroupHandle group = null;
		String sLastGroupName = null;
		String sFirstGroupName = "";
		if (iGroupColumnCount > 0)
		{
			sLastGroupName = util.getGroup(iGroupColumnCount - 1).getName();
			sFirstGroupName = util.getGroup(0).getName();
		}
		
		int iDimensionCount = getSummaryTableDimensionAndAttributesCount();
		
		/*
		 * 1. Check if grand Total moves to another place
		 */
		for (int i = 0; i < iDimensionCount; i++)
		{
			if (newIndex[i] == -1 || newIndex[i] == i)
				continue;
			int newGroupLevel = tableHelper.getTableReader().getDimensionOrAttributeColumnInGroupLevel(newIndex[i]);
			int oldGroupLevel = tableHelper.getTableReader().getDimensionOrAttributeColumnInGroupLevel(i);
			if (oldGroupLevel != newGroupLevel && (oldGroupLevel == iGroupColumnCount - 1 || newGroupLevel == iGroupColumnCount - 1))
			{
				tempFlag = true;
				break;
			}
		}
		List<List> oldRowFonts = null;
		if (tempFlag)
		{
			// Measure fonts are saved from the innermost group header before any reorder, so they
			// can be restored after the grand total moves.
			oldRowFonts = getMeasureColumnFonts(iGroupColumnCount, iDimensionCount, iTotalColumnCount, newIndex);
		}
		
		/*
		 * 2. get the dependencies of the column bindings
		 */
		Map bindingMap = new HashMap();
		getDataBindingHelper().getAllBindings(this, bindingMap, null, false, false, false, false, false);
		HashSet chartDependedBindings = new HashSet();
		getAllDependedBindingInChart(bindingMap, chartDependedBindings, new HashSet());
		/*
		 * There are two entries, one for new column index, the other for move
		 * flag(true or false).
		 */
		for (int index = 0; index < newIndex.length; index++)
		{
			int destPos = index;
			int srcPos = destPos;
			if (newIndex[index] == -1)
				continue;
			
			/*
			 * If it's a group column, we try to search for the group column
			 * which has the same name, because ernie does not treat a column
			 * reorder as a group switchover, so check if group number change or
			 * not when reorder group columns must be handled.
			 */
			final int groupNo = moveStatus == null ? groupChangeStatus(newIndex[index], destPos) : moveStatus[index];
			switch (groupNo)
			{
				case -1:
				case 1:
				case 2:
					// In a summary table, dimension and attribute moves all start from the
					// column's current position in newIndex.
					srcPos = newIndex[index];
					boolean isDisplayFilterForOldGroup = isNoRepeatValue(srcPos);
					boolean isOldGroup = isGroupColumn(srcPos);
					String columnFieldName = getColumnFieldName(srcPos);
					boolean isIndependentAttributeColumn = tableHelper.getTableReader().isIndependentAttributeColumn(srcPos);
					/*
					 * The dependent attribute columns follow the dimension
					 * column to move.
					 */
					ArrayList dependentColumnIndexes = isIndependentAttributeColumn ? new ArrayList() : getDependentAttributeColumns(
							srcPos, false);
					// The dependent attributes occupy srcPos+1 to srcPos+n. For example, with
					// srcPos 2 and two dependents, a destPos of 3 or 4 would place the dimension
					// among its own attributes, so the move is rejected.
					if (dependentColumnIndexes.size() > 0 && destPos > srcPos && destPos <= srcPos + dependentColumnIndexes.size())
					{
						//Move the column to the inside of the dependent attribute columns.
						throw new ExecutionException(Messages.getString("TableAdapter.Error.SummaryTable.DimensionMustBeforeAttribute"), null);
					}
					// A grouped column that is not a dimension collects its dependent attributes
					// in the other mode, passing true instead of false.
					if (!isDimensionColumn(srcPos) && isOldGroup)
					{
						dependentColumnIndexes = getDependentAttributeColumns(srcPos, true);
					}
					
					ArrayList dataItemNames = new ArrayList();
					for (int i = 0; i < dependentColumnIndexes.size(); i++)
					{
						int dependentAttr = ((Integer) dependentColumnIndexes.get(i)).intValue();
						// Attribute names are captured before any move, because moving changes the
						// indexes that dependentColumnIndexes refers to.
						dataItemNames.add((String) (tableHelper).getDataBindingNames(dependentAttr).get(0));
					}
					
					boolean isIndependentAttributeColumnNew = tableHelper.getTableReader().isIndependentAttributeColumn(destPos);
					int iColumnOldGroupLevel = tableHelper.getSummaryTableGroupLevel(srcPos);
					int iColumnNewGroupLevel = tableHelper.getSummaryTableGroupLevel(destPos);
					// Moving a group column onto an independent attribute position puts it one
					// level deeper than the level the target column reports.
					if (isIndependentAttributeColumnNew && isOldGroup)
					{
						iColumnNewGroupLevel += 1;
					}
					
					// A move between level 0 and a nested level changes chart bindings, but only
					// when more than one group exists.
					if ((iColumnOldGroupLevel == 0 && iColumnNewGroupLevel > 0) || (iColumnOldGroupLevel > 0 && iColumnNewGroupLevel == 0))
					{
						if (iGroupColumnCount > 1)
						{
							needUpdateChart = true;
						}
					}
					
					boolean sameGroup = false;
					if (!isIndependentAttributeColumnNew)
					{
						sameGroup = iColumnOldGroupLevel == iColumnNewGroupLevel;
					}
					
					if (isIndependentAttributeColumn)
					{
						String sType = "attribute";
						/*
						 * Need valuate the move position to avoid reorder
						 * between dimensioncolumns and dependent attribute
						 * column
						 */
						destPos = (tableHelper).getDimensionAndAttributeColumnMovePosition(columnFieldName, sType, null, srcPos,
								destPos, false);
						// An evaluated position equal to the source means the attribute cannot go
						// there, and the error message depends on whether the move came from the
						// dialog or not.
						if ((srcPos) == destPos)
						{
							if (isMove)
							{
								throw new ExecutionException(Messages.getString(
								"TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMoveFromDialog"), null);
							}
							else
							{
								throw new ExecutionException(Messages.getString(
									"TableAdapter.Error.SummaryTable.MoveInBetweenDimensionAndDependentAttributes"), null);
							}
							
						}
						(tableHelper).reorderRegularColumns(srcPos, destPos, true);
						tableHelper.handleGrandTotalLabel();
						break;
					}
					else if (sameGroup)
					{
						if (!isMove)
							destPos = (tableHelper).valuateNoneMeasureColumnReorderLocation(
									srcPos, destPos, isMove);

						// gets the valuated position, and the following dependent attributes
						// will follow to move.
						boolean isLeftward = destPos < srcPos;
						if (isLeftward)
						{
							(tableHelper).reorderRegularColumns(srcPos, destPos, true);
						}
						else
						{							
							(tableHelper).reorderRegularColumns(srcPos, destPos, true);
						}
						tableHelper.handleGrandTotalLabel();
						break;
					}
					
					group = util.getGroup(iColumnOldGroupLevel);//get source column group
					String collapsedGroupDTVP = (String) (group.getProperty("collapsedGroupType"));
					if (!isMove)
					{
						destPos = (tableHelper).valuateNoneMeasureColumnReorderLocation(
								srcPos, destPos, isMove);
					}
					// Nothing to move, so the status update at the end of the loop is skipped as
					// well.
					if ((srcPos) == destPos)
						continue;
					// Aggregations and hyperlinks are taken off the measures before groups are
					// restructured, and reapplied after the move.
					Map aggrsMap = removeAggregationsForSummaryTable(new ArrayList());
					Map actionHandlsMap = getActionHandlsFromSummaryTableMeasures();
					// A dimension dropped onto the attribute directly before it is a plain column
					// swap plus a group header update, not a regrouping.
					final boolean isMoveToNextAttribute = isIndependentAttributeColumnNew && srcPos == destPos + 1;
					if (isMoveToNextAttribute)
					{// move dimension column.
						String dataItemName = getDataBindingName(srcPos, -1L);						
						 (tableHelper).reorderRegularColumns(srcPos, destPos, true);
						(tableHelper).addOrChangeGroupHeaderDataItem(group, dataItemName, destPos);
					}
					else
					{						
							boolean bKeepDFConfig = isLinkedDataModel();
							(tableHelper).reorderGroupColumnsForSummaryTable(srcPos, destPos,
									iDimensionCount, iGroupColumnCount, bKeepDFConfig, bKeepDFConfig ? getBoundDataColumnMap() : null);						
					}
					int newGroupLevel = getSummaryTableGroupLevel(columnFieldName, destPos);
					TableGroupHandle group1 = util.getGroup(newGroupLevel);
					if (isOldGroup && dependentColumnIndexes.size() > 0)
					{
						// add group header and no repeat attributes.
						boolean isLeftward = destPos < srcPos;// dependent attribute assigned to its src column.
						// Dependents follow the dimension. Moving leftward, each one goes right
						// after the dimension at destPos+1+i. Moving rightward, each one keeps
						// being taken from srcPos, which the earlier shift has refilled.
						for (int i = 0; i < dependentColumnIndexes.size(); i++)
						{
							if (isMove)
								updateIndexMapping(newIndex, originalPos, destPos + i);
							if (isLeftward)
							{
								srcPos = ((Integer) dependentColumnIndexes.get(i)).intValue();
								String attrName = (String) dataItemNames.get(i);
								(tableHelper).reorderRegularColumns(srcPos, destPos + 1 + i, true);
								(tableHelper).addOrChangeGroupHeaderDataItem(group1, attrName, destPos + 1
										+ i);
							}
							else
							{								
								String attrName = (String) dataItemNames.get(i);
								(tableHelper).reorderRegularColumns(srcPos, destPos, true);
								(tableHelper).addOrChangeGroupHeaderDataItem(group1, attrName, destPos);
							}
							// the dependent columns have been moved already
							index++;
						}
						// After a leftward move, destPos points to the last dependent, so the
						// final updates cover the whole block.
						if (isLeftward)
							destPos += dependentColumnIndexes.size();
					}
					
					// Touching the innermost group changes where the grand total row sits, so
					// bindings and fonts are refreshed after the loop.
					if ((destPos == iGroupColumnCount - 1 || iColumnOldGroupLevel == iGroupColumnCount - 1)
							&& iGroupColumnCount > 1)
					{
						tempFlag = true;
					}
					
					group1 = util.getGroup(newGroupLevel);
					tableHelper.setGroupStatus(group1, collapsedGroupDTVP);

					if( isDisplayFilterForOldGroup != isNoRepeatValue(destPos))
					{
						//display filter.
						noRepeatValue(destPos, isDisplayFilterForOldGroup);
					}
					reApplyAggregationForSummaryTable(aggrsMap);					
					reApplyHyperlinkToSummaryTableMeasures(actionHandlsMap);
					handleSummaryTableGroupsAndDetails();
					break;
				case 3:
					(tableHelper).reorderRegularColumns(newIndex[index], destPos, true);
					break;
			}			
			updateGroupLevel(newIndex, originalPos, destPos, groupNo);			
			updateIndexMapping(newIndex, originalPos, destPos);
			// Move statuses are recomputed after each column because the previous move has shifted
			// the positions.
			updateStatus(moveStatus, originalPos, newIndex, moveFlags);
		}
		
		if (tempFlag)
		{
			// Bindings are updated using the innermost group name captured before the reorder,
			// since the group order may have changed since then.
			updateDataBindings(sLastGroupName);
			resetMeasureColumnFont(iDimensionCount, iGroupColumnCount, oldRowFonts);
		}
		
		// update chart format.
		Collection deletionCandidate = new HashSet();
		if (needUpdateChart)
		{
			updateChartDataBindings();
			for (Iterator iter = chartDependedBindings.iterator(); iter.hasNext();)
			{
				String bindingName = (String) iter.next();
				if (AggregationUtil.isiPortalAggregationColumn(bindingName))
				{
					deletionCandidate.add(bindingName);
				}
			}
		}
		removeInvalidFilter();
		reapplySortings(sortingInfo);		
		removeObsoleteBindings();
		tableHelper.relocateAggrLabel();
		if (getERNIGroupCount() > 0)
		{
			final GroupHandle newDefaultGroup = util.getGroup(0);
			/*
			 * Need update chart format when first group is changed.
			 */
			if (sFirstGroupName != null && !sFirstGroupName.equals(newDefaultGroup.getName()))
			{
				tableHelper.updateChartFormatByGroupChanged(0, newDefaultGroup);
			}
		}
		/*
		 * Remove the aggregation bindings the chart depended on.
		 */
		removeDataBindings(deletionCandidate, true);
		return true;
	}
	
	
	private List<List> getMeasureColumnFonts(int groupCount, int start, int end, int[] newIndex) throws ExecutionException
	{
		List<List> fonts = new ArrayList<List>();
		if (groupCount > 0)
		{
			GroupHandle group = ((GroupHandle) tableHandle.getGroups().get(groupCount - 1));
			int headerCount = group.getHeader().getCount();
			for (int row = 0; row < headerCount; row++)
			{
				List oneRow = new ArrayList();
				for (int col = start; col < end; col++)
				{
					int newCol = newIndex[col];
					// A column that is not moving (-1) keeps its font from its own position.
					newCol = newCol == -1 ? col : newCol;
					oneRow.add(getFont(groupCount - 1, true, row, newCol));
				}
				fonts.add(oneRow);
			}
		}
		return fonts;
	}

}
