package com.sun.wbem.solarisprovider.usermgr.users;

/**
 * Static syntax checks for user account fields. Most of them dereference their argument without a
 * null test, so null input throws instead of returning false.
 */
public class CheckSyntax
{
	/**
	 * Static, so one error text is shared by every caller and every thread.
	 */
	private static String errorString;
	private static final int MAX_PASSWD_LEN = 16;

	public void CheckSyntax()
	{
		setErrorString(" ");
	}

	public static String getErrorString()
	{
		return errorString;
	}
	/**
	 * This method will check the syntax of the description
	 * no more than 256 characters
	 */
	public static boolean isDescLenOK( String desc )
	{
		// Exactly 256 characters is still accepted.
		if( desc.length() > 256 )
			return false;
		else
			return true;
	}

	/**
	 * This method will check the syntax of the home directory
	 * will return false if the path does not begin with a slash
	 * will return false if the path is greater than 255 chars between '/'
	 * total length can be greater
	 */
	public static boolean isHomeDirPathnameOK( String path )
	{
		// Entry 0 is never compared by isStringOK; only the entries after it are extra characters
		// allowed besides letters and digits.
		String[] allowedChars = { "0", "-", "/", ".", "_" };

		// This test must come before charAt(0), which throws on an empty string.
		if( path.equals( "") )
			return false;
		if( ! String.valueOf( path.charAt( 0 ) ).equals( "/") )
			return false;
		if( ! isPathLenOK( path ) )
			return false;
		if( ! isStringOK( path, allowedChars ) )
			return false;
		return true;
	}

	public static boolean isHomeDirServerOK( String server )
	{
		// Only letters, digits and '-' are allowed, so a dotted host name is rejected.
		String[] allowedChars = { "0", "-" };

		if( server.equals( "") )
			return false;
		if( server.length() > 255 )
			return false;
		if( ! Character.isLetterOrDigit( server.charAt( 0 ) ) )
			return false;
		if( ! isStringOK( server, allowedChars ) )
			return false;
		return true;
	}

	/**
	 * This method will check the syntax of the user name.
	 * must start with a letter, contain at least one lower case letter
	 * and only alphanumeric characters
	 * must have between 2 and 32 characters
	 * @exception if name is null
	 */
	public static boolean isNameOK( String name )
	{
		// A lone entry means no characters beyond letters and digits are accepted.
		String[] allowedChars = { "0" };

		// Length is checked before charAt(0), so an empty name never reaches the index.
		if( name.length() < 2 )
			return false;
		if( ! Character.isLetter( name.charAt( 0 ) ) )
		{
			return false;
		}
		if( name.length() > 32 )
		{
			return false;
		}
		if ( ! isOneLowerCase( name ) )
			return false;
		if ( ! isStringOK( name, allowedChars ) )
			return false;
		return true;
	}

	public static boolean isOneLowerCase( String attr )
	{
		for ( int x = 0; x < attr.length();  x++ )
		{
			if ( Character.isLowerCase( attr.charAt(x) ) )
				return true;
		}
		return false;
	}
	/**
	 * This method will check the password & confirm syntax
	 * @exception Exception if null password or null confirm
	 */
	public static boolean isPasswordConf( String passwd, String passwd_conf )
	{
		// A null confirmation returns false here, but a null passwd throws.
		if( ! passwd.equals( passwd_conf ) )
			return false;
		if( ! isPasswordLenOK( passwd ) )
			return false;
		return true;
	}
	/**
	 * This method will check the password syntax
	 * the first 6 characters need 2 alphabetic and 1 numeric or non alphanumeric
	 * @exception Exception if null password
	 */
	public static boolean isPasswordLenOK( String passwd )
	{
		String[] non_alpha = { "!", "@", "#", "$", "%", "^", "&",
		                        "*", "(", ")", "_", "+", "|", "~",
		                        "-", "=", "{", "}", "[", "]", ":",
		                        ";", "'", "`", "<", ">", "?", ",",
		                        ".", "/", "\\", "\"" };
		boolean have_non_alpha = false;
		int num_alpha = 0;
		String temp_passwd;


		// An empty password is accepted; the length and content rules apply only when one is
		// given.
		if ( !passwd.equals( "" ) )
		{
			if( passwd.length() < 6 )
			{
				return false;
			}

			if( passwd.length() > MAX_PASSWD_LEN )
			{
				return false;
			}

			// Only the first six characters are examined, so characters after them cannot meet the
			// rule. For example, "ab1xyz" passes at its third character, while "abcdef12" fails.
			temp_passwd = passwd.substring(0, 6);

			for( int x = 0; x < 6; x++ )
			{
				char ch = temp_passwd.charAt(x);

				if( Character.isLetter( ch ) )
					num_alpha++;
				else if ( !Character.isDigit( ch ) )
				{
					// A character that is not a letter, not a digit and not in non_alpha counts
					// toward neither requirement.
					for( int y = 0; y < non_alpha.length; y++ )
					{
						if( String.valueOf( ch ).equals( non_alpha[ y ] ) )
						{
							have_non_alpha = true;
							break;
						}
					}
				}
				else
				{
					have_non_alpha = true;
				}

				if( (num_alpha > 1) && have_non_alpha )
					return true;
			}

			return false;
		}
		else
			return true;
	}

	private static boolean isPathLenOK( String path )
	{
		/*
			 * check the length between slashes
			 */
		int maxSlash = 255;
		int num_slash = 0;
		int athead = 0;
		for( int x = 0; x < path.length(); x++ )
		{
			if( String.valueOf( path.charAt( x ) ).equals( "/" ) )
			{
				// This is the distance from the previous slash, which starts at index 0. For
				// "/home/" the check at index 5 sees 5 - 0 = 5.
				if( x - athead > maxSlash )
				{
					return false;
				}
				athead = x;
			}
		}

		if( path.length() - athead - 1 > maxSlash )
		{
			return false;
		}

		return true;
	}

	public static boolean isStringOK( String attr, String[] allowedChars )
	{
		for( int s = 0; s < attr.length(); s++ )
		{
			char c = attr.charAt( s );

			// Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII ones.
			if( !( Character.isLetterOrDigit( c ) ) )
			{
				/*
				 * no extra characters allowed
				 */
				if( allowedChars.length == 1 )
					return false;
				/*
				 * if there are allowed characters, they must be checked
				 */
				boolean ok = false;

				// Starts at 1 because entry 0 is never an allowed character.
				for( int ai = 1; ai < allowedChars.length; ai++ )
				{
					if( String.valueOf( c ).equals( allowedChars[ ai ] ) )
					{
						ok = true; // allowed
						break;
					}
				}

				if( !ok )
					return false;
			}
		}

		return true;
	}

	/**
	 * This method will check the syntax of the uid
	 * between 100 and (2^31)-1, excluding reserved ids
	 * @exception if empty
	 */
	public static boolean isUIDOK(String uid)
	{
		// Throws NumberFormatException on empty or non-numeric input. Parsing as long lets values
		// past the int range be range-checked below instead of failing to parse.
		long lUserID = Long.parseLong( uid );

		if( lUserID < 100 )
			return false;
		if( lUserID > Integer.MAX_VALUE )
			return false;

		// reserved ids
		if( (lUserID == 60001 ) ||
		    (lUserID == 60002) ||
		    ( lUserID == 65534 ) )
			return false;
		return true;
	}
	/**
	 * set the error string
	 * passed by the calling method
	 */
	public static void setErrorString( String newString )
	{
		errorString = newString;
	}
}
