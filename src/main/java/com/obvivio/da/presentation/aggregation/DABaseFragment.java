package com.obvivio.da.presentation.aggregation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the data analyzer fragments. Serving a fragment puts it into the request as
 * "fragment" and includes its page, named after the class:
 * JSPRootPath + "/pages/layout/" + simple class name + ".jsp". Subclasses for controls, dialogs
 * and views override doPostService to use their own folders, and build to add children.
 */
public class DABaseFragment implements IFragment
{

	/**
	 * Root path of the pages, e.g. "/da".
	 */
	protected String JSPRootPath = null;

	/**
	 * Children in the order they were added, which is the order they are rendered in.
	 */
	protected List<IFragment> children = new ArrayList<IFragment>( );

	public String getClientId( )
	{
		return null;
	}

	public String getClientName( )
	{
		return null;
	}

	public void service( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		doPreService( request, response );
		doService( request, response );
		String target = doPostService( request, response );
		if ( target != null && target.length( ) > 0 )
		{
			RequestDispatcher rd = request.getRequestDispatcher( target );
			rd.include( request, response );
		}
	}

	public void callBack( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		for ( IFragment child : children )
		{
			child.service( request, response );
		}
	}

	protected void doPreService( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		response.setContentType( "text/html;charset=utf-8" ); //$NON-NLS-1$
	}

	protected void doService( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		request.setAttribute( "fragment", this ); //$NON-NLS-1$
	}

	/**
	 * Returns the page to include for this fragment.
	 */
	protected String doPostService( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		String className = getClass( ).getName( );
		String fragmentName = className.substring( className.lastIndexOf( '.' ) + 1 );
		return JSPRootPath + "/pages/layout/" + fragmentName + ".jsp"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void addChild( IFragment child )
	{
		if ( child != null )
		{
			children.add( child );
		}
	}

	public void buildComposite( )
	{
		build( );
		for ( Iterator<IFragment> it = children.iterator( ); it.hasNext( ); )
		{
			it.next( ).buildComposite( );
		}
	}

	/**
	 * Adds the children of this fragment; a fragment without children adds nothing.
	 */
	protected void build( )
	{
	}

	public void setJSPRootPath( String rootPath )
	{
		JSPRootPath = rootPath;
		for ( IFragment child : children )
		{
			child.setJSPRootPath( rootPath );
		}
	}
}
