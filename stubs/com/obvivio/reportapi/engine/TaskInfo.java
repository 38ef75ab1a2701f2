// Stand-in for the report engine's task request: which kind of task to create, for which file type.
package com.obvivio.reportapi.engine;

/**
 * Task kinds: 1 report generation, 2 view (render), 3 table of contents, 4 report parameters,
 * 5 parameter pick list, 6 data extraction, 7 embedded component, 8 page count, 9 page number,
 * 10 result set metadata, 11 report design, 12 document conversion options, 13 save transient
 * report, 14 data extraction formats, 15 cube extraction, 16 cube result set metadata, 17 wait
 * for gadget generation, 18 bookmarks, 19 data mart extraction, 20 instance id, 21 release
 * report document, 22 data set preview, 23 to 27 application run, render, data, image and data
 * view metadata.
 */
public class TaskInfo
{
	private final int taskType;
	private final String fileType;

	public TaskInfo( int taskType, String fileType )
	{
		this.taskType = taskType;
		this.fileType = fileType;
	}

	public int getTaskType( )
	{
		return taskType;
	}

	/** File type (extension) of the file the task works on, e.g. "rptdesign". */
	public String getFileType( )
	{
		return fileType;
	}
}
