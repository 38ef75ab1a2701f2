/*
 * Changes the font of a table, label or data item, checking the request in prepare and applying it
 * in doExecute. prepare chooses the facade by target type. When the data lacks what that type
 * needs, prepare logs an error and returns false. doExecute hands the whole operation data to the
 * chosen facade's setFont.
 */
package com.obvivio.erni.controller.actionhandler.common;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.LabelFacade;
import com.obvivio.erni.controller.facade.ReportItemFacade;
import com.obvivio.erni.controller.facade.TableFacade;
import com.obvivio.erni.controller.facade.helper.FacadeFactory;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ChangeFontActionHandler extends AbstractBirtActionHandler {

    protected ReportItemFacade elementFacade = null;

    public ChangeFontActionHandler( IERNIContext context, Operation operation )
    {
        super( context, operation );
    }

    @Override
    protected String getActionName( )
    {
        return "SetFont";
    }

    @Override
    protected void doExecute( ) throws SemanticException,
            ExecutionException
    {
        // The Data object is passed as is, and which part of it is read depends on the facade that
        // prepare chose.
        elementFacade.setFont( this.operation.getData( ) );
    }

    @Override
    public boolean prepare( ) throws ExecutionException
    {
        // A table font is addressed either through exactly one non-null column definition or
        // through a cell definition. For example, two column definitions with no cell definition
        // are rejected, but the same two with a cell definition are accepted.
        if ( operation.getTarget( ).getType( ) == ReportIdType.Table )
        {
            // needs exactly one column definition or a cell definition
            if ( ( operation.getData( ).getColumnDefs( ) == null || operation.getData( )
                    .getColumnDefs( )
                    .getColumnDef( ).length != 1 || operation.getData( )
                    .getColumnDefs( )
                    .getColumnDef( 0 ) == null )
                    && operation.getData( ).getCellDef( ) == null )
            {
                logError( "Invalid font setting specified." );
                return false;
            }

            elementFacade = new TableFacade( this.reportDesignHandle,
                    designId );
        }
        else if ( operation.getTarget( ).getType( ) == ReportIdType.Label )
        {
            // Labels and data items both need an explicit font in the data.
            if ( operation.getData( ).getFont( ) == null )
            {
                logError( "Invalid font setting specified." );
                return false;
            }
            elementFacade = new LabelFacade( this.reportDesignHandle, designId );
        }
        else if ( operation.getTarget( ).getType( ) == ReportIdType.Data )
        {
            if ( operation.getData( ).getFont( ) == null )
            {
                logError( "Invalid font setting specified." );
                return false;
            }
            // Unlike the label facade, the data item facade comes from the factory, which also
            // receives the operation data.
            elementFacade = FacadeFactory.getDataItemFacade( this.reportDesignHandle,
                    designId, operation.getData( ) );
        }
        else
        {
            // Any other target type, charts included, is refused.
            logError( "Invalid target type." );
            return false;
        }
        return true;
    }

}
