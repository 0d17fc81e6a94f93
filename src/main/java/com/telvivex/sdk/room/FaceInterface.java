/*
 * A single callback that takes the tapped face's global index; RoomFaceViewAdapter casts its
 * context to this type.
 */
package com.telvivex.sdk.room;

public interface FaceInterface {
	public void appendFaceText(int position);
}
