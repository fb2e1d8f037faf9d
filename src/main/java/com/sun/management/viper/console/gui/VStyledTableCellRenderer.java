package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VScopeNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Icon/Label renderer for a table cell.
 */

public class VStyledTableCellRenderer  extends VStyledButton implements TableCellRenderer 
{
	/*
	 * Constructs a VStyledTableCellRenderer object with border
	 */ 
	public VStyledTableCellRenderer() 
	{
	    super();
		// noFocusBorder is static, so every instance shares it and each constructor assigns it
		// again.
		noFocusBorder = new EmptyBorder( 1, 2, 1, 2);
		setOpaque(true);
		setBorder(noFocusBorder);
	}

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
		int row, 
		int column) 
	{

		boolean detailsView = false;
		// Requires properties and its vconsole.iconstyle value to be non-null.
		if( (properties.getProperty(
		        "vconsole.iconstyle")).equals("details") )
		    detailsView = true;
		
		/* column-0 always appears a button in details-view */
		if( detailsView && column == 0 )
		{
			super.setFocusPainted(true);
			super.setSelected( isSelected );
			super.setColumnZero( true );
		}
			
		else if( detailsView && column != 0 )
		{
			super.setFocusPainted(false);
			super.setSelected(false);
			super.setColumnZero(false);
		}
		/* if ignoreIconView is true, column-0 always appears as a button */
		else if ( ignoreIconView && column == 0 )
		{
			super.setFocusPainted(true);
			super.setSelected( isSelected );
			super.setColumnZero( true );
		}
			
		else if( ignoreIconView && column != 0 )
		{
			super.setFocusPainted(false);
			super.setSelected(false);
			super.setColumnZero(false);
		}
		else 
		{
			super.setFocusPainted(true);
			super.setSelected( isSelected );
			super.setColumnZero( true );
		}
		/* if the value if null then there is no focus painted */
		if( value == null )
		{
			super.setFocusPainted(false);
		}
		super.setTable( table );
		
		String sp = null;
        if( properties != null )
            sp = properties.getProperty("vconsole.clickstyle"); 
        // With the web click style, colours and border are left as they were, so selection and
        // focus are not shown here.
        if( sp != null && sp.equals( "web" ) )
	    {
	        // do nothing
	    }
	    else
	    {
		    // Only column 0 takes the selection colours.
		    if (isSelected && column == 0)
		    {
			    // The super calls bypass this class's setForeground and setBackground, so the
			    // remembered unselected colours are not overwritten by selection colours.
			    super.setForeground( table.getSelectionForeground() );
			    super.setBackground( table.getSelectionBackground() );
		    } 
		    else 
		    {
			    super.setForeground( 
			        (unselectedForeground != null) ? 
					    unselectedForeground : 
					    table.getForeground());
			    super.setBackground( 
			        (unselectedBackground != null) ? 
					    unselectedBackground : 
					    table.getBackground());
		    }

		    if (hasFocus && column == 0) 
		    {
			    // Focus border: a 1-pixel line one shade darker than the selection background,
			    // plus 1 pixel of left padding.
			    setBorder( 
				    new CompoundBorder(
				        new LineBorder( 
				            table.getSelectionBackground().darker(), 
				            1 ),
				            ( new EmptyBorder( 0, 1, 0, 0 ) ) ) );
			    if (table.isCellEditable(row, column)) 
			    {
				    super.setForeground( UIManager.getColor("Table.focusCellForeground") );
				    super.setBackground( UIManager.getColor("Table.focusCellBackground") );
			    }
		    } 
		    else 
		    {
			    setBorder( noFocusBorder );
            }
	    }
		super.setTableFocus( hasFocus );
        super.setHorizontalAlignment( SwingConstants.LEFT );
        setFont( table.getFont() );        
        // setValue returns the value itself when it is some other Component, and the table then
        // renders that component instead of this one.
        return setValue( value );
	}

	/**
	 * Colours set through this method are remembered as the unselected colours. Null falls back to
	 * the table's colours.
	 */
	public void setBackground( Color c ) 
	{
            super.setBackground( c );
            unselectedBackground = c;
        }

	public void setForeground( Color c ) 
	{
            super.setForeground( c );
            unselectedForeground = c;
    }

	public void setIgnoreIconStyle( boolean value ) { ignoreIconView = value; } 
    
	/*
	 * Sets the value of the table cell
	 * @param value Object value which is to beset
	 * @return New Object after setting the value
	 */
	protected Component setValue(Object value) 
	{
		// Branch order matters: VStyledButton and JLabel are Components, so they must be tested
		// before the generic Component case.
		if (value == null) 
		{
			setText("");
			setIcon(null);
			setToolTipText( null );
		} 
		else if (value instanceof VStyledButton) 
		{
			VStyledButton button = (VStyledButton)value;
			if( button.getNode() != null )
    		    setToolTipText( button.getNode().getToolTipText() );
			else
			    setToolTipText( null );
		    setText( button.getText() );
		    setIcon( button.getIcon() );
		} 
		else if (value instanceof JLabel) 
		{
			JLabel label = (JLabel)value;
			setToolTipText( label.getToolTipText() );
			setText( label.getText() );
			setIcon( label.getIcon() );
		} 
		else if (value instanceof String) 
		{
			JLabel label = new JLabel( (String)value );
			setToolTipText( null );
			setText( label.getText() );
			setIcon( null );
		} 
		else if( value instanceof VScopeNode ) 
		{
			VScopeNode node = (VScopeNode)value;
			setText( node.getText() );
			// Only "large" gives a centred large icon with the text below it. Any other style gets
			// a small icon with the text to its right.
			String key = properties.getProperty( "vconsole.iconstyle" );
			if( key.equals("large") )
			{
				setIcon( node.getLargeIcon() );
				setHorizontalTextPosition( SwingConstants.CENTER );
				setVerticalTextPosition( SwingConstants.BOTTOM );
				setHorizontalAlignment( SwingConstants.CENTER );
            }
			else
			{
				setIcon( node.getSmallIcon() );
				setHorizontalTextPosition( SwingConstants.RIGHT );
				setVerticalTextPosition( SwingConstants.CENTER );
				setHorizontalAlignment( SwingConstants.LEFT );
		    }
		    setToolTipText( node.getToolTipText() );
		}
		else if( value instanceof Component )
		{
            return (Component)value;
        } 
        else 
        {
            setText(value.toString());
            setIcon(null);
            setToolTipText( null );
        }
        return( this );
    }
    
	/*
	 * Overriden method for updating UI
	 */ 
	public void updateUI() 
	{
         // Clearing both colours drops the remembered unselected colours, so cells follow the
         // table's colours again.
         super.updateUI();
         setForeground(null);
         setBackground(null);
    }
    
	/*
	 * Border to be used when the cell does not have focus
	 */ 
	protected static Border noFocusBorder;
	
	/*
	 * Foreground color for a cell when that cell is not selected
	 */ 
	protected Color unselectedForeground;
	
	/*
	 * Background color for a cell when that cell is not selected
	 */ 
	protected Color unselectedBackground;
	
	/*
	 * Whether or not to ignore the icon view for the icons in the cell
	 */ 
	protected boolean ignoreIconView = false;
}
