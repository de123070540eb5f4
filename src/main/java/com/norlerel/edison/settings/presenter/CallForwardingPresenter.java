/*
 * Builds call-forwarding request data. getForwardPolicyData turns a target number into an
 * unconditional forwarding policy that is valid from now for twenty years and has one all-days
 * routine. getEncodedData hands a list of such policies to ForwardingPolicyDataHelper for
 * encoding. The lifecycle and error callbacks hold no state and do nothing.
 */
package com.norlerel.edison.settings.presenter;

import com.norlerel.edison.settings.contract.CallForwardingContract;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.settings.model.ForwardingPolicyData;
import com.norlerel.ucc.settings.model.ForwardingPolicyDataHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CallForwardingPresenter implements CallForwardingContract.Presenter {

    @Override
    public void create() {
        // nothing to do
    }

    @Override
    public void pause() {
        // nothing to do
    }

    @Override
    public void stop() {
        // nothing to do
    }

    @Override
    public void resume() {
        // nothing to do
    }

    @Override
    public void destroy() {
        // nothing to do
    }

    @Override
    public void onError(int errorCode) {
        // nothing to do
    }

    @Override
    public void onInfo(int infoCode) {
        // nothing to do
    }

    @Override
    public ForwardingPolicyData getForwardPolicyData( String fwd_unconditional ) {

        //create formats
        SimpleDateFormat sfYyyyyMmDd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both formats use fixed English-language locales, so digits and separators do not follow
        // the device locale; the time pattern appends the offset of the default time zone.
        SimpleDateFormat sfHhMmSsTz = new SimpleDateFormat("HH:mm:ssZZZZZ", Locale.ENGLISH);

        //create date string: 20 years from current date
        Calendar cal = Calendar.getInstance();
        String beginDate = sfYyyyyMmDd.format(cal.getTime());
        String beginTime = sfHhMmSsTz.format(cal.getTime());
        // A fresh Calendar starts the end point from the current instant again. Adding 20 years
        // keeps the same time of day, so the routine's begin and end times nearly match apart from
        // any change in zone offset.
        cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 20);
        String endDate = sfYyyyyMmDd.format(cal.getTime());
        String endTime = sfHhMmSsTz.format(cal.getTime());

        // create policy data
        ForwardingPolicyData mPolicyData = new ForwardingPolicyData();
        mPolicyData.setForwardPolicyType(ForwardPolicyData.ForwardPolicyType.unconditional);
        mPolicyData.setForwardToNumber(fwd_unconditional);
        mPolicyData.setStartDate(beginDate);
        mPolicyData.setEndDate(endDate);

        // create routine
        ForwardPolicyRoutine mPolicyRoutine = new ForwardPolicyRoutine();
        // A single routine covering all days, spanning from the begin time to the end time, makes
        // the forwarding apply at every hour for the whole date range.
        mPolicyRoutine.setForwardPolicyRoutineDay(ForwardPolicyRoutine.ForwardPolicyRoutineDay.alldays);
        mPolicyRoutine.setBeginTime(beginTime);
        mPolicyRoutine.setEndTime(endTime);

        // add routine to policy data
        mPolicyData.addRoutine(mPolicyRoutine);

        // return the result
        return mPolicyData;
    }

    @Override
    public List<ForwardPolicyData> getEncodedData(List<ForwardingPolicyData> fwList) {

        // do the encoding
        ForwardingPolicyDataHelper helper = new ForwardingPolicyDataHelper();
        // A new helper is created on each call, and the returned list is whatever its encode
        // produces from fwList.
        return helper.encode(fwList);
    }
}
