package com.norlerel.ucc.findmefollowme.models;

/**
 * A phone number of the user's profile, as handed to EditProfilePresenter.updateProfileInformation.
 */
public class PhoneNumber {
}
