/*
 * Keeps in memory the skins loaded from each skin's skin.config, plus the skin-access list that
 * marks each skin as default, public or private, and writes both back as formatted XML through
 * JAXB. loadSkinAccessConfig reads the access file, loads the config of each listed skin and picks
 * the default skin. validateSkinAccess then checks that list once. Clone, remove, setPublic and
 * setDefaultSkin change only the in-memory state, which saveSkinAccessConfig persists behind a
 * .bkup copy that it restores if writing fails. Most accessors synchronize on the instance, which
 * guards the skin vector, the access list and the default skin.
 */
package com.obvivio.activeportal.skin;

import com.obvivio.activeportal.skin.config.AccessType;
import com.obvivio.activeportal.skin.config.ObjectFactory;
import com.obvivio.activeportal.skin.config.Skin;
import com.obvivio.activeportal.skin.config.SkinAccess;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportcast.utils.logging.JulUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class SkinManager implements Serializable
{
	private static final long serialVersionUID = 963118719459265676L;
	
	/**
	 * Set by the first skin loaded or the last "default" access entry; it stays null while no skin
	 * has loaded.
	 */
	private SkinConfig defaultSkin;
	/**
	 * Skin names are appended with no separator (see loadSkinConfig), so this path must end with a
	 * slash.
	 */
	private String skinBaseDirectory = "/iportal/activePortal/private/skins/";
	private String skinAccessConfig = "/WEB-INF/skin-access.config";
	/**
	 * Name that removeSkin refuses to delete; the constructor seeds the access list with it as the
	 * default.
	 */
	private String builtinSkin = "classic";
	/**
	 * Set only after every check in validateSkinAccess passes; later calls then return null
	 * without reading the file again.
	 */
	private boolean isValidatedSkinAccess = false;
	
	/**
	 * loadSkinAccessConfig replaces this vector rather than clearing it, so a vector fetched
	 * earlier through getSkins keeps its old contents.
	 */
	private Vector<SkinConfig> skins =new Vector<SkinConfig>();
	private SkinAccess skinAccess;
	/**
	 * Built at field initialization, so a JAXBException here propagates out of the constructor.
	 */
	private JAXBContext skinJc = JAXBContext.newInstance("com.obvivio.activeportal.skin.config");
	private ObjectFactory skinObjectFactory = new ObjectFactory();
	
	public synchronized Vector<SkinConfig> getSkins() {
		return skins;
	}
	
	/**
	 * Follows the order of the access list and keeps every privilege except "private", including
	 * "default". Entries whose skin failed to load are skipped.
	 */
	public synchronized LinkedList getPublicSkins() 
	{
		LinkedList cl = new LinkedList();

		for (AccessType at: skinAccess.getAccess()) {
			if ("private".equalsIgnoreCase(at.getPrivilege())) continue;
			SkinConfig sc = getSkinConfig(at.getSkinName());
			if (null != sc) cl.add(sc);
		}
		return(cl);
	}

	public synchronized LinkedList getPrivateSkins() 
	{
		LinkedList cl = new LinkedList();

		for (AccessType at: skinAccess.getAccess()) {
			if (! "private".equalsIgnoreCase(at.getPrivilege())) continue;
			SkinConfig sc = getSkinConfig(at.getSkinName());
			if (null != sc) cl.add(sc);
		}
		return(cl);
	}

	/**
	 * Matches names ignoring case and returns the first match, whereas getSkinConfig compares
	 * names exactly.
	 */
	public synchronized AccessType getSkinAccess(String skinName)
	{
		for (AccessType at: skinAccess.getAccess()) {
			if (at.getSkinName().equalsIgnoreCase(skinName))
				return(at);
		}
		return(null);
	}
	
	/**
	 * A skin marked "default" gives false here, because only the literal privilege "public"
	 * counts.
	 */
	public synchronized boolean isPublicSkin(String skinName)
	{
		AccessType at = getSkinAccess(skinName);
		if (null != at)
			return("public".equalsIgnoreCase(at.getPrivilege()));
		else
			return(false);

	}
	
	/**
	 * The skin named skinName is excluded from the check, so a skin may keep its own description;
	 * any other skin with the same description, ignoring case, makes the result false.
	 */
	public synchronized boolean isUniqueDescription(String newDesc, String skinName)
	{
		for (SkinConfig s: this.getSkins()) {
			if (s.getSkin().getDescription().equalsIgnoreCase(newDesc) && ! s.getName().equalsIgnoreCase(skinName))
				return(false);
		}
		return(true);
	}
	
	public synchronized SkinConfig getDefaultSkin() {
		return defaultSkin;
	}

	public synchronized SkinConfig getSkinConfig(String skinName) 
	{
		for (SkinConfig item : getSkins()) {
			if (item.getName().equals(skinName)) return(item);
		}
		return null;
	}

	/**
	 * Marks the first matching skin deleted and drops it from the list, drops the first matching
	 * access entry, re-picks the default if needed and deletes the skin's directory. The access
	 * file is not saved here.
	 */
	public synchronized void removeSkin(String skin)
	{
		
		// The built-in skin can't be removed
		
		if (null==skin || builtinSkin.equalsIgnoreCase(skin))
			return;
		
		for (Iterator<SkinConfig> i = getSkins().iterator(); i.hasNext();) {
			SkinConfig item = i.next();
			if (item.getName().equalsIgnoreCase(skin)) {
				item.setDeleted(true);
				i.remove();
				break;
			}
		}

		for (Iterator<AccessType> i = skinAccess.getAccess().iterator(); i.hasNext();) {
			AccessType at = i.next();
			if (at.getSkinName().equalsIgnoreCase(skin)) {
				i.remove();
				break;
			}
		}
		
		// getPublicSkins runs after the removal, so the removed skin cannot be picked again. With
		// access entries A(private) and B(public), removing the default C makes B the default.
		if (defaultSkin.getName().equals(skin)) {
			// Fall back to the first public skin, else to the first skin
			defaultSkin = null;
			Iterator<SkinConfig> publicSkins = getPublicSkins().iterator();
			defaultSkin = publicSkins.hasNext() ? publicSkins.next() : null;
			if (null==defaultSkin && !skins.isEmpty()) defaultSkin = skins.elementAt(0);
		}
		
		// The directory is deleted only if it resolves under the base directory, so a name such as
		// "../x" leaves files alone. It is both deleted now and registered for removal at
		// shutdown.
		String fn = FileUtility.getRealPath(skinBaseDirectory);
		if (null != fn) {
			String base = fn;
			fn += File.separator + skin;
			if (isInsideDirectory(base, fn)) {
				FileUtility.removeFileOnShutdown(fn);
				FileUtility.remove(fn, true);
			}
		}
		
	}

	public boolean isMarkedForDeletion(String skin)
	{
		String fn = FileUtility.getRealPath(skinBaseDirectory);
		if (null != fn)
			return(FileUtility.isMarkedForDeletion(fn + File.separator + skin));
		else
			return(false);
		
	}
	
	/**
	 * Returns null when the check passes or is skipped; otherwise it returns a message keyed to
	 * the first problem found.
	 */
	public MessageItem validateSkinAccess()
	{
		MessageItem mi = null;
		
		if (isValidatedSkinAccess)
			return(mi);
		
		// Returns without setting the flag, so a later call tries again once real paths resolve.
		if (! FileUtility.isRealPathWorking())
			return(null);
		
		// Any failure to read or unmarshal the access file is reported as a schema mismatch.
		try {loadSkinAccessConfig();}
		catch (Exception e) {
			mi = new MessageItem();
			mi.setKey("ERRMSG_SCHEMA_MISMATCH_SKINACCESS");
			return(mi);
		}
		
		String fn;
		boolean isOk;
		int cntDefaults = 0;
		
		for (AccessType at: skinAccess.getAccess()) {
			
			isOk = true;
			fn = at.getSkinName() + File.separator + "skin.config";
			if (! existsSkinPhysicalDirectory(fn)) isOk = false;
			
			// Only "default" entries are checked for an existing skin.config; a missing config for
			// another entry does not fail validation.
			if (at.getPrivilege().equalsIgnoreCase("default")) {
				if (isOk) {
					cntDefaults++;
					if (cntDefaults > 1) {
						mi = new MessageItem();
						mi.setKey("ERRMSG_MULTIPLE_DEFAULTS");
						return(mi);
					}
				} else {
					mi = new MessageItem();
					mi.setKey("ERRMSG_DEFAULT_SKIN_NOT_EXIST");
					// Builds the full path from the base directory so the message shows where the
					// config was expected.
					fn = getSkinBaseDirectory() + fn;
					mi.addArgument((new File(fn)).getPath());
					return(mi);
				}
			}
		}

		if (cntDefaults==0) {
			mi = new MessageItem();
			mi.setKey("ERRMSG_NO_DEFAULT");
			return(mi);
		}
		
		// Compares every pair of entries by position, so an entry is never matched against itself.
		// With "Blue" at 0 and "blue" at 2, the first pass reports ERRMSG_MULTIPLE_SKINS with
		// "Blue".
		int i1=0, i2=0;
		
		for (AccessType at1: skinAccess.getAccess()) {
			
			String sn = at1.getSkinName();
			
			i2 = 0;
			for (AccessType at2: skinAccess.getAccess()) {
				if (sn.equalsIgnoreCase(at2.getSkinName()) && (i1 != i2)) {
					mi = new MessageItem();
					mi.setKey("ERRMSG_MULTIPLE_SKINS");
					mi.addArgument(sn);
					return(mi);
				}
				i2++;
			}
			
			i1++;
		}
		
		isValidatedSkinAccess = true;
		return(mi);
	}

	/**
	 * Copies the source directory to dest, loads and registers the copy, and adds a private access
	 * entry for it. Returns false if the source is unknown, the base does not resolve, or either
	 * path escapes the base. The access file is not saved.
	 */
	public boolean cloneSkin(String src, String dest) throws java.io.IOException, javax.xml.bind.JAXBException
	{
		SkinConfig skin = getSkinConfig(src);
		if (null==skin) return(false);
		
		String skinDir = FileUtility.getRealPath(skinBaseDirectory);
		if (null==skinDir) return(false);
		
		if (null==dest || ! isInsideDirectory(skinDir, skinDir+File.separator+dest)
				|| ! isInsideDirectory(skinDir, skinDir+File.separator+src))
			return(false);
		
		FileUtility.copy(skinDir+File.separator+src, skinDir+File.separator+dest);
		
		SkinConfig cloned = loadSkinConfig(dest);
		addSkin(cloned);
		
		AccessType at = skinObjectFactory.createAccessType();
		at.setSkinName(dest);
		
		// When the source has no stored type, the type is guessed from the source name, not from
		// dest.
		String st = skin.getSkinType();
		if (null==st) st = getSkinTypeFromSkinName(src);
		at.setSkinType(st);
		
		at.setPrivilege("private");
		cloned.setSkinType(st);

		skinAccess.getAccess().add(at);
		
		return(true);
	}

	/**
	 * Updates every entry with a matching name, ignoring case, so a default skin set private loses
	 * its "default" mark.
	 */
	public void setPublic(String skinName, boolean toPublic)
	{
		SkinConfig sc = getSkinConfig(skinName);
		if (null == sc) return;

		String priv = (toPublic ? "public" : "private");
		sc.setAvailable(toPublic);
		
		// ...and update the skin-access entries

		for (AccessType at: skinAccess.getAccess()) {
			if (at.getSkinName().equalsIgnoreCase(skinName))
				at.setPrivilege(priv);
		}
	}
	
	/**
	 * Deletes any old .bkup, then renames the live file to name.bkup. The result is that rename's,
	 * so it is also false when the live file does not exist.
	 */
	public boolean backupSkinAccessConfig(String name)
	{
		File backupFile = new File(name + ".bkup");
		
		boolean isDeleted=true;
		
		if (backupFile.exists()) {
			isDeleted = backupFile.delete();
			if (! isDeleted)
				StaticFuncs.error(SkinManager.class.getName(), " Failed to delete backup file:  " + name + ".bkup");
		}
		
        File skinConfigFile   = new File(name);
        boolean backupSuccess = skinConfigFile.renameTo(backupFile);
        
        return(backupSuccess);
	}

	/**
	 * Deletes the file at the given path, then renames path.bkup back over it.
	 */
	public boolean restoreSkinAccessConfig(String skinAccessConfigFilePath)
	{
		if (null==skinAccessConfigFilePath) return(false);
		
	    File skinAccessBackupFile = new File(skinAccessConfigFilePath);
	    
	    if (skinAccessBackupFile.exists())
	    {
	    	boolean isDeleted = skinAccessBackupFile.delete();
	    	if (! isDeleted)
				StaticFuncs.error(SkinManager.class.getName(), " Failed to restore file:  " + skinAccessConfigFilePath);
	    }
	    
		File backupFile       = new File(skinAccessConfigFilePath + ".bkup");
		boolean backupSuccess = backupFile.renameTo(skinAccessBackupFile);
		
		return(backupSuccess);
	}

	/**
	 * If the backup fails, nothing is written. If save throws, the finally block restores the
	 * backup before the exception is caught below and false is returned.
	 */
	public synchronized boolean saveSkinAccessConfig()
	{
		boolean isSuccessSave = false;
		try {
			String fn = FileUtility.getRealPath(skinAccessConfig);
			if (null != fn) {
				if (backupSkinAccessConfig(fn)) {
					try {
						save(fn, skinAccess);
						isSuccessSave = true;
					} finally {
						if (! isSuccessSave) restoreSkinAccessConfig(fn);
					}
				} else
					StaticFuncs.error("SkinManager", "[SkinAccess] - Backup failed.");
			}
			
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccessSave;
	}

	/**
	 * When the access resource is not found, the existing skinAccess is kept, either the
	 * constructor's built-in entry or the last one loaded. defaultSkin is not cleared here.
	 */
	public void loadSkinAccessConfig() throws JAXBException
	{
		synchronized (this) {
			skins = new Vector<SkinConfig>();
		}
		
		InputStream is = FileUtility.getResourceAsStream(skinAccessConfig);
		
		if (null != is) {
			javax.xml.bind.Unmarshaller u = skinJc.createUnmarshaller();
        	skinAccess = (SkinAccess)(u.unmarshal(is));
        }
		
		SkinConfig sc;
		for (AccessType a: skinAccess.getAccess()) {
			String privilege = a.getPrivilege();
			String skinName = a.getSkinName();
			String skinType = a.getSkinType();
			
			sc = addSkin(skinName);
			if (null != sc) {
				// Only "default" and "public" entries are available; "private" and any other value
				// are not.
				sc.setAvailable("default".equalsIgnoreCase(privilege) || "public".equalsIgnoreCase(privilege));
				synchronized (this) {
					// For entries A(public) then B(default), addSkin makes A the default, then B
					// replaces it. The last "default" entry wins.
					if ("default".equalsIgnoreCase(privilege) || null==defaultSkin)
						defaultSkin = sc;
				}
				if (null==skinType)
					skinType = getSkinTypeFromSkinName(skinName);
				sc.setSkinType(skinType);
			}
		}
	}

	/**
	 * Tries the file on disk first and falls back to a classpath resource. Returns null if neither
	 * is found or parsing fails, and always closes the stream.
	 */
	public SkinConfig loadSkinConfig(String skinName)
	{
        InputStream is=null;
		String filePath = skinBaseDirectory + skinName + "/skin.config";
		
		String fn = FileUtility.getRealPath(filePath);
		
		try {
		
			if (null != fn) {
				// Check physical directory first
				try {is = new FileInputStream(fn);}
				catch (FileNotFoundException e) {is = FileUtility.getResourceAsStream(filePath);}
			} else {
				// Fall back to the resource lookup
				is = FileUtility.getResourceAsStream(filePath);
			}
			
			if (null==is) {
				String errMsg = "Failed to read skin.config for skin " + skinName;
				Logger.getLogger(this.getClass().getName()).warning(errMsg);
			}
			if (null==is) return(null);
			
			javax.xml.bind.Unmarshaller u = null;
			Skin sk = null;
			SkinConfig skinCfg = null;
			
			try {
				u = skinJc.createUnmarshaller();
				sk = (Skin)(u.unmarshal(is));
				skinCfg = new SkinConfig(skinName, this);
				skinCfg.setSkin(sk);
				return(skinCfg);
			} catch (JAXBException je) {
				String errMsg = "exception on SkinManager.loadSkinConfig " + skinName;
				JulUtil.logMsg(Logger.getLogger(this.getClass().getName()), je, Level.WARNING, errMsg);
				return(null);
			}
			
		} finally {
			try { if (is != null) is.close(); }
			catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * Overwrites the file with formatted XML and returns true or throws.
	 */
	private boolean save(String name, Object bean) throws JAXBException, IOException
	{
		FileOutputStream fs = new FileOutputStream(name);
		try {
	        Marshaller m = skinJc.createMarshaller();
	        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
	        m.marshal(bean, fs);
			fs.flush();
		} finally {
			fs.close();
		}
		return(true);
	}

	/**
	 * The cache is invalidated after the write so the skin reloads the saved config on next use.
	 */
	public synchronized boolean saveSkinConfig(String skinName)
	{
		boolean isSuccessSave = false;
		String fn;
		
		try {
			fn = FileUtility.getRealPath(skinBaseDirectory + skinName + "/skin.config");
			SkinConfig sc = getSkinConfig(skinName);
			if (null != fn && null != sc) {
				save(fn, sc.getSkin());
				isSuccessSave = true;
				sc.invalidateCache(); // Load it next time
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		return isSuccessSave;
	}
	
	/**
	 * Appends without any duplicate check and makes the first loaded skin the default when none is
	 * set. A failed load is only logged.
	 */
	private SkinConfig addSkin(String skinName)
	{
		SkinConfig sc = loadSkinConfig(skinName);
		String msg = "Can't add skin " + skinName;
		if (null != sc) {
			synchronized (this) {
				if (null==defaultSkin) defaultSkin = sc;
				skins.add(sc);
				msg = "Adding skin " + skinName;
			}
		}
		SkinManager.println(msg);
		return(sc);
	}
	
	/**
	 * Replaces a skin of the same name, ignoring case, at its position, so list order is kept. It
	 * also repoints defaultSkin when the names match exactly; otherwise it appends.
	 */
	private synchronized void addSkin(SkinConfig sc)
	{
		for (int i=0; i < skins.size(); i++) {
			SkinConfig s = skins.elementAt(i);
			if (s.getName().equalsIgnoreCase(sc.getName())) {
				skins.setElementAt(sc, i);
				if (defaultSkin.getName().equals(sc.getName())) defaultSkin = sc;
				return;
			}
		}	
		skins.add(sc);
	}

	public SkinConfig reloadSkin(String skinName)
	{
		SkinConfig sc = loadSkinConfig(skinName);
		// A failed load returns null and leaves the skin list as it was.
		if (null != sc) addSkin(sc);
		return(sc);
	}
	
	/**
	 * Seeds the access list with the built-in skin as default, so lookups work and
	 * loadSkinAccessConfig has entries even with no access file. The skin vector starts empty.
	 */
	public SkinManager() throws JAXBException {	
		skinAccess = skinObjectFactory.createSkinAccess();
		AccessType classicSkinAccess = skinObjectFactory.createAccessType();
		classicSkinAccess.setSkinName( builtinSkin );
		classicSkinAccess.setSkinType( builtinSkin );
		classicSkinAccess.setPrivilege( "default" );
		skinAccess.getAccess().add(classicSkinAccess);
	}

	public static void println(String msg) {
		StaticFuncs.dbgln(msg);
	};


	public String getSkinBaseDirectory() {
		return skinBaseDirectory;
	}

	public void setSkinBaseDirectory(String skinsPrivatePath) {
		this.skinBaseDirectory = skinsPrivatePath;
	}

	public void setSkinAccessConfig(String skinAccessConfig) {
		this.skinAccessConfig = skinAccessConfig;
	}

	/**
	 * Checks are case-sensitive and run in this order, so "classic-tabbed" gives "classic" and
	 * "my-tabbed-blue" gives "tabbed".
	 */
	public synchronized String getSkinTypeFromSkinName(String skinName)
	{
		if (skinName.indexOf("classic") >= 0)
			return("classic");
		else if (skinName.indexOf("tabbed") >= 0)
			return("tabbed");
		else if (skinName.indexOf("treeview") >= 0)
			return("treeview");
		else
			return(null);
	}

	/**
	 * Demotes every current default to public, then promotes entries matching sc, ignoring case;
	 * an entry that was already default is demoted and re-promoted. Availability flags are not
	 * changed here.
	 */
	public synchronized void setDefaultSkin(SkinConfig sc)
	{
		defaultSkin = sc;
		
		for (AccessType at: skinAccess.getAccess()) {
			if ("default".equalsIgnoreCase(at.getPrivilege())) at.setPrivilege("public");
			if (at.getSkinName().equalsIgnoreCase(sc.getName())) at.setPrivilege("default");
		}
	}

	/**
	 * Unlike the overload, this also makes the skin available, and it returns false for an unknown
	 * name, compared exactly.
	 */
	public synchronized boolean setDefaultSkin(String name)
	{
		SkinConfig sc = getSkinConfig(name);
		if (null == sc) return(false);
		setDefaultSkin(sc);
		sc.setAvailable(true);
		return(true);
	}
	
	/**
	 * False when the base directory does not resolve to a real path.
	 */
	public synchronized boolean existsSkinPhysicalDirectory(String relativePath)
	{
		String fn = FileUtility.getRealPath(skinBaseDirectory);
		if (null != fn)
			return(FileUtility.isFileExists(fn+File.separator+relativePath));
		else
			return(false);
	}
	
	public ObjectFactory getSkinObjectFactory() {
		return(skinObjectFactory);
	}

	/**
	 * Canonical paths resolve ".." segments, and the trailing separator keeps "/a/skins2" from
	 * matching "/a/skins". "/a/skins/../x" becomes "/a/x" and fails, as does the base itself or an
	 * I/O error.
	 */
	private static boolean isInsideDirectory(String baseDir, String path)
	{
		try {
			String base = new File(baseDir).getCanonicalPath();
			if (! base.endsWith(File.separator)) base += File.separator;
			String target = new File(path).getCanonicalPath();
			return(target.startsWith(base));
		} catch (IOException e) {
			return(false);
		}
	}
}
