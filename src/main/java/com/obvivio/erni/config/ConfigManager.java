/*
 * Loads the application's XML configuration once per web application and answers lookups against
 * it. init creates the single instance and calls loadConfig, which unmarshals the file from the
 * servlet context and copies each section into name-keyed maps: action sets, data-source (ODA)
 * entries split by enterprise and workgroup mode, per-server starting directories, config
 * variables and feature flags. The query methods then only read those maps. init must run before
 * getInstance, and an empty map makes each query return its default.
 */
package com.obvivio.erni.config;

import com.obvivio.common.config.schema.Action;
import com.obvivio.common.config.schema.ActionSet;
import com.obvivio.common.config.schema.Configvariable;
import com.obvivio.common.config.schema.ERNI_Config;
import com.obvivio.common.config.schema.FeatureConfig;
import com.obvivio.common.config.schema.Iserverconfig;
import com.obvivio.common.config.schema.Odaconfig;
import com.obvivio.erni.context.ERNIContextParameterAccessor;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletConfig;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Holds the parsed configuration as maps filled by loadConfig and read by the query methods below.
 */
public class ConfigManager {

		/**
		 * Created on the first init call and reused afterwards; getInstance returns null before
		 * that.
		 */
		private static ConfigManager instance;

		/**
		 * Path is resolved against the servlet context, not the file system.
		 */
		private final static String configFile = "/WEB-INF/erni_config.xml";
		
		private HashMap actionSetConfigs= new HashMap();
		/**
		 * Holds every entry enabled in at least one mode; the two maps below hold the same
		 * OdaConfiguration objects, filtered by mode.
		 */
		private HashMap odaConfigs = new HashMap();
		private HashMap featureConfigs = new HashMap();
		private HashMap enterpriseOdaConfigs = new HashMap();
		private HashMap workgroupOdaConfigs = new HashMap();
		/**
		 * Fallback for getIOStartingDir; stays null when the file has no iserverconfigs section.
		 */
		private String defaultIOStartingDir = null;
		/**
		 * Maps a server key built in loadConfig to that server's starting directory.
		 */
		private HashMap iServerConfigs = new HashMap();
		private HashMap configVariables = new HashMap();

		/**
		 * Set only after loadConfig returns without throwing, so isActionEnabled and
		 * getAutoSummarizationMode fall back to their defaults until then.
		 */
		private static boolean initialized = false;
		
		/**
		 * Return values of getAutoSummarizationMode.
		 */
		public final static int AUTO_SUMMARIZATION_ON = 1;
		public final static int AUTO_SUMMARIZATION_OFF = 0;
		public final static int AUTO_SUMMARIZATION_NOTSET = -1;

		public static synchronized ConfigManager getInstance()
		{
			// The assertion is checked only when assertions are enabled; otherwise a call before
			// init returns null.
			assert(initialized);    // init has to be call prior
			return instance;
		}

		public static void init(ServletConfig config)
		{

			if (null == instance )
			{
				instance = new ConfigManager();
			}
			
			// A failed load prints the stack trace and leaves initialized false, so the next init
			// call loads again into the same instance and put replaces entries with the same name.
			if (!initialized )
			{
				try
				{
					instance.loadConfig( config );
					initialized = true;
				}
				catch ( Exception ex )
				{
					ex.printStackTrace();
				}
			}
			
		}
		
		/**
		 * A missing resource loads nothing and throws nothing, so init still marks the manager
		 * initialized with empty maps.
		 */
		public synchronized void loadConfig(ServletConfig config) throws MarshalException, ValidationException, UnsupportedEncodingException, FileNotFoundException
		{

			InputStream istream = config.getServletContext().getResourceAsStream(configFile);
			if (null != istream)
			{
				
				// The file is read as UTF-8; Castor throws MarshalException or ValidationException
				// for malformed or schema-invalid XML.
				ERNI_Config erni_config = ERNI_Config.unmarshal(new InputStreamReader(istream,"UTF-8"));
				
				if (erni_config.getActionSets() != null )
				{
				
					// construct ActionSetConfig if any
					ActionSet actionSet[] = erni_config.getActionSets().getActionSet();
					for ( int i=0; i< actionSet.length; i++)
					{
						// Entries are keyed by name, so a duplicate name replaces the earlier
						// entry.
						actionSetConfigs.put( actionSet[i].getName(), actionSet[i]);
					}					
				}
				
				if (erni_config.getOdaconfigs() != null )
				{				
	
					// construct OdaConfig
					com.obvivio.common.config.schema.Odaconfig odaconfig[] = erni_config.getOdaconfigs().getOdaconfig();
					for ( int i=0; i< odaconfig.length; i++)
					{
						// Entries enabled in neither mode are skipped entirely and are absent from
						// odaConfigs too.
						if (odaconfig[i].getEnabledInEnterpriseMode() || odaconfig[i].getEnabledInWorkgroupMode())
						{
							OdaConfiguration odaConfiguration =new OdaConfiguration(odaconfig[i]);
							odaConfigs.put( odaconfig[i].getName(), odaConfiguration);
							if (odaconfig[i].getEnabledInEnterpriseMode())
							{
								enterpriseOdaConfigs.put(odaconfig[i].getName(), odaConfiguration);
							}
							if (odaconfig[i].getEnabledInWorkgroupMode())
							{
								workgroupOdaConfigs.put(odaconfig[i].getName(), odaConfiguration);
							}
						}
					}
				}
				
				if (erni_config.getIserverconfigs() != null)
				{
					// load default io starting dir
					defaultIOStartingDir = erni_config.getIserverconfigs().getDefaultIOStartingDir();
	
					// load iserver specific config
					Iserverconfig iserverconfigs[] = erni_config.getIserverconfigs().getIserverconfig();
					for (int i=0; i< iserverconfigs.length; i++)
					{
						String id = "HTTP://"+ iserverconfigs[i].getServer().toUpperCase() +":" + iserverconfigs[i].getPort() + "+"+iserverconfigs[i].getVolume().toUpperCase();
						iServerConfigs.put( id, iserverconfigs[i].getIoStartingDir());
					}
				}
				
				if (erni_config.getConfigvariables() != null)
				{
					// load config variables
					Configvariable configvariables[] = erni_config.getConfigvariables().getConfigvariable();
					for (int i=0; i< configvariables.length; i++)
					{
						configVariables.put(configvariables[i].getName(), configvariables[i]);
					}
				}
				
				if (erni_config.getFeatureConfigs() != null)
				{
					// load feature configs
					FeatureConfig featureConfigs[] = erni_config.getFeatureConfigs().getFeatureConfig();
					for (int i=0; i< featureConfigs.length; i++)
					{
						// The this qualifier is needed because the local array shadows the field
						// of the same name.
						this.featureConfigs.put(featureConfigs[i].getName(), featureConfigs[i]);
					}
				}
				
			}
		}

		/*
		 * if the action set is visible, then check to see if the individual command is enabled.
		 * By default, the individual command is enabled.
		 */
		
		public boolean isActionEnabled(String actionSet, String actionId
		)
		{

			// by default, the action set and action is enabled.
			// we only need to show the restrict ones.
			
			if (!initialized)
			{
				// Every action counts as enabled before the configuration is loaded, and also for
				// blank arguments below.
				return true;
			}
						
			if (actionSet == null || actionSet.trim().length() == 0)
			{
				return true;
			}
			
			if (actionId == null || actionId.trim().length() == 0)
			{
				return true;
			}
			
			boolean check = true;
			// An action set not in the file leaves check true, so its actions are enabled.
			ActionSet theActionSet = (ActionSet) actionSetConfigs.get(actionSet);
			if (theActionSet != null)
			{
				// A hidden set disables all its actions; in a visible set a listed action returns
				// its own flag and an unlisted one falls through to true.
				check = theActionSet.getVisible();

				if (check )
				{
					Action action[] = theActionSet.getAction();
					for (int i=0; i<action.length; i++)
					{
						if ( actionId.equals(action[i].getName()))
						{
							// return if the action is enabled
							return  action[i].getEnabled();
						}
					}
				}
			}
			
			return check;
		}

		/**
		 * Returns null when the type is not enabled in the requested mode.
		 */
		public OdaConfiguration getOdaConfiguration(boolean enterpriseMode, String odaType)
		{
			if (enterpriseMode)
			{
				return (OdaConfiguration) enterpriseOdaConfigs.get(odaType);
			}
			else
			{
				return (OdaConfiguration) workgroupOdaConfigs.get(odaType);
			}
		}

		public Collection getOdaConfigurations(boolean enterpriseMode) 
		{
			if (enterpriseMode)
			{
				// Returns the map's live values view rather than a snapshot.
				return enterpriseOdaConfigs.values();
			}
			else
			{
				return workgroupOdaConfigs.values();
			}
		}

		public int getMaxUserSessionLimit() {
			// Comes from the context parameters, not from the XML file.
			return ERNIContextParameterAccessor.getInstance().getMaxUserSession();
		}
		
		public String getIOStartingDir( String server, String volume )
		{
			// Server and volume must be non-null; example "host" and "vol" give the key
			// "HOST+VOL", and a key not in the map falls back to the default directory.
			String key = server.toUpperCase() + "+" + volume.toUpperCase();
			
			if ( iServerConfigs.containsKey(key))
			{
				return (String)iServerConfigs.get(key);
			}
				
			return defaultIOStartingDir;
		}
		
		public int getAutoSummarizationMode()
		{
			if (!initialized)
			{
				return AUTO_SUMMARIZATION_NOTSET;
			}
			
			Configvariable autoSummarization = (Configvariable) configVariables.get("Auto-Summarization");
			if (autoSummarization == null)
			{
				return AUTO_SUMMARIZATION_NOTSET;
			}
			
			// Any value other than "true", in any case, counts as off; a missing variable gives
			// NOTSET.
			if (autoSummarization.getValue().equalsIgnoreCase("true"))
			{
				return AUTO_SUMMARIZATION_ON;
			}
			else
			{
				return AUTO_SUMMARIZATION_OFF;
			}
		}
		
		/** 
		 * This feature determines how re-aggregation works.
		 * 
		 * Default value: true
		 */
		public boolean isNewAggregationStyle()
		{
			// Boolean.parseBoolean gives true only for "true" ignoring case, so any other value
			// such as "yes" turns the flag off even though a missing flag defaults to true.
			FeatureConfig style = (FeatureConfig) this.featureConfigs.get("EnableNewAggregationStyle");
			if (style != null)
			{
				return Boolean.parseBoolean(style.getValue());
			}
			return true;
		}
		
		
		/**
		 * When editing the table in table builder; shall we show warnning if filters missing while preview rows.
		 */
		public boolean showTableBuilderFilterMissingWarining()
		{
			// Unlike isActionEnabled, these flag methods don't check initialized; before loading
			// the map is empty and each returns its default.
			FeatureConfig style = (FeatureConfig) this.featureConfigs.get("TABLE_BUILDER_SHOW_WARNING_FILTER_MISSING");
			if (style != null)
			{
				return Boolean.parseBoolean(style.getValue());
			}
			return false;
		}
		
		

		public boolean enableTableBuilder()
		{
			FeatureConfig style = (FeatureConfig) this.featureConfigs.get("TABLE_BUILDER_ENABLE");
			if (style != null)
			{
				return Boolean.parseBoolean(style.getValue());
			}
			return true;
		}
		

		public boolean isDisableNonPushDownOperators()
		{
			FeatureConfig style = (FeatureConfig) this.featureConfigs.get("DisableNonPushDownOperators");
			if (style != null)
			{
				return Boolean.parseBoolean(style.getValue());
			}
			return false;
		}
		
		public boolean isEnableSampleDataInPreview() 
		{
			FeatureConfig style = (FeatureConfig) this.featureConfigs.get("EnableSampleDataInPreview");
			if (style != null)
			{
				return Boolean.parseBoolean(style.getValue());
			}
			return false;
		}

	}
