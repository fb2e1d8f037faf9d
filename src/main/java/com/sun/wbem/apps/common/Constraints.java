package com.sun.wbem.apps.common;

/**
 * The apps' GridBag helper: the admin tools' one (Constraints.constrain with
 * grid, fill, anchor, weights and insets in one call).
 */
public class Constraints extends com.sun.admin.cis.common.Constraints {
}
