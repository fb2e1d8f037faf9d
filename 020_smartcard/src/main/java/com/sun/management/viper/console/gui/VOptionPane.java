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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * A panel shown in a VContainer (a VFrame or VDialog): a title line over a help pane on the left
 * and a content pane on the right, with a row of buttons below. The container's Enter key runs
 * doOK and its Escape key and close box run doCancel. The help pane shows only once help is set.
 */
public class VOptionPane extends JPanel implements PropertyChangeListener {

	protected VConsoleProperties properties = null;
	protected String title = null;
	protected VContainer container = null;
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
		helpScroller.setVisible(true);
		return helpPane;
	}

	public Container getContainer() {
		return (Container)container;
	}

	/**
	 * The pane becomes the container's component, and the container takes the pane's title and
	 * its OK and Cancel keys.
	 */
	public void setContainer(VContainer c) {
		container = c;
		if (c == null) {
			return;
		}
		c.setComponent(this);
		c.setDefaultAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doOK();
			}
		});
		c.setCancelAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});
		setTitle(title);
	}

	public void setTitle(String title) {
		this.title = title;
		if (container instanceof Frame) {
			((Frame)container).setTitle(title);
		} else if (container instanceof Dialog) {
			((Dialog)container).setTitle(title);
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
		if (container != null) {
			container.showCenter(c);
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
		if (container != null) {
			container.close();
		}
	}
}
