/*
 * Presenter for editing the profile: bind/unBind lifecycle, saving first and last name with phone
 * numbers, and reading or renaming CWL entries keyed by email.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.findmefollowme.models.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public interface EditProfilePresenter
{
	public abstract void updateProfileInformation(String firstName, String lastName, ArrayList<PhoneNumber> phoneNumbers);

	public abstract void bind();

	public abstract void unBind();

	public List<CWLData> getCWLList();
	
	public String getDisplayName(String email);

	public void updateCWLName(String email, String cwlName);
}
