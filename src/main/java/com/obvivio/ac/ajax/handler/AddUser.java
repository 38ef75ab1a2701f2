package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.EmailFormatter;
import com.obvivio.ac.common.ManagerFactory;
import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.extension.IEmailManager;
import com.obvivio.ac.resource.CommonResources;
import com.obvivio.ac.schema.AddUserRequest;
import com.obvivio.ac.schema.AddUserResult;
import com.obvivio.ac.schema.EmailFormat;
import com.obvivio.ac.util.AdminConfig;
import com.obvivio.web.client.ssi.adapter.CreateUserSSIAdapter;

import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Arrays;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the "AddUser" operation
 */
public class AddUser extends AbstractHandler
{
	private static final Logger log = LoggerFactory.getLogger(AddUser.class);
	
	private static final String baseName = "com/obvivio/ac/resource/bundle/ResourceBundle";
	
	@Override
	public JSON getResult() throws ACException,RemoteException
	{
		// convert 'data' JSON object to an AddUser object already validated. Will throw an exception if there are data inconsistencies
		AddUserRequest addUserRequest = getRequest(AddUserRequest.class);

		//add user by SSI
		try
		{
			CreateUserSSIAdapter adapter = new CreateUserSSIAdapter(addUserRequest, locale);
			
			adapter.execute();
		}

		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Exception exception)
		{
			if(exception instanceof ACException)
				throw (ACException)exception;
			else
				throw new ACException(ResponseCode.ADD_USER_ERROR, locale);
		}

		return JSONSerializer.toJSON(new AddUserResult());
	}

	private void sendWelcomeEmail(String userName, String accountName,
            boolean isExternalSecurity) throws UnknownHostException,
            ACException
    {
	    //get player address and port
		String playerAddress = getHostName() + ":" + 
								getPortNumber() + getContextPath();		
		
		IEmailManager emailManager = ManagerFactory.getEmailManager(locale);
		if (emailManager == null){
			//no email manager is configured
			throw new ACException(ResponseCode.MISSING_EMAIL_MANAGER_ERROR, locale);
		}
				
		try
		{
			String sender = AdminConfig.getSenderEmailAdress();
			
			EmailFormat emailTemp = null;
			try
			{
				EmailFormatter emailFormatter = new EmailFormatter();
				emailTemp = emailFormatter.select("welcome");

			}
			catch (Exception e)
			{
				//failed to select email template
				log.error("An error occured getting the email format for the welcome email.", e);
				throw new ACException(ResponseCode.EMAIL_SEND_ERROR, locale);
			}
			//if no email template is available, throw this exception.
			if(emailTemp == null){
				log.error("There is no email format available for the welcome email.");
				throw new ACException(ResponseCode.EMAIL_SEND_ERROR, locale);
			}
			String html = emailTemp.getHtml();
			String text = emailTemp.getText();
		
			//replace email tokens with proper values
			html = html.replaceAll("\\{AccountURL\\}", playerAddress).replaceAll("\\{Username\\}", userName);
			text = text.replaceAll("\\{AccountURL\\}", playerAddress).replaceAll("\\{Username\\}", userName);
 
			if(isExternalSecurity)
			{
				emailManager.sendMessage(sender, Arrays.asList(new String[]{accountName}), 
						CommonResources.getString(baseName, "WelcomeEmailSubject"), html.toString(), text.toString(), locale);
			}
		}
		catch (Exception exception)
		{
			log.error("Cannot get sender email address, so it fails to sending welcome email.", exception);
			throw new ACException(ResponseCode.EMAIL_SEND_ERROR, locale);
		}
    }
}
