/*
 * Shows shape groups as a vertical list of rows, each with a header and its own horizontal
 * RecyclerView of images. Each ShapesHolder creates one HorizontalShapesAdapter in its constructor
 * and keeps it; binding only swaps in the group's image list, header text and row index. The same
 * ShapeSelectionPresenter is handed to every inner adapter, so a pick in any row reaches one
 * presenter.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ShapesObject;
import com.norlerel.ucc.conference.presenter.ShapeSelectionPresenter;

import java.util.List;

public class ShapesAdapter extends RecyclerView.Adapter<ShapesAdapter.ShapesHolder> {

    private final ShapeSelectionPresenter shapeSelectionPresenter;
    /**
     * Held by reference, not copied; edits to this list appear only after the adapter is notified.
     */
    private final List<ShapesObject> shapesList;

    public ShapesAdapter(List<ShapesObject> shapesList, ShapeSelectionPresenter shapeSelectionPresenter) {
        this.shapesList = shapesList;
        this.shapeSelectionPresenter = shapeSelectionPresenter;
    }

    @NonNull
    @Override
    public ShapesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shapes_item, parent, false);

        return new ShapesHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ShapesHolder holder, int position) {
        ShapesObject currentObject = shapesList.get(position);
        holder.headerTextView.setText(currentObject.getHeaderText());
        // The header text goes to the inner adapter too, alongside the images, and replaces
        // whatever group a recycled holder showed before.
        holder.horizontalShapesAdapter.setData(currentObject.getImagesList(), currentObject.getHeaderText());
        // Holders are recycled across positions, so the row index is reset on every bind to tell
        // the inner adapter which outer row it now serves.
        holder.horizontalShapesAdapter.setRowIndex(position);
    }

    @Override
    public int getItemCount() {
        return shapesList.size();
    }

    public class ShapesHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header_text_view)
        TextView headerTextView;
        @BindView(R.id.shape_items_recycler_view)
        RecyclerView shapeItemsRecyclerView;

        private final HorizontalShapesAdapter horizontalShapesAdapter;

        public ShapesHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Horizontal and not reversed, so each group's images scroll left to right inside its
            // row.
            shapeItemsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            // As an inner class the holder reads the outer adapter's presenter; the inner adapter
            // is built once per holder, not on each bind.
            horizontalShapesAdapter = new HorizontalShapesAdapter(shapeSelectionPresenter);
            shapeItemsRecyclerView.setAdapter(horizontalShapesAdapter);
        }
    }
}
