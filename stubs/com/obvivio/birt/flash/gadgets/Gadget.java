// Stand-in for the report engine's HTML5 gadget model: a gadget (meter, gauge, cylinder, thermometer, bullet, spark line, ...) and its settings; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class Gadget extends GadgetObject
{

	private String type;
	private String subType;
	private String title;
	private String script;
	private boolean invokeScript;
	private URLValue clickURL;
	private int colorScheme;
	private String colorSchemeBaseColor;
	private GadgetFont font;
	private ToolTip toolTip;
	private boolean showValueAboveNeedle;
	private Scale scale;
	private Ticks ticks;
	private Meter meter;
	private LinearGauge linearGauge;
	private Cylinder cylinder;
	private Thermometer thermometer;
	private Bullet bullet;
	private Spark spark;
	private EList<ValueDefinition> valueDefinition = new BasicEList<ValueDefinition>( );
	private EList<ResultValue> resultValues = new BasicEList<ResultValue>( );
	private EList<Region> region = new BasicEList<Region>( );

	public String getType( )
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}

	public String getSubType( )
	{
		return subType;
	}

	public void setSubType( String subType )
	{
		this.subType = subType;
	}

	public String getTitle( )
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getScript( )
	{
		return script;
	}

	public void setScript( String script )
	{
		this.script = script;
	}

	public boolean isInvokeScript( )
	{
		return invokeScript;
	}

	public void setInvokeScript( boolean invokeScript )
	{
		this.invokeScript = invokeScript;
	}

	public URLValue getClickURL( )
	{
		return clickURL;
	}

	public void setClickURL( URLValue clickURL )
	{
		this.clickURL = clickURL;
	}

	public int getColorScheme( )
	{
		return colorScheme;
	}

	public void setColorScheme( int colorScheme )
	{
		this.colorScheme = colorScheme;
	}

	public String getColorSchemeBaseColor( )
	{
		return colorSchemeBaseColor;
	}

	public void setColorSchemeBaseColor( String colorSchemeBaseColor )
	{
		this.colorSchemeBaseColor = colorSchemeBaseColor;
	}

	public GadgetFont getFont( )
	{
		return font;
	}

	public void setFont( GadgetFont font )
	{
		this.font = font;
	}

	public ToolTip getToolTip( )
	{
		return toolTip;
	}

	public void setToolTip( ToolTip toolTip )
	{
		this.toolTip = toolTip;
	}

	public boolean isShowValueAboveNeedle( )
	{
		return showValueAboveNeedle;
	}

	public void setShowValueAboveNeedle( boolean showValueAboveNeedle )
	{
		this.showValueAboveNeedle = showValueAboveNeedle;
	}

	public Scale getScale( )
	{
		return scale;
	}

	public void setScale( Scale scale )
	{
		this.scale = scale;
	}

	public Ticks getTicks( )
	{
		return ticks;
	}

	public void setTicks( Ticks ticks )
	{
		this.ticks = ticks;
	}

	public Meter getMeter( )
	{
		return meter;
	}

	public void setMeter( Meter meter )
	{
		this.meter = meter;
	}

	public LinearGauge getLinearGauge( )
	{
		return linearGauge;
	}

	public void setLinearGauge( LinearGauge linearGauge )
	{
		this.linearGauge = linearGauge;
	}

	public Cylinder getCylinder( )
	{
		return cylinder;
	}

	public void setCylinder( Cylinder cylinder )
	{
		this.cylinder = cylinder;
	}

	public Thermometer getThermometer( )
	{
		return thermometer;
	}

	public void setThermometer( Thermometer thermometer )
	{
		this.thermometer = thermometer;
	}

	public Bullet getBullet( )
	{
		return bullet;
	}

	public void setBullet( Bullet bullet )
	{
		this.bullet = bullet;
	}

	public Spark getSpark( )
	{
		return spark;
	}

	public void setSpark( Spark spark )
	{
		this.spark = spark;
	}

	public EList<ValueDefinition> getValueDefinition( )
	{
		return valueDefinition;
	}

	public EList<ResultValue> getResultValues( )
	{
		return resultValues;
	}

	public EList<Region> getRegion( )
	{
		return region;
	}

	/**
	 * @return a copy of the gadget and of everything it holds
	 */
	public Gadget copyInstance( )
	{
		return (Gadget) copyObject( );
	}
}
