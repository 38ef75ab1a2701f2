// Stand-in for the report engine's image cache: images of rendered HTML pages, kept as transient files the viewer fetches by id.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.transientstore.ITransientFile;
import com.obvivio.transientstore.ITransientItem;
import com.obvivio.transientstore.TransientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.HTMLImageHandler;
import org.eclipse.birt.report.engine.api.IImage;

/**
 * Each image of a page is written to a transient file (which expires like other transient
 * items); its id is the file name. The page refers to it by the viewer's image URL, the base URL
 * followed by "__imageID=" and "__mimetype=".
 */
class ImageStore extends HTMLImageHandler
{
	private static final Logger logger = Logger.getLogger( ImageStore.class.getName( ) );

	private final String baseURL;

	/** baseURL: URL of the viewer requests; null gives relative image URLs. */
	ImageStore( String baseURL )
	{
		if ( baseURL == null || baseURL.length( ) == 0 )
			this.baseURL = "?";
		else
			this.baseURL = baseURL + ( baseURL.indexOf( '?' ) < 0 ? "?" : baseURL.endsWith( "?" )
					|| baseURL.endsWith( "&" ) ? "" : "&" );
	}

	/** The file of a stored image, or null when the id is unknown or has expired. */
	static File find( String imageId )
	{
		if ( imageId == null || imageId.indexOf( '/' ) >= 0 || imageId.indexOf( '\\' ) >= 0 )
			return null;
		ITransientItem item = TransientManager.getInstance( ).getTransientItem(
				TransientManager.buildTransientPath( imageId ) );
		if ( !( item instanceof ITransientFile ) )
			return null;
		try
		{
			File file = new File( ( (ITransientFile) item ).getPhysicalFilePath( ) );
			return file.isFile( ) ? file : null;
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	@Override
	public String onDesignImage( IImage image, Object context )
	{
		return store( image );
	}

	@Override
	public String onDocImage( IImage image, Object context )
	{
		return store( image );
	}

	@Override
	public String onCustomImage( IImage image, Object context )
	{
		return store( image );
	}

	@Override
	public String onFileImage( IImage image, Object context )
	{
		return store( image );
	}

	@Override
	public String onURLImage( IImage image, Object context )
	{
		return image.getID( );
	}

	private String store( IImage image )
	{
		try
		{
			String extension = image.getExtension( );
			if ( extension == null || extension.length( ) == 0 )
				extension = "img";
			ITransientFile file = TransientManager.getInstance( ).createTransientFile( extension );
			File target = new File( file.getPhysicalFilePath( ) );
			OutputStream out = new FileOutputStream( target );
			try
			{
				out.write( image.getImageData( ) );
			}
			finally
			{
				out.close( );
			}
			file.close( );
			String mimeType = image.getMimeType( );
			return baseURL + "__imageID=" + target.getName( )
					+ ( mimeType != null ? "&__mimetype=" + mimeType : "" );
		}
		catch ( Exception e )
		{
			logger.log( Level.WARNING, "Cannot store image " + image.getID( ), e );
			return null;
		}
	}
}
