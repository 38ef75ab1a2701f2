/*
 * Loads volume profiles from an XML resource once, through a lazily created singleton, and then
 * maps between profile names, server URL, volume and repository-type triples, and encoded profile
 * values. The constructor parses the file. Each Profile element found directly under a
 * VolumeProfiles element goes through processProfile into addProfileEntry, which fills static
 * tables (the name list, value-key to names, server URL to name, the default name) and
 * per-instance tables (name to value, IV config). The first profile flagged Default becomes the
 * default and pushes its server URL, volume and repository type into StaticFuncs and Utility, and
 * getProfileName later falls back on those values. Session helpers store profile values and
 * dashboard template paths under lowercased profile-name keys.
 */
package com.obvivio.iportal;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VolumeProfileManager {
	/**
	 * Suffixes appended to a lowercased profile name to build session attribute keys; for example,
	 * profile "Sales" gives "sales-current-template" and "sales-default-template".
	 */
	public static final String CURRENT_TEMPLATE = "-current-template";
	public static final String DEFAULT_TEMPLATE = "-default-template";
    public static final String VOLUME_PROFILES = "VolumeProfiles";
    public static final String PROFILE = "Profile";
    public static final String PROFILE_NAME = "ProfileName";
    public static final String SERVER_URL = "ServerUrl";
    public static final String VOLUME = "Volume";
    public static final String REPOSITORY_TYPE = "RepositoryType";
    public static final String DEFAULT = "Default";
    
    /**
     * Joins server URL and volume inside an enterprise profile value; URL u and volume v give
     * "u&&v".
     */
    private static final String PROFILE_VALUE_SEPARATOR = "&&";
    
    private final String tempProfilePrefix = "temp_";
    /**
     * Counter used by getTempProfileName, which increments before it builds the name, so the first
     * call returns temp_101; the counter belongs to the instance and is not synchronized.
     */
    private int tempProfileSuffix = 100;
    
    /**
     * Static and written only by addProfileEntry, and only while still null, so the first profile
     * flagged Default keeps the role.
     */
    private static String defaultProfileName = null;
    private String defaultProfileValue = null;
    /**
     * Profile names in the order they were added; duplicate names are appended again rather than
     * rejected.
     */
    private static ArrayList<String> profileNameArray = new ArrayList<String>();
    /**
     * Keyed by trimmed, lowercased profile name; a later profile with the same name overwrites the
     * earlier value here.
     */
    private Hashtable<String,String> profileNameTable = new Hashtable<String,String>();
    /**
     * Keyed by the lowercased profile value; each list keeps names in insertion order, and lookups
     * use only the first.
     */
    private static Hashtable<String,LinkedList<String>> profileValueTable = new Hashtable<String,LinkedList<String>>();
    
    private Hashtable<String,String> ivConfigTable = new Hashtable<String,String>();
    
    private String profilePath = null;
    /**
     * Keys are the server URL exactly as given, with no trimming or case folding.
     */
    private static Hashtable<String,String> serverUrlToVolumeProfileTable = new Hashtable<String,String>();
    
    private static VolumeProfileManager volumeProfileManager = null;
    
    /**
     * Only profilePath is used; the default server, volume and repository type come from the
     * profile flagged Default, not from these parameters.
     */
    private VolumeProfileManager(String profilePath, String defaultServerUrl, String defaultVolume, String defaultRepositoryType) {
    	this.profilePath = profilePath;
    	setupProfile(this.profilePath);
    	
    	// Also fires when the file failed to load, because setupProfile logs and swallows every
    	// error.
    	if(getDefaultProfileName()==null) {
    		Logger.getLogger(VolumeProfileManager.class.getName()).warning("default volume profile is not set in " + this.profilePath);
    	}
    }

    //e.g. temp_103
    private String getTempProfileName() {
    	tempProfileSuffix++;
    	return tempProfilePrefix+tempProfileSuffix;
    }
    
    /**
     * Synchronized so only one instance is built; after that, the arguments of later calls are
     * ignored and the first caller's profilePath stays in effect.
     */
    public static synchronized VolumeProfileManager getInstance(String profilePath, String defaultServerUrl, String defaultVolume, String defaultRepositoryType) {
    	if(volumeProfileManager == null) {
    		volumeProfileManager = new VolumeProfileManager(profilePath, defaultServerUrl, defaultVolume, defaultRepositoryType);
    	}
    	return volumeProfileManager;
    }
    
    /* Profile */
    private void setupProfile(String filePath) {
    	InputStream inputStream = FileUtility.getResourceAsStream(filePath);    	
    	try
    	{
    	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		DocumentBuilder loader = dbf.newDocumentBuilder();
    		//do not resolve external entities
    		loader.setEntityResolver(new EntityResolver() {
    			public InputSource resolveEntity(String publicId, String systemId) {
    				return new InputSource(new StringReader(""));
    			}
    		});
    	    Document profileDom = loader.parse(new InputSource(new InputStreamReader(inputStream)));	
    	    Element documentElem = profileDom.getDocumentElement();
    	    // Merging adjacent text nodes matters because processProfile reads only each value
    	    // element's first child.
    	    documentElem.normalize();
    	    
    	    // Matches VolumeProfiles elements at any depth, including the root element itself.
    	    NodeList profiles = profileDom.getElementsByTagName(VOLUME_PROFILES);
    	    int profilesLength = profiles==null?0:profiles.getLength();
    	    // With no VolumeProfiles element nothing is registered, the default name stays null,
    	    // and the constructor logs its warning.
    	    if(profilesLength==0) return;
    	    
    	    for(int i=0; i<profilesLength; ++i) {
    	    	Node profilesNode = profiles.item(i);
    	    	if(profilesNode.getNodeType()==Node.ELEMENT_NODE) {
    	    		processProfiles(profilesNode);
    	    	}
    	    }
        }
        catch(FileNotFoundException ife)
        {
            String message = ife.getLocalizedMessage();
            Logger.getLogger(VolumeProfileManager.class.getName()).warning("FileNotFoundException: filePath=" + filePath + " message:"+message);
        }
        catch(ParserConfigurationException pce)
        {
            String message = pce.getLocalizedMessage();
            Logger.getLogger(VolumeProfileManager.class.getName()).warning("ParserConfigurationException: filePath=" + filePath + " message:"+message);
        }
        catch(SAXException se)
        {
            String message = se.getLocalizedMessage();
            Logger.getLogger(VolumeProfileManager.class.getName()).warning("SAXException: filePath=" + filePath + " message:"+message);
        }
        catch(IOException ioe)
        {
            String message = ioe.getLocalizedMessage();
            Logger.getLogger(VolumeProfileManager.class.getName()).warning("IOException: filePath=" + filePath + " message:"+message);
        }
        catch(Exception e)
        {
            String message = e.getLocalizedMessage();
            Logger.getLogger(VolumeProfileManager.class.getName()).warning("Exception: filePath=" + filePath + " message:"+message);
        }
    }
    
    //process each Profile element below a VolumeProfiles node
    private void processProfiles(Node node) {
    	if(node.getNodeType()!=Node.ELEMENT_NODE) return;
    	
    	NodeList children = node.getChildNodes();
		int childrenLength = children == null ? 0 : children.getLength();
		if (childrenLength == 0) return;
		
		for (int i = 0; i < childrenLength; ++i) {
			Node profileNodeCandidate = children.item(i);
			if(profileNodeCandidate.getNodeType()!=Node.ELEMENT_NODE) continue;
			
			// Only direct children named Profile, compared without case, are processed; Profile
			// elements nested deeper are ignored.
			if(!PROFILE.equalsIgnoreCase(profileNodeCandidate.getNodeName())) continue;
			
			processProfile(profileNodeCandidate);
		}
    }
    
    /**
     * Collects the text of each child element into local fields; if a tag appears twice within one
     * profile, the last occurrence wins.
     */
    private void processProfile(Node node) {
    	if(node.getNodeType()!=Node.ELEMENT_NODE) return;
    	
    	NodeList children = node.getChildNodes();
		int childrenLength = children == null ? 0 : children.getLength();
		String profileName = null;
		String serverUrl = null;
    	String volume = null;
    	String repositoryType = null;
    	String defaultProfile = null;
    	String dashboardTemplatePath = null;

		String ivConfig = null;
    	
    	for(int i=0; i<childrenLength; ++i) {
        	Node valueNode = children.item(i);
        	int valueNodeType = valueNode.getNodeType();
        	if(valueNodeType!=Node.ELEMENT_NODE) continue;
        	
        	String nodeName = valueNode.getNodeName();
        	
        	// Only the first child's value is read; when that child is itself an element,
        	// getNodeValue gives null.
        	Node valueFirstChild = valueNode.getFirstChild();
        	String text = null;
        	// An empty element such as <Volume/> yields "" plus a warning; the warning shows the
        	// name read so far, which is null if ProfileName comes later.
        	if (valueFirstChild == null) {
        		text = "";
				Logger.getLogger(VolumeProfileManager.class.getName()).warning(
						"volumeProfile.xml contains invalid entry node name="
								+ nodeName + " profileName=" + profileName);
			} else {
        	    //child node
        	    text = valueFirstChild.getNodeValue();
			}

        	if (PROFILE_NAME.equalsIgnoreCase(nodeName)) {
    			profileName = text;
        	} else if(REPOSITORY_TYPE.equalsIgnoreCase(nodeName)) {
        		repositoryType = text;
        	} else if(SERVER_URL.equalsIgnoreCase(nodeName)) {
        		serverUrl = text;
        	} else if(VOLUME.equalsIgnoreCase(nodeName)) {
        		volume = text;
        	} else if(DEFAULT.equalsIgnoreCase(nodeName)) {
        		defaultProfile = text;
        	} else if("DashboardTemplatePath".equalsIgnoreCase(nodeName)) {
        		if(text!=null) {
	        		String dt = text.trim();
	        		if(dt.length()==0) {
	        			dashboardTemplatePath="";
	        		} else if("dashboard".equalsIgnoreCase(StaticFuncs.getFileExtension(dt))){
	        			dashboardTemplatePath = dt;
	        		}
        		}
        	} else if("IVConfig".equalsIgnoreCase(nodeName)) {
        		ivConfig = text;
        	}
    	} 
    
    	// A profile with no name, or a blank one, is skipped entirely, including its Default flag.
    	if(profileName == null || profileName.trim().length()==0) {
    		Logger.getLogger(VolumeProfileManager.class.getName()).warning(this.profilePath+": profile name is not valid:" + profileName);
    	}
    	else {
        	// parseBoolean accepts only "true" without regard to case and does not trim, so " true
        	// ", "yes" or a missing Default element count as false.
        	addProfileEntry(profileName, serverUrl, volume, repositoryType, Boolean.parseBoolean(defaultProfile), dashboardTemplatePath, ivConfig);
    	}
    }    
    
    private static void setDefaultProfileName(String defaultVP) {
    	defaultProfileName = defaultVP;
    }
    
    public static String getDefaultProfileName() {
    	return defaultProfileName;
    }

    private void setDefaultProfileValue(String defaultVP) {
    	defaultProfileValue = defaultVP;
    }
    
    public String getDefaultProfileValue() {
    	return defaultProfileValue;
    }

    /**
     * Returns true only when the trimmed name is non-empty; the dashboard and IV config steps at
     * the end still run for any non-null name, even one that trims to empty.
     */
    public boolean addProfileEntry(String profileName, String serverUrl, String volume, String repositoryType, boolean defaultEntry, String dashboardTemplatePath, String ivConfig) {
		boolean retValue = false;
		if (profileName != null) {
			profileName = profileName.trim();
			if (profileName.length() > 0) {
				String value = createVolumeProfileValue(serverUrl, volume, repositoryType);
				profileNameArray.add(profileName);
				profileNameTable.put(profileName.toLowerCase(), value);
				addProfileValueTable(serverUrl, volume, repositoryType, profileName);
				addServerurlToVolumeProfileTable(serverUrl, profileName);
				
				retValue = true;
				// A later profile also marked Default is registered normally but does not replace
				// the default; the default name is static while the default value belongs to the
				// instance.
				if (defaultEntry == true && defaultProfileName == null) {
					setDefaultProfileName(profileName);
					setDefaultProfileValue(value);

					//make sure default server and volume are from the default profile
					String defaultServerUrl = "";
					String defaultVolume = "";
					// A workgroup default publishes empty server URL and volume, while its
					// repository type is passed on as given, possibly null.
					if (!"workgroup".equalsIgnoreCase(repositoryType)) {
						defaultServerUrl = serverUrl == null ? "" : serverUrl;
						defaultVolume = volume == null ? "" : volume;
					}
					StaticFuncs.setDefaultServerUrl(defaultServerUrl);
					StaticFuncs.setDefaultVolume(defaultVolume);
					Utility.setDefaultRepositoryType(repositoryType);
				}
			}
			
			//associate the profile with a dashboard template path
			setDashboardTemplate(profileName, dashboardTemplatePath);

			//associate the profile with an IV config entry
			addIvConfigEntry(profileName, ivConfig);
		}
		return retValue;
	}
    
    //map each server url to the first profile that uses it
    private void addServerurlToVolumeProfileTable(String serverUrl, String profileName) {
    	if(serverUrl!=null && serverUrl.length()>0 && profileName!=null && profileName.trim().length()>0) {
    		String oldVP = serverUrlToVolumeProfileTable.get(serverUrl);
    		// The first profile that names a server URL keeps it; later profiles with the same URL
    		// are not recorded here.
    		if(oldVP == null) {
    			serverUrlToVolumeProfileTable.put(serverUrl, profileName);
    		}
    	}
    }
    
    /**
     * The blank check trims, but the lookup key does not, so " u" and "u" are different keys.
     */
    public static String getProfileNameFromServerUrl(String serverUrl) {
    	String retValue = null;
    	if(serverUrl!=null && serverUrl.trim().length()>0) {
    		retValue = serverUrlToVolumeProfileTable.get(serverUrl);
    	}
    	return retValue;
    }
    
    private void addProfileValueTable(String serverUrl, String volume,
			String repositoryType, String profileName) {
    	// All workgroup profiles share the key "workgroup" whatever their URL or volume, and so do
    	// enterprise profiles missing a URL or volume, whose key is "enterprise".
    	String profileKey = createProfileValueTableKey(serverUrl, volume, repositoryType);
    	LinkedList<String> profileNameList = profileValueTable.get(profileKey);

    	if(profileNameList==null) {
    		profileNameList = new LinkedList<String>();
		}
    	profileNameList.add(profileName);
    	
    	profileValueTable.put(profileKey, profileNameList);
	}

	/**
	 * Traces: (u, v, "Enterprise") gives "u&&v" with both parts trimmed; (u, "", "enterprise")
	 * gives "enterprise"; any type "workgroup" gives "workgroup"; a null type gives "". The type
	 * keeps its original case here.
	 */
	public static String createVolumeProfileValue(String serverUrl, String volume, String repositoryType) {
    	String retValue = "";
    	if(repositoryType!=null) {
    		retValue = repositoryType;
    	}

    	if ("enterprise".equalsIgnoreCase(repositoryType)
				&& serverUrl != null && serverUrl.length() > 0
				&& volume != null && volume.length() > 0) {
			retValue = serverUrl.trim() + PROFILE_VALUE_SEPARATOR + volume.trim();
		}
    	
    	return retValue;
    }
    
    /**
     * Lowercasing makes lookups ignore case; "U&&V" and "u&&v" share a key.
     */
    public static String createProfileValueTableKey(String serverUrl, String volume, String repositoryType) {
    	return createVolumeProfileValue(serverUrl, volume, repositoryType).toLowerCase();
    }
    
    public String getProfilePath() {
    	return profilePath;
    }
    
    //each profile has one farm and volume name pair
    public static synchronized String getProfileName(String serverUrl, String volume, String repositoryType) {
    	String retValue = null;
    	String _sUrl = serverUrl;
    	String _volume = volume;
    	String _rType = repositoryType;
    	
    	if(_sUrl == null) {
    		if(_rType == null) {
    			if(_volume == null || _volume.length()==0) {
    				//do nothing
    			} else {
        	    	retValue = getDefaultProfileName();
    			}
    		} else if("workgroup".equalsIgnoreCase(_rType)) {
    			_sUrl = null;
    			_volume = null;
    		} 
    	} 
    	
    	if(retValue == null) {
        	if("workgroup".equalsIgnoreCase(_rType)) {
        		//nothing
        	} else {
        		_rType = _rType==null ? Utility.getDefaultRepositoryType() : repositoryType;
        		_sUrl = serverUrl==null ? StaticFuncs.getDefaultServerUrl() : serverUrl;
            	_volume = volume==null ? StaticFuncs.getDefaultVolume() : volume;
            	
            	if("workgroup".equalsIgnoreCase(_rType)) {
            		_sUrl = null;
            		_volume = null;
            	}
        	}
        	
        	retValue = getProfileName(createProfileValueTableKey(_sUrl, _volume, _rType));
    	}
    	return retValue;
    }
    
    /**
     * An empty key, which arises when every part and the default type are null, gives null, as
     * does a key no profile produced.
     */
    private static String getProfileName(String profileValueKey) {
    	LinkedList<String> profileNameList;
    	String retValue = null;
    	
    	if(profileValueKey!=null && profileValueKey.length()>0) {
    		profileNameList = profileValueTable.get(profileValueKey);
    		if(profileNameList!=null && profileNameList.size()>0) {
    			retValue = profileNameList.get(0); //get the first profile that contains this key
    		}
    	}
    	return retValue;
    }
    
    /**
     * False for null, blank, or either placeholder token compared without case; the token check
     * does not trim, so a padded token counts as valid.
     */
    public boolean valueValid(String _value)
    {
    	boolean retValue = false;
        if(_value!=null && _value.trim().length()>0)
        {
            retValue = true;
        }

        if(retValue == true)
        {
        	if("$$Default_URL$$".equalsIgnoreCase(_value) || "$$Default_Volume$$".equalsIgnoreCase(_value)) {
        		retValue = false;
        	}
        }
        return retValue;
    }
    
    //input: profile name, output: server url&&volume or the repository type; an empty name gives the default profile value
    public synchronized String getProfileValue(String profileName) {
    	String profileValue = null;
    	if(profileName == null) {
    		profileValue = null;
    	} else {
    		profileName = profileName.trim();
    		if(profileName.length()>0) {
    	    	profileValue = profileNameTable.get(profileName.toLowerCase());
    		} else {
    			profileValue = defaultProfileValue;
    		}
    	}
    	
    	return profileValue;
    }
        
    /**
     * Splits at the first separator, so "u&&v" gives "u".
     */
    public String getServerUrl(String profileValue)
    {
    	if(profileValue==null) return null; 
    	
    	String retValue = "workgroup".equalsIgnoreCase(profileValue) ? null : profileValue;
    	
    	if(retValue!=null)
    	{
    		// Only a value holding "&&" splits cleanly; a bare repository type such as
    		// "enterprise" has no separator and gives null. "workgroup" is turned
    		// into null before this point.
    		int index = profileValue.indexOf(PROFILE_VALUE_SEPARATOR);
    		retValue = index < 0 ? null : profileValue.substring(0, index);
    	}
    	return retValue;
    }
        
    /**
     * Takes everything after the first separator, so "u&&v" gives "v".
     */
    public String getVolume(String profileValue)
    {
    	if(profileValue==null) return null; 
    	
    	String retValue = "workgroup".equalsIgnoreCase(profileValue) ? null : profileValue;
    	
    	if(retValue!=null)
    	{
    		// With no separator the value holds no volume, e.g. "enterprise" gives null.
    		int index = profileValue.indexOf(PROFILE_VALUE_SEPARATOR);
    		retValue = index < 0 ? null : profileValue.substring(index+PROFILE_VALUE_SEPARATOR.length());
    	}
    	
    	return retValue;
    }
	
	/**
	 * Anything other than "workgroup" counts as enterprise, including the "" produced for a null
	 * repository type.
	 */
	public String getRepositoryType(String profileValue) {
		if(profileValue==null) return null; 
		
		return "workgroup".equalsIgnoreCase(profileValue) ? "workgroup" : "enterprise";	
	}
	
	/**
	 * Order of precedence: an explicit __vp parameter, even an empty one; then any of the
	 * ServerUrl, Volume or RepositoryType parameters, resolved through getProfileName; then, only
	 * when iPortalID is absent, the best-matching user's profile or else the default. With only
	 * iPortalID present, the result is null.
	 */
	public static String getVolumeProfileName(AcRequestHandlerBean request) {
		String retValue = request.getParameter("__vp");
		if (retValue == null) {
			String serverUrl = request.getParameter(SERVER_URL);
			String volume = request.getParameter(VOLUME);
			String repoType = request.getParameter(REPOSITORY_TYPE);

			if (serverUrl == null && volume == null && repoType == null) {
				if(request.getParameter("iPortalID")==null) {
	    			UserInfoBean userInfoBean = request.findBestMatchUserInfoBean();
	    			if(userInfoBean!=null) {
	    				retValue = userInfoBean.getVolumeProfile();
	    			} else {
	    		    	retValue = getDefaultProfileName();
	    			}
				}
			} else {
				retValue = getProfileName(serverUrl, volume, repoType);
			}
		}
		
		return retValue;
	}
    
    /* Profile end */
    
    private void addIvConfigEntry(String profileName, String _ivConfig) {
    	// An empty config is not stored, so an earlier entry for the same trimmed, lowercased name
    	// remains.
    	if(profileName!=null && profileName.length()>0 && _ivConfig!=null && _ivConfig.length()>0) {
    		ivConfigTable.put(profileName.trim().toLowerCase(), _ivConfig);
    	}
    }
    
    public String getIvConfig(String profileName) {
    	String _ivConfig = null;
    	if(profileName!=null && profileName.trim().length()>0) {
    		_ivConfig = ivConfigTable.get(profileName.trim().toLowerCase());
    	}
    	return _ivConfig;
    }
    
    /**************************
     * iportal dashboard template
     ***************************/
 
    public String getDashboardTemplate(String profileName) {
    	// Delegates to DashboardUtil, passing the profile name unchanged, without trimming or
    	// lowercasing.
    	return DashboardUtil.getDashboardTemplate(profileName);
    }
    
    public void setDashboardTemplate(String profileName, String dashboardTemplatePath) {
    	DashboardUtil.addDashboardTemplate(profileName, dashboardTemplatePath);
    }
    
    public void setCurrentDashboardTemplate(String profileName, String dashboardTemplatePath) {
    	DashboardUtil.setCurrentDashboardTemplate(profileName, dashboardTemplatePath);
    }
        
    /**
     * Returns the shared static list itself, so callers see later additions and any change they
     * make affects every user of the class.
     */
    public static ArrayList<String> getProfileNameArray() {
    	return profileNameArray;
    }

    /**
     * Keys are lowercased but not trimmed, so a padded name is stored under a different key than
     * its trimmed form.
     */
    public static void saveToSession(HttpSession session, String profileName, String profileValue) {
    	if(session!=null && profileName!=null && profileName.length()>0 && profileValue!=null && profileValue.length()>0) {
    		//put this info on the session
    		session.setAttribute(profileName.toLowerCase(), profileValue);
    	}
    }
    
    /**
     * The session must be non-null whenever the name is non-empty, because it is dereferenced
     * without a check.
     */
    public static String getVolumeProfileValue(HttpSession session, String profileName) {
    	String retValue = null;
    	if(profileName!=null && profileName.length()>0) {
    		retValue = (String) session.getAttribute(profileName.toLowerCase());
    	}
    	return retValue;
    }
    
    public static void saveTemplateToSession(HttpSession session, String profileName, String templatePath) {
    	if(session!=null && profileName!=null && profileName.length()>0 && templatePath!=null && templatePath.length()>0) {
    		//put this info on the session
    		session.setAttribute(profileName.toLowerCase() + CURRENT_TEMPLATE, templatePath);
    	}
    }
    
    public static String getTemplatePath(HttpSession session, String profileName) {
    	String retValue = null;
    	if(session!=null && profileName!=null && profileName.length()>0) {
    		retValue = (String) session.getAttribute(profileName.toLowerCase() + CURRENT_TEMPLATE);
    	}
    	return retValue;
    }
    
    /**
     * The path from DashboardUtil is stored even when null; under the servlet API, setting a null
     * value removes the attribute.
     */
    public static void saveDefaultTemplateToSession(HttpSession session, String profileName) {
    	if(session!=null && profileName!=null && profileName.length()>0) {
    		String templatePath = DashboardUtil.getDefaultTemplatePath(profileName);
    		//put this info on the session
    		session.setAttribute(profileName.toLowerCase() + DEFAULT_TEMPLATE, templatePath);
    	}
    }
    
    /**
     * Reads the key written by saveDefaultTemplateToSession; for example, "Sales" reads
     * "sales-default-template".
     */
    public static String getDefaultTemplatePath(HttpSession session, String profileName) {
    	String retValue = null;
    	if(session!=null && profileName!=null && profileName.length()>0) {
    		retValue = (String) session.getAttribute(profileName.toLowerCase() + DEFAULT_TEMPLATE);
    	}
    	return retValue;
    }
}
