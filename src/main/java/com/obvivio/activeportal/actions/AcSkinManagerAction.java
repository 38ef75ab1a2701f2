package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SkinManagerActionForm;
import com.obvivio.activeportal.skin.SkinConfig;
import com.obvivio.activeportal.skin.SkinManager;
import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.activeportal.skin.config.Skin;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A class that implements the Skin Manager UI
 */
public class AcSkinManagerAction extends AcBaseAction
{
	public static final String fclone = "Clone of {0}";
	public static final String mclone = "Clone ({0}) of {1}";

	/**
	 * Process this web-request.
	 * 
	 * @param mapping Action mapping
	 * @param form The Form
	 * @param request The request
	 * @param response The response
	 * @return The Action Forward to go to
	 * @throws IOException Any I/O exceptions
	 * @throws ServletException Any servlet exceptions.
	 */

	public ActionForward execute(
									ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response)
		throws IOException, ServletException
	{
		AcRequestHandlerBean rhBean = new AcRequestHandlerBean();
		rhBean.setRequest(request);
		MessageItem mgs = null;

		String forwardTarget = commonActionOperations(rhBean, response);		
		if (forwardTarget != null)
		{
			rhBean.release(); //Releases the Request Handler Bean
			return mapping.findForward(forwardTarget);
		}
		
		UserInfoBean ui = rhBean.getUserInfoBeanFromSession();
		if (!ui.getFeatureOptionsBean().isCustomizeFeature())
		{
			mgs = new MessageItem("errors.functionality.permissiondenied");
			mgs.addArgument("Customization");
			rhBean.release();
			return mapping.findForward(resolveMessageTarget(request, mgs));
		}
		
		String operation = rhBean.getParameterFromHttpRequest("operation", "");
		String parameter1 = rhBean.getParameterFromHttpRequest("skin1", "").trim();
		String parameter2 = rhBean.getParameterFromHttpRequest("skin2", "").trim();
		
		mgs = validateRequest(rhBean);
		
		SkinManagerActionForm customForm = (SkinManagerActionForm) form;
		
		customForm.setDeleteJsPrompt( getResources(request).getMessage(ui.getAcLocale().getJavaLocale(), "skincustomization.jsprompt.delete"));
		customForm.setCloneJsPrompt( getResources(request).getMessage(ui.getAcLocale().getJavaLocale(), "skincustomization.jsprompt.clone"));
		customForm.setCloneJsErrorPrompt( getResources(request).getMessage(ui.getAcLocale().getJavaLocale(), "skincustomization.jsprompt.clonenameerror"));
		
		setBreadcrumbs( ui, request );
		
		// The "reload" attribute is read once and then removed, so it does not carry into later
		// forwards of this request.
		String reloadPage = (String) request.getAttribute("reload");
		customForm.setDoReload("true".equals(reloadPage));
		if ( reloadPage != null ) {
			request.removeAttribute("reload");
		}
		
		if (operation.compareTo("") != 0)
		{
			if (operation.compareTo("preview") == 0)
			{
				//preview operation 

				//parameter1 == skin name to preview
				ui.setSkinName(parameter1,true);
				customForm.setDoReload(true);
			}
			else if (operation.compareTo("war") == 0)
			{
				ActionForward ac = null;
				
				//war operation.  Build a web archive and send the file to the client.
				synchronized(ui)
				{
					// A random 10-character directory name keeps concurrent downloads from
					// overwriting each other's acweb.war.
					String guid = StaticFuncs.GetRandomString(10);
					String tempdir = FileUtility.getTemporaryDirectory() + File.separator + guid;
					File td = new File(tempdir);
					try
					{
						td.mkdirs();
					}
					catch(SecurityException se)
					{	
						//we presume that the temporary directory already exists
					}
					
					String warfile = FileUtility.getTemporaryDirectory() + File.separator + guid + File.separator + "acweb.war";
					mgs = buildWarFile(warfile);

					if (mgs == null)
					{
						//war file successfully built, redirect the user to the war file in the temporary download directory
						//ap.findForward("downloadwar") should already be defined
						String target = mapping.findForward("downloadwar").getPath() + "/" + guid + "/" + "acweb.war?save=true";
						rhBean.release();
						
						ac = new ActionForward(target);
					}
				}
				// If the build failed, control falls through and the error message is shown on the
				// manager page.
				if(ac != null)
					return ac;
			}
			else
			{
				mgs = applySkinOperation(operation,parameter1,parameter2,request);
			}
		}
		
		if (mgs != null)
		{
			// Errors are shown on the manager page itself, and the skin list is still filled in so
			// the page can render.
			mgs.setStayInThisPage(true);
			request.setAttribute("__ERROR__MESSAGE", mgs);
			populateSkinList(request, customForm);
			rhBean.release();
			return mapping.findForward("success");
		}
		else
		{
			mgs = populateSkinList(request,customForm); 
			if (mgs != null)
			{
				rhBean.release();
				return mapping.findForward(resolveMessageTarget(request, mgs));
			}
			else
			{
				// The redirect target is read before the bean is released, because release may
				// clear its request state.
				String gt = getRedirectTarget(rhBean);
				rhBean.release(); //Releases the Request Handler Bean
				if (gt != null)
				{
					return mapping.findForward("goto");	
				}
				else
					return mapping.findForward("success");
			}
		}

	}

	/**
	 * Apply skin operation.
	 * 
	 * @param operation The type of operation
	 * @param parameter1 The First Parameter to this Operation
	 * @param parameter2 The Second Parameter
	 * 
	 * @return The Message Item returned back.
	 */

	public MessageItem applySkinOperation(	String operation,
											String parameter1,
											String parameter2, HttpServletRequest request )
	{
		SkinManager manager = SkinManagerEx.getInstance(request);				
		
		MessageItem m = null;
		
		if (operation.compareTo("clone") == 0)
		{
			// Rejects clone names that contain characters other than letters, digits, whitespace
			// and parentheses before any files are touched.
			if (!isValidSkinName(parameter2)) {				
				m = new MessageItem();
				m.setKey("skincustomization.jsprompt.clonenameerror");
				return m;
			}

			// If a skin with this name is marked for deletion but its directory is still on disk,
			// the clone is refused with its own message rather than the duplicate one.
			if (manager.isMarkedForDeletion(parameter2)) {
				if (skinDirectoryExists (parameter2, request)) {
					m = new MessageItem();
					m.addArgument(parameter2);
					m.setKey("ERRMSG_SKIN_CLONE_NOT_DELETED");
					return (m);
				}
			}			
			
			//do not overwrite an existing skin directory
			if (skinDirectoryExists (parameter2, request)) {
				m = new MessageItem();
				m.addArgument(parameter2);
				m.setKey("ERRMSG_SKIN_CLONE_DUPLICATE");
				return (m);												
			}

			try
			{
				if (manager.cloneSkin(parameter1,parameter2))
				{
					if (manager.saveSkinAccessConfig())
					{
						SkinConfig skinConfig = manager.getSkinConfig(parameter2);
						String newDescription = parameter2;
						int suffix = 0;
						// Adds 0, 1, 2... to the description until it is unique, for example
						// "Gray", then "Gray0", then "Gray1".
						while ( ! manager.isUniqueDescription(newDescription,parameter2)) {
							newDescription = parameter2+(suffix++);
						}
						skinConfig.getSkin().setDescription(newDescription);
						manager.saveSkinConfig(parameter2);
					}
					else
						m = new MessageItem("skincustomization.error.skinaccess");
				}
				else
					m = new MessageItem("skincustomization.error.clonefailed");
			}
			catch(Exception e)
			{
				StaticFuncs.dbgln(e.toString());
				m = new MessageItem("skincustomization.error.clonefailed");
			}
		}
		else if (operation.compareTo("delete") == 0)
		{
			manager.removeSkin(parameter1);
			
			if (manager.saveSkinAccessConfig() == false)
			{
				//save skin access failed
				m = new MessageItem("skincustomization.error.deletefailed");
			}
		}
		else if (operation.compareTo("public") == 0)
		{
			// Toggles the privilege: a skin that is "public" now becomes not public, and any other
			// privilege becomes public.
			manager.setPublic(parameter1, manager.getSkinAccess(parameter1).getPrivilege().compareToIgnoreCase("public") != 0);
			if (manager.saveSkinAccessConfig() == false)
			{
				m = new MessageItem("skincustomization.error.skinaccess");
			}
		}
		else if (operation.compareTo("default") == 0)
		{
			if (manager.setDefaultSkin(parameter1) == false)
			{
				m = new MessageItem();
				m.addArgument(parameter1);
				//skin not found
				m.setKey("skincustomization.error.default");
			}
			else
			{
				if (manager.saveSkinAccessConfig() == false)
				{
					m = new MessageItem("skincustomization.error.skinaccess");
				}
			}
		}
		
		return m;
				
	}

	/**
	 * Validate request.
	 * 
	 * @param rhBean The Request Handler Bean
	 * 
	 * @return The return message item.
	 */

	public MessageItem validateRequest(AcRequestHandlerBean rhBean)
	{
		return null;
	}

	/**
	 * Build war file for this skin.
	 * 
	 * @param Filename The full path to the filename of the war file
	 * 
	 * @return The return message item.
	 */

	public MessageItem buildWarFile(String Filename)
	{
		String strAppRoot = FileUtility.getRealPath("");
		if(null == strAppRoot)
		{
			return new MessageItem("skincustomization.error.wardeployment");
		}
		if (FileUtility.createWarFile(strAppRoot, Filename) == false)
			return new MessageItem("skincustomization.error.war");
		else
			return null;
	}

	/**
	 * Populate list of skins.
	 * 
	 * @param request The HTTP request object
	 * @param customForm The SkinManager form object
	 * 
	 * @return The return message item.
	 */

	public MessageItem populateSkinList(HttpServletRequest request, SkinManagerActionForm customForm)
	{
		SkinManager manager = SkinManagerEx.getInstance(request);
				
		Collection<SkinConfig> skins = manager.getSkins();
		Iterator<SkinConfig> i = skins.iterator();
				
		while(i.hasNext())
		{
			SkinConfig sc = i.next();
				
			Skin s = sc.getSkin();
			String name = sc.getName();
			String description = s.getDescription();
			String clonename;
			try
			{
				clonename = generateCloneName(name, request);
			}
			catch(RESyntaxException rese)
			{
				// A regex error stops the listing part way through but still returns no message,
				// so the page shows only the skins added so far.
				return null;
			}
						
			// A default skin is always shown as public, whatever its public flag says.
			boolean isDefault = (manager.getSkinAccess(name).getPrivilege().compareToIgnoreCase("default") == 0);
			boolean isPublic = (manager.getSkinAccess(name).getPrivilege().compareToIgnoreCase("public") == 0);		
			
			isPublic = isDefault == true ? true : isPublic;
			
			customForm.addSkin( name,	
								description,								
								isDefault,								
								isPublic,
								clonename);
		}

		return null; 
	}

	private boolean isValidSkinName(String skinName) {
		
		//A Valid Skin Name contains only alphanumeric characters (uppercase and lowercase), spaces and open/close parenthesis. 
		//It does not contain any other special characters like ! @#$%^&_-= etc
		try {
			// Flag 4 is passed to the org.apache.regexp RE constructor. The pattern is anchored at
			// both ends, so the whole name must match.
			return (new RE("^([A-Za-z0-9\\s\\(\\)]+)$",4)).match(skinName);
		} catch (RESyntaxException e) {
			return false;
		}		
	}
	
	/**
	 * Generate clone name.
	 * 
	 * @param clonename The name to check
	 * @param request The HTTP request object
	 * 
	 * @return The new name of the clone
	 */

	private String generateCloneName(String clonename, HttpServletRequest request) throws RESyntaxException
	{
		AcRequestHandlerBean rhBean = new AcRequestHandlerBean();
		rhBean.setRequest(request);
		
		//escape spaces and parentheses of the format so it can be used as a regular expression
		StringBuffer sb = new StringBuffer();
		// fclone is turned into a regex: spaces become \s and parentheses are escaped, so "Clone
		// of {0}" matches names built from that format.
		for (int i = 0; i < fclone.length();i++)
		{
			String c = ""+fclone.charAt(i);
			if (c.compareTo(" ") == 0)
				sb.append("\\s");
			else if (c.compareTo("(") == 0)
				sb.append("\\(");
			else if (c.compareTo(")") == 0)
				sb.append("\\)");					
			else
				sb.append(c);
		}
		
		// The format strings must each contain "{0}", and mclone must also contain "{1}", or
		// indexOf returns -1 and substring throws.
		int indexOfParam = sb.indexOf("{0}");
		String pattern11 = sb.substring(0,indexOfParam);
		RE r11 = new RE(pattern11);
		String pattern12 = sb.substring(indexOfParam+3,sb.length());
		StringBuffer sb2b = new StringBuffer(pattern11).append("([\\w\\s]*)").append(pattern12);
		
		sb = new StringBuffer();		
		for (int i = 0; i < mclone.length();i++)
		{			
			String c = ""+mclone.charAt(i);
			if (c.compareTo(" ") == 0)
				sb.append("\\s");
			else if (c.compareTo("(") == 0)
				sb.append("\\(");
			else if (c.compareTo(")") == 0)
				sb.append("\\)");					
			else
				sb.append(c);
		}
		indexOfParam = sb.indexOf("{0}");
		String pattern21 = sb.substring(0,indexOfParam);
		// The extra alternative ") followed by whitespace" makes split yield three parts for
		// "Clone (N) of name": an empty lead, the number N, and "of name".
		RE r21 = new RE(pattern21+"|\\)\\s");
		String pattern22 = sb.substring(indexOfParam+3,sb.length());
		StringBuffer sb2c = new StringBuffer(pattern21).append("([0-9]*)").append(pattern22);
		indexOfParam = sb2c.indexOf("{1}");
		String pattern31 = sb2c.substring(0,indexOfParam);
		String pattern32 = sb2c.substring(indexOfParam+3,sb2c.length());
		StringBuffer sb2 = new StringBuffer(pattern31+"([\\w\\s]*)"+pattern32);
		
		String candidate = MessageFormat.format(fclone, clonename);
		RE regex2b = new RE(sb2b.toString());
		RE regex2 = new RE(sb2.toString());
		int choice;
        
		//Check if any of these apply
		//1. Does the name already match "Clone of sourcename"
		//2. Does the name already match "Clone (X) of sourcename"
		//3. Does "Clone of sourcename" already exist
		if (regex2b.match(clonename) == true || regex2.match(clonename) == true || skinDirectoryExists(candidate, request))
		{
			
					//did it match "Clone of sourcename" ?
			
					if (regex2b.match(clonename)) 
					{
							//this was already a clone
							//return "Clone (2) of sourcename"							
							String[] sp = r11.split(clonename);										
							// r11 matches "Clone of " with escaped spaces, so splitting "Clone of
							// Gray" gives ["", "Gray"], and the result is "Clone (2) of Gray".
							candidate = MessageFormat.format(mclone,"2",sp[1]);
					}
					else if (skinDirectoryExists(candidate, request))
					{
							//"Clone of sourcename" already exists, return "Clone (2) of sourcename"
							candidate = MessageFormat.format(mclone,"2",clonename);
					}
					else
					{
							//already "Clone (X) of sourcename", start from the name itself
							candidate = clonename;
					}
				//continue until we get a non-existant generated skin name
				while (skinDirectoryExists(candidate, request) == true)
				{										
					// Only candidates of the form "Clone (N) of name" reach this point, so sp[1]
					// holds N and sp[2] holds "of name". A name with another ") " inside would
					// shift these parts.
					String[] sp = r21.split(candidate);										
					String cc = sp[1];
					String zclonename = sp[2];
					// Drops the leading "of" word. For "Clone (2) of Gray" this leaves zclonename
					// = "Gray" and gives the next candidate "Clone (3) of Gray".
					int space = zclonename.indexOf(" ");
					if (space >= 0 && space < zclonename.length())
					{
						zclonename = zclonename.substring(space+1);										
					}										
					// If the captured part is not a plain number, numbering starts again at 2.
					try
					{
						choice = Integer.parseInt(cc)+1;
					}
					catch(NumberFormatException nfe)
					{
						choice = 2;
					}
					candidate = MessageFormat.format(mclone,""+choice,zclonename);
				}
		}
		else
		{
			candidate = MessageFormat.format(fclone, clonename);
		}
				
		return candidate;
	}
	
	private boolean skinDirectoryExists (String skinName, HttpServletRequest request) {
		SkinManager manager = SkinManagerEx.getInstance(request);
		return (manager.existsSkinPhysicalDirectory(skinName));					
	}
	
	/**
	 * Set the breadcrumb navigation items at the top of the skins_manager.jsp
	 *
	 * @param bean logged in user info bean
	 * @param request HttpServletRequest object for localization
	 */
	public void setBreadcrumbs( UserInfoBean bean, HttpServletRequest request )
	{
		Vector<LinkBean> breadcrumbs = new Vector<LinkBean>();
		breadcrumbs.add( new LinkBean( "", getResources(request).getMessage(bean.getLocale(), "LBL_SKINS")));
		breadcrumbs.add( new LinkBean( "", getResources(request).getMessage(bean.getLocale(), "LBL_MANAGER")));
		request.setAttribute( "breadcrumbs", breadcrumbs );
	}	

}
