/*
 * Hosts the dialer screen: it reads the source line, destination and transfer details from the
 * launching intent, puts a dialer fragment in the container, and fills a spinner with the
 * presenter's lines so the user can choose the line to call from. In normal mode the spinner
 * selection is kept in mLine and passed to the fragment, and as the user types, defaultFrom moves
 * the spinner to a line type that fits the input unless the user picked a line. In blind or
 * consult transfer mode the toolbar is hidden and contacts are loaded instead of setting up the
 * spinner. Dialing goes through onDial to the presenter, which validates and calls with getLine().
 */
package com.norlerel.ucc.ui.call;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.ui.adapter.DigitsContactsDetailsAdapter;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.adapters.LinesAdapter;
import com.norlerel.ucc.ui.presenter.DialerPresenter;
import com.norlerel.ucc.ui.presenter.DialerPresenterImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.ThemeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the presenter's view, the fragment's listener for typing and dialing, and the
 * spinner's open/close listener, so all three route back into this one instance.
 */
public class DialerActivity extends AppCompatActivity
        implements DialerActivityView, DialerFragment2.DialerListener,
        CustomSpinner.OnSpinnerEventsListener{
    private static final String TAG = "DialerActivity";

    /**
     * Intent extra keys: LINE_SOURCE picks the initial from-line and LINE_DEST the destination.
     */
    public static final String LINE_SOURCE = "lineSource";
    public static final String LINE_DEST = "lineDest";
    /**
     * These three extras are filled by the static getIntent for transfers and read back in
     * onCreate as the previous call's line info, session ID and caller text.
     */
    public static final String EXTRA_PAF_LINEINFO = "lineInfo";
    public static final String EXTRA_ACTIVE_CALL_SESSIONID = "sessionID";
    public static final String EXTRA_CURRENT_CALL_REMOTE_URI = "previousCallRemoteURI";
    /**
     * Intent actions that switch the screen into consult or blind transfer mode in onCreate.
     */
    public static final String ACTION_CALL_TRANSFER_CONSULT = "callTransferConsult";
    public static final String ACTION_CALL_TRANSFER_BLIND = "callTransferBlind";
    public static final String EXTRA_RELATED_SESSION_ID = "DialerActivity.ExtraRelatedSessionId";
    /**
     * Boolean extra; when true, onLineChanged never switches the fragment to the email keypad for
     * a UID line.
     */
    public static final String CALL_FROM_CONTACT = "contact";

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.spinner)
    CustomSpinner dropdown;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    private Line mLine;
    /**
     * Becomes true only when the line changes while the user has the spinner open, and no code
     * here resets it; afterwards defaultFrom stops replacing mLine, and the presenter is told the
     * line was a user choice.
     */
    private boolean mIsUserChangedLine = false;

    private String mOriginalSource;
    private String mOriginalDestination;

    private DialerPresenter presenter;
    private DialerFragment2 dialerFragment;
    private LinesAdapter adapter;
    private Contact mContact;

    /**
     * Set when the user opens the spinner and cleared by defaultFrom before its own setSelection
     * calls, so programmatic selections are not taken as user choices.
     */
    private boolean mSpinnerOpenedByUser = false;

    /**
     * Lets the spinner listener ignore its first selection callback, so the line chosen in
     * onCreate is not replaced and the keypad is not switched at startup.
     */
    private boolean mFirstTime = true;

    private String mRelatedSessionId;

    private String mPreviousCallLineInfo;
    private String mPreviousCallSessionID;
    private String mPreviousCallCallerName;

    /**
     * Maps each line type to its index in the adapter; with two lines of one type the later index
     * wins, because put overwrites.
     */
    private final HashMap<Enum<?>, Integer> spinnerPosition = new HashMap<>();

    /**
     * At most one of these flags is set, from the intent action; either one means transfer mode.
     */
    private boolean mConsultTransfer = false;
    private boolean mBlindTransfer = false;

    public DialerActivity() {
    }

    /**
     * Builds the launch intent for a transfer: the action decides the mode, and the three extras
     * come back in onCreate. It is static and has different parameters, so it does not replace the
     * instance getIntent used elsewhere in this class.
     */
    public static Intent getIntent(Context context, String action,
                                   String pafLineInfo, String sessionID,
                                   String previousCallRemoteURI) {
        Intent intent = new Intent(context, DialerActivity.class);
        intent.setAction(action);
        intent.putExtra(DialerActivity.EXTRA_PAF_LINEINFO, pafLineInfo);
        intent.putExtra(DialerActivity.EXTRA_ACTIVE_CALL_SESSIONID, sessionID);
        intent.putExtra(DialerActivity.EXTRA_CURRENT_CALL_REMOTE_URI, previousCallRemoteURI);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sends the current line on each resume; getLine gives a None placeholder in transfer
        // mode, where mLine is never set.
        if (null != dialerFragment) {
            dialerFragment.setLineId(getLine());
            // Keeps the soft keyboard hidden while the fragment is in number mode.
            if (dialerFragment.isInNumberDialerMode()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");

        // Orientation and theme are applied before super.onCreate and setContentView, so the
        // inflated layout already uses them.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);

        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        ButterKnife.bind(this);

        mOriginalSource = getIntent().getStringExtra(LINE_SOURCE);
        mOriginalDestination = getIntent().getStringExtra(LINE_DEST);
        mRelatedSessionId = getIntent().getStringExtra(EXTRA_RELATED_SESSION_ID);
        mPreviousCallLineInfo = getIntent().getStringExtra(EXTRA_PAF_LINEINFO);
        mPreviousCallSessionID = getIntent().getStringExtra(EXTRA_ACTIVE_CALL_SESSIONID);
        mPreviousCallCallerName = getIntent().getStringExtra(EXTRA_CURRENT_CALL_REMOTE_URI);

        // getActivity returns this, so this is the same launching intent; any other action leaves
        // both transfer flags false.
        String callerAction = getActivity().getIntent().getAction();

        if (callerAction != null) {
            if (callerAction.equals(ACTION_CALL_TRANSFER_CONSULT)) {
                mConsultTransfer = true;
            } else if (callerAction.equals(ACTION_CALL_TRANSFER_BLIND)) {
                mBlindTransfer = true;
            }
        }

        presenter = new DialerPresenterImpl(this, mBlindTransfer, mConsultTransfer);
        // The stored last dialed URI is handed to the presenter only when the intent carries no
        // destination.
        if (TextUtils.isEmpty(mOriginalDestination) && !TextUtils.isEmpty(PersistenceManager.getInstance().getLastCallDialedUri())) {
            presenter.setLastDialedUri(PersistenceManager.getInstance().getLastCallDialedUri());
        }

        // The second argument is true in either transfer mode.
        dialerFragment = DialerFragment2.newInstance(false, mBlindTransfer || mConsultTransfer);
        getSupportFragmentManager().beginTransaction().replace(R.id.containerDialer, dialerFragment).commit();

        // Transfer mode skips the lines adapter and spinner entirely and leaves adapter null;
        // onType therefore never reaches defaultFrom in this mode.
        if (mBlindTransfer || mConsultTransfer) {
            mToolBar.setVisibility(View.GONE);
            loadAllContacts();
        } else {
            adapter = new LinesAdapter(this, R.layout.spiner_dialer_items);

            adapter.setLines(presenter.getLines());
            if (!adapter.isEmpty()) {
                // With no source extra the first line is used; otherwise the line whose value
                // equals it is used, falling back to the first. For lines [DID a, EXT b] and
                // source b, mLine is the EXT line.
                if (TextUtils.isEmpty(mOriginalSource)) {
                    mLine = adapter.getItem(0);
                } else {
                    mLine = getSelectedLine(adapter.getLines());
                }

                dialerFragment.setLineId(mLine);
            }

            // Indexes each line type by its adapter position for defaultFrom; for lines [DID, EXT,
            // UID] the map is DID→0, EXT→1, UID→2.
            int count = 0;
            for (Line line : adapter.getLines()) {
                spinnerPosition.put(line.type, count);
                count++;
            }

            dropdown.setAdapter(adapter);
            dropdown.setSpinnerEventsListener(this);
            dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Skip the initial selection callback
                    if (mFirstTime) {
                        mFirstTime = false;
                        return;
                    }
                    // Later selections, whether made by the user or by setSelection in defaultFrom
                    // and setDefaultLine, update mLine and the keypad.
                    onLineChanged((Line) parentView.getItemAtPosition(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    FileLogUtils.d(TAG, "onNothingSelected");
                }
            });
            dropdown.setDropDownHorizontalOffset(12);
            // A destination extra may replace the line chosen above with one that matches it.
            setDefaultLine(getIntent().getStringExtra(LINE_DEST));
        }
        fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDialerVisible(true);
            }
        });
    }

    /**
     * Returns the first non-null line whose value equals the source extra, or else the first line;
     * a null source matches nothing. The list must not be empty, because lines.get(0) would throw.
     */
    private Line getSelectedLine(List<Line> lines) {
        Line defaultLine = null;
        for (Line line : lines) {
            if (line != null) {
                if (line.value.equals(mOriginalSource)) {
                    defaultLine = line;
                    break;
                }
            }
        }
        return defaultLine == null ? lines.get(0) : defaultLine;
    }

    /**
     * Does nothing for an empty destination, when no line matches, or when the match is of type
     * None; the spinner position is looked up in presenter.getLines(), which also filled the
     * adapter.
     */
    private void setDefaultLine(String selectedLine) {
        if (!TextUtils.isEmpty(selectedLine)) {
            Line line = LineUtils.selectMatchingLine(presenter.getLines(), selectedLine);
            if (line != null && !line.type.equals(LineUtils.LineType.None)) {
                mLine = line;
                dropdown.setSelection(presenter.getLines().indexOf(line));
            }
        }
    }

    private void onLineChanged(Line line) {
        FileLogUtils.d(TAG, "in onLineChanged(), user changed the line from " + this.mLine + " to " + line);

        // Only a change made while the user had the spinner open counts as a user choice.
        if (mSpinnerOpenedByUser) {
            mIsUserChangedLine = true;
        }

        mLine = line;

        if (dialerFragment != null) {
            dialerFragment.setLineId(mLine);
            // A missing destination extra is treated as empty.
            String dest = getIntent().getStringExtra(LINE_DEST);
            if (dest == null) {
                dest = "";
            }

            // The email keypad appears only for a UID line with no contact flag and no
            // destination; switching to UID on a screen opened without a destination shows it,
            // while the same switch with a destination shows the number keypad.
            if (mLine.type.equals(LineUtils.LineType.UID) &&
                    !this.getIntent().getBooleanExtra(CALL_FROM_CONTACT, false) &&
                    TextUtils.isEmpty(dest)) {
                dialerFragment.showEmailKeypad();
            } else {
                dialerFragment.showNumberKeypad(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public DialerPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onType(String number, Character lastKey) {
        FileLogUtils.d(TAG, "number : " + number);
        // Automatic line choice applies only outside transfer mode, where the spinner and adapter
        // exist.
        if (!mConsultTransfer && !mBlindTransfer) {
            defaultFrom(number);
        }
    }

    private void loadAllContacts() {
        if (mConsultTransfer || mBlindTransfer) {
            presenter.loadAllContacts();
        }
    }

    @Override
    public boolean onDial(String number, boolean isVideo) {
        // The related session ID goes with the call only when the dialed number equals the
        // destination the screen was opened with.
        String relatedSessionId = number.equals(mOriginalDestination) ? mRelatedSessionId : null;
        if (mBlindTransfer || mConsultTransfer) {
            // In transfer mode, if the session being transferred is no longer available, the user
            // is offered a fresh call on the previous call's line instead, and nothing is dialed
            // here.
            if (!UCCMainApp.getInstance().isCallSessionIDAvailable(mPreviousCallSessionID)) {
                Intent intent = CallActivity.getIntent(getActivity(), number,
                        mPreviousCallLineInfo, isVideo);
                showCallEndedAlertMessage(getActivity(), intent, mPreviousCallCallerName + " " + getResources().getString(R.string.has_disconnected_from_the_call) + "\n\n" + getResources().getString(R.string.do_you_want_to_place_new_call));
                return false;
            }
        }
        // The user-changed flag lets the presenter tell a chosen line from an automatic one.
        return presenter.validateAndCall(getLine(), number, isVideo, relatedSessionId, mIsUserChangedLine);
    }

    @Override
    public void setDialerVisible(boolean visible) {
        // The FAB shows exactly when the dialer fragment is hidden, and tapping it shows the
        // fragment again.
        if (visible) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .show(dialerFragment)
                    .commit();
            fab.setVisibility(View.GONE);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .hide(dialerFragment)
                    .commit();
            fab.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public Line getLine() {
        // Never returns null: without a line it returns a new Line of type None with an empty
        // value.
        return mLine == null ? new Line(LineUtils.LineType.None, "") : mLine;
    }

    @Override
    public void onContactsLoaded(final List<Contact> contacts, String query,
                                 BaseDataSource.DataSource dataSource) {
    }

    @Override
    public void switchType(ContactSearch.Type type) {

    }

    /**
     * Maps contact search types to line types; any type not listed falls through to DID.
     */
    private LineUtils.LineType getType(ContactSearch.Type type) {
        switch (type) {
            case NAME_AND_EMAIL:
                return LineUtils.LineType.UID;
            case NAME_AND_FAX:
                return LineUtils.LineType.FAX;
            case DIALER:
                return LineUtils.LineType.None;
            default:
                return LineUtils.LineType.DID;
        }
    }

    /**
     * Fills the dialer from a contact, preferring its first phone number, then its first email
     * address flagged as email, and otherwise clears the input and shows an invalid-contact toast.
     * The dialer is shown even for a null contact, and any exception is only logged.
     */
    private void loadFavoriteContact(Contact c) {
        try {
            if (c != null) {
                if (c.getPhoneNumbers() != null && !c.getPhoneNumbers().isEmpty()) {
                    dialerFragment.setInput(c.getPhoneNumbers().get(0).getValue(), false);
                } else if (c.getEmailAddresses() != null && !c.getEmailAddresses().isEmpty()) {
                    dialerFragment.setInput(c.getEmailAddresses().get(0).getValue(), true);
                } else {
                    dialerFragment.setInput("", false);
                    Toast.makeText(this, getActivity().getResources().getString(R.string.invalid_contact), Toast.LENGTH_SHORT).show();
                }
            }
            setDialerVisible(true);
            dialerFragment.handleKeyboardVisibility();
        } catch (Exception e) {
            FileLogUtils.e(TAG, "loadFavoriteContact: " + e);
        }
    }

    @Override
    public void showMessage(int resourceId) {
        showMessage(getResources().getString(resourceId));
    }

    @Override
    public void showMessage(String text) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through OK, whose listener does nothing else.
        builder1.setMessage(text).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog dialog11 = builder1.create();
        dialog11.show();
    }

    @Override
    public void showToast(int resourceId) {
        Toast.makeText(this, resourceId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openLinesSpinner() {
        // Opens the line list only if the dropdown reports it has not been opened yet.
        if (!dropdown.hasBeenOpened()) {
            dropdown.performClick();
        }
    }

    @Override
    public void showContactDetails(Contact c) {
        final List<Contact.Item> items = c.getAllItems();
        DigitsContactsDetailsAdapter adapter = new DigitsContactsDetailsAdapter(getActivity(),
                android.R.layout.simple_list_item_2, items);
        adapter.setListener(new DigitsContactsDetailsAdapter.Listener() {
            @Override
            public void onContactItemClicked(Contact.Item item) {
                String value = item.getValue();
                setDialerVisible(true);
                // A value containing "@" is entered as email input; anything else is entered as a
                // number.
                boolean isEmail = !TextUtils.isEmpty(value) && value.contains("@") ? true : false;
                dialerFragment.setInput(value, isEmail);
                dialerFragment.handleKeyboardVisibility();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.contacts_pick_dialog);
        // The null click listener leaves tap handling to the adapter's own listener set above.
        builder.setAdapter(adapter, null);
        builder.show();
    }

    @Override
    public void makeFax(String number, String contactName) {

    }

    @Override
    public void onSpinnerOpened(Spinner spinner) {
        FileLogUtils.d(TAG, "onSpinnerOpened");
        // The anchor chevron changes color while the list is open, and the dial pad is disabled
        // until onSpinnerClosed enables it again.
        ImageView iv = (ImageView) dropdown.findViewById(R.id.iv_spinnerAnchor);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.down_chevron_magenta_color));
        dialerFragment.disableDialPad();
        mSpinnerOpenedByUser = true;

    }

    @Override
    public void onSpinnerClosed(Spinner spinner) {
        FileLogUtils.d(TAG, "onSpinnerClosed");
        ImageView iv = (ImageView) dropdown.findViewById(R.id.iv_spinnerAnchor);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.down_chevron_white_color));
        dialerFragment.enableDialPad();

    }

    private boolean hasMultipleContactEntries(Contact contact) {
        FileLogUtils.d(TAG, "hasMultiplecontactEntries: " + contact);
        // True only for a non-null contact with more than one URI.
        return contact != null && contact.getUriCount() > 1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FileLogUtils.d(TAG, "onBackPressed");
        // Ends this screen after the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the activity.
        presenter.destroy();
    }

    /**
     * Moves the spinner to a line type that fits the typed text. Any ASCII letter selects UID if
     * present. For digits only, unless the user picked a line, 4 or 5 characters select EXT when
     * present; otherwise mLine is reset to the source line and its type is re-selected if it is
     * DID, CWLS or EXT. For example, "1234" with an EXT line selects EXT, and "5551234567" from a
     * DID source stays on DID.
     */
    private void defaultFrom(String userInput) {
        // find on .*[a-zA-Z].* is true when the input holds at least one ASCII letter anywhere,
        // for example "ab12".
        Pattern p = Pattern.compile(".*[a-zA-Z].*");
        Matcher m = p.matcher(userInput);

        // Empty input changes nothing.
        if (userInput.length() > 0) {
            // Cleared so the selections below are not counted as user choices in onLineChanged.
            mSpinnerOpenedByUser = false;
            if (m.find()) {
                // input contains letters, select the Email line
                if (spinnerPosition.containsKey(LineUtils.LineType.UID)) {
                    dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.UID));
                }
            } else {
                if (!mIsUserChangedLine) {
                    if (spinnerPosition.get(LineUtils.LineType.EXT) != null &&
                            (userInput.length() == 4 || userInput.length() == 5)) {
                        dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.EXT));
                        return;
                    }
                    // Guard for getSelectedLine, which needs at least one line.
                    if (adapter.isEmpty()) {
                        return;
                    }
                    mLine = getSelectedLine(adapter.getLines());
                }

                if (mLine.type == LineUtils.LineType.DID) {
                    dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.DID));
                } else if (mLine.type == LineUtils.LineType.CWLS) {
                    dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.CWLS));
                } else if (mLine.type == LineUtils.LineType.EXT) {
                    dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.EXT));
                } else if (userInput.length() >= 4 && userInput.length() <= 5) {
                    if (spinnerPosition.containsKey(LineUtils.LineType.EXT)) {
                        dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.EXT));
                    } else if (spinnerPosition.containsKey(LineUtils.LineType.DID)) {
                        dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.DID));
                    } else if (spinnerPosition.containsKey(LineUtils.LineType.CWLS)) {
                        dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.CWLS));
                    }
                } else {
                    if (spinnerPosition.containsKey(LineUtils.LineType.DID)) {
                        dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.DID));
                    } else if (spinnerPosition.containsKey(LineUtils.LineType.CWLS)) {
                        dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.CWLS));
                    } else if (spinnerPosition.containsKey(LineUtils.LineType.EXT)) {
                        dropdown.setSelection(spinnerPosition.get(LineUtils.LineType.EXT));
                    }
                }
            }
        }
    }

    /**
     * The dialog is not cancelable: OK starts the given CallActivity intent and closes this
     * screen, while Cancel only closes it.
     */
    private void showCallEndedAlertMessage(Context context, Intent intent, String text) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(text).setCancelable(false).setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        FileLogUtils.d(TAG, "In showCallEndedAlertMessage(), calling CallActivity, intent is " + intent.toString());
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        AlertDialog dialog11 = builder1.create();
        dialog11.show();
    }

    @Override
    public Activity getActivity() {
        // Returns this activity so the presenter and dialogs can use it as a Context.
        return this;
    }
}
