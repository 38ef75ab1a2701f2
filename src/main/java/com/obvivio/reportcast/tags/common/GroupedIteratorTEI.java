/*
 * Declares the scripting variables for GroupedIteratorTag. The tag itself is exposed under its id
 * attribute from the start tag onward. The current FileFolder is exposed under the name attribute,
 * along with five Boolean flags and an Integer cell width, all visible only inside the body.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * GroupedIterator is the tag extra info class for the GroupedIteratorTag.
 */
public class GroupedIteratorTEI extends TagExtraInfo
{
	/** Constructor */
	public GroupedIteratorTEI()
	{
		super();
		// Logs construction through the debug helper.
		StaticFuncs.dbgln("\nGroupedIteratorTEI : CONSTRUCTOR()");
	}
	
	/** Return the id, name, rowStart, rowEnd, cellWidthPercent */
	public VariableInfo[] getVariableInfo(TagData data)
	{
		StaticFuncs.dbgln("\nGroupedIteratorTEI : getVariableInfo()");
		StaticFuncs.dbgln("id=" + data.getAttributeString("id"));
		// AT_BEGIN makes the tag reference available from the start tag to the end of the page.
		VariableInfo vi1 = new VariableInfo(data.getAttributeString("id"), 
				"com.obvivio.reportcast.tags.common.GroupedIteratorTag", true,
				VariableInfo.AT_BEGIN);
		
		// The folder variable name comes from the name attribute, which the tag also uses as its
		// page attribute key.
		VariableInfo vi2 = new VariableInfo(
				data.getAttributeString("name"),
				"com.obvivio.reportcast.dstruct.FileFolder", true,
				VariableInfo.NESTED);

		// These fixed names must match the page attribute keys that GroupedIteratorTag sets for
		// each element.
		VariableInfo vi3 = new VariableInfo("bRowStart", "Boolean", true,
				VariableInfo.NESTED);

		VariableInfo vi4 = new VariableInfo("bRowEnd", "Boolean", true,
				VariableInfo.NESTED);

		VariableInfo vi5 = new VariableInfo("bLastFile", "Boolean", true,
				VariableInfo.NESTED);

		VariableInfo vi6 = new VariableInfo("bAnotherVersionBefore", "Boolean", true,
				VariableInfo.NESTED);

		VariableInfo vi7 = new VariableInfo("bAnotherVersionAfter", "Boolean", true,
				VariableInfo.NESTED);

		VariableInfo vi8 = new VariableInfo("iCellWidthPercent", "Integer", true,
				VariableInfo.NESTED);

		// The array carries all eight declarations, with the cell width placed before the file and
		// version flags.
		VariableInfo avis[] = {vi1, vi2, vi3, vi4, vi8, vi5, vi6, vi7};

		return avis;
	}
}
