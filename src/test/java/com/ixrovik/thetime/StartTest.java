/*
 * Runs the app's start as a first launch would: Splash hands over to the three-page Guide, whose
 * enter button opens Main, and each of Main's four tabs is clicked in turn and checked to show its
 * fragment. Each screen's visible texts are printed and drawn to a PNG under target/screens by
 * show. A second Splash in the same test then goes straight to Main, as the guide has already been
 * seen.
 */
package com.ixrovik.thetime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixrovik.thetime.ui.home.HomeFragment;
import com.ixrovik.thetime.ui.market.MarketFragment;
import com.ixrovik.thetime.ui.me.MeFragment;
import com.ixrovik.thetime.ui.shop.ShopFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start job, as a phone runs it: Splash, then Guide on a first run, then Main with its four tabs.
 * It prints what each screen shows and writes a PNG of it to target/screens (the README's start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void splashGuideMainAndItsTabs() throws Exception {
        Activity splash = start(SplashActivity.class);
        show("splash", splash);
        // Splash moves on by itself after a delay, so the clock is run 3000 ms before the next
        // screen is followed.
        idleFor(3000);
        GuideActivity guide = follow(splash, GuideActivity.class);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guide_vp);
        assertEquals(3, pager.getAdapter().getCount());
        // The enter button shows on the last of the three pages, index 2.
        pager.setCurrentItem(2);
        idle();
        show("guide", guide);
        View enter = guide.findViewById(R.id.iv_gomain);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        MainActivity main = follow(guide, MainActivity.class);
        assertTab(main, HomeFragment.class, "home");
        int[] tabs = {R.id.rl_market, R.id.rl_shop, R.id.rl_me, R.id.rl_home};
        Class<?>[] fragments = {MarketFragment.class, ShopFragment.class, MeFragment.class, HomeFragment.class};
        // Each tab id is paired by position with the fragment class its click must make visible.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertTab(main, fragments[i], fragments[i].getSimpleName());
        }

        // a later run goes straight to Main
        Activity again = start(SplashActivity.class);
        idleFor(3000);
        follow(again, MainActivity.class);
    }

    private void assertTab(MainActivity main, Class<?> fragment, String name) throws Exception {
        waitFor(() -> visibleFragment(main) != null && fragment.isInstance(visibleFragment(main)));
        // A further 500 ms lets the tab settle before its PNG is drawn.
        idleFor(500);
        show("main-" + name, main);
    }

    private static Fragment visibleFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /** Prints a screen's visible texts and writes its PNG. */
    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(root));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Bitmap.createBitmap throws on a zero size, so each side is at least 1 pixel even before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // A white fill makes transparent parts come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
