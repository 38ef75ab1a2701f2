/*
 * Changes the theme of the report design. prepare creates an RptDesignFacade and accepts the
 * operation only when its data lists exactly one theme, storing that theme's id. doExecute passes
 * the whole operation data to the facade's changeTheme.
 */
package com.obvivio.erni.controller.actionhandler.document;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Theme;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * ChangeTheme
 * 
 */
public class ChangeThemeActionHandler extends AbstractBirtActionHandler {

	protected RptDesignFacade designFacade = null;

	protected long themeId = 0;

	public ChangeThemeActionHandler(IERNIContext context, Operation operation) throws ExecutionException {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "SetTheme";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {

		this.designFacade.changeTheme(this.operation.getData());

	}

	@Override
	public boolean prepare() throws ExecutionException {
		this.designFacade = new RptDesignFacade(this.reportDesignHandle);
		Theme[] themes = this.operation.getData().getThemes().getTheme();
		// Zero themes, or several, return false; a list of two themes, for example, skips the
		// action.
		if (themes.length != 1)
			return false;
		this.themeId = themes[0].getId();
		return true;
	}

}
