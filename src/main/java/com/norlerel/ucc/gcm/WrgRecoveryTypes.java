/*
 * Three recovery action kinds as enum constants, with ordinals 0, 1 and 2.
 */
package com.norlerel.ucc.gcm;

public enum WrgRecoveryTypes{
    ACTION_REREG,
    ACTION_SESSION_RECOVERY_FAILURE,
    ACTION_REREG_MTREQUEST;
}
