/*
 * Wraps one BIRT report design handle and turns its themes, page layout, datasets, template
 * elements and table bindings into the schema list objects (DataSetList, ReportElementList,
 * BindingList, TableLayoutList, ThemeList), with most reads and edits delegated to a
 * ReportDocumentAdapter built over the same handle. Converters stamp the dataSetIsChanged flag
 * onto each dataset descriptor before calling toDataSet. The templateList field is shared state:
 * getTableAdapterToBind, getBindingList, getTableLayoutList and handlePostOpen load it when it is
 * null, while getActionsFromTemplateDefinition only reads it. handlePostOpen either sets up
 * auto-summarization on template tables or loads parameters and validates and optimizes datasets,
 * then clears the design's command stack.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.DataMartDatasetAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.TemplateTableAdapter;
import com.obvivio.erni.controller.datatype.DatasetDescriptor;
import com.obvivio.erni.controller.datatype.ERNIPageLayout;
import com.obvivio.erni.controller.datatype.RptElementInfo;
import com.obvivio.erni.controller.datatype.ThemeInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.Binding;
import com.obvivio.schemas.BindingList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSetList;
import com.obvivio.schemas.ReportElement;
import com.obvivio.schemas.ReportElementList;
import com.obvivio.schemas.TableLayout;
import com.obvivio.schemas.TableLayoutList;
import com.obvivio.schemas.ThemeList;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;

public class RptDesignFacade extends RptElementFacade {
	private static final Logger logger = Logger.getLogger(RptDesignFacade.class.getName());

	/**
	 * Built in the constructor over the same handle given to the superclass; the theme, layout,
	 * dataset and template-element methods here go through it.
	 */
	private ReportDocumentAdapter designAdapter = null;

	/**
	 * The same handle is used directly for creating datasets, constructing table adapters, looking
	 * up elements by id and flushing the command stack.
	 */
	private ReportDesignHandle rptDesignHandle = null;
	/**
	 * Stays false until setDataSetIsChanged is called, and is copied onto every DatasetDescriptor
	 * through setChanged in getIODatasets, getDataSetById and toDataSetList.
	 */
	private boolean dataSetIsChanged = false;

	
	public RptDesignFacade(ReportDesignHandle rptDesign) throws ExecutionException {
		super(rptDesign);
		designAdapter = new ReportDocumentAdapter(rptDesign);
		rptDesignHandle = rptDesign;
	}

	/**
	 * Accepts exactly one theme; null data, a missing theme list, an empty list or two or more
	 * themes all throw InvalidTheme. If the applied theme id is 7 and 7 is requested, the adapter
	 * is not called; a request for 9 calls changeTheme(9).
	 */
	public void changeTheme(Data inData) throws SemanticException, ExecutionException {
		if (inData != null && inData.getThemes() != null && inData.getThemes().getTheme() != null
				&& inData.getThemes().getTheme().length == 1) {
			long themeID = inData.getThemes().getTheme(0).getId();
			boolean flag = false;
			Long appliedTheme = designAdapter.getCurrentThemeId();
			if (appliedTheme != null && appliedTheme.longValue() == themeID) {
				// the theme is already applied
				flag = true;
			}
			if (!flag)
				designAdapter.changeTheme(themeID);
		}
		else {
			throw new ExecutionException("RptDesignFacade.Error.InvalidTheme", null);
		}
	}
	
	public void setPageLayout(ERNIPageLayout layout) throws SemanticException {
		// The layout preference is written before the master page, both taken from the same layout
		// object.
		designAdapter.setLayoutPreference(layout.getLayoutPreference());
		designAdapter.setSimpleMasterPage(layout);
	}
	
	public ERNIPageLayout getPageLayout() throws SemanticException {
		// The returned layout comes from the master page, with the preference filled in from a
		// separate adapter read.
		ERNIPageLayout layout = designAdapter.getSimpleMasterPage();
		layout.setLayoutPreference(designAdapter.getLayoutPreference());
		return layout;
	}
	
	public DataSetList getDataSets() throws ExecutionException {
		return toDataSetList(getDataSets(false));
	}
	
	/**
	 * Keeps a dataset if it is not optimizable, or if it is optimizable but its associated real
	 * table id is -1. An optimizable dataset tied to table 12 is dropped.
	 */
	public DataSetList getDataSetsToUse() throws ExecutionException {
		Collection<DatasetDescriptor> datasets = getDataSets(true);
		List<DatasetDescriptor> finalDatasets = new ArrayList<DatasetDescriptor>();
		for(DatasetDescriptor dataset : datasets) {
			if(!dataset.isOptimizable())
				finalDatasets.add(dataset);
			else if(dataset.getAssociatedRealTableID() == -1) {
				finalDatasets.add(dataset);
			}
		}
		return toDataSetList(finalDatasets);
	}
	
	public long bindDataMartDataset(DataSet dataset) throws SemanticException, ExecutionException {
		return designAdapter.bindDataMartDataset(dataset);
	}
	
	public void removeUnusedDataset(long id) throws SemanticException {
		designAdapter.removeUnusedDataset(id);
	}
	
	public DataSetList getDataMartDatasets() throws ExecutionException {
		// These DataSet objects are placed in the list as returned, in order; unlike the
		// descriptor-based methods, no changed flag is applied.
		List<DataSet> descriptors = designAdapter.getDataMartDatasets();
		
		DataSetList dataSetList = new DataSetList();
		dataSetList.setDataSet(new DataSet[descriptors.size()]);
		
		int index = 0;
		for(DataSet dataSet : descriptors) {
			dataSetList.setDataSet(index++, dataSet);
		}
		
		return dataSetList;
	}
	
	public DataSetList getIODatasets() throws ExecutionException {
		Collection<DatasetDescriptor> descriptors = designAdapter.getIODatasets();
		
		DataSetList dataSetList = new DataSetList();
		dataSetList.setDataSet(new DataSet[descriptors.size()]);
		
		int index = 0;
		for(DatasetDescriptor dataset : descriptors) {
			dataset.setChanged(isDataSetIsChanged());
			dataSetList.setDataSet(index++, dataset.toDataSet());
		}
		
		return dataSetList;
	}
	
	/**
	 * Walks every dataset in order, converting each one with the changed flag, and returns the
	 * first whose id matches; returns null when no id matches or there are no datasets.
	 */
	public DataSet getDataSetById(long datasetId) throws ExecutionException {
		Collection<DatasetDescriptor> datasets = designAdapter.getDatasets(false);
		for(DatasetDescriptor dd : datasets) {
			dd.setChanged(isDataSetIsChanged());
			DataSet dataset = dd.toDataSet();
			if(datasetId == dataset.getId()) {
				return dataset;
			}
		}
	
		return null;
	}

	/**
	 * The flag is passed to the adapter unchanged; getDataSetsToUse passes true, getDataSets
	 * passes false.
	 */
	private Collection<DatasetDescriptor> getDataSets(boolean callFormVE) throws ExecutionException {
		return designAdapter.getDatasets(callFormVE);
	}
	
	protected DataSetList toDataSetList(Collection<DatasetDescriptor> datasets) throws ExecutionException {
		DataSetList dataSetList = new DataSetList();
		// The array is sized from the collection, and the index advances in iteration order, so
		// the list keeps the adapter's ordering.
		dataSetList.setDataSet(new DataSet[datasets.size()]);

		int index = 0;
		for (DatasetDescriptor dataset : datasets) {
			dataset.setChanged(isDataSetIsChanged());
			dataSetList.setDataSet(index++, dataset.toDataSet());
		}
		
		return dataSetList;
	}
	
	public ReportElementList getListOfTemplateElements() throws ExecutionException {
		// The locale field is not declared in this class and comes from the superclass; it is
		// converted to an ICU ULocale for localized element info.
		List<RptElementInfo> descriptors = designAdapter.getTemplateElements(ULocale.forLocale(locale));
		
		ReportElementList reportElements = new ReportElementList();
		reportElements.setElement(new ReportElement[descriptors.size()]);
		
		int index = 0;
		for (RptElementInfo element : descriptors) {
			reportElements.setElement(index++, element.toReportElement());
		}
		
		return reportElements;
	}
	
	public ReportElementList getListOfReportItems() throws ExecutionException {
		List<RptElementInfo> descriptors = designAdapter.getReportItems(ULocale.forLocale(locale));
		
		ReportElementList reportElements = new ReportElementList();
		reportElements.setElement(new ReportElement[descriptors.size()]);
		
		int index = 0;
		for (RptElementInfo element : descriptors) {
			reportElements.setElement(index++, element.toReportElement());
		}
		
		return reportElements;
	}
	
	public ThemeList getThemes() {
		// The applied theme id is set only when the adapter reports one; otherwise the ThemeInfo
		// is converted as returned.
		ThemeInfo themeInfo = designAdapter.getThemes(ULocale.forLocale(locale));
		// need set applied theme id here
		Long appliedTheme = designAdapter.getCurrentThemeId();
		if (appliedTheme != null)
			themeInfo.setAppliedThemeId(appliedTheme);
		
		return themeInfo.toThemeList();
	}
	
	public void setVisibility(ReportElement[] elements) throws SemanticException, ExecutionException {
		setVisibility(elements, false);
	}
	
	/**
	 * Applies each element's id and visible flag in array order with the same lazyMode. The
	 * session's template elements are set to null after the loop, even for an empty array.
	 */
	public void setVisibility(ReportElement[] elements, boolean lazyMode) throws SemanticException, ExecutionException {
		for (int i = 0; i < elements.length; i++) {
			long id = elements[i].getId();
			boolean isVisible = elements[i].isVisible();
			designAdapter.setElementVisibility(id, isVisible, lazyMode);
		}
		ERNISessionInfo.setTemplateElements(null);
	}
	
	/**
	 * Creates a dataset from the ODA designs and binds it to the first unbound template table;
	 * with no such table the dataset is created but left unbound. SemanticException is wrapped in
	 * ExecutionException.
	 */
	public void bindOda(DataSourceDesign dataSourceDesign, DataSetDesign dataSetDesign) throws ExecutionException {
		try {
			long id = DatasetAdapter.createDataset(rptDesignHandle, dataSourceDesign, dataSetDesign);
			TemplateTableAdapter tableAdapter = getTableAdapterToBind();
			if (tableAdapter != null) {
				tableAdapter.bindData(id);
			}
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}
	
	/**
	 * Same flow as bindOda, with the dataset built from the IO name and cube name list.
	 */
	public void bindIO(String ioName, ArrayList cubeNameLists) throws ExecutionException {
		try {
			long id = DatasetAdapter.createDataset(rptDesignHandle, ioName, cubeNameLists);
			TemplateTableAdapter tableAdapter = getTableAdapterToBind();
			if (tableAdapter != null) {
				tableAdapter.bindData(id);
			}
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}
	
	/**
	 * Cached template elements, loaded with a null locale when first needed; only
	 * getBindingList(true) reloads it, so the other readers see the list as it was first loaded.
	 */
	List templateList = null;
	// returns the first template table that has no dataset bound yet
	protected TemplateTableAdapter getTableAdapterToBind() throws ExecutionException {
		// A candidate must have no real value and type TABLE (case-insensitive); one whose
		// associated dataset id is 0 or more is skipped and the search goes on. Null is returned
		// when no table qualifies.
		if (templateList == null)
			templateList = designAdapter.getTemplateElements(null);
		
		TemplateTableAdapter tableAdapter = null;
		for (Iterator iter = templateList.iterator(); iter.hasNext();) {
			RptElementInfo info = (RptElementInfo) iter.next();
			if(!info.isHasRealValue() && info.getType().equalsIgnoreCase("TABLE")) //$NON-NLS-1$
			{
				tableAdapter = new TemplateTableAdapter(info.getId(), rptDesignHandle);
				if(tableAdapter.getAssociatedDatasetId() < 0)
					return tableAdapter;
			}
		}
		return null;
	}
	
	public BindingList getBindingList() throws ExecutionException {
		return getBindingList(false);
	}
	
	/**
	 * Emits one binding per TABLE element in list order. Real tables report their dataset id from
	 * TableAdapter; a template table's positive id is reset to -1 when the design has no element
	 * with that id. Example: template bound to 42 with element 42 gone gives -1; an id of 0 is
	 * kept.
	 */
	public BindingList getBindingList(boolean refresh) throws ExecutionException {
		if (templateList == null || refresh)
			templateList = designAdapter.getTemplateElements(null, refresh);
		
		List<Binding> bindingList = new ArrayList<Binding>();
		for (Iterator iter = templateList.iterator(); iter.hasNext();) {
			RptElementInfo info = (RptElementInfo) iter.next();
			if(info.getType().equalsIgnoreCase("TABLE")){ //$NON-NLS-1$
				long tableId = info.getId();
				long datasetId = -1;
				if(info.isHasRealValue()) {
					TableAdapter tableAdapter = new TableAdapter(tableId, rptDesignHandle);
		        	datasetId = tableAdapter.getAssociatedDatasetId();
				}
				else {
					TemplateTableAdapter tableAdapter = new TemplateTableAdapter(tableId, rptDesignHandle);
					datasetId = tableAdapter.getAssociatedDatasetId();
					if(datasetId > 0 && rptDesignHandle.getElementByID(datasetId) == null)
						datasetId = -1;
				}
				Binding binding = new Binding();
				binding.setDataSetId(datasetId);
				binding.setRptElementId(tableId);
				bindingList.add(binding);
			}
		}
		
		Binding[] bindings = new Binding[bindingList.size()];
		bindingList.toArray(bindings);
		
		BindingList bindingsList = new BindingList();
		bindingsList.setBinding(bindings);
		
		return bindingsList;
	}

	/**
	 * templateList must already be loaded before this runs. Each TABLE element triggers a fresh
	 * fetch of the whole action map and stores it in design info, so the last fetch is what stays;
	 * with no table nothing is stored.
	 */
	public void getActionsFromTemplateDefinition() throws ExecutionException {
		// dependent on the getBindingList(boolean refresh) method
		for (Iterator iter = templateList.iterator(); iter.hasNext();) {
			RptElementInfo info = (RptElementInfo) iter.next();
			if(info.getType().equalsIgnoreCase("TABLE")){ //$NON-NLS-1$
				HashMap actionMap = designAdapter.getActionsFromTemplateDefinitions();
				ERNISessionInfo.getContext().getDesignInfo().setTemplateBindingActionMapList(actionMap);
			}
		}
	}
	
	public TableLayoutList getTableLayoutList() throws ExecutionException, SemanticException {
		// Only tables with a real value produce a layout; template tables are left out of the
		// result.
		if (templateList == null)
			templateList = designAdapter.getTemplateElements(null);
		
		List<TableLayout> tableLayoutList = new ArrayList<TableLayout>();
		for (Iterator iter = templateList.iterator(); iter.hasNext();) {
			RptElementInfo info = (RptElementInfo) iter.next();
			if(info.getType().equalsIgnoreCase("TABLE") && info.isHasRealValue()){ //$NON-NLS-1$
				long tableId = info.getId();
				TableAdapter tableAdapter = new TableAdapter(tableId, rptDesignHandle);
				TableLayout tableLayout = tableAdapter.getTableLayout(false).toTableLayout();
				tableLayoutList.add(tableLayout);
			}
		}
		
		TableLayout[] tableLayouts = new TableLayout[tableLayoutList.size()];
		tableLayoutList.toArray(tableLayouts);
		
		TableLayoutList tableLayoutsList = new TableLayoutList();
		tableLayoutsList.setTableLayout(tableLayouts);
		
		return tableLayoutsList;
	}
	
	public void handlePostOpen(boolean isTemplate) throws ExecutionException, SemanticException {
		IERNIContext context = ERNISessionInfo.getContext();
		if(isTemplate) 
		{
			if (templateList == null)
				templateList = designAdapter.getTemplateElements(null);
			
			// Mode 0 turns auto-summarize on only for summary template tables, mode 1 only for
			// non-summary ones; any other mode leaves every table as is.
			int autoSummarizationMode = context.getAutoSummarizationMode();
			for (Iterator iter = templateList.iterator(); iter.hasNext();) {
				RptElementInfo info = (RptElementInfo) iter.next();
				if(!info.isHasRealValue() && info.getType().equalsIgnoreCase("TABLE")) {//$NON-NLS-1$
					TemplateTableAdapter tableAdapter = new TemplateTableAdapter(info.getId(), rptDesignHandle);
					switch(autoSummarizationMode) {
					case 0:
						if(tableAdapter.isSummaryTemplateTable())
							tableAdapter.autoSummarizeOn();
						break;
					case 1:
						if(!tableAdapter.isSummaryTemplateTable())
							tableAdapter.autoSummarizeOn();
						break;
					}
				}
			}
			
			// Flushing the command stack clears its undo and redo history, so the setup edits
			// above cannot be undone; the method then returns without the report-only steps below.
			rptDesignHandle.getCommandStack().flush();
			return;
		}
		
		@SuppressWarnings("unchecked")
		HashMap paramsMap = new HashMap ();
		ArrayList paramsList = context.getReportParameters();
		//if have parameter value
		if(paramsList!=null && paramsList.size()>0)
		{
			for (Iterator iter = paramsList.iterator(); iter.hasNext();) 
			{
				Object[] paramPair = (Object[]) iter.next();
				paramsMap.put(paramPair[0], paramPair[1]);
			}
			if(paramsMap.size()>0)
			{
				context.getDesignInfo().setParameterValue(paramsMap);
			}
		}
		
		// Optimized IO datasets are validated first; the first one that reports a change or has a
		// filter clears the data cache and ends the loop, so datasets after it, data mart ones
		// included, are not validated. A validation failure is logged and rethrown wrapped.
		List dsList = rptDesignHandle.getVisibleDataSets();
		Iterator it = dsList.iterator();
		while(it.hasNext()) {
			DataSetHandle dsh = (DataSetHandle) it.next();
			DatasetAdapter dsa = DatasetAdapter.getDatasetAdapter(dsh, rptDesignHandle);
			if(dsa instanceof OptimizedIODatasetAdapter) {
				try {
					((OptimizedIODatasetAdapter) dsa).validateIOList();
					if (((OptimizedIODatasetAdapter) dsa).validateChanged()
							|| dsa.hasFilter()) {
						DatasetAdapter.clearDataCache();
						break;
					}
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "Error to validate IO ", e);
					throw new ExecutionException(e);
				}
			} else if(dsa instanceof DataMartDatasetAdapter) {
				((DataMartDatasetAdapter)dsa).validateDataSource(rptDesignHandle, context);
			}
		}
		
		// Optimization runs unless the type is Always or Performance in any letter case; a null
		// type also runs it. A failure is logged and not rethrown, so opening continues to the
		// flush.
		String filterOptimization = context.getFilterOptimizationType();
		if(!"Always".equalsIgnoreCase(filterOptimization) //$NON-NLS-1$
				&& !"Performance".equalsIgnoreCase(filterOptimization)) { //$NON-NLS-1$
			try {
				forceOptimize(false, false);
			} catch (ExecutionException e) {
				logger.log(Level.WARNING, "Error to perform the query optimization when the report is opened.", e);
			}
		}
		rptDesignHandle.getCommandStack().flush();
	}
	
	/**
	 * Visits every entry of the design's data set slot, skipping any that is not a DataSetHandle,
	 * and returns true if at least one dataset reported optimized. A SemanticException is wrapped
	 * and stops the loop.
	 */
	public boolean forceOptimize(boolean forceOptimize, boolean validateOnly) throws ExecutionException {
		SlotHandle sh = rptDesignHandle.getDataSets();
		
		boolean hasOptimized = false;
		for(int i = 0; i < sh.getCount(); i++) {
			if(sh.get(i) instanceof DataSetHandle) {
				DatasetFacade df = new DatasetFacade(rptDesignHandle, (DataSetHandle) sh.get(i));
				try {
					// Optimize is called for every dataset; the result records whether any
					// dataset reported optimized.
					hasOptimized = df.optimize(forceOptimize, validateOnly) || hasOptimized;
				} catch (SemanticException e) {
					throw new ExecutionException(e);
				}
			}
		}
		
		return hasOptimized;
	}
	
	public boolean showTableBuilderFilterMissingWarining() {
		// Reads the setting from the current session context, not from this design.
		return ERNISessionInfo.getContext().showTableBuilderFilterMissingWarining();
	}
	
	public void cleanAllPushedDownAllDataDesignParameters() throws IVExecutionException {
		// Delegates to the design adapter and adds no handling of its own.
		designAdapter.cleanAllPushedDownAllDataDesignParameters();
	}
	
	public void pushedDownAllDataDesignParameters()  throws IVExecutionException, ExecutionException {
		designAdapter.pushedDownAllDataDesignParameters();
	}
	
	/**
	 * Delegates to the design adapter and adds no handling of its own.
	 */
	public void updateParameterDefaultValueJson(JSONArray parameterValuesJsonArray) {
		designAdapter.updateParameterDefaultValueJson(parameterValuesJsonArray);
	}

	public boolean isDataSetIsChanged() {
		return dataSetIsChanged;
	}

	public void setDataSetIsChanged(boolean dataSetIsChanged) {
		this.dataSetIsChanged = dataSetIsChanged;
	}

}
