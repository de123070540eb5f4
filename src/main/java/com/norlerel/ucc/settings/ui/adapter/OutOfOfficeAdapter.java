/*
 * Acts as a RecyclerView adapter over a list of out-of-office entries and keeps a presenter for
 * them. It declares a size constant of 1000 and two view-type constants, 0 and 1, and its row
 * count follows the list's size.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.settings.presenter.OutOfOfficePresenter;

import java.util.List;

class OutOfOfficeAdapter extends RecyclerView.Adapter {
    public static final int MAX_MESSAGE_SIZE = 1000;

    public static final int VIEW_TYPE_OOO = 0;

    public static final int VIEW_TYPE_PROGRESS = 1;

    private final List<OutOfOfficeObject> objList;

    private final OutOfOfficePresenter outOfOfficePresenter;

    /**
     * Both arguments are kept by reference. The list must not be null, because getItemCount calls
     * size() on it without a check.
     */
    public OutOfOfficeAdapter(List<OutOfOfficeObject> objList, OutOfOfficePresenter outOfOfficePresenter) {
        this.objList = objList;
        this.outOfOfficePresenter = outOfOfficePresenter;
    }

    @Override
    public int getItemCount() {
        // Reflects any later change to the caller's list, since the same list object is held.
        return objList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {



    }
}
