/*
 * Drives HomeActivity under Robolectric through TestSupport. It checks the start screen, Back from
 * the effects list before and after a recreate, that leaving after a recording is prompt and
 * leaves no thread named FMOD, and the fonts of the clock and of an effects row.
 */
package com.raldetix.voice;

import static com.raldetix.voice.TestSupport.homePage;
import static com.raldetix.voice.TestSupport.idle;
import static com.raldetix.voice.TestSupport.recordVoice;
import static com.raldetix.voice.TestSupport.startApp;
import static com.raldetix.voice.TestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldetix.voice.widget.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsWithHomeAndSavedPagesAndTheRecordPanel() {
        ActivityController<HomeActivity> app = startApp();
        HomeActivity activity = app.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager);

        // The stored context matches, which shows GlobalApplication is the app's Application and
        // its onCreate ran.
        assertSame(activity.getApplicationContext(), GlobalApplication.getContext());
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Saved", tabs.getTabAt(1).getText());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(homePage(activity).findViewById(R.id.imgMic).isShown());
        // The clock starts at zero in its "Xm Ys" form.
        assertEquals("0m 0s", ((TextView) homePage(activity).findViewById(R.id.textClock)).getText());
        // The waveform and the list are INVISIBLE, not GONE, until a recording is made.
        assertEquals(View.INVISIBLE, homePage(activity).findViewById(R.id.waveFormView).getVisibility());
        assertEquals(View.INVISIBLE, homePage(activity).findViewById(R.id.recycler_view).getVisibility());
        TestSupport.leave(app);
    }

    @Test
    public void backLeavesTheEffectsListForTheRecordPanelThenLeavesTheApp() {
        recordThenBackTwice(startApp());
    }

    @Test
    public void backStillShowsTheRecordPanelAfterTheDeviceTurns() {
        ActivityController<HomeActivity> app = startApp();
        // Taken before the recreate, so the old page's list can be checked afterwards.
        RecyclerView savedBefore = TestSupport.savedPage(app.get()).findViewById(R.id.recycler_view);
        // Rebuilds the activity, so recordThenBackTwice then shows Back reaching the restored Home
        // fragment.
        app.recreate();
        idle(0);
        recordThenBackTwice(app);
        // The list of the page from before the recreate ends with no adapter.
        assertNull(savedBefore.getAdapter());
    }

    /** Back on the effects list shows the record panel; Back there leaves the app. */
    private static void recordThenBackTwice(ActivityController<HomeActivity> app) {
        HomeActivity activity = app.get();
        // tone(4410) is 4410 samples, a tenth of a second at 44100 Hz.
        recordVoice(activity, tone(4410));
        assertTrue(homePage(activity).findViewById(R.id.recycler_view).isShown());

        // Called directly rather than through a key event.
        activity.onBackPressed();
        assertTrue(homePage(activity).findViewById(R.id.imgMic).isShown());
        assertFalse(homePage(activity).findViewById(R.id.recycler_view).isShown());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        TestSupport.leave(app);
    }

    @Test
    public void leavingTheAppEndsTheNativeSidePromptly() {
        ActivityController<HomeActivity> app = startApp();
        recordVoice(app.get(), tone(4410));
        long start = System.nanoTime();
        TestSupport.leave(app);
        // Nanoseconds over 1,000,000 give milliseconds, so leaving must take under two seconds.
        assertTrue((System.nanoTime() - start) / 1_000_000 < 2000);
        // Up to 100 checks 10 ms apart, about a second of real time, for every FMOD thread to end.
        for (int i = 0; i < 100 && fmodThreads() > 0; i++) {
            TestSupport.sleep(10);
        }
        assertEquals(0, fmodThreads());
    }

    @Test
    public void textsUseTheirCustomFonts() {
        ActivityController<HomeActivity> app = startApp();
        HomeActivity activity = app.get();
        recordVoice(activity, tone(4410));
        // Row 0 of the effects list, scrolled into view and past its 400 ms of icon animation.
        View row = TestSupport.row(homePage(activity).findViewById(R.id.recycler_view), 0);

        assertEquals("font/Vollkorn_Black.ttf", font(homePage(activity).findViewById(R.id.textClock)));
        assertEquals("font/Roboto_Bold.ttf", font(row.findViewById(R.id.txtName)));
        assertEquals("font/Roboto_Regular.ttf", font(row.findViewById(R.id.txtDuration)));
        TestSupport.leave(app);
    }

    private static String font(TextView text) {
        Typeface typeface = text.getTypeface();
        // The shadow keeps the family name the typeface was created with, which here is the font's
        // asset path.
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    private static int fmodThreads() {
        int count = 0;
        // getAllStackTraces covers every live thread in the JVM, so threads started outside the
        // activity are counted too.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("FMOD")) {
                count++;
            }
        }
        return count;
    }
}
