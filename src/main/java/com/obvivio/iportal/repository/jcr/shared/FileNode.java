/*
 * Backs JCR nodes with files and directories. The static locate methods turn a repository path
 * into a Location (path, file, type, content flag, new flag), the constructor copies it, and each
 * lookup of a parent, ancestor or child goes back through a subclass's newNode, and so through
 * locate again. A property is read first from the values set on this node object, then derived
 * from the File on every call, so it shows the disk as it is at that moment. Only save, remove and
 * the content node's jcr:data and jcr:lastModified setters change the disk.
 */
package com.obvivio.iportal.repository.jcr.shared;

import com.obvivio.iportal.repository.jcr.JCRNode;
import com.obvivio.iportal.repository.jcr.shared.value.BooleanValue;
import com.obvivio.iportal.repository.jcr.shared.value.DateValue;
import com.obvivio.iportal.repository.jcr.shared.value.DoubleValue;
import com.obvivio.iportal.repository.jcr.shared.value.FileValue;
import com.obvivio.iportal.repository.jcr.shared.value.LongValue;
import com.obvivio.iportal.repository.jcr.shared.value.StringValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.jcr.AccessDeniedException;
import javax.jcr.InvalidItemStateException;
import javax.jcr.Item;
import javax.jcr.ItemExistsException;
import javax.jcr.ItemNotFoundException;
import javax.jcr.ItemVisitor;
import javax.jcr.MergeException;
import javax.jcr.NoSuchWorkspaceException;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.PropertyType;
import javax.jcr.ReferentialIntegrityException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.UnsupportedRepositoryOperationException;
import javax.jcr.Value;
import javax.jcr.ValueFormatException;
import javax.jcr.lock.Lock;
import javax.jcr.lock.LockException;
import javax.jcr.nodetype.ConstraintViolationException;
import javax.jcr.nodetype.NoSuchNodeTypeException;
import javax.jcr.nodetype.NodeDefinition;
import javax.jcr.nodetype.NodeType;
import javax.jcr.version.Version;
import javax.jcr.version.VersionException;
import javax.jcr.version.VersionHistory;

/**
 * A node of a file system repository: a directory is a node of type
 * nt:folder, a file a node of type nt:file, and a file's content its child
 * node "jcr:content" (type nt:resource) with the property jcr:data.
 * 
 * The properties of a node are read from the file system:
 * <ul>
 * <li>actu:filepath - the path of the file or directory;</li>
 * <li>actu:fileType - the extension of the file name (files);</li>
 * <li>actu:fileSize - the size in bytes (files);</li>
 * <li>actu:version - always 1, actu:versionName - always "" (files);</li>
 * <li>actu:description - always "";</li>
 * <li>actu:owner - the owner of the file;</li>
 * <li>jcr:lastModified - the time of the last change;</li>
 * <li>on jcr:content: jcr:data (the file's bytes), jcr:mimeType,
 * jcr:lastModified.</li>
 * </ul>
 * A property set on a node is kept by that node object; only jcr:data (the
 * content) and jcr:lastModified of the content are written to the file.
 * 
 * A node that addNode makes is new until it is saved: saving creates the
 * directory (nt:folder) or an empty file (nt:file). remove deletes the file,
 * or the directory with everything in it, at once.
 * 
 * Subclasses tie the nodes to their session: the classes of their properties,
 * child iterators and node types, and the folder that paths start from.
 */
public abstract class FileNode extends JCRNode implements Node {

	/**
	 * The type names that locate and addNode assign; JCR_CONTENT is both the child name of a
	 * file's content and the path suffix by which locate recognises a content node.
	 */
	public static final String NT_FOLDER = "nt:folder";
	public static final String NT_FILE = "nt:file";
	public static final String NT_RESOURCE = "nt:resource";
	public static final String JCR_CONTENT = "jcr:content";

	private final String path;
	private final File file;
	private final String nodeType;
	/**
	 * True for the jcr:content node of a file; such a node shares its file with its parent node.
	 */
	private final boolean content;
	/**
	 * The only disk-related state that changes after construction; save clears it once the
	 * directory or file exists.
	 */
	private boolean isNew;
	/**
	 * Each getNode or getParent call builds a new node object, so a property set here is seen only
	 * through this object, not through another node for the same path.
	 */
	private final Map<String, Value> setProperties = new HashMap<String, Value>();

	/**
	 * Where a node is: its repository path, its file and its type.
	 */
	protected static final class Location {
		/**
		 * A plain holder that locate, locateResource and addNode fill in and that subclass
		 * constructors pass to super, so the lookup runs before the node object exists.
		 */
		final String path;
		final File file;
		final String nodeType;
		final boolean content;
		final boolean isNew;

		Location(String path, File file, String nodeType, boolean content, boolean isNew) {
			this.path = path;
			this.file = file;
			this.nodeType = nodeType;
			this.content = content;
			this.isNew = isNew;
		}
	}

	protected FileNode(Location location) {
		this.path = location.path;
		this.file = location.file;
		this.nodeType = location.nodeType;
		this.content = location.content;
		this.isNew = location.isNew;
		setRepositoryPath(path);
	}

	//----------------------------------------------------------------------
	// locating nodes
	//----------------------------------------------------------------------

	/**
	 * @return the repository path in its normal form: "/" separated, starting
	 *         with "/", without a trailing "/" (but the root "/")
	 */
	protected static String normalizePath(String path) {
		// Example: "a\\b//c/" becomes "a/b//c/", then "/a/b//c/", then "/a/b/c/", and finally
		// "/a/b/c". A null path gives "/".
		String p = path == null ? "" : path.replace('\\', '/');
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		// A loop is needed because one replace pass over "///" leaves "//".
		while (p.indexOf("//") >= 0) {
			p = p.replace("//", "/");
		}
		// The length check keeps the root path "/" from being cut to an empty string.
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/**
	 * Locates an existing node by its repository path under a root folder.
	 * 
	 * @throws PathNotFoundException
	 *             when nothing is at the path, or the path leads out of the
	 *             root folder
	 */
	protected static Location locate(String repositoryPath, String rootFolder) throws PathNotFoundException {
		// A missing root folder is reported as a missing path, so callers handle a single
		// exception type.
		if (rootFolder == null) {
			throw new PathNotFoundException("No repository folder for " + repositoryPath);
		}
		String p = normalizePath(repositoryPath);
		boolean content = false;
		String filePath = p;
		// Example: "/docs/r.rptdesign/jcr:content" gives filePath "/docs/r.rptdesign" and a
		// content node. "/jcr:content" alone gives filePath "/", whose directory then fails the
		// isFile check below.
		if (p.endsWith("/" + JCR_CONTENT)) {
			content = true;
			filePath = normalizePath(p.substring(0, p.length() - JCR_CONTENT.length()));
		}
		// The root path maps straight to the root folder. Any other result is checked by isInside
		// afterwards, whatever resolveFile returns.
		File f = "/".equals(filePath) ? new File(rootFolder) : resolveFile(filePath, rootFolder, null, false);
		// Both the containment check and the existence check must pass, because locate only ever
		// yields nodes that exist on disk.
		if (!isInside(new File(rootFolder), f) || !f.exists()) {
			throw new PathNotFoundException(p);
		}
		// Only a regular file has content; the content path of a directory is not found.
		if (content && !f.isFile()) {
			throw new PathNotFoundException(p);
		}
		// A content node is nt:resource; otherwise the file system decides between folder and
		// file.
		String type = content ? NT_RESOURCE : (f.isDirectory() ? NT_FOLDER : NT_FILE);
		return new Location(p, f, type, content, false);
	}

	/**
	 * Locates a resource file by its name inside a resource folder; without a
	 * resource folder, by its path in the repository.
	 * 
	 * @throws PathNotFoundException
	 *             when the resource does not exist
	 */
	protected static Location locateResource(String resourceName, String resourceFolder, String rootFolder)
			throws PathNotFoundException {
		// A null or empty resource folder makes the resource name an ordinary repository path
		// under the root folder.
		if (resourceFolder == null || resourceFolder.length() == 0) {
			return locate(resourceName, rootFolder);
		}
		String p = normalizePath(resourceName);
		File folder = new File(resourceFolder);
		// Dropping the leading "/" resolves the name relative to the resource folder:
		// "img/logo.png" gives "/img/logo.png" and the file folder/img/logo.png. The node keeps
		// "/img/logo.png" as its repository path.
		File f = new File(folder, p.substring(1));
		if (!isInside(folder, f) || !f.exists()) {
			throw new PathNotFoundException(p);
		}
		// A resource is never a content node, even when its name ends in jcr:content.
		return new Location(p, f, f.isDirectory() ? NT_FOLDER : NT_FILE, false, false);
	}

	/**
	 * @return true when the file is the folder or lies inside it
	 */
	private static boolean isInside(File folder, File f) {
		try {
			// Canonical paths resolve ".", ".." and symbolic links before the comparison, so a
			// path that only appears to lie under the folder is refused.
			String base = folder.getCanonicalPath();
			String target = f.getCanonicalPath();
			// The separator is appended before the prefix test so a sibling with a longer name
			// does not match: with base "/data/repo", the target "/data/repo2/x" does not start
			// with "/data/repo/".
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path whose canonical form cannot be computed counts as outside, so the lookup
			// fails with PathNotFoundException.
			return false;
		}
	}

	//----------------------------------------------------------------------
	// what a subclass supplies
	//----------------------------------------------------------------------

	/**
	 * @return a node of the subclass at the location
	 */
	protected abstract FileNode newNode(Location location) throws RepositoryException;

	/**
	 * @return the existing node of the subclass at the repository path
	 */
	protected abstract FileNode newNode(String repositoryPath) throws RepositoryException;

	/**
	 * @return a property of the subclass on this node
	 */
	protected abstract Property newProperty(String name, Value value);

	/**
	 * @return an iterator of the subclass over the named children of this node
	 */
	protected abstract NodeIterator newNodeIterator(String[] childNames);

	/**
	 * @return a node type of the subclass
	 */
	protected abstract NodeType newNodeType(String name);

	//----------------------------------------------------------------------
	// Item
	//----------------------------------------------------------------------

	/**
	 * @return the file or directory of this node (for jcr:content the file)
	 */
	public File getFile() {
		return file;
	}

	public String getPath() throws RepositoryException {
		return path;
	}

	public String getName() throws RepositoryException {
		// The root node's name is the empty string, since its path has nothing after the "/".
		if ("/".equals(path)) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public Node getParent() throws ItemNotFoundException, AccessDeniedException, RepositoryException {
		if ("/".equals(path)) {
			throw new ItemNotFoundException("The root node has no parent");
		}
		// "/a/b" gives "/a", and "/a" gives "" and then "/". The parent goes through locate, so it
		// must exist on disk. For "/a/f.txt/jcr:content" the parent is the file node "/a/f.txt".
		String parentPath = path.substring(0, path.lastIndexOf('/'));
		return newNode(parentPath.length() == 0 ? "/" : parentPath);
	}

	public Item getAncestor(int depth) throws ItemNotFoundException, AccessDeniedException, RepositoryException {
		int own = getDepth();
		// Depth 0 is the root and the node's own depth is the largest valid value.
		if (depth < 0 || depth > own) {
			throw new ItemNotFoundException("No ancestor of depth " + depth);
		}
		if (depth == own) {
			// Returns this object rather than a fresh lookup, so an unsaved new node is its own
			// ancestor at its depth.
			return this;
		}
		// Example: for "/a/b/c" and depth 2 the segments are a, b, c; the first two rebuild
		// "/a/b".
		String[] segments = path.substring(1).split("/");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			sb.append('/').append(segments[i]);
		}
		return newNode(sb.length() == 0 ? "/" : sb.toString());
	}

	public int getDepth() throws RepositoryException {
		if ("/".equals(path)) {
			return 0;
		}
		// "/a/b" becomes "a/b", which splits into 2 segments, so the depth is 2.
		return path.substring(1).split("/").length;
	}

	public boolean isNode() {
		return true;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isModified() {
		// Only values held in setProperties count; content written through setProperty(String,
		// InputStream) goes straight to the file and leaves this false.
		return !setProperties.isEmpty();
	}

	public boolean isSame(Item otherItem) throws RepositoryException {
		if (!(otherItem instanceof FileNode)) {
			return false;
		}
		FileNode other = (FileNode) otherItem;
		// Two node objects for the same place are the same item even when they hold different set
		// properties.
		return other.path.equals(path) && other.file.equals(file) && other.content == content;
	}

	public void accept(ItemVisitor visitor) throws RepositoryException {
		visitor.visit(this);
	}

	/**
	 * Creates the directory or the empty file of a new node.
	 */
	public void save() throws AccessDeniedException, ItemExistsException, ConstraintViolationException,
			InvalidItemStateException, ReferentialIntegrityException, VersionException, LockException,
			NoSuchNodeTypeException, RepositoryException {
		// A node that already exists needs nothing; set properties are never written by save.
		if (!isNew) {
			return;
		}
		if (NT_FOLDER.equals(nodeType)) {
			// mkdirs also creates missing parent directories; a directory that already exists is
			// accepted.
			if (!file.isDirectory() && !file.mkdirs()) {
				throw new RepositoryException("Cannot create the folder " + path);
			}
		} else if (!content) {
			try {
				// The exists check comes first because createNewFile returns false for a file that
				// is already there, which is accepted here. createNewFile needs the parent
				// directory to exist.
				if (!file.exists() && !file.createNewFile()) {
					throw new RepositoryException("Cannot create the file " + path);
				}
			} catch (IOException e) {
				throw new RepositoryException("Cannot create the file " + path, e);
			}
		}
		// The flag is cleared only after success; after a failure the node stays new and save can
		// be called again.
		isNew = false;
	}

	/**
	 * Drops the properties set on this node object.
	 */
	public void refresh(boolean keepChanges) throws InvalidItemStateException, RepositoryException {
		// Nothing is re-read from disk, since file-derived values are computed afresh on every
		// read anyway.
		if (!keepChanges) {
			setProperties.clear();
		}
	}

	/**
	 * Deletes the file, or the directory with everything in it.
	 */
	public void remove() throws VersionException, LockException, ConstraintViolationException, RepositoryException {
		if ("/".equals(path)) {
			throw new ConstraintViolationException("The root node cannot be removed");
		}
		// The content shares its parent's file, so removing it on its own would delete the whole
		// file.
		if (content) {
			throw new ConstraintViolationException("The content of a file cannot be removed on its own");
		}
		if (!delete(file)) {
			throw new RepositoryException("Cannot remove " + path);
		}
	}

	private static boolean delete(File f) {
		// A symbolic link to a directory is not descended into; only the link itself is deleted,
		// and the files it points to stay.
		if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File child : children) {
					// The result for each child is not checked on its own; a child that stays
					// makes the directory's own delete fail, and that failure is what gets
					// reported.
					delete(child);
				}
			}
		}
		// A file that is already gone counts as deleted.
		return f.delete() || !f.exists();
	}

	//----------------------------------------------------------------------
	// child nodes
	//----------------------------------------------------------------------

	public Node addNode(String relPath) throws ItemExistsException, PathNotFoundException, VersionException,
			ConstraintViolationException, LockException, RepositoryException {
		// Without a type, any name except jcr:content becomes a folder; a file has to be added
		// with the two-argument form and nt:file.
		return addNode(relPath, JCR_CONTENT.equals(relPath) ? NT_RESOURCE : NT_FOLDER);
	}

	/**
	 * Adds a child: a folder (nt:folder), a file (nt:file), or the content of
	 * this file (jcr:content). A child that exists already is returned when it
	 * is of the same kind (so that a file can be written again).
	 */
	public Node addNode(String relPath, String primaryNodeTypeName) throws ItemExistsException,
			PathNotFoundException, NoSuchNodeTypeException, LockException, VersionException,
			ConstraintViolationException, RepositoryException {
		String rel = relPath.replace('\\', '/');
		int slash = rel.lastIndexOf('/');
		// Example: "a/b/c" becomes getNode("a/b").addNode("c", type), so every segment before the
		// last must exist already.
		if (slash > 0) {
			return getNode(rel.substring(0, slash)).addNode(rel.substring(slash + 1), primaryNodeTypeName);
		}
		if (content) {
			throw new ConstraintViolationException("The content of a file has no child nodes");
		}
		String childPath = "/".equals(path) ? "/" + rel : path + "/" + rel;
		// Writing a new file works as addNode(name, nt:file), then addNode(jcr:content), then
		// setProperty("jcr:data", stream). The stream setter creates the file even before save.
		if (JCR_CONTENT.equals(rel)) {
			if (NT_FOLDER.equals(nodeType)) {
				throw new ConstraintViolationException("A folder has no content node");
			}
			return newNode(new Location(childPath, file, NT_RESOURCE, true, false));
		}
		// A node that is still new passes, so children can be added under a folder before save has
		// created its directory.
		if (!NT_FOLDER.equals(nodeType) && !isNew) {
			throw new ConstraintViolationException("Only a folder has child nodes: " + path);
		}
		// These names would resolve to this directory or to its parent instead of a new child.
		if (rel.length() == 0 || ".".equals(rel) || "..".equals(rel)) {
			throw new RepositoryException("Invalid node name: " + relPath);
		}
		boolean folder = NT_FOLDER.equals(primaryNodeTypeName);
		if (!folder && !NT_FILE.equals(primaryNodeTypeName)) {
			throw new NoSuchNodeTypeException(primaryNodeTypeName);
		}
		File childFile = new File(file, rel);
		// An existing child of the same kind is returned as not new, so it can be written again.
		// Asking for nt:file where a directory exists raises ItemExistsException.
		if (childFile.exists()) {
			if (childFile.isDirectory() != folder) {
				throw new ItemExistsException(childPath);
			}
			return newNode(new Location(childPath, childFile, primaryNodeTypeName, false, false));
		}
		// The new child is not on disk until its save is called.
		return newNode(new Location(childPath, childFile, primaryNodeTypeName, false, true));
	}

	public Node getNode(String relPath) throws PathNotFoundException, RepositoryException {
		String rel = relPath.replace('\\', '/');
		// Absolute paths are refused rather than resolved from the root.
		if (rel.startsWith("/")) {
			throw new RepositoryException("Not a relative path: " + relPath);
		}
		if (content) {
			throw new PathNotFoundException(path + "/" + rel);
		}
		String childPath = "/".equals(path) ? "/" + rel : path + "/" + rel;
		if (JCR_CONTENT.equals(rel)) {
			// Unlike addNode, getNode returns the content only of a regular file that exists.
			if (!file.isFile()) {
				throw new PathNotFoundException(childPath);
			}
			return newNode(new Location(childPath, file, NT_RESOURCE, true, false));
		}
		// Every other child goes through locate, so "a/b" works in a single call but must exist on
		// disk.
		return newNode(childPath);
	}

	public boolean hasNode(String relPath) throws RepositoryException {
		try {
			// Only PathNotFoundException becomes false; any other RepositoryException, such as one
			// for an absolute path, still reaches the caller.
			getNode(relPath);
			return true;
		} catch (PathNotFoundException e) {
			return false;
		}
	}

	public boolean hasNodes() throws RepositoryException {
		return getChildNames().length > 0;
	}

	/**
	 * @return the names of the children: the entries of a directory (ordered
	 *         by name), jcr:content for a file
	 */
	private String[] getChildNames() {
		if (content) {
			return new String[0];
		}
		if (file.isFile()) {
			return new String[] { JCR_CONTENT };
		}
		// File.list returns null when the directory cannot be read, and gives no defined order;
		// sorting makes iteration order stable.
		String[] names = file.list();
		if (names == null) {
			return new String[0];
		}
		Arrays.sort(names);
		return names;
	}

	public NodeIterator getNodes() throws RepositoryException {
		return newNodeIterator(getChildNames());
	}

	/**
	 * @param namePattern
	 *            a JCR name pattern: names separated by "|", in which "*"
	 *            stands for any characters (matched without regard to case)
	 */
	public NodeIterator getNodes(String namePattern) throws RepositoryException {
		Pattern pattern = toPattern(namePattern);
		List<String> matching = new ArrayList<String>();
		for (String name : getChildNames()) {
			if (pattern.matcher(name).matches()) {
				matching.add(name);
			}
		}
		return newNodeIterator(matching.toArray(new String[matching.size()]));
	}

	private static Pattern toPattern(String namePattern) {
		StringBuilder regex = new StringBuilder();
		// Example: "*.rptdesign | report*" gives the regex
		// "(?:\Q\E.*\Q.rptdesign\E)|(?:\Qreport\E.*\Q\E)". The quoting makes "." literal, and
		// matches() requires the whole name to fit.
		String[] alternatives = namePattern.split("\\|");
		for (int i = 0; i < alternatives.length; i++) {
			if (i > 0) {
				regex.append('|');
			}
			// The limit -1 keeps trailing empty pieces, so "report*" splits into "report" and ""
			// and its star still becomes ".*".
			String[] pieces = alternatives[i].trim().split("\\*", -1);
			regex.append("(?:");
			for (int j = 0; j < pieces.length; j++) {
				if (j > 0) {
					regex.append(".*");
				}
				regex.append(Pattern.quote(pieces[j]));
			}
			regex.append(')');
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	//----------------------------------------------------------------------
	// properties
	//----------------------------------------------------------------------

	/**
	 * @return the value of a property read from the file system, or null
	 *         when this node has no such property
	 */
	private Value getFileProperty(String name) throws RepositoryException {
		if (content) {
			if ("jcr:data".equals(name)) {
				return new FileValue(file);
			}
			if ("jcr:mimeType".equals(name)) {
				// The MIME type is guessed from the file name only, with application/octet-stream
				// when no guess is found.
				String mime = java.net.URLConnection.guessContentTypeFromName(file.getName());
				return new StringValue(mime != null ? mime : "application/octet-stream");
			}
			if ("jcr:lastModified".equals(name)) {
				return new DateValue(lastModified());
			}
			return null;
		}
		if ("actu:filepath".equals(name)) {
			return new StringValue(file.getAbsolutePath());
		}
		if ("jcr:lastModified".equals(name)) {
			// A new node that has not been saved has no file yet, so this property is absent until
			// save.
			return file.exists() ? new DateValue(lastModified()) : null;
		}
		if ("actu:owner".equals(name)) {
			try {
				// When the file system cannot report an owner, the property is absent instead of
				// failing the read.
				return new StringValue(Files.getOwner(file.toPath()).getName());
			} catch (IOException e) {
				return null;
			} catch (UnsupportedOperationException e) {
				return null;
			}
		}
		if ("actu:description".equals(name)) {
			return new StringValue("");
		}
		// Folders stop here, so fileType, fileSize, version and versionName exist only for files.
		if (NT_FOLDER.equals(nodeType)) {
			return null;
		}
		if ("actu:fileType".equals(name)) {
			String fileName = file.getName();
			int dot = fileName.lastIndexOf('.');
			// "a.b.rptdesign" gives "rptdesign", "notes" gives "", and ".hidden" gives "hidden".
			return new StringValue(dot >= 0 ? fileName.substring(dot + 1) : "");
		}
		if ("actu:fileSize".equals(name)) {
			// A file that does not exist yet reports size 0.
			return new LongValue(file.length());
		}
		if ("actu:version".equals(name)) {
			return new LongValue(1);
		}
		if ("actu:versionName".equals(name)) {
			return new StringValue("");
		}
		return null;
	}

	private Calendar lastModified() {
		// The time comes from File.lastModified in the default time zone, and is 0 (the epoch)
		// when the time cannot be read.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(file.lastModified());
		return c;
	}

	/**
	 * The candidate names that getProperties enumerates; getFileProperty decides which of them
	 * exist on a given node.
	 */
	private static final String[] NODE_PROPERTIES = { "actu:filepath", "actu:fileType", "actu:fileSize",
			"actu:version", "actu:versionName", "actu:description", "actu:owner", "jcr:lastModified" };

	private static final String[] CONTENT_PROPERTIES = { "jcr:data", "jcr:mimeType", "jcr:lastModified" };

	public Property getProperty(String relPath) throws PathNotFoundException, RepositoryException {
		int slash = relPath.lastIndexOf('/');
		// "jcr:content/jcr:data" becomes getNode("jcr:content").getProperty("jcr:data").
		if (slash > 0) {
			return getNode(relPath.substring(0, slash)).getProperty(relPath.substring(slash + 1));
		}
		// A set value takes precedence over the file-derived one; setting actu:description hides
		// the default "".
		Value value = setProperties.get(relPath);
		if (value == null) {
			value = getFileProperty(relPath);
		}
		if (value == null) {
			throw new PathNotFoundException(path + "/" + relPath);
		}
		return newProperty(relPath, value);
	}

	public boolean hasProperty(String relPath) throws RepositoryException {
		try {
			getProperty(relPath);
			return true;
		} catch (PathNotFoundException e) {
			return false;
		}
	}

	public boolean hasProperties() throws RepositoryException {
		return getProperties().getSize() > 0;
	}

	public PropertyIterator getProperties() throws RepositoryException {
		return getProperties("*");
	}

	public PropertyIterator getProperties(String namePattern) throws RepositoryException {
		Pattern pattern = toPattern(namePattern);
		// The fixed names come first, then names that were only set, without duplicates. The list
		// is filtered and built at once, so the iterator is a snapshot.
		List<String> names = new ArrayList<String>(Arrays.asList(content ? CONTENT_PROPERTIES : NODE_PROPERTIES));
		for (String name : setProperties.keySet()) {
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		final List<Property> properties = new ArrayList<Property>();
		for (String name : names) {
			// hasProperty filters out names with no value on this node, such as fileSize on a
			// folder.
			if (pattern.matcher(name).matches() && hasProperty(name)) {
				properties.add(getProperty(name));
			}
		}
		return new PropertyIterator() {
			private int position = 0;

			public Property nextProperty() {
				if (position >= properties.size()) {
					throw new java.util.NoSuchElementException();
				}
				return properties.get(position++);
			}

			public Object next() {
				return nextProperty();
			}

			public boolean hasNext() {
				return position < properties.size();
			}

			public void skip(long skipNum) {
				// Skipping exactly to the end is allowed; skipping past the end or backwards
				// throws.
				if (skipNum < 0 || position + skipNum > properties.size()) {
					throw new java.util.NoSuchElementException();
				}
				position += (int) skipNum;
			}

			public long getSize() {
				return properties.size();
			}

			public long getPosition() {
				return position;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Keeps a property on this node object. The content's jcr:data is written
	 * to the file, its jcr:lastModified set as the file's time.
	 */
	public Property setProperty(String name, Value value) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		if (value == null) {
			// A null value drops the set property and returns null; it does not touch the file.
			setProperties.remove(name);
			return null;
		}
		// These two names are redirected so that they are written to the file instead of being
		// kept in setProperties.
		if (content && "jcr:data".equals(name)) {
			return setProperty(name, value.getStream());
		}
		if (content && "jcr:lastModified".equals(name)) {
			return setProperty(name, value.getDate());
		}
		setProperties.put(name, value);
		return newProperty(name, value);
	}

	public Property setProperty(String name, Value value, int type) throws ValueFormatException,
			VersionException, LockException, ConstraintViolationException, RepositoryException {
		// PropertyType.UNDEFINED accepts any value; otherwise the types must already match, since
		// nothing is converted.
		if (value != null && type != PropertyType.UNDEFINED && value.getType() != type) {
			throw new ValueFormatException("Value of type " + PropertyType.nameFromValue(value.getType())
					+ " for a property of type " + PropertyType.nameFromValue(type));
		}
		return setProperty(name, value);
	}

	public Property setProperty(String name, String value) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		return setProperty(name, value == null ? null : new StringValue(value));
	}

	public Property setProperty(String name, String value, int type) throws ValueFormatException,
			VersionException, LockException, ConstraintViolationException, RepositoryException {
		// Only STRING or UNDEFINED are accepted, since a string is never converted to another type
		// here.
		if (type != PropertyType.STRING && type != PropertyType.UNDEFINED) {
			throw new ValueFormatException("Only string values are converted here");
		}
		return setProperty(name, value);
	}

	/**
	 * Writes the stream to the file when it is the content's jcr:data. The
	 * stream is read to its end, not closed.
	 */
	public Property setProperty(String name, InputStream value) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		// Binary values are refused on any other name or node, which is why setProperty(String,
		// Value) redirects here only for the content's jcr:data.
		if (!(content && "jcr:data".equals(name))) {
			throw new ConstraintViolationException("Only the content of a file holds binary data: " + name);
		}
		// A null stream leaves the file as it is, but still returns the data property.
		if (value != null) {
			try {
				// FileOutputStream creates or truncates the file; its parent directory must exist.
				// The output is closed in finally even when a read fails part way.
				OutputStream os = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int count;
					// read returns -1 at the end of the stream, which ends the loop.
					while ((count = value.read(buffer)) > 0) {
						os.write(buffer, 0, count);
					}
				} finally {
					os.close();
				}
			} catch (IOException e) {
				throw new RepositoryException(e);
			}
		}
		// The returned value refers to the file, so it shows what was just written.
		return newProperty(name, new FileValue(file));
	}

	public Property setProperty(String name, boolean value) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		return setProperty(name, new BooleanValue(value));
	}

	public Property setProperty(String name, double value) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		return setProperty(name, new DoubleValue(value));
	}

	public Property setProperty(String name, long value) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		return setProperty(name, new LongValue(value));
	}

	/**
	 * The content's jcr:lastModified sets the time of the file (once it
	 * exists).
	 */
	public Property setProperty(String name, Calendar value) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		if (value == null) {
			return setProperty(name, (Value) null);
		}
		if (content && "jcr:lastModified".equals(name)) {
			// For a file that does not exist yet, the time is only carried by the returned
			// property and is not kept.
			if (file.exists()) {
				file.setLastModified(value.getTimeInMillis());
			}
			return newProperty(name, new DateValue(value));
		}
		// Any other date is kept in setProperties as a DateValue.
		return setProperty(name, new DateValue(value));
	}

	public Property setProperty(String name, Value[] values) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException("Multi-valued properties are not supported");
	}

	public Property setProperty(String name, Value[] values, int type) throws ValueFormatException,
			VersionException, LockException, ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException("Multi-valued properties are not supported");
	}

	public Property setProperty(String name, String[] values) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException("Multi-valued properties are not supported");
	}

	public Property setProperty(String name, String[] values, int type) throws ValueFormatException,
			VersionException, LockException, ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException("Multi-valued properties are not supported");
	}

	public Property setProperty(String name, Node value) throws ValueFormatException, VersionException,
			LockException, ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException("References are not supported");
	}

	//----------------------------------------------------------------------
	// node types
	//----------------------------------------------------------------------

	public NodeType getPrimaryNodeType() throws RepositoryException {
		return newNodeType(nodeType);
	}

	public boolean isNodeType(String nodeTypeName) throws RepositoryException {
		// Only the node's own type name is compared, ignoring case; a supertype such as
		// nt:hierarchyNode does not match.
		return nodeType.equalsIgnoreCase(nodeTypeName);
	}

	public NodeType[] getMixinNodeTypes() throws RepositoryException {
		return new NodeType[0];
	}

	/**
	 * @return the content of a file (jcr:content), or the file of a content
	 *         node's data
	 */
	public Item getPrimaryItem() throws ItemNotFoundException, RepositoryException {
		if (content) {
			// The primary item of a content node is its jcr:data property, and that of a file node
			// its content node.
			return getProperty("jcr:data");
		}
		if (file.isFile()) {
			return getNode(JCR_CONTENT);
		}
		throw new ItemNotFoundException("A folder has no primary item");
	}

	public int getIndex() throws RepositoryException {
		// File names are unique among siblings, so the index is always 1.
		return 1;
	}

	//----------------------------------------------------------------------
	// not supported by a file system
	//----------------------------------------------------------------------

	public void orderBefore(String srcChildRelPath, String destChildRelPath)
			throws UnsupportedRepositoryOperationException, VersionException, ConstraintViolationException,
			ItemNotFoundException, LockException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public String getUUID() throws UnsupportedRepositoryOperationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public PropertyIterator getReferences() throws RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void addMixin(String mixinName) throws NoSuchNodeTypeException, VersionException,
			ConstraintViolationException, LockException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void removeMixin(String mixinName) throws NoSuchNodeTypeException, VersionException,
			ConstraintViolationException, LockException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public boolean canAddMixin(String mixinName) throws NoSuchNodeTypeException, RepositoryException {
		return false;
	}

	public NodeDefinition getDefinition() throws RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public Version checkin() throws VersionException, UnsupportedRepositoryOperationException,
			InvalidItemStateException, LockException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void checkout() throws UnsupportedRepositoryOperationException, LockException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void doneMerge(Version version) throws VersionException, InvalidItemStateException,
			UnsupportedRepositoryOperationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void cancelMerge(Version version) throws VersionException, InvalidItemStateException,
			UnsupportedRepositoryOperationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void update(String srcWorkspaceName) throws NoSuchWorkspaceException, AccessDeniedException,
			LockException, InvalidItemStateException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public NodeIterator merge(String srcWorkspace, boolean bestEffort) throws NoSuchWorkspaceException,
			AccessDeniedException, MergeException, LockException, InvalidItemStateException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public String getCorrespondingNodePath(String workspaceName) throws ItemNotFoundException,
			NoSuchWorkspaceException, AccessDeniedException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public boolean isCheckedOut() throws RepositoryException {
		return true;
	}

	public void restore(String versionName, boolean removeExisting) throws VersionException, ItemExistsException,
			UnsupportedRepositoryOperationException, LockException, InvalidItemStateException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void restore(Version version, boolean removeExisting) throws VersionException, ItemExistsException,
			UnsupportedRepositoryOperationException, LockException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void restore(Version version, String relPath, boolean removeExisting) throws PathNotFoundException,
			ItemExistsException, VersionException, ConstraintViolationException,
			UnsupportedRepositoryOperationException, LockException, InvalidItemStateException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void restoreByLabel(String versionLabel, boolean removeExisting) throws VersionException,
			ItemExistsException, UnsupportedRepositoryOperationException, LockException,
			InvalidItemStateException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public VersionHistory getVersionHistory() throws UnsupportedRepositoryOperationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public Version getBaseVersion() throws UnsupportedRepositoryOperationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public Lock lock(boolean isDeep, boolean isSessionScoped) throws UnsupportedRepositoryOperationException,
			LockException, AccessDeniedException, InvalidItemStateException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public Lock getLock() throws UnsupportedRepositoryOperationException, LockException, AccessDeniedException,
			RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void unlock() throws UnsupportedRepositoryOperationException, LockException, AccessDeniedException,
			InvalidItemStateException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public boolean holdsLock() throws RepositoryException {
		return false;
	}

	public boolean isLocked() throws RepositoryException {
		return false;
	}

	public String toString() {
		// Example: "/docs/r.rptdesign (nt:file)".
		return path + " (" + nodeType + ")";
	}

}
