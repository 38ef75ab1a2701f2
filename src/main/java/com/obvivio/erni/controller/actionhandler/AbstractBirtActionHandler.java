/*
 * Serves as the base for BIRT design-editing action handlers, and on construction wraps the report
 * design handle in a ReportDocumentAdapter for subclasses to use. Every constructor funnels into
 * the four-argument one, defaulting a missing response to null and the design id to -1. If the
 * adapter cannot be built, the handler marks itself prepared but not executable instead of
 * throwing.
 */
package com.obvivio.erni.controller.actionhandler;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * The abstract base class for BIRT action handlers.
 * <p>
 * Provides a skeletal execution of AbstractEditDesignActionHandler extension
 */
public abstract class AbstractBirtActionHandler extends AbstractEditDesignActionHandler
{
    /**
     * The report design adapter
     */
    protected ReportDocumentAdapter reportDesignAdapter = null;

    public AbstractBirtActionHandler(IERNIContext context, Operation operation)
    {
        // Takes the design handle from the context rather than receiving it directly.
        this(context.getRptDesignHandle(), operation, -1);
    }

    public AbstractBirtActionHandler(IERNIContext context, Operation operation, GetUpdatedObjectsResponse response)
    {
        this(context.getRptDesignHandle(), operation, response, -1);
    }

    public AbstractBirtActionHandler(ReportDesignHandle reportDesignHandle, Operation operation)
    {
        this(reportDesignHandle, operation, -1);
    }

    public AbstractBirtActionHandler(ReportDesignHandle reportDesignHandle, Operation operation,
            GetUpdatedObjectsResponse response)
    {
        this(reportDesignHandle, operation, response, -1);
    }

    public AbstractBirtActionHandler(ReportDesignHandle reportDesignHandle, Operation operation, long designId)
    {
        this(reportDesignHandle, operation, null, designId);
    }

    public AbstractBirtActionHandler(ReportDesignHandle reportDesignHandle, Operation operation,
            GetUpdatedObjectsResponse response, long designId)
    {
        // The superclass stores the handle and resolves the design id; a negative id, as the
        // shorter constructors pass, makes it derive the id from the operation's target or
        // operands.
        super(reportDesignHandle, operation, response, designId);
        try
        {
            reportDesignAdapter = new ReportDocumentAdapter(reportDesignHandle);
        }
        catch (ExecutionException e)
        {
            // The failure is only logged, so callers must check canExecute before calling execute.
            String message = "Error in action " + getActionName();
            handleException(message + "\n\tTarget: " + operation.getTarget() + "\n", e);
            // Marking the handler prepared stops canExecute from calling prepare, so it returns
            // the false flag set next.
            this.isPrepared = true;
            this.isExecutable = false;
        }
    }

    /**
     * Gets the element factory
     * 
     * @return element factory
     */
    protected ElementFactory getElementFactory()
    {
        return reportDesignHandle.getElementFactory();
    }

    /* (non-Javadoc)
     * @see com.obvivio.erni.controller.actionhandler.AbstractEditDesignActionHandler#finish()
     */
    @Override
    protected void finish()
    {

    }
}
