/*
 * Runs the booking flow and the order screens end to end under Robolectric. book logs a buyer in,
 * goes through openBooking and the exercise popup, fills the contact fields, sets a pay password,
 * then pays through pay. orders opens the list from the Me tab for a given login, and detail and
 * progress follow the activities that a row click and the 查看 click start. Each login sees fixed
 * orders, so the row positions, states and counts asserted here depend on that data and on which
 * test booked first.
 */
package com.ixrovik.thetime;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovik.thetime.ui.market.MarketDetailActivity;
import com.ixrovik.thetime.ui.market.OrderUserActivity;
import com.ixrovik.thetime.ui.me.AuthenticationActivity;
import com.ixrovik.thetime.ui.me.OrderDetailActivity;
import com.ixrovik.thetime.ui.me.OrderListActivity;
import com.ixrovik.thetime.ui.me.OrderProgressActivity;
import com.ixrovik.thetime.widget.PayPsdInputView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import luoying.sweetalertdialog.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a celebrity's time, the order list with its row buttons, the order's detail and progress. */
@Config(qualifiers = "w360dp-h640dp")
public class OrderTest extends AppTest {

    @Test
    public void bookAnExerciseAndSeeItInTheOrderList() {
        book();
        RecyclerView rows = orders("13800000001");
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("行权", "林知远·握手", "￥528.00", "客服", "退款")));
        // The count includes the order book just created, which the first assertion finds at row
        // 0.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void rowButtonsMoveTheOrderThroughItsStates() {
        book();
        RecyclerView rows = orders("13800000002");
        // Under the celebrity's login the new order is row 0. 同意 opens a confirm dialog, and the
        // row only changes state after the request answers.
        clickText(rows.getChildAt(0), "同意");
        clickInDialog("确定");
        waitForToast("操作成功");
        waitFor(() -> texts(rows.getChildAt(0)).contains("等待买方确定中"));
        OrderDetailActivity agreed = detail(rows, 0);
        waitFor(() -> texts(agreed).contains("林知远·握手"));
        assertTrue(texts(agreed).containsAll(Arrays.asList("进行中", "数量:1", "￥528.00", "王小明", "13800000001", "门口见")));
        // The countdown text starts with this prefix only once the seller has confirmed. The test
        // checks the prefix because the remaining time changes.
        assertTrue(this.<TextView>view(agreed, R.id.tv_time).getText().toString().startsWith("卖家已确定还剩"));
        assertTrue(progress(agreed).containsAll(Arrays.asList("买家已支付", "等待名人确认", "卖家已确认", "等待买家确认，7天后自动确认")));

        // Switching back to the buyer's login, row 0 is the same order seen from the other side.
        RecyclerView mine = orders("13800000001");
        clickText(mine.getChildAt(0), "投诉");
        clickInDialog("确定");
        // A complaint with no text is refused locally by a toast, and the dialog is gone after
        // this, so it has to be reopened below.
        assertEquals("投诉内容不能为空", ShadowToast.getTextOfLatestToast());
        clickText(mine.getChildAt(0), "投诉");
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getEtContent().setText("没有按时见面");
        clickInDialog("确定");
        waitForToast("操作成功");
        waitFor(() -> texts(mine.getChildAt(0)).contains("投诉中"));
        OrderDetailActivity complained = detail(mine, 0);
        waitFor(() -> texts(complained).contains("林知远·握手"));
        // While a complaint is open, the countdown view is hidden instead of being shown.
        assertEquals(View.GONE, complained.findViewById(R.id.tv_time).getVisibility());
        assertTrue(progress(complained).containsAll(Arrays.asList("投诉中", "投诉内容：没有按时见面")));
    }

    @Test
    public void rowsKeepTheirButtonsAfterScrollingDownAndBackUp() {
        RecyclerView rows = orders("13800000003");
        // All eight rows must be loaded first, or the scroll would stop early and the top rows
        // would not be recycled.
        waitFor(() -> rows.getAdapter().getItemCount() == 8);
        // Scrolling far past the end recycles the top rows' views, and scrolling back binds them
        // again. The assertions then prove the buttons come from binding each row, not from a view
        // left over from another row.
        rows.scrollBy(0, 10000);
        idle();
        rows.scrollBy(0, -10000);
        idle();
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("拒绝", "同意")));
        assertTrue(texts(rows.getChildAt(2)).containsAll(Arrays.asList("投诉", "确定")));
    }

    @Test
    public void aSecondBookingOnTheSameScreenShowsThePadAndIsPaid() {
        OrderUserActivity order = book();
        // Clearing the toasts keeps pay from matching the 预约成功 toast left by the first booking.
        ShadowToast.reset();
        // The pay password is already set on this screen, so this click goes straight to the pad.
        order.findViewById(R.id.bt_buy).performClick();
        pay(order);
    }

    @Test
    public void orderDetailAndProgressOfACompletedOrder() {
        RecyclerView rows = orders("13800000001");
        assertTrue(texts(rows.getChildAt(1)).containsAll(Arrays.asList("林知远·握手", "已完成")));
        OrderDetailActivity detail = detail(rows, 1);
        // The detail screen is keyed by these two extras from the clicked row.
        assertEquals("3002", detail.getIntent().getStringExtra("dealId"));
        assertEquals("3", detail.getIntent().getStringExtra("type"));
        waitFor(() -> texts(detail).contains("订单编号E3002"));
        assertTrue(texts(detail).containsAll(Arrays.asList("已完成", "林知远·握手", "￥528.00", "创建时间2024-06-01")));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_time).getVisibility());
        // Each step of the timeline appears as date, time, status, then note, in that order.
        assertEquals(Arrays.asList("06-01", "15:00", "买家已支付", "等待名人确认", "06-02", "15:00", "卖家已确认",
                "等待买家确认，7天后自动确认", "06-03", "15:00", "交易完成", "买家已确认"), progress(detail));
    }

    @Test
    public void bookingAsksForTheAgreementAndRealNameAuthentication() {
        login("13911112222");
        OrderUserActivity order = openBooking();
        // The agreement starts ticked, so this first click unticks it and the buy click is
        // refused.
        order.findViewById(R.id.iv_agree).performClick();
        order.findViewById(R.id.bt_buy).performClick();
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.iv_agree).performClick();
        order.findViewById(R.id.bt_buy).performClick();
        // The authentication prompt appears only after an asynchronous check, so the dialog is
        // waited for.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未实名认证"));
        clickInDialog("去认证");
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    private OrderUserActivity openBooking() {
        MarketDetailActivity detail = openMarket("林知远");
        detail.findViewById(R.id.rl_order).performClick();
        OrderUserActivity order = follow(detail, OrderUserActivity.class);
        // Checks the issuer line and the code in brackets, which confirms the right market was
        // opened.
        assertTrue(texts(order).containsAll(Arrays.asList("发行人：林知远", "[TT10001]")));
        return order;
    }

    /** 13800000001 books 林知远's 握手, setting the pay password on the way. */
    private OrderUserActivity book() {
        login("13800000001");
        OrderUserActivity order = openBooking();
        // The exercise list inside the popup may not be loaded yet. Each try opens a fresh popup
        // and dismisses it when the three exercises are not all listed, so a later try shows the
        // loaded data.
        waitFor(() -> {
            order.findViewById(R.id.rl_exercise).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            idle();
            if (texts(pop.getContentView()).containsAll(Arrays.asList("握手", "合影", "共进午餐"))) return true;
            pop.dismiss();
            return false;
        });
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "握手");
        // The chosen exercise and its price in seconds replace the placeholder.
        assertTrue(texts(order).containsAll(Arrays.asList("握手", "5秒")));
        this.<EditText>view(order, R.id.et_name).setText("王小明");
        this.<EditText>view(order, R.id.et_phone).setText("13800000001");
        this.<EditText>view(order, R.id.et_remark).setText("门口见");
        // With no pay password set yet, the first buy click leads to setting one. The second click
        // then opens the pay pad.
        order.findViewById(R.id.bt_buy).performClick();
        setPayPassword(order, "123456");
        order.findViewById(R.id.bt_buy).performClick();
        pay(order);
        return order;
    }

    /** Enters the pay password on the pad that 立即预约 shows. */
    private void pay(OrderUserActivity order) {
        // The pad shows the prompt and the amount, 5 seconds for this exercise.
        waitFor(() -> texts(order).containsAll(Arrays.asList("请输入支付密码", "支付:5秒")));
        PayPsdInputView psd = view(order, R.id.pay_psd_input_view);
        // Six digits fill the pad, which submits the payment without a further click.
        psd.setText("123456");
        waitForToast("预约成功");
    }

    /** The order list that 我的订单 opens for a user, once its rows show. */
    private RecyclerView orders(String phone) {
        login(phone);
        OrderListActivity list = openFromMe(R.id.rl_my_order, OrderListActivity.class);
        RecyclerView rows = view(list, R.id.recyclerView);
        // Rows arrive after a request, and the callers read getChildAt, so they need laid-out
        // children.
        waitFor(() -> rows.getChildCount() > 0);
        return rows;
    }

    private OrderDetailActivity detail(RecyclerView rows, int row) {
        rows.getChildAt(row).performClick();
        // The rows' context is the list activity, and follow picks the next activity it started.
        return follow((OrderListActivity) rows.getContext(), OrderDetailActivity.class);
    }

    /** The timeline that 查看 on the detail opens. */
    private List<String> progress(OrderDetailActivity detail) {
        // The timeline lives on its own screen, opened from the detail.
        detail.findViewById(R.id.tv_check).performClick();
        OrderProgressActivity progress = follow(detail, OrderProgressActivity.class);
        RecyclerView rows = view(progress, R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0);
        return texts(rows);
    }
}
