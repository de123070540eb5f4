/*
 * Shows linked accounts in a RecyclerView, one row per LinkedAccountData with its name and an
 * unlink button. The list arrives through setData. A tap on a row's unlink button reads that row's
 * email and type and passes them to the contract view's showUnlinkDialog, so the adapter itself
 * never changes the list.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LinkedAccountData;
import com.norlerel.ucc.settings.presenter.MyAccountContract;

import java.util.List;

/**
 * Adapter for My Account linked accounts
 */
public class LinkedAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called; getItemCount treats null as an empty list, so the view shows
     * no rows before data arrives.
     */
    private List<LinkedAccountData> accountData;

    /**
     * Receives the unlink requests from every row.
     */
    private final MyAccountContract.View view;


    public LinkedAccountsAdapter(MyAccountContract.View view) {
        this.view = view;
    }

    /**
     * Keeps the caller's list by reference and redraws all rows; passing null empties the list.
     */
    public void setData(List<LinkedAccountData> accountData) {
        this.accountData = accountData;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_settings_linked_account, viewGroup, false);

        return new VHAccount(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        ((VHAccount) viewHolder).bind(accountData.get(i));

    }

    @Override
    public int getItemCount() {

        return accountData == null ? 0 : accountData.size();

    }

    /**
     * Inner rather than static, so its click handler can read accountData and the outer view
     * field.
     */
    private class VHAccount extends RecyclerView.ViewHolder implements View.OnClickListener  {

        final TextView tvAccountName;
        final ImageButton ibUnlink;

        public VHAccount(@NonNull View itemView) {
            super(itemView);

            tvAccountName = itemView.findViewById(R.id.tvAccountName);
            ibUnlink = itemView.findViewById(R.id.ibUnlink);

            // The holder itself is the listener, and onClick tells the button apart by its id.
            ibUnlink.setOnClickListener(this);


        }

        /**
         * Bind data to VH
         * @param data data to be be bound
         */
        public void bind(LinkedAccountData data) {

            tvAccountName.setText(data.getName());

        }

        @Override
        public void onClick(View view) {

            int id = view.getId();

            switch (id) {
                // The click parameter named view shadows the outer field, so the dialog call has
                // to go through LinkedAccountsAdapter.this.view. The row is looked up at click
                // time with getAdapterPosition, and its email and type are read from the current
                // list.
                case R.id.ibUnlink:

                    //get user type and email
                    LinkedAccountsAdapter.this.view.
                            showUnlinkDialog(accountData.get(getAdapterPosition()).getEmail(),
                                    accountData.get(getAdapterPosition()).getType());
                    break;
            }

        }
    }
}
