package kr.co.belrivel.belrivel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened by a push's tap: hands the landing (its URL as type 2, else the message as type 1) to
 * MainActivity when the app runs, else through IntroActivity.
 */
public class LandingActivity extends ElandActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri url = getIntent().getData();
        if (url != null) {
            mLandingType = 2;
            mLandingInfo = url.toString();
        } else {
            mLandingType = 1;
            mLandingInfo = getIntent().getStringExtra("msgID");
        }

        if (ElandApplication.get().getAppRuning()) {
            goMain();
        } else {
            Intent i = new Intent(this, IntroActivity.class);
            i.putExtra("landing_type", mLandingType);
            i.putExtra("landing_info", mLandingInfo);
            startActivity(i);
            finish();
        }
    }
}
