package com.sun.management.viper.console.gui;

import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Icon/Label renderer for a table header cell. <br>
 */

public class VStyledTableHeaderRenderer extends JButton implements TableCellRenderer {
    /**
     * -1 matches no column index, so no header shows an arrow until setSorted is called.
     */
    protected int sorted = -1;
    protected boolean ascending = true;
    
	protected Font plainFont;
	protected Font boldFont;
	protected ImageIcon upIcon = null;
	protected ImageIcon dnIcon = null;
	
	/**
	 * Constructs a table header cell renderer object
	 */ 
	public VStyledTableHeaderRenderer() {
		super();
		new EmptyBorder(0, 4, 0, 2); /* top, left, bottom, right */
		setOpaque(true);
		setMargin( new Insets( 0, 2, 0, 0 ) );
		// Text sits left of the icon, so the sort arrow follows the label.
		setHorizontalTextPosition( SwingConstants.LEFT );
        boldFont    = ResourceManager.menuFont;
        plainFont   = ResourceManager.bodyFont;
		setFont( boldFont );
        setForeground( ResourceManager.sunBlue );
        setBackground( ResourceManager.reallyLightGray );
		// The icons are looked up using the runtime class of this renderer.
		upIcon = ConsoleUtility.loadImageIcon( "lf/images/arrow_up.gif", getClass() );
		dnIcon = ConsoleUtility.loadImageIcon( "lf/images/arrow_down.gif", getClass() );
	}

	/*
	 * Return the direction of sorting
	 * @return Values as a boolean
	 */ 
	public boolean getAscending() { return ascending; } 
	
    /**
     * Height is fixed at 22 pixels; width is the minimum the button reports for its text and icon.
     */
    public Dimension getPreferredSize()
    {
       return new Dimension( super.getMinimumSize().width, 22 );
    }
	/*
	 * Value which is used for sorting
	 * @return Value being used for the sorting
	 */ 
	public int getSorted() { return sorted; } 
	
	/*
	 * Updates the table cell as needed
	 * @param table Table in which the cell is being located
	 * @param value Object value which is to be displayed in the cell
	 * @param isSelected Whether the cell is selected or not
	 * @param hasFocus Whether the cell has focus or not
	 * @param row Row to which the cell beints
	 * @param column Column to which the cell belongs
	 */ 
	public Component getTableCellRendererComponent(
		JTable table, 
		Object value, 
		boolean isSelected, 
		boolean hasFocus, 
		int row, int column) 
	{
		// A null header value renders blank in the plain font.
		if(value == null) 
        {
            setText("");
            setIcon(null);
            setToolTipText( null );
            setFont( plainFont );
            return( this );
        } 
        setText(value.toString());
        // column is the view index passed to the renderer. Ascending order shows the down arrow
        // and descending order the up arrow.
        if (sorted == column)
        {
            if(ascending)
            {
                setIcon(dnIcon);
            }
            else
            {
                setIcon( upIcon );
            }
        }
        else
        {
            setIcon(null);
        }
        return( this );
	}

	/*
	 * Sets whether the sorting will be in ascending order or not
	 * @param ascending Values as a boolean
	 */ 
	public void setAscending( boolean ascending ) { this.ascending = ascending; } 
	
	/*
	 * Sets the value which is to be used for sorting
	 * @param sorted Value
	 */ 
	public void setSorted( int sorted ) { this.sorted = sorted; }
}
