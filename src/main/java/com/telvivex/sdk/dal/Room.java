/*
 * Serializable room record parsed from JSON that also carries the server endpoint a client
 * connects to. The constructor picks srvip and port from the ctc or cnc address pair according to
 * Utility.baseInfo.getIpType(), and keeps both pairs in their own fields. changeSerIpAndPort later
 * moves the endpoint through srvlist, with serIndex remembering the next entry between calls. The
 * constructors leave roomInCnt and hasDetail alone; they change only through their setters.
 */
package com.telvivex.sdk.dal;

import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Room implements Serializable {
	private static final long serialVersionUID = 5743661884484011781L;
	/**
	 * Starts empty and is not filled from JSON, so changeSerIpAndPort does nothing until
	 * setSrvlist supplies entries.
	 */
	private List<TsIpAndPort> srvlist = new ArrayList<TsIpAndPort>();// 服务器列表

	/**
	 * Index of the srvlist entry the next changeSerIpAndPort call will use. It only grows, and is
	 * wrapped by modulo once it reaches the list size.
	 */
	private int serIndex = 0;

	private int roomInCnt = 0;
	
	private int stagestartype = 0;

	/**
	 * 是否已经有roomDetail信息
	 */
	private int hasDetail = 0;

	private int roomid;

	private String roomname;

	private int usercount;

	private String image;

	private int roomexp;

	private int isonline;

	private int tuijian;

	private int onlineuser;

	private int mngerid;

	private int level;

	private int roomviplevel;

	private String mngeridname;

	private int sex;

	private String srvip;

	private int port;

	private String roomipaddr_ctc;

	private int port_ctc;

	private String roomipaddr_cnc;

	private int port_cnc;

	private int parterid;

	private int roomflag;

	private String agentsrvlist;

	private String beginTime;
	
	private String hostonairtime;

	public Room() {

	}

	/**
	 * Catches every Exception. A missing or mistyped required key, or a null Utility.baseInfo,
	 * stops parsing silently, and later fields keep their initial values: srvip null, port 0,
	 * roomflag 0 rather than Constants.xiuRoomFlag, and agentsrvlist null rather than "". Example:
	 * JSON without "sex" has everything through mngeridname set and no endpoint.
	 */
	public Room(JSONObject json) {
		try {
			this.roomid = json.getInt("roomid");
			this.roomname = json.getString("roomname");
			this.usercount = Utility.toInt(json.getString("usercount"));
			this.image = json.getString("image");
			this.roomexp = json.getInt("roomexp");
			this.isonline = json.getInt("isonline");
			this.tuijian = json.getInt("tuijian");
			this.onlineuser = json.getInt("onlineuser");
			this.mngerid = json.getInt("mngerid");
			this.level = json.getInt("level");
			this.roomviplevel = json.getInt("roomviplevel");
			this.mngeridname = json.getString("mngeridname");
			this.sex = json.getInt("sex");

			// ipType 0 selects the ctc pair and any other value the cnc pair. Example: ipType 1
			// with port_cnc 8000 gives srvip from roomipaddr_cnc and port 8000. Both pairs are
			// still required, because the four reads after this branch throw when either is
			// missing.
			if (Utility.baseInfo.getIpType() == 0) {
				this.srvip = json.getString("roomipaddr_ctc");
				this.port = json.getInt("port_ctc");
			} else {
				this.srvip = json.getString("roomipaddr_cnc");
				this.port = json.getInt("port_cnc");
			}
			this.roomipaddr_ctc = json.getString("roomipaddr_ctc");
			this.port_ctc = json.getInt("port_ctc");
			this.roomipaddr_cnc = json.getString("roomipaddr_cnc");
			this.port_cnc = json.getInt("port_cnc");
			
			// The isNull check lets an explicit JSON null fall back to 0 like an absent key,
			// instead of making getInt throw and abort the rest of the parse.
			if(json.has("stagestartype") && !json.isNull("stagestartype"))
				stagestartype = json.getInt("stagestartype");
			else
				stagestartype = 0;

			if (json.has("parterid") && !json.isNull("parterid"))
				this.parterid = json.getInt("parterid");
			else
				this.parterid = 0;

			// An absent or null roomflag falls back to Constants.xiuRoomFlag, not 0.
			if (json.has("roomflag") && !json.isNull("roomflag"))
				this.roomflag = json.getInt("roomflag");
			else
				this.roomflag = Constants.xiuRoomFlag;

			if (json.has("agentsrvlist") && !json.isNull("agentsrvlist"))
				this.agentsrvlist = json.getString("agentsrvlist");
			else
				this.agentsrvlist = "";

			// These optional timing strings stay null when their keys are absent.
			if (json.has("beginTime"))
				this.beginTime = json.getString("beginTime");
			
			if (json.has("hostonairtime"))
				this.hostonairtime = json.getString("hostonairtime");

		} catch (Exception e) {

		}
	}

	public int getStagestartype() {
		return stagestartype;
	}

	public void setStagestartype(int stagestartype) {
		this.stagestartype = stagestartype;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getRoomexp() {
		return roomexp;
	}

	public void setRoomexp(int roomexp) {
		this.roomexp = roomexp;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public String getSrvip() {
		return srvip;
	}

	public void setSrvip(String srvip) {
		this.srvip = srvip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTuijian() {
		return tuijian;
	}

	public void setTuijian(int tuijian) {
		this.tuijian = tuijian;
	}

	public int getOnlineuser() {
		return onlineuser;
	}

	public void setOnlineuser(int onlineuser) {
		this.onlineuser = onlineuser;
	}

	public int getMngerid() {
		return mngerid;
	}

	public void setMngerid(int mngerid) {
		this.mngerid = mngerid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRoomviplevel() {
		return roomviplevel;
	}

	public void setRoomviplevel(int roomviplevel) {
		this.roomviplevel = roomviplevel;
	}

	public String getMngeridname() {
		return mngeridname;
	}

	public void setMngeridname(String mngeridname) {
		this.mngeridname = mngeridname;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getParterid() {
		return parterid;
	}

	public void setParterid(int parterid) {
		this.parterid = parterid;
	}

	public int getRoomflag() {
		return roomflag;
	}

	public void setRoomflag(int roomflag) {
		this.roomflag = roomflag;
	}

	public String getAgentsrvlist() {
		return agentsrvlist;
	}

	public void setAgentsrvlist(String agentsrvlist) {
		this.agentsrvlist = agentsrvlist;
	}

	public List<TsIpAndPort> getSrvlist() {
		return srvlist;
	}

	public void setSrvlist(List<TsIpAndPort> srvlist) {
		this.srvlist = srvlist;
	}

	public String getRoomipaddr_ctc() {
		return roomipaddr_ctc;
	}

	public void setRoomipaddr_ctc(String roomipaddr_ctc) {
		this.roomipaddr_ctc = roomipaddr_ctc;
	}

	public int getPort_ctc() {
		return port_ctc;
	}

	public void setPort_ctc(int port_ctc) {
		this.port_ctc = port_ctc;
	}

	public String getRoomipaddr_cnc() {
		return roomipaddr_cnc;
	}

	public void setRoomipaddr_cnc(String roomipaddr_cnc) {
		this.roomipaddr_cnc = roomipaddr_cnc;
	}

	public int getPort_cnc() {
		return port_cnc;
	}

	public void setPort_cnc(int port_cnc) {
		this.port_cnc = port_cnc;
	}

	/**
	 * Rotates srvip and port through srvlist. A null or empty list leaves the endpoint unchanged.
	 */
	public void changeSerIpAndPort() {
		if (srvlist == null || srvlist.size() == 0) {
			return;
		}
		// Wraps an index that has reached the end, or that has outgrown a list replaced through
		// setSrvlist. With 3 entries, serIndex 3 becomes 0 and serIndex 7 becomes 1.
		if (serIndex >= srvlist.size())
			serIndex = serIndex % srvlist.size();
		if (serIndex < srvlist.size()) {
			TsIpAndPort ipP = srvlist.get(serIndex);
			setSrvip(ipP.getIpaddress());
			setPort(ipP.getPort());
			// Advancing after use makes successive calls cycle: with entries A and B, calls pick
			// A, B, A, B.
			serIndex++;
		}
	}

	public int getRoomInCnt() {
		return roomInCnt;
	}

	public void setRoomInCnt(int roomInCnt) {
		this.roomInCnt = roomInCnt;
	}

	public int getHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(int hasDetail) {
		this.hasDetail = hasDetail;
	}

	public String getHostonairtime() {
		return hostonairtime;
	}

	public void setHostonairtime(String hostonairtime) {
		this.hostonairtime = hostonairtime;
	}
}
