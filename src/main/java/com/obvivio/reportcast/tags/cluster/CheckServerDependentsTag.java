/*
 * Reports which volumes depend on a named server. doEndTag builds and sends a GetSystemVolumeList
 * request. The SAX-style callbacks turn each VolumeInformation element into a Volume in llObjects.
 * scanLinkedList then sorts those volumes by whether the server is their primary server (online or
 * not) or one of their secondary servers. The results are published as "checkStatus" and
 * "checkMessages", or as "errorCheckServerDependents" on a fault.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Volume;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CheckServerDependentsTag extends OutermostTag {

	private transient String sName = null;
	// Operation being checked; "delete" also reports primary volumes that are not online
	private transient String sOperation = "stop";
	private transient ResourceManager rm = null;
	/**
	 * Holds the lowercased name of the most recently started element, used as the property key for
	 * the text that follows.
	 */
	private transient String sCurKey = null;
	private transient LinkedList llObjects = new LinkedList();
	private transient Volume curVolume = null;
	/**
	 * True between the start and end of a VolumeInformation element; text outside a volume is
	 * ignored.
	 */
	private transient boolean bProcessingVolume = false;
	/**
	 * While true, text inside a volume goes to its secondary server names instead of a property.
	 */
	private transient boolean bSecServerName = false;

	private transient Vector vPrimaryVolumes = new Vector();
	private transient Vector vOnlinePrimaryVolumes = new Vector();
	private transient Vector vSecondaryVolumes = new Vector();
	/**
	 * Holds at most one entry, because each add first checks that it is empty.
	 */
	private transient Vector vCheckStatus = new Vector(1);
	private transient Vector vErrorMsg = new Vector(2);

	public final void setName(String sName) {
		this.sName = sName;
	}

	public final void setOperation(String sOperation) {
		if (sOperation != null)
			this.sOperation = sOperation;
	}

	public int doStartTag() throws JspException {
		// Fresh collections for each use keep volumes and messages from an earlier request from
		// accumulating.
		llObjects = new LinkedList();
		vPrimaryVolumes = new Vector();
		vOnlinePrimaryVolumes = new Vector();
		vSecondaryVolumes = new Vector();
		vCheckStatus = new Vector(1);
		vErrorMsg = new Vector(2);
		rm = StaticFuncs.getResources(this.getClass(), getLocale());
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		constructElements();
		HttpResponse res = submitRequest();
		// Without a response, neither checkStatus nor checkMessages is set.
		if (null == res)
			return EVAL_PAGE;
		processResponse(res);
		if (didFaultOccur()) {
			pageContext.setAttribute("errorCheckServerDependents", eo);
			return EVAL_PAGE;
		}
		StringBuffer strMsg = new StringBuffer();

		scanLinkedList();

		if (vOnlinePrimaryVolumes.size() > 0) {
			// The status for online primary volumes takes precedence over the delete status set
			// below.
			if (vCheckStatus.size() == 0)
				vCheckStatus.addElement(rm.getString(19));

			// For online primaries A and B, the message reads sName, string 23, "A", string 24,
			// "B", string 27.
			strMsg.append(sName);
			strMsg.append(rm.getString(23));
			strMsg.append((String) vOnlinePrimaryVolumes.elementAt(0));
			int dbSize = vOnlinePrimaryVolumes.size();
			for (int i = 1; i < dbSize; i++)
				strMsg.append(rm.getString(24)).append(vOnlinePrimaryVolumes.elementAt(i));
			strMsg.append(rm.getString(27));

			vErrorMsg.addElement(strMsg);
		}

		// Primary volumes that are not online are reported only when the operation is "delete",
		// compared without case. For the default "stop" they are not reported.
		if ((vPrimaryVolumes.size() > 0) && (sOperation.equalsIgnoreCase("delete"))) {
			if (vCheckStatus.size() == 0)
				vCheckStatus.addElement(rm.getString(20));

			strMsg.append(sName);
			strMsg.append(rm.getString(23));
			strMsg.append((String) vPrimaryVolumes.elementAt(0));
			int dbSize = vPrimaryVolumes.size();
			for (int i = 1; i < dbSize; i++)
				strMsg.append(rm.getString(24)).append(vPrimaryVolumes.elementAt(i));
			strMsg.append(rm.getString(28));

			vErrorMsg.addElement(strMsg);
		}

		// "ok" is added only when neither check added a status.
		if (vCheckStatus.size() == 0)
			vCheckStatus.addElement(new String("ok"));

		pageContext.setAttribute("checkStatus", vCheckStatus);
		pageContext.setAttribute("checkMessages", vErrorMsg);

		return EVAL_PAGE;
	}

	/**
	* Construct Document elements
	*/
	protected void constructElements() throws JspException {
		createRootElementForTag("GetSystemVolumeList");
	}

	public void startBodyElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// Lowercasing keeps property keys uniform; the name checks below ignore case anyway.
		localName = localName.toLowerCase();
		sCurKey = localName;

		if (localName.equalsIgnoreCase("VolumeInformation")) {
			curVolume = new Volume();
			bProcessingVolume = true;
		} else if (localName.equalsIgnoreCase("SecondaryServerNames")) {
			bSecServerName = true;
		}
	}

	public void endBodyElement(String nmspc, String localName, String qName) throws SAXException {
		localName = localName.toLowerCase();
		if (localName.equalsIgnoreCase("VolumeInformation")) {
			// A volume is recorded only when its element closes, after all its text has been
			// stored.
			llObjects.add(curVolume);
			bProcessingVolume = false;
		} else if (localName.equalsIgnoreCase("SecondaryServerNames")) {
			bSecServerName = false;
		}
	}

	public void bodyCharacters(char[] c, int start, int len) throws SAXException {
		String value = new String(c, start, len);
		if (bProcessingVolume) {
			if (bSecServerName) {
				curVolume.setSecondaryServerName(value);
			} else {
				curVolume.setProperty(sCurKey, value);
			}
		}
	}

	private void scanLinkedList() {
		int szDb = llObjects.size();
		for (int t = 0; t < szDb; t++) {
			Volume temp = (Volume) llObjects.get(t);

			// Server names are compared without case. A volume whose state is anything other than
			// ONLINE goes to vPrimaryVolumes.
			if ((temp.getPrimaryServerName().equalsIgnoreCase(sName))) {
				if (temp.getVolumeState().equalsIgnoreCase("ONLINE")) {
					vOnlinePrimaryVolumes.addElement(temp.getName());
				} else {
					vPrimaryVolumes.addElement(temp.getName());
				}

				StaticFuncs.dbgln("****** CheckServerDependentsTag : Primary dependency with " + temp.getName());
			}

			String[] secServer = temp.getSecondaryServerName();
			// Each matching secondary entry adds the volume name, so a volume listing the server
			// twice appears twice. A volume can also be both primary and secondary.
			for (int i = 0; i < secServer.length; i++) {
				if (secServer[i].equalsIgnoreCase(sName)) {
					vSecondaryVolumes.addElement(temp.getName());
					StaticFuncs.dbgln("****** CheckServerDependentsTag : Secondary dependency with " + temp.getName());
				}
			}
		}
	}

	public void release() {
		super.release();
		sName = null;
		// Restores the default operation, because setOperation ignores null and could not reset
		// it.
		sOperation = "stop";
		sCurKey = null;
		llObjects = new LinkedList();
		curVolume = null;
		bProcessingVolume = false;
		bSecServerName = false;

		vPrimaryVolumes = new Vector();
		vOnlinePrimaryVolumes = new Vector();
		vSecondaryVolumes = new Vector();
		vCheckStatus = new Vector(1);
		vErrorMsg = new Vector(2);
	}

}
