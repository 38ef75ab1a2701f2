// Stand-in for the report engine's render settings: the viewer's viewing options as BIRT render options.
package com.obvivio.reportapi.engine.impl;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IMetadataFilter;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

/**
 * Viewing options used: "BASE_URL", "Embeddable", "enableMetaData", "displayFilterIcon",
 * "displayGroupIcon", "HTMLPagination", "rtl", "HTMLLayoutPref", "FloatingFooter", "MasterPage",
 * "MasterPageMargin", "userAgent", "wrapTemplateTable", "CompactMode", "ViewPort", "SVGFlag",
 * "renderDPI" and "MetaDataFilter". Values may be text ("true") or objects.
 */
class RenderOptions
{
	private RenderOptions( )
	{
	}

	/** True for the output formats rendered as HTML pages. */
	static boolean isHtml( String format )
	{
		return format == null || format.length( ) == 0 || format.equalsIgnoreCase( "html" )
				|| format.equalsIgnoreCase( "xhtml" ) || format.equalsIgnoreCase( "reportlet" );
	}

	/**
	 * Render options for the format; for HTML the ids of the rendered items are collected into
	 * activeIds when metadata is enabled.
	 */
	static IRenderOption create( String format, Map options, OutputStream output, List activeIds )
	{
		if ( !isHtml( format ) )
		{
			RenderOption option = new RenderOption( );
			option.setOutputFormat( format );
			option.setOutputStream( output );
			Object dpi = get( options, "renderDPI" );
			if ( dpi != null )
				option.setOption( IRenderOption.RENDER_DPI, Integer.valueOf( dpi.toString( ) ) );
			return option;
		}
		HTMLRenderOption html = new HTMLRenderOption( );
		html.setOutputFormat( "html" );
		html.setOutputStream( output );
		String baseUrl = text( get( options, "BASE_URL" ) );
		if ( baseUrl != null )
			html.setBaseURL( baseUrl );
		html.setImageHandler( new ImageStore( baseUrl ) );
		html.setEmbeddable( flag( options, "Embeddable", false ) );
		boolean metadata = flag( options, "enableMetaData", false );
		html.setEnableMetadata( metadata );
		if ( metadata && activeIds != null )
			html.setInstanceIDs( activeIds );
		html.setDisplayFilterIcon( flag( options, "displayFilterIcon", false ) );
		html.setDisplayGroupIcon( flag( options, "displayGroupIcon", false ) );
		html.setHtmlPagination( flag( options, "HTMLPagination", false ) );
		html.setHtmlRtLFlag( flag( options, "rtl", false ) );
		html.setPageFooterFloatFlag( flag( options, "FloatingFooter", true ) );
		html.setMasterPageContent( flag( options, "MasterPage", true ) );
		html.setOutputMasterPageMargins( flag( options, "MasterPageMargin", false ) );
		html.setWrapTemplateTable( flag( options, "wrapTemplateTable", false ) );
		html.setEnableCompactMode( flag( options, "CompactMode", false ) );
		String layout = text( get( options, "HTMLLayoutPref" ) );
		if ( layout != null )
			html.setLayoutPreference( layout );
		String userAgent = text( get( options, "userAgent" ) );
		if ( userAgent != null )
			html.setUserAgent( userAgent );
		String viewport = text( get( options, "ViewPort" ) );
		if ( viewport != null )
			html.setViewportMeta( viewport );
		html.setSupportedImageFormats( flag( options, "SVGFlag", false ) ? "PNG;GIF;JPG;BMP;SVG" : "PNG;GIF;JPG;BMP" );
		Object dpi = get( options, "renderDPI" );
		if ( dpi != null )
			html.setOption( IRenderOption.RENDER_DPI, Integer.valueOf( dpi.toString( ) ) );
		Object filter = get( options, "MetaDataFilter" );
		if ( filter instanceof IMetadataFilter )
			html.setMetadataFilter( (IMetadataFilter) filter );
		return html;
	}

	static List newIdList( )
	{
		return new ArrayList( );
	}

	static Object get( Map options, String key )
	{
		return options == null ? null : options.get( key );
	}

	static String text( Object value )
	{
		return value == null ? null : value.toString( );
	}

	static boolean flag( Map options, String key, boolean defaultValue )
	{
		Object value = get( options, key );
		if ( value instanceof Boolean )
			return ( (Boolean) value ).booleanValue( );
		return value != null ? Boolean.parseBoolean( value.toString( ) ) : defaultValue;
	}
}
