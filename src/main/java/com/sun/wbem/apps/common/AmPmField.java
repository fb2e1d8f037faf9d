/*
 * Limits a text field to am or pm in either case through a document that filters every insertion.
 * A leading a, A, p or P is completed with m or M in matching case, m or M is taken only in second
 * place, and any other input, or input that would make the text longer than two characters, beeps
 * instead.
 */
package com.sun.wbem.apps.common;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/*****只接受AM/PM文本的输入字段。
*/                                                                            
public class AmPmField extends JTextField {                                   

   static class AmPmDocument extends PlainDocument {

      private final AmPmField owner;
      AmPmDocument( AmPmField owner ) {

         this.owner = owner;
      }

      public void insertString( int offset, String str, AttributeSet a_set ) 
       throws BadLocationException {

         char[] source = str.toCharArray();
         char[] result = new char[source.length];

         // reject input that would make the field longer than two characters
         if (owner.amPmField.getText().length() + str.length() > 2) {
            owner.toolkit.beep();
            return;
         }

         if (offset == 0 && owner.validFirstChars.contains( new Character( source[0] ) )) {
            super.insertString(offset, str, a_set);
            // Typing p into an empty field gives p, then the length 1 triggers appending m to make
            // pm; typing P gives PM.
            if (owner.amPmField.getText().length() < 2 ) {
               String app = "m";
               if (Character.isUpperCase(source[0]))
                  app = "M";
               super.insertString( 1, app, a_set );
            }
         } else if ( offset == 1 &&
           owner.validLastChars.contains( new Character( source[0]) ) ) {
            super.insertString(offset, str, a_set);
         } else {
            owner.toolkit.beep();
         }
      }
   }
   
   Toolkit toolkit = Toolkit.getDefaultToolkit();
   AmPmField amPmField;
   Vector validFirstChars = new Vector(4);
   Vector validLastChars = new Vector(2);
   int numCols;
   
   public AmPmField( int cols ) {

      super( cols );
      amPmField = this;

      validFirstChars.addElement(new Character('a'));
      validFirstChars.addElement(new Character('A'));
      validFirstChars.addElement(new Character('p'));
      validFirstChars.addElement(new Character('P'));
      validLastChars.addElement( new Character('m') );
      validLastChars.addElement( new Character('M') );
   }
   
   /**
    * JTextField's constructor calls this before this class's field initializers run, which works
    * because the document only stores the owner and reads its fields on later insertions.
    */
   protected Document createDefaultModel() {
      return new AmPmDocument( this );
   }

}
