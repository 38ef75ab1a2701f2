/*
 * Fills in a newly created selector builder gadget so that its content is a viewer data view that
 * refers to an external source. setGadgetSpecificAttributes reads Title, Url and Bookmark and
 * creates a data view and an external element reference from the current design's factory. It sets
 * the reference's source file and optional bookmark, marks the data view with the gadget type
 * viewer, and adds it to the gadget's content slot. A SemanticException is logged with the gadget
 * name and rethrown as ADD_GADGET_ERROR with its localized message.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Creates new selector builder gadgets whose content is a viewer data view.
 * 
 */
public class DashboardNewSelectorBuilderActionHandler extends
		AbstractDashboardNewBuilderActionHandler {

	private static transient Logger logger = Logger
			.getLogger(DashboardNewSelectorBuilderActionHandler.class.getName());

	public DashboardNewSelectorBuilderActionHandler(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
	}

	@Override
	protected void setGadgetSpecificAttributes(
			ParameterValues myParameterValues, IGadgetItemHandle newGadget)
			throws DashboardExecutionException {

		// Both elements come from the element factory of the design that the gadget belongs to,
		// and they stay outside the design until the data view is added.
		ElementFactory factory = context.getReportDesignHandle()
				.getElementFactory();
		IDataViewHandle dataView = ElementFactoryEx.newDataView(factory);
		IExternalElementRefHandle refHandle = ElementFactoryEx.newExternalElementRef(factory);

		String title = DashboardUtil.findParameterValue(myParameterValues,
				"Title");
		String url = DashboardUtil
				.findParameterValue(myParameterValues, "Url");
		String bookmark = DashboardUtil.findParameterValue(myParameterValues,
				"Bookmark");

		try {
			newGadget.setTitle(title);

			refHandle.setProperty("sourceFile",
					url);
			// A null or empty Bookmark leaves targetBookmark unset, so only sourceFile is set on
			// the reference.
			if (bookmark != null && !bookmark.equals("")) {
				refHandle.setProperty(
						"targetBookmark", bookmark);
			}
			dataView.setProperty("gadgetType",
					"viewer");
			// The reference is linked before the data view is added, so the content the gadget
			// receives already carries its source.
			dataView.setProperty("externalContentRef",
					refHandle);

			newGadget.add("content",
					(DesignElementHandle) dataView);

		} catch (SemanticException e) {
			// A failure in any step above, including setTitle, is handled here, and changes
			// already applied to the gadget are not rolled back by this method.
			logger.warning("SemanticException when adding gadget name \""
					+ newGadget.getName() + "\" with the following error: "
					+ e.getMessage());
			throw new DashboardExecutionException(
					DashboardExecutionException.ADD_GADGET_ERROR,
					context.getLocale(),
					new Object[] { e.getLocalizedMessage() });
		}

	}

}
