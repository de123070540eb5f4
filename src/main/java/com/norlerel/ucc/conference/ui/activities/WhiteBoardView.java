package com.norlerel.ucc.conference.ui.activities;

import android.widget.LinearLayout;

import com.norlerel.ucc.conference.models.WBSessionDetail;

/**
 * Callbacks that drive the whiteboard UI: layout, redraw, status, selected shape, undo and redo,
 * draw and erase toggles, drawn shape and toasts. Per their docs, the undo and redo enabled states
 * follow the undo and redo shape stacks, so they are called again whenever those stacks change.
 */
public interface WhiteBoardView {
	
	/**
	 * 
	 * Method: setWBLayout 
	 * Description: This api is to set the layout for white board in the UI
	 * 
	 * @param aWBLayout :
	 *            layout of white board
	 * @return: void 
	 */
	public void setWBLayout(final LinearLayout aWBLayout);
	
	/**
	 * 
	 * Method: updateWhiteboardScreen 
	 * Description: This api is to update white board in the UI 
	 * @return: void 
	 */
	public void updateWhiteboardScreen();
	
	/**
	 * 
	 * Method: setWhiteBoardStaus 
	 * Description: This api is to set the status of white board in the UI
	 * 
	 * @param aWBStatus :
	 *            white board status
	 * @return: void 
	 */
	public void setWhiteBoardStaus(final WBSessionDetail.WhiteBoardStatus aWBStatus);
	
	/**
	 * 
	 * Method: setSelectedShapeId 
	 * Description: This api is to set the shape id
	 * 
	 * @param aSelectedShapeid : unique id of the shape
	 * @return: void
	 */
	public void setSelectedShapeId(final String aSelectedShapeid);
	
	/**
	 * 
	 * Method: setUndoModeState 
	 * Description: This api is to set the undo mode state to enabled/disabled depending upon undo shape stack
	 * 
	 * @param aIsUndo : undo is true/flase
	 * @return: void
	 */
	public void setUndoModeState(final boolean aIsUndo);

	/**
	 * 
	 * Method: setRedoModeState 
	 * Description: This api is to set the redo mode state to enabled/disabled depending upon redo shape stack
	 * 
	 * @param aIsRedo : redo is true/flase
	 * @return: void
	 */
	public void setRedoModeState(final boolean aIsRedo);
	
	/**
	 * 
	 * Method: setMenuDrawModeOption 
	 * Description: This api is to Enable/Disable the drawing mode on white board
	 * 
	 * @param aIsDraw : draw is true/flase
	 * @return: void
	 */
	public void setMenuDrawModeOption(final boolean aIsDraw);
	
	/**
	 * 
	 * Method: setMenuEraseModeOption 
	 * Description: This api is to Enable/Disable the erase mode on white board
	 * 
	 * @param aIsErase : erase is true/flase
	 * @return: void
	 */
	public void setMenuEraseModeOption(final boolean aIsErase);
	
	/**
	 * 
	 * Method: setShapeDrawn 
	 * Description: This api is to set drawn shape on white board
	 * @param aShape : shape to be drawn
	 * 
	 * @return: void
	 */
	public void setShapeDrawn(String aShape);
	
	/**
	 * 
	 * Method: showToastMessage 
	 * Description: This api is to display toast on UI
	 * 
	 * @param aToastMsg : toast message to be displayed
	 * @return: void
	 */
	public void showToastMessage(final String aToastMsg);
}
