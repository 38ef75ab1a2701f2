package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * This class implements the body for JSP tag that is used to
 * "take a volume online". The input to this tag is the name of the volume.
 * Based on the parameters being supplied, this generates the XML and submits the request.
 */
public class TakeVolumeOnlineTag extends OutermostTag {

private transient String sName = null;

public final void setName(String s) 
{
	sName = s;
}

public int doStartTag() throws JspException
{
	// object must contain name attribute
	// if not, generate and throw exception 
	
	if ((sName==null) || (sName.length()==0)) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("TakeVolumeOnlineTag");
		ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(),getLocale()).getString(13), new Object[] {"Name"}));
		throw ve;
	}	
	
	constructElements();

	return 2;

}

public int doEndTag() throws JspException {
	// Sent through the general submitRequest path, not to the daemon.
	HttpResponse reply = submitRequest ();
	if( reply == null )
		return EVAL_PAGE;
		
	processResponse(reply);
	
	// We round up and put the error in our scope.
	if(didFaultOccur()) {
		pageContext.setAttribute("errorTakeVolumeOnline", eo);
	}
	
	return EVAL_PAGE;
}

protected void constructElements() throws JspException
{
	// build the body of the TakeVolumeOnline command
	
	Element elemChild = null;

	createRootElementForTag("TakeVolumeOnline");
	
	//VolumeName
	elemChild = createChildElement(elem,"VolumeName");
	setElementBody (elemChild,sName);
}


public void release( )
{
	super.release( );
	sName= null;
}
}
