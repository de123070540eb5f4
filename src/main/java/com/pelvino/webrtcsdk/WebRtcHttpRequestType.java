/*
 * Names every HTTP request kind the SDK can issue and pairs each with a fixed numeric request
 * code. Codes are grouped in ranges by feature, and declaration order does not always follow code
 * order, so ordinal() and requestCode differ.
 */
package com.pelvino.webrtcsdk;

enum WebRtcHttpRequestType {

    /**
     * Placeholder kind, also returned by get when a name does not match.
     */
    None(0),

    //CH
    ConnectionInformation(1),
    NotificationChannel(2),
    LineInfo(6),

    //REG
    Registration(8),
    RefreshRegister(9),
    /**
     * This and ReRegister, ReRegisterOn403, ReRegisterWithNL and IsSessionAvailableOnDemand are
     * the kinds that WebRtcHttpManager.add refuses to queue twice.
     */
    IsSessionAvailable(10),
    ReRegister(11),
    ReRegisterOn403(12),
    WrgToken(13),
    FetchAccessToken(14),
    ReRegisterWithNL(15),
    IsSessionAvailableOnDemand(16),

    //CT
    NMSSubscription(21),
    GetCapabilities(25),
    ManageSubscription(45),
    PMDisplayedStatus(46),
    GetIMRN(51),
    FetchLogs(52),
    FetchLogsDelta(53),

    //Voicemail REST
    UploadGreeting(56),
    GetVMProfile(57),
    UpdateVMEmail(58),
    ChangeVMPin(59),

    //PNB
    AddToPNBList(70),
    DeletePNBNumber(71),
    GetPNBList(72),
    GetPNBFromTransaction(73),

    // CHAT
    ChatSetupInit(101),
    ChatSetupRespond(102),
    ChatMsgSend(103),
    ChatMsgReceivedNotify(104),
    ChatMsgReadNotify(105),
    ChatSetupDelete(106),

    //WHITEBOARD
    WbSetupInit(121),
    WbSetupAccept(122),
    WbMsgSend(123),
    WbSetupDelete(126),

    //FILE TRANSFER
    FileSend(202),
    FileSendInSession(203),
    FileAccept(204),
    FileReadNotify(205),

    //VVOIP SESSION
    VvoipSessionStatusOfferSdp(301),
    VvoipSessionStatus180(302),
    VvoipSessionStatusAnswerSdp(303),
    VvoipSessionStatusHoldSent(304),
    VvoipSessionStatusUnholdSent(305),
    VvoipSessionStatusHoldReceived(306),
    VvoipSessionStatusUnholdReceived(307),
    VvoipSessionDTMF(308),
    VvoipSessionAddVideoSdp(309),
    VvoipSessionAddVideoAnswerSdp(310),
    VvoipSessionDropVideoSdp(311),
    VvoipSessionDropVideoAnswerSdp(312),
    VvoipSessionStatusAnswerSdpHandoff(313),
    VvoipSessionStatusHoldUpdated(314),
    VvoipSessionStatus183AnswerSdp (315),
    VvoipSessionStatusEarlyDtlsConnected (316),
    VvoipSessionTransferBlind(321),
    VvoipSessionSwitchDevice(322),
    VvoipSessionTransferAttended(323),
    VvoipSessionTransferStatus(324),
    VvoipSessionTransferAttendedStatus(325),
    VvoipSessionTransferConnectedStatus(326),
    VvoipSessionTransferConnectedAttendedStatus(327),
    VvoipSessionTransferOffer(328),
    VvoipSessionTransferAnswer(329),
    VvoipSessionTransferAttendedConnected(330),
    VvoipSessionTransferMusicOnHold(331),
    VvoipSessionTransferDelete(349),
    VvoipSessionEnd(350),

    //SCREEN SHARE
    ScreenShareAnswerSdp(402),
    ScreenShareEnd(450),

    //Meeting Session
    MeetingStart(501),
    MeetingAccept(502),
    MeetingDeleteSession(503),
    MeetingAcceptWss(504),
    MeetingOfferSdp(505),
    MeetingAddVideoOffer(506),
    MeetingDropVideoOffer(507),
    MeetingHoldSdp(508),
    MeetingUnholdSdp(509),

    MeetingDropAV(512),
    MeetingAddParty(513),
    MeetingAddDidParty(514),

    MeetingChangeVideoLayout(515),
    MeetingChangeVideoLayoutTransition(516),
    MeetingWave(521),
    MeetingLectureMode(522),

    MeetingScreenShareAccept(523),
    MeetingScreenShareEnd(524),

    MeetingEnd(550),
    MeetingOfferSdpHandoff(551),
    MeetingAcceptHandoff(552),

    MeetingWbJoin(565),
    MeetingWbSend(566),
    MeetingWbLeave(567),

    MeetingOneWayVideo(568),
    MeetingAdmitParticipant(569),
    MeetingChangeHost(570),

    MeetingRecordStart(571),
    MeetingRecordStop(572),
    MeetingRecordCancel(573),
    MeetingRecordingDelete(574),

    MeetingAddSFB(580),

    //Scheduled Meeting Session
    ScheduledMeetingJoin(601),
    ScheduledMeetingCallMe(603),
    /**
     * Declared before 604 to 611, so ordinals here do not follow the codes.
     */
    ScheduledMeetingAddParty(621),

    ScheduledMeetingLock(604),
    ScheduledMeetingMuteParticipant(605),
    ScheduledMeetingUnmuteParticipant(606),
    ScheduledMeetingRemoveParticipant(607),
    ScheduledMeetingMuteAll(608),
    ScheduledMeetingUnmuteAll(609),
    ScheduledMeetingSelfMute(610),
    ScheduledMeetingSelfUnMute(611),
    ScheduledMeetingExit(650),

    //Group Chat
    StartGroupChat(701),
    SendGroupChatFt(702),
    AddParticipantsToGroupChat(704),
    LeaveFromChat(705),
    ExtendOGC(706),
    StartOpenGroupChat(707),
    RejoinGroupChat(708),

    //IMDN-Multi
    NMSRequest(720),
    SendIMDN(721),
    SendIsTyping(722),
    GetChatSessionInfo(723),

    ChatIcon(731),
    ChatSubject(732),
    RemoveParticipantFromGroupChat(733),
    ChatAdmin(734),

    //Guest User
    GuestMode(801),

    //Emergency Library
    EmergencyCall(811),
    EmergencyChat(812),
    SendLocation(815),

    DeleteNotificationChannel(903),
    UnRegister(904),

    /**
     * Highest code, well above the last feature range.
     */
    Last(10000);

    /**
     * Set only from the constant's declaration; lookup in get goes by constant name, never by this
     * code.
     */
    public final int requestCode;

    WebRtcHttpRequestType(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Matches the exact, case-sensitive constant name through valueOf. An unknown name throws
     * IllegalArgumentException and null throws NullPointerException, and both are caught, so any
     * bad input yields None instead of an exception.
     */
    public static WebRtcHttpRequestType get(String enumName) {
        try {
            return valueOf(enumName);
        } catch (Exception e) {
            return None;
        }
    }
}
