package com.obvivio.parameter;

import com.obvivio.schemas.ParameterValue;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Represents the parameter values that have been set for the current user
 * session. Values are stored under lower-case names; the original names are
 * kept alongside them.
 */
public class SessionLevelParameter implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Values are keyed by the lower-cased name, using Locale.US, so lookup ignores case.
   */
  private Properties parameterList;
  /**
   * This uses the same keys as parameterList but stores the name as it was last set.
   */
  private Properties parameterNameList; // case senstive names
  private HttpServletRequest request = null;

  /**
   * Creates an empty set of session level parameters.
   */
  public SessionLevelParameter( )
  {
    parameterList = new Properties( );
    parameterNameList = new Properties( );
  }

  /**
   * Gets the parameter values stored in this object.
   * 
   * @param req
   *            The servlet request object.
   * @return an array of parameter values.
   */
  public final ParameterValue[] getParameterValues(
      HttpServletRequest req )
  {
    // The order comes from Properties hash iteration, not insertion. The req argument is not used.
    ParameterValue[] sessionLevelParams = new ParameterValue[parameterList
        .size( )];

    int i = 0;
    for ( Iterator it = parameterList.keySet( ).iterator( ); it.hasNext( ); )
    {
      String key = (String) it.next( );
      String value = parameterList.getProperty( key );
      // use the original case senstive name
      String name = parameterNameList.getProperty( key );

      sessionLevelParams[i] = new ParameterValue( );
      sessionLevelParams[i].setName( name );
      sessionLevelParams[i].setValue( value );

      // A null value is stored under its key as a non-String marker, which getProperty reads as
      // null.
      if ( value == null )
      {
        sessionLevelParams[i].setValueIsNull( Boolean.TRUE );
      }
      i++;
    }

    return sessionLevelParams;
  }

  /**
   * Stores the session level parameter value.
   * 
   * @param name
   *            the session level parameter name.
   * @param value
   *            the value to set the parameter value.
   */
  public void setParameterValue( String name,
      String value )
  {
    if ( name != null )
    {
      // Setting a name again in a different case replaces the value and the remembered original
      // name.
      if ( value == null )
      {
        // getProperty returns null for a non-String entry, so the key is kept with a null value
        parameterList.put( name.toLowerCase( Locale.US ), Boolean.TRUE );
      }
      else
      {
        parameterList.setProperty( name.toLowerCase( Locale.US ), value );
      }
      parameterNameList.setProperty( name.toLowerCase( Locale.US ), name );
    }
  }

  /**
   * Retrieves the parameter value for the specified name or <code>null</code>
   * if there is no definition.
   * 
   * @param req
   *            the servlet request object.
   * @param parameterName
   *            the parameter value name
   * @return The value of the parameter name.
   */
  public String getParameterValue( HttpServletRequest req,
      String parameterName )
  {
    if ( parameterName == null )
    {
      return null;
    }
    // The lookup ignores case. For example, "Region" and "REGION" read the same entry.
    return parameterList.getProperty( parameterName.toLowerCase( Locale.US ) );
  }

  /**
   * Removes the value for the specified parameter name.
   * 
   * @param name
   *            the specified parameter name on which to remove the value from
   *            storage.
   */
  public void removeParameterName( String name )
  {
    if ( name != null )
    {
      parameterList.remove( name.toLowerCase( Locale.US ) );
      parameterNameList.remove( name.toLowerCase( Locale.US ) );
    }
  }

}
