/*
 * Declares decode and encode methods that take no arguments and have empty bodies.
 */
package com.norlerel.ucc.settings.model;

class RedirectingPolicyDataHelper {
	public void decode() {}
	public void encode() {}
}
