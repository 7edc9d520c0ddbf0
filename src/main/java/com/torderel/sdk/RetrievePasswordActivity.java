/*
 * Opens an activity that sets no layout and adds nothing beyond the base Activity setup.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.os.Bundle;

public class RetrievePasswordActivity extends Activity
{
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }
}
