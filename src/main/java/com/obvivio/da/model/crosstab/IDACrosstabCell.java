/*
 * Contract for one crosstab cell wrapper. It covers the cell's data items, an optional hidden text
 * item with its binding, format rules, alignment, font, format, size, sorters and empty-cell value
 * map rules. getContainer gives the crosstab item that holds the cell.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.da.datatype.DAFormatRule;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.impl.DACrosstabCell;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.TextItemHandle;

public interface IDACrosstabCell
{

    public IDADataItem getDataItem( );

    public TextItemHandle getHiddenTextItemHandle( );

    public boolean hasHiddenTextItem( );

    public String getHiddenTextColumnBinding( );

    public boolean hasAxisChart( );

    public List<DAFormatRule> getFormatRules( );

    public void setFormatRules( List<DAFormatRule> rules )
            throws DAExecutionException;

    public String getAlignment( );

    public void setAlignment( String alignment ) throws DAExecutionException;

    public IDACrosstabItem getContainer( ) throws DAExecutionException;

    /**
     * targetIds is a list of Long element IDs, taken by both setFont and getSelfFont.
     */
    public void setFont( Font font, List<Long> targetIds )
            throws DAExecutionException;

    public Font getFont( ) throws DAExecutionException;

    public Font getSelfFont( List<Long> targetIds ) throws DAExecutionException;
    
    public void setFormat( Format format ) throws DAExecutionException;

    public Format getFormat( ) throws DAExecutionException;

    /**
     * Width and height are each given as a double value plus a unit string.
     */
    public void setWidth( double width, String unit )
            throws DAExecutionException;

    public void setHeight( double height, String unit )
            throws DAExecutionException;

    public List<CrosstabSorter> getSorterList( ) throws DAExecutionException;

    public int getKeyItemType( );

    /**
     * Takes the concrete DACrosstabCell rather than the interface, so the source must be that
     * class or a subclass.
     */
    public void copyStylesFrom( DACrosstabCell source )
            throws DAExecutionException;

    public List<IDADataItem> getAllDataItems( );

    /**
     * The clear and apply methods form a pair, with apply taking the empty-cell text to use.
     */
    public void clearEmptyCellValueMapRules( ) throws DAExecutionException;

    public void applyEmptyCellValueMapRules( String emptyCellValue )
            throws DAExecutionException;

    /**
     * Fills the caller's JSONObject and returns a boolean.
     */
    public boolean getItems( JSONObject json ) throws DAExecutionException;
}
