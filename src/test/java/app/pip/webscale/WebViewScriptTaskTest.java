/*
 * Runs the script task in each mode against a Robolectric WebView and checks which script it
 * evaluates and which shared logger receives the result. Mode 0 scales the largest DOM node, mode
 * 1 restores recorded iframe styles, and mode 2 undoes DOM scaling.
 */
package app.pip.webscale;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewScriptTaskTest {
    /**
     * Each run uses a new WebView, so the shadow's last evaluated script belongs to this mode
     * alone.
     */
    private static ShadowWebView run(int mode) {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        new WebViewScriptTask(webView, mode).run();
        return shadowOf(webView);
    }

    @Test
    public void modeZeroScalesLargestDomNode() {
        ShadowWebView shadow = run(0);
        assertSame(ScriptResultLogger.domScale, shadow.getLastEvaluatedJavascriptCallback());
        String script = shadow.getLastEvaluatedJavascript();
        // A node counts as oversized when either side exceeds 1.2 times the viewport; with a
        // viewport 360 wide, a node must be wider than 432.
        assertTrue(script.contains("if (item.w > vw * 1.2 || item.h > vh * 1.2) {"));
        // Scaling is skipped unless the factor is above 0 and below 0.98, so a node that nearly
        // fits is left alone.
        assertTrue(script.contains("if (scale > 0 && scale < 0.98) {"));
        // Undoing an earlier scaling also lets the body scroll again, even if nothing is rescaled.
        String restore = script.substring(script.indexOf("function restoreNode()"),
                script.indexOf("    restoreNode();"));
        assertTrue(restore.contains("document.body.style.overflow = \"\";"));
    }

    @Test
    public void modeOneRestoresRecordedIframeStyles() {
        ShadowWebView shadow = run(1);
        assertSame(ScriptResultLogger.iframeRestore, shadow.getLastEvaluatedJavascriptCallback());
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script.contains("var records = window.__sg_pip_iframe_scaled_styles || [];"));
        // The reported count is the length of the records array, which falls back to empty, so it
        // is 0 when nothing was recorded.
        assertTrue(script.endsWith("return JSON.stringify({ restored: records.length });\n})();"));
    }

    @Test
    public void otherModesUndoDomScaling() {
        ShadowWebView shadow = run(2);
        assertSame(ScriptResultLogger.domRestore, shadow.getLastEvaluatedJavascriptCallback());
        String script = shadow.getLastEvaluatedJavascript();
        // The undo works on the node stored in a window property by an earlier scaling run.
        assertTrue(script.contains("var target = window.__sg_pip_scaled_node;"));
        assertTrue(script.endsWith("return \"restored\";\n})();"));
    }
}
