package com.norlerel.edison.core.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.entitlements.Entitlements;
import com.norlerel.ucc.util.FileLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Extension for a view for dynamic binding and adding a variable on the fly.
 */
public class DataBindingHelper {

    private static final String TAG = "DataBindingHelper";

    private DataBindingHelper() {}

    /**
     * Sets the content of this UI container to the view specified by the given <code>layoutResId</code>.
     *
     * @param activity the activity.
     * @param layoutResId the layout resource ID.
     * @return data binding object, or <code>null</code> if one can't be created.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends ViewDataBinding> T setContentView(Activity activity, @LayoutRes int layoutResId) {
        // Only a null activity throws. Every other failure returns null.
        if (activity == null) {
            throw new IllegalArgumentException("argument 'activity' is null");
        }

        FileLogUtils.d(TAG, "setContentView() activity=" + activity.getClass().getSimpleName() + ", layoutResId=" +
                Integer.toHexString(layoutResId));

        T viewDataBinding = null;

        // Layout id 0 means nothing is inflated and the method returns null.
        if (layoutResId != 0) {
            // DataBindingUtil returns null when the layout is not a data binding layout.
            viewDataBinding = DataBindingUtil.setContentView(activity, layoutResId);

            if (viewDataBinding != null) {
                // Pass the brand theme to the layout
                setBrand(viewDataBinding, layoutResId);

                // Pass the entitlements to the layout
                setEntitlements(viewDataBinding, layoutResId);

            } else {
                // A layout without bindings is not an error here. The caller just gets null.
                FileLogUtils.w(TAG, "setContentView() No data bindings found in layout: " +
                        getLayoutName(EdisonApp.getInstance(), layoutResId));
            }
        }

        return viewDataBinding;
    }

    /**
     * Inflates a new view hierarchy from the specified xml resource.
     *
     * @param inflater {@link LayoutInflater} object.
     * @param layoutResId ID for an XML layout resource to load (e.g.,
     *        <code>R.layout.main_page</code>)
     * @param root Optional view to be the parent of the generated hierarchy (if
     *        <em>attachToRoot</em> is true), or else simply an object that
     *        provides a set of LayoutParams values for root of the returned
     *        hierarchy (if <em>attachToRoot</em> is false.)
     * @param attachToRoot Whether the inflated hierarchy should be attached to
     *        the root parameter? If false, root is only used to create the
     *        correct subclass of LayoutParams for the root view in the XML.
     * @return data binding object, or <code>null</code> if one can't be created.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater,
            @LayoutRes int layoutResId, @Nullable ViewGroup root, boolean attachToRoot) {
        FileLogUtils
                .d(TAG, "inflate() layoutResId=" + Integer.toHexString(layoutResId) + ", attachToParent=" +
                        attachToRoot);

        T viewDataBinding = null;

        // Layout id 0 returns null without inflating anything.
        if (layoutResId != 0) {
            viewDataBinding = DataBindingUtil.inflate(inflater, layoutResId, root, attachToRoot);

            if (viewDataBinding != null) {
                // Pass the brand theme to the layout
                setBrand(viewDataBinding, layoutResId);

                // Pass the entitlements to the layout
                setEntitlements(viewDataBinding, layoutResId);

            } else {
                // A layout without bindings only logs a warning, and null is returned.
                FileLogUtils.w(TAG, "inflate() No data bindings found in layout: " +
                        getLayoutName(EdisonApp.getInstance(), layoutResId));
            }
        }

        return viewDataBinding;
    }

    /**
     * First looks for setBrand(BrandTheme) declared on the generated binding class. If that is
     * missing, it falls back to the first declared void set* method whose single parameter is
     * exactly BrandTheme. getDeclaredMethods has no fixed order, so if several such methods exist,
     * which one is used is not fixed. If none is found, nothing is set.
     */
    private static <T extends ViewDataBinding> void setBrand(T viewDataBinding, @LayoutRes int layoutResId) {
        if (viewDataBinding == null) {
            throw new IllegalArgumentException("argument 'viewDataBinding' is null");
        }

        FileLogUtils.d(TAG, "setBrand() viewDataBinding=" + viewDataBinding.getClass().getSimpleName() +
                ", layoutResId=" + Integer.toHexString(layoutResId));

        try {
            // Search for a variable name "brand" with type "BrandTheme" and if found just call its "setBrand" method

            final Method methodSetBrand = viewDataBinding.getClass().getDeclaredMethod("setBrand", BrandTheme.class);

            // getDeclaredMethod sees only methods declared on the binding class itself, not
            // inherited ones.
            methodSetBrand.invoke(viewDataBinding, BrandTheme.getInstance());

        } catch (NoSuchMethodException e) {
            // A layout without the brand variable is allowed, so this is only a warning before the
            // fallback search.
            FileLogUtils.w(TAG, "setBrand() variable name=\"" + BrandTheme.getInstance().getVariableName() +
                    "\" type=\"" + BrandTheme.class.getCanonicalName() + "\" not found in layout: " +
                    getLayoutName(EdisonApp.getInstance(), layoutResId) + ", ViewDataBinding class: " +
                    viewDataBinding.getClass().getSimpleName());

            // Couldn't find the variable, try to search for any "set" method with theme parameter type
            Method setBrandMethod = null;

            for (Method method : viewDataBinding.getClass().getDeclaredMethods()) {
                Class<?> returnType = method.getReturnType();
                String methodName   = method.getName();
                Class<?>[] params   = method.getParameterTypes();

                // Parameter types are compared by identity, so a parameter whose type is a
                // subclass or superclass of BrandTheme does not match.
                if (returnType == Void.TYPE && methodName.startsWith("set") && params.length == 1 &&
                        params[0] == BrandTheme.class) {
                    setBrandMethod = method;
                    break;
                }
            }

            if (setBrandMethod != null) {
                try {
                    setBrandMethod.invoke(viewDataBinding, BrandTheme.getInstance());
                } catch (IllegalAccessException | InvocationTargetException ex) {
                    // An InvocationTargetException wraps an exception thrown by the setter itself.
                    // Both failures become an unchecked DataBindingException that names the
                    // layout.
                    throw new DataBindingException("Can't call " + setBrandMethod.getName() + " with type " +
                            BrandTheme.class.getCanonicalName() + " for layout file " +
                            getLayoutName(EdisonApp.getInstance(), layoutResId) + ", ViewDataBinding class: " +
                            viewDataBinding.getClass().getSimpleName(), ex);
                }
            }

        } catch (IllegalAccessException | InvocationTargetException e) {
            // Failures from the direct setBrand call are wrapped the same way as failures from the
            // fallback.
            throw new DataBindingException("Can't set 'brand' with type " +
                    BrandTheme.class.getCanonicalName() + " for layout file " +
                    getLayoutName(EdisonApp.getInstance(), layoutResId) + ", ViewDataBinding class: " +
                    viewDataBinding.getClass().getSimpleName(), e);
        }
    }

    /**
     * Same lookup as setBrand, but for Entitlements: first the exact
     * setEntitlements(Entitlements), then the first void set* method whose only parameter is
     * exactly Entitlements. If neither exists, nothing is set.
     */
    private static <T extends ViewDataBinding> void setEntitlements(T viewDataBinding, @LayoutRes int layoutResId) {
        if (viewDataBinding == null) {
            throw new IllegalArgumentException("argument 'viewDataBinding' is null");
        }

        FileLogUtils.d(TAG, "setEntitlements() viewDataBinding=" + viewDataBinding.getClass().getSimpleName() +
                ", layoutResId=" + Integer.toHexString(layoutResId));

        try {
            // Search for a variable name "entitlements" with type "Entitlements" and if found just call its "setEntitlements" method

            final Method methodSetEntitlements = viewDataBinding.getClass().getDeclaredMethod("setEntitlements", Entitlements.class);

            // Only methods declared on the generated class are found.
            methodSetEntitlements.invoke(viewDataBinding, Entitlements.getInstance());

        } catch (NoSuchMethodException e) {
            FileLogUtils.w(TAG, "setEntitlements() variable name=\"" + Entitlements.getInstance().getVariableName() +
                    "\" type=\"" + Entitlements.class.getCanonicalName() + "\" not found in layout: " +
                    getLayoutName(EdisonApp.getInstance(), layoutResId) + ", ViewDataBinding class: " +
                    viewDataBinding.getClass().getSimpleName());

            // Couldn't find the variable, try to search for any "set" method with entitlements parameter type
            Method setEntitlementsMethod = null;

            for (Method method : viewDataBinding.getClass().getDeclaredMethods()) {
                Class<?> returnType = method.getReturnType();
                String methodName   = method.getName();
                Class<?>[] params   = method.getParameterTypes();

                // The parameter type must be Entitlements itself, not a related type.
                if (returnType == Void.TYPE && methodName.startsWith("set") && params.length == 1 &&
                        params[0] == Entitlements.class) {
                    setEntitlementsMethod = method;
                    break;
                }
            }

            if (setEntitlementsMethod != null) {
                try {
                    setEntitlementsMethod.invoke(viewDataBinding, Entitlements.getInstance());
                } catch (IllegalAccessException | InvocationTargetException ex) {
                    // Setter failures are wrapped in DataBindingException together with the layout
                    // name.
                    throw new DataBindingException("Can't call " + setEntitlementsMethod.getName() + " with type " +
                            Entitlements.class.getCanonicalName() + " for layout file " +
                            getLayoutName(EdisonApp.getInstance(), layoutResId) + ", ViewDataBinding class: " +
                            viewDataBinding.getClass().getSimpleName(), ex);
                }
            }

        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new DataBindingException("Can't set 'entitlements' with type " +
                    Entitlements.class.getCanonicalName() + " for layout file " +
                    getLayoutName(EdisonApp.getInstance(), layoutResId) + ", ViewDataBinding class: " +
                    viewDataBinding.getClass().getSimpleName(), e);
        }
    }

    /**
     * Used only to build log and exception text.
     */
    private static String getLayoutName(@NonNull Context context, @LayoutRes int layoutResId) {
        if (layoutResId == 0) {
            // getResourceEntryName throws Resources.NotFoundException for id 0, so 0 is printed
            // literally. Other unknown ids still throw.
            return "0";
        }
        return context.getResources().getResourceEntryName(layoutResId);
    }
}
