/*
 * Robolectric tests drive MainActivity and check its screen through a ShadowWebView, which records
 * loaded URLs, history entries and goBack calls without a real browser. JUnit builds a new test
 * instance for each test, so every test gets its own freshly set-up activity and shadow. The tests
 * cover the launch state, the loader being swapped for the page, back-key navigation and the exit
 * menu. A last test loads the bundled HTML page itself with HtmlUnit to check the calculation.
 */
package com.peltenia.energycalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import java.io.File;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Shadow over the activity's own web view; the tests read recorded loads and history from it
     * and get its WebViewClient to simulate page events.
     */
    private final ShadowWebView web = shadowOf(activity.website);

    @Test
    public void launchShowsLoaderAndLoadsBundledPage() {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(activity.website.getSettings().getJavaScriptEnabled());
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.imgLoading.getVisibility());
        assertEquals(View.VISIBLE, activity.pgb.getVisibility());
        // Until a page finishes loading, the web view stays hidden behind the loader image and
        // progress bar.
        assertNotEquals(View.VISIBLE, activity.website.getVisibility());
    }

    @Test
    public void pageFinishedHidesLoaderOnlyWithTitle() {
        // A web view whose title is empty must leave the loader in place; the next call uses the
        // activity's real web view, which the test expects to count as titled.
        web.getWebViewClient().onPageFinished(new WebView(activity) {
            @Override public String getTitle() { return ""; }
        }, "file:///android_asset/index.html");
        assertEquals(View.VISIBLE, activity.imgLoading.getVisibility());
        assertNotEquals(View.VISIBLE, activity.website.getVisibility());
        web.getWebViewClient().onPageFinished(activity.website, web.getLastLoadedUrl());
        assertEquals(View.GONE, activity.imgLoading.getVisibility());
        assertEquals(View.GONE, activity.pgb.getVisibility());
        assertEquals(View.VISIBLE, activity.website.getVisibility());
    }

    @Test
    public void backStepsThroughHistoryThenFinishes() {
        // Two entries let the web view go back once, so the first back press should call goBack
        // rather than close the activity.
        web.pushEntryToHistory("file:///android_asset/index.html");
        web.pushEntryToHistory("file:///android_asset/other.html");
        back();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With history cleared there is nothing to go back to, so the next back press has to
        // finish the activity.
        activity.website.clearHistory();
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuItemExitsTheApp() {
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        assertEquals("Exit", menu.getItem(0).getTitle().toString());
        // An id the activity does not handle must return false so the framework can deal with it.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(0x7f079999)));
        SecurityManager before = System.getSecurityManager();
        // checkPermission is a no-op so installing and later restoring the manager is allowed;
        // checkExit throws, so System.exit cannot stop the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            // Restored in finally so a failed assertion does not leave exits blocked for later
            // tests.
            System.setSecurityManager(before);
        }
        // Because exit threw, this only passes if the process was killed before System.exit(1) was
        // reached.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pageCalculatesEnergy() throws Exception {
        try (WebClient client = new WebClient()) {
            // The path is relative to the working directory, so this test needs to run from the
            // module root.
            HtmlPage page = client.getPage(new File("src/main/assets/index.html").toURI().toURL());
            assertEquals("Energy Calculator", page.getTitleText());
            page.getHtmlElementById("power").type("1500");
            page.getHtmlElementById("hours").type("2");
            page.getHtmlElementById("calculate").click();
            // 1500 W for 2 h is 3000 Wh, which the page shows as 3 kWh.
            assertEquals("3 kWh", page.getHtmlElementById("result").getTextContent());
            ((HtmlInput) page.getHtmlElementById("hours")).setValue("");
            page.getHtmlElementById("calculate").click();
            // With hours empty, the result must not contain any digit.
            assertFalse(page.getHtmlElementById("result").getTextContent().matches(".*\\d.*"));
        }
    }

    /**
     * Sends both the press and the release of the back key, since key handling may act on either
     * event.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
