/*
 * Builds its whole view in code in onCreate: a white card with rounded corners holding a bold
 * heading, five label lines and a close button. The values are fixed at construction, so the
 * dialog shows what the caller read then. Null values appear as a dash.
 */
package com.nordalia.targetact.client;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The developer info shown on a shake: the app, the SDK version, the company id and this
 * device's visitor and PushAmplify ids. The caller makes the window background transparent, so
 * the content draws its own card.
 */
public class InfoDialog extends Dialog {

    private final String visitorId;
    private final String paDeviceId;
    private final String companyId;
    private final String appName;
    private final String appVersion;
    private final String sdkVersion;

    public InfoDialog(WeakReference<Activity> activityRef, String visitorId, String paDeviceId,
                      String companyId, String appName, String appVersion, String sdkVersion) {
        // The activity must still be alive here; the reference is read once, and the dialog uses
        // that activity as its context.
        super(activityRef.get());
        this.visitorId = visitorId;
        this.paDeviceId = paDeviceId;
        this.companyId = companyId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int pad = dp(16);
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        card.setBackground(background);

        TextView heading = addLine(card, "SDK info");
        heading.setTypeface(Typeface.DEFAULT_BOLD);
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Name and version share one line; either one, if missing, shows as a dash.
        addLine(card, "App: " + text(appName) + " " + text(appVersion));
        addLine(card, "SDK version: " + text(sdkVersion));
        addLine(card, "Company id: " + text(companyId));
        addLine(card, "Visitor id: " + text(visitorId));
        addLine(card, "PushAmplify device id: " + text(paDeviceId));

        Button close = new Button(getContext());
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        card.addView(close, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(card);
    }

    private TextView addLine(LinearLayout parent, String line) {
        TextView tv = new TextView(getContext());
        tv.setText(line);
        tv.setTextColor(Color.BLACK);
        // 8 dp below each line keeps the rows apart; the text colour is fixed so it reads on the
        // white card whatever the theme.
        tv.setPadding(0, 0, 0, dp(8));
        parent.addView(tv);
        return tv;
    }

    private static String text(String value) {
        // Without this, string concatenation would print a null value as the word null.
        return value != null ? value : "-";
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5 + 0.5 = 11 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
