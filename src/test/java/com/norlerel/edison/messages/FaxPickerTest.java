/*
 * Checks that asking MessageListNavigator for the fax picker starts a get-content intent for PDF
 * files. Both view contracts the navigator takes are dynamic proxies that hand back one fragment
 * attached to a plain FragmentActivity. The started intent can therefore be read from that
 * activity's shadow.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.navigator.MessageListNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaxPickerTest {

    @Test
    public void attachFaxOpensTheDocumentPicker() throws Exception {
        MessagesTestApp.install();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so the proxies' getActivity and getContext
        // return it attached when the navigator calls them.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "messages").commitNow();
        MessageListNavigator navigator = new MessageListNavigator(view(MessagesContract.ParentView.class, fragment));
        navigator.setMessageView(view(MessagesContract.View.class, fragment));

        navigator.navigateToFaxPicker("tel:+15550100", "", "+15550199");

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("application/pdf", picker.getType());
    }

    @SuppressWarnings("unchecked")
    private static <T> T view(Class<T> type, Fragment fragment) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getFragment": return fragment;
                case "getActivity": return fragment.getActivity();
                case "getContext": return fragment.getContext();
                default: return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }
}
