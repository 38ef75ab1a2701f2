/*
 * Posts one form-encoded activity record to a remote endpoint over HTTP. If no activation code was
 * given, it is fetched from the license terms, and nothing is sent when none can be found. Every
 * exception is logged rather than thrown. The output stream and connection are released in
 * finally.
 */
package com.obvivio.activeportal.utils;

import com.obvivio.reportcast.dstruct.VersionInfo;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.provisioning.GetLicenseTermsResponse;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ActivityLogThread implements Runnable {

	private String activationCode = null;
	
	private String requestUri = null;
	
	private String activity = null;
	
	public ActivityLogThread(String aCode, String reqUri, String act) {
		activationCode = aCode;
		requestUri = reqUri;
		activity = act;
	}
	
	public ActivityLogThread() {}
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		DataOutputStream wr = null;

		try {
			// If the lookup returns a MessageItem instead of a response, activationCode stays null
			// and no request is made.
			if(activationCode == null){
				Object obj = ActivationAPI.getLicenseTerms();
				if (obj != null && obj instanceof GetLicenseTermsResponse)
				{
					GetLicenseTermsResponse objterms =  (GetLicenseTermsResponse)obj;
					activationCode = objterms.getActivationCode();
				}
			}
			
			if (activationCode != null){
				
				URL url = new URL("http://experience.vendor.example/ux/");
				
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setInstanceFollowRedirects(true);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				
				StringBuffer postData = new StringBuffer();

				postData.append("acode=").append(URLEncoder.encode(activationCode, "UTF-8"));
				postData.append("&product=").append("iHub");
				postData.append("&version=").append(VersionInfo.instance().getVersion());
				
				// The detail string is split on commas into a component and an activity, e.g.
				// "reports,view" appends "&comp=reports&activity=view".
				String requestInfo = StaticFuncs.getActiviyDetails(requestUri);
				if (requestInfo != null){
					String[] values = requestInfo.split(",");
					if(values[0].length() > 0){
						postData.append("&comp=").append(values[0]);
					}
					
					// An explicit activity parameter takes precedence over the detail string and
					// is URL-encoded. The detail values are appended as they are.
					if(activity != null && activity.trim().length() > 0){
						postData.append("&activity=").append(URLEncoder.encode(activity, "UTF-8"));
					}else if(values[1].length() > 0){
						postData.append("&activity=").append(values[1]);
					}
				}
				
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The character count matches the bytes sent, because writeBytes writes one byte
				// per character.
				conn.setRequestProperty("Content-Length", "" + postData.length());
				
				wr =  new DataOutputStream(conn.getOutputStream());
				wr.writeBytes(postData.toString());
				wr.flush();
				
				// Opening the input stream completes the exchange with the server; the response
				// body is never read.
				conn.getInputStream();
				
			}
		} catch (Exception e) {
			StaticFuncs.error(ActivityLogThread.class.getName(), "Unable to log the activity", e);
		}finally{
			
			// Closing the stream and disconnecting sit in separate try blocks, so a failure in one
			// does not skip the other.
			try {
				if(wr != null){
					wr.close();
					wr = null;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (conn != null){
					conn.disconnect();
					conn = null;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}

}
