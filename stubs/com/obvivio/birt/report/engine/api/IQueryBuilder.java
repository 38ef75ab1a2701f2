// Stand-in for the report engine's extended engine API: builder of the query of a data set; only the members that the portal calls.
package com.obvivio.birt.report.engine.api;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IFilterDefinition;
import org.eclipse.birt.data.engine.api.querydefn.QueryDefinition;

public interface IQueryBuilder
{

	/**
	 * Replaces the filters of the query.
	 */
	void setFilters( IFilterDefinition[] filters );

	/**
	 * @return the query on the data set, with a binding for each column of
	 *         the data set's result set
	 */
	QueryDefinition build( ) throws BirtException;
}
