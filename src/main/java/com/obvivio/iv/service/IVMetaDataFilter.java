package com.obvivio.iv.service;

import java.util.HashMap;

import org.eclipse.birt.report.engine.api.IMetadataFilter;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ImageHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ListHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;

/**
 * Tells the report engine which metadata to write into the rendered HTML of the interactive
 * viewer: the instance ids (iid) and element types by which the client finds the report items it
 * works on, the bookmarks of the items that can be addressed on their own, and the kind of each
 * table row.
 * <p>
 * One filter serves one rendering; the metadata of each design element is built once and kept.
 */
public class IVMetaDataFilter implements IMetadataFilter
{

	static final String TYPE_TABLE = "TABLE"; //$NON-NLS-1$
	static final String TYPE_LIST = "LIST"; //$NON-NLS-1$
	static final String TYPE_GRID = "GRID"; //$NON-NLS-1$
	static final String TYPE_LABEL = "LABEL"; //$NON-NLS-1$
	static final String TYPE_DATA = "DATA"; //$NON-NLS-1$
	static final String TYPE_TEXT = "TEXT"; //$NON-NLS-1$
	static final String TYPE_IMAGE = "IMAGE"; //$NON-NLS-1$
	static final String TYPE_TEMPLATE = "TEMPLATE"; //$NON-NLS-1$
	static final String TYPE_EXTENDED = "EXTENDED"; //$NON-NLS-1$

	/**
	 * Shared by every element that needs no metadata; never changed.
	 */
	private static final HashMap EMPTY_METADATA = new HashMap( );

	private final HashMap<ReportElementHandle, HashMap> cachedMetaDatas = new HashMap<ReportElementHandle, HashMap>( );

	public HashMap needMetaData( ReportElementHandle designHandle )
	{
		HashMap metadata = cachedMetaDatas.get( designHandle );
		if ( metadata == null )
		{
			metadata = createMetaData( designHandle );
			if ( metadata == null )
			{
				metadata = EMPTY_METADATA;
			}
			cachedMetaDatas.put( designHandle, metadata );
		}
		return metadata;
	}

	/**
	 * A report item that the viewer addresses as a whole: it gets its iid, a bookmark, its type,
	 * and its iid is put into the list of the page's items.
	 */
	private static HashMap item( String type )
	{
		HashMap metadata = new HashMap( );
		metadata.put( KEY_OUTPUT_IID, Boolean.TRUE );
		metadata.put( KEY_OUTPUT_BOOKMARK, Boolean.TRUE );
		metadata.put( KEY_ATTR_ELEMENT_TYPE, type );
		metadata.put( KEY_ADD_INTO_IID_LIST, Boolean.TRUE );
		return metadata;
	}

	/**
	 * A part of an item: it gets its iid and, when given, its type.
	 */
	private static HashMap part( String type )
	{
		HashMap metadata = new HashMap( );
		metadata.put( KEY_OUTPUT_IID, Boolean.TRUE );
		if ( type != null )
		{
			metadata.put( KEY_ATTR_ELEMENT_TYPE, type );
		}
		return metadata;
	}

	private HashMap createMetaData( ReportElementHandle designHandle )
	{
		if ( designHandle instanceof ExtendedItemHandle )
		{
			String type = ( (ExtendedItemHandle) designHandle ).getExtensionName( );
			if ( type == null )
			{
				type = TYPE_EXTENDED;
			}
			// The cells of a crosstab and the items in them are parts of the crosstab; every
			// other extended item (chart, crosstab, flash, map, HTML5 items, ...) is an item.
			if ( "CrosstabCell".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| isInCrosstab( designHandle ) )
			{
				return part( type );
			}
			return item( type );
		}
		if ( designHandle instanceof TableHandle )
		{
			return item( TYPE_TABLE );
		}
		if ( designHandle instanceof ListHandle )
		{
			return item( TYPE_LIST );
		}
		if ( designHandle instanceof GridHandle )
		{
			return part( TYPE_GRID );
		}
		if ( designHandle instanceof ColumnHandle )
		{
			return part( null );
		}
		if ( designHandle instanceof RowHandle )
		{
			return createRowMetaData( (RowHandle) designHandle );
		}
		if ( designHandle instanceof TemplateReportItemHandle )
		{
			return item( TYPE_TEMPLATE );
		}
		if ( designHandle instanceof TextDataHandle )
		{
			return part( TYPE_TEXT );
		}
		if ( designHandle instanceof TextItemHandle )
		{
			return part( TYPE_TEXT );
		}
		if ( designHandle instanceof LabelHandle )
		{
			return item( TYPE_LABEL );
		}
		if ( designHandle instanceof DataItemHandle )
		{
			HashMap metadata = part( TYPE_DATA );
			if ( isInCrosstab( designHandle ) )
			{
				// level values of a crosstab are sent raw, for drilling and filtering
				metadata.put( KEY_OUTPUT_RAW_DATA, Boolean.TRUE );
			}
			return metadata;
		}
		if ( designHandle instanceof ImageHandle )
		{
			return part( TYPE_IMAGE );
		}
		return null;
	}

	/**
	 * Table rows tell the client which band they belong to: "wrth"/"wrtf" for the table header and
	 * footer, "wrgh&lt;n&gt;"/"wrgf&lt;n&gt;" for the header and footer of the group at index n.
	 * Detail rows only carry their group id.
	 */
	private static HashMap createRowMetaData( RowHandle row )
	{
		DesignElementHandle container = row.getContainer( );
		HashMap metadata = null;
		if ( container instanceof TableHandle )
		{
			int slot = ( (TableHandle) container ).findContentSlot( row );
			if ( slot == TableHandle.HEADER_SLOT )
			{
				metadata = new HashMap( );
				metadata.put( KEY_ATTR_TYPE, "wrth" ); //$NON-NLS-1$
				metadata.put( KEY_ATTR_ROW_TYPE, "header" ); //$NON-NLS-1$
				metadata.put( KEY_OUTPUT_GOURP_ID, Boolean.TRUE );
			}
			else if ( slot == TableHandle.FOOTER_SLOT )
			{
				metadata = new HashMap( );
				metadata.put( KEY_ATTR_TYPE, "wrtf" ); //$NON-NLS-1$
				metadata.put( KEY_ATTR_ROW_TYPE, "footer" ); //$NON-NLS-1$
				metadata.put( KEY_OUTPUT_GOURP_ID, Boolean.TRUE );
			}
			else if ( slot == TableHandle.DETAIL_SLOT )
			{
				metadata = new HashMap( );
				metadata.put( KEY_OUTPUT_GOURP_ID, Boolean.TRUE );
			}
		}
		else if ( container instanceof TableGroupHandle
				&& container.getContainer( ) instanceof TableHandle )
		{
			TableGroupHandle group = (TableGroupHandle) container;
			SlotHandle groups = ( (TableHandle) group.getContainer( ) ).getGroups( );
			int groupIndex = -1;
			for ( int i = 0; i < groups.getCount( ); i++ )
			{
				if ( groups.get( i ) == group )
				{
					groupIndex = i;
				}
			}
			int slot = group.findContentSlot( row );
			if ( slot == TableGroupHandle.HEADER_SLOT )
			{
				metadata = new HashMap( );
				if ( groupIndex != -1 )
				{
					metadata.put( KEY_ATTR_TYPE, "wrgh" + groupIndex ); //$NON-NLS-1$
				}
				metadata.put( KEY_ATTR_ROW_TYPE, "group-header" ); //$NON-NLS-1$
				metadata.put( KEY_OUTPUT_GOURP_ID, Boolean.TRUE );
			}
			else if ( slot == TableGroupHandle.FOOTER_SLOT )
			{
				metadata = new HashMap( );
				if ( groupIndex != -1 )
				{
					metadata.put( KEY_ATTR_TYPE, "wrgf" + groupIndex ); //$NON-NLS-1$
				}
				metadata.put( KEY_ATTR_ROW_TYPE, "group-footer" ); //$NON-NLS-1$
				metadata.put( KEY_OUTPUT_GOURP_ID, Boolean.TRUE );
			}
		}
		return metadata;
	}

	/**
	 * Whether an ancestor is a crosstab.
	 */
	private static boolean isInCrosstab( DesignElementHandle handle )
	{
		for ( DesignElementHandle container = handle.getContainer( ); container != null; container = container.getContainer( ) )
		{
			if ( container instanceof ExtendedItemHandle
					&& "Crosstab".equalsIgnoreCase( ( (ExtendedItemHandle) container ).getExtensionName( ) ) ) //$NON-NLS-1$
			{
				return true;
			}
		}
		return false;
	}
}
