// Stand-in for the report engine's HTML5 gadget model: the aggregation of the values of a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class AggregateDefinition extends GadgetObject
{

	private String aggregateFunction;

	public String getAggregateFunction( )
	{
		return aggregateFunction;
	}

	public void setAggregateFunction( String aggregateFunction )
	{
		this.aggregateFunction = aggregateFunction;
	}
}
