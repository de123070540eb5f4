/*
 * Drives CreateGroupPresenter against a view built from a dynamic proxy, with no real screen. The
 * proxy answers getContext with the application. It answers getGroupName from a one-element array
 * that the test changes between calls, and it records every toast text. Pressing OK first with an
 * empty name, then with a name but an empty group, must give two toasts: the mandatory-title one,
 * then the mandatory-count one.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.norlerel.ucc.contacts.contract.CreateGroupContract;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.CreateGroupPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Job 3: a group is saved only with a name and at least one member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateGroupTest {

    @Test
    public void nameAndMembersAreRequired() {
        List<String> toasts = new ArrayList<>();
        String[] name = {""};
        CreateGroupContract.View view = (CreateGroupContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CreateGroupContract.View.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getGroupName": return name[0];
                        case "showToastMessage": toasts.add((String) a[0]); return null;
                    }
                    // Default answers keep primitive return types from unboxing null: boolean gets
                    // false, int gets 0, and everything else gets null.
                    Class<?> t = m.getReturnType();
                    if (t == boolean.class) return false;
                    return t == int.class ? (Object) 0 : null;
                });
        CreateGroupPresenter presenter = new CreateGroupPresenter(view, new Group(), null);

        presenter.onMenuOkClicked();
        // The proxy reads the array element on each call, so the second press sees a name but
        // still no members.
        name[0] = "Team";
        presenter.onMenuOkClicked();

        assertEquals(2, toasts.size());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(com.norlerel.ucc.R.string.create_group_toast_mandatory_title), toasts.get(0));
        assertEquals(context.getString(com.norlerel.ucc.R.string.create_group_toast_mandatory_count), toasts.get(1));
    }
}
