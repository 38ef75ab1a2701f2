package com.obvivio.activeportal.control;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.TreeIterator;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * A tree like data structure.
 * This structure can be converted into a HTML table using
 * <code>{@link com.obvivio.activeportal.control.HtmlTree#writeHtmlTree(int, com.obvivio.activeportal.control.HtmlTreeNode, StringBuffer, String) writeHtmlTree}</code>
 */
public class HtmlTree implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public HtmlTree() {
		super();
		initImageArray();
	}
	/**
	 * The id is transient, so a deserialized tree has a null id and idValidation returns false
	 * until setId is called again.
	 */
	private transient String id = null;
	/** A label provider */
	private transient ILabelProvider labelProvider = null;
	/** Relative URLs for images*/
	private String imageLineVertical = "iportal/activePortal/images/treebrowser/emptynode.gif";
	private String imageLineMiddle = "iportal/activePortal/images/treebrowser/emptynode.gif";
	private String imageLineCorner = "iportal/activePortal/images/treebrowser/emptynode.gif";
	
	private String imageLineVerticalOpened  =    "iportal/activePortal/images/treebrowser/emptynode.gif";
	private String imageLineMiddleOpened    =    "iportal/activePortal/images/treebrowser/icon-ygg-chevron-right-default16x16.png";
	private String imageLineCornerOpened    =    "iportal/activePortal/images/treebrowser/icon-ygg-chevron-right-default16x16.png";
	private String imageLineVerticalClosed  =    "iportal/activePortal/images/treebrowser/emptynode.gif";
	private String imageLineMiddleClosed    =    "iportal/activePortal/images/treebrowser/icon-ygg-chevron-down-default16x16.png";
	private String imageLineCornerClosed    =    "iportal/activePortal/images/treebrowser/icon-ygg-chevron-down-default16x16.png";

	private String imageEmptyNode = "iportal/activePortal/images/treebrowser/emptynode.gif";
	private String imageFolder = "iportal/activePortal/images/treebrowser/folder.gif";
	public String attributeSelected = " class=\"highlight\" ";
	public String attributeUnselected = "";
	/**
	 * Each call prepends the context path again, so calling it twice doubles the prefix; the
	 * connector array is rebuilt afterwards because it holds copies of the old strings.
	 */
	public void prependImages(String contextPath) {
		imageLineVertical = contextPath + imageLineVertical;
		imageLineMiddle = contextPath + imageLineMiddle;
		imageLineCorner = contextPath + imageLineCorner;
		imageLineVerticalOpened = contextPath + imageLineVerticalOpened;
		imageLineMiddleOpened = contextPath + imageLineMiddleOpened;
		imageLineCornerOpened = contextPath + imageLineCornerOpened;
		imageLineVerticalClosed = contextPath + imageLineVerticalClosed;
		imageLineMiddleClosed = contextPath + imageLineMiddleClosed;
		imageLineCornerClosed = contextPath + imageLineCornerClosed;

		imageEmptyNode = contextPath + imageEmptyNode;
		imageFolder = contextPath + imageFolder;
		initImageArray();
	}

	/**
	 * this array defines the connector images in html with index = 4*last + 2*expandable + 1*opened,
	 * where last tells whether the node is the last child of its parent.
	 */
	public String [] imageArray;
	/**
	 * Must run after any change to the connector image fields, since the array captures their
	 * values at this point.
	 */
	public void initImageArray() { 
		imageArray = new String[] {
			imageLineMiddle, // not last child, not expandable
			imageLineMiddle, // not last child, not expandable, opened
			imageLineMiddleOpened, // not last child, expandable
			imageLineMiddleClosed, // not last child, expandable, opened

			imageLineCorner, // last child, not expandable
			imageLineCorner, // last child, not expandable, opened
			imageLineCornerOpened, // last child, expandable
			imageLineCornerClosed, // last child, expandable, opened
		};
	}
	private boolean sentinelRoot = true;
	private HtmlTreeNode root = new HtmlTreeNode("Sentinel", HtmlTreeNode.STATE_OPENED);
	private String name = "Tree"; // name assigned to this HtmlTree instance
	public static final String pathSeparator = "/";
	/**
	 * this array keeps track of whether the node at the given level
	 * is the last child of its parent.
	 */
	private boolean[] last = new boolean[100];
	/**
	 *  writes the content of the tree structure as an HTML table  
	 */
	public void writeHtmlTree(StringBuffer sb) {
		// Level 0 is always treated as a last child, so the root picks the corner connector.
		last[0] = true;
		writeHtmlTree((0), root, sb, "");	
	}
	
	String tableAttributes = "cellspacing=\"0\" cellpadding=\"5\" border=\"0\"";
	String tableStyleAttributes = " style='background: none repeat scroll 0 0 transparent;'";

	private transient MessageFormat mfCellConnectorExpandable, mfCellConnector, mfCellLabel, mfCellCustomLabel;
	
	private String cellConnectorExpandable = "\t<TD id=\"cellConnector.{1}\" tree=\"{2}\"><A onClick=\"javascript:treeToggle(''{1}'',this,''{2}'',event);\"><IMG src=\"{0}\" border=\"0\"></A></TD>\n";
	
	private String cellConnector = "\t<TD id=\"cellConnector.{1}\" tree=\"{2}\"><IMG src=\"{0}\" border=\"0\"></TD>\n";

	private String cellLabel = "\t<TD id=\"cellLabel.{4}\" nowrap=nowrap {2}>\n\t\t<A onClick=\"javascript:treeOnClick(''{1}'',this,''{3}'',event);\"\n\t\tonmouseover=\"treeOnMouseOver(''{1}'',this,''{3}'',event);\"\n\t\tonmouseout=\"treeOnMouseOut(''{1}'',this,''{3}'',event);\"\n\t\tclass=\"hyperLink\" id=\"Link{1}\">{0}</A></TD>";
	
	private String cellCustomLabel = "\t<TD id=\"cellLabel.{1}\" nowrap=nowrap {2}>{0}</TD>";
	
	/**
	 * Inserts a backslash before every separator, so "a/b" becomes "a\/b"; null and empty both
	 * give "".
	 */
	public static String escapePathSeparator(String s) {
		if (s == null || s.length() == 0) return "";
		StringBuffer sb = new StringBuffer(s);
		// The index steps by two after each insert to jump over the added backslash and the
		// separator it precedes.
		for (int i=0;i<sb.length();i++,i++) {
			i = sb.toString().indexOf(pathSeparator, i);
			if (i == -1) break;
			sb.insert(i, '\\');
		}
		return sb.toString(); 
	}
	/**
	 * Escapes the five HTML-significant characters; null stays null.
	 */
	private static String htmlEncode(String s) {
		if (s == null) return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Deletes the backslash of every "\/" pair, reversing escapePathSeparator; null and empty both
	 * give "".
	 */
	public static String unescapePathSeparator(String s) {
		if (s == null || s.length() == 0) return "";
		StringBuffer sb = new StringBuffer(s);
		String pattern = "\\" + pathSeparator;
		for (int i=0;i<sb.length();i++) {
			i = sb.toString().indexOf(pattern, i );
			if (i == -1) break;
			sb.deleteCharAt(i);
		}
		return sb.toString(); 
	}
	/**
	 *  writes the content of the tree structure as an HTML table  
	 *  @param level the level of the root node (0)
	 *  @param node a tree node from which to write an HTML table
	 *  @param sb a string buffer to write the result into
	 *  @param prefix the path of the parent node
	 */
	public void writeHtmlTree(int level, HtmlTreeNode node, StringBuffer sb, String prefix) {
	
		String name = "/";
		
		// The prefix built here is the escaped path of the node, used as its id in the generated
		// HTML and passed to the label provider.
		if (level > 0) { // determine new json string id (prefix) and name for the node 
			name = (node == null)?"cannotGetName":node.getName();
			// Level-1 names get no leading separator, so a child "a" of the root yields "a" and
			// its child "b" yields "a/b".
			prefix = prefix + ((level > 1)?pathSeparator:"") + escapePathSeparator(name);
			} else { // this is the tree root
			prefix = pathSeparator;
		}
		if (tableAttributes != null) {
			sb.append("<TABLE ");	
			sb.append(tableAttributes);
			sb.append(tableStyleAttributes);
			sb.append(">");
		}
		else sb.append("<TABLE>");
		sb.append("<TR>\n");
	
		String imgEmpty = "\t<TD><IMG SRC=\"" + imageEmptyNode + "\"></TD>\n";
		String imgVertical = "\t<TD><IMG src=\"" + imageLineVertical + "\"></TD>\n"; 
		
		// put empty or vertical line images as necessary (depending on the depth in the tree (level))
		if (level > 0 && !sentinelRoot) {
			sb.append(imgEmpty);
		}
		// Columns for ancestors: a vertical line is drawn only where that ancestor still has
		// siblings below it.
		for (int i=0;i<level-1;i++) {
			if (last[i+1]) sb.append(imgEmpty);
			else sb.append(imgVertical);
		}
	
		// if the current node is not the root, then write the image, proper to the state (if any)
		boolean sentinelRootLocal = 
			(level == 0 && sentinelRoot);
		if (!sentinelRootLocal && node != null) {

			String image = imageFolder;
			// Index into imageArray: opened adds 1, expandable adds 2, last child adds 4, e.g. an
			// expandable opened last child gives 7.
			int imageIndex = (node.getState() & (HtmlTreeNode.STATE_OPENED | HtmlTreeNode.STATE_EXPANDABLE)); 
			if (last[level]) imageIndex |= HtmlTreeNode.STATE_LASTNODE;
			String fileName = imageArray[imageIndex];
			if (node.isExpandable()) {
				getMfCellConnectorExpandable().format(new Object [] {fileName, htmlEncode(StaticFuncs.jsEncode(prefix)), this.name}, sb, null);
			} else {
				// Relies on the parent link and on the sentinel being named "Sentinel"; a node
				// named "Sentinel" elsewhere is treated the same way.
				if (node.getParentNode() != null && node.getParentNode().getName().equals("Sentinel") && node.getChildCount() <= 0) {
					// a top level leaf gets no connector
				}
				else
				{
					getMfCellConnector().format(new Object [] {fileName, htmlEncode(StaticFuncs.jsEncode(prefix)), this.name}, sb, null);
				}
			}
		
		}
	
		// write the label (if any)
		if (node != null) {
	
			String label = htmlEncode(node.getLabel());
			if (null != node.getIcon()) {
				String iconWidth = " ", iconHeight = " "; 
				if (node.getIconWidth() > 0) iconWidth = " width=\"" + node.getIconWidth() + "\" ";
				if (node.getIconHeight() > 0) iconHeight = " height=\"" + node.getIconHeight() + "\" ";
				label = "<IMG SRC=\"" + htmlEncode(node.getIcon()) +"\" border=\"0\" " + iconWidth + iconHeight + ">" + label;
			}
			String attr = node.isSelected()?attributeSelected:attributeUnselected; 
			// A label provider replaces the whole label cell; if it returns null nothing is
			// written for the label.
			if (labelProvider != null) {
				String result = labelProvider.getLabel(node, prefix);
				if (result != null) sb.append(result);
				
			} else {
				if (node.getState(HtmlTreeNode.STATE_CUSTOMLABEL)) {
					// A custom label is inserted as raw HTML without encoding, unlike the normal
					// label.
					getMfCellCustomLabel().format(new Object [] {node.getLabel(), htmlEncode(StaticFuncs.jsEncode(prefix)), attr, this.name}, sb, null);
				} else {
					getMfCellLabel().format(new Object [] {label, htmlEncode(StaticFuncs.jsEncode(prefix)), attr, this.name, htmlEncode(prefix)}, sb, null);
				}
			}
		}
	
		// close the row and the table
		sb.append("</TR></TABLE>\n");
		
		// recursively traverse the tree, if necessary 
		if (node != null && node.isOpened()) {
			Iterator iter = node.getChildrenIterator();
			int i = 0;  
			while (iter.hasNext()) {
				// Records whether each child is the last one, read by the connector and indent
				// logic of deeper levels.
				last[level+1] = ((i+1) == node.getChildCount());//last child? 
				writeHtmlTree(level+1, (HtmlTreeNode)iter.next(), sb, prefix);
				i++;
			}
		}
	}
	
	/**
	 * Finds a node given its path relative to the root. 
	 * @param path, for example server/balance/sales
	 * @return HtmlTree node or null in case nothing is found or the path is invalid.
	 */
	public HtmlTreeNode find(String path) {
		// Any lookup failure, including an unmatched path element, is logged and reported as null.
		try {
				return find(root, path);
		} catch (Exception ex) { 
				Logger.getLogger(HtmlTree.class.getName()).warning(ex.getMessage());
				return null;
		}		
	}
	/**
	 * Finds a node given its name in this tree. 
	 * @param name
	 * @return HtmlTreeNode node or null in name is null or nothing is found
	 */
	public HtmlTreeNode findByName(String name) {
		return findByName(getRoot(), name);
	}
	/**
	 * Finds a node given its name among the descendants of the given node and itself. 
	 * @param name
	 * @return HtmlTreeNode node or null in name is null or nothing is found
	 */
	public HtmlTreeNode findByName(HtmlTreeNode node, String name) {
		if (name == null || node == null) return null;
		TreeIterator t2 = new TreeIterator();
		t2.setStartNode(node);
		while (t2.hasNext()) {
			HtmlTreeNode next = (HtmlTreeNode)t2.next();
			if (name.equals(next.getName())) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Given a path and a tree node, returns the descendant identified by the path, which should be:
	 * node1/node2/.../nodeN, with '/' inside names escaped as '\/'. The search is relative to the given node. 
	 * @param node - relative node 
	 * @param path - path of the node to find
	 * @return the node found, or the given node if path is null
	 * @throws Exception if a path element is not found
	 */
	private static HtmlTreeNode find(HtmlTreeNode node, String path) throws Exception {
		
		HtmlTreeNode result, crtResult = node;
		if (null == path) return crtResult;
		String name = "";
		// oldIndex is the start of the current name, searchIndex where to look for the next separator
		int oldIndex = 0, index = 0, searchIndex = 0;
		while (oldIndex < path.length()) {  
			index = path.indexOf(pathSeparator, searchIndex);
			if (index == oldIndex) {
				oldIndex += pathSeparator.length(); // skip empty path elements
				searchIndex = oldIndex;
				continue;
			}
			if (index == -1) 
				name = path.substring(oldIndex, path.length());
			else	{
				
				// A separator preceded by a backslash belongs to the name, so the search moves
				// past it and keeps the same name start.
				if (path.charAt(index-1) == '\\') {
					searchIndex = index+1;
					continue; // escaped forward slash
				}
				name = path.substring(oldIndex, index);
			}
			// Matching uses HtmlTreeNode.equals, which compares names only, so the first child
			// with that name wins.
			int found = crtResult.findChildIndexByName(unescapePathSeparator(name));
			if (-1 == found) {
				String msg = "Invalid path specified (" + path + ") at node (" + crtResult.getName() + ") child (" + name + ") is not found";
				Logger.getLogger(HtmlTree.class.getName()).warning(msg);
				throw new Exception(msg);
			}
			crtResult = (HtmlTreeNode)crtResult.getChildAt(found);
			if (index == -1) break; // last node
			oldIndex = index + 1;
			searchIndex = oldIndex;
		}
	
		result = crtResult;
		return result;
	}
	/**
	 * Prints the HTML of an empty tree for debugging purposes  
	 */
	public static void main(String[] args) {
	
		HtmlTree htmlTree = new HtmlTree();
	
		StringBuffer sb = new StringBuffer();
		htmlTree.writeHtmlTree(sb);
		
		System.out.println(sb.toString());
	}
	public HtmlTreeNode getRoot() {
		return root;
	}
	public void setRoot(HtmlTreeNode root) {
		this.root = root;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the MessageFormat for a non-expandable branch or leaf. 
	 * @return
	 */
	public MessageFormat getMfCellConnector() {
		// MessageFormat instances are built lazily because they are transient and are null again
		// after deserialization.
		if (null == mfCellConnector) {
			mfCellConnector = new MessageFormat(this.cellConnector);
		}
		return mfCellConnector;
	}
	/**
	 * Returns the MessageFormat for an expandable branch. 
	 * @return
	 */
	public MessageFormat getMfCellConnectorExpandable() {
		if (null == mfCellConnectorExpandable) {
			mfCellConnectorExpandable = new MessageFormat(this.cellConnectorExpandable);
		}
		return mfCellConnectorExpandable;
	}
	/**
	 * Returns the MessageFormat for the label of a node with a custom label.
	 * @return
	 */
	public MessageFormat getMfCellCustomLabel() {
		if (null == mfCellCustomLabel) {
			mfCellCustomLabel = new MessageFormat(this.cellCustomLabel);
		}
		return mfCellCustomLabel;
	}
	/**
	 * Returns the MessageFormat for the label of a node without a custom label.
	 * @return
	 */
	public MessageFormat getMfCellLabel() {
		if (null == mfCellLabel) {
			mfCellLabel = new MessageFormat(this.cellLabel);
		}
		return mfCellLabel;
	}
	public Iterator iterator() {
		TreeIterator treeIter = new TreeIterator();
		treeIter.setStartNode(getRoot());
		return treeIter;
	}
	/**
	 * Returns the HTML code for this tree.
	 * @return
	 */
	public String getHtmlTreeCode() {
		StringBuffer sb = new StringBuffer();
		writeHtmlTree(sb);
		return sb.toString();
	}
	/**
	 * @return the labelProvider
	 */
	public ILabelProvider getLabelProvider() {
		return labelProvider;
	}
	/**
	 * @param labelProvider the labelProvider to set
	 */
	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}
	/**
	 * @return the sentinelRoot
	 */
	public boolean isSentinelRoot() {
		return sentinelRoot;
	}
	/**
	 * @param sentinelRoot the sentinelRoot to set
	 */
	public void setSentinelRoot(boolean sentinelRoot) {
		this.sentinelRoot = sentinelRoot;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}
	/**
	 * @param userInfoBean the user info to build the id from
	 */
	public void setId(UserInfoBean userInfoBean) {
		this.id = createTreeId(userInfoBean);
	}
	/**
	 * Returns the concatenated values of userId, repositoryType, serverUrl, and volumeName.
	 * @return
	 */
	public String createTreeId(UserInfoBean userInfoBean) {
		String treeId = "";
		String userId = "";
		String repositoryType = (userInfoBean.getRepositoryType() == null ? "" : userInfoBean.getRepositoryType().toLowerCase());
		String serverUrl = null;
		String volumeName = null;
		// repositoryType has already been lower-cased, so this check depends on equalsIgnoreCase.
		if ("Workgroup".equalsIgnoreCase(repositoryType)) {
			userId = (userInfoBean.getUserid() == null ? "" : userInfoBean.getUserid());
			serverUrl = "";
			volumeName = "";
		} else {
			serverUrl = (userInfoBean.getServerurl() == null ? "" : userInfoBean.getServerurl().toLowerCase());
			volumeName = (userInfoBean.getVolume() == null ? "" : userInfoBean.getVolume().toLowerCase());
			userId = (userInfoBean.getUserid() == null ? "" : userInfoBean.getUserid().toLowerCase());
		}
		treeId = userId + "|" + repositoryType + "|" + serverUrl + "|" + volumeName;
		return treeId;
	}
	/**
	 * Using the given user info, checks against the previously set id.
	 * @return true if the id's match.
	 */
	public boolean idValidation(UserInfoBean userInfoBean) {
		String id = createTreeId(userInfoBean);
		boolean valid = false;
		if (this.id != null) {
			valid = this.id.equals(id);
		}
		return valid;
	}
}
