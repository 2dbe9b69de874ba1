/*
 * Lists every installed application with the country and developer taken from its signing
 * certificate, sorted by country name. onCreateView inflates the layout, shows a progress dialog
 * and starts a thread on run(). run builds one CustomData row per application from its label,
 * icon, first signature and a flag image from assets, sorts the rows and stores them in
 * sortObjects. It then dismisses the dialog and messages the handler, which binds sortObjects to
 * the list view and opens DetailActivity for a tapped row.
 */
package jp.welnerio.apkdeveloperscheck;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentTabCountryName extends Fragment implements Runnable {
    private Thread thread;
    private ProgressDialog dialog;
    /**
     * Marked volatile so that the handler sees the list that the scan thread assigned, since the
     * two run on different threads.
     */
    private volatile List<CustomData> sortObjects = new ArrayList<CustomData>();
    View rootView;

    public FragmentTabCountryName() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        // The dialog stays up until run() dismisses it when the scan ends.
        dialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.progress), getResources().getString(R.string.progress_title), false);
        // Each creation of the view starts a new scan on its own thread, so the list view is empty
        // until that scan posts its message.
        thread = new Thread(this);
        thread.start();

        return rootView;
    }

    @Override
    public void run() {
        // The view's context is the activity that created it. Unlike getActivity() and
        // getResources(), it still serves the scan after a rotation or the back key detaches this
        // fragment.
        Context context = rootView.getContext();
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCode);
        String[] countryNameJapanese = context.getResources().getStringArray(R.array.CountryNameJapanese);
        String[] countryNameEnglish = context.getResources().getStringArray(R.array.CountryNameEnglish);
        // ApkUtil receives the code array and both name arrays so that it can turn a certificate's
        // country code into a display name.
        ApkUtil apkUtil = new ApkUtil(countryCodes, countryNameJapanese, countryNameEnglish);
        List<CustomData> customDataList = new ArrayList<CustomData>();
        PackageManager packageManager = context.getPackageManager();
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(PackageManager.GET_ACTIVITIES)) {
            CustomData itemData = new CustomData();
            // If the label text is null, the row falls back to "NoName".
            if (applicationInfo.loadLabel(packageManager).toString() != null) {
                itemData.setApplicationName(applicationInfo.loadLabel(packageManager).toString());
            } else {
                itemData.setApplicationName("NoName");
            }
            // Stays null if the package lookup below fails, and then the row gets no image.
            Drawable icon = null;
            try {
                itemData.setPackageName(applicationInfo.packageName);
                icon = packageManager.getApplicationIcon(applicationInfo.packageName);
                // GET_SIGNATURES fills packageInfo.signatures, and only the first entry is read.
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_SIGNATURES);
                Signature signature = packageInfo.signatures[0];
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(signature.toByteArray());
                try {
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                    X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(byteArrayInputStream);
                    // The country code comes from the certificate together with the package name,
                    // and it also picks the flag asset below.
                    String countryCode = apkUtil.getCountryCode(x509Certificate, packageInfo.packageName);
                    // The device language decides which name array supplies the row's country
                    // name.
                    if (apkUtil.isJapanese()) {
                        itemData.setCountryName(apkUtil.getCountryNameJapanese(countryCode));
                    } else {
                        itemData.setCountryName(apkUtil.getCountryNameEnglish(countryCode));
                    }
                    itemData.setDeveloperName(apkUtil.getDeveloperName(x509Certificate));
                    InputStream inputStream = null;
                    try {
                        // The asset name is the lower-cased code, so "JP" opens "flag/jp.png". A
                        // missing file falls back to flag/unknown.png.
                        inputStream = context.getResources().getAssets().open("flag/" + countryCode.toLowerCase() + ".png");
                    } catch (Exception e) {
                        try {
                            inputStream = context.getResources().getAssets().open("flag/unknown.png");
                        } catch (IOException nf) {
                            nf.printStackTrace();
                        }
                    }
                    // If both opens failed, inputStream is still null here and the row gets no
                    // usable bitmap.
                    itemData.setFlag(BitmapFactory.decodeStream(inputStream));
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (CertificateException e) {
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (icon != null) {
                itemData.setImageData(icon);
            }
            customDataList.add(itemData);
        }
        // Sorting finishes before sortObjects is replaced, so the adapter sees the final order.
        Collections.sort(customDataList, new CustomDataCountryNameComparator());
        // Each scan fills its own list, so a second scan, started when the view is created again,
        // neither adds to the rows of the first nor changes a list that an adapter shows.
        sortObjects = customDataList;
        // The dialog is dismissed before the list is bound, so the bound list appears right after
        // it closes.
        dialog.dismiss();
        // The message carries no data. The handler reads sortObjects directly.
        handler.sendEmptyMessage(0);
    }

    /**
     * 描写処理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter wraps whichever list the most recent scan assigned.
            final CustomAdapter adapter = new CustomAdapter(rootView.getContext(), 0, sortObjects);
            ListView listView = rootView.findViewById(R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;
                    CustomData item = (CustomData) listView.getItemAtPosition(position);
                    // The detail screen gets the tapped row's package and application name as
                    // extras.
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("packageName", item.getPackageName());
                    intent.putExtra("appName", item.getApplicationName());
                    startActivity(intent);

                }
            });
        }
    };
}
