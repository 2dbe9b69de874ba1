/*
 * Lists the installed applications in one tab. Creating the view shows a progress dialog and
 * starts a background thread that builds one CustomData for each app the package manager returns.
 * Each row gets the label, the icon, a country and developer name from the signing certificate,
 * and a flag image from assets, and the rows are then sorted by label. The thread publishes the
 * list through sortObjects, dismisses the dialog and sends a message. The handler then sets a
 * CustomAdapter on the list and opens DetailActivity with the package name and label of a tapped
 * row.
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

public class FragmentTab extends Fragment implements Runnable {
    /**
     * volatile makes the list assigned by the scan thread visible to the thread that runs
     * handleMessage.
     */
    private volatile List<CustomData> sortObjects = new ArrayList<CustomData>();

    private CustomData itemData;

    /**
     * The root view, assigned in onCreateView before the thread starts; run() takes its context
     * from it and the handler finds the ListView in it.
     */
    View v;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * message carries nothing; its arrival alone means sortObjects is ready.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A fresh adapter is built for each message. The resource id is 0 because getView
            // inflates its own layout.
            CustomAdapter adapter = new CustomAdapter(v.getContext(), 0, sortObjects);
            ListView listView = v.findViewById(R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;

                    CustomData data = (CustomData) listView.getItemAtPosition(position);

                    // Only the package name and label travel; DetailActivity looks up the
                    // certificate again itself.
                    final Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("packageName", data.getPackageName());
                    intent.putExtra("appName", data.getApplicationName());
                    startActivity(intent);
                }
            });
        }
    };

    private ProgressDialog dialog;
    private Thread thread;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            v = inflater.inflate(R.layout.fragment_layout, container, false);

            // The dialog stays up until run() dismisses it at the end of the scan.
            dialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.progress), getResources().getString(R.string.progress_title), false);

            // run() reads v, so v must be assigned before the thread starts.
            thread = new Thread(this);
            thread.start();

            return v;
        }

    @Override
    public void run() {
        // The view's context is the activity that created it. Unlike getActivity() and
        // getResources(), it still serves the scan after a rotation or the back key detaches this
        // fragment.
        Context context = v.getContext();
        String[] CountryCode        = context.getResources().getStringArray(R.array.CountryCode);
        String[] CountryNameJapanese= context.getResources().getStringArray(R.array.CountryNameJapanese);
        String[] CountryNameEn      = context.getResources().getStringArray(R.array.CountryNameEnglish);
    
        ApkUtil apkUtil = new ApkUtil(CountryCode, CountryNameJapanese, CountryNameEn);

        List<CustomData> objects = new ArrayList<CustomData>();
        PackageManager packageManager = context.getPackageManager();

        // Every returned app becomes a row, even when the lookups below fail for it.
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_ACTIVITIES);
        for (ApplicationInfo applicationInfo : installedApplications) {
            CustomData data = new CustomData();
            if (applicationInfo.loadLabel(packageManager).toString() != null) {
                data.setApplicationName(applicationInfo.loadLabel(packageManager).toString());
            } else {
                data.setApplicationName("NoName"); 	    				
	    	}

            Drawable icon = null;
            try {
                // The package name is set before any lookup that can throw, so even a row with
                // missing data can still open its detail screen.
                data.setPackageName(applicationInfo.packageName);
                // If this throws NameNotFoundException, the row keeps only its label and package
                // name, with no icon, country, developer or flag.
                icon = packageManager.getApplicationIcon(applicationInfo.packageName);

                final PackageInfo pInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = pInfo.signatures;
                // Only the first signing certificate is examined, as in DetailActivity.
                Signature sig = signatures[0];
                byte[] b        = sig.toByteArray();
                InputStream is = new ByteArrayInputStream(b);
                // A certificate that fails to parse leaves country, developer and flag unset, but
                // the row still shows its label and icon.
                try {
                    CertificateFactory cf = CertificateFactory.getInstance("X509");
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(is);

                    // Either the certificate's C value or the package prefix, e.g. "jp" for a
                    // package named "jp.example.app".
                    String country = apkUtil.getCountryCode(cert, pInfo.packageName);

                    if (apkUtil.isJapanese()) {
                        data.setCountryName(apkUtil.getCountryNameJapanese(country));
                    } else {
                        data.setCountryName(apkUtil.getCountryNameEnglish(country));
                    }

                    String developerName = apkUtil.getDeveloperName(cert);
                    data.setDeveloperName(developerName);

                    InputStream ims;
                    try {
                        // A code such as "JP" opens flag/jp.png. Any failure to open or decode it
                        // falls back to flag/unknown.png.
                        ims = context.getResources().getAssets().open("flag/" + country.toLowerCase() + ".png");
                        data.setFlag(BitmapFactory.decodeStream(ims));
                    } catch (Exception e) {
                        try {
                            ims = context.getResources().getAssets().open("flag/unknown.png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            ims = null;
                        }
                        data.setFlag(BitmapFactory.decodeStream(ims));
                    }
                    try {
                        // ims holds whichever stream was opened last, the country flag or the
                        // fallback, and that one is closed here.
                        if (ims != null) {
                            ims.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch(CertificateException e) {
                }
            } catch(PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (icon != null) {
                data.setImageData(icon);
            }
            objects.add(data);
        }

        // Under this comparator, labels starting with uppercase letters sort before lowercase
        // ones, e.g. "Zoom" before "camera".
        Collections.sort(objects, new CustomDataApkNameComparator());

        // sortObjects is replaced only after sorting, so the handler sees a complete, ordered list.
        // Each scan fills its own list, so a second scan, started when the view is created again,
        // neither adds to the rows of the first nor changes a list that an adapter shows.
        sortObjects = objects;
        

        dialog.dismiss();
        // The message has no payload; handleMessage reads sortObjects, which was assigned above.
        handler.sendEmptyMessage(0);
    }
}
