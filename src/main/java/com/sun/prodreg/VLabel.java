package com.sun.prodreg;

import java.awt.Color;
import java.awt.Font;

interface VLabel {
	// The label attributes that get set from outside.
	void setText (String s);
	void setForeground(Color c);
	void setFont(Font f);
}
