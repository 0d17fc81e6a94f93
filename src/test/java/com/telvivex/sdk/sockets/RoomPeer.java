/*
 * Opens a second room connection for tests and speaks the room server's wire format directly over
 * a socket. The constructor connects, sends a login frame and blocks until a frame with command 3
 * arrives, taking the userid from it. After that, send and await exchange frames on the same
 * stream. A frame is a little-endian int length, then a little-endian short command, then a UTF-8
 * JSON body.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.dal.Room;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import localserver.LocalServers;

/** A second user in a room for tests: SocketsServer's framing on a plain socket. */
public class RoomPeer implements AutoCloseable {
    private final Socket socket;
    private final DataInputStream in;
    /** The id the room server knows this user by (a new guest id for a guest). */
    public final int userId;

    /** Enters the room as the seeded user (their usersign from the store), or as a guest for id 0. */
    public RoomPeer(Room room, int userId) throws Exception {
        socket = new Socket(room.getSrvip(), room.getPort());
        // With a ten-second read timeout, a reply that never comes fails the test with
        // SocketTimeoutException instead of hanging it.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        send(SocketsServer.REQ_LOGIN, new JSONObject().put("userid", userId)
                .put("sign", userId == 0 ? "" : LocalServers.store().user(userId).optString("sign"))
                .put("roomid", room.getRoomid()));
        // The id is taken from the command-3 reply, so a guest ends up with the id the server
        // assigned.
        this.userId = new JSONObject(await(3)).getInt("userid");
    }

    public void send(int cmd, JSONObject body) throws IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer f = ByteBuffer.allocate(6 + b.length).order(ByteOrder.LITTLE_ENDIAN);
        // The length field counts the 2 command bytes plus the body but not itself. For example, a
        // 10-byte body gives a length of 12 and a 16-byte frame.
        f.putInt(2 + b.length).putShort((short) cmd).put(b);
        OutputStream out = socket.getOutputStream();
        out.write(f.array());
        out.flush();
    }

    /** Reads frames until one with this command; its body as text. */
    public String await(int cmd) throws IOException {
        byte[] body = awaitBody(cmd);
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Reads frames until one with this command; its body. */
    public byte[] awaitBody(int cmd) throws IOException {
        while (true) {
            byte[] head = new byte[4];
            in.readFully(head);
            byte[] frame = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
            in.readFully(frame);
            // The command is the first two frame bytes read little-endian. Frames with other
            // commands are read in full and dropped, which keeps the stream aligned on frame
            // boundaries.
            if ((frame[0] & 0xFF | (frame[1] & 0xFF) << 8) == cmd)
                return java.util.Arrays.copyOfRange(frame, 2, frame.length);
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
