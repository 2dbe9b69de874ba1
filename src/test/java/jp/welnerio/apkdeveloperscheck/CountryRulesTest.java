/*
 * Checks, through the detail screen, how a certificate subject and a package name prefix combine
 * into the country, developer and address shown, including the fallbacks and a Japanese locale.
 */
package jp.welnerio.apkdeveloperscheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules that give a package its country, developer and address, as the detail screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class CountryRulesTest {

    /** Country, developer and address that the detail screen shows for a package with this subject. */
    private static String[] detail(String packageName, String subject) throws Exception {
        // The package name doubles as its label; only the subject matters here.
        Start.install(packageName, packageName, subject);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("packageName", packageName)).setup().get();
        String[] shown = new String[3];
        // This order fixes the returned array: country, developer, address.
        int[] ids = {R.id.countryName, R.id.developerName, R.id.address};
        for (int i = 0; i < ids.length; ++i) {
            shown[i] = ((TextView)detail.findViewById(ids[i])).getText().toString();
        }
        return shown;
    }

    @Test
    public void certificateCountryWinsOverPackagePrefixWhichFillsIn() throws Exception {
        assertEquals("Japan", detail("de.example.one", "CN=One, O=One, L=Osaka, C=JP")[0]);
        // No C field here, so the de prefix supplies Germany; just above, C=JP beats the same
        // prefix.
        assertEquals("Germany", detail("de.example.two", "CN=Two, O=Two, L=Berlin")[0]);
    }

    @Test
    public void missingFieldsAndUnknownCodesGiveUnknown() throws Exception {
        // The com prefix gives no country, the subject has neither O nor L, and XX is no known
        // code.
        assertArrayEquals(new String[] {"Unknown", "Unknown", "Unknown"}, detail("com.example.three", "CN=Three, C=XX"));
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseLocaleGivesJapaneseNamesAndUnknown() throws Exception {
        // The ja qualifier picks Japanese resources, so both the country name and the Unknown
        // placeholder change.
        assertArrayEquals(new String[] {"日本", "不明", "不明"}, detail("com.example.four", "CN=Four, C=JP"));
        assertEquals("不明", detail("com.example.five", "CN=Five, C=XX")[0]);
    }
}
