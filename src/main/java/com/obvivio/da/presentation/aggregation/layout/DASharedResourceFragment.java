package com.obvivio.da.presentation.aggregation.layout;

import com.obvivio.da.presentation.aggregation.DABaseFragment;
import com.obvivio.da.presentation.aggregation.dialog.DAAdvancedTotalsDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DAComputedMeasureDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DAConditionFormatDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DAConfirmationDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DADialogContainerFragment;
import com.obvivio.da.presentation.aggregation.dialog.DADrillDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DAExceptionDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DAExportReportDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DAPromptDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DASaveFileDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DASelectedFilterDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DASelectedSorterDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DATopBottomNFilterDialogFragment;
import com.obvivio.da.presentation.aggregation.dialog.DAWarningDialogFragment;

/**
 * The server aggregation class of shared resource panel.
 */
public class DASharedResourceFragment extends DABaseFragment
{

	/**
	 * Each dialog gets its own container, which reports the wrapped dialog's client id. The
	 * children are added in this fixed order: exception, warning, prompt, advanced totals, sorter,
	 * computed measure, drill, selected filter, top/bottom N filter, condition format, save file,
	 * export report and confirmation. A new dialog needs a container line here, a getClientId
	 * override and a JSP named after its class under pages/dialog.
	 */
	@Override
	protected void build( )
	{
		// Aggregate dialog container for exception dialog.
		this.addChild( new DADialogContainerFragment( new DAExceptionDialogFragment( ) ) );

		// Aggregate dialog container for warning dialog.
		this.addChild( new DADialogContainerFragment( new DAWarningDialogFragment( ) ) );

		// Aggregate dialog container for prompt dialog.
		this.addChild( new DADialogContainerFragment( new DAPromptDialogFragment( ) ) );

		// Aggregate dialog container for advanced totals dialog.
		this.addChild( new DADialogContainerFragment( new DAAdvancedTotalsDialogFragment( ) ) );

		// Aggregate dialog container for sorting dialog.
		this.addChild( new DADialogContainerFragment( new DASelectedSorterDialogFragment( ) ) );

		// Aggregate dialog container for computed measure dialog.
		this.addChild( new DADialogContainerFragment( new DAComputedMeasureDialogFragment( ) ) );

		// Aggregate dialog container for drill dialog.
		this.addChild( new DADialogContainerFragment( new DADrillDialogFragment( ) ) );

		// Aggregate dialog container for selected filter dialog.
		this.addChild( new DADialogContainerFragment( new DASelectedFilterDialogFragment( ) ) );

		// Aggregate dialog container for top/bottom N filter dialog.
		this.addChild( new DADialogContainerFragment( new DATopBottomNFilterDialogFragment( ) ) );

		// Aggregate dialog container for condition format dialog.
		this.addChild( new DADialogContainerFragment( new DAConditionFormatDialogFragment( ) ) );

		// Aggregate dialog container for save file dialog.
		this.addChild( new DADialogContainerFragment( new DASaveFileDialogFragment( ) ) );

		// Aggregate dialog container for export report dialog.
		this.addChild( new DADialogContainerFragment( new DAExportReportDialogFragment( ) ) );

		// Aggregate dialog container for confirmation dialog.
		this.addChild( new DADialogContainerFragment( new DAConfirmationDialogFragment( ) ) );
	}
}
