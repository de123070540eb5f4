/*
 * Implements a dial pad screen with two input modes: a numeric keypad grid that writes into
 * etInput, and a full-keyboard text field, etInputText. Each keypad press inserts a character at
 * the cursor, can play a DTMF tone, and reports the whole text to the host through
 * DialerListener.onType; the call buttons pass the text to onDial. The host listener is found in
 * onAttach and must exist before any other callback runs. Switching modes copies the text between
 * the two fields and tells the listener which contact search type to use. Whether the keypad grid
 * is visible decides which mode is current and which field is read.
 */
package com.norlerel.ucc.ui.call;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.customviews.KeypadlessKeypad;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.LongClickRepeat;
import com.norlerel.ucc.util.Utils;

import java.util.HashMap;

public class DialerFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Maps each dial character to its ToneGenerator DTMF tone. '#' uses the pound tone TONE_DTMF_P
     * and '*' the star tone TONE_DTMF_S. A character missing from this map, such as '+', plays no
     * tone.
     */
    private static final HashMap<Character, Integer> mToneMap;
    private static final String TAG = "DialerFragment2";
    private static final String KEY_SHOW_BOTTOM_BAR = "showBottomBar";
    private static final String KEY_PLAY_DTMF = "playDTMF";
    private static final String KEY_BLIND_OR_CONSULT_TRANSFER = "blind_or_consult_transfer";
    /**
     * Maps each keypad button id to its character. These are the same twelve pairs that onClick
     * dispatches to addToInput.
     */
    private static final HashMap<Integer, Character> mDisplayMap;
    /**
     * How long each keypad tone plays, in milliseconds, as passed to startTone by addToInput.
     */
    private static final int TONE_LENGTH_MS = 150;
    /**
     * ToneGenerator takes a relative volume from 0 to 100, so this plays tones at the full level
     * of the DTMF stream.
     */
    private static final int TONE_RELATIVE_VOLUME = 100;
    private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_DTMF;
    private boolean isKeyboardFirstTimeVisible = true;
    private boolean isKeyboardVisible = false;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.etInputText)
    EditTextBackEvent etInputText;
    /**
     * Host callbacks resolved in onAttach. onAttach throws if none is found, so every later
     * callback can use this without a null check.
     */
    private DialerListener listener;
    /**
     * Numeric entry field fed by the keypad grid. It is assigned only in setupUI, which is why
     * setInput checks it for null.
     */
    private KeypadlessKeypad etInput;
    @BindView(R.id.DialerNumberLayout)
    TableLayout mDialerNumberLayout;
    private View button1;
    private View button2;
    private View button3;
    private View button4;
    private View button5;
    private View button6;
    private View button7;
    private View button8;
    private View button9;
    private View buttonStar;
    private View button0;
    private View buttonHash;
    private ImageButton ibDelete;
    private ImageButton ibKeyBoard;
    private View viewBottomBar;
    private ImageButton ibCallAudio;
    private Toolbar toolbar;
    private ImageButton ibCallVideo;
    /**
     * Stays null if the constructor threw in onActivityCreated, and is reset to null in
     * onDestroyView. playTone returns early in both cases.
     */
    private ToneGenerator mToneGenerator = null;
    /**
     * Read from the arguments in setupUI. When false, keypad presses insert digits silently.
     */
    private boolean playDTMF;
    /**
     * When true, the number keypad asks the listener for the DIALER search type instead of
     * NAME_AND_PHONE.
     */
    private boolean mBlindOrConsultTransfer;
    /**
     * Last line given to setLineId. showEmailKeypad passes it back through setLineId so the
     * listener gets its type again.
     */
    private Line mLine = null;

    @BindView(R.id.edittext_input_container)
    LinearLayout mEditTextContainer;

    static {
        mToneMap = new HashMap<>();
        mToneMap.put('1', ToneGenerator.TONE_DTMF_1);
        mToneMap.put('2', ToneGenerator.TONE_DTMF_2);
        mToneMap.put('3', ToneGenerator.TONE_DTMF_3);
        mToneMap.put('4', ToneGenerator.TONE_DTMF_4);
        mToneMap.put('5', ToneGenerator.TONE_DTMF_5);
        mToneMap.put('6', ToneGenerator.TONE_DTMF_6);
        mToneMap.put('7', ToneGenerator.TONE_DTMF_7);
        mToneMap.put('8', ToneGenerator.TONE_DTMF_8);
        mToneMap.put('9', ToneGenerator.TONE_DTMF_9);
        mToneMap.put('0', ToneGenerator.TONE_DTMF_0);
        mToneMap.put('#', ToneGenerator.TONE_DTMF_P);
        mToneMap.put('*', ToneGenerator.TONE_DTMF_S);

        mDisplayMap = new HashMap<>();
        mDisplayMap.put(R.id.button1, '1');
        mDisplayMap.put(R.id.button2, '2');
        mDisplayMap.put(R.id.button3, '3');
        mDisplayMap.put(R.id.button4, '4');
        mDisplayMap.put(R.id.button5, '5');
        mDisplayMap.put(R.id.button6, '6');
        mDisplayMap.put(R.id.button7, '7');
        mDisplayMap.put(R.id.button8, '8');
        mDisplayMap.put(R.id.button9, '9');
        mDisplayMap.put(R.id.button0, '0');
        mDisplayMap.put(R.id.buttonHash, '#');
        mDisplayMap.put(R.id.buttonStar, '*');
    }

    /**
     * Stores both flags in the argument bundle so that they survive fragment recreation. setupUI
     * reads them back, so a fragment built without this factory has no arguments when setupUI
     * calls getArguments().
     */
    public static DialerFragment2 newInstance(boolean playDTMF, boolean blindOrConsultTransfer) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_PLAY_DTMF, playDTMF);
        args.putBoolean(KEY_BLIND_OR_CONSULT_TRANSFER, blindOrConsultTransfer);
        DialerFragment2 dialerFragment2 = new DialerFragment2();
        dialerFragment2.setArguments(args);
        return dialerFragment2;
    }

    /**
     * Stores the line, then maps its type to a search type: UID gives NAME_AND_EMAIL, FAX gives
     * NAME_AND_FAX, None gives DIALER, and any other type gives NAME_AND_PHONE. The listener is
     * told only when it is attached and the line is non-null. The line is stored even when neither
     * holds.
     */
    public void setLineId(Line lineId) {
        mLine = lineId;
        if (listener != null && mLine != null) {
            switch (mLine.type) {
                case UID:
                    listener.switchType(ContactSearch.Type.NAME_AND_EMAIL);
                    break;
                case FAX:
                    listener.switchType(ContactSearch.Type.NAME_AND_FAX);
                    break;
                case None:
                    listener.switchType(ContactSearch.Type.DIALER);
                    break;
                default:
                    listener.switchType(ContactSearch.Type.NAME_AND_PHONE);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements DialerListener takes priority over the activity. The
        // activity is the fallback when there is no parent fragment or the parent does not
        // implement it.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof DialerListener) {
                listener = (DialerListener) getParentFragment();
            } else if (getActivity() instanceof DialerListener) {
                listener = (DialerListener) getActivity();
            }
        } else if (getActivity() instanceof DialerListener) {
            listener = (DialerListener) getActivity();
        }

        // Fails at attach time instead of throwing a NullPointerException later, when the first
        // key press calls the listener.
        if (listener == null) {
            throw new RuntimeException("Activity or Fragment using DialerFragment " +
                    "should implement DialerFragment.DialerListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The ToneGenerator constructor throws a RuntimeException when the audio system cannot
        // supply a generator. The exception is logged and tones are skipped for the life of this
        // view.
        try {
            mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases the native tone resources along with the view. A fragment whose view is
        // recreated builds a new generator in onActivityCreated.
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called for this fragment. The view itself is built
        // by the base class.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // Needs the bundle set by newInstance; a missing bundle makes getArguments() return null
        // here.
        playDTMF = getArguments().getBoolean(KEY_PLAY_DTMF);
        mBlindOrConsultTransfer = getArguments().getBoolean(KEY_BLIND_OR_CONSULT_TRANSFER);
        // The cast requires the host activity to be an AppCompatActivity before the toolbar can
        // become its action bar.
        toolbar = getView().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        viewBottomBar = getView().findViewById(R.id.viewBottomBar);
        etInput = getView().findViewById(R.id.etInput);
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch on an unfocused field only requests focus. Returning false then
                // lets the view run its normal touch handling. Once the field has focus, the event
                // goes straight to onTouchEvent and its result is returned.
                if (!v.isFocused()) {
                    etInput.requestFocus();
                    return false;
                }
                return v.onTouchEvent(event);
            }
        });

        etInput.setOnClickListener(this);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shrinks or grows the font between the max and min dialpad sizes after every
                // edit, so long numbers fit on the line.
                Utils.resizeText(etInput, getResources().getDimensionPixelSize(R.dimen.max_dialpad_text_size),
                        getResources().getDimensionPixelSize(R.dimen.min_dialpad_text_size));
            }
        });
        etInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false keeps the default long-press behaviour, such as text selection,
                // while making the cursor visible for it.
                etInput.setCursorVisible(true);
                return false;
            }
        });
        etInput.setOnEditTextActionListener(new KeypadlessKeypad.OnEditTextActionListener() {
            @Override
            public void onPaste() {
                // Pasted text is sent to the listener whole, with a null digit because no single
                // key was pressed. An empty paste is not reported.
                if (TextUtils.isEmpty(etInput.getText().toString())) return;
                listener.onType(etInput.getText().toString(), null);
            }
        });
        ibDelete = getView().findViewById(R.id.ibDelete);
        // Tap, long press and each repeat all call deleteFromInput, so holding the key keeps
        // removing one character per callback.
        ibDelete.setOnTouchListener(new LongClickRepeat(new LongClickRepeat.Listener() {
            @Override
            public void onClick() {
                deleteFromInput();
            }

            @Override
            public void onLongClick() {
                deleteFromInput();
            }

            @Override
            public void onLongClickRepeat() {
                deleteFromInput();
            }
        }, 700L, 100L));

        button1 = getView().findViewById(R.id.button1);
        button1.setOnClickListener(this);
        button2 = getView().findViewById(R.id.button2);
        button2.setOnClickListener(this);
        button3 = getView().findViewById(R.id.button3);
        button3.setOnClickListener(this);
        button4 = getView().findViewById(R.id.button4);
        button4.setOnClickListener(this);
        button5 = getView().findViewById(R.id.button5);
        button5.setOnClickListener(this);
        button6 = getView().findViewById(R.id.button6);
        button6.setOnClickListener(this);
        button7 = getView().findViewById(R.id.button7);
        button7.setOnClickListener(this);
        button8 = getView().findViewById(R.id.button8);
        button8.setOnClickListener(this);
        button9 = getView().findViewById(R.id.button9);
        button9.setOnClickListener(this);
        buttonStar = getView().findViewById(R.id.buttonStar);
        buttonStar.setOnClickListener(this);
        button0 = getView().findViewById(R.id.button0);
        button0.setOnClickListener(this);
        // Returning true consumes the long press, so only '+' is inserted and onClick does not
        // also add a '0'. '+' has no DTMF entry, so no tone plays.
        button0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                addToInput('+');
                return true;
            }
        });
        buttonHash = getView().findViewById(R.id.buttonHash);
        buttonHash.setOnClickListener(this);

        ibKeyBoard = getView().findViewById(R.id.ibKeyBoard);
        ibKeyBoard.setOnClickListener(this);

        ibCallAudio = getView().findViewById(R.id.ibCallAudio);
        ibCallAudio.setOnClickListener(this);

        ibCallVideo = getView().findViewById(R.id.ibCallVideo);
        ibCallVideo.setOnClickListener(this);

        //etInputText is the edit text for email id on the Dialpad page
        etInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                KeyboardUtils.showSoftKeyboard(etInputText);
            }
        });
        etInputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focus is requested on every touch, and the keyboard is shown explicitly. The
                // cursor appears only when there is text to place it in. Returning false lets the
                // field handle the touch normally.
                etInputText.requestFocus();
                if(etInputText.length() != 0)
                    etInputText.setCursorVisible(true);
                KeyboardUtils.showSoftKeyboard(etInputText);
                return false;
            }
        });

        etInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Utils.resizeText(etInputText, getResources().getDimensionPixelSize(R.dimen.max_dialpad_text_size),
                        getResources().getDimensionPixelSize(R.dimen.min_dialpad_text_size));
                // The activated background marks a non-empty search field and is swapped back once
                // the field is cleared.
                if (etInputText.getText().length() > 0) {
                    etInputText.setBackground(getActivity().getDrawable(R.drawable.search_bar_background_activated));
                } else {
                    etInputText.setBackground(getActivity().getDrawable(R.drawable.search_bar_background));
                }
                // A space is passed as the digit, which sets text-field edits apart from keypad
                // digits and from the null used for pastes and deletions. This also runs when
                // setInput or showEmailKeypad set the text in code.
                listener.onType(etInputText.getText().toString(), ' ');
            }
        });

        etInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                FileLogUtils.d(TAG, "actionId : " + actionId);
                // Only the Done action switches back to the numeric keypad and consumes the event.
                // Other actions return false so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    FileLogUtils.d(TAG, "IME_ACTION_DONE");
                    handleKeyboardVisibility();
                    return true;
                } else {
                    return false;
                }
            }
        });

        etInputText.setOnEditTextImeBackListener(new EditTextImeBackListener() {
            @Override
            public void onImeBack(EditText ctrl, String text) {
                FileLogUtils.i(TAG, "etInputText onImeBack");
                // The text is copied before showNumberKeypad(true), because that call clears
                // etInputText. The selection is then set from the current end of the selection.
                etInput.setText(etInputText.getText().toString());
                showNumberKeypad(true);
                etInput.setCursorVisible(true);
                etInput.setSelection(etInput.getSelectionEnd());
                KeyboardUtils.hideSoftKeyboard(getActivity());
            }
        });


        // Picks the starting mode from the host's line and the "lineDest" and "contact" intent
        // extras. A UID line that was not opened from a contact and has no destination starts in
        // the email keypad. Every other case starts in the number keypad, prefilled with the
        // destination, which is also reported to the listener. With no line, neither branch runs
        // and the layout keeps its default state.
        if (listener.getLine() != null) {
            String dialNumber = getActivity().getIntent().getStringExtra("lineDest");

            if (listener.getLine().type.equals(LineUtils.LineType.UID) && !getActivity().getIntent().getBooleanExtra("contact", false) && TextUtils.isEmpty(dialNumber)) {
                showEmailKeypad();
                if (!TextUtils.isEmpty(dialNumber)) {
                    etInputText.setText(dialNumber);
                    listener.onType(dialNumber, null);
                }
            } else {
                showNumberKeypad(true);
                if (!TextUtils.isEmpty(dialNumber)) {
                    etInput.setText(dialNumber);
                    listener.onType(dialNumber, null);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Each keypad button maps to a single addToInput call. The call buttons and the field
        // itself are handled below.
        switch (v.getId()) {
            case R.id.button1:
                addToInput('1');
                break;
            case R.id.button2:
                addToInput('2');
                break;
            case R.id.button3:
                addToInput('3');
                break;
            case R.id.button4:
                addToInput('4');
                break;
            case R.id.button5:
                addToInput('5');
                break;
            case R.id.button6:
                addToInput('6');
                break;
            case R.id.button7:
                addToInput('7');
                break;
            case R.id.button8:
                addToInput('8');
                break;
            case R.id.button9:
                addToInput('9');
                break;
            case R.id.buttonStar:
                addToInput('*');
                break;
            case R.id.button0:
                addToInput('0');
                break;
            case R.id.buttonHash:
                addToInput('#');
                break;
            case R.id.ibCallAudio:
                // With an empty field, pressing call dials nothing. It loads the last dialed URI
                // from the DialerActivity presenter, and the cast requires that host. A second
                // press then dials it.
                if (etInput.getText().toString().isEmpty()) {
                    String lastDialedUri = ((DialerActivity) getActivity()).getPresenter().getLastDialedUri();
                    if (!TextUtils.isEmpty(lastDialedUri)) {
                        etInput.setText(lastDialedUri);
                        etInput.setSelection(etInput.getText().length());
                    }
                    break;
                } else {
                    // The field is cleared only when onDial returns true. On false the text stays
                    // so the user can retry or edit it.
                    if (listener.onDial(etInput.getText().toString(), false)) {
                        etInput.setText("");
                        etInputText.setText("");
                        etInput.setCursorVisible(false);
                    }
                }
                break;
            case R.id.ibCallVideo:
                // Same as audio but for video. Recalling the last URI here does not move the
                // cursor to the end.
                if (etInput.getText().toString().isEmpty()) {
                    String lastDialedUri = ((DialerActivity) getActivity()).getPresenter().getLastDialedUri();
                    if (!TextUtils.isEmpty(lastDialedUri)) {
                        etInput.setText(lastDialedUri);
                    }
                } else if (listener.onDial(etInput.getText().toString(), true)) {
                    etInput.setText("");
                    etInputText.setText("");
                    etInput.setCursorVisible(false);
                }
                break;
            case R.id.ibKeyBoard:
                showEmailKeypad();
                break;
            case R.id.etInput:
                // A tap on the numeric field shows the cursor and marks the container active. With
                // text present, the selection collapses to its start.
                etInput.setCursorVisible(true);
                mEditTextContainer.setBackground(getActivity().getResources().getDrawable(R.drawable.search_bar_background_activated));
                if(etInput.length() != 0)
                    etInput.setSelection(etInput.getSelectionStart());
                break;
        }
    }

    /* Show the dial pad for number dialing */
    public void showNumberKeypad(boolean resetText) {
        // Transfers search only the dialer. Otherwise the listener searches names and phone
        // numbers.
        listener.switchType(mBlindOrConsultTransfer ? ContactSearch.Type.DIALER : ContactSearch.Type.NAME_AND_PHONE);
        mDialerNumberLayout.setVisibility(View.VISIBLE);
        KeyboardUtils.hideSoftKeyboard(getActivity());
        etInputText.setVisibility(View.GONE);
        // Callers that have already copied etInputText into etInput pass true so the hidden field
        // starts empty next time.
        if (resetText) {
            etInputText.setText("");
        }
        // The cursor moves to the end only if focus was granted, because setSelection on an
        // unfocused field would leave no visible cursor.
        if (etInput.requestFocus()) {
            etInput.setCursorVisible(true);
            etInput.setSelection(etInput.getText().length());
        }
    }

    /**
     * Grid visibility is the only mode flag. getTypingText, disableDialPad and enableDialPad all
     * branch on it.
     */
    public boolean isInNumberDialerMode() {
        return mDialerNumberLayout.getVisibility() == View.VISIBLE;
    }

    public String getTypingText() {
        if (isInNumberDialerMode()) {
            return etInput.getText().toString();
        } else {
            return etInputText.getText().toString();
        }
    }

    public void updateFocus() {
        mDialerNumberLayout.requestFocus();
    }

    public void handleKeyboardVisibility() {
        // Copies first, because showNumberKeypad(true) clears etInputText.
        etInput.setText(etInputText.getText().toString());
        showNumberKeypad(true);
        etInput.setCursorVisible(true);
        etInput.setSelection(etInput.getSelectionEnd());
        KeyboardUtils.showSoftKeyboard(etInputText);
    }

    public void showEmailKeypad() {
        // Show the full QWERTY keypad, carry over the dialed text and show the cursor
        if (listener != null) {
            // Passes the stored line back through setLineId, then sends NAME_AND_EMAIL. Because
            // that second call always comes last, the listener ends in email search whatever the
            // line type.
            setLineId(mLine);
            listener.switchType(ContactSearch.Type.NAME_AND_EMAIL);
        }
        FileLogUtils.d(TAG, "search type: " + listener);
        mDialerNumberLayout.setVisibility(View.GONE);
        etInputText.setVisibility(View.VISIBLE);
        // An empty numeric field does not overwrite text already in etInputText. Setting the text
        // fires its watcher, which reports the text to the listener.
        if (!etInput.getText().toString().isEmpty()) {
            etInputText.setText(etInput.getText().toString());
        }
        KeyboardUtils.showSoftKeyboard(etInputText);
        etInputText.setCursorVisible(true);
        // Puts the cursor at the end of any carried-over text so typing appends to it.
        etInputText.setSelection(etInputText.getText().length());
        isKeyboardVisible = true;
    }

    private void addToInput(char c) {
        // The tone plays before the insert, even when the field later ignores the character.
        if (playDTMF && mToneMap.containsKey(c))
            playTone(mToneMap.get(c), TONE_LENGTH_MS);
        // Inserts at the selection start without replacing a selected range. For example, with
        // "12" and the cursor at 1, pressing 5 gives "152" and the cursor moves to 2.
        etInput.getText().insert(etInput.getSelectionStart(), "" + c);
        int length = etInput.length();
        // The cursor is hidden only when it sits at the end after the insert. In the example
        // above, length 3 and position 2 keep it visible so a mid-text edit stays visible.
        boolean cursorEnd = (length == etInput.getSelectionStart()) && (length == etInput.getSelectionEnd());
        if (cursorEnd) etInput.setCursorVisible(false);
        // True only when the length is exactly 1, so the background is swapped once, on the first
        // character, rather than on every press.
        if (etInput.getText().length() > 0 && etInput.getText().length() < 2) {
            mEditTextContainer.setBackground(getActivity().getResources().getDrawable(R.drawable.search_bar_background_activated));
        }
        // The listener gets the full text plus the digit just pressed.
        listener.onType(etInput.getText().toString(), c);
        if (etInput.getText().length() > 0) {
            ibCallAudio.setImageResource(R.drawable.call);
            ibCallVideo.setImageResource(R.drawable.video);
            ibCallVideo.setAlpha(1.0f);
        }
    }

    private void deleteFromInput() {
        // Removes the character before the cursor. For example, "152" with the cursor at 2 becomes
        // "12". Nothing is deleted when the field is empty or the cursor is at 0.
        if (etInput.length() > 0 && etInput.getSelectionStart() > 0) {
            etInput.getText().delete(etInput.getSelectionStart() - 1, etInput.getSelectionStart());
            if (etInput.length() == 0)
                etInput.setCursorVisible(false);
            if (etInput.getText().length() == 0) {
                mEditTextContainer.setBackground(getActivity().getResources().getDrawable(R.drawable.search_bar_background));
            }
        }
        // Reports the text even when nothing was deleted, with a null digit because no key was
        // added.
        listener.onType(etInput.getText().toString(), null);
        // An empty field greys out the call icon and dims video to 30% opacity, undoing what
        // addToInput set.
        if (etInput.getText().length() <= 0) {
            ibCallAudio.setImageResource(R.drawable.call_inactive);
            ibCallVideo.setImageResource(R.drawable.video);
            ibCallVideo.setAlpha(0.3f);
        }
    }

    /**
     * Runs asynchronously for durationMs, so a quick key press does not wait for the tone.
     */
    private void playTone(int tone, int durationMs) {
        if (mToneGenerator == null) {
            return;
        }
        mToneGenerator.startTone(tone, durationMs);
    }

    /**
     * With raw false, PhoneNumberUtils.normalizeNumber keeps only dialable characters and turns
     * letters into keypad digits. For example, "(555) 123" becomes "555123". The text field always
     * gets the input unchanged.
     */
    public void setInput(String input, boolean raw) {
        if (etInput != null) {
            // The cursor goes to the end so the next keypad press appends to the number.
            etInput.setText(raw ? input : PhoneNumberUtils.normalizeNumber(input));
            etInput.setSelection(etInput.length());
            if (etInput.getText().length() > 0) {
                ibCallAudio.setImageResource(R.drawable.call);
                ibCallVideo.setImageResource(R.drawable.video);
                ibCallVideo.setAlpha(1.0f);
            } else {
                ibCallAudio.setImageResource(R.drawable.call_inactive);
                ibCallVideo.setImageResource(R.drawable.video);
                ibCallVideo.setAlpha(0.3f);
            }
        }
        // Setting this field fires its TextWatcher, so the listener receives onType with this
        // input and a space.
        if (etInputText != null) {
            etInputText.setText(input);
            etInputText.setSelection(etInputText.length());
        }
    }

    public void disableDialPad() {
        // Only the view for the current mode is dimmed and made unclickable. Switching modes
        // afterwards leaves the other view fully enabled.
        if (isInNumberDialerMode()) {
            mDialerNumberLayout.setClickable(false);
            mDialerNumberLayout.setAlpha(0.3f);
        } else {
            etInputText.setClickable(false);
            etInputText.setAlpha(0.3f);
        }
    }

    /**
     * Mirrors disableDialPad: it restores clickability and full opacity only for the view of the
     * current mode.
     */
    public void enableDialPad() {
        if (isInNumberDialerMode()) {
            mDialerNumberLayout.setClickable(true);
            mDialerNumberLayout.setAlpha(1.0f);
        } else {
            etInputText.setClickable(true);
            etInputText.setAlpha(1.0f);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource the base class inflates for this fragment.
        return R.layout.fragment_dialer2;
    }

    /**
     * Implemented by the parent fragment or the activity, as resolved in onAttach.
     */
    public interface DialerListener {
        void setDialerVisible(boolean show);

        /**
         * Called on each mode change and from setLineId to set which contact fields searches
         * match.
         */
        void switchType(ContactSearch.Type type);

        /**
         * dialedDigit is the key just pressed, a space for edits in the text field, or null for
         * pastes, deletions and prefilled text.
         */
        void onType(String input, Character dialedDigit);

        /**
         * Returns true when the call was placed, which makes the fragment clear both input fields.
         */
        boolean onDial(String input, boolean video);

        /**
         * Read in setupUI to choose the starting mode, which is skipped when this returns null.
         */
        Line getLine();
    }
}
