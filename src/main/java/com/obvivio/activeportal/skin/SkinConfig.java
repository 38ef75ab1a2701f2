/*
 * Holds the configuration of one named skin and hands out paths, image lookups and CSS text built
 * from it. It builds URL paths from the encoded skin name and file-system paths from the raw name,
 * both under the manager's skin base directory. It wraps a Skin object whose groups are lazily
 * flattened into cached image and style lists and a display-name-to-filename table. setSkin clears
 * those caches, so the next call rebuilds them from the new Skin. A static table shared by all
 * instances caches image heights by file path and is guarded by the class lock.
 */
package com.obvivio.activeportal.skin;

import com.obvivio.activeportal.skin.config.GroupType;
import com.obvivio.activeportal.skin.config.Image;
import com.obvivio.activeportal.skin.config.Skin;
import com.obvivio.activeportal.skin.config.Style;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SkinConfig implements Serializable {   
	private static final long serialVersionUID = 1L;
	
	private String name;  
    private String skinType;
    private String skinPath;
    private String skinFileSystemPath;
    private boolean available = false;
    private boolean deleted = false;

    /**
     * Transient, so it is not serialized; the image and style caches are derived from it and are
     * reset whenever it is replaced.
     */
    private transient Skin skin = null;
	private List images = null;
	private List<Style> styles = null;
	/**
	 * Filled in the same pass as images by getImages, and cleared together with it, so it is null
	 * exactly when images is.
	 */
	private Hashtable<String, String> imageTable = null; 	//[key,value]=[image-displayname, image-filename]
	/**
	 * Shared across every instance, keyed by image file-system path, and read or written only
	 * inside synchronized(SkinConfig.class) blocks.
	 */
	private static final Hashtable<String, Integer> imgHeightTable = new Hashtable<String, Integer>();
	private String cssCode;
	
    private SkinManager skinInstance;
    
    private String skinBaseDirectory = null;
      

    /**
     * The base directory is concatenated directly with the name, so it must already end with a
     * separator; only skinPath passes the name through StaticFuncs.encode.
     */
    public SkinConfig(String name, SkinManager skinInstance){
        this.name = name;
        
        skinBaseDirectory = skinInstance.getSkinBaseDirectory();
        skinPath = skinBaseDirectory + StaticFuncs.encode(name);
        skinFileSystemPath = skinBaseDirectory + name;
    }
    
    /**
     * Joins path under skinPath, adding one slash when path has no leading slash: "img/a.png"
     * becomes skinPath + "/img/a.png"; null comes back as null.
     */
    public String getPath(String path){
        if (null != path){
            if (path.startsWith("/"))
                return skinPath + path;
            else
                return skinPath + "/" + path;        
        }else{
            return path;
        }
    }
    
    /**
     * Same joining rule as getPath but under the unencoded file-system path.
     */
    public String getURIPath(String path)
    {
    	if (null != path){
            if (path.startsWith("/"))
                return skinFileSystemPath + path;
            else
                return skinFileSystemPath + "/" + path;      
        }else{
            return path;
        }
    }

    public String getName() {
        return name;
    }
    
	public String getType() {
		return getSkinType();
	}

	/**
	 * 
	 * @return -- a Skin configuration object
	 */
    public synchronized Skin getSkin() {
        return skin;
    }

    public synchronized void setSkin(Skin skin) {
        // Without clearing the caches, getImages and getStyles would keep returning the previous
        // skin's lists.
        this.skin = skin;
        this.invalidateCache();
    }

    /**
     * please notice, this method do not support the lazy load mechanism
     */
    public String toString()
    {

    	// Reflectively calls every public method of the skin whose name starts with "get",
    	// including inherited ones, and appends one "name=value" line per call; a null result
    	// gives "name=". If a call throws, the stack trace is printed and the partial "name=" is
    	// still appended without a line break.
    	StringBuffer result = new StringBuffer("");
    	if ( this.skin != null )
	      {
	      	Skin st = skin;
	    	Method[] methods = st.getClass().getMethods();
	        if (methods != null)
	        {
	       	for (int func =0; func < methods.length; func++)
	        	{
	        		Method bigM = methods[func];
	        		String methodName = bigM.getName();
	        		if ( methodName.startsWith("get") )
	        		{
	        			StringBuffer entry = new StringBuffer();
	        			entry.append(methodName).append("=");
	        			try
	        			{
	        				Object obj = bigM.invoke(st, (Object[]) null);
	        				if ( obj != null )
	        					entry.append( obj );
			        		entry.append("\n");
	        			}
	        			catch (IllegalArgumentException e)
	        			{
	        				e.printStackTrace();
	        			}
	        			catch (IllegalAccessException e)
	        			{
	        				e.printStackTrace();
	        			}
	        			catch (InvocationTargetException e)
	        			{
	        				e.printStackTrace();
	        			}
	        			result.append(entry);
	        		}
	        	}
	        } //if methods != null;
	  	 } //if skin != null
		 return result.toString();
    }
    
    /**
     * retrieve CSS code
     * @return -- CSS code
     */
    public String getCssCode()
    {
    	 // Uses the cached list of all groups' styles and no context path.
    	 return this.getCssCode(true, null, null);
    }
  
    
    /**
     * retrieve CSS code
     * @return -- CSS code
     */
    public String getCssCode(String groupName)
    {
    	 // Collects styles only from groups whose description equals groupName, ignoring case.
    	 return this.getCssCode(false, groupName, null);
    }
  
    /**
     * retrieve CSS code with context path
     * @return -- CSS code
     */
    public String getCssCodeWithContextPath(String contextPath)
    {
    	
    	return this.getCssCode(true, null, contextPath);
    }
    
    private String getImageBasePath(String contextPath){
    	// Strips one leading slash and prefixes contextPath plus "/": base "/skins/" with context
    	// "/app" gives "/app/skins/"; with a null context it gives "skins/".
    	String realPath = skinBaseDirectory;
    	if(skinBaseDirectory.indexOf("/")==0){
    		realPath = skinBaseDirectory.substring(1,skinBaseDirectory.length());
    	}
    	
    	String realContextPath = "";
    	if(contextPath!=null){
    		realContextPath = contextPath+"/";
    	}
    	
    	return realContextPath+realPath;
    }
    
    /**
     * retrieve CSS code
     * @return -- CSS code
     */
    private synchronized String getCssCode(boolean isAll, String groupName, String contextPath)
    {

    	String cssCode = null;
    	try{
	    	List tempList = null;
	    	// isAll reads the cached list; a group filter builds a fresh list on each call.
	    	if(isAll){
	    		tempList = this.getStyles();
	    	}else{
	    		tempList = getStyles(groupName);
	    	}
	   		String imageBasePath = getImageBasePath(contextPath);
	        Iterator it = tempList.iterator();
	        StringBuffer newStyle = new StringBuffer("\n");    
	        while (it.hasNext()) {
	            Style st = (Style) it.next();    
	            String displayName = st.getDisplayname();
	            String styleName = st.getStylename();
	            String type = st.getType();
	            String value = st.getValue();
	    		String imageName = null;		    		
	    		// Each style becomes one block, "selector\n{\n\tproperty:value;\n}\n".
	    		newStyle.append(styleName).append("\n{\n\t");
	    		
	            // A display name containing "*" marks an image-backed style. When its value is
	            // empty or null and the image table has that name, a background-image url is
	            // emitted instead: base "skins/", skin "Blue Sky" and file "logo.png" give
	            // url(skins/Blue%20Sky/logo.png).
	            if (displayName.contains("*")) {
	            	// getImageTable fills imageTable as a side effect of getImages; the return
	            	// value is not needed.
	            	if (null == imageTable){ //no need to check state
	            		this.getImageTable();
	            	}           		
	            	
		    		if(("".equalsIgnoreCase(value) || null == value) && null != imageTable.get(displayName)){		
						imageName = imageTable.get(displayName);
						// An empty filename leaves the block with no declaration, only the closing
						// ";".
						if(imageName != null && imageName.length()>0){
							newStyle.append("background-image").append(":").append("url(").append(imageBasePath).append(this.name.replaceAll(" ", "%20")).append(imageName.startsWith("/") ? "" : "/").append(imageName).append(")");
						}   	    			
		    		}
		    		else{
		    			// An explicit value, or no table entry, falls back to the literal
		    			// "type:value" text.
		    			newStyle.append(type).append(":").append(value);
		    		}
	    		}	    		   
		        else{
		            newStyle.append(type).append(":").append(value);
		        }
	    		newStyle.append(";").append("\n}\n");
	        }    
	        
	    	cssCode = newStyle.toString();
    	}catch(Throwable t){ t.printStackTrace(); }
        
        return cssCode;
    }
    

    /**
     * Case-insensitive linear scan; the first image whose display name matches is returned as a
     * URL path, otherwise null, including when no skin is set.
     */
    public synchronized String getImageFilePath(String displayname){
        if (displayname != null && skin != null){
        	List llst = getImages();
        	Iterator it = llst.iterator();
        	while(it.hasNext()){
        		Image im = (Image) it.next();
        		if (displayname.equalsIgnoreCase(im.getDisplayname())){
        			return getPath(im.getFilename());
        		}
        	}
        }       
        return null;
    }
    
    public synchronized String getImageFileSystemPath(String displayname)
    {
        // Same scan as getImageFilePath, but returns the file-system path.
        if (displayname != null && skin != null){
	     	List llst = getImages();
	    	Iterator it = llst.iterator();
	    	while(it.hasNext()){
	    		Image im = (Image) it.next();
	    		if (displayname.equalsIgnoreCase(im.getDisplayname())){
	    			return this.getURIPath(im.getFilename());
	    		}
	    	}
        }
       return null;
    }
    
    public int getLogoImageHeight(){
    	// The "Logo" path is resolved through FileUtility before use as the cache key. On a cache
    	// miss the height is computed and stored, so later calls for the same file read the cache.
    	String LogoImagePath = this.getImageFileSystemPath("Logo");
		LogoImagePath = FileUtility.getRealPath(LogoImagePath);    	
    	
		Integer height = null;
		if (LogoImagePath != null && LogoImagePath.length() > 0)
		{			
			height = SkinConfig.getImgHeightFromTable( LogoImagePath );
		}
		if ( height == null )
		{
			return SkinConfig.saveImgHeight( LogoImagePath );
		}
		else
		{
			return height.intValue();

		}
    }
    
    
    /**
     * 
     * retrive the image height from cache
     * 
     * @param imgkey image path used as cache key
     * @return image height
     */
    public static Integer getImgHeightFromTable(String imgkey)
    {
    	Integer height = null; 
    	// Reads under the class lock so it pairs with saveImgHeight and rmImgHeightFromTable.
    	synchronized (SkinConfig.class)
    	{
    		height = imgHeightTable.get(imgkey);
		}
    	return height;
    }
    
    /**
     * 
     * calculate image height and save in cache 
     * 
     * @param imgkey image path in file system
     * @return -- image height
     */
    public static int saveImgHeight( String imgkey )
    {
    	// The height is computed outside the lock, so two threads may both compute it; the last
    	// put wins.
    	Integer key = Utility.getImageHeight( imgkey );
    	synchronized (SkinConfig.class)
    	{
    		imgHeightTable.put( imgkey, key);
		}
    	return key.intValue();
    }
    
    
    /**
     * remove the cached image height entry
     */
    public static Object rmImgHeightFromTable(String key)
    {
    	Object imgFile = null;
    	synchronized (SkinConfig.class)
    	{
    		// Returns the removed height, or null if absent; the next getLogoImageHeight for that
    		// path recomputes it.
    		imgFile = imgHeightTable.remove( key );
		}
    	return imgFile;
    }

	public synchronized List getImages() {
		// Built once per skin by concatenating every group's images in group order. A repeated
		// display name keeps both list entries, but the table holds the later filename while the
		// path lookups find the earlier one.
		if(null == images){
			images = new LinkedList();
			imageTable = new Hashtable<String, String>();
			Iterator git = skin.getGroups().getGroup().iterator();
			while(git.hasNext()){
				GroupType gt  = (GroupType) git.next();
				List tmplist = gt.getImages().getImage();
				images.addAll(tmplist);
				addToImageTable(tmplist);
			}
		}
		return images;
	}

	public synchronized Hashtable<String, String> getImageTable(){
		// Both branches end with a populated table; the else branch builds it through getImages.
		if(null != images){
			return this.imageTable;
		}else{
			getImages(); 
		}
		return imageTable;
	}
	
	private synchronized void addToImageTable(List images){
		if (null == images){return;}
		
		Iterator it = images.iterator();
		while(it.hasNext()){
			try{
				Image im = (Image)it.next();
				// Hashtable rejects null keys and values, so an image missing either is printed
				// and skipped while the rest are still added.
				this.imageTable.put(im.getDisplayname(), im.getFilename());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public synchronized List<Style> getStyles() {
		// With no skin, an empty list is cached and returned until invalidateCache clears it.
		if(null == styles){
			styles = new LinkedList<Style>();
			if(skin==null) return styles;
			Iterator git = skin.getGroups().getGroup().iterator();
			while(git.hasNext()){
				GroupType gt  = (GroupType) git.next();
				List<Style> tmplist = gt.getStyles().getStyle();
				styles.addAll(tmplist);
			}
		}
		return styles;
	}  
	
	public synchronized List<Style> getStyles(String groupName) {
		// Not cached; the local list shadows the field and is rebuilt on every call.
		List<Style> styles = new LinkedList<Style>();
		if(skin==null) return styles;
		Iterator git = skin.getGroups().getGroup().iterator();
		while(git.hasNext()){
			GroupType gt  = (GroupType) git.next();
			if(groupName==null || groupName.equalsIgnoreCase(gt.getDescription())){
				List<Style> tmplist = gt.getStyles().getStyle();
				styles.addAll(tmplist);
			}
		}
		return styles;
	}

	public synchronized void invalidateCache(){
		// All four are cleared together so images and imageTable stay in step, which getImageTable
		// relies on.
		cssCode = null;
		styles= null;
		images= null;
		imageTable=null;
	}

	public synchronized boolean isAvailable() {
		return available;
	}

	public synchronized boolean isDeleted() {
		return deleted;
	}

	public synchronized void setAvailable(boolean available) {
		this.available = available;
	}

	public synchronized void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	public synchronized void setSkinType(String skinType){
		this.skinType = skinType;
	}
	
	public synchronized String getSkinType(){
		return this.skinType;
	}

	public synchronized String getDisplayName() {
		// Uses the skin's description when it is non-empty, otherwise the skin name.
		return (null != skin && skin.getDescription().length() > 0 )? skin.getDescription() : this.name;		
	}
	
}
