package state;

/**
 * Pairs a kind code with an untyped payload; callers must cast the payload themselves.
 */
public class PayloadHolder {
    public int kind;
    public Object payload;
    /** A second value some events carry beside the payload (e.g. the period of the achievement tab). */
    public Object extra;

    public PayloadHolder(final int kind) {
        this.kind = kind;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(final Object payload) {
        this.payload = payload;
    }
}
