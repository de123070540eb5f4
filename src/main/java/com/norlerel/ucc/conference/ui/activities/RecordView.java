package com.norlerel.ucc.conference.ui.activities;

/**
 * Implemented by a screen that shows recording state. The start time and total time arrive as
 * strings alongside the start or stop action.
 */
public interface RecordView {
	
	/**
	 * 
	 * Method: setRecordingStatus
	 * Description: This api is to set the recording action for the UI
	 * platform(Android)
	 * 
	 * @param aRecordingAction :
	 *            is the action which happens for recording(Start/Stop)
	 * @return: void 
	 */
	
	public void setRecordingStatus(final String aRecordingAction,
			final String aRecordingStartDateTime, final String aRecordingTotalTime);
}
