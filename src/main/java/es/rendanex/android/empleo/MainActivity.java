/*
 * Home screen with a ViewPager and TabLayout whose first three tabs get icons, a read-only search
 * bar that opens the search screen, and a help button that jumps to page 3. On first launch it
 * hands over to the tutorial instead and finishes before any layout is set. The tab listener shows
 * the search bar only on page 0, shows the help marker and hides the indicator on page 3, and
 * checks connectivity on every tab change. Last, it sets the notification parameters and registers
 * the device.
 */
package es.rendanex.android.empleo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import es.rendanex.android.empleo.adapters.pager.MainViewPagerAdapter;
import es.rendanex.android.empleo.common.PreferencesManager;
import rendanex.es.notificacioneslibrary.Notify;

public class MainActivity extends BaseActivity {
    /**
     * The helper adds the class name to a fixed prefix and cuts the name when it is longer than 16
     * characters. MainActivity has 12 characters, so the full name is kept.
     */
    public static final String LOG_TAG = LogUtils.makeLogTag(MainActivity.class);

    private View searchContainer;
    private TabLayout tabLayout;
    private Toolbar searchToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First start: the tutorial is shown once instead of Home, and opens Home at its end.
        if (PreferencesManager.getInstance(this).isShowTutorial()) {
            PreferencesManager.getInstance(this).setShowTutorial(false);
            startActivity(new Intent(this, TutorialActivity.class).putExtra(TutorialActivity.LAUNCH_HOME_AT_FINISH_TUTO, true));
            finish();
            // The early return keeps the rest of onCreate from building the layout of an activity
            // that is already finishing.
            return;
        }
        setContentView(R.layout.activity_main);

        searchContainer = findViewById(R.id.search_container);
        searchToolbar = (Toolbar) findViewById(R.id.search_toolbar);
        searchContainer.findViewById(R.id.filtering).setVisibility(View.GONE);
        setUpSearchContainer();

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager()));

        tabLayout = (TabLayout) findViewById(R.id.appbartabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        ImageView btnHelp = (ImageView) findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to page 3, which has no tab icon set here. A transparent indicator is
                // hidden on that page.
                viewPager.setCurrentItem(3);
                tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
            }
        });

        // Extending ViewPagerOnTabSelectedListener and calling super keeps the pager switching to
        // the chosen tab's page.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (tab.getPosition() != 0) {
                    searchContainer.setVisibility(View.GONE);
                } else {
                    searchContainer.setVisibility(View.VISIBLE);
                }

                View tabHelpView = findViewById(R.id.tabHelpView);
                if (tab.getPosition() == 3) {
                    tabHelpView.setVisibility(View.VISIBLE);
                    tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
                } else {
                    tabHelpView.setVisibility(View.INVISIBLE);
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
                }
                showConnectivityDialogIfNotConnected();
            }
        });

        // Registro del dispositivo en SIM con el token guardado por FcmListenerService
        Notify.paramServicio = "empleo";
        // Both static parameters are set before the Notify instance is created and asked to
        // register.
        Notify.paramPlataforma = "Android";
        new Notify(this).RegistrarUsuarioGCM();
    }

    private void setupTabIcons() {
    // Assumes the adapter supplies at least three pages, since getTabAt returns null for a tab
    // that does not exist.
    tabLayout.getTabAt(0).setIcon(R.drawable.menu_ico_search);
    tabLayout.getTabAt(1).setIcon(R.drawable.menu_ico_mysearchs);
    tabLayout.getTabAt(2).setIcon(R.drawable.menu_ico_myjobs);
    }


    private void setUpSearchContainer() {
        EditText searchEditView = (EditText) searchToolbar.findViewById(R.id.search_view);
        searchEditView.setCursorVisible(false);
        // With no key listener and a hidden cursor the field cannot be typed into, so a tap only
        // opens the search screen.
        searchEditView.setKeyListener(null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startSearchIntent = new Intent(getBaseContext(), SearchActivity.class);
                ActivityCompat.startActivity(MainActivity.this, startSearchIntent, null);
            }
        };

        searchToolbar.setOnClickListener(listener);
        searchEditView.setOnClickListener(listener);
    }
}
