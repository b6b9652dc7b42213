/*
 * Drives login and logout through real views under Robolectric, then checks the session through
 * InfoUtils.isLogin and getToken. The error test walks the checks in the order the screen applies
 * them: an empty or malformed phone, a missing code, a second request within the countdown and an
 * unticked agreement. Only after those does a wrong code reach the server and get rejected. The
 * account-error test starts from MyApplication rather than from a screen, so the login screen it
 * opens is read from the application's started intents.
 */
package com.ixrovik.thetime;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovik.thetime.ui.home.WebActivity;
import com.ixrovik.thetime.ui.login.LoginActivity;
import com.ixrovik.thetime.ui.me.SettingActivity;
import com.ixrovik.thetime.utils.InfoUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and SMS code, its error branches, the agreement, log out. */
public class LoginTest extends AppTest {

    @Test
    public void logInFromTheMeTabAndSeeTheUser() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_me).performClick();
        idle();
        main.findViewById(R.id.tv_login).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        this.<EditText>view(login, R.id.et_phone).setText("13800000001");
        login.findViewById(R.id.ll_verification).performClick();
        waitForToast("验证码已发送");
        TextView time = view(login, R.id.tv_time);
        // The regex accepts 50 to 60, so the countdown must have started and ticked fewer than
        // eleven times; 57 passes, while 9 or an empty text does not.
        waitFor(() -> time.getText().toString().matches("5\\d|60"));
        // smsCode for the same number gives the code issued for it, so this login is meant to
        // succeed.
        this.<EditText>view(login, R.id.et_verification).setText(smsCode("13800000001"));
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("登录成功");
        assertTrue(InfoUtils.isLogin());
        assertNotNull(InfoUtils.getToken());
        MainActivity again = follow(login, MainActivity.class);
        again.findViewById(R.id.rl_me).performClick();
        // After login the app returns to MainActivity, and its Me tab then shows the user's
        // nickname 时间旅人.
        waitFor(() -> texts(again).contains("时间旅人"));
    }

    @Test
    public void loginErrorsStopBeforeTheServer() {
        LoginActivity login = start(LoginActivity.class);
        EditText phone = view(login, R.id.et_phone);
        login.findViewById(R.id.ll_verification).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        login.findViewById(R.id.ll_verification).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13911112222");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.ll_verification).performClick();
        waitForToast("验证码已发送");
        TextView time = view(login, R.id.tv_time);
        // Any digits mean the countdown is running, so the next tap falls inside the 60 seconds.
        waitFor(() -> time.getText().toString().matches("\\d+"));
        login.findViewById(R.id.ll_verification).performClick();
        assertEquals("60秒内不能重复发送", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the issued one: 111111 if the issued code is 000000,
        // else 000000.
        this.<EditText>view(login, R.id.et_verification).setText("000000".equals(smsCode("13911112222")) ? "111111" : "000000");
        // The agreement starts ticked, so this click unticks it for the 请勾选协议 check and the next
        // click ticks it again.
        login.findViewById(R.id.iv_agree).performClick();
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_agree).performClick();
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("验证码不正确或已过期");
        assertFalse(InfoUtils.isLogin());
    }

    @Test
    public void agreementOpensInWebActivity() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_agree).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        // Only the end of the content extra is checked, so any prefix before agreement.html
        // passes.
        assertTrue(web.getStringExtra("content").endsWith("agreement.html"));
    }

    @Test
    public void logOutFromSettings() {
        login("13800000001");
        SettingActivity setting = start(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_logout).getVisibility());
        setting.findViewById(R.id.rl_logout).performClick();
        clickInDialog("确定");
        waitForToast("退出成功，请重新登录");
        assertFalse(InfoUtils.isLogin());
        follow(setting, LoginActivity.class);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_me).performClick();
        // idle lets the switch to the Me tab settle before tv_login's visibility is read.
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void anAccountErrorAsksToLogInAgain() {
        MainActivity main = start(MainActivity.class);
        ((MyApplication) RuntimeEnvironment.getApplication()).openLoginActivity();
        // idle lets the dialog raised by openLoginActivity appear before its text is checked.
        idle();
        assertTrue(dialogTexts().contains("您的账号异常，请重新登录"));
        clickInDialog("确定");
        assertTrue(main.isFinishing());
        // The login start is read from the application's shadow, not from main's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
