/*
 * Turns a report chart item into the schema ChartProperties object, and builds default properties
 * for a new chart. For an existing chart, getPropertiesForExistChart reads the chart model from
 * the extended item. It then fills the type, the labels with their fonts, the appearance, the data
 * bindings and the section level, in that order. The appearance must exist before the Y grouping
 * and tooltip steps run, because they read and update it. Chart binding names become table binding
 * names through a map built by pairing the chart's binding list with the table's. The remaining
 * public helpers read binding names and data types back out of properties that are already filled.
 */
package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.erni.context.FontListConfig;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartDataBinding;
import com.obvivio.schemas.ChartLabels;
import com.obvivio.schemas.ChartLocation;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ChartType;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FontColorPair;
import com.obvivio.schemas.FontPair;
import com.obvivio.schemas.FontSizePair;
import com.obvivio.schemas.FontSizeUnitPair;
import com.obvivio.schemas.SectionDefinition;
import com.obvivio.schemas.SortingDirection;
import com.obvivio.schemas.TableColumnDefinition;

import java.awt.GraphicsEnvironment;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.DataPointComponent;
import org.eclipse.birt.chart.model.attribute.DataPointComponentType;
import org.eclipse.birt.chart.model.attribute.Fill;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Text;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.DataElement;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.BasicEObjectImpl;

/**
 * All members are static. The only shared state is the font family list, which is built lazily
 * under the class lock.
 */
public class ChartPropertyUtil
{

	/**
	 * Font family choices offered on title fonts, built once from the local graphics environment
	 * by setFontOptions. It stays null until a title font is made while a font list config exists.
	 */
	private static FontPair[] pairs = null;
	/**
	 * Type codes accepted by getDefaultChartFont; any other value falls back to the label size.
	 */
	public static final int FONT_TITLE_TYPE = 1;
	public static final int FONT_SUBTITLE_TYPE = 2;
	public static final int FONT_LABEL_TYPE = 3;

	/**
	 * Default point sizes for the matching type codes. Only the title type also gets option lists.
	 */
	public static final String FONT_TITLE_SIZE = "16pt";
	public static final String FONT_SUBTITLE_SIZE = "14pt";
	public static final String FONT_LABEL_SIZE = "10pt";

	/**
	 * Fills chartProperties from an existing chart item. It returns without changes if the report
	 * item can't be read, and throws ExecutionException for chart types outside the supported set.
	 * Otherwise it sets type, labels, appearance and data bindings, then stores level as the
	 * section level.
	 */
	public static void getPropertiesForExistChart( ReportDesignHandle reportHandle, ExtendedItemHandle eih,
			ChartProperties chartProperties, long existingTableId, long level )
		throws ExecutionException
	{
		IReportItem reportItem = getReportItemFromEIH( eih );
		if ( reportItem == null )
		{
			return;
		}

		Chart chartModel = getChartModel( reportItem );

		// set type property
		String type = chartModel.getType( );
		// Matching is exact and case-sensitive, so only the seven listed names pass.
		if ( !isChartSupported( type ) )
		{
			throw new ExecutionException( Messages.getString( "ERNIChartDialog.NotSupportedChartType" ), null ); //$NON-NLS-1$
		}
		ChartType chartType = new ChartType( type, chartModel.getSubType( ) );

		chartProperties.setChartType( chartType );

		//set labels property
		setChartLabels( chartModel, chartProperties );

		//set data binding property
		getExistChartDataBindings( reportHandle, eih, chartProperties, existingTableId );

		//set section property
		Integer intLevel = Integer.valueOf( String.valueOf( level ) );
		// The data binding and its section are created when missing, so the level always lands on
		// a section. The conversion just above, Integer.valueOf on the decimal text of level,
		// throws NumberFormatException for values outside the int range, such as 3000000000.
		if ( chartProperties.getDataBinding( ) == null )
			chartProperties.setDataBinding( new ChartDataBinding( ) );
		SectionDefinition sd = chartProperties.getDataBinding( )
				.getSection( );
		if ( sd == null )
		{
			sd = new SectionDefinition( );
			chartProperties.getDataBinding( ).setSection( sd );
		}
		sd.setLevel( intLevel );

	}

	/**
	 * Fills appearance and data bindings from an existing chart. When tableID resolves to a table,
	 * the table id is recorded and chart binding names are mapped to table binding names.
	 * Otherwise the map stays empty and chart binding names are used unchanged.
	 */
	public static void getExistChartDataBindings(
			ReportDesignHandle reportHandle, ExtendedItemHandle eih,
			ChartProperties chartProperties, long tableID )
	{

		IReportItem reportItem = getReportItemFromEIH( eih );
		if ( reportItem == null )
		{
			return;
		}

		Chart chartModelNew = getChartModel( reportItem );

		// The appearance has to be stored before getChartDataBindings runs, since its X grouping,
		// Y grouping and tooltip steps read and update chartProperties.getApperance().
		setChartAppearance( eih, chartModelNew, chartProperties );

		HashMap<String, String> chartColumnName2tableColumnName = new HashMap<String, String>( );
		DesignElementHandle handle = reportHandle.getElementByID( tableID );
		if ( handle instanceof TableHandle )
		{
			chartColumnName2tableColumnName = getChartColumnName2TableColumnName( (TableHandle) handle,
					eih );
		}
		// The table id is set only when the id resolves to a table; for other elements it stays
		// unset.
		ChartDataBinding dataBinding = new ChartDataBinding( );
		if ( reportHandle.getElementByID( tableID ) instanceof TableHandle )
		{
			dataBinding.setTableId( String.valueOf( tableID ) );
		}
		// getChartDataBindings stores dataBinding into chartProperties itself, replacing any
		// binding set earlier.
		getChartDataBindings( (TableHandle) handle, eih, chartModelNew, dataBinding,
				chartProperties, chartColumnName2tableColumnName );

	}

	/**
	 * Returns null after logging at SEVERE level and printing the stack trace when the item can't
	 * supply its report item. Callers treat null as nothing to read.
	 */
	private static IReportItem getReportItemFromEIH( ExtendedItemHandle eih )
	{
		IReportItem reportItem;
		try
		{
			reportItem = eih.getReportItem( );
		}
		catch ( ExtendedElementException e )
		{
			ChartUtils.getLogger( )
					.log( Level.SEVERE,
							"Failed to get chart instance -- " + e.getMessage( ) ); //$NON-NLS-1$
			e.printStackTrace( );
			return null;
		}
		return reportItem;
	}

	/**
	 * Flash charts wrap a chart model; the wrapped model is returned so both kinds are handled
	 * alike.
	 */
	private static Chart getChartModel( IReportItem reportItem )
	{
		// The model is kept under the chart.instance property. A null value yields null, and any
		// other value that is not a Chart makes the cast fail with ClassCastException.
		Object chartObject = reportItem.getProperty( "chart.instance" ); //$NON-NLS-1$
		return chartObject instanceof FlashChart ? ( (FlashChart) chartObject ).getChart( )
				: (Chart) chartObject;
	}

	/**
	 * True only for exactly seven type names; a null type throws NullPointerException.
	 */
	private static boolean isChartSupported( String type )
	{
		return type.equals( "Pie Chart" ) || type.equals( "Bar Chart" ) || type.equals( "Line Chart" ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| type.equals( "Area Chart" ) || type.equals( "Meter Chart" ) //$NON-NLS-1$ //$NON-NLS-2$
				|| type.equals( "Scatter Chart" ) || type.equals( "Stock Chart" );
	}

	/**
	 * Map the column binding names of the chart to the column binding names of the table
	 * @param tableHandle
	 * @param ext
	 * @return chart column name to table column name; empty if the chart is bound to the table by reference
	 */
	public static HashMap<String, String> getChartColumnName2TableColumnName(
			TableHandle tableHandle, ExtendedItemHandle ext )
	{
		// An empty map is returned when the chart is bound to this table by reference, which tells
		// getTableColumnName to keep chart names as they are.
		HashMap<String, String> name2Name = new HashMap<String, String>( );
		if ( ext.getDataBindingReference( ) == tableHandle )
		{
			return name2Name;
		}
		Iterator<ComputedColumnHandle> chartIterator = ext.getColumnBindings( )
				.iterator( );
		Iterator<ComputedColumnHandle> iterator = tableHandle.getColumnBindings( )
				.iterator( );
		// Walks both binding lists in step, pairing each chart binding with the next usable table
		// binding. It stops as soon as either list is exhausted, so extra chart bindings get no
		// entry.
		while ( chartIterator.hasNext( ) && iterator.hasNext( ) )
		{

			String chartColumnName = chartIterator.next( ).getName( );
			// A table binding is skipped if it has an aggregate function, an expression starting
			// with Total., or an internal name. For chart bindings A, B and table bindings X, an
			// aggregate, Y, this maps A to X and B to Y. If the table list runs out while
			// skipping, the last binding read is used.
			ComputedColumnHandle c = iterator.next( );

			// skip total columns
			while ( ( c.getAggregateFunction( ) != null || c.getExpression( )
					.startsWith( "Total." ) )
					&& iterator.hasNext( ) ) //$NON-NLS-1$
			{
				c = iterator.next( );
			}
			// The column name
			String tableColumnName = c.getName( );
			// ignore the ipinternal column
			while ( TableAdapterUtil.isiPortalInternalUse( tableColumnName )
					&& iterator.hasNext( ) )
			{
				tableColumnName = iterator.next( ).getName( );
			}

			// Only the first pairing for a chart name is kept, so a repeated chart binding name
			// keeps its earlier table name.
			if ( !name2Name.containsKey( chartColumnName ) )
			{
				name2Name.put( chartColumnName, tableColumnName );
			}
		}

		return name2Name;

	}

	/**
	 * Copies the chart title caption. For charts with axes it also copies the titles of the
	 * primary base axis and its primary orthogonal axis. A hidden axis title, or a chart without
	 * axes, gives an empty string.
	 */
	private static void setChartLabels( Chart chartModel,
			ChartProperties chartProperties )
	{
		ChartLabels labels = new ChartLabels( );
		labels.setTitle( chartModel.getTitle( )
				.getLabel( )
				.getCaption( )
				.getValue( ) );
		if ( chartModel instanceof ChartWithAxes )
		{
			Axis xAxisModel = ( ( (ChartWithAxes) chartModel ).getPrimaryBaseAxes( ) )[0];
			Axis yAxisModel = ( (ChartWithAxes) chartModel ).getPrimaryOrthogonalAxis( xAxisModel );

			if ( xAxisModel.getTitle( ).isVisible( ) )
			{
				labels.setXAxis( xAxisModel.getTitle( )
						.getCaption( )
						.getValue( ) );
			}
			else
			{
				labels.setXAxis( "" ); //$NON-NLS-1$
			}

			if ( yAxisModel.getTitle( ).isVisible( ) )
			{
				labels.setYAxis( yAxisModel.getTitle( )
						.getCaption( )
						.getValue( ) );
			}
			else
			{
				labels.setYAxis( "" ); //$NON-NLS-1$
			}

		}
		else
		{
			labels.setXAxis( "" ); //$NON-NLS-1$
			labels.setYAxis( "" ); //$NON-NLS-1$
		}

		// Fonts are read separately and attached to the same labels object before it is stored.
		setChartLabelFonts( chartModel, labels );

		chartProperties.setLabels( labels );

	}

	/**
	 * Builds the appearance from the item size and the chart model. Height and width are the
	 * item's dimension string values. Dimension and legend position are stored as the numeric
	 * values of their model enumerations.
	 */
	private static void setChartAppearance( ExtendedItemHandle eih,
			Chart chartModel, ChartProperties chartProperties )
	{
		ChartAppearance appearance = new ChartAppearance( );
		appearance.setHeight( eih.getHeight( ).getStringValue( ) );
		appearance.setWidth( eih.getWidth( ).getStringValue( ) );
		appearance.setDimention( "" + chartModel.getDimension( ).getValue( ) ); //$NON-NLS-1$
		appearance.setShowLegend( chartModel.getLegend( ).isVisible( ) );
		appearance.setLegendTitle( chartModel.getLegend( )
				.getTitle( )
				.getCaption( )
				.getValue( ) );
		// True means the axes are flipped, that is, the chart is not vertical.
		appearance.setOrientationFlipAxis( getOrientation( chartModel ) );

		// x axis
		setGroupingOnXInfo( chartModel, appearance );

		getCategoryLabelSettings( chartModel, appearance );

		// Show values is always true and location always Above here, whatever the model holds.
		appearance.setShowValues( true );// default

		appearance.setLocation( ChartLocation.Above );

		appearance.setLegendPosition( chartModel.getLegend( )
				.getPosition( )
				.getValue( ) );

		//Set the Y axis scale(Y max,Y min,Y step)
		setAxesScales(chartModel, appearance);

		
		// The appearance is stored last, after all its parts are filled.
		chartProperties.setApperance( appearance );
	}

	/**
	 * Set the Y axis scale(Y max,Y min,Y step)
	 * @param chartModel
	 * @param appearance
	 */
	private static void setAxesScales( Chart chartModel,
			ChartAppearance appearance )
	{
		// Only charts with axes carry a scale; nothing is set otherwise. The scale is read from
		// the primary orthogonal axis of the first primary base axis.
		if ( chartModel instanceof ChartWithAxes )
		{
			Axis xAxisModel = ( ( (ChartWithAxes) chartModel
					).getPrimaryBaseAxes( ) )[0];
			Axis yAxisModel = ( (ChartWithAxes) chartModel
					).getPrimaryOrthogonalAxis( xAxisModel );
			Scale scale=yAxisModel.getScale( );
			
			// A scale counts as set when it has a max, a min or a nonzero step. With none of them
			// the appearance gets no Y scale at all.
			if(scale!=null&&(scale.getMax()!=null||scale.getMin()!=null||scale.getStep()!=0.0))
			{
				AxisScale axisScale=new AxisScale();
				
				DataElement max=scale.getMax( );
				
				if(max!=null)
				{
					// read the value held by the data element (first feature)
					Object value=((BasicEObjectImpl)max).eGet(0, true, true);
					
					// Only Double values are copied, as their decimal text, so 100.0 becomes
					// "100.0". Any other value type leaves the max unset.
					if(value instanceof Double)
					{
						axisScale.setMaxValue( value.toString( ) );
					}
				}
				
				
				DataElement min=scale.getMin( );
				
				if(min!=null)
				{
					// read the value held by the data element (first feature)
					Object value=((BasicEObjectImpl)min).eGet(0, true, true);
					
					// Same rule as for the max: values that are not Double leave the min unset.
					if(value instanceof Double)
					{
						axisScale.setMinValue( value.toString( ) );
					}
				}
				
				
				
				
				// A step of 0.0 means no step and is left unset; a step of 25.0 is stored as
				// "25.0".
				if(scale.getStep()!=0.0)
				{
					axisScale.setStep( String.valueOf( scale.getStep( ) ) );
				}
				
				appearance.setScaleForYAxis( axisScale );
			}
			
			
		}
	}

	/**
	 * The title font gets the option lists (all is true); axis and legend fonts don't. For charts
	 * with axes, fonts come from the first axis and its first associated axis. Charts without axes
	 * get the default subtitle and label fonts.
	 */
	private static void setChartLabelFonts( Chart chartModel, ChartLabels labels )
	{
		//Title font
		labels.setTitleFont( getfontInfo( chartModel.getTitle( ).getLabel( ),
				true ) );

		if ( chartModel instanceof ChartWithAxes )
		{
			//X axis font
			Axis xAxisModel = ( (ChartWithAxes) chartModel ).getAxes( )
					.get( 0 );
			labels.setXAxisFont( getfontInfo( xAxisModel.getTitle( ), false ) );
			labels.setXAxisLabelFont( getfontInfo( xAxisModel.getLabel( ),
					false ) );

			//Y axis font
			Axis yAxisModel = xAxisModel.getAssociatedAxes( ).get( 0 );
			labels.setYAxisFont( getfontInfo( yAxisModel.getTitle( ), false ) );
			labels.setYAxisLabelFont( getfontInfo( yAxisModel.getLabel( ),
					false ) );

		}
		else
		{
			labels.setXAxisFont( getDefaultChartFont( FONT_SUBTITLE_TYPE ) );
			labels.setXAxisLabelFont( getDefaultChartFont( FONT_LABEL_TYPE ) );

			labels.setYAxisFont( getDefaultChartFont( FONT_SUBTITLE_TYPE ) );
			labels.setYAxisLabelFont( getDefaultChartFont( FONT_LABEL_TYPE ) );

		}

		//legend font
		labels.setLegendFont( getfontInfo( chartModel.getLegend( ).getTitle( ),
				false ) );

		// The legend label font also records the background of the legend client area.
		Legend legend = chartModel.getLegend( );
		labels.setLegendLabelFont( getFontInfoForLegendLabel( legend ) );

	}

	/**
	 * Default font description
	 * @return the default font for the given font type
	 */
	public static Font getDefaultChartFont( int type )
	{
		// Starting from the label size makes any unknown type code behave like FONT_LABEL_TYPE, so
		// type 7 gives 10pt.
		String size = FONT_LABEL_SIZE;
		switch ( type )
		{
			case FONT_TITLE_TYPE :
				size = FONT_TITLE_SIZE;
				break;
			case FONT_SUBTITLE_TYPE :
				size = FONT_SUBTITLE_SIZE;
				break;
			case FONT_LABEL_TYPE :
				size = FONT_LABEL_SIZE;
				break;
		}
		// Family is serif and size comes from the switch. Color and background are auto, and every
		// boolean flag is false.
		Font fontInfo = new Font( null, null, null, null, "serif", "", size, //$NON-NLS-1$ //$NON-NLS-2$
				"", "", "", "auto", "auto", Boolean.FALSE, Boolean.FALSE, //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE,
				Boolean.FALSE, Boolean.FALSE, null, null, null, null );

		// Only title fonts get the family, size, unit and color option lists.
		if ( type == FONT_TITLE_TYPE )
			setFontOptions( fontInfo );
		return fontInfo;
	}

	/**
	 * Set the related font information for the legend label 
	 * @param legend
	 * @return the font information of the legend label
	 */
	private static Font getFontInfoForLegendLabel( Legend legend )
	{
		// Reads the legend text font. The family defaults to serif and the size to auto.
		Text textModel = legend.getText( );
		FontDefinition font = textModel.getFont( );

		Font fontInfo = new Font( );
		if ( font.getName( ) != null )
			fontInfo.setFamily( font.getName( ) );
		else
		{
			fontInfo.setFamily( "serif" ); //$NON-NLS-1$
		}
		// Sizes are truncated to whole points, so 11.5 becomes 11pt. An unset or non-positive size
		// gives auto.
		if ( font.isSetSize( ) && font.getSize( ) > 0 )
		{
			fontInfo.setSize( Integer.valueOf( (int) font.getSize( ) )
					.toString( ) + "pt" ); //$NON-NLS-1$
		}
		else
		{
			fontInfo.setSize( "auto" ); //$NON-NLS-1$
		}

		fontInfo.setUnderline( font.isUnderline( ) );
		fontInfo.setBold( font.isBold( ) );
		fontInfo.setItalic( font.isItalic( ) );

		ColorDefinition color = textModel.getColor( );
		if ( color != null )
			fontInfo.setColor( getColorString( color ) );
		else
			fontInfo.setColor( "auto" ); //$NON-NLS-1$

		// Only a ColorDefinition background is reported; any other Fill, or none, gives auto.
		Fill background = legend.getClientArea( ).getBackground( );
		if ( background instanceof ColorDefinition )
			fontInfo.setBackgroundColor( getColorString( (ColorDefinition) background ) );
		else
			fontInfo.setBackgroundColor( "auto" ); //$NON-NLS-1$

		return fontInfo;
	}

	/**
	 * Converts a label's caption font, caption color and label background into a schema Font. It
	 * uses the same serif, auto and whole-point rules as the legend label, and all adds the option
	 * lists used for titles.
	 */
	private static Font getfontInfo( Label label, boolean all )
	{
		FontDefinition font = label.getCaption( ).getFont( );
		Font fdf = new Font( );
		if ( font.getName( ) != null )
			fdf.setFamily( font.getName( ) );
		else
		{
			fdf.setFamily( "serif" ); //$NON-NLS-1$
		}
		if ( font.isSetSize( ) && font.getSize( ) > 0 )
		{
			fdf.setSize( Integer.valueOf( (int) font.getSize( ) ).toString( )
					+ "pt" ); //$NON-NLS-1$
		}
		else
		{
			fdf.setSize( "auto" ); //$NON-NLS-1$
		}

		fdf.setUnderline( font.isUnderline( ) );
		fdf.setBold( font.isBold( ) );
		fdf.setItalic( font.isItalic( ) );

		Fill background = label.getBackground( );
		if ( background instanceof ColorDefinition )
			fdf.setBackgroundColor( getColorString( (ColorDefinition) background ) );
		else
			fdf.setBackgroundColor( "auto" ); //$NON-NLS-1$

		ColorDefinition color = label.getCaption( ).getColor( );
		if ( color != null )
			fdf.setColor( getColorString( color ) );
		else
			fdf.setColor( "auto" ); //$NON-NLS-1$

		if ( all )
			setFontOptions( fdf );

		return fdf;
	}

	/**
	 * Set the name of different font options and sizes
	 * @param fdf
	 */
	private static void setFontOptions( Font fdf )
	{
		// Option lists are attached only when a font list config exists; without one the font is
		// left as it is.
		FontSizePair[] sizePairs = null;
		FontSizeUnitPair[] unitPairs = null;
		FontColorPair[] colorPairs = null;

		FontListConfig fontConfig = FontListConfig.getFontConfig( );

		if ( fontConfig != null )
		{
			// Double-checked so that the font families are listed once under the class lock; every
			// later call reuses the same array. Each family name serves as both entries of its
			// pair.
			if ( pairs == null )
			{
				synchronized ( ChartPropertyUtil.class )
				{
					if ( pairs == null )
					{
						GraphicsEnvironment ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment( );
						String[] fontNames = ge.getAvailableFontFamilyNames( );
						pairs = new FontPair[fontNames.length];

						for ( int i = 0; i < fontNames.length; i++ )
						{
							pairs[i] = new FontPair( fontNames[i],
									fontNames[i] );
						}
					}
				}
			}

			sizePairs = fontConfig.toFontSizePairArray( );
			unitPairs = fontConfig.toFontSizeUnitPairArray( );
			colorPairs = fontConfig.toFontColorPairArray( );

			// Empty arrays are not attached, so a font never gets an empty option list.
			if ( pairs != null && pairs.length > 0 )
			{
				fdf.setOptions( pairs );
			}

			if ( sizePairs != null && sizePairs.length > 0 )
			{
				fdf.setSizeOptions( sizePairs );
			}

			if ( unitPairs != null && unitPairs.length > 0 )
			{
				fdf.setSizeUnitOptions( unitPairs );
			}

			if ( colorPairs != null && colorPairs.length > 0 )
			{
				fdf.setColorOptions( colorPairs );
			}
		}
	}

	/**
	 * Formats as RGB(r,g,b) without alpha: red 255, green 128, blue 0 gives RGB(255,128,0). A null
	 * color gives auto.
	 */
	private static String getColorString( ColorDefinition cd )
	{
		if ( cd == null )
			return "auto"; //$NON-NLS-1$
		return "RGB(" + cd.getRed( ) + "," + cd.getGreen( ) + "," //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ cd.getBlue( ) + ")"; //$NON-NLS-1$
	}

	/**
	 * Fills chartProperties with defaults for a chart that doesn't exist yet. That is a
	 * side-by-side bar chart with default titles and fonts, section level maxlevel sorted
	 * descending, an empty X column, two empty Y bindings and an empty tooltip.
	 */
	public static void getChartPropertiesForNewChart(
			ChartProperties chartProperties, int maxlevel )
	{
		// Set default data binding properties
		ChartDataBinding dataBinding = new ChartDataBinding( );
		// section
		SectionDefinition section = new SectionDefinition( );
		section.setId( "sectionDefinition ID" ); //$NON-NLS-1$
		section.setLevel( maxlevel );
		section.setSortDir( SortingDirection.desc );
		section.setTableId( "TableID" ); //$NON-NLS-1$
		dataBinding.setSection( section );
		dataBinding.setTableId( "TestID" ); //$NON-NLS-1$
		// xAxis
		AxisDataBinding xAxis = new AxisDataBinding( );
		TableColumnDefinition x_column_definition = new TableColumnDefinition( );
		x_column_definition.setExpr( "" ); //$NON-NLS-1$
		x_column_definition.setHeader( "Header" ); //$NON-NLS-1$
		x_column_definition.setSortDir( SortingDirection.desc );
		xAxis.setColumnData( x_column_definition );
		dataBinding.setXAxis( xAxis );
		// yAxis
		AxisDataBinding[] yAxis = new AxisDataBinding[2];
		yAxis[0] = new AxisDataBinding( );
		yAxis[1] = new AxisDataBinding( );
		dataBinding.setYAxis( yAxis );
		dataBinding.setShowTooltip( true );
		AxisDataBinding tooltip = new AxisDataBinding( );
		dataBinding.setTooltipValue( tooltip );

		chartProperties.setDataBinding( dataBinding );

		// Set default label properties
		ChartLabels labels = new ChartLabels( );
		labels.setTitle( Messages.getString( "insertChartDialog.defaultChartTitle" ) ); //$NON-NLS-1$
		labels.setXAxis( Messages.getString( "insertChartDialog.defaultChartXTitle" ) ); //$NON-NLS-1$
		labels.setYAxis( Messages.getString( "insertChartDialog.defaultChartYTitle" ) ); //$NON-NLS-1$

		labels.setTitleFont( getDefaultChartFont( FONT_TITLE_TYPE ) );

		labels.setXAxisFont( getDefaultChartFont( FONT_SUBTITLE_TYPE ) );
		labels.setXAxisLabelFont( getDefaultChartFont( FONT_LABEL_TYPE ) );

		labels.setYAxisFont( getDefaultChartFont( FONT_SUBTITLE_TYPE ) );
		labels.setYAxisLabelFont( getDefaultChartFont( FONT_LABEL_TYPE ) );

		labels.setLegendFont( getDefaultChartFont( FONT_SUBTITLE_TYPE ) );
		labels.setLegendLabelFont( getDefaultChartFont( FONT_LABEL_TYPE ) );

		chartProperties.setLabels( labels );

		// Set default chart type
		chartProperties.setChartType( new ChartType( "Bar", "Side-by-Side" ) ); //$NON-NLS-1$ //$NON-NLS-2$

		// Set default appearance
		ChartAppearance appearance = new ChartAppearance( );
		// The legend position is stored as the number 3, the same numeric form setChartAppearance
		// reads from the legend position enumeration.
		appearance.setLocation( ChartLocation.Above );
		appearance.setShowLegend( Boolean.TRUE );
		appearance.setShowValues( Boolean.TRUE );
		appearance.setHeight( "3" ); //$NON-NLS-1$
		appearance.setWidth( "6" ); //$NON-NLS-1$
		appearance.setDimention( "0" ); //$NON-NLS-1$
		appearance.setOrientationFlipAxis( false );
		appearance.setLegendTitle( Messages.getString( "insertChartDialog.defaultLegendTitle" ) ); //$NON-NLS-1$
		setXAxisLabelSettingsForNewChart( appearance );
		// XGrouping part
		appearance.setGroupingAtX( true );
		// X grouping is on with an empty aggregate function and an empty grouping unit; Y grouping
		// is off.
		appearance.setAggregateFunction( "" ); //$NON-NLS-1$
		// YGrouping part
		appearance.setGroupingAtY( false );
		appearance.setXGroupingOn( "" ); //$NON-NLS-1$
		appearance.setYGroupingOn( "" ); //$NON-NLS-1$
		appearance.setLegendPosition( 3 );
		chartProperties.setApperance( appearance );
	}

	/**
	 * Default category label settings: interval 1, not staggered, rotation 0.0, labels shown.
	 * Charts without axes use them too.
	 */
	private static void setXAxisLabelSettingsForNewChart(
			ChartAppearance appearance )
	{
		appearance.setCategoryLabelsInterval( 1 );
		appearance.setStaggerCategoryLabels( false );
		appearance.setCategoryLabelsRotateDegrees( "0.0" ); //$NON-NLS-1$
		appearance.setShowCategoryLabels( true );
	}

	/**
	 * Reads X, Y and tooltip bindings from the chart model into dataBinding and stores it in
	 * chartProperties. Stock charts take a separate path. Otherwise X comes from the first query
	 * of the first base series, and each orthogonal series definition fills one Y slot in order.
	 * chartProperties must already hold an appearance.
	 */
	public static void getChartDataBindings( TableHandle tableHandle,
			ExtendedItemHandle eih, Chart chartModel,
			ChartDataBinding dataBinding, ChartProperties chartProperties,
			HashMap<String, String> chartColumnName2tableColumnName )
	{
		if ( chartModel.getType( ).equalsIgnoreCase( "Stock Chart" ) ) //Specific: deal with Stock Chart //$NON-NLS-1$
		{
			getChartDataBindingsForStockChart( tableHandle,
					eih,
					dataBinding,
					chartProperties,
					chartColumnName2tableColumnName );
			chartProperties.setDataBinding( dataBinding );
			return;
		}

		// Four Y slots; slots no series reaches stay null.
		AxisDataBinding xAxis = new AxisDataBinding( );
		AxisDataBinding[] yAxis = new AxisDataBinding[4];
		SeriesDefinition xsdf_bar = null;
		if ( chartModel instanceof ChartWithAxes )
		{
			xsdf_bar = ( (ChartWithAxes) chartModel ).getAxes( )
					.get( 0 ).getSeriesDefinitions( ).get( 0 );
		}
		else
		{
			xsdf_bar = ( (ChartWithoutAxes) chartModel ).getSeriesDefinitions( )
					.get( 0 );
		}
		// The X column is the first data definition of the first series of the first base series
		// definition, mapped to a table name.
		QueryImpl xQuery = (QueryImpl) ( (SeriesImpl) xsdf_bar.getSeries( )
				.get( 0 ) ).getDataDefinition( )
				.get( 0 );
		TableColumnDefinition x_column_definition = new TableColumnDefinition( );
		String x_expr = getTableColumnName( xQuery, chartColumnName2tableColumnName );
		x_column_definition.setExpr( x_expr );
		x_column_definition.setHeader( x_expr );
		xAxis.setColumnData( x_column_definition );

		int count = 0;
		SeriesDefinition ysdf_bar = null;
		Iterator itor = null;
		// Orthogonal series come from the first associated axis of the first axis. For charts
		// without axes they come from the nested series definitions of the first base series
		// definition.
		if ( chartModel instanceof ChartWithAxes )
		{
			itor = ( (AxisImpl) ( (ChartWithAxes) chartModel ).getAxes( )
					.get( 0 ).getAssociatedAxes( ).get( 0 ) ).getSeriesDefinitions( )
					.iterator( );
		}
		else
		{
			itor = ( (SeriesDefinitionImpl) ( (ChartWithoutAxes) chartModel ).getSeriesDefinitions( )
					.get( 0 ) ).getSeriesDefinitions( )
					.iterator( );
		}
		while ( itor.hasNext( ) )
		{
			ysdf_bar = (SeriesDefinition) itor.next( );
			Query yBarQuery = ysdf_bar.getQuery( );
			SeriesImpl tempSeries = (SeriesImpl) ysdf_bar.getSeries( )
					.get( 0 );
			QueryImpl tmpDataDefinition = (QueryImpl) tempSeries.getDataDefinition( )
					.get( 0 );
			SeriesGrouping sg = tmpDataDefinition.getGrouping( );
			// Only the first series decides Y grouping and X grouping. An enabled grouping on its
			// data definition turns X grouping on, and fills the X grouping unit if none is set
			// yet.
			if ( count == 0 )
			{
				setYGrouppingInfo( chartProperties,
						yBarQuery,
						chartColumnName2tableColumnName );
				if ( sg != null && sg.isEnabled( ) )
				{
					chartProperties.getApperance( ).setGroupingAtX( true );
					// get XGrouping unit
					if ( chartProperties.getApperance( ).getXGroupingOn( ) == null )
						chartProperties.getApperance( )
								.setXGroupingOn( sg.getGroupingUnit( )
										.getName( ) );
				}
			}

			// with Y grouping enabled, also read the tooltip of this series
			if ( chartProperties.getApperance( ).getGroupingAtY( ) != null
					&& chartProperties.getApperance( ).getGroupingAtY( ) )
			{
				// With Y grouping on, the tooltip is read twice per series. Each call replaces the
				// earlier tooltip, so the last series processed decides the final value.
				setTooltipInfo( (SeriesImpl) xsdf_bar.getSeries( ).get( 0 ),
						(SeriesImpl) ysdf_bar.getSeries( ).get( 0 ),
						dataBinding,
						chartColumnName2tableColumnName,
						x_expr );
			}
			// setDataBinding returns count plus one, so with three series the slots filled are
			// yAxis[0], yAxis[1] and yAxis[2].
			count = setDataBinding( chartModel,
					yAxis,
					tempSeries,
					chartColumnName2tableColumnName,
					sg,
					count,
					x_expr );
			// add tooltip
			setTooltipInfo( (SeriesImpl) xsdf_bar.getSeries( ).get( 0 ),
					tempSeries,
					dataBinding,
					chartColumnName2tableColumnName,
					x_expr );
		}

		// X and Y are attached only after the loop. The binding is then stored in chartProperties,
		// replacing any previous one.
		dataBinding.setXAxis( xAxis );
		dataBinding.setYAxis( yAxis );

		chartProperties.setDataBinding( dataBinding );
	}

	/**
	 * Extract the Y grouping column name from Y grouping expression
	 * 
	 * @param expression the Y grouping expression
	 * @return the Y grouping column name
	 */
	static String extractYGroupingColumn( String expression )
	{
		// A null or empty expression gives an empty string.
		if ( expression == null || expression.length( ) == 0 )
			return ""; //$NON-NLS-1$
		// The +5 skips both row[ and the opening quote, so row["COUNTRY"] gives COUNTRY. Text
		// without both markers is returned unchanged.
		int first_index = expression.indexOf( "row[" ); //$NON-NLS-1$
		int last_index = expression.indexOf( "\"]" ); //$NON-NLS-1$
		if ( first_index != -1 && last_index != -1 )
			expression = expression.substring( first_index + 5, last_index );
		return expression;
	}

	private static void setTooltipInfo( SeriesImpl xSeries,
			SeriesImpl yAxisSeries, ChartDataBinding dataBinding,
			HashMap<String, String> chartColumnName2tableColumnName,
			String tableColumnName )
	{
		// Looks for a mouse-over trigger that shows a tooltip on the Y series. Tooltip text naming
		// a column wins. Otherwise a base value component on the data point makes the X column the
		// tooltip. A successful match returns at once.
		EList triggerList = yAxisSeries.getTriggers( );
		if ( triggerList != null && triggerList.size( ) > 0 )
		{
			for ( int i = 0; i < triggerList.size( ); i++ )
			{
				TriggerImpl trigger = (TriggerImpl) triggerList.get( i );
				if ( trigger.getCondition( )
						.equals( TriggerCondition.ONMOUSEOVER_LITERAL )
						&& trigger.getAction( )
								.getType( )
								.equals( ActionType.SHOW_TOOLTIP_LITERAL ) )
				{
					TooltipValue tooltip = (TooltipValue) trigger.getAction( )
							.getValue( );
					dataBinding.setShowTooltip( true );

					if ( tooltip.getText( ) != null
							&& tooltip.getText( ).length( ) > 0 )
					{
						AxisDataBinding axisDatabinding = new AxisDataBinding( );
						TableColumnDefinition x_column_definition = new TableColumnDefinition( );
						String text = tooltip.getText( );
						// For row["Sales"] the substring runs from index 5 to the index before the
						// closing bracket, giving Sales. Text carrying the TooltipColumn: marker
						// but no row[ becomes an empty name.
						if ( text.indexOf( "row[" ) != -1 || text.indexOf( "TooltipColumn: " ) != -1 ) //$NON-NLS-1$ //$NON-NLS-2$
						{
							int first_index = text.indexOf( "row[" ); //$NON-NLS-1$
							int last_index = text.indexOf( "]" ); //$NON-NLS-1$
							if ( first_index != -1 && last_index != -1 )
								text = text.substring( first_index + 5,
										last_index - 1 );
							else
								text = ""; //$NON-NLS-1$

						}

						// Other text is passed through as a name and mapped like any chart
						// binding; with a non-empty map, an unknown name yields null.
						String table_column_name = getTableColumnName( text,
								chartColumnName2tableColumnName );

						x_column_definition.setHeader( table_column_name );
						x_column_definition.setExpr( table_column_name );
						axisDatabinding.setColumnData( x_column_definition );

						dataBinding.setTooltipValue( axisDatabinding );
						return;
					}
					else
					{
						// find out the value of base axis data point on the
						// base serie of the current orthogonal series
						for ( Iterator iter = yAxisSeries.getDataPoint( )
								.getComponents( )
								.iterator( ); iter.hasNext( ); )
						{
							DataPointComponent dpc = (DataPointComponent) iter.next( );
							if ( dpc.getType( ) == DataPointComponentType.BASE_VALUE_LITERAL )
							{
								// The tooltip column here is the first query of the X series, the
								// same column as the X axis.
								String table_column_name = getTableColumnName( (QueryImpl) xSeries.getDataDefinition( )
												.get( 0 ),
										chartColumnName2tableColumnName );
								AxisDataBinding axisDatabinding = new AxisDataBinding( );
								TableColumnDefinition x_column_definition = new TableColumnDefinition( );
								x_column_definition.setHeader( table_column_name );
								x_column_definition.setExpr( table_column_name );
								axisDatabinding.setColumnData( x_column_definition );
								dataBinding.setTooltipValue( axisDatabinding );
								return;
							}
						}
					}

				}
			}
		}
		else
		{
			// Without triggers the tooltip is turned off. Triggers that don't match leave the show
			// flag as it was.
			dataBinding.setShowTooltip( false );
		}

		// Any path that doesn't return early ends with an empty tooltip column, replacing what an
		// earlier call set.
		AxisDataBinding axisDatabinding = new AxisDataBinding( );
		axisDatabinding.setColumnData( new TableColumnDefinition( ) );
		dataBinding.setTooltipValue( axisDatabinding );
	}

	/**
	 * Get the Y grouping unit
	 * 
	 * @param query the Y grouping query
	 * @return the Y grouping unit
	 */
	static String getYGroupingUnit( Query query )
	{
		String definition = null;

		// A grouping unit on the query's grouping is preferred; the definition text is parsed only
		// when there is none.
		if ( query != null )
		{
			definition = query.getDefinition( );

			SeriesGrouping grouping = query.getGrouping( );
			if ( grouping != null )
			{
				GroupingUnitType typeG = grouping.getGroupingUnit( );
				if ( typeG != null )
				{
					String gType = typeG.getName( );
					if ( gType != null && gType != "" ) //$NON-NLS-1$
						return gType;
				}
			}
		}
		// Without a definition the unit is empty.
		if ( definition == null || definition.length( ) == 0 )
			return ""; //$NON-NLS-1$
		// Without " row[" the unit comes from the first date getter found, checked from seconds up
		// to years. For example, row.ORDERDATE.getMonth() gives Months, and no getter gives an
		// empty string.
		int lastIndex = definition.indexOf( " row[" ); //$NON-NLS-1$
		if ( lastIndex == -1 )
		{
			// Definition like "row.COUNTRY.getSeconds()"
			if ( definition.indexOf( "getSeconds" ) != -1 ) //$NON-NLS-1$
				return "Seconds"; //$NON-NLS-1$
			if ( definition.indexOf( "getMinutes" ) != -1 ) //$NON-NLS-1$
				return "Minutes"; //$NON-NLS-1$
			if ( definition.indexOf( "getHours" ) != -1 ) //$NON-NLS-1$
				return "Hours"; //$NON-NLS-1$
			if ( definition.indexOf( "getDate" ) != -1 ) //$NON-NLS-1$
				return "Days"; //$NON-NLS-1$
			if ( definition.indexOf( "getMonth" ) != -1 ) //$NON-NLS-1$
				return "Months"; //$NON-NLS-1$
			if ( definition.indexOf( "getYear" ) != -1 ) //$NON-NLS-1$
				return "Years"; //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		// With " row[" present, the trimmed text from index 3 up to that marker is returned.
		return definition.substring( 3, lastIndex ).trim( );
	}

	/**
	 * Maps each data definition of one orthogonal series into Y slots and returns count plus one.
	 * The n-th series goes to slot n-1, and series past the fourth are ignored. In charts other
	 * than Difference Chart, a series with several definitions keeps only its last one in its
	 * slot.
	 */
	private static int setDataBinding( Chart chartModel,
			AxisDataBinding[] yAxis, Series tempSeries_bar,
			HashMap<String, String> chartColumnName2tableColumnName,
			SeriesGrouping sg, int count, String x_expr )
	{
		// Set y axis data bindings
		EList dataDefinitionList = tempSeries_bar.getDataDefinition( );
		String chartType = chartModel.getType( );

		count++;
		for ( int i = 0; i < dataDefinitionList.size( ); i++ )
		{
			QueryImpl ydefinition = (QueryImpl) tempSeries_bar.getDataDefinition( )
					.get( i );
			// Null definitions are skipped and leave their slot untouched.
			if ( ydefinition != null )
			{
				TableColumnDefinition y_column_definition = new TableColumnDefinition( );
				String table_column_name = getTableColumnName( ydefinition,
						chartColumnName2tableColumnName );
				y_column_definition.setExpr( table_column_name );
				y_column_definition.setHeader( table_column_name );
				// GroupingBy
				// If the chart XGrouping part is enabled,the YGrouping
				// definition should add aggregation property.
				if ( sg != null && sg.isEnabled( ) )
				{
					// One aggregate definition holding the X grouping's aggregate expression, for
					// example Sum.
					AggregateDefinition[] ads = new AggregateDefinition[1];
					ads[0] = new AggregateDefinition( );
					ads[0].setFunc( sg.getAggregateExpression( ) );
					y_column_definition.setAggregate( ads );
				}

				switch ( count )
				{
					case 1 :
						// A Difference Chart series with two definitions fills yAxis[0] and
						// yAxis[1] as the first series, and yAxis[2] and yAxis[3] as the second.
						if ( chartType.equalsIgnoreCase( "Difference Chart" ) ) //$NON-NLS-1$
						{
							yAxis[i] = new AxisDataBinding( );
							yAxis[i].setColumnData( y_column_definition );
							break;
						}
						yAxis[0] = new AxisDataBinding( );
						yAxis[0].setColumnData( y_column_definition );
						break;
					case 2 :
						if ( chartType.equalsIgnoreCase( "Difference Chart" ) ) //$NON-NLS-1$
						{
							yAxis[i + 2] = new AxisDataBinding( );
							yAxis[i + 2].setColumnData( y_column_definition );
							break;
						}
						yAxis[1] = new AxisDataBinding( );
						yAxis[1].setColumnData( y_column_definition );
						break;
					case 3 :
						yAxis[2] = new AxisDataBinding( );
						yAxis[2].setColumnData( y_column_definition );
						break;
					case 4 :
						yAxis[3] = new AxisDataBinding( );
						yAxis[3].setColumnData( y_column_definition );
						break;
					default :
				}
			}
		}
		return count;
	}

	/**
	 * Strips the aggregation prefix and column suffix from an internal aggregation binding that
	 * ends with the column name; other names come back unchanged. Suppose the function read from
	 * aggregation_SUM_Total_Sales is SUM and the column is Sales. Cutting aggregation_SUM_ leaves
	 * Total_Sales, and removing _Sales leaves Total.
	 */
	private static String getRelatedDataBindingName( String binding,
			String tableColumnName )
	{
		if ( AggregationUtil.isiPortalInternalUse( binding )
				&& binding.endsWith( tableColumnName ) )
		{
			// is aggregation function column
			String af = AggregationUtil.getAggregationFunctionFromAggregationColumn( binding );

			// "aggregation_" + af + "_"
			String prex = "aggregation" + "_" + af; //$NON-NLS-1$ //$NON-NLS-2$

			binding = binding.substring( prex.length( ) + 1 );
			binding = binding.replace( "_" + tableColumnName, "" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return binding;
	}

	/**
	 * Turns a chart query, via its expression, or a plain name into a table binding name, and
	 * other input types give null. An empty map means names map to themselves. With a non-empty
	 * map an unmapped name gives null.
	 */
	public static String getTableColumnName( Object openDataDefinition,
			HashMap<String, String> chartColumnName2tableColumnName )
	{
		String chartColumnName = null;
		if ( openDataDefinition instanceof QueryImpl )
		{
			chartColumnName = ( (QueryImpl) openDataDefinition ).getDefinition( );
			chartColumnName = JSExpressionUtil.expression2BindingName( chartColumnName );

		}
		else if ( openDataDefinition instanceof String )
		{
			chartColumnName = (String) openDataDefinition;
		}
		else
		{
			return null;
		}
		if ( chartColumnName2tableColumnName.isEmpty( ) )
		{
			return chartColumnName;
		}

		return chartColumnName2tableColumnName.get( chartColumnName );

	}

	/**
	 * Stock chart variant. It reads X from the first base series and up to four Y values from the
	 * data definitions of the first orthogonal series only. It then reads the tooltip and Y
	 * grouping of that series definition. The chart is read straight from chart.instance, and a
	 * read failure is logged.
	 */
	private static void getChartDataBindingsForStockChart(
			TableHandle tableHandle, ExtendedItemHandle eih,
			ChartDataBinding dataBinding, ChartProperties chartProperties,
			HashMap<String, String> chartColumnName2tableColumnName )
	{

		Chart chartModel = null;
		try
		{
			chartModel = (Chart) eih.getReportItem( )
					.getProperty( "chart.instance" ); //$NON-NLS-1$
		}
		catch ( ExtendedElementException e )
		{
			ChartUtils.getLogger( )
					.log( Level.SEVERE,
							"Failed to get chart instance -- " + e.getMessage( ) ); //$NON-NLS-1$
			e.printStackTrace( );
		}

		AxisDataBinding xAxis = new AxisDataBinding( );
		AxisDataBinding[] yAxis = new AxisDataBinding[4];
		SeriesDefinition xsdf_bar = null;

		xsdf_bar = ( (ChartWithAxes) chartModel ).getAxes( )
				.get( 0 ).getSeriesDefinitions( ).get( 0 );
		QueryImpl tmpDataDefinition = (QueryImpl) ( (SeriesImpl) xsdf_bar.getSeries( )
				.get( 0 ) ).getDataDefinition( )
				.get( 0 );
		TableColumnDefinition x_column_definition = new TableColumnDefinition( );
		String x_expr = getTableColumnName( tmpDataDefinition,
				chartColumnName2tableColumnName );

		x_column_definition.setExpr( x_expr );
		x_column_definition.setHeader( x_expr );
		xAxis.setColumnData( x_column_definition );
		dataBinding.setXAxis( xAxis );

		// Y axis data binding
		int count = 0;
		SeriesDefinition ysdf_bar = ( (AxisImpl) ( (ChartWithAxes) chartModel ).getAxes( )
				.get( 0 ).getAssociatedAxes( ).get( 0 ) ).getSeriesDefinitions( )
				.get( 0 );
		SeriesImpl tempSeries_bar = (SeriesImpl) ysdf_bar.getSeries( )
				.get( 0 );
		EList dataDefinitionList = tempSeries_bar.getDataDefinition( );

		// The tooltip is read before the Y loop; it depends only on the series, not on the Y
		// slots.
		setTooltipInfo( (SeriesImpl) xsdf_bar.getSeries( ).get( 0 ),
				tempSeries_bar,
				dataBinding,
				chartColumnName2tableColumnName,
				x_expr );

		//set Y axis ,only support four value
		for ( Iterator itor = dataDefinitionList.iterator( ); itor.hasNext( ); )
		{
			// count is 1 for the first definition, so definitions one to four fill slots 0 to 3
			// and any further ones are skipped.
			count++;
			QueryImpl definition = (QueryImpl) itor.next( );
			TableColumnDefinition y_column_definition = new TableColumnDefinition( );
			String table_column_name = getTableColumnName( definition,
					chartColumnName2tableColumnName );
			y_column_definition.setExpr( table_column_name );
			y_column_definition.setHeader( table_column_name );
			switch ( count )
			{
				case 1 :
					yAxis[0] = new AxisDataBinding( );
					yAxis[0].setColumnData( y_column_definition );
					break;
				case 2 :
					yAxis[1] = new AxisDataBinding( );
					yAxis[1].setColumnData( y_column_definition );
					break;
				case 3 :
					yAxis[2] = new AxisDataBinding( );
					yAxis[2].setColumnData( y_column_definition );
					break;
				case 4 :
					yAxis[3] = new AxisDataBinding( );
					yAxis[3].setColumnData( y_column_definition );
					break;
				default :
			}

		}

		// YGrouping supporting
		setYGrouppingInfo( chartProperties,
				ysdf_bar.getQuery( ),
				chartColumnName2tableColumnName );
		// Y slots are attached last; X was attached above.
		dataBinding.setYAxis( yAxis );

	}

	/**
	 * Sets GroupingAtY from whether the query has a definition. When it does, it derives the
	 * grouping column, mapped to a table name, and the grouping unit. Without one the grouping
	 * column becomes an empty string and the unit is left as it was. The query must not be null.
	 */
	private static void setYGrouppingInfo( ChartProperties chartProperties,
			Query query, HashMap<String, String> chartColumnName2tableColumnName )
	{
		String YGroupingDefinition = query.getDefinition( );
		chartProperties.getApperance( )
				.setGroupingAtY( YGroupingDefinition != null
						&& YGroupingDefinition.length( ) > 0 );
		// If YGroupingDefinition is not empty,set the GroupingAtY to TRUE,and
		// set the related ChartAppearance property
		if ( chartProperties.getApperance( ).getGroupingAtY( ) != null
				&& chartProperties.getApperance( ).getGroupingAtY( ) )
		{
			// Get the YGroupingOn property from the YGroupingDefinition
			String YGroupingOn = extractYGroupingColumn( YGroupingDefinition );
			// row["REGION"] gives REGION, which is then mapped. With a non-empty map and no entry
			// for it, the column becomes null.
			YGroupingOn = getTableColumnName( YGroupingOn,
					chartColumnName2tableColumnName );
			chartProperties.getApperance( ).setYGroupingOn( YGroupingOn );
			// Get the YGroupingUnit property
			String YGroupingUnit = getYGroupingUnit( query );
			chartProperties.getApperance( ).setYGroupingUnit( YGroupingUnit );
		}
		else
			chartProperties.getApperance( ).setYGroupingOn( "" ); //$NON-NLS-1$
	}

	/**
	 * Charts without axes report false; others report true for any orientation other than
	 * vertical.
	 */
	private static boolean getOrientation( Chart chartModel )
	{
		if ( chartModel instanceof ChartWithAxes )
			return !( ( (ChartWithAxes) chartModel ).getOrientation( )
					.equals( Orientation.VERTICAL_LITERAL ) );
		return false;
	}

	/**
	 * Reads X grouping from the first base series definition: the enabled flag, the unit literal,
	 * and the aggregate, which defaults to Sum when none is set.
	 */
	private static void setGroupingOnXInfo( Chart chartModel,
			ChartAppearance appearance )
	{
		SeriesDefinition xsdf_bar = null;
		if ( chartModel instanceof ChartWithAxes )
		{
			xsdf_bar = ( (ChartWithAxes) chartModel ).getAxes( )
					.get( 0 ).getSeriesDefinitions( ).get( 0 );
		}
		else
		{
			xsdf_bar = ( (ChartWithoutAxes) chartModel ).getSeriesDefinitions( )
					.get( 0 );
		}
		appearance.setGroupingAtX( xsdf_bar.getGrouping( ).isEnabled( ) );
		appearance.setXGroupingOn( xsdf_bar.getGrouping( )
				.getGroupingUnit( )
				.getLiteral( ) );

		String Xaf = xsdf_bar.getGrouping( ).getAggregateExpression( );
		appearance.setAggregateFunction( Xaf != null ? Xaf : "Sum" ); //$NON-NLS-1$
	}

	private static void getCategoryLabelSettings( Chart chartModel,
			ChartAppearance appearance )
	{
		if ( chartModel instanceof ChartWithAxes )
		{
			// Rotation comes from the label caption font and is stored as the text of the double,
			// so 45.0 becomes "45.0".
			Axis xAxisModel = ( ( (ChartWithAxes) chartModel ).getPrimaryBaseAxes( ) )[0];

			appearance.setCategoryLabelsInterval( xAxisModel.getInterval( ) );
			appearance.setStaggerCategoryLabels( xAxisModel.isStaggered( ) );
			appearance.setCategoryLabelsRotateDegrees( xAxisModel.getLabel( )
					.getCaption( )
					.getFont( )
					.getRotation( )
					+ "" ); //$NON-NLS-1$

			appearance.setShowCategoryLabels( xAxisModel.getLabel( )
					.isVisible( ) );
		}
		else
		{
			setXAxisLabelSettingsForNewChart( appearance );
		}
	}

	/**
	 * Get the displayed name of chart based on the table column expression.
	 * 
	 * @param tHandle : source table handle of chart
	 * @param exp : table column expression
	 * @return displayed name of chart
	 */
	public static String getTableExprForChartDisplayName( TableHandle tHandle,
			String exp )
	{
		// row["Sales"] becomes row["Sales_1"]; only the first closing quote and bracket are
		// changed.
		if ( tHandle == null )
		{
			// if table handle is null,we just append '_1' to the original
			// expression string
			return exp.replaceFirst( "\"]", "_1\"]" ); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// With a table, the text between the brackets and quotes is compared to each table binding
		// name in order. The first binding whose name is a prefix of it, such as Sales for
		// Sales_1, decides the result.
		int firstIndex = exp.indexOf( "[\"" ); //$NON-NLS-1$
		int lastIndex = exp.indexOf( "\"]" ); //$NON-NLS-1$
		if ( firstIndex != -1 && lastIndex != -1 )
		{
			String sub = exp.substring( firstIndex + 2, lastIndex );
			for ( Iterator<ComputedColumnHandle> iter = tHandle.getColumnBindings( )
					.iterator( ); iter.hasNext( ); )
			{
				String tempChartName = iter.next( ).getName( );

				if ( sub.startsWith( tempChartName ) )
				{
					// the column binding name the expression refers to
					return sub.replaceFirst( sub, tempChartName );
				}
			}

		}

		// no matching binding: append '_1' to the original expression string
		return exp.replaceFirst( "\"]", "_1\"]" );//$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Collect the binding names used by the axes, the Y grouping and the tooltip of the chart
	 * @param rtVPBindingNames collection the binding names are added to
	 * @param chartProperties chart properties
	 */
	public static void getAllBindingNameInChartAxis(
			Collection<String> rtVPBindingNames, ChartProperties chartProperties )
	{
		// Null properties or a null binding add nothing. The Y binding array and the appearance
		// must be non-null here. Null Y slots are skipped because the lookup gives null for them.
		if ( chartProperties == null || chartProperties.getDataBinding( ) == null )
			return;

		String newProperty = null;

		// xAxis
		if ( chartProperties.getDataBinding( ).getXAxis( ) != null )
		{
			// Names already present are added again unless the collection itself drops duplicates.
			newProperty = getBindingNameFromAxisDataBinding( chartProperties.getDataBinding( )
					.getXAxis( ) );
			if ( newProperty != null )
				rtVPBindingNames.add( newProperty );
		}

		// yAxis
		AxisDataBinding[] axisDataBindings = chartProperties.getDataBinding( )
				.getYAxis( );
		for ( int i = 0; i < axisDataBindings.length; i++ )
		{
			newProperty = getBindingNameFromAxisDataBinding( axisDataBindings[i] );
			if ( newProperty != null )
				rtVPBindingNames.add( newProperty );
		}

		// groupBy
		if ( chartProperties.getApperance( ).getYGroupingOn( ) != null
				&& chartProperties.getApperance( )
						.getYGroupingOn( )
						.length( ) > 0 )
		{
			// The Y grouping column is added as stored, without conversion, when non-empty.
			rtVPBindingNames.add( chartProperties.getApperance( )
					.getYGroupingOn( ) );
		}

		// tooltip
		if ( chartProperties.getDataBinding( ).getTooltipValue( ) != null )
		{
			newProperty = getBindingNameFromAxisDataBinding( chartProperties.getDataBinding( )
					.getTooltipValue( ) );
			if ( newProperty != null )
				rtVPBindingNames.add( newProperty );
		}
	}

	/**
	 * Get the binding column name in ip server from the AxisDataBinding in chart properties,
	 * Notice, the returned binding names should not be used for cube
	 * @param axisDataBinding AxisDataBinding (xAxis, yAxis, groupBy, or toolTip of chart properties)
	 * @return Binding column name, null if couldn't find related binding for current element.
	 */
	public static String getBindingNameFromAxisDataBinding(
			AxisDataBinding axisDataBinding )
	{
		if ( axisDataBinding == null )
			return null;

		String rtnColumnName = null;//Common the chart column expression (binding name) in table

		// get the exist column name from chart properties
		if ( axisDataBinding.getColumnData( ) != null )
		{
			// The header wins over the expression. An expression starting with row becomes its
			// binding name through ExpressionUtil, so row["Sales"] gives Sales, and a parse
			// failure gives null. Other expressions are returned as they are.
			rtnColumnName = axisDataBinding.getColumnData( ).getHeader( );
			if ( rtnColumnName == null )
			{
				rtnColumnName = axisDataBinding.getColumnData( ).getExpr( );
				if ( rtnColumnName != null && rtnColumnName.startsWith( "row" ) ) //$NON-NLS-1$
				{
					try
					{
						rtnColumnName = ExpressionUtil.getColumnBindingName( rtnColumnName );
					}
					catch ( BirtException e )
					{
						// no binding name can be derived
						rtnColumnName = null;
					}
				}
			}
		}
		else if ( axisDataBinding.getDataMartData( ) != null )
		{
			// Non-null data mart fields always go through the binding-name conversion, with null
			// on failure.
			rtnColumnName = axisDataBinding.getDataMartData( ).getDataField( );
			if ( rtnColumnName != null )
			{
				try
				{
					rtnColumnName = ExpressionUtil.getColumnBindingName( rtnColumnName );
				}
				catch ( BirtException e )
				{
					// Ignore this exception.
					rtnColumnName = null;
				}
			}
		}

		return rtnColumnName;
	}

	/**
	 * Get the data type code from the AxisDataBinding in chart properties,
	 * @param axisDataBinding AxisDataBinding (xAxis, yAxis, groupBy, or toolTip of chart properties)
	 * @return Birt datatype code, 0 if unknown
	 */
	public static int getDateTypeCodeFromAxisDataBinding(
			AxisDataBinding axisDataBinding )
	{
		// Column data with a data type wins. Otherwise the data mart type is converted by
		// ChartUtils.convertDataType, and neither gives 0.
		int dataTypeCode = 0;

		if ( axisDataBinding == null )
			return dataTypeCode;

		// get data type from chart properties
		if ( axisDataBinding.getColumnData( ) != null
				&& axisDataBinding.getColumnData( ).getDataType( ) != null )
		{
			dataTypeCode = axisDataBinding.getColumnData( ).getDataType( );
		}
		else if ( axisDataBinding.getDataMartData( ) != null )
		{
			dataTypeCode = ChartUtils.convertDataType( axisDataBinding.getDataMartData( )
					.getDataType( ) );
		}

		return dataTypeCode;
	}

}
