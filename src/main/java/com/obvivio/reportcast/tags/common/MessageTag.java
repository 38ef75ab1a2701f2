package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * MessageTag.java
 * <p>
 * <b>Purpose : </b> The MessageTag retrieves a <code>String</code> object from
 * the properties file using the key and Locale as the inputs to retrieve the
 * message. </p> <p> There are two ways to call this tag - you know the key and
 * the key is in your properties file or <br> you want the value of the message
 * returned to you by the agent.</p> <p> If the key is in the property file then
 * we will retrieve the value and display it. <br> If the key is not in the
 * property file but you want to display a string passed by the Agent then we do
 * so. </p> <p> This tag supports the passing of parameters through to be
 * inserted into values for the message placeholders. <br> You do this by adding
 * an array to the tag. For example: <code>&lt;msg:message 
 * defaultMessage="This is a message
 * with parameters: {0}, {1}" 
 * arguments="<%= new Object[] { "param1", "param2"}%>" /&gt;
 * </code></p>
 *  
 */
public class MessageTag extends BodyTagSupport {

    private Locale locale = null;

    private MessageItem messageItem = null;

    private String baseName = null;

    private String defaultMessage = null;

    private String id = null;

    private String key = null;

    private Object arguments[] = null;

    private boolean renderText = true;

    private boolean showAlert = false;

    private String message = null;

    /** Constructor */
    public MessageTag() {
    }

    /**
     * This method is used to reset the message in the event of multiple calls
     */
    public void resetNonAttributes() {
        this.message = null;
    }

    /**
     * This method is called when the 'arguments' attribute is specified. The
     * Object array of arguments contains the replacement parameters for
     * defaultMessage, if present, or the matching value from the properties
     * file
     * @param objectArray
     *            The array of arguments
     */
    public void setArguments(Object objectArray[]) {
        this.arguments = objectArray;
    }

    /**
     * Sets the baseName.
     * <p>
     * Bean property: baseName
     * 
     * @param s
     *            The new base name
     */
    public void setBaseName(final String s) {
        baseName = s;
    }

    /**
     * Gets the baseName.
     * 
     * @return base name
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * Sets default message.
     * <p>
     * Bean property: defaultMessage
     * 
     * @param s
     *            The message to use if the key is not found in the properties
     *            file
     */
    public void setDefaultMessage(final String s) {
        defaultMessage = s;
    }

    /**
     * Gets default message
     * 
     * @return default message
     */
    public String getDefaultMessage() {
        return defaultMessage;
    }

    /**
     * Sets the id of the tag on the page.
     * 
     * @param s
     *            id of the tag on the page
     */
    @Override
    public void setId(final String s) {
        id = s;
    }

    /**
     * Gets the id of the page tag for this instance
     * 
     * @return the page tag of the instance
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Sets key.
     * <p>
     * Bean property: key
     * 
     * @param s
     *            The key for the message to retrieve
     */
    public void setKey(final String s) {
        key = s;
    }

    /**
     * Gets the Key value for this tag.
     * 
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets locale.
     * <p>
     * Bean property: locale
     * 
     * @param l
     *            The new locale
     */
    public void setLocale(final Locale l) {
        locale = l;
    }

    /**
     * Gets the Locale for this tag
     * 
     * @return locale in use
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Returns the actual message string
     * 
     * @return The Message resolved for the key/value pair from the properties
     *         file or defaultMessage. This is the message that will be embedded
     *         into the template.
     */
    public final String getMessage() {
        return message;
    }

    /**
     * Returns the arguments passed in to the tag.
     * @return The Object Array of arguments
     */
    public Object[] getArguments() {
        return arguments;
    }

    /**
     * When the MessageTag is used with a message from the Agent the key is
     * embedded in the messageItem
     * @param messageItem -
     *            used to get the key and default message from the Agent
     */
    public void setMessageItem(final MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    /**
     * Returns the messageItem tied to the MessageTag
     * @return messageItem
     */
    public MessageItem getMessageItem() {
        return messageItem;
    }

    /**
     * Sets renderText.
     * <p>
     * Bean property: renderText
     * 
     * @param b
     *            renderText - boolean, if true render the text, otherwise don't
     */
    public void setRenderText(final boolean b) {
        renderText = b;
    }

    /**
     * Gets the Text render flag for this tag
     * 
     * @return the text render flag
     */
    public boolean getRenderText() {
        return renderText;
    }

    /**
     * Sets alert message.
     * <p>
     * Bean property: alert message
     * 
     * @param b
     *            The new alert message
     */
    public void setShowAlert(final boolean b) {
        showAlert = b;
    }

    /**
     * Gets the Show Alert flag for this tag
     * 
     * @return if show alert
     */
    public boolean getShowAlert() {
        return showAlert;
    }

    /**
     * Called when the start tag is encountered, after the attributes have been
     * set
     * 
     * @return SKIP_BODY so we do not process the body, just display the values
     * @throws javax.servlet.jsp.JspException
     *             if a JSP exception was encountered
     */
    @Override
    public int doStartTag() throws JspException {
        // Clears the message from a previous use of a pooled instance before it is rebuilt.
        resetNonAttributes();

        if (getId() != null) {
            // Register this tag under its id in the page context.
            StaticFuncs.setAttribute(pageContext, getId(), this);
        }
        initMessage();
        dispMessage();

        return SKIP_BODY;
    }

    /** Called when the tag is being released */
    @Override
    public void release() {
        super.release();
        // reset all class variables
        this.key = null;
        this.baseName = null;
        this.defaultMessage = null;
        this.arguments = null;
        this.locale = null;

        this.renderText = true;
        // The message item and id are not reset here.
        this.showAlert = false;
    }

    /**
     * Writes the message, either as a JavaScript alert or as HTML-encoded text.
     * A numeric key is used as a prefix.
     */
    private final void dispMessage() {
        String sPrefix = "";
        try {
            if (getKey() != null) {
                // Only a key that parses as an int is shown as a prefix, e.g. key "1234" gives
                // "1234: text".
                Integer.parseInt(getKey());
                sPrefix = getKey() + ": ";
            }
        } catch (Exception ex) {
            sPrefix = "";
        }

        // An alert takes precedence over rendered text; with neither flag or no message nothing is
        // written.
        if (getShowAlert() && getMessage() != null) {
            try {
                this.pageContext.getOut().write(
                        "alert('"
                                + StaticFuncs.jsEncodeNonXSS(sPrefix
                                        + getMessage(), sPrefix) + "');\n");
            } catch (IOException e1) {
                StaticFuncs.error(this.getClass().getName(),
                        "Error occurred while writing the message "
                                + getMessage(), e1);
            }
        } else if (getRenderText() && getMessage() != null) {
            try {
                this.pageContext.getOut().write(
                        StaticFuncs.htmlEncode(sPrefix + getMessage()));
            } catch (IOException e1) {
                StaticFuncs.error(this.getClass().getName(),
                        "Error occurred while writing the message "
                                + getMessage(), e1);
            }
        }
    }

    /**
     * Initialize the members of the tag.
     */
    private final void initMessage() {
        // Without a base name a fixed English notice is shown instead of a lookup.
        if (baseName == null) {
            this.message = "Please set the base name. This tag cannot be used without this";
        } else if (key == null && messageItem == null) {
            this.message = "Neither the key nor the messageItem has been set. "
                    + "Please set either one of these";
        } else {
            String defaultMsg = null;
            Object args[] = null;
            // A message item takes precedence over key and default message, and its key replaces
            // the tag's key so dispMessage prefixes it.
            if (messageItem != null) {
                this.message = MessageBean
                        .getMessage(getBaseName(), messageItem);
                setKey(messageItem.getKey());

                defaultMsg = messageItem.getMessage();
                args = messageItem.getArguments();
            } else {
                this.message = MessageBean.getMessage(getBaseName(), getKey(),
                        getDefaultMessage(), getArguments(), getLocale());

                defaultMsg = getDefaultMessage();
                args = getArguments();
            }

            // do security check to make sure somebody is not routinely trying to
            // log in using some XSS methods
            this.message = securityCheck(this.message);
            // Arguments are appended as lines when the resolved message has no {0}; if it is empty
            // or still holds a placeholder, the default message is used only when it has no
            // placeholder itself.
            if (args != null) {
                if (this.message == null || this.message.length() == 0
                        || this.message.indexOf("{0}") != -1) {
                    if (defaultMsg != null
                            && defaultMsg.indexOf("{0}") == -1) {
                        this.message = addParamsToMessage(args, defaultMsg);
                    }
                } else {
                    this.message = addParamsToMessage(args, this.message);
                }
            }
        }
    }

    /**
     * It will check and add all parameters passed to Tag as a string
     */

    private String addParamsToMessage(Object[] args, String errMessage) {
        String message = errMessage;
        String parameterName = "PARAMETER";

        for (int i = 0; i < args.length; i++) {
            message += "\n";
            // Each argument is converted to its String form; a null argument stays null.
            String tmp = securityCheck(args[i] == null ? null : args[i].toString());
            // Numbering starts at 1, e.g. the first argument becomes "PARAMETER1=value".
            message += parameterName + Integer.valueOf(i + 1) + "=" + tmp;
        }

        return message;
    }

    /**
     * Replaces a string that looks like a cross-site scripting attempt
     */

    private String securityCheck(String msg) {
        String message = msg;
        // The whole message is replaced, not just the suspicious part; null passes through.
        if (message != null && StaticFuncs.isCrossSite(msg)) {
            message = "cross-site scripting threat is blocked";
        }
        return message;
    }

}
