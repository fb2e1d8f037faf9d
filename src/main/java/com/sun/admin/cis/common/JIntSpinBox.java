package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A whole-number field with up and down buttons that step the value by one
 * between a floor and a ceiling.
 */
public class JIntSpinBox extends JPanel {

    private final JTextField field;
    private final JButton up = new JButton("+");
    private final JButton down = new JButton("-");
    private int floor;
    private int ceiling;

    public JIntSpinBox(int columns, int floor, int ceiling) {
        super(new BorderLayout());
        this.floor = floor;
        this.ceiling = ceiling;
        field = new JTextField(Integer.toString(floor), columns);
        field.setHorizontalAlignment(JTextField.RIGHT);
        JPanel buttons = new JPanel(new GridLayout(2, 1));
        buttons.add(up);
        buttons.add(down);
        add(field, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        up.addActionListener(e -> setIntValue(getIntValue() + 1));
        down.addActionListener(e -> setIntValue(getIntValue() - 1));
    }

    public JTextField getTextField() {
        return field;
    }

    public JButton getUpButton() {
        return up;
    }

    public JButton getDownButton() {
        return down;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getCeiling() {
        return ceiling;
    }

    public void setCeiling(int ceiling) {
        this.ceiling = ceiling;
    }

    /** @return the number in the field, or the floor when it holds none */
    public int getIntValue() {
        try {
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException e) {
            return floor;
        }
    }

    /** Shows the value, brought within the floor and the ceiling. */
    public void setIntValue(int value) {
        field.setText(Integer.toString(Math.max(floor, Math.min(ceiling, value))));
    }

    public String getStringValue() {
        return field.getText();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        up.setEnabled(enabled);
        down.setEnabled(enabled);
    }
}
