/*
 * Builds the breadcrumb trail for a user's current folder and stores it as the "breadcrumbs"
 * request attribute.
 */
package com.obvivio.iportal.utils;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class FacebookUtil {
	
	/**
	 * The first crumb is the volume profile label, linked to "/" unless already at the root; each
	 * path segment adds a crumb linked to the folder path built so far, except the last. Example:
	 * "/a/b" gives label linking to "/", "a" linking to "/a/", and "b" with no link.
	 */
	public static void setBreadCrumbs(UserInfoBean userInfoBean, HttpServletRequest req)
	{
			String currentFolder=userInfoBean.getCurrentfolder();		
			//Initialize bread crumbs
			Vector breadCrumbs=new Vector();
			String link="";
			String folder="/";
			String temp[]=StaticFuncs.getArrayFromList(currentFolder,"/");
			if(temp.length==0)
				link="";
			else
				link="javascript:gotoFolder('"+folder+"','')";
			String volumeProfileLabel = Utility.getVolumeProfileLabel(userInfoBean);
			
			breadCrumbs.add(new LinkBean(link,volumeProfileLabel));
			
			for(int i=0;i<temp.length;i++)
			{
				folder=folder+temp[i]+"/";
				if(i==temp.length-1)
					link="";
				else
					link="javascript:gotoFolder('"+StaticFuncs.jsEncode(folder)+"','')";
				breadCrumbs.add(new LinkBean(link,temp[i]));
			}		
			//Set Breadcrumbs for ui
			userInfoBean.setSideBarSelected("/getfolderitems.do");
			req.setAttribute("breadcrumbs", breadCrumbs);
			
	}
	
}
