/*
 * Adds a parameter lookup that reads form fields from a multipart request body. The first lookup
 * in a request parses the body and caches the fields, the reader and any upload details as request
 * attributes. Later lookups, even from other tags, then reuse them without rereading the stream.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.multipart.FormPart;
import com.obvivio.reportcast.utils.multipart.MultiPartFormReader;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * MultipartLoginTag.java
 * <P>
 * A LoginTag that reads its request parameters from a multipart request.
 * The form fields are parsed once and cached as request attributes,
 * together with the first uploaded file part.</P>
 *
 */
public class MultipartLoginTag extends LoginTag {

    private transient Properties parameters = null;

    public void release() {
        super.release();
        parameters = null;
    }

    protected String getParameterValue(String name) {
        if (pageContext == null || name == null)
            return null;

        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            // A cached "Parameters" attribute means the body was already parsed, since the request
            // stream can be read only once.
            parameters = (Properties) request.getAttribute("Parameters");
            if (parameters != null)
                return parameters.getProperty(name.toLowerCase());

            parameters = new Properties();
            MultiPartFormReader reader = MultiPartFormReader.getFormReader(request);
            FormPart part = null;
            String name2 = null, type2 = null;
            while (reader.nextPart()) {
                if (!reader.isFormPart())
                    continue;

                part = reader.getFormPart();
                if (!part.isFile()) {
                    // Names are lowercased so lookups ignore case: a field "UserID" is found by
                    // "USERID". The value is re-decoded from ISO-8859-1 bytes as UTF-8.
                    parameters.put(part.getName().toLowerCase(), new String(part.getValue().getBytes("ISO-8859-1"), "UTF-8"));
                } else {
                    name2 = part.getFileName();
                    if (name2 != null) {
                        type2 = part.getContentType();
                        if (type2 == null)
                            type2 = "text/plain";
                    }
                    // Parsing stops at the first file part, leaving its content unread in the
                    // reader stored below.
                    break;// skip the remaining parts
                }
            }
            request.setAttribute("Parameters", parameters);
            request.setAttribute("MultiPartFormReader", reader);
            request.setAttribute("FormPart", part);
            request.setAttribute("UploadFileName", name2);
            request.setAttribute("FileContentType", type2);
            return parameters.getProperty(name.toLowerCase());
        } catch (Exception ex) {
            return null;
        }
    }

}
