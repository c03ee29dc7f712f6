/*
 * Checks at run time that an object is a function of a given arity and throws ClassCastException
 * otherwise. b finds the arity by asking f_2 objects directly, then testing the fixed-arity types
 * for 0 through 22 arguments, returning -1 when none match; c also requires n.c_2, and a uses c to
 * check and returns its argument unchanged.
 */
package n.b0.c;

import n.b0.b.u;
import n.b0.b.v;
import n.b0.b.w;

public class t {
    private static <T extends Throwable> T d(T throwable) {
        // Hands the throwable and this class's name to j_2.k and returns what it gives back.
        return j_2.k(throwable, t.class.getName());
    }

    public static ClassCastException e(ClassCastException e) {
        // Never returns normally; the return type lets callers write throw e(...) so the path
        // visibly ends there.
        throw d(e);
    }

    public static void g(String message) {
        throw e(new ClassCastException(message));
    }

    public static void f(Object value, String className) {
        // A String checked against arity 1 gives the message java.lang.String cannot be cast to
        // kotlin.jvm.functions.Function1.
        g((value == null ? "null" : value.getClass().getName()) + " cannot be cast to " + className);
    }

    public static Object a(Object function, int arity) {
        // A null function passes the check and is returned as is.
        if (function != null && !c(function, arity)) {
            f(function, "kotlin.jvm.functions.Function" + arity);
        }
        return function;
    }

    public static int b(Object function) {
        // f_2 is tested first, so its reported arity wins over any fixed-arity interface it also
        // implements.
        if (function instanceof f_2) {
            return ((f_2) function).getArity();
        }
        if (function instanceof n.b0.b.a) {
            return 0;
        }
        if (function instanceof n.b0.b.l_2) {
            return 1;
        }
        if (function instanceof n.b0.b.p_2) {
            return 2;
        }
        if (function instanceof n.b0.b.q_2) {
            return 3;
        }
        if (function instanceof n.b0.b.r_2) {
            return 4;
        }
        if (function instanceof n.b0.b.s) {
            return 5;
        }
        if (function instanceof n.b0.b.t) {
            return 6;
        }
        if (function instanceof u) {
            return 7;
        }
        if (function instanceof v) {
            return 8;
        }
        if (function instanceof w) {
            return 9;
        }
        if (function instanceof n.b0.b.b_2) {
            return 10;
        }
        if (function instanceof n.b0.b.c_2) {
            return 11;
        }
        if (function instanceof n.b0.b.d_2) {
            return 12;
        }
        if (function instanceof n.b0.b.e_2) {
            return 13;
        }
        if (function instanceof n.b0.b.f_2) {
            return 14;
        }
        if (function instanceof n.b0.b.g_2) {
            return 15;
        }
        if (function instanceof n.b0.b.h_2) {
            return 16;
        }
        if (function instanceof n.b0.b.i_2) {
            return 17;
        }
        if (function instanceof n.b0.b.j_2) {
            return 18;
        }
        if (function instanceof n.b0.b.k_2) {
            return 19;
        }
        if (function instanceof n.b0.b.m_2) {
            return 20;
        }
        if (function instanceof n.b0.b.n_2) {
            return 21;
        }
        if (function instanceof n.b0.b.o_2) {
            return 22;
        }
        return -1;
    }

    public static boolean c(Object function, int arity) {
        return (function instanceof n.c_2) && b(function) == arity;
    }
}
