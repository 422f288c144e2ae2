/*
 * Starts AboutActivity under Robolectric and checks that the engine line shows its label followed
 * by version 1.0 and a newline. It then clicks the feedback button and inspects the mail intent
 * that the activity starts.
 */
package com.talrizo.idphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsVersionAndSendsFeedbackMail() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView engine = about.findViewById(R.id.about_engine);
		assertEquals(about.getString(R.string.about_engine) + "1.0\n", engine.getText().toString());

		about.findViewById(R.id.feedbackButton).performClick();
		// The feedback click starts a SENDTO intent with a mailto Uri rather than opening a screen
		// of the app.
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must carry model, OS release and maximum heap in bytes followed by b, joined by
		// a comma and a space, matching what PlatformInformation reads.
		assertTrue(text, text.contains(Build.MODEL + ", " + Build.VERSION.RELEASE + ", "
				+ Runtime.getRuntime().maxMemory() + "b"));
	}
}
