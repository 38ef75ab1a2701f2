package com.obvivio.mashboard.servlet;

import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.resource.DashboardResources;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves localized string bundles as UTF-8 JavaScript, selected by the __localizedstrings
 * parameter.
 */
public class DashboardResourceServlet extends DashboardHttpDispatcher {

	private static final long serialVersionUID = 1L;

	protected void doLocalizedString(IDashboardContext context,
			String localizedString) throws IOException {
		ServletOutputStream outputStream = context.getResponse()
				.getOutputStream();
		context.getResponse().setContentType("text/javascript;charset=utf-8");
		// Examples: "a.b::F" gives module "b" and feature "F". "module::a.b" gives module "b" and
		// no feature. "F" alone gives module "dashboard" and feature "F".
		final String featureName = getFeatureName(localizedString);
		final String moduleName = getModuleName(localizedString);
		String result = null;
		// featureName is specified
		if (featureName != null) {
			// get the feature localized string
			result = DashboardResources.getFeatureLocalizedString(moduleName,
					featureName);
		} else {
			// get the module level localized string
			result = DashboardResources.getModuleLocalizedString(moduleName);
		}

		// Assumes the resource lookup returns non-null. A null result throws here.
		outputStream.write(result.getBytes("UTF-8"));
	}

	/**
	 * get feature name from the input parameters
	 * 
	 * @param localizedString
	 *            The parameter string, can be 'moduleName::featureName',
	 *            'module::moduleName', or just 'moduleName'
	 * @return the feature name, can be null if moduleName is provided only
	 */
	private String getFeatureName(String localizedString) {
		String featureName = null;
		if (localizedString != null) {
			// featureName = moduleName + '::' + $featureName
			String[] strs = localizedString.split("::");
			if (strs.length == 2) {
				featureName = "module".equalsIgnoreCase(strs[0]) ? null
						: strs[1];
			} else {
				// With one part, or three or more parts from repeated "::", the first part is used
				// as the feature name.
				featureName = strs[0];
			}
		}
		return featureName;
	}

	private String getModuleName(String localizedString) {
		String moduleName = "dashboard";
		if (localizedString != null) {
			// split the string to find out the moduleName
			String[] strs = localizedString.split("::");
			if (strs.length == 2) {
				moduleName = "module".equalsIgnoreCase(strs[0]) ? strs[1]
						: strs[0];
			}
		}

		// Keeps only the text after the last dot. With no dot, lastIndexOf gives -1 and the whole
		// name is kept.
		int index = moduleName.lastIndexOf('.');
		return moduleName.substring(index + 1);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, FileNotFoundException {
		final DashboardContext context = new DashboardContext(request, response);

		final String localizedString = IVParameterAccessor.getParameter(
				request, "__localizedstrings");
		// Without the parameter nothing is written, and the response stays empty with the content
		// type already set.
		if (localizedString != null) {
			this.doLocalizedString(context, localizedString);
		}
	}

}
