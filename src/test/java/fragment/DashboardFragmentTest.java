/*
 * The dashboard on the main screen is a vertical list of sections, each drawn by its kind: a
 * slider, a strip of videos, a strip of tiles and a banner. Tests read the sections by adapter
 * position through sections(), tap their controls and wait for the screen each opens. One test
 * rewrites the back end's dashboard data before sign-in, adding a section of an unknown kind.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import image_slider.SliderLayout;

import ir.dreamapps.mashiane.R;

import org.junit.Test;

import launcher.DeviceTest;
import ly.count.android.sdk.Countly;
import view.HorizontalRecyclerView;

public class DashboardFragmentTest extends DeviceTest {

    /**
     * Looked up on each call, so a test always reads the list on screen at that moment.
     */
    private RecyclerView sections() {
        return (RecyclerView) device.find("recyclerView");
    }

    @Test
    public void showsSectionsOfAllFourKinds() {
        registeredOnMainScreen();
        RecyclerView sections = sections();
        // The back end's dashboard holds four sections in this order: slider, videos, tiles,
        // banner.
        assertEquals(4, sections.getAdapter().getItemCount());
        assertTrue(sections.getChildAt(0).findViewById(R.id.slider) instanceof SliderLayout);
        HorizontalRecyclerView videos = sections.getChildAt(1).findViewById(R.id.horizontalRecyclerView);
        assertEquals(12, videos.getAdapter().getItemCount());
        HorizontalRecyclerView tiles = sections.getChildAt(2).findViewById(R.id.horizontalRecyclerView);
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertNotNull(sections.getChildAt(3).findViewById(R.id.imgBanner));
        assertEquals("پربیننده‌ترین‌ها", ((TextView) sections.getChildAt(3).findViewById(R.id.txtTitle)).getText().toString());
    }

    /**
     * A section of a kind the app does not know shows empty, and the known ones still show.
     */
    @Test
    public void unknownSectionKindShowsEmpty() {
        // Reads the back end's private data by reflection and puts an unknown section first. This
        // must come before registeredOnMainScreen so the first dashboard reply already carries
        // five sections.
        com.google.gson.JsonObject data = org.robolectric.util.ReflectionHelpers.getField(backend, "data");
        com.google.gson.JsonArray sections = com.google.gson.JsonParser.parseString("[{\"viewTitle\": \"تازه\", \"viewType\": \"story\", \"viewData\": {}}]").getAsJsonArray();
        sections.addAll(data.getAsJsonArray("dashboard"));
        data.add("dashboard", sections);
        registeredOnMainScreen();
        assertEquals(5, sections().getAdapter().getItemCount());
        // The unknown section takes no height, while the slider, now second, still shows.
        assertEquals(0, sections().getChildAt(0).getHeight());
        assertNotNull(sections().getChildAt(1).findViewById(R.id.slider));
    }

    /**
     * Each kind of action opens its screen; a video list is titled with its own section.
     */
    @Test
    public void actionsOpenTheirScreens() {
        registeredOnMainScreen();
        // btnMore and the banner both open a video list, each titled with its own section.
        device.tap("btnMore");
        waitForFragment(VideoListFragment.class);
        waitForView("recyclerView[0]");
        assertEquals("تازه‌ترین‌ها", text("txtActionbarTitle"));
        device.back();
        device.tap("imgBanner");
        waitForFragment(VideoListFragment.class);
        waitForView("recyclerView[0]");
        assertEquals("پربیننده‌ترین‌ها", text("txtActionbarTitle"));
        device.back();

        // Tiles, shown last first: single video, channel, outside address, festival.
        RecyclerView tiles = sections().getChildAt(2).findViewById(R.id.horizontalRecyclerView);
        // Tiles are taken by child index, so all four must be laid out in the strip.
        device.tap(tiles.getChildAt(0));
        waitForFragment(SingleVideoFragment.class);
        device.back();
        device.tap(tiles.getChildAt(1));
        waitForFragment(NewSingleChannelFragment.class);
        device.back();
        // Drains events so the next takeEvents holds only what the outside-address tile sends.
        device.takeEvents();
        device.tap(tiles.getChildAt(2));
        assertTrue(device.takeEvents().toString().contains("https://www.example.com/mashiane"));
        device.tap(tiles.getChildAt(3));
        waitForFragment(FestivalFragment.class);
        device.back();
        // A video of the strip.
        device.tap("horizontalRecyclerView[0]");
        waitForFragment(SingleVideoFragment.class);
    }

    @Test
    public void sliderOpensAddressInApp() {
        registeredOnMainScreen();
        SliderLayout slider = (SliderLayout) device.find("slider");
        // The slider may not have its pager yet; waits until its first child is a pager holding
        // three slides.
        assertTrue(device.runUntil(() -> slider.getChildCount() > 0 && ((android.support.v4.view.ViewPager) slider.getChildAt(0)).getAdapter().getCount() == 3, 5000));
        ((android.support.v4.view.ViewPager) slider.getChildAt(0)).setCurrentItem(2, false);
        // Slide 2 is selected without animation and then given time to settle, so the tap lands on
        // the third slide.
        device.run(300);
        device.tap("slider[0]");
        ShowUrlFragment page = waitForFragment(ShowUrlFragment.class);
        // The address opens inside the app's web view, under the back end's base address.
        assertEquals(backend.base() + "pages/help.html", shadowOf((android.webkit.WebView) device.find("webView")).getLastLoadedUrl());
    }

    @Test
    public void channelTapIsRecordedAndOpensSubChannels() {
        registeredOnMainScreen();
        device.tap("ورزش");
        waitForFragment(SubChannelFragment.class);
        // The analytics recorded() list must hold the click event named after the tapped channel.
        assertTrue(Countly.sharedInstance().recorded().contains("event click_channel_ورزش"));
    }

    /**
     * Wraps Robolectric's shadowOf so the web view's last loaded address is read in one call.
     */
    private static org.robolectric.shadows.ShadowWebView shadowOf(android.webkit.WebView webView) {
        return org.robolectric.Shadows.shadowOf(webView);
    }
}
