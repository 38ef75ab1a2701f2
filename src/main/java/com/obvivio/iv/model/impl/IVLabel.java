/*
 * Wraps a report label so callers can read and change its text, alignment, font and style. Some
 * operations reach past the label to its enclosing table cell, which is found by walking up the
 * container chain. Setting a font also updates that cell, and reading the font borrows the cell's
 * border. Text is read through the design's localized messages first, so writing text also clears
 * the message key. Design-model errors raised on writes are rethrown as IVExecutionException.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVLabelMetadata;
import com.obvivio.iv.model.IIVFont;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.impl.table.IVCell;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.util.IVModelUtil;
import com.obvivio.iv.model.util.IVModelUtilJson;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Font;

import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public final class IVLabel extends IVElement implements IIVLabel
{
	/**
	 * Constructs a new instance.
	 * 
	 * @param designHandle
	 *            The design handle associated with the Label element.
	 * @param labelHandle
	 *            The Label element handle.
	 */
	public IVLabel( ReportDesignHandle designHandle,
			LabelHandle labelHandle )
	{
		super( designHandle,
				labelHandle );
		// Kept as the concrete label type, alongside the handle passed to the superclass, so
		// label-only calls such as getTextKey need no cast.
		this.labelHandle = labelHandle;
	}

	/**
	 * The Label element handle.
	 */
	private final LabelHandle labelHandle;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVLabel#getLabelHandle()
	 */
	public LabelHandle getLabelHandle( )
	{
		return this.labelHandle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.model.IIVLabel#copyStyleTo(com.obvivio.iv.model.IIVLabel)
	 */
	public void copyStyleTo( IIVLabel label ) throws IVExecutionException
	{
		// Delegates to IVStyle.copyStyle, which does nothing when both labels wrap the same
		// handle.
		IVStyle.copyStyle( labelHandle, label.getElementHandle( ) );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVLabel#getAlignment()
	 */
	public String getAlignment( ) throws IVExecutionException
	{
		String labelAlignment = null;
		if ( labelHandle != null )
			labelAlignment = (String) labelHandle.getProperty( "textAlign" );

		return labelAlignment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVLabel#getCell()
	 */
	public IIVCell getCell( )
	{
		CellHandle cellHandle = null;
		if ( labelHandle != null )
		{
			// Walks up one container at a time and stops at the first cell, when the current
			// element sits directly inside a table, or when a container is null. A label nested
			// several levels deep therefore still finds its nearest enclosing cell.
			Object parent = labelHandle;
			while ( parent != null
					&& !( ( (DesignElementHandle) parent ).getContainer( ) instanceof TableHandle ) )
			{
				Object elementHandle = ( (DesignElementHandle) parent ).getContainer( );
				if ( elementHandle instanceof CellHandle )
				{
					cellHandle = (CellHandle) elementHandle;
					break;
				}
				parent = elementHandle;
			}
		}

		// A cell whose content slot is empty yields no wrapper, so callers must handle null.
		if ( cellHandle == null || cellHandle.getContent( ).getContents( ).size( ) <= 0 )
		{
			return null;
		}

		return new IVCell( cellHandle );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.model.IIVElement#getElementMetadata(com.obvivio.iv.context
	 * .IIVContext)
	 */
	public IIVElementMetadata getElementMetadata( IIVContext context )
	{
		return new IVLabelMetadata( this,
				context );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVElement#getElementTypeString()
	 */
	public String getElementTypeString( )
	{
		return "LABEL";
	}

	/*
	 * Returns the label font, with the border taken from the containing cell
	 * if there is one.
	 */
	public IIVFont getIVFont( )
	{
		// An IVExecutionException from building the font or reading the cell font makes the method
		// return null instead of propagating.
		try
		{
			IIVFont ivFont = null;
			if ( labelHandle == null )
			{
				return null;
			}

			ivFont = new IVFont( labelHandle );
			IIVCell ivCell = getCell( );
			if ( ivCell != null )
			{
				// Only the border is taken from the cell's font; everything else comes from the
				// label.
				ivFont.setBorder( ivCell.getIVFont( ).getFont( ) );
			}

			return ivFont;
		}
		catch ( IVExecutionException e )
		{
		}

		return null;
	}

	/**
	 * @see com.obvivio.iv.model.impl.IVElement#getName()
	 */
	@Override
	public String getName( )
	{
		String name;
		// A null or empty name falls back to the localized element.label string from the Control
		// bundle.
		if ( ( name = super.getName( ) ) == null || name.length( ) <= 0 )
			name = IVResources.getString( "com.obvivio.iv.resource.Control",
					"element.label" );
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVLabel#getText(java.util.Locale)
	 */
	public String getText( Locale locale )
	{
		if ( labelHandle == null )
		{
			return null;
		}

		// The message for the text key in the requested locale wins; the literal text is used only
		// when no message is returned.
		String value = designHandle.getMessage( labelHandle.getTextKey( ),
				locale );
		if ( value == null )
		{
			value = labelHandle.getText( );
		}

		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVLabel#setAlignment(java.lang.String)
	 */
	public void setAlignment( String alignment ) throws IVExecutionException
	{
		if ( labelHandle != null )
		{
			try
			{
				// Without a label handle the call does nothing; validation failures surface as
				// IVExecutionException.
				labelHandle.setProperty( "textAlign", alignment );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	public void setFont( Font font ) throws IVExecutionException
	{
		// The label is updated first, then the same font is passed to the enclosing cell, if
		// getCell finds one.
		IVModelUtil.setSimpleFont( labelHandle, font );

		IIVCell ivCell = getCell( );
		if ( ivCell != null )
		{
			ivCell.setFont( font );
		}
	}

	public void setFont( JSONObject jsonFont, JSONObject parentFont ) throws IVExecutionException
	{
		// Same order as the Font overload: the label first with the JSON font and its parent font,
		// then the enclosing cell if any.
		IVModelUtilJson.setSimpleLocalFont( labelHandle,
				jsonFont,
				parentFont,
				true );

		IIVCell ivCell = getCell( );
		if ( ivCell != null )
		{
			ivCell.setFont( jsonFont,
					parentFont );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVLabel#setText(java.lang.String)
	 */
	public void setText( String text ) throws IVExecutionException
	{
		if ( labelHandle != null )
		{
			try
			{
				// The key is cleared first because getText prefers the localized message for a
				// key, which would otherwise hide the new text.
				labelHandle.setTextKey( null );
				labelHandle.setText( text );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}
}
