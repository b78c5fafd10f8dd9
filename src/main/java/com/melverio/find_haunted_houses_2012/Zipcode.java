/*
 * A small form opened for a result: OK sends the typed text back under "zip" with RESULT_OK and
 * closes, while Cancel sets RESULT_CANCELED with no intent and closes.
 */
package com.melverio.find_haunted_houses_2012;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks for a zipcode. OK returns it as the extra "zip"; Cancel returns nothing.
 */
public class Zipcode extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zipcode);

		final EditText zip = (EditText) findViewById(R.id.editText1);
		Button ok = (Button) findViewById(R.id.btOK);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// The text goes back unchecked, even when empty, and the caller decides whether
				// the zip is known.
				result.putExtra("zip", zip.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});

		Button cancel = (Button) findViewById(R.id.btCancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
