package com.obvivio.da.helper;

/**
 * This class encapsulates report operation options.
 */
public class DAReportOptions
{

	boolean enablePageBreak = false; // whether the document need to add page
										// break.
	boolean needRerun = false; // whether the document need to rerun before
								// return to viewer.

	public boolean isEnablePageBreak( )
	{
		return enablePageBreak;
	}

	public void setEnablePageBreak( boolean enablePageBreak )
	{
		this.enablePageBreak = enablePageBreak;
	}

	public boolean isNeedRerun( )
	{
		return needRerun;
	}

	public void setNeedRerun( boolean needRerun )
	{
		this.needRerun = needRerun;
	}

}
