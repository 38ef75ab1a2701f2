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
 * "test the path of a partition for a particular server". The inputs to this tag are the server name,
 * the name and the path of the partition. Based on the parameters being supplied, this generates the XML
 * for the TestConfigurationAttributes command and submits the request.
 *
 * @see com.obvivio.reportcast.tags.cluster.TestPartitionPathTEI
 */
public class TestPartitionPathTag extends OutermostTag {

	private transient String sServerName = null;
	private transient String sPartitionName = null;
	private transient String sPartitionPath = null;

public final void setServerName(String s) {
	sServerName = s;
}

public final void setPartitionName(String s) {
	sPartitionName = s;
}

public final void setPartitionPath(String s) {
	sPartitionPath = s;
}

public int doStartTag() throws JspException
{
	// object must contain serverName, partitionName and partitionPath attributes
	// if not, generate and throw exception 
	
	if ((sServerName==null) || (sServerName.length()==0)) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("TestPartitionPathTag");
		ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(),getLocale()).getString(13), new Object[] {"ServerName"}));
		throw ve;
	}	

	if ((sPartitionName==null) || (sPartitionName.length()==0)) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("TestPartitionPathTag");
		ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(),getLocale()).getString(13), new Object[] {"PartitionName"}));
		throw ve;
	}
	
	if ((sPartitionPath==null) || (sPartitionPath.length()==0)) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("TestPartitionPathTag");
		ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(),getLocale()).getString(13), new Object[] {"PartitionPath"}));
		throw ve;
	}
	
	constructElements();

	return 2;

}

public int doEndTag() throws JspException {
	HttpResponse reply = submitRequest ();
	if( reply == null )
		return EVAL_PAGE;
		
	processResponse(reply);
	
	// We round up and put the error in our scope.
	if(didFaultOccur()) {
		pageContext.setAttribute("errorTestPartitionPath", eo);
	}
	
	return EVAL_PAGE;
}


protected void constructElements()  throws JspException
{
	// build the body of the TestConfigurationAttributes command

	Element elemChild = null;
	Element elemChild2 = null;

	// The result has this shape: Domain(Type=Server, Name), Object(Type=ServerFileSystemSetting,
	// Name), Attributes/Attribute(Name=Path, Value).
	createRootElementForTag("TestConfigurationAttributes");

	elemChild = createChildElement(elem,"Domain");
	elemChild2 = createChildElement(elemChild,"Type");
	setElementBody (elemChild2,"Server");
	elemChild2 = createChildElement(elemChild,"Name");
	setElementBody (elemChild2,sServerName);

	elemChild = createChildElement(elem,"Object");
	elemChild2 = createChildElement(elemChild,"Type");
	setElementBody (elemChild2,"ServerFileSystemSetting");
	elemChild2 = createChildElement(elemChild,"Name");
	setElementBody (elemChild2,sPartitionName);

	elemChild = createChildElement(elem,"Attributes");
	// reuse existing elemChild
	elemChild = createChildElement(elemChild,"Attribute");
	elemChild2 = createChildElement(elemChild,"Name");
	setElementBody(elemChild2,"Path");
	elemChild2 = createChildElement(elemChild,"Value");
	setElementBody (elemChild2,sPartitionPath);
}

public void release( )
{
	super.release( );
	sServerName = null;
	sPartitionName = null;
	sPartitionPath = null;
}
}
