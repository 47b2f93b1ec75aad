/*
 * The text is split once in the constructor into numeric parts, which compareTo walks in order.
 * equals is not overridden, so two equal versions compare as 0 yet are not equals.
 */
package in.quavario.quizathon.india.uttils.versioning;

/**
 * A dotted version such as "1.10" or "2.0.3", ordered part by part as numbers, so 1.10 is newer
 * than 1.9. Missing parts count as 0 (1.2 equals 1.2.0), a part's leading digits are its number
 * ("3-beta" is 3), and "-" separates parts like ".".
 */
public class DefaultArtifactVersion implements Comparable<DefaultArtifactVersion> {

    private final long[] parts;

    public DefaultArtifactVersion(String version) {
        // An empty string gives one token "" and so one part, 0; "1..2" gives an empty middle part
        // counted as 0; split drops trailing separators.
        String[] tokens = version.trim().split("[.\\-]");
        parts = new long[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            parts[i] = leadingNumber(tokens[i]);
        }
    }

    private static long leadingNumber(String token) {
        long value = 0;
        // Stops at the first non-digit: "10rc2" gives 10, and a token with no leading digit gives
        // 0.
        for (int i = 0; i < token.length() && Character.isDigit(token.charAt(i)); i++) {
            value = value * 10 + (token.charAt(i) - '0');
        }
        return value;
    }

    /**
     * Returns -1 when this version is older than other, 0 when equal and 1 when newer.
     */
    @Override
    public int compareTo(DefaultArtifactVersion other) {
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            // The shorter version is padded with zeros: for 1.2 against 1.10, 1 equals 1, then 2 <
            // 10, so the result is -1.
            long a = i < parts.length ? parts[i] : 0;
            long b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
