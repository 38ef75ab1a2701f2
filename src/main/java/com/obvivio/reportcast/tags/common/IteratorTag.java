package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * IteratorTag.java
 * <P>
 * The iterator tag is only used with properties that are of type Collection. It
 * allows you to step through each item in the collection in turn and perform
 * whatever operations you wish to perform on the item.
 * <P>
 * The tag can only know that a property is a collection if it is defined as a
 * method returning a type that implements the Collection interface.
 * 
 *  
 */
public class IteratorTag extends TagBase {

	private transient String name;

	private transient String type;

	private transient Iterator iterator = null;

	/** Default constructor called whenever this class is invoked. */
	public IteratorTag() {
	}

	/**
	 * This method is called when the "name" attribute is specified. This
	 * attribute (which must always be specified) takes a page context attribute
	 * name for the value of the attribute.
	 * 
	 * @param s
	 *            - the name of the attribute
	 */
	public final void setName(String s) {
		name = s;
	}

	/**
	 * This method is called when the "type" attribute is specified. The value
	 * is stored but not used by this tag.
	 * 
	 * @param s
	 *            - the type of the attribute
	 */
	public final void setType(String s) {
		type = s;
	}

	/**
	 * Set a content from input variable. The variable must implement the
	 * ICollectionResult interface. Otherwise an empty iteration is used.
	 * 
	 * Example: <iterator name="object"
	 * content="attributename"></iterator>
	 * 
	 * @param s -
	 *            the name of the page context attribute holding the collection
	 */
	public void setContent(String s) {
		// The cast runs before the null check, so an attribute of another type fails here with a
		// ClassCastException rather than falling back to the empty iteration.
		ICollectionResult collection = ((ICollectionResult) pageContext
				.getAttribute(s));

		if (s == null || collection == null) {
			// An empty iterator makes doStartTag return SKIP_BODY, the same as an empty
			// collection.
			iterator = (new Vector(0)).iterator();
		} else {
			iterator = collection.getCollection().iterator();
		}
	}

	/**
	 * This sets the collection this iterator is iterating over.
	 * 
	 * @param c -
	 *            the collection to iterate over
	 */
	public void setCollection(Collection c) {
		// Replaces any iterator set by setContent; whichever setter runs last wins.
		iterator = c.iterator();
	}

	/**
	 * This method is called when doing the start tag. It will get the value of
	 * the first object on the attribute and put it in the page context
	 * attribute named the same name
	 * 
	 * @return EVAL_BODY_BUFFERED - if we have more objects in the
	 *         iterator or SKIP_BODY - if we don't have more objects in the
	 *         iterator
	 */
	public int doStartTag() {
		// No content or collection was set, so the body is never evaluated.
		if (iterator == null) {
			return SKIP_BODY;
		}
		// If there are any more objects then get the first one item and store
		// it in the page context
		if (iterator.hasNext()) {
			// write the attribute
			pageContext.setAttribute(this.name, iterator.next());
			// The flag is computed after next() so it is true exactly when the item just stored is
			// the last one; a body can use it to omit a trailing separator.
			pageContext.setAttribute("isLastRow", new Boolean(
					!iterator.hasNext()));
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	/**
	 * This method is called when we are done processing the body of the output.
	 * If there are more objects then it returns EVAL_BODY_BUFFERED so
	 * that processing continues for the next object in the collection.
	 * 
	 * @return EVAL_BODY_BUFFERED - if we have more objects in the
	 *         iterator or SKIP_BODY - if we don't have more objects in the
	 *         iterator
	 */
	public int doAfterBody() throws JspException {
		BodyContent out = getBodyContent();

		try {
			// The buffered body for this item is flushed to the enclosing writer before the next
			// item is stored.
			out.writeOut(getPreviousOut());
		} catch (IOException ioExc) {
			StaticFuncs.error(this.getClass().getName(),
					"Failed to write presentation data to output stream", ioExc);
			// On a write failure iteration stops early and the remaining items are not rendered.
			return SKIP_BODY;
		}

		// Clearing is needed because the same BodyContent is reused for every item; without it
		// earlier items would be written again.
		out.clearBody();

		// If there are more objects then keep going to the next one
		if (iterator.hasNext()) {
			pageContext.setAttribute(this.name, iterator.next());
			pageContext.setAttribute("isLastRow", new Boolean(
					!iterator.hasNext()));
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	/*
	 * This tag doesn't need any element
	 */
	protected void constructElements() {
	}

	/** Called when the tag is being released */
	public void release() {
		super.release();
		// reset all class variables
		this.name = null;
		this.type = null;
		// Dropping the iterator makes a reused tag instance skip its body unless content or
		// collection is set again.
		this.iterator = null;
	}

}
