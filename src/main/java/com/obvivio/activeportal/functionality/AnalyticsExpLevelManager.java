/*
 * Loads the experience-level configuration once into a process-wide instance, then writes it back
 * out as XML filtered and localized for a request. init builds the instance, points it at the
 * servlet context and unmarshals the level file into two maps keyed by lower-cased skin name: one
 * holding each level's hide items, the other its display names per lower-cased locale id. The two
 * create methods read those maps and marshal a fresh level list to the caller's stream. The same
 * JAXB context reads the file and writes the output.
 */
package com.obvivio.activeportal.functionality;

import com.obvivio.activeportal.functionality.analyticsexplevel.DISPLAYNAME;
import com.obvivio.activeportal.functionality.analyticsexplevel.EXPERIENCELEVEL;
import com.obvivio.activeportal.functionality.analyticsexplevel.EXPERIENCELEVELS;
import com.obvivio.activeportal.functionality.analyticsexplevel.ObjectFactory;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class AnalyticsExpLevelManager
{	
	/**
	 * Stays null until init runs, so getInstance returns null before then.
	 */
	private static AnalyticsExpLevelManager instance = null;
	
	private ServletConfig servletConfig = null;
	
	/**
	 * Resource path inside the web application, read through the servlet context or, without one,
	 * from the web app path on disk.
	 */
	private String analyticsExpLevelConfig = "/WEB-INF/experience.levels";
	
	/**
	 * Built once for the generated level package and reused both to unmarshal the configuration
	 * and to marshal every response.
	 */
	private JAXBContext expLevelJc = null;
	
	/**
	 * Keyed by lower-cased skin name; each value is a copy holding only the skin name and hide
	 * items, without display names.
	 */
	private HashMap nameToExperienceLevelMap = null;
	
	//Map of skin name to a map of locale id and display name
	private HashMap skinNameToLocalizedNamesMap = new HashMap();
	
	//encoded escaped unicode character marker
	private String DB_ESCAPED_UNICODE_MARKER = "\\u";
	
	protected AnalyticsExpLevelManager() throws JAXBException
	{
		nameToExperienceLevelMap = new HashMap();
		
	    expLevelJc = JAXBContext.newInstance( "com.obvivio.activeportal.functionality.analyticsexplevel" );
	}

	/**
	 * Synchronized and idempotent: a second call, even with another config, returns without
	 * reloading, so the first caller's config and file win.
	 */
	public static synchronized void init(ServletConfig config) throws JAXBException, FileNotFoundException
	{
		if( null != instance) return;		
		instance = new AnalyticsExpLevelManager();
		instance.setServletConfig(config);
		instance.loadConfiguration();
		
	}
	
	public static AnalyticsExpLevelManager getInstance()
	{
		return instance;
	}
	
	private void loadConfiguration() throws JAXBException, FileNotFoundException
	{
		// The servlet config must be set before this, or the file is read from disk instead of the
		// servlet context.
		InputStream in = getResourceAsStream(analyticsExpLevelConfig);	
		EXPERIENCELEVELS allLevels = (EXPERIENCELEVELS) expLevelJc.createUnmarshaller().unmarshal(in);
		ObjectFactory objFactory = new ObjectFactory();
		List levelList = allLevels.getEXPERIENCELEVEL();
		for(Iterator definedLevels = levelList.iterator(); definedLevels.hasNext(); )
		{
			EXPERIENCELEVEL experiencelevel = (EXPERIENCELEVEL)definedLevels.next();
			String skinName = experiencelevel.getSKINNAME();
			List hideNames = experiencelevel.getHIDEITEM();	
			//Get display name list of definedLevels
			List displayNameList = experiencelevel.getDISPLAYNAME();
			
			// A new object from the factory is stored instead of the unmarshalled one, so the map
			// holds only the skin name and hide items.
			EXPERIENCELEVEL newExperienceLevel = objFactory.createEXPERIENCELEVEL();
			newExperienceLevel.setSKINNAME(skinName);
			List newHideItems = newExperienceLevel.getHIDEITEM();
			for( Iterator hideIt = hideNames.iterator(); hideIt.hasNext(); )
			{			
				String hide = (String)hideIt.next();
				newHideItems.add(hide);
			}	
			
			// Skin names are matched case-insensitively: a later level whose name differs only in
			// case replaces the earlier one, here and in the display-name map.
			nameToExperienceLevelMap.put(skinName.toLowerCase(), newExperienceLevel);
			
			//Create a map to store locale id and display name
			HashMap localeDisplayNameMap = new HashMap();
			for(Iterator displayNamelevel = displayNameList.iterator(); displayNamelevel.hasNext(); )
			{		
				DISPLAYNAME newDisplayNameLevel = (DISPLAYNAME)displayNamelevel.next();
				String localeid = newDisplayNameLevel.getLOCALEID();
				String name = newDisplayNameLevel.getNAME();
				// Locale ids are lower-cased too; a repeated locale id for the same skin keeps the
				// last name.
				localeDisplayNameMap.put(localeid.toLowerCase(), name);
			}
			skinNameToLocalizedNamesMap.put(skinName.toLowerCase(), localeDisplayNameMap);
		}
		
	}
	
	/**
	 * Returns an error item without writing anything when no levels were loaded, and null after
	 * marshalling otherwise. Allowed names not in the configuration are skipped and not counted.
	 * requestLocaleId must not be null whenever a matched skin has display names.
	 */
	public MessageItem createExperienceLevels(LinkedList allowedLevels, String requestedDefaultExperienceLevel, OutputStream outputStream, String requestLocaleId ) throws JAXBException 
	{
		// One-based position of the requested default among the written levels; zero means no
		// default is set.
		int defaultLevelIndex = 0;
		
		MessageItem errorObj = null;
	
		if( nameToExperienceLevelMap.size() == 0 ) return new MessageItem("ERROR_CUBEVIEWER_GET_EXPLEVELS");
		
		ObjectFactory objFactory = new ObjectFactory();		
		EXPERIENCELEVELS allExperienceLevels = objFactory.createEXPERIENCELEVELS();
		List theLevels = allExperienceLevels.getEXPERIENCELEVEL();
		
		int numLevels = 0;
		for( Iterator levels = allowedLevels.iterator();levels.hasNext(); )
		{
			String levelSkinName = (String)levels.next();
			// The stored object is not changed; a copy carrying the localized skin name set below
			// is marshalled instead.
			EXPERIENCELEVEL experienceLevel = (EXPERIENCELEVEL) nameToExperienceLevelMap.get(levelSkinName.toLowerCase());
			if( null == experienceLevel ) continue;
			
			//if localized label exist, use it, otherwise default to the skin name
			HashMap localeDisplayName = (HashMap) skinNameToLocalizedNamesMap.get(levelSkinName.toLowerCase());
			String customizedSkinName = null;
			if (null != localeDisplayName) customizedSkinName = (String) localeDisplayName.get(requestLocaleId.toLowerCase());
			
			String localizedSkinName;
			
			// An empty localized name counts as absent, and the requested skin name is used
			// exactly as the caller spelled it.
			if(null != customizedSkinName && customizedSkinName.length() > 0)
				localizedSkinName = encodeDoubleByteString(customizedSkinName.toString());
			else localizedSkinName = levelSkinName;		
			
			theLevels.add(copyWithSkinName(objFactory, experienceLevel, localizedSkinName));
			numLevels++;
			
			// Counted after the increment, so with allowed levels Novice and Expert both known and
			// default "expert", the index is 2; if several match, the last one wins.
			if( requestedDefaultExperienceLevel != null && levelSkinName.compareToIgnoreCase(requestedDefaultExperienceLevel) == 0 )  defaultLevelIndex = numLevels;
			
		}
		allExperienceLevels.setNUMBEROFLEVELS(numLevels);
		
		if( defaultLevelIndex > 0 )
			allExperienceLevels.setDEFAULTEXPERIENCELEVEL(defaultLevelIndex);
	
		expLevelJc.createMarshaller().marshal(allExperienceLevels, outputStream);
		return errorObj;	
	}
	
	/**
	 * Writes every loaded level without a default. Order follows the hash map's key order, not the
	 * file order, and a skin without a localized name is written under its lower-cased key.
	 */
	public MessageItem createAllExperienceLevels(OutputStream outputStream, String requestLocaleId ) throws JAXBException 
	{							
		MessageItem errorObj = null;
	
		if( nameToExperienceLevelMap.size() == 0 ) return new MessageItem("ERROR_CUBEVIEWER_GET_EXPLEVELS");
		
		ObjectFactory objFactory = new ObjectFactory();		
		EXPERIENCELEVELS allExperienceLevels = objFactory.createEXPERIENCELEVELS();
		List theLevels = allExperienceLevels.getEXPERIENCELEVEL();
		
		int numLevels = 0;
		// Keys are already lower-case, so the lookups below find every entry.
		String [] skinNames = (String [] )nameToExperienceLevelMap.keySet().toArray( new String [nameToExperienceLevelMap.keySet().size() ]);
		for( int i = 0; skinNames != null && i < skinNames.length; i ++ )
		{
			String levelSkinName = skinNames [i];
			EXPERIENCELEVEL experienceLevel = (EXPERIENCELEVEL) nameToExperienceLevelMap.get(levelSkinName.toLowerCase());
			if( null == experienceLevel ) continue;
			
			//if localized label exist, use it, otherwise default to the skin name
			HashMap localeDisplayName = (HashMap) skinNameToLocalizedNamesMap.get(levelSkinName.toLowerCase());
			String customizedSkinName = null;			
			if (null != localeDisplayName)  customizedSkinName = (String) localeDisplayName.get(requestLocaleId.toLowerCase());	
			
			String localizedSkinName;
			
			if(null != customizedSkinName && customizedSkinName.length() > 0)
				localizedSkinName = encodeDoubleByteString(customizedSkinName.toString());
			else localizedSkinName = levelSkinName;		
			
			theLevels.add(copyWithSkinName(objFactory, experienceLevel, localizedSkinName));
			numLevels++;			
		}
		allExperienceLevels.setNUMBEROFLEVELS(numLevels);	
		expLevelJc.createMarshaller().marshal(allExperienceLevels, outputStream);
		return errorObj;	
	}
	
	/**
	 * A fresh level carrying the given skin name and the stored level's hide items, so the stored
	 * object is not changed.
	 */
	private static EXPERIENCELEVEL copyWithSkinName(ObjectFactory objFactory, EXPERIENCELEVEL experienceLevel, String localizedSkinName)
	{
		EXPERIENCELEVEL levelCopy = objFactory.createEXPERIENCELEVEL();
		levelCopy.setSKINNAME(localizedSkinName);
		levelCopy.getHIDEITEM().addAll(experienceLevel.getHIDEITEM());
		return levelCopy;
	}
	
	private void setServletConfig( ServletConfig config)
	{
		this.servletConfig = config;
	}
	
	private InputStream getResourceAsStream(String resourceSpec) throws FileNotFoundException {
		InputStream in = null;
		if( null != servletConfig )
			in = servletConfig.getServletContext().getResourceAsStream(resourceSpec);
		else
			in = new FileInputStream(StaticFuncs.getWebAppPath() + resourceSpec);
		return in;
	}
	
	
	//encode a character as an escaped unicode sequence
	private String encodeUnicodeChar(char javaChar)
	{
		StringBuffer dbEncodedUTFStr = new StringBuffer(Integer.toHexString(javaChar));
		//add preceding '0'
		int numZero = 4 - dbEncodedUTFStr.length();
		for(int i = 0; i < numZero; i++) dbEncodedUTFStr.insert(0, '0');
		
		dbEncodedUTFStr.insert(0, DB_ESCAPED_UNICODE_MARKER);
		return dbEncodedUTFStr.toString();
	}
	
	/**
	 * Characters up to 0xFF are copied as they are; every wider character becomes a marker
	 * sequence, so a one-character string of 0x4E2D turns into six characters.
	 */
	private String encodeDoubleByteString(String originalStr) 
	{
		StringBuffer encodedString = new StringBuffer(originalStr.length());
		for (int i = 0; i < originalStr.length(); i++) 
		{
			if (originalStr.charAt(i) <= 0xFF) 
			{
				encodedString.append(originalStr.charAt(i));
			} 
			else 
			{
				encodedString.append(encodeUnicodeChar(originalStr.charAt(i)));
			}
		}
		return encodedString.toString();
	}
	
	/**
	 * Asks the feature manager for the levels of three fixed user types and writes them with
	 * Novice as the requested default and an empty locale id, printing and rethrowing any
	 * marshalling failure.
	 */
	public MessageItem test( OutputStream output ) throws JAXBException 
	{
		
		String [] defaultUserTypes = {"Active Portal Administrator", "Active Portal Intermediate", "All"};
		LinkedList experienceLevels = FeatureManager.getDefaultInstance().getAnalyticsExpLevels(defaultUserTypes);
		
		try
		{
			return createExperienceLevels(experienceLevels, "Novice", output, "");
		} 
		catch (JAXBException e) 
		{
			e.printStackTrace();
			throw e;
		}
		
	}
	
}
