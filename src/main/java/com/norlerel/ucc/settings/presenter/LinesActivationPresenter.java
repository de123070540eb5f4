package com.norlerel.ucc.settings.presenter;

import android.view.View;

import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;

import java.util.List;

/**
 * The screen's presenter: bind and unbind bracket the period in which broadcast results are
 * received.
 */
public interface LinesActivationPresenter extends BasePresenter {

    /**
     * Registers for result broadcasts and may request a subscription for the default line.
     */
    public void bind();

    /**
     * Must follow bind; it unregisters the receiver and closes any wait dialog.
     */
    public void unbind();
    /**
     * Perform action when an item is clicked.
     *
     * @param item     the item
     * @param view     the view
     * @param position the position
     */
    public void setItemClick(final MyProfileObject item, final View view, int position);
    /**
     * Perform action when the account switch is changed the state
     *
     */
    public void deUnRegisterRequest(final boolean enableSwitchState);
    /**
     * Perform action when an item toggle is clicked.
     *
     * @param item     the item
     * @param view     the view
     * @param position the position
     */
    public void setToggle(final MyProfileObject item, final View view, int position);
    /**
     * Gets the CWL list.
     *
     * @return the CWL list
     */
    public List<CWLData> getCWLList();

    /**
     * Update the cwl name.
     *
     * @param cwlLineId the cwl line id
     * @param cwlLine   the cwl line
     * @param cwlName   the cwl name
     */
    public void updateCWLName(final String cwlLineId,final String cwlLine,final String cwlName);

    /**
     * Update the cwl status.
     *
     * @param cwlLine   the CWL
     * @param newStatus the requested status
     */
    public void updateCWLStatus(final String cwlLine,final boolean newStatus) ;
}
