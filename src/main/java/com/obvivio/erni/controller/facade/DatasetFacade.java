/*
 * Wraps one data set of a BIRT report design and offers filtering, query regeneration, join
 * changes, filter value lookup and bound column listing on it. Construction finds the handle by
 * id, by name or directly and builds a DatasetAdapter for it. The adapter's runtime class decides
 * which paths run: optimizable data sets regenerate their query either through the associated
 * table's TableFacade or directly through doOptimizeAndQuery. setFilter may clear and refill
 * filters on helper data sets named in properties of this one, and ends with optimizeQuery. The
 * design handle and element handle held by the superclass are shared by every method.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapterUtil;
import com.obvivio.erni.controller.adapter.IODatasetAdapter;
import com.obvivio.erni.controller.adapter.LinkedDataModelDatasetAdapter;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.data.io.Column;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.controller.datatype.io.IOColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.JREMService;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSetOrder;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterType;
import com.obvivio.schemas.IOList;
import com.obvivio.schemas.IOReference;
import com.obvivio.schemas.JoinMetadata;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.Vector;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.OdaResultSetColumn;

/**
 * Keeps the design and data set handles in RptElementFacade fields; most methods hand their work
 * to the adapter built at construction.
 */
public class DatasetFacade extends RptElementFacade
{
	/**
	 * Built once in the constructor and never reassigned; its class decides the results of
	 * isOptimizable and isLinkedDataSet.
	 */
	private DatasetAdapter datasetAdapter;
	
	/**
	 * Looks up the data set handle by numeric id, then continues in the handle-based constructor.
	 */
	public DatasetFacade(ReportDesignHandle rptDesignHandle, long datasetId) throws ExecutionException
	{
		this(rptDesignHandle, DatasetAdapterUtil.findDataSetHandleById(rptDesignHandle, datasetId));
	}
	
	/**
	 * Looks up the data set handle by name, then continues in the handle-based constructor.
	 */
	public DatasetFacade(ReportDesignHandle rptDesignHandle, String datasetName) throws ExecutionException
	{
		this(rptDesignHandle, DatasetAdapterUtil.findDataSetHandleByName(rptDesignHandle, datasetName));
	}
	
	/**
	 * The superclass stores both handles first, because the adapter is created from them.
	 */
	public DatasetFacade(ReportDesignHandle rptDesignHandle, DataSetHandle elementHandle) throws ExecutionException
	{
		super(rptDesignHandle, elementHandle);
		
		datasetAdapter = DatasetAdapter.getDatasetAdapter(elementHandle, rptDesignHandle);
	}
	
	/**
	 * True only for an OptimizedIODatasetAdapter; the table, template-table and default-column
	 * paths below run only after this check or on adapters of that class.
	 */
	public boolean isOptimizable() 
	{
		return datasetAdapter instanceof OptimizedIODatasetAdapter;
	}
	
	public boolean isLinkedDataSet()
	{
		return datasetAdapter instanceof LinkedDataModelDatasetAdapter;
	}
	
	public boolean hasFilter()
	{
		return datasetAdapter.hasFilter();
	}
	
	/**
	 * The bound column map is read before anything is cleared, so clearFilter works from the
	 * bindings as they stood with the filter still in place.
	 */
	public void clearFilter() throws SemanticException, ExecutionException
	{
		Map<String, TableBoundDataColumn> boundDataColumnMap = datasetAdapter.getBoundDataColumnMap(false);
		datasetAdapter.clearFilter(boundDataColumnMap);
	}
	
	/**
	 * An associated table id above zero means the table owns the query, so a TableFacade for that
	 * id regenerates it and true is returned; a non-optimizable adapter or an id of 0 or below
	 * returns false and changes nothing.
	 */
	public boolean optimize(boolean isPreview, boolean generateRequestColumns) throws ExecutionException, SemanticException
	{
		// returns false if the dataset isn't associated to any table.
		if (isOptimizable() && datasetAdapter.getAssociatedRealTableID() > 0) {
			TableFacade table = new TableFacade(rptDesignHandle, datasetAdapter.getAssociatedRealTableID());
			table.optimizeQuery(isPreview, generateRequestColumns);
			return true;
		}
		return false;
	}
		
	/**
	 * Tries the table path first through optimize(false, isPreview); only a false result runs
	 * doOptimizeAndQuery on the given adapter, with false passed as its first argument in place of
	 * requestDynamicColumns.
	 */
	public void optimizeQuery(boolean requestDynamicColumns, boolean isPreview, DatasetAdapter datasetAdapter) 
		throws ExecutionException, SemanticException 
	{
		// no associated table could be optimized, so optimize the dataset directly.
		if (isOptimizable() && !optimize(false, isPreview))
		{
			doOptimizeAndQuery(false, isPreview, datasetAdapter);
		}
	}
	
	/**
	 * prepareOptimize receives five empty lists, and only queryGenColumnList is read afterwards.
	 * If that list comes back empty, the adapter's default column list is used, which casts the
	 * adapter, so callers pass an OptimizedIODatasetAdapter.
	 */
	public void doOptimizeAndQuery(boolean requestDynamicColumns, boolean isPreview, DatasetAdapter datasetAdapter) 
		throws ExecutionException, SemanticException 
	{
		ArrayList queryGenColumnList = new ArrayList();
        ArrayList existsHSQLColumnList = new ArrayList();
        ArrayList existsHSQLColumnLabelList = new ArrayList();
        ArrayList existsXInfoColumnList = new ArrayList();
        ArrayList dualLevelRequestColumnList = new ArrayList();
        datasetAdapter.prepareOptimize(requestDynamicColumns, 
        		queryGenColumnList,
        		existsHSQLColumnList, 
        		existsHSQLColumnLabelList,
        		existsXInfoColumnList,
        		dualLevelRequestColumnList);
		try {
        	if (queryGenColumnList.size() <= 0)
        	{
        		// fall back to the default query columns
        		queryGenColumnList = ((OptimizedIODatasetAdapter)datasetAdapter).generateDefaultQueryGenColumnList();
        	}
		} catch (RemoteException e) {
			// A remote failure in the default-column lookup is rethrown as ExecutionException with
			// the remote message.
			throw new ExecutionException(e.getLocalizedMessage(), e.getCause());
		}

        // The query is built from the chosen columns alone; fresh empty lists fill the four other
        // list parameters.
        datasetAdapter.optimizeQuery(queryGenColumnList, 
        		new ArrayList(), 
        		new ArrayList(),
        		new ArrayList(),
        		new ArrayList(),
        		isPreview);
	}
	
	public JoinMetadata getJoinMetadata() throws ExecutionException
	{
		return datasetAdapter.getJoinMetadata();
	}
	
	/**
	 * Order matters: the join metadata is stored first, then the cached non-existing bindings of
	 * the associated table are reset, then bindings are regenerated. With a real table, its query
	 * is rebuilt and its bound column map captured; without one, the data set is updated for the
	 * template table. After the data field tree is refreshed, any captured table binding whose
	 * data field no longer exists makes the method throw.
	 */
	public void changeIOReferenceAndJoin(JoinMetadata joinMetadata) throws ExecutionException, SemanticException
	{
		datasetAdapter.setJoinMetadata(joinMetadata);
		 
		Map<String, TableBoundDataColumn> oldDatafieldTableBindingMap = null;
		Long associatedTableId = datasetAdapter.getAssociatedRealTableID();
		
		// reset the non-existing bindings of the associated table.
		ERNISessionInfo.getContext().getDesignInfo().setNonExistBindings(associatedTableId, null);
		
		//re-generate bindings
		if (datasetAdapter.getAssociatedRealTableID() > 0) {
			TableFacade tableFacade = new TableFacade(rptDesignHandle, associatedTableId);
			tableFacade.optimizeQuery(false);
			
			TableAdapter tableAdapter = new TableAdapter(datasetAdapter.getAssociatedRealTableID(), rptDesignHandle);
			// Read after the table query is rebuilt, with all four flags false, so it reflects the
			// table's bindings before they are checked against the refreshed data field tree.
			oldDatafieldTableBindingMap = tableAdapter.getBoundDataColumnMap(false, false, false, false);
		} else {
			// no associated table, update the dataset for the template table
			try {
				datasetAdapter.updateDatasetForTemplateTable();
			} catch (RemoteException e) {
				throw new ExecutionException(e.getLocalizedMessage(), e.getCause());
			}
		}
		
		datasetAdapter.updateDatafieldTree();
		
		if (oldDatafieldTableBindingMap != null) {
			// Only the first missing field goes into the error message; a null or empty set lets
			// the call finish normally.
			Set<String> nonExistOldDatafields = ((OptimizedIODatasetAdapter)datasetAdapter)
					.getNonExistDataFieldsFromTable(oldDatafieldTableBindingMap, datasetAdapter);
			
			if (nonExistOldDatafields != null && nonExistOldDatafields.size() > 0) {
				throw new ExecutionException("TableFacade.Error.cannotRemoveIO", 
						new Object[]{nonExistOldDatafields.iterator().next()}, null);
			}
		}
	}
	
	/**
	 * The adapter's data set information is requested with true and converted into the schema
	 * DataSet in the given order.
	 */
	public DataSet getDataSet(DataSetOrder order) 
	{
		return datasetAdapter.getDatasetInformation(true).toDataSet(order);
	}
	
	/**
	 * Repeats the regeneration of changeIOReferenceAndJoin without touching join metadata. With a
	 * table, bound columns that no longer resolve are removed instead of raising an error.
	 * Non-optimizable data sets return at once.
	 */
	public void synchronizeDataSet() throws ExecutionException, SemanticException
	{
		if (!isOptimizable()) {
			return;
		}
		
		if (datasetAdapter.getAssociatedRealTableID() > 0) {
			TableFacade tableFacade = new TableFacade(rptDesignHandle, datasetAdapter.getAssociatedRealTableID());
			tableFacade.optimizeQuery(false);
			
			tableFacade.removeInvalidBoundDataColumns(true);
		} else {
			try {
				datasetAdapter.updateDatasetForTemplateTable();
			} catch (RemoteException e) {
				throw new ExecutionException(e.getLocalizedMessage(), e.getCause());
			}
		}
		
		datasetAdapter.updateDatafieldTree();
	}
	
	/**
	 * Asks JREMService for the values of one bound column, up to the session's more-value row
	 * count, passing searchText through. A null column definition returns null. The returned list
	 * is copied into a String array wrapped in a Vector.
	 */
	public Vector getFilterMoreValues(TableColumnDefinition tableColumnDef, String searchText, Locale locale)
		throws BirtException, ExecutionException
	{
		// check input validation
		if (tableColumnDef == null) {
			return null;
		}
		
		int maxRow = ERNISessionInfo.getContext().getMoreValueRowCount();
		String qualifiedFieldName = tableColumnDef.getBoundDataColumn().getName();
		int dataType = tableColumnDef.getBoundDataColumn().getDataType();
		
		// A null searchText is normalized to "", so the value lookup always receives a non-null one.
		if(searchText == null || searchText.length() == 0)
			searchText = "";
		
		List<String> valueSet = null;
		// Data mart handles use the shorter getColumnValueSet overload, which takes no transient
		// document id.
		if (elementHandle instanceof DataMartDataSetHandle) {
			DataMartDataSetHandle fileDataset = (DataMartDataSetHandle)elementHandle;
			valueSet = (List<String>)JREMService
					.getInstance().getColumnValueSet(ERNISessionInfo.getContext().getRequest(), 
							qualifiedFieldName, 
							this.elementHandle,
							fileDataset, 
							maxRow, 
							dataType, 
							searchText, 
							null, 
							null, 
							null, 
							true);
		} else {
			DataSetHandle dataset = (DataSetHandle)elementHandle;
			// Only the non-data-mart branch passes the session's transient document id and an
			// empty string set.
			String transientCubeUUID = ERNISessionInfo.getContext().getDesignInfo().getTransientDoc();
			valueSet = (List<String>)JREMService
					.getInstance().getColumnValueSet(ERNISessionInfo.getContext().getRequest(), 
							qualifiedFieldName, 
							this.elementHandle,
							dataset,  
							maxRow, 
							dataType, 
							searchText, 
							null, 
							new HashSet<String>(), 
							transientCubeUUID, 
							null, 
							null, 
							true);
		}

		// Vector takes a plain array, so the list is copied into an array of the same size.
		String[] valueSetArray = new String[valueSet.size()];
		valueSet.toArray(valueSetArray);
		Vector vector = new Vector();
		vector.setValue(valueSetArray);
		return vector;
	}
	
	
	/**
	 * clear the filter on the dataset whose name is stored in the given
	 * property of the input dataset, and add that dataset to the list.
	 * 
	 * @param inputDataset
	 * @param propertyName
	 * @param processedDatasets
	 * @throws SemanticException 
	 */
	@SuppressWarnings("unchecked")
	private List<DataSetHandle> clearOrignDatasetFilter(DataSetHandle inputDataset, String propertyName,
			List<DataSetHandle> processedDatasets) throws SemanticException{
		
		// The named property holds a data set name; when no data set of that name is found, the
		// list comes back unchanged.
		String nameInfo = (String) inputDataset.getProperty(propertyName);
		DataSetHandle dataset = rptDesignHandle
				.findDataSet(nameInfo);
		if (dataset != null) {
			PropertyHandle propFilterHandle = dataset.getPropertyHandle("filter");
			if (propFilterHandle != null){
				// Clears the whole filter property of the found data set, whatever conditions it
				// held.
				propFilterHandle.clearValue();
			}
			// The same list instance is mutated and returned, so callers can chain calls on it.
			processedDatasets.add(dataset);
		}
		return processedDatasets;
	}
	
	/**
	 * setFilter
	 * @param filter
	 * @param locale
	 * @param isFiltered
	 * @throws SemanticException 
	 * @throws ExecutionException 
	 */
	public void setFilter(Filter filter, Locale locale, boolean isFiltered) throws SemanticException, ExecutionException
	{
		// The assert checks only when assertions are enabled. A Simple filter skips all condition
		// handling and goes straight to optimizeQuery; an Advanced filter is rebuilt from its
		// condition lines; any other type throws.
		assert(filter != null);
		
		//remove scalar parameters which associated from filter condition's named value
		ReportDocumentAdapter reportDocumentAdapter = new ReportDocumentAdapter(rptDesignHandle);
		// Names go through a set, so a parameter listed twice is removed once.
		String [] deletedParameterFilters = filter.getFilterParameters();
		if( deletedParameterFilters != null && deletedParameterFilters.length > 0 ) {
			HashSet<String> set = new HashSet<String>();
			for(int i = 0; i < deletedParameterFilters.length; ++i ){
				set.add(deletedParameterFilters[i]);
			}
			reportDocumentAdapter.removeScalarReportParameter(set);
		}
		
		if (filter.getType() != FilterType.Simple) {
			if( filter.getType() != FilterType.Advanced ) {
				throw new ExecutionException(
						"TableFacade.Error.InvalidFilterType", null);
			}
			Map<String, TableBoundDataColumn> boundDataColumnMap = datasetAdapter.getBoundDataColumnMap(false);
			DataSetHandle datasetHandle = (DataSetHandle) elementHandle;
			List<DataSetHandle> processedDatasets = new ArrayList<DataSetHandle>();
			// With isFiltered, the current filter is cleared, and so are the filters of the helper
			// data sets named under the two __erni_dataset_created properties. Those helpers are
			// collected so they can receive the new filter below.
			if (isFiltered) {				
				datasetAdapter.clearFilter(boundDataColumnMap);
				processedDatasets = clearOrignDatasetFilter((DataSetHandle) this.elementHandle, 
						"__erni_dataset_created_for_parameter_filter", processedDatasets);
				processedDatasets = clearOrignDatasetFilter((DataSetHandle) this.elementHandle, 
						"__erni_dataset_created_for_parameter_nodataset", processedDatasets);
			}

			ArrayList<BirtFilterCondition> birtFilterConditions = new ArrayList<BirtFilterCondition>();
			BirtFilterCondition[] birtFilterConditionAry = null;

			if (filter.getConditionLineList() != null) {
				// Each condition line list becomes one BirtFilterCondition group, and null or
				// empty lists are skipped; three lists with one empty give two groups.
				for( int i = 0; i < filter.getConditionLineList().length; ++i ){
					ConditionLine conditionLines[] = filter.getConditionLineList()[i].getConditionLine();
					
					if (conditionLines != null && conditionLines.length > 0) {
						BirtFilterCondition newConditionGroup = new BirtFilterCondition(
								conditionLines, elementHandle, boundDataColumnMap);
						birtFilterConditions.add(newConditionGroup);
					}
				}
				
				// Without any group the adapter's filter is left as it is, and helper data sets
				// cleared above stay cleared.
				if( birtFilterConditions.size() > 0 ) {
					birtFilterConditionAry = birtFilterConditions
							.toArray(new BirtFilterCondition[birtFilterConditions
									.size()]);

					datasetAdapter.setFilter(birtFilterConditionAry,
							boundDataColumnMap);
					
					PropertyHandle filterPropHandle = datasetHandle
							.getPropertyHandle("filter");
					if (filterPropHandle != null) {
						// Every condition now in the filter property is marked for push down, not
						// only the ones just added.
						for (Iterator iterator = filterPropHandle
								.iterator(); iterator.hasNext();) {
							FilterConditionHandle filterConditionElementHandle = (FilterConditionHandle) iterator
									.next();
							filterConditionElementHandle
									.setPushDown(true);
						}
						
						// copy the filter to the cleared source datasets and
						// re-run their queries
						for (int i = 0; i < processedDatasets.size(); ++i) {
							DataSetHandle datasetHandle2 = processedDatasets.get(i);
							// Copying follows the push-down marking, so each helper data set
							// receives the conditions already marked.
							datasetHandle
									.copyPropertyTo("filter",
											datasetHandle2);

							// Each helper gets its own adapter, built with true as third argument;
							// only optimizable helpers have their query rebuilt.
							DatasetAdapter datasetAdapter2 = DatasetAdapter.getDatasetAdapter(
											datasetHandle2, rptDesignHandle, true);
							if (datasetAdapter2 instanceof OptimizedIODatasetAdapter) {
								doOptimizeAndQuery(false, false, datasetAdapter2);																		
							}
						}
					}
				} // End Of if(birtFilterConditions.size() > 0)
			} // End Of if (filter.getConditionLineList() != null)
		}
		
		// Reached for both Simple and Advanced filters; it has no effect unless the data set is
		// optimizable.
		optimizeQuery(false, false, datasetAdapter);
		return;
	}
	
	public Filter getFilter() throws SemanticException, ExecutionException
	{
		// The list is handed to the adapter and not read afterwards; a null FilterInfo yields null
		// instead of an empty Filter.
		ArrayList optimizedColumnList = new ArrayList();
		FilterInfo filter = datasetAdapter.getFilter(optimizedColumnList, false);
		if (filter == null) {
			return null;
		}
		
		return filter.toFilter();
	}
	
	/**
	 * Each flag is read from the operation's operands by name and compared case-insensitively with
	 * "true". With both set, the non-push-down operators are added to the same object; with only
	 * the second, a fresh object is used; with neither, null is returned.
	 */
	public JSONObject getFilterOperators(Operation filterOpr) throws ExecutionException { 
		
		JSONObject jFilterOperators = null;
		String isGetOperators = CommonUtil.getOprandValuebyName(filterOpr, "getOperators" );	 
		if( "true".equalsIgnoreCase( isGetOperators ) ) {
			jFilterOperators = CommonUtil.makeJsonFilterOperators();
		} 
		
		String isGetNoneOptimizeOperators= CommonUtil.getOprandValuebyName(filterOpr, "getNonPushDownOperators");
		if( "true".equalsIgnoreCase( isGetNoneOptimizeOperators ) ) {
			jFilterOperators = makeJsonNonPushDownFilterOperators( jFilterOperators );
		}			
		
		return jFilterOperators;		
	}
	
	private JSONObject makeJsonNonPushDownFilterOperators(JSONObject jFilterOperators) throws ExecutionException{
		if( jFilterOperators == null ){
			jFilterOperators = new JSONObject();
		}
		
		// For optimizable data sets a temporary copy is built inside a non-undoable transaction.
		// The rollback in finally discards that copy even when building the operators throws.
		if (isOptimizable()) {
			// the temporary dataset handle is rolled back afterwards
			ActivityStack stack = ( ActivityStack ) rptDesignHandle.getCommandStack();			
			stack.startNonUndoableTrans( "__ERNI_NON_UNDOABLE_CreateDataSetForOperators" );
			try{		
				DataSetHandle copiedDataSetHandle = createDataSetHandleForOperators();			
				jFilterOperators = CommonUtil.makeJsonNonPushDownFilterOperators(jFilterOperators, copiedDataSetHandle);
			}finally{
				stack.rollback();
			}
		}else{
			jFilterOperators = CommonUtil.makeJsonNonPushDownFilterOperators( 
					jFilterOperators, (DataSetHandle) this.getElementHandle() );
		}		
		
		return jFilterOperators;
	}
	
	/**
	 * Returns a copy of the data set whose result set lists every column of every IO in the join
	 * metadata, so operators come from those columns. The original handle is returned instead when
	 * the data set is not optimizable, no columns are found, the copy is not an ODA data set, or
	 * adding a column fails.
	 */
	private DataSetHandle createDataSetHandleForOperators() throws ExecutionException{
		DataSetHandle dataSetHandle = (DataSetHandle) this.getElementHandle();
		DataSetHandle copiedDataSetHandle = null;
		
		if(isOptimizable()) {
			ArrayList<IOColumn> columnList = new ArrayList<IOColumn>();
			JoinMetadata joinMetadata = getJoinMetadata();
			if(joinMetadata != null) {
				IOList ioList = joinMetadata.getIOList();
				if(ioList != null) {
					IOReference[] ioReferences = ioList.getIO();
					if(ioReferences != null) {
						for( int i = 0; i < ioReferences.length; ++i ){
							String ioPath = ioReferences[i].getFullPath();
							// The suggested IO name is derived from the path and corrected by
							// IOReference; each IOColumn pairs the corrected ID with one of that
							// IO's columns.
							String suggestedID = OptimizedIODatasetAdapter.getSuggestedIOName(ioPath);
							com.obvivio.erni.controller.datatype.io.IOReference ioRef = new com.obvivio.erni.controller.datatype.io.IOReference(suggestedID, ioPath);
							String correctedID = ioRef.getCorrectedID();
							Iterator<Column> iter = ioRef.getIOObject().getColumnList().iterator();
							while( iter.hasNext() ){
								columnList.add(new IOColumn(correctedID, iter.next()));
							}
						}
					}
				}
			}
			
			if(columnList.size() > 0) {
				copiedDataSetHandle = (DataSetHandle)dataSetHandle.copy().getHandle(dataSetHandle.getModule());
				if(copiedDataSetHandle instanceof OdaDataSetHandle) {
					try {
						PropertyHandle propRs = copiedDataSetHandle.getPropertyHandle(OdaDataSetHandle.RESULT_SET_PROP);
						// The copied result set is emptied first, so it holds only IO columns.
						// Positions start at 1: the third column added gets position 3.
						propRs.setValue(new ArrayList());
						
						Iterator<IOColumn> iter = columnList.iterator();
						int index = 1;
						while( iter.hasNext() ){
							IOColumn column = iter.next();
							final String name = column.getNormalizedName();
							final OdaResultSetColumn rsc = StructureFactory.createOdaResultSetColumn();
							rsc.setColumnName(name);
							rsc.setNativeName(name);
							rsc.setDataType(column.getDataType());
							rsc.setNativeDataType(column.getDataTypeCode());
							rsc.setPosition(index++);
							
							propRs.addItem(rsc);
						}
						
					} catch (SemanticException e) {
						// On failure the half-built copy is dropped and the original data set is
						// used instead.
						e.printStackTrace();
						copiedDataSetHandle = dataSetHandle;
					}
				}else{
					copiedDataSetHandle = dataSetHandle;
				}
			}else{
				copiedDataSetHandle = dataSetHandle;
			}			
		}else{
			copiedDataSetHandle = dataSetHandle;
		}
		
		return copiedDataSetHandle;
	}
	
	/**
	 * Static pass-throughs to the adapter utilities; they need no instance.
	 */
	public static ArrayList getIOFieldList(String ioName)
	{
		return IODatasetAdapter.getIOFieldList(ioName);
	}
	
	public static long getDatasetId(String odeDatasetName)
	{
		return DatasetAdapterUtil.getDatasetId(odeDatasetName);
	}
	
	public static String getFieldName(String completePath)
	{
		return DatasetAdapterUtil.getFieldName(completePath);
	}
	
	/**
	 * Every entry of the adapter's bound column map becomes one BoundDataColumn, in the map's
	 * iteration order. A column counts as a dimension when its analysis type is "dimension", or
	 * when it is "attribute" and has an associated dimension; every other type sets false.
	 */
	public BoundDataColumnList getBoundDataColumns() throws SemanticException, ExecutionException
	{
		Map<String, TableBoundDataColumn> boundDataColumnMap = datasetAdapter.getBoundDataColumnMap(false);
		BoundDataColumnList boundDataColumnList = new BoundDataColumnList();
		BoundDataColumn[] list = new BoundDataColumn[boundDataColumnMap.size()]; 
		// The array is sized to the map, so the indexed setter below has one slot for each entry.
		boundDataColumnList.setBoundDataColumn(list);
		
		int index = 0;
		for(Map.Entry<String, TableBoundDataColumn> entry : boundDataColumnMap.entrySet()) {
			TableBoundDataColumn column = entry.getValue();
			BoundDataColumn boundDataColumn = column.toBoundDataColumn();

			String analysisType = datasetAdapter.getColumnAnalysisType(column.getName());
			if ("dimension".equalsIgnoreCase(analysisType))
				boundDataColumn.setIsDimension(true);
			else if ("attribute".equalsIgnoreCase(analysisType))
			{
				if (datasetAdapter.getAssociatedDimension(column.getName()) !=null)
					boundDataColumn.setIsDimension(true);
				else 
					boundDataColumn.setIsDimension(false);
			}
			else
				boundDataColumn.setIsDimension(false);
			boundDataColumnList.setBoundDataColumn(index++, boundDataColumn);
		}
		return boundDataColumnList;
	}
	
}
