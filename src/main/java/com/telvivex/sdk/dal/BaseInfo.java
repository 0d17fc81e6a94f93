/*
 * Holds client-wide configuration. The no-argument constructor fills fixed fallbacks, while the
 * JSON constructor reads five required keys and then optional ones, each with its own fallback.
 * Room's JSON constructor reads ipType through Utility.baseInfo to choose between its ctc and cnc
 * endpoints. Neither constructor sets returnCode or message; they change only through their
 * setters.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 4467805861757916136L;

	/**
	 * isShowFan is 0 here but defaults to 1 in the JSON constructor when its key is absent. The
	 * three latestGiftVersion longs start at 1 here but stay 0 there when their keys are absent.
	 */
	public BaseInfo() {
		this.latestGiftVersion = 2;
		this.avatarPath = "http://avatar.example/";
		this.rmbScale = 2000;
		this.handselScale = 0;
		this.ipType = 0;
		latestGiftVersion51 = 1;
		latestGiftVersion55 = 1;
		latestGiftVersion98 = 1;

		this.welcomeImgage = "";
		this.eggIp = "203.0.113.160";
		this.eggPort = 9908;
		this.unionScale = 1200;

		this.isShowFan = 0;
	}

	/**
	 * The first five keys are required. If one is missing, the stack trace is printed and every
	 * field after it keeps its Java default, including eggIp (null) and eggPort and isShowFan (0).
	 * Example: JSON lacking "rmbScale" leaves only latestGiftVersion and avatarPath set.
	 */
	public BaseInfo(JSONObject json) {
		try {
			latestGiftVersion = json.getInt("latestGiftVersion");
			avatarPath = json.getString("avatarPath");
			rmbScale = json.getInt("rmbScale");
			handselScale = json.getInt("handselScale");
			this.ipType = json.getInt("ipType");

			if (json.has("latestGiftVersion51"))
				latestGiftVersion51 = json.getLong("latestGiftVersion51");

			if (json.has("latestGiftVersion55"))
				latestGiftVersion55 = json.getLong("latestGiftVersion55");

			if (json.has("latestGiftVersion98"))
				latestGiftVersion98 = json.getLong("latestGiftVersion98");

			if (json.has("welcomeImgage"))
				welcomeImgage = json.getString("welcomeImgage");

			// The endpoint fallback is assigned before the optional check, so a reply without
			// "eggIp" still has an endpoint. When "eggIp" is present, "eggPort" becomes required.
			// If "eggPort" is then missing, eggIp is already overwritten, eggPort keeps 9908, and
			// unionScale and isShowFan are not read.
			eggIp = "203.0.113.160";
			eggPort = 9908;

			if (json.has("eggIp")) {
				eggIp = json.getString("eggIp");
				eggPort = json.getInt("eggPort");
			}

			if (json.has("unionScale"))
				unionScale = json.getInt("unionScale");

			if (json.has("isShowFan"))
				isShowFan = json.getInt("isShowFan");
			else
				isShowFan = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private int latestGiftVersion;
	private String avatarPath;
	private int rmbScale;
	private int handselScale;
	private int ipType;
	/**
	 * These three are parsed with getLong, while the matching setters take an int and widen it.
	 */
	private long latestGiftVersion51;
	private long latestGiftVersion55;
	private long latestGiftVersion98;
	private String welcomeImgage;
	private String eggIp;
	private int eggPort;
	private int unionScale;
	private int isShowFan;// 是否允许显示fan

	private int returnCode;
	private String message;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getLatestGiftVersion() {
		return latestGiftVersion;
	}

	public void setLatestGiftVersion(int latestGiftVersion) {
		this.latestGiftVersion = latestGiftVersion;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public int getRmbScale() {
		return rmbScale;
	}

	public void setRmbScale(int rmbScale) {
		this.rmbScale = rmbScale;
	}

	public int getHandselScale() {
		return handselScale;
	}

	public void setHandselScale(int handselScale) {
		this.handselScale = handselScale;
	}

	public int getIpType() {
		return ipType;
	}

	public void setIpType(int ipType) {
		this.ipType = ipType;
	}

	public long getLatestGiftVersion51() {
		return latestGiftVersion51;
	}

	public void setLatestGiftVersion51(int latestGiftVersion51) {
		this.latestGiftVersion51 = latestGiftVersion51;
	}

	public long getLatestGiftVersion55() {
		return latestGiftVersion55;
	}

	public void setLatestGiftVersion55(int latestGiftVersion55) {
		this.latestGiftVersion55 = latestGiftVersion55;
	}

	public long getLatestGiftVersion98() {
		return latestGiftVersion98;
	}

	public void setLatestGiftVersion98(int latestGiftVersion98) {
		this.latestGiftVersion98 = latestGiftVersion98;
	}

	public String getWelcomeImgage() {
		return welcomeImgage;
	}

	public void setWelcomeImgage(String welcomeImgage) {
		this.welcomeImgage = welcomeImgage;
	}

	public String getEggIp() {
		return eggIp;
	}

	public void setEggIp(String eggIp) {
		this.eggIp = eggIp;
	}

	public int getEggPort() {
		return eggPort;
	}

	public void setEggPort(int eggPort) {
		this.eggPort = eggPort;
	}

	public int getUnionScale() {
		return unionScale;
	}

	public void setUnionScale(int unionScale) {
		this.unionScale = unionScale;
	}

	public int getIsShowFan() {
		return isShowFan;
	}

	public void setIsShowFan(int isShowFan) {
		this.isShowFan = isShowFan;
	}

}
