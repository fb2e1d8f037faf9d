/*
 * Collects a new security user's name and one namespace in a modal dialog. The constructor builds
 * the form, shows it and returns only after OK or Cancel has closed it, and the shared button
 * listener then leaves the results in username and namespace for the getters. Cancel clears both
 * to null, while OK refuses the name root and keeps the window open. A document listener keeps OK
 * disabled while the name is blank, and focus listeners select the field's text and switch the
 * context help page shown in the info panel.
 */
package com.sun.wbem.apps.common;

import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.util.I18N;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/****用于添加安全用户的对话框：输入用户名并选择命名空间。
*/                                                                                                                                                 
public class AddSecurityUserDialog extends AdminDialog                        
 implements DocumentListener, WindowListener, FocusListener  {

   private JButton okBtn, cancelBtn;
   private JList nameSpaceList ;
   private JTextField userNameField;
   /**
    * Both stay null unless OK is accepted; Cancel sets them back to null.
    */
   private String username;
   private String namespace;
   
   // set up informational items on this panel
   protected GenInfoPanel infoPanel = getInfoPanel();
   
   /**
          使用可供选择的命名空间构造对话框。
	  @param parent 父窗口。
	  @param namespaces 显示在列表中的命名空间。
   */
   public AddSecurityUserDialog(Frame parent, Vector namespaces ) {

      // Modal: the constructor returns once OK or Cancel closes the dialog, and the caller then
      // reads getUserName and getNameSpace.
      super(parent, I18N.loadString("TIP_ADMIN"), true /* modal */);

      okBtn = getOKBtn();
      // OK and Cancel each get their own listener instance, which tells the two buttons apart by
      // event source.
      okBtn.addActionListener(new OKCancelButtonListener() ); 

      cancelBtn = getCancelBtn();
      cancelBtn.addActionListener(new OKCancelButtonListener() ); 

      // set up valid user items on this panel
      JPanel userPanel = getRightPanel();
      userPanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
      userPanel.setLayout(new ColumnLayout( LAYOUT_ALIGNMENT.EXPAND ) );

      // configure userNameField
      userNameField = new JTextField(20);                               
      userNameField.getDocument().addDocumentListener( this );                 
      // The field carries two focus listeners: this one for text selection and a context help one
      // added below.
      userNameField.addFocusListener(this);
      
      // configure namePanel
      JPanel namePanel = new JPanel( new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND, 0, 5 ) );
      namePanel.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
      namePanel.add(new JLabel(I18N.loadString("LBL_USERNAME", "com.sun.wbem.apps.common.common") + ":"));
      namePanel.add(userNameField);

      // The OK handler casts the selected item to CIMObjectPath, so the vector must hold such
      // paths.
      nameSpaceList = new JList(namespaces);
      JScrollPane namespacePane = new JScrollPane(nameSpaceList);
      nameSpaceList.setVisibleRowCount(10);
      nameSpaceList.getSelectionModel().setSelectionMode(
       ListSelectionModel.SINGLE_SELECTION);
      // Preselects the first namespace so a choice exists before the user touches the list.
      nameSpaceList.setSelectedIndex(0);

      // set additional properties
      userPanel.add( namePanel );
      userPanel.add(new JLabel(I18N.loadString("LBL_NAMESPACE") + ":"));
      userPanel.add(namespacePane);

      
      // default context help for this panel
      String helpFile = "admAddUser_000.htm";
      String bundleName = "cimadmin";
      ContextHelpListener hList = new ContextHelpListener(infoPanel, bundleName, helpFile );
      // Help page admAddUser_000.htm from the cimadmin bundle is the default; the name field and
      // the list each switch to their own page when they gain focus.
      setDefaultFocusListener( hList, true );

      // user name context help listener
      helpFile = "admAddUser_010.htm";
      bundleName = "cimadmin";
      userNameField.addFocusListener( new ContextHelpListener(infoPanel, bundleName, helpFile ) );

      // namespace context help listener
      helpFile = "admAddUser_020.htm";
      bundleName = "cimadmin";
      nameSpaceList.addFocusListener( new ContextHelpListener( infoPanel, bundleName, helpFile ) );


      // The field starts empty, so OK starts disabled.
      setOKEnabled();


      // Registered before showing, so windowOpened can move focus to the name field.
      addWindowListener(this);
      Util.positionWindow(this, parent);
      setVisible(true);
   }


   /*
	返回所选的命名空间。
   */
   public String getNameSpace() {
      return namespace;
   }

   /*
          获取用户的新用户帐户名。
   */
   public String getUserName() {
      return username;
   }
   
  /**
	处理OK或Cancel按钮的单击。
    *
  */

   class OKCancelButtonListener implements ActionListener {

      public void actionPerformed( ActionEvent ae ) {

	 if (ae.getSource() == cancelBtn) {
	    namespace = null;
	    username = null;
	    dispose();
       } else if (ae.getSource() == okBtn) {
          // The text is kept as typed, spaces included; trimming happens only in the blank check.
          username = userNameField.getText();
          // "root" in any letter case is refused; the dialog stays open for another name.
          if (username.equalsIgnoreCase("root")) {
             JOptionPane.showMessageDialog(AddSecurityUserDialog.this,
                Util.wrapText(I18N.loadString("ERR_ROOT_PRIVILEGES")),
                I18N.loadString("TTL_USER_ACCESS"), JOptionPane.WARNING_MESSAGE);
             return;
          }
          namespace = ((CIMObjectPath)nameSpaceList.getSelectedValue()).toString();
          dispose();
       }

      }
   }


   public void insertUpdate( DocumentEvent e ) {
      setOKEnabled();
   }

   public void removeUpdate( DocumentEvent e ) {
      setOKEnabled();
   }

   public void changedUpdate( DocumentEvent e ) {
      setOKEnabled();
   }

   public void setOKEnabled() {

      // For example, a field holding three spaces trims to length 0 and disables OK.
      okBtn.setEnabled( userNameField.getText().trim().length() != 0 );
   }


   /*
	当焦点为可编辑的JTextField时，将文本框全选。
    */

   public void focusGained( FocusEvent fe ) {

      Object o = fe.getComponent();

      if (o instanceof JTextField) {
         JTextField jtf = (JTextField)fe.getComponent();
	 // Empty or read-only fields are left alone; otherwise the caret goes to the end before the
	 // whole text is selected.
	 if (jtf.isEditable() && jtf.getText().length() > 0) {
	    jtf.setCaretPosition( jtf.getText().length() );
	    jtf.selectAll();
         }
      }
   }

   /**
	焦点丢失时，取消文本字段的选择。
   */
   public void focusLost( FocusEvent fe ) {

      Object o = fe.getComponent();

      // select(0,0) collapses the selection to the start of the text.
      if (o instanceof JTextField)
	 ((JTextField)fe.getComponent()).select(0,0);

   }

   public void windowActivated( WindowEvent e ) { }

   public void windowClosed( WindowEvent e ) { }

   public void windowClosing( WindowEvent e ) { }

   public void windowDeactivated( WindowEvent e ) { }

   public void windowDeiconified( WindowEvent e ) { }

   public void windowIconified( WindowEvent e ) { }

   public void windowOpened( WindowEvent e ) {

      // give the user name field the focus once the window is open

      userNameField.requestFocus();
   }

}
