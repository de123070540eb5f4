/*
 * Stores on/off notification switches as booleans in a single private SharedPreferences file, with
 * one static store/get pair per key. Each store method opens the file, puts one key through a
 * fresh editor and calls apply. Each get method reads the same key and falls back to true when
 * nothing is stored. clearPreferences wipes the file, after which every getter reports true again.
 * The methods keep no fields of their own and share only the file named in DataContract, so they
 * can be called in any order.
 */
package com.norlerel.ucc.settings.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds no state. Every method opens the preferences file again from the given Context, so any
 * Context that reaches the same app data works.
 */
public class NotificationSettingsPreference {

    /**
     * Interface fields are implicitly public static final. The key values below are what actually
     * lands on disk, so changing one strands the old stored value and makes its getter fall back
     * to true.
     */
    public interface DataContract {
        /**
         * Every method passes this name with MODE_PRIVATE, so all of them read and write the same
         * file. Renaming it moves every switch to a new, empty file where all getters return true.
         */
        String PREFS_NOTIFICATIONS = "NotificationPrefs";

        /**
         * Number group: a line-level switch, per-type switches, and OOO variants of four of the
         * types. Each one is stored independently of the others.
         */
        String IS_NUM_LINE_NOTI = "is_num_line_noti";
        String IS_CALL_NUM_NOTI  = "is_call_num_noti";
        String IS_VM_NUM_NOTI = "is_vm_num_noti";
        String IS_MESSAGES_NUM_NOTI  = "is_messages_num_noti";
        String IS_EVENTS_NUM_NOTI  = "is_events_num_noti";
        String IS_UPDATES_NUM_NOTI = "is_updates_num_noti";
        String IS_OOO_CALL_NUM_NOTI  = "is_ooo_call_num_noti";
        String IS_OOO_VM_NUM_NOTI  = "is_ooo_vm_num_noti";
        String IS_OOO_MESSAGES_NUM_NOTI  = "is_ooo_messages_num_noti";
        String IS_OOO_EVENTS_NUM_NOTI  = "is_ooo_events_num_noti";

        /**
         * Email group: mirrors the number group key for key. Each value must differ from its
         * number counterpart, or the two switches would silently share one stored boolean.
         */
        String IS_EMAIL_LINE_NOTI = "is_email_line_noti";
        String IS_CALL_EMAIL_NOTI  = "is_call_email_noti";
        String IS_VM_EMAIL_NOTI = "is_vm_email_noti";
        String IS_MESSAGES_EMAIL_NOTI  = "is_messages_email_noti";
        String IS_EVENTS_EMAIL_NOTI  = "is_events_email_noti";
        String IS_UPDATES_EMAIL_NOTI = "is_updates_email_noti";
        String IS_OOO_CALL_EMAIL_NOTI  = "is_ooo_call_email_noti";
        String IS_OOO_VM_EMAIL_NOTI  = "is_ooo_vm_email_noti";
        String IS_OOO_MESSAGES_EMAIL_NOTI  = "is_ooo_messages_email_noti";
        String IS_OOO_EVENTS_EMAIL_NOTI  = "is_ooo_events_email_noti";

        /**
         * CWL group: three keys only (line, all line, work line), with no per-type or OOO keys.
         */
        String IS_CWL_LINE_NOTI = "is_cwl_line_noti";
        String IS_CWL_ALL_LINE_NOTI = "is_cwl_all_line_noti";
        String IS_CWL_WORK_LINE_NOTI = "is_cwl_work_line_noti";
    }

    /**
     * Resets every notification switch at once. clear removes all keys in this file, not only
     * those listed in DataContract, so each getter afterwards returns its default of true.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // In a SharedPreferences editor, clear takes effect before any puts made in the same edit.
        // No puts are made here, so the file simply ends up empty.
        editor.clear();
        // apply updates the in-memory copy at once and writes to disk in the background without
        // reporting failure. A getter called right after already sees the cleared state.
        editor.apply();
    }

    /**
     * Each store method follows this pattern: open the file, put one boolean, apply. Passing false
     * is the only way to turn a switch off, because an absent key reads as on.
     */
    public static void storeNotiForNumberLine(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Storing true leaves the switch in the same visible state as never storing it. The
        // difference is that a stored key survives until clearPreferences or another put.
        editor.putBoolean(DataContract.IS_NUM_LINE_NOTI, enabled);
        editor.apply();
    }

    /**
     * Each get method follows this pattern. For example, on a fresh install this returns true.
     * After storeNotiForNumberLine(ctx, false) it returns false, and after clearPreferences it
     * returns true again.
     */
    public static boolean getNotiForNumberLine(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        // getBoolean throws ClassCastException if this key holds a non-boolean value, which is why
        // each key must only ever be written through putBoolean.
        return prefs.getBoolean(DataContract.IS_NUM_LINE_NOTI, true);
    }

    /**
     * Writes the call switch under its own key. Nothing here ties it to the number-line switch, so
     * each can be off while the other is on.
     */
    public static void storeCallNotiForNumber(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_CALL_NUM_NOTI, enabled);
        editor.apply();
    }

    /**
     * Reads only the call key. The line-level switch is not consulted, so a caller that needs both
     * must read both getters.
     */
    public static boolean getCallNotiForNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_CALL_NUM_NOTI, true);
    }

    /**
     * Same pattern, keyed by IS_VM_NUM_NOTI. Its getter below must use the identical key, or
     * writes and reads would miss each other.
     */
    public static void storeVMNotiForNumber(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_VM_NUM_NOTI, enabled);
        editor.apply();
    }

    public static boolean getVMNotiForNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_VM_NUM_NOTI, true);
    }

    /**
     * Messages switch for the number group. It is independent of the email group's messages
     * switch.
     */
    public static void storeMessagesNotiForNumber(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_MESSAGES_NUM_NOTI, enabled);
        editor.apply();
    }

    public static boolean getMessagesNotiForNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_MESSAGES_NUM_NOTI, true);
    }

    /**
     * Events switch for the number group, paired with getEventsNotiForNumber through
     * IS_EVENTS_NUM_NOTI.
     */
    public static void storeEventsNotiForNumber(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_EVENTS_NUM_NOTI, enabled);
        editor.apply();
    }

    public static boolean getEventsNotiForNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_EVENTS_NUM_NOTI, true);
    }

    /**
     * Updates is the one type in each group without an OOO variant, so it has a single store/get
     * pair.
     */
    public static void storeUpdatesNotiForNumber(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_UPDATES_NUM_NOTI, enabled);
        editor.apply();
    }

    public static boolean getUpdatesNotiForNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_UPDATES_NUM_NOTI, true);
    }

    /**
     * The OOO methods use a different naming order (storeOOOCallNumNoti rather than
     * storeCallNotiForNumber) but work the same way. They use a key separate from the plain call
     * switch.
     */
    public static void storeOOOCallNumNoti(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_OOO_CALL_NUM_NOTI, enabled);
        editor.apply();
    }

    /**
     * Defaults to true like the rest, so an unset OOO call switch reads as on even when the plain
     * call switch was stored as false.
     */
    public static boolean getOOOCallNumNoti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_OOO_CALL_NUM_NOTI, true);
    }

    public static void storeOOOVMNumNoti(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_OOO_VM_NUM_NOTI, enabled);
        editor.apply();
    }

    public static boolean getOOOVMNumNoti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_OOO_VM_NUM_NOTI, true);
    }

    public static void storeOOOMessagesNumNoti(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_OOO_MESSAGES_NUM_NOTI, enabled);
        editor.apply();
    }

    public static boolean getOOOMessagesNumNoti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_OOO_MESSAGES_NUM_NOTI, true);
    }

    /**
     * Last OOO switch in the number group. Each of the four OOO keys here has its own pair.
     */
    public static void storeOOOEventsNumNoti(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_OOO_EVENTS_NUM_NOTI, enabled);
        editor.apply();
    }

    public static boolean getOOOEventsNumNoti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_OOO_EVENTS_NUM_NOTI, true);
    }

    /**
     * Email-line switch. It uses a separate key from the number-line switch, so toggling one
     * leaves the other as it was.
     */
    public static void storeNotiForEmailLine(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_EMAIL_LINE_NOTI, enabled);
        editor.apply();
    }

    /**
     * Returns true until storeNotiForEmailLine(ctx, false) is applied or after any
     * clearPreferences call.
     */
    public static boolean getNotiForEmailLine(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_EMAIL_LINE_NOTI, true);
    }

    /**
     * Email counterpart of storeCallNotiForNumber. Only the key differs; the editor and apply
     * steps are the same.
     */
    public static void storeCallNotiForEmail(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_CALL_EMAIL_NOTI, enabled);
        editor.apply();
    }

    public static boolean getCallNotiForEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_CALL_EMAIL_NOTI, true);
    }

    public static void storeVMNotiForEmail(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_VM_EMAIL_NOTI, enabled);
        editor.apply();
    }

    public static boolean getVMNotiForEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_VM_EMAIL_NOTI, true);
    }

    /**
     * Messages switch for the email group, stored under IS_MESSAGES_EMAIL_NOTI.
     */
    public static void storeMessagesNotiForEmail(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_MESSAGES_EMAIL_NOTI, enabled);
        editor.apply();
    }

    public static boolean getMessagesNotiForEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_MESSAGES_EMAIL_NOTI, true);
    }

    public static void storeEventsNotiForEmail(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_EVENTS_EMAIL_NOTI, enabled);
        editor.apply();
    }

    public static boolean getEventsNotiForEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_EVENTS_EMAIL_NOTI, true);
    }

    /**
     * Updates switch for the email group. As in the number group, it has no OOO variant.
     */
    public static void storeUpdatesNotiForEmail(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_UPDATES_EMAIL_NOTI, enabled);
        editor.apply();
    }

    public static boolean getUpdatesNotiForEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_UPDATES_EMAIL_NOTI, true);
    }

    /**
     * OOO call switch for the email group, independent of both the email call switch and the
     * number group's OOO call switch.
     */
    public static void storeOOOCallEmailNoti(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_OOO_CALL_EMAIL_NOTI, enabled);
        editor.apply();
    }

    public static boolean getOOOCallEmailNoti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_OOO_CALL_EMAIL_NOTI, true);
    }

    public static void storeOOOVMEmailNoti(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_OOO_VM_EMAIL_NOTI, enabled);
        editor.apply();
    }

    /**
     * Reads the OOO VM email key, defaulting to true when absent.
     */
    public static boolean getOOOVMEmailNoti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_OOO_VM_EMAIL_NOTI, true);
    }

    public static void storeOOOMessagesEmailNoti(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_OOO_MESSAGES_EMAIL_NOTI, enabled);
        editor.apply();
    }

    public static boolean getOOOMessagesEmailNoti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_OOO_MESSAGES_EMAIL_NOTI, true);
    }

    /**
     * Last OOO switch in the email group, paired with getOOOEventsEmailNoti below.
     */
    public static void storeOOOEventsEmailNoti(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_OOO_EVENTS_EMAIL_NOTI, enabled);
        editor.apply();
    }

    public static boolean getOOOEventsEmailNoti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_OOO_EVENTS_EMAIL_NOTI, true);
    }

    /**
     * CWL line switch. Unlike the other groups, CWL has no per-type switches, only the line,
     * all-line and work-line keys.
     */
    public static void storeNotiForCWLLine(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_CWL_LINE_NOTI, enabled);
        editor.apply();
    }

    /**
     * Returns true unless false has been stored since the last clearPreferences.
     */
    public static boolean getNotiForCWLLine(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_CWL_LINE_NOTI, true);
    }

    /**
     * Stores the all-line switch. Nothing here keeps it consistent with the line or work-line
     * switches; each put touches only its own key.
     */
    public static void storeNotiForCWLAllLine(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_CWL_ALL_LINE_NOTI, enabled);
        editor.apply();
    }

    /**
     * On a fresh or cleared file this and the other two CWL getters all return true together.
     */
    public static boolean getNotiForCWLAllLine(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_CWL_ALL_LINE_NOTI, true);
    }

    /**
     * Work-line switch, the last key in DataContract. A new key added there needs its own
     * store/get pair written in this same pattern.
     */
    public static void storeNotiForCWLWorkLine(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DataContract.IS_CWL_WORK_LINE_NOTI, enabled);
        editor.apply();
    }

    /**
     * Reads IS_CWL_WORK_LINE_NOTI with the shared default of true, like every getter in this
     * class.
     */
    public static boolean getNotiForCWLWorkLine(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DataContract.PREFS_NOTIFICATIONS,
                Context.MODE_PRIVATE);

        return prefs.getBoolean(DataContract.IS_CWL_WORK_LINE_NOTI, true);
    }
}
