/*
 * Shows details for the one package named by the "packageName" extra. It parses the package's
 * first signing certificate and, through ApkUtil, derives the localized country name, the
 * developer organization and the locality. It fills the text views with these, the full subject
 * name and the "appName" extra. It also loads a banner ad and wires two buttons, one opening the
 * system settings page for the package and one opening its store listing.
 */
package jp.welnerio.apkdeveloperscheck;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class DetailActivity extends AppCompatActivity {

    /**
     * Both stay empty when the intent has no extras. An extras bundle that lacks a key sets the
     * field to null instead.
     */
    private String packageName = "";
    private String appNameStr = "";

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        MobileAds.initialize(this, getString(R.string.banner_ad_unit_id));

        adView = findViewById(R.id.adLayout);
        adView.loadAd(new AdRequest.Builder().build());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageName = extras.getString("packageName");
            appNameStr = extras.getString("appName");
        }

        // Parallel resource arrays: index i in each must describe the same country for ApkUtil to
        // pair a code with its names.
        String[] CountryCode        = getResources().getStringArray(R.array.CountryCode);
        String[] CountryNameJapanese= getResources().getStringArray(R.array.CountryNameJapanese);
        String[] CountryNameEn      = getResources().getStringArray(R.array.CountryNameEnglish);

        ApkUtil apkUtil = new ApkUtil(CountryCode, CountryNameJapanese, CountryNameEn);

        PackageManager pm = getPackageManager();
        try {
            // GET_SIGNATURES fills packageInfo.signatures. Only the first signature is read, so a
            // package signed by several certificates shows only that one.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            Signature sig = signatures[0];
            byte[] b        = sig.toByteArray();
            InputStream is = new ByteArrayInputStream(b);

            CertificateFactory cf = CertificateFactory.getInstance("X509");
            // If the bytes don't parse as an X.509 certificate, CertificateException skips all the
            // view filling below.
            X509Certificate cert = (X509Certificate)cf.generateCertificate(is);

            // The full subject distinguished name is shown as text, with all its attributes and
            // not only the ones extracted below.
            String signatureInfo = cert.getSubjectDN().toString();

            String countryName;
            // The code, taken from the certificate C value or the package prefix, is mapped to a
            // name in the UI language, and unknown codes show "Unknown" or "不明".
            if (apkUtil.isJapanese()) {
                // For example, a certificate with C=JP gives "JP", which the lookup lowercases to
                // "jp".
                countryName = apkUtil.getCountryNameJapanese(apkUtil.getCountryCode(cert, packageInfo.packageName));
            } else {
                countryName = apkUtil.getCountryNameEnglish(apkUtil.getCountryCode(cert, packageInfo.packageName));
            }
            String developerName = apkUtil.getDeveloperName(cert);
            String address = apkUtil.getAddress(cert);

            TextView tvAppName = findViewById(R.id.appName);
            TextView tvCountryName = findViewById(R.id.countryName);
            TextView tvDeveloperName = findViewById(R.id.developerName);
            TextView tvAddress = findViewById(R.id.address);
            TextView tvSignatureInfo = findViewById(R.id.signatureInfo);

            tvAppName.setText(appNameStr);
            tvCountryName.setText(countryName);
            tvDeveloperName.setText(developerName);
            tvAddress.setText(address);
            tvSignatureInfo.setText(signatureInfo);
        } catch(CertificateException e) {
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The buttons are wired even when the lookup above failed and the text views kept their
        // layout text.
        BootstrapButton buttonInfo = findViewById(R.id.buttonInfo);
        BootstrapButton buttonGoogle = findViewById(R.id.buttonGoogle);

        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings action expects a package URI, e.g.
                // "package:jp.welnerio.apkdeveloperscheck".
                Uri uri = Uri.parse("package:" + packageName);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        buttonGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // packageName is read at click time, so it is the value taken from the extras in
                // onCreate.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            }
        });
    }
}
