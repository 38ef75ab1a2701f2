package com.obvivio.mobile.util;

import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.mobile.idapi.control.ActuateMobileController;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

public class ActuateMobileSettings
{
	// PUBLIC METHODS
	public static ActuateMobileController BuildIDAPIController( iPortalSession iSession) throws IOException {
		Logger log = Logger.getLogger("com.obvivio.mobile");
		
		try {
			if ( iSession == null)
			{
				log.log(Level.INFO, "Failed to log into the Actuate iServer");
				return null;
			}
			return new ActuateMobileController( iSession);
		}
		catch ( ServiceException e )
		{
			log.log(Level.SEVERE, "Error building IDAPI Controller.", e);
			return null;
		}
	} 

	public static ActuateMobileController BuildIDAPIController( String sUser, String sPW, String sVol, String url, String soapURL) throws IOException {
		ActuateMobileController idapi = null;
		Logger log = Logger.getLogger("com.obvivio.mobile");

		ActuateMobileSettings.getActuateMobileSettings();
		try {
			idapi = new ActuateMobileController( url, soapURL);
			
			log.log(Level.INFO, "IDAPI CONTROLLER INPUTS:");
			log.log(Level.INFO, "User:  " + sUser);
			log.log(Level.INFO, "Volume:  " + sVol);

			idapi.setUser( sUser);
			idapi.setPW( sPW);
			idapi.setTargetVol( sVol);

			if ( idapi.login() == false)
			{
				log.log(Level.INFO, "Failed to log into the Actuate iServer");
				return null;
			}
			return idapi;
		}
		catch ( ServiceException e )
		{
			log.log(Level.SEVERE, "Error building IDAPI Controller.", e);
			return null;
		}
		catch ( Exception e )
		{
			log.log(Level.SEVERE, "Error building IDAPI Controller.", e);
			return null;
		}
	}

	// SYNOPSIS: BuildIDAPIController()
	// PURPOSE: Returns an authenticated idapi controller, loading the settings from the given properties file
	public static ActuateMobileController BuildIDAPIController( String sUser, String sPW, String sVol, String propsFile, String url, String soapURL) throws IOException {
		ActuateMobileController idapi = null;
		Logger log = Logger.getLogger("com.obvivio.mobile");

		ActuateMobileSettings.getActuateMobileSettings(propsFile);
		try {
			idapi = new ActuateMobileController( url, soapURL);
			
			log.log(Level.INFO, "IDAPI CONTROLLER INPUTS:");
			log.log(Level.INFO, "User:  " + sUser);
			log.log(Level.INFO, "Volume:  " + sVol);

			idapi.setUser( sUser);
			idapi.setPW( sPW);
			idapi.setTargetVol( sVol);

			if ( idapi.login() == false)
			{
				throw new Exception( "Failed to authenticate with the Actuate Mobile Service.");
			}
			
			return idapi;
		}
		catch ( ServiceException e )
		{
			log.log(Level.SEVERE, "Error building IDAPI Controller.", e);
			return null;
		}
		catch ( Exception e )
		{
			log.log(Level.SEVERE, "Error building IDAPI Controller.", e);
			return null;
		}
	}

	public static ActuateMobileSettings getActuateMobileSettings()
	{
		Logger log = Logger.getLogger("com.obvivio.mobile");

		if ( ActuateMobileSettings.ref == null)
		{
			try {
				ActuateMobileSettings.ref = new ActuateMobileSettings();
			}
			catch (NullPointerException e) {
				log.log(Level.SEVERE, "Caught an exception (npe) loading the Actuate Mobile Properties", e);
				ActuateMobileSettings.ref = null;
			}
			catch (IOException e) {
				log.log(Level.SEVERE, "Caught an exception (ioe) loading the Actuate Mobile Properties", e);
				ActuateMobileSettings.ref = null;
			}
		}
		return ActuateMobileSettings.ref;
	}

	public static ActuateMobileSettings getActuateMobileSettings( String sPropsFile)
	{
		Logger log = Logger.getLogger("com.obvivio.mobile");

		if ( ActuateMobileSettings.ref == null)
		{
			try {
				ActuateMobileSettings.ref = new ActuateMobileSettings( sPropsFile);
			}
			catch (NullPointerException e) {
				log.log(Level.SEVERE, "Caught an exception (npe) loading the Actuate Mobile Properties", e);
				ActuateMobileSettings.ref = null;
			}
			catch (IOException e) {
				log.log(Level.SEVERE, "Caught an exception (ioe) loading the Actuate Mobile Properties", e);
				ActuateMobileSettings.ref = null;
			}
		}
		return ActuateMobileSettings.ref;
	}

	public static String PrettyPrint( Document doc) 
	{
		try {
			OutputFormat format = new OutputFormat();
			format.setLineWidth(65);
			format.setIndenting(true);
			format.setIndent(2);
			Writer out = new StringWriter();
			XMLSerializer serializer = new XMLSerializer(out, format);
			serializer.serialize(doc);
	
			return out.toString();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// FUNCTION: Clone()
	// USE: Throws exception CloneNotSupportedException to prevent anyone from cloning.
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	public String getCloudAPI()
	{
		if ( m_Props.containsKey("actuate.cloud.getProfile"))
			return m_Props.getProperty("actuate.cloud.getProfile");
		else
			return "";
	}

	public String getCloudCookieName()
	{
		if ( m_Props.containsKey("actuate.cloud.cookiename"))
			return m_Props.getProperty("actuate.cloud.cookiename");
		else
			return "";
	}
	
	public String getCloudHost()
	{
		if ( m_Props.containsKey("actuate.cloud.host"))
			return m_Props.getProperty("actuate.cloud.host");
		else
			return "";
	}


	// FUNCTION: getErrorPage()
	// USE: Returns the page the controller will use if there is no other page specified
	//	in the reques.  Pass in in through properties file config with the key:
	//		actuate.mobile.pages.error
	public String getErrorPage()
	{
		if ( m_Props.containsKey("actuate.mobile.pages.error"))
			return m_Props.getProperty("actuate.mobile.pages.error");
		else
			return null;
	}

	// FUNCTION: getSuccessPage()
	// USE: Returns the page the controller will use if there is no other page specified
	//	in the reques.  Pass in in through properties file config with the key:
	//		actuate.mobile.pages.success
	public String getSuccessPage()
	{
		if ( m_Props.containsKey("actuate.mobile.pages.success"))
			return m_Props.getProperty("actuate.mobile.pages.success");
		else
			return null;
	}

	public boolean isCloudBased()
	{
		if ( m_Props.containsKey("actuate.iscloud"))
			return Boolean.parseBoolean(m_Props.getProperty("actuate.iscloud"));
		else
			return false;
	}

	// FUNCTION: loadProps() 
	// USE: Private function which will the propery file into the object's local properties object.
	private void loadProps() throws IOException, NullPointerException
	{
		try 
		{
			m_Props = new Properties();
			if ( !"".equals( m_sPropsFile)) {
				m_Props.load( new FileInputStream( m_sPropsFile));
			} else {
				// Default location is parallel to the ActuateMobileSettings.class file
				m_Props.load( getClass().getResourceAsStream("ActuateMobileSettings.properties"));				
			}
		}
		catch ( IOException e)
		{
			throw e;
		}
		catch ( NullPointerException e ) 
		{
			throw e;
		}
	}

	// FUNCTION: setErrorPage()
	// USE: Sets the global error so any redirect that doesn't have an input error lands there.
	public boolean setErrorPage( String sIn) throws IOException
	{
		m_Props.setProperty( "actuate.mobile.pages.error", sIn);
		return writeProps();
	}

	public boolean setInfoConsoleURL( String sIn) throws IOException
	{
		m_Props.setProperty( "actuate.infoconsole.url", sIn);
		return writeProps();
	}

	public boolean setiServerURL( String sIn) throws IOException
	{
		m_Props.setProperty( "actuate.iserver.url", sIn);
		return writeProps();
	}

	// FUNCTION: setSuccessPage()
	// USE: Sets the global success so any redirect that doesn't have an input success lands there.
	public boolean setSuccessPage( String sIn) throws IOException
	{
		m_Props.setProperty( "actuate.mobile.pages.success", sIn);
		return writeProps();
	}

	// FUNCTION: setVol()
	// USE: Sets the global volume so if a volume is not passed in through the request, this is used.
	public boolean setVol( String sIn) throws IOException
	{
		m_Props.setProperty( "actuate.iserver.volume", sIn);
		return writeProps();
	}
	
	// FUNCTION: writeProps()
	// USE: Helper method to write the properties back out after changed.  Happens everytime somthing changes so it's a perisitant change.
	private boolean writeProps() throws IOException 
	{
		try {
			if ( !"".equals( m_sPropsFile)) {
				m_Props.store( new FileOutputStream( m_sPropsFile), null);
			}
			else {
				m_Props.store( new FileOutputStream( 
						this.getClass().getResource( "ActuateMobileSettings.properties").getPath()), 
						null);
			}
			return true;
		}
		catch ( IOException e )
		{
			throw e;
		}
	}
		
	
	// PRIVATE ATTRIBUTES
	private static ActuateMobileSettings ref;
	private String m_sPropsFile = "";
	private Properties m_Props;
	public static final String AESKEY = "KK67BX+0GDnikFfx+t2fcg==";
	
	// PRIVATE METHODS
	// FUNCTION: ActuateMobileSettings()
	// USE: Constructor, defaults to look in the same directory as the class for the local properties
	private ActuateMobileSettings() throws NullPointerException, IOException
	{
		loadProps();
	}
	
	// FUNCTION: ActuateMobileSettings()
	// USE: Constructor, passin in the full path name of the properties file.
	private ActuateMobileSettings( String sPFile) throws NullPointerException, IOException
	{
		m_sPropsFile = sPFile;
		loadProps();
	}
}
