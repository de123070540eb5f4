package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import com.norlerel.ucc.util.Utils;

import java.util.Comparator;

/**
 * One line of the user's profile ("lineInfo" of cdb-user-profile, or a row of the line info table).
 * Lines sort by their number, then their type.
 */
public class LineInfo implements Comparable<LineInfo> {

    private String lineId;
    private String lineType;
    private String msisdn;
    private boolean bEnabled;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public boolean isbEnabled() {
        return bEnabled;
    }

    public void setbEnabled(boolean bEnabled) {
        this.bEnabled = bEnabled;
    }

    @Override
    public int compareTo(LineInfo other) {
        return new ReregistrationComparator().compare(this, other);
    }

    /**
     * Two lines are the same for registration when their numbers (stored without the URI part)
     * and their types match; the id and the enabled flag are local only.
     */
    public static class ReregistrationComparator implements Comparator<LineInfo> {
        @Override
        public int compare(LineInfo l1, LineInfo l2) {
            int result = compareStrings(Utils.Number.extractOnlyNumberFromUri(l1.msisdn),
                    Utils.Number.extractOnlyNumberFromUri(l2.msisdn));
            return result != 0 ? result : compareStrings(l1.lineType, l2.lineType);
        }

        private static int compareStrings(String s1, String s2) {
            if (s1 == null) {
                return s2 == null ? 0 : -1;
            }
            return s2 == null ? 1 : s1.compareTo(s2);
        }
    }

    @Override
    public String toString() {
        return "LineInfo{lineId=" + lineId + ", lineType=" + lineType + ", msisdn=" + msisdn
                + ", bEnabled=" + bEnabled + '}';
    }
}
