/*
 * Wraps many library and platform exceptions into one localized exception type. Each constructor
 * passes the superclass a fixed message key of the form err-N, an argument array built from the
 * wrapped exception, and usually that exception as the cause. Constructors for wrapped types that
 * expose an error code also copy it into errorCode, and getErrorCode returns it.
 * getLocalizedMessageString resolves message keys against a single resource bundle through
 * IVResources.
 */
package com.obvivio.iv.exception;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.exception.AbstractLocalizedException;
import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.iv.FilterExpressionParser.FilterExpressionParseException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.repository.file.RepositoryFileException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.Locale;

import javax.print.PrintException;
import javax.servlet.ServletException;

import net.sf.json.JSONException;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVExecutionException extends AbstractLocalizedException {

	/**
	 * Bundle searched by getLocalizedMessageString for every message lookup, whatever the locale.
	 */
	static final private String DEFAULT_BUNDLE_NAME = "com.obvivio.iv.resource.Exception";

	static final private long serialVersionUID = -1986881669771519009L;

	/**
	 * Starts as an empty string, so wrappers for types without a code (IOException, JSONException,
	 * ParseException and others) report "" rather than null.
	 */
	private String errorCode = "";

	/**
	 * No arguments and no cause, so only the err-0 text can be shown, and errorCode stays "".
	 */
	public IVExecutionException( ) {
		super( "err-0", null, null );
	}

	/**
	 * The int code is both the first message argument (boxed) and the stored code, so code 5 gives
	 * arguments {5, message} and errorCode "5".
	 */
	public IVExecutionException( ActuLicenseException e ) {
		super( "err-29", new Object[]{
			Integer.valueOf( e.getErrorCode( ) ), e.getLocalizedMessage( )
		}, e);
		this.errorCode = String.valueOf( e.getErrorCode( ) );
	}

	/**
	 * The code is not among the message arguments, but it is still copied into errorCode as a
	 * decimal string.
	 */
	public IVExecutionException(
		ActuReportServiceException e ) {
		super( "err-10", new Object[]{
			e.getLocalizedMessage( )
		}, e);		
		this.errorCode = String.valueOf( e.getErrorCode( ) );
	}

	/**
	 * BirtException already gives its code as a String, so it is stored unchanged.
	 */
	public IVExecutionException( BirtException e ) {
		super( "err-20", new Object[]{
			e.getLocalizedMessage( )
		}, e);
		this.errorCode = e.getErrorCode( );
	}

	/**
	 * No code is available here, so errorCode stays "".
	 */
	public IVExecutionException( BirtExpressionParseException e ) {
		super( "err-16", new Object[]{
			e.getLocalizedMessage( )
		}, e);
	}

	/**
	 * The string code appears both as the first message argument and as the stored errorCode.
	 */
	public IVExecutionException( CommonExecutionException e ) {
		super( "err-14", new Object[]{
			e.getErrorCode( ), e.getLocalizedMessage( )
		}, e);
		this.errorCode = e.getErrorCode( );
	}

	public IVExecutionException( DAExecutionException e ) {
		super( "err-39", new Object[]{ e.getLocalizedMessage( ) }, e);
		this.errorCode = e.getErrorCode( );
	}

	public IVExecutionException( DashboardExecutionException e ) {
		super( "err-40", new Object[]{ e.getLocalizedMessage( ) }, e);
		this.errorCode = e.getErrorCode( );
	}

	public IVExecutionException( DesignFileException e ) {
		super( "err-42", new Object[]{
			e.getErrorCode( ), e.getLocalizedMessage( )
		}, e );
		this.errorCode = e.getErrorCode( );
	}

	public IVExecutionException( FilterExpressionParseException e ) {
		super("err-26", new Object[]{
			e.getLocalizedMessage( )
		}, e );
	}

	/**
	 * The key and the stored code come from one number: 31 gives key "err-31" and errorCode "31".
	 * No cause is attached.
	 */
	public IVExecutionException( int code, Object[] args ) {
		super( "err-" + String.valueOf( code ), args, null );
		this.errorCode = String.valueOf( code );
	}

	/**
	 * Same key and code derivation as the two-argument form, but it keeps the given Throwable as
	 * the cause.
	 */
	public IVExecutionException( int code, Object[] args, Throwable e ) {
		super( "err-" + String.valueOf( code ), args, e );
		this.errorCode = String.valueOf( code );
	}

	/**
	 * The message argument comes from the wrapped exception's cause, not from e itself, so a null
	 * cause throws NullPointerException here.
	 */
	public IVExecutionException( InvocationTargetException e ) {
		super("err-24", new Object[]{
			e.getCause( ).getLocalizedMessage( )
		}, e);
	}

	public IVExecutionException( IOException e ) {
		super("err-17", new Object[]{ e.getLocalizedMessage( ) }, e );
	}

	public IVExecutionException( JSONException e ) {
		super( "err-37", new Object[]{ e.getLocalizedMessage( ) }, e );
	}

	public IVExecutionException( NumberFormatException e ) {
		super( "err-45", new Object[]{ e.getLocalizedMessage( ) }, e );
	}

	public IVExecutionException( ParseException e ) {
		super( "err-46", new Object[]{ e.getLocalizedMessage( ) }, e );
	}

	public IVExecutionException( PrintException e ) {
		super( "err-23", new Object[]{ e.getLocalizedMessage( ) }, e );
	}

	public IVExecutionException( ReportServiceException e ) {
		super( "err-13", new Object[]{ e.getLocalizedMessage( ) }, e );
	}

	public IVExecutionException( RepositoryFileException e ) {
		super( "err-18", new Object[]{
			Integer.valueOf( e.getErrorCode( ) ), e.getLocalizedMessage( )
		}, e );
		this.errorCode = String.valueOf( e.getErrorCode( ) );
	}

	public IVExecutionException( SemanticException e ) {
		super( "err-15", new Object[]{
			e.getErrorCode( ), e.getLocalizedMessage( )
		}, e );
		this.errorCode = e.getErrorCode( );
	}

	/**
	 * The fault is both the cause and the source of the stored code, which is converted to a
	 * string.
	 */
	public IVExecutionException( ServerSoapFault fault ) {
		super( "err-11", new Object[]{
			fault.getLocalizedMessage( )
		}, fault );
		this.errorCode = String.valueOf( fault.getErrorCode( ) );
	}

	public IVExecutionException( ServletException e ) {
		super("err-19", new Object[]{
			e.getLocalizedMessage( )
		}, e );
	}

	public IVExecutionException( UnsupportedEncodingException e ) {
		super( "err-47", new Object[]{
			e.getLocalizedMessage( )
		}, e );
	}

	/**
	 * The fully qualified type keeps this overload separate from the net.sf.json JSONException
	 * constructor above.
	 */
	public IVExecutionException( org.json.JSONException e ) {
		super( "err-47", new Object[]{ e.getLocalizedMessage( ) }, e );
	}

	/**
	 * Returns whatever a constructor stored, or "" if none did.
	 */
	@Override
	public String getErrorCode( ) {
		return this.errorCode;
	}

	/**
	 * Replaces a null or blank key with "0" before the lookup, so an empty code still resolves to
	 * a bundle entry instead of failing.
	 */
	@Override
	protected String getLocalizedMessageString( String errCode, Locale locale ) {

		String code = errCode;
		if ( code == null || code.trim( ).length( ) <= 0 )
			code = "0"; //$NON-NLS-1$

		// try to find the message by key code
		return IVResources.getString( DEFAULT_BUNDLE_NAME, code, locale );
	}
}
