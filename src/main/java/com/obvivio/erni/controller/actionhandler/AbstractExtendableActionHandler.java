package com.obvivio.erni.controller.actionhandler;

import com.obvivio.birtviewer.extension.IBirtViewerContext;
import com.obvivio.birtviewer.extension.IBirtViewerOp;
import com.obvivio.birtviewer.extension.impl.brs.BirtStudioContext;
import com.obvivio.birtviewer.extension.impl.brs.BirtStudioOp;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Base handler whose extension hooks do nothing. Subclasses override them to forward to the
 * extension manager.
 */
public abstract class AbstractExtendableActionHandler implements IExtendableActionHandler
{
    protected IERNIContext context = null;

    protected IBirtViewerContext extensionContext = null;

    protected IBirtViewerOp extensionOperation = null;

    /**
     * The OperationBean of the AS2 Action
     */
    protected Operation operation = null;

    /**
     * The GetUpdatedObjectResponse of the AS2 Action
     */
    protected GetUpdatedObjectsResponse response = null;

    /**
     * Create an ActionHandler
     * 
     * @param context
     *            The context of this erni
     * @param operation
     *            The OperationBean of this AS2 Action
     * @param response
     *            The response of the current AS2 Action
     */
    public AbstractExtendableActionHandler(IERNIContext context, Operation operation, GetUpdatedObjectsResponse response)
    {
        // No null checks are made here. response is null when a caller passes none, so hooks that
        // use it must allow for that.
        this.context = context;
        this.operation = operation;
        this.response = response;
    }

    /* (non-Javadoc)
     * @see com.obvivio.erni.controller.actionhandler.IExtendableActionHandler#afterDesignChange()
     */
    @Override
    public void afterDesignChange()
    {

    }

    /* (non-Javadoc)
     * @see com.obvivio.erni.controller.actionhandler.IExtendableActionHandler#afterDesignOpen(org.eclipse.birt.report.model.api.ReportDesignHandle)
     */
    @Override
    public void afterDesignOpen(ReportDesignHandle reportDesignHandle)
    {

    }

    /*
     * (non-Javadoc)
     * @see com.obvivio.erni.controller.actionhandler.IExtendableActionHandler#
     * afterDesignSave
     * (org.eclipse.birt.report.model.api.ReportDesignHandle, java.lang.String)
     */
    @Override
    public void afterDesignSave(ReportDesignHandle reportDesignHandle, String filePath)
    {
    }

    /* (non-Javadoc)
     * @see com.obvivio.erni.controller.actionhandler.IExtendableActionHandler#beforeDesignChange()
     */
    @Override
    public void beforeDesignChange()
    {

    }

    /* (non-Javadoc)
     * @see com.obvivio.erni.controller.actionhandler.IExtendableActionHandler#beforeDesignOpen()
     */
    @Override
    public void beforeDesignOpen()
    {

    }

    /*
     * (non-Javadoc)
     * @see com.obvivio.erni.controller.actionhandler.IExtendableActionHandler#
     * beforeDesignSave
     * (org.eclipse.birt.report.model.api.ReportDesignHandle, java.lang.String)
     */
    @Override
    public boolean beforeDesignSave(ReportDesignHandle reportDesignHandle, String filePath)
    {
        return true;
    }

    /* (non-Javadoc)
     * @see com.obvivio.erni.controller.actionhandler.IExtendableActionHandler#beforeResponse()
     */
    @Override
    public void beforeResponse()
    {

    }


    /**
     * Gets the current extension context of the action handler
     * @return the IBirtViewerContext object
     */
    protected IBirtViewerContext getExtensionContext()
    {
        // Created on first use and then cached, so a later change to context is not reflected in
        // the extension context.
        if (extensionContext == null)
        {
            extensionContext = new BirtStudioContext(context);
        }

        return extensionContext;
    }

    /**
     * Gets the current extension operation of the action handler
     * @return the IBirtViewerOp object
     */
    protected IBirtViewerOp getExtensionOperation()
    {
        if (extensionOperation == null)
        {
            // Only the operator is passed on, and the other two arguments are null. operation must
            // be non-null by the first call.
            extensionOperation = new BirtStudioOp(operation.getOperator(), null, null);
        }

        return extensionOperation;
    }
}
