/*
 * Places subtotal aggregations into a group's header or footer, one aggregation per cell and per
 * row of a column. insertAggregation and setAggregation follow the same path. Each picks the
 * margin through isFooter and, for a summary table's footer, writes a subtotal caption into cell
 * (0,0). Each then finds or creates a free cell in an aggregation row and hands the aggregation to
 * it, and for regular tables copies format, style and alignment from the column's detail.
 * insertAggregation keeps aggregation rows ordered by UI position through findAggregationCell,
 * while setAggregation writes the caption as a per-row expression instead of static text.
 */
package com.obvivio.iv.model.impl.table.aggregationstrategy;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.impl.IVStyle;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnDetail;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupMargin;
import com.obvivio.iv.model.table.aggregationstrategy.IIVGroupAggregationStrategy;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Format;

import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * IV Group aggregation insert strategy class for single row layout.
 * <br>One aggregation type in one data column.
 * <br>Only one aggregation is displayed at one row of group header or footer.
 */
public class IVGroupAggrSingleRowLayout implements IIVGroupAggregationStrategy
{
	/**
	 * Group whose header and footer margins receive every aggregation; each method reads its
	 * table, margins and column name from here.
	 */
	protected IIVGroup ivGroup;
	private static final String PROP_ROW_TYPE = "ivAg";

	public IVGroupAggrSingleRowLayout(IIVGroup ivGroup)
	{
		this.ivGroup = ivGroup;
	}


	/**
	 * @see IIVGroupAggregationStrategy.insertAggregation
	 */
	@Override
	public void insertAggregation(IIVAggregation aggregation, IIVColumn column) throws IVExecutionException
	{
		// Footer or header, depending on the aggregation's show-in-footer flag.
		IIVGroupMargin groupMargin = getGroupMargin(aggregation);
		
		if ( isFooter( aggregation ) )
		{
			try
			{
				// The caption is written only for summary tables and only when cell (0,0) has no
				// label yet, so repeated inserts add it once.
				if ( ivGroup.getTable( ).getTableHandle( ).isSummaryTable( ) )
				{
					IIVCell cellLabel = groupMargin.getCell(0, 0);
					if ( cellLabel != null && cellLabel.getLabel() == null )
					{
						ElementFactory ef = cellLabel.getCellHandle().getElementFactory();
						LabelHandle labelHandle = ef.newLabel(null);
						String msg = IVResources.getString("com.obvivio.iv.resource.Dialog",
								"summaryTableAggregation.subTotal");
						
						// For a group on column COUNTRY this yields the resource text followed by
						// "( COUNTRY )".
						msg = msg + "( " + ivGroup.getResultSetColumnName()+ " )";
						labelHandle.setText( msg );
						cellLabel.getCellHandle().addElement( labelHandle, 0 );
					}
				}
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException( e );
			}
		}

		RowHandle aggregationRow = null;
		// May first insert an empty aggregation row to keep UI position order, then returns the
		// first free cell of the column, or null.
		IIVCell aggregationCell = findAggregationCell(column, aggregation);
		
		// Add row for aggregation if not exist
		if( aggregationCell == null )
		{
			// With no free cell left, a new aggregation row is created and the lookup is repeated
			// to pick up its empty cell.
			addAggregationCell(column, aggregation);
		
			aggregationCell = getAggregationCell(column, aggregation);
		}
		
		aggregationCell.addAggregation(aggregation, column, ivGroup);
		
		// Summary tables stop here; the format, style and alignment work below applies only to
		// regular tables.
		if( ivGroup.getTable().getTableHandle().isSummaryTable() )
			return;
		else
		{
			IIVDataItem dataItem = null;
			if ( aggregationCell.getAggregation() != null )
				dataItem = aggregationCell.getAggregation().getDataItem();
			
			String aggrType = aggregation.getFunctionName();
	
			if ( dataItem != null && aggrType != null )
			{
				// The column's format is copied onto the aggregate's data item for every function
				// except COUNT, VARIANCE and COUNTDISTINCT, which keep the format they already
				// have.
				if ( !aggrType.equals( "COUNT" )
						&& !aggrType.equals( "VARIANCE" )
						&& !aggrType.equals( "COUNTDISTINCT" ) )
				{
					Format format = column.getFormat();
					if ( format != null )
					{
						dataItem.setFormat( format );
					}
				}
			}
			
			IIVColumnDetail columnDetail = column.getDetail();		
			if ( columnDetail != null )
			{
				IIVCell detailCell = columnDetail.getCell( 0 );
				if ( detailCell != null )
				{
					IIVDataItem detailDataItem = detailCell.getDataItem();
					if ( detailDataItem != null && dataItem != null )
					{
						// The value first takes the style of the first detail cell; the label then
						// copies the value's style, but only when the aggregation sets no label
						// font of its own.
						detailDataItem.copyStyleTo( dataItem );
						
						IIVLabel aggregationLabel = null;
						if( aggregationCell.getAggregation() != null )
						{
							aggregationLabel = aggregationCell.getAggregation().getLabel();
						}
						
						if( aggregationLabel != null )
						{
							if ( aggregation.getLabelFont( ) == null )
							{
								IVStyle.copyStyle( dataItem.getDataItemHandle( ),
										aggregationLabel.getLabelHandle( ) );
								
							}
						}
					}
				}
			}
			
			// A row count of 0 means the detail content is hidden, so alignment is only adjusted
			// when detail rows exist. The cell goes left while the value follows the detail
			// alignment and is bolded.
			if ( columnDetail != null && columnDetail.getRowCount( ) > 0 )
			{
				aggregationCell.setAlignment("left");
				
				if( dataItem != null )
				{
					dataItem.setAlignment( columnDetail.getAlignment() );
					dataItem.setProperty( "fontWeight", "bold" );
				}
			}
		}
	}

	/**
	 * @see IIVGroupAggregationStrategy.setAggregation
	 */
	@Override
	public void setAggregation(IIVAggregation aggregation, IIVColumn column) throws IVExecutionException
	{
		IIVGroupMargin groupMargin = getGroupMargin(aggregation);
		
		if ( isFooter( aggregation ) )
		{
			try
			{
				if ( ivGroup.getTable( ).getTableHandle( ).isSummaryTable( ) )
				{
					IIVCell cellLabel = groupMargin.getCell(0, 0);
					// Unlike insertAggregation, the caption is a text-data expression, evaluated
					// per row so it shows the group's current value.
					if ( cellLabel != null && cellLabel.getTextDataHandle() == null )
					{
						ElementFactory ef = cellLabel.getCellHandle().getElementFactory();
						TextDataHandle handle = ef.newTextData(null);
						// The leading quote opens a string literal in the expression. For a
						// non-date column COUNTRY the result is "text( " + row["COUNTRY"] +" )",
						// i.e. the text with the value in parentheses.
						String msg = "\""
								+ IVResources.getString("com.obvivio.iv.resource.Dialog",
								"summaryTableAggregation.subTotal");
						
						// Date-time groups render the value through getContentString, according to
						// the group's interval.
						if ( ivGroup.getDataType( ).equalsIgnoreCase( "date-time" ) )
						{
							msg = msg + getContentString();
						}
						else
						{
							msg = msg + "( \" + row[\"" + ivGroup.getResultSetColumnName()+ "\"] +\" )\"";
						}
						
						handle.setValueExpr( msg );
						cellLabel.getCellHandle().addElement( handle, 0 );
					}
				}
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException( e );
			}
		}

		RowHandle aggregationRow = null;
		// No reordering here: the first free cell is used, or a new row is added.
		IIVCell aggregationCell = getAggregationCell(column, aggregation);
		
		// Add row for aggregation if not exist
		if( aggregationCell == null )
		{
			addAggregationCell(column, aggregation);
		
			aggregationCell = getAggregationCell(column, aggregation);
		}
		
		aggregationCell.addAggregation(aggregation, column, ivGroup);
		
		if( ivGroup.getTable().getTableHandle().isSummaryTable() )
			return;
		else
		{
			IIVDataItem dataItem = null;
			if ( aggregationCell.getAggregation() != null )
				dataItem = aggregationCell.getAggregation().getDataItem();
			
			String aggrType = aggregation.getFunctionName();
	
			if ( dataItem != null && aggrType != null )
			{
				if ( !aggrType.equals( "COUNT" )
						&& !aggrType.equals( "VARIANCE" )
						&& !aggrType.equals( "COUNTDISTINCT" ) )
				{
					Format format = column.getFormat();
					if ( format != null )
					{
						dataItem.setFormat( format );
					}
				}
			}
			
			IIVColumnDetail columnDetail = column.getDetail();		
			if ( columnDetail != null )
			{
				IIVCell detailCell = columnDetail.getCell( 0 );
				if ( detailCell != null )
				{
					IIVDataItem detailDataItem = detailCell.getDataItem();
					if ( detailDataItem != null && dataItem != null )
					{
						detailDataItem.copyStyleTo( dataItem );
						
						IIVLabel aggregationLabel = null;
						if( aggregationCell.getAggregation() != null )
						{
							aggregationLabel = aggregationCell.getAggregation().getLabel();
						}
						
						if( aggregationLabel != null )
						{
							if ( aggregation.getLabelFont( ) == null )
							{
								IVStyle.copyStyle( dataItem.getDataItemHandle( ),
										aggregationLabel.getLabelHandle( ) );
								
							}
						}
					}
				}
			}
			
			if ( columnDetail != null && columnDetail.getRowCount( ) > 0 )
			{
				aggregationCell.setAlignment("left");
				
				if( dataItem != null )
				{
					dataItem.setAlignment( columnDetail.getAlignment() );
					dataItem.setProperty( "fontWeight", "bold" );
				}
			}
		}
	}

	/**
	 * Adds new aggregation cell.
	 */
	private void addAggregationCell(IIVColumn column, IIVAggregation aggregation) throws IVExecutionException
	{
		TableHandle tableHandle = ivGroup.getTable().getTableHandle();

		RowHandle aggregationRow = null;
		IIVGroupMargin groupMargin = getGroupMargin(aggregation);
		
		// Summary tables reuse the last group header row instead of adding a new one
		if ( ivGroup.getTable( ).getTableHandle( ).isSummaryTable( ) )
		{
			// Summary tables reuse the last row of the group header rather than adding a row.
			int headerRowCount = ivGroup.getHeader()
					.getNumberOfRows( );
			// Converts the row count to the last index, e.g. 3 rows gives index 2; -1 is mapped to
			// 0.
			headerRowCount = headerRowCount == -1 ? 0 : headerRowCount - 1;
			aggregationRow = (RowHandle) groupMargin.getGroupHandle( ).getHeader( ).get( headerRowCount );
		}
		else
		{
			aggregationRow = tableHandle.getElementFactory()
					.newTableRow(tableHandle.getColumnCount());
			
			try
			{
				// Either placed right after the last existing aggregation row, or appended at the
				// end of the margin.
				if ( groupMargin.addAggregationInFirstRow())
					groupMargin.getSlot().add(aggregationRow,
							groupMargin.getLastIndexOfAggregationRow() + 1);
				else
					groupMargin.getSlot().add(aggregationRow);
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}
		
		// The row type mark is what lets isAggrRow count this row when getAggregationCell searches
		// for a free cell.
		groupMargin.setRowType(aggregationRow, IIVAggregation.ROW_TYPE_AGGREGATION_ROW);
	}
	
	/**
	 * Scans aggregation rows top down. At the first row whose aggregation in this column has a
	 * larger UI position than the new one, it inserts an empty aggregation row at that index and
	 * stops. For example, with positions 1 and 3 in rows 0 and 1, a new position 2 puts a row at
	 * index 1. Equal positions insert nothing, so the new aggregation goes to a later free cell or
	 * a new row.
	 */
	private IIVCell findAggregationCell(IIVColumn column, IIVAggregation aggregation) throws IVExecutionException
	{
		TableHandle tableHandle = ivGroup.getTable().getTableHandle();
		IIVGroupMargin groupMargin = getGroupMargin(aggregation);
		
		if( aggregation != null)
		{
			int aggrPos = aggregation.getDefinition().getUIPosition().intValue();
			
			// Insert a row so that aggregation rows follow the UI position order
			try
			{
				for(int j = 0; j < groupMargin.getNumberOfRows(); j++)
				{
					RowHandle rowHandle = (RowHandle)groupMargin.getSlot().getContents().get(j);
					if( groupMargin.isAggrRow(rowHandle) )
					{
						IIVCell existAggregationCell = groupMargin.getCell(j, column.getIndex());
						
						IIVAggregation existAggregation = existAggregationCell.getAggregation();
						if( existAggregation != null )
						{
							if( aggrPos < existAggregation.getDefinition().getUIPosition().intValue() ) // Insert row in front of
							{
								// Add new aggregation row
								RowHandle aggregationRow = tableHandle.getElementFactory().newTableRow(
										tableHandle.getColumnCount() );
								groupMargin.setRowType( aggregationRow, IIVAggregation.ROW_TYPE_AGGREGATION_ROW );
								
								groupMargin.getSlot( ).add( aggregationRow, j );
								break;
							}
						}
					}
				}
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException( e );
			}
		}
		
		IIVCell aggregationCell = null;
		if( aggregation != null )
		{
			aggregationCell = getAggregationCell(column, aggregation);
		}

		return aggregationCell;
	}
	
	/**
	 * Returns the first empty cell of the column in an aggregation row, or null.
	 */
	private IIVCell getAggregationCell( IIVColumn column, IIVAggregation aggregation)
	{
		IIVCell aggregationCell = null;
		IIVGroupMargin groupMargin = getGroupMargin(aggregation);
		
		for(int j = 0; j < groupMargin.getNumberOfRows(); j++)
		{
			RowHandle rowHandle = (RowHandle)groupMargin.getSlot().getContents().get(j);
			if( groupMargin.isAggrRow(rowHandle) )
			{
				IIVCell possibleCell = groupMargin.getCell(j, column.getIndex());
				IIVLabel label = possibleCell.getLabel();
				IIVDataItem dataItem = possibleCell.getDataItem();
				
				// A cell is free only when it holds no label, no data item and no aggregation.
				if ( label == null && dataItem == null && possibleCell.getAggregation() == null )
				{
					aggregationCell = possibleCell;
					break;
				}
			}
		}
		
		return aggregationCell;
	}
	
	/**
	 * Builds the expression tail showing a date-time group value in parentheses, shaped by the
	 * group's interval type.
	 */
	private String getContentString() 
	{
		String msg = "";
		String dateTimeType = ivGroup.getIntervalType( );
		
		// "none" is matched ignoring case and shows the locale date string; "hour", "minute" and
		// "second" are matched case-sensitively and use the script Date getters.
		if ( dateTimeType.equalsIgnoreCase( "none" ) )
		{
			msg = msg
					+ "( \" + new Date(row[\""
					+ ivGroup.getResultSetColumnName( )
					+ "\"]).toLocaleDateString( ) +\" )\"";
		}
		else if ( dateTimeType.equals( "hour" ) )
		{
			msg = msg
					+ "( \" + new Date( row[\""
					+ ivGroup.getResultSetColumnName( )
					+ "\"]).getHours() +\" )\"";
		}
		else if ( dateTimeType.equals( "minute" ) )
		{
			msg = msg
					+ "( \" + new Date( row[\""
					+ ivGroup.getResultSetColumnName( )
					+ "\"]).getMinutes() +\" )\"";
		}
		else if ( dateTimeType.equals( "second" ) )
		{
			msg = msg
					+ "( \" + new Date( row[\""
					+ ivGroup.getResultSetColumnName( )
					+ "\"]).getSeconds() +\" )\"";
		}
		else
		{
			// Any other interval name becomes a BirtDateTime call, e.g. "year" gives
			// BirtDateTime.year(row["ORDER_DATE"]).
			String function = "BirtDateTime."
					+ dateTimeType + "(";
			msg += "( \" + " + function
					+ "row[\""
					+ ivGroup.getResultSetColumnName( )
					+ "\"]) +\" )\"";
		}
		
		return msg;
	}
	
	private IIVGroupMargin getGroupMargin(IIVAggregation aggregation)
	{
		return (isFooter(aggregation) ? ivGroup.getFooter() : ivGroup.getHeader());
	}

	/**
	 * Checks whether the aggregation is shown in the group footer.
	 */
	private boolean isFooter( IIVAggregation aggregation )
	{
		// A missing show-in-footer flag counts as false, so the aggregation goes to the header.
		return aggregation.getDefinition( ).getSubTotal( ).getShowInFooter( ) == null ? false
				: aggregation.getDefinition( )
						.getSubTotal( )
						.getShowInFooter( )
						.booleanValue( );
	}
}
