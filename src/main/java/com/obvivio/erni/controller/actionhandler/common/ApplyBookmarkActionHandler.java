/*
 * Sets, clears or resets the bookmark of one report element from the operation's bookmark data.
 * prepare picks a chart facade when the target is a chart and a general report-item facade
 * otherwise, and doExecute relies on that facade already being set. A plain bookmark is trimmed,
 * checked against the allowed pattern, escaped and stored as a quoted literal, while missing
 * bookmark data clears it.
 */
package com.obvivio.erni.controller.actionhandler.common;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.ChartItemFacade;
import com.obvivio.erni.controller.facade.ReportItemFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyBookmarkActionHandler extends AbstractBirtActionHandler {

    /**
     * Built by prepare and null until then.
     */
    protected ReportItemFacade elementFacade = null;

    public ApplyBookmarkActionHandler( IERNIContext context, Operation operation )
    {
        super( context, operation );
    }

    @Override
    protected String getActionName( )
    {
        return "ApplyBookmark";
    }

    @Override
    protected void doExecute( ) throws SemanticException, ExecutionException
    {
        String bookmark = null;
        Boolean isSectionValue = null;
        Data data = operation.getData( );
        if ( data != null && data.getBRSBookmark() != null )
        {
            bookmark = data.getBRSBookmark( ).getBookmark( );
            isSectionValue = data.getBRSBookmark().getIsSectionValue(); 
        }
        // A section-value request takes precedence over any bookmark text, and when the facade is
        // not a chart facade this branch changes nothing.
        if ( isSectionValue != null && isSectionValue )
        {
            // Only charts support a bookmark by section value; reset it
            if ( elementFacade instanceof ChartItemFacade ) {
                ( (ChartItemFacade) elementFacade ).setBookmarkBySectionValue( null );
            }	
        } else if ( bookmark != null )
        {
            // Trimming before validation means surrounding spaces are accepted, while a value of
            // only spaces becomes empty and is rejected.
            bookmark = bookmark.trim( );
            validate( bookmark );
            // For example, Q1.total is stored as "Q1.total", with the double quotes as part of the
            // value.
            bookmark = "\"" + ERNIValueValidator.escape( bookmark ) + "\"";
            elementFacade.setBookmark( bookmark );
        }
        else
        {
            // Reached when there is no data, no bookmark data, or a null bookmark without a true
            // section-value flag.
            elementFacade.clearBookmark( );
        }
    }

    protected void validate( String bookmarkValue ) throws ExecutionException
    {
        // A bookmark must be one letter followed by letters, digits, hyphens, underscores, colons
        // or dots. Q1.total passes, while 1Q and the empty string fail, and null is let through.
        if( bookmarkValue != null && !bookmarkValue.matches( "^[A-Za-z]{1}[A-Za-z0-9\\-_\\:\\.]*$" ))
        {
            throw new ExecutionException( "Common.error.invalidBookmark",null );
        }
    }

    @Override
    public boolean prepare( ) throws ExecutionException
    {
        if ( operation.getTarget( ).getType( ) == ReportIdType.Chart )
        {
            elementFacade = new ChartItemFacade( reportDesignHandle, designId );
        }
        else
        {
            elementFacade = new ReportItemFacade( reportDesignHandle, designId );
        }
        return true;
    }

}
