package com.pelvino.webrtcsdk;

import android.text.TextUtils;

/**
 * SDK Configuration parameters.
 */

public class WebRTCConfig {

    /**
     * Turn Server Ip
     */
    public final String TurnServerIP;

    /**
     * Turn Server Port
     */
    public final int TurnServerPort;

    /**
     * Number of Times the WebRTC Stack should re try if the Server does not respond back.
     * Maximum re tries are 3.
     * Default value is 3.
     *
     */
    public int ReconnectAttempts = 3;

    /**
     * Reconnect mode flag.
     *
     * Default Value : True
     */
     protected boolean ReconnectWifiMode = true;

    /**
     * Copy Constructor for internal use.
     * @param config WebRTCConfig instance.
     */
    protected WebRTCConfig(WebRTCConfig config) {
        // Copies every field one by one. A field added to this class must also be copied here, or
        // the copy silently keeps that field's default.
        this.TurnServerIP       = config.TurnServerIP;
        this.TurnServerPort     = config.TurnServerPort;
        this.ReconnectAttempts  = config.ReconnectAttempts;
        this.ReconnectWifiMode  = config.ReconnectWifiMode;
    }

    /**
     * Constructor for WebRTCConfig class.
     * @param turnServerIP Turn Server Ip.
     * @param turnServerPort Turn Server Port.
     */
    public WebRTCConfig(String turnServerIP, int turnServerPort) {
        // ReconnectAttempts and ReconnectWifiMode keep their field defaults of 3 and true.
        this.TurnServerIP   = turnServerIP;
        this.TurnServerPort = turnServerPort;
    }

    /**
     * Check if the current setting is correct or not.
     * @return Valid if it has valid Turn server info.
     */
    public boolean isValid() {
        // TextUtils.isEmpty is true for both null and "", so either makes the config invalid.
        if(TextUtils.isEmpty(TurnServerIP)) return false;
        // Accepts ports 1 to 65535 only. For example, 3478 and 65535 pass, while 0 and -1 fail.
        // ReconnectAttempts is not checked here.
        if(TurnServerPort <= 0 || TurnServerPort > 65535) return false;
        return true;
    }

    /**
     * Reset ReconnectAttempts to 3 when it is out of range.
     */
    protected void normalize() {
        // Keeps attempts within 1 to 3. For example, 0, -2 or 5 become 3, while 1, 2 and 3 are
        // left as they are.
        if (ReconnectAttempts <= 0 || ReconnectAttempts > 3) {
            ReconnectAttempts = 3;//maximum re tries are 3
        }
    }

    /** Get details of this turn server instance */
    @Override
    public String toString() {
        // A null TurnServerIP prints as 'null' inside the quotes, because
        // StringBuffer.append(String) writes null that way.
        final StringBuffer sb = new StringBuffer("TurnServer{");
        sb.append("IP='").append(TurnServerIP).append('\'');
        sb.append(", Port=").append(TurnServerPort);
        sb.append(", ReconnectAttempts=").append(ReconnectAttempts);
        sb.append(", ReconnectWifiMode=").append(ReconnectWifiMode);
        sb.append('}');
        return sb.toString();
    }
}
