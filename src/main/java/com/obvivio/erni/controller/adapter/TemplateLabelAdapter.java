/*
 * Turns a template report item into a real label built from the template's default element. The
 * copy gets the default element's style, and its font and colour properties are cleared. The
 * template is then replaced by the label, and the template's name, display name and display name
 * key are carried over to it.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.exception.ExecutionException;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class TemplateLabelAdapter extends ReportItemAdapter 
{
	/**
	 * A field initializer runs after the super constructor returns, so it reads this.element as
	 * ReportItemAdapter's constructor left it.
	 */
	TemplateReportItemHandle templateHandle = (TemplateReportItemHandle) this.element;
	public TemplateLabelAdapter( long id, ReportDesignHandle rptDesignHandle ) throws ExecutionException
	{
		super( id, rptDesignHandle );
	}
	
	protected Class getAdaptedElementType()
	{
		return TemplateReportItemHandle.class;
	}
	
	public void modifyText(String text) throws SemanticException
	{
		// Each call replaces the template with a fresh label before setting the text, so the text
		// lands on the real report item.
		transformToReportItem( ).setText(text);
	}
	
	public LabelHandle transformToReportItem() throws SemanticException{
		TemplateAdapterUtil util = new TemplateAdapterUtil( rptDesignHandle.getElementFactory() );
		
		DesignElementHandle defaultElement = 
			templateHandle.getDefaultElement();
		// The default element is cast to a label, so the template's default element must be a
		// LabelHandle.
		LabelHandle label = (LabelHandle) util.duplicateElement( defaultElement );
		
		// the style assigned to the default element is also applied to the label
		if (defaultElement.getStyle()!= null)
			label.setStyle(defaultElement.getStyle());
		// reset non-overrideable property attributes
		label.clearProperty("fontFamily");
		label.clearProperty("fontSize");
		label.clearProperty("fontStyle");
		label.clearProperty("fontWeight");
		label.clearProperty("textUnderline");
		label.clearProperty("textLineThrough");
		label.clearProperty("color");
		label.clearProperty("backgroundColor");
		
		// transfer name, display name and display name key
		String name = templateHandle.getName();
		String displayName = templateHandle.getDisplayName( );
		String displayNameKey = templateHandle.getDisplayNameKey( );
		
		templateHandle.transformToReportItem( label );
		label.setName(name);
		label.setDisplayName( displayName );
		label.setDisplayNameKey( displayNameKey );
		
		return label;
		
	}

}
