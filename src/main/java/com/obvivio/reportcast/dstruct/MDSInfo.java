/*
 * MDSInfo reads a server's name, address, port, state and master flag from an inherited property
 * map.
 */
package com.obvivio.reportcast.dstruct;

public final class MDSInfo extends AcProperties {
	public final String getServerName() {
		return (this.getProperty("serverName"));
	}

	public final String getMDSIPAddress() {
		return (this.getProperty("MDSIPAddress"));
	}

	public final int getMDSPortNumber() {
		int mdsPortNumber = 0;
		try {
			// A non-numeric port gives 0.
			mdsPortNumber = Integer.parseInt(this.getProperty("MDSPortNumber"));
		}
		catch (NumberFormatException e) {
			mdsPortNumber = 0;
		}

		return (mdsPortNumber);
	}

	public final boolean isOnline() {
		// Matching ignores case. "online", "starting" and an empty state all count as online, so a
		// server that reports no state is treated as online.
		String ServerState = this.getProperty("ServerState").toLowerCase();
		return (ServerState.equals("online") || ServerState.equals("starting")
				|| ServerState.length() == 0);
	}

	public final boolean isMaster() {
		return (Boolean.valueOf(this.getProperty("IsMaster")).booleanValue());
	}

}
