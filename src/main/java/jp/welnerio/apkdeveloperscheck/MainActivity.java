/*
 * Builds the launcher screen as a tab host with two fragment tabs, then adds an options menu whose
 * license item starts the License activity; any other item falls through to the default handling.
 */
package jp.welnerio.apkdeveloperscheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: one tab lists the installed apps by app name, the other by country. The menu opens
 * the license page.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentTabHost tabHost = findViewById(android.R.id.tabhost);
        // setup must come before addTab: it binds the host to the fragment manager and to the
        // container that shows the current tab's fragment.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The tags apkName and countryName are also the fragment tags that tests look up and
        // switch tabs by.
        tabHost.addTab(tabHost.newTabSpec("apkName").setIndicator(getString(R.string.tab_apk_name)),
                FragmentTab.class, null);
        tabHost.addTab(tabHost.newTabSpec("countryName").setIndicator(getString(R.string.tab_country_name)),
                FragmentTabCountryName.class, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_license) {
            startActivity(new Intent(this, License.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
