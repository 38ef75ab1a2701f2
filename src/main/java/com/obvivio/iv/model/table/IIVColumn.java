package com.obvivio.iv.model.table;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.FormatRule;

import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * <code>IIVColumn</code> is an interface defining the basic
 * operations of table column.
 * <br>This interface is defined to get properties from underlying client
 * columns and the underlying binding. So the front-end does not get a
 * report design element directly.
 * <p>
 * Refers to Column UI elements which own one collection:
 * Detail(0,1)
 */
public interface IIVColumn extends IIVElement
{

	
	/**
	 * Can this column be formatted? Cannot be formatted if the column is in
	 * group or hidden in some group. Also cannot format for bound column.
	 * 
	 * @return <code>true</code> if it can be formatted.
	 */
	public boolean canFormat( );
	
	/**
	 * Removes the aggregation matching the given definition; the effect of the flag depends on the
	 * implementation.
	 */
	public void clearAggregation( AggregateDefinition definition, boolean flag )
			throws IVExecutionException;
	
	/**
	 * Removes the aggregations in rows of the given row type.
	 */
	public void clearAggregations( String rowType )
			throws IVExecutionException;
	
	/**
	 * Removes the format rules in rows of the given row type; cells use this instead of calling
	 * clearFormatRules on themselves.
	 */
	public void clearFormatRules( String rowType ) throws IVExecutionException;

	/**
	 * Clears existing sort of this column. Throws error if no group is previous
	 * based on this column. throws error Issuing this command on ungrouped
	 * columns.
	 * 
	 * @throws IVExecutionException
	 *             If this column is ungrouped one.
	 */
	public void clearSortDirection( ) throws IVExecutionException;

	/**
	 * Drops this view-time filter. Does nothing if no view-time filter is added
	 * previously.
	 * 
	 * @throws IVExecutionException
	 */
	public void clearViewTimeFilter( ) throws IVExecutionException;
	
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
	 * Copies this column's style to the target column.
	 */
	public void copyStyleTo( IIVColumn targetColumn )
			throws IVExecutionException;

	/**
	 * Same as the one-argument form, with a flag for whether the copy goes to the application
	 * context.
	 */
	public void copyStyleTo( IIVColumn targetColumn, boolean isToApplicationContext )
			throws IVExecutionException;
	
	
	/**
	 * Deletes this column.
	 * <p>
	 * Throws error deleting a column that has a detail column bound to it.
	 * Deleting the column automatically deletes all columns aggregating on it.
	 * Sorts and filters on this column are also deleted.
	 * 
	 * @throws an IVExecutionException if the operation is invalid.
	 */
	public boolean delete( Locale locale ) throws IVExecutionException;
	
	
	/**
	 * Removes the contents in both header and detail
	 * 
	 * @param type
	 *            row type, if ScriptConstants.HEADER_ROW, then header. if
	 *            ScriptConstants.DETAIL_ROW, then detail. Ohter string is
	 *            equivalent to detail;
	 */
	public void deleteContent( String type) throws IVExecutionException;
	
	/**
	 * Changes the column's name, expression and header text together.
	 */
	public void edit( String name, String expression, String headerText )
			throws IVExecutionException;

	/**
	 * Returns the aggregations at the given row position.
	 */
	public List getAggregations( String rowPosition );
	
	/**
	 * Returns the client column handle of this column.
	 * @return
	 */
	ColumnHandle getColumnHandle( );
	
	/**
	 * Returns datatype of this column.
	 * 
	 * @return datatype of this column.
	 */
	public String getDataType( );
	
	/**
	 * return datatype code of this column.
	 * 
	 * @return datatype code of this column.
	 */

	public int getDataTypeCode( );
	
	/**
	 * Gets the detail container of this column.
	 * 
	 * @return
	 */
	IIVColumnDetail getDetail( );
	
	/**
	 * Gets the font integrating from all IIVCells that this column contains. In other
	 * words, font of integrating from ColumnHeader, ColumnDetail and
	 * ColumnFooter.
	 * 
	 * @return Font of column header, column detail and column footer.
	 */
	Font getFont( long dataItemId ) throws IVExecutionException;
	
	/**
	 * Gets footer that this column contains.
	 * 
	 * @return IIVColumnFooter that this column contains.
	 */
	IIVColumnFooter getFooter( );
	
	/**
	 * Gets whole format of the column
	 * 
	 * @return Whole Format of the column.
	 */
	public Format getFormat( );
	
	/**
	 * Returns the format for a single data item, unlike getFormat(), which returns the format of
	 * the whole column.
	 */
	public Format getFormat( long dataItemId );
	
	/**
	 * Returns format rules in this column.
	 * 
	 * @return
	 * @throws IVExecutionException
	 */
	public List getFormatRules( String rowType, Locale locale ) throws IVExecutionException;

	/**
	 * Gets the group this column belongs to. Return null if no group is found.
	 * 
	 * @return the group containing this column.
	 */
	IIVGroup getGroup( );
	
	/**
	 * Gets the Group of this column based on position instead of result set
	 * column. Used to check on hidden based on position, but still be in
	 * initial group.
	 * <p>
	 * <b>Reference:</b> See IIVGroup.hideColumn
	 * 
	 * @return The IIVGroup based on position. Can be null.
	 */
	IIVGroup getGroupByPosition( );
	
	/**
	 * Gets the Group of this column based on result set column.
	 * 
	 * @return The IIVGroup based on result set column. Can be null.
	 */

	IIVGroup getGroupByResultSet( );
	
	/**
	 * Gets Header of this column.
	 * <p>
	 * An IIVColumnHeader exists for all column, but the label data in it is
	 * optional in case of weighted columns.
	 * <p>
	 * <b>Note:</b> Weighted columns only display header for their weigthed
	 * aggregate.
	 * 
	 * @return the IIVColumnHeader of this column.
	 */
	IIVColumnHeader getHeader( );
	
	/**
	 * Get text in header.
	 * 
	 * @param headerType
	 *            Header row type of header
	 * @return
	 * @throws IVExecutionException
	 */

	public String getHeaderText( String headerType, Locale locale )
			throws IVExecutionException;
	
	/**
	 * Returns the column's IId string.
	 */
	String getIId( );
	
	/**
	 * Gets  real position in complete set of columns from Table.

	 * @return  real position in complete set of columns from IVTable.
	 */
	public int getIndex( );
	
	
	
	/**
	 * Returns the column name for the given locale.
	 */
	public String getName( Locale locale );
	
	/**
	 * Return previous column of current column.
	 * 
	 * @return IIVColumn previous column.
	 */
	public IIVColumn getPreviousColumn( );
	
	/**
	 * These methods provide guidance to code generation and may be optimized
	 * out of the model later on. Return the result set column name. The column
	 * name may be an expression string.
	 * 
	 * @return the result set column name.
	 */
	public String getResultSetColumnExpression( );
	
	/**
	 * Returns the text for an expression.
	 * 
	 * @return the text for an expression.
	 */

	public String getResultSetColumnName( );

	/**
	 * The flag chooses whether the column binding is checked before the name is returned.
	 */
	public String getResultSetColumnName( boolean checkBinding );
	
	/**
	 * Returns the sort direction for the given data item.
	 */
	String getSortDirection( long dataItemId );

	/**
	 * True when duplicate values are suppressed.
	 */
	public boolean getSuppressDuplicates( );

	/**
	 * Returns the associated IVTable reference. This may be an underlying
	 * CrossTabModel for Crosstabs.
	 * 
	 * @return the associated IVTable reference.
	 */
	IIVTable getTable( );
	
	/**
	 * Returns width unit of this column.
	 * Undo operation needs this unit value. So return the
	 * unit as well.
	 * 
	 * @return  width unit.
	 */
	String getUnit( );
	
	
	/**
	 * The view-time filter applied on this column.
	 * 
	 * @return null if no view-time filter is added.
	 */
	public IIVFilter getViewTimeFilter( );
	
	/**
	 * Gets the width of this column.
	 * 
	 * @return the width of this column.
	 */
	double getWidth( );
	
	/**
	 * Groups on this column, using the given field name, display name, width and index.
	 */
	public void group( String fieldName, String displayName, double width,
			Locale locale, int index ) throws IVExecutionException;

	/**
	 * True when a bound column depends on this column.
	 */
	public boolean hasBoundedColumn( );
	
	
	/**
	 * Returns how many columns this column spans.
	 */
	int getSpanCount();

	/**
	 * Hides the column.<BR>
	 * Note: A responsibility example of the method.
	 * 
	 * @throws IVExecutionException
	 *             Throws when can't get IIVTable or client column handle is
	 *             null.
	 */
	void hide( ) throws IVExecutionException;
	
	/**
	 * Inserts a new column.<BR>
	 * Note: A responsibility example of the method.
	 * 
	 * @param bindingName
	 *            the binding name for the added column.
	 * @throws IVExecutionException
	 */
	void insert( String bindingName, String header )
			throws IVExecutionException;
	/**
	 * Tells us if the aggregation can be inserted for the corresponding column
	 * 
	 * @return
	 */
	boolean isEditableExpression( );

	
	/**
	 * get whether this column is grouped
	 * @return get whether this column is grouped
	 */
	public boolean isGrouped( );

	/**
	 * Moves this column into the group at the given level; design-model errors come out as
	 * SemanticException.
	 */
	public void moveToGroup( String fieldName, int groupLevel, Locale locale, long rowId )
			throws SemanticException, IVExecutionException, CommonExecutionException;
	
	/**
	 * Moves this column into the header with the given span.
	 */
	public void moveToHeader( int span, Locale locale, long rowId ) throws SemanticException, IVExecutionException, CommonExecutionException;

	
	/**
	 * Replaces the column's aggregations for the given row type with the list passed in.
	 */
	public void setAggregations( List allAggregations, String rowType ) throws IVExecutionException;
	
	/**
	 * Sets alignment of data item.
	 * 
	 * @param alignment
	 *            alignment of data item
	 * @throws IVExecutionException
	 */
	public void setAlignment( String alignment ) throws IVExecutionException;
	
	/**
	 * Sets specific expression of header and footer in column.
	 * 
	 * @param expression
	 *            property expression
	 * @throws IVExecutionException
	 */
	public void setBrdExpression( String expression ) throws IVExecutionException;
	/**
	 * Sets font of this column header, detail and footer.
	 * 
	 * @param font
	 *            font of this column header, detail and footer.
	 */
	public void setFont( Font font, long rowId ) throws IVExecutionException;
	
	/**
	 * The new font is applied and the old font is passed in with it, limited to the given row id.
	 */
	public void setFont( JSONObject newFont, JSONObject oldFont, long rowId )
			throws IVExecutionException;
	
	/**
	 * Sets the format of this column.
	 * 
	 * @param format
	 *            is the new format for this column.
	 * @throws IVExecutionException
	 *             error returned if column format can only apply for SYSTEM USER
	 *             CASHEMBEDDED color cash strategy.
	 */
	public void setFormat( Format format ) throws IVExecutionException;
	/**
	 * Sets format rule of ivTable
	 * 
	 * @param formatRule
	 * @param locale
	 * @param rowType
	 * @throws IVExecutionException
	 */
	public void setFormatRule( FormatRule formatRule, Locale locale, String rowType )
			throws IVExecutionException;
	
	
	/**
	 * Sets whether duplicate value should be displayed.
	 * 
	 * @param suppressDuplicates
	 *            true duplicate value will not displayed, vice versa.
	 */
	public void setSuppressDuplicates( boolean suppressDuplicates );
	
	
	/**
	 * Sets the value to be string which indicates if current column is visible
	 * or not.
	 * 
	 * @param visible
	 *            The expression set to be a string.
	 * @throws IVExecutionException
	 *             if any error occurs
	 */
	public void setVisibility( boolean visible ) throws IVExecutionException;
	
	/**
	 * Sets the width for this column.
	 * 
	 * @param width
	 *            the new width value.
	 * @param locale
	 *            the client locale.
	 * @throws IVExecutionException
	 *             Throws when can't get IIVTable.
	 */
	public void setWidth( double width, Locale locale ) throws IVExecutionException;
	
	/**
	 * Sets the width for this column.
	 * 
	 * @param width
	 *            The width value of cell.
	 * 
	 * @param unit
	 *            The width unit of cell.
	 * 
	 * @param locale
	 *            the client locale.
	 * @throws IVExecutionException
	 *             Throws when can't get IIVTable.
	 */
	public void setWidth( double width, String unit, Locale locale )
			throws IVExecutionException;
	
	/**
	 * Shifts the column with an offset.
	 * 
	 * @param offset
	 *            the value of the shifted offset.
	 * @throws IVExecutionException
	 *             throws when can't get AggregationFactory.
	 */
	public void shift( int offset ) throws IVExecutionException;
	
	/**
	 * Unhides this column.
	 * <p>
	 * Currently hiding a column with aggregations would hide the aggregating
	 * column, but not the aggregations. Unhiding will show the columns again.
	 * 
	 * @throws IVExecutionException
	 */
	public void show( ) throws IVExecutionException;
	
	/**
	 * Performs sort on this column. If this column was previously grouped
	 * <p>
	 * The call would sort group on this column. Throws error sort on binary types 
	 * (sort on Binary column is not supported since we can't show correct values on UI)
	 * 
	 * @throws IVExecutionException
	 *             If this column is a binary column.
	 */
	public void sort( boolean ascending, boolean byResultSet, long rowId )
			throws IVExecutionException;

	/**
	 * Returns the name of the column binding behind this column.
	 */
	String getColumnBindingName();
	
}
