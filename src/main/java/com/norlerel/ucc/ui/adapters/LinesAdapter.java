/*
 * Supplies Line rows for a spinner-style list, keeping its own list rather than ArrayAdapter's
 * storage, so count, item lookup and position all come from that list. setLines swaps the list and
 * triggers a refresh. getView renders the collapsed selection, and getDropDownView renders each
 * open row with an icon, a type label and a divider. The truncate flag and the hosting context
 * choose the layout and text, and getMaxWidth measures the entries so a caller can size the
 * drop-down.
 */
package com.norlerel.ucc.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.ui.call.DialerActivity;
import com.norlerel.ucc.util.StringUtils;

import java.util.List;

public class LinesAdapter extends ArrayAdapter<Line> {

    private final LayoutInflater inflator;
    private List<Line> lines;
    private final Context mContext;
    /**
     * One-way switch: once truncate() runs, drop-down rows show at most 20 characters of each
     * value, while the collapsed view is never truncated.
     */
    private boolean truncate = false;

    public LinesAdapter(@NonNull Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        inflator = LayoutInflater.from(context);
        mContext = context;
    }

    public void truncate() {
        this.truncate = true;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list appear after the next
     * notifyDataSetChanged.
     */
    public void setLines(List<Line> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    public List<Line> getLines() {
        return lines;
    }


    class ViewHolder {
        TextView tvLine;
        ImageView ivLine;
        TextView tvType;
        View ivDivider;
    }

    @Nullable
    @Override
    public Line getItem(int position) {
        return lines.get(position);
    }

    @Override
    public int getPosition(Line item) {
        return lines.indexOf(item);
    }

    /**
     * A null list counts as empty, which keeps the framework from calling getItem or getView
     * before setLines has run.
     */
    @Override
    public int getCount() {
        return lines == null ? 0 : lines.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout depends on the host: a DialerActivity gets the spinner layout and any
            // other context gets the normal one, and both must contain tvLine.
            if (mContext instanceof DialerActivity) {
                convertView =
                        inflator.inflate(R.layout.spiner_dialer_items, parent, false);
            } else {
                convertView =
                        inflator.inflate(R.layout.item_dialer_line_normal, parent, false);
            }
            holder = new ViewHolder();
            holder.tvLine = convertView.findViewById(R.id.tvLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvLine.setText(lines.get(position).value);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView =
                    inflator.inflate(R.layout.item_dialer_line_dropdown, parent, false);
            holder = new ViewHolder();
            holder.ivLine = convertView.findViewById(R.id.ivLine);
            holder.tvLine = convertView.findViewById(R.id.tvLine);
            holder.tvType = convertView.findViewById(R.id.tvType);
            holder.ivDivider = convertView.findViewById(R.id.ivDivider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icons are touched only for a DialerActivity host; a positive getIcon() is used as a
        // drawable resource id, and anything else clears the image.
        if (mContext instanceof DialerActivity) {
            if (lines.get(position).getIcon() > 0) {
                holder.ivLine.setImageResource(lines.get(position).getIcon());
                holder.ivLine.setVisibility(View.VISIBLE);
            } else {
                holder.ivLine.setImageDrawable(null);
            }
        }
        holder.tvLine.setText(
                truncate ?
                        StringUtils.getTruncatedText(lines.get(position).value, 20) :
                        lines.get(position).value
        );
        holder.tvType.setText(lines.get(position).getName());
        // Hides the type label but keeps its space when the shown name is the literal text "null".
        if ("null".contentEquals(holder.tvType.getText())) {
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
        }
        // The divider appears only between rows: with three lines, positions 0 and 1 show it, and
        // position 2 hides it because 3 > 3 is false.
        if (lines.size() > position + 1) {
            holder.ivDivider.setVisibility(View.VISIBLE);
        } else {
            holder.ivDivider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the widest entry plus twice margin_normal, measuring each value cut to 20 characters
     * in an unattached TextView at tv_line_size pixels with no width limit. For example, a widest
     * text of 180px and a 16px margin give 180 + 32 = 212, and an empty list yields only the
     * padding.
     */
    public int getMaxWidth() {
        float pad = getContext().getResources().getDimension(R.dimen.margin_normal) * 2f;
        int maxWidth = 0;
        for (Line item : lines) {
            TextView itemView = new TextView(getContext());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.tv_line_size));
            itemView.setText(StringUtils.getTruncatedText(item.value,20));
            itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth + (int) pad;
    }
}
