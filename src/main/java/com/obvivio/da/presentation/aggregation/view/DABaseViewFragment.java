package com.obvivio.da.presentation.aggregation.view;

import com.obvivio.da.presentation.aggregation.DABaseFragment;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DABaseViewFragment extends DABaseFragment {

	protected String doPostService(HttpServletRequest req,
			HttpServletResponse resp) {		
		// The JSP page is named after the simple class name
		String classFullName = getClass().getName();
		// Example: com.obvivio.da.presentation.aggregation.view.DAMainPanelFragment becomes
		// DAMainPanelFragment, so a subclass name must match its JSP file name.
		String classSimpleName = classFullName.substring(classFullName
				.lastIndexOf('.') + 1);
		return JSPRootPath + "/pages/view/" + classSimpleName + ".jsp";
	}

}
