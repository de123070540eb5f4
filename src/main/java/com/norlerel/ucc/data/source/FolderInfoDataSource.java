/*
 * Specialises BaseDataSource for FolderInfo and adds lookups filtered by a name or an imsi, with
 * an optional constraint flag.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.syncmanager.model.FolderInfo;

import java.util.List;

public interface FolderInfoDataSource extends BaseDataSource<FolderInfo> {

    /**
     * Delivers the result list through onFolderInfoLoaded, and it still inherits
     * onDataNotAvailable.
     */
    interface LoadFolderInfoCallback extends BaseDataSource.CommonCallback {
        void onFolderInfoLoaded(List<FolderInfo> folderInfoList);
    }

    void getAll(@NonNull Context context, @NonNull DataType dataType, String name, @NonNull LoadFolderInfoCallback loadFolderInfoCallback);

    List<FolderInfo> getAll(@NonNull Context context, @NonNull DataType dataType, String imsi, @NonNull Boolean applyConstraint);

    /**
     * Redeclares the inherited getAll, with the sync flag named b and the same List<FolderInfo>
     * result.
     */
    @Override
    List<FolderInfo> getAll(@NonNull Context context, @NonNull DataType dataType, boolean b);
}
