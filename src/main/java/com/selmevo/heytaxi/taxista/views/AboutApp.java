/*
 * Informational screen that shows the installed version name and code, and offers three contact
 * actions. These compose an email to the configured address, open the dialer with the configured
 * number, and open the configured site in a browser. The address, number and site come from string
 * resources read in onCreate. The menu key is swallowed.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;

public class AboutApp extends TXActivity {

    String url;
    String email;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupLockScreenMode();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app);

        // Fallback values are shown if the package lookup fails.
        String versionName     ="1.0";
        int    versionCode     = 1;
        try
        {
            versionName =  getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
            versionCode =  getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode;
        }
        catch (Exception e){;}

        TextView tv = (TextView)findViewById(R.id.versionText);
        if (tv != null)
            tv.setText("HeyTaxi! v " + versionName + " (" + versionCode + ")");

        url = getString(R.string.about_url);
        email = getString(R.string.about_email);
        phone = getString(R.string.about_phone);

        hideActionBar();
    }

    public void sendEmail(View v){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            // EXTRA_EMAIL expects an array of addresses, hence the one-element array.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(Intent.EXTRA_CC, "");
            emailIntent.setType("text/html");

        // The user picks the mail app from a chooser with an empty title.
        startActivity(Intent.createChooser(emailIntent, ""));

    }

    public void call(View v) {
        // The number comes from about_phone_number, not from the phone field; ACTION_DIAL only
        // prefills the dialer and places no call.
        String uri = "tel:" + getString(R.string.about_phone_number);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));

        startActivity(intent);
    }

    public void gotoSite(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url)));
    }

       @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key so no options menu opens.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
