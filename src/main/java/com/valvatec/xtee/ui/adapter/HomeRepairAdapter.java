/*
 * Shows repair bills on the home screen as rows that all carry the same waiting label plus reject
 * and accept buttons. The fragment hands over the list through setBills, then RecyclerView counts
 * rows, creates holders and binds each position through the holder's bind. Each holder keeps the
 * ids of the bill it last bound, and its click handlers are set once in the constructor and read
 * those ids at click time. Reject and row taps open other screens with the repair id, while accept
 * hands all three ids back to the fragment.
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
import com.valvatec.xtee.ui.fragment.HomeFragment;

import java.util.List;

public class HomeRepairAdapter extends RecyclerView.Adapter {

    private List<ServiceRepairBill> bills;
    /**
     * Host used for starting screens, for scoping Glide image loads and for the accept call.
     */
    private HomeFragment fragment;

    public HomeRepairAdapter(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The list is stored as given and no refresh is triggered here, so the caller decides when the
     * view redraws.
     */
    public void setBills(List<ServiceRepairBill> bills) {
        this.bills = bills;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any bills arrive.
        return bills == null ? 0 : bills.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRepairHolder(parent, viewType);
    }

    @NonNull
    public HomeRepairViewHolder createRepairHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repair_home, parent, false);
        return new HomeRepairViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HomeRepairViewHolder.
        bindRepairHolder((HomeRepairAdapter.HomeRepairViewHolder) holder,position);
    }

    public void bindRepairHolder(@NonNull HomeRepairAdapter.HomeRepairViewHolder holder, int position) {
        // The position is valid for the list size last reported by getItemCount.
        ServiceRepairBill bill = bills.get(position);
        holder.bind(bill);
    }


    public class HomeRepairViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView contentView;
        private final ColorStateList nameColors;
        /**
         * These three ids are overwritten on every bind and read only when a button or the row is
         * tapped, so a recycled row acts on the bill it now shows.
         */
        private String repairId;
        private String servedBillId;
        private String acceptPersonId;

        public HomeRepairViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_repair_logo);
            nameView = itemView.findViewById(R.id.tv_repair_name);
            timeView = itemView.findViewById(R.id.tv_repair_time);
            contentView = itemView.findViewById(R.id.tv_repair_content);
            // Keeps the layout's default name colors so bind can restore them after a row showed a
            // pro-specific color.
            nameColors = nameView.getTextColors();
            TextView typeView = itemView.findViewById(R.id.tv_repair_type);
            Button rejectButton = itemView.findViewById(R.id.btn_action1);
            Button actionButton = itemView.findViewById(R.id.btn_action2);
            // Label texts and button visibility are the same for every row, so they are set once
            // per holder instead of on each bind.
            typeView.setText("待维修");
            rejectButton.setText("拒 绝");
            actionButton.setText("接 受");
            rejectButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);

            rejectButton.setOnClickListener(view -> {
                    //拒绝接受维修
                    Intent intent = new Intent(fragment.getActivity(), RepairRefuseActivity.class);
                    intent.putExtra("REPAIR_ID",repairId);
                    fragment.startActivity(intent);
            });
            // servedBillId may be null here when the bound bill had no current served bill.
            actionButton.setOnClickListener(view -> {
                    //接受维修
                    fragment.acceptRepairBill(repairId,servedBillId,acceptPersonId);
            });
            itemView.setOnClickListener(view -> {
                //跳转到维修详情
                Intent intent = new Intent(fragment.getActivity(), RepairDetailActivity.class);
                intent.putExtra("REPAIR_ID",repairId);
                fragment.startActivity(intent);
            });
        }

        /**
         * Copies the ids first, then resets name, color and image before filling them, so a
         * recycled row never keeps values from an earlier bill.
         */
        public void bind(ServiceRepairBill bill) {
            repairId = bill.getId();
            acceptPersonId = bill.getAcceptPersonId();
            CurrentServedBill servedBill = bill.getCurrentServedBill();
            // servedBillId, the name and the logo come from the current served bill. Only its
            // first service pro supplies the name and logo; without them the row shows none.
            servedBillId = null;
            nameView.setText("");
            nameView.setTextColor(nameColors);
            // Clearing cancels any load still pending for this view, so a slow earlier image
            // cannot land in the row after it is rebound.
            Glide.with(fragment).clear(logoView);
            if (servedBill != null) {
                servedBillId = servedBill.getId();
                List<ServicePro> servicePros = servedBill.getServicePros();
                if (servicePros != null && servicePros.size()>0) {
                    ServicePro servicePro = servicePros.get(0);
                    if (servicePro != null) {
                        //负责人名字和logo
                        String color = servicePro.getProColor();
                        if (!TextUtils.isEmpty(color)) {
                            // Color.parseColor accepts forms such as #RRGGBB, and a non-empty
                            // value it cannot parse throws IllegalArgumentException.
                            nameView.setTextColor(Color.parseColor(color));
                        }
                        nameView.setText(servicePro.getName());
                        //加载图片
                        Glide.with(fragment).load("http://www.service.example:60000" + servicePro.getProPhotoUrl()).into(logoView);
                    }
                }
            }
            // String.format writes the text null when the expected time is null.
            timeView.setText(String.format("期望解决时间：%s", bill.getRecoveryTimeRequirement()));
            contentView.setText(bill.getFaultDescription());
        }

    }
}
