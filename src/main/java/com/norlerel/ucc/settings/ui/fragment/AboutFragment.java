/*
 * Fills the about screen each time its view is created, using the package manager and the stored
 * environment name.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

/**
 * About screen of the settings headers: app icon, name, version and the environment signed in to.
 */
public class AboutFragment extends Fragment {

    @BindView(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.tv_environment)
    TextView tvEnvironment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ButterKnife.bind(this, view);
        // The icon and label are loaded from this app's own ApplicationInfo through the package
        // manager.
        ivAppIcon.setImageDrawable(getActivity().getApplicationInfo().loadIcon(getActivity().getPackageManager()));
        tvAppName.setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
        try {
            // The version name comes from the installed package. If the package manager cannot
            // find its own package, the field is left empty instead of failing the view.
            tvAppVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            tvAppVersion.setText("");
        }
        // The environment name is read from the PersistenceManager singleton and shown as it is
        // stored.
        tvEnvironment.setText(PersistenceManager.getInstance().getEnvironmentName());
        return view;
    }
}
