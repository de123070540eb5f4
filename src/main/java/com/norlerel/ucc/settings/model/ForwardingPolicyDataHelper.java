/*
 * Converts between flat ForwardPolicyData entries, each with one routine, and ForwardingPolicyData
 * objects that group entries by policy type and forward-to number and gather their routines.
 * decode groups the entries, encode emits one entry per routine, and encodeWithoutPolicyRoutine
 * emits one entry per policy holding only the type and number. The two encode methods share one
 * output list, so calling either one clears and returns the list the other filled last.
 */
package com.norlerel.ucc.settings.model;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;

import java.util.ArrayList;
import java.util.List;

public class ForwardingPolicyDataHelper {
	private final List<ForwardingPolicyData> dataDecoded;
	private final List<ForwardPolicyData> dataEncoded;
	public ForwardingPolicyDataHelper() {
		this.dataDecoded= new ArrayList<ForwardingPolicyData>();
		this.dataEncoded= new ArrayList<ForwardPolicyData>();
	}
	
	/*
	 * decode the model
	 * 1 forwardPolicy may have several valid routines
	 */

	public List<ForwardingPolicyData> decode(List<ForwardPolicyData> data) {
		// Because dataDecoded is reused, a list returned by an earlier decode call is cleared and
		// refilled by this one.
		dataDecoded.clear();
		for(ForwardPolicyData item:data) {
			// Example: three entries with the same type and number and routines r1, r2 and r3 give
			// one policy with routines [r1, r2, r3] and the dates of the first entry.
			ForwardingPolicyData policy = getPolicyDecoded(item);
			boolean newPolicy = false;
			if(policy == null) {
				policy = newPolicyDecoded(item);
				newPolicy = true;
			}
			policy.addRoutine(item.getForwardPolicyDataRoutine());
			
			if(newPolicy) {
				dataDecoded.add(policy);
			}
		}
		return dataDecoded;
	}
	
	/*
	 * insert all routines into the model
	 */
	public List<ForwardPolicyData> encode(List<ForwardingPolicyData> data) {
		dataEncoded.clear();
		for(ForwardingPolicyData item:data) {
			// A policy whose routine list is empty adds nothing to the result.
			for(ForwardPolicyRoutine routine:item.getRoutines()) {
				dataEncoded.add(newPolicyEncoded(item, routine));
								
			}
		}
		return dataEncoded;
	}
	
	/*
	 * insert with no policy routine into the model
	 */
	public List<ForwardPolicyData> encodeWithoutPolicyRoutine(List<ForwardingPolicyData> data) {
		dataEncoded.clear();
		for(ForwardingPolicyData item:data) {
			
			// Exactly one entry per policy, whatever its routine count, including policies with no
			// routines.
			dataEncoded.add(newPolicyEncodedWithoutPolicyRoutine(item));
								
		}
		return dataEncoded;
	}
	
	
	/**
	 * Only groups made from earlier items of the current decode call are searched; both the type
	 * and the forward-to number must be equal under equals.
	 */
	private ForwardingPolicyData getPolicyDecoded(ForwardPolicyData item) {
		for (ForwardingPolicyData data : dataDecoded) {
			if (data.getForwardPolicyType().equals(item.getForwardPolicyType())
					&& data.getForwardToNumber().equals(
							item.getForwardToNumber())) {
				return data;
			}
		}
		return null;
	}


	private ForwardingPolicyData newPolicyDecoded(ForwardPolicyData item) {
		ForwardingPolicyData policy = new ForwardingPolicyData();
		policy.setForwardPolicyType(item.getForwardPolicyType());
		policy.setForwardToNumber(item.getForwardToNumber());
		policy.setStartDate(item.getStartDate());
		policy.setEndDate(item.getEndDate());
		return policy;
	}
	
	private ForwardPolicyData newPolicyEncoded(ForwardingPolicyData item,
			ForwardPolicyRoutine routine) {
		ForwardPolicyData policy = new ForwardPolicyData();
		policy.setForwardPolicyType(item.getForwardPolicyType());
		policy.setForwardToNumber(item.getForwardToNumber());
		policy.setStartDate(item.getStartDate());
		policy.setEndDate(item.getEndDate());		
		policy.setForwardPolicyDataRoutine(routine);
		
		return policy;
	}
	
	/**
	 * Only the type and number are copied; dates and routine are not set here.
	 */
	private ForwardPolicyData newPolicyEncodedWithoutPolicyRoutine(
			ForwardingPolicyData item) {
		ForwardPolicyData policy = new ForwardPolicyData();
		policy.setForwardPolicyType(item.getForwardPolicyType());
		policy.setForwardToNumber(item.getForwardToNumber());

		return policy;

	}
}
