package com.obvivio.reportcast.actions;

import com.obvivio.activeportal.actions.ActionResponse;
import com.obvivio.activeportal.actions.BaseAction;
import com.obvivio.activeportal.idapiadapter.AcDeleteCacheAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.DeleteIOCacheResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that deletes an IO cache file and redirects afterwards.
 */
public class DeleteIOCacheAction extends BaseAction
{
	/**
	 * Not used by processAction, which builds a new response object for each call.
	 */
	private final ActionResponse response = new ActionResponse( );

	protected void populateForm(AcRequestHandlerBean bean, ActionForm form) {
	}

	@Override
	public MessageItem validate(AcRequestHandlerBean bean, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		MessageItem mi = null;
		// Name is read directly from the HTTP request with a null default; a missing name fails
		// validation.
		String filename = bean.getParameterFromHttpRequest( "name", null );
		if ( filename == null ) {
			mi = new MessageItem( );
			mi.setKey( "ERRMSG_MISSING_REQUIRED_PARA" );
			mi.addArgument( " Name" );
		}
		return mi;
	}

	/**
	 * call action delete the cache
	 */
	@Override
	public ActionResponse processAction(AcRequestHandlerBean bean, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		AcDeleteCacheAdapter adapter = new AcDeleteCacheAdapter( );
		String filename = bean.getParameterFromHttpRequest( "name", null );
		adapter.setParameterHandler( bean );
		if ( filename != null ) {
			adapter.setFileName( filename );
		}
		/** Set the removeddl var as true, so when delete the file name it's related ddl file is also deleted. */
		adapter.removeDDL( true );
		DeleteIOCacheResponse aResp = (DeleteIOCacheResponse) adapter.execute( );
		ActionResponse actionResponse = new ActionResponse( );

		if ( aResp == null ) {
			// get error
			actionResponse.setError( adapter.getErrorObj( ) );
		} else {
			String fwd = bean.getParameter( "fwd" );
			actionResponse.setError( null );
			ActionForward nextPage = null;
			if ( fwd != null ) {
				// Leading separators are stripped so the redirect stays relative to the
				// application, e.g. "//x" becomes "/x".
				nextPage = new ActionForward( "/" + stripLeadingSeparators( fwd ) );
				nextPage.setRedirect( true );
			} else {
				// Without fwd, redirects to the success forward and passes the working folder back
				// encoded in the query string.
				nextPage = new ActionForward( mapping.findForward( "success" ).getPath( ), true );
				String path = nextPage.getPath( ) + "?workingFolder=" + StaticFuncs.encode( bean.getParameter( "workingFolder" ) );
				nextPage.setPath( path );
			}
			actionResponse.setActionForward( nextPage );
		}
		return actionResponse;
	}

	/**
	 * Removes leading slashes, backslashes and control or blank characters so that
	 * the forward path stays relative to the application.
	 */
	private static String stripLeadingSeparators( String path ) {
		// Skips slashes, backslashes and any character at or below space; a path made only of
		// these yields "".
		int start = 0;
		while ( start < path.length( ) ) {
			char c = path.charAt( start );
			if ( c != '/' && c != '\\' && c > ' ' ) {
				break;
			}
			start++;
		}
		return path.substring( start );
	}

}
