/*
 * Checks that HTTPFMFMJsonHandler.parseUserPreferenceResponse turns a user-preference JSON
 * document into a UserPreferenceData. The federation entries keep their nested lists, line info is
 * parsed, and only the feature named "Settings" is kept, with its attributes written to shared
 * preferences. A second test shows that a federation entry lacking its optional arrays still
 * parses. Robolectric with a plain Application supplies a real Context and SharedPreferences.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.UserPreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HTTPFMFMJsonHandlerTest {

    @Test
    public void userPreferencesParseFederationLinesAndOnlyTheSettingsFeature() {
        Context context = RuntimeEnvironment.getApplication();
        // The document has three top-level sections: a one-entry federation array, a
        // cdb-user-profile lineInfo array whose msisdn carries a "tel:" prefix, and a
        // TENANT_PROFILE list of two features, "Settings" and "other", where Settings also has an
        // attribute with an empty value.
        String json = "{\"federation\":[{\"userId\":\"u1\",\"email\":\"a@b.c\",\"addresses\":[{\"city\":\"Oslo\"}],"
                + "\"organizations\":[{\"name\":\"Org\",\"current\":true}],\"linkedAccounts\":[{\"type\":\"google\"}]}],"
                + "\"cdb-user-profile\":{\"lineInfo\":[{\"lineType\":\"Fax\",\"msisdn\":\"tel:+15550100\"}]},"
                + "\"TENANT_PROFILE\":{\"features\":[{\"featureName\":\"Settings\",\"attributes\":[{\"name\":\"k\",\"value\":\"v\"},"
                + "{\"name\":\"empty\",\"value\":\"\"}]},{\"featureName\":\"other\",\"attributes\":[{\"name\":\"x\",\"value\":\"y\"}]}]}}";

        UserPreferenceData data = HTTPFMFMJsonHandler.parseUserPreferenceResponse(context, json);

        assertEquals("a@b.c", data.getFederation().get(0).getEmail());
        assertEquals("Oslo", data.getFederation().get(0).getAddresses().get(0).getCity());
        assertTrue(data.getFederation().get(0).getOrganizations().get(0).getCurrent());
        assertEquals("google", data.getFederation().get(0).getLinkedAccounts().get(0).getType());
        // Two features go in but one entry is expected, so the feature named "other" must be
        // dropped.
        assertEquals(1, data.getmFeatureSettingsList().size());
        // Reads "k" back from the "com.norlerel.ucc.UCC_PREF" file in private mode (0); the null
        // default makes the assertion fail if the attribute was never written.
        assertEquals("v", context.getSharedPreferences("com.norlerel.ucc.UCC_PREF", 0).getString("k", null));

        // A stored line (number only) is the same line for re-registration as the fresh one.
        LineInfo fresh = data.getLineInfoDataList().get(0);
        LineInfo stored = new LineInfo();
        stored.setLineType("Fax");
        stored.setMsisdn("+15550100");
        // The JSON gave the number as "tel:+15550100" and the stored line has "+15550100" with the
        // same "Fax" type, so a 0 result needs the comparator to treat them as one line despite
        // the prefix.
        assertEquals(0, new LineInfo.ReregistrationComparator().compare(fresh, stored));
    }

    @Test
    public void federationEntryWithoutAddressesOrOrganizationsIsStillParsed() {
        // Only userId and email are given; the addresses, organizations and linkedAccounts keys
        // are absent.
        String json = "{\"federation\":[{\"userId\":\"u1\",\"email\":\"a@b.c\"}]}";

        UserPreferenceData data = HTTPFMFMJsonHandler.parseUserPreferenceResponse(RuntimeEnvironment.getApplication(), json);

        assertEquals("a@b.c", data.getFederation().get(0).getEmail());
        // An absent addresses key must give an empty list, not null, or isEmpty would throw.
        assertTrue(data.getFederation().get(0).getAddresses().isEmpty());
    }
}
