/*
 * Adds HmcLog to SmartLog as a log sink. It writes one info line through SmartLog and one debug
 * line straight to HmcLog, closes the file log, then reads logs/hmc.log under a temp dir. The test
 * expects the info line, with its tag, to be kept and the debug line to be dropped.
 */
package com.huawei.hms.videoeditor.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HmcLogTest {
    @Test
    public void smartLogWritesTheFileLogThroughHmcLog() throws Exception {
        // A new temp dir on each run means the log file holds only this test's lines.
        File dir = Files.createTempDirectory("hmclog").toFile();
        // As HuaweiVideoEditorApplication.initLog does it.
        HmcLog.init(dir.getAbsolutePath() + File.separator);
        SmartLog.addLogImpl(HmcLog.getInstance());

        SmartLog.i("HmcLogTest", "kept in the file");
        HmcLog.getInstance().writeLog(Log.DEBUG, "HmcLogTest", "below the file level");
        // The file log is closed before reading so its writes are finished.
        HmcLog.closeLocalFileLog();

        String log = new String(Files.readAllBytes(new File(dir, "logs/hmc.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("HmcLogTest") && log.contains("kept in the file"));
        assertFalse(log, log.contains("below the file level"));
    }
}
