package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.label.InsertHeaderRowHandler;
import com.obvivio.erni.controller.actionhandler.label.SetAlignmentHandler;
import com.obvivio.erni.controller.actionhandler.label.SetMergeSplitHandler;
import com.obvivio.erni.controller.actionhandler.label.SetTextActionHandler;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.LabelAdapter;
import com.obvivio.erni.controller.facade.LabelFacade;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Contains the operations related to the label component.
 */
public class ERNILabelProcessor extends AbstractERNIReportItemProcessor
{

	/**
	 * Operations this processor accepts. Each shown handler is named handle plus the operation
	 * name.
	 */
	static final String[] opList = { "GetTableLayout", //$NON-NLS-1$
			"SetLabelText", //$NON-NLS-1$
			"SetLabelTextNGetPage", //$NON-NLS-1$
			"GetFont", //$NON-NLS-1$
			"SetFont", //$NON-NLS-1$
			"SetFontNGetPage", //$NON-NLS-1$
			"GetBorder", //$NON-NLS-1$
			"SetBorder", //$NON-NLS-1$
			"SetAlignment", //$NON-NLS-1$
			"SetAlignmentNGetPage", //$NON-NLS-1$
			"SetMergeSplit", //$NON-NLS-1$
			"InsertDeleteRow" //$NON-NLS-1$
	};

	/**
	 * Separate from the other processors' maps; shared by all instances of this class.
	 */
	protected static Hashtable operatorMap = new Hashtable( );

	protected Hashtable getOpMap( )
	{
		return ERNILabelProcessor.operatorMap;
	}

	protected String[] getOperatorList( )
	{
		return ERNILabelProcessor.opList;
	}

	/**
	 * Adapter and facade below are both built for the label with the given id.
	 */
	protected IReportItemAdapter getReportItemAdapter( long id,
			ReportDesignHandle design ) throws ExecutionException
	{
		return new LabelAdapter( id, design );
	}

	protected RptElementFacade getReportItemFacade( long id,
			ReportDesignHandle design ) throws ExecutionException
	{
		return new LabelFacade( design, id );
	}

	/**
	 * Sets label text. This operation requires the text set to selected label
	 * comes in the operation oprand.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 *             the exception
	 */
	public void handleSetLabelText( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception
	{
		// Same handler as handleSetLabelTextNGetPage; only the last argument differs, false here
		// and true there.
		executeAction( new SetTextActionHandler( context, operation ),
				context,
				operation,
				response,
				false );
	}

	/**
	 * Sets label text and get page data.This operation requires the text set to
	 * label comes in the operation oprand.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 *             the exception
	 */
	public void handleSetLabelTextNGetPage( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws Exception
	{
		executeAction( new SetTextActionHandler( context, operation ),
				context,
				operation,
				response,
				true );
	}

	/**
	 * Sets alignment. This operation requires the alignment attribute set from
	 * dialog menu, toolbar and context menu comes in the operation oprand.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 *             the exception
	 */
	public void handleSetAlignment( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception
	{
		// Same pairing as the text handlers: false here, true in handleSetAlignmentNGetPage.
		executeAction( new SetAlignmentHandler( context, operation ),
				context,
				operation,
				response,
				false );
	}

	/**
	 * Sets alignment and get page data. This operation requires the alignment
	 * attribute set from dialog menu, toolbar and context menu comes in the
	 * operation oprand.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 *             the exception
	 */
	public void handleSetAlignmentNGetPage( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws Exception
	{
		executeAction( new SetAlignmentHandler( context, operation ),
				context,
				operation,
				response,
				true );
	}

	
	/**
	 * Sets merge split. Method GetTableLayout will be queued after this method
	 * is executed.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 *             the exception
	 */
	public void handleSetMergeSplit( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception
	{
		// GetTableLayout runs after the merge or split.
		Method methods[] = { getMethodHandle( "GetTableLayout" ), //$NON-NLS-1$
		};

		executeAction( new SetMergeSplitHandler( context, operation ),
				context,
				operation,
				response,
				methods );
	}

	/**
	 * Inserts/Deletes a row.
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 * @throws Exception
	 */
	public void handleInsertDeleteRow( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws Exception
	{
		Method methods[] = { getMethodHandle( "GetTableLayout" ), //$NON-NLS-1$
		};

		// The same handler serves both insert and delete, followed by GetTableLayout.
		executeAction( new InsertHeaderRowHandler( context, operation ),
				context,
				operation,
				response,
				methods );
	}	
}
