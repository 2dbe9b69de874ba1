package jp.welnerio.apkdeveloperscheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the app in Robolectric, which stands in for an Android device: installs the packages that
 * stubs/packages.txt (or -Dpackages=FILE) lists, starts MainActivity as a launcher would, prints the
 * rows of each tab and writes a screenshot of each as target/tab-TAG.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("packages", "stubs/packages.txt")))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split(";", 3);
                install(fields[0], fields[1], fields[2]);
            }
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        for (String tab : new String[] {"apkName", "countryName"}) {
            tabHost.setCurrentTabByTag(tab);
            ListView list = scannedList(activity);
            System.out.println("== " + tab);
            for (int i = 0; i < list.getCount(); ++i) {
                CustomData row = (CustomData)list.getItemAtPosition(i);
                System.out.println(row.getApplicationName() + " | " + row.getCountryName() + " | "
                        + row.getDeveloperName() + " | flag: " + (row.getFlag() != null ? "yes" : "no"));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/tab-" + tab + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Installs a package with a label, a plain icon and a self-signed certificate with the given
     * subject. The app itself gets a certificate on first use, as on a device.
     */
    static void install(String packageName, String label, String subject) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        if (packageManager.getInternalMutablePackageInfo(app.getPackageName()).signatures == null) {
            sign(packageManager, app.getPackageName(), "CN=" + app.getString(R.string.app_name));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        sign(packageManager, packageName, subject);
    }

    /** Gives the package a self-signed certificate with this subject and a plain icon. */
    private static void sign(ShadowPackageManager packageManager, String packageName, String subject) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        X500Principal name = new X500Principal(subject);
        byte[] certificate = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(), name,
                keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(keys.getPrivate())).getEncoded();
        packageManager.getInternalMutablePackageInfo(packageName).signatures = new Signature[] {new Signature(certificate)};
        packageManager.setApplicationIcon(packageName, new ColorDrawable(0xff000000 | packageName.hashCode()));
    }

    /** Waits for the current tab's scan, which runs on its own thread, and returns its list. */
    static ListView scannedList(Activity activity) throws InterruptedException {
        ListView list = null;
        for (int i = 0; i < 500 && (list == null || list.getAdapter() == null); ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.list);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
