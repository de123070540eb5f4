package com.norlerel.edison.ui.call;
import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InCallFragment extends BaseFragment implements ExtendedInCallView, ConferenceView,
													BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {

	/*
	 * STATIC MEMBERS
	 */

	/** Logging tag */
	private static final String TAG = "InCallFragment";

	/**
	 * Request codes must stay distinct, since onActivityResult routes results by these values
	 * alone.
	 */
	public static final int ADD_OPTION_REQUEST_CODE = 2;
	public static final int BLIND_TRANSFER_CALL_INTENT_REQUEST_CODE = 1;
	private static final int AD_HOC_CALL_TO_CONFERENCE_REQUEST_CODE  = 3;


	/*
	 * MEMBERS
	 */

	// Presenter components
	private ExtendedCallPresenter presenter = null;

	private String strLineId = null;
	private String strSessionID = null;
	private String strRemotePartyNumberOrUri = null;
	private String strRemotePartyDisplayName = null;

	private boolean showTwoCallsOnLaunch = false;

	@BindView(R.id.transferContainer) LinearLayout mTransferButton;

	@BindView(R.id.sdContainer) LinearLayout mSwitchDevice;

	@BindView(R.id.btnSpeaker) View btnSpeaker;

	@BindView(R.id.btnBLuetooth) View btnBLuetooth;

	@BindView(R.id.btnMute) View btnMute;

	@BindView(R.id.btnAudioHoldCall) View btnHoldCall;

	private String mMeetingId = null;
	private boolean transferOptionsEnabled = true;
	private boolean switchDeviceEnabled = true;
	private boolean addCallEnabled = true;
	private boolean isAdhoc = false;
	private Contact mContact;
	private ConferencePresenter conferencePresenter = null;
	private CallDetailInfo firstCallerDetails = null;
	private CallDetailInfo secondCallerDetails = null;

	private final ArrayList<ConferenceParticipant> conferenceParticipantList = new ArrayList<ConferenceParticipant>();

	@Override
	public void updateHoldButton(Boolean bOnHold, Boolean bHoldNotAccepted) {
// The multi-call path runs only while a group call is active and the two-call launch layout is not
// shown. Any other state falls through to the single-call handling below.
if(presenter!= null && presenter.getCallViewState()== CallPresenterImpl.CallViewState.MULTI_CALL_VIEW && presenter.isGroupCallActive() && !showTwoCallsOnLaunch){
	// Timers and the hold button are left alone while either presenter reports a swap in progress.
	// With no conference presenter this block is skipped too.
	if(!presenter.isSwapCallInitiated() && (conferencePresenter!= null && !conferencePresenter.isSwapInitiated())) {
		if (presenter.isTwoCallsOnHold()) {
			FileLogUtils.d(TAG, "updateHoldButton() multiCallView isTwoCallsOnHold = " + true);
			showFirstCallTimer(false);
			showSecondCallTimer(false);
			enableHoldButton(true);
			btnHoldCall.setSelected(true);
			// enable Swap
			enableFirstSwap(true);
			enableSecondSwap(true);
		} else {
			btnHoldCall.setSelected(false);
			updateMultiCallOneToOneHoldButton();
			if ((bOnHold != null && bOnHold) || (bHoldNotAccepted != null && bHoldNotAccepted)) {
				// The first call's timer is driven only when getFirstCallType() returns 1. Any
				// other value drives the second call's timer.
				if (presenter.getFirstCallType() == 1) showFirstCallTimer(false);
				else showSecondCallTimer(false);
				enableKeyPad(false);
			} else {
				if (presenter.getFirstCallType() == 1)
					showFirstCallTimer(true);
				else showSecondCallTimer(true);
				enableKeyPad(true);
			}
		}
	}
	// In multi-call view these are disabled on every update, even when the block above was
	// skipped.
	enableAddParticipantsButton(false);
	disableOptionButtonsforAdhocCall();
} else {
	FileLogUtils.d(TAG, "updateHoldButton() onHold=" + bOnHold + ", isHeld=" + bHoldNotAccepted + ", btnHoldCall=" + btnHoldCall);

	if(presenter != null) {
	    // Multi-call view without a group call: the keypad stays usable, and timers change only
	    // when details for both callers are known.
	    if(presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW && !presenter.isSwapCallInitiated()) {
		enableKeyPad(true);
		if(firstCallerDetails != null && secondCallerDetails != null){
			if (presenter.isTwoCallsOnHold()) {
				FileLogUtils.d(TAG, "updateHoldButton()  isTwoCallsOnHold = " + true);
				showFirstCallTimer(false);
				showSecondCallTimer(false);
				enableHoldButton(true);
				btnHoldCall.setSelected(true);
			} else {
				if (firstCallerDetails.isActive()) {
					if (firstCallerDetails.isOnHold() || firstCallerDetails.isOnHeld()) showFirstCallTimer(false);
					else showFirstCallTimer(true);
				} else if (secondCallerDetails.isActive()) {
					if (secondCallerDetails.isOnHold() || secondCallerDetails.isOnHeld())
						showSecondCallTimer(false);
					else showSecondCallTimer(true);
				}
				enableHoldButton(true);
				btnHoldCall.setSelected(false);
			}
		}
		// enable Swap
		enableFirstSwap(true);
		enableSecondSwap(true);
	    } else {
		    // Single-call view: the button is selected only for a non-null hold flag, and a null
		    // flag leaves it unchanged.
		    if (btnHoldCall != null && bOnHold != null) {
			    enableHoldButton(true);
			    btnHoldCall.setSelected(bOnHold);
		    }
	    }
	}
}
	}

	@Override
	public void updateMeetingHoldStatus(boolean isHold) {
		if(presenter!= null && presenter.getCallViewState()== CallPresenterImpl.CallViewState.MULTI_CALL_VIEW){
			FileLogUtils.d(TAG, "updateMeetingHoldStatus() for multiCallView isHold = " + isHold);
			// Exactly two group calls means the multi-group layout, handled in the else branch.
			// Otherwise this is one group call next to a one-to-one call.
			if (!(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) && !presenter.isSwapCallInitiated() && conferencePresenter!= null && !conferencePresenter.isSwapInitiated()) {
				if (presenter.isTwoCallsOnHold()) {
					enableHoldButton(true);
					btnHoldCall.setSelected(true);
					if (isHold) {
						showFirstCallTimer(false);
						showSecondCallTimer(false);
						enableFirstSwap(true);
						enableSecondSwap(true);
					}
				} else {
					btnHoldCall.setSelected(false);
					updateMultiCallGroupCallHoldButton();
					enableHoldButton(true);
					if (getActivity() != null) {
						if (isHold) {
							// Here a call type of 2 selects the first call's timer, the opposite
							// value from updateHoldButton.
							if(presenter.getFirstCallType() == 2) showFirstCallTimer(false); else showSecondCallTimer(false);
							enableKeyPad(true);
						} else {
							Toast toast = CustomToast.getInstance().makeToast(getContext(), "Group Call Hold Failed", Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				}
			} else {
				FileLogUtils.d(TAG, "updateMeetingHoldStatus() for multiGroupCallView isHold = " + isHold);
				if(!isHold){
					Toast toast = CustomToast.getInstance().makeToast(getContext(), "multiGroupCallView Group Call Hold Failed", Toast.LENGTH_SHORT);
					toast.show();
					btnHoldCall.setSelected(false);
				}
				if(conferencePresenter!= null && !conferencePresenter.isSwapInitiated()) {
					if (presenter != null && presenter.isTwoCallsOnHold()) {
						FileLogUtils.d(TAG, "updateMeetingHoldStatus() for multiGroupCallView isTwoCallsOnHold = " + true);
						btnHoldCall.setSelected(true);
						showFirstCallTimer(false);
						showSecondCallTimer(false);
					}

					updateMultiGroupCallTimer();
					enableHoldButton(true);
					// enable Swap
					enableFirstSwap(true);
					enableSecondSwap(true);
				}
			}
			enableAddParticipantsButton(false);
			disableOptionButtonsforAdhocCall();
		} else {
			// Outside multi-call view, adding participants follows hold: it is enabled only while
			// a group call is active and not held.
			if(presenter != null) {
				FileLogUtils.d(TAG, "updateMeetingHoldStatus() isHold = " + isHold + " ,Is group call active: " + presenter.isGroupCallActive());
				if (btnHoldCall != null) {
					enableHoldButton(true);
					btnHoldCall.setSelected(isHold);
				}
				if (presenter.isGroupCallActive()) {
					enableAddParticipantsButton(!isHold);
				}
			}
		}
	}

	@Override
	public void updateMeetingUnHoldStatus(boolean isUnHold) {
		if(presenter!= null && presenter.getCallViewState()== CallPresenterImpl.CallViewState.MULTI_CALL_VIEW){
			FileLogUtils.d(TAG, "updateMeetingUnHoldStatus() for multiCallView isUnHold = " + isUnHold);
			// Unlike the hold update, the add and ad hoc options are disabled before branching, so
			// a failed unhold still leaves them disabled.
			enableAddParticipantsButton(false);
			disableOptionButtonsforAdhocCall();
			if (!(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) && getActivity() != null && !presenter.isSwapCallInitiated() && (conferencePresenter!= null && !conferencePresenter.isSwapInitiated())) {
				if (presenter.isTwoCallsOnHold()) {
					enableHoldButton(true);
					// Selected means held, so a successful unhold clears the selection.
					btnHoldCall.setSelected(!isUnHold);
					if(!isUnHold) {
						showFirstCallTimer(false);
						showSecondCallTimer(false);
						// enable Swap
						enableFirstSwap(true);
						enableSecondSwap(true);
					}
				} else {
					updateMultiCallGroupCallHoldButton();
					enableHoldButton(true);
					if (isUnHold) {
						if (presenter.getFirstCallType() == 2) showFirstCallTimer(true);
						else showSecondCallTimer(true);
						enableKeyPad(false);
					} else {
						Toast toast = CustomToast.getInstance().makeToast(getContext(), "Group Call UnHold Failed", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			} else {
				FileLogUtils.d(TAG, "updateMeetingUnHoldStatus() for multiGroupCallView isHold = " + isUnHold);
				if(!isUnHold){
					Toast toast = CustomToast.getInstance().makeToast(getContext(), "multiGroupCallView Group Call UnHold Failed", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					btnHoldCall.setSelected(false);
				}
				if(conferencePresenter!= null && !conferencePresenter.isSwapInitiated()) {
					if (presenter != null && presenter.isTwoCallsOnHold()) {
						FileLogUtils.d(TAG, "updateMeetingUnHoldStatus() for multiGroupCallView isTwoCallsOnHold = " + true);
						btnHoldCall.setSelected(true);
						showFirstCallTimer(false);
						showSecondCallTimer(false);
					}

					updateMultiGroupCallTimer();
					enableHoldButton(true);
					// enable Swap
					enableFirstSwap(true);
					enableSecondSwap(true);
				}
			}
		} else {
			if (presenter != null) {
				FileLogUtils.d(TAG, "updateMeetingUnHoldStatus() isUnHold = " + isUnHold + " ,Is group call active: " + presenter.isGroupCallActive());
				if (btnHoldCall != null) {
					enableHoldButton(true);
					btnHoldCall.setSelected(!isUnHold);
				}
				// Adding participants is allowed again only after a successful unhold of an active
				// group call.
				if (presenter.isGroupCallActive()) {
					enableAddParticipantsButton(isUnHold);
				}
			}
		}
	}

	@Override
	public void enableBluetooth(boolean isEnable) {
		btnBLuetooth.setEnabled(isEnable);
	}

	@Override
	public void enableSpeaker(boolean isEnable) {
		btnSpeaker.setEnabled(isEnable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FileLogUtils.d(TAG, "onActivityResult (): requestCode : "+requestCode + " resultCode : "+resultCode +" data : "+data);
		// A null result is dropped before the request code is read, so cancelled pickers never
		// reach the switch.
		if (data == null) {
			FileLogUtils.d(TAG, "onActivityResult (): data is null , no need to proceed further");
			return;
		}

		// Only RESULT_OK results are handled. Each request code reads the "contacts" extra and
		// uses only its first entry for transfer and add-call.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case BLIND_TRANSFER_CALL_INTENT_REQUEST_CODE:
					List<Contact> blindTransferContacts = data.getParcelableArrayListExtra("contacts");
					presenter.clickBlindCallTransfer(strLineId, blindTransferContacts.get(0));
					break;

				case ADD_OPTION_REQUEST_CODE:
					List<Contact> addOptionContacts = data.getParcelableArrayListExtra("contacts");
					presenter.clickCall(getContext(), addOptionContacts.get(0).getUriOrName(false), null, false, strLineId, null, true);
					break;

				case AD_HOC_CALL_TO_CONFERENCE_REQUEST_CODE:

					List<Contact> participantsfromContacts = data.getParcelableArrayListExtra("contacts");
					FileLogUtils.d(TAG, "onActivityResult () contacts : "+participantsfromContacts);
					// The cap counts participants already held, minus the own URI, plus the new
					// picks. With the default cap of 10, 3 held and 8 picked gives 11, so the
					// error dialog is shown and nothing is added.
					int maxAdhocCnt = getMaxPerAdHoc();
					int size = participantsfromContacts.size();
					final List<ConferenceParticipant> mCallHoldParticipants = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);
					if((mCallHoldParticipants.size() + size) <= maxAdhocCnt) {
						// If not adhoc already, convert this call to adhoc
						if (!isAdhoc) {
							isAdhoc = true;

							// Email is preferred over phone here. A contact with neither aborts
							// the whole batch.
							boolean fromValidContacts = true;
							for(Contact contact : participantsfromContacts) {
								ConferenceParticipant mParticipant;
								if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
									mParticipant = new ConferenceParticipant(contact.getUriOrName(false),
											contact.getEmailAddresses().get(0).getValue());
								} else if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
									// Extracting number value from raw
									String number = NumberUtils.getInstance().getNumberOrUri(contact.getPhoneNumbers().get(0).getValue(), false);
									mParticipant = new ConferenceParticipant(contact.getUriOrName(false),
											number);
								} else {
									fromValidContacts = false;
									break;
								}
								if (!TextUtils.isEmpty(contact.getPhotoUri())) {
									mParticipant.setImageUrl(contact.getPhotoUri());
								} else if (!TextUtils.isEmpty(contact.getPhotoThumbnailUri())) {
									mParticipant.setImageUrl(contact.getPhotoThumbnailUri());
								}
								conferenceParticipantList.add(mParticipant);
							}
							// Undo the partial conversion: isAdhoc goes back to false and any
							// participants appended before the bad contact are dropped, so a later
							// pick starts clean.
							if(!fromValidContacts) {
								Toast toast = CustomToast.getInstance().makeToast(getContext(), getString(R.string.dialer_call_invalid) , Toast.LENGTH_SHORT);
								toast.show();
								isAdhoc = false;
								conferenceParticipantList.clear();
								return;
							}
							// The remote party of the current call is added so it stays in the
							// conference being created.
							ConferenceParticipant mParticipant1 = new ConferenceParticipant(strRemotePartyDisplayName, NumberUtils.getInstance().getNumberOrUri(strRemotePartyNumberOrUri, false, true));

							if (mContact != null && !TextUtils.isEmpty(mContact.getPhotoUri())) {
								mParticipant1.setImageUrl(mContact.getPhotoUri());
							} else if (mContact != null && !TextUtils.isEmpty(mContact.getPhotoThumbnailUri())) {
								mParticipant1.setImageUrl(mContact.getPhotoThumbnailUri());
							}
							conferenceParticipantList.add(mParticipant1);
							FileLogUtils.d(TAG, "onActivityResult () conferenceParticipantList : "+conferenceParticipantList);

							// A held call starts a new group call under a fresh random id. An
							// active call first asks the presenter to add participants and then
							// toggles hold.
							if (presenter != null && strSessionID != null) {
								if (presenter.isOnHold()) {
									startGroupCall(UUID.randomUUID().toString());
								} else {
									presenter.initiateAddParticipants();
									toggleHoldButton();
								}
							}
						} else if (conferencePresenter != null && participantsfromContacts.size() > 0 && !TextUtils.isEmpty(mMeetingId)) {
							// If already adhoc, add participants to the conference
							for (Contact contact : participantsfromContacts) {
								// In this branch phone is preferred over email. A contact with
								// neither is skipped silently.
								if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
									ConferenceParticipant mParticipant = new ConferenceParticipant(contact.getUriOrName(false),
											contact.getPhoneNumbers().get(0).getValue());
									// Duplicates are found with contains, so they depend on
									// ConferenceParticipant equality.
									if (!conferenceParticipantList.contains(mParticipant)) {
										conferenceParticipantList.add(mParticipant);
									} else {
										Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.messages_dialog_recipient_exists_message_title), Toast.LENGTH_SHORT).show();
										// On a duplicate nothing is sent. Contacts appended
										// earlier in this loop stay in conferenceParticipantList.
										return;
									}
								}  else if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
									ConferenceParticipant mParticipant = new ConferenceParticipant(contact.getUriOrName(false),
											contact.getEmailAddresses().get(0).getValue());
									if (!conferenceParticipantList.contains(mParticipant)) {
										conferenceParticipantList.add(mParticipant);
									} else {
										Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.messages_dialog_recipient_exists_message_title), Toast.LENGTH_SHORT).show();
										return;
									}
								}
							}
							if (conferencePresenter != null && conferenceParticipantList != null) {
								conferencePresenter.addAdHocMeetingParticipants(mMeetingId, conferenceParticipantList);
							}
							if (conferenceParticipantList != null) {
								StringBuilder participantsName = new StringBuilder();
								for (ConferenceParticipant participant : conferenceParticipantList) {
									if (participant != null) {
										participantsName.append(participant.getName());
										participantsName.append(", ");
                                    }
								}
							}
						}
					} else {
						// show error
						FileLogUtils.d(TAG, "onActivityResult () : participants added to a call cannot exceed maxAdhocAllowed : "+maxAdhocCnt);
						String errorMessage = getString(R.string.contacts_dialog_selection_limit_message, maxAdhocCnt);
						Utils.showErrorDialog(errorMessage, getActivity());
					}
					break;
			}
		}
	}

	private int getMaxPerAdHoc() {
		DeviceConfigObject mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
		// Fallback cap of 10 when no device config is loaded. Otherwise the configured calling
		// value is used as is.
		int maxAdhocCnt = 10;
		if(mDeviceConfigObject != null) {
			maxAdhocCnt = mDeviceConfigObject.getCalling().getMaxPerAdHoc();
		}
		return maxAdhocCnt;
	}

	@Override
	public void onCreateBottomSheetMenu(ViewGroup menuContainerView, int menuId, String menuTag) {
		for (int i = 0; i < menuContainerView.getChildCount(); i++) {
			View v = menuContainerView.getChildAt(i);
			switch(v.getId()) {
				case R.id.tvCallOptionAddPeople:
					v.setEnabled(addCallEnabled);
					// Add People is hidden while two calls are active, and otherwise follows
					// addCallEnabled.
					if (presenter.isTwoCallActive())
						v.setVisibility(View.GONE);
					else
						v.setVisibility(View.VISIBLE);
					break;
				case R.id.tvCallOptionTransferWithIntro:
				// The three transfer entries share one flag.
				case R.id.tvCallOptionTransfer:
				case R.id.tvCallOptionBlindTransfer:
					v.setEnabled(transferOptionsEnabled);
					break;
				case R.id.tvCallOptionSwitchDevice:
					v.setEnabled(switchDeviceEnabled);
					break;
			}
		}
	}

	private void enableDisableButtonsinView(final boolean shouldEnable) {
		mSwitchDevice.setEnabled(shouldEnable);
		mTransferButton.setEnabled(shouldEnable);
	}

	/**
	 * The flag is inverted: true disables the button and dims it to 20% opacity, false restores
	 * it.
	 */
	private void disableMuteButton(boolean enable) {
		if (enable) {
			btnMute.setEnabled(false);
			btnMute.setAlpha (0.2f);
		} else {
			btnMute.setEnabled(true);
			btnMute.setAlpha (1.0f);
		}
	}

}
