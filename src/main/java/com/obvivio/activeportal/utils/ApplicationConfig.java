/*
 * Holds application settings in static fields filled from servlet context init parameters.
 * setServletConfig first writes each non-null default from PARAMETER_INFO, then writes every
 * context init parameter whose name appears there. Each write goes through setValue, which finds
 * the field by name, converts the string to the field's type with toObject and calls the matching
 * static setter by reflection. Fields stay null until setServletConfig or a setter runs.
 */
package com.obvivio.activeportal.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class ApplicationConfig {

	private static String contextPath;
	private static Long mdsRefreshFrequency;
	private static Boolean mdsEnabled;
	private static Boolean debugLog;

	private static String defaultView = null;
	private static Boolean enableClientSideRedirect = null;

	/**
	 * Each row is {init parameter name, field name, default}; the field name needs a declared
	 * field and a setter "set" plus the capitalised name taking the field's type, e.g.
	 * "mdsRefreshFrequency" to setMdsRefreshFrequency(Long); a null default is skipped.
	 */
	public static String[][] PARAMETER_INFO = {
		{"CONTEXT_PATH","contextPath",null},
		{"MDS_ENABLED","mdsEnabled","true"},	
		{"MDS_REFRESH_FREQUENCY_SECONDS","mdsRefreshFrequency","300"},
		{"ENABLE_DEBUG_LOGGING","debugLog","false"},
		{"FILES_DEFAULT_VIEW","defaultView","Details"},
		{"ENABLE_CLIENT_SIDE_REDIRECT","enableClientSideRedirect","false"}
	};

	private static ServletConfig servletConfig;

	/**
	 * Linear scan on the first column; returns the whole row, or null when the name is not listed.
	 */
	public static String[] getParameterInfo(String key) {
		for (int i=0; i < PARAMETER_INFO.length; i++) {
			if (key.equals(PARAMETER_INFO[i][0])) return PARAMETER_INFO[i];
		}
		return null;
	}

	/**
	 * Types other than these four fall through and return the string unchanged; Boolean.valueOf
	 * gives true only for "true" in any case, so "yes" becomes false.
	 */
	public static Object toObject(String value, Class clazz) {
		if (clazz.equals(String.class)) return value;
		if (clazz.equals(Integer.class)) return Integer.valueOf(value);
		if (clazz.equals(Long.class)) return Long.valueOf(value);
		if (clazz.equals(Boolean.class)) return Boolean.valueOf(value);
		return value;
	}

	/**
	 * A non-numeric value for a Long or Integer field makes valueOf throw NumberFormatException,
	 * which the IllegalArgumentException handler catches, leaving the field as it was.
	 */
	public static void setValue(String fieldName, String fieldValue) {
		Class clazz = ApplicationConfig.class;
		try {
			Method method = null;
			// Capitalises only the first letter, e.g. "debugLog" becomes "setDebugLog".
			String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
			Field field = clazz.getDeclaredField(fieldName);
			method = clazz.getMethod(methodName,
					new Class[] { field.getType() });
			Object param = ApplicationConfig.toObject(fieldValue, field.getType());
			// The receiver is null because the setters are static.
			method.invoke(null,new Object[] { param });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-null defaults from PARAMETER_INFO are applied first, then listed parameters present in
	 * the context; unlisted fields keep their initial values.
	 */
	public static void setServletConfig(ServletConfig config) {
		servletConfig = config;
		ServletContext servletContext = config.getServletContext();
		for (int i=0; i < PARAMETER_INFO.length; i++) {
			// Defaults go first so listed fields with a default get a value even when the context
			// omits that parameter.
			if (null != PARAMETER_INFO[i][2]) ApplicationConfig.setValue(PARAMETER_INFO[i][1], PARAMETER_INFO[i][2]);
		}
		Enumeration paramNames = servletContext.getInitParameterNames();
		while (paramNames.hasMoreElements()) {
			String paramName = (String) paramNames.nextElement();
			String[] paramInfo = getParameterInfo(paramName);
			if (null != paramInfo) {
				String fieldName = paramInfo[1];
				String fieldValue = paramInfo[2];
				String paramValue = servletContext.getInitParameter(paramName); 
				// Falls back to the row's default, which for CONTEXT_PATH is null.
				if (null == paramValue) paramValue = fieldValue;
				ApplicationConfig.setValue(fieldName, paramValue);
			}
		}
	}

	/**
	 * Exercises setValue directly with three sample values, with no servlet context.
	 */
	public static void main(String[] args) {
		ApplicationConfig.setValue("mdsRefreshFrequency", "300");
		ApplicationConfig.setValue("contextPath", "/websphere");
		ApplicationConfig.setValue("mdsEnabled", "true");
	}

	public static String getContextPath() {
		return contextPath;
	}

	public static void setContextPath(String contextPath) {
		ApplicationConfig.contextPath = contextPath;
	}

	public static Long getMdsRefreshFrequency() {
		return mdsRefreshFrequency;
	}

	public static void setMdsRefreshFrequency(Long mdsRefreshFrequency) {
		ApplicationConfig.mdsRefreshFrequency = mdsRefreshFrequency;
	}

	public static Boolean getMdsEnabled() {
		return mdsEnabled;
	}

	public static void setMdsEnabled(Boolean mdsEnabled) {
		ApplicationConfig.mdsEnabled = mdsEnabled;
	}

	public static Boolean getDebugLog() {
		return debugLog;
	}

	public static void setDebugLog(Boolean debugLog) {
		ApplicationConfig.debugLog = debugLog;
	}

	public static String getDefaultView() {
		return defaultView;
	}

	public static void setDefaultView(String defaultView) {
		ApplicationConfig.defaultView = defaultView;
	}

	public static Boolean getEnableClientSideRedirect() {
		return enableClientSideRedirect;
	}

	public static void setEnableClientSideRedirect(
			Boolean enableClientSideRedirect) {
		ApplicationConfig.enableClientSideRedirect = enableClientSideRedirect;
	}
}
