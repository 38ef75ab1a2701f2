/*
 * Helpers for report design elements: gathering the data sets bound along an element's container
 * chain, and building a run of zero characters of a requested length.
 */
package com.obvivio.birt.report.model.adapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;

public class DEUtil
{
	/**
	 * Adds the element's own data set if it is a report item, then recurses into its container and
	 * appends any data set not yet listed, so nearer bindings come first; recursion stops at a
	 * non-report-element container, including null.
	 */
	public static List getDataSetList(
			DesignElementHandle elementHandle )
	{
		List result = new ArrayList( );
		if ( elementHandle instanceof ReportElementHandle )
		{	
			if (elementHandle instanceof ReportItemHandle){
				DataSetHandle dsHandle = ((ReportItemHandle)elementHandle).getDataSet();
				if (dsHandle != null && ! result.contains( dsHandle ))
					result.add( dsHandle );				
			}

			List dsList = getDataSetList( elementHandle.getContainer( ) );
			for(Iterator it = dsList.iterator(); it.hasNext();)
			{
				Object obj = it.next();
				if ( !result.contains( obj ) )
					result.add( obj );
			}

			return result;
		}

		return result;
	}
	
	
	/**
	 * Returns decimal zeros, capped at 100; zero or negative gives an empty string. For 23, seq is
	 * 2 and remain 3, so two ten-zero blocks plus three zeros.
	 */
	public static String getDecmalStr(int decimal)
	{
		String decmalStr = "0000000000";
		String result = "";
		if (decimal > 0 && decimal < 10 )
		{
			result = decmalStr.substring(0, decimal);
		}
		else if (decimal>= 10)
		{
			if (decimal >100)
				decimal = 100;
			
			int seq = decimal/10;
			int remain = decimal%10;
			StringBuffer sb = new StringBuffer(100);
			for(int i=0;i<seq;i++)
			{
				sb.append(decmalStr);
			}
			
			sb.append(decmalStr.substring(0,remain));
			result = sb.toString();
		}
		
		return result;
	}
}
