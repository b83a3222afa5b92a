// Stand-in for the payment SDK screen com.pay.ui.saveAccount.APSaveAccountInputNumActivity; not
// the SDK. It shows the amount (a number field) and a pay button. The button runs the SDK's own
// SaveNumClickListener, and a pay request is answered through PayRunnable by the billing
// stand-in APPayOpenService, which answers unpaid.
package com.pay.ui.saveAccount;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pay.api.APPayOpenService;

public class APSaveAccountInputNumActivity extends Activity {
	private static final String TAG = "APSaveAccountInputNum";
	public static final String EXTRA_SAVE_VALUE = "saveValue";
	public static final String EXTRA_CAN_CHANGE = "isCanChange";
	public static final String EXTRA_SERVICE_CODE = "serviceCode";

	EditText numInput;
	/**
	 * The service being bought, as the data report names it.
	 */
	String saveType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		saveType = getIntent().getStringExtra(EXTRA_SERVICE_CODE);
		numInput = new EditText(this);
		numInput.setId(android.R.id.edit);
		numInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		numInput.setText(getIntent().getStringExtra(EXTRA_SAVE_VALUE));
		numInput.setEnabled(getIntent().getBooleanExtra(EXTRA_CAN_CHANGE, false));
		Button pay = new Button(this);
		pay.setId(android.R.id.button1);
		pay.setText("Pay");
		pay.setOnClickListener(new SaveNumClickListener(this));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(numInput);
		layout.addView(pay);
		setContentView(layout);
	}

	/**
	 * Sends the pay request. No billing service is behind it; the answer comes on the UI thread.
	 */
	void doPay() {
		Log.i(TAG, "doPay " + saveType + " amount " + numInput.getText());
		numInput.post(new PayRunnable(this, (byte) 0));
	}

	/**
	 * The pay request came back: the delegate gets the answer and the screen closes.
	 */
	static void access$1800(APSaveAccountInputNumActivity activity) {
		APPayOpenService.answer();
		activity.finish();
	}

	/**
	 * True when the amount typed is a whole number above 0.
	 */
	static boolean access$1900(APSaveAccountInputNumActivity activity) {
		try {
			return Integer.parseInt(activity.numInput.getText().toString().trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
