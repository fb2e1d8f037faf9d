package com.sun.admin.cis.common;

import com.sun.management.viper.ToolContext;
import com.sun.trustedsolaris.TsolAttrs;

/**
 * What the system the tools manage allows: whether it is a Trusted Extensions (labelled)
 * system, which it is when its trusted attributes are known, and whether rights can hold
 * privileges, which they can on a system that is not labelled.
 */
public class Policy {

    private ToolContext toolContext;
    private TsolAttrs tsolAttrs;

    public Policy(ToolContext toolContext) {
	this(toolContext, null);
    }

    public Policy(ToolContext toolContext, TsolAttrs tsolAttrs) {
	this.toolContext = toolContext;
	this.tsolAttrs = tsolAttrs;
    }

    public boolean isTsol() {
	return (tsolAttrs != null) && tsolAttrs.isLabelled();
    }

    public boolean isRightsPrivsVisible() {
	return !isTsol();
    }
}
