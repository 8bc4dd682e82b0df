/*
 * Loads an image resource by name; on failure it logs the name and returns the last image loaded
 * successfully, or null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
	private static Image img;
	
	public static Image loadImage(String name)
	  {
	    try
	    {
	      img = Image.createImage(name);
	    }
		  catch (IOException e)
		  {
			 System.out.println("The wrong image is:"+name);
		  }
	     return img;
	  }
}
