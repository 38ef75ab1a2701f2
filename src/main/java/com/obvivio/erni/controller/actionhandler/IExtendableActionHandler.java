package com.obvivio.erni.controller.actionhandler;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * the interface which defines all the methods avaliable for the extension
 */
public interface IExtendableActionHandler
{
    /**
     * the actions which should be done after we modify the design object
     */
    public void afterDesignChange();

    /**
     * the action which should be done after the design is open
     * 
     * @param reportDesignHandle
     *            the report design handle
     */
    public void afterDesignOpen(ReportDesignHandle reportDesignHandle);

    /**
     * This function will be called after saving the design model
     * 
     * @param reportDesignHandle
     *            the design object we are going to save
     * @param filePath
     *            the path where design will be saved
     */
    public void afterDesignSave(ReportDesignHandle reportDesignHandle, String filePath);

    /**
     * the actions which should be done before we modify the design object
     */
    public void beforeDesignChange();

    /**
     * the action which should be done before the design is open
     */
    public void beforeDesignOpen();

    /**
     * This function will be called before saving the design model
     * 
     * @param reportDesignHandle
     *            the design object we are going to save
     * @param filePath
     *            the path where design will be saved
     */
    public boolean beforeDesignSave(ReportDesignHandle reportDesignHandle, String filePath);

    /**
     * the actions which should be done before the response send out
     */
    public void beforeResponse();
}
