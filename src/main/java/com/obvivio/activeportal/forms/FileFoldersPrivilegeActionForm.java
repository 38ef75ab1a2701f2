package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Vector;

/**
 * Form for editing a file or folder's privileges; ACL flags are "on"/"off" strings and share flags
 * are "yes"/"no".
 */
public class FileFoldersPrivilegeActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;

	public static final String NOT_ALLOW = "no";
	public static final String ALLOW = "yes";

	private String name = null;
	private String id = null;
	// whether it is folder or not
	private String isfolder = "false";
	private String allowSharePrivilege = ALLOW;
	private String allowShare = ALLOW;
	private String availableColumn = null;
	private String selectedAvailableItemIndexList = null;
	private String selectedColumn = null;
	private String selectedItemIndexList = null;
	private String previousItemIndex = null;
	private String selectedAccessRight = null;

	private String addItem = null;
	private String removeItem = null;
	private String filter = null;
	private String availableType = "Roles";

	private String applyFilter = null;
	private String clearFilter = null;
	private String submitState = null;

	private String aclVisible = "off";
	private String aclSecureRead = "off";
	private String aclRead = "off";
	private String aclExecute = "off";
	private String aclWrite = "off";
	private String aclDelete = "off";
	private String aclGrant = "off";
	private String aclAll = "off";

	private String applyPrivilegesToContents = "off";
	private String applyPrivilegesRecursively = "off";
	private String replaceExistingPrivileges = "off";

	private String privilegeOk = null;
	private String privilegeCancel = null;

	private Vector availableColumnList = null;
	private Vector selectedColumnList = null;

	public FileFoldersPrivilegeActionForm()
	{
	}

	/**
	 * Restores every field to its declared default, except selectedAvailableItemIndexList, which
	 * is left as it was.
	 */
	public void clear()
	{
		this.name = null;
		this.id = null;
		this.isfolder = "false";
		this.allowSharePrivilege = ALLOW;
		// Copied from allowSharePrivilege right after it is reset, so both end up as "yes".
		this.allowShare = this.allowSharePrivilege;

		this.availableColumn = null;
		this.selectedColumn = null;
		this.selectedAccessRight = null;
		this.selectedItemIndexList = null;
		this.previousItemIndex = null;
		this.addItem = null;
		this.removeItem = null;
		this.filter = null;
		this.availableType = "Roles";

		this.applyFilter = null;
		this.clearFilter = null;
		this.submitState = null;

		this.aclVisible = "off";
		this.aclSecureRead = "off";
		this.aclRead = "off";
		this.aclExecute = "off";
		this.aclWrite = "off";
		this.aclDelete = "off";
		this.aclGrant = "off";
		this.aclAll = "off";

		this.applyPrivilegesToContents = "off";
		this.applyPrivilegesRecursively = "off";
		this.replaceExistingPrivileges = "off";

		this.privilegeOk = null;
		this.privilegeCancel = null;

		this.availableColumnList = null;
		this.selectedColumnList = null;
	}

	public String getAddItem()
	{
		return addItem;
	}

	public String getApplyFilter()
	{
		return applyFilter;
	}

	public String getAvailableType()
	{
		return availableType;
	}

	public String getClearFilter()
	{
		return clearFilter;
	}

	/**
	 * @return Returns the filter.
	 */
	public String getFilter()
	{
		return filter;
	}

	public String getPrivilegeCancel()
	{
		return privilegeCancel;
	}

	public String getPrivilegeOk()
	{
		return privilegeOk;
	}

	public String getRemoveItem()
	{
		return removeItem;
	}

	/**
	 * @param addItem
	 *            The addItem to set.
	 */
	public void setAddItem(String addItem)
	{
		this.addItem = addItem;
	}

	/**
	 * @param applyFilter
	 *            The applyFilter to set.
	 */
	public void setApplyFilter(String applyFilter)
	{
		this.applyFilter = applyFilter;
	}

	/**
	 * @param availableType
	 *            The availableType to set.
	 */
	public void setAvailableType(String availableType)
	{
		this.availableType = availableType;
	}

	/**
	 * @param clearFilter
	 *            The clearFilter to set.
	 */
	public void setClearFilter(String clearFilter)
	{
		this.clearFilter = clearFilter;
	}

	/**
	 * @param filter
	 *            The filter to set.
	 */
	public void setFilter(String filter)
	{
		// Submitted filters are always decoded here.
		setFilter(filter, false);
	}

	/**
	 * @param filter
	 *            The filter to set.
	 */
	public void setFilter(String filter, boolean noFix)
	{
		// The flag is inverted compared with setName: true here skips decoding.
		if (!noFix) {
			this.filter = StaticFuncs.fixUTF8(filter);
		} 
		else {
			this.filter = filter;
		}
	}

	/**
	 * @param privilegeCancel
	 *            The privilegeCancel to set.
	 */
	public void setPrivilegeCancel(String privilegeCancel)
	{
		this.privilegeCancel = privilegeCancel;
	}

	/**
	 * @param privilegeOk
	 *            The privilegeOk to set.
	 */
	public void setPrivilegeOk(String privilegeOk)
	{
		this.privilegeOk = privilegeOk;
	}

	/**
	 * @param removeItem
	 *            The removeItem to set.
	 */
	public void setRemoveItem(String removeItem)
	{
		this.removeItem = removeItem;
	}

	/**
	 * @return the allowShare
	 */
	public String getAllowShare()
	{
		return allowShare;
	}

	/**
	 * @param allowShare
	 *            the allowShare to set
	 */
	public void setAllowShare(String allowShare)
	{
		this.allowShare = allowShare;
	}

	/**
	 * @return the aclVisible
	 */
	public String getAclVisible()
	{
		return aclVisible;
	}

	/**
	 * @param aclVisible
	 *            the aclVisible to set
	 */
	public void setAclVisible(String aclVisible)
	{
		this.aclVisible = aclVisible;
	}

	/**
	 * @return the aclAll
	 */
	public String getAclAll()
	{
		return aclAll;
	}

	/**
	 * @return the aclDelete
	 */
	public String getAclDelete()
	{
		return aclDelete;
	}

	/**
	 * @return the aclExecute
	 */
	public String getAclExecute()
	{
		return aclExecute;
	}

	/**
	 * @return the aclGrant
	 */
	public String getAclGrant()
	{
		return aclGrant;
	}

	/**
	 * @return the aclRead
	 */
	public String getAclRead()
	{
		return aclRead;
	}

	/**
	 * @return the aclSecureRead
	 */
	public String getAclSecureRead()
	{
		return aclSecureRead;
	}

	/**
	 * @return the aclWrite
	 */
	public String getAclWrite()
	{
		return aclWrite;
	}

	/**
	 * @param aclAll
	 *            the aclAll to set
	 */
	public void setAclAll(String aclAll)
	{
		this.aclAll = aclAll;
	}

	/**
	 * @param aclDelete
	 *            the aclDelete to set
	 */
	public void setAclDelete(String aclDelete)
	{
		this.aclDelete = aclDelete;
	}

	/**
	 * @param aclExecute
	 *            the aclExecute to set
	 */
	public void setAclExecute(String aclExecute)
	{
		this.aclExecute = aclExecute;
	}

	/**
	 * @param aclGrant
	 *            the aclGrant to set
	 */
	public void setAclGrant(String aclGrant)
	{
		this.aclGrant = aclGrant;
	}

	/**
	 * @param aclRead
	 *            the aclRead to set
	 */
	public void setAclRead(String aclRead)
	{
		this.aclRead = aclRead;
	}

	/**
	 * @param aclSecureRead
	 *            the aclSecureRead to set
	 */
	public void setAclSecureRead(String aclSecureRead)
	{
		this.aclSecureRead = aclSecureRead;
	}

	/**
	 * @param aclWrite
	 *            the aclWrite to set
	 */
	public void setAclWrite(String aclWrite)
	{
		this.aclWrite = aclWrite;
	}

	/**
	 * @return Returns the availableColumn.
	 */
	public String getAvailableColumn()
	{
		return availableColumn;
	}

	/**
	 * @return Returns the selectedColumn.
	 */
	public String getSelectedColumn()
	{
		return selectedColumn;
	}

	/**
	 * @param availableColumn
	 *            The availableColumn to set.
	 */
	public void setAvailableColumn(String availableColumn)
	{
		this.availableColumn = availableColumn;
	}

	/**
	 * @param selectedColumn
	 *            The selectedColumn to set.
	 */
	public void setSelectedColumn(String selectedColumn)
	{
		// Submitted column values are always decoded here.
		setSelectedColumn(selectedColumn, false);
	}

	/**
	 * @param selectedColumn
	 *            The selectedColumn to set.
	 */
	public void setSelectedColumn(String selectedColumn, boolean noFix)
	{
		if (!noFix) {
			this.selectedColumn = StaticFuncs.fixUTF8(selectedColumn);
		} 
		else {
			this.selectedColumn = selectedColumn;
		}
	}

	/**
	 * @return the submitState
	 */
	public String getSubmitState()
	{
		return submitState;
	}

	/**
	 * @param submitState
	 *            the submitState to set
	 */
	public void setSubmitState(String submitState)
	{
		this.submitState = submitState;
	}

	public Vector getAvailableColumnList()
	{
		return this.availableColumnList;
	}

	public Vector getSelectedColumnList()
	{
		return this.selectedColumnList;
	}

	public void setAvailableColumnList(Vector list)
	{
		this.availableColumnList = list;
	}

	public void setSelectedColumnList(Vector list)
	{
		this.selectedColumnList = list;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		// The one-argument form decodes the name.
		setName(name, true);
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name, boolean encodeName)
	{
		// Setting a name starts a new edit: every other field is cleared first, so set the name
		// before any other property.
		clear();
		if (encodeName) {
			this.name = StaticFuncs.fixUTF8(name);
		} 
		else {
			this.name = name;
		}
	}

	/**
	 * @return the selectedAccessRight
	 */
	public String getSelectedAccessRight()
	{
		return selectedAccessRight;
	}

	/**
	 * @param selectedAccessRight
	 *            the selectedAccessRight to set
	 */
	public void setSelectedAccessRight(String selectedAccessRight)
	{
		this.selectedAccessRight = selectedAccessRight;
	}

	/**
	 * @return the previousItemIndex
	 */
	public String getPreviousItemIndex()
	{
		return previousItemIndex;
	}

	/**
	 * @param previousItemIndex
	 *            the previousItemIndex to set
	 */
	public void setPreviousItemIndex(String previousItemIndex)
	{
		this.previousItemIndex = previousItemIndex;
	}

	/**
	 * @return the selectedAvailableItemIndexList
	 */
	public String getSelectedAvailableItemIndexList()
	{
		return selectedAvailableItemIndexList;
	}

	/**
	 * @param selectedAvailableItemIndexList
	 *            the selectedAvailableItemIndexList to set
	 */
	public void setSelectedAvailableItemIndexList(
			String selectedAvailableItemIndexList)
	{
		this.selectedAvailableItemIndexList = selectedAvailableItemIndexList;
	}

	/**
	 * @return the selectedItemIndexList
	 */
	public String getSelectedItemIndexList()
	{
		return selectedItemIndexList;
	}

	/**
	 * @param selectedItemIndexList
	 *            the selectedItemIndexList to set
	 */
	public void setSelectedItemIndexList(String selectedItemIndexList)
	{
		this.selectedItemIndexList = selectedItemIndexList;
	}

	public String getIsfolder()
	{
		return isfolder;
	}

	public void setIsfolder(String isfolder)
	{
		this.isfolder = isfolder;
	}

	public String getApplyPrivilegesRecursively()
	{
		return applyPrivilegesRecursively;
	}

	public String getApplyPrivilegesToContents()
	{
		return applyPrivilegesToContents;
	}

	public String getReplaceExistingPrivileges()
	{
		return replaceExistingPrivileges;
	}

	public void setApplyPrivilegesRecursively(
			String applyPrivilegesRecursively)
	{
		this.applyPrivilegesRecursively = applyPrivilegesRecursively;
	}

	public void setApplyPrivilegesToContents(String applyPrivilegesToContents)
	{
		this.applyPrivilegesToContents = applyPrivilegesToContents;
	}

	public void setReplaceExistingPrivileges(String replaceExistingPrivileges)
	{
		this.replaceExistingPrivileges = replaceExistingPrivileges;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		// Like setName, this clears the whole form first, so setting both id and name in turn
		// wipes the first one; only the last stays.
		clear();
		this.id = id;
	}

	/**
	 * @return the allowSharePrivilege String
	 */
	public String getAllowSharePrivilege()
	{
		return allowSharePrivilege;
	}

	/**
	 * @param allowSharePrivilege
	 *            the allowSharePrivilege to set
	 */
	public void setAllowSharePrivilege(String allowSharePrivilege)
	{
		this.allowSharePrivilege = allowSharePrivilege;
	}

}
