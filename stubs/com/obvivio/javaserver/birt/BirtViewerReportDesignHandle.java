// Stand-in for the report server's own viewer design handle, which the portal looks up by name only; it is the portal's handle.
package com.obvivio.javaserver.birt;

public class BirtViewerReportDesignHandle extends com.obvivio.birt.BirtViewerReportDesignHandle
{

	private static final long serialVersionUID = 1L;

	public BirtViewerReportDesignHandle( String connectionHandle )
	{
		super( connectionHandle );
	}
}
