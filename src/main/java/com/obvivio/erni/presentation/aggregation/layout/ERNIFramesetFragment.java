/*
 * Builds the frameset's list of children and records the new frameset object in a field inherited
 * from the base fragment classes. The constructor stores that reference as soon as the object
 * exists. build then adds 24 children through the inherited addChild: three bars and panels, nine
 * context menus and twelve sub menus.
 */
package com.obvivio.erni.presentation.aggregation.layout;

import com.obvivio.erni.presentation.aggregation.ERNIBaseFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIAccordionFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIAlignmentSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNICalculationSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNICellSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIChartContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIColumnHeaderSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIColumnSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNICrosstabContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIFilterSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIFormatSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIGroupSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNILabelContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIMenubarFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIRowSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNISortSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNISubTotalFunctionSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNITChartSubContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNITableCellContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNITableChartContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNITableColumnContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNITableContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNITableSectionContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNITableTemplateContextMenuFragment;
import com.obvivio.erni.presentation.aggregation.control.ERNIToolbarFragment;

/**
 * The frameset of the report studio (servlet path /wr): renders
 * /bizRD/pages/layout/ERNIFramesetFragment.jsp, which lays out its children through
 * fragment.callBack. The children are, in this order, the menu bar, the tool bar, the accordion,
 * the context menus of the report items and the sub menus those context menus open.
 */
public class ERNIFramesetFragment extends ERNIBaseFragment
{

	/**
	 * Sets erniFramesetFragment to this instance when the object is created. The field is not
	 * declared in this class, so it comes from a superclass, and code in the base classes that
	 * reads it reaches this frameset until the field is set again.
	 */
	public ERNIFramesetFragment( )
	{
		erniFramesetFragment = this;
	}

	/**
	 * No dialogs are added here; the frameset's children are only the bars, the accordion and the
	 * menus. Each build call creates new instances of all 24.
	 */
	@Override
	protected void build( )
	{
		addChild( new ERNIMenubarFragment( ) );
		addChild( new ERNIToolbarFragment( ) );
		addChild( new ERNIAccordionFragment( ) );

		// context menus
		addChild( new ERNITableContextMenuFragment( ) );
		// The sub menus are added further down directly to the frameset, as siblings of these
		// context menus rather than through them.
		addChild( new ERNITableColumnContextMenuFragment( ) );
		addChild( new ERNITableCellContextMenuFragment( ) );
		addChild( new ERNITableSectionContextMenuFragment( ) );
		addChild( new ERNITableChartContextMenuFragment( ) );
		addChild( new ERNITableTemplateContextMenuFragment( ) );
		addChild( new ERNIChartContextMenuFragment( ) );
		addChild( new ERNICrosstabContextMenuFragment( ) );
		addChild( new ERNILabelContextMenuFragment( ) );

		// sub menus
		addChild( new ERNIColumnSubContextMenuFragment( ) );
		addChild( new ERNIColumnHeaderSubContextMenuFragment( ) );
		addChild( new ERNICellSubContextMenuFragment( ) );
		addChild( new ERNIRowSubContextMenuFragment( ) );
		addChild( new ERNIGroupSubContextMenuFragment( ) );
		addChild( new ERNISortSubContextMenuFragment( ) );
		addChild( new ERNIFilterSubContextMenuFragment( ) );
		addChild( new ERNIFormatSubContextMenuFragment( ) );
		addChild( new ERNIAlignmentSubContextMenuFragment( ) );
		addChild( new ERNICalculationSubContextMenuFragment( ) );
		addChild( new ERNISubTotalFunctionSubContextMenuFragment( ) );
		addChild( new ERNITChartSubContextMenuFragment( ) );
	}
}
