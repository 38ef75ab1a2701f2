/*
 * Builder handler for an apply-button gadget. It reads the button's display name from the request
 * JSON, creates the button or fetches the gadget's existing one, stores it directly as the gadget
 * content, and applies the display name on update. It supplies no slicer conditions and never
 * requests a dependency update. prepareExecution must run before createElement and updateElement,
 * since both use the name it caches.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVApplyButton;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVApplyApplyButtonBuilderHandler extends IVBaseApplyBuilderActionHandler
{
    /**
     * Display name taken from jsonData in prepareExecution; null when the request carries none.
     */
    protected String buttonDisplayName;

	private JSONObject req;
    
	/**
	 * Constructor.
	 * 
	 * @param iivContext
	 * @param operation
	 * @param request
	 * @param response
	 * @throws IVExecutionException
	 */
	public IVApplyApplyButtonBuilderHandler(IIVContext iivContext, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		super(iivContext, operation, request, response);
	}
	
	@Override
	public void prepareExecution() throws IVExecutionException
	{
	    super.prepareExecution();
	    // The name is computed once here, after the base preparation, and reused by createElement
	    // and updateElement.
	    buttonDisplayName = getButtonDisplayName();
	}
	
	@Override
	protected IIVElement createElement() throws IVExecutionException
	{
        try {
			ivApplyButton = ivDesign.createApplyButton(buttonDisplayName);
		} catch (SemanticException e) {
			e.printStackTrace();
		}
        return ivApplyButton;
	}
	
	@Override
	protected IIVElement getCurrentElement()
	{
        // The apply button is the gadget content itself, not wrapped in a data view as in the
        // chart and crosstab handlers. The result is null when there is no gadget.
        ivApplyButton = (ivGadget == null) ? null : (IIVApplyButton)ivGadget.getGadgetContent();
        return ivApplyButton;
	}
	
    @Override
    protected List<FilterCondition> getSlicerConditions(ConditionLine[] conditions, IIVBoundElement targetModel) throws IVExecutionException
    {
        // Returns null, because this handler adds no slicer conditions.
        return null;
    }
	
	
    @Override
    protected boolean isNeedsDependencyUpdate(IIVElement element)
    {
        return false;
    }
	
	@Override
	protected String getActionName()
	{
		return "ApplyApplyButtonBuilder";
	}
	
    /**
     * Example: {"ButtonFormat":{"displayName":"Go"}} yields "Go". If ButtonFormat has no
     * displayName, or ButtonFormat is absent, or jsonData is null, the result is null.
     */
    protected String getButtonDisplayName()
    {
        req = jsonData;
        if (req != null && req.containsKey("ButtonFormat"))
        {
            JSONObject formatJson = req.getJSONObject("ButtonFormat");
            return formatJson.optString("displayName", null);
        }
        return null;
    }

	@Override
	protected void associateElementToGadget(IIVElement reportlet)
			throws IVExecutionException
	{
		// The element is set as the gadget content directly, with no data view around it.
		ivGadget.setGadgetContent(reportlet);
	}

    @Override
    protected IIVElement updateElement(IIVElement element)
            throws IVExecutionException
    {
        // The base update runs first; the display name is applied afterwards.
        super.updateElement(element);

        if (element != null)
        {
            try
            {
                IIVApplyButton button = (IIVApplyButton) element;
                // setDisplayName receives the cached name even when it is null.
                button.setDisplayName(buttonDisplayName);
            }
            catch (SemanticException e)
            {
                e.printStackTrace();
            }
        }

        return element;
    }

}
