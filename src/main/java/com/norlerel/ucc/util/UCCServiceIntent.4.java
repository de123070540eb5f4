package com.norlerel.ucc.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Intents and Bundles that carry meeting requests (Req), confirmations (Cnf) and
 * indications (Ind). Receivers compare every action string and extra key exactly, with case, so
 * spellings such as "ChangVLay", "CAllMe" and "UNMute" must stay as they are. Changing one here
 * without changing the receiver makes the message go unmatched. Every builder returns a new Intent
 * that holds only an action and extras, with no component or package set. A null String argument
 * is stored as a null extra rather than rejected.
 */
public class UCCServiceIntent {

    /**
     * Meeting APIs 
     */
    public static class Meeting {

        /**
         * Every Cnf builder stores the meeting id plus a boolean under the shared key
         * "extra_was_request_successful". This lets one reader serve all confirmations. A missing
         * key yields the reader's getBooleanExtra default.
         */
        public static Intent getMeetingAddVideoCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent addVCnfIntent = new Intent();
            addVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingAddVCnf");
            addVCnfIntent.putExtra("extra_meeting_id", meetingId);
            addVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return addVCnfIntent;
        }

        public static Intent getMeetingDropVideoIntent(String meetingId) {
            Intent dropVReqIntent = new Intent();
            dropVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingDropVReq");
            dropVReqIntent.putExtra("extra_meeting_id", meetingId);
            return dropVReqIntent;
        }

        public static Intent getMeetingDropVideoCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent dropVCnfIntent = new Intent();
            dropVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingDropVCnf");
            dropVCnfIntent.putExtra("extra_meeting_id", meetingId);
            dropVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return dropVCnfIntent;
        }

        /**
         * Only the hold request carries the device flag, under "extra_meeting_device_rel". The
         * unhold request has only the meeting id.
         */
        public static Intent getMeetingHoldAVIntent(String meetingId, boolean deviceRel) {
            Intent holdAVReqIntent = new Intent();
            holdAVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingHoldAVReq");
            holdAVReqIntent.putExtra("extra_meeting_id", meetingId);
            holdAVReqIntent.putExtra("extra_meeting_device_rel", deviceRel);
            return holdAVReqIntent;
        }
        
        /**
         * The keys and value types match getMeetingHoldAVIntent, so one reader can handle either
         * these Bundle extras or that Intent's extras. The Bundle has no action, so where it is
         * used must say which request it is.
         */
        public static Bundle getMeetingHoldAVBundle(String meetingId, boolean deviceRel) {
            Bundle meetingHoldAVBundle = new Bundle();
            meetingHoldAVBundle.putString("extra_meeting_id", meetingId);
            meetingHoldAVBundle.putBoolean("extra_meeting_device_rel", deviceRel);
            return meetingHoldAVBundle;
        }

        public static Intent getMeetingHoldAVCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent holdAVCnfIntent = new Intent();
            holdAVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingHoldAVCnf");
            holdAVCnfIntent.putExtra("extra_meeting_id", meetingId);
            holdAVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return holdAVCnfIntent;
        }

        public static Intent getMeetingUnHoldAVIntent(String meetingId) {
            Intent unHoldAVReqIntent = new Intent();
            unHoldAVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVReq");
            unHoldAVReqIntent.putExtra("extra_meeting_id", meetingId);
            return unHoldAVReqIntent;
        }
        
        /**
         * This Bundle has the same key as getMeetingUnHoldAVIntent, and like that request it
         * carries no device flag.
         */
        public static Bundle getMeetingUnHoldAVBundle(String meetingId) {
            Bundle meetingUnHoldAVBundle = new Bundle();
            meetingUnHoldAVBundle.putString("extra_meeting_id", meetingId);
            return meetingUnHoldAVBundle;
        }

        public static Intent getMeetingUnHoldAVCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent meetingUnHoldCaIntent = new Intent();
            meetingUnHoldCaIntent.setAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf");
            meetingUnHoldCaIntent.putExtra("extra_meeting_id", meetingId);
            meetingUnHoldCaIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return meetingUnHoldCaIntent;            
        }
        
        /**
         * The message text goes under "extra_meeting_IM_body", with the capital letters as
         * written.
         */
        public static Intent getMeetingSendIMIntent(String meetingId, String IMBody) {            
            Intent sendIMReqIntent = new Intent();
            sendIMReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSendIMReq");
            sendIMReqIntent.putExtra("extra_meeting_id", meetingId);
            sendIMReqIntent.putExtra("extra_meeting_IM_body", IMBody);
            return sendIMReqIntent;
        }

        /**
         * conferenceType is stored by enum constant name, so a constant FOO becomes the string
         * "FOO". The receiver rebuilds it with ConferenceType.valueOf, so renaming a constant
         * breaks the round trip. A null conferenceType throws NullPointerException here before
         * anything is stored.
         */
        public static Bundle getMeetingSelfMuteBundle(String meetingId, ConferenceAudioFragment.ConferenceType conferenceType) {
            Bundle meetingSelfMuteBundle = new Bundle();
            meetingSelfMuteBundle.putString("extra_meeting_id", meetingId);
            meetingSelfMuteBundle.putString("extra_meeting_conference_type", conferenceType.name());
            return meetingSelfMuteBundle;
        }
        
        public static Intent getMeetingSelfMuteCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent meetingSelfMuteCnfIntent = new Intent();
            meetingSelfMuteCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf");
            meetingSelfMuteCnfIntent.putExtra("extra_meeting_id", meetingId);
            meetingSelfMuteCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return meetingSelfMuteCnfIntent;
        }

        /**
         * The keys must stay identical to getMeetingSelfMuteBundle, so one reader can handle both
         * mute and unmute. The conference type is stored by enum name, with the same null rule.
         */
        public static Bundle getMeetingSelfUnMuteBundle(String meetingId, ConferenceAudioFragment.ConferenceType conferenceType) {
            Bundle meetingSelfUnMuteBundle = new Bundle();
            meetingSelfUnMuteBundle.putString("extra_meeting_id", meetingId);
            meetingSelfUnMuteBundle.putString("extra_meeting_conference_type",conferenceType.name());
            return meetingSelfUnMuteBundle;
        }
        
        public static Intent getMeetingSelfUnMuteCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent meetingSelfUnMuteCnfIntent = new Intent();
            meetingSelfUnMuteCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf");
            meetingSelfUnMuteCnfIntent.putExtra("extra_meeting_id", meetingId);
            meetingSelfUnMuteCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return meetingSelfUnMuteCnfIntent;
        }
        
        public static Intent getMeetingPauseVideoIntent(String meetingId) {
            Intent pauseVReqIntent = new Intent();
            pauseVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingPauseVReq");
            pauseVReqIntent.putExtra("extra_meeting_id", meetingId);
            return pauseVReqIntent;
        }

        public static Intent getMeetingPauseVideoCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent pauseVCnfIntent = new Intent();
            pauseVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingPauseVCnf");
            pauseVCnfIntent.putExtra("extra_meeting_id", meetingId);
            pauseVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return pauseVCnfIntent;
        }

        public static Intent getMeetingResumeVideoIntent(String meetingId) {
            Intent resumeVReqIntent = new Intent();
            resumeVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingResumeVReq");
            resumeVReqIntent.putExtra("extra_meeting_id", meetingId);
            return resumeVReqIntent;
        }
        
        public static Intent getMeetingResumeVideoCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent resumeVCnfIntent = new Intent();
            resumeVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingResumeVCnf");
            resumeVCnfIntent.putExtra("extra_meeting_id", meetingId);
            resumeVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return resumeVCnfIntent;
        }
        
        /**
         * videoLayout is stored as given. No check against known layouts is made here.
         */
        public static Intent getMeetingChangeVLayoutIntent(String meetingId, String videoLayout) {
            Intent changeVLayoutReqIntent = new Intent();
            changeVLayoutReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingChangVLayReq");
            changeVLayoutReqIntent.putExtra("extra_meeting_id", meetingId);
            changeVLayoutReqIntent.putExtra("extra_meeting_change_video_layout", videoLayout);
            return changeVLayoutReqIntent;
        }
        
        public static Intent getMeetingChangeVLayoutCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent changeVLayoutCnfIntent = new Intent();
            changeVLayoutCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingChangVLayCnf");
            changeVLayoutCnfIntent.putExtra("extra_meeting_id", meetingId);
            changeVLayoutCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);            
            return changeVLayoutCnfIntent;
        }
        
        /**
         * navMenu is stored as given under "extra_meeting_nav_menu".
         */
        public static Intent getMeetingVLayoutTransIntent(String meetingId, String navMenu) {
            Intent vLayoutTransReqIntent = new Intent();
            vLayoutTransReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingVLayTransReq");
            vLayoutTransReqIntent.putExtra("extra_meeting_id", meetingId);
            vLayoutTransReqIntent.putExtra("extra_meeting_nav_menu", navMenu);
            return vLayoutTransReqIntent;
        }
        
        public static Intent getMeetingVLayoutTransCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent vLayoutTransCnfIntent = new Intent();
            vLayoutTransCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingVLayTransCnf");
            vLayoutTransCnfIntent.putExtra("extra_meeting_id", meetingId);
            vLayoutTransCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);          
            return vLayoutTransCnfIntent;
        }
        
        public static Intent getMeetingInFlipCamIntent(String meetingId) {
            Intent inFlipCamReqIntent = new Intent();
            inFlipCamReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingInFlipCamReq");
            inFlipCamReqIntent.putExtra("extra_meeting_id", meetingId);
            return inFlipCamReqIntent;
        }
        
        public static Intent getMeetingInFlipCamCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent inFlipCamCnfIntent = new Intent();
            inFlipCamCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf");
            inFlipCamCnfIntent.putExtra("extra_meeting_id", meetingId);
            inFlipCamCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return inFlipCamCnfIntent;
        }
        
        public static Intent getMeetingSetVideoListenerIntent(String meetingId) {
            Intent setVideoListenerIntent = new Intent();
            setVideoListenerIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetVListenReq");
            setVideoListenerIntent.putExtra("extra_meeting_id", meetingId);
            return setVideoListenerIntent;
        }
        
        /**
         * Status indications with a String status store it under "extra_meeting_status", so
         * receivers read it with getStringExtra.
         */
        public static Intent getMeetingStartStatusIndIntent(String meetingId, String status) {
            Intent meetingStartStatusIntent = new Intent();
            meetingStartStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd");
            meetingStartStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingStartStatusIntent.putExtra("extra_meeting_status", status);
            return meetingStartStatusIntent;
        }

        /**
         * Unlike the String-valued status builders, this one stores a boolean under
         * "extra_meeting_status". A receiver of this action must read it with getBooleanExtra,
         * because getStringExtra returns null for a boolean value. The hold, unhold and unmute
         * status builders below follow the same boolean rule.
         */
        public static Intent getMeetingAudioMuteStatusIndIntent(String meetingId, boolean status) {
            Intent meetingAudioMuteStatusIntent = new Intent();
            meetingAudioMuteStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioMuteStatusInd");
            meetingAudioMuteStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingAudioMuteStatusIntent.putExtra("extra_meeting_status", status);
            return meetingAudioMuteStatusIntent;
        }

        /**
         * The status here is a boolean under "extra_meeting_status", as in the audio mute
         * indication.
         */
        public static Intent getMeetingHoldStatusIndIntent(String meetingId, boolean status) {
            Intent meetingHoldStatusIntent = new Intent();
            meetingHoldStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingHoldStatusInd");
            meetingHoldStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingHoldStatusIntent.putExtra("extra_meeting_status", status);
            return meetingHoldStatusIntent;
        }

        /**
         * The status here is a boolean under "extra_meeting_status", as in the audio mute
         * indication.
         */
        public static Intent getMeetingUnHoldStatusIndIntent(String meetingId, boolean status) {
            Intent meetingUnholdStatusIntent = new Intent();
            meetingUnholdStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingUnholdStatusInd");
            meetingUnholdStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingUnholdStatusIntent.putExtra("extra_meeting_status", status);
            return meetingUnholdStatusIntent;
        }

        /**
         * The status here is a boolean under "extra_meeting_status". The action spells "UNMute" in
         * capitals, and receivers must match that exact spelling.
         */
        public static Intent getMeetingAudioUnMuteStatusIndIntent(String meetingId, boolean status) {
            Intent meetingAudioUnMuteStatusIntent = new Intent();
            meetingAudioUnMuteStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioUNMuteStatusInd");
            meetingAudioUnMuteStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingAudioUnMuteStatusIntent.putExtra("extra_meeting_status", status);
            return meetingAudioUnMuteStatusIntent;
        }
        
        /**
         * Both lists are cast to ArrayList, so callers must pass ArrayList instances. A List from
         * Arrays.asList or Collections.emptyList throws ClassCastException here. A null list
         * passes the cast and is stored as a null extra. The two lists are stored separately, and
         * nothing here checks that their sizes match.
         */
        public static Intent getMeetingParticipantListIndIntent(String meetingId, List<String> participantNameList, List<String> participantURIList) {
            Intent meetingRemoteUriListIntent = new Intent();
            meetingRemoteUriListIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingParticipantListInd");
            meetingRemoteUriListIntent.putExtra("extra_meeting_id", meetingId);
            meetingRemoteUriListIntent.putStringArrayListExtra("extra_meeting_participant_name", (ArrayList<String>) participantNameList);
            meetingRemoteUriListIntent.putStringArrayListExtra("extra_meeting_participant_uri", (ArrayList<String>) participantURIList);
            return meetingRemoteUriListIntent;
        }
        
        /**
         * The argument order differs from most builders: the remote URI comes first and the
         * meeting id third, so swapping them still compiles. pvalue is stored under
         * "extra_lineinfo_paf_header".
         */
        public static Intent getMeetingNewRequestIndForNotificationIntent(String meetingRemoteUri, String displayName, String meetingId, String pvalue) {
            Intent meetingNewRequestIndForNotificationIntent = new Intent();
            meetingNewRequestIndForNotificationIntent.setAction("com.valsaro.uccapp.android.IncomingMeetingInd");            
            meetingNewRequestIndForNotificationIntent.putExtra("extra_meeting_remote_uri",meetingRemoteUri);
            meetingNewRequestIndForNotificationIntent.putExtra("extra_display_name", displayName);
            meetingNewRequestIndForNotificationIntent.putExtra("extra_meeting_id", meetingId);
            meetingNewRequestIndForNotificationIntent.putExtra("extra_lineinfo_paf_header", pvalue);
            return meetingNewRequestIndForNotificationIntent;
        }
        /**
         * Unlike the ad hoc notification, this one carries no display name or header. The password
         * uses "extra_password", the same key read for a scheduled join.
         */
        public static Intent getScheduleMeetingNewRequestIndForNotificationIntent(String scheduleMeetingRemoteUri, String meetingId, String password) {

            Intent scheduleMeetingNewRequestIndForNotificationIntent = new Intent();
            scheduleMeetingNewRequestIndForNotificationIntent.setAction("com.valsaro.uccapp.android.IncomingScheduleMeetingInd");
            scheduleMeetingNewRequestIndForNotificationIntent.putExtra("extra_meeting_remote_uri",scheduleMeetingRemoteUri);
            scheduleMeetingNewRequestIndForNotificationIntent.putExtra("extra_meeting_id", meetingId);
            scheduleMeetingNewRequestIndForNotificationIntent.putExtra("extra_password", password);
            return scheduleMeetingNewRequestIndForNotificationIntent;
        }

        public static Intent getMeetingAddAudioVideoStatusIndIntent(String meetingId, String status) {
            Intent meetingAddAudioVideoStatusIntent = new Intent();
            meetingAddAudioVideoStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAddAudioVideoStatusInd");
            meetingAddAudioVideoStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingAddAudioVideoStatusIntent.putExtra("extra_meeting_status" , status);
            return meetingAddAudioVideoStatusIntent;
        }

        public static Intent getMeetingAddVideoStatusIndIntent(String meetingId, String status) {
            Intent meetingAddTraceStatusIntent = new Intent();
            meetingAddTraceStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAddVideoStatusInd");
            meetingAddTraceStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingAddTraceStatusIntent.putExtra("extra_meeting_status" , status);
            return meetingAddTraceStatusIntent;
        }
        
        public static Intent getMeetingDropVideoStatusIndIntent(String meetingId, String status) {
            Intent meetingDropVideoStatusIntent = new Intent();
            meetingDropVideoStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingDropVideoStatusInd");
            meetingDropVideoStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingDropVideoStatusIntent.putExtra("extra_meeting_status", status);
            return meetingDropVideoStatusIntent;
        }

        public static Intent getMeetingOnHoldStatusIndIntent(String meetingId, String status) {
            Intent meetingOnHoldStatusIntent = new Intent();
            meetingOnHoldStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnHoldStatusInd");
            meetingOnHoldStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingOnHoldStatusIntent.putExtra("extra_meeting_status", status);
            return meetingOnHoldStatusIntent;
        }

        /**
         * An ad hoc meeting end uses the "MeetingExitInd" action and carries only the meeting id.
         * A scheduled meeting end is reported through its own action in
         * getScheduledMeetingEndedIndIntent.
         */
        public static Intent getAdhocMeetingEndedIndIntent(String meetingId) {
            Intent meetingExitIndIntent = new Intent();
            meetingExitIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingExitInd");
            meetingExitIndIntent.putExtra("extra_meeting_id", meetingId);
            return meetingExitIndIntent;
        }
        
        public static Intent getMeetingOnUnHoldStatusIndIntent(String meetingId, String status) {
            Intent unHoldIndIntent = new Intent();
            unHoldIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnUnHoldStatusInd");
            unHoldIndIntent.putExtra("extra_meeting_id", meetingId);
            unHoldIndIntent.putExtra("extra_meeting_status", status);
            return unHoldIndIntent;
        }
        
        public static Intent getMeetingChangeLayoutStatusIndIntent(String meetingId, String status) { 
            Intent changeLayoutStatusIndIntent = new Intent();
            changeLayoutStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeLayoutStatusInd");
            changeLayoutStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            changeLayoutStatusIndIntent.putExtra("extra_meeting_status", status);
            return changeLayoutStatusIndIntent;
        }
        
        public static Intent getMeetingLayoutTransitionStatusIndIntent(String meetingId, String status) { 
            Intent transitionStatusIndIntent = new Intent();
            transitionStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnTransitionStatusInd");
            transitionStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            transitionStatusIndIntent.putExtra("extra_meeting_status", status);
            return transitionStatusIndIntent;
        }
        
        /**
         * The layout value goes under "extra_meeting_layout", not "extra_meeting_status" as in the
         * other status indications, even though the parameter is named status. participantIdList
         * must be an ArrayList for the same reason as in getMeetingParticipantListIndIntent. A
         * null list is stored as null.
         */
        public static Intent getMeetingVideoLayoutStatusIndIntent(String meetingId, String status, List<String> participantIdList,boolean hasNextScreen,boolean hasPrevScreen) { 
            Intent videoLayoutStatusIndIntent = new Intent();
            videoLayoutStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnVideoLayoutStatusInd");
            videoLayoutStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            videoLayoutStatusIndIntent.putExtra("extra_meeting_layout", status);
            videoLayoutStatusIndIntent.putStringArrayListExtra("extra_meeting_participant_id",(ArrayList<String>) participantIdList);
            videoLayoutStatusIndIntent.putExtra("extra_meeting_next_screen", hasNextScreen);
            videoLayoutStatusIndIntent.putExtra("extra_meeting_prev_screen", hasPrevScreen);
            return videoLayoutStatusIndIntent;
        }

        /**
         * displayName is stored as a single String under "extra_meeting_participant_name".
         * getMeetingParticipantListIndIntent uses the same key for an ArrayList<String>, so
         * receivers must choose between getStringExtra and getStringArrayListExtra by action.
         */
        public static Intent getMeetingOnChangeParticipantStatusIndIntent(String meetingId, String remoteUri, String displayName, String status) {
            Intent participantStatusIndIntent = new Intent();
            participantStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd");
            participantStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            participantStatusIndIntent.putExtra("extra_meeting_remote_uri", remoteUri);
            participantStatusIndIntent.putExtra("extra_meeting_participant_name", displayName);
            participantStatusIndIntent.putExtra("extra_meeting_status",status);
            return participantStatusIndIntent;
        }
        
        /**
         * This Bundle has the same keys as getMeetingOnChangeParticipantStatusIndIntent. All four
         * values are Strings here, including the participant name.
         */
        public static Bundle getMeetingOnChangeParticipantStatusIndBundle(String meetingId, String remoteUri, String displayName, String status) {
            Bundle meetingOnChangeParticipantStatusBundle = new Bundle();
            meetingOnChangeParticipantStatusBundle.putString("extra_meeting_id",meetingId);
            meetingOnChangeParticipantStatusBundle.putString("extra_meeting_remote_uri",remoteUri);
            meetingOnChangeParticipantStatusBundle.putString("extra_meeting_participant_name",displayName);
            meetingOnChangeParticipantStatusBundle.putString("extra_meeting_status",status);            
            return meetingOnChangeParticipantStatusBundle;
        }

        public static Intent getMeetingAddPartyStatusIndIntent(String meetingId, String remoteUri,String status) {
            Intent participantStatusIndIntent = new Intent();
            participantStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAddPartyStatusInd");
            participantStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            participantStatusIndIntent.putExtra("extra_meeting_remote_uri", remoteUri);
            participantStatusIndIntent.putExtra("extra_meeting_status",status);
            return participantStatusIndIntent;
        }

        public static Intent getMeetingOnAcceptIndIntent(String meetingId,String status) {
            Intent meetingOnAcceptIndIntent = new Intent();
            meetingOnAcceptIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd");
            meetingOnAcceptIndIntent.putExtra("extra_meeting_id", meetingId);
            meetingOnAcceptIndIntent.putExtra("extra_meeting_status", status);
            return meetingOnAcceptIndIntent;
        }

        /**
         * This Intent carries only the action. No extra identifies the meeting. The local view
         * builder below is the same.
         */
        public static Intent getMeetingVideoRemoteViewAvailableIndIntent() {
            Intent meetingOnAcceptIndIntent = new Intent();
            meetingOnAcceptIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnRemoteViewInd");
            return meetingOnAcceptIndIntent;
        }

        public static Intent getMeetingVideoLocalViewAvailableIndIntent() {
            Intent meetingOnAcceptIndIntent = new Intent();
            meetingOnAcceptIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnLocalViewInd");
            return meetingOnAcceptIndIntent;
        }


        /**
         * The cast checks only that the list is an ArrayList. Because of generic erasure, the
         * element type is not checked at runtime, so the elements are only required to be
         * Parcelable when the Intent is written to a Parcel. Any other List type throws
         * ClassCastException. The key "extra_meeting_remote_uri_list" holds participant objects,
         * not URI strings.
         */
        public static Intent getUpdatedParticipantUIIntent(String meetingId, List<ConferenceParticipant> participants) {
            Intent updateParticipantUIIntent = new Intent();
            updateParticipantUIIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting");
            updateParticipantUIIntent.putExtra("extra_meeting_id", meetingId);
            updateParticipantUIIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list",(ArrayList<? extends Parcelable>) participants);
            return updateParticipantUIIntent;
        }
        /**
         * This builder uses the same extra keys and list cast rules as
         * getUpdatedParticipantUIIntent. Only the action tells the in-meeting list, status and
         * lobby updates apart.
         */
        public static Intent getUpdatedParticipantStatusIntent(String meetingId, List<ConferenceParticipant> participants) {
            Intent updateParticipantStatusIntent = new Intent();
            updateParticipantStatusIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantstatusInMeeting");
            updateParticipantStatusIntent.putExtra("extra_meeting_id", meetingId);
            updateParticipantStatusIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list",(ArrayList<? extends Parcelable>) participants);
            return updateParticipantStatusIntent;
        }
        /**
         * The list cast rules are the same as in getUpdatedParticipantUIIntent. The lobby variant
         * differs from the other two only by its action.
         */
        public static Intent getUpdatedParticipantInLobbyUIIntent(String meetingId, List<ConferenceParticipant> participants) {
            Intent updateParticipantInLobbyUIIntent = new Intent();
            updateParticipantInLobbyUIIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInLobby");
            updateParticipantInLobbyUIIntent.putExtra("extra_meeting_id", meetingId);
            updateParticipantInLobbyUIIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list",(ArrayList<? extends Parcelable>) participants);
            return updateParticipantInLobbyUIIntent;
        }


        /**
         * Scheduled-meeting actions use the bare prefix "ScheduledMeetingActions.", not the
         * "com.valsaro.uccapp.android." prefix of the ad hoc meeting actions. Filters must
         * register these exact strings. pValueHeader shares the "extra_lineinfo_paf_header" key
         * with the incoming ad hoc notification.
         */
        public static Intent getScheduledMeetingJoinIntent(String meetingId, String displayName, String password, String pValueHeader) {
            Intent joinMeetingIntent = new Intent();
            joinMeetingIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingJoinReq");
            joinMeetingIntent.putExtra("extra_meeting_id",meetingId);
            joinMeetingIntent.putExtra("extra_display_name", displayName);
            joinMeetingIntent.putExtra("extra_password",password);
            joinMeetingIntent.putExtra("extra_lineinfo_paf_header",pValueHeader);
            return joinMeetingIntent;
        }

        public static Intent getScheduledMeetingJoinCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent joinMeetingCnf = new Intent();
            joinMeetingCnf.setAction("ScheduledMeetingActions.ActionScheduledMeetingJoinCnf");
            joinMeetingCnf.putExtra("extra_meeting_id",meetingId);
            joinMeetingCnf.putExtra("extra_was_request_successful",wasRequestSuccessful);
            return joinMeetingCnf;
        }
        /**
         * All six values are stored as Strings, each under its own key. Any of them may be null,
         * and a null is stored as a null extra.
         */
        public static Intent getScheduledMeetingJoinStatusIndIntent(String meetingId, String meetingStatus, String attendeeId,
                                                                    String role, String currentBroadcastStatus, String currentLobbyStatus) {
            Intent joinMeetingIndIntent = new Intent();
            joinMeetingIndIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingJoinInd");
            joinMeetingIndIntent.putExtra("extra_meeting_id",meetingId);
            joinMeetingIndIntent.putExtra("extra_meeting_status",meetingStatus);
            joinMeetingIndIntent.putExtra("extra_meeting_attendee_id",attendeeId);
            joinMeetingIndIntent.putExtra("extra_meeting_role",role);
            joinMeetingIndIntent.putExtra("extra_meeting_broadcast_status",currentBroadcastStatus);
            joinMeetingIndIntent.putExtra("extra_meeting_lobby_status",currentLobbyStatus);
            return joinMeetingIndIntent;
        }

        /**
         * The host joined, host changed and host info builders all store the host under
         * "extra_meeting_host_uri". They differ only by action.
         */
        public static Intent getScheduledMeetingHostJoinedIndIntent(String meetingId,String hostUri) {
            Intent hostJoinedIntent = new Intent();
            hostJoinedIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd");
            hostJoinedIntent.putExtra("extra_meeting_id",meetingId);
            hostJoinedIntent.putExtra("extra_meeting_host_uri",hostUri);
            return hostJoinedIntent;
        }

        public static Intent getScheduledMeetingHostChangedIndIntent(String meetingId,String hostUri) {
            Intent hostJoinedIntent = new Intent();
            hostJoinedIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingHostChanged");
            hostJoinedIntent.putExtra("extra_meeting_id",meetingId);
            hostJoinedIntent.putExtra("extra_meeting_host_uri",hostUri);
            return hostJoinedIntent;
        }
        /**
         * hostInfoUri is stored under the same "extra_meeting_host_uri" key as the host joined and
         * host changed indications.
         */
        public static Intent getScheduleMeetingHostInfoIndIntent(String meetingId,String hostInfoUri) {
            Intent hostJoinedIntent = new Intent();
            hostJoinedIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingHostInfoInd");
            hostJoinedIntent.putExtra("extra_meeting_id",meetingId);
            hostJoinedIntent.putExtra("extra_meeting_host_uri",hostInfoUri);
            return hostJoinedIntent;
        }

        /**
         * exitReason is stored under "extra_meeting_exit_option". Receivers read it from that key.
         */
        public static Intent getScheduledMeetingExitIntent(String meetingId,String exitReason) {
            Intent hostExitIntent = new Intent();
            hostExitIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingExitReq");
            hostExitIntent.putExtra("extra_meeting_id",meetingId);
            hostExitIntent.putExtra("extra_meeting_exit_option",exitReason);
            return hostExitIntent;
        }
        public static Intent getScheduledMeetingExitCnfIntent(String meetingId,boolean wasRequestSuccessful) {
            Intent exitCnfIntent = new Intent();
            exitCnfIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingExitCnf");
            exitCnfIntent.putExtra("extra_meeting_id",meetingId);
            exitCnfIntent.putExtra("extra_was_request_successful",wasRequestSuccessful);
            return exitCnfIntent;
        }

        public static Intent getScheduledMeetingEndedIndIntent(String meetingId) {
            Intent exitIndIntent = new Intent();
            exitIndIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingExitInd");
            exitIndIntent.putExtra("extra_meeting_id",meetingId);
            return exitIndIntent;
        }

        /**
         * The meetingType argument is stored under the key "extra_meeting_number", and receivers
         * read it from there. The action uses the capitalised "CAllMe", which must be matched
         * exactly.
         */
        public static Intent getScheduledMeetingCallMeIntent(String meetingId,String meetingType) {
            Intent callMeReqIntent = new Intent();
            callMeReqIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeReq");
            callMeReqIntent.putExtra("extra_meeting_id",meetingId);
            callMeReqIntent.putExtra("extra_meeting_number",meetingType);
            return callMeReqIntent;
        }
        public static Intent getScheduledMeetingCallMeCnfIntent(String meetingId,boolean wasRequestSuccessful) {
            Intent callMeCnfIntent = new Intent();
            callMeCnfIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeCnf");
            callMeCnfIntent.putExtra("extra_meeting_id",meetingId);
            callMeCnfIntent.putExtra("extra_was_request_successful",wasRequestSuccessful);
            return callMeCnfIntent;
        }
        public static Intent getScheduledMeetingCallMeIndIntent(String meetingId,String status) {
            Intent callMeIndIntent = new Intent();
            callMeIndIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeInd");
            callMeIndIntent.putExtra("extra_meeting_id",meetingId);
            callMeIndIntent.putExtra("extra_meeting_status",status);
            return callMeIndIntent;
        }
        /**
         * Locking (true) and unlocking (false) both use this one action. Only the boolean under
         * "extra_meeting_lock" tells them apart.
         */
        public static Intent getScheduledMeetingLockIntent(String meetingId,boolean meetingLock) {
            Intent lockMeetingReqIntent = new Intent();
            lockMeetingReqIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingLockReq");
            lockMeetingReqIntent.putExtra("extra_meeting_id",meetingId);
            lockMeetingReqIntent.putExtra("extra_meeting_lock",meetingLock);
            return lockMeetingReqIntent;
        }
    }
}
