package com.obvivio.iv.context.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obvivio.schemas.Context;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.server.AxisServer;
import org.junit.Test;

/** The viewer's server-side attributes, read from the request's SOAP header and its Context. */
public class IVServerAttributeBeanTest {

	@Test
	public void contextIsReadFromARequestWithoutSoapHeader() throws Exception {
		Message message = new Message("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body/></soap:Envelope>");
		message.getSOAPEnvelope().removeHeaders();
		MessageContext request = new MessageContext(null);
		request.setRequestMessage(message);
		Context context = new Context();
		context.setPage(3);
		Current.set(request);
		try {
			IVServerAttributeBean bean = new IVServerAttributeBean(context);
			assertEquals(3, bean.getPageNumber());
			assertNotNull(bean.getAcLocale());
		} finally {
			Current.set(null);
		}
	}

	/** Sets the Axis message context of this thread. */
	private static final class Current extends AxisServer {
		static void set(MessageContext context) {
			setCurrentMessageContext(context);
		}
	}
}
