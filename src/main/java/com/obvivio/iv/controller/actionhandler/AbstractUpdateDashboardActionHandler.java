package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVCubeBoundElement;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDashboard;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public abstract class AbstractUpdateDashboardActionHandler extends
		AbstractUpdateModelActionHandler {
	protected IIVDashboard ivDashboard;
	protected IIVDesign ivDesign;

	/**
	 * Constructs ActionHandler.
	 *
	 * @param context
	 *            The IV specific context of Web Services SOAP session.
	 * @param operation
	 *            The Operation of update model SOAP request.
	 * @param request
	 *            The GetUpdatedObjects of update model SOAP request.
	 * @param response
	 *            The GetUpdatedObjectsResponse of update model SOAP
	 *            request.
	 */
	public AbstractUpdateDashboardActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) {
		super(context, operation, request, response);
	}

	/**
	 * Prepare ActionHandler for execution. Subclass should invoke super.prepareExecution() to initialize variable used in subclass
	 * 
	 * @throws IVExecutionException
	 */
	@Override
	public void prepareExecution() throws IVExecutionException {
		super.prepareExecution();
		// Built after super.prepareExecution() so that reportDesignHandle is already set;
		// subclasses calling super get ivDesign and ivDashboard ready to use.
		ivDesign = new IVDesign(reportDesignHandle);
		ivDashboard = ivDesign.getDashboard();
		String designName = context.getReportDesignName();
		// An empty name counts as unset; the name is then taken from the request object and stored
		// on the context, so later handlers in the same session reuse it.
		if (designName == null || designName.length() <= 0) {
			designName = this.request.getObject().getName();
			context.setReportDesignName(designName);
		}
	}

	/**
	 * Returns the data source name of a selector, bound element or cube-bound element; any other
	 * element gives null. A selector is checked first and never falls through to the other two
	 * checks.
	 */
	protected String getDataSourceName(IIVElement aElement)throws IVExecutionException {
		String dataSourceName = null;
		if (aElement instanceof IIVSelector) {
			dataSourceName = ((IIVSelector) aElement).getDataSourceName();
		} else {
			if (aElement instanceof IIVBoundElement) {
				dataSourceName = ((IIVBoundElement) aElement).getDataSourceName();
			}
			// An element that is both bound and cube-bound uses the cube source only when the
			// plain bound lookup yields null.
			if (dataSourceName == null && aElement instanceof IIVCubeBoundElement) {
				dataSourceName = ((IIVCubeBoundElement) aElement).getDataSourceName();
			}
		}
		return dataSourceName;
	}
}
