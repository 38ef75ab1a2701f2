/*
 * Base for crosstab wrappers that all stand on one crosstab cell handle: styling, format, text and
 * size changes are applied to that cell and pushed down into its contents. Data items are wrapped
 * in IVDataItem so their own setters run, labels in IVLabel for text, and other design elements
 * get the property set directly. Width and height go through the owning crosstab rather than the
 * cell. Apart from setWidth and setHeight, the methods dereference the cell without a null check,
 * so they assume one is present.
 */
package com.obvivio.iv.model.impl.crosstab;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.model.crosstab.IIVCrosstabElement;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.impl.IVLabel;
import com.obvivio.iv.model.util.IVModelUtil;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.List;

import org.eclipse.birt.report.item.crosstab.core.CrosstabException;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

public abstract class IVCrosstabElement extends IVElement implements IIVCrosstabElement {
	
	/**
	 * Subclasses fill this from their view handle; IVLevel and IVMeasure pass the cell of the
	 * level or measure view.
	 */
	protected CrosstabCellHandle cellHandle = null;
	
	public IVCrosstabElement( ReportDesignHandle designHandle, CrosstabCellHandle cellHandle ) {
		super(designHandle);
		this.cellHandle = cellHandle;
	}
	
	@Override
	public Font getFont( ) {
        // The font is read from the cell's model handle only, not from its contents, while setFont
        // writes to both.
        return new IVFont( cellHandle.getModelHandle( ) ).getFont( );
    }

	@Override
	public void setAlignment(String value) throws IVExecutionException {
		// The cell itself gets the alignment first; each content then gets it too, so inner items
		// match the cell.
		cellHandle.setProperty( "textAlign", value );
		
		for (int i = 0; i < cellHandle.getContents().size(); i++) {
			Object obj = cellHandle.getContents().get(i);
			if ( obj != null ) {
				if(obj instanceof DataItemHandle) {
					IVDataItem ivitem = new IVDataItem(designHandle, (DataItemHandle)obj);
					ivitem.setAlignment(value);
				}
				else if(obj instanceof DesignElementHandle) {
					// A content that rejects the property throws SemanticException, which is
					// caught so the remaining contents still get the alignment.
					try {
						((DesignElementHandle)obj).setProperty("textAlign", value);
					}
					catch( SemanticException e ) {
					}
				}
			}
		}
	}

	@Override
	public void setFont(Font value) throws IVExecutionException {
		IVModelUtil.setSimpleFont( cellHandle.getModelHandle( ), value );
		
		for (int i = 0; i < cellHandle.getContents().size(); i++) {
			Object obj = cellHandle.getContents().get(i);
			if ( obj != null ) {
				if(obj instanceof DataItemHandle) {
					IVDataItem ivitem = new IVDataItem(designHandle, (DataItemHandle)obj);
					ivitem.setFont(value);
				}
				else if(obj instanceof DesignElementHandle) {
					// A failure on one content is caught so the font still reaches the later
					// contents.
					try {
						IVModelUtil.setSimpleFont((DesignElementHandle)obj, value);
					}
					catch( IVExecutionException e ) {
					}
				}
			}
		}
	}

	@Override
	public IIVCrosstabCell getCell( ) {
		// Returns a new cell wrapper over the same handle, so for a level or measure this gives
		// its cell as a plain cell.
		return new IVCrosstabCell( designHandle, cellHandle );
	}
	
	@Override
	public Format getFormat() {
		// The format comes from the first non-null data item in the cell; with no data item, null
		// is returned.
		Format format = null;
		List<?> list = cellHandle.getContents( );
		if( list != null ) {
			for( int i = 0; i < cellHandle.getContents( ).size( ); i++ )
			{
				Object obj = cellHandle.getContents( ).get( i );			
				if( obj == null )
				{
					continue;
				}
				if( obj instanceof DataItemHandle )
                {
					IVDataItem ivitem = new IVDataItem( designHandle, (DataItemHandle)obj );
					format = ivitem.getFormat( );
					break;
                }
			}
		}
		return format;
	}

	@Override
	public void setFormat(Format format) throws IVExecutionException {
        	List<?> list = cellHandle.getContents( );
        	if( list != null )
    		{
        		for( int i = 0; i < cellHandle.getContents( ).size( ); i++ )
        		{
        			Object obj = cellHandle.getContents( ).get( i );			
    				if( obj == null )
    				{
    					continue;
    				}
        	        // Unlike getFormat, every data item in the cell gets the format, not only the
        	        // first.
        	        if( obj instanceof DataItemHandle )
        	        {     
        	        	IVDataItem ivitem = new IVDataItem( designHandle, (DataItemHandle)obj );
        	        	ivitem.setFormat( format );
        				continue;
        	        }
        		}
    		}
	}

	
	@Override
	public void setWidth(double width, String unit)
			throws IVExecutionException {
		
		// A null cell, or one with no owning crosstab, makes this do nothing; otherwise the
		// crosstab's setColumnWidth applies the value for this cell, and its CrosstabException is
		// rethrown wrapped in IVExecutionException.
		CrosstabReportItemHandle crossTabItemHandle = ( cellHandle == null ) ? null
				: cellHandle.getCrosstab( );
		
		if( crossTabItemHandle != null )
		{
			try {
				crossTabItemHandle.setColumnWidth( cellHandle, new DimensionValue( width, unit ) );
			} catch (CrosstabException e) {
				throw new IVExecutionException( e );
			}
		}
	}

	@Override
	public void setHeight(double height, String unit)
			throws IVExecutionException {
		
		// Same path as setWidth, using the crosstab's setRowHeight.
		CrosstabReportItemHandle crossTabItemHandle = ( cellHandle == null ) ? null
				: cellHandle.getCrosstab( );
		
		if( crossTabItemHandle != null )
		{
			try {
				crossTabItemHandle.setRowHeight( cellHandle, new DimensionValue( height, unit ) );
			} catch (CrosstabException e) {
				throw new IVExecutionException( e );
			}
		}
	}

	@Override
	public void setText(String value) throws IVExecutionException {
		List<?> list = cellHandle.getContents( );
		Object obj;
		if( list != null ) {
			for( int i = 0; i < cellHandle.getContents( ).size( ); i++ )
			{
				 obj = cellHandle.getContents( ).get( i );
				if( obj == null )
				{
					continue;
				}
				// Only the first label gets the text; data items and later labels are left
				// unchanged, and a cell with no label is left as it is.
				if( obj instanceof LabelHandle )
                {
                    IVLabel ivlabel = new IVLabel( designHandle, (LabelHandle)obj );
					ivlabel.setText( value );

					break;
                }
			}
		}
	}
}
