/*
 * Copies the room's nine audio and video parameters from the code 40 JSON into public ints, one
 * field for each key of the same name. A key missing from the object reads as 0, so callers cannot
 * tell an absent setting from a zero one.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * Audio and video settings of the room, code 40.
 */
public class RoomAVSetting {
	public int m_btVideoType;
	public int m_nVideoWide;
	public int m_nVideoHeight;
	public int m_btVideoframe;
	public int m_btVideoQuality;
	public int m_btAudioType;
	public int m_nAudioSample;
	public int m_btAudioChannels;
	public int m_nAudioBitRate;

	public RoomAVSetting(JSONObject ob) {
		m_btVideoType = ob.optInt("m_btVideoType");
		m_nVideoWide = ob.optInt("m_nVideoWide");
		m_nVideoHeight = ob.optInt("m_nVideoHeight");
		m_btVideoframe = ob.optInt("m_btVideoframe");
		m_btVideoQuality = ob.optInt("m_btVideoQuality");
		m_btAudioType = ob.optInt("m_btAudioType");
		m_nAudioSample = ob.optInt("m_nAudioSample");
		m_btAudioChannels = ob.optInt("m_btAudioChannels");
		m_nAudioBitRate = ob.optInt("m_nAudioBitRate");
	}
}
