package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnDetail;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Detail part of one table column: each of its cells is found in the matching detail row of the
 * table, so a column spanned cell is shared with the neighbouring columns it covers.
 */
public final class IVColumnDetail extends IVElement implements IIVColumnDetail {
	
	//the column
	private final IIVColumn ivColumn;
	//the data items
	private List<IIVDataItem> dataItems = null;
	
	/**
	 * construct detail with parent column
	 * @param ivColumn
	 */
	public IVColumnDetail(IIVColumn ivColumn)
	{
		super(ivColumn.getDesignHandle());
		this.ivColumn = ivColumn;
	}
	
	@Override
	public void addContent(IIVColumnBinding newColumnBinding) throws IVExecutionException
	{
		//if the new binding is null there is nothing to add
		if( newColumnBinding == null )
		{
			return;
		}//end if newColumnBinding == null
		//select the first cell
		IIVCell ivCell = this.getCell(0);
		//if the cell is not null
		if( ivCell != null )
		{
			//clear the cell if any content
			ivCell.deleteContent();
			//add the column binding to the cell
			ivCell.insertDataItem(newColumnBinding.getName());
		}//end if ivCell != null
	}//end method addContent()
	
	/**
	 * judge that the columns in the detail can format, if one of the columns
	 * can format, then the whole can format. 
	 */
	@Override
	public boolean canFormat()
	{
		for( int n = 0; n < this.getRowCount(); n++ )
		{
			IIVCell ivCell = this.getCell(n);
			// A cell counts as formattable only when its format carries a result set data type;
			// the first such row decides.
			if(( ivCell != null )&&( ivCell.getFormat() != null )
							&&( ivCell.getFormat() != null )&&( ivCell.getFormat().getResultSetDataType() != null ))
			{
				return true;
			}//end if ivCell != null
		}//end for n
		return false;
	}//end method canFormat()
	
	@Override
	public void copyFormat( Format newFormat ) throws IVExecutionException
	{
			for( int n = 0; n < this.getRowCount(); n++ )
			{
				// Unlike setFormat, every cell gets the format regardless of its binding name, and
				// a null cell from a short row throws.
				this.getCell(n).setFormat(newFormat);
			}//end for n
	}//end method copyFormat()
	
	@Override
	public void copyStyleTo( IIVColumnDetail ivTargetCols )
			throws IVExecutionException
	{
		if( ivTargetCols == null )
		{
			return;
		}//end if ivTargetCols == null
		//define the number of row count
		int rowCount = this.ivColumn.getTable().getTableHandle().getDetail().getCount();
		for( int n = 0; n < rowCount; n++ )
		{
			IIVCell ivSrcCell = this.getCell(n);
			if( ivSrcCell != null )
			{
				IIVCell ivTargetCell = ivTargetCols.getCell(n);
				ivSrcCell.copyStyleTo(ivTargetCell);
			}
		}
		
	}//end method copyStyleTo()
	
	@Override
	public boolean delete() throws IVExecutionException {
		//stays true unless a spanning cell is shared with the previous column
		boolean bFirstColumn = true;
		for( int n = 0; n < this.getRowCount(); n++ )
		{
			if( this.getCell(n) != null )
			{
				IIVCell ivCell = this.getCell(n);
				int nSpanCount = ivCell.getColumnSpan();
				if( nSpanCount > 1 )
				{
					//shrink the spanning cell by one column
					ivCell.setColumnSpan(nSpanCount-1);
					IIVColumn ivPreColumn = this.ivColumn.getPreviousColumn();
					IIVColumnDetail ivDetail = ivPreColumn == null ? null : ivPreColumn.getDetail();
					IIVCell ivPreCell = ivDetail == null ? null : ivDetail.getCell(n);
					// The spanning cell keeps its content when the previous column holds the same
					// cell, because that column still shows it; only a span that starts here loses
					// its content.
					if( !ivCell.equals(ivPreCell) )
					{
						//delete the content of the cell
						ivCell.deleteContent();
					}//end if ivCell != ivPreCell
					else
					{
						bFirstColumn = false;
					}
				}
				//normal case
				else
				{
					//delete the cell
					ivCell.delete();
				}//end else nSpanCount > 1
			}//end if ivCell != null
		}//end for rowNum
		return bFirstColumn;
	}//end method delete()
	
	@Override
	public void deleteContent() throws IVExecutionException {
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		for( int n = 0; n < modelTable.getDetail().getCount(); n++ )
		{
			// No null check here, so a row without a cell covering this column throws, unlike
			// deleteContent(int).
			this.getCell(n).deleteContent();
		}//end for n
	}//end method deleteContent()
	
	@Override
	public void deleteContent( int rowIndex ) throws IVExecutionException
	{
		IIVCell ivCell = this.getCell(rowIndex);
		if( ivCell != null )
		{
			ivCell.deleteContent();
		}//end if ivCell != null
	}
	
	@Override
	public String getAlignment() throws IVExecutionException
	{
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		//get the first cell
		if(( modelTable.getDetail().getCount() > 0 )&&( this.getCell(0) != null ))
		{
			return this.getCell(0).getAlignment();
		}//end if rowCount > 0 && cell != null
		return null;
	}//end method getAlignment()
	
	@Override
	public IIVCell getCell( int nRowIndex )
	{
		// Row lookup goes through the live table handle on every call, so results reflect the
		// current design and a new IVCell wrapper is built each time; compare cells with equals,
		// not identity.
		RowHandle modelRow = (RowHandle)this.ivColumn
								.getTable().getTableHandle().getDetail().get(nRowIndex);
		//if the row is not null
		if( modelRow != null )
		{
			int cellLeft = 0;
			int cellRight = 0;
			int targetIndex = this.ivColumn.getIndex();
			//find the cell whose column span covers the column index
			for( int n = 0; n < modelRow.getCells().getCount(); n++ )
			{
				CellHandle modelCell = (CellHandle)modelRow.getCells().get(n);
				cellLeft = cellRight;
				cellRight = cellLeft + modelCell.getColumnSpan();
				if( targetIndex < cellRight )
				{
					return new IVCell(modelCell);
				}//end if in range
			}//end for n
		}//end if modelRow != null
		return null;
	}
	
	@Override
	public IIVCell getCell(String inColumnDataName)
	{
		return this.getCell(inColumnDataName, true);
	}
	
	@Override
	public IIVCell getCell(String inColumnDataName, boolean bAlias)
	{
		if( inColumnDataName == null )
		{
			// A null name falls back to the first row's cell rather than searching.
			return getCell( 0 );			
		}//end if inColumnDataName == null
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		//loop the rows
		for( int n = 0; n < modelTable.getDetail().getCount(); n++ )
		{
			IIVCell ivCell = this.getCell(n);
			//if the cell is not null
			if( ivCell != null )
			{
				//if this is the cell
				if( inColumnDataName.equals(ivCell.getResultSetColumnName(bAlias)))
				{
					return ivCell;
				}//end if is the cell
			}//end if ivCell != null
		}//end for n
		return null;
	}//end method getCell()
	
	@Override
	public IIVDataItem getDataItem( long nDataItemId )
	{
		// An id of -1 never matches a data item, so no search is made.
		if( nDataItemId == -1 )
		{
			return null;
		}//end if
		//loop the rows
		for( int n = 0; n < this.getRowCount(); n++ )
		{
			//get the target cell
			IIVCell ivCell = this.getCell(n);
			//if the cell is not null
			if( ivCell != null )
			{
				//get the data item
				IIVDataItem ivDataItem = ivCell.getDataItem();
				//if the data item is not null and the id match the data item id
				if(( ivDataItem != null )&&( nDataItemId == ivDataItem.getId()))
				{
					return ivDataItem;
				}//end if ivDataItem != null
			}//end if ivCell != null
		}//end for n
		return null;
	}//end method getDataItem()
	
	@Override
	public List<IIVDataItem> getDataItems()
	{
		// The list is built once and cached unmodifiable; later changes to the cells are not
		// reflected in it. Items without a column binding are left out.
		if( dataItems == null )
		{
			TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
			dataItems = new ArrayList<IIVDataItem>();
			//loop the rows
			for( int n = 0; n < modelTable.getDetail().getCount(); n++ )
			{
				//get the cell
				IIVCell ivCell = this.getCell(n);
				if( ivCell != null )
				{
					//get the target data item
					IIVDataItem ivDataItem = ivCell.getDataItem();
					if(( ivDataItem != null )&&( ivDataItem.getColumnBinding() != null ))
					{
						this.dataItems.add(ivDataItem);
					}//end non null data item
				}//end if ivCell != null
			}//end for n			
			this.dataItems = Collections.unmodifiableList(this.dataItems);
		}//end of not initialize dataItems
		return this.dataItems;
	}//end method getDataItems()

	@Override
	public Font getFont(long nDataItemId) throws IVExecutionException
	{
		// An id of -1 means the column as a whole, answered from the first row's cell font.
		if( nDataItemId == -1 )
		{
			//get the cell
			IIVCell ivCell = this.getCell(0);
			if( ivCell != null )
			{
				return ivCell.getIVFont().getFont();
			}//end if ivCell != null
			return null;
		}//end if nDataItemId == -1
		//loop each rows of this detail
		for( int n = 0; n < this.getRowCount(); n++ )
		{
			//get the target cell
			IIVCell ivCell = this.getCell(n);
			//if the cell is not null
			if( ivCell != null )
			{
				//get the data item
				IIVDataItem ivDataItem = ivCell.getDataItem();
				if(( ivDataItem != null )
						&&( nDataItemId == ivDataItem.getId()))
				{
					return ivDataItem.getIVFont().getFont();
				}//end if ivDataItem != null
			}//end if ivCell != null
		}//end for n
		return null;
	}//end method getFont()
	
	@Override
	public Format getFormat()
	{
		return this.getFormat(-1);
	}
	
	@Override
	public Format getFormat( long dataItemId )
	{
		//if the dataItemId == -1
		if( dataItemId == -1 )
		{
			//loop the column and get the format
			for( int n = 0; n < this.getRowCount(); n++ )
			{
				//get the cell
				IIVCell ivCell = this.getCell(n);
				if(( ivCell != null )&&( ivCell.getFormat() != null ))
				{
					return ivCell.getFormat();
				}//end if ivCell != null
			}
			return null;
		}//end if dataItemId == -1
		//loop each rows of this detail
		for( int n = 0; n < this.getRowCount(); n++ )
		{
			//get the target cell
			IIVCell ivCell = this.getCell(n);
			//if the cell is not null
			if( ivCell != null )
			{
				//get the data item
				IIVDataItem ivDataItem = ivCell.getDataItem();
				if(( ivDataItem != null )&&( dataItemId == ivDataItem.getId()))
				{
					return ivDataItem.getFormat();
				}//end if ivDataItem != null
			}//end if ivCell != null
		}//end for n
		return null;
	}//end method getFormat()
	
	@Override
	public String getResultSetColumnName()
	{
		TableHandle tableHandle = this.ivColumn.getTable().getTableHandle();
		for( int n = 0; n < tableHandle.getDetail().getCount(); n++ )
		{
			IIVCell cell = this.getCell(n);
			if( cell != null )
			{
				String strColumnName =  cell.getColumnBindingName();
				// Blank or whitespace-only binding names are skipped so a later row can supply the
				// name.
				if( strColumnName != null && strColumnName.trim().length() > 0 )
				{
					return strColumnName;
				}//end if
			}//end if
		}//end for n
		return null;
	}//end method getResultSetColumnName()
	
	@Override
	public String getResultSetColumnName(boolean useAlias)
	{
		TableHandle tableHandle = this.ivColumn.getTable().getTableHandle();
		for( int n = 0; n < tableHandle.getDetail().getCount(); n++ )
		{
			IIVCell cell = this.getCell(n);
			if( cell != null )
			{
				String strColumnName =  cell.getResultSetColumnName(useAlias);
				if( strColumnName != null && strColumnName.trim().length() > 0 )
				{
					return strColumnName;
				}//end if
			}//end if
		}//end for n
		return null;
	}//end method getResultSetColumnName()
	
	@Override
	public int getRowCount()
	{
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		return modelTable.getDetail().getCount();
	}//end method getRowCount()
	
	@Override
	public int getRowIndex(String name)
	{
		if( name == null )
		{
			return -1;
		}//end if( name == null )
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		//loop the rows
		for( int n = 0; n < modelTable.getDetail().getCount(); n++ )
		{
			IIVCell ivCell = this.getCell(n);
			//if the cell is not null
			if( ivCell != null )
			{
				//get the data item and binding
				IIVDataItem ivDataItem = ivCell.getDataItem();
				//if the dataItem or binding is null
				if(( ivDataItem == null )||( ivDataItem.getColumnBinding() == null ))
				{
					continue;
				}//end if ivDataItem == null || binding == null
				//if the names are matched
				if( name.equalsIgnoreCase(ivDataItem.getColumnBinding().getName()))
				{
					return n;
				}//end if
			}//end if ivCell != null
		}//end for n		
		return -1;
	}//end method getRowIndex()
	
	@Override
	public void insert(String name) throws IVExecutionException
	{
		//get the table handle
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		//define the row count is zero
		if( modelTable.getDetail().getCount() == 0 )
		{
			try
			{
				//new row
				RowHandle newRow = modelTable.getElementFactory().newTableRow();
				modelTable.getDetail().add(newRow, 0);
				int columnCount = modelTable.getColumnCount();
				for( int n = 0; n < columnCount; n++ )
				{
					//new cell
					newRow.addElement(newRow.getElementFactory().newCell(), 
									0);
				}//end for n
			}//end try
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}//end catch
		}//end if rowCount == 0
		int rowCount = modelTable.getDetail().getCount();
		for( int n = 0; n < rowCount; n++ )
		{
			try {
				RowHandle row = (RowHandle)modelTable.getDetail().get(n);

				// if the row is null
				if (row == null) {
					// new row
					row = modelTable.getElementFactory().newTableRow();
					modelTable.getDetail().add(row, 0);
					int columnCount = modelTable.getColumnCount();
					for (int i = 0; i < columnCount; i++) {
						// new cell
						row.addElement(row.getElementFactory().newCell(), 0);
					}// end for i
				}// end if row == null

				// The cell is picked by raw position in the row, not by span, so spanned rows can
				// target a different cell than getCell would.
				CellHandle cell = (CellHandle) row.getCells().get( this.ivColumn.getIndex());
				// the data item goes into the first row only
				if (cell != null && n == 0) {
					DataItemHandle bindingDataItem = modelTable
							.getElementFactory().newDataItem(null);

					bindingDataItem.setResultSetColumn(name);
					cell.getContent().add(bindingDataItem);
				}
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}

		}// end for n
	}//end method insert();
	
	@Override
	public void setAlignment( String newAlignment ) throws IVExecutionException
	{
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		for( int n = 0; n < modelTable.getDetail().getCount(); n++ )
		{
			if( this.getCell(n) != null )
			{
				this.getCell(n).setAlignment(newAlignment);
			}//end if cell != null
		}//end for n
	}//end method setAlignment()
	
	
	@Override
	public void setBrdExpression(String borderExpression)
			throws IVExecutionException {
		
		for( int n = 0; n < this.getRowCount(); n++ )
		{
			IIVCell cell = this.getCell(n);
			if( cell != null )
			{
				cell.setBrdExpression(borderExpression);
			}//end if
		}//end for n
		
	}//end method setBrdExpression()
	
	@Override
	public void setFont(Font newFont) throws IVExecutionException
	{
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		for( int n = 0; n < modelTable.getDetail().getCount(); n++ )
		{
			IIVCell ivCell = this.getCell(n);
			if( ivCell != null )
			{
				ivCell.setFont(newFont);
			}//end if ivCell != null
		}//end for n
	}//end method setFont()
	
	@Override
	public void setFont(JSONObject newFont, JSONObject newExtFont )
			throws IVExecutionException
	{
		TableHandle modelTable = this.ivColumn.getTable().getTableHandle();
		for( int n = 0; n < modelTable.getDetail().getCount(); n++ )
		{
			IIVCell ivCell = this.getCell(n);
			if( ivCell != null )
			{
				ivCell.setFont(newFont, newExtFont);
			}//end if ivCell != null
		}//end for n
	}//end method setFont()
	
	@Override
	public void setFormat( Format newFormat ) throws IVExecutionException
	{
			for( int n = 0; n < this.getRowCount(); n++ )
			{
				IIVCell ivCell = this.getCell(n);
				if( ivCell != null )
				{
					String columnBindingName = ivCell.getResultSetColumnName();
					//if the column binding name is null 
					//or equals for the format
					if(( columnBindingName == null )||( columnBindingName
							.equalsIgnoreCase(newFormat.getResultSetName())))
					{
						ivCell.setFormat(newFormat);
					}//end if columnBindingName == null
				}//end if ivCell != null
			}//end for n
	}//end method setFormat()
	
	@Override
	public void setVisibility( boolean isVisibility ) throws IVExecutionException
	{
		TableHandle tableHandle = this.ivColumn.getTable().getTableHandle();
		//loop the column
		for( int n = 0; n < tableHandle.getDetail().getCount(); n++ )
		{
			IIVCell ivCell = this.getCell(n);
			if( ivCell != null )
			{
				ivCell.setVisibility(isVisibility);
			}//end if ivCell != null
		}//end for n		
	}//end method setVisibility()
	
	@Override
	public void shift( int index ) throws IVExecutionException
	{
		TableHandle tableHandle = this.ivColumn.getTable().getTableHandle();
		//if the index is not valid or the index is same with this index
		if(( index < 0 )||( index >= tableHandle.getColumnCount())||
				( this.ivColumn.getIndex() == index ))
		{
			return;
		}//end if( index < 0 || > column size )
		//loop the rows
		for( int n = 0; n < tableHandle.getDetail().getCount(); n++ )
		{
			IIVCell ivCell = this.getCell(n);			
			if( ivCell != null )
			{
				ivCell.shift(index);
			}//end if ivCell != null
		}//end for n		
	}//end method shift()

	/**
	 * get the type of this object
	 */
	@Override
	public String getElementTypeString()
	{
		return "COLUMN_DETAIL";
	}
}//end class IVColumnDetail()
