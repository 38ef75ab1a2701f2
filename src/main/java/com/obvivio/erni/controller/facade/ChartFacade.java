/*
 * Routes chart edits for one report design element to a ChartAdapter and a TableAdapter, both
 * built in the constructor from the same element id, and reads chart hyperlinks. Charts can be
 * created, modified or deleted in a table's header, at a section or group level, or above the
 * table. The header, section and group paths create a new chart when the table has no chart row at
 * the target level, and otherwise modify the existing one. The elementHandle, locale and
 * rptDesignHandle used throughout are inherited from ReportItemFacade, so the constructor must
 * have set them up first.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.erni.controller.adapter.ChartAdapter;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.layout.TableChecker;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ChartFacade extends ReportItemFacade {
	protected ChartAdapter chartAdapter;	
	protected TableAdapter tableAdapter;
	/**
	 * Keeps the designer id so the dialog lookup can pass it to the static ChartAdapter call.
	 */
	private long elementId;

	/**
	 * Any ExecutionException from the superclass or from either adapter's constructor propagates,
	 * so a facade only exists once both adapters are built.
	 */
	public ChartFacade(ReportDesignHandle rptDesign, long designerElementId) throws ExecutionException 
	{
		super(rptDesign, designerElementId);	
		chartAdapter = new ChartAdapter(designerElementId, rptDesign);	
		tableAdapter = new TableAdapter(designerElementId, rptDesign);
		elementId = designerElementId;
	}
	
	public ChartProperties getChartPropertiesForDialog(DesignElementHandle rootElementHandle, int iSessionId) 
												throws ExecutionException {		
		ChartAdapter chartAdapter = (ChartAdapter)getAdapter();
		
		// Properties are read through the static ChartAdapter method from the report design, the
		// given root element and this facade's element id.
		return ChartAdapter.getChartProperties(this.rptDesignHandle, rootElementHandle, elementId, iSessionId);
	}
	
	private TableAdapter getTableAdapter() {
		return tableAdapter;
	}
	
	/**
	 * Other methods cast this result back to ChartAdapter to reach its chart-specific operations.
	 */
	@Override
	public IReportItemAdapter getAdapter() {		
		return this.chartAdapter;
	}
	
	public Chart handleModifyExistingChart(ChartWithAxes cwa) {
		return cwa;
	}

	/**
	 * Used for creating a chart above the table.
	 * @throws ExecutionException 
	 * @throws SemanticException 
	 */
	public void createNewTableLevelChart(ChartProperties cp, TableAdapter tableAdapter, Boolean isNext)
			throws SemanticException, ExecutionException {
			((ChartAdapter)getAdapter()).createNewTableLevelChart(cp, elementHandle, locale, tableAdapter, isNext);
	}
	
	public void modifyExistingChart(ExtendedItemHandle chartItem, TableHandle tableHandle, ChartProperties cp, Locale locale, TableAdapter tableAdapter, Boolean isNext) 
			   throws SemanticException, ExecutionException {		   
	    ((ChartAdapter)getAdapter()).modifyChart(chartItem, tableHandle, cp, locale, tableAdapter, isNext);
	}
	
	
	/* Applies chart properties to the header chart of the table, creating it if the table has no chart row yet.
	 * 
	 */	
	public void applyHeaderChartProperties(ChartProperties cp, long tableId, String keyColumnName, Boolean isNext) throws SemanticException, ExecutionException {
		// Group index -1 marks the header level, and keyColumnName fills the argument position
		// that the section and group paths fill with the chart category.
		if(!getTableAdapter().containChartRow()) {
			int iGroupIndex = -1; // header chart group index is always equal to -1
			((ChartAdapter)getAdapter()).createNewChartInTable(cp, elementHandle, locale, iGroupIndex, keyColumnName, getTableAdapter(), isNext);
		} else {
			// With a chart row present, the table is looked up by tableId and its chart is read
			// from the first cell of the first header row.
			TableHandle tableHandle = (TableHandle)rptDesignHandle.getElementByID(tableId);
			ExtendedItemHandle chartItem = getChartHandleFromTable(tableHandle);

			// A separate TableAdapter is built for the looked-up table; if that fails, the
			// exception is printed, null is passed on, and the summary-table step below is
			// skipped.
			TableAdapter tableAdapter = null;
			try {
				tableAdapter = new TableAdapter(tableHandle.getID(), rptDesignHandle);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			
			this.modifyExistingChart(chartItem, tableHandle, cp, locale, tableAdapter, isNext);
			
			if(tableAdapter!=null && tableAdapter.isSummaryTable()) {
				// For summary table, the column inherit property of the existing chart needs to be set to false. 
				Boolean inheritColumns = (Boolean)chartItem.getProperty("inheritColumns");
				// A null property (never set) and true are both turned into false; an existing
				// false is left unchanged.
				if(inheritColumns == null || inheritColumns == true) {
					chartItem.setProperty("inheritColumns", false);
				}
			} 			
		}
		
	}
	
	public void applyPropertiesForChartAboveTable(ChartProperties cp, long tableID) throws SemanticException, ExecutionException {
		DesignElementHandle eh = rptDesignHandle.getElementByID(tableID);
		// An id that resolves to an extended item is taken as an existing chart above the table,
		// with its data binding reference cast to the table; any other result, including null,
		// creates a new table-level chart with null adapter and isNext.
		if(eh != null && eh instanceof ExtendedItemHandle) {
			ExtendedItemHandle chartItem = (ExtendedItemHandle)eh;
			modifyExistingChart(chartItem, (TableHandle)chartItem.getDataBindingReference(), cp, locale, null, null);
		}
		else {
			createNewTableLevelChart(cp, null, null);
		}
	}

	/**
	 * Walks header slot, first row, first cell, first content; the cast throws ClassCastException
	 * if that item is not an extended item.
	 */
	private ExtendedItemHandle getChartHandleFromTable(TableHandle tableHandle) {
		ExtendedItemHandle chartItem = null;

		SlotHandle headerSlot = tableHandle.getHeader();

		RowHandle row_header = (RowHandle) headerSlot.get(0);
		CellHandle cell_header = (CellHandle) row_header.getCells().get(0);

		SlotHandle slotHandle = cell_header.getContent();

		DesignElementHandle dh = (ExtendedItemHandle) slotHandle.get(0);
		
		chartItem = (ExtendedItemHandle) dh;

		return chartItem;
	}
	

	/* Applies chart properties at section level; for summary tables they are applied at group level.
	 * 
	 */	

	public void applySectionChartProperties(ChartProperties cp, Operation op, Boolean isNext) throws SemanticException, ExecutionException {		
		// Summary tables take the group path, which drops the summary check but applies the same
		// create-or-modify logic.
		if(getTableAdapter().isSummaryTable()) {
			applyGroupChartProperties(cp, op, isNext);
		} else {		
			// The table id is the component id parsed from the operation target's instance id.
			long tableId = InstanceID.parse(op.getTarget().getId()).getComponentID();			
			int iGroupIndex = cp.getDataBinding().getSection().getLevel();			
			// Level -1 always creates a chart; any other level creates one only when the table has
			// no chart row at that level.
			if(iGroupIndex == -1 || !getTableAdapter().containChartRow(iGroupIndex)) {
				// The category stays "chart" unless an oprand named "chartCategory" exists; the
				// first such oprand's value is used, and later ones are ignored.
				String chartCategory = "chart";// set	REPORT_ITEM_CHART_CATEGORY by default
				Oprand[] ops = op.getOprand();
				if(ops != null) {					
					for(Oprand opValue : ops) {
						if(opValue.getName().equals("chartCategory")) {
							chartCategory = opValue.getValue();
							break;
						}			
					}										
				}											
				((ChartAdapter)getAdapter()).createNewChartInTable(cp, elementHandle, locale, iGroupIndex, chartCategory, getTableAdapter(), isNext);
			} else {
				TableHandle tableHandle = (TableHandle)rptDesignHandle.getElementByID(tableId);
				SlotHandle groups = tableHandle.getGroups();
				ExtendedItemHandle chartItem = null;
				// Modification happens only for a level inside the table's group range; for
				// example, level 3 in a table with two groups changes nothing and raises no error.
				if(iGroupIndex>= 0 && iGroupIndex < groups.getCount()) {
					TableChecker checker = new TableChecker(tableHandle);
					chartItem = checker.getChart(iGroupIndex);
					((ChartAdapter)getAdapter()).modifyChart(chartItem, tableHandle, cp, locale, getTableAdapter(), isNext);
				}
			}
		}
	}

	/* Applies chart properties at group level.
	 * 
	 */
	public void applyGroupChartProperties(ChartProperties cp, Operation op, Boolean isNext) throws SemanticException, ExecutionException {		
		// Same steps as the non-summary branch of applySectionChartProperties, applied without
		// checking the table type.
		long tableId = InstanceID.parse(op.getTarget().getId()).getComponentID();
		int iGroupIndex = cp.getDataBinding().getSection().getLevel();
		if(iGroupIndex == -1 || !getTableAdapter().containChartRow(iGroupIndex)) {
			String chartCategory = "chart";// set	REPORT_ITEM_CHART_CATEGORY by default
			if(op.getOprand() != null) {
				Oprand[] ops = op.getOprand();
				for(Oprand opValue : ops) {
					if(opValue.getName().equals("chartCategory")) {
						chartCategory = opValue.getValue();
						break;
					}			
				}
			}											
			((ChartAdapter)getAdapter()).createNewChartInTable(cp, elementHandle, locale, iGroupIndex, chartCategory, getTableAdapter(), isNext);
		} else {
			TableHandle tableHandle = (TableHandle)rptDesignHandle.getElementByID(tableId);
			SlotHandle groups = tableHandle.getGroups();
			ExtendedItemHandle chartItem = null;
			if(iGroupIndex>= 0 && iGroupIndex < groups.getCount()) {
				TableChecker checker = new TableChecker(tableHandle);
				chartItem = checker.getChart(iGroupIndex);
				((ChartAdapter)getAdapter()).modifyChart(chartItem, tableHandle, cp, locale, getTableAdapter(), isNext);
			}
		}
	}

	public void deleteSectionLevelChart(TableHandle tableHandle, Operation op)  throws SemanticException, ExecutionException {		
		// Without operation data the level stays -1, so the header-level chart is the one deleted.
		int iGroupIndex = -1;
		if(op.getData() != null) {
			iGroupIndex = op.getData().getSectionDef().getLevel();
		}
		getTableAdapter().deleteChartInTable(iGroupIndex);	
	}
	
	
	/**
	 * Used when deleting a chart above the table.
	 * 
	 * @param extendedItemId
	 * @throws ExecutionException 
	 * @throws SemanticException 
	 */
	public void deleteChart(long extendedItemId) throws SemanticException, ExecutionException {
		// The id must resolve to an extended item, or the cast throws ClassCastException.
		ChartUtils.deleteTableChart((ExtendedItemHandle)(rptDesignHandle.getElementByID(extendedItemId)));
	}
	
	public JSONObject getHyperlink(Operation op) throws ExecutionException, SemanticException, DesignFileException {
		long tableId = tableAdapter.getTableID();
		// A ChartAdapter is built for the table's id rather than this facade's element id, and
		// level -1 selects the table-level chart whose hyperlink is returned as JSON.
		ChartAdapter chartAdapter = new ChartAdapter(tableId, rptDesignHandle);
		int level = -1;
		ExtendedItemHandle chartHandle = tableAdapter.getTableLevelChartHandle(level);
		return chartAdapter.getChartHyperlink(chartHandle, tableAdapter);
	}
}
