/*
 * Finds or builds a helper dataset in a BIRT report design that a report parameter can read its
 * dynamic values from, then narrows that dataset's query to the columns the parameter needs.
 * getDynamicValueDataset looks up a dataset whose name is stored in a user property on the source
 * dataset, or on its linked data model. It reuses that dataset when it still exists and passes the
 * checks; otherwise createDynamicValueDataset copies the source and records the link in user
 * properties on both elements. optimizeDynamicValueDataset then runs on the result. The
 * getParameterValueExpr overloads rewrite a binding or expression into one over data fields by
 * expanding references recursively through Binding objects, which cache a BRE form and a
 * JavaScript form.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.engine.BreParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapterUtil;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.BindingParameter;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

public class ParameterDynamicValueHelper {
	/**
	 * Design in which datasets are looked up, added and given unique names; set once by the
	 * constructor and shared by all methods.
	 */
	ReportDesignHandle rptDesignHandle = null;
	private static Logger logger = Logger.getLogger(ParameterDynamicValueHelper.class.getName());

	public ParameterDynamicValueHelper(ReportDesignHandle reportDesignHandle) throws ExecutionException 
	{
		this.rptDesignHandle = reportDesignHandle;
	}
	/**
	 * A table's own bound dataset is used together with the caller's forFilter flag, while a
	 * dataset element always passes forFilter as true. Any other element type is logged and
	 * rejected.
	 */
	public DataSetHandle getDynamicValueDataset(DesignElementHandle element, BindingParameter bindingParameter, Map table2DatasetMap, boolean forFilter) throws ExecutionException
	{
		if(element instanceof TableHandle)
		{
			return getDynamicValueDataset(((TableHandle)element).getDataSet(), bindingParameter, table2DatasetMap, forFilter, element);
		}
		else if(element instanceof DataSetHandle)
		{
			return getDynamicValueDataset((DataSetHandle)element, bindingParameter, table2DatasetMap, true, element);
		}
		else
		{
			String message = "Dynamic value dataset cannot be created for element "+ element.getName();
			logger.log(Level.WARNING, message);
			throw new ExecutionException(message,null);
		}	
	}
	/**
	 * The element kind and forFilter pick the cache key: for a table, the _filter key when
	 * filtering and the _nodataset key otherwise; for anything else, the plain key. Only in the
	 * plain-key case are computed columns compared before reuse. A dataset is reused only when the
	 * key is defined, the named dataset is still found, and, for the plain key, the computed
	 * columns match.
	 */
	public DataSetHandle getDynamicValueDataset(DataSetHandle dataset, BindingParameter bindingParameter, Map table2DatasetMap, boolean forFilter, DesignElementHandle element) throws ExecutionException
	{
		boolean createNewDatasetForDynamicValue = false;
		DesignElementHandle bindingElement = dataset;
		// For a linked-data-model dataset, the markers are read from and written to the model, and
		// lookups go through findLinkedDataModelDataSet instead of findDataSet.
		if (dataset instanceof LinkedDataModelDataSetHandle){
			bindingElement = ((LinkedDataModelDataSetHandle)dataset).getLinkedDataModel();
		}
		DataSetHandle datasetForDynamicValue = null;
		if(element instanceof TableHandle)
		{
			if(forFilter)
			{
				// An undefined property means no helper dataset has been recorded yet for this
				// case.
				if(bindingElement.getUserPropertyDefnHandle("__erni_dataset_created_for_parameter_filter") == null)
				{
					createNewDatasetForDynamicValue = true;
				}
				else
				{
					String tempDatasetName = (String)bindingElement.getProperty("__erni_dataset_created_for_parameter_filter");
					datasetForDynamicValue = bindingElement instanceof LinkedDataModelHandle ? ReportDesignHandleEx.findLinkedDataModelDataSet(rptDesignHandle, tempDatasetName) : rptDesignHandle.findDataSet(tempDatasetName);
					
					// A name is recorded but no dataset by that name exists in the design any
					// more, so a new one is built.
					if(datasetForDynamicValue == null)
					{
						createNewDatasetForDynamicValue = true;
					}
				}
			}
			else
			{
				if(bindingElement.getUserPropertyDefnHandle("__erni_dataset_created_for_parameter_nodataset") == null)
				{
					createNewDatasetForDynamicValue = true;
				}
				else
				{
					String tempDatasetName = (String)bindingElement.getProperty("__erni_dataset_created_for_parameter_nodataset");
					datasetForDynamicValue =  bindingElement instanceof LinkedDataModelHandle ? ReportDesignHandleEx.findLinkedDataModelDataSet(rptDesignHandle, tempDatasetName) : rptDesignHandle.findDataSet(tempDatasetName);
					
					if(datasetForDynamicValue == null)
					{
						createNewDatasetForDynamicValue = true;
					}					
				}
			}
		}
		else
		{
			if(bindingElement.getUserPropertyDefnHandle("__erni_dataset_created_for_parameter") == null)
			{
				createNewDatasetForDynamicValue = true;
			}
			else
			{
				String tempDatasetName = (String)bindingElement.getProperty("__erni_dataset_created_for_parameter");
				datasetForDynamicValue = bindingElement instanceof LinkedDataModelHandle ? ReportDesignHandleEx.findLinkedDataModelDataSet(rptDesignHandle, tempDatasetName) : rptDesignHandle.findDataSet(tempDatasetName);
				
				if(datasetForDynamicValue == null)
				{
					createNewDatasetForDynamicValue = true;
				}
				else
				{
					// Computed columns are compared pairwise in iteration order; any mismatch
					// forces a new copy. Example: the source has A and B and the cached copy has
					// only A; the loop ends after A matches, the source iterator still has B, so a
					// new copy is made.
					if(dataset.computedColumnsIterator().hasNext())
					{
						Iterator iterComputedColumnHandle = dataset.computedColumnsIterator();
						Iterator iterComputedColumnHandleInDatasetForDynamicValue = datasetForDynamicValue.computedColumnsIterator();
						while(iterComputedColumnHandle.hasNext() && iterComputedColumnHandleInDatasetForDynamicValue.hasNext())
						{
							if(!isSameComputedColumn((ComputedColumnHandle)iterComputedColumnHandle.next(), 
									(ComputedColumnHandle)iterComputedColumnHandleInDatasetForDynamicValue.next()))
							{
								createNewDatasetForDynamicValue = true;
								break;
							}
						}
						
						if(!createNewDatasetForDynamicValue)
						{
							createNewDatasetForDynamicValue = iterComputedColumnHandle.hasNext() || iterComputedColumnHandleInDatasetForDynamicValue.hasNext();
						}
					}
					else
					{
						// The source has no computed columns, so the cached copy is reused only if
						// it has none either.
						if(datasetForDynamicValue.computedColumnsIterator().hasNext())
							createNewDatasetForDynamicValue = true;
						else
							createNewDatasetForDynamicValue = false;
					}
				}
			}
		}
		// Name suffixes: a dataset element with forFilter gets _dynamic, and its copy has its
		// filters cleared; a table with forFilter gets _dynamic_filter; no forFilter gets
		// _dynamic_nodataset. getUniqueDataSetName makes the final name unique in the design.
		if(createNewDatasetForDynamicValue)
		{
			String newDatasetName = null;
			boolean isDataSetCopy = false;
			if(forFilter)
			{
				if(element instanceof DataSetHandle)
				{
					newDatasetName = DatasetAdapterUtil.getUniqueDataSetName(rptDesignHandle, dataset.getName() + "_dynamic");
					isDataSetCopy = true;
				}
				else if (element instanceof TableHandle)
				{
					newDatasetName = DatasetAdapterUtil.getUniqueDataSetName(rptDesignHandle, dataset.getName() + "_dynamic_filter");
					isDataSetCopy = false;
				}
			}
			else
			{
				newDatasetName = DatasetAdapterUtil.getUniqueDataSetName(rptDesignHandle, dataset.getName() + "_dynamic_nodataset");
				isDataSetCopy = false;
			}
			datasetForDynamicValue = createDynamicValueDataset(dataset, newDatasetName,isDataSetCopy,forFilter);
		}

		// Optimization runs on every call, whether the dataset was reused or just created.
		optimizeDynamicValueDataset(datasetForDynamicValue, bindingParameter, table2DatasetMap);
		return datasetForDynamicValue;
		
	}
	
	/**
	 * Works only through an OptimizedIODatasetAdapter. Columns are gathered from the parameter's
	 * value, label and sort bindings when it names a non-blank dynamic dataset, and from its
	 * current data fields otherwise. Fields used by the dataset's filters and by every scalar
	 * parameter bound to the dataset are added as well. The query is changed only if at least one
	 * column was gathered.
	 */
	protected void optimizeDynamicValueDataset(DataSetHandle ds, BindingParameter paramBinding, Map table2DatasetMap) throws ExecutionException
	{
		// If no corresponding binding parameter is found, ignore it.
		if (paramBinding == null)
			return;
		
		DatasetAdapter adapter = DatasetAdapter.getDatasetAdapter(ds, rptDesignHandle, true);
		
		// Other adapter kinds leave the dataset query as it is.
		if (!(adapter instanceof OptimizedIODatasetAdapter)){
			return;
		}

		OptimizedIODatasetAdapter oioda = (OptimizedIODatasetAdapter)adapter;
		ArrayList newQueryColumns = new ArrayList();

		String dynamicDataset = paramBinding.getDynamicDataset();
		if (dynamicDataset != null && dynamicDataset.trim().length() > 0){
			oioda.addOptimizeColumn(newQueryColumns, paramBinding.getDynamicValueBinding());
			oioda.addOptimizeColumn(newQueryColumns, paramBinding.getDynamicLabelBinding());
			oioda.addOptimizeColumn(newQueryColumns, paramBinding.getSortByColumn());
		}else{
			Iterator iterCurrentDataFields = paramBinding.getCurrentDataFields().iterator();
			while (iterCurrentDataFields.hasNext()){
				oioda.addOptimizeColumn(newQueryColumns, (String)iterCurrentDataFields.next());
			}
		}
		
		// Fields referenced by filter expressions are added so that the narrowed query still
		// carries what the filters evaluate.
		Iterator iterFilterConditionHandle = ds.filtersIterator();
		while (iterFilterConditionHandle.hasNext()){
			FilterConditionHandle fh = (FilterConditionHandle)iterFilterConditionHandle.next();
			if (fh != null){
				CommonUtil.appendDataFieldsFromExpression(oioda, newQueryColumns, fh.getExpressionProperty("expr"));
			}
		}
		
		// Parameters already bound to this dataset also add the fields of their value, label and
		// sort expressions, so the narrowed query keeps the columns they read as well.
		Iterator iterBinding = getParameterBindingListWithDataset(ds).iterator();
		while (iterBinding.hasNext()){
			AbstractScalarParameterHandle handle = (AbstractScalarParameterHandle)iterBinding.next();
			CommonUtil.appendDataFieldsFromExpression(oioda, newQueryColumns, handle.getExpressionProperty("valueExpr"));
			CommonUtil.appendDataFieldsFromExpression(oioda, newQueryColumns, handle.getExpressionProperty("labelExpr"));
			CommonUtil.appendDataFieldsFromExpression(oioda, newQueryColumns, handle.getExpressionProperty("sortByColumn"));
		}

		if (newQueryColumns.size() > 0){
			try {
				// The design-level SemanticException is wrapped into the helper's
				// ExecutionException.
				oioda.optimizeQuery(newQueryColumns,new ArrayList(), new ArrayList(),new ArrayList(),new ArrayList(),false, true);
			} catch (SemanticException e) {
				throw new ExecutionException(e);
			}
		}
	}
	
	/**
	 * Collects the clients of the dataset that are scalar parameters; other referencing elements
	 * are skipped. The result is empty when there are none.
	 */
	private List getParameterBindingListWithDataset(DataSetHandle dsHandle){
		List ret = new ArrayList();
		Iterator iterDependent = dsHandle.clientsIterator();
		while (iterDependent.hasNext()){
			Object handle = iterDependent.next();
			if (handle instanceof AbstractScalarParameterHandle){
				ret.add(handle);
			}
		}
		
		return ret;
	}
	
	
	/**
	 * For a linked-data-model dataset, the model is copied, renamed, registered in the design's
	 * linked models and wrapped in a new dataset handle, and markers go on the models. For any
	 * other dataset, the dataset itself is copied, renamed, optionally stripped of filters and
	 * added to the design. Any failure is rethrown as one ExecutionException.
	 */
	public DataSetHandle createDynamicValueDataset(DataSetHandle srcDataset, String newDatasetName, boolean createDatasetCopy, boolean forFilter) throws ExecutionException
	{
		DataSetHandle newDataset= null;
		
		try
		{
			DesignElementHandle copyTarget = srcDataset;
			DesignElementHandle targetDesignHandle = null;
			
			if(srcDataset instanceof LinkedDataModelDataSetHandle)
			{
					LinkedDataModelHandle sourceModel = ((LinkedDataModelDataSetHandle)srcDataset).getLinkedDataModel();
					copyTarget = sourceModel;
					// copy() detaches a new element and getHandle binds it to this design's module
					// so it can be renamed and added.
					LinkedDataModelHandle targetModel = (LinkedDataModelHandle)sourceModel.copy().getHandle(rptDesignHandle.getModule());
					targetModel.setName(newDatasetName);
					targetDesignHandle = targetModel;
					ReportDesignHandleEx.getLinkedDataModels(rptDesignHandle).add(targetModel);
					newDataset = ElementFactoryEx.newLinkedDataModelDataSetHandle(rptDesignHandle.getElementFactory(), targetModel);
			}
			else 
			{
					newDataset = (DataSetHandle)srcDataset.copy().getHandle(rptDesignHandle.getModule());
					newDataset.setName(newDatasetName);
					
					if(createDatasetCopy)
					{
						// When generating dynamic filters, if a spawned dataset of another regular
						// dataset altered with filter expressions will be bound to
						// the filter, then the spawned dataset should has its filter
						// condition list cleared.
						PropertyHandle ph = newDataset.getPropertyHandle("filter");
						if(ph != null)
							ph.clearValue();
					}
					
					targetDesignHandle = newDataset;
					rptDesignHandle.getDataSets().add(newDataset);
			}
			
			// Tags the new element as created here, of kind "dynamic".
			DatasetAdapterUtil.setIsCreatedInERNI(targetDesignHandle, "dynamic");
			
			// Set user property to the source dataset: __erni_dataset_created_for_parameter,
			// __erni_dataset_created_for_parameter_filter,
			// __erni_dataset_created_for_parameter_nodataset.
			if(createDatasetCopy)
				markDataSetUserProperty(copyTarget,newDatasetName,"__erni_dataset_created_for_parameter");
			else
			{
				if(forFilter)
					markDataSetUserProperty(copyTarget,newDatasetName,"__erni_dataset_created_for_parameter_filter");
				else
					markDataSetUserProperty(copyTarget,newDatasetName,"__erni_dataset_created_for_parameter_nodataset");
			}
			
			// Clear user property from the new dataset if it was copied from
			// another dataset which was created for a report paramter
			clearDatasetUserProperty(targetDesignHandle,"__erni_dataset_created_for_parameter");
			clearDatasetUserProperty(targetDesignHandle,"__erni_dataset_created_for_parameter_filter");
			clearDatasetUserProperty(targetDesignHandle,"__erni_dataset_created_for_parameter_nodataset");
			
			// Set user property to the new dataset: __erni_dataset_created_from
			markDataSetUserProperty(targetDesignHandle,srcDataset.getName(),"__erni_dataset_created_from");
		}
		catch (Exception e) 
		{
			throw new ExecutionException("Cannot new a dataset for parameter dynamic values.", e);
		}
		return newDataset;
	}

	/**
	 * Name, expression and data type must be equal. For the aggregate function and aggregate-on
	 * values, a difference counts only when h2 has a value and h1 has none, or both have different
	 * values. Example: h1 "SUM" and h2 null still count as the same.
	 */
	protected boolean isSameComputedColumn(ComputedColumnHandle h1, ComputedColumnHandle h2){
		if (h1.getName().equals(h2.getName()) &&
				h1.getExpression().equals(h2.getExpression()) &&
				h1.getDataType().equals(h2.getDataType())){
			
			String v1 = h1.getAggregateFunction();
			String v2 = h2.getAggregateFunction();
			if ((v1 == null && v2 != null) || (v1 != null && v2 != null && !v1.equals(v2))){
				return false;
			}
			
			v1 = h1.getAggregateOn();
			v2 = h2.getAggregateOn();
			if ((v1 == null && v2 != null) || (v1 != null && v2 != null && !v1.equals(v2))){
				return false;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Every column binding of the table is wrapped as a TableBinding, so references between
	 * bindings can be expanded recursively. A binding with an expression is expanded. A
	 * summary-table binding without one is mapped back to a data field of the table's dataset.
	 * Otherwise an expression with null text is returned.
	 */
	public Expression getParameterValueExpr(TableHandle tableHandle, String bindingName) throws ExecutionException {
		Iterator iterBinding = tableHandle.columnBindingsIterator();
		// Prepare bindings
		Map bindings = new HashMap();
		while (iterBinding.hasNext()){
			ComputedColumnHandle handle = (ComputedColumnHandle) iterBinding.next();
			bindings.put(handle.getName(), new TableBinding(handle));
		}		
		
		Binding binding = (Binding)bindings.get(bindingName);
		
		if (binding.expr != null){
			return binding.getExtExpression(bindings);
		}else if (tableHandle.isSummaryTable() && binding.computedHandle != null){
			// Need to translate to the original data field
			String columnName = binding.computedHandle.getName();
			// Drops the text up to and including the first underscore. Example: "grp_AMOUNT"
			// becomes "AMOUNT"; a name with no underscore stays whole, because indexOf returns -1.
			columnName = columnName.substring(columnName.indexOf("_") + 1);
			String ext = JSExpressionUtil.dataField2Expression(tableHandle.getDataSet().getName() + ":" + columnName);
			return new Expression(ext, "javascript");
		}else{
			return new Expression(null, "javascript");
		}
	}
	
	/**
	 * Computed columns become expandable bindings. Every bound data column not already named by a
	 * computed column becomes a plain field binding, so a computed column wins on a name clash.
	 * The given expression is then expanded against this map.
	 */
	public Expression getParameterValueExpr(DataSetHandle dsHandle, Expression expr) throws ExecutionException {
		// Prepare bindings
		Map bindings = new HashMap();
		Iterator iterBinding = dsHandle.computedColumnsIterator();
		while (iterBinding.hasNext()){
			ComputedColumnHandle handle = (ComputedColumnHandle) iterBinding.next();
			bindings.put(handle.getName(), new DatasetBinding(handle));
		}		

		DatasetAdapter da = DatasetAdapter.getDatasetAdapter(dsHandle, dsHandle.getDesignHandle());
		Map m = da.getBoundDataColumnMap(false);
		Iterator iterDataColsName = m.keySet().iterator();
		while (iterDataColsName.hasNext()){
			String name = (String)iterDataColsName.next();
			if (!bindings.containsKey(name)){
				bindings.put(name, new DatasetBinding(name));
			}
		}
		
		DatasetBinding binding = new DatasetBinding(expr);
		
		return binding.getExtExpression(bindings);
	}	
	
	/**
	 * No expansion is done here: the binding name is only wrapped as a BRE expression.
	 */
	public Expression getParameterValueExpr(DataSetHandle dsHandle, String bindingName) throws ExecutionException {
		return new Expression(BREExpressionUtil.bindingName2Expression(bindingName), "bre");
	}
	
	/**
	 * Holds a source expression and caches its expanded BRE and JavaScript forms. Either getter
	 * may fill both caches, so later calls in the other form can return at once.
	 */
	class Binding{
		protected ComputedColumnHandle computedHandle = null;
		protected String expr = null;
		protected boolean isBreExpr = false;
		
		protected String extBreExpr = null;
		protected String extJsExpr = null;
		
		Binding(){
			
		}
		
		/**
		 * An expression whose type is "bre" is handled as BRE; any other type is handled as
		 * JavaScript.
		 */
		Binding(ComputedColumnHandle handle){
			this.computedHandle  = handle;
			
			ExpressionHandle eh = handle.getExpressionProperty("expression");
			expr = eh.getStringExpression();
			isBreExpr = "bre".equals(eh.getType());
		}
		
		Expression getExtExpression(Map bindings) throws ExecutionException {
			if (isBreExpr){
				return new Expression(getExtBreExpression(bindings), "bre");
			}else{
				return new Expression(getExtJsExpression(bindings), "javascript");
			}
		}

		/**
		 * The scan fills l1 with binding names, l2 with data fields and l3 with the token
		 * sequence. Tokens in l1 are expanded recursively, tokens in l2 become data-field
		 * expressions, and any other token is copied as is. A BRE expression is first converted to
		 * JavaScript and then scanned again.
		 */
		String getExtJsExpression(Map bindings) throws ExecutionException {
			if (extJsExpr == null){
				String bindingExpr = expr;
				
				Set l1 = new HashSet();
				Set l2 = new HashSet();
				
				List l3 = new ArrayList();
				
				if (isBreExpr){
					BREExpressionUtil.getBindingNamesInExpression(expr, l1, l2, l3);
					// Check if the expression is simply the clause: dataRow["XXXXXX"]
					if (l2.size() == 1 && l3.size() == 1){
						extJsExpr = JSExpressionUtil.dataField2Expression((String)l2.iterator().next());
						extBreExpr = expr;
						return extJsExpr;
					}
					
					BreParser parser = new BreParser();
					try {
						bindingExpr = parser.parse(expr).toJS(IBirtExpressionParser.BindingType.TABLE);
					} catch (BirtExpressionParseException e) {
						logger.log(Level.WARNING, "Cannot convert BRE expression " + expr + " to JS expression.", e);
						throw new ExecutionException("Cannot convert BRE expression " + expr + " to JS expression.", e);
					}
					// Only the token list is reset before the JavaScript text is scanned; l1 and
					// l2 keep the names found in the BRE scan.
					l3.clear();
				}
				
				JSExpressionUtil.getBindingNamesInExpression(bindingExpr, l1, l2, l3);
				// Check if the expression is simply the clause: dataRow["XXXXXX"]
				if (l2.size() == 1 && l3.size() == 1){
					String dataField = (String)l2.iterator().next();
					extJsExpr = expr;
					extBreExpr = BREExpressionUtil.dataField2Expression(dataField);
					return extJsExpr;
				}
				
				// Tokens are joined back in order. More than one token is wrapped in parentheses
				// so the result can be spliced into a larger expression without changing
				// precedence.
				StringBuffer ret = new StringBuffer();
				Iterator iterL3 = l3.iterator();
				while (iterL3.hasNext()){
					String token = (String)iterL3.next();
					if (l1.contains(token)){
						ret.append(((Binding)bindings.get(token)).getExtJsExpression(bindings));
					}else if (l2.contains(token)){
						ret.append(JSExpressionUtil.dataField2Expression(token));
					}else{
						ret.append(token);
					}
				}

				if (l3.size() > 1){
					extJsExpr = " (" + ret.toString() + ") ";
				}else{
					extJsExpr = ret.toString();
				}
			}
			return extJsExpr;
		}
		
		/**
		 * Mirrors getExtJsExpression for BRE expressions. A JavaScript expression is expanded as
		 * JavaScript and then wrapped in a Javascript{ } block.
		 */
		String getExtBreExpression(Map bindings) throws ExecutionException {
			if (extBreExpr == null){
				if (isBreExpr){
					Set l1 = new HashSet();
					Set l2 = new HashSet();
					
					List l3 = new ArrayList();
					
					BREExpressionUtil.getBindingNamesInExpression(expr, l1, l2, l3);
					// Check if the expression is simply the clause: dataRow["XXXXXX"]
					if (l2.size() == 1 && l3.size() == 1){
						String dataField = (String)l2.iterator().next();
						extBreExpr = expr;
						extJsExpr = JSExpressionUtil.dataField2Expression(dataField);
						return extBreExpr;
					}
					
					StringBuffer ret = new StringBuffer();
					Iterator iterL3 = l3.iterator();
					while (iterL3.hasNext()){
						String token = (String)iterL3.next();
						if (l1.contains(token)){
							ret.append(((Binding)bindings.get(token)).getExtBreExpression(bindings));
						}else if (l2.contains(token)){
							ret.append(BREExpressionUtil.dataField2Expression(token));
						}else{
							ret.append(token);
						}
					}
					
					if (l3.size() > 1){
						extBreExpr = " (" + ret.toString() + ") ";
					}else{
						extBreExpr = ret.toString();
					}
				}else{	
					String ext = getExtJsExpression(bindings);
					// getExtJsExpression may already have set the BRE form on its single-field
					// path; that form is kept rather than wrapped.
					if (extBreExpr == null){
						extBreExpr = "Javascript{ " + ext + " }";
					}
				}
			}
			return extBreExpr;
		}
	}
	
	class TableBinding extends Binding{
		TableBinding(ComputedColumnHandle handle){
			super(handle);
		}
	}
	
	/**
	 * Comes in three kinds: a computed column, a plain data column known only by name, or an ad
	 * hoc Expression with no column behind it.
	 */
	class DatasetBinding extends Binding{
		protected String fieldName = null; // For dataset binding
		protected boolean isDatasetField = false;
		
		DatasetBinding(ComputedColumnHandle handle){
			super(handle);
		}
		
		/**
		 * Plain columns have nothing to expand; both forms are built directly from the field name.
		 */
		DatasetBinding(String fieldName){
			super();
			this.isDatasetField = true;
			this.fieldName = fieldName;
		}

		/**
		 * No computed handle is kept; the text and its type come from the given Expression.
		 */
		DatasetBinding(Expression expr){
			super();
			isBreExpr = "bre".equals(expr.getType());
			this.expr = expr.getStringExpression();
		}
		
		/**
		 * Plain columns are returned as a BRE binding-name expression without expansion.
		 */
		Expression getExtExpression(Map bindings) throws ExecutionException {
			if (isDatasetField){
				return new Expression(BREExpressionUtil.bindingName2Expression(fieldName), "bre");
			}else{
				return super.getExtExpression(bindings);
			}
		}

		String getExtJsExpression(Map bindings) throws ExecutionException {
			if (extJsExpr == null){
				if (isDatasetField){
					extJsExpr = JSExpressionUtil.bindingName2Expression(fieldName);
					extBreExpr = BREExpressionUtil.bindingName2Expression(fieldName);
				}else{
					// The superclass call fills extJsExpr, which is returned just below.
					super.getExtJsExpression(bindings);
				}
			}
			return extJsExpr;
		}
		
		String getExtBreExpression(Map bindings) throws ExecutionException {
			if (extBreExpr == null){
				if (isDatasetField){
					extJsExpr = JSExpressionUtil.bindingName2Expression(fieldName);
					extBreExpr = BREExpressionUtil.bindingName2Expression(fieldName);
				}else{
					super.getExtBreExpression(bindings);
				}
			}
			return extBreExpr;
		}
	}
	
	/**
	 * Defines the user property on the element if it has no definition for the key yet, then sets
	 * the value, replacing any earlier one. Failures are logged and rethrown.
	 */
	private void markDataSetUserProperty(DesignElementHandle elementHandle,String value, String key) throws ExecutionException 
	{
		try 
		{
			DesignElementHandle originalDataset = elementHandle;
			if(originalDataset.getUserPropertyDefnHandle(key) == null)
			{
				UserPropertyDefn userPropDefn = new UserPropertyDefn();
				userPropDefn.setName(key);
				originalDataset.addUserPropertyDefn(userPropDefn);
			}
			originalDataset.setProperty(key, value);
		} 
		catch (Exception e) 
		{
			logger.log(Level.WARNING, "Cannot set user property.", e);
			throw new ExecutionException("Cannot set user property.",e);
		}
	}
	
	/**
	 * Acts only when the key is defined. The value is cleared, while the property definition
	 * itself stays in place.
	 */
	private void clearDatasetUserProperty(DesignElementHandle elementHandle,String key) throws ExecutionException
	{
		// Clear user property from the new dataset if it was copied from another
		// dataset which was created for a report paramter
		if(elementHandle.getUserPropertyDefnHandle(key) != null)
		{
			try {
				elementHandle.clearProperty(key);
			} catch (SemanticException e) {
				throw new ExecutionException(e);
			}
		}
	}
}
