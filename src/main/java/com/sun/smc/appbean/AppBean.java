package com.sun.smc.appbean;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>
 * This class is the base class for application beans. Any class wishing to
 * use the properties defined in this class can extend this class.
 * </p>
 *
 */
public class AppBean implements Serializable
{
	/**
	 * The strings start empty rather than null, so their getters return "" until set. The icon and
	 * iconImage fields start null.
	 */
	private String name = "", adaptor = "", perm = "";
	private byte[] icon = null;
	private Image iconImage = null;

	/**
	 * @return a string representing the name of the adaptor class (together
	 * with the package name) that should be used to launch the application.
	 */
	public String getAdaptor()
	{
		return this.adaptor;
	}

	/**
	 * @return the raw byte contents of the image icon of the application.
	 */
	public byte[] getIcon()
	{
		// Returns the stored array itself, so callers share it with this bean.
		return this.icon;
	}

	/**
	 * @return an Image object representing the image icon of the application,
	 * created lazily from the raw icon bytes.
	 */
	public Image getIconImage()
	{
		// Once an image is built or set, the cached one always wins, so a later setIcon does not
		// change what this returns.
		if (this.iconImage != null)
		{
			return this.iconImage;
		}
		else
		{
			// With neither a cached image nor raw bytes there is nothing to build from, so null is
			// returned.
			if (this.icon == null)
			{
				return null;
			}
			else
			{
				this.iconImage = Toolkit.getDefaultToolkit().createImage(
				        this.icon);
				return this.iconImage;
			}
		}
	}

	/**
	 * @return a string representing the name of the application.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @return a string representing the permissions of the application.
	 */
	public String getPerm()
	{
		return this.perm;
	}

	/**
	 * @param adaptor a string representing the name of the adaptor class
	 * (together with the package name) that should be used to launch the
	 * application.
	 */
	public void setAdaptor(String adaptor)
	{
		this.adaptor = adaptor;
	}

	/**
	 * @param icon a byte array representing the contents of an image.
	 */
	public void setIcon(byte[] icon)
	{
		this.icon = icon;
	}

	/**
	 * @param iconImage an Image object representing the image to be used as the
	 * icon of the application; null is ignored.
	 */
	public void setIconImage(Image iconImage)
	{
		// A null argument leaves the current image in place, so this setter cannot clear it.
		if (iconImage != null)
		{
			this.iconImage = iconImage;
		}
	}

	/**
	 * @param name a string representing the name of the application.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @param perm a string representing the permissions of the application.
	 */
	public void setPerm(String perm)
	{
		this.perm = perm;
	}

	/**
	 * Writes the fields of this bean, storing the icon image as null since it
	 * can be rebuilt from the raw icon bytes.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		ObjectOutputStream.PutField fields = out.putFields();
		fields.put("name", this.name);
		fields.put("adaptor", this.adaptor);
		fields.put("perm", this.perm);
		fields.put("icon", this.icon);
		fields.put("iconImage", null);
		out.writeFields();
	}
}
