/*
 * Caches, per ICU locale of the current session, the filter operator choices and sample date
 * formats that BIRT offers. getOperatorMap and getDateFormatter both go through getBirtMetadata,
 * which creates an empty entry for the locale and fills it on first use. Filling either queries
 * the BIRT design engine and formats today's date locally, or, in enterprise client mode, sends a
 * GetOperatorMap operation and deserializes two messages from the reply. The remote path relies on
 * the operator lists arriving in the order the local loops produce them: filter type outer, data
 * type inner.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.soapengine.processor.ERNIDocumentProcessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.format.DateFormatter;
import org.eclipse.birt.report.model.api.filterExtension.OdaFilterExprHelper;
import org.eclipse.birt.report.model.api.filterExtension.interfaces.IFilterExprDefinition;

public class BirtMetadataConfig
{
	static private Logger logger = Logger.getLogger(BirtMetadataConfig.class.getName());

	/**
	 * Lookup key pairing a data type name with a filter type; two keys are equal when the filter
	 * types match and the data type names are equal ignoring case.
	 */
	static class OperatorMapKey
	{
		int filterType;
		String dataType;
		
		OperatorMapKey( String _dataType, int _filterType)
		{
			this.filterType = _filterType;
			this.dataType = _dataType;
		}
		@Override
		public boolean equals(Object obj)
		{
			boolean ret = false;
			if ( obj instanceof OperatorMapKey )
			{
				OperatorMapKey operatorMapKey = (OperatorMapKey) obj;
				ret = filterType==operatorMapKey.filterType && dataType.equalsIgnoreCase(operatorMapKey.dataType);
			}
			
			return ret;
		}
		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// For example, data type "date" with filter type 1 hashes to "date".hashCode() * 10 +
			// 1.
			return dataType.hashCode() * 10 + filterType;
		}
	}
	
	
	/**
	 * Each name is passed to BIRT's DateFormatter and is also the key under which its formatted
	 * sample is stored in dateFormatMap.
	 */
	public static final String[] dateFormatterTypes = 
	{
		"Unformatted",
		"General Date",
		"Long Date",
		"Medium Date",
		"Short Date",
		"Long Time",
		"Medium Time",
		"Short Time"
	};

	/**
	 * The order of these eight names matters: the remote loader maps the i-th operator map it
	 * receives to dataTypes[i % 8].
	 */
	public static final String[] dataTypes =
	{
		"boolean",
		"date",
		"dateTime",
		"decimal",
		"float",
		"integer",
		"string",
		"time",
	};
	
	
	public static BirtMetadataConfig getInstance()
	{
		return BirtMetadataConfig.instance;
	}

	private static final BirtMetadataConfig instance = new BirtMetadataConfig();
	/**
	 * Per-locale holder; an empty dateFormatMap means the entry has not been loaded yet.
	 */
	static class BirtMetadata
	{
		BirtMetadata(Map<OperatorMapKey, TreeMap<String, String>> _operatorsMap, Map<String, String> _dateFormat)
		{
			this.operatorMaps = _operatorsMap;
			this.dateFormatMap = _dateFormat;
		}
		boolean isUninitialized()
		{
			// If loading fails or leaves the date format map empty, the entry stays uninitialized
			// and the next call tries to load it again.
			return dateFormatMap.isEmpty();
		}
		
		Map<OperatorMapKey, TreeMap<String, String>> operatorMaps;
		Map<String, String> dateFormatMap;
	}
	
	/**
	 * A Hashtable, so individual get and put calls are synchronized.
	 */
	private Map<ULocale, BirtMetadata> maps = new Hashtable<ULocale, BirtMetadata>();

	private  BirtMetadataConfig()
	{
	}
	
	/**
	 * When no map exists for the key, a new empty TreeMap is returned after logging a warning; it
	 * is not stored in the cache.
	 */
	public TreeMap<String, String> getOperatorMap(String dataType, int filterType)
	{
		BirtMetadata  maps = getBirtMetadata( );
		
		OperatorMapKey key = new OperatorMapKey(dataType, filterType);
		TreeMap<String, String> operatorMap = maps.operatorMaps.get(key);
		if ( operatorMap == null )
		{
			logger.log(Level.WARNING, "Cannot get operator maps for " + dataType + " + " + Integer.toString(filterType) );
			operatorMap = new TreeMap<String, String>();
		}
		return operatorMap;
	}
	
	public Map<String, String> getDateFormatter()
	{
		return getBirtMetadata().dateFormatMap;
	}


	
	protected BirtMetadata getBirtMetadata()
	{
		final ULocale locale = ERNISessionInfo.getULocale();
		BirtMetadata birtMetadata;
		
		// Only creates an empty entry for the locale if none exists; the slower loading happens
		// afterwards, outside this block.
		synchronized(locale)
		{
			birtMetadata = maps.get(locale);

			if ( birtMetadata == null )
			{
				Map<OperatorMapKey, TreeMap<String, String> > operatorMap = new Hashtable<OperatorMapKey, TreeMap<String, String> >();
				Map<String, String> dateFormat = new Hashtable<String, String>();
				
				birtMetadata = new BirtMetadata(operatorMap, dateFormat);
				maps.put(locale, birtMetadata );
			}
		}
		
		// Double-checked: the second test inside the lock lets one thread load the entry while
		// others wait and then find it filled.
		if (birtMetadata.isUninitialized())
		{
			synchronized(birtMetadata)
			{
				if ( birtMetadata.isUninitialized())
				{
		   			loadBirtMetadata(birtMetadata, locale);
				}
			}
		}
		return birtMetadata;
	}

		
	protected void loadBirtMetadata(BirtMetadata birtMetadata, ULocale locale)
	{
		IERNIContext context = ERNISessionInfo.getContext();
		// Loads locally on the server or outside enterprise mode; otherwise asks the server for
		// the data.
		if ( context.isServerSide()  || !context.isEnterpriseMode() )
		{
			getOperatorMapFromDesignEngine(birtMetadata.operatorMaps, locale);
	           
	        // Each date format's sample value is today's date rendered in that format for the
	        // given locale.
	        Date today = Calendar.getInstance().getTime();
	        
	       	// format using the given locale
	        for ( int i=0; i<dateFormatterTypes.length; i++)
	        {
		   		String name = BirtMetadataConfig.dateFormatterTypes[i]; 
			    DateFormatter formatter = new DateFormatter(name, locale);
			    String content = formatter.format(today);	
			    birtMetadata.dateFormatMap.put(name, content );
	       	}
	   	  
		}
		else
		{
			loadBirtMetadataRemotely(birtMetadata, locale);
		}	
	}
	
	protected void loadBirtMetadataRemotely(BirtMetadata birtMetadata, ULocale locale)
	{
		 try
   	  	 {
   		  	 ERNIDocumentProcessor processor = new ERNIDocumentProcessor();
   		  	 Operation operation = new Operation();
   		  	 operation.setOperator("GetOperatorMap");
   		  	 ReportId reportId = new ReportId();
   		  	 reportId.setId("brs");
   		  	 reportId.setType(ReportIdType.Document);
   		  	 operation.setTarget(reportId);
   		  	
   		  	 GetUpdatedObjectsResponse response = new GetUpdatedObjectsResponse();
   		  	 processor.process(ERNISessionInfo.getContext(), operation, response);
   		  	 
   		  	 // Only a reply carrying exactly two messages is used: messages[0] holds the operator
   		  	 // maps and messages[1] the date format map. Any other shape loads nothing.
   		  	 if ( response.getUpdate() != null && 
   		  		  response.getUpdate().length !=0 && 
   		  		  response.getUpdate(0).getUpdateData() != null && 
   		  		  response.getUpdate(0).getUpdateData().getData() != null &&
   		  		  response.getUpdate(0).getUpdateData().getData().getMessageList() != null &&
   		  		  response.getUpdate(0).getUpdateData().getData().getMessageList().getMessage() != null &&
   		  		  response.getUpdate(0).getUpdateData().getData().getMessageList().getMessage().length == 2
   		  	)
   		  	{
   		  		String messages[] = response.getUpdate(0).getUpdateData().getData().getMessageList().getMessage();
   		  		Map<OperatorMapKey, TreeMap<String, String> > operatorMaps = birtMetadata.operatorMaps;
   		  		
   		  		
   		  		@SuppressWarnings("unchecked")
				ArrayList<TreeMap<String, String>> objects = (ArrayList<TreeMap<String, String>> )ERNIContextBase.getObjectFromString(messages[0]);
			   		  		
   		  		int i = 0;
   		  		
   		  		for ( TreeMap<String, String> operatorMap : objects )
	   		  	{
	   		  		// With eight data types, i = 10 gives filter type 1 and index 2, so the map is
	   		  		// stored under "dateTime" with filter type 1.
	   		  		int nFilter = i / dataTypes.length;
	   		  		int index = i % dataTypes.length;
	   		  		String dataType = BirtMetadataConfig.dataTypes[index];
	   		  		operatorMaps.put( new OperatorMapKey( dataType, nFilter), operatorMap);
	   		  		i++;
	   		  	}
	   		 
	   		  	Map<String, String> dateFormatter = (Map<String, String>)ERNIContextBase.getObjectFromString(messages[1]);

	   		  	// Replaces the holder's map reference instead of filling the existing empty map.
	   		  	birtMetadata.dateFormatMap = dateFormatter;
   		  	}
   	  }catch( Exception e )
   	  {
   		  // Failures are only logged, so the entry stays empty and is retried on the next lookup.
   		  logger.log(Level.WARNING, "Cannot load BIRT metadata remotely for " + locale, e);
   	  }
	}


	/**
	 * Fills the map with the operator maps of every data type for both filter types.
	 * 
	 * @param map - map to fill, keyed by data type and filter type
	 * @param locale - locale for the operator display names
	 */
	protected void getOperatorMapFromDesignEngine( Map<OperatorMapKey, TreeMap<String, String> > map, ULocale locale)
	{
		// Filter types 0 and 1 for each of the eight data types yield sixteen entries, in the
		// order the remote loader expects.
		for ( int nType = 0; nType <= 1; nType++ )
		{
			for (int k = 0; k < BirtMetadataConfig.dataTypes.length; k++)
			{
				TreeMap<String, String> operatorMap = getOperatorMapFromDesignEngine(locale, BirtMetadataConfig.dataTypes[k], nType);
				map.put( new OperatorMapKey(BirtMetadataConfig.dataTypes[k], nType), operatorMap);
			}
		}
	}
	
	/**
	 * 
	 * @param locale - locale for the operator display names
	 * @param dataType - data type to get filter operator definitions for
	 * @param nType - type of filter
	 * @return TreeMap sorted by filter operator display name.  The value of the tree map is BIRT internal filter expression id.
	 */
	protected TreeMap<String, String> getOperatorMapFromDesignEngine(ULocale locale, String dataType, int nType)
	{
		// The definitions are requested by filter type alone.
		List<?> filterDefns = OdaFilterExprHelper.getMappedFilterExprDefinitions(null, null, nType);
		TreeMap<String, String> operatorMap = new TreeMap<String, String>();
		
		for (int j = 0; j < filterDefns.size(); j++)
		{
			// This name will appear in the dropdown.  It might be looked up at the client for translation.
			String name = null;
			
			IFilterExprDefinition filterDefn = (IFilterExprDefinition) filterDefns.get(j);
			
		    // Types 0 and 2 use the BIRT expression id with a locale-specific display name, and
		    // type 1 uses the extension id and name. Any other value adds nothing, and a repeated
		    // display name overwrites the earlier entry in the TreeMap.
		    switch ( filterDefn.expressionSupportedType() )
		    {
		    	// BIRT filter expression id is available
		    	case 0:
		    	case 2:
				{
					String value = filterDefn.getBirtFilterExprId();
					name = filterDefn.getBirtFilterExprDisplayName(locale);
					operatorMap.put( name, value);
					break;
				}	
		    	// only the extension filter expression id is available
		    	case 1:
		    	{
					String value = filterDefn.getExtFilterExprId();
					name = filterDefn.getExtFilterDisplayName();
					operatorMap.put( name, value);
					break;		    		
		    	}
		    }
		}
		
		return operatorMap;
	}
}
