package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.control.HtmlTree;
import com.obvivio.activeportal.control.HtmlTreeNode;
import com.obvivio.activeportal.control.ILabelProvider;
import com.obvivio.activeportal.functionality.FeatureManager;
import com.obvivio.activeportal.functionality.config.Feature;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.activeportal.idapiadapter.IPortalGetFolderItemsAdapter;
import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.ParamHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileField;
import com.obvivio.web.StartupUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;

/**
 * Tree browser: loads the folders of the volume into a tree, and supports
 * lazy loading: subfolders are loaded when the user expands a folder.
 */
public class TreeBrowserAction extends AcBaseAction implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Count limit for the subfolder probe in buildFolderNodes: one hit is enough to mark a folder
	 * expandable.
	 */
	private static final Integer MAX_FOLDER_COUNT_LIMIT = 1; // How many
																// folders
																// should we
																// return

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		/* Success forward name */
		String forwardName = null;
		AcRequestHandlerBean acBean = new AcRequestHandlerBean();
		acBean.setRequest(request);
		forwardName = commonActionOperations(acBean, response);

		// A non-null forward from the common checks ends the request before any tree work, and the
		// bean is released here.
		if (forwardName != null) {
			acBean.release();
			return mapping.findForward(forwardName);
		}
		return new TreeBuilder(mapping, form, acBean, response)
				.execute2();
	}

	/**
	 * @return the maxFolderCountLimit
	 */
	public static Integer getMaxFolderCountLimit() {
		return MAX_FOLDER_COUNT_LIMIT;
	}

	private class TreeBuilder {
		private final static String HTML_TREE_CODE_ATTRIBUTE = "htmlTreeCode";

		/* Should we check each folder for subfolders? */
		public boolean checkSubfolders = false;
		public boolean retainChildren = false;

		public String openedFolderIcon;
		public String closedFolderIcon;
		/**
		 * Volume icon
		 */
		public String volumeIcon = null;

		private static final String TREE_KEY = "tree";

		private ActionMapping mapping;

		/**
		 * Http servlet request
		 */
		private HttpServletRequest request;

		/**
		 * http servlet response
		 */
		private HttpServletResponse response;

		/**
		 * HTTP session
		 */
		private HttpSession session;

		/**
		 * User info bean instance
		 */
		private UserInfoBean userInfo;

		private AcRequestHandlerBean handlerBean;

		private HtmlTree tree;

		/**
		 * Build tree nodes for the given folder list.
		 * 
		 * @param files
		 *            The response from getfolderitems API.
		 * @return <code>HtmlTreeNode</code> vector, or <code>null</code> if
		 *         no files are given.
		 */
		public Vector<HtmlTreeNode> buildFolderNodes(File[] files) {
			// A null list gives null rather than an empty vector; non-directory entries are
			// skipped, so the vector may be empty.
			if (files == null)
				return null;

			Vector<HtmlTreeNode> nodes = new Vector<HtmlTreeNode>();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];

				// test directory
				if (!("directory".equalsIgnoreCase(file.getFileType())))
					continue;

				boolean hasSubfolders = true;

				if (checkSubfolders) {

					// test the given folder for sub-folder using
					// getfolderitems API.

					IPortalGetFolderItemsAdapter getFolderItemsAdapter = new IPortalGetFolderItemsAdapter();
					getFolderItemsAdapter.setParameterHandler(handlerBean);

					// use the folder id, or the folder name when there is no id
					getFolderItemsAdapter.getRequest().setFolderId(
							file.getId());
					// The folder name is sent only when the id is null or empty; otherwise the
					// lookup goes by id.
					if (file.getId() == null || file.getId().length() <= 0) {
						getFolderItemsAdapter.getRequest().setFolderName(
								file.getName());
					}
					getFolderItemsAdapter.addSearchCondition(FileField.Name,
							"*");
					getFolderItemsAdapter.addSearchCondition(
							FileField.FileType, "Directory");
					// limit the result count
					getFolderItemsAdapter.getRequest().getSearch()
							.setCountLimit(
									TreeBrowserAction.getMaxFolderCountLimit());
					getFolderItemsAdapter.execute();
					// A count limit of one is enough here: a single directory in the reply proves
					// the folder has subfolders.
					hasSubfolders = (null != getFolderItemsAdapter.getFiles() && 0 < getFolderItemsAdapter
							.getFiles().length);
				}

				// State 2 marks a node as expandable and 0 as a leaf; without checkSubfolders
				// every folder is shown as expandable.
				int state = (hasSubfolders ? 2 : 0);
				boolean addExtentedOverline = false;
				String nodeName = file.getName();
				// addExtentedOverline is always false here, so labels are never shortened; when
				// enabled, a 30-char name would become its first 19 chars plus "...".
				if (addExtentedOverline) {
					// truncate the nodename to 20 chars
					// add the extended overline to the folder
					int maxlength = 20;
					if (nodeName.length() > maxlength) {
						nodeName = nodeName.substring(0, maxlength - 1) + "...";
					}
				}
				// The node name stays the full file name; only the label may be shortened.
				HtmlTreeNode node = new HtmlTreeNode(file.getName(), state);
				node.setIcon(getClosedFolderIcon());
				node.setLabel(nodeName);
				node.setData(file.getId());
				nodes.add(node);
			}
			return nodes;
		}

		public TreeBuilder(ActionMapping mapping, ActionForm form,
				AcRequestHandlerBean acBean, HttpServletResponse response) {
			super();
			this.mapping = mapping;
			this.request = acBean.getRequest();
			this.handlerBean = acBean;
			this.response = response;
			this.session = this.request.getSession();
			this.userInfo = acBean.getUserInfoBeanFromSession();
		}

		/**
		 * Build the tree from the side bar features of the user.
		 * 
		 * @return the new tree
		 */
		public HtmlTree buildTree() {

			HtmlTree tree = new HtmlTree();

			tree.setLabelProvider(new TreeLabelProvider());
			tree.setId(userInfo);
			tree.setName(userInfo.getVolume());
			tree.prependImages(this.request.getContextPath() + "/");

			IPortalGetFolderItemsAdapter getFolderItemsAdapter = new IPortalGetFolderItemsAdapter();
			getFolderItemsAdapter.setParameterHandler(handlerBean);
			getFolderItemsAdapter.getRequest().setFolderName("/");
			getFolderItemsAdapter.addSearchCondition(FileField.Name, "*");
			getFolderItemsAdapter.addSearchCondition(FileField.FileType,
					"Directory");
			getFolderItemsAdapter.execute();

			tree.getRoot().setLabel(userInfo.getVolume());
			tree.getRoot().setIcon(getVolumeIcon());
			Feature[] features = userInfo.getSideBarFeatures(this.request);

			/**
			 * node of the folder feature
			 */
			HtmlTreeNode firstNode = null;

			boolean printFirstLabel = false;
			Feature feature = null;
			for (int i = 0; i < features.length; i++) {
				feature = features[i];
				HtmlTreeNode node = new HtmlTreeNode(feature.getID(), 0);
				node.setLabel(TreeBrowserAction.this.getResources(
						this.request).getMessage(userInfo.getLocale(),
						feature.getLabelkey()));
				if (null != feature.getSmallIcon())
					node.setIcon(request.getContextPath()
							+ feature.getSmallIcon());
				node.setIconWidth(16);
				node.setIconHeight(16);
				// Only the folder feature gets the root folder list as children and "/" as data;
				// other features store a FeatureHolder so that getLabel renders them as links.
				if ("/getfolderitems.do".equals(feature.getLink())) {
					node.addChildren(buildFolderNodes(getFolderItemsAdapter
							.getFiles()));
					node.setState(2);
					firstNode = node;
					node.setData("/");

				} else {
					node.setData(new FeatureHolder(feature));
				}

				// With printFirstLabel false, every node is added in feature order; when true, the
				// folder node is held back and added last.
				if (node != firstNode || !printFirstLabel)
					tree.getRoot().addChild(node);
			} // end loop over features list

			if (printFirstLabel) {
				tree.getRoot().addChild(firstNode);
			} // end if print first label
			return tree;
		}

		/**
		 * Copy the expandable state of the new nodes to the matching old
		 * nodes, and keep the old nodes in the vector.
		 * 
		 * @param parent
		 *            Old parent node.
		 * @param nodes
		 *            New child nodes.
		 */
		public void mergeExpandableState(HtmlTreeNode parent,
				Vector<HtmlTreeNode> nodes) {
			if (nodes.size() > 0) {
				Iterator<HtmlTreeNode> itr = parent.getChildrenIterator();
				while (itr.hasNext()) {
					HtmlTreeNode oldNode = itr.next();
					// indexOf relies on HtmlTreeNode.equals; old and new nodes only match if
					// equals treats them as the same folder.
					int index = nodes.indexOf(oldNode);

					if (-1 != index) {
						// oldNode exists
						HtmlTreeNode newNode = nodes.elementAt(index);

						// Save expandable state to old node.
						oldNode.setExpandable(newNode.isExpandable());

						// Update the nodes vector
						nodes.setElementAt(oldNode, index);
					}
				}
			}
		}

		/**
		 * Get the subfolders of the given folder.
		 * 
		 * @param folder
		 * @return the subfolders, or <code>null</code> on error
		 */
		public File[] getFilesInFolder(String folder) {
			if (folder == null)
				return null;

			// call getfolderitems API
			IPortalGetFolderItemsAdapter getFolderItemsAdapter = new IPortalGetFolderItemsAdapter();
			getFolderItemsAdapter.setParameterHandler(handlerBean);
			getFolderItemsAdapter.addSearchCondition(FileField.Name, "*");
			getFolderItemsAdapter.addSearchCondition(FileField.FileType,
					"Directory");
			AcRequestHandlerBean acbean = this.handlerBean;
			UserInfoBean userInfo = acbean.getUserInfoBeanFromSession();
			String typeOfRepository = userInfo.getRepositoryType();
			// The root path and every Workgroup path are looked up by name; other paths are node
			// data holding a folder id.
			if (isRootPath(folder)
					|| (("Workgroup".equalsIgnoreCase(typeOfRepository)) && !isRootPath(folder))) {
				getFolderItemsAdapter.getRequest().setFolderName(folder);
			} else {
				getFolderItemsAdapter.getRequest().setFolderId(folder);
			}
			getFolderItemsAdapter.execute();

			// Any error object makes this return null, which toggleNode treats as a removed
			// folder.
			if (null != getFolderItemsAdapter.getErrorObj())
				return null;

			return getFolderItemsAdapter.getFiles();
		}

		/**
		 * Test whether a given path is root path.
		 * 
		 * @param path
		 *            A path string
		 * @return <code>true</code> if the path is root path, otherwise
		 *         <code>false</code>
		 */
		public boolean isRootPath(String path) {
			if ("/".equals(path)) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * 
		 * @param node
		 * @return the node data if it is a string, otherwise <code>null</code>
		 */
		public String getNodePath(HtmlTreeNode node) {
			String path = null;
			Object obj = node.getData();
			if ((null != obj) && (obj instanceof String)) {
				path = (String) obj;
			}
			return path;
		}

		/**
		 * Toggle the state of the given node.
		 * 
		 * @param node
		 */
		public void toggleNode(HtmlTreeNode node) {

			if (null == node)
				return;

			String path = getNodePath(node);
			boolean hasData = (null != path);
			boolean isRoot = isRootPath(path);

			/* Get newly folder list if we need to update the node */
			if (hasData && !node.isOpened()) {

				File[] files = this.getFilesInFolder(path);
				// A null list means the lookup failed, so the node is dropped from its parent;
				// this assumes the node has a parent, which holds for every node except the tree
				// root.
				if (null == files) {// This folder may not exist any more
					node.getParentNode().removeChild(node);
				} else {
					// This is needed otherwise the sub-folder will not be
					// displayed on the
					// tree.
					Vector<HtmlTreeNode> nodes = buildFolderNodes(files);
					// Must run before clearChildren, because it reads the current children to
					// carry their expandable state over, and puts the old node objects into the
					// new vector in place of the matching new ones.
					mergeExpandableState(node, nodes);
					// The root folder stays expandable even when empty, so the volume's top folder
					// can always be toggled.
					node.setExpandable(isRoot || nodes.size() > 0);
					node.clearChildren();
					node.addChildren(nodes);
					if (!isRoot)
						node.setIcon(getOpenedFolderIcon());
				}
			}

			// This test sees the opened flag before it is flipped below, so it runs only when the
			// node is being closed.
			if (hasData && node.isOpened()) {
				if (!retainChildren)
					node.clearChildren();

				if (!isRoot)
					node.setIcon(getClosedFolderIcon());
			}

			// Toggle the state of the given node
			node.setOpened(!node.isOpened());
		}

		/**
		 * Return the closed folder icon
		 * 
		 * @return
		 */
		private String getClosedFolderIcon() {
			// The icon is resolved once per builder; if the skin has no image it stays null and is
			// looked up again on each call.
			if (null == closedFolderIcon) {
				String img = userInfo.getSkinConfig().getImageFilePath(
						"Treeview closed folder icon");
				if (null != img) {
					closedFolderIcon = request.getContextPath() + img;
				}
			}
			return closedFolderIcon;
		}

		/**
		 * Return the opened folder icon
		 * 
		 * @return
		 */
		private String getOpenedFolderIcon() {
			if (null == openedFolderIcon) {
				String img = userInfo.getSkinConfig().getImageFilePath(
						"Treeview opened folder icon");
				if (null != img) {
					openedFolderIcon = request.getContextPath() + img;
				}
			}
			return openedFolderIcon;
		}

		/**
		 * Return the volume icon
		 * 
		 * @return
		 */
		private String getVolumeIcon() {
			if (null == volumeIcon) {
				String img = userInfo.getSkinConfig().getImageFilePath(
						"Treeview volume icon");
				if (null != img) {
					volumeIcon = request.getContextPath() + img;
				}
			}
			return volumeIcon;
		}

		/** 
		 * Load the tree from the session, or build it if needed.
		 */
		public void loadTree() {
			// The tree is cached in the session and rebuilt when it belongs to another user or a
			// folder parameter is present.
			tree = (HtmlTree) session.getAttribute(TREE_KEY);
			// check session copy of the tree
			// check current userInfo matches userInfo recorded in the tree
			ParamHandlerBean phb = new ParamHandlerBean();
			phb.setRequest(request);
			if (null != tree) {

				if (!tree.idValidation(this.userInfo))
					tree = null;
				if (null != phb.getParameter("folder")) {
					// Force the reload when a folder parameter is given
					tree = null;
				}
			}

			// (re)build tree if needed
			if (null == tree) {
				// The id is set again here although buildTree already set it, so idValidation on
				// the next request compares against this user.
				tree = this.buildTree(); // (re)build the tree cache
				tree.setId(this.userInfo);
				session.setAttribute(TREE_KEY, tree);
			}
			phb.release();
		}

		/**
		 * Handle the tree action of the request and render the tree.
		 * 
		 * @return the success forward
		 */
		public ActionForward execute2() {

			ActionForward forward = null;
			/* Success forward name */
			String forwardName = null;
			loadTree();
			ParamHandlerBean phb = new ParamHandlerBean();
			phb.setRequest(request);
			String path = phb.getParameter("path");
			String action = phb.getParameter("action");

			if ("expandPath".equalsIgnoreCase(action)) {
				expandPath(path);
			} else if (("toggle".equalsIgnoreCase(action))
					|| ("refresh".equalsIgnoreCase(action))) {
				HtmlTreeNode node = tree.find(path);
				toggleNode(node);

				if ("refresh".equalsIgnoreCase(action)) {
					// A refresh is two toggles: the first rebuilds (or clears) the children, the
					// second restores the opened state, so the node ends up as it was but with
					// fresh subfolders.
					toggleNode(node);
				}
			}

			TreeLabelProvider treeLabelProvider = (TreeLabelProvider) tree
					.getLabelProvider();
			treeLabelProvider.setRequest(request);
			treeLabelProvider.setResponse(this.response);

			StringBuffer sb = new StringBuffer();
			this.tree.writeHtmlTree(sb);
			this.request
					.setAttribute(HTML_TREE_CODE_ATTRIBUTE, sb.toString());

			forwardName = "success";
			String fwpath = this.mapping.findForward(forwardName).getPath();

			forward = Utility.createActionForward(userInfo, fwpath);
			phb.release();
			return forward;
		}

		/**
		 * 
		 * @param path
		 * @return the id of the file, or <code>null</code> if not found
		 */
		private String getFileId(String path) {

			IPortalGetFileDetailsAdapter2 getFileDetailsAdapter = new IPortalGetFileDetailsAdapter2();
			getFileDetailsAdapter.setFileName(path);
			getFileDetailsAdapter.setParameterHandler(handlerBean);
			getFileDetailsAdapter.setResultDef(new String[] { "Id" });
			getFileDetailsAdapter.execute();

			if (null != getFileDetailsAdapter.getFile())
				return getFileDetailsAdapter.getFile().getId();

			return null;
		}

		/**
		 * Expand the tree to current path.
		 * 
		 * @param path
		 *            The current path.
		 */
		private void expandPath(String path) {
			if (null == path || (path.trim().length() == 0))
				return;

			// A trailing slash is added so the last token is still followed by a separator;
			// StringTokenizer drops empty tokens, so "/a//b" yields "a" and "b".
			if (!(path.endsWith("/")))
				path += "/";

			// Start with the documents node
			HtmlTreeNode node = tree.find("/Documents");
			HtmlTreeNode prevNode = node;
			StringTokenizer st = new StringTokenizer(path, "/");
			StringBuffer sb = new StringBuffer();

			while (st.hasMoreTokens()) {
				node.setOpened(true);

				// No more token, refresh the last node.
				String token = st.nextToken();
				// On the last token the target child (or the current node if the child is not
				// loaded yet) is refreshed before the walk steps into it.
				if (!st.hasMoreTokens()) {
					HtmlTreeNode refreshNode = node;
					int index = node.findChildIndexByName(token);
					if (-1 != index) {
						refreshNode = (HtmlTreeNode) node.getChildAt(index);
					}

					// refresh the node
					// call getfolderitems API
					File[] files = getFilesInFolder(getNodePath(refreshNode));
					if (null == files) {
						return;
					} else {
						// The start node is skipped so the documents node keeps its children.
						if (refreshNode != prevNode) {// the start node is not
														// refreshed
							Vector<HtmlTreeNode> nodes = buildFolderNodes(files);
							mergeExpandableState(refreshNode, nodes);
							refreshNode.setExpandable(nodes.size() > 0);
							refreshNode.clearChildren();
							refreshNode.addChildren(nodes);
							refreshNode.setIcon(getOpenedFolderIcon());
						}
					}
				}

				// token processing
				// find the node for token, create the node if not found
				sb.append("/").append(token);
				int index = node.findChildIndexByName(token);
				HtmlTreeNode newNode = null;
				// A missing child is created from the server id of its path; the path built so
				// far, e.g. "/a/b", is sent as "/a/b/".
				if (-1 == index) {
					// Get id for path.
					String tokenPath = sb.toString();
					if (!(tokenPath.endsWith("/")))
						tokenPath += "/";

					String data = getFileId(tokenPath);
					// Without an id the path cannot be shown, so expansion stops at the deepest
					// node found.
					if (null == data) {
						// The node is invalid, can't expand it.
						return;
					}
					newNode = new HtmlTreeNode(token, 2);
					node.addChild(newNode);
					newNode.setExpandable(true);
					newNode.setData(data);
				} else {
					newNode = (HtmlTreeNode) node.getChildAt(index);
				}
				newNode.setIcon(getOpenedFolderIcon());
				node = newNode;
			}
		}

		/**
		 * Returns the user info of the given <code>TreeBuilder</code>.
		 * 
		 * @param treeBuilder
		 *            The tree builder to get the user info from
		 * @return The user info of the given <code>TreeBuilder</code>
		 */
		public static UserInfoBean getUserInfo(
				TreeBuilder treeBuilder) {
			return treeBuilder.userInfo;
		}

		public class TreeLabelProvider implements ILabelProvider {
			private static final String DOCUMENTS_PATH = "/Documents";

			private HttpServletRequest request;

			private HttpServletResponse response;

			@Override
			public String getLabel(Object element, String label) {
				HtmlTreeNode htn = ((HtmlTreeNode) element);
				String nodeData = label;
				// Labels under "/Documents" are folder paths; the prefix is removed for the
				// client, so "/Documents" becomes "/" and "/Documents/a" becomes "/a".
				boolean hasData = label.startsWith(DOCUMENTS_PATH);
				boolean isRoot = ((!hasData) && ("/".equalsIgnoreCase(label)));

				if (hasData) {
					nodeData = nodeData.substring(DOCUMENTS_PATH.length());
					if (nodeData.trim().length() == 0) {
						nodeData = "/";
					}
				}

				// encode the path to be safely written in JavaScript
				nodeData = StaticFuncs.jsEncode(nodeData);
				String nodeName = htn.getName();
				String iOver = "";

				/* Encode mouse over helper code */
				if (hasData) {
					String mOverMethod = "treeOnMouseOver";
					mOverMethod += "('" + StaticFuncs.jsEncode(label) + "'";
					mOverMethod += ",this";
					mOverMethod += ",'" + StaticFuncs.jsEncode(nodeName) + "'";
					mOverMethod += ",'"
							+ StaticFuncs.jsEncode(htn.getData().toString())
							+ "'";
					mOverMethod += ",event";
					mOverMethod += ");";
					iOver = mOverMethod;
				}
				String tdId = "cellLabel." + label;
				String onclick = null;
				StringBuffer result = new StringBuffer();
				if (htn.getData() instanceof FeatureHolder) {
					Feature feature = ((FeatureHolder) htn.getData())
							.getFeature(this.request);
					// The Volume feature is rendered only for administrators outside standalone
					// mode; a null label makes the node produce no cell.
					if ("Volume".equalsIgnoreCase(feature.getID())
							&& ("standalone".equalsIgnoreCase(StartupUtil
									.getInstallMode()) || !("Administrator"
									.equalsIgnoreCase(getUserInfo(
											TreeBuilder.this)
											.getAdminRights())))) {
						return null;
					}

					String link;
					if ("Volume".equalsIgnoreCase(feature.getID())) {
						link = StaticFuncs.getMCContext() + feature.getLink()
								+ "?fromportal=yes&" +
								"userid="
								+ getUserInfo(TreeBuilder.this).getUserid()
								+ "&" +
								"__vp="
								+ getUserInfo(TreeBuilder.this).getVolume()
								+ "&" +
								"__volume="
								+ getUserInfo(TreeBuilder.this).getVolume()
								+ "&" +
								"locale="
								+ getUserInfo(TreeBuilder.this).getLocale();

					} else {
						link = request.getContextPath() + feature.getLink();
					}
					// The URL is encoded before the check below, so absolute http links replace it
					// and are used without the session id.
					link = response.encodeURL(link);// append jsessionid
					if (feature.getLink().startsWith("http")) {
						link = feature.getLink();
					}
					onclick = "onclickFeature('" + feature.getID() + "','"
							+ link + "');";
				} else {
					onclick = "gotoFolder('" + nodeData + "');";
				}
				String imgOptions = "";
				String imgString = "";

				if (null != htn.getIcon()) {
					imgString = "<IMG src=\"" + htn.getIcon() + "\"" + " border"
							+ "=0 " + "height=\"16\" " + "onmouseout=\""
							+ "treeOnMouseOut('" + nodeData + "',this,'')"
							+ "\" " + "onmouseover=\"" + iOver + "\""
							+ " align=\"AbsMiddle\">";
					imgOptions = "";
					if (hasData) {
						String imgEvent = "gotoFolder('"
								+ nodeData
								+ "'); treeToggle('"
								+ StaticFuncs.jsEncode(label) + "',this"
								+ "," + "'" + StaticFuncs.jsEncode(nodeName)
								+ "');";
						imgString = "<A onclick=\"" + imgEvent + "\" >"
								+ imgString + "</A>&nbsp;";
					} else {
						imgString = "<A class=\"treeviewhyperlink\" " +
								"onclick=\"" + onclick + "\" " +
								"onmouseover=\"this.style.cursor='hand';\"" +
								">" + imgString + "</A>";
						// Only icons of feature nodes get the right padding; folder icons instead
						// toggle the folder and navigate to it.
						imgOptions = ' ' + "style=\"padding-right:245px\"";
					}

				}
				result.append("<TD id=\"" + ResponseUtils.filter(tdId) + "\"" + imgOptions + " nowrap>")
						.append(imgString);
				result.append("<A class=\"treeviewhyperlink\" onclick=\"" + onclick + "\" "
						+ "onmouseover=\"this.style.cursor='hand';\"" + ">"
						+ ResponseUtils.filter(htn.getLabel()) + "</A>");
				String caret = "";
				if (isRoot) {
					// The volume menu caret appears only on the "/" label and only when more than
					// one volume is listed; Workgroup repositories list none.
					String[] volumes = getVolumeNames();
					if (volumes != null && volumes.length > 1) {
						caret = "<i class='icon-large icon-ygg-caret-down' border='0' onclick=\"showVolumeListMenu(this, '" + 
								StaticFuncs.jsEncode(tdId) + "');" + "\">";
					}
				}
				result.append(caret);

				result.append("</TD>");
				return result.toString();
			}

			private String[] getVolumeNames() {
				if ("Workgroup".equalsIgnoreCase(getUserInfo(TreeBuilder.this)
						.getRepositoryType()))
					return null;
				return com.obvivio.iportal.utils.Utility.getVolumeNames(request,
						getUserInfo(TreeBuilder.this));
			}

			/**
			 * @param request
			 *            the request to set
			 */
			public void setRequest(HttpServletRequest request) {
				this.request = request;
			}

			public void setResponse(HttpServletResponse response) {
				this.response = response;

			}
		}

	}

	/**
	 * Holding the feature object to be serialized
	 */
	private static class FeatureHolder implements Serializable {
		private static final long serialVersionUID = 1L;

		public String featureId;

		/**
		 * The feature object is not serialized; it is looked up again by id
		 */
		public transient Feature feature;

		/**
		 * @param feature
		 */
		public FeatureHolder(Feature feature) {
			this.featureId = feature.getID();
			setFeature(feature);
		}

		/**
		 * Gets the feature, looking it up by id for the given request if
		 * needed.
		 * 
		 * @param request
		 * @return the feature
		 */
		public Feature getFeature(HttpServletRequest request) {
			if (null == feature) {
				feature = FeatureManager.getInstance(request).getFeatureByID(
						featureId);
			}
			return feature;
		}
		/**
		 * Gets the feature, looking it up by id without a request if needed.
		 * @return the feature
		 */
		public Feature getFeature() {
			if (null == feature) {
				// This lookup passes a null request to FeatureManager.getInstance.
				feature = FeatureManager.getInstance(null).getFeatureByID(
						featureId);
			}
			return feature;
		}
		/**
		 * Sets the current feature
		 * 
		 * @param feature
		 */
		public void setFeature(Feature feature) {
			this.feature = feature;
		}
	}
}
