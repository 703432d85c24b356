/*
 * Checks that the iframe-scaling task gives a WebView its script together with the shared
 * iframe-scale logger. It also checks that the script text is unindented and carries both the
 * view's current size and the 1080x1920 reference size.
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

@RunWith(RobolectricTestRunner.class)
public class IframeScaleTaskTest {
    /**
     * Each call runs a fresh task, so the script reflects the view's size at that moment. The
     * callback must be the very same shared logger instance, not merely an equal one.
     */
    private static String evaluate(WebView webView) {
        new IframeScaleTask(webView, 1080, 1920).run();
        assertSame(ScriptResultLogger.iframeScale, shadowOf(webView).getLastEvaluatedJavascriptCallback());
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void scalesIframeWithUnindentedScriptCarryingViewAndReferenceSizes() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // No frame is set yet, so the view measures 0x0 and both view-size variables come out as
        // zero.
        assertTrue(evaluate(webView).contains("\n    var viewW = 0;\n    var viewH = 0;\n"));
        // Robolectric's WebView ignores layout(), which its provider handles, so the frame is set
        // directly: a 360x640 view.
        webView.setRight(360);
        webView.setBottom(640);

        String script = evaluate(webView);

        // The blank first and last lines are gone and only the common 16-space indent is cut.
        assertTrue(script.startsWith("(function () {\n    function restoreIframeScale() {\n        var records"));
        assertTrue(script.endsWith("\n})();"));
        // A blank line between two indented ones is kept, empty.
        assertTrue(script.contains("}\n\n    function remember(node) {\n        if (!node) return;\n"));
        // The screen sizes come from the constructor arguments, and the view sizes come from the
        // 360x640 frame set above.
        assertTrue(script.contains("\n    var viewW = 360;\n    var viewH = 640;\n"
                + "    var screenW = 1080;\n    var screenH = 1920;\n"));
    }
}
