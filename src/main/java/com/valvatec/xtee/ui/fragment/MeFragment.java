/*
 * Shows the signed-in user's profile summary from the global AppConfig fields and sends taps on
 * its menu rows to other screens. initData fills every view from AppConfig. It runs on first load,
 * after a confirmed logout, and whenever a "login" or "userInfo" bus event arrives; a "msg" event
 * only toggles the new-message badge. Most rows open their screen only while AppConfig.loggedIn is
 * true and call logout() otherwise. The fragment listens on the default EventBus from onResume
 * until onDestroyView.
 */
package com.valvatec.xtee.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvatec.xtee.R;
import com.valvatec.xtee.base.App;
import com.valvatec.xtee.ui.activity.AboutUsActivity;
import com.valvatec.xtee.ui.activity.MsgListActivity;
import com.valvatec.xtee.ui.activity.MyScoreActivity;
import com.valvatec.xtee.ui.activity.RepairListActivity;
import com.valvatec.xtee.ui.activity.admin.AdminTasksActivity;
import com.valvatec.xtee.ui.activity.user.FeedBackActivity;
import com.valvatec.xtee.ui.activity.user.LoginActivity;
import com.valvatec.xtee.ui.activity.user.UserInfoActivity;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends AppLoadFragment implements View.OnClickListener {

    private ImageView userLogo, msgIcon;
    private TextView userName, orderCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        userLogo = findView(R.id.iv_user_logo);
        userName = findView(R.id.tv_user_name);
        // The order-count label is bound to the tv_user_menu view, not a view named after orders.
        orderCount = findView(R.id.tv_user_menu);
        msgIcon = findView(R.id.iv_msg);

        findView(R.id.tv_msg).setOnClickListener(this);
        findView(R.id.rl_user).setOnClickListener(this);
        findView(R.id.tv_order).setOnClickListener(this);
        findView(R.id.tv_score).setOnClickListener(this);
        findView(R.id.tv_contact).setOnClickListener(this);
        findView(R.id.tv_idea).setOnClickListener(this);
        findView(R.id.tv_us).setOnClickListener(this);
        findView(R.id.tv_exit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both branches set every view, so running this again after a logout overwrites whatever
        // the previous user's data left on screen.
        if (AppConfig.loggedIn) {
            if (AppConfig.hasNewMessage) {
                msgIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
                // when messages arrive.
                msgIcon.setVisibility(View.INVISIBLE);
            }
            userName.setText(AppConfig.userName);
            // The count is formatted into the label text, so an acceptRepairCount of 7 shows the
            // label followed by "7".
            orderCount.setText(String.format("接单量: %s", String.valueOf(AppConfig.acceptRepairCount)));
            RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.ic_logo);
            Glide.with(this).load(AppConfig.userLogoPath).apply(requestOptions).into(userLogo);
        } else {
            msgIcon.setVisibility(View.INVISIBLE);
            userName.setText("未登录");
            orderCount.setText("接单量: 0");
            userLogo.setImageResource(R.drawable.ic_logo);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows that need a session fall back to logout() when AppConfig.loggedIn is false; the
        // contact, about and exit rows work either way.
        switch (v.getId()) {
            case R.id.tv_msg:
                if (AppConfig.loggedIn) {
                    startActivity(new Intent(getActivity(), MsgListActivity.class));
                } else {
                    logout();
                }
                break;
            case R.id.rl_user:
                if (AppConfig.loggedIn) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } else {
                    logout();
                }
                break;
            case R.id.tv_order:
                if (AppConfig.loggedIn) {
                    // Only a userType equal to "5" opens the admin task list. Any other value
                    // opens the repair list, including null, because the literal is the receiver
                    // of equals.
                    if ("5".equals(AppConfig.userType)) {
                        startActivity(new Intent(getActivity(), AdminTasksActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), RepairListActivity.class));
                    }
                } else {
                    logout();
                }
                break;
            case R.id.tv_score:
                if (AppConfig.loggedIn) {
                    startActivity(new Intent(getActivity(), MyScoreActivity.class));
                } else {
                    logout();
                }
                break;
            case R.id.tv_contact:
                showCallDialog("55500100");
                break;
            case R.id.tv_idea:
                if (AppConfig.loggedIn) {
                    startActivity(new Intent(getActivity(), FeedBackActivity.class));
                } else {
                    logout();
                }
                break;
            case R.id.tv_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.tv_exit:
                showLogoutDialog();
                break;
        }
    }

    public void showLogoutDialog() {
        // The dialog uses a custom translucent style, and a tap outside it does not dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle).create();
        // show() comes before setContentView on the window, and the findViewById calls below only
        // find views after the custom layout has been installed there.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.layout_dialog2);

        TextView content = dialog.findViewById(R.id.tv_content);
        content.setText("确定要退出吗?");

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            dialog.dismiss();
            // Sign-in state is cleared before initData runs, so initData takes the logged-out
            // branch and resets the name, count, badge and logo.
            AppConfig.clearSignIn();

            ((App) getActivity().getApplication()).locationReporter.onLogout();

            // The "exit" event lets other subscribers react to the logout; this fragment's own
            // handler ignores that type.
            EventBus.getDefault().post(new BusEvent("exit"));
            initData();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs every time the fragment returns to the foreground, and EventBus rejects a
        // second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view means handlers that touch the views cannot run after those
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onBusMsg(BusEvent busEvent) {
        // "login" and "userInfo" reload the whole header, while "msg" refreshes only the badge
        // from AppConfig.hasNewMessage.
        if ("login".equals(busEvent.getType()) || "userInfo".equals(busEvent.getType())) {
            initData();
        } else if ("msg".equals(busEvent.getType())) {
            if (AppConfig.hasNewMessage) {
                msgIcon.setVisibility(View.VISIBLE);
            } else {
                msgIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
