/*
 * Keeps process-wide registries of call and meeting records, file-transfer records and chat setups
 * in static lists, with create, look-up, update and remove helpers over each. Creation goes
 * through a lookup-first path, so asking again for an existing session id returns the stored
 * record instead of a second one. Lookups scan linearly and return the first match or null.
 * Because all state is static, every caller shares the same lists, and records stay until they are
 * removed or cleared.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class WebRtcSessionController {

    private static final String TAG = WebRtcSessionController.class.getSimpleName();

    /**
     * Calls and meetings share this list; meetings are stored with a null remote id and the
     * Meeting feature type.
     */
    private static List<WebRtcCallInfo> mCallInfos = new ArrayList<>();
    private static List<WebRtcFileInfo> mFtInfos = new ArrayList<>();
    private static List<WebRtcChatSetup> mChatSetupInfos = new ArrayList<>();

    protected static WebRtcCallInfo createCallInfo(String sessionId, String remoteId, WebRTCCommon.FeatureType type) {
        return createSessionInfo(sessionId, remoteId, type);
    }

    protected static WebRtcCallInfo createConferenceInfo(String conferenceId) {
        return createSessionInfo(conferenceId, null, WebRTCCommon.FeatureType.Meeting);
    }

    /**
     * Returns the existing record when getCallInfo finds the session id, leaving its type and
     * creation time untouched. Otherwise it builds a record, stamps the creation time in epoch
     * milliseconds and appends it.
     */
    private static WebRtcCallInfo createSessionInfo(String sessionId, String remoteId, WebRTCCommon.FeatureType type) {
        WebRtcCallInfo callInfo = getCallInfo(sessionId);
        if (callInfo == null) {
            callInfo = new WebRtcCallInfo(sessionId, remoteId);
            callInfo.setFeatureType(type);
            callInfo.callCreatedTimestamp = System.currentTimeMillis();
            mCallInfos.add(callInfo);
            Dlog.log(TAG, "createCallInfo CREATED callInfo:" + callInfo);
        } else {
            Dlog.logE(TAG, "createCallInfo already exist. callInfo:" + callInfo);
        }

        return callInfo;
    }

    /**
     * Builds a fresh list of ids in insertion order, so callers can change it without touching the
     * registry.
     */
    protected static List<String> getCallIds() {
        List<String> callIds = new ArrayList<>();
        for (int a = 0; a < mCallInfos.size(); a++) {
            WebRtcCallInfo callInfo = mCallInfos.get(a);
            callIds.add(callInfo.getId());
        }
        return callIds;
    }

    /**
     * Replaces in place the first record whose getId() equals the new record's sessionId, keeping
     * its position. If none matches, nothing is added.
     */
    protected static void updateCallInfo(WebRtcCallInfo updateCallinfo) {
        Dlog.log(TAG, "updateCallInfo callInfo:" + updateCallinfo);

        if (updateCallinfo == null) return;

        for (int a = 0; a < mCallInfos.size(); a++) {
            WebRtcCallInfo existingCallInfo = mCallInfos.get(a);
            if (existingCallInfo.getId().equals(updateCallinfo.sessionId)) {
                mCallInfos.set(a, updateCallinfo);
                Dlog.log(TAG, "updateCallInfo UPDATED");
                break;
            }
        }
    }

    /**
     * A null or empty id skips the scan and returns null. Otherwise the first non-null record that
     * isMatch accepts is returned.
     */
    protected static WebRtcCallInfo getCallInfo(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            for (int a = 0; a < mCallInfos.size(); a++) {
                WebRtcCallInfo callInfo = mCallInfos.get(a);
                if (callInfo != null && callInfo.isMatch(sessionId)) {
                    return callInfo;
                }
            }
        }
        Dlog.log(TAG, "getCallInfo not found sessionId:" + sessionId);
        return null;
    }

    /**
     * Returns the most recently appended record. On an empty list get(-1) throws
     * IndexOutOfBoundsException, so callers need at least one record.
     */
    protected static WebRtcCallInfo getLastCallInfo() {

        return mCallInfos.get(mCallInfos.size() - 1);
    }

    protected static void removeCallInfo(String sessionId) {
        for (int a = 0; a < mCallInfos.size(); a++) {
            WebRtcCallInfo callInfo = mCallInfos.get(a);
            if (callInfo != null && callInfo.isMatch(sessionId)) {
                // Breaking right after the removal keeps the index loop valid; only the first
                // matching record is removed.
                mCallInfos.remove(callInfo);
                Dlog.log(TAG, "removeCallInfo REMOVED " + sessionId);
                break;
            }
        }
    }

    /**
     * Works as an upsert keyed on getId(): a record with an equal id is replaced at its index, and
     * otherwise the new record is appended.
     */
    protected static void updateFtInfo(WebRtcFileInfo ftInfo) {
        for (int a = 0; a < mFtInfos.size(); a++) {
            WebRtcFileInfo fi = mFtInfos.get(a);
            if (fi.getId().equals(ftInfo.getId())) {
                mFtInfos.set(a, ftInfo);
                Dlog.log(TAG, "addFtInfo updated " + ftInfo);
                return;
            }
        }
        // if not exists, then add ftInfo
        mFtInfos.add(ftInfo);
        Dlog.log(TAG, "addFtInfo added " + ftInfo);
    }

    /**
     * There is no empty-id guard here; matching is left entirely to isIdMatch.
     */
    protected static WebRtcFileInfo getFtInfo(String id) {
        for (int a = 0; a < mFtInfos.size(); a++) {
            WebRtcFileInfo fi = mFtInfos.get(a);
            if (fi.isIdMatch(id)) return fi;
        }
        Dlog.log(TAG, "getFtInfo not found id:" + id);
        return null;
    }

    /**
     * Compares the query with each record's chat setup id and skips records whose id is null. An
     * empty or null query returns null without scanning.
     */
    protected static WebRtcFileInfo getFtInfoByChatSetupId(String chatSetupId) {
        if (!TextUtils.isEmpty(chatSetupId)) {
            for (int a = 0; a < mFtInfos.size(); a++) {
                WebRtcFileInfo fileInfo = mFtInfos.get(a);
                String setupChatId = fileInfo.getChatSetupId();
                if (setupChatId != null && chatSetupId.equals(setupChatId)) {
                    return fileInfo;
                }
            }
        }
        Dlog.log(TAG, "getFtInfoByChatSetupId not found chatSetupId:" + chatSetupId);
        return null;
    }

    protected static void removeAllFtInfos() {
        Dlog.log(TAG, "removeAllFtInfos");
        mFtInfos.clear();
    }

    /**
     * A null or empty chatId stores nothing and returns null. A setup that getChatSetup already
     * finds for the pair is returned unchanged, so the originator, terminator and admin flag of a
     * later call are ignored.
     */
    protected static WebRtcChatSetup addChatSetup(String chatId, String appId, String originator, String terminator, boolean adminStatus) {
        Dlog.log(TAG, "addChatSetup id:" + chatId + ", originator:" + originator + ", terminator:" + terminator + ", isOriginator:" + adminStatus);
        if (TextUtils.isEmpty(chatId)) return null;

        WebRtcChatSetup chatSetup = getChatSetup(chatId, appId);
        if (chatSetup == null) {
            chatSetup = new WebRtcChatSetup(chatId, originator, terminator, adminStatus);
            chatSetup.setExternalId(appId);
            mChatSetupInfos.add(chatSetup);
            Dlog.log(TAG, "addChatSetup ADDED size:" + mChatSetupInfos.size() + ", chatSetup:" + chatSetup);
        }
        return chatSetup;
    }

    protected static WebRtcChatSetup getChatSetup(String chatId, String appId) {
        // The scan runs when at least one of the two ids is non-empty; isMatch decides how the
        // pair is compared.
        if (!TextUtils.isEmpty(chatId) || !TextUtils.isEmpty(appId)) {
            for (int a = 0; a < mChatSetupInfos.size(); a++) {
                WebRtcChatSetup chatSetup = mChatSetupInfos.get(a);
                if (chatSetup.isMatch(chatId, appId)) {
                    return chatSetup;
                }
            }
        }
        Dlog.logE(TAG, "getChatSetup size:" + mChatSetupInfos.size() + ", not found id:" + chatId + " or sessionId:" + appId);
        return null;
    }

    protected static void removeChatSetup(String chatId, String appId) {
        Dlog.log(TAG, "removeChatSetup id:" + chatId + ", sessionId:" + appId);
        // With both ids empty nothing can match, so the method returns early.
        if (TextUtils.isEmpty(chatId) && TextUtils.isEmpty(appId)) {
            Dlog.log(TAG, "removeChatSetup not found id:" + chatId + ", sessionId:" + appId);
            return;
        }
        for (int a = 0; a < mChatSetupInfos.size(); a++) {
            WebRtcChatSetup chatSetup = mChatSetupInfos.get(a);
            if (chatSetup.isMatch(chatId, appId)) {
                // Removing by index and returning at once avoids stepping past the element that
                // shifts into this slot.
                mChatSetupInfos.remove(a);
                return;
            }
        }
        Dlog.log(TAG, "removeChatSetup not found id:" + chatId + ", sessionId:" + appId);
    }

    protected static void removeAllChatSetup() {
        Dlog.log(TAG, "removeAllChatSetup");
        mChatSetupInfos.clear();
    }
}
