/*
 * Builds a frame that collects one ATR string for the named card. The user either types it, or
 * clicks a row in a table of inserted cards with no card name, which copies that row's ATR into
 * the text field. OK trims the text, hands any non-empty result to SmartCardsWindow.addATR and
 * disposes the frame. Cancel and the close box only dispose it. Every label text is looked up
 * through l10n.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.util.ATRinfo;
import com.sun.smartcard.gui.client.util.InsertedCard;
import com.sun.smartcard.gui.client.util.ScConstants;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.server.SmartCardService;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Asks for a new ATR of a card profile: typed in, or picked from the
 * inserted cards whose ATR no profile knows. OK hands it to the smart
 * cards window, which stores it on Apply or OK.
 */
public class ATRInputWindow extends JFrame {

    JTextField ATRTextField = new JTextField();
    /**
     * Two columns, reader with port and ATR; column 1 is the one the selection listener reads. No
     * cell is editable, so a click only selects.
     */
    DefaultTableModel cards = new DefaultTableModel(new Object[] {
	l10n("ATRInputWindowInReader"), l10n("ATRInputWindowInsertedCardsATR") }, 0) {
	public boolean isCellEditable(int row, int column) { return false; }
    };
    JTable cardTable = new JTable(cards);
    JButton OKButton = new JButton(l10n("ATRInputWindowOKButton"));
    JButton CancelButton = new JButton(l10n("ATRInputWindowCancelButton"));
    JButton HelpButton = new JButton(l10n("ATRInputWindowHelpButton"));

    public ATRInputWindow(String cardName, SmartCardService svc,
			  SmartCardsWindow window) {
	setTitle(l10n("ATRInputWindowAddATR"));
	// Three rows: the title naming the card, the prompt, and the text field.
	JPanel top = new JPanel(new GridLayout(3, 1));
	top.add(new JLabel(l10n("ATRInputWindowTitleLabelA") + cardName
			   + l10n("ATRInputWindowTitleLabelB")));
	top.add(new JLabel(l10n("ATRInputWindowEnterNewATR")));
	top.add(ATRTextField);
	JPanel middle = new JPanel(new BorderLayout());
	middle.add(new JLabel(l10n("ATRInputWindowClickATR")), BorderLayout.NORTH);
	middle.add(new JScrollPane(cardTable), BorderLayout.CENTER);
	middle.add(new JLabel(l10n("ATRInputWindowUnknownATR")), BorderLayout.SOUTH);
	JPanel buttons = new JPanel();
	buttons.add(OKButton);
	buttons.add(CancelButton);
	buttons.add(HelpButton);
	getContentPane().add(top, BorderLayout.NORTH);
	getContentPane().add(middle, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);

	// Only inserted cards that no profile claims are offered.
	Enumeration e = new ATRinfo().getInsertedATRs();
	while (e.hasMoreElements()) {
	    // The reader column joins reader name and port with a dot, e.g. reader "R" and port 0 give
	    // "R.0".
	    InsertedCard card = (InsertedCard) e.nextElement();
	    if (card.getCardName() == null)
		cards.addRow(new Object[] {
		    card.getReaderName() + "." + card.getPort(), card.getATR() });
	}
	// A single selection means the text field always holds the ATR of at most one row.
	cardTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	cardTable.getSelectionModel().addListSelectionListener(event -> {
	    int row = cardTable.getSelectedRow();
	    // A cleared selection reports -1, and then the field keeps what it already holds.
	    if (row != -1)
		ATRTextField.setText((String) cards.getValueAt(row, 1));
	});
	OKButton.addActionListener(event -> {
	    // Trimming means whitespace-only input adds nothing, but the frame still closes.
	    String atr = ATRTextField.getText().trim();
	    if (atr.length() > 0)
		window.addATR(atr);
	    dispose();
	});
	CancelButton.addActionListener(event -> dispose());
	HelpButton.addActionListener(
	    event -> ScUtil.displayHelp(ScConstants.ATRInputWindowHelp));
	// Closing from the title bar disposes the frame just as Cancel does, without adding an ATR.
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setSize(420, 330);
	setLocation(80, 80);
	setVisible(true);
    }

    /**
     * Every caption and column header goes through the console's resource lookup.
     */
    String l10n(String key) {
	return ScConsole.getResource(key);
    }
}
