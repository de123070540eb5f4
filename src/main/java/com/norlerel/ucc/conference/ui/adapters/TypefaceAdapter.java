/*
 * Lists four font names and, on tap, loads the matching font file from assets and passes it with
 * its name to the TypefaceSelectionPresenter. Row order comes from the static string id array, and
 * selectedPosition marks the tapped row, drawn magenta while the others are black. Each tap
 * rebinds every row to move the highlight, and the font file is chosen by comparing the row's
 * shown text with the same string resources, ignoring case.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.TypefaceSelectionPresenter;

public class TypefaceAdapter extends RecyclerView.Adapter<TypefaceAdapter.TypefaceHolder> {
    private static final Integer[] typefaces = {R.string.arial, R.string.avenir, R.string.avenir_next, R.string.bangla};
    private final TypefaceSelectionPresenter typefaceSelectionPresenter;
    private final Context ctx;
    /**
     * -1 means nothing is selected yet, so every row starts with a black background.
     */
    private int selectedPosition = -1;

    public TypefaceAdapter(Context ctx, TypefaceSelectionPresenter typefaceSelectionPresenter) {
        this.typefaceSelectionPresenter = typefaceSelectionPresenter;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public TypefaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);

        return new TypefaceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TypefaceHolder holder, int position) {
        // The cast holds because the root of simple_list_item_1 is a single TextView.
        TextView textView = (TextView) holder.itemView;
        textView.setText(ctx.getString(typefaces[position]));
        textView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        if (selectedPosition == position) {
            textView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tm_magenta));
        } else {
            textView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return typefaces.length;
    }

    public class TypefaceHolder extends RecyclerView.ViewHolder {

        public TypefaceHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView selected = (TextView) v;
                    selectedTypeFace(selected.getText().toString());
                    // The position is read at tap time after the font is loaded, then
                    // notifyDataSetChanged redraws all rows so only the newly tapped one is
                    // magenta.
                    selectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void selectedTypeFace(String typefaceName) {
        // Example: a row showing the R.string.avenir text in any letter case yields
        // "fonts/avenir.ttf"; if no name matches, fontName keeps this initial value.
        String fontName = "";
        if (typefaceName.equalsIgnoreCase(ctx.getString(R.string.arial))) {
            fontName = "fonts/arial.ttf";
        } else if (typefaceName.equalsIgnoreCase(ctx.getString(R.string.avenir))) {
            fontName = "fonts/avenir.ttf";
        } else if (typefaceName.equalsIgnoreCase(ctx.getString(R.string.avenir_next))) {
            fontName = "fonts/avenir_next.ttf";
        } else if (typefaceName.equalsIgnoreCase(ctx.getString(R.string.bangla))) {
            fontName = "fonts/bangla.ttf";
        }
        typefaceSelectionPresenter.selectedTypeFace(getTypeFaceFont(fontName), typefaceName);
    }

    private Typeface getTypeFaceFont(String fontName) {
        // A new Typeface is loaded from the app's assets on every call; nothing is cached between
        // taps.
        return Typeface.createFromAsset(ctx.getAssets(), fontName);
    }
}
