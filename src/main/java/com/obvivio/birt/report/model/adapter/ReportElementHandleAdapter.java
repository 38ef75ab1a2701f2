/*
 * Holds one report element handle and maps transStar and transEnd to startTrans and commit on its
 * module's command stack, so subclass edits between them form one command.
 */
package com.obvivio.birt.report.model.adapter;

import org.eclipse.birt.report.model.api.ReportElementHandle;

public abstract class ReportElementHandleAdapter implements
		IReportElementHandleAdapter
{
	private ReportElementHandle elementHandle;

	public ReportElementHandleAdapter( ReportElementHandle handle )
	{
		elementHandle = handle;
	}

	public ReportElementHandle getHandle()
	{
		return elementHandle;
	}

	public void transStar( String transLabel )
	{
		elementHandle.getModuleHandle( ).getCommandStack( ).startTrans( transLabel );
	}

	public void transEnd( )
	{
		elementHandle.getModuleHandle( ).getCommandStack( ).commit( );
	}
}
