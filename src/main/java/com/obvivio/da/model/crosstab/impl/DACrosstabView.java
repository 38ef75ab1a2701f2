package com.obvivio.da.model.crosstab.impl;

import com.obvivio.da.model.crosstab.IDACrosstabView;

import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * The row or column area of a crosstab, wrapping a CrosstabViewHandle.
 * 
 * @see DACrosstabItem
 * @see IDACrosstabView
 */
public class DACrosstabView extends DACrosstabItem implements IDACrosstabView
{

	public DACrosstabView( ReportDesignHandle designHandle,
			CrosstabViewHandle itemHandle )
	{
		super( designHandle, itemHandle );
	}

	@Override
	protected CrosstabViewHandle getReportItem( )
	{
		return (CrosstabViewHandle) super.getReportItem( );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.crosstab.IDACrosstabView#getAxisType()
	 */
	public int getAxisType( )
	{
		return getReportItem( ).getAxisType( );
	}
}
