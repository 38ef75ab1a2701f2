package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.tags.common.StringListTag;
import com.obvivio.reportcast.tags.common.StringTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
Creates a new user.
<p>
This tag corresponds to the following acrs element:
<b>Administrate</b>
<p align=center><img src="doc-files/CreateUserTag.gif">
@ar.common
@aribbon.jsptaglink
*/
public class CreateUserTag extends OutermostTag
{
	private transient String sName = null,
							sPassword = null,
							sDescription = null,
							sEmail = null,
							sHomeFolder = null,
							sViewing = null,
							sDisabled = null,
							sDefaultPrinter = null;
	private transient boolean bIgnoreDup=false;
	private transient Element eTrans = null;

	public CreateUserTag()
	{
		super();
	}

	/* attribute sets */

	/**<b>
	List of attributes that need to be set</b>:
	name={name of the user}.
	*/
	public final void setName(String name)
	{
		sName = name;
	}

	/**
	List of current attributes set by this tag are :
	<b>password</b>
	*/
	public final void setPassword(String password)
	{
		sPassword = password;
	}

	/**
	List of current attributes set by this tag are :
	<b>description</b>
	*/
	public final void setDescription(String description)
	{
		sDescription = description;
	}

	/**
	List of current attributes set by this tag are :
	<b>email</b>
	*/
	public final void setEmail(String email)
	{
		sEmail = email;
	}

	/**
	List of current attributes set by this tag are :
	<b>homefolder</b>
	*/
	public final void setHomeFolder(String homefolder)
	{
		sHomeFolder = homefolder;
	}

	/**
	List of current attributes set by this tag are :
	<b>viewing</b>
	*/
	public void setViewing(String viewing) throws ValidateException
	{
		if(viewing != null)
		{
			// Only the lower-cased copy is checked, but the value as given is stored, so "DHTML"
			// is sent with its original case.
			String sFixValue = viewing.toLowerCase();
			if(!existsInList(sFixValue, new String[] {"default", "dhtml", "lrx"}))
			{
				ValidateException e = new ValidateException();
				e.setTagClass("CreateUserTag");
				e.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(),getLocale()).getString(8),new Object[] {viewing}));
				throw e;
			}
			this.sViewing = viewing;
		}
		else
			sViewing = null;
	}

	/**
	List of current attributes set by this tag are :
	<b>disabled</b>
	*/
	public void setDisabled(String disabled) throws JspException
	{
		if(disabled!=null)
		{
			// Trimmed and lower-cased, so "False " is stored as "false".
			String sFixValue=disabled.trim().toLowerCase();
			if(!existsInList(sFixValue,new String[]{"true","false"}))
			{
				ValidateException e=new ValidateException();
				e.setTagClass("CreateUserTag");
				e.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(),getLocale()).getString(6), new Object[] {sFixValue}));
				throw e;
			}
			this.sDisabled=sFixValue;
		}
		else
			this.sDisabled=null;
	}

	/**
	List of current attributes set by this tag are :
	<b>defaultprinter</b>
	*/
	public final void setDefaultPrinter(String defaultprinter)
	{
		sDefaultPrinter = defaultprinter;
	}

	/**
	List of current attributes set by this tag are :
	<b>ignoredup</b>
	*/
	public final void setIgnoreDup(boolean ignoredup)
	{
		this.bIgnoreDup = ignoredup;
	}

	/* Tag implementation */
	public int doStartTag() throws JspException
	{
		constructElements();
		return EVAL_BODY_TAG;
	}

	public int doEndTag() throws JspException
	{
		// if the 'UpdateUser' element got children, name the user to update; otherwise drop the empty elements
		if(elem.hasChildNodes())
		{
			Element eNames = createChildElement(elem,"NameList");
			eNames = createChildElement(eNames,"Name");
			setElementBody(eNames,sName);
		}
		else
		{
			// remove the empty 'UpdateUser' element from its parent
			elem.getParentNode().removeChild(elem);

			// go through the elements and remove the elements that do not have any children
			NodeList nlData = eTrans.getChildNodes();
			// The length is read once while children are removed, so the list shrinks under the
			// loop; item(j) can return null past the new end and skip the node after each removal.
			int iNumElems = nlData.getLength();
			for(int j=0 ; j<iNumElems ; j++)
			{
				Node nElem = nlData.item(j);
				if(!nElem.hasChildNodes())
					eTrans.removeChild(nElem);
			}
		}

		HttpResponse hrResponse = submitRequest();
		// A null response ends processing without setting an error attribute.
		if(hrResponse == null)
			return EVAL_PAGE;
		
		processResponse(hrResponse);
		if(didFaultOccur())
			pageContext.setAttribute("errorCreateUser",getErrorObject());
		return EVAL_PAGE;
	}

	/* Internal implementation */
	public void constructElements() throws JspException
	{
		// A null or blank name fails validation before any element is built.
		if(sName == null || sName.trim().length() == 0)
		{
			ValidateException e=new ValidateException();
			e.setTagClass("CreateUserTag");
			e.setDescription(StaticFuncs.getResources(getClass(),getLocale()).getString(9));
			throw e;
		}

		createRootElementForTag("Administrate");
		elem=createChildElement(elem,"AdminOperation");
		eTrans = createChildElement(elem,"Transaction");

		elem=createChildElement(eTrans,"TransactionOperation");
		Element eCreateUser = createChildElement(elem,"CreateUser");
		Element eUser = createChildElement(eCreateUser,"User");
		elem=createChildElement(eCreateUser,"IgnoreDup");
		// IgnoreDup is always written, as "true" or "false".
		setElementBody(elem,bIgnoreDup+"");

		elem=createChildElement(eUser,"Name");
		setElementBody(elem,sName);

		if(sPassword!=null)
		{
			// The EncryptedPwd element is created before encryption; on failure the error is
			// logged and the tag fails so no request is sent.
			elem=createChildElement(eUser,"EncryptedPwd");
			String sEncryptedPwd;
			try
			{
				sEncryptedPwd=StaticFuncs.getEncryptedUTF8PWD(sPassword);
				setElementBody(elem,sEncryptedPwd);
			}
			catch(Exception ex)
			{
				StaticFuncs.error(getClass().getName(),ex.toString(),ex);
				throw new JspException(ex.toString());
			}
		}

		if(sDescription!=null)
		{
			elem=createChildElement(eUser,"Description");
			setElementBody(elem,sDescription);
		}

		if(sEmail!=null)
		{
			elem=createChildElement(eUser,"EmailAddress");
			setElementBody(elem,sEmail);
		}

		if(sHomeFolder!=null)
		{
			elem=createChildElement(eUser,"HomeFolder");
			setElementBody(elem,sHomeFolder);
		}

		if(sViewing!=null)
		{
			elem=createChildElement(eUser,"ViewPreference");
			setElementBody(elem,sViewing);
		}

		if(sDisabled!=null)
		{
			elem=createChildElement(eUser,"IsLoginDisabled");
			setElementBody(elem,sDisabled);
		}

		// Unlike the other optional fields, a blank printer name is also skipped.
		if(sDefaultPrinter!=null && sDefaultPrinter.trim().length()!=0)
		{
			elem=createChildElement(eUser,"DefaultPrinterName");
			setElementBody(elem,sDefaultPrinter);
		}
		elem=createChildElement(eTrans,"TransactionOperation");
		// Left on elem so doEndTag and child tags can find and fill the UpdateUser element.
		elem=createChildElement(elem,"UpdateUser");		// this is to ensure we have another child node called 'UpdateUser' inside
	}

	/**
	 * Builds a sample request by driving the tag life cycle by hand, nesting jobs, notice and role
	 * tags.
	 */
	public static void main(String[] args) throws Exception
	{
		CreateUserTag t=new CreateUserTag();
		t.setName("Dana");
		t.setDescription("Description");
		t.setPassword("password");
		t.setHomeFolder("/usr/dana");
		t.setViewing("DHTML");
		t.setDisabled("false");
		t.doStartTag();
		StaticFuncs.dbgln("Created create tag");

		JobsTag jt=new JobsTag();
		jt.setParent(t);
		jt.setPriority("500");
		jt.doStartTag();
		StaticFuncs.dbgln("Created jobs tag");

		SuccessfulTag st=new SuccessfulTag();
		st.setParent(jt);
		st.setSendEmail("true");
		st.setAttachDoc("true");
		st.doStartTag();
		StaticFuncs.dbgln("Created successful tag");

		CompletionNoticeTag cnt=new CompletionNoticeTag();
		cnt.setParent(st);
		cnt.setCreate("true");
		cnt.setDeleteAfter("2:5");
		// With no body, doEndTag can follow doStartTag directly.
		cnt.doStartTag();		// we do not have any body here, so we can do a doEndTag right away
		cnt.doEndTag();
		StaticFuncs.dbgln("Created completion notice tag");

		// end the successful tag
		st.doEndTag();

		UnsuccessfulTag ust=new UnsuccessfulTag();
		ust.setParent(jt);
		ust.setSendEmail("true");
		ust.doStartTag();
		StaticFuncs.dbgln("Created unsuccessful tag");

		CompletionNoticeTag ucnt=new CompletionNoticeTag();
		ucnt.setParent(ust);
		ucnt.setCreate("false");
		ucnt.setDeleteAfter("2:5");
		ucnt.doStartTag();		// we do not have any body here, so we can do a doEndTag right away
		ucnt.doEndTag();
		StaticFuncs.dbgln("Created completion notice tag");

		// end the unsuccessful tag
		ust.doEndTag();

		// end the jobs tag
		jt.doEndTag();

		// setup the role tags
		StringListTag slt=new StringListTag();
		slt.setParent(t);
		slt.setName("AddToRoles");
		slt.doStartTag();
		StringTag str=new StringTag();
		str.setParent(slt);
		str.setValue("Role1");
		str.doStartTag();
		str.doEndTag();
		slt.doEndTag();

		// end the create user tag
		t.doEndTag();

		StaticFuncs.dbgln("Created");
	}

	public void release()
	{
		super.release();
		sName=null;
		sPassword=null;
		sDescription=null;
		sEmail=null;
		sHomeFolder=null;
		sViewing=null;
		sDisabled=null;
		sDefaultPrinter=null;
		bIgnoreDup=false;
		eTrans=null;
	}
}
