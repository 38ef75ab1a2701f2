package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.exception.ACException;

import java.rmi.RemoteException;
import java.util.TimeZone;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

public class GetSystemInfo extends AbstractHandler 
{
	@Override
	public JSON getResult() throws ACException,RemoteException 
	{
		//get time zone
		return getTimeZone();
	}
	
	/**
	 * Get the ID of the system default time zone
	 * @return
	 */
	private JSONObject getTimeZone ()
	{
		TimeZone timezone = TimeZone.getDefault();
	
		String timeZoneText = timezone.getID();
			
		JSONObject json = new JSONObject();
		json.put("timeZone", timeZoneText);
		return json;
	}
}
