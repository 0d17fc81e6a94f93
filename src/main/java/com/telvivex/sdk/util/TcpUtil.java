/*
 * Sends one JSON request per new socket and reads back a single line of reply.
 */
package com.telvivex.sdk.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * Client of the golden-egg server at Utility.baseInfo's eggIp:eggPort: one request per
 * connection, a line of JSON each way. Blocking; run it off the UI thread.
 */
public class TcpUtil {
	private static final int TIMEOUT = 10000;

	/** The server's reply line, or "" when it cannot be reached or does not answer in time. */
	public static String getResultFromTcpServer(JSONObject request) {
		Socket socket = new Socket();
		try {
			// Both the connect and each read wait at most 10 seconds. A timeout lands in the catch
			// and returns "".
			socket.connect(new InetSocketAddress(Utility.baseInfo.getEggIp(), Utility.baseInfo.getEggPort()), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write((request.toString() + "\n").getBytes("UTF-8"));
			out.flush();
			// readLine returns at the first newline or when the server closes the stream. A closed
			// stream with no data gives null, which is returned as "".
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			return line == null ? "" : line;
		} catch (Exception e) {
			MyLog.e("TcpUtil", "egg server: " + e);
			return "";
		} finally {
			try {
				// Runs on every path, so the socket is closed after success or failure. Errors
				// from close are ignored.
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
