/*
 * Builds an EAP-AKA challenge packet by hand, then checks that EapAkaRequest parses its identifier
 * and challenge and that EapAkaCommon derives keys and verifies the AT_MAC with them; a packet of
 * another kind parses to null.
 */
package com.valsaro.datsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon;
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaRequest;
import com.valsaro.datsdk.helperlib.sit.icc.IccUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** EAP-AKA challenge parsing and the AT_MAC check of the DAT-by-AKA exchange (RFC 4187). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EapAkaTest {

    /** An EAP-Request/AKA-Challenge with AT_RAND, AT_AUTN and an AT_MAC computed with kAut. */
    private static byte[] challenge(byte[] kAut) throws Exception {
        // An 8-byte header plus three 20-byte attributes, AT_RAND, AT_AUTN and AT_MAC, gives 68
        // bytes, so the length fits in p[3] and p[2] stays 0.
        byte[] p = new byte[8 + 20 + 20 + 20];
        p[0] = 1; p[1] = 7; p[3] = (byte) p.length; p[4] = 23; p[5] = 1;
        // Attribute length 5 counts 4-byte words, 5 * 4 = 20 bytes: type, length, two reserved
        // bytes and a 16-byte value, here filled with 0x11.
        p[8] = 1; p[9] = 5; Arrays.fill(p, 12, 28, (byte) 0x11);
        p[28] = 2; p[29] = 5; Arrays.fill(p, 32, 48, (byte) 0x22);
        p[48] = 11; p[49] = 5;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(kAut, "HmacSHA1"));
        // The MAC value at 52..67 is still zero when the HMAC is computed over the whole packet;
        // then the first 16 of its 20 bytes are copied in.
        System.arraycopy(mac.doFinal(p), 0, p, 52, 16);
        return p;
    }

    @Test
    public void serverMacIsCheckedWithTheDerivedKey() throws Exception {
        byte[] kEncr = new byte[16], kAut = new byte[16], msk = new byte[64], emsk = new byte[64];
        // The master key is built from the identity and two 16-byte keys; 20 bytes is a SHA-1
        // digest's length.
        byte[] mk = EapAkaCommon.eapAkaDeriveMk("0001@nai".getBytes(), new byte[16], new byte[16]);
        assertEquals(20, mk.length);
        // Fills the four caller-sized arrays in place; only kAut is used below.
        EapAkaCommon.eapDeriveKeys(mk, kEncr, kAut, msk, emsk);

        String packet = Base64.encodeToString(challenge(kAut), Base64.NO_WRAP);
        EapAkaRequest request = EapAkaRequest.parseEapAkaPacket(packet);
        assertNotNull(request);
        assertEquals(7, request.getIdentifier());
        byte[] sim = Base64.decode(request.getAkaChallenge(), Base64.DEFAULT);
        assertEquals(16, sim[0]);
        assertEquals(0x22, sim[18]);

        // The MAC is checked against the bytes of the Base64 text, the same form the parser
        // received.
        assertTrue(EapAkaCommon.eapVerifyMac(kAut, packet.getBytes(), request.getMac().getBytes()));
        byte[] otherKey = kAut.clone();
        // Flipping one bit of the key must make the same check fail.
        otherKey[0] ^= 1;
        assertFalse(EapAkaCommon.eapVerifyMac(otherKey, packet.getBytes(), request.getMac().getBytes()));
        assertEquals(16, EapAkaCommon.eapCreateMac(kAut, new byte[8], 7).length);
    }

    @Test
    public void otherPacketsAreNotChallenges() {
        // Code 2 marks an EAP Response, not a Request, so the parser returns null although type 23
        // and subtype 1 match.
        assertNull(EapAkaRequest.parseEapAkaPacket(Base64.encodeToString(new byte[]{2, 1, 0, 8, 23, 1, 0, 0}, Base64.NO_WRAP)));
        // 0xff checks that a negative byte survives the hex round trip.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, IccUtil.hexStringToBytes(IccUtil.bytesToHexString(new byte[]{0x0a, (byte) 0xff})));
    }
}
