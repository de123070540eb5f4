/*
 * Provides a common fragment base that logs each lifecycle step, finds the host activity's toolbar
 * and search view, applies a MenuItemVisibility setting to menu items, and wraps runtime
 * permission requests in a listener callback. The permission flow keeps one pending request in two
 * fields: requestPermissions checks each permission, and either calls the listener at once or
 * stores the request code and listener before asking the system. onRequestPermissionsResult then
 * passes a matching result to handlePermissionRequestResult, which clears the stored state and
 * reports grant or denial. A new request made before the previous result arrives replaces the
 * stored code and listener, so the earlier result is ignored.
 */
package com.norlerel.edison.core.fragment;

import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.core.widget.SearchView;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.util.FileLogUtils;

public abstract class BaseFragment extends com.norlerel.ucc.ui.base.BaseFragment {

    private static final String TAG = "BaseFragment";

    public enum MenuItemVisibility {
        DEFAULT, // Means setVisible true and setEnable true
        ENABLED, //Means setVisible true and setEnable true
        DISABLED, // Means setVisible true and setEnable false
        VISIBLE, // Means setVisible true
        HIDDEN // Means setvisible false
    }

    /**
     * Request code of the pending permission request, or -1 when none is pending;
     * requestPermissions rejects negative codes, so a real request can never match this sentinel.
     */
    private int mPermissionRequestCode = -1;
    /**
     * Listener for the pending request; set only between a request that needed the system dialog
     * and the handling of its result.
     */
    private PermissionsResultsListener mPermissionsResultsListener;

    /**
     * The lifecycle overrides below only add a debug log naming this fragment, written after
     * delegating to the parent except here, where it comes first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreateView(): fragment: " + this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FileLogUtils.d(TAG, "onViewCreated(): fragment: " + this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FileLogUtils.d(TAG, "onActivityCreated(): fragment: " + this);
    }

    @Override
    public void onStart() {
        super.onStart();

        FileLogUtils.d(TAG, "onStart(): fragment: " + this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FileLogUtils.d(TAG, "onResume(): fragment: " + this);
    }

    @Override
    public void onPause() {
        super.onPause();

        FileLogUtils.d(TAG, "onPause(): fragment: " + this);
    }

    @Override
    public void onStop() {
        super.onStop();

        FileLogUtils.d(TAG, "onStop(): fragment: " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FileLogUtils.d(TAG, "onDestroy(): fragment: " + this);
    }

    /**
     * Looks for the toolbar on either of the two BaseActivity types; a detached fragment
     * (getActivity() null) or any other host gives null, so callers must check for null.
     */
    @Nullable
    @Override
    protected CustomToolbar getToolbar() {
        if(getActivity() instanceof BaseActivity) {
            return ((BaseActivity)getActivity()).getToolbar();
        }
        else if(getActivity() instanceof com.norlerel.ucc.ui.base.BaseActivity) {
            return ((com.norlerel.ucc.ui.base.BaseActivity)getActivity()).getToolbar();
        }
        else {
            return null;
        }
    }

    /**
     * Silently ignored when no toolbar is available.
     */
    public void setToolbarVisibility(int visibility) {
        if (getToolbar() != null) {
            getToolbar().setVisibility(visibility);
        }
    }

    public SearchView getSearchView() {
        if (getToolbar() != null) {
            return getToolbar().getSearchView();
        }
        else {
            return null;
        }
    }

    /**
     * A null setting is treated as DEFAULT. VISIBLE and HIDDEN only toggle visibility and leave
     * the item enabled; ENABLED and DISABLED keep it visible and also tint its icon with the brand
     * theme's default or disabled colour, e.g. DISABLED gives setEnabled(false) plus the disabled
     * tint. DEFAULT, VISIBLE and HIDDEN do not touch the icon, so a tint from an earlier DISABLED
     * call stays on it.
     */
    protected void handleMenuItemVisibility(MenuItem item, MenuItemVisibility menuItemVisibility){
        if(item == null)
            return;

        if(menuItemVisibility == null || menuItemVisibility == MenuItemVisibility.DEFAULT){
            item.setVisible(true);
            item.setEnabled(true);
        }
        else if(menuItemVisibility == MenuItemVisibility.VISIBLE || menuItemVisibility == MenuItemVisibility.HIDDEN){
            item.setEnabled(true);
            item.setVisible(menuItemVisibility == MenuItemVisibility.VISIBLE);
        }
        else{
            item.setVisible(true);
            item.setEnabled(menuItemVisibility == MenuItemVisibility.ENABLED);
            if(item.getIcon() != null){
                item.getIcon().setColorFilter(new PorterDuffColorFilter(
                        menuItemVisibility == MenuItemVisibility.ENABLED ?  BrandTheme.getInstance().getIconTintPrimaryDefault() : BrandTheme.getInstance().getIconTintPrimaryDisabled() ,
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Null arguments and negative codes throw IllegalArgumentException; with no context attached
     * the call just returns and the listener is never called.
     */
    protected void requestPermissions(@NonNull String[] permissions, int requestCode, @NonNull PermissionsResultsListener permissionsResultsListener) {
        if (permissions == null) {
            throw new IllegalArgumentException("Argument 'permissions' is null");
        }

        if (requestCode < 0) {
            throw new IllegalArgumentException("Argument 'requestCode' is invalid. requestCode=" + requestCode);
        }

        if (permissionsResultsListener == null) {
            throw new IllegalArgumentException("Argument 'permissionsResultsListener' is null");
        }

        if (getContext() == null) {
            return;
        }

        // Below Android M this check is skipped, so allGranted stays true and the listener is told
        // at once.
        boolean allGranted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stops at the first denied permission, so later ones are neither checked nor logged;
            // the system request below still receives the full array.
            for (String permission : permissions) {
                if (getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;

                    FileLogger.i("userlog", TAG, "Request permission for " + permission + "= PERMISSION_DENIED");

                    break;
                }

                FileLogger.i("userlog", TAG, "Request permission for " + permission + "= PERMISSION_GRANTED");
            }
        }

        // Resetting here also drops any older pending request, so its result, if it arrives, is
        // ignored.
        if (allGranted) {
            resetPermissionRequest();

            permissionsResultsListener.onPermissionsGranted();
        } else {
            // The code and listener are stored before the system call so the later result can be
            // matched in onRequestPermissionsResult.
            mPermissionRequestCode = requestCode;
            mPermissionsResultsListener = permissionsResultsListener;

            // Calls the framework's two-argument overload, not this method; the outcome arrives
            // later through onRequestPermissionsResult.
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        FileLogUtils.d(TAG, "onRequestPermissionsResult() requestCode=" + requestCode);

        if (shouldHandlePermissionRequestResult(requestCode)) {
            handlePermissionRequestResult(requestCode, permissions, grantResults);
        }
    }

    private void resetPermissionRequest() {
        mPermissionRequestCode = -1;
        mPermissionsResultsListener = null;
    }

    /**
     * Matches only the most recent stored request; results for other codes, or arriving after the
     * state was reset, are ignored.
     */
    protected boolean shouldHandlePermissionRequestResult(int requestCode) {
        return mPermissionRequestCode == requestCode && mPermissionsResultsListener != null;
    }

    /**
     * Re-checks the match so subclasses can call it directly. An empty permissions or grantResults
     * array counts as a denial.
     */
    protected void handlePermissionRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!shouldHandlePermissionRequestResult(requestCode)) {
            return;
        }

        // The listener is copied to a local before resetPermissionRequest clears the field, so the
        // callback can start a new request without that new state being wiped afterwards.
        PermissionsResultsListener listener = mPermissionsResultsListener;

        if (permissions.length == 0 || grantResults.length == 0) {
            resetPermissionRequest();

            listener.onPermissionsDenied(permissions, grantResults);
        } else {
            boolean allGranted = true;

            // One denied entry makes the whole request count as denied; e.g. results {GRANTED,
            // DENIED} call onPermissionsDenied with both arrays.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;

                    break;
                }
            }

            if (allGranted) {
                resetPermissionRequest();

                listener.onPermissionsGranted();
            } else {
                resetPermissionRequest();

                listener.onPermissionsDenied(permissions, grantResults);
            }
        }
    }

    /**
     * Receives the outcome of requestPermissions; one of its methods runs for each request that
     * completes, and none runs if the context was missing or the request was superseded.
     */
    public interface PermissionsResultsListener {

        void onPermissionsGranted();

        void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults);

    }

}
