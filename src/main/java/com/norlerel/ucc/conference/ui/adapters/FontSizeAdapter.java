/*
 * Shows five fixed font sizes as a list of white text rows and highlights the row the user last
 * tapped. Each tap passes the row's text to the FontSelectionPresenter, records the tapped
 * position, and refreshes every row so that only the selected row gets the magenta background. The
 * holder is an inner class because its click listener writes the adapter's selectedPosition and
 * calls notifyDataSetChanged.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.FontSelectionPresenter;

public class FontSizeAdapter extends RecyclerView.Adapter<FontSizeAdapter.FontViewHolder> {
  /**
   * The adapter position indexes this array directly, so the item count is always 5. For example,
   * position 2 displays "24".
   */
  private static final int[] fontSizes = {16, 18, 24, 36, 48};
  private final FontSelectionPresenter fontSelectionPresenter;
  private final Context ctx;
  /**
   * A value of -1 means no row is highlighted. Clicks overwrite it with the tapped row's adapter
   * position.
   */
  private int selectedPosition = -1;
  public FontSizeAdapter(Context ctx, FontSelectionPresenter fontSelectionPresenter) {
    this.fontSelectionPresenter = fontSelectionPresenter;
    this.ctx = ctx;
  }

  @NonNull
  @Override
  public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The root of simple_list_item_1 is a TextView, which is why both binding and the click
    // handler cast itemView to TextView.
    View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
    return new FontViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
    TextView textView = (TextView) holder.itemView;
    textView.setText(String.valueOf(fontSizes[position]));
    textView.setTextColor(ContextCompat.getColor(ctx, R.color.white));

    // Every bind sets a background explicitly, so a recycled row that was highlighted earlier is
    // reset to black. For example, after tapping "36", selectedPosition is 3 and only that row
    // turns magenta.
    if (selectedPosition == position) {
      textView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tm_magenta)); // Highlight selected
    } else {
      textView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.black)); // Reset background
    }
  }

  @Override
  public int getItemCount() {
    return fontSizes.length;
  }

  public class FontViewHolder extends RecyclerView.ViewHolder {
    public FontViewHolder(@NonNull View itemView) {
      super(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Handle item click and call the method in the presenter
          TextView textView = (TextView) view;
          // The presenter receives the displayed text, such as "48", not an int. It is called
          // before the highlight is updated. If the holder is no longer bound, getAdapterPosition
          // returns -1, which leaves no row highlighted.
          fontSelectionPresenter.selectedFont(textView.getText().toString());

          // Update the selected position to the clicked item
          selectedPosition = getAdapterPosition();

          // Notify that the dataset has changed so the highlighting can be updated
          notifyDataSetChanged();
        }
      });
    }
  }
}
