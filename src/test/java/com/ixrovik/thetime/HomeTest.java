/*
 * Robolectric tests that drive MainActivity's home tab and the news and message screens against
 * the test API server. They check visible texts, child counts, and which screens and extras get
 * started. Each test begins from the data that AppTest's reset restores, and waits for network
 * answers with waitFor before asserting. Some tests narrow the server's data with keep, or make a
 * path fail with fail, so those calls must come before the request they are meant to shape.
 */
package com.ixrovik.thetime;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovik.thetime.mvp.model.MarketList;
import com.ixrovik.thetime.ui.home.CommentMessageListActivity;
import com.ixrovik.thetime.ui.home.MessageListActivity;
import com.ixrovik.thetime.ui.home.NewsListActivity;
import com.ixrovik.thetime.ui.home.OrderMessageListActivity;
import com.ixrovik.thetime.ui.home.SystemMessageListActivity;
import com.ixrovik.thetime.ui.home.WebActivity;
import com.ixrovik.thetime.ui.market.MarketDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: banner, earnings ranking, featured celebrities, news; and the messages behind iv_right. */
public class HomeTest extends AppTest {

    @Test
    public void bannerShowsTheBannersAndOpensOne() {
        MainActivity main = start(MainActivity.class);
        // The banner's first child is taken as the RecyclerView holding its pages; the wait covers
        // both the adapter arriving and the first page being laid out.
        RecyclerView pages = (RecyclerView) this.<ViewGroup>view(main, R.id.banner).getChildAt(0);
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        // The seeded data yields three banners; clicking the first page opens WebActivity with
        // that banner's link in the content extra.
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/banner-1.html", web.getStringExtra("content"));
    }

    @Test
    public void earningsRankingYesterdayAndTotal() {
        MainActivity main = start(MainActivity.class);
        LinearLayout rows = view(main, R.id.ll_money);
        // Six ranking rows are expected. Row 0 carries the gold medal, which is checked through
        // the resource id its drawable was created from.
        waitFor(() -> rows.getChildCount() == 6);
        assertEquals("[林知远, 收益, 5.2万元]", texts(rows.getChildAt(0)).toString());
        ImageView medal = rows.getChildAt(0).findViewById(R.id.iv_gold);
        assertEquals(R.mipmap.iv_home_gold, shadowOf(medal.getDrawable()).getCreatedFromResId());
        // tv_sub switches to the total ranking, detected by a total figure appearing. tv_yesterday
        // switches back, and its first row is asserted right after the click without waiting.
        main.findViewById(R.id.tv_sub).performClick();
        waitFor(() -> texts(rows).contains("186.0万元"));
        assertTrue(texts(rows.getChildAt(5)).contains("沈清禾"));
        main.findViewById(R.id.tv_yesterday).performClick();
        assertEquals("[林知远, 收益, 5.2万元]", texts(rows.getChildAt(0)).toString());
    }

    @Test
    public void featuredCelebritiesPageWrapAndBuy() {
        MainActivity main = start(MainActivity.class);
        TextView left = view(main, R.id.tv_name_left), right = view(main, R.id.tv_name_right);
        waitFor(() -> "苏晚晴".equals(right.getText().toString()));
        assertEquals("林知远", left.getText().toString());
        assertEquals("当前价105.60元", this.<TextView>view(main, R.id.tv_time_left).getText().toString());
        assertEquals("当前市值633.6万元", this.<TextView>view(main, R.id.tv_money_left).getText().toString());
        assertEquals("当前市值431.0万元", this.<TextView>view(main, R.id.tv_money_right).getText().toString());
        // Each tv_change click moves to the next pair, and the third click wraps back to the first
        // pair shown at start.
        String[][] pages = {{"陈默", "周若溪"}, {"韩振宇", "沈清禾"}, {"林知远", "苏晚晴"}};
        for (String[] page : pages) {
            main.findViewById(R.id.tv_change).performClick();
            waitFor(() -> page[0].equals(left.getText().toString()) && page[1].equals(right.getText().toString()));
        }
        main.findViewById(R.id.bt_buy_right).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent carries the right-hand celebrity as a serialized Market that includes
        // its id and code.
        MarketList.Market market = (MarketList.Market) detail.getSerializableExtra("market");
        assertEquals("苏晚晴", market.userRealname);
        assertEquals("2", market.timeId);
        assertEquals("TT10002", market.timeCode);
    }

    /** One celebrity: the right card hides; two again: it shows (find 21); none: one more request for page 1, no endless reload (find 4). */
    @Test
    public void featuredCardsForNoneOneAndTwoCelebrities() {
        // Narrowing the times data by userId 2001 leaves one celebrity, so the right card turns
        // INVISIBLE rather than GONE.
        server.keep("times", "userId", "2001");
        MainActivity main = start(MainActivity.class);
        TextView left = view(main, R.id.tv_name_left);
        waitFor(() -> "林知远".equals(left.getText().toString()));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_right).getVisibility());
        // reset restores the full data, so the next tv_change shows a complete pair and the right
        // card again.
        server.reset();
        main.findViewById(R.id.tv_change).performClick();
        waitFor(() -> "陈默".equals(left.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_right).getVisibility());
        // With an empty userId no celebrity comes back. The click must then cause exactly two more
        // home/totalValue requests, and none within the following half second, so an empty result
        // does not reload endlessly.
        server.keep("times", "userId", "");
        long before = requests("home/totalValue");
        main.findViewById(R.id.tv_change).performClick();
        requestsStayAt("home/totalValue", before + 2);
    }

    @Test
    public void newsOnHomeAndTheWholeList() {
        MainActivity main = start(MainActivity.class);
        RecyclerView news = view(main, R.id.recyclerView_news);
        // The home list must lay out four children before its texts are checked; child 1 opens the
        // page for news 302.
        waitFor(() -> news.getAdapter() != null && news.getChildCount() == 4);
        assertTrue(texts(news).containsAll(Arrays.asList("时间交易平台新版上线", "时间日报", "如何理性参与时间交易")));
        news.getChildAt(1).performClick();
        assertEquals("http://news.example/302.html", shadowOf(main).getNextStartedActivity().getStringExtra("content"));

        main.findViewById(R.id.tv_look_all).performClick();
        NewsListActivity list = follow(main, NewsListActivity.class);
        RecyclerView all = view(list, R.id.recyclerView);
        // NewsListActivity loads ten rows first. Scrolling far past the end loads the next page,
        // which brings the total to 12 and then shows the no-more-data footer.
        waitFor(() -> all.getAdapter().getItemCount() == 10);
        all.scrollBy(0, 100000);
        waitFor(() -> all.getAdapter().getItemCount() == 12);
        waitFor(() -> texts(list).contains("没有更多数据了"));
        // Scrolling to row 11 and letting 100 ms pass lays out the last row, so clickText can find
        // its title.
        all.scrollToPosition(11);
        idleFor(100);
        clickText(all, "时间交易平台开启内测");
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals("资讯详情", web.getStringExtra("title"));
        assertEquals("http://news.example/308.html", web.getStringExtra("content"));
    }

    /** Ten news: loading the empty page after them ends (find 22), and so does a load that fails (find 16). */
    @Test
    public void newsLoadMoreEndsOnAnEmptyOrFailedPage() {
        // The newsId pattern keeps exactly ten news items (301 to 306 and 311 to 314), so the
        // first page is full and the page after it is empty.
        server.keep("news", "newsId", "30[1-6]|31[1-4]");
        NewsListActivity list = start(NewsListActivity.class);
        RecyclerView all = view(list, R.id.recyclerView);
        waitFor(() -> all.getAdapter().getItemCount() == 10);
        loadMore(list, all);
        // With home/news failing, the second load must also end its loading footer and add no
        // rows, leaving ten.
        server.fail("home/news");
        loadMore(list, all);
        assertEquals(10, all.getAdapter().getItemCount());
    }

    /** Scrolls the list to its end, which loads the next page, and waits for the loading to end. */
    private static void loadMore(Activity screen, RecyclerView list) {
        // Scrolling up a little before scrolling to the end makes the list move again even when it
        // already sits at the end. The loading footer must then appear at once and disappear when
        // the request ends.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertTrue(texts(screen).contains("正在加载..."));
        waitFor(() -> !texts(screen).contains("正在加载..."));
    }

    @Test
    public void messagesAndTheirThreeListsAreCleared() {
        // The first user has messages of all three kinds. Each kind is cleared from its own list,
        // after which a new combined list shows the empty view.
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.iv_right).performClick();
        MessageListActivity all = follow(main, MessageListActivity.class);
        waitFor(() -> texts(all).contains("您的1000.00元提现已到账"));
        assertTrue(texts(all).containsAll(Arrays.asList("林知远评论了你的帖子：谢谢支持！", "订单消息：卖家已确认", "24.06.09")));

        clear(all, R.id.rl_system_message, SystemMessageListActivity.class, "您的1000.00元提现已到账");
        clear(all, R.id.rl_order_message, OrderMessageListActivity.class, "订单编号:G3001");
        clear(all, R.id.rl_comment_message, CommentMessageListActivity.class, "林知远评论了你的帖子：谢谢支持！");
        MessageListActivity again = start(MessageListActivity.class);
        waitFor(() -> again.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertTrue(texts(again).contains("暂无消息！"));

        // The second user's messages are cleared all at once with tv_right on the combined list,
        // and a newly started MessageListActivity is then empty as well.
        login("13800000002");
        MessageListActivity other = start(MessageListActivity.class);
        waitFor(() -> texts(other).contains("林知远签名球衣，等待卖家确认"));
        other.findViewById(R.id.tv_right).performClick();
        waitForToast("消息清除成功");
        waitFor(() -> !texts(other).contains("林知远签名球衣，等待卖家确认"));
        MessageListActivity cleared = start(MessageListActivity.class);
        waitFor(() -> cleared.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
    }

    /** Opens a message list from the header, sees a message, clears it: the empty view shows. */
    private void clear(MessageListActivity all, int header, Class<? extends Activity> cls, String message) {
        all.findViewById(header).performClick();
        Activity list = follow(all, cls);
        waitFor(() -> texts(list).contains(message));
        assertEquals(View.GONE, list.findViewById(R.id.rl_empty).getVisibility());
        // Every clear shows the same toast text, so without a reset waitForToast could match the
        // toast left by the previous call.
        ShadowToast.reset();
        list.findViewById(R.id.tv_right).performClick();
        waitForToast("消息已清空");
        waitFor(() -> !texts(list).contains(message));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_empty).getVisibility());
    }
}
