/*
 * Shows a horizontal row of shape images, each supplied as a drawable resource id. setData
 * replaces the list and a tag string. Binding draws the image and stores the tag on the view. A
 * click sends the clicked position and that tag to the ShapeSelectionPresenter, so the presenter
 * can tell which list a clicked shape belongs to.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.ShapeSelectionPresenter;

import java.util.List;

public class HorizontalShapesAdapter extends RecyclerView.Adapter<HorizontalShapesAdapter.HorizontalShapesHolder> {
  /**
   * This list is null until setData runs, so setData must be called before the RecyclerView asks
   * for the item count.
   */
  private List<Integer> imagesList;
  private final ShapeSelectionPresenter shapeSelectionPresenter;
  private String tag;
  private int mRowIndex = -1;
  public HorizontalShapesAdapter(ShapeSelectionPresenter shapeSelectionPresenter) {
    this.shapeSelectionPresenter = shapeSelectionPresenter;
  }

  public void setData(List<Integer> newImages, String tag) {
    // The comparison is by reference. Passing the same list instance again, even after changing
    // its contents, refreshes nothing and also leaves the previous tag in place.
    if (imagesList != newImages) {
      imagesList = newImages;
      this.tag = tag;
      notifyDataSetChanged();
    }
  }

  public void setRowIndex(int index) {
    mRowIndex = index;
  }

  @NonNull
  @Override
  public HorizontalShapesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shape_horizontal_item, parent, false);
    return new HorizontalShapesHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull HorizontalShapesHolder holder, int position) {
      // Each element is a drawable resource id. The tag is set again on every bind, because
      // recycled views would otherwise keep the tag from whatever data they showed before.
      holder.imageView.setImageResource(imagesList.get(position));
    holder.imageView.setTag(tag);
  }

  @Override
  public int getItemCount() {
    return imagesList.size();
  }

  public class HorizontalShapesHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.shape_image_view)
    ImageView imageView;
    public HorizontalShapesHolder(@NonNull View itemView) {
      super(itemView);
      // ButterKnife.bind fills imageView and attaches the onClick listener declared by the
      // annotations below.
      ButterKnife.bind(this, itemView);
    }

    @OnClick({R.id.shape_image_view})
    public void onClick(View v) {
      // The tag read here is the one onBindViewHolder stored on this image. The position is read
      // at click time, so it reflects any moves made since binding.
      shapeSelectionPresenter.selectedShapeItemClick(getAdapterPosition(), v.getTag().toString());
    }
  }
}
