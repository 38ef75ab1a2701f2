package com.obvivio.iv.controller.facade;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.breparser.impl.AggregationMethodNode;
import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iv.datatype.BoundDataColumnListConverter;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.datatype.SortingDefinition;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.impl.table.IVAggregation;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.FormatRule;
import com.obvivio.schemas.FormatRuleSet;
import com.obvivio.schemas.SortingDirection;
import com.obvivio.schemas.TableColumnDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * 
 * This class is the Facade class of the IVTable class.
 * 
 */

public class IVTableFacade {

	private Locale locale = null;

	private final ReportDesignHandle design;

	private final IIVTable ivTable;

	/**
	 * The table model comes from IVTable.createInstance rather than a constructor; the locale is
	 * passed on to group and column changes.
	 */
	public IVTableFacade(ReportDesignHandle design, TableHandle tableHandle,
	        Locale locale) {
		this.locale = locale;
		this.ivTable = IVTable.createInstance(design, tableHandle);
		this.design = design;
	}

	/**
	 * Add a group in a single transaction.
	 * 
	 * @param keyExpr
	 *            Key expression of the group
	 * @param idx
	 *            element id of the data item the group is based on, or -1.
	 * @param header
	 *            text string of group header
	 * @param footer
	 *            text string of group footer
	 * @param interval
	 *            group interval
	 */
	public void addGroup(String keyExpr, long idx, String header,
	        String footer, double interval) throws IVExecutionException {
		// A null or empty key expression adds no group and raises no error.
		if(keyExpr == null || keyExpr.length() <= 0) {
			return;
		}

		// With an id, the group is tied to that data item's result set column; a missing id or one
		// that is no data item leaves the column null.
		if(idx != -1l) {
			DesignElementHandle element = design.getElementByID(idx);
			if(element != null && element instanceof DataItemHandle) {
				String resultSetColumn = ((DataItemHandle) element)
				        .getResultSetColumn();
				// The trailing -1 is passed unchanged on every path here.
				ivTable.insertGroup(keyExpr, resultSetColumn, header, footer,
				        interval, locale, -1);
			} else {
				ivTable.insertGroup(keyExpr, null, header, footer, interval,
				        locale, -1);
			}
		} else {
			ivTable.insertGroup(keyExpr, null, header, footer, interval, locale,
			        -1);
		}
	}

	/**
	 * Apply the Advanced sorting (multiple sort key) columns in a single
	 * transaction.
	 * 
	 * @param columns
	 *            Table sorting information
	 */
	public void advancedSortColumns(TableColumnDefinition[] columns)
	        throws IVExecutionException {
		// Old sort keys are cleared before the null check, so a null array just removes all
		// sorting.
		ivTable.clearSortDirections();

		if(columns == null)
			return;

		List<IIVColumn> tColumns = ivTable.getColumns();
		// Each definition looks up its binding in the detail data items of the table columns; the
		// first column holding it is sorted on that item.
		for(TableColumnDefinition tColumn : columns) {
			String bindingName = tColumn.getBoundDataColumn().getName();
			boolean isAsc = SortingDirection.asc.equals(tColumn.getSortDir());

			IIVColumn column = null;
			long dataItemId = -1;

			for(IIVColumn thisColumn : tColumns) {
				boolean found = false;

				// Check its contents for a data item.
				Iterator<IIVDataItem> itemIt = thisColumn.getDetail()
				        .getDataItems().iterator();

				while(itemIt.hasNext()) {
					IIVDataItem item = itemIt.next();
					IIVColumnBinding bindingObj = item.getColumnBinding();
					if(bindingObj != null
					        && bindingObj.getName().equals(bindingName)) {
						dataItemId = item.getId();
						found = true;
						break;
					}
				}

				if(found) {
					column = thisColumn;
					break;
				}
			}

			if(column != null) {
				// The false flag, unlike the true used by sortColumns, is how advanced sorting
				// differs here.
				column.sort(isAsc, false, dataItemId);
			} else {
				// Table columns weren't found; try to use a group
				IIVGroup group = ivTable.getGroupByBinding(bindingName);
				if(group != null) {
					String expr = JSExpressionUtil
					        .bindingName2Expression(bindingName);
					// isAsc maps to the "asc" and "desc" strings that group.sort takes.
					group.sort(expr, (isAsc == true ? "asc" : "desc"));
				} else {
					// Only a name that is no column binding of the table is
					// an error; other bindings are left unsorted here.
					if(ivTable.getColumnBinding(bindingName) == null) {
						// Error code 4 gets the unknown binding name as its message argument.
						throw new IVExecutionException(4,
						        new Object[] { bindingName });
					}
				}
			}
		}
	}

	/**
	 * Apply the table format in a single transaction.
	 * 
	 * @param columns
	 *            Format information of the table columns.
	 */
	public void applyColumnFormat(TableColumnDefinition[] columns)
	        throws IVExecutionException {
		// Each definition must name an existing column iId; an unknown one fails on the null
		// column.
		for(TableColumnDefinition tableColumnDefinition : columns) {

			IIVColumn column = ivTable
			        .getColumnByIId(tableColumnDefinition.getIid());
			column.setFormat(tableColumnDefinition.getFormat());
		}
	}

	/**
	 * Apply the table format rules in a single transaction.
	 * 
	 * @param columns
	 *            format information of selected columns
	 */
	public void applyColumnFormatRule(TableColumnDefinition[] columns,
	        Locale locale) throws IVExecutionException {
		// All old rules are cleared in a first pass; clearing inside the second loop would wipe
		// rules that an earlier definition for the same column had just added.
		for(TableColumnDefinition colDef : columns) {
			BoundDataColumn boundDataCol = colDef.getBoundDataColumn();
			// The old binding name tells the column which binding's rules to clear; a definition
			// without a bound column passes null.
			String oldColBiding = (boundDataCol == null) ? null : boundDataCol
			        .getName();
			IIVColumn column = ivTable.getColumnByIId(colDef.getIid());
			column.clearFormatRules(oldColBiding);
		}

		for(TableColumnDefinition colDef : columns) {
			BoundDataColumn boundDataCol = colDef.getBoundDataColumn();
			String oldColBiding = (boundDataCol == null) ? null : boundDataCol
			        .getName();
			FormatRuleSet formatRuleSet = colDef.getFormatRuleSet();
			if(formatRuleSet != null) {
				FormatRule[] formatRules = formatRuleSet.getFormatRule();

				// A rule set without rules only clears the column.
				if(formatRules != null)
					for(FormatRule formatRule : formatRules) {
						IIVColumn column = ivTable.getColumnByIId(colDef
						        .getIid());
						column.setFormatRule(formatRule, locale, oldColBiding);
					}
			}
		}
	}

	/**
	 * Delete a selected table column in a single transaction.
	 * 
	 * @param columnId
	 *            column iId
	 */
	public void deleteColumn(String columnId) throws IVExecutionException {
		ivTable.deleteColumn(columnId, locale);
	}

	/**
	 * Delete the selected group in a single transaction.
	 * 
	 */
	public void deleteGroup() throws IVExecutionException {
		ivTable.deleteGroup(locale);
	}

	/**
	 * Edit, change and apply the content of IV table.
	 * 
	 * @param columnIId
	 *            column iId
	 * @param computedExpression
	 *            computed expression of the column
	 * @param dataType
	 *            data type of the column
	 * @param computedColDisplayName
	 *            display name of the computed column
	 */
	public void editComputedColumn(String columnIId, String computedExpression,
	        String dataType, String computedColDisplayName)
	        throws IVExecutionException {
		IIVColumn column = ivTable.getColumnByIId(columnIId);
		column.edit(computedExpression, dataType, computedColDisplayName);

	}

	/**
	 * Exposes the table's expression parser for callers that build or check expressions.
	 */
	public BirtExpressionParser getBirtExpressionParser() {
		return ivTable.getBRDParser();
	}

	// Get the column bindings of the table that don't depend circularly on
	// the given column.
	public BoundDataColumnList getBoundDataColumnsForCalculation(String colId) {
		// Excludes bindings that depend on colId, so a calculation on colId cannot form a cycle.
		List<IIVColumnBinding> colBs = ivTable.getNonCircularColumnBindings(colId);
		return BoundDataColumnListConverter.from(colBs);
	}

	public String getColumnDataType(String columnId) {
		// -1 means "no data item", so the type comes from the column itself.
		return getColumnDataType(columnId, -1);
	}

	public String getColumnDataType(String resultSetColumnName, long itemId) {
		// A data item's binding type wins; if the item or its binding is missing, it falls back to
		// the column's type.
		if(itemId != -1) {
			DesignElementHandle element = design.getElementByID(itemId);
			if(element != null && element instanceof DataItemHandle) {
				String resultSetColumn = ((DataItemHandle) element)
				        .getResultSetColumn();
				IIVColumnBinding colBinding = ivTable
				        .getColumnBinding(resultSetColumn);
				if(colBinding != null)
					return colBinding.getDataType();
			}
		}
		// Here the first argument is used as a column iId, not as a result set column name.
		IIVColumn iColumn = ivTable.getColumnByIId(resultSetColumnName);
		return iColumn.getDataType();
	}

	public String getColumnIid(String columnName) {
		IIVColumn iColumn = ivTable.getColumnByResultSetColumn(columnName);
		// Returns null when no column shows that result set column.
		return iColumn != null ? iColumn.getIId() : null;
	}

	public IIVGroup getGroupByBinding(String binding) {
		return ivTable.getGroupByBinding(binding);
	}

	/**
	 * Check if table column has data binding.
	 * 
	 * @param columnId
	 *            column iId
	 * @return true if it has data binding.
	 */
	public boolean hasDataBinding(String columnId) {
		IIVColumn column = ivTable.getColumnByIId(columnId);
		// Fails when the iId names no column.
		return column.hasBoundedColumn();
	}

	/**
	 * Hide the selected table column in a single transaction.
	 * 
	 * @param columnId
	 *            column iId
	 */
	public void hideColumn(String columnId) throws IVExecutionException {
		ivTable.getColumnByIId(columnId).hide();
	}

	/**
	 * Check if table column is a computed column.
	 * 
	 * @param columnId
	 *            column iId
	 * @return true if it is computed column.
	 */
	public boolean isComputedColumn(String columnId) {
		// hasDataBinding runs first, so an unknown iId fails there before the null check below.
		if(columnId == null)
			return false;
		if(hasDataBinding(columnId) == false)
			return false;

		IIVColumn column = ivTable.getColumnByIId(columnId);
		if(column == null)
			return false;

		return column.isEditableExpression();
	}

	/**
	 * Move the selected table column to a given provided group in a single
	 * transaction.
	 * 
	 * @param columnId
	 *            column iId
	 * @param destGroupName
	 *            destination group name
	 * @param groupPos
	 *            new group position property
	 * @param locale
	 * @param newTableIdx
	 *            new table index property
	 */
	public void moveToGroup(String columnId, String destGroupName, int groupPos,
	        Locale locale, long newTableIdx) throws IVExecutionException {
		// Model exceptions are wrapped so callers only handle IVExecutionException.
		try {
			ivTable.getColumnByIId(columnId).moveToGroup(destGroupName,
			        groupPos, locale, newTableIdx);
		} catch(SemanticException e) {
			throw new IVExecutionException(e);
		} catch(CommonExecutionException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Apply the reorder of table columns in a single transaction.
	 * 
	 * @param columns
	 *            Array of table column definition.
	 */
	public void reorderColumns(TableColumnDefinition[] columns)
	        throws IVExecutionException {
		// newIndices[k] is the old index of the column that moves to position k; unfilled slots
		// stay -1.
		int size = ivTable.getColumnCount();

		int[] newIndices = new int[size];
		for(int i = 0; i < size; i++) {
			newIndices[i] = -1;
		}
		int pos = 0;
		// A spanning column takes its following columns with it: index 2 with span 3 fills the
		// next slots with 2, 3, 4.
		for(TableColumnDefinition column : columns) {
			int index = column.getIndex();
			int spanCount = ivTable.getColumn(index).getSpanCount();
			newIndices[pos++] = index++;
			for(int i = 1; i < spanCount; i++) {
				newIndices[pos++] = index++;
			}
		}

		ivTable.reorderColumns(newIndices);
	}

	/**
	 * Set the column aggregation in a single transaction.
	 * 
	 * @param columnId
	 *            column iId
	 * @param aggregations
	 *            Array of aggregation information
	 * @param scope
	 *            Aggregate scope of summary table
	 */
	public void setColumnAggregation(String columnId,
	        AggregateDefinition[] aggregations, String scope)
	        throws IVExecutionException {
		IIVColumn column = ivTable.getColumnByIId(columnId);

		// A null or empty array removes every aggregation of the column in that scope.
		if(aggregations == null || aggregations.length == 0 ) {
			column.clearAggregations(scope);
			return;
		}

		final List<AggregateDefinition> oldAggregations = column
		        .getAggregations(scope);
		final List<AggregateDefinition> newAggregations = new ArrayList<AggregateDefinition>();

		// With no old aggregations, all new ones are added unchanged.
		if(oldAggregations.size() == 0) {
			for(AggregateDefinition aggregateDefinition : aggregations)
				newAggregations.add(aggregateDefinition);

		} else {
			// Replace changed aggregations
			for(int i = 0; i < aggregations.length; i++) {
				// A subtotal or grand total without a footer setting is disabled before comparing
				// and storing.
				if(aggregations[i].getSubTotal()!=null && aggregations[i].getSubTotal().getShowInFooter()==null){
					aggregations[i].getSubTotal().setEnable(Boolean.FALSE);
				}
				if(aggregations[i].getGrandTotal()!=null && aggregations[i].getGrandTotal().getShowInFooter()==null){
					aggregations[i].getGrandTotal().setEnable(Boolean.FALSE);
				}
				if(oldAggregations.size() > i) {
					AggregateDefinition old = oldAggregations.get(i);

					IIVAggregation oldAggr = new IVAggregation(old, ivTable
					        .getTableHandle(), scope);
					// Only a changed aggregation is cleared and re-added; an unchanged one is not
					// placed in newAggregations.
					if(!oldAggr.equals(aggregations[i])) {

						// The shared flag of the old definition goes to clearAggregation; both
						// branches add the new entry.
						if(oldAggr.getDefinition().getShared() == true) {
							column.clearAggregation(old, true);
							newAggregations.add(aggregations[i]);
						} else {
							column.clearAggregation(old, false);
							newAggregations.add(aggregations[i]);
						}
					}

					// At the last new entry, extra old entries are dropped unless shared: with 3
					// old and 2 new, old index 2 is cleared only if it is not shared.
					if(i == (aggregations.length - 1)) {
						// remove remaining non-shared aggregations
						for(int j = i + 1; j < oldAggregations.size(); j++) {
							AggregateDefinition old2 = oldAggregations.get(j);
							IIVAggregation oldAggr2 = new IVAggregation(old2,
							        ivTable.getTableHandle(), scope);

							if(oldAggr2.getDefinition().getShared() == false) {
								column.clearAggregation(old2, false);
							}
						}
					}
				} else {
					// Positions beyond the old list are new aggregations and are always added.
					newAggregations.add(aggregations[i]);
				}
			}
		}

		column.setAggregations(newAggregations, scope);
		return;
	}

	/**
	 * Set the column width in a single transaction.
	 * 
	 * @param columnId
	 *            column iId
	 * @param newWidth
	 *            new column width
	 * @param oldWidth
	 *            old column width
	 * @param tableWidth
	 *            table width of the column
	 * @param locale
	 */
	public void setColumnWidth(String columnId, double newWidth,
	        double oldWidth, double tableWidth, Locale locale)
	        throws IVExecutionException {
		IIVColumn column = ivTable.getColumnByIId(columnId);

		// The column width is always set in px; an unknown iId skips it but still changes the
		// table width.
		if(column != null)
			column.setWidth(newWidth, "px", locale);

		String unit = ivTable.getUnit();
		// A fixed-width table grows by the same delta: tableWidth 500, old 100, new 150 gives
		// "550px". Percent or unitless tables are left unchanged.
		if((unit != null) && (unit.length() > 0)
		        && !("%".equals(unit))) {
			ivTable.setWidth(tableWidth + newWidth - oldWidth + "px");
		}
	}

	/**
	 * Mark the detail visibility of selected table column in a single
	 * transaction.
	 * 
	 * @param columnId
	 *            column iId
	 * @param visible
	 *            visibility state
	 */
	public void setDetailVisibility(String columnId, boolean visible)
	        throws IVExecutionException {
		IIVColumn column = ivTable.getColumnByIId(columnId);
		IIVGroup group = column.getGroup();

		// A column outside any group is left unchanged without error.
		if(group != null)
			group.setHideDetail(!visible);

		return;
	}

	/**
	 * Apply suppress duplicates for a table column.
	 * 
	 * @param columnId
	 *            selected column iID
	 * @param isSuppressed
	 *            boolean
	 */
	public void setSuppressDuplicates(String columnId, boolean isSuppressed){
		IIVColumn column = ivTable.getColumnByIId(columnId);
		column.setSuppressDuplicates(isSuppressed);
	}

	
	/**
	 * Change the data sorting in a single transaction.
	 * 
	 * @param columns
	 *            Table sorting information
	 */
	public void sortColumns(TableColumnDefinition[] columns)
	        throws IVExecutionException {
		SortingDefinition[] sorting = new SortingDefinition[columns.length];
		for(int i = 0; i < sorting.length; i++) {
			TableColumnDefinition column = columns[i];
			boolean isAsc = SortingDirection.asc.equals(column.getSortDir());

			String iid = column.getIid();
			// An iId means a column of this table; without one, the column is found through its
			// bound result set column name.
			if(iid != null) {
				// This is a table column (e.g. didn't come from another table)
				IIVColumn tColumn = ivTable.getColumnByIId(iid);
				// In a summary table a grouped column sorts its group by the group key.
				if(ivTable.isSummaryTable()) {
					if(tColumn.isGrouped()) {
						// Sort a group
						IIVGroup group = tColumn.getGroup();
						if(group != null) {
							String orderByKey = group.getKeyExpression();
							group.sort(orderByKey, (isAsc == true ? "asc"
							        : "desc"));
						}
					} else {//this is a main table columns
						// find the main table, and sort based on that.
						IIVGroup mainTable = ivTable.getLastGroup();						
						IIVCell cell = mainTable.getHeader().getCell( 0, tColumn.getIndex() );						
						if( cell != null ){
							IIVDataItem dataItem = cell.getDataItem();
							if( dataItem != null ){
								String exprBodyHeader = dataItem.getColumnBinding().getName();
								// Linked data models change how the binding name becomes a sort
								// expression.
								boolean fineTuneForLinkedDs = ivTable.getDataSet() instanceof IIVLinkedDataModel; 
								mainTable.sort(JSExpressionUtil.bindingName2Expression( exprBodyHeader, fineTuneForLinkedDs ), (isAsc == true ? "asc" : "desc"));
							}
						}
					}
				} else {
					// not summarize table
					ivTable.getColumnByIId(iid).sort(isAsc, true, -1);
				}
			} else {
				BoundDataColumn bdc = column.getBoundDataColumn();
				if(bdc != null) {
					String boundColumnName = bdc.getName();
					if(boundColumnName != null) {
						IIVColumn boundColumn = ivTable
						        .getColumnByResultSetColumn(boundColumnName);
						if(boundColumn != null)
							boundColumn.sort(isAsc, true, -1);
					}
				}
			}
		}
	}

	/**
	 * Change the inner detail data sorting in a single transaction.
	 * 
	 * @param columns
	 *            Table sorting information
	 * @param destDataItemId
	 *            id of the data item being sorted
	 * 
	 */
	public void sortColumns(TableColumnDefinition[] columns, long destDataItemId)
	        throws IVExecutionException {
		// Only the first definition is used; an empty array fails here.
		boolean isAsc = SortingDirection.asc.equals(columns[0].getSortDir());
		IIVColumn column = ivTable.getColumnByIId(columns[0].getIid());
		column.sort(isAsc, true, destDataItemId);

		return;
	}

	/**
	 * Swap or exchange the table column in a single transaction.
	 * 
	 * @param colSrcIId
	 *            source column iId
	 * @param colDestIId
	 *            destination column iId
	 */
	public void swapColumns(String colSrcIId, String colDestIId)
	        throws IVExecutionException {
		int numOfCols = ivTable.getColumnCount();

		int[] newIndices = new int[numOfCols];
		// Starts from the identity order so that only the two found columns change places.
		for(int i = 0; i < numOfCols; i++) {
			newIndices[i] = i;
		}

		int srcolIdx = -1;
		int destColIdx = -1;

		// get iv source & dest indices
		for(int col = 0; col < numOfCols; col++) {
			IIVColumn iColumn = ivTable.getColumn(col);
			String colIId = iColumn.getIId();
			// The iId match ignores case; a column matching the source is never tested as the
			// destination.
			if(colSrcIId.equalsIgnoreCase(colIId))
				srcolIdx = iColumn.getIndex();
			else if(colDestIId.equalsIgnoreCase(colIId))
				destColIdx = iColumn.getIndex();
		}

		// set list index
		if(srcolIdx > -1 && destColIdx > -1) {
			newIndices[srcolIdx] = destColIdx;
			newIndices[destColIdx] = srcolIdx;
		}
		ivTable.reorderColumns(newIndices);
	}
	
	public BRDExpression validateBRDExpression( BRDExpression brdMetaData )
	{		
		BirtExpressionParser parser = ivTable.getBRDParser();		
		String msg = null;
		BRDExpression brdExpr = new BRDExpression();		
		String bindingName = brdMetaData.getBindingName();	
		String exprBody = brdMetaData.getExpression();	
		brdExpr.setBindingName( bindingName );
		brdExpr.setExpression( exprBody );
		try{
			// A circular dependency error marks the expression invalid.
			ivTable.checkCircularDependency( bindingName, parser.convertBrdToJS( exprBody, false ));
			boolean isBirtExpression = parser.isValidBrd( exprBody );
		
		    List<AggregationMethodNode>  invalidAggregationNodes = parser.getAggregationMethodsList( exprBody );		    
		    // Any aggregation method the parser reports makes the expression invalid, and the
		    // message lists their names with ", ".
		    if( !invalidAggregationNodes.isEmpty()){
		    	StringBuffer invalidAggregationNames = null;
		    	for (AggregationMethodNode node : invalidAggregationNodes) {
		    		if ( invalidAggregationNames == null )
		    			invalidAggregationNames = new StringBuffer();
		    		else
		    			invalidAggregationNames.append( ", " );
		    		
		    		invalidAggregationNames.append( node.getNodeValue( ) );
		    	}
		    	String[] msg1 = new String[1];
		    	msg1[0] = invalidAggregationNames.toString();
		    	throw new BirtExpressionParseException(IVResources.getFormattedString(
		    			"com.obvivio.iv.resource.Dialog",
		    			"calculationDialog.invalidAggregationFunctions",
		    			msg1));
		    }    
		    brdExpr.setIsValid( new Boolean(isBirtExpression) );				 		
		}catch(IVExecutionException | BirtExpressionParseException e ){	
			brdExpr.setIsValid( new Boolean( false ) );	
			msg = e.getMessage();
			brdExpr.setParserError( msg );	
		}		
		return brdExpr;
	}
	
}
