/*
 * Shows an about screen that appends the app's version name to an engine label and offers a
 * feedback button that opens an email composer. The message gets a subject built from string
 * resources and a body ending with device model, OS version and heap size, and it is addressed
 * through the supportEmailTo resource. getVersionName is static, so other code can reuse it with
 * any Context.
 */
package com.talrizo.idphotopro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrizo.idphoto.utils.PlatformInformation;

public class AboutActivity extends Activity {
	
	Button sendFeedback;
	

     /** Called when the activity is first created. */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.about);
         TextView tvEngine = (TextView) findViewById(R.id.about_engine);
         // The version string gets a trailing newline and is appended after whatever text the
         // layout already puts in the label.
         String version = getVersionName(getApplicationContext()) + "\n";
         tvEngine.append(version);
                      
         sendFeedback = (Button) findViewById(R.id.feedbackButton);
         sendFeedback.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
			
				String subject = getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.about_btn_feedback);
				String text = getResources().getString(R.string.feedbackInfoText) + "\n";
				text += "__________________________\n\n";
				text += PlatformInformation.GetModel() + ", ";
				text += PlatformInformation.GetOsVersion() + ", ";
				text += PlatformInformation.GetHeapSize() + "b";
				
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(Intent.EXTRA_TEXT, text);
			
				// ACTION_SENDTO picks its target app from the data Uri, so the recipient comes
				// from the supportEmailTo resource rather than from an extra.
				emailIntent.setData(Uri.parse(getResources().getString(R.string.supportEmailTo)));
	 			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				AboutActivity.this.startActivity(emailIntent);
			}
		});
     }
     
     @Override
     public void onBackPressed() {
     	// Returns RESULT_OK to the caller even when the user leaves with Back.
     	setResult(RESULT_OK);
         finish();
     }
     
     public static String getVersionName(Context context){
     	boolean needReturn = false;
         String verName = null;
         try {
         	    // Flags 0 requests no extra package data, since only versionName is read. Returns
         	    // "unknown" when the lookup fails or no version name is set, so callers never
         	    // receive null.
         	    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
             verName = pi.versionName;
             needReturn = true;
             if(verName==null) {
             	verName = "unknown";
             }
         } catch (PackageManager.NameNotFoundException e) {
         	if (!needReturn) {
         		verName = "unknown";
         	}
         }
         return verName;
     }
     
     
 }
