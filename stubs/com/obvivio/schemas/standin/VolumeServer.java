// Stand-in for the report server: the in-process server of one endpoint URL, doing the work of each operation the portal calls on its volume.
package com.obvivio.schemas.standin;

import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.blowfish.BlowfishECB;
import com.obvivio.schemas.*;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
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

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;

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
 * to grant them. It runs no report: a submitted job completes as failed, saying so.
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

	private final ViewerForwarding viewers = new ViewerForwarding();

	private SoapHttpEndpoint httpEndpoint;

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

	/** Clears the attachments of an earlier response, so that a response without any has none. */
	private static void noAttachments()
	{
		ActuateSoapBindingStub stub = ActuateSoapBindingStub.current();
		if (stub != null && HTTP_HEADERS.get() == null)
			stub.setAttachments(null);
	}

	/** The user of the request's AuthId; the volume that the request names must be this one. */
	private InMemoryVolume.Account user() throws AxisFault
	{
		checkVolume();
		String authId = header("AuthId");
		InMemoryVolume.Session session = authId == null ? null : volume.sessions.get(authId);
		InMemoryVolume.Account user = session == null ? null : volume.user(session.userName);
		if (user == null)
			throw Faults.coded(Faults.NOT_LOGGED_IN, "The authentication id is not valid; please log in.");
		return user;
	}

	private InMemoryVolume.Account administrator() throws AxisFault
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
				throw Faults.fault("The user name or password is not valid.", request.getUser());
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
	private static String decrypt(String encrypted) throws AxisFault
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
		if (action == PingAction.Echo)
			response.setReply(request == null ? null : request.getPayload());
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
		properties.setDefaultViewingPreference(UserViewPreference.Default);
		properties.setMaxJobRetryCount(Long.valueOf(0));
		properties.setJobRetryInterval(Long.valueOf(0));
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
	private InMemoryVolume.Account otherUser(InMemoryVolume.Account caller, String userName) throws AxisFault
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

	public GetLicenseTermsResponse getLicenseTerms(GetLicenseTerms request) throws RemoteException
	{
		noAttachments();
		user();
		GetLicenseTermsResponse response = new GetLicenseTermsResponse();
		response.setIsDevelopment(Boolean.FALSE);
		return response;
	}

	public SelectFileTypesResponse selectFileTypes(SelectFileTypes request) throws RemoteException
	{
		noAttachments();
		user();
		List<FileType> types = new ArrayList<FileType>();
		synchronized (volume)
		{
			for (Map.Entry<String, String> e : volume.fileTypes.entrySet())
			{
				String[] fields = e.getValue().split(";", -1);
				FileType t = new FileType();
				t.setName(e.getKey());
				t.setIsExecutable(Boolean.valueOf("executable".equalsIgnoreCase(fields[0].trim())));
				t.setOutputType(fields.length > 1 && fields[1].trim().length() > 0 ? fields[1].trim() : null);
				t.setContentType(fields.length > 2 && fields[2].trim().length() > 0 ? fields[2].trim() : null);
				t.setShortDescription(fields.length > 3 ? fields[3].trim() : null);
				types.add(t);
			}
		}
		SelectFileTypesResponse response = new SelectFileTypesResponse();
		response.setItemList(new ArrayOfFileType(types.toArray(new FileType[types.size()])));
		return response;
	}

	// ---------------------------------------------------------------- files and folders

	private static boolean wants(ArrayOfString resultDef, String field)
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

	private static ArrayOfPermission toACL(List<InMemoryVolume.Right> acl)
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

	/** Adds the permissions to an ACL, replacing the entry of the same user or group. */
	private void grant(List<InMemoryVolume.Right> acl, ArrayOfPermission permissions) throws AxisFault
	{
		if (permissions == null || permissions.getPermission() == null)
			return;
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
			if (groupName == null && p.getUserGroupId() != null)
			{
				InMemoryVolume.Group g = volume.groupById(p.getUserGroupId());
				groupName = g == null ? null : g.name;
			}
			if (userName != null && volume.user(userName) == null)
				throw Faults.fault("The user " + userName + " does not exist.", userName);
			if (groupName != null && volume.group(groupName) == null)
				throw Faults.fault("The user group " + groupName + " does not exist.", groupName);
			if (userName == null && groupName == null)
				continue;
			revoke(acl, userName, groupName);
			String rights = p.getAccessRight() == null ? "" : p.getAccessRight().toUpperCase(Locale.ROOT);
			if (rights.length() > 0)
				acl.add(new InMemoryVolume.Right(userName, groupName, rights));
		}
	}

	private static void revoke(List<InMemoryVolume.Right> acl, String userName, String groupName)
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
	private InMemoryVolume.Item item(InMemoryVolume.Account user, String workingFolder, String name, String id) throws AxisFault
	{
		if (!InMemoryVolume.empty(id))
			return volume.visible(user, volume.findById(id), id);
		if (InMemoryVolume.empty(name) && InMemoryVolume.empty(workingFolder))
			throw Faults.fault("A file or folder name is required.");
		String path = InMemoryVolume.resolve(workingFolder, name);
		return volume.visible(user, volume.find(path), path);
	}

	/** Whether an item passes the conditions of a file search. */
	private static boolean passes(InMemoryVolume.Item item, FileSearch search, String[] nameCondition)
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
				if (!volume.can(user, child, 'V') || (latestOnly && !child.isLatest()) || !passes(child, request.getSearch(), null))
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
			response.setArchiveRules(new ArrayOfArchiveRule(new ArchiveRule[0]));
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
				collect(user, folder, recursive, latestOnly, request.getSearch(), found);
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
			response.setItemList(new ArrayOfFile(files.toArray(new File[files.size()])));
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
			if (!volume.can(user, child, 'V'))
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
			InMemoryVolume.Account user = user();
			InMemoryVolume.Item item = item(user, null, request.getFileName(), request.getFileId());
			if (item.folder)
				throw Faults.fault(item.path() + " is a folder.", item.path());
			volume.require(user, item, 'R', "read");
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

	// ---------------------------------------------------------------- administrate

	/**
	 * Runs the operations in their order. Each operation is done or refused as a whole; the
	 * operations of a Transaction (users and user groups) are undone together when one of them is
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
		if (op.getUpdateJobSchedule() != null)
			updateJobSchedule(user, op.getUpdateJobSchedule());
		if (op.getUpdateUser() != null)
			updateUser(user, op.getUpdateUser());
		if (op.getTransaction() != null)
			transaction(user, op.getTransaction());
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
				for (InMemoryVolume.Item version : item.parent.versions(item.name))
				{
					volume.require(user, version, 'D', "delete");
					item.parent.children.remove(version);
				}
			}
		}
	}

	private void copyFile(InMemoryVolume.Account user, CopyFile op) throws AxisFault
	{
		if (InMemoryVolume.empty(op.getTarget()))
			throw Faults.fault("A target is required to copy a file.");
		InMemoryVolume.Item source = item(user, null, op.getName(), op.getId());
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
		InMemoryVolume.Item source = item(user, null, null, op.getId());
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
				if (each.getSetPermissions() != null)
				{
					volume.require(user, item, 'G', "change the privileges of");
					item.acl.clear();
					grant(item.acl, each.getSetPermissions());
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
}
