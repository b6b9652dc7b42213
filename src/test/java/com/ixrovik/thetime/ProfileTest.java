/*
 * Covers the Me tab: real-name authentication, the two-step application to issue time, editing
 * celebrity info and exercises, time management, the profile, and choosing a picture through
 * camera and crop. openMe starts MainActivity on the Me tab and drains its earlier started
 * intents, so follow and followWhenStarted only see starts caused later. click idles the looper
 * after each click so posted work and toasts are done. clickExpecting then reads the latest toast,
 * which lets formsCheckTheirFieldsBeforeTheServer assert the order of client-side checks. row
 * scrolls a RecyclerView position by position because only laid-out rows have view holders.
 */
package com.ixrovik.thetime;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovik.thetime.mvp.model.MarketList;
import com.ixrovik.thetime.mvp.model.User;
import com.ixrovik.thetime.ui.market.BuyMarketActivity;
import com.ixrovik.thetime.ui.me.ApplyForUserCardActivity;
import com.ixrovik.thetime.ui.me.ApplyForUserCardTwoActivity;
import com.ixrovik.thetime.ui.me.AuthenticationActivity;
import com.ixrovik.thetime.ui.me.AuthenticationSuccessActivity;
import com.ixrovik.thetime.ui.me.CelebrityInfoActivity;
import com.ixrovik.thetime.ui.me.EditUserInfoActivity;
import com.ixrovik.thetime.ui.me.MeFragment;
import com.ixrovik.thetime.ui.me.TimeManagementActivity;
import com.ixrovik.thetime.ui.me.UserDetailActivity;

import luoying.sweetalertdialog.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name authentication, applying to issue time, celebrity info, time management, the profile, choosing a picture. */
public class ProfileTest extends AppTest {

    @Test
    public void newUserAuthenticatesWithNameAndIdNumber() {
        login("13900000012");
        MainActivity main = openMe("用户0012");
        clickText(main, "申请发行");
        // The prompt depends on a request answering, so both the dialog and its text are awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未实名认证，暂时不能申请名人"));
        clickInDialog("去认证");
        AuthenticationActivity auth = follow(main, AuthenticationActivity.class);
        type(auth, R.id.et_name, "张晓明");
        type(auth, R.id.et_card, "11010119920303456X");
        click(auth, R.id.bt_submit);
        // The success screen starts only after the submit request answers, so waiting for the
        // start comes before following it.
        AuthenticationSuccessActivity success = followWhenStarted(auth, AuthenticationSuccessActivity.class);
        assertTrue(texts(success).contains("实名认证成功"));
        click(success, R.id.bt_success);
        follow(success, ApplyForUserCardActivity.class);
        // Now authenticated, the same entry opens the application screen directly instead of the
        // prompt.
        clickText(main, "申请发行");
        followWhenStarted(main, ApplyForUserCardActivity.class);
    }

    @Test
    public void authenticatedUserAppliesWithThreePictures() {
        // Granting these beforehand keeps 拍照 from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000001");
        MainActivity main = openMe("时间旅人");
        clickText(main, "申请发行");
        ApplyForUserCardActivity apply = followWhenStarted(main, ApplyForUserCardActivity.class);
        // Each of the three picture slots is filled through its popup and a supplied picture, and
        // all three are required before 下一步.
        for (int id : new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3}) {
            click(apply, id);
            clickInPopup("拍照");
            answerPicture(apply);
        }
        click(apply, R.id.bt_next);
        ApplyForUserCardTwoActivity two = followWhenStarted(apply, ApplyForUserCardTwoActivity.class);
        // The uploaded pictures' URLs travel to step two as these three extras.
        for (String img : new String[]{"imgOne", "imgTwo", "imgThree"})
            assertTrue(two.getIntent().getStringExtra(img).startsWith("http://img.example/tt-i-"));
        type(two, R.id.et_phone, "13800000001");
        type(two, R.id.et_email, "wxm@example.com");
        click(two, R.id.bt_sub);
        waitForToast("身份上传成功、等待审核");
        // Both steps of the application finish once it is submitted.
        assertTrue(two.isFinishing() && apply.isFinishing());
        MainActivity again = openMe("时间旅人");
        clickText(again, "申请发行");
        // A second application is refused while the first is under review.
        waitForToast("名人信息正在审核");
    }

    @Test
    public void celebrityEditsTextsAndExercises() {
        login("13800000002");
        MainActivity main = openMe("林知远");
        CelebrityInfoActivity info = openCelebrityInfo(main);
        // Rows are formatted as name, a colon, four spaces and seconds, so the texts must match
        // exactly.
        waitFor(() -> row(info, "握手:    5秒") != null);
        String[] edits = {"个人主要经历", "2020年起执导电影《远山》。", "个人主要成就", "2021年获最佳导演奖。"};
        // Runs twice: i = 0 edits the experience through rl_edit, and i = 2 edits the achievement
        // through rl_achievement_edit. edits[i] is the expected title and edits[i + 1] is the new
        // content.
        for (int i = 0; i < 4; i += 2) {
            click(info, i == 0 ? R.id.rl_edit : R.id.rl_achievement_edit);
            EditUserInfoActivity editor = follow(info, EditUserInfoActivity.class);
            assertEquals(edits[i], this.<TextView>view(editor, R.id.tv_title).getText().toString());
            type(editor, R.id.et_edit, edits[i + 1]);
            // Without the reset, the second round's waitForToast could match the first round's
            // 保存成功.
            ShadowToast.reset();
            click(editor, R.id.bt_save);
            waitForToast("保存成功");
            click(editor, R.id.iv_left);
        }
        click(info, R.id.rl_add);
        type(info, R.id.et_exercise, "签名");
        // From an empty field, three steps up and one down give 2, which is the value the saved
        // row shows.
        click(info, R.id.iv_time_add);
        click(info, R.id.iv_time_add);
        click(info, R.id.iv_time_add);
        click(info, R.id.iv_time_sub);
        click(info, R.id.tv_ok);
        waitFor(() -> row(info, "签名:    2秒") != null);
        // Saving closes the add panel.
        assertEquals(View.GONE, info.findViewById(R.id.ll_bottom).getVisibility());
        click(info, R.id.rl_add); // a new panel: its own field, empty, takes the cursor
        click(info, R.id.iv_time_sub);
        // 99 is typed and then stepped up to a three-character value, and the cursor has to end
        // after it at position 3.
        type(info, R.id.et_time, "99");
        click(info, R.id.iv_time_add);
        assertEquals(3, this.<EditText>view(info, R.id.et_time).getSelectionStart());
        clickText(row(info, "握手:    5秒"), "删除");
        waitForToast("删除成功");
        // Reopening reloads the screen, which shows the edits and deletion were kept rather than
        // only shown locally.
        CelebrityInfoActivity again = openCelebrityInfo(main);
        waitFor(() -> shows(again, edits[1], edits[3]));
        assertTrue(row(again, "签名:    2秒") != null && row(again, "握手:    5秒") == null);
    }

    @Test
    public void celebrityAppliesToIssueMoreTime() {
        login("13800000002");
        MainActivity main = openMe("林知远");
        clickText(main, "时间管理");
        TimeManagementActivity time = followWhenStarted(main, TimeManagementActivity.class);
        // Waits for the five figures, which appear only after the request answers and the lists
        // lay out.
        waitFor(() -> shows(time, "100000", "60000", "30000", "10000", "20000"));
        // rl_3 opens the buy screen in its issuing mode, carrying the amount and the market's time
        // id.
        click(time, R.id.rl_3);
        Intent buy = shadowOf(time).getNextStartedActivity();
        assertEquals(BuyMarketActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("2", buy.getStringExtra("isBuy"));
        assertEquals("30000", buy.getStringExtra("time"));
        assertEquals("1", ((MarketList.Market) buy.getSerializableExtra("market")).timeId);
        // An earlier issue is listed as approved.
        assertTrue(texts(row(time, "10000秒")).contains("已通过"));
        click(time, R.id.bt_sub);
        type(time, R.id.et_time, "500");
        click(time, R.id.tv_ok);
        waitForToast("增发申请成功");
        waitFor(() -> row(time, "500秒") != null);
        // A new request is listed as pending until it is reviewed.
        assertTrue(texts(row(time, "500秒")).contains("申请中"));
    }

    @Test
    public void userChangesAvatarAndNickname() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000001");
        MainActivity main = openMe("时间旅人");
        // The avatar sits in the Me fragment's own view, which me finds.
        me(main).findViewById(R.id.iv_header).performClick();
        UserDetailActivity detail = follow(main, UserDetailActivity.class);
        assertEquals("时间旅人", this.<TextView>view(detail, R.id.tv_name).getText().toString());
        click(detail, R.id.rl_header);
        clickInPopup("从相册中获取");
        answerPicture(detail);
        click(detail, R.id.rl_name);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getEtContent().setText("旅行者");
        clickInDialog("确定");
        click(detail, R.id.tv_right);
        waitForToast("保存成功");
        // Opening Me again with the new nickname shows the rename was saved.
        MainActivity again = openMe("旅行者");
        me(again).findViewById(R.id.iv_header).performClick();
        User user = (User) follow(again, UserDetailActivity.class).getIntent().getSerializableExtra("user");
        // The message argument shows the actual URL if the prefix does not match.
        assertTrue(user.userHeadimg, user.userHeadimg.startsWith("http://img.example/tt-i-h"));
    }

    @Test
    public void choosingAPictureTakesAPhotoAndCropsIt() {
        // The screen is started with a User built here, so no login is needed.
        UserDetailActivity detail = userDetail("时间旅人");
        click(detail, R.id.rl_header);
        clickInPopup("拍照");
        // Choosing 拍照 without the permissions asks for them, camera first.
        String[] asked = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Empty arrays are what a cancelled request delivers, and the screen answers with a
        // refusal toast.
        detail.onRequestPermissionsResult(101, new String[0], new int[0]); // the request was cancelled
        assertEquals("拒绝请求", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // With both permissions granted, the screen moves on to ChoicePicActivity, asking for
        // camera mode and zooming.
        detail.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent toChoice = shadowOf(detail).getNextStartedActivity();
        assertTrue(toChoice.getBooleanExtra("from_camra", false) && toChoice.getBooleanExtra("need_zoom", false));
        ChoicePicActivity choice = start(ChoicePicActivity.class, toChoice);
        Intent camera = shadowOf(choice).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's target URI comes from the app's FileProvider, so the camera app can write to
        // it.
        assertEquals("com.ixrovik.thetime.fileprovider", photo.getAuthority());
        // The crop step needs the photo to exist, so a picture is written where the camera would
        // have put it.
        writePicture(photo);
        shadowOf(choice).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(choice).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the very photo URI the camera was given.
        assertEquals(photo, crop.getData());
        writePicture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(choice).receiveResult(crop, Activity.RESULT_OK, null);
        // After the crop returns, the chooser finishes with result code 200 and the cropped file's
        // path.
        assertTrue(choice.isFinishing() && shadowOf(choice).getResultCode() == 200);
        String path = shadowOf(choice).getResultIntent().getStringExtra("pic_path");
        assertTrue(path, path.contains("crop_") && new File(path).length() > 0);
    }

    @Test
    public void formsCheckTheirFieldsBeforeTheServer() {
        login("13800000004");
        AuthenticationActivity auth = start(AuthenticationActivity.class);
        // Each clickExpecting checks only the latest toast, so this sequence pins the order of
        // checks: card empty, card format, then name.
        clickExpecting(auth, R.id.bt_submit, "证件号不能为空");
        type(auth, R.id.et_card, "12345");
        clickExpecting(auth, R.id.bt_submit, "证件格式不正确");
        // This 15-digit number passes the local format check, and only the reply to the submit
        // brings the refusal toast.
        type(auth, R.id.et_card, "110101920303456");
        clickExpecting(auth, R.id.bt_submit, "姓名不能为空");
        type(auth, R.id.et_name, "陈默");
        click(auth, R.id.bt_submit);
        waitForToast("身份证号码不正确");
        // The application screen refuses 下一步 before any picture is chosen.
        clickExpecting(start(ApplyForUserCardActivity.class), R.id.bt_next, "身份证正面照不能为空");
        ApplyForUserCardTwoActivity two = start(ApplyForUserCardTwoActivity.class);
        clickExpecting(two, R.id.bt_sub, "手机号不能为空");
        type(two, R.id.et_phone, "1380000");
        clickExpecting(two, R.id.bt_sub, "手机号格式不正确");
        type(two, R.id.et_phone, "13800000004");
        clickExpecting(two, R.id.bt_sub, "邮箱不能为空");
        type(two, R.id.et_email, "chenmo@");
        clickExpecting(two, R.id.bt_sub, "邮箱格式不正确");
        // The editor opens with old content, and deleting it with confirmation leaves the field
        // empty for the save check.
        EditUserInfoActivity editor = start(EditUserInfoActivity.class, new Intent().putExtra("type", "1").putExtra("title", "个人主要经历").putExtra("content", "旧"));
        click(editor, R.id.rl_del);
        clickInDialog("确定");
        clickExpecting(editor, R.id.bt_save, "内容不能为空");
        CelebrityInfoActivity info = start(CelebrityInfoActivity.class);
        // This celebrity has only one exercise, so deleting it is refused.
        waitFor(() -> row(info, "投篮教学:    600秒") != null);
        clickText(row(info, "投篮教学:    600秒"), "删除");
        assertEquals("行权至少保存一个", ShadowToast.getTextOfLatestToast());
        click(info, R.id.rl_add);
        clickExpecting(info, R.id.tv_ok, "行权名称不能为空");
        type(info, R.id.et_exercise, "合影");
        clickExpecting(info, R.id.tv_ok, "行权时间不能为空");
        type(info, R.id.et_time, "0");
        // A time of 0 passes the empty check but is refused as zero.
        clickExpecting(info, R.id.tv_ok, "行权时间不能为0");
        TimeManagementActivity time = start(TimeManagementActivity.class);
        click(time, R.id.bt_sub);
        clickExpecting(time, R.id.tv_ok, "请输入增发的时间");
        type(time, R.id.et_time, "0");
        clickExpecting(time, R.id.tv_ok, "增发时间不能为0");
        UserDetailActivity detail = userDetail("陈默");
        click(detail, R.id.rl_name);
        // Confirming the name dialog without typing leaves the name empty for the save check.
        clickInDialog("确定");
        clickExpecting(detail, R.id.tv_right, "名字不能为空");
    }

    private MainActivity openMe(String nickname) {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_me);
        waitFor(() -> texts(main).contains(nickname));
        // Draining the intents MainActivity started before the Me tab appeared makes the next
        // follow see only the start the test causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts (login's, MainActivity's permission request) are not followed here
        }
        return main;
    }

    private UserDetailActivity userDetail(String nickname) {
        User user = new User();
        user.userNickname = nickname;
        // An empty avatar URL lets the screen open without loading an image.
        user.userHeadimg = "";
        return start(UserDetailActivity.class, new Intent().putExtra("user", user));
    }

    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static View me(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first MeFragment's view. The Me tab has to be opened already, or the
            // loop finds none and fails.
            if (f instanceof MeFragment) return f.getView();
        }
        throw new AssertionError("no Me tab");
    }

    /** Whether a screen shows the texts, once its lists have been laid out (a frame later). */
    private static boolean shows(Activity activity, String... text) {
        // Lists lay out a frame after their data arrives, so the looper runs first or the texts
        // would be missing.
        idleFor(20);
        return texts(activity).containsAll(Arrays.asList(text));
    }

    private CelebrityInfoActivity openCelebrityInfo(MainActivity main) {
        clickText(main, "名人信息");
        return follow(main, CelebrityInfoActivity.class);
    }

    private <T extends Activity> T followWhenStarted(Activity from, Class<T> cls) {
        // Starts that follow a request answer land later, and follow would otherwise find no
        // started activity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    /** The row of the screen's list that shows a text, scrolling the list to each row as a finger does; null if none. */
    private static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // findViewHolderForAdapterPosition returns null for positions not laid out, so each
            // position is scrolled into view and laid out before its holder is read.
            list.scrollToPosition(p);
            idleFor(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
        }
        return null;
    }

    private void type(Activity activity, int id, String text) {
        this.<EditText>view(activity, id).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, so the toast or started activity is there for the
        // caller's next assertion.
        idle();
    }

    private static void clickExpecting(Activity activity, int id, String toast) {
        click(activity, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
