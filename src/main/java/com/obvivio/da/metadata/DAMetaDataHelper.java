/*
 * Turns cube, crosstab, data mart, number and date format, drill member and linked data model
 * objects into json-lib JSONObject and JSONArray trees. All methods are static, keep no shared
 * state and need no call order. Larger builders call smaller ones: a data mart yields a list of
 * cubes, each cube yields its dimensions and measure groups, and a crosstab yields row and column
 * dimension views, their level views, its measure views and a subtotal state for each axis. Most
 * builders return null for null input, but the linked data model builders return an empty object.
 * Many keys are written only when the source value is non-null, so readers must treat a missing
 * key as unset.
 */
package com.obvivio.da.metadata;

import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.data.IDALinkedDataModelCategory;
import com.obvivio.da.model.data.IDALinkedDataModelCategoryColumn;
import com.obvivio.da.model.data.IDALinkedDataModelDrillPath;
import com.obvivio.da.utility.DAEvalUtil;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.CrosstabSubTotalsState;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Dimension;
import com.obvivio.schemas.DimensionList;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.DimensionViewList;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.Level;
import com.obvivio.schemas.LevelAttribute;
import com.obvivio.schemas.LevelAttributeList;
import com.obvivio.schemas.LevelList;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.LevelViewList;
import com.obvivio.schemas.LocaleInfo;
import com.obvivio.schemas.Measure;
import com.obvivio.schemas.MeasureGroup;
import com.obvivio.schemas.MeasureGroupList;
import com.obvivio.schemas.MeasureList;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.MeasureViewList;
import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.ResultSetDataType;
import com.obvivio.schemas.Vector;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

/**
 * Holds only static builder methods and no fields.
 */
public final class DAMetaDataHelper
{
    /**
     * Picks the category list that matches the result set data type, then describes only its first
     * choice. Boolean formats return early with a two-entry pattern array. A format with no usable
     * choice gives null, not an empty object.
     */
    public static JSONObject makeJsonDataFormat( Format format ) throws JSONException
    {
    	if ( null == format )
    	{
    		return null;
    	}
    	
    	JSONObject fmtObject = new JSONObject();
    	JSONArray patterns = null;
    	ResultSetDataType rsDataType = format.getResultSetDataType( );
    	CategoryChoice[] categoryChoices = null;
    	NumberCategoryChoice[] numberCategoryChoices = null;
    	// Date, datetime and time types read the date-time format; integer, decimal and float
    	// types read the number format; boolean reads the boolean format; any other type,
    	// including a null type, falls back to the string format.
    	if ( ResultSetDataType.Datetime.equals( rsDataType )
    			|| ResultSetDataType.Date.equals( rsDataType )
    			|| ResultSetDataType.Time.equals( rsDataType ) )
    	{
    		if ( null != format.getDateTimeFormat( ) )
    		{
    			categoryChoices = format.getDateTimeFormat( ).getCategoryChoice( );
    		}
    	}
    	else if ( ResultSetDataType.Integer.equals( rsDataType )
    			|| ResultSetDataType.Decimal.equals( rsDataType )
    			|| ResultSetDataType.Float.equals( rsDataType ) )
    	{
			if ( null != format.getNumberFormat( ) )
			{
				numberCategoryChoices = format.getNumberFormat( ).getNumberCategoryChoice( );
			}
    	}
    	else if ( ResultSetDataType.Boolean.equals( rsDataType ) )
    	{
    		if ( null != format.getBooleanFormat( ) )
    		{
    			categoryChoices = format.getBooleanFormat( ).getCategoryChoice( );
    			// A boolean format with an empty choice array skips this block and falls through
    			// to the final else, which returns null.
    			if ( categoryChoices.length > 0 )
    			{
    				patterns = new JSONArray( );
    				String falsePattern = null;
    				String truePattern = null;
    				// Scans every choice, so if a category appears twice the last pattern wins; a
    				// category that is absent leaves its slot as null.
    				for ( int i = 0; i < categoryChoices.length; i++ )
    				{
    					if ( "false".equals( categoryChoices[i].getCategory( ) ) )
    					{
    						falsePattern = categoryChoices[i].getPattern( );
    					}
    					else if ( "true".equals( categoryChoices[i].getCategory( ) ) )
    					{
    						truePattern = categoryChoices[i].getPattern( );
    					}
    				}
    				// Order is fixed at index 0 for false and index 1 for true, whatever order the
    				// choices arrive in.
    				patterns.add(falsePattern);
    				patterns.add(truePattern);
    				fmtObject.put( "pattern", patterns );
    				return fmtObject;
    			}
    		}
    	}
    	else
    	{
    		if ( null != format.getStringFormat( ) )
    		{
    			categoryChoices = format.getStringFormat( ).getCategoryChoice();
    		}
    	}
    	
    	// The date, time, boolean and string paths fill categoryChoices, while only the number
    	// path fills numberCategoryChoices, so at most one of these two branches can apply.
    	if ( null != categoryChoices && categoryChoices.length > 0 )
    	{
	    	// Only the first choice is used; any later choices are ignored.
	    	CategoryChoice choice = categoryChoices[0];
	    	
	        LocaleInfo lcInfo = choice.getLocaleInfo( );
	        if ( null != lcInfo )
	        {
	        	JSONObject locale = new JSONObject();
	        	locale.put("language", lcInfo.getLanguage( ));
	        	locale.put("country", lcInfo.getCountry( ));
	        	fmtObject.put( "locale", locale );
	        }
	        fmtObject.put( "category", choice.getCategory( ));
	        fmtObject.put( "pattern", choice.getPattern( ));
    	}
    	else if (numberCategoryChoices != null &&numberCategoryChoices.length > 0 )
    	{
    		// A null first number choice makes the whole format null, even though the array is not
    		// empty.
    		NumberCategoryChoice choice = numberCategoryChoices[0];
    		if ( null == choice )
    			return null;
    		CategoryChoice categoryChoice = choice.getCategoryChoice( );
    		if ( null != categoryChoice )
    		{
    			fmtObject.put( "category", categoryChoice.getCategory( ) );
    			
    			LocaleInfo lcInfo = categoryChoice.getLocaleInfo( );
    	        if ( null != lcInfo )
    	        {
    	        	JSONObject locale = new JSONObject( );
    	        	locale.put( "language", lcInfo.getLanguage( ) );
    	        	locale.put( "country", lcInfo.getCountry( ) );
    	        	fmtObject.put( "locale", locale );
    	        }
    			String pattern = categoryChoice.getPattern( );
    			if ( null != pattern )
    			{
    				// Removes everything from the first opening brace to the last closing brace,
    				// since the regex is greedy; for example "0.00{x}" becomes "0.00".
    				fmtObject.put( "pattern", pattern.replaceAll( "\\{.*}", "" ) );
    			}
    		}
    		// Each Vector contributes only its first value through getVectorValue, so a missing or
    		// empty vector writes null here.
    		fmtObject.put( "decimalPlaces", getVectorValue(choice.getDecimalPlaces( )) );
        	fmtObject.put( "symbol", getVectorValue(choice.getSymbol( )) );
        	fmtObject.put( "roundingMode", choice.getRoundingMode( ) );
        	String symbolPosition = getVectorValue( choice.getSymbolPosition( ) );
        	if ( null != symbolPosition )
        	{
        		// Encodes the position as a number: the text "after" gives 1 and any other
        		// non-null text gives 0.
        		fmtObject.put( "symbolPosition", "after".equals( symbolPosition ) ? 1 : 0);
        	}
        	
        	String numberFormat = getVectorValue( choice.getNegativeNumberFormat( ) );
        	if ( null != numberFormat )
        	{
        		String attr;
        		// The text is compared with the localized resource string under that key, so any
        		// value that does not match exactly, including another locale's wording, is
        		// reported as "hyphen".
        		if (numberFormat.equals(CommonResources.getString("com.obvivio.common.resource.Misc", "numberFormatDialog.bracket")))
        			attr = "bracket";
        		else
        			attr = "hyphen";
        		fmtObject.put("negativeNumberFormat", attr);
        	}
        	
        	// Checks for null before unboxing the Boolean; the key is written only when the flag
        	// is true, never as false.
        	if ( null != choice.getUseSeparator( ) 
        			&& choice.getUseSeparator( ) )
        	{
        		fmtObject.put( "useSeparator", true );
        	}
    	}
    	else
    	{
    		return null;
    	}
    	
    	return fmtObject;
    }

    /**
     * Returns the first string of the vector, or null when the vector, its array or the array's
     * first slot is missing.
     */
    public static String getVectorValue( Vector vector )
    {
    	if ( null != vector )
    	{
    		String[] values = vector.getValue();
    		if ( null != values && values.length > 0 )
    		{
    			return values[0];
    		}
    	}
    	return null;
    }

	/**
	 * Builds the cube JSON with its id and name, the data set name when present, and one entry per
	 * dimension and per measure group.
	 */
	public static JSONObject makeJsonCube( Cube cube ) throws JSONException
	{
		if ( null == cube )
		{
			return null;
		}
		
		JSONObject jsonCube = new JSONObject();
		jsonCube.put( "id", cube.getId( ) );
		jsonCube.put( "name", cube.getName( ) );
		if ( null != cube.getDataSetName( ) )
		{
			jsonCube.put( "dataset", cube.getDataSetName( ) );
		}
		DimensionList dimensionList = cube.getDimensions( );
		if ( null != dimensionList && null != dimensionList.getDimension( ) )
		{
			JSONArray jsonDims = new JSONArray( );
			Dimension[] dims = dimensionList.getDimension( );
			for (int i = 0; i < dims.length; i++)
			{
				// Each dimension is reduced by makeJsonDimension to its name and level names only.
				jsonDims.add(makeJsonDimension(dims[i]));
			}
			jsonCube.put( "dimensions", jsonDims );
		}
		
		MeasureGroupList measureGroupList = cube.getMeasureGroups( );
		if ( null != measureGroupList && null != measureGroupList.getMeasureGroup( ) )
		{
			JSONArray jsonMGs = new JSONArray( );
			MeasureGroup[] mgs = measureGroupList.getMeasureGroup();
			for (int i = 0; i < mgs.length; i++)
			{
				jsonMGs.add(makeJsonMeasureGroup(mgs[i]));
			}
			jsonCube.put( "measureGroups", jsonMGs );
		}		
		
		return jsonCube;
	}
	
	/**
	 * Generate the Json Dimension
	 */
	public static JSONObject makeJsonDimension( Dimension dim ) throws JSONException
	{
		// Only level names are emitted, not full level objects, so a caller that needs level
		// detail must read the cube itself.
		if ( null == dim )
		{
			return null;
		}
		
		JSONObject jsonDim = new JSONObject( );
		jsonDim.put( "dimensionName", dim.getName( ) );
		LevelList levelList = dim.getLevels( );
		if ( null != levelList && null != levelList.getLevel( ) )
		{
			JSONArray jsonLevels = new JSONArray();
			Level[] levels = levelList.getLevel( );
			for (int i = 0; i < levels.length; i++)
			{
				jsonLevels.add(levels[i].getName( ));
			}
			jsonDim.put("levels", jsonLevels);
		}
		
		
		return jsonDim;
	}
	
	/**
	 * generate the json Measure Group
	 */
	public static JSONObject makeJsonMeasureGroup( MeasureGroup mg ) throws JSONException
	{
		// Like makeJsonDimension, this keeps only the measure names in schema order.
		if ( null == mg )
		{
			return null;
		}
		
		JSONObject jsonMg = new JSONObject( );
		jsonMg.put( "measureGroupName", mg.getName( ) );
		
		MeasureList measureList = mg.getMeasures( );
		if ( null != measureList && null != measureList.getMeasure( ) )
		{
			JSONArray jsonMs = new JSONArray( );
			Measure[] measures = measureList.getMeasure( );
			for (int i = 0; i < measures.length; i++)
			{
				jsonMs.add(measures[i].getName( ));
			}
			jsonMg.put( "measures", jsonMs );
		}
		
		return jsonMg;
	}

	/**
	 * Serializes a crosstab's layout. Computed measures are left out unless exposeComputed is set
	 * or their metadata flags them. The row and column view lists are read twice, once for their
	 * JSON and once to derive the subtotal state of each axis.
	 */
	public static JSONObject makeJsonCrosstab( Crosstab crosstab, boolean exposeComputed ) throws JSONException
	{
		if ( null == crosstab )
		{
			return null;
		}
		
		JSONObject jsonXTab = new JSONObject( );
		jsonXTab.put( "id", crosstab.getId( ) );
		jsonXTab.put( "cubeName", crosstab.getCubeName( ) );
		jsonXTab.put( "measureDirection", crosstab.getMeasureDirection( ) );
		jsonXTab.put( "RowGTCellIid", crosstab.getRowGrandTotalCellIid( ) );
		jsonXTab.put( "useDefaultHyperlink", crosstab.getUseDefaultHyperlink( ) );
		jsonXTab.put( "ColumnGTCellIid", crosstab.getColumnGrandTotalCellIid( ) );
		// The interval keys are written only when page breaks are on and the interval is positive;
		// a zero, negative or null interval leaves the key out.
		Boolean enabledPageBreak = crosstab.getEnablePageBreak( );
		if (enabledPageBreak != null && enabledPageBreak.booleanValue( ))
		{
			jsonXTab.put( "enablePageBreak", true );
			Integer rowInterval = crosstab.getRowInterval( );
			if (rowInterval != null){
				if (rowInterval.intValue( ) > 0) 
					jsonXTab.put( "rowInterval", rowInterval.intValue( ) );
				
			}
			
			Integer columnIterval = crosstab.getColumnInterval( );
			if (columnIterval != null){
				if (columnIterval.intValue( ) > 0) 
					jsonXTab.put( "columnInterval", columnIterval.intValue( ) );
			}
			
		}
		else{
			// When page breaks are off or unset the flag is still written explicitly as false.
			jsonXTab.put( "enablePageBreak", false );
		}

		String cellValue = crosstab.getEmptyCellValue( );
		if (cellValue != null){
			jsonXTab.put( "emptyCellValue", cellValue );
		}
		
		String startingLevel = crosstab.getRowMirrorStartingLevel( );
		if ( null != startingLevel )
		{
			jsonXTab.put( "rowMirrorStartingLevel", startingLevel );
		}
		DimensionViewList rowViewList = crosstab.getRows( );
		// A null list gives null from makeJsonDimensionViewList, so the "rows" key is then omitted
		// rather than written as an empty array.
		JSONArray jsonDims = makeJsonDimensionViewList( rowViewList );
		if (  null != jsonDims )
		{
			jsonXTab.put( "rows", jsonDims );
		}
		
		startingLevel = crosstab.getColumnMirrorStartingLevel( );
		if ( null != startingLevel )
		{
			jsonXTab.put( "columnMirrorStartingLevel", startingLevel );
		}
		DimensionViewList columnViewList = crosstab.getColumns( );
		jsonDims = makeJsonDimensionViewList( columnViewList );
		if (  null != jsonDims )
		{
			jsonXTab.put( "columns", jsonDims );
		}
		
		
		MeasureViewList measureViewList = crosstab.getMeasures( );
		
		if ( null != measureViewList && null != measureViewList.getMeasureView( ))
		{
			JSONArray jsonMeasures = new JSONArray( );
			MeasureView [] measureViews = measureViewList.getMeasureView( );
			for (int i = 0; i < measureViews.length; i++)
			{
				// computed measures are hidden unless they belong to a linked data model
				if ( !exposeComputed && measureViews[i].getIsComputed( ) )
				{   
					String metadata = measureViews[i].getMetadata( );
                    // The metadata string is parsed as a JSON object; a computed measure with no
                    // metadata is always dropped in this mode.
                    if ( metadata == null
                            || !DAEvalUtil.getBoolean( JSONObject.fromObject( metadata ),
                                    "isLinkedDataModelMeasureView" ) )
                    {
                        continue;
                    }
				}
				jsonMeasures.add(makeJsonMeasureView(measureViews[i]));
			}
			jsonXTab.put( "measures", jsonMeasures );
		}
		// getSubTotalsState never returns null, because it falls back to none, so getValue is
		// always safe to call here.
		jsonXTab.put( "RowSubTotals", getSubTotalsState(rowViewList).getValue());
		jsonXTab.put( "ColumnSubTotals", getSubTotalsState(columnViewList).getValue());

		String totalsDisplay = crosstab.getGrandTotalsDisplay( );
		if ( null != totalsDisplay )
		{
			jsonXTab.put( "grandTotalsDisplayOption", totalsDisplay );
		}
		totalsDisplay = crosstab.getSubtotalsDisplay( );
		if (  null != totalsDisplay )
		{
			jsonXTab.put( "subtotalsDisplayOption", totalsDisplay );
		}
		return jsonXTab;
	}
	
	/**
	 * Reduces every level's aggregation header to none, all or partial. The first level seen sets
	 * the state, and the first level that disagrees returns partial at once. The innermost level
	 * of the last dimension is skipped. For example, with dimension A having levels a1 and a2,
	 * both with header ids, and dimension B having levels b1 and b2 with no ids, a1 sets all, a2
	 * keeps all, b1 returns partial, and b2 is never read.
	 */
	private static CrosstabSubTotalsState getSubTotalsState(DimensionViewList dimViewList)
	{
		CrosstabSubTotalsState returnState = null;
		if (null != dimViewList)
		{
			DimensionView[] dimViews = dimViewList.getDimensionView();
			if (null != dimViews)
			{
				int dimViewsCount = dimViews.length;
				for (int i = 0; i < dimViewsCount; i ++)
				{
					LevelViewList levelViewList = dimViews[i].getLevels();
					if (null != levelViewList) 
					{
						LevelView[] levelViews = levelViewList.getLevelView();
						if (null != levelViews) 
						{
							int levelViewsCount = levelViews.length;
							// The last level of the last dimension is not counted, so a single
							// dimension with one level contributes nothing and yields none.
							if (i == dimViewsCount -1) //last dimension
							{
								levelViewsCount--;
							}
							for (int j = 0; j < levelViewsCount; j++) 
							{
								String aggHeaderIid = levelViews[j].getAggregationHeaderIid();
								if (null != aggHeaderIid)
								{
									if (returnState == null)
									{
										returnState = CrosstabSubTotalsState.all;
									} 
									else if (returnState == CrosstabSubTotalsState.none)
									{
										return CrosstabSubTotalsState.partial;
									}
								}
								else
								{
									if (returnState == null)
									{
										returnState = CrosstabSubTotalsState.none;
									}
									else if (returnState == CrosstabSubTotalsState.all)
									{
										return CrosstabSubTotalsState.partial;
									}
								}
							}
						}
					}
				}
			}
		}
		// Gives none when there are no views, no levels, or only the skipped innermost level.
		if (returnState == null)
		{
			returnState = CrosstabSubTotalsState.none;
		}
		return returnState;
	}
	
	/**
	 * Returns null rather than an empty array when the list or its view array is null, so callers
	 * can leave the key out.
	 */
	private static JSONArray makeJsonDimensionViewList( DimensionViewList dimViewList) throws JSONException
	{
		if ( null != dimViewList && null != dimViewList.getDimensionView( ))
		{
			 JSONArray jsonDims = new JSONArray( );
			DimensionView[] dimViews = dimViewList.getDimensionView( );
			for (int i = 0; i < dimViews.length; i++)
			{
				jsonDims.add(makeJsonDimensionView(dimViews[i]));
			}
			return jsonDims;
		}
		return null;
	}
	
	/**
	 * Level views are serialized by makeJsonLevelViewList, and the "levels" key is omitted when
	 * that returns null.
	 */
	private static JSONObject makeJsonDimensionView(DimensionView dimView) throws JSONException
	{
		if ( null == dimView )
		{
			return null;
		}
		
		JSONObject jsonDimView = new JSONObject( );
		jsonDimView.put( "dimensionName", dimView.getDimension( ) );
		jsonDimView.put("isTimeType", dimView.isIsTimeType( ));
		JSONArray jsonLevels = makeJsonLevelViewList( dimView.getLevels( ) );
		if ( null != jsonLevels )
		{
			jsonDimView.put("levels", jsonLevels);
		}
		
		return jsonDimView;		
	}	
	
	/**
	 * Writes the name, aggregation function and data field first, then merges the parsed metadata
	 * JSON. Any metadata key with the same name replaces the value written before it.
	 */
	private static JSONObject makeJsonMeasureView( MeasureView measureView ) throws JSONException
	{
		if ( null == measureView )
		{
			return null;
		}
		
		JSONObject jsonMeasureView = new JSONObject();
		
		jsonMeasureView.put( "name", measureView.getMeasureName( ) );
		// getAggregation is dereferenced without a check, so the method expects every measure view
		// to carry an aggregation.
		jsonMeasureView.put( "aggregationFunction", measureView.getAggregation( ).getFunction( ));
		jsonMeasureView.put( "dataField", measureView.getDataField( ) );
		String metadata = measureView.getMetadata( );
		if ( null != metadata )
		{
			jsonMeasureView.putAll( JSONObject.fromObject( metadata ) );
		}
		
		return jsonMeasureView;
	}
	
	/**
	 * Keeps the view order, so the array index matches the level's position in the dimension view.
	 */
	public static JSONArray makeJsonLevelViewList( LevelViewList levelViewList ) throws JSONException
	{
		if ( null != levelViewList &&  null != levelViewList.getLevelView() )
		{
			JSONArray jsLevelView = new JSONArray();

			LevelView[] levelView = levelViewList.getLevelView();
			for (int i = 0; i < levelView.length; i++)
			{
				jsLevelView.add(makeJsonLevelView(levelView[i]));
			}
			return jsLevelView;
		}
		return null;
	}
	
	/**
	 * Writes the full and short level names, the cube level index only when it is set, and the
	 * attributes only when at least one exists.
	 */
	public static JSONObject makeJsonLevelView( LevelView levelView ) throws JSONException
	{
		if ( null == levelView )
		{
			return null;
		}

		JSONObject jsonLevelView = new JSONObject();
		jsonLevelView.put( "fullName", levelView.getFullName( ));
		jsonLevelView.put( "levelName", levelView.getLevelName( ));
		Integer levelIndex = levelView.getCubeLevelIndex( );
		if ( null != levelIndex )
		{
			jsonLevelView.put( "cubeLevelIndex", levelIndex.intValue( ) );			
		}
		LevelAttributeList levelAttrList = levelView.getLevelAttributes( );
		if ( null != levelAttrList )
		{
			LevelAttribute[] attributes = levelAttrList.getAttribute( );
			if ( null != attributes && attributes.length > 0 )
			{
				JSONArray jsonAttributes = new JSONArray();
				for (LevelAttribute attr : attributes)
				{
					JSONObject jsonAttr = new JSONObject();
					jsonAttr.put("name", attr.getName( ));
					jsonAttr.put("itemId", attr.getItemId( ));
					jsonAttributes.add(jsonAttr);
				}
				jsonLevelView.put( "attributes", jsonAttributes );
			}
		}
		
		return jsonLevelView;
	}
    
    /**
     * Always describes the data source, file URL, description and access type. Cube and reference
     * details are added only when the data mart exists; otherwise "noFile" is set to true.
     */
    public static JSONObject makeJsonDataMart( IDADataMart dataMart )
            throws JSONException, DAExecutionException
    {
        if( null == dataMart )
        {
            return null;
        }

        JSONObject jsonObject = new JSONObject( );
        jsonObject.put( "dataSourceName", dataMart.getDataSourceName( ) );
		jsonObject.put( "fileName", dataMart.getURL( ) );
		jsonObject.put( "description", dataMart.getDescription( ) );
		String accessType = dataMart.getAccessType( );
		jsonObject.put( "accessType", dataMart.getAccessType( ) );
		int version = dataMart.getVersion( );
		// The version is written only for the "specificVersion" access type and only when it is
		// non-zero, so zero means no version.
		if ( version != 0 && "specificVersion".equals(accessType) )
		{
			jsonObject.put( "version", version );
		}
		if ( dataMart.exists( ) )
		{
            jsonObject.put( "isReferenced", dataMart.isReferenced( ) );

            List<IDACube> cubes = dataMart.getAllCubes( );
            // The "cubes" key is omitted for an empty list, and each cube is built fully through
            // makeJsonCubes.
            if ( !cubes.isEmpty( ) )
            {
                jsonObject.put( "cubes", makeJsonCubes( cubes ) );
            }
		}
		else
		{
			jsonObject.put( "noFile", true );
		}
        return jsonObject;
    }

	/**
	 * Lists cube names taken from the data mart's IDACube objects, along with the data mart title;
	 * gives null when that list is null.
	 */
	public static JSONObject makeJsonBasicCubes( IDADataMart dataMart )
	        throws JSONException, DAExecutionException
	{
		if ( dataMart == null )
		{
		    return null;
		}

		List<IDACube> cubes = dataMart.getAllCubes( );
		if ( cubes == null )
		    return null;

		JSONObject jsonObject = new JSONObject( );
		JSONArray jsonCubes = new JSONArray( );
		for ( int i= 0; i < cubes.size( ); i++ )
		{
		    IDACube cube = cubes.get( i );
		    jsonCubes.add( cube.getName( ) );
		}
		jsonObject.put( "cubes", jsonCubes );
		jsonObject.put( "datamart", dataMart.getTitle( ) );
		return jsonObject;
	}
	
	/**
	 * Same shape as makeJsonBasicCubes, but the names come from the BIRT CubeHandle list instead
	 * of the IDACube objects.
	 */
	public static JSONObject makeJsonCubeNames(IDADataMart dataMart)
            throws JSONException, DAExecutionException
    {
        if ( dataMart == null )
        {
            return null;
        }

        List<CubeHandle> cubeHandles = dataMart.getAllCubeHandles( );
        if ( cubeHandles == null )
            return null;

        JSONObject jsonObject = new JSONObject( );
        JSONArray jsonCubes = new JSONArray( );
        for ( int i = 0; i < cubeHandles.size( ); i++ )
        {
            CubeHandle cubeHandle = cubeHandles.get( i );
            jsonCubes.add( cubeHandle.getName( ) );
        }
        jsonObject.put( "cubes", jsonCubes );
        jsonObject.put( "datamart", dataMart.getTitle( ) );
        return jsonObject;
    }

	public static JSONObject makeJsonAllNames(IDADataMart dataMart)
            throws JSONException, DAExecutionException
    {
        if ( dataMart == null )
        {
            return null;
        }

        // Starts from the cube name object, so the result carries "cubes", "datamart" and
        // "linkedDataModels" together.
        JSONObject jsonObject = makeJsonCubeNames( dataMart );

        List<LinkedDataModelHandle> linkedModelHandles = dataMart.getAllLinkedDataModelHandles( );
        // A null linked model list makes the whole result null, which discards the cube names
        // already built.
        if ( linkedModelHandles == null )
            return null;


        // makeJsonCubeNames gives null when the cube handle list is null; a fresh object then
        // holds only the linked model names.
        if ( jsonObject == null )
        {
        	jsonObject = new JSONObject( );
        }
        
        JSONArray jsonModels = new JSONArray( );
        
        for ( int i = 0; i < linkedModelHandles.size( ); i++ )
        {
            LinkedDataModelHandle modelHandle = linkedModelHandles.get( i );
            jsonModels.add( modelHandle.getName( ) );
        }
        jsonObject.put( "linkedDataModels", jsonModels );
        
        return jsonObject;
    }
    
    /**
     * Delegates each cube to the IDACube overload of makeJsonCube, so every entry also carries its
     * data mart title.
     */
    public static JSONArray makeJsonCubes( List<IDACube> cubes )
            throws DAExecutionException
    {
        if ( cubes == null )
        {
            return null;
        }

        JSONArray array = new JSONArray( );

        for ( int i = 0; i < cubes.size( ); i++ )
        {
            IDACube cube = cubes.get( i );
            JSONObject jsonCube = makeJsonCube( cube );
            array.add( jsonCube );
        }

        return array;
    }

    /**
     * Wraps the Cube schema builder and adds the owning data mart's title. The title is an empty
     * string when the cube has no data mart, and the result is null when the cube info is null.
     */
    public static JSONObject makeJsonCube( IDACube model )
            throws DAExecutionException
    {
        if ( model == null )
        {
            return null;
        }

        Cube cube = model.getCubeInfo( );
       
        // Resolves to the Cube overload because cube is declared as Cube, not to this method
        // itself.
        JSONObject jsonCube = makeJsonCube( cube );

		if ( null != jsonCube )
		{
			// add data mart name
			IDADataMart dataMart = model.getDataMart( );
			String dataMartTitle = "";
			if ( null != dataMart )
			{
				dataMartTitle = dataMart.getTitle( );
			}
			jsonCube.put( "datamart", dataMartTitle );
		}

        return jsonCube;
    }
    
    /**
     * Each inner String array becomes one nested JSON array. The "row" and "column" keys are
     * written only for non-empty lists, so two empty inputs give an empty object.
     */
    public static JSONObject makeJsonLevelsData( List<String[]> rowLevels, List<String[]> columnLevels )
    {
    	JSONObject jsonObject = new JSONObject();
    	if ( null != rowLevels && rowLevels.size( ) > 0)
    	{
    		JSONArray array = new JSONArray( );
    		for(String[] levels : rowLevels)
    		{
    			array.add(makeJsonArray(levels));
    		}
    		jsonObject.put("row", array);
    	}
    	if (null != columnLevels && columnLevels.size( ) > 0)
    	{
    		JSONArray array = new JSONArray( );
    		for (String[] levels : columnLevels)
    		{
    			array.add(makeJsonArray(levels));
    		}
    		jsonObject.put("column", array);
    	}

    	
    	return jsonObject;
    }
    
    /**
     * Gives an empty array, never null, for null or empty input, so callers can nest it directly.
     */
    public static JSONArray makeJsonArray(String[] strs)
	{
    	JSONArray array = new JSONArray();
    	if ( null != strs && strs.length > 0)
    	{
    		for (String str : strs)
    		{
    			array.add(str);
    		}
    	}
		return array;
	}
    
    /**
     * Groups members by the first part of their full level name as split by CubeUtil, so members
     * whose levels share that first part land in one array. Members with no level, or whose name
     * splits into fewer than two parts, are skipped.
     */
    public static JSONObject makeJsonDrillerList(List<DAMemberValue> members)
    {
    	JSONObject object = new JSONObject();
    	if (members != null && members.size( ) > 0)
    	{
    		for (DAMemberValue value : members )
    		{
    			if ( null == value.getLevel( ) )
    			{
    				continue;
    			}
    			String fullLevelName = value.getLevel( ).getFullName( );
    			String[] str = CubeUtil.splitLevelName( fullLevelName );
    			if ( null == str || str.length < 2)
    			{
    				continue;
    			}
    			
    			JSONArray array = null;
    			// The first member of a group creates its array; later ones append to the stored
    			// array.
    			if ( object.containsKey( str[0] ) )
    			{
    				array = object.getJSONArray( str[0] );
    			}
    			else
    			{
    				array = new JSONArray();
    			}
    			array.add(makeJsonDriller(value));
    			
    			// Stores the array under its key, which is what makes a new group appear; for an
    			// existing group it rewrites the same entry.
    			object.put(str[0], array);
    		}
    	}
    	
    	return object;
    }
    
    /**
     * Recursively writes the level full name, the value when it is non-null, and the child members
     * under "members". A member with no level, at any depth, becomes an empty object, and its
     * children are not visited.
     */
    public static JSONObject makeJsonDriller(DAMemberValue member)
    {
    	JSONObject object = new JSONObject();
    	if (null == member.getLevel( ))
    	{
    		return object;
    	}
    	String level = member.getLevel( ).getFullName( );
    	String value = member.getValue( );
    	
    	object.put("level", level);
    	if ( null != value )
    	{
    		object.put("value", value);
    	}
    	
    	List<DAMemberValue> children = member.getMembers( );
    	if ( null != children && children.size( ) > 0)
    	{
    		JSONArray array = new JSONArray();
    		for (DAMemberValue child : children)
    		{
    			array.add(makeJsonDriller(child));
    		}
    		object.put("members", array);
    	}
    	return object;
    }
    
    /**
     * Gives an empty object, not null, for a null model. The "categories" and "drillPaths" arrays
     * are always written, even when empty.
     */
    public static JSONObject makeJsonLinkedDataModel( IDALinkedDataModel linkedModel )throws DAExecutionException
    {
    	JSONObject object = new JSONObject();
    	if (null == linkedModel)
    	{
    		return object;
    	}
    	
    	String name = linkedModel.getName( );
    	if ( null != name )
    	{
    		object.put("name", name);
    	}
    	
    	JSONArray categoriesJson = new JSONArray();
    	List<IDALinkedDataModelCategory> categories = linkedModel.getCategories( );
    	for ( IDALinkedDataModelCategory category : categories )
    	{
    		categoriesJson.add(makeJsonLinkedDataModelCategory(category));
    	}
    	object.put("categories", categoriesJson);
    	
    	JSONArray drillPathsJson = new JSONArray();
    	List<IDALinkedDataModelDrillPath> drillPaths = linkedModel.getDrillPaths( );
    	for (IDALinkedDataModelDrillPath drillPath : drillPaths)
    	{
    		drillPathsJson.add(makeJsonLinkedDataModelDrillPath(drillPath));
    	}
    	object.put("drillPaths", drillPathsJson);
    	
		return object;
    }

	/**
	 * Writes the category name when present and always writes a "columns" array built from each
	 * category column.
	 */
	public static JSONObject makeJsonLinkedDataModelCategory( IDALinkedDataModelCategory category )
	{
		JSONObject object = new JSONObject();
		if (null == category)
    	{
    		return object;
    	}
		
		String name = category.getName( );
		if ( null != name )
		{
			object.put("name", name);
		}
		JSONArray categoryColumnsJson = new JSONArray();
		List<IDALinkedDataModelCategoryColumn> categoryColumns = category.getCategoryColumns( );
		for (IDALinkedDataModelCategoryColumn categoryColumn : categoryColumns)
		{
			categoryColumnsJson.add(makeJsonLinkedDataModelCategoryColumn(categoryColumn));
		}
		object.put("columns", categoryColumnsJson);
		return object;
	}
	
	/**
	 * Each of the name, result set column name and data type is written only when non-null, so a
	 * column may give an empty object.
	 */
	public static JSONObject makeJsonLinkedDataModelCategoryColumn( IDALinkedDataModelCategoryColumn categoryColumn )
	{
		JSONObject object = new JSONObject();
		if (null == categoryColumn)
    	{
    		return object;
    	}
		
		String name = categoryColumn.getName( );
		if ( null != name )
		{
			object.put("name", name);
		}
		
		name = categoryColumn.getResultSetColumnName( );
		if ( null != name )
		{
			object.put("resultSetColumnName", name);
		}
		
		name = categoryColumn.getDataType( );
		if ( null != name )
		{
			object.put("dataType", name);
		}
		
		return object;
	}
	
	/**
	 * Writes the name and display name when present, plus the drill path's steps reduced to bare
	 * column names.
	 */
	public static JSONObject makeJsonLinkedDataModelDrillPath( IDALinkedDataModelDrillPath drillPath )
	{
		JSONObject object = new JSONObject();
		if (null == drillPath)
    	{
    		return object;
    	}
		
		String name = drillPath.getName( );
		if ( null != name )
		{
			object.put("name", name);
		}
		
		name = drillPath.getDisplayName( );
		if ( null != name )
		{
			object.put("displayName", name);
		}
		
		JSONArray pathArray = new JSONArray();
		List<String> paths = drillPath.getPath( );
		for (String path : paths)
		{
			try
			{
				// ExpressionUtil reduces each binding expression to its column name. Entries that
				// give null or an empty name, or that make it throw BirtException, are left out,
				// so the array can be shorter than the source path list.
				path = ExpressionUtil.getColumnName( path );
				if ( null != path && !path.isEmpty( ) )
				{
					pathArray.add(path);
				}
			}
			catch ( BirtException e )
			{
			}
		}
		object.put("path", pathArray);
		
		return object;
	}
	
	/**
	 * Builds one item node with its id, display name and child items; the child list is passed in
	 * as given and not built here.
	 */
	public static JSONObject makeJsonItemObject(Long itemId, String displayName, List<JSONObject> childItems)
	{
		JSONObject item = new JSONObject();
		item.put("itemId", itemId);
		item.put("displayName", displayName);
		item.put("childItems", childItems);
		
		return item;
	}
	
}
