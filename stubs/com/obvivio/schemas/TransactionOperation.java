// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TransactionOperation implements java.io.Serializable {
	private CreateFolder createFolder;
	private CreateUser createUser;
	private CreateUserGroup createUserGroup;
	private DeleteUser deleteUser;
	private DeleteUserGroup deleteUserGroup;
	private UpdateFile updateFile;
	private UpdateUser updateUser;
	private UpdateUserGroup updateUserGroup;
	private CreateChannel createChannel;
	private CreateRole createRole;
	private UpdateChannel updateChannel;
	private UpdateRole updateRole;

	public TransactionOperation() {
	}

	public CreateFolder getCreateFolder() {
		return createFolder;
	}

	public CreateUser getCreateUser() {
		return createUser;
	}

	public void setCreateUser(CreateUser createUser) {
		this.createUser = createUser;
	}

	public CreateUserGroup getCreateUserGroup() {
		return createUserGroup;
	}

	public void setCreateUserGroup(CreateUserGroup createUserGroup) {
		this.createUserGroup = createUserGroup;
	}

	public DeleteUser getDeleteUser() {
		return deleteUser;
	}

	public void setDeleteUser(DeleteUser deleteUser) {
		this.deleteUser = deleteUser;
	}

	public DeleteUserGroup getDeleteUserGroup() {
		return deleteUserGroup;
	}

	public void setDeleteUserGroup(DeleteUserGroup deleteUserGroup) {
		this.deleteUserGroup = deleteUserGroup;
	}

	public UpdateFile getUpdateFile() {
		return updateFile;
	}

	public UpdateUser getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(UpdateUser updateUser) {
		this.updateUser = updateUser;
	}

	public UpdateUserGroup getUpdateUserGroup() {
		return updateUserGroup;
	}

	public void setUpdateUserGroup(UpdateUserGroup updateUserGroup) {
		this.updateUserGroup = updateUserGroup;
	}

	public CreateChannel getCreateChannel() {
		return createChannel;
	}

	public CreateRole getCreateRole() {
		return createRole;
	}

	public UpdateChannel getUpdateChannel() {
		return updateChannel;
	}

	public UpdateRole getUpdateRole() {
		return updateRole;
	}
}
