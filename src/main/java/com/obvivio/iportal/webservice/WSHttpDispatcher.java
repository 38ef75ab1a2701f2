/*
 * Routes HTTP requests that reach this Axis servlet: a request whose request-type header is soap
 * gets a WSContext and goes through Axis's normal POST handling, while any other request is
 * answered by hand. For those, handleInternalSOAPRequest reads the UTF-8 body and looks for a
 * known element name in the raw text. It then asks a Utility helper to turn the body into a map,
 * list or string, and hands that to a private writer. Each writer builds an XML document in a
 * StringBuffer and writes it as UTF-8 with status 200. Requests carrying a __localizedstrings
 * parameter are forwarded to a JSP instead, and every request ends by clearing the per-thread
 * web-service context in a finally block.
 */
package com.obvivio.iportal.webservice;

import com.obvivio.iportal.utils.Utility;
import com.obvivio.iportal.webservice.context.WSContext;
import com.obvivio.iportal.webservice.context.WSThreadLocal;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.transport.http.AxisServlet;
import org.xml.sax.SAXException;

/**
 * This subclass of AxisServlet exists to hook and dispatch non SOAP
 * requests
 */
public class WSHttpDispatcher extends AxisServlet
{

	private static final long serialVersionUID = 1L;

	/**
	 * Entry point for every request to this servlet. The header test ignores case, so "SOAP" and
	 * "soap" both take the Axis path; a missing header gives null, which equalsIgnoreCase treats
	 * as no match, so the request goes to the internal handler.
	 */
	public void handleRequest( HttpServletRequest req, HttpServletResponse resp )
			throws ServletException, IOException
	{
		try
		{
			if ( "soap" //$NON-NLS-1$
					.equalsIgnoreCase( req.getHeader( "request-type" ) ) ) //$NON-NLS-1$
			{
				// The new WSContext is not kept in a local variable. It is built with the request
				// and response before Axis processes them, and the finally block below removes the
				// per-thread context again.
				new WSContext( req, resp );
				super.doPost( req, resp );
			}
			else
			{
				handleInternalSOAPRequest( req, resp );
			}

		}
		catch ( ParserConfigurationException e )
		{
			// Parser exceptions from the internal path are only printed, and nothing more is
			// written to the response. IOException and ServletException are not caught here and
			// propagate to the container after the finally block runs.
			e.printStackTrace( );
		}
		catch ( SAXException e )
		{
			e.printStackTrace( );
		}
		finally
		{
			// Runs on every path, including the exceptions rethrown above, so a context set for
			// this request does not remain on the thread after it.
			releaseThreadLocal( );
		}

	}

	private void releaseThreadLocal( )
	{
		// remove context from thread local
		WSThreadLocal.unSetContext( );
	}

	/**
	 * Forwards the request to the resource-bundle JSP, which writes the response itself. A
	 * ServletException from the forward is printed and swallowed; an IOException propagates to the
	 * caller.
	 */
	protected void doLocalizedString( HttpServletRequest request,
			HttpServletResponse response ) throws IOException
	{
		try
		{
			RequestDispatcher localRed = request.getRequestDispatcher( "/iportal/activePortal/private/parameters/ResourceBundle.jsp" );//$NON-NLS-1$
			localRed.forward( request, response );
		}
		catch ( ServletException e )
		{
			e.printStackTrace( );
		}

	}

	private void handleInternalSOAPRequest( HttpServletRequest req,
			HttpServletResponse resp ) throws IOException,
			ParserConfigurationException, SAXException
	{
		// This check comes before the no-cache headers are set and before the body is read, so a
		// forwarded localized-strings request keeps the JSP's own caching behaviour and its body
		// is left unread.
		if ( IVParameterAccessor.getParameter( req, "__localizedstrings" ) != null )
		{
			doLocalizedString( req, resp );
			return;
		}

		// These three headers ask clients and proxies not to cache the reply. An Expires date of 0
		// is the epoch, which is always in the past.
		resp.setHeader( "Cache-Control", "no-cache" ); //$NON-NLS-1$ //$NON-NLS-2$
		resp.setHeader( "Pragma", "no-cache" ); //$NON-NLS-1$ //$NON-NLS-2$
		resp.setDateHeader( "Expires", 0 ); //$NON-NLS-1$
		ServletInputStream fis = req.getInputStream( );
		BufferedReader bis = new BufferedReader( new InputStreamReader( fis,
				"utf-8" ) ); //$NON-NLS-1$
		// The body is decoded as UTF-8 regardless of the request's declared charset, and the whole
		// body becomes one string that the branches below search.
		String postedData = Utility.getPostedData( bis );
		// Branches are matched by plain substring search and tested in this order, so the first
		// match wins. For example, a body containing both <GetReportInfo and <GetDependentFileType
		// takes the report-info branch. If nothing matches, or a helper returns null, no body is
		// written.
		if ( postedData.indexOf( "<GetFormattedDateTime" ) > -1 ) //$NON-NLS-1$
		{
			// if getFormattedDateTime method
			HashMap map = Utility.createDateTimeParameterMap( postedData, req );
			if ( map != null )
			{
				printDateTimeInfo2Response( map, resp );
			}
		}
		else if ( postedData.indexOf( "<GetLocalizedResources" ) > -1 ) //$NON-NLS-1$
		{
			HashMap map = Utility.createLocalizedResourcesMap( postedData, req );
			if ( map != null )
			{
				printLocalizedInfo2Response( map, resp );
			}
		}
		else if ( postedData.indexOf( "<GetConvertedParameterValues" ) > -1 ) //$NON-NLS-1$
		{
			HashMap map = Utility.getConvertedParameterValues( postedData, req );
			if ( map != null )
			{
				printParameterValuesInfo2Response( map, resp, req );
			}
		}
		else if ( postedData.indexOf( "<GetAdHocOrMultilistParamValue" ) > -1 ) //$NON-NLS-1$
		{
			ArrayList list = Utility.getAdHocOrMultilistParamValue( postedData,
					req );
			if ( list != null )
			{
				printParameterDefsInfo2Response( list, resp );
			}
		}
		else if ( postedData.indexOf( "<GetDynamicFilterParamValue" ) > -1 ) //$NON-NLS-1$
		{
			ArrayList list = Utility.getDynamicFilterParamValue( postedData, req );
			if ( list != null )
			{
				printDynamicFilterPDInfo2Response( list, resp );
			}
		}
		else if ( postedData.indexOf( "<GetCustomParameterDefinitions>" ) > -1 ) //$NON-NLS-1$
		{
			String defsXML = Utility.getCustomParameterDefinitions( postedData,
					req );
			if ( defsXML != null )
			{
				// Unlike the other branches, the helper already returns a complete XML string, so
				// it is written out directly.
				resp.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
				resp.setContentType( "text/xml" ); //$NON-NLS-1$
				resp.setStatus( HttpServletResponse.SC_OK );
				ServletOutputStream op = resp.getOutputStream( );
				op.write( defsXML.getBytes( "utf-8" ) ); //$NON-NLS-1$
				op.flush( );
			}
		}
		else if ( postedData.indexOf( "<GetReportInfo" ) > -1 ) //$NON-NLS-1$
		{
			HashMap map = Utility.getReportInfo( postedData, req );
			// An empty map is treated like null here, so no response body is written for it.
			if ( map != null && map.size( ) > 0 )
			{
				ReportInfoResponse( map, resp );
			}
		}
		else if ( postedData.indexOf( "<GetDependentFileType" ) > -1 ) //$NON-NLS-1$
		{
			HashMap map = Utility.getDependentFileType( postedData, req );
			if ( map != null )
			{
				DependentFileTypeResponse( map, resp );
			}
		}
	}

	/**
	 * Writes up to four sections, MultiSelectValues, LocaleNeutralValues,
	 * LocaleNeutralMultiSelectValues and DynamicFilterValues, each only when the map holds a
	 * non-empty list under that key. Null entries inside a list are skipped. Each value becomes,
	 * for example, <ParameterValue><Name>p</Name><Value>v</Value></ParameterValue>, with both
	 * texts XML-escaped.
	 */
	private void printParameterValuesInfo2Response( HashMap map,
			HttpServletResponse resp, HttpServletRequest req )
			throws IOException
	{
		resp.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
		resp.setContentType( "text/xml" ); //$NON-NLS-1$
		resp.setStatus( HttpServletResponse.SC_OK );
		ServletOutputStream op = resp.getOutputStream( );
		StringBuffer s = new StringBuffer( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" ); //$NON-NLS-1$
		s.append( "<GetConvertedParameterValuesResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" ); //$NON-NLS-1$

		// A missing key gives null and the section is left out. An element that is not a
		// ParameterValue would fail the cast below with a ClassCastException.
		ArrayList multiSelectValues = (ArrayList) map.get( "MultiSelectValues" ); //$NON-NLS-1$
		if ( multiSelectValues != null && multiSelectValues.size( ) > 0 )
		{
			s.append( "<MultiSelectValues>" ); //$NON-NLS-1$
			for ( int i = 0; i < multiSelectValues.size( ); i++ )
			{
				ParameterValue pv = (ParameterValue) multiSelectValues.get( i );
				if ( pv != null )
				{
					s.append( "<ParameterValue>" ); //$NON-NLS-1$
					s.append( "<Name>" ); //$NON-NLS-1$
					s.append( StaticFuncs.xmlEscape( pv.getName( ) ) );
					s.append( "</Name>" ); //$NON-NLS-1$
					s.append( "<Value>" ); //$NON-NLS-1$
					s.append( StaticFuncs.xmlEscape( pv.getValue( ) ) );
					s.append( "</Value>" ); //$NON-NLS-1$
					s.append( "</ParameterValue>" ); //$NON-NLS-1$
				}
			}
			s.append( "</MultiSelectValues>" ); //$NON-NLS-1$
		}

		ArrayList localeNeutralValues = (ArrayList) map.get(
				"LocaleNeutralValues" ); //$NON-NLS-1$
		if ( localeNeutralValues != null && localeNeutralValues.size( ) > 0 )
		{
			s.append( "<LocaleNeutralValues>" ); //$NON-NLS-1$
			for ( int i = 0; i < localeNeutralValues.size( ); i++ )
			{
				ParameterValue pv = (ParameterValue) localeNeutralValues.get( i );
				if ( pv != null )
				{
					s.append( "<ParameterValue>" ); //$NON-NLS-1$
					s.append( "<Name>" ); //$NON-NLS-1$
					s.append( StaticFuncs.xmlEscape( pv.getName( ) ) );
					s.append( "</Name>" ); //$NON-NLS-1$
					s.append( "<Value>" ); //$NON-NLS-1$
					s.append( StaticFuncs.xmlEscape( pv.getValue( ) ) );
					s.append( "</Value>" ); //$NON-NLS-1$
					s.append( "</ParameterValue>" ); //$NON-NLS-1$
				}
			}
			s.append( "</LocaleNeutralValues>" ); //$NON-NLS-1$
		}

		ArrayList localeNeutralMultiSelectValues = (ArrayList) map.get( "LocaleNeutralMultiSelectValues" ); //$NON-NLS-1$
		if ( localeNeutralMultiSelectValues != null
				&& localeNeutralMultiSelectValues.size( ) > 0 )
		{
			s.append( "<LocaleNeutralMultiSelectValues>" ); //$NON-NLS-1$
			for ( int i = 0; i < localeNeutralMultiSelectValues.size( ); i++ )
			{
				ParameterValue pv = (ParameterValue) localeNeutralMultiSelectValues.get( i );
				if ( pv != null )
				{
					s.append( "<ParameterValue>" ); //$NON-NLS-1$
					s.append( "<Name>" ); //$NON-NLS-1$
					s.append( StaticFuncs.xmlEscape( pv.getName( ) ) );
					s.append( "</Name>" ); //$NON-NLS-1$
					s.append( "<Value>" ); //$NON-NLS-1$
					s.append( StaticFuncs.xmlEscape( pv.getValue( ) ) );
					s.append( "</Value>" ); //$NON-NLS-1$
					s.append( "</ParameterValue>" ); //$NON-NLS-1$
				}
			}
			s.append( "</LocaleNeutralMultiSelectValues>" ); //$NON-NLS-1$
		}

		ArrayList dynamicFilterValues = (ArrayList) map.get( "DynamicFilterValues" ); //$NON-NLS-1$
		if ( dynamicFilterValues != null && dynamicFilterValues.size( ) > 0 )
		{
			// The list has two shapes. Either it holds the marker string at index 0 and the
			// invalid expression at index 1, or it holds only ParameterValue objects, which never
			// equal the marker string.
			if ( dynamicFilterValues.get( 0 )
					.equals( "InvalidBreExpression" ) ) //$NON-NLS-1$
			{
				// an invalid expression is reported as an error message
				// instead of filter values
				MessageItem messageItem = new MessageItem( );
				messageItem.setKey( "ERRMSG_INVALID_PARAMETER_VALUE" ); //$NON-NLS-1$
				messageItem.setMessage( null );
				// The invalid expression becomes the single argument of the localized message that
				// the key names in the resource bundle.
				messageItem.addArgument( dynamicFilterValues.get( 1 ) );
				String ParameterValueInvalid = MessageBean.getMessage( "com.obvivio.activeportal.resources.ActivePortalResources", messageItem );
				s.append( "<ErrorMessage>" ); //$NON-NLS-1$
				s.append( StaticFuncs.xmlEscape( ParameterValueInvalid ) );
				s.append( "</ErrorMessage>" ); //$NON-NLS-1$
			}
			else
			{
				s.append( "<DynamicFilterValues>" ); //$NON-NLS-1$
				for ( int i = 0; i < dynamicFilterValues.size( ); i++ )
				{
					ParameterValue pv = (ParameterValue) dynamicFilterValues.get( i );
					if ( pv != null )
					{
						s.append( "<ParameterValue>" ); //$NON-NLS-1$
						s.append( "<Name>" ); //$NON-NLS-1$
						s.append( StaticFuncs.xmlEscape( pv.getName( ) ) );
						s.append( "</Name>" ); //$NON-NLS-1$
						s.append( "<Value>" ); //$NON-NLS-1$
						s.append( StaticFuncs.xmlEscape( pv.getValue( ) ) );
						s.append( "</Value>" ); //$NON-NLS-1$
						s.append( "</ParameterValue>" ); //$NON-NLS-1$
					}
				}
				s.append( "</DynamicFilterValues>" ); //$NON-NLS-1$
			}
		}
		s.append( "</GetConvertedParameterValuesResponse>" ); //$NON-NLS-1$
		op.write( s.toString( ).getBytes( "utf-8" ) ); //$NON-NLS-1$
		op.flush( );
	}

	/**
	 * Emits one ParameterDefinition element per non-null definition, holding its escaped name and,
	 * when the definition's select list has a string array, a SelectValueList of String elements.
	 */
	private void printParameterDefsInfo2Response( ArrayList list,
			HttpServletResponse resp ) throws IOException
	{
		resp.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
		resp.setContentType( "text/xml" ); //$NON-NLS-1$
		resp.setStatus( HttpServletResponse.SC_OK );
		ServletOutputStream op = resp.getOutputStream( );
		StringBuffer s = new StringBuffer( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" ); //$NON-NLS-1$
		s.append( "<GetAdHocOrMultilistParamValueResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" ); //$NON-NLS-1$
		s.append( "<ParameterDefinitions>" ); //$NON-NLS-1$
		for ( int i = 0; i < list.size( ); i++ )
		{
			ParameterDefinition pd = (ParameterDefinition) list.get( i );
			if ( pd != null )
			{
				s.append( "<ParameterDefinition>" ); //$NON-NLS-1$
				s.append( "<Name>" ); //$NON-NLS-1$
				s.append( StaticFuncs.xmlEscape( pd.getName( ) ) );
				s.append( "</Name>" ); //$NON-NLS-1$

				String[] values = pd.getSelectValueList( ).getString( );
				if ( values != null )
				{
					s.append( "<SelectValueList>" ); //$NON-NLS-1$
					for ( int j = 0; j < values.length; j++ )
					{
						if ( values[j] == null )
						{
							// A null entry is written as an empty element marked xsi:nil, so the
							// client can tell a null value from an empty string. This element
							// declares the xsi namespace again on itself.
							s.append( "<String xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:nil='1' />" );
						}
						else
						{
							s.append( "<String>" + StaticFuncs.xmlEscape( values[j] ) + "</String>" );
						}
					}
					s.append( "</SelectValueList>" ); //$NON-NLS-1$
				}
				s.append( "</ParameterDefinition>" ); //$NON-NLS-1$

			}
		}
		s.append( "</ParameterDefinitions>" ); //$NON-NLS-1$
		s.append( "</GetAdHocOrMultilistParamValueResponse>" ); //$NON-NLS-1$
		op.write( s.toString( ).getBytes( "utf-8" ) ); //$NON-NLS-1$
		op.flush( );
	}

	/**
	 * Turns each dynamic-filter definition into a DynamicFilter element. The definition's
	 * select-value strings are packed by position: index 0 holds the operator, index 1 the column
	 * name, and indexes from 2 on hold the filter values.
	 */
	private void printDynamicFilterPDInfo2Response( ArrayList list,
			HttpServletResponse resp ) throws IOException
	{
		resp.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
		resp.setContentType( "text/xml" ); //$NON-NLS-1$
		resp.setStatus( HttpServletResponse.SC_OK );
		ServletOutputStream op = resp.getOutputStream( );
		StringBuffer s = new StringBuffer( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" ); //$NON-NLS-1$
		s.append( "<GetDynamicFilterParamValueResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" ); //$NON-NLS-1$
		s.append( "<DynamicFilters>" ); //$NON-NLS-1$
		for ( int i = 0; i < list.size( ); i++ )
		{
			ParameterDefinition pd = (ParameterDefinition) list.get( i );

			if ( pd != null )
			{
				s.append( "<DynamicFilter>" ); //$NON-NLS-1$
				s.append( "<Name>" ); //$NON-NLS-1$
				s.append( StaticFuncs.xmlEscape( pd.getName( ) ) );
				s.append( "</Name>" ); //$NON-NLS-1$

				pd.getSelectValueList( );
				boolean quoted = false;
				DataType d = pd.getColumnType( );
				if ( DataType.String.equals( d )
						|| DataType.Date.equals( d )
						|| DataType.DateOnly.equals( d )
						|| DataType.Time.equals( d ) )
				{
					quoted = true;
				}
				String operator = ""; //$NON-NLS-1$
				String columnName = ""; //$NON-NLS-1$

				// For example, the array {"=", "Country", "'A'", "'B'"} gives operator "=", column
				// "Country", and two String elements built from the last two entries.
				String[] values = pd.getSelectValueList( ).getString( );
				if ( values != null )
				{
					if ( values[0].equalsIgnoreCase( "ParameterError" ) ) //$NON-NLS-1$
					{
						// values[0] marks an error, values[1] holds the
						// message; report it and stop processing the filters
						s.append( "<Error>" ); //$NON-NLS-1$
						s.append( StaticFuncs.xmlEscape( values[1] ) );
						s.append( "</Error>" ); //$NON-NLS-1$
						s.append( "</DynamicFilter>" ); //$NON-NLS-1$
						break;
					}
					else
					{
						operator = values[0];
						columnName = values[1];
					}
				}
				// When the definition has no string array, the operator and column name stay
				// empty, so this writes an empty Operator element, an empty ColumnName element and
				// an empty SelectValueList.
				s.append( "<Operator>" ); //$NON-NLS-1$
				s.append( StaticFuncs.xmlEscape( operator ) );
				s.append( "</Operator>" ); //$NON-NLS-1$

				s.append( "<ColumnName>" ); //$NON-NLS-1$
				s.append( StaticFuncs.xmlEscape( columnName ) );
				s.append( "</ColumnName>" ); //$NON-NLS-1$

				s.append( "<SelectValueList>" ); //$NON-NLS-1$
				if ( values != null )
				{
					// Starts at 2 to skip the operator and column name. Each value goes through
					// Utility.removeEnclosingQuotes before it is escaped.
					for ( int j = 2; j < values.length; j++ )
					{
						String value = Utility.removeEnclosingQuotes( values[j] );
						s.append( "<String>" ); //$NON-NLS-1$
						s.append( StaticFuncs.xmlEscape( value ) );
						s.append( "</String>" ); //$NON-NLS-1$
					}
				}
				s.append( "</SelectValueList>" ); //$NON-NLS-1$
				s.append( "</DynamicFilter>" ); //$NON-NLS-1$

			}
		}
		s.append( "</DynamicFilters>" ); //$NON-NLS-1$
		s.append( "</GetDynamicFilterParamValueResponse>" ); //$NON-NLS-1$
		op.write( s.toString( ).getBytes( "utf-8" ) ); //$NON-NLS-1$
		op.flush( );
	}

	/**
	 * Wraps the date-time parameters produced by createDateTimeResponseMsg in a
	 * GetFormattedDateTimeResponse root. An empty map still yields a valid document, containing
	 * only the root element.
	 */
	private void printDateTimeInfo2Response( HashMap map,
			HttpServletResponse resp ) throws IOException
	{
		resp.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
		resp.setContentType( "text/xml" ); //$NON-NLS-1$
		resp.setStatus( HttpServletResponse.SC_OK );
		ServletOutputStream op = resp.getOutputStream( );
		StringBuffer s = new StringBuffer( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" ); //$NON-NLS-1$
		s.append( "<GetFormattedDateTimeResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" ); //$NON-NLS-1$

		createDateTimeResponseMsg( map, s );

		s.append( "</GetFormattedDateTimeResponse>" ); //$NON-NLS-1$
		op.write( s.toString( ).getBytes( "utf-8" ) ); //$NON-NLS-1$
		op.flush( );
	}

	/**
	 * Only keys with one of the two prefixes below are written, and the prefix is stripped to form
	 * the Name. For example, KEY_ok becomes <Name>ok</Name>; keys with any other prefix are
	 * ignored.
	 */
	private void printLocalizedInfo2Response( HashMap map,
			HttpServletResponse resp ) throws IOException
	{
		resp.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
		resp.setContentType( "text/xml" ); //$NON-NLS-1$
		resp.setStatus( HttpServletResponse.SC_OK );
		ServletOutputStream op = resp.getOutputStream( );
		StringBuffer s = new StringBuffer( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" ); //$NON-NLS-1$
		s.append( "<GetLocalizedResourcesResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" ); //$NON-NLS-1$
		s.append( "<LocalizedResources>" ); //$NON-NLS-1$
		// HashMap iteration order is unspecified, so the order of elements in the output can
		// differ between runs; clients must look entries up by Name.
		Iterator it = map.entrySet( ).iterator( );
		while ( it.hasNext( ) )
		{
			Map.Entry entry = (Map.Entry) it.next( );
			String key = (String) entry.getKey( );
			if (key.startsWith("KEY_")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				String item = (String) entry.getValue( );
				// Message text is JavaScript-encoded with StaticFuncs.jsEncode and then
				// XML-escaped, in that order, so a client that parses the XML receives text
				// already encoded for JavaScript.
				item = StaticFuncs.jsEncode( item );
				s.append( "<LocalizedMessage>" ); //$NON-NLS-1$
				s.append( "<Name>" + StaticFuncs.xmlEscape( key.substring( "KEY_".length( ) ) ) + "</Name>" ); //$NON-NLS-1$ //$NON-NLS-2$
				s.append( "<Value>" + StaticFuncs.xmlEscape( item ) + "</Value>" ); //$NON-NLS-1$ //$NON-NLS-2$
				s.append( "</LocalizedMessage>" ); //$NON-NLS-1$
			}
			else if (key.startsWith("PATTERN_")) //$NON-NLS-1$
			{
				String strPattern = (String) entry.getValue( );
				s.append( "<LocalizedPattern>" ); //$NON-NLS-1$
				s.append( "<Name>" + StaticFuncs.xmlEscape( key.substring( "PATTERN_".length( ) ) ) + "</Name>" ); //$NON-NLS-1$ //$NON-NLS-2$
				s.append( "<Value>" + StaticFuncs.xmlEscape( strPattern ) + "</Value>" ); //$NON-NLS-1$ //$NON-NLS-2$
				s.append( "</LocalizedPattern>" ); //$NON-NLS-1$
			}
		}
		s.append( "</LocalizedResources>" ); //$NON-NLS-1$
		s.append( "</GetLocalizedResourcesResponse>" ); //$NON-NLS-1$
		op.write( s.toString( ).getBytes( "utf-8" ) ); //$NON-NLS-1$
		op.flush( );
	}

	/**
	 * Appends the file-type element to the shared buffer; a null type appends nothing, so callers
	 * need not check for one.
	 */
	private void createDependentFileMsg( String DependentFileType,
			StringBuffer s )
	{
		if ( DependentFileType == null )
		{
			return;
		}
		s.append( "<DependentFileType>" ); //$NON-NLS-1$
		s.append( StaticFuncs.xmlEscape( DependentFileType ) );
		s.append( "</DependentFileType>" ); //$NON-NLS-1$
	}

	/**
	 * Builds a document whose only possible child is DependentFileType, read from the map under
	 * that key. A missing key gives an empty root element.
	 */
	private void DependentFileTypeResponse( HashMap map,
			HttpServletResponse resp ) throws IOException
	{
		resp.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
		resp.setContentType( "text/xml" ); //$NON-NLS-1$
		resp.setStatus( HttpServletResponse.SC_OK );
		ServletOutputStream op = resp.getOutputStream( );
		StringBuffer s = new StringBuffer( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" ); //$NON-NLS-1$
		s.append( "<DependentFileTypeResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" ); //$NON-NLS-1$

		createDependentFileMsg( (String) map.get( "DependentFileType" ), s ); //$NON-NLS-1$

		s.append( "</DependentFileTypeResponse>" ); //$NON-NLS-1$
		op.write( s.toString( ).getBytes( "utf-8" ) ); //$NON-NLS-1$
		op.flush( );
	}

	/**
	 * Combines two results into one reply: the dependent file type, and a nested date-time map
	 * stored under DateTimeMap. Either part is left out when it is missing, since both helpers
	 * return early on null.
	 */
	private void ReportInfoResponse( HashMap map, HttpServletResponse resp )
			throws IOException
	{
		resp.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
		resp.setContentType( "text/xml" ); //$NON-NLS-1$
		resp.setStatus( HttpServletResponse.SC_OK );
		ServletOutputStream op = resp.getOutputStream( );
		StringBuffer s = new StringBuffer( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" ); //$NON-NLS-1$
		s.append( "<GetReportInfoResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" ); //$NON-NLS-1$

		createDependentFileMsg( (String) map.get( "DependentFileType" ), s ); //$NON-NLS-1$
		createDateTimeResponseMsg( (HashMap) map.get( "DateTimeMap" ), s ); //$NON-NLS-1$

		s.append( "</GetReportInfoResponse>" ); //$NON-NLS-1$
		op.write( s.toString( ).getBytes( "utf-8" ) ); //$NON-NLS-1$
		op.flush( );
	}

	/**
	 * The map is keyed by parameter name, and each value is an inner HashMap holding "date" and
	 * "time" strings. A null or empty map writes nothing at all, not even the DateTimeParameters
	 * wrapper.
	 */
	private void createDateTimeResponseMsg( HashMap map, StringBuffer s )
	{
		if ( map == null || ( map != null && map.size( ) == 0 ) )
		{
			return;
		}
		s.append( "<DateTimeParameters>" ); //$NON-NLS-1$
		Iterator it = map.entrySet( ).iterator( );
		while ( it.hasNext( ) )
		{
			Map.Entry entry = (Map.Entry) it.next( );
			String name = (String) entry.getKey( );
			// Each value must be a HashMap holding those two keys; a missing key gives null, which
			// is passed to xmlEscape as is.
			HashMap pMap = (HashMap) entry.getValue( );
			String data = (String) pMap.get( "date" ); //$NON-NLS-1$
			String time = (String) pMap.get( "time" ); //$NON-NLS-1$
			s.append( "<DateTimeParameter>" ); //$NON-NLS-1$
			s.append( "<Name>" + StaticFuncs.xmlEscape( name ) + "</Name>" ); //$NON-NLS-1$ //$NON-NLS-2$
			s.append( "<Date>" + StaticFuncs.xmlEscape( data ) + "</Date>" ); //$NON-NLS-1$ //$NON-NLS-2$
			s.append( "<Time>" + StaticFuncs.xmlEscape( time ) + "</Time>" ); //$NON-NLS-1$ //$NON-NLS-2$
			s.append( "</DateTimeParameter>" ); //$NON-NLS-1$
		}
		s.append( "</DateTimeParameters>" ); //$NON-NLS-1$
	}

}
