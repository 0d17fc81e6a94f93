/*
 * Holds one group chat message as a LitePal model, since it extends DataSupport, and builds it
 * from two JSON layouts. The one-argument constructor reads the id from "messId" and the text from
 * "content". The two-argument one reads "id" and "message", and its int argument only selects that
 * layout. Both read createTime as epoch milliseconds. isRead is never set from JSON and stays 0
 * until setIsRead is called.
 */
package com.telvivex.sdk.sqllite;

import java.util.Date;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class GroupMessage extends DataSupport {

    private long groupMessageId;

    private int groupId;

    private int userId;

    private int toUserId;

    private String message;

    private Date createTime;

    private int fileId;

    private int kind;

    private int isRead;

    private int soundLength;


    /**
     * Orders by groupMessageId ascending: ids 10 and 7 give 3, so this message sorts after the
     * other. The difference is cast to int.
     */
    public int compareTo(GroupMessage m2) {
        return (int) (this.groupMessageId - m2.getGroupMessageId());
    }

    public GroupMessage() {

    }

    public GroupMessage(JSONObject mess) {
        // A missing required key or a wrong type throws and stops parsing. Fields read before that
        // point keep their values, the rest stay at Java defaults, and no error reaches the
        // caller.
        try {
            groupMessageId = mess.getLong("messId");
            groupId = mess.getInt("groupId");
            userId = mess.getInt("userId");
            toUserId = mess.getInt("toUserId");
            // content, fileId and soundLength are optional; when absent, message stays null and
            // the two numbers stay 0.
            if (mess.has("content")) {
                message = mess.getString("content");
            }
            createTime = new Date(mess.getLong("createTime"));
            kind = mess.getInt("kind");
            if (mess.has("fileId")) {
                fileId = mess.getInt("fileId");
            }
            if (mess.has("soundLength")) {
                soundLength = mess.getInt("soundLength");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same flow as the one-argument constructor, but for the layout whose keys are "id" and
     * "message".
     */
    public GroupMessage(JSONObject mess, int i) {
        try {
            groupMessageId = mess.getLong("id");
            groupId = mess.getInt("groupId");
            userId = mess.getInt("userId");
            toUserId = mess.getInt("toUserId");
            if (mess.has("message")) {
                message = mess.getString("message");
            }
            createTime = new Date(mess.getLong("createTime"));
            kind = mess.getInt("kind");
            if (mess.has("fileId")) {
                fileId = mess.getInt("fileId");
            }
            if (mess.has("soundLength")) {
                soundLength = mess.getInt("soundLength");
            }
        } catch (Exception ex) {
        }
    }

    public long getGroupMessageId() {
        return groupMessageId;
    }

    public void setGroupMessageId(long groupMessageId) {
        this.groupMessageId = groupMessageId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getUserId() {
        return userId;
    }

    public int getSoundLength() {
        return soundLength;
    }

    public void setSoundLength(int soundLength) {
        this.soundLength = soundLength;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
