/*
 * Holds one server's address and port from a server list. Both are fixed at construction, and the
 * class is Serializable with a fixed serialVersionUID.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

/**
 * One server address of a room or video (TS) server list.
 */
public class TsIpAndPort implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ipaddress;
	private int port;

	public TsIpAndPort(String ipaddress, int port) {
		this.ipaddress = ipaddress;
		this.port = port;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public int getPort() {
		return port;
	}
}
