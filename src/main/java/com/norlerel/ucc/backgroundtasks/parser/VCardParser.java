/*
 * Reads vCard text, from a file or a string, into a VCard model, and writes a VCard back out as
 * 2.1, 3.0 or 4.0 text. Parsing goes line by line through parseLine, which picks a field by the
 * line's lowercased prefix and fills the one VCard that the caller created with empty phone and
 * address lists. TEL and PHOTO lines are split according to the version already stored on that
 * VCard, so a VERSION line must come before them for the 2.1 or 3.0 rules to apply. Building is
 * static: buildVCard picks one of three builders, each appending BEGIN, VERSION, the fields in a
 * fixed order and END to a StringBuilder, using shared helpers for plain attributes and
 * version-specific helpers for photos, phones and addresses.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.backgroundtasks.parser.model.VCard;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class which can parse VCard contacts and generate them from given set of parameters
 */
public class VCardParser {

    private static final String TAG = "VCardParser";

    /**
     * Single shared instance, created on the first getInstance call; the class holds no other
     * state, so the parse methods give the same result on any instance.
     */
    private static VCardParser sInstance;

    private VCardParser() {
    }

    public static VCardParser getInstance() {
        if (sInstance == null) {
            sInstance = new VCardParser();
        }
        return sInstance;
    }

    /**
     * Returns null when path is null or no file exists there. Otherwise it returns a VCard filled
     * from whatever lines were read, which may be partial if reading fails midway, because any
     * exception is only logged.
     */
    public VCard parseVCardFromFile(String path) {
        if (path == null) {
            FileLogUtils.e(TAG, "parseVCardFromFile(): No file path");
            return null;
        }

        File file = new File(path);
        VCard vCard = null;
        if (file.exists()) {
            // The lists start empty so that TEL lines can add to them; ADR lines are never parsed,
            // so the address list stays empty.
            vCard = new VCard();
            vCard.setPhoneList(new ArrayList<>());
            vCard.setAddressList(new ArrayList<>());
            FileInputStream fileInputStream = null;
            BufferedReader reader = null;
            try {
                fileInputStream = new FileInputStream(file);
                // InputStreamReader without a charset decodes with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(fileInputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    parseLine(line, vCard);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "parseVCardFromFile(): " + e);
            } finally {
                // The stream and the reader are each closed in their own try, so a failure closing
                // one is logged and does not stop the other close.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "parseVCardFromFile(): " + e);
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "parseVCardFromFile(): " + e);
                    }
                }
            }
        }

        return vCard;
    }

    /**
     * Parses vCard text held in memory. Null or empty text gives null; any other text gives a
     * VCard, even if no line matched a known field. The catch is there because readLine declares
     * IOException.
     */
    public VCard parseVCard(String value) {
        if (!TextUtils.isEmpty(value)) {
            VCard vCard = new VCard();
            vCard.setPhoneList(new ArrayList<>());
            vCard.setAddressList(new ArrayList<>());
            BufferedReader reader = new BufferedReader(new StringReader(value));
            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    parseLine(line, vCard);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return vCard;
        }
        return null;
    }

    /**
     * Dispatches one line by its lowercased prefix. The checks run top to bottom and the first
     * match wins, so a line starting with version never reaches the later branches. Lines that
     * match no branch are ignored.
     */
    private void parseLine(String line, VCard vCard) {
        // Only exact BEGIN/END lines, in any case, are skipped here; with extra characters they
        // fall through and match nothing.
        if (line.equalsIgnoreCase("begin:vcard") || line.equalsIgnoreCase("end:vcard")) {
            return;
        }
        if (line.toLowerCase().startsWith("version")) {
            // The value is everything after the first colon; with no colon, indexOf gives -1 and
            // the whole line is kept. Example: VERSION:3.0 gives 3.0.
            vCard.setVersion(line.substring(line.indexOf(":") + 1));
        } else if (line.toLowerCase().startsWith("n:")) {
            // Name components are split on semicolons after the two-character prefix, taken from
            // the original-case line. Example: N:Doe;John;;Mr.; gives [Doe, John, , Mr.] because
            // split drops trailing empty strings, so last name Doe, first name John, an empty
            // additional name and prefix Mr., and the suffix setter is not called.
            String[] attributes = (line.length() > 2 ? line.substring(2) : "").split(";");
            if (attributes.length > 0) {
                vCard.setLastName(attributes[0]);
            }
            if (attributes.length > 1) {
                vCard.setFirstName(attributes[1]);
            }
            if (attributes.length > 2) {
                vCard.setAdditionalName(attributes[2]);
            }
            if (attributes.length > 3) {
                vCard.setPrefix(attributes[3]);
            }
            if (attributes.length > 4) {
                vCard.setSuffix(attributes[4]);
            }
        } else if (line.toLowerCase().startsWith("fn")) {
            // FN, ORG, TITLE, EMAIL and REV all keep only the text after the first colon, so any
            // parameters before it are dropped. Matching is by prefix alone, so any line starting
            // with fn lands here.
            vCard.setFullName(line.substring(line.indexOf(":") + 1));
        } else if (line.toLowerCase().startsWith("org")) {
            vCard.setOrganization(line.substring(line.indexOf(":") + 1));
        } else if (line.toLowerCase().startsWith("title")) {
            vCard.setTitle(line.substring(line.indexOf(":") + 1));
        } else if (line.toLowerCase().startsWith("photo")) {
            // How the PHOTO value is split depends on the version read so far; see parsePhoto.
            vCard.setPhoto(parsePhoto(vCard, line));
        } else if (line.toLowerCase().startsWith("tel")) {
            // Lowercases the whole line, so type and number are stored in lowercase, and removes
            // every occurrence of tel; to leave the parameters and the value.
            String value = line.toLowerCase().replace("tel;", "");
            VCard.Phone phone = new VCard.Phone();
            // If no VERSION line of 2.1 or 3.0 came earlier in the same text, the final branch is
            // used.
            String version = vCard.getVersion();
            // 2.1 form: TEL;WORK;VOICE:+1555 becomes work;voice:+1555, which splits on the colon
            // into work;voice and +1555. The type is cut at the first semicolon, giving type work
            // and uri +1555.
            if ("2.1".equalsIgnoreCase(version)) {
                if (value.length() > 0) {
                    String[] split = value.split(":");
                    if (split.length > 0) {
                        int i = split[0].indexOf(";");
                        if (i > 0) {
                            phone.setType(split[0].substring(0, i));
                        } else {
                            phone.setType(split[0]);
                        }
                    }
                    if (split.length > 1) {
                        phone.setUri(split[1]);
                    }
                }
            } else if ("3.0".equalsIgnoreCase(version)) {
                // 3.0 form: TEL;TYPE=WORK,VOICE:+1555 splits on the colon into type=work,voice and
                // +1555. The type is cut at the first comma, so it is stored as type=work, and the
                // uri is +1555.
                if (value.length() > 0) {
                    String[] split = value.split(":");
                    if (split.length > 0) {
                        phone.setType(substringBeforeComma(split[0]));
                    }
                    if (split.length > 1) {
                        phone.setUri(split[1]);
                    }
                }
            } else {
                // Any other version, as with 4.0, splits on semicolons instead:
                // TEL;TYPE=WORK,VOICE;VALUE=uri:tel:+1555 gives type=work from the first part and,
                // after value=uri: is removed, uri tel:+1555. The colon inside the value survives
                // because the split is not on colons.
                if (value.length() > 0) {
                    String[] split = value.split(";");
                    if (split.length > 0) {
                        phone.setType(substringBeforeComma(split[0]));
                    }
                    if (split.length > 1) {
                        phone.setUri(split[1].toLowerCase().replace("value=uri:", ""));
                    }
                }
            }

            // A Phone is added for every TEL line, even when neither its type nor its uri was set.
            vCard.getPhoneList().add(phone);
        } else if (line.toLowerCase().startsWith("adr") || line.toLowerCase().startsWith("label")) {
            // Address and label lines are not parsed
        } else if (line.toLowerCase().startsWith("email")) {
            vCard.setEmail(line.substring(line.indexOf(":") + 1));
        } else if (line.toLowerCase().startsWith("rev")) {
            vCard.setRevision(line.substring(line.indexOf(":") + 1));
        }
    }

    /**
     * Returns the text before the first comma, or the whole value when there is none; for example,
     * type=work,voice gives type=work.
     */
    @NonNull
    private static String substringBeforeComma(@NonNull String value) {
        int comma = value.indexOf(",");
        return comma >= 0 ? value.substring(0, comma) : value;
    }

    /**
     * Strips the version-specific prefix case-insensitively, then splits at the first colon into a
     * lowercased type and the uri, so any further colons stay in the uri. Example for 2.1:
     * PHOTO;JPEG:abc gives type jpeg and uri abc; for 4.0, PHOTO;MEDIATYPE=image/jpeg:abc gives
     * type image/jpeg. With no colon, the Photo is returned with neither field set.
     */
    @NonNull
    private static VCard.Photo parsePhoto(@NonNull VCard vCard, @NonNull String line) {
        VCard.Photo photo = new VCard.Photo();
        String version = vCard.getVersion();
        String value;
        if ("2.1".equalsIgnoreCase(version)) {
            value = line.replaceFirst("(?i)photo;", "");
        } else if ("3.0".equalsIgnoreCase(version)) {
            value = line.replaceFirst("(?i)photo;value=uri;type=", "");
        } else { // VCard version 4
            value = line.replaceFirst("(?i)photo;mediatype=", "");
        }
        int colon = value.indexOf(":");
        if (colon >= 0) {
            photo.setType(value.substring(0, colon).toLowerCase());
            photo.setUri(value.substring(colon + 1));
        }
        return photo;
    }

    /**
     * Dispatches on the exact version string. Anything other than 2.1, 3.0 or 4.0 throws
     * IllegalArgumentException, and a null version throws NullPointerException because a switch on
     * a String dereferences it.
     */
    @NonNull
    public static String buildVCard(String version, VCard vCard) {
        String value;
        switch (version) {
            case "2.1":
                // VCard 2.1 standard
                value = buildVCard21(vCard);
                break;
            case "3.0":
                // VCard 3.0 standard
                value = buildVCard30(vCard);
                break;
            case "4.0":
                // VCard 4.0 standard
                value = buildVCard40(vCard);
                break;
            default:
                throw new IllegalArgumentException("Unsupported vCard version: " + version);
        }

        return value;
    }

    /**
     * Emits the 2.1 layout, with plain type words in the PHOTO, TEL and ADR parameters, and is the
     * only builder here that writes a REV line. FN is the first name, a space and the last name,
     * or the last name alone when the first is empty: John and Doe give FN:John Doe.
     */
    @NonNull
    private static String buildVCard21(@NonNull VCard vCard) {
        StringBuilder builder = new StringBuilder();

        builder.append("BEGIN:VCARD"); // start vCard
        builder.append(System.lineSeparator());
        builder.append("VERSION:2.1");
        builder.append(System.lineSeparator());

        // Name
        appendAttribute(builder, "N:", vCard.getLastName(), false);
        // With an empty field name, each call adds only its value and a separator, so the five
        // calls form one N line: last name Doe and first name John, with the rest null, give
        // N:Doe;John;;; followed by a line break.
        appendAttribute(builder, "", vCard.getFirstName(), false);
        appendAttribute(builder, "", vCard.getAdditionalName(), false);
        appendAttribute(builder, "", vCard.getPrefix(), false);
        // The suffix call is marked as last, so it ends the N line with a line break instead of a
        // semicolon.
        appendAttribute(builder, "", vCard.getSuffix(), true);

        // Full name (required by VCard version 4)
        appendAttribute(builder, "FN:", (!TextUtils.isEmpty(vCard.getFirstName()) ? vCard.getFirstName() + " " : "") + vCard.getLastName(), true);

        // Organization
        appendAttribute(builder, "ORG:", vCard.getOrganization(), true);

        // Title
        appendAttribute(builder, "TITLE:", vCard.getTitle(), true);

        // Photo
        appendPhoto21(builder, vCard.getPhoto());

        // Phones
        appendPhones21(builder, vCard.getPhoneList());

        // Address
        appendAddress21(builder, vCard.getAddressList());

        // Email
        appendAttribute(builder, "EMAIL:", vCard.getEmail(), true);

        // Revision
        appendAttribute(builder, "REV:", vCard.getRevision(), true);

        builder.append("END:VCARD"); // end vCard
        builder.append(System.lineSeparator());

        return builder.toString();
    }

    /**
     * Uses the same field order as 2.1 but 3.0 parameter syntax, with TYPE= and VALUE=URI; no REV
     * line is written.
     */
    @NonNull
    private static String buildVCard30(@NonNull VCard vCard) {
        StringBuilder builder = new StringBuilder();

        builder.append("BEGIN:VCARD"); // start vCard
        builder.append(System.lineSeparator());
        builder.append("VERSION:3.0");
        builder.append(System.lineSeparator());

        // Name
        appendAttribute(builder, "N:", vCard.getLastName(), false);
        appendAttribute(builder, "", vCard.getFirstName(), false);
        appendAttribute(builder, "", vCard.getAdditionalName(), false);
        appendAttribute(builder, "", vCard.getPrefix(), false);
        appendAttribute(builder, "", vCard.getSuffix(), true);

        builder.append(System.lineSeparator());

        // Full name (required by VCard version 4)
        appendAttribute(builder, "FN:", (!TextUtils.isEmpty(vCard.getFirstName()) ? vCard.getFirstName() + " " : "") + vCard.getLastName(), true);

        // Organization
        appendAttribute(builder, "ORG:", vCard.getOrganization(), true);

        // Title
        appendAttribute(builder, "TITLE:", vCard.getTitle(), true);

        // Photo
        appendPhoto30(builder, vCard.getPhoto());

        // Phones
        appendPhones30(builder, vCard.getPhoneList());

        // Address
        appendAddress30(builder, vCard.getAddressList());

        // Email
        appendAttribute(builder, "EMAIL:", vCard.getEmail(), true);

        builder.append("END:VCARD"); // end vCard
        builder.append(System.lineSeparator());

        return builder.toString();
    }

    /**
     * The 4.0 builder differs from the 3.0 one only in the photo and phone helpers; addresses
     * reuse the 3.0 ADR and LABEL format.
     */
    @NonNull
    private static String buildVCard40(@NonNull VCard vCard) {
        StringBuilder builder = new StringBuilder();

        builder.append("BEGIN:VCARD"); // start vCard
        builder.append(System.lineSeparator());
        builder.append("VERSION:4.0");
        builder.append(System.lineSeparator());

        // Name
        appendAttribute(builder, "N:", vCard.getLastName(), false);
        appendAttribute(builder, "", vCard.getFirstName(), false);
        appendAttribute(builder, "", vCard.getAdditionalName(), false);
        appendAttribute(builder, "", vCard.getPrefix(), false);
        appendAttribute(builder, "", vCard.getSuffix(), true);

        builder.append(System.lineSeparator());

        // Full name (required by VCard version 4)
        appendAttribute(builder, "FN:", (!TextUtils.isEmpty(vCard.getFirstName()) ? vCard.getFirstName() + " " : "") + vCard.getLastName(), true);

        // Organization
        appendAttribute(builder, "ORG:", vCard.getOrganization(), true);

        // Title
        appendAttribute(builder, "TITLE:", vCard.getTitle(), true);

        // Photo
        appendPhoto40(builder, vCard.getPhoto());

        // Phones
        appendPhones40(builder, vCard.getPhoneList());

        // Address
        appendAddress30(builder, vCard.getAddressList());

        // Email
        appendAttribute(builder, "EMAIL:", vCard.getEmail(), true);

        builder.append("END:VCARD"); // end vCard
        builder.append(System.lineSeparator());

        return builder.toString();
    }

    /**
     * Appends the field name and then the value, each only when non-null, then a semicolon when
     * more components follow. For a last item, a line break is added only if the name or the value
     * was non-null. Every caller passes a non-null name, so a null value still writes the name and
     * a line break, for example ORG: on its own.
     */
    private static void appendAttribute(@NonNull StringBuilder builder, String vFieldName, String value, boolean isLastItem) {
        if (vFieldName != null) {
            builder.append(vFieldName);
        }

        if (value != null) {
            builder.append(value);
        }

        if (!isLastItem) {
            builder.append(";");
        } else if (vFieldName != null || value != null) {
            builder.append(System.lineSeparator());
        }
    }

    /**
     * No PHOTO line is written unless the photo, its type and its uri are all non-null; the type
     * written is the uppercased result of parseType.
     */
    private static void appendPhoto21(@NonNull StringBuilder builder, @Nullable VCard.Photo photo) {
        if (photo == null || photo.getType() == null || photo.getUri() == null) {
            return;
        }
        builder.append("PHOTO");
        builder.append(";");
        builder.append(photo.parseType().toUpperCase());
        builder.append(":");
        builder.append(photo.getUri());
        builder.append(System.lineSeparator());
    }

    /**
     * Writes PHOTO;VALUE=URI;TYPE= followed by the uppercased parseType result, a colon and the
     * uri, which is the same prefix parsePhoto strips for 3.0.
     */
    private static void appendPhoto30(@NonNull StringBuilder builder, @Nullable VCard.Photo photo) {
        if (photo == null || photo.getType() == null || photo.getUri() == null) {
            return;
        }
        builder.append("PHOTO");
        builder.append(";");
        builder.append("VALUE=URI");
        builder.append(";");
        builder.append("TYPE=");
        builder.append(photo.parseType().toUpperCase());
        builder.append(":");
        builder.append(photo.getUri());
        builder.append(System.lineSeparator());
    }

    /**
     * 4.0 writes the stored type as is after MEDIATYPE=, without parseType or uppercasing,
     * matching the 4.0 prefix that parsePhoto strips.
     */
    private static void appendPhoto40(@NonNull StringBuilder builder, @Nullable VCard.Photo photo) {
        if (photo == null || photo.getType() == null || photo.getUri() == null) {
            return;
        }
        builder.append("PHOTO");
        builder.append(";");
        builder.append("MEDIATYPE=");
        builder.append(photo.getType());
        builder.append(":");
        builder.append(photo.getUri());
        builder.append(System.lineSeparator());
    }

    /**
     * Each phone's type must be non-null because toUpperCase is called on it; a null or empty list
     * writes nothing. Type work and uri +1555 give TEL;WORK;VOICE:+1555.
     */
    private static void appendPhones21(@NonNull StringBuilder builder, @Nullable List<VCard.Phone> phoneList) {
        if (phoneList != null && phoneList.size() > 0) {
            for (VCard.Phone phone : phoneList) {
                builder.append("TEL;");
                builder.append(phone.getType().toUpperCase());
                builder.append(";");
                builder.append("VOICE:");
                builder.append(phone.getUri());
                builder.append(System.lineSeparator());
            }
        }
    }

    /**
     * 3.0 form: the same phone gives TEL;TYPE=WORK,VOICE:+1555, with VOICE always appended after
     * the type.
     */
    private static void appendPhones30(@NonNull StringBuilder builder, @Nullable List<VCard.Phone> phoneList) {
        if (phoneList != null && phoneList.size() > 0) {
            for (VCard.Phone phone : phoneList) {
                builder.append("TEL;");
                builder.append("TYPE=");
                builder.append(phone.getType().toUpperCase());
                builder.append(",");
                builder.append("VOICE:");
                builder.append(phone.getUri());
                builder.append(System.lineSeparator());
            }
        }
    }

    /**
     * 4.0 adds VALUE=uri before the number: TEL;TYPE=WORK,VOICE;VALUE=uri:+1555, which is the part
     * the parser's final TEL branch removes.
     */
    private static void appendPhones40(@NonNull StringBuilder builder, @Nullable List<VCard.Phone> phoneList) {
        if (phoneList != null && phoneList.size() > 0) {
            for (VCard.Phone phone : phoneList) {
                builder.append("TEL;");
                builder.append("TYPE=");
                builder.append(phone.getType().toUpperCase());
                builder.append(",");
                builder.append("VOICE;");
                builder.append("VALUE=uri:");
                builder.append(phone.getUri());
                builder.append(System.lineSeparator());
            }
        }
    }

    /**
     * Writes one ADR line per address, plus a LABEL line when a label is set; each address type
     * must be non-null. HOME with pref 1 and all parts set gives
     * ADR;HOME;PREF:1;box;street;city;code;country. PREF is written only when non-null, while the
     * semicolon after the PO box slot is always written so the later components keep their
     * positions.
     */
    private static void appendAddress21(@NonNull StringBuilder builder, @Nullable List<VCard.Address> addressList) {
        if (addressList != null && addressList.size() > 0) {
            for (VCard.Address address : addressList) {
                builder.append("ADR;");
                builder.append(address.getType().toUpperCase());
                builder.append(";");
                if (address.getPref() != null) {
                    builder.append("PREF:");
                    builder.append(address.getPref());
                    builder.append(";");
                }
                if (address.getPoBox() != null) {
                    builder.append(address.getPoBox());
                }
                builder.append(";");
                builder.append(address.getStreet());
                builder.append(";");
                builder.append(address.getLocality());
                builder.append(";");
                builder.append(address.getCode());
                builder.append(";");
                builder.append(address.getCountry());
                builder.append(System.lineSeparator());
                // The LABEL line repeats the type and pref, marks the label as quoted-printable
                // UTF-8 and appends the label text as given.
                if (address.getLabel() != null) {
                    builder.append("LABEL;");
                    builder.append(address.getType().toUpperCase());
                    builder.append(";");
                    if (address.getPref() != null) {
                        builder.append("PREF:");
                        builder.append(address.getPref());
                        builder.append(";");
                    }
                    builder.append("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
                    builder.append(address.getLabel());
                    builder.append(System.lineSeparator());
                }
            }
        }
    }

    /**
     * The 3.0 and 4.0 form puts the pref after the type with a comma:
     * ADR;TYPE=HOME,PREF:1;box;street;city;code;country, or ADR;TYPE=HOME;box;street;... when
     * there is no pref.
     */
    private static void appendAddress30(@NonNull StringBuilder builder, @Nullable List<VCard.Address> addressList) {
        if (addressList != null && addressList.size() > 0) {
            for (VCard.Address address : addressList) {
                builder.append("ADR;");
                builder.append("TYPE=");
                builder.append(address.getType().toUpperCase());
                if (address.getPref() != null) {
                    builder.append(",PREF:");
                    builder.append(address.getPref());
                    builder.append(";");
                } else {
                    builder.append(";");
                }
                if (address.getPoBox() != null) {
                    builder.append(address.getPoBox());
                }
                builder.append(";");
                builder.append(address.getStreet());
                builder.append(";");
                builder.append(address.getLocality());
                builder.append(";");
                builder.append(address.getCode());
                builder.append(";");
                builder.append(address.getCountry());
                builder.append(System.lineSeparator());
                // Gives LABEL;TYPE=HOME,PREF:1;:text when a pref is set, or LABEL;TYPE=HOME:text
                // without one.
                if (address.getLabel() != null) {
                    builder.append("LABEL;");
                    builder.append("TYPE=");
                    builder.append(address.getType().toUpperCase());
                    if (address.getPref() != null) {
                        builder.append(",PREF:");
                        builder.append(address.getPref());
                        builder.append(";");
                    }
                    builder.append(":");
                    builder.append(address.getLabel());
                    builder.append(System.lineSeparator());
                }
            }
        }
    }
}
