package com.sun.wbem.apps.common;

/**
 * The apps' fonts and colours: the admin tools' ones.
 */
public class Constants extends com.sun.admin.cis.common.Constants {
}
