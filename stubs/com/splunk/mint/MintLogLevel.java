// Stand-in for com.splunk.mint.MintLogLevel (Splunk Mint, not served).
package com.splunk.mint;

public enum MintLogLevel {
    Info
}
