package com.obvivio.parameter;

import com.obvivio.activeportal.actions.AcJobAction;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportcast.utils.ParamHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.schemas.ArrayOfRecord;
import com.obvivio.schemas.DataSourceType;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.Record;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides utility methods to assist in the conversion of parameter definition lists and parameter values (HTTP JSP parameter values).
 */
public class ReportParameterUtil
{

  /**
   * This is static, so setSessionLevelParameterID changes the session attribute name for every
   * caller in the JVM. It is not per session or per request.
   */
  private static transient String sessionLevelID = "SessionDefaultParameterValue";

  /**
   * Sets the session level ID used for retrieving session level parameters.
   * 
   * @param sessionLevelID
   *          the session level ID used for retrieving session level parameters.
   */
  public static void setSessionLevelParameterID( String sessionLevelID )
  {
    ReportParameterUtil.sessionLevelID = sessionLevelID;
  }

  /**
   * Gets the session level ID used to retrieve session level parameters.
   * 
   * @return the session level ID used to retrieve session level parameters.
   */
  public static String getSessionLevelParameterID()
  {
    return sessionLevelID;
  }

  /**
   * Provides a character sequence used to identify a parameter with a null value.
   */
  public static final String IS_NULL_VALUE = "__isnull"; //$NON-NLS-1$

  /**
   * Converts the HTTP JSP request parameters into report parameter values. A reserved parameter list is used to identify reserved values. All non-reserved parameter values are converted into report parameter values.
   * 
   * @param req
   *          the HTTP servlet request object.
   * @return the array of report parameter values that have been retrieved from the HTTP servlet request parameter list.
   */
  public static ParameterValue[] getReportParametersFromRequest( HttpServletRequest req )
  {
    ParamHandlerBean request = new ParamHandlerBean( );
    request.setRequest( req );

    Vector parameterVector = new Vector( );
    String[] parNames = request.getOrigParameterNames( );
    for ( int i = 0; i < parNames.length; i++ )
    {
      String key = parNames[i];
      if ( !isReservedParameter( key ) )
      {

        // Reinterpret the parameter name's ISO-8859-1 bytes as UTF-8.
        try
        {
          // The container decoded the name as ISO-8859-1. Re-encoding it to the same bytes and
          // decoding them as UTF-8 recovers multi-byte names. If the charset is unsupported, the
          // name is kept unchanged.
          key = new String( key.getBytes( "ISO-8859-1" ), "UTF-8" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch ( UnsupportedEncodingException e )
        {
        }

        String tmpValue = null;

        // Each isnull value names a parameter that is added with a null
        // value.
        if ( key.equalsIgnoreCase( IS_NULL_VALUE ) )
        {
          // All values of the isnull parameter are read by their fixed name. Each value becomes a
          // parameter name with a null value. For example, "__isnull=A&__isnull=B" yields A=null
          // and B=null.
          String[] tmpValueArray = request.getParameterValues( IS_NULL_VALUE );
          for ( int k = 0; k < tmpValueArray.length; k++ )
          {
            addReportParameter( parameterVector, tmpValueArray[k], null );
          }
        }
        else
        {
          // Enclosing double quotes are stripped from the first value only. The value is looked up
          // with the original, undecoded name, because the request still holds it under that name.
          String paramValue = StaticFuncs.stripLeadingTrailingChar( request
              .getParameter( parNames[i] ), '\"' );
          addReportParameter( parameterVector, key, paramValue );
        }

      }
    }

    ParameterValue[] result = (ParameterValue[]) parameterVector
        .toArray( new ParameterValue[parameterVector.size( )] );
    // The bean is released only after the vector has been converted to an array.
    request.release( );
    return result;
  }

  /**
   * Gets session level parameters with the HTTP JSP request.
   * 
   * @param req
   *          the HTTP servlet request.
   * @return an array of parameter values retrieved from the HTTP JSP request session.
   */
  public static ParameterValue[] getSessionlevelParameters( HttpServletRequest req )
  {
    SessionLevelParameter sessionParameter = getSessionLevelParameterObject( req );

    if ( sessionParameter != null )
    {
      ParameterValue[] params = sessionParameter.getParameterValues( req );

      if ( params != null )
      {

        // Each value is deep-copied so callers can change the returned parameters without altering
        // the object stored in the session.
        ParameterValue[] newParams = new ParameterValue[params.length];
        for ( int i = 0; i < params.length; ++i )
        {
          newParams[i] = copyParameterValue( params[i] );
        }

        return newParams;
      }
    }
    // Null means either no session object exists or it returned no values. An empty array is never
    // produced here for those cases.
    return null;
  }

  /**
   * Gets the report parameter values from an HTTP JSP request and its session.
   * 
   * This method gets report parameter values from the HTTP JSP request and
   * session.
   * The precedence stipulation to join the HTTP request values and the HTTP
   * session values is to accept the HTTP request values before the HTTP JSP
   * request session values.
   * 
   * @param req
   *          the HTTP servlet request containing the parameters.
   * @return the array of parameter values retrieved from the HTTP request and
   *         session state.
   */
  public static ParameterValue[] getURLAndSessionLevelReportParameters(
      HttpServletRequest req )
  {
    ParameterValue[] reqParams = getReportParametersFromRequest( req );
    ParameterValue[] sessionLevelParams = getSessionlevelParameters( req );

    return joinParameterValues( reqParams, sessionLevelParams );
  }

  /**
   * Updates the parameter definition default values using the specified array
   * of parameter values as input.
   * 
   * @param paramDefn
   *          the specified array of parameter definitions.
   * @param paramValues
   *          the specified array of parameter values.
   */
  public static void updateParameterDefinition( ParameterDefinition[] paramDefn,
      ParameterValue[] paramValues )
  {
    if ( paramDefn == null )
    {
      return;
    }

    // Names are keyed in lower case with Locale.US, so matching ignores case. If two values share
    // a name, the later one wins.
    Map parameterValues = new HashMap( );

    // paramDefn may be null, but paramValues must not be.
    for ( int i = 0; i < paramValues.length; i++ )
    {
      if ( paramValues[i] == null
          || paramValues[i].getName( ) == null )
        continue;

      parameterValues.put(
          paramValues[i].getName( ).toLowerCase( Locale.US ),
          paramValues[i] );
    }

    for ( int i = 0; i < paramDefn.length; i++ )
    {
      ParameterDefinition pd = paramDefn[i];

      if ( pd == null
          || pd.getName( ) == null )
        continue;

      ParameterValue tmp = (ParameterValue) parameterValues.get(
          pd.getName( ).toLowerCase( Locale.US ) );

      if ( tmp == null )
        // no override for parameter definition
        continue;

      pd.setDefaultValue( tmp.getValue( ) );

      // Going through toString keeps the flag's value. When the flag is missing,
      // Boolean.valueOf(null) gives FALSE rather than null.
      pd.setDefaultValueIsNull( Boolean.valueOf( tmp.getValueIsNull( ) != null
          ? tmp.getValueIsNull( ).toString( ) : null ) );

      // Table defaults are replaced only when the override carries a table. Otherwise the
      // definition's existing table defaults stay.
      if ( tmp.getTableValue( ) != null )
      {
        pd.setDefaultTableValues( copyTableValue( tmp.getTableValue( ) ) );
      }
    }

  }

  /**
   * Joins two lists of parameter values.
   * 
   * This method concatenates two lists of parameter values. Parameters from the
   * primary list precede the secondary list entries.
   * 
   * @param urlLevelParams
   *          the primary list of parameters.
   * @param sessionLevelParams
   *          the secondary list of parameters.
   * @return the joined list of parameter values.
   */
  public static ParameterValue[] joinParameterValues(
      ParameterValue[] urlLevelParams, ParameterValue[] sessionLevelParams )
  {
    // Join the URL parameter values with the session level parameter values.
    // URL level parameter values precede session level parameter values
    List list = new LinkedList( );
    // This maps each lower-cased name to its original name and records which names have already
    // been taken.
    Properties propList = new Properties( );

    if ( urlLevelParams != null )
    {
      for ( int i = 0; i < urlLevelParams.length; i++ )
      {
        if ( urlLevelParams[i] == null
            || urlLevelParams[i].getName( ) == null )
          continue;

        // URL entries are all added, including ones whose names repeat other URL entries. Only
        // session entries are filtered.
        list.add( urlLevelParams[i] );
        String name = urlLevelParams[i].getName( );
        propList.setProperty( name.toLowerCase( Locale.US ), name );
      }
    }

    if ( sessionLevelParams != null )
    {
      for ( int i = 0; i < sessionLevelParams.length; i++ )
      {
        if ( sessionLevelParams[i] == null
            || sessionLevelParams[i].getName( ) == null )
          continue;

        String key = sessionLevelParams[i].getName( )
            .toLowerCase( Locale.US );
        String tmp = propList.getProperty( key );

        // A session value is dropped when any earlier entry has the same name, ignoring case.
        // Among session duplicates, the first one wins.
        if ( tmp == null )
        {
          // only add session level parameter if there is no override at URL.
          list.add( sessionLevelParams[i] );
          propList.setProperty( key, sessionLevelParams[i].getName( ) );
        }
      }
    }

    return (ParameterValue[]) list
        .toArray( new ParameterValue[list.size( )] );
  }

  /**
   * Adds an HTTP JSP parameter to the parameter vector.
   * 
   * @param paramVec
   *          the vector containing a list of parameter values.
   * @param key
   *          the key used to identify the parameter value.
   * @param val
   *          the parameter value.
   */
  protected static void addReportParameter( Vector<ParameterValue> paramVec, String key,
      String val )
  {
    ParameterValue param = new ParameterValue( );
    param.setName( key );
    param.setValue( val );

    // The null flag is always set explicitly, so a missing value is reported as null rather than
    // as an empty string.
    param.setValueIsNull( val == null ? Boolean.TRUE : Boolean.FALSE );
    paramVec.add( param );
  }

  /**
   * Identifies if an HTTP JSP parameter name is a reserved value.
   * 
   * @param name
   *          the specified name of the JSP parameter.
   * @return true if the specified parameter is reserved, false if it is not
   *         reserved.
   */
  protected static boolean isReservedParameter( String name )
  {
    if ( name != null )
    {
      List reservedParams = AcJobAction.getReservedParameters( );
      for ( int i = 0; i < reservedParams.size( ); i++ )
      {
        String reservedParam = (String) reservedParams.get( i );
        // The reserved list is searched linearly on every call, and comparison ignores case.
        if ( name.equalsIgnoreCase( reservedParam ) )
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Copies an existing table value.
   * 
   * @param tableValue
   *          the table of records.
   * @return the duplicate record table value.
   */
  public static ArrayOfRecord copyTableValue( ArrayOfRecord tableValue )
  {
    ArrayOfRecord newTableValue = null;
    if ( tableValue != null )
    {
      newTableValue = new ArrayOfRecord( );
      Record[] tableRecords = tableValue.getRecord( );

      // A table with no records is copied as null, not as an empty table.
      if ( tableRecords != null && tableRecords.length > 0 )
      {
        List list = new LinkedList( );
        for ( int i = 0; i < tableRecords.length; ++i )
        {
          Record tmpRec = copyRecord( tableRecords[i] );
          list.add( tmpRec );
        }
        newTableValue.setRecord( (Record[]) list
            .toArray( new Record[list.size( )] ) );
      }
      else
      {
        newTableValue = null;
      }
    }
    return newTableValue;
  }

  /**
   * Copies the input report parameter record.
   * 
   * This method copies the input report parameter record field values,
   * using a field value list as an intermediary to construct the output
   * record.
   * 
   * @param record
   *          the input record.
   * @return the duplicate copy of the record parameter.
   */
  public static Record copyRecord( Record record )
  {
    Record newRecord = null;
    // A null record, or one without field values, copies to null.
    if ( record != null && record.getFieldValue( ) != null )
    {
      List list = new LinkedList( );

      FieldValue[] fieldValues1 = record.getFieldValue( );
      for ( int i = 0; i < fieldValues1.length; ++i )
      {
        // Each field must be non-null here. Name and value are shared with the original rather
        // than copied.
        FieldValue tmpVal = new FieldValue( fieldValues1[i].getName( ),
            fieldValues1[i].getValue( ) );
        list.add( tmpVal );
      }
      newRecord = new Record(
          (FieldValue[]) list.toArray( new FieldValue[list.size( )] ) );
    }
    return newRecord;
  }

  /**
   * Copies the specified parameter value.
   * 
   * @param p
   *          the specified parameter value.
   * @return the duplicate parameter value.
   */
  public static ParameterValue copyParameterValue( ParameterValue p )
  {
    if ( p == null )
    {
      return null;
    }
    ParameterValue newParamValue = new ParameterValue( );
    newParamValue.setGroup( p.getGroup( ) );

    if ( p.getDataSourceType( ) != null )
    {
      // The enum is rebuilt from its string value, so the copy does not depend on the source
      // instance.
      newParamValue.setDataSourceType( DataSourceType.fromValue( p
          .getDataSourceType( ).getValue( ) ) );
    }
    if ( p.getIsViewParameter( ) != null )
    {
      newParamValue.setIsViewParameter( Boolean.valueOf( p
          .getIsViewParameter( ).toString( ) ) );
    }

    newParamValue.setName( p.getName( ) );

    if ( p.getPosition( ) != null )
    {
      // Going through toString gives a fresh Integer with the same number.
      newParamValue.setPosition( Integer.valueOf( p.getPosition( ).toString( ) ) );
    }
    if ( p.getPromptParameter( ) != null )
    {
      newParamValue
          .setPromptParameter( Boolean.valueOf( p.getPromptParameter( )
              .toString( ) ) );
    }

    ArrayOfRecord tblValue = p.getTableValue( );
    if ( tblValue != null )
    {
      newParamValue.setTableValue( copyTableValue( tblValue ) );
    }

    newParamValue.setValue( p.getValue( ) );

    if ( p.getValueIsNull( ) != null )
    {
      newParamValue.setValueIsNull( Boolean.valueOf( p.getValueIsNull( )
          .toString( ) ) );
    }

    return newParamValue;
  }

  /**
   * Converts a SOAP parameter value to a report engine parameter value.
   * 
   * @param paramValue
   *          the parameter value to convert.
   * @return the converted report parameter value.
   */
  public ReportParameterValue convertToReportParameterValue(
      ParameterValue paramValue )
  {
    Boolean bIsNull = paramValue.getValueIsNull( );
    String value = paramValue.getValue( );
    List tblValue = ConversionUtil
        .convertSoapArrayofRecordToJREMArrayOfRecord( paramValue.getTableValue( ) );

    ReportParameterValue reValue = new ReportParameterValue( );

    // The null flag is copied only when it is TRUE. In that case any stored value is discarded, so
    // a flagged parameter always converts with a null value.
    if ( bIsNull != null && bIsNull )
    {
      value = null;
      reValue.setIsValueNull( bIsNull );
    }
    reValue.setName( paramValue.getName( ) );
    reValue.setValue( value );

    // paramValue must not be null. The table is set only when conversion returns a list.
    if ( tblValue != null )
    {
      reValue.setTableValue( tblValue );
    }
    return reValue;
  }

  /**
   * Gets the parameter values stored within the current session state. If no
   * session attribute of the expected type is stored under the session level
   * ID, <code>null</code> is returned.
   * 
   * @param req
   *          the associated servlet request.
   * @return the <I>SessionLevelParameter </I> stored within the session state.
   */
  protected final static SessionLevelParameter getSessionLevelParameterObject(
      HttpServletRequest req )
  {
    if ( sessionLevelID != null && req != null )
    {
      // getSession() creates a session if none exists yet.
      Object object = req.getSession( ).getAttribute( sessionLevelID );

      // This test also fails when the attribute is missing, so absence and wrong type both give
      // null.
      if ( object instanceof SessionLevelParameter )
      {
        return (SessionLevelParameter) object;
      }
    }
    return null;
  }
}
