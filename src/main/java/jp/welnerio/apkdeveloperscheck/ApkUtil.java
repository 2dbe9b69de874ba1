/*
 * Reads the subject of an app's X.509 signing certificate through Bouncy Castle and turns its
 * locality, country and organization values into display strings. When a value is missing or
 * reading it throws, the result is "Unknown", or "不明" when the default locale language is
 * Japanese. The two maps are filled once by the constructor from parallel arrays, and they turn a
 * country code into an English or Japanese name. Callers first get a code from getCountryCode and
 * then pass it to one of the two name lookups.
 */
package jp.welnerio.apkdeveloperscheck;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PrincipalUtil;

public class ApkUtil {

    /**
     * Keys are stored exactly as given, while both lookups lowercase their argument, so only codes
     * that are lowercase in the source array can ever match.
     */
    HashMap<String, String> mapCountryNameEnglish = new HashMap<String, String>();
    HashMap<String, String> mapCountryNameJapanese = new HashMap<String, String>();

    /**
     * The arrays are parallel: index i of each describes one country. The loop runs to
     * code.length, so a shorter name array throws ArrayIndexOutOfBoundsException, and a repeated
     * code keeps the names of its last occurrence.
     */
    ApkUtil(String[] code, String[] nameJapanese, String[] nameEnglish) {
        for (int i = 0; i < code.length; ++i) {
            mapCountryNameJapanese.put(code[i], nameJapanese[i]);
            mapCountryNameEnglish.put(code[i], nameEnglish[i]);
        }
    }

    public String getAddress(X509Certificate info) {
        String ret = "Unknown";
        if (isJapanese()) {
            ret = "不明";
        }

        try {
            // The first L (locality) value of the subject is used; the localized fallback stays
            // when there is none or the subject can't be read.
            Vector values = PrincipalUtil.getSubjectX509Principal(info).getValues(X509Name.L);
            if (values != null && values.size() > 0) {
                ret = (String)values.get(0);
            }
        } catch (Exception e) {
            ret = "Unknown";
            if (isJapanese()) {
                ret = "不明";
            }
        }
        return ret;
    }

    public String getCountryCode(String packageName) {
        String ret = "";

        // "com.example.app" gives "com". A name with no dot gives "".
        int firstDotPosition = packageName.indexOf('.');

        if (firstDotPosition >= 0) {
            ret = packageName.substring(0, firstDotPosition).toLowerCase();
        }

        return ret;
    }

    public String getCountryCode(X509Certificate info, String packageName) {
        String ret = "Unknown";
        if (isJapanese()) {
            ret = "不明";
        }

        // The package prefix replaces the localized fallback. When the certificate has no C value,
        // the result is that prefix, e.g. "jp" for "jp.welnerio.apkdeveloperscheck".
        ret = getCountryCode(packageName);

        try {
            // A C value in the certificate overrides the package prefix. A failure while reading
            // the subject is swallowed, which keeps the prefix.
            Vector values = PrincipalUtil.getSubjectX509Principal(info).getValues(X509Name.C);
            if (values != null && values.size() > 0) {
                ret = (String)values.get(0);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public String getCountryNameEnglish(String code) {
        // Lowercasing lets a certificate value such as "JP" find the same entry as the prefix
        // "jp". A null code throws NullPointerException.
        code = code.toLowerCase();
        if (mapCountryNameEnglish.containsKey(code)) {
            return mapCountryNameEnglish.get(code);
        } else {
            return "Unknown";
        }
    }

    public String getCountryNameJapanese(String code) {
        code = code.toLowerCase();
        if (mapCountryNameJapanese.containsKey(code)) {
            return mapCountryNameJapanese.get(code);
        } else {
            return "不明";
        }
    }

    public String getDeveloperName(X509Certificate info) {
        String ret = "Unknown";
        if (isJapanese()) {
            ret = "不明";
        }
        try {
            // The first O (organization) value of the subject is taken as the developer name.
            Vector values = PrincipalUtil.getSubjectX509Principal(info).getValues(X509Name.O);
            if (values != null && values.size() > 0) {
                ret = (String)values.get(0);
            }
        } catch (Exception e) {
            ret = "Unknown";
            if (isJapanese()) {
                ret = "不明";
            }
        }
        return ret;
    }

    /**
     * The default locale is read on every call, so a locale change applies to the next lookup.
     */
    public Boolean isJapanese() {
        Boolean isJapanese = false;
        if (Locale.getDefault().getLanguage().equals("ja")) {
            isJapanese = true;
        }
        return isJapanese;
    }
}
