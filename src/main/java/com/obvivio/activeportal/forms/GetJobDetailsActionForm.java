package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.schemas.Event;
import com.obvivio.schemas.JobInputDetail;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.JobSchedule;

import java.util.Properties;
import java.util.Vector;

public class GetJobDetailsActionForm extends BaseActionForm {

	private static final long serialVersionUID = 1L;
	private JobProperties jobAttributes; // holds the job
	private JobInputDetail jobInputDetail;
	private JobSchedule jobSchedules; // hold information about the job schedule.
	private Event jobEvent;// holds information about event
	private String eventParameter;
	private String scheduleString; // information regarding the
											// job schedules
	private String status;
	private Vector listOfGroupNames;
	private Properties listOfParameterGrps;
	private Properties listOfParameterDefinition;
	private FileType inputFileType; 
	private FileType outputFileType;
	private boolean completed;
	private String channelName;
	private String userName;
	
	/**
	 * @return the inputFileType
	 */
	public FileType getInputFileType() {
		return inputFileType;
	}
	/**
	 * @return the jobAttributes
	 */
	public JobProperties getJobAttributes() {
		return jobAttributes;
	}
	/**
	 * @return the jobInputDetail
	 */
	public JobInputDetail getJobInputDetail() {
		return jobInputDetail;
	}
	/**
	 * @return the jobSchedules
	 */
	public JobSchedule getJobSchedules() {
		return jobSchedules;
	}
	/**
	 * @return the event
	 */
	public Event getJobEvent() {
		return jobEvent;
	}
	/**
	 * @return the listOfGroupNames
	 */
	public Vector getListOfGroupNames() {
		return listOfGroupNames;
	}
	/**
	 * @return the listOfParameterDefinition
	 */
	public Properties getListOfParameterDefinition() {
		return listOfParameterDefinition;
	}
	/**
	 * @return the listOfParameterGrps
	 */
	public Properties getListOfParameterGrps() {
		return listOfParameterGrps;
	}
	/**
	 * @return the outputFileType
	 */
	public FileType getOutputFileType() {
		return outputFileType;
	}
	/**
	 * @return the scheduleString
	 */
	public String getScheduleString() {
		return scheduleString;
	}
	/**
	 * @return the eventParameter
	 */
	public String getEventParameter() {
		return eventParameter;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param inputFileType the inputFileType to set
	 */
	public void setInputFileType(FileType inputFileType) {
		this.inputFileType = inputFileType;
	}
	/**
	 * @param jobAttributes the jobAttributes to set
	 */
	public void setJobAttributes(JobProperties jobAttributes) {
		this.jobAttributes = jobAttributes;
	}
	/**
	 * @param jobInputDetail the jobInputDetail to set
	 */
	public void setJobInputDetail(JobInputDetail jobInputDetail) {
		this.jobInputDetail = jobInputDetail;
	}
	/**
	 * @param jobSchedules the jobSchedules to set
	 */
	public void setJobSchedules(JobSchedule jobSchedules) {
		this.jobSchedules = jobSchedules;
	}
	/**
	 * @param event the event to set
	 */
	public void setJobEvent(Event event) {
		this.jobEvent = event;
	}
	/**
	 * @param listOfGroupNames the listOfGroupNames to set
	 */
	public void setListOfGroupNames(Vector listOfGroupNames) {
		this.listOfGroupNames = listOfGroupNames;
	}
	/**
	 * @param listOfParameterDefinition the listOfParameterDefinition to set
	 */
	public void setListOfParameterDefinition(
			Properties listOfParameterDefinition) {
		this.listOfParameterDefinition = listOfParameterDefinition;
	}
	/**
	 * @param listOfParameterGrps the listOfParameterGrps to set
	 */
	public void setListOfParameterGrps(Properties listOfParameterGrps) {
		this.listOfParameterGrps = listOfParameterGrps;
	}
	/**
	 * @param outputFileType the outputFileType to set
	 */
	public void setOutputFileType(FileType outputFileType) {
		this.outputFileType = outputFileType;
	}
	/**
	 * @param scheduleString the scheduleString to set
	 */
	public void setScheduleString(String scheduleString) {
		this.scheduleString = scheduleString;
	}
	/**
	 * @param eventParameter the eventParameter to set
	 */
	public void setEventParameter(String eventParameter) {
		this.eventParameter = eventParameter;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param channelName the channelName to set
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
}
