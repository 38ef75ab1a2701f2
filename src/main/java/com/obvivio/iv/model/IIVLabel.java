/*
 * Declares what a report label must offer on top of IIVElement: its BIRT LabelHandle, its cell,
 * alignment, font and text.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.schemas.Font;

import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.LabelHandle;

public interface IIVLabel extends IIVElement
{

	public LabelHandle getLabelHandle( );

	public IIVCell getCell( );

	/**
	 * Unlike IIVDataItem, reading the alignment here may throw IVExecutionException.
	 */
	public String getAlignment( ) throws IVExecutionException;

	public void setAlignment( String alignment ) throws IVExecutionException;

	public void setFont( JSONObject font, JSONObject oldFont )
			throws IVExecutionException;

	public void setFont( Font font ) throws IVExecutionException;

	public IIVFont getIVFont( );

	public void setText( String text ) throws IVExecutionException;

	/**
	 * Reading the text takes a Locale, but setText does not.
	 */
	public String getText( Locale locale ); 

	public void copyStyleTo( IIVLabel childLabel ) throws IVExecutionException;
	
	
}
