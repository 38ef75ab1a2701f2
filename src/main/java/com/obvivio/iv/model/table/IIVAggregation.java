package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;

/**
 * The interface for manipulating the Aggregation element.
 */
public interface IIVAggregation extends IIVElement
{
	/**
	 * Total.
	 */
	public static final String TOTAL = "Total."; //$NON-NLS-1$
	
	/**
	 * Name of the total count entry, built from the TOTAL prefix.
	 */
	public static final String TOTAL_COUNT = "Total.count"; //$NON-NLS-1$

	
	/**
	 * Property key under which an aggregation position is stored.
	 */
	public static final String IV_AGGREGATION_POSITION = "IV_AGGREGATION_POSITION"; //$NON-NLS-1$
	
	/**
	 * Row type tag for aggregation rows of the "agNew" kind; this is separate from
	 * ROW_TYPE_AGGREGATION_ROW.
	 */
	public static final String ROW_TYPE_ERNI_AGGREGATION_ROW = "agNew";
	
	/**
	 * Row type tag set on aggregation rows so isAggrRow can recognise them; the single-row layout
	 * strategy keeps its own equal constant.
	 */
	public static final String ROW_TYPE_AGGREGATION_ROW =  "ivAg";
	
 	/**
 	 * Prefix for the names of weight parameters.
 	 */
 	public final static String WEIGHT_PARAMETER_PREFIX = "__weightParam_";
	
	/**
	 * Creates the aggregation.
	 * 
	 * @param column
	 *            the column based this aggregation.
	 * @param group
	 *            the group which this aggregation belongs to.
	 * @param cell
	 *            the cell which this aggregation belongs to. The create role of
	 *            most aggregation is by user to select functionType, the
	 *            cashCriterion and targetDataItem. This is special for the
	 *            aggregation perform on a special criterion, like top N etc.
	 * @throws IVExecutionException
	 *             if any error occurs.
	 */
	void create( IIVColumn column, IIVGroup group, CellHandle cell ) throws IVExecutionException;

	/**
	 * Updates the aggregation.
	 * 
	 * @param column
	 *            the column based this aggregation.
	 * @param group
	 *            the group which this aggregation belongs to.
	 * @param cell
	 *            the cell which this aggregation belongs to. The update role of
	 *            most aggregation is by user to change functionType, the
	 *            cashCriterion and targetDataItem.
	 * @throws IVExecutionException
	 *             if any error occurs.
	 */
	void update( IIVColumn column, IIVGroup group, CellHandle cell ) throws IVExecutionException;

	/**
	 * Delete the aggregation.
	 * 
	 * @param table
	 *            The parent table the aggregation belongs to.
	 * @param aggregationCell
	 *            The parent cell the aggregation belongs to.
	 * 
	 * @throws IVExecutionException
	 */
	void delete( IIVTable table, IIVCell aggregationCell ) throws IVExecutionException;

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
	 * Sets the aggregation function alignment. The value of alignment can't be
	 * null or empty string, it must be one of IIVDataItem.left,
	 * IIVDataItem.center and IIVDataItem.right.
	 * 
	 * @param alignment
	 *            the value of alignment.
	 * @throws IVExecutionException
	 *             Throws when can't get IIVDataItem of address or alignment not
	 *             set.
	 */
	void setAlignment( String alignment ) throws IVExecutionException;

	/**
	 * Gets the DataItem associated with the real property.
	 * 
	 * @return the DataItem.
	 */
	IIVDataItem getDataItem( );

	/**
	 * Gets the column binding associated with aggregation.
	 * 
	 * @return the column binding.
	 */
	IIVColumnBinding getColumBinding( );

	/**
	 * Gets the position of this aggregation in the aggregations of its parent
	 * cell.
	 * 
	 * @return the position of this aggregation.
	 */
	Integer getPosition( );

	/**
	 * Gets the Label of this aggregation.
	 * 
	 * @return Label of this aggregation.
	 */
	IIVLabel getLabel( );

	/**
	 * Gets the label font of an aggregation
	 * 
	 * @return The label font.
	 */
	Font getLabelFont( );

	/**
	 * Gets the function parameter of aggregation.
	 * 
	 * @return the function parameter of aggregation.
	 */
	String getFunctionParameter( );

	/**
	 * Gets the function name of aggregation.
	 * 
	 * @return the function name of aggregation.
	 */
	String getFunctionName( );

	/**
	 * Gets the function label of aggregation.
	 * 
	 * @return the function label of aggregation.
	 */
	String getFunctionLabel( );

	/**
	 * Gets the row type of aggregation.
	 * 
	 * @return the row type of aggregation.
	 */
	String getRowType( );

	/**
	 * @return the input label of aggregation.
	 */
	String getInputLabel( );

	/**
	 * @return the binding names this aggregation depends on in the given group.
	 */
	List<String> getBindingDependency( IIVGroup ivGroup );

	/**
	 * Get sort order of aggregation.
	 * 
	 * @return sort order
	 */
	String getSortOrder( );

	/**
	 * Get the aggregation definition of this aggregation.
	 * 
	 * @return aggregation definition
	 */
	AggregateDefinition getDefinition( );
}
