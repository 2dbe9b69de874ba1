/*
 * Drives the real screens in Robolectric: three signed packages are installed before each test,
 * then tests read list rows through the adapter, switch tabs by tag, click rows and buttons and
 * check the intents started. Scans run on worker threads, so each test waits with
 * Start.scannedList before reading a list. The app itself shows up as a fourth row, because
 * Start.install gives it a certificate too.
 */
package jp.welnerio.apkdeveloperscheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One test a job of the app, through its screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each subject sets the country by C, the developer by O and the address by L; the labels
        // are installed out of order so the sort is exercised.
        Start.install("com.example.beta", "Beta", "CN=Beta, O=Beta Works, L=Osaka, C=JP");
        Start.install("org.example.alpha", "Alpha", "CN=Alpha, O=Alpha Labs, L=Berlin, C=DE");
        Start.install("com.example.gamma", "Gamma", "CN=Gamma, O=Gamma Ltd, L=London, C=GB");
    }

    /** The text of one view of each row as the adapter binds it, joined with commas. */
    private static String column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); ++i) {
            // Passing null as the recycled view makes the adapter inflate and bind each row
            // afresh.
            texts.add(((TextView)list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return String.join(", ", texts);
    }

    @Test
    public void appNameTabListsAppsByLabelAndRowOpensDetail() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = Start.scannedList(activity);
        // Labels sort by character code: APK comes before Alpha because P sorts before l.
        assertEquals("APK Developers Check, Alpha, Beta, Gamma", column(list, R.id.applicationName));
        // The app's own certificate has no C, so its Japan comes from the jp package prefix, and
        // it has no O, hence Unknown below.
        assertEquals("Japan, Germany, Japan, United Kingdom", column(list, R.id.countryName));
        assertEquals("Unknown, Alpha Labs, Beta Works, Gamma Ltd", column(list, R.id.developerName));
        // Position 1 is Alpha, whose certificate gives Germany and so a flag.
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(((ImageView)row.findViewById(R.id.flag)).getDrawable());
        // A recycled row shows no flag for a row that has none.
        new CustomAdapter(activity, 0, Collections.singletonList(new CustomData())).getView(0, row, list);
        assertNull(((ImageView)row.findViewById(R.id.flag)).getDrawable());

        // Clicking that same row must start the detail screen with its package name and label as
        // extras.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("org.example.alpha", intent.getStringExtra("packageName"));
        assertEquals("Alpha", intent.getStringExtra("appName"));
    }

    @Test
    public void countryTabListsAppsByCountryAndSwitchingBackKeepsRows() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first tab's scan is awaited before switching, so the next wait covers only the
        // country tab.
        Start.scannedList(activity);
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag("countryName");
        ListView list = Start.scannedList(activity);
        // Rows sort by country name first; within Japan, APK Developers Check precedes Beta by
        // label.
        assertEquals("Germany, Japan, Japan, United Kingdom", column(list, R.id.countryName));
        assertEquals("Alpha, APK Developers Check, Beta, Gamma", column(list, R.id.applicationName));

        tabHost.setCurrentTabByTag("apkName");
        // Going back to the name tab still shows the app and the three installed packages.
        assertEquals(4, Start.scannedList(activity).getCount());
    }

    @Test
    public void scansThatEndAfterTheActivityIsDestroyedStillFillTheirLists() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Start.scannedList(controller.get());
        ((TabHost)controller.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("countryName");
        Start.scannedList(controller.get());
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        FragmentTab byName = (FragmentTab)fragments.findFragmentByTag("apkName");
        FragmentTabCountryName byCountry = (FragmentTabCountryName)fragments.findFragmentByTag("countryName");

        // A rotation or the back key detaches both fragments while their worker threads still scan.
        controller.pause().stop().destroy();
        // Running each fragment's scan by hand on this thread plays the part of a worker finishing
        // after destroy.
        byName.run();
        byCountry.run();
        // Runs any work queued on the main looper before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Four rows each, the three packages plus the app, even though the activity is gone.
        assertEquals(4, ((ListView)byName.v.findViewById(R.id.list)).getCount());
        assertEquals(4, ((ListView)byCountry.rootView.findViewById(R.id.list)).getCount());
    }

    @Test
    public void detailShowsCertificateAndButtonsOpenSettingsAndStore() throws Exception {
        // The detail screen takes the package to inspect and the label to show from these two
        // extras.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent()
                .putExtra("packageName", "com.example.beta").putExtra("appName", "Beta")).setup().get();
        assertEquals("Beta", ((TextView)detail.findViewById(R.id.appName)).getText().toString());
        assertEquals("Japan", ((TextView)detail.findViewById(R.id.countryName)).getText().toString());
        assertEquals("Beta Works", ((TextView)detail.findViewById(R.id.developerName)).getText().toString());
        assertEquals("Osaka", ((TextView)detail.findViewById(R.id.address)).getText().toString());
        // The signature line shows the certificate subject exactly as written.
        assertEquals("CN=Beta, O=Beta Works, L=Osaka, C=JP",
                ((TextView)detail.findViewById(R.id.signatureInfo)).getText().toString());

        detail.findViewById(R.id.buttonInfo).performClick();
        Intent settings = shadowOf(detail).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings button opens the system app details page for this package, addressed by a
        // package: URI.
        assertEquals(Uri.parse("package:com.example.beta"), settings.getData());
        detail.findViewById(R.id.buttonGoogle).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store button views a market: URI with the package as its id query parameter.
        assertEquals(Uri.parse("market://details?id=com.example.beta"), store.getData());
    }

    @Test
    public void menuOpensLicensePage() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Start.scannedList(activity); // lets the scan end within the test
        shadowOf(activity).clickMenuItem(R.id.menu_license);
        License license = Robolectric.buildActivity(License.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/license.html", shadowOf(license.webView).getLastLoadedUrl());
        // Opening the asset checks that license.html really ships, since the URL check alone would
        // pass without it.
        license.getAssets().open("license.html").close();
    }
}
