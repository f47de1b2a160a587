/*
 * Lists repair bills in one of three modes fixed at construction: status 1 for unfinished work, 2
 * for finished work and any other value for waiting work. bind sets the state label and buttons
 * from the mode and the bill's state code, then fills the responsible name, color and logo from
 * the first service pro of the current served bill. Click handlers read the holder's id fields
 * when tapped, so they follow whatever bill the row shows at that moment. Row taps open the detail
 * screen, the action button opens the service form or accepts through the fragment, and reject
 * opens the refuse screen.
 */
package com.valvatec.xtee.ui.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.CurrentServedBill;
import com.valvatec.xtee.bean.ServicePro;
import com.valvatec.xtee.bean.ServiceRepairBill;
import com.valvatec.xtee.ui.activity.RepairDetailActivity;
import com.valvatec.xtee.ui.activity.RepairRefuseActivity;
import com.valvatec.xtee.ui.activity.RepairWriteActivity;
import com.valvatec.xtee.ui.fragment.RepairFragment;

import java.util.List;

public class RepairAdapter extends RecyclerView.Adapter {

    private RepairFragment fragment;
    private List<ServiceRepairBill> bills;
    /**
     * Fixed for the adapter's lifetime, so every holder of one adapter stays in the same mode.
     */
    private int status;

    public RepairAdapter(RepairFragment fragment, int status) {
        this.fragment = fragment;
        this.status = status;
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
        return createRepairHolder(parent, viewType);
    }

    @NonNull
    public RepairViewHolder createRepairHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repair, parent, false);
        return new RepairViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRepairHolder((RepairViewHolder) holder,position);
    }

    public void bindRepairHolder(@NonNull RepairViewHolder holder, int position) {
        holder.bind(bills.get(position));
    }

    public class RepairViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView contentView;
        private final TextView typeView;//维修状态
        private final Button actionButton;//操作按钮
        private final ColorStateList nameColors;
        /**
         * repairId, executeId and acceptPersonId are refreshed on each bind and read by the
         * listeners at tap time.
         */
        private String repairId;
        private String executeId;
        private String acceptPersonId;

        public RepairViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_repair_logo);
            nameView = itemView.findViewById(R.id.tv_repair_name);
            timeView = itemView.findViewById(R.id.tv_repair_time);
            contentView = itemView.findViewById(R.id.tv_repair_content);
            typeView = itemView.findViewById(R.id.tv_repair_type);
            // Only btn_action2 is kept as a field; btn_action1 is looked up in bind and only in
            // the waiting mode.
            actionButton = itemView.findViewById(R.id.btn_action2);
            nameColors = nameView.getTextColors();

            itemView.setOnClickListener(view -> {
                //跳转到维修详情
                Intent intent = new Intent(fragment.getActivity(), RepairDetailActivity.class);
                intent.putExtra("REPAIR_ID",repairId);
                fragment.startActivity(intent);
            });
        }

        public void bind(ServiceRepairBill bill) {
            String state = bill.getCurrentStateCode();
            repairId = bill.getId();
            acceptPersonId = bill.getAcceptPersonId();
            //设置维修状态
            if (status == 1) {//未完成
                if ("21".equals(state)) {
                    typeView.setText("维修中");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("填写服务单");
                    // executeId is assigned further down in this same bind, and the listener reads
                    // it on tap, so the form gets the current served bill's id or null.
                    actionButton.setOnClickListener(view -> {
                        //填写服务单界面
                        Intent intent = new Intent(fragment.getActivity(), RepairWriteActivity.class);
                        intent.putExtra("REPAIR_ID",repairId);
                        intent.putExtra("EXECUTE_ID",executeId);
                        fragment.startActivity(intent);
                    });
                } else {
                    typeView.setText("待确认");
                    actionButton.setVisibility(View.GONE);
                }
            } else if (status == 2) {//已完成
                // Mode 2 sets only the label and leaves the action button as the layout defines
                // it, which holds because a holder never changes mode.
                typeView.setText("已完成");
            } else {
                typeView.setText("待维修");

                // The reject button is found on each bind and made visible only in this mode.
                Button rejectButton = itemView.findViewById(R.id.btn_action1);
                rejectButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("接 受");
                rejectButton.setOnClickListener(view -> {
                    //拒绝接受维修
                    Intent intent = new Intent(fragment.getActivity(), RepairRefuseActivity.class);
                    intent.putExtra("REPAIR_ID",repairId);
                    fragment.startActivity(intent);
                });

                // executeId passed on accept is null when the bill has no current served bill.
                actionButton.setOnClickListener(view -> {
                    //接受维修
                    fragment.acceptRepair(repairId,executeId,acceptPersonId);
                });
            }

            // Only the first service pro is shown. A missing served bill, an empty list or a null
            // entry leaves the row without executeId, name and logo.
            CurrentServedBill servedBill = bill.getCurrentServedBill();
            // Reset before filling so a recycled row drops the previous executeId, name, color and
            // image when the new bill lacks them.
            executeId = null;
            nameView.setText("");
            nameView.setTextColor(nameColors);
            // Cancels any pending load for this view so an earlier bill's image cannot arrive
            // late.
            Glide.with(fragment).clear(logoView);
            if (servedBill != null) {
                executeId = servedBill.getId();
                List<ServicePro> servicePros = servedBill.getServicePros();
                if (servicePros != null && servicePros.size()>0) {
                    ServicePro servicePro = servicePros.get(0);
                    if (servicePro != null) {
                        //负责人名字和logo
                        String color = servicePro.getProColor();
                        if (!TextUtils.isEmpty(color)) {
                            // Throws IllegalArgumentException for a non-empty color string that
                            // Color.parseColor cannot read.
                            nameView.setTextColor(Color.parseColor(color));
                        }
                        nameView.setText(servicePro.getName());
                        //加载图片
                        Glide.with(fragment).load("http://www.service.example:60000" + servicePro.getProPhotoUrl()).into(logoView);
                    }
                }
            }
            // A null expected time is written as the text null by String.format.
            timeView.setText(String.format("期望解决时间：%s", bill.getRecoveryTimeRequirement()));
            contentView.setText(bill.getFaultDescription());
        }

    }
}
