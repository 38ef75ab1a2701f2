// Stand-in for the report server's SOAP port type: only the members that the portal calls.
package com.obvivio.schemas;

public interface ActuateSoapPort extends java.rmi.Remote {
	public PingResponse ping(Ping request) throws java.rmi.RemoteException;

	public GetUserPreferenceResponse getUserPreference(GetUserPreference request) throws java.rmi.RemoteException;

	public SetUserPreferenceResponse setUserPreference(SetUserPreference request) throws java.rmi.RemoteException;

	public LoginResponse login(Login request) throws java.rmi.RemoteException;

	public SystemLoginResponse systemLogin(SystemLogin request) throws java.rmi.RemoteException;

	public CloseInfoObjectResponse closeInfoObject(CloseInfoObject request) throws java.rmi.RemoteException;

	public CreateDatabaseConnectionResponse createDatabaseConnection(CreateDatabaseConnection request) throws java.rmi.RemoteException;

	public DeleteDatabaseConnectionResponse deleteDatabaseConnection(DeleteDatabaseConnection request) throws java.rmi.RemoteException;

	public ExecuteQueryResponse executeQuery(ExecuteQuery request) throws java.rmi.RemoteException;

	public FetchInfoObjectDataResponse fetchInfoObjectData(FetchInfoObjectData request) throws java.rmi.RemoteException;

	public GetConnectionPropertiesResponse getConnectionProperties(GetConnectionProperties request) throws java.rmi.RemoteException;

	public GetFolderItemsResponse getFolderItems(GetFolderItems request) throws java.rmi.RemoteException;

	public GetParameterPickListResponse getParameterPickList(GetParameterPickList request) throws java.rmi.RemoteException;

	public GetReportParametersResponse getReportParameters(GetReportParameters request) throws java.rmi.RemoteException;

	public UploadFileResponse uploadFile(UploadFile request) throws java.rmi.RemoteException;

	public ProcessSAMLLogoutMessageResponse processSAMLLogoutMessage(ProcessSAMLLogoutMessage request) throws java.rmi.RemoteException;

	public SaveSearchResponse saveSearch(SaveSearch request) throws java.rmi.RemoteException;

	public ExportParameterDefinitionsToFileResponse exportParameterDefinitionsToFile(ExportParameterDefinitionsToFile request) throws java.rmi.RemoteException;

	public GetSavedSearchResponse getSavedSearch(GetSavedSearch request) throws java.rmi.RemoteException;

	public DeleteIOCacheResponse deleteIOCache(DeleteIOCache request) throws java.rmi.RemoteException;

	public GetSyncJobInfoResponse getSyncJobInfo(GetSyncJobInfo request) throws java.rmi.RemoteException;

	public GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(GetDatabaseConnectionParameters request) throws java.rmi.RemoteException;

	public SaveTransientReportResponse saveTransientReport(SaveTransientReport request) throws java.rmi.RemoteException;

	public CubeExtractionResponse cubeExtraction(CubeExtraction request) throws java.rmi.RemoteException;

	public GetUpdatedObjectsResponse getIVUpdatedObjects(GetUpdatedObjects request) throws java.rmi.RemoteException;

	public GetNoticeJobDetailsResponse getNoticeJobDetails(GetNoticeJobDetails request) throws java.rmi.RemoteException;

	public AdministrateResponse administrate(Administrate request) throws java.rmi.RemoteException;

	public GetJobDetailsResponse getJobDetails(GetJobDetails request) throws java.rmi.RemoteException;

	public GetLicenseTermsResponse getLicenseTerms(GetLicenseTerms request) throws java.rmi.RemoteException;

	public GetSAMLAuthnRequestResponse getSAMLAuthnRequest(GetSAMLAuthnRequest request) throws java.rmi.RemoteException;

	public DownloadTransientFileResponse downloadTransientFile(DownloadTransientFile request) throws java.rmi.RemoteException;

	public GetCounterValuesResponse getCounterValues(GetCounterValues request) throws java.rmi.RemoteException;

	public ResetCountersResponse resetCounters(ResetCounters request) throws java.rmi.RemoteException;

	public GetSPMetadataResponse getSPMetadata(GetSPMetadata request) throws java.rmi.RemoteException;

	public SetUserExtendedPropertiesResponse setUserExtendedProperties(SetUserExtendedProperties request) throws java.rmi.RemoteException;

	public GetUserExtendedPropertiesResponse getUserExtendedProperties(GetUserExtendedProperties request) throws java.rmi.RemoteException;

	public GetCapabilityCategoriesResponse getCapabilityCategories(GetCapabilityCategories request) throws java.rmi.RemoteException;

	public GrantUserGroupCapabilitiesResponse grantUserGroupCapabilities(GrantUserGroupCapabilities request) throws java.rmi.RemoteException;

	public RevokeUserGroupCapabilitiesResponse revokeUserGroupCapabilities(RevokeUserGroupCapabilities request) throws java.rmi.RemoteException;

	public GetCapabilitiesResponse getCapabilities(GetCapabilities request) throws java.rmi.RemoteException;

	public GetCapabilitiesByCategoryResponse getCapabilitiesByCategory(GetCapabilitiesByCategory request) throws java.rmi.RemoteException;

	public GrantUserGroupProductAccessResponse grantUserGroupProductAccess(GrantUserGroupProductAccess request) throws java.rmi.RemoteException;

	public RevokeUserGroupProductAccessResponse revokeUserGroupProductAccess(RevokeUserGroupProductAccess request) throws java.rmi.RemoteException;

	public GetUserGroupProductAccessResponse getUserGroupProductAccess(GetUserGroupProductAccess request) throws java.rmi.RemoteException;

	public SetUserGroupExtendedPropertiesResponse setUserGroupExtendedProperties(SetUserGroupExtendedProperties request) throws java.rmi.RemoteException;

	public GetUserGroupExtendedPropertiesResponse getUserGroupExtendedProperties(GetUserGroupExtendedProperties request) throws java.rmi.RemoteException;

	public SelectUserGroupsResponse selectUserGroups(SelectUserGroups request) throws java.rmi.RemoteException;

	public GetServerResourceGroupConfigurationResponse getServerResourceGroupConfiguration(GetServerResourceGroupConfiguration request) throws java.rmi.RemoteException;

	public CancelRequestResponse cancelRequest(CancelRequest request) throws java.rmi.RemoteException;

	public CancelRequestsResponse cancelRequests(CancelRequests request) throws java.rmi.RemoteException;

	public GetSAMLLogoutRequestResponse getSAMLLogoutRequest(GetSAMLLogoutRequest request) throws java.rmi.RemoteException;

	public GetUserLoadingStatusResponse getUserLoadingStatus(GetUserLoadingStatus request) throws java.rmi.RemoteException;

	public VerifyAuthIDResponse verifyAuthID(VerifyAuthID request) throws java.rmi.RemoteException;

	public GetSystemVolumeNamesResponse getSystemVolumeNames(GetSystemVolumeNames request) throws java.rmi.RemoteException;

	public GetVolumePropertiesResponse getVolumeProperties(GetVolumeProperties request) throws java.rmi.RemoteException;

	public GetPageCountResponse getPageCount(GetPageCount request) throws java.rmi.RemoteException;

	public GetPageNumberResponse getPageNumber(GetPageNumber request) throws java.rmi.RemoteException;

	public GetMetaDataResponse getMetaData(GetMetaData request) throws java.rmi.RemoteException;

	public GetUpdatedObjectsResponse getUpdatedObjects(GetUpdatedObjects request) throws java.rmi.RemoteException;

	public SubmitJobResponse submitJob(SubmitJob request) throws java.rmi.RemoteException;

	public GetTOCResponse getTOC(GetTOC request) throws java.rmi.RemoteException;

	public GetStyleSheetResponse getStyleSheet(GetStyleSheet request) throws java.rmi.RemoteException;

	public SelectJobSchedulesResponse selectJobSchedules(SelectJobSchedules request) throws java.rmi.RemoteException;

	public SelectPageResponse selectPage(SelectPage request) throws java.rmi.RemoteException;

	public OpenInfoObjectResponse openInfoObject(OpenInfoObject request) throws java.rmi.RemoteException;

	public GetUserPrinterOptionsResponse getUserPrinterOptions(GetUserPrinterOptions request) throws java.rmi.RemoteException;

	public GetInfoObjectResponse getInfoObject(GetInfoObject request) throws java.rmi.RemoteException;

	public GetDynamicDataResponse getDynamicData(GetDynamicData request) throws java.rmi.RemoteException;

	public GetStaticDataResponse getStaticData(GetStaticData request) throws java.rmi.RemoteException;

	public SelectFileTypesResponse selectFileTypes(SelectFileTypes request) throws java.rmi.RemoteException;

	public GetQueryResponse getQuery(GetQuery request) throws java.rmi.RemoteException;

	public PrintReportResponse printReport(PrintReport request) throws java.rmi.RemoteException;

	public CallOpenSecurityLibraryResponse callOpenSecurityLibrary(CallOpenSecurityLibrary request) throws java.rmi.RemoteException;

	public SearchReportResponse searchReport(SearchReport request) throws java.rmi.RemoteException;

	public CancelJobResponse cancelJob(CancelJob request) throws java.rmi.RemoteException;

	public SelectChannelsResponse selectChannels(SelectChannels request) throws java.rmi.RemoteException;

	public SelectFilesResponse selectFiles(SelectFiles request) throws java.rmi.RemoteException;

	public SelectJobNoticesResponse selectJobNotices(SelectJobNotices request) throws java.rmi.RemoteException;

	public SelectJobsResponse selectJobs(SelectJobs request) throws java.rmi.RemoteException;

	public ODBOTunnelResponse oDBOTunnel(ODBOTunnel request) throws java.rmi.RemoteException;

	public SelectUsersResponse selectUsers(SelectUsers request) throws java.rmi.RemoteException;

	public GetChannelACLResponse getChannelACL(GetChannelACL request) throws java.rmi.RemoteException;

	public GetFileACLResponse getFileACL(GetFileACL request) throws java.rmi.RemoteException;

	public GetFileCreationACLResponse getFileCreationACL(GetFileCreationACL request) throws java.rmi.RemoteException;

	public DataExtractionResponse dataExtraction(DataExtraction request) throws java.rmi.RemoteException;

	public GetDocumentConversionOptionsResponse getDocumentConversionOptions(GetDocumentConversionOptions request) throws java.rmi.RemoteException;

	public GetConnectionPropertyAssigneesResponse getConnectionPropertyAssignees(GetConnectionPropertyAssignees request) throws java.rmi.RemoteException;

	public GetContentResponse getContent(GetContent request) throws java.rmi.RemoteException;

	public GetSystemServerListResponse getSystemServerList(GetSystemServerList request) throws java.rmi.RemoteException;

	public GetSystemMDSInfoResponse getSystemMDSInfo(GetSystemMDSInfo request) throws java.rmi.RemoteException;

	public GetSystemPrintersResponse getSystemPrinters(GetSystemPrinters request) throws java.rmi.RemoteException;

	public GetFactoryServiceInfoResponse getFactoryServiceInfo(GetFactoryServiceInfo request) throws java.rmi.RemoteException;

	public GetFactoryServiceJobsResponse getFactoryServiceJobs(GetFactoryServiceJobs request) throws java.rmi.RemoteException;

	public GetFormatsResponse getFormats(GetFormats request) throws java.rmi.RemoteException;

	public InstallAppResponse installApp(InstallApp request) throws java.rmi.RemoteException;

	public GetDataExtractionFormatsResponse getDataExtractionFormats(GetDataExtractionFormats request) throws java.rmi.RemoteException;

	public WaitForExecuteReportResponse waitForExecuteReport(WaitForExecuteReport request) throws java.rmi.RemoteException;

	public GetUserLicenseOptionsResponse getUserLicenseOptions(GetUserLicenseOptions request) throws java.rmi.RemoteException;

	public GetFileTypeParameterDefinitionsResponse getFileTypeParameterDefinitions(GetFileTypeParameterDefinitions request) throws java.rmi.RemoteException;

	public ExecuteReportResponse executeReport(ExecuteReport request) throws java.rmi.RemoteException;

	public GetEmbeddedComponentResponse getEmbeddedComponent(GetEmbeddedComponent request) throws java.rmi.RemoteException;

	public GetJavaReportEmbededComponentResponse getJavaReportEmbededComponent(GetJavaReportEmbededComponent request) throws java.rmi.RemoteException;

	public GetJavaReportTOCResponse getJavaReportTOC(GetJavaReportTOC request) throws java.rmi.RemoteException;

	public SelectJavaReportPageResponse selectJavaReportPage(SelectJavaReportPage request) throws java.rmi.RemoteException;

	public ExecuteVolumeCommandResponse executeVolumeCommand(ExecuteVolumeCommand request) throws java.rmi.RemoteException;

	public DownloadFileResponse downloadFile(DownloadFile request) throws java.rmi.RemoteException;

	public GetCustomFormatResponse getCustomFormat(GetCustomFormat request) throws java.rmi.RemoteException;

	public GetAllCounterValuesResponse getAllCounterValues(GetAllCounterValues request) throws java.rmi.RemoteException;

	public GetUpdatedObjectsResponse getDAUpdatedObjects(GetUpdatedObjects request) throws java.rmi.RemoteException;

	public GetUpdatedObjectsResponse getDashboardUpdatedObjects(GetUpdatedObjects request) throws java.rmi.RemoteException;

	public CancelReportResponse cancelReport(CancelReport request) throws java.rmi.RemoteException;

	public CreateIOCacheResponse createIOCache(CreateIOCache request) throws java.rmi.RemoteException;

	public CreateParameterValuesFileResponse createParameterValuesFile(CreateParameterValuesFile request) throws java.rmi.RemoteException;

	public CreateQueryResponse createQuery(CreateQuery request) throws java.rmi.RemoteException;

	public ExtractParameterDefinitionsFromFileResponse extractParameterDefinitionsFromFile(ExtractParameterDefinitionsFromFile request) throws java.rmi.RemoteException;

	public GetBookmarksResponse getBookmarks(GetBookmarks request) throws java.rmi.RemoteException;

	public GetCubeMetaDataResponse getCubeMetaData(GetCubeMetaData request) throws java.rmi.RemoteException;

	public GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(GetDatabaseConnectionDefinition request) throws java.rmi.RemoteException;

	public GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(GetDatabaseConnectionTypes request) throws java.rmi.RemoteException;

	public GetFileDetailsResponse getFileDetails(GetFileDetails request) throws java.rmi.RemoteException;

	public GetIOCacheDefinitionResponse getIOCacheDefinition(GetIOCacheDefinition request) throws java.rmi.RemoteException;

	public SetConnectionPropertiesResponse setConnectionProperties(SetConnectionProperties request) throws java.rmi.RemoteException;

	public UpdateDatabaseConnectionResponse updateDatabaseConnection(UpdateDatabaseConnection request) throws java.rmi.RemoteException;

	public UpdateIOCacheResponse updateIOCache(UpdateIOCache request) throws java.rmi.RemoteException;

	public GetAggregateLogFilesResponse getAggregateLogFiles(GetAggregateLogFiles request) throws java.rmi.RemoteException;

	public GetLatestPartOfAggregateLogFileResponse getLatestPartOfAggregateLogFile(GetLatestPartOfAggregateLogFile request) throws java.rmi.RemoteException;

	public SelectGroupsResponse selectGroups(SelectGroups request) throws java.rmi.RemoteException;

	public SelectRolesResponse selectRoles(SelectRoles request) throws java.rmi.RemoteException;

	public GetResourceGroupListResponse getResourceGroupList(GetResourceGroupList request) throws java.rmi.RemoteException;

	public CreateResourceGroupResponse createResourceGroup(CreateResourceGroup request) throws java.rmi.RemoteException;

	public UpdateResourceGroupResponse updateResourceGroup(UpdateResourceGroup request) throws java.rmi.RemoteException;

	public DeleteResourceGroupResponse deleteResourceGroup(DeleteResourceGroup request) throws java.rmi.RemoteException;

	public GetResourceGroupInfoResponse getResourceGroupInfo(GetResourceGroupInfo request) throws java.rmi.RemoteException;

	public SetServerResourceGroupConfigurationResponse setServerResourceGroupConfiguration(SetServerResourceGroupConfiguration request) throws java.rmi.RemoteException;

	public GetSystemInfoResponse getSystemInfo(GetSystemInfo request) throws java.rmi.RemoteException;

	// an operation of the report server that the portal's own server side does not serve
	public default com.obvivio.schemas.internal.AddConfigurationObjectResponse addConfigurationObject(com.obvivio.schemas.internal.AddConfigurationObject request) throws java.rmi.RemoteException {
		throw new java.rmi.RemoteException("addConfigurationObject is not served here");
	}

	// an operation of the report server that the portal's own server side does not serve
	public default com.obvivio.schemas.internal.GetConfigurationObjectResponse getConfigurationObject(com.obvivio.schemas.internal.GetConfigurationObject request) throws java.rmi.RemoteException {
		throw new java.rmi.RemoteException("getConfigurationObject is not served here");
	}

	// an operation of the report server that the portal's own server side does not serve
	public default com.obvivio.schemas.internal.RemoveConfigurationAttributesResponse removeConfigurationAttributes(com.obvivio.schemas.internal.RemoveConfigurationAttributes request) throws java.rmi.RemoteException {
		throw new java.rmi.RemoteException("removeConfigurationAttributes is not served here");
	}

	// an operation of the report server that the portal's own server side does not serve
	public default com.obvivio.schemas.internal.RemoveConfigurationObjectResponse removeConfigurationObject(com.obvivio.schemas.internal.RemoveConfigurationObject request) throws java.rmi.RemoteException {
		throw new java.rmi.RemoteException("removeConfigurationObject is not served here");
	}

	// an operation of the report server that the portal's own server side does not serve
	public default com.obvivio.schemas.internal.SetConfigurationAttributesResponse setConfigurationAttributes(com.obvivio.schemas.internal.SetConfigurationAttributes request) throws java.rmi.RemoteException {
		throw new java.rmi.RemoteException("setConfigurationAttributes is not served here");
	}

	// an operation of the report server that the portal's own server side does not serve
	public default com.obvivio.schemas.internal.SetConfigurationListResponse setConfigurationList(com.obvivio.schemas.internal.SetConfigurationList request) throws java.rmi.RemoteException {
		throw new java.rmi.RemoteException("setConfigurationList is not served here");
	}
}
