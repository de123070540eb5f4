/*
 * Callbacks for a click on a line option or on the media view.
 */
package com.norlerel.ucc.findmefollowme.navigation;

public interface LineOptionNavigation {

    void lineOptionClicked(int position, String lineId);

    void mediaViewClicked();

}
