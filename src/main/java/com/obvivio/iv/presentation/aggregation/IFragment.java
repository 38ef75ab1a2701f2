package com.obvivio.iv.presentation.aggregation;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A piece of the viewer page. A fragment renders its own JSP page, which renders the fragment's
 * children in turn through callBack, so a tree of fragments builds the whole page.
 */
public interface IFragment
{

	/**
	 * The HTML id of the fragment's element on the client, or null.
	 */
	public String getClientId( );

	/**
	 * The text shown for the fragment, e.g. a dialog caption, or null.
	 */
	public String getClientName( );

	/**
	 * The height in pixels that the client gives the fragment; 0 when the fragment sets none.
	 */
	public int getHeight( );

	/**
	 * The width in pixels that the client gives the fragment; 0 when the fragment sets none.
	 */
	public int getWidth( );

	/**
	 * Renders the fragment into the response.
	 */
	public void service( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException;

	/**
	 * Renders the children, in the order they were added. Called by the fragment's page.
	 */
	public void callBack( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException;

	public void addChild( IFragment child );

	/**
	 * Builds the tree below this fragment; called once, before the first service.
	 */
	public void buildComposite( );

	/**
	 * Sets the folder of the pages for this fragment and all its children, e.g. "/iv".
	 */
	public void setJSPRootPath( String rootPath );
}
