/*
 * Describes a dashboard data view that holds a typed reportlet element for its gadget. It offers
 * lookups for the data source, data object and cube, a reference to external content, and a flag
 * for the viewer toolbar.
 */
package com.obvivio.iv.model.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.data.IIVCube;

public interface IIVDataView extends IIVElement {

    String getType();
    
    void setType(String type) throws IVExecutionException;
    
    IIVElement getReportlet();
    
    void setReportlet(IIVElement reportlet) throws IVExecutionException;

    IIVGadget getGadget();
    
    /**
     * These three data lookups declare IVExecutionException, unlike the plain getters above them.
     */
    String getDataSource() throws IVExecutionException;
    
    String getDataObject() throws IVExecutionException;
    
    IIVCube getCube()  throws IVExecutionException;
    
	String getExternalContentUrl();
	
	/**
	 * Creates an external element reference handle rather than reading a stored one.
	 */
	IExternalElementRefHandle createExternalContentRef();

	boolean isShowViewerToolbar();

	void setShowViewerToolbar(boolean showViewerToolbar) throws IVExecutionException;
}
