/*
 * Builds GroupDetail grouping settings for a column and reads their interval fields back as usable
 * values. getIntervalBase converts the base using the SQL type code that from stores. A date-based
 * group therefore needs from, or an equivalent setDataType, before that call.
 */
package com.obvivio.iv.datatype;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.GroupDetail;

import java.util.Locale;

public class GroupDetailConverter
{

	/**
	 * Never creates a section. Only date-time, date and time set a java.sql.Types code (TIMESTAMP,
	 * DATE or TIME); other types leave the data type untouched.
	 */
	static public GroupDetail from( int nColumnIdx, String sCondition,
			String dataType )
	{
		GroupDetail groupDetail = new GroupDetail( );
		groupDetail.setColumnIdx( nColumnIdx );
		groupDetail.setGroupOn( sCondition );
		groupDetail.setCreateSection( false );
		if ( "date-time".equalsIgnoreCase( dataType ) )
			groupDetail.setDataType( java.sql.Types.TIMESTAMP );
		else if ( "date".equalsIgnoreCase( dataType ) )
			groupDetail.setDataType( java.sql.Types.DATE );
		else if ( "time".equalsIgnoreCase( dataType ) )
			groupDetail.setDataType( java.sql.Types.TIME );
		return groupDetail;
	}

	/**
	 * An absent or empty base yields the empty string. Otherwise the display value is converted
	 * using the group's own data type and the given locale.
	 */
	static public String getIntervalBase( GroupDetail grp, Locale locale )
			throws IVExecutionException
	{
		String intervalBase = "";
		if ( grp.getIntervalBase( ) != null
				&& grp.getIntervalBase( ).length( ) > 0 )
		{
			intervalBase = ValueValidator.displayValue2Literal( grp.getIntervalBase( ),
					grp.getDataType( ),
					locale );
		}
		return intervalBase;
	}

	static public double getIntervalRange( GroupDetail grp, Locale locale )
			throws IVExecutionException
	{
		double intervalRange = 0;
		if ( grp.getIntervalRange( ) != null
				&& grp.getIntervalRange( ).length( ) > 0 )
		{
			// The range is always parsed as FLOAT, and the returned object is cast to Double and
			// unboxed. An absent or empty range stays 0.
			intervalRange = (Double) ValueValidator.getValueObject( grp.getIntervalRange( ),
					java.sql.Types.FLOAT,
					null,
					locale );
		}
		return intervalRange;
	}

	/**
	 * Maps codes 0 to 10 to interval names; for example, 4 gives "month". A null code or any code
	 * outside that range gives "none".
	 */
	static public String getIntervalType( GroupDetail grp )
	{
		String intervalType = "none";
		if ( grp.getIntervalType( ) != null )
		{
			switch ( grp.getIntervalType( ).intValue( ) )
			{
				case 0:
					intervalType = "none";
					break;
				case 1:
					intervalType = "prefix";
					break;
				case 2:
					intervalType = "year";
					break;
				case 3:
					intervalType = "quarter";
					break;
				case 4:
					intervalType = "month";
					break;
				case 5:
					intervalType = "week";
					break;
				case 6:
					intervalType = "day";
					break;
				case 7:
					intervalType = "hour";
					break;
				case 8:
					intervalType = "minute";
					break;
				case 9:
					intervalType = "second";
					break;
				case 10:
					intervalType = "interval";
					break;
				default:
					intervalType = "none";
					break;
			}
		}
		return intervalType;
	}
}
