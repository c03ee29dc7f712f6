/*
 * Passes the shared a.a_4 object as receiver to g_2, forwarding every other argument.
 */
package n.b0.c;

public class h_2 extends g_2 {
    public h_2(int flags, Class owner, String name, String signature, int arity) {
        super(flags, a.a_4, owner, name, signature, arity);
    }
}
