package com.telvivex.sdk.sqllite;

/**
 * A group chat (IM) conversation. Only handed to HomeNewActivity.doImInAction, whose group IM
 * hooks are empty, so it carries nothing yet.
 */
public class GroupIm {
}
