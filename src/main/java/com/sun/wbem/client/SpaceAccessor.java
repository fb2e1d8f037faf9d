/*
 * Obtains a JavaSpace proxy by deserializing it from a file under the space's log directory,
 * printing the error message and returning null if any step fails.
 */
package com.sun.wbem.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import net.jini.space.JavaSpace;

public class SpaceAccessor {

	public static JavaSpace getSpace(String name) {
	
		JavaSpace js = null;

		 try{ 

			// The directory comes from logdir, or else logparent plus log; with neither set on
			// Unix the file read is /var/sadm/wbem/log/outriggerDir/JoinAdminLog/service_object.
			String path = System.getProperty("logdir", 
				System.getProperty("logparent", "/var/sadm/wbem") + 
				File.separator + "log");
			
			path = path.concat(File.separator + "outriggerDir" + File.separator + "JoinAdminLog" + File.separator + "service_object");

			// The space proxy is read back from the serialized object in the outrigger log
			ObjectInputStream ois = new ObjectInputStream(
				new FileInputStream(path));

			try {
				Object o = ois.readObject();

				js = (JavaSpace) o;
	
			} finally {
				ois.close();
			}
		}catch (Exception e) {
			System.err.println(e.getMessage());
			return null;
		}
		return js;
	}

	public static JavaSpace getSpace() {
		return getSpace("JavaSpaces");
	}
}
