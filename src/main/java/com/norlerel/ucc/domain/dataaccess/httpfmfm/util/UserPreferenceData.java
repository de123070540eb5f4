/*
 * Gathers a user's preference data into one container: a personal room, lists of CWL entries and
 * line info, a CDB user profile, federation entries, out-of-office data and feature settings. Only
 * the CWL and line-info lists are created by the constructor, so addCWLData and addLineInfoData
 * work right away, while every other field stays null until its setter runs. toString relies on
 * each part's own toString and prints null for parts never set.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;

import java.util.ArrayList;
import java.util.List;

public class UserPreferenceData 
{
	private PersonalRoomData mObjPersonalRoomData = null;
	private ArrayList<CWLData> mObjCWLDataList = null;
	private ArrayList<LineInfo> mObjLineInfoDataList = null;
	private CDBUserProfileData mObjCDBUserProfileData = null;
	private ArrayList<FederationData> mFederation = null;
	private OutOfOfficeObject mOutOfOfficeData = null;
	private List<FeatureSettings> mFeatureSettingsList = null;

	public UserPreferenceData()
	{
		mObjCWLDataList = new ArrayList<CWLData>();
		// There is no setter for the line-info list, so the list created here is the one
		// getLineInfoDataList returns and addLineInfoData fills.
		mObjLineInfoDataList = new ArrayList<LineInfo>();
	}

	@Override
	public String toString() {
		return "UserPreferenceData{" +
				"mObjPersonalRoomData=" + mObjPersonalRoomData +
				", mObjCWLDataList=" + mObjCWLDataList +
				", mObjLineInfoDataList=" + mObjLineInfoDataList +
				", mObjCDBUserProfileData=" + mObjCDBUserProfileData +
				", mFederation=" + mFederation +
				", mOutOfOfficeData=" + mOutOfOfficeData +
				", mFeatureSettingsList=" + mFeatureSettingsList +
				'}';
	}

	public void setPersonalRoomData(PersonalRoomData objPersonalRoomData)
	{
		mObjPersonalRoomData = objPersonalRoomData;
	}

	public void addCWLData(CWLData objCWLData)
	{
		mObjCWLDataList.add(objCWLData);
	};

	public void addLineInfoData(LineInfo objLineInfoData)
	{
		mObjLineInfoDataList.add(objLineInfoData);
	}

	public PersonalRoomData  getPersonalRoomData()
	{
		return mObjPersonalRoomData;
	}

	public ArrayList<CWLData> getCWLDataList()
	{
		return this.mObjCWLDataList;
	};
	
	/**
	 * Replaces the list made by the constructor; passing null makes a later addCWLData throw
	 * NullPointerException.
	 */
	public void setCWLDataList(ArrayList<CWLData> objCWLData)
	{
		this.mObjCWLDataList = objCWLData;
	}

	public ArrayList<LineInfo> getLineInfoDataList()
	{
		return this.mObjLineInfoDataList;
	};

	public CDBUserProfileData  getCDBUserProfileData()
	{
		return mObjCDBUserProfileData;
	}

	public void setCDBUserProfileData(CDBUserProfileData objCDBUserProfileData)
	{
		this.mObjCDBUserProfileData = objCDBUserProfileData;
	}
	
	/**
	 * Returns null until setFederation is called, unlike the two lists built in the constructor.
	 */
	public ArrayList<FederationData> getFederation() 
	{
		return this.mFederation;
	}

	public void setFederation(ArrayList<FederationData> mFederations) 
	{
		this.mFederation = mFederations;
	}

	public void setOOOData(OutOfOfficeObject mOOOData)
	{
		this.mOutOfOfficeData = mOOOData;
	}
	
	public OutOfOfficeObject getOOOData()
	{
		return this.mOutOfOfficeData;
	}

	public List<FeatureSettings> getmFeatureSettingsList() {
		return mFeatureSettingsList;
	}

	public void setmFeatureSettingsList(List<FeatureSettings> mFeatureSettingsList) {
		this.mFeatureSettingsList = mFeatureSettingsList;
	}
}
