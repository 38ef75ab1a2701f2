/*
 * Applies visibility settings to a list of report elements through a design-level facade. prepare
 * gathers the elements, preferring the editable item list and falling back to the report item
 * list. It also reads an optional flag from the operands. doExecute passes both the elements and
 * the flag to setVisibility.
 */
package com.obvivio.erni.controller.actionhandler.common;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ReportElement;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetVisibilityActionHandler extends AbstractBirtActionHandler {

    protected RptDesignFacade designFacade = null;
    protected ReportElement[] elements = null;
    /**
     * Stays false unless an IncludeBindingElements operand sets it.
     */
    protected boolean includeBindingElments = false; 

    public SetVisibilityActionHandler( IERNIContext context, Operation operation )
    {
        super( context , operation);
    }

    @Override
    protected String getActionName( )
    {
        return "SetVisibility";
    }

    @Override
    protected void doExecute( ) throws SemanticException, ExecutionException
    {
    	designFacade.setVisibility(elements, includeBindingElments);
    }

    @Override
    public boolean prepare( ) throws ExecutionException
    {
    	designFacade = new RptDesignFacade(reportDesignHandle);
    	// A non-empty editable item list wins, and the report item list is then not looked at.
    	if ( operation.getData().getEditableItemList() != null
    			&& operation.getData().getEditableItemList().getElement() != null
    			&& operation.getData().getEditableItemList().getElement().length > 0 )
    	{
    		elements = operation.getData().getEditableItemList().getElement();
    	}
    	else if ( operation.getData( ).getReportItemList( ) == null
    			|| operation.getData( ).getReportItemList( ).getElement( ) == null
    			|| operation.getData( ).getReportItemList( ).getElement( ).length <= 0 )
        {
            // Neither list has any elements, so there is nothing to apply.
            logError( "Invalid report items specified." );
            return false;
        }
        else
        {
        	elements = operation.getData( ).getReportItemList( )
        			.getElement( ); 
        }
    	//check optional params
        Oprand[] oprand = operation.getOprand( );
		if ( oprand != null && oprand.length > 0 )
		{
			for ( int i = 0; i < oprand.length; i++ )
			{
				// Only the first operand with this name counts. Boolean.valueOf yields true only
				// for "true" in any letter case, so a null or other value gives false.
				if ( "IncludeBindingElements".equals( oprand[i].getName() ) )
				{
					includeBindingElments = Boolean.valueOf( oprand[i].getValue() );
					break;
				}
			}
		}
        return true;
    }

}
