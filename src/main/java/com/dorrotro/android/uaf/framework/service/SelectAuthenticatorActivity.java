/*
 * Shows a list of authenticator groups passed in through ActivityStarter and reports the user's
 * choice back as an integer status. onCreate registers the activity with ActivityStarter and turns
 * each group into one Choice row by joining its titles and descriptions with newlines, then wires
 * up the list and the cancel button. A tap reports the row's position, while cancel or back
 * reports -1. Going to the background after the window is attached reports -2. A long press only
 * shows the row's full text in a dialog. Results are delivered through finishWithResult, which
 * depends on the ActivityStarter state of the intent.
 */
package com.dorrotro.android.uaf.framework.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ShowWhenLocked;
import com.dorrotro.android.mfac.uaf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Activity} to select an authenticator
 * 
 */
public class SelectAuthenticatorActivity extends Activity {

	public static final String logTag = "SelectAuthenticatorActivity";

	public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";

	/**
	 * Holds one entry per incoming group, in order, so a list position is also the index of its
	 * group.
	 */
	public final ArrayList<Choice> choices = new ArrayList<>();
	public ArrayAdapterItem adapter;
	/**
	 * Set once the window is attached; onPause checks it so that a pause before attachment does
	 * not end the selection.
	 */
	public boolean isAttached = false;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.i(logTag, "onAttachedToWindow");

		isAttached = true;
	};

	@Override
	public void onBackPressed() {
		Logger.v(logTag, "onBackPressed");

		finishWithResult(-1);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.v(logTag, "onCreate");

		if (getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false)) {
			ShowWhenLocked.enable(this);
		}

		// setup the layout
		setContentView(R.layout.nnl_mfac_uaf_select_authenticator);

		Intent intent = getIntent();
		// Without extras there is no ActivityStarter data to read, so creation fails at once.
		if (intent.getExtras() == null) {
			throw new IllegalStateException("Unexpected empty bundle.");
		}

		// register the activity with the starter
		switch (ActivityStarter.getState(intent)) {
			case New:
				ActivityStarter.setActivity(this, intent);
				break;
			case Started:
				ActivityStarter.setActivity(this, intent);
				break;
			// A result has already been set for this intent, so a recreated instance closes
			// without building the list.
			case Completed:
				Logger.e(logTag, "Activity had been recreated in Completed state and will be finished.");
				finish();
				return;
		}

		// get the choice
		ArrayList<List<AuthenticatorInfo>> authenticatorGroups =
				(ArrayList<List<AuthenticatorInfo>>) ActivityStarter.getIncomingData(intent);

		// For the group [Finger/Touch, PIN/Enter] the row title is "Finger\nPIN" and the
		// description is "Touch\nEnter". The icon comes from the first member, so every group must
		// be non-empty.
		for (List<AuthenticatorInfo> authenticators : authenticatorGroups) {
			StringBuilder title = new StringBuilder();
			StringBuilder description = new StringBuilder();
			for (AuthenticatorInfo authenticator : authenticators) {
				if (title.length() > 0) {
					title.append("\n");
				}
				title.append(authenticator.title);
				if (description.length() > 0) {
					description.append("\n");
				}
				description.append(authenticator.description);
			}
			choices.add(new Choice(title.toString(), description.toString(), authenticators.get(0).icon));
		}

		// create a list view adapter
		adapter = new ArrayAdapterItem(this, R.layout.nnl_mfac_uaf_authenticator_row, choices);

		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult(-1);
			}
		});

		ListView listView = (ListView) findViewById(R.id.auth_list_view);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches the index of the chosen group in the incoming data.
				finishWithResult(position);

				// now update the adapter
				adapter.notifyDataSetChanged();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// The dialog shows the title in brackets on one line, followed by the description.
				showMessageDialog(String.format("[%1$s]%n%2$s", choices.get(position).getTitle(),
						choices.get(position).getDescription()));

				// consumes event
				return true;
			}
		});
	}

	@Override
	public void onPause() {
		Logger.i(logTag, "onPause");

		super.onPause();

		// finishes the user interface when it is going to background
		if (isAttached) {
			// -2 marks leaving the screen, so the caller can tell it apart from a user cancel
			// (-1).
			finishWithResult(-2);
		}
	}

	public final void showMessageDialog(String message) {
		Dialog dialog = new Dialog(this, R.style.nnl_dialog_theme);
		dialog.setContentView(R.layout.nnl_mfac_uaf_message_dialog);
									
		TextView tv = (TextView) dialog.findViewById(R.id.tvMsg);
		tv.setText(message);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * In the Started state it stores the status and finishes, and in the New state it throws. In
	 * the Completed state it does nothing, so the activity stays open.
	 */
	public final void finishWithResult(int status) {
		if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started) {
			ActivityStarter.setResult(getIntent(), status);
			finish();
		}
		else if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.New) {
			throw new IllegalStateException("Illegal AsctivityStarter state, should call AsctivityStarter.setActivity first");
		}
	}

	/**
	 * Immutable data for one list row: the joined title, the joined description and the first
	 * authenticator's icon.
	 */
	public static class Choice {

		public final String mTitle;
		public final String mDescription;
		public final String mIcon;

		public Choice(String title, String description, String icon) {
			mTitle = title;
			mDescription = description;
			mIcon = icon;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return mDescription;
		}

		/**
		 * @return the icon
		 */
		public String getIcon() {
			return mIcon;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return mTitle;
		}
	}
}
