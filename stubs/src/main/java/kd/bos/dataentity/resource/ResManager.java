/*
 * Stand-in for the host platform's resource manager: no translations ship, so the default text is
 * given back.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
