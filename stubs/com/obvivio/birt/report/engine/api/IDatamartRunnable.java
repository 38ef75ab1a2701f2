// Stand-in for the report engine's extended engine API: an opened data mart design; only the members that the portal calls.
package com.obvivio.birt.report.engine.api;

import com.obvivio.birt.report.model.api.DataMartHandle;

public interface IDatamartRunnable
{

	DataMartHandle getDatamartDesign( );
}
