/*
 * Presents a modal dialog with a message and one button per choice, then calls a no-argument
 * method, named in a parallel response array, on a target object for the button pressed. Each
 * click is handled on the event thread, which records the source, closes the dialog and starts a
 * new thread. That thread reads the recorded button under a lock, maps it to its index in the
 * button list and invokes the matching method name by reflection. Because the dialog is modal, the
 * constructor does not return until the dialog is hidden.
 */
package com.sun.prodreg.awt;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class QueryDialog extends Dialog implements ActionListener, Runnable {
    private Object target = null;
    private Vector buttonVector = null;
    private String[] methods = null;
    private Object selectedButton = null;
    private Object selectedButtonLock = new Object();

    /**
     * choices and response are matched by index: response[i] names the method run when choices[i]
     * is pressed, and a null entry or a missing one past the end of response means no call is
     * made.
     */
    public QueryDialog(Object target, Frame parent, String title, String message, String choices[], String response[]) {
	super(parent, title, true);
	int width = 300;

	int height = 200;

	this.target = target;
	this.methods = response;
	createDialog(message, choices);

	this.setSize(width, height);
	Point loc = parent.getLocationOnScreen();
	Dimension size = parent.getSize();
	// Centres a 300 by 200 box over the parent; for example, a parent at (100, 100) sized 700 by
	// 600 gives (100+200, 100+200) = (300, 300), and the parent must be showing on screen for
	// getLocationOnScreen to succeed.
	setLocation(loc.x+(size.width-width)/2, loc.y+(size.height-height)/2);

	this.pack();
	this.setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
	Object o = e.getSource();
	// The choice is stored under the lock before the thread is started, so run sees it from the
	// new thread.
	setSelectedButton(o);
	if (buttonVector.contains(o)) {
	    setVisible(false);
	    dispose();
	}
       
	// invoke the chosen response method on a separate thread
	Thread mythread = new Thread(this);
	mythread.start();
	
    }

    /**
     * Looks up a public method by name and parameter types and invokes it, returning its result;
     * each listed failure is printed to standard output with a stack trace and yields null, so
     * callers cannot tell a failure from a method that returned null.
     */
    public Object callObjectMethod (Object object, String method, Class parameterTypes[], Object parameter[]) {
	Method M;
	try {
	    M = object.getClass().getMethod(method, parameterTypes);
	    // With the null parameter arrays passed from run, this finds and calls a method that takes
	    // no parameters.
	    return M.invoke(object,parameter);
	} catch (NoSuchMethodException e) {
	    System.out.println("Method "+ method +" is not declared in class "+object.getClass().getName());
	    e.printStackTrace();
	} catch (SecurityException e) {
	    System.out.println("No access for method "+ method +" in class "+object.getClass().getName());
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    System.out.println("No access for method "+ method +" in class "+object.getClass().getName());
	    e.printStackTrace();
	} catch (IllegalArgumentException e) {
	    System.out.println("Bad argument passed to method "+ method +" in class "+object.getClass().getName());
	    e.printStackTrace();
	} catch (InvocationTargetException e) {
	    System.out.println("InvocationTargetException thrown in method "+ method +" in class "+object.getClass().getName());
	    e.getTargetException().printStackTrace();
	} catch (NullPointerException e) {
	    System.out.println("Null object passed to callObjectMethod.");
	    e.printStackTrace();
	}
	return null;
    }

    private void createDialog(String message, String []choices) {
	this.add(new FlowLabel(message), "Center");
	Panel buttonPanel = new Panel(new FlowLayout());
	buttonVector = new Vector();
	for(int i=0; i < choices.length; i++){
	    Button b = new Button(choices[i]);
	    buttonPanel.add(b);
	    b.addActionListener(this);
	    buttonVector.addElement(b);
	}
	this.add(buttonPanel, "South");
    }

    private Object getSelectedButton() {
	synchronized(selectedButtonLock) {
	    return selectedButton;
	}
    }

    public void run() {
	Object o = getSelectedButton();
	// indexOf matches the event source against the buttons built in createDialog, giving the index
	// into the method-name array.
	int buttonIndex = buttonVector.indexOf(o);

	if ((target != null) &&
	    (methods != null) &&
	    (methods.length > buttonIndex)) {
	    String method = methods[buttonIndex];

	    if (method != null) {
		callObjectMethod(target, method, null, null);
	    }
	}
    }

    private void setSelectedButton(Object o) {
	synchronized(selectedButtonLock) {
	    selectedButton = o;
	}
    }
}
