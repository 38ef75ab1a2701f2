/*
 * Builds an XML "Administrate" request that updates one user from JSP tag attributes, submits it
 * and stores any fault in the page. The setters record attribute values, and setViewing and
 * setDisabled validate and normalise theirs. doStartTag calls constructElements, which builds the
 * Administrate/AdminOperation/UpdateUser/SetAttributes tree and repoints the inherited elem at
 * UpdateUser. doEndTag appends IgnoreDup and the optional SkipPermissionError, sorts the
 * UpdateUser children into a fixed order, then submits and processes the response. release resets
 * every field, so an instance can be reused.
 */
package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.tags.common.StringListTag;
import com.obvivio.reportcast.tags.common.StringTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.w3c.dom.Element;

public class UpdateUserTag extends OutermostTag {

  /**
   * A null field means the attribute was not given, and constructElements then writes no element
   * for it.
   */
  private transient String sName           = null;
  private transient String sPassword       = null;
  private transient String sDescription    = null;
  private transient String sEmail          = null;
  private transient String sHomeFolder     = null;
  private transient String sViewing        = null;
  private transient String sDisabled       = null;
  private transient String sDefaultPrinter = null;
  /**
   * SkipPermissionError is written only when this is true, so false and unset produce the same
   * request.
   */
  private transient boolean bSkipPermissionError = false;

  public final void setName(String sName) {
    this.sName = sName;
  }

  public final void setPassword(String sPassword) {
    this.sPassword = sPassword;
  }

  public final void setDescription(String sDescription) {
    this.sDescription = sDescription;
  }

  public final void setEmail(String sEmail) {
    this.sEmail = sEmail;
  }

  public final void setHomeFolder(String sHomeFolder) {
    this.sHomeFolder = sHomeFolder;
  }

  /**
   * The check ignores case, but the value keeps its original case. For example, "DHTML" passes and
   * is stored as "DHTML". Null clears the value, and any other string throws.
   */
  public void setViewing(String sViewing) throws ValidateException {
    if (sViewing != null) {
      if (existsInList(sViewing.toLowerCase(), new String[]{"default", "dhtml", "lrx"})) {
        this.sViewing = sViewing;
      } else {
	    ValidateException exception = new ValidateException();
		exception.setTagClass("CreateUserTag");
		// The message is a localised resource string, formatted with the rejected value as its
		// only argument.
		exception.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(8), new Object[] { sViewing }));
		throw exception;
      }
    } else {
      this.sViewing = null;
    }
  }

  /**
   * The value is trimmed and lowercased before the check. For example, " True " becomes "true" and
   * is stored as "1", and "false" is stored as "0". Null clears the value, and any other string
   * throws a ValidateException.
   */
  public void setDisabled(String disabled) throws JspException {
    if (disabled != null) {
      disabled = disabled.trim().toLowerCase();
      if (existsInList(disabled, new String[]{"true", "false"})) {
	    sDisabled = (disabled.equalsIgnoreCase("true")) ? "1" : "0";
	  } else {
	    ValidateException exception = new ValidateException();
		exception.setTagClass("CreateUserTag");
		exception.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(6), new Object[] { disabled }));
		throw exception;
	  }
    } else {
      sDisabled = null;
    }
  }

  public final void setDefaultPrinter(String sDefaultPrinter) {
    this.sDefaultPrinter = sDefaultPrinter;
  }

  public final void setSkipPermissionError(boolean bSkipPermissionError) {
    this.bSkipPermissionError = bSkipPermissionError;
  }

  /**
   * The request tree is built before the body is evaluated. elem therefore already points at
   * UpdateUser while the buffered body runs.
   */
  public int doStartTag() throws JspException {
    constructElements();
    return BodyTag.EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException {
    // Add IgnoreDup element to "UpdateUser" element
    Element ignoreDupElem = createChildElement(findElement("UpdateUser"), "IgnoreDup");
    // IgnoreDup is always sent as "false".
    setElementBody(ignoreDupElem, "false");

    //Add SkipPermissionError element if attribute was set to true
    if(bSkipPermissionError){
        // constructElements left elem pointing at UpdateUser, so this element also goes under
        // UpdateUser. Its text is always "true", because this branch only runs when the flag is
        // set.
        Element skipPermissionErrorElem = createChildElement(elem, "SkipPermissionError");
        setElementBody(skipPermissionErrorElem, String.valueOf(bSkipPermissionError));
    }

    // This is the sequence that UpdateUser's children are reordered into. IgnoreDup and
    // SkipPermissionError are appended last, after any elements added during the body.
    String[] asElementOrder = new String[]{
      "SetAttributes",
      "AddToGroupsByName",
      "RemoveFromGroupsByName",
      "SetGroupMembershipsByName",
      "AssignRolesByName",
      "DropRolesByName",
      "SetRolesByName",
      "SubscribeToChannelsByName",
      "UnsubscribeFromChannelsByName",
      "SetChannelSubscriptionByName",
      "AddToGroupsById",
      "RemoveFromGroupsById",
      "SetGroupMembershipsById",
      "AssignRolesById",
      "DropRolesById",
      "SetRolesById",
      "SubscribeToChannelsById",
      "UnsubscribeFromChannelsById",
      "SetChannelSubscriptionById",
      "AddFileCreationPermissions",
      "RemoveFileCreationPermissions",
      "SetFileCreationPermissions",
      "SetPrinterOptions",
      "Search",
      "IdList",
      "NameList",
      "Id",
      "Name",
      "IgnoreMissing",
      "IgnoreDup",
      "SkipPermissionError"
    };
    // The reorder runs here, after every child has been appended, rather than in
    // constructElements.
    StaticFuncs.rearrangeXmlElements(findElement("UpdateUser"), asElementOrder);

    HttpResponse response = submitRequest();
    // A null response ends the tag without processing, so errorUpdateUser is not set.
    if (response == null) return EVAL_PAGE;
    processResponse(response);
    // Only a fault publishes the error object, under the page attribute "errorUpdateUser".
    if (didFaultOccur()) pageContext.setAttribute("errorUpdateUser", getErrorObject());
    return EVAL_PAGE;
  }

  public void constructElements() throws JspException {
    createRootElementForTag("Administrate");

    Element administrateOperationElem = createChildElement(elem, "AdminOperation");
    Element updateUserElem = createChildElement(administrateOperationElem, "UpdateUser");
    Element setAttributesElem = createChildElement(updateUserElem, "SetAttributes");
    Element encryptedPwdElem = null;
    // From here on, elem refers to UpdateUser rather than the root. doEndTag relies on this.
    elem = updateUserElem;

    if (sName != null) setElementBody(createChildElement(setAttributesElem, "Name"), sName);
    if (sPassword != null) {
      // The element is created before encryption is tried. If encryption throws, the error is
      // logged and a JspException is thrown, so no request is built.
      encryptedPwdElem = createChildElement(setAttributesElem, "EncryptedPwd");
      try {
        // Only the encrypted form of the password is written; the plain value never goes into the
        // tree.
        setElementBody(encryptedPwdElem, StaticFuncs.getEncryptedUTF8PWD(sPassword));
      } catch (Exception ex) {
        StaticFuncs.error(this.getClass().getName(), ex.toString(), ex);
        throw new JspException(ex.toString());
      }
    }
    // Some element names differ from the attribute names: email becomes EmailAddress, viewing
    // becomes ViewPreference, disabled becomes IsLoginDisabled and default printer becomes
    // DefaultPrinterName.
    if (sDescription != null) setElementBody(createChildElement(setAttributesElem, "Description"), sDescription);
    if (sHomeFolder != null) setElementBody(createChildElement(setAttributesElem, "HomeFolder"), sHomeFolder);
    if (sEmail != null) setElementBody(createChildElement(setAttributesElem, "EmailAddress"), sEmail);
    if (sViewing != null) setElementBody(createChildElement(setAttributesElem, "ViewPreference"), sViewing);
    if (sDisabled != null) setElementBody(createChildElement(setAttributesElem, "IsLoginDisabled"), sDisabled);
    if (sDefaultPrinter != null) setElementBody(createChildElement(setAttributesElem, "DefaultPrinterName"), sDefaultPrinter);
  }

  /**
   * Drives the tag lifecycle by hand, outside a container. Each nested tag gets its parent through
   * setParent and is started in document order. Tags are ended in reverse nesting order, and the
   * outer update tag is ended last.
   */
  public static void main(String[] args) throws Exception {
    UpdateUserTag update = new UpdateUserTag();
    update.setDescription("Description");
    update.setPassword("password");
    update.setHomeFolder("/usr/jdoe");
    update.setViewing("DHTML");
    update.setDisabled("false");
    update.doStartTag();
    StaticFuncs.dbgln("Updated update tag");
    JobsTag jobs = new JobsTag();
    jobs.setParent(update);
    jobs.setPriority("500");
    jobs.doStartTag();
    StaticFuncs.dbgln("Updated jobs tag");
    SuccessfulTag successful = new SuccessfulTag();
    successful.setParent(jobs);
    successful.setSendEmail("true");
    successful.setAttachDoc("true");
    successful.doStartTag();
    StaticFuncs.dbgln("Updated successful tag");
    CompletionNoticeTag compNotice = new CompletionNoticeTag();
    compNotice.setParent(successful);
    compNotice.setCreate("true");
    compNotice.setDeleteAfter("2:5");
    compNotice.doStartTag();
    compNotice.doEndTag();
    StaticFuncs.dbgln("Updated completion notice tag");
    successful.doEndTag();
    UnsuccessfulTag unsuccessful = new UnsuccessfulTag();
    unsuccessful.setParent(jobs);
    unsuccessful.setSendEmail("true");
    unsuccessful.doStartTag();
    StaticFuncs.dbgln("Updated unsuccessful tag");
    CompletionNoticeTag compNotice1 = new CompletionNoticeTag();
    compNotice1.setParent(unsuccessful);
    compNotice1.setCreate("false");
    compNotice1.setDeleteAfter("2:5");
    compNotice1.doStartTag();
    compNotice1.doEndTag();
    StaticFuncs.dbgln("Updated completion notice tag");
    unsuccessful.doEndTag();
    jobs.doEndTag();
    StringListTag swnamelist = new StringListTag();
    swnamelist.setParent(update);
    swnamelist.setName("AddToRoles");
    swnamelist.doStartTag();
    StringTag tag = new StringTag();
    tag.setParent(swnamelist);
    tag.setValue("Role1");
    tag.doStartTag();
    tag.doEndTag();
    swnamelist.doEndTag();
    update.doEndTag();
    StaticFuncs.dbgln("Updated");
  }

  /**
   * super.release runs first, then each field returns to its declared default, so no value carries
   * over into the next use.
   */
  public void release() {
    super.release();
    sName = null;
    sPassword = null;
    sDescription = null;
    sEmail = null;
    sHomeFolder = null;
    sViewing = null;
    sDisabled = null;
    sDefaultPrinter = null;
    bSkipPermissionError = false;
  }
}
