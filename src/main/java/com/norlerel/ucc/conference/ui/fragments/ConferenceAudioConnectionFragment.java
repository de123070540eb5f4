/*
 * Shows audio-connection choices: three option buttons, a number field that starts out hidden, and
 * a list of entries in a RecyclerView. setupUI builds the list by refilling a fixed three-item
 * list, creating the adapter with this fragment as its row-click callback, and attaching a linear
 * layout manager. A click on either of the first two buttons shows a short toast. The third button
 * reveals and focuses the number field and raises the keyboard. List rows report clicks back
 * through itemClick with their position.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.adapters.ConferenceAudioCallMeAdapter;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;

import java.util.ArrayList;

public class ConferenceAudioConnectionFragment extends BaseFragment implements ConferenceAudioCallMeAdapter.AdapterItemClick {

    public static final String TAG = "ConferenceAudioConnectionFragment ";

    @BindView(R.id.btn_use_this_phone)
    TextView mUseThisPhone;
    @BindView(R.id.btn_call_in)
    TextView mCallIn;
    @BindView(R.id.btn_custom_number)
    TextView mCustomNumber;
    @BindView(R.id.et_custom_num)
    EditText mInputCustomNum;
    @BindView(R.id.recycler_call_me_at)
    RecyclerView mRecyclerCallMeAt;

    /**
     * Backing data for the adapter; it is cleared before each refill so a repeated setup gives the
     * same three entries instead of appending three more.
     */
    private final ArrayList<String> mArrayList = new ArrayList<>();
    private ConferenceAudioCallMeAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.conference_audio_connection_layout;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // init recycler view
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Generate Array List
        mArrayList.clear();
        mArrayList.add("one");
        mArrayList.add("two");
        mArrayList.add("three");
        FileLogUtils.d(TAG," check array "+mArrayList.size());
        // Passing this fragment as the AdapterItemClick is what routes row clicks to itemClick
        // below.
        mAdapter = new ConferenceAudioCallMeAdapter(getActivity(), this);
        // getActivity() must be non-null here; calling setup while detached would throw a
        // NullPointerException on this line.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecyclerCallMeAt.setLayoutManager(llm);
        mRecyclerCallMeAt.setItemAnimator(new DefaultItemAnimator());
        // Data is added before the adapter is attached, so the first layout pass already has the
        // three rows.
        mAdapter.addData(mArrayList);
        mRecyclerCallMeAt.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.btn_use_this_phone, R.id.btn_call_in, R.id.btn_custom_number})
    public void onClick(View view) {
        // Only the three ids listed in @OnClick reach this switch; any other id matches no case
        // and does nothing.
        switch (view.getId()) {
            case R.id.btn_use_this_phone:
                Toast.makeText(getActivity(), "Use thiS phone", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_call_in:
                Toast.makeText(getActivity(), "Call In", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_custom_number:
                // The field is made visible before focusing it because Android refuses focus to a
                // view that is not visible; the keyboard is then shown for the focused field.
                mInputCustomNum.setVisibility(View.VISIBLE);
                mInputCustomNum.requestFocus();
                KeyboardUtils.showSoftKeyboard(mInputCustomNum);
                break;
        }
    }

    @Override
    public void itemClick(int position) {
        FileLogUtils.d(TAG," item Click at position =  "+position);
        Toast.makeText(getActivity(), "item Click at position =  " +position, Toast.LENGTH_SHORT).show();
    }
}
