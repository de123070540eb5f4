/*
 * Shows PAFSelectionDialog in a bare FragmentActivity for the DID_PBX option. It checks that the
 * list's second row reads "PBX line" and that clicking it calls only the PBX callback. The
 * listener records each callback as a short label, so the final list equality also proves that no
 * other callback, onCancelled included, fired.
 */
package com.norlerel.ucc.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PAFSelectionDialogTest {

    /** With a phone number and a PBX line, the second entry ("PBX line") selects PBX. */
    @Test
    public void secondEntryOfPhoneNumberAndPbxSelectsPbx() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog's views are inflated under the activity's theme, so the app theme is set
        // before show.
        activity.setTheme(R.style.AppTheme);
        List<String> chosen = new ArrayList<>();
        PAFSelectionDialog dialog = PAFSelectionDialog.newInstance(Utils.FeatureType.AUDIO, Utils.PAFTypeOption.DID_PBX);
        dialog.setListener(new PAFSelectionDialog.PAFSelectionDialogListener() {
            @Override public void onSelectedDid(Utils.FeatureType type) { chosen.add("did"); }
            @Override public void onSelectedCWL(Utils.FeatureType type) { chosen.add("cwl"); }
            @Override public void onSelectedEmail(Utils.FeatureType type) { chosen.add("email"); }
            @Override public void onSelectedPBX(Utils.FeatureType type) { chosen.add("pbx"); }
            @Override public void onCancelled() { chosen.add("cancel"); }
        });
        dialog.show(activity.getSupportFragmentManager(), PAFSelectionDialog.TAG);
        // show commits the fragment transaction asynchronously; idling the main looper creates the
        // dialog so getDialog is not null.
        ShadowLooper.idleMainLooper();
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        assertEquals("PBX line", shown.getListView().getAdapter().getItem(1).toString());
        // Position 1 and id 1 select the second row checked above; a null row view is passed.
        shown.getListView().performItemClick(null, 1, 1);
        assertEquals(List.of("pbx"), chosen);
    }
}
