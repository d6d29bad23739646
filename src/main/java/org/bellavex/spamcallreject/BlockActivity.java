/*
 * Screen to add, edit or remove one tbl_block entry, which is a phone number plus a remark. It is
 * opened with the extras "pkey", "push_number" and "callername". onCreate loads the matching row,
 * if any, and the resulting pkey decides two things: whether Save adds a row or updates the found
 * one, and whether Remove is shown. Each database use opens its own DataAdapter session and closes
 * it before moving on.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class BlockActivity extends Activity {
	EditText text_phone;
	EditText text_remark;
	private Integer pkey;
	private String TAG = "BlockActivity";
	private String push_number = "";
	private String callername = "";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.block);
		Intent intent = getIntent();
		// A missing "pkey" extra gives 0, which the rest of the screen reads as "no existing
		// entry".
		pkey = intent.getIntExtra("pkey",0);
		push_number = intent.getStringExtra("push_number");
		callername = intent.getStringExtra("callername");
		Log.d(TAG,""+pkey);

		text_phone = (EditText) findViewById(R.id.text_phone);
		text_remark = (EditText) findViewById(R.id.text_remark);
		// Prefilled from the extras; the fields are overwritten below if the table already holds a
		// matching row.
		text_phone.setText(push_number);
		text_remark.setText(callername);

				
		DataAdapter mDbHelper = new DataAdapter(this);
		mDbHelper.createDatabase();
		mDbHelper.open("read");
		String sql = "select * from tbl_block where pkey='"+pkey+"'";
		// A non-empty pushed number takes precedence over pkey, and it is quoted with
		// sqlEscapeString. For example, push_number "012" with pkey 7 looks up phone_number '012',
		// not row 7.
		if(push_number != null && push_number.equals("") == false){
			sql = "select * from tbl_block where phone_number="+DatabaseUtils.sqlEscapeString(push_number);
		}
		Cursor row = mDbHelper.getrecord(sql);
		if (row.moveToNext()){
			text_phone.setText(row.getString(row.getColumnIndex("phone_number")));
			text_remark.setText(row.getString(row.getColumnIndex("remark")));
			pkey = row.getInt(row.getColumnIndex("pkey"));
		}else{
			// When no row is found, pkey is reset to 0 even if the extra carried a nonzero key, so
			// Save adds a row instead of updating one that is not there.
			pkey = 0;
		}
		row.close();
		mDbHelper.close();
		
		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DataAdapter mDbHelper = new DataAdapter(BlockActivity.this);

				mDbHelper.createDatabase();
				mDbHelper.open("write");
				// The listener reads the pkey field at click time, so it sees the value settled by
				// the lookup above.
				if(pkey == 0){
					mDbHelper.add_block(text_phone.getText().toString(),text_remark.getText().toString());
				}else{
					mDbHelper.save_block(pkey,text_phone.getText().toString(),text_remark.getText().toString());
				}
				mDbHelper.close();
				BlockActivity.this.finish();
			}
		});
		Button btnRemove = (Button) findViewById(R.id.btnRemove);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DataAdapter mDbHelper = new DataAdapter(BlockActivity.this);
				mDbHelper.createDatabase();
				mDbHelper.open("write");
				// Deletion matches the number currently typed in the field, not pkey. If the
				// number was edited before pressing Remove, rows with the edited number are
				// targeted.
				mDbHelper.deleterecord("tbl_block","phone_number="+DatabaseUtils.sqlEscapeString(text_phone.getText().toString()));
				mDbHelper.close();
				BlockActivity.this.finish();
			}
		});


		// New entries get the add label and no Remove button; a found row gets the save label and
		// a visible Remove.
		if(pkey==0){
			btnSave.setText(getResources().getString(R.string.add_to_block));
			btnRemove.setVisibility(View.GONE);
		}else{
			btnSave.setText(getResources().getString(R.string.edit_save));
			btnRemove.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}


}
