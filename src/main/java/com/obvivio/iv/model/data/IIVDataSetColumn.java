/*
 * Declares a data set column: its owning data set, its names and heading, its attributes, and its
 * data type and formatting. It also exposes the result set column, computed column and column hint
 * handles it wraps. IIVColumnAttribute extends this interface, so each attribute is itself a
 * column.
 */
package com.obvivio.iv.model.data;

import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.Format;

import java.util.Collection;

import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.FormatValueHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;

/**
 * Wrapper interface for result set column handle and computed column handle.
 */
public interface IIVDataSetColumn extends IIVElement
{
	// IDENTIFIER
	public Collection<IIVColumnAttribute> getAttributes( );
	public IIVDataSet getDataSet( );
	public String getName( );
	public String getDisplayName( );
	public String getHeading( );
	/**
	 * Looks up a single attribute by name, next to the getAttributes collection above.
	 */
	public IIVColumnAttribute getAttribute( String name );
	
	// TYPE FORMAT
	public String getDataType( );
	/**
	 * Formatting is offered both as the wrapped FormatValueHandle and as a schema Format, plus
	 * pattern and alignment strings.
	 */
	public FormatValueHandle getFormatValueHandle( );
 	public Format getFormat( );
 	public String getPattern( );	
 	public String getAlignment( );
	
	public ResultSetColumnHandle getResultSetColumn( );
	public ComputedColumnHandle getComputedColumn( );
	public ColumnHintHandle getColumnHint( );
}
