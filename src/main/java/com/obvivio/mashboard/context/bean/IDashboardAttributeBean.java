/*
 * Read-only view of the per-request locale, auth id, target volume, request id and connection
 * handle.
 */
package com.obvivio.mashboard.context.bean;

import com.obvivio.common.util.AcLocale;

public interface IDashboardAttributeBean 
{
  public AcLocale getAcLocale();
	public String getAuthId();
	public String getTargetVolume();
	public String getRequestId();
	public String getConnectionHandle();	
}
