/*
 * Empty FragmentActivity subclass that adds no fields or behaviour.
 */
package com.talrizo.idphotopro;

import android.support.v4.app.FragmentActivity;

public class DuplicatedImageEditorActivity extends FragmentActivity {
}
