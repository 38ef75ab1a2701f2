/*
 * Builds a bare ODA design session for the given data source and data set extension ids. It
 * creates a data source design, attaches it to a new data set design, wraps that in a data access
 * design, puts it in a design session request and sets that request on a new session. All other
 * design properties are left at factory defaults for the caller to fill in.
 */
package com.obvivio.erni.utility;

import org.eclipse.datatools.connectivity.oda.design.DataAccessDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;
import org.eclipse.datatools.connectivity.oda.design.DesignFactory;
import org.eclipse.datatools.connectivity.oda.design.DesignSessionRequest;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;
import org.eclipse.datatools.connectivity.oda.design.impl.DesignFactoryImpl;

public class OdaClientUtil
{
	public static OdaDesignSession createOdaDesignSession( String odaDataSourceId,
			String odaDataSetId )
	{
		DesignFactory factory = new DesignFactoryImpl( );
		DataSourceDesign dsDesign = factory.createDataSourceDesign( );
		dsDesign.setOdaExtensionDataSourceId( odaDataSourceId );
		DataSetDesign dataSetDesign = factory.createDataSetDesign( );
		dataSetDesign.setOdaExtensionDataSetId( odaDataSetId );
		dataSetDesign.setDataSourceDesign( dsDesign );
		DataAccessDesign da = factory.createDataAccessDesign( );
		da.setDataSetDesign( dataSetDesign );
		DesignSessionRequest request = factory.createDesignSessionRequest( );
		request.setDataAccessDesign( da );
		OdaDesignSession session = factory.createOdaDesignSession( );
		session.setRequest( request );
		return session;
	}
}
