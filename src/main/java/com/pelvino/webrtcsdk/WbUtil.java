package com.pelvino.webrtcsdk;

import android.graphics.Color;
import android.graphics.Point;

/**
 * Geometry and color helpers for white board shapes.
 */
public class WbUtil
{
    public static Point RotatePoint(Point newPoint, Point origin, double rotation)
    {
        // Converts degrees to radians.
        double radian = (rotation * Math.PI)/180d;
        int xPos = newPoint.x;
        int yPos = newPoint.y;
        // Rotates about origin; on screen, where y points down, a positive angle turns clockwise.
        // Example: (10,0) about (0,0) by 90 gives (0,10).
        xPos = (int) ((Math.cos(radian) * (xPos - origin.x)) - (Math.sin(radian) * (yPos - origin.y)) + origin.x);
        // Uses newPoint.x because xPos was already overwritten above. Casts truncate toward zero.
        yPos = (int) ((Math.sin(radian) * (newPoint.x - origin.x)) + (Math.cos(radian) * (yPos - origin.y)) + origin.y);
        return new Point(xPos, yPos);
    }

    public static int AngleBetweenTwoLines(Point a1, Point a2, Point b1, Point b2)
    {
        double angle1 = Math.atan2(a1.y - a2.y, a1.x - a2.x);
        double angle2 = Math.atan2(b1.y - b2.y, b1.x - b2.x);
        // Result is in degrees, negated and truncated, within -359 to 359; it is not folded into
        // one turn.
        return (int) -(((angle1 - angle2) * 180)/Math.PI);
    }

    public static void TranslateArrow(Point[] trinaglePoints,Point[]triangle,Point start,Point end)
    {
        // start and end must differ, since the length is the divisor.
        double length = Distance(start,end);
        double sin = ((double)(start.y - end.y))/length;
        double cos = ((double)(start.x - end.x))/length;
        // Turns the template to the direction from end toward start and moves its origin onto end;
        // both arrays need at least 3 entries.
        for(int i = 0;i < 3;i++)
        {
            Point temp = new Point(0,0);
            temp.x = (int) ((triangle[i].x * cos) - (triangle[i].y * sin) + end.x);
            temp.y = (int) ((triangle[i].x * sin) + (triangle[i].y * cos) + end.y);
            trinaglePoints[i] = new Point(temp.x,temp.y);
        }
    }

    /**
     * Differences are squared as ints before the square root.
     */
    public static double Distance(Point p1 , Point p2)
    {
        return Math.sqrt(((p2.x - p1.x) * (p2.x - p1.x)) + ((p2.y - p1.y) * (p2.y - p1.y)));
    }

    public static int GetShapeColor(int lColor, boolean hasAlpha)
    {
        // Alpha becomes 0xFF only when hasAlpha; for example 0x112233 gives 0xFF112233, otherwise
        // 0x00112233.
        int opaqueValue   = hasAlpha ? 255 << 24 : 0;
        return opaqueValue + (Color.red(lColor) << 16) + (Color.green(lColor) << 8) + Color.blue(lColor);
    }

    /**
     * Keeps the low 24 bits and forces full opacity through Color.rgb.
     */
    public static int COLORFROMULONG(int val)
    {
        int r = (val & 0xff0000)>>16;
        int g = (val & 0xff00)>>8;
        int b = (val & 0xff);
        return Color.rgb(r,g,b);
    }

    public static boolean CONTAINSFILLCOLOR(int lColor)
    {
        // An alpha byte of 0xFF reads as -1 once narrowed to a signed byte.
        byte opaque = (byte) (lColor >> 24);
        if(opaque == -1)
            return true;
        else
            return false;
    }

    public static boolean ISHIGHLIGHTER(int lColor)
    {
        byte opaque = (byte) (lColor >> 24);
        if(opaque == -1)
            return true;
        else
            return false;
    }

    /**
     * Triangle with its tip at the origin and base 10 units along negative x.
     */
    public static Point[] GetNarrow()
    {
        return new Point[]{new Point(0,0), new Point(-10, 5), new Point(-10, -5) };
    }

    /**
     * Triangle with its tip at the origin and base 10 units along positive x.
     */
    public static Point[] GetArrow()
    {
        return new Point[]{new Point(0,0), new Point(10, 5), new Point(10, -5) };
    }

    /**
     *
     * @param nvert total vertices of polygon
     * @param vertx coordinate of x of polygon
     * @param verty coordinate of y of polygon
     * @param testx coordinate of x of point which we want to check
     * @param testy coordinate of y of point which we want to check
     * @return 0 if point outside polygon, 1 if point inside polygon
     */
    public static int pnpoly(int nvert, final int[] vertx, final int[] verty, int testx, int testy)
    {
        // Even-odd test: c flips each time a rightward ray from the test point crosses an edge.
        // nvert 0 returns 0.
        int i, j, c = 0;
        for (i = 0, j = nvert-1; i < nvert; j = i++) {
            // The first check ensures the y values differ, so the division never divides by zero;
            // integer division can misplace points on an edge.
            if ( ((verty[i] > testy) != (verty[j] > testy)) &&
                    (testx < (vertx[j]-vertx[i]) * (testy-verty[i]) / (verty[j]-verty[i]) + vertx[i]) )
                c = (c == 0) ? 1 : 0;
        }
        return c;
    }

    /**
     * tells what is the position of point(x,y) with respect to line(x1,y1,x2,y2,)
     * positive value one side of line and neagive value for another side of line
     * when 0 point is on the same line
     */

    private static int signForTriangle(Point a, Point b, Point c)
    {
        // Twice the signed area of a, b, c.
        return (a.x - c.x) * (b.y - c.y) - (a.y - c.y) * (b.x - c.x);
    }

    /**
     *
     * @param t coordinate of Point t
     * @param a coordinate of Point a
     * @param b coordinate of Point b
     * @param c coordinate of Point c
     * @return true if point t inside triangle a,b,c otherwise return false
     */
    public static boolean isPointInsideTriangle(Point t, Point a, Point b, Point c)
    {
        // All three signs match for either vertex order; a zero counts as non-negative, so edge
        // points count as inside only for one winding.
        float sign1 = signForTriangle(t, a, b);
        float sign2 = signForTriangle(t, b, c);
        float sign3 = signForTriangle(t, c, a);

        boolean hasSign1 = sign1 < 0;
        boolean hasSign2 = sign2 < 0;
        boolean hasSign3 = sign3 < 0;

        return ((hasSign1 == hasSign2) && (hasSign2 == hasSign3));
    }

    /**
     * check if a point is on a line or not
     * @param point          point which we have to check on the line or not
     * @param lineStartPoint startpoint of line
     * @param lineEndPoint   endPoint of line
     * @return               true if point is on a line otherwise false
     */
    public static boolean isPointOnLine(Point point,Point lineStartPoint,Point lineEndPoint)
    {
        // The two distances to the ends sum to the length only on the segment; truncating each
        // distance adds an error of up to 2 units. Example: (5,1) against (0,0)-(10,0) gives
        // 5+5-10 = 0.
        return Math.abs((distance(lineStartPoint, point) + distance(lineEndPoint,point)) - distance(lineStartPoint,lineEndPoint)) < WhiteboardShape.SELECTION_LINE_TOLERANCE;
    }

    /**
     * Truncated to an int, for example (0,0) to (1,1) gives 1.
     */
    public static int distance(Point pt1,Point pt2)
    {
        int distance = (pt1.x-pt2.x)*(pt1.x-pt2.x) + (pt1.y-pt2.y)*(pt1.y-pt2.y);
        return  (int) Math.sqrt(distance);
    }
}
