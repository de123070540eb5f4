/*
 * Runs the whiteboard screen of a conference. It hosts the shared canvas and the toolbars and
 * pop-up lists for text size, typeface, shapes and colour, and turns each user choice into a call
 * on the WhiteBoardPresenter taken from the host activity. It also implements the view callbacks
 * that the whiteboard and recording presenters use to push state back, such as session status,
 * selected shape, undo and redo availability and recording start or stop. Both presenters are
 * fetched and bound in setupUI, so every handler that dereferences them relies on that call having
 * run first. Text settings are rebuilt on each change from the presenter's typeface name and the
 * number shown in the font size label.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ShapesObject;
import com.norlerel.ucc.conference.models.WBSessionDetail;
import com.norlerel.ucc.conference.presenter.FontSelectionPresenter;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenter;
import com.norlerel.ucc.conference.presenter.ShapeSelectionPresenter;
import com.norlerel.ucc.conference.presenter.TypefaceSelectionPresenter;
import com.norlerel.ucc.conference.presenter.WhiteBoardPresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.activities.ConferenceWhiteboardActivity;
import com.norlerel.ucc.conference.ui.activities.RecordView;
import com.norlerel.ucc.conference.ui.activities.WhiteBoardView;
import com.norlerel.ucc.conference.ui.adapters.FontSizeAdapter;
import com.norlerel.ucc.conference.ui.adapters.ShapesAdapter;
import com.norlerel.ucc.conference.ui.adapters.TypefaceAdapter;
import com.norlerel.ucc.conference.ui.widgets.ColorSelectorBar;
import com.norlerel.ucc.conference.ui.widgets.WhiteboardBrushToolbar;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCWBRequest;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.timer.SimpleTimer;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment shown by ConferenceWhiteboardActivity. It is also the listener for its font, shape and
 * typeface adapters, both presenters, the bottom sheet menu, the brush toolbar and the colour bar,
 * so all of their callbacks land in this class.
 */
public class ConferenceWhiteboardFragment extends BaseFragment
        implements FontSelectionPresenter, ShapeSelectionPresenter, TypefaceSelectionPresenter, WhiteBoardView,
        RecordView, BottomSheetMenuFragment.BottomSheetMenuListener, WhiteboardBrushToolbar.Listener
		, ColorSelectorBar.ColorSelectListener
{
    /**
     * Log tag passed to the FileLogUtils calls in this class. It is not the fragment tag that
     * getTag() hands to the bottom sheet.
     */
    public static final String TAG = "ConferenceWhiteboardFragment";

    @BindView (R.id.font_drop_down_button)
    ImageButton fontDropDownButton;

    /**
     * The text of this label is also the current font size. Every font update parses it back with
     * Integer.parseInt, so it must always hold plain digits.
     */
    @BindView (R.id.font_size_button)
    TextView fontSizeTextView;

    @BindView (R.id.typeface_button)
    TextView typeFaceTextView;

    @BindView (R.id.font_recycler_view)
    RecyclerView fontRecyclerView;

    @BindView (R.id.typeface_recycler_view)
    RecyclerView typeFaceRecyclerView;

    @BindView (R.id.shapes_recycler_view)
    RecyclerView shapesRecyclerView;

    @BindView (R.id.font_color_text)
    TextView fontSelection;

    @BindView (R.id.toolbar_shapes_button)
    ImageButton mToolBarShapesButton;

    @BindView (R.id.toolbar_text_box_button)
    ImageButton mToolBarTextBoxButton;

    /**
     * Container that is made visible the first time the colour picker opens. The selector bar
     * inside it is then toggled on its own.
     */
    @BindView (R.id.color_selection_layout)
    RelativeLayout mColorSelectionLayout;

	@BindView (R.id.color_font_selection_bar)
    ColorSelectorBar mColorSelectorBar;

    @BindView (R.id.whiteboard_brush_toolbar)
    WhiteboardBrushToolbar mWhiteboardBrushToolbar;

    @BindView (R.id.font_selection_toolbar)
    RelativeLayout fontSelectionToolbar;

    @BindView (R.id.undo_redo_layout)
    View mUndoRedoBar;

    @BindView (R.id.conference_whiteboard_toolbar)
    RelativeLayout toolbar;

    @BindView (R.id.toolbar_fit_to_screen_button)
    ImageButton mToolbarFitToScreenButton;

    @BindView (R.id.toolbar_import_image_button)
    ImageButton mToolbarImportImageButton;

    @BindView (R.id.conference_whiteboard_toolbar_title)
    TextView mConferenceWhiteboardToolbarTitle;

    /**
     * Parent for the canvas layout supplied by the presenter. setWBLayout empties it before
     * attaching a new canvas.
     */
    @BindView (R.id.WBCanvasView)
    LinearLayout mWBCanvasParentView;

    /**
     * Shown only while a shape is selected outside erase mode. It is hidden again after a delete,
     * after a mode change or after draw mode is turned off.
     */
    @BindView (R.id.delete_shape_button)
    ImageButton deleteShapeButton;

    @BindView (R.id.btnUndo)
    ImageButton mBtnUndo;

    @BindView (R.id.btnRedo)
    ImageButton mBtnRedo;

    @BindView (R.id.txtMeetingWBRecordStatus)
    TextView mTxtMeetingRecordStatus;

    @BindView (R.id.txtRecordingHint)
    TextView mRecordingHint;

    /**
     * Its starting background colour becomes the presenter's default font colour in setupUI.
     * onColorSelected repaints it with each colour the user picks.
     */
    @BindView (R.id.color_bar)
    View colorBar;

    /**
     * Both presenters stay null until setupUI or setWBLayout fetches them from the host activity.
     * onDestroy unbinds only those that were set.
     */
    private WhiteBoardPresenter mWhiteBoardPresenter=null;
    private RecordAndPlayPresenter mRecordAndPlayPresenter = null;

    /**
     * Added to the seconds reported by each timer tick. It is reset to 0 whenever recording starts
     * or stops.
     */
    private long mTimePassedSec;
    /**
     * Drives the recording duration label once per second while recording. It is stopped on
     * recording stop and in onDestroy, so no ticks reach a destroyed fragment.
     */
    private final Timer mTimer = new SimpleTimer();

    /**
     * Holds the most recently created bottom sheet, either the main menu or the mode change sheet.
     * Recording and mode callbacks call resetVisibility on it when it is not null.
     */
    private BottomSheetMenuFragment bottomSheetMenuFragment;

    /**
     * Creates the fragment with an empty argument bundle. All state comes from the host activity's
     * presenters.
     */
    public static ConferenceWhiteboardFragment newInstance() {
        Bundle args = new Bundle();
        ConferenceWhiteboardFragment fragment = new ConferenceWhiteboardFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conference_whiteboard;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState ) {
        FileLogUtils.i(TAG, "setupUI");

        initializeFontRecyclerView();
        initializeShapesRecyclerView();
        initializeTypeFaceRecyclerView();

        // Bind presenter
        mWhiteBoardPresenter = ( (ConferenceWhiteboardActivity) getActivity() ).getWhiteBoardPresenter();
        mWhiteBoardPresenter.bind(this, true);

        // Bind presenter
        mRecordAndPlayPresenter = ( (ConferenceWhiteboardActivity) getActivity() ).getRecordAndPlayPresenter();
        mRecordAndPlayPresenter.bind(this);

        // initialColor keeps 0 unless the colour bar's background is a plain ColorDrawable. In
        // that other case the presenter's default font colour is not set here at all.
        initialColor = 0;
        Drawable background = colorBar.getBackground();
        if (background instanceof ColorDrawable) {
            initialColor = ((ColorDrawable) background).getColor();
			// Only the red, green and blue channels reach getRGB, so alpha is dropped. For
			// example, 0xFF3366CC is passed as 51, 102 and 204.
			int defaultColor = mWhiteBoardPresenter.getRGB(Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor));
			mWhiteBoardPresenter.setDeafultFontColor(defaultColor);
		}
		
        // Seeds the typeface name that selectedFont and onColorSelected read back.
        // selectedTypeFace replaces it when the user picks another typeface.
        mWhiteBoardPresenter.setTypeFaceFontName("arial");

        // If the WB session has already been established, we must show WB view
        if( mWhiteBoardPresenter.getWhiteBoardStatus() != WBSessionDetail.WhiteBoardStatus.NONE )
        {
            setWBLayout( mWhiteBoardPresenter.getWBCanvasLayout() );
        }

        // Each setter already refreshes the undo and redo bar, so the explicit refresh after them
        // only repeats that result.
        setUndoModeState(mWhiteBoardPresenter.isEnabledUndo());
        setRedoModeState(mWhiteBoardPresenter.isEnabledRedo());
        updateUndoRedoBarVisibility();

        mWhiteboardBrushToolbar.setListener( this );
    }

    /**
     * Shows the undo and redo bar while at least one of the two actions is available. It removes
     * the bar from the layout (GONE) only when both are disabled.
     */
    private void updateUndoRedoBarVisibility()
    {
        FileLogUtils.d(TAG, "updateUndoRedoBarVisibility() ");
        if(mWhiteBoardPresenter.isEnabledUndo() || mWhiteBoardPresenter.isEnabledRedo() )
        {
            mUndoRedoBar.setVisibility( View.VISIBLE );
        }
        else
        {
            mUndoRedoBar.setVisibility( View.GONE );
        }
    }

    /**
     * ButterKnife routes clicks on all listed view ids into this single method, which then
     * branches on the id of the clicked view.
     */
    @OnClick ({R.id.btnUndo,
            R.id.btnRedo,
            R.id.toolbar_shapes_button,
            R.id.toolbar_text_box_button,
            R.id.whiteboard_brush_toolbar,
			R.id.font_color_drop_down_button,
            R.id.font_drop_down_button,
            R.id.font_size_button,
            R.id.typeface_drop_down_button,
            R.id.typeface_button,
            R.id.delete_shape_button,
            R.id.imgWhiteBoardMenu})
    public void toolBarItemClicks(View view) {
        switch (view.getId()) {
            case R.id.toolbar_text_box_button:
                handleFontSelection();
                break;

            case R.id.toolbar_shapes_button:
                handleShapesRecyclerView();
                break;

            // Tapping the brush toolbar itself switches the drawing tool back to freehand
            // Scribble.
            case R.id.whiteboard_brush_toolbar:
                mWhiteBoardPresenter.clickToSetShape(UCCWBRequest.SupportedShapeType.Scribble);
                break;

			case R.id.font_color_drop_down_button:
                createColorPicker();
                break;

            // The size label and its arrow open the same font size list.
            case R.id.font_size_button:
            case R.id.font_drop_down_button:
                handleFontTextSizePopUp();
                break;

            case R.id.typeface_button:
            case R.id.typeface_drop_down_button:
                handleTypeFaceRecyclerView();
                break;

            case R.id.btnUndo:
                mWhiteBoardPresenter.clickOnUndoButton();
                break;

            case R.id.btnRedo:
                mWhiteBoardPresenter.clickOnRedoButton();
                break;

            // Deletes whichever shape the presenter reports as selected. The delete button is
            // hidden right away rather than when the deletion is confirmed.
            case R.id.delete_shape_button:
            {
                FileLogUtils.d(TAG, "=====delete shape button is clicked=====");
                String shapeId = mWhiteBoardPresenter.getSelectedShapeId();
                mWhiteBoardPresenter.clickToDeleteShape( shapeId );
                deleteShapeButton.setVisibility( View.GONE );
                break;
            }

            case R.id.imgWhiteBoardMenu:
                {
					// A new sheet is created on every tap and replaces the stored reference. This
					// fragment is its listener, so onCreateBottomSheetMenu fills in its labels and
					// onBottomSheetMenuItemSelected handles the choice.
					bottomSheetMenuFragment = new BottomSheetMenuFragment(getContext(),
                    R.layout.bottomsheet_menu_whiteboard, ConferenceWhiteboardFragment.this, getTag());

					bottomSheetMenuFragment.show();
					break;
                }

            default:
                // do nothing
        }
    }
	
	/**
	 * Hides the typeface, shape and font size lists so that only the colour area is showing. It
	 * then toggles the colour selector bar, re-registering this fragment as the listener for both
	 * the colour bar and the brush toolbar on each call.
	 */
	private void createColorPicker()
	{ 
        mColorSelectorBar.setColorSelectListener( this );
        mWhiteboardBrushToolbar.setListener( this );

        typeFaceRecyclerView.setVisibility( View.GONE );
        shapesRecyclerView.setVisibility( View.GONE );
        fontRecyclerView.setVisibility( View.GONE );
        mColorSelectionLayout.setVisibility( View.VISIBLE );

        // This works as a toggle: GONE becomes VISIBLE, while VISIBLE or INVISIBLE becomes GONE.
        int visibilityFontBar = mColorSelectorBar.getVisibility();
        if( visibilityFontBar == View.GONE )
        {
            mColorSelectorBar.setVisibility( View.VISIBLE );
        }
        else
        {
            mColorSelectorBar.setVisibility( View.GONE );
        }
	}

	/**
	 * Unbinds the presenters so that they stop calling into this destroyed view. It also stops the
	 * repeating timer before handing over to the superclass.
	 */
	@Override
    public void onDestroy()
	{
        if( mWhiteBoardPresenter != null )
        {
            mWhiteBoardPresenter.unbind();
        }

        if( mRecordAndPlayPresenter != null )
        {
            mRecordAndPlayPresenter.unbind(this);
        }
        mTimer.stopRepeating();
        super.onDestroy();
    }

	/**
	 * Runs the notification dismissal before the superclass resume, on each return to this screen.
	 */
	@Override
    public void onResume()
    {
        // Dismiss the WhiteBoard notification if the user is staying in the WhiteBoard view
        NotificationMngr.getInstance().dismissInWBNotification();
        super.onResume();
    }

	/**
	 * Font size list. Its adapter reports each pick through selectedFont.
	 */
	private void initializeFontRecyclerView() {
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        fontRecyclerView.setItemAnimator(new DefaultItemAnimator());
        FontSizeAdapter mAdapter = new FontSizeAdapter(this.getContext(), this);
        fontRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds three groups in display order: four line styles, two arrows and three shapes.
     * selectedShapeItemClick tells the groups apart by the same header strings, so these resources
     * and that method must stay in step. The position within a group is what the presenter maps to
     * a shape or width.
     */
    private void initializeShapesRecyclerView() {
        List<ShapesObject> shapesObjectList = new ArrayList<>();

        ShapesObject shapesObject = new ShapesObject();
        shapesObject.setHeaderText(getResources().getString(R.string.lines));
        List<Integer> shapeList = new ArrayList<>();
        shapeList.add(R.drawable.line);
        shapeList.add(R.drawable.line_2);
        shapeList.add(R.drawable.line_3);
        shapeList.add(R.drawable.line_4);
        shapesObject.setImagesList(shapeList);
        shapesObjectList.add(shapesObject);

        shapesObject = new ShapesObject();
        shapesObject.setHeaderText(getResources().getString(R.string.arrows));
        shapeList = new ArrayList<>();
        shapeList.add(R.drawable.single_arrow);
        shapeList.add(R.drawable.double_arrow);
        shapesObject.setImagesList(shapeList);
        shapesObjectList.add(shapesObject);

        shapesObject = new ShapesObject();
        shapesObject.setHeaderText(getResources().getString(R.string.shapes));
        shapeList = new ArrayList<>();
        shapeList.add(R.drawable.oval_shape);
        shapeList.add(R.drawable.triangle);
        shapeList.add(R.drawable.rectangle_5);
        shapesObject.setImagesList(shapeList);
        shapesObjectList.add(shapesObject);


        // The fixed-size hint lets RecyclerView skip re-measuring itself when items change. The
        // list contents are built once here.
        shapesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        shapesRecyclerView.setLayoutManager(layoutManager);
        ShapesAdapter adapter = new ShapesAdapter(shapesObjectList, this);
        shapesRecyclerView.setAdapter(adapter);

    }

    /**
     * Typeface list. Its adapter reports each pick through selectedTypeFace.
     */
    private void initializeTypeFaceRecyclerView() {
        typeFaceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        typeFaceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        TypefaceAdapter mTypefaceAdapter = new TypefaceAdapter(this.getContext(), this);
        typeFaceRecyclerView.setAdapter(mTypefaceAdapter);
    }

    /**
     * Colour read from the colour bar background in setupUI. It stays 0 when that background is
     * not a ColorDrawable.
     */
    private int initialColor;
    /**
     * Writes the picked size into the label and then parses it back. A value such as "24" becomes
     * 24, while non-digit text would throw NumberFormatException. The new font goes out with the
     * stored typeface, the current font colour and the selected shape id.
     */
    @Override
    public void selectedFont(String font) {
        FileLogUtils.i(TAG, "selectedFont :" + font );
        fontSizeTextView.setText(font);
        String fontTypeFace = mWhiteBoardPresenter.getTypeFaceFontName();
        int fontSize = Integer.parseInt(fontSizeTextView.getText().toString());
        mWhiteBoardPresenter.clickToSetFont(0, fontTypeFace, mWhiteBoardPresenter.getSelectedFontColor(), fontSize, mWhiteBoardPresenter.getSelectedShapeId() );
    }

    /**
     * Dispatches on the group header, ignoring case. In draw mode a line item sets both the line
     * shape and its width. Outside draw mode it only changes the width of the selected shape.
     * Arrows and shapes need draw mode, and an unknown header does nothing.
     */
    @Override
    public void selectedShapeItemClick(int position, String shapeHeaderText) {
        if (shapeHeaderText.equalsIgnoreCase(this.getResources().getString(R.string.lines))) {
            // This debug toast appears for every line pick, before the draw-mode check.
            Toast.makeText(this.getContext(), "Lines Shape with position: " + position, Toast.LENGTH_SHORT).show();

            if( mWhiteBoardPresenter.isDrawMode() ) {
                mWhiteBoardPresenter.clickToSetShape( mWhiteBoardPresenter.getSupportedLineShapeType( position ) );
                mWhiteBoardPresenter.clickToSetLineWidth( mWhiteBoardPresenter.getSupportedLineWidthValue( position ), mWhiteBoardPresenter.getSelectedShapeId() );
            } else {
                //
                // If a shape is selected and user clicks on WB settings, then the selected shape should change its width
                //
                String shapeId = mWhiteBoardPresenter.getSelectedShapeId();
                // A null or empty id means nothing is selected, so the width change is only
                // logged.
                if( shapeId != null && !shapeId.isEmpty() )
                {
                    mWhiteBoardPresenter.clickToSetLineWidth( mWhiteBoardPresenter.getSupportedLineWidthValue( position ), shapeId);
                }
                else
                {
                    FileLogUtils.i(TAG, "No shape is selected to complete this action");
                }
            }

        } else if (shapeHeaderText.equalsIgnoreCase(this.getResources().getString(R.string.arrows) ) ) {
            if( mWhiteBoardPresenter.isDrawMode() ) {
                mWhiteBoardPresenter.clickToSetShape(mWhiteBoardPresenter.getSupportedArrowShapeType(position));
            } else {
                Toast.makeText(this.getContext(), "Please enable draw mode", Toast.LENGTH_SHORT).show();
            }
        } else if (shapeHeaderText.equalsIgnoreCase(this.getResources().getString(R.string.shapes))) {
            if( mWhiteBoardPresenter.isDrawMode() ) {
                mWhiteBoardPresenter.clickToSetShape(mWhiteBoardPresenter.getSupportedShapeType(position));
            } else {
                Toast.makeText(this.getContext(), "Please enable draw mode", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The Typeface object is only logged. Only the name is stored in the presenter and then read
     * back, so the font request carries whatever name the presenter returns.
     */
    @Override
    public void selectedTypeFace(Typeface typeface, String typeFaceName) {
        FileLogUtils.i(TAG, "Typeface font is:::::" + typeface + " typeFaceName:" + typeFaceName);
        typeFaceTextView.setText(typeFaceName);
        mWhiteBoardPresenter.setTypeFaceFontName(typeFaceName);

        String fontTypeFace = mWhiteBoardPresenter.getTypeFaceFontName();
        int fontSize = Integer.parseInt(fontSizeTextView.getText().toString());
        mWhiteBoardPresenter.clickToSetFont(0, fontTypeFace, mWhiteBoardPresenter.getSelectedFontColor(), fontSize, mWhiteBoardPresenter.getSelectedShapeId());
    }

    /**
     * Every status change is shown as a toast. REJECTED and FAILED close the screen, ENDED opens
     * the save dialog, and ACTIVE pushes the brush toolbar's current colour and width with a null
     * shape id. Any other status only shows the toast.
     */
    @Override
    public void setWhiteBoardStaus(WBSessionDetail.WhiteBoardStatus status)
    {
        FileLogUtils.i(TAG, "setWhiteBoardStaus() status: " +status);
        Toast.makeText(this.getContext(), "Current WB state is: " +status, Toast.LENGTH_SHORT).show();

        if(status == WBSessionDetail.WhiteBoardStatus.REJECTED ||
           status == WBSessionDetail.WhiteBoardStatus.FAILED )
        {
            // Exit the whiteboard screen
            getActivity().finish();
        }
        else if( status == WBSessionDetail.WhiteBoardStatus.ENDED )
        {
            // Goto save whiteboard screen
            Activity activity = getActivity();
            // The save dialog is shown only while the host activity is still alive. A finishing or
            // destroyed activity gets nothing.
            if( activity != null && !activity.isFinishing() && !activity.isDestroyed() ) {
                mWhiteBoardPresenter.showSaveWBDialog(true);
            }
        }
        else if( status == WBSessionDetail.WhiteBoardStatus.ACTIVE )
        {
            mWhiteBoardPresenter.clickToSetLineColor( mWhiteboardBrushToolbar.getSelectedColor(), null );
            mWhiteBoardPresenter.clickToSetLineWidth( mWhiteboardBrushToolbar.getLineWidthValue(), null );
        }

    }

    /**
     * Attaches the presenter's canvas layout to this screen. If no recording presenter is bound
     * yet, it first binds one from the host activity.
     */
    @Override
    public void setWBLayout( LinearLayout layout )
    {
        FileLogUtils.i(TAG, "setWBLayout");

        if ( mRecordAndPlayPresenter == null ) {
            // Bind presenter
            mRecordAndPlayPresenter = ( (ConferenceWhiteboardActivity) getActivity() ).getRecordAndPlayPresenter();
            mRecordAndPlayPresenter.bind(this);
        }

        // The old canvas is removed even when layout is null, which leaves the area empty.
        mWBCanvasParentView.removeAllViews();
        if( layout != null ) {
            // A View can have only one parent, so addView would throw IllegalStateException if the
            // canvas were still attached to a previous screen.
            if(layout.getParent()!=null){
                ViewGroup vg = (ViewGroup) layout.getParent();
                vg.removeView(layout);
            }
            mWBCanvasParentView.addView( layout );

            // After addView into a LinearLayout the child's params are converted to
            // LinearLayout.LayoutParams, which is why this cast holds.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            int layoutwidth = layout.getLayoutParams().width;
            int layoutheight = layout.getLayoutParams().height;

            // These are the parent's current laid-out sizes. Before the first layout pass both
            // read 0.
            int width = mWBCanvasParentView.getWidth();
            int height = mWBCanvasParentView.getHeight();
			
			FileLogUtils.d(TAG, "setWBLayout => viewportsize: width: " + width + " height:" + height );
            mWhiteBoardPresenter.setViewportSizeReq( width, height);

			// The zoom factor is always requested as 2 after a canvas is attached.
			mWhiteBoardPresenter.setZoomFactorReq(2);

        }


    }

    /**
     * In erase mode, selecting a shape deletes it at once when its id is non-empty. Otherwise a
     * non-empty id shows the delete button and font toolbar, and a null or empty id hides them
     * both.
     */
    @Override
    public void setSelectedShapeId(String shapeId) {
        FileLogUtils.i(TAG, "setSelectedShapeId() shapeId:" +shapeId);

        if( mWhiteBoardPresenter.getWhiteBoardStatus() == WBSessionDetail.WhiteBoardStatus.ERASE_ON ) {
            if (shapeId != null && !shapeId.isEmpty()) {
                mWhiteBoardPresenter.clickToDeleteShape( shapeId );
            }
        }
        else {
            if (shapeId != null && !shapeId.isEmpty()) {
                deleteShapeButton.setVisibility(View.VISIBLE);
                fontSelectionToolbar.setVisibility(View.VISIBLE);
            } else {
                deleteShapeButton.setVisibility(View.GONE);
                fontSelectionToolbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only logs the id of the shape that was drawn.
     */
    @Override
    public void setShapeDrawn(String shapeId) {
        FileLogUtils.i(TAG, "setShapeDrawn() shapeId:" +shapeId);
    }

    /**
     * Uses the application context with a long duration, so the toast is not tied to this
     * fragment's view.
     */
    @Override
    public void showToastMessage(String message) {
        FileLogUtils.i(TAG, "showToastMessage:" +message);
        Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Closes every drawing aid when draw mode is switched off. The conditional blocks also hide
     * the typeface and font size lists. The unconditional tail then makes sure the font toolbar
     * and shapes list are hidden, their icons are reset and the shape flag is false, whatever was
     * visible before.
     */
    private void enbaleDrawModeOff() {
        deleteShapeButton.setVisibility(View.GONE);

        if (shapesRecyclerView.getVisibility() == View.VISIBLE) {
            shapesRecyclerView.setVisibility(View.GONE);
            mWhiteBoardPresenter.setShowShapeOn(false);
            mToolBarShapesButton.setImageResource(R.drawable.shapes);
        }

        if (fontSelectionToolbar.getVisibility() == View.VISIBLE) {
            fontSelectionToolbar.setVisibility(View.GONE);
            mToolBarTextBoxButton.setImageResource(R.drawable.aa_copy);
            typeFaceRecyclerView.setVisibility(View.GONE);
        }

        if (fontRecyclerView.getVisibility() == View.VISIBLE) {
            fontRecyclerView.setVisibility(View.GONE);
        }

        fontSelectionToolbar.setVisibility(View.GONE);
        mToolBarTextBoxButton.setImageResource(R.drawable.aa_copy);
        shapesRecyclerView.setVisibility(View.GONE);
        mWhiteBoardPresenter.setShowShapeOn(false);
        mToolBarShapesButton.setImageResource(R.drawable.shapes);
    }

    /**
     * Only logs. The mode itself is changed by the caller through clickToSetDrawMode.
     */
    private void enableDrawModeOn() {
        FileLogUtils.d(TAG, "enableDrawModeOn() ");
    }

    /**
     * Toggles the text toolbar. Closing it returns the tool to Scribble unless the shapes list is
     * open, and opening it happens only in draw mode and sets the TextArea tool. Either way, the
     * font size list, typeface list and colour bar are closed afterwards.
     */
    private void handleFontSelection() {
        if (fontSelectionToolbar.getVisibility() == View.VISIBLE) {
            fontSelectionToolbar.setVisibility(View.GONE);
            mToolBarTextBoxButton.setImageResource(R.drawable.aa_copy);
            if (shapesRecyclerView.getVisibility() != View.VISIBLE) {
                mWhiteBoardPresenter.clickToSetShape(UCCWBRequest.SupportedShapeType.Scribble);
            }
        } else {
            if( mWhiteBoardPresenter.isDrawMode() )
            {
                fontSelectionToolbar.setVisibility(View.VISIBLE);
                mToolBarTextBoxButton.setImageResource(R.drawable.text_box_on);
				
                mWhiteBoardPresenter.clickToSetShape(UCCWBRequest.SupportedShapeType.TextArea);
            }
        }

        // An open font size list closes the typeface list as well. The next check covers the
        // typeface list when it was open on its own.
        if (fontRecyclerView.getVisibility() == View.VISIBLE) {
            fontRecyclerView.setVisibility(View.GONE);
            typeFaceRecyclerView.setVisibility(View.GONE);
        }

        if (typeFaceRecyclerView.getVisibility() == View.VISIBLE) {
            typeFaceRecyclerView.setVisibility(View.GONE);
        }

        if(mColorSelectorBar.getVisibility() == View.VISIBLE) {
            mColorSelectorBar.setVisibility(View.GONE);

		}
    }

    /**
     * Toggles the shapes list and keeps the presenter's show-shape flag and the icon in step with
     * it. Closing it falls back to TextArea when the text toolbar is open, or to Scribble
     * otherwise. Opening it is allowed only in draw mode.
     */
    private void handleShapesRecyclerView() {
        if (shapesRecyclerView.getVisibility() == View.VISIBLE) {
            shapesRecyclerView.setVisibility(View.GONE);
            mWhiteBoardPresenter.setShowShapeOn(false);
            mToolBarShapesButton.setImageResource(R.drawable.shapes);

            if( fontSelectionToolbar.getVisibility() == View.VISIBLE )
            {
                mWhiteBoardPresenter.clickToSetShape(UCCWBRequest.SupportedShapeType.TextArea);
            }
            else
            {
                mWhiteBoardPresenter.clickToSetShape(UCCWBRequest.SupportedShapeType.Scribble);
            }
        } else {
            if( mWhiteBoardPresenter.isDrawMode() )
            {
                shapesRecyclerView.setVisibility(View.VISIBLE);
                mWhiteBoardPresenter.setShowShapeOn(true);
                mToolBarShapesButton.setImageResource(R.drawable.shapes_on);
            }
        }
    }

    /**
     * Hides the soft keyboard before toggling the font size list. It also closes the typeface list
     * and colour bar, so at most one of these pop-ups shows at a time.
     */
    private void handleFontTextSizePopUp() {
        KeyboardUtils.hideSoftKeyboard(getActivity());
        if (fontRecyclerView.getVisibility() == View.VISIBLE) {
            fontRecyclerView.setVisibility(View.GONE);
        } else {
            fontRecyclerView.setVisibility(View.VISIBLE);
        }
        if (typeFaceRecyclerView.getVisibility() == View.VISIBLE) {
            typeFaceRecyclerView.setVisibility(View.GONE);
        }
        if (mColorSelectorBar.getVisibility() == View.VISIBLE) {
            mColorSelectorBar.setVisibility(View.GONE);

        }

    }

    /**
     * Toggles the typeface list and closes the font size list and colour bar. Unlike the font size
     * pop-up, it leaves the keyboard as it is.
     */
    private void handleTypeFaceRecyclerView() {
        if (typeFaceRecyclerView.getVisibility() == View.VISIBLE) {
            typeFaceRecyclerView.setVisibility(View.GONE);
        } else {
            typeFaceRecyclerView.setVisibility(View.VISIBLE);
        }
        if (fontRecyclerView.getVisibility() == View.VISIBLE) {
            fontRecyclerView.setVisibility(View.GONE);
        }
        if(mColorSelectorBar.getVisibility() == View.VISIBLE) {
            mColorSelectorBar.setVisibility(View.GONE);

        }
    }

    /**
     * Implementing RecordView
     */
    @Override
    public void setRecordingStatus(String meetingId, String partipantURI, String recordingStatus) {

        FileLogUtils.i(TAG, "setRecordingStatus : meetingId : " + meetingId +" participantUri : "+ partipantURI +" status : "+ recordingStatus);

        // Only "start" and "stop", in any case, are handled. Any other status is logged and
        // otherwise ignored.
        if( recordingStatus.equalsIgnoreCase("start") )
        {
            // The recording flag stored here decides whether the menu's record item is labelled
            // start or stop when the sheet is built.
            mWhiteBoardPresenter.setRecordStatus( true );

            if( bottomSheetMenuFragment != null) {
                bottomSheetMenuFragment.resetVisibility();
            }

            mRecordingHint.setVisibility( View.VISIBLE );

            mTxtMeetingRecordStatus.setVisibility( View.VISIBLE );
            mTxtMeetingRecordStatus.setText( "Meeting is being recorded" );
            mRecordingHint.setText( "You are presenting and recording...." );

            // Stopping before starting means a repeated "start" restarts the count instead of
            // running a second timer. Ticks are requested every 1000 ms.
            mTimePassedSec = 0;
            mTimer.stopRepeating();
            mTimer.startRepeating(1000, recordingDurationTimer );

            // A Handler created without a looper argument posts to the current thread's looper.
            // The banner is hidden 5000 ms after it is shown.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mTxtMeetingRecordStatus.setVisibility( View.GONE );
                }
            };
            handler.postDelayed(runnable, 5000);
        }
        else if( recordingStatus.equalsIgnoreCase("stop") )
        {
            // Clears the recording flag, hides the running hint and shows "Recording Stopped" for
            // 5 seconds. Stopping the timer halts the duration updates.
            mWhiteBoardPresenter.setRecordStatus( false );

            if( bottomSheetMenuFragment != null ) {
                bottomSheetMenuFragment.resetVisibility();
            }

            mRecordingHint.setVisibility( View.GONE );

            mTxtMeetingRecordStatus.setVisibility( View.VISIBLE );
            mTxtMeetingRecordStatus.setText( "Recording Stopped" );

            mTimer.stopRepeating();
            mTimePassedSec = 0;

            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mTxtMeetingRecordStatus.setVisibility( View.GONE );
                }
            };
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * The drawMode value is only logged. The open sheet is refreshed and re-reads the mode from
     * the presenter.
     */
    @Override
    public void setMenuDrawModeOption(boolean drawMode) {
        FileLogUtils.d(TAG, "In setMenuDrawModeOption(), DrawMode : "+drawMode);
        if( bottomSheetMenuFragment != null ) {
            bottomSheetMenuFragment.resetVisibility();
        }
    }

    /**
     * Stores the erase mode in the presenter, which setSelectedShapeId then checks. It hides the
     * delete button so that no selection-based delete stays on screen.
     */
    @Override
    public void setMenuEraseModeOption(boolean eraseMode) {
        FileLogUtils.d(TAG, "In setMenuEraseModeOption(), EraseMode : "+eraseMode);
        // In erase mode, once the shape is clicked, the shape deletion request should be sent to server
        mWhiteBoardPresenter.setEraseMode( eraseMode );
        deleteShapeButton.setVisibility( View.GONE );

        if( bottomSheetMenuFragment != null ) {
            bottomSheetMenuFragment.resetVisibility();
        }
    }

    @Override
    public void setUndoModeState(boolean isEnable) {
        FileLogUtils.i(TAG, "setUndoModeState() isEnable: " +isEnable);

        // Setting both the selected and enabled states changes the button's drawable state and
        // also blocks clicks while undo is unavailable.
        mBtnUndo.setSelected(isEnable);
        mBtnUndo.setEnabled(isEnable);

        updateUndoRedoBarVisibility();
    }

    @Override
    public void setRedoModeState(boolean isEnable) {
        FileLogUtils.i(TAG, "setRedoModeState() isEnable: " +isEnable);
        mBtnRedo.setSelected(isEnable);
        mBtnRedo.setEnabled(isEnable);

        updateUndoRedoBarVisibility();
    }

    /**
     * Shows the saved title and hides the toolbar buttons and every pop-up at once. After 5000 ms
     * it hides the title and shows the four toolbar buttons again. The pop-ups stay closed until
     * the user opens them.
     */
    @Override
    public void updateWhiteboardScreen() {
        FileLogUtils.i(TAG, "updateWhiteboardScreen()");

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mConferenceWhiteboardToolbarTitle.setVisibility(View.GONE);
                mToolBarTextBoxButton.setVisibility(View.VISIBLE);
                mToolBarShapesButton.setVisibility(View.VISIBLE);
                mToolbarImportImageButton.setVisibility(View.VISIBLE);
                mToolbarFitToScreenButton.setVisibility(View.VISIBLE);
            }
        };
        handler.postDelayed(runnable, 5000);

        mConferenceWhiteboardToolbarTitle.setVisibility(View.VISIBLE);
        mConferenceWhiteboardToolbarTitle.setText(getResources().getString(R.string.white_board_saved_title));
        mToolBarTextBoxButton.setVisibility(View.GONE);
        mToolBarShapesButton.setVisibility(View.GONE);
        mToolbarImportImageButton.setVisibility(View.GONE);
        mToolbarFitToScreenButton.setVisibility(View.GONE);
        fontSelectionToolbar.setVisibility(View.GONE);
        typeFaceRecyclerView.setVisibility(View.GONE);
        shapesRecyclerView.setVisibility(View.GONE);
        fontRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Turns each tick into the mm:ss text of the recording hint. timerExpiredOneTime has no work.
     */
    private final Timer.TimerListener recordingDurationTimer = new Timer.TimerListener() {

        @Override
        public void timerExpiredOneTime( Intent intent ) {
            // Do nothing
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, a tick reporting 125000 ms with mTimePassedSec 0 gives 125 seconds.
            long sec = (int) (millisUntilFinished / 1000) + mTimePassedSec;

            // Hours are dropped by the modulo 3600. Continuing the example, 125 seconds prints as
            // "02:05", and 3725 seconds also prints as "02:05".
            long minutes = (sec % 3600) / 60;
            long seconds = sec % 60;
            String timeString = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            mRecordingHint.setText("You are presenting and recording... " + timeString);
        }
    };


    /**
     * Implementing OnCreate Bottom Sheet Menu
     */
    @Override
    public void onCreateBottomSheetMenu(ViewGroup rootView, int menuResourceId, String contextTag)
    {
        if( getActivity() != null ) {
            mWhiteBoardPresenter = ( (ConferenceWhiteboardActivity) getActivity() ).getWhiteBoardPresenter();

            final int childCount = rootView.getChildCount();
            for (int i=0; i<childCount; i++)
            {
                View viewChild = rootView.getChildAt(i);

                switch( viewChild.getId() )
                {
                    case R.id.menuDrawModeChange:
                        if( mWhiteBoardPresenter.isDrawMode() )
                        {
                            TextView textView = (TextView)viewChild;
                            textView.setText( getString(R.string.whiteboard_menu_draw_mode_on) );
                        }
                        else
                        {
                            TextView textView = (TextView) viewChild;
                            textView.setText( getString(R.string.whiteboard_menu_draw_mode_off) );
                        }
                        break;
                    case R.id.menuEraseModeChange:
                        if( mWhiteBoardPresenter.getEraseMode() )
                        {
                            TextView textView = (TextView)viewChild;
                            textView.setText( getString(R.string.whiteboard_menu_erase_mode_on) );
                        }
                        else
                        {
                            TextView textView = (TextView)viewChild;
                            textView.setText( getString(R.string.whiteboard_menu_erase_mode_off) );
                        }
                        break;
                    // The record item is shown when the session has no schedule join info, or when
                    // that info reports host. Its label then follows the stored recording flag.
                    case R.id.menuRecordSession:
                    {
                        WBSessionDetail sessionDetail = mWhiteBoardPresenter.getActiveWBSessionDetail();
                        if (sessionDetail.getScheduleConfJoinInfo() == null ||
                                (sessionDetail.getScheduleConfJoinInfo() != null && sessionDetail.getScheduleConfJoinInfo().isHost())) {
                            viewChild.setVisibility(View.VISIBLE);
                            if ( mWhiteBoardPresenter.getRecordStatus() ) {
                                TextView textView = (TextView)viewChild;
                                textView.setText( R.string.whiteboard_menu_record_session_stop );
                            }
                            else
                            {
                                TextView textView = (TextView)viewChild;
                                textView.setText( R.string.whiteboard_menu_record_session );
                            }
                        } else {
                            viewChild.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // The lecture mode item is shown only while the presenter reports lecture
                    // mode.
                    case R.id.menuLectureMode:
                        if( mWhiteBoardPresenter.isLectureMode() )
                        {
                            viewChild.setVisibility( View.VISIBLE );
                        }
                        else
                        {
                            viewChild.setVisibility( View.GONE );
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onBottomSheetMenuItemSelected(int menuResourceId, int positionSelected, String contextTag)
    {
        switch (menuResourceId)
        {
            // Exiting goes through the save dialog, and only while the host activity is still
            // alive.
            case R.id.exit_whiteboard:
            {
                Activity activity = getActivity();
                if( activity != null && !activity.isFinishing() && !activity.isDestroyed() )
                {
                    mWhiteBoardPresenter.showSaveWBDialog(true);
                }
                break;
            }
            case R.id.menuAttendees:
            {
                mWhiteBoardPresenter.clickOnAttendee();
                // The whiteboard toolbar is hidden after the attendee list is requested.
                toolbar.setVisibility( View.GONE );
                break;
            }

            case R.id.menuLectureMode:
            case R.id.menuConference :
            {
                // When the conference is active and this activity is embedded under a
                // ConferenceAudioActivity parent, the presenter handles back and the task moves to
                // the background. Otherwise an intent with FLAG_ACTIVITY_REORDER_TO_FRONT brings
                // an existing audio activity forward instead of stacking a new one.
                if( UCCMainApp.getInstance().isConferenceActive() ) {
                    if( getActivity().getParent() != null && getActivity().getParent() instanceof ConferenceAudioActivity ) {
                        mWhiteBoardPresenter.clickBackButton();
                        getActivity().moveTaskToBack(true);
                    }
                    else {
                        Intent intent = new Intent(UCCMainApp.getInstance(), ConferenceAudioActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionBringToFront");
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText( getActivity(), "Meeting has been ended", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.menuDrawModeChange:
            {
				// The UI cleanup uses the mode as it is before the toggle. The next call then
				// requests the opposite of that same value, because nothing in between changes it.
				if( mWhiteBoardPresenter.isDrawMode() )
                {
                    enbaleDrawModeOff();
                }
                else
                {
                    enableDrawModeOn();
                }
                mWhiteBoardPresenter.clickToSetDrawMode( !mWhiteBoardPresenter.isDrawMode() );
                break;
            }
            case R.id.menuEraseAllObjects:
            {
                mWhiteBoardPresenter.clickToDeleteAllShapes();
                break;
            }
            case R.id.menuEraseModeChange:
                mWhiteBoardPresenter.clickOnEraseMode();
                break;
            case R.id.menuSavePage:
                mWhiteBoardPresenter.clickToSaveWB();
                break;
            // The mode change sheet replaces the stored reference, so later resetVisibility calls
            // go to this sheet rather than the main menu.
            case R.id.menuModeChange:
            {
                bottomSheetMenuFragment = new BottomSheetMenuFragment(getContext(),
                        R.layout.bottomsheet_whiteboard_mode_change, ConferenceWhiteboardFragment.this, getTag());

                bottomSheetMenuFragment.show();
                break;
            }
            case R.id.menuRecordSession:
                mWhiteBoardPresenter.clickOnRecordSession();
                break;
        }
    }

    @Override
    public void onBrushSelected(UCCWBRequest.SupportedlineWidthValue lineWidth, int lineColor) {
        FileLogUtils.d(TAG, "onBrushSelected() lineWidth=" +lineWidth.getNumVal() + ", lineColor=" +lineColor);

        mWhiteBoardPresenter.clickToSetLineWidth( lineWidth, null );
        mWhiteBoardPresenter.clickToSetLineColor( lineColor, null );
    }

    @Override
    public void onBrushColorSelected(int lineColor)
    {
        FileLogUtils.d(TAG, "onBrushColorSelected() lineColor=" + lineColor );
        mWhiteBoardPresenter.clickToSetLineColor( lineColor, null );
    }

    @Override
    public void onColorSelected(int color) {
        String fontTypeFace = mWhiteBoardPresenter.getTypeFaceFontName();
        int fontSize = Integer.parseInt(fontSizeTextView.getText().toString());
        mWhiteBoardPresenter.clickToSetFont(0, fontTypeFace, color, fontSize, mWhiteBoardPresenter.getSelectedShapeId());

        colorBar.setBackgroundColor(color);
    }
}
