/*
 * Sets the page layout of the report design. prepare creates an RptDesignFacade and copies each
 * page layout field of the operation data into an ERNIPageLayout: layout preference, orientation,
 * type, width, height and the four margins. doExecute applies the custom size rule and passes the
 * layout to the facade.
 */
package com.obvivio.erni.controller.actionhandler.document;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.datatype.ERNIPageLayout;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * 
 * This class represents the action handler of SetPageLayout.
 * 
 */
public class SetPageLayoutActionHandler extends AbstractBirtActionHandler {

	protected RptDesignFacade designFacade = null;

	/**
	 * Created once per handler and filled by prepare; doExecute reads it, so prepare must run
	 * first.
	 */
	ERNIPageLayout pageLayout = new ERNIPageLayout();

	public SetPageLayoutActionHandler(IERNIContext context, Operation operation)
			throws ExecutionException {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "SetPageLayout";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {

		// a custom page layout needs both width and height
		if (pageLayout.getType()
				.equalsIgnoreCase("custom")
				&& (pageLayout.getWidth() == null || pageLayout
						.getHeight() == null
						|| pageLayout.getWidth()
						.equalsIgnoreCase("") || pageLayout
						.getHeight().equalsIgnoreCase(""))) {
			// The type check ignores case, so a type of CUSTOM with an empty width fails here,
			// while any other type with no width passes through to the facade.
			throw new ExecutionException(
					"ERNISetPageLayout.Error.BlankWidthHeight", null);
		}
		designFacade.setPageLayout(pageLayout);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		designFacade = new RptDesignFacade(this.reportDesignHandle);

		pageLayout
				.setLayoutPreference(this.operation.getData().getPageLayout()
						.getLayoutType());
		pageLayout.setOrientation(this.operation.getData().getPageLayout()
				.getOrientation());
		pageLayout.setType(this.operation.getData().getPageLayout().getType());
		pageLayout.setWidth(this.operation.getData().getPageLayout()
				.getWidth());
		pageLayout.setHeight(this.operation.getData().getPageLayout()
				.getHeight());
		pageLayout.setTopMargin(this.operation.getData().getPageLayout()
				.getMarginTop());
		pageLayout.setBottomMargin(this.operation.getData().getPageLayout()
				.getMarginBottom());
		pageLayout.setLeftMargin(this.operation.getData().getPageLayout()
				.getMarginLeft());
		pageLayout.setRightMargin(this.operation.getData().getPageLayout()
				.getMarginRight());
		// Returns true whenever the copy completes. Missing values are copied as they are and are
		// checked only in doExecute, and only for the custom type.
		return true;
	}

}
