package com.obvivio.activeportal.actions;

import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Validates the cube request parameters and generates the HTML output of the cube.
 */
public class AcViewCubeAction extends AcBaseAction 
{
	public ActionForward execute(ActionMapping mapping,
	          ActionForm form,
	          HttpServletRequest request,
	          HttpServletResponse response)
			  throws IOException, ServletException
	{
		AcRequestHandlerBean AcReqBean = new AcRequestHandlerBean();
		AcReqBean.setRequest(request);

		MessageItem errObj = null;

		// 1. validate request parameters
		errObj = validateRequest(AcReqBean);
		// Returns without releasing the request bean, unlike the other actions.
		if (errObj != null)
		{
			return(mapping.findForward(resolveMessageTarget( request, errObj )));
		}

		// 2. Common operation
		String  errTarget = commonActionOperations(AcReqBean, response);
		if ( errTarget != null )
			return(mapping.findForward(errTarget));

		// 3. cube generation
		AcHTMLCubeGenerator cubeGenerator = new AcHTMLCubeGenerator(mapping, AcReqBean, response);
		errObj = cubeGenerator.generateHTMLCube();

		if (errObj != null)
		{
			// Fills in the text from the resource bundle when the generator set only a key.
			if (errObj.getMessage() == null)
				errObj.setMessage(getResources(request).getMessage(errObj.getLocale(), errObj.getKey()));
			return(mapping.findForward( resolveMessageTarget(request, errObj)));
		}
		else
		{
			return(mapping.findForward("success"));
		}
	}


	/**
	 * validate that the request names the cube by name or id
	 * @param AcReqBean
	 * @return error item if neither is given, otherwise null
	 */
	public MessageItem validateRequest(AcRequestHandlerBean AcReqBean)
	{
		// get parameter from url
		// 1. name
		String parameter = AcReqBean.getParameterFromHttpRequest("name",null);
		// A non-empty name is enough, and then the id is not checked.
		if (parameter != null && parameter.length() > 0)
		{
			return (null);
		}

		// 2. id
		parameter = AcReqBean.getParameterFromHttpRequest("id",null);
		if (parameter != null && parameter.length() > 0)
		{
			return (null);
		}

		// ERROR -  unspecified cube name!
		MessageItem errObj = new MessageItem();
		errObj.setKey("ERROR_CUBEVIEWER_UNSPECIFIED_CUBENAME");
		return(errObj);
	}

}
