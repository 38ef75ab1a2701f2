/*
 * Sends one email through JavaMail to a collection of recipients, using the mail server setting
 * from AdminConfig. Any failure while building or sending the message is logged and rethrown as an
 * ACException with EMAIL_SEND_ERROR.
 */
package com.obvivio.ac.extension.standalone;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.extension.IEmailManager;
import com.obvivio.ac.util.AdminConfig;

import java.util.Collection;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * E-mail manager for the standalone package, sending through the configured mail server
 */
public class EmailManager implements IEmailManager {
	private static final Logger logger = Logger.getLogger(EmailManager.class.getName());

	@Override
	public void sendMessage( String from, Collection<String> to, String subject, String htmlText, String text,final Locale locale ) throws ACException {
		try{
			
			 boolean debug = false;			
			
			 //Set the host smtp address
			 Properties props = new Properties();
			 props.put(AdminConfig.getEmailServerType(), AdminConfig.getEmailServer());
			 // In JavaMail, getDefaultInstance returns a session shared across the JVM, so the
			 // properties passed on the first call in the process are the ones that take effect.
			 Session session = Session.getDefaultInstance(props, null);
			 session.setDebug(debug);
			
			 Message msg = new MimeMessage(session);
			
			 // set the from and to address
			 InternetAddress addressFrom = new InternetAddress(from);
			 msg.setFrom(addressFrom);
			
			 String[] addressToArray = to.toArray(new String[]{});
			
			 InternetAddress[] addressTo = new InternetAddress[to.size()];
			
			 // Each recipient string becomes an InternetAddress. A malformed address throws and
			 // lands in the catch below before anything is sent.
			 for (int i = 0; i < to.size(); i++)
			 {
			  addressTo[i] = new InternetAddress(addressToArray[i]);
			 }
			 msg.setRecipients(Message.RecipientType.TO, addressTo);
			
			 // custom header
			 msg.addHeader("MyHeaderName", "AC");
			
			 // Setting the Subject and Content Type
			 msg.setSubject(subject);
			 // Only one body is sent: the HTML when it is present, otherwise the plain text.
			 if (htmlText != null){
				 msg.setContent(htmlText, "text/html");
			 }else{
				 msg.setContent(text, "text/plain");
			 }
			 
			 Transport.send(msg);
		}
		catch (Exception e){
			  logger.log(Level.WARNING, e.getMessage(), e);
			  // The JavaMail exception is only logged here, because this ACException constructor
			  // takes no cause.
			  throw new ACException( ResponseCode.EMAIL_SEND_ERROR, locale);
	    }

	}
}
