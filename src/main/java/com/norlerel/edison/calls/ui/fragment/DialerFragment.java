/*
 * Builds a dialing screen from two child fragments, a contact picker and a dialpad, and passes the
 * user's choices to a presenter taken from the hosting NewDialerActivity. setupUI reads the intent
 * action (blind transfer, consult transfer or add call) and the fragment arguments, sets the
 * title, and pushes dial, transfer and previous-call data to the presenter. initializeControls
 * then attaches both children. Dialpad keys edit the picker's search filter, and the call action
 * hands the selected contacts to the presenter after a short delay. The shared flag mIsDialPadOpen
 * drives back handling, toolbar items and dialpad visibility, while a global layout listener
 * tracks the soft keyboard in mIsKeyboardOpen.
 */
package com.norlerel.edison.calls.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.DialerContract;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.contacts.ui.fragment.ContactPickerFragment;
import com.norlerel.edison.contacts.ui.fragment.ContactsFragment;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Implements the dialpad and picker listener interfaces so both child fragments report keystrokes,
 * selection changes and initialization back to this fragment, which turns them into presenter
 * calls and title or menu updates.
 */
public class DialerFragment extends BaseFragment implements DialerContract.View,
		DialpadFragment.DialpadListener,
		ContactPickerFragment.OnInitCompleteListener,
		ContactsFragment.OnSelectionChangedListener,
		ContactsFragment.OnSelectionCompleteListener {
	public static final String TAG = "DialerFragment";
	/**
	 * Each argument key is written by newInstance and read back in setupUI under the same
	 * constant, so a key renamed on one side only reads as null or false.
	 */
	private static final String ARG_IS_FROM_CONTACTS = TAG + ".ArgIsFromContacts";
	private static final String ARG_LINE_SOURCE = TAG + ".ArgLineSource";
	private static final String ARG_SELECTED_CONTACTS = TAG + ".ArgSelectedContacts";
	private static final String ARG_LINE_DESTINATION = TAG + ".ArgLineDestination";
	private static final String ARG_RELATED_SESSION_ID = TAG + ".ArgRelatedSessionId";
	private static final String ARG_PAF_HEADER = TAG + ".ArgPafHeader";
	private static final String ARG_ACTIVE_CALL_SESSION_ID = TAG + ".ArgActiveCallSessionId";
	private static final String ARG_CURRENT_CALL_REMOTE_URI = TAG + ".ArgCurrentCallRemoteUri";
	private static final String ARG_IS_OPEN_DIAL_PAD_BY_DEFAULT = TAG + ".ArgIsOpenDialPadByDefault";
	private static final String ARG_EXTRA_ACTION  = TAG + ".Action";
	private static final int CONTACTS_PERMISSION_REQUEST_CODE = 1;
	/**
	 * Used only when DeviceConfigParams has no device config object; otherwise the configured
	 * per-ad-hoc maximum limits selection.
	 */
	private static final int DEFAULT_CONTACT_SELECTION_LIMIT = 10;

	private DialerContract.Presenter mPresenter;
	/**
	 * True while the dialpad is shown. It is set from arguments, showKeyboard,
	 * enableContactSelection and hideDialPad, and read by back handling and onPrepareOptionsMenu.
	 */
	private boolean mIsDialPadOpen = false;
	private boolean mIsCallTransfer = false;
	private boolean mIsAddToCall = false;
	/**
	 * When false, showKeyboard returns at once, so the keyboard and dialpad toggle is locked while
	 * a transfer target is selected.
	 */
	private boolean mIsContactSelectionEnabled = true;
	/**
	 * Holds the ARG_PAF_HEADER value. It is passed to the presenter and to the new contact picker.
	 */
	private String mPreviousCallLineInfo = null;
	private boolean isBlindTransfer = false;
	private boolean isConsultTransfer = false;
	/**
	 * A count of selected contacts, not a contact. processContactChange updates it, and the menu
	 * uses it to enable and tint icons.
	 */
	private int selectedContact = 0;
	/**
	 * Written only by GlobalLayoutListener and read by onToolbarBackPressed to decide whether back
	 * just closes the search keyboard.
	 */
	private boolean mIsKeyboardOpen=false;
	/**
	 * A single instance, so removeCallbacks in the layout listener can cancel the pending run
	 * before posting a new one.
	 */
	private UpdateToolbarBackButtonTask mUpdateToolbarBackButtonTask = new
			UpdateToolbarBackButtonTask();
	private ContactPickerFragment mContactsFragment;
	private DialpadFragment mDialpadFragment;
	/**
	 * Created in setupUI. onCallClicked and the layout listener post to it, so they rely on
	 * setupUI having run first.
	 */
	private Handler mHandler;

	private  ContactsFragmentScrollListener mContactsFragmentScrollListener = new
			ContactsFragmentScrollListener();
	/**
	 * Final single instance, so the remove-then-add in setupUI and the removal in onDestroy all
	 * act on the same listener.
	 */
	private final GlobalLayoutListener mGlobalLayoutListener = new GlobalLayoutListener();

	@BindView(R.id.dialpadFragmentContainer)
	FrameLayout mDialpadFragmentContainer;
	/**
	 * Starts as SHOW_CONTACTS from the constructor and is replaced in setupUI only when the
	 * arguments carry a non-null action.
	 */
	private ContactsContract.Action mAction;

	public DialerFragment() {
		super();
		mAction = ContactsContract.Action.SHOW_CONTACTS;
	}

	public boolean isDialPadOpen() {
		return mIsDialPadOpen;
	}
	public boolean isKeyboardOpen() { return mIsKeyboardOpen;}

	/**
	 * With an empty bundle, setupUI keeps its defaults: dialpad closed, null line and session
	 * data, and the SHOW_CONTACTS action.
	 */
	public static DialerFragment newInstance() {
		final Bundle args = new Bundle();
		final DialerFragment fragment = new DialerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static DialerFragment newInstance(boolean isFromContacts,
											 String sourceUri,
											 List<Contact> contacts,
											 String destUri,
											 String relatedSessionId,
											 String pafHeader,
											 String activeCallSessionId,
											 String currentCallRemoteNumber,
											 boolean isOpenDialPadByDefault,
											 ContactsContract.Action action) {
		final Bundle args = new Bundle();
		args.putBoolean(ARG_IS_FROM_CONTACTS, isFromContacts);
		args.putString(ARG_LINE_SOURCE, sourceUri);
		// The contacts list must be an ArrayList or null, since it is cast for
		// putParcelableArrayList.
		args.putParcelableArrayList(ARG_SELECTED_CONTACTS, (ArrayList<? extends Parcelable>) contacts);
		args.putString(ARG_LINE_DESTINATION, destUri);
		args.putString(ARG_RELATED_SESSION_ID, relatedSessionId);
		args.putString(ARG_PAF_HEADER, pafHeader);
		args.putString(ARG_ACTIVE_CALL_SESSION_ID, activeCallSessionId);
		args.putString(ARG_CURRENT_CALL_REMOTE_URI, currentCallRemoteNumber);
		args.putBoolean(ARG_IS_OPEN_DIAL_PAD_BY_DEFAULT, isOpenDialPadByDefault);
		args.putSerializable(ARG_EXTRA_ACTION, action);
		final DialerFragment fragment = new DialerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void setupUI(@Nullable Bundle savedInstanceState) {
		FileLogUtils.d(TAG, "setupUI()");
		setHasOptionsMenu(true);
		// Binds the handler to the looper of the thread running setupUI, which is where delayed
		// call and toolbar tasks run.
		mHandler = new Handler(Looper.myLooper());
		String action = null;
		if (getActivity() != null) {
			action = getActivity().getIntent().getAction();
		}
		// Only these three exact action strings set a mode. Any other action, or none, leaves all
		// flags false, which is the plain dial mode.
		if (action != null) {
			FileLogUtils.d(TAG, "action : " + action);
			switch (action){
				case "NewDialerActivity.ActionCallTransferBlind":
					isBlindTransfer = true;
					break;
				case "NewDialerActivity.ActionCallTransferConsult":
					isConsultTransfer = true;
					break;
				case "NewDialerActivity.ActionAddCall":
					mIsAddToCall = true;
					break;
				default:
					break;
			}
		}
		// Either transfer kind counts as a transfer for the title, the dialpad and the selection
		// locking in processContactChange.
		mIsCallTransfer = isConsultTransfer || isBlindTransfer;
		if (getActivity() != null) {
			if (mIsCallTransfer) {
				getActivity().setTitle(R.string.dialer_title_transfer);
			} else if (mIsAddToCall) {
				getActivity().setTitle(R.string.dialer_title_add_to_call);
			} else {
				getActivity().setTitle(R.string.dialer_title);
			}
		}

		// Reset before reading arguments so a value from an earlier setup does not survive when
		// the arguments are null.
		mPreviousCallLineInfo = null;
		String lineSource = null;
		String activeCallSessionId = null;
		String currentCallRemoteUri = null;
		List<Contact> contacts = null;
		String lineDestination = null;
		String relatedSessionId = null;

		if (getArguments() != null) {
			// The dialpad starts open only when the caller passed true. The no-argument
			// newInstance gives false.
			mIsDialPadOpen = getArguments().getBoolean(ARG_IS_OPEN_DIAL_PAD_BY_DEFAULT, false);
			lineSource = getArguments().getString(ARG_LINE_SOURCE);
			contacts = getArguments().getParcelableArrayList(ARG_SELECTED_CONTACTS);
			lineDestination = getArguments().getString(ARG_LINE_DESTINATION);
			relatedSessionId = getArguments().getString(ARG_RELATED_SESSION_ID);
			mPreviousCallLineInfo = getArguments().getString(ARG_PAF_HEADER);
			activeCallSessionId = getArguments().getString(ARG_ACTIVE_CALL_SESSION_ID);
			currentCallRemoteUri = getArguments().getString(ARG_CURRENT_CALL_REMOTE_URI);
			// Arguments replace the constructor default when they hold an action. Bundle.getSerializable
			// returns null when the key is absent, as with the no-argument newInstance.
			final ContactsContract.Action argAction =
					(ContactsContract.Action) getArguments().getSerializable(ARG_EXTRA_ACTION);
			if (argAction != null) {
				mAction = argAction;
			}
		}

		// Requires the host to be a NewDialerActivity whose presenter implements
		// DialerContract.Presenter. setView is called before the set*Info calls so the presenter
		// has its view when the data arrives.
		mPresenter = (DialerContract.Presenter) ((NewDialerActivity)getActivity()).getPresenter();
		mPresenter.setView(this);
		mPresenter.setAddToCallInfo(mIsAddToCall);
		mPresenter.setTransferInfo(isConsultTransfer, isBlindTransfer);
		mPresenter.setDialInfo(lineSource, contacts, lineDestination, relatedSessionId);
		mPresenter.setPreviousCallInfo(mPreviousCallLineInfo, activeCallSessionId, currentCallRemoteUri);
		final ViewTreeObserver contentObserver = getActivity().findViewById(android.R.id.content)
				.getViewTreeObserver();
		// Removing before adding keeps one registration even if setupUI runs again on the same
		// fragment.
		contentObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener);
		contentObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dialer_common;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the search keyboard when the dialpad is closed and shows the dialpad otherwise.
		// This does nothing while contact selection is disabled.
		showKeyboard(!mIsDialPadOpen);
	}

	@Override
	public void onDestroy() {
		// Unregisters the layout listener from the activity content view, because the listener
		// reads this fragment's handler and activity.
		if (getActivity() != null) {
			getActivity().findViewById(android.R.id.content)
					.getViewTreeObserver()
					.removeOnGlobalLayoutListener(mGlobalLayoutListener);
		}
		super.onDestroy();
		// Once this is null, every callback that checks mPresenter does nothing.
		mPresenter = null;
	}

	@Override
	public boolean onBackPressed() {
		FileLogUtils.d(TAG, "onBackPressed() mIsDialPadOpen=" + mIsDialPadOpen);
		// An open dialpad takes the back press and is closed with animation. Only with the dialpad
		// closed does the base class decide.
		if (mIsDialPadOpen) {
			hideDialPad();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	public void onToolbarBackPressed() {
		FileLogUtils.d(TAG, "onToolbarBackPressed() mIsDialPadOpen=" + mIsDialPadOpen +
				", mIsKeyboardOpen=" + mIsKeyboardOpen);
		// Three cases. With the dialpad open, the presenter handles back. With only the keyboard
		// open, the keyboard closes and the screen stays. Otherwise the keyboard is closed and the
		// presenter handles back.
		if(mIsDialPadOpen) {
			if(mPresenter != null) {
				mPresenter.onToolbarBackClicked();
			}
		} else if(mIsKeyboardOpen) {
			setToolbarBackButtonIcon(R.drawable.ic_arrow_left);
			if (mContactsFragment != null) {
				mContactsFragment.showSearchKeyboard(false);
			}
		} else {
			if (mContactsFragment != null) {
				mContactsFragment.showSearchKeyboard(false);
			}
			if (mPresenter != null) {
				mPresenter.onToolbarBackClicked();
			}
		}
	}

	/* region ===================== System ========================= */

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.dialer, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The keyboard and dialpad items are opposite toggles, so exactly one shows for a given
		// mIsDialPadOpen.
		final MenuItem keyboardMenuItem = menu.findItem(R.id.keyboard);
		if (keyboardMenuItem != null) {
			keyboardMenuItem.setVisible(mIsDialPadOpen);
		}

		final MenuItem dialpadMenuItem = menu.findItem(R.id.dialpad);
		if (dialpadMenuItem != null) {
			dialpadMenuItem.setVisible(!mIsDialPadOpen);
			// The dialpad icon turns the hint colour once at least one contact is selected.
			if (getActivity() != null && dialpadMenuItem.getIcon() != null) {
				dialpadMenuItem.getIcon().setTint(ContextCompat.getColor(getActivity(),
						selectedContact > 0 ? R.color.preference_text_color_hint : R.color.black));
			}
		}

		final MenuItem callMenuItem = menu.findItem(R.id.call);
		if (callMenuItem != null && getActivity() != null) {
			callMenuItem.setVisible(!mIsDialPadOpen);
			// In blind transfer the call item becomes Transfer and is enabled only with a
			// selection. For example, selectedContact 0 gives a disabled, hint-coloured icon, and
			// 1 gives an enabled black one.
			if(callMenuItem.isVisible() && isBlindTransfer) {
				callMenuItem.setIcon(R.drawable.ic_call_transfer_without_intro_active);
				callMenuItem.setTitle(getActivity().getString(R.string.transfer));
				callMenuItem.setEnabled(selectedContact >0 ? true : false);
				callMenuItem.getIcon().setTint(ContextCompat.getColor(getActivity(),
						selectedContact > 0 ? R.color.black : R.color.preference_text_color_hint));
			}
			else {
				// In every other case only the title is set back to Call, and the icon and enabled
				// state are left unchanged.
				callMenuItem.setTitle(getActivity().getResources().getString(R.string.call));
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, handled or not, falls through to the base class for the return value.
		switch (item.getItemId()) {
			case R.id.call:
				onCallClicked(false);
				break;

			// The keyboard item opens the search keyboard and hides the dialpad. The dialpad item
			// does the reverse through the same method.
			case R.id.keyboard:
				showKeyboard(true);
				break;
			case R.id.dialpad:
				showKeyboard(false);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/* endregion */

	@Override
	public void initializeControls() {
		FileLogUtils.d(TAG, "initializeControls()");

		// Add ContactsFragment
		mContactsFragment = (ContactPickerFragment)
				getChildFragmentManager().findFragmentById(R.id.contactsFragmentContainer);
		if (mContactsFragment == null) {
			mContactsFragment = ContactPickerFragment.newInstance(
					false,
					false,
					isConsultTransfer || isBlindTransfer,
					mPreviousCallLineInfo,
					mAction,
					mIsAddToCall);
		}
		// Registers this fragment for init and selection callbacks and the scroll listener that
		// closes the dialpad. The limit comes from device config.
		mContactsFragment.addListener(this);
		mContactsFragment.addListener(mContactsFragmentScrollListener);
		mContactsFragment.setSelectionLimit(getContactSelectionLimit());
		// replace keeps at most one fragment in each container, even when initializeControls runs
		// again.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.contactsFragmentContainer, mContactsFragment, "ContactsFragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();

		// Add DialpadFragment
		mDialpadFragment = (DialpadFragment)
				getChildFragmentManager().findFragmentById(R.id.dialpadFragmentContainer);
		if (mDialpadFragment == null) {
			// The DTMF flag is read from system settings only when a new dialpad is created. A
			// reused one keeps its own.
			mDialpadFragment = DialpadFragment.newInstance(isDtmfToneEnabled(), mIsCallTransfer);
		}
		getChildFragmentManager().beginTransaction()
				.replace(R.id.dialpadFragmentContainer, mDialpadFragment, "DialpadFragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	/* region ============= DialerContract.View callbacks ============= */

	@Override
	public void showToastMessage(final String message) {
		if(getActivity() != null) {
			// Posting to the UI thread lets the presenter call this from any thread.
			getActivity().runOnUiThread(() -> Toast.makeText(DialerFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show());
		}
	}

	@Override
	public void setLastDialedUri(String lastDialedUri) {
		FileLogUtils.d(TAG, "setLastDialedUri(): " + lastDialedUri);
		if (mContactsFragment != null) {
			// Sets the filter and also reports a query change, so both the search text and the
			// filtered list follow the last dialed URI.
			mContactsFragment.applySearchFilter(lastDialedUri);
			mContactsFragment.onQueryTextChange(lastDialedUri);
		}
	}

	@Override
	public void clearDialerState() {
		FileLogUtils.d(TAG, "clearDialerState()");
		if (mContactsFragment != null) {
			mContactsFragment.clearSelection();
		}
	}

	@Override
	public void showCallEndedDialog(List<Contact> contacts, boolean isConsultTransfer, String callRemoteName) {
		if (getActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The dialog cannot be cancelled, so the user must choose. OK asks the presenter for
			// the second call with the captured contacts and flag, then finishes. Cancel only
			// finishes.
			builder.setMessage(getString(R.string.dialer_transfer_call_disconnected, callRemoteName))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
						if (mPresenter != null) {
							mPresenter.onSecondCallClicked(isConsultTransfer, contacts);
						}
						if (getActivity() != null) {
							getActivity().finish();
						}
					})
					.setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
						if (getActivity() != null) {
							getActivity().finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/* endregion */
	/* region ================== DialpadFragment.DialpadListener ================= */

	@Override
	public void onCharacterClicked(Character character) {
		if (mContactsFragment != null) {
			// Each dialpad key is appended as text to the picker's search filter, so typing digits
			// narrows the contact list.
			mContactsFragment.appendSearchFilter(character.toString());
		}
	}

	@Override
	public void onRemoveClicked() {
		if (mContactsFragment != null) {
			mContactsFragment.subtractSearchFilter();
		}
	}

	@Override
	public void onClearClicked() {
		if (mContactsFragment != null) {
			// Clearing sets the filter to the empty string rather than removing characters one by
			// one.
			mContactsFragment.applySearchFilter("");
		}
	}

	@Override
	public void onCallClicked(final boolean isVideo) {
		if(getActivity() == null) {
			return;
		}

		if (mContactsFragment == null) return;

		// A group call is refused while a conference is active and more than one contact is
		// selected, unless this screen is adding to the current call.
		if (UCCMainApp.getInstance().isConferenceActive()
				&& mContactsFragment.getSelectedContacts() != null
				&& mContactsFragment.getSelectedContacts().size() > 1
				&& !mIsAddToCall) {
			CustomToast.getInstance().makeToast(getActivity(), getString(R.string.already_in_group__call),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Nothing to call when the search filter can't be committed and there is no last dialed URI
		if (!mContactsFragment.commitSearchFilter() &&
				StringUtils.isEmpty(PersistenceManager.getInstance().getLastCallDialedUri())) {
			FileLogUtils.d(TAG, "In onCallClicked(), " +
					"mContactsFragment.commitSearchFilter() and LastCallDialedUri are empty, so return");
			return;
		}
		// The keyboard is hidden first, and the presenter runs 200 ms later on mHandler.
		// mPresenter is checked again there because onDestroy may have cleared it in between.
		KeyboardUtils.hideSoftKeyboard(getActivity());
		mHandler.postDelayed(() -> {
			FileLogUtils.d(TAG, "In onCallClicked(), mPresenter : " + mPresenter);
			if( mPresenter != null) {
				// A voicemail selection is checked first. Only a normal call resets the title to
				// the plain dialer title.
				if (mPresenter.isVoiceMailCalled(mContactsFragment.getSelectedContacts())) {
					mPresenter.callVoiceMail();
				} else {
					mPresenter.onCallClicked(isVideo, mContactsFragment.getSelectedContacts());
					getActivity().setTitle(R.string.dialer_title);
				}
			}
		}, 200);
	}

	@Override
	public void onVoiceMailLongClicked() {
		if(mPresenter != null) {
			mPresenter.callVoiceMail();
		}
	}

	/* endregion */
	/* region ============ ContactPickerFragment.OnInitCompleteListener ============== */

	@Override
	public void onInitialized() {
		if (mPresenter != null) {
			// The presenter gets the picker only after it reports it is initialized, so presenter
			// calls on the picker never reach one that is not set up.
			mPresenter.setContactPickerView(mContactsFragment);
		}
	}

	/* endregion */
	/* region =========== ContactsFragment.OnSelectionChangedListener =========== */

	@Override
	public void onContactAdded(Contact contact, List<Contact> selectedContact) {
		processContactChange(selectedContact);
	}

	@Override
	public void onContactRemoved(Contact contact, List<Contact> selectedContact) {
		processContactChange(selectedContact);
	}

	private void processContactChange(List<Contact> selectedContacts) {
		// Title rule: a transfer or add-to-call keeps its fixed title, and otherwise the count
		// shows against the limit. For example, 3 selected with limit 10 gives "3/10", and none
		// restores the dialer title.
		selectedContact = selectedContacts.size();
		if (getActivity() != null) {
			if (mIsCallTransfer) {
				getActivity().setTitle(R.string.dialer_title_transfer);
				// In a transfer, picking a contact disables further selection and hides the
				// dialpad. Removing the last one enables both again.
				enableContactSelection(selectedContacts.isEmpty());
			} else if (mIsAddToCall) {
				getActivity().setTitle(R.string.dialer_title_add_to_call);
			} else if (!selectedContacts.isEmpty()) {
				getActivity().setTitle(selectedContacts.size() + "/" + getContactSelectionLimit());
			} else {
				getActivity().setTitle(R.string.dialer_title);
			}
		}
	}

	/* endregion */
	/* region =========== ContactsFragment.OnSelectionCompleteListener =========== */

	@Override
	public void onContactSelectionComplete(List<Contact> selectedContacts) {

	}

	/* endregion */

	private void enableContactSelection(boolean enable) {
		FileLogUtils.d(TAG, "enableContactSelection(): " + enable);
		// mIsDialPadOpen follows enable as well, so the dialpad, the menu toggles and showKeyboard
		// all follow selection availability.
		mIsContactSelectionEnabled = enable;
		if (mContactsFragment != null) {
			mContactsFragment.enableContactSelection(enable);
		}
		mIsDialPadOpen = enable;
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
		// Container visibility changes only once the dialpad child exists, that is, after
		// initializeControls.
		if (mDialpadFragment != null) {
			mDialpadFragmentContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	public void applySearchFilter(String newText) {
		FileLogUtils.d(TAG, "applySearchFilter(): newText: "+newText);
		if (mContactsFragment != null) {
			mContactsFragment.applySearchFilter(newText);
		}
	}

	/* region =========== utils =========== */

	private void showKeyboard(boolean show) {
		FileLogUtils.d(TAG, "showKeyboard() show=" + show);
		// Here show means the search keyboard. True hides the dialpad and false shows it. All of
		// it is skipped while selection is disabled.
		if (!mIsContactSelectionEnabled) return;

		mIsDialPadOpen = !show;
		if (mDialpadFragmentContainer != null) {
			// Hiding the dialpad happens at once, while showing it waits 300 ms, as the keyboard
			// is closed in the same call.
			final int delay = show ? 0 : 300;
			final int visibility = show ? View.GONE : View.VISIBLE;
			mDialpadFragmentContainer.postDelayed(() ->
					mDialpadFragmentContainer.setVisibility(visibility), delay);
		}

		final FragmentActivity activity = getActivity();
		if (mContactsFragment != null) {
			if (show) {
				// When the permission request is launched, the keyboard is not opened here. The
				// result callback opens it instead.
				if(activity != null && !maybeShowContactsPermissionRequestDialog(activity, true)) {
					mContactsFragment.showSearchKeyboard(true);
				}
			} else {
				mContactsFragment.showSearchKeyboard(false);
			}
		}
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	private boolean maybeShowContactsPermissionRequestDialog(@Nonnull Context context, boolean showKeyboard) {
		// Returns true only when a request was launched. The first-request flag is saved as false
		// before asking, so later calls return false whether the user granted or denied.
		if (PermissionUtils.areContactsPermissionsGranted(context)) return false;
		if (!PersistenceManager.getInstance().getIsFirstContactsPermissionRequest()) return false;

		PersistenceManager.getInstance().setIsFirstContactsPermissionRequest(false);
		requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
				CONTACTS_PERMISSION_REQUEST_CODE,new BaseFragment.PermissionsResultsListener() {
					@Override
					public void onPermissionsGranted() {
						FileLogUtils.d(TAG, "onPermissionsGranted()");
						// Both outcomes open or close the keyboard as the caller asked, so the
						// search field works even without contacts permission.
						mContactsFragment.showSearchKeyboard(showKeyboard);
						FileLogger.i("userlog","DialerFragment"," onPermissionsGranted for {READ_CONTACTS, WRITE_CONTACTS},"
								+ " CONTACTS_PERMISSION_REQUEST_CODE}"
								+ Manifest.permission.READ_CONTACTS
								+ "= PERMISSION_GRANTED");
					}

					@Override
					public void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {
						FileLogUtils.d(TAG, "onPermissionsDenied()");
						mContactsFragment.showSearchKeyboard(showKeyboard);
						// The denial toast shows only when the system reports a rationale should
						// be shown for READ_CONTACTS.
						if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
							Toast toast = Toast.makeText(getContext(),
									R.string.permission_denied_contacts, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						FileLogger.i("userlog","DialerFragment"," onPermissionsDenied for {READ_CONTACTS, WRITE_CONTACTS},"
								+ " CONTACTS_PERMISSION_REQUEST_CODE}"
								+ Manifest.permission.READ_CONTACTS
								+ "= PERMISSION_DENIED");
					}
				});
		return true;
	}

	private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// Runs on every layout pass of the activity content view and infers soft keyboard
			// visibility from the visible window frame.
			if(getActivity() == null) return;
			Rect r = new Rect();
			View contentView =  getActivity().findViewById(android.R.id.content);
			contentView.getWindowVisibleDisplayFrame(r);

			int screenHeight = contentView.getRootView().getHeight();

			// r.bottom is the position above soft keypad or device button.
			// if keypad is shown, the r.bottom is smaller than that before.
			int keypadHeight = screenHeight - r.bottom;

			// 0.15 ratio is perhaps enough to determine keypad height.
			mIsKeyboardOpen = keypadHeight > screenHeight * 0.15;
			// Debounces bursts of layout passes so the back icon is reset once, 100 ms after the
			// last one.
			mHandler.removeCallbacks(mUpdateToolbarBackButtonTask);
			mHandler.postDelayed(mUpdateToolbarBackButtonTask,100);
		}
	}

	private void setToolbarBackButtonIcon(@DrawableRes int resId) {
		// Requires a NewDialerActivity host. When there is no activity or toolbar, the icon is
		// left unchanged.
		NewDialerActivity activity = (NewDialerActivity) getActivity();
		CustomToolbar toolbar = null;
		if (activity != null) {
			toolbar = activity.getToolbar();
		}
		if (toolbar != null) {
			toolbar.getBackButton().setImageResource(resId);
		}
	}

	private void hideDialPad() {
		// State and menu update at once, while the container fades and slides down 200 px over the
		// system short animation time.
		mIsDialPadOpen = false;
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
		setToolbarBackButtonIcon(R.drawable.ic_arrow_left);
		int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		// The starting Y is saved so the end listener can restore full alpha and position after
		// setting GONE, leaving the container ready to show again.
		final float dialpadFragmentContainerY = mDialpadFragmentContainer.getY();
		mDialpadFragmentContainer.animate()
				.alpha(0f)
				.translationY(200)
				.setDuration(shortAnimationDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mDialpadFragmentContainer.setVisibility(View.GONE);

						// Animation Cleanup
						mDialpadFragmentContainer.setAlpha(1f);
						mDialpadFragmentContainer.setY(dialpadFragmentContainerY);
					}
				});
		if (mContactsFragment != null){
			// Once the dialpad is closed, the picker's index bar is opened.
			mContactsFragment.openContactsIndexbar();
		}
	}

	public void showSystemKeyboard() {
        showKeyboard(true);
    }

	/** @return true if dtmf tone enabled in device Settings */
	private boolean isDtmfToneEnabled() {
		Context context = getContext();
		if (context != null) {
			// DTMF_TONE_WHEN_DIALING defaults to 1, so a missing setting counts as enabled. With
			// no context the result is false.
			final boolean playDtmfTones =
					Settings.System.getInt(getContext().getContentResolver(),
							Settings.System.DTMF_TONE_WHEN_DIALING, 1) != 0;
			FileLogUtils.d(TAG, "isDtmfToneEnabled() playDtmfTones = " + playDtmfTones);
			return playDtmfTones;
		} else {
			return false;
		}
	}

	/* endregion */

	private int getContactSelectionLimit() {
		final DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
		// getMaxPerAdHoc from the calling config sets the limit whenever a config object exists.
		// Only a null object gives the default 10.
		return (deviceConfigObject != null) ? deviceConfigObject.getCalling().getMaxPerAdHoc() :
				DEFAULT_CONTACT_SELECTION_LIMIT;
	}

	/* region ============= inner classes ============== */
	private class UpdateToolbarBackButtonTask implements Runnable {
		@Override
		public void run() {
			setToolbarBackButtonIcon(R.drawable.ic_arrow_left);
		}
	}

	/**
	 * Scrolling the contact list closes an open dialpad with the same animation as the back key.
	 */
	private class ContactsFragmentScrollListener implements ContactsFragment.OnScrollStateChangedListener {
		@Override
		public void onScrollStart() {
			if (mIsDialPadOpen) {
				hideDialPad();
			}
		}
	}

	/* endregion */
}
