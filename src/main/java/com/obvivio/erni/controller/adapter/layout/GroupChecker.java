/*
 * Classifies a BIRT group by the order of its header rows, each typed by RowChecker, and records
 * what it finds along the way: the chart row, the first column-header row index and the group
 * index. getGroupType must run before groupIdxIfIsGroup, getChartRow and columnHeaderShown report
 * anything but their initial values, and getBirtGroupHeaderRow relies on the stored group index.
 * The remaining methods rescan the header rows on their own.
 */
package com.obvivio.erni.controller.adapter.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;

public class GroupChecker
{
	
	public static final int Group_Type_Uninitialized = 0;
	
	public static final int Group_Type_Section = 1;
	
	public static final int Group_Type_Group = 2;
	
	public static final int Group_Type_Other = 3;
	
	protected GroupHandle groupHandle;
	
	protected RowHandle chartRowHandle = null;
	
	protected int minColumnHeaderRowIdx = -1;
	
	protected int groupIndex = -1;
	
	public GroupChecker(GroupHandle group)
	{
		this.groupHandle = group;
	}
	
	/**
	 * Returns Group_Type_Other at the first row out of place; otherwise the result is the type set
	 * by the leading rows. Example: types 3, 5, 7, 1 at indexes 0 to 3 give Section, with
	 * sectionRowIdx 1, the type-7 row at index 2 and minColumnHeaderRowIdx 3. An empty header ends
	 * as Uninitialized and becomes Other.
	 */
	public int  getGroupType()
	{
		int lastRowType = Group_Type_Uninitialized;
		int columnHeaderIdx = -1;
		boolean hadSectionRow = false;
		
		// index the section row is expected at: 1 after a chart row, otherwise 0
		int sectionRowIdx = 0;
		if(groupHandle != null){
			for(Iterator i = groupHandle.getHeader().getContents().iterator(); i.hasNext();){
				columnHeaderIdx ++;
				RowHandle header = (RowHandle)i.next();
				
				RowChecker rowChecker = new RowChecker(header);
				switch(rowChecker.getRowType())
				{
				// Accepted only after a section row and only without merged cells; the first such
				// index feeds columnHeaderShown.
				case 1:
					if(lastRowType != Group_Type_Section){
						return Group_Type_Other;
					}
					if(minColumnHeaderRowIdx < 0){
						minColumnHeaderRowIdx = columnHeaderIdx;
					}
					if(!hadSectionRow){
						return Group_Type_Other;
					}
					if(rowChecker.containMergedCell())
						return Group_Type_Other;
					break;	
				// Allowed only as the very first header row.
				case 2:
				case 9:
					if(lastRowType != Group_Type_Uninitialized || columnHeaderIdx > 0){
						return Group_Type_Other;
					}
					lastRowType = Group_Type_Group;
					this.groupIndex = rowChecker.groupIdxIfIsGroupHeaderRow();
					break;	
				case 3:
					if(lastRowType != Group_Type_Uninitialized || columnHeaderIdx != 0){
						return Group_Type_Other;
					}
					lastRowType = Group_Type_Section;
					chartRowHandle = header;
					sectionRowIdx = 1;
					break;	
				// Must sit at sectionRowIdx: 0, or 1 when a chart row came first.
				case 5:
					if(columnHeaderIdx != sectionRowIdx){
						return Group_Type_Other;
					}
					hadSectionRow = true;
					lastRowType = Group_Type_Section;
					break;
				case 7:
					if(lastRowType != Group_Type_Section || columnHeaderIdx != sectionRowIdx + 1 || !hadSectionRow){
						return Group_Type_Other;
					}
					break;
					
				default:
					break;
				}
				
			}
		}
		if(lastRowType == Group_Type_Uninitialized){
			lastRowType = Group_Type_Other;
		}
		return lastRowType;
	}
	
	public int groupIdxIfIsGroup(){
		return groupIndex;
	}
	
	/**
	 * Passes the group index stored by getGroupType, which stays -1 if that method has not run.
	 */
	public RowHandle getBirtGroupHeaderRow(){
		if(groupHandle != null){
			for(Iterator i = groupHandle.getHeader().iterator(); i.hasNext();){
				
				RowHandle rowHandle = (RowHandle) i.next();
				RowChecker rowChecker = new RowChecker(rowHandle);
				if(rowChecker.isBRSGroupHeaderRow(groupIdxIfIsGroup()) || rowChecker.isBRSSectionHeaderRow() || rowChecker.isBirtGroupHeaderRow()){
					return rowHandle;
				}
			}
		}
		return null;
	}
	
	public boolean columnHeaderShown(){
		return minColumnHeaderRowIdx >= 0;
	}
	
	public RowHandle getChartRow(){
		return chartRowHandle;
	}
	
	public RowHandle getSectionAttrRow(){
		for(Iterator iterator = groupHandle.getHeader().iterator(); iterator.hasNext();){
			RowHandle rowHandle = (RowHandle) iterator.next();
			RowChecker rowChecker = new RowChecker(rowHandle);
			if(rowChecker.isSectionAttrRow()){
				return rowHandle;
			}
		}
		return null;
	}
	
	/**
	 * Return the single cell rows which contain 
	 * section attribute row; section header row; chart row
	 */
	public List getSingleCellRows()
	{
		// Rows are collected in header order.
		List rows = new ArrayList();
		for(Iterator iterator = groupHandle.getHeader().iterator(); iterator.hasNext();){
			RowHandle rowHandle = (RowHandle) iterator.next();
			RowChecker rowChecker = new RowChecker(rowHandle);
			if(rowChecker.isSectionAttrRow() || rowChecker.isBRSSectionHeaderRow()
					|| rowChecker.isChartRow()){
				rows.add(rowHandle);
			}
		}
		return rows;
	}
}
