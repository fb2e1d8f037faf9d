package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.border.EmptyBorder;

/**
 * A panel shown in a window, usually a VContainer (a VFrame or VDialog): a help pane on the left
 * and a title line over a content pane on the right, with a row of buttons below. The
 * container's Enter key runs doOK and its Escape key and close box run doCancel. The help pane
 * shows only while it holds something.
 */
public class VOptionPane extends JPanel implements PropertyChangeListener {

	protected VConsoleProperties properties = null;
	protected String title = null;
	protected Container container = null;
	protected JLabel contentTitle = new JLabel();
	protected JPanel helpPane = new JPanel();
	protected JScrollPane helpScroller = new JScrollPane(helpPane);
	protected JPanel contentPane = new JPanel();
	protected JPanel buttonPane = new JPanel();

	public VOptionPane() {
		this(null, null);
	}

	public VOptionPane(String title) {
		this(title, null);
	}

	public VOptionPane(String title, String helpHTML) {
		super();
		this.title = title;
		setLayout(new BorderLayout());
		contentTitle.setBorder(new EmptyBorder(4, 6, 4, 6));
		if (ResourceManager.labelFont != null) {
			contentTitle.setFont(ResourceManager.labelFont);
		}
		JPanel center = new JPanel(new BorderLayout());
		center.add(contentTitle, BorderLayout.NORTH);
		center.add(contentPane, BorderLayout.CENTER);
		helpPane.setLayout(new BorderLayout());
		helpScroller.setPreferredSize(new Dimension(200, 200));
		helpScroller.setVisible(false);
		// the help pane shows while it has something to show
		helpPane.addContainerListener(new ContainerListener() {
			public void componentAdded(ContainerEvent e) {
				helpScroller.setVisible(true);
			}
			public void componentRemoved(ContainerEvent e) {
				helpScroller.setVisible(helpPane.getComponentCount() > 0);
			}
		});
		add(helpScroller, BorderLayout.WEST);
		add(center, BorderLayout.CENTER);
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		add(buttonPane, BorderLayout.SOUTH);
		if (helpHTML != null) {
			setHelpHTML(helpHTML);
		}
	}

	public JComponent getButtonPane() {
		return buttonPane;
	}

	public JComponent getContentPane() {
		return contentPane;
	}

	public JComponent getHelpPane() {
		return helpPane;
	}

	public Container getContainer() {
		return container;
	}

	/**
	 * The pane becomes the container's component and the container takes the pane's title. A
	 * VContainer also takes the pane's OK and Cancel keys; any other window (an internal frame,
	 * say) gets the pane as its content.
	 */
	public void setContainer(Container c) {
		container = c;
		if (c instanceof VContainer) {
			VContainer vc = (VContainer)c;
			vc.setComponent(this);
			vc.setDefaultAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					doOK();
				}
			});
			vc.setCancelAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					doCancel();
				}
			});
		} else if (c instanceof RootPaneContainer) {
			Container cp = ((RootPaneContainer)c).getContentPane();
			cp.setLayout(new BorderLayout());
			cp.add(this, BorderLayout.CENTER);
		}
		setTitle(title);
	}

	public void setTitle(String title) {
		this.title = title;
		if (container instanceof Frame) {
			((Frame)container).setTitle(title);
		} else if (container instanceof Dialog) {
			((Dialog)container).setTitle(title);
		} else if (container instanceof JInternalFrame) {
			((JInternalFrame)container).setTitle(title);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setContentTitle(String text) {
		contentTitle.setText(text);
	}

	public void setHelpHTML(String html) {
		JEditorPane ep = new JEditorPane("text/html", html);
		ep.setEditable(false);
		setHelpComponent(ep);
	}

	public void setHelpHTML(URL url) {
		try {
			JEditorPane ep = new JEditorPane(url);
			ep.setEditable(false);
			setHelpComponent(ep);
		} catch (Exception e) {
			setHelpHTML(ResourceManager.getString("Error retrieving HTML URL."));
		}
	}

	protected void setHelpComponent(Component c) {
		JComponent p = getHelpPane();
		p.removeAll();
		p.add(c, BorderLayout.CENTER);
		p.validate();
		p.repaint();
	}

	/** Shows the container centred over the given component. */
	public void showCenter(Component c) {
		if (container instanceof VContainer) {
			((VContainer)container).showCenter(c);
		} else if (container != null) {
			container.setVisible(true);
		}
	}

	/** Changes of the properties this pane listens to; none by default. */
	public void propertyChange(PropertyChangeEvent pce) {
	}

	protected void cancelAction() {
		doCancel();
	}

	/** The default OK does what Cancel does. */
	public void doOK() {
		doCancel();
	}

	public void doCancel() {
		if (container instanceof VContainer) {
			((VContainer)container).close();
		} else if (container != null) {
			container.setVisible(false);
		}
	}
}
