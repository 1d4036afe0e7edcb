/*
 * Launches the photo pager with a Bundle of three image URLs served by the stub server and checks
 * that the "n/total" title follows the page. The host is a JUnit rule built in the constructor.
 * Swiping is replaced by setting the page directly. Tapping back must finish the pager, leaving no
 * current activity.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.dorronor.waimai.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** The photo pager from its Intent, as SameCityTuijianAdapter builds it: the "photos" of a post, one page each. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoViewPageActivityTest {
    /**
     * The rule field is final and assigned in the constructor because AppHost's constructor can
     * throw IOException, which a field initializer could not declare.
     */
    @Rule
    public final AppHost host;

    public MyPhotoViewPageActivityTest() throws IOException {
        host = new AppHost();
    }

    @Test
    public void thePagerCountsThePostsPhotosAndBackCloses() {
        Bundle bundle = new Bundle();
        // One URL repeated three times is enough, since only the count matters here: it gives the
        // adapter count 3 and the title "1/3".
        bundle.putStringArrayList("photos", new ArrayList<>(Arrays.asList(host.server.url() + "images/hongbao.png",
                host.server.url() + "images/hongbao.png", host.server.url() + "images/hongbao.png")));
        host.launch(MyPhotoViewPageActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MyPhotoViewPageActivity.class).putExtras(bundle));
        assertEquals("1/3", ((TextView) host.find("title_tv")).getText().toString());
        ViewPager pager = (ViewPager) host.find("pt_viewpager");
        assertEquals(3, pager.getAdapter().getCount());

        // Robolectric draws no frames, so a swipe's scroll animation would not run: the page is set at once.
        pager.setCurrentItem(1, false);
        // Page index 1 is the second page, so the title counts from one: "2/3".
        assertEquals("2/3", ((TextView) host.find("title_tv")).getText().toString());
        host.tap("back_iv");
        // A null current activity shows the pager finished instead of leaving another screen on
        // top.
        assertNull(host.current());
    }
}
