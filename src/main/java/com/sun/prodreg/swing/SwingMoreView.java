/*
 * Shows the description strings of one ComponentDescription as rows in a scrolled list. The
 * constructor builds the list and its model once. setDescription then clears the model and refills
 * it from Utils.getDescriptionStrings, but only when it is given a different object.
 */
package com.sun.prodreg.swing;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.util.Utils;
import com.sun.prodreg.view.ComponentView;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SwingMoreView extends JPanel
    implements ComponentView {

    private ComponentDescription desc;
    private JList list = null;
    private DefaultComboBoxModel model = null;

    public SwingMoreView() {
	updateView();
    }

    public ComponentDescription getDescription() {
	return desc;
    }

    public void setDescription(ComponentDescription d) {
	// This compares references, so passing the same object again does not reload the list, even if
	// its contents have changed.
	if(desc != d) {
	    desc = d;
	    updateView();
	}
    }

    public void showComponent(ComponentDescription desc) {
	setDescription(desc);
    }

    private void updateMyUI() {
	// With no description, the list is left empty after the clear in updateView.
	if(desc == null) {
	    return;
	}

	Vector v = Utils.getDescriptionStrings(desc);
	for(int i=0; i<v.size(); i++) {
	    model.addElement((String)v.elementAt(i));
	}
    }

    private void updateView() {
	// On the first call, made by the constructor, the widgets are created. Later calls reuse them
	// and only empty the model.
	if(model == null) {
	    model = new DefaultComboBoxModel();
	    list = new JList(model);
	    JScrollPane pane = 
		new JScrollPane(list);

	    setLayout(new BorderLayout());
	    add(pane, BorderLayout.CENTER);
	} else {
	    if(model.getSize() > 0) {
		model.removeAllElements();
	    }
	}

	// model is ready, let's plunk anything into it
	updateMyUI();
    }
}
