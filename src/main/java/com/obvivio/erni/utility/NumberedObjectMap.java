/*
 * Spreads entries over a fixed array of Hashtables, choosing the table by design session id modulo
 * the array size; inside a table each entry is keyed by a NumberedKey of the id and the caller's
 * key. Example: with size 16, id 35 uses table 3, and id 19 shares that table but not its entries,
 * because the numbers differ. Only put creates a missing table; get and remove return null
 * instead.
 */
package com.obvivio.erni.utility;

import java.io.Serializable;
import java.util.Hashtable;

public class NumberedObjectMap<K,V> implements Serializable
{
	private static final long serialVersionUID = -4389125701963805948L;
	/**
	 * Tables are created lazily, so unused slots stay null.
	 */
	Hashtable<NumberedKey<K>,V>[] maps;
	int size;
	public NumberedObjectMap(int size)
	{
		maps = new Hashtable[size];
		this.size = size;
	}

	@SuppressWarnings("unchecked")
	public V put( long designsessionid, K key, V value )
	{
		Hashtable allmaps = getMap( designsessionid, true );
		if ( allmaps != null )
		{
			NumberedKey<K> nkey = new NumberedKey<K>( designsessionid, key );
			return (V) allmaps.put( nkey, value );
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public V get( long designsessionid, K key )
	{
		Hashtable allmaps = getMap( designsessionid, false );
		if ( allmaps != null )
		{
			NumberedKey<K> nkey = new NumberedKey<K>( designsessionid, key );
			return (V) allmaps.get( nkey );
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public V remove( long designsessionid, K key )
	{
		Hashtable allmaps = getMap( designsessionid, false );
		if ( allmaps != null )
		{
			NumberedKey<K> nkey = new NumberedKey<K>( designsessionid, key );
			return (V) allmaps.remove( nkey );
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Hashtable<NumberedKey<K>,V> getMap( long designsessionid, boolean isCreate )
	{
		// The id is reduced modulo size to pick the slot; the array size is fixed at construction.
		int index = (int) ( designsessionid % size );
		if ( maps[index] == null && isCreate )
		{
			maps[index] = new Hashtable<NumberedKey<K>,V>( );
		}
		
		return maps[index];
	}

}
