/*
 * Declares two body-scoped variables for an iterator tag. The first takes its name and class from
 * the tag's name and type attributes, and the second is a Boolean named isLastRow.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Tag extra info class that declares the iteration variables.
 */
public class IteratorTEI extends TagExtraInfo
{
	/** Constructor */
	public IteratorTEI()
	{
		super();
		StaticFuncs.dbgln("\nIteratorTEI : CONSTRUCTOR()");
	}
	
	/** Set the variable info. */
	public VariableInfo[] getVariableInfo(TagData data)
	{
		// Both the name and the declared class come from the tag's attributes.
		VariableInfo vi1 = new VariableInfo(
			data.getAttributeString("name"),
			data.getAttributeString("type"),
			true,
			VariableInfo.NESTED);
		
		// The fixed name must match the page attribute the tag sets.
		VariableInfo vi2 = new VariableInfo(
			"isLastRow",
			"Boolean",
			true,
			VariableInfo.NESTED);
			
		VariableInfo avi[] = {vi1, vi2};
		
		return avi;
	}
}
