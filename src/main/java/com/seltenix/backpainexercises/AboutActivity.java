/*
 * Shows the about screen: the installed version name after a localized word, then either the
 * free-trial days left or an expired notice from MyApplication. For premium users the whole trial
 * block is hidden and a premium message is shown instead. That premium check runs in onCreate and
 * again in every onResume, so coming back from the purchase screen opened by onClick shows a
 * changed premium state without recreating the activity.
 */
package com.seltenix.backpainexercises;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenix.backpainexercises.ui.base.BlundellActivity;
import com.seltenix.backpainexercises.util.MyApplication;

public class AboutActivity extends BlundellActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Shown as the version if the package lookup below throws, because the catch only logs.
        String version = "x.xx";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView txtNameVersion = (TextView) findViewById(R.id.txtAppVersion);
        if (txtNameVersion != null) {
            txtNameVersion.setText(getResources().getString(R.string.textVersionWord) + " " + version);
        }

        TextView txtTrialMessage = (TextView) findViewById(R.id.txtTrialMessage);
        if (txtTrialMessage != null) {
            if (MyApplication.freeTrialDaysLeft() > 0) {
                // The XX placeholder in the localized text is replaced by the day count, so with 5
                // days left XX becomes 5.
                txtTrialMessage.setText(getResources().getString(R.string.textTrialMessage).replace("XX", String.valueOf(MyApplication.freeTrialDaysLeft())));
            } else {
                txtTrialMessage.setText(getResources().getString(R.string.textTrialExpiredMessage));
            }
        }
        hideUpdateMessage();
    }

    /**
     * Premium users get the trial layout hidden and the premium message shown. Otherwise only the
     * premium message is hidden, and the trial text set in onCreate stays visible.
     */
    private void hideUpdateMessage(){
        TextView txtPremiumVersionMessage = (TextView) findViewById(R.id.txtPremiumVersionMessage);
        if (MyApplication.isPremium()) {
            LinearLayout txtTrialMessageLayout = (LinearLayout) findViewById(R.id.trialMessage_Layout);
            txtTrialMessageLayout.setVisibility(View.GONE);
            txtPremiumVersionMessage.setVisibility(View.VISIBLE);
        }
        else
        {
            txtPremiumVersionMessage.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the clicked View and starts the purchase flow for a result. No check is made on which
     * view was clicked.
     */
    public void onClick(View v) {
        navigate().toPurchaseActivityForResult();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideUpdateMessage();
    }
}
