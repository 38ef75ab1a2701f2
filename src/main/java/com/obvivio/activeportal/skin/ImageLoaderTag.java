/*
 * JSP tag that writes the web path of a named skin image into the page, using the skin
 * configuration of the user found in the session.
 */
package com.obvivio.activeportal.skin;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class ImageLoaderTag extends ResourceTag {

	private static final long serialVersionUID = 1L;
	private transient String imageName = null;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }    
    
    @Override
    public int doEndTag() throws JspException {
    	
        AcRequestHandlerBean arhb = new AcRequestHandlerBean();
        arhb.setRequest((HttpServletRequest) pageContext.getRequest());
        UserInfoBean userBean = arhb.getUserInfoBeanFromSession();
        
        // Stays empty when the session holds no user bean, so the tag then writes an empty string.
        String imagePath = "";
        
        if(userBean != null)
        {	
	        imagePath = userBean.getSkinConfig().getImageFilePath(this.getImageName());
	        
	        // An image name the skin does not define falls back to a fixed placeholder image path.
	        if (imagePath==null){
	        	imagePath = "/iportal/activePortal/images/cross.gif";
	        }
	        
	        // Only absolute paths get the request context path put in front; relative ones are
	        // written as they are, and unlike ResourceTag no URL encoding is applied.
	        if (imagePath.startsWith("/")){
	            HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
	            HttpServletResponse res = (HttpServletResponse) pageContext.getResponse();
	            imagePath = req.getContextPath()+ imagePath;
	        }
        }

        try{
        	pageContext.getOut().write(imagePath);
        	
        }catch( IOException ioe ){
        	throw new JspException( ioe.getMessage() );
        }

        return EVAL_PAGE;
    }


}
