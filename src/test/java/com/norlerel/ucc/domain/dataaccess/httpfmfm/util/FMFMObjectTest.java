package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A copy of a follow-me object with no forwarding or forking rules can still be edited. */
public class FMFMObjectTest {

    @Test
    public void copyOfAnObjectWithEmptyListsTakesNewRules() {
        FMFMObject copy = new FMFMObject(new FMFMObject());
        ForwardPolicyData rule = new ForwardPolicyData();

        copy.clearForkingPolicyList();
        copy.addForwardPolicyData(rule);

        assertEquals(1, copy.getForwardPolicyDataList().size());
    }
}
