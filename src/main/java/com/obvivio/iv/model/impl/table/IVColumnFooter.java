package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnFooter;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Font;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;

/**
 * this is a implementation of the interface IIVColumnFooter
 *
 */
public final class IVColumnFooter extends IVColumnMargin implements IIVColumnFooter
{
	
	
	/**
	 * construct column footer with the parent column
	 * @param ivColumn
	 */
	public IVColumnFooter( IIVColumn ivColumn )
	{
		// Footer part of a column; cell lookup and slot handling come from IVColumnMargin, with
		// the footer slot returned by getSlot.
		super(ivColumn);
	}
	
	@Override
	public boolean addAggregationInFirstRow()
	{
		// Footer aggregations are placed in the first footer row.
		return true;
	}//end addAggregationInFirstRow()
	
	/**
	 * get the default aggregation setting
	 * @return the default aggregation setting of the footer
	 */
	@Override
	protected AggregateSetting getAggregationSetting()
	{
		// Default aggregation for footers, passed to the AggregateSetting constructor with values
		// true, true and null.
		return new AggregateSetting( true, true, null );
	}//end method getAggregationSetting()
	
	@Override
	public Font getFont() throws IVExecutionException
	{
		int rowCount = this.getRowCount();
		if( rowCount == 0 )
		{
			return null;
		}//end if rowCount == 0
		// Font of the footer is read from its last row, while getRowFont reads the first row; the
		// two can differ.
		IIVCell ivCell = this.getCell((rowCount-1));
		if( ivCell == null )
		{
			return null;
		}//end if ivCell == null
		return ivCell.getIVFont().getFont();
	}//end method getFont()
	
	@Override
	public String getResultSetColumnName()
	{
		TableHandle tableHandle = this.ivColumn.getTable().getTableHandle();
		// Scans footer rows, not detail rows, and returns the first non-blank result set column
		// name.
		for( int n = 0; n < tableHandle.getFooter().getCount(); n++ )
		{
			IIVCell cell = this.getCell(n);
			if( cell != null )
			{
				String strColumnName =  cell.getResultSetColumnName();
				if( strColumnName != null && strColumnName.trim().length() > 0 )
				{
					return strColumnName;
				}//end if
			}//end if
		}//end for n
		return null;
	}//end method getResultSetColumnName()
	
	@Override
	public Font getRowFont()
	{
		if( this.getRowCount() == 0 )
		{
			return null;
		}//end if
		RowHandle modelRow = (RowHandle)this.tableHandle.getFooter().get(0);
		return (new IVFont(modelRow)).getFont();
	}//end method getRowFont()
	
	@Override
	public String getRowStyle() throws IVExecutionException
	{
		//define the rowCount
		int rowCount = this.getRowCount();
		if( rowCount == 0 )
		{
			return null;
		}//end if rowCount == 0	
		// Row style comes from the last footer row, matching getFont.
		RowHandle modelRow = (RowHandle)this.tableHandle.getFooter().get((rowCount-1));
		if( modelRow == null )
		{
			return null;
		}//end if modelRow == null
		return (String)modelRow.getProperty("style");
	}//end method getRowStyle()
	
	@Override
	public SlotHandle getSlot()
	{
		return this.tableHandle.getFooter();
	}//end method getSlot()
	
	@Override
	public void setFont( JSONObject newFont, JSONObject newExtFont )
	throws IVExecutionException
	{
		for( int n = 0; n < this.getRowCount(); n++ )
		{
			if( this.getCell(n) != null )
			{
				this.getCell(n).setFont(newFont, newExtFont);
			}//end if ivCell != null
		}//end for n
	}//end method setFont()
	
	@Override
	public void shift( int index ) throws IVExecutionException
	{
		//if the index is not valid or the index is same with this index
		if(( index < 0 )||( index >= this.tableHandle.getColumnCount())||
				( this.ivColumn.getIndex() == index ))
		{
			return;
		}//end if( index < 0 || > column size )
		//loop the rows
		for( int n = 0; n < this.tableHandle.getFooter().getCount(); n++ )
		{
			IIVCell ivCell = this.getCell(n);			
			if( ivCell != null )
			{
				ivCell.shift(index);
			}//end if ivCell != null
		}//end for n
	}//end method shift()
	
	@Override
	public String getElementTypeString()
	{
		return "COLUMN_FOOTER";
	}//end method getElementTypeString()
	
}//end class IVColumnFooter()
