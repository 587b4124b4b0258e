/*
 * Connects MapsActivity's address and order-complete views to its fields and click handlers, and
 * undoes both. The constructor looks up each id under the source view and stores it in the
 * activity and in a field here. It also attaches a debouncing listener that calls the matching
 * activity method. Calling unbind clears the activity fields and detaches those listeners, and it
 * may run only once.
 */
package cz.dalnodex.nailtime.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.dalnodex.nailtime.R;

public class MapsActivity_ViewBinding implements Unbinder {
  private MapsActivity target;

  private View buttonAddressView;
  private View buttonOrderCompleteView;

  @UiThread
  public MapsActivity_ViewBinding(MapsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapsActivity_ViewBinding(final MapsActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the view is absent, since both a field and a click method depend on it.
    view = Utils.findRequiredView(source, R.id.buttonAddress, "field 'buttonAddress' and method 'onAddressClick'");
    // castView also requires the view to be a Button.
    target.buttonAddress = Utils.castView(view, R.id.buttonAddress, "field 'buttonAddress'", Button.class);
    buttonAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddressClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonOrderComplete, "field 'buttonOrderComplete' and method 'onOrderCompleteClick'");
    // This field is a plain View, so no cast is needed.
    target.buttonOrderComplete = view;
    buttonOrderCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOrderCompleteClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonAddress = null;
    target.buttonOrderComplete = null;

    // The views kept here let the listeners be removed after the activity's fields are already
    // nulled.
    buttonAddressView.setOnClickListener(null);
    buttonAddressView = null;
    buttonOrderCompleteView.setOnClickListener(null);
    buttonOrderCompleteView = null;
  }
}
