/*
 * Butter Knife view binding for SelectFileActivity: the constructors look up six views and assign
 * them to the activity's fields, and unbind clears them.
 */
package com.brasarix.firmailpro.selectFile;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.widget.NoScrollViewpager;

public class SelectFileActivity_ViewBinding implements Unbinder {
  private SelectFileActivity target;

  public SelectFileActivity_ViewBinding(SelectFileActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole content set
    // by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SelectFileActivity_ViewBinding(SelectFileActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id or a view of the wrong type throws here, naming
    // the field.
    target.mainTopBack = Utils.findRequiredViewAsType(source, R.id.main_top_back, "field 'mainTopBack'", ImageView.class);
    target.topRgB = Utils.findRequiredViewAsType(source, R.id.top_rg_b, "field 'topRgB'", RadioButton.class);
    target.topRgC = Utils.findRequiredViewAsType(source, R.id.top_rg_c, "field 'topRgC'", RadioButton.class);
    target.mainTopRg = Utils.findRequiredViewAsType(source, R.id.main_top_rg, "field 'mainTopRg'", RadioGroup.class);
    target.mainTopRight = Utils.findRequiredViewAsType(source, R.id.main_top_right, "field 'mainTopRight'", ImageView.class);
    target.mainViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainViewpager'", NoScrollViewpager.class);
  }

  @Override
  public void unbind() {
    SelectFileActivity target = this.target;
    // Unbind works once: target is nulled before the fields, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the activity holds no references to these views.
    target.mainTopBack = null;
    target.topRgB = null;
    target.topRgC = null;
    target.mainTopRg = null;
    target.mainTopRight = null;
    target.mainViewpager = null;
  }
}
