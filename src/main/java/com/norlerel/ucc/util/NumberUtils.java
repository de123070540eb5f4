package com.norlerel.ucc.util;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {


    private final String TAG = "NumberUtils";
    private static NumberUtils mSelf = null;

    private String selfName;

    private NumberUtils() {
    }

    public static NumberUtils getInstance() {
        if (mSelf == null)
            mSelf = new NumberUtils();
        return mSelf;
    }

    // Splits before the first ',' or ';' control character
    private final String CONTROL_CHARS_REGEXP = "(?=[,;])";

    /**
     Accept digits and the phone number punctuation
     * Allow hyphen, dot, asterisk.
     */
    private final String PHONE_NUMBER_WITH_SPECIAL_CHARACTERS = "[*+#0-9.-]+";
    private final String PHONE_NUMBER_CHARS_CONTENT_DESCRIPTOR = "[)(N,.;/]*";
    private static Random mRandomGenerator;

    private final String HYPHEN = "-";

    public String getPhoneNumberAsContentDescriptor(String phoneNumber) {
        String formattedNumber;

        formattedNumber = phoneNumber.replaceAll(PHONE_NUMBER_CHARS_CONTENT_DESCRIPTOR, "");

        formattedNumber=formattedNumber.replaceAll(HYPHEN, " ");

        // separate each character with a space
        formattedNumber = formattedNumber.replaceAll("", " ");

        return formattedNumber;
    }

    /*
    *
    * Method cleans SIP prefixes
     */
    @Nullable
    public String stripPrefixes(@Nullable String uri) {

        if (!TextUtils.isEmpty(uri)) {
            // take the part enclosed in the last angle brackets
            if (uri.contains("<") && uri.contains(">"))
                uri = uri.substring(uri.lastIndexOf('<') + 1, uri.lastIndexOf('>'));

            if (uri.startsWith("sip:"))
                uri = uri.replace("sip:", "");
            else if (uri.startsWith("tel:"))
                uri = uri.replace("tel:", "");
            else if (uri.startsWith("uid:"))
                uri = uri.replace("uid:", "");
        }

        return uri;
    }

    /**
     * Method gets Number | User Name | URI  for Passed parameter
     *
     * @param inUri                : Number | User Name | URI
     * @param requiredDecodedValue : represents whether the value needs to be decoded or not
     * @return : Number | User Name | URI
     */
    @Nullable
    public String getNumberOrUri(@Nullable String inUri, boolean requiredDecodedValue) {

        String uri = stripPrefixes(inUri);

        if (requiredDecodedValue) {
            uri = Uri.decode(uri);
        }

        String newUri = null;
        int semicolonPlace = -1;

        if (uri != null) {

            semicolonPlace = uri.indexOf(';');

            int atPlace = uri.indexOf('@');
            if (semicolonPlace > -1 && atPlace > -1) {
                semicolonPlace = Math.min(semicolonPlace, atPlace);
            } else if (atPlace > -1) {
                semicolonPlace = atPlace;
            }

            if (semicolonPlace > -1) {
                newUri = uri.substring(0, semicolonPlace);
            } else {
                newUri = uri;
            }
            if (!Utils.Number.containsLetters(newUri)) {
                uri = PhoneNumberUtils.normalizeNumber(newUri);
                if (requiredDecodedValue)
                    uri = getFormattedUSNumber(uri);
            }

        }

        return uri;
    }

    /**
     * Method gets Number | User Name | URI  for Passed parameter
     *
     * @param inUri                : Number | User Name | URI
     * @param requiredDecodedValue : represents whether the value needs to be decoded or not
     * @param removePlusOne        : represents whether extracted number should contain "+1" prefix
     * @return : Number | User Name | URI
     */
    public String getNumberOrUri(String inUri, boolean requiredDecodedValue, boolean removePlusOne) {
        String uri = "";
        if (!TextUtils.isEmpty(inUri)) {
            uri = getNumberOrUri(inUri, requiredDecodedValue);
            if (uri == null) {
                return "";
            }

            if (removePlusOne) {
                // strip the +1 country prefix
                uri = uri.replace("+1", "");
            }
        }
        return uri;
    }

    /**
     * Method gets MiniPhoneNumberMatch  for Passed parameter
     *
     * @param inUri : Number | User Name | URI
     * @return : MiniPhoneNumberMatch is a hash formed from uri
     */

    @Nullable
    public String getMinMatch(@Nullable String inUri) {
        String uri = getNumberOrUri(inUri, false);
        String MinMatch=uri;
        if (uri != null) {
            if (!Utils.Number.containsLetters(MinMatch)) {
                MinMatch = getHash(MinMatch);
            } else {
                MinMatch = MinMatch.replaceAll("@","").toLowerCase();
            }
        }
        return MinMatch;
    }

    /**
     * Method gets the hash number  for Passed number/uri
     *
     * @param uri : Number uri
     * @return : Hash number is a hash formed from uri
     */

    private String getHash(String uri) {
        if (uri.length() == 10) {
            uri = "+1" + uri;
        } else if (uri.length() == 11 && uri.startsWith("1")) {
            uri = "+" + uri;
        }
        long h = 1125899906842597L;
        for (int i = 0, len = uri.length(); i < len; i++) {
            h = h * 0x1f + uri.charAt(i);
        }
        return Long.toString(h);
    }

    /**
     * The formatting is done on US specific numbers in national format.
     * Non-US numbers are formatted in international format.
     *
     * @param number : A number to get formatted representation for it
     */
    public String getFormattedUSNumber(String number) {
        if (TextUtils.isEmpty(number))
            return number;
        String[] parts;
        String nNumber;
        String name;

        parts = number.split(CONTROL_CHARS_REGEXP, 2);
        if (PhoneNumberUtils.isGlobalPhoneNumber(parts[0])) {
            nNumber = removeNumberSpecialCharacters(parts[0]);
        } else {
            nNumber = parts[0];
        }

        name = "";
        if (parts.length != 1) {
            name = parts[1];
        }

        // Number greater than 10 is taken to be a phonenumber include country code
        if (nNumber.length() > 10) {
            // If starts with "1" and followed by 10 digits, treat it as US number.
            // Else take it from outside US

            if (nNumber.startsWith("+")) {
                // For numbers with leading "+" change it to "011"
                nNumber = "011" + nNumber.substring(1);
            }

            String country = nNumber.substring(0, nNumber.length() - 10);
            if (country.equals("1") || country.equals("+1")
                    || country.equals("001") || country.equals("+001")) {
                nNumber = getUsNationalNumberFormat(nNumber.substring(nNumber.length() - 10));
            } else {
                if (country.startsWith("011")) {
                    // Replace the "011" prefix with "+" so the number is parsed as international
                    nNumber = "+" + nNumber.substring(3);
                }
                nNumber = getUsInternationalNumberFormat(nNumber);
            }

        } else if (!nNumber.startsWith("+") && !nNumber.startsWith("011") && nNumber.length() == 10) {
            // 10-digit US national number
            nNumber = getUsNationalNumberFormat(nNumber);
        }

        return nNumber + name;
    }

    private String getUsInternationalNumberFormat(String uri) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(uri, null);
            uri = phoneUtil.formatOutOfCountryCallingNumber(phoneNumber, null);
        } catch (NumberParseException e) {
            // Statement to ignore
        }

        return uri;
    }

    private String getUsNationalNumberFormat(String uri) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(uri, "US");
            uri = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (NumberParseException e) {
            // Statement to ignore
        }

        return uri;
    }

    /**
     Remove white spaces and punctuation except for other supported
     phone number characters(+#*)
     * <p>
     * @return number without spaces and punctuation
     */

    @NonNull
    public String removeNumberSpecialCharacters(@NonNull String number) {
        if (!TextUtils.isEmpty(number)) {
            number = number.replaceAll("[\\s\\-\\p{P}]","");
        }
        return number;
    }


    public String getFormattedNumber(int countryCode, String telNo) {
        String result = null;
        boolean countryCodeWasEmpty = false;

        if (TextUtils.isEmpty(telNo)) {
            return null;
        }

        //Append the code only if provided
        if (countryCode > 0) {
            countryCodeWasEmpty = true;
            result = "+" + countryCode;
        }

        if (telNo.startsWith("+")) {
            if (countryCodeWasEmpty && !telNo.startsWith(result)) {
                telNo = result + telNo.substring(1);
            }
        } else if (telNo.startsWith("0")) {
            //If number starts with zero with country code not empty then substring one
            if (countryCodeWasEmpty) {
                telNo = result + telNo.substring(1);
            }
        } else if (countryCodeWasEmpty) {
            telNo = result + telNo;
        }
        return telNo;
    }

    /**
     * Remove ( ) (space) from Number
     * And remove - from Number if it is not an email address.
     * For email IDs we need it.
     */
    public String removeSpecialCharacters(String number) {
        String strippedNo = null;
        if (number != null) {
            //Taking care of email-IDs
            if (isValidEmailAddress(number)) {
                strippedNo = number.replaceAll("[()\\s]", "").trim();
            } else {
                strippedNo = number.replaceAll("[()\\-\\s]", "").trim();
            }
        }

        return strippedNo;
    }

    /**
     * Method compares the uri with passed userLineInfo to decide whether the uri belongs to same user or Remote
     *
     * @param uri          : Uri
     * @param userLineInfo : represents userLineInfo
     * @return : boolean
     */
    public boolean isOwnUri(String uri, List<String> userLineInfo) {

        if (userLineInfo == null) {
            FileLogUtils.d(TAG, "isOwnUri()=>, createUserLineInfo-> calling getUserLineInfo()");
            userLineInfo = Utils.getUserLineInfo();
        }
        if (userLineInfo==null)
            return false; // userLineInfo is unavailable

        List<String> userLinesInfo = new ArrayList<>();
        userLinesInfo.addAll(userLineInfo);
        for (String localUri : userLinesInfo) {
            if (!TextUtils.isEmpty(uri) && Objects.equals(getMinMatch(uri), getMinMatch(localUri))) {
                // Returns true if uri belongs to local user
                return true;
            }
        }
        return false;
    }

    /**
     * This method is to check whether phone number is mine or remote party
     *
     * @param mPhoneNum       in the event log which we need to check is mine or not
     * @param sipAorFromEvent sip AoR in the event sender id
     * @return boolean true if it is mine phone number
     */
    public boolean isOwnUri(String mPhoneNum, String sipAorFromEvent) {

        if (!TextUtils.isEmpty(sipAorFromEvent) && !TextUtils.isEmpty(mPhoneNum)) {
            return !TextUtils.isEmpty(mPhoneNum) && Objects.equals(getMinMatch(mPhoneNum), getMinMatch(sipAorFromEvent));
        }
        return false;
    }


    /**
     * Method matches phone number including special characters
     *
     * @param value - original value
     * @return true if passed phone number is a valid phone number
     */
    public boolean isValidPhoneNumberSpecialCharacters(String value) {

        Pattern pattern = Pattern.compile(PHONE_NUMBER_WITH_SPECIAL_CHARACTERS);
        Matcher matcher = pattern.matcher(value);

        if (StringUtils.isEmpty(value))
            return false;

        return matcher.matches();

    }

    /**
     * Method matches phone number including engineering codes
     *
     * @param value - original value
     * @return true if passed phone number is a valid phone number
     */
    public boolean isValidPhoneNumber(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }

        if (SecurityUtils.isEngineeringCode(value)) {
            return true;
        }

        return PhoneNumberUtils.isGlobalPhoneNumber(NumberUtils.getInstance().removeSpecialCharacters(value));
    }

    /**
     * Method to check whether the email is valid
     */
    public boolean isValidEmailAddress(@Nullable String email) {
        return (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Extracts numerical part from string passed as param
     *
     * @param dialCharacters: input string including numerical part
     * @return numerical part of input string
     */
    public String extractPhoneNumberFromDialedCharacters(String dialCharacters) {
        if (TextUtils.isEmpty(dialCharacters)) {
            return dialCharacters;
        }
        String[] parts;
        String nNumber;

        //From incoming number we need to split when there is , and ; occurs
        parts = dialCharacters.split(CONTROL_CHARS_REGEXP, 2);

        nNumber=parts[0];

        return nNumber;
    }

    /**
     * Method for US call forwarding feature
     * The number must be a valid US number whose area code is not in the invalid forwarding area codes.
     *
     * @return true for valid number and false for invalid number
     **/
    public boolean isValidUsForwardingNumber(Context context, String number) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phone = phoneNumberUtil.parse(number, "US");
            if (!phoneNumberUtil.isValidNumber(phone)) {
                return false;
            }
            String phoneNumber = phoneNumberUtil.getNationalSignificantNumber(phone); // Copy the National Number

            // Get the first three digits (Area Code)
            String areaCode = phoneNumber.substring(0, 3);

            String invalidArea[] = context.getResources().getStringArray(R.array.invalid_forwarding_area_codes);
            for (String code : invalidArea) {
                if (code.equals(areaCode)) {
                    return false;
                }
            }
            return true;
        } catch (NumberParseException e) {
            return false;
        }
    }


    // Checks whether the caller number passes the PNB validation rules
    public boolean pnbNumberValidation(String dId,String lineRequestingCWL,String uri){
        FileLogUtils.d(TAG,"pnbNumberValidation(), DID: "+dId+" ,CWL: "+lineRequestingCWL+" ,Caller number: "+uri);
        return (TextUtils.isEmpty(dId) || !uri.contains(dId))
                && (uri.length() >= 10 )
                && !(uri.matches("[01]+"))
                && (TextUtils.isEmpty(lineRequestingCWL) || !Objects.equals(getMinMatch(uri), getMinMatch(lineRequestingCWL)));
    }


    /*
     * Format the number by prefixing '1' to a 10-digit number.
     * @param phoneNumber - phone number which needs to be blocked
     */
    public String getFormattedNumberForPNBBlocking(String phoneNumber){

        phoneNumber=removeNumberSpecialCharacters(phoneNumber);

        //Clean the special characters remaining for multi carrier numbers
        if(phoneNumber.contains("+")){
            phoneNumber = phoneNumber.replaceAll("[\\-+.^:,]","");
        }

        if(phoneNumber.length() == 10){
            phoneNumber = "1"+phoneNumber;
        }
        return phoneNumber;
    }

    public int generateRandomInteger( int value, boolean isIncluded) {

        int randomInt;
        if (mRandomGenerator == null) {
            try {
                mRandomGenerator = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                FileLogUtils.e(TAG, "generateRandomInteger(): Using regular Random(), exception: " + e);
                mRandomGenerator = new Random();
            }
        }
        if (isIncluded) {
            randomInt = mRandomGenerator.nextInt(Math.abs(value) + 1);
        } else {
            randomInt = mRandomGenerator.nextInt(Math.abs(value));
        }
        if (value < 0) {
            return -randomInt; // negative
        }
        return randomInt; // non-negative
    }
    /**
     * Check if the currentParticipant in the im Tab is same as the selected few avatars in direc chat
     *
     * @param currentParticipant For ex: Participant Id of the conversation which we are trying to open
     * @param incomingParticipantId   For ex: Participant Id of one of the avatar in direct chat.
     * @return true : id both are same else false
     */
    public boolean areParticipantsSame(@NonNull String currentParticipant, @NonNull String incomingParticipantId) {
        NumberUtils numberUtils = NumberUtils.getInstance();
        currentParticipant = numberUtils.getMinMatch(currentParticipant);

        if (TextUtils.isEmpty(currentParticipant))
            return false;
        return currentParticipant.equals(numberUtils.getMinMatch(incomingParticipantId));
    }

    /*
     * Method to check whether the number dialed by user is Visual Voice Mail Pilot number
     *
     * @param dialedNumber dialed by user.
     * @return true if number matched
     * */
    public boolean isVoiceMailPilotNumber(String dialedNumber){
        String vmNumber = UCCMainApp.getInstance().getVmNumber();

        return (NumberUtils.getInstance().isValidPhoneNumber(dialedNumber) &&
                !TextUtils.isEmpty(vmNumber)
                && vmNumber.equals(NumberUtils.getInstance().getFormattedNumberForPNBBlocking(dialedNumber)));
    }

    /**
     * Method for US call forwarding feature
     * The number is invalid if it is not a valid US number or its area code is in the invalid forwarding area codes.
     *
     * @return true if  not valid number
     **/
    public boolean isInvalidUsForwardingNumber(Context context, String number) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phone = phoneNumberUtil.parse(number, "US");
            if (!phoneNumberUtil.isValidNumber(phone)) {
                return true;
            }
            String phoneNumber = phoneNumberUtil.getNationalSignificantNumber(phone); // Copy the National Number

            // Get the first three digits (Area Code)
            String areaCode = phoneNumber.substring(0, 3);

            String invalidArea[] = context.getResources().getStringArray(R.array.invalid_forwarding_area_codes);
            for (String code : invalidArea) {
                if (code.equals(areaCode)) {
                    return true;
                }
            }
            return false;
        } catch (NumberParseException e) {
            return true;
        }
    }
}
