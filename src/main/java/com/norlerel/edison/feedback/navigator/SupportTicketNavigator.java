/*
 * Implements the ticket navigator by keeping the view from the constructor and the presenter from
 * setPresenter.
 */
package com.norlerel.edison.feedback.navigator;

import com.norlerel.edison.feedback.contracts.SupportTicketsContract;

public class SupportTicketNavigator implements SupportTicketsContract.Navigator
{
    private static final String TAG = "SupportTicketNavigator";

    /**
     * Final, so the view stays fixed for the navigator's lifetime.
     */
    private final SupportTicketsContract.View mView;
    private SupportTicketsContract.Presenter mPresenter;

    public SupportTicketNavigator(SupportTicketsContract.View view)
    {
        super();
        this.mView = view;
    }

    @Override
    public void setPresenter(SupportTicketsContract.Presenter presenter)
    {
        this.mPresenter = presenter;
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void navigateToTicketDetails(long id)
    {

    }
}
