package com.obvivio.da.datatype;

import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabMemberValueList;

/**
 * This class represents CrosstabMemberValue and results can be converted from or
 * into CrosstabMemberValue.
 * 
 */
public class DAFilterConditionMemberValue
{

	private String levelName;
	private String value;
	private DAFilterConditionMemberValue member;

	/**
	 * Default constructor.
	 */
	public DAFilterConditionMemberValue( )
	{

	}

	/**
	 * Constructs a DAFilterConditionMemberValue object by a
	 * CrosstabMemberValue object.
	 * 
	 * @param memberValue
	 *            an input CrosstabMemberValue object.
	 */
	public DAFilterConditionMemberValue( CrosstabMemberValue memberValue )
	{
		levelName = memberValue.getLevelName( );
		value = memberValue.getValue( );
		CrosstabMemberValueList members = memberValue.getMembers( );
		if ( members != null )
		{
			CrosstabMemberValue[] memberArray = members.getMember( );
			if ( memberArray != null )
			{
				if ( memberArray.length > 0 )
				{
					// Only the first entry of the member list is kept; any further siblings are
					// dropped, so a round trip through toCrosstabMemberValue yields at most one
					// sub member per level.
					member = new DAFilterConditionMemberValue( memberArray[0] );
				}
			}
		}
	}

	/**
	 * check if two DAFilterConditionMemberValue objects are the same.
	 */
	public boolean equals( Object anObject )
	{
		if ( this == anObject )
		{
			return true;
		}

		if ( anObject instanceof DAFilterConditionMemberValue )
		{
			DAFilterConditionMemberValue otherObj = (DAFilterConditionMemberValue) anObject;

			// Null level names are equal only to each other; the same null rule applies to value
			// below.
			if ( this.levelName == null ? otherObj.levelName != null
					: !this.levelName.equals( otherObj.levelName ) )
			{
				return false;
			}

			if ( this.value == null ? otherObj.value != null
					: !this.value.equals( otherObj.value ) )
			{
				return false;
			}

			// Recurses down the single-member chain; a null member on this side only matches a
			// null member on the other side.
			if ( this.member == null && otherObj.member != null
					|| ( this.member != null && !this.member
							.equals( otherObj.member ) ) )
			{
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Computes a hash code from the level name, the value and the sub member.
	 */
	public int hashCode( )
	{
		// Null fields are skipped rather than hashed as zero, which keeps the hash consistent with
		// equals treating two nulls as equal.
		int hash = 17;
		if ( this.levelName != null )
		{
			hash = 37 * hash + levelName.hashCode( );
		}
		if ( this.value != null )
		{
			hash = 37 * hash + value.hashCode( );
		}

		if ( this.member != null )
		{
			hash = 37 * hash + this.member.hashCode( );
		}
		return hash;
	}

	/**
	 * Convert this object to a CrosstabMemberValue object.
	 * 
	 * @return an output CrosstabMemberValue object.
	 */
	public CrosstabMemberValue toCrosstabMemberValue( )
	{
		CrosstabMemberValue memeberValue = new CrosstabMemberValue( );
		memeberValue.setLevelName( this.levelName );
		memeberValue.setValue( this.value );
		// Without a sub member no members list is set at all, so the result carries null members
		// rather than an empty list.
		if ( member != null )
		{
			CrosstabMemberValueList memberValueList = new CrosstabMemberValueList( );
			CrosstabMemberValue[] memberValues = new CrosstabMemberValue[1];
			memberValues[0] = member.toCrosstabMemberValue( );
			memberValueList.setMember( memberValues );
			memeberValue.setMembers( memberValueList );
		}
		return memeberValue;
	}

	/**
	 * @return the levelName
	 */
	public String getLevelName( )
	{
		return levelName;
	}

	/**
	 * @param levelName
	 *            the levelName to set
	 */
	public void setLevelName( String levelName )
	{
		this.levelName = levelName;
	}

	/**
	 * @return the value
	 */
	public String getValue( )
	{
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue( String value )
	{
		this.value = value;
	}

	/**
	 * @return the member
	 */
	public DAFilterConditionMemberValue getMember( )
	{
		return member;
	}

	/**
	 * @param member
	 *            the member to set
	 */
	public void setMember( DAFilterConditionMemberValue member )
	{
		this.member = member;
	}
}
