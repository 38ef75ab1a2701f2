package com.obvivio.birtviewer.extension.impl.brs;

import com.obvivio.birtviewer.extension.IBirtViewerContext;
import com.obvivio.birtviewer.extension.IBirtViewerSession;
import com.obvivio.birtviewer.extension.impl.BRSExtensionManager;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.Operation;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;

/**
 * Adapts an IERNIContext to the viewer context, deriving only the application base URL, the volume
 * resource folder and the session from it. All other getters return null, and isOnActuateIServer
 * returns false.
 */
public class BirtStudioContext implements IBirtViewerContext {

    private final IERNIContext context;

    /**
     * The wrapped context may be null; getAppBaseUrl and getVolumeResourceFolder then return null.
     */
    public BirtStudioContext(IERNIContext ernContext) {
        this.context = ernContext;
    }

    @Override
    public String getAppBaseUrl() {
        if (null != context)
            return context.getAppBaseURL();
        return null;
    }

    @Override
    public String getConnectionHandle() {
        return null;
    }

    @Override
    public HttpServletRequest getHttpRequest() {
        return null;
    }

    @Override
    public Operation getOperation() {
        return null;
    }

    @Override
    public String getOriginalDesignName() {
        return null;
    }

    @Override
    public String getReportletId() {
        return null;
    }

    @Override
    public IViewerReportService getReportService() {
        return null;
    }

    @Override
    public IViewerReportDesignHandle getReportViewerDesignHandle() {
        return null;
    }

    /**
     * Looks up the session in the BRSExtensionManager singleton, keyed by the design session id,
     * so initialize must have run first. A new id creates a session and triggers the extension's
     * afterViewerSessionStart with this context. A null or blank id yields null.
     */
    @Override
    public IBirtViewerSession getSession() {
        return BRSExtensionManager.getManager()
                .getSession(this, context.getDesignSessionIdString());
    }

    @Override
    public String getTargetVolume() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getVolumeProfile() {
        return null;
    }

    @Override
    public String getVolumeResourceFolder() {
        if (null != context)
            return context.getVolumeResourcePath();
        return null;
    }

    @Override
    public boolean isOnActuateIServer() {
        return false;
    }

}
