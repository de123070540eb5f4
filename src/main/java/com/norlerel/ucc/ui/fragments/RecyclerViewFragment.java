/*
 * Puts a RecyclerView inside a pull-to-refresh layout, for list screens built on BaseFragment.
 * setupUI looks up the views of the layout named by getLayoutId. It must run before any other
 * method here, since they all use the fields it sets. Subclasses then attach an adapter, switch
 * between the list and the progress view, turn refresh on, and can show the line spinner, whose
 * selections reach a SpinnerListener.
 */
package com.norlerel.ucc.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;

/**
 * A list screen: a RecyclerView inside a pull-to-refresh layout, a progress view shown until the
 * list is shown, and a line spinner above it that reports selections to a SpinnerListener.
 */
public class RecyclerViewFragment extends BaseFragment {

    /**
     * Gets the position and item of each spinner selection, or -1 and null when nothing is
     * selected.
     */
    public interface SpinnerListener {
        void onSpinnerItemSelected(int position, Object object);
    }

    private RecyclerView mList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mProgressContainer;
    private View mListContainer;
    private Spinner mSpinner;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_content;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        View view = getView();
        mList = view.findViewById(R.id.internal_recycler_view_id);
        mSwipeRefreshLayout = view.findViewById(R.id.internal_swipe_view_id);
        mProgressContainer = view.findViewById(R.id.internal_progress_container_id);
        mListContainer = view.findViewById(R.id.internal_list_container_id);
        // These ids must exist in recyclerview_content; a missing one leaves its field null, and
        // the methods that use it then fail.
        mSpinner = view.findViewById(R.id.spinner);
        // Swipe-to-refresh starts disabled; subclasses turn it on with enableSwipeToRefresh(true).
        mSwipeRefreshLayout.setEnabled(false);
    }

    public RecyclerView getRecyclerView() {
        return mList;
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        mList.setAdapter(adapter);
    }

    /** Shows the list, or the progress view in its place. */
    public void setRecyclerViewShown(boolean shown) {
        // The two containers are always set to opposite visibilities, so exactly one of list and
        // progress view shows.
        mListContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    /** The text shown while the list is empty. */
    public void setEmptyText(CharSequence text) {
        ((TextView) getView().findViewById(R.id.internal_empty_id)).setText(text);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void enableSwipeToRefresh(boolean state) {
        mSwipeRefreshLayout.setEnabled(state);
    }

    public void setSpinnerAdapter(ArrayAdapter spinnerAdapter, SpinnerListener spinnerListener) {
        // The spinner is made visible only here, once it has an adapter to show.
        mSpinner.setVisibility(View.VISIBLE);
        mSpinner.setAdapter(spinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read back from the adapter view's current selection, not looked up
                // in the adapter by position.
                spinnerListener.onSpinnerItemSelected(position, adapterView.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // -1 and null tell the listener that no item is selected.
                spinnerListener.onSpinnerItemSelected(-1, null);
            }
        });
    }

    protected void setSpinnerDropdownWidth(int width) {
        mSpinner.setDropDownWidth(width);
    }

    protected Object getSpinnerItemSelected() {
        return mSpinner.getSelectedItem();
    }

    protected void performSpinnerItemSelected(int index) {
        // setSelection goes through the listener set in setSpinnerAdapter, so the SpinnerListener
        // also hears of this choice when the position differs from the current one.
        mSpinner.setSelection(index);
    }
}
