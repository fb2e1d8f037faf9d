package com.sun.wbem.utility.directorytable;

/** Prints DirectoryTableSetup's switch order for each database named. */
public class NsswitchProbe {
    public static void main(String[] args) {
        for (String db : args) {
            System.out.println(new DirectoryTableSetup().getNameServiceSwitchOrder(db));
        }
    }
}
