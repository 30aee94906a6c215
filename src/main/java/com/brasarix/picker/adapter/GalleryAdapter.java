/*
 * Fills a square-celled photo grid from a list of Photo and keeps each check box in step with
 * MediaManager, which owns the checked set and its limit. A check box tap asks MediaManager to
 * toggle the photo, then reads the state back, so a refused check reverts and a toast names the
 * limit. A thumbnail tap is forwarded to the item click listener with the photo's media id.
 * setImageRecyclerView must be called before any item is created.
 */
package com.brasarix.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.utils.ToastUtils;
import com.brasarix.picker.entity.Photo;
import com.brasarix.picker.util.MediaManager;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The gallery grid: square thumbnails with a check box each. A thumbnail tap goes to the item
 * click listener (parent is null); a check box tap checks through MediaManager, which may refuse
 * past its limit.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private final Context context;
    private List<Photo> images;
    /**
     * Must be a measured grid with a GridLayoutManager; onCreateViewHolder casts to that manager
     * and reads its width.
     */
    private RecyclerView imageRecyclerView;
    private AdapterView.OnItemClickListener onItemClickListener;

    public GalleryAdapter(Context context, List<Photo> images) {
        this.context = context;
        this.images = images;
    }

    /** The grid this adapter fills; its width and span count size the items. */
    public void setImageRecyclerView(RecyclerView imageRecyclerView) {
        this.imageRecyclerView = imageRecyclerView;
    }

    public void setImages(List<Photo> images) {
        // The list is swapped and the whole grid redrawn; no per-item diff is done.
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_item_gallery, parent, false);
        int spanCount = ((GridLayoutManager) imageRecyclerView.getLayoutManager()).getSpanCount();
        // Cell height is the grid width over the span count, e.g. 1080 px over 4 spans gives 270
        // px; an unmeasured grid (width 0) yields zero-height cells.
        view.getLayoutParams().height = imageRecyclerView.getWidth() / spanCount;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Photo photo = images.get(position);
        Glide.with(context).load(new File(photo.getPath())).centerCrop()
                .placeholder(R.drawable.screens_placeholder).into(holder.image);
        // State comes from MediaManager every bind, because recycled holders still show the last
        // photo's check.
        holder.check.setChecked(MediaManager.getInstance().isChecked(photo));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the one passed to onBindViewHolder may
                // be stale after the data changes.
                boolean changed = MediaManager.getInstance().onCheckedChanged(photo, holder.getAdapterPosition());
                // CheckBox has already toggled itself on the tap, so this reverts it when
                // MediaManager refused the change.
                holder.check.setChecked(MediaManager.getInstance().isChecked(photo));
                if (!changed) {
                    ToastUtils.showToast(context, context.getString(R.string.screens_select_max, MediaManager.getInstance().getMaxMediaSum()));
                }
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener gets a null parent, the current position and the photo's media
                    // id as the row id.
                    onItemClickListener.onItemClick(null, v, holder.getAdapterPosition(), photo.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_image);
            check = itemView.findViewById(R.id.gallery_check);
        }
    }
}
