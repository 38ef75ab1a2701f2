/*
 * Base for JSP body tags that together build one shared DOM document. A subclass's
 * constructElements uses createElementForTag to append a new element under the element of its
 * nearest TagBase ancestor. getDocument finds the document by walking up to the topmost tag, or to
 * the tag just below an IfTag, and treating it as an OutermostTag. getPropertyValue and
 * getParameterValue look up settings in parameters, page and session attributes and cookies. When
 * no page context is set, they fall back to the bean and request given by setParamHandlerBean and
 * setRequest. getLocale and getTimeZone resolve their values once and cache them on that top tag;
 * setPageContext and release clear the caches.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.ParamHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.TimeZoneManager;
import com.obvivio.reportcast.utils.UserMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class TagBase extends BodyTagSupport
{
    protected static final int SOAP_BLOCK = 1;

	/**
	 * Element this tag created in createElementForTag; tags nested inside append their elements to
	 * it. Cleared in release.
	 */
	protected transient Element elem;
    /**
     * Cached locale and time zone; getLocale and getTimeZone read and write the copies held by the
     * top tag, not by the calling tag.
     */
    private transient AcLocale aclo = null;
    private transient AcTimeZone tz = null;

    private transient ParamHandlerBean pbh = null;
    protected transient HttpServletRequest hrq = null;


    /**
     * This method is a bean-alike setter method -- set the
     * embedded value of the ParamHandlerBean object to the
     * value passed in by the application. It is used when
     * no page context is available.
     *
     * @param pbh can be null to clear off the previous object
     */
    public final void setParamHandlerBean(ParamHandlerBean pbh)
    {
        this.pbh = pbh;
    }

    // Request used for parameter lookup when no page context is available
    public final void setRequest(HttpServletRequest hrq)
    {
        this.hrq = hrq;
    }


    protected final String getPropertyValue(String a)
    {
        return getPropertyValue(a, false);
    }


    /**
     * Returns the first non-null value in this order: request parameter, userMap property, page
     * attribute, session UserInfoBean property, session attribute, then cookie (skipped when p is
     * true). For example, a key set both as a parameter and as a cookie yields the parameter.
     * Without a page context only the parameter and the session step run, and the session step
     * returns null.
     */
    protected final String getPropertyValue(String key, boolean p)
    {
        String res = getParameterValue(key);

        if (res != null) return res;

        String str = null;

        if (pageContext != null) {
            UserMap um = (UserMap)pageContext.getAttribute("userMap");

            if(um != null)
            {
                res = um.getProperty(key);

                if(res != null)
                    return res;
            }

            str = (String)pageContext.getAttribute(key);
            if (pageContext != null && str != null) return str;

            pageContext.getSession();
            // Wraps the current request so that the UserInfoBean can be read from its session.
            AcRequestHandlerBean b = new AcRequestHandlerBean();
            b.setRequest((HttpServletRequest)pageContext.getRequest());

            UserInfoBean uib = b.getUserInfoBeanFromSession();

            if (uib != null) {
                res = uib.getProperty(key);
                if (res != null) return res;
            }
        }


        str = (String)getSessionValue(key);

        if (str != null) return str;

        // Cookies are only consulted when p is false
        if (!p) {
            str = getCookieValue(key);
            if (str != null) return str;
        }

        return null;
    }

    /**
     * Gets a reference to the embedded UserMap bean
     */
    protected final UserMap getUserMap()
    {
        return (UserMap)pageContext.getAttribute("userMap");
    }

    /**
     * With a page context the request-scoped "paramBean" is used; otherwise the bean from
     * setParamHandlerBean. If no bean is found, the raw parameter is read from the page request,
     * or from the request given by setRequest.
     */
    protected String getParameterValue(String name)
    {
        // Without a page context, fall back to the ParamHandlerBean
        // and the request that were set from outside
        ParamHandlerBean p = pageContext == null ? this.pbh :
            (ParamHandlerBean)pageContext.getAttribute("paramBean", PageContext.REQUEST_SCOPE);

        if(p == null)
        {
            if(pageContext == null) return this.hrq != null ? this.hrq.getParameter(name) : null;

            return pageContext != null ?
                pageContext.getRequest()
                .getParameter(name) : null;
        }

        return p.getParameter(name);
    }


    private final Object getSessionValue(String key)
    {
        return pageContext == null ? null : StaticFuncs.getAttribute(pageContext.getSession(), key);
    }


    /**
     * A request-scoped cookieBean takes precedence. Otherwise the first request cookie whose name
     * matches case-insensitively is decoded and returned; for example, key "Locale" matches a
     * cookie named "LOCALE". Returns null when no cookie matches.
     */
    private final String getCookieValue(String key)
    {
        if (pageContext == null) return null;

        CookieHandlerBean chb = (CookieHandlerBean)pageContext.getAttribute("cookieBean", PageContext.REQUEST_SCOPE);
        if (chb != null) return chb.getValue(key);

        // No CookieHandlerBean available: compare the cookie
        // names of the request case-insensitively
        String lower = key.toLowerCase(), val = null;

        Cookie[] ncook = ((HttpServletRequest)pageContext.getRequest()).getCookies();

        if (ncook != null) {

            for (int i=0; i<ncook.length; i++) {

                if (ncook[i] == null) continue;

                if (ncook[i].getName().toLowerCase().equals(lower))
                {
                    val = StaticFuncs.decodeCookie(ncook[i].getValue());
                    break;
                }
            }
        }

        return val;
    }


    /**
     * A new page context invalidates the cached locale and time zone, so values from an earlier
     * page are not carried over when the handler is reused.
     */
    public void setPageContext(PageContext a)
    {
        super.setPageContext(a);
        aclo = null;
        tz = null;
    }

    /**
     * The body is buffered, and doAfterBody returns SKIP_BODY, so the body is evaluated only once.
     */
    public int doStartTag() throws JspException
    {
    	return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException
    {
    	return Tag.EVAL_PAGE;
    }

    public int doAfterBody() throws JspException
    {
        return Tag.SKIP_BODY;
    }

    protected final Element createChildElement(Element par, String elemString)
    {
		Document ad = getDocument();
		Element el = ad.createElement(elemString);
        par.appendChild(el);

        return el;
    }

    /**
     * Inserting before the next sibling places the new element directly after par2. If par2 is the
     * last child, the next sibling is null and the element is appended at the end. par2 must
     * already have a parent.
     */
    protected final Element insertAfter(Element par2, String elemString)
    {
		Document ad = getDocument();
		Element el = ad.createElement(elemString);
        par2.getParentNode().insertBefore(el, par2.getNextSibling());
        return el;
    }

    /**
     * Skips ancestors that are not TagBase, such as an IfTag. The new element is appended to the
     * first TagBase ancestor's elem, so that ancestor must have created its element first. With no
     * such ancestor, the element is created but not attached.
     */
    protected final Element addChildToParent(String elemString)
    {
        Document dom = getDocument();
        Element chi = dom.createElement(elemString);
        Tag act = getParent();
        while(act!=null && !(act instanceof TagBase)) act = act.getParent();
        if(act!=null){
        	Element cr = ((TagBase)act).elem;
        	cr.appendChild(chi);
        }
		return chi;
    }

    /**
     * Uses the direct parent's elem, recursing upward through parents whose elem is still null.
     * The parent must be a TagBase for the cast to succeed.
     */
    protected final Element getElement()
    {
    	Element e = ((TagBase)getParent()).elem;
        if(e == null && getParent() != null)
        {
            e = ((TagBase)getParent()).getElement();
        }
        return e;
    }

    /**
     * Searches the whole shared document and returns the first match in document order, or null.
     */
    protected final Element findElement(String elName)
    {
        NodeList matchingElements = getDocument().getElementsByTagName(elName);
        if(matchingElements.getLength()>0)
            return (Element)matchingElements.item(0);
        return null;
    }

	/**
	 * Storing the result in elem lets nested tags attach their elements under this one.
	 */
	protected final Element createElementForTag(String elemString)
	{
        elem = addChildToParent(elemString);
        return elem;
    }

    /**
     * A failure while creating the text node is logged through StaticFuncs.fatal and not rethrown,
     * so the element stays without a body.
     */
    protected final void setElementBody(Element el, String body)
    {
		try{
	    	Document ad = getDocument();
	    	el.appendChild(ad.createTextNode(body));
        }catch (Exception ex) {
            StaticFuncs.fatal(this.getClass().getName(), "Unable to encode string "+body+" into utf-8", ex);
        }

    }

    /**
     * Stops at the tag directly below an IfTag, so tags nested inside an IfTag reach that tag
     * instead of the real top tag; the tag reached must be an OutermostTag.
     */
    private final Document getDocument()
    {
    	Tag cur = this;
        // Walk up the tag hierarchy, stopping at the topmost tag
        // or right below an IfTag
        while(cur.getParent()!=null && !(cur.getParent() instanceof IfTag)) cur = cur.getParent();

        // The tag reached here is assumed to be the outermost tag
        // holding the DOM document
        return ((OutermostTag)cur).getDocument();
    }

    /**
     * Uses the same walk as getDocument, so it returns the same tag that holds the document.
     */
    protected final OutermostTag getOutermostTag()
    {
        // Walk up the parents until the topmost tag or an IfTag is reached
    	Tag $this = this;

        while($this.getParent()!=null && !(($this.getParent()) instanceof IfTag)) {
            $this = $this.getParent();
        }

        return (OutermostTag)$this;
    }

    /**
     * Counts every child node, including text nodes, not only elements.
     */
    protected static final int getChildCount(Element el)
    {
        return el.getChildNodes().getLength();
    }

    protected abstract void constructElements() throws JspException;

	/**
	 * Uses equals on toCheck, so toCheck must be non-null whenever the list has entries.
	 */
	protected final boolean existsInList(String toCheck, String[] list)
    {
	   boolean ret = false;
	   for (int i = 0; i<list.length; i++) {
		   if (toCheck.equals(list[i])) {
			   ret = true;
			   break;
		   }
	   }
	   return ret;
    }

    /**
     * Counts the elements that are neither null nor blank.
     */
    protected static final int getNumberOfNotEmptyElements(Object[] val)
    {
        int ret = 0;

        if (val != null) {

            for (int i=0; i<val.length; i++) {
                if (val[i] != null && val[i].toString().trim().length() > 0)
                {
                    ret++;
                }
            }
        }

        return ret;
    }


    /**
     * Sets the locale cached on this tag.
     */
    public final void setLocale(AcLocale val)
    {
    	this.aclo = val;
    }
    
    /**
     * Sets the time zone cached on this tag.
     */
    public final void setTimeZone(AcTimeZone val)
    {
    	this.tz = val;
    }
    
    
    /**
     * Resolves the locale and caches it on the topmost tag
     * (or the tag right below an IfTag).
     */
    protected final AcLocale getLocale()
    {
        Tag $this = this;
        while($this.getParent()!=null && !($this.getParent() instanceof IfTag)) $this = $this.getParent();
        
        AcLocale locale = ((TagBase)$this).aclo;
        
        if(locale == null)
        {           
            LocaleManager l = LocaleManager.instance();
            String localeName = this.getParameterValue("locale");
            if (localeName != null){
                if(l.isLocaleCached(localeName)) {
                    locale = l.getLocale(localeName);
                } else {
                    StaticFuncs.error("/iportal/activePortal/authenticate.jsp", "Unable to find definition for custom locale "+localeName);
                    locale = l.getDefaultLocale();
                }
            }

            else
            {
                UserMap um = pageContext == null ? null : (UserMap)pageContext.getAttribute("userMap");

                if(um != null) locale = um.getLocale();

                if(locale == null && pageContext != null)
                {
                    locale = (AcLocale)pageContext.getAttribute("locale");
                }


                if(locale == null)
                {

                    locale = (AcLocale)getSessionValue("locale");
                    CookieHandlerBean chb;

                    if(locale == null)
                    {
                        chb = pageContext == null ? null : (CookieHandlerBean)pageContext.getAttribute("cookieBean", PageContext.REQUEST_SCOPE);
                        locale = chb != null ? chb.getLocale() : null;
                        if(locale == null)
                        {
                            // Fall back to the default locale as defined in web.xml
                            localeName = pageContext == null ? null : StaticFuncs.getWebXmlProperty(pageContext, "DEFAULT_LOCALE");

                            if(l.isLocaleCached(localeName))
                                locale = l.getLocale(localeName);
                            else
                                locale = l.getDefaultLocale();
                        }
                    }

                }
            }
        }

        // Cache the value in the tag controlling the tag structure
        ((TagBase)$this).setLocale(locale);

        return locale;
    }

    /**
     * Resolves the time zone and caches it on the topmost tag
     * (or the tag right below an IfTag).
     */
    protected final AcTimeZone getTimeZone()
    {
        Tag $this = this;

        while($this.getParent()!=null && !(($this.getParent()) instanceof IfTag)) $this = $this.getParent();

        AcTimeZone timeZone = ((TagBase)$this).tz;

        if(timeZone == null)
        {
            TimeZoneManager t = TimeZoneManager.instance();

            String zoneName = this.getParameterValue("timezone");

            if (zoneName != null)
            {
                timeZone = t.getTimeZone(zoneName.trim());
                if (timeZone == null)
                {
                    timeZone = t.getDefaultTimeZone();
                }
            }

            else
            {
                UserMap um = pageContext == null ? null : (UserMap)pageContext.getAttribute("userMap");

                if(um != null) timeZone = um.getTimeZone();

                if(timeZone == null && pageContext != null)
                {
                    timeZone = (AcTimeZone)pageContext.getAttribute("timezone");
                }

                if(timeZone == null)
                {
                    timeZone = (AcTimeZone)getSessionValue("timezone");
                    CookieHandlerBean chb;

                    if(timeZone == null)
                    {
                        chb = pageContext == null ? null : (CookieHandlerBean)pageContext.getAttribute("cookieBean",PageContext.REQUEST_SCOPE);
                        timeZone = chb != null ? chb.getTimeZone() : null;

                        if(timeZone == null)
                        {
                            timeZone = t.getDefaultTimeZone();
                        }
                    }

               }
            }
        }

        ((TagBase)$this).setTimeZone(timeZone);

        return timeZone;
    }

    /**
     * Checks that none of the required attribute values is null.
     */
    protected final boolean validateRequiredAttributes(String[] attributeNames, Object[] req)
    {
        String g = null;

        if (attributeNames == null && req == null) return true;

        for(int i = 0, l = req.length; i < l; i++)
        {
            if(req[i] == null)
            {
                g = attributeNames != null && attributeNames[i] != null ?
                    attributeNames[i] : "ATTR-" + i;

                break;
            }
        }

        return g == null;
    }

    /**
     * Clears the DOM reference and the cached values so the next use of this handler starts fresh.
     */
    public void release()
    {
        elem = null;
        aclo = null;
        tz = null;
    }

}
