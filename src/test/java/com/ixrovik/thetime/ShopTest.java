/*
 * Drives the shop end to end against the test server inherited from AppTest: the shop tab's list
 * with its search and category filter, a goods detail with its banner and recommended batch,
 * buying through the name form and the pay pad, the checks a new account meets before buying, and
 * listing, deleting and adding one's own goods. Each test starts real activities, clicks views or
 * labels, and waits on what the screen shows rather than on timing. The private helpers open a
 * detail and wait for its two recommendations, wait for the purchase form, pay with the password
 * 123456, and write image files for the selector. A change made by one step, such as a purchase or
 * a deletion, is read back from the server by a later step in the same test.
 */
package com.ixrovik.thetime;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.library.banner.BannerLayout;
import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.ui.login.LoginActivity;
import com.ixrovik.thetime.ui.me.AddShopGoodsActivity;
import com.ixrovik.thetime.ui.me.AuthenticationActivity;
import com.ixrovik.thetime.ui.me.OrderListActivity;
import com.ixrovik.thetime.ui.me.RechargeTwoActivity;
import com.ixrovik.thetime.ui.me.SettingPassWordActivity;
import com.ixrovik.thetime.ui.me.ShopGoodsManagementActivity;
import com.ixrovik.thetime.ui.shop.ShopDetailActivity;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import rx.observers.Subscribers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Shop tab, a goods detail and its purchase, my goods (issue 10). A tall screen, so that lists show every row. */
@Config(qualifiers = "h2000dp")
public class ShopTest extends AppTest {

    /**
     * Search narrows the list to the matching goods. With the search emptied, the service category
     * leaves only the service row, and its buy button opens the detail of goodsId 102 rather than
     * buying.
     */
    @Test
    public void shopTabListsGoodsAndOpensOne() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_shop).performClick();
        // The list fills after a request, so the test waits for a row before it reads the others
        // with their price and seller.
        waitFor(() -> texts(main).contains("陈默签名篮球"));
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("林知远签名球衣", "￥888.00", "林知远", "苏晚晴签名专辑", "苏晚晴")));
        this.<EditText>view(main, R.id.et_search).setText("陈默");
        // Setting the text alone does not search; clicking the search label sends the query.
        clickText(main.getWindow().getDecorView(), "搜索");
        waitFor(() -> !texts(main).contains("林知远签名球衣"));
        assertTrue(texts(main).contains("陈默签名篮球"));
        this.<EditText>view(main, R.id.et_search).setText("");
        clickText(main.getWindow().getDecorView(), "服务");
        waitFor(() -> !texts(main).contains("陈默签名篮球"));
        assertTrue(texts(main).contains("一对一表演指导（1小时）"));
        clickText(main.getWindow().getDecorView(), "购买");
        // getNextStartedActivity returns the intent the click fired without starting that
        // activity, so only its target class and extra are checked.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("goodsId"));
    }

    @Test
    public void detailShowsTheGoodsAndTwoMore() {
        // Goods 101 shows its title, price, stock as remaining of total, its description, the
        // seller's profile and two recommended goods.
        ShopDetailActivity detail = detail("101");
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("林知远签名球衣", "￥888.00", "剩余8份/共10份", "本人亲笔签名，附签名照片。",
                "2008年出道，主演电视剧《长河》《归途》等作品；2015年起担任公益形象大使。", "一对一表演指导（1小时）", "苏晚晴签名专辑")));
        // The banner holds the two images of goods 101.
        assertEquals(2, ((BannerLayout) detail.findViewById(R.id.banner)).getAdapter().getItemCount());
        clickText(detail.getWindow().getDecorView(), "换一批");
        waitFor(() -> texts(detail).contains("陈默签名篮球"));
        // The new batch replaces the old one in the list rather than being added below it.
        assertFalse(texts(detail).contains("苏晚晴签名专辑"));
        clickText(detail.getWindow().getDecorView(), "陈默签名篮球");
        // A recommended title opens a fresh detail for that goods, whose own stock line is
        // awaited.
        ShopDetailActivity next = follow(detail, ShopDetailActivity.class);
        waitFor(() -> texts(next).contains("剩余20份/共20份"));
    }

    @Test
    public void buyTheGoodsAndARecommendedOneWithThePayPassword() {
        // This account pays straight away, without the real-name or pay-password steps that a new
        // account meets below.
        login("13800000002");
        ShopDetailActivity detail = detail("103");
        detail.findViewById(R.id.bt_buy).performClick();
        View form = replyDialog(detail);
        clickText(form, "立即支付");
        // The empty form is refused with the name-required toast and stays open, so pay fills the
        // same form.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        pay(detail, form, "购买成功");
        // the second: 购买 on the recommended 一对一表演指导（1小时）
        ((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.tv_buy).performClick();
        // The second purchase opens a new form under the same replyDialog tag, and replyDialog
        // waits for its view.
        pay(detail, replyDialog(detail), "购买成功");
        // A new detail for 103 reads its stock back from the server after the purchases.
        assertTrue(texts(detail("103")).contains("剩余41份/共50份"));
        OrderListActivity orders = start(OrderListActivity.class);
        // The order list shows both purchases, each with its own price.
        waitFor(() -> texts(orders).containsAll(List.of("苏晚晴签名专辑", "￥199.00", "一对一表演指导（1小时）", "￥2000.00")));
    }

    /** A payment whose request fails clears the pay password for another try (find 27). */
    @Test
    public void aFailedPaymentClearsThePayPassword() {
        login("13800000002");
        ShopDetailActivity detail = detail("103");
        // server.fail makes the payment request fail with HTTP 500, and the toast carries that
        // status text after the error prefix.
        server.fail("goods/p");
        detail.findViewById(R.id.bt_buy).performClick();
        pay(detail, replyDialog(detail), "error:HTTP 500 Internal Server Error");
        // An empty pad means the next try starts again from the first of the six digits.
        assertEquals("", this.<EditText>view(detail, R.id.pay_psd_input_view).getText().toString());
    }

    /** Before the goods detail has come (here its request failed), 换一批 and 购买 do nothing and crash nothing (finds 31, 36). */
    @Test
    public void changeAndBuyWaitForTheDetail() {
        // This test asserts nothing after the clicks; it passes as long as neither click throws
        // while the detail is missing.
        login("13800000001");
        server.fail("home/goodsDetails");
        ShopDetailActivity detail = start(ShopDetailActivity.class, new Intent().putExtra("goodsId", "101"));
        // String.valueOf turns a missing toast into "null", so startsWith never meets null.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("error:"));
        clickText(detail.getWindow().getDecorView(), "换一批");
        detail.findViewById(R.id.bt_buy).performClick();
    }

    /** 换一批 pages and wraps; a good with nothing to recommend asks once more for page 1, not again and again (find 13). */
    @Test
    public void aGoodWithNothingToRecommendAsksOnce() {
        ShopDetailActivity detail = start(ShopDetailActivity.class, new Intent().putExtra("goodsId", "101"));
        // The first batch of recommendations has come.
        waitFor(() -> texts(detail).contains("苏晚晴签名专辑"));
        clickText(detail.getWindow().getDecorView(), "换一批");
        waitFor(() -> texts(detail).contains("陈默签名篮球"));
        // page 3 is empty: page 1 again
        clickText(detail.getWindow().getDecorView(), "换一批");
        waitFor(() -> texts(detail).contains("苏晚晴签名专辑"));
        // server.keep narrows the goods to goodsId 101, so the recommendation for 101 has nothing
        // left to return.
        server.keep("goods", "goodsId", "101");
        // The request count is taken just before the click so only the requests it causes are
        // counted.
        long before = requests("home/goodsRecommend");
        clickText(detail.getWindow().getDecorView(), "换一批");
        // The click asks for the next page, gets nothing, and asks once for page 1, which is empty
        // too: before + 2, and the count must stay there instead of growing.
        requestsStayAt("home/goodsRecommend", before + 2);
    }

    @Test
    public void aNewUserPassesEachCheckBeforeBuying() {
        // No one is logged in yet, so buy leads to the login screen.
        ShopDetailActivity detail = detail("103");
        detail.findViewById(R.id.bt_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // This account has neither real-name authentication nor a pay password, so buy stops at
        // each check in turn.
        login("13900000010");
        detail.findViewById(R.id.bt_buy).performClick();
        waitFor(() -> dialogTexts().contains("您还未实名认证"));
        clickInDialog("去认证");
        AuthenticationActivity auth = follow(detail, AuthenticationActivity.class);
        this.<EditText>view(auth, R.id.et_name).setText("赵新");
        this.<EditText>view(auth, R.id.et_card).setText("110101199203041234");
        auth.findViewById(R.id.bt_submit).performClick();
        // A successful submit finishes the authentication screen, and buy is tried again only
        // after that.
        waitFor(auth::isFinishing);
        detail.findViewById(R.id.bt_buy).performClick();
        waitFor(() -> dialogTexts().contains("为了您的资金安全，请设置支付密码"));
        clickInDialog("确定");
        SettingPassWordActivity setting = follow(detail, SettingPassWordActivity.class);
        this.<EditText>view(setting, R.id.payPsdInputView).setText("123456");
        // The password is typed twice, once to set it and once to confirm it; the success toast
        // needs both to match.
        this.<EditText>view(setting, R.id.payPsdInputView).setText("123456");
        waitForToast("设置成功");
        detail.findViewById(R.id.bt_buy).performClick();
        View form = replyDialog(detail);
        // The form shows the price 199.00 with a low-balance note and offers recharge in place of
        // paying.
        assertTrue(texts(form).toString(), texts(form).contains("价值：199.00元 余额不足"));
        clickText(form, "立即充值");
        Intent recharge = shadowOf(detail).getNextStartedActivity();
        assertEquals(RechargeTwoActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen is started with the canFinish extra set to true.
        assertTrue(recharge.getBooleanExtra("canFinish", false));
    }

    @Test
    public void myGoodsFromTheMeTabAndDeleteOne() {
        login("13800000002");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_me).performClick();
        // The Me tab loads its entries before the goods management label can be clicked.
        waitFor(() -> texts(main).contains("商品管理"));
        clickText(main.getWindow().getDecorView(), "商品管理");
        ShopGoodsManagementActivity mine = follow(main, ShopGoodsManagementActivity.class);
        waitFor(() -> texts(mine).containsAll(List.of("林知远签名球衣", "剩余8份/共10份", "实物", "一对一表演指导（1小时）", "服务")));
        ((RecyclerView) mine.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.tv_delete).performClick();
        // Deleting the second row, the service, asks for a confirmation first.
        clickInDialog("确定");
        waitForToast("删除成功");
        assertFalse(texts(mine).contains("一对一表演指导（1小时）"));
        // A new activity reloads from the server, so the deletion must have been stored there and
        // not only dropped from the adapter.
        ShopGoodsManagementActivity again = start(ShopGoodsManagementActivity.class);
        waitFor(() -> texts(again).contains("林知远签名球衣"));
        assertFalse(texts(again).contains("一对一表演指导（1小时）"));
        clickText(again.getWindow().getDecorView(), "添加商品");
        // The add button starts AddShopGoodsActivity.
        assertEquals(AddShopGoodsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addGoodsWithACoverAndTwoImages() throws IOException {
        login("13800000002");
        ShopGoodsManagementActivity mine = start(ShopGoodsManagementActivity.class);
        waitFor(() -> texts(mine).contains("林知远签名球衣"));
        clickText(mine.getWindow().getDecorView(), "添加商品");
        // The request intent is kept so that the add screen's result can be handed back to the
        // list at the end with receiveResult.
        Intent toAdd = shadowOf(mine).peekNextStartedActivityForResult().intent;
        AddShopGoodsActivity add = follow(mine, AddShopGoodsActivity.class);
        View root = add.getWindow().getDecorView();
        clickText(root, "提交");
        // Each submit shows the first missing field, in the order cover, images, type, title,
        // details.
        assertEquals("商品封面图不能为空", ShadowToast.getTextOfLatestToast());

        // the cover from the album, through ChoicePicActivity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With camera and storage permissions granted above, the cover click opens the photo popup
        // without a permission prompt.
        add.findViewById(R.id.rl_pic).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册中获取");
        answerPicture(add);
        clickText(root, "提交");
        assertEquals("商品图片不能为空", ShadowToast.getTextOfLatestToast());

        // two images from the image selector
        picture("a.jpg");
        picture("b.jpg");
        ((RecyclerView) add.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.iv).performClick();
        // As with the add screen, the request intent is kept so the selector's result can be
        // delivered back by hand.
        Intent toSelector = shadowOf(add).peekNextStartedActivityForResult().intent;
        ImagesSelectorActivity selector = follow(add, ImagesSelectorActivity.class);
        // The selector's image list is the first child of the first child of its content view.
        ListView images = (ListView) ((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < images.getCount(); i++) {
            // Only rows whose path ends in /a.jpg or /b.jpg are chosen; any other image in the
            // folder stays unselected.
            if (String.valueOf(images.getItemAtPosition(i)).matches(".*/[ab]\\.jpg")) images.performItemClick(images.getChildAt(i), i, i);
        }
        // The done label counts the chosen images, 2 here, out of 4.
        clickText(selector.getWindow().getDecorView(), "完成(2/4)");
        // Robolectric does not route the selector's result to the add screen, so its code and
        // intent are passed on here.
        shadowOf(add).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        clickText(root, "提交");
        assertEquals("商品类型不能为空", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rl_good_type).performClick();
        // The type popup offers the physical-goods choice, which fills the type field.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "实物");
        clickText(root, "提交");
        assertEquals("商品标题不能为空", ShadowToast.getTextOfLatestToast());
        this.<EditText>view(add, R.id.et_title).setText("林知远签名海报");
        this.<EditText>view(add, R.id.et_price).setText("66.666");
        // The price field keeps two decimals: 66.666 is held as 66.66, and that price is what the
        // list later shows.
        assertEquals("66.66", this.<EditText>view(add, R.id.et_price).getText().toString());
        // A count of 30 shows in the list as 30 remaining of 30.
        this.<EditText>view(add, R.id.et_number).setText("30");
        clickText(root, "提交");
        assertEquals("商品详情不能为空", ShadowToast.getTextOfLatestToast());
        this.<EditText>view(add, R.id.et_detail).setText("亲笔签名海报一张。");
        clickText(root, "提交");
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // The list is given a cancelled result, yet it still shows the new goods, which it reloads
        // from the server.
        shadowOf(mine).receiveResult(toAdd, Activity.RESULT_CANCELED, null);
        waitFor(() -> texts(mine).containsAll(List.of("林知远签名海报", "￥66.66", "剩余30份/共30份")));
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_shop).performClick();
        waitFor(() -> texts(main).contains("林知远签名海报"));
        clickText(main.getWindow().getDecorView(), "林知远签名海报");
        ShopDetailActivity detail = follow(main, ShopDetailActivity.class);
        waitFor(() -> texts(detail).contains("亲笔签名海报一张。"));
        // The new goods' banner holds two items.
        assertEquals(2, ((BannerLayout) detail.findViewById(R.id.banner)).getAdapter().getItemCount());
    }

    private ShopDetailActivity detail(String goodsId) {
        ShopDetailActivity detail = start(ShopDetailActivity.class, new Intent().putExtra("goodsId", goodsId));
        // The detail is ready once the change-batch label shows and the recommended list has bound
        // both of its rows.
        waitFor(() -> texts(detail).contains("换一批") && ((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildCount() == 2);
        return detail;
    }

    /** Waits for the name, phone and remark form of 购买 and returns its view. */
    private static View replyDialog(ShopDetailActivity detail) {
        // The fragment is added before its view is created, so both are checked before the view is
        // returned.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("replyDialog") != null
                && ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("replyDialog")).getView() != null);
        return ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("replyDialog")).getView();
    }

    /** Fills the form, then types the pay password 123456 on the pay pad and waits for the toast. */
    private void pay(ShopDetailActivity detail, View form, String toast) {
        ((EditText) form.findViewById(R.id.et_name)).setText("林知远");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) form.findViewById(R.id.et_describe)).setText("周末送到");
        clickText(form, "立即支付");
        // The pay pad belongs to the detail's own window, not to the form dialog.
        EditText psd = view(detail, R.id.pay_psd_input_view);
        shadowOf(detail).setCurrentFocus(psd); // as typing on it gives it the focus
        psd.setText("123456");
        waitForToast(toast);
        // Clearing the toasts keeps a later waitForToast from matching this one.
        ShadowToast.reset();
    }

    private static File picturesDir() {
        // This is the folder the new files are written to, under the app's external files.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /** An image file of 100 KB in the app's Pictures folder, where the image selector looks. */
    private static File picture(String name) throws IOException {
        File file = new File(picturesDir(), name);
        // The Pictures folder may not exist yet in a new test run, so it is created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100000]);
        }
        return file;
    }

    @Test
    public void myGoodsLoadMoreOnceARefreshFillsAPage() {
        login("13800000002");
        ShopGoodsManagementActivity mine = start(ShopGoodsManagementActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // The account starts with two goods of its own.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // nine more goods, added as from another phone: 11, more than a page
        AtomicInteger added = new AtomicInteger();
        for (int i = 0; i < 9; i++) {
            HashMap<String, String> goods = new HashMap<>(Map.of("goodsName", "海报" + i, "goodsPrice", "10", "goodsTotalNum", "1",
                    "goodsCoverImg", "http://img.example/p.jpg", "goodsType", "0", "goodsDetails", "签名海报", "imgUrl", ""));
            // These adds go through the HTTP client directly and not through the screen, so the
            // open list does not show them until it reloads.
            HttpMethods.Companion.getInstance().addGoods(goods, Subscribers.create(t -> added.incrementAndGet()));
        }
        waitFor(() -> added.get() == 9);
        // 2 + 9 = 11 goods, more than one page, so the refresh and a later load more are needed to
        // reach all of them.
        refreshAndLoadMore(list, 11);
    }
}
