/*
 * Declares no methods, so it places no requirements on implementers.
 */
package com.norlerel.ucc.navigation.login;

public interface IncomingCallNavigator
{
}
