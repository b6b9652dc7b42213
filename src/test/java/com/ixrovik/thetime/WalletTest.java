/*
 * Robolectric tests of the wallet screens: each test logs in with a phone number, starts a screen,
 * clicks or types into its views and checks toasts, dialog and screen texts and the extras of the
 * activities it starts. A screen reached by startActivityForResult is driven in two steps: its
 * request intent is peeked before follow, and once the child screen finishes, its result code and
 * intent are handed back by hand with receiveResult. Alipay answers come from PayTask's static
 * test result, which all tests share and which is reset after each one. Server failures are
 * injected per request path through server.fail.
 */
package com.ixrovik.thetime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.ui.me.AddBankCardActivity;
import com.ixrovik.thetime.ui.me.AuthenticationActivity;
import com.ixrovik.thetime.ui.me.BankCardListActivity;
import com.ixrovik.thetime.ui.me.DepositActivity;
import com.ixrovik.thetime.ui.me.DepositDetailActivity;
import com.ixrovik.thetime.ui.me.MyWalletActivity;
import com.ixrovik.thetime.ui.me.RechargeActivity;
import com.ixrovik.thetime.ui.me.RechargeTransactionRecordFragment;
import com.ixrovik.thetime.ui.me.RechargeTwoActivity;
import com.ixrovik.thetime.ui.me.TransactionRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.observers.Subscribers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My wallet, recharge through Alipay, cash-out and its detail, bank cards, transaction records (issue 11). */
@Config(qualifiers = "h2000dp")
public class WalletTest extends AppTest {

    @After
    public void unpaidAgain() {
        // The status is static, so a "9000" left by one test would make every later payV2 in the
        // run answer paid; null brings back the "6001" cancel answer.
        PayTask.setTestResult(null);
    }

    @Test
    public void walletFromTheMeTabShowsTheBalanceAndItsEntries() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_me).performClick();
        idle();
        main.findViewById(R.id.rl_price).performClick();
        MyWalletActivity wallet = follow(main, MyWalletActivity.class);
        // The balance is waited for rather than asserted at once, as it is shown only after the
        // wallet's load finishes.
        waitFor(() -> texts(wallet).contains("50000.00"));
        wallet.findViewById(R.id.rl_recharge).performClick();
        // Recharge and cash-out each get the balance as shown, as the string extra "money", not as
        // a number.
        assertEquals("50000.00", follow(wallet, RechargeActivity.class).getIntent().getStringExtra("money"));
        wallet.findViewById(R.id.rl_deposit).performClick();
        assertEquals("50000.00", follow(wallet, DepositActivity.class).getIntent().getStringExtra("money"));
        wallet.findViewById(R.id.rl_record).performClick();
        follow(wallet, TransactionRecordActivity.class);
    }

    @Test
    public void rechargeThroughAlipay() {
        login("13800000001");
        // Started directly with the extra that the wallet would pass.
        RechargeActivity recharge = start(RechargeActivity.class, new Intent().putExtra("money", "50000.00"));
        assertTrue(texts(recharge).contains("50000.00"));
        recharge.findViewById(R.id.bt_recharge).performClick();
        RechargeTwoActivity two = follow(recharge, RechargeTwoActivity.class);
        EditText money = view(two, R.id.et_money);
        two.findViewById(R.id.bt_recharge).performClick();
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        // The amount field checks each change, not the click: 100000000 is refused with a toast
        // and cut back to 99999999.
        money.setText("100000000");
        assertEquals("金额过大", ShadowToast.getTextOfLatestToast());
        assertEquals("99999999", money.getText().toString());
        // Decimals are cut, not rounded: 100.456 becomes 100.45, not 100.46.
        money.setText("100.456");
        assertEquals("100.45", money.getText().toString());
        // No test result is set yet, so PayTask answers "6001" and the screen reports a failed
        // recharge.
        two.findViewById(R.id.bt_recharge).performClick();
        waitForToast("充值失败");
        // Each status gives its own toast: "4000" the cancel one, "9000" success plus a dialog.
        PayTask.setTestResult("4000");
        two.findViewById(R.id.bt_recharge).performClick();
        waitForToast("取消支付");
        PayTask.setTestResult("9000");
        two.findViewById(R.id.bt_recharge).performClick();
        waitForToast("充值成功");
        assertTrue(dialogTexts().contains("充值成功"));
    }

    @Test
    public void cashOutWithThePayPassword() {
        login("13800000002");
        MyWalletActivity wallet = start(MyWalletActivity.class);
        // This account starts with 120000.00 and a bound card ending in 8888.
        waitFor(() -> texts(wallet).contains("120000.00"));
        wallet.findViewById(R.id.rl_deposit).performClick();
        DepositActivity deposit = follow(wallet, DepositActivity.class);
        waitFor(() -> texts(deposit).contains("招商银行(****8888)"));
        EditText money = view(deposit, R.id.et_money);
        deposit.findViewById(R.id.bt_recharge).performClick();
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        // Zero passes the empty check but is refused on the click.
        money.setText("0");
        deposit.findViewById(R.id.bt_recharge).performClick();
        assertEquals("您输入的金额无法提现", ShadowToast.getTextOfLatestToast());
        // An amount above the balance is replaced at once by the whole balance: 200000 becomes
        // 120000.00.
        money.setText("200000");
        assertEquals("金额超出最大限制", ShadowToast.getTextOfLatestToast());
        assertEquals("120000.00", money.getText().toString());
        // With the field cleared, tv_4 fills in the whole balance.
        money.setText("");
        deposit.findViewById(R.id.tv_4).performClick();
        assertEquals("120000.00", money.getText().toString());
        money.setText("100.5");
        deposit.findViewById(R.id.bt_recharge).performClick();
        // The click opens a pay-password input; typing six digits submits it without another
        // click.
        waitFor(() -> deposit.findViewById(R.id.pay_psd_input_view) != null);
        this.<EditText>view(deposit, R.id.pay_psd_input_view).setText("000000");
        waitForToast("支付密码错误");
        this.<EditText>view(deposit, R.id.pay_psd_input_view).setText("123456");
        waitFor(() -> starts(deposit, DepositDetailActivity.class));
        DepositDetailActivity detail = follow(deposit, DepositDetailActivity.class);
        waitFor(() -> texts(detail).containsAll(List.of("提交申请", "提现100.50元，提现到招商银行(****8888)", "到账成功")));

        // A fresh wallet shows the balance less the cash-out: 120000.00 - 100.50 = 119899.50.
        MyWalletActivity again = start(MyWalletActivity.class);
        waitFor(() -> texts(again).contains("119899.50"));
        TransactionRecordActivity records = start(TransactionRecordActivity.class);
        clickText(records.getWindow().getDecorView(), "提现");
        waitFor(() -> texts(records).containsAll(List.of("提现到招商银行(****8888)", "-￥100.50", "处理中")));
    }

    @Test
    public void bindTwoCardsAndSwitchTheDefault() {
        // This account is not authenticated, so adding a card opens a dialog whose 去认证 leads to
        // authentication instead.
        login("13900000011");
        DepositActivity unauthenticated = start(DepositActivity.class, new Intent().putExtra("money", "0.00"));
        waitFor(() -> texts(unauthenticated).contains("+ 添加银行卡"));
        unauthenticated.findViewById(R.id.tv_add_bank_card).performClick();
        waitFor(() -> dialogTexts().contains("您还未实名认证，暂时不能绑定银行卡"));
        clickInDialog("去认证");
        follow(unauthenticated, AuthenticationActivity.class);

        // The first account has no card bound yet, so cashing out is refused until one is added.
        login("13800000001");
        DepositActivity deposit = start(DepositActivity.class, new Intent().putExtra("money", "50000.00"));
        waitFor(() -> texts(deposit).contains("+ 添加银行卡"));
        deposit.findViewById(R.id.bt_recharge).performClick();
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        deposit.findViewById(R.id.tv_add_bank_card).performClick();
        waitFor(() -> starts(deposit, AddBankCardActivity.class));
        bindCard(deposit, "6222020200112233", true);
        // The bound card is shown by bank and the last four digits of its number, here 2233.
        waitFor(() -> texts(deposit).contains("中国建设银行(****2233)"));

        deposit.findViewById(R.id.rl_bank).performClick();
        // The request intent is kept before follow, as receiveResult needs it to match the answer
        // to this request.
        Intent toList = shadowOf(deposit).peekNextStartedActivityForResult().intent;
        BankCardListActivity list = follow(deposit, BankCardListActivity.class);
        waitFor(() -> texts(list).contains("中国建设银行(****2233)"));
        list.findViewById(R.id.iv_add_bank_card).performClick();
        // The second card skips the field checks already covered by the first.
        bindCard(list, "6222020200114455", false);
        waitFor(() -> texts(list).contains("中国银行(****4455)"));
        // Tapping a row ticks that card; checkedCard reads the tick from the row icons.
        clickText(list.getWindow().getDecorView(), "中国银行(****4455)");
        waitFor(() -> "中国银行(****4455)".equals(checkedCard(list)));
        // Going back from the list sets its result, which is then delivered to the deposit screen
        // so it shows the chosen card.
        list.findViewById(R.id.iv_left).performClick();
        shadowOf(deposit).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> texts(deposit).contains("中国银行(****4455)"));
    }

    @Test
    public void recordTabsListTheSeedEntries() {
        login("13800000001");
        TransactionRecordActivity records = start(TransactionRecordActivity.class);
        View root = records.getWindow().getDecorView();
        // The first tab shows the goods records before any tab is clicked.
        waitFor(() -> texts(records).containsAll(List.of("购买林知远签名球衣", "-￥888.00", "X1")));
        clickText(root, "时间");
        waitFor(() -> texts(records).containsAll(List.of("买入委托 林知远", "-￥9849.00", "100s", "行权 林知远·握手")));
        clickText(root, "充值");
        waitFor(() -> texts(records).containsAll(List.of("支付宝充值", "+￥20000.00")));
        clickText(root, "提现");
        waitFor(() -> texts(records).containsAll(List.of("提现到中国银行(****6789)", "-￥1000.00", "成功")));
        // A cash-out row opens its detail with that record's id as the "cashingId" extra, here
        // 5301.
        clickText(root, "提现到中国银行(****6789)");
        DepositDetailActivity detail = follow(records, DepositDetailActivity.class);
        assertEquals("5301", detail.getIntent().getStringExtra("cashingId"));
        waitFor(() -> texts(detail).containsAll(List.of("提交申请", "到账成功", "预计1-3个工作日到账")));
    }

    @Test
    public void aFailedRefreshOfARecordTabStops() {
        login("13800000001");
        TransactionRecordActivity records = start(TransactionRecordActivity.class);
        waitFor(() -> texts(records).contains("购买林知远签名球衣"));
        // The paths are in the order of the tab titles, so index i names the same tab in the title
        // list, the failed path and the fragment tag.
        String[] paths = {"goods", "time", "cashing", "recharge"};
        for (int i = 0; i < paths.length; i++) {
            clickText(records.getWindow().getDecorView(), records.getTitleList()[i]);
            server.fail("wallet/record/" + paths[i]);
            // "android:switcher:<pager id>:<position>" is the tag a FragmentPagerAdapter gives the
            // page at that position, so this is the view of tab i.
            View refresh = records.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
            pullDown(refresh);
            // The header shows 刷新完成 only through stopRefresh, so the failed load must still end
            // the refresh.
            waitFor(() -> texts(refresh).contains("刷新完成"));
        }
    }

    /** In AddBankCardActivity, started for a result from `from`: checks its fields, binds a card and answers `from`. */
    private void bindCard(Activity from, String number, boolean checks) {
        // Kept for the receiveResult at the end.
        Intent toAdd = shadowOf(from).peekNextStartedActivityForResult().intent;
        AddBankCardActivity add = follow(from, AddBankCardActivity.class);
        waitFor(() -> texts(add).contains("王小明"));
        EditText card = view(add, R.id.et_card), phone = view(add, R.id.et_phone);
        // Only the first binding walks the three refusals in order: empty card, empty phone, then
        // a phone number too short.
        if (checks) {
            add.findViewById(R.id.bt_next).performClick();
            assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());
            card.setText(number);
            add.findViewById(R.id.bt_next).performClick();
            assertEquals("预留手机号不能为空", ShadowToast.getTextOfLatestToast());
            phone.setText("1380000");
            add.findViewById(R.id.bt_next).performClick();
            assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        }
        // Both paths end with the card number and an 11-digit phone before the last click.
        card.setText(number);
        phone.setText("13800000001");
        add.findViewById(R.id.bt_next).performClick();
        waitFor(() -> dialogTexts().contains("银行卡绑定成功"));
        clickInDialog("确定");
        // Hands the add screen's result code and intent to from, as a return from that screen
        // would.
        shadowOf(from).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * Peeks without consuming, so the started activity stays for a later follow; false while
     * nothing has been started yet, which lets waitFor poll it.
     */
    private static boolean starts(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(cls.getName());
    }

    /** The card whose row shows the ticked mark. */
    private static String checkedCard(BankCardListActivity list) {
        RecyclerView cards = list.findViewById(R.id.recyclerView);
        // Only rows laid out as children are seen; null when none of them shows the ticked mipmap.
        for (int i = 0; i < cards.getChildCount(); i++) {
            ImageView check = cards.getChildAt(i).findViewById(R.id.iv_check);
            // The tick is told by the resource the drawable was created from.
            if (shadowOf(check.getDrawable()).getCreatedFromResId() == R.mipmap.iv_bank_card_check) {
                return ((TextView) cards.getChildAt(i).findViewById(R.id.tv_bank_card)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void rechargeRecordsLoadMoreOnceARefreshFillsAPage() {
        login("13800000001");
        TransactionRecordActivity records = start(TransactionRecordActivity.class);
        clickText(records.getWindow().getDecorView(), "充值");
        waitFor(() -> texts(records).contains("+￥20000.00"));
        // The recharge tab's list is found through its fragment's class, not by tag.
        RecyclerView list = records.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RechargeTransactionRecordFragment).findFirst().get().getView().findViewById(R.id.recyclerView);
        // ten recharge orders more, made as from another phone: 11 records, more than a page
        AtomicInteger made = new AtomicInteger();
        // The orders go straight through HttpMethods, not the UI; the counter grows only in
        // onNext, so the wait ends only after ten answers.
        for (int i = 0; i < 10; i++) HttpMethods.Companion.getInstance().getAliPayOrderString("50", Subscribers.create(t -> made.incrementAndGet()));
        waitFor(() -> made.get() == 10);
        refreshAndLoadMore(list, 11);
    }
}
