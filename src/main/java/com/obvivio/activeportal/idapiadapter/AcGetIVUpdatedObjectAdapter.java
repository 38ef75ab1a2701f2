/*
 * Sends a request for updated viewer objects and collects both the parsed response and any binary
 * attachments that come back with it. Callers fill the fields through the setters first, because
 * invokeService reads them only when it builds the request. invokeService packs the fields into a
 * GetUpdatedObjects request with a Context, sends it through the inherited proxy port, and reads
 * each returned attachment into a byte buffer keyed by content id. executeGetIVUpdatedObject wraps
 * the inherited executeInternal call and turns any failure into an IVExecutionException with code
 * 12. The buffers are exposed through getOutputStreams.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.PropertyValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;

public class AcGetIVUpdatedObjectAdapter extends IPortalBaseAdapter {

	private boolean allowSVG = true;
	private String appBaseUrl = null;
	private String bookmark;
	/**
	 * Defaults to 2 and is copied unchanged into the request context unless a caller sets it.
	 */
	private int dashboardGenerationWaitTime = 2;
	private String documentName = null;	
	private Integer renderDPI = null;	
	private boolean floatingFooter = false;	
	private boolean viewPort = false;	
	private int generationWaitingTime;
	private String httpSessionId = null;
	private boolean needUrlRewrite = false;
	private String iPortalID = null;
	private boolean isStandalone = true;
	private boolean ivEnabled = false;
	private String ivSessionId;
	private String localeId = null;
	private boolean masterPageContent = true;
	private boolean htmlPagination = true;
	private int maxPageSize;
	/**
	 * Starts at -1 and is sent as is unless setMaxRowsPerQuery changes it.
	 */
	private int maxRowsPerQuery = -1;
	private String numberOfFilterValues = null;
	private String objectId = null;
	private Operation[] operations = null;
	private String orientation;
	/**
	 * Shared between invokeService and getOutputStreams, and filled only by
	 * retrieveDataFromDataSource. Entries build up across calls on the same instance unless a
	 * caller clears the map, and a repeated content id replaces the earlier buffer.
	 */
	private final Map<String, ByteArrayOutputStream> outputStreams = new HashMap<String, ByteArrayOutputStream>();
	private int pageNumber;
	private String personalDashboardPath = null;
	private boolean progressive;
	private String reportDesignName;
	private String reportletId = null;
	private String repositorytype = null;
	/**
	 * Holds the result of the last service call. It is returned as is when no call is made, so it
	 * may be null or left over from an earlier call.
	 */
	private GetUpdatedObjectsResponse response = null;
	private String timeZone = null;
	private boolean applicationMode = false;
	private String tocName;
	private String userAgentString = null;
	private String viewerId = null;
	private String volumeProfile = null;
	/**
	 * Default volume resource folder, sent to the server unless replaced by its setter.
	 */
	private String volumeResourceFolder = "/Resources";
	private String webAppPath = null;
	private String userEnv = null;

	/**
	 * If the inherited executeInternal throws an AxisFault, the inherited generateErrorObject gets
	 * the fault first. When m_errorObj then holds a message, that message is used for the
	 * IVExecutionException. Otherwise the exception's localized message is used, or an empty
	 * string, so the exception always carries one argument.
	 */
	public Object executeGetIVUpdatedObject() throws IVExecutionException {
		Object retObj = null;
		try {
			retObj = executeInternal();
		} catch (Exception e) {
			if (e instanceof AxisFault) {
				generateErrorObject((AxisFault) e);
			}

			if (m_errorObj != null && m_errorObj.getMessage() != null) {
				throw new IVExecutionException(
						12,
						new Object[] { m_errorObj.getMessage() });
			}

			throw new IVExecutionException(
					12,
					new Object[] { (e != null && e.getLocalizedMessage() != null) ? e
							.getLocalizedMessage() : "" });
		}

		return retObj;
	}

	public int getDashboardGenerationWaitTime() {
		return dashboardGenerationWaitTime;
	}

	public int getGenerationWaitingTime() {
		return generationWaitingTime;
	}

	public String getLocaleId() {
		return localeId;
	}

	public int getMaxPageSize() {
		return maxPageSize;
	}

	public String getObjectId() {
		return objectId;
	}

	public Map<String, ByteArrayOutputStream> getOutputStreams() {
		return outputStreams;
	}

	public String getReportDesignName() {
		return reportDesignName;
	}

	public String getReportletId() {
		return reportletId;
	}

	public String getRepositorytype() {
		return repositorytype;
	}

	public String getTocName() {
		return tocName;
	}

	public String getViewerId() {
		return viewerId;
	}

	public String getVolumeProfile() {
		return volumeProfile;
	}

	public String getVolumeResourceFolder() {
		return volumeResourceFolder;
	}

	@Override
	protected Object invokeService() throws RemoteException {

		try {

			// The locale is applied to the API object before the request is built, and only when
			// both the locale id and the API object are non-null.
			if (localeId != null && proxy.getActuateAPI() != null) {
				proxy.getActuateAPI().setLocale(localeId);
			}

			GetUpdatedObjects getUpdatedObjects = new GetUpdatedObjects();
			// Only the document name identifies the target object. Neither objectId nor any id is
			// set on the identifier itself.
			ObjectIdentifier objectIdentifiter = new ObjectIdentifier();
			objectIdentifiter.setName(documentName);
			getUpdatedObjects.setObject(objectIdentifiter);
			getUpdatedObjects.setViewerId(viewerId);
			Context context = new Context();
			context.setUserAgentString(userAgentString);
			context.setIVEnabled(ivEnabled);
			context.setWebAppPath(webAppPath);
			context.setAppBaseUrl(appBaseUrl);
			context.setIPortalID(iPortalID);
			context.setNumberOfFilterValues(numberOfFilterValues);
			context.setIVSessionID(ivSessionId);
			context.setPage(pageNumber);
			context.setBookmark(bookmark);
			context.setObjectId(objectId);
			context.setTocName(tocName);
			context.setMasterPageContent(masterPageContent);
			context.setHtmlPagination(htmlPagination);
			context.setFloatingFooter(floatingFooter);
			context.setViewPort(viewPort);
			context.setOrientation(orientation);
			context.setProgressive(progressive);
			context.setReportDesignName(reportDesignName);
			context.setReportletId(reportletId);
			context.setAllowSVG(allowSVG);
			context.setIsStandalone(isStandalone);
			context.setMaxRowsPerQuery(maxRowsPerQuery);
			context.setHttpSessionId(httpSessionId);
			context.setNeedUrlRewrite(needUrlRewrite);
			context.setDashboardGenerationWaitTime(dashboardGenerationWaitTime);
			context.setVolumeResourceFolder(volumeResourceFolder);
			// volume and serverUrl are inherited fields, set through the overridden setters below.
			context.setVolume(volume);
			context.setServerUrl(serverUrl);
			context.setRepositorytype(repositorytype);
			context.setMaxPageSize(maxPageSize);
			context.setGenerationWaitingTime(generationWaitingTime);
			context.setVolumeProfile(volumeProfile);
			context.setPersonalDashboardPath(personalDashboardPath);
			// Three extra settings travel as name/value properties. A null timeZone is passed as
			// null. String.valueOf turns a null userEnv into the four-character text "null".
			// applicationMode becomes the literal "true" or "false".
			PropertyValue[] propertyArray = new PropertyValue[3];
			propertyArray[0] = new PropertyValue("TimeZone", timeZone);
			propertyArray[1] = new PropertyValue("UserEnv", String
					.valueOf(userEnv));
			propertyArray[2] = new PropertyValue("IsAppMode",
					applicationMode ? "true" : "false");
			context.setProperties(propertyArray);
			getUpdatedObjects.setIVContext(context);
			getUpdatedObjects.setOperation(operations);
			// The file type is taken from the document name's extension and set on the API object
			// only when an extension is found and the proxy and API object exist.
			String fileType = StaticFuncs.getFileExtension(documentName);

			if (fileType != null && proxy != null
					&& proxy.getActuateAPI() != null) {
				proxy.getActuateAPI().setFileType(fileType);
			}

			// Without a proxy or proxy port, no call is made and the current response field is
			// returned.
			if (proxy != null && proxy.getProxyPort() != null) {
				response = proxy.getProxyPort().getIVUpdatedObjects(
						getUpdatedObjects);
				// Attachments are read from the stub after the call returns. The cast requires the
				// port to be an ActuateSoapBindingStub, or a ClassCastException follows.
				final Object[] attachments = ((ActuateSoapBindingStub) proxy
						.getProxyPort()).getAttachments();
				// retrieve the attachments from SOAP message and buffer them
				// into
				// the output streams
				if (attachments != null) {
					for (Object attachment : attachments) {
						// Entries that are not AttachmentPart instances are skipped.
						if (attachment instanceof AttachmentPart) {
							AttachmentPart attPart = (AttachmentPart) attachment;

							final DataHandler dataHandler = attPart
									.getDataHandler();
							// A missing data handler gives a null data source, which still stores
							// an empty buffer under the attachment's content id.
							final DataSource dataSource = dataHandler == null ? null
									: dataHandler.getDataSource();

							retrieveDataFromDataSource(attPart.getContentId(),
									dataSource);
						}
					}
				}

			}

		} catch (SOAPException e) {
			// SOAPException and IOException are wrapped so that callers only have to handle
			// RemoteException. A RemoteException, including an AxisFault, is rethrown unchanged.
			throw new RemoteException(e.getLocalizedMessage(), e);
		} catch (RemoteException e) {
			throw e;
		} catch (IOException e) {
			throw new RemoteException(e.getLocalizedMessage(), e);
		}

		return (response);
	}

	/**
	 * Copies the whole data source into a new buffer and stores it under contentId. Reading stops
	 * when read returns -1. For example, a 10000-byte source whose reads fill the buffer takes
	 * chunks of 4096, 4096 and 1808 bytes. Zero-length reads write nothing. A null data source
	 * skips the loop and stores an empty buffer.
	 */
	private void retrieveDataFromDataSource(String contentId,
			final DataSource dataSource) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		InputStream in = dataSource == null ? null : dataSource
				.getInputStream();

		final int BUFFER_SIZE = 4096;
		final byte[] buffer = new byte[BUFFER_SIZE];

		int numRead = 0;
		while ((in != null) && (numRead = in.read(buffer, 0, BUFFER_SIZE)) >= 0) {
			if (numRead > 0)
				bos.write(buffer, 0, numRead);
		}

		if (outputStreams != null)
			outputStreams.put(contentId, bos);
	}

	public void setAllowSVG(boolean allowSVG) {
		this.allowSVG = allowSVG;
	}

	public void setAppBaseUrl(String appBaseUrl) {
		this.appBaseUrl = appBaseUrl;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public void setDashboardGenerationWaitTime(int dashboardGenerationWaitTime) {
		this.dashboardGenerationWaitTime = dashboardGenerationWaitTime;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public void setFloatingFooter(boolean floatingFooter) {
		this.floatingFooter = floatingFooter;
	}

	public void setGenerationWaitingTime(int generationWaitingTime) {
		this.generationWaitingTime = generationWaitingTime;
	}

	public void setHtmlPagination(boolean htmlPagination) {
		this.htmlPagination = htmlPagination;
	}

	public void setHttpSessionId(String httpSessionId) {
		this.httpSessionId = httpSessionId;
	}

	public void setNeedUrlRewrite(boolean needUrlRewrite) {
		this.needUrlRewrite = needUrlRewrite;
	}

	public void setIPortalID(String iPortalID) {
		this.iPortalID = iPortalID;
	}

	public void setIsStandalone(boolean isStandalone) {
		this.isStandalone = isStandalone;
	}

	public void setIvEnabled(boolean ivEnabled) {
		this.ivEnabled = ivEnabled;
	}

	public void setIVSessionId(String ivSessionId) {
		this.ivSessionId = ivSessionId;
	}

	public void setLocaleId(String localeId) {
		this.localeId = localeId;
	}

	public void setMasterPageContent(boolean masterPageContent) {
		this.masterPageContent = masterPageContent;
	}

	public void setMaxPageSize(int maxPageSize) {
		this.maxPageSize = maxPageSize;
	}

	public void setMaxRowsPerQuery(int maxRowsPerQuery) {
		this.maxRowsPerQuery = maxRowsPerQuery;
	}

	public void setNumberOfFilterValues(String numberOfFilterValues) {
		this.numberOfFilterValues = numberOfFilterValues;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setOperations(Operation[] operations) {
		this.operations = operations;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPersonalDashboardPath(String personalDashboardPath) {
		this.personalDashboardPath = personalDashboardPath;
	}

	public void setProgressive(boolean progressive) {
		this.progressive = progressive;
	}

	public void setRenderDpi(Integer renderDpi) {
		this.renderDPI = renderDpi;
	}

	public void setReportDesignName(String reportDesignName) {
		this.reportDesignName = reportDesignName;
	}

	public void setReportletId(String reportletId) {
		this.reportletId = reportletId;
	}

	public void setRepositorytype(String repositorytype) {
		this.repositorytype = repositorytype;
	}

	/**
	 * Overrides the inherited setter and writes the inherited field that invokeService copies into
	 * the context.
	 */
	@Override
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setApplicationMode(boolean applicationMode) {
		this.applicationMode = applicationMode;
	}

	public void setTocName(String tocName) {
		this.tocName = tocName;
	}

	public void setUserAgentString(String userAgentString) {
		this.userAgentString = userAgentString;
	}

	public void setUserEnv(String userEnv) {
		this.userEnv = userEnv;
	}

	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	public void setViewPort(boolean viewPort) {
		this.viewPort = viewPort;
	}

	/**
	 * Overrides the inherited setter, and the value reaches the request through context.setVolume.
	 */
	@Override
	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setVolumeProfile(String volumeProfile) {
		this.volumeProfile = volumeProfile;
	}

	public void setVolumeResourceFolder(String volumeResourceFolder) {
		this.volumeResourceFolder = volumeResourceFolder;
	}

	public void setWebAppPath(String webAppPath) {
		this.webAppPath = webAppPath;
	}
}
