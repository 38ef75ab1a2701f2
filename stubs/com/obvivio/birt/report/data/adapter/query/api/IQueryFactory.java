// Stand-in for the report engine's data adapter query factory API, whose loading the portal checks.
package com.obvivio.birt.report.data.adapter.query.api;

public interface IQueryFactory
{
}
