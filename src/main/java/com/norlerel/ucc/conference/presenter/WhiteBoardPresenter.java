/*
 * Contract for a whiteboard presenter. It covers binding and unbinding a WhiteBoardView and click
 * actions that set shapes, draw and erase modes, line width, colours and fonts, plus undo, redo,
 * save and end. It also has getters and setters for drawing, recording and session state. Several
 * edit actions take a shapeId, and lookups turn an int position or a stroke percentage into
 * UCCWBRequest enum values.
 */
package com.norlerel.ucc.conference.presenter;

import android.content.Intent;
import android.widget.LinearLayout;

import com.norlerel.ucc.conference.models.WBSessionDetail;
import com.norlerel.ucc.conference.ui.activities.WhiteBoardView;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCWBRequest;

public interface WhiteBoardPresenter {
    /**
     * Besides the view, takes a flag saying whether a session recording was initiated when
     * binding.
     */
    void bind(WhiteBoardView view, boolean recordSessionInitiated);

    void clickToSetShape(UCCWBRequest.SupportedShapeType type);

    void clickToSetDrawMode(boolean drawMode);

    void clickToSetLineWidth(UCCWBRequest.SupportedlineWidthValue lineWidth, String shapeId);

    void clickToSetLineColor(int lineColor, String shapeId);

    void clickToSetFillColor(int fillColor, String shapeId);

    void clickToDeleteShape(String ShapeId);

    void clickToDeleteAllShapes();

    void clickOnUndoButton();

    void clickOnRedoButton();

    void clickOnEraseMode();

    void clickEndWB();

    void processIntentActions(Intent data);

    void unbind();

    void setTypeFaceFontName(String typeFaceFontName);

    String getTypeFaceFontName();

    int getSelectedFontColor();

    void setDeafultFontColor(int selectedColor);

    void setShowShapeOn(boolean status);

    boolean getShowShapeOn();

    UCCWBRequest.SupportedShapeType getSupportedArrowShapeType(int position);

    UCCWBRequest.SupportedShapeType getSupportedLineShapeType(int position);

    /**
     * Maps an int stroke percentage to a line-width enum value, unlike getSupportedLineWidthValue,
     * which takes a plain int i.
     */
    UCCWBRequest.SupportedlineWidthValue getSupportedLineWidthValueFromStrokePercentage(int strokePercentage);

    void setZoomFactorReq(float zoomSlider);

    void setViewportSizeReq(int screenResolution, int overAllScreenResolution);

    void clickBackButton();

    int getFontStyle();

    boolean getRecordStatus();

    void setRecordStatus(boolean status);

    boolean isDrawMode();

    boolean getEraseMode();

    void setEraseMode(boolean eraseMode);

    boolean isEnabledUndo();

    boolean isEnabledRedo();

    UCCWBRequest.SupportedShapeType getSupportedShapeType(int i);

    UCCWBRequest.SupportedlineWidthValue getSupportedLineWidthValue(int i);

    void showSaveWBDialog(boolean lectureMode);

    void clickToSetFont(int typeFaceSize, String fontFamily, int fontColor, int fontStyle, String shapeId);

    void clickOnAttendee();

    void clickToSaveWB();

    String getWBSessionId();

    WBSessionDetail getActiveWBSessionDetail();

    WBSessionDetail.WhiteBoardStatus getWhiteBoardStatus();

    void clickOnRecordSession();

    boolean isLectureMode();

    LinearLayout getWBCanvasLayout();

    /**
     * Returns an int colour from separate red, green and blue ints; the colour setters above also
     * take colours as ints.
     */
    int getRGB(int red, int green, int blue);

    String getRemoteUserUri();

    String getSelectedShapeId();
}
