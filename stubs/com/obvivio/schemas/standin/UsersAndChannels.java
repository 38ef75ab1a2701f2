// Stand-in for the report server: the operations on users, groups, roles and channels that the portal's tags post.
package com.obvivio.schemas.standin;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.ArrayOfGroup;
import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.ArrayOfRole;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ArrayOfUserGroup;
import com.obvivio.schemas.CreateUserGroup;
import com.obvivio.schemas.DeleteGroup;
import com.obvivio.schemas.GetChannelACL;
import com.obvivio.schemas.GetChannelACLResponse;
import com.obvivio.schemas.GetFileCreationACL;
import com.obvivio.schemas.GetFileCreationACLResponse;
import com.obvivio.schemas.Permission;
import com.obvivio.schemas.PrivilegeFilter;
import com.obvivio.schemas.SelectGroups;
import com.obvivio.schemas.SelectGroupsResponse;
import com.obvivio.schemas.SelectRoles;
import com.obvivio.schemas.SelectRolesResponse;
import com.obvivio.schemas.SelectUserGroups;
import com.obvivio.schemas.SelectUserGroupsResponse;
import com.obvivio.schemas.Sort;
import com.obvivio.schemas.TransactionOperation;
import com.obvivio.schemas.UpdateGroup;
import com.obvivio.schemas.UpdateUserGroup;
import com.obvivio.schemas.UpdateUserOperation;
import com.obvivio.schemas.User;
import com.obvivio.schemas.UserGroup;
import com.obvivio.schemas.UserGroupSearch;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * The operations on users, groups, roles and channels in the shapes that the reportcast tags post
 * (CreateGroup, UpdateGroup, DeleteGroup, the role operations, DeleteUser under AdminOperation,
 * CreateChannel and UpdateChannel in a Transaction, SelectGroups, SelectRoles, GetChannelACL,
 * GetFileCreationACL), done on the server's volume.
 * 
 * The server keeps no roles of their own: a role is a user group, as a login's valid roles are its
 * user's groups and the portal's own role lists (AcSelectRolesAdapter) are the user groups. So the
 * role operations work on the user groups, and a privilege given to a role (RoleName, RoleId) is
 * the group's.
 */
final class UsersAndChannels
{
	private final VolumeServer server;

	UsersAndChannels(VolumeServer server)
	{
		this.server = server;
	}

	/** The group and role operations and DeleteUser of an AdminOperation. */
	void administrate(InMemoryVolume.Account user, AdminOperation op) throws RemoteException
	{
		if (op.getCreateGroup() != null)
			createGroup(user, op.getCreateGroup().getGroup());
		if (op.getUpdateGroup() != null)
			updateGroups(user, op.getUpdateGroup());
		if (op.getDeleteGroup() != null)
			server.deleteUserGroups(user, names(op.getDeleteGroup()));
		if (op.getUpdateRole() != null)
			updateGroups(user, op.getUpdateRole());
		if (op.getDeleteRole() != null)
			server.deleteUserGroups(user, names(op.getDeleteRole()));
		if (op.getDeleteUser() != null)
			server.deleteUsers(user, op.getDeleteUser().getNameList());
	}

	/** The channel and role operations of a transaction's operation. */
	void transaction(InMemoryVolume.Account user, TransactionOperation op) throws RemoteException
	{
		if (op.getCreateChannel() != null)
			server.createChannel(user, op.getCreateChannel());
		if (op.getUpdateChannel() != null)
			server.updateChannel(user, op.getUpdateChannel());
		if (op.getCreateRole() != null)
			createGroup(user, op.getCreateRole().getRole());
		if (op.getUpdateRole() != null)
			updateGroups(user, op.getUpdateRole());
	}

	/** A copy of the channels, kept to undo a transaction that fails. */
	Map<String, InMemoryVolume.ChannelEntry> saveChannels()
	{
		Map<String, InMemoryVolume.ChannelEntry> saved = new LinkedHashMap<String, InMemoryVolume.ChannelEntry>();
		for (Map.Entry<String, InMemoryVolume.ChannelEntry> e : server.volume().channels.entrySet())
		{
			InMemoryVolume.ChannelEntry c = e.getValue();
			InMemoryVolume.ChannelEntry copy = new InMemoryVolume.ChannelEntry(c.id, c.name, c.owner);
			copy.description = c.description;
			copy.expiration = c.expiration;
			copy.pollingInterval = c.pollingInterval;
			copy.smallImageURL = c.smallImageURL;
			copy.largeImageURL = c.largeImageURL;
			copy.acl.addAll(c.acl);
			saved.put(e.getKey(), copy);
		}
		return saved;
	}

	void restoreChannels(Map<String, InMemoryVolume.ChannelEntry> saved)
	{
		server.volume().channels.clear();
		server.volume().channels.putAll(saved);
	}

	private void createGroup(InMemoryVolume.Account user, UserGroup group) throws AxisFault
	{
		CreateUserGroup create = new CreateUserGroup();
		create.setUserGroup(group);
		server.createUserGroup(user, create);
	}

	private void updateGroups(InMemoryVolume.Account user, UpdateGroup op) throws AxisFault
	{
		UpdateUserGroup update = new UpdateUserGroup();
		update.setNameList(names(op.getName(), op.getNameList(), op.getId(), op.getIdList()));
		update.setUpdateUserGroupOperationGroup(op.getUpdateUserGroupOperationGroup());
		server.updateUserGroup(user, update);
	}

	private ArrayOfString names(DeleteGroup op) throws AxisFault
	{
		return names(op.getName(), op.getNameList(), op.getId(), op.getIdList());
	}

	/** The names of the groups that a name, an id or their lists name; at least one is required. */
	private ArrayOfString names(String name, ArrayOfString nameList, String id, ArrayOfString idList) throws AxisFault
	{
		List<String> names = new ArrayList<String>();
		if (!InMemoryVolume.empty(name))
			names.add(name.trim());
		if (nameList != null && nameList.getString() != null)
			names.addAll(InMemoryVolume.list(nameList.getString()));
		List<String> ids = new ArrayList<String>();
		if (!InMemoryVolume.empty(id))
			ids.add(id.trim());
		if (idList != null && idList.getString() != null)
			ids.addAll(InMemoryVolume.list(idList.getString()));
		for (InMemoryVolume.Group g : server.groups(null, new ArrayOfString(ids.toArray(new String[ids.size()]))))
			names.add(g.name);
		if (names.isEmpty())
			throw Faults.fault("A group name or id is required.");
		return new ArrayOfString(names.toArray(new String[names.size()]));
	}

	// ---------------------------------------------------------------- users

	/** The password of a user's attributes: the encrypted one that the tags send, or the plain one. */
	static String password(User u) throws AxisFault
	{
		if (u.getEncryptedPwd() != null)
			return VolumeServer.decrypt(u.getEncryptedPwd());
		return u.getPassword() == null ? "" : u.getPassword();
	}

	/** UpdateUser's file-creation permissions: those to add, to remove, or the whole set. */
	void fileCreationPermissions(InMemoryVolume.Account a, UpdateUserOperation op) throws AxisFault
	{
		if (op.getSetFileCreationPermissions() != null)
		{
			a.fileCreationACL.clear();
			server.grant(a.fileCreationACL, op.getSetFileCreationPermissions());
		}
		server.grant(a.fileCreationACL, op.getAddFileCreationPermissions());
		ArrayOfPermission removed = op.getRemoveFileCreationPermissions();
		for (Permission p : removed == null || removed.getPermission() == null ? new Permission[0] : removed.getPermission())
		{
			InMemoryVolume.Account grantee = p.getUserName() == null && p.getUserId() != null
					? server.volume().userById(p.getUserId()) : null;
			VolumeServer.revoke(a.fileCreationACL, grantee == null ? p.getUserName() : grantee.name, groupName(p));
		}
	}

	public GetFileCreationACLResponse getFileCreationACL(GetFileCreationACL request) throws RemoteException
	{
		InMemoryVolume volume = server.volume();
		synchronized (volume)
		{
			InMemoryVolume.Account caller = server.user();
			String name = request.getCreatedByUserName();
			InMemoryVolume.Account a = InMemoryVolume.empty(name) ? caller : volume.user(name.trim());
			if (a == null)
				throw Faults.fault("The user " + name + " does not exist.", name);
			if (a != caller && !volume.isAdministrator(caller))
				throw Faults.fault("Only an administrator can read the privileges of another user.", a.name);
			GetFileCreationACLResponse response = new GetFileCreationACLResponse();
			List<InMemoryVolume.Right> page = page(a.fileCreationACL, request.getFetchHandle(), request.getFetchSize());
			response.setACL(permissions(page));
			response.setTotalCount(Integer.valueOf(a.fileCreationACL.size()));
			response.setFetchHandle(next(a.fileCreationACL, request.getFetchHandle(), page));
			return response;
		}
	}

	// ---------------------------------------------------------------- groups and roles

	public SelectGroupsResponse selectGroups(SelectGroups request) throws RemoteException
	{
		SelectGroupsResponse response = new SelectGroupsResponse();
		SelectUserGroupsResponse found = select(request.getResultDef(), request.getSearch(), request.getNameList(),
				request.getIdList());
		response.setGroups(new ArrayOfGroup(found.getUserGroups().getUserGroup()));
		response.setTotalCount(found.getTotalCount());
		response.setFetchHandle(found.getFetchHandle());
		return response;
	}

	public SelectRolesResponse selectRoles(SelectRoles request) throws RemoteException
	{
		SelectRolesResponse response = new SelectRolesResponse();
		SelectUserGroupsResponse found = select(request.getResultDef(), request.getSearch(), request.getNameList(),
				request.getIdList());
		response.setRoles(new ArrayOfRole(found.getUserGroups().getUserGroup()));
		response.setTotalCount(found.getTotalCount());
		response.setFetchHandle(found.getFetchHandle());
		return response;
	}

	/**
	 * The groups of the name or id lists, or those that the search finds, with the id, the name and
	 * the fields of the result definition.
	 */
	private SelectUserGroupsResponse select(ArrayOfString resultDef, UserGroupSearch search, ArrayOfString nameList,
			ArrayOfString idList) throws RemoteException
	{
		SelectUserGroupsResponse found;
		if (nameList != null || idList != null)
		{
			found = new SelectUserGroupsResponse();
			List<UserGroup> groups = new ArrayList<UserGroup>();
			synchronized (server.volume())
			{
				server.user();
				for (InMemoryVolume.Group g : server.groups(nameList, idList))
					groups.add(VolumeServer.userGroup(g));
			}
			found.setUserGroups(new ArrayOfUserGroup(groups.toArray(new UserGroup[groups.size()])));
			found.setTotalCount(groups.size());
		}
		else
		{
			SelectUserGroups select = new SelectUserGroups();
			select.setSearch(search);
			found = server.selectUserGroups(select);
		}
		for (UserGroup g : found.getUserGroups().getUserGroup())
		{
			if (!VolumeServer.wants(resultDef, "Description"))
				g.setDescription(null);
			if (!VolumeServer.wants(resultDef, "EmailAddress"))
				g.setEmailAddress(null);
		}
		return found;
	}

	// ---------------------------------------------------------------- channels

	public GetChannelACLResponse getChannelACL(GetChannelACL request) throws RemoteException
	{
		InMemoryVolume volume = server.volume();
		synchronized (volume)
		{
			InMemoryVolume.Account user = server.user();
			InMemoryVolume.ChannelEntry c = null;
			if (!InMemoryVolume.empty(request.getChannelId()))
			{
				for (InMemoryVolume.ChannelEntry each : volume.channels.values())
				{
					if (each.id.equals(request.getChannelId().trim()))
						c = each;
				}
				if (c == null)
					throw Faults.fault("The channel " + request.getChannelId() + " does not exist.", request.getChannelId());
			}
			else
				c = server.channel(request.getChannelName());
			List<InMemoryVolume.Right> acl = volume.rights(user, c.owner, c.acl).indexOf('G') >= 0 ? c.acl
					: new ArrayList<InMemoryVolume.Right>();
			GetChannelACLResponse response = new GetChannelACLResponse();
			List<InMemoryVolume.Right> page = page(acl, request.getFetchHandle(), request.getFetchSize());
			response.setACL(permissions(page));
			response.setTotalCount(Integer.valueOf(acl.size()));
			response.setFetchHandle(next(acl, request.getFetchHandle(), page));
			return response;
		}
	}

	/** The group that a privilege filter names as a group or a role, or null. */
	String grantedGroup(PrivilegeFilter filter)
	{
		if (!InMemoryVolume.empty(filter.getGrantedUserGroupName()))
			return filter.getGrantedUserGroupName();
		if (!InMemoryVolume.empty(filter.getGrantedRoleName()))
			return filter.getGrantedRoleName();
		if (!InMemoryVolume.empty(filter.getGrantedRoleId()))
		{
			InMemoryVolume.Group g = server.volume().groupById(filter.getGrantedRoleId().trim());
			// a role that does not exist has no grants
			return g == null ? "" : g.name;
		}
		return null;
	}

	/** The channels in the order of the Sort: by name, ascending or descending; as they are without one. */
	static Collection<InMemoryVolume.ChannelEntry> sorted(Collection<InMemoryVolume.ChannelEntry> channels, Sort sort)
	{
		if (sort == null)
			return channels;
		List<InMemoryVolume.ChannelEntry> result = new ArrayList<InMemoryVolume.ChannelEntry>(channels);
		Comparator<InMemoryVolume.ChannelEntry> byName = new Comparator<InMemoryVolume.ChannelEntry>()
		{
			public int compare(InMemoryVolume.ChannelEntry a, InMemoryVolume.ChannelEntry b)
			{
				return a.name.compareToIgnoreCase(b.name);
			}
		};
		Collections.sort(result, "Desc".equalsIgnoreCase(sort.getDirection()) ? Collections.reverseOrder(byName) : byName);
		return result;
	}

	// ---------------------------------------------------------------- privileges

	/** The group of a privilege: its user group or role, by name or id; null when it names none. */
	String groupName(Permission p)
	{
		if (p.getUserGroupName() != null || p.getRoleName() != null)
			return p.getUserGroupName() != null ? p.getUserGroupName() : p.getRoleName();
		String id = p.getUserGroupId() != null ? p.getUserGroupId() : p.getRoleId();
		InMemoryVolume.Group g = id == null ? null : server.volume().groupById(id);
		return g == null ? null : g.name;
	}

	/** The ACL entries as permissions, each with the id of its user, or of its group as a role. */
	private ArrayOfPermission permissions(List<InMemoryVolume.Right> acl)
	{
		ArrayOfPermission permissions = VolumeServer.toACL(acl);
		for (Permission p : permissions.getPermission())
		{
			InMemoryVolume.Account a = p.getUserName() == null ? null : server.volume().user(p.getUserName());
			InMemoryVolume.Group g = p.getUserGroupName() == null ? null : server.volume().group(p.getUserGroupName());
			if (a != null)
				p.setUserId(a.id);
			if (g != null)
				p.setRoleId(g.id);
		}
		return permissions;
	}

	/** The entries of a page: from the position of the fetch handle, at most the fetch size. */
	private static List<InMemoryVolume.Right> page(List<InMemoryVolume.Right> acl, String fetchHandle, Integer fetchSize)
	{
		int from = Math.min(VolumeServer.start(fetchHandle), acl.size());
		int size = fetchSize == null || fetchSize.intValue() <= 0 ? acl.size() : fetchSize.intValue();
		return new ArrayList<InMemoryVolume.Right>(acl.subList(from, Math.min(acl.size(), from + size)));
	}

	/** The fetch handle of the next page, or null after the last. */
	private static String next(List<InMemoryVolume.Right> acl, String fetchHandle, List<InMemoryVolume.Right> page)
	{
		int end = Math.min(VolumeServer.start(fetchHandle), acl.size()) + page.size();
		return end < acl.size() ? String.valueOf(end) : null;
	}
}
