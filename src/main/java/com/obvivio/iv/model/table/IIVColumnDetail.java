package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * The interface for manipulating the Detail element.
 */
public interface IIVColumnDetail extends IIVElement
{

	/**
	 * @param columnBinding
	 *            the column binding which is added.
	 * @throws IVExecutionException
	 */
	void addContent( IIVColumnBinding columnBinding )
			throws IVExecutionException;
	
	/**
	 * Can this detail be formatted? Defines in which situation and which error
	 * can be reported.
	 * 
	 * @return <code>true</code> if this detail can be formatted.
	 */
	public boolean canFormat( );
	
	/**
	 * Sets the format of this column.
	 * 
	 * @param format
	 *            is the new format for this column.
	 * @throws IVExecutionException
	 *             error returned if column format can only apply for SYSTEM USER
	 *             CASHEMBEDDED color cash strategy.
	 */
	public void copyFormat( Format format ) throws IVExecutionException;
	
	/**
	 * Copies the specified attributes to targetDetail
	 * 
	 * @param columnDetail
	 *            the Detail which attributes copied to.
	 */
	void copyStyleTo( IIVColumnDetail columnDetail )
			throws IVExecutionException;
	
	/**
	 * If the detail content can be deleted for any content because column in
	 * group and in hidden status.This prevents deleting the content cell and
	 * then unhides these detail cells. THROW Error to prevent deleting contents
	 * without cells.
	 */
	boolean delete( ) throws IVExecutionException;
	
	/**
	 * Removes the contents in detail under current detail.
	 * 
	 * @throws IVExecutionException
	 *             if any error occurs.
	 */
	void deleteContent( ) throws IVExecutionException;
	
	/**
	 * Removes the content cell from detail row with specified index, if the
	 * cell is not actually in a row, but like a grouped empty column, then the
	 * cell is "deleted" by simply hide it.
	 * 
	 * @param index
	 *            the index of column.
	 * @throws IVExecutionException
	 *             if any error occurs.
	 */
	void deleteContent( int index ) throws IVExecutionException;
	
	/**
	 * Gets the alignment of this detail.
	 * @return
	 * @throws IVExecutionException
	 */

	String getAlignment( ) throws IVExecutionException; 
	/**
	 * @param index
	 *            the 0 based index of a Cell handle from this Column's Detail
	 *            container.
	 * @return the cell at the index.
	 */
	IIVCell getCell( int index );
	
	/**
	 * @param name
	 *            the Column that we wish to retrieve
	 * @return The Column with the IIVDataItem bound to the name supplied
	 */
	IIVCell getCell( String name );
	
	
	/**
	 * Finds the cell at the detail row indicated by which row the input
	 * dataBinding is located.
	 * 
	 * @param columnBindingName
	 *            The passed-in column binding name.
	 * @param isReverse
	 * @return The IIVCell at the detail row.
	 */
	IIVCell getCell( String columnBindingName, boolean isReverse );
	
	/**
	 * Gets the DataItem at the same row located by the rowId of the inputed
	 * language, which is actually the primary key constant string defined by
	 * the "getIid" method of client columnBinding.
	 * 
	 * @param rowId
	 *            the primary key binding of the columnBinding of the label of
	 *            this dataItem.
	 * @return the DataItem located by rowId.Null if not found the dataItem with
	 *         the specified rowId.
	 */
	IIVDataItem getDataItem( long rowId );
	
	/**
	 * Gets DataItems in this IVColumnDetial.
	 * 
	 * @return Collection of IIVDataItem.
	 */
	List<IIVDataItem> getDataItems( );
	
	/**
	 * get font of this detail cell
	 * 
	 * @return
	 */
	Font getFont( long rowId ) throws IVExecutionException;
	
	/**
	 * Gets whole format of the column detail
	 * 
	 * @return Whole Format of the column.
	 */
	public Format getFormat( );
	
	/**
	 * Returns the format for a single data item, unlike getFormat(), which returns the whole detail
	 * format.
	 */
	public Format getFormat( long dataItemId );
	
	
	/**
	 * Returns the result set column name. The column name may not contain
	 * [table] binding prefix.
	 * <p>
	 * For NON-GROUPED column, "getResultSetColumn" will return the corresponding CUBE
	 * column name if necessary. <BR>
	 * For GROUPED column, this method will return the binding access name
	 * directly.
	 * <p>
	 * <b>See Also:</b> IIVCell.getResultSetColumnName.
	 * 
	 * @return the result set column name which the detail column binding to.
	 */
	
	public String getResultSetColumnName( );
	

	/**
	 * Return the result set column name. The parameter can decide whether
	 * checking IVColumnBinding.
	 * <p>
	 * The detail of this method can reference "getResultSetColumnName".
	 * 
	 * @param bCheckColumBinding
	 *            false will not see "dcIid" as CUBE column, and return binding
	 *            name directly. Otherwise true will check first.
	 * @return the result set column name which the detail column binding to.
	 */
	
	public String getResultSetColumnName( boolean bCheckColumBinding );
	

	
	/**
	 * Return count of rows in detail. If returns 0, it means that the cell is
	 * "deleted" by simply hide it.
	 * 
	 * @return count of rows in detail.
	 */
	public int getRowCount( );
	
	
	/**
	 * Returns the row index found for the given binding name.
	 */
	public int getRowIndex( String name ) throws IVExecutionException; 


	/**
	 * Inserts a new content cell with the specific binding name from detail to
	 * current detail.
	 * 
	 * @param bindingName
	 *            the binding name of the added column binding.
	 * @throws IVExecutionException
	 *             if any error occurs.
	 */
	void insert( String bindingName ) throws IVExecutionException;

	

	
	/**
	 * Sets the alignment of this Detail.
	 * 
	 * @param alignment
	 *            The new alignment of this Detail.
	 */
	public void setAlignment( String alignment ) throws IVExecutionException;
	
	/**
	 * Sets specific expression of column detail
	 * 
	 * @param expression
	 *            property expression
	 * @throws IVExecutionException
	 */
	public void setBrdExpression( String expression ) throws IVExecutionException;
	/**
	 * Sets font of this detail cell
	 * 
	 * @param font
	 * @throws IVExecutionException
	 */
	public void setFont( Font font ) throws IVExecutionException;
	
	
	/**
	 * The detail font is applied, with the default font passed in beside it.
	 */
	public void setFont( JSONObject detailFont, JSONObject propDefaultFont )
			throws IVExecutionException;
	
	/**
	 * Sets the format for this column binding.
	 * 
	 * @param format
	 *            the new format for this column binding.
	 */
	public void setFormat( Format format ) throws IVExecutionException;
	
	/**
	 * Shows or hides this detail.
	 */
	public void setVisibility( boolean visible ) throws IVExecutionException;

	/**
	 * Shifts the detail.
	 * 
	 * @param offset
	 *            the value of the shifted offset.
	 */
	public void shift( int offset ) throws IVExecutionException;
}
