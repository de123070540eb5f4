/*
 * Enumerates attachment file kinds and maps each one to a fixed int code and back. toInteger gives
 * 0 for Image through 10 for other, following declaration order, and fromInteger reverses this. A
 * code outside 0–10 yields null; for example, fromInteger(11) is null.
 */
package com.norlerel.ucc.messages.data.source;

public enum FileType {

	Image,
	Audio,
	Video,
	Txt,
	Pdf,
	Tiff,
	Zip,
	VCard,
	GeoLoc,
	MultipartMixed,
	other;

	/**
	 * A null argument throws NullPointerException at the switch. Every declared constant returns
	 * inside the switch, so the final return 0 is never reached by one.
	 */
	public static int toInteger( FileType x ) {
		switch( x ) {
			case Image:
				return 0;
			case Audio:
				return 1;
			case Video:
				return 2;
			case Txt:
				return 3;
			case Pdf:
				return 4;
			case Tiff:
				return 5;
			case Zip:
				return 6;
			case VCard:
				return 7;
			case GeoLoc:
				return 8;
			case MultipartMixed:
				return 9;
			case other:
				return 10;
		}
		return 0;
	}
	public static FileType fromInteger( int x ) {
		switch( x ) {
			case 0:
				return Image;
			case 1:
				return Audio;
			case 2:
				return Video;
			case 3:
				return Txt;
			case 4:
				return Pdf;
			case 5:
				return Tiff;
			case 6:
				return Zip;
			case 7:
				return VCard;
			case 8:
				return GeoLoc;
			case 9:
				return MultipartMixed;
			case 10:
				return other;
		}
		return null;
	}



}
