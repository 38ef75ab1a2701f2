/*
 * Keeps a tree of table-of-contents nodes, each holding property values (object id, expandable
 * flag, text, link target) read through the inherited getProperty, plus a parent link and an
 * ordered child list. A node joins a parent either at construction or in two steps, setParent then
 * addToParent. toString walks the tree depth-first, joining each node's property summary.
 */
package com.obvivio.reportcast.dstruct;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.LinkedList;

/**
 * This class represents a toc node representation
 * in the 'Table of Contents' tree.
 *
 */
public class TocNode extends AcProperties
{
	private transient TocNode tnParentNode = null;
	private transient LinkedList llChildNodes = new LinkedList();

  public TocNode() {}
  public TocNode(TocNode parentNode)
  {
  	tnParentNode = parentNode;
		tnParentNode.llChildNodes.add(this);
  }
  public final String getObjID() { return getProperty("objid"); }
	public final String getExpandable() { return getProperty("expandable"); }
	public final String getText() { return getProperty("text"); }
	public final String getLinkTo() { return getProperty("linkto"); }

	/**
	 * True only when this node has at least one child.
	 */
	public final boolean isChildExist() { return llChildNodes != null && !llChildNodes.isEmpty(); }
	public final TocNode getParent() { return tnParentNode; }
	public final String getParentID() {

		if( tnParentNode != null )
			return tnParentNode.getObjID();

		// A root node reports an empty string rather than null.
		return "";
	}
	/**
	 * Sets only the upward link; call addToParent afterwards or the parent's child list will not
	 * contain this node.
	 */
	public final void setParent(TocNode tnode) { this.tnParentNode = tnode; }

  	public void addChild(TocNode child) { llChildNodes.add(child); }
	/**
	 * The list accepts duplicates, so calling this twice lists the node twice among its parent's
	 * children.
	 */
	public void addToParent() { if( tnParentNode != null ) tnParentNode.llChildNodes.add(this); }

	public final String getAllProperties()
	{
		StringBuffer sbuf = new StringBuffer("getObjID:").append(getObjID());
		sbuf.append(" expandable:").append(getProperty("expandable"));
		sbuf.append(" text:").append(getProperty("text"));
		sbuf.append(" linkto:").append(getProperty("linkto"));
		return sbuf.toString();
	}

	/**
	 * Output is preorder with no separators: a root with children A and B gives root's summary,
	 * then A with its subtree, then B with its subtree; every visited node also logs its summary.
	 */
	public String toString() {

    	StringBuffer sbuf = new StringBuffer(getAllProperties());
			StaticFuncs.dbgln( "TOSTRING OF TOCNODE:" + sbuf.toString() );

		int maxChild = llChildNodes.size();
		for(int m=0; m<maxChild; m++)
            sbuf.append( ((TocNode)llChildNodes.get(m)).toString() );

    	return sbuf.toString();
  	}

	/**
	 * Returns the live child list, so changes to it change the tree.
	 */
	public final LinkedList getLinkedList() { return llChildNodes; }
}
