package com.obvivio.activeportal.control;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Tree node with a name, optional label and icon, a bit-flag state and an ordered child list; also
 * exposes the Swing TreeNode view.
 */
public class HtmlTreeNode implements Serializable, TreeNode {	

	private static final long serialVersionUID = 1L;
	private String name;//just a name, usually not unique
	private String label;//Tree Node label
	private int depth = 0; 
	/**
	 * The parent node; it is not persisted and is restored from the parent's child list.
	 */
	private transient HtmlTreeNode parentNode = null;
	/**
	 * Transient, so after deserialization it is false and the first getChildList call restores the
	 * children's parent links.
	 */
	private transient boolean isParentSet = false;
	private String icon;
	private int iconWidth = -1, iconHeight = -1;
	private int state;
	private LinkedList<HtmlTreeNode> children;
	private Object data;
	/// this tree node is opened
	public static final int STATE_OPENED       = 0x01; 
	/// this tree node can be expanded
	public static final int STATE_EXPANDABLE   = 0x02;
	/// this tree node is the last child of its parent
	public static final int STATE_LASTNODE     = 0x04;
	/// this tree node is selected
	public static final int STATE_SELECTED     = 0x08;
	// should not display label
	public static final int STATE_CUSTOMLABEL  = 0x10;
	
	
	public HtmlTreeNode(String name) {
		super();
		this.children = new LinkedList<HtmlTreeNode>(); 
		this.name = name;
		this.state = 0;
	}
	public HtmlTreeNode(String name, int state) {
		super();
		this.children = new LinkedList<HtmlTreeNode>(); 
		this.name = name;
		this.state = state;
	}
	public String getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public int getState() {
		return state;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * Sets/clears state using in the parameter.  
	 * @param oneState
	 * @param on
	 */
	public void setState(int oneState, boolean on) {
		if (on) this.state |= oneState;
		else this.state &= ~oneState;
	}
	public boolean getState(int oneState) {
		// True if any of the given bits is set, so a mask of several flags tests whether at least
		// one is on.
		return 0 < (this.state & oneState);
	}

	public Collection<HtmlTreeNode> getChildren() {
		return getChildList();
	}
	public List<HtmlTreeNode> getChildList() {
		// reset all child's parent reference since the parentNode is not persisted.
		if (!isParentSet) {
			for (HtmlTreeNode child : children) {
				child.setParentNode(this);
			}
			isParentSet = true;
		}
		return children;
	}
	
	/**
	 * Added nodes get this node as parent and their depth reset; a non-node element fails with
	 * ClassCastException.
	 */
	public void setChildren(LinkedList ll) {
		this.clearChildren();
		this.addChildren(ll);
	}
	
	/**
	 * @return boolean
	 */
	public boolean isOpened() {
		return 0 < (this.state & STATE_OPENED);
	}
	/**
	 * @return boolean
	 */
	public boolean isExpandable() {
		return 0 < (this.state & STATE_EXPANDABLE);
	}
	/**
	 * @return boolean
	 */
	public boolean isSelected() {
		return 0 < (this.state & STATE_SELECTED);
	}
	/**
	 * Verifies the existence of flag STATE_CUSTOMLABEL
	  * @return boolean
	 */
	public boolean isCustomLabel() {
		return 0 < (this.state & STATE_CUSTOMLABEL);
	}

	/**
	 * @param isOpened
	 */
	public void setOpened(boolean isOpened) {
		if (isOpened) {
			this.state |= STATE_OPENED;
		} else {
			this.state &= ~STATE_OPENED;
		}
	}
	
	/**
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		if (selected) {
			this.state |= STATE_SELECTED;
		} else {
			this.state &= ~STATE_SELECTED;
		}
	}
	/**
	 * @param isExpandable
	 */
	public void setExpandable(boolean isExpandable) {
		if (isExpandable) {
			this.state |= STATE_EXPANDABLE;
		} else {
			this.state &= ~STATE_EXPANDABLE;
		}
	}
	/**
	 * 
	 * @param name
	 * @return the index of the tree node (in the list <code>children</code> of this HtmlTreeNode) with this name
	 */
	public int findChildIndexByName(String name) {
		// A probe node with the same name matches through equals, which compares names only.
		return this.getChildList().indexOf(new HtmlTreeNode(name)); 
	}
	
	/// verifies whether two HtmlTreeNode are identical, by comparing their names.
	public boolean equals (Object h2) 
	{
		if (h2 == null) return false;
		super.equals(h2);
		if ( h2 instanceof HtmlTreeNode) {
			// Compares names only, so siblings with equal names are indistinguishable to indexOf
			// and remove; hashCode is not overridden to match.
			return ((HtmlTreeNode)h2).getName().equals(this.getName());
		} else {
			// A non-node argument matches when its toString equals this node's name.
			return h2.toString().equals(this.getName());
		}
	} 

	/**
	 * 
	 * @return data
	 */
	public Object getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(Object data) {
		this.data = data;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		// Falls back to the name when no label has been set.
		if (null == label) return name; 
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the iconHeight
	 */
	public int getIconHeight() {
		return iconHeight;
	}
	/**
	 * @return the iconWidth
	 */
	public int getIconWidth() {
		return iconWidth;
	}
	/**
	 * @param iconHeight the iconHeight to set
	 */
	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}
	/**
	 * @param iconWidth the iconWidth to set
	 */
	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	
	public String toString() {
		return name;
	}
	
	
	//TreeNode interface
	/**
	 * Returns the child TreeNode at index childIndex.
	 * @param childIndex
	 * @return TreeNode
	 */
	public TreeNode getChildAt(int childIndex) {
		return (TreeNode) this.getChildList().get(childIndex);
	}
	
	/**
	 * Returns the number of children TreeNodes the receiver contains.
	 * @return int
	 */
	public int getChildCount() {
		return this.getChildList().size();
	}
	/**
	 * Returns the parent TreeNode of the receiver.
	 * @return TreeNode
	 */
	public TreeNode getParent() {
		return getParentNode();
	}
	/**
	 * Returns the index of node in the receivers children.
	 * @param node
	 * @return int
	 */
	public int getIndex(TreeNode node) {
		return this.getChildList().indexOf(node);
	}
	/**
	 * Returns true if the receiver allows children.
	 * @return true
	 */
	public boolean getAllowsChildren() {
		return true;
	}
	/**
	 * Returns true if the receiver is a leaf.
	 * @return boolean
	 */
	public boolean isLeaf() {
		return (this.getChildList().size() == 0);
	}
	/**
	 * Returns the children of the receiver as an enumeration.
	 * @return Enumeration
	 */
	public Enumeration<HtmlTreeNode> children() {
		return new Vector<HtmlTreeNode>(this.getChildList()).elements();
	}
	/**
	 * Adds a child to this tree node
	 * @param toAdd
	 */
	public void addChild(HtmlTreeNode toAdd) {
		// Depth is set only on the added node, not on its own descendants.
		toAdd.setDepth(this.getDepth() + 1);
		toAdd.setParentNode(this);
		children.add(toAdd);
	}
	
	/**
	 * Inserts a child into this tree node after the node specified by position
	 * @param position
	 * @param toAdd
	 */
	public void insertChildAfter(int position, HtmlTreeNode toAdd) {
		toAdd.setDepth(this.getDepth() + 1);
		toAdd.setParentNode(this);
		// Any position at or past the last index appends; e.g. with 3 children, position 1 appends
		// after the third.
		if ((position + 1) > (children.size() - 1)) {
			children.add(toAdd);
		}
		else
		{
			children.add(position + 1, toAdd);
		}
	}
	
	/**
	 * Adds all children in the collection to this nodes children.
	 * @param childrenToAdd
	 */
	public void addChildren(Collection childrenToAdd) {
		if (childrenToAdd == null) return;
		Iterator iter = childrenToAdd.iterator();
		while (iter.hasNext()) {
			this.addChild((HtmlTreeNode)iter.next());
		}
	}
	
	/**
	 * Clears all the children from this node.
	 */
	public void clearChildren() {
		if (this.getChildList() != null) {
			this.getChildList().clear();
		}
	}
	
	/**
	 * Returns the children of the receiver as an iterator.
	 * @return Iterator
	 */
	public Iterator<HtmlTreeNode> getChildrenIterator() {
		return (this.getChildList() == null) ? null : this.getChildList().iterator();
	}
	/**
	 * @return the depth
	 */
	public int getDepth() {
		return depth;
	}
	/**
	 * @param depth the depth to set
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}
	/**
	 * @return the parentNode
	 */
	public HtmlTreeNode getParentNode() {
		return parentNode;
	}
	/**
	 * @param parentNode the parentNode to set
	 */
	void setParentNode(HtmlTreeNode parentNode) {
		this.parentNode = parentNode;
	}
	
	/**
	 * remove a child node
	 */
	
	public void removeChild (HtmlTreeNode nodeToBeRemoved) {
		if (nodeToBeRemoved != null) {
			// Removes the first child with an equal name, which may not be the given instance.
			this.getChildList().remove (nodeToBeRemoved);
		}
	}
	
	public boolean moveUp(HtmlTreeNode nodeToBeMoved) {
		boolean result = false;
		// Lookup is by name, so with duplicate names the first match is the one moved.
		int index = getIndex(nodeToBeMoved);
		if (index > 0) {
			int indexUp = index - 1;
			HtmlTreeNode node = getChildList().get(indexUp);
			getChildList().set(indexUp, nodeToBeMoved);
		    getChildList().set(index, node);
			
			result = true;
		}
		return result;
	}
	public boolean moveDown(HtmlTreeNode nodeToBeMoved) {
		boolean result = false;
		int index = getIndex(nodeToBeMoved);
		if (index > -1 && index < (this.getChildList().size() - 1)) {
			int indexUp = index + 1;
			HtmlTreeNode node = getChildList().get(indexUp);
			getChildList().set(indexUp, nodeToBeMoved);
		    getChildList().set(index, node);
			result = true;
		}
		return result;
	}
	/**
	 * Returns node's path. A path is a string composed of the names of the node's ancestors
	 * (without the root) and the node itself, separated by the path separator.
	 * 
	 * @return
	 */
	public String getPath() {
		// The topmost ancestor is left out: a child "a" of the root gives "/a" and the root itself
		// gives "/"; names are not escaped here.
		StringBuffer sb = new StringBuffer();
		HtmlTreeNode parent = getParentNode();
		if ( null != parent) {
			sb.insert(0, getName()).insert(0, HtmlTree.pathSeparator);
		} else {
			sb.append(HtmlTree.pathSeparator); // means root node
		}
		while ( null != parent && null != parent.getParentNode()) {
			sb.insert(0, parent.getName()).insert(0, HtmlTree.pathSeparator);
			parent = parent.getParentNode();
		}
		return sb.toString();
	}
	/**
	 * Returns the node that is previous to this node in parent's childList. Returns null if this node is the first
	 * among its siblings. 
	 * @return HtmlTreeNode
	 */
	public HtmlTreeNode getPreviousSibling() {
		HtmlTreeNode parent = getParentNode();
		if (null != parent) {
			int index = parent.getIndex( this );
			if (index > 0) {
				return (HtmlTreeNode)parent.getChildAt(index-1);
			}
		}
		return null;
	}

	/**
	 * Returns the node that is next to this node in parent's childList. Returns null if this node is the last
	 * among its siblings. 
	 * @return HtmlTreeNode
	 */
	public HtmlTreeNode getNextSibling() {
		HtmlTreeNode parent = getParentNode();
		if (null != parent) {
			int index = parent.getIndex( this );
			if (index < parent.getChildCount()-1) {
				return (HtmlTreeNode)parent.getChildAt(index+1);
			}
		}
		return null;
	}
}
