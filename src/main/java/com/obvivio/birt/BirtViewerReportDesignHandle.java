/*
 * Holds a reference to a report design for the BIRT viewer and loads the design object on demand.
 * The handle is built either from a connection handle, which also takes its expiration from the
 * transient store timeout, or from an existing design handle. The session-aware getDesignObject
 * fetches the design runnable once through the report service, replaces docName with the name the
 * service reports, derives the output file type and caches the result. contentType records which
 * setter or loader ran last.
 */
package com.obvivio.birt;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.common.util.FileType;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.transientstore.TransientManager;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class BirtViewerReportDesignHandle implements IViewerReportDesignHandle,
		Serializable {

	private static final long serialVersionUID = -7408580349251431892L;

	/**
	 * These three fields are transient, so after deserialization designRunnable is null again and
	 * the session-aware getDesignObject fetches it anew.
	 */
	private transient Object designRunnable = null;
	private transient Object designHandle = null;
	private transient Object object = null;
	private String contentType = null;
	private String filename = null;

	private String docName = null;
	private String connectionHandle = null;
	private long expirationTime = 0;
	private String outputFileType = null;

	public BirtViewerReportDesignHandle(String connectionHandle)
	{
		this.connectionHandle = connectionHandle;
		// Only this constructor sets expirationTime; the design-handle constructor leaves it at 0.
		this.expirationTime = TransientManager.getInstance( ).getTransientTimeoutInSeconds( );
	}

	public BirtViewerReportDesignHandle(Object designHandle)
	{
		this.designHandle = designHandle;
	}

	public long getExpirationTime( )
	{
		return this.expirationTime;
	}

	public String getContentType() {
		return this.contentType;
	}

	public String getFileName() {
		return filename;
	}

	public Object getObject() {
		return this.object;
	}

	public ByteArrayOutputStream getObjectStream()
	{
		// Returns a new empty stream on every call, unrelated to the stored object.
		return new ByteArrayOutputStream( );
	}

	public void setObject( Object object )
	{
		this.object = object;
	}

	public void setFileName(String filename) {
		this.filename = filename;
		this.contentType = "rptDesignFile";
	}

	/**
	 * Returns only the cached value, which is null until the four-argument overload has loaded it.
	 */
	public Object getDesignObject() throws ReportServiceException {
		return this.designRunnable;
	}

	public Object getDesignObject( iPortalSession ss, ServletContext sc,
			UserInfoBean uib, ProductFeatures.Options option )
			throws ReportServiceException
	{
		if (this.designRunnable == null)
		{
			IActuReportService reportservice = ReportServiceProxy.getService( ss,
					sc, uib );
			try
			{
				// The service fills this map as an output; its DocumentViewName entry replaces
				// docName after the call.
				Map properties = new HashMap( );
				this.designRunnable = reportservice.getReportDesignObject(
						this.docName, this.connectionHandle, uib.getLocale( ),
						properties, option );
				this.docName = (String) properties.get( "DocumentViewName" );

				FileType ft = FileType.getFileType( StaticFuncs
						.getFileExtension( this.docName ) );
				// When a file type lists several output types, only the first one is kept.
				if (ft.getOutputFileTypes( ) != null)
				{
					outputFileType = ft.getOutputFileTypes( )[0].toString( );
				}
				
				this.contentType = "rptDesignObject";
			}
			catch (ActuLicenseException e)
			{
				throw new ReportServiceException( e.getLocalizedMessage( ), e );
			}
			catch (ActuReportServiceException e)
			{
				throw new ReportServiceException( e.getLocalizedMessage( ), e );
			}
			finally
			{
				// Runs on both success and failure; if getReportDesignObject throws,
				// designRunnable stays null, so a later call tries again.
				reportservice.release( );
			}
		}

		return this.designRunnable;
	}

	public String getDocumentName()
	{
		return this.docName;
	}

	public void setDocumentName( String docname )
	{
		this.docName = docname;
		this.contentType = "rptDocumentFile";
	}

	public String getConnectionHandle( )
	{
		return this.connectionHandle;
	}

	public Object getDesignHandle()
	{
		return this.designHandle;
	}

	public String getOutputFileType( )
	{
		return this.outputFileType;
	}

	@Override
	public List<String> getACL()
	{
		return null;
	}
}
