/*
 * Holds an attention request between a user and a room, and converts it to and from a buffer of
 * consecutive ints. The flag field decides whether the encoded form carries two ints or three.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class AttentionReqInfo {

    public int m_nUserId;
    public int m_nRoomId;
    public int flag;

    private ChannelBuffer btData;

    public AttentionReqInfo() {
        m_nUserId = 0;
        m_nRoomId = 0;
        // -1 marks "no flag", which makes GetData leave out the third int.
        flag = -1;
    }

    public void setUserId(int userId) {
        this.m_nUserId = userId;
    }

    public void setRoomId(int roomId) {
        this.m_nRoomId = roomId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Allocates a new little-endian buffer on every call. It is 8 bytes (user id, room id) when
     * flag is -1, otherwise 12 bytes with the flag appended.
     */
    public ChannelBuffer GetData() {

        if (flag == -1) {
            btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 8);
            btData.writeInt(m_nUserId);
            btData.writeInt(m_nRoomId);
        } else {
            btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 12);
            btData.writeInt(m_nUserId);
            btData.writeInt(m_nRoomId);
            btData.writeInt(flag);
        }
        return btData;
    }

    /**
     * Always reads three ints starting at index 0, so the buffer's capacity must be at least 12
     * bytes.
     */
    public void SetData(ChannelBuffer btData) {
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        m_nUserId = btData.readInt();
        m_nRoomId = btData.readInt();
        flag = btData.readInt();
    }

}
