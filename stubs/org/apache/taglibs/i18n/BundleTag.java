// Stand-in for the bundle tag of the Jakarta i18n tag library (org.apache.taglibs.i18n), which no
// registry serves: only the members that the portal's tags use, doing the same work.
package org.apache.taglibs.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Loads the resource bundle of baseName for the locale of the request (the request's preferred
 * locale, else the default locale) and makes it available to the other tags of the page: under
 * the tag's id when one is given, and always under DEFAULT_BUNDLE_ATTRIBUTE, where the message
 * tags look for the page's bundle. While changeResponseLocale is true (the default) the
 * response's locale is set to the bundle's locale, so the page is sent in its character set.
 */
public class BundleTag extends TagSupport
{
	private static final long serialVersionUID = 1L;

	/**
	 * The page attribute holding the bundle of the last bundle tag of the page.
	 */
	public static final String DEFAULT_BUNDLE_ATTRIBUTE = "org.apache.taglibs.i18n.DefaultBundle";

	private String baseName = null;
	private boolean changeResponseLocale = true;
	private ResourceBundle bundle = null;

	public void setBaseName(String baseName)
	{
		this.baseName = baseName;
	}

	public void setChangeResponseLocale(boolean changeResponseLocale)
	{
		this.changeResponseLocale = changeResponseLocale;
	}

	/**
	 * The bundle loaded by doStartTag, null before.
	 */
	public ResourceBundle getBundle()
	{
		return bundle;
	}

	public int doStartTag() throws JspException
	{
		Locale locale = pageContext.getRequest().getLocale();
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		try
		{
			bundle = ResourceBundle.getBundle(baseName, locale, Thread.currentThread().getContextClassLoader());
		}
		catch (MissingResourceException e)
		{
			throw new JspException("Resource bundle " + baseName + " not found for locale " + locale, e);
		}
		if (getId() != null)
		{
			pageContext.setAttribute(getId(), bundle);
		}
		pageContext.setAttribute(DEFAULT_BUNDLE_ATTRIBUTE, bundle, PageContext.PAGE_SCOPE);
		if (changeResponseLocale && !pageContext.getResponse().isCommitted())
		{
			pageContext.getResponse().setLocale(bundle.getLocale() == null || bundle.getLocale().toString().length() == 0
					? locale : bundle.getLocale());
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;
	}

	public void release()
	{
		super.release();
		baseName = null;
		changeResponseLocale = true;
		bundle = null;
	}
}
