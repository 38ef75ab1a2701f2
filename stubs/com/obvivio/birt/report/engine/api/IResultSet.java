// Stand-in for the report engine's extended engine API: the rows of a data object extracted from a data mart.
package com.obvivio.birt.report.engine.api;

public interface IResultSet
{
}
