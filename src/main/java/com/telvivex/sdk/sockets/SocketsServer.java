/*
 * Runs one room connection per session number. start claims a new number, clears state on the
 * handler thread, connects with retries and sends the login frame. Frames cuts the byte stream
 * into frames and Reader passes each one to onFrame, which parses binary bodies with the sockets
 * classes and the rest with org.json. Every queued step compares its session number with the
 * current one, so any work still in flight after safeStop or a new start is dropped.
 */
package com.telvivex.sdk.sockets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the room server: connects to the Room's srvip/port, logs in to the room, keeps the
 * user list, the users seen since entering, the song lists and the notice, sends the user's
 * requests and posts every reply to handler as a Message whose Bundle holds "code" and the payload
 * keys room/MyHandler reads.
 * <p>
 * Frame (both ways, little-endian): int32 length of what follows, uint16 command, body. The body
 * is the binary layout of the sockets class that builds or parses it (AttentionReqInfo,
 * YhPackageRequest, PresentStageResInfo, SendPackageExReturn, SongTagRemoteInfo, RecvHornInfo,
 * SongPriceReturn, AttentionResInfo) and UTF-8 JSON for the others. Server-to-client commands are
 * the handler codes; client-to-server commands are the REQ_* values.
 * <p>
 * Lists are changed only on the handler's thread, right before the message that announces the
 * change is handled, so adapters reading them on the UI thread see a consistent state.
 */
public class SocketsServer {
	public static final int REQ_LOGIN = 256;
	public static final int REQ_CHAT = 257;
	public static final int REQ_GIFT = 258;
	public static final int REQ_PACKAGE = 259;
	public static final int REQ_PACKAGE_EX = 260;
	public static final int REQ_HORN = 261;
	public static final int REQ_KICK = 262;
	public static final int REQ_BAN = 263;
	public static final int REQ_HIDE = 264;
	public static final int REQ_BOX_COUNT = 265;
	public static final int REQ_BOX_OPEN = 266;
	public static final int REQ_ATTENTION = 267;
	public static final int REQ_ORDER_SONG = 268;
	/** Server to client, not handler codes: the room's user list and the room notice. */
	public static final int USER_LIST = 300;
	public static final int ROOM_NOTICE = 301;

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Shared by every connection; its worker threads are daemons, so the pools never keep the
	 * process alive.
	 */
	private static final ChannelFactory FACTORY = new NioClientSocketChannelFactory(
			Executors.newCachedThreadPool(daemon()), Executors.newCachedThreadPool(daemon()));
	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one connection state.
	 */
	private static SocketsServer instance;

	public Handler handler;
	public Room room;

	/**
	 * Volatile because start and safeStop write it under the lock while send reads it without the
	 * lock, from any thread.
	 */
	private volatile Channel channel;
	/**
	 * Raised by each start and each safeStop. A connect result, frame or queued runnable tagged
	 * with an older number is ignored.
	 */
	private volatile int session;
	/**
	 * Set from the LOGIN_ROOM reply and 0 until then. It is the sender in vjSendPackageEx and an
	 * input to the user sort.
	 */
	private int m_nUserId;
	private String msgRoomNotice;
	/**
	 * Holds the same UserInfoEx objects as userInfoNoSort, reordered by sortUsers after each
	 * change; userInfoNoSort keeps insertion order.
	 */
	private final List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	private final List<UserInfoEx> userInfoNoSort = new ArrayList<UserInfoEx>();
	/**
	 * Not pruned when a user leaves, only cleared by start, so getHisUserInfoByid still finds
	 * departed users. A user who re-enters keeps their first-seen slot and gets the newer value.
	 */
	private final Map<Integer, UserInfoEx> hisUserInfo = new LinkedHashMap<Integer, UserInfoEx>();
	/**
	 * Holds at most one change per user id; the USER_CHANGE case replaces older ones.
	 */
	private final List<UserInfoChange> m_arrUserCh = new ArrayList<UserInfoChange>();
	private final List<SongDetail> songDetailList = new ArrayList<SongDetail>();
	private final List<SongOrderDetail> songOrderDetailList = new ArrayList<SongOrderDetail>();

	public static synchronized SocketsServer getInstance() {
		if (instance == null)
			instance = new SocketsServer();
		return instance;
	}

	private static ThreadFactory daemon() {
		return new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "room-socket");
				t.setDaemon(true);
				return t;
			}
		};
	}

	/**
	 * Connects and logs in to the room; blocks until connected, so callers run it on their own
	 * thread. A failed connection tries the room's other servers (Room.changeSerIpAndPort) once
	 * each, then posts ROOM_BREAK (104). May be called again after safeStop.
	 */
	public void start() {
		final int my;
		synchronized (this) {
			// Claiming a new number here invalidates every queued runnable and every Reader of the
			// previous session.
			my = ++session;
		}
		// Read once so that a later change to room cannot mix servers in the middle of connecting.
		final Room r = room;
		// Queued before any reply of this session can be posted, and the Handler runs posts in
		// order, so screens never see the old room's users next to the new data.
		ui(my, new Runnable() {
			public void run() {
				clearRoomState();
			}
		});
		// One attempt for each listed server, and at least one. With no list or an empty one,
		// srvip and port are tried once; with 3 servers there are up to 3 connects.
		int tries = Math.max(1, r.getSrvlist() == null ? 1 : r.getSrvlist().size());
		Channel ch = null;
		// The loop also stops early once safeStop or another start has changed the session.
		for (int i = 0; i < tries && ch == null && my == session; i++) {
			ClientBootstrap bootstrap = new ClientBootstrap(FACTORY);
			// Each attempt waits at most 5 s, so the worst case blocks for about tries × 5 s.
			bootstrap.setOption("connectTimeoutMillis", 5000);
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
				public ChannelPipeline getPipeline() {
					// Each connection gets a fresh pipeline, with its Reader tagged with this
					// session so that later events from it can be ignored.
					return Channels.pipeline(new Frames(), new Reader(my));
				}
			});
			ChannelFuture f = bootstrap.connect(new InetSocketAddress(r.getSrvip(), r.getPort()));
			f.awaitUninterruptibly();
			// On failure, changeSerIpAndPort moves r to another server before the next attempt;
			// without a list the loop ends after one try.
			if (f.isSuccess())
				ch = f.getChannel();
			else if (r.getSrvlist() != null && r.getSrvlist().size() > 0)
				r.changeSerIpAndPort();
		}
		if (ch == null) {
			// All attempts failed, so screens get ROOM_BREAK unless the session has moved on.
			post(my, RoomCmd.ROOM_BREAK, null);
			return;
		}
		synchronized (this) {
			// A stop or restart arrived while connecting, so this channel is closed instead of
			// published. The ROOM_BREAK that its close triggers carries an old number and is
			// dropped.
			if (my != session) {
				ch.close();
				return;
			}
			channel = ch;
		}
		try {
			JSONObject login = new JSONObject();
			// A guest logs in as user 0 with an empty sign and no stealth.
			login.put("userid", Utility.IS_LOGIN ? Utility.user.getUserid() : 0);
			login.put("sign", Utility.IS_LOGIN ? Utility.user.getSign() : "");
			login.put("roomid", r.getRoomid());
			// The stealth choice made on the Me tab (User.hideFlag) holds from the moment we enter.
			login.put("hide", Utility.IS_LOGIN ? Utility.user.getHideFlag() : 0);
			send(REQ_LOGIN, login);
		} catch (Exception e) {
			MyLog.e("SocketsServer", "login " + e);
		}
	}

	/** Leaves the room: closes the connection and drops whatever it still has to deliver. */
	public void safeStop() {
		Channel ch;
		synchronized (this) {
			// Raising the session first turns every queued runnable of this session into a no-op,
			// including the ROOM_BREAK that the close below triggers.
			session++;
			ch = channel;
			channel = null;
		}
		// The channel is null when start never connected or was already stopped.
		if (ch != null)
			ch.close();
	}

	/**
	 * Runs only through ui on the handler thread, the same thread that later fills these lists.
	 */
	private void clearRoomState() {
		m_nUserId = 0;
		msgRoomNotice = null;
		m_arrUserInfo.clear();
		userInfoNoSort.clear();
		hisUserInfo.clear();
		m_arrUserCh.clear();
		songDetailList.clear();
		songOrderDetailList.clear();
	}

	// ---------------------------------------------------------------- state read by the screens

	public int getM_nUserId() {
		return m_nUserId;
	}

	public String getMsgRoomNotice() {
		return msgRoomNotice;
	}

	public List<UserInfoEx> getM_arrUserInfo() {
		return m_arrUserInfo;
	}

	public List<UserInfoEx> getUserInfoNoSort() {
		return userInfoNoSort;
	}

	public List<UserInfoChange> getm_arrUserCh() {
		return m_arrUserCh;
	}

	/** The user in the room, or an empty entry (user id 0) when not there. */
	public UserInfoEx getUserInfoByid(int userId) {
		for (UserInfoEx u : userInfoNoSort)
			if (u.m_nUserInfo.m_nUserId == userId)
				return u;
		// A fresh UserInfoEx stands for "not found"; callers test its user id against 0.
		return new UserInfoEx();
	}

	/** Like getUserInfoByid, but also finds users who have left since we entered. */
	public UserInfoEx getHisUserInfoByid(int userId) {
		UserInfoEx u = getUserInfoByid(userId);
		// A user who is still present wins; the history is consulted only when the live search
		// comes back empty.
		if (u.m_nUserInfo.m_nUserId == 0 && hisUserInfo.containsKey(userId))
			return hisUserInfo.get(userId);
		return u;
	}

	public List<SongDetail> getSongDetailList() {
		return songDetailList;
	}

	public List<SongOrderDetail> getSongOrderDetailList() {
		return songOrderDetailList;
	}

	public SongDetail getSongDetailBySongId(int songId) {
		for (SongDetail s : songDetailList)
			if (s.getSongID() == songId)
				return s;
		return null;
	}

	public SongOrderDetail getSongOrderDetailByOrderId(String orderId) {
		// Entries with a null order id are skipped, so a lookup with null returns null and an
		// order with a null id is always added.
		for (SongOrderDetail s : songOrderDetailList)
			if (s.getOrderID() != null && s.getOrderID().equals(orderId))
				return s;
		return null;
	}

	/** Newest first; an order already listed (same order id) is not added twice. */
	public void addSongOrderDetail(SongOrderDetail detail) {
		// Inserted at index 0, so the list stays newest first.
		if (getSongOrderDetailByOrderId(detail.getOrderID()) == null)
			songOrderDetailList.add(0, detail);
	}

	// ---------------------------------------------------------------- requests

	public void SendChatMsg(int src, int dst, String msg, String font, int color, int size, int bold, int italic,
			int kind) {
		send(REQ_CHAT, json("src", src, "dst", dst, "msg", msg, "kind", kind));
	}

	public void SendStageMsg(int src, int dst, String srcName, String dstName, int stageId, int num) {
		// The same body as SendRoomStageMsg, except roomgift is 0 here and 1 there.
		send(REQ_GIFT, json("src", src, "dst", dst, "srcname", srcName, "dstname", dstName, "stageid", stageId,
				"num", num, "roomgift", 0));
	}

	public void SendRoomStageMsg(int src, int dst, String srcName, String dstName, int stageId, int num) {
		send(REQ_GIFT, json("src", src, "dst", dst, "srcname", srcName, "dstname", dstName, "stageid", stageId,
				"num", num, "roomgift", 1));
	}

	/** json as built by the gift panel: userid, dstuserid, packageid, packagenum, roomid... */
	public void SendPackageMsg(String json, int toUserId) {
		try {
			// The caller's JSON is parsed, its dstuserid is overwritten with toUserId, and it is
			// sent; JSON that cannot be parsed is only logged.
			send(REQ_PACKAGE, new JSONObject(json).put("dstuserid", toUserId));
		} catch (Exception e) {
			MyLog.e("SocketsServer", "package " + e);
		}
	}

	public void vjSendPackageEx(int packageId, int num) {
		YhPackageRequest req = new YhPackageRequest();
		// The sender is m_nUserId, so a call before the LOGIN_ROOM reply sends 0; the recipient is
		// always the room's manager.
		req.nSize = 24;
		req.dwUserID = m_nUserId;
		req.dwDestUserID = room.getMngerid();
		req.nPackageID = packageId;
		req.nPackageNum = num;
		req.dwRoomId = room.getRoomid();
		send(REQ_PACKAGE_EX, req.GetData());
	}

	/** Paid horn (type 3) or flip-screen message (type 12). */
	public void sendHornMsg(String msg, int type) {
		// packageid is 0 here; the two package variants below send the same body with a package id
		// and a fixed type (3 horn, 12 flip).
		send(REQ_HORN, json("msg", msg, "type", type, "packageid", 0));
	}

	public void SendPackageHornMsg(String msg, int packageId) {
		send(REQ_HORN, json("msg", msg, "type", 3, "packageid", packageId));
	}

	public void SendPackageFlipMsg(String msg, int packageId) {
		send(REQ_HORN, json("msg", msg, "type", 12, "packageid", packageId));
	}

	public void kickUserOutRoom(int userId, int kind) {
		send(REQ_KICK, json("userid", userId, "kind", kind));
	}

	public void banUserSpeaking(int userId) {
		send(REQ_BAN, json("userid", userId));
	}

	/** 1 hides, 0 shows the user to the room. */
	public void HideOrShowUserSelf(int hide) {
		send(REQ_HIDE, json("hide", hide));
	}

	public void getMyBaoxiangAccount() {
		// Both box requests send an empty JSON object, so the frame is an 8-byte frame: length
		// field 4, then the 2-byte command and the 2 bytes of "{}".
		send(REQ_BOX_COUNT, json());
	}

	public void requestKaibaoxiang() {
		send(REQ_BOX_OPEN, json());
	}

	/** flag 1 follows, 2 unfollows the room's host. */
	public void sendAttentionMsg(int userId, int roomId, int flag, boolean quiet) {
		AttentionReqInfo req = new AttentionReqInfo();
		req.setUserId(userId);
		req.setRoomId(roomId);
		req.setFlag(flag);
		send(REQ_ATTENTION, req.GetData());
	}

	public void OrderSong(int songId) {
		send(REQ_ORDER_SONG, json("songid", songId));
	}

	/**
	 * Arguments alternate key and value, e.g. json("a", 1, "b", "x") gives {"a":1,"b":"x"}. An odd
	 * count or a key that is not a String is rethrown as IllegalArgumentException.
	 */
	private static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private void send(int cmd, JSONObject body) {
		// The body is the UTF-8 bytes of the JSON text.
		send(cmd, ChannelBuffers.wrappedBuffer(body.toString().getBytes(UTF8)));
	}

	private void send(int cmd, ChannelBuffer body) {
		Channel ch = channel;
		// When not connected (before start, after safeStop or after a drop), the request is
		// dropped without notice.
		if (ch == null || !ch.isConnected())
			return;
		// Rewinding makes everything written into the buffer the body, whatever was read from it
		// earlier, so a binary request buffer is sent in full.
		body.readerIndex(0);
		int len = body.writerIndex();
		ChannelBuffer frame = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 6 + len);
		// The length counts the 2-byte command plus the body but not itself; a 10-byte body gives
		// length 12 and a 16-byte frame.
		frame.writeInt(2 + len);
		frame.writeShort(cmd);
		frame.writeBytes(body, 0, len);
		ch.write(frame);
	}

	// ---------------------------------------------------------------- replies

	/** Splits the stream into frames of [int32 LE length][command + body]. */
	private static class Frames extends FrameDecoder {
		@Override
		protected Object decode(ChannelHandlerContext ctx, Channel ch, ChannelBuffer in) {
			// With fewer than 4 bytes there is no length yet; returning null makes FrameDecoder
			// call again once more bytes have arrived.
			if (in.readableBytes() < 4)
				return null;
			int i = in.readerIndex();
			// Read with getByte, which does not move the reader index, so an incomplete frame
			// still starts at its length prefix. Bytes 0C 00 00 00 give 12.
			int len = (in.getByte(i) & 0xFF) | (in.getByte(i + 1) & 0xFF) << 8 | (in.getByte(i + 2) & 0xFF) << 16
					| (in.getByte(i + 3) & 0xFF) << 24;
			// The whole frame has not arrived yet, so the bytes are kept and decoding waits for
			// more.
			if (in.readableBytes() < 4 + len)
				return null;
			in.skipBytes(4);
			// The frame is copied into its own little-endian buffer, so later reads of the stream
			// do not affect it.
			ChannelBuffer frame = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, len);
			in.readBytes(frame);
			return frame;
		}
	}

	private class Reader extends SimpleChannelUpstreamHandler {
		private final int my;

		Reader(int my) {
			this.my = my;
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			ChannelBuffer frame = (ChannelBuffer) e.getMessage();
			// The first two bytes of each frame are the unsigned command code.
			int cmd = frame.readUnsignedShort();
			// Each body gets a buffer of its own, starting at 0 with capacity = its length, as the
			// SetData methods of the sockets classes read it.
			ChannelBuffer body = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, frame.readableBytes());
			frame.readBytes(body);
			try {
				onFrame(my, cmd, body);
			} catch (Exception ex) {
				// A malformed body is logged and skipped; the connection stays open.
				MyLog.e("SocketsServer", "cmd " + cmd + ": " + ex);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			// Any error in the pipeline closes the channel, which leads to channelClosed and
			// ROOM_BREAK.
			e.getChannel().close();
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, org.jboss.netty.channel.ChannelStateEvent e) {
			// Fires both when the server drops the connection and after our own close; the session
			// check in ui discards it after safeStop or a restart.
			post(my, RoomCmd.ROOM_BREAK, null);
		}
	}

	/**
	 * Runs on a Netty I/O thread. The first switch handles the binary commands; every other body
	 * is UTF-8 text, either a JSON array or a JSON object. Commands that touch the lists do so
	 * inside ui, so each change and its delivery happen in one step on the handler thread.
	 */
	private void onFrame(final int my, final int cmd, ChannelBuffer body) throws Exception {
		switch (cmd) {
		case RoomCmd.GIFT_MESS:
		case RoomCmd.GIFT_SELF_MESS:
		case RoomCmd.GIFT_WIN_MESS: {
			PresentStageResInfo info = new PresentStageResInfo();
			info.SetData(body);
			// Gift bodies reach the screens as the JSON of the parsed object's public fields.
			Bundle b = bundle("message", toJson(info).toString());
			// toString decodes from the reader index to the end, so message2 holds the bytes that
			// SetData left unread.
			if (cmd == RoomCmd.GIFT_WIN_MESS) // a lucky gift's win: the WinTotalInfo follows the send as JSON
				b.putString("message2", body.toString(UTF8));
			post(my, cmd, b);
			return;
		}
		case RoomCmd.LITTLE_HORN_MESS:
		case RoomCmd.FLIP_MESS: {
			RecvHornInfo info = new RecvHornInfo();
			info.SetData(body);
			post(my, cmd, bundle("message", toJson(info).toString()));
			return;
		}
		case RoomCmd.SONG_RemoteInfo: {
			SongTagRemoteInfo info = new SongTagRemoteInfo();
			info.SetData(body);
			post(my, cmd, bundle("message", toJson(info).toString()));
			return;
		}
		case RoomCmd.SONG_Price_Change: {
			SongPriceReturn info = new SongPriceReturn();
			info.SetData(body);
			// The price reply passes on songJson as parsed, without going through toJson.
			post(my, cmd, bundle("message", info.songJson));
			return;
		}
		case RoomCmd.SEND_SEL_PACKAGEEX:
		case RoomCmd.RECEIVE_VJSEND_PACKAGEEX: {
			SendPackageExReturn info = new SendPackageExReturn();
			info.SetData(body);
			post(my, cmd, bundle("message", toJson(info).toString()));
			return;
		}
		case RoomCmd.ROOM_ATTENTION_NUM:
		case RoomCmd.ROOM_ATTENTION_INFO: {
			AttentionResInfo info = new AttentionResInfo();
			info.SetData(body);
			Bundle b = new Bundle();
			// ROOM_ATTENTION_NUM carries the follower count as a string under message;
			// ROOM_ATTENTION_INFO carries the follow result as an int under isAdd.
			if (cmd == RoomCmd.ROOM_ATTENTION_NUM)
				b.putString("message", String.valueOf(info.getCount()));
			else
				b.putInt("isAdd", info.getResult());
			post(my, cmd, b);
			return;
		}
		}
		// From here on, every body is treated as UTF-8 text.
		final String text = body.toString(UTF8);
		// The body is passed on as text, without parsing.
		if (cmd == RoomCmd.HORN_MESS) {
			// The marquee's body is a JSON array of gifts.
			post(my, cmd, bundle("message", text));
			return;
		}
		if (cmd == USER_LIST || cmd == RoomCmd.SONG_GET_LIST) {
			// Parsed on the I/O thread, so a malformed array is logged by Reader; only the list
			// updates wait for the handler thread.
			final JSONArray a = new JSONArray(text);
			ui(my, new Runnable() {
				public void run() {
					// The song list is replaced wholesale and announced with an empty bundle;
					// screens read it through getSongDetailList.
					if (cmd == RoomCmd.SONG_GET_LIST) {
						songDetailList.clear();
						for (int i = 0; i < a.length(); i++)
							songDetailList.add(new SongDetail(a.optJSONObject(i)));
						deliver(RoomCmd.SONG_GET_LIST, new Bundle());
						return;
					}
					// USER_LIST merges into the current lists instead of replacing them and sends
					// no message of its own; putUser replaces a duplicate id.
					for (int i = 0; i < a.length(); i++)
						putUser(new UserInfo(a.optJSONObject(i)));
					sortUsers();
				}
			});
			return;
		}
		final JSONObject o = new JSONObject(text);
		switch (cmd) {
		case ROOM_NOTICE:
			ui(my, new Runnable() {
				public void run() {
					// The notice is only stored, and no message announces it; screens read it
					// through getMsgRoomNotice.
					msgRoomNotice = o.optString("notice");
				}
			});
			return;
		case RoomCmd.LOGIN_ROOM:
			ui(my, new Runnable() {
				public void run() {
					// Stored before delivery, so a screen handling LOGIN_ROOM already sees the new
					// id.
					m_nUserId = o.optInt("userid");
					deliver(RoomCmd.LOGIN_ROOM, bundle("nParam0", o.optInt("nParam0")));
				}
			});
			return;
		case RoomCmd.USER_IN:
		case RoomCmd.USER_OUT:
		case RoomCmd.USER_IN_22:
			ui(my, new Runnable() {
				public void run() {
					UserInfo u = new UserInfo(o);
					// USER_OUT removes the user from the current lists only; hisUserInfo keeps
					// them.
					if (cmd == RoomCmd.USER_OUT)
						removeUser(u.m_nUserId);
					else
						putUser(u);
					sortUsers();
					// The lists are updated and sorted before screens get the raw text.
					deliver(cmd, bundle("message", text));
				}
			});
			return;
		case RoomCmd.PUBLIC_MESS:
		case RoomCmd.PRIVATE_MESS:
		case RoomCmd.CAITIAO_MESS:
			ui(my, new Runnable() {
				public void run() {
					ChatInfo chat = new ChatInfo();
					chat.SetMsgType(cmd);
					chat.SetSendChatUserId(o.optInt("src"));
					chat.SetRecvChatUserId(o.optInt("dst"));
					chat.SetRoomId(room.getRoomid());
					// Private lines go through ProcessDataP and others through ProcessData; for
					// caitiao strips, message2 carries the raw msg instead of the processed second
					// content.
					if (cmd == RoomCmd.PRIVATE_MESS)
						chat.ProcessDataP(o.optString("msg"));
					else
						chat.ProcessData(o.optString("msg"));
					Bundle b = bundle("message", chat.m_strChatContent);
					b.putString("message2", cmd == RoomCmd.CAITIAO_MESS ? o.optString("msg") : chat.m_strChatContent2);
					b.putInt("username", o.optInt("src"));
					deliver(cmd, b);
				}
			});
			return;
		// Video info changes no list, so it is queued straight from the I/O thread, and the
		// handler thread only delivers it.
		case RoomCmd.VEDIO_MESS: {
			Bundle b = new Bundle();
			b.putInt("userId", o.optInt("userId"));
			b.putInt("kind", o.optInt("kind"));
			b.putString("ip", o.optString("ip"));
			b.putInt("port", o.optInt("port"));
			b.putInt("m_nMikeIndex", o.optInt("m_nMikeIndex"));
			b.putInt("roomId", o.optInt("roomId"));
			post(my, cmd, b);
			return;
		}
		case RoomCmd.USER_HIDE:
		case RoomCmd.USER_SHOW:
			ui(my, new Runnable() {
				public void run() {
					// A hide or show event may carry the user's updated entry; without one, the
					// list is only sorted again.
					if (o.optJSONObject("user") != null)
						putUser(new UserInfo(o.optJSONObject("user")));
					sortUsers();
					Bundle b = bundle("nParam0", o.optInt("nParam0"));
					b.putInt("nUserId", o.optInt("nUserId"));
					deliver(cmd, b);
				}
			});
			return;
		case RoomCmd.USER_CHANGE:
			ui(my, new Runnable() {
				public void run() {
					UserInfoChange ch = new UserInfoChange(o);
					// Keeps only the newest change for each user. Older entries with the same id
					// are removed, walking backward so a removal does not skip an index, and then
					// the new one goes at the end.
					for (int i = m_arrUserCh.size() - 1; i >= 0; i--)
						if (m_arrUserCh.get(i).m_nUserId == ch.m_nUserId)
							m_arrUserCh.remove(i);
					m_arrUserCh.add(ch);
					deliver(cmd, bundle("message", text));
				}
			});
			return;
		case RoomCmd.KICK_USER:
			ui(my, new Runnable() {
				public void run() {
					// The kicked user leaves the lists before the screens hear of it.
					removeUser(o.optInt("m_nKickedUserId"));
					deliver(cmd, bundle("message", text));
				}
			});
			return;
		case RoomCmd.MESS_102:
		case RoomCmd.MESS_103:
			post(my, cmd, bundle("message", o.optString("message")));
			return;
		case RoomCmd.MOMENTMSG:
			post(my, cmd, bundle("message2", o.optString("message2")));
			return;
		case RoomCmd.BOX_TOTAL_CNT:
			post(my, cmd, bundle("nParam0", o.optInt("nParam0")));
			return;
		case RoomCmd.LOGIN_SERVER:
		case RoomCmd.USER_OTHERS_LOGIN:
			post(my, cmd, new Bundle());
			return;
		// Every other code is passed on as its raw text under message.
		default:
			post(my, cmd, bundle("message", text));
		}
	}

	/**
	 * Integer values go in as ints and anything else is cast to String: null is stored as a null
	 * string, and any other type throws ClassCastException.
	 */
	private static Bundle bundle(String key, Object value) {
		Bundle b = new Bundle();
		if (value instanceof Integer)
			b.putInt(key, (Integer) value);
		else
			b.putString(key, (String) value);
		return b;
	}

	/** The public fields of a parsed sockets object, under their own names, as MyHandler reads them. */
	static JSONObject toJson(Object obj) throws Exception {
		JSONObject o = new JSONObject();
		// getFields lists the public fields, including inherited ones; static ones are skipped so
		// that constants stay out of the payload.
		for (Field f : obj.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			Object v = f.get(obj);
			// Fixed-width strings from the binary layouts can carry NUL padding; "abc\0\0" becomes
			// "abc", and surrounding whitespace is trimmed too.
			if (v instanceof String)
				v = ((String) v).replace("\0", "").trim();
			o.put(f.getName(), v);
		}
		return o;
	}

	private void putUser(UserInfo u) {
		UserInfoEx ex = new UserInfoEx();
		ex.SetUserInfo(u);
		// Removing first keeps one entry per id in both lists. The user added again goes to the
		// end of userInfoNoSort, and the next sort places it in m_arrUserInfo.
		removeUser(u.m_nUserId);
		userInfoNoSort.add(ex);
		m_arrUserInfo.add(ex);
		// put replaces the history entry with the newest info.
		hisUserInfo.put(u.m_nUserId, ex);
	}

	private void removeUser(int userId) {
		// Walks backward, so a removal does not shift entries that are still to be checked.
		for (int i = userInfoNoSort.size() - 1; i >= 0; i--)
			if (userInfoNoSort.get(i).m_nUserInfo.m_nUserId == userId)
				userInfoNoSort.remove(i);
		for (int i = m_arrUserInfo.size() - 1; i >= 0; i--)
			if (m_arrUserInfo.get(i).m_nUserInfo.m_nUserId == userId)
				m_arrUserInfo.remove(i);
	}

	/** Highest first, by UserInfoEx.compareTo (host or partner level, VIP self, ranks, level, id). */
	private void sortUsers() {
		// Both values are computed once per sort: whether the room's flag is anything other than
		// 6, and whether the signed-in user has a VIP level.
		final boolean isParter = room.getRoomflag() != 6;
		final boolean isVip = RoomUtils.getVipLevelByFlag(Utility.user.getFlag()) != -1;
		try {
			Collections.sort(m_arrUserInfo, new Comparator<UserInfoEx>() {
				public int compare(UserInfoEx a, UserInfoEx b) {
					// Negated, so the highest-ranking user comes first.
					return -a.compareTo(b, isParter, m_nUserId, isVip);
				}
			});
		} catch (IllegalArgumentException e) {
			// Collections.sort throws IllegalArgumentException when the comparisons break its
			// contract; the error is logged and the list keeps whatever order the sort reached.
			MyLog.e("SocketsServer", "sort " + e);
		}
	}

	// ---------------------------------------------------------------- delivery

	/** Runs r on the handler's thread unless the session has ended by then. */
	private void ui(final int my, final Runnable r) {
		// The handler is read once; when it is unset nothing runs at all, not even the state
		// updates.
		Handler h = handler;
		if (h == null)
			return;
		h.post(new Runnable() {
			public void run() {
				// Checked when the runnable runs, not when it is queued, so a stop between the two
				// still cancels it.
				if (my == session)
					r.run();
			}
		});
	}

	/**
	 * A null bundle becomes an empty one, so deliver can always add the code.
	 */
	private void post(int my, final int code, final Bundle b) {
		ui(my, new Runnable() {
			public void run() {
				deliver(code, b == null ? new Bundle() : b);
			}
		});
	}

	private void deliver(int code, Bundle b) {
		Handler h = handler;
		if (h == null)
			return;
		// Put in last, so it overwrites any payload key named "code".
		b.putInt("code", code);
		Message msg = h.obtainMessage();
		msg.setData(b);
		// dispatchMessage runs handleMessage at once on this thread, which is already the
		// handler's thread, so the message is not queued a second time and the list state it
		// announces is still current.
		h.dispatchMessage(msg);
	}
}
