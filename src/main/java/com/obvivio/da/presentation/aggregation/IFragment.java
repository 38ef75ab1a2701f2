package com.obvivio.da.presentation.aggregation;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A part of the data analyzer page. Fragments form a tree: each renders its own page, and that
 * page renders the children through callBack.
 */
public interface IFragment
{

	/**
	 * Returns the id of the client side component of this fragment.
	 */
	public String getClientId( );

	/**
	 * Returns the display name of the client side component of this fragment.
	 */
	public String getClientName( );

	/**
	 * Renders this fragment into the response.
	 */
	public void service( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException;

	/**
	 * Renders the children of this fragment; called from the page of this fragment.
	 */
	public void callBack( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException;

	public void addChild( IFragment child );

	/**
	 * Builds this fragment's children, then theirs.
	 */
	public void buildComposite( );

	/**
	 * Sets the root path of the pages of this fragment and of its children.
	 */
	public void setJSPRootPath( String rootPath );
}
