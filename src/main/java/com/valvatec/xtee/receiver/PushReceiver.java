/*
 * Broadcast receiver that handles two push actions and ignores all others. A registration
 * broadcast sets the shared AppConfig.hasNewMessage flag and posts a "msg" BusEvent on the default
 * EventBus. A notification-opened broadcast reads a JSON extra for a repairBillId and, when one is
 * present, opens a screen. A logged-in user goes to the admin task screen or the repair detail
 * screen depending on AppConfig.userType. Otherwise the id is stored in AppConfig.pendingRepairId
 * and the welcome screen opens.
 */
package com.valvatec.xtee.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvatec.xtee.ui.activity.RepairDetailActivity;
import com.valvatec.xtee.ui.activity.WelcomeActivity;
import com.valvatec.xtee.ui.activity.admin.AdminTaskActivity;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.AppConfig;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Comparing the constant against the action keeps a null action from throwing; it simply
        // matches neither branch.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent
                .getAction())) {
            AppConfig.hasNewMessage = true;
            // Subscribers to the default bus see the "msg" event right after the flag is set, so
            // they can read it as already true.
            EventBus.getDefault().post(new BusEvent("msg"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
                .getAction())) {

            String json = bundle.getString("cn.jpush.android.EXTRA");

            try {

                JSONObject jsonObject = new JSONObject(json);

                // JSONObject.get throws JSONException when the key is missing, which jumps to the
                // catch and opens no screen.
                String repairBillId = (String) jsonObject.get("repairBillId");


                // An empty id also ends handling without starting any activity.
                if (TextUtils.isEmpty(repairBillId)) {
                    return;
                }

                if (AppConfig.loggedIn) {
                    // User type "5" goes to the admin task screen with TYPE 1. Every other
                    // account gets the repair detail screen.
                    if ("5".equals(AppConfig.userType)) {
                        Intent openIntent = new Intent(context, AdminTaskActivity.class);

                        openIntent.putExtra("REPAIR_ID", repairBillId);

                        openIntent.putExtra("TYPE", 1);

                        // NEW_TASK is needed because the context of a receiver is not an Activity.
                        // CLEAR_TOP brings an existing instance of the target forward and finishes
                        // the screens above it.
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(openIntent);

                    } else {

                        Intent openIntent = new Intent(context, RepairDetailActivity.class);

                        openIntent.putExtra("REPAIR_ID", repairBillId);

                        // Same flags as the admin branch, with no TYPE extra.
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(openIntent);
                    }


                } else {

                    // Remember the bill so it can be opened after startup
                    AppConfig.pendingRepairId = repairBillId;

                    // The id is not put on this intent; it reaches later code only through
                    // AppConfig.pendingRepairId.
                    Intent openIntent = new Intent(context, WelcomeActivity.class);

                    openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(openIntent);
                }

            } catch (JSONException e) {
                // A parse failure is only printed, and the broadcast ends without opening
                // anything.
                e.printStackTrace();
            }
        }
    }
}
