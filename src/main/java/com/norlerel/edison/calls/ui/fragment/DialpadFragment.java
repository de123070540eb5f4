/*
 * Shows a phone keypad and reports its taps to a DialpadListener, which onAttach finds on the
 * parent fragment or the activity. A digit key is looked up in a static id-to-character table and
 * may sound a DTMF tone from a character-to-tone table before the character is passed on. Delete,
 * clear, call and video-call taps become their own listener calls. setupUI sets the call button
 * from the current SDK registration state, and a local broadcast receiver updates it afterwards. A
 * settings observer keeps the tone flag in step with the system dialing-tone setting until
 * onDestroyView.
 */
package com.norlerel.edison.calls.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.HashMap;

public class DialpadFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "DialpadFragment";
    /**
     * Argument keys read back in setupUI. Keeping the flags in the arguments bundle lets them
     * survive the fragment being recreated.
     */
    private static final String EXTRA_PLAY_DTMF = "DialpadFragment.ExtraPlayDTMF";
    private static final String EXTRA_BLIND_OR_CONSULT_TRANSFER = "DialpadFragment.ExtraBlindOrConsultTransfer";
    private static final int TONE_LENGTH_MS = 150;
    private static final int TONE_RELATIVE_VOLUME = 100;
    private static final int DIAL_TONE_STREAM_TYPE = 8;
    /**
     * Maps each keypad button id to the character it enters. It is shared by all instances and
     * filled once in the static block.
     */
    private static final SparseArray<Character> mDisplayMap = new SparseArray<>();
    /**
     * Maps entered characters to ToneGenerator DTMF tone types. '+' has no entry.
     */
    private static final HashMap<Character, Integer> mToneMap = new HashMap<>();
    /**
     * Written by the settings observer, whose callbacks can arrive off the UI thread, and read in
     * appendChar on the UI thread, hence volatile.
     */
    private volatile boolean mPlayDTMF;
    private boolean mBlindOrConsultTransfer;

    /**
     * Stays null if construction fails in setupUI, and returns to null after onDestroyView
     * releases it. In both cases playDTMFTone stays silent.
     */
    private ToneGenerator mToneGenerator = null;
    /**
     * Set in onAttach, which throws rather than leave it null.
     */
    private DialpadListener mDialpadListener;

    /**
     * Registered with the app-wide LocalBroadcastManager and kept until onDestroy, so it outlives
     * the view.
     */
    private RegStatusReceiver mRegStatusReceiver;
    private PlayDtmfToneSettingObserver mPlayDtmfToneSettingObserver;

    @BindView(R.id.call_dialer)
    ImageView mCallDialer;

    @BindView(R.id.ibCallAudio)
    ImageButton ibCallAudio;

    @BindView(R.id.ibCallVideo)
    ImageButton ibCallVideo;

    @BindView(R.id.ibDelete)
    ImageView ibDelete;

    @BindView(R.id.button1)
    View button1;

    @BindView(R.id.button2)
    View button2;

    @BindView(R.id.button3)
    View button3;

    @BindView(R.id.button4)
    View button4;

    @BindView(R.id.button5)
    View button5;

    @BindView(R.id.button6)
    View button6;

    @BindView(R.id.button7)
    View button7;

    @BindView(R.id.button8)
    View button8;

    @BindView(R.id.button9)
    View button9;

    @BindView(R.id.buttonStar)
    View buttonStar;

    @BindView(R.id.button0)
    View button0;

    @BindView(R.id.buttonHash)
    View buttonHash;

    @BindView(R.id.ibKeyBoard)
    ImageButton ibKeyBoard;

    static {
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
     * Implemented by the parent fragment or the host activity. The fragment keeps no dialed text
     * itself and reports every key action through these methods.
     */
    public interface DialpadListener {
        void onCallClicked(boolean isVideoCall);
        void onVoiceMailLongClicked();
        void onCharacterClicked(Character c);
        void onRemoveClicked();
        void onClearClicked();
    }

    /**
     * super(null) supplies no handler, so onChange can run on a binder thread instead of the UI
     * thread.
     */
    private class PlayDtmfToneSettingObserver extends ContentObserver {
        PlayDtmfToneSettingObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            FileLogUtils.d(TAG, "PlayDtmfToneSettingObserver.onChange()");
            mPlayDTMF = isDtmfToneEnabled();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Forwarding the two-argument form makes both delivery paths update the flag in the
            // same way.
            onChange(selfChange);
        }

        public Uri getUri() {
            return Settings.System.getUriFor(Settings.System.DTMF_TONE_WHEN_DIALING);
        }

        private boolean isDtmfToneEnabled() {
            boolean ret = false;
            Context context = getContext();
            if (context != null) {
                // A missing setting reads as 1, so tones count as enabled by default. Any nonzero
                // value enables them.
                ret = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1) != 0;
                FileLogUtils.d(TAG, "PlayDtmfToneSettingObserver.isDtmfToneEnabled() playDtmfTones = " + ret);
            }
            // Returns false when the fragment has no context, which mutes tones until the next
            // change is reported.
            return ret;
        }
    }

    /**
     * Both flags go into the arguments rather than fields so that the framework restores them with
     * the fragment.
     */
    public static DialpadFragment newInstance(boolean playDTMF, boolean blindOrConsultTransfer) {
        Bundle arguments = new Bundle();
        DialpadFragment fragment = new DialpadFragment();

        arguments.putBoolean(EXTRA_PLAY_DTMF, playDTMF);
        arguments.putBoolean(EXTRA_BLIND_OR_CONSULT_TRANSFER, blindOrConsultTransfer);

        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Uses mCallDialer directly, so it needs the views already bound.
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // Set up the tone generator that we use for playing tones when the
        // digits are dialed.
        try {
            // Samsung tone generators are known to be loud, so use a lower volume there
            int volume = Build.MANUFACTURER.equalsIgnoreCase("samsung") ? 50 : 66;
            // If construction throws, mToneGenerator stays null and every later tone request
            // returns early.
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, volume);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "setupUI() ToneGenerator instantiation failed");
        }

        if (getArguments() != null) {
            // Without arguments both flags keep their default of false. No tones play until the
            // observer reports a setting change.
            mPlayDTMF = getArguments().getBoolean(EXTRA_PLAY_DTMF);
            mBlindOrConsultTransfer = getArguments().getBoolean(EXTRA_BLIND_OR_CONSULT_TRANSFER);
        }

        Context context = getContext();
        // The initial state is read from the SDK directly because the receiver only sees later
        // changes.
        if (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED) {
            FileLogUtils.d(TAG, "onReceive() app is registered. Enabling Call button");
            mCallDialer.setEnabled(true);
            // A null tint list drops any disabled tint set earlier and restores the default look.
            mCallDialer.setBackgroundTintList(null);
        } else {
            FileLogUtils.d(TAG, "onReceive() app not registered. Disabling Call button");
            mCallDialer.setEnabled(false);
            // Without a context the button is still disabled but keeps its current tint.
            if (context != null)
                mCallDialer.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.button_tint_disabled)));
        }

        // Register broadcast receiver for Register Status change
        if (mRegStatusReceiver == null) {
            // The null check keeps a repeated setupUI from registering a second receiver.
            // Registration goes through the application instance, so it does not depend on this
            // fragment's context.
            mRegStatusReceiver = new RegStatusReceiver();
            LocalBroadcastManager.getInstance(EdisonApp.getInstance()).
                    registerReceiver(mRegStatusReceiver, mRegStatusReceiver.getIntentFilter());
        }

        // Watches only the exact dialing-tone setting URI, without descendants. The null check
        // prevents a double registration.
        if (context != null && mPlayDtmfToneSettingObserver == null) {
            mPlayDtmfToneSettingObserver = new PlayDtmfToneSettingObserver();
            context.getContentResolver()
                    .registerContentObserver(mPlayDtmfToneSettingObserver.getUri(), false,
                            mPlayDtmfToneSettingObserver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialpad;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment that implements the listener takes precedence. Otherwise the activity
        // is used, whether or not a parent exists.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof DialpadListener) {
                mDialpadListener = (DialpadListener) getParentFragment();
            } else if (getActivity() instanceof DialpadListener) {
                mDialpadListener = (DialpadListener) getActivity();
            }
        } else if (getActivity() instanceof DialpadListener) {
            mDialpadListener = (DialpadListener) getActivity();
        }

        // Failing here surfaces a missing listener at attach time rather than on the first key
        // press.
        if (mDialpadListener == null) {
            throw new RuntimeException("Activity or Fragment using DialpadFragment should implement DialpadFragment.DialpadListener");
        }
    }

    @Override
    public void onDestroyView() {
        // stopTone before release ends any tone still playing from the last key.
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
            mToneGenerator.release();
            mToneGenerator = null;
        }

        // The observer goes away with the view, while the broadcast receiver stays until
        // onDestroy.
        if (mPlayDtmfToneSettingObserver != null && getContext() != null) {
            getContext().getContentResolver().unregisterContentObserver(mPlayDtmfToneSettingObserver);
            mPlayDtmfToneSettingObserver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver lives as long as the fragment, so it can fire when no view exists.
        // onReceive guards mCallDialer for that case.
        if (mRegStatusReceiver != null) {

            LocalBroadcastManager.getInstance(EdisonApp.getInstance()).
                    unregisterReceiver(mRegStatusReceiver);

            mRegStatusReceiver = null;
        }
    }

    private class RegStatusReceiver extends BroadcastReceiver {
        /**
         * Five registration callbacks are listed. Two of them mean success, and the other three
         * disable the call button.
         */
        public IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd");
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "RegStatusReceiver.onReceive() action=" + intent.getAction());
            if ("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd".equals(intent.getAction())
                    || "com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd".equals(intent.getAction())) {
                if (mCallDialer != null) {
                    FileLogUtils.d(TAG, "RegStatusReceiver.onReceive() app is registered. Enabling Call button");
                    mCallDialer.setEnabled(true);
                    mCallDialer.setBackgroundTintList(null);
                }
            } else {
                // Register error, session expired and unregister success all arrive here and
                // disable calling.
                if (mCallDialer != null) {
                    FileLogUtils.d(TAG, "RegStatusReceiver.onReceive() app not registered. Disabling Call button");
                    mCallDialer.setEnabled(false);
                    mCallDialer.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.button_tint_disabled)));
                }
            }
        }
    }

    /**
     * call_dialer requests an audio call (false) and ibCallVideo requests a video call (true).
     */
    @OnClick({R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
            R.id.button7, R.id.button8, R.id.button9, R.id.button0, R.id.buttonHash, R.id.buttonStar,
            R.id.call_dialer, R.id.ibCallVideo, R.id.ibDelete, R.id.ibKeyBoard})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_dialer:
                if (mDialpadListener != null) {
                    mDialpadListener.onCallClicked(false);
                }
                break;
            case R.id.ibCallVideo:
                if (mDialpadListener != null) {
                    mDialpadListener.onCallClicked(true);
                }
                break;
            case R.id.button1:
            case R.id.button2:
            case R.id.button3:
            case R.id.button4:
            case R.id.button5:
            case R.id.button6:
            case R.id.button7:
            case R.id.button8:
            case R.id.button9:
            case R.id.button0:
            case R.id.buttonHash:
            case R.id.buttonStar:
                // Every id that reaches this line was put into mDisplayMap in the static block, so
                // the lookup always finds a character.
                appendChar(mDisplayMap.get(view.getId()));
                break;
            case R.id.ibDelete:
                // A short tap on delete removes one character; a long press clears everything
                // through onLongClick.
                subtractChar(false);
                break;
            case R.id.ibKeyBoard:
                break;
        }
    }

    /**
     * The long presses on button0 and button1 return true, which consumes them, so no click follows.
     * For ibDelete, returning false lets the platform also deliver the normal click on
     * release.
     */
    @OnLongClick({R.id.button0, R.id.ibDelete, R.id.button1})
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.button0:
                // '+' has no tone entry, so when tones are on appendChar plays tone type 0 for it.
                appendChar('+');
                return true;
            case R.id.button1:
                mDialpadListener.onVoiceMailLongClicked();
                return true;
            case R.id.ibDelete:
                // Falls through to return false, so on release the host gets onRemoveClicked right
                // after onClearClicked.
                subtractChar(true);
                break;
        }
        return false;
    }

    private void appendChar(Character character) {
        if (mPlayDTMF) {
            // For example, '5' maps to TONE_DTMF_5, and a character missing from the map falls
            // back to 0. The tone plays before the listener sees the character.
            int toneType = mToneMap.containsKey(character) ? mToneMap.get(character) : 0;
            playDTMFTone(toneType, TONE_LENGTH_MS);
        }
        if (mDialpadListener != null) {
            mDialpadListener.onCharacterClicked(character);
        }
    }

    private void subtractChar(boolean clear) {
        if (mDialpadListener != null) {
            if (clear) {
                mDialpadListener.onClearClicked();
            } else {
                mDialpadListener.onRemoveClicked();
            }
        }
    }

    /**
     * With a duration, startTone stops on its own after that many milliseconds. A null generator
     * means creation failed or the view was destroyed.
     */
    private void playDTMFTone(int toneType, int duration) {
        if (mToneGenerator == null)
            return;
        mToneGenerator.startTone(toneType, duration);
    }
}
