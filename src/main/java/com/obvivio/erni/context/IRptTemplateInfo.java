/*
 * Contract for one serializable report template: its names and description, a volume-relative
 * logic path, a theme list, and a thumbnail that can be written to a stream, returned as bytes or
 * referenced by a URL built from the servlet request.
 */
package com.obvivio.erni.context;

import com.obvivio.schemas.ThemeList;

import java.io.OutputStream;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public interface IRptTemplateInfo extends Serializable {

	public String getDisplayName( );

	public String getDescription( );
	
	//return report name which starts with "/", relative to the current volume
	public String getLogicPath( );

	public String getName( );

	public ThemeList getThemeList( );

	public String getThumbnailType( );

	public void outputThumbnail( OutputStream os );

	public byte[] getThumbnail( );

	public String getThumbnailURL( HttpServletRequest request );

}
