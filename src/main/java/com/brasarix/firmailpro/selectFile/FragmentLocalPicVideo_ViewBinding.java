/*
 * Butter Knife view binding for FragmentLocalPicVideo: the constructor looks up six views in an
 * inflated layout and assigns them to the fragment's fields, and unbind clears them again.
 */
package com.brasarix.firmailpro.selectFile;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.widget.MarqueeTextView;

public class FragmentLocalPicVideo_ViewBinding implements Unbinder {
  private FragmentLocalPicVideo target;

  /**
   * Each lookup is required, so a missing id or a view of another type fails here with an
   * exception naming the field, before the fragment can use it.
   */
  public FragmentLocalPicVideo_ViewBinding(FragmentLocalPicVideo target, View source) {
    this.target = target;

    target.imageRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'imageRecyclerView'", RecyclerView.class);
    target.emptyStub = Utils.findRequiredViewAsType(source, R.id.stub_empty, "field 'emptyStub'", ViewStub.class);
    target.tvDirectory = Utils.findRequiredViewAsType(source, R.id.tv_dir, "field 'tvDirectory'", MarqueeTextView.class);
    target.relativeLayout1 = Utils.findRequiredViewAsType(source, R.id.relativeLayout1, "field 'relativeLayout1'", LinearLayout.class);
    target.btn_select = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btn_select'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentLocalPicVideo target = this.target;
    // Unbinding is one-shot: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no views after unbind.
    target.imageRecyclerView = null;
    target.emptyStub = null;
    target.tvDirectory = null;
    target.relativeLayout1 = null;
    target.btn_select = null;
    target.btn_cancel = null;
  }
}
