/*
 * Checks the settings screen reached from the Me tab, as openSettings does for each test. One test
 * covers the shown cache size and its clearing, with files written into both cache directories.
 * Others cover the four rule pages, about us and its link to feedback, and sending feedback, which
 * is checked through the base class's LOG file.
 */
package com.ixrovik.thetime;

import android.app.Application;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovik.thetime.ui.home.WebActivity;
import com.ixrovik.thetime.ui.me.AboutUsActivity;
import com.ixrovik.thetime.ui.me.FeedBackActivity;
import com.ixrovik.thetime.ui.me.RuleActivity;
import com.ixrovik.thetime.ui.me.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: the cache size and its clearing, the rules, about us, feedback. */
public class SettingTest extends AppTest {

    /** Me tab, then its setting icon, as a user goes. */
    private SettingActivity openSettings() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_me).performClick();
        idle();
        main.findViewById(R.id.iv_setting).performClick();
        return follow(main, SettingActivity.class);
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        // With external storage mounted, getExternalCacheDir returns a directory, so the second
        // file can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File internal = new File(app.getCacheDir(), "images/a.jpg");
        File external = new File(app.getExternalCacheDir(), "b.jpg");
        // The images subdirectory does not exist yet, and Files.write needs the parent directory.
        internal.getParentFile().mkdirs();
        // This gives 3 KB inside and 2 KB outside. Counting these alone, 5120 bytes would read
        // 5.00K.
        Files.write(internal.toPath(), new byte[3 * 1024]);
        Files.write(external.toPath(), new byte[2 * 1024]);
        SettingActivity setting = openSettings();
        TextView size = view(setting, R.id.tv_cache);
        // what is really there: these 5K, and whatever else the app wrote on the way (Glide's journal, say)
        long bytes = bytesIn(app.getCacheDir()) + bytesIn(app.getExternalCacheDir());
        assertEquals(String.format("%.2fK", bytes / 1024.0), size.getText().toString());
        setting.findViewById(R.id.setting_cache).performClick();
        clickInDialog("确定");
        // After clearing, the size is shown in megabytes and the files are removed from both
        // directories.
        assertEquals("0.00M", size.getText().toString());
        assertFalse(internal.exists());
        assertFalse(external.exists());
    }

    private static long bytesIn(File dir) {
        long n = 0;
        // Recurses into subdirectories and sums only file lengths. dir must exist, or listFiles
        // returns null.
        for (File f : dir.listFiles()) n += f.isDirectory() ? bytesIn(f) : f.length();
        return n;
    }

    @Test
    public void rulesOpenTheirPages() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.rl_rule).performClick();
        RuleActivity rule = follow(setting, RuleActivity.class);
        // Each pair is the row's text, which also becomes the page title, and the file its URL
        // ends with.
        String[][] pages = {{"风险提示函", "risk.html"}, {"买者自负承诺书", "commitment.html"},
                {"时间交易规则", "Transaction.html"}, {"约见规则", "Appointment.html"}};
        for (String[] page : pages) {
            clickText(rule.getWindow().getDecorView(), page[0]);
            WebActivity web = follow(rule, WebActivity.class);
            assertEquals(page[0], this.<TextView>view(web, R.id.tv_title).getText().toString());
            assertTrue(web.getIntent().getStringExtra("content").endsWith("/UserAgreement/" + page[1]));
        }
    }

    @Test
    public void aboutUsShowsNameAndVersionAndLeadsToFeedback() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = follow(setting, AboutUsActivity.class);
        assertEquals("The Time", this.<TextView>view(about, R.id.tv_app_name).getText().toString());
        assertEquals("版本号：V1.0", this.<TextView>view(about, R.id.tv_version).getText().toString());
        clickText(about.getWindow().getDecorView(), "意见反馈");
        follow(about, FeedBackActivity.class);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        login("13800000001");
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = follow(setting, AboutUsActivity.class);
        about.findViewById(R.id.rl_feedback).performClick();
        FeedBackActivity feedback = follow(about, FeedBackActivity.class);
        // Sending with an empty field is refused before any request.
        feedback.findViewById(R.id.tv_send).performClick();
        assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText text = view(feedback, R.id.et_comment);
        text.setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_send).performClick();
        waitForToast("意见反馈成功");
        // A successful send clears the field.
        assertEquals("", text.getText().toString());
        // The LOG file records the feedback text together with the sending user's id.
        String log = new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("Feedback from 1001: 希望增加夜间模式"));
    }
}
