/*
 * Converts between a flat list of ForkingPolicyData entries, each carrying one routine, and a
 * grouped list of ForkPolicyData in which entries with the same policy type and line list are
 * merged and collect all their routines. decode does the grouping and encode flattens back to one
 * entry per routine. Each direction reuses one list held by the helper, so every call clears and
 * returns the same list object as the previous call in that direction.
 */
package com.norlerel.ucc.settings.model;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;

import java.util.ArrayList;
import java.util.List;

public class ForkPolicyDataHelper {
	private final List<ForkPolicyData> dataDecoded;
	private final List<ForkingPolicyData> dataEncoded;

	public ForkPolicyDataHelper() {
		this.dataDecoded = new ArrayList<ForkPolicyData>();
		this.dataEncoded = new ArrayList<ForkingPolicyData>();
	}

	/*
	 * decode the model 1 policy may have several valid routines
	 */
	public List<ForkPolicyData> decode(List<ForkingPolicyData> data) {
		// Clearing here empties the list that an earlier decode call returned before refilling it,
		// so a caller must copy that result if it needs to keep it.
		dataDecoded.clear();
		for (ForkingPolicyData item : data) {
			ForkPolicyData policy = getPolicyDecoded(item);
			boolean newPolicy = false;
			// The first item of a group sets the type, lines and dates; later matching items only
			// add their routine.
			if (policy == null) {
				policy = newPolicyDecoded(item);
				newPolicy = true;
			}
			policy.addRoutine(item.getForkingPolicyDataRoutine());

			if (newPolicy) {
				dataDecoded.add(policy);
			}
		}
		return dataDecoded;
	}

	/*
	 * insert all routines into the model
	 */
	public List<ForkingPolicyData> encode(List<ForkPolicyData> data) {
		dataEncoded.clear();
		for (ForkPolicyData item : data) {
			// A policy with no routines produces no encoded entry at all.
			for (ForwardPolicyRoutine routine : item.getRoutines()) {
				dataEncoded.add(newPolicyEncoded(item, routine));
			}
		}
		return dataEncoded;
	}

	
	/**
	 * Only groups built so far in the current decode call are searched; a match needs an equal
	 * type and areLinesSame true, so an item with null or empty lines never matches and always
	 * starts a new group.
	 */
	private ForkPolicyData getPolicyDecoded(ForkingPolicyData item) {
		for (ForkPolicyData data : dataDecoded) {
			if (data.getForkingPolicyType().equals(item.getForkingPolicyType())
					&& ForkPolicyData.areLinesSame(data.getLineArrayList(),
							item.getLineArrayList())) {
				return data;
			}
		}
		return null;
	}

	private ForkPolicyData newPolicyDecoded(ForkingPolicyData item) {
		ForkPolicyData policy = new ForkPolicyData();
		policy.setForkingPolicyType(item.getForkingPolicyType());
		policy.setLineArrayList(item.getLineArrayList());
		// Runs after the lines are stored, so the decoded policy keeps only the part of each line
		// before its first ';'.
		policy.cleanLineArray();
		policy.setStartDate(item.getStartDate());
		policy.setEndDate(item.getEndDate());
		return policy;
	}

	private ForkingPolicyData newPolicyEncoded(ForkPolicyData item,
			ForwardPolicyRoutine routine) {
		ForkingPolicyData policy = new ForkingPolicyData();
		policy.setForkingPolicyType(item.getForkingPolicyType());
		policy.setLineArrayList(item.getLineArrayList());
		policy.setStartDate(item.getStartDate());
		policy.setEndDate(item.getEndDate());
		policy.setForkingPolicyDataRoutine(routine);

		return policy;
	}

}
