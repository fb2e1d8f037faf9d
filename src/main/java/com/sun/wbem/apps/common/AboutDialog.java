/*
 * Builds and shows a modal window with three read-only text blocks, an optional image and an OK
 * button that closes it. All the work happens in the constructor: it stacks the texts in a
 * left-aligned column at the centre, puts the button at the bottom and any image on the left, and
 * calls setVisible last. Because the dialog is modal, the constructor returns only once the window
 * is dismissed.
 */
package com.sun.wbem.apps.common;

import com.sun.wbem.util.I18N;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** 显示若干文本和可选图标的模态“关于”对话框。
*/                                                                            
public class AboutDialog extends JDialog implements ActionListener {             

   //-------------------------------------------------------------------------
   // additional classes
   //-------------------------------------------------------------------------
   
   /**
   *这个类用于将每个文本字符串放到一个文本区域里，
   *因此，我们得到了简单的格式化和控制（默认背景颜色）
   *在通用对话框中。
   */
   public static class DlgTextArea extends JTextArea {

      private final AboutDialog owner;
      public DlgTextArea(AboutDialog owner, JDialog dialog, String str) {
	 super(str);
	 this.owner = owner;
	 setEditable(false);
	 // Continue to match the background color of the dialog.
	 setBackground(dialog.getBackground());
      }

      /**
       * Returns a fixed 5-pixel margin on all four sides, so each text block keeps the same
       * padding whatever border the area has.
       */
      public Insets getInsets() {
	 return new Insets(5, 5, 5, 5);
      }
   }


   //-------------------------------------------------------------------------
   // constructors
   //-------------------------------------------------------------------------
/**
	使用标题、正文、结尾文本和可选图标构造对话框，
	并带有关闭对话框的OK按钮。如果没有图标，
	则不显示图标。
*/

   public AboutDialog(Frame parent, String title, String body,
     String goodbye,
     String icon) {

      super(parent, true);  // true = modal

      JPanel dlgPanel = (JPanel) getContentPane();
      dlgPanel.setLayout( new BorderLayout() );

      
      DlgTextArea tot = new DlgTextArea(this, this, title);
      DlgTextArea leave = new DlgTextArea(this, this, goodbye);
      DlgTextArea idea = new DlgTextArea(this, this, body);

      JPanel textPan = new JPanel(new ColumnLayout(LAYOUT_ALIGNMENT.LEFT));
      // The blocks appear top to bottom as title, goodbye, body, which differs from the order of
      // the constructor parameters.
      textPan.add(tot);
      textPan.add(leave);
      textPan.add(idea);

      JPanel btnPan = new JPanel();
      JButton someBtn = new JButton(I18N.loadString("LBL_OK", "com.sun.wbem.apps.common.common"));
      someBtn.setActionCommand("ok");
      someBtn.addActionListener(this);
      btnPan.add(someBtn);

      dlgPanel.add("Center", textPan);
      dlgPanel.add("South", btnPan);

      if (icon != null) {
         String imageLoc = icon;
	 // The icon argument is appended to DefaultProperties.imageLoc by plain string joining, so it
	 // must be a name relative to that location.
	 ImageIcon thisIcon = new ImageIcon(DefaultProperties.imageLoc + imageLoc);
         JLabel label = new JLabel(thisIcon);
	 dlgPanel.add("West", label);
      }

      // Makes the Enter key trigger OK.
      getRootPane().setDefaultButton(someBtn);
      // The window is sized before it is positioned relative to the parent, and showing comes last
      // because the modal call blocks until the dialog closes.
      pack();
      Util.positionWindow(this, parent);
      setVisible(true);
   }
   
   public void actionPerformed( ActionEvent ae ) {

      String command = ae.getActionCommand();

      if ( command.equals( "ok" ) ) {
	 dispose();
      }
   }
 }
