package com.app.wooplr.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

/**
 * Single-button screen that sends the user to the store page for com.app.wooplr and closes itself.
 */
public class UpdateVersionActivity extends WooplrBaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_your_app);
        ((WooplrTextView)findViewById(R.id.updateAppBtn)).setOnClickListener(this);
		
		try{
        	Global.getInstance().getAnalyticsHelper()
        	.init()
        	.withScreenName("version_update")
        	.sendScreenViewedEvent(this);
        }catch(Exception e){WooplrLogger.d(e);}
	}

	@Override
	public void onClick(View v) {
		try {
		if(v.getId() == R.id.updateAppBtn){
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.app.wooplr"));
			startActivity(intent);
			finish();
			}				
		}catch (Exception e) {
            e.printStackTrace();
		}
	}
	

}
