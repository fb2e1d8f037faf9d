package com.sun.prodreg.awt;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.view.ComponentSelectableView;
import com.sun.prodreg.view.ComponentSelectableViewListener;

import java.awt.Component;
import java.util.Vector;

/**
 * Keeps the listener list and passes selections on to it; it adds no painting of its own.
 */
public class ComponentSelectableViewComponent extends Component
    implements ComponentSelectableView {

  private Vector listeners = new Vector();

  public ComponentSelectableViewComponent() {
  }

  /**
   * add a listener.
   *
   * @param l the listener.
   */
  public void addComponentSelectableViewListener(ComponentSelectableViewListener l) {
    // A listener is stored at most once, so duplicate registrations still give one notification.
    if (! listeners.contains(l))
        listeners.addElement(l);
  }

  /**
   * notify the appropriate ComponentSelectedListeners
   *
   * @param cd the selected component.
   */
  public void componentSelected(ComponentDescription cd) {
      // Listeners are called in registration order, with this view as the source.
      for (int i = 0; i < listeners.size(); i++) {
          ComponentSelectableViewListener l =
              (ComponentSelectableViewListener) listeners.elementAt(i);

          l.componentSelected(this, cd);
      }
  }

  /**
   * remove a listener.
   *
   * @param l the listener.
   */
  public void removeComponentSelectableViewListener(ComponentSelectableViewListener l) {
    listeners.removeElement(l);
  }
}
