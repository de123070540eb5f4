package com.norlerel.ucc.setup_conference.models;

import java.io.Serializable;

/**
 * One attendee of a conference. ConferenceModel parcels its attendee list with writeList, so the
 * elements are Serializable.
 */
public class AttendeeModel implements Serializable {
}
