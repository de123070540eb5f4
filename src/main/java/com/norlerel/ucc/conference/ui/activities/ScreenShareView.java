package com.norlerel.ucc.conference.ui.activities;

import android.widget.LinearLayout;

/**
 * Callbacks a screen implements to show a received screen share. Per their docs, the Active, End
 * and layout calls take the screen share session id, while SetSharingControlStatus takes the
 * meeting session id. The method names start with a capital letter.
 */
public interface ScreenShareView {
	
	/**
	 * 
	 * Method: SetReceivedScreenShareActive
	 * Description: This api is to set the recived screen share layout
	 * 
	 * @param aStrSessionId :
	 *            screen share session id
	 * @return: void 
	 */
	public void SetReceivedScreenShareActive(final String aStrSessionId);
	
	/**
	 * 
	 * Method: SetReceivedScreenShareEnd
	 * Description: This api is to set the recived screen share layout
	 * 
	 * @param aStrSessionId :
	 *            screen share session id
	 * @return: void 
	 */
	public void SetReceivedScreenShareEnd(final String aStrSessionId);
	
	/**
	 * 
	 * Method: SetSharingControlStatus
	 * Description: This api is to set the sharing control status of the recived screen share layout
	 * 
	 * @param aStrSessionId :
	 *            meeting session id
	 * @param aIsViewOnly :
	 *            Should sharing control be view only
	 * @return: void 
	 */
	public void SetSharingControlStatus(final String aStrSessionId, final boolean aIsViewOnly);
	
	/**
	 * 
	 * Method: SetSharingLayout
	 * Description: This api is to set the layout for screen share in the UI
	 * 
	 * @param aStrSessionId :
	 *            screen share session id
	 * @param aImgSSLayout :
	 *            image layout which will be used to display the screen share images
	 * @return: void 
	 */
	public void SetSharingLayout(final String aStrSessionId, final LinearLayout aImgSSLayout);
	
}
