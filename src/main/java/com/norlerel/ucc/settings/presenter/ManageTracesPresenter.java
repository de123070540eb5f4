/*
 * Declares share and delete actions for app traces, SDK traces and combined logs chosen by flag
 * arrays. Its Callback reports whether sharing started, whether a file was missing, whether a
 * trace was deleted, and whether storage could not be accessed.
 */
package com.norlerel.ucc.settings.presenter;

public interface ManageTracesPresenter {
    void shareUCCTrace();
    void deleteUCCTrace();
    void shareSDKTraceS();
    void deleteSDKTraces();
    void shareCombineTraceS(boolean[] logs,boolean userName);
    void deleteCombinedLogs(boolean[] filesSelectedForDelete,boolean DeleteuccApp);


    interface Callback {
        void shareUCCResult(boolean shareInitiated);
        void fileNotFound();
        void traceFoundAndDeleted();
        void unableToAccessStorage();
    }
}
