/*
 * Runs one of three scripts in a WebView, chosen by mode, and hands the script's result to the
 * matching ScriptResultLogger instance. The DOM scale script saves the node it shrinks, and that
 * node's original style attribute, on window; the DOM restore script reads them back and clears
 * them. The iframe restore script replays the style records left by IframeScaleTask's script. Each
 * script ends by firing resize and orientationchange events so the page can lay itself out again.
 */
package app.pip.webscale;

import android.webkit.WebView;

public final class WebViewScriptTask implements Runnable {
    /**
     * Selects the script; only 0 and 1 are distinct, and every other value runs the DOM restore.
     */
    public final int mode;
    public final WebView webView;

    public WebViewScriptTask(WebView webView, int mode) {
        this.mode = mode;
        this.webView = webView;
    }

    // 0: scale the largest DOM node to fit, 1: undo iframe scaling, otherwise: undo DOM scaling.
    @Override
    public void run() {
        int i = mode;
        // Before scaling, the script restores any node it scaled earlier, so repeated runs do not
        // stack transforms; width and height are then set to the measured size, so the transform
        // shrinks a box of known size from its top-left corner.
        if (i == 0) {
            // Each of html, body and at most the first 200 elements under body is measured as the
            // largest of its scroll, client, bounding-box and computed sizes, then sorted by area.
            // The first node other than html or body that is over 1.2 times the viewport in width
            // or height is chosen, else the largest node of all. The scale is min(vw/w, vh/h) and
            // is applied only between 0 and 0.98; for example, a 1280×720 node in a 360×640
            // viewport gets min(0.28125, 0.889) = 0.28125.
            webView.evaluateJavascript("(function () {\n    var vw = window.innerWidth || document.documentElement.clientWidth || 0;\n    var vh = window.innerHeight || document.documentElement.clientHeight || 0;\n    var nodes = [];\n    function pushNode(node, name) {\n        if (!node) return;\n        var rect = node.getBoundingClientRect ? node.getBoundingClientRect() : { width: 0, height: 0 };\n        var style = window.getComputedStyle ? window.getComputedStyle(node) : {};\n        var w = Math.max(node.scrollWidth || 0, node.clientWidth || 0, rect.width || 0, parseFloat(style.width) || 0);\n        var h = Math.max(node.scrollHeight || 0, node.clientHeight || 0, rect.height || 0, parseFloat(style.height) || 0);\n        nodes.push({ node: node, name: name, w: w, h: h, tag: node.tagName || name, id: node.id || \"\", cls: String(node.className || \"\") });\n    }\n    pushNode(document.documentElement, \"html\");\n    pushNode(document.body, \"body\");\n    var all = document.body ? document.body.getElementsByTagName(\"*\") : [];\n    for (var i = 0; i < all.length && i < 200; i++) {\n        pushNode(all[i], \"node\" + i);\n    }\n    nodes.sort(function (a, b) { return (b.w * b.h) - (a.w * a.h); });\n    var chosen = null;\n    for (var j = 0; j < nodes.length; j++) {\n        var item = nodes[j];\n        if (item.node === document.documentElement || item.node === document.body) continue;\n        if (item.w > vw * 1.2 || item.h > vh * 1.2) {\n            chosen = item;\n            break;\n        }\n    }\n    if (!chosen) {\n        chosen = nodes[0] || null;\n    }\n    var scale = 1;\n    var applied = false;\n    function restoreNode() {\n        var target = window.__sg_pip_scaled_node;\n        var oldStyle = window.__sg_pip_scaled_style;\n        if (target) {\n            if (document.body) {\n                document.body.style.overflow = \"\";\n            }\n            if (oldStyle === null || oldStyle === undefined) {\n                target.removeAttribute(\"style\");\n            } else {\n                target.setAttribute(\"style\", oldStyle);\n            }\n        }\n        window.__sg_pip_scaled_node = null;\n        window.__sg_pip_scaled_style = null;\n    }\n    restoreNode();\n    if (chosen && chosen.w > 0 && chosen.h > 0 && vw > 0 && vh > 0) {\n        scale = Math.min(vw / chosen.w, vh / chosen.h);\n        if (scale > 0 && scale < 0.98) {\n            var target = chosen.node;\n            window.__sg_pip_scaled_style = target.getAttribute(\"style\");\n            window.__sg_pip_scaled_node = target;\n            target.style.setProperty(\"left\", \"0px\", \"important\");\n            target.style.setProperty(\"top\", \"0px\", \"important\");\n            target.style.setProperty(\"right\", \"auto\", \"important\");\n            target.style.setProperty(\"bottom\", \"auto\", \"important\");\n            target.style.setProperty(\"margin\", \"0px\", \"important\");\n            target.style.setProperty(\"transform-origin\", \"0 0\", \"important\");\n            target.style.setProperty(\"transform\", \"scale(\" + scale + \")\", \"important\");\n            target.style.setProperty(\"width\", chosen.w + \"px\", \"important\");\n            target.style.setProperty(\"height\", chosen.h + \"px\", \"important\");\n            if (document.body) {\n                document.body.style.overflow = \"hidden\";\n            }\n            applied = true;\n        }\n    }\n    window.dispatchEvent(new Event(\"resize\"));\n    window.dispatchEvent(new Event(\"orientationchange\"));\n    return JSON.stringify({\n        vw: vw,\n        vh: vh,\n        chosen: chosen ? { name: chosen.name, tag: chosen.tag, id: chosen.id, cls: chosen.cls, w: chosen.w, h: chosen.h } : null,\n        scale: scale,\n        applied: applied,\n        top: nodes.slice(0, 5).map(function (x) {\n            return { name: x.name, tag: x.tag, id: x.id, cls: x.cls, w: x.w, h: x.h };\n        })\n    });\n})();", ScriptResultLogger.domScale);
            // The call only queues the script; its result reaches ScriptResultLogger.domScale
            // later.
            return;
        }
        // Replays the records saved by IframeScaleTask's script from last to first, then clears
        // them; with nothing saved it restores nothing and reports a count of 0.
        if (i == 1) {
            // The reported count includes any entry skipped for lacking a node.
            webView.evaluateJavascript("(function () {\n    var records = window.__sg_pip_iframe_scaled_styles || [];\n    for (var i = records.length - 1; i >= 0; i--) {\n        var record = records[i];\n        if (!record || !record.node) continue;\n        if (record.style === null || record.style === undefined) {\n            record.node.removeAttribute(\"style\");\n        } else {\n            record.node.setAttribute(\"style\", record.style);\n        }\n    }\n    window.__sg_pip_iframe_scaled_styles = [];\n    window.dispatchEvent(new Event(\"resize\"));\n    window.dispatchEvent(new Event(\"orientationchange\"));\n    return JSON.stringify({ restored: records.length });\n})();", ScriptResultLogger.iframeRestore);
            return;
        }
        // Clears the body's inline overflow and fires the events even when no node was scaled, so
        // it can run at any time; it returns the plain string "restored".
        webView.evaluateJavascript("(function () {\n    var target = window.__sg_pip_scaled_node;\n    if (target) {\n        var oldStyle = window.__sg_pip_scaled_style;\n        if (oldStyle === null || oldStyle === undefined) {\n            target.removeAttribute(\"style\");\n        } else {\n            target.setAttribute(\"style\", oldStyle);\n        }\n        window.__sg_pip_scaled_node = null;\n    }\n    window.__sg_pip_scaled_style = null;\n    if (document.body) {\n        document.body.style.overflow = \"\";\n    }\n    window.dispatchEvent(new Event(\"resize\"));\n    window.dispatchEvent(new Event(\"orientationchange\"));\n    return \"restored\";\n})();", ScriptResultLogger.domRestore);
    }
}
