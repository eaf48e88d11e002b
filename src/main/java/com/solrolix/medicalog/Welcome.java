/*
 * Runs a paged introduction with back, next and skip links. setupPager inflates the layout, wires
 * each link to the pager, and installs a page listener that receives the back and skip links so it
 * can update them as pages change. The system back key steps one page back, and only on the first
 * page does it end the activity with RESULT_CANCELED.
 */
package com.solrolix.medicalog;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import unnamed.AppActions;
import unnamed.BackLinkListener;
import unnamed.BaseActivity;
import unnamed.NextLinkListener;
import unnamed.SkipLinkListener;
import unnamed.WelcomePageChangeListener;
import unnamed.WelcomePagerAdapter;

public class Welcome extends BaseActivity {

    private void setupPager() {
        setContentView(R.layout.welcome);
        WelcomePagerAdapter adapter = new WelcomePagerAdapter(this, null);
        ViewPager pager = ((ViewPager) findViewById(R.id.content));

        View backLink = findViewById(R.id.backLink);
        backLink.setOnClickListener(new BackLinkListener(this, pager));
        // Hidden on the first page since there is no page before it; INVISIBLE keeps its layout
        // space, so the other links do not shift when it appears.
        backLink.setVisibility(View.INVISIBLE);

        View nextLink = findViewById(R.id.nextLink);
        nextLink.setOnClickListener(new NextLinkListener(this, pager));

        View skipLink = findViewById(R.id.skipLink);
        skipLink.setOnClickListener(new SkipLinkListener(this));

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(
            new WelcomePageChangeListener(this, backLink, pager, skipLink)
        );
    }

    @Override
    public void onBackPressed() {
        ViewPager pager = ((ViewPager) findViewById(R.id.content));
        // Steps back one page with animation; the activity ends only when the first page is
        // already showing.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppActions.prepareMenu(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return AppActions.handleMenuItem(item, this);
    }
}
