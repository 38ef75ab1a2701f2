package com.obvivio.iv.extension;

import com.obvivio.birtviewer.extension.BirtViewerDefaultExtension;
import com.obvivio.birtviewer.extension.IBirtViewerContext;
import com.obvivio.birtviewer.extension.IBirtViewerOp;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 *  
 *  Extension class for workgroup debugging.
 *
 */
public class WorkgroupDebuggingExtension extends BirtViewerDefaultExtension {

	@Override
	public void afterDesignChange(
		IBirtViewerContext context, IBirtViewerOp operation,
		ReportDesignHandle design ) {

		// The design is saved only when an original design name is known and the viewer is not
		// running on an iServer.
		final String designName = context.getOriginalDesignName( );
		// Save the changed design back unless running on an Actuate iServer
		if ( designName != null && !context.isOnActuateIServer( ) ) {
			// Create the options needed for saving the design
			InputOptions options = new InputOptions( );
			options.setOption( "request",
				context.getHttpRequest( ) );
			options.setOption( "_authID",
				context.getUserName( ) );
			options.setOption( "_volume",
				context.getTargetVolume( ) );
			options.setOption(
				"connectionHandle",
				context.getConnectionHandle( ) );
			try{
				// The viewer's current design handle is saved under the original name. The true
				// argument is passed through to saveDesign.
				context.getReportService( ).saveDesign( 
					context.getReportViewerDesignHandle(), designName, true,
					options );
			}catch ( ReportServiceException e ) {
				// The hook declares no exception and runs before the change is committed, so a
				// failed save is logged and the design change goes on.
				Logger.getLogger( WorkgroupDebuggingExtension.class.getName( ) ).log(
					Level.SEVERE, e.getLocalizedMessage( ), e );
			}
		}
	}
}
