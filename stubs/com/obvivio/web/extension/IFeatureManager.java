/*
 * Stand-in for the shared web-client library's feature manager interface: only the members that
 * the portal calls.
 */
package com.obvivio.web.extension;

import com.obvivio.activeportal.functionality.config.Feature;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Says which portal features (side bar entries such as Documents or Jobs), subfeatures (rights
 * such as AddFile or DeleteFolder) and analytics experience levels the roles of a user give.
 * Role names are compared without regard to case; the role "All" is held by every user.
 */
public interface IFeatureManager
{
	/**
	 * Returns the manager that serves the web application of the request; a null request gives
	 * the manager of the configuration loaded last, or of the built-in one.
	 */
	IFeatureManager getInstance( HttpServletRequest request );

	/**
	 * Returns every feature that is configured, whoever may use it.
	 */
	List<Feature> getFeatures( );

	/**
	 * Returns the configured feature with the id, whoever may use it, or null.
	 */
	Feature getFeatureByID( String id );

	/**
	 * Returns the features that any of the roles gives, in configuration order; null roles means
	 * the role "All" alone.
	 */
	Feature[] getFeatures( String[] roleNames );

	/**
	 * Returns the names of the subfeatures that any of the roles gives.
	 */
	LinkedList<String> getSubfeatures( String[] roleNames );

	/**
	 * Returns the names of all roles that the configuration names.
	 */
	String[] getRoleNames( );

	/**
	 * Returns the names of the analytics experience levels that any of the roles gives.
	 */
	LinkedList<String> getAnalyticsExpLevels( String[] roleNames );
}
