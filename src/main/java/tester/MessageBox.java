/*
 * Shows a modal dialog with one label per newline-separated line of text and an Ok button that
 * hides and disposes it. The dialog is modal and made visible in the constructor, so constructing
 * it blocks until it is dismissed.
 */
package tester;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

class MessageBox extends Dialog implements ActionListener
{
    public MessageBox(Frame caller, String title, String txt)
    {
		super(caller, true);
		
        setTitle(title);
        setLayout(new BorderLayout());

        setBackground(Color.lightGray);
        
        Container panelCenter = new Panel();
		panelCenter.setLayout(new FlowLayout());
		
		// StringTokenizer skips empty tokens, so blank lines add no rows.
		StringTokenizer stringtokenizer = new StringTokenizer(txt, "\n");
		int nLines = 0;
		int width = title.length();
		
		while(stringtokenizer.hasMoreTokens())
		{
			String s = stringtokenizer.nextToken();
			Label w = new Label(s);
			nLines++;
			if(s.length() > width)
				width = s.length();
			
			panelCenter.add(w);
		}
		
		add(panelCenter, "Center");
		
		Container panelSouth = new Panel();
		panelSouth.setLayout(new FlowLayout());
		
        m_butOk = new Button("Ok");
        m_butOk.setBounds(getInsets().left + 112, getInsets().top + 10, 108, 23);
        m_butOk.addActionListener(this);
        panelSouth.add(m_butOk);
        
        add(panelSouth, "South");
        
		// The size is estimated from character counts: two lines whose longest has 20 characters
		// give 160 by 109 pixels.
		setSize(width * 6 + 40, nLines * 27 + 30 * 1 + 25);
        Dimension dimension = getToolkit().getScreenSize();
        setLocation(dimension.width / 2, dimension.height / 2);
        
        Rectangle bounds_app = caller.getBounds();
        Rectangle bounds_dialog = getBounds();

		// Replaces the screen-centred position set above, centring the box over the caller.
		this.setLocation(bounds_app.x + (bounds_app.width - bounds_dialog.width) / 2, bounds_app.y + (bounds_app.height - bounds_dialog.height) / 2);
		
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == m_butOk && e.getID() == ActionEvent.ACTION_PERFORMED)
        {
            setVisible(false);
            dispose();
            return;
        }
    }

    Button m_butOk;
    Button m_butCancel;
}
