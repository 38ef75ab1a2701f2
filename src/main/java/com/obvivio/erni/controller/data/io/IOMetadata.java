/*
 * Resolves a repository path to a parsed IO definition, either through the JavaRE loader or
 * through the user session's path-to-id lookup followed by a download. Downloaded definitions are
 * cached in a static table of tables, keyed first by the session's server and volume and then by
 * file id, so each file is downloaded and parsed once per volume. Downloads are stored under a
 * workspace directory split into escaped server and volume subfolders.
 */
package com.obvivio.erni.controller.data.io;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.service.ERNIIDAPIService;
import com.obvivio.transientstore.IWorkspace;
import com.obvivio.transientstore.TransientManager;

import java.io.File;
import java.util.Hashtable;

public class IOMetadata {

	/**
	 * Picks the loader from the session context on every call; the non-JavaRE branch asks for
	 * non-exact path matching.
	 */
	public static IOObject getIOObjectByPath(String path)
	{
		if (ERNISessionInfo.getContext().enableJREM()){
		   // if JavaRE is enabled, get information of IO through JavaRE
		   return IOMetadataThruJREM.getIOObjectByPath(path);
		}
		else
		{
		   // if JavaRE is disabled
		   return getIOObjectByPath(path, false);
		}
	}

	protected static IOObject getIOObjectByPath(String path, boolean exactMatch)
	{
		String fileId = ERNISessionInfo.getUserSession().getFileIdByFullPath(path, exactMatch);
		if (fileId == null)
			return null;
		IOObject io = getIOObjectByFileId(fileId);
		if (io == null)
			return null;
		// The first path that reaches a cached object is stored on it; later lookups keep that
		// path and, with assertions enabled, must match it ignoring case.
		if (io.getFullPath() == null)
			io.setFullPath(path);
		else
			assert (io.getFullPath().equalsIgnoreCase(path));
		return io;
	}

	
	protected static IOObject getIOObjectByFileId(String fileId)
	{
		return getIOObject(ERNISessionInfo.getServerurl(), ERNISessionInfo.getVolume(), fileId);
	}

	
	/**
	 * Returns true only when the IO loads and declares at least one column.
	 */
	public static boolean validateIO(String path)
	{
		final IOObject io = getIOObjectByPath(path);
		if (io == null)
			return false;
		return io.getColumnList().size() > 0;
	}

	
	/**
	 * Captures the current session's server and volume when constructed; equality ignores case in
	 * both.
	 */
	protected static class VolumeId {
		VolumeId()
		{
			this.serverUri = ERNISessionInfo.getServerurl();
			this.volume = ERNISessionInfo.getVolume();
		}

		public boolean equals(Object object)
		{
			if (object instanceof VolumeId) {
				VolumeId volId = (VolumeId) object;
				return this.serverUri.equalsIgnoreCase(volId.serverUri)
						&& this.volume.equalsIgnoreCase(volId.volume);
			}
			return false;
		}

		public int hashCode()
		{
			return this.serverUri.hashCode() + this.volume.hashCode();
		}

		protected String serverUri;

		protected String volume;
	}

	private static Hashtable volumes = new Hashtable();

	private static IOObject getIOObject(String serverUri, String volume, String fileId)
	{
		VolumeId volumeId = new VolumeId();
		Hashtable objects = (Hashtable) volumes.get(volumeId);
		// A volume with no table yet gets an empty one before the download, so the volume stays
		// registered even if the download fails.
		if (objects == null) {
			objects = new Hashtable();
			volumes.put(volumeId, objects);
		} else {
			IOObject ioObject = (IOObject) objects.get(fileId);
			if (ioObject != null)
				return ioObject;
		}

		// Any failure while downloading or parsing is swallowed and yields null; nothing is cached
		// then, so the next call tries again.
		try {
			File file = ERNIIDAPIService.getService().downloadIOFile(fileId, getTempFile(fileId));
	        IOFileParser parser = new IOFileParser(file);
	        IOObject ioObject = parser.getIOObject();
	        ioObject.setFileId(fileId);
	        
	        objects.put(fileId, ioObject);
	        return ioObject;

		} catch (Exception e) {
		}
		return null;
	}

	private static File workspace = null;

	private static File getTempFile(String fileId)
	{
		// The workspace is looked up once; if that lookup throws, it stays null and the next call
		// looks it up again.
		if (workspace == null) {
			synchronized (IOMetadata.class) {
				if (workspace == null) {
					try {						
						IWorkspace worksp = TransientManager.getInstance().getWorkspaceNoExpiration();
						workspace = new File(worksp.getPhysicalPath());
					} catch (Exception e) {
						workspace = null;
					}
				}
			}
		}
		
		String serverUri = escape(ERNISessionInfo.getServerurl());
		String volume = escape(ERNISessionInfo.getVolume());

		File file = workspace;
		if (file == null) {
			// fall back to the workspace of the iPortal session
			try {
				file = new File(ERNISessionInfo.getRepositoryProxy().getiPortalSession().getWorkspace().getPhysicalPath());
			} catch (Exception e) {
				return null;
			}
		
		}

		// The result is workspace/escapedServer/escapedVolume/fileId; null comes back when that
		// directory cannot be created or a non-directory file already occupies its place.
		file = new File(file, serverUri);
		file = new File(file, volume);
		
		if (file.exists() == false) {
			if (file.mkdirs() == false) {
				return null;
			}
		} else if (file.isDirectory() == false) {
			return null;
		}
		return new File(file, fileId);
	}

	// lowercases and escapes '/', ':' and '?' so the result can be used as a directory name
	private static String escape(String s)
	{
		s = s.toLowerCase();
		char[] chars = new char[s.length() * 2];
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '/':
				chars[len++] = '2';
				chars[len] = 'F';
				break;
			case ':':
				chars[len++] = '3';
				chars[len] = 'A';
				break;
			case '?':
				chars[len++] = '3';
				chars[len] = 'F';
				break;
			default:
				chars[len] = ch;
			}
			len++;
		}
		return new String(chars, 0, len);
	}

}
