/*
 * Static helpers for the report designer's request handling. They read named operands from an
 * Operation, turn operator and date-format metadata from the BirtMetadataConfig singleton into
 * JSON for a client, map type codes and operator codes to localized labels, and build an ODA
 * design session. They also inspect compound activity records to decide whether cached data or
 * data sets must be refreshed. The class keeps no state of its own; several methods read the
 * per-session context from ERNISessionInfo, so that context must already be set when they run.
 */
package com.obvivio.erni.utility;

import com.obvivio.erni.context.BirtMetadataConfig;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.context.OdaDesignSessionUtil;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.io.IOColumn;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.erni.soapengine.processor.ERNIDocumentProcessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.data.adapter.api.DataRequestSession;
import org.eclipse.birt.report.data.adapter.api.DataSessionContext;
import org.eclipse.birt.report.data.adapter.api.IFilterUtil;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.activity.ActivityRecord;
import org.eclipse.birt.report.model.activity.CompoundRecord;
import org.eclipse.birt.report.model.adapter.oda.ODADesignFactory;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.activity.IActivityRecord;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.filterExtension.OdaFilterExprHelper;
import org.eclipse.datatools.connectivity.oda.design.DataAccessDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;
import org.eclipse.datatools.connectivity.oda.design.DesignSessionRequest;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;

/**
 * Holds only static members, so it is never instantiated for use; the string constants are shared
 * operand and operator names.
 */
public class CommonUtil {
	public final static String OPERAND_GET_OPERATORS = "getOperators";
	public final static String OPERAND_GET_NONPUSHDOWN_OPERATORS = "getNonPushDownOperators";
	public final static String OPERAND_GET_FORMAT_STRING = "getFormatString";
	public final static String OPERAND_FROM_TABLE_BUILDER_FILTER_DLG = "fromTableBuilderFilterDlg";
	public final static String OPERAND_REFRESH_DATASET_FILTER = "refreshDatasetFilter";
	public final static String OPERAND_DATASET_ID = "datasetId";
	public final static String OPERAND_TARGET = "target";
	public final static String OPERAND_FILTERTEXT = "FilterText";
	public final static String OPERAND_FILETYPE = "FileType";

	/**
	 * Returns the value of the first operand whose name equals the given name exactly
	 * (case-sensitive), so a duplicate name later in the array is never reached. Null input, an
	 * empty operand array or no match all give null.
	 */
	public static String getOprandValuebyName(Operation operation, String name) {
		if (operation == null || name == null) {
			return null;
		}

		Oprand[] oprands = operation.getOprand();
		if (oprands == null || oprands.length <= 0) {
			return null;
		}

		// An operand with a null name is skipped, because name.equals(null) is false.
		for (int i = 0; i < oprands.length; i++) {
			if (name.equals(oprands[i].getName())) {
				return oprands[i].getValue();
			}
		}
		return null;
	}
	
	/**
	 * Gets the display type String of the data type value.
	 * @param dataTypeValue data type value
	 * @return display string value of data type 
	 */
	public static String getDisplayDataType( int dataTypeValue )
	{
		// Code 0 gives null, codes 1 to 8 give localized type labels, and any other code gives its
		// own decimal text, e.g. 12 returns "12" and -3 returns "-3".
		String displayDataType = null;
		
		switch ( dataTypeValue )
		{
			case 0:
				break;

			case 1:				
				displayDataType = ERNIDialogResources.getString( "parameterDialog.type.string" );
				break;
				
			case 2:				
				displayDataType = ERNIDialogResources.getString( "parameterDialog.type.double" );
				break;
			
			case 3:				
				displayDataType = ERNIDialogResources.getString( "parameterDialog.type.decimal" );
				break;
			
			case 4:				
				displayDataType = ERNIDialogResources.getString( "parameterDialog.type.dateTime" );
				break;
			
			case 5:				
				displayDataType = ERNIDialogResources.getString( "parameterDialog.type.boolean" );
				break;
			
			case 6:				
				displayDataType = ERNIDialogResources.getString( "parameterDialog.type.integer" );
				break;
			
			case 7:
				displayDataType = ERNIDialogResources.getString( "parameterDialog.type.date" );
				break;
						
			case 8:
				displayDataType = ERNIDialogResources.getString( "parameterDialog.type.time" );
				break;
			
			default:				
				displayDataType = String.valueOf( dataTypeValue );
				break;				
		}
		return displayDataType;
	}
	
	/**
	 * filterType selects the operator set; makeJsonFilterOperators passes 0 for its "staticFilter"
	 * entry and 1 for its "dynamicFilter" entry.
	 */
	public static TreeMap<String, String> getOperatorMap ( String dataType, int filterType )
	{
		return BirtMetadataConfig.getInstance( )
				.getOperatorMap( dataType, filterType );
	}
	/**
	 * Always marks the result with getFilterOperators=true, creating the object when null is
	 * passed. Only when the session context asks to disable non-push-down operators does it go
	 * further and add that flag. When a data set handle is also given, it adds a
	 * "nonPushDownOperators" object mapping each key to its operator array. The data request
	 * session is shut down in the finally block, so the early returns after it opens cannot leak
	 * it.
	 */
	public static JSONObject makeJsonNonPushDownFilterOperators( JSONObject result, DataSetHandle setHandle )
	{
		if( result == null )			
		{
			result = new JSONObject( );
		}
		result.put( "getFilterOperators", Boolean.TRUE  );
		DataRequestSession	session = null;
		try 
		{
			IERNIContext context = ERNISessionInfo.getContext();
			// A missing context is treated the same as the feature being off, so the result
			// carries only getFilterOperators.
			if ( context == null || !context.isDisableNonPushDownOperators() )
			{
				return result;
			}
			result.put( "disableNonPushDownOperators", Boolean.TRUE );
			if ( setHandle == null )
			{
				return result;
			}
			// The session is opened against the module that owns the data set, so the filter
			// utility sees that report's data set definitions.
			session = DataRequestSession.newSession( new DataSessionContext( 3,
					setHandle.getModuleHandle( ) ) );
			IFilterUtil filterUtil = session.getFilterUtil( );
			if ( filterUtil == null )
			{
				return result;
			}	
			
			Map map = filterUtil.populatedNonPushdownableFilterOperators( setHandle, OdaFilterExprHelper.STATIC_FILTER );
			JSONObject json = new JSONObject( );
			Iterator iter = map.entrySet( ).iterator( );
			while ( iter.hasNext( ) )
			{
				Map.Entry entry = (Map.Entry) iter.next( );

				List operators = (List) entry.getValue( );
				// Keys whose operator list is null or empty are left out, so the client only
				// receives keys that actually restrict something.
				if( operators == null || operators.size( ) <= 0 )
				{
					continue;
				}

				JSONArray operatorsArray = new JSONArray( );				
				Iterator it =  operators.iterator( );
				while ( it.hasNext( ) )
				{					
					operatorsArray.add( it.next( ) );
				}
				json.put( entry.getKey(), operatorsArray );			
			}
			result.put( "nonPushDownOperators", json );
		} 
		catch ( BirtException e ) 
		{
			// On a BirtException the stack trace is printed and whatever was put into result so
			// far is still returned.
			e.printStackTrace( );
		}
		finally
		{
			if( session != null )
			{
				session.shutdown( );
			}
		}
		return result;
	}	
	
	/**
	 * Builds {"staticFilter": {...}, "dynamicFilter": {...}, "getFilterOperators": true}, where
	 * each inner object maps every configured data type to an array of {"text": key, "name":
	 * value} items. The items follow the TreeMap's sorted key order, so the client list is ordered
	 * by the text label.
	 */
	public static JSONObject makeJsonFilterOperators( )
	{
		JSONObject json = new JSONObject( );

		for ( int filterType = 0; filterType <= 1; filterType++ )
		{
			JSONObject dataTypeFilterJson = new JSONObject( );
			for ( int dataTypeIndex = 0; dataTypeIndex < BirtMetadataConfig.dataTypes.length; dataTypeIndex++ )
			{
				String dataType = BirtMetadataConfig.dataTypes[ dataTypeIndex ];
				TreeMap<String, String> operatorMap = getOperatorMap( dataType,
						filterType );

				JSONArray operatorsArray = new JSONArray( );
				Iterator iterator = operatorMap.entrySet( ).iterator( );
				while ( iterator.hasNext( ) )
				{
					Map.Entry entry = (Map.Entry) iterator.next( );

					JSONObject operatorItem = new JSONObject( );
					operatorItem.put( "text", entry.getKey( ) );
					operatorItem.put( "name", entry.getValue( ) );

					operatorsArray.add( operatorItem );
				}
				dataTypeFilterJson.put( dataType, operatorsArray );
			}

			// The loop only produces 0 and 1, so these two cases cover every pass.
			switch ( filterType )
			{
				case 0 :
					json.put( "staticFilter", dataTypeFilterJson );
					break;
				case 1 :
					json.put( "dynamicFilter", dataTypeFilterJson );
					break;
			}
		}
		json.put( "getFilterOperators", Boolean.TRUE  );
		return json;
	}
	
	/**
	 * Same shape as one filter block of makeJsonFilterOperators, using operator set 0, but every
	 * operator whose name contains "in" or "match" anywhere is dropped. The test is a plain
	 * substring check: "not-in" and "not-match" go, and so would any other name containing those
	 * letters.
	 */
	public static JSONObject makeJsonCFOperators()
	{
		JSONObject json = new JSONObject( );

		
		for ( int dataTypeIndex = 0; dataTypeIndex < BirtMetadataConfig.dataTypes.length; dataTypeIndex++ )
		{
			String dataType = BirtMetadataConfig.dataTypes[ dataTypeIndex ];
			TreeMap<String, String> operatorMap = getOperatorMap( dataType, 0 );

			JSONArray operatorsArray = new JSONArray( );
			Iterator iterator = operatorMap.entrySet( ).iterator( );
			while ( iterator.hasNext( ) )
			{
				Map.Entry entry = (Map.Entry) iterator.next( );
				// The cast assumes the config map's values are Strings, which its TreeMap<String,
				// String> type ensures.
				String name = (String)entry.getValue( );
				if ( name.indexOf("in") != -1 || name.indexOf("match") != -1 )
				{
					continue;
				}
				JSONObject operatorItem = new JSONObject( );
				operatorItem.put( "text", entry.getKey( ) );
				operatorItem.put( "name", name );

				operatorsArray.add( operatorItem );
			}
			json.put( dataType, operatorsArray );
		}

		return json;
	}


	/**
	 * Maps eight fixed format labels to their patterns; a label with no configured pattern maps to
	 * itself, via getDateTimeFormatString.
	 */
	public static JSONObject makeJsonFormatString( )
	{
		JSONObject result = new JSONObject( );
		result.put( "Unformatted", getDateTimeFormatString( "Unformatted" ) );
		result.put( "General Date", getDateTimeFormatString( "General Date" ) );
		result.put( "Long Date", getDateTimeFormatString( "Long Date" ) );
		result.put( "Medium Date", getDateTimeFormatString( "Medium Date" ) );
		result.put( "Short Date", getDateTimeFormatString( "Short Date" ) );
		result.put( "Long Time", getDateTimeFormatString( "Long Time" ) );
		result.put( "Medium Time", getDateTimeFormatString( "Medium Time" ) );
		result.put( "Short Time", getDateTimeFormatString( "Short Time" ) );
		return result;
	}
	
	/**
	 * Looks the key up in the configured date formatter map and falls back to the key itself, e.g.
	 * an unconfigured "Short Time" returns "Short Time".
	 */
	public static String getDateTimeFormatString( String key )
	{
		String result = BirtMetadataConfig.getInstance( )
				.getDateFormatter( )
				.get( key );
		if (result == null)
		{
			result = key;
		}
		return result;
	}

	/**
	 * Has two paths. When an ODADesignFactory is registered, it builds a fresh design session
	 * locally from the two extension ids. Without a factory, it asks the document processor for a
	 * serialized session, and then only in enterprise mode on the client side. Every other case
	 * returns null, as does any exception on the remote path. The no-factory path needs a non-null
	 * session context.
	 */
	public static OdaDesignSession createOdaDesignSession( String odaDataSource,
			String onaDataSet )
	{
		OdaDesignSession odaDesignSession = null;
		if ( ODADesignFactory.getFactory( ) == null )
		{
			IERNIContext context = ERNISessionInfo.getContext( );

			if ( context.isEnterpriseMode( ) && !context.isServerSide( ) )
			{
				try
				{
					ERNIDocumentProcessor docProcessor = new ERNIDocumentProcessor( );
					Operation docOperation = new Operation( );
					docOperation.setOperator( "GetOdaDesignSession" );
					ReportId reportId = new ReportId( );
					reportId.setId( "brs" );
					reportId.setType( ReportIdType.Document );
					docOperation.setTarget( reportId );
					GetUpdatedObjectsResponse ruResponse = new GetUpdatedObjectsResponse( );
					// The two extension ids travel as operand names with no values set, in the
					// order data source first, data set second.
					Oprand[] oprands = new Oprand[ 2 ];
					oprands[ 0 ] = new Oprand( );
					oprands[ 1 ] = new Oprand( );
					oprands[ 0 ].setName( odaDataSource );
					oprands[ 1 ].setName( onaDataSet );

					docOperation.setOprand( oprands );
					docProcessor.process( ERNISessionInfo.getContext( ),
							docOperation,
							ruResponse );

					// Each link of the response chain is checked in turn, so a response without
					// updates or messages leaves the result null. Only the first message of the
					// first update is deserialized.
					if ( ruResponse.getUpdate( ) != null
							&& ruResponse.getUpdate( ).length > 0
							&& ruResponse.getUpdate( 0 ).getUpdateData( ) != null
							&& ruResponse.getUpdate( 0 ).getUpdateData( )
									.getData( ) != null
							&& ruResponse.getUpdate( 0 ).getUpdateData( )
									.getData( ).getMessageList( ) != null
							&& ruResponse.getUpdate( 0 ).getUpdateData( )
									.getData( ).getMessageList( ).getMessage( ) != null
							&& ruResponse.getUpdate( 0 ).getUpdateData( )
									.getData( ).getMessageList( ).getMessage( ).length > 0 )
					{
						odaDesignSession = OdaDesignSessionUtil.deserialize( ruResponse.getUpdate( 0 )
								.getUpdateData( )
								.getData( )
								.getMessageList( )
								.getMessage( )[ 0 ] );
					}

				}
				catch ( Exception ex )
				{
					odaDesignSession = null;
				}
			}
		}
		else
		{
			// Designs are nested inside out: the data set design points at the data source design,
			// the access design wraps the data set design, the request wraps the access design,
			// and the session wraps the request.
			DataSourceDesign dataSourceDesign = ODADesignFactory.getFactory( )
					.createDataSourceDesign( );
			dataSourceDesign.setOdaExtensionDataSourceId( odaDataSource );

			DataSetDesign dataSetDesign = ODADesignFactory.getFactory( )
					.createDataSetDesign( );
			dataSetDesign.setOdaExtensionDataSetId( onaDataSet );
			dataSetDesign.setDataSourceDesign( dataSourceDesign );

			DataAccessDesign accessDesign = ODADesignFactory.getFactory( )
					.createDataAccessDesign( );
			accessDesign.setDataSetDesign( dataSetDesign );

			DesignSessionRequest odaSessionRequest = ODADesignFactory.getFactory( )
					.createDesignSessionRequest( );
			odaSessionRequest.setDataAccessDesign( accessDesign );

			odaDesignSession = ODADesignFactory.getFactory( )
					.createOdaDesignSession( );
			odaDesignSession.setRequest( odaSessionRequest );
		}
		return odaDesignSession;
	}

	/**
	 * The user property must be defined on the element before setProperty can store a value under
	 * that name, so it is added first when missing. A non-blank inERNI is stored as given; null or
	 * whitespace such as "  " stores "1". Any exception is printed and swallowed, leaving the
	 * element possibly with the definition but no value.
	 */
	public static void setIsCreatedInERNI( DesignElementHandle dataSetHandle,
			String inERNI )
	{
		try {
			if ( dataSetHandle
					.getUserPropertyDefnHandle( "__erni_dataset_createdInErni" ) == null )
			{
				UserPropertyDefn propDefn = new UserPropertyDefn( );
				propDefn.setName( "__erni_dataset_createdInErni" );
				dataSetHandle.addUserPropertyDefn( propDefn );
			}
			if ( inERNI != null && inERNI.trim( ).length() > 0)
				dataSetHandle.setProperty("__erni_dataset_createdInErni", inERNI); 
			else
				dataSetHandle.setProperty("__erni_dataset_createdInErni","1");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Matches the operator code case-insensitively against a fixed list, e.g. "NOT-IN" gives the
	 * NotIn label. An unknown code returns null, and a null operator throws NullPointerException
	 * at the first comparison.
	 */
	public static String convertToTitle( String operator )
	{
		String operatorTitle = null;
		if ( operator.equalsIgnoreCase( "eq" ) )
		{	
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Eq" );
		}
		else
		if ( operator.equalsIgnoreCase( "ne" ) )
		{			
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Ne" );
		}
		else
		if ( operator.equalsIgnoreCase( "lt" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Lt" );
		}
		else
		if ( operator.equalsIgnoreCase( "le" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Le" );
		}
		else
		if ( operator.equalsIgnoreCase( "gt" ) )
		{		
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Gt" );
		}
		else
		if ( operator.equalsIgnoreCase( "ge" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Ge" );
		}
		else
		if ( operator.equalsIgnoreCase( "between" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Between" );
		}
		else
		if ( operator.equalsIgnoreCase( "not-between" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Notbetween" );
		}
		else
		if ( operator.equalsIgnoreCase( "is-null" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Isnull" );
		}
		else
		if ( operator.equalsIgnoreCase( "is-not-null" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Isnotnull" );
		}
		else
		if ( operator.equalsIgnoreCase( "is-true" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Istrue" );
		}
		else
		if ( operator.equalsIgnoreCase( "is-false" ) )
		{		
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Isfalse" );
		}
		else
		if ( operator.equalsIgnoreCase( "like" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Like" );
		}
		else
		if ( operator.equalsIgnoreCase( "not-like" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.NotLike" );
		}
		else
		if ( operator.equalsIgnoreCase( "top-n" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Topn" );
		}
		else
		if ( operator.equalsIgnoreCase( "bottom-n" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Bottomn" );
		}
		else
		if ( operator.equalsIgnoreCase( "top-percent" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Toppercent" );
		}
		else
		if ( operator.equalsIgnoreCase( "bottom-percent" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Bottompercent" );
		}
		else
		if ( operator.equalsIgnoreCase( "in" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.In" );
		}
		else
		if ( operator.equalsIgnoreCase( "not-in" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.NotIn" );
		}
		else
		if ( operator.equalsIgnoreCase( "match" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.Match" );
		}
		else
		if ( operator.equalsIgnoreCase( "not-match" ) )
		{
			operatorTitle = ERNIDialogResources.getString( "filterDialog.text.NotMatch" );
		}
		return operatorTitle;						
	}
	
	/**
	 * Resolves a design element id from the operation, returning -1 when nothing resolves. A
	 * "DesignElementId" operand wins when non-empty. Otherwise a path-style value starting with
	 * "/" is taken from the first operand, or else from the target id, and parsed as an InstanceID
	 * whose component id is the result. The operation must be non-null once the first lookup
	 * fails.
	 */
	public static Long getDesignId(Operation operation) {
    	Long designElementId = new Long(-1L);
    	String targetId = null;
    	String designElementIdUnderOprand = getOprandValuebyName(operation, "DesignElementId");
    	
    	if (designElementIdUnderOprand != null && designElementIdUnderOprand.length() > 0) {
    		// A non-numeric operand value throws NumberFormatException; the primitive is boxed
    		// back into the Long result, e.g. "42" gives 42.
    		designElementId = new Long(designElementIdUnderOprand).longValue();
    	} else {
    		if (operation.getOprand() != null && operation.getOprand().length > 0) {
	    		targetId = operation.getOprand()[0].getValue();
	    		// A first operand that is not a path falls back to the target id, which is then
	    		// parsed only if it too starts with "/".
	    		if (!targetId.startsWith("/")) {
	    			targetId = operation.getTarget().getId();
	    		}    		
    		} else {
    			targetId = operation.getTarget().getId();
    		}
    		 		
    		if (targetId != null && targetId.startsWith("/")) {
    			InstanceID instanceID = InstanceID.parse(targetId);
    			designElementId = instanceID.getComponentID();
    		}    		
    	}   
    	return designElementId;
    }
	
	/**
	 * Returns null for a null or JSON-null object, a null key or an absent key. A present value is
	 * converted to text by json-lib's getString, so a number 5 comes back as "5".
	 */
	public static String getJsonString(JSONObject json, String key) {
		if (json == null || json.isNullObject() || key == null) {
    		return null;
    	}
    	String result = null;
    	if (json.has(key)) {
    		result = json.getString(key);
    	}  	
    	return result;       	
    }
	
	/**
	 * Only a compound record is examined; a single record gives false. Any sub-record labelled
	 * ChangeParameter, SetFilter or ChangeColumnSubtotalFunction (case-insensitive) means the data
	 * cache must be cleared. Column-structure labels count only when sample data in preview is
	 * disabled. Null records and null labels are skipped.
	 */
	public static boolean needClearDataCache(IActivityRecord activity) {
		if (activity != null && activity instanceof CompoundRecord) {
			List<ActivityRecord> records = ((CompoundRecord) activity).getRecords();
			for (ActivityRecord record : records) {
				if (record == null) {
					continue;
				}
				String label = record.getLabel();
				if (label == null) {
					continue;
				}

				if ("ChangeParameter".equalsIgnoreCase(label)
						|| "SetFilter".equalsIgnoreCase(label)
						|| "ChangeColumnSubtotalFunction"
								.equalsIgnoreCase(label)) {
					return true;
				} else if ((!ERNISessionInfo.getContext()
						.isEnableSampleDataInPreview())
						&& ("DeleteColumn".equalsIgnoreCase(label)
								|| "AddColumn".equalsIgnoreCase(label) || "InsertComputedColumn"
									.equalsIgnoreCase(label)
								|| "ApplyGroupDetail".equalsIgnoreCase(label))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same scan as needClearDataCache with a different label set. SetFilter appears in both, so a
	 * single filter change reports both a cache clear and a data set change.
	 */
	public static boolean needChangedDataSet(IActivityRecord activity) {
		if (activity != null && activity instanceof CompoundRecord) {
			List<ActivityRecord> records = ((CompoundRecord) activity).getRecords();
			for (ActivityRecord record : records) {
				if (record == null) {
					continue;
				}
				String label = record.getLabel();
				if (label == null) { 
					continue;
				}
				
				if ("SyncData".equalsIgnoreCase(label)
						|| "SetJoinMetadata".equalsIgnoreCase(label) 
						|| "SetFilter".equalsIgnoreCase(label)
						|| "ApplyTableBuilder".equalsIgnoreCase(label)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String toIid(long id)
	{
		// Builds an instance ID carrying only the given component id, with no parent and no data
		// id.
		return(new InstanceID(null, id, null).toString());
	}
	
    /**
     * Never throws: null arguments give false, and the caught exception also gives false.
     */
    public static boolean getBoolean(JSONObject json, String key) {
    	if (json == null || key == null) {
    		return false;
    	}
    	
    	boolean result = false;
    	try {
    		result = json.getBoolean(key);
    	} catch (Exception e) {
    		// a missing or non-boolean value counts as false
    	}
    	return result;
    }
    
    /**
     * Collects the binding names and column positions the expression refers to and registers each
     * with the adapter against dataFields. Names are registered before positions. The HashSets
     * collapse repeated references, and the order within each set is unspecified. A null
     * expression adds nothing.
     */
    public static void appendDataFieldsFromExpression(OptimizedIODatasetAdapter optimizedAdapter, List<IOColumn> dataFields, ExpressionHandle expression) {
		if (expression == null) {
			return;
		}
		
		Set<String> colNamesInExpr = new HashSet<String>();
		Set<String> colPositionsInExpr = new HashSet<String>();
		
		ExpressionUtil.getBindingNamesInExpression(expression, colNamesInExpr, colPositionsInExpr);
		
		for (String name : colNamesInExpr) {
			optimizedAdapter.addOptimizeColumn(dataFields, name);
		}
		for (String position:colPositionsInExpr) {
			optimizedAdapter.addOptimizeColumn(dataFields, position);
		}
	}
}
