/*
 * Scales the first iframe of the page in a WebView so that the page's original layout size fits
 * the current viewport, then hands the script's JSON result to ScriptResultLogger.iframeScale for
 * logging. run builds one JavaScript function with the WebView's current width and height and the
 * given screen size written into it as literals. It strips the text's shared indentation and
 * passes the script to evaluateJavascript. The script keeps its state on window: the saved style
 * attributes it must undo, and the last origin size it used. A later run, or the iframe restore
 * mode of WebViewScriptTask, uses that state to put the page back.
 */
package app.pip.webscale;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class IframeScaleTask implements Runnable {
    public final WebView webView;
    /**
     * Screen size used as the divisor of the view-to-screen ratio in the script; a value of zero
     * or less makes that ratio 0, which sends the script past the ratio fallback.
     */
    public final int screenWidth;
    public final int screenHeight;

    public IframeScaleTask(WebView webView, int screenWidth, int screenHeight) {
        this.webView = webView;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public void run() {
        // The WebView's width and height are read when run executes, not when the task is built,
        // and are fixed into the script text as numbers.
        WebView mainWebView = webView;
        int allowedWidth = screenWidth;
        int allowedHeight = screenHeight;
        // The script first restores any saved styles, then picks the page's original size: a
        // stored pre-move viewport, else the viewport divided by the view-to-screen ratio, else
        // the largest of the remembered origin and the viewport; the next step is used whenever
        // the current size is zero or not larger than the viewport in width or height. Example:
        // viewW 540 and screenW 1080 give ratioW 0.5, so vw 540 yields originW 1080; with height
        // alike, scale = 0.5. Only iframes[0] is scaled, and its ancestors up to body are sized to
        // the origin so it lays out at that size before the transform.
        String scale = "\n                (function () {\n                    function restoreIframeScale() {\n                        var records = window.__sg_pip_iframe_scaled_styles || [];\n                        for (var i = records.length - 1; i >= 0; i--) {\n                            var record = records[i];\n                            if (!record || !record.node) continue;\n                            if (record.style === null || record.style === undefined) {\n                                record.node.removeAttribute(\"style\");\n                            } else {\n                                record.node.setAttribute(\"style\", record.style);\n                            }\n                        }\n                        window.__sg_pip_iframe_scaled_styles = [];\n                    }\n\n                    function remember(node) {\n                        if (!node) return;\n                        var records = window.__sg_pip_iframe_scaled_styles;\n                        for (var i = 0; i < records.length; i++) {\n                            if (records[i].node === node) return;\n                        }\n                        records.push({ node: node, style: node.getAttribute(\"style\") });\n                    }\n\n                    restoreIframeScale();\n\n                    var vw = window.innerWidth || document.documentElement.clientWidth || 0;\n                    var vh = window.innerHeight || document.documentElement.clientHeight || 0;\n                    var viewW = "
                + mainWebView.getWidth() + ";\n                    var viewH = " + mainWebView.getHeight()
                + ";\n                    var screenW = " + allowedWidth + ";\n                    var screenH = " + allowedHeight
                + ";\n                    var ratioW = viewW > 0 && screenW > 0 ? viewW / screenW : 0;\n                    var ratioH = viewH > 0 && screenH > 0 ? viewH / screenH : 0;\n                    var before = window.__sg_pip_before_viewport || {};\n                    var originSource = \"before-move\";\n                    var originW = Number(before.innerW) || Number(before.visualW) || 0;\n                    var originH = Number(before.innerH) || Number(before.visualH) || 0;\n\n                    if (!originW || !originH || originW <= vw || originH <= vh) {\n                        originSource = \"ratio-fallback\";\n                        originW = ratioW > 0 ? vw / ratioW : vw;\n                        originH = ratioH > 0 ? vh / ratioH : vh;\n                    }\n\n                    if (!originW || !originH || originW <= vw || originH <= vh) {\n                        originSource = \"memory-fallback\";\n                        originW = Math.max(originW || 0, window.__sg_pip_iframe_origin_w || 0, vw);\n                        originH = Math.max(originH || 0, window.__sg_pip_iframe_origin_h || 0, vh);\n                    }\n                    window.__sg_pip_iframe_origin_w = originW;\n                    window.__sg_pip_iframe_origin_h = originH;\n\n                    var iframe = null;\n                    var iframes = document.getElementsByTagName(\"iframe\");\n                    if (iframes.length > 0) {\n                        iframe = iframes[0];\n                    }\n                    if (!iframe) {\n                        return JSON.stringify({\n                            applied: false,\n                            reason: \"iframe-not-found\",\n                            vw: vw,\n                            vh: vh,\n                            viewW: viewW,\n                            viewH: viewH,\n                            screenW: screenW,\n                            screenH: screenH,\n                            originW: originW,\n                            originH: originH,\n                            originSource: originSource\n                        });\n                    }\n\n                    window.__sg_pip_iframe_scaled_styles = [];\n                    remember(document.documentElement);\n                    remember(document.body);\n                    var chain = [];\n                    for (var node = iframe; node && node !== document.documentElement; node = node.parentElement) {\n                        chain.push(node);\n                        remember(node);\n                        if (node === document.body) break;\n                    }\n\n                    document.documentElement.style.setProperty(\"overflow\", \"hidden\", \"important\");\n                    if (document.body) {\n                        document.body.style.setProperty(\"overflow\", \"hidden\", \"important\");\n                        document.body.style.setProperty(\"margin\", \"0px\", \"important\");\n                        document.body.style.setProperty(\"padding\", \"0px\", \"important\");\n                    }\n\n                    for (var i = 0; i < chain.length; i++) {\n                        var item = chain[i];\n                        item.style.setProperty(\"width\", originW + \"px\", \"important\");\n                        item.style.setProperty(\"height\", originH + \"px\", \"important\");\n                        item.style.setProperty(\"max-width\", \"none\", \"important\");\n                        item.style.setProperty(\"max-height\", \"none\", \"important\");\n                        item.style.setProperty(\"min-width\", \"0px\", \"important\");\n                        item.style.setProperty(\"min-height\", \"0px\", \"important\");\n                        item.style.setProperty(\"overflow\", \"hidden\", \"important\");\n                    }\n\n                    iframe.style.setProperty(\"position\", \"absolute\", \"important\");\n                    iframe.style.setProperty(\"left\", \"0px\", \"important\");\n                    iframe.style.setProperty(\"top\", \"0px\", \"important\");\n                    iframe.style.setProperty(\"right\", \"auto\", \"important\");\n                    iframe.style.setProperty(\"bottom\", \"auto\", \"important\");\n                    iframe.style.setProperty(\"margin\", \"0px\", \"important\");\n                    iframe.style.setProperty(\"border\", \"0px\", \"important\");\n\n                    var scale = Math.min(vw / originW, vh / originH);\n                    iframe.style.setProperty(\"transform-origin\", \"0 0\", \"important\");\n                    iframe.style.setProperty(\"transform\", \"scale(\" + scale + \")\", \"important\");\n\n                    window.dispatchEvent(new Event(\"resize\"));\n                    window.dispatchEvent(new Event(\"orientationchange\"));\n\n                    return JSON.stringify({\n                        applied: true,\n                        vw: vw,\n                        vh: vh,\n                        viewW: viewW,\n                        viewH: viewH,\n                        screenW: screenW,\n                        screenH: screenH,\n                        ratioW: ratioW,\n                        ratioH: ratioH,\n                        originW: originW,\n                        originH: originH,\n                        originSource: originSource,\n                        before: before,\n                        scale: scale,\n                        iframeSrc: iframe.getAttribute(\"src\") || \"\",\n                        chain: chain.map(function (node) {\n                            return {\n                                tag: node.tagName || \"\",\n                                id: node.id || \"\",\n                                cls: String(node.className || \"\")\n                            };\n                        })\n                    });\n                })();\n            ";
        // Strip the common leading indentation of the script and drop a blank first and last line.
        String trimmedScale = scale;
        String marginPrefix = "";
        String[] delimiters = {"\r\n", "\n", "\r"};
        // Splits on CRLF, LF or CR, case-sensitive and with no limit; CRLF is listed first, so at
        // each position it is matched as one break rather than two.
        Sequence<String> lines = StringsKt.splitToSequence(trimmedScale, delimiters, false, 0);
        Iterator lineIterator = lines.iterator();
        List lineList;
        // The lines are collected into a list because the code needs their count and walks them
        // twice more.
        if (!lineIterator.hasNext()) {
            lineList = CollectionsKt.emptyList();
        } else {
            Object first = lineIterator.next();
            if (lineIterator.hasNext()) {
                ArrayList collected = new ArrayList<>();
                while (true) {
                    collected.add(first);
                    if (!lineIterator.hasNext()) {
                        break;
                    }
                    first = lineIterator.next();
                }
                lineList = collected;
            } else {
                lineList = CollectionsKt.listOf(first);
            }
        }
        // Whitespace-only lines are kept out of the indent measure, so an empty line inside the
        // script cannot pull the minimum down to zero.
        List non_blank_lines = new ArrayList();
        for (Object lineObj : lineList) {
            if (!StringsKt.isBlank((String) lineObj)) {
                non_blank_lines.add(lineObj);
            }
        }
        List lengths = new ArrayList(CollectionsKt.collectionSizeOrDefault(non_blank_lines, 10));
        for (Object lineObj : non_blank_lines) {
            String line = (String) lineObj;
            int length = line.length();
            // Counts leading whitespace characters; -1 marks a line with no other character, which
            // then counts its full length.
            int index = 0;
            while (true) {
                if (index >= length) {
                    index = -1;
                    break;
                } else if (!CharsKt.isWhitespace(line.charAt(index))) {
                    break;
                } else {
                    index++;
                }
            }
            if (index == -1) {
                index = line.length();
            }
            lengths.add(Integer.valueOf(index));
        }
        // Keeps the smallest count by comparing each candidate in turn; with no non-blank lines
        // the result stays null and becomes 0, so nothing is cut. Example: counts 16, 20 and 16
        // give 16.
        Iterator iterator = lengths.iterator();
        Integer indentSize = null;
        if (iterator.hasNext()) {
            Object next = iterator.next();
            while (iterator.hasNext()) {
                Object candidate = iterator.next();
                next = ((Comparable) next).compareTo(candidate) > 0 ? candidate : next;
            }
            indentSize = (Integer) next;
        }
        int minimumIndentSize = indentSize != null ? indentSize : 0;
        // With the empty prefix the estimate is just the script length, which is enough because
        // lines only lose characters.
        int estimatedCapacity = trimmedScale.length() + (marginPrefix.length() * lineList.size());
        // The last index is needed so that a blank final line can be dropped as well as a blank
        // first one.
        int lastIndex = lineList.size() - 1;
        List resultList = new ArrayList();
        int index = 0;
        for (Object lineObj : lineList) {
            int side = index + 1;
            // Guards against the running int index wrapping negative past Integer.MAX_VALUE lines.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            String line = (String) lineObj;
            // A blank first or last line becomes null and is skipped: the script text begins with
            // a newline and ends with indentation before its closing quote, so both ends go and
            // the result starts at "(function () {".
            String i = (index == 0 || index == lastIndex) && StringsKt.isBlank(line) ? null : line;
            if (i != null) {
                if (!(minimumIndentSize >= 0)) {
                    throw new IllegalArgumentException(("Requested character count " + minimumIndentSize + " is less than zero.").toString());
                }
                // The cut is clamped to the line length, so an inner blank line shorter than the
                // minimum becomes empty instead of throwing.
                int thresholdFrom = minimumIndentSize;
                int length2 = i.length();
                if (thresholdFrom > length2) {
                    thresholdFrom = length2;
                }
                i = i.substring(thresholdFrom);
            }
            if (i != null) {
                resultList.add(i);
            }
            index = side;
        }
        StringBuilder result = new StringBuilder(estimatedCapacity);
        // Joins the kept lines with LF and no prefix or suffix; limit -1 means nothing is
        // truncated, so the "..." marker never applies, and with no transform each line is
        // appended as is.
        CollectionsKt.joinTo(resultList, result, "\n", marginPrefix, "", -1, "...", null);
        String trimmedMarginText = result.toString();
        // evaluateJavascript runs the script asynchronously; the callback receives the return
        // value JSON-encoded, so the JSON.stringify text arrives as a quoted string.
        mainWebView.evaluateJavascript(trimmedMarginText, ScriptResultLogger.iframeScale);
    }
}
