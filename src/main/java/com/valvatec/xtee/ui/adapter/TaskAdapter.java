/*
 * Lists repair bills for an admin task screen in two modes fixed at construction: taskType 0 for
 * dispatching and any other value for waiting repair. Each row shows a state label, an action
 * button and the first service pro's name, color and logo, and a row tap opens the task screen
 * with the repair id and mode. In dispatch mode the button opens that screen with the bill's trace
 * coordinates instead. In the other mode the button sends a hurry request through the fragment
 * when the bill allows it, then shows a notice that closes itself after one second.
 */
package com.valvatec.xtee.ui.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.CurrentServedBill;
import com.valvatec.xtee.bean.ServicePro;
import com.valvatec.xtee.bean.ServiceRepairBill;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.ui.activity.admin.AdminTaskActivity;
import com.valvatec.xtee.ui.fragment.admin.TaskFragment;
import com.brirono.common.UiHandler;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter {

    private TaskFragment fragment;
    /**
     * taskType: 0：待派单 其他：待维修
     */
    private int taskType;
    /**
     * Stored as given; a null list counts as zero rows in getItemCount.
     */
    private List<ServiceRepairBill> bills;

    public TaskAdapter(TaskFragment fragment, int taskType) {
        this.fragment = fragment;
        this.taskType = taskType;
    }

    public void setBills(List<ServiceRepairBill> bills) {
        this.bills = bills;
    }

    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTaskHolder(parent, viewType);
    }

    @NonNull
    public TaskViewHolder createTaskHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTaskHolder is the only holder factory.
        bindTaskHolder((TaskViewHolder) holder,position);
    }

    public void bindTaskHolder(@NonNull TaskViewHolder holder, int position) {
        ServiceRepairBill bill = bills.get(position);
        holder.bind(bill);
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoView;
        private final TextView typeView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView contentView;
        private final Button actionButton;
        private final ColorStateList nameColors;
        /**
         * repairId, latitude and longitude are overwritten on each bind and read by the listeners
         * only when tapped.
         */
        private String repairId;
        private double latitude;
        private double longitude;

        public TaskViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_repair_logo);
            typeView = itemView.findViewById(R.id.tv_repair_type);
            nameView = itemView.findViewById(R.id.tv_repair_name);
            timeView = itemView.findViewById(R.id.tv_repair_time);
            contentView = itemView.findViewById(R.id.tv_repair_content);
            actionButton = itemView.findViewById(R.id.btn_action);
            nameColors = nameView.getTextColors();

            itemView.setOnClickListener(view -> {
                //跳转到任务详情
                Intent intent = new Intent(fragment.getActivity(), AdminTaskActivity.class);
                intent.putExtra("REPAIR_ID",repairId);
                // The row tap passes the mode but no coordinates, while the dispatch button passes
                // coordinates but no mode.
                intent.putExtra("TYPE",taskType);
                fragment.startActivity(intent);
            });
        }

        public void bind(ServiceRepairBill bill) {
            //设置维修状态
            repairId = bill.getId();
            latitude = bill.getTraceLatitudes();
            longitude = bill.getTraceLongitudes();
            // Read once per bind, so the button's look and handler follow the bill's flag at bind
            // time.
            boolean hurryAble = bill.isHurryAble();
            if (taskType == 0) {
                typeView.setText("待派单");
                actionButton.setText("派 单");
                // Replaced on each bind, so a recycled row only keeps this handler while it stays
                // in dispatch mode.
                actionButton.setOnClickListener(view -> {
                    //跳转到任务详情
                    Intent intent = new Intent(fragment.getActivity(), AdminTaskActivity.class);
                    intent.putExtra("REPAIR_ID",repairId);
                    intent.putExtra("LAT",latitude);
                    intent.putExtra("LON",longitude);
                    fragment.startActivity(intent);
                });
            } else {
                typeView.setText("待维修");
                actionButton.setText("催 办");
                // Both branches set a background and a listener, so a recycled row never keeps the
                // orange look or the hurry handler of an earlier bill.
                if (hurryAble) {
                    //催办按钮可点击
                    actionButton.setBackgroundResource(R.drawable.btn_orange_shape2);
                    actionButton.setOnClickListener(view -> {
                        //催办
                        hurryBill(repairId);
                    });
                } else {
                    actionButton.setBackgroundResource(R.drawable.btn_gray_shape);
                    // With the listener removed, taps on the gray button do nothing.
                    actionButton.setOnClickListener(null);
                }
            }

            // Only the first service pro supplies the name and logo. A missing served bill, an
            // empty list or a null entry leaves them empty.
            CurrentServedBill servedBill = bill.getCurrentServedBill();
            // Name, color and image are reset before filling so a recycled row shows nothing for a
            // bill without a served bill or service pro.
            nameView.setText("");
            nameView.setTextColor(nameColors);
            // Cancels any pending Glide load for this view so a late image from an earlier bill
            // cannot appear.
            Glide.with(fragment).clear(logoView);
            if (servedBill != null) {
                List<ServicePro> servicePros = servedBill.getServicePros();
                if (servicePros != null && servicePros.size()>0) {
                    ServicePro servicePro = servicePros.get(0);
                    if (servicePro != null) {
                        //负责人名字和logo
                        String color = servicePro.getProColor();
                        if (!TextUtils.isEmpty(color)) {
                            // Color.parseColor throws IllegalArgumentException for a non-empty
                            // string it cannot read.
                            nameView.setTextColor(Color.parseColor(color));
                        }
                        nameView.setText(servicePro.getName());
                        //加载图片
                        Glide.with(fragment).load("http://www.service.example:60000" + servicePro.getProPhotoUrl()).into(logoView);
                    }
                }
            }
            // String.format writes the text null for a null expected time.
            timeView.setText(String.format("期望解决时间：%s", bill.getRecoveryTimeRequirement()));
            contentView.setText(bill.getFaultDescription());
        }

        /**
         * Sends the hurry request for one bill through the fragment. On the result, the button
         * turns gray and inert if the row still shows that bill, and a notice dialog appears.
         */
        private void hurryBill(String repairId) {
            AuthRequest<CommonResp> request = new AuthRequest<>("https://www.service.example/ws/xbs/a/u/repair/hurryBillEngineer/", q.GET, CommonResp.class);
            // The repair id alone is the JSON body.
            request.setJsonBody(repairId);
            fragment.request(request, new ResponseCallback<ApiResponse<CommonResp>>() {
                @Override
                public void onResult(ApiResponse<CommonResp> response) {
                    //催办按钮置灰
                    if (repairId.equals(TaskViewHolder.this.repairId)) {
                        // The button is grayed only if the holder still shows the bill the request
                        // was sent for; after a rebind to another bill, that bill's button stays
                        // as bound.
                        actionButton.setBackgroundResource(R.drawable.btn_gray_shape);
                        actionButton.setOnClickListener(null);
                    }
                    // The response is not inspected, so the notice appears for every result passed
                    // to this callback.
                    showHurrySentDialog();
                }
            });
        }

        public void showHurrySentDialog() {//提示已发送对话框
            // The layout is set after show because AlertDialog installs its own content when first
            // shown, which would replace a layout set earlier.
            AlertDialog dialog = new AlertDialog.Builder(fragment.getContext(), R.style.Translucent_NoTitle).create();
            dialog.show();
            // Outside taps do not close it; only the confirm text or the timer below does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setContentView(R.layout.layout_dialog1);
            // Works only after the content view above is in place, since the dialog finds views in
            // that layout.
            TextView messageView = dialog.findViewById(R.id.tv_content);
            messageView.setText("已发送催单消息！");

            dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> {
                dialog.dismiss();
            });

            // Closes the dialog on its own after one second. The checks skip this if the confirm
            // text was already tapped or the screen is gone.
            UiHandler.getHandler().postDelayed(() -> {
                // isShowing is false once the confirm text closed it, and isAdded is false once
                // the fragment has left its host.
                if (dialog.isShowing() && fragment.isAdded()) {
                    dialog.dismiss();
                }
            },1000L);
        }

    }
}
