package com.sun.prodreg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
    We keep the following opaque info about the revision of something:
	String version;
	int vvector[];  // broken out into integer vector for easy comparison
    long buildDate; // when the build was generated
    long installDate; // when the build was installed
	String otherInfo; // other opaque stuff about that revision

*/

public class Revision {

	String version;
	int vvector[];
	long buildDate; // when the build was generated
	long installDate; // when the build was installed

    String otherInfo = null; // other opaque stuff about that revision

    static Date nullDate = new Date(0l);

    Revision () {
    }

	public Revision (String version, int vvector[], Date buildDate, Date installDate) {
		this.version = version.replace(' ', '_');
		if (buildDate == null) this.buildDate = nullDate.getTime();
		else	this.buildDate = buildDate.getTime();
		this.installDate = installDate.getTime();

		if (vvector != null) this.vvector = vvector;
		else {
			// Pull the numeric components out of the version string;
			// parsing stops at the first failure.
			int v[] = new int[20];
			int i = 0, j = 0;
			try {
				for (; i<20;) {
					int start = j;
					try {
						while (Character.isDigit(version.charAt(j))) { j++; }
					} catch (StringIndexOutOfBoundsException e) { /* we expect this off end of string */ }
					v[i++] = Integer.parseInt(version.substring(start, j));
					while (!Character.isDigit(version.charAt(j))) { j++; }
				}
			} catch (Exception e) { }
			this.vvector = new int[i];
			for (j=0; j < i; j++) this.vvector[j] = v[j];
		}
	}

	/*
		return
			>0 : greater than
			<0 : less than
			0 : equals
	*/
	public int compareTo (Revision other) {
		try {
			for (int i = 0; i<20; i++) {
				int r =  this.vvector[i] - other.vvector[i];
				if (r!=0) return r;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
            return this.vvector.length - other.vvector.length;
		}
		return 0;
	}

	// Format the vvector again to the string representation
	String formatVVector () {
		String ret = "";
		int i = 0;
		while (true) {
			ret += vvector[i++];
			if (i >= vvector.length) break;
			ret += '.';
		}
		return ret;
	}

	public String getVersion () {
		return version;
	}

	/*
		Formatted, space separated fields:
			version string
			dotted vvector
			time build date
			time install date
			text to end of line
	*/

    private static char lastChar;

    private void loadRev(InputStream is) throws IOException {

        version = parseToken(is);

        parseVVector(parseToken(is));

        buildDate = Long.parseLong(parseToken(is));
        installDate = Long.parseLong(parseToken(is));

        if (lastChar == '\n') return;

        StringBuffer sb = new StringBuffer();
		while (true) {
            lastChar = (char)is.read();
			if (lastChar == '\n') break;
			sb.append(lastChar);
		}
		this.otherInfo = sb.toString();
    }

    static Revision[]
    loadRevSection(InputStream is) throws IOException {

        int version = Integer.parseInt(Revision.parseToken(is));
        if (version > 0) {
            System.err.println(__.__("revisionVersionEr"));
            System.exit(1);
        }

        int nrevisions = Integer.parseInt(Revision.parseToken(is));

        // ignore any extra fields on the header line
        while (lastChar == ' ') {
            Revision.parseToken(is);
        }


        Revision[] revisions = new Revision[nrevisions];

        for (int i=0;i<nrevisions;i++) {
            revisions[i] = new Revision();
            revisions[i].loadRev(is);
        }

        if (nrevisions == 0) return null;
        else return revisions;
    }

    private static String parseToken(InputStream is) throws IOException {

        StringBuffer sb = new StringBuffer();
		while (true) {
            lastChar = (char)is.read();
			if (lastChar == ' ' || lastChar == '\n') break;
			sb.append(lastChar);
		}
        return sb.toString();
    }

    public void parseVVector(String sx) {
		// Split the dotted version string into its integer components.
		int v[] = new int[20];
		int i = 0;
		int last = 0;
		int next = 0;
		while (next >= 0) {
			next = sx.indexOf('.', last);
			String sub;
			if (next <0) sub = sx.substring(last);
			else sub = sx.substring(last, next);
			v[i++] = Integer.parseInt(sub);
			last = next+1;
		}
        vvector = new int[i];
        System.arraycopy(v, 0, vvector, 0, i);
	}

    private void saveRev (PrintWriter p) {
        p.print(
            version + ' ' + formatVVector()
        );
        p.print(
            " " + buildDate + " " + installDate
        );
        if (this.otherInfo != null) {
            p.print(" " + otherInfo);
        }
        p.println();
    }

    static
    void saveRevSection(OutputStream os, Revision[] revisions) {
        PrintWriter p = new PrintWriter(os);
        if (revisions != null) {
            p.print("0 "+revisions.length+"\n");
            for (int i=0; i<revisions.length; i++)
                revisions[i].saveRev(p);
        } else {
            p.print("0 0\n");
        }
        p.flush();
    }
}
