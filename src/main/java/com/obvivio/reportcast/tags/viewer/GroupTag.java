package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>
 * A general purpose XML wrapper for multiple parameter elements. The element
 * is named by the "name" attribute and the body of the tag is evaluated.
 * </p>
 */
public class GroupTag extends TagBase {

   /**
    * The tag name of the operation.
    */
   private transient String sName = null;

   /**
    * No-args constructor.
    */
   public GroupTag() {}


   /**
    * <p>
    * The tag name of the operation.
    * </p>
    * 
    * @param sName
    *            The tag name of the operation.
    */
   public final void setName(String sName) {
      // The name is taken as it is given and becomes the element name of the wrapper.
      this.sName = sName;
   }


   /**
    * Begins tag execution by creating the element and asks for the body to be
    * evaluated.
    */
   public int doStartTag() throws JspException {
      // generate XML element for tag
      this.constructElements();
      // The body is evaluated so that nested parameter tags can add their elements inside this
      // wrapper element.
      return BodyTag.EVAL_BODY_AGAIN;
   }


   /**
    * Ends tag execution.
    */
   public int doEndTag() throws JspException {
      // Nothing is sent here; this tag only contributes an element to the enclosing request.
      return Tag.EVAL_PAGE;
   }


   /**
    * programmatically creates the needed XML elements.
    */
   protected final void constructElements() {
       // create root element for this tag
       this.createElementForTag(this.sName);
   }


   /**
    * Empties all class properties.
    */
   public void release() {
      // Only the name is cleared; any other state is handled by the base class.
      super.release();
      this.sName = null;
   }
}
