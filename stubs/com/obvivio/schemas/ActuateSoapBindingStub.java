// Stand-in for the report server's generated SOAP binding stub: each port operation is handed to
// the in-process stand-in of the report server (standin.VolumeServer) for the endpoint address.
package com.obvivio.schemas;

public class ActuateSoapBindingStub extends org.apache.axis.client.Stub implements ActuateSoapPort {
	// the stub whose operation is running on this thread, while the server works on it
	private static final ThreadLocal<ActuateSoapBindingStub> CURRENT = new ThreadLocal<ActuateSoapBindingStub>();

	public ActuateSoapBindingStub() throws org.apache.axis.AxisFault {
		this(null);
	}

	public ActuateSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
		this(service);
		super.cachedEndpoint = endpointURL;
	}

	/**
	 * Unlike a WSDL2Java-generated Axis stub, this constructor sets no type mapping version on the
	 * service and registers no serializers. None are needed here, because requests and responses
	 * pass between caller and server as Java objects and are never serialized.
	 */
	public ActuateSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
		if (service == null) {
			super.service = new org.apache.axis.client.Service();
		} else {
			super.service = service;
		}
	}

	/**
	 * The stub whose operation the server is working on in this thread. The server reads the request
	 * there: the call made for it by the service (_getCall(): the header values as call properties
	 * and SOAP headers), the stub's own headers (getHeaders()) and the service (_getService()); it
	 * hands back the response attachments with setAttachments(Object[]).
	 */
	public static ActuateSoapBindingStub current() {
		// Returns null on any thread that is not inside one of this class's operations, since only
		// begin() sets the value and end() removes it.
		return CURRENT.get();
	}

	/** Replaces the attachments with those of the last response (what getAttachments() returns). */
	public void setAttachments(Object[] attachments) {
		// In Axis, a generated stub refills its attachments from the response message after each
		// invoke. Here nothing does that unless the server calls this overload. A null array
		// leaves the stub with no attachments.
		clearAttachments();
		if (attachments != null) {
			for (int i = 0; i < attachments.length; i++) {
				addAttachment(attachments[i]);
			}
		}
	}

	/**
	 * Prepares the call much as a generated stub's createCall does, but puts only the endpoint on
	 * it. The user name, password, timeout, session flag, port name and properties set through
	 * _setProperty are not copied to the call, so the server finds them only on the stub itself.
	 */
	private ActuateSoapPort begin() throws java.rmi.RemoteException {
		if (super.cachedEndpoint == null) {
			throw new org.apache.axis.NoEndPointException();
		}
		try {
			// _createCall() also keeps the new call in the stub, which is how _getCall() later
			// hands the server this same call.
			org.apache.axis.client.Call call = _createCall();
			// The call gets no operation name, SOAP action, encoding style or SOAP version, which
			// a generated stub sets for each operation before invoking. The server learns which
			// operation is running only from which of its methods is called.
			call.setTargetEndpointAddress(super.cachedEndpoint);
			setRequestHeaders(call);
			setAttachments(call);
		} catch (javax.xml.rpc.ServiceException e) {
			throw new org.apache.axis.AxisFault("Failure trying to get the Call object", e);
		}
		ActuateSoapPort server = com.obvivio.schemas.standin.VolumeServer.at(super.cachedEndpoint.toString());
		// This step comes after every step that can throw, so a failed begin() leaves no stub
		// registered for the thread. Each operation's try block starts only after begin() returns.
		CURRENT.set(this);
		return server;
	}

	private void end() {
		// remove() drops the thread's entry, so the thread keeps no reference to the stub
		// afterwards. It runs from each operation's finally block, even when the server throws.
		CURRENT.remove();
	}

	public PingResponse ping(Ping request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			// The request object itself reaches the server, and the server's response object comes
			// back as returned, with no serialization in between. Any exception the server throws,
			// unchecked ones included, reaches the caller as thrown; through Axis, a server-side
			// failure would arrive as an AxisFault. Every operation below follows this same
			// pattern.
			return server.ping(request);
		} finally {
			end();
		}
	}

	public GetUserPreferenceResponse getUserPreference(GetUserPreference request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getUserPreference(request);
		} finally {
			end();
		}
	}

	public SetUserPreferenceResponse setUserPreference(SetUserPreference request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.setUserPreference(request);
		} finally {
			end();
		}
	}

	public LoginResponse login(Login request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.login(request);
		} finally {
			end();
		}
	}

	public SystemLoginResponse systemLogin(SystemLogin request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.systemLogin(request);
		} finally {
			end();
		}
	}

	public CloseInfoObjectResponse closeInfoObject(CloseInfoObject request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.closeInfoObject(request);
		} finally {
			end();
		}
	}

	public CreateDatabaseConnectionResponse createDatabaseConnection(CreateDatabaseConnection request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.createDatabaseConnection(request);
		} finally {
			end();
		}
	}

	public DeleteDatabaseConnectionResponse deleteDatabaseConnection(DeleteDatabaseConnection request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.deleteDatabaseConnection(request);
		} finally {
			end();
		}
	}

	public ExecuteQueryResponse executeQuery(ExecuteQuery request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.executeQuery(request);
		} finally {
			end();
		}
	}

	public FetchInfoObjectDataResponse fetchInfoObjectData(FetchInfoObjectData request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.fetchInfoObjectData(request);
		} finally {
			end();
		}
	}

	public GetConnectionPropertiesResponse getConnectionProperties(GetConnectionProperties request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getConnectionProperties(request);
		} finally {
			end();
		}
	}

	public GetFolderItemsResponse getFolderItems(GetFolderItems request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getFolderItems(request);
		} finally {
			end();
		}
	}

	public GetParameterPickListResponse getParameterPickList(GetParameterPickList request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getParameterPickList(request);
		} finally {
			end();
		}
	}

	public GetReportParametersResponse getReportParameters(GetReportParameters request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getReportParameters(request);
		} finally {
			end();
		}
	}

	public UploadFileResponse uploadFile(UploadFile request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.uploadFile(request);
		} finally {
			end();
		}
	}

	public ProcessSAMLLogoutMessageResponse processSAMLLogoutMessage(ProcessSAMLLogoutMessage request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.processSAMLLogoutMessage(request);
		} finally {
			end();
		}
	}

	public SaveSearchResponse saveSearch(SaveSearch request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.saveSearch(request);
		} finally {
			end();
		}
	}

	public ExportParameterDefinitionsToFileResponse exportParameterDefinitionsToFile(ExportParameterDefinitionsToFile request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.exportParameterDefinitionsToFile(request);
		} finally {
			end();
		}
	}

	public GetSavedSearchResponse getSavedSearch(GetSavedSearch request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSavedSearch(request);
		} finally {
			end();
		}
	}

	public DeleteIOCacheResponse deleteIOCache(DeleteIOCache request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.deleteIOCache(request);
		} finally {
			end();
		}
	}

	public GetSyncJobInfoResponse getSyncJobInfo(GetSyncJobInfo request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSyncJobInfo(request);
		} finally {
			end();
		}
	}

	public GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(GetDatabaseConnectionParameters request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getDatabaseConnectionParameters(request);
		} finally {
			end();
		}
	}

	public SaveTransientReportResponse saveTransientReport(SaveTransientReport request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.saveTransientReport(request);
		} finally {
			end();
		}
	}

	public CubeExtractionResponse cubeExtraction(CubeExtraction request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.cubeExtraction(request);
		} finally {
			end();
		}
	}

	public GetUpdatedObjectsResponse getIVUpdatedObjects(GetUpdatedObjects request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			// This operation, getUpdatedObjects, getDAUpdatedObjects and
			// getDashboardUpdatedObjects all take the same request type. Since the call carries no
			// operation name, only the server method invoked tells them apart.
			return server.getIVUpdatedObjects(request);
		} finally {
			end();
		}
	}

	public GetNoticeJobDetailsResponse getNoticeJobDetails(GetNoticeJobDetails request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getNoticeJobDetails(request);
		} finally {
			end();
		}
	}

	public AdministrateResponse administrate(Administrate request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.administrate(request);
		} finally {
			end();
		}
	}

	public GetJobDetailsResponse getJobDetails(GetJobDetails request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getJobDetails(request);
		} finally {
			end();
		}
	}

	public GetLicenseTermsResponse getLicenseTerms(GetLicenseTerms request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getLicenseTerms(request);
		} finally {
			end();
		}
	}

	public GetSAMLAuthnRequestResponse getSAMLAuthnRequest(GetSAMLAuthnRequest request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSAMLAuthnRequest(request);
		} finally {
			end();
		}
	}

	public DownloadTransientFileResponse downloadTransientFile(DownloadTransientFile request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.downloadTransientFile(request);
		} finally {
			end();
		}
	}

	public GetCounterValuesResponse getCounterValues(GetCounterValues request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getCounterValues(request);
		} finally {
			end();
		}
	}

	public ResetCountersResponse resetCounters(ResetCounters request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.resetCounters(request);
		} finally {
			end();
		}
	}

	public GetSPMetadataResponse getSPMetadata(GetSPMetadata request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSPMetadata(request);
		} finally {
			end();
		}
	}

	public SetUserExtendedPropertiesResponse setUserExtendedProperties(SetUserExtendedProperties request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.setUserExtendedProperties(request);
		} finally {
			end();
		}
	}

	public GetUserExtendedPropertiesResponse getUserExtendedProperties(GetUserExtendedProperties request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getUserExtendedProperties(request);
		} finally {
			end();
		}
	}

	public GetCapabilityCategoriesResponse getCapabilityCategories(GetCapabilityCategories request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getCapabilityCategories(request);
		} finally {
			end();
		}
	}

	public GrantUserGroupCapabilitiesResponse grantUserGroupCapabilities(GrantUserGroupCapabilities request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.grantUserGroupCapabilities(request);
		} finally {
			end();
		}
	}

	public RevokeUserGroupCapabilitiesResponse revokeUserGroupCapabilities(RevokeUserGroupCapabilities request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.revokeUserGroupCapabilities(request);
		} finally {
			end();
		}
	}

	public GetCapabilitiesResponse getCapabilities(GetCapabilities request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getCapabilities(request);
		} finally {
			end();
		}
	}

	public GetCapabilitiesByCategoryResponse getCapabilitiesByCategory(GetCapabilitiesByCategory request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getCapabilitiesByCategory(request);
		} finally {
			end();
		}
	}

	public GrantUserGroupProductAccessResponse grantUserGroupProductAccess(GrantUserGroupProductAccess request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.grantUserGroupProductAccess(request);
		} finally {
			end();
		}
	}

	public RevokeUserGroupProductAccessResponse revokeUserGroupProductAccess(RevokeUserGroupProductAccess request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.revokeUserGroupProductAccess(request);
		} finally {
			end();
		}
	}

	public GetUserGroupProductAccessResponse getUserGroupProductAccess(GetUserGroupProductAccess request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getUserGroupProductAccess(request);
		} finally {
			end();
		}
	}

	public SetUserGroupExtendedPropertiesResponse setUserGroupExtendedProperties(SetUserGroupExtendedProperties request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.setUserGroupExtendedProperties(request);
		} finally {
			end();
		}
	}

	public GetUserGroupExtendedPropertiesResponse getUserGroupExtendedProperties(GetUserGroupExtendedProperties request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getUserGroupExtendedProperties(request);
		} finally {
			end();
		}
	}

	public SelectUserGroupsResponse selectUserGroups(SelectUserGroups request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectUserGroups(request);
		} finally {
			end();
		}
	}

	public GetServerResourceGroupConfigurationResponse getServerResourceGroupConfiguration(GetServerResourceGroupConfiguration request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getServerResourceGroupConfiguration(request);
		} finally {
			end();
		}
	}

	public CancelRequestResponse cancelRequest(CancelRequest request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.cancelRequest(request);
		} finally {
			end();
		}
	}

	public CancelRequestsResponse cancelRequests(CancelRequests request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.cancelRequests(request);
		} finally {
			end();
		}
	}

	public GetSAMLLogoutRequestResponse getSAMLLogoutRequest(GetSAMLLogoutRequest request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSAMLLogoutRequest(request);
		} finally {
			end();
		}
	}

	public GetUserLoadingStatusResponse getUserLoadingStatus(GetUserLoadingStatus request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getUserLoadingStatus(request);
		} finally {
			end();
		}
	}

	public VerifyAuthIDResponse verifyAuthID(VerifyAuthID request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.verifyAuthID(request);
		} finally {
			end();
		}
	}

	public GetSystemVolumeNamesResponse getSystemVolumeNames(GetSystemVolumeNames request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSystemVolumeNames(request);
		} finally {
			end();
		}
	}

	public GetVolumePropertiesResponse getVolumeProperties(GetVolumeProperties request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getVolumeProperties(request);
		} finally {
			end();
		}
	}

	public GetPageCountResponse getPageCount(GetPageCount request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getPageCount(request);
		} finally {
			end();
		}
	}

	public GetPageNumberResponse getPageNumber(GetPageNumber request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getPageNumber(request);
		} finally {
			end();
		}
	}

	public GetMetaDataResponse getMetaData(GetMetaData request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getMetaData(request);
		} finally {
			end();
		}
	}

	public GetUpdatedObjectsResponse getUpdatedObjects(GetUpdatedObjects request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getUpdatedObjects(request);
		} finally {
			end();
		}
	}

	public SubmitJobResponse submitJob(SubmitJob request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.submitJob(request);
		} finally {
			end();
		}
	}

	public GetTOCResponse getTOC(GetTOC request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getTOC(request);
		} finally {
			end();
		}
	}

	public GetStyleSheetResponse getStyleSheet(GetStyleSheet request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getStyleSheet(request);
		} finally {
			end();
		}
	}

	public SelectJobSchedulesResponse selectJobSchedules(SelectJobSchedules request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectJobSchedules(request);
		} finally {
			end();
		}
	}

	public SelectPageResponse selectPage(SelectPage request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectPage(request);
		} finally {
			end();
		}
	}

	public OpenInfoObjectResponse openInfoObject(OpenInfoObject request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.openInfoObject(request);
		} finally {
			end();
		}
	}

	public GetUserPrinterOptionsResponse getUserPrinterOptions(GetUserPrinterOptions request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getUserPrinterOptions(request);
		} finally {
			end();
		}
	}

	public GetInfoObjectResponse getInfoObject(GetInfoObject request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getInfoObject(request);
		} finally {
			end();
		}
	}

	public GetDynamicDataResponse getDynamicData(GetDynamicData request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getDynamicData(request);
		} finally {
			end();
		}
	}

	public GetStaticDataResponse getStaticData(GetStaticData request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getStaticData(request);
		} finally {
			end();
		}
	}

	public SelectFileTypesResponse selectFileTypes(SelectFileTypes request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectFileTypes(request);
		} finally {
			end();
		}
	}

	public GetQueryResponse getQuery(GetQuery request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getQuery(request);
		} finally {
			end();
		}
	}

	public PrintReportResponse printReport(PrintReport request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.printReport(request);
		} finally {
			end();
		}
	}

	public CallOpenSecurityLibraryResponse callOpenSecurityLibrary(CallOpenSecurityLibrary request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.callOpenSecurityLibrary(request);
		} finally {
			end();
		}
	}

	public SearchReportResponse searchReport(SearchReport request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.searchReport(request);
		} finally {
			end();
		}
	}

	public CancelJobResponse cancelJob(CancelJob request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.cancelJob(request);
		} finally {
			end();
		}
	}

	public SelectChannelsResponse selectChannels(SelectChannels request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectChannels(request);
		} finally {
			end();
		}
	}

	public SelectFilesResponse selectFiles(SelectFiles request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectFiles(request);
		} finally {
			end();
		}
	}

	public SelectJobNoticesResponse selectJobNotices(SelectJobNotices request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectJobNotices(request);
		} finally {
			end();
		}
	}

	public SelectJobsResponse selectJobs(SelectJobs request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectJobs(request);
		} finally {
			end();
		}
	}

	public ODBOTunnelResponse oDBOTunnel(ODBOTunnel request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.oDBOTunnel(request);
		} finally {
			end();
		}
	}

	public SelectUsersResponse selectUsers(SelectUsers request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectUsers(request);
		} finally {
			end();
		}
	}

	public GetChannelACLResponse getChannelACL(GetChannelACL request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getChannelACL(request);
		} finally {
			end();
		}
	}

	public GetFileACLResponse getFileACL(GetFileACL request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getFileACL(request);
		} finally {
			end();
		}
	}

	public GetFileCreationACLResponse getFileCreationACL(GetFileCreationACL request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getFileCreationACL(request);
		} finally {
			end();
		}
	}

	public DataExtractionResponse dataExtraction(DataExtraction request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.dataExtraction(request);
		} finally {
			end();
		}
	}

	public GetDocumentConversionOptionsResponse getDocumentConversionOptions(GetDocumentConversionOptions request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getDocumentConversionOptions(request);
		} finally {
			end();
		}
	}

	public GetConnectionPropertyAssigneesResponse getConnectionPropertyAssignees(GetConnectionPropertyAssignees request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getConnectionPropertyAssignees(request);
		} finally {
			end();
		}
	}

	public GetContentResponse getContent(GetContent request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getContent(request);
		} finally {
			end();
		}
	}

	public GetSystemServerListResponse getSystemServerList(GetSystemServerList request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSystemServerList(request);
		} finally {
			end();
		}
	}

	public GetSystemMDSInfoResponse getSystemMDSInfo(GetSystemMDSInfo request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSystemMDSInfo(request);
		} finally {
			end();
		}
	}

	public GetSystemPrintersResponse getSystemPrinters(GetSystemPrinters request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSystemPrinters(request);
		} finally {
			end();
		}
	}

	public GetFactoryServiceInfoResponse getFactoryServiceInfo(GetFactoryServiceInfo request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getFactoryServiceInfo(request);
		} finally {
			end();
		}
	}

	public GetFactoryServiceJobsResponse getFactoryServiceJobs(GetFactoryServiceJobs request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getFactoryServiceJobs(request);
		} finally {
			end();
		}
	}

	public GetFormatsResponse getFormats(GetFormats request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getFormats(request);
		} finally {
			end();
		}
	}

	public InstallAppResponse installApp(InstallApp request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.installApp(request);
		} finally {
			end();
		}
	}

	public GetDataExtractionFormatsResponse getDataExtractionFormats(GetDataExtractionFormats request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getDataExtractionFormats(request);
		} finally {
			end();
		}
	}

	public WaitForExecuteReportResponse waitForExecuteReport(WaitForExecuteReport request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.waitForExecuteReport(request);
		} finally {
			end();
		}
	}

	public GetUserLicenseOptionsResponse getUserLicenseOptions(GetUserLicenseOptions request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getUserLicenseOptions(request);
		} finally {
			end();
		}
	}

	public GetFileTypeParameterDefinitionsResponse getFileTypeParameterDefinitions(GetFileTypeParameterDefinitions request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getFileTypeParameterDefinitions(request);
		} finally {
			end();
		}
	}

	public ExecuteReportResponse executeReport(ExecuteReport request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.executeReport(request);
		} finally {
			end();
		}
	}

	public GetEmbeddedComponentResponse getEmbeddedComponent(GetEmbeddedComponent request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getEmbeddedComponent(request);
		} finally {
			end();
		}
	}

	public GetJavaReportEmbededComponentResponse getJavaReportEmbededComponent(GetJavaReportEmbededComponent request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getJavaReportEmbededComponent(request);
		} finally {
			end();
		}
	}

	public GetJavaReportTOCResponse getJavaReportTOC(GetJavaReportTOC request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getJavaReportTOC(request);
		} finally {
			end();
		}
	}

	public SelectJavaReportPageResponse selectJavaReportPage(SelectJavaReportPage request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectJavaReportPage(request);
		} finally {
			end();
		}
	}

	public ExecuteVolumeCommandResponse executeVolumeCommand(ExecuteVolumeCommand request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.executeVolumeCommand(request);
		} finally {
			end();
		}
	}

	public DownloadFileResponse downloadFile(DownloadFile request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.downloadFile(request);
		} finally {
			end();
		}
	}

	public GetCustomFormatResponse getCustomFormat(GetCustomFormat request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getCustomFormat(request);
		} finally {
			end();
		}
	}

	public GetAllCounterValuesResponse getAllCounterValues(GetAllCounterValues request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getAllCounterValues(request);
		} finally {
			end();
		}
	}

	public GetUpdatedObjectsResponse getDAUpdatedObjects(GetUpdatedObjects request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getDAUpdatedObjects(request);
		} finally {
			end();
		}
	}

	public GetUpdatedObjectsResponse getDashboardUpdatedObjects(GetUpdatedObjects request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getDashboardUpdatedObjects(request);
		} finally {
			end();
		}
	}

	public CancelReportResponse cancelReport(CancelReport request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.cancelReport(request);
		} finally {
			end();
		}
	}

	public CreateIOCacheResponse createIOCache(CreateIOCache request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.createIOCache(request);
		} finally {
			end();
		}
	}

	public CreateParameterValuesFileResponse createParameterValuesFile(CreateParameterValuesFile request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.createParameterValuesFile(request);
		} finally {
			end();
		}
	}

	public CreateQueryResponse createQuery(CreateQuery request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.createQuery(request);
		} finally {
			end();
		}
	}

	public ExtractParameterDefinitionsFromFileResponse extractParameterDefinitionsFromFile(ExtractParameterDefinitionsFromFile request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.extractParameterDefinitionsFromFile(request);
		} finally {
			end();
		}
	}

	public GetBookmarksResponse getBookmarks(GetBookmarks request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getBookmarks(request);
		} finally {
			end();
		}
	}

	public GetCubeMetaDataResponse getCubeMetaData(GetCubeMetaData request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getCubeMetaData(request);
		} finally {
			end();
		}
	}

	public GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(GetDatabaseConnectionDefinition request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getDatabaseConnectionDefinition(request);
		} finally {
			end();
		}
	}

	public GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(GetDatabaseConnectionTypes request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getDatabaseConnectionTypes(request);
		} finally {
			end();
		}
	}

	public GetFileDetailsResponse getFileDetails(GetFileDetails request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getFileDetails(request);
		} finally {
			end();
		}
	}

	public GetIOCacheDefinitionResponse getIOCacheDefinition(GetIOCacheDefinition request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getIOCacheDefinition(request);
		} finally {
			end();
		}
	}

	public SetConnectionPropertiesResponse setConnectionProperties(SetConnectionProperties request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.setConnectionProperties(request);
		} finally {
			end();
		}
	}

	public UpdateDatabaseConnectionResponse updateDatabaseConnection(UpdateDatabaseConnection request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.updateDatabaseConnection(request);
		} finally {
			end();
		}
	}

	public UpdateIOCacheResponse updateIOCache(UpdateIOCache request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.updateIOCache(request);
		} finally {
			end();
		}
	}

	public GetAggregateLogFilesResponse getAggregateLogFiles(GetAggregateLogFiles request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getAggregateLogFiles(request);
		} finally {
			end();
		}
	}

	public GetLatestPartOfAggregateLogFileResponse getLatestPartOfAggregateLogFile(GetLatestPartOfAggregateLogFile request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getLatestPartOfAggregateLogFile(request);
		} finally {
			end();
		}
	}

	public SelectGroupsResponse selectGroups(SelectGroups request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectGroups(request);
		} finally {
			end();
		}
	}

	public SelectRolesResponse selectRoles(SelectRoles request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.selectRoles(request);
		} finally {
			end();
		}
	}

	public GetResourceGroupListResponse getResourceGroupList(GetResourceGroupList request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getResourceGroupList(request);
		} finally {
			end();
		}
	}

	public CreateResourceGroupResponse createResourceGroup(CreateResourceGroup request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.createResourceGroup(request);
		} finally {
			end();
		}
	}

	public UpdateResourceGroupResponse updateResourceGroup(UpdateResourceGroup request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.updateResourceGroup(request);
		} finally {
			end();
		}
	}

	public DeleteResourceGroupResponse deleteResourceGroup(DeleteResourceGroup request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.deleteResourceGroup(request);
		} finally {
			end();
		}
	}

	public GetResourceGroupInfoResponse getResourceGroupInfo(GetResourceGroupInfo request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getResourceGroupInfo(request);
		} finally {
			end();
		}
	}

	public SetServerResourceGroupConfigurationResponse setServerResourceGroupConfiguration(SetServerResourceGroupConfiguration request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.setServerResourceGroupConfiguration(request);
		} finally {
			end();
		}
	}

	public GetSystemInfoResponse getSystemInfo(GetSystemInfo request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getSystemInfo(request);
		} finally {
			end();
		}
	}

	public com.obvivio.schemas.internal.AddConfigurationObjectResponse addConfigurationObject(com.obvivio.schemas.internal.AddConfigurationObject request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.addConfigurationObject(request);
		} finally {
			end();
		}
	}

	public com.obvivio.schemas.internal.GetConfigurationObjectResponse getConfigurationObject(com.obvivio.schemas.internal.GetConfigurationObject request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.getConfigurationObject(request);
		} finally {
			end();
		}
	}

	public com.obvivio.schemas.internal.RemoveConfigurationAttributesResponse removeConfigurationAttributes(com.obvivio.schemas.internal.RemoveConfigurationAttributes request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.removeConfigurationAttributes(request);
		} finally {
			end();
		}
	}

	public com.obvivio.schemas.internal.RemoveConfigurationObjectResponse removeConfigurationObject(com.obvivio.schemas.internal.RemoveConfigurationObject request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.removeConfigurationObject(request);
		} finally {
			end();
		}
	}

	public com.obvivio.schemas.internal.SetConfigurationAttributesResponse setConfigurationAttributes(com.obvivio.schemas.internal.SetConfigurationAttributes request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.setConfigurationAttributes(request);
		} finally {
			end();
		}
	}

	public com.obvivio.schemas.internal.SetConfigurationListResponse setConfigurationList(com.obvivio.schemas.internal.SetConfigurationList request) throws java.rmi.RemoteException {
		ActuateSoapPort server = begin();
		try {
			return server.setConfigurationList(request);
		} finally {
			end();
		}
	}
}
