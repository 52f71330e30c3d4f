/*
 * Shows the language used when sharing and lets the user change it. onCreate resolves the current
 * language from the stored share-language code and displays its name. Tapping the name opens the
 * language picker with the current code. onActivityResult parses the returned JSON into a
 * Language, saves its code as the new share preference and refreshes the label. The language field
 * is updated there, so a later tap passes the newly chosen code to the picker.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class WhatsAppSettingsActivity extends WooplrBaseActivity {
    private WooplrTextView sharingLanguageView,languageLabel;
    private Language language;
    private String origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_settings);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString(R.string.title_whatsapp_settings)));
        } catch (Exception e){
            WooplrLogger.e(e);
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("origin")) origin = getIntent().getStringExtra("origin");
        }
        sharingLanguageView = (WooplrTextView) findViewById(R.id.tvSharingLanguage);
        languageLabel = (WooplrTextView) findViewById(R.id.tvLanguageLabel);
        languageLabel.setText(getString(R.string.lbl_set_to));
        // The Language is resolved from the stored share-language code, and its name is shown
        // right away.
        language = Utils.getPreferredLanguage(this,
                Utils.getSharePreferredLanguageCode(this, true));
        sharingLanguageView.setText(language.getEnglishAndTranslatedName());
        sharingLanguageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the screen label "whatsapp_settings", the current language code and an
                // empty string to the picker.
                Utils.openShareLanguageSelectActivity(WhatsAppSettingsActivity.this,"whatsapp_settings",language.getCode(),"");
            }
        });

        try{
            Global.getInstance().getAnalyticsHelper()
                    .init()
                    .withScreenName("whatsapp_settings")
                    .withOrigin(origin).sendScreenViewedEvent(this);
        }catch(Exception e){WooplrLogger.d(e);}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any returned intent with a "selected_language" extra is
        // applied.
        if(requestCode == ShareLangSelectActivity.REQUEST_CODE
                &&data!=null){
           try {
               if (data.getExtras() != null && data.hasExtra("selected_language")) {
                   String selectedLanguageString = data.getStringExtra("selected_language");
                   if(Utils.isNonNullAndNonEmpty(selectedLanguageString)){
                       // The extra holds a Language as JSON. If parsing gives null, both the shown
                       // language and the stored preference stay unchanged.
                       Language parsedLanguage = WooplrJSONParser.getInstance().fromJSON(selectedLanguageString,Language.class);
                       if(parsedLanguage!=null){
                           language = parsedLanguage;
                           // The new code is saved globally before the label is updated, so other
                           // share flows see the new language.
                           Global.getInstance().setPreferredLanguageForSharePreference(language.getCode());
                           sharingLanguageView.setText(language.getEnglishAndTranslatedName());
                       }
                   }
               }
           }catch (Exception e){WooplrLogger.e(e);}
        }
    }
}
