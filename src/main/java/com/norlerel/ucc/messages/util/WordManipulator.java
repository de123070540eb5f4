/*
 * Suggests quick-reply button labels for a message by substring-matching it against fixed keyword
 * lists, and supplies touch and span helpers for message text. One lazily created instance builds
 * the keyword lists in its constructor, and messageManipulator then tests them in a fixed order
 * and returns the first matching reply set, or a call-or-message choice for numeric text.
 * LinkTouchListener turns down, up and cancel events on a TextView into tap or long-press
 * callbacks, and tells a ClickableSpan apart from plain text. ClickableDateSpan holds the parts of
 * a date, and static regex lists describe month-first and day-first dates, each with or without a
 * time.
 */
package com.norlerel.ucc.messages.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WordManipulator {

    private static final String TAG = "WordManipulator";
    /**
     * Created by the first getInstance call, and returned by every later call, so the keyword
     * lists are built once per process.
     */
    private static WordManipulator wordManipulator = null;

    /**
     * Each list is paired with one reply set in messageManipulator. Entries are stored in lower
     * case and are filled only by addManipulationData.
     */
    private final ArrayList<String> callArrayDeque = new ArrayList<>();
    private final ArrayList<String> smArrayDeque = new ArrayList<>();
    private final ArrayList<String> canArrayDeque = new ArrayList<>();
    private final ArrayList<String> canArray1Deque = new ArrayList<>();
    private final ArrayList<String> appArrayDeque = new ArrayList<>();
    private final ArrayList<String> celArrayDeque = new ArrayList<>();
    private final ArrayList<String> fmArrayDeque = new ArrayList<>();
    /**
     * Returned for purely numeric messages. messageManipulator hands back this same array, not a
     * copy, so a caller that writes into it changes the labels for later calls.
     */
    public final String[] CALL_OR_MSG = {"Call", "Message"};

    public static WordManipulator getInstance() {

        if (wordManipulator == null) {
            wordManipulator = new WordManipulator();
        }

        return wordManipulator;
    }

    /**
     * Fills the lists once, so they are ready before messageManipulator can be called.
     */
    private WordManipulator() {

        clearManipulationData();
        addManipulationData();
    }

    /**
     * Manipulate the message data.
     *
     * @param message message to manipulate.
     */
    public String[] messageManipulator(String message) {
        // Stays null when no branch matches, so callers must handle a null result.
        String[] buttonList = null;

        // The first list that matches wins, so the order of checks matters. "how are you?"
        // contains "how", so canArrayDeque is checked before canArray1Deque to give it its own
        // replies. "how are you getting to the meeting" contains "meeting", so it gets the meeting
        // reply, not the cab options. Matching is a case-sensitive substring test against
        // lower-case keywords: "Call me" does not match, but "recall" does. A null message throws,
        // and a message that matches nothing returns null.
        if (stringContainsItemFromList(message, callArrayDeque)) {
            // For example, "can we talk later" matches "can we talk" and gets both call buttons.
            buttonList = new String[] {"Do you want to make a call?", "Call me!"};
        } else if (stringContainsItemFromList(message, smArrayDeque)) {
            buttonList = new String[] {"Setup a meeting?"};
        } else if (stringContainsSubItemFromList(message, smArrayDeque)) {
            buttonList = new String[] {"Setup a meeting?"};
        } else if (stringContainsItemFromList(message, canArrayDeque)) {
            buttonList = new String[] {"Fine", "Ok", "I'm good, you?"};
        } else if (stringContainsItemFromList(message, canArray1Deque)) {
            buttonList = new String[] {"Fine", "Ok", "good"};
        } else if (stringContainsItemFromList(message, appArrayDeque)) {
            buttonList = new String[] {"www.uber.com", "www.ola.com"};
        } else if (stringContainsItemFromList(message, celArrayDeque)) {
            buttonList = new String[] {"cel"};
        } else if (stringContainsSubItemFromList(message, fmArrayDeque)) {
            buttonList = new String[] {"yes", "no", "finished"};
        } else if (isNumeric(message)) {
            // For example, "42" or "-3.5" reaches this branch, because none of the keywords
            // contain digits; "12:30" does not count as numeric.
            buttonList = CALL_OR_MSG;
        }

        return buttonList;
    }

    /**
     * Adding values in the Array used to trigger quick reply functionality.
     */
    private void addManipulationData() {
        // Clearing first means that calling this again does not add the entries a second time.
        clearManipulationData();
        // toLowerCase makes mixed-case literals such as "Tomorrow" or "How" match lower-case text.
        // Pairs like "How" and "how" therefore become equal entries, which does no harm because a
        // match stops at the first hit.
        callArrayDeque.add("call".toLowerCase());
        callArrayDeque.add("ring me".toLowerCase());
        callArrayDeque.add("can we talk".toLowerCase());

        smArrayDeque.add("meet me".toLowerCase());
        smArrayDeque.add("meeting".toLowerCase());
        smArrayDeque.add("timestamp".toLowerCase());
        smArrayDeque.add("if one is available".toLowerCase());
        smArrayDeque.add("Tomorrow, today, any date/ time identified".toLowerCase());
        smArrayDeque.add("Tomorrow".toLowerCase());
        smArrayDeque.add("any date/ time".toLowerCase());
        smArrayDeque.add("any date/ time identified".toLowerCase());
        smArrayDeque.add("today".toLowerCase());
        smArrayDeque.add("what time".toLowerCase());
        smArrayDeque.add("what time works".toLowerCase());
        smArrayDeque.add("invites".toLowerCase());
        smArrayDeque.add("available".toLowerCase());

        canArrayDeque.add("How are you?".toLowerCase());
        canArrayDeque.add("How are you".toLowerCase());

        canArray1Deque.add("how".toLowerCase());
        canArray1Deque.add("How".toLowerCase());
        canArray1Deque.add("how...".toLowerCase());
        canArray1Deque.add("How...".toLowerCase());

        appArrayDeque.add("How are you getting to the meeting".toLowerCase());
        appArrayDeque.add("How are you getting to the meeting?".toLowerCase());
        // Being a plain substring, "cab" also matches inside longer words, such as "vocabulary".
        appArrayDeque.add("cab");

        // "happy birthday" already matches through the shorter "birthday", so the longer variants
        // give the same result.
        celArrayDeque.add("Celebration".toLowerCase());
        celArrayDeque.add("Celebrations".toLowerCase());
        celArrayDeque.add("birthday".toLowerCase());
        celArrayDeque.add("Happy Birthday".toLowerCase());
        celArrayDeque.add("happy birthday".toLowerCase());
        celArrayDeque.add("anniversary".toLowerCase());
        celArrayDeque.add("Happy Anniversary".toLowerCase());
        celArrayDeque.add("happy anniversary".toLowerCase());
        celArrayDeque.add("Congratulations".toLowerCase());
        celArrayDeque.add("congratulations".toLowerCase());
        celArrayDeque.add("Congratulation".toLowerCase());
        celArrayDeque.add("congratulation".toLowerCase());

        // A message containing "finished" that matched none of the earlier lists gets the yes, no
        // and finished buttons.
        fmArrayDeque.add("finished".toLowerCase());
    }

    /**
     * Clearing up all the stored values in array.
     */
    private void clearManipulationData() {
        // Empties every keyword list. Lists left out here would keep duplicates when
        // addManipulationData runs again.
        callArrayDeque.clear();
        smArrayDeque.clear();
        canArrayDeque.clear();
        canArray1Deque.clear();
        appArrayDeque.clear();
        celArrayDeque.clear();
        fmArrayDeque.clear();
    }

    /**
     * To check whether the value is numeric or not.
     *
     * @param str value to check.
     * @return if numeric or not.
     */
    public boolean isNumeric(String str) {
        // Accepts an optional sign, optional integer digits, an optional point, and then at least
        // one digit. "+7", ".5" and "3.14" match; "5.", "1e3", "1,000" and "" do not. Null returns
        // false.
        return str != null && str.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * To create a {@link SpannableString} from a string.
     *
     * @param string which has to converted into SpannableString.
     * @return Spannable string.
     */
    public SpannableString getSpannableString(String string) {
        return new SpannableString(string);
    }

    /**
     * Returns true as soon as any item is a substring of inputStr, and the test is case-sensitive.
     * An empty list returns false without reading inputStr. A null inputStr with a non-empty list
     * throws NullPointerException.
     */
    private static boolean stringContainsItemFromList(String inputStr, ArrayList<String> items) {
        for (String item : items) {
            if (inputStr.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same case-sensitive substring test as stringContainsItemFromList.
     */
    private static boolean stringContainsSubItemFromList(String inputStr, ArrayList<String> items) {
        for (String item : items) {
            if (inputStr.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Code to make text manipulations used in text message.
     */
    public abstract static class LinkTouchListener implements View.OnTouchListener {
        /**
         * Captured on ACTION_DOWN when the press lands on a link, and read by the long-press
         * runnable when it fires.
         */
        private ClickableSpan mClickableSpan;
        private View mView;
        /**
         * True from ACTION_DOWN until an up, a cancel or the long press clears it. Both the
         * runnable and the up handler check it and then clear it, so only one of the tap or the
         * long press is delivered.
         */
        private boolean mBooleanIsPressed = false;

        /**
         * Posted on ACTION_DOWN with the system long-press timeout. If the press is still held
         * when it runs, it reports a long press on the captured link, or a text long press when
         * the press did not land on a link.
         */
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mBooleanIsPressed) {
                    mBooleanIsPressed = false;
                    if (mClickableSpan != null && mView != null) {
                        onLinkLongPressClicked(mClickableSpan, mView);
                    } else {
                        onTextLongPress();
                    }
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // The listener must be attached to a TextView that has already been laid out,
                // because the cast and getLayout are used without checks.
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);

                // Converts view coordinates into text-layout coordinates by removing the padding
                // and adding the scroll. For example, x=120 with left padding 16 and scrollX 0
                // gives 104 pixels into the text.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // Finds the character nearest the touch, and getSpans(off, off) then returns the
                // spans that cover that character.
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                boolean hasLink = link.length != 0;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Postpone the action
                    v.getHandler().postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
                    // Posting and setting the flag both happen on the UI thread, so the runnable
                    // cannot run between these two lines.
                    mBooleanIsPressed = true;

                    // The long press uses the first span at the offset, while a tap uses the last
                    // one, so overlapping spans can give different targets.
                    if (hasLink) {
                        mClickableSpan = link[0];
                        mView = v;
                    } else {
                        mClickableSpan = null;
                        mView = null;
                    }
                    // Consuming ACTION_DOWN makes the view keep sending the up and cancel events
                    // for this gesture.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // After a long press has fired the flag is already false, so releasing the
                    // finger triggers nothing more, and the event is still consumed.
                    if (mBooleanIsPressed) {
                        mBooleanIsPressed = false;
                        mClickableSpan = null;
                        mView = null;
                        // Removing the pending runnable stops a quick tap from also firing a long
                        // press.
                        v.getHandler().removeCallbacks(runnable);

                        if (hasLink) {
                            // hasLink is worked out again at the release point, so lifting the
                            // finger away from the link reports a text tap.
                            onLinkClicked(link[link.length - 1], v);
                        } else {
                            onTextClicked();
                        }
                    }
                    return true;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture drops the pending long press and the captured link without
                // firing any callback.
                mBooleanIsPressed = false;
                mClickableSpan = null;
                mView = null;
                v.getHandler().removeCallbacks(runnable);
            }
            // Other actions, such as ACTION_MOVE, are not consumed.
            return false;
        }

        public abstract void onLinkClicked(ClickableSpan clickedSpan, View v);

        public abstract void onLinkLongPressClicked(ClickableSpan clickedSpan, View v);

        public abstract void onTextClicked();

        public abstract void onTextLongPress();
    }

    /**
     * Clickable span for a date found within the text message.
     */
    public static class ClickableDateSpan extends ClickableSpan {

        /**
         * mHours and mMinutes stay null when the four-argument constructor is used.
         */
        private final String mDateText;
        private final String mYear;
        private final String mMonth;
        private final String mDay;
        private String mHours;
        private String mMinutes;

        public ClickableDateSpan(String mDateText, String mYear, String mMonth, String mDay) {
            this.mDateText = mDateText;
            this.mYear = mYear;
            this.mMonth = mMonth;
            this.mDay = mDay;
        }

        public ClickableDateSpan(String mDateText, String mYear, String mMonth, String mDay, String mHours, String mMinutes) {
            this.mDateText = mDateText;
            this.mYear = mYear;
            this.mMonth = mMonth;
            this.mDay = mDay;
            this.mHours = mHours;
            this.mMinutes = mMinutes;
        }

        public String getDateText() {
            return mDateText;
        }

        public String getYear() {
            return mYear;
        }

        public String getMonth() {
            return mMonth;
        }

        public String getDay() {
            return mDay;
        }

        public String getHours() {
            return mHours;
        }

        public String getMinutes() {
            return mMinutes;
        }


        /**
         * Tapping only logs the date text.
         */
        @Override
        public void onClick(View widget) {
            FileLogUtils.d(TAG, "ClickableDateSpan.onClick()" + " date=" + mDateText);
        }
    }

    /**
     * Filled once in the static block below. These patterns put the month first, and
     * CASE_INSENSITIVE lets "august" or "AT" match as well.
     */
    private static final List<Pattern> sDatePatternsWithTime = new ArrayList<>(2);
    private static final List<Pattern> sDatePatterns = new ArrayList<>(2);

    static {
        // Patterns to identify dates like "August 12 at 14:55"
        // or "August 12, 2014 at 14:55"
        sDatePatternsWithTime.add(Pattern.compile(
                "(January|February|March|April|May|June|July|"
                        + "August|September|October|November|December)\\s+"
                        + "(\\d{1,2})(?:th)?(?:,?\\s+(\\d\\d\\d\\d))?\\s+" // Date and optional year
                        + "(at|At|AT)+\\s+(\\d{1,2})+(?::)+(\\d{1,2})?" /* Time */,
                Pattern.CASE_INSENSITIVE));
        // Groups are month, day, optional year, "at", hour and optional minute. For example, "Aug
        // 12, 2014 at 14:55" gives Aug, 12, 2014, at, 14, 55, and "Aug 12 at 14:" leaves the
        // minute group null.
        sDatePatternsWithTime.add(Pattern.compile(
                "(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Sept|Oct|Nov|Dec)\\s+"
                        + "(\\d{1,2})(?:th)?(?:,?\\s+(\\d\\d\\d\\d))?\\s+" // Date and optional year
                        + "(at|At|AT)+\\s+(\\d{1,2})+(?::)+(\\d{1,2})?",
                Pattern.CASE_INSENSITIVE)); // Time
        // Patterns to identify dates like "August 12", "August 12, 2015"
        sDatePatterns.add(Pattern.compile(
                "(January|February|March|April|May|June|July|"
                        + "August|September|October|November|December)\\s+"
                        + "(\\d{1,2})(?:th)?(?:,?\\s+(\\d\\d\\d\\d))?",
                Pattern.CASE_INSENSITIVE));
        // Groups are month, day and optional year. "Dec 3rd" matches only "Dec 3", because only a
        // "th" suffix is skipped.
        sDatePatterns.add(Pattern.compile(
                "(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Sept|Oct|Nov|Dec)\\s+"
                        + "(\\d{1,2})(?:th)?(?:,?\\s+(\\d\\d\\d\\d))?",
                Pattern.CASE_INSENSITIVE));
    }

    /**
     * Day-first patterns. In "27 December 2017 at 13:59" the groups are 27, December, 2017, at,
     * 13, 59.
     */
    private static final List<Pattern> sEuroDatePatternsWithTime = new ArrayList<>(2);
    private static final List<Pattern> sEuroDatePatterns = new ArrayList<>(2);

    static {
        // Patterns to identify dates like "27 December 2017 at 13:59" or "27 December at 13:59"
        sEuroDatePatternsWithTime.add(Pattern.compile(
                "(\\d{1,2})(?:th)?\\s+" // Date
                        + "(January|February|March|April|May|June|July|"
                        + "August|September|October|November|December)(?:,?\\s+(\\d\\d\\d\\d))?\\s+" // Month and optional year
                        + "(at|At|AT)+\\s+(\\d{1,2})+(?::)+(\\d{1,2})?", /* Time */
                Pattern.CASE_INSENSITIVE));
        // For "Sept", the regex first tries "Sep", then backtracks to "Sept" when the whitespace
        // that must follow fails on "t".
        sEuroDatePatternsWithTime.add(Pattern.compile(
                "(\\d{1,2})(?:th)?\\s+" // Date
                        + "(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Sept|Oct|Nov|Dec)(?:,?\\s+(\\d\\d\\d\\d))?" // Month and optional
                        // year
                        + "\\s+(at|At|AT)+\\s+(\\d{1,2})+(?::)+(\\d{1,2})?", /* Time */
                Pattern.CASE_INSENSITIVE));
        // Patterns to identify dates like "27 December 2017" or "27 December"
        sEuroDatePatterns.add(Pattern.compile(
                "(\\d{1,2})(?:th)?\\s+" // Date
                        + "(January|February|March|April|May|June|July|"
                        + "August|September|October|November|December)(?:,?\\s+(\\d\\d\\d\\d))?", // Month and optional year
                Pattern.CASE_INSENSITIVE));
        // Nothing has to follow the month name, so this pattern also matches the start of a full
        // name: "15 January" gives day 15 and month "Jan".
        sEuroDatePatterns.add(Pattern.compile(
                "(\\d{1,2})(?:th)?\\s+" // Date
                        + "(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Sept|Oct|Nov|Dec)(?:,?\\s+(\\d\\d\\d\\d))?", // Month and optional year
                Pattern.CASE_INSENSITIVE));
    }

}
