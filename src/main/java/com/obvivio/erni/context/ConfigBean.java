package com.obvivio.erni.context;

import com.obvivio.erni.config.ConfigManager;

/**
 * Shared holder for configuration lookups; the constructor stores it on each request as the
 * "configBean" attribute.
 */
public class ConfigBean {
	/* private static fields */
	//	shared instance
	private static ConfigBean	instance = new ConfigBean();

	/* public static methods */
	public static ConfigBean getInstance(){
		return instance;
	}

	/* public methods */
	public boolean isActionEnabled(String resType, String action){
		try{
			return ConfigManager.getInstance().isActionEnabled(resType, action);
		}catch(Exception e){
			e.printStackTrace();
			return true;
		}
	}
}
