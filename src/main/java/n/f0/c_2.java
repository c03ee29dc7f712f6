/*
 * Exposes two static generic methods that forward unchanged to f_2.a and h_2.d.
 */
package n.f0;

import java.util.Iterator;
import java.util.List;

public final class c_2 extends h_2 {

    public static<T> b_2<T> a(Iterator<? extends T> iterator) {
        return f_2.a(iterator);
    }

    public static<T> List<T> d(b_2<? extends T> peekingIterator) {
        return h_2.d(peekingIterator);
    }
}
