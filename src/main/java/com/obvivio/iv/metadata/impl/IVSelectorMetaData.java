/*
 * Builds JSON metadata that describes one dashboard selector control: its type, values, bindings,
 * kind of data source, display format and filters. getMetadata maps a type string to
 * getSelectorBase, getSelectorFormat or getFilters, and passes any other type to the superclass.
 * getSelectorBase finds the data source by testing the dataset, cube, data mart parameter, report
 * parameter and version flags in that order, and writes a different set of keys for each. For
 * cube-based selectors, slicer filters are split by one test: if a filter's expression names a
 * measure of the cube, getFilters reports it under measureFilters; otherwise getSlicer returns it.
 * Value arrays are built from the selector's locale-neutral values and formatted with the display
 * format's pattern and locale, with the context locale as the fallback.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVSelectorMetaData;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.dashboard.IVCalendarDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVCheckBoxDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVDropdownDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVDropdownGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVListDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVListGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVRadioDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVSliderDataSelector;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.schemas.Format;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

public class IVSelectorMetaData
        extends IVElementMetadata
        implements IIVSelectorMetaData
{

    /**
     * The selector that every method reads from; it is set once in the constructor and not
     * replaced.
     */
    private IIVSelector ivSelector = null;
    /**
     * Filled once by the static block at the end of the class and wrapped as unmodifiable, so
     * every instance shares one read-only set of five names.
     */
    protected static Set<String> BASIC_METADATA_TYPES = null;

    public IVSelectorMetaData( IIVSelector component, IIVContext context )
    {
        // The context goes to the superclass; the locale lookups below read the inherited context
        // field.
        super( context );
        this.ivSelector = component;
    }

    @Override
    protected List<IIVColumnBinding> getColumnBindings( )
    {
        return ivSelector.getColumnBindings( );
    }

    @Override
    protected JSONObject getFilters( )
            throws JSONException, IVExecutionException
    {
        // Keeps whatever the superclass built and adds measureFilters only for cube-based
        // selectors, so dataset-based selectors get the superclass result unchanged.
        JSONObject filters = super.getFilters( );
        if ( ivSelector.isCubeBased( ) )
        {
            filters.put( "measureFilters", getMeasureFilters( ) );
        }
        return filters;
    }

    @Override
    public IIVElement getElement( )
    {
        return ivSelector;
    }

    @Override
    public String getIid( )
    {
        return ivSelector.getIid( );
    }

    @Override
    public IIVCube getIVCube( ) throws JSONException, IVExecutionException
    {
        return ivSelector.getCube( );
    }

    @Override
    protected List<IIVFilter> getElementFilters( )
    {
        // Returns a new empty list on each call, so the superclass finds no element-level filters;
        // the selector's own filters reach it through getSlicer and getMeasureFilters instead.
        return new ArrayList<IIVFilter>( );
    }

    @Override
    public IIVDataSet getIVDataSet( ) throws JSONException, IVExecutionException
    {
        return ivSelector.getDataSet( );
    }

    /**
     * Covers the measure half of the slicer split: a filter is kept here only when its expression
     * resolves to a measure of the cube, and getSlicer applies the opposite test to the same list,
     * so each slicer filter lands on exactly one side.
     */
    private JSONArray getMeasureFilters( ) throws JSONException,
        IVExecutionException
    {
        // getFilters already checks this flag, so for its call the null return is never stored.
        if ( !ivSelector.isCubeBased( ) )
        {
            return null;
        }
        IIVCube cube = getIVCube( );
        JSONArray simpleFiltersArray = new JSONArray( );

        //Add slicer filters for measures
        List<IIVFilter> slicer = ivSelector.getSlicer( );

        if ( slicer != null )
        {
            for ( IIVFilter filter : slicer )
            {
                // The measure name comes from the filter expression, and the cube handle looks it
                // up; a name that is not a measure returns no handle.
                String measureName = JSExpressionUtil.expression2MeasureName( filter.getExpression( ) );
                MeasureHandle measureHandle = cube.getCubeHandle( )
                        .getMeasure( measureName );
                if ( measureHandle == null )
                {
                    // Dimension filters are skipped here; getSlicer collects them.
                    continue;
                }

                // The measure's own data type drives the filter JSON, and the context locale is
                // used for any value formatting inside it.
                JSONObject simpleFilterObj = makeJsonSimpleFilter( measureHandle.getDataType( ),
                        filter,
                        context.getLocale( ) );
                // bindingName carries the measure name so each filter entry can be matched back to
                // its measure.
                simpleFilterObj.put( "bindingName", measureName );
                simpleFiltersArray.add( simpleFilterObj );
            }
        }
        return simpleFiltersArray;
    }

    @Override
    public Object getMetadata( String type )
            throws JSONException, IVExecutionException
    {
        // Matching is exact and case-sensitive, and a null type throws NullPointerException before
        // the superclass is reached.
        if ( type.equals( "Base" ) )
        {
            return getSelectorBase( );
        }
        else if ( type.equals( "Format" ) )
        {
            return getSelectorFormat( );
        }
        else if ( type.equals( "Filter" ) )
        {
            return getFilters( );
        }
        // Covers the other names in BASIC_METADATA_TYPES, such as "DataSet" and "Cube", and any
        // type not listed there.
        return super .getMetadata( type );
    }

    @Override
    public Set<String> getBasicMetadataTypes( )
    {
        // Returns the shared unmodifiable set itself, so callers cannot change it.
        return BASIC_METADATA_TYPES;
    }

    /**
     * Assembles the main description in a fixed order: type, value arrays, selected values, data
     * mart, then the source-specific keys, then the display format. Later puts with the same key
     * overwrite earlier ones; for example, the dataType written in the noBinding case is replaced
     * when a source branch also writes dataType.
     */
    @Override
    public Object getSelectorBase( ) throws JSONException,
        IVExecutionException
    {
        IIVSelector selector = ivSelector;

        JSONObject json = new JSONObject( );
        json.put( "type", selector.getSelectorType( ) );

        String dataObject = selector.getDataObject( );
        JSONArray arrV = null;
        JSONArray arrFV = null;

        // locale-neutral values
        String[] values = selector.getLocaleNeutralValues();
        // Calendar and dropdown selectors get format-aware entries from makeJSONValues; other
        // selectors get the raw strings. A null or empty result leaves out the key.
        arrV = makeJSONMetadataValues(values);
        if (arrV != null && !arrV.isEmpty()) {
            json.put("localeNeutralValues", arrV);
        }

        // formatted Values
        arrFV = makeJSONFormattedValues(values);
        if (arrFV != null && !arrFV.isEmpty()) {
            json.put( "formattedValues", arrFV );
        }

        // result values(selected values)
        JSONArray arrSv = null;
        // A group selector returns one list of selected values per column, so it uses the
        // list-array overload; every other selector gives a flat string array.
        if ( selector instanceof IVGroupDataSelector )
        {
            IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
            arrSv = makeJSONMetadataValues( groupSelector.getSelectedValues( context.getLocale( ) ) );
        }
        else
        {
            arrSv = makeJSONMetadataValues( selector.getValues( context.getLocale( ) ) );
        }

        if ( arrSv != null && !arrSv.isEmpty( ) )
        {
            // Pairs by position with the formatted values. For example, selected ["1","2"] with
            // formatted ["$1.00"] becomes [{value:"1",display:"$1.00"},"2"].
            arrSv = makeJSONSelectedValues( arrSv, arrFV );
            json.put( "selectedValues", arrSv );
        }

        if ( dataObject != null )
        {
            json.put( "dataObject", dataObject );
        }

        // <---- start to determine data mart or dataset/cube

        IIVDataMart dataMart = selector.getDataMart( );

        boolean isDataSetBased = selector.isDataSetBased( );
        boolean isCubeBased = selector.isCubeBased( );
        boolean isDataMartParamBased = selector.isDataMartParameterBased( );
        boolean isReportParamBased = selector.isReportParameterBased( );
        boolean isVersionBased = selector.isDataMartVersionBased( );

        // noBinding is set only when none of the six sources is present; the data type then comes
        // straight from the selector.
        if ( dataMart == null && !isDataSetBased && !isCubeBased
                && !isDataMartParamBased && !isReportParamBased
                && !isVersionBased )
        {
            json.put( "noBinding", Boolean.TRUE );
            json.put( "dataType", selector.getDataType( ) );
        }
        else
        {
            // Whenever a data mart exists its JSON is added, whichever source branch runs below.
            if ( dataMart != null )
            {
                IVDataMartMetadata dmMetaData = new IVDataMartMetadata( dataMart,
                        context );
                JSON dataMartJSON = dmMetaData.getDataMart( );
                if ( dataMartJSON != null )
                {
                    json.put( "dataMart", dataMartJSON );
                }
            }
        }

        // Only the first true flag in this chain is used, so a selector flagged as both dataset
        // and cube is described as a dataset.
        if ( isDataSetBased )
        {
            json.put( "dataObjectType", "dataset" );
            if ( selector instanceof IVGroupDataSelector )
            {
                json.put( "isGroupSelector", "true" );
            }
            //
            // data set selector
            //
            String[][] arrBinding = selector.getBindings( );
            // Each binding row is read by position: [0] binding name, [1] display column, [2] sort
            // direction, [3] data type, [7] display column name. An optional key is written only
            // when the row is long enough to hold it.
            JSONArray bindingsJSONArray = new JSONArray( );
            for ( int i = 0; i < arrBinding.length; i++ )
            {
                JSONObject bindingJSONObject = new JSONObject( );
                bindingJSONObject.put( "binding", arrBinding[i][0] );
                bindingJSONObject.put( "displayColumn", arrBinding[i][1] );
                if ( arrBinding[i].length > 2 )
                {
                    bindingJSONObject.put( "sortDirection", arrBinding[i][2] );
                }

                if ( arrBinding[i].length > 3 )
                {
                    bindingJSONObject.put( "dataType", arrBinding[i][3] );
                }

                // For group selectors, the binding's column setting gives the dataFormat value,
                // and the type comes from index 4 without a length check, so these rows must have
                // at least five entries.
                if ( selector instanceof IVGroupDataSelector )
                {
                    IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
                    JSONObject formatJson = new JSONObject( );
                    formatJson.put( "value",
                            makeJsonDataFormat( groupSelector.getFormat( groupSelector.getColumnSetting( arrBinding[i][0] ),
                                    ULocale.forLocale( context.getLocale( ) ) ) ) );
                    formatJson.put( "type", arrBinding[i][4] );
                    bindingJSONObject.put( "dataFormat", formatJson );
                }

                if ( arrBinding[i].length > 7 )
                {
                    bindingJSONObject.put( "displayColumnName",
                            arrBinding[i][7] );
                }

                bindingsJSONArray.add( bindingJSONObject );
            }
            json.put( "bindings", bindingsJSONArray );

            // sort direction
            String sortDirection = selector.getSortDirection( );
            if ( sortDirection != null )
            {
                json.put( "sortDirection", sortDirection );
            }

            // The top-level dataType is the selector's display data type; each binding keeps its
            // own type at index 3.
            json.put( "dataType", selector.getDisplayDataType( ) );
            json.put( "operator", selector.getOperator( ) );
        }
        else if ( isCubeBased )
        {
            json.put( "dataObjectType", "cube" );
            if ( selector instanceof IVGroupDataSelector )
            {
                json.put( "isGroupSelector", "true" );
            }
            //
            // cube selector
            //
            String[][] arrBinding = selector.getBindings( );
            JSONArray bindingsJSONArray = new JSONArray( );
            // Cube rows skip index 1 and add [4] as pattern and [5] as category; the other
            // positions mean the same as in dataset rows.
            for ( int i = 0; i < arrBinding.length; i++ )
            {
                JSONObject bindingJSONObject = new JSONObject( );
                bindingJSONObject.put( "binding", arrBinding[i][0] );

                if ( arrBinding[i].length > 2 )
                {
                    bindingJSONObject.put( "sortDirection", arrBinding[i][2] );
                }

                if ( arrBinding[i].length > 3 )
                {
                    bindingJSONObject.put( "dataType", arrBinding[i][3] );
                }

                if ( arrBinding[i].length > 4 )
                {
                    bindingJSONObject.put( "pattern", arrBinding[i][4] );
                }

                if ( arrBinding[i].length > 5 )
                {
                    bindingJSONObject.put( "category", arrBinding[i][5] );
                }

                if ( arrBinding[i].length > 7 )
                {
                    bindingJSONObject.put( "displayColumnName",
                            arrBinding[i][7] );
                }

                if ( selector instanceof IVGroupDataSelector )
                {
                    IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
                    JSONObject formatJson = new JSONObject( );
                    formatJson.put( "value",
                            makeJsonDataFormat( groupSelector.getFormat( groupSelector.getColumnSetting( arrBinding[i][0] ),
                                    ULocale.forLocale( context.getLocale( ) ) ) ) );
                    // For group selectors, index 4 also becomes the format type, so the same entry
                    // appears as both pattern and dataFormat.type.
                    formatJson.put( "type", arrBinding[i][4] );
                    bindingJSONObject.put( "dataFormat", formatJson );
                }

                bindingsJSONArray.add( bindingJSONObject );
            }
            json.put( "bindings", bindingsJSONArray );

            // sort direction
            String sortDirection = selector.getSortDirection( );
            if ( sortDirection != null )
            {
                json.put( "sortDirection", sortDirection );
            }

            json.put( "dataType", selector.getDisplayDataType( ) );
            json.put( "operator", selector.getOperator( ) );
        }
        else if ( isDataMartParamBased )
        {
            json.put( "dataObjectType", "parameter" );
            // The parameter and its data mart are used without null checks, so a selector flagged
            // as data mart parameter based must supply both.
            IIVDataMartParameter dmParam = selector.getDataMartParameter( );
            IIVDataMart dataMart2 = dmParam.getDataMart( );

            String dataMartFileName = dataMart2.getFileName( );
            if ( dataMartFileName != null )
            {
                // Normalizes the file name to a rooted .datadesign path. For example, "sales/q1"
                // becomes "/sales/q1.datadesign", and "/x.datadesign" is left as it is.
                if ( !dataMartFileName.startsWith( "/" ) )
                {
                    dataMartFileName = "/" + dataMartFileName;
                }
                if ( !dataMartFileName.endsWith( ".datadesign" ) )
                {
                    dataMartFileName = dataMartFileName + ".datadesign";
                }
            }

            json.put( "parameterName", dmParam.getName( ) );
            // For parameter sources, the binding key repeats the parameter name.
            json.put( "binding", dmParam.getName( ) );

            if ( dmParam.getCascadingGroupName( ) != null )
            {
                json.put( "cascadingGroupName", dmParam.getCascadingGroupName( ) );
            }

            json.put( "datamartName", dataMart2.getDataSourceName( ) );
            json.put( "dashboardFile", dataMartFileName );
            json.put( "dataType", dmParam.getDataType( ) );
            json.put( "controlType", dmParam.getControlType( ) );
        }
        else if ( isReportParamBased )
        {
            json.put( "dataObjectType", "parameter" );
            String paramName = selector.getParameterName( );
            // When there is no parameter name, only dataObjectType is written for this source.
            if ( paramName != null )
            {
                String grpName = null;
                // A name like "grp/region" splits into group "grp" and parameter "region". With
                // more than one slash only the first two parts are used, so "a/b/c" gives group
                // "a" and parameter "b". A name without a slash has no group.
                String[] parts = paramName.split( "/" );
                if ( parts.length > 1 )
                {
                    grpName = parts[0];
                    paramName = parts[1];
                }
                json.put( "dashboardFile",
                        selector.getReportParameterFileName( ) );

                json.put( "parameterName", paramName );
                json.put( "binding", paramName );

                if ( grpName != null )
                {
                    json.put( "cascadingGroupName", grpName );
                }

                json.put( "dataType", selector.getDisplayDataType( ) );
                json.put( "controlType", selector.getControlType( ) );
            }
        }
        else if ( isVersionBased )
        {
            IIVDataMart versionDataMart = selector.getDataMart( );
            // ".data" is appended without checking the name, unlike the .datadesign handling
            // above.
            json.put( "dataMartFileName",
                    versionDataMart.getFileName( ) + ".data" );
            json.put( "dataObjectType", "version" );
        }

        // data format
        Format f = selector.getDisplayFormat( );
        if ( f != null )
        {
            // Kept only when the display format gives a non-null JSON object. Group selectors also
            // carry a dataFormat on each binding.
            JSONObject formatJson = makeJsonDataTypeFormat( selector.getDisplayDataType( ),
                    f );

            if ( formatJson != null )
            {
                json.put( "dataFormat", formatJson );
            }
        }

        return json;

    }

    @Override
    public Object getSelectorFormat( ) throws JSONException
    {
        return getSelectorFormat( ivSelector );
    }

    /*
     * get format of a selector
     */
    protected JSONObject getSelectorFormat( IIVSelector selector )
    {
        JSONObject json = new JSONObject( );
        Map<?, ?> map = null;

        if ( selector instanceof IVSliderDataSelector )
        {
            map = getSliderFormat( (IVSliderDataSelector) selector );
        }
        else if ( selector instanceof IVRadioDataSelector )
        {
            map = getRadioFormat( (IVRadioDataSelector) selector );
        }
        else if ( selector instanceof IVListDataSelector )
        {
            map = getListFormat( (IVListDataSelector) selector );
        }
        else if ( selector instanceof IVListGroupDataSelector )
        {
            map = getListGroupFormat( (IVListGroupDataSelector) selector );
        }
        else if ( selector instanceof IVDropdownDataSelector )
        {
            map = getDropdownFormat( (IVDropdownDataSelector) selector );
        }
        else if ( selector instanceof IVDropdownGroupDataSelector )
        {
            map = getDropdownGroupFormat( (IVDropdownGroupDataSelector) selector );
        }
        else if ( selector instanceof IVCheckBoxDataSelector )
        {
            map = getCheckboxFormat( (IVCheckBoxDataSelector) selector );
        }
        else if ( selector instanceof IVCalendarDataSelector )
        {
            map = getCalendarFormat( (IVCalendarDataSelector) selector );
        }

        if ( map != null )
        {
            // All map entries are copied into the JSON object, including entries whose value is
            // null, as some builders always write.
            json.putAll( map );
        }

        return json;
    }

    @Override
    protected List<IIVFilter> getSlicer( ) throws JSONException,
        IVExecutionException
    {
        // Cube-based selectors start with a new list that only gets filters naming no measure; any
        // other selector gets its slicer list back unchanged, which may be null.
        List<IIVFilter> slicerFilters = ( ivSelector.isCubeBased( ) ? new ArrayList<IIVFilter>( )
                : ivSelector.getSlicer( ) );
        if ( ivSelector.isCubeBased( ) )
        {
            IIVCube cube = getIVCube( );
            //Add slicer filters for dimensions
            List<IIVFilter> slicer = ivSelector.getSlicer( );
            if ( slicer != null )
            {
                for ( IIVFilter filter : slicer )
                {
                    String measureName = JSExpressionUtil.expression2MeasureName( filter.getExpression( ) );
                    MeasureHandle measureHandle = cube.getCubeHandle( )
                            .getMeasure( measureName );
                    // This is the reverse of the test in getMeasureFilters, so only dimension
                    // filters are kept.
                    if ( measureHandle == null )
                    {
                        slicerFilters.add( filter );
                    }
                }
            }
        }
        return slicerFilters;
    }

    /**
     * Writes all four keys on every call, even when the default value or dates are null.
     */
    protected Map<String, Object> getCalendarFormat( IVCalendarDataSelector calendarSelector )
    {
        Map<String, Object> format = new HashMap<String, Object>( );
        String defaultValue = calendarSelector.getDefaultValue( );
        format.put( "defaultValue", defaultValue );
        String startDate = calendarSelector.getStartDate( );
        format.put( "startDate", startDate );
        String endDate = calendarSelector.getEndDate( );
        format.put( "endDate", endDate );
        format.put( "autoRange", calendarSelector.isAutoRange( ) );
        return format;
    }

    /**
     * Uses the same keys as the radio builder; orientation is left out when it is null, and the
     * other keys are always written.
     */
    protected Map<String, Object> getCheckboxFormat( IVCheckBoxDataSelector checkboxSelector )
    {
        Map<String, Object> format = new HashMap<String, Object>( );
        String ori = checkboxSelector.getOrientation( );
        if ( ori != null )
        {
            format.put( "orientation", ori );
        }
        // itemCnt and limit hold the auto-adjust count and the list limit, under shorter key names
        // than the dropdown and list builders use.
        format.put( "autoAdjust", checkboxSelector.autoAdjust( ) );
        format.put( "itemCnt", checkboxSelector.getAutoAdjustNumber( ) );
        format.put( "limit", checkboxSelector.getListLimit( ) );
        return format;
    }

    /**
     * The dropdown builder names its limit listLimit, unlike checkbox and radio, and always writes
     * defaultValue, even when it is null.
     */
    protected Map<String, Object> getDropdownFormat( IVDropdownDataSelector dropdownSelector )
    {
        Map<String, Object> format = new HashMap<String, Object>( );
        format.put( "listLimit", dropdownSelector.getListLimit( ) );
        format.put( "autoTyping", dropdownSelector.isAutoTyping( ) );
        format.put( "autoSuggest", dropdownSelector.autoSuggest( ) );
        format.put( "defaultValue", dropdownSelector.getDefaultValue( ) );
        return format;
    }

    protected Map<String, Object> getDropdownGroupFormat( IVDropdownGroupDataSelector dropdownGroupSelector )
    {
        Map<String, Object> format = new HashMap<String, Object>( );
        format.put( "listLimit", dropdownGroupSelector.getListLimit( ) );
        format.put( "orientation", dropdownGroupSelector.getOrientation( ) );
        return format;
    }

    /**
     * defaultValue is written only when it is non-null; listLimit, allowMulti and enableSearch are
     * always written.
     */
    protected Map<String, Object> getListFormat( IVListDataSelector listSelector )
    {
        Map<String, Object> format = new HashMap<String, Object>( );
        String defaultValue = listSelector.getDefaultValue( );
        if ( defaultValue != null )
        {
            format.put( "defaultValue", defaultValue );
        }
        format.put( "listLimit", listSelector.getListLimit( ) );
        format.put( "allowMulti", listSelector.allowMultiValue( ) );
        format.put( "enableSearch", listSelector.isSearchEnabled( ) );
        return format;
    }

    /**
     * The group variant has no default value but adds orientation, which is always written.
     */
    protected Map<String, Object> getListGroupFormat( IVListGroupDataSelector listGroupSelector )
    {
        Map<String, Object> format = new HashMap<String, Object>( );
        format.put( "listLimit", listGroupSelector.getListLimit( ) );
        format.put( "allowMulti", listGroupSelector.allowMultiValue( ) );
        format.put( "orientation", listGroupSelector.getOrientation( ) );
        format.put( "enableSearch", listGroupSelector.isSearchEnabled( ) );
        return format;
    }

    protected Map<String, Object> getRadioFormat( IVRadioDataSelector radioSelector )
    {
        Map<String, Object> format = new HashMap<String, Object>( );
        String ori = radioSelector.getOrientation( );
        if ( ori != null )
        {
            format.put( "orientation", ori );
        }
        format.put( "autoAdjust", radioSelector.autoAdjust( ) );
        format.put( "itemCnt", radioSelector.getAutoAdjustNumber( ) );
        format.put( "limit", radioSelector.getListLimit( ) );
        return format;
    }

    /**
     * Optional string settings are left out when null, while the boolean and numeric settings are
     * always written. The slider's autoAdjust flag is sent as autoTick.
     */
    protected Map<String, Object> getSliderFormat( IVSliderDataSelector sliderSelector )
    {
        Map<String, Object> format = new HashMap<String, Object>( );
        format.put( "title", sliderSelector.getTitle( ) );

        String ori = sliderSelector.getOrientation( );
        if ( ori != null )
        {
            format.put( "orientation", ori );
        }

        String thumbOption = sliderSelector.getThumbOption( );
        if ( thumbOption != null )
        {
            format.put( "thumbOption", thumbOption );
        }

        String defaultValue1 = sliderSelector.getDefaultValue1( );
        if ( defaultValue1 != null )
        {
            format.put( "defaultValue1", defaultValue1 );
        }

        String defaultValue2 = sliderSelector.getDefaultValue2( );
        if ( defaultValue2 != null )
        {
            format.put( "defaultValue2", defaultValue2 );
        }

        format.put( "autoRange", sliderSelector.isAutoRange( ) );
        format.put( "autoTick", sliderSelector.autoAdjust( ) );
        format.put( "showTicks", sliderSelector.isShowTickMarks( ) );
        format.put( "minValue", sliderSelector.getMinValue( ) );
        format.put( "maxValue", sliderSelector.getMaxValue( ) );
        format.put( "interval", sliderSelector.getTickInterval( ) );
        return format;

    }

    /**
     * A null input gives null, so the caller leaves out the key. Calendar and dropdown selectors
     * go through makeJSONValues, which yields objects or display strings; other selectors copy the
     * strings as they are.
     */
    private JSONArray makeJSONMetadataValues( String[] values )
            throws IVExecutionException
    {
        JSONArray arrV = null;
        if ( values != null )
        {
            if ( ivSelector instanceof IVCalendarDataSelector
                    || ivSelector instanceof IVDropdownDataSelector )
            {
                arrV = makeJSONValues( values );
            }
            else
            {
                arrV = new JSONArray( );
                for ( String item : values )
                {
                    arrV.add( item );
                }
            }
        }

        return arrV;
    }

    /**
     * One inner array per column. A null column becomes an empty inner array, so every column
     * keeps its position in the outer array.
     */
    private JSONArray makeJSONMetadataValues( List<String>[] values )
    {
        JSONArray arrV = null;
        if ( values != null )
        {
            arrV = new JSONArray( );
            for ( int i = 0; i < values.length; i++ )
            {
                JSONArray arrC = new JSONArray( );
                if ( values[i] != null )
                {
                    for ( String item : values[i] )
                    {
                        arrC.add( item );
                    }
                }
                arrV.add( arrC );
            }
        }

        return arrV;
    }

    /**
     * Creates selected values, paired with their formatted values where available
     * @param arrSv JSONArray of selected value
     * @param arrFV JSONArray of Formatted values
     * @return JSONArray of Selected value
     */
    private JSONArray makeJSONSelectedValues( JSONArray arrSv,
            JSONArray arrFV )
    {
        // Returns null only when arrSv is null; otherwise the output has one entry for each
        // selected value.
        JSONArray rtnarrSv = null;
        if ( arrSv != null )
        {
            rtnarrSv = new JSONArray( );
            for ( int i = 0; i < arrSv.size( ); i++ )
            {
                Object value = arrSv.get( i );
                // Pairs only while a formatted value exists at the same index; later selected
                // values stay plain. The positions match only when makeJSONFormattedValues dropped
                // no value.
                if ( arrFV != null && arrFV.size( ) > i )
                {
                    value =
                            new JSONObject( )
                                    .element( "value", value )
                                    .element( "display",
                                            arrFV.getString( i ) );
                }
                rtnarrSv.add( value );
            }
        }
        return rtnarrSv;
    }

    /*
     * make a json array of format values
     */
    public JSONArray makeJSONValues( String[] values )
            throws IVExecutionException
    {
        JSONArray jArray = new JSONArray( );
        if ( values != null )
        {
            FormatValue format = FormatConverter.to( ivSelector.getDisplayFormat( ) );
            String pattern = format == null ? null : format.getPattern( );
            ULocale locale = format == null ? null : format.getLocale( );
            Locale l = locale == null ? null : locale.toLocale( );
            //set default locale
            l = l == null ? context.getLocale( ) : l;
            for ( String element : values )
            {
                Object obj = element;
                // A calendar entry becomes an object with the raw value and its formatted date;
                // displayValue is null when there is no display format.
                if ( ivSelector instanceof IVCalendarDataSelector )
                {
                    JSONObject jobj = new JSONObject( );
                    String dVal = format == null ? null
                            : IVDataTypeUtil.getFormattedDate( element,
                                    pattern,
                                    l );
                    jobj.put( "value", element );
                    jobj.put( "displayValue", dVal );
                    obj = jobj;
                }
                else if ( ivSelector instanceof IVDropdownDataSelector
                        || ivSelector instanceof IVSliderDataSelector )
                {
                    // Dropdown and slider entries are formatted by their display data type; when
                    // the type is not number, date or text, the raw string is kept.
                    String dataType = ivSelector.getDisplayDataType( );
                    if ( IVDataTypeUtil.isNumberType( dataType ) )
                    {
                        obj = IVDataTypeUtil.getFormattedNumber( element,
                                pattern,
                                l );
                    }
                    else if ( IVDataTypeUtil.isDateType( dataType ) )
                    {
                        obj = IVDataTypeUtil.getFormattedDate( element,
                                pattern,
                                l );
                    }
                    else if ( IVDataTypeUtil.isTextType( dataType ) )
                    {
                        obj = IVDataTypeUtil.getFormattedText( element,
                                pattern,
                                l );
                    }

                    // A null result is replaced by the localized null-value text, and an empty
                    // string by the empty-value text. For example, an empty text value is shown as
                    // the data.emptyValue resource.
                    if ( obj == null )
                    {
                        obj = IVResources.getString( "com.obvivio.iv.resource.Control",
                                "data.nullValue" );
                    }
                    else if ( ( (String) obj ).length( ) <= 0 )
                    {
                        obj = IVResources.getString( "com.obvivio.iv.resource.Control",
                                "data.emptyValue" );
                    }
                }
                // Every entry from this loop is passed to JsonUtil.add, so the output follows the
                // input order.
                JsonUtil.add( jArray, obj );
            }
        }
        return jArray;
    }

    /*
     * make a json array of formatted values
     */
    public JSONArray makeJSONFormattedValues( String[] values )
            throws IVExecutionException
    {
        // Stays null unless there is at least one value and the display format has a pattern.
        JSONArray jArray = null;

        if ( values != null && values.length > 0 )
        {
            FormatValue format = FormatConverter.to( ivSelector.getDisplayFormat( ) );
            String pattern = format == null ? null : format.getPattern( );

            if ( pattern != null )
            {
                ULocale locale = format == null ? null : format.getLocale( );
                Locale l = locale == null ? null : locale.toLocale( );
                //set default locale
                l = l == null ? context.getLocale( ) : l;
                jArray = new JSONArray( );
                for ( String element : values )
                {
                    // Formatting depends on the display data type as well as the pattern and
                    // locale.
                    String value = IVDataTypeUtil.getFormattedValue( element,
                            ivSelector.getDisplayDataType( ),
                            pattern,
                            l );
                    // Values that cannot be formatted are dropped, which moves later entries back
                    // one place. For example, ["a","b","c"] where "b" formats to null gives two
                    // entries, and the second belongs to "c".
                    if ( value != null )
                    {
                        jArray.add( value );
                    }
                }
            }
        }

        // An empty result is returned as null, so callers test one case only.
        if ( jArray == null || jArray.isEmpty( ) )
        {
            jArray = null;
        }

        return jArray;
    }

    static
    {
        // LinkedHashSet keeps the order of insertion, so callers iterate Base, Format, Filter,
        // DataSet, then Cube.
        Set<String> types = new LinkedHashSet<String>( );
        types.add( "Base" );
        types.add( "Format" );
        types.add( "Filter" );
        types.add( "DataSet" );
        types.add( "Cube" );
        BASIC_METADATA_TYPES = Collections.unmodifiableSet( types );
    }

}
