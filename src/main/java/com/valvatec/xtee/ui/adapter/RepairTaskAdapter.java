/*
 * Lists repair bills under a fixed pending-dispatch label. Each row shows the first service
 * provider's name, color and photo from the bill's current served bill, plus the expected
 * resolution time and the fault description. Each holder stores the bill id and trace coordinates
 * at bind time. Its dispatch button opens AdminTaskActivity with the id and coordinates, and a tap
 * elsewhere on the row opens it with the id only. setBills does not notify, so the caller redraws
 * the list after setting it.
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
import com.valvatec.xtee.ui.activity.admin.AdminTaskActivity;
import com.valvatec.xtee.ui.fragment.HomeFragment;

import java.util.List;

public class RepairTaskAdapter extends RecyclerView.Adapter {

    private HomeFragment fragment;
    private List<ServiceRepairBill> bills;

    public RepairTaskAdapter(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void setBills(List<ServiceRepairBill> bills) {
        this.bills = bills;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRepairViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRepair((RepairViewHolder) holder, position);
    }

    @NonNull
    public RepairViewHolder createRepairViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        return new RepairViewHolder(view);
    }

    public void bindRepair(@NonNull RepairViewHolder holder, int position) {
        ServiceRepairBill bill = bills.get(position);
        holder.bindBill(bill);
    }

    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    public class RepairViewHolder extends RecyclerView.ViewHolder {

        /**
         * Overwritten on each bind and read by both listeners, so a recycled row acts on the bill
         * it currently shows.
         */
        private String repairId;
        private double latitude;
        private double longitude;

        private final ImageView logoView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView contentView;
        private final Button actionButton;
        private final ColorStateList nameColors;

        public RepairViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_repair_logo);
            nameView = itemView.findViewById(R.id.tv_repair_name);
            timeView = itemView.findViewById(R.id.tv_repair_time);
            contentView = itemView.findViewById(R.id.tv_repair_content);
            actionButton = itemView.findViewById(R.id.btn_action);
            // The layout's own text colors, kept so each bind can restore them before a provider
            // color may replace them. Without this a recycled row would keep the previous
            // provider's color.
            nameColors = nameView.getTextColors();

            TextView typeView = itemView.findViewById(R.id.tv_repair_type);
            // The type label and button text are the same for every row, so they are set once per
            // holder, not on each bind.
            typeView.setText("待派单");

            actionButton.setText("派 单");

            actionButton.setOnClickListener(v -> {
                Intent intent = new Intent(fragment.getActivity(), AdminTaskActivity.class);
                intent.putExtra("REPAIR_ID", repairId);
                // The coordinates are doubles, so they travel as double extras under LAT and LON.
                intent.putExtra("LAT", latitude);
                intent.putExtra("LON", longitude);
                fragment.startActivity(intent);
            });

            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(fragment.getActivity(), AdminTaskActivity.class);
                intent.putExtra("REPAIR_ID", repairId);
                fragment.startActivity(intent);
            });
        }

        public void bindBill(ServiceRepairBill bill) {
            repairId = bill.getId();
            latitude = bill.getTraceLatitudes();
            longitude = bill.getTraceLongitudes();

            // Name, color and photo come only from the first ServicePro of the current served
            // bill. Each null or empty level leaves them empty.
            CurrentServedBill current = bill.getCurrentServedBill();
            nameView.setText("");
            nameView.setTextColor(nameColors);
            // Clearing cancels a load still running for an earlier bill, so its photo cannot land
            // on this row.
            Glide.with(fragment).clear(logoView);
            if (current != null) {
                List<ServicePro> pros = current.getServicePros();
                if (pros != null && pros.size() > 0) {
                    ServicePro pro = pros.get(0);
                    if (pro != null) {
                        String colorString = pro.getProColor();
                        if (!TextUtils.isEmpty(colorString)) {
                            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                            // throws IllegalArgumentException for other text.
                            nameView.setTextColor(Color.parseColor(colorString));
                        }
                        nameView.setText(pro.getName());

                        String url = "http://www.api.example:60000" + pro.getProPhotoUrl();
                        Glide.with(fragment)
                                .load(url)
                                .into(logoView);
                    }
                }
            }
            // The requirement value is shown as text after the expected-resolution-time label,
            // whatever type the getter returns.
            timeView.setText(String.format("期望解决时间：%s", bill.getRecoveryTimeRequirement()));
            contentView.setText(bill.getFaultDescription());
        }
    }

}
