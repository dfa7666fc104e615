/*
 * Supplies one row per car in the list it was given. Each row shows the plate number and an online
 * or offline label in green or grey. Rows are recycled through a ViewHolder kept in the view tag.
 * setUpdateData swaps the list, and the caller must then call notifyDataSetChanged.
 */
package com.dratara.sdbdmonitor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratara.sdbdmonitor.R;
import com.dratara.sdbdmonitor.models.CarModel;

import java.util.ArrayList;

/**
 * 车辆列表适配器：每行显示车牌号和在线状态。
 */
public class CarAdapter extends BaseAdapter {

	private static final int COLOR_ONLINE = 0xFF2E7D32;// 在线：绿色
	private static final int COLOR_OFFLINE = 0xFF757575;// 离线：灰色

	private Activity activity;
	private ArrayList<CarModel> arrCarModel;

	public CarAdapter(Activity activity, ArrayList<CarModel> arrCarModel) {
		this.activity = activity;
		this.arrCarModel = arrCarModel;
	}

	// 替换数据（调用方随后调用 notifyDataSetChanged）
	public void setUpdateData(ArrayList<CarModel> arrCarModel) {
		// Only the reference is swapped; the list is not copied, so later edits by the caller show
		// up on the next redraw.
		this.arrCarModel = arrCarModel;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than throwing.
		return arrCarModel == null ? 0 : arrCarModel.size();
	}

	@Override
	public Object getItem(int position) {
		return arrCarModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it stops matching a car after the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in the tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.car_list_item, parent, false);
			holder = new ViewHolder();
			holder.car_item_no = (TextView) convertView.findViewById(R.id.car_item_no);
			holder.car_item_state = (TextView) convertView.findViewById(R.id.car_item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarModel carModel = arrCarModel.get(position);
		holder.car_item_no.setText(carModel.CarNO);
		// Text and colour are set in both branches because a recycled row still holds the previous
		// car's values.
		if (carModel.online) {
			holder.car_item_state.setText("在线");
			holder.car_item_state.setTextColor(COLOR_ONLINE);
		} else {
			holder.car_item_state.setText("离线");
			holder.car_item_state.setTextColor(COLOR_OFFLINE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView car_item_no;// 车牌号
		TextView car_item_state;// 在线状态
	}

}
