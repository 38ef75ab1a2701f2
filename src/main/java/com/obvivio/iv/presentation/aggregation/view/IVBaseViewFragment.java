/*
 * Maps each view fragment to a JSP page under the view pages folder, named after the runtime
 * class's simple name.
 */
package com.obvivio.iv.presentation.aggregation.view;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IVBaseViewFragment extends IVBaseFragment
{

	@Override
	protected String doPostService(HttpServletRequest req, HttpServletResponse res)
	{
		// The JSP page is named after the simple class name
		String clsName = this.getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
		// getClass() reports the runtime subclass, so an IVContentPanelFragment instance resolves
		// to JSPRootPath + "/pages/view/IVContentPanelFragment.jsp".
		return JSPRootPath + "/pages/view/" + clsName + ".jsp";
	}

}
