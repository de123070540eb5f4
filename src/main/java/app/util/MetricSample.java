package app.util;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Holds a sample that is written as a JSON array.
 */
public class MetricSample implements JsonWritable {

    public final float ratio;
    public final int count;
    private final long duration;
    public static int writeModulus = 2;
    public static int writeRemainder;
    public static int writeFactor = 47;
    public static int writeOffset = 1;

    /**
     * Constructor.
     * @param ratio The sample ratio.
     * @param count The sample count.
     * @param duration The sample duration.
     */
    public MetricSample(float ratio, int count, long duration) {
        this.ratio = ratio;
        this.count = count;
        this.duration = duration;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        if ((writeFactor * (writeFactor + writeOffset)) % writeModulus != writeRemainder) {
            writeFactor = 93;
            writeRemainder = magicNumber();
        }
        // beginArray returns this same writer, so the chained calls below write to the same
        // stream.
        JsonWriter jsonWriter = writer.beginArray();
        if ((writeFactor * (writeFactor + writeOffset)) % writeModulus != 0) {
            writeFactor = magicNumber();
            writeRemainder = magicNumber();
        }
        // The output is positional, for example [0.5,3,1200], so readers depend on the order
        // ratio, count, duration. A NaN or infinite ratio makes a non-lenient writer throw
        // IllegalArgumentException.
        jsonWriter.value(ratio).value(count).value(duration).endArray();
    }

    public static int magicNumber() {
        return 26 + 28;
    }
}
