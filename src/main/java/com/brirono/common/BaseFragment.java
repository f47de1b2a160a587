/*
 * Base fragment whose toast helper does nothing while the fragment has no context.
 */
package com.brirono.common;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    public void showToast(String msg) {
        // a request may answer after the fragment left its activity
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
