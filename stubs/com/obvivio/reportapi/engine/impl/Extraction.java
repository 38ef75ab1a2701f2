// Stand-in for the report engine's extraction utilities: filter and sort conditions as BIRT definitions, and rows written as delimited text.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.SimpleDateFormat;

import javax.olap.OLAPException;
import javax.olap.cursor.CubeCursor;
import javax.olap.cursor.EdgeCursor;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IConditionalExpression;
import org.eclipse.birt.data.engine.api.IFilterDefinition;
import org.eclipse.birt.data.engine.api.IResultIterator;
import org.eclipse.birt.data.engine.api.ISortDefinition;
import org.eclipse.birt.data.engine.api.querydefn.ConditionalExpression;
import org.eclipse.birt.data.engine.api.querydefn.FilterDefinition;
import org.eclipse.birt.data.engine.api.querydefn.SortDefinition;
import org.eclipse.birt.report.data.adapter.api.DataAdapterUtil;
import org.eclipse.birt.report.engine.api.IDataIterator;
import org.eclipse.birt.report.engine.api.IResultMetaData;

/**
 * Rows are written as delimited text: a header line with the column names (unless
 * "BIRTExportDataColumnHeaderFormat" is false), then one line per row, each ending with a line
 * feed (with "BIRTExportDataCRFormat" true, a carriage return and a line feed). Options:
 * "BIRTDataExtractionSep" (or "BIRTCubeExtractionSep") the separator, default
 * ","; "BIRTDataExtractionEncoding" the character set, default UTF-8;
 * "BIRTDataExtractionMaxRows" the most rows. Values are written locale-neutral unless the
 * formatter map gives a pattern for the column. Text with a separator, quote or line break is
 * quoted.
 */
class Extraction
{
	private Extraction( )
	{
	}

	static IFilterDefinition[] filters( FilterCondition[] conditions )
	{
		return filters( conditions, false );
	}

	/** A condition without an expression names a column, or in a cube a level ("dim.level[.attribute]"). */
	static IFilterDefinition[] filters( FilterCondition[] conditions, boolean cube )
	{
		if ( conditions == null || conditions.length == 0 )
			return null;
		List<IFilterDefinition> result = new ArrayList<IFilterDefinition>( );
		for ( FilterCondition c : conditions )
		{
			if ( c == null )
				continue;
			String column = c.getExpression( ) != null && c.getExpression( ).length( ) > 0 ? c.getExpression( ) : cube
					? level( c.getColumnName( ) ) : "row[\"" + c.getColumnName( ) + "\"]";
			boolean constant = c.getScriptId( ) == null || "constant".equalsIgnoreCase( c.getScriptId( ) );
			int op = operator( c.getOperation( ) );
			ConditionalExpression expression;
			if ( op == IConditionalExpression.OP_IN || op == IConditionalExpression.OP_NOT_IN )
			{
				List<String> operands = new ArrayList<String>( );
				String[] values = c.getOperand3( ) != null ? c.getOperand3( ) : new String[]{c.getOperand1( )};
				for ( String value : values )
					operands.add( operand( value, constant ) );
				expression = new ConditionalExpression( column, op, operands );
			}
			else
				expression = new ConditionalExpression( column, op, operand( c.getOperand1( ), constant ), operand( c
						.getOperand2( ), constant ) );
			result.add( new FilterDefinition( expression ) );
		}
		return result.toArray( new IFilterDefinition[result.size( )] );
	}

	static ISortDefinition[] sorts( SortCriteria[] criteria )
	{
		if ( criteria == null || criteria.length == 0 )
			return null;
		List<ISortDefinition> result = new ArrayList<ISortDefinition>( );
		for ( SortCriteria c : criteria )
		{
			if ( c == null || c.getColumnName( ) == null )
				continue;
			SortDefinition sort = new SortDefinition( );
			sort.setExpression( "row[\"" + c.getColumnName( ) + "\"]" );
			sort.setSortDirection( direction( c ) );
			result.add( sort );
		}
		return result.toArray( new ISortDefinition[result.size( )] );
	}

	static int direction( SortCriteria c )
	{
		String direction = c.getSortDirection( );
		return direction != null && direction.toUpperCase( Locale.ENGLISH ).startsWith( "DES" )
				? ISortDefinition.SORT_DESC : ISortDefinition.SORT_ASC;
	}

	/** The dimension expression of a level "dim.level" or of an attribute "dim.level.attribute". */
	static String level( String name )
	{
		String[] path = name.split( "[/.]" );
		return path.length == 3 ? ExpressionUtil.createJSDimensionExpression( path[0], path[1], path[2] )
				: ExpressionUtil.createJSDimensionExpression( path[0], path[path.length - 1] );
	}

	/** Filter operator code of an operator name ("eq", "in", ...) or symbol ("=", "<>", ...). */
	static int operator( String operation )
	{
		if ( operation == null )
			return IConditionalExpression.OP_EQ;
		String op = operation.trim( );
		if ( op.equals( "=" ) || op.equals( "==" ) )
			return IConditionalExpression.OP_EQ;
		if ( op.equals( "<>" ) || op.equals( "!=" ) )
			return IConditionalExpression.OP_NE;
		if ( op.equals( "<" ) )
			return IConditionalExpression.OP_LT;
		if ( op.equals( "<=" ) )
			return IConditionalExpression.OP_LE;
		if ( op.equals( ">" ) )
			return IConditionalExpression.OP_GT;
		if ( op.equals( ">=" ) )
			return IConditionalExpression.OP_GE;
		int code = DataAdapterUtil.adaptModelFilterOperator( op.toLowerCase( Locale.ENGLISH ) );
		if ( code == IConditionalExpression.OP_NONE )
			throw new IllegalArgumentException( "Unknown filter operator " + operation );
		return code;
	}

	private static String operand( String value, boolean constant )
	{
		if ( value == null )
			return null;
		if ( !constant )
			return value;
		StringBuilder literal = new StringBuilder( "\"" );
		for ( char ch : value.toCharArray( ) )
		{
			if ( ch == '"' || ch == '\\' )
				literal.append( '\\' );
			if ( ch == '\n' )
				literal.append( "\\n" );
			else if ( ch == '\r' )
				literal.append( "\\r" );
			else
				literal.append( ch );
		}
		return literal.append( '"' ).toString( );
	}

	/** Rows to write: BIRT's extraction iterator or a data engine result iterator. */
	interface Rows
	{
		boolean next( ) throws BirtException;

		Object value( String column ) throws BirtException;
	}

	static Rows rows( final IDataIterator iterator )
	{
		return new Rows( ) {

			public boolean next( ) throws BirtException
			{
				return iterator.next( );
			}

			public Object value( String column ) throws BirtException
			{
				return iterator.getValue( column );
			}
		};
	}

	static Rows rows( final IResultIterator iterator )
	{
		return new Rows( ) {

			public boolean next( ) throws BirtException
			{
				return iterator.next( );
			}

			public Object value( String column ) throws BirtException
			{
				return iterator.getValue( column );
			}
		};
	}

	/** The rows of a cube query's row edge; a column's value is that of its binding in the query. */
	static Rows rows( final EdgeCursor edge, final CubeCursor cube, final Map<String, String> bindings )
			throws OLAPException
	{
		edge.beforeFirst( );
		return new Rows( ) {

			public boolean next( ) throws BirtException
			{
				try
				{
					return edge.next( );
				}
				catch ( OLAPException e )
				{
					throw new BirtException( e.getMessage( ), e );
				}
			}

			public Object value( String column ) throws BirtException
			{
				try
				{
					return cube.getObject( bindings.get( column ) );
				}
				catch ( OLAPException e )
				{
					throw new BirtException( e.getMessage( ), e );
				}
			}
		};
	}

	/** Names of the columns to write: the given ones, or all of the metadata. */
	static List<String> columnNames( String[] columns, IResultMetaData meta ) throws BirtException
	{
		List<String> names = new ArrayList<String>( );
		if ( columns != null && columns.length > 0 )
			names.addAll( Arrays.asList( columns ) );
		else if ( meta != null )
			for ( int i = 0; i < meta.getColumnCount( ); i++ )
				names.add( meta.getColumnName( i ) );
		return names;
	}

	/** Writes the rows; returns the number of rows written. */
	static int write( Rows rows, List<String> names, Map options, boolean cube, Map formatter, Locale locale,
			OutputStream output ) throws BirtException, IOException
	{
		String separator = option( options, cube ? "BIRTCubeExtractionSep" : "BIRTDataExtractionSep", "," );
		String encoding = option( options, "BIRTDataExtractionEncoding", "UTF-8" );
		int maxRows = Integer.parseInt( option( options, "BIRTDataExtractionMaxRows", "-1" ) );

		Writer out = new OutputStreamWriter( output, encoding );
		String lineBreak = "true".equalsIgnoreCase( option( options, "BIRTExportDataCRFormat", "false" ) ) ? "\r\n" : "\n";
		boolean header = !"false".equalsIgnoreCase( option( options, "BIRTExportDataColumnHeaderFormat", "true" ) );
		for ( int i = 0; header && i < names.size( ); i++ )
		{
			if ( i > 0 )
				out.write( separator );
			out.write( quote( names.get( i ), separator ) );
		}
		if ( header )
			out.write( lineBreak );
		int count = 0;
		while ( ( maxRows < 0 || count < maxRows ) && rows.next( ) )
		{
			for ( int i = 0; i < names.size( ); i++ )
			{
				if ( i > 0 )
					out.write( separator );
				Object value = rows.value( names.get( i ) );
				out.write( quote( format( value, formatter != null ? formatter.get( names.get( i ) ) : null, locale ),
						separator ) );
			}
			out.write( lineBreak );
			count++;
		}
		out.flush( );
		return count;
	}

	private static String format( Object value, Object pattern, Locale locale ) throws BirtException
	{
		if ( value == null )
			return "";
		if ( pattern != null && pattern.toString( ).length( ) > 0 )
		{
			if ( value instanceof Number )
				return new DecimalFormat( pattern.toString( ) ).format( value );
			if ( value instanceof Date )
				return new SimpleDateFormat( pattern.toString( ), locale ).format( (Date) value );
		}
		return DataTypeUtil.toString( value );
	}

	private static String quote( String text, String separator )
	{
		if ( text == null )
			return "";
		if ( text.contains( separator ) || text.indexOf( '"' ) >= 0 || text.indexOf( '\n' ) >= 0
				|| text.indexOf( '\r' ) >= 0 )
			return "\"" + text.replace( "\"", "\"\"" ) + "\"";
		return text;
	}

	static String option( Map options, String key, String defaultValue )
	{
		Object value = options != null ? options.get( key ) : null;
		return value != null && value.toString( ).length( ) > 0 ? value.toString( ) : defaultValue;
	}
}
