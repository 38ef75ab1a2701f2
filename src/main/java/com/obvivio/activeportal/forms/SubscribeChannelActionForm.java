/*
 * Form bean for choosing channels to subscribe to. It holds the available channels, the checked
 * items as one string, and the submit state, and it offers the channel vector through
 * IContentList. getCollection ignores its search argument and returns the whole vector, while
 * getCategories and getArray return null.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.list.IContentList;

import java.util.Collection;
import java.util.Vector;

public class SubscribeChannelActionForm extends GeneralFilterActionForm implements
		IContentList
{

	private static final long serialVersionUID = 1L;

	private Vector availableChannels = null;

	/** list of checked items */
	private String checkboxlist = null;
	private String submitState = null;

	/**
	 * Reset all properties to their default values.
	 */
	public void clear( )
	{
		availableChannels = null;
		checkboxlist = null;
		submitState = null;
	}


	public Vector getAvailableChannels( )
	{
		return availableChannels;
	}


	public void setAvailableChannels( Vector availableChannels )
	{
		this.availableChannels = availableChannels;
	}

	public String getSubmitState( )
	{
		return submitState;
	}

	public void setSubmitState( String submitState )
	{
		this.submitState = submitState;
	}

	public String getCheckboxlist( )
	{
		return checkboxlist;
	}

	public void setCheckboxlist( String checkboxlist )
	{
		this.checkboxlist = checkboxlist;
	}


	public String[] getCategories() {
		return null;
	}

	public Object[] getArray(String search) {
		return null;
	}


	public Collection getCollection(String search) {
		return getAvailableChannels();
	}
	
	/**
	 * Returns true both when the vector is null and when it has no elements, for example before
	 * setAvailableChannels is called or after clear.
	 */
	public boolean isEmpty() {
		return (getAvailableChannels() == null ||
				getAvailableChannels().size() == 0);
	}
}
