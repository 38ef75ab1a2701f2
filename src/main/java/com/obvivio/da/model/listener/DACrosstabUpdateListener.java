package com.obvivio.da.model.listener;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.impl.DACrosstab;
import com.obvivio.da.model.impl.DADataItem;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.item.crosstab.core.de.AbstractCrosstabItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.util.AbstractCrosstabUpateListener;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

/**
 * Fills the cells the crosstab model creates for a measure.
 * <ul>
 * <li>Measure header: a label showing the measure's display name.</li>
 * <li>Measure detail and aggregation cells: the default data item of the model, which then takes
 * the cube measure's hyperlink when default hyperlinks are used.</li>
 * </ul>
 * The crosstab model keeps one listener per thread (see CrosstabUtil.setCrosstabUpdateListener).
 */
public class DACrosstabUpdateListener extends AbstractCrosstabUpateListener
{

	private static final Logger logger = Logger.getLogger( DACrosstabUpdateListener.class.getName( ) );

	private final ReportDesignHandle designHandle;

	private final DACrosstab crosstab;

	private boolean useDefaultHyperlink;

	public DACrosstabUpdateListener( ReportDesignHandle designHandle,
			DACrosstab crosstab, boolean useDefaultHyperlink )
	{
		this.designHandle = designHandle;
		this.crosstab = crosstab;
		this.useDefaultHyperlink = useDefaultHyperlink;
	}

	public boolean isUseDefaultHyperlink( )
	{
		return useDefaultHyperlink;
	}

	public void setUseDefaultHyperlink( boolean useDefaultHyperlink )
	{
		this.useDefaultHyperlink = useDefaultHyperlink;
	}

	public void onCreated( int type, Object model, Map<String, Object> extras )
	{
		try
		{
			switch ( type )
			{
				case MEASURE_HEADER :
					if ( model instanceof CrosstabCellHandle )
					{
						createMeasureHeader( (CrosstabCellHandle) model );
					}
					break;
				case MEASURE_DETAIL :
				case MEASURE_AGGREGATION :
					if ( context != null )
					{
						context.performDefaultCreation( type, model, extras );
					}
					if ( useDefaultHyperlink && model instanceof AggregationCellHandle )
					{
						copyMeasureAction( (AggregationCellHandle) model );
					}
					break;
				default :
					if ( context != null )
					{
						context.performDefaultCreation( type, model, extras );
					}
			}
		}
		catch ( SemanticException e )
		{
			logger.log( Level.WARNING, e.getMessage( ), e );
		}
		catch ( DAExecutionException e )
		{
			logger.log( Level.WARNING, e.getMessage( ), e );
		}
	}

	public void onValidate( int type, Object model, Map<String, Object> extras )
	{
		if ( context == null )
		{
			return;
		}
		try
		{
			context.performDefaultValidation( type, model, extras );
		}
		catch ( SemanticException e )
		{
			logger.log( Level.WARNING, e.getMessage( ), e );
		}
	}

	/**
	 * Adds a label with the measure's display name to an empty measure header cell.
	 */
	private void createMeasureHeader( CrosstabCellHandle cell ) throws SemanticException
	{
		if ( cell.getContents( ) != null && !cell.getContents( ).isEmpty( ) )
		{
			return;
		}
		MeasureViewHandle measureView = getMeasureView( cell );
		if ( measureView == null )
		{
			return;
		}

		String text = measureView.getCubeMeasureName( );
		MeasureHandle measure = measureView.getCubeMeasure( );
		if ( measure != null && measure.getDisplayLabel( ) != null )
		{
			text = measure.getDisplayLabel( );
		}

		LabelHandle label = cell.getModelHandle( ).getElementFactory( ).newLabel( null );
		label.setText( text );
		if ( measure != null && measure.getDisplayNameKey( ) != null )
		{
			label.setTextKey( measure.getDisplayNameKey( ) );
		}
		cell.addContent( label );
	}

	/**
	 * Gives the data items of the cell the hyperlink defined on the cube measure.
	 */
	private void copyMeasureAction( AggregationCellHandle cell ) throws DAExecutionException
	{
		MeasureViewHandle measureView = getMeasureView( cell );
		if ( measureView == null || measureView.getCubeMeasure( ) == null )
		{
			return;
		}
		ActionHandle action = measureView.getCubeMeasure( ).getActionHandle( );
		if ( action == null )
		{
			return;
		}
		ReportDesignHandle design = getDesignHandle( cell );
		for ( Iterator it = cell.getContents( ).iterator( ); it.hasNext( ); )
		{
			Object content = it.next( );
			if ( content instanceof DataItemHandle )
			{
				new DADataItem( design, (DataItemHandle) content ).copyAction( action );
			}
		}
	}

	private MeasureViewHandle getMeasureView( CrosstabCellHandle cell )
	{
		AbstractCrosstabItemHandle container = cell.getContainer( );
		return container instanceof MeasureViewHandle ? (MeasureViewHandle) container : null;
	}

	/**
	 * The listener outlives the crosstab it was created for, so the design is taken from the cell
	 * being filled when it is a report design.
	 */
	private ReportDesignHandle getDesignHandle( CrosstabCellHandle cell )
	{
		ModuleHandle module = cell.getModuleHandle( );
		if ( module instanceof ReportDesignHandle )
		{
			return (ReportDesignHandle) module;
		}
		return designHandle != null ? designHandle : crosstab.getDesignHandle( );
	}
}
