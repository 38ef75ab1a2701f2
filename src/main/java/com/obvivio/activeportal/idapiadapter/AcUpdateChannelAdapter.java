/*
 * Sends one Administrate request that updates the channel named in the HTTP request: it sets the
 * channel's attributes and can grant and revoke group permissions. The constructor wires a fixed
 * tree once: an Administrate holds one AdminOperation, which holds an UpdateChannel whose group
 * holds three UpdateChannelOperation objects. invokeService fills those kept objects from request
 * parameters and then calls administrate. The operations always go in the order attributes, grant,
 * revoke, and the grant and revoke slots are filled only when their parameters are present.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.Channel;
import com.obvivio.schemas.Permission;
import com.obvivio.schemas.UpdateChannel;
import com.obvivio.schemas.UpdateChannelOperation;
import com.obvivio.schemas.UpdateChannelOperationGroup;

import java.rmi.RemoteException;

public class AcUpdateChannelAdapter extends AcBaseAdapter
{
	private Administrate					request;
	private AdminOperation					adminOper;
	private UpdateChannel					updateChannel;
	private UpdateChannelOperationGroup		updatechannelOperationGrp;
	private UpdateChannelOperation			updateChannelOperation1;
	private UpdateChannelOperation			updateChannelOperation2;
	private UpdateChannelOperation			updateChannelOperation3;
	
	public AcUpdateChannelAdapter()
	{
		request 		= new Administrate();
		adminOper 		= new AdminOperation();
		updateChannel 	= new UpdateChannel();
		
		updatechannelOperationGrp	= new UpdateChannelOperationGroup();
		 updateChannelOperation1 	= new UpdateChannelOperation();
		 updateChannelOperation2 	= new UpdateChannelOperation();
		 updateChannelOperation3 	= new UpdateChannelOperation();
		 
		// Set UpdateChannelOperation's to UpdateChannelOperationGroup
		UpdateChannelOperation[] updOps = {updateChannelOperation1,updateChannelOperation2,updateChannelOperation3};
		 
		updatechannelOperationGrp.setUpdateChannelOperation(updOps);
		 
		updateChannel.setUpdateChannelOperationGroup(updatechannelOperationGrp);
		 	
		adminOper.setUpdateChannel(updateChannel);
		
		//----  Set AdminOperation to Administrate ---- 
		
		AdminOperation[] adminOpers = {adminOper};
		request.setAdminOperation(adminOpers);
		
	}

	@Override
	protected Object invokeService() throws RemoteException
	{
		//------------------ UpdateChannel -------------------------------------		
		
		String channelName = this.m_requestHandler.getParameterFromHttpRequest("name", "");
		// The name defaults to an empty string when the parameter is absent, and ignoreDup is
		// always sent as false.
		updateChannel.setName(channelName);
		updateChannel.setIgnoreDup(false);
		
		//---------------- UpdateChannelOperation1 -----------------------------
		
		// setAttributes			: Sets the attributes for a channel.
		// 		<description, largeImageUrl, smallImageUrl, expiration>
		
		String description   			= this.m_requestHandler.getParameterFromHttpRequest( "description", null );
		// The long parameter name is read first, so it wins when both the long and short names are
		// sent.
		String largeImageUrl			= this.m_requestHandler.getParameterFromHttpRequest( "largeiconurl", null );
		// Fall back to the parameter 'liconurl'.
		if ( largeImageUrl == null ) largeImageUrl = this.m_requestHandler.getParameterFromHttpRequest( "liconurl", null );
		String smallImageUrl		= this.m_requestHandler.getParameterFromHttpRequest( "smalliconurl", null );
		// Fall back to the parameter 'siconurl'.
		if ( smallImageUrl == null ) smallImageUrl = this.m_requestHandler.getParameterFromHttpRequest( "siconurl", null );
		// Both values default to empty strings, which make Long.valueOf throw, so absent values
		// leave expiration and polling interval unset.
		String refreshSecond    		= this.m_requestHandler.getParameterFromHttpRequest( "refreshsecond", "" );
		String expirationDays		= this.m_requestHandler.getParameterFromHttpRequest( "expirationdays", "" );
								
	   // setting UpdateChannelOperation1 parameters
		Channel chan = new Channel();	
		chan.setDescription(description);
		chan.setLargeImageURL(largeImageUrl);
		chan.setSmallImageURL(smallImageUrl);
		
		try
		{
			// Expiration is sent in seconds, days times 24 times 3600; for example, 2 days gives
			// 172800. Zero, negative or non-numeric values are skipped, because any exception here
			// is swallowed.
			Long lDays = Long.valueOf(expirationDays);
			if ( lDays > 0)
				chan.setExpiration(Long.valueOf(String.valueOf(lDays*24*3600)));
		}
		catch( Exception e )
		{
		}
		try
		{
			// The refresh value is passed through unscaled, unlike expiration, and a non-numeric
			// value is silently dropped.
			chan.setPollingInterval(Long.valueOf( refreshSecond ));
		}
		catch( Exception e )
		{
		}
		updateChannelOperation1.setSetAttributes(chan);
		//---------------- UpdateChannelOperation2 -----------------------------
		
		//	grantPermissions		:	Grants user/group access rights to a specific channel.
		
		//------ add user roles permission ----------------------
		String[] addRoles = this.m_requestHandler.getParameterValues("addroles");
		// Each value has the form group|access; for example, "Sales|read" gives group "Sales" and
		// access "read". The split is at the first '|', which needs at least one character on each
		// side.
		if(addRoles!=null)
		{
			ArrayOfPermission aoPermission = new ArrayOfPermission();
			String groupName = "";
			String accessLevel = "";
			int f;
			
			// The array has one slot per parameter value, so a value without a usable '|' leaves
			// its slot null instead of shrinking the array.
			Permission[] aPermission = new Permission[addRoles.length];
			
			for(int i=0; i<addRoles.length; i++)
			{
				groupName = addRoles[i];
				f = groupName.indexOf('|');
				if ( f > 0 && f < groupName.length() - 1 )
				{
					groupName = addRoles[i].substring( 0, f );
					accessLevel = addRoles[i].substring( f + 1 );
					
					aPermission[i] = new Permission();
					aPermission[i].setUserGroupName(groupName);
					aPermission[i].setAccessRight(accessLevel);
				}
			}
			aoPermission.setPermission(aPermission);
			updateChannelOperation2.setGrantPermissions(aoPermission);
		}
		
		//---------------- UpdateChannelOperation3 ---------------------------
		
		//	revokePermissions	:	Revokes user/group access rights to a specific channel.
		
		//------ remove user roles permission ----------------------
		String[] removeRoles = this.m_requestHandler.getParameterValues("removeroles");
		// removeroles is parsed the same way as addroles and fills the third operation.
		if(removeRoles!=null)
		{
			ArrayOfPermission aoPermission = new ArrayOfPermission();
			String groupName = "";
			String accessLevel = "";
			int f;
			
			Permission[] aPermission = new Permission[removeRoles.length];
			
			for(int i=0; i<removeRoles.length; i++)
			{
				groupName = removeRoles[i];
				f = groupName.indexOf('|');
				if ( f > 0 && f < groupName.length() - 1 )
				{
					groupName = removeRoles[i].substring( 0, f );
					accessLevel = removeRoles[i].substring( f + 1 );
					
					aPermission[i] = new Permission();
					aPermission[i].setUserGroupName(groupName);
					aPermission[i].setAccessRight(accessLevel);
				}
			}
			aoPermission.setPermission(aPermission);
			updateChannelOperation3.setRevokePermissions(aoPermission);
		}
		
		
		// Without addroles or removeroles, the second and third operations are still sent, only
		// without permissions.
		return proxy.getProxyPort().administrate(request);		
	}

}
