package com.obvivio.da.datatype;

import com.obvivio.schemas.CrosstabFilterConditionValue;

/**
 * This class represents com.obvivio.schemas.CrosstabFilterConditionValue class.
 * 
 */
public class DAFilterConditionValue
{

	private String measureName;
	private String aggregateOn;
	private int axisType;
	private DAFilterConditionMemberValue levelValue;

	/**
	 * Default constructor.
	 */
	public DAFilterConditionValue( )
	{
	}

	/**
	 * Constructs a DAFilterConditionValue object.
	 * 
	 * @param measureName
	 *            is an input measure name
	 * @param aggregateOn
	 *            is an input aggregate On
	 * @param axisType
	 *            is an input axis type
	 * @param memberValue
	 *            is an input DAFilterConditionMemberValue object.
	 */
	public DAFilterConditionValue( String measureName, String aggregateOn,
			int axisType, DAFilterConditionMemberValue memberValue )
	{
		this.measureName = measureName;
		this.aggregateOn = aggregateOn;
		this.axisType = axisType;
		this.levelValue = memberValue;
	}

	/**
	 * check if two DAFilterConditionValue objects are the same.
	 */
	public boolean equals( Object anObject )
	{
		if ( this == anObject )
		{
			return true;
		}

		if ( anObject instanceof DAFilterConditionValue )
		{
			DAFilterConditionValue otherObj = (DAFilterConditionValue) anObject;

			if ( this.measureName == null ? otherObj.measureName != null
					: !this.measureName.equals( otherObj.measureName ) )
			{
				return false;
			}
			
			// Axis type takes part in equality and in hashCode, so two conditions that differ only
			// in axis are distinct keys.
			if (this.axisType != otherObj.axisType)
			{
				return false;
			}
			
			if ( this.aggregateOn == null ? otherObj.aggregateOn != null
					: !this.aggregateOn.equals( otherObj.aggregateOn ) )
			{
				return false;
			}
			
			// A null levelValue equals only a null levelValue on the other object; otherwise
			// DAFilterConditionMemberValue.equals decides.
			if ( this.levelValue == null && otherObj.levelValue != null
					|| ( this.levelValue != null && !this.levelValue
							.equals( otherObj.levelValue ) ) )
			{
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Computes a hash code from the measure name, the aggregation, the level
	 * value and the axis type.
	 */
	public int hashCode( )
	{
		int hash = 17;
		if ( this.measureName != null )
		{
			hash = 37 * hash + measureName.hashCode( );
		}
		if ( this.aggregateOn != null )
		{
			hash = 37 * hash + aggregateOn.hashCode( );
		}
		if ( this.levelValue != null )
		{
			hash = 37 * hash + levelValue.hashCode( );
		}
		
		// Axis type is mixed in last and unconditionally, unlike the nullable fields that are
		// skipped when null.
		return 37 * hash + axisType;
	}

	/**
	 * Convert this object to a CrosstabFilterConditionValue object.
	 * 
	 * @return an output CrosstabFilterConditionValue object.
	 */
	public CrosstabFilterConditionValue toCrosstabFilterConditionValue( )
	{
		CrosstabFilterConditionValue fcv = new CrosstabFilterConditionValue( );
		fcv.setMeasureName( this.measureName );
		fcv.setAxisType( axisType );
		// Only measure name, axis type and level value are copied; aggregateOn is not written out.
		// A null levelValue throws NullPointerException here.
		fcv.setLevelValue( levelValue.toCrosstabMemberValue( ) );
		return fcv;
	}

	/**
	 * @return the measureName
	 */
	public String getMeasureName( )
	{
		return measureName;
	}

	/**
	 * @param measureName
	 *            the measureName to set
	 */
	public void setMeasureName( String measureName )
	{
		this.measureName = measureName;
	}

	/**
	 * @return the aggregateOn
	 */
	public String getAggregateOn( )
	{
		return aggregateOn;
	}

	/**
	 * @param aggregateOn
	 *            the aggregateOn to set
	 */
	public void setAggregateOn( String aggregateOn )
	{
		this.aggregateOn = aggregateOn;
	}

	/**
	 * @return the axisType
	 */
	public int getAxisType( )
	{
		return axisType;
	}

	/**
	 * @param axisType
	 *            the axisType to set
	 */
	public void setAxisType( int axisType )
	{
		this.axisType = axisType;
	}

	/**
	 * @return the levelValue
	 */
	public DAFilterConditionMemberValue getLevelValue( )
	{
		return levelValue;
	}

	/**
	 * @param levelValue
	 *            the levelValue to set
	 */
	public void setLevelValue( DAFilterConditionMemberValue levelValue )
	{
		this.levelValue = levelValue;
	}
}
