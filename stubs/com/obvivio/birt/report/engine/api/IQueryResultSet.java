// Stand-in for the report engine's extended engine API: the rows of a query run on a data mart; only the members that the portal calls.
package com.obvivio.birt.report.engine.api;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IResultIterator;
import org.eclipse.birt.data.engine.api.IResultMetaData;

public interface IQueryResultSet extends IResultSet
{

	IResultIterator getIterator( ) throws BirtException;

	IResultMetaData getMetaData( ) throws BirtException;
}
