/*
 * Sync modes with fixed integer codes; fromInteger maps a code back to its mode.
 */
package com.norlerel.ucc.syncmanager;

public enum SyncTypes {
    SYNC(0),
    FULL_SYNC(1),
    DELTA_SYNC(2),
    REALTIME_SYNC(3);

    private final int value;

    SyncTypes(int value) {
        this.value = value;
    }

    /**
     * Codes outside 0 to 3 fall back to FULL_SYNC; for example, 9 gives FULL_SYNC.
     */
    public static SyncTypes fromInteger(int value) {
        switch (value) {
            case 0:
                return SYNC;
            case 1:
                return FULL_SYNC;
            case 2:
                return DELTA_SYNC;
            case 3:
                return REALTIME_SYNC;
            default:
                return FULL_SYNC;
        }
    }
}
