package com.ixrovik.thetime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovik.thetime.ui.login.LoginActivity;
import com.ixrovik.thetime.ui.market.MarketDetailActivity;
import com.ixrovik.thetime.ui.me.SettingPassWordActivity;
import com.ixrovik.thetime.widget.PayPsdInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import thetime.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in API server, started once on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The server's log, read back by smsCode and requests.
     */
    static final File LOG = new File("target/api-server.log");
    /**
     * Static, so one server serves every test in this JVM.
     */
    static ApiServer server;

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** The stand-in, started once on a loopback port that the app is pointed at, and seeded anew for each test. */
    @Before
    public void startServer() {
        if (server == null) {
            // Set before start so the server writes to LOG, where smsCode and requests look.
            System.setProperty("thetime.server.log", LOG.getPath());
            server = ApiServer.start(0);
            // Port 0 lets the system choose; the app is pointed at the port actually bound.
            System.setProperty("thetime.server", "http://127.0.0.1:" + server.getPort());
        }
        // Reseeded each test so data from earlier tests does not carry over.
        server.reset();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : started) {
            // Activities already destroyed, for example by back(), are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Starts an activity as the system would, with its intent. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass makes the intent target cls whatever component it named. A null intent lets
        // Robolectric build a default one.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), cls));
        started.add(c);
        // setup runs create, start, postCreate, resume and visible. idle then runs work those
        // posted.
        c.setup();
        idle();
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Starts the activity that `from` asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(cls.getName()));
        return start(cls, next);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (at most 10 s) for answers from the stand-in to reach the main thread. */
    protected static void waitFor(BooleanSupplier condition) {
        // Uses the wall clock, since answers come from the server on other threads. The looper is
        // idled each round so callbacks posted to the main thread run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts; a matching toast followed by another does not satisfy it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts a user sees on a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are not VISIBLE, and all their children, are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Logs in through LoginActivity as a user does: phone, SMS code from the stand-in's log, 登录. */
    protected void login(String phone) {
        LoginActivity login = start(LoginActivity.class);
        this.<EditText>view(login, R.id.et_phone).setText(phone);
        login.findViewById(R.id.ll_verification).performClick();
        // The code is read only after this toast, so it is already in the log.
        waitForToast("验证码已发送");
        this.<EditText>view(login, R.id.et_verification).setText(smsCode(phone));
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("登录成功");
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Activity activity, int id) {
        return (V) activity.findViewById(id);
    }

    /** Clicks what shows a text, as a finger does: the view itself or the nearest clickable view around it. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Clicks a button of the dialog shown last. */
    protected static void clickInDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matches the whole text exactly.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last SMS code the stand-in sent to a phone, read from its log. */
    protected static String smsCode(String phone) {
        try {
            String log = new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(log);
            String code = null;
            while (m.find()) code = m.group(1);
            return code;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A fresh process for each test: FileProvider keeps the roots it found (under this test's data dir) in a static cache. */
    @Before
    public void clearFileProviderCache() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Clicks a button of the popup window shown last (e.g. ChooseImagePresenter's 拍照 / 从相册中获取). */
    protected static void clickInPopup(String text) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Searched newest first, so the popup shown last wins over older windows with the same
        // text.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (find(views.get(i), text) != null) {
                clickText(views.get(i), text);
                return;
            }
        }
        throw new AssertionError("no popup shows " + text);
    }

    /**
     * Runs the ChoicePicActivity that `screen` started last: answers the host's camera, album and crop apps with a
     * picture made here, then hands its answer (resultCode 200, pic_path) back to `screen`.
     */
    protected void answerPicture(Activity screen) {
        Intent toChoice = shadowOf(screen).getNextStartedActivity();
        ChoicePicActivity choice = start(ChoicePicActivity.class, toChoice);
        // ChoicePicActivity may start several apps in turn, such as camera or album and then crop.
        // Each is answered until it finishes.
        while (!choice.isFinishing()) {
            Intent app = shadowOf(choice).getNextStartedActivity();
            Intent answer = null;
            // The album answers with the picture's URI as data. Camera and crop write to
            // EXTRA_OUTPUT and answer with no data.
            if (Intent.ACTION_PICK.equals(app.getAction())) {
                File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
                writePicture(Uri.fromFile(file));
                answer = new Intent().setData(Uri.fromFile(file));
            } else {
                writePicture(app.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            }
            shadowOf(choice).receiveResult(app, Activity.RESULT_OK, answer);
            idle();
        }
        // Hands ChoicePicActivity's result code and intent back to the screen that started it.
        shadowOf(screen).receiveResult(toChoice, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        idle();
    }

    /** Writes a small JPEG where a camera or crop app is told to (EXTRA_OUTPUT). */
    protected static void writePicture(Uri uri) {
        // An 8×8 red picture, just enough for a JPEG that decodes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the dialog on screen; none when no dialog shows. */
    protected static List<String> dialogTexts() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; then the list is empty.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Goes back from `from` to `to` as the back key does: `from` finishes, `to` stops and starts again. */
    protected void back(Activity from, Activity to) {
        from.finish();
        // `from` is destroyed before `to` restarts, the order of a back press.
        for (ActivityController<?> c : started) if (c.get() == from) c.pause().stop().destroy();
        // `to` runs onRestart and onStart again, so code tied to those callbacks reruns.
        for (ActivityController<?> c : started) if (c.get() == to) c.pause().stop().restart().resume();
        idle();
    }

    /** Opens a celebrity's detail screen from the 行情 tab, as a user taps the row. */
    protected MarketDetailActivity openMarket(String name) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_market).performClick();
        // scrollLists answers false, so waiting goes on and each round scrolls the lists further
        // until the name shows.
        waitFor(() -> texts(main).contains(name) || scrollLists(main.getWindow().getDecorView()));
        clickText(main.getWindow().getDecorView(), name);
        return follow(main, MarketDetailActivity.class);
    }

    /** Scrolls each shown list down by its height, as a finger does; answers false. */
    protected static boolean scrollLists(View view) {
        // isShown skips lists on hidden tabs.
        if (view instanceof RecyclerView && view.isShown()) view.scrollBy(0, view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i));
        }
        return false;
    }

    /** Opens what a row of the 我的 tab starts. */
    protected <T extends Activity> T openFromMe(int row, Class<T> cls) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_me).performClick();
        idle();
        main.findViewById(row).performClick();
        return follow(main, cls);
    }

    /** Answers 确定 to 为了您的资金安全，请设置支付密码 and sets the password on SettingPassWordActivity, entering it twice. */
    protected void setPayPassword(Activity from, String password) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("为了您的资金安全，请设置支付密码"));
        clickInDialog("确定");
        SettingPassWordActivity setting = follow(from, SettingPassWordActivity.class);
        PayPsdInputView psd = view(setting, R.id.payPsdInputView);
        // Set twice, as the first entry and the confirmation. Each 6-digit setText fires
        // inputFinished.
        psd.setText(password);
        psd.setText(password);
        waitForToast("设置成功");
        assertTrue(setting.isFinishing());
    }

    /** A finger's drag on a view through the heights ys, then lifted: on a pull-to-refresh view, down refreshes and up loads more. */
    protected static void drag(View view, int... ys) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t and x 100; only y changes, 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * ys.length, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
        idle();
    }

    /** A finger's drag down the pull-to-refresh view, released past its threshold. */
    protected static void pullDown(View refresh) {
        // 100 to 400 is a 300 px pull downward.
        drag(refresh, 100, 200, 400);
    }

    /** Pulls a list down to refresh it, waits for its full first page (10 rows), then pulls it up and waits for `all` rows. */
    protected static void refreshAndLoadMore(RecyclerView list, int all) {
        // The list's parent is taken as the pull-to-refresh view.
        View refresh = (View) list.getParent();
        pullDown(refresh);
        // 10 rows is one full first page. 刷新完成 shows once the refresh has finished.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && texts(refresh).contains("刷新完成"));
        // An upward drag from 400 to 100 asks for the next page.
        drag(refresh, 400, 300, 100);
        waitFor(() -> list.getAdapter().getItemCount() == all);
    }

    /** How many requests on a path under time-interface/ (e.g. "home/news") the stand-in has logged so far. */
    protected static long requests(String path) {
        try {
            // Spaces around the path keep "home/news" from also counting longer paths that start
            // with it. With no log yet, the count is 0.
            return LOG.exists() ? Files.readAllLines(LOG.toPath()).stream().filter(l -> l.contains(" /time-interface/" + path + " ")).count() : 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for `count` requests on a path, then lets half a second pass and checks that no more came. */
    protected static void requestsStayAt(String path, long count) {
        waitFor(() -> requests(path) == count);
        // Half a second of wall clock lets any late request reach the log before the final count.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(count, requests(path));
    }
}
