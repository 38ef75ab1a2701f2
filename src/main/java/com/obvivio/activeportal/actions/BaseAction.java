/*
 * Runs a fixed sequence for subclasses. First come the common action operations, which may
 * redirect at once. Next the form's UTF-8 text is fixed and the form populated, and then it is
 * validated. Only if validation passes does processAction run. An error from either step picks a
 * forward through resolveMessageTarget, except that a processing error marked stay-in-page returns
 * the forward from processAction.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.forms.BaseActionForm;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class BaseAction extends AcBaseAction
{
   public ActionForward execute( ActionMapping mapping, 
   		ActionForm form, 
   		HttpServletRequest request,
    	HttpServletResponse response ) throws IOException, ServletException
   {
   	AcRequestHandlerBean handlerBean = new AcRequestHandlerBean();
   	handlerBean.setRequest( request );
    ActionForward forwardTo = null;
       
	String resultForward = commonActionOperations(handlerBean,response);
	if( resultForward != null ){
		forwardTo = mapping.findForward(resultForward);
		handlerBean.release();
		return forwardTo;
	}

    // A non-null form is cast to BaseActionForm, so every subclass's form must extend it.
    if (form!=null)
	{
    	((BaseActionForm)form).fixUTF8();
    	 populateForm(handlerBean, form);
	}
        
	MessageItem error = validate(
			 handlerBean, mapping, form, request, response );
    ActionResponse nextStep = null;
    if (error == null)
    {
    	nextStep = processAction(
    			 handlerBean, mapping, form, request, response );
    	// processAction must return a non-null ActionResponse, because its error is read here
    	// without a check.
    	error = nextStep.getError();
    }
    if ( error != null )
	{
		String forward = resolveMessageTarget( request, error );
		// A validation error (nextStep still null) always forwards to the resolved target. A
		// processing error does so unless it is marked to stay on this page.
		if (nextStep == null || !error.isStayInThisPage())
		{
			forwardTo =  mapping.findForward(forward);
			handlerBean.release();
			return  forwardTo;
		}
	}
    forwardTo = nextStep.getActionForward();
    handlerBean.release();
    return forwardTo;
    
  }

	/**
	 * Fills the form from request data after its UTF-8 text is fixed; called only when a form is
	 * present.
	 */
	protected abstract void populateForm( 
			AcRequestHandlerBean handlerBean, ActionForm form);
	
	/**
	 * Returns an error to stop before processAction, or null to continue.
	 */
	public abstract MessageItem validate(
				AcRequestHandlerBean handlerBean, 
				ActionMapping mapping, 
				ActionForm form,
    			HttpServletRequest request,
  				HttpServletResponse response);
	
    /**
     * Does the action's work; the returned response carries the forward and any error.
     */
    public abstract ActionResponse processAction(
    				AcRequestHandlerBean handlerBean,
    				ActionMapping mapping, 
    				ActionForm form,
			    	HttpServletRequest request,
			        HttpServletResponse response);
}
