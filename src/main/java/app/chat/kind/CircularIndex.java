package app.chat.kind;

public class CircularIndex {
    public static int size = 4;
    public static int offset;

    // shifts the index back by offset, wrapping within size
    public static int previous(int index) {
        if (index == -1) return -1;
        index -= offset;
        // A single wrap is enough while offset and index stay within 0..size-1. With size 4 and
        // offset 1, previous(0) is 3 and next(3) is 0.
        return (index < 0) ? index + size : index;
    }

    // shifts the index forward by offset, wrapping within size
    public static int next(int index) {
        if (index == -1) return -1;
        index += offset;
        return (index >= size) ? index - size : index;
    }
}
