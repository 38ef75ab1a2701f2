/*
 * Routes table-template operations from a request to action handlers and puts their results, plus
 * any follow-up results, into the same response. opList names the sixteen operators it accepts,
 * and getReportItemAdapter and getReportItemFacade build the table-specific adapter and facade for
 * a design element. Each handle method creates one action handler and passes it to executeAction,
 * often with a Method array from getMethodHandle for extra steps such as UpdateBindings,
 * GetVisibility and GetTableLayout. prepareProcess refreshes the context's ODA descriptor for
 * BindOdaN requests. When the context enables the table builder, the bind paths build a Data
 * payload with createTableBuilderData and then either retarget the response to the builder dialog
 * or park the payload on the design info and ask for parameters first.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.config.ConfigManager;
import com.obvivio.erni.context.ERNIContext;
import com.obvivio.erni.context.ERNIDesignInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.document.BindDataMartActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.AddColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.ApplyTableBuilderActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.AutoSummarizeOnActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.BindDataActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.BindDatasetActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.BindIOActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.BindOdaActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.BindOdaNActionHandler;
import com.obvivio.erni.controller.actionhandler.templateitem.table.UseHyperlinkOnActionHandler;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.TemplateTableAdapter;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.controller.facade.TemplateTableFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.oda.OdaDescriptor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSetList;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Hashtable;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Processor for template table operations.
 */
public class ERNITemplateTableProcessor extends AbstractERNIReportItemProcessor implements IERNIOperators {

	//Table Related Operations
	static final String[] opList = { 
			// The following operators are handled by this handler.
			Operator_AddColumn_Literal, Operator_BindData_Literal, Operator_BindOda_Literal, Operator_BindOdaN_Literal,
			Operator_BindIO_Literal,  Operator_GetVisibility_Literal, Operator_GetDatasets_Literal, Operator_GetBindings_Literal,
			Operator_UpdateBindings_Literal, Operator_GetTableLayout_Literal, Operator_ParseReportParameters_Literal,
			Operator_AutoSummarizeOn_Literal, Operator_BindDataMart_Literal, Operator_UseHyperlinkOn_Literal, Operator_BindDataset_Literal,Operator_ApplyTableBuilder_Literal 			
	};

	/**
	 * Static, so every instance returns the same map from getOpMap; Hashtable synchronizes each
	 * single call, so concurrent requests that share it don't corrupt its buckets.
	 */
	protected static Hashtable operatorMap = new Hashtable();
	
	
	/*
	 * get operator map.
	 */
	protected Hashtable getOpMap()
	{
		return operatorMap;
	}

	/*
	 * get operator name list.
	 */
	protected String[] getOperatorList()
	{
		// Hands out the static array itself rather than a copy, so writing into the returned array
		// would change the operator list for every instance.
		return opList;
	}
	
	/*
	 * get reportItemAdapter.
	 */
	protected IReportItemAdapter getReportItemAdapter(long id, ReportDesignHandle designHandle) throws ExecutionException
	{
		// The adapter takes the id first and the design handle second, the reverse of the facade
		// constructor below; keep each order when editing either call.
		return new TemplateTableAdapter(id, designHandle);
	}
	
	/*
	 * get reportItemFacade.
	 */
	protected RptElementFacade getReportItemFacade(long id, ReportDesignHandle designHandle) throws ExecutionException
	{
		return new TemplateTableFacade(designHandle, id);
	}
	
	/**
	 * Runs the base preparation first, then acts only when the context is an ERNIContext, the
	 * operation is present and its operator equals BindOdaN ignoring case, so "bindodan" also
	 * triggers the ODA refresh; every other operator passes through untouched.
	 */
	protected void prepareProcess(IERNIContext context, Operation operation) throws ExecutionException {
		super.prepareProcess(context, operation);
		if(context instanceof ERNIContext){
			if(operation==null){
				return;
			}
			if (Operator_BindOdaN_Literal.equalsIgnoreCase(operation.getOperator())) {
				// For BindOdaN the operation is expected to carry a Data object; only its JSON
				// text is read here.
				String json = operation.getData().getJson();
				OdaDescriptor odaDescriptor = null;
				if(json!=null){
					JSONObject jObject = JSONObject.fromObject(json);
					// A payload with an OdaConfig object yields a descriptor built from that inner
					// object; a missing key, a JSON null value or no JSON at all leaves
					// odaDescriptor null.
					if(jObject!=null&&!jObject.isNullObject()&&jObject.has("OdaConfig")){
						JSONObject odaConfigObject = jObject.getJSONObject("OdaConfig");
						if(odaConfigObject!=null&&!odaConfigObject.isNullObject()){
							odaDescriptor = OdaDescriptor.fromJSON(odaConfigObject);
						}
					}				
				}
				// Called even when nothing was parsed, so a null descriptor makes
				// updateOdaDescriptor fall back to the one already on the context.
				updateOdaDescriptor(context, odaDescriptor);
			}
		}
	}
	
	/**
	 * Picks the descriptor parsed from the request if there is one, otherwise the context's
	 * current one, updates it from the configuration registered for its ODA type, and stores it
	 * back on the context.
	 */
	protected void updateOdaDescriptor(IERNIContext context,OdaDescriptor newOdaDescriptor){
		OdaDescriptor oldOdaDescriptor = null;
		if(newOdaDescriptor!=null){
			oldOdaDescriptor = newOdaDescriptor;
		}else{
			oldOdaDescriptor = context.getOdaDescriptor();
		}
		
		// Without a descriptor or a type there is no configuration to look up, so the context
		// keeps whatever descriptor it had.
		if(oldOdaDescriptor==null||oldOdaDescriptor.getOdaType()==null){
			return;
		}
		String odaType = oldOdaDescriptor.getOdaType();
		ConfigManager manager = ConfigManager.getInstance();
		// The lookup takes the context's enterprise-mode flag along with the ODA type.
		com.obvivio.erni.config.OdaConfiguration newdecriptor = manager.getOdaConfiguration(context.isEnterpriseMode(), odaType);
		OdaDescriptor.update(newdecriptor, oldOdaDescriptor);
		// The object updated above is the one stored, so a descriptor from the request replaces
		// the context's previous descriptor rather than being merged into it.
		context.setOdaDescriptor(oldOdaDescriptor);
	}
	
	/*
	 * common handlers Handle...
	 */
	
	/**
	 * Add column
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 * @throws Exception
	 */
	public void handleAddColumn(IERNIContext context, Operation operation, GetUpdatedObjectsResponse response)
	throws Exception
	{
		// Adding a column requests only the binding, visibility and layout steps; unlike the bind
		// handlers, it asks for no data set list and no report parameter parsing.
		AddColumnActionHandler addColumnHandler = new AddColumnActionHandler(context, operation);
		Method[] ops = new Method[]{
			//update temp binding
			getMethodHandle(Operator_UpdateBindings_Literal),
			//get visibility
			getMethodHandle(Operator_GetVisibility_Literal),
			//prepare layout
			getMethodHandle(Operator_GetTableLayout_Literal)};
		executeAction(addColumnHandler, context, operation, response, ops);
	}
	/*
	 * Bind data.
	 */
	public void handleBindData(IERNIContext context, Operation operation,
		    GetUpdatedObjectsResponse response ) throws ExecutionException, RemoteException, SemanticException
	{
		
		// Without the table builder, binding returns bindings, data sets, parsed report
		// parameters, visibility and layout in one response; with it, the bind runs alone and the
		// client is steered to the table builder instead.
		if (!context.isEnableTableBuilder()) {
			BindDataActionHandler btds = new BindDataActionHandler(context, operation);
			Method[] ops = new Method[] { 
					getMethodHandle(Operator_UpdateBindings_Literal), 
					getMethodHandle(Operator_GetDatasets_Literal),
					getMethodHandle(Operator_ParseReportParameters_Literal), 
					getMethodHandle(Operator_GetVisibility_Literal),
					getMethodHandle(Operator_GetTableLayout_Literal) 
					};
			executeAction(btds, context, operation, response, ops);
		} else {
			BindDataActionHandler btds = new BindDataActionHandler(context, operation);
			// No follow-up methods are passed on this path; the client next gets either the
			// builder payload or a parameter request.
			executeAction(btds, context, operation, response);
			
			// not show binding dialog anymore since table bulder is ready
			// update table builder pop up on client side.
			Data data = createTableBuilderData(context, operation);
			
			ERNIDesignInfo designInfo = context.getDesignInfo();

			// Popup Table Builder dialog when the parameters are ready, otherwise ask for them first.
			if(designInfo.isParameterReady()){
				// Clearing the update leaves only the dialog data that getUpdateData adds.
				// createTableBuilderData has already read the table's target id above, so it must
				// run before the next line retargets the operation to g_tableBuilderDialog.
				response.setUpdate(null);
				operation.getTarget().setId("g_tableBuilderDialog");
				this.getUpdateData(data, operation, response);
			}else{
				// The payload is parked on the design info while the requester dialog asks for
				// parameters; the showTableBuilder flag goes out as the string "true", not as a
				// JSON boolean.
				designInfo.setTableBuilderData(data);
				JSONObject jo = new JSONObject();
				jo.put("showTableBuilder", Boolean.TRUE.toString());
				this.getRequesterDialog(context, response, false, jo);
			}
		}
	}

	/*
	 * Bind an information object.
	 */
	public void handleBindIO(IERNIContext context, Operation operation,GetUpdatedObjectsResponse response)
	throws Exception
	{
		// Same split as handleBindData, except in the table builder branch: report parameters are
		// still parsed, and whether the builder opens depends on the bound IO having parameters,
		// not on the design info's readiness.
		if(!context.isEnableTableBuilder()){	
			Method[] ops = new Method[] { 
					getMethodHandle(Operator_UpdateBindings_Literal), 
					getMethodHandle(Operator_GetDatasets_Literal),
					getMethodHandle(Operator_ParseReportParameters_Literal), 
					getMethodHandle(Operator_GetVisibility_Literal),
					getMethodHandle(Operator_GetTableLayout_Literal) 
			};
			
			BindIOActionHandler btds = new BindIOActionHandler(context, operation);
			executeAction(btds, context, operation, response, ops);
			
		}else{
			Method[] ops = new Method[] { 
					getMethodHandle(Operator_ParseReportParameters_Literal)
			};
			
			BindIOActionHandler btds = new BindIOActionHandler(context, operation);
			executeAction(btds, context, operation, response, ops, false);
			
			// open table builder dialog on client side since both IO and table
			// builder are ready.
			Data data = createTableBuilderData(context, operation); 
			
			// Only the first data set in the payload is checked; createTableBuilderData puts the
			// table's single associated data set there. With no IO parameters the builder opens
			// directly.
			if(!data.getDataSets().getDataSet(0).isHasIOParameter()){
				response.setUpdate(null);
				operation.getTarget().setId("g_tableBuilderDialog");
				this.getUpdateData(data, operation, response);
			}else{
				// IO has parameters; ask for them before showing the table builder.
				ERNIDesignInfo designInfo = context.getDesignInfo();
				// Parked the same way as in handleBindData, so the builder can follow once the
				// parameters are supplied.
				designInfo.setTableBuilderData(data);
				JSONObject jo = new JSONObject();
				jo.put("showTableBuilder", Boolean.TRUE.toString());
				this.getRequesterDialog(context, response, false, jo);
			}
		}
	}
	
	
	/**
	 * Collects what the table builder dialog needs for the target table: its auto-summarize and
	 * hyperlink flags, its associated data set with that set's filter, and the report-level
	 * missing-filter warning setting, with every flag written as a string in JSON text. If the
	 * report has no data set for the associated id, the result is an empty Data with no JSON, data
	 * sets or filter.
	 */
	private Data createTableBuilderData(IERNIContext context,Operation operation)throws ExecutionException, SemanticException{
		TemplateTableFacade tableFacade = new TemplateTableFacade(context.getRptDesignHandle(), this.getDesignId(operation.getTarget().getId()));
		
		boolean autoSummarize = tableFacade.isSummaryTemplateTable();
		boolean useHyperlink = tableFacade.isUseHyperlink();
		
		long datasetId = tableFacade.getAssociatedDatasetId();
		RptDesignFacade reportFacade = new RptDesignFacade(context.getRptDesignHandle());
		boolean showTableBuilderFilterMissingWarining = reportFacade.showTableBuilderFilterMissingWarining();
		DataSet dataset = reportFacade.getDataSetById(datasetId);
		
		// "iob" is chosen only when a data set exists but has neither a data object nor a data
		// source; a data set with either one, or no data set at all, keeps "data".
		String dataSourceExtension = "data";
		if(dataset != null && dataset.getDataObject() == null && dataset.getDataSource() == null){
			dataSourceExtension = "iob";
		}
		Data tableBuilderData = new Data();
		if (dataset != null) {
			DataSet[] dsa = new DataSet[1];
			dsa[0] = dataset;
			DataSetList dsl = new DataSetList();
			dsl.setDataSet(dsa);
			//Here add parameter
			JSONObject  jsonObject=new JSONObject();
			jsonObject.put("autoSummarize", Boolean.valueOf(autoSummarize).toString());
			jsonObject.put("useHyperlink", Boolean.valueOf(useHyperlink).toString());
			// The id goes out as decimal text, so 42 becomes "42", and each flag becomes "true" or
			// "false".
			jsonObject.put("dsId", Long.valueOf(datasetId).toString());
			jsonObject.put("dataSourceExtension", dataSourceExtension);
			jsonObject.put("showNoFilterWarning", Boolean.valueOf(showTableBuilderFilterMissingWarining).toString());
			tableBuilderData.setJson(jsonObject.toString());
			tableBuilderData.setDataSets(dsl);
			//get the filter for table builder.
			DatasetFacade dsFacade = new DatasetFacade(context.getRptDesignHandle(), datasetId);
			// The filter comes from a DatasetFacade built for the same data set id, so the builder
			// receives that data set's current filter.
			tableBuilderData.setFilter(dsFacade.getFilter());
		}
		return tableBuilderData;
	}

	/*
	 * binding data for ODA.
	 */
	public void handleBindOda(IERNIContext context, Operation operation,
		    GetUpdatedObjectsResponse response ) throws Exception
	{
			
		// ODA binding requests only the bindings and data sets follow-ups and has no table builder
		// branch.
		BindOdaActionHandler btos = new BindOdaActionHandler(context,operation);
		Method[] ops= new Method[]{
			getMethodHandle(Operator_UpdateBindings_Literal),
			getMethodHandle(Operator_GetDatasets_Literal)
			};
		executeAction(btos, context, operation, response,ops);
	}

	/*
	 * binding data for ODA.
	 */
	public void handleBindOdaN(IERNIContext context, Operation operation,
		    GetUpdatedObjectsResponse response ) throws Exception
	{
		// Same follow-ups as handleBindOda; the only other BindOdaN-specific step in this class is
		// the descriptor refresh in prepareProcess.
		BindOdaNActionHandler btot = new BindOdaNActionHandler(context,operation);
		Method[] ops = new Method[] { getMethodHandle(Operator_UpdateBindings_Literal),
				                      getMethodHandle(Operator_GetDatasets_Literal)};
		executeAction(btot, context, operation, response,ops);
	}
	
	/*
	 * turn on auto subtotal, for table build.
	 */
	public void handleAutoSummarizeOn(IERNIContext context, Operation operation,
		    GetUpdatedObjectsResponse response ) throws Exception
	{
		// Unlike the other action handlers here, this one also receives the response in its
		// constructor, and no follow-up methods are requested.
		AutoSummarizeOnActionHandler btot = new AutoSummarizeOnActionHandler(context,operation,response);
    	executeAction(btot, context, operation,response);
	}
	
	/*
	 * Bind a data mart and show the data set selector dialog.
	 */
	public void handleBindDataMart(IERNIContext context, Operation operation,
		    GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException, SemanticException
	{
		// Binds the data mart, then always answers with the data set selector dialog, which lists
		// the data mart's data sets and carries whether the table builder is enabled as a string
		// flag.
		BindDataMartActionHandler bds = new BindDataMartActionHandler(context, operation);
		executeAction(bds, context, operation,response);

		RptDesignFacade rf=new RptDesignFacade(context.getRptDesignHandle());
		DataSetList dsl = rf.getDataMartDatasets();
		Data data = new Data();
		data.setDataSets(dsl);
		
		JSONObject  jsonObject=new JSONObject();
		jsonObject.put("enableTableBuilder", Boolean.valueOf(context.isEnableTableBuilder()).toString());
		data.setJson(jsonObject.toString());
		
		// As in the builder path, the update is cleared and the operation retargeted, so the data
		// goes to g_DataSetSelectorDialog rather than to the table.
		response.setUpdate(null);
		operation.getTarget().setId("g_DataSetSelectorDialog");
		this.getUpdateData(data, operation, response);
	}
	
	/*
	 * turn on hyperlink- table builder 
	 */
	public void handleUseHyperlinkOn(IERNIContext context, Operation operation,
		    GetUpdatedObjectsResponse response ) throws Exception
	{
		// No follow-up methods are requested for the hyperlink switch.
		UseHyperlinkOnActionHandler btot = new UseHyperlinkOnActionHandler(context,operation);
    	executeAction(btot, context, operation,response);
	}
	
	/*
	 * Finish table builder working.
	 */
	public void handleApplyTableBuilder(IERNIContext context, Operation operation,
		    GetUpdatedObjectsResponse response ) throws Exception
	{
		// Applying the builder requests the same five follow-up steps as binding without the table
		// builder, so the table comes back with bindings, data sets, parameters, visibility and
		// layout.
		ApplyTableBuilderActionHandler btot = new ApplyTableBuilderActionHandler(context,operation);
		executeAction(btot, context, operation,response,new Method[]{
			//update temp binding
			getMethodHandle(Operator_UpdateBindings_Literal),
			getMethodHandle(Operator_GetDatasets_Literal),
			getMethodHandle(Operator_ParseReportParameters_Literal),
			//get visibility
			getMethodHandle(Operator_GetVisibility_Literal),
			//prepare layout
			getMethodHandle(Operator_GetTableLayout_Literal)
			});
	}
	

	
	public void handleBindDataset(IERNIContext context, Operation operation,
	    GetUpdatedObjectsResponse response ) 
		throws RemoteException, SemanticException, ExecutionException
	{
		// Binding a data set has no table builder branch; it always requests the five follow-up
		// steps.
		BindDatasetActionHandler btds = new BindDatasetActionHandler(context, operation);
		Method[] ops = new Method[] { 
				getMethodHandle(Operator_UpdateBindings_Literal),
				getMethodHandle(Operator_GetDatasets_Literal), 
				getMethodHandle(Operator_ParseReportParameters_Literal),				 
				// return visibility
				getMethodHandle(Operator_GetVisibility_Literal),
				// return table layout
				getMethodHandle(Operator_GetTableLayout_Literal) };
		executeAction(btds, context, operation, response, ops);

	}

}
