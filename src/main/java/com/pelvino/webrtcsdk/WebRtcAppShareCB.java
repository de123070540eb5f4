/*
 * Declares the native-facing callbacks for one sharing session, each keyed by a session id:
 * drawing, display creation, cursor and mouse updates, pause and resume, and extra info.
 */
package com.pelvino.webrtcsdk;

abstract class WebRtcAppShareCB 
{

	public abstract void FillRect(String sessionId, int color, int left, int top, int right, int bottom);
	public abstract void DrawRect(String sessionId, int[] rgbBuffer, int x, int y, int w, int h);
	public abstract void EndDts(String sessionId);
	public abstract void RefreshRect(String sessionId, int x, int y, int w, int h);
	/**
	 * Supplies the initial display width and height.
	 */
	public abstract void CreateDisplay(String sessionId, int w, int h);
	public abstract void SetCursorPos(String sessionId, int x, int y);
	public abstract void SetMouseState(String sessionId, int x);
	public abstract void PauseSharing(String sessionId);
	public abstract void ResumeSharing(String sessionId);
	public abstract void ExtraInfo(String sessionId, int msgType, boolean isEnabled);

}
