/*
 * Opens a datamart cube or linked data model in a new crosstab analysis view. It reads the target
 * name and type from the operation's JSON and checks that the target exists in the handler's
 * datamart. It then builds a report design from a template, adds the datamart and a proxy for the
 * target, and runs the design through the report service. When the run reports completion with a
 * document, it appends a Refresh update naming that document for the viewer. The daDataMart and
 * daDesign fields carry state from doExecute into the create helpers.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.common.util.ProductFeatures;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.impl.DADesign;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.IResourceLocator;
import org.eclipse.birt.report.model.api.ModuleOption;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAApplyDatamartCubeActionHandler extends AbstractDatamartActionHandler{

	public DAApplyDatamartCubeActionHandler(IDAContext context, Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler parent) {
		super(context, operation, response, parent);
	}

	/**
	 * This variant also stores the datamart that doExecute searches for the requested target and
	 * copies into the new design.
	 */
	public DAApplyDatamartCubeActionHandler(IDAContext context, Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler parent, IDADataMart daDataMart) {
		super(context, operation, response, parent);
		this.daDataMart = daDataMart;
	}
	
	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		
		response.setLocale( context.getLocale( ) .toString( ) );
		Data data = operation.getData();
		String strJson = data.getJson();
		JSONObject dataJSON = null;
		if(strJson != null) {
			dataJSON = JSONObject.fromObject(strJson);
		}
		// A missing JSON payload and a missing name both fail here with the same error, before any
		// lookup or template work is done.
		if(dataJSON == null || !dataJSON.containsKey("name") || dataJSON.get("name") == null) {
			throw new DAExecutionException(IDAConstants.EXCEPTION_CUBE_LINKEDDATAMODEL_ISNULL, null);
		}
		String name = dataJSON.getString("name");
		String dataType = null;
		if (dataJSON.containsKey("dataType")) {
			dataType = dataJSON.getString("dataType");
		}
		boolean isCube = true;
		// Only a dataType of linkedDataModel, in any letter case, takes this branch; an absent or
		// any other dataType counts as a cube, so {"name":"Sales"} looks up a cube named Sales.
		if ("linkedDataModel".equalsIgnoreCase(dataType)) {
			IDALinkedDataModel ldm = this.daDataMart.findLinkedDataModel(name);
			if (ldm == null) {
				throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_LINKED_DATA_MODEL_NAME, new Object[]{name});
			}
			isCube = false;
		}
		else {
			IDACube cube = this.daDataMart.findCube(name);
			if(cube == null) {
				throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_CUBENAME, new Object[]{name});
			}
		}
		// create the report design handle to host the new cube
		// open the resource template
		InputStream is = null;
		String template = "/xtabAnalyzer.rpttemplate";
		Map map = new HashMap();
		// The same map, holding the session info, is used for the template lookup and for the
		// module options that build the design.
		map.put("JREMSessionInfo", context.getSessionInfo());
		try {
			IResourceLocator resourceLocator = context.getResourceLocator();
			if (resourceLocator != null) {
				URL url = resourceLocator.findResource(this.daDataMart.getDataMartHandle().getModuleHandle(), template, 0, map);
				if (url != null) {
					is = url.openStream();
				}
			}	
			// A null resource locator, a template that cannot be found and a failed open all end
			// in the same no-template error.
			if(is == null) {
				throw new DAExecutionException(IDAConstants.EXCEPTION_NO_TEMPLATE_FOUND, null);
			}
		} catch (IOException e) {
			throw new DAExecutionException(IDAConstants.EXCEPTION_NO_TEMPLATE_FOUND, null);
		}
		
		
		ReportDesignHandle designHandle = null;
		try {			
			ModuleOption option = new ModuleOption();
			IResourceLocator resourceLocator = context.getResourceLocator();
			option.setResourceLocator(resourceLocator);
			option.setOptions(map);
			designHandle = DADesign.createReportDesignFromTemplate(this.daDataMart.getDataMartHandle().getModule(), template, is, option);
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// daDesign must be assigned before createCube or createLinkedDataModel runs, because both
		// return null and add nothing while it is null.
		daDesign = new DADesign(designHandle);
		
		// set the layout style to auto
		daDesign.setLayout("auto layout");
		
		// The proxy returned by either helper is not kept; the call matters for the datamart and
		// proxy it adds to the design.
		if (isCube) {
			// create data cube element and proxy cube in the design handle
			createCube(name);
		} else {
			// create linked data model element and proxy in the design handle
			createLinkedDataModel(name);
		}

		InputOptions options = context.getReportServiceInputOptions();
		OutputOptions outputOptions = new OutputOptions( );		

		String reportletDocument = null;
		String viewerConnectionHandle = null;

		try
		{				
			options.setOption( "EnableProgressViewing", Boolean.valueOf( context.isProgressive() ).toString() );
			// The design is saved as a transient design so the report service can load it back by
			// the returned name before running it.
			String temporaryDesignName = context.saveTransientReportDesign(designHandle);
			IViewerReportDesignHandle viewerDesignHandle = context.getReportService()
					.getReportDesignHandle( temporaryDesignName, options );			
			
			// Outside the server context, the design object is loaded with the portal session, the
			// servlet context and the user info taken from the request.
			if (context instanceof DAServerContext) {
				// server context needs no portal session information
				viewerDesignHandle.getDesignObject();
			} else {
				viewerDesignHandle.getDesignObject(context.getiPortalSession(), context.getServletContext(), DAParameterAccessor
						.getUserInfoBean( context.getRequest() ), ProductFeatures.Options.DA);
			}
			viewerDesignHandle.setFileName( viewerDesignHandle.getDocumentName() );
			hackToCubeViewFileType( viewerDesignHandle );
			reportletDocument = context.getReportService()
				.runReport( viewerDesignHandle, null, options, null, outputOptions );
			// runReport fills outputOptions, and the connection handle and the completion flag are
			// read back from it.
			viewerConnectionHandle = (String) outputOptions.getOption( "connectionhandle" );
		}
		catch ( ReportServiceException e )
		{
			throw new DAExecutionException(e);
		}
		
		// When the service sets no completed option, the run counts as complete.
		boolean isComplete = true;
		
		// check if the initial operation is completed
		Boolean completed = (Boolean)outputOptions.getOption( "completed" );
		if ( completed != null )
		{
			isComplete = completed.booleanValue( );				
		}
		context.setCompleted( isComplete );

		// An incomplete run or a null document adds no Refresh update, while setCompleted above
		// still records the state.
		if ( isComplete && reportletDocument != null )
		{
			JSONObject refresh = new JSONObject( );
			refresh.put( "action", "Refresh" );
			refresh.put( "reportDocument", reportletDocument ); // reportletDocument returns the tmp doc file name

			if(viewerConnectionHandle!=null){
				// add connection handle
				refresh.put( "connectionHandle", viewerConnectionHandle ); 
			}

			Data refreshData = new Data( );
			refreshData.setJson( refresh.toString( ) );

			// set refresh update data to DAService
			appendUpdate( response, createUpdateData(
					"DAViewer", UpdateDataAction.None,
					refreshData ));
		}
		return null;
	}
	
	/**
	 * Adds the datamart to the design and returns the proxy cube found under the new datamart's
	 * data source name; it returns null when the name or the design is missing.
	 */
	protected IDACube createCube(String cubeName) throws DAExecutionException {
		if(cubeName != null && daDesign != null) {
			IDADataMart daMart = createDataMartInDesign();
			return daDesign.getProxyCube(daMart.getDataSourceName(), cubeName);
		} else {
			return null;
		}
	}
	
	/**
	 * Works like createCube, but looks up a linked data model proxy under the added datamart's
	 * data source name.
	 */
	protected IDALinkedDataModel createLinkedDataModel(String linkedDataModelName) throws DAExecutionException {
		if(linkedDataModelName != null && daDesign != null) {
			IDADataMart daMart = createDataMartInDesign();
			return daDesign.getProxyLinkedDataModel(daMart.getDataSourceName(), linkedDataModelName);
		} else {
			return null;
		}
	}

	/**
	 * Builds a datamart in daDesign from the handler datamart's URL, access type and version,
	 * passing null as the first argument; daDesign must already be set.
	 */
	protected IDADataMart createDataMartInDesign() throws DAExecutionException {
		String dataMartURL = daDataMart.getURL();
		return daDesign.createDataMart(null, dataMartURL, daDataMart.getAccessType(), daDataMart.getVersion());
	}
	
}
