/*
 * Works on a chart item held by ReportItemFacade, locating the table section group whose header
 * row contains it and tying the chart's bookmark to that section's key. The bookmark expression
 * joins the section's own key expression with those of the table groups before it, leaving out
 * date-based ones. It can also check whether the current bookmark already refers to the section
 * key, and applies a hyperlink from an operation's JSON through ChartAdapter.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.erni.controller.adapter.ChartAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ChartItemFacade extends ReportItemFacade {
	
	public ChartItemFacade(ReportDesignHandle rptDesign, long designerElementId) throws ExecutionException
	{
		super(rptDesign, designerElementId);
	}
	
	public GroupHandle getSectionHandle(){
		// Each check below returns null as soon as it fails, so a non-null result is a group
		// reached through cell, row and group containers.
		if (!(elementHandle instanceof ExtendedItemHandle)) return null;
		//1. is only applied to the chart
		ExtendedItemHandle chartHandle = (ExtendedItemHandle) elementHandle;
		String chartType = chartHandle.getExtensionName();
		if (!"Chart".equalsIgnoreCase(chartType) && ! "FlashCharts".equalsIgnoreCase(chartType)) return null;
		//2. chart is in a cell
		if (!(chartHandle.getContainer() instanceof CellHandle) || !(chartHandle.getContainer().getContainer() instanceof RowHandle)){
			return null;
		}
		//3. the cell is in a row of type "section"
		RowHandle rowHandle = (RowHandle) chartHandle.getContainer().getContainer();
		DesignElementHandle rowContainer = rowHandle.getContainer();
		if ( !(rowContainer instanceof TableGroupHandle)) return null;
		int slotId = rowContainer.findContentSlot(rowHandle);
		
		// Slot 0 is the group header slot in BIRT's group model, so charts in footer rows are
		// rejected.
		if (0 != slotId) return null;
		
		String rowType = null;
		// When the group lacks the user property, rowType stays null, equalsIgnoreCase fails, and
		// null is returned.
		if (rowContainer.getUserPropertyDefnHandle("__erni_groupType") != null) rowType = rowContainer.getStringProperty("__erni_groupType");
		if (!"section".equalsIgnoreCase(rowType)) return null;
		
		return (GroupHandle) rowContainer;
	}
	
	public boolean isSectionValueBookmark(GroupHandle sectionH) throws ExecutionException {
		//=====================================
		//define its section
		//=====================================
		
		if (sectionH == null) sectionH = getSectionHandle();
		// With no section given or found, the bookmark is never matched.
		if (sectionH == null) return false;
		
		String bookmark = this.getBookmark();
		String keyExpr = sectionH.getKeyExpr();
		// Plain substring match: a bookmark containing row["Region"] anywhere matches a section
		// whose key is row["Region"].
		if (bookmark != null && bookmark.contains(keyExpr)) return true;
		return false;
	}
	
	public void setBookmarkBySectionValue(GroupHandle sectionH) throws ExecutionException {
		//=====================================
		//define its section
		//=====================================
		if (sectionH == null) sectionH = getSectionHandle();
		
		//=====================================
		//generate bookmark value
		//=====================================
		String expr = createBookmark(sectionH);		
		
		// A null expression, from a missing section or key, leaves the existing bookmark
		// untouched.
		if (expr != null){
			List<GroupHandle> sectionList = this.getPreviousSectionHandleList(sectionH);
			// append the bookmark expressions of the preceding sections, skipping date-based ones
			for(int i = sectionList.size() -1; i>=0; i--){
				String otherSectionExpr = createBookmark(sectionList.get(i));
				if (otherSectionExpr != null && !otherSectionExpr.contains("BirtDateTime")){
					expr += ("+\"-\"+" + otherSectionExpr);
				}
			}			
			this.setBookmark(expr);
		}
	}
	
	/**
	 * Returns the raw key expression when the interval is not year, quarter, month, week or day;
	 * for quarter with key K it returns "Q"+BirtDateTime.quarter(K)+", "+BirtDateTime.year(K).
	 */
	private String createBookmark(GroupHandle sectionH){
		if (sectionH == null) return null;
		String expr = null;
		String keyName = sectionH.getKeyExpr();
		if (keyName != null){
			expr = keyName;
			String groupInterval = sectionH.getInterval();
			if ("year".equalsIgnoreCase(groupInterval)){
				expr = "BirtDateTime.year(" + keyName + ")";				
			} else if ("quarter".equalsIgnoreCase(groupInterval)){
				expr = "\"Q\"+BirtDateTime.quarter(" + keyName + ")"
						+ "+\", \"+BirtDateTime.year(" + keyName + ")";
			} else if ("month".equalsIgnoreCase(groupInterval)){
				expr = "\"M\"+BirtDateTime.month(" + keyName + ")"
						+ "+\", \"+BirtDateTime.year(" + keyName + ")";
			} else if ("week".equalsIgnoreCase(groupInterval)){
				expr = "\"W\"+BirtDateTime.week(" + keyName + ")"
						+ "+\", \"+BirtDateTime.year(" + keyName + ")";
			} else if ("day".equalsIgnoreCase(groupInterval)){
				expr = "\"D\"+BirtDateTime.day(" + keyName + ")"
						+ "+\", \"+\"M\"+BirtDateTime.month(" + keyName + ")"
						+ "+\", \"+BirtDateTime.year(" + keyName + ")";
			}
		}
		return expr;
	}
	
	/**
	 * Returns the groups of the containing table that precede the given section.
	 * @param sectionH
	 */
	private List<GroupHandle> getPreviousSectionHandleList(GroupHandle sectionH){
		List<GroupHandle> sectionList = new ArrayList<GroupHandle>();
		DesignElementHandle sectionHContainer = sectionH.getContainer();
		if (sectionHContainer instanceof TableHandle){
			// Groups are compared by identity, so if sectionH is not among them every group is
			// returned, and a container that is not a table gives an empty list.
			for(Iterator iter = ((TableHandle) sectionHContainer).getGroups().iterator(); iter.hasNext(); ){
				GroupHandle groupH = (GroupHandle) iter.next();
				if (groupH == sectionH) break;
				sectionList.add(groupH);
			}
		}
		return sectionList;
	}
	
	public void applyHyperlink(Operation op) throws SemanticException, ExecutionException {
		String jsonStr = op.getData().getJson();
		try {
			// The adapter is built for this item's own design id; DesignFileException and
			// IOException are only printed, so the caller sees no failure, while other exceptions
			// propagate.
			ChartAdapter chartAdapter = new ChartAdapter(this.elementDesignId, rptDesignHandle);
			chartAdapter.setChartHyperlink(jsonStr, (ExtendedItemHandle)this.elementHandle);
		} catch (DesignFileException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
