package com.obvivio.reportcast.tags.volume;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ExecuteVolumeCommandTag will execute a command string on an
 * Encyclopedia Volume.  The param gracePeriod is optional.
 * <PRE>
 * Usage:
 * &lt;act:executeVolumeCommand:
 *          command="" gracePeriod=""/&gt;
 * </PRE>
 * Required valid combination of parameters: command
 * @ command
 *          The command to be executed
 * @ gracePeriod
 *          The grace period in seconds
 */
public class ExecuteVolumeCommandTag
	extends OutermostTag
/**
 * Example:
 * <pre>
	&lt;act:executeVolumeCommand
	    	command="Expire Sessions"
	        gracePeriod="<i>grace period in seconds</i>"
	    /&gt;
 * Generates the following in JSTL eL:
 * ${status}
 * </pre>
 *
 *
 * The TagExtraInfo of this tag
 * declares the following attributes:
 * errorExecuteVolumeCommand
 * connectError
 * status
 *
 * @see com.obvivio.reportcast.tags.volume.ExecuteVolumeCommandTEI
 */
{
	private transient String sCommand;
	private Integer iGracePeriod;

	private transient String sCurKey;

	public ExecuteVolumeCommandTag()
	{
		sCommand = null;
		iGracePeriod = null;
		sCurKey = null;
	}

    /**
     * The command to execute on the encyclopedia volume
     * @param   sCommand The name of the command to execute
     */
	public final void setCommand(String sCommand)
	{
		this.sCommand = sCommand;
	}

    /**
     * Unlike the search tag's setters, a non-integer grace period throws a ValidateException,
     * which aborts the tag, instead of just being logged.
     */
    public void setGracePeriod(String value) throws ValidateException
    {
        if(value != null && value.trim().length() != 0)
        {
            try
            {
                iGracePeriod = new Integer(value);
            }
            catch(NumberFormatException NFE)
            {
                ValidateException ve = new ValidateException();
                ve.setTagClass("ExecuteVolumeCommandTag");
                ve.setDescription("ParsingError. Attribute: gracePeriod. Expected Value: an integer. Actual Value: " + value);
                ve.setOperation("ExecuteVolumeCommand");
                throw ve;
            }
        }
    }

	/**
	 * The request is built from the attributes at start; the body is always skipped because the
	 * tag takes no content.
	 */
	public int doStartTag()
		throws JspException
	{
		constructElements();
		return SKIP_BODY;
	}

	public int doEndTag()
		throws JspException
	{
		HttpResponse hrResult = submitRequest();
		if(hrResult == null)
			return EVAL_PAGE;

		processResponse(hrResult);
		if(didFaultOccur())
			pageContext.setAttribute("errorExecuteVolumeCommand", getErrorObject());
		return EVAL_PAGE;
	}

	protected final void constructElements()
	{
		createRootElementForTag("ExecuteVolumeCommand");
		setElementBody(createChildElement(elem, "VolumeName"), getVolume());
		// The command is sent as given, even if null, because it is the one required attribute and
		// no check is made here.
		setElementBody(createChildElement(elem, "Command"), sCommand);
		if(iGracePeriod != null)
		    setElementBody(createChildElement(elem, "GracePeriodInSeconds"), iGracePeriod.toString());
	}

	public final void startBodyElement(String namespaceURI, String localName, String qName, Attributes attrs)
		throws SAXException
	{
		sCurKey = localName.toLowerCase(java.util.Locale.US);
	}

	/**
	 * Every element's text is stored as a page attribute named after that element, in lower case; this is how
	 * status becomes available. Later text for the same key replaces earlier text.
	 */
	public void bodyCharacters(char chars[], int iStart, int iLength)
		throws SAXException
	{
		String s = new String(chars, iStart, iLength);
		pageContext.setAttribute(sCurKey, s);
	}

	public void release()
	{
		super.release();
		sCommand = null;
		iGracePeriod = null;
		sCurKey = null;
	}
}
