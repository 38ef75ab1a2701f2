package com.obvivio.erni.context;

import com.obvivio.erni.utility.RequestURLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Base for template info whose thumbnail comes either from thumbnailURL or from
 * thumbnailByteArray; the URL source takes priority in outputThumbnail.
 */
abstract class RptTemplateInfoBase implements IRptTemplateInfo
{
	private static final long serialVersionUID = -4386816927173902184L;
	protected String name;
    protected String displayName;
    protected String description;
    protected String logicPath; // Absolute path including file name
    protected String mimetype = "image/jpeg"; 
    protected URL thumbnailURL = null;
    protected byte[] thumbnailByteArray = null;
    
    /**
     * Get URL of the image of template's thumbnail which can be used directly
     * by HTML to show the image in a client's browser. If no thumbnail has been
     * defined for the report template, a default image is returned. Otherwise
     * the URL links back to the servlet for thumbnail extraction.
     * 
     * @param request
     *            the HttpServletRequest object which gets the soap session
     * @return template thumbnail image URL
     */
    @Override
    public final String getThumbnailURL ( HttpServletRequest request ) {
    	String _URL = "";
    	String thumbnailIDtag = "__thumbnailID=";
    	String _thumbnailIDvalue = logicPath;
    	String servletName = "." + request.getServletPath( );
    	String querystr = request.getQueryString( );

    	// Both sources absent, or an empty byte array, means no thumbnail, so the default image is
    	// used and no request ever reaches outputThumbnail for it.
    	if ( thumbnailURL == null
				&& ( thumbnailByteArray == null || thumbnailByteArray.length == 0 ) ) {
			_URL = RequestURLUtil.getRequestURLERNIImageFolder( request )
					+ "no-preview.png";
		} else if ( querystr != null && querystr.length( ) > 0 ) {
			// The existing query string is kept so the thumbnail request carries the same
			// parameters; the ID is appended last, e.g.
			// "./servlet?a=1&__thumbnailID=/cat/x.rpttemplate".
			_URL = servletName + "?" + querystr + "&" + thumbnailIDtag
					+ _thumbnailIDvalue;
		} else {
			// logicPath goes into the query unencoded, so it is also the key the servlet uses to
			// find this entry.
			_URL = servletName + "?" + thumbnailIDtag + _thumbnailIDvalue ;
		}
		return _URL;
    }

	/**
	 * Return the display name of template that could be used for display in
	 * user interface.
	 * 
	 * @return template display name
	 */
	@Override
	public final String getDisplayName ( ) {
		return displayName;
	}

    /**
     * Return the description of template.
     * 
     * @return template description
     */    
    @Override
    public final String getDescription ( ) {
    	return description;
    }

	/**
	 * Return a logical path of template including its name.
	 * 
	 * @return logical path of template
	 */
	@Override
	public final String getLogicPath ( ) {
		return logicPath;
	}

    /**
     * Return the name of template.
     * 
     * @return name of template
     */    
    @Override
    public final String getName ( ) {
    	return name;
    }

    /**
     * Return the MIME type of thumbnail.
     * 
     * @return MIME type of thumbnail 
     */
	@Override
    public final String getThumbnailType ( ) {
		return mimetype;
	}

    /**
     * Output the thumbnail image of report template to the specified output stream.
     * 
     * @param outputStream
     *          output thumbnail to stream
     */       
    @Override
	public final void outputThumbnail( OutputStream outputStream )
	{
		Logger rptTemplateInfoLogger = Logger.getLogger( RptTemplateInfoBase.class.getName( ) );
		// A URL thumbnail is streamed in 128-byte chunks; any failure is only logged, so the
		// caller may receive partial or no output.
		if ( thumbnailURL != null ) {
			try {
				InputStream inputStream = thumbnailURL.openStream( );
				try {
					int l;
					byte[] buffer = new byte[128];
					while ( ( l = inputStream.read( buffer ) ) != -1 ) {
						outputStream.write( buffer, 0, l );
					}
				} finally {
					inputStream.close( );
				}
			} catch ( Exception e ) {
				rptTemplateInfoLogger.log( Level.WARNING, "Fail to open thumbnail image " + thumbnailURL.toString() + ".", e );
			}
		} else if ( thumbnailByteArray != null && thumbnailByteArray.length > 0 ) {
			try {
				outputStream.write( thumbnailByteArray );
			} catch ( IOException ie ) {
				rptTemplateInfoLogger.log(Level.WARNING,"Fail to output auto generated thumbnail file", ie);
			}
		} else {
			// should not reach here: without a thumbnail, getThumbnailURL
			// points to the default image instead
			assert ( false );
			rptTemplateInfoLogger.log(Level.WARNING,"Fail to open thumbnail image. " );
		}
	}

	/**
     * Get byte array of the thumbnail of a template.
     * 
     * @return byte array of thumbnail
     */	
	@Override
	public final byte[ ] getThumbnail ( ) {
		// A non-empty byte array is returned as is, without a copy; otherwise the URL content is
		// read into a new array, which is empty when reading fails.
		if ( thumbnailByteArray != null && thumbnailByteArray.length > 0 ) {
			return thumbnailByteArray;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream( );
		outputThumbnail( baos );
		return baos.toByteArray( );
	}
}
