/*
 * Serializable base storing a receiver, owner class, name, signature and top-level flag, which
 * builds its n.e0.a value on demand through the subclass's c() and caches it. The cache field is
 * transient, so after deserialization it is empty and c() runs again on the next b() call.
 */
package n.b0.c;

import java.io.Serializable;

public abstract class a implements n.e0.a, Serializable {
    public static final Object a_4 = a_2.a;
    private transient n.e0.a b;
    protected final Object c;
    private final Class d;
    private final String f;
    private final String t;
    private final boolean u;

    protected abstract n.e0.a c();

    // Computes the reflected object once and caches it.
    public n.e0.a b() {
        n.e0.a result = this.b;
        if (result == null) {
            result = c();
            this.b = result;
        }
        return result;
    }

    public Object d() {
        return this.c;
    }

    public String e() {
        return this.f;
    }

    public n.e0.c_2 f() {
        Class cls = this.d;
        if (cls == null) {
            return null;
        }
        // The top-level flag chooses r_2.c over r_2.b.
        if (this.u) {
            return r_2.c(cls);
        }
        return r_2.b(cls);
    }

    public String g() {
        return this.t;
    }

    public a() {
        // The no-argument form uses the shared a_4 object as its receiver.
        this(a_4);
    }

    protected a(Object receiver) {
        this(receiver, null, null, null, false);
    }

    protected a(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.c = receiver;
        this.d = owner;
        this.f = name;
        this.t = signature;
        this.u = isTopLevel;
    }

    private static class a_2 implements Serializable {
        private static final a_2 a = new a_2();
    }
}
