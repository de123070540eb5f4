/*
 * Models one part of a payload: Gson fills content, encoding, disposition, id, location, type,
 * link and size from JSON. The disposition is kept as raw text and parsed on demand into the
 * nested ContentDisposition. getContentDisposition runs the parser on each call and returns a
 * fresh object, so editing that object never changes the stored string; to change the disposition,
 * set the raw string instead. equals, hashCode and toString cover all eight stored fields but not
 * the parsed form.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PayloadPart {

    @Expose
    @SerializedName("content")
    private String mContent;

    @Expose
    @SerializedName("contentEncoding")
    private String mContentEncoding;

    /**
     * Holds the header text unparsed, for example attachment; filename="a.txt"; only
     * getContentDisposition splits it.
     */
    @Expose
    @SerializedName("contentDisposition")
    private String mContentDispositionStr;

    @Expose
    @SerializedName("contentId")
    private String mContentId;

    @Expose
    @SerializedName("contentLocation")
    private String mContentLocation;

    @Expose
    @SerializedName("contentType")
    private String mContentType;

    @Expose
    @SerializedName("href")
    private String mHref;

    /**
     * This is a long, so a missing size reads as 0.
     */
    @Expose
    @SerializedName("size")
    private long mSize;

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getContentDispositionStr() {
        return mContentDispositionStr;
    }

    public void setContentDispositionStr(String mContentDispositionStr) {
        this.mContentDispositionStr = mContentDispositionStr;
    }

    /**
     * Never returns null: a null or empty raw string gives a ContentDisposition whose three fields
     * are all null.
     */
    public ContentDisposition getContentDisposition() {
        return ContentDisposition.parseContentDisposition(mContentDispositionStr);
    }

    public String getContentEncoding() {
        return mContentEncoding;
    }

    public void setContentEncoding(String mContentEncoding) {
        this.mContentEncoding = mContentEncoding;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String mContentId) {
        this.mContentId = mContentId;
    }

    private String getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(String mContentLocation) {
        this.mContentLocation = mContentLocation;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public String getHref() {
        return mHref;
    }

    public void setHref(String mHref) {
        this.mHref = mHref;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    @NonNull
    @Override
    public String toString() {
        return "PayloadPart{" +
                "mContent='" + getContent() + '\'' +
                ", mContentEncoding='" + getContentEncoding() + '\'' +
                ", mContentDisposition='" + getContentDispositionStr() + '\'' +
                ", mContentId='" + getContentId() + '\'' +
                ", mContentLocation='" + getContentLocation() + '\'' +
                ", mContentType='" + getContentType() + '\'' +
                ", mHref='" + getHref() + '\'' +
                ", mSize=" + getSize() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PayloadPart that = (PayloadPart) o;
        // Compares the raw disposition string, not the parsed form, so two dispositions that parse
        // alike but differ in spacing are unequal.
        return getSize() == that.getSize() &&
                Objects.equals(getContent(), that.getContent()) &&
                Objects.equals(getContentEncoding(), that.getContentEncoding()) &&
                Objects.equals(getContentDispositionStr(), that.getContentDispositionStr()) &&
                Objects.equals(getContentId(), that.getContentId()) &&
                Objects.equals(getContentLocation(), that.getContentLocation()) &&
                Objects.equals(getContentType(), that.getContentType()) &&
                Objects.equals(getHref(), that.getHref());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getContent(), getContentEncoding(), getContentDispositionStr(), getContentId(), getContentLocation(), getContentType(), getHref(), getSize());
    }

    /**
     * Holds the three values picked from a disposition string; instances come from
     * parseContentDisposition or the setters, and equality covers all three.
     */
    public static class ContentDisposition {
        private String mType;
        private String mName;
        private String mFileName;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getFileName() {
            return mFileName;
        }

        public void setFileName(String mFileName) {
            this.mFileName = mFileName;
        }

        /**
         * Splits the text at semicolons and matches each trimmed piece by prefix, and any piece
         * that matches no prefix is dropped.
         */
        public static ContentDisposition parseContentDisposition(String cdRaw) {
            ContentDisposition cd = new ContentDisposition();
            if (!TextUtils.isEmpty(cdRaw)) {
                // Without a semicolon, the whole raw string becomes the type unchanged and
                // untrimmed, so "attachment" gives type attachment with a null name and file name.
                if (cdRaw.contains(";")) {
                    String[] contentDisposition = cdRaw.split(";");
                    for (String cd1 : contentDisposition) {
                        cd1 = cd1.trim();
                        // Prefix tests decide the kind of piece. Pieces starting with attach, form
                        // or inline set the type, and if several match, the last one wins. For
                        // example, form-data; name="f" gives type form-data and name f.
                        if (cd1.startsWith("inline") || cd1.startsWith("attach") || cd1.startsWith("form")) {
                            cd.setType(cd1);
                        } else if (cd1.startsWith("name")) {
                            // Takes the text between the first and the last double quote. For
                            // example, name="file1" gives file1. An unquoted value keeps
                            // everything after the first "=", so name=file1 also gives file1.
                            int firstQuote = cd1.indexOf("\"");
                            int lastQuote = cd1.lastIndexOf("\"");
                            // Both quotes must exist at different positions. A single quote, as in
                            // name="f, fails this test and falls back to the = split, which gives
                            // "f.
                            if (firstQuote >= 0 && lastQuote > firstQuote) {
                                cd.setName(cd1.substring(firstQuote + 1, lastQuote));
                            } else {
                                // With no = at all, indexOf gives -1, so the whole piece, such as
                                // name, is kept as the name.
                                cd.setName(cd1.substring(cd1.indexOf("=") + 1));
                            }
                        } else if (cd1.startsWith("filename")) {
                            // Takes everything after the first =, so an unquoted filename=a.txt
                            // gives a.txt.
                            String fileName = cd1.substring(cd1.indexOf("=") + 1);
                            if (fileName.startsWith("\"")) {
                                // Keeps the text between the first and last quote, so filename="a
                                // b.txt" gives a b.txt.
                                fileName = fileName.substring(fileName.indexOf("\"") + 1, fileName.lastIndexOf("\""));
                            } else {
                                // For a value with no opening quote, only a closing quote is cut
                                // off: a.txt" becomes a.txt. A plain a.txt has index -1 and stays
                                // as it is.
                                int lastQuotePosition = fileName.lastIndexOf("\"");
                                if (lastQuotePosition > 0) {
                                    fileName = fileName.substring(0, lastQuotePosition);
                                }
                            }
                            cd.setFileName(fileName);
                        }
                    }
                } else {
                    cd.setType(cdRaw);
                }
            }

            return cd;
        }

        @NonNull
        @Override
        public String toString() {
            return "ContentDisposition{" +
                    "mType='" + getType() + '\'' +
                    ", mName='" + getName() + '\'' +
                    ", mFileName='" + getFileName() + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ContentDisposition that = (ContentDisposition) o;
            return Objects.equals(getType(), that.getType()) &&
                    Objects.equals(getName(), that.getName()) &&
                    Objects.equals(getFileName(), that.getFileName());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getType(), getName(), getFileName());
        }
    }

}
