package com.obvivio.da.servlet;

import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.context.bean.DAPresentationBean;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.presentation.aggregation.IFragment;
import com.obvivio.da.resource.DAResources;
import com.obvivio.da.service.DAReportServiceFactory;
import com.obvivio.da.soapengine.processor.DAProcessorFactory;
import com.obvivio.da.soapengine.processor.IDAComponentProcessor;
import com.obvivio.da.utility.DAContextParameterAccessor;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.birt.report.resource.BirtResources;
import org.eclipse.birt.report.utility.ParameterAccessor;

/**
 * Dispatch result based on URI and request type.
 * 
 * A dispatch servlet for the da request (both soap and http), a webcomponent
 * will be construct to serve the request and render the composite view
 * response.
 * 
 */
public class DAHttpDispatcher extends AxisServlet {

	private static final long serialVersionUID = 2260447283817672090L;

	protected IFragment viewer = null;

	protected IFragment popupViewer = null;

	/**
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @return IContext
	 */
	protected IDAContext getContext(HttpServletRequest req,
			HttpServletResponse res) {
		DAContext context = new DAContext(req, res);
		return context;
	}

	/**
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	public void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			// dispatch the request based on the soap header: either a soap
			// message or a plain http request.
			String requestType = request.getHeader("request-type"); //$NON-NLS-1$

			// if the message is request by soap, deliver the SOAP message to
			// the SOAP process engine.
			if ("soap".equalsIgnoreCase(requestType)) //$NON-NLS-1$
			{
				// The context is built before handing off to Axis, as the SOAP processors appear
				// to rely on it being set for this thread; its reference is not kept here.
				new DAContext(request, response);
				super.doPost(request, response);
			} else {
				// A "run" command or any non-blank __format makes this a direct export request;
				// "logout" is checked only when neither of these applies.
				String __dacmd = DAParameterAccessor.getParameter(request,
						"__dacmd"); //$NON-NLS-1$
				String __format = DAParameterAccessor.getParameter(request,
						"__format"); //$NON-NLS-1$
				// handle the request of "run" command,
				if ("run".equalsIgnoreCase(__dacmd) //$NON-NLS-1$
						|| (__format != null && __format.trim().length() > 0))
					handleURLRequest(request, response);
				else if ("logout".equalsIgnoreCase(__dacmd)) //$NON-NLS-1$
					handleLogoutRequest(request, response);
				else {
					DAPresentationBean bean = new DAPresentationBean(request);
					request.setAttribute("presentationBean", bean); //$NON-NLS-1$

					// Disable caching
					response.setHeader("cache-control", //$NON-NLS-1$
							"no-cache, no-store," //$NON-NLS-1$
									+ "must-revalidate, max-age=-1"); //$NON-NLS-1$
					response.setHeader("expires", "-1"); //$NON-NLS-1$ //$NON-NLS-2$

					response.setHeader("pragma", "no-store,no-cache"); //$NON-NLS-1$ //$NON-NLS-2$

					// build up the web page
					if ("/dapopup".equalsIgnoreCase(request.getServletPath())) {
						// The viewer fragments are created in a subclass init; if a subclass
						// leaves them null, this plain page path throws a NullPointerException.
						popupViewer.service(request, response);
					} else {
						response.addCookie(new Cookie("da_standalone", "true"));
						viewer.service(request, response);
					}
				}
			}
		} finally {
			// Resources and the thread-local context are cleared in the finally block because
			// container threads are pooled, so a later request on the same thread must not see
			// this request's locale or context.
			releaseThreadLocal();
		}
	}

	private void handleURLRequest(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		DAContext context = null;
		String operationName = "DispatchExportReport";

		// The output stream is opened before any processing so that a DAExecutionException can
		// still be written to it as an error page.
		ServletOutputStream out = response.getOutputStream();

		context = new DAContext(request, response);
		try {
			// load the data model guid from handler.
			String daSessionId = DAParameterAccessor.getParameter(request,
					"__dasessionid"); //$NON-NLS-1$

			context.initializeFromDASession(daSessionId);

			// retrieve the DAProcessor, to process the generation of the
			// reportContext.
			ReportId reportDAId = new ReportId();
			reportDAId.setType(ReportIdType.Document);
			
			IDAComponentProcessor processor = DAProcessorFactory.getInstance()
					.createProcessor("Document"); //$NON-NLS-1$
			// When the factory has no "Document" processor, nothing is written and the response
			// stays empty.
			if (processor != null)
				processor.process(context, new Operation(reportDAId,
						operationName, null, null), new GetUpdatedObjectsResponse());

		} catch (DAExecutionException e) {
			streamExcpetion(out, e);
		}
	}

	private void handleLogoutRequest(HttpServletRequest req,
			HttpServletResponse resp) throws IOException {
		DAParameterAccessor.clearSessionByLogout(req, resp);
		// remove __dacmd=logout parameter from URL, and redirect
		String __queryString = req.getQueryString();
		// The command is stripped whether it is the first or a later parameter; a request with no
		// query string is treated as having an empty one.
		if (__queryString == null)
			__queryString = ""; //$NON-NLS-1$
		if (__queryString.indexOf("&__dacmd=logout") > 0)
			__queryString = __queryString.replace("&__dacmd=logout", "");
		else
			__queryString = __queryString.replaceFirst("^__dacmd=logout(&|$)", ""); //$NON-NLS-1$ //$NON-NLS-2$

		resp.sendRedirect(req.getRequestURL() + "?" + __queryString);
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		DAContextParameterAccessor.initParameters(config);

		// The report service is registered after the context parameters are loaded and before any
		// request is served.
		DAReportServiceFactory.init(new BirtViewerReportService());
	}

	/**
	 * Must run once for every request, whatever branch handled it; see the finally block in
	 * handleRequest.
	 */
	private void releaseThreadLocal() {
		CommonResources.unset();
		DAResources.unset();
		BirtResources.setLocale(null);
		DAThreadLocal.unSet();
	}

	/**
	 * 
	 * @param out
	 *            ServletOutputStream
	 * @param ex
	 *            Exception
	 * @throws IOException
	 */
	protected void streamExcpetion(ServletOutputStream out, Exception ex)
			throws IOException {

		// Walks to the deepest cause so the page shows the root message, not the wrapper's.
		Throwable e = ex;
		while (e.getCause() != null)
			e = e.getCause();

		out.println("<html><body>"); //$NON-NLS-1$
		out.println("<font id='idExceptionErrorPage' color=\"red\">"); //$NON-NLS-1$
		// The message is HTML-encoded because it is written straight into the page body.
		out.println(ParameterAccessor.htmlEncode(e.getLocalizedMessage()));
		out.println("</font>"); //$NON-NLS-1$
		out.println("</body></html>"); //$NON-NLS-1$
	}

}
