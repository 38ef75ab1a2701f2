// Stand-in for the report server: the in-memory volume (files and folders, users, user groups, channels, jobs, notices, sessions).
package com.obvivio.schemas.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.axis.AxisFault;

/**
 * One volume of the server, held in memory: what one request stores, the next one reads. The
 * users, their passwords, user groups and home folders, and the file types come from the settings
 * file volume-users.properties (see that file). Every method that changes or reads the volume runs
 * under the volume's lock (the callers synchronize on the volume).
 */
final class InMemoryVolume
{
	private static final Logger logger = Logger.getLogger(InMemoryVolume.class.getName());

	static final String SETTINGS = "volume-users.properties";

	static final String SETTINGS_PROPERTY = "com.obvivio.schemas.standin.users";

	static final String ADMINISTRATOR = "Administrator";

	static final String OPERATOR = "Operator";

	static final String ALL = "All";

	/** Every access right of a file, folder or channel. */
	static final String ALL_RIGHTS = "VSREWDG";

	final String name;

	final String systemName;

	/** changed by the system administration (UpdateSystemInformation) */
	String systemPassword;

	/** where the system's process daemon answers */
	final String daemonUrl;

	final String version;

	final String build;

	final String resourcePath;

	/** name (lower case) -> file type, from the settings' executable|document;output type;content type;description */
	final Map<String, com.obvivio.schemas.FileType> fileTypes = new LinkedHashMap<String, com.obvivio.schemas.FileType>();

	final Item root;

	/** user name (lower case) -> user */
	Map<String, Account> users = new LinkedHashMap<String, Account>();

	/** group name (lower case) -> group */
	Map<String, Group> groups = new LinkedHashMap<String, Group>();

	final Map<String, ChannelEntry> channels = new LinkedHashMap<String, ChannelEntry>();

	final Map<String, Job> jobs = new LinkedHashMap<String, Job>();

	final List<Notice> notices = new ArrayList<Notice>();

	/** id -> transient document of a report run at once, kept outside the folders and found by id only */
	final Map<String, Item> transients = new LinkedHashMap<String, Item>();

	/** auth id -> session */
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();

	private long nextId = 100;

	InMemoryVolume()
	{
		Properties settings = loadSettings();
		name = settings.getProperty("volume.name", "Default Volume").trim();
		systemName = settings.getProperty("system.name", "localhost").trim();
		systemPassword = settings.getProperty("system.password", "");
		daemonUrl = settings.getProperty("system.daemonURL", "").trim();
		version = settings.getProperty("volume.version", "").trim();
		build = settings.getProperty("volume.build", "").trim();
		resourcePath = settings.getProperty("volume.resourcePath", "/Resources").trim();

		Account admin = new Account(nextId(), ADMINISTRATOR);
		root = new Item(nextId(), "", null, true, ADMINISTRATOR);
		root.acl.add(new Right(null, ALL, "VR"));

		addGroup(ADMINISTRATOR, "The volume's administrators");
		addGroup(OPERATOR, null);
		addGroup(ALL, "Every user");
		Set<String> names = new TreeSet<String>(settings.stringPropertyNames());
		for (String key : names)
		{
			if (key.startsWith("usergroup.") && key.endsWith(".description"))
			{
				String group = key.substring("usergroup.".length(), key.length() - ".description".length());
				Group g = groups.get(lower(group));
				if (g == null)
					addGroup(group, settings.getProperty(key));
				else
					g.description = settings.getProperty(key);
			}
			else if (key.startsWith("filetype."))
			{
				String type = key.substring("filetype.".length());
				fileTypes.put(lower(type), FileTags.fileType(type, settings.getProperty(key)));
			}
		}
		for (String key : names)
		{
			if (!key.startsWith("user.") || !key.endsWith(".password"))
				continue;
			String userName = key.substring("user.".length(), key.length() - ".password".length());
			Account user = ADMINISTRATOR.equalsIgnoreCase(userName) ? admin : new Account(nextId(), userName);
			user.password = settings.getProperty(key);
			user.email = settings.getProperty("user." + userName + ".email");
			user.description = settings.getProperty("user." + userName + ".description");
			user.homeFolder = settings.getProperty("user." + userName + ".homeFolder");
			for (String group : split(settings.getProperty("user." + userName + ".groups")))
			{
				Group g = groups.get(lower(group));
				if (g == null)
					g = addGroup(group, null);
				user.groups.add(g.name);
			}
			users.put(lower(user.name), user);
			if (user.homeFolder != null && user.homeFolder.trim().length() > 0)
			{
				makeFolders(user.homeFolder.trim(), user.name);
			}
		}
		// the server's folder of the users' profile data (the mobile subscriptions), which every user writes
		makeFolders("/$$$AC_USER_PROFILES", ADMINISTRATOR).acl.add(new Right(null, ALL, "VRW"));
		// and its folder of database connection definitions, which everyone may use
		makeFolders("/$$$Connections", ADMINISTRATOR).acl.add(new Right(null, ALL, "VR"));
	}

	static Properties loadSettings()
	{
		Properties settings = new Properties();
		String file = System.getProperty(SETTINGS_PROPERTY);
		InputStream in = null;
		try
		{
			if (file != null && file.length() > 0)
				in = new FileInputStream(file);
			else
				in = InMemoryVolume.class.getResourceAsStream(SETTINGS);
			if (in == null)
			{
				logger.warning("The settings " + SETTINGS + " of the report server stand-in are missing: no user can log in");
				return settings;
			}
			settings.load(new InputStreamReader(in, "UTF-8"));
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "The settings of the report server stand-in cannot be read", e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					// read already
				}
			}
		}
		return settings;
	}

	String nextId()
	{
		return String.valueOf(nextId++);
	}

	static String lower(String s)
	{
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}

	static List<String> split(String list)
	{
		List<String> result = new ArrayList<String>();
		if (list == null)
			return result;
		for (String s : list.split(","))
		{
			if (s.trim().length() > 0)
				result.add(s.trim());
		}
		return result;
	}

	static boolean empty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	static Calendar now()
	{
		return Calendar.getInstance();
	}

	Group addGroup(String groupName, String description)
	{
		Group g = new Group(nextId(), groupName);
		g.description = description;
		groups.put(lower(groupName), g);
		return g;
	}

	// ---------------------------------------------------------------- matching

	/**
	 * Matches a value against a search pattern of the API: alternatives separated by commas, each
	 * with * for any text and ? for one character, without regard to case. A null or empty pattern
	 * matches everything.
	 */
	static boolean matches(String pattern, String value)
	{
		if (pattern == null || pattern.length() == 0)
			return true;
		String v = value == null ? "" : value.toLowerCase(Locale.ROOT);
		// "!x" leaves out what x matches; the others are alternatives, and none means all.
		boolean positive = false, matched = false;
		for (String alternative : pattern.split(","))
		{
			String p = alternative.trim().toLowerCase(Locale.ROOT);
			if (p.startsWith("!"))
			{
				if (glob(p.substring(1), 0, v, 0))
					return false;
			}
			else
			{
				positive = true;
				matched = matched || glob(p, 0, v, 0);
			}
		}
		return matched || !positive;
	}

	private static boolean glob(String p, int pi, String v, int vi)
	{
		while (pi < p.length())
		{
			char c = p.charAt(pi);
			if (c == '*')
			{
				for (int k = vi; k <= v.length(); k++)
				{
					if (glob(p, pi + 1, v, k))
						return true;
				}
				return false;
			}
			if (vi >= v.length() || (c != '?' && c != v.charAt(vi)))
				return false;
			pi++;
			vi++;
		}
		return vi == v.length();
	}

	// ---------------------------------------------------------------- sessions and users

	Session login(Account user)
	{
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user.name);
		sessions.put(s.authId, s);
		return s;
	}

	Account user(String userName)
	{
		return userName == null ? null : users.get(lower(userName));
	}

	Account userById(String id)
	{
		for (Account a : users.values())
		{
			if (a.id.equals(id))
				return a;
		}
		return null;
	}

	Group group(String groupName)
	{
		return groupName == null ? null : groups.get(lower(groupName));
	}

	Group groupById(String id)
	{
		for (Group g : groups.values())
		{
			if (g.id.equals(id))
				return g;
		}
		return null;
	}

	/** The user's groups, All included. */
	Set<String> groupsOf(Account user)
	{
		Set<String> result = new LinkedHashSet<String>(user.groups);
		result.add(ALL);
		return result;
	}

	boolean isAdministrator(Account user)
	{
		for (String g : user.groups)
		{
			if (ADMINISTRATOR.equalsIgnoreCase(g))
				return true;
		}
		return false;
	}

	/** Copies of the users and groups, kept to undo a transaction that fails. */
	Object[] saveUsers()
	{
		Map<String, Account> u = new LinkedHashMap<String, Account>();
		for (Map.Entry<String, Account> e : users.entrySet())
			u.put(e.getKey(), e.getValue().copy());
		Map<String, Group> g = new LinkedHashMap<String, Group>();
		for (Map.Entry<String, Group> e : groups.entrySet())
			g.put(e.getKey(), e.getValue().copy());
		return new Object[] { u, g };
	}

	@SuppressWarnings("unchecked")
	void restoreUsers(Object[] saved)
	{
		users = (Map<String, Account>) saved[0];
		groups = (Map<String, Group>) saved[1];
	}

	// ---------------------------------------------------------------- files and folders

	/**
	 * The absolute path of a name: a name that starts with / is absolute, any other is taken
	 * relative to the working folder (the root when none). "." and ".." are resolved; a version
	 * suffix (";3") stays on the last part.
	 */
	static String resolve(String workingFolder, String name)
	{
		String path;
		if (name == null)
			name = "";
		name = name.replace('\\', '/');
		if (name.startsWith("/"))
			path = name;
		else
		{
			String base = empty(workingFolder) ? "/" : workingFolder.replace('\\', '/');
			if (!base.startsWith("/"))
				base = "/" + base;
			path = base.endsWith("/") ? base + name : base + "/" + name;
		}
		List<String> parts = new ArrayList<String>();
		for (String part : path.split("/"))
		{
			if (part.length() == 0 || part.equals("."))
				continue;
			if (part.equals(".."))
			{
				if (!parts.isEmpty())
					parts.remove(parts.size() - 1);
				continue;
			}
			parts.add(part);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : parts)
			sb.append('/').append(part);
		return sb.length() == 0 ? "/" : sb.toString();
	}

	/** The item at the absolute path ("name;version" asks for a version, else the latest), or null. */
	Item find(String path)
	{
		if (path == null)
			return null;
		Item current = root;
		for (String part : path.split("/"))
		{
			if (part.length() == 0)
				continue;
			if (current == null || !current.folder)
				return null;
			current = current.child(part);
		}
		return current;
	}

	Item findById(String id)
	{
		if (id == null)
			return null;
		Item found = findById(root, id.trim());
		return found != null ? found : transients.get(id.trim());
	}

	private Item findById(Item item, String id)
	{
		if (item.id.equals(id))
			return item;
		for (Item child : item.children)
		{
			Item found = findById(child, id);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Creates the folders of the path that do not exist; the last one belongs to the owner, with
	 * no other access. Returns the last one.
	 */
	Item makeFolders(String path, String owner)
	{
		Item current = root;
		for (String part : resolve("/", path).split("/"))
		{
			if (part.length() == 0)
				continue;
			Item next = current.child(part);
			if (next == null)
			{
				// a folder on the way belongs to the administrator and can be seen by all
				next = new Item(nextId(), part, current, true, ADMINISTRATOR);
				next.acl.add(new Right(null, ALL, "VR"));
				current.children.add(next);
			}
			current = next;
		}
		if (current != root)
		{
			current.owner = owner;
			current.acl.clear();
		}
		return current;
	}

	/** The access rights of the user on a file, folder or channel ACL. */
	String rights(Account user, String owner, List<Right> acl)
	{
		if (isAdministrator(user) || user.name.equalsIgnoreCase(owner))
			return ALL_RIGHTS;
		Set<String> groupNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		groupNames.addAll(groupsOf(user));
		StringBuilder result = new StringBuilder();
		for (Right r : acl)
		{
			boolean applies = (r.userName != null && r.userName.equalsIgnoreCase(user.name))
					|| (r.groupName != null && groupNames.contains(r.groupName));
			if (!applies)
				continue;
			for (char c : r.rights.toUpperCase(Locale.ROOT).toCharArray())
			{
				if (result.indexOf(String.valueOf(c)) < 0)
					result.append(c);
			}
		}
		// keep the letters in the API's order
		StringBuilder ordered = new StringBuilder();
		for (char c : ALL_RIGHTS.toCharArray())
		{
			if (result.indexOf(String.valueOf(c)) >= 0)
				ordered.append(c);
		}
		return ordered.toString();
	}

	String rights(Account user, Item item)
	{
		return rights(user, item.owner, item.acl);
	}

	boolean can(Account user, Item item, char right)
	{
		return rights(user, item).indexOf(right) >= 0;
	}

	/** The item, checked to be visible to the user. */
	Item visible(Account user, Item item, String shownName) throws AxisFault
	{
		if (item == null || !can(user, item, 'V'))
			throw Faults.coded(Faults.NOT_FOUND, "The file or folder " + shownName + " was not found.", shownName);
		return item;
	}

	void require(Account user, Item item, char right, String what) throws AxisFault
	{
		if (!can(user, item, right))
			throw Faults.fault("You do not have the permission to " + what + " " + item.path() + ".", item.path());
	}

	/** The type of a file: its extension, or Directory for a folder. */
	static String fileType(String fileName, boolean folder)
	{
		if (folder)
			return "Directory";
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	String contentType(String fileName)
	{
		com.obvivio.schemas.FileType type = fileTypes.get(lower(fileType(fileName, false)));
		return type == null || empty(type.getContentType()) ? "application/octet-stream" : type.getContentType().trim();
	}

	// ---------------------------------------------------------------- model

	/** A file (one version of it) or a folder. */
	static final class Item
	{
		final String id;

		String name;

		Item parent;

		final boolean folder;

		String owner;

		String description;

		long version = 1;

		String versionName;

		Calendar timeStamp = now();

		byte[] content = new byte[0];

		boolean shared = false;

		final List<Right> acl = new ArrayList<Right>();

		final List<Item> children = new ArrayList<Item>();

		final List<String> dependsOn = new ArrayList<String>();

		final List<com.obvivio.schemas.ArchiveRule> archiveRules = new ArrayList<com.obvivio.schemas.ArchiveRule>();

		Item(String id, String name, Item parent, boolean folder, String owner)
		{
			this.id = id;
			this.name = name;
			this.parent = parent;
			this.folder = folder;
			this.owner = owner;
		}

		String path()
		{
			if (parent == null)
				return "/";
			String p = parent.path();
			return p.endsWith("/") ? p + name : p + "/" + name;
		}

		/** The latest version of the child of that name, or the version that "name;n" names. */
		Item child(String childName)
		{
			long wanted = -1;
			int semi = childName.lastIndexOf(';');
			if (semi > 0)
			{
				try
				{
					wanted = Long.parseLong(childName.substring(semi + 1).trim());
					childName = childName.substring(0, semi);
				}
				catch (NumberFormatException e)
				{
					wanted = -1;
				}
			}
			Item found = null;
			for (Item c : children)
			{
				if (!c.name.equalsIgnoreCase(childName))
					continue;
				if (wanted >= 0 ? c.version == wanted : (found == null || c.version > found.version))
					found = c;
			}
			return found;
		}

		List<Item> versions(String childName)
		{
			List<Item> result = new ArrayList<Item>();
			for (Item c : children)
			{
				if (c.name.equalsIgnoreCase(childName))
					result.add(c);
			}
			return result;
		}

		boolean isLatest()
		{
			return parent == null || parent.child(name) == this;
		}

		String fileType()
		{
			return InMemoryVolume.fileType(name, folder);
		}
	}

	/** One entry of an ACL: a user or a user group and its rights. */
	static final class Right
	{
		final String userName;

		final String groupName;

		String rights;

		Right(String userName, String groupName, String rights)
		{
			this.userName = userName;
			this.groupName = groupName;
			this.rights = rights == null ? "" : rights;
		}
	}

	static final class Account
	{
		final String id;

		String name;

		String password;

		String description;

		String email;

		String homeFolder;

		boolean loginDisabled;

		Long maxJobPriority = Long.valueOf(1000);

		Boolean sendNoticeForSuccess = Boolean.TRUE;

		Boolean sendNoticeForFailure = Boolean.TRUE;

		Boolean sendEmailForSuccess = Boolean.FALSE;

		Boolean sendEmailForFailure = Boolean.FALSE;

		Boolean attachReportInEmail = Boolean.FALSE;

		Long successNoticeExpiration = Long.valueOf(0);

		Long failureNoticeExpiration = Long.valueOf(0);

		Long maxNotices;

		String defaultPrinterName;

		final Set<String> groups = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

		final Set<String> subscribedChannels = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

		/** the file-creation privileges that UpdateUser grants and GetFileCreationACL lists */
		final List<Right> fileCreationACL = new ArrayList<Right>();

		/** the user's preferences, by name */
		final Map<String, String> preferences = new LinkedHashMap<String, String>();

		Account(String id, String name)
		{
			this.id = id;
			this.name = name;
		}

		Account copy()
		{
			Account a = new Account(id, name);
			a.password = password;
			a.description = description;
			a.email = email;
			a.homeFolder = homeFolder;
			a.loginDisabled = loginDisabled;
			a.maxJobPriority = maxJobPriority;
			a.sendNoticeForSuccess = sendNoticeForSuccess;
			a.sendNoticeForFailure = sendNoticeForFailure;
			a.sendEmailForSuccess = sendEmailForSuccess;
			a.sendEmailForFailure = sendEmailForFailure;
			a.attachReportInEmail = attachReportInEmail;
			a.successNoticeExpiration = successNoticeExpiration;
			a.failureNoticeExpiration = failureNoticeExpiration;
			a.maxNotices = maxNotices;
			a.defaultPrinterName = defaultPrinterName;
			a.groups.addAll(groups);
			a.subscribedChannels.addAll(subscribedChannels);
			a.fileCreationACL.addAll(fileCreationACL);
			a.preferences.putAll(preferences);
			return a;
		}
	}

	static final class Group
	{
		final String id;

		String name;

		String description;

		String email;

		Group(String id, String name)
		{
			this.id = id;
			this.name = name;
		}

		Group copy()
		{
			Group g = new Group(id, name);
			g.description = description;
			g.email = email;
			return g;
		}
	}

	static final class ChannelEntry
	{
		final String id;

		String name;

		String description;

		Long expiration;

		Long pollingInterval;

		String smallImageURL;

		String largeImageURL;

		String owner;

		final List<Right> acl = new ArrayList<Right>();

		ChannelEntry(String id, String name, String owner)
		{
			this.id = id;
			this.name = name;
			this.owner = owner;
		}
	}

	/** A submitted job, or a job schedule (a job with schedules, which stays scheduled). */
	static final class Job
	{
		final String id;

		String name;

		String owner;

		String inputFileId;

		String inputFileName;

		String requestedOutputFileName;

		String actualOutputFileId;

		String actualOutputFileName;

		String headline;

		long priority;

		String state;

		/** what happened to the job, in words (the failure message of a failed job) */
		String status;

		String operation;

		Boolean runLatestVersion;

		String resourceGroup;

		String parameterFileId;

		String parameterFileName;

		Calendar submissionTime;

		Calendar startTime;

		Calendar completionTime;

		boolean scheduled;

		/** the details as submitted or last updated */
		com.obvivio.schemas.JobInputDetail inputDetail;

		com.obvivio.schemas.JobSchedule schedules;

		com.obvivio.schemas.Query query;

		com.obvivio.schemas.ArrayOfParameterValue parameters;

		com.obvivio.schemas.ArrayOfPermission outputACL;

		com.obvivio.schemas.Event waitForEvent;

		com.obvivio.schemas.PrinterOptions printerOptions;

		final List<String> notifyUsers = new ArrayList<String>();

		final List<String> notifyGroups = new ArrayList<String>();

		final List<String> notifyChannels = new ArrayList<String>();

		Job(String id)
		{
			this.id = id;
		}

		boolean isCompleted()
		{
			return "Succeeded".equals(state) || "Failed".equals(state) || "Cancelled".equals(state)
					|| "Expired".equals(state);
		}
	}

	/** The notice of a completed job, in a user's personal channel or in a channel. */
	static final class Notice
	{
		final Job job;

		final String userName;

		final String channelName;

		Notice(Job job, String userName, String channelName)
		{
			this.job = job;
			this.userName = userName;
			this.channelName = channelName;
		}
	}

	static final class Session
	{
		final String authId;

		final String userName;

		Session(String authId, String userName)
		{
			this.authId = authId;
			this.userName = userName;
		}
	}

	static List<String> list(String[] values)
	{
		return values == null ? Collections.<String> emptyList() : Arrays.asList(values);
	}
}
