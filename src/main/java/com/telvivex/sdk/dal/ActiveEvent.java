/*
 * Holds one festival event as parsed by ApiData.getActiveList: its id, its name and two picture
 * URLs. The values are fixed at construction, and the class is Serializable with a fixed
 * serialVersionUID, so it can be kept or passed in serialized form.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

/**
 * A festival event badge from /active/getActiveFlag. eventId (1..32) is the value a room user
 * carries in its reserve flag.
 */
public class ActiveEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private int eventId;
	private String eventName;
	private String logoPic;
	private String enterRoomPic;

	public ActiveEvent(int eventId, String eventName, String logoPic, String enterRoomPic) {
		this.eventId = eventId;
		this.eventName = eventName;
		this.logoPic = logoPic;
		this.enterRoomPic = enterRoomPic;
	}

	public int getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getLogoPic() {
		return logoPic;
	}

	public String getEnterRoomPic() {
		return enterRoomPic;
	}
}
