// Stand-in for the report engine's dashboard design model: the handle of the caption of a gadget: shown or not, its alignment and font (fontFamily, fontSize, color, fontWeight, fontStyle, textUnderline).
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class GadgetCaptionHandle extends DashboardElementHandle implements IGadgetCaptionHandle
{

	public static final String SHOW_CAPTION_PROP = "showCaption";
	public static final String HORIZONTAL_ALIGNMENT_PROP = "horizontalAlignment";

	GadgetCaptionHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public boolean getShowCaption( )
	{
		return getBooleanProperty( SHOW_CAPTION_PROP );
	}

	public void setShowCaption( boolean show ) throws SemanticException
	{
		setBooleanProperty( SHOW_CAPTION_PROP, show );
	}

	public String getHorizontalAlignment( )
	{
		return getStringProperty( HORIZONTAL_ALIGNMENT_PROP );
	}

	public void setHorizontalAlignment( String alignment ) throws SemanticException
	{
		setStringProperty( HORIZONTAL_ALIGNMENT_PROP, alignment );
	}
}
