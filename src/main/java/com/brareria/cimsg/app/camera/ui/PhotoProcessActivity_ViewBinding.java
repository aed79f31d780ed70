/*
 * Fills the BindView fields of a PhotoProcessActivity from a root view and clears them again. The
 * constructor looks up each id and casts the view to the field's type; ButterKnife's
 * findRequiredViewAsType throws when a view is missing, so the layout must contain all seven ids.
 * unbind nulls the same fields, while alphaSeekBar and drawableOverlay are set by the activity
 * itself.
 */
package com.brareria.cimsg.app.camera.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareria.cimsg.R;

import it.sephiroth.android.library.widget.HListView;

public class PhotoProcessActivity_ViewBinding<T extends PhotoProcessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhotoProcessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'photoView'", ImageView.class);
    target.drawArea = Utils.findRequiredViewAsType(source, R.id.drawing_view_container, "field 'drawArea'", ViewGroup.class);
    target.eyewearBtn = Utils.findRequiredViewAsType(source, R.id.eyewear_btn, "field 'eyewearBtn'", ImageView.class);
    target.hairstylesBtn = Utils.findRequiredViewAsType(source, R.id.hairstyles_btn, "field 'hairstylesBtn'", ImageView.class);
    target.sunglassesBtn = Utils.findRequiredViewAsType(source, R.id.sunglasses_btn, "field 'sunglassesBtn'", ImageView.class);
    target.bottomToolBar = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBar'", HListView.class);
    target.toolArea = Utils.findRequiredViewAsType(source, R.id.toolbar_area, "field 'toolArea'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoView = null;
    target.drawArea = null;
    target.eyewearBtn = null;
    target.hairstylesBtn = null;
    target.sunglassesBtn = null;
    target.bottomToolBar = null;
    target.toolArea = null;

    this.target = null;
  }
}
