/*
 * Shows the two voicemail greeting rows as a settings preference, marks the selected greeting with
 * check-mark drawables, and opens a recording fragment when either row is tapped. The host must
 * call setLineIDFragment first, because navigation and state 1003 use the stored fragment manager
 * and title callback. A tap hides both rows, records that the recorder is open, and replaces the
 * content container with a VoicemailRecordingFragment that gets this object as its NotifyUIUpdate
 * callback. That fragment then sets the row states through notifyUIChange. States 1003 and 1008
 * and handleBackKey show the rows again, and while a recording fragment is held the view is
 * neither re-inflated nor re-bound.
 */
package com.norlerel.ucc.voicemail.ui.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailGreetings;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.contracts.GreetingsContract;
import com.norlerel.ucc.voicemail.ui.fragment.VoicemailRecordingFragment;

/**
 * Class control check boxes in greetings fragment and navigates to Custom
 * greetings.
 */
public class RecordGreetingsPreference extends Preference implements
        GreetingsContract.NotifyUIUpdate {

    private static final String TAG = "RecordGreetingsPreference";

    /**
     * Filled by ButterKnife.bind in onCreateView and null until then, so notifyUIChange and
     * disableViews need the view to be created first.
     */
    @BindView(R.id.ctvGreetingName)
    CheckedTextView mGreetingRecordNameView;
    @BindView(R.id.ctvGreetingCustom)
    CheckedTextView mRecordPersonalGreeting;

    /**
     * The cached inflated layout, which onCreateView returns again instead of inflating a new one
     * while a recording fragment is held.
     */
    private View mParentView;

    private FragmentManager mFragmentMgr;
    /**
     * Set when a row is tapped and cleared only in handleBackKey; while it is non-null,
     * onCreateView and onBindView skip rebuilding the rows.
     */
    private VoicemailRecordingFragment mVoicemailRecordingFragment;
    private String mLineID;
    private String mUnformattedNumber;
    private String mLineType;
    /**
     * True from a row tap until disableViews(false) or handleBackKey shows the rows again.
     */
    private boolean isRecorderOpen;
    private VoicemailGreetings.UpdateTitle mUpdateTitle;

    public RecordGreetingsPreference(Context context) {
        super(context);
    }

    public RecordGreetingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordGreetingsPreference(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecordGreetingsPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RecordGreetingsPreference(Context myContext, String key, VoicemailRecordingFragment fragment) {
        super(myContext);
    }

    /**
     * Sets the line details, fragment manager and title callback used when
     * opening the recording screen.
     *
     * @param lineid
     *            Line id
     * @param xmsUsername
     *            Unformatted number
     * @param lineType
     *            Line type
     */
    public void setLineIDFragment(String lineid, String xmsUsername,
                                  String lineType, FragmentManager fragmentManager,
                                  VoicemailGreetings.UpdateTitle update) {
        FileLogUtils.d(TAG, "setLineIDFragment(), Line Id: " + lineid + " ,Unformatted number: "
                + xmsUsername + " ,Line type: " + lineType + " ,Update title: " + update);
        // Line id, number and type are passed unchanged to VoicemailRecordingFragment.newInstance
        // on each tap.
        mLineID = lineid;
        mUnformattedNumber = xmsUsername;
        mLineType = lineType;
        mFragmentMgr = fragmentManager;
        mUpdateTitle = update;
    }

    /**
     * Inflates created view and binds with view.
     */
    @Override
    protected View onCreateView(final ViewGroup parent) {
        FileLogUtils.d(TAG,
                "onCreateView(), Is voice mail recording fragment created object: "
                        + mVoicemailRecordingFragment);
        // Both conditions are needed, because a cached view exists only after a first inflation.
        // Reusing it while the recorder is held keeps the bound row fields pointing at the views
        // that the fragment updates.
        if (mVoicemailRecordingFragment != null && mParentView != null) {
            FileLogUtils.d(TAG, "Stopped recreation of this view!");
            return mParentView;
        }
        super.onCreateView(parent);
        mParentView = LayoutInflater.from(getContext()).inflate(
                R.layout.preference_voicemail_greetings, parent, false);
        // The row container itself takes no clicks; only the two rows have listeners.
        mParentView.setClickable(false);
        // Fills the two row fields and attaches their click listeners to onClick.
        ButterKnife.bind(this, mParentView);

        return mParentView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBindView(final View view) {
        FileLogUtils.d(TAG,
                "onBindView(), Is voice mail recording fragment created Object: "
                        + mVoicemailRecordingFragment);
        // Returning here stops the row states set by the recording fragment from being overwritten
        // with the last saved greeting.
        if (mVoicemailRecordingFragment != null) {
            FileLogUtils.d(TAG, "Stopped recreation of this view!");
            return;
        }
        super.onBindView(view);
        // Compared ignoring case. For example, a last saved value of normal-greeting applies state
        // 1002, which checks the personal row and clears the name row, and voice-signature applies
        // 1004. Any other value leaves the rows as inflated.
        if (SettingsActivity.getVoicemailLastSaved().equalsIgnoreCase(
                "normal-greeting")) {
            notifyUIChange(1002);
        } else if (SettingsActivity.getVoicemailLastSaved().equalsIgnoreCase(
                "voice-signature")) {
            notifyUIChange(1004);
        }
    }

    /**
     * Handles ctv view states.
     * @param state Change state.
     */
    @Override
    public void notifyUIChange(int state) {
        FileLogUtils.d(TAG, "notifyUIChange(), State: " + state);
        // Each case sets the check-mark drawable and checked flag of one or both rows; unknown
        // states change nothing.
        switch (state) {
            case 1000:
                mRecordPersonalGreeting.setCheckMarkDrawable(null);
                mRecordPersonalGreeting.setChecked(false);
                mGreetingRecordNameView
                        .setCheckMarkDrawable(R.drawable.ic_chevron_down_black_24dp);
                mGreetingRecordNameView.setChecked(false);
                break;

            case 1002:
            case 1005:
                mGreetingRecordNameView.setCheckMarkDrawable(null);
                mGreetingRecordNameView.setChecked(false);
                mRecordPersonalGreeting.setCheckMarkDrawable(R.drawable.ic_check_black_24dp);
                mRecordPersonalGreeting.setChecked(true);
                break;

            // Only the name row changes here; the personal row keeps its previous state.
            case 1007:
                mGreetingRecordNameView.setCheckMarkDrawable(R.drawable.ic_check_black_24dp);
                mGreetingRecordNameView.setChecked(true);
                break;

            // Shows both rows again without touching their check marks.
            case 1008:
                disableViews(false);
                break;

            case 1001:
                mRecordPersonalGreeting.setCheckMarkDrawable(null);
                mRecordPersonalGreeting.setChecked(false);
                mGreetingRecordNameView
                        .setCheckMarkDrawable(R.drawable.ic_chevron_up_black_24dp);
                mGreetingRecordNameView.setChecked(true);
                break;

            case 1004:
                mGreetingRecordNameView
                        .setCheckMarkDrawable(R.drawable.ic_chevron_up_black_24dp);
                mGreetingRecordNameView.setChecked(true);
                mRecordPersonalGreeting.setCheckMarkDrawable(null);
                mRecordPersonalGreeting.setChecked(false);
                break;

            // Closes the recorder: it shows the rows, resets the title, and pops the back stack
            // down to and including the entry named in navigateToVoicemailCustomgreetings, because
            // flag 1 is POP_BACK_STACK_INCLUSIVE. mVoicemailRecordingFragment is left set here.
            case 1003:
                mGreetingRecordNameView.setCheckMarkDrawable(R.drawable.ic_chevron_down_black_24dp);
                mGreetingRecordNameView.setChecked(true);
                disableViews(false);
                mUpdateTitle.updateTitle(R.string.pref_voicemail_greetings_title);
                try {
                    mFragmentMgr.popBackStack("VoicemailRecordingFragment", 1);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, " Exception on Backstack ex" + e.toString());
                }
                break;

            case 1006:
                mGreetingRecordNameView.setCheckMarkDrawable(null);
                mRecordPersonalGreeting.setCheckMarkDrawable(null);
                mGreetingRecordNameView.setChecked(false);
                mRecordPersonalGreeting.setChecked(false);
                break;

            default:
                break;
        }
    }

    /**
     * The tapped row's id tells the recording fragment which greeting to record, and this object
     * is passed in so the fragment can call notifyUIChange.
     */
    private void navigateToVoicemailCustomgreetings(int id) {
        FileLogUtils.d(TAG, "navigateToVoicemailCustomgreetings(), View id: " + id);
        FragmentTransaction fragmentTransaction = mFragmentMgr.beginTransaction();
        mVoicemailRecordingFragment = VoicemailRecordingFragment.newInstance(mLineID,
                mUnformattedNumber, mLineType, id, this);
        fragmentTransaction.replace(R.id.voicemailcontent,
                mVoicemailRecordingFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // This back-stack name must match the one popped in state 1003 of notifyUIChange.
        fragmentTransaction.addToBackStack("VoicemailRecordingFragment");
        fragmentTransaction.commit();
    }

    @OnClick({R.id.ctvGreetingName, R.id.ctvGreetingCustom})
    public void onClick(View view) {
        FileLogUtils.d(TAG, "onClick(), Id: "+ view.getId());
        // Both ids lead to the same navigation; the rows differ only by the id that is forwarded.
        switch (view.getId()) {
            case R.id.ctvGreetingName:
            case R.id.ctvGreetingCustom:
                navigateToVoicemailCustomgreetings(view.getId());
                break;

            default:
        }
        // Runs after every click, including the default path, and hides both rows while the
        // recorder is shown.
        disableViews(true);
    }

    /**
     * true hides both rows and marks the recorder open; false shows them and clears the mark.
     */
    private void disableViews(boolean flag) {
        FileLogUtils.d(TAG, "disableViews(): " + flag);
        if (flag) {
            mGreetingRecordNameView.setVisibility(View.GONE);
            mRecordPersonalGreeting.setVisibility(View.GONE);
            isRecorderOpen = true;
        } else {
            mGreetingRecordNameView.setVisibility(View.VISIBLE);
            mRecordPersonalGreeting.setVisibility(View.VISIBLE);
            isRecorderOpen = false;
        }
    }

    /**
     * Handles back press key.
     *
     * @return false if the open recorder did not handle its visibility, else true.
     */
    public boolean handleBackKey() {
        FileLogUtils.d(TAG, "handleBackKey()");
        // Returns true when no recorder is open or none is held. When one is held, the result
        // follows handleRecorderVisibility. For example, with the recorder open and that call
        // returning false, the rows stay hidden and false is returned.
        if (isRecorderOpen) {
            if (mVoicemailRecordingFragment != null) {
                if (mVoicemailRecordingFragment.handleRecorderVisibility()) {
                    mGreetingRecordNameView.setVisibility(View.VISIBLE);
                    mRecordPersonalGreeting.setVisibility(View.VISIBLE);
                    isRecorderOpen = false;
                    // Clearing the fragment lets the next onCreateView and onBindView rebuild the
                    // rows and check them again.
                    mVoicemailRecordingFragment = null;
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

}
