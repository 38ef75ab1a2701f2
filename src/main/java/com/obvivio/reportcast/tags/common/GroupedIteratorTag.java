package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.dstruct.FileFolder;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/** 
 * Iterates over the type of file selected.
 * Information about the current element is stored in this object 
 * so that the <code>getXXX</code> methods all refer to the same thing.
 */
public class GroupedIteratorTag extends OutermostTag
{
    /**
     * Values of iType; setType maps the names "columnar_folders", "viewable_documents" and
     * "runnable_reports" onto these.
     */
    private static final int COLUMNAR_FOLDERS = 1;
	private static final int VIEWABLE_DOCUMENTS = 2;
    private static final int RUNNABLE_REPORTS = 3;

	// These variables store the information about the data being iterated over. 
    private transient String sName;
	private transient int iType = COLUMNAR_FOLDERS;
	private transient Vector vFolders = new Vector();
    private transient Vector vDocuments = new Vector();
    private transient Vector vExecutables = new Vector();
	/**
	 * Must stay above zero: getRowStart, getRowEnd, getCellWidthPercent and getNextFolder all
	 * divide by it.
	 */
	private transient int iFolderColumns = 3;
	private transient int iFolderCount = 0;
	private transient int iFolderBreakPt = 0;

	// This stores the current offset. An offset of 0 means we are currently
    // displaying the first object.
    private transient int iOffset = 0;
	private transient String sContentID = null;

	/** Flag that specifies whether the fields have been 
	 * initialized by another tag.
	 */
	private transient boolean bReuse = false;
	/**
	 * Reversal happens in place when the offset is 0, so a list shared through setReuse is
	 * reversed for both tags.
	 */
	private transient boolean bReverseOrder = false;


	/** Set the name of the id attribute. */
	public final void setName(String s)
	{
		sName = s;
	}
	
    public void setType(String s)
    {
		if(s == null)
        {
			iType = COLUMNAR_FOLDERS;
			return;
		}
		String sType = s.toLowerCase();
        	String[] sList = new String[] {"columnar_folders", "viewable_documents", "runnable_reports"};
		int[] iList = new int[] {COLUMNAR_FOLDERS, VIEWABLE_DOCUMENTS, RUNNABLE_REPORTS};
		for(int i = 0; i < iList.length; i++)
        {
			// An unrecognised name leaves iType unchanged, but the offset is still reset.
			if(sType.equalsIgnoreCase(sList[i]))
			{
				iType = iList[i];
				break;
			}
		}
		iOffset = 0;
    }

	/** Set the ID of the tag to get the file list from. */
	public final void setContent(String s)
	{
		sContentID = s;
	}
	
	/** 
	 * Allows another GroupedIteratorTag to initialize the fields in this
	 * object rather than re-generating that information.
	 */
	public void setReuse(GroupedIteratorTag git)
	{
		if(git == null)
			return;

		// The vectors are shared, not copied, so changes made through either tag affect both.
		vFolders = git.vFolders;
        vDocuments = git.vDocuments;
        vExecutables = git.vExecutables;
		iFolderColumns = git.iFolderColumns;
		iFolderCount = git.iFolderCount;
		iFolderBreakPt = git.iFolderBreakPt;
		setServerURL(git.getServerURL());
		setVolume(git.getVolume());
		setLocale(git.getLocale());
		try{
		  setAuthID(git.getAuthID());
		}catch(AuthenticationException e)
        {
			StaticFuncs.dbgln("GroupedIteratorTag : exception="+e);
		}
		// With bReuse set, doStartTag skips processContent and keeps the lists copied from the
		// other tag.
		bReuse = true;
	}

	/** Set the number of columns to display data in. */
	public void setFolderColumns(String s)
	{
		try{
			iFolderColumns = Integer.parseInt(s);
		} catch(Exception e)
        {
			// An unparsable or null value falls back to three columns; zero or a negative number
			// is accepted as given.
			iFolderColumns = 3;
		}
	}

	/** Reset this object so the objects have to be displayed in reverse order. */
	public final void setReverseOrder(boolean b)
	{
		bReverseOrder = b;
	}
	
	/** 
	 * Get contents from a context attribute and organize into folders, documents and
	 * executable files.
	 */
	private final void processContent()
	{
		vFolders = new Vector();
		vDocuments = new Vector();
		vExecutables = new Vector();

		if(sContentID == null)
			return;

		// Get the content based on the specified tag ID.
		ICollectionResult chr = (ICollectionResult)pageContext.getAttribute(sContentID);
		if(chr == null)
        {
			iFolderCount = 0;
			return;
		}
		
		FileFolder ff;
		Collection c = chr.getCollection();
		Iterator it = c.iterator();

		// Separate objects into folders, documents and executables.
        while(it.hasNext())
        {
			ff = (FileFolder)(it.next());
            if(ff.isFolder())
            {
				vFolders.addElement(ff);
				continue;
			}
			
            String fileType = ff.getProperty("fileType");
            // Files without a fileType property are not put in either list.
            if(fileType != null)
            {
            	fileType = fileType.toLowerCase();

            	String volumeName = null;
            	try
                {
            		// The authentication ID is passed to the file type lookup as the volume name;
            		// a failed lookup passes null.
            		volumeName = getAuthID();
            	} catch(AuthenticationException e)
                {
            		StaticFuncs.dbgln("GroupedIteratorTag : exception=" + e);
            	}
            	// Look up this file type.
        		IPortalFileTypeManager fileTypeManager = IPortalFileTypeManager.instance();
            	FileType ft = fileTypeManager.getFileType(getLocale(), getServerURL(), getVolume(),
            			fileType, volumeName);
            	// If we do not recognize this file type, use the undefined file type.
            	if(ft == null)
            	{
            		// A second lookup under the type "$$$", then the built-in undefined type, so
            		// ft is never null below.
            		ft = fileTypeManager.getFileType(getLocale(), getServerURL(), getVolume(),
                			"$$$", volumeName);
            	}
             	
            	if (ft == null)
            		ft = IPortalFileTypeManager.getUndefinedFileType();                    		
            	
        	  	// Files of type "rov" are listed with the runnable reports even when their type is
        	  	// not executable.
        	  	if(ft.isExecutable() 
        	  	|| fileType.equals("rov"))
                {
        	  		vExecutables.addElement(ff);
                }
        	  	else
				{
					vDocuments.addElement(ff);
        	  	}
            }
           	
		}
		
		iFolderCount = vFolders.size();
	}
		
	/** 
	 * Returns the next folder in the sequence, taking into 
	 * consideration the number of columns.  This is used
	 * to return the folders displayed in a multi-column table.
	 */
	private final FileFolder getNextFolder()
	{
		if((iOffset == 0) && bReverseOrder)
		{
			reverse(vFolders);
		}
		
		// Find out where the value will be in the result set.
		int iRowCount = (int)Math.ceil((double)iFolderCount / (double)iFolderColumns);
		// Folders fill column by column while cells are produced row by row. With 7 folders in 3
		// columns there are 3 rows; offset 4 is row 1, column 1, so index 4/3 + 3*1 = 4.
		int iIndex = iOffset / iFolderColumns + iRowCount * (iOffset % iFolderColumns);
		
		// Check to see if we're out of range.
		if(iIndex >= iFolderBreakPt)
			return null;
		
		// If the index falls within the folder list, return the folder in that location.
		if(iIndex < vFolders.size())
			return (FileFolder)vFolders.elementAt(iIndex);

		// If this object is out of range, return an empty folder.
		FileFolder ff = new FileFolder();
		ff.setTimeZone(getTimeZone());
		ff.setLocale(getLocale());
		ff.setProperty("name", "");
		return ff;
	}
		
	/** If needed, get content. If hasMoreElements(), return EVAL_BODY_BUFFERED. Otherwise, SKIP_BODY. */
	public int doStartTag()
	{
		iOffset = 0;
		if(!bReuse)
		{
			processContent();
		}

		// Rounds the folder count up to whole rows. For 7 folders in 3 columns the break point is
		// 9, giving 9 cells.
		iFolderBreakPt = iFolderColumns * ((int)Math.ceil((double)iFolderCount / (double)iFolderColumns));

		// These attributes are set before the first element so the body sees the flags for offset
		// 0; nextElement updates them as it advances.
		pageContext.setAttribute(getId(), this);
		pageContext.setAttribute("bRowStart", new Boolean(getRowStart()));
		pageContext.setAttribute("bRowEnd", new Boolean(getRowEnd()));
		pageContext.setAttribute("bAnotherVersionAfter", new Boolean(isAnotherVersionAfter()) );
		pageContext.setAttribute("bAnotherVersionBefore", new Boolean(isAnotherVersionBefore()) );
		pageContext.setAttribute("bLastFile", new Boolean(isLastFile()) );
		pageContext.setAttribute("iCellWidthPercent", new Integer(getCellWidthPercent()));
 	
		if(hasMoreElements())
		{
			pageContext.setAttribute(sName, nextElement());
			return BodyTag.EVAL_BODY_BUFFERED;
		}
		return Tag.SKIP_BODY;
	}
	
	/** If hasMoreElements(), reset the bodyContent. Otherwise, return SKIP_BODY */
	public int doAfterBody() throws JspException
	{
		BodyContent bodyContent = getBodyContent();
				
		try {
			// Each pass writes its buffered body to the enclosing writer before clearing it, so
			// output is not repeated.
			bodyContent.writeOut(getPreviousOut());
		} catch(IOException e){
			throw new JspTagException("GroupedIteratorTag: " + e.getMessage());
		}
	
		bodyContent.clearBody();
		
		if (hasMoreElements()) 
		{
			FileFolder ff = nextElement();
			pageContext.setAttribute(sName, ff);
			return BodyTag.EVAL_BODY_BUFFERED;
		}
		return Tag.SKIP_BODY;
	}
	
	/** Return the next element. */
	private final FileFolder nextElement()
	{
		FileFolder ff = null;
		
		switch(iType)
		{
			case COLUMNAR_FOLDERS:
				// The row-start flag is read before the offset advances and the row-end flag
				// after, so both describe the same cell.
				pageContext.setAttribute("bRowStart", new Boolean(getRowStart()));
				ff = getNextFolder();
				pageContext.setAttribute("bRowEnd", new Boolean(getRowEnd()));
				break;
				
			case VIEWABLE_DOCUMENTS:
				if(iOffset < vDocuments.size())
				{
					if((iOffset == 0) && bReverseOrder)
					{
						reverse(vDocuments);
					}				
					ff = (FileFolder)vDocuments.elementAt(iOffset);
					
				}
				// These flags are computed after iOffset is read but before it is incremented, so
				// they describe the element just returned.
				pageContext.setAttribute("bLastFile", new Boolean(isLastFile()) );
				pageContext.setAttribute("bAnotherVersionAfter", new Boolean(isAnotherVersionAfter()) );
				pageContext.setAttribute("bAnotherVersionBefore", new Boolean(isAnotherVersionBefore()) );
				break;
				
			case RUNNABLE_REPORTS:
				if(iOffset < vExecutables.size())
				{
					if((iOffset == 0) && bReverseOrder)
					{
						reverse(vExecutables);
					}
					ff = (FileFolder)vExecutables.elementAt(iOffset);
				}
				pageContext.setAttribute("bLastFile", new Boolean(isLastFile()) );
				pageContext.setAttribute("bAnotherVersionAfter", new Boolean(isAnotherVersionAfter()) );
				pageContext.setAttribute("bAnotherVersionBefore", new Boolean(isAnotherVersionBefore()) );
				break;
		}
		
		iOffset++;
		return ff;
	}
	
	/** Return whether more items exist. */
	private final boolean hasMoreElements()
	{
		if(iType == COLUMNAR_FOLDERS)
			return iOffset < iFolderBreakPt;
			
		if(iType == VIEWABLE_DOCUMENTS)
			return iOffset < vDocuments.size();
			
		if(iType == RUNNABLE_REPORTS)
			return iOffset < vExecutables.size();

		return false;
	}
	
	/** Return true if the offset to the apparent position is a row start. */
	public final boolean getRowStart()
	{
		return iOffset % iFolderColumns == 0;
	}
	
	/** Return true if the offset to the apparent position is a row end. */
	public final boolean getRowEnd()
	{
		return (iOffset + 1) % iFolderColumns == 0;
	}

	/** Return the cell width percent. The percentage normally is 100 / iFolderColumns. */
	public final int getCellWidthPercent()
	{
		return 100 / iFolderColumns;
	}
	
	
	/** 
     * Return true if there are no more objects. This is always false if
	 * we have the folder type selected.
	 */
	public final boolean isLastFile() {
    	
		switch (iType)
		{
			case COLUMNAR_FOLDERS: 
				return false; //shouldn't occur
			case VIEWABLE_DOCUMENTS:
				// Also true for an empty list, where size minus one is -1.
				return iOffset >= vDocuments.size()-1;
			case RUNNABLE_REPORTS:
				return iOffset >= vExecutables.size()-1;
		}
		return true;
	} 
	

	
	/** 
     * Return true if there is another version after the current version.
	 */
	public final boolean isAnotherVersionAfter() 
	{
		switch (iType)
		{
			case COLUMNAR_FOLDERS:
			return false;//shouldn't occur
			
			case VIEWABLE_DOCUMENTS:
			{	
				if(iOffset >= vDocuments.size() -1 )
					return false;

				FileFolder ff1 = (FileFolder)vDocuments.elementAt(iOffset+1);
				FileFolder ff = (FileFolder)vDocuments.elementAt(iOffset);
				// Neighbours with equal names count as versions of the same file; this relies on
				// versions being next to each other in the list.
				return ff.getName().equals(ff1.getName()); 
				
			}
			case RUNNABLE_REPORTS:
			{
				if(iOffset >= vExecutables.size() -1 )
					return false;

				FileFolder ff1 = (FileFolder)vExecutables.elementAt(iOffset+1);
				FileFolder ff = (FileFolder)vExecutables.elementAt(iOffset);
				return ff.getName().equals(ff1.getName()); 
				
			}
		}
		return true;
	} 
	
	/** 
     * Return true if there is a version before the current version.
	 */
	public final boolean isAnotherVersionBefore() 
	{
		switch (iType)
		{
			case COLUMNAR_FOLDERS: return false;//shouldn't occur
			case VIEWABLE_DOCUMENTS:
			{	
				if(iOffset >= vDocuments.size() )
					return false;

				if(iOffset <= 0)
					return false;

				FileFolder ff1 = (FileFolder)vDocuments.elementAt(iOffset-1);
				FileFolder ff = (FileFolder)vDocuments.elementAt(iOffset);
				return ff.getName().equals(ff1.getName()); 
			}
			case RUNNABLE_REPORTS:
			{
				if(iOffset >= vExecutables.size() )
					return false;

				if(iOffset <= 0)
					return false;

				FileFolder ff1 = (FileFolder)vExecutables.elementAt(iOffset-1);
				FileFolder ff = (FileFolder)vExecutables.elementAt(iOffset);
				return ff.getName().equals(ff1.getName()); 
			}
		}
		return true;
	} 
	
	/** Do nothing. */
  	protected void constructElements(){}
  	
  	/** Do nothing. */
  	protected void processResponse(HttpResponse response){}
   
  	/** Reverse the vector. */
	private final void reverse(Vector v)
	{
		int i = 0;
		int j = v.size() - 1;
		int k = j;

		// j is recomputed as k - i, which is size - 1 - i, so the loop swaps mirrored pairs until
		// the two ends meet.
		for(; i < j; i++, j = k - i)
		{
			Object obj = v.elementAt(i);
			v.setElementAt(v.elementAt(j), i);
			v.setElementAt(obj, j);
		}
	}
	
	/** Reset class fields. */
	public void release()
	{
		super.release();
		bReverseOrder = false;
	}
}
