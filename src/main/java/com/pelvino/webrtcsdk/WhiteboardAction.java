/*
 * Represents one whiteboard action, such as a shape, an edit, a page change or a pointer event,
 * and converts it to and from a compact big-endian byte message. The static factories build an
 * action by setting both the numeric op byte and the OP enum, and the two must agree: Pack writes
 * op as the first byte but picks the payload layout from OP, while Unpack reads op and derives OP
 * from it. Pack writes a common header (op, a zero two-byte field, pageNo, version and, for most
 * ops, the gUid) and then a payload that depends on OP, using the static pack helpers. Unpack
 * walks the same layout with the unpack helpers and fills the public fields of this object in
 * place. toString renders only the fields that the current OP uses.
 */
package com.pelvino.webrtcsdk;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

final class WhiteboardAction
{
    /**
     * Tag passed to each Dlog.log call in Unpack.
     */
    static final private String TAG ="WhiteboardAction";
    /*   "op": 0,                     Unsigned Byte
         "from": "name",              String
         "pageNo": 0,                 Short
         "version": 0,                Integer
         "gUid": "name",              String
         "nPoints": 0,                Short
         "p1": {x: 3, y: 5},          Point(x,y)
         "p2": {x: 6, y: 5},
         "compCount": 1,              Byte
         "compPosn": 0,               Byte
         "lineWidth": 1,              Byte
         "lineColour": 0,             Integer
         "fillColour": 0,             Integer - Text filled Colour
         "startArrow": 0,             Byte
         "endArrow": 0,               Byte
         "points": [{x: 3, y: 5}],    Point(x,y)
         "fontStyle": 0,              Byte
         "fontColour": 0,             Integer - Text colour
         "fontName": "name",          String
         "fontSize": 0,               Short
         "numChars": 0,               Short
         "text":{"a", "b", "c"}       String
         "stampId": 0,                Byte
         "stampPosn": 0               Point(x,y)
     */

    public String from;
    /**
     * Pack never writes this field; it writes a zero length in its place. Unpack fills it only
     * when the incoming length field is between 1 and 127 and the bytes fit in the message.
     */
    public String  wbId;
    /**
     * Wire op code, sent as the first byte. Unpack maps it to OP (for example 33 becomes WB_LINE)
     * and returns false for any value it has no mapping for.
     */
    public byte op;
    public short   pageNo;
    public int     version;
    public String  gUid;
    /**
     * Number of points slots in use for line, shape and rotated-resize actions, and the declared
     * point count for a scribble. For lines and shapes, Unpack accepts only values from 0 to
     * points.length.
     */
    public short   nPoints;
    /**
     * p1 and p2 are packed as signed 16-bit values, so coordinates outside -32768..32767 wrap on
     * the wire; for example 40000 is sent as -25536.
     */
    public Point p1;
    public Point p2;
    /**
     * Holds the point for both WB_MOVE_COMP and WB_MOUSE_POINTER. Both ops pack it as two signed
     * shorts.
     */
    public Point movePoint;
    public byte    compCount;
    public byte    compPosn;
    public byte    lineWidth;
    public int     lineColour;
    public int     fillColour;
    public byte    startArrow;
    public byte    endArrow;
    /**
     * The constructor gives this array four slots. That length caps nPoints in Unpack and in
     * toString, and slots that are never filled stay null.
     */
    public Point[] points;
    /**Hold Scribble points*/
    public List<Point> ScribPoints;
    public byte    fontStyle;
    public int     fontColour;
    /**
     * Sent as exactly 28 bytes. Longer names are cut, and names that are received keep their zero
     * padding as NUL characters.
     */
    public String  fontName;
    public short   fontSize;
    /**
     * Set by CreateText and by Unpack. Pack sends text.getBytes().length instead of this field.
     */
    public short   numChars;
    /**
     * Outgoing text, which Pack encodes with String.getBytes. Unpack puts the received bytes into
     * textByte and leaves this field unchanged.
     */
    public String  text;
    /**
     * Raw text bytes from the last WB_TEXT Unpack, numChars long. It stays null until such an
     * Unpack runs.
     */
    public byte [] textByte;
    public byte    stampId;
    /**
     * Stamp location, packed as two signed shorts after stampId.
     */
    public Point stampPosn;
    /**
     * Single status byte, packed after movePoint for WB_MOUSE_POINTER.
     */
    public byte mousePointerStatus;
    /**
     * Chooses the payload layout in Pack and the fields shown by toString. It defaults to WB_LINE,
     * so an action built with the constructor alone packs as a line until OP is changed.
     */
    public WhiteboardCommon.WBOps OP = WhiteboardCommon.WBOps.WB_LINE;




    /**
     * Starts every field at zero, an empty string or a fresh Point, so p1, p2, movePoint and
     * stampPosn can be dereferenced without null checks; textByte stays null. The field
     * initializers for anchorPoint, erasedPixels and shapePosition at the end of the class run
     * before this body, so shapePosition is reset to 0 here.
     */
    public WhiteboardAction()
    {
        // Initialise
        from ="";
        wbId = "";
        op = 0;
        pageNo = 0;
        version = 0;
        gUid = "";
        nPoints = 0;
        p1 = new Point();
        p1.x = 0;
        p1.y = 0;
        p2= new Point();
        p2.x = 0;
        p2.y = 0;
        movePoint=new Point();
        movePoint.x=0;
        movePoint.y=0;
        compCount = 0;
        compPosn = 0;
        lineWidth = 0;
        lineColour = 0;
        fillColour  = 0;
        startArrow = 0;
        endArrow = 0;
        // Four slots is the limit that Unpack checks nPoints against. The slots are filled only by
        // Unpack, by createRotatedResize or by the caller.
        points = new Point[4];
        ScribPoints = new ArrayList<Point>();
        fontStyle = 0;
        fontColour = 0;
        fontName = "";
        fontSize = 0;
        numChars = 0;
        text = "";
        textByte = null;
        stampId = 0;
        stampPosn = new Point();
        stampPosn.x = 0;
        stampPosn.y = 0;
        mousePointerStatus = 0;
        isRotateEnabled = false;
        angle = 0;
        shapePosition = 0;

    }

//**************************************************************************************************************
//               TO STRING
//**************************************************************************************************************

    @Override
    public String toString()
    {
        // The header fields come first, then OP and a bracketed section holding only the fields
        // that OP's payload carries, closed by "], ".
        StringBuffer stb = new StringBuffer();
        stb.append("op:").append(op);
        stb.append(", from:").append(from);
        stb.append(", wbId:").append(wbId);
        stb.append(", pageNo:").append(pageNo);
        stb.append(", version:").append(version);
        stb.append(", gUid:").append(gUid);
        stb.append(", " + OP + " [");
        switch(OP)
        {
            case WB_LINE:
                stb.append("nPoints:" + nPoints);
                stb.append(", p1:" + p1.x + "x" + p1.y + ", p2:" + p2.x + "x" + p2.y);
                stb.append(", startArrow:" + startArrow + " to " + endArrow);
                stb.append(", lineWidth:" + lineWidth);
                stb.append(", lineColour:" + lineColour);
                // The loop is bounded by points.length as well as nPoints, so an nPoints set above
                // four cannot index past the array. Null slots print as null.
                for (int i=0; i<Math.min(nPoints, points.length); i++)
                {
                    stb.append(", points[" + i + "]:" + ((points[i] == null) ? null : points[i].x + "x" + points[i].y));
                }
                break;

            case WB_SCRIBBLE:
                stb.append("compCount:"+compCount);
                stb.append(", compPosn:"+compPosn);
                stb.append(", nPoints:"+nPoints);
                stb.append(", p1:" + p1.x + "x" + p1.y + ", p2:" + p2.x + "x" + p2.y);
                stb.append(", lineWidth:" + lineWidth);
                stb.append(", lineColour:" + lineColour);
                // Scribble points live in ScribPoints, not in points, so the list size is printed
                // beside nPoints, and the two values can differ.
                stb.append(", ScribPoints.size:" + ScribPoints.size());
                stb.append(" => ");
                for (int i=0; i<ScribPoints.size(); i++)
                {
                    Point point = ScribPoints.get(i);
                    stb.append("(" + point.x + "x" + point.y + "), ");
                }
                break;
            case WB_RECTANGLE:case WB_TRIANGLE:case WB_ELLIPSE:
                stb.append("nPoints:" + nPoints);
                stb.append(", p1:" + p1.x + "x" + p1.y + ", p2:" + p2.x + "x" + p2.y);
                stb.append(", lineWidth:" + lineWidth);
                stb.append(", lineColour:" +lineColour);
                stb.append(", fillColour:" + fillColour);
                for (int i=0; i<Math.min(nPoints, points.length); i++)
                {
                    stb.append(", points[" + i + "]:" + ((points[i] == null) ? null : points[i].x + "x" + points[i].y));
                }
                break;
            case WB_TEXT:
                stb.append("numChars:"+numChars);
                stb.append(", compCount:"+compCount);
                stb.append(", compPosn:"+compPosn);
                stb.append(", nPoints:"+nPoints);
                stb.append(", p1:" + p1.x + "x" + p1.y + ", p2:" + p2.x + "x" + p2.y);
                stb.append(", lineColour:" + lineColour);
                stb.append(", fillColour:" + fillColour);
                stb.append(", fontColour:" + fontColour);
                stb.append(", fontName:" + fontName);
                stb.append(", fontSize:" + fontSize);
                stb.append(", fontStyle:" + fontStyle);
                stb.append(", textByte:" + textByte);
                for (int i=0; i<Math.min(nPoints, points.length); i++)
                {
                    stb.append(", points[" + i + "]:" + ((points[i] == null) ? null : points[i].x + "x" + points[i].y));
                }
                break;
            case WB_SHAPE_PROP:
                stb.append("lineWidth:"+lineWidth);
                stb.append(", lineColour:" +lineColour);
                stb.append(", fillColour:" + fillColour);
                break;
            case WB_TEXT_PROP:
                stb.append("fontColour:" + fontColour);
                stb.append(", fontName:" + fontName);
                stb.append(", fontSize:" + fontSize);
                stb.append(", fontStyle:" + fontStyle);
                stb.append(", fillColour:" + fillColour);
                break;
            case WB_RESIZE_COMP:
                stb.append("p1:" + p1.x + "x" + p1.y + ", p2:" + p2.x + "x" + p2.y);
                break;
            case WB_ROTATE_COMP:
                stb.append("angle:" + angle);
                stb.append(", anchorPoint:" + anchorPoint.x + "x" + anchorPoint.y);
                break;
            case WB_ROTATED_RESIZE:
                stb.append(", WB_ROTATED_RESIZE[");
                for (int i=0; i<Math.min(nPoints, points.length); i++)
                {
                    stb.append(", points[" + i + "]:" + ((points[i] == null) ? null : points[i].x + "x" + points[i].y));
                }
                break;
            case WB_FORWARD_BACKWARD:
                stb.append("shapePosition:" + shapePosition);
                break;
            case WB_MOVE_COMP:
                stb.append("movePoint:" + movePoint.x + "x" + movePoint.y);
                break;
            case WB_STAMP:
                stb.append("stampId:"+stampId);
                stb.append(", stampPosn:" + stampPosn.x + "x" + stampPosn.y);
                break;
            case WB_MOUSE_POINTER:
                stb.append("movePoint:" + movePoint.x + "x" + movePoint.y);
                stb.append(", mousePointerStatus:" + mousePointerStatus);
                break;
            // These ops carry nothing beyond the header fields, so the brackets stay empty.
            case WB_CLEAR:case WB_ADD_PAGE:case WB_DELETE_COMP:

                break;

            // Reached by any OP without a case above, such as WB_DELETE_PAGE.
            default:
                stb.append("Unhandled option");
                break;
        }
        stb.append("], ");
        return stb.toString();
    }


//**************************************************************************************************************
//               PACK & UNPACK UTILITIES
//**************************************************************************************************************
    static void packInt(byte [] m, int i, int offset)
    {
        // Writes i in big-endian order into four bytes at offset; each unsigned shift plus the
        // byte cast keeps one 8-bit slice, so 0x11223344 becomes 11 22 33 44. There is no bounds
        // check, so the caller must leave four bytes of room.
        m[offset] = (byte)(i >>> 24);
        m[offset+1] = (byte)(i >>> 16);
        m[offset+2] = (byte)(i >>> 8);
        m[offset+3] = (byte)(i >>> 0);
    }
    static void packByte(byte [] m, byte i, int offset)
    {
        // Stores the byte unchanged. Values above 127 reach here as negative Java bytes with the
        // same bits.
        m[offset] = i;
    }
    static void packShort(byte [] m, short i, int offset)
    {

        // Writes the high byte first, then the low byte. For example 300 (0x012C) becomes 01 2C,
        // and -2 becomes FF FE.
        m[offset] = (byte)(i >>> 8);
        m[offset+1] = (byte)(i >>> 0);

    }
    /**
     * this function will pack the string given as text to the buffer with this padding
     * size is the total length including the padding 0 byte which will be a 0x0 - all 0.
     */
    static void packString(byte [] buffer, String text, int size, int offset)
    {
        // Non-breaking spaces become plain spaces before encoding, so the receiver gets an
        // ordinary space for them.
        text = text.replace('\u00A0',' ');
        // getBytes uses the platform default charset, so one character may take more than one
        // byte. size counts bytes, not characters.
        byte [] rawBytes  = text.getBytes();
        int n = rawBytes.length;

        // Writes exactly size bytes: input bytes are copied up to size and the rest are zeros, so
        // a longer string is cut off. For example, "Arial" with size 28 writes 5 bytes and then 23
        // zeros.
        for (int i=0; i<size; i++) {
            if (i>=n)
                buffer[offset+i] = 0;
            else
                buffer[offset+i] = rawBytes[i];
        }
    }
    /**
     * this function unpack a buffer to an int
     */
    static int unpackInt(byte[]m, int offSet)
    {
        // Rebuilds a big-endian int. The first byte is shifted without a mask, so its sign fills
        // the top bits; the other three are masked with 0xFF so each adds 0..255. For example FF
        // FF FF FE gives -16777216 + 16711680 + 65280 + 254 = -2. There is no bounds check, so an
        // offset within three bytes of the end throws ArrayIndexOutOfBoundsException.
        int totalInt = 0;
        //setting one byte at a time
        totalInt = (m[offSet+0]) << 24;
        totalInt = ((0xFF &(m[offSet+1])) << 16) + totalInt;
        totalInt = ((0xFF &(m[offSet+2])) << 8) + totalInt;
        totalInt = (0xFF &(m[offSet+3])) + totalInt;
        return totalInt;
    }


    /**
     * this function will unpack the short - check length
     */
    static short unpackShort(byte[]m, int offSet)
    {
        short totalShort = 0;
        // Both bytes must lie inside m. Otherwise 0 is returned instead of an exception, so reads
        // past the end of a short message quietly become zero.
        if (offSet+1 < m.length)
        {
            // Masking gives a value from 0 to 65535, and the cast to short turns anything above
            // 32767 negative; for example FF FE gives 65534, which becomes -2.
            totalShort  = (short)( ( (0xFF & m[offSet+1]) + ((0xFF & m[offSet])<<8) ) );

        }

        return totalShort;
    }

    /**
     * get the byte out of the buffer
     */
    static byte unpackByte(byte[]m, int offSet)
    {
        // There is no bounds check here, unlike unpackShort, so an offset at or past m.length
        // throws ArrayIndexOutOfBoundsException.
        return m[offSet];
    }


    /**
     * this function will return the string read from the buffer.
     */
    static String unpackString(byte[]buffer, int offSet, int length)
    {
        byte[] buf = new byte[length];
        for (int i=0; i<length; i++)
        {
            buf[i] = buffer[offSet+i];
        }
        return new String(buf);
    }

    static byte[] unpackByte(byte[]buffer, int offSet, int length) {
        // Returns a fresh copy of length bytes, so later changes to buffer do not reach the
        // result. A negative length throws NegativeArraySizeException.
        byte[] buf = new byte[length];
        for (int i = 0; i < length; i++) {
            buf[i] = buffer[offSet+i];
        }
        return buf;

    }

    /**
     * pack the objec to buffer
     */
    public int Pack(byte[]buffer) {

        // Normal WbAction field
        // 1 byte = 8 bit unsigned integer
        // op code
        // 2 byte = length of wbId string, packed as 0
        // 2 byte = 16 bit unsigned integer
        // PageNo
        // 4 byte  = 32 bit signed integer
        // version
        // 2 byte = 16 bit unsigned integer
        // gUid length
        //
        // gUid = ASCII character's string
        int offset = 0;
        // Writes from offset 0 and returns the number of bytes written. buffer is not checked, so
        // the caller must size it for the header plus this OP's payload, or
        // ArrayIndexOutOfBoundsException is thrown. The header always takes 9 bytes before the
        // gUid.
        packByte(buffer, op, offset);
        offset += 1;
        // Because this length is zero, Unpack and getWhiteboardId find no wbId, and pageNo follows
        // directly at offset 3.
        packShort(buffer, (short)0, offset);
        offset += 2;
        packShort(buffer, pageNo, offset);
        offset += 2;
        packInt(buffer,version,offset);
        offset += 4;
        // Page and pointer ops carry no gUid. For the other ops, a gUid of "ab" adds 2 + 2 bytes,
        // so the payload starts at offset 13.
        if( (OP != WhiteboardCommon.WBOps.WB_CLEAR) &&
                (OP != WhiteboardCommon.WBOps.WB_ADD_PAGE) &&
                (OP != WhiteboardCommon.WBOps.WB_DELETE_PAGE) &&
                (OP != WhiteboardCommon.WBOps.WB_MOUSE_POINTER))
        {
            // The length written is the character count, while packString copies bytes; the two
            // agree only when every character encodes as one byte.
            packShort(buffer, (short)gUid.length(), offset);
            offset += 2;
            packString(buffer, gUid, gUid.length(), offset);
            offset += gUid.length();
        }

        // Each case advances offset by exactly the bytes it writes, in the order that the Unpack
        // case for the same OP reads them. WB_DELETE_COMP, WB_CLEAR, WB_ADD_PAGE and
        // WB_DELETE_PAGE fall to default and send only the header.
        switch (OP){
            case WB_MOUSE_POINTER:
            {
                // Five-byte payload: x and y as signed shorts, then the status byte.
                packShort(buffer, (short)this.movePoint.x, offset);
                offset += 2;
                packShort(buffer, (short)this.movePoint.y, offset);
                offset += 2;
                packByte(buffer,this.mousePointerStatus,offset);
                offset += 1;

            }
            break;

            case WB_LINE:
                // Line shape packing
                // 2 byte = 16 bit unsigned integer
                // nPoints
                // 2 byte = 16 bit signed integer
                // p1 - x
                // 2 byte = 16 bit signed integer
                // p1 - y
                // 2 byte = 16 bit signed integer
                // p2 - x
                // 2 byte = 16 bit signed integer
                // p2 - y
                // 1 byte = 8 bit unsigned integer
                // start arrow
                // 1 byte = 8 bit unsigned integer
                // end arrow
                // 1 byte = 8 bit unsigned integer
                // line width
                // 4 byte = 32 bit unsigned integer
                // line color
                {
                    // The fixed part is 17 bytes, followed by 4 bytes per point; with nPoints of 2
                    // the payload is 25 bytes.
                    packShort(buffer, this.nPoints, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p1.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p1.y, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p2.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p2.y, offset);
                    offset += 2;
                    packByte(buffer, this.startArrow, offset);
                    offset += 1;
                    packByte(buffer, this.endArrow, offset);
                    offset += 1;
                    packByte(buffer, this.lineWidth, offset);
                    offset += 1;
                    packInt(buffer, this.lineColour, offset);
                    offset += 4;

                    // Reads points[0] to points[nPoints-1], so those slots must be set before
                    // packing; CreateLine leaves them null.
                    for ( int i=0; i < this.nPoints; ++i)
                    {
                        packShort(buffer, (short)this.points[i].x, offset);
                        offset += 2;
                        packShort(buffer, (short)this.points[i].y, offset);
                        offset += 2;
                    }
                }

                break;


            case WB_RECTANGLE:case WB_TRIANGLE:case WB_ELLIPSE:
                // Rectangle shape packing
                // 2 byte = 16 bit unsigned integer
                // nPoints
                // 2 byte = 16 bit signed integer
                // p1 - x
                // 2 byte = 16 bit signed integer
                // p1 - y
                // 2 byte = 16 bit signed integer
                // p2 - x
                // 2 byte = 16 bit signed integer
                // p2 - y
                // 1 byte = 8 bit unsigned integer
                // line width
                // 4 byte = 32 bit unsigned integer
                // line color
                // 4 byte = 32 bit signed integer
                // fill color
                {
                    // Like a line, but without the two arrow bytes and with a fill colour added:
                    // 19 fixed bytes, then 4 bytes per point.
                    packShort(buffer, this.nPoints, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p1.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p1.y, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p2.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p2.y, offset);
                    offset += 2;
                    packByte(buffer, this.lineWidth, offset);
                    offset += 1;
                    packInt(buffer, this.lineColour, offset);
                    offset += 4;
                    packInt(buffer, this.fillColour, offset);
                    offset += 4;
                    for ( int i=0; i < this.nPoints; ++i)
                    {
                        packShort(buffer, (short)this.points[i].x, offset);
                        offset += 2;
                        packShort(buffer, (short)this.points[i].y, offset);
                        offset += 2;
                    }
                }
                break;

            case WB_SCRIBBLE:
                // Scribble shape pack
                // 1 byte = 8 bit unsigned integer
                // compCount
                // 1 byte = 8 bit unsigned integer
                // compPosn
                // 2 byte = 16 bit unsigned integer
                // nPoints - scribPointsCount
                // 2 byte = 16 bit signed integer
                // p1 - x
                // 2 byte = 16 bit signed integer
                // p1 - y
                // 2 byte = 16 bit signed integer
                // p2 - x
                // 2 byte = 16 bit signed integer
                // p2 - y
                // 1 byte = 8 bit unsigned integer
                // line width
                // 4 byte = 32 bit unsigned integer
                // line color
                // scribble points
                // 2 byte = 16 bit signed integer
                // x points
                // 2 byte = 16 bit signed integer
                // y points
                {
                    // 17 fixed bytes, then 4 bytes for each ScribPoints entry.
                    packByte(buffer, this.compCount, offset);
                    offset += 1;
                    packByte(buffer, this.compPosn, offset);
                    offset += 1;
                    // The count written is the nPoints field, while the loop below writes every
                    // ScribPoints entry. Unpack reads nPoints points, so the two must match for
                    // the receiver to stay aligned.
                    packShort(buffer, this.nPoints, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p1.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p1.y, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p2.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p2.y, offset);
                    offset += 2;
                    packByte(buffer, this.lineWidth, offset);
                    offset += 1;
                    packInt(buffer, this.lineColour, offset);
                    offset += 4;

                    for (Point pIter : ScribPoints)
                    {
                        packShort(buffer, (short)pIter.x, offset);
                        offset += 2;
                        packShort(buffer, (short)pIter.y, offset);
                        offset += 2;
                    }
                }
                break;

            case WB_TEXT:
                // Text shape packing
                // 2 byte = 16 bit unsigned integer
                // Number of chars in the string
                // 1 byte = 8 bit unsigned integer
                // compCount
                // 1 byte = 8 bit unsigned integer
                // compPosn
                // 2 byte = 16 bit signed integer
                // p1 - x
                // 2 byte = 16 bit signed integer
                // p1 - y
                // 2 byte = 16 bit signed integer
                // p2 - x
                // 2 byte = 16 bit signed integer
                // p2 - y
                // 4 byte = 32 bit unsigned integer
                // line color
                // 4 byte = 32 bit unsigned integer
                // fill color
                // 4 byte = 32 bit unsigned integer
                // font color
                // 28 byte = 224 bit string with \0 termination
                // Font name
                // 2 byte = 16 bit unsigned integer
                // font size
                // 1 byte = 8 bit unsigned integer
                // font style
                // (no of chars+1) = X byte - ASCII character's string
                // string chars
                // It is added with +1 bcos
                // 1 more is added at the end for null string termination byte
                {
                    // The count is the encoded byte length, not numChars. For example "héllo"
                    // under a UTF-8 default charset sends 6, while numChars is 5. The fixed part
                    // before the text is 55 bytes.
                    packShort(buffer, (short)this.text.getBytes().length, offset);
                    offset += 2;
                    packByte(buffer, this.compCount, offset);
                    offset += 1;
                    packByte(buffer, this.compPosn, offset);
                    offset += 1;
                    packShort(buffer, (short)this.p1.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p1.y, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p2.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.p2.y, offset);
                    offset += 2;

                    packInt(buffer, this.lineColour, offset);
                    offset += 4;
                    packInt(buffer, this.fillColour, offset);
                    offset += 4;
                    packInt(buffer, this.fontColour, offset);
                    offset += 4;
                    // The font name is cut or zero-padded to exactly 28 bytes.
                    packString(buffer, this.fontName, 28, offset);
                    offset += 28;
                    packShort(buffer, this.fontSize, offset);
                    offset += 2;
                    packByte(buffer, this.fontStyle, offset);
                    offset += 1;
                    // Writes the text bytes plus one zero byte, but offset advances only by the
                    // text bytes. The returned length therefore excludes that zero, and the buffer
                    // must still have room for it.
                    packString(buffer, text, this.text.getBytes().length + 1, offset); // + 1 including index 0 for null
                    offset += text.getBytes().length;
                }
                break;
            case WB_SHAPE_PROP:
                // Shape property change packing
                // 1 byte = 8 bit unsigned integer
                // line width
                // 4 byte = 32 bit unsigned integer
                // line colour
                // 4 byte = 32 bit unsigned integer
                // fill colour
                {
                    // Nine-byte payload. Unpack reads the same three fields in the same order.
                    packByte(buffer, this.lineWidth, offset);
                    offset += 1;
                    packInt(buffer, this.lineColour, offset);
                    offset += 4;
                    packInt(buffer, this.fillColour, offset);
                    offset += 4;
                }
                break;
            case WB_TEXT_PROP:
                // Text property change packing
                // 4 byte = 32 bit unsigned integer
                // font colour
                // 28 byte = 224 bit string with \0 termination
                // Font name
                // 2 byte = 16 bit unsigned integer
                // font size
                // 1 byte = 8 bit unsigned integer
                // font style
                // 4 byte = 32 bit unsigned integer
                // fill colour
                {
                    // 39-byte payload: font colour, the 28-byte name, size and style, with the
                    // fill colour last. In WB_TEXT, by contrast, the fill colour comes before the
                    // font colour.
                    packInt(buffer, this.fontColour, offset);
                    offset += 4;
                    packString(buffer, this.fontName, 28, offset);
                    offset += 28;
                    packShort(buffer, this.fontSize, offset);
                    offset += 2;
                    packByte(buffer, this.fontStyle, offset);
                    offset += 1;
                    packInt(buffer, this.fillColour, offset);
                    offset += 4;
                }
                break;

            case WB_RESIZE_COMP:
                // shape resize packing
                // 2 byte = 16 bit unsigned integer
                // p1.x
                // 2 byte = 16 bit unsigned integer
                // p1.y
                // 2 byte = 16 bit unsigned integer
                // p2.x
                // 2 byte = 16 bit unsigned integer
                // p2.y
                {
                    // Four signed shorts, 8 bytes.
                    packShort(buffer, (short) this.p1.x, offset);
                    offset += 2;
                    packShort(buffer, (short) this.p1.y, offset);
                    offset += 2;
                    packShort(buffer, (short) this.p2.x, offset);
                    offset += 2;
                    packShort(buffer, (short) this.p2.y, offset);
                    offset += 2;
                }
                break;
            case WB_ROTATE_COMP:
                // 2 byte = 16 bit unsigned integer
                // Angle to rotate
                // 2 byte = 16 bit unsigned integer
                // anchor point.x
                // 2 byte = 16 bit unsigned integer
                // anchor point.y
                {
                    // The double angle is cast to short, which drops any fraction toward zero; for
                    // example 45.7 is sent as 45. anchorPoint must be non-null here.
                    packShort(buffer, (short) this.angle, offset);
                    offset += 2;
                    packShort(buffer, (short) this.anchorPoint.x, offset);
                    offset += 2;
                    packShort(buffer, (short) this.anchorPoint.y, offset);
                    offset += 2;
                }
                break;
            case WB_ROTATED_RESIZE:
                // No count is written. Unpack works out the number of points from the bytes that
                // remain, up to four.
                for ( int i=0; i < this.nPoints; ++i)
                {
                    packShort(buffer, (short)this.points[i].x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.points[i].y, offset);
                    offset += 2;
                }
                break;
            case WB_FORWARD_BACKWARD:
                // ForwardBackword
                // 4 byte = unsigned int
                // ForwardBackword value
                {
                    // Sent as a full four-byte int.
                    packInt(buffer, this.shapePosition, offset);
                    offset += 4;
                }
                break;
            case WB_MOVE_COMP :
                // Move component
                // 2 byte = 16 bit unsigned integer
                // p1 - x
                // 2 byte = 16 bit signed integer
                // p1 - y
                {
                    // Four bytes: the same x,y encoding as the mouse pointer, without the status
                    // byte.
                    packShort(buffer, (short) this.movePoint.x, offset);
                    offset += 2;
                    packShort(buffer, (short) this.movePoint.y, offset);
                    offset += 2;
                }
                break;
            case WB_STAMP:
                // Stamp shape packing
                // 1 byte = 8 bit unsigned integer
                // stampId
                // 2 byte = 16 bit unsigned integer
                // stamp x
                // 2 byte = 16 bit signed integer
                // stamp y
                {
                    // Five-byte payload: the stamp id, then the position.
                    packByte(buffer, this.stampId, offset);
                    offset += 1;
                    packShort(buffer, (short)this.stampPosn.x, offset);
                    offset += 2;
                    packShort(buffer, (short)this.stampPosn.y, offset);
                    offset += 2;
                }
                break;
            default:
                break;
        }
        // offset now equals the bytes written; for example, a WB_MOVE_COMP with a two-character
        // gUid returns 9 + 2 + 2 + 4 = 17.
        return offset;
    }

    /**
     * Decodes encodedMsg with WebRtcUtils.base64Decode and reads the two-byte length at offset 1,
     * just after the op byte. It returns the id at offset 3 only when that length is positive and
     * fits, and null otherwise. Messages built by Pack carry zero there, so they give null, and so
     * does a message shorter than three bytes, because unpackShort returns 0.
     */
    public static String getWhiteboardId (String encodedMsg){
        byte[] msg = WebRtcUtils.base64Decode(encodedMsg.getBytes());
        short wbIdLen = unpackShort(msg, 1);
        if (wbIdLen > 0 && 3 + wbIdLen <= msg.length)
        {
            return unpackString(msg, 3, wbIdLen);
        } else {
            return null;
        }
    }

    /**
     * Parses msg into this object's fields and returns true on success. It returns false for an
     * unknown op, a WB_STAMP, an out-of-range gUid or text length, or a line or shape point count
     * outside 0..4. Fields are written as they are read, so a false return can leave the object
     * partly updated, and scribble points are appended to ScribPoints rather than replacing it.
     * The len argument is only logged; every bounds test uses msg.length.
     */
    public boolean Unpack(byte[] msg, int len, String from, String origin)
    {
        Dlog.log(TAG,"Unpack len:" + len);
        // unpack to
        // Normal WbAction field
        // 1 byte = 8 bit unsigned integer
        // op code
        // 2 byte = length of wbId string
        // wbId = ASCII character's string
        // 2 byte = 16 bit unsigned integer
        // PageNo
        // 4 byte  = 32 bit signed integer
        // version
        // 2 byte = 16 bit unsigned integer
        // gUid length
        //
        // gUid = ASCII character's string

        int offset = 0;
        // There is no length check before this read, so an empty msg throws
        // ArrayIndexOutOfBoundsException.
        this.op = unpackByte(msg, offset);
        offset += 1;

        // These numbers match the bytes set by the factories; for example CreateLine's 0x21 is 33.
        // op is a signed byte, so a wire value of 128 or more arrives negative and reaches the
        // final else.
        if (op == 0)
        {
            OP = WhiteboardCommon.WBOps.WB_CLEAR;
        }
        else if (op == 1)
        {
            OP = WhiteboardCommon.WBOps.WB_ADD_PAGE;
        }
        else if (op == 2)
        {
            OP = WhiteboardCommon.WBOps.WB_MOUSE_POINTER;
        }
        else if (op == 10)
        {
            OP = WhiteboardCommon.WBOps.WB_DELETE_COMP;
        }
        else if (op == 11)
        {
            OP = WhiteboardCommon.WBOps.WB_FORWARD_BACKWARD;
        }
        else if (op == 15)
        {
            OP = WhiteboardCommon.WBOps.WB_MOVE_COMP;
        }
        else if (op == 16)
        {
            OP = WhiteboardCommon.WBOps.WB_RESIZE_COMP;
        }
        else if (op == 17)
        {
            OP = WhiteboardCommon.WBOps.WB_ROTATE_COMP;
        }
        else if (op == 18)
        {
            OP = WhiteboardCommon.WBOps.WB_ROTATED_RESIZE;
        }
        else if (op == 20)
        {
            OP = WhiteboardCommon.WBOps.WB_SHAPE_PROP;
        }
        else if (op == 21)
        {
            OP = WhiteboardCommon.WBOps.WB_TEXT_PROP;
        }
        else if (op == 30)
        {
            OP = WhiteboardCommon.WBOps.WB_STAMP;
        }
        else if (op == 31)
        {
            OP = WhiteboardCommon.WBOps.WB_SCRIBBLE;
        }
        else if (op == 32)
        {
            OP = WhiteboardCommon.WBOps.WB_RECTANGLE;
        }
        else if (op == 33)
        {
            OP = WhiteboardCommon.WBOps.WB_LINE;
        }
        else if (op == 34)
        {
            OP = WhiteboardCommon.WBOps.WB_ELLIPSE;
        }
        else if (op == 35)
        {
            OP = WhiteboardCommon.WBOps.WB_TEXT;
        }
        else if (op == 36)
        {
            OP = WhiteboardCommon.WBOps.WB_TRIANGLE;
        }
        else
        {
            Dlog.log(TAG,"Unpack unknown op "+op);
            return false;
        }
        // Stamps are rejected before any header field is read, so only op has changed when false
        // is returned.
        switch(OP)
        {
            case WB_STAMP:
                Dlog.log(TAG,"Unpack not supported shape "+OP);
                return false;
            default:{
                // from is taken from the caller, not from the message.
                this.from = from;
                short wbIdLen = unpackShort(msg, offset);
                offset += 2;
                Dlog.log(TAG,"Unpack msg.len:" + msg.length + ", offset:" + offset + ", wbIdLen:" + wbIdLen + ", OP:" + OP + ", from:" + from);
                // wbId is read only when its length is 1 to 127 and fits in msg. Otherwise wbId
                // keeps its previous value, and offset stays just past the length field.
                if (wbIdLen > 0 && offset + wbIdLen <= msg.length && wbIdLen < 128)
                {
                    this.wbId = unpackString(msg, offset, wbIdLen);
                    offset += wbIdLen;
                }

                this.pageNo = unpackShort(msg, offset);
                offset += 2;
                this.version = unpackInt(msg, offset);
                offset += 4;

                // Mirrors Pack: these four ops carry no gUid.
                if ((OP != WhiteboardCommon.WBOps.WB_CLEAR) &&
                        (OP != WhiteboardCommon.WBOps.WB_ADD_PAGE) &&
                        (OP != WhiteboardCommon.WBOps.WB_DELETE_PAGE) &&
                        (OP != WhiteboardCommon.WBOps.WB_MOUSE_POINTER)) {
                    short gUidLen = unpackShort(msg, offset);
                    offset += 2;
                    // A negative length would make the byte array allocation throw, and a length
                    // past the end would throw during the copy, so both cases return false
                    // instead.
                    if (gUidLen < 0 || offset + gUidLen > msg.length) {
                        return false;
                    }
                    this.gUid = unpackString(msg, offset, gUidLen);
                    offset += gUidLen;
                }

                switch (OP) {
                    case WB_MOUSE_POINTER: {
                        this.movePoint.x = unpackShort(msg, offset);
                        offset += 2;
                        this.movePoint.y = unpackShort(msg, offset);
                        offset += 2;
                        this.mousePointerStatus = unpackByte(msg, offset);
                        offset += 1;
                    }
                    break;

                    case WB_LINE:
                        // Line shape unpack
                        // 2 byte = 16 bit unsigned integer
                        // nPoints
                        // 2 byte = 16 bit signed integer
                        // p1 - x
                        // 2 byte = 16 bit signed integer
                        // p1 - y
                        // 2 byte = 16 bit signed integer
                        // p2 - x
                        // 2 byte = 16 bit signed integer
                        // p2 - y
                        // 1 byte = 8 bit unsigned integer
                        // start arrow
                        // 1 byte = 8 bit unsigned integer
                        // end arrow
                        // 1 byte = 8 bit unsigned integer
                        // line width
                        // 4 byte = 32 bit unsigned integer
                        // line colour
                        // Points
                        {
                            // nPoints is checked only after the fixed fields are read, so a
                            // message rejected for its point count has already overwritten p1, p2,
                            // the arrows, lineWidth and lineColour.
                            this.nPoints = unpackShort(msg, offset);
                            offset += 2;

                            this.p1.x = unpackShort(msg, offset);
                            offset += 2;

                            this.p1.y = unpackShort(msg, offset);
                            offset += 2;

                            this.p2.x = unpackShort(msg, offset);
                            offset += 2;

                            this.p2.y = unpackShort(msg, offset);
                            offset += 2;

                            this.startArrow = unpackByte(msg, offset);
                            offset += 1;

                            this.endArrow = unpackByte(msg, offset);
                            offset += 1;

                            this.lineWidth = unpackByte(msg, offset);
                            offset += 1;

                            this.lineColour = unpackInt(msg, offset);
                            offset += 4;

                            // The four-slot points array caps nPoints, so a value such as 5
                            // returns false rather than overrunning the array.
                            if (this.nPoints < 0 || this.nPoints > this.points.length) {
                                return false;
                            }
                            // Each point is a new Point, so objects that earlier held a reference
                            // to points[i] are not altered.
                            for (int i = 0; i < this.nPoints; ++i) {
                                Point temp = new Point();

                                temp.x = unpackShort(msg, offset);
                                offset += 2;

                                temp.y = unpackShort(msg, offset);
                                offset += 2;

                                this.points[i] = temp;
                            }
                        }
                        break;

                    case WB_RECTANGLE:
                    case WB_TRIANGLE:
                    case WB_ELLIPSE:
                        // Rectangle shape unpack
                        // 2 byte = 16 bit unsigned integer
                        // nPoints
                        // 2 byte = 16 bit signed integer
                        // p1 - x
                        // 2 byte = 16 bit signed integer
                        // p1 - y
                        // 2 byte = 16 bit signed integer
                        // p2 - x
                        // 2 byte = 16 bit signed integer
                        // p2 - y
                        // 1 byte = 8 bit unsigned integer
                        // line width
                        // 4 byte = 32 bit unsigned integer
                        // line color
                        // 4 byte = 32 bit signed integer
                        // fill color
                        {
                            this.nPoints = unpackShort(msg, offset);
                            offset += 2;

                            this.p1.x = unpackShort(msg, offset);
                            offset += 2;

                            this.p1.y = unpackShort(msg, offset);
                            offset += 2;
                            this.p2.x = unpackShort(msg, offset);
                            offset += 2;
                            this.p2.y = unpackShort(msg, offset);
                            offset += 2;
                            this.lineWidth = unpackByte(msg, offset);
                            offset += 1;
                            this.lineColour = unpackInt(msg, offset);
                            offset += 4;
                            this.fillColour = unpackInt(msg, offset);
                            offset += 4;

                            if (this.nPoints < 0 || this.nPoints > this.points.length) {
                                return false;
                            }
                            for (int i = 0; i < this.nPoints; ++i) {
                                Point temp = new Point();
                                temp.x = unpackShort(msg, offset);
                                offset += 2;

                                temp.y = unpackShort(msg, offset);
                                offset += 2;
                                this.points[i] = temp;
                            }
                        }
                        break;

                    case WB_SCRIBBLE:
                        // Scribble shape unpack
                        // 1 byte = 8 bit unsigned integer
                        // compCount
                        // 1 byte = 8 bit unsigned integer
                        // compPosn
                        // 2 byte = 16 bit unsigned integer
                        // nPoints - scribPointsCount
                        // 2 byte = 16 bit signed integer
                        // p1 - x
                        // 2 byte = 16 bit signed integer
                        // p1 - y
                        // 2 byte = 16 bit signed integer
                        // p2 - x
                        // 2 byte = 16 bit signed integer
                        // p2 - y
                        // 1 byte = 8 bit unsigned integer
                        // line width
                        // 4 byte = 32 bit unsigned integer
                        // line colour
                        // scribble points
                        // 2 byte = 16 bit signed integer
                        // x points
                        // 2 byte = 16 bit signed integer
                        // y points
                        {
                            this.compCount = unpackByte(msg, offset);
                            offset += 1;

                            this.compPosn = unpackByte(msg, offset);
                            offset += 1;

                            this.nPoints = unpackShort(msg, offset);
                            offset += 2;

                            this.p1.x = unpackShort(msg, offset);
                            offset += 2;
                            this.p1.y = unpackShort(msg, offset);
                            offset += 2;
                            this.p2.x = unpackShort(msg, offset);
                            offset += 2;
                            this.p2.y = unpackShort(msg, offset);
                            offset += 2;
                            this.lineWidth = unpackByte(msg, offset);
                            offset += 1;
                            this.lineColour = unpackInt(msg, offset);
                            offset += 4;

                            // No capacity bounds this loop. An nPoints of zero or less adds
                            // nothing, and points past the end of the message come back as (0,0),
                            // because unpackShort returns 0 there.
                            for (int i = 0; i < this.nPoints; i++) {
                                Point temp = new Point();
                                temp.x = unpackShort(msg, offset);
                                offset += 2;

                                temp.y = unpackShort(msg, offset);
                                offset += 2;

                                // Appends to whatever the list already holds, so reusing one
                                // action for a second scribble keeps the earlier points.
                                this.ScribPoints.add(temp);
                            }
                        }
                        break;

                    case WB_TEXT:
                        // Text shape unpack
                        // 2 byte = 16 bit unsigned integer
                        // Number of chars in the string
                        // 1 byte = 8 bit unsigned integer
                        // compCount
                        // 1 byte = 8 bit unsigned integer
                        // compPosn
                        // 2 byte = 16 bit signed integer
                        // p1 - x
                        // 2 byte = 16 bit signed integer
                        // p1 - y
                        // 2 byte = 16 bit signed integer
                        // p2 - x
                        // 2 byte = 16 bit signed integer
                        // p2 - y
                        // 4 byte = 32 bit unsigned integer
                        // line color
                        // 4 byte = 32 bit unsigned integer
                        // fill color
                        // 4 byte = 32 bit unsigned integer
                        // font color
                        // 28 byte = 224 bit string with \0 termination
                        // Font name
                        // 2 byte = 16 bit unsigned integer
                        // font size
                        // 1 byte = 8 bit unsigned integer
                        // font style
                        // (no of chars+1) = X byte - ASCII character's string
                        // string chars
                        // It is added with +1 bcos
                        // 1 more is added at the end for null string termination byte
                        {
                            // numChars here is the byte count that Pack wrote from
                            // text.getBytes().
                            this.numChars = unpackShort(msg, offset);
                            offset += 2;
                            this.compCount = unpackByte(msg, offset);
                            offset += 1;
                            this.compPosn = unpackByte(msg, offset);
                            offset += 1;

                            this.p1.x = unpackShort(msg, offset);
                            offset += 2;
                            this.p1.y = unpackShort(msg, offset);
                            offset += 2;
                            this.p2.x = unpackShort(msg, offset);
                            offset += 2;
                            this.p2.y = unpackShort(msg, offset);
                            offset += 2;
                            this.lineColour = unpackInt(msg, offset);
                            offset += 4;
                            this.fillColour = unpackInt(msg, offset);
                            offset += 4;
                            this.fontColour = unpackInt(msg, offset);
                            offset += 4;
                            this.fontName = unpackString(msg, offset, 28);
                            offset += 28;
                            this.fontSize = unpackShort(msg, offset);
                            offset += 2;
                            this.fontStyle = unpackByte(msg, offset);
                            offset += 1;
                            // Only the text bytes are bounds-checked. For the 55 fixed bytes
                            // before them, a short message gives zeros from unpackShort or an
                            // exception from unpackByte, unpackInt or unpackString.
                            if (this.numChars < 0 || offset + this.numChars > msg.length) {
                                return false;
                            }
                            // The trailing zero byte that Pack adds is left unread, and the text
                            // field is not set from these bytes.
                            this.textByte = unpackByte(msg, offset,this.numChars);

                            offset +=  this.numChars ;
                        }
                        break;
                    case WB_SHAPE_PROP:
                        // Shape property change unpack
                        // 1 byte = 8 bit unsigned integer
                        // line width
                        // 4 byte = 32 bit unsigned integer
                        // line colour
                        // 4 byte = 32 bit unsigned integer
                        // fill colour
                    {
                                this.lineWidth = unpackByte(msg, offset);
                                offset += 1;
                                this.lineColour = unpackInt(msg, offset);
                                offset += 4;
                                this.fillColour = unpackInt(msg, offset);
                                offset += 4;
                            }
                        break;
                    case WB_TEXT_PROP:
                        // Text property change unpack
                        // 4 byte = 32 bit unsigned integer
                        // font colour
                        // 28 byte = 224 bit string with \0 termination
                        // Font name
                        // 2 byte = 16 bit unsigned integer
                        // font size
                        // 1 byte = 8 bit unsigned integer
                        // font style
                        // 4 byte = 32 bit unsigned integer
                        // fill colour
                        {
                            this.fontColour = unpackInt(msg, offset);
                            offset += 4;
                            this.fontName = unpackString(msg, offset, 28);
                            offset += 28;
                            this.fontSize = unpackShort(msg, offset);
                            offset += 2;
                            this.fontStyle = unpackByte(msg, offset);
                            offset += 1;
                            this.fillColour = unpackInt(msg, offset);
                            offset += 4;
                        }
                        break;
                    case WB_RESIZE_COMP:
                        // Shape resize unpack
                        // 2 byte = 16 bit unsigned integer
                        // p1.x
                        // 2 byte = 16 bit unsigned integer
                        // p1.y
                        // 2 byte = 16 bit unsigned integer
                        // p2.x
                        // 2 byte = 16 bit unsigned integer
                        // p2.y
                    {
                        this.p1.x = unpackShort(msg, offset);
                        offset += 2;

                        this.p1.y = unpackShort(msg, offset);
                        offset += 2;

                        this.p2.x = unpackShort(msg, offset);
                        offset += 2;

                        this.p2.y = unpackShort(msg, offset);
                        offset += 2;
                    }
                    break;
                    case WB_ROTATE_COMP:
                        // Shape rotate unpack
                        // 2 byte = 16 bit unsigned integer
                        // Angle to rotate
                        // 2 byte = 16 bit unsigned integer
                        // anchor point.x
                        // 2 byte = 16 bit unsigned integer
                        // anchor point.y
                    {
                        // angle becomes a whole number taken from the signed 16-bit value.
                        this.angle = unpackShort(msg, offset);
                        offset += 2;
                        this.anchorPoint.x = unpackShort(msg, offset);
                        offset += 2;
                        this.anchorPoint.y = unpackShort(msg, offset);
                        offset += 2;
                    }
                    break;
                    case WB_ROTATED_RESIZE:
                        // up to 4 points, as many as the message holds
                        for (int i = 0; i < 4; ++i)
                        {
                            // nPoints is set to i before the length test, so when the message runs
                            // out it holds the number of points read so far. For example, 8
                            // remaining bytes give 2 points and nPoints 2, and 16 or more bytes
                            // give all 4.
                            this.nPoints=(short)i;
                            if (msg.length <= offset) break;
                            Point temp = new Point();

                            temp.x = unpackShort(msg, offset);
                            offset += 2;

                            temp.y = unpackShort(msg, offset);
                            offset += 2;

                            this.points[i] = temp;
                            this.nPoints = (short) (i + 1);
                        }
                        break;
                    case WB_FORWARD_BACKWARD:
                        // ForwardBackward unpack
                        // 4 byte = unsigned int
                        // ForwardBackward value
                    {
                        this.shapePosition = unpackInt(msg, offset);
                        offset += 4;
                    }
                    break;
                    case WB_MOVE_COMP:
                        // Move component unpack
                        // 2 byte = 16 bit unsigned integer
                        // p1 - x
                        // 2 byte = 16 bit signed integer
                        // p1 - y
                    {
                        // offset is not advanced because nothing follows; y is read two bytes
                        // after x.
                        this.movePoint.x = unpackShort(msg, offset);
                        this.movePoint.y = unpackShort(msg, offset + 2);
                    }
                    break;
                    case WB_STAMP:
                        // Stamp shape unpack
                        // 1 byte = 8 bit unsigned integer
                        // stampId
                        // 2 byte = 16 bit unsigned integer
                        // stamp x
                        // 2 byte = 16 bit signed integer
                        // stamp y
                    {
                        this.stampId = unpackByte(msg, offset);
                        offset += 1;
                        this.stampPosn.x = unpackShort(msg, offset);
                        offset += 2;
                        this.stampPosn.y = unpackShort(msg, offset);
                        offset += 2;
                    }
                    break;
                    default:
                        break;
                }
                break;
            }
        }
        return true;
    }


//**************************************************************************************************************
//               ACTION FACTORIES
//**************************************************************************************************************

    public static WhiteboardAction CreateLine(String wbId, short pageNo, int version, String gUid, short nPoints, int x1,
                                              int y1, int x2, int y2, byte lineWidth, int lineColour, byte startArrow, byte endArrow)
    {
        // Builds a WB_LINE with op 0x21 (33), which Unpack maps back to WB_LINE. The points slots
        // stay null, so the caller must fill points[0..nPoints-1] before Pack; from stays empty.
        WhiteboardAction action = new WhiteboardAction();
        Point p1 = new Point();
        Point p2 = new Point();

        action.wbId = wbId;
        p1.x = x1;
        p1.y = y1;
        p2.x = x2;
        p2.y = y2;
        action.OP = WhiteboardCommon.WBOps.WB_LINE;
        action.op = 0x21;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.nPoints = nPoints;
        action.p1 = p1;
        action.p2 = p2;
        action.lineWidth = lineWidth;
        action.lineColour = lineColour;
        action.startArrow = startArrow;
        action.endArrow = endArrow;

        return action;
    }

    /**
     * Builds a WB_RECTANGLE with op 0x20 (32). Like CreateLine, it sets nPoints but leaves the
     * points slots unset.
     */
    public static WhiteboardAction CreateRectangle(String wbId, short pageNo, int version, String gUid, short nPoints,
                                                   int x1, int y1, int x2, int y2, byte lineWidth, int lineColour, int fillColour)
    {
        WhiteboardAction action = new WhiteboardAction();
        Point p1 = new Point();
        Point p2 = new Point();

        action.wbId = wbId;
        p1.x = x1;
        p1.y = y1;
        p2.x = x2;
        p2.y = y2;
        action.OP = WhiteboardCommon.WBOps.WB_RECTANGLE;
        action.op = 0x20;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.nPoints = nPoints;
        action.p1 = p1;
        action.p2 = p2;
        action.lineWidth = lineWidth;
        action.lineColour = lineColour;
        action.fillColour = fillColour;

        return action;
    }

    /**
     * Takes the same fields as CreateRectangle but tags the action WB_TRIANGLE with op 0x24 (36).
     */
    public static WhiteboardAction CreateRriangle(String wbId, short pageNo, int version, String gUid, short nPoints,
                                                  int x1, int y1, int x2, int y2, byte lineWidth, int lineColour, int fillColour)
    {
        WhiteboardAction action = new WhiteboardAction();
        Point p1 = new Point();
        Point p2 = new Point();

        action.wbId = wbId;
        p1.x = x1;
        p1.y = y1;
        p2.x = x2;
        p2.y = y2;
        action.OP = WhiteboardCommon.WBOps.WB_TRIANGLE;
        action.op = 0x24;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.nPoints = nPoints;
        action.p1 = p1;
        action.p2 = p2;
        action.lineWidth = lineWidth;
        action.lineColour = lineColour;
        action.fillColour = fillColour;

        return action;
    }

    /**
     * Tags the action WB_ELLIPSE with op 0x22 (34); its fields match CreateRectangle.
     */
    public static WhiteboardAction CreateEllipse(String wbId, short pageNo, int version, String gUid, short nPoints,
                                                 int x1, int y1, int x2, int y2, byte lineWidth, int lineColour, int fillColour)
    {
        WhiteboardAction action = new WhiteboardAction();

        Point p1 = new Point();
        Point p2 = new Point();

        action.wbId = wbId;
        p1.x = x1;
        p1.y = y1;
        p2.x = x2;
        p2.y = y2;
        action.OP = WhiteboardCommon.WBOps.WB_ELLIPSE;
        action.op = 0x22;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.nPoints = nPoints;
        action.p1 = p1;
        action.p2 = p2;
        action.lineWidth = lineWidth;
        action.lineColour = lineColour;
        action.fillColour = fillColour;

        return action;
    }

    /**
     * Tags the action WB_SCRIBBLE with op 0x1F (31). nPoints is stored as given, not taken from
     * scribPoints.size(), and Pack sends nPoints as the count but writes every list entry, so pass
     * the list size to keep the receiver aligned.
     */
    public static WhiteboardAction CreateScribble(String wbId, short pageNo, int version, String gUid, short nPoints,
                                                  int x1, int y1, int x2, int y2, byte lineWidth, int lineColour, byte compCount, byte compPosn, List<Point> scribPoints)
    {
        WhiteboardAction action = new WhiteboardAction();
        Point p1 = new Point();
        Point p2 = new Point();

        action.wbId = wbId;
        p1.x = x1;
        p1.y = y1;
        p2.x = x2;
        p2.y = y2;
        action.OP = WhiteboardCommon.WBOps.WB_SCRIBBLE;
        action.op = 0x1F;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.nPoints = nPoints;
        action.p1 = p1;
        action.p2 = p2;
        action.lineWidth = lineWidth;
        action.lineColour = lineColour;
        action.compCount = compCount;
        action.compPosn = compPosn;

        for(Point pIter : scribPoints)
        {
            // Each point is copied into a new Point, so later changes to the caller's list or its
            // points do not affect this action.
            Point p = new Point(pIter.x, pIter.y);
            action.ScribPoints.add(p);
        }

        return action;
    }

    /**
     * Tags the action WB_TEXT with op 0x23 (35). lineColour is left at 0 but is still packed.
     * compCount and compPosn are narrowed from int to byte, so 300 becomes 44.
     */
    public static WhiteboardAction CreateText(String wbId, short pageNo, int version, String gUid, int x1, int y1,
                                              int x2, int y2, int fontColour , int fillColour , String fontName, short fontSize,
                                              byte fontStyle, int compCount, int compPosn, String text)
    {
        WhiteboardAction action = new WhiteboardAction();
        Point p1 = new Point();
        Point p2 = new Point();

        action.wbId = wbId;
        p1.x = x1;
        p1.y = y1;
        p2.x = x2;
        p2.y = y2;
        action.OP = WhiteboardCommon.WBOps.WB_TEXT;
        action.op = 0x23;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.p1 = p1;
        action.p2 = p2;

        action.fontColour = fontColour;
        action.fillColour = fillColour;
        action.fontName = fontName;
        action.fontSize = fontSize;
        action.fontStyle = fontStyle;
        action.text   = text;
        action.compCount    = (byte)compCount;
        action.compPosn     = (byte)compPosn;

        // numChars counts characters, while Pack sends text.getBytes().length; the two match only
        // for one-byte characters.
        action.numChars     = (short)action.text.length();

        return action;
    }

    /**
     * Delete action with op 0x0A (10). Pack writes the header and the gUid but no payload.
     */
    public static WhiteboardAction DeleteShape(String wbId, short pageNo, int version, String gUid)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x0A;
        action.OP = WhiteboardCommon.WBOps.WB_DELETE_COMP;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;

        return action;
    }
    /**
     * op 0x0B (11). value is sent as a four-byte int.
     */
    public static WhiteboardAction CreateForwardBackward(String wbId, short pageNo, int version, String gUid, int value)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x0B;
        action.OP = WhiteboardCommon.WBOps.WB_FORWARD_BACKWARD;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.shapePosition = value;

        return action;
    }

    /**
     * op 0x0F (15). The coordinates are copied, so the caller can reuse its Point.
     */
    public static WhiteboardAction CreateMoveShape(String wbId, short pageNo, int version, String gUid, Point movePoint)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x0F;
        action.OP = WhiteboardCommon.WBOps.WB_MOVE_COMP;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.movePoint.x = movePoint.x;
        action.movePoint.y = movePoint.y;

        return action;
    }

    /**
     * op 0x10 (16). p1 and p2 are copied into the action's own Points.
     */
    public static WhiteboardAction CreateResizeComponent(String wbId, short pageNo, int version, String gUid, Point p1, Point p2)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x10;
        action.OP = WhiteboardCommon.WBOps.WB_RESIZE_COMP;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.p1.x = p1.x;
        action.p1.y = p1.y;
        action.p2.x = p2.x;
        action.p2.y = p2.y;
        return action;
    }

    /**
     * op 0x11 (17). pageNo and version stay 0. anchorPoint keeps a reference to the caller's
     * Point, so changing that Point before Pack changes what is sent, and Pack sends angle
     * truncated to a short.
     */
    public static WhiteboardAction CreateRotateComponent(String wbId, String gUid, double angle, Point anchorPoint)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x11;
        action.OP = WhiteboardCommon.WBOps.WB_ROTATE_COMP;
        action.gUid = gUid;
        action.angle = angle;
        action.anchorPoint = anchorPoint;
        return action;
    }

    /**
     * op 0x15 (21). The parameter order differs from most factories: version comes before gUid,
     * and pageNo comes after it.
     */
    public static WhiteboardAction PutTextPropertyValue(String wbId, int version, String gUid, short pageNo, int fontColor , int fillColor,
                                                        byte fontStyle , short fontSize , String fontName)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x15;
        action.OP = WhiteboardCommon.WBOps.WB_TEXT_PROP;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.fontColour = fontColor;
        action.fontName = fontName;
        action.fontSize = fontSize;
        action.fontStyle = fontStyle;
        action.fillColour = fillColor;

        return action;
    }

    /**
     * op 0x14 (20). Uses the same leading parameter order as PutTextPropertyValue.
     */
    public static WhiteboardAction PutShapePropertyValue(String wbId, int version, String gUid, short pageNo, byte lineWidth , int lineColor , int fillColour)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x14;
        action.OP = WhiteboardCommon.WBOps.WB_SHAPE_PROP;
        action.pageNo = pageNo;
        action.version = version;
        action.gUid = gUid;
        action.lineWidth = lineWidth;
        action.lineColour = lineColor;
        action.fillColour = fillColour;

        return action;
    }

    /**
     * op 0x01. Pack sends only the 9-byte header, with no gUid.
     */
    public static WhiteboardAction CreateNewPage(String wbId, short pageNo, int version)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x01;
        action.OP = WhiteboardCommon.WBOps.WB_ADD_PAGE;
        action.pageNo = pageNo;
        action.version = version;

        return action;
    }

    /**
     * op 0x1E (30). Pack sends the stamp fields, but Unpack returns false for op 30.
     */
    public static WhiteboardAction CreateStamp(String wbId, int version, short pageNo, String gUid, int x, int y, byte stampId)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x1E;
        action.OP = WhiteboardCommon.WBOps.WB_STAMP;
        action.pageNo = pageNo;
        action.version = version;
        action.stampPosn.x = x;
        action.stampPosn.y = y;
        action.stampId = stampId;
        action.gUid = gUid;

        return action;
    }

    /**
     * op 0x00. Header only, like CreateNewPage.
     */
    public static WhiteboardAction CreateClearPage(String wbId, short pageNo, int version)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x00;
        action.OP = WhiteboardCommon.WBOps.WB_CLEAR;
        action.pageNo = pageNo;
        action.version = version;

        return action;
    }
    /**
     * op 0x2. No gUid is set or packed; the 5-byte payload is the position followed by
     * wbPointerActivity.
     */
    public static WhiteboardAction createMousePointerInfo(String wbId, int version,short pageNo, Point movePoint,byte wbPointerActivity)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x2;
        action.OP = WhiteboardCommon.WBOps.WB_MOUSE_POINTER;
        action.pageNo = pageNo;
        action.version = version;
        action.movePoint.x = movePoint.x;
        action.movePoint.y = movePoint.y;
        action.mousePointerStatus=wbPointerActivity;

        return action;
    }
    /**
     * op 0x12 (18). nPoints is fixed at 4 whatever the list size, and each entry is copied into
     * the four-slot points array. The list must therefore hold exactly four points, so that Pack
     * finds every slot set and the copy stays in bounds. pageNo and version stay 0.
     */
    public static WhiteboardAction createRotatedResize(String wbId,int version,short pageNo,String gUid,List<Point> resizeDimension)
    {
        WhiteboardAction action = new WhiteboardAction();
        action.wbId = wbId;
        action.op = 0x12;
        action.OP = WhiteboardCommon.WBOps.WB_ROTATED_RESIZE;
        action.gUid = gUid;
        action.nPoints=4;
        for (int j=0;j<resizeDimension.size();j++) {
            action.points[j] = new Point(resizeDimension.get(j));
        }
        return action;
    }
    public boolean isRotateEnabled ;
    /**
     * Rotation angle for WB_ROTATE_COMP. Pack sends it as a 16-bit integer, so fractions and
     * values outside -32768..32767 are not preserved.
     */
    public double angle ;
    /**
     * Initialized here rather than in the constructor; this initializer runs before the
     * constructor body, so a new action starts with a non-null anchorPoint.
     */
    public Point anchorPoint = new Point();

    public List<Point> erasedPixels = new ArrayList<Point>();

    /**
     * Int sent unchanged for WB_FORWARD_BACKWARD. The constructor resets it to 0 after this
     * default.
     */
    public  int shapePosition;
}
