// Stand-in for the report engine's bookmark task: the bookmarks of a BIRT document, or the bookmark expressions of a BIRT design.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetBookmarkTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.engine.dataType.Bookmark;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.engine.api.IBookmarkInfo;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunnable;
import org.eclipse.birt.report.engine.api.impl.ReportDocumentReader;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.SlotHandle;

/**
 * From a document: the bookmarks BIRT recorded while generating it. From a design: the report
 * items that have a bookmark, with the bookmark's constant text or expression.
 */
public class GetBookmarkTask extends AbstractTask implements IGetBookmarkTask
{
	private int sourceType = SOURCE_DOCUMENT;
	private IRunnable design;
	private List<IBookmark> bookmarks;

	public GetBookmarkTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setBookmarkSourceType( int sourceType )
	{
		this.sourceType = sourceType;
	}

	public void setReportDesign( IRunnable design )
	{
		this.design = design;
	}

	public List<IBookmark> getBookmarkList( )
	{
		return bookmarks;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		List<IBookmark> result = new ArrayList<IBookmark>( );
		if ( sourceType == SOURCE_DESIGN )
		{
			if ( !( design instanceof IReportRunnable ) )
				throw new JREMException( JREMException.INVALID_INPUT, "No design was given." );
			collect( ( (IReportRunnable) design ).getDesignHandle( ), result );
		}
		else
		{
			IReportDocument document = openDocument( requireReportFile( ) );
			try
			{
				if ( document instanceof ReportDocumentReader )
				{
					for ( IBookmarkInfo info : ( (ReportDocumentReader) document ).getBookmarkInfos( locale ) )
						result.add( new Bookmark( info.getBookmark( ), info.getDisplayName( ), info.getElementType( ), info
								.getBookmarkType( ) == IBookmarkInfo.EXPRESSION_TYPE ? IBookmark.BOOKMARK_TYPE.EXPRESSION
								: IBookmark.BOOKMARK_TYPE.CONSTANT ) );
				}
				else
				{
					for ( Object b : document.getBookmarks( ) )
						result.add( new Bookmark( String.valueOf( b ), null, null, IBookmark.BOOKMARK_TYPE.CONSTANT ) );
				}
			}
			finally
			{
				document.close( );
			}
		}
		bookmarks = result;
	}

	private static void collect( DesignElementHandle element, List<IBookmark> result )
	{
		if ( element == null )
			return;
		if ( element instanceof ReportItemHandle )
		{
			ReportItemHandle item = (ReportItemHandle) element;
			String bookmark = item.getBookmark( );
			if ( bookmark != null && bookmark.length( ) > 0 )
			{
				ExpressionHandle expression = item.getExpressionProperty( "bookmark" );
				boolean constant = expression != null && "constant".equals( expression.getType( ) );
				result.add( new Bookmark( bookmark, item.getBookmarkDisplayName( ), item.getDefn( ).getName( ),
						constant ? IBookmark.BOOKMARK_TYPE.CONSTANT : IBookmark.BOOKMARK_TYPE.EXPRESSION ) );
			}
		}
		for ( int i = 0; i < element.getDefn( ).getSlotCount( ); i++ )
		{
			SlotHandle slot = element.getSlot( i );
			if ( slot == null )
				continue;
			for ( Iterator it = slot.iterator( ); it.hasNext( ); )
				collect( (DesignElementHandle) it.next( ), result );
		}
	}
}
