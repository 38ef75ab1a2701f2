/*
 * Base ERNI fragment over BIRT's AbstractBaseFragment: each subclass is mapped to a layout JSP
 * named after its runtime class, and the report service comes from ERNIReportServiceFactory.
 */
package com.obvivio.erni.presentation.aggregation;

import com.obvivio.erni.service.ERNIReportServiceFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.presentation.aggregation.AbstractBaseFragment;
import org.eclipse.birt.report.presentation.aggregation.IFragment;
import org.eclipse.birt.report.service.api.IViewerReportService;

/**
 * App specific subclass of {@link AbstractBaseFragment}.
 */
public class ERNIBaseFragment extends AbstractBaseFragment
{

	protected static IFragment erniFramesetFragment = null;

	/**
	 * Do the doPost service, returning the layout page named after the
	 * subclass
	 */
	@Override
	protected String doPostService( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		String className = getClass( ).getName( );
		// getClass() gives the runtime subclass, so its simple name is used. For
		// ...aggregation.ERNIBaseFragment the last dot's index plus one cuts to ERNIBaseFragment,
		// and a default-package class (index -1) keeps its whole name.
		String fragmentName = className.substring( className.lastIndexOf( '.' ) + 1 );
		return "/bizRD/pages/layout/" + fragmentName + ".jsp"; //$NON-NLS-1$
	}

	protected IViewerReportService getReportService( )
	{
		return ERNIReportServiceFactory.getReportService( );
	}	
}
