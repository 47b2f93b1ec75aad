/*
 * Pins the ordering of DefaultArtifactVersion.compareTo, whose exact -1, 0 and 1 results
 * HomeScreen relies on: version parts compare as numbers, and a missing part counts as 0.
 */
package in.quavario.quizathon.india.uttils.versioning;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The order behind the forced-update prompt: HomeScreen prompts only when compareTo gives -1.
 */
public class DefaultArtifactVersionTest {

    /**
     * Parses both strings and returns compareTo of a against b.
     */
    private static int compare(String a, String b) {
        return new DefaultArtifactVersion(a).compareTo(new DefaultArtifactVersion(b));
    }

    @Test
    public void partsCompareAsNumbers() {
        assertEquals(-1, compare("1.9", "1.10"));
        assertEquals(1, compare("1.10", "1.9"));
        // Parts are compared as numbers, so 2 < 10 decides it, even though "2" sorts after "1" as
        // text.
        assertEquals(-1, compare("2.9.9", "10.0"));
    }

    @Test
    public void equalVersionsGiveZero() {
        assertEquals(0, compare("1.2.1", "1.2.1"));
        // The trailing .0 adds nothing, so "1.2" and "1.2.0" are equal.
        assertEquals(0, compare("1.2", "1.2.0"));
    }

    @Test
    public void missingPartCountsAsZero() {
        assertEquals(-1, compare("1.2", "1.2.1"));
        assertEquals(1, compare("1.2.1", "1.2"));
    }
}
