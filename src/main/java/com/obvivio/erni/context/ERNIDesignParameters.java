package com.obvivio.erni.context;

import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.erni.service.ERNIReportServiceFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.service.BirtViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
* Utility class to define the parsing of the parameter definition
*/
class ERNIDesignParameters 
{
	/**
	 * The logger is named after ERNIDesignInfo, so warnings from this class appear under that
	 * logger's name and level settings.
	 */
	private static Logger logger = Logger.getLogger(ERNIDesignInfo.class.getName());
	
	/**
	 * Holds one parameter's name, its default value and, when the value cannot be supplied
	 * automatically, a flag and a user-facing message.
	 */
	protected static class DesignParameter {
		private DesignParameter(String parameterName)
		{
			name = parameterName;
		}
		
		/**
		 * Sets the flag and the message together so a message is only present when the flag is
		 * set.
		 */
		private void setMissingDefaultValue(boolean isMissed, String message)
		{
			this.missingDefaultValue = isMissed;
			this.parameterValueMsg = message;
		}
		
		protected boolean isMissingDefaultValue()
		{
			return this.missingDefaultValue;
		}
		
		protected String getParameterValueMsg()
		{
			return this.parameterValueMsg;
		}
		
		private void setValue(Object obj)
		{
			this.parameterValueObject = obj;
		}
		
		protected Object getValue()
		{
			return this.parameterValueObject;
		}
		
		protected String getName()
		{
			return this.name;
		}
		
		private boolean missingDefaultValue = false;
		private String parameterValueMsg;
		private Object parameterValueObject;
		private String name;
	}

	/**
	 * Reads the default value of a parameter from the report service. If a required parameter
	 * has no usable default value, the returned instance is marked as missing its default value.
	 * 
	 * @param paramHandle
	 *            the design handle for this parameter
	 * 
	 * @return non-null DesignParameter instance containing the parameter name, value, and
	 *         message if the value cannot be supplied automatically
	 */
	protected static DesignParameter parseParameterDefinition( ScalarParameterHandle paramHandle, 
		  BirtViewerReportDesignHandle designHandle, InputOptions ops ) 
	{
		// Only the exact param type "multi-value", ignoring case, counts as multi-valued; the
		// default value is then cast to Object[] below.
		boolean usedAsMultiValuedParameter = "multi-value".equalsIgnoreCase(
               paramHandle.getParamType());
		Object value = null;
           
		/* parameter Name */
		String paramName = paramHandle.getName();
		
		/* get display text if any */
		String displayText = paramHandle.getPromptText();

		/* if no prompt text, just use the parameter name */
		if ( displayText == null ||  displayText.length() == 0 ) 
			displayText = paramName;

		/* create the parameter holder */
		DesignParameter param = new DesignParameter(paramName);
		
		/* get defaultValue */
		try {
			// The default value is taken from the report service, which evaluates it with the
			// given input options, not from the handle alone.
			value = ERNIReportServiceFactory.getReportService().getParameterDefaultValue(designHandle, paramName, ops);
			
			param.setValue(value);

			/*
			 * if the parameter is required, and has no value or is a string parameter with
			 * the empty String as its default value or a multi-valued parameter with no default
			 * values, then set the warning message indicating that the parameter is required and
			 * has no value.
			 */
			if ( paramHandle.isRequired( ) )
			{
				// An empty string counts as missing only for string-typed parameters, and an empty
				// array only for multi-value ones; a null value is always missing.
				if ( value == null || ( "".equals( value ) &&
						(paramHandle.getDataType().equalsIgnoreCase("string")) )||
						(usedAsMultiValuedParameter && ((Object[])value).length == 0) )
				{
					param.setMissingDefaultValue(true, ERNIDialogResources.getString("parameterDialog.error.noValue", 
																 new Object[]{displayText}) );
				}

			}

			// On success the instance is returned here; the return after the catch serves only the
			// failure path.
			return param;
		} catch (ReportServiceException e) {
			logger.log(Level.WARNING, "Error to get parameter default value.", e);
			// On failure the value is cleared and the parameter is marked missing, so callers
			// always get a non-null holder.
			param.setValue(null);
			param.setMissingDefaultValue(true, ERNIDialogResources.getString("parameterDialog.error.invalidValue", 
							                   new Object[]{displayText, "<cannot evaluate>"}) );
		} 
	
		/* return the parameter with the default value and warning, if any */
		return param;
	}
}
