/*
 * Shows one log record in an AdminDialog and lets the user step to the neighbouring record. The
 * constructor builds read-only labels for date, time, source, category, user, computer, severity
 * and event id, and scrollable text areas for the detailed message and record data. setLogRecord,
 * setDescription and setData each fill only their own part, so showing a full record takes all
 * three. The inherited OK and Apply buttons become up and down arrows that ask the owning LogPanel
 * to move its selection, and the enable/disable methods let callers grey out either arrow.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.AdminDialog;
import com.sun.wbem.apps.common.Constraints;
import com.sun.wbem.apps.common.GenInfoPanel;
import com.sun.wbem.apps.common.LAYOUT_ALIGNMENT;
import com.sun.wbem.apps.common.RowLayout;
import com.sun.wbem.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class LogDetails extends AdminDialog {

    public static String sccs_id = "@(#)EventDetails.java 1.1 10/30/98";

    /**
     * Owning panel whose selection the arrow buttons move; set in the constructor and used by the
     * listener.
     */
    protected LogPanel       logPanel = null;
    /**
     * Value labels filled by setLogRecord; each sits beside a localized caption label created in
     * the constructor.
     */
    JLabel      date;
    JLabel      time;
    JLabel      user;
    JLabel      computer;
    JLabel      id;
    JLabel      source;
    JLabel      severity;
    JLabel      category;
    /**
     * Read-only wrapping areas: desc holds the detailed message and data holds the record data.
     */
    JTextArea   desc;
    JTextArea   data;
    /**
     * prev and next are the inherited OK and Apply buttons, reused as the up and down arrows.
     */
    JButton     prev;
    JButton     next;
    JButton     close;
    ImageIcon   arrowUpIcon;
    ImageIcon   arrowDownIcon;

    /**
     * CancelBtn is the inherited Cancel button, relabeled as close; the listener identifies it by
     * comparing event sources.
     */
    JButton CancelBtn, ApplyBtn, OKBtn;
    /**
     * blankPanel is AdminDialog's right panel and receives all content; infoPanel is handed to the
     * context-help listener.
     */
    JPanel blankPanel;
    GenInfoPanel infoPanel;

    public LogDetails (Frame parent, LogPanel logPanel, LogRecord logRecord) 
    {
        super( parent, I18N.loadString("log_details_title"), true);

        this.logPanel = logPanel;

	infoPanel = getInfoPanel();

        // OK becomes the "previous" (up) control and Apply the "next" (down) control; their text
        // is cleared later, once the icons are set.
        prev = getOKBtn();

        next = getApplyBtn();

        CancelBtn = getCancelBtn();
        CancelBtn.setText(I18N.loadString("close_lbl"));
        // Insets order is top, left, bottom, right, so the close button gets 8, 10, 7 and 10
        // pixels of margin.
        Insets i = new Insets(8,10,7,10);
        CancelBtn.setMargin(i);
        // Each button gets its own listener object, but all three share one class that dispatches
        // on the event source.
        CancelBtn.addActionListener(new OKCancelButtonListener());

        blankPanel = getRightPanel();

	// One GridBagLayout serves both jp and p; GridBagLayout keeps constraints per component, and
	// the two panels hold different components.
	GridBagLayout      gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
        
	blankPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.TOP,0,0));
        JPanel jp = new JPanel();
	JPanel p;
        jp.setLayout(gridbag);
        JLabel label;
        // dim (70x15) sizes the right-aligned captions and dim1 (90x15) the values, so each field
        // row lines up as two fixed-width columns.
        Dimension dim = new Dimension(70,15);
        Dimension dim1 = new Dimension(90,15);
        Font font = new Font("Dialog",Font.PLAIN,12);
        
	// BEGIN Date/Time/Source/Category ------------------------------------
	p = new JPanel();
	p.setLayout(gridbag);
        
	// Each field is a RowLayout panel holding its caption followed by its value; the pattern
	// repeats for every field below.
	JPanel innerPanel = new JPanel();
	innerPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));

	label = new JLabel(I18N.loadString("date_lbl"));
	label.setForeground(Color.black);
	label.setPreferredSize(dim);
	label.setHorizontalAlignment(SwingConstants.RIGHT);
	innerPanel.add(label);

	date = new JLabel();
	date.setForeground(Color.black);
	date.setPreferredSize(dim1);
	date.setFont(font);
	innerPanel.add(date);

	// Date sits at grid cell (0,0) of p. Time, source and category take rows 1 to 3 of the same
	// column, and the second group uses column 1.
	Constraints.constrain(p,innerPanel, 0, 0, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 0, 0, 20);

	innerPanel = new JPanel();
	innerPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
        
	label = new JLabel(I18N.loadString("time_lbl"));
	label.setForeground(Color.black);
	label.setPreferredSize(dim);
	label.setHorizontalAlignment(SwingConstants.RIGHT);
	innerPanel.add(label);
        
	time = new JLabel();
	time.setForeground(Color.black);
	time.setPreferredSize(dim1);
	time.setFont(font);
	innerPanel.add(time);

	Constraints.constrain(p, innerPanel, 0, 1, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 0, 0, 20);


	innerPanel = new JPanel();
	innerPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
        
	label = new JLabel(I18N.loadString("src_lbl"));
	label.setForeground(Color.black);
	label.setPreferredSize(dim);
	label.setHorizontalAlignment(SwingConstants.RIGHT);
	innerPanel.add(label);
	source = new JLabel();
	source.setForeground(Color.black);
	source.setPreferredSize(dim1);
	source.setFont(font);
	innerPanel.add(source);

	Constraints.constrain(p , innerPanel, 0, 2, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 0, 0, 20);

	innerPanel = new JPanel();
	innerPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
        
	label = new JLabel(I18N.loadString("cat_lbl"));
	label.setForeground(Color.black);
	label.setPreferredSize(dim);
	label.setHorizontalAlignment(SwingConstants.RIGHT);
	innerPanel.add(label);
        
	category = new JLabel();
	category.setForeground(Color.black);
	category.setPreferredSize(dim1);
	category.setFont(font);
	innerPanel.add(category);

	Constraints.constrain(p, innerPanel, 0, 3, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 0, 0, 20);

	// END Date/Time/Source/Category --------------------------------------

	// BEGIN User/Computer/Severity/Event ----------------------------------

	innerPanel = new JPanel();
	innerPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
        
	label = new JLabel(I18N.loadString("user_lbl"));
	label.setForeground(Color.black);
	label.setPreferredSize(dim);
	label.setHorizontalAlignment(SwingConstants.RIGHT);
	innerPanel.add(label);
        
	user = new JLabel();
	user.setForeground(Color.black);
	user.setPreferredSize(dim1);
	user.setFont(font);
	innerPanel.add(user);
 
	Constraints.constrain(p, innerPanel, 1, 0, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 10, 0, 0);

	innerPanel = new JPanel();
	innerPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
        
	label = new JLabel(I18N.loadString("comp_lbl"));
	label.setForeground(Color.black);
	label.setPreferredSize(dim);
	label.setHorizontalAlignment(SwingConstants.RIGHT);
	innerPanel.add(label);
        
	computer = new JLabel();
	computer.setForeground(Color.black);
	computer.setPreferredSize(dim1);
	computer.setFont(font);
	innerPanel.add(computer);

	Constraints.constrain(p, innerPanel, 1, 1, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 10, 0, 0);

	innerPanel = new JPanel();
	innerPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
        
	// Unlike the other captions, this one appends a colon to its resource string in code.
	label = new JLabel(I18N.loadString("severity_lbl")+":");
	label.setForeground(Color.black);
	label.setPreferredSize(dim);
	label.setHorizontalAlignment(SwingConstants.RIGHT);
	innerPanel.add(label);
        
	severity = new JLabel();
	severity.setForeground(Color.black);
	severity.setPreferredSize(dim1);
	severity.setFont(font);
	innerPanel.add(severity);
 
	Constraints.constrain(p, innerPanel, 1, 2, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 10, 0, 0);
	// The empty border adds 15 pixels below the whole field grid, separating it from the
	// description; it applies to p regardless of where in the block it is set.
	p.setBorder(BorderFactory.createEmptyBorder(0,0,15,0));


	innerPanel = new JPanel();
	innerPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
        
	label = new JLabel(I18N.loadString("event_lbl"));
	label.setForeground(Color.black);
	label.setPreferredSize(dim);
	label.setHorizontalAlignment(SwingConstants.RIGHT);
	innerPanel.add(label);
        
	id = new JLabel();
	id.setForeground(Color.black);
	id.setPreferredSize(dim1);
	id.setFont(font);
	innerPanel.add(id);

	Constraints.constrain(p, innerPanel, 1, 3, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 10, 0, 0);

	// END User/Computer/Severity/Event ------------------------------------
 
	Constraints
         .constrain(jp,
		    p, 
		    0, 0, 1, 1, 
		    GridBagConstraints.NONE,
		    GridBagConstraints.WEST,
                    0.0, 0.0,
		    10, 10, 0, 5);

        //---Description----------------------------------------------------
        JPanel jp1 = new JPanel();
        JComponent comp;
        jp1.setLayout(new RowLayout());

        comp = new JLabel(I18N.loadString("descr_lbl"));
        comp.setForeground(Color.black);
	// The description caption goes in row 1 of jp, under the field grid placed at row 0.
	Constraints.constrain(jp, 
			      comp, 
			      0, 1, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      10, 10, 0, 5);



        desc = new JTextArea();
        desc.setLineWrap(true);
        desc.setWrapStyleWord(true);
	// The background is copied from the content panel so the read-only area blends into the dialog
	// rather than looking like an input field.
	desc.setBackground(blankPanel.getBackground());
        desc.setEditable(false);
        JComponent scr = new JScrollPane(desc);
	// A fixed preferred size of 350x120 makes long messages scroll instead of enlarging the
	// dialog.
	scr.setPreferredSize(new Dimension(350, 120));
	Constraints.constrain(jp,
			   scr, 
			   0, 2, 1, 1, 
			   GridBagConstraints.BOTH,
			   GridBagConstraints.WEST, 0.0, 0.0,
			   10, 10, 0,5);

	// spacer
	comp = new JLabel();
	// This empty label, 10 pixels tall with zero width, sits in row 3 purely as a vertical gap
	// between the description and the data.
	comp.setPreferredSize(new Dimension(0,10));
        Constraints.constrain(jp,
			   comp, 
			   0, 3, 1, 1, 
			   GridBagConstraints.NONE,
			   GridBagConstraints.WEST, 0.0, 0.0,
			   10, 10, 0, 5);
 
        //---Data-----------------------------------------------------------
        JPanel jp2 = new JPanel();
        jp2.setLayout(new RowLayout());

        comp = new JLabel(I18N.loadString("sys_data"));
        comp.setForeground(Color.black);

        Constraints.constrain(jp, 
			      comp, 
			      0, 4, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 10, 0, 5);


        data = new JTextArea();
        data.setLineWrap(true);
        data.setWrapStyleWord(true);
        // Uses jp's background, whereas desc copies blankPanel's.
        data.setBackground(jp.getBackground());
        data.setEditable(false);
	comp = new JScrollPane(data);
	comp.setPreferredSize(new Dimension(350, 95));
        Constraints.constrain(jp,
			   comp, 
			   0, 5, 1, 1, 
			   GridBagConstraints.BOTH,
			   GridBagConstraints.WEST, 0.0, 0.0,
			   10, 10, 0, 5);


        // Empty border of 15 above, 20 to the left and 15 below around all of the content.
        jp.setBorder(BorderFactory.createEmptyBorder(15,20,15,0));


        // Icons are loaded through the shared LogVMainPanel instance; file names come from
        // resource keys.
        arrowUpIcon = LogVMainPanel.instance().loadImageIcon(I18N.loadString("ArrowUpGif"),"UP");

	arrowDownIcon = LogVMainPanel.instance().loadImageIcon(I18N.loadString("ArrowDownGif"),"DOWN");

	next.setIcon(arrowDownIcon);
        // Text is cleared so the arrow icon alone shows on each navigation button.
        next.setText("");

        prev.setIcon(arrowUpIcon);
        prev.setText("");

        prev.addActionListener(new OKCancelButtonListener());
        next.addActionListener(new OKCancelButtonListener());

        // jp is added last, then pack runs before setMySize so that getSize returns the laid-out
        // size.
        blankPanel.add(jp);
        pack();
        setMySize(getSize());
	// Installs a focus listener that shows the context help for the given key in infoPanel.
	setDefaultFocusListener( new LogVContextHelpListener(infoPanel,"lm_ctx_dlg_prop_overview"), true);
    }
    
    
    /**
     * Callers use these four methods to grey out or restore the arrows; the listener re-enables
     * the opposite arrow after each step.
     */
    public  void disableNext() {
	next.setEnabled(false);
    }
    
    public  void disablePrev() {
	prev.setEnabled(false);
    }
    
    public  void enableNext() {
	next.setEnabled(true);
	
    }
    
    public  void enablePrev() {
	prev.setEnabled(true);
    }
    

    /**
     * Replaces the data area's text with the record's data.
     */
    public void setData(LogRecord logRecord) {
        String s = null;
	s = logRecord.getData();
        data.setText(s);
    }

    /**
     * Clearing and then inserting at offset 0 amounts to replacing the whole text with the
     * detailed message.
     */
    public void setDescription(LogRecord logRecord) {
        String s = null;
        desc.setText("");
        s = logRecord.getDetailedMesg(false);
        desc.insert(s, 0);
    }

    /**
     * Fills the eight field labels only; the description and data areas need their own calls.
     */
    public void setLogRecord(LogRecord logRecord) {
	severity.setText(logRecord.getSeverityString());
	date.setText(logRecord.getDateString());
	time.setText(logRecord.getTimeString());
	source.setText(logRecord.getAppName());
        category.setText(logRecord.getCategoryString());
	id.setText(logRecord.getEventId());
        user.setText(logRecord.getUserName());
        computer.setText(logRecord.getClientHostName());
    }

    class OKCancelButtonListener implements ActionListener
    {
        /**
         * Close disposes the dialog. Up re-enables down before asking the panel to move its
         * selection up, since after moving up a record lies below; down mirrors this. Each step
         * repaints the content panel.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == CancelBtn) {
                dispose();
            }
            else if (e.getSource() == prev) {
                enableNext();
		logPanel.selectNextUp();
                blankPanel.repaint();
            }
            else if (e.getSource() == next) {
		enablePrev();
		logPanel.selectNextDown();
                blankPanel.repaint();
            }
        }
    }
}
