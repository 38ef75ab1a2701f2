/*
 * Builds the grouping detail for a column and reads its interval settings back in the forms the
 * report grouping model takes. from sets the column index, group key and SQL type. The getters
 * return defaults (empty string, 0.0, none) when a field is unset.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.common.util.ValueValidator;
import com.obvivio.schemas.GroupDetail;

import java.sql.Types;
import java.util.Locale;

import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;

/**
 * Data conversion class to GroupDetail obj in com.obvivio.schemas package 
 */
public class GroupDetailConverter 
{
	/**
	 * Sections are always off. Only the three date/time type names set a SQL type; any other name
	 * leaves the data type as the new GroupDetail holds it.
	 */
	public static GroupDetail from( 
		int columnIndex, 
		String groupOn,
		String dimensionDataType)
	{
		GroupDetail groupDetail = new GroupDetail();
		groupDetail.setColumnIdx(columnIndex);
		groupDetail.setGroupOn(groupOn);
		groupDetail.setCreateSection(false);
		if("date-time".equalsIgnoreCase(dimensionDataType))
			groupDetail.setDataType(Types.TIMESTAMP);
		else if("date".equalsIgnoreCase(dimensionDataType))
			groupDetail.setDataType(Types.DATE);
		else if("time".equalsIgnoreCase(dimensionDataType))
			groupDetail.setDataType(Types.TIME);
		return groupDetail;
	}
	
	/**
	 * The base string is converted using the detail's stored data type, so a date base relies on
	 * from having set the matching SQL type. A null or empty base returns "".
	 */
	public static String getIntervalBase( GroupDetail detail, Locale locale) throws CommonExecutionException 
	{
		String s = "";
		if(detail.getIntervalBase()!=null && detail.getIntervalBase().length()>0) 
			s = ValueValidator.displayValue2Literal(detail.getIntervalBase(), detail.getDataType(), locale);

		return s;
	}

	/**
	 * The range is parsed as Types.FLOAT and cast to Double. It returns 0.0 when the range is null
	 * or empty.
	 */
	public static double getIntervalRange( GroupDetail detail, Locale locale) throws CommonExecutionException 
	{
		double d = 0.0;
		if(detail.getIntervalRange()!=null && detail.getIntervalRange().length()>0) 
			d = ((Double) ValueValidator.getValueObject( detail.getIntervalRange(), Types.FLOAT, null, locale)).doubleValue();

		return d;
	}
	
	/**
	 * Codes 1 to 10 map in order from prefix through year down to second and then interval. For
	 * example, 4 gives the month interval. A null or unknown code gives none.
	 */
	public static String getIntervalType( GroupDetail detail )
	{
		String s = DesignChoiceConstants.INTERVAL_NONE;
		if(detail.getIntervalType()!=null) 
		{
			switch(detail.getIntervalType().intValue()) 
			{
				case 1:		s = DesignChoiceConstants.INTERVAL_PREFIX;	break;
				case 2:		s = DesignChoiceConstants.INTERVAL_YEAR;	break;
				case 3: 	s = DesignChoiceConstants.INTERVAL_QUARTER; break;
				case 4: 	s = DesignChoiceConstants.INTERVAL_MONTH;	break;
				case 5:		s = DesignChoiceConstants.INTERVAL_WEEK;	break;
				case 6:		s = DesignChoiceConstants.INTERVAL_DAY;		break;
				case 7:		s = DesignChoiceConstants.INTERVAL_HOUR;	break;
				case 8:		s = DesignChoiceConstants.INTERVAL_MINUTE;	break;
				case 9:		s = DesignChoiceConstants.INTERVAL_SECOND;	break;
				case 10: 	s = DesignChoiceConstants.INTERVAL_INTERVAL;break;
				default:	s = DesignChoiceConstants.INTERVAL_NONE;
			}
		}

		return s;
	}
}
