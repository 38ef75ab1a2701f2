/*
 * Dispatches the operations of the dashboard target type "Engine".
 * DashboardProcessorFactory.createProcessor("Engine") builds the class name Dashboard + "Engine" +
 * Processor and makes a fresh instance of this class by reflection, and each operator in opList is
 * served by the handle method carrying its name. Every handle method builds a new action handler
 * from the request's context, operation and response, then passes it with the same context to the
 * inherited executeAction. The class keeps only static state, the operator list and the name to
 * Method table, and every instance the factory creates shares both. Because the class declares no
 * constructor, Class.forName(...).newInstance() uses the implicit public no-argument one, and
 * declaring only constructors with parameters would make the factory fail with
 * InstantiationException.
 */
package com.obvivio.mashboard.soapengine.processor;

import com.obvivio.mashboard.actionhandler.DashboardAddSharedTabActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardAddTabActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardAddTemplateActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardChangeToFreeFormLayoutActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardChangeZIndexActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardCopyTabActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardDeleteItemActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardEditBIRT360PlusGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardEditCurrentSelectionsGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardEditHTMLGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardEditImageGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardEditImportGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardEditParameterGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardEditTextGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardEditVideoGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardExecuteActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardFloatGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardGetBookmarkActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardGetEmbeddedGGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardGetGadgetInfoActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardGetGenerationStatus;
import com.obvivio.mashboard.actionhandler.DashboardMoveGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewBIRT360PlusGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewGadgetBuilderActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewHTMLGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewImageGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewImportGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewSelectorBuilderActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewTextGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewVideoGadgetActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardRedoActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardReorderTabActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardSaveActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardSaveElementActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardSetActiveTabActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardSetGadgetOptionsActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardSetTabOptionsActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardSetTitleActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardShowGadgetTitleBarActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardStartupActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardUndoActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardUnfloatGadgetActionHandler;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Processor of the dashboard engine (target type "Engine"): maps each dashboard operator to the
 * action handler that carries it out. The operators that the request routes to the interactive
 * viewer (ExecuteDashboard, AddGadget, ResizeGadget, ... see getDashboardUpdatedObjects) are
 * served there; MoveGadget, DeleteGadget, NewGadgetBuilder and NewSelectorBuilder, which the
 * request routes or skips the same way, are kept here for the handlers written for them.
 * Several handlers chain to a save (DashboardSaveActionHandler) when they are done.
 */
public class DashboardEngineProcessor extends DashboardComponentProcessor
{

	/**
	 * The engine processor's own static table, shared by all its instances.
	 */
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>( );

	/**
	 * Each name has a handle method of the same name below.
	 */
	protected static final String[] opList = new String[]{
		"AddSharedTab",
		"AddTab",
		"AddTemplate",
		"ChangeToFreeFormLayout",
		"ChangeZIndex",
		"CopyTab",
		"DeleteGadget",
		"DeleteTab",
		"DeleteUninterceptedGadget",
		"EditBIRT360PlusGadget",
		"EditCurrentSelectionsGadget",
		"EditHTMLGadget",
		"EditImageGadget",
		"EditImportGadget",
		"EditParameterGadget",
		"EditTextGadget",
		"EditVideoGadget",
		"ExecuteTab",
		"FloatGadget",
		"GetBookmark",
		"GetEmbeddedGGadget",
		"GetGadgetInfo",
		"GetGenerationStatus",
		"MoveGadget",
		"NewBIRT360PlusGadget",
		"NewGadgetBuilder",
		"NewHTMLGadget",
		"NewImageGadget",
		"NewImportGadget",
		"NewSelectorBuilder",
		"NewTextGadget",
		"NewVideoGadget",
		"Redo",
		"ReorderTab",
		"SaveElement",
		"SaveFile",
		"SetActiveTab",
		"SetGadgetOptions",
		"SetGadgetTitle",
		"SetTabOptions",
		"SetTitle",
		"ShowGadgetTitleBar",
		"StartUp",
		"Undo",
		"UnfloatGadget"
	};

	/**
	 * Hands out the static opList array itself, not a copy, so any reader sees the one list shared
	 * by all engine processors. Each entry must match the suffix of a handle method exactly, case
	 * included. For example, "SaveFile" pairs with handleSaveFile, and "GetEmbeddedGGadget" pairs
	 * with handleGetEmbeddedGGadget.
	 */
	protected String[] getOperatorList( )
	{
		return opList;
	}

	/**
	 * Returns the static operatorMap rather than a per-instance table. A name to Method table
	 * filled once therefore still serves the new processor instance that DashboardProcessorFactory
	 * makes on every createProcessor call. As a Hashtable it synchronizes each call, and it
	 * rejects null keys and values with NullPointerException.
	 */
	protected Hashtable<String, Method> getOpMap( )
	{
		return operatorMap;
	}

	/**
	 * Like every handle method in this class, builds a new handler on each call, bound to this one
	 * request's context, operation and response, so no handler object is kept between operations.
	 * All the handle methods share this exact parameter list and throws clause.
	 */
	public void handleAddSharedTab( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardAddSharedTabActionHandler( context, operation, response ), context );
	}

	public void handleAddTab( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardAddTabActionHandler( context, operation, response ), context );
	}

	public void handleAddTemplate( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardAddTemplateActionHandler( context, operation, response ), context );
	}

	public void handleChangeToFreeFormLayout( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardChangeToFreeFormLayoutActionHandler( context, operation, response ), context );
	}

	public void handleChangeZIndex( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardChangeZIndexActionHandler( context, operation, response ), context );
	}

	/**
	 * Copies a tab. With an interactive viewer session the request routes CopyTab to the viewer instead.
	 */
	public void handleCopyTab( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardCopyTabActionHandler( context, operation, response ), context );
	}

	/**
	 * The delete handler tells a gadget from a tab by the operator.
	 */
	public void handleDeleteGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// handleDeleteGadget, handleDeleteTab and handleDeleteUninterceptedGadget all build this
		// same DashboardDeleteItemActionHandler from unchanged arguments. The operator inside
		// operation is the only thing that differs between the three paths, so a change to the
		// delete handler affects all three operators at once.
		executeAction( new DashboardDeleteItemActionHandler( context, operation, response ), context );
	}

	public void handleDeleteTab( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardDeleteItemActionHandler( context, operation, response ), context );
	}

	public void handleDeleteUninterceptedGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// Nothing here marks a gadget as unintercepted before the delete handler runs. Whatever
		// this operator needs beyond the other two delete operators has to come from the operation
		// as the handler reads it.
		executeAction( new DashboardDeleteItemActionHandler( context, operation, response ), context );
	}

	public void handleEditBIRT360PlusGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardEditBIRT360PlusGadgetActionHandler( context, operation, response ), context );
	}

	public void handleEditCurrentSelectionsGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardEditCurrentSelectionsGadgetActionHandler( context, operation, response ), context );
	}

	public void handleEditHTMLGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardEditHTMLGadgetActionHandler( context, operation, response ), context );
	}

	public void handleEditImageGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardEditImageGadgetActionHandler( context, operation, response ), context );
	}

	public void handleEditImportGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardEditImportGadgetActionHandler( context, operation, response ), context );
	}

	/**
	 * opList has Edit operators for parameter and current-selections gadgets but no New operator
	 * for them. Image, HTML, text, video, import and BIRT360Plus gadgets have both an Edit and a
	 * New operator.
	 */
	public void handleEditParameterGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardEditParameterGadgetActionHandler( context, operation, response ), context );
	}

	public void handleEditTextGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardEditTextGadgetActionHandler( context, operation, response ), context );
	}

	public void handleEditVideoGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardEditVideoGadgetActionHandler( context, operation, response ), context );
	}

	/**
	 * Returns the details of a shared tab (the handler's response target is "DashboardExecution").
	 */
	public void handleExecuteTab( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// The operator is "ExecuteTab", but the handler class is DashboardExecuteActionHandler. A
		// search for the operator name therefore will not find the handler class.
		executeAction( new DashboardExecuteActionHandler( context, operation, response ), context );
	}

	public void handleFloatGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardFloatGadgetActionHandler( context, operation, response ), context );
	}

	public void handleGetBookmark( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardGetBookmarkActionHandler( context, operation, response ), context );
	}

	public void handleGetEmbeddedGGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardGetEmbeddedGGadgetActionHandler( context, operation, response ), context );
	}

	public void handleGetGadgetInfo( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardGetGadgetInfoActionHandler( context, operation, response ), context );
	}

	public void handleGetGenerationStatus( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// The handler class here is named DashboardGetGenerationStatus, without the ActionHandler
		// suffix the others carry. It is still built from the same three arguments and must be a
		// type that executeAction accepts, or this line would not compile.
		executeAction( new DashboardGetGenerationStatus( context, operation, response ), context );
	}

	public void handleMoveGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardMoveGadgetActionHandler( context, operation, response ), context );
	}

	public void handleNewBIRT360PlusGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardNewBIRT360PlusGadgetActionHandler( context, operation, response ), context );
	}

	public void handleNewGadgetBuilder( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// NewGadgetBuilder and NewSelectorBuilder are the only New operators in opList with no
		// matching Edit operator. Per the class comment, the request skips or reroutes them before
		// they would reach this method.
		executeAction( new DashboardNewGadgetBuilderActionHandler( context, operation, response ), context );
	}

	public void handleNewHTMLGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardNewHTMLGadgetActionHandler( context, operation, response ), context );
	}

	public void handleNewImageGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardNewImageGadgetActionHandler( context, operation, response ), context );
	}

	public void handleNewImportGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardNewImportGadgetActionHandler( context, operation, response ), context );
	}

	public void handleNewSelectorBuilder( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardNewSelectorBuilderActionHandler( context, operation, response ), context );
	}

	public void handleNewTextGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardNewTextGadgetActionHandler( context, operation, response ), context );
	}

	public void handleNewVideoGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardNewVideoGadgetActionHandler( context, operation, response ), context );
	}

	public void handleRedo( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// Redo and Undo are separate operators with separate handler classes. This processor keeps
		// no per-request state, so whatever history they step through is held outside this class
		// and reached through the context or operation.
		executeAction( new DashboardRedoActionHandler( context, operation, response ), context );
	}

	public void handleReorderTab( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardReorderTabActionHandler( context, operation, response ), context );
	}

	public void handleSaveElement( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardSaveElementActionHandler( context, operation, response ), context );
	}

	/**
	 * Saves the dashboard, to the path of the request's file browsing data when it has one.
	 */
	public void handleSaveFile( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// The handler named DashboardSaveActionHandler is reached only through the "SaveFile"
		// operator. opList has no plain "Save" operator, and "SaveElement" above uses a different
		// handler class, DashboardSaveElementActionHandler.
		executeAction( new DashboardSaveActionHandler( context, operation, response ), context );
	}

	public void handleSetActiveTab( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardSetActiveTabActionHandler( context, operation, response ), context );
	}

	public void handleSetGadgetOptions( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardSetGadgetOptionsActionHandler( context, operation, response ), context );
	}

	/**
	 * The title handler tells a gadget from a tab by the operator.
	 */
	public void handleSetGadgetTitle( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardSetTitleActionHandler( context, operation, response ), context );
	}

	public void handleSetTabOptions( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardSetTabOptionsActionHandler( context, operation, response ), context );
	}

	public void handleSetTitle( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// SetTitle and SetGadgetTitle both end in DashboardSetTitleActionHandler with identical
		// arguments. Renaming either operator in opList therefore changes what that shared handler
		// is given to tell the two apart.
		executeAction( new DashboardSetTitleActionHandler( context, operation, response ), context );
	}

	public void handleShowGadgetTitleBar( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardShowGadgetTitleBarActionHandler( context, operation, response ), context );
	}

	/**
	 * Starts a dashboard session. The handler checks the dashboard licence of the user.
	 */
	public void handleStartUp( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// The operator is spelled "StartUp" and the method handleStartUp, while the handler class
		// is DashboardStartupActionHandler. Only the operator and the method name have to agree,
		// so changing either one alone leaves the operator with no handle method.
		executeAction( new DashboardStartupActionHandler( context, operation, response ), context );
	}

	public void handleUndo( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		executeAction( new DashboardUndoActionHandler( context, operation, response ), context );
	}

	public void handleUnfloatGadget( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		// Float and unfloat are two operators with two handler classes, not one toggled handler.
		// Each call is independent and runs through executeAction like every other operator of
		// this processor.
		executeAction( new DashboardUnfloatGadgetActionHandler( context, operation, response ), context );
	}

}
