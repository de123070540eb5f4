/*
 * Defines the presenter and view pair for assigning one greeting to lines, where the presenter
 * takes the greeting id and saves on a menu action, and the view supplies and shows the lines.
 */
package com.norlerel.ucc.voicemail.contracts;

import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.voicemail.model.Line;

import java.util.List;

public interface AssignGreetingsContract {
    interface Presenter extends BasePresenter {
        void setGreetingId(long greetingId);

        void onMenuSave();
    }

    interface View extends BaseView {
        void setData(List<Line> list);

        List<Line> getLines();

        void showProgressDialog(int text);

        void dismissProgressDialog();

        void setFileName(String fileName);
    }
}
