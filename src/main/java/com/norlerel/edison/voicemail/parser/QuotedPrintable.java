/*
 * Decodes quoted-printable bytes: "=" plus two hex digits becomes one byte, and "=\r\n" soft line
 * breaks are dropped.
 */
package com.norlerel.edison.voicemail.parser;

import java.io.ByteArrayOutputStream;

public class QuotedPrintable {
	private static byte ESCAPE_CHAR = '=';
	public static final byte[] decodeQuotedPrintable (byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream ();
		for (int i = 0; i < bytes.length; ++i) {
			int b = bytes[i];
			// For "=41", u is 4 and l is 1, giving 0x41. A bad digit, a lone "\r" or input ending
			// mid-escape returns null.
			if (b == ESCAPE_CHAR) {
				try {
					if('\r' == (char) bytes[++i]) {
						++i;
						// soft line break "=\r\n"
						if('\n' == (char) bytes[i]) {
							continue;
						}
						return null;
					} else {
						int u = Character.digit ((char) bytes[i], 16);
						int l = Character.digit ((char) bytes[++i], 16);
						if (u == -1 || l == -1) {
							return null;
						}
						os.write((char) ((u << 4) + l));
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					return null;
				}
			} else {
				os.write(b);
			}
		}
		return os.toByteArray();

	}


}
