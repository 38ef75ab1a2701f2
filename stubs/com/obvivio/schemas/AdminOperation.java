// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class AdminOperation implements java.io.Serializable {
	private CopyFile copyFile;
	private CreateChannel createChannel;
	private CreateFolder createFolder;
	private DeleteChannel deleteChannel;
	private DeleteFile deleteFile;
	private DeleteJob deleteJob;
	private DeleteJobNotice deleteJobNotice;
	private DeleteJobSchedule deleteJobSchedule;
	private MoveFile moveFile;
	private Transaction transaction;
	private UpdateChannel updateChannel;
	private UpdateFile updateFile;
	private UpdateJobSchedule updateJobSchedule;
	private UpdateUser updateUser;

	public AdminOperation() {
	}

	public void setCopyFile(CopyFile copyFile) {
		this.copyFile = copyFile;
	}

	public void setCreateChannel(CreateChannel createChannel) {
		this.createChannel = createChannel;
	}

	public void setCreateFolder(CreateFolder createFolder) {
		this.createFolder = createFolder;
	}

	public void setDeleteChannel(DeleteChannel deleteChannel) {
		this.deleteChannel = deleteChannel;
	}

	public void setDeleteFile(DeleteFile deleteFile) {
		this.deleteFile = deleteFile;
	}

	public void setDeleteJob(DeleteJob deleteJob) {
		this.deleteJob = deleteJob;
	}

	public void setDeleteJobNotice(DeleteJobNotice deleteJobNotice) {
		this.deleteJobNotice = deleteJobNotice;
	}

	public void setDeleteJobSchedule(DeleteJobSchedule deleteJobSchedule) {
		this.deleteJobSchedule = deleteJobSchedule;
	}

	public void setMoveFile(MoveFile moveFile) {
		this.moveFile = moveFile;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public void setUpdateChannel(UpdateChannel updateChannel) {
		this.updateChannel = updateChannel;
	}

	public void setUpdateFile(UpdateFile updateFile) {
		this.updateFile = updateFile;
	}

	public void setUpdateJobSchedule(UpdateJobSchedule updateJobSchedule) {
		this.updateJobSchedule = updateJobSchedule;
	}

	public void setUpdateUser(UpdateUser updateUser) {
		this.updateUser = updateUser;
	}
}
