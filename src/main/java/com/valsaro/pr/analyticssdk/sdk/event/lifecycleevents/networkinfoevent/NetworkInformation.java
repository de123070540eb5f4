/*
 * Reads the phone's current cellular network type and signal strength from TelephonyManager and
 * stores them in one NetworkInfo. getNetworkInformation calls the type mapping and then the signal
 * lookup. It writes both results into the NetworkInfo created with this object and returns that
 * same instance, so a later call overwrites values a caller already holds. Both readings report 0
 * when nothing can be read.
 */
package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.networkinfoevent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class NetworkInformation {

    /**
     * Created once per NetworkInformation and reused by every getNetworkInformation call.
     */
    private NetworkInfo networkInfo;

    public NetworkInformation() {
        networkInfo = new NetworkInfo();
    }

    /**
     * Returns the dbm value of the phones network connection.
     */
    private static int getCellSignalStrength2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int cellSignalStrength = 0;
        List<CellInfo> listCellInfos;

        // Android 10 (Q) and later need fine location before cell info is readable, while older
        // releases accept coarse location; without the permission the method returns 0 and never
        // calls getAllCellInfo.
        int hasPermission = ActivityCompat.checkSelfPermission(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            cellSignalStrength = 0;

        } else {
            // The list may be null or empty; both cases leave the result at 0.
            listCellInfos = tm.getAllCellInfo();

            if (listCellInfos != null) {
                if (listCellInfos.size() > 0) {
                    // Takes the first entry in list order that is WCDMA, GSM or LTE, reads its dBm
                    // and stops. Entries of any other type are skipped, and if none match the
                    // result stays 0. Example: a list of [CDMA, LTE at -95 dBm] yields -95.
                    for (int i = 0; i < listCellInfos.size(); i++) {
                        if (listCellInfos.get(i) instanceof CellInfoWcdma) {
                            CellInfoWcdma cellInfoGsm = (CellInfoWcdma) listCellInfos.get(i);
                            CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoGsm.getCellSignalStrength();
                            cellSignalStrength = cellSignalStrengthWcdma.getDbm();
                            break;
                        } else if (listCellInfos.get(i) instanceof CellInfoGsm) {
                            CellInfoGsm cellInfoGsm = (CellInfoGsm) listCellInfos.get(i);
                            CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                            cellSignalStrength = cellSignalStrengthGsm.getDbm();
                            break;
                        } else if (listCellInfos.get(i) instanceof CellInfoLte) {
                            CellInfoLte cellInfoGsm = (CellInfoLte) listCellInfos.get(i);
                            CellSignalStrengthLte cellSignalStrengthLte = cellInfoGsm.getCellSignalStrength();
                            cellSignalStrength = cellSignalStrengthLte.getDbm();
                            break;
                        }
                    }
                } else {
                    cellSignalStrength = 0;
                }
            } else {
                cellSignalStrength = 0;
            }
        }
        return cellSignalStrength;
    }

    /**
     * Only lint's missing-permission warning is suppressed here; unlike the signal lookup, this
     * method checks no permission before calling getNetworkType.
     */
    @SuppressWarnings({"MissingPermission"})
    private int mapNetworkType(Context context) {
        int networkTypeMapping = 0;
        int networkType;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A null TelephonyManager is treated as type 0.
        networkType = telephonyManager != null ? telephonyManager.getNetworkType() : 0;

        // Each listed constant maps to the same number it has in TelephonyManager, from UNKNOWN 0
        // through GSM 16, so LTE gives 13. Any type not listed, such as NR, falls to the default
        // 0, the same code as unknown.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkTypeMapping = 0;
                break;

            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkTypeMapping = 1;
                break;

            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeMapping = 2;
                break;

            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeMapping = 3;
                break;

            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkTypeMapping = 4;
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkTypeMapping = 5;
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkTypeMapping = 6;
                break;

            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkTypeMapping = 7;
                break;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkTypeMapping = 8;
                break;

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkTypeMapping = 9;
                break;

            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeMapping = 10;
                break;

            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkTypeMapping = 11;
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkTypeMapping = 12;
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeMapping = 13;
                break;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkTypeMapping = 14;
                break;

            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkTypeMapping = 15;
                break;

            case TelephonyManager.NETWORK_TYPE_GSM:
                networkTypeMapping = 16;
                break;

            default:
                networkTypeMapping = 0;

        }
        return networkTypeMapping;
    }

    public NetworkInfo getNetworkInformation(Context context) {
        networkInfo.setNetworkType(mapNetworkType(context));
        // The dBm integer is stored as text, so -95 becomes "-95" and a failed read becomes "0".
        networkInfo.setNetworkStrength(Integer.toString(getCellSignalStrength2(context)));

        return networkInfo;
    }
}
