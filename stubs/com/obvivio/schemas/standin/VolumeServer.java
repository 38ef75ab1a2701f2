// Stand-in for the report server: the in-process server of one endpoint URL, doing the work of each operation the portal calls on its volume.
package com.obvivio.schemas.standin;

import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.blowfish.BlowfishECB;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.schemas.*;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.script.JavascriptEvalUtil;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignEngine;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.ParameterGroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.SortKey;

import com.ibm.icu.util.ULocale;

/**
 * The report server of one endpoint URL, in process: ActuateSoapBindingStub hands every port
 * operation to the instance that at(url) returns. It keeps one volume in memory (InMemoryVolume) and does
 * the work of the operations that the portal calls: what one call stores, the next call returns.
 * An operation that this server does not carry out answers with a fault.
 * 
 * The request's SOAP headers (AuthId, TargetVolume, Locale, ConnectionHandle, FileType,
 * SoapRequestID) are read from the stub's current call, where the portal's ActuateAPIEx puts them
 * as the call properties "com.obvivio.idapi.header.<Name>", or, for a request that came over HTTP,
 * from that request (SoapHttpEndpoint). Attachments of a response are handed back to the stub.
 * 
 * The server has no licence: it reports no feature options and no licence options, and refuses
 * to grant them. It runs reports with the report engine (BIRT): a job runs its design into a report
 * document of the volume (DocumentViewing runs and renders them).
 */
public class VolumeServer implements ActuateSoapPort
{
	private static final Logger logger = Logger.getLogger(VolumeServer.class.getName());

	/** The server URL when none is set: this machine. */
	public static final String DEFAULT_URL = "http://localhost:8000";

	public static final String HEADER_PROPERTY_PREFIX = "com.obvivio.idapi.header.";

	private static final Map<String, VolumeServer> SERVERS = new HashMap<String, VolumeServer>();

	/** The headers of a request that came over HTTP, while it is served. */
	private static final ThreadLocal<Map<String, String>> HTTP_HEADERS = new ThreadLocal<Map<String, String>>();

	/** The attachments of the response, when the request came over HTTP. */
	private static final ThreadLocal<List<AttachmentPart>> HTTP_ATTACHMENTS = new ThreadLocal<List<AttachmentPart>>();

	private final String url;

	private final InMemoryVolume volume = new InMemoryVolume();

	/** The viewers' server side, found on the first viewer request (null before, or when not in the build). */
	private ViewerRequests viewers;

	private SoapHttpEndpoint httpEndpoint;

	private final DocumentViewing viewing = new DocumentViewing(this);

	private final ViewerTags viewerTags = new ViewerTags(this);

	private final Cluster configuration = new Cluster(this);

	private final Printing printing = new Printing(this, configuration);

	private final DatabaseConnections connections = new DatabaseConnections(this);

	private final FileTags fileTags = new FileTags(this);

	private final UsersAndChannels directory = new UsersAndChannels(this);

	protected VolumeServer(String url)
	{
		this.url = url;
	}

	/**
	 * The server of the endpoint URL (DEFAULT_URL when null or empty), made on first use. For a
	 * URL of this machine, the HTTP endpoint that the portal's own SOAP posts go to is started too.
	 */
	public static VolumeServer at(String endpointUrl)
	{
		String key = normalize(endpointUrl);
		VolumeServer server;
		synchronized (SERVERS)
		{
			server = SERVERS.get(key);
			if (server == null)
			{
				server = new VolumeServer(key);
				SERVERS.put(key, server);
				server.httpEndpoint = SoapHttpEndpoint.start(key, server);
				if (server.httpEndpoint != null)
					server.configuration.startDaemon();
			}
		}
		return server;
	}

	/** scheme://host:port of the URL: one server answers for every path of an address. */
	static String normalize(String endpointUrl)
	{
		String u = (endpointUrl == null || endpointUrl.trim().length() == 0) ? DEFAULT_URL : endpointUrl.trim();
		try
		{
			URI uri = new URI(u);
			String scheme = uri.getScheme() == null ? "http" : uri.getScheme().toLowerCase(Locale.ROOT);
			String host = uri.getHost() == null ? "localhost" : uri.getHost().toLowerCase(Locale.ROOT);
			int port = uri.getPort() < 0 ? ("https".equals(scheme) ? 443 : 80) : uri.getPort();
			return scheme + "://" + host + ":" + port;
		}
		catch (Exception e)
		{
			return u;
		}
	}

	public String getUrl()
	{
		return url;
	}

	InMemoryVolume volume()
	{
		return volume;
	}

	DocumentViewing viewing()
	{
		return viewing;
	}

	/** The system administration, which serves the operations that are not the client port's. */
	Cluster cluster()
	{
		return configuration;
	}

	// ---------------------------------------------------------------- request context

	static void beginHttpRequest(Map<String, String> headers)
	{
		HTTP_HEADERS.set(headers);
		HTTP_ATTACHMENTS.set(new ArrayList<AttachmentPart>());
	}

	static List<AttachmentPart> endHttpRequest()
	{
		List<AttachmentPart> parts = HTTP_ATTACHMENTS.get();
		HTTP_HEADERS.remove();
		HTTP_ATTACHMENTS.remove();
		return parts;
	}

	/** A SOAP header of the current request, or null. */
	static String header(String name)
	{
		Map<String, String> http = HTTP_HEADERS.get();
		if (http != null)
			return http.get(name);
		ActuateSoapBindingStub stub = ActuateSoapBindingStub.current();
		if (stub == null || stub._getCall() == null)
			return null;
		Object value = stub._getCall().getProperty(HEADER_PROPERTY_PREFIX + name);
		return value == null ? null : value.toString();
	}

	/** Hands the attachments of the response to the caller. */
	static void respondWith(List<AttachmentPart> parts)
	{
		List<AttachmentPart> http = HTTP_ATTACHMENTS.get();
		if (http != null)
		{
			http.addAll(parts);
			return;
		}
		ActuateSoapBindingStub stub = ActuateSoapBindingStub.current();
		if (stub != null)
			stub.setAttachments(parts.toArray());
	}

	/** Hands the content, as a file of the content type, to the caller as the response's attachment. */
	static void respondWithFile(byte[] content, String contentType)
	{
		List<AttachmentPart> parts = new ArrayList<AttachmentPart>();
		parts.add(new AttachmentPart(new DataHandler(new ByteArrayDataSource(content, contentType))));
		respondWith(parts);
	}

	/** Clears the attachments of an earlier response, so that a response without any has none. */
	private static void noAttachments()
	{
		ActuateSoapBindingStub stub = ActuateSoapBindingStub.current();
		if (stub != null && HTTP_HEADERS.get() == null)
			stub.setAttachments(null);
	}

	/** The user of the request's AuthId; the volume that the request names must be this one. */
	InMemoryVolume.Account user() throws AxisFault
	{
		checkVolume();
		String authId = header("AuthId");
		synchronized (volume)
		{
			InMemoryVolume.Session session = authId == null ? null : volume.sessions.get(authId);
			InMemoryVolume.Account user = session == null ? null : volume.user(session.userName);
			if (user == null)
				throw Faults.coded(Faults.NOT_LOGGED_IN, "The authentication id is not valid; please log in.");
			return user;
		}
	}

	InMemoryVolume.Account administrator() throws AxisFault
	{
		InMemoryVolume.Account user = user();
		if (!volume.isAdministrator(user))
			throw Faults.fault("Only an administrator of the volume can do this.", user.name);
		return user;
	}

	private void checkVolume() throws AxisFault
	{
		String target = header("TargetVolume");
		if (InMemoryVolume.empty(target) || "$$Default_Volume$$".equals(target) || target.trim().equalsIgnoreCase(volume.name))
			return;
		throw Faults.fault("The volume " + target + " does not exist on this server.", target);
	}

	// ---------------------------------------------------------------- login, system, preferences

	public LoginResponse login(Login request) throws RemoteException
	{
		noAttachments();
		checkVolume();
		if (request == null || InMemoryVolume.empty(request.getUser()))
			throw Faults.fault("A user name is required to log in.");
		synchronized (volume)
		{
			InMemoryVolume.Account user = volume.user(request.getUser().trim());
			String password = request.getPassword();
			if (request.getEncryptedPwd() != null)
				password = decrypt(request.getEncryptedPwd());
			if (user == null || user.loginDisabled || user.password == null
					|| !user.password.equals(password == null ? "" : password))
			{
				throw Faults.coded(Faults.BAD_LOGIN, "The user name or password is not valid.", request.getUser());
			}
			if (!InMemoryVolume.empty(request.getRunAsUser()))
			{
				if (!volume.isAdministrator(user))
					throw Faults.fault("Only an administrator can log in as another user.", request.getRunAsUser());
				InMemoryVolume.Account runAs = volume.user(request.getRunAsUser());
				if (runAs == null)
					throw Faults.fault("The user " + request.getRunAsUser() + " does not exist.", request.getRunAsUser());
				user = runAs;
			}
			InMemoryVolume.Session session = volume.login(user);

			Set<String> groups = volume.groupsOf(user);
			List<String> valid = new ArrayList<String>();
			ArrayOfString validate = request.getValidateUserGroups();
			if (validate != null && validate.getString() != null)
			{
				for (String g : validate.getString())
				{
					for (String mine : groups)
					{
						if (mine.equalsIgnoreCase(g))
							valid.add(mine);
					}
				}
			}
			else
				valid.addAll(groups);

			LoginResponse response = new LoginResponse();
			response.setAuthId(session.authId);
			response.setLoginVolume(volume.name);
			response.setUser(toUser(user, null));
			response.setValidUserGroups(new ArrayOfString(valid.toArray(new String[valid.size()])));
			response.setValidRoles(new ArrayOfString(valid.toArray(new String[valid.size()])));
			response.setFeatureOptions(new ArrayOfString(new String[0]));
			if (volume.isAdministrator(user))
				response.setAdminRights(LoginResponseAdminRights.Administrator);
			return response;
		}
	}

	/** The password that the portal sends Blowfish-encrypted and Base64-encoded. */
	static String decrypt(String encrypted) throws AxisFault
	{
		try
		{
			byte[] plain = BlowfishECB.instance().decryptAnyString(Base64Encode.decode(encrypted));
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (RuntimeException e)
		{
			throw Faults.fault("The encrypted password cannot be read.");
		}
	}

	public SystemLoginResponse systemLogin(SystemLogin request) throws RemoteException
	{
		noAttachments();
		String password = request == null ? null : request.getSystemPassword();
		if (password != null && request.getSystemPasswordEncryptLevel() != null
				&& request.getSystemPasswordEncryptLevel().intValue() == 1)
			password = decrypt(password);
		synchronized (volume)
		{
			if (InMemoryVolume.empty(volume.systemPassword) || !volume.systemPassword.equals(password))
				throw Faults.fault("The system password is not valid.");
			InMemoryVolume.Account admin = volume.user(InMemoryVolume.ADMINISTRATOR);
			if (admin == null)
				throw Faults.fault("The system has no administrator.");
			SystemLoginResponse response = new SystemLoginResponse();
			response.setAuthId(volume.login(admin).authId);
			return response;
		}
	}

	public PingResponse ping(Ping request) throws RemoteException
	{
		noAttachments();
		PingAction action = request == null || request.getAction() == null ? PingAction.Echo : request.getAction();
		PingResponse response = new PingResponse();
		// this server answers for each destination (its one system); an echo sends its payload back
		String from = "Reply from " + (request == null || request.getDestination() == null ? "the server"
				: request.getDestination().getValue()) + " of " + volume.systemName;
		if (action == PingAction.Echo)
			response.setReply(request == null || request.getPayload() == null ? from : from + "\n" + request.getPayload());
		else if (action == PingAction.Connect)
			response.setReply("Connected to " + volume.systemName + ", volume " + volume.name);
		else
			throw Faults.unsupported("Ping " + action.getValue());
		return response;
	}

	public GetSystemInfoResponse getSystemInfo(GetSystemInfo request) throws RemoteException
	{
		noAttachments();
		GetSystemInfoResponse response = new GetSystemInfoResponse();
		response.setSystemName(volume.systemName);
		return response;
	}

	public GetVolumePropertiesResponse getVolumeProperties(GetVolumeProperties request) throws RemoteException
	{
		noAttachments();
		user();
		com.obvivio.schemas.Volume properties = new com.obvivio.schemas.Volume();
		properties.setActuateVersion(volume.version);
		properties.setActuateBuildNumber(volume.build);
		properties.setResourcePath(volume.resourcePath);
		properties.setAuthorizationIsExternal("false");
		properties.setSecurityIntegrationOption(Integer.valueOf(0));
		properties.setDefaultViewingPreference(UserViewPreference.Default);
		properties.setMaxJobRetryCount(Long.valueOf(0));
		properties.setJobRetryInterval(Long.valueOf(0));
		fileTags.schedules(properties, request == null ? null : request.getResultDef());
		properties.setPrinterOptions(printing.volumeOptions(request == null ? null : request.getResultDef()));
		GetVolumePropertiesResponseTranslatedUserGroupNames translated = new GetVolumePropertiesResponseTranslatedUserGroupNames();
		translated.setAdministrator(InMemoryVolume.ADMINISTRATOR);
		translated.setAll(InMemoryVolume.ALL);
		translated.setOperator(InMemoryVolume.OPERATOR);
		GetVolumePropertiesResponse response = new GetVolumePropertiesResponse();
		response.setVolumeProperties(properties);
		response.setTranslatedUserGroupNames(translated);
		response.setExternalUserPropertyNames(new ArrayOfString(new String[0]));
		return response;
	}

	public GetUserPreferenceResponse getUserPreference(GetUserPreference request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = otherUser(user(), request == null ? null : request.getUserName());
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			ArrayOfString names = request == null ? null : request.getPreferenceNameList();
			if (names == null || names.getString() == null)
			{
				for (Map.Entry<String, String> e : user.preferences.entrySet())
					pairs.add(pair(e.getKey(), e.getValue()));
			}
			else
			{
				for (String name : names.getString())
				{
					if (user.preferences.containsKey(name))
						pairs.add(pair(name, user.preferences.get(name)));
				}
			}
			GetUserPreferenceResponse response = new GetUserPreferenceResponse();
			response.setPreference(new ArrayOfNameValuePair(pairs.toArray(new NameValuePair[pairs.size()])));
			return response;
		}
	}

	public SetUserPreferenceResponse setUserPreference(SetUserPreference request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = otherUser(user(), request == null ? null : request.getUserName());
			ArrayOfNameValuePair preference = request == null ? null : request.getPreference();
			if (preference != null && preference.getNameValuePair() != null)
			{
				for (NameValuePair p : preference.getNameValuePair())
				{
					if (p == null || p.getName() == null)
						continue;
					if (p.getValue() == null)
						user.preferences.remove(p.getName());
					else
						user.preferences.put(p.getName(), p.getValue());
				}
			}
			return new SetUserPreferenceResponse();
		}
	}

	/** The named user, who must be the caller unless the caller is an administrator. */
	InMemoryVolume.Account otherUser(InMemoryVolume.Account caller, String userName) throws AxisFault
	{
		if (InMemoryVolume.empty(userName) || userName.equalsIgnoreCase(caller.name))
			return caller;
		if (!volume.isAdministrator(caller))
			throw Faults.fault("Only an administrator can work on the settings of another user.", userName);
		InMemoryVolume.Account other = volume.user(userName);
		if (other == null)
			throw Faults.fault("The user " + userName + " does not exist.", userName);
		return other;
	}

	private static NameValuePair pair(String name, String value)
	{
		NameValuePair p = new NameValuePair();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	public GetUserLicenseOptionsResponse getUserLicenseOptions(GetUserLicenseOptions request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account caller = user();
			if (request != null && !InMemoryVolume.empty(request.getUserName()))
				otherUser(caller, request.getUserName());
			GetUserLicenseOptionsResponse response = new GetUserLicenseOptionsResponse();
			response.setLicenseOptions(new ArrayOfString(new String[0]));
			return response;
		}
	}

	/** Asked before a login too (the login page's tag, the portal's licence usage type): no user is needed. */
	public GetLicenseTermsResponse getLicenseTerms(GetLicenseTerms request) throws RemoteException
	{
		noAttachments();
		GetLicenseTermsResponse response = new GetLicenseTermsResponse();
		response.setIsDevelopment(Boolean.FALSE);
		return response;
	}

	public SelectFileTypesResponse selectFileTypes(SelectFileTypes request) throws RemoteException
	{
		noAttachments();
		return fileTags.selectFileTypes(request);
	}

	// ---------------------------------------------------------------- system configuration (the system console)

	public com.obvivio.schemas.internal.GetConfigurationObjectResponse getConfigurationObject(
			com.obvivio.schemas.internal.GetConfigurationObject request) throws RemoteException
	{
		administrator();
		return configuration.get(request);
	}

	public com.obvivio.schemas.internal.SetConfigurationAttributesResponse setConfigurationAttributes(
			com.obvivio.schemas.internal.SetConfigurationAttributes request) throws RemoteException
	{
		administrator();
		return configuration.set(request);
	}

	public com.obvivio.schemas.internal.RemoveConfigurationAttributesResponse removeConfigurationAttributes(
			com.obvivio.schemas.internal.RemoveConfigurationAttributes request) throws RemoteException
	{
		administrator();
		return configuration.remove(request);
	}

	public com.obvivio.schemas.internal.SetConfigurationListResponse setConfigurationList(
			com.obvivio.schemas.internal.SetConfigurationList request) throws RemoteException
	{
		administrator();
		return configuration.set(request);
	}

	public com.obvivio.schemas.internal.AddConfigurationObjectResponse addConfigurationObject(
			com.obvivio.schemas.internal.AddConfigurationObject request) throws RemoteException
	{
		administrator();
		return configuration.add(request);
	}

	public com.obvivio.schemas.internal.RemoveConfigurationObjectResponse removeConfigurationObject(
			com.obvivio.schemas.internal.RemoveConfigurationObject request) throws RemoteException
	{
		administrator();
		return configuration.remove(request);
	}

	// ---------------------------------------------------------------- the OLAP tunnel of the cube viewer

	/** Opens and closes tunnels; the server has no OLAP service, so a request through a tunnel is refused. */
	public ODBOTunnelResponse oDBOTunnel(ODBOTunnel request) throws RemoteException
	{
		noAttachments();
		user();
		ODBOTunnelResponse response = new ODBOTunnelResponse();
		if (request.getOpenConnection() == null)
			throw Faults.fault("This server has no OLAP service to pass the request to.");
		if (request.getOpenConnection().booleanValue())
			response.setConnectionHandle(java.util.UUID.randomUUID().toString());
		return response;
	}

	// ---------------------------------------------------------------- files and folders

	static boolean wants(ArrayOfString resultDef, String field)
	{
		if (resultDef == null || resultDef.getString() == null)
			return true;
		for (String f : resultDef.getString())
		{
			if (field.equalsIgnoreCase(f))
				return true;
		}
		return false;
	}

	/** The File of an item, with the fields of the result definition. */
	private File toFile(InMemoryVolume.Account user, InMemoryVolume.Item item, boolean fullName, ArrayOfString resultDef)
	{
		File f = new File();
		f.setId(item.id);
		f.setName(fullName ? item.path() : item.name);
		f.setFileType(item.fileType());
		if (wants(resultDef, "Version"))
			f.setVersion(Long.valueOf(item.version));
		if (wants(resultDef, "VersionName"))
			f.setVersionName(item.versionName);
		if (wants(resultDef, "Description"))
			f.setDescription(item.description);
		if (wants(resultDef, "TimeStamp"))
			f.setTimeStamp((Calendar) item.timeStamp.clone());
		if (wants(resultDef, "Size"))
			f.setSize(Long.valueOf(item.folder ? 0 : item.content.length));
		if (wants(resultDef, "Owner"))
			f.setOwner(item.owner);
		if (wants(resultDef, "UserPermissions"))
			f.setUserPermissions(volume.rights(user, item));
		f.setAccessType(item.shared ? FileAccess.Shared : FileAccess.Private);
		return f;
	}

	static ArrayOfPermission toACL(List<InMemoryVolume.Right> acl)
	{
		Permission[] result = new Permission[acl.size()];
		for (int i = 0; i < result.length; i++)
		{
			InMemoryVolume.Right r = acl.get(i);
			result[i] = new Permission();
			result[i].setUserName(r.userName);
			result[i].setUserGroupName(r.groupName);
			result[i].setAccessRight(r.rights);
		}
		return new ArrayOfPermission(result);
	}

	/**
	 * Adds the permissions to an ACL, replacing the entry of the same user or group; an unknown
	 * user or group leaves the ACL as it was.
	 */
	void grant(List<InMemoryVolume.Right> acl, ArrayOfPermission permissions) throws AxisFault
	{
		if (permissions == null || permissions.getPermission() == null)
			return;
		List<InMemoryVolume.Right> granted = new ArrayList<InMemoryVolume.Right>(acl);
		for (Permission p : permissions.getPermission())
		{
			if (p == null)
				continue;
			String userName = p.getUserName();
			String groupName = p.getUserGroupName();
			if (userName == null && p.getUserId() != null)
			{
				InMemoryVolume.Account a = volume.userById(p.getUserId());
				userName = a == null ? null : a.name;
			}
			if (groupName == null)
				groupName = directory.groupName(p);
			if (userName != null && volume.user(userName) == null)
				throw Faults.fault("The user " + userName + " does not exist.", userName);
			if (groupName != null && volume.group(groupName) == null)
				throw Faults.fault("The user group " + groupName + " does not exist.", groupName);
			if (userName == null && groupName == null)
				continue;
			revoke(granted, userName, groupName);
			String rights = p.getAccessRight() == null ? "" : p.getAccessRight().toUpperCase(Locale.ROOT);
			if (rights.length() > 0)
				granted.add(new InMemoryVolume.Right(userName, groupName, rights));
		}
		acl.clear();
		acl.addAll(granted);
	}

	static void revoke(List<InMemoryVolume.Right> acl, String userName, String groupName)
	{
		for (Iterator<InMemoryVolume.Right> it = acl.iterator(); it.hasNext();)
		{
			InMemoryVolume.Right r = it.next();
			if ((userName != null && userName.equalsIgnoreCase(r.userName))
					|| (groupName != null && groupName.equalsIgnoreCase(r.groupName)))
				it.remove();
		}
	}

	/** The item that a name or an id names, visible to the user. */
	InMemoryVolume.Item item(InMemoryVolume.Account user, String workingFolder, String name, String id) throws AxisFault
	{
		if (!InMemoryVolume.empty(id))
			return volume.visible(user, volume.findById(id), id);
		if (InMemoryVolume.empty(name) && InMemoryVolume.empty(workingFolder))
			throw Faults.fault("A file or folder name is required.");
		String path = InMemoryVolume.resolve(workingFolder, name);
		return volume.visible(user, volume.find(path), path);
	}

	/** Whether an item passes the conditions of a file search. */
	private boolean passes(InMemoryVolume.Item item, FileSearch search, String[] nameCondition)
	{
		if (search == null)
			return true;
		if (search.getFileType() != null && !InMemoryVolume.matches(search.getFileType(), item.fileType()))
			return false;
		List<FileCondition> conditions = new ArrayList<FileCondition>();
		if (search.getCondition() != null)
			conditions.add(search.getCondition());
		if (search.getConditionArray() != null && search.getConditionArray().getFileCondition() != null)
		{
			for (FileCondition c : search.getConditionArray().getFileCondition())
				conditions.add(c);
		}
		for (FileCondition c : conditions)
		{
			if (c == null || c.getField() == null)
				continue;
			String field = c.getField().getValue();
			String value;
			if ("Name".equalsIgnoreCase(field))
				value = item.name;
			else if ("FileType".equalsIgnoreCase(field))
				value = item.fileType();
			else if ("Description".equalsIgnoreCase(field))
				value = item.description;
			else if ("Owner".equalsIgnoreCase(field))
				value = item.owner;
			else
				value = null;
			if (!InMemoryVolume.matches(c.getMatch(), value))
				return false;
		}
		if (search.getRequiredFileId() != null && !item.dependsOn.contains(search.getRequiredFileId()))
			return false;
		if (search.getRequiredFileName() != null)
		{
			InMemoryVolume.Item required = volume.find(InMemoryVolume.resolve("/", search.getRequiredFileName()));
			if (required == null || !item.dependsOn.contains(required.id))
				return false;
		}
		if (search.getDependentFileId() != null || search.getDependentFileName() != null)
		{
			InMemoryVolume.Item dependent = search.getDependentFileId() != null ? volume.findById(search.getDependentFileId())
					: volume.find(InMemoryVolume.resolve("/", search.getDependentFileName()));
			if (dependent == null || !dependent.dependsOn.contains(item.id))
				return false;
		}
		return true;
	}

	private static int fetchSize(Integer size)
	{
		return size == null || size.intValue() <= 0 ? Integer.MAX_VALUE : size.intValue();
	}

	public GetFolderItemsResponse getFolderItems(GetFolderItems request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			InMemoryVolume.Item folder;
			if (!InMemoryVolume.empty(request.getFolderId()))
				folder = volume.visible(user, volume.findById(request.getFolderId()), request.getFolderId());
			else
			{
				String path = InMemoryVolume.resolve("/", request.getFolderName());
				folder = volume.visible(user, volume.find(path), path);
			}
			if (!folder.folder)
				throw Faults.fault(folder.path() + " is not a folder.", folder.path());
			boolean latestOnly = request.getLatestVersionOnly() == null || request.getLatestVersionOnly().booleanValue();
			List<File> items = new ArrayList<File>();
			int total = 0;
			int max = fetchSize(request.getSearch() == null ? null : request.getSearch().getFetchSize());
			for (InMemoryVolume.Item child : sorted(folder.children))
			{
				// the server's system folders ($$$...) are not listed
				if (!volume.can(user, child, 'V') || (latestOnly && !child.isLatest()) || !passes(child, request.getSearch(), null)
						|| child.name.startsWith("$$$"))
					continue;
				total++;
				if (items.size() < max)
					items.add(toFile(user, child, false, request.getResultDef()));
			}
			GetFolderItemsResponse response = new GetFolderItemsResponse();
			response.setItemList(new ArrayOfFile(items.toArray(new File[items.size()])));
			response.setTotalCount(Long.valueOf(total));
			return response;
		}
	}

	/** Folders first, then by name, then by version, newest first. */
	private static List<InMemoryVolume.Item> sorted(List<InMemoryVolume.Item> items)
	{
		List<InMemoryVolume.Item> result = new ArrayList<InMemoryVolume.Item>(items);
		java.util.Collections.sort(result, new java.util.Comparator<InMemoryVolume.Item>()
		{
			public int compare(InMemoryVolume.Item a, InMemoryVolume.Item b)
			{
				if (a.folder != b.folder)
					return a.folder ? -1 : 1;
				int c = a.name.compareToIgnoreCase(b.name);
				return c != 0 ? c : Long.compare(b.version, a.version);
			}
		});
		return result;
	}

	public GetFileDetailsResponse getFileDetails(GetFileDetails request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			InMemoryVolume.Item item = item(user, null, request.getFileName(), request.getFileId());
			GetFileDetailsResponse response = new GetFileDetailsResponse();
			response.setFile(toFile(user, item, true, request.getResultDef()));
			response.setACL(toACL(volume.can(user, item, 'G') ? item.acl : new ArrayList<InMemoryVolume.Right>()));
			response.setArchiveRules(new ArrayOfArchiveRule(item.archiveRules.toArray(new ArchiveRule[0])));
			return response;
		}
	}

	public SelectFilesResponse selectFiles(SelectFiles request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			List<InMemoryVolume.Item> found = new ArrayList<InMemoryVolume.Item>();
			boolean latestOnly = request.getLatestVersionOnly() == null || request.getLatestVersionOnly().booleanValue();
			if (!InMemoryVolume.empty(request.getId()))
				found.add(item(user, null, null, request.getId()));
			else if (!InMemoryVolume.empty(request.getName()))
				found.add(item(user, request.getWorkingFolderName(), request.getName(), null));
			else if (request.getNameList() != null && request.getNameList().getString() != null)
			{
				for (String name : request.getNameList().getString())
					found.add(item(user, request.getWorkingFolderName(), name, null));
			}
			else
			{
				String path = InMemoryVolume.resolve(request.getWorkingFolderName(), null);
				InMemoryVolume.Item folder = volume.visible(user, volume.find(path), path);
				boolean recursive = request.getRecursive() != null && request.getRecursive().booleanValue();
				// the files that a file requires, or that require it, are found wherever they are
				FileSearch search = request.getSearch();
				if (search != null && (search.getRequiredFileId() != null || search.getRequiredFileName() != null
						|| search.getDependentFileId() != null || search.getDependentFileName() != null))
				{
					folder = volume.root;
					recursive = true;
				}
				collect(user, folder, recursive, latestOnly, search, found);
			}
			int max = fetchSize(request.getSearch() == null ? null : request.getSearch().getFetchSize());
			List<File> files = new ArrayList<File>();
			List<FileContent> contents = new ArrayList<FileContent>();
			boolean embed = request.getContent() != null && SelectFilesContent.Embed.getValue().equals(request.getContent().getValue());
			for (InMemoryVolume.Item item : found)
			{
				if (files.size() >= max)
					break;
				File f = toFile(user, item, true, request.getResultDef());
				if (embed && !item.folder)
				{
					volume.require(user, item, 'R', "read");
					FileContent content = new FileContent();
					content.setFile(f);
					content.setContent(attachment(item));
					contents.add(content);
				}
				files.add(f);
			}
			SelectFilesResponse response = new SelectFilesResponse();
			// no file found: a list without its array, as the API gives it
			response.setItemList(new ArrayOfFile(files.isEmpty() ? null : files.toArray(new File[files.size()])));
			if (embed)
				response.setContentItemList(new ArrayOfFileContent(contents.toArray(new FileContent[contents.size()])));
			return response;
		}
	}

	private void collect(InMemoryVolume.Account user, InMemoryVolume.Item folder, boolean recursive, boolean latestOnly,
			FileSearch search, List<InMemoryVolume.Item> found)
	{
		for (InMemoryVolume.Item child : sorted(folder.children))
		{
			if (!volume.can(user, child, 'V') || child.name.startsWith("$$$"))
				continue;
			if ((!latestOnly || child.isLatest()) && passes(child, search, null))
				found.add(child);
			if (recursive && child.folder)
				collect(user, child, true, latestOnly, search, found);
		}
	}

	private Attachment attachment(InMemoryVolume.Item item)
	{
		Attachment a = new Attachment();
		a.setContentId(item.id);
		a.setContentType(volume.contentType(item.name));
		a.setContentData(item.content.clone());
		return a;
	}

	public UploadFileResponse uploadFile(UploadFile request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			NewFile newFile = request.getNewFile();
			if (newFile == null || InMemoryVolume.empty(newFile.getName()))
				throw Faults.fault("A file name is required to upload a file.");
			Attachment content = request.getContent();
			byte[] data = content == null ? null : content.getContentData();
			if (data == null)
				throw Faults.fault("The file " + newFile.getName() + " has no content.", newFile.getName());
			InMemoryVolume.Item item = store(user, InMemoryVolume.resolve("/", newFile.getName()), data,
					Boolean.TRUE.equals(newFile.getReplaceExisting()),
					newFile.getMaxVersions());
			if (newFile.getDescription() != null)
				item.description = newFile.getDescription();
			if (newFile.getVersionName() != null)
				item.versionName = newFile.getVersionName();
			if (newFile.getAccessType() != null)
				item.shared = FileAccess.Shared.getValue().equals(newFile.getAccessType().getValue());
			grant(item.acl, newFile.getACL());
			UploadFileResponse response = new UploadFileResponse();
			response.setFileId(item.id);
			return response;
		}
	}

	/**
	 * Stores content as the file at the path: a new file, a new version of it, or the latest
	 * version replaced. The parent folder must exist and be writable; at most maxVersions versions
	 * are kept.
	 */
	InMemoryVolume.Item store(InMemoryVolume.Account user, String path, byte[] data, boolean replaceExisting, Long maxVersions)
			throws AxisFault
	{
		int slash = path.lastIndexOf('/');
		String parentPath = slash <= 0 ? "/" : path.substring(0, slash);
		String fileName = path.substring(slash + 1);
		int semi = fileName.indexOf(';');
		if (semi >= 0)
			fileName = fileName.substring(0, semi);
		if (fileName.length() == 0)
			throw Faults.fault("A file name is required.");
		InMemoryVolume.Item parent = volume.visible(user, volume.find(parentPath), parentPath);
		if (!parent.folder)
			throw Faults.fault(parentPath + " is not a folder.", parentPath);
		InMemoryVolume.Item latest = parent.child(fileName);
		if (latest != null && latest.folder)
			throw Faults.fault("A folder named " + path + " exists already.", path);
		InMemoryVolume.Item item;
		if (latest != null && replaceExisting)
		{
			volume.require(user, latest, 'W', "replace");
			item = latest;
		}
		else
		{
			if (latest != null)
				volume.require(user, latest, 'W', "add a version to");
			else
				volume.require(user, parent, 'W', "write into");
			item = new InMemoryVolume.Item(volume.nextId(), fileName, parent, false, user.name);
			item.version = latest == null ? 1 : latest.version + 1;
			if (latest != null)
			{
				item.acl.addAll(latest.acl);
				item.shared = latest.shared;
				item.description = latest.description;
			}
			parent.children.add(item);
		}
		item.content = data.clone();
		item.timeStamp = InMemoryVolume.now();
		if (maxVersions != null && maxVersions.longValue() > 0)
		{
			List<InMemoryVolume.Item> versions = parent.versions(fileName);
			java.util.Collections.sort(versions, new java.util.Comparator<InMemoryVolume.Item>()
			{
				public int compare(InMemoryVolume.Item a, InMemoryVolume.Item b)
				{
					return Long.compare(a.version, b.version);
				}
			});
			for (int i = 0; i < versions.size() - maxVersions.longValue(); i++)
				parent.children.remove(versions.get(i));
		}
		return item;
	}

	public DownloadFileResponse downloadFile(DownloadFile request) throws RemoteException
	{
		synchronized (volume)
		{
			InMemoryVolume.Item item = readable(request.getFileName(), request.getFileId());
			Attachment content = attachment(item);
			AttachmentPart part = new AttachmentPart(new DataHandler(new ByteArrayDataSource(item.content, content.getContentType())));
			part.setContentId(item.id);
			List<AttachmentPart> parts = new ArrayList<AttachmentPart>();
			parts.add(part);
			respondWith(parts);
			DownloadFileResponse response = new DownloadFileResponse();
			response.setContent(content);
			return response;
		}
	}

	/** A file that the caller may read, by id or by name. */
	InMemoryVolume.Item readable(String fileName, String fileId) throws AxisFault
	{
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			InMemoryVolume.Item item = item(user, null, fileName, fileId);
			if (item.folder)
				throw Faults.fault(item.path() + " is a folder.", item.path());
			volume.require(user, item, 'R', "read");
			return item;
		}
	}

	/** The content of a file that the caller may read; the viewers' server side opens the volume's files with it. */
	byte[] read(String fileName) throws AxisFault
	{
		return readable(fileName, null).content.clone();
	}

	/** Stores content as the file, as the caller; the viewers' server side saves files with it. */
	void write(String fileName, byte[] content, boolean replaceExisting) throws AxisFault
	{
		synchronized (volume)
		{
			store(user(), InMemoryVolume.resolve("/", fileName), content, replaceExisting, null);
		}
	}

	// ---------------------------------------------------------------- administrate

	/**
	 * Runs the operations in their order. Each operation is done or refused as a whole; the
	 * operations of a Transaction (users, user groups and channels) are undone together when one of them is
	 * refused. A refused operation ends the request with its fault.
	 */
	public AdministrateResponse administrate(Administrate request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			AdminOperation[] operations = request == null ? null : request.getAdminOperation();
			if (operations != null)
			{
				for (AdminOperation op : operations)
				{
					if (op != null)
						administrate(user, op);
				}
			}
			return new AdministrateResponse();
		}
	}

	private void administrate(InMemoryVolume.Account user, AdminOperation op) throws RemoteException
	{
		if (op.getCreateFolder() != null)
			createFolder(user, op.getCreateFolder());
		if (op.getDeleteFile() != null)
			deleteFile(user, op.getDeleteFile());
		if (op.getCopyFile() != null)
			copyFile(user, op.getCopyFile());
		if (op.getMoveFile() != null)
			moveFile(user, op.getMoveFile());
		if (op.getUpdateFile() != null)
			updateFile(user, op.getUpdateFile());
		if (op.getCreateChannel() != null)
			createChannel(user, op.getCreateChannel());
		if (op.getUpdateChannel() != null)
			updateChannel(user, op.getUpdateChannel());
		if (op.getDeleteChannel() != null)
			deleteChannel(user, op.getDeleteChannel());
		if (op.getDeleteJob() != null)
			deleteJob(user, op.getDeleteJob().getId(), op.getDeleteJob().getName(), false);
		if (op.getDeleteJobSchedule() != null)
			deleteJob(user, op.getDeleteJobSchedule().getId(), op.getDeleteJobSchedule().getName(), true);
		if (op.getDeleteJobNotice() != null)
			deleteJobNotice(user, op.getDeleteJobNotice());
		if (op.getDeleteJobNotices() != null)
		{
			for (DeleteJobNotice each : JobTags.deleteJobNotices(op.getDeleteJobNotices()))
				deleteJobNotice(user, each);
		}
		if (op.getDeleteScheduledJob() != null)
			deleteJob(user, op.getDeleteScheduledJob().getId(), op.getDeleteScheduledJob().getName(), true);
		if (op.getUpdateJobSchedule() != null)
			updateJobSchedule(user, op.getUpdateJobSchedule());
		if (op.getUpdateScheduledJob() != null)
			updateJobSchedule(user, op.getUpdateScheduledJob());
		if (op.getUpdateUser() != null)
			updateUser(user, op.getUpdateUser());
		directory.administrate(user, op);
		if (op.getTransaction() != null)
			transaction(user, op.getTransaction());
		if (op.getCreateFileType() != null)
			fileTags.createFileType(op.getCreateFileType());
		if (op.getUpdateFileType() != null)
			fileTags.updateFileType(op.getUpdateFileType());
		if (op.getDeleteFileType() != null)
			fileTags.deleteFileType(op.getDeleteFileType());
	}

	private void createFolder(InMemoryVolume.Account user, CreateFolder op) throws AxisFault
	{
		if (InMemoryVolume.empty(op.getFolderName()))
			throw Faults.fault("A folder name is required.");
		String path = InMemoryVolume.resolve(op.getWorkingFolderName(), op.getFolderName());
		int slash = path.lastIndexOf('/');
		String parentPath = slash <= 0 ? "/" : path.substring(0, slash);
		String name = path.substring(slash + 1);
		if (name.length() == 0)
			throw Faults.fault("A folder name is required.");
		if (name.indexOf(';') >= 0)
			throw Faults.fault("The folder name " + name + " is not valid.", name);
		InMemoryVolume.Item parent = volume.visible(user, volume.find(parentPath), parentPath);
		if (!parent.folder)
			throw Faults.fault(parentPath + " is not a folder.", parentPath);
		InMemoryVolume.Item existing = parent.child(name);
		if (existing != null)
		{
			if (Boolean.TRUE.equals(op.getIgnoreDup()) && existing.folder)
				return;
			throw Faults.fault("The file or folder " + path + " exists already.", path);
		}
		volume.require(user, parent, 'W', "create a folder in");
		InMemoryVolume.Item folder = new InMemoryVolume.Item(volume.nextId(), name, parent, true, user.name);
		folder.description = op.getDescription();
		parent.children.add(folder);
	}

	/** The items that an operation names: by id, ids, name or names, relative to a working folder. */
	private List<InMemoryVolume.Item> items(InMemoryVolume.Account user, String workingFolder, String id,
			ArrayOfString idList, String name, ArrayOfString nameList) throws AxisFault
	{
		List<InMemoryVolume.Item> result = new ArrayList<InMemoryVolume.Item>();
		if (!InMemoryVolume.empty(id))
			result.add(item(user, null, null, id));
		if (idList != null && idList.getString() != null)
		{
			for (String each : idList.getString())
				result.add(item(user, null, null, each));
		}
		if (!InMemoryVolume.empty(name))
			result.addAll(named(user, workingFolder, name));
		if (nameList != null && nameList.getString() != null)
		{
			for (String each : nameList.getString())
				result.addAll(named(user, workingFolder, each));
		}
		return result;
	}

	/** A name with wildcards in its last part names every visible item that matches it. */
	private List<InMemoryVolume.Item> named(InMemoryVolume.Account user, String workingFolder, String name) throws AxisFault
	{
		List<InMemoryVolume.Item> result = new ArrayList<InMemoryVolume.Item>();
		String path = InMemoryVolume.resolve(workingFolder, name);
		int slash = path.lastIndexOf('/');
		String last = path.substring(slash + 1);
		if (last.indexOf('*') < 0 && last.indexOf('?') < 0)
		{
			result.add(volume.visible(user, volume.find(path), path));
			return result;
		}
		String parentPath = slash <= 0 ? "/" : path.substring(0, slash);
		InMemoryVolume.Item parent = volume.visible(user, volume.find(parentPath), parentPath);
		for (InMemoryVolume.Item child : parent.children)
		{
			if (child.isLatest() && volume.can(user, child, 'V') && InMemoryVolume.matches(last, child.name))
				result.add(child);
		}
		return result;
	}

	private void deleteFile(InMemoryVolume.Account user, DeleteFile op) throws AxisFault
	{
		boolean recursive = op.getRecursive() != null && op.getRecursive().booleanValue();
		if (Boolean.TRUE.equals(op.getIgnoreMissing()) && fileTags.missing(user, op.getWorkingFolderName(), op.getName(), op.getId()))
			return;
		for (InMemoryVolume.Item item : items(user, op.getWorkingFolderName(), op.getId(), op.getIdList(), op.getName(), null))
		{
			if (item.parent == null)
				throw Faults.fault("The root folder cannot be deleted.");
			if (item.parent.children.indexOf(item) < 0)
				continue;
			volume.require(user, item, 'D', "delete");
			if (item.folder && !item.children.isEmpty() && !recursive)
				throw Faults.fault("The folder " + item.path() + " is not empty.", item.path());
			boolean byVersion = false;
			if (op.getName() != null && op.getName().indexOf(';') >= 0)
				byVersion = true;
			if (byVersion || item.folder)
				item.parent.children.remove(item);
			else
			{
				// a file named without a version: all its versions go
				deleteVersions(user, item);
			}
		}
	}

	/** Deletes every version of a file, each of which the user must be allowed to delete. */
	void deleteVersions(InMemoryVolume.Account user, InMemoryVolume.Item file) throws AxisFault
	{
		for (InMemoryVolume.Item version : file.parent.versions(file.name))
		{
			volume.require(user, version, 'D', "delete");
			file.parent.children.remove(version);
		}
	}

	private void copyFile(InMemoryVolume.Account user, CopyFile op) throws AxisFault
	{
		if (InMemoryVolume.empty(op.getTarget()))
			throw Faults.fault("A target is required to copy a file.");
		InMemoryVolume.Item source = item(user, fileTags.workingFolder(user, op.getWorkingFolderId(), op.getWorkingFolderName()),
				op.getName(), op.getId());
		volume.require(user, source, 'R', "read");
		copy(user, source, target(user, source, op.getTarget()), op.isReplaceExisting(), op.getMaxVersions());
	}

	/** The path to copy or move an item to: into the target when it is a folder, else the target. */
	private String target(InMemoryVolume.Account user, InMemoryVolume.Item source, String target)
	{
		String path = InMemoryVolume.resolve(source.parent == null ? "/" : source.parent.path(), target);
		InMemoryVolume.Item existing = volume.find(path);
		if (existing != null && existing.folder && existing != source && volume.can(user, existing, 'V'))
			return path.endsWith("/") ? path + source.name : path + "/" + source.name;
		return path;
	}

	private InMemoryVolume.Item copy(InMemoryVolume.Account user, InMemoryVolume.Item source, String path, boolean replace,
			Long maxVersions) throws AxisFault
	{
		if (path.equals(source.path()) || path.startsWith(source.path() + "/"))
			throw Faults.fault(source.path() + " cannot be copied into itself.", source.path());
		if (!source.folder)
		{
			InMemoryVolume.Item copy = store(user, path, source.content, replace, maxVersions);
			copy.description = source.description;
			copy.versionName = source.versionName;
			return copy;
		}
		InMemoryVolume.Item existing = volume.find(path);
		if (existing != null && !(existing.folder && replace))
			throw Faults.fault("The file or folder " + path + " exists already.", path);
		InMemoryVolume.Item folder = existing;
		if (folder == null)
		{
			int slash = path.lastIndexOf('/');
			String parentPath = slash <= 0 ? "/" : path.substring(0, slash);
			InMemoryVolume.Item parent = volume.visible(user, volume.find(parentPath), parentPath);
			volume.require(user, parent, 'W', "write into");
			folder = new InMemoryVolume.Item(volume.nextId(), path.substring(slash + 1), parent, true, user.name);
			folder.description = source.description;
			parent.children.add(folder);
		}
		for (InMemoryVolume.Item child : new ArrayList<InMemoryVolume.Item>(source.children))
		{
			if (child.isLatest() && volume.can(user, child, 'V'))
				copy(user, child, folder.path() + "/" + child.name, replace, maxVersions);
		}
		return folder;
	}

	private void moveFile(InMemoryVolume.Account user, MoveFile op) throws AxisFault
	{
		if (InMemoryVolume.empty(op.getTarget()))
			throw Faults.fault("A target is required to move a file.");
		InMemoryVolume.Item source = item(user, fileTags.workingFolder(user, op.getWorkingFolderId(), op.getWorkingFolderName()),
				op.getName(), op.getId());
		if (source.parent == null)
			throw Faults.fault("The root folder cannot be moved.");
		volume.require(user, source, 'D', "move");
		String path = target(user, source, op.getTarget());
		if (path.equals(source.path()) || path.startsWith(source.path() + "/"))
			throw Faults.fault(source.path() + " cannot be moved into itself.", source.path());
		int slash = path.lastIndexOf('/');
		String parentPath = slash <= 0 ? "/" : path.substring(0, slash);
		String name = path.substring(slash + 1);
		InMemoryVolume.Item parent = volume.visible(user, volume.find(parentPath), parentPath);
		if (!parent.folder)
			throw Faults.fault(parentPath + " is not a folder.", parentPath);
		volume.require(user, parent, 'W', "write into");
		InMemoryVolume.Item existing = parent.child(name);
		if (existing != null && existing != source)
		{
			if (!op.isReplaceExisting() || existing.folder || source.folder)
				throw Faults.fault("The file or folder " + path + " exists already.", path);
			volume.require(user, existing, 'D', "replace");
			parent.children.remove(existing);
		}
		source.parent.children.remove(source);
		source.parent = parent;
		source.name = name;
		parent.children.add(source);
	}

	private void updateFile(InMemoryVolume.Account user, UpdateFile op) throws AxisFault
	{
		List<InMemoryVolume.Item> targets = items(user, op.getWorkingFolderName(), op.getId(), op.getIdList(), op.getName(),
				op.getNameList());
		if (op.getSearch() != null)
		{
			String path = InMemoryVolume.resolve(op.getWorkingFolderName(), null);
			InMemoryVolume.Item folder = volume.visible(user, volume.find(path), path);
			collect(user, folder, op.getRecursive() != null && op.getRecursive().booleanValue(), true, op.getSearch(), targets);
		}
		UpdateFileOperationGroup group = op.getUpdateFileOperationGroup();
		UpdateFileOperation[] operations = group == null ? null : group.getUpdateFileOperation();
		if (operations == null)
			return;
		for (InMemoryVolume.Item item : targets)
		{
			for (UpdateFileOperation each : operations)
			{
				if (each == null)
					continue;
				if (each.getSetAttributes() != null)
					setAttributes(user, item, each.getSetAttributes());
				fileTags.archiveRules(user, item, each);
				if (each.getSetParameterDefinitions() != null)
					fileTags.setParameterDefinitions(user, item, each.getSetParameterDefinitions());
				if (each.getSetPermissions() != null)
				{
					volume.require(user, item, 'G', "change the privileges of");
					List<InMemoryVolume.Right> acl = new ArrayList<InMemoryVolume.Right>();
					grant(acl, each.getSetPermissions());
					item.acl.clear();
					item.acl.addAll(acl);
				}
				if (each.getGrantPermissions() != null)
				{
					volume.require(user, item, 'G', "change the privileges of");
					grant(item.acl, each.getGrantPermissions());
				}
				if (each.getAddDependentFilesById() != null && each.getAddDependentFilesById().getString() != null)
				{
					volume.require(user, item, 'W', "change");
					for (String id : each.getAddDependentFilesById().getString())
					{
						InMemoryVolume.Item dependent = volume.visible(user, volume.findById(id), id);
						if (!dependent.dependsOn.contains(item.id))
							dependent.dependsOn.add(item.id);
					}
				}
			}
		}
	}

	private void setAttributes(InMemoryVolume.Account user, InMemoryVolume.Item item, File attributes) throws AxisFault
	{
		volume.require(user, item, 'W', "change");
		String newName = attributes.getName();
		if (newName != null && newName.trim().length() > 0 && !newName.trim().equalsIgnoreCase(item.name))
		{
			newName = newName.trim();
			if (newName.indexOf('/') >= 0 || newName.indexOf('\\') >= 0 || newName.indexOf(';') >= 0)
				throw Faults.fault("The name " + newName + " is not valid.", newName);
			if (item.parent == null)
				throw Faults.fault("The root folder cannot be renamed.");
			if (item.parent.child(newName) != null)
				throw Faults.fault("The file or folder " + newName + " exists already.", newName);
			// the versions of a file are renamed together
			for (InMemoryVolume.Item version : item.folder ? java.util.Collections.singletonList(item) : item.parent.versions(item.name))
				version.name = newName;
		}
		if (attributes.getDescription() != null)
			item.description = attributes.getDescription();
		if (attributes.getVersionName() != null)
			item.versionName = attributes.getVersionName();
		if (attributes.getAccessType() != null)
			item.shared = FileAccess.Shared.getValue().equals(attributes.getAccessType().getValue());
		if (attributes.getOwner() != null && !attributes.getOwner().equalsIgnoreCase(item.owner))
		{
			if (!volume.isAdministrator(user))
				throw Faults.fault("Only an administrator can change the owner of " + item.path() + ".", item.path());
			if (volume.user(attributes.getOwner()) == null)
				throw Faults.fault("The user " + attributes.getOwner() + " does not exist.", attributes.getOwner());
			item.owner = volume.user(attributes.getOwner()).name;
		}
		item.timeStamp = InMemoryVolume.now();
	}

	// ---------------------------------------------------------------- channels

	InMemoryVolume.ChannelEntry channel(String name) throws AxisFault
	{
		InMemoryVolume.ChannelEntry c = name == null ? null : volume.channels.get(InMemoryVolume.lower(name.trim()));
		if (c == null)
			throw Faults.fault("The channel " + name + " does not exist.", name);
		return c;
	}

	private static void setChannel(InMemoryVolume.ChannelEntry c, Channel attributes)
	{
		if (attributes.getDescription() != null)
			c.description = attributes.getDescription();
		if (attributes.getExpiration() != null)
			c.expiration = attributes.getExpiration();
		if (attributes.getPollingInterval() != null)
			c.pollingInterval = attributes.getPollingInterval();
		if (attributes.getSmallImageURL() != null)
			c.smallImageURL = attributes.getSmallImageURL();
		if (attributes.getLargeImageURL() != null)
			c.largeImageURL = attributes.getLargeImageURL();
	}

	void createChannel(InMemoryVolume.Account user, CreateChannel op) throws AxisFault
	{
		if (!volume.isAdministrator(user))
			throw Faults.fault("Only an administrator of the volume can create a channel.");
		Channel attributes = op.getChannel();
		if (attributes == null || InMemoryVolume.empty(attributes.getName()))
			throw Faults.fault("A channel name is required.");
		String name = attributes.getName().trim();
		if (volume.channels.containsKey(InMemoryVolume.lower(name)))
		{
			if (Boolean.TRUE.equals(op.getIgnoreDup()))
				return;
			throw Faults.fault("The channel " + name + " exists already.", name);
		}
		InMemoryVolume.ChannelEntry c = new InMemoryVolume.ChannelEntry(volume.nextId(), name, user.name);
		setChannel(c, attributes);
		volume.channels.put(InMemoryVolume.lower(name), c);
	}

	void updateChannel(InMemoryVolume.Account user, UpdateChannel op) throws AxisFault
	{
		if (!volume.isAdministrator(user))
			throw Faults.fault("Only an administrator of the volume can change a channel.");
		InMemoryVolume.ChannelEntry c = channel(op.getName());
		UpdateChannelOperationGroup group = op.getUpdateChannelOperationGroup();
		if (group == null || group.getUpdateChannelOperation() == null)
			return;
		for (UpdateChannelOperation each : group.getUpdateChannelOperation())
		{
			if (each == null)
				continue;
			if (each.getSetAttributes() != null)
			{
				Channel attributes = each.getSetAttributes();
				String newName = attributes.getName();
				if (!InMemoryVolume.empty(newName) && !newName.trim().equalsIgnoreCase(c.name))
				{
					if (volume.channels.containsKey(InMemoryVolume.lower(newName.trim())))
					{
						if (op.isIgnoreDup())
							continue;
						throw Faults.fault("The channel " + newName + " exists already.", newName);
					}
					renameChannel(c, newName.trim());
				}
				setChannel(c, attributes);
			}
			if (each.getSetPermissions() != null)
				c.acl.clear();
			grant(c.acl, each.getSetPermissions());
			grant(c.acl, each.getGrantPermissions());
			ArrayOfPermission revoked = each.getRevokePermissions();
			if (revoked != null && revoked.getPermission() != null)
			{
				for (Permission p : revoked.getPermission())
				{
					if (p != null)
						revoke(c.acl, p.getUserName(), p.getUserGroupName());
				}
			}
		}
	}

	private void renameChannel(InMemoryVolume.ChannelEntry c, String newName)
	{
		volume.channels.remove(InMemoryVolume.lower(c.name));
		for (InMemoryVolume.Account a : volume.users.values())
		{
			if (a.subscribedChannels.remove(c.name))
				a.subscribedChannels.add(newName);
		}
		List<InMemoryVolume.Notice> renamed = new ArrayList<InMemoryVolume.Notice>();
		for (Iterator<InMemoryVolume.Notice> it = volume.notices.iterator(); it.hasNext();)
		{
			InMemoryVolume.Notice n = it.next();
			if (c.name.equalsIgnoreCase(n.channelName))
			{
				it.remove();
				renamed.add(new InMemoryVolume.Notice(n.job, null, newName));
			}
		}
		volume.notices.addAll(renamed);
		c.name = newName;
		volume.channels.put(InMemoryVolume.lower(newName), c);
	}

	private void deleteChannel(InMemoryVolume.Account user, DeleteChannel op) throws AxisFault
	{
		if (!volume.isAdministrator(user))
			throw Faults.fault("Only an administrator of the volume can delete a channel.");
		InMemoryVolume.ChannelEntry c = channel(op.getName());
		volume.channels.remove(InMemoryVolume.lower(c.name));
		for (InMemoryVolume.Account a : volume.users.values())
			a.subscribedChannels.remove(c.name);
		for (Iterator<InMemoryVolume.Notice> it = volume.notices.iterator(); it.hasNext();)
		{
			if (c.name.equalsIgnoreCase(it.next().channelName))
				it.remove();
		}
	}

	/** The rights of a user on a channel; with inherited false, only the user's own ACL entry counts. */
	private String channelRights(InMemoryVolume.Account user, InMemoryVolume.ChannelEntry c, boolean inherited)
	{
		if (inherited)
			return volume.rights(user, c.owner, c.acl);
		StringBuilder rights = new StringBuilder();
		for (InMemoryVolume.Right r : c.acl)
		{
			if (r.userName != null && r.userName.equalsIgnoreCase(user.name))
				rights.append(r.rights);
		}
		return rights.toString();
	}

	private static boolean hasRights(String granted, String wanted)
	{
		if (wanted == null)
			return true;
		for (char ch : wanted.toUpperCase(Locale.ROOT).toCharArray())
		{
			if (Character.isLetter(ch) && granted.toUpperCase(Locale.ROOT).indexOf(ch) < 0)
				return false;
		}
		return true;
	}

	public SelectChannelsResponse selectChannels(SelectChannels request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			ChannelSearch search = request == null ? null : request.getSearch();
			boolean inherited = search == null || search.getIncludeInheritedPrivilege() == null
					|| search.getIncludeInheritedPrivilege().booleanValue();
			List<Channel> result = new ArrayList<Channel>();
			int total = 0;
			int max = search == null || search.getFetchSize() <= 0 ? Integer.MAX_VALUE : search.getFetchSize();
			for (InMemoryVolume.ChannelEntry c : UsersAndChannels.sorted(volume.channels.values(), request == null ? null : request.getSort()))
			{
				if (!volume.isAdministrator(user) && channelRights(user, c, true).indexOf('R') < 0)
					continue;
				if (search != null)
				{
					ChannelCondition condition = search.getCondition();
					if (condition != null && condition.getField() != null
							&& "Name".equalsIgnoreCase(condition.getField().getValue())
							&& !InMemoryVolume.matches(condition.getMatch(), c.name))
						continue;
					if (!InMemoryVolume.empty(search.getSubscribedUserName()))
					{
						InMemoryVolume.Account subscriber = volume.user(search.getSubscribedUserName());
						if (subscriber == null || !subscriber.subscribedChannels.contains(c.name))
							continue;
					}
					PrivilegeFilter filter = search.getPrivilegeFilter();
					if (filter != null)
					{
						String granted;
						String group = directory.grantedGroup(filter);
						if (!InMemoryVolume.empty(filter.getGrantedUserName()))
						{
							InMemoryVolume.Account grantee = volume.user(filter.getGrantedUserName());
							granted = grantee == null ? "" : channelRights(grantee, c, inherited);
						}
						else if (group != null)
						{
							StringBuilder sb = new StringBuilder();
							for (InMemoryVolume.Right r : c.acl)
							{
								if (group.equalsIgnoreCase(r.groupName))
									sb.append(r.rights);
							}
							granted = sb.toString();
						}
						else
							granted = channelRights(user, c, inherited);
						if (!hasRights(granted, filter.getAccessRights()))
							continue;
					}
				}
				total++;
				if (result.size() < max)
					result.add(toChannel(c));
			}
			SelectChannelsResponse response = new SelectChannelsResponse();
			response.setChannels(new ArrayOfChannel(result.toArray(new Channel[result.size()])));
			response.setTotalCount(Integer.valueOf(total));
			return response;
		}
	}

	private static Channel toChannel(InMemoryVolume.ChannelEntry c)
	{
		Channel channel = new Channel();
		channel.setId(c.id);
		channel.setName(c.name);
		channel.setDescription(c.description);
		channel.setExpiration(c.expiration);
		channel.setPollingInterval(c.pollingInterval);
		channel.setSmallImageURL(c.smallImageURL);
		channel.setLargeImageURL(c.largeImageURL);
		return channel;
	}

	// ---------------------------------------------------------------- jobs

	private InMemoryVolume.Job job(InMemoryVolume.Account user, String jobId) throws AxisFault
	{
		InMemoryVolume.Job job = jobId == null ? null : volume.jobs.get(jobId.trim());
		if (job == null || !(volume.isAdministrator(user) || user.name.equalsIgnoreCase(job.owner)))
			throw Faults.fault("The job " + jobId + " does not exist.", jobId);
		return job;
	}

	public SubmitJobResponse submitJob(SubmitJob request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			InMemoryVolume.Item input = item(user, null, request.getInputFileName(), request.getInputFileId());
			if (input.folder)
				throw Faults.fault(input.path() + " is a folder, not a report.", input.path());
			volume.require(user, input, 'E', "run");
			long priority = priority(user, request.getPriority());

			InMemoryVolume.Job job = new InMemoryVolume.Job(volume.nextId());
			job.owner = user.name;
			job.name = InMemoryVolume.empty(request.getJobName()) ? input.name : request.getJobName();
			job.inputFileId = input.id;
			job.inputFileName = input.path();
			job.headline = request.getHeadline();
			job.priority = priority;
			job.operation = request.getOperation() == null ? "RunReport" : request.getOperation().getValue();
			job.runLatestVersion = request.getRunLatestVersion();
			job.resourceGroup = request.getResourceGroup();
			job.parameterFileId = request.getParameterValueFileId();
			job.parameterFileName = request.getParameterValueFileName();
			job.parameters = request.getParameterValues();
			job.query = request.getQuery();
			job.printerOptions = request.getPrinterOptions();
			job.waitForEvent = request.getWaitForEvent();
			job.submissionTime = InMemoryVolume.now();
			NewFile output = request.getRequestedOutputFile();
			if (output != null && output.getName() != null)
			{
				// "~" names the user's home folder
				job.requestedOutputFileName = InMemoryVolume.resolve(input.parent.path(), output.getName().startsWith("~/")
						&& user.homeFolder != null ? user.homeFolder + output.getName().substring(1) : output.getName());
				job.outputACL = output.getACL();
			}
			add(job.notifyGroups, request.getNotifyGroupsByName());
			notify(job, request.getNotifyUsersByName(), request.getNotifyChannelsByName());
			job.inputDetail = inputDetail(user, request);
			JobSchedule schedules = request.getSchedules();
			if (schedules != null && schedules.getScheduleDetails() != null
					&& schedules.getScheduleDetails().getJobScheduleDetail() != null
					&& schedules.getScheduleDetails().getJobScheduleDetail().length > 0)
			{
				job.scheduled = true;
				job.schedules = schedules;
				job.state = "Scheduled";
				job.status = "Scheduled";
			}
			else if (job.waitForEvent != null)
			{
				job.state = "Waiting";
				job.status = "Waiting for an event";
			}
			volume.jobs.put(job.id, job);
			if (!job.scheduled && job.waitForEvent == null)
				run(job, true);
			SubmitJobResponse response = new SubmitJobResponse();
			response.setJobId(job.id);
			return response;
		}
	}

	/** The priority of a job, which may be no higher than the user's highest job priority. */
	static long priority(InMemoryVolume.Account user, long priority) throws AxisFault
	{
		if (user.maxJobPriority != null && priority > user.maxJobPriority.longValue())
			throw Faults.fault("The priority " + priority + " is higher than your highest job priority, "
					+ user.maxJobPriority + ".", String.valueOf(priority), String.valueOf(user.maxJobPriority));
		return priority;
	}

	/** Gives the job the users and channels of the names to notify, which must exist, as must the job's groups. */
	void notify(InMemoryVolume.Job job, ArrayOfString users, ArrayOfString channels) throws AxisFault
	{
		add(job.notifyUsers, users);
		add(job.notifyChannels, channels);
		for (String name : job.notifyUsers)
		{
			if (volume.user(name) == null)
				throw Faults.fault("The user " + name + " does not exist.", name);
		}
		for (String name : job.notifyGroups)
		{
			if (volume.group(name) == null)
				throw Faults.fault("The group " + name + " does not exist.", name);
		}
		for (String name : job.notifyChannels)
			channel(name);
	}

	private static void add(List<String> list, ArrayOfString names)
	{
		if (names == null || names.getString() == null)
			return;
		for (String name : names.getString())
		{
			if (!InMemoryVolume.empty(name))
				list.add(name.trim());
		}
	}

	/** The job's notification and output options, from the request or else the user's defaults. */
	static JobInputDetail inputDetail(InMemoryVolume.Account user, SubmitJob request)
	{
		JobInputDetail d = new JobInputDetail();
		d.setSendSuccessNotice(request.getSendSuccessNotice() != null ? request.getSendSuccessNotice() : user.sendNoticeForSuccess);
		d.setSendFailureNotice(request.getSendFailureNotice() != null ? request.getSendFailureNotice() : user.sendNoticeForFailure);
		d.setSendEmailForSuccess(request.getSendEmailForSuccess() != null ? request.getSendEmailForSuccess() : user.sendEmailForSuccess);
		d.setSendEmailForFailure(request.getSendEmailForFailure() != null ? request.getSendEmailForFailure() : user.sendEmailForFailure);
		d.setAttachReportInEmail(request.getAttachReportInEmail() != null ? request.getAttachReportInEmail() : user.attachReportInEmail);
		d.setEmailFormat(request.getEmailFormat());
		d.setOverrideRecipientPref(request.getOverrideRecipientPref());
		d.setRecordSuccessStatus(request.getRecordSuccessStatus());
		d.setRecordFailureStatus(request.getRecordFailureStatus());
		d.setIsBundled(request.getIsBundled());
		d.setConversionOptions(request.getConversionOptions());
		RetryOptions retry = request.getRetryOptions();
		if (retry != null)
		{
			d.setRetryOption(retry.getRetryOption());
			d.setMaxRetryCount(retry.getMaxRetryCount());
			d.setRetryInterval(retry.getRetryInterval());
		}
		NewFile output = request.getRequestedOutputFile();
		if (output != null)
		{
			d.setOutputMaxVersion(output.getMaxVersions());
			d.setOutputFileVersionName(output.getVersionName());
			d.setReplaceLatestVersion(Boolean.valueOf(output.getVersioning() != null
					&& VersioningOption.ReplaceLatestIfNoDependents.getValue().equals(output.getVersioning().getValue())));
			ArchiveRule rule = output.getArchiveRule();
			if (rule != null)
			{
				d.setNeverExpire(rule.getNeverExpire());
				d.setExpirationAge(rule.getExpirationAge());
				d.setExpirationDate(rule.getExpirationTime());
				d.setArchiveOnExpire(rule.getArchiveOnExpiration());
			}
		}
		return d;
	}

	/**
	 * Runs a job now, as its owner: its input, a design (for a query, the design that queryDesign
	 * makes of it on its data source), runs with its parameter values into a report document,
	 * which is saved as the requested output file (by default the input's name with the extension
	 * rptdocument) or, unless save, kept as a transient document under the job's id. The job completes as succeeded or as failed, saying why; its notices go out as its options
	 * say.
	 */
	private void run(InMemoryVolume.Job job, boolean save)
	{
		job.startTime = InMemoryVolume.now();
		job.state = "Running";
		try
		{
			InMemoryVolume.Item input = volume.findById(job.inputFileId);
			if (input == null)
				throw Faults.fault(job.inputFileName + " was not found.", job.inputFileName);
			// a query runs on its data source (a query file's first dependency), a table in CSV
			InMemoryVolume.Item source = input;
			while (job.query != null && "dov".equalsIgnoreCase(source.fileType()) && !source.dependsOn.isEmpty())
				source = volume.findById(source.dependsOn.get(0));
			java.io.File table = job.query == null ? null : Files.write(Files.createTempFile("standin", ".csv"), source.content).toFile();
			java.io.File file;
			try
			{
				file = DocumentViewing.run(input.path(), table == null ? input.content : queryDesign(job.query, table),
						ConversionUtil.convertSoapParameterValuesToJREMReportParameterValues(job.parameters == null ? null
								: job.parameters.getParameterValue()), Locale.getDefault());
			}
			finally
			{
				if (table != null)
					table.delete();
			}
			byte[] document = Files.readAllBytes(file.toPath());
			file.delete();
			String name = job.requestedOutputFileName != null ? job.requestedOutputFileName
					: input.path().replaceFirst("\\.[^./]*$", "") + ".rptdocument";
			InMemoryVolume.Item output;
			if (save)
			{
				output = store(volume.user(job.owner), name, document,
						Boolean.TRUE.equals(job.inputDetail.getReplaceLatestVersion()), job.inputDetail.getOutputMaxVersion());
				grant(output.acl, job.outputACL);
			}
			else
			{
				output = new InMemoryVolume.Item(job.id, name.substring(name.lastIndexOf('/') + 1), input.parent, false, job.owner);
				output.content = document;
				volume.transients.put(job.id, output);
			}
			// the document depends on the design that it ran
			if (!output.dependsOn.contains(input.id))
				output.dependsOn.add(input.id);
			job.actualOutputFileId = output.id;
			job.actualOutputFileName = output.path();
			job.state = "Succeeded";
			job.status = "Succeeded";
		}
		catch (Exception e)
		{
			job.state = "Failed";
			job.status = "The job " + job.name + " failed: " + e.getMessage();
			logger.info(job.status);
		}
		job.completionTime = InMemoryVolume.now();
		notify(job);
	}

	/**
	 * Runs the scheduled jobs whose once schedule (a date and time of the schedule's time zone) has
	 * come; each is then a job that ran.
	 */
	private void runDueJobs()
	{
		for (InMemoryVolume.Job job : new ArrayList<InMemoryVolume.Job>(volume.jobs.values()))
		{
			JobScheduleDetail[] details = job.scheduled && job.schedules.getScheduleDetails() != null
					? job.schedules.getScheduleDetails().getJobScheduleDetail() : null;
			AbsoluteDate once = details == null || details.length == 0 ? null : details[0].getAbsoluteDate();
			if (once == null || once.getRunOn() == null)
				continue;
			ZoneId zone = job.schedules.getTimeZoneName() == null ? ZoneId.systemDefault() : ZoneId.of(job.schedules.getTimeZoneName());
			LocalTime time = once.getOnceADay() == null ? LocalTime.MIDNIGHT : LocalTime.parse(once.getOnceADay());
			if (LocalDate.parse(once.getRunOn()).atTime(time).atZone(zone).toInstant().isAfter(Instant.now()))
				continue;
			job.scheduled = false;
			run(job, true);
		}
	}

	void notify(InMemoryVolume.Job job)
	{
		boolean failed = !"Succeeded".equals(job.state);
		Boolean send = failed ? job.inputDetail.getSendFailureNotice() : job.inputDetail.getSendSuccessNotice();
		if (!Boolean.TRUE.equals(send))
			return;
		Set<String> users = new LinkedHashSet<String>();
		users.add(job.owner);
		users.addAll(job.notifyUsers);
		for (InMemoryVolume.Account a : volume.users.values())
		{
			for (String group : job.notifyGroups)
			{
				if (containsIgnoreCase(volume.groupsOf(a), group))
					users.add(a.name);
			}
		}
		for (String name : users)
			volume.notices.add(new InMemoryVolume.Notice(job, volume.user(name) == null ? name : volume.user(name).name, null));
		for (String name : job.notifyChannels)
		{
			InMemoryVolume.ChannelEntry c = volume.channels.get(InMemoryVolume.lower(name));
			if (c != null)
				volume.notices.add(new InMemoryVolume.Notice(job, null, c.name));
		}
	}

	private static JobPropertiesState state(String state)
	{
		if ("Scheduled".equals(state))
			return JobPropertiesState.Scheduled;
		if ("Waiting".equals(state))
			return JobPropertiesState.Waiting;
		if ("Pending".equals(state))
			return JobPropertiesState.Pending;
		if ("Running".equals(state))
			return JobPropertiesState.Running;
		if ("Succeeded".equals(state))
			return JobPropertiesState.Succeeded;
		if ("Cancelled".equals(state))
			return JobPropertiesState.Cancelled;
		if ("Expired".equals(state))
			return JobPropertiesState.Expired;
		return JobPropertiesState.Failed;
	}

	private static JobProperties toJobProperties(InMemoryVolume.Job job)
	{
		JobProperties p = new JobProperties();
		p.setJobId(job.id);
		p.setJobName(job.name);
		p.setOwner(job.owner);
		p.setState(state(job.state));
		p.setJobType(JobPropertiesJobType.fromValue(job.operation));
		p.setInputFileId(job.inputFileId);
		p.setInputFileName(job.inputFileName);
		p.setRequestedOutputFileName(job.requestedOutputFileName);
		p.setActualOutputFileId(job.actualOutputFileId);
		p.setActualOutputFileName(job.actualOutputFileName);
		p.setRequestedHeadline(job.headline);
		p.setPriority(Long.valueOf(job.priority));
		p.setRunLatestVersion(job.runLatestVersion);
		p.setResourceGroup(job.resourceGroup);
		p.setParameterFileId(job.parameterFileId);
		p.setParameterFileName(job.parameterFileName);
		p.setSubmissionTime(job.submissionTime);
		p.setStartTime(job.startTime);
		p.setCompletionTime(job.completionTime);
		return p;
	}

	/** The jobs of the user (all jobs for an administrator) that pass the conditions. */
	private List<InMemoryVolume.Job> jobs(InMemoryVolume.Account user, boolean schedules, List<String[]> conditions)
	{
		List<InMemoryVolume.Job> result = new ArrayList<InMemoryVolume.Job>();
		for (InMemoryVolume.Job job : volume.jobs.values())
		{
			if (job.scheduled != schedules)
				continue;
			if (!volume.isAdministrator(user) && !user.name.equalsIgnoreCase(job.owner))
				continue;
			boolean pass = true;
			for (String[] c : conditions)
			{
				String value;
				if ("JobName".equalsIgnoreCase(c[0]))
					value = job.name;
				else if ("State".equalsIgnoreCase(c[0]))
					value = job.state;
				else if ("ParameterFileId".equalsIgnoreCase(c[0]))
					value = job.parameterFileId;
				else if ("Owner".equalsIgnoreCase(c[0]))
					value = job.owner;
				else
					continue;
				if (!InMemoryVolume.matches(c[1], value))
					pass = false;
			}
			if (pass)
				result.add(job);
		}
		return result;
	}

	/** The jobs, newest first when fetchDirection is false (as the portal asks), up to fetchSize. */
	private static JobProperties[] page(List<InMemoryVolume.Job> jobs, Boolean fetchDirection, Integer fetchSize)
	{
		if (Boolean.FALSE.equals(fetchDirection))
			java.util.Collections.reverse(jobs);
		int max = fetchSize(fetchSize);
		List<JobProperties> result = new ArrayList<JobProperties>();
		for (InMemoryVolume.Job job : jobs)
		{
			if (result.size() >= max)
				break;
			result.add(toJobProperties(job));
		}
		return result.toArray(new JobProperties[result.size()]);
	}

	public SelectJobsResponse selectJobs(SelectJobs request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			runDueJobs();
			JobSearch search = request == null ? null : request.getSearch();
			List<String[]> conditions = new ArrayList<String[]>();
			if (search != null && search.getCondition() != null && search.getCondition().getField() != null)
				conditions.add(new String[] { search.getCondition().getField().getValue(), search.getCondition().getMatch() });
			if (search != null && search.getConditionArray() != null && search.getConditionArray().getJobCondition() != null)
			{
				for (JobCondition c : search.getConditionArray().getJobCondition())
				{
					if (c != null && c.getField() != null)
						conditions.add(new String[] { c.getField().getValue(), c.getMatch() });
				}
			}
			List<InMemoryVolume.Job> found = jobs(user, false, conditions);
			SelectJobsResponse response = new SelectJobsResponse();
			response.setTotalCount(Integer.valueOf(found.size()));
			response.setJobs(new ArrayOfJobProperties(page(found, search == null ? null : search.getFetchDirection(),
					search == null ? null : search.getFetchSize())));
			return response;
		}
	}

	public SelectJobSchedulesResponse selectJobSchedules(SelectJobSchedules request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			runDueJobs();
			JobScheduleSearch search = request == null ? null : request.getSearch();
			List<String[]> conditions = new ArrayList<String[]>();
			if (search != null)
			{
				if (search.getCondition() != null && search.getCondition().getField() != null)
					conditions.add(new String[] { search.getCondition().getField().getValue(), search.getCondition().getMatch() });
				if (search.getConditionArray() != null && search.getConditionArray().getJobScheduleCondition() != null)
				{
					for (JobScheduleCondition c : search.getConditionArray().getJobScheduleCondition())
					{
						if (c != null && c.getField() != null)
							conditions.add(new String[] { c.getField().getValue(), c.getMatch() });
					}
				}
			}
			List<InMemoryVolume.Job> found = jobs(user, true, conditions);
			SelectJobSchedulesResponse response = new SelectJobSchedulesResponse();
			response.setTotalCount(Integer.valueOf(found.size()));
			response.setJobs(new ArrayOfJobProperties(page(found, search == null ? null : search.getFetchDirection(),
					search == null ? null : search.getFetchSize())));
			return response;
		}
	}

	public GetJobDetailsResponse getJobDetails(GetJobDetails request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Job job = job(user(), request.getJobId());
			ArrayOfString resultDef = request.getResultDef();
			if (resultDef != null && resultDef.getString() != null && wantsExactly(resultDef, "Query") && job.query == null)
				throw Faults.coded(Faults.NOT_A_QUERY, "The job " + job.name + " is not a query.", job.name);
			GetJobDetailsResponse response = new GetJobDetailsResponse();
			response.setJobAttributes(toJobProperties(job));
			response.setInputDetail(job.inputDetail);
			// JobSummary reads the input under this name
			response.setInputParameters(job.inputDetail);
			response.setSchedules(job.schedules);
			response.setStatus(job.status);
			response.setQuery(job.query);
			response.setReportParameters(job.parameters);
			response.setPrinterOptions(job.printerOptions);
			response.setWaitForEvent(job.waitForEvent);
			response.setDefaultOutputFileACL(job.outputACL);
			response.setNotifyUsers(new ArrayOfString(job.notifyUsers.toArray(new String[job.notifyUsers.size()])));
			response.setNotifyChannels(new ArrayOfString(job.notifyChannels.toArray(new String[job.notifyChannels.size()])));
			return response;
		}
	}

	/** Whether the result definition asks for the field in place of the report parameters (as the job details page asks for a query). */
	private static boolean wantsExactly(ArrayOfString resultDef, String field)
	{
		List<String> wanted = new ArrayList<String>();
		for (String f : resultDef.getString())
			wanted.add(f == null ? null : f.toLowerCase(Locale.ROOT));
		return wanted.contains(field.toLowerCase(Locale.ROOT)) && !wanted.contains("reportparameters");
	}

	public GetNoticeJobDetailsResponse getNoticeJobDetails(GetNoticeJobDetails request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			InMemoryVolume.Job job = null;
			for (InMemoryVolume.Notice n : volume.notices)
			{
				if (n.job.id.equals(request.getJobId()) && canRead(user, n))
					job = n.job;
			}
			if (job == null)
				throw Faults.fault("The notice of the job " + request.getJobId() + " does not exist.", request.getJobId());
			ArrayOfString resultDef = request.getResultDef();
			if (resultDef != null && resultDef.getString() != null && wantsExactly(resultDef, "Query") && job.query == null)
				throw Faults.coded(Faults.NOT_A_QUERY, "The job " + job.name + " is not a query.", job.name);
			GetNoticeJobDetailsResponse response = new GetNoticeJobDetailsResponse();
			response.setJobAttributes(toJobProperties(job));
			response.setInputDetail(job.inputDetail);
			response.setSchedules(job.schedules);
			response.setStatus(job.status);
			response.setQuery(job.query);
			response.setReportParameters(job.parameters);
			response.setWaitForEvent(job.waitForEvent);
			return response;
		}
	}

	public CancelJobResponse cancelJob(CancelJob request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Job job = job(user(), request.getJobId());
			CancelJobResponse response = new CancelJobResponse();
			if (job.isCompleted())
			{
				response.setStatus(CancelJobResponseStatus.Failed);
				response.setErrorDescription("The job " + job.name + " has completed already (" + job.state + ").");
				return response;
			}
			job.state = "Cancelled";
			job.status = "Cancelled";
			job.scheduled = false;
			job.completionTime = InMemoryVolume.now();
			response.setStatus(CancelJobResponseStatus.Succeeded);
			return response;
		}
	}

	private void deleteJob(InMemoryVolume.Account user, String id, String name, boolean schedule) throws AxisFault
	{
		List<InMemoryVolume.Job> doomed = new ArrayList<InMemoryVolume.Job>();
		if (!InMemoryVolume.empty(id))
		{
			InMemoryVolume.Job job = job(user, id);
			doomed.add(job);
		}
		else if (!InMemoryVolume.empty(name))
		{
			for (InMemoryVolume.Job job : volume.jobs.values())
			{
				if ((volume.isAdministrator(user) || user.name.equalsIgnoreCase(job.owner)) && InMemoryVolume.matches(name, job.name)
						&& job.scheduled == schedule)
					doomed.add(job);
			}
			if (doomed.isEmpty())
				throw Faults.fault("The job " + name + " does not exist.", name);
		}
		else
			throw Faults.fault("A job id or name is required.");
		for (InMemoryVolume.Job job : doomed)
		{
			if (schedule ? !job.scheduled : !job.isCompleted())
				throw Faults.fault(schedule ? "The job " + job.name + " is not a scheduled job." : "The job " + job.name
						+ " has not completed; cancel it first.", job.name);
			volume.jobs.remove(job.id);
			volume.transients.remove(job.id);
		}
	}

	private void updateJobSchedule(InMemoryVolume.Account user, UpdateJobSchedule op) throws AxisFault
	{
		List<InMemoryVolume.Job> targets = new ArrayList<InMemoryVolume.Job>();
		if (!InMemoryVolume.empty(op.getId()))
			targets.add(job(user, op.getId()));
		else if (op.getSearch() != null)
		{
			List<String[]> conditions = new ArrayList<String[]>();
			JobScheduleSearch search = op.getSearch();
			if (search.getCondition() != null && search.getCondition().getField() != null)
				conditions.add(new String[] { search.getCondition().getField().getValue(), search.getCondition().getMatch() });
			if (search.getConditionArray() != null && search.getConditionArray().getJobScheduleCondition() != null)
			{
				for (JobScheduleCondition c : search.getConditionArray().getJobScheduleCondition())
				{
					if (c != null && c.getField() != null)
						conditions.add(new String[] { c.getField().getValue(), c.getMatch() });
				}
			}
			targets.addAll(jobs(user, true, conditions));
		}
		UpdateJobScheduleOperationGroup group = op.getUpdateJobScheduleOperationGroup();
		if (group == null || group.getUpdateJobScheduleOperation() == null)
			return;
		for (InMemoryVolume.Job job : targets)
		{
			if (!job.scheduled)
				throw Faults.fault("The job " + job.name + " is not a scheduled job.", job.name);
			for (UpdateJobScheduleOperation each : group.getUpdateJobScheduleOperation())
			{
				if (each == null)
					continue;
				JobProperties attributes = each.getSetAttributes();
				if (attributes != null)
				{
					if (attributes.getJobName() != null)
						job.name = attributes.getJobName();
					if (attributes.getPriority() != null)
						job.priority = attributes.getPriority().longValue();
					if (attributes.getRequestedHeadline() != null)
						job.headline = attributes.getRequestedHeadline();
					if (attributes.getRequestedOutputFileName() != null)
						job.requestedOutputFileName = attributes.getRequestedOutputFileName();
					if (attributes.getParameterFileId() != null)
						job.parameterFileId = attributes.getParameterFileId();
					if (attributes.getInputFileName() != null || attributes.getInputFileId() != null)
					{
						InMemoryVolume.Item input = item(user, null, attributes.getInputFileName(), attributes.getInputFileId());
						job.inputFileId = input.id;
						job.inputFileName = input.path();
					}
				}
				if (each.getSetParameters() != null)
					job.inputDetail = each.getSetParameters();
				if (each.getSetQuery() != null)
					job.query = each.getSetQuery();
				if (each.getSetSchedules() != null)
					job.schedules = each.getSetSchedules();
				if (each.getSetParameterValues() != null)
					job.parameters = each.getSetParameterValues();
				job.outputACL = JobTags.outputPermissions(job.outputACL, each);
			}
		}
	}

	// ---------------------------------------------------------------- notices

	private boolean canRead(InMemoryVolume.Account user, InMemoryVolume.Notice n)
	{
		if (n.userName != null)
			return n.userName.equalsIgnoreCase(user.name) || volume.isAdministrator(user);
		InMemoryVolume.ChannelEntry c = volume.channels.get(InMemoryVolume.lower(n.channelName));
		return c != null && channelRights(user, c, true).indexOf('R') >= 0;
	}

	public SelectJobNoticesResponse selectJobNotices(SelectJobNotices request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			runDueJobs();
			JobNoticeSearch search = request == null ? null : request.getSearch();
			String userName = search == null ? null : search.getNotifiedUserName();
			String channelName = search == null ? null : search.getNotifiedChannelName();
			// GetJobNotices names the user or channel directly under SelectJobNotices
			if (InMemoryVolume.empty(channelName) && InMemoryVolume.empty(userName) && request != null)
			{
				userName = request.getForUserName();
				channelName = request.getForChannelName();
			}
			if (InMemoryVolume.empty(channelName) && InMemoryVolume.empty(userName))
				userName = user.name;
			if (!InMemoryVolume.empty(userName) && !userName.equalsIgnoreCase(user.name) && !volume.isAdministrator(user))
				throw Faults.fault("You cannot read the notices of " + userName + ".", userName);
			if (InMemoryVolume.empty(userName))
			{
				InMemoryVolume.ChannelEntry c = channel(channelName);
				if (!volume.isAdministrator(user) && channelRights(user, c, true).indexOf('R') < 0)
					throw Faults.fault("You cannot read the channel " + channelName + ".", channelName);
			}
			List<InMemoryVolume.Notice> found = new ArrayList<InMemoryVolume.Notice>();
			for (InMemoryVolume.Notice n : volume.notices)
			{
				boolean mine = InMemoryVolume.empty(userName) ? channelName.equalsIgnoreCase(n.channelName)
						: userName.equalsIgnoreCase(n.userName);
				if (!mine)
					continue;
				// the notices of one job (its id under SelectJobNotices)
				if (request != null && !InMemoryVolume.empty(request.getId()) && !request.getId().trim().equals(n.job.id))
					continue;
				boolean pass = true;
				if (search != null && search.getConditionArray() != null && search.getConditionArray().getJobNoticeCondition() != null)
				{
					for (JobNoticeCondition c : search.getConditionArray().getJobNoticeCondition())
					{
						if (c == null || c.getField() == null)
							continue;
						String field = c.getField().getValue();
						String value = "OutputFileName".equalsIgnoreCase(field) ? outputName(n.job)
								: "JobName".equalsIgnoreCase(field) ? n.job.name : null;
						if (!InMemoryVolume.matches(c.getMatch(), value))
							pass = false;
					}
				}
				if (pass)
					found.add(n);
			}
			if (search != null && Boolean.FALSE.equals(search.getFetchDirection()))
				java.util.Collections.reverse(found);
			int max = fetchSize(search == null ? null : search.getFetchSize());
			List<JobNotice> result = new ArrayList<JobNotice>();
			for (InMemoryVolume.Notice n : found)
			{
				if (result.size() >= max)
					break;
				result.add(toJobNotice(n));
			}
			SelectJobNoticesResponse response = new SelectJobNoticesResponse();
			response.setJobNotices(new ArrayOfJobNotice(result.toArray(new JobNotice[result.size()])));
			response.setTotalCount(found.size());
			return response;
		}
	}

	private static String outputName(InMemoryVolume.Job job)
	{
		return job.actualOutputFileName != null ? job.actualOutputFileName : job.requestedOutputFileName;
	}

	private JobNotice toJobNotice(InMemoryVolume.Notice n)
	{
		InMemoryVolume.Job job = n.job;
		JobNotice notice = new JobNotice();
		notice.setJobId(job.id);
		notice.setJobName(job.name);
		notice.setJobState(job.state);
		notice.setHeadline(job.headline);
		notice.setCompletionTime(job.completionTime);
		notice.setOutputFileName(outputName(job));
		notice.setActualOutputFileId(job.actualOutputFileId);
		notice.setActualOutputFileName(job.actualOutputFileName);
		InMemoryVolume.Item output = job.actualOutputFileId == null ? null : volume.findById(job.actualOutputFileId);
		if (output != null)
		{
			notice.setOutputFileVersion(Long.valueOf(output.version));
			notice.setOutputFileVersionName(output.versionName);
			notice.setActualOutputFileSize(Long.valueOf(output.content.length));
		}
		return notice;
	}

	private void deleteJobNotice(InMemoryVolume.Account user, DeleteJobNotice op) throws AxisFault
	{
		String userName = op.getUserName();
		String channelName = op.getChannelName();
		if (InMemoryVolume.empty(userName) && InMemoryVolume.empty(channelName))
			userName = user.name;
		if (!InMemoryVolume.empty(userName) && !userName.equalsIgnoreCase(user.name) && !volume.isAdministrator(user))
			throw Faults.fault("You cannot delete the notices of " + userName + ".", userName);
		if (InMemoryVolume.empty(userName))
		{
			InMemoryVolume.ChannelEntry c = channel(channelName);
			if (!volume.isAdministrator(user) && channelRights(user, c, true).indexOf('W') < 0)
				throw Faults.fault("You cannot delete the notices of the channel " + channelName + ".", channelName);
		}
		boolean found = false;
		for (Iterator<InMemoryVolume.Notice> it = volume.notices.iterator(); it.hasNext();)
		{
			InMemoryVolume.Notice n = it.next();
			boolean mine = InMemoryVolume.empty(userName) ? channelName.equalsIgnoreCase(n.channelName)
					: userName.equalsIgnoreCase(n.userName);
			if (mine && n.job.id.equals(op.getJobId()))
			{
				it.remove();
				found = true;
			}
		}
		if (!found)
			throw Faults.fault("The notice of the job " + op.getJobId() + " does not exist.", op.getJobId());
	}

	// ---------------------------------------------------------------- users and user groups

	/**
	 * The operations of a transaction: all are done, or, when one is refused, none of those on
	 * users and user groups (a folder that it made, and its attributes, stay).
	 */
	private void transaction(InMemoryVolume.Account user, Transaction transaction) throws RemoteException
	{
		TransactionOperation[] operations = transaction.getTransactionOperation();
		if (operations == null)
			return;
		Object[] saved = volume.saveUsers();
		Map<String, InMemoryVolume.ChannelEntry> channels = directory.saveChannels();
		try
		{
			for (TransactionOperation op : operations)
			{
				if (op == null)
					continue;
				if (op.getCreateFolder() != null)
					createFolder(user, op.getCreateFolder());
				if (op.getUpdateFile() != null)
					updateFile(user, op.getUpdateFile());
				if (op.getCreateUser() != null)
					createUser(user, op.getCreateUser());
				if (op.getCreateUserGroup() != null)
					createUserGroup(user, op.getCreateUserGroup());
				if (op.getUpdateUser() != null)
					updateUser(user, op.getUpdateUser());
				if (op.getUpdateUserGroup() != null)
					updateUserGroup(user, op.getUpdateUserGroup());
				if (op.getDeleteUser() != null)
					deleteUsers(user, op.getDeleteUser().getNameList());
				if (op.getDeleteUserGroup() != null)
					deleteUserGroups(user, op.getDeleteUserGroup().getNameList());
				directory.transaction(user, op);
			}
		}
		catch (RemoteException e)
		{
			volume.restoreUsers(saved);
			directory.restoreChannels(channels);
			throw e;
		}
		catch (RuntimeException e)
		{
			volume.restoreUsers(saved);
			directory.restoreChannels(channels);
			throw e;
		}
	}

	private void requireAdministrator(InMemoryVolume.Account user) throws AxisFault
	{
		if (!volume.isAdministrator(user))
			throw Faults.fault("Only an administrator of the volume can do this.", user.name);
	}

	private void createUser(InMemoryVolume.Account caller, CreateUser op) throws AxisFault
	{
		requireAdministrator(caller);
		User u = op.getUser();
		if (u == null || InMemoryVolume.empty(u.getName()))
			throw Faults.fault("A user name is required.");
		String name = u.getName().trim();
		if (volume.user(name) != null)
			throw Faults.fault("The user " + name + " exists already.", name);
		InMemoryVolume.Account a = new InMemoryVolume.Account(volume.nextId(), name);
		a.password = UsersAndChannels.password(u);
		setUser(a, u);
		volume.users.put(InMemoryVolume.lower(name), a);
	}

	/** Copies the attributes that are set; the name and password are handled by the caller. */
	private static void setUser(InMemoryVolume.Account a, User u)
	{
		if (u.getDescription() != null)
			a.description = u.getDescription();
		if (u.getEmailAddress() != null)
			a.email = u.getEmailAddress();
		if (u.getHomeFolder() != null)
			a.homeFolder = u.getHomeFolder();
		if (u.getIsLoginDisabled() != null)
			a.loginDisabled = u.getIsLoginDisabled().booleanValue();
		if (u.getMaxJobPriority() != null)
			a.maxJobPriority = u.getMaxJobPriority();
		if (u.getSendNoticeForSuccess() != null)
			a.sendNoticeForSuccess = u.getSendNoticeForSuccess();
		if (u.getSendNoticeForFailure() != null)
			a.sendNoticeForFailure = u.getSendNoticeForFailure();
		if (u.getSendEmailForSuccess() != null)
			a.sendEmailForSuccess = u.getSendEmailForSuccess();
		if (u.getSendEmailForFailure() != null)
			a.sendEmailForFailure = u.getSendEmailForFailure();
		if (u.getAttachReportInEmail() != null)
			a.attachReportInEmail = u.getAttachReportInEmail();
		if (u.getSuccessNoticeExpiration() != null)
			a.successNoticeExpiration = u.getSuccessNoticeExpiration();
		if (u.getFailureNoticeExpiration() != null)
			a.failureNoticeExpiration = u.getFailureNoticeExpiration();
		if (u.getMaxNotices() != null)
			a.maxNotices = u.getMaxNotices();
		if (u.getDefaultPrinterName() != null)
			a.defaultPrinterName = u.getDefaultPrinterName();
	}

	private List<InMemoryVolume.Account> users(String name, ArrayOfString nameList, ArrayOfString idList) throws AxisFault
	{
		List<InMemoryVolume.Account> result = new ArrayList<InMemoryVolume.Account>();
		List<String> names = new ArrayList<String>();
		if (!InMemoryVolume.empty(name))
			names.add(name);
		if (nameList != null && nameList.getString() != null)
			names.addAll(InMemoryVolume.list(nameList.getString()));
		for (String each : names)
		{
			InMemoryVolume.Account a = volume.user(each);
			if (a == null)
				throw Faults.fault("The user " + each + " does not exist.", each);
			result.add(a);
		}
		if (idList != null && idList.getString() != null)
		{
			for (String id : idList.getString())
			{
				InMemoryVolume.Account a = volume.userById(id);
				if (a == null)
					throw Faults.fault("The user " + id + " does not exist.", id);
				result.add(a);
			}
		}
		return result;
	}

	private void updateUser(InMemoryVolume.Account caller, UpdateUser op) throws AxisFault
	{
		UpdateUserOperationGroup group = op.getUpdateUserOperationGroup();
		UpdateUserOperation[] operations = group == null ? null : group.getUpdateUserOperation();
		boolean admin = volume.isAdministrator(caller);
		for (InMemoryVolume.Account a : users(op.getName(), op.getNameList(), op.getIdList()))
		{
			if (!admin && a != caller)
				throw Faults.fault("Only an administrator can change another user.", a.name);
			if (operations == null)
				continue;
			for (UpdateUserOperation each : operations)
			{
				if (each == null)
					continue;
				User attributes = each.getSetAttributes();
				if (attributes != null)
				{
					if (!InMemoryVolume.empty(attributes.getName()) && !attributes.getName().trim().equalsIgnoreCase(a.name))
						renameUser(caller, a, attributes.getName().trim());
					if (attributes.getPassword() != null || attributes.getEncryptedPwd() != null)
						a.password = UsersAndChannels.password(attributes);
					if (!admin && (attributes.getMaxJobPriority() != null || attributes.getHomeFolder() != null
							|| attributes.getIsLoginDisabled() != null))
						throw Faults.fault("Only an administrator can change the home folder, job priority or login of a user.", a.name);
					setUser(a, attributes);
				}
				directory.fileCreationPermissions(a, each);
				ArrayOfString assign = each.getAssignUserGroupsByName();
				ArrayOfString drop = each.getDropUserGroupsByName();
				if ((assign != null && assign.getString() != null && assign.getString().length > 0)
						|| (drop != null && drop.getString() != null && drop.getString().length > 0))
					requireAdministrator(caller);
				if (assign != null && assign.getString() != null)
				{
					for (String g : assign.getString())
					{
						InMemoryVolume.Group found = volume.group(g);
						if (found == null)
							throw Faults.fault("The user group " + g + " does not exist.", g);
						if (!InMemoryVolume.ALL.equalsIgnoreCase(found.name))
							a.groups.add(found.name);
					}
				}
				if (drop != null && drop.getString() != null)
				{
					for (String g : drop.getString())
						a.groups.remove(g);
				}
				ArrayOfString licences = each.getAddLicenseOptions();
				if (licences != null && licences.getString() != null && licences.getString().length > 0)
					throw Faults.fault("This server has no licence: the licence option " + licences.getString()[0]
							+ " cannot be given.", licences.getString()[0]);
				if (each.getSetPrinterOptions() != null)
					printing.setUserOptions(a, each.getSetPrinterOptions());
				ArrayOfString subscribe = each.getSubscribeToChannelsByName();
				if (subscribe != null && subscribe.getString() != null)
				{
					for (String name : subscribe.getString())
					{
						InMemoryVolume.ChannelEntry c = channel(name);
						if (!volume.isAdministrator(a) && channelRights(a, c, true).indexOf('R') < 0)
							throw Faults.fault(a.name + " cannot read the channel " + c.name + ".", a.name, c.name);
						a.subscribedChannels.add(c.name);
					}
				}
				ArrayOfString unsubscribe = each.getUnsubscribeFromChannelsByName();
				if (unsubscribe != null && unsubscribe.getString() != null)
				{
					for (String name : unsubscribe.getString())
						a.subscribedChannels.remove(name);
				}
			}
		}
	}

	private void renameUser(InMemoryVolume.Account caller, InMemoryVolume.Account a, String newName) throws AxisFault
	{
		requireAdministrator(caller);
		if (volume.user(newName) != null)
			throw Faults.fault("The user " + newName + " exists already.", newName);
		String oldName = a.name;
		volume.users.remove(InMemoryVolume.lower(oldName));
		a.name = newName;
		volume.users.put(InMemoryVolume.lower(newName), a);
		renameOwner(volume.root, oldName, newName);
		for (InMemoryVolume.Job job : volume.jobs.values())
		{
			if (oldName.equalsIgnoreCase(job.owner))
				job.owner = newName;
		}
	}

	private static void renameOwner(InMemoryVolume.Item item, String oldName, String newName)
	{
		if (oldName.equalsIgnoreCase(item.owner))
			item.owner = newName;
		for (InMemoryVolume.Item child : item.children)
			renameOwner(child, oldName, newName);
	}

	void deleteUsers(InMemoryVolume.Account caller, ArrayOfString names) throws AxisFault
	{
		requireAdministrator(caller);
		for (InMemoryVolume.Account a : users(null, names, null))
		{
			if (InMemoryVolume.ADMINISTRATOR.equalsIgnoreCase(a.name) || a == caller)
				throw Faults.fault("The user " + a.name + " cannot be deleted.", a.name);
			volume.users.remove(InMemoryVolume.lower(a.name));
		}
	}

	void createUserGroup(InMemoryVolume.Account caller, CreateUserGroup op) throws AxisFault
	{
		requireAdministrator(caller);
		UserGroup g = op.getUserGroup();
		if (g == null || InMemoryVolume.empty(g.getName()))
			throw Faults.fault("A user group name is required.");
		String name = g.getName().trim();
		if (volume.group(name) != null)
			throw Faults.fault("The user group " + name + " exists already.", name);
		InMemoryVolume.Group group = volume.addGroup(name, g.getDescription());
		group.email = g.getEmailAddress();
	}

	List<InMemoryVolume.Group> groups(ArrayOfString nameList, ArrayOfString idList) throws AxisFault
	{
		List<InMemoryVolume.Group> result = new ArrayList<InMemoryVolume.Group>();
		if (nameList != null && nameList.getString() != null)
		{
			for (String name : nameList.getString())
			{
				InMemoryVolume.Group g = volume.group(name);
				if (g == null)
					throw Faults.fault("The user group " + name + " does not exist.", name);
				result.add(g);
			}
		}
		if (idList != null && idList.getString() != null)
		{
			for (String id : idList.getString())
			{
				InMemoryVolume.Group g = volume.groupById(id);
				if (g == null)
					throw Faults.fault("The user group " + id + " does not exist.", id);
				result.add(g);
			}
		}
		return result;
	}

	private static boolean isSystemGroup(String name)
	{
		return InMemoryVolume.ADMINISTRATOR.equalsIgnoreCase(name) || InMemoryVolume.OPERATOR.equalsIgnoreCase(name)
				|| InMemoryVolume.ALL.equalsIgnoreCase(name);
	}

	void updateUserGroup(InMemoryVolume.Account caller, UpdateUserGroup op) throws AxisFault
	{
		requireAdministrator(caller);
		UpdateUserGroupOperationGroup group = op.getUpdateUserGroupOperationGroup();
		UpdateUserGroupOperation[] operations = group == null ? null : group.getUpdateUserGroupOperation();
		for (InMemoryVolume.Group g : groups(op.getNameList(), op.getIdList()))
		{
			if (operations == null)
				continue;
			for (UpdateUserGroupOperation each : operations)
			{
				if (each == null)
					continue;
				UserGroup attributes = each.getSetAttributes();
				if (attributes != null)
				{
					String newName = attributes.getName();
					if (!InMemoryVolume.empty(newName) && !newName.trim().equalsIgnoreCase(g.name))
					{
						if (isSystemGroup(g.name))
							throw Faults.fault("The user group " + g.name + " cannot be renamed.", g.name);
						if (volume.group(newName.trim()) != null)
							throw Faults.fault("The user group " + newName + " exists already.", newName);
						volume.groups.remove(InMemoryVolume.lower(g.name));
						for (InMemoryVolume.Account a : volume.users.values())
						{
							if (a.groups.remove(g.name))
								a.groups.add(newName.trim());
						}
						g.name = newName.trim();
						volume.groups.put(InMemoryVolume.lower(g.name), g);
					}
					if (attributes.getDescription() != null)
						g.description = attributes.getDescription();
					if (attributes.getEmailAddress() != null)
						g.email = attributes.getEmailAddress();
				}
				if (each.getAssignedToUsersByName() != null && each.getAssignedToUsersByName().getString() != null
						&& !InMemoryVolume.ALL.equalsIgnoreCase(g.name))
				{
					for (InMemoryVolume.Account a : users(null, each.getAssignedToUsersByName(), null))
						a.groups.add(g.name);
				}
				if (each.getDroppedFromUsersByName() != null && each.getDroppedFromUsersByName().getString() != null)
				{
					for (InMemoryVolume.Account a : users(null, each.getDroppedFromUsersByName(), null))
						a.groups.remove(g.name);
				}
			}
		}
	}

	void deleteUserGroups(InMemoryVolume.Account caller, ArrayOfString names) throws AxisFault
	{
		requireAdministrator(caller);
		for (InMemoryVolume.Group g : groups(names, null))
		{
			if (isSystemGroup(g.name))
				throw Faults.fault("The user group " + g.name + " cannot be deleted.", g.name);
			volume.groups.remove(InMemoryVolume.lower(g.name));
			for (InMemoryVolume.Account a : volume.users.values())
				a.groups.remove(g.name);
		}
	}

	/** The user, with the fields of the result definition; never the password. */
	private static User toUser(InMemoryVolume.Account a, ArrayOfString resultDef)
	{
		User u = new User();
		u.setId(a.id);
		u.setName(a.name);
		if (wants(resultDef, "Description"))
			u.setDescription(a.description);
		if (wants(resultDef, "EmailAddress"))
			u.setEmailAddress(a.email);
		if (wants(resultDef, "HomeFolder"))
			u.setHomeFolder(a.homeFolder);
		if (wants(resultDef, "IsLoginDisabled"))
			u.setIsLoginDisabled(Boolean.valueOf(a.loginDisabled));
		if (wants(resultDef, "MaxJobPriority"))
			u.setMaxJobPriority(a.maxJobPriority);
		if (wants(resultDef, "SendNoticeForSuccess"))
			u.setSendNoticeForSuccess(a.sendNoticeForSuccess);
		if (wants(resultDef, "SendNoticeForFailure"))
			u.setSendNoticeForFailure(a.sendNoticeForFailure);
		if (wants(resultDef, "SendEmailForSuccess"))
			u.setSendEmailForSuccess(a.sendEmailForSuccess);
		if (wants(resultDef, "SendEmailForFailure"))
			u.setSendEmailForFailure(a.sendEmailForFailure);
		if (wants(resultDef, "AttachReportInEmail"))
			u.setAttachReportInEmail(a.attachReportInEmail);
		if (wants(resultDef, "SuccessNoticeExpiration"))
			u.setSuccessNoticeExpiration(a.successNoticeExpiration);
		if (wants(resultDef, "FailureNoticeExpiration"))
			u.setFailureNoticeExpiration(a.failureNoticeExpiration);
		if (wants(resultDef, "MaxNotices"))
			u.setMaxNotices(a.maxNotices);
		if (wants(resultDef, "DefaultPrinterName"))
			u.setDefaultPrinterName(a.defaultPrinterName);
		if (wants(resultDef, "ViewPreference"))
			u.setViewPreference(UserViewPreference.Default);
		return u;
	}

	/** The start of a page: the fetch handle is the position where the last page ended. */
	static int start(String fetchHandle)
	{
		try
		{
			return fetchHandle == null ? 0 : Math.max(0, Integer.parseInt(fetchHandle.trim()));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public SelectUsersResponse selectUsers(SelectUsers request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			user();
			UserSearch search = request == null ? null : request.getSearch();
			List<InMemoryVolume.Account> found = new ArrayList<InMemoryVolume.Account>();
			for (InMemoryVolume.Account a : volume.users.values())
			{
				if (search != null)
				{
					if (!InMemoryVolume.empty(search.getWithUserGroupName())
							&& !volume.groupsOf(a).contains(search.getWithUserGroupName())
							&& !containsIgnoreCase(volume.groupsOf(a), search.getWithUserGroupName()))
						continue;
					boolean pass = true;
					List<UserCondition> conditions = new ArrayList<UserCondition>();
					if (search.getCondition() != null)
						conditions.add(search.getCondition());
					if (search.getConditionArray() != null && search.getConditionArray().getUserCondition() != null)
						conditions.addAll(Arrays.asList(search.getConditionArray().getUserCondition()));
					for (UserCondition c : conditions)
					{
						if (c != null && c.getField() != null && "Name".equalsIgnoreCase(c.getField().getValue())
								&& !InMemoryVolume.matches(c.getMatch(), a.name))
							pass = false;
					}
					if (!pass)
						continue;
				}
				found.add(a);
			}
			int from = start(search == null ? null : search.getFetchHandle());
			int size = search == null || search.getFetchSize() == null || search.getFetchSize().intValue() <= 0 ? Integer.MAX_VALUE
					: search.getFetchSize().intValue();
			List<User> page = new ArrayList<User>();
			for (int i = from; i < found.size() && page.size() < size; i++)
				page.add(toUser(found.get(i), request.getResultDef()));
			SelectUsersResponse response = new SelectUsersResponse();
			response.setUsers(new ArrayOfUser(page.toArray(new User[page.size()])));
			response.setTotalCount(found.size());
			if (from + page.size() < found.size())
				response.setFetchHandle(String.valueOf(from + page.size()));
			return response;
		}
	}

	private static boolean containsIgnoreCase(Set<String> values, String value)
	{
		for (String v : values)
		{
			if (v.equalsIgnoreCase(value))
				return true;
		}
		return false;
	}

	public SelectUserGroupsResponse selectUserGroups(SelectUserGroups request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			user();
			UserGroupSearch search = request == null ? null : request.getSearch();
			List<UserGroupCondition> conditions = new ArrayList<UserGroupCondition>();
			if (search != null && search.getCondition() != null)
				conditions.add(search.getCondition());
			if (search != null && search.getConditionArray() != null && search.getConditionArray().getUserGroupCondition() != null)
				conditions.addAll(java.util.Arrays.asList(search.getConditionArray().getUserGroupCondition()));
			InMemoryVolume.Account member = null;
			if (search != null && !InMemoryVolume.empty(search.getAssignedToUserName()))
			{
				member = volume.user(search.getAssignedToUserName());
				if (member == null)
					throw Faults.fault("The user " + search.getAssignedToUserName() + " does not exist.", search.getAssignedToUserName());
			}
			List<InMemoryVolume.Group> found = new ArrayList<InMemoryVolume.Group>();
			for (InMemoryVolume.Group g : volume.groups.values())
			{
				if (member != null && !containsIgnoreCase(volume.groupsOf(member), g.name))
					continue;
				boolean pass = true;
				for (UserGroupCondition c : conditions)
				{
					if (c != null && c.getField() != null && "Name".equalsIgnoreCase(c.getField().getValue())
							&& !InMemoryVolume.matches(c.getMatch(), g.name))
						pass = false;
				}
				if (pass)
					found.add(g);
			}
			int from = start(search == null ? null : search.getFetchHandle());
			int size = search == null || search.getFetchSize() <= 0 ? Integer.MAX_VALUE : search.getFetchSize();
			List<UserGroup> page = new ArrayList<UserGroup>();
			for (int i = from; i < found.size() && page.size() < size; i++)
				page.add(userGroup(found.get(i)));
			SelectUserGroupsResponse response = new SelectUserGroupsResponse();
			response.setUserGroups(new ArrayOfUserGroup(page.toArray(new UserGroup[page.size()])));
			response.setTotalCount(found.size());
			if (from + page.size() < found.size())
				response.setFetchHandle(String.valueOf(from + page.size()));
			return response;
		}
	}

	/** A group as the API gives it. */
	static UserGroup userGroup(InMemoryVolume.Group g)
	{
		UserGroup ug = new UserGroup();
		ug.setId(g.id);
		ug.setName(g.name);
		ug.setDescription(g.description);
		ug.setEmailAddress(g.email);
		return ug;
	}

	// ---------------------------------------------------------------- the viewers' requests

	/** The viewers' server side (ViewerForwarding), or a fault when the build has none. */
	private synchronized ViewerRequests viewers(String operation) throws AxisFault
	{
		if (viewers == null)
		{
			try
			{
				viewers = (ViewerRequests) Class.forName(VolumeServer.class.getPackage().getName() + ".ViewerForwarding")
						.getDeclaredConstructor(String.class).newInstance(url);
			}
			catch (ReflectiveOperationException e)
			{
				throw Faults.fault("The operation " + operation + " needs the viewers' server side, which this build does not have.",
						operation);
			}
			catch (LinkageError e)
			{
				throw Faults.fault("The operation " + operation + " needs the viewers' server side, which this build does not have.",
						operation);
			}
		}
		return viewers;
	}

	/** Served by the portal's own server side, in the interactive viewer's server context. */
	public GetUpdatedObjectsResponse getIVUpdatedObjects(GetUpdatedObjects request) throws RemoteException
	{
		user();
		return viewers("GetIVUpdatedObjects").forward(ViewerRequests.IV, request);
	}

	/** Served by the portal's own server side, in the data analyzer's server context. */
	public GetUpdatedObjectsResponse getDAUpdatedObjects(GetUpdatedObjects request) throws RemoteException
	{
		user();
		return viewers("GetDAUpdatedObjects").forward(ViewerRequests.DA, request);
	}

	/** Served by the portal's own server side, in the dashboards' server context. */
	public GetUpdatedObjectsResponse getDashboardUpdatedObjects(GetUpdatedObjects request) throws RemoteException
	{
		user();
		return viewers("GetDashboardUpdatedObjects").forward(ViewerRequests.DASHBOARD, request);
	}

	/** Served by the portal's own server side, in the report studio's server context. */
	public GetUpdatedObjectsResponse getUpdatedObjects(GetUpdatedObjects request) throws RemoteException
	{
		user();
		return viewers("GetUpdatedObjects").forward(ViewerRequests.ERNI, request);
	}

	// ---------------------------------------------------------------- operations this server does not do

	public CloseInfoObjectResponse closeInfoObject(CloseInfoObject request) throws RemoteException
	{
		throw Faults.unsupported("CloseInfoObject");
	}

	public CreateDatabaseConnectionResponse createDatabaseConnection(CreateDatabaseConnection request) throws RemoteException
	{
		return connections.create(request);
	}

	public DeleteDatabaseConnectionResponse deleteDatabaseConnection(DeleteDatabaseConnection request) throws RemoteException
	{
		return connections.delete(request);
	}

	/**
	 * Runs a query at once, recorded as a job of the user with its query, into a transient
	 * document, as a job runs a query.
	 */
	public ExecuteQueryResponse executeQuery(ExecuteQuery request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Job job = runAtOnce(request.getInputFileName(), request.getInputFileId(), request.getJobName());
			job.query = request.getQuery();
			run(job, false);
			ExecuteQueryResponse response = new ExecuteQueryResponse();
			boolean done = "Succeeded".equals(job.state);
			response.setObjectId(done ? job.actualOutputFileId : job.id);
			response.setStatus(done ? ExecuteReportStatus._Done : ExecuteReportStatus._Failed);
			response.setErrorDescription(done ? null : job.status);
			return response;
		}
	}

	public FetchInfoObjectDataResponse fetchInfoObjectData(FetchInfoObjectData request) throws RemoteException
	{
		throw Faults.unsupported("FetchInfoObjectData");
	}

	public GetConnectionPropertiesResponse getConnectionProperties(GetConnectionProperties request) throws RemoteException
	{
		return connections.properties(request);
	}

	/** The choices of a design's parameter, as {@link #choices} lists them. */
	public GetParameterPickListResponse getParameterPickList(GetParameterPickList request) throws RemoteException
	{
		noAttachments();
		InMemoryVolume.Item item;
		synchronized (volume)
		{
			item = item(user(), null, request.getObject().getName(), request.getObject().getId());
		}
		GetParameterPickListResponse response = new GetParameterPickListResponse();
		response.setParameterPickList(choices(item, request.getParameterName(), request.getPrecedingParameterValues()));
		response.setTotalCount(Long.valueOf(response.getParameterPickList().getNameValuePair().length));
		return response;
	}

	/**
	 * The choices of a design's parameter, as BIRT's parameter task lists them (the design read as
	 * GetReportParameters reads it); in a cascading group, those that fit the values given for the
	 * parameters before it in the group.
	 */
	private static ArrayOfNameValuePair choices(InMemoryVolume.Item item, String name, ArrayOfParameterValue preceding)
			throws RemoteException
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try
		{
			org.eclipse.birt.report.engine.api.IReportRunnable design = DocumentViewing.engine().openReportDesign(item.path(),
					new ByteArrayInputStream(item.content));
			ScalarParameterHandle p = (ScalarParameterHandle) ((ReportDesignHandle) design.getDesignHandle())
					.findParameter(name);
			if (p == null)
				throw Faults.fault(item.path() + " has no parameter " + name + ".", name);
			org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask task = DocumentViewing.engine()
					.createGetParameterDefinitionTask(design);
			try
			{
				java.util.Collection<?> choices;
				if (p.getContainer() instanceof org.eclipse.birt.report.model.api.CascadingParameterGroupHandle)
				{
					Map<String, Object> given = com.obvivio.reportapi.engine.impl.Parameters.toBirtValues(task, ConversionUtil
							.convertSoapParameterValuesToJREMReportParameterValues(preceding == null ? null
									: preceding.getParameterValue()), Locale.getDefault());
					List<Object> keys = new ArrayList<Object>();
					for (Object before : ((ParameterGroupHandle) p.getContainer()).getParameters().getContents()
							.subList(0, p.getIndex()))
						keys.add(given.get(((ScalarParameterHandle) before).getName()));
					choices = task.getSelectionListForCascadingGroup(p.getContainer().getName(), keys.toArray());
				}
				else
					choices = task.getSelectionList(p.getName());
				for (Object each : choices == null ? new ArrayList<Object>() : choices)
				{
					org.eclipse.birt.report.engine.api.IParameterSelectionChoice choice = (org.eclipse.birt.report.engine.api.IParameterSelectionChoice) each;
					String value = new org.eclipse.birt.report.engine.api.ReportParameterConverter(p.getPattern(), Locale.getDefault())
							.format(choice.getValue());
					pairs.add(new NameValuePair(choice.getLabel() != null ? choice.getLabel() : value, value));
				}
			}
			finally
			{
				task.close();
			}
		}
		catch (org.eclipse.birt.report.engine.api.EngineException e)
		{
			throw Faults.fault(item.path() + " is not a report design: " + e.getMessage(), item.path());
		}
		return new ArrayOfNameValuePair(pairs.toArray(new NameValuePair[pairs.size()]));
	}

	/**
	 * The parameters of a design, as its design model (BIRT's) declares them, a list with its
	 * choices; a design has no parameters that apply to viewing only.
	 */
	public GetReportParametersResponse getReportParameters(GetReportParameters request) throws RemoteException
	{
		noAttachments();
		InMemoryVolume.Item item;
		synchronized (volume)
		{
			item = item(user(), null, request.getReportFileName(), request.getReportFileId());
		}
		List<ParameterDefinition> result = new ArrayList<ParameterDefinition>();
		try
		{
			ReportDesignHandle design = new DesignEngine(new DesignConfig()).newSessionHandle(ULocale.ENGLISH)
					.openDesign(item.path(), new ByteArrayInputStream(item.content));
			for (Object each : design.getAllParameters())
			{
				if (!(each instanceof ScalarParameterHandle))
					continue;
				ScalarParameterHandle p = (ScalarParameterHandle) each;
				ParameterDefinition d = new ParameterDefinition();
				d.setName(p.getName());
				d.setDisplayName(p.getPromptText() != null ? p.getPromptText() : p.getName());
				d.setDataType(DataType.fromString(dataType(p.getDataType())));
				d.setDefaultValue(p.getDefaultValue());
				d.setIsRequired(Boolean.valueOf(p.isRequired()));
				d.setIsHidden(Boolean.valueOf(p.isHidden()));
				if (p.getContainer() instanceof ParameterGroupHandle)
					d.setGroup(((ParameterGroupHandle) p.getContainer()).getName());
				// in a cascading group, a parameter's choices follow the one before it
				if (p.getContainer() instanceof org.eclipse.birt.report.model.api.CascadingParameterGroupHandle && p.getIndex() > 0)
					d.setCascadingParentName(((ParameterGroupHandle) p.getContainer()).getParameters().get(p.getIndex() - 1)
							.getName());
				// the others have their choices listed, those of a list
				else if (!DesignChoiceConstants.PARAM_CONTROL_TEXT_BOX.equals(p.getControlType())
						&& !DesignChoiceConstants.PARAM_CONTROL_CHECK_BOX.equals(p.getControlType()))
					d.setSelectNameValueList(choices(item, p.getName(), null));
				d.setPosition(Integer.valueOf(result.size()));
				result.add(d);
			}
			design.close();
		}
		catch (DesignFileException e)
		{
			throw Faults.fault(item.path() + " is not a report design: " + e.getMessage(), item.path());
		}
		GetReportParametersResponse response = new GetReportParametersResponse();
		response.setParameterList(new ArrayOfParameterDefinition(result.toArray(new ParameterDefinition[result.size()])));
		response.setViewParameterList(new ArrayOfParameterDefinition(new ParameterDefinition[0]));
		return response;
	}

	/** The data type of the SOAP API for a data type of BIRT's design model. */
	private static String dataType(String birtType)
	{
		if ("integer".equals(birtType))
			return DataType._Integer;
		if ("float".equals(birtType) || "decimal".equals(birtType))
			return DataType._Double;
		if ("boolean".equals(birtType))
			return DataType._Boolean;
		if ("date".equals(birtType))
			return DataType._DateOnly;
		if ("time".equals(birtType))
			return DataType._Time;
		if ("dateTime".equals(birtType))
			return DataType._Date;
		return DataType._String;
	}

	public ProcessSAMLLogoutMessageResponse processSAMLLogoutMessage(ProcessSAMLLogoutMessage request) throws RemoteException
	{
		throw Faults.unsupported("ProcessSAMLLogoutMessage");
	}

	/** A parameter values file of the definitions and their default values: their XML, as an attachment. */
	public ExportParameterDefinitionsToFileResponse exportParameterDefinitionsToFile(ExportParameterDefinitionsToFile request) throws RemoteException
	{
		user();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		try
		{
			SoapHttpEndpoint.encodeFields(request, xml);
		}
		catch (IllegalAccessException e)
		{
			throw Faults.fault("The parameter definitions cannot be written: " + e.getMessage());
		}
		respondWithFile(xml.toString().getBytes(StandardCharsets.UTF_8), "application/octet-stream");
		return new ExportParameterDefinitionsToFileResponse();
	}

	public DeleteIOCacheResponse deleteIOCache(DeleteIOCache request) throws RemoteException
	{
		return connections.deleteCache(request);
	}

	public GetSyncJobInfoResponse getSyncJobInfo(GetSyncJobInfo request) throws RemoteException
	{
		throw Faults.unsupported("GetSyncJobInfo");
	}

	public GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(GetDatabaseConnectionParameters request) throws RemoteException
	{
		return connections.parameters(request);
	}

	public SaveTransientReportResponse saveTransientReport(SaveTransientReport request) throws RemoteException
	{
		throw Faults.unsupported("SaveTransientReport");
	}

	public CubeExtractionResponse cubeExtraction(CubeExtraction request) throws RemoteException
	{
		throw Faults.unsupported("CubeExtraction");
	}

	public GetSAMLAuthnRequestResponse getSAMLAuthnRequest(GetSAMLAuthnRequest request) throws RemoteException
	{
		throw Faults.unsupported("GetSAMLAuthnRequest");
	}

	public DownloadTransientFileResponse downloadTransientFile(DownloadTransientFile request) throws RemoteException
	{
		throw Faults.unsupported("DownloadTransientFile");
	}

	public GetCounterValuesResponse getCounterValues(GetCounterValues request) throws RemoteException
	{
		throw Faults.unsupported("GetCounterValues");
	}

	public ResetCountersResponse resetCounters(ResetCounters request) throws RemoteException
	{
		throw Faults.unsupported("ResetCounters");
	}

	public GetSPMetadataResponse getSPMetadata(GetSPMetadata request) throws RemoteException
	{
		throw Faults.unsupported("GetSPMetadata");
	}

	public SetUserExtendedPropertiesResponse setUserExtendedProperties(SetUserExtendedProperties request) throws RemoteException
	{
		throw Faults.unsupported("SetUserExtendedProperties");
	}

	public GetUserExtendedPropertiesResponse getUserExtendedProperties(GetUserExtendedProperties request) throws RemoteException
	{
		throw Faults.unsupported("GetUserExtendedProperties");
	}

	public GetCapabilityCategoriesResponse getCapabilityCategories(GetCapabilityCategories request) throws RemoteException
	{
		throw Faults.unsupported("GetCapabilityCategories");
	}

	public GrantUserGroupCapabilitiesResponse grantUserGroupCapabilities(GrantUserGroupCapabilities request) throws RemoteException
	{
		throw Faults.unsupported("GrantUserGroupCapabilities");
	}

	public RevokeUserGroupCapabilitiesResponse revokeUserGroupCapabilities(RevokeUserGroupCapabilities request) throws RemoteException
	{
		throw Faults.unsupported("RevokeUserGroupCapabilities");
	}

	public GetCapabilitiesResponse getCapabilities(GetCapabilities request) throws RemoteException
	{
		throw Faults.unsupported("GetCapabilities");
	}

	public GetCapabilitiesByCategoryResponse getCapabilitiesByCategory(GetCapabilitiesByCategory request) throws RemoteException
	{
		throw Faults.unsupported("GetCapabilitiesByCategory");
	}

	public GrantUserGroupProductAccessResponse grantUserGroupProductAccess(GrantUserGroupProductAccess request) throws RemoteException
	{
		throw Faults.unsupported("GrantUserGroupProductAccess");
	}

	public RevokeUserGroupProductAccessResponse revokeUserGroupProductAccess(RevokeUserGroupProductAccess request) throws RemoteException
	{
		throw Faults.unsupported("RevokeUserGroupProductAccess");
	}

	public GetUserGroupProductAccessResponse getUserGroupProductAccess(GetUserGroupProductAccess request) throws RemoteException
	{
		throw Faults.unsupported("GetUserGroupProductAccess");
	}

	public SetUserGroupExtendedPropertiesResponse setUserGroupExtendedProperties(SetUserGroupExtendedProperties request) throws RemoteException
	{
		throw Faults.unsupported("SetUserGroupExtendedProperties");
	}

	public GetUserGroupExtendedPropertiesResponse getUserGroupExtendedProperties(GetUserGroupExtendedProperties request) throws RemoteException
	{
		throw Faults.unsupported("GetUserGroupExtendedProperties");
	}

	public GetServerResourceGroupConfigurationResponse getServerResourceGroupConfiguration(GetServerResourceGroupConfiguration request) throws RemoteException
	{
		throw Faults.unsupported("GetServerResourceGroupConfiguration");
	}

	public CancelRequestResponse cancelRequest(CancelRequest request) throws RemoteException
	{
		throw Faults.unsupported("CancelRequest");
	}

	public CancelRequestsResponse cancelRequests(CancelRequests request) throws RemoteException
	{
		throw Faults.unsupported("CancelRequests");
	}

	public GetSAMLLogoutRequestResponse getSAMLLogoutRequest(GetSAMLLogoutRequest request) throws RemoteException
	{
		throw Faults.unsupported("GetSAMLLogoutRequest");
	}

	public GetUserLoadingStatusResponse getUserLoadingStatus(GetUserLoadingStatus request) throws RemoteException
	{
		throw Faults.unsupported("GetUserLoadingStatus");
	}

	public VerifyAuthIDResponse verifyAuthID(VerifyAuthID request) throws RemoteException
	{
		throw Faults.unsupported("VerifyAuthID");
	}

	public GetSystemVolumeNamesResponse getSystemVolumeNames(GetSystemVolumeNames request) throws RemoteException
	{
		return configuration.volumeNames(request);
	}

	public GetPageCountResponse getPageCount(GetPageCount request) throws RemoteException
	{
		return viewerTags.getPageCount(request);
	}

	public GetPageNumberResponse getPageNumber(GetPageNumber request) throws RemoteException
	{
		throw Faults.unsupported("GetPageNumber");
	}

	/** The result sets of the document of a viewer's connection, or of the named file, kept by the viewers' server side. */
	public GetMetaDataResponse getMetaData(GetMetaData request) throws RemoteException
	{
		user();
		GetMetaDataResponse response = new GetMetaDataResponse();
		response.setArrayOfResultSetSchema(viewers("GetMetaData").resultSets(false, request.getObject(), request.getComponent()));
		return response;
	}

	public GetTOCResponse getTOC(GetTOC request) throws RemoteException
	{
		return viewerTags.getTOC(request);
	}

	public GetStyleSheetResponse getStyleSheet(GetStyleSheet request) throws RemoteException
	{
		return viewing.getStyleSheet(request);
	}

	public SelectPageResponse selectPage(SelectPage request) throws RemoteException
	{
		return viewing.selectPage(request);
	}

	public OpenInfoObjectResponse openInfoObject(OpenInfoObject request) throws RemoteException
	{
		throw Faults.unsupported("OpenInfoObject");
	}

	public GetUserPrinterOptionsResponse getUserPrinterOptions(GetUserPrinterOptions request) throws RemoteException
	{
		return printing.userOptions(request);
	}

	public GetInfoObjectResponse getInfoObject(GetInfoObject request) throws RemoteException
	{
		throw Faults.unsupported("GetInfoObject");
	}

	public GetDynamicDataResponse getDynamicData(GetDynamicData request) throws RemoteException
	{
		return viewing.getDynamicData(request);
	}

	public GetStaticDataResponse getStaticData(GetStaticData request) throws RemoteException
	{
		return viewing.getStaticData(request);
	}

	/**
	 * The query of a query file (.dov, made by CreateQuery: the query's XML), or a new query on a
	 * data source (.dox, .iob, .sma), which this server takes for a table in CSV: its first line
	 * names the columns, each text that can be filtered.
	 */
	public GetQueryResponse getQuery(GetQuery request) throws RemoteException
	{
		noAttachments();
		InMemoryVolume.Item item = readable(request.getQueryFileName(), request.getQueryFileId());
		Query query = "dov".equalsIgnoreCase(item.fileType()) ? (Query) readXml(item, Query.class) : new Query();
		if (query.getAvailableColumnList() == null)
		{
			List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
			for (String name : rows(item).get(0))
			{
				ColumnDefinition column = new ColumnDefinition();
				column.setName(name.trim());
				column.setDisplayName(name.trim());
				column.setDataType(DataType.String);
				column.setEnableFilter(Boolean.TRUE);
				columns.add(column);
			}
			query.setAvailableColumnList(new ArrayOfColumnDefinition(columns.toArray(new ColumnDefinition[columns.size()])));
			query.setSuppressDetailRows(Boolean.FALSE);
		}
		GetQueryResponse response = new GetQueryResponse();
		response.setQuery(query);
		return response;
	}

	public PrintReportResponse printReport(PrintReport request) throws RemoteException
	{
		noAttachments();
		return printing.print(request);
	}

	public CallOpenSecurityLibraryResponse callOpenSecurityLibrary(CallOpenSecurityLibrary request) throws RemoteException
	{
		throw Faults.unsupported("CallOpenSecurityLibrary");
	}

	public GetChannelACLResponse getChannelACL(GetChannelACL request) throws RemoteException
	{
		noAttachments();
		return directory.getChannelACL(request);
	}

	public GetFileACLResponse getFileACL(GetFileACL request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Account user = user();
			InMemoryVolume.Item item = item(user, null, request.getFileName(), request.getFileId());
			List<InMemoryVolume.Right> acl = volume.can(user, item, 'G') ? item.acl : new ArrayList<InMemoryVolume.Right>();
			GetFileACLResponse response = new GetFileACLResponse();
			response.setACL(toACL(acl));
			response.setTotalCount(Integer.valueOf(acl.size()));
			return response;
		}
	}

	public GetFileCreationACLResponse getFileCreationACL(GetFileCreationACL request) throws RemoteException
	{
		noAttachments();
		return directory.getFileCreationACL(request);
	}

	/** Rows of a result set of the document of a viewer's connection, or of the named file, kept by the viewers' server side. */
	public DataExtractionResponse dataExtraction(DataExtraction request) throws RemoteException
	{
		user();
		return viewers("DataExtraction").dataExtraction(request);
	}

	public GetDocumentConversionOptionsResponse getDocumentConversionOptions(GetDocumentConversionOptions request) throws RemoteException
	{
		return viewing.getDocumentConversionOptions(request);
	}

	public GetConnectionPropertyAssigneesResponse getConnectionPropertyAssignees(GetConnectionPropertyAssignees request) throws RemoteException
	{
		throw Faults.unsupported("GetConnectionPropertyAssignees");
	}

	public GetContentResponse getContent(GetContent request) throws RemoteException
	{
		return viewing.getContent(request);
	}

	public GetSystemServerListResponse getSystemServerList(GetSystemServerList request) throws RemoteException
	{
		administrator();
		return configuration.servers();
	}

	public GetSystemMDSInfoResponse getSystemMDSInfo(GetSystemMDSInfo request) throws RemoteException
	{
		return configuration.mdsInfo(request);
	}

	public GetSystemPrintersResponse getSystemPrinters(GetSystemPrinters request) throws RemoteException
	{
		return printing.printers(request);
	}

	public GetFactoryServiceInfoResponse getFactoryServiceInfo(GetFactoryServiceInfo request) throws RemoteException
	{
		throw Faults.unsupported("GetFactoryServiceInfo");
	}

	public GetFactoryServiceJobsResponse getFactoryServiceJobs(GetFactoryServiceJobs request) throws RemoteException
	{
		throw Faults.unsupported("GetFactoryServiceJobs");
	}

	public GetFormatsResponse getFormats(GetFormats request) throws RemoteException
	{
		return viewerTags.getFormats(request);
	}

	public InstallAppResponse installApp(InstallApp request) throws RemoteException
	{
		throw Faults.unsupported("InstallApp");
	}

	public GetDataExtractionFormatsResponse getDataExtractionFormats(GetDataExtractionFormats request) throws RemoteException
	{
		return viewing.getDataExtractionFormats(request);
	}

	/** The state of a report that ExecuteReport ran: Done, Failed or still Pending. */
	public WaitForExecuteReportResponse waitForExecuteReport(WaitForExecuteReport request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Job job = job(user(), request.getObjectId());
			WaitForExecuteReportResponse response = new WaitForExecuteReportResponse();
			response.setObjectId(job.id);
			response.setStatus("Succeeded".equals(job.state) ? "Done" : job.isCompleted() ? "Failed" : "Pending");
			response.setErrorDescription(job.status);
			return response;
		}
	}

	public GetFileTypeParameterDefinitionsResponse getFileTypeParameterDefinitions(GetFileTypeParameterDefinitions request) throws RemoteException
	{
		noAttachments();
		return fileTags.getFileTypeParameterDefinitions(request);
	}

	/**
	 * Runs a report at once, recorded as a job of the user, with the parameter values of the
	 * request: into a transient document, or, with SaveOutputFile, into the requested output file.
	 * The object id is the report document's (the job's id for a transient one); the run is Done or
	 * Failed, saying why.
	 */
	public ExecuteReportResponse executeReport(ExecuteReport request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Job job = runAtOnce(request.getInputFileName(), request.getInputFileId(), request.getJobName());
			job.parameters = request.getParameterValues();
			NewFile output = request.getRequestedOutputFile();
			if (output != null && output.getName() != null)
				job.requestedOutputFileName = InMemoryVolume.resolve(volume.findById(job.inputFileId).parent.path(), output.getName());
			if (output != null)
			{
				job.inputDetail.setReplaceLatestVersion(output.getReplaceExisting());
				job.inputDetail.setOutputMaxVersion(output.getMaxVersions());
				job.outputACL = output.getACL();
			}
			run(job, Boolean.TRUE.equals(request.getSaveOutputFile()));
			ExecuteReportResponse response = new ExecuteReportResponse();
			boolean done = "Succeeded".equals(job.state);
			response.setObjectId(done ? job.actualOutputFileId : job.id);
			response.setStatus(done ? ExecuteReportStatus.Done : ExecuteReportStatus.Failed);
			response.setOutputFileType(done ? "rptdocument" : null);
			response.setErrorDescription(done ? null : job.status);
			return response;
		}
	}

	public GetEmbeddedComponentResponse getEmbeddedComponent(GetEmbeddedComponent request) throws RemoteException
	{
		return viewing.getEmbeddedComponent(request);
	}

	public GetJavaReportEmbededComponentResponse getJavaReportEmbededComponent(GetJavaReportEmbededComponent request) throws RemoteException
	{
		throw Faults.unsupported("GetJavaReportEmbededComponent");
	}

	public GetJavaReportTOCResponse getJavaReportTOC(GetJavaReportTOC request) throws RemoteException
	{
		throw Faults.unsupported("GetJavaReportTOC");
	}

	/** Pages of the document of a connection of the data analyzer or the dashboards, kept by their server side. */
	public SelectJavaReportPageResponse selectJavaReportPage(SelectJavaReportPage request) throws RemoteException
	{
		user();
		return viewers("SelectJavaReportPage").selectJavaReportPage(request);
	}

	public ExecuteVolumeCommandResponse executeVolumeCommand(ExecuteVolumeCommand request) throws RemoteException
	{
		noAttachments();
		return fileTags.executeVolumeCommand(request);
	}

	public GetCustomFormatResponse getCustomFormat(GetCustomFormat request) throws RemoteException
	{
		throw Faults.unsupported("GetCustomFormat");
	}

	public GetAllCounterValuesResponse getAllCounterValues(GetAllCounterValues request) throws RemoteException
	{
		throw Faults.unsupported("GetAllCounterValues");
	}

	/** Records a run at once of the input (a report or a query) as a job of the user, which the caller runs. */
	private InMemoryVolume.Job runAtOnce(String inputName, String inputId, String jobName) throws AxisFault
	{
		InMemoryVolume.Account user = user();
		InMemoryVolume.Item input = item(user, null, inputName, inputId);
		volume.require(user, input, 'E', "run");
		InMemoryVolume.Job job = new InMemoryVolume.Job(volume.nextId());
		job.owner = user.name;
		job.name = InMemoryVolume.empty(jobName) ? input.name : jobName;
		job.inputFileId = input.id;
		job.inputFileName = input.path();
		job.operation = "RunReport";
		job.submissionTime = InMemoryVolume.now();
		job.inputDetail = new JobInputDetail();
		volume.jobs.put(job.id, job);
		return job;
	}

	/** Cancels a report that ExecuteReport ran: InActive when it has completed. */
	public CancelReportResponse cancelReport(CancelReport request) throws RemoteException
	{
		noAttachments();
		synchronized (volume)
		{
			InMemoryVolume.Job job = job(user(), request.getObjectId());
			CancelReportResponse response = new CancelReportResponse();
			response.setStatus(job.isCompleted() ? "InActive" : "Succeeded");
			if (!job.isCompleted())
			{
				job.state = "Cancelled";
				job.status = "Cancelled";
				job.completionTime = InMemoryVolume.now();
			}
			return response;
		}
	}

	public CreateIOCacheResponse createIOCache(CreateIOCache request) throws RemoteException
	{
		return connections.createCache(request);
	}

	public CreateParameterValuesFileResponse createParameterValuesFile(CreateParameterValuesFile request) throws RemoteException
	{
		noAttachments();
		return fileTags.createParameterValuesFile(request);
	}

	/** Saves a query as a query file: its content is the query's XML; it depends on its data source. */
	public CreateQueryResponse createQuery(CreateQuery request) throws RemoteException
	{
		CreateQueryResponse response = new CreateQueryResponse();
		response.setFileId(storeXml(request.getQueryFile(), request.getQuery()));
		synchronized (volume)
		{
			String source = item(user(), null, request.getBasedOnFileName(), null).id;
			List<String> dependsOn = volume.findById(response.getFileId()).dependsOn;
			if (!dependsOn.contains(source))
				dependsOn.add(0, source);
		}
		return response;
	}

	/**
	 * The BIRT design of a query on a data source, the table in CSV of the file table: a flat-file
	 * data set of the table with the query's filters, and a table of its chosen columns.
	 */
	private static byte[] queryDesign(Query query, java.io.File table) throws Exception
	{
		ReportDesignHandle design = new DesignEngine(new DesignConfig()).newSessionHandle(ULocale.ENGLISH).createDesign();
		ElementFactory factory = design.getElementFactory();
		OdaDataSourceHandle source = factory.newOdaDataSource("table", "org.eclipse.datatools.connectivity.oda.flatfile");
		source.setProperty("HOME", table.getParent());
		source.setProperty("CHARSET", "UTF-8");
		source.setProperty("INCLCOLUMNNAME", "YES");
		source.setProperty("INCLTYPELINE", "NO");
		design.getDataSources().add(source);
		OdaDataSetHandle rows = factory.newOdaDataSet("rows", "org.eclipse.datatools.connectivity.oda.flatfile.dataSet");
		rows.setDataSource("table");
		rows.setQueryText("select * from " + table.getName());
		design.getDataSets().add(rows);
		FilterCriteria[] filters = query.getFilterList() == null ? null : query.getFilterList().getFilterCriteria();
		for (FilterCriteria each : filters == null ? new FilterCriteria[0] : filters)
		{
			String operation = each.getOperation().trim().toUpperCase(Locale.ROOT);
			FilterCondition filter = StructureFactory.createFilterCond();
			filter.setExpr(ExpressionUtil.createJSRowExpression(each.getName()));
			filter.setOperator(new String[] { "eq", "lt", "le", "gt", "ge", "ne", "like", "not-like", "is-null",
					"is-not-null", "in" }[Arrays.asList("=", "<", "<=", ">", ">=", "<>", "LIKE", "NOT LIKE", "IS NULL",
							"IS NOT NULL", "IN").indexOf(operation)]);
			List<String> values = new ArrayList<String>();
			for (String value : "IN".equals(operation) ? each.getValue().split(",") : new String[] { each.getValue() })
				values.add(JavascriptEvalUtil.transformToJsExpression(value.trim()));
			filter.setValue1(values);
			rows.addFilter(filter);
		}
		String[] columns = query.getSelectColumnList().getString();
		TableHandle grid = factory.newTableItem("query", columns.length, 1, 1, 0);
		grid.setDataSet(rows);
		for (int i = 0; i < columns.length; i++)
		{
			ComputedColumn binding = StructureFactory.newComputedColumn(grid, columns[i]);
			binding.setExpression(ExpressionUtil.createJSDataSetRowExpression(columns[i]));
			grid.addColumnBinding(binding, false);
			LabelHandle label = factory.newLabel(null);
			label.setText(columns[i]);
			((CellHandle) ((RowHandle) grid.getHeader().get(0)).getCells().get(i)).getContent().add(label);
			DataItemHandle data = factory.newDataItem(null);
			data.setResultSetColumn(columns[i]);
			((CellHandle) ((RowHandle) grid.getDetail().get(0)).getCells().get(i)).getContent().add(data);
		}
		SortColumn[] sorts = query.getSortColumnList() == null ? null : query.getSortColumnList().getSortColumn();
		for (SortColumn each : sorts == null ? new SortColumn[0] : sorts)
		{
			SortKey key = StructureFactory.createSortKey();
			key.setKey(ExpressionUtil.createJSRowExpression(each.getName()));
			key.setDirection(SortColumnSortOrder.Descending.equals(each.getSortOrder()) ? "desc" : "asc");
			grid.getPropertyHandle(TableHandle.SORT_PROP).addItem(key);
		}
		design.getBody().add(grid);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		design.serialize(out);
		design.close();
		return out.toByteArray();
	}

	/** Stores the fields of a bean as the XML content of a new file; answers the file's id. */
	private String storeXml(NewFile file, Object bean) throws RemoteException
	{
		StringBuilder xml = new StringBuilder("<File>");
		try
		{
			SoapHttpEndpoint.encodeFields(bean, xml);
		}
		catch (IllegalAccessException e)
		{
			throw Faults.fault("The file " + file.getName() + " cannot be written: " + e.getMessage(), file.getName());
		}
		Attachment content = new Attachment();
		content.setContentData(xml.append("</File>").toString().getBytes(StandardCharsets.UTF_8));
		UploadFile upload = new UploadFile();
		upload.setNewFile(file);
		upload.setContent(content);
		return uploadFile(upload).getFileId();
	}

	/** The bean of a file that storeXml wrote. */
	private static Object readXml(InMemoryVolume.Item item, Class<?> type) throws AxisFault
	{
		try
		{
			return SoapHttpEndpoint.decode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(item.content)).getDocumentElement(), type, new HashMap<String, byte[]>());
		}
		catch (Exception e)
		{
			throw Faults.fault(item.path() + " cannot be read: " + e.getMessage(), item.path());
		}
	}

	/** The lines of a file that is a table in CSV, each split into its fields; the first names the columns. */
	private static List<String[]> rows(InMemoryVolume.Item item)
	{
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : new String(item.content, StandardCharsets.UTF_8).split("\\r?\\n"))
			rows.add(line.split(",", -1));
		return rows;
	}

	/** Saves a search of a document as a saved search file: its content is the XML of the search's lists. */
	public SaveSearchResponse saveSearch(SaveSearch request) throws RemoteException
	{
		GetSavedSearchResponse search = new GetSavedSearchResponse();
		search.setSelectList(request.getSelectList());
		search.setSearchList(request.getSearchList());
		storeXml(request.getNewFile(), search);
		return new SaveSearchResponse();
	}

	/** The select and search lists of a saved search file, which SaveSearch made. */
	public GetSavedSearchResponse getSavedSearch(GetSavedSearch request) throws RemoteException
	{
		noAttachments();
		ObjectIdentifier search = request.getSearchObject();
		InMemoryVolume.Item item = readable(search.getName(), search.getId());
		GetSavedSearchResponse response = (GetSavedSearchResponse) readXml(item, GetSavedSearchResponse.class);
		// each field with its display name (its name) and its class (none)
		if (response.getSelectList() != null)
			for (ComponentIdentifier c : response.getSelectList().getComponentIdentifier())
			{
				c.setDisplayName(c.getId() != null ? c.getId() : c.getName());
				c.setClassId("");
			}
		if (response.getSearchList() != null)
			for (ComponentType c : response.getSearchList().getComponent())
			{
				c.setDisplayName(c.getId() != null ? c.getId() : c.getName());
				c.setClassId("");
			}
		return response;
	}

	/**
	 * Searches a document, a report document (ViewerTags) or else a table in CSV (its first line names
	 * the fields): the rows whose fields match the values of the search list, with the fields of the
	 * select list (all without one), with the field names first, an attachment (ViewerTags.respond).
	 */
	public SearchReportResponse searchReport(SearchReport request) throws RemoteException
	{
		ObjectIdentifier document = request.getObject();
		InMemoryVolume.Item item = readable(document.getName(), document.getId());
		List<String[]> rows = ViewerTags.isDocument(item) ? ViewerTags.rows(item, request) : rows(item);
		List<String> names = Arrays.asList(rows.get(0));
		List<Integer> selected = new ArrayList<Integer>();
		if (request.getSelectList() == null)
			for (int i = 0; i < names.size(); i++)
				selected.add(Integer.valueOf(i));
		else
			for (ComponentIdentifier c : request.getSelectList().getComponentIdentifier())
				selected.add(Integer.valueOf(names.indexOf(c.getName() != null ? c.getName() : c.getId())));
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : rows)
		{
			boolean match = true;
			if (row != rows.get(0) && request.getSearchList() != null)
				for (ComponentType c : request.getSearchList().getComponent())
				{
					int field = names.indexOf(c.getName() != null ? c.getName() : c.getId());
					match &= field >= 0 && field < row.length && InMemoryVolume.matches(c.getValue(), row[field]);
				}
			if (!match)
				continue;
			String[] values = new String[selected.size()];
			for (int i = 0; i < selected.size(); i++)
			{
				int field = selected.get(i).intValue();
				values[i] = field >= 0 && field < row.length ? row[field] : "";
			}
			found.add(values);
		}
		ViewerTags.respond(found, request.getViewParameter());
		return new SearchReportResponse();
	}

	public ExtractParameterDefinitionsFromFileResponse extractParameterDefinitionsFromFile(ExtractParameterDefinitionsFromFile request) throws RemoteException
	{
		noAttachments();
		return fileTags.extractParameterDefinitionsFromFile(request);
	}

	/** The bookmarks of a design, or those that a document recorded, as the viewers' server side reads them. */
	public GetBookmarksResponse getBookmarks(GetBookmarks request) throws RemoteException
	{
		user();
		GetBookmarksResponse response = new GetBookmarksResponse();
		response.setBookmarkList(viewers("GetBookmarks").bookmarks(request.getObject()));
		return response;
	}

	/** The cubes of the document of a viewer's connection, or of the named file, kept by the viewers' server side. */
	public GetCubeMetaDataResponse getCubeMetaData(GetCubeMetaData request) throws RemoteException
	{
		user();
		GetCubeMetaDataResponse response = new GetCubeMetaDataResponse();
		response.setArrayOfResultSetSchema(viewers("GetCubeMetaData").resultSets(true, request.getObject(), request.getComponent()));
		return response;
	}

	public GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(GetDatabaseConnectionDefinition request) throws RemoteException
	{
		return connections.definition(request);
	}

	public GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(GetDatabaseConnectionTypes request) throws RemoteException
	{
		return connections.types(request);
	}

	public GetIOCacheDefinitionResponse getIOCacheDefinition(GetIOCacheDefinition request) throws RemoteException
	{
		return connections.cache(request);
	}

	public SetConnectionPropertiesResponse setConnectionProperties(SetConnectionProperties request) throws RemoteException
	{
		return connections.setProperties(request);
	}

	public UpdateDatabaseConnectionResponse updateDatabaseConnection(UpdateDatabaseConnection request) throws RemoteException
	{
		return connections.update(request);
	}

	public UpdateIOCacheResponse updateIOCache(UpdateIOCache request) throws RemoteException
	{
		throw Faults.unsupported("UpdateIOCache");
	}

	public GetAggregateLogFilesResponse getAggregateLogFiles(GetAggregateLogFiles request) throws RemoteException
	{
		throw Faults.unsupported("GetAggregateLogFiles");
	}

	public GetLatestPartOfAggregateLogFileResponse getLatestPartOfAggregateLogFile(GetLatestPartOfAggregateLogFile request) throws RemoteException
	{
		throw Faults.unsupported("GetLatestPartOfAggregateLogFile");
	}

	public SelectGroupsResponse selectGroups(SelectGroups request) throws RemoteException
	{
		noAttachments();
		return directory.selectGroups(request);
	}

	public SelectRolesResponse selectRoles(SelectRoles request) throws RemoteException
	{
		noAttachments();
		return directory.selectRoles(request);
	}

	public GetResourceGroupListResponse getResourceGroupList(GetResourceGroupList request) throws RemoteException
	{
		throw Faults.unsupported("GetResourceGroupList");
	}

	public CreateResourceGroupResponse createResourceGroup(CreateResourceGroup request) throws RemoteException
	{
		throw Faults.unsupported("CreateResourceGroup");
	}

	public UpdateResourceGroupResponse updateResourceGroup(UpdateResourceGroup request) throws RemoteException
	{
		throw Faults.unsupported("UpdateResourceGroup");
	}

	public DeleteResourceGroupResponse deleteResourceGroup(DeleteResourceGroup request) throws RemoteException
	{
		throw Faults.unsupported("DeleteResourceGroup");
	}

	public GetResourceGroupInfoResponse getResourceGroupInfo(GetResourceGroupInfo request) throws RemoteException
	{
		throw Faults.unsupported("GetResourceGroupInfo");
	}

	public SetServerResourceGroupConfigurationResponse setServerResourceGroupConfiguration(SetServerResourceGroupConfiguration request) throws RemoteException
	{
		throw Faults.unsupported("SetServerResourceGroupConfiguration");
	}
}
