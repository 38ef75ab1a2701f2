// Stand-in for the report engine's bookmark task: the bookmarks of a design or a document.
package com.obvivio.reportapi.engine;

import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;

import java.util.List;

import org.eclipse.birt.report.engine.api.IRunnable;

public interface IGetBookmarkTask extends IReportDocumentOperationTask
{
	int SOURCE_DOCUMENT = 0;
	int SOURCE_DESIGN = 1;

	/** 0 the document given by setReportFile, 1 the design given by setReportDesign. */
	void setBookmarkSourceType( int sourceType );

	void setReportDesign( IRunnable design );

	List<IBookmark> getBookmarkList( );
}
