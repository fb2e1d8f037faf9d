package com.sun.admin.diskmgr.client;

/**
 * Empty class with no fields or methods.
 */
class SliceSizePanel$1 {
}
