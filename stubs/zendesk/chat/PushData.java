// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package zendesk.chat;

public class PushData {

    public enum Type { MESSAGE, END }

    private final Type mType;
    private final String mAuthor;
    private final String mMessage;

    public PushData(Type type, String author, String message) {
        mType = type;
        mAuthor = author;
        mMessage = message;
    }

    public Type getType() {
        return mType;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getMessage() {
        return mMessage;
    }
}
