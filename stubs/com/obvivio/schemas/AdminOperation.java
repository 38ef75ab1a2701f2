// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class AdminOperation implements java.io.Serializable {
	private CopyFile copyFile;
	private CreateChannel createChannel;
	private CreateFileType createFileType;
	private CreateFolder createFolder;
	private DeleteChannel deleteChannel;
	private DeleteFile deleteFile;
	private DeleteFileType deleteFileType;
	private DeleteJob deleteJob;
	private DeleteJobNotice deleteJobNotice;
	private DeleteJobNotices deleteJobNotices;
	private DeleteJobSchedule deleteJobSchedule;
	private DeleteJobSchedule deleteScheduledJob;
	private MoveFile moveFile;
	private Transaction transaction;
	private UpdateChannel updateChannel;
	private UpdateFile updateFile;
	private UpdateFileType updateFileType;
	private UpdateJobSchedule updateJobSchedule;
	private UpdateJobSchedule updateScheduledJob;
	private UpdateUser updateUser;
	private CreateGroup createGroup;
	private DeleteGroup deleteGroup;
	private DeleteRole deleteRole;
	private DeleteUser deleteUser;
	private UpdateGroup updateGroup;
	private UpdateRole updateRole;

	public AdminOperation() {
	}

	public CopyFile getCopyFile() {
		return copyFile;
	}

	public void setCopyFile(CopyFile copyFile) {
		this.copyFile = copyFile;
	}

	public CreateChannel getCreateChannel() {
		return createChannel;
	}

	public void setCreateChannel(CreateChannel createChannel) {
		this.createChannel = createChannel;
	}

	public CreateFileType getCreateFileType() {
		return createFileType;
	}

	public CreateFolder getCreateFolder() {
		return createFolder;
	}

	public void setCreateFolder(CreateFolder createFolder) {
		this.createFolder = createFolder;
	}

	public DeleteChannel getDeleteChannel() {
		return deleteChannel;
	}

	public void setDeleteChannel(DeleteChannel deleteChannel) {
		this.deleteChannel = deleteChannel;
	}

	public DeleteFile getDeleteFile() {
		return deleteFile;
	}

	public void setDeleteFile(DeleteFile deleteFile) {
		this.deleteFile = deleteFile;
	}

	public DeleteFileType getDeleteFileType() {
		return deleteFileType;
	}

	public DeleteJob getDeleteJob() {
		return deleteJob;
	}

	public void setDeleteJob(DeleteJob deleteJob) {
		this.deleteJob = deleteJob;
	}

	public DeleteJobNotice getDeleteJobNotice() {
		return deleteJobNotice;
	}

	public void setDeleteJobNotice(DeleteJobNotice deleteJobNotice) {
		this.deleteJobNotice = deleteJobNotice;
	}

	public DeleteJobNotices getDeleteJobNotices() {
		return deleteJobNotices;
	}

	public void setDeleteJobNotices(DeleteJobNotices deleteJobNotices) {
		this.deleteJobNotices = deleteJobNotices;
	}

	public DeleteJobSchedule getDeleteJobSchedule() {
		return deleteJobSchedule;
	}

	public void setDeleteJobSchedule(DeleteJobSchedule deleteJobSchedule) {
		this.deleteJobSchedule = deleteJobSchedule;
	}

	public DeleteJobSchedule getDeleteScheduledJob() {
		return deleteScheduledJob;
	}

	public void setDeleteScheduledJob(DeleteJobSchedule deleteScheduledJob) {
		this.deleteScheduledJob = deleteScheduledJob;
	}

	public MoveFile getMoveFile() {
		return moveFile;
	}

	public void setMoveFile(MoveFile moveFile) {
		this.moveFile = moveFile;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public UpdateChannel getUpdateChannel() {
		return updateChannel;
	}

	public void setUpdateChannel(UpdateChannel updateChannel) {
		this.updateChannel = updateChannel;
	}

	public UpdateFile getUpdateFile() {
		return updateFile;
	}

	public void setUpdateFile(UpdateFile updateFile) {
		this.updateFile = updateFile;
	}

	public UpdateFileType getUpdateFileType() {
		return updateFileType;
	}

	public UpdateJobSchedule getUpdateJobSchedule() {
		return updateJobSchedule;
	}

	public void setUpdateJobSchedule(UpdateJobSchedule updateJobSchedule) {
		this.updateJobSchedule = updateJobSchedule;
	}

	public UpdateJobSchedule getUpdateScheduledJob() {
		return updateScheduledJob;
	}

	public void setUpdateScheduledJob(UpdateJobSchedule updateScheduledJob) {
		this.updateScheduledJob = updateScheduledJob;
	}

	public UpdateUser getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(UpdateUser updateUser) {
		this.updateUser = updateUser;
	}

	public CreateGroup getCreateGroup() {
		return createGroup;
	}

	public DeleteGroup getDeleteGroup() {
		return deleteGroup;
	}

	public DeleteRole getDeleteRole() {
		return deleteRole;
	}

	public DeleteUser getDeleteUser() {
		return deleteUser;
	}

	public UpdateGroup getUpdateGroup() {
		return updateGroup;
	}

	public UpdateRole getUpdateRole() {
		return updateRole;
	}
}
