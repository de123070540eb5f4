/*
 * Gathers constants in one place: string keys for attendee email, name, avatar and id, for invite
 * selection by call, email or message, and for two attend values, plus one int constant. All nine
 * string values are distinct, so they can share one key space.
 */
package com.norlerel.edison.meetings;

public class MeetingExtras
{
    public static final String ATTENDEES_EXTRA_EMAIL_KEY = "attendees_extra_email_key";
    public static final String ATTENDEES_EXTRA_NAME_KEY = "attendees_extra_name_key";
    public static final String ATTENDEES_EXTRA_AVATAR_KEY = "attendees_extra_avatar_key";
    public static final String ATTENDEES_EXTRA_ID_KEY = "attendees_extra_id_key";
    public static final String ATTENDEES_EXTRA_SELECTED_TO_INVITE_CALL = "attendees_extra_selected_by_call";
    public static final String ATTENDEES_EXTRA_SELECTED_TO_INVITE_EMAIL = "attendees_extra_selected_by_email";
    public static final String ATTENDEES_EXTRA_SELECTED_TO_INVITE_MESSAGE = "attendees_extra_selected_by_message";
    public static final String ATTEND_EXTRA_SFB_URL_KEY = "attend_extra_sfb_url_key";
    public static final String ATTEND_EXTRA_SKYPEFORBUSINESS_MEETING_INVITE = "attend_extra_sfb_meeting_invite";
    public static final int ADD_ATTENDEES = 1;
}
