// Replaces the served viewer interface IViewerReportDesignHandle to declare the members the portal's implementations add.
package org.eclipse.birt.report.service.api;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.session.iPortalSession;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.IReportRunnable;

/**
 * A report design as the viewer service sees it: a design file, a design or runnable object held
 * in memory, or a report document.
 * <p>
 * The first group of members is the served interface's. The second group is what the portal's
 * handle (com.obvivio.birt.BirtViewerReportDesignHandle) adds: the server connection it belongs
 * to, when it expires, and loading the design object through the portal's report service. The
 * portal also makes handles of the served viewer's own class (org.eclipse.birt.report.service
 * .BirtViewerReportDesignHandle) for designs and runnables it holds in memory, and that class knows
 * none of these members, so each added member has a default that answers for a handle which holds
 * its object and is not bound to the report server.
 */
public interface IViewerReportDesignHandle
{
	/** Content type of a handle that holds a design object in memory. */
	public static final String RPT_DESIGN_OBJECT = "rptDesignObject";

	/** Content type of a handle that names a design file. */
	public static final String RPT_DESIGN_FILE = "rptDesignFile";

	/** Content type of a handle that holds a report runnable in memory. */
	public static final String RPT_RUNNABLE_OBJECT = "rptRunnableObject";

	// ---- members of the served interface

	public String getContentType( );

	public String getFileName( );

	public void setFileName( String fileName );

	public Object getDesignObject( ) throws ReportServiceException;

	/**
	 * The portal's handle loads its design object from the report service and cannot be given
	 * one; only handles that hold their object in memory take it.
	 */
	public default void setDesignObject( Object designObject )
	{
		throw new UnsupportedOperationException( getClass( ).getName( )
				+ " loads its design object and cannot be given one" );
	}

	public ByteArrayOutputStream getObjectStream( );

	public String getDocumentName( );

	public void setDocumentName( String documentName );

	// ---- members the portal's handle adds

	/**
	 * @return the connection handle of the report server session that opened the design, or
	 *         null for a handle that is not bound to a server connection
	 */
	public default String getConnectionHandle( )
	{
		return null;
	}

	/**
	 * Returns the design object, loading it through the portal's report service for the given
	 * session if the handle does not hold it yet. A handle that already holds its object returns
	 * it as {@link #getDesignObject()} does.
	 *
	 * @param session the portal session
	 * @param servletContext the web application's context
	 * @param userInfo the signed-in user
	 * @param option the product feature the design is opened for
	 */
	public default Object getDesignObject( iPortalSession session,
			ServletContext servletContext, UserInfoBean userInfo,
			ProductFeatures.Options option ) throws ReportServiceException
	{
		return getDesignObject( );
	}

	/**
	 * @return the transient store's timeout for the opened design, as the report service gives
	 *         it, or 0 for a handle that the transient store does not keep
	 */
	public default long getExpirationTime( )
	{
		return 0;
	}

	/**
	 * @return the output file type of the opened document, or null while it is unknown
	 */
	public default String getOutputFileType( )
	{
		return null;
	}

	/**
	 * @return the design handle the handle was made for (that of the runnable it holds), or null
	 *         when it was made from a file name, a document name or a connection
	 */
	public default Object getDesignHandle( )
	{
		try
		{
			Object runnable = getDesignObject( );
			return runnable instanceof IReportRunnable ? ( (IReportRunnable) runnable ).getDesignHandle( ) : null;
		}
		catch ( ReportServiceException e )
		{
			return null;
		}
	}

	/**
	 * @return the access control list of the design, or null when the handle carries none
	 */
	public default List<String> getACL( )
	{
		return null;
	}
}
