/*
 * Base screen that gives subclasses a short toast helper and a log tag.
 */
package com.brirono.common;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    /**
     * getClass() is the runtime subclass, so each screen gets its own name.
     */
    protected String tag = getClass().getSimpleName();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
