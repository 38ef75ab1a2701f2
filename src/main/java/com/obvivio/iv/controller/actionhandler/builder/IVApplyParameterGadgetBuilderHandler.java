/*
 * Builder handler for parameter gadgets, whose content is a data view document filled from
 * parameter values and the request JSON and then marked with type "parameter". It turns off rerun
 * and never asks for a dependency update or returns slicer conditions, because parameter gadgets
 * carry no data bindings. updateElement runs the base update, syncs the gadget title and then
 * populates the data view, wrapping any population error in IVExecutionException.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVApplyParameterGadgetBuilderHandler extends IVBaseApplyBuilderActionHandler {
    
    

    public IVApplyParameterGadgetBuilderHandler( IIVContext context, Operation operation,
            GetUpdatedObjects request, GetUpdatedObjectsResponse response ) throws IVExecutionException
    {
        super( context, operation, request, response );
        needRerun = false;
    }
    
    /**
     * The new data view becomes the gadget content directly.
     */
    protected void associateElementToGadget(IIVElement elem) throws IVExecutionException {
        ivGadget.setGadgetContent(elem);
    }
    
    protected IIVElement createElement() throws IVExecutionException {
        return ivDesign.createDataView();
    }

    /**
     * Always false, so the base handler never rebinds data for this element.
     */
    protected boolean isNeedsDependencyUpdate(IIVElement element) {
        return false; // no bindings for parameter
    }
    
    protected IIVElement getCurrentElement() {
        if (ivGadget != null)
            return ivGadget.getGadgetContent();
        return null;
    }

    protected String getActionName() {
        return "ApplyReportletBuilder";
    }

    
    protected String getElementType() {
        return "Document";
    }
    
    protected IIVElement updateElement(IIVElement element) throws IVExecutionException {
        IIVElement ret = super.updateElement(element);
        
        ParameterValues parameterValues = operation.getData().getParameterValues();
        
        String title = DashboardUtil.findParameterValue(parameterValues,"Title");
        // The title changes only when a non-null value differs from the current one.
        if ( title != null &&
                !title.equals(this.ivGadget.getTitle())) {
            this.ivGadget.setTitle(title);
        }
        
        
        try {
            // The casts expect the element to be an IIVDataView whose handle is an
            // IDataViewHandle; the type is set only after population succeeds.
            DashboardUtil.populateDataViewObject(parameterValues, operation.getData().getJson(), 
                    this.context.getReportDesignHandle(),
                    ((IDataViewHandle)ret.getElementHandle()),
                    ((IIVDataView)ret).createExternalContentRef(), context.getLocale());
            ((IIVDataView)ret).setType("parameter");
        } catch (SemanticException e) {
            throw new IVExecutionException(e);
        } catch (DashboardExecutionException e) {
            // Dashboard execution errors are printed, then wrapped and passed to the caller.
            e.printStackTrace();
            // Dashboard errors are printed and then rethrown, wrapped, just as semantic errors
            // are.
            throw new IVExecutionException(e);
        }
        
        return ret;
    }

    @Override
	protected List<FilterCondition> getSlicerConditions(ConditionLine[] conditionLines, IIVBoundElement boundElement) throws IVExecutionException {
		// Parameter gadgets supply no slicer conditions; null is returned rather than an empty
		// list.
		return null;
	}
   
}
