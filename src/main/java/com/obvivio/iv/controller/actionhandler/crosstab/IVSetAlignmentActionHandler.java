/*
 * Sets text alignment on crosstab cells, levels or measures according to the request operands.
 * doExecute reads the alignment and the selector operands, then picks targets: the selected item,
 * grand total or subtotal cells and headers, or, without an item id, a measure or level found by
 * index. setAlignmentByIid is the shared sink for cell-level changes, and it falls back to the
 * report design element with the same id when no crosstab cell matches. Level and measure paths
 * delegate to setLevelAlignment and setMeasureAlignment, which skip targets they cannot find.
 */
package com.obvivio.iv.controller.actionhandler.crosstab;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetAlignmentActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.model.crosstab.IIVLevel;
import com.obvivio.iv.model.crosstab.IIVMeasure;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVSetAlignmentActionHandler extends IVBaseSetAlignmentActionHandler
{

    public IVSetAlignmentActionHandler( IIVContext context, Operation operation,
        GetUpdatedObjects get, GetUpdatedObjectsResponse resp )
        throws IVExecutionException
    {
        super( context, operation, get, resp );
    }

    /**
     * Every path returns null, so no follow-up handler is chained. Each branch ends once the
     * alignment has been applied to the targets it selected.
     */
    protected IActionHandler doExecute( ) throws IVExecutionException
    {
        String alignment = IVParameterAccessor.getSoapOperand( operation
            .getOprand( ), "alignment" );
        String totalType = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
        													"total" );
        String cellType = IVParameterAccessor.getSoapOperand(operation.getOprand( ), 
        													"target");
        String selectType = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
        													"selectedItemType" );
        String rowIndex = IVParameterAccessor.getSoapOperand( operation
                .getOprand( ), "rowlevelindex" );
        String colIndex = IVParameterAccessor.getSoapOperand( operation
                .getOprand( ), "columnlevelindex" );
        // A missing or blank alignment turns the whole action into a no-op.
        if ( alignment == null 
        		|| alignment.trim( ).length( ) == 0 
        		)
        {
            return null;
        }

        String itemId = IVParameterAccessor.getSoapOperand( operation
            .getOprand( ), "ItemId" );
        if ( itemId != null && itemId.length( ) > 0 )
        {
            InstanceID iid = InstanceID.parse( itemId );
            long componentid = iid.getComponentID( );
            if(totalType == null || cellType == null ) 
            {
            	// no total cell targeted: align the selected item itself
            	setAlignmentByIid( alignment, componentid);
            	return null;
            }
            else 
            {
            	// operate a total cell
            	int axis = -1 ;
            	int index = -1 ;
            	List cellArray = null;
                // Exactly one level index fixes the axis: 0 for rows, 1 for columns. Both or
                // neither abandon the request without aligning anything.
                if ( rowIndex != null && colIndex == null )
                {
                	index = Integer.parseInt( rowIndex );
                	axis = 0;
                }
                else if ( rowIndex == null && colIndex != null )
                {
                	index = Integer.parseInt( colIndex );
                	axis = 1;
                }
                else 
                	return null;
                // For GrandTotal, label retargets componentid to the axis's grand total header and
                // falls through to the shared call at the end. data aligns every grand total cell
                // and returns, but a null or empty list falls through and aligns the originally
                // selected item instead.
                if(totalType.equals("GrandTotal"))
                {
                	if(cellType.equals("label"))
                	{
						IIVCrosstabCell headerCell = ivCrosstab.getGrandTotalHeaderCell(axis);
						if(headerCell != null)
	                		componentid = InstanceID.parse(headerCell.getIid()).getComponentID();
                	}
                	else if(cellType.equals("data"))
                	{
						cellArray = ivCrosstab.getGrandTotalCells(axis);
						if(cellArray != null && cellArray.size() > 0)
						{
							for(int i=0; i<cellArray.size(); i++)
							{
								IIVCrosstabCell cell = (IIVCrosstabCell)cellArray.get(i);
								setAlignmentByIid(alignment, InstanceID.parse(cell.getIid()).getComponentID());
							}
							return null;
						}
                	}
                }
                else if(totalType.equals("SubTotal"))
                {
                	// SubTotal with a selected level uses the level at axis and index: its
                	// aggregation header for label, its subtotal cells for data. A selected header
                	// aligns either the header itself or the aggregation cells found from its
                	// component id.
                	if(cellType.equals("label") && "CrosstabLevel".equals(selectType))
                	{
						IIVCrosstabCell headerCell = ivCrosstab.getLevel(axis, index).getAggregationHeaderCell();
						if(headerCell != null)
	                		componentid = InstanceID.parse(headerCell.getIid()).getComponentID();
                	}
                	else if(cellType.equals("data") && "CrosstabLevel".equals(selectType))
                	{
						cellArray = ivCrosstab.getSubTotalCells(axis, index);
						if(cellArray != null && cellArray.size() > 0)
						{
							for(int i=0; i<cellArray.size(); i++)
							{
								IIVCrosstabCell cell = (IIVCrosstabCell)cellArray.get(i);
								setAlignmentByIid(alignment, InstanceID.parse(cell.getIid()).getComponentID());
							}
							return null;
						}
                	}					
					else if(cellType.equals("label") && "CrosstabHeader".equals(selectType))
                	{
                		setAlignmentByIid( alignment, componentid );
                		return null;
                	}
					else if(cellType.equals("data") && "CrosstabHeader".equals(selectType))
                	{
						cellArray = ivCrosstab.getAggregationCellsFromHeader(axis, componentid);
						if(cellArray != null && cellArray.size() > 0)
						{
							for(int i=0; i<cellArray.size(); i++)
							{
								IIVCrosstabCell cell = (IIVCrosstabCell)cellArray.get(i);
								setAlignmentByIid(alignment, InstanceID.parse(cell.getIid()).getComponentID());
							}
							return null;
						}
                	}
                }
                // Reached by the label branches after componentid was retargeted, by empty data
                // lists, and by any total or target value not matched above. For example,
                // total=GrandTotal with target=label and an existing header cell aligns only that
                // header.
                setAlignmentByIid( alignment, componentid );
            	return null;
            }
        }
        else
        {
            // Without an item id, the indexes select a measure when both are given or a level when
            // one is given; with neither, nothing changes.
            if ( rowIndex != null || colIndex != null )
            {
                if ( rowIndex != null && colIndex != null )
                {
                    // For a measure, the alignment is set to the measure for
                    // all the cells to which this measure contributes.
                    setMeasureAlignment( alignment, rowIndex, colIndex );
                }
                else
                {
                    // for a level, the alignment is set to all the cells on the
                    // corresponding level.
                    setLevelAlignment( alignment, rowIndex, colIndex );
                }
            }
            return null;
        }
    }

    /**
     * Crosstab cells take the alignment directly. Any other id is looked up in the design handle
     * and, if found, gets its textAlign property set, with a SemanticException wrapped in
     * IVExecutionException. An id found in neither place is ignored.
     */
    private void setAlignmentByIid( String alignment, long componentId )
        throws IVExecutionException
    {
        IIVCrosstabCell cell = ivCrosstab.getCellByIid( componentId );
        if ( cell != null )
        {
            cell.setAlignment( alignment );
        }
        else
        {
            DesignElementHandle handle = ivCrosstab.getDesignHandle( )
                .getElementByID( componentId );
            if ( handle != null )
            {
                try
                {
                    handle.setProperty( "textAlign",
                        alignment );
                }
                catch ( SemanticException ex )
                {
                    throw new IVExecutionException( ex );
                }
            }
        }
    }

    /**
     * The row index wins when present, giving direction 0; otherwise colIndex is used with
     * direction 1. An unknown level is ignored rather than reported.
     */
    private void setLevelAlignment( String alignment, String rowIndex,
        String colIndex ) throws IVExecutionException
    {
        int direction = rowIndex != null ? 0
            : 1;
        int index = rowIndex != null ? Integer.parseInt( rowIndex ) : Integer
            .parseInt( colIndex );
        IIVLevel level = ivCrosstab.getLevel( direction, index );

        if ( level != null )
        {
            level.setAlignment( alignment );
        }
    }

    /**
     * Only the index along the measure direction matters: rowIndex when the direction is
     * "vertical", otherwise colIndex. It is reduced modulo the measure count, so an index past the
     * last measure wraps around. For example, with 3 measures laid out vertically and rowIndex
     * "4", 4 % 3 selects measure 1.
     */
    private void setMeasureAlignment( String alignment, String rowIndex,
        String colIndex ) throws IVExecutionException
    {
        // Get the measure direction.
        boolean isVertical = "vertical"
            .equals( ivCrosstab.getMeasureDirection( ) );
        int index = isVertical ? Integer.parseInt( rowIndex ) : Integer
            .parseInt( colIndex );
        index %= ivCrosstab.getMeasureCount( );
        IIVMeasure measure = ivCrosstab.getMeasure( index );
        if ( measure != null )
        {
            measure.setAlignment( alignment );
        }
    }

}
