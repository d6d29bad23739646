/*
 * Shows and saves three on/off settings: block all calls, block unknown (private) numbers, and
 * show notifications. onCreate reads each value through DataAdapter into its checkbox. Save writes
 * each checkbox back as 1 or 0 and closes the screen. One DataAdapter is reused for all of this,
 * opened and closed around each single read or write.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class BlockSettingActivity extends Activity {
	private String TAG = "BlockSettingActivity";
	private Context mContext = this;
	/**
	 * Created in onCreate, and saveSetting depends on it, so saveSetting can only run after
	 * onCreate.
	 */
	DataAdapter mDbHelper = null;

	private CheckBox checkBoxBlockAll;
	private CheckBox checkBoxNotification;
	private CheckBox checkBoxUnknown;
	private Button btnSave;
	private int block = 0;
	private int unknown = 0;
	private int notification = 0;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Globalvar.DEBUG) Log.i(TAG,TAG+"onCreate");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.block_setting);
		mDbHelper = new DataAdapter(this);
		
		mDbHelper.createDatabase();
		// createDatabase runs once; the later open calls reuse the same helper.
		mDbHelper.open("read");
		block = mDbHelper.getblocksetting();
		mDbHelper.close();
		checkBoxBlockAll = (CheckBox) findViewById(R.id.checkBoxBlockAll);
 		// Only exactly 1 checks a box. A stored 2, for example, shows unchecked and is saved back
 		// as 0 if Save is pressed.
 		if(block == 1){
 			checkBoxBlockAll.setChecked(true);
		}else{
			checkBoxBlockAll.setChecked(false);
		}
		
		mDbHelper.open("read");
		notification = mDbHelper.getnotificationsetting();
		mDbHelper.close();
		checkBoxNotification = (CheckBox) findViewById(R.id.checkBoxNotification);
		if(notification == 1){
			checkBoxNotification.setChecked(true);
		}else{
			checkBoxNotification.setChecked(false);
		}
		
		mDbHelper.open("read");
		unknown = mDbHelper.getunknownsetting();
		mDbHelper.close();
		checkBoxUnknown = (CheckBox) findViewById(R.id.checkBoxUnknown);
		if(unknown == 1){
			checkBoxUnknown.setChecked(true);
		}else{
			checkBoxUnknown.setChecked(false);
		}
		

		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveSetting();
				BlockSettingActivity.this.finish();
			}
		});


	}
	

	/**
	 * Each value gets its own write session, in the order block-all, unknown, notification.
	 */
	public void saveSetting(){
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		int blockall = 0;
		if(checkBoxBlockAll.isChecked()){
			blockall = 1;
		}
 		mDbHelper.open("write");
 		mDbHelper.save_block_setting(blockall);
 		mDbHelper.close();
 		
 		int blockunknown = 0;
		if(checkBoxUnknown.isChecked()){
			blockunknown = 1;
		}
 		mDbHelper.open("write");
 		mDbHelper.save_unknown_setting(blockunknown);
 		mDbHelper.close();

 		int notice = 0;
		// Unchecking also clears a notification already on screen, not just future ones.
		if(checkBoxNotification.isChecked()){
			notice = 1;
		}else{
			// NotificationFunction posts every notification with the id 0.
			mNM.cancel(0);
		}
 		mDbHelper.open("write");
 		mDbHelper.save_notification_setting(notice);
 		mDbHelper.close();        
	}

}
