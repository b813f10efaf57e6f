package com.fendatra.zixunshi3;

import android.app.Activity;

public class Confirminginfo extends Activity {
}
