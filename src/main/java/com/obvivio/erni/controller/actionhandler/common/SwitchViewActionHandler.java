/*
 * Switches the view of a report item through a facade handed in by the caller rather than built in
 * prepare, so prepare has nothing to check. After the switch, doExecute clears the transient
 * document stored for this design ID. A later data-analyzer apply for the same ID then does
 * nothing until a new one is stored.
 */
package com.obvivio.erni.controller.actionhandler.common;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.ReportItemFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SwitchViewActionHandler extends AbstractBirtActionHandler {
	
	private IERNIContext context = null;
    protected ReportItemFacade elementFacade = null;

    public SwitchViewActionHandler(ReportItemFacade elementFacade, IERNIContext context, Operation operation )
    {
        super( context, operation );
        this.elementFacade = elementFacade;
        this.context = context;
    }

    @Override
    protected String getActionName( )
    {
        return "SwitchView";
    }

    @Override
    protected void doExecute( ) throws SemanticException,
            ExecutionException
    {
        this.elementFacade.switchView();
        context.getDesignInfo().setTransientDoc(designId, null);
    }
    
    @Override
    public boolean prepare( ) throws Exception
    {
        return true;
    }

}
