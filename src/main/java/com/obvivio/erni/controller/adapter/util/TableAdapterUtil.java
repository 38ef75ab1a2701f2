/*
 * Answers questions about one BIRT table design, through its handle and an adapter, about columns,
 * groups, sections and hidden details, and can set hide-detail on a group. Column queries go
 * through a TableInformationRetriever built in the constructor. It finds the detail-row data item,
 * whose result-set column name then feeds type-code lookups and binding expressions. Visible and
 * real column indexes are converted using the adapter's hidden-column flags. Static helpers merge
 * lists of aggregation definitions and pass aggregation-column marking on to AggregationUtil.
 */
package com.obvivio.erni.controller.adapter.util;

import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.datatype.AggrFormatPair;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class TableAdapterUtil
{

	public static final int GROUP_TO_COLUMN = -1;
	public static final int NO_CHANGE = 0;
	public static final int COLUMN_TO_GROUP = 1;
	public static final int NO_CHANGE_GROUP = 2;
	public static final int NO_CHANGE_COLUMN = 3;

	private TableHandle tableHandle = null;
	private TableHandleAdapter tableHandleAdapter = null;
	private TableInformationRetriever tableReader = null;

	public TableAdapterUtil(TableHandle tableHandle,
			TableHandleAdapter tableHandleAdapter, ReportDesignHandle reportDesignHandle)
	{
		this.tableHandle = tableHandle;
		this.tableHandleAdapter = tableHandleAdapter;

		// Every detail-item lookup and every group and section count below reads through this
		// retriever, which is bound to this one table and design.
		tableReader = new TableInformationRetriever(tableHandle, reportDesignHandle,
				null);
	}

	/**
	 * Returns the text of the first text item or label in the cell, or the result-set column name
	 * of the first data item, not a value; other content kinds are skipped, and null comes back
	 * for a null cell or when nothing matches.
	 */
	public String getCellContent(CellHandle cell)
	{
		if (cell == null) return null;

		Iterator i = cell.getContent().iterator();
		while (i.hasNext())
		{
			Object obj = i.next();
			if (obj instanceof TextItemHandle)
			{
				return ((TextItemHandle)obj).getContent(); 
			}
			else if (obj instanceof LabelHandle)
			{
				return ((LabelHandle)obj).getText();
			}
			else if (obj instanceof DataItemHandle)
			{
				return ((DataItemHandle)obj).getResultSetColumn();
			}
		}
		
		return null;
	}

	public int getGroupCount()
	{
		// BIRT groups include sections, so these are subtracted out: 5 BIRT groups of which 2 are
		// sections gives 3.
		return getGroupNSectionCount() - getSectionCount();
	}

	public int getGroupNSectionCount()
	{
		return tableReader.getBirtGroupCount();
	}

	public int getSectionCount()
	{
		return tableReader.getSectionCount();
	}

	public int getColumnDataTypeCode(int column) throws ExecutionException
	{
		String colResultSetColumn = getResultSetColumn(column);

		// A column without a detail data item passes null on as the column name.
		return AdapterUtil.getResultsetColumnDataTypeCode(tableHandle,
				colResultSetColumn);
	}
	
	public String getColumnBindingExpression(int column)
	{
		String colResultSetColumn = getResultSetColumn(column);
		if (colResultSetColumn != null)
		{
			return JSExpressionUtil.bindingName2Expression(colResultSetColumn);
		}
		
		return null;
	}

	public String getResultSetColumn(int column)
	{
		DataItemHandle dataHandle = getDataItemHandleDetailRowCell(column);
		if (dataHandle != null)
		{
			return dataHandle.getResultSetColumn();
		}
		
		return null;
	}

	public DataItemHandle getDataItemHandleDetailRowCell(int col)
	{
		// Get the data item of the detail row cell at the given col

		return tableReader.getDetailDataItem(col, null); // null = do not use
															// group level

	}

	public TableGroupHandle getGroup(int index)
	{
		SlotHandle groups = tableHandle.getGroups();
		// An out-of-range index yields null rather than throwing; hideDetail uses the result
		// directly, so it needs a valid index.
		if (index < 0 || index >= groups.getCount()) return null;
		return (TableGroupHandle) groups.getContents().get(index);

	}

	public TableGroupHandle getGroupHandleByExpr(String expr)
	{
		// A null or empty expression finds nothing; otherwise the first group whose key expression
		// equals it exactly (case-sensitive) is returned.
		if(expr == null || expr.length() <= 0)
			return null;

		SlotHandle groups = tableHandle.getGroups();
		int iCount = groups.getCount();
		if(iCount == 0)
			return null;

		TableGroupHandle groupHandle = null;
		Iterator it = groups.iterator();
		while(it.hasNext())
		{
			groupHandle = (TableGroupHandle)it.next();
			String keyExpr = groupHandle.getKeyExpr();
			if(keyExpr.equals(expr))
				return groupHandle;
		}

		return null;
	}

	public boolean isERNIGroup(int column)
	{
		// In a summary table a column is a group when some table group's name equals the column's
		// binding name, found by turning its binding expression back into a name; independent
		// attribute columns never are.
		if(tableHandle.isSummaryTable())
		{
			if(tableReader.isIndependentAttributeColumn(column))
				return false;

			String strColumn = JSExpressionUtil.expression2BindingName(getColumnBindingExpression(column));
			SlotHandle grpSlotHandle = tableHandle.getGroups();
			Iterator it = grpSlotHandle.iterator();
			while(it.hasNext())
			{
				TableGroupHandle gHandle = (TableGroupHandle)it.next();
				String groupName = gHandle.getName();
				if(groupName.equals(strColumn))
					return true;
			}
		}

		// Otherwise group columns are taken to come first: with 2 groups, columns 0 and 1 are
		// groups.
		return column < getGroupCount();
	}

	public void hideDetail(int groupIndex) throws SemanticException, ExecutionException
	{
		// Hiding detail at a group covers every deeper group, so this refuses when the same or an
		// outer group already hides: if group 1 hides, hideDetail(2) throws while hideDetail(0)
		// succeeds.
		int firstTableGroupIndexOfHideDetail = getFirstTableGroupIndexOfHideDetail();
		if(firstTableGroupIndexOfHideDetail >= 0 && firstTableGroupIndexOfHideDetail <= groupIndex)
			throw new ExecutionException("The detail has been already hidden.", null);

		getGroup(groupIndex).setHideDetail(true);
	}

	public boolean isHideDetail(int groupIndex)
	{
		// With the first hiding group at index 1, groups 1, 2 and deeper report true and group 0
		// reports false.
		int firstTableGroupIndexOfHideDetail = getFirstTableGroupIndexOfHideDetail();
		if(firstTableGroupIndexOfHideDetail >= 0 && firstTableGroupIndexOfHideDetail <= groupIndex)
			return true;

		return false;
	}

	public boolean isSectionHideDetail()
	{
		// Only the outermost hiding group decides; it must carry the custom property
		// "__erni_groupType" equal to "section", ignoring case.
		int firstTableGroupIndexOfHideDetail = getFirstTableGroupIndexOfHideDetail();
		if(firstTableGroupIndexOfHideDetail >= 0)
		{
			TableGroupHandle gh = getGroup(firstTableGroupIndexOfHideDetail);
			if(gh != null)
			{
				String strType = gh.getStringProperty("__erni_groupType");
				if("section".equalsIgnoreCase(strType))
					return true;
			}
		}

		return false;
	}

	public int getFirstTableGroupIndexOfHideDetail()
	{
		// The counter starts at -1 and is raised before each check, so the first group is index 0
		// in slot order; -1 means no group hides detail.
		int i = -1;
		SlotHandle grpSlotHandle = tableHandle.getGroups();
		Iterator it = grpSlotHandle.getContents().iterator();
		while(it.hasNext())
		{
			i++;
			TableGroupHandle tgh = (TableGroupHandle)it.next();
			if(tgh.hideDetail())
				return i;
		}
		return -1;
	}

	public ColumnHandle getColumnHandleByIndex(int iIndex)
	{
		// The zero-based index is shifted by one for the adapter's getColumn.
		return (ColumnHandle)tableHandleAdapter.getColumn(iIndex + 1);
	}

	/**
	 * Walks real columns, skipping hidden ones, until the visible count is used up; indexes at or
	 * past the column count come back unchanged.
	 */
	public int convertVisibleToReal(int iVisibleIndex)
	{
		int iColumnCount = tableHandleAdapter.getColumnCount();
		if(iVisibleIndex >= iColumnCount)
			return iVisibleIndex;

		int i = 0;
		while(iVisibleIndex >= 0)
		{
			// positions past the last column count as visible
			if(i < iColumnCount && tableHandleAdapter.isColumnHidden(i))
			{
				i++;
				continue;
			}
			else
			{
				i++;
				iVisibleIndex--;
			}
		}
		// The loop ends one past the match: with column 0 hidden and 1, 2 visible, visible 1 steps
		// i to 3, giving real 2.
		return i - 1;
	}

	public int getTableHiddenColumnCount()
	{
		int iColumnCount = tableHandleAdapter.getColumnCount();
		int iCount = 0;
		for(int i = 0; i < iColumnCount; i++)
		{
			if(tableHandleAdapter.isColumnHidden(i))
				iCount++;
		}

		return iCount;
	}

	public int convertRealToVisible(int iRealIndex)
	{
		int iVisibleIndex = -1;
		// Counts visible columns up to and including the real index, less one; a hidden column
		// maps to the previous visible one, or -1 if none: with column 0 hidden, real 0 gives -1
		// and real 1 gives 0.
		for(int i = 0; i <= iRealIndex; i++)
		{
			if(!tableHandleAdapter.isColumnHidden(i))
				iVisibleIndex++;
		}

		return iVisibleIndex;
	}

	public static List mergeAggrFuncDefns(List aggrDefns1, List aggrDefns2)
	{
		// An empty list returns the other list itself, not a copy.
		if(aggrDefns1.size() == 0)
			return aggrDefns2;
		else if(aggrDefns2.size() == 0)
			return aggrDefns1;

		List aggrFuncDefn = new ArrayList();
		aggrFuncDefn.addAll(aggrDefns1);
		// Each second-list pair whose function name matches a first-list pair, ignoring case, is
		// merged into that first-list object in place and not added; others are appended: [SUM]
		// plus [sum, AVG] gives [SUM merged, AVG].
		for(Iterator it1 = aggrDefns2.iterator(); it1.hasNext();)
		{
			AggrFormatPair pair1 = (AggrFormatPair)it1.next();
			boolean bFound = false;
			for(Iterator it2 = aggrDefns1.iterator(); it2.hasNext();)
			{
				AggrFormatPair pair2 = (AggrFormatPair)it2.next();
				if(pair1.getAggr().getAggregationFunction().equalsIgnoreCase(pair2.getAggr().getAggregationFunction()))
				{
					bFound = true;
					mergeAggrDefn(pair2, pair1);
					break;
				}
			}

			if(!bFound)
				aggrFuncDefn.add(pair1);
		}

		return aggrFuncDefn;
	}

	public static void mergeAggrDefn(AggrFormatPair destAggrDefn, AggrFormatPair srcAggrDefn)
	{
		// Merging only switches totals on: an enabled source total enables the destination's and
		// copies its footer placement, while a disabled one leaves the destination unchanged.
		if(srcAggrDefn.getAggr().getGrandTotal().isEnable())
		{
			destAggrDefn.getAggr().getGrandTotal().setEnable(true);
			destAggrDefn.getAggr().getGrandTotal().setShowInFooter(srcAggrDefn.getAggr().getGrandTotal().isShowInFooter());
		}
		
		if(srcAggrDefn.getAggr().getSubTotal().isEnable())
		{
			destAggrDefn.getAggr().getSubTotal().setEnable(true);
			destAggrDefn.getAggr().getSubTotal().setShowInFooter(srcAggrDefn.getAggr().getSubTotal().isShowInFooter());
		}
		
		if(srcAggrDefn.getAggr().getLabel() != null && srcAggrDefn.getAggr().getLabel().length() > 0)
		{
			// The destination keeps its own label when it has one; the source label fills only an
			// empty one.
			if(destAggrDefn.getAggr().getLabel().length() <= 0)
				destAggrDefn.getAggr().setLabel(srcAggrDefn.getAggr().getLabel());
		}

	}

	/**
	 * Mark AggregationBuilder property value to indicate the aggregation column is 
	 * created for iPortal internal use.
	 */
	public static String markAsiPortalInternalUse(String strValue, boolean bInternal)
	{
		return AggregationUtil.markAsiPortalInternalUse(strValue, bInternal);
	}

	/**
	 * Check the AggregationBuilder property value to see if it is iPortal internal use.
	 */
	public static boolean isiPortalInternalUse(String strValue)
	{
		return AggregationUtil.isiPortalInternalUse(strValue);
	}

	public HashMap getDataFormat(CellHandle ch)
	 {
		// The first content item must be a data item, or the cast throws; an empty cell fails at
		// get(0).
		List contents =ch.getContent().getContents();
		DataItemHandle dataHandle = (DataItemHandle)contents.get(0);
		HashMap hashMap = new HashMap();
		// Values are the raw property values, keyed by their property names.
		hashMap.put("dateTimeFormat",dataHandle.getPropertyHandle("dateTimeFormat").getValue());
		hashMap.put("numberFormat",dataHandle.getPropertyHandle("numberFormat").getValue());
		hashMap.put("stringFormat",dataHandle.getPropertyHandle("stringFormat").getValue());
		return hashMap;
	 }
	/**
	 * Check the AggregationBuilder property value to see if it is an iPortal aggregation column.
	 */
	public static boolean isiPortalAggregationColumn(String strValue)
	{
		return AggregationUtil.isiPortalAggregationColumn(strValue);
	}

	/**
	 * Get the aggregation function name from the aggregation column name.
	 */
	public static String getAggregationFunctionFromAggregationColumn(String strValue)
	{
		return AggregationUtil.getAggregationFunctionFromAggregationColumn(strValue);
	}

	public static ComputedColumnHandle findComputedColumnHandleByName(TableHandle tableHandle, String colName)
	{
		if(tableHandle != null && colName != null)
		{
			// Returns the first column binding whose name equals colName exactly; null table, null
			// name or no match gives null.
			Iterator it = tableHandle.columnBindingsIterator();
			while(it.hasNext())
			{
				ComputedColumnHandle ch = (ComputedColumnHandle)it.next();
				if(colName.equals(ch.getName()))
					return ch;
			}
		}
		return null;
	}
}
