package com.obvivio.iv.presentation.aggregation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the viewer fragments. service sets the request attribute "fragment" to this fragment
 * and includes the page that doPostService names; the page renders the children through
 * callBack. A layout fragment's page is JSPRootPath + "/pages/layout/" + its simple class name +
 * ".jsp".
 */
public class IVBaseFragment implements IFragment
{

	/**
	 * The request attribute through which a page reaches its fragment.
	 */
	public static final String ATTRIBUTE_FRAGMENT = "fragment"; //$NON-NLS-1$

	protected String JSPRootPath = null;

	protected ArrayList children = new ArrayList( );

	protected int height = 0;

	protected int width = 0;

	public String getClientId( )
	{
		return null;
	}

	public String getClientName( )
	{
		return null;
	}

	public int getHeight( )
	{
		return height;
	}

	public int getWidth( )
	{
		return width;
	}

	public void service( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		doPreService( request, response );
		doService( request, response );
		String target = doPostService( request, response );
		if ( target != null && target.length( ) > 0 )
		{
			RequestDispatcher dispatcher = request.getRequestDispatcher( target );
			dispatcher.include( request, response );
		}
	}

	public void callBack( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		for ( int i = 0; i < children.size( ); i++ )
		{
			IFragment child = (IFragment) children.get( i );
			if ( child != null )
			{
				child.service( request, response );
				// The child's page replaced the attribute; the rest of this fragment's page reads
				// this fragment again.
				request.setAttribute( ATTRIBUTE_FRAGMENT, this );
			}
		}
	}

	/**
	 * Sets the content type; an included fragment cannot change it any more.
	 */
	protected void doPreService( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		response.setContentType( "text/html;charset=utf-8" ); //$NON-NLS-1$
	}

	protected void doService( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		request.setAttribute( ATTRIBUTE_FRAGMENT, this );
	}

	/**
	 * Names the page to include; null includes nothing.
	 */
	protected String doPostService( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		String className = getClass( ).getName( );
		return JSPRootPath + "/pages/layout/" //$NON-NLS-1$
				+ className.substring( className.lastIndexOf( '.' ) + 1 ) + ".jsp"; //$NON-NLS-1$
	}

	public void addChild( IFragment child )
	{
		children.add( child );
	}

	public void buildComposite( )
	{
		build( );
		for ( Iterator it = children.iterator( ); it.hasNext( ); )
		{
			( (IFragment) it.next( ) ).buildComposite( );
		}
	}

	/**
	 * Adds the children of this fragment. Nothing here.
	 */
	protected void build( )
	{
	}

	public void setJSPRootPath( String rootPath )
	{
		JSPRootPath = rootPath;
		for ( Iterator it = children.iterator( ); it.hasNext( ); )
		{
			( (IFragment) it.next( ) ).setJSPRootPath( rootPath );
		}
	}
}
