/*
 * Copies BIRT InputOptions into a new instance by re-adding each option entry.
 */
package com.obvivio.mashboard.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.birt.report.service.api.InputOptions;

/**
 * @description: helper class for InputOptions
 *
 */
public class InputOptionsHelper
{

	/**
	 * Returns null for null input. The options map is cast to HashMap and each key to String, so
	 * another map type or a non-String key fails with ClassCastException.
	 */
	public static InputOptions cloneInputOptions(
			InputOptions oldInputOptions) 
	{
		if ( oldInputOptions == null )
		{
			return null;
		}
		
		InputOptions newInputOption = new InputOptions( );
		HashMap<Object,Object> oldOptions = (HashMap)oldInputOptions.getOptions( );
		Set<Entry<Object, Object>> oldOptionSet = oldOptions.entrySet( );
		
		Iterator<Entry<Object,Object>> newIter = oldOptionSet.iterator( );
		while ( newIter.hasNext( ) )
		{
			Entry<Object, Object> oldEntry = newIter.next( );
			newInputOption.setOption( (String) oldEntry.getKey( ), oldEntry.getValue( ) );
		}
		
		return newInputOption;
	}
}
