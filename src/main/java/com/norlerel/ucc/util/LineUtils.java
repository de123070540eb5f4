/*
 * Collects the signed-in user's own lines (DID, UID, CWLS, EXT, DID_EXT, FAX) from the stored user
 * profile and profile tables, then uses them to classify an address or pick an outgoing line for
 * it. The private getLines worker is the hub. It reads each type through getDID, getUID,
 * getExtension, getFaxLines or getCwlData and returns raw strings or Line objects. isUser, the
 * matching methods and LoadLinesTask all build on it. getDID and getExtension are keyed by getUID,
 * so the user profile must be loaded before they give results. selectMatchingLine picks a line by
 * the kind of address dialed.
 */
package com.norlerel.ucc.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.system.UCCMainApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LineUtils {

    /**
     * Log tag passed to FileLogUtils by the logging calls in this class.
     */
    private final static String TAG = "LineUtils";

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static LineUtils mInstance;

    /**
     * Joins a DID and an extension into one DID_EXT value: "5551234" + " x" + "100" gives "5551234
     * x100". hasExtension and getUserLineType test for this same text, so changing it changes what
     * they recognise.
     */
    public final static String SEPARATOR = " x";

    private LineUtils() {}

    public static LineUtils getInstance() {
        if (mInstance == null) {
            mInstance = new LineUtils();
        }
        return mInstance;
    }

    /**
     * Runs the lookup on an AsyncTask and reports through the callback on the main thread. The
     * callback is held only weakly, so a callback collected before the task ends gets nothing.
     */
    public void getLines(@NonNull Context context, @NonNull LoadCallback callback, @NonNull LineType... lineTypes) {
        new LoadLinesTask(callback).execute(lineTypes);
    }

    /**
     * Synchronous lookup that includes disabled CWLs. Results follow the order of lineTypes. Types
     * with no value add nothing, so the list may be shorter than lineTypes or empty. lineClazz
     * must be String or a type a Line can be cast to, or Class.cast throws ClassCastException.
     */
    public <T> List<T> getLines(Context context, Class<T> lineClazz, LineType... lineTypes) {
        return getLines(context, lineClazz, true, lineTypes);
    }

    /**
     * For each requested type it reads the value and adds it as-is when lineClazz is String,
     * otherwise wrapped in new Line(type, value). A type listed twice is read and added twice.
     */
    private <T> List<T> getLines(Context context, Class<T> lineClazz, boolean includeDisabled,
                                 LineType... lineTypes) {
        List<T> lineList = new ArrayList<>();

        for (LineType lineType : lineTypes) {
            switch (lineType) {
                case DID:
                    // A null or empty DID adds nothing; the raw DID is used here, not the parsed
                    // form used by DID_EXT.
                    String did = getDID(context);
                    if (!TextUtils.isEmpty(did)) {
                        if (lineClazz == String.class) {
                            lineList.add(lineClazz.cast(did));
                        } else {
                            lineList.add(lineClazz.cast(new Line(lineType, did)));
                        }
                    }
                    break;
                case UID:
                    String uid = getUID();
                    if (!TextUtils.isEmpty(uid)) {
                        // The UID may be a (possibly encoded) URI; extract the address from it.
                        if (uid.contains("uid:") || uid.contains("uid%3a")) {
                            uid = Utils.getParseRemoteUri(uid);
                        }
                        if (lineClazz == String.class) {
                            lineList.add(lineClazz.cast(uid));
                        } else {
                            lineList.add(lineClazz.cast(new Line(lineType, uid)));
                        }
                    }
                    break;
                case CWLS:
                    // Each CWL record yields one entry with no emptiness check. Its line goes
                    // through getParseRemoteUri, and the Line form also carries the record's name.
                    final List<CWLData> cwlData = getCwlData(context, includeDisabled);
                    for (CWLData cw : cwlData) {
                        final String remoteUri = Utils.getParseRemoteUri(cw.getLine());
                        if (lineClazz == String.class) {
                            lineList.add(lineClazz.cast(remoteUri));
                        } else {
                            final Line line = new Line(lineType, remoteUri);
                            line.setName(cw.getName());
                            lineList.add(lineClazz.cast(line));
                        }
                    }
                    break;
                case EXT:
                    String ext = getExtension(context);
                    if (!TextUtils.isEmpty(ext)) {
                        if (lineClazz == String.class) {
                            lineList.add(lineClazz.cast(ext));
                        } else {
                            lineList.add(lineClazz.cast(new Line(lineType, ext)));
                        }
                    }
                    break;
                case DID_EXT:
                    // The DID is parsed before the emptiness test, so only a usable parsed DID
                    // produces an entry. Parsed DID "5551234" with extension "100" gives "5551234
                    // x100"; with an empty extension it gives "5551234".
                    String parsedDid = Utils.getParseRemoteUri(getDID(context));
                    String extension = getExtension(context);
                    if (!TextUtils.isEmpty(parsedDid)) {
                        if (lineClazz == String.class) {
                            if (!TextUtils.isEmpty(
                                    extension)) { // If extension is empty, return the line with DID only.
                                lineList.add(lineClazz.cast(parsedDid + SEPARATOR + extension));
                            } else {
                                lineList.add(lineClazz.cast(parsedDid));
                            }
                        } else {
                            if (!TextUtils.isEmpty(
                                    extension)) { // If extension is empty, return the line with DID only.
                                lineList.add(
                                        lineClazz.cast(new Line(lineType, parsedDid + SEPARATOR + extension)));
                            } else {
                                lineList.add(lineClazz.cast(new Line(lineType, parsedDid)));
                            }
                        }
                    }
                    break;
                case FAX:
                    // getFaxLines already drops empty numbers, so the check below only repeats
                    // that filter.
                    List<String> faxLines = getFaxLines(context);
                    for (String fax : faxLines) {
                        if (!TextUtils.isEmpty(fax)) {
                            if (lineClazz == String.class) {
                                lineList.add(lineClazz.cast(fax));
                            } else {
                                lineList.add(lineClazz.cast(new Line(lineType, fax)));
                            }
                        }
                    }
                    break;
                // None and CustomLabel contribute no lines.
                default:
            }
        }
        return lineList;
    }

    /**
     * Looks up the DID stored against the current UID; returns null when the interactor instance
     * is not available.
     */
    @Nullable
    public String getDID(Context context) {
        return CDBUserProfileDataInteractor.getInstance(context) != null
                ? CDBUserProfileDataInteractor.getInstance(context)
                .getDIDFromCDBUserProfileDataTable(getUID()) : null;
    }

    /**
     * The UID is the email of the persisted user profile, or null when no profile is stored.
     */
    @Nullable
    public String getUID() {
        return PersistenceManager.getInstance().getUserProfile() != null
                ? PersistenceManager.getInstance().getUserProfile().getmEmail() : null;
    }

    /**
     * Reads the LineInfo rows for the profile email and keeps each non-empty msisdn reduced by
     * extractOnlyNumberFromUri, dropping results that come back empty. Requires a loaded user
     * profile, since its email field is read directly. A null table result gives an empty list.
     */
    private List<String> getFaxLines(Context context) {
        final List<String> list = new ArrayList<>();

        List<LineInfo> lineInfoList = ProfileRepositoryInteractor.getInstance(context)
                .getLineInfoTableFromEmail(
                        PersistenceManager.getInstance().getUserProfile().mEmail);
        if (lineInfoList != null) {
            for (LineInfo lineInfo : lineInfoList) {
                if (!TextUtils.isEmpty(lineInfo.getMsisdn())) {
                    String faxLine = Utils.Number.extractOnlyNumberFromUri(lineInfo.getMsisdn());
                    if (!TextUtils.isEmpty(faxLine)) {
                        list.add(faxLine);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads the extension stored against the current UID; expects the interactor instance to
     * exist.
     */
    private String getExtension(Context context) {
        return CDBUserProfileDataInteractor.getInstance(context)
                .getExtensionFromCDBUserProfileDataTable(getUID());
    }

    /**
     * Returns the CWL line strings via CWLData.getLines, or a new empty list when there are no
     * records.
     */
    public List<String> getCwls(Context context, boolean includeDisabled) {
        List<String> list = new ArrayList<>();
        List<CWLData> cwlData = getCwlData(context, includeDisabled);
        if (!cwlData.isEmpty()) {
            list = CWLData.getLines(cwlData);
        }
        return list;
    }

    /**
     * Raw CWL records; includeDisabled is passed straight to the table query.
     */
    public static List<CWLData> getCwlData(Context context, boolean includeDisabled) {
        return ProfileRepositoryInteractor.getInstance(context)
                .getAllRecordsFromCommonWorkLineTable(includeDisabled);
    }

    /**
     * Determines if a CWL mapped to a phone number or URI is "disabled."
     *
     * @return true if the CWL for the given phone number or URI is disabled, false otherwise
     */
    public static boolean isDisabledCWL(Context context, String phoneNumberOrUri) {
        // Both sides go through getNumberOnly, so a leading '+' does not affect the comparison. An
        // address that yields no number returns false.
        final String otherPhoneNumber = getNumberOnly(phoneNumberOrUri);
        if (TextUtils.isEmpty(otherPhoneNumber)) {
            return false;
        }
        // The first record whose number matches decides the result; no match returns false.
        final List<CWLData> cwlData = getCwlData(context, false);
        for (final CWLData cw : cwlData) {
            final String phoneNumber = getNumberOnly(cw.getLine());
            if (phoneNumber != null && phoneNumber.equals(otherPhoneNumber)) {
                return !cw.getEnabled();
            }
        }
        return false;
    }

    /**
     * Removes the '+' prefix from a phone number.
     *
     * @return number only
     */
    @Nullable
    private static String getNumberOnly(String phoneNumberOrUri) {
        // Normalises through getNumberOrUri and strips one leading '+'. If that yields "+15551234"
        // the result is "15551234"; a null result is returned as null.
        final NumberUtils numberUtils = NumberUtils.getInstance();
        String phoneNumber = numberUtils.getNumberOrUri(phoneNumberOrUri, false);
        if (phoneNumber != null && phoneNumber.startsWith("+")) {
            phoneNumber = phoneNumber.substring(1);
        }
        return phoneNumber;
    }

    /**
     * None is what getUserLineType returns when nothing matches; getLines adds nothing for None or
     * CustomLabel.
     */
    public enum LineType {DID, UID, CWLS, EXT, DID_EXT, FAX, None, CustomLabel}


    /**
     * Checks the address against the DID, UID and CWL strings, disabled CWLs included. An exact
     * match needs list equality. Otherwise any user line containing the text counts, so "1234"
     * matches "5551234". An empty lineNumber returns false.
     */
    public boolean isUser(Context context, String lineNumber, boolean exactMatch) {
        if (TextUtils.isEmpty(lineNumber)) {
            return false;
        }

        List<String> userLines = getLines(context, String.class, LineType.DID, LineType.UID, LineType.CWLS);
        if (exactMatch) {
            return userLines.contains(lineNumber);
        } else {
            for (String userLine : userLines) {
                if (userLine.contains(lineNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests in a fixed order, DID, UID, FAX, CWLS, EXT and then DID_EXT, returning the first hit.
     * A number that equals both the DID and a CWL is therefore reported as DID. Numeric
     * comparisons use getMinMatch forms.
     */
    public LineType getUserLineType(Context context, String line) {
        if (TextUtils.isEmpty(line)) {
            return LineType.None;
        }

        // Strip special characters from the DID and the line before comparing them.
        String did = getDID(context);
        if (did != null) {
            did = NumberUtils.getInstance().removeNumberSpecialCharacters(did);
        }
        // Email addresses are compared as given; only non-email lines lose their special
        // characters.
        if (!NumberUtils.getInstance().isValidEmailAddress(line)) {
            line = NumberUtils.getInstance().removeNumberSpecialCharacters(line);
        }
        if (!TextUtils.isEmpty(did) && NumberUtils.getInstance().getMinMatch(line)
                .equals(NumberUtils.getInstance().getMinMatch(did))) {
            return LineType.DID;
        }

        String uid = getUID();
        if (uid != null && !TextUtils.isEmpty(uid) && NumberUtils.getInstance()
                .getMinMatch(line)
                .equals(NumberUtils.getInstance().getMinMatch(uid))) {
            return LineType.UID;
        }
        List<String> faxLines = getFaxLines(context);
        for (String fax : faxLines) {
            if (NumberUtils.getInstance().getMinMatch(line)
                    .equals(NumberUtils.getInstance().getMinMatch(fax))) {
                return LineType.FAX;
            }
        }
        // Disabled CWLs are included, so a disabled line still classifies as CWLS rather than
        // None.
        List<String> cwls = getCwls(context, true /* includeDisabled */);
        for (String cw : cwls) {
            if (NumberUtils.getInstance().getMinMatch(line)
                    .equals(NumberUtils.getInstance().getMinMatch(cw))) {
                return LineType.CWLS;
            }
        }
        String ext = getExtension(context);
        if (!TextUtils.isEmpty(ext)) {
            if (NumberUtils.getInstance().getMinMatch(line)
                    .equals(NumberUtils.getInstance().getMinMatch(ext))) {
                return LineType.EXT;
            } else if (line.equals(did + SEPARATOR + ext)) {
                return LineType.DID_EXT;
            }
        }
        return LineType.None;
    }

    /**
     * Empty or null input returns false before the email test runs.
     */
    public boolean isEmail(String number) {
        return !TextUtils.isEmpty(number) && Utils.Number.isEmailAddress(number);
    }

    public boolean isNumber(String number) {
        return !TextUtils.isEmpty(number) && Utils.Number.isValidNumber(number);
    }

    /**
     * Only the length is tested after spaces are removed: "12 34" becomes "1234" and counts, while
     * "123" or "123456" do not.
     */
    public boolean isExtension(String number) {
        number = StringUtils.removeAllSpaces(number);
        return !TextUtils.isEmpty(number) && (number.length() == 4
                || number.length() == 5);  // Support 5-digit extension.
    }

    /**
     * True when the number contains SEPARATOR, the form built for DID_EXT lines.
     */
    public boolean hasExtension(String number) {
        return !TextUtils.isEmpty(number) && number.contains(LineUtils.SEPARATOR);
    }

    /**
     * Compares getMinMatch forms with Objects.equals, so a null min-match on either side does not
     * throw; the input and the DID are both logged.
     */
    public boolean isDid(Context context, String phoneNumber) {
        FileLogUtils.d(TAG, "In isDid(), lineId is " + phoneNumber);

        if (!TextUtils.isEmpty(phoneNumber)) {
            // Phone number can start with the country code, with or without the '+' prefix.
            String did = LineUtils.getInstance().getDID(context);
            FileLogUtils.d(TAG, "In isDid(), did is " + did);
            if (!TextUtils.isEmpty(did) && Objects.equals(
                    NumberUtils.getInstance().getMinMatch(did),
                    NumberUtils.getInstance().getMinMatch(phoneNumber))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Selects the line being called for the given address, out of the a list of possible lines
     * for the given user.
     */
    public static Line selectMatchingLine(List<Line> lineList, String address) {
        // The address is first reduced by extractPhoneNumberFromDialedCharacters. A single-line
        // list is returned whatever the address. An extension-length address gets the first EXT
        // line and an email gets the first UID line; either can be null when lineList has none. A
        // valid phone number gets the persisted default line, or Line.emptyLine() when a default
        // is missing. Anything else returns null.
        final Line no_line = null;

        address = NumberUtils.getInstance().extractPhoneNumberFromDialedCharacters(address);

        // A null or empty list falls through to the address checks below.
        if (lineList != null && lineList.size() == 1) {
            return lineList.get(0);
        } else if (getInstance().isExtension(address)) {
            return getLineForType(lineList, LineType.EXT);
        } else if (getInstance().isEmail(address)) {
            return getLineForType(lineList, LineType.UID);

        } else if (getInstance().isNumber(address) && NumberUtils.getInstance()
                .isValidPhoneNumber(address)) {
            LineType lineType = null;
            final String defaultLineType = PersistenceManager.getInstance().getDefaultLineType();
            if (TextUtils.isEmpty(defaultLineType)) {
                return Line.emptyLine();
            }

            // A default type starting with "CWL" maps to CWLS and one starting with "DID" maps to
            // DID. Any other prefix leaves lineType null, yet a line is still built when a default
            // line is stored.
            if (defaultLineType.startsWith("CWL")) {
                lineType = LineType.CWLS;
            } else if (defaultLineType.startsWith("DID")) {
                lineType = LineType.DID;
            }

            final String defaultLine = PersistenceManager.getInstance().getDefaultLine();
            // The value comes from persistence, not from lineList.
            return !TextUtils.isEmpty(defaultLine) ? (new Line(lineType, defaultLine))
                    : Line.emptyLine();
        } else {
            return no_line;
        }
    }

    @Nullable
    public static String getMatchingLine(Context context, @NonNull String address) {
        FileLogUtils.d(TAG, "getMatchingLine() remoteUri=" + address);

        Line outgoingLine = null;
        if (context != null) {
            final List<Line> lineList = getInstance().getLines(context, Line.class, LineType.DID,
                    LineType.EXT, LineType.UID, LineType.CWLS);

            if (!TextUtils.isEmpty(address)) {
                outgoingLine = selectMatchingLine(lineList, address);
            }

            if (outgoingLine == null) {
                FileLogUtils.d(TAG,
                        "getMatchingLine(): selectMatchingLine(List<Line>, String) returned null.  lines"
                                + ".size()=" + lineList.size());
            }
        }
        return outgoingLine != null ? outgoingLine.value : null;
    }

    /**
     * Gets a matching line for a remote {@code address}.
     *
     * @param context {@link Context}
     * @param address the remote address
     * @return Line
     */
    @Nullable
    public static Line getMatchingLineForUri(Context context, @NonNull String address) {
        FileLogUtils.d(TAG, "getMatchingLine() remoteUri=" + address);

        if (context == null) {
            throw new IllegalArgumentException("Argument 'context' is null");
        }

        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException("Argument 'remoteUri' is empty");
        }

        final List<Line> lineList = getInstance().getLines(context, Line.class, LineType.DID,
                LineType.EXT, LineType.UID, LineType.CWLS);

        final Line outgoingLine = selectMatchingLine(lineList, address);
        if (outgoingLine == null) {
            FileLogUtils.d(TAG, "getMatchingLine() selectMatchingLine(List<Line>, String) "
                    + "returned null.  lines.size()=" + lineList.size());
        }
        return outgoingLine;
    }

    /**
     * Get a match line for the first participant of the participant list.
     */
    @Nullable
    public static Line getMatchingLine(Context context,
                                       List<Participant> participantList) {
        FileLogUtils.d(TAG, "getMatchingLine() context=" + context + ", participantList=" +
                participantList);
        if (context == null) {
            throw new IllegalArgumentException("Argument 'context' is null");
        }

        if (participantList == null) {
            throw new IllegalArgumentException("Argument 'participantList' is null");
        }

        if (participantList.size() == 0) {
            throw new IllegalArgumentException("Argument 'participantList' is empty");
        }

        final List<Line> lineList = getInstance().getLines(context, Line.class,
                LineType.DID,
                LineType.EXT,
                LineType.UID,
                LineType.CWLS);

        final Line outgoingLine = selectMatchingLine(lineList,
                participantList.get(0).getNumberOrUri(false));
        if (outgoingLine == null) {
            FileLogUtils.e(TAG, "getMatchingLine() selectMatchingLine(List<Line>, String) "
                    + "returned null.  lines.size()=" + lineList.size());
        }
        return outgoingLine;
    }

    /**
     * Returns the first line of the wanted type in list order, or null when the list is null or
     * has no such line.
     */
    public static Line getLineForType(List<Line> lineList, LineType wantedType) {
        if (lineList == null) {
            return null;
        }

        for (Line line : lineList) {
            if (line.type.equals(wantedType)) {
                return line;
            }
        }

        return null;
    }

    private static int getNumberLinesCount(List<Line> lineList) {
        int count = 0;
        for (Line line : lineList) {
            if (line.type.equals(LineType.DID) || line.type.equals(LineType.CWLS)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Per completed load, one of these two methods is called, on the main thread, and only while
     * the callback is still reachable.
     */
    public interface LoadCallback {

        void onLinesLoaded(List<Line> line);

        void onLinesNotAvailable();
    }

    private static class LoadLinesTask extends AsyncTask<LineType, Void, List<Line>> {

        /**
         * Weak, so a pending task does not keep the callback's owner alive.
         */
        WeakReference<LoadCallback> loadCallbackWeakReference;

        public LoadLinesTask(LoadCallback loadCallback) {
            this.loadCallbackWeakReference = new WeakReference<>(loadCallback);
        }

        @Override
        protected List<Line> doInBackground(LineType... lineTypes) {
            return LineUtils.getInstance()
                    .getLines(UCCMainApp.getInstance(), Line.class, lineTypes);
        }

        @Override
        protected void onPostExecute(List<Line> lines) {
            // A null or empty result becomes onLinesNotAvailable; otherwise the lines are passed
            // to onLinesLoaded.
            if (loadCallbackWeakReference.get() != null) {
                if (lines == null || lines.isEmpty()) {
                    loadCallbackWeakReference.get().onLinesNotAvailable();
                } else {
                    loadCallbackWeakReference.get().onLinesLoaded(lines);
                }
            }
        }
    }
}
