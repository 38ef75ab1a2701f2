/*
 * Configures the parameter dialog: a parameter help page, a client id, and a localized name. It
 * also replaces two request-handling steps so that the response is sent as UTF-8 XML and the
 * request carries an empty fragments list.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ERNIParameterDialogFragment extends ERNI2ButtonDialogFragment {
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("parameter")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "parameterDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	public String getClientName() {
		return Messages.getString("ERNIParameterDialogFragment.Client.Name"); //$NON-NLS-1$
	}
	
	@Override
	protected void doPreService( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException {
		
		// This does not call super, so whatever the inherited pre-service step did is skipped. Its
		// only effect is declaring the response as UTF-8 XML.
		response.setContentType( "text/xml;charset=utf-8" ); //$NON-NLS-1$
	}
	
	@Override
	protected void doService( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException {
		
		// Because super is not called, the inherited service step does not run. The request leaves
		// with a new empty list under the fragments attribute.
		request.setAttribute( "fragments", new ArrayList<>( ) ); //$NON-NLS-1$
	}

}
