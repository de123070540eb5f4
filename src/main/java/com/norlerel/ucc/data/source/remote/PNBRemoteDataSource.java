/*
 * Adds phone numbers to the block list by posting a bundle to the SDK main queue, and watches the
 * PNB content table for changes through one shared content observer. The queries and deletes here
 * return null or false, or do nothing. getInstance returns one shared instance whose observer is
 * created once, with a main-looper Handler.
 */
package com.norlerel.ucc.data.source.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.PNBDataSource;
import com.norlerel.ucc.data.source.local.model.PNBEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.List;
import java.util.Map;

public class PNBRemoteDataSource implements PNBDataSource<PNBBlockListModel>
{
    private static PNBRemoteDataSource sInstance = null;
    /**
     * One observer for the instance, shared by every register and unregister call.
     */
    private final TableContentObserver mDataObserver;

    private PNBRemoteDataSource()
    {
        // A Handler on the main looper means change notifications are delivered on the main
        // thread.
        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    public static PNBRemoteDataSource getInstance()
    {
        // Creates the instance on the first call and returns the same object afterwards.
        if (sInstance == null)
            sInstance = new PNBRemoteDataSource();
        return sInstance;
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback callback)
    {

    }

    @Override
    public void getAllEntries(@NonNull Context context, PNBDataSource.PNBDataloadCallback callback)
    {

    }

    @Override
    public Map<String, String> getAllEntries(@NonNull Context context)
    {
        // Returns null, not an empty map, so callers must check for null.
        return null;
    }

    @Override
    public void insert(Context context, List<PNBBlockListModel.UserPreference> entities,
                       BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback)
    {

    }

    @Override
    public void insertToRemote(Context mContext, String phoneNumber, String userCurrentText,
                               BaseDataSource.DataSource dataSource)
    {
        // Builds the add-to-list bundle from the number and the user's text plus the fixed
        // arguments 0 and 1.
        Bundle bundle = UCCServiceIntent.PNB.getAddToPNBListBundle(phoneNumber, userCurrentText,
                0, 1);
        // Posted under the fixed code 9939; the change shows up locally only if the content table
        // later changes and the observer is registered.
        SDKManager.getInstance().postToMainQueue(bundle, 9939);
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback)
    {
        // The callback is set before registering, so the first change notification already has a
        // target. Passing true also delivers changes to URIs below CONTENT_URI.
        mDataObserver.setCallback(callback);
        context.getContentResolver().registerContentObserver(PNBEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback callback)
    {
        // Unregistering removes the shared observer from the resolver, so change notifications
        // stop for every callback, not just this one.
        mDataObserver.removeCallback(callback);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    @Override
    public boolean checkCallerNumberValueExists(@NonNull Context context, String callerNumber)
    {
        // Always returns false, whatever the number.
        return false;
    }

    @Override
    public void deleteAllEntries(@NonNull Context context, @NonNull DataType dataType)
    {

    }

    @Override
    public void deleteListOfEntries(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> userPrefIds)
    {

    }

    @Override
    public void deleteByUserPrefId(@NonNull Context context, @NonNull DataType dataType, int userPrefId,
                                   BaseDataSource.DeleteCallback callback)
    {

    }
}
