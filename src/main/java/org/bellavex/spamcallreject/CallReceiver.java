/*
 * Rejects incoming calls. Any broadcast this receiver gets registers a single static phone-state
 * listener for the process, and from then on each RINGING state runs processIncomingCall with the
 * incoming number. That method reads the block-all and block-unknown settings, decides whether to
 * end the call through an ITelephony object obtained by reflection, and posts a notification
 * through NotificationFunction. It also appends a call-log entry via addlog, with 1 for blocked
 * and 0 for let through. Caller names come from tbl_block remarks, from the contacts lookup, or
 * from fixed fallbacks.
 */
package org.bellavex.spamcallreject;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.Calendar;

public class CallReceiver extends BroadcastReceiver {
	private static final String OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";
	private static final String INTENT_PHONE_NUMBER = "android.intent.extra.PHONE_NUMBER";
	private static final String PHONE_STATUS_CHANGE = "android.intent.action.PHONE_STATE";


	public static final String TAG = "CallReceiver"; // Log用タグ
	
	/**
	 * Static, so only the first broadcast registers a listener; later broadcasts, even in new
	 * receiver instances, find it set and add no second one.
	 */
	private static MyPhoneStateListener listener = null;
	private static TelephonyManager telMan = null;
	// 通知ID
	public static final int NOTIFICATION_ID_RECEIVED = 4641;
	private ITelephony telephonyService;
	private Intent in_intent;
	private int buffercount=0;
 
    @Override
    public void onReceive(Context context, Intent intent) {
		// Refreshed on every broadcast; processIncomingCall reads TelephonyManager from this
		// static field.
		telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		if (listener == null) {
			listener = new MyPhoneStateListener(context);
			telMan.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
    }

    class MyPhoneStateListener extends PhoneStateListener {
    	public static final String tag = "CallerRecogniser - CallReceiver";
    	public static final int NOTIFICATION_ID_RECEIVED = 4641;
    	private Context context;
    	
    	MyPhoneStateListener(Context c) {
    		this.context = c;
    	}
     
    	@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d("onReceive","CallReceiver CALL_STATE_IDLE");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.d("onReceive", "CallReceiver CALL_STATE_OFFHOOK");
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				Log.d("onReceive", "CallReceiver CALL_STATE_RINGING"+": "+incomingNumber);
				processIncomingCall(in_intent,context,incomingNumber);
				break;
			}
		}
     
    	 public void processIncomingCall(Intent intent,Context context,String phoneNumber) {
    		 if (Globalvar.DEBUG) Log.d(TAG,"Incoming call processIncomingCall");
    		 DataAdapter mDbHelper = null;
    		 try {
    			 
    	            // getITelephony is reached by reflection, whatever its access level. If the
    	            // lookup or invoke throws, the catch below runs and the call is neither ended
    	            // nor logged.
    	            Class<?> classTemp = Class.forName(telMan.getClass().getName());
    	            Method methodTemp = classTemp.getDeclaredMethod("getITelephony");
    	            methodTemp.setAccessible(true);
    	            telephonyService = (ITelephony) methodTemp.invoke(telMan);
					
					if (Globalvar.DEBUG) Log.d(this.getClass().getSimpleName(),"Incoming call :" + phoneNumber);
					
					// 現在の時刻を取得
					Calendar c = Calendar.getInstance();
					// Used only for the debug log; fields are not zero-padded, so the result looks
					// like 9:5:7.
					String time= String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + ":" + 
											c.get(Calendar.MINUTE) + ":" + 
											c.get(Calendar.SECOND);
					
					if (Globalvar.DEBUG) Log.i(TAG,"Incoming call time:" + time);
					// Appending "" turns a null number into the string "null", which the checks
					// below treat like an empty number.
					String number = phoneNumber + "";
					// Set before any decision, so it holds the latest ringing number whether or
					// not the call is blocked.
					Globalvar.current_number = number;
					
					//讀取阻擋設定
			  		mDbHelper = new DataAdapter(context);
			  		mDbHelper.createDatabase();
					mDbHelper.open("read");
					int blockall = mDbHelper.getblocksetting();
					int blockunknown = mDbHelper.getunknownsetting();
					// The settings session closes before any branch runs; each branch opens its
					// own session.
					mDbHelper.close();
					
					Time today = new Time(Time.getCurrentTimezone());
					today.setToNow();
					//阻擋所有電話
					if(blockall == 1){

						// Block-all ends every call, private ones included. The name falls back to
						// "Private Call" for a null or empty number. getContactDisplayNameByNumber
						// returns "" when no contact matches, so the fallback to the number
						// applies only when the looked-up name itself is null.
						if (Globalvar.DEBUG) Log.i(TAG,"Incoming call block: all");
						String callername = "Private Call";
		    			if(number.equals("")==false && number.equals("null")==false){
							callername = getContactDisplayNameByNumber(context,number);
							if (Globalvar.DEBUG) Log.d(TAG,"callername="+callername);
							callername = callername + "";
							if(callername.equals("null")){
								callername=number;
							}
		    			}
						
						String notstr = number + "\n" + callername + "\n" +
								context.getResources().getString(R.string.ban_by) +" " + 
								context.getResources().getString(R.string.app_name);
						
						// The notification is posted before endCall, so it still appears if
						// endCall throws; the log entry would then be skipped.
						NotificationFunction.banCallNofitication(context,notstr);

						telephonyService.endCall();
						if (Globalvar.DEBUG) Log.v(getClass().getSimpleName(), "Hang up " + number);
						
						mDbHelper.open("write");
						// The pattern gives zero-padded year/month/day hour:minute:second.
						mDbHelper.addlog(number,callername,today.format("%Y/%m/%d %H:%M:%S"),1);
						mDbHelper.close();
							
					//不阻擋所有電話，但會有列表
					}else{
						if (Globalvar.DEBUG) Log.d(TAG,"Incoming call not block all:"+number);
						// One write session covers the lookup and the log for the rest of this
						// branch. It is closed after the branches, or in the catch block if
						// something throws.
						mDbHelper.open("write");
		    			if(number.equals("")==false && number.equals("null")==false){
							// Exact string match: a stored "012" does not match an incoming
							// "+4412".
							String sql = "select * from tbl_block where phone_number="+DatabaseUtils.sqlEscapeString(number);
							Cursor row = mDbHelper.getrecord(sql);
							if (row.moveToNext()){
								if (Globalvar.DEBUG) Log.i(TAG,"Incoming call block:"+number);
								// The matched row's remark becomes the caller name in both the
								// notification and the log.
								String notstr = number + "\n" + Utility.GetColumnValue(row,"remark") + "\n" +
										context.getResources().getString(R.string.ban_by) +" " + 
										context.getResources().getString(R.string.app_name);
								
								NotificationFunction.banCallNofitication(context,notstr);

								telephonyService.endCall();
								if (Globalvar.DEBUG) Log.v(getClass().getSimpleName(), "Hang up " + number);
								//加入阻擋記錄
								mDbHelper.addlog(number,Utility.GetColumnValue(row,"remark"),today.format("%Y/%m/%d %H:%M:%S"),1);
							//不在黑名單，直接記錄
							}else{
								if (Globalvar.DEBUG) Log.i(TAG,"Incoming call block: not block "+number);
								// A number not on the list is let through and logged with 0, and
								// its notification offers to add it to the block list.
								String callername = getContactDisplayNameByNumber(context,number);
								if (Globalvar.DEBUG) Log.d(TAG,"callername="+callername);
								callername = callername + "";
								if(callername.equals("null")){
									callername=number;
								}
			    				mDbHelper.addlog(number,callername,today.format("%Y/%m/%d %H:%M:%S"),0);
								String notstr = number + "\n" + 
										context.getResources().getString(R.string.accepted) +
										"\n ("+context.getResources().getString(R.string.click_add_to_block)+")";
								NotificationFunction.addbanCallNofitication(context, notstr);
							}
							row.close();
		    			//不存在的號碼
		    			}else if(number.equals("null")==true || number.equals("")==true){
		    				//阻擋不存在號碼
		    				if(blockunknown==1){
		    					if (Globalvar.DEBUG) Log.i(TAG,"Incoming call block: private");
		    					// Here endCall runs before the notification, the reverse of the
		    					// other blocking branches, so a failing endCall posts nothing.
		    					telephonyService.endCall();
								String notstr = "Private Call " + 
										context.getResources().getString(R.string.ban_by) +" " + 
										context.getResources().getString(R.string.app_name);
		    					NotificationFunction.banCallNofitication(context,notstr);
								
								if (Globalvar.DEBUG) Log.v(getClass().getSimpleName(), "Hang up " + number);
	    						//加入阻擋記錄
	    						mDbHelper.addlog(number,"Private Call",today.format("%Y/%m/%d %H:%M:%S"),1);
	    					}else{
		    					if (Globalvar.DEBUG) Log.i(TAG,"Incoming call block: not block private");
			    				mDbHelper.addlog(number,"Private Call",today.format("%Y/%m/%d %H:%M:%S"),0);
	    					}
		    			//沒有存在號碼
		    			}else{
   	    					if (Globalvar.DEBUG) Log.i(TAG,"Incoming call block: not block other");
		    				mDbHelper.addlog(number,"",today.format("%Y/%m/%d %H:%M:%S"),0);
		    				String notstr = number + "\n" + 
										context.getResources().getString(R.string.accepted) +
										"\n ("+context.getResources().getString(R.string.click_add_to_block)+")";
								NotificationFunction.addbanCallNofitication(context, notstr);
		    			}
		    			mDbHelper.close();
					}
				} catch (Exception e) {
					// Any exception, including one from reflection or endCall, is printed, and a
					// session that it left open is closed.
					e.printStackTrace();
					if (mDbHelper != null) mDbHelper.close();
				}

    	 }


 		//通过号码获得联系人名字
 		public String getContactDisplayNameByNumber(Context c,String number) { 
 		    // The number is URI-encoded so that characters such as '+' or '#' survive as part of
 		    // the PhoneLookup filter path.
 		    Uri uri = Uri.withAppendedPath( 
 		            ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
 		            Uri.encode(number)); 
 		    String address = ""; 
 		     
 		    ContentResolver contentResolver = c.getContentResolver();
 		    Cursor contactLookup = contentResolver.query(uri, new String[] {ContactsContract.PhoneLookup._ID, 
 		            ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null); 
 		 
 		    try { 
 		        // Only the first match is used. The result is "" when the query returns null or
 		        // finds nothing.
 		        if (contactLookup != null && contactLookup.getCount() > 0) {
 		        	contactLookup.moveToNext(); 
 		            address = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)); 
 		        } 
 		    } finally { 
 		        if (contactLookup != null) { 
 		        	contactLookup.close(); 
 		        } 
 		    } 
 		 
 		    return address;
 		} 

    }
}
