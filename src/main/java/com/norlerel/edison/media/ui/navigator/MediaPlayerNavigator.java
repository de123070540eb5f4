package com.norlerel.edison.media.ui.navigator;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.norlerel.edison.media.contract.MediaPlayerContract;
import com.norlerel.ucc.util.FileLogUtils;

public class MediaPlayerNavigator implements MediaPlayerContract.Navigator {
    private static final String TAG = "MediaPlayerNavigator";
    private MediaPlayerContract.View mView;

    public MediaPlayerNavigator(MediaPlayerContract.View view) {
        this.mView = view;
    }

    /**
     * Holds no presenter reference, so there is nothing to set or release here.
     */
    @Override
    public void setPresenter(MediaPlayerContract.Presenter presenter) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void navigateUp() {
        FileLogUtils.d(TAG, "navigateUp()");
        // Does nothing when there is no view or activity.
        if (mView != null && mView.getActivity() != null) {
            Intent upIntent = NavUtils.getParentActivityIntent(mView.getActivity());
            // Null when no parent activity is declared; then the activity is simply finished.
            if (upIntent != null) {
                if (NavUtils.shouldUpRecreateTask(mView.getActivity(), upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create(mView.getActivity())
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(mView.getActivity(), upIntent);
                }
            } else {
                FileLogUtils.e(TAG, "navigateUp() upIntent is null. Finishing activity");
                mView.getActivity().finish();
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void navigateToShareScreen(Uri fileUri) {
        FileLogUtils.d(TAG, "navigateToShareScreen(): URI = " + fileUri);
        if (mView != null && mView.getContext() != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            ContentResolver cR = mView.getContext().getContentResolver();
            // The MIME type comes from the ContentResolver and is null when the resolver cannot
            // tell it.
            shareIntent.setDataAndType(fileUri, cR.getType(fileUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Without this grant, the receiving app could not read a content URI it does not own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Starts the intent through the system chooser, which also handles the case where
            // no app can take ACTION_SEND.
            mView.getContext().startActivity(Intent.createChooser(shareIntent, null));
        }
    }

}
