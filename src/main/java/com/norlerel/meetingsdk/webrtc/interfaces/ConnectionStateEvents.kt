/*
 * Callbacks through which a peer connection reports its state changes and errors, and the end of
 * ICE candidate gathering.
 */
package com.norlerel.meetingsdk.webrtc.interfaces

interface ConnectionStateEvents {

    fun onPeerConnectionConnected()

    fun onPeerConnectionConnecting()

    fun onPeerConnectionFailed()

    fun onPeerConnectionError(description: String)

    fun onIceGatheringComplete()

    fun onPeerConnectionDisconnected()

}
