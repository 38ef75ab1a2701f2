package com.obvivio.reportcast.forms;

import com.obvivio.reportcast.dstruct.AccessConfigAttr;
import com.obvivio.reportcast.dstruct.AccessConfigList;
import com.obvivio.reportcast.dstruct.EditSection;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.internal.ArrayOfString;
import com.obvivio.schemas.internal.AttributeNameValuePair;

import java.util.Vector;

/**
 ***********************************************************************************
 * The class SettingsEditActionForm.java contains information regarding Administrator's
 * Edit Settings page.<br> 
 ***********************************************************************************
 */

public class SettingsEditActionForm extends BaseSystemActionForm {
	public static final int ACTION_UPDATE	= 0;
	public static final int ACTION_APPLY	= 1;
	public static final int ACTION_OK		= 2;
	
	private boolean showPrivateSettings = false;
	// which categories to show *advanced, etc
	private ArrayOfString categoriesToShow = new ArrayOfString();

	// page properties loaded from edit settings jsp
	// the string showing in the top of the page
	private String windowTitle = "";
	private String domainType = "";
	private String domainName = "";
	private String objectType = "";
	private String objectName = "";
	private String categoryName = "";
	private String parentType = "";

	private boolean refresh = true;
	
	// action type, one of the ACTION_ constants
	private int actionType = ACTION_UPDATE; 
	
	// flag indicates iff new object
	private boolean isNewObject = false;
	
	// an array of EditSection items
	private Vector sectionList;

	
	// for multi objects
	private Vector categoryNames = new Vector();
	// indicate whether this is the first round set category names
	private boolean newRoundOfCategoryNames = true;

	
	/**
	 ***********************************************************************************
	 * Constructor, init the section list vector.
	 ***********************************************************************************
	 */
	public SettingsEditActionForm()
	{
		sectionList = new Vector();
	}
	
	
	//----------------others begin----------	
	public String getDomainType() {
		return domainType;
	}

	public String getDomainName() {
		return domainName;
	}


	public String getObjectType() {
		return objectType;
	}


	public String getObjectName() {
		return objectName;
	}


	public boolean getIsNewObject() {
		return isNewObject;
	}
	public String getParentType()
	{
		return parentType;
	}
	public String getWindowTitle() {
		return windowTitle;
	}
	public boolean getRefresh()
	{
		return refresh;
	}
	public int getActionType()
	{
		return actionType;
	}
	//----------------others end----------

	public String[] getCategoryNames()
	{
		String[] strings = new String[categoryNames.size()];
		categoryNames.copyInto(strings);
		
		return strings;
	}

	
	//----------------- setters ------------------------
	/**
	 ***********************************************************************************
	 * sets domain type
	 * @param string
	 ***********************************************************************************
	 */
	public void setDomainType(String string) {
		domainType = string;
	}

	/**
	 ***********************************************************************************
	 * sets domain name
	 * @param string
	 ***********************************************************************************

	 */
	public void setDomainName(String string) {
		domainName = StaticFuncs.fixUTF8(string);
	}

	/**
	 ***********************************************************************************
	 * sets object type
	 * @param string
	 ***********************************************************************************
	 */
	public void setObjectType(String string) {
		objectType = string;
	}

	/**
	 ***********************************************************************************
	 * sets object name
	 * @param string
	 ***********************************************************************************
	 */
	public void setObjectName(String string) {
		objectName = StaticFuncs.fixUTF8(string);
	}

	/**
	 ***********************************************************************************
	 * sets isNewObject
	 * @param b
	 ***********************************************************************************
	 */
	public void setIsNewObject(boolean b) {
		isNewObject = b;
	}


	/**
	 ***********************************************************************************
	 * adds a category name; the first call of a new round starts a fresh list
	 * @param string
	 ***********************************************************************************
	 */
	public void setCategoryName(String string)
	{
		if (newRoundOfCategoryNames)
		{
			categoryNames = new Vector();
		}
		categoryNames.add(string);
		newRoundOfCategoryNames = false;
	}
	
	/**
	 ***********************************************************************************
	 * sets parent object type
	 * @param string
	 ***********************************************************************************
	 */
	public void setParentType(String string)
	{
		parentType = string;
	}

	/**
	 ***********************************************************************************
	 * gives the window title, which is shown on the top of the edit setting page
	 * @param string
	 ***********************************************************************************
	 */
	public void setWindowTitle(String string) {
		windowTitle = StaticFuncs.fixUTF8(string);
	}

	/**
	 ***********************************************************************************
	 * sets refresh iff the form has intial information set from outside
	 * @param b
	 ***********************************************************************************
	 */
	public void setRefresh(boolean b)
	{
		refresh = b;
	}

	/**
	 ***********************************************************************************
	 * set action type from web browser post, one of ACTION_UPDATE
	 * @param string
	 ***********************************************************************************
	 */
	public void setAction(String string)
	{
		String s = string.trim();
		if (s.equalsIgnoreCase("update"))
			actionType = ACTION_UPDATE;
		else if (s.equalsIgnoreCase("apply"))
			actionType = ACTION_APPLY;
		else if (s.equalsIgnoreCase("ok"))
			actionType = ACTION_OK;
	}
	
	/**
	 ***********************************************************************************
	 * sets showPrivateSettings
	 * @param b
	 ***********************************************************************************
	 */
	public void setShowPrivateSettings(boolean b)
	{
		showPrivateSettings = b;
	}

	/**
	 ***********************************************************************************
	 * add a section to the section list.
	 * @param section
	 ***********************************************************************************
	 */
	public void addSection(EditSection section)
	{
		sectionList.addElement(section);
	}
	
	/**
	 ***********************************************************************************
	 * get the  section list
	 ***********************************************************************************
	 */
	public Vector getSectionList()
	{
		return sectionList;
	}

	/**
	 ***********************************************************************************
	 * get the section with index i.
	 * @param i, the index
	 * @return EditSectoin
	 ***********************************************************************************
	 */
	public EditSection getSections(int i)
	{
		return (EditSection)sectionList.elementAt(i);
	}


	/**
	 ***********************************************************************************
	 * @return categoriesToShow
	 ***********************************************************************************
	 */
	public ArrayOfString getCategoriesToShow() {
		return categoriesToShow;
	}

	/**
	 ***********************************************************************************
     * clear the section list from server
     ***********************************************************************************
	 */
	public void clearServerContent()
	{
		sectionList.clear();
	}


	/**
	 ***********************************************************************************
	 * get all the updated items from the web page. 
	 * Returns an array that contains all the AttributeNameValuePair that need to be 
	 * saved to server
	 * 
	 * @return AttributeNameValuePair[], an array of AttributeNameValuePair
	 ***********************************************************************************
	 */
	public AttributeNameValuePair[] getChangedAttributes()
	{
		Vector tempVector = new Vector();
		
		// iterate through the whole section list
		for (int i = 0; i < sectionList.size(); i ++)
		{
			EditSection section = (EditSection)sectionList.elementAt(i);
			// iterate through the attribute list of the section
			for (int j = 0; j < section.getAttributeList().size(); j ++)
			{
				AccessConfigAttr attr = (AccessConfigAttr)section.getAttributeList().elementAt(j);
				if (attr.getIsModified() && !attr.getCurrentValue().equals(""))
				{
					// add the changed attributes
					AttributeNameValuePair pair = new AttributeNameValuePair();
					pair.setName(attr.getName());
					pair.setValue(attr.getCurrentValue());
					tempVector.add(pair);
				}
			}
		}
		
		AttributeNameValuePair[] attrs = new AttributeNameValuePair[tempVector.size()];
		tempVector.copyInto(attrs);
		
		return attrs;
		
	}



	/**
	 ***********************************************************************************
	 * get all the updated attribute that should be set to default, that is reflected
	 * when the attribute that has a tick and current value is empty.
	 * 
	 * @return string array, all the updated attribute names
	 ***********************************************************************************
	 */
	public String[] getChangedDefaultAttributes()
	{
		Vector tempVector = new Vector();
		
		// iterate through the whole section list
		for (int i = 0; i < sectionList.size(); i ++)
		{
			EditSection section = (EditSection)sectionList.elementAt(i);
			// iterate through the attribute list of the section
			for (int j = 0; j < section.getAttributeList().size(); j ++)
			{
				AccessConfigAttr attr = (AccessConfigAttr)section.getAttributeList().elementAt(j);
				
				if (attr.getIsModified() && attr.getCurrentValue().equals(""))
				{
					// add the changed attributes that should go back to default(denoted by empty value)
					tempVector.add(attr.getName());
				}
			}
		}
		
		String[] strings = new String[tempVector.size()];
		tempVector.copyInto(strings);
		
		return strings;
	}


	
	/**
	 ***********************************************************************************
	 * get all the updated list name
	 * 
	 * @return String[], the names of the modified lists
	 ***********************************************************************************
	 */	
	public String[] getChangedListNames()
	{
		Vector tempVector = new Vector();
		
		// iterate through the whole section list
		for (int i = 0; i < sectionList.size(); i ++)
		{
			EditSection section = (EditSection)sectionList.elementAt(i);
			// iterate through the list list of the section
			for (int j = 0; j < section.getListList().size(); j ++)
			{
				AccessConfigList list = (AccessConfigList)section.getListList().elementAt(j);
				if (list.getIsModified())
				{
					// add the changed list names
					tempVector.add(list.getName());
				}
			}
		}
		
		String[] strings = new String[tempVector.size()];
		tempVector.copyInto(strings);
		
		return strings;
	}

	public ArrayOfString[] getChangedListItems()
	{
		Vector tempVector = new Vector();
		
		// iterate through the whole section list
		for (int i = 0; i < sectionList.size(); i ++)
		{
			EditSection section = (EditSection)sectionList.elementAt(i);
			// iterate through the list list of the section
			for (int j = 0; j < section.getListList().size(); j ++)
			{
				AccessConfigList list = (AccessConfigList)section.getListList().elementAt(j);
				if (list.getIsModified())
				{
					// add the changed list items
					tempVector.add(list.getListItems());
				}
			}
		}
		
		ArrayOfString[] strings = new ArrayOfString[tempVector.size()];
		tempVector.copyInto(strings);
		
		return strings;
	}

	/**
	 ***********************************************************************************
	 * clear this form, this form will be used again to store another object's information
	 ***********************************************************************************
	 */
	public void clear()
	{
		windowTitle = "";
		domainType = "";
		domainName = "";
		objectType = "";
		objectName = "";
		categoryName = "";
		parentType = "";
		isNewObject = false;
		actionType = ACTION_UPDATE;
		
		sectionList = new Vector();
		categoryNames = new Vector();
		
		newRoundOfCategoryNames = true;
	}
	
	/**
	 ***********************************************************************************
	 * only reset the action type and new round of category names
	 ***********************************************************************************
	 */
	public void clearTempParameters()
	{
		actionType = ACTION_UPDATE;
		newRoundOfCategoryNames = true;
	}
	
	/**
	 ***********************************************************************************
	 * getter of showPrivateSettings
	 ***********************************************************************************
	 */
	public boolean getShowPrivateSettings()
	{
		return showPrivateSettings;
	}
}
