/*
 * A singleton with no state, reachable only through its static instance.
 */
package app.pip.webscale;

public final class PipScriptHost {
    public static final PipScriptHost instance = new PipScriptHost();

    private PipScriptHost() {
    }
}
