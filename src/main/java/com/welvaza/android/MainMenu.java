package com.welvaza.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher screen: opens the app's storage, brings the database to the supported version and
 * leads to the How-to and image-selection screens.
 */
public class MainMenu extends Activity {
	/** The highest raw dbpatch resource. */
	public static final int DB_SUPPORTED_VERSION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings.init(this);
		new DBVersionManager(this).upgrade(DB_SUPPORTED_VERSION);
		setContentView(R.layout.mainmenu);
		findViewById(R.id.howToButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(IntentFactory.getHowTo());
			}
		});
		findViewById(R.id.imageSelectionButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(IntentFactory.getImageSelectionActivity());
			}
		});
	}
}
