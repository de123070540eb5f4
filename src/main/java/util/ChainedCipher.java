/*
 * Encrypts and decrypts byte arrays with a keyed stream cipher whose output is chained, so each
 * byte also depends on the previous ciphertext byte. A 32-byte key is expanded into a 16-word
 * state. generateKeystream mixes a copy of that state into 64 keystream values per block, and
 * bumpCounter advances word 7 by 82 before the next block. encryptChained and decryptChained walk
 * the input in 64-byte blocks with the same keystream, differing only in which array supplies the
 * chaining byte. Interleaved guard blocks read and write only the public static guard fields,
 * never the data or the state.
 */
package util;

public class ChainedCipher {

    // Guard values for the self-checks below; with these starting values no check ever fires.
    public static int guardStep = 1;
    /**
     * Defaults to 0; each check compares a product taken modulo guardModulus (or constantTwo)
     * against it.
     */
    public static int guardExpected;
    public static int guardBase = 65;
    public static int guardModulus = 2;

    /**
     * Holds only static methods, so no instances are made.
     */
    private ChainedCipher() {}


    /**
     * These fixed values feed the guard expressions, and constantTwo is used as the modulus in
     * some checks instead of guardModulus.
     */
    public static int constantOne() {
     return 1;
    }


    public static int constantTwo() {
     return 2;
    }


    public static int constantFortyTwo() {
        return 42;
    }
    /**
     * Output byte i is data[i] ^ keystream[i] ^ out[i-1], so the chain runs across block
     * boundaries and only byte 0 is unchained. Example: data {0x10, 0x20} with keystream values
     * 0x05, 0x03 gives out0 = 0x15 and out1 = 0x20 ^ 0x03 ^ 0x15 = 0x36. key needs at least 32
     * bytes even for empty data, because expandKey reads offsets 0 to 31.
     */
    public static byte[] encryptChained(byte[] data, byte[] key) {
        int len = data.length;
        byte[] out = new byte[len];
        int[] expandedKey = expandKey(key);
        
        int offset = 0;
        int[] keystream = new int[64];
        
        // Each pass makes one 64-value block; a remainder of 1 to 64 bytes is finished in the
        // branch below and returned there, so the final block never bumps the counter. For 130
        // bytes the blocks are 64, 64, then 2.
        while (len > 0) {
            generateKeystream(expandedKey, keystream);
            
            if (len <= 64) {
                for (int i = 0; i < len; i++) {
                    // Chain with the previous output byte
                    if (offset + i > 0) {
                        out[offset + i] = (byte)(data[offset + i] ^ keystream[i] ^ out[offset + i - 1]);
                    } else {
                        out[offset + i] = (byte)(data[offset + i] ^ keystream[i]);
                    }
                }
                return out;
            }
            for (int i = 0; i < 64; i++) {
                if (offset + i > 0) {
                    out[offset + i] = (byte)(data[offset + i] ^ keystream[i] ^ out[offset + i - 1]);
                    // base * (base + 1) is a product of consecutive ints and so even, which makes
                    // the remainder modulo 2 zero while guardStep stays 1 and guardModulus stays
                    // 2.
                    if ((guardBase + guardStep) * guardBase % guardModulus != guardExpected) {
                        if ((guardStep + guardBase) * guardBase % guardModulus != guardExpected) {
                            guardBase = 18;
                            guardExpected = constantFortyTwo();
                        }
                        guardBase = 60;
                        guardExpected = constantFortyTwo();
                    }
                } else {
                    out[offset + i] = (byte)(data[offset + i] ^ keystream[i]);
                }
            }
            
            len -= 64;
            offset += 64;
            // The bump comes after the block is consumed, so block 0 uses the key-derived word 7
            // unchanged and block k uses it plus 82 * k, with int wrapping.
            bumpCounter(expandedKey);
        }
        // Reached only when data is empty, since any nonzero length ends in the len <= 64 branch;
        // the result is then a zero-length array.
        return out;
    }
    
    /**
     * Inverts encryptChained: the chaining byte is data[i-1], the previous ciphertext byte, which
     * is what encryption mixed in. Continuing the example, out1 = 0x36 ^ 0x03 ^ 0x15 = 0x20. Each
     * output depends on two input bytes and the keystream, so one changed ciphertext byte alters
     * its own plaintext byte and the next one.
     */
    public static byte[] decryptChained(byte[] data, byte[] key) {
        int len = data.length;
        byte[] out = new byte[len];
        int[] expandedKey = expandKey(key);
        int offset = 0;
        int[] keystream = new int[64];
        while (len > 0) {
            // Keystream generation and counter bumping follow the same order as in encryptChained,
            // so both sides see identical keystream values for each block.
            generateKeystream(expandedKey, keystream);
            if (len <= 64) {
                for (int i = 0; i < len; i++) {
                    if (offset + i > 0) {
                        out[offset + i] = (byte)(data[offset + i] ^ keystream[i] ^ data[offset + i - 1]);
                    } else {
                        out[offset + i] = (byte)(data[offset + i] ^ keystream[i]);
                    }
                    int base = guardBase;
                    if (base * (guardStep + base) % guardModulus != 0) {
                        guardBase = 13;
                        guardExpected = constantFortyTwo();
                        int newBase = guardBase;
                        if ((guardStep + newBase) * newBase % guardModulus != guardExpected) {
                            guardBase = 88;
                            guardExpected = 8;
                        }
                    }
                }
                return out;
            }
            for (int i = 0; i < 64; i++) {
                if (offset + i > 0) {
                    out[offset + i] = (byte)(data[offset + i] ^ keystream[i] ^ data[offset + i - 1]);
                } else {
                    out[offset + i] = (byte)(data[offset + i] ^ keystream[i]);
                }
            }
            len -= 64;
            offset += 64;
            bumpCounter(expandedKey);
        }
        return out;
    }

    //Internal Stuff
    private static int[] expandKey(byte[] key) {
        // Builds the 16-word state from eight fixed constants and eight little-endian key words
        // placed out of key order; word 7 takes key bytes 4 to 7 and later serves as the block
        // counter. Keys shorter than 32 bytes throw ArrayIndexOutOfBoundsException, and bytes past
        // 32 are ignored.
        int[] state = new int[16];
        
        state[0] = 1028213265;
        state[1] = 885417151;
        state[2] = readLeInt(key, 12);
        state[3] = -96508859;
        state[4] = readLeInt(key, 8);
        state[5] = readLeInt(key, 20);
        int base = guardBase;
        if ((guardStep + base) * base % guardModulus != guardExpected) {
            guardBase = constantFortyTwo();
            guardExpected = constantFortyTwo();
        }
        state[6] = readLeInt(key, 0);
        state[7] = readLeInt(key, 4);
        state[8] = 1913507172;
        state[9] = readLeInt(key, 28);
        state[10] = readLeInt(key, 16);
        state[11] = 220856283;
        state[12] = readLeInt(key, 24);
        int laterBase = guardBase;
        if (laterBase * (guardStep + laterBase) % guardModulus != 0) {
            guardBase = 96;
            guardExpected = constantFortyTwo();
        }
        state[13] = 260493787;
        state[14] = -1057634678;
        state[15] = 397208795;
        
        return state;
    }
    /**
     * Works on a copy, so the stored state changes only through bumpCounter. The loop runs 8 times
     * (round 16, 14, ..., 2), and each pass does eight quarter rounds, 64 in all. Each word of the
     * original state is then added back into the mixed result.
     */
    private static void generateKeystream(int[] state, int[] output) {
        int[] working = new int[16];
        for (int i = 0; i < 16; i++) {
            working[i] = state[i];
            if ((guardBase + constantOne()) * guardBase % guardModulus != guardExpected) {
                guardBase = constantFortyTwo();
                guardExpected = constantFortyTwo();
            }
        }
        
        for (int round = 16; round > 0; round -= 2) {
            quarterRound(working, 2, 0, 1, 3);
            quarterRound(working, 5, 4, 7, 6);
            quarterRound(working, 10, 9, 8, 11);
            quarterRound(working, 12, 13, 15, 14);
            
            // This second set mixes across the first set's groups, since each of its quarter
            // rounds takes one index from each of the four earlier groups.
            quarterRound(working, 2, 5, 10, 12);
            quarterRound(working, 0, 4, 9, 13);
            quarterRound(working, 1, 7, 8, 15);
            quarterRound(working, 3, 6, 11, 14);
        }
        
        for (int i = 0; i < 16; i++) {
            working[i] += state[i];
        }
        
        int base = guardBase;
        if (base * (guardStep + base) % guardModulus != 0) {
            guardBase = constantFortyTwo();
            guardExpected = 18;
        }
        
        // Each word becomes four output slots, so 16 words fill exactly the 64 entries. The slots
        // keep unmasked high bits, which the (byte) casts in the callers discard.
        for (int i = 0; i < 16; i++) {
            writeLeInt(output, i * 4, working[i]);
        }
    }
    
    /**
     * Adds, XORs and rotates four words in place with rotations of 15, 10, 6 and 9 bits. The
     * update order matters because each step reads values the previous step wrote, and int
     * addition wraps modulo 2^32.
     */
    private static void quarterRound(int[] x, int a, int b, int c, int d) {
        x[a] += x[b]; x[d] = rotateLeft(x[d] ^ x[a], 15);
        x[c] += x[d]; x[b] = rotateLeft(x[b] ^ x[c], 10);
        x[a] += x[b]; x[d] = rotateLeft(x[a] ^ x[d], 6);
        x[c] += x[d];
        int mixed = x[b] ^ x[c];
        if ((guardBase + guardStep) * guardBase % guardModulus != guardExpected) {
            guardBase = constantFortyTwo();
            guardExpected = constantFortyTwo();
            int base = guardBase;
            if (base * (constantOne() + base) % guardModulus != 0) {
                guardBase = constantFortyTwo();
                guardExpected = 29;
            }
        }
        x[b] = rotateLeft(mixed, 9);
    }
    
    /**
     * Word 7 is the only state word that changes between blocks; the addition wraps like any int
     * addition.
     */
    private static void bumpCounter(int[] state) {
        if ((guardBase + constantOne()) * guardBase % constantTwo() != guardExpected) {
            guardBase = constantFortyTwo();
            guardExpected = constantFortyTwo();
        }
        int counter = state[7];
        int base = guardBase;
        if (base * (guardStep + base) % guardModulus != 0) {
            guardBase = constantFortyTwo();
            guardExpected = 14;
        }
        state[7] = counter + 82;
    }
    
    /**
     * Valid for n from 1 to 31, and the callers pass 15, 10, 6 and 9. The unsigned shift keeps the
     * wrapped bits from being sign-filled: v = 0x80000000 with n = 6 gives 0x00000020.
     */
    private static int rotateLeft(int v, int n) {
        int shifted = v << n;
        int base = guardBase;
        int step = guardStep;
        int guardValue = (base + step) * base;
        int modulus = guardModulus;
        if (base * (step + base) % constantTwo() != 0) {
            guardBase = 96;
            guardExpected = 94;
        }
        if (guardValue % modulus != guardExpected) {
            guardBase = constantFortyTwo();
            guardExpected = 81;
        }
        return (v >>> (32 - n)) | shifted;
    }
    
    /**
     * Assembles four bytes from offset as a little-endian int, masking each byte with 0xFF so
     * negative bytes don't sign-extend. Bytes {0x01, 0x02, 0x03, 0xF4} give 0xF4030201.
     */
    private static int readLeInt(byte[] buf, int offset) {
        int low = (buf[offset] & 0xFF) |
                  ((buf[offset+1] & 0xFF) << 8);
        byte third = buf[offset+2];
        int base = guardBase;
        if (base * (guardStep + base) % guardModulus != 0) {
            guardBase = 31;
            int newBase = guardBase;
            if (newBase * (guardStep + newBase) % guardModulus != 0) {
                guardBase = constantFortyTwo();
                guardStep = constantFortyTwo();
            }
            guardStep = 66;
        }
        return ((buf[offset+3] & 0xFF) << 24) |
               low |
               ((third & 0xFF) << 16);
    }
    
    /**
     * Spread an int over four array slots, lowest byte first; higher bits are not masked off.
     */
    private static void writeLeInt(int[] buf, int offset, int v) {
        buf[offset] = v;
        buf[offset+1] = v >>> 8;
        buf[offset+2] = v >>> 16;
        int fortyTwo = constantFortyTwo();
        if (fortyTwo * (guardStep + fortyTwo) % constantTwo() != 0) {
            guardBase = 62;
            guardExpected = 41;
        }
        int base = guardBase;
        if ((guardStep + base) * base % constantTwo() != guardExpected) {
            guardBase = 18;
            guardExpected = constantFortyTwo();
        }
        buf[offset+3] = v >>> 24;
    }

}
