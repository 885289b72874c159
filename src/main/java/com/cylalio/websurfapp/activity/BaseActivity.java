/*
 * Base activity that keeps AppCore's current activity in step with onResume and onPause, and
 * offers navigation helpers. openInBrowser sends the extra_url and extra_show_burger extras that
 * AppBrowserActivity reads in onCreate.
 */
package com.cylalio.websurfapp.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalio.websurfapp.AppCore;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Passes the URL under extra_url to the email activity, then removes this activity from the
     * stack.
     */
    protected void openEmail(String url) {
        final Intent sendIntent = new Intent(this, CylaLioEmailActivity.class);
        sendIntent.putExtra("extra_url", url);
        startActivity(sendIntent);
        onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCore.getInstance().setCurrentActivity(this);
    }

    protected void launchActivity(Class<?> actForLaunch)
    {
        final Intent launchActivityIntent = new Intent(this, actForLaunch);
        startActivity(launchActivityIntent);
        finish();
    }

    protected void launchActivityAndFinish(Class<?> actForLaunch)
    {
        launchActivity(actForLaunch);
        finish();
    }

    protected void openInBrowser(String url) {
        Intent sendIntent = new Intent(this, AppBrowserActivity.class);
        sendIntent.putExtra("extra_url", url);
        sendIntent.putExtra("extra_show_burger", true);
        startActivity(sendIntent);
    }
}
