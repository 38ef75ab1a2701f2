/*
 * Holds the state of one advanced navigation request in two groups: parameters sent by the applet
 * (the private-settings, refresh and delete flags and the delete target) and content filled in
 * from the server (a node list and a root node name). clearTempParameters and clearServerContent
 * each reset one group. clear calls both and also blanks the component type and name. String
 * setters pass their input through StaticFuncs.getString, and the two name setters then apply
 * StaticFuncs.fixUTF8 to that result.
 */
package com.obvivio.reportcast.forms;

import com.obvivio.reportcast.beans.AdvancedNavNode;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Vector;

/**
 ***********************************************************************************
 * The class AdvancedNavActionForm is used to store infomation the advanced nav applet
 * needs. <br>
 ***********************************************************************************
 */
public class AdvancedNavActionForm extends BaseSystemActionForm
{
	/**
	 * These two fields survive clearTempParameters and clearServerContent; only clear blanks them.
	 */
	private String componentType = "";
	private String componentName = "";

	private boolean showPrivateSettings = false;
	
	private boolean refresh = false;
	
	private boolean delete = false;
	private String deleteObjectType = "";
	private String deleteObjectName = "";
	
	/**
	 * Filled one node at a time by addNode; getNodeList hands out this same Vector, so callers
	 * that change it change the form's list.
	 */
	private Vector vNodeList = new Vector();
	private String rootNodeName = "";
	
	/**
	 ***********************************************************************************
	 * clear all the infomation
	 ***********************************************************************************
	 */
	public void clear()
	{
		clearTempParameters();
		clearServerContent();
		
		componentType = "";
		componentName = "";
	}
	
	/**
	 ***********************************************************************************
	 * clear information set by the applet
	 ***********************************************************************************
	 */
	public void clearTempParameters()
	{
		showPrivateSettings = false;

		refresh = false;

		delete = false;
		deleteObjectType = "";
		deleteObjectName = "";
	}

	/**
	 ***********************************************************************************
	 * clear content got from the server
	 ***********************************************************************************
	 */
	public void clearServerContent()
	{
		// A fresh Vector is assigned instead of emptying the old one, so a Vector returned earlier
		// by getNodeList keeps its nodes.
		vNodeList = new Vector();
		rootNodeName = "";
	}

	// setters
	public void setComponentType(String string)
	{
		this.componentType = StaticFuncs.getString(string);
	}
	public void setComponentName(String string)
	{
		this.componentName = StaticFuncs.getString(string);
		// fixUTF8 works on the value getString produced, not on the raw argument.
		this.componentName = StaticFuncs.fixUTF8(componentName);
	}
	public void setShowPrivateSettings(boolean b)
	{
		this.showPrivateSettings = b;
	}
	public void setRefresh(boolean b)
	{
		this.refresh = b;
	}
	public void setDelete(boolean b)
	{
		this.delete = b;
	}
	public void setDeleteObjectType(String string)
	{
		this.deleteObjectType = StaticFuncs.getString(string);
	}
	public void setDeleteObjectName(String string)
	{
		deleteObjectName = StaticFuncs.getString(string);
		// Same two-step cleanup as setComponentName: getString first, then fixUTF8 on its result.
		deleteObjectName = StaticFuncs.fixUTF8(deleteObjectName);
	}

	// getters
	public String getComponentType()
	{
		return this.componentType;
	}
	public String getComponentName()
	{
		return this.componentName;
	}
	public boolean getShowPrivateSettings()
	{
		return this.showPrivateSettings;
	}
	public boolean getRefresh()
	{
		return this.refresh;
	}
	public boolean getDelete()
	{
		return this.delete;
	}
	public String getDeleteObjectType()
	{
		return this.deleteObjectType;
	}
	public String getDeleteObjectName()
	{
		return this.deleteObjectName;
	}
	
	/**
	 ***********************************************************************************
	 * get the node list.
	 * @return vNodeList - a Vector (AdvancedNavNode).
	 ***********************************************************************************
	 */
	public Vector getNodeList()
	{
		return vNodeList;
	}
	
	/**
	 ***********************************************************************************
	 * get the root node name.
	 ***********************************************************************************
	 */
	public String getRootNodeName()
	{
		return rootNodeName;
	}
	
	/**
	 ***********************************************************************************
	 * add node to the node list.
	 * @param node - the AdvanvedNavNode will be added.
	 ***********************************************************************************
	 */
	public void addNode(AdvancedNavNode node)
	{
		// A null node is dropped without error, so addNode never puts null into the list.
		if(null == node)
		{
			return;
		}
		vNodeList.add(node);
	}
	
	/**
	 ***********************************************************************************
	 * update the root node name.
	 ***********************************************************************************
	 */
	public void updateRootNodeName(String rootNodeName)
	{
		// Only getString is applied here, unlike the name setters, which also run fixUTF8.
		this.rootNodeName = StaticFuncs.getString(rootNodeName);
	}
}
