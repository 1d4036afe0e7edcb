/*
 * Builds the main screen from a server config fetched once in onCreate. The footer module becomes
 * the bottom bar and its page fragments, and the adv module is stored for later. All pages share
 * one container and are switched by showPage, which tracks the visible one in mCurrent.
 * initBottomBar must run before any page is shown, since mFragments comes from the bar; until the
 * config arrives, selectHomePage does nothing. Intents delivered to the running activity can bring
 * it back to the first tab.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorronor.common.model.AdvBean;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.dorronor.waimai.model.AppFooterBean;
import com.dorronor.waimai.utils.FooterJsonParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * The main screen: the tab pages of the server's footer config ("client/data/config") above AppBottomBar.
 * Tabs switch by hiding and showing their fragments. The action "com.android.app.home" brings back the home
 * tab. The config's "adv" module is kept in Hawk "advkey" for the splash screen of the next start.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Matched against the action of intents that reach the running activity through onNewIntent.
     */
    public static final String ACTION_HOME = "com.android.app.home";

    private AppBottomBar mBottomBar;
    /**
     * Page fragments as AppBottomBar builds them; the last one serves the last tab. Null until the
     * config arrives.
     */
    private List<Fragment> mFragments;
    /**
     * The page currently shown, which is hidden again when another page is chosen.
     */
    private Fragment mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity builds its pages again from the config, so the restored ones go.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.fl_container) {
                    transaction.remove(fragment);
                }
            }
            // commitNow removes the old pages at once, before new ones can be added to the same
            // container.
            transaction.commitNow();
        }
        mBottomBar = findViewById(R.id.bottom_bar);
        loadConfig();
    }

    private void loadConfig() {
        HttpUtils.postUrl(this, "client/data/config", null, false, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String url, String json) {
                JsonObject config = FooterJsonParser.parse(json);
                // A config that cannot be parsed leaves the bar without tabs and no page shown.
                if (config == null) {
                    return;
                }
                Gson gson = new Gson();
                if (config.has("adv")) {
                    // The TypeToken keeps the element type, so Gson builds a list of
                    // AdvBean.ItemsEntity rather than raw maps.
                    List<AdvBean.ItemsEntity> items = gson.fromJson(config.getAsJsonObject("adv").get("items"),
                            new TypeToken<List<AdvBean.ItemsEntity>>() {
                            }.getType());
                    // Stored before the footer is handled, so the adv items are kept even when the
                    // footer is absent.
                    Hawk.put("advkey", items);
                }
                if (config.has("footer")) {
                    // Without a footer module no tabs or pages are set up.
                    initBottomBar(gson.fromJson(config.get("footer"), AppFooterBean.ConfigBean.class));
                }
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
            }
        });
    }

    private void initBottomBar(AppFooterBean.ConfigBean footer) {
        mBottomBar.setItemList(footer);
        mFragments = mBottomBar.getFragments();
        // tabs counts the footer entries, which may be more than the pages.
        int tabs = footer.getContent().size();
        mBottomBar.setListener((view, position, bean) -> {
            // Tabs past the fourth have no page of their own: the last one is "mine", the others open
            // their link.
            int page = position == tabs - 1 ? mFragments.size() - 1 : position;
            if (page < mFragments.size() - 1 || position == tabs - 1) {
                showPage(page);
                // The listener returns true after a page is shown and false when a link is routed
                // instead.
                return true;
            }
            JHRoute.route(bean.getLink());
            return false;
        });
        if (!mFragments.isEmpty()) {
            // The first page is shown at once; an empty page list shows nothing.
            showPage(0);
        }
    }

    private void showPage(int index) {
        Fragment target = mFragments.get(index);
        // A page is added hidden, then shown: the pages act on being shown (onHiddenChanged), e.g. ask for login.
        if (!target.isAdded()) {
            // Committed now rather than queued, so the show transaction below finds the page
            // already added.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, target).hide(target).commitNowAllowingStateLoss();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent != null) {
            transaction.hide(mCurrent);
        }
        transaction.show(target);
        // The state-loss variant lets the switch go through even after the activity's state has
        // been saved.
        transaction.commitAllowingStateLoss();
        // Recorded so that the next switch hides this page.
        mCurrent = target;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_HOME.equals(intent.getAction())) {
            selectHomePage();
        }
    }

    /**
     * Brings back the home tab.
     */
    public void selectHomePage() {
        // Before the config has built the pages there is nothing to go back to.
        if (mFragments == null || mFragments.isEmpty()) {
            return;
        }
        mBottomBar.reset();
        showPage(0);
    }

    public int getStatusBarHeight() {
        return Utils.getStatusBarHeight(this);
    }

    /**
     * The home page reports that it has finished starting up (loaded, or failed to locate). Nothing here waits
     * for it but the bottom bar, which is made sure to show.
     */
    public void initialSuccessful() {
        mBottomBar.setVisibility(View.VISIBLE);
    }
}
