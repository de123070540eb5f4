/*
 * Describes a runnable command and the session, conversation (possibly null) and thread it belongs
 * to.
 */
package com.norlerel.ucc.messages.util.request;

import androidx.annotation.Nullable;

public interface CommandReq {
	void execute();
	public String getSessionId();

	public @Nullable String getConversationId();
	public long getThreadId();
}
