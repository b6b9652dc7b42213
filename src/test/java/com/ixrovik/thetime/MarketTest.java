/*
 * Tests the Market tab's quote lists, header sorting, the nearby list with its location
 * permission, the followed list and celebrity search, on a tall screen so every row is laid out at
 * once. Rows are read as lists of their texts: names takes the first text of each laid-out child,
 * and row finds the child that shows a given text. tab clicks the Market tab and then a title, and
 * returns the RecyclerView of the pager's current page. log() reads the LOG file, which tests
 * scan, often from a mark taken from its length, to prove which requests were sent. tab, market,
 * names, row and log are package-visible, and MarketDetailTest reuses them.
 */
package com.ixrovik.thetime;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovik.thetime.mvp.model.MarketList;
import com.ixrovik.thetime.ui.market.MarketDetailActivity;
import com.ixrovik.thetime.ui.market.MarketFragment;
import com.ixrovik.thetime.ui.market.SearchUserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Market tab: six quote lists, sorting, nearby, followed, and celebrity search (a tall phone, so whole lists show). */
@Config(qualifiers = "h1200dp")
public class MarketTest extends AppTest {

    @Test
    public void quoteListsOfTheTabs() {
        MainActivity main = start(MainActivity.class);
        RecyclerView all = tab(main, "全部");
        // The 全部 list defaults to rising price, with 沈清禾 at 9.10 first and 林知远 at 105.60 last.
        waitFor(() -> names(all).size() == 6);
        assertEquals(asList("沈清禾", "韩振宇", "周若溪", "陈默", "苏晚晴", "林知远"), names(all));
        // A row reads name, code, price, change and arrow; 0.00% has no arrow, so 周若溪's row has
        // only four texts.
        assertEquals(asList("林知远", "TT10001", "105.60", "5.6%", "↑"), texts(row(all, "林知远")));
        assertEquals(asList("苏晚晴", "TT10002", "86.20", "-2.05%", "↓"), texts(row(all, "苏晚晴")));
        assertEquals(asList("周若溪", "TT10004", "36.50", "0.00%"), texts(row(all, "周若溪")));
        // Rising prices show red and falling ones green.
        assertEquals(Color.parseColor("#fd4545"), this.<TextView>in(row(all, "林知远"), R.id.tv_price).getCurrentTextColor());
        assertEquals(Color.parseColor("#39c680"), this.<TextView>in(row(all, "苏晚晴"), R.id.tv_price).getCurrentTextColor());

        // Each of the three tier tabs holds two celebrities, in the same order as the 全部 list.
        String[][] tabs = {{"耳熟能详", "苏晚晴", "林知远"}, {"小有名气", "周若溪", "陈默"}, {"初露锋芒", "沈清禾", "韩振宇"}};
        for (String[] t : tabs) {
            RecyclerView list = tab(main, t[0]);
            waitFor(() -> names(list).equals(asList(t[1], t[2])));
        }

        // pull to refresh loads the first page again
        RecyclerView again = tab(main, "全部");
        // The list's parent is the refresh layout that the pull and its 刷新完成 text belong to.
        View refresh = (View) again.getParent();
        pullDown(refresh);
        waitFor(() -> texts(refresh).contains("刷新完成") && names(again).size() == 6);

        row(again, "林知远").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes its Market model as the market extra; 林知远's timeId 1 is the one that
        // MarketDetailTest polls with.
        assertEquals("1", ((MarketList.Market) detail.getSerializableExtra("market")).timeId);

        // a refresh that fails ends too, and keeps the rows
        server.fail("home/market");
        pullDown(refresh);
        waitFor(() -> texts(refresh).contains("刷新完成") && names(again).size() == 6);
    }

    @Test
    @Config(qualifiers = "+de")
    public void changesShowUnderAnyLocaleAndWithoutAnOpenPrice() {
        // Under the de locale the decimals must keep a dot, for example 5.6% and not 5,6%. An
        // openPrice of 0 for timeId 4 must still give 周若溪 0.00%, both on the list and in search.
        server.setTime("4", "openPrice", "0");
        MainActivity main = start(MainActivity.class);
        RecyclerView all = tab(main, "全部");
        waitFor(() -> names(all).size() == 6);
        assertEquals(asList("林知远", "TT10001", "105.60", "5.6%", "↑"), texts(row(all, "林知远")));
        assertEquals(asList("周若溪", "TT10004", "36.50", "0.00%"), texts(row(all, "周若溪")));
        SearchUserActivity search = start(SearchUserActivity.class);
        search(search, "周若溪");
        assertEquals(asList("周若溪", "TT10004", "36.50", "0.00%"), texts(row(view(search, R.id.recyclerView_search), "周若溪")));
    }

    @Test
    public void priceAndChangeHeadersSortTheList() {
        MainActivity main = start(MainActivity.class);
        RecyclerView all = tab(main, "全部");
        // The list's grandparent is the header row that holds the price (rl_1) and change (rl_2)
        // sort buttons.
        View header = (View) ((View) all.getParent()).getParent();
        List<String> up = asList("沈清禾", "韩振宇", "周若溪", "陈默", "苏晚晴", "林知远");
        List<String> down = new ArrayList<>(up);
        java.util.Collections.reverse(down);
        waitFor(() -> names(all).equals(up));
        // each tap changes the order shown, so no earlier answer can pass for the one awaited
        int mark = log().length();
        sort(header.findViewById(R.id.rl_2), all, asList("陈默", "韩振宇", "林知远", "周若溪", "苏晚晴", "沈清禾"));
        // The change header sorts by sending sortBy=market in the request.
        assertTrue(log().substring(mark).contains("sortBy=market"));
        // Column 3 shows the change falling from 7.86% to -4.21%.
        assertEquals(asList("7.86%", "6.25%", "5.6%", "0.00%", "-2.05%", "-4.21%"), column(all, 3));
        // A second tap on the same header reverses the order.
        sort(header.findViewById(R.id.rl_2), all, asList("沈清禾", "苏晚晴", "周若溪", "林知远", "韩振宇", "陈默"));
        // The price header sorts high to low first, then back to low to high.
        sort(header.findViewById(R.id.rl_1), all, down);
        sort(header.findViewById(R.id.rl_1), all, up);
    }

    /** Taps a sort header of the 全部 list; waits for the stand-in to answer that list and for it to show an order. */
    private static void sort(View header, RecyclerView list, List<String> order) {
        // The brace is escaped because split takes a regex; this matches requests for the 全部 list
        // (celebType=-1) that carry a sort.
        String asking = "home/market \\{celebType=-1, sortBy";
        // With limit -1 the piece count is occurrences plus one; only growth matters, so the extra
        // one cancels out.
        int asked = log().split(asking, -1).length;
        header.performClick();
        waitFor(() -> log().split(asking, -1).length > asked && names(list).equals(order));
    }

    @Test
    public void nearbyListShowsDistancesFromTheLocation() {
        login("13800000001");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // A GPS fix at the given coordinates is in place before MainActivity starts.
        shadowOf(manager).simulateLocation(here);

        // MainActivity asks for the location permission; the user grants it
        int mark = log().length();
        MainActivity main = start(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Coarse and fine location are asked for together.
        assertEquals(asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant makes permission checks pass; the callback is then called by hand with both
        // results granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // (?s) lets .* cross lines, while [^\n]* keeps the request, its latitude and the -> 1
        // after it on a single log line after the mark.
        waitFor(() -> log().substring(mark).matches("(?s).*user/location \\{[^\\n]*userLat=39.9087[^\\n]*\\} -> 1.*"));
        RecyclerView nearby = tab(main, "附近人");
        waitFor(() -> names(nearby).size() == 6);
        // 林知远 is within a kilometre. 陈默's third text is a four-digit distance that starts with 1
        // and has one decimal, for example 距离1234.5公里.
        assertTrue(texts(row(nearby, "林知远")).contains("距离<1公里"));
        assertTrue(texts(row(nearby, "陈默")).get(2).matches("距离1\\d{3}\\.\\d公里"));

        // back from a celebrity, the list loads again
        row(nearby, "陈默").performClick();
        back(follow(main, MarketDetailActivity.class), main);
        RecyclerView again = tab(main, "附近人");
        waitFor(() -> names(again).size() == 6);
    }

    @Test
    public void nearbyListAsksForTheLocationItself() {
        // refused twice, by MainActivity's ask and by the list's own: the price header sorts high to low first
        MainActivity main = start(MainActivity.class);
        // The first refusal answers MainActivity's own ask at start.
        answerLocation(main, PackageManager.PERMISSION_DENIED);
        RecyclerView nearby = tab(main, "附近人");
        // Opening 附近人 asks again, and refusing leaves the list to load without a location.
        answerLocation(main, PackageManager.PERMISSION_DENIED);
        ((View) nearby.getParent().getParent()).findViewById(R.id.rl_1).performClick();
        // Without a location the price header still sorts high to low, with 105.60 first and 9.10
        // last.
        waitFor(() -> names(nearby).equals(asList("林知远", "苏晚晴", "陈默", "周若溪", "韩振宇", "沈清禾")));

        // granted on the list's own ask, the list loads
        MainActivity again = start(MainActivity.class);
        answerLocation(again, PackageManager.PERMISSION_DENIED);
        RecyclerView list = tab(again, "附近人");
        // This time the list's own ask is granted, and the list loads all six rows.
        answerLocation(again, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> names(list).size() == 6);
    }

    /** Answers the location permission that `main` (or a fragment of it) asked for last, as the system's dialog does. */
    private static void answerLocation(MainActivity main, int answer) {
        // The permission ask shows up as a started-for-result intent that carries the requested
        // names under the platform's extra key.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Granting on the application first keeps permission checks in line with the result that
        // is delivered.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Results are sent for exactly two permissions, both with the same answer, matching the
        // coarse and fine pair that was asked for.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer, answer}));
        // idle lets the activity or fragment react to the result before the caller goes on.
        idle();
    }

    @Test
    public void followingOnTheDetailAddsToTheFollowedList() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        RecyclerView followed = tab(main, "关注");
        // The test account starts out following 苏晚晴 and 林知远.
        waitFor(() -> names(followed).equals(asList("苏晚晴", "林知远")));
        RecyclerView all = tab(main, "全部");
        waitFor(() -> names(all).size() == 6);
        row(all, "陈默").performClick();
        MarketDetailActivity detail = follow(main, MarketDetailActivity.class);
        waitFor(() -> texts(detail).contains("陈默[TT10003]"));
        detail.findViewById(R.id.rl_choose).performClick();
        waitForToast("添加关注成功");
        back(detail, main);
        RecyclerView again = tab(main, "关注");
        // The newly followed 陈默 comes first, ahead of the two already followed.
        waitFor(() -> names(again).equals(asList("陈默", "苏晚晴", "林知远")));
    }

    @Test
    public void searchByNameKeepsAHistory() {
        MainActivity main = start(MainActivity.class);
        tab(main, "全部");
        market(main).getView().findViewById(R.id.iv_right).performClick();
        SearchUserActivity search = follow(main, SearchUserActivity.class);
        // The delete icon stays hidden while there is no history.
        assertEquals(View.GONE, search.findViewById(R.id.iv_del).getVisibility());
        search(search, "林知远");
        // Searching the same name twice must leave it in the history only once.
        search(search, "林知远");
        RecyclerView found = view(search, R.id.recyclerView_search);
        assertEquals(asList("林知远", "TT10001", "105.60", "5.6%", "↑"), texts(row(found, "林知远")));
        row(found, "林知远").performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("TT10001", ((MarketList.Market) detail.getSerializableExtra("market")).timeCode);

        // the next visit shows the name once, and it searches again
        SearchUserActivity next = start(SearchUserActivity.class);
        assertEquals(asList("林知远"), names(view(next, R.id.recyclerView_history)));
        // Tapping a history entry runs that search again.
        row(view(next, R.id.recyclerView_history), "林知远").performClick();
        waitFor(() -> names(view(next, R.id.recyclerView_search)).equals(asList("林知远")));
        next.findViewById(R.id.tv_cancel).performClick();
        assertTrue(next.isFinishing());

        // iv_del clears the history after its confirm dialog
        SearchUserActivity clear = start(SearchUserActivity.class);
        clear.findViewById(R.id.iv_del).performClick();
        clickInDialog("确定");
        assertEquals(View.GONE, clear.findViewById(R.id.iv_del).getVisibility());
        assertEquals(0, names(view(clear, R.id.recyclerView_history)).size());
        // A fresh SearchUserActivity also shows no history, so the clearing reaches the stored
        // history and not just this screen.
        assertEquals(0, names(view(start(SearchUserActivity.class), R.id.recyclerView_history)).size());
    }

    @Test
    public void anEmptyNameIsNotSearched() {
        SearchUserActivity search = start(SearchUserActivity.class);
        // With no text typed, the keyboard action is refused before any search: a toast shows, and
        // ll_search stays hidden.
        this.<EditText>view(search, R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("人名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.ll_search).getVisibility());
    }

    /** Types a name and presses the keyboard's search action; waits for the matches. */
    private void search(SearchUserActivity search, String name) {
        EditText text = view(search, R.id.et_search);
        text.setText(name);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both conditions are needed: ll_search must be visible, and the results must include the
        // typed name.
        waitFor(() -> search.findViewById(R.id.ll_search).getVisibility() == View.VISIBLE
                && names(view(search, R.id.recyclerView_search)).contains(name));
    }

    /** Opens the Market tab and one of its six tabs; answers that tab's list. */
    static RecyclerView tab(MainActivity main, String title) {
        // The Market tab is clicked and idled so that MarketFragment exists before a title is
        // clicked.
        main.findViewById(R.id.rl_market).performClick();
        idle();
        clickText(main.getWindow().getDecorView(), title);
        MarketFragment market = market(main);
        ViewPager pager = market.getView().findViewById(R.id.view_pager);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so building
        // that tag finds the current item's page.
        Fragment list = market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem());
        return list.getView().findViewById(R.id.recyclerView);
    }

    static MarketFragment market(MainActivity main) {
        // Returns the first MarketFragment attached to main, or null when the Market tab has not
        // been opened.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment) return (MarketFragment) f;
        }
        return null;
    }

    /** The first text (the name) of each row that a list shows. */
    static List<String> names(RecyclerView list) {
        return column(list, 0);
    }

    /** The n-th text of each row that a list shows (3: the 涨跌幅 column). */
    private static List<String> column(RecyclerView list, int n) {
        // Only laid-out rows are children, hence the tall screen; a row with fewer than n+1 texts
        // throws.
        idleFor(50);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)).get(n));
        return out;
    }

    /** The row of a list that shows a text. */
    static View row(RecyclerView list, String text) {
        idleFor(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure message lists the names shown, to tell a missing row from a list that has
        // not loaded.
        throw new AssertionError("no row shows " + text + " in " + names(list));
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V in(View row, int id) {
        // This is an unchecked cast, so a wrong view type shows up as a ClassCastException where
        // the result is used.
        return (V) row.findViewById(id);
    }

    static String log() {
        try {
            // Reads the whole LOG file as UTF-8 on each call, so every read sees all requests so
            // far.
            return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Checked exceptions are wrapped so that log() can be used inside lambdas.
            throw new RuntimeException(e);
        }
    }
}
