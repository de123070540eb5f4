/*
 * Returns the text after the last slash, or an empty string for null or slash-free input; split
 * drops trailing empty segments, so "a/b/" gives "b".
 */
package com.android.synclibrary.utils;

public class Utils {

    public static String extractLastSegment(String string){
        String extractedSegment = "";
        if(string != null && string.contains("/")){
            String[] segments = string.split("/");
            if(segments != null && segments.length > 0){
                extractedSegment = segments[segments.length - 1];
            }
        }
        return extractedSegment;
    }

}
