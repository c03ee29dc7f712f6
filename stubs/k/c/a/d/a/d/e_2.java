// Stand-in for Play Core's Task (k.c.a.d.a.d.e_2 is the shortened name the code uses; a(..) adds a
// listener told when the task finishes, b(..) one told when it fails, f() gives the result and h()
// tells whether it succeeded). A finished task that tells each listener added at once.
package k.c.a.d.a.d;

public class e_2<T> {
    private final T result;
    private final Exception exception;

    public e_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public e_2<T> a(OnComplete<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public e_2<T> b(OnFailure listener) {
        if (exception != null)
            listener.onFailure(exception);
        return this;
    }

    public T f() {
        if (exception != null)
            throw new IllegalStateException(exception);
        return result;
    }

    public boolean h() {
        return exception == null;
    }

    public interface OnComplete<T> {
        void onComplete(e_2<T> task);
    }

    public interface OnFailure {
        void onFailure(Exception e);
    }
}
