/*
 * Locates the design element an analysis action works on and wraps it in a facade for cubes,
 * crosstabs or crosstab templates before the base class opens transactions. The element is found
 * by a numeric id from the operation target. If there is no positive id, it is found through the
 * first cube with a crosstab client in a cube view or reportlet document, or through a dashboard
 * gadget's data view. Subclasses then work through whichever facades were set.
 */
package com.obvivio.da.controller.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.facade.DACrosstabFacade;
import com.obvivio.da.controller.facade.DACrosstabTemplateFacade;
import com.obvivio.da.controller.facade.DACubeFacade;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DAReportHelper;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.impl.DADesign;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public abstract class AbstractDAModelActionHandler extends
		AbstractDAActionHandler {
	protected DACubeFacade cubeFacade;

	protected DACrosstabFacade crosstabFacade;

	protected DACrosstabTemplateFacade crosstabTemplateFacade;

	protected long designId;

	protected IDACube daCube;

	/**
	 * When true, an unparsable or unresolvable element id is skipped instead of raising an
	 * exception.
	 */
	protected boolean ignoreInvalidDesignId = false;

	public AbstractDAModelActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
	}

	/**
	 * Prefers the explicit report element id. Otherwise it parses the target id as an engine
	 * InstanceID and returns its component id. If parsing fails, it returns -1 when invalid ids
	 * are ignored and throws otherwise.
	 */
	public long getDesignId() throws DAExecutionException {
		Long id = operation.getTarget().getRptElementId();
		if (id != null)
			return id.longValue();

		String designId = operation.getTarget().getId();
		InstanceID instanceId = InstanceID.parse(designId);
		if (instanceId == null) {
			if (ignoreInvalidDesignId)
				return -1;
			throw new DAExecutionException(
					IDAConstants.EXCEPTION_INVALID_ELEMENT_ID,
					new Object[] { designId });
		}
		return instanceId.getComponentID();
	}

	/**
	 * Facades are resolved before super.prepareExecution, so a lookup failure throws before any
	 * transaction is opened.
	 */
	public void prepareExecution() throws DAExecutionException {
		// Document targets skip the id lookup, so designId keeps its current value, which is 0
		// unless something set it earlier.
		if (!"Document".equalsIgnoreCase(getElementType())) {
			designId = getDesignId();
		}

		// Ids of 0 or -1 fall through to the cube view, reportlet and dashboard lookups.
		if (designId > 0) {
			DesignElementHandle modelHandle = reportDesignHandle
					.getElementByID(designId);
			boolean validId = true;

			if (modelHandle == null || !modelHandle.isValid()) {
				validId = false;
				if (!ignoreInvalidDesignId) {
					throw new DAExecutionException(
							IDAConstants.EXCEPTION_INVALID_ELEMENT_HANDLE, null);
				}
			}

			if (validId) {
				if (modelHandle instanceof CubeHandle) {
					cubeFacade = new DACubeFacade(reportDesignHandle,
							(CubeHandle) modelHandle);
				} else if (modelHandle instanceof ExtendedItemHandle) {
					// Only extended items whose extension name is "Crosstab" get a facade; other
					// extended items leave every facade null.
					if ("Crosstab"
							.equals(((ExtendedItemHandle) modelHandle)
									.getExtensionName())) {
						crosstabFacade = new DACrosstabFacade(
								reportDesignHandle,
								(ExtendedItemHandle) modelHandle);
					}
				} else if (modelHandle instanceof TemplateReportItemHandle) {
					crosstabTemplateFacade = new DACrosstabTemplateFacade(
							reportDesignHandle,
							(TemplateReportItemHandle) modelHandle, context
									.getLocale());
				}
			}
		} else if (DAParameterAccessor.isCubeViewFile(context
				.getReportDocumentName())
				|| DAReportHelper.isReportletDocumentMode(operation)) {
			DADesign daDesign = new DADesign(reportDesignHandle);

			List cubes = daDesign.getCubeHandles();
			if (cubes != null && cubes.size() > 0) {
				// cubeFacade is replaced for each cube until one with a crosstab client is found.
				// If none has such a client, cubeFacade refers to the last cube and crosstabFacade
				// stays null.
				for (Iterator iter = cubes.iterator(); iter.hasNext();) {
					CubeHandle cubeHandle = (CubeHandle) iter.next();
					cubeFacade = new DACubeFacade(reportDesignHandle, cubeHandle);
					Iterator itor = cubeHandle.clientsIterator();
					while (itor != null && itor.hasNext()) {
						DesignElementHandle client = (DesignElementHandle) itor
								.next();
						if (client instanceof ExtendedItemHandle
								&& "Crosstab"
										.equals(((ExtendedItemHandle) client)
												.getExtensionName())) {
							crosstabFacade = new DACrosstabFacade(
									reportDesignHandle,
									(ExtendedItemHandle) client);
							break;
						}
					}
					if (crosstabFacade != null)
						break;
				}
			}

			// Without any cube, a cube view or reportlet document cannot be analyzed.
			if (cubeFacade == null) {
				throw new DAExecutionException(
						IDAConstants.EXCEPTION_INVALID_CUBEVIEW,
						null);
			}
		} else if (context.isDashboard() && context.getGadgetId() != null) {
			IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard(reportDesignHandle);
			if (dashboardHandle != null) {
				IGadgetContentHandle contentHandle = dashboardHandle
						.findGadgetItem(context.getGadgetId()).getContent();
				if (contentHandle instanceof IDataViewHandle) {
					IDataViewHandle dataViewHandle = (IDataViewHandle) contentHandle;
					ReportItemHandle reportLetHandle = dataViewHandle
							.getReportLetHandle();
					if (reportLetHandle != null
							&& reportLetHandle instanceof ExtendedItemHandle
							&& "Crosstab"
									.equals(((ExtendedItemHandle) reportLetHandle)
											.getExtensionName())) {
						crosstabFacade = new DACrosstabFacade(reportDesignHandle,
								(ExtendedItemHandle) reportLetHandle);
					}
				}
			}
		}
		super.prepareExecution();
    }

    /**
     * Adds ReorderDimension as drill-affecting only when a crosstab facade exists and reports a
     * linked data model.
     */
    protected boolean mayAffectDrillData( String actionName )
    {
        boolean ret = super.mayAffectDrillData( actionName );
        if ( !ret && crosstabFacade != null && crosstabFacade.isLinkedDataModel( ) )
        {
            if ( "ReorderDimension".equals( actionName ) )
                ret = true;
        }
        return ret;
    }
}
