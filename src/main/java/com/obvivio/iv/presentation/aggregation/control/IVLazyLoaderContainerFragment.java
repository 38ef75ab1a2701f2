package com.obvivio.iv.presentation.aggregation.control;

import com.obvivio.iv.presentation.aggregation.IFragment;
import com.obvivio.iv.presentation.aggregation.IVBaseFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVBaseDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVDialogContainerFragment;

import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders the dialogs that the client loads on demand instead of with the viewer page. The
 * feature names the dialogs, separated by commas, each as the client's dialog class with or
 * without its package, e.g. "IVChartFormatDialog" or "ChartFormatDialog": each gives the dialog fragment IV&lt;name&gt;Fragment of the viewer's dialog package, in its
 * dialog container. Names without such a dialog are skipped. The container has no page of its
 * own; it renders the dialogs one after the other.
 */
public class IVLazyLoaderContainerFragment extends IVBaseFragment
{

	private static final String DIALOG_PACKAGE = IVBaseDialogFragment.class.getPackage( ).getName( );

	private static final Pattern DIALOG_NAME = Pattern.compile( "[A-Za-z][A-Za-z0-9]*" ); //$NON-NLS-1$

	private final String feature;

	public IVLazyLoaderContainerFragment( String feature )
	{
		this.feature = feature;
	}

	@Override
	protected void build( )
	{
		if ( feature == null )
		{
			return;
		}
		String[] names = feature.split( "," ); //$NON-NLS-1$
		for ( int i = 0; i < names.length; i++ )
		{
			IFragment dialog = createDialog( names[i].trim( ) );
			if ( dialog != null )
			{
				addChild( new IVDialogContainerFragment( dialog ) );
			}
		}
	}

	private static IFragment createDialog( String clientName )
	{
		String name = clientName.substring( clientName.lastIndexOf( '.' ) + 1 );
		if ( name.startsWith( "IV" ) ) //$NON-NLS-1$
		{
			name = name.substring( 2 );
		}
		if ( !DIALOG_NAME.matcher( name ).matches( ) )
		{
			return null;
		}
		try
		{
			Class<?> cls = Class.forName( DIALOG_PACKAGE + ".IV" + name + "Fragment" ); //$NON-NLS-1$ //$NON-NLS-2$
			if ( IVBaseDialogFragment.class.isAssignableFrom( cls )
					&& cls != IVBaseDialogFragment.class
					&& cls != IVDialogContainerFragment.class )
			{
				return (IFragment) cls.newInstance( );
			}
		}
		catch ( ClassNotFoundException e )
		{
			// no such dialog
		}
		catch ( Exception e )
		{
			Logger.getLogger( IVLazyLoaderContainerFragment.class.getName( ) )
					.warning( "Cannot create the dialog " + clientName + ": " + e ); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		Logger.getLogger( IVLazyLoaderContainerFragment.class.getName( ) )
				.warning( "No dialog for the feature " + clientName ); //$NON-NLS-1$
		return null;
	}

	@Override
	protected String doPostService( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		callBack( request, response );
		return null;
	}
}
