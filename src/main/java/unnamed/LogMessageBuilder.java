package unnamed;

/**
 * Starts string builders for messages and paths.
 */
public class LogMessageBuilder {
    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder start(String text) {
        return begin(text);
    }

    public static StringBuilder build(String first, String second) {
        return begin(first).append(second);
    }

    public static StringBuilder concat(String first, String second) {
        return build(first, second);
    }
}
