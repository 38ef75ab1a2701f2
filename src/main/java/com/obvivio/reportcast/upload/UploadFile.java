/*
 * Parses a multipart servlet request into a table keyed by part name, where each value is a Vector
 * of that name's entries in arrival order. A plain field adds its String value, and a file part
 * adds a Hashtable holding FileName, optional Extension, ContentType and the raw bytes. The three
 * fields are overwritten as file parts are read, so the getters only reflect input once
 * getParsedParameters has run.
 */
package com.obvivio.reportcast.upload;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class UploadFile
{
	private String sFileName = null;
	private String sExtension = "";
	private String sContentType = "";
	
	public final String getExtension() 
	{
		return sExtension;
	}

	public final String getFileName() 
	{
		return sFileName;
	}

	public final String getContentType() 	
	{
		return sContentType;
	}
	
	public Hashtable getParsedParameters(HttpServletRequest req) throws Exception 
	{
		Hashtable parts = new Hashtable();
		Part part;
		String partName;
		MultipartParser mp;
		Vector vFileInfo;
		Hashtable h;
		
		try {
			mp = new MultipartParser(req);
			while ((part = mp.readNextPart()) != null) {
				partName = part.getName();
				vFileInfo = (Vector) parts.get(partName);
				// Repeated names share one Vector, so two fields both named "doc" yield a
				// two-element list.
				if (vFileInfo == null) {
					vFileInfo = new Vector();
					parts.put(partName, vFileInfo);
				}

				if (part.isFile()) {
					FilePart filePart = (FilePart)part;
					sFileName = filePart.getFileName();
					sExtension = filePart.getFileExtension();
					// A file part without a file name adds nothing, but its name still maps to a
					// possibly empty Vector.
					if (sFileName != null) {
						byte data[] = filePart.read();
						sContentType = filePart.getContentType();
						h = new Hashtable();
						h.put("FileName", sFileName);
						if (null != sExtension) {
							h.put("Extension", sExtension);
						}
						h.put("ContentType", sContentType);
						h.put("content", data);
						vFileInfo.add(h);
					}
				} else {
					ParamPart parameterPart = (ParamPart)part;
						vFileInfo.add(parameterPart.getStringValue());
				}
			}
		} catch (IOException e) {
			StaticFuncs.dbgln("error reading File" + e);
		}
		return parts;
	}
}
