/*
 * Holds the filter panel settings shared by list forms: a name pattern, show and recursion flags,
 * success and failure checkboxes, and per-state request filter strings. The constructor and reset
 * set different defaults. Construction leaves the show flags and both checkboxes on, while reset,
 * which Struts calls before copying a request into the form, turns every flag off, so only flags
 * present in the request end up true. Subclasses that do not override reset get this behavior.
 */
package com.obvivio.activeportal.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class GeneralFilterActionForm extends BaseActionForm {

	private static final long serialVersionUID = 1L;
	// if the panel is enabled
	private boolean filterEnabled=false;
	// specify a filter
	private String filter;
	// apply the filter
	private boolean applyFilter;
	// clear the filter
	private boolean resetFilter;

	// filter to be applied
	private boolean recursive = false;
	private boolean onlyLatest = false;
	private boolean showFolders = true;
	private boolean showDocuments = true;
	private boolean showExecutables = true;
	// failure and success checkboxes
	private boolean cbFail;
	private boolean cbSuccess;

	// other request filters
	private String scheduledFilter;
	private String waitingFilter;
	private String pendingFilter;
	private String runningFilter;
	private String completedFilter;

	/**
	 * The show flags are already true through their initializers; the request filter strings stay
	 * null here and become empty only after reset.
	 */
	public GeneralFilterActionForm() {
		this.resetFilter=false;
		this.applyFilter=false;
		this.filter="*";
		this.cbFail=true;
		this.cbSuccess=true;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Browsers send no value for an unchecked checkbox, so clearing every boolean here is what
		// lets an unchecked box read false. A request carrying only showFolders=true ends with
		// showFolders true, showDocuments and showExecutables false, and filter "*".
		this.filterEnabled=false;
		this.resetFilter=false;
		this.applyFilter=false;
		// Restored on each reset, so a request without a filter value gets "*" rather than the
		// previous pattern.
		this.filter="*";
		this.recursive = false;
		this.onlyLatest = false;
		this.showFolders = false;
		this.showDocuments = false;
		this.showExecutables = false;
		this.cbFail=false;
		this.cbSuccess=false;
		this.scheduledFilter="";
		this.waitingFilter="";
		this.pendingFilter = "";
		this.runningFilter = "";
		this.completedFilter="";
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getScheduledFilter() {
		return scheduledFilter;
	}

	public void setScheduledFilter(String scheduledFilter) {
		this.scheduledFilter = scheduledFilter;
	}

	public String getWaitingFilter() {
		return waitingFilter;
	}

	public void setWaitingFilter(String waitingFilter) {
		this.waitingFilter = waitingFilter;
	}

	public String getPendingFilter() {
		return pendingFilter;
	}

	public void setPendingFilter(String pendingFilter) {
		this.pendingFilter = pendingFilter;
	}

	public String getRunningFilter() {
		return runningFilter;
	}

	public void setRunningFilter(String runningFilter) {
		this.runningFilter = runningFilter;
	}

	public String getCompletedFilter() {
		return completedFilter;
	}

	public void setCompletedFilter(String completedFilter) {
		this.completedFilter = completedFilter;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public boolean isOnlyLatest() {
		return onlyLatest;
	}

	public void setOnlyLatest(boolean onlyLatest) {
		this.onlyLatest = onlyLatest;
	}

	public boolean isShowDocuments() {
		return showDocuments;
	}

	public void setShowDocuments(boolean showDocuments) {
		this.showDocuments = showDocuments;
	}

	public boolean isShowExecutables() {
		return showExecutables;
	}

	public void setShowExecutables(boolean showExecutables) {
		this.showExecutables = showExecutables;
	}

	public boolean isShowFolders() {
		return showFolders;
	}

	public void setShowFolders(boolean showFolders) {
		this.showFolders = showFolders;
	}

	public boolean isResetFilter() {
		return resetFilter;
	}

	public void setResetFilter(boolean resetFilter) {
		this.resetFilter = resetFilter;
	}

	public boolean isApplyFilter() {
		return applyFilter;
	}

	public void setApplyFilter(boolean applyFilter) {
		this.applyFilter = applyFilter;
	}

	public boolean isCbFail() {
		return cbFail;
	}

	public void setCbFail(boolean cbFail) {
		this.cbFail = cbFail;
	}

	public boolean isCbSuccess() {
		return cbSuccess;
	}

	public void setCbSuccess(boolean cbSuccess) {
		this.cbSuccess = cbSuccess;
	}

	/**
	 * @return the filterEnabled
	 */
	public boolean isFilterEnabled()
	{
		return filterEnabled;
	}

	/**
	 * @param enabled the filterEnabled to set
	 */
	public void setFilterEnabled(boolean enabled)
	{
		this.filterEnabled = enabled;
	}

}
