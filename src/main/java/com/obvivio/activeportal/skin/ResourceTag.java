/*
 * JSP tag that writes the URL of a skin resource. The session user's skin configuration maps the
 * resource path into the skin directory, the context path goes in front, and the result passes
 * through the response's URL encoding. ImageLoaderTag extends it and replaces its end-tag logic.
 */
package com.obvivio.activeportal.skin;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ResourceTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	private String resource;

    @Override
	public int doEndTag() throws JspException {
        try {
        	
            AcRequestHandlerBean arhb = new AcRequestHandlerBean();
            arhb.setRequest((HttpServletRequest) pageContext.getRequest());
            UserInfoBean userBean = arhb.getUserInfoBeanFromSession();
            // Without a session user, the raw resource attribute is used as the path under the
            // context root.
            String res = this.getResource();

            HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();            
            if (userBean != null){
            	// With no auth id or no skin name, the skin name is taken from the first cookie
            	// named skin; if no such cookie exists the skin name is left unchanged.
            	if (userBean.getAuthid() == null || userBean.getSkinName() == null){
            		String skin = "classic";
                    Cookie ck[] = req.getCookies();
                    if (ck!=null){
                        for (int i=0; i<ck.length;i++){
                            if(ck[i].getName().equals("skin")){
                            	skin=ck[i].getValue();
                            	userBean.setSkinName(skin);
                            	break;
                            }
                        }
                    }            		
            	}
            	// Example: resource css/main.css with a skin path of /skins/Blue gives
            	// /skins/Blue/css/main.css, as SkinConfig.getPath joins them.
            	res = userBean.getSkinConfig().getPath(this.getResource());
            }
            
            HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
            String url = req.getContextPath()+ res;
            pageContext.getOut().write(response.encodeURL(url));
        } catch (IOException ioe) {
            throw new JspException(ioe.getMessage());
        }
        // Uses TagSupport's return value, which continues evaluating the rest of the page.
        return super.doEndTag();
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
