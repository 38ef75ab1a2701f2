package com.obvivio.mashboard.soapengine.processor;

import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Runs one operation of a GetDashboardUpdatedObjects request, writing its results into the
 * response.
 */
public interface IDashboardComponentProcessor
{
	/**
	 * Runs the operation.
	 * 
	 * @param context
	 *            the dashboard context of the request
	 * @param operation
	 *            the operation; its operator names what to do
	 * @param response
	 *            the response that the operation's updates are added to
	 * @throws DashboardExecutionException
	 *             when the operation is not known or fails
	 */
	public void process( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException;
}
