/*
 * Reloads the data design behind a cube's data mart and sends the refreshed cube description to
 * "DAViewer". It uses the crosstab's own cube when there is one, and otherwise falls back to the
 * first cube in the design. Rendering starts disabled and is enabled only after a successful
 * reload. No transaction is opened.
 */
package com.obvivio.da.controller.actionhandler.template;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.List;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public class DARefreshDataActionHandler extends AbstractDAModelActionHandler {

	public DARefreshDataActionHandler(IDAContext context, Operation operation, GetUpdatedObjectsResponse response)
			throws DAExecutionException {
		super(context, operation, response);

		// Rendering starts off and is switched on only after the reload succeeds. Transactions and
		// the layout refresh stay off.
		needStartTrans = false;
		needRender = false;
		needRefreshCrosstabLayout = false;
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {

		if (crosstabTemplateFacade == null) {
			return null;
		}

		IDACube cube = null;
		// The crosstab facade may be absent even when the template facade exists, in which case
		// the fallback below supplies a cube.
		if (crosstabTemplateFacade.getCrosstabFacade() != null) {
			cube = crosstabTemplateFacade.getCrosstabFacade().getCube();
		}

		if (cube == null) {
			// just get the first one
			List ocubes = reportDesignHandle.getAllCubes();
			if (ocubes != null && ocubes.size() > 0) {
				// Wraps the first cube handle in the design. With zero cubes, cube stays null and
				// the handler does nothing.
				cube = new DACube(reportDesignHandle, (CubeHandle) ocubes.get(0));
			}
		}

		if (cube != null) {
			IDADataMart dataMart = cube.getDataMart();
			// A refresh needs both a data mart and its handle, and otherwise the call ends without
			// rendering or an update.
			if (dataMart != null && dataMart.getDataMartHandle() != null) {
				// reload the data design and update the tabular cube handle
				try {
					// The data design is reloaded before the tabular cube handle is updated, so
					// the cube reads the reloaded design.
					ReportDesignHandleEx.reloadDataDesign(reportDesignHandle, dataMart.getDataMartHandle());
					cube.updateTabularCubeHandle();
				} catch (BirtException e) {
					// BirtException is wrapped so that callers see only DAExecutionException.
					throw new DAExecutionException(e);
				}

				// Re-enables rendering now that the data has changed.
				needRender = true;

				// The refreshed cube info is wrapped in a Crosstab object for the viewer, with no
				// UI action attached.
				Cube cubeInfo = cube.getCubeInfo();
				Crosstab crosstabData = new Crosstab();
				crosstabData.setCube(cubeInfo);

				Data data = new Data();
				data.setCrosstab(crosstabData);

				appendUpdate(response, createUpdateData("DAViewer", UpdateDataAction.None, data));
			}
		}
		return null;
	}

	@Override
	protected String getActionName() {
		return "RefreshData";
	}
}
