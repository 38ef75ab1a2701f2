/*
 * Holds the scheduling attributes shared by job tags. Time and date values are kept as given,
 * while repeat interval, duration and grace period are parsed into Integers as they are set.
 * release clears them all, so subclasses start each use from null.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;

public abstract class ScheduleBaseTag extends TagBase
{
	/**
	 * Every field stays null until its setter runs with a non-null value; subclasses read these
	 * fields directly.
	 */
	protected transient String sOnceTime			= null;
	protected transient String sRepeatStartTime		= null;
	protected transient String sRepeatEndTime		= null;
	protected transient String sScheduleStartDate	= null;
	protected transient String sScheduleEndDate		= null;
	protected transient Integer iRepeatInterval		= null;
	protected transient Integer iDuration			= null;
	protected transient Integer iGracePeriod		= null;
	
	public final void setOnceTime( String s )						{ this.sOnceTime = s; }
	public final void setRepeatStartTime( String s )				{ this.sRepeatStartTime = s; }
	public final void setRepeatEndTime	( String s )				{ this.sRepeatEndTime = s; }
	public final void setScheduleStartDate( String s )				{ this.sScheduleStartDate = s; }
	public final void setScheduleEndDate  ( String s )				{ this.sScheduleEndDate = s; }
	
	/**
	 * A null argument returns early and keeps the current value. Parsing does not trim, so "15"
	 * gives 15 but " 15" or "1.5" raises a ValidateException naming this concrete subclass and the
	 * rejected value.
	 */
	public final void setRepeatInterval( String s ) throws ValidateException
	{
		if ( s == null ) return;
		try
		{
			this.iRepeatInterval = new Integer( s );
		}
		catch( Exception e )
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass( this.getClass().getName() );
			ve.setDescription( "ParsingError. Attribute: repeatInterval. Expected Value: an integer. Actual Value: " + s );
			throw ve;
		}
	}
	
	/**
	 * Same rules as setRepeatInterval, reported under the duration attribute.
	 */
	public final void setDuration( String s ) throws ValidateException
	{
		if ( s == null ) return;
		try
		{
			iDuration = new Integer( s );
		}
		catch( Exception e )
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass( this.getClass().getName() );
			ve.setDescription( "ParsingError. Attribute: duration. Expected Value: an integer. Actual Value: " + s );
			throw ve;
		}
	}

	/**
	 * Same rules again, reported under gracePeriod.
	 */
	public final void setGracePeriod( String s ) throws ValidateException
	{
		if ( s == null ) return;
		try
		{
			iGracePeriod = new Integer( s );
		}
		catch( Exception e )
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass( this.getClass().getName() );
			ve.setDescription( "ParsingError. Attribute: gracePeriod. Expected Value: an integer. Actual Value: " + s );
			throw ve;
		}
	}

	/**
	 * Runs the parent release first, then nulls every scheduling field.
	 */
	public void release()
	{
		super.release();
		sOnceTime				= null;
		sRepeatStartTime 		= null;
		sRepeatEndTime 			= null;
		sScheduleStartDate 		= null;
		sScheduleEndDate 		= null;
		iRepeatInterval 		= null;
		iDuration 				= null;
		iGracePeriod 			= null;
	}
}
