/*
 * Tests the time market on a phone-sized screen: buying and selling a celebrity's time from the
 * detail screen, the order sheet with its fee, the pay password pad, setting a first pay password
 * or resetting it with an SMS code, the entrust list with its detail and revoke, and the assets
 * screen with its totals and row actions. The private helpers open the buy or sell screen once its
 * price has come, submit it, confirm the order sheet and type a password on the pad. Accounts and
 * server data carry across the steps of a test, so an entrust made early is listed later in that
 * test. Other tests change server data with server.setTime and server.fail to reach losses and
 * failures.
 */
package com.ixrovik.thetime;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovik.thetime.mvp.model.MarketList;
import com.ixrovik.thetime.ui.market.BuyMarketActivity;
import com.ixrovik.thetime.ui.market.CheckPhoneActivity;
import com.ixrovik.thetime.ui.market.MarketDetailActivity;
import com.ixrovik.thetime.ui.me.AssetsManagementActivity;
import com.ixrovik.thetime.ui.me.EntrustDetailActivity;
import com.ixrovik.thetime.ui.me.EntrustListActivity;
import com.ixrovik.thetime.ui.me.RechargeTwoActivity;
import com.ixrovik.thetime.ui.me.SettingPassWordActivity;
import com.ixrovik.thetime.widget.PayPsdInputView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy and sell with the pay password, set or reset it, entrusts and their revoke, assets. */
@Config(qualifiers = "w360dp-h640dp")
public class TradeTest extends AppTest {

    @Test
    public void buyAndSellAreListedAsEntrusts() {
        login("13800000001");
        BuyMarketActivity buy = open("林知远", R.id.rl_buy);
        // The buy screen starts filled with the name and code of the time opened.
        assertEquals("林知远[TT10001]", this.<EditText>view(buy, R.id.et_number).getText().toString());
        buy.findViewById(R.id.rl_2).performClick();
        // rl_2 shows the price chart at a second scale, whose rows hold a time and a price.
        waitFor(() -> texts(buy).containsAll(Arrays.asList("14:50:00", "106.13")));
        // One step adds 0.01 to the price: 105.60 becomes 105.61, as thePriceStepsUnderAnyLocale
        // checks under a German locale too.
        buy.findViewById(R.id.iv_price_add).performClick();
        this.<EditText>view(buy, R.id.et_time).setText("9");
        // Typing 9 and then stepping once gives 10 units.
        buy.findViewById(R.id.iv_time_add).performClick();
        submit(buy);
        waitFor(() -> texts(buy).contains("买入订单确认"));
        // The total is 105.61 × 10 = 1056.10 plus the fee 5.28, which gives 1061.38.
        assertTrue(texts(buy).containsAll(Arrays.asList("林知远", "TT10001", "105.61", "10", "1061.38(含手续费5.28)")));
        TextView rule = view(buy, R.id.tv_rule);
        ((Spanned) rule.getText()).getSpans(0, rule.length(), ClickableSpan.class)[0].onClick(rule);
        assertEquals("时间交易规则", shadowOf(buy).getNextStartedActivity().getStringExtra("title"));
        confirm(buy, "确认买入");
        // This account has no pay password yet, so the pay password is set before paying.
        setPayPassword(buy, "123456");
        pay(buy, "确认买入", "123456");
        waitForToast("买入委托提交成功");

        BuyMarketActivity sell = open("林知远", R.id.rl_make);
        EditText name = view(sell, R.id.et_number);
        name.setText("陈");
        // Typing a name asks for matching suggestions, shown in a popup under the field.
        waitFor(() -> suggestions() != null && texts(suggestions().getContentView()).contains("陈默[TT10003]"));
        // no match: the answer carries no list, and the open popup empties
        name.setText("陈默的");
        // A query with no match must empty the popup that is open, rather than leave the old
        // suggestion in place.
        waitFor(() -> !texts(suggestions().getContentView()).contains("陈默[TT10003]"));
        name.setText("陈");
        waitFor(() -> texts(suggestions().getContentView()).contains("陈默[TT10003]"));
        clickText(suggestions().getContentView(), "陈默[TT10003]");
        // Picking a suggestion leaves only the name in the field and fills in that time's current
        // price.
        assertEquals("陈默", name.getText().toString());
        assertEquals("45.30", this.<EditText>view(sell, R.id.et_price).getText().toString());
        this.<EditText>view(sell, R.id.et_time).setText("100");
        submit(sell);
        pay(sell, "确认卖出", "123456");
        waitForToast("委托提交成功");
        RecyclerView holdings = view(sell, R.id.recyclerView);
        // After selling 100 of 300, the holding shows 300 and 200 (300 − 100); scrollLists moves
        // the list when the row is not yet on screen.
        waitFor(() -> texts(holdings).containsAll(Arrays.asList("陈默", "300", "200")) || scrollLists(holdings));

        EntrustListActivity list = openFromMe(R.id.rl_my_entrust, EntrustListActivity.class);
        RecyclerView rows = view(list, R.id.recyclerView);
        // Two entrusts exist before this test's buy and sell, so the list holds 4, newest first.
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() >= 2);
        assertEquals(Arrays.asList("陈默", "TT10003"), texts(rows.getChildAt(0)).subList(0, 2));
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("100", "45.30")));
        // The sell row, first, takes the blue colour and the buy row below it the red one.
        assertEquals(Color.parseColor("#4e8cee"), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_have_value)).getCurrentTextColor());
        assertTrue(texts(rows.getChildAt(1)).containsAll(Arrays.asList("林知远", "10", "105.61")));
        assertEquals(Color.parseColor("#fd4545"), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_have_value)).getCurrentTextColor());
    }

    @Test
    public void payPasswordIsSetOnceBothEntriesMatch() {
        login("13800000001");
        BuyMarketActivity buy = open("林知远", R.id.rl_buy);
        this.<EditText>view(buy, R.id.et_time).setText("1");
        submit(buy);
        confirm(buy, "确认买入");
        // Without a pay password the confirm opens a dialog offering to set one, rather than the
        // pad.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("为了您的资金安全，请设置支付密码"));
        clickInDialog("确定");
        SettingPassWordActivity setting = follow(buy, SettingPassWordActivity.class);
        PayPsdInputView psd = view(setting, R.id.payPsdInputView);
        psd.setText("111111");
        // The first entry only moves the screen to the second, confirming one.
        assertTrue(texts(setting).contains("请再次输入支付密码"));
        psd.setText("222222");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatch shows a toast and goes back to the first entry, so both must be typed again.
        assertTrue(texts(setting).contains("请设置6位数字支付密码"));
        psd.setText("246810");
        psd.setText("246810");
        waitForToast("设置成功");
        // Once set, the setting screen finishes and the pad on the buy screen takes the new
        // password.
        assertTrue(setting.isFinishing());
        pay(buy, "确认买入", "246810");
        waitForToast("买入委托提交成功");
    }

    @Test
    public void forgottenPayPasswordIsResetWithAnSmsCode() {
        login("13800000002");
        BuyMarketActivity buy = open("陈默", R.id.rl_buy);
        this.<EditText>view(buy, R.id.et_time).setText("1");
        submit(buy);
        confirm(buy, "确认买入");
        // This account has a pay password, so the pad appears and offers the forgotten-password
        // link.
        waitFor(() -> texts(buy).contains("请输入支付密码"));
        clickText(buy.getWindow().getDecorView(), "忘记密码?");
        CheckPhoneActivity check = follow(buy, CheckPhoneActivity.class);
        waitFor(() -> texts(check).contains("13800000002"));
        EditText code = view(check, R.id.et_verification);
        code.setText("000000");
        check.findViewById(R.id.bt_next).performClick();
        // A wrong code is refused before any code has been sent.
        waitForToast("验证码不正确或已过期");
        check.findViewById(R.id.rl_verification_code).performClick();
        waitForToast("验证码已发送");
        // smsCode reads the code that the send request just produced for this number.
        code.setText(smsCode("13800000002"));
        check.findViewById(R.id.bt_next).performClick();
        // The next screen is started only after the server accepts the code, so the test waits for
        // that start.
        waitFor(() -> String.valueOf(shadowOf(check).peekNextStartedActivity().getComponent()).contains("SettingPassWordActivity"));
        SettingPassWordActivity reset = follow(check, SettingPassWordActivity.class);
        assertEquals("13800000002", reset.getIntent().getStringExtra("userMobile"));
        // The reset screen gets the mobile number and the checked code as extras.
        assertEquals(smsCode("13800000002"), reset.getIntent().getStringExtra("sysCheckcode"));
        assertTrue(texts(reset).contains("重置支付密码"));
        PayPsdInputView psd = view(reset, R.id.payPsdInputView);
        psd.setText("654321");
        psd.setText("654321");
        waitForToast("设置成功");
        // A successful reset finishes the reset screen and the phone check screen, going back to
        // the buy screen's pad.
        assertTrue(reset.isFinishing() && check.isFinishing());
        PayPsdInputView pad = view(buy, R.id.pay_psd_input_view);
        pad.setText("654321");
        waitForToast("买入委托提交成功");
    }

    @Test
    public void entrustShowsItsFillsAndIsRevoked() {
        login("13800000001");
        BuyMarketActivity buy = open("林知远", R.id.rl_buy);
        this.<EditText>view(buy, R.id.et_time).setText("10");
        submit(buy);
        confirm(buy, "确认买入");
        setPayPassword(buy, "123456");
        pay(buy, "确认买入", "123456");
        waitForToast("买入委托提交成功");

        EntrustListActivity list = openFromMe(R.id.rl_my_entrust, EntrustListActivity.class);
        RecyclerView rows = view(list, R.id.recyclerView);
        // With this buy there are 3 entrusts; the new one is at row 0 and an already completed one
        // at row 1.
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() >= 2);
        rows.getChildAt(1).performClick();
        EntrustDetailActivity done = follow(list, EntrustDetailActivity.class);
        // The completed entrust lists its fills (60 and 40, together the 100 ordered), and it has
        // no revoke button.
        waitFor(() -> texts(done).containsAll(Arrays.asList("备注    已完成", "60", "40", "成交")));
        assertTrue(texts(done).containsAll(Arrays.asList("订单类型   买", "委托数量    100", "成交数量    100")));
        assertEquals(View.GONE, done.findViewById(R.id.bt_sub).getVisibility());

        rows.getChildAt(0).performClick();
        EntrustDetailActivity pending = follow(list, EntrustDetailActivity.class);
        waitFor(() -> texts(pending).contains("备注    委托中"));
        // Revoking asks for a confirmation first.
        pending.findViewById(R.id.bt_sub).performClick();
        clickInDialog("确定");
        waitForToast("撤单成功");
        // After revoking, the status and the revoke entry show, and the button is hidden so it
        // cannot be pressed twice.
        waitFor(() -> texts(pending).containsAll(Arrays.asList("备注    已撤单", "10", "撤单")));
        assertEquals(View.GONE, pending.findViewById(R.id.bt_sub).getVisibility());
    }

    @Test
    public void assetsListHoldingsWithBuySellAndDetail() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_me).performClick();
        waitFor(() -> texts(main).contains("资产管理"));
        clickText(main.getWindow().getDecorView(), "资产管理");
        AssetsManagementActivity assets = follow(main, AssetsManagementActivity.class);
        RecyclerView rows = view(assets, R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        // The total is the sum of the gains: 6360.00 + 1590.00 = 7950.00.
        assertEquals("7950.00", this.<TextView>view(assets, R.id.tv_total_money).getText().toString());
        // The position is the wallet plus the holdings: 50000.00 + 63360.00 + 13590.00 =
        // 126950.00.
        assertEquals("126950.00", this.<TextView>view(assets, R.id.tv_position_money).getText().toString());
        assertEquals("50000.00", this.<TextView>view(assets, R.id.tv_wallet_money).getText().toString());
        // 600 at a cost of 95.00, now 105.60: 63360.00 in value, 57000.00 in cost, a gain of
        // 6360.00, which is 11.16% of the cost.
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("林知远", "63360.00", "+6360.00", "+11.16%", "600", "95.00", "105.60")));
        assertTrue(texts(rows.getChildAt(1)).containsAll(Arrays.asList("陈默", "13590.00", "+1590.00", "300", "40.00", "45.30")));

        View row = rows.getChildAt(0);
        // The arrow opens the row's hidden action bar.
        row.findViewById(R.id.iv_open).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_wei).getVisibility());
        int[] buttons = {R.id.tv_buy_in, R.id.rl_sell, R.id.tv_detail};
        // Buy passes isBuy "1", sell passes "0", and the detail passes none; all three carry the
        // market with timeId "1".
        String[] isBuy = {"1", "0", null};
        for (int i = 0; i < buttons.length; i++) {
            row.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(assets).getNextStartedActivity();
            assertEquals((i < 2 ? BuyMarketActivity.class : MarketDetailActivity.class).getName(), next.getComponent().getClassName());
            assertEquals(isBuy[i], next.getStringExtra("isBuy"));
            assertEquals("1", ((MarketList.Market) next.getSerializableExtra("market")).timeId);
        }
    }

    @Test
    public void aLossShowsItsOwnMinusOnce() {
        login("13800000005");
        AssetsManagementActivity assets = start(AssetsManagementActivity.class);
        RecyclerView rows = view(assets, R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 1);
        // The loss has one minus sign each on the amount and the percentage, not a second one
        // added to a negative value.
        assertEquals(Arrays.asList("-350.00", "-8.75%"), Arrays.asList(this.<TextView>view(assets, R.id.tv_loss).getText().toString(),
                this.<TextView>view(assets, R.id.tv_loss_point).getText().toString()));
    }

    @Test
    public void tooLittleMoneyOrTimeAndAWrongPayPassword() {
        login("13800000002");
        BuyMarketActivity buy = open("林知远", R.id.rl_buy);
        // 2000 units cost more than this account's balance, so a dialog offers recharge instead of
        // the order sheet.
        this.<EditText>view(buy, R.id.et_time).setText("2000");
        submit(buy);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足、请前往充值"));
        clickInDialog("前往");
        Intent recharge = shadowOf(buy).getNextStartedActivity();
        assertEquals(RechargeTwoActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(recharge.getBooleanExtra("canFinish", false));

        BuyMarketActivity sell = open("林知远", R.id.rl_make);
        // Selling 40000 units is more time than the account holds, so a dialog asks for a change.
        this.<EditText>view(sell, R.id.et_time).setText("40000");
        submit(sell);
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("时间不足、请修改后再试"));
        clickInDialog("确定");

        this.<EditText>view(buy, R.id.et_time).setText("1");
        submit(buy);
        pay(buy, "确认买入", "000000");
        waitForToast("支付密码错误");
        // A wrong password empties the pad for another try.
        assertEquals("", this.<PayPsdInputView>view(buy, R.id.pay_psd_input_view).getText().toString());
    }

    @Test
    public void aLossShowsOneMinusAndABuyNeedsNoSellerDetail() {
        login("13800000001");
        // TT10003's price is set to 30.00 on the server, and the buy request is set to fail.
        server.setTime("3", "currentPrice", "30.00");
        server.fail("time/doBuy");
        MarketDetailActivity detail = openMarket("林知远");
        detail.findViewById(R.id.rl_buy).performClick();
        BuyMarketActivity buy = follow(detail, BuyMarketActivity.class);
        RecyclerView holdings = view(buy, R.id.recyclerView);
        // 300 held at 40.00 now priced 30.00: 9000 − 12000 = −3000.00, which is −25%, each with a
        // single minus sign.
        waitFor(() -> texts(holdings).containsAll(Arrays.asList("陈默", "-3000.00", "-25%")) || scrollLists(holdings));
        this.<EditText>view(buy, R.id.et_number).setText("林知远");
        this.<EditText>view(buy, R.id.et_price).setText("105.60");
        this.<EditText>view(buy, R.id.et_time).setText("1");
        submit(buy);
        // The order sheet still opens for a typed name and price; the failing buy request is never
        // reached in this test.
        waitFor(() -> texts(buy).containsAll(Arrays.asList("买入订单确认", "林知远", "TT10001")));
    }

    @Test
    @Config(qualifiers = "+de")
    public void thePriceStepsUnderAnyLocale() {
        login("13800000001");
        BuyMarketActivity buy = open("林知远", R.id.rl_buy);
        buy.findViewById(R.id.iv_price_add).performClick();
        assertEquals("105.61", this.<EditText>view(buy, R.id.et_price).getText().toString());
    }

    /** 买入 (rl_buy) or 卖出 (rl_make) on a celebrity's detail screen, once its price has come. */
    private BuyMarketActivity open(String name, int button) {
        MarketDetailActivity detail = openMarket(name);
        detail.findViewById(button).performClick();
        BuyMarketActivity buy = follow(detail, BuyMarketActivity.class);
        // The price field fills after a request, so the screen counts as ready once it holds text.
        waitFor(() -> this.<EditText>view(buy, R.id.et_price).getText().length() > 0);
        return buy;
    }

    private static PopupWindow suggestions() {
        // The suggestions are the app's latest popup window, or null while none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void submit(BuyMarketActivity buy) {
        buy.findViewById(R.id.bt_buy).performClick();
        // idle runs the posted work, so the order sheet or the dialog that follows the click is in
        // place.
        idle();
    }

    /** 确认买入 or 确认卖出 on the order sheet. */
    private static void confirm(BuyMarketActivity buy, String button) {
        waitFor(() -> texts(buy).contains(button));
        clickText(buy.getWindow().getDecorView(), button);
    }

    /** Confirms the order sheet and types the pay password on the pad. */
    private void pay(BuyMarketActivity buy, String button, String password) {
        confirm(buy, button);
        waitFor(() -> texts(buy).contains("请输入支付密码"));
        // The pad is a view on the buy screen itself, and setting six digits on it sends the
        // password.
        PayPsdInputView psd = view(buy, R.id.pay_psd_input_view);
        psd.setText(password);
    }
}
