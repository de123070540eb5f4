/*
 * Declares a package-private class with no fields or methods.
 */
package com.norlerel.ucc.settings.model;

class RedirectingPolicyData {
}
