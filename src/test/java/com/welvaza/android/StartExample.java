package com.welvaza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host: builds MainMenu, presses both buttons, starts each
 * screen it was sent to and prints what they show. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		Button howTo = menu.findViewById(R.id.howToButton);
		Button images = menu.findViewById(R.id.imageSelectionButton);
		System.out.println("MainMenu: database version " + AppSettings.getConfigInfo("DB_VERSION")
				+ "; buttons \"" + howTo.getText() + "\" and \"" + images.getText() + "\"");

		howTo.performClick();
		HowTo help = open(HowTo.class, shadowOf(menu).getNextStartedActivity());
		InputStream page = help.getAssets().open("help.html");
		String text = new String(page.readAllBytes(), "UTF-8").replaceAll("<[^>]*>", "").replaceAll("\\s+", " ");
		WebView web = help.findViewById(R.id.howtoweb);
		System.out.println("HowTo: " + shadowOf(web).getLastLoadedUrl() + " -" + text);

		images.performClick();
		ImageSelectionActivity grid = open(ImageSelectionActivity.class, shadowOf(menu).getNextStartedActivity());
		System.out.println("ImageSelectionActivity: " + ((GridView) grid.findViewById(R.id.PhoneImageGrid)).getCount()
				+ " catalogued image(s) to choose from");
	}

	/** Starts the screen the intent names, as the system would. */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		if (!screen.getName().equals(intent.getComponent().getClassName()))
			throw new IllegalStateException("MainMenu sent " + intent);
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}
}
