/*
 * Logs the results of the page scripts at debug level under one tag, with a label picked by each
 * instance's kind.
 */
package app.pip.webscale;

import android.util.Log;
import android.webkit.ValueCallback;

public final class ScriptResultLogger implements ValueCallback {
    /**
     * One shared instance per script: kinds 0 to 4 match the before-move, iframe restore, iframe
     * scale, DOM restore and DOM scale results.
     */
    public static final ScriptResultLogger beforeMove = new ScriptResultLogger(0);
    public static final ScriptResultLogger iframeRestore = new ScriptResultLogger(1);
    public static final ScriptResultLogger iframeScale = new ScriptResultLogger(2);
    public static final ScriptResultLogger domRestore = new ScriptResultLogger(3);
    public static final ScriptResultLogger domScale = new ScriptResultLogger(4);
    public final int kind;

    public ScriptResultLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(Object result) {
        // The result is cast to String, which is what evaluateJavascript passes; kind 4 and any
        // value outside 0 to 3 fall to the default and are logged as a DOM scale result.
        switch (kind) {
            case 0: {
                String value = (String) result;
                PipScriptHost host = PipScriptHost.instance;
                Log.d("dqs", "web before move viewport=" + value);
                return;
            }
            case 1: {
                String value = (String) result;
                PipScriptHost host = PipScriptHost.instance;
                Log.d("dqs", "web iframe restore result=" + value);
                return;
            }
            case 2: {
                String value = (String) result;
                PipScriptHost host = PipScriptHost.instance;
                Log.d("dqs", "web iframe scale result=" + value);
                return;
            }
            case 3: {
                String value = (String) result;
                PipScriptHost host = PipScriptHost.instance;
                Log.d("dqs", "web dom restore result=" + value);
                return;
            }
            default: {
                String value = (String) result;
                PipScriptHost host = PipScriptHost.instance;
                Log.d("dqs", "web dom scale result=" + value);
            }
        }
    }
}
