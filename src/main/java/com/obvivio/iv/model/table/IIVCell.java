package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFont;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.FormatRule;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;

/**
 * <code>IIVCell</code> is an interface defining the cell level operations.
 * <p>
 * Refers to Cell UI elements which own two collections of elements:
 * <ul>
 * <li>Label(0,1)
 * <li>DataItem(s)(0,*)
 * <li>Aggregate(s)(0,*)
 * </ul>
 */
public interface IIVCell extends IIVElement
{

	/**
	 * BRD expression property name in old design files.
	 */
	public static final String BRDEXPRESSION_OLDVERSION = "brdExpression"; //$NON-NLS-1$

	/**
	 * BRD expression property name.
	 */
	public static final String BRDEXPRESSION = "BRD-EXPRESSION"; //$NON-NLS-1$
	
	/**
	 * Gets the row span of this cell.
	 * 
	 * @return the row span value.
	 */
	int getRowSpan( );
	
	/**
	 * Returns the result set column name associated with this cell. The column
	 * name will only contain pure column name.
	 * 
	 * @return Returns the result set column name.
	 */
	public String getResultSetColumnName( );
	
	/**
	 * Returns the result set column name. The language can be specified to
	 * determine whether or not to check IVColumnBinding.
	 * 
	 * @param checkBinding
	 *            Whether or not to check IVColumnBinding. true means check it
	 *            as well.
	 * @return Result set column name.
	 */
	public String getResultSetColumnName( boolean checkBinding );
	
	/**
	 * Returns the result set column name. The language can be specified to
	 * determine whether or not to check IVColumnBinding. Also you can specify
	 * whether or not to add partenthesis to column name as expression style.
	 * 
	 * @param checkBinding
	 *            Whether or not to check IVColumnBinding. true means check it
	 *            as well.
	 * @param addParenthesis
	 *            Whether or not to add partenthesis to column name as
	 *            expression style
	 * @return Result set column name.
	 */
	public String getResultSetColumnName( boolean checkBinding,
			boolean addParenthesis );
	
	/**
	 * Adds a kind of aggregation on the cell.
	 * 
	 * @param aggregation
	 *            the new added aggregation.
	 * @param col
	 *            the column on which the aggregation will be performed.
	 * @param ivGroup
	 *            the group on where the aggregation will be performed.
	 * @throws IVExecutionException
	 *             if any error occurs.
	 */
	void addAggregation( IIVAggregation aggregation, IIVColumn col, IIVGroup ivGroup )
			throws IVExecutionException;
	
	/**
	 * Clears all the format rules with the same state expression.<BR>
	 * Note: NOT SUPPORT to use this method directly, and always <b>use
	 * <code>IIVColumn.clearFormatRules(String rowType)</code></b>
	 * 
	 * @throws IVExecutionException
	 *             if any error occurs.
	 */
	void clearFormatRules( ) throws IVExecutionException;
	
	/**
	 * Copies the contents of this cell style to the target cell style.
	 * 
	 * @param target
	 *            the target whose style will be replaced by this cell style.
	 * @throws IVExecutionException
	 *             throws when copies style unsuccessfully.
	 */
	void copyStyleTo( IIVCell target ) throws IVExecutionException;
	
	/**
	 * Deletes the cell from the memory model and the design model. If the
	 * columns span more than 1, only delete the current cell and keep others.
	 * 
	 * @throws IVExecutionException
	 *             throws when delete cell unsuccessfully.
	 */
	public void delete( ) throws IVExecutionException;
	
	/**
	 * Deletes the contents of this cell, inluding labels, data items and aggreagation.
	 * 
	 * @throws IVExecutionException
	 */
	void deleteContent( ) throws IVExecutionException;
	
	/**
	 * Gets the aggregation at the first position.
	 * 
	 * @return the aggregation at the first position.
	 */
	IIVAggregation getAggregation( );
	
	/**
	 * Return all the aggregations contained in this cell.
	 * 
	 * @return Collection containing all the aggregations contained in this cell.
	 */
	Collection<IIVAggregation> getAggregations( );
	
	/**
	 * Gets alignment of data item in cell.
	 * 
	 * @return the alignment direction.
	 */
	String getAlignment( );
	
	/**
	 * Gets defect expression of cell, if isShowBrdExpression is true, return
	 * noneDefaultBrdExpression, else returns defaultBrdExpression.
	 * 
	 * @return the property expression of cell
	 */
	String getBrdExpression( );
	
	/**
	 * Gets the handle of the Cell.
	 * 
	 * @return the handle of the Cell.
	 */
	CellHandle getCellHandle( );
	
	/**
	 * Gets the order of this cell at its containing row.
	 * 
	 * @return the order of this cell at its containing row.
	 */
	int getCellIndex( );
	
	/**
	 * Gets the column span of this cell.
	 * 
	 * @return the column span value.
	 */
	public int getColumnSpan( );
	
	/**
	 * Gets the dataItem associated with current cell.
	 * 
	 * @return the dataItem associated with current cell.
	 */
	IIVDataItem getDataItem( );
	
	/**
	 * Gets the dataItem with the inputted column binding name.
	 * 
	 * @param columnBindingName
	 *            the column binding name.
	 * @return the dataItem has the column binding name, return null if not find.
	 */
	IIVDataItem getDataItem( String columnBindingName );
	
	/**
	 * Gets data items of cell.
	 * 
	 * @return list of IIVDataItem.
	 */
	List<IIVDataItem> getDataItems( );

	
	/**
	 * Gets the format associated with the IIVDataItem of cell.
	 * 
	 * @return the format associated with the IIVDataItem of cell.
	 */
	Format getFormat( );
	
	
	/**
	 * Gets format rules of ivTable
	 * 
	 * @return format rules of ivTable
	 */
	List getFormatRules( List allTableFormatRules, Locale locale )  throws IVExecutionException;
	
	
	/**
	 * Gets Font of IIVCell
	 * 
	 * @return IIVFont of IIVCell
	 */
	IIVFont getIVFont( )  throws IVExecutionException;
	
	/**
	 * Gets header label of the cell.
	 * <p>
	 * This method returns null if no data is displayed in the cell.
	 * 
	 * @return the header label of the cell.
	 */
	IIVLabel getLabel( );

	
	/**
	 * Gets all text contents of this cell, with all formats of the data item
	 * applied. MAY NOT BE suitable to get all text contents of this cell if
	 * there are characters like "{row["COLUMN_NAME"]}".
	 * 
	 * @return the text contents of this cell, with all formats of the data item
	 *         applied.
	 */
	
	public String getTextContent( Locale locale );
	

	/**
	 * Gets TextDataHandle.
	 * 
	 * @return TextDataHandle
	 */
	TextDataHandle getTextDataHandle( );
	
	
	/**
	 * Inserts a new dataItem into Cell.
	 * 
	 * @param bindingName
	 *            The binding name of new added DataItem.
	 * @throws IVExecutionException
	 *             Throws when can't get IIVTable
	 */
	void insertDataItem( String bindingName ) throws IVExecutionException;

	/**
	 * Sets alignment for data item in cell.
	 * 
	 * @param alignment
	 *            The value of alignment.
	 * @throws IVExecutionException
	 *             Throws when alignment value is INVALID.
	 */
	void setAlignment( String alignment ) throws IVExecutionException;
	
	/**
	 * Sets specific expression of cell
	 * 
	 * @param expression
	 *            property expression
	 * @throws IVExecutionException
	 */
	void setBrdExpression( String expression ) throws IVExecutionException;
	
	/**
	 * Sets column span of cell.
	 * 
	 * @param columnSpan
	 * @throws IVExecutionException
	 */
	public void setColumnSpan( int columnSpan ) throws IVExecutionException;
	
	/**
	 * Sets font of cell with the inputed font.
	 * 
	 * @param font
	 *            the font of this cell.
	 */
	void setFont( Font font ) throws IVExecutionException;
	
	/**
	 * Sets font of this cell and selected cells.
	 * 
	 * @param newFont
	 *            JSON object of IIVFont
	 * @param oldFont
	 *            JSON object of IIVFont
	 */
	void setFont( JSONObject newFont, JSONObject oldFont )
			throws IVExecutionException;
	
	/**
	 * Sets the format of this column.
	 * 
	 * @param format
	 *            is the new format for this column.
	 * @throws IVExecutionException
	 *             throws when can't get the IIVDataItem of the table.
	 */
	void setFormat( Format format ) throws IVExecutionException;
	
	/**
	 * Sets format rule of ivTable
	 * 
	 * @param newFormatRule
	 * @throws IVExecutionException
	 */
	void setFormatRule( FormatRule newFormatRule,
			List allTableFormatRules, Locale locale ) throws IVExecutionException;
	
	
	/**
	 * Sets the value to be string which indicates if current cell is visible or
	 * not.
	 * 
	 * @param visible
	 *            The expression set to be a string.
	 * @throws IVExecutionException
	 *             if any error occurs
	 */
	public void setVisibility( boolean visible ) throws IVExecutionException;
	
	
	/**
	 * Shifts the cell with an offset.
	 * 
	 * @param offset
	 *            the value of the shifted offset.
	 * @throws IVExecutionException
	 *             throws when can't get AggregationFactory.
	 */
	void shift( int offset ) throws IVExecutionException;
	
	/**
	 * Returns the name of the column binding behind this cell.
	 */
	String getColumnBindingName();

}
