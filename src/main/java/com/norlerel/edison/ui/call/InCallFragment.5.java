package com.norlerel.edison.ui.call;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.call.InCallView;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InCallFragment extends BaseFragment implements ExtendedInCallView, ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener
{

	@BindView(R.id.btnMute)
	View btnMute;

	@BindView(R.id.btnAudioHoldCall)
	View btnHoldCall;

	@BindView(R.id.btnSpeaker)
	View btnSpeaker;

	@BindView(R.id.btnBLuetooth)
	View btnBLuetooth;

	@BindView(R.id.call_multi_image_view)
	MultiImageView multiImageView;

	@BindView(R.id.txtCallerName)
	TextView txtCallerName;

	@BindView(R.id.txtCallerDesignation)
	TextView txtCallerDesignation;

	/** The txt call info label. */
	@BindView(R.id.txtCallInfoLabel)
	TextView txtCallInfoLabel;

	/** The hold_label */
	@BindView(R.id.hold_label)
	TextView hold_label;

	/** The tv call time. */
	@BindView(R.id.tvCallTime)
	TextView tvCallTime;

	@BindView(R.id.emptyViewEndcall)
	View mEmptyViewEndcall;

	@BindView(R.id.btnEndAndTransferCall)
	View mBtnEndAndTransferCall;

	@BindView(R.id.addpplContainer)
	LinearLayout mAddPpl;

	@BindView(R.id.keypadContainer)
	LinearLayout mBtnKeypad;

	@BindView(R.id.sdContainer)
	LinearLayout mSwitchDevice;

	@BindView(R.id.group_call_timer)
	Chronometer groupCallTimer;

	@BindView(R.id.group_call_status)
	TextView adhocCallStatus;

	/** The presenter. */
	private ExtendedCallPresenter presenter = null;

	/** The str line id. */
	private String strLineId = null;

	/** The str session ID. */
	private String strSessionID = null;

	/**
	 * The remote party number or URI
	 */
	private String strRemotePartyNumberOrUri = null;

	/**
	 * The remote party display name
	 */
	private String strRemotePartyDisplayName = null;

	/** This is set to true for emergency call */
	private boolean isEmergencyCall = false;

	private boolean isConsultTransferCase = false;

	private boolean showTwoCallsOnLaunch = false;

	private String heldCallDisplayName = null;
	private String mMeetingId = null;
	private boolean switchDeviceEnabled = true;
	private boolean addCallEnabled = true;
	private boolean enableDialer = true;

	private boolean isAdhoc = false;

	/**
	 * Conference presenter
	 */
	private ConferencePresenter conferencePresenter = null;

	private EllipsizeTextView firstCallerName = null;
	private EllipsizeTextView secondCallerName = null;
	private MultiImageView firstCallerImage = null;
	private MultiImageView secondCallerImage = null;
	private TextView firstCallerStatus = null;
	private TextView secondCallerStatus = null;

	/** Details of first of two calls in two call UI */
	private CallDetailInfo firstCallerDetails = null;

	/** Details of second of two calls in two call UI */
	private CallDetailInfo secondCallerDetails = null;

	private final ArrayList<ConferenceParticipant> conferenceParticipantList = new ArrayList<>();

	private AlertDialog upgradeToVideoAlert;

	/**
	 * The emergency prefix is added only when no caller phone number is given. A value containing
	 * "@" is shown as is, and a number is shown formatted only when the formatted form is a valid
	 * phone number; otherwise the raw number is shown. When nothing usable is found, the unknown
	 * string is shown.
	 */
	private void setCallerNameOrNumber(Contact contact, String callerPhoneNumber, String number, boolean isEmergency)
	{
		if(isEmergency)
		{
			if(!TextUtils.isEmpty(callerPhoneNumber))
			{
				String nameToShow = callerPhoneNumber;
				// Show the formatted number only if it is a valid phone number
				if(!callerPhoneNumber.contains("@"))
				{
					String formattedNumber = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
					if(NumberUtils.getInstance().isValidPhoneNumber(formattedNumber))
					{
						nameToShow = formattedNumber;
					}
				}
				txtCallerName.setText(nameToShow);
			}
			else
			{
				String displayName = Utils.getDisplayName(presenter.getNumberFromUri(number));
				if(!displayName.contains("@"))
				{
					displayName = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
					if(!NumberUtils.getInstance().isValidPhoneNumber(displayName))
					{
						displayName = callerPhoneNumber;
					}
				}
				txtCallerName.setText("Emergency Call: " + displayName);
			}
		}
		else
		{
			String displayName = contact != null ? contact.getDisplayName() : null;

			if(!StringUtils.isEmpty(displayName))
			{
				if(!displayName.contains("@"))
				{
					displayName = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
					if(!NumberUtils.getInstance().isValidPhoneNumber(displayName))
					{
						displayName = callerPhoneNumber;
					}
				}
				txtCallerName.setText(displayName);
			}
			else if(!TextUtils.isEmpty(callerPhoneNumber))
			{
				String nameToShow = callerPhoneNumber;
				if(!callerPhoneNumber.contains("@"))
				{
					String formattedNumber = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
					if(NumberUtils.getInstance().isValidPhoneNumber(formattedNumber))
					{
						nameToShow = formattedNumber;
					}
				}
				txtCallerName.setText(nameToShow);
			}
			else if(!TextUtils.isEmpty(number))
			{
				displayName = Utils.getDisplayName(presenter.getNumberFromUri(number));
				if(!TextUtils.isEmpty(displayName))
				{
					if(!displayName.contains("@"))
					{
						displayName = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
						if(!NumberUtils.getInstance().isValidPhoneNumber(displayName))
						{
							displayName = callerPhoneNumber;
						}
					}
					txtCallerName.setText(displayName);
				}
				else
				{
					txtCallerName.setText(R.string.unknown);
				}
			}
			else
			{
				txtCallerName.setText(R.string.unknown);
			}
		}
	}

	/**
	 * An empty or null number hides the designation line instead of showing a blank one.
	 */
	private void setCallerDesignation(String callerNumber)
	{
		if(!TextUtils.isEmpty(callerNumber))
		{
			txtCallerDesignation.setVisibility(View.VISIBLE);
			txtCallerDesignation.setText(callerNumber);
		}
		else
		{
			txtCallerDesignation.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses between the timer and a status label, then sets the hold button. The hold button
	 * step runs after every branch, so it always reflects the latest status text.
	 */
	@Override
	public void setCallInfoText(String callStatusText)
	{
		FileLogUtils.i("InCallFragment", "setCallInfoText() text=" + callStatusText);
		// Compares against the localized resource string, so callers must pass exactly the text
		// that getString returns for the connected status.
		if(getString(R.string.call_status_connected).equals(callStatusText))
		{
			txtCallInfoLabel.setText("");
			if(presenter.isOnHold() || presenter.isOnHeld())
			{
				tvCallTime.setVisibility(View.GONE);
				hold_label.setVisibility(View.VISIBLE);
				hold_label.setText(getActivity().getResources().getString(R.string.call_status_on_hold));
			}
			else
			{
				tvCallTime.setVisibility(View.VISIBLE);
				hold_label.setVisibility(View.GONE);
			}

			// update view
			if(presenter != null && presenter.isMuted() && !btnMute.isClickable())
			{
				btnMute.setSelected(false);
			}

			// Enable the hold button once no hold or unhold is in progress in one to one call view
			if(presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW)
			{
				// In the one-to-one view, hold is enabled again only when neither a hold nor an
				// unhold is pending on the active call.
				CallDetailInfo activeCallDetailInfo = presenter.getActiveCallDetailInfo();
				if(!activeCallDetailInfo.isHoldInProgress() && !activeCallDetailInfo.isUnHoldInProgress())
				{
					enableHoldButton(true);
				}
			}
		}
		else if(conferencePresenter != null && isAdhoc && !TextUtils.isEmpty(mMeetingId))
		{
			groupCallTimer.setVisibility(View.GONE);
			adhocCallStatus.setText(callStatusText);
			adhocCallStatus.setVisibility(View.VISIBLE);
		}
		else
		{
			hold_label.setVisibility(View.VISIBLE);
			hold_label.setText(callStatusText);
			tvCallTime.setVisibility(View.GONE);
		}

		// Hold cannot be used while the call is connecting or ringing, or in the multi call view.
		if(getString(R.string.call_status_connecting).equals(callStatusText) || getString(R.string.call_status_ringing).equals(callStatusText))

		{
			enableHoldButton(false);
		}
		else
		{
			if(presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)
			{
				// Disable the hold button if its multi call view
				enableHoldButton(false);
			}
			else
			{
				// Only the enabled flag is set here. The clickable flag keeps whatever the last
				// enableHoldButton call gave it.
				btnHoldCall.setEnabled(true);
			}
		}
	}

	/**
	 * Matches the reported call to the first or second slot of the two call view by session id.
	 * Null details or a null session id are ignored, and a call matching neither slot changes
	 * nothing. A hold that is still in progress already shows as held.
	 */
	@Override
	public void updateCallHoldStatusText(CallDetailInfo callDetailInfo)
	{
		FileLogUtils.d("InCallFragment", "setCallHoldInfoText() callDetailInfo=" + callDetailInfo);

		if(null == callDetailInfo || null == callDetailInfo.getSessionId())
		{
			return;
		}

		// Update the hold status text for first call in two call view
		if((null != firstCallerDetails) && (null != firstCallerDetails.getSessionId()) && (firstCallerDetails.getSessionId().equals(callDetailInfo.getSessionId())))
		{
			if(callDetailInfo.isOnHold() || callDetailInfo.isHoldInProgress())
			{
				firstCallerStatus.setText(R.string.call_hold);
			}
			else
			{
				firstCallerStatus.setText(R.string.call_status_connected);
			}
		}
		// Update the hold status text for second call in two call view
		else if((null != secondCallerDetails) && (null != secondCallerDetails.getSessionId()) && (secondCallerDetails.getSessionId().equals(callDetailInfo.getSessionId())))
		{
			if(callDetailInfo.isOnHold() || callDetailInfo.isHoldInProgress())
			{
				secondCallerStatus.setText(R.string.call_hold);
			}
			else
			{
				secondCallerStatus.setText(R.string.call_status_connected);
			}
		}

	}

	/**
	 * Formats as mm:ss below one hour and hh:mm:ss from one hour up, each part zero-padded. For
	 * example, 0 h 5 min 7 s shows "05:07", and 1 h 5 min 7 s shows "01:05:07".
	 */
	@Override
	public void setCallDuration(long hour, long min, long sec)
	{
		if(hour > 0)
		{
			String toDisplay = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
			tvCallTime.setText(toDisplay);
		}
		else
		{
			String toDisplay = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
			tvCallTime.setText(toDisplay);
		}
	}

	/**
	 * Ends the meeting before unbinding from it, and only then clears the active group call flag.
	 * This runs only when a meeting id is known.
	 */
	@Override
	public void endOngoingActiveGroupCall()
	{
		if(presenter != null && presenter.isGroupCallActive() && conferencePresenter != null && !TextUtils.isEmpty(mMeetingId))
		{
			conferencePresenter.clickEndMeeting(mMeetingId);
			conferencePresenter.unbind(mMeetingId);
			presenter.setIsGroupCallActive(false);
		}
	}

	/**
	 * isHideRequired is not read; the time text is always cleared.
	 */
	@Override
	public void hideCallDuration(boolean isHideRequired)
	{
		tvCallTime.setText("");
	}

	/**
	 * Does nothing when the fragment is detached or when both calls are on hold. Whichever caller
	 * is not the first held one is greyed out, and that includes the case where no first caller
	 * details exist.
	 */
	@Override
	public void setHeldCallDuration(long hour, long min, long sec)
	{
		if(getActivity() != null)
		{
			if(null != presenter && !presenter.isTwoCallsOnHold())
			{
				String toDisplay = "";
				if(hour > 0)
				{
					toDisplay = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
				}
				else
				{
					toDisplay = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
				}
				((CallActivity) getActivity()).setHoldCallTime(toDisplay);

				// Grey out the held call in the two call view
				if(null != firstCallerDetails && firstCallerDetails.isOnHold())
				{
					firstCallerStatus.setText(R.string.call_hold);
					firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
					firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
					secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
					secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
				}
				else
				{
					secondCallerStatus.setText(R.string.call_hold);
					firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
					secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
					firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
					secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
				}
			}
		}
	}

	@Override
	public void hideHeldCallDuration()
	{
		((CallActivity) getActivity()).setHoldCallTime("");
	}

	/**
	 * A disconnected call resets the hold icon. Unhold and unheld both go through the connected
	 * path of setCallInfoText.
	 */
	@Override
	public void setCallState(InCallView.CallState callstate)
	{
		FileLogUtils.i("InCallFragment", "setCallInfoText() callstate=" + callstate.name());
		switch(callstate)
		{
			case CALL_DISCONNTED:
				((ImageView) btnHoldCall).setImageResource(R.drawable.ic_hold);
				break;

			case CALL_HOLD:
				setCallInfoText(getString(R.string.call_status_on_hold));
				break;
			case CALL_HELD:
				setCallInfoText(getString(R.string.call_status_on_held));
				break;
			case CALL_UNHOLD:
			case CALL_UNHELD:
				setCallInfoText(getString(R.string.call_status_connected));
				break;
			default:
				break;
		}

	}

	/**
	 * Enabled and clickable always change together here. Opacity stays at full in both states.
	 */
	@Override
	public void enableHoldButton(boolean isEnable)
	{
		FileLogUtils.i("InCallFragment", "enableHoldButton() isEnable = " + isEnable);
		btnHoldCall.setEnabled(isEnable);
		btnHoldCall.setClickable(isEnable);
		btnHoldCall.setAlpha(1.0f);
	}

	/**
	 * A display name equal to the remote number counts as missing, so a contact lookup is tried
	 * instead: by email when the remote party is an email address, otherwise by number. This
	 * overwrites strRemotePartyDisplayName.
	 */
	@Override
	public void showUpgradeCallToVideoDialog(final String strSessionId, final String remotePartyNumberOrUri, final String displayName)
	{
		Activity activity = getActivity();
		if(activity != null)
		{
			View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_dialog_upgrade_to_video, null);
			// If our displayName is null or empty then use the remote party number
			if(TextUtils.isEmpty(displayName) || remotePartyNumberOrUri.equalsIgnoreCase(displayName))
			{
				String remotePartyNumber = CallActivity.getNumberFromUri(remotePartyNumberOrUri);
				Contact contact = null;
				if(!TextUtils.isEmpty(remotePartyNumberOrUri) && Utils.Number.isEmailAddress(remotePartyNumberOrUri))
				{
					contact = ContactSearch.getContactFromEmail(remotePartyNumberOrUri);
				}
				else
				{
					contact = ContactSearch.getContactFromNumber(remotePartyNumber);
				}
				strRemotePartyDisplayName = CallActivity.getCallerNameOrNumber(contact, displayName, remotePartyNumberOrUri, false);
			}
			else
			{
				strRemotePartyDisplayName = displayName;
			}

			TextView messageView = (TextView) dialogView.findViewById(R.id.upgrade_to_video_message);
			String displayNameOrNumber = !TextUtils.isEmpty(strRemotePartyDisplayName) ? strRemotePartyDisplayName : remotePartyNumberOrUri;
			FileLogUtils.d("InCallFragment", "In showUpgradeCallToVideoDialog(): strSessionId is " + strSessionId + ", remotePartyNumberOrUri is " + remotePartyNumberOrUri + ", displayName is "
					+ strRemotePartyDisplayName);
			messageView.setText(displayNameOrNumber + " " + getString(R.string.upgrade_to_video_confirmation));
			// The dialog is not cancelable, so the user must accept or decline. Declining removes
			// video, and accepting asks the presenter to upgrade the same session.
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);

			alert.setTitle(R.string.upgrade_to_video).setView(dialogView).setNegativeButton(R.string.decline, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					presenter.clickCallRemoveVideo();
					dialog.dismiss();
				}
			}).setCancelable(false).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					if(presenter != null)
					{
						presenter.upgradeCallToVideo(strSessionId, remotePartyNumberOrUri, true, false, displayName);
					}
				}
			});

			// Kept so dismissUpgradeCallToVideoDialog can close it later.
			upgradeToVideoAlert = alert.create();

			upgradeToVideoAlert.show();
		}
	}

	@Override
	public void dismissUpgradeCallToVideoDialog()
	{
		FileLogUtils.d("InCallFragment", "dismissUpgradeCallToVideoDialog : ");
		if(upgradeToVideoAlert != null && upgradeToVideoAlert.isShowing())
		{
			FileLogUtils.d("InCallFragment", "dismissUpgradeCallToVideoDialog : dismiss upagrde to video alert");
			upgradeToVideoAlert.dismiss();
		}
	}

	/**
	 * All fields are copied from the call details before updateUI runs, so the UI reads the new
	 * values.
	 */
	@Override
	public void updateCallDetailInfo(CallDetailInfo callDetails)
	{
		strLineId = callDetails.getLineId();
		strRemotePartyNumberOrUri = callDetails.getRemotePartyNumber();
		strRemotePartyDisplayName = callDetails.getRemotePartyName();
		isEmergencyCall = callDetails.isEmergencyCall();
		strSessionID = callDetails.getSessionId();
		updateUI();
	}

	@Override
	public void setUpgradeDowngradeError(InCallView.CallType upgradeDowngradeError)
	{
		if((null != getActivity()))
		{
			((CallActivity) getActivity()).showVideoCallUpgradeDialog(getActivity());
		}

	}

	/**
	 * Only stores the values. isConsultTransferCase is later read by showCompleteTransferButton.
	 */
	@Override
	public void resetTwoCallsValueOnLaunch(boolean isShowTwoCallAction, String heldCallDisplayName, boolean isConsultTransferCase)
	{
		this.showTwoCallsOnLaunch = isShowTwoCallAction;
		this.heldCallDisplayName = heldCallDisplayName;
		this.isConsultTransferCase = isConsultTransferCase;
	}

	/**
	 * Applies only in the one-to-one view. While a transfer is ready, adding a call, switching
	 * device and the dialer are disabled and dimmed to 0.2 opacity. The end-and-transfer button
	 * appears only in the consult transfer case.
	 */
	@Override
	public void showCompleteTransferButton(boolean isTransferReady)
	{
		if((null != presenter) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW))
		{
			if(isTransferReady)
			{

				addCallEnabled = false;
				switchDeviceEnabled = false;
				enableDialer = false;

				if(isConsultTransferCase)
				{
					mEmptyViewEndcall.setVisibility(View.VISIBLE);
					mBtnEndAndTransferCall.setVisibility(View.VISIBLE);
				}
				else
				{
					mEmptyViewEndcall.setVisibility(View.GONE);
					mBtnEndAndTransferCall.setVisibility(View.GONE);
				}
			}
			else
			{
				addCallEnabled = true;
				switchDeviceEnabled = true;
				enableDialer = true;

				mEmptyViewEndcall.setVisibility(View.GONE);
				mBtnEndAndTransferCall.setVisibility(View.GONE);
			}

			// Disable/enable the switch device button
			mSwitchDevice.setEnabled(switchDeviceEnabled);
			// A disabled control is dimmed to 0.2 opacity, and an enabled one is shown at full
			// opacity.
			mSwitchDevice.setAlpha(switchDeviceEnabled ? 1.0f : 0.2f);

			// Disable/enable the add call button
			mAddPpl.setEnabled(addCallEnabled);
			mAddPpl.setAlpha(addCallEnabled ? 1.0f : 0.2f);

			// Disable/enable the dialer button
			mBtnKeypad.setEnabled(enableDialer);
			mBtnKeypad.setAlpha(enableDialer ? 1.0f : 0.2f);
		}
	}

	@Override
	public void onBluetoothStateChanged(boolean status)
	{
		FileLogUtils.d("InCallFragment", "onBluetoothStateChanged connected : " + status);
		btnBLuetooth.setSelected(status);
	}

	/**
	 * Returns the participants without the self entry, and sets the avatar from the same list.
	 * conferenceParticipantList is final and never null, so the empty fallback list is never
	 * returned.
	 */
	@Override
	public List<ConferenceParticipant> updateMultiImageview()
	{
		ArrayList<ConferenceParticipant> toRet = new ArrayList<>();

		if(null != conferenceParticipantList)
		{
			FileLogUtils.d("InCallFragment", "updateMultiImageview() participants = " + conferenceParticipantList);
			List<ConferenceParticipant> list = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);
			// Fall back to the full list when only the self participant is present
			if(list.isEmpty())
			{
				list = conferenceParticipantList;
			}
			ImageUtils.setAvatar(UCCMainApp.getInstance().getApplicationContext(), multiImageView, list);
			return list;
		}

		return toRet;

	}
	
	@Override
	public void updateGroupCallMuteStatus(boolean status)
	{
		btnMute.setSelected(status);
	}

	/**
	 * The selected state is the inverse of status, unlike updateGroupCallMuteStatus.
	 */
	@Override
	public void updateGroupCallUnMuteStatus(boolean status)
	{
		btnMute.setSelected(!status);
	}

	@Override
	public void updateBluetoothState(boolean state)
	{
		FileLogUtils.d("InCallFragment", "updateBluetoothState() state=" + state);
		// If activity is already present then only we will set the bluetooth state otherwise no.
		if(getActivity() != null)
		{
			btnBLuetooth.setSelected(state);
		}
		else
		{
			FileLogUtils.d("InCallFragment", "updateBluetoothState getActivity is Null:");
		}
	}

	@Override
	public void updateSpeakerState(boolean state)
	{
		FileLogUtils.d("InCallFragment", "updateSpeakerState() state=" + state);
		// If activity is already present then only we will set the speaker state otherwise no.
		if(getActivity() != null)
		{
			btnSpeaker.setSelected(state);
		}
	}

	@Override
	public void selectBluetooth(boolean state)
	{
		FileLogUtils.d("InCallFragment", "selectBluetooth state :" + state);
		if(conferencePresenter != null)
		{
			conferencePresenter.selectBluetooth();
		}
	}

	/**
	 * The presenter is told about the speaker change even when the fragment is detached. Only the
	 * button update waits for an attached activity.
	 */
	@Override
	public void updateSpeaker(String sessionId, boolean state)
	{
		strSessionID = sessionId;
		presenter.clickSpeaker(strSessionID, state);

		// If activity is already present then only we will update the speaker state otherwise no.
		if(getActivity() != null)
		{
			updateSpeakerButton(state);
		}
	}
}
