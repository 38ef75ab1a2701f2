// Stand-in for the report engine's table of contents task: a node of a BIRT document's TOC tree, serialized as the viewer's TOCItem.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetReportTOCTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.schemas.actuate11.birt.ArrayOfTOCItem;
import com.obvivio.schemas.actuate11.birt.TOCItem;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.icu.util.ULocale;

import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.ITOCTree;
import org.eclipse.birt.report.engine.api.TOCNode;

/**
 * The output receives one serialized TOCItem: the node with its id, display text, bookmark and
 * style (the serialized IScriptStyle of the node, possibly null), and its children, which in
 * turn carry theirs only when the task is recursive.
 */
public class GetReportTOCTask extends AbstractTask implements IGetReportTOCTask
{
	private boolean recursive;
	private Map component = new HashMap( );
	private OutputStream output;

	public GetReportTOCTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setRecursiveFlag( boolean recursive )
	{
		this.recursive = recursive;
	}

	public void setComponent( Map component )
	{
		this.component = component != null ? component : new HashMap( );
	}

	public void setOutput( OutputStream output )
	{
		this.output = output;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		if ( output == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output stream was given." );
		IReportDocument document = openDocument( requireReportFile( ) );
		try
		{
			ITOCTree tree = document.getTOCTree( "viewer", ULocale.forLocale( locale ) );
			TOCNode node = null;
			Object nodeName = component.get( "nodeName" );
			Object nodeId = component.get( "nodeId" );
			if ( nodeName != null )
			{
				List found = tree.findTOCByValue( nodeName );
				if ( found != null && !found.isEmpty( ) )
					node = (TOCNode) found.get( 0 );
			}
			else if ( nodeId != null && nodeId.toString( ).length( ) > 0 )
				node = tree.findTOC( nodeId.toString( ) );
			else
				node = tree.getRoot( );

			ObjectOutputStream out = new ObjectOutputStream( output );
			out.writeObject( node != null ? toItem( node, true ) : null );
			out.flush( );
		}
		finally
		{
			document.close( );
		}
	}

	private TOCItem toItem( TOCNode node, boolean withChildren ) throws Exception
	{
		TOCItem item = new TOCItem( );
		item.setId( node.getNodeID( ) );
		item.setDisplay( node.getDisplayString( ) );
		item.setBookmark( node.getBookmark( ) );
		ByteArrayOutputStream style = new ByteArrayOutputStream( );
		ObjectOutputStream styleOut = new ObjectOutputStream( style );
		styleOut.writeObject( node.getTOCStyle( ) );
		styleOut.close( );
		item.setStyle( style.toByteArray( ) );
		List children = node.getChildren( );
		if ( withChildren && children != null && !children.isEmpty( ) )
		{
			TOCItem[] items = new TOCItem[children.size( )];
			for ( int i = 0; i < items.length; i++ )
				items[i] = toItem( (TOCNode) children.get( i ), recursive );
			ArrayOfTOCItem array = new ArrayOfTOCItem( );
			array.setTOCItem( items );
			item.setChildren( array );
		}
		return item;
	}
}
