/*
 * Prepares a report design's crosstab for a data analyzer run by finding one target crosstab and
 * editing the design in place. processCheck, removeCrosstabHiddenTexts and the context-level
 * validateDataSource share three lookups. For a cube-view file or reportlet-document operation,
 * they take the first crosstab among any cube's clients. For a dashboard with a gadget id, they
 * take the gadget's data-view reportlet. Otherwise they parse the reportlet instance id, or the id
 * resolved from a bookmark, into a design element id. Each edit runs in its own non-undoable
 * transaction on the design's command stack, and all edits except hidden-text removal roll back
 * when they throw. The boolean results become DAReportOptions, and data-mart validation turns
 * repository failures into a warning that names the file.
 */
package com.obvivio.da.helper;

import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.common.util.FileType;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.facade.DACrosstabFacade;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.exception.DAWarning;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDADimensionView;
import com.obvivio.da.model.crosstab.impl.DALevelView;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.utility.DAContextParameterAccessor;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ListHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.util.ContentIterator;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Stateless holder of static helpers; every method works only on the handles and context passed
 * in.
 */
public class DAReportHelper
{

	/**
	 * Finds the target crosstab, validates it and applies hidden-text, default-sort, page-break
	 * and empty-cell edits to the design. It returns whether page breaking is enabled and whether
	 * the report must be rerun. If any argument is null, it returns a fresh DAReportOptions with
	 * nothing set.
	 */
	public static DAReportOptions processCheck( IDAContext daContext, Operation operation,
			ReportDesignHandle designHandle ) throws DAExecutionException
	{
		DAReportOptions reportOptions = new DAReportOptions();

		if ( daContext == null || operation == null
				|| designHandle == null )
		{
			return reportOptions;
		}

		// Both flags stay false when the cube-view or dashboard branch finds no crosstab; only the
		// instance-id branch throws in that case.
		boolean isEnablePageBreak = false;
		boolean needRerun = false;

		if ( DAParameterAccessor.isCubeViewFile( daContext.getReportDocumentName( ) )
				|| isReportletDocumentMode( operation ) )
		{
			List<CubeHandle> cubeHandleList = designHandle.getAllCubes( );
			if ( cubeHandleList != null )
			{
				for ( CubeHandle cubeHandle : cubeHandleList )
				{
					// clientsIterator yields the elements that reference this cube. The inner
					// break and the isCrosstabFound check below stop both loops, so only the first
					// crosstab over all cubes is processed.
					Iterator ite = cubeHandle.clientsIterator( );
					boolean isCrosstabFound = false;
					while ( ite != null && ite.hasNext( ) )
					{
						DesignElementHandle eleHandle = (DesignElementHandle) ite.next( );
						if ( eleHandle instanceof ExtendedItemHandle
								&& "Crosstab".equals( ( (ExtendedItemHandle) eleHandle ).getExtensionName( ) ) )
						{
							isCrosstabFound = true;
							// Throws a DAWarning before any edit if the crosstab is nested in, or
							// contains, an unsupported item.
							validateCrosstab( designHandle, (ExtendedItemHandle) eleHandle );

							boolean isPageBreak = false;
							// A default page break is only tried for a concrete DAContext when
							// isBRDPro reports true; otherwise isPageBreak stays false.
							if ( daContext instanceof DAContext
									&& DAContextParameterAccessor.isBRDPro( ) )
							{
								isPageBreak = handleCrosstabPageBreak( daContext, designHandle, (ExtendedItemHandle) eleHandle );
							}
							// Page breaking is reported as enabled on this path even when
							// handleCrosstabPageBreak made no change.
							isEnablePageBreak = true;
							// The level check sits left of ||, so it runs every time; with
							// isPageBreak on the left, a true page break would skip it.
							boolean crosstabChanged = handleCrosstabLevelCheck( daContext,
									designHandle,
									(ExtendedItemHandle) eleHandle )
									|| isPageBreak;

							// The empty-cell check is likewise placed first so it is never
							// short-circuited. For example, level check false, page break true and
							// empty-cell check false still give needRerun true.
							needRerun = handleEmptyCellValueCheck( daContext,
									designHandle,
									(ExtendedItemHandle) eleHandle )
									|| crosstabChanged;
							// Points the operation's target at this crosstab so the run addresses
							// the same element that was edited.
							setDesignId( operation, eleHandle.getID( ) );
							break;
						}
					}
					if ( isCrosstabFound )
					{
						break;
					}
				}
			}
		}
		else if ( daContext.isDashboard( )
				&& daContext.getGadgetId( ) != null )
		{
			// In the dashboard branch no validation, page-break interval or target retargeting is
			// done, only the level and empty-cell edits.
			IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( designHandle );
			if ( dashboardHandle != null )
			{
				IGadgetContentHandle gadgetContentHandle = dashboardHandle.findGadgetItem( daContext.getGadgetId( ) )
						.getContent( );
				if ( gadgetContentHandle instanceof IDataViewHandle )
				{
					ReportItemHandle reportletDocHandle = ( (IDataViewHandle) gadgetContentHandle ).getReportLetHandle( );

					if ( reportletDocHandle != null
							&& reportletDocHandle instanceof ExtendedItemHandle )
					{
						// a dashboard gadget always enables page break and needs a rerun
						isEnablePageBreak = true;
						boolean isPageBreak = true;
						boolean crosstabChanged = handleCrosstabLevelCheck( daContext,
								designHandle,
								(ExtendedItemHandle) reportletDocHandle )
								|| isPageBreak;

						needRerun = handleEmptyCellValueCheck( daContext,
								designHandle,
								(ExtendedItemHandle) reportletDocHandle )
								|| crosstabChanged;
					}
				}
			}
		}
		else
		{
			boolean isCrosstabFound = false;
			// A bookmark, when present, replaces the context's instance id with the one resolved
			// by the report service.
			String reportletInstanceId = daContext.getReportletIid( );
			String bookmark = daContext.getReportletBookmark( );

			if ( bookmark != null )
			{
				reportletInstanceId = getIntanceIdByBookmark( daContext,
						daContext.getReportDocumentName( ),
						daContext.getReportletBookmark( ) );
			}

			// Only a positive component id is looked up; getDesignId gives -1 when the id does not
			// parse.
			long designId = getDesignId( reportletInstanceId );
			if ( designId > 0 )
			{
				DesignElementHandle eleHandle = designHandle.getElementByID( designId );
				if ( eleHandle != null
						&& eleHandle.isValid( )
						&& eleHandle instanceof ExtendedItemHandle
						&& "Crosstab".equals( ( (ExtendedItemHandle) eleHandle ).getExtensionName( ) ) )
				{
					isCrosstabFound = true;
					validateCrosstab( designHandle, (ExtendedItemHandle) eleHandle );
					// The result of handleCrosstabPageBreak is ignored here, so on this path a
					// newly set break does not by itself force a rerun.
					if ( daContext instanceof DAContext
							&& DAContextParameterAccessor.isBRDPro( ) )
					{
						// handle page break
						handleCrosstabPageBreak( daContext,
								designHandle,
								(ExtendedItemHandle) eleHandle );

					}

					setDesignId( operation, eleHandle.getID( ) );

					// Launching by bookmark forces both a rerun and page breaking.
					if ( bookmark != null )
					{
						needRerun = true;
						isEnablePageBreak = true;
					}

					// needRerun stays right of || so the level check still runs when the bookmark
					// already forced a rerun.
					boolean crosstabChanged = handleCrosstabLevelCheck( daContext,
							designHandle,
							(ExtendedItemHandle) eleHandle )
							|| needRerun;

					needRerun = handleEmptyCellValueCheck( daContext,
							designHandle,
							(ExtendedItemHandle) eleHandle )
							|| crosstabChanged;
				}
			}

			// Covers a non-positive id, a missing or invalid element and a non-crosstab element
			// alike.
			if ( !isCrosstabFound )
			{
				throw new DAExecutionException( IDAConstants.EXCEPTION_LAUNCH_BY_INVALID_BOOKMARK,
						null );
			}
		}

		reportOptions.setEnablePageBreak( isEnablePageBreak );
		reportOptions.setNeedRerun( needRerun );

		return reportOptions;
	}

	/**
	 * Does nothing when the operation has no target; otherwise it marks the target as a crosstab
	 * and stores its element id.
	 */
	private static void setDesignId( Operation operation, long id )
	{
		ReportId target = operation.getTarget( );
		if ( target != null )
		{
			target.setType( ReportIdType.Crosstab );
			target.setRptElementId( id );
		}
	}

	/**
	 * Get design instance id's design id
	 * 
	 * @param instId
	 *            reportlet instance id
	 * @return the design instance id's design id. -1 id no validate design id.
	 */
	public static long getDesignId( String instId )
	{
		// The component id of a parsed instance id is the design element id; callers treat values
		// of zero or less as not found.
		InstanceID instanceId = InstanceID.parse( instId );
		if ( instanceId != null )
		{
			return instanceId.getComponentID( );
		}
		return -1;
	}

	/**
	 * Gets reportlet instance id from a bookmark.
	 * 
	 * @param daContext
	 *            the DIHIS context.
	 * @param documentName
	 *            the specified document name.
	 * @param bookmark
	 *            the bookmark which specifies the Crosstab anchor.
	 * @return the instance id related to the given bookmark.
	 * @throws DAExecutionException
	 */
	public static String getIntanceIdByBookmark( IDAContext daContext,
			String documentName, String bookmark )
			throws DAExecutionException
	{
		if ( daContext == null || documentName == null || bookmark == null )
		{
			return null;
		}
		// The sourceDocument option comes from the context's document name, not from documentName;
		// every caller in this class passes that same name for both.
		InputOptions inputOptions = daContext.getReportServiceInputOptions( );
		inputOptions.setOption( "sourceDocument",
				daContext.getReportDocumentName( ) );
		String result = null;
		try
		{
			result = daContext.getReportService( )
					.getIntanceIdByBookmark( documentName,
							bookmark,
							inputOptions );

		}
		catch ( ReportServiceException rsexe )
		{
			// Report service failures reach callers only as DAExecutionException.
			throw new DAExecutionException( rsexe );
		}

		return result;
	}

	public static boolean isReportletDocumentMode( Operation operation )
	{
		// The operand value is trimmed only for the emptiness test; the untrimmed value is
		// compared, so " true" gives false.
		String value = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"isReportletDocument" );
		if ( value != null && value.trim( ).length( ) > 0 )
		{
			return "true".equalsIgnoreCase( value );
		}
		return false;
	}

	/**
	 * Handle crosstab page break, if none of rows and columns break interval is
	 * specified, do default page break operations. Do nothing if user has
	 * specified page breaks for rows or columns.
	 * 
	 * @param daContext
	 *            the DIHIS context.
	 * @param designHandle
	 *            the report design handle.
	 * @param crosstabItemHandle
	 *            the specified Crosstab handle.
	 * @throws DAExecutionException
	 */
	public static boolean handleCrosstabPageBreak( IDAContext daContext,
			ReportDesignHandle designHandle,
			ExtendedItemHandle crosstabItemHandle )
			throws DAExecutionException
	{
		// Check extension
		if ( !"Crosstab".equals( crosstabItemHandle.getExtensionName( ) ) )
		{
			return false;
		}
		// initialize crosstab facade
		DACrosstabFacade daCrosstabFacade = new DACrosstabFacade( designHandle,
				crosstabItemHandle );
		IDACrosstab iCrosstab = daCrosstabFacade.getCrosstab( );

		// A crosstab that defines the __DA_ENABLE_PAGEBREAK user property keeps its own page-break
		// settings.
		if ( iCrosstab.isUserPropertyDefnExisted( "__DA_ENABLE_PAGEBREAK" ) )
		{
			return false;
		}

		// check interval
		int rowInterval = iCrosstab.getPageBreakRowInterval( );
		int columnInterval = iCrosstab.getPageBreakColumnInterval( );

		// Any positive interval counts as user-set. For example, row 0 with column 5 returns false
		// and changes nothing.
		if ( rowInterval > 0 || columnInterval > 0 )
		{
			return false;
		}

		// The edit is kept off the undo history. A failure rolls back and rethrows, and commit is
		// reached only on success.
		ActivityStack activityStack = (ActivityStack) designHandle.getCommandStack( );
		activityStack.startNonUndoableTrans( "__DA_NON_UNDOABLE_SetPageBreak" );
		try
		{
			iCrosstab.setPageBreakOptions( daContext.getDefaultRowPageBreakInterval( ),
					daContext.getDefaultColumnPageBreakInterval( ) );
		}
		catch ( DAExecutionException e )
		{
			activityStack.rollback( );
			throw e;
		}
		activityStack.commit( );
		// True tells processCheck the design changed, which it folds into the rerun flag.
		return true;

	}

	/**
	 * remove hidden texts in cell.
	 * 
	 * @param daContext
	 *            the DIHIS context.
	 * @param operation
	 *            the operation soap element.
	 * @param designHandle
	 *            the report design handle.
	 * @throws DAExecutionException
	 */
	public static boolean removeCrosstabHiddenTexts( IDAContext daContext,
			Operation operation, ReportDesignHandle designHandle )
			throws DAExecutionException
	{
		boolean isRemoved = false;

		if ( daContext == null || operation == null
				|| designHandle == null )
		{
			return isRemoved;
		}

		// Remains null when no lookup branch finds a crosstab; the method then returns false
		// instead of throwing.
		ExtendedItemHandle extHandle = null;

		if ( DAParameterAccessor.isCubeViewFile( daContext.getReportDocumentName( ) )
				|| isReportletDocumentMode( operation ) )
		{
			List<CubeHandle> cubeHandleList = designHandle.getAllCubes( );
			if ( cubeHandleList != null )
			{
				for ( CubeHandle cubeHandle : cubeHandleList )
				{
					Iterator ite = cubeHandle.clientsIterator( );
					boolean isCrosstabFound = false;
					while ( ite != null && ite.hasNext( ) )
					{
						DesignElementHandle eleHandle = (DesignElementHandle) ite.next( );
						if ( eleHandle instanceof ExtendedItemHandle
								&& "Crosstab".equals( ( (ExtendedItemHandle) eleHandle ).getExtensionName( ) ) )
						{
							isCrosstabFound = true;
							extHandle = (ExtendedItemHandle) eleHandle;
							setDesignId( operation, eleHandle.getID( ) );

							break;
						}
					}
					if ( isCrosstabFound )
					{
						break;
					}
				}
			}
		}
		else if ( daContext.isDashboard( )
				&& daContext.getGadgetId( ) != null )
		{
			IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( designHandle );
			if ( dashboardHandle != null )
			{
				IGadgetContentHandle gadgetContentHandle = dashboardHandle.findGadgetItem( daContext.getGadgetId( ) )
						.getContent( );
				if ( gadgetContentHandle instanceof IDataViewHandle )
				{
					ReportItemHandle reportletDocHandle = ( (IDataViewHandle) gadgetContentHandle ).getReportLetHandle( );

					if ( reportletDocHandle != null
							&& reportletDocHandle instanceof ExtendedItemHandle )
					{
						extHandle = (ExtendedItemHandle) reportletDocHandle;

					}
				}
			}
		}
		else
		{

			String reportletInstanceId = daContext.getReportletIid( );

			// The bookmark takes precedence over the instance id, as in processCheck.
			if ( daContext.getReportletBookmark( ) != null )
			{
				reportletInstanceId = getIntanceIdByBookmark( daContext,
						daContext.getReportDocumentName( ),
						daContext.getReportletBookmark( ) );
			}

			long designId = getDesignId( reportletInstanceId );
			if ( designId > 0 )
			{
				DesignElementHandle eleHandle = designHandle.getElementByID( designId );
				if ( eleHandle != null
						&& eleHandle.isValid( )
						&& eleHandle instanceof ExtendedItemHandle
						&& "Crosstab".equals( ( (ExtendedItemHandle) eleHandle ).getExtensionName( ) ) )
				{
					extHandle = (ExtendedItemHandle) eleHandle;
					setDesignId( operation, eleHandle.getID( ) );
				}
			}
		}

		if ( extHandle != null )
		{
			DACrosstabFacade crosstabFacade = new DACrosstabFacade( designHandle,
					extHandle );
			// Delegates to the facade-based overload, which performs the removal inside its own
			// transaction.
			isRemoved = removeCrosstabHiddenTexts( crosstabFacade );
		}

		return isRemoved;
	}

	/**
	 * remove hidden texts in cell.
	 * 
	 * @param crosstabFacade
	 *            crosstab facade.
	 * @throws DAExecutionException
	 */
	public static boolean removeCrosstabHiddenTexts( DACrosstabFacade crosstabFacade )
			throws DAExecutionException
	{
		if ( crosstabFacade == null
				|| crosstabFacade.getReportDesignHandle( ) == null )
		{
			return false;
		}

		ActivityStack activityStack = (ActivityStack) crosstabFacade.getReportDesignHandle( )
				.getCommandStack( );
		Map hiddenTextItems = crosstabFacade.getHiddenTextItems( );
		// A transaction is opened only when there is something to remove, and it is committed
		// straight after removal.
		if ( hiddenTextItems.size( ) > 0 )
		{
			activityStack.startNonUndoableTrans( "__DA_NON_UNDOABLE_RemoveHiddenTexts" );
			crosstabFacade.removeHiddenTextItems( hiddenTextItems );
			activityStack.commit( );
			return true;
		}

		return false;
	}

	/**
	 * Add hidden texts in cell and apply default sort to dimension views.
	 * 
	 * @param daContext
	 *            the DIHIS context.
	 * @param designHandle
	 *            the report design handle.
	 * @param crosstabItemHandle
	 *            the specified Crosstab handle.
	 * @throws DAExecutionException
	 */
	public static boolean handleCrosstabLevelCheck( IDAContext daContext,
			ReportDesignHandle designHandle,
			ExtendedItemHandle crosstabItemHandle )
			throws DAExecutionException
	{
		boolean isChanged = false;

		// Check extension
		if ( !"Crosstab".equals( crosstabItemHandle.getExtensionName( ) ) )
		{
			return isChanged;
		}

		// initialize crosstab facade
		DACrosstabFacade daCrosstabFacade = new DACrosstabFacade( designHandle,
				crosstabItemHandle );
		// Each level view the facade reports as bad gets a hidden text item. All additions share
		// one transaction, so one failure rolls back every addition.
		List<DALevelView> levelViewList = daCrosstabFacade.getBadLevelViewList( );
		if ( levelViewList.size( ) > 0 )
		{
			ActivityStack activityStack = (ActivityStack) designHandle.getCommandStack( );
			activityStack.startNonUndoableTrans( "__DA_NON_UNDOABLE_AddHiddenTexts" );
			try
			{
				for ( DALevelView levelView : levelViewList )
				{
					levelView.addHiddenTextItem( );
				}
			}
			catch ( DAExecutionException e )
			{
				activityStack.rollback( );
				throw e;
			}
			activityStack.commit( );
			isChanged = true;
		}

		IDACrosstab iCrosstab = daCrosstabFacade.getCrosstab( );
		// Default sorting applies only when the crosstab is not on a linked data model. Row-axis
		// views are processed before column-axis views.
		if ( !iCrosstab.isLinkedDataModel( ) )
		{
			// row axis (0) and column axis (1)
			List<IDADimensionView> dimensionViewList = iCrosstab.getDimensionViews( 0 );
			dimensionViewList.addAll( iCrosstab.getDimensionViews( 1 ) );

			ActivityStack activityStack = (ActivityStack) designHandle.getCommandStack( );
			// The transaction is committed even when no view changed. isChanged becomes true if at
			// least one applyDefaultSort call reports a change.
			activityStack.startNonUndoableTrans( "__DA_NON_UNDOABLE_ApplyDefaultSort" );
			try
			{
				for ( IDADimensionView dimensionView : dimensionViewList )
				{
					if ( dimensionView.applyDefaultSort( ) )
					{
						isChanged = true;
					}
				}
			}
			catch ( DAExecutionException e )
			{
				activityStack.rollback( );
				throw e;
			}

			activityStack.commit( );
		}

		return isChanged;
	}

	public static boolean handleEmptyCellValueCheck( IDAContext daContext,
			ReportDesignHandle designHandle,
			ExtendedItemHandle crosstabItemHandle )
			throws DAExecutionException
	{
		// Check extension
		if ( !"Crosstab".equals( crosstabItemHandle.getExtensionName( ) ) )
		{
			return false;
		}

		// initialize crosstab facade
		DACrosstabFacade daCrosstabFacade = new DACrosstabFacade( designHandle,
				crosstabItemHandle );
		String ecv = daCrosstabFacade.getEmptyCellValue( );
		// Without a crosstab-level empty cell value there is nothing to propagate, so the design
		// is left as is.
		if ( ecv == null )
		{
			return false;
		}

		boolean needSet = false;
		List<IDADataItem> measures = daCrosstabFacade.getAllMeasureDataItems( );
		// One differing measure is enough to rewrite all of them. For example, with a crosstab
		// value "-" and measures "-" and "", the second mismatch sets needSet and the loop stops.
		for ( IDADataItem measure : measures )
		{
			if ( !ecv.equals( measure.getEmptyCellValue( ) ) )
			{
				needSet = true;
				break;
			}
		}

		if ( needSet )
		{
			ActivityStack activityStack = (ActivityStack) designHandle.getCommandStack( );
			activityStack.startNonUndoableTrans( "__DA_NON_UNDOABLE_ApplyEmptyCellValue" );
			try
			{
				// All measures are passed, including those already matching, so they end up with
				// the same value.
				daCrosstabFacade.setEmptyCellValue( ecv, measures, true );
			}
			catch ( DAExecutionException e )
			{
				activityStack.rollback( );
				throw e;
			}
			activityStack.commit( );
			return true;
		}

		return false;
	}

	/**
	 * Find a crosstab element by its design id, which is extracted from the
	 * given "instanceId".
	 * 
	 * @param designHandle
	 *            the report design handle.
	 * @param instanceId
	 *            the given instance id, of which the design id is expected to
	 *            get.
	 * @return the target element which is crosstab. Null if not found.
	 */
	public static ExtendedItemHandle findCrosstabElementByInstanceId(
			ReportDesignHandle designHandle, String instanceId )
	{
		if ( designHandle == null || instanceId == null )
		{
			return null;
		}
		// Any valid extended item with a positive design id is returned; the extension name is not
		// checked, so callers needing a crosstab must check getExtensionName themselves.
		InstanceID iid = InstanceID.parse( instanceId );
		if ( iid != null )
		{
			long designID = iid.getComponentID( );
			if ( designID > 0 )
			{
				DesignElementHandle eleHandle = designHandle.getElementByID( designID );
				if ( eleHandle != null && eleHandle.isValid( )
						&& eleHandle instanceof ExtendedItemHandle )
				{
					return (ExtendedItemHandle) eleHandle;
				}
			}
		}
		return null;
	}

	/**
	 * Throw an error when handling invalid/unsupported reportlet
	 * 
	 * @param docHandle
	 *            the report design handle.
	 * @param ciHandle
	 *            the crosstab handle.
	 * @throws DAExecutionException
	 *             if the crosstab is not supported.
	 */
	private static void validateCrosstab( ReportDesignHandle docHandle,
			ExtendedItemHandle ciHandle ) throws DAExecutionException
	{
		// Invalid crosstabs are reported as DAWarning with EXCEPTION_INVALID_CROSSTAB and no
		// message arguments.
		if ( !isValidCrosstab( docHandle, ciHandle ) )
		{
			throw new DAWarning( IDAConstants.EXCEPTION_INVALID_CROSSTAB,
					null );
		}
	}

	/**
	 * Determine whether a crosstab is valid or not on given situation. A
	 * crosstab is invalid if: 1) the crosstab is inside of a table/list,
	 * another extended item or a data-bound grid; 2) the crosstab contains a
	 * table, list, grid or another crosstab.
	 * 
	 * @param docHandle
	 *            the report design handle.
	 * @param ciHandle
	 *            the crosstab handle.
	 * @return true if specified crosstab is valid. false otherwise.
	 */
	public static boolean isValidCrosstab( ReportDesignHandle docHandle,
			ExtendedItemHandle ciHandle )
	{
		if ( docHandle == null || ciHandle == null )
		{
			return false;
		}
		// 1. the crosstab is inside of a table/list.
		DesignElementHandle parent = ciHandle.getContainer( );
		// Walks the containers up to the design root. A grid blocks the crosstab only when it has
		// a data binding reference or a data set.
		while ( parent != null && parent != docHandle )
		{
			if ( parent instanceof ListHandle
					|| parent instanceof TableHandle )
			{
				return false;
			}
			else if ( parent instanceof ExtendedItemHandle )
			{
				// no chance for crosstab to be inside of another crosstab.
				return false;
			}
			else if ( parent instanceof GridHandle )
			{
				GridHandle grid = (GridHandle) parent;
				if ( grid.getDataBindingReference( ) != null
						|| grid.getDataSet( ) != null )
				{
					return false;
				}
			}
			parent = parent.getContainer( );
		}

		// 2. the crosstab contains a table/list/grid or another crosstab.
		Module module = docHandle.getModule( );
		// Scans the crosstab's content elements through the core module, converting each to a
		// handle for the type tests.
		ContentIterator ci = new ContentIterator( module, ciHandle.getElement( ) );
		while ( ci.hasNext( ) )
		{
			DesignElement content = ci.next( );
			DesignElementHandle handle = content.getHandle( module );
			if ( ( handle instanceof ListHandle )
					|| ( handle instanceof TableHandle )
					|| ( handle instanceof GridHandle ) )
			{
				return false;
			}
			else if ( ( handle instanceof ExtendedItemHandle )
					&& "Crosstab".equals( ( (ExtendedItemHandle) handle ).getExtensionName( ) ) )
			{
				return false;
			}

		}
		return true;
	}

	/**
	 * Determine whether the layout preference is auto layout.
	 * 
	 * @param designHandle
	 *            the report design handle.
	 * @return true if layout preference is auto layout. false otherwise.
	 */
	public static boolean isAutoLayout( ReportDesignHandle designHandle )
	{
		if ( designHandle != null )
		{
			// The comparison ignores case; a null preference gives false.
			return "auto layout".equalsIgnoreCase( designHandle.getLayoutPreference( ) );
		}
		return false;
	}

	/**
	 * Checks data source of dataset and datamart.
	 * 
	 * @param daContext
	 *            the DIHIS context.
	 * @param operation
	 *            the operation soap element.
	 * @param designHandle
	 *            the report design handle.
	 * @throws DAExecutionException
	 */
	public static void validateDataSource( IDAContext daContext,
			Operation operation, ReportDesignHandle designHandle )
			throws DAExecutionException
	{
		if ( daContext == null || operation == null
				|| designHandle == null )
		{
			return;
		}

		// Uses the same three lookups as processCheck. Finding no crosstab is not an error here,
		// and the method simply returns.
		boolean isFound = false;

		if ( DAParameterAccessor.isCubeViewFile( daContext.getReportDocumentName( ) )
				|| isReportletDocumentMode( operation ) )
		{
			List<CubeHandle> cubeHandleList = designHandle.getAllCubes( );
			if ( cubeHandleList != null )
			{
				for ( CubeHandle cubeHandle : cubeHandleList )
				{
					Iterator ite = cubeHandle.clientsIterator( );
					while ( ite != null && ite.hasNext( ) )
					{
						DesignElementHandle eleHandle = (DesignElementHandle) ite.next( );
						if ( eleHandle instanceof ExtendedItemHandle
								&& "Crosstab".equals( ( (ExtendedItemHandle) eleHandle ).getExtensionName( ) ) )
						{
							isFound = true;
							validateDataSource( designHandle,
									daContext,
									(ExtendedItemHandle) eleHandle );
							break;
						}
					}

					if ( isFound )
					{
						break;
					}
				}
			}
		}
		else if ( daContext.isDashboard( )
				&& daContext.getGadgetId( ) != null )
		{
			IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( designHandle );
			if ( dashboardHandle != null )
			{
				IGadgetContentHandle gadgetContentHandle = dashboardHandle.findGadgetItem( daContext.getGadgetId( ) )
						.getContent( );
				if ( gadgetContentHandle instanceof IDataViewHandle )
				{
					ReportItemHandle reportletDocHandle = ( (IDataViewHandle) gadgetContentHandle ).getReportLetHandle( );

					if ( reportletDocHandle != null
							&& reportletDocHandle instanceof ExtendedItemHandle )
					{
						validateDataSource( designHandle,
								daContext,
								(ExtendedItemHandle) reportletDocHandle );

					}
				}
			}
		}
		else
		{
			String reportletInstanceId = daContext.getReportletIid( );
			if ( daContext.getReportletBookmark( ) != null )
			{
				reportletInstanceId = getIntanceIdByBookmark( daContext,
						daContext.getReportDocumentName( ),
						daContext.getReportletBookmark( ) );
			}

			long designId = getDesignId( reportletInstanceId );
			if ( designId > 0 )
			{
				DesignElementHandle eleHandle = designHandle.getElementByID( designId );
				// The extension is not checked here because the element-level overload returns
				// early for anything other than a crosstab.
				if ( eleHandle != null
						&& eleHandle.isValid( )
						&& eleHandle instanceof ExtendedItemHandle )
				{
					validateDataSource( designHandle,
							daContext,
							(ExtendedItemHandle) eleHandle );

				}
			}

		}

	}

	/**
	 * Checks data source of dataset and datamart.
	 * 
	 * @param designHandle
	 *            the report design handle.
	 * @param daContext
	 *            the DIHIS context.
	 * @param ciHandle
	 *            the ExtendedItemHandle which is crosstab.
	 * @throws DAExecutionException
	 */
	public static void validateDataSource( ReportDesignHandle designHandle,
			IDAContext daContext, ExtendedItemHandle ciHandle )
			throws DAExecutionException
	{
		if ( designHandle == null || daContext == null
				|| ciHandle == null )
		{
			return;
		}
		// Check extension
		if ( !"Crosstab".equals( ciHandle.getExtensionName( ) ) )
		{
			return;
		}

		// Only cubes backed by a data mart are checked; other cubes pass without any repository
		// access.
		IDACube cube = new DACrosstabFacade( designHandle, ciHandle ).getCube( );
		if ( cube != null
				&& cube.getDataMart( ) != null )
		{
			validateDataSource( daContext,
					cube.getDataMart( ).getDataSourceHandle( ) );
		}
	}

	/**
	 * Checks data source of dataset and datamart.
	 * 
	 * @param daContext
	 *            the DIHIS context.
	 * @param dmdsHandle
	 *            the DataMartDataSourceHandle which is data mart data source.
	 * @throws DAExecutionException
	 */
	public static void validateDataSource( IDAContext daContext,
			DataMartDataSourceHandle dmdsHandle )
			throws DAExecutionException
	{
		if ( daContext == null || dmdsHandle == null )
		{
			return;
		}
		// The mart URL is prefixed with the application path when one is set. For example, appPath
		// "/apps/a" and URL "sales" give "/apps/a/sales".
		String datamartName = dmdsHandle.getDataMartURL( );
		String appPath = daContext.getAppPath( );
		if ( appPath != null )
		{
			datamartName = appPath + "/" + datamartName;
		}

		String finalFileName = datamartName;
		String accessType = dmdsHandle.getAccessType( );
		int volumeVersion = dmdsHandle.getDataMartVersion( );
		IVolumeManager volumeMgr = daContext.getVolumeManager( );
		boolean specificVersion = "specificVersion".equalsIgnoreCase( accessType );
		// The fetched files are not kept; the volume manager calls only confirm the file can be
		// obtained. Both repository exceptions are caught and reported once below.
		boolean exception = false;
		try
		{
			if ( "transient".equalsIgnoreCase( accessType ) )
			{
				// Transient access checks the data design file; finalFileName is built only for
				// the warning message.
				finalFileName = datamartName
						+ "."
						+ FileType.DATADESIGN.toString( );
				volumeMgr.getDatamartDesignFile( datamartName,
						daContext.getSessionInfo( ) );
			}
			else
			{
				finalFileName = datamartName + "." + FileType.DATA.toString( );
				if ( specificVersion && daContext.getSessionInfo( ).isEnterprise( ) )
				{
					// A specific version is appended only for enterprise sessions. For example,
					// version 3 turns "/apps/a/sales.<type>" into "/apps/a/sales.<type>;3".
					finalFileName += ";" + volumeVersion;
				}
				volumeMgr.getDatamartDataFile( datamartName,
						daContext.getSessionInfo( ),
						specificVersion,
						volumeVersion );
			}
		}
		catch ( RepositoryFileInvalidItemException e )
		{
			exception = true;
		}
		catch ( RepositoryFileException e )
		{
			exception = true;
		}
		if ( exception )
		{
			// The warning carries the composed file name, so the message names the exact file that
			// could not be obtained.
			throw new DAWarning( IDAConstants.EXCEPTION_INVALID_DATA_OBJECT,
					new Object[]{
						finalFileName
					} );
		}
	}

}
