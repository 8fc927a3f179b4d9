/*
 * Lists account transactions, one row per entry. Each row shows a title taken from the transaction
 * type, a signed amount, a description and a time. Rows are reused through a holder kept as the
 * plain tag, and the entry is kept under a keyed tag.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.pay.LedgerModel;

import support.StringUtils;

import java.util.List;

public class LedgerAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<LedgerModel> ledgers;

	static class LedgerViewHolder {
		TextView titleText;

		TextView contentText;

		TextView timeText;

		TextView amountText;
	}

	public LedgerAdapter(Context context, List<LedgerModel> ledgers) {

		this.inflater = LayoutInflater.from(context);
		this.ledgers = ledgers;
	}

	@Override
	public int getCount() {
		return ledgers == null ? 0 : ledgers.size();
	}

	@Override
	public Object getItem(int position) {
		return ledgers == null ? null : ledgers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ledgers.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LedgerViewHolder holder;
		LedgerModel ledger = (LedgerModel) ledgers.get(position);
		if (convertView == null) {
			holder = new LedgerViewHolder();

			convertView = inflater.inflate(R.layout.layout_money_detail_item,
					null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.money_title_tv);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.money_content_tv);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.money_time_tv);
			holder.amountText = (TextView) convertView
					.findViewById(R.id.money_amout_tv);
			convertView.setTag(holder);
		} else {
			holder = (LedgerViewHolder) convertView.getTag();
		}

		// Types 1 to 5 each map to a fixed label. Any other value sets nothing, so the title keeps
		// whatever text the row held before.
		switch (ledger.tranType) {
		case 1:
			holder.titleText.setText("支付");
			break;
		case 2:
			holder.titleText.setText("返额");
			break;
		case 3:
			holder.titleText.setText("退款");
			break;
		case 4:
			holder.titleText.setText("提现");
			break;
		case 5:
			holder.titleText.setText("充值");
			break;
		}
		// The sign comes from incomeFlag, not from the amount: flag 1 puts "+" before the appended
		// tranAmt and flag 0 puts "-". Any other flag leaves the amount text as it was.
		if (ledger.incomeFlag == 1) {
			holder.amountText.setText(new StringBuilder().append("+")
					.append(ledger.tranAmt).toString());
		} else if (ledger.incomeFlag == 0) {
			holder.amountText.setText(new StringBuilder().append("-")
					.append(ledger.tranAmt).toString());
		}

		// Empty values are written as an empty string, so each bind overwrites the text a recycled
		// row showed.
		holder.contentText.setText(StringUtils.isEmpty(ledger.tranDesc) ? ""
				: ledger.tranDesc);
		holder.timeText.setText(StringUtils.isEmpty(ledger.tranTime) ? ""
				: ledger.tranTime);

		convertView.setTag(R.layout.layout_money_detail_item, ledger);

		return convertView;
	}
}
