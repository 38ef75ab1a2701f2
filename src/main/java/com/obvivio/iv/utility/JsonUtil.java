/*
 * Reads and writes json-lib structures, turning json-lib's null object into Java null on the read
 * paths so callers can test for null directly. Text is parsed through json-lib's fromObject;
 * stringToArray reads each element through getString(JSONArray, int), and StringToDimensionArray
 * splits nested array text and passes each piece to stringToArray.
 */
package com.obvivio.iv.utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

/**
 * A JSON utility class.
 */
public class JsonUtil {

	/**
	 * Returns a string value about an attribute from a JSON object.
	 * 
	 * @param json the source JSON object
	 * @param name the name of the attribute
	 * @return a string value 
	 */
	public static String getString( final JSONObject json, final String name )
	{
		// Only a non-null nested object, as its JSON text, or a String is returned; numbers,
		// booleans, arrays, missing keys and JSON null all give null.
		String str = null;

		if ( json != null && name != null )
		{
			if ( json.containsKey( name ) )
			{
				Object obj = json.get( name );
				if ( obj != null )
				{
					if ( obj instanceof JSONObject )
					{
						if ( !((JSONObject)obj).isNullObject() )
						{
							str = obj.toString();
						}
					}
					else if ( obj instanceof String )
					{
						str = (String)obj;
					}
				}
			}
		}
		return str;
	}

	
	public static Object getValue( final JSONObject json, final String name )
	{
		// Unlike getString, a value of any type is returned as stored, with only the JSON null
		// object mapped to null.
		Object value = null;

		if ( json != null && name != null )
		{
			if ( json.containsKey( name ) )
			{
				value = json.get( name );
				if ( value instanceof JSONObject && ( ( JSONObject )value ).isNullObject() ) 
				{
					value = null;
				}
			}
		}
		return value;
	}


	public static Map<String,Object> jsonToMap(final String jsonStr) 
	{
		// Values stay json-lib objects and JSON null is not converted here; null input gives an
		// empty mutable map.
		Map<String,Object> resultMap = new HashMap<String,Object>();

		if ( jsonStr != null )
		{
			JSONObject jObject = JSONObject.fromObject(jsonStr);
			Set<String> keys = jObject.keySet();
			Object obj = null;
			for( final String key : keys )
			{
				obj = jObject.get(key);
				resultMap.put( key , obj );
			}
		}

		return resultMap;
	}

	public static List<?> jsonToList(final String jsonStr) 
	{
		// Null input returns the shared immutable empty list, so callers must not add to it.
		List<?> result = Collections.EMPTY_LIST;

		if ( jsonStr != null )
		{
			JSONArray jsArray = JSONArray.fromObject( jsonStr );
			result = JsonUtil.jsonArrayToList( jsArray );
		}

		return result;
	}

	public static List<?> jsonArrayToList(final JSONArray jsArray) 
	{
		// Copies elements in order, mapping JSON null to null; a null array gives an empty list.
		List<Object> result = new ArrayList<Object>();

		if ( jsArray != null )
		{
			Object obj = null;
			for( int i=0; i<jsArray.size( ); i++ )
			{
				obj = jsArray.get(i);
				if ( obj instanceof JSONObject && ((JSONObject)obj).isNullObject() )
				{
					obj = null;
				}
				result.add( obj );
			}
		}

		return result;
	}

	public static String[][] StringToDimensionArray(String str)
	{
		// str must be non-null and keep its outer brackets; for example "[[1,2],[3]]" gives
		// {{"1","2"},{"3"}}. The non-greedy match ends each inner array at its first closing
		// bracket, so inner arrays cannot themselves hold brackets.
		String[][] entries = null;
		//get rid of the outside []
		str = str.substring(1, str.length() - 1);
		//get inside []
		Matcher m = Pattern.compile( "(\\[.*?\\])" ).matcher( str );
		List<String> matchList = new ArrayList<String>();
		while ( m.find( ) )
		{
			matchList.add( m.group( 1 ) );
		}
		Object[] items = matchList.toArray( );
		entries = new String[items.length][];
		for ( int i = 0; i < ( items.length ); i++ )
		{
			entries[i] = JsonUtil.stringToArray((String) items[i]);
		}
		return entries;
	}

	public static String[] stringToArray( String str )
	{
		String[] strArray = null;
		if(str!=null)
		{
			JSONArray jsonArray = JSONArray.fromObject(str);
			if(jsonArray!=null)
			{
				int size = jsonArray.size();
				strArray = new String[size];
				for(int index = 0;index<size; index++)
				{
					strArray[index] = JsonUtil.getString(jsonArray,index);
				}
			}
		}
		return strArray;
	}
	
	public static String getString( final JSONArray jsonArray, final int index ) 
	{
		String value= null;
		if(jsonArray!=null && index>=0 && index<jsonArray.size())
		{
			Object obj=jsonArray.get(index);
			if(obj instanceof JSONObject && ((JSONObject)obj).isNullObject())
			{
				return null;
			}
			else if(obj instanceof String && ((String)obj).length()>2 && ((String)obj).startsWith("\"") && ((String)obj).endsWith("\"") )
			{
				// A string stored with surrounding double quotes, such as "[1,2]" in quotes, is
				// unwrapped to [1,2] only when the inner text may be JSON; other quoted strings
				// keep their quotes.
				String temp=((String)obj).substring(1,((String)obj).length()-1);
				if(JSONUtils.mayBeJSON(temp)) //unwrap quoted JSON text
				{
					obj=temp;
				}
			}

			value= (obj!=null)?obj.toString():null;
		}
		return value;
	}

	public static void add(JSONArray jsonArray ,Object obj) 
	{
		add(jsonArray,-1,obj);
	}

	
	/**
	 * Strings are wrapped in single quotes, so abc is stored as 'abc', and null becomes JSONNull;
	 * a negative index appends instead of setting a position.
	 */
	public static void add(JSONArray jsonArray,int index,Object obj) 
	{
		if(jsonArray!=null)  
		{
			if(obj instanceof String)
			{	
				if(index>=0)
				{
					jsonArray.element(index,"'"+obj+"'");
				}
				else
				{
					jsonArray.element("'"+obj+"'");
				}
			}
			else
			{
				if(index>=0)
				{
					jsonArray.element(index, obj==null?JSONNull.getInstance():obj);
				}
				else
				{
					jsonArray.element(obj==null?JSONNull.getInstance():obj);
				}
			}

		}
	}
}
