/*
 * Serves a filter dialog the next page of distinct values for one column, chosen by the
 * operation's JSON: a cube level or level attribute, a measure, or a crosstab cell's bound
 * result-set column. doExecute works out the column name, data type and display format, then reads
 * one page. For a level or a measure with a view it queries the cube, with the crosstab's slicer
 * filters applied only for a level; for a cell it queries the result set named by the operation
 * target. Either query is sorted ascending, starts at the "start" operand and fetches the
 * context's filter-value count. validateValue then removes rows that can't be used, and makeJson
 * packages the page as an update addressed to the "target" operand.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.datatype.DAExtractionData;
import com.obvivio.da.datatype.FormatConverter;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DADataExtractionHelper;
import com.obvivio.da.model.IDAColumnBinding;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.IDAMeasureView;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.metadata.ValidationValueException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import org.eclipse.birt.report.model.api.util.ParameterValidationUtil;

public class DAMoreValuesFilterActionHandler extends AbstractDAModelActionHandler
{
	public DAMoreValuesFilterActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		// The action only reads values, so the render, transaction-start and layout-refresh flags
		// from the base class are cleared.
		this.needRender = false;
		this.needStartTrans = false;
		this.needRefreshCrosstabLayout = false;
	}
	
	@Override
	protected IActionHandler doExecute() throws DAExecutionException
	{
		Oprand[] oprands = operation.getOprand( );
		// "start" defaults to "0" when the operand is absent; a non-numeric start, or a
		// non-numeric filter-value count on the next line, makes parseInt throw
		// NumberFormatException.
		int start = Integer.parseInt(DAParameterAccessor.getSoapOperand( oprands, "start", "0" ));
		int fetchSize = Integer.parseInt(context.getNumberOfFilterValues( ));
		boolean isCrosstabDataSet = false;
		boolean isDummayMeasure = false;
		String dataType = null;
		FormatValue formatValue = null;
		IDALevelView levelView = null;
		
		//get slicer
		Set slicerFilters = new HashSet( );
		IDACrosstab crosstab = crosstabFacade.getCrosstab( );
		daCube = crosstabFacade.getCube( );
		JSONObject json = JSONObject.fromObject( operation.getData( ).getJson( ) );
		String columnName ;
		
		// The JSON key picks the request shape in this order: dimensionName wins over measureName,
		// and any other request must carry a cellIid.
		if ( json.has( "dimensionName" ) )
		{
			isCrosstabDataSet = true;
			String dimensionName = json.getString( "dimensionName" );
			String levelName = json.getString( "levelName" );
			// For dimension "Geo" and level "Country" the locator is "Geo.Country"; adding
			// attribute "Code" makes it "Geo.Country.Code". The locator is the column that gets
			// extracted.
			String locator = dimensionName + "." + levelName;
			columnName = locator;
			if ( json.has( "attributeName" ) )
			{
				String attributeName = json.getString("attributeName");
				locator = locator + "." + attributeName;
				columnName = locator;
				dataType = DAFilterHelper.getLevelAttributeDataType( crosstab, dimensionName, levelName, attributeName );
			}
			else
			{
				dataType = DAFilterHelper.getCubeLevelDataType( daCube, dimensionName, levelName );
			}
			
			// If the level has no view in the crosstab, formatValue stays null and the values are
			// extracted without a pattern.
			levelView = crosstabFacade.getLevelView( CubeUtil.getFullLevelName( dimensionName, levelName ) );
			if( levelView != null )
			{
				formatValue = FormatConverter.toByDataType( levelView.getCell( ).getFormat( ), dataType );
			}
			slicerFilters = DADataExtractionHelper.getSlicerFilters( crosstab );
		}
		else if ( json.has( "measureName" ) )
		{
			columnName = json.getString( "measureName" );
			// With a view, the measure name is replaced by the result-set column bound to its
			// cell; dataType stays null when the cell has no binding, and a null dataType turns
			// validation off.
			IDAMeasureView measureView = crosstab.getMeasureView( columnName );
			if ( measureView != null )
			{
				columnName = measureView.getCell( ).getDataItem( ).getResultSetColumn( );
				IDAColumnBinding binding = measureView.getCell( ).getDataItem( ).getColumnBinding( );
				if( binding != null )
				{
					dataType = binding.getDataType( daCube );
				}
				formatValue = FormatConverter.toByDataType( measureView.getCell( ).getFormat( ), dataType );
			}else{
				// A measure with no view goes down the cube branch but skips extraction there, so
				// data stays null and no update is appended.
				isDummayMeasure = true;
				isCrosstabDataSet = true;
			}
		}
		else
		{
			isCrosstabDataSet = false;
			// The instance id string is parsed only for its component id, which finds the crosstab
			// cell whose result-set column is read.
			long cellIid = InstanceID.parse( json.getString( "cellIid" ) ).getComponentID( );
			IDACrosstabCell crosstabCell = crosstabFacade.getCrosstabCell( cellIid );
			IDADataItem dataItem = crosstabCell.getDataItem( );
			columnName = dataItem.getResultSetColumn( );
			IDAColumnBinding binding = dataItem.getColumnBinding( );
			if( binding != null )
			{
				dataType = binding.getDataType( daCube );
			}
			formatValue = FormatConverter.toByDataType( crosstabCell.getFormat( ), dataType );
		}
		
		//format pattern passed to the extraction
		Map<Object,String> patterns = null;
		// When there is no format, or the format has no pattern, patterns stays null and the
		// extraction gets null.
		if ( formatValue != null )
		{
			String pattern = formatValue.getPattern( );
			if ( pattern != null )
			{
				patterns = new HashMap<Object,String>( );
				patterns.put( 2, pattern );
			}
		}
		DAExtractionData data = null;
		//do extraction
		if ( isCrosstabDataSet )
		{
			List<String> columns = new ArrayList<String>( );
			// The same column is requested twice, so each row holds two entries for it;
			// validateValue and the sort below look only at entry 0.
			columns.add( columnName );
			columns.add( columnName );
			CubeHandle cubeHandle = daCube.getCubeHandle( );

			if ( !isDummayMeasure )
			{
				Set referenceSorters = new HashSet( );
				referenceSorters.add( DADataExtractionHelper.createSortCriteria( columnName, "asc" ) );
				data = DADataExtractionHelper.extractCubeData( context,
						cubeHandle,
						columns,
						slicerFilters,
						referenceSorters,
						start,
						fetchSize,
						patterns,
						null );
				if ( data != null )
				{
					validateValue( data, dataType );
				}
			}
		}
		else
		{
			// On this path the result set id comes from the operation target rather than the JSON,
			// and slicerFilters is still the empty set.
			String resultsetID = operation.getTarget( ).getId( );
			Collection<String> columns = new ArrayList<String>( );
			columns.add( columnName );
			columns.add( columnName );
			Set referenceSorters = new HashSet( );
			referenceSorters.add( DADataExtractionHelper.createSortCriteria( columnName, "asc" ) );
			boolean conditionOnly = true;
			data = DADataExtractionHelper.extractResultSet( context,
					resultsetID,
					columns,
					slicerFilters,
					referenceSorters,
					start,
					fetchSize,
					null,
					conditionOnly,
					patterns );
			if ( data != null )
			{
				validateValue( data, dataType );
				// Only result-set pages are sorted again on entry 0 after validation; cube pages
				// keep the order of the ascending sort criterion.
				data.sort( 0 );
			}
		}
	
		
		//construct data json for updating UI
		if( data != null )
		{
			Data updateData = new Data( );
			updateData.setJson( makeJson( data, start).toString( ) );
			
			appendUpdate( response, createUpdateData( DAParameterAccessor.getSoapOperand( oprands,
					"target" ),
					UpdateDataAction.None,
					updateData ) );
		}
		
		return null;
	}
	
	/**
	 * Removes rows from data's own value list: null or empty rows, rows whose first entry is null,
	 * every blank first entry after the first one, and, for decimal, float and integer types, rows
	 * whose first entry fails ParameterValidationUtil. A null dataType returns at once, so then
	 * nothing is removed, not even null rows. For a string type, first entries "", "a", "", null
	 * keep "" and "a".
	 */
	private void validateValue(DAExtractionData data, String dataType)
	{
		if( dataType == null )
		{
			return;
		}
		boolean needValidate = false;
		if( "decimal".equalsIgnoreCase( dataType ) || "float".equalsIgnoreCase( dataType ) || "integer".equalsIgnoreCase( dataType ))
		{
			needValidate = true;
		}
		List<String[]> values = data.getValues( );
		List<String[]> removeList = new ArrayList<String[]>( );
		boolean blankAdd = false;
		for( String[] value : values )
		{
			if( value == null || value.length <= 0 )
			{
				removeList.add( value );
				continue;
			}
			
			if ( value[0] == null )
			{
				removeList.add( value );
				continue;
			}
			else if ( value[0].length( ) <= 0 )
			{
				if ( blankAdd )
				{
					removeList.add( value );
					continue;
				}
				blankAdd = true;
			}
			try
			{
				if( needValidate )
				{
					ParameterValidationUtil.validate( dataType, null, value[0] );
				}
			}
			catch ( ValidationValueException e )
			{
				removeList.add( value );
				continue;
			}
		}
		
		// Rows are collected during the loop and removed only afterwards, because changing the
		// list while the for-each walks it would throw ConcurrentModificationException on standard
		// lists.
		values.removeAll( removeList );
	}
	
	@Override
	protected String getActionName( )
	{
		return "MoreValuesFilter";
	}
	
	/**
	 * Echoes the requested start next to hasMore, and puts every row array that is left into
	 * cubeValues as a JSON array of arrays.
	 */
	private JSONObject makeJson( DAExtractionData data, int start )
	{
		JSONObject json = new JSONObject( );
		json.put( "hasMore", data.isHasMore( ));
		json.put( "start", start);
		JSONArray array = new JSONArray( );
		array.addAll( data.getValues( ) );
		json.put( "cubeValues", array);
		return json;
	}

}
