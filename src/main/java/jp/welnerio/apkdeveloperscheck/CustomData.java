/*
 * Holds what one installed app shows in the list: package name, label, icon, country name,
 * developer name and flag bitmap. FragmentTab fills it during its scan, and CustomAdapter reads it
 * to draw a row. The package name and label are the two values passed on to DetailActivity.
 */
package jp.welnerio.apkdeveloperscheck;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class CustomData {
    private String packageName;
    private String applicationName;
    private Drawable imageData_;

	private String countryName;
	private String developerName;

	/**
	 * Stays null until a flag is decoded; the adapter then clears the row's flag image.
	 */
	private Bitmap flag = null;

	public String getApplicationName() {
		return applicationName;
	}
    public String getCountryName() {
        return countryName;
    }
    public String getDeveloperName() {
        return developerName;
    }
    public Bitmap getFlag() {
		return flag;
	}
	public Drawable getImageData() {
        return imageData_;
    }

	public String getPackageName() {
		return packageName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

	public void setFlag(Bitmap flag) {
		this.flag = flag;
	}

    public void setImageData(Drawable drawable) {
        this.imageData_ = drawable;
    }

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
