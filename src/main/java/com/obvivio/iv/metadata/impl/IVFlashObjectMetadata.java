/*
 * Builds the JSON metadata that describes a flash object to the viewer, one metadata type name at
 * a time through getMetadata. The flash object's "measures" variable decides how bindings are
 * split. Bindings it pairs with an aggregation function are grouped by data field in
 * getAggregations, and every other binding becomes a column definition in getColumnDefinitions.
 * Format passes through the remaining flash variables plus width and height, and Base reports
 * whether data is bound. Filter and binding requests are handed to inherited methods.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVFlashObjectMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.schemas.AggregateDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.VariableElementHandle;

public class IVFlashObjectMetadata extends IVElementMetadata implements
		IIVFlashObjectMetadata {
	/**
	 * Names of the metadata types reported as basic for a flash object. The set is filled once in
	 * the static block below, cannot be changed afterwards and iterates in the order added.
	 */
	protected static Set<String> BASIC_METADATA_TYPES = null;	
	
	private static final String COLOR = "Color";
	private static final String COLUMNORDER = "columnorder";
	private static final String DIMENSIONS = "dimensions";
	private static final String FLASHVARS_DATAURL = "dataURL";
	private static final String MEASURES = "measures";
	private static final String VARIABLES = "variables";
	//the element property of DataExtraction to show the pattern
	private static final String DATAEXTRACTION_FORMATPATTERN = "DataExtractionColumnFormatPattern";
	//element property used to specify a different Flash type for the component
	private static final String FLASH_TYPE = "flashType";
	
	static{
		Set<String> set = new LinkedHashSet<String>();
		
		set.add("Base");
		set.add("ColumnDef");
		set.add("Aggregations");
		set.add("Format");
		set.add("Binding");
		set.add("Filter");
		
		BASIC_METADATA_TYPES = Collections.unmodifiableSet(set);
	}
	private IIVFlashObject ivFlashObject;
	
	/**
	 * Turns one data field's aggregate definitions into a JSON array with one object per
	 * definition, in list order. The label fills both inputLabel and bindingName, and index
	 * carries the binding position set by getAggregations.
	 */
	private static JSONArray makeJsonAggregations(List<AggregateDefinition> aggDefs)
	throws JSONException
	{
		JSONArray jsonArray = new JSONArray();
		for(AggregateDefinition aggDef : aggDefs)
		{
			JSONObject jsonAggregation = new JSONObject();
			jsonAggregation.put("func", aggDef.getFunc());
			jsonAggregation.put("param", aggDef.getFunctionParameter());
			jsonAggregation.put("inputLabel", aggDef.getLabel());
			jsonAggregation.put("index", aggDef.getUIPosition());
			jsonAggregation.put("bindingName", aggDef.getLabel());
			
			jsonArray.add(jsonAggregation);
		}
		return jsonArray;
	}
	
	public IVFlashObjectMetadata(IIVFlashObject ivFlashObject, IIVContext context)
	{
		super(context);
		this.ivFlashObject = ivFlashObject;
	}
	
	/**
	 * Returns the flash object's view-time advanced filter. The other protected methods below
	 * likewise return the object's own filters, slicer and column bindings.
	 */
	protected IIVFilter getAdvancedFilter()
	{
		return ivFlashObject.getViewTimeAdvancedFilter();
	}
	
	/**
	 * Looks up the aggregation function paired with a binding in the "measures" flash variable. It
	 * returns "" when the variable is empty or absent, or when no pair names the binding.
	 */
	private String getAggregationFunction(String bindingName)
	{
		String measures = getFlashVar(MEASURES);		
		String aggFunc = "";
		
		if (measures != null && !measures.equals("")) {
			// Surrounding double quotes are stripped before splitting, so "\"m=Sales,f=SUM\""
			// becomes m=Sales,f=SUM.
			if (measures.startsWith("\"") && measures.endsWith("\"")) {
				measures = measures.substring(
						1,
						measures.lastIndexOf("\""));
			}
			String[] separated = measures.split(",");
			
			// entries come in pairs: binding name, then its aggregation function
			for (int i = 0; i < separated.length; i++) {
								
				// Because i also advances at the end of each pass, only even positions are read as
				// binding names, with the next entry taken as the function. With [m=Sales, f=SUM]
				// and binding Sales the result is SUM; the second "="-separated part is what gets
				// compared and returned.
				if (separated[i].split("=")[1].equals(bindingName)) {
					aggFunc = separated[i + 1].split("=")[1];
					return aggFunc;
				}
				i++;
			}
		} else {
			return "";
		}

		return "";
	}
	
	/**
	 * Groups every binding that has an aggregation function by the data field its expression
	 * names, so several measures over one field share a key. Each field maps to the array from
	 * makeJsonAggregations, and the result is an empty object when the flash object has no
	 * bindings.
	 */
	public JSONObject getAggregations()
	throws JSONException
	{
		JSONObject jsonAggs = new JSONObject();
		int i=0;
		List<IIVColumnBinding> jsonBindings = ivFlashObject.getColumnBindings();
		
		if(jsonBindings == null){
			return jsonAggs;
		}
		
		Map<String, List<AggregateDefinition>> map = new HashMap<String, List<AggregateDefinition>>();
		
		for (i = 0; i < jsonBindings.size(); i++) {
			 IIVColumnBinding binding = jsonBindings.get(i);
			 
			 String aggFunc = getAggregationFunction(binding.getName());
			 
			 if (!aggFunc.equals("")) {	
					 
					List<AggregateDefinition> aggDefs = new ArrayList<AggregateDefinition>();
					AggregateDefinition aggDef = new AggregateDefinition();
					aggDef.setFunc(aggFunc);
					// Index is the binding's position in the full binding list, not its position
					// among the measures only.
					aggDef.setUIPosition(new Integer(i));
					aggDefs.add(aggDef);

					String expr = binding.getExpression();
					if(expr != null)
					{
						expr = JSExpressionUtil.expression2DataField(expr);
					}
					
					// Falls back to the raw expression when it cannot be reduced to a data field
					// name.
					if(expr == null){
						expr = binding.getExpression();
					}
	
					aggDef.setLabel(binding.getName());
	
					// A further measure on the same field is appended to the stored list; the
					// freshly built list is only stored for the first measure on that field.
					if (map.get(expr) != null) {
						List<AggregateDefinition> list = map.get(expr);
						list.add(aggDef);	
					} else {
						map.put(expr, aggDefs);
					}
			 }
		}
		
		
		// Field keys come out in HashMap order, which is not tied to binding order.
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String expr = iterator.next().toString();
			jsonAggs.put(expr, makeJsonAggregations(map.get(expr)));
		}
		return jsonAggs;		
			
	}
	
	/**
	 * hasBoundData is true only when the handle has a data set and at least one column binding; a
	 * data set with no bindings reports false.
	 */
	public JSONObject getBase()
	throws IVExecutionException, JSONException
	{
		
		JSONObject jsonBase = new JSONObject();
		
		boolean isSharedBinding = ivFlashObject.isSharedBinding();
		boolean hasBoundData = false;
		boolean isAllowExport = ivFlashObject.isAllowExport();
		
		// bound data requires a data set and at least one column binding
		
		if (ivFlashObject.getFlashObjectHandle().getDataSet() != null) {
			List<IIVColumnBinding> jsonBindings = ivFlashObject
					.getColumnBindings();
			if (jsonBindings != null && !jsonBindings.isEmpty()) {
				hasBoundData = true;
			}
		}
		jsonBase.put("hasBoundData", hasBoundData);
		jsonBase.put("isSharedBinding", isSharedBinding);
		jsonBase.put("isAllowExport", isAllowExport);	
		jsonBase.put("flashComponentType", ivFlashObject.getFlashComponentType());
		return jsonBase;
	}

	
	public Set<String> getBasicMetadataTypes()
	{
		return BASIC_METADATA_TYPES;
	}
	
	public JSONObject getBindings()
	throws JSONException,IVExecutionException
	{
		return super.getBindings();
	}
	
	protected List<IIVColumnBinding> getColumnBindings()
	{
		return ivFlashObject.getColumnBindings();
	}
	
	/**
	 * Complement of getAggregations: bindings with no aggregation function become column
	 * definitions keyed 0, 1, 2… in the order met, while index keeps the position in the full
	 * list. With bindings Country, Sales (SUM) and Year, the keys are 0 (index 0) and 1 (index 2),
	 * and size is 2.
	 */
	public JSONObject getColumnDefinitions()
	throws JSONException
	{
		
		JSONObject jsonColumnDefs = new JSONObject();
		int count = 0;
		List<IIVColumnBinding> jsonBindings = ivFlashObject.getColumnBindings();
		
		if (jsonBindings != null) {
			for (int i = 0; i < jsonBindings.size(); i++) {
				JSONObject jsonColumnDef = new JSONObject();
				 IIVColumnBinding binding = jsonBindings.get(i);
				 
				 String aggFunc = getAggregationFunction(binding.getName());				 
				
				 // only non-measure bindings become column definitions
				 if(aggFunc.equals("")) {
					 jsonColumnDef.put("index", i);
					 jsonColumnDef.put("visibility", true);
					 jsonColumnDef.put("bindingName", binding.getName());
					 jsonColumnDef.put("header", binding.getDisplayName());
					 
					 jsonColumnDefs.put(count, jsonColumnDef);
					 count++;
				 }
			}
		}
		
		// size equals the number of numbered entries, so a reader can walk keys 0 to size-1.
		jsonColumnDefs.put("size", count);

		return jsonColumnDefs;
	}
	
	public IIVElement getElement()
	{
		return ivFlashObject;
	}
	protected IIVFilter getElementFilter(String bindingName)
	throws IVExecutionException
	{
		return ivFlashObject.getViewTimeSimpleFilter(bindingName);
	}
	
	protected IIVFilter getElementTopBottomFilter(String bindingName)
	{
		return ivFlashObject.getViewTimeTopBottomFilter(bindingName);
	}
	
	protected List<IIVFilter> getElementFilters()
	{
		return ivFlashObject.getViewTimeFilters();
	}
	
	public JSONObject getFilters()
	throws JSONException,IVExecutionException
	{
		return super.getFilters();
	}
	
	
	/**
	 * Returns the value of the first variable whose name matches. It returns "" when the handle
	 * has no variables property or no name matches, and callers treat "" as not set.
	 */
	private String getFlashVar(String flashVarName) {
		Object obj = (ArrayList<VariableElementHandle>) ivFlashObject
		.getFlashObjectHandle().getProperty(VARIABLES);
		
        if (obj != null) {
                ArrayList<VariableElementHandle> variableList = (ArrayList<VariableElementHandle>) obj;
                for (VariableElementHandle var : variableList) {
                        if (var.getName().equals(flashVarName))
                                return var.getValue();
                }
        }
        return "";

	}

	
	/**
	 * Passes every flash variable through as a format entry, except the data and layout variables
	 * named below, unnamed ones and ones with no value.
	 */
	public JSONObject getFormat()
	throws JSONException, IVExecutionException
	{
		JSONObject jsonFlashFormat = new JSONObject();
		
		// Width and height are written only when the handle defines them, using the dimension's
		// raw value.
		if (ivFlashObject.getFlashObjectHandle().getWidth() != null) {
			jsonFlashFormat.put("width", ivFlashObject.getFlashObjectHandle()
					.getWidth().getValue());
		}
		if (ivFlashObject.getFlashObjectHandle().getHeight() != null) {
			jsonFlashFormat.put("height", ivFlashObject.getFlashObjectHandle()
					.getHeight().getValue());
		}

		List<VariableElementHandle> variable = (List<VariableElementHandle>) ivFlashObject
				.getFlashObjectHandle().getContents(VARIABLES);
		if (variable != null) {
			Iterator<VariableElementHandle> varIterator = variable.iterator();
			while (varIterator.hasNext()) {
				VariableElementHandle vehandle = varIterator.next();
				if (vehandle != null) {
					String key = vehandle.getName();

					// These variables carry data wiring or type settings and are kept out of the
					// format output.
					if (!key.equals(FLASHVARS_DATAURL)
							&& !key.equals(MEASURES)
							&& !key.equals(DIMENSIONS)
							&& !key.equals(COLUMNORDER)
							&& !key.equals(DATAEXTRACTION_FORMATPATTERN)
							&& !key.equals(FLASH_TYPE)) {
						if (!key.equals("") && vehandle.getValue() != null) {
							// Quotes are removed from the value, and keys containing "Color"
							// (case-sensitive) also get a leading "#", so bgColor "\"FF0000\""
							// yields #FF0000.
							String value = vehandle.getValue().replace("\"", "");
							if (key.contains(COLOR)) {
								jsonFlashFormat.put(key, "#" + value);
							} else {
								jsonFlashFormat.put(key, value);
							}

						}
					}

				}
			}
		}
		
		
		return jsonFlashFormat;
	}
	
	
	/**
	 * Dispatches on the exact, case-sensitive type name. ResultSet is answered here though it is
	 * absent from BASIC_METADATA_TYPES, and any other name goes to the superclass.
	 */
	public Object getMetadata(String metaType)
	throws JSONException, IVExecutionException
	{
		if(metaType.equals("Base")){
			return getBase();		
		}
		
		if(metaType.equals("Binding"))
		{
			return getBindings();
		}
		
		
		
		if(metaType.equals("Filter"))
		{
			return getFilters();
		}
		if(metaType.equals("ResultSet"))
		{
			return getResultSets();
		}
		if(metaType.equals("ColumnDef"))
		{
			return getColumnDefinitions();
		}
		if(metaType.equals("Aggregations"))
		{
			return getAggregations();
		}
		if(metaType.equals("Format"))
		{
			return getFormat();
		}
		return super.getMetadata(metaType);
	}
	
	public Object getResultSets()
	throws JSONException, IVExecutionException
	{
		return makeJsonResultSets(ivFlashObject, context);
	}
	protected List<IIVFilter> getSlicer()
	{
		return ivFlashObject.getSlicer();
	}
	
	public IIVDataSet getIVDataSet() throws JSONException,IVExecutionException{
		return ivFlashObject.getDataSet();
	}
}
