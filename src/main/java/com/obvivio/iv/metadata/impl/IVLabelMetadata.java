/*
 * Supplies a label's metadata: Style is answered with the label's font turned into JSON, and any
 * other type is passed to the element metadata superclass. The label given to the constructor is
 * both returned as the element and read on each font request.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVLabelMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVLabel;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.sf.json.JSONException;

public class IVLabelMetadata extends IVElementMetadata implements IIVLabelMetadata
{

	private IIVLabel ivLabel = null;

	protected static Set<String> BASIC_METADATA_TYPES = null;
	static
	{
		Set<String> set = new LinkedHashSet<String>( );
		set.add( "Base" );
		set.add( "Style" );
		BASIC_METADATA_TYPES = Collections.unmodifiableSet( set );
	}

	public IVLabelMetadata( IIVLabel label, IIVContext context )
	{
		super( context );
		this.ivLabel = label;
	}

	public Set<String> getBasicMetadataTypes( )
	{
		return BASIC_METADATA_TYPES;
	}

	public Object getFont( ) throws JSONException
	{
		return makeJsonFont( this.ivLabel.getIVFont( ).getFont( ) );
	}

	public Object getMetadata( String type ) throws JSONException,
			IVExecutionException
	{
		// type must not be null, since equals is called on it; matching is exact and
		// case-sensitive.
		if ( type.equals( "Style" ) )
		{
			return this.getFont( );
		}
		return super.getMetadata( type );
	}

	public IIVElement getElement( )
	{
		return this.ivLabel;
	}
}
