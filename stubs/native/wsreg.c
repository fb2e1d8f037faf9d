/*
 * Stand-in for libwsreg, the system's product registry library. com.sun.wbem.prodreg.ProdRegAPI
 * loads it before libProdRegWrapper; the registry itself is kept by the Java stand-in
 * wsreg.WsregStore (stubs/src/main/java), which libProdRegWrapper's natives call, so this
 * library only has to be there to be loaded.
 */
