/*
 * Holds an event body as two independent strings, a content type and the content itself, both null
 * until set; toString prints them labelled and shows null for either one left unset.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

public class CalenderItemBody {
    private String strContentType = null;
    private String strContent = null;


    public String getStrContent(){
        return strContent;
    }

    public void setStrContentType(String strContentType) {
        this.strContentType = strContentType;
    }

    public String getStrContentType() {
        return strContentType;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    @Override
    public String toString() {
        return " CalenderItemBody"+" : ContentType"+" :"+strContentType+" Content"+":"+strContent;
    }
}
