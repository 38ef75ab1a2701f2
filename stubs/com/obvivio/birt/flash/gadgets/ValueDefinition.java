// Stand-in for the report engine's HTML5 gadget model: the query of the values of a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class ValueDefinition extends GadgetObject
{

	private String query;
	private GroupingDefinition groupingDefinition;
	private AggregateDefinition aggregateDefinition;

	public String getQuery( )
	{
		return query;
	}

	public void setQuery( String query )
	{
		this.query = query;
	}

	public GroupingDefinition getGroupingDefinition( )
	{
		return groupingDefinition;
	}

	public void setGroupingDefinition( GroupingDefinition groupingDefinition )
	{
		this.groupingDefinition = groupingDefinition;
	}

	public AggregateDefinition getAggregateDefinition( )
	{
		return aggregateDefinition;
	}

	public void setAggregateDefinition( AggregateDefinition aggregateDefinition )
	{
		this.aggregateDefinition = aggregateDefinition;
	}
}
