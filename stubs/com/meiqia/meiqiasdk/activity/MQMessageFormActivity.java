// Stand-in for the customer-service chat SDK's leave-a-message screen (not served): shows nothing.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;

public class MQMessageFormActivity extends Activity {
}
