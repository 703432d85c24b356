/*
 * Feeds one value through each shared logger constant and through a logger built from a number. It
 * then reads back Robolectric's captured log to check that each one writes exactly one debug line
 * under the tag dqs, with its own label and the value, in call order.
 */
package app.pip.webscale;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScriptResultLoggerTest {
    @Test
    public void eachKindLogsItsLabelUnderDqs() {
        ScriptResultLogger.beforeMove.onReceiveValue("a");
        ScriptResultLogger.iframeRestore.onReceiveValue("b");
        ScriptResultLogger.iframeScale.onReceiveValue("c");
        ScriptResultLogger.domRestore.onReceiveValue("d");
        ScriptResultLogger.domScale.onReceiveValue("e");
        // A logger built with 9 uses the same label as domScale.
        new ScriptResultLogger(9).onReceiveValue("f");

        List<String> lines = new ArrayList<>();
        // Only lines under the tag dqs are collected, and every one of them must be at debug
        // level.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dqs")) {
            assertEquals(Log.DEBUG, item.type);
            lines.add(item.msg);
        }
        assertEquals(List.of("web before move viewport=a", "web iframe restore result=b",
                "web iframe scale result=c", "web dom restore result=d", "web dom scale result=e",
                "web dom scale result=f"), lines);
    }
}
