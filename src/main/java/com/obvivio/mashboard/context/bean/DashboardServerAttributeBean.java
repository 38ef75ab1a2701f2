/*
 * Fills attributes only from the current Axis SOAP header; the Context argument goes unread.
 */
package com.obvivio.mashboard.context.bean;

import com.obvivio.schemas.Context;

public class DashboardServerAttributeBean extends DasboardBaseAttributeBean implements IDashboardAttributeBean
{
	public DashboardServerAttributeBean(Context  context)
  {
    initialize(context);
  }
}
