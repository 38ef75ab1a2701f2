/*
 * Builds or refreshes a Flex crosstab or Flex table flash object inside a dashboard gadget, driven
 * by the operation's JSON properties. prepareExecution reads the component type and stores the
 * crosstab and cube, or the table's column bindings, in fields; updateElement later reads those
 * fields, so prepareExecution must run first. The inner FormatProperties class turns the JSON into
 * a flat string map limited to a fixed list of property names, and both phases branch on that map.
 * ElementResizeUtil converts layout pixel sizes to points after subtracting a fixed allowance.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.IVUnit;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVApplyFlexComponentBuilderHandler extends IVBaseApplyBuilderActionHandler {

    private final static String VALUE = "value";
    private final static String COLOR = "Color";
    private final static String AUTOSUMMARIZE = "AutoSummarize";
    private final static String FLEXCOMPONENTTYPE = "FlexComponentType";
    private final static String FLEX_CROSSTAB = "Flex Crosstab";
    private final static String FLEX_TABLE = "Flex Table";
    
    /**
     * Key whose mere presence in jsonData forces a dependency update, whatever the data source
     * comparison would say.
     */
    private final static String DATAMARTS = "dataMarts";
    
    /**
     * Reset on each prepareExecution and set only for a Flex Table whose AutoSummarize value
     * equals "true", ignoring case.
     */
    private boolean isSummaryTable = false;
    
    private BoundDataColumn[] tableboundDataColumns;   // Bound Data Columns for Table
    /**
     * Filled only for summary tables; holds the column definitions that carry an aggregate, in
     * request order.
     */
    private List<TableColumnDefinition> aggregateDefinitions;
    /**
     * Filled only for summary tables; holds the bound data columns of the definitions without an
     * aggregate.
     */
    private List<BoundDataColumn> boundDataColumns;
    private TableColumnDefinition[] tableColumnDefinitions;
    /**
     * Crosstab and cube are captured only for a Flex Crosstab; while cube stays null, getCube
     * returns null.
     */
    private Crosstab crosstab = null;
    private Cube cube = null;

    public IVApplyFlexComponentBuilderHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
            GetUpdatedObjectsResponse response ) throws IVExecutionException
    {
        super( context, operation, request, response );
    }

    /**
     * Creates a flash object on the current gadget and passes the whole filtered property map to
     * setSize, not only width and height.
     */
    protected IIVElement createElement() throws IVExecutionException {
    	ivFlashObject = ivDesign.createFlashObject( null, ivGadget );
    	FormatProperties fp = new FormatProperties();
        ivFlashObject.setSize( fp.getPropertiesMap( jsonData ));
    	return ivFlashObject;
    }

    protected String getActionName() {
        return "GetFlexBuilder";    //$NON-NLS-1$
    }
    
    protected IIVElement getCurrentElement() {
        // Caches the flash object on first use by taking the reportlet of the gadget's data view;
        // the cast expects the gadget content to be an IIVDataView.
        if ( ( ivFlashObject == null ) && ( ivGadget != null ) ) {
            ivFlashObject = (IIVFlashObject) ((IIVDataView)ivGadget.getGadgetContent() ).getReportlet();
        }
        return ivFlashObject;
    }
    
    @Override
    // check if update data bindings are needed
    protected boolean isNeedsDependencyUpdate( IIVElement flashObject ) throws IVExecutionException {
    	if (jsonData != null && jsonData.containsKey(DATAMARTS))   {
    		return true;

    	}
    	// With a data set definition the match uses the data source display name and set name;
    	// otherwise it uses the cube stored by prepareExecution, matched by data source name and
    	// cube name.
    	DataSet dataSetDef = operation.getData().getDataSetDef();
    	if (dataSetDef != null) {
    		DataSource dataSource = dataSetDef.getDataSource();
    		return !isSameDataSet((IIVFlashObject)flashObject, dataSource.getDisplayName(), dataSetDef.getName());
    	} else {
    		return !isSameCube( (IIVFlashObject)flashObject, cube.getDataSource().getName(), cube.getName());
    	}
    }
    
    /**
     * This method gets the BoundDataColumn for Table based on the input json.
     */
    public void prepareExecution() throws IVExecutionException
    {
    	super.prepareExecution();
        // Cleared after the base preparation so a summary flag from an earlier request cannot
        // carry over.
        isSummaryTable = false;
        
        FormatProperties fp = new FormatProperties();
        HashMap<String, String> map = fp.getPropertiesMap( jsonData );
        // Without a FlexComponentType entry, or with any other type value, none of the binding
        // fields are assigned here.
        if ( map.containsKey(FLEXCOMPONENTTYPE)) {
        if ( map.get( FLEXCOMPONENTTYPE).equals(FLEX_CROSSTAB)) {
        	crosstab = operation.getData().getCrosstab();
        	cube = operation.getData().getCube();
        } else if ( map.get( FLEXCOMPONENTTYPE).equals(FLEX_TABLE)) {
        
	        if(jsonData!=null){
	            Object obj = jsonData.get(AUTOSUMMARIZE);
	            if (obj != null) { 
		            JSONObject autoSummarize = (JSONObject) obj;
		            if(autoSummarize.get(VALUE)!=null){
		                // Only the text "true" in any letter case turns summarizing on; "TRUE"
		                // does, "yes" or "1" do not.
		                if(autoSummarize.getString(VALUE).equalsIgnoreCase("true")){
		                    isSummaryTable = true;
		                }
		            }
	            }
	        }
	        
	        if(isSummaryTable){
                tableColumnDefinitions = operation.getData().getColumnDefs().getColumnDef(); // Used for summary table
                boundDataColumns = new ArrayList<BoundDataColumn>();
                aggregateDefinitions = new ArrayList<TableColumnDefinition>();
                // Splits the definitions by aggregate, e.g. A(with aggregate), B, C gives
                // aggregateDefinitions [A] and boundDataColumns [B's column, C's column], keeping
                // order.
                for(int i=0;i<tableColumnDefinitions.length;i++){
                    if(tableColumnDefinitions[i].getAggregate()!=null){
                        aggregateDefinitions.add(tableColumnDefinitions[i]);
                    }else{
                        boundDataColumns.add(tableColumnDefinitions[i].getBoundDataColumn());
                    }
                }
	        }else{
	            // Plain tables bind the request's bound column list directly, with no split.
	            tableboundDataColumns = operation.getData().getBoundDataColumnList().getBoundDataColumn();
	        }
        }
        }
    }

	@Override
	protected List<FilterCondition> getSlicerConditions( ConditionLine[] conditionLines, IIVBoundElement boundElement ) throws IVExecutionException{
		// Delegates to the four-argument overload with both flags false.
		return getSlicerConditions(conditionLines, boundElement, false, false);
	}

    /**
     * Runs the base update first, then rebuilds the property map so the branch matches the one
     * taken in prepareExecution.
     */
    protected IIVElement updateElement( IIVElement element ) throws IVExecutionException {
    	super.updateElement( element );
        IIVFlashObject flashObject = (IIVFlashObject)element;
        FormatProperties fp = new FormatProperties();
        HashMap<String, String> map = fp.getPropertiesMap( jsonData );
        if ( map.containsKey(FLEXCOMPONENTTYPE)) {
        	// The gadget is resized only when a component type is present; setSlicer below runs in
        	// every case.
        	resizeGadgetContent();
	        if ( map.get( FLEXCOMPONENTTYPE).equals(FLEX_CROSSTAB)) {
	        	flashObject.buildFlexCrosstab( map, crosstab, getCube());
	        } else if ( map.get( FLEXCOMPONENTTYPE).equals(FLEX_TABLE)) {
	        	IIVDataSet dataSet = getDataSet();
	        	if(isSummaryTable){
                    // The lists are copied into arrays in their existing order; an empty list
                    // yields a zero-length array.
                    BoundDataColumn[] bDataColumns = new BoundDataColumn[boundDataColumns.size()];
                    boundDataColumns.toArray(bDataColumns);
                    TableColumnDefinition[] tableDataColumns = new TableColumnDefinition[aggregateDefinitions.size()];
                    aggregateDefinitions.toArray(tableDataColumns);
                    flashObject.updateDataBindings( bDataColumns, tableDataColumns,dataSet);
                }else{
                    flashObject.updateDataBindings(tableboundDataColumns, dataSet);
                }
	        	// Bindings are set before buildFlexTable so the table is built against the current
	        	// columns.
	        	flashObject.buildFlexTable( map, isSummaryTable);
	        }
        }
        
        setSlicer( flashObject );
        return flashObject;
    }
    
    /**
     * Returns a proxy cube or null; the data source name wins over the data mart whenever it is
     * non-empty.
     */
    protected IIVCube getCube() throws IVExecutionException {
    	if (cube == null)
    		return null;
    	DataSource tempDataSource = cube.getDataSource();
        String ds = null;
        if(jsonData!=null) {
        	ds = createDataMart(tempDataSource, jsonData);
        }
        // E.g. source name "Sales" gives "Sales" even if a data mart was created; an empty name
        // keeps the createDataMart result, which is null when jsonData is null.
        if(!cube.getDataSource().getName().equals("")){
            ds = tempDataSource.getName();
        }
        return ivDesign.getProxyCube( ds, cube.getName() );
    }
    
    /**
     * Prefers the createDataMart result and falls back to the data source display name only when
     * that result is null and the display name is non-empty, the reverse priority of getCube.
     */
    protected IIVDataSet getDataSet() throws IVExecutionException {
        DataSet dataSet = operation.getData().getDataSetDef();
        DataSource tempDataSource = dataSet.getDataSource();
        String ds = createDataMart(tempDataSource, jsonData);
        if (ds == null && !"".equals(dataSet.getDataSource().getDisplayName())) {
            ds = tempDataSource.getDisplayName();
        }
        return ivDesign.getProxyDataSet( ds, dataSet.getName() );
    }
    
    
    /**
     * Takes the size from the "BuilderGadgetOptions" general property, falling back to the
     * "GeneralAttr" parameter when that is missing or a JSON null.
     */
    private void resizeGadgetContent() throws IVExecutionException {
        JSONObject layout = JSONObject.fromObject(DashboardUtil.findParameterValue(getOperationData().getGeneralProps(), "BuilderGadgetOptions"));
        if (layout==null || layout.isNullObject()) {
            layout = DashboardUtil.findParameterValueJSON(getOperationData().getParameterValues(), "GeneralAttr");
        }
        
        String width = JsonUtil.getString(layout, "width");
        String height = JsonUtil.getString(layout, "height");
        // Reads the flash object from the gadget's data view rather than from the cached field.
        IIVFlashObject ivFlashObject = (IIVFlashObject)((IIVDataView)ivGadget.getGadgetContent()).getReportlet();
        // Empty or missing dimensions leave the current width or height untouched; both use an
        // adjust size of 5.
        if (width!=null && width.length()>0) {
            ivFlashObject.setWidth(ElementResizeUtil.getElementWidth(width, 5));
        }
        if (height!=null && height.length()>0){
            ivFlashObject.setHeight(ElementResizeUtil.getElementHeight(height, 5));
        }
    }
    

    

    /**
     * The field initializer runs before the constructor body, so the list exists when initialize
     * fills it.
     */
    class FormatProperties {
        public FormatProperties() {
        	initialize();
        }

        private ArrayList<String> propertiesList = new ArrayList<String>();

        private void initialize() {

        	propertiesList.add("width");
        	propertiesList.add("height");
        	propertiesList.add("HeaderBackgroundColor");
        	propertiesList.add("HeaderFontColor");
        	propertiesList.add("HeaderFontFamily");
        	propertiesList.add("HeaderFontSize");
        	propertiesList.add("HeaderBold");
        	propertiesList.add("HeaderItalic");
        	propertiesList.add("HeaderUnderline");
        	propertiesList.add("HeaderAlignment");
        	propertiesList.add("HeaderWordwrap");
        	propertiesList.add("RowBackgroundColor1");
        	propertiesList.add("RowBackgroundColor2");
        	propertiesList.add("RowFontColor");
        	propertiesList.add("RowFontFamily");
        	propertiesList.add("RowFontSize");
        	propertiesList.add("RowBold");
        	propertiesList.add("RowItalic");
        	propertiesList.add("RowUnderline");
        	propertiesList.add("RowWordwrap");
        	propertiesList.add("Single");
        	propertiesList.add("Visible");
        	propertiesList.add("DropShadow");
        	propertiesList.add("HGL");
        	propertiesList.add("VGL");
        	propertiesList.add("Tooltip");
        	propertiesList.add("BorderColor");
        	propertiesList.add("HGLBorderColor");
        	propertiesList.add("VGLBorderColor");
        	propertiesList.add(AUTOSUMMARIZE);
        	propertiesList.add("GeneralPropFontColor");
        	propertiesList.add("GeneralPropFontFamily");
        	propertiesList.add("GeneralPropFontSize");
        	propertiesList.add("GeneralPropAlignment");
        	propertiesList.add("GeneralPropBold");
        	propertiesList.add("GeneralPropItalic");
        	propertiesList.add("GeneralPropUnderline");
        	propertiesList.add(FLEXCOMPONENTTYPE);
        }

        /**
         * Keeps only listed keys, each of which must map to a JSON object with a "value" entry; a
         * null jsonData gives an empty map, so callers skip all component-specific work.
         */
        public HashMap<String, String> getPropertiesMap( JSONObject jsonData)
        {

            HashMap<String, String> propertiesMap = new HashMap<String, String>();
            // Get the formatting properties from input data and add to the map.
            if (jsonData != null) {
                Iterator<String> it = jsonData.names().iterator();
	            
	            while (it.hasNext()) {
	            	String key = it.next();
	            
	            	if (key != null && propertiesList.contains(key)) {
	            		JSONObject obj = jsonData.getJSONObject(key);
	            		// Keys containing "Color" (case-sensitive) lose every '#', e.g.
	            		// {"HeaderFontColor":{"value":"#FF0000"}} stores "FF0000".
	            		if (key.contains(COLOR)) {
	            			String hexColor = obj.getString(VALUE);
	                		hexColor = hexColor.replace( "#", "" );
	                		propertiesMap.put(key, hexColor);
	            		} else {
	            			propertiesMap.put(key, obj.getString(VALUE));
	            		}
	            	}
	            }
            }
            return propertiesMap;
        }
    }
    
    private static class ElementResizeUtil{
        private static final float experienceHeightAdjust = 7.0f;
        private static final float experienceWidthAdjust = 5.0f;

        private static final int margin_top = 5;
        private static final int margin_bottom = 25;
        private static final int margin_left = 5;
        private static final int margin_right = 5;

        /**
         * Subtracts 35 plus adjustSize, i.e. 40 for adjust 5, before converting px to pt; e.g.
         * "300" becomes 260 px, and anything under 40 becomes 0.
         */
        private static String getElementHeight(String height, int adjustSize){

            double elementHeightValue = IVUnit.getNumberFromValue(height);
            float actualElementSize = 35.0f + adjustSize;

            if(elementHeightValue<actualElementSize){
                elementHeightValue = 0f;
            }else{
                elementHeightValue = (elementHeightValue - actualElementSize);
            }

            return IVUnit.convertFromRelativeUnit(elementHeightValue, "px", "pt").toString();

        }

        /**
         * Subtracts 17 plus adjustSize, i.e. 22 for adjust 5, before converting px to pt; e.g.
         * "200" becomes 178 px, and anything under 22 becomes 0.
         */
        private static String getElementWidth(String width, int adjustSize){
            double elementWidthValue = IVUnit.getNumberFromValue(width);
            float actualElementSize = 17.0f + adjustSize;
            if(elementWidthValue<actualElementSize){
                elementWidthValue = 0f;
            }else{
                elementWidthValue = (elementWidthValue - actualElementSize);
            }
            return IVUnit.convertFromRelativeUnit(elementWidthValue, "px", "pt").toString();

        }

    }

}
