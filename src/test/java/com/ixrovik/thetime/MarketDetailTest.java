/*
 * Opens celebrity detail screens from the Market tab's 全部 list and checks the quote header, the
 * charts, the follow button, the tab pages and forum posting. The tall screen qualifier keeps
 * whole lists laid out, and native graphics mode lets drawn() render a chart into a bitmap and
 * count pixels of a colour. The chart tests read the request log through MarketTest.log(). The
 * time-share chart polls minutes for a timeId, and each answer leads to a five request, so
 * comparing the two counts tells whether a poll is still in flight. The helpers page, forumRow,
 * chart and top idle briefly before looking up views, because pages and rows appear as answers
 * land.
 */
package com.ixrovik.thetime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.zaldavex.kchartlib.chart.KChartView;
import com.github.zaldavex.kchartlib.chart.MinuteChartView;
import com.ixrovik.thetime.ui.login.LoginActivity;
import com.ixrovik.thetime.ui.market.CommentActivity;
import com.ixrovik.thetime.ui.market.MarketDetailActivity;
import com.ixrovik.thetime.ui.market.MarketDetailForumFragment;
import com.ixrovik.thetime.ui.market.MarketDetailIntroFragment;
import com.ixrovik.thetime.ui.market.MarketDetailNewsFragment;
import com.ixrovik.thetime.ui.market.MarketDetailNoticeFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A celebrity's market detail: quote, charts, follow, the intro/news/notice/forum tabs, posting to the forum. */
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketDetailTest extends AppTest {

    @Test
    public void quoteOfTwoCelebrities() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        MarketDetailActivity up = open(main, "林知远");
        waitFor(() -> texts(up).contains("林知远[TT10001]"));
        // The parent of tv_1 holds price, change and percentage in that order. They agree with the
        // open below: 105.60 − 5.6 = 100.00, and 5.6 / 100.00 = 5.6%.
        assertEquals(asList("105.60", "5.6", "5.6%"), texts((View) up.findViewById(R.id.tv_1).getParent()));
        // A rising quote shows red text and the up arrow.
        assertEquals(Color.parseColor("#ff1010"), this.<TextView>view(up, R.id.tv_1).getCurrentTextColor());
        assertEquals(R.mipmap.iv_top_arrow, icon(up, R.id.iv_arrow));
        // Total value is price times circulation, and turnover is price times volume: 105.60 ×
        // 60000 = 6336000.00 and 105.60 × 3000 = 316800.00.
        assertEquals(asList("今开", "100.00", "最高", "108.00", "最低", "99.50", "当前总值", "6336000.00",
                "当前流通", "60000", "已行权", "10000", "成交额", "316800.00", "成交量", "3000"), texts(up.findViewById(R.id.recyclerView)));
        // The test account follows 林知远, so the checked follow icon shows.
        assertEquals(R.mipmap.iv_market_detail_choose_check, icon(up, R.id.iv_choose));
        back(up, main);

        MarketDetailActivity down = open(main, "沈清禾");
        waitFor(() -> texts(down).contains("沈清禾[TT10006]"));
        // A falling quote: 9.10 + 0.4 = 9.50, which is the open, and 0.4 / 9.50 ≈ 4.21%; it shows
        // green text and the down arrow.
        assertEquals(asList("9.10", "0.4", "4.21%"), texts((View) down.findViewById(R.id.tv_1).getParent()));
        assertEquals(Color.parseColor("#39c680"), this.<TextView>view(down, R.id.tv_1).getCurrentTextColor());
        assertEquals(R.mipmap.iv_market_list_down, icon(down, R.id.iv_arrow));
        assertTrue(texts(down.findViewById(R.id.recyclerView)).containsAll(asList("今开", "9.50", "当前总值", "136500.00")));
        // 沈清禾 is not followed, so the plain icon shows.
        assertEquals(R.mipmap.iv_market_detail_choose, icon(down, R.id.iv_choose));
    }

    @Test
    public void timeShareChartWithFiveLevelsAndDeals() {
        MainActivity main = start(MainActivity.class);
        // Each case holds the name, the expected start of the five-level list, the expected first
        // deal line and the celebrity's timeId as it appears in the request log. The prices 106.13
        // and 105.07 lie about half a percent above and below 105.60.
        String[][] cases = {{"林知远", "卖一 106.13 10 买一 105.07 12", "14:50:00 106.13 2", "1"}, {"沈清禾", "卖一 9.15 10 买一 9.05 12", "14:50:00 9.15 2", "6"}};
        for (String[] c : cases) {
            MarketDetailActivity detail = open(main, c[0]);
            // The time-share chart is the default view, and its five-level list fills in beside
            // it.
            waitFor(() -> chart(detail) instanceof MinuteChartView && line(top(detail)).contains(c[1]));
            // Pixels of #4e8cee show that the minute line has been drawn.
            assertTrue(drawn(chart(detail), Color.parseColor("#4e8cee")));
            int polls = count(MarketTest.log(), "minutes {timeId=" + c[3] + "}");
            // Two further minutes requests for this timeId prove that the chart keeps polling
            // while it is shown.
            waitFor(() -> count(MarketTest.log(), "minutes {timeId=" + c[3] + "}") >= polls + 2);
            // 明细 swaps the side list from five levels to deals, whose first line starts with time,
            // price and volume.
            clickText(detail.findViewById(R.id.ll_k), "明细");
            waitFor(() -> line(top(detail)).startsWith(c[2]));
            back(detail, main);
        }
    }

    @Test
    public void dayKLineAndBackToTimeShare() {
        // The log offset is taken before the activity starts, so tapBetweenPolls counts only this
        // test's requests.
        int mark = MarketTest.log().length();
        MainActivity main = start(MainActivity.class);
        String[][] cases = {{"林知远", "1"}, {"沈清禾", "6"}};
        for (String[] c : cases) {
            MarketDetailActivity detail = open(main, c[0]);
            waitFor(() -> chart(detail) instanceof MinuteChartView);
            // The tap happens only when no minutes poll is in flight, because a landing answer
            // would bring the time-share chart back.
            tapBetweenPolls(detail.findViewById(R.id.tv_k), c[1], mark);
            waitFor(() -> chart(detail) instanceof KChartView);
            // After two more seconds the day K chart must still be shown, so no later minutes
            // answer has swapped it out.
            idleFor(2000);
            assertTrue(chart(detail) instanceof KChartView);
            // Day K draws both red rising candles and green falling candles.
            assertTrue(drawn(chart(detail), Color.parseColor("#ff1010")) && drawn(chart(detail), Color.parseColor("#39c680")));
            detail.findViewById(R.id.tv_t).performClick();
            waitFor(() -> chart(detail) instanceof MinuteChartView);
            back(detail, main);
        }
    }

    @Test
    public void followAndUnfollow() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        MarketDetailActivity detail = open(main, "陈默");
        waitFor(() -> texts(detail).contains("陈默[TT10003]"));
        assertEquals(R.mipmap.iv_market_detail_choose, icon(detail, R.id.iv_choose));
        detail.findViewById(R.id.rl_choose).performClick();
        waitForToast("添加关注成功");
        assertEquals(R.mipmap.iv_market_detail_choose_check, icon(detail, R.id.iv_choose));
        detail.findViewById(R.id.rl_choose).performClick();
        waitForToast("取消关注成功");
        assertEquals(R.mipmap.iv_market_detail_choose, icon(detail, R.id.iv_choose));
    }

    @Test
    public void loggedOutTheButtonsOpenLogin() {
        MainActivity main = start(MainActivity.class);
        MarketDetailActivity detail = open(main, "林知远");
        waitFor(() -> texts(detail).contains("林知远[TT10001]"));
        // 关注 has no login check of its own: the server's answer says so
        detail.findViewById(R.id.rl_choose).performClick();
        waitForToast("请先登录");
        // When logged out, each of these four buttons starts LoginActivity.
        for (int id : new int[]{R.id.rl_buy, R.id.rl_make, R.id.rl_order, R.id.rl_send}) {
            detail.findViewById(id).performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void introNewsNoticeAndForumTabs() {
        MainActivity main = start(MainActivity.class);
        MarketDetailActivity lin = open(main, "林知远");
        // The forum page loads without a tab tap. Replies show as name:text or name回复name:text,
        // and a post's reply count shows as 共3条评论.
        waitFor(() -> texts(page(lin, MarketDetailForumFragment.class)).contains("期待林知远的新剧！"));
        assertTrue(texts(page(lin, MarketDetailForumFragment.class)).containsAll(asList("时间旅人", "林知远:谢谢支持！",
                "时间旅人回复林知远:一定追剧", "共3条评论", "苏晚晴", "合作愉快～")));
        clickText(lin.getWindow().getDecorView(), "简介");
        waitFor(() -> texts(page(lin, MarketDetailIntroFragment.class)).contains("演员"));
        assertTrue(texts(page(lin, MarketDetailIntroFragment.class)).containsAll(asList("林知远", "中国", "汉族", "1980年02月10日",
                "北京电影学院", "2016年获最佳男主角奖；2019年获年度影响力人物。", "握手：5秒;\n合影：10秒;\n共进午餐：3600秒;\n")));
        // The intro's picture pager holds two pages for 林知远.
        assertEquals(2, ((ViewPager) page(lin, MarketDetailIntroFragment.class).findViewById(R.id.view_pager)).getAdapter().getCount());
        clickText(lin.getWindow().getDecorView(), "新闻");
        waitFor(() -> texts(page(lin, MarketDetailNewsFragment.class)).containsAll(asList("林知远新剧开机", "林知远担任公益大使")));
        clickText(lin.getWindow().getDecorView(), "公告");
        // Notices are joined in list order, with the newest date first.
        waitFor(() -> line(page(lin, MarketDetailNoticeFragment.class)).contains("06-08 行权 王小明预约了握手（5秒） 05-20 增发 林知远增发10000秒已通过审核"));
        back(lin, main);

        MarketDetailActivity chen = open(main, "陈默");
        // 陈默 has no posts, news or notices, so each page shows its empty text.
        waitFor(() -> texts(page(chen, MarketDetailForumFragment.class)).contains("暂无评论!"));
        clickText(chen.getWindow().getDecorView(), "简介");
        waitFor(() -> texts(page(chen, MarketDetailIntroFragment.class)).contains("篮球运动员"));
        clickText(chen.getWindow().getDecorView(), "新闻");
        waitFor(() -> texts(page(chen, MarketDetailNewsFragment.class)).contains("暂无新闻!"));
        clickText(chen.getWindow().getDecorView(), "公告");
        waitFor(() -> texts(page(chen, MarketDetailNoticeFragment.class)).contains("暂无公告!"));
    }

    @Test
    public void noticesAndPicturesShowOnceAfterAReturn() throws Exception {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        MarketDetailActivity lin = open(main, "林知远");
        clickText(lin.getWindow().getDecorView(), "公告");
        // Two notices and two pictures are 林知远's full counts; the test checks that they stay so
        // after a return.
        waitFor(() -> notices(lin) == 2 && pictures(lin) == 2);
        // The number of notice requests so far, used to tell when the visit after returning has
        // asked again.
        int asked = count(MarketTest.log(), "home/notice {");
        lin.findViewById(R.id.rl_send).performClick();
        back(follow(lin, CommentActivity.class), lin);
        // once this visit's answers have landed, each shows once
        waitFor(() -> count(MarketTest.log(), "home/notice {") > asked);
        // Real time for answers still on their way, since a duplicate would only show once it
        // lands; the counts must still be 2, not 4.
        Thread.sleep(300);
        waitFor(() -> notices(lin) == 2 && pictures(lin) == 2);
    }

    @Test
    public void introPicturesTurnByThemselvesAndMayBeNone() {
        MainActivity main = start(MainActivity.class);
        MarketDetailActivity lin = open(main, "林知远");
        clickText(lin.getWindow().getDecorView(), "简介");
        waitFor(() -> pictures(lin) == 2);
        ViewPager pager = page(lin, MarketDetailIntroFragment.class).findViewById(R.id.view_pager);
        // The pager moves to its second picture without any swipe.
        waitFor(() -> pager.getCurrentItem() == 1);
        back(lin, main);

        // 韩振宇 has no pictures: the rest of the intro shows
        MarketDetailActivity han = open(main, "韩振宇");
        clickText(han.getWindow().getDecorView(), "简介");
        waitFor(() -> texts(page(han, MarketDetailIntroFragment.class)).contains("电竞选手"));
    }

    private static int notices(MarketDetailActivity detail) {
        // The notice count is read from the adapter, so rows that are not laid out still count.
        return ((RecyclerView) page(detail, MarketDetailNoticeFragment.class).findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static int pictures(MarketDetailActivity detail) {
        ViewPager pager = page(detail, MarketDetailIntroFragment.class).findViewById(R.id.view_pager);
        // Before the intro's answer lands the pager has no adapter, which counts as zero pictures.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void postCommentAndReplyShowOnTheForum() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        MarketDetailActivity detail = open(main, "林知远");
        waitFor(() -> texts(page(detail, MarketDetailForumFragment.class)).contains("合作愉快～"));

        detail.findViewById(R.id.rl_send).performClick();
        CommentActivity post = follow(detail, CommentActivity.class);
        post.findViewById(R.id.tv_send).performClick();
        // An empty post is refused before any request is made.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        send(post, "新剧什么时候播？", "发布成功");
        back(post, detail);
        waitFor(() -> texts(page(detail, MarketDetailForumFragment.class)).contains("新剧什么时候播？"));

        waitFor(() -> forumRow(detail, "合作愉快～") != null);
        // Tapping a post opens CommentActivity to comment on that post.
        forumRow(detail, "合作愉快～").performClick();
        CommentActivity comment = follow(detail, CommentActivity.class);
        assertEquals("发表你的评论", this.<EditText>view(comment, R.id.et_comment).getHint().toString());
        send(comment, "一起加油", "评论成功");
        back(comment, detail);
        waitFor(() -> shows(forumRow(detail, "合作愉快～"), "时间旅人:一起加油"));

        // Tapping a reply line opens a reply to its author, with the hint 回复林知远.
        clickText(forumRow(detail, "期待林知远的新剧！"), "林知远:谢谢支持！");
        CommentActivity reply = follow(detail, CommentActivity.class);
        assertEquals("回复林知远", this.<EditText>view(reply, R.id.et_comment).getHint().toString());
        send(reply, "已追", "评论成功");
        back(reply, detail);
        // The reply count rises from 3 to 4.
        waitFor(() -> shows(forumRow(detail, "期待林知远的新剧！"), "共4条评论"));
        // Tapping the count expands the replies so that the new one shows.
        clickText(forumRow(detail, "期待林知远的新剧！"), "共4条评论");
        waitFor(() -> shows(forumRow(detail, "期待林知远的新剧！"), "时间旅人回复林知远:已追"));
    }

    private static void send(CommentActivity activity, String text, String toast) {
        // Clearing the toasts keeps an earlier toast with the same text from satisfying the wait.
        ShadowToast.reset();
        activity.<EditText>findViewById(R.id.et_comment).setText(text);
        activity.findViewById(R.id.tv_send).performClick();
        waitForToast(toast);
        // On success the comment screen closes itself.
        assertTrue(activity.isFinishing());
    }

    /**
     * Taps a view while no poll of the time-share chart is on its way (its answer would replace the chart on landing):
     * a poll has been answered when the five() that its answer asks for has reached the stand-in.
     */
    private static void tapBetweenPolls(View view, String timeId, int mark) {
        // The check sleeps 100 ms each time, so requests on other threads can advance between
        // looks.
        waitFor(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            String log = MarketTest.log().substring(mark);
            int polls = count(log, "minutes {timeId=" + timeId + "}"), answered = count(log, "five {timeId=" + timeId + "}");
            // No poll since the mark means the chart has not started polling. For example, 3
            // minutes lines against 2 five lines means one answer is still due.
            if (polls == 0 || polls != answered) return false;
            // The tap happens inside the check, so nothing runs between seeing the counts balanced
            // and tapping.
            view.performClick();
            return true;
        });
    }


    private static int count(String text, String part) {
        // Counts occurrences of part. The limit -1 keeps trailing empty pieces, so "a|b|" split on
        // "|" gives 3 pieces and therefore 2 matches. Pattern.quote makes braces and = match
        // literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Opens a celebrity's detail from the Market tab's 全部 list, as a finger does; waits for its tabs, which come with its quote. */
    private MarketDetailActivity open(MainActivity main, String name) {
        RecyclerView all = MarketTest.tab(main, "全部");
        // The row is clicked only once the list has loaded that name.
        waitFor(() -> MarketTest.names(all).contains(name));
        MarketTest.row(all, name).performClick();
        MarketDetailActivity detail = follow(main, MarketDetailActivity.class);
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.vhl_viewpager)).getAdapter() != null);
        return detail;
    }

    /** The view of one of the detail's tab pages. */
    private static View page(MarketDetailActivity detail, Class<? extends Fragment> page) {
        // A short idle before searching, so pages added by recent work can be found.
        idleFor(50);
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // A page whose view has not been created yet is skipped, so any page returned has a
            // view.
            if (page.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The forum post that shows a text, scrolled to (null while none does). */
    private static View forumRow(MarketDetailActivity detail, String text) {
        RecyclerView posts = page(detail, MarketDetailForumFragment.class).findViewById(R.id.recyclerView);
        // Only laid-out rows are children, so each position is scrolled to and the visible rows
        // are searched; the first match is returned.
        for (int i = 0; i < posts.getAdapter().getItemCount(); i++) {
            posts.scrollToPosition(i);
            idleFor(50);
            for (int j = 0; j < posts.getChildCount(); j++) {
                if (texts(posts.getChildAt(j)).contains(text)) return posts.getChildAt(j);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return view != null && texts(view).contains(text);
    }

    /** The chart that the detail shows (time-share or day K). */
    private static View chart(MarketDetailActivity detail) {
        idleFor(50);
        View k = detail.findViewById(R.id.ll_k);
        // The time-share chart is looked for first; if neither chart is inside ll_k, the result is
        // null.
        View minute = k.findViewById(R.id.minuteChartView);
        return minute != null ? minute : k.findViewById(R.id.kline);
    }

    /** The 五档 / 明细 list beside the time-share chart. */
    private static View top(MarketDetailActivity detail) {
        idleFor(50);
        return detail.findViewById(R.id.ll_k).findViewById(R.id.recyclerView_top);
    }

    private static String line(View view) {
        return String.join(" ", texts(view));
    }

    /** Whether a view draws pixels of a colour. */
    private static boolean drawn(View view, int colour) {
        // Width and height are at least 1 because createBitmap rejects zero sizes, as a view that
        // is not laid out yet would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when it is fairly opaque and each of its channels is within 15 of
                // the colour's.
                if (Color.alpha(p) > 64 && Math.abs(Color.red(p) - Color.red(colour)) < 16
                        && Math.abs(Color.green(p) - Color.green(colour)) < 16 && Math.abs(Color.blue(p) - Color.blue(colour)) < 16) n++;
            }
        }
        // More than 10 matching pixels are needed, so a few stray pixels do not count.
        return n > 10;
    }

    private int icon(MarketDetailActivity detail, int id) {
        // Compares the resource that the ImageView's drawable was created from, which tells the
        // mipmap icons apart.
        return shadowOf(this.<ImageView>view(detail, id).getDrawable()).getCreatedFromResId();
    }
}
