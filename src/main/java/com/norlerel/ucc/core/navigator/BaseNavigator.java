/*
 * Contract for a navigator tied to one presenter type, with teardown.
 */
package com.norlerel.ucc.core.navigator;

import com.norlerel.ucc.core.presenter.BasePresenter;

public interface BaseNavigator<T extends BasePresenter> {
    void setPresenter(T presenter);
    void destroy();
}
