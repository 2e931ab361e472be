package app.push;

/**
 * The app's own payload of a push message (UMessage.custom): a is the message kind ("200"), b the
 * target ("msg_personal" opens the message tab).
 */
public class PushBean {
    /**
     * Both fields are null until the payload is read into them.
     */
    public String a;
    public String b;
}
