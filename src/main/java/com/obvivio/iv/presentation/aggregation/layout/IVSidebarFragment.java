/*
 * Assembles the sidebar by adding a context menu and then a run of dialogs, each a new dialog
 * fragment wrapped in its own IVDialogContainerFragment. Comments group the dialogs into alerts,
 * parameters, export, per-type formatting, column layout, aggregation and saving, and a few
 * further dialogs follow without a group comment. The children share nothing, because every call
 * to build creates new instances. So the prompt dialog here is a separate object from the one
 * IVSharedResourceFragment adds.
 */
package com.obvivio.iv.presentation.aggregation.layout;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;
import com.obvivio.iv.presentation.aggregation.control.IVContextMenuFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVAdvancedSortDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVAggregationAccordionDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVArrangeColumnDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVAvailableDataItemDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVBooleanFormattingDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVColumnAggregationDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVColumnChartBuilderDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVColumnDataTypeDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVDateFormattingDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVDateTimeFormattingDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVDialogContainerFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVExceptionDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVExportReportDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVGroupDetailDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVHideShowItemDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVMoveToGroupDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVNumberFormattingDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVPageBreakDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVPromptDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVSaveDocumentDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVSaveViewDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVShowColumnDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVSimpleExportDataDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVStringFormattingDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVTimeFormattingDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVTopBottomNDialogFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVWarningDialogFragment;

public class IVSidebarFragment extends IVBaseFragment
{
    
    /**
     * Overrides the IVBaseFragment hook. Children are added through addChild in the order written
     * and without conditions, so every dialog listed is always included.
     */
    @Override
    protected void build( )
    {
        // The context menu goes in before any dialog. IVViewerResourceFragment adds its own
        // separate instance of it as well.
        addChild( new IVContextMenuFragment( ) );
        
        // Alert Dialogs
        addChild( new IVDialogContainerFragment( new IVWarningDialogFragment( ) ) );
        // Each dialog gets its own container instance, and no container is reused across dialogs.
        addChild( new IVDialogContainerFragment( new IVExceptionDialogFragment( ) ) );
        
        // Parameters
        addChild( new IVDialogContainerFragment( new IVPromptDialogFragment( ) ) );
        
        // Export
        addChild( new IVDialogContainerFragment( new IVSimpleExportDataDialogFragment( ) ) );

        // Date/time, date, time, string, number & boolean formatting dialogs.
        addChild(new IVDialogContainerFragment(new IVDateTimeFormattingDialogFragment()));
        addChild(new IVDialogContainerFragment(new IVDateFormattingDialogFragment()));
        addChild(new IVDialogContainerFragment(new IVTimeFormattingDialogFragment()));
        addChild(new IVDialogContainerFragment(new IVStringFormattingDialogFragment()));
        addChild(new IVDialogContainerFragment(new IVNumberFormattingDialogFragment()));
        // Six formatting dialogs, one per value type. The time and string ones take ids under
        // actuate.dialog.format.
        addChild(new IVDialogContainerFragment(new IVBooleanFormattingDialogFragment()));

        // Arrange columns & change visiblity
        addChild(new IVDialogContainerFragment(new IVArrangeColumnDialogFragment()));
        // Pairs with the arrange-columns dialog above. Its caption key is
        // showColumnDialog.caption.
        addChild(new IVDialogContainerFragment(new IVShowColumnDialogFragment()));

        // Aggregation
        addChild( new IVDialogContainerFragment( new IVColumnAggregationDialogFragment( ) ) );
        // The accordion dialog follows the column aggregation dialog within the same group.
        addChild( new IVDialogContainerFragment( new IVAggregationAccordionDialogFragment( ) ) );
        // The chart builder sits in the aggregation group alongside the column aggregation and
        // accordion dialogs.
        addChild( new IVDialogContainerFragment( new IVColumnChartBuilderDialogFragment( ) ) );
        
        // Save view & document
        addChild(new IVDialogContainerFragment(new IVSaveViewDialogFragment()));
        addChild(new IVDialogContainerFragment(new IVSaveDocumentDialogFragment()));
        // From here on, the dialogs after the save pair are added without a group comment.
        addChild( new IVDialogContainerFragment( new IVAdvancedSortDialogFragment( ) ) );
        addChild( new IVDialogContainerFragment( new IVHideShowItemDialogFragment( ) ) );
        addChild( new IVDialogContainerFragment( new IVGroupDetailDialogFragment( ) ) );
        addChild( new IVDialogContainerFragment( new IVPageBreakDialogFragment( ) ) );
        // The top/bottom-N dialog, whose id path sits under actuate.dialog and whose caption key
        // is topBottomNDialog.caption.
        addChild( new IVDialogContainerFragment( new IVTopBottomNDialogFragment( ) ) );
        
        // Added on its own after the sort, visibility, grouping and page-break dialogs.
        addChild(new IVDialogContainerFragment( new IVMoveToGroupDialogFragment() ));

        //Available Data items.
        addChild(new IVDialogContainerFragment( new IVAvailableDataItemDialogFragment()));
               
        // Export Document
        addChild( new IVDialogContainerFragment( new IVExportReportDialogFragment( ) ) );

        // Column data type
        addChild(new IVDialogContainerFragment( new IVColumnDataTypeDialogFragment( ) ) );
    }
}
