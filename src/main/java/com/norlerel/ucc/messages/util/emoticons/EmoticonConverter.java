/*
 * Turns text emoticons such as ":-)" into Unicode characters, or turns them back, and puts the
 * result into a TextView. replaceInText walks each entry of the lazily built ReplacementsMap
 * singleton, which maps emoticon strings to code points, and rewrites the text one entry at a
 * time, so each entry works on the output of the entries before it. convertEmoticons does this on
 * the caller's thread and then sets and optionally highlights the text. ConvertAsyncTask does the
 * same conversion in doInBackground and sets the view in onPostExecute. Both paths log a failure
 * and still show whatever text they had reached.
 */
package com.norlerel.ucc.messages.util.emoticons;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlerel.edison.core.utils.ColorUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class EmoticonConverter {

    /**
     * Runs the conversion in doInBackground and applies the result to the view in onPostExecute,
     * which AsyncTask runs on the UI thread.
     */
    private static class ConvertAsyncTask extends AsyncTask<Object, Integer, String> {
        /**
         * Held weakly so a pending task does not keep the view alive; get() returns null once the
         * view has been collected.
         */
        private WeakReference<TextView> mTextViewReference;
        /**
         * Records a failure from the background step so that onPostExecute can log it on the UI
         * thread instead of the task throwing.
         */
        private Exception               mException;
        /**
         * Assigned only after all four inputs pass the type checks, so it stays null on bad input,
         * and that skips highlighting.
         */
        private String                      mHighlightText  = null;
    
        private ConvertAsyncTask(TextView iTextView) {
            mTextViewReference = new WeakReference<TextView>(iTextView);
        }
    
        @Override
    protected String doInBackground(Object... input) {
            String result = null;
            try {
                if (input.length != 4) {
                    throw new IllegalArgumentException("Input parameters must be: String <text> String <highlightText> bool <truncate> bool <reverse>");
                } else if (!(input[0] instanceof String)) {
                    throw new IllegalArgumentException("Input parameters must be: String <text> String <highlightText> bool <truncate> bool <reverse>"
                                                           + ", current values: input[0]=" + input[0]);
                } else {
                    // Set before the remaining checks, so a bad later argument still shows the raw
                    // text. For example, a null highlight text fails the String check, the
                    // exception is stored, and the unconverted input[0] is returned.
                    result = (String) input[0];
                    if (!(input[1] instanceof String) || !(input[2] instanceof Boolean) ||
                            !(input[3] instanceof Boolean)){
                        throw new IllegalArgumentException("Input parameters must be: String <text> String <highlightText> bool <truncate> bool <reverse>"
                                                               + ", current values: input[0]=" + input[0] + ", input[1]="
                                                               + input[1] + ", input[2]=" + input[2]
                                                               + ", input[3]=" + input[3]);
                    } else {
                        // The fourth argument picks the direction: true turns characters back into
                        // emoticon text.
                        result = replaceInText((String) input[0], (Boolean) input[3]);
                        mHighlightText = (String) input[1];
                        boolean truncate = (Boolean) input[2];
                        // Truncation runs after conversion, so the limit applies to converted
                        // text, in which an emoticon has become one or two chars.
                        if (truncate) {
						result = Utils.get25CharactersTruncation(result);
                        }
                    }
                }
            } catch (Exception e) {
                mException = e;
            }
            // Null when the argument count is wrong or input[0] is not a String, and in that case
            // setText receives null.
            return result;
        } 
    
        @Override
       protected void onPostExecute(String iResult){
            super.onPostExecute(iResult); 
            if (mException != null) {
                FileLogUtils.e("ConvertAsyncTask", "onPostExecute(): " + mException.toString());
            } 
            if (mTextViewReference != null) {
                final TextView textView = mTextViewReference.get();
                // A collected view means the result is simply dropped.
                if (textView != null){
                    textView.setText(iResult);
                    // Highlighting needs both a highlight string and a non-null result to search
                    // in.
                    if ( !(TextUtils.isEmpty(mHighlightText)) && (iResult != null)) {
                        ColorUtils.highlightText(textView, iResult, mHighlightText, false);
                    } 
                }
            }
        }    

    }
    
    /**
     * Rejects a match that directly follows a letter, digit or emoticon punctuation, so ":)"
     * inside "a:)" or "::)" is left alone.
     */
    private static final String REGEX_NEGATIVE_LOOKBEHIND = "(?<![-_a-zA-Z0-9)(;:*<>=/&|])";
    /**
     * Rejects a match that is directly followed by one of the same characters. In ":-))" the key
     * ":-)" is followed by ")" and does not match, which leaves the text for the ":-))" key.
     */
    private static final String REGEX_NEGATIVE_LOOKAHEAD = "(?![-_a-zA-Z0-9)(;:*<>=/&|])";
    private static final String REGEX_SURROUNDING_CHARS_DISALLOWED = "[-_a-zA-Z0-9)(;:*<>=/&|]";

    /**
     * Character.toChars yields a surrogate pair for code points above 0xFFFF, for example two
     * chars for 0x1F60A and one char for 9786.
     */
    private static String getUnicodeChar(final int codePoint){
        return new String(Character.toChars(codePoint));
    }

    /**
     * Pattern.quote makes the emoticon's own metacharacters such as ")", "*" and "|" literal.
     * ":-)" becomes the lookbehind, then "(\Q:-)\E)", then the lookahead.
     */
    private static String getEmoticonSearchRegex(final String searchString){
        return
                REGEX_NEGATIVE_LOOKBEHIND +
                        "(" + Pattern.quote(searchString) + ")" +
                        REGEX_NEGATIVE_LOOKAHEAD;
    }

    /**
     * Public entry point. It always converts in the forward direction, from emoticon text to
     * characters.
     */
    public static String replaceInText(final String origText){
        return replaceInText(origText, false);
    }

    /**
     * Returns null for null input. An empty string passes through the loop unchanged. Replacements
     * build on each other, and their order follows HashMap iteration, which is unspecified.
     */
    private static String replaceInText(final String origText, boolean reverse){
        String newText = origText;
        final ReplacementsMap replacementsMap = ReplacementsMap.getInstance();
        if (newText == null){
            return newText;
        }

        Iterator<Map.Entry<String, Integer>> iterator = replacementsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            // These guards skip any null entry, key or value, which would otherwise fail in
            // toChars or in regex building.
            if (entry == null){
                continue;
            }

            String key = entry.getKey();
            Integer value = entry.getValue();
            if (key == null || value == null){
                continue;
            }

            final String unicodeEmoticon = getUnicodeChar(value);

            // the generic currency sign is shown as the German currency symbol
            if (key.equals("\u00A4")) {
                // This branch runs in both directions and replaces every "¤" with no
                // surrounding-character checks, then skips the normal replacement for that entry.
                Locale locale = (Locale.GERMANY);
                Currency currency = Currency.getInstance(locale);
                newText = newText.replaceAll("\u00A4", currency.getSymbol());
                continue;
            }

            // In reverse, several keys share one code point. The first such entry visited replaces
            // every occurrence, so which key text comes back depends on the iteration order.
            if (reverse) {
                // replace unicode emoticon with Strings
                newText = newText.replace(unicodeEmoticon, key);
            } else {
                // replace emoticon with Java unicode String regex
                String regex = getEmoticonSearchRegex(key);

                // Each entry scans the whole text once. Example: "ok :-)) now" is not matched by
                // ":-)" because of the lookahead, but ":-))" matches and becomes the character for
                // 0x1F602.
                newText = newText.replaceAll(regex, unicodeEmoticon);
            }
        }
        return newText;
    }

    /**
     * Runs synchronously on the caller's thread. Because it calls setText, Android requires that
     * thread to be the UI thread.
     */
    public static void convertEmoticons(TextView iTextView, String text, String highlightText, boolean truncate, boolean reverse) {
        convertAndSetEmoticons(iTextView, text, highlightText, truncate, reverse);
    }

    /**
     * Same steps as ConvertAsyncTask without the argument checks: convert, optionally truncate,
     * set, then highlight when there is highlight text.
     */
    private static void convertAndSetEmoticons (TextView iTextView, String iText, String iHighlightText, boolean iTruncate, boolean reverse) {
        try {
            iText = replaceInText(iText, reverse);
            if (iTruncate) {
                iText = Utils.get25CharactersTruncation(iText);                
            }            
        } catch (Exception e) {
            // After a failure, iText keeps its last assigned value. That is the original text if
            // conversion threw, or the converted text if truncation threw.
            FileLogUtils.e("EmoticonConverter", "In convertAndSetEmoticons(), exception is " + e);
        }

        // With a null view the conversion still runs, but its result is discarded.
        if (iTextView != null) {
            iTextView.setText(iText);
            if ( !(TextUtils.isEmpty(iHighlightText)) && (iText != null)) {
                ColorUtils.highlightText(iTextView, iText, iHighlightText, false);
            }
        }   
    } 
    
    /**
     * Maps each emoticon string to the code point that replaces it. Several keys may share one
     * value.
     */
    private static class ReplacementsMap extends HashMap<String, Integer>
{
    private static final long serialVersionUID = 4948071414363715959L;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ReplacementsMap mInstance;

    /**
     * Later puts replace earlier ones for the same key, since a HashMap holds one value per key.
     */
    private ReplacementsMap(){
        put(":-)", 0x1F60A);
        put(":)", 0x1F60A);

        put(":-(", 0x1F641);
        put(":(", 0x1F641);

        put(":-D", 0x1F603);
        put(":D", 0x1F603);
        put(":oD", 0x1F603);
        put(":-d", 0x1F603);
        put(":od", 0x1F603);
        put(":OD", 0x1F603);
        put(":Od", 0x1F603);

        put(":o|", 0x1F610);
        put(":O|", 0x1F610);

        put(">:-)", 0x1F608);
        put(">:)", 0x1F608);

        put(":-&", 0x1F922);
        put(":&", 0x1F922);
        put(":o&", 0x1F922);
        put(":O&", 0x1F922);

        put(">:0)", 0x1F608);
        put(">:O)", 0x1F608);

        put(";-)", 0x1F609);
        put(";)", 0x1F609);

        put(";o)", 0x1F609);
        put(";O)", 0x1F609);

        put(":-\\", 0x1F615);
        put(":-/", 0x1F615);

        put(":-P", 0x1F61C);
        put(":P", 0x1F61C);
        put(":-p", 0x1F61C);
        put(":p", 0x1F61C);
        put(":op", 0x1F61C);
        put(":OP", 0x1F61C);
        put(":Op", 0x1F61C);

        put(":-*", 0x1F618);
        put(":*", 0x1F618);

        put("<3", 0x1F48F);
        put("(L)", 0x1F48F);

        put(":3", 0x2764);

        put("B)", 0x1F60E);
        put("B-)", 0x1F60E);
        put("(H)", 0x1F60E);
        put("(h)", 0x1F60E);
        put("Bo)", 0x1F60E);
        put("BO)", 0x1F60E);

        put(":-@", 0x1F620);
        put(":@", 0x1F620);
        put("X-(", 0x1F620);
        put("X(", 0x1F620);
        put("x-(", 0x1F620);
        put("x(", 0x1F620);
        put("xo(", 0x1F620);
        put("XO(", 0x1F620);
        put(">:[", 0x1F621);


        put(":,-(", 0x1F622);
        put(":,(", 0x1F622);
        put(":\"-(", 0x1F622);
        put(":,o(", 0x1F622);
        put(":'o(", 0x1F622);
        put(":,O(", 0x1F622);
        put(":'O(", 0x1F622);

        put(":'|", 0x1F625);

        put(":-[", 0x1F629);

        put(":'(", 0x1F62D);

        put("=O", 0x1F631);

        put("xD", 0x1F601);


        // overridden further below
        put(":')", 0x1F602);
        put(":-))", 0x1F602);
        put(":))", 0x1F602);
        put(":o))", 0x1F602);
        put(":O))", 0x1F602);

        put(":/", 0x1F612);

        put(":-|", 0x1F610);
        put(":|", 0x1F610);

        put(":-S", 0x1F616);
        put(":S", 0x1F616);
        put(":-s", 0x1F616);
        put(":s", 0x1F616);

        put(":oS", 0x1F616);

        put("*_*", 0x1F60D);

        put(":-h", 0x1F44B);

        // From here most values are written in decimal. getUnicodeChar treats decimal and hex
        // values alike.
        put("(t)", 128241);
        put("(T)", 128241);

        put("(~)", 127909);
        put("<:o)", 127881);

        put("(^)", 127874);

        put("(pl)", 128110);
        put("(PL)", 128110);

        put("(um)", 9748);
        put("(UM)", 9748);

        put("(st)", 127783);
        put("(ST)", 127783);

        put("(#)", 127774);
        put(":8", 128055);

        put("(bah)", 128017);
        put("(BAH)", 128017);

        put("(mo)", 128176);
        put("(MO)", 128176);

        put("(pi)", 127829);
        put("(PI)", 127829);

        put("(o)", 9200);
        put("(O)", 9200);

        put("(*)", 127775);
        put("-8", 127925);

        put("<(')", 128039);

        put("(u)", 128148);
        put("(U)", 128148);
        put("\\Z/", 128148);

        put("(b)", 127866);
        put("(B)", 127866);

        put("*-:-)", 128161);
        put("*-:)", 128161);

        put("=D>", 128079);

        put(")-|", 127864);

        put("|-O", 128554);

        put("|O", 128554);
        put("|-o", 128554);
        put("|o", 128554);

        put("o:-)", 128124);
        put("O:)", 128124);
        // Putting "o:-)" again with the same value leaves the map as it was.
        put("o:-)", 128124);
        put("o:)", 128124);

        put(":-B", 129299);
        put(":B", 129299);

        put("8-)", 128580);
        put("8)", 128580);
        put("8o)", 128580);
        put("8O)", 128580);

        put(":-O", 128562);
        put(":-o", 128562);
        put(":o", 128562);
        put(":O", 128562);

        put(":-SS", 129296);
        put(":SS", 129296);
        put(":ss", 129296);
        put(":-ss", 129296);

        put(":-?", 129300);
        put(":?", 129300);

        put("/:-)", 129320);
        put("/:)", 129320);
        put("/:o)", 129320);
        put("/:O)", 129320);

        put("@):-", 127801);

        put("\\m/", 129304);

        put(":ar!", 129488);

        put("8-}", 128565);

        put("(g)", 127873);


        put("(G)", 127873);

        put(">:D<", 129303);

        put(":'-)", 9786);
        put(":\"-)", 9786);
        // This replaces the earlier ":')" entry, so ":')" converts to 9786 and not 0x1F602.
        put(":')", 9786);
        put(":'>", 9786);
        put(":-$", 9786);
        put(":$", 9786);

        put("~o)", 9749);


        put("€", 0x20AC);

        // Only the key matters here. replaceInText spots "¤" and substitutes a currency symbol
        // instead of this code point.
        put("¤", 164);
    }

    /**
     * Lazily builds the map on first use. After that, every caller shares the same instance.
     */
    public static ReplacementsMap getInstance(){
        if (mInstance == null){
            mInstance = new ReplacementsMap();
        }
        return mInstance;
    }
}
}
