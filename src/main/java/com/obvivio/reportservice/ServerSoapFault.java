/*
 * Wraps an Axis SOAP fault as a localized exception. Both the error code and the message are
 * rebuilt on each call from a MessageItem made from the stored fault and the exception's locale.
 */
package com.obvivio.reportservice;

import com.obvivio.common.localization.ActuLocalizedException;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.util.Locale;

import org.apache.axis.AxisFault;

public class ServerSoapFault extends ActuLocalizedException {
	private static final long serialVersionUID = 1L;
	private AxisFault axisFault = null;

	public ServerSoapFault(AxisFault axisFault, Locale userLocale) {
		super(null, userLocale);
		this.axisFault = axisFault;
	}

	protected String getMsgId() {
		return null;
	}

	protected String getMsgResource() {
		return null;
	}

	@Override
	public int getErrorCode() {
		MessageItem msg = new MessageItem(axisFault, getLocale());
		String key = msg.getKey();
		try {
			// A non-numeric or null key makes parseInt throw, so the code falls back to 0.
			return Integer.parseInt(key);
		} catch (NumberFormatException e) {
			return 0;
		}

	}

	@Override
	public String getLocalizedMessage() {
		MessageItem msg = new MessageItem(axisFault, getLocale());
		return msg.getMessage();
	}

}
