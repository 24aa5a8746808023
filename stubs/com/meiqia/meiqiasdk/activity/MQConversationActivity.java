// Stand-in for the customer-service chat SDK's chat screen (not served): shows nothing.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;

public class MQConversationActivity extends Activity {
}
