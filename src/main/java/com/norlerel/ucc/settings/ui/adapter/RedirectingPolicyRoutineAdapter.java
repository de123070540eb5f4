/*
 * Lists forwarding-policy routines as rows showing the day, start time and end time, each with a
 * button that removes the routine. setData hands the list in, and bind turns each routine's times
 * from the source pattern into 12-hour text. A remove click deletes the entry from that same list
 * and redraws every row, so the caller's list changes too.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class RedirectingPolicyRoutineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both formatters are shared by every holder of this adapter. For example, 13:05:00-0500
     * parses to an instant that formats as 01:05 PM on a device set to UTC-5, because the
     * destination formatter uses the default time zone.
     */
    private final SimpleDateFormat timeFormatSource = new SimpleDateFormat("HH:mm:ssZZZZZ", Locale.ENGLISH);
    private final SimpleDateFormat timeFormatDest = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

    private List<ForwardPolicyRoutine> policyRoutines;

    /**
     * Kept to 23 characters, the tag length limit of logging on older Android releases.
     */
    private static final String TAG = "RedirectingPolicyRoutin";

    /**
     * The adapter starts with policyRoutines null, and getItemCount reports 0 until setData is
     * called.
     */
    public RedirectingPolicyRoutineAdapter() {}

    /**
     * Keeps the list by reference and redraws all rows; removals made by the rows go into this
     * same list.
     */
    public void setData(List<ForwardPolicyRoutine> policyRoutines) {
        this.policyRoutines = policyRoutines;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_redirecting_policy_availability, viewGroup, false);

        return new RPAvailabilityInfoHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        ((RPAvailabilityInfoHolder) viewHolder).bind(policyRoutines.get(i));
        Log.d(TAG, "onBindViewHolder:" + i);

    }

    @Override
    public int getItemCount() {

        return policyRoutines == null ? 0 : policyRoutines.size();

    }

    /**
     * Not static, so its click handler can remove from policyRoutines and call the adapter's
     * notifyDataSetChanged.
     */
    public class RPAvailabilityInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tvDay)
        TextView tvDay;
        @BindView(R.id.tvTimeFrom)
        TextView tvTimeFrom;
        @BindView(R.id.tvTimeTo)
        TextView tvTimeTo;
        @BindView(R.id.ibRemove)
        ImageButton ibRemove;

        public RPAvailabilityInfoHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields through the paired view binding class. It must come
            // before the listener setup, which reads ibRemove.
            ButterKnife.bind(this, itemView);

            ibRemove.setOnClickListener(this);

        }

        public void bind(ForwardPolicyRoutine forwardPolicyRoutine) {
            // The day is set before parsing, so it always updates. On a ParseException the time
            // fields are cleared, so a recycled holder does not show another row's times.
            try {
                tvDay.setText(StringUtils
                        .capitalise(StringUtils.CapitalizeRule.FIRST_OF_ALL, forwardPolicyRoutine.getForwardPolicyRoutineDay().toString()));
                Date timeFrom = timeFormatSource.parse(forwardPolicyRoutine.getBeginTime());
                Date timeTo = timeFormatSource.parse(forwardPolicyRoutine.getEndTime());
                tvTimeFrom.setText(timeFormatDest.format(timeFrom));
                tvTimeTo.setText(timeFormatDest.format(timeTo));
            } catch (ParseException e) {
                e.printStackTrace();
                tvTimeFrom.setText("");
                tvTimeTo.setText("");
            }
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ibRemove:

                    // NO_POSITION means the row is no longer tied to an adapter item, for example
                    // during a pending refresh, so the click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    policyRoutines.remove(position);

                    // A full refresh rather than a single-item removal, so every row is rebound at
                    // its new index.
                    notifyDataSetChanged();

                    break;
            }

        }
    }
}
