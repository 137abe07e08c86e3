/*
 * Holds one shared static Integer-to-Boolean map, which this class leaves null.
 */
package app.media;

import java.util.Map;

public class BooleanCache {
    public static Map<Integer,Boolean> boolFlags;
}
