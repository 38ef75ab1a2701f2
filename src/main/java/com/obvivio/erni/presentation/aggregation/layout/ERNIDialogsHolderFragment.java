/*
 * Builds the holder's fixed list of children. build creates one instance of each dialog class,
 * wraps it in an ERNIDialogContainerFragment and passes the container to addChild, which is
 * inherited from ERNIBaseFragment. Plain button dialogs go through the private helper addDialog,
 * which uses the container's one-argument constructor. The three dialogs that come with a
 * description part are wrapped directly with the two-argument constructor, dialog first and
 * description second. The class declares no fields of its own.
 */
package com.obvivio.erni.presentation.aggregation.layout;

import com.obvivio.erni.presentation.aggregation.ERNIBaseFragment;
import com.obvivio.erni.presentation.aggregation.dialog.AddJoinConditionDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.AddJoinDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.AdvancedFilterDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.AdvancedSortDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.AvailableDataItemDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.BookmarkDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.BooleanFormattingDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.CalculationDialogDescriptionFragment;
import com.obvivio.erni.presentation.aggregation.dialog.CalculationDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ChartSettingsDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ColumnAggregationDialogDescriptionFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ColumnAggregationDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ColumnPropertiesDialogDescriptionFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ColumnPropertiesDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ConditionalFormattingDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.CrosstabBuilderDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.DataFieldsDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.DataManagerDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.DataSetSelectorDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.DateTimeFormattingDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIBorderDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIConfirmationDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIDialogContainerFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIEmptyFilterDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIErrorDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIFileDirtyDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIFontDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNITableBuilderEmptyFilterWarningDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIWarningDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.EditParameterDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ExploreDataSetDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.FilterDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.FlashChartBuilderDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.GroupDetailDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.Html5ChartBuilderDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.HyperlinkDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.IOBrowsingDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.JoinDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.MoveToGroupDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.NewOpenChoiceDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.NumberFormattingDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ODAEditorDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.PageBreakDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.PageSetupDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ReportDesignBrowsingDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.RptTemplatePickingDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.SaveAsDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.SaveAsErrorDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.SelectDataSetDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.SelectDataSourceDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.SelectFieldsDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ShowColumnsDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.StringFormattingDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.SubtotalSelectionDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.TableBuilderDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.TableBuilderFilterDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.TableColumnManageDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.TopBottomNDialogFragment;
import com.obvivio.erni.presentation.aggregation.dialog.ValueDialogFragment;

/**
 * Holds the dialogs of the report studio that the frameset loads in the background: renders
 * /bizRD/pages/layout/ERNIDialogsHolderFragment.jsp, which writes out every child through
 * fragment.callBack. Each child is a button dialog wrapped in an ERNIDialogContainerFragment; the
 * calculation, column aggregation and column properties dialogs carry their description fragment.
 * The parameter dialog is not held here; the servlet serves it on its own.
 */
public class ERNIDialogsHolderFragment extends ERNIBaseFragment
{

	/**
	 * The plain dialogs are added first and the described ones last. Every call creates a new
	 * dialog instance, so no dialog object is shared with another holder. Each dialog class
	 * appears exactly once; listing a class a second time would give the holder a second container
	 * for it.
	 */
	@Override
	protected void build( )
	{
		// The plain dialogs follow the sort order of their class names, the same order as the
		// imports.
		addDialog( new AddJoinConditionDialogFragment( ) );
		addDialog( new AddJoinDialogFragment( ) );
		addDialog( new AdvancedFilterDialogFragment( ) );
		addDialog( new AdvancedSortDialogFragment( ) );
		addDialog( new AvailableDataItemDialogFragment( ) );
		addDialog( new BookmarkDialogFragment( ) );
		addDialog( new BooleanFormattingDialogFragment( ) );
		addDialog( new ChartSettingsDialogFragment( ) );
		addDialog( new ConditionalFormattingDialogFragment( ) );
		addDialog( new CrosstabBuilderDialogFragment( ) );
		addDialog( new DataFieldsDialogFragment( ) );
		addDialog( new DataManagerDialogFragment( ) );
		addDialog( new DataSetSelectorDialogFragment( ) );
		addDialog( new DateTimeFormattingDialogFragment( ) );
		// The ERNI-prefixed names sort ahead of EditParameterDialogFragment because the order goes
		// by character code, and upper case R comes before lower case d.
		addDialog( new ERNIBorderDialogFragment( ) );
		addDialog( new ERNIConfirmationDialogFragment( ) );
		addDialog( new ERNIEmptyFilterDialogFragment( ) );
		addDialog( new ERNIErrorDialogFragment( ) );
		addDialog( new ERNIFileDirtyDialogFragment( ) );
		addDialog( new ERNIFontDialogFragment( ) );
		addDialog( new ERNITableBuilderEmptyFilterWarningDialogFragment( ) );
		addDialog( new ERNIWarningDialogFragment( ) );
		addDialog( new EditParameterDialogFragment( ) );
		addDialog( new ExploreDataSetDialogFragment( ) );
		addDialog( new FilterDialogFragment( ) );
		addDialog( new FlashChartBuilderDialogFragment( ) );
		addDialog( new GroupDetailDialogFragment( ) );
		addDialog( new Html5ChartBuilderDialogFragment( ) );
		addDialog( new HyperlinkDialogFragment( ) );
		addDialog( new IOBrowsingDialogFragment( ) );
		addDialog( new JoinDialogFragment( ) );
		addDialog( new MoveToGroupDialogFragment( ) );
		addDialog( new NewOpenChoiceDialogFragment( ) );
		addDialog( new NumberFormattingDialogFragment( ) );
		addDialog( new ODAEditorDialogFragment( ) );
		addDialog( new PageBreakDialogFragment( ) );
		addDialog( new PageSetupDialogFragment( ) );
		addDialog( new ReportDesignBrowsingDialogFragment( ) );
		addDialog( new RptTemplatePickingDialogFragment( ) );
		addDialog( new SaveAsDialogFragment( ) );
		addDialog( new SaveAsErrorDialogFragment( ) );
		addDialog( new SelectDataSetDialogFragment( ) );
		addDialog( new SelectDataSourceDialogFragment( ) );
		addDialog( new SelectFieldsDialogFragment( ) );
		addDialog( new ShowColumnsDialogFragment( ) );
		addDialog( new StringFormattingDialogFragment( ) );
		addDialog( new SubtotalSelectionDialogFragment( ) );
		addDialog( new TableBuilderDialogFragment( ) );
		addDialog( new TableBuilderFilterDialogFragment( ) );
		addDialog( new TableColumnManageDialogFragment( ) );
		addDialog( new TopBottomNDialogFragment( ) );
		// This ends the 52 addDialog calls; with the three described dialogs below, the holder
		// gets 55 containers in all.
		addDialog( new ValueDialogFragment( ) );

		// dialogs with a description area
		addChild( new ERNIDialogContainerFragment( new CalculationDialogFragment( ),
				new CalculationDialogDescriptionFragment( ) ) );
		// addDialog only builds a container without a description, so each described pair is
		// wrapped here with the container's two-argument constructor: the button dialog first, its
		// description second. These pairs are added after every plain dialog.
		addChild( new ERNIDialogContainerFragment( new ColumnAggregationDialogFragment( ),
				new ColumnAggregationDialogDescriptionFragment( ) ) );
		// The column properties pair is built the same way; as with the other two pairs, the
		// description instance is created fresh and belongs only to this container.
		addChild( new ERNIDialogContainerFragment( new ColumnPropertiesDialogFragment( ),
				new ColumnPropertiesDialogDescriptionFragment( ) ) );
	}

	/**
	 * Only ERNIBaseButtonDialogFragment subtypes are accepted, so a dialog that is not a button
	 * dialog makes its call in build fail to compile. Each call adds exactly one child.
	 */
	private void addDialog( ERNIBaseButtonDialogFragment dialog )
	{
		// The one-argument container holds the dialog with no description part; the container, not
		// the dialog itself, becomes the holder's child.
		addChild( new ERNIDialogContainerFragment( dialog ) );
	}
}
