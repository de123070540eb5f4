package com.norlerel.stubs.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.provider.ContactsContract;

import com.norlerel.ucc.android.provider.LocalContactsProvider;

/**
 * Stands in for the device's contacts provider (authority ContactsContract.AUTHORITY, the contacts app's package),
 * which Robolectric does not have: the app's own contacts store (LocalContactsProvider, laid out like the device's),
 * kept in an in-memory SQLite database with row ids from 1. Installed with install(Context) as a package of the device:
 * the resolver makes the provider on first use.
 */
public class DeviceContactsProvider extends LocalContactsProvider {
    /** The package of the device's contacts provider. */
    public static final String PACKAGE = "com.android.providers.contacts";

    public DeviceContactsProvider() {
        super(null, 1);
    }

    /** Installs the device's contacts provider package, whose provider the resolver makes when the app first asks it. */
    public static void install(Context context) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PACKAGE;
        app.flags = ApplicationInfo.FLAG_SYSTEM;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = ContactsContract.AUTHORITY;
        provider.name = DeviceContactsProvider.class.getName();
        provider.packageName = PACKAGE;
        provider.applicationInfo = app;
        provider.exported = true;
        provider.readPermission = android.Manifest.permission.READ_CONTACTS;
        provider.writePermission = android.Manifest.permission.WRITE_CONTACTS;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.applicationInfo = app;
        pkg.providers = new ProviderInfo[]{provider};
        shadowOf(context.getPackageManager()).installPackage(pkg);
    }
}
