/*
 * Codec kinds whose ordinals serve as numeric codes, e.g. NOCODEC as hwCodec 0.
 */
package com.pelvino.webrtcsdk;

enum WebRtcVideoCodec {
    NOCODEC,
    G729,
    PCMU,
    PCMA,
    ILBC,
    SPEEX,
    L16,
    GSMFR,
    AMRNB,
    V263,
    V263P,
    V264,
    MPEG4,
    APPSH,
    FTRAN,
    V261,
    DSKSH,
    ASTRM,
    VSTRM,
    ALBUM
}
