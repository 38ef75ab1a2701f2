/*
 * Concrete localized exception that resolves message keys from the Misc bundle through
 * CommonResources, which uses the thread's locale and then US when no locale is given.
 */
package com.obvivio.common.exception;

import com.obvivio.common.resource.CommonResources;

import java.util.Locale;

public class CommonExecutionException extends AbstractLocalizedException
{
	private static final long serialVersionUID = -8289690050766212376L;

	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.common.resource.Misc"; //$NON-NLS-1$

	public CommonExecutionException(Throwable cause)
	{
		super(cause);
	}

	public CommonExecutionException(String resourceKey, Throwable cause)
	{
		super(resourceKey, cause);
	}

	public CommonExecutionException(String resourceKey,
			Object[] messageArguments, Exception cause)
	{
		super(resourceKey, messageArguments, cause);
	}

	@Override
	protected String getLocalizedMessageString(String key, Locale localeObj)
	{
		// Any lookup failure, such as a missing key, is printed and the key itself is returned, so
		// the message shows the raw key.
		try
		{
			if (localeObj != null)
			{
				return CommonResources.getString(DEFAULT_BUNDLE_NAME, key,
						localeObj);
			}

			return CommonResources.getString(DEFAULT_BUNDLE_NAME, key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return key;
	}
}
