/*
 * Represents one line entry with a line value, name, id, enabled flag and permission list, and
 * defines how entries are compared. setLine normalizes its input through NumberUtils before
 * storing it. equals, hashCode and compareTo all ignore the order of permissions, while
 * ReregistrationComparator compares only the line and the enabled flag. The static helpers pull
 * names, or trailing runs of digits, out of a list of entries.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import androidx.annotation.NonNull;

import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class CWLData implements Comparable<CWLData>{

    private String lineId = null;
    private String strLine = null;
    private String strName = null;
    /**
     * New entries start enabled.
     */
    private boolean bEnabled = true;
    private ArrayList<String> strPermissionList = null;

    public CWLData() {
        strPermissionList = new ArrayList<>();
    }

    @Override
    public String toString() {
        StringBuilder strPermList = new StringBuilder();
        for (String permission: strPermissionList) {
            strPermList.append(permission);
        }
        return "CWLData{" +
                "strLine:" + strLine +
                ", strName:" + strName +
                ", lineId:" + lineId +
                ", bEnabled:" + bEnabled +
                ", Permission:" + strPermList +
                '}';
    }

    public void addPermission(String permission) {
        strPermissionList.add(permission);
    }

    public ArrayList<String> getPermissionList() {
        return strPermissionList;
    }

    public void setLine(final String strLine) {
        // Stores the result of getNumberOrUri(strLine, false), so getLine can return a different
        // string from the one passed in.
        this.strLine = NumberUtils.getInstance().getNumberOrUri(strLine, false);
    }
    public void setName(final String strName) {
        this.strName = strName;
    }
    public void setEnabled(final boolean bEnabled) {
        this.bEnabled = bEnabled;
    }
    public String getLine() {
        return strLine;
    }
    public String getName() {
        return strName;
    }
    public String getLineId() {
        return lineId;
    }
    public boolean getEnabled() {
        return bEnabled;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * Keeps the list order and includes null names as they are.
     */
    public static List<String> getNames(final List<CWLData> CWLDataList) {
        final List<String> strNameList = new ArrayList<>();
        for (CWLData cwlData : CWLDataList) {
            strNameList.add(cwlData.getName());
        }
        return strNameList;
    }

    /**
     * Get the last run of digits of each line, or the whole line if it has none.
     */
    public static List<String> getLines(final List<CWLData> CWLDataList) {
        final List<String> strLineList = new ArrayList<>();
        for (CWLData cwlData : CWLDataList) {
            strLineList.add(getLineValue(cwlData));
        }
        return strLineList;
    }

    /**
     * Expects a non-null line. Splitting on non-digits and taking the last piece turns
     * "tel:+1-555-0100" into "0100". split drops trailing empty pieces, so "555x" gives "555", and
     * a line with no digits splits to an empty array and is returned whole. An empty line gives
     * "".
     */
    private static String getLineValue(CWLData cwlData) {
        String lineVal = "";
        if (!cwlData.getLine().isEmpty()) {
            String line = cwlData.getLine();
            String[] list = line.split("\\D");
            if (list.length != 0) {
                lineVal = list[list.length - 1];
            } else {
                lineVal = line;
            }
        }
        return lineVal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CWLData cwlData = (CWLData) o;
        // Permission lists are compared after sorting, so ["b","a"] equals ["a","b"].
        return bEnabled == cwlData.bEnabled && Objects.equals(lineId, cwlData.lineId) && Objects.equals(strLine, cwlData.strLine) && Objects.equals(strName, cwlData.strName) && nullSafeStringListCompare(strPermissionList, cwlData.strPermissionList) == 0;
    }

    @Override
    public int hashCode() {
        // Sorts a copy so that the hash, like equals, ignores permission order without touching
        // the stored list.
        List<String> sortedPermissions = new ArrayList<>(strPermissionList);
        Collections.sort(sortedPermissions);
        return Objects.hash(lineId, strLine, bEnabled, strName, sortedPermissions);
    }

    @Override
    public int compareTo(@NonNull CWLData cwlData) {
        // Orders by line, then name, then enabled flag, then sorted permissions, then lineId; the
        // first nonzero result decides.
        int lineCompare = Utils.nullSafeCompare(strLine, cwlData.strLine);
        if (lineCompare != 0) {
            return lineCompare;
        }
        int nameCompare = Utils.nullSafeCompare(strName, cwlData.strName);
        if (nameCompare != 0) {
            return nameCompare;
        }
        int enabledCompare = Utils.nullSafeCompare(bEnabled, cwlData.bEnabled);
        if (enabledCompare != 0) {
            return enabledCompare;
        }
        int permCompare = nullSafeStringListCompare(strPermissionList, cwlData.strPermissionList);
        if (permCompare != 0) {
            return permCompare;
        }
        return Utils.nullSafeCompare(lineId, cwlData.lineId);
    }

    /**
     * A null list orders before a non-null one. Both lists are sorted in place, so equals and
     * compareTo leave each object's permission list sorted. The sorted lists are compared by their
     * printed form, for example "[a, b]" against "[a, c]".
     */
    private static int nullSafeStringListCompare(List<String> strList1, List<String> strList2) {
        if (strList1 == null && strList2 == null) {
            return 0;
        }
        if ((strList1 == null) != (strList2 == null)) {
            return (strList1 == null) ? -1 : 1;
        }
        // both not null
        Collections.sort(strList1);
        Collections.sort(strList2);
        return strList1.toString().compareTo(strList2.toString());
    }

    /**
     * Compares based on the line and enable attributes. To be used in reregistration logic
     */
    public static class ReregistrationComparator implements Comparator<CWLData> {

        /**
         * Name, lineId and permissions are ignored, so entries that differ only in those compare
         * as 0.
         */
        @Override
        public int compare(final @NonNull CWLData cwlData1, final @NonNull CWLData cwlData2) {
            int lineCompare = Utils.nullSafeCompare(cwlData1.strLine, cwlData2.strLine);
            if (lineCompare != 0) {
                return lineCompare;
            }
            return Utils.nullSafeCompare(cwlData1.bEnabled, cwlData2.bEnabled);
        }
    }
}
