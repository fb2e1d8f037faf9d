package com.sun.admin.diskmgr.client;

/**
 * Declares no fields or methods; nothing depends on its contents.
 */
class FdiskCustomStep$1 {
}
