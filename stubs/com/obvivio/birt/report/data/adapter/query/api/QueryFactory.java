// Stand-in for the report engine's data adapter query factory: only the members that the portal calls.
package com.obvivio.birt.report.data.adapter.query.api;

public class QueryFactory implements IQueryFactory
{

	private static final QueryFactory FACTORY = new QueryFactory( );

	/**
	 * @return the shared factory
	 */
	public static IQueryFactory getFactory( )
	{
		return FACTORY;
	}
}
