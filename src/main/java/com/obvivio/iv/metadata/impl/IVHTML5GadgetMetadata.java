/*
 * Describes an HTML5 gadget's metadata by reusing the Flash gadget metadata setup for the same
 * gadget and context, plus a fixed set of seven basic metadata type names.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class IVHTML5GadgetMetadata extends IVFlashGadgetMetadata
{

	protected static Set<String> BASIC_METADATA_TYPES = null;

	private IIVFlashGadget ivFlashGadget = null;

	static
	{
		Set<String> set = new LinkedHashSet<String>( );
		set.add( "Base" );
		set.add( "Binding" );
		set.add( "Filter" );
		set.add( "Format" );
		set.add( "DataSet" );
		set.add( "Cube" );
		set.add( "ValueDefinitions" );
		// Read-only wrapper: any add or remove throws UnsupportedOperationException, while the
		// LinkedHashSet keeps insertion order.
		BASIC_METADATA_TYPES = Collections.unmodifiableSet( set );
	}

	public IVHTML5GadgetMetadata( IIVFlashGadget gadget, IIVContext context )
	{
		super( gadget, context );
		this.ivFlashGadget = gadget;
	}

}
