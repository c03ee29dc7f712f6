/*
 * Gathers static generic helpers for lists, collections and iterables in one class. Each of a, b,
 * c, d, e, f, h, j, m, n, o, q, r, u and v passes its arguments unchanged to the same-named static
 * method of n_2, o_2, p_2, t or w and returns that method's result; g takes no arguments and only
 * calls o_2.g.
 */
package n.w;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import n.b0.b.l_2;

public final class m_2 extends w {

    public static <E> List<E> a(List<E> list) {
        return n_2.a(list);
    }

    public static <E> List<E> b() {
        return n_2.b();
    }

    public static <T> List<T> c(T element) {
        return n_2.c(element);
    }

    public static <T> List<T> d() {
        return o_2.d();
    }

    /**
     * Varargs arrive as an array, so a call with no arguments passes an empty array to o_2.e.
     */
    public static <T> List<T> e(T... elements) { return o_2.e(elements); }

    public static<T> List<T> f(List<? extends T> list) { return o_2.f(list); }

    public static void g() {
        o_2.g();
    }

    public static <T> int h(Iterable<? extends T> iterable, int index) { return p_2.h(iterable, index); }

    public static <T> boolean j(Collection<? super T> collection, Iterable<? extends T> source) { return t.j(collection, source); }

    /**
     * Declares IOException only because w.m does, so callers must catch or rethrow it.
     */
    public static String m(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int i, final CharSequence truncated, l_2 transform, int i1, Object defaults) throws IOException { return w.m(iterable, separator, prefix, postfix, i, truncated, transform, i1, defaults); }

    public static <T> List<T> n(Collection<? extends T> collection, Iterable<? extends T> elements) { return w.n(collection, elements); }

    public static <T extends Comparable<? super T>> List<T> o(Iterable<? extends T> iterable) { return w.o(iterable); }

    public static int[] q(Collection<Integer> iterable) { return w.q(iterable); }

    public static <T> List<T> r(Iterable<? extends T> iterable) { return w.r(iterable); }

    public static <T> Set<T> u(Iterable<? extends T> iterable) { return w.u(iterable); }

    /**
     * The element type n.m_2 is a different class from this n.w.m_2, because it lives in package
     * n.
     */
    public static <T, R> List<n.m_2<T, R>> v(Iterable<? extends T> iterable, Iterable<? extends R> other) { return w.v(iterable, other); }
}
