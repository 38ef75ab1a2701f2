// Stand-in for the report engine's HTML5 gadget model: the grouping of the values of a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class GroupingDefinition extends GadgetObject
{

	private EList<String> expressions = new BasicEList<String>( );

	public EList<String> getExpressions( )
	{
		return expressions;
	}
}
